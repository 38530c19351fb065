/*
 * Integer result codes, grouped by name prefix: MOB_OK is 1, and every other code is a negative
 * int written as a 32-bit hex pattern. Inside this package the simple name Error means this class,
 * not java.lang.Error.
 */
package com.dorbeza.mobapi;

class Error
{
	/**
	 * SMSGIO codes run from -150 down to -158; 0xFFFFFF6A is -150.
	 */
	public static final int SMSGIO_ALLOCKMEM_FAILED = 0xFFFFFF6A;

	public static final int SMSGIO_SUBJECTNAME_TOO_LONG = 0xFFFFFF69;

	public static final int SMSGIO_GETMOBHEAD_PACKET_BUF_NULL = 0xFFFFFF68;

	public static final int SMSGIO_GETMOBHEAD_PAKCETHEAD_BUF_NULL = 0xFFFFFF67;

	/**
	 * Listed out of order: BUFFER_TOO_SMALL is -155, and INVALID_PACKET, next, is -154.
	 */
	public static final int SMSGIO_BUFFER_TOO_SMALL = 0xFFFFFF65;

	public static final int SMSGIO_INVALID_PACKET = 0xFFFFFF66;

	public static final int SMSGIO_INVALID_PRIORITY = 0xFFFFFF64;

	public static final int SMSGIO_INVALID_MOB_PACKET = 0xFFFFFF63;

	public static final int SMSGIO_SMSGIO_SUBJECTNAME_INVALIDED = 0xFFFFFF62;

	/**
	 * SMOBCLIENT codes in this block run from -170 down to -197.
	 */
	public static final int SMOBCLIENT_READMOB_RECVBUF_TOO_SMALL = 0xFFFFFF56;

	public static final int SMOBCLIENT_READMOBMSG_USERHANDLE_INVALID = 0xFFFFFF55;

	public static final int SMOBCLIENT_READMOBMSG_RECVBUF_INVALID = 0xFFFFFF54;

	public static final int SMOBCLIENT_CREATETHREAD_FAILED = 0xFFFFFF53;

	public static final int SMOBCLIENT_ERROR_PACKET = 0xFFFFFF52;

	public static final int SMOBCLIENT_ERROR_HTTPFLAG = 0xFFFFFF51;

	/**
	 * BE_CLOSED is -177, and WAIT_RESPONSE_TIME_OUT, next, is -176.
	 */
	public static final int SMOBCLIENT_BE_CLOSED = 0xFFFFFF4F;

	public static final int SMOBCLIENT_WAIT_RESPONSE_TIME_OUT = 0xFFFFFF50;

	public static final int SMOBCLIENT_INVALID_SUBSCRIBETYPE = 0xFFFFFF4E;

	public static final int SMOBCLIENT_PARSESUBSCRIBEMSG_INVALID_SUBJECTNAME = 0xFFFFFF4D;

	public static final int SMOBCLIENT_INVALID_SUBSCRIBE_CHANNEL = 0xFFFFFF4C;

	public static final int SMOBCLIENT_INVALID_SUBSCRIBEITEM = 0xFFFFFF4B;

	public static final int SMOBCLIENT_INVALID_HTTPFLAG = 0xFFFFFF4A;

	public static final int SMOBCLIENT_HTTPNEGOTIATE_RES_LOOSED = 0xFFFFFF49;

	public static final int SMOBCLIENT_HTTPNEGOTIATE_RES_WOULDBLOCK = 0xFFFFFF48;

	public static final int SMOBCLIENT_HTTPPOST_RES_LOOSED = 0xFFFFFF47;

	public static final int SMOBCLIENT_HTTPGET_RES_LOOSED = 0xFFFFFF46;

	public static final int SMOBCLIENT_HTTPGET_RES_WOULDBLOCK = 0xFFFFFF45;

	public static final int SMOBCLIENT_POST_NOT_RESPONSED = 0xFFFFFF44;

