/*
 * Callbacks that hand a decoded status code to a listener, one also passing an int index.
 */
package com.dorbeza.wellaBexMsg.Manager;

public interface OnHttpReqParseListenr
{
	abstract void OnHttpResponParseOk(Byte byIsOk);

	abstract void OnMessageRespon(Byte byIsOk, int nIndex);
}
