/*
 * Runs a framed request/reply session with the trade host. Callers queue command/data pairs. A
 * request timer sends the head of the queue once connected, or an echo when idle. A response timer
 * drains the socket into a buffer, splits it into frames, decodes each with TradeServiceCommands
 * and routes it by opcode and result code to the listener. Login schedules both timers and queues
 * the account query, which also starts a thread that reconnects. The listener and the receive
 * buffer are static, so every instance shares them.
 */
package com.midero.order.shared.conn.masterLink;

import android.content.DialogInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TradeService {
	/**
	 * Shared by all instances and called for every reply and error, so it must be set before
	 * login.
	 */
	static private TradeServiceOnMessageListener LISTENER = null;
	static private ByteArrayOutputStream baos = new ByteArrayOutputStream();// received bytes waiting to be parsed
	private TradeServiceClient m_client = null;
	private OutputStream os = null;
	private InputStream is = null;
	/**
	 * Frame serial number. It is sent as 8 digits and advanced only after a frame is written
	 * successfully.
	 */
	private int sn = 1;
	/**
	 * Written into every outgoing frame's ID field. A reply whose ID field equals it is delivered
	 * as a generic data response.
	 */
	private String idStr = "9103";
	private String SERVER_NAME = "";
	private String SUB_ID = "";
	private String SUB_PWD = "";
	/**
	 * Time of the last idle echo. Only echoes update it, so echoes are spaced more than 10 s apart
	 * whatever else is sent.
	 */
	private long LAST_COMMAND_TIME = 0;

	private byte[] keyBytes = null;

	private Timer m_respTimer = new Timer(); // resp msg timer on
	private Timer m_reqTimer = new Timer();
	/**
	 * Even positions hold an opcode and the next position holds that command's data. Entries are
	 * added and removed in pairs.
	 */
	private Vector<String> m_vReqQueue = new Vector<String>();

	/**
	 * Set only by initSocket after a successful connect and cleared by closeSocket. Both timers do
	 * nothing while it is false.
	 */
	private boolean m_bConnected = false;

	private long m_lReqTimerLogTime = 0;
	private long m_lRespTimerLogTime = 0;

	public TradeService(String serverName) {
		SERVER_NAME = serverName;
	}

	/**
	 * A cancelled Timer rejects further schedule calls, so login cannot be used on this instance
	 * afterwards.
	 */
	public void uninit() {
		closeSocket();
		m_respTimer.cancel();
		m_reqTimer.cancel();
	}

	public void setTradeServiceOnMessageListener(TradeServiceOnMessageListener listener) {
		LISTENER = listener;
	}

	/**
	 * Returns false only when there is no output stream or the write throws. Frame: 0x02, 8-digit
	 * serial, opcode, ID, "0000", 5-digit byte length, data, 0x03. For serial 42, Echo and data
	 * "1" the body is "00000042" "0002" "9103" "0000" "00001" "1".
	 */
	private boolean sendSocketCommand(String cmd, String data) {
		boolean sent = false;
		String snStr = new String("" + sn);

		if (cmd.equals(TradeServiceCommands.AccountQuery)) {
		}

		// check if the gap of two order requests is less than 3 seconds
		if (cmd.equals(TradeServiceCommands.OrderRequest) || cmd.equals(TradeServiceCommands.FutureOptionOrderRequest)) {
			// An order sent within 3000 ms of the previous one is dropped but reported as sent, so
			// the request timer still dequeues it. Orders at 10000 and 12500 ms send only the
			// first.
			if (System.currentTimeMillis() - orderTimestamp < 3000) {
				return true;
			}
			orderTimestamp = System.currentTimeMillis();
		}

		if (cmd.equals(TradeServiceCommands.AccountQuery)) {
			loginData = data;
		}

		// 8.Sn, 4. OpCode, 4. ID, 4. TrxID, 5. DataLen, Data
		int i = snStr.length();
		// Left-pads the serial, e.g. 42 becomes "00000042".
		while (snStr.length() < 8) {
			snStr = "0" + snStr;
			++i;
		}

		// The length counts bytes from getBytes() in the platform charset, not characters.
		i = data.getBytes().length;
		String dataLenStr = new String("" + i);
		// Left-pads the data length to 5 digits, e.g. 12 bytes becomes "00012".
		while (dataLenStr.length() < 5) {
			dataLenStr = "0" + dataLenStr;
			++i;
		}

		String sData = new String(snStr + cmd + idStr + "0000" + dataLenStr + data);

		if (os != null) {
			try {
				// Builds the frame locally so STX, body and ETX go out in one write. This local
				// shadows the static receive buffer.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(0x02);
				baos.write(sData.getBytes());
				baos.write(0x03);
				baos.close();

				os.write(baos.toByteArray());
				os.flush();
				
				++sn;
				sent = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sent;
	}

	/**
	 * Rewinds to the mark, which sits on the current frame's 0x02, and copies from there to the
	 * end of arr back into the shared buffer.
	 */
	private static void keepPartialFrame(ByteArrayInputStream bais, byte[] arr) {
		bais.reset();
		int left = bais.available();
		baos.write(arr, arr.length - left, left);
	}

	/**
	 * Called every 100 ms while connected. Appends all available socket bytes to the shared
	 * buffer, then hands each complete frame to processResponse. Parsing stops at the first byte
	 * that is not 0x02. Bytes from there on are dropped with the cleared buffer. Any exception,
	 * such as a non-numeric length field, closes the socket and reports a disconnect.
	 */
	private void parseResponse() {
		try {
			while (is != null && is.available() > 0) {
				byte[] temp = new byte[8192];
				int len = is.read(temp);
				baos.write(temp, 0, len);
				// A short pause lets more of the reply arrive before available() is checked again.
				Thread.sleep(50);

				while (len <= 0) {
					temp = new byte[8192];
					len = is.read(temp);
					baos.write(temp, 0, len);
					Thread.sleep(10);
				}
			}

			byte[] tempArr = baos.toByteArray();
			// Cleared before parsing. An incomplete last frame is written back and completed on the
			// next tick.
			baos.reset();
			if (tempArr.length > 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(tempArr);
				// Marks the first frame's start so keepPartialFrame can rewind to it.
				bais.mark(0);
				while (bais.read() == 0x02) {
					// 25 is the header after 0x02: serial 8 + opcode 4 + ID 4 + result 4 + length
					// 5.
					if (bais.available() < 25) {
						keepPartialFrame(bais, tempArr);
						break;
					}
					byte[] snArr = new byte[8];
					byte[] opArr = new byte[4];
					byte[] idArr = new byte[4];
					// Result code of the reply. processResponse treats "0000" as success.
					byte[] rsArr = new byte[4];
					byte[] lenArr = new byte[5];
					bais.read(snArr);
					bais.read(opArr);
					bais.read(idArr);
					bais.read(rsArr);
					bais.read(lenArr);
					int len = Integer.parseInt(new String(lenArr));
					// The extra byte is the closing 0x03, read and discarded below.
					if (bais.available() < len + 1) {
						keepPartialFrame(bais, tempArr);
						break;
					}
					byte[] dataArr = new byte[len];
					bais.read(dataArr);
					String opStr = new String(opArr);
					String rs = new String(rsArr);
					bais.read();
					processResponse(idArr, opStr, rs, dataArr);
					// Moves the mark to the next frame's start.
					bais.mark(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeSocket();
			LISTENER.onErrorMessage("交易主機連線中斷,請重新連線!");
		}
	}

	/**
	 * Login replies go to onLogin. Any other non-"0000" result goes to onErrorMessage with the
	 * data as text. Order and fill feedback go to onMessage, and a certificate reply goes to
	 * onMessageCert. Other replies carrying this session's ID go to onMessage unless they are
	 * echoes.
	 */
	private void processResponse(byte[] idArr, String opStr, String rs, byte[] dataArr) {
		if (opStr.equals(TradeServiceCommands.AccountQuery)) {
			Vector data;
			if (rs.equals("0000")) {
				TradeServiceCommands respCmd = new TradeServiceCommands(opStr, dataArr);
				data = respCmd.getData();
			} else {
				// A failed login passes the raw text as a one-element list.
				data = new Vector();
				data.add(new String(dataArr));
			}
			LISTENER.onLogin(rs, data);
		} else if (!rs.equals("0000")) {
			if (rs.equals("9999") && opStr.equals("0021")) {
				LISTENER.onErrorMessage(new String(dataArr));
			} else if (rs.equals("1001")) {
				LISTENER.onErrorMessage(new String(dataArr));
			} else {
				LISTENER.onErrorMessage(new String(dataArr));
			}
		} else if (rs.equals("0000") && (opStr.equals(TradeServiceCommands.RequestFeedback) || opStr.equals(TradeServiceCommands.RequestFeedbackCHB))) {
			TradeServiceCommands respCmd = new TradeServiceCommands(opStr, dataArr);
			Vector data = respCmd.getData();
			LISTENER.onMessage(opStr, rs, data);
			
		} else if (rs.equals("0000") && opStr.equals(TradeServiceCommands.FutureOptionRequestFeedback)) {
			TradeServiceCommands respCmd = new TradeServiceCommands(opStr, dataArr);
			Vector data1 = respCmd.getData();
			// This opcode's layout is one repeated group, so element 0 is the first record's field
			// list and only that record is delivered.
			Vector data = (Vector) data1.elementAt(0);

			LISTENER.onMessage(opStr, rs, data);
			
		} else {
			if (rs.equals("0000") && (opStr.equals(TradeServiceCommands.ApproveFeedback))) {
				TradeServiceCommands respCmd = new TradeServiceCommands(opStr, dataArr);
				Vector data = respCmd.getData();
				LISTENER.onMessage(opStr, rs, data);
				
			} else if (rs.equals("0000") && opStr.equals(TradeServiceCommands.FutureOptionApproveFeedback)) {
				TradeServiceCommands respCmd = new TradeServiceCommands(opStr, dataArr);
				Vector data = respCmd.getData();
				Vector data1 = (Vector) data.elementAt(0);
				LISTENER.onMessage(opStr, rs, data1);
			}

			// Checked after the approve-feedback branch, not instead of it. Element 2 is the field
			// whose width came from the 4-digit field before it.
			if (rs.equals("0000") && opStr.equals(TradeServiceCommands.RevCert))  {
				TradeServiceCommands respCmd = new TradeServiceCommands(opStr, dataArr);
				Vector data = respCmd.getData();
				String rsakey = (String) data.elementAt(2);
				LISTENER.onMessageCert(rsakey);
			}
			// else data package feedback
			else if (new String(idArr).equals(idStr)) {
				if (!opStr.equals(TradeServiceCommands.Echo) && !opStr.equals(TradeServiceCommands.RevCert)) {

					TradeServiceCommands respCmd = new TradeServiceCommands(opStr, dataArr);
					Vector data = respCmd.getData();

					// Opcodes without a fixed layout give null data, so the raw text is wrapped as
					// a one-element list.
					if (data == null) {
						data = new Vector();
						String jsonStr = respCmd.getJSONString();
						data.add(jsonStr);
					}

					LISTENER.onMessage(opStr, rs, data);
				}
			} // << else data package feedback
		}
	}

	private void checkCertPasswd(String rsakey, String certPassword) {

	}

	/**
	 * An account query also starts a connect thread, which replaces any current connection before
	 * the queued login is sent.
	 */
	public void sendCommand(String strCmd, String strQry) {
		m_vReqQueue.addElement(strCmd);
		m_vReqQueue.addElement(strQry);

		if (strCmd.compareToIgnoreCase(TradeServiceCommands.AccountQuery) == 0) {
			Thread thrConnect = new Thread(new ConnectRunner());
			thrConnect.start();
		}
	}

	public void login(String accountId, String pwdEnc) {
		// Both timers start after 200 ms and tick every 100 ms. Each call schedules one more task
		// on each timer.
		m_respTimer.schedule(new onRespMsgTimerTask(), 200L, 100L);
		m_reqTimer.schedule(new onReqTimerTask(), 200L, 100L);
		sendCommand(TradeServiceCommands.AccountQuery, new String(accountId + pwdEnc));
		SUB_ID = accountId;
		SUB_PWD = pwdEnc;
	}

	public void login(String accountId, String pwdEnc, String branchId) {
		m_respTimer.schedule(new onRespMsgTimerTask(), 200L, 100L);
		m_reqTimer.schedule(new onReqTimerTask(), 200L, 100L);
		sendCommand(TradeServiceCommands.AccountQuery, new String(accountId + pwdEnc + branchId));
		SUB_ID = accountId;
		SUB_PWD = pwdEnc;
	}

	/**
	 * Reuses the id and password saved by login. A branch id is not resent.
	 */
	public void relogin() {
		sendCommand(TradeServiceCommands.AccountQuery, new String(SUB_ID + SUB_PWD));
	}

	private long orderTimestamp = 0;
	private String loginData = null;

	protected DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			relogin();
		}
	};

	protected DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	// >Inner Class.
	class ConnectRunner implements Runnable {

		@Override
		public void run() {
			initSocket();
		}
	}

	/**
	 * While connected, sends the queue's head pair, or an echo with data "1" when the queue is
	 * empty and the last echo is over 10 s old. A failed send closes the socket and leaves the
	 * pair queued.
	 */
	class onReqTimerTask extends TimerTask {

		@Override
		public void run() {

			long lNow = System.currentTimeMillis();
			if (lNow - m_lReqTimerLogTime > 30000) {
				m_lReqTimerLogTime = lNow;
				Log.i("QUOTE", "trade service req timer is running " + m_bConnected);
			}
			if (m_bConnected) {

				if (m_vReqQueue.size() >= 2) {
					String strCmd = m_vReqQueue.elementAt(0);
					String strQry = m_vReqQueue.elementAt(1);
					boolean bSucc = sendSocketCommand(strCmd, strQry);
					if (!bSucc) {
						closeSocket();
						LISTENER.onErrorMessage("交易主機連線中斷,請重新連線!");
					} else {
						// >del the request job.
						m_vReqQueue.removeElementAt(0);
						m_vReqQueue.removeElementAt(0);
					}
				} else {
					long lCurr = System.currentTimeMillis();
					if (lCurr - LAST_COMMAND_TIME > 10000) {
						LAST_COMMAND_TIME = lCurr;
						boolean bSucc = sendSocketCommand(TradeServiceCommands.Echo, "1");
						if (!bSucc) {
							closeSocket();
							LISTENER.onErrorMessage("交易主機連線中斷,請重新連線!");
						}
					}
				}
			}
		}

	}

	class onRespMsgTimerTask extends TimerTask {

		@Override
		public void run() {
			long lNow = System.currentTimeMillis();
			if (lNow - m_lRespTimerLogTime > 30000) {
				m_lRespTimerLogTime = lNow;
				Log.i("QUOTE", "trade service resp timer is running");
			}

			if (m_bConnected) {
				parseResponse();
			}
		}

	}

	/**
	 * Runs on the connect thread. Uses Profile.SERVER_PORT unless TradeServiceClient's system
	 * property overrides host and port.
	 */
	public void initSocket() {
		closeSocket();
		baos.reset(); // a partial frame of the old connection is not carried over

		m_client = new TradeServiceClient();
		if (m_client.connectSocket(SERVER_NAME, Profile.SERVER_PORT)) {
			is = m_client.getInputStream();
			os = m_client.getOutputStream();
			m_bConnected = true;
		} else {
			closeSocket();
			LISTENER.onErrorMessage("交易主機無法連線!");
		}
	}

	/**
	 * Only the client and flag are reset. is and os keep the closed streams until the next
	 * successful connect.
	 */
	public void closeSocket() {
		if (m_client != null) {
			m_client.closeSocket();
			m_client = null;
		}

		m_bConnected = false;
	}
}