	public static final int SMOBCLIENT_ALLOCBUFFER_FAILED = 0xFFFFFF43;

	/**
	 * ERROR_HTTP_FLAG (-190) is a separate value from ERROR_HTTPFLAG (-175) above.
	 */
	public static final int SMOBCLIENT_ERROR_HTTP_FLAG = 0xFFFFFF42;

	public static final int SMOBCLIENT_EXCEPTION = 0xFFFFFF41;

	public static final int SMOBCLIENT_HTTPGET_EXCEPTION = 0xFFFFFF40;

	public static final int SMOBCLIENT_CONNECTPUSH_FAILED = 0xFFFFFF3F;

	public static final int SMOBCLIENT_READCONFIG_FAILED = 0xFFFFFF3E;

	public static final int SMOBCLIENT_ALREADY_OPEND = 0xFFFFFF3D;

	public static final int SMOBCLIENT_ALREADY_CLOSED = 0xFFFFFF3C;

	public static final int SMOBCLIENT_INVALID_HANDLE = 0xFFFFFF3B;

	/**
	 * SSUBSCRIBE codes are -260 to -262; INVALID_NEGOTIATE is -262.
	 */
	public static final int SSUBSCRIBE_INVALID_NEGOTIATE = 0xFFFFFEFA;

	/**
	 * The only positive value in this class; a zero result matches none of these codes.
	 */
	public static final int MOB_OK = 1;

	public static final int SSUBSCRIBE_PARSESUBSCRIBE_NONSUBSCRIBE_PACKET = 0xFFFFFEFC;

	public static final int SSUBSCRIBE_INVALID_SUBSCRIBEDATA = 0xFFFFFEFB;

	/**
	 * STCPCLIENT codes span -120 to -133 and are listed out of numeric order: RECV_INVALID_SOCKET
	 * is -121, and CREATETHREAD_FAILED, further down, is -120.
	 */
	public static final int STCPCLIENT_RECV_INVALID_SOCKET = 0xFFFFFF87;

	public static final int STCPCLIENT_RECV_FAILED = 0xFFFFFF80;

	public static final int STCPCLIENT_SEND_FAILED = 0xFFFFFF7F;

	public static final int STCPCLIENT_CREATETHREAD_FAILED = 0xFFFFFF88;

	public static final int STCPCLIENT_CREATE_LISTEN_SOCKET_ERROR = 0xFFFFFF85;

	public static final int STCPCLIENT_BIND_ERROR = 0xFFFFFF84;

	public static final int STCPCLIENT_LISTEN_ERROR = 0xFFFFFF83;

	public static final int STCPCLIENT_WSASTARTUP_FAILED = 0xFFFFFF82;

	public static final int STCPCLIENT_RECV_BUFFER_NULL = 0xFFFFFF86;

	public static final int STCPCLIENT_ALREADY_CLOSED = 0xFFFFFF7E;

	public static final int STCPCLIENT_ALREADY_OPEND = 0xFFFFFF7D;

	public static final int STCPCLIENT_WRITETCP_ERROR = 0xFFFFFF81;

	public static final int STCPCLIENT_SELECT_ERROR = 0xFFFFFF7C;

	/**
	 * RECEIVE_TIMEOUIT is -133, the lowest STCPCLIENT code.
	 */
	public static final int STCPCLIENT_RECEIVE_TIMEOUIT = 0xFFFFFF7B;

	/**
	 * These later SMOBCLIENT codes sit in a separate range, -564 to -567, apart from the block
	 * above.
	 */
	public static final int SMOBCLIENT_GETHOSTBYNAME_FAILED = 0xFFFFFDCA;

	public static final int SMOBCLIENT_SEND_QUEUE_FULL = 0xFFFFFDCC;

	public static final int SMOBCLIENT_ALREADY_CONNECT = 0xFFFFFDCB;

	public static final int SMOBCLIENT_ALREADY_DISCONNECT = 0xFFFFFDC9;
}
