/*
 * Takes every setting from MasterlinkItem, including ChangingParser and the certificate value, but
 * uses a different order server.
 */
package com.midero.order.shared.owner.item;

public class SkisItem extends MasterlinkItem {

	@Override
	public String getOrderServer() {
		
		return "order-b.example";
	}
	
}
