/*
 * Declares a single callback that receives one boolean flag when notified.
 */
package com.midero.order.shared.decode;

public interface OnParseOKListener {
	void onReqResParseOk(boolean bReqData);
}
