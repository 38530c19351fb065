/*
 * Callback interface that delivers one SGTPServiceItem to the receiver through onReceiveResReq.
 */
package com.midero.order.shared.conn;

import com.midero.order.shared.item.itemFix.SGTPServiceItem;

public interface OrderServiceListener
{
	public void onReceiveResReq(SGTPServiceItem serviceItem);
}
