/*
 * Settings for one broker that use the Context-based TWParser. Its values match SinoItem except
 * for the order server address.
 */
package com.midero.order.shared.owner.item;

import android.content.Context;

import com.midero.order.shared.decode.certificate.TWParser;

public class YucnItem extends OwnerItem {

	@Override
	public TWParser getTWCertParser(Context context) {
		return new TWParser(context);
	}
	@Override
	public String getOrderServer() {
		return "203.0.113.40";
	}

	@Override
	public String getCompanyKey() {
		return "F645";
	}
	@Override
	public String getStockOrigin() {
		return "13";
	}
	@Override
	public int getMidServerPort() {
		return 8061;
	}
}
