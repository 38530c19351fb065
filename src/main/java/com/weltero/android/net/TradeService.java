/*
 * Keeps one TCP connection to a trading host, frames outgoing commands and turns incoming frames
 * into dialogs and listener callbacks. Callers send through sendCommand, which writes an
 * STX-delimited frame carrying a rising sequence number. A daemon timer polls the socket through
 * parseResponse2, which buffers bytes, splits complete frames and hands each to processResponse.
 * processResponse runs on the timer thread, so it only posts Messages to the Handler fields, which
 * show dialogs or call the registered listener on the looper of the thread that built the service.
 * The static instance, the static receive buffer and the stored login payload are shared across
 * these paths, and close() stops the timer and socket.
 */
package com.weltero.android.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weltero.android.Profile;
import com.weltero.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Each new instance replaces the static instance returned by getTradeService, connects at once and
 * starts its polling timer.
 */
public class TradeService extends AsyncTask<Object, Integer, Object>{
	
	private Activity activity;
	/**
	 * Set by every constructor call, so it refers to the most recently created service, which may
	 * already be closed.
	 */
	private static TradeService TREAD_SERVICE;
	/**
	 * Null until setTradeServiceOnMessageListener is called; the login and message handlers drop
	 * results while it is null.
	 */
	private TradeServiceOnMessageListener LISTENER;
	private Socket client;
	
	private InputStream is;
	private OutputStream os;
	
	/**
	 * Written as eight zero-padded digits in each frame and advanced only after a successful
	 * write, so dropped or failed sends reuse the same value.
	 */
	private int sn = 1;
	/**
	 * Written into every outgoing frame; processResponse compares the id field of incoming frames
	 * with it to pick order replies and general messages.
	 */
	private String idStr = "9103";
	
	private String SERVER_NAME = "";
	/**
	 * Static, so all instances share it: parseResponse2 collects socket bytes here and writes back
	 * an incomplete trailing frame so the next poll can finish it.
	 */
	private static ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
	/**
	 * Set by close(); checked by the timer task, run1 and the read loop so they stop touching the
	 * socket.
	 */
	private boolean IS_EXIT = false;
	
	private String SUB_ID = "";
	private String SUB_PWD = "";
	
	private long LAST_COMMAND_TIME = System.currentTimeMillis();
	
	/**
	 * Last AccountQuery payload; parseResponse2 resends it after reopening a closed socket.
	 */
	private String loginData = null;
	
	/**
	 * Time of the last order that passed the three-second guard in sendCommand.
	 */
	private long orderTimestamp = 0;
	
	public TradeService(Activity activity, String serverName) {
		SERVER_NAME = serverName;
		// The Handler fields are built during field initialization with new Handler(), which binds
		// them to this thread's looper; a thread without a looper makes construction throw, and
		// their dialogs need the UI thread.
		TREAD_SERVICE = this;
		this.activity = activity;
		// Connects synchronously on the calling thread; if it fails, client stays null and every
		// timer tick skips its work.
		initSocket();
		// First poll after 200 ms, then every 100 ms; RESP_TRADE_TIMER is a field initializer, so
		// it exists here although it is declared near the end.
		RESP_TRADE_TIMER.schedule(new onRespMsgTimerTask(), 200, 100);
	}
	
