/*
 * Opens a TCP connection to the price server and starts a reader thread that calls parseResponse2
 * over and over. The socket and its streams are static, so every instance shares them, and a
 * reconnect replaces them for all. sendCommand wraps "!:cmd;M:msg;" in a GeneralPacket frame and
 * writes it, retrying once or reconnecting when the write fails. Frames read back are START, type,
 * high and low length bytes, payload and END. Type-1 frames are decoded through GeneralPacket;
 * each resulting string goes to the dispatcher's onMessage.
 */
package com.weltero.android.net;

import com.weltero.android.GeneralPacket;
import com.weltero.android.MessageCommands;
import com.weltero.android.Platform;
import com.weltero.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketRequest implements Runnable{

	/**
	 * A new connection replaces this for every instance; the reader loop ends once is becomes
	 * null.
	 */
	public static Socket client = null;
	private static OutputStream os = null;
	public static InputStream is = null;
	
	/**
	 * Set true after a successful write and false after a failed one.
	 */
	public static boolean isRun = true;
	/**
	 * Milliseconds of the latest successful write or received message.
	 */
	private long lastCmdTime = 0;
	/**
	 * Replaced for each frame parsed, so it holds the payload of the most recent frame.
	 */
	byte[] payload = null;

	private RequestDispatcher reqDisp;
	public SocketRequest(RequestDispatcher reqDisp) {
		this.reqDisp = reqDisp;
		initSocket();
	}
	
	private void initSocket(){
		try {
			
			Util.Log("[SocketServer] Connectiong...");
			// The system property wins; otherwise a config value h becomes "h:7001" and is split
			// into host h and port 7001.
			String[] server = System.getProperty("weltero.quote.server", Util.getConfig("PriceServer") + ":7001").split(":");
			client = new Socket(server[0], Integer.parseInt(server[1]));
			client.setKeepAlive(true);
			client.setReceiveBufferSize(80920);
			is = client.getInputStream();
			// Both streams are set before the reader thread starts, because run() returns at once
			// while is is null.
			os = client.getOutputStream();
			(new Thread(this)).start();
			Util.Log("[SocketServer] Connectiong...done");
		
		} catch (UnknownHostException e) {
			Util.Log("[SocketRequest] " +e);
			e.printStackTrace();
			// On failure no reader thread starts, the static fields keep whatever they held
			// before, and the dispatcher gets "Network Fail!!" as an ordinary message.
			onMessage("Network Fail!!");
		} catch (IOException e) {
			Util.Log("[SocketRequest] " +e);
			e.printStackTrace();
			onMessage("Network Fail!!");
		}
	}
	
	/**
	 * Clearing is first makes the reader loop stop after its current pass; os is left unchanged.
	 */
	public void close(){
		try {
			Util.Log("[SocketRequest.close]");
			is = null;
			if(client!=null) client.close();
			Util.Log("[SocketRequest.close]");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setDispatcher(RequestDispatcher reqDisp) {
		this.reqDisp = reqDisp;
	}
	
	/**
	 * Example: cmd "X" and msg "1" give "!:X;M:1;", sent as a type-0 GeneralPacket. The method
	 * returns true only if some write attempt succeeded.
	 */
	public boolean sendCommand(String cmd, String msg) {
		
		boolean isSent = false;
		if(!cmd.equals(MessageCommands.ECHO)) {
			// Only non-echo commands refresh Platform.lastCommand, so echoes do not delay the
			// dispatcher's idle timeout.
			Platform.lastCommand = System.currentTimeMillis()/1000L;
		}

		String sendStr = "!:" + cmd + ";M:" + msg+ ";";
		
		Util.Log("[SocketRequest.sendCommand] Str:" + sendStr);
		GeneralPacket generalpacket = new GeneralPacket(0, sendStr.getBytes());
		try {
			os.write(generalpacket.getPacket());
			os.flush();
			isRun = true;
			isSent = true;
			lastCmdTime = System.currentTimeMillis(); 
		
		} catch (Exception e) {
			isRun = false;
			Util.Log("[SocketRequest.sendCommand] cmd:" + sendStr + " " +e);
			e.printStackTrace();
			try {
				
				Util.Log("[SocketRequest.sendCommand] cmd:" + sendStr + " client alive:" + client.getKeepAlive());
				// With keep-alive the write is retried once; after a reconnect sendCommand is
				// called again.
				if(client.getKeepAlive()) {
					os = client.getOutputStream();
					os.write(generalpacket.getPacket());
					os.flush();
					isRun = true;
					isSent = true;
				} else {
					Util.Log("[SocketRequest.sendCommand] re-initSocket()");
					// initSocket replaces the shared socket and starts another reader thread; the
					// recursive call can reconnect again if its own write fails.
					initSocket();
					Util.Log("[SocketRequest.sendCommand] " + client.getKeepAlive());
					if(client.getKeepAlive()) {
						os = client.getOutputStream();
						isSent = sendCommand(cmd, msg);
					}
				}		
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return isSent;
	}
	
	/**
	 * Waits 1 s, then gathers reads of up to 8096 bytes every 300 ms while data is available. Once
	 * a read finds nothing, it parses the whole batch and returns, and run() calls it again.
	 */
	public void parseResponse2() {
		
		try {

			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int msgLen = 0;
			long start = System.currentTimeMillis();
			Thread.sleep(1000);
			do {

				// Nothing more to read: parse the collected frames and return
				if (is == null || is.available() <= 0) {

					byte[] tempArr = baos.toByteArray();
					int length = tempArr.length;
					ByteArrayInputStream bais = new ByteArrayInputStream(tempArr);
					int aByte;

					ByteArrayOutputStream baos_payload = new ByteArrayOutputStream();

					// Bytes before a START marker are skipped; each START begins a new frame.
					while ((aByte = bais.read()) != -1) {

						if (aByte == GeneralPacket.START) {

							byte[] rawData = null;
							// readFrameByte falls back to the socket when the buffered batch runs
							// out, so a frame split across reads is completed from the stream.
							int type = readFrameByte(bais);
							int len1 = readFrameByte(bais);
							int len2 = readFrameByte(bais);
							// Example: len1 = 1 and len2 = 4 give a 260-byte payload.
							payload = new byte[len1 * 256 + len2];
							int got = Math.max(bais.read(payload), 0);
							// The part of the payload not yet buffered is read straight from the
							// socket; the loop stops early at end of stream.
							while (got < payload.length) {
								int n = is.read(payload, got, payload.length - got);
								if (n < 0) break;
								got += n;
							}
							int end = readFrameByte(bais);

							if (end == GeneralPacket.END) {
								// The frame is rebuilt byte by byte because GeneralPacket is built
								// from a whole frame rather than from the payload.
								ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
								baos1.write(GeneralPacket.START);
								baos1.write(type);
								baos1.write(len1);
								baos1.write(len2);
								baos1.write(payload);
								baos1.write(GeneralPacket.END);

								if (type == 1) {

									GeneralPacket generalpacket2 = new GeneralPacket(baos1.toByteArray());
									rawData = generalpacket2.getRawData();

								} else {
									// Frames of any other type pass their payload on unchanged.
									rawData = payload;
								}
								if(rawData != null) {

									final String respMsg = new String(rawData, "UTF-8");
									final long start2 = System.currentTimeMillis();
									Runnable r = new Runnable() {

										@Override
										public void run() {

											onMessage(respMsg);

										}
									};

									// Each message is delivered on its own thread, so handlers may
									// run in parallel and out of arrival order.
									Thread t = new Thread(r);
									t.start();
								}

							}

						}
					}
					return;
				}

				byte[] temp = new byte[8096];
				msgLen = is.read(temp);
				baos.write(temp, 0, msgLen);

				Thread.sleep(300);

			} while (!Platform.isExit);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Polls every 300 ms until data arrives, reads only what is available at that moment, and
	 * parses frames from that buffer alone. For frames not of type 1 it passes on the whole frame,
	 * header included, and it dispatches on the calling thread.
	 */
	public void parseResponse() {

		try {
			while(is.available()==0)Thread.sleep(300);
			int msgLen = is.available();
			byte[] respBytes = new byte[msgLen];
			Util.Log("[SocketRequest.parseResponse] msgLen:" + msgLen);
			is.read(respBytes);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(respBytes);
			int aByte;
			while ((aByte = bais.read()) != -1) {
				if (aByte == GeneralPacket.START) {
					byte[] rawData = null;
					int type = bais.read();
					int len1 = bais.read();
					int len2 = bais.read();
					payload = new byte[len1 * 256 + len2];
					bais.read(payload);
					
					msgLen = is.available();
					if(msgLen > 1) 
							Util.Log("[SocketRequest.parseResponse] 2nd Length:" + msgLen);
					int end = bais.read();
					if(end == GeneralPacket.END){
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						baos.write(GeneralPacket.START);
						baos.write(type);
						baos.write(len1);
						baos.write(len2);
						baos.write(payload);
						baos.write(GeneralPacket.END);
						
						if (type == 1) {
							GeneralPacket generalpacket2 = new GeneralPacket(baos.toByteArray());
							rawData = generalpacket2.getRawData();
						} else {
							rawData = baos.toByteArray();
						}
						
						if(rawData!=null) {
							
							String respMsg = new String(rawData, "UTF-8");
							onMessage(respMsg);
							
						}
					}
				}
			}

		} catch (IOException e) {
			Util.Log("[SocketRequest.onMessage] "+e);
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the next buffered byte, or blocks on the socket for one byte when the buffer is
	 * exhausted; this can still be -1 at end of stream.
	 */
	private int readFrameByte(ByteArrayInputStream bais) throws IOException {
		int b = bais.read();
		return b != -1 ? b : is.read();
	}
	
	/**
	 * Exceptions from the dispatcher's handlers are caught and logged here, so they do not reach
	 * the parsing code that called this.
	 */
	public void onMessage(final String respMsg) {

		try { 
			lastCmdTime = System.currentTimeMillis();
			reqDisp.onMessage(respMsg);

			
		} catch(Exception e) {
			Util.Log("[StockRequest.onMessage] Exception " + e + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			e.printStackTrace();
		}

	}
	
	/**
	 * Repeats until Platform.isExit is set or is is cleared, for example by close().
	 */
	public void run() {
			
		while (!Platform.isExit && is != null) {	
			parseResponse2();
		}
		
	}

}
