/*
 * Service form of the HTTP quote client that performs each request on the calling thread and
 * decodes the reply on a looper. sendCommand runs sendCommand1 directly; sendCommand1 fetches the
 * URL, keeps any returned cookie and posts the body to createPacketHandler. That handler splits
 * the body into framed packets and gives each payload string to a new onMessageAsyncTask, which
 * calls the shared static listener off the main thread. After repeated failures the listener
 * receives the string "NETWORK_FAIL".
 */
package com.weltero.android.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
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
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;

public class QuoteService1 extends Service {

	private String DEFAULT_URL = "http://QUOTA_SERVER/s/q?!=COMMAND_MSG&M=PARAM_MSG";	
	/**
	 * Empty means no session yet; a set-cookie in any response replaces it.
	 */
	private String SESSION_ID = "";	
	/**
	 * Static, so every instance delivers to the most recently set listener.
	 */
	private static QuoteServiceOnMessageListener LISTENER = null;	
	private String SERVER_NAME = "";	
	private int FAIL_COUNT = 0;
	
	public static  Socket client = null;
	public static  DataInputStream is = null;
	public static  boolean isRun = true,waitingU = false;
	private static OutputStream os = null;
	public static QuoteService1 me;

	private Context CONTEXT;
	private static QuoteService1 QUOTA_SERVICE;


	/**
	 * Constructor
	 * 
	 * @param context
	 * @param serverName
	 */
	public QuoteService1(Context context, String serverName) {
		CONTEXT = context;
		SERVER_NAME = serverName;
		// Only the host placeholder is swapped, so the scheme stays http.
		DEFAULT_URL = DEFAULT_URL.replace("QUOTA_SERVER", serverName);
		QUOTA_SERVICE = this;
	}
	
	public static QuoteService1 getQuotaService() {
		
		return QUOTA_SERVICE;
	}
	
	public void setQuotaServiceOnMessageListener(QuoteServiceOnMessageListener listener) {
		LISTENER = listener;
	}
	
	/**
	 * sendCommand1 is called directly, so the caller's thread blocks for the whole request,
	 * retries included.
	 */
	public  void sendCommand(String cmdStr, String qryStr) {
		Runnable QuoteServiceRunnable = new Runnable(){

			@Override
			public void run() {					
				QuoteService1.this.sendCommand1(cmdStr, qryStr);
			}		
		};

		Handler handler = new Handler(Looper.getMainLooper());
		sendCommand1(cmdStr, qryStr);
	}

	class QuotaServiceRequest extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			String cmdStr = (String) params[0];
			String qryStr = (String) params[1];

			sendCommand1(cmdStr, qryStr);