	/**
	 * Handler dialogs use whatever activity is set when they run, so swapping it redirects later
	 * dialogs.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public static TradeService getTradeService() {
		return TREAD_SERVICE;
	}
	
	public void setTradeServiceOnMessageListener(TradeServiceOnMessageListener listener) {
		LISTENER = listener;
	}
	
	/**
	 * Synchronized so a reconnect from the timer thread and the retry in sendCommand are
	 * serialized; client and the streams are reassigned only after a new Socket is created, so on
	 * failure the previous socket stays in place.
	 */
	public synchronized void initSocket() {
		try {
			// When the property is set it overrides the default; the value is split on colons, so
			// "name:8008" gives host "name" and port 8008, and a value without a colon throws
			// inside server[1] and reaches the last catch.
			String[] server = System.getProperty("weltero.trade.server", SERVER_NAME + ":8008").split(":");
			client = new Socket(server[0], Integer.parseInt(server[1]));
			is = client.getInputStream();
			os = client.getOutputStream();
		}
		catch(UnknownHostException e) {
			// Each catch posts its dialog to the main looper because initSocket can run on the
			// timer thread; WM-001, WM-002 and WM-003 tell unknown host, I/O failure and any other
			// error apart.
			e.printStackTrace();
			Utility.Log("[TradeService.initSocket] 001 activity="+activity);
			Runnable r = new Runnable() {
		        public void run() {
		            Utility.showDialogMsg(activity, "網路發生錯誤", "交易主機連線失敗(WM-001)，請確認網路狀況是否正常。");
		        }
		    };
		    Handler h = new Handler(Looper.getMainLooper());
    		h.post(r);
		}
		catch(java.io.IOException e) {
			e.printStackTrace();
			Utility.Log("[TradeService.initSocket] 002 activity="+activity);
			Runnable r = new Runnable() {
        		public void run() {
        			Utility.showDialogMsg(activity, "網路發生錯誤", "交易主機連線失敗(WM-002)，請確認網路狀況是否正常。");
        		};
        	};
        	
        	// If a main-looper Handler cannot be created, a Handler on the current thread is
        	// tried, which works only if that thread has a looper.
        	try {
				Handler h = new Handler(Looper.getMainLooper());
	    		h.post(r);
        	} catch (Exception ex) {
        		ex.printStackTrace();
        		Handler h = new Handler();
        		h.post(r);
        	}
		}
		catch(Exception e) {
			e.printStackTrace();
			Utility.Log("[TradeService.initSocket] 003 activity="+activity);
			
			Runnable r = new Runnable() {
		        public void run() {
		            Utility.showDialogMsg(activity, "網路發生錯誤", "交易主機連線失敗(WM-003)，請確認網路狀況是否正常。");
		        }
		    };
		    try {
			    Handler h = new Handler(Looper.getMainLooper());
	    		h.post(r);
	    		
		    } catch (Exception e1) {
		    	
		    }
		}
	}
	
