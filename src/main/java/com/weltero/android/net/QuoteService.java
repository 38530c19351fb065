/*
 * Sends quote-server commands over HTTP and hands each decoded response to one listener.
 * sendCommand starts a sendCommandTask, whose background sendCommand1 either replays a cached
 * reply through onMessageHandler or fetches the URL, keeps the login cookie and passes the body to
 * createPacket. createPacket splits the body into framed packets and pushes each payload onto
 * RESP_QUEUE, which a 50 ms timer drains to the listener. Failures are counted in FAIL_COUNT
 * across all commands, and repeated ones end in an error dialog that clears isRun and stops
 * further sends. echoHandler sends ECHO every five minutes.
 */
package com.weltero.android.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weltero.android.GeneralPacket;
import com.weltero.util.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class QuoteService {	
	/**
	 * Template whose host, COMMAND_MSG and PARAM_MSG parts are replaced, the host once per
	 * instance and the others per request.
	 */
	private String DEFAULT_URL = "http://QUOTA_SERVER/s/q?!=COMMAND_MSG&M=PARAM_MSG";
	
	/**
	 * Cookie "name=value" taken from the LOGIN response and attached to every later request; null
	 * until a login response carries one.
	 */
	private String SESSION_ID = null;
	private QuoteServiceOnMessageListener LISTENER = null;
	private String SERVER_NAME = "";
	/**
	 * Consecutive failures across all commands; reset to 0 after any successful response and used
	 * to choose between retrying and showing the error dialog.
	 */
	private int FAIL_COUNT = 0;
	/**
	 * Payloads waiting for delivery, written from the request thread and read from the timer
	 * thread; Vector's methods are synchronized, which lets both threads use it.
	 */
	private Vector RESP_QUEUE = new Vector();
	/**
	 * Daemon timer, so it does not keep the process alive on its own.
	 */
	private Timer RESP_QUEUE_TIMER = new Timer(true);
	private String loginStr = null;
	
	public static  Socket client = null;
	public static  DataInputStream is = null;
	/**
	 * isRun gates sendCommand; networkFailHandler sets it false, after which every send is ignored
	 * until something sets it true again.
	 */
	public static  boolean isRun = true,waitingU = false;
	private static OutputStream os = null;
	
	public static QuoteService me;
	

	/**
	 * Last constructed instance, returned by getQuoteService.
	 */
	private static QuoteService QUOTA_SERVICE;
	
	private Context CONTEXT;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param serverName
	 */
	public QuoteService(Context context, String serverName) {
		Utility.Log("[QuotaService]");
		
		CONTEXT = context;
		SERVER_NAME = serverName;
		DEFAULT_URL = DEFAULT_URL.replace("http://QUOTA_SERVER", System.getProperty("weltero.quote.http", "http://" + serverName));
		QUOTA_SERVICE = this;

		// Starts draining RESP_QUEUE 100 ms after construction, then every 50 ms.
		RESP_QUEUE_TIMER.schedule(new onRespMsgTimerTask(), 100, 50);
		
		// The keep-alive echo only starts when a context is given.
		if(CONTEXT != null)
			echoHandler.sendEmptyMessageDelayed(0, 5*60*1000);
		
	}
	
	public void setContext(Context context){
		CONTEXT = context;
	}

	public static QuoteService getQuoteService() {
		
		return QUOTA_SERVICE;
	}

	public void setQuoteServiceOnMessageListener(QuoteServiceOnMessageListener listener) {
		LISTENER = listener;
	}

	/**
	 * The request runs on an AsyncTask, so network I/O stays off the calling thread; a LOGIN query
	 * is remembered in loginStr.
	 */
	public void sendCommand(String cmdStr, String qryStr) {		
		if(isRun){
			if (cmdStr.equals(QuoteServiceCommands.LOGIN)) {
				loginStr = qryStr;
			}

			Utility.Log("[QuotaService.sendCommand] via HTTP 1" + " cmdStr=" + cmdStr + " qryStr=" + qryStr);
			new sendCommandTask().execute(cmdStr, qryStr);
		}
	}

	class sendCommandTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			String cmdStr = (String) params[0];
			String qryStr = (String) params[1];

			sendCommand1(cmdStr, qryStr);

			return null;
		}

	}
	
	/**
	 * Blocks on the caller's thread; reached from sendCommandTask and must not run on the main
	 * thread.
	 */
	public  void sendCommand1(String cmdStr, String qryStr) {

		try {
			// Replay a cached response if this command is kept in history
			if (Utility.isIntoHistory(cmdStr) && Utility.cmdHistory.get(cmdStr + qryStr) != null) {	
				
				// History is keyed by command and query joined, e.g. command "c" with query "2330"
				// gives "c2330"; createPacket stores byte arrays, but String entries are accepted
				// too.
				String respMsg = null;
				if (Utility.cmdHistory.get(cmdStr + qryStr) instanceof String) {	
					respMsg = (String) Utility.cmdHistory.get(cmdStr + qryStr);		    
				}
				else if(Utility.cmdHistory.get(cmdStr + qryStr) instanceof byte[]) {	
					byte[] data = (byte[]) Utility.cmdHistory.get(cmdStr + qryStr);		   
					respMsg = new String(data, "UTF-8");
				}
						
				// A cached value of any other type leaves respMsg null and falls through to a live
				// request.
				if (respMsg != null) {
					Utility.Log("[Util.sendHttpCommand] Reload from Hastable. respMsg=" + respMsg);
					// Cached replies go through onMessageHandler, so the listener sees them on the
					// thread that built this service, not on the task thread.
					Message msg = onMessageHandler.obtainMessage();
					Bundle bundle = msg.getData();
					bundle.putString("RespMsg", respMsg);
					msg.setData(bundle);
					onMessageHandler.sendMessage(msg);
				
					return;
				}				
			}

			// Request via URL
			String requestUrl = DEFAULT_URL;
			requestUrl = requestUrl.replace("COMMAND_MSG", cmdStr);
			// The query is form-encoded as UTF-8, so "a b" becomes "a+b"; the command is inserted
			// unchanged.
			requestUrl = requestUrl.replace("PARAM_MSG", URLEncoder.encode(qryStr, "UTF-8"));

			URL url = new URL(requestUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			if (SESSION_ID != null) {
				connection.setRequestProperty("Cookie", SESSION_ID);
			}
			connection.connect();	
			
			try {
				String lenField = connection.getHeaderField("Content-Length");
				// -1 means no declared length, and the body is then read until end of stream.
				int contentLen = lenField != null ? Integer.parseInt(lenField) : -1;

				InputStream is = connection.getInputStream();
				BufferedInputStream bais = new BufferedInputStream(is);

				// Keep the session cookie returned by the login command
				if (connection != null && cmdStr.equals(QuoteServiceCommands.LOGIN)) {
					String sid = "";
					// Header indices start at 1 here and the loop ends at the first index with no
					// key; each set-cookie overwrites SESSION_ID, so the last wins, cut at its
					// first ';': "SID=abc; Path=/" gives "SID=abc".
					for (int i = 1; true; i++) {
						String key = connection.getHeaderFieldKey(i);
						if (key == null)
							break;
						else if (key.equalsIgnoreCase("set-cookie")) {
							sid = connection.getHeaderField(key);
							int end = sid.indexOf(";");
							SESSION_ID = end >= 0 ? sid.substring(0, end) : sid;
						}

					}	
				}

				byte[] dataByte = new byte[4096];

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int readSize = 0;
				int n;

				// Stops at the declared length even if the connection stays open; a shorter body
				// is thrown as a failure so the retry logic below runs.
				while ((contentLen < 0 || readSize < contentLen) && (n = bais.read(dataByte)) != -1) {
					baos.write(dataByte, 0, n);
					readSize += n;
				}
				if (contentLen >= 0 && readSize < contentLen)
					throw new IOException("Incomplete response");

				is.close();
				byte[] raw = baos.toByteArray();

				// Create Packet
				createPacket(cmdStr, qryStr, raw);
				FAIL_COUNT = 0;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			// Trace: failures 1 to 4 resend through sendCommand as a new task; failures 5 to 7
			// post to networkFailHandler when a listener is set; 8 and beyond are only logged.
			FAIL_COUNT++;
			e.printStackTrace();
			if (FAIL_COUNT < 5) {
				sendCommand(cmdStr, qryStr);
			} 
			else if (LISTENER != null && FAIL_COUNT <= 7) {
				Message msg = networkFailHandler.obtainMessage();
				Bundle data = msg.getData();
				data.putString("CmdStr", cmdStr);
				data.putString("QryStr", qryStr);
				msg.setData(data);
				Utility.Log("CmdStr="+cmdStr+" QryStr="+qryStr);
				networkFailHandler.sendMessage(msg);
			}
		}
	}
	
	/*
	 * Splits the response into frames: 0xF0, type, 2-byte length, payload, 0xF1.
	 */
	public  void  createPacket(String cmdStr, String qryStr, byte[] respArr)
	{
		// A null body produces nothing; bytes before a START marker are skipped one at a time.
		if (respArr != null) {
			ByteArrayOutputStream baos = null;
			int readLen = 0;
			ByteArrayInputStream bais = new ByteArrayInputStream(respArr);

			while (bais != null && bais.available() > 0) {
				int pilotByte = bais.read();
				if (pilotByte == -1) {
					return ;
				} else if (pilotByte == GeneralPacket.START) {
					baos = new ByteArrayOutputStream();
					baos.write(pilotByte);
					int frameType = bais.read();
					int frameLen1 = bais.read();
					int frameLen2 = bais.read();
					baos.write(frameType);
					baos.write(frameLen1);
					baos.write(frameLen2);
					// Big-endian length over two bytes, e.g. 0x01 then 0x2C gives 300 payload
					// bytes.
					int frameLen = frameLen1 * 256 + frameLen2;

					// A read may return fewer bytes than asked, so it loops until the whole
					// payload is copied.
					while (frameLen > 0) {
						byte[] frameBuf = new byte[frameLen];
						try {
							readLen = bais.read(frameBuf);
						} catch (IOException e) {
							e.printStackTrace();
						}
						baos.write(frameBuf, 0, readLen);
						frameLen -= readLen;
					}

					int endByte = bais.read();
					baos.write(endByte);
					// A frame whose trailing byte is not END is neither queued nor cached.
					if (endByte == GeneralPacket.END) {
						GeneralPacket gp = new GeneralPacket(baos.toByteArray());
						byte[] rawData = gp.getRawData();
						try {
							String respMsg = new String(rawData, "UTF-8");
							// An echo reply is only logged, and the return ends parsing of the
							// whole body, so frames after it in the same response are not queued.
							if (respMsg.indexOf("!:8;") >= 0) {
								Utility.Log("[Util.sendHttpCommand] Echo Message ."+respMsg);
								return;
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Each queued payload is also cached for replay, but only when
						// Utility.isIntoHistory accepts the command.
						RESP_QUEUE.add(rawData);
						if (rawData != null && Utility.isIntoHistory(cmdStr)) {
							Utility.Log("[Util.sendHttpCommand] Save into Hastable.");
							Utility.cmdHistory.put(cmdStr + qryStr, rawData);
						}
					}
				}
			}
		}
	}

	// Delivers queued responses to the listener, in order
	class onRespMsgTimerTask extends TimerTask {

		@Override
		public void run() {
			// Drains the whole queue on each tick on the timer thread, so onMessage runs off the
			// main thread; a listener must be set before any response is queued.
			while (!RESP_QUEUE.isEmpty()) {
				byte[] raw = (byte[]) RESP_QUEUE.remove(0);
				String respMsg = null;
				try {
					respMsg = new String(raw, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				if (respMsg != null) {
					LISTENER.onMessage(respMsg);
				} 
			}

		}

	}

	/**
	 * Created without a looper, so it delivers on the looper of the thread that constructed this
	 * service.
	 */
	Handler onMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final String respMsg = msg.getData().getString("RespMsg");
			LISTENER.onMessage(respMsg);
		}
	};
	
	Handler networkFailHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			Bundle b =  msg.getData();
			b.getString("CmdStr");
			b.getString("QryStr");
			// Clearing isRun makes sendCommand ignore all later commands, echoes included; the
			// dialog is built from CONTEXT, which must be able to show one when this runs.
			QuoteService.isRun = false;
			Utility.Log("CONTEXT="+CONTEXT);
			AlertDialog.Builder loginDialog = new AlertDialog.Builder(CONTEXT); 
			loginDialog.setTitle("網路連線發生錯誤!!");
			loginDialog.setMessage("網路連線發生錯誤，請確認網路是否連線正常。");
			loginDialog.setPositiveButton("關閉", new AlertDialog.OnClickListener(){
				@Override
	            public void onClick(final DialogInterface dialog, final int whichButton) {   
	                dialog.dismiss();
	            }
			});
			loginDialog.show();
		}
	};
	
	/**
	 * Sends ECHO with an empty query and reschedules itself five minutes later while CONTEXT is
	 * non-null; setContext(null) ends the cycle after the next run.
	 */
	Handler echoHandler = new Handler(){
		public void handleMessage(Message msg) {
			 QuoteService.this.sendCommand(QuoteServiceCommands.ECHO,"");
			 if(CONTEXT != null)
				echoHandler.sendEmptyMessageDelayed(0, 5*60*1000);
		}
	};
	
}