			return null;
		}

	}

	public  void sendCommand1(String cmdStr, String qryStr) {		
		try {
			// Request via URL
			String requestUrl = DEFAULT_URL;
			requestUrl = requestUrl.replace("COMMAND_MSG", cmdStr);
			requestUrl = requestUrl.replace("PARAM_MSG", URLEncoder.encode(qryStr, "UTF-8"));
			Utility.Log("[Util.sendHttpCommand] via URL=" + requestUrl);

			URL url = new URL(requestUrl);
			URLConnection connection = url.openConnection();
			connection.setDoInput(true);
			// Once captured, the cookie goes on every later request.
			if (SESSION_ID.length() > 0) {
				connection.setRequestProperty("Cookie", SESSION_ID);
			}
			connection.connect();

			String lengthField = connection.getHeaderField("Content-Length");
			// -1 means no declared length; the body is then read to end of stream.
			int contentLen = lengthField != null ? Integer.parseInt(lengthField) : -1;

			InputStream is = connection.getInputStream();
			try {
				BufferedInputStream bais = new BufferedInputStream(is);

				if (connection != null) {
					// Cookies are taken from every response here, not only LOGIN; the last
					// set-cookie header wins and is cut at its first ';'.
					for (int i = 1; true; i++) {
						String key = connection.getHeaderFieldKey(i);
						if (key == null)
							break;
						else if (key.equalsIgnoreCase("set-cookie")) {
							String cookie = connection.getHeaderField(key);
							int end = cookie.indexOf(";");
							SESSION_ID = end >= 0 ? cookie.substring(0, end) : cookie;
						}

					}
				}

				byte[] dataByte = new byte[4096];

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int readSize = 0;
				int n;

				while ((contentLen < 0 || readSize < contentLen) && (n = bais.read(dataByte)) != -1) {
					baos.write(dataByte, 0, n);
					readSize += n;
				}
				// A short body counts as a failure, so the retry path below runs.
				if (contentLen >= 0 && readSize < contentLen)
					throw new IOException("Unexpected end of stream");

				byte[] raw = baos.toByteArray();

				// Create Packet
				Message msg = createPacketHandler.obtainMessage();
				Bundle bundle = msg.getData();
				bundle.putByteArray("RespArray", raw);
				msg.setData(bundle);
				createPacketHandler.sendMessage(msg);

				FAIL_COUNT = 0;
			} finally {
				// Closed on success and on failure, after the bytes were copied out.
				is.close();
			}
		} 
		catch (Exception e) {
			// Retries call sendCommand, which recurses into sendCommand1 on the same thread until
			// FAIL_COUNT reaches 5; every failure after that sends "NETWORK_FAIL" until a success
			// resets the count.
			FAIL_COUNT++;
			e.printStackTrace();
			if (FAIL_COUNT < 5) {
				sendCommand(cmdStr, qryStr);
			} 
			else if (LISTENER != null) {
				LISTENER.onMessage("NETWORK_FAIL");
			}
		}
	}

	// Splits the response into frames: 0xF0, type, 2-byte length, payload, 0xF1
	Handler createPacketHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Bodies that arrive while no listener is set are discarded unparsed.
			if(LISTENER != null) {
				Bundle bundle = msg.getData();
				byte[] respArr = bundle.getByteArray("RespArray");
				if (respArr != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int readLen = 0;
					ByteArrayInputStream bais = new ByteArrayInputStream(respArr);

					while (bais != null && bais.available() > 0) {
						int pilotByte = bais.read();
						if (pilotByte == -1) {
							return;
						}
						else if (pilotByte == GeneralPacket.START) {
							// One buffer is reused; reset clears the previous frame before this
							// one is built.
							baos.reset();
							baos.write(pilotByte);
							int frameType = bais.read();
							int frameLen1 = bais.read();
							int frameLen2 = bais.read();
							baos.write(frameType);
							baos.write(frameLen1);
							baos.write(frameLen2);
							// Big-endian two-byte length: 0x00 then 0x10 gives 16 payload bytes.
							int frameLen = frameLen1 * 256 + frameLen2;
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
							// Frames without the END byte are dropped.
							if (endByte == GeneralPacket.END) {
								GeneralPacket gp = new GeneralPacket(baos.toByteArray());
								byte[] rawData = gp.getRawData();
								try {
									String respMsg = new String(rawData, "UTF-8");
									if (respMsg != null) {
										// Each frame gets its own task, so onMessage runs on a
										// background thread.
										new onMessageAsyncTask().execute(respMsg);
									}

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	};

	Handler onMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final String respMsg = msg.getData().getString("RespMsg");
			Runnable r = new Runnable() {

				@Override
				public void run() {
					if (respMsg != null && LISTENER != null) {
						LISTENER.onMessage(respMsg);

					}
				}
			};
			// Re-posts to the same looper, so delivery happens on a later pass of the message
			// loop.
			Handler h = new Handler();
			h.post(r);
		}
	};

	class onMessageAsyncTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			String respMsg = (String) params[0];
		
			if (respMsg != null && LISTENER != null) {
				Utility.Log("[onMessageAsyncTask] respMsg=" + respMsg);
				LISTENER.onMessage(respMsg);
			}

			return null;
		}

	}	

	@Override
	public IBinder onBind(Intent intent) {
		Utility.Log("[QuotaService.onBind()]");
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Utility.Log("[QuotaService.onBind()] startId=" + startId);
	}
	
	
}