	/**
	 * The flag is set before the timer is cancelled so a tick already running stops at its next
	 * check; a cancelled Timer cannot be scheduled again, so a closed service needs a new
	 * instance.
	 */
	public void close() {
		IS_EXIT = true;
		RESP_TRADE_TIMER.cancel();
		try{
			if(client!=null) client.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized because the UI thread and the timer thread both send, which keeps sn and the
	 * bytes of two frames from interleaving.
	 */
	public synchronized void sendCommand(String cmd, String data) {	
		
		// Updated before the throttle and connection checks, so even a dropped command postpones
		// the next Echo.
		LAST_COMMAND_TIME = System.currentTimeMillis();
		
		String snStr = sn+"";
		
		cmd.equals(TradeServiceCommands.AccountQuery);
		
		if(cmd.equals(TradeServiceCommands.OrderRequest)||cmd.equals(TradeServiceCommands.FutureOptionOrderRequest)) {
			// Orders within three seconds of the last accepted order are dropped without notice:
			// an order at 10000 ms and another at 12500 ms gives 2500 < 3000, so the second
			// returns here.
			if((System.currentTimeMillis()-orderTimestamp)<3000) return;
			orderTimestamp = System.currentTimeMillis();
		}
		
		// login data carries the credentials, keep it out of the log
		Utility.Log("[TradeService.sendCommand] cmd="+cmd+" data="+(cmd.equals(TradeServiceCommands.AccountQuery) ? "***" : data));
		
		// Stored even when not connected, so a later reconnect can replay it.
		if(cmd.equals(TradeServiceCommands.AccountQuery)) {
			loginData = data;
		}
		// With no connected socket the command is silently dropped and sn stays unchanged.
		if(client!=null&&client.isConnected()) {
			int i = snStr.length();
			
			
			// format sn to 8 byte
			while(snStr.length()<8) {
				snStr = "0"+snStr;
				i++;
			}
			
			// format data length to 5 byte
			int dataLen = data.getBytes().length;
			String dataLenStr = dataLen+"";
			i = dataLenStr.length();
			while(dataLenStr.length()<5) {
				dataLenStr = "0"+dataLenStr;
				i++;
			}
			
			// Body layout: 8-digit sn, command code, 4-character id, four zeros, 5-digit length,
			// then the payload; incoming frames use the same layout with a result code where the
			// zeros are.
			String sData = snStr+cmd+idStr+"0000"+dataLenStr+data;
			
			try {
				// add <STX>
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// A local stream shadows the static receive buffer, so outgoing frames never mix
				// with buffered incoming bytes.
				baos.write(2);
				baos.write(sData.getBytes());
				
				// add <ETX>
				baos.write(3);
				
				baos.close();
				
				os.write(baos.toByteArray());
				os.flush();
				
				sn++;
				
			} catch (IOException e) {
				e.printStackTrace();
				// The socket is closed and reopened, and the command is sent again recursively
				// only if the new socket is open; if reconnecting fails, client still refers to
				// the closed socket, so no retry happens and the command is lost.
				try { client.close(); } catch (IOException ce) { ce.printStackTrace(); }
				initSocket();
				if(!client.isClosed()) sendCommand(cmd, data);
			}	
		}
	}
	
	/**
	 * Each tick drains whatever the socket has into the static buffer, then splits it into frames:
	 * STX, a 25-byte header (8 sn, 4 op, 4 id, 4 result, 5 length), the payload and one trailing
	 * byte. Each complete frame goes to processResponse, and an incomplete last frame is written
	 * back for the next tick. Any exception is printed and ends the tick.
	 */
	private void parseResponse2() {
		try {
			if(client==null) return;
			// A closed socket is reopened and, if a login was sent before, that login request is
			// sent again first.
			if(client.isClosed()) {
				initSocket();
				if(loginData!=null) sendCommand(TradeServiceCommands.AccountQuery, loginData);
			}
			// available() does not block, so a tick with no new data goes straight to parsing any
			// leftover bytes.
			while(!client.isClosed()&&is.available()>0) {
				byte[] temp = new byte[8192];
				int len = is.read(temp);
				baos.write(temp, 0, len);
				
				// Pausing between chunks lets more of a burst arrive, so fewer frames are split
				// across ticks.
				Thread.sleep(50);
			
				while(len<=0) {
					temp = new byte[8192];
					len = is.read(temp);
					baos.write(temp, 0, len);
					Thread.sleep(10);
				}
				
				// Returns before parsing, leaving the bytes read so far in the buffer.
				if(IS_EXIT) return;
				
			}
				
				byte[] tempArr = baos.toByteArray();
				// Emptied before parsing; only bytes written back from a partial frame survive to
				// the next tick.
				baos.reset();
				
				if(tempArr.length>0) {
					
					ByteArrayInputStream is = new ByteArrayInputStream(tempArr);
					
					// Parsing continues while the next byte is STX; any other byte or the end of
					// data stops it.
					while(is.read()==2) {
						// Offset of the STX just read, so the whole unfinished frame can be
						// written back: in a 100-byte buffer with STX at index 0, available() is
						// 99 and start is 100 - 99 - 1 = 0.
						int start = tempArr.length-is.available()-1;
						// Fewer than 25 bytes after the STX means the header itself is incomplete.
						if(is.available()<25) {
							baos.write(tempArr, start, tempArr.length-start);
							break;
						}
						byte[] snArr = new byte[8];
						byte[] opArr = new byte[4];
						byte[] idArr = new byte[4];
						byte[] rsArr = new byte[4];
						byte[] lenArr = new byte[5];
						
						is.read(snArr);
						is.read(opArr);
						is.read(idArr);
						is.read(rsArr);
						is.read(lenArr);
						
						// A length field that is not a number throws NumberFormatException and
						// ends the tick in the outer catch.
						int len = Integer.parseInt(new String(lenArr));
						// Needs the payload plus the trailing byte: with 29 bytes after the STX,
						// 25 go to the header and 4 remain, which equals len + 1 for a length of
						// 3, so the frame is complete.
						if(is.available()<len+1) {
							baos.write(tempArr, start, tempArr.length-start);
							break;
						}
						
						byte[] dataArr = new byte[len];
						
						is.read(dataArr);
						
						String op = new String(opArr);
						String rs = new String(rsArr);
						
						// Skips the byte after the payload, where senders put ETX, without
						// checking its value.
						is.read();
						
						processResponse(idArr, op, rs, dataArr);
						
					}
				}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the timer thread. AccountQuery replies go to the login handler whatever their
	 * result. For other ops a non-zero result is routed by code: 9999 on op "0021" and 1001 to the
	 * message handler, the rest to the error dialog. A 0000 result is routed by op: feedback ops
	 * build dialog text, RevCert starts the password prompt, and order replies or other replies
	 * carrying this client's id go to their handlers.
	 */
	private void processResponse(byte[] idArr, String op, String rs, byte[] dataArr){
		if(op.equals(TradeServiceCommands.AccountQuery)) {
			Message msg = onLoginHandler.obtainMessage();
    		Bundle b = new Bundle();
    		
    		Vector data = null;
    		// Only a 0000 result is parsed into fields; otherwise the raw payload text is the
    		// single element of the Vector.
    		if(rs.equals("0000")) data = (new TradeServiceCommands(op, dataArr)).getData();
			else {
				data = new Vector();
				data.add(new String(dataArr));
			}
    		
    		b.putString("result", rs);
    		b.putSerializable("data", data);
    		msg.setData(b);
    		onLoginHandler.sendMessage(msg);
		}
		else {
			Utility.Log("[TradeService.processResponse] rs="+rs);
			if(!rs.equals("0000")) {
				if(rs.equals("9999")&&op.equals("0021")) {
					Message msg = onMessageHandler.obtainMessage();
		    		Bundle b = new Bundle();
		    		
		    		Vector data = new Vector();;
		    		data.addElement(new String(dataArr));
		    		
		    		b.putString("result", rs);
		    		b.putSerializable("data", data);
		    		msg.setData(b);
		    		onMessageHandler.sendMessage(msg);
					
				}
				else if(rs.equals("1001")) {
					Message msg = onMessageHandler.obtainMessage();
		    		Bundle b = new Bundle();
		    		
		    		Vector data = new Vector();;
		    		data.addElement(new String(dataArr));
		    		
		    		b.putString("result", rs);
		    		b.putSerializable("data", data);
		    		msg.setData(b);
		    		onMessageHandler.sendMessage(msg);
				}
				else {
				
					Message msg = onErrorMsgHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("msg", new String(dataArr));
				
				Utility.Log("[TradeService.processResponse] rs="+rs+" dataArr="+new String(dataArr));
				msg.setData(b);
				onErrorMsgHandler.sendMessage(msg);
				}
			}	
			else if(rs.equals("0000")&&op.equals(TradeServiceCommands.RequestFeedback)) {
				
				Vector data = (new TradeServiceCommands(op, dataArr)).getData();
				
				String msgStr = "";
				
				// Element 13 picks the text, prefixed with element 3; any other value leaves
				// msgStr empty and an empty dialog is still shown.
				String modifyType = (String) data.elementAt(13);
				//I：委託 C：改量 D：刪單
				
				if(modifyType.equals("I")) {
					msgStr = msgStr + "委收到，請至委託回報查詢委託狀態，預約單請於開盤前10分鐘再次確認。";
					msgStr = data.elementAt(3) + msgStr;
				}
				else if(modifyType.equals("C")) {
					msgStr = msgStr + "改量 ";	
					msgStr = data.elementAt(3) + msgStr;
				}
				else if(modifyType.equals("D")) {
					msgStr = msgStr + "刪單  ";	
					msgStr = data.elementAt(3) + msgStr;
				}
				
				Message msg = feedbackHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("title", "主動委託回報");
				b.putString("msg", msgStr);
				msg.setData(b);
				feedbackHandler.sendMessage(msg);
				
				
			}
			else if(rs.equals("0000")&&op.equals(TradeServiceCommands.FutureOptionRequestFeedback)) {
				
				// This parser nests the fields inside the first element of its Vector.
				Vector data = ((Vector) (new TradeServiceCommands(op, dataArr)).getData().elementAt(0));
				
				String msgStr = "";
				String modifyType = (String) data.elementAt(28);
				
				if(modifyType.equals("I")) {
					msgStr = msgStr + "委託收到，請至期權委託回報查詢委託狀態，預約單請於開盤前10分鐘再次確認。";
					msgStr = data.elementAt(4) + msgStr;
					
					// For "F" in element 2, elements 6 and then 7 are prepended with trimming, so
					// the text reads element 7, element 6, element 4, then the notice.
					if(((String) data.elementAt(2)).equals("F")) {
						msgStr = (data.elementAt(6) + msgStr).trim();
						msgStr = (data.elementAt(7) + msgStr).trim();
					}
				}
				else if(modifyType.equals("C")) {
					msgStr = msgStr + "改量 ";	
					msgStr = data.elementAt(4) + msgStr;
				}
				else if(modifyType.equals("D")) {
					msgStr = msgStr + "刪單 ";	
					msgStr = data.elementAt(4) + msgStr;
				}
				else if(modifyType.equals("P")) {
					msgStr = msgStr + "改價";	
					msgStr = data.elementAt(4) + msgStr;
				}
				
				Message msg = feedbackHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("title", "主動委託回報");
				b.putString("msg", msgStr);
				msg.setData(b);
				feedbackHandler.sendMessage(msg);
				
				
				
				Utility.Log("Profile.CURRENT_PAGE="+Profile.CURRENT_PAGE);
				// While the futures and options order query page is showing, the query is sent
				// again so a fresh result arrives; the branch code is cut to four characters and
				// the rest of the payload is fixed.
				if(Profile.CURRENT_PAGE.equals("FutureOptionRequestQueryPage")) {
					String brachCode = (String) Profile.CURRENT_FOACCOUNT.elementAt(1);
					if(brachCode.length()>4) brachCode = brachCode.substring(0, 4);
					String cmd = TradeServiceCommands.FutureOptionRequestQuery;
	        		sendCommand( cmd, brachCode+
	        					((String) Profile.CURRENT_FOACCOUNT.elementAt(2)).trim()+
	        					"0000"+
	        					"9999"+
	        					"0000000000000000");
				}
			}
			else if(rs.equals("0000")&&op.equals(TradeServiceCommands.ApproveFeedback)) {
				
				Vector data = (new TradeServiceCommands(op, dataArr)).getData();
				
				String msgStr = "";
				
				// Element 3 starts the text, element 6 adds a label for 0, 1 or 2, and element 7
				// adds buy or sell for B or S; other values add nothing.
				msgStr = data.elementAt(3) + msgStr;
				
				String temp = (String) data.elementAt(6);

				if(temp.equals("0")) msgStr = msgStr + "現股";
				else if(temp.equals("1")) msgStr = msgStr + "融資";
				else if(temp.equals("2")) msgStr = msgStr + "融券";
				
				temp = (String) data.elementAt(7);
				if(temp.equals("B")) msgStr = msgStr + "買進";
				else if(temp.equals("S")) msgStr = msgStr + "賣出";
				
				Message msg = feedbackHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("title", "主動成交回報");
				b.putString("msg", msgStr);
				msg.setData(b);
				feedbackHandler.sendMessage(msg);
				
				
			}
			else if(rs.equals("0000")&&op.equals(TradeServiceCommands.FutureOptionApproveFeedback)) {

				Vector data = ((Vector) ((new TradeServiceCommands(op, dataArr)).getData().elementAt(0)));
				String msgStr = (String) data.elementAt(4);
				
				// For "F" in element 2 the text starts from element 6 instead of element 4,
				// followed by Call or Put from element 7.
				if(((String) data.elementAt(2)).equals("F")) {
					msgStr = (String) data.elementAt(6);
					if(((String) data.elementAt(7)).equals("C")) msgStr = msgStr + " Call ";
					else if(((String) data.elementAt(7)).equals("P")) msgStr = msgStr + " Put ";
				}
				
				String temp = (String) data.elementAt(8);
				if(temp.equals("B")) msgStr = msgStr + "買進";
				else if(temp.equals("S")) msgStr = msgStr + "賣出";
				
				msgStr = msgStr +((String) data.elementAt(17)).trim();
				// The count is trimmed and parsed, so "005" becomes 5; a non-number throws and
				// ends the tick in parseResponse2's catch.
				msgStr = msgStr + "，成交" + Integer.parseInt(((String) data.elementAt(18)).trim()) + " 口";
				
				Message msg = feedbackHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("title", "主動成交回報");
				b.putString("msg", msgStr);
				msg.setData(b);
				feedbackHandler.sendMessage(msg);
			}
			else if(rs.equals("0000")&&op.equals(TradeServiceCommands.RevCert)) {
				
				String rsakey = (String)(new TradeServiceCommands(op, dataArr)).getData().elementAt(2);
				
				Message msg = onCertHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("rsakey", rsakey);
				msg.setData(b);
				onCertHandler.sendMessage(msg);
				
			}
			else if(new String(idArr).equals(idStr)&&op.equals(TradeServiceCommands.OrderRequest)&&rs.equals("0000")) {
				
				// Order replies are matched on both op and this client's id; the raw payload is
				// passed on and parsed on the handler's thread.
				Message msg = onQryPageHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putByteArray("DataArray", dataArr);
				msg.setData(b);
				onQryPageHandler.sendMessage(msg);
				
			}
			else if(new String(idArr).equals(idStr)&&op.equals(TradeServiceCommands.FutureOptionOrderRequest)&&rs.equals("0000")) {
				
				Message msg = onQryFuturePageHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putByteArray("DataArray", dataArr);
				msg.setData(b);
				onQryFuturePageHandler.sendMessage(msg);
			}
			else if(new String(idArr).equals(idStr)&&!op.equals(TradeServiceCommands.Echo)&&
						!op.equals(TradeServiceCommands.RevCert)) {
				Utility.Log("[SocketRequest2GW.parseResponse2] OnMessageTask.execute");
				
				
				String result = rs;
				TradeServiceCommands respCmd = new TradeServiceCommands(op, dataArr);
				Vector data = respCmd.getData();
				
				Message msg = onMessageHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("result", result);
				// A parsed Vector wins; only when parsing gives none is the JSON text, if any,
				// sent instead.
				if(data!=null) b.putSerializable("data", data);
				else{
					String jsonStr = respCmd.getJSONString();
					if(jsonStr!=null) b.putString("json", jsonStr);
				}
				msg.setData(b);
				onMessageHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Element 15 is a status code from 0 to 11 mapped to a label; any other code leaves only the
	 * prefix.
	 */
	final Handler onQryPageHandler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] dataArr = msg.getData().getByteArray("DataArray");
			
			Vector dd = (new TradeServiceCommands(TradeServiceCommands.OrderRequest, dataArr)).getData();
			
			int code = Integer.parseInt((String)dd.elementAt(15));
			String postStatus = "委託狀態：";
			
			switch(code) {
				case 0:
					postStatus += "待傳送";
					break;
				case 1:
					postStatus +="委託收到";
					break;
				case 2:
					postStatus +="傳送中";
					break;
				case 3:
					postStatus +="待回報";
					break;
				case 4:
					postStatus +="委託成功";
					break;
				case 5:
					postStatus +="委託失敗"; 
					break;
				case 6:
					postStatus +="全部成交"; 
					break;
				case 7:
					postStatus +="全部取消"; 
					break;
				case 8:
					postStatus +="部份成交剩餘可取消"; 
					break;
				case 9:
					postStatus +="部份成交剩餘已取消"; 
					break;
				case 10:
					postStatus +="取消失敗"; 
					break;
				case 11:
					postStatus +="已撮合未成交"; 
					break;
			}
			
			try {
				// A positive count in element 16 appends element 17 in parentheses; a non-numeric
				// element is caught so the dialog still appears.
				if(Integer.parseInt((String) dd.elementAt(16))>0) {
					String msgStr = (String) dd.elementAt(17);
					postStatus += "(" + msgStr + ")";
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(activity);
	  		msgDialog.setTitle("委託回報");
	  		msgDialog.setMessage(postStatus);
	  		msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	  			public void onClick(DialogInterface dialog, int whichButton) {
	  				dialog.dismiss();		  				
	  			}
	  		});
	  		msgDialog.show();
		}
	};
	
	/**
	 * Reads the code from element 29; codes without a label, such as 3, show element 31 followed
	 * by element 30 in parentheses.
	 */
	final Handler onQryFuturePageHandler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] dataArr = msg.getData().getByteArray("DataArray");
			
			Vector dd = (new TradeServiceCommands(TradeServiceCommands.FutureOptionOrderRequest, dataArr)).getData();
			
			int code = Integer.parseInt((String)dd.elementAt(29));
			String postStatus = "委託狀態：";
			
			switch(code) {
				case 1:
					postStatus +="委託收到";
					break;
				case 4:
					postStatus +="委託成功";
					break;
				case 5:
					postStatus +="委託失敗"; 
					break;
				case 6:
					postStatus +="全部成交"; 
					break;
				case 7:
					postStatus +="全部取消"; 
					break;
				case 8:
					postStatus +="部份成交剩餘可取消"; 
					break;
				case 9:
					postStatus +="部份成交剩餘已取消"; 
					break;
				case 10:
					postStatus +="取消或改量失敗"; 
					break;
				default:
					postStatus += (String) dd.elementAt(31) + "(" + (String) dd.elementAt(30) + ")";
					break;

			}
			
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(activity);
	  		msgDialog.setTitle("委託回報");
	  		msgDialog.setMessage(postStatus);
	  		msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	  			public void onClick(DialogInterface dialog, int whichButton) {
	  				dialog.dismiss();		  				
	  			}
	  		});
	  		msgDialog.show();
		}
	};
	
	/**
	 * Delivers a Vector when present, otherwise the JSON text parsed into a JSONObject; with no
	 * listener, or JSON that fails to parse, the message is dropped.
	 */
	final Handler onMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			
			String result = b.getString("result");
			Vector data = (Vector) b.getSerializable("data");
			
			if(data!=null) {
				if(LISTENER!=null) LISTENER.onMessage(result, data);
			}
			else {
				String jsonStr = b.getString("json");
				if(jsonStr!=null) {
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(jsonStr);
						if(LISTENER!=null) {
							LISTENER.onMessage(result, jsonObj);
						}
						
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	/**
	 * Forwards only when data is present; with no listener the login result is dropped.
	 */
	final Handler onLoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("result");
			Vector data = (Vector) b.getSerializable("data");
			if(data!=null) {
				if(LISTENER!=null) LISTENER.onLogin(result, data);
			}
		}
	};
	
	final Handler feedbackHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			Bundle b = msg.getData();
			String title = b.getString("title");
			String msgStr = b.getString("msg");
			
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(activity);
	  		msgDialog.setTitle(title);
	  		msgDialog.setMessage(msgStr);
	  		msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	  			public void onClick(DialogInterface dialog, int whichButton) {
	  				dialog.dismiss();
	  			}
	  		});
	  		msgDialog.show();
		}
	};
	
	/**
	 * Asks for the certificate password in a masked field and checks it against the received key
	 * on confirm.
	 */
	final Handler onCertHandler = new Handler() {
		public void handleMessage(Message msg) {
			final String rsakey = msg.getData().getString("rsakey");
			
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(activity);
	  		msgDialog.setTitle("請輸入密碼!");
	  		final EditText pwd = new EditText(activity);
	  		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	  		pwd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
	  		msgDialog.setView(pwd);
	  		msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	  			public void onClick(DialogInterface dialog, int whichButton) {
	  				checkCertPasswd(rsakey, pwd.getText().toString());
	  				dialog.dismiss();
	  			}
	  		});
	  		msgDialog.show();
		}
	};
	
	/** Keeps the certificate that the sign-in brought, as SocketRequest2GW does: the order pages sign with it. */
	private void checkCertPasswd(String rsakey, String pwd) {
		// A matching password saves the key under the Profile.SUB_ID parameter and in
		// Platform.Cert; otherwise only a warning dialog appears.
		if (new com.midero.order.shared.conn.masterLink.DigestSig(rsakey.getBytes()).checkPasswd(pwd)) {
			Utility.setParameter(activity, Profile.SUB_ID, rsakey);
			com.weltero.android.Platform.Cert = rsakey;
		} else
			Utility.showDialogMsg(activity, "注意", "憑證密碼錯誤");
	}
	
	final Handler onErrorMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			String msgStr = msg.getData().getString("msg");
			
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(activity);
	  		msgDialog.setTitle("發生錯誤");
	  		msgDialog.setMessage(msgStr);
	  		msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
	  			// AlertDialog buttons close the dialog themselves, so an empty listener is enough.
	  			public void onClick(DialogInterface dialog, int whichButton) {
	  			}
	  		});
	  		msgDialog.show();
		}
	};
	
	/**
	 * Runs on the timer's daemon thread, so everything it calls, sendCommand included, runs off
	 * the UI thread.
	 */
	class onRespMsgTimerTask extends TimerTask {

		@Override
		public void run() {
			if(!IS_EXIT&&client!=null) {
				parseResponse2();
				// keep the connection alive after a minute without commands
				if((System.currentTimeMillis()-LAST_COMMAND_TIME)>60000) {
					// sendCommand resets LAST_COMMAND_TIME, so while idle an Echo goes out about
					// once a minute.
					sendCommand(TradeServiceCommands.Echo, "1");
				}
			}	
		}
	}
	
	/**
	 * A daemon timer does not keep the process alive; close() cancels it.
	 */
	private Timer RESP_TRADE_TIMER = new Timer(true);
	
	/**
	 * Does no work; the service is driven by its timer, not by AsyncTask execution.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}
	
	/**
	 * The payload is the two arguments joined with no separator and is kept in loginData for
	 * replay after reconnects.
	 */
	public void login(String idStr, String pwEn) {	
		sendCommand(TradeServiceCommands.AccountQuery, idStr+pwEn);
		SUB_ID = idStr;
		SUB_PWD = pwEn;
	}
	byte[] n = null;
	
	/**
	 * Polls on the calling thread until close() sets IS_EXIT, with no pause between empty polls.
	 */
	public void run1() {
		while(!IS_EXIT) {
			parseResponse2();
		}
	}
	
}
