/*
 * Callback interface through which each OrderMessageInfo is handed to a receiver.
 */
package com.midero.order.shared.conn;

public interface OrderMessageListener
{
	public void addOrderMessageInfo( OrderMessageInfo info );
}
