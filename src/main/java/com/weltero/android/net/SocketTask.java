/*
 * Keeps one process-wide TCP connection to the price server and moves framed text commands and
 * responses over it. The socket, its streams, the dispatcher and the current task in me are
 * static, so a newly built SocketTask reconnects and replaces them for every caller. Outgoing
 * commands are wrapped as "!:cmd;M:msg;" in a GeneralPacket and written on the caller's thread,
 * and a failed write is retried after re-fetching the stream or reconnecting. The background loop
 * reads one frame at a time and hands it to the handler's thread. There execCommand unpacks it and
 * passes the text to the dispatcher on a new thread.
 */
package com.weltero.android.net;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltero.android.GeneralPacket;
import com.weltero.android.Platform;
import com.weltero.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketTask extends android.os.AsyncTask{
	public static Socket client ;
	public static DataInputStream is;
	private static RequestDispatcher reqDisp;
	private static OutputStream os;
	public static boolean isRun = true;
	/**
	 * Identifies the current task; the read loop of any other instance stops once this no longer
	 * points at it.
	 */
	public static SocketTask me; 
	/**
	 * Set whenever UNSUBSCRIBE is sent; while it is set, parseResponse2 discards complete frames
	 * until one whose text contains "!:U".
	 */
	public static boolean waitingU=false;	
	
	static long socketTaskTime0 = 0;
	private static ByteArrayOutputStream baos  = new ByteArrayOutputStream();
	private static byte[] rawByte = null;
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that first loads
	 * this class, and execCommand runs on that thread for each frame posted under "RAW".
	 */
	static final Handler handler =  new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    	byte[] rawByte = msg.getData().getByteArray("RAW");
	    	try {
	    		execCommand(rawByte);
			} catch (Exception e) {
				e.printStackTrace();
			}	    	
	    }
	};
	
	private ExecCommandTask execCmdTask = new ExecCommandTask();
	byte[] n = null;
	
	/**
	 * reqDisp is set before initSocket so that a failed connect already reports "Network Fail!!"
	 * to the new dispatcher.
	 */
	public SocketTask(RequestDispatcher reqDisp1) {
		reqDisp=reqDisp1;
		me = this;
		initSocket();
	}
	
	private void initSocket() {
		try {
			Util.Log("[SocketTask] Connectiong...");	
			// A setting without a colon leaves server[1] missing, and that exception is also
			// reported as "Network Fail!!".
			String[] server = System.getProperty("weltero.quote.server", Util.getConfig("PriceServer") + ":7001").split(":");
			// The host comes from the "PriceServer" config entry and the port is fixed at 7001 (the
			// setting weltero.quote.server, host:port, replaces both). On
			// any failure the static streams keep their previous values and the dispatcher
			// receives "Network Fail!!".
			Socket prev = client;
			// The old socket is closed only after the new one connects, so a failed reconnect
			// leaves the previous connection open.
			client = new Socket(server[0], Integer.parseInt(server[1]));			
			if (prev != null) {
				try {
					prev.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			os = client.getOutputStream();
			is = new DataInputStream(client.getInputStream());
			Util.Log("[SocketTask] Connectiong...done");
		} catch ( UnknownHostException e) {
			Util.Log("[SocketTask] " + e);
			e.printStackTrace();
			onMessage("Network Fail!!");
		} catch  ( IOException e) {
			Util.Log("[SocketTask] " + e);
			e.printStackTrace();
			onMessage("Network Fail!!");
		} catch (Exception e) {
			Util.Log("[SocketTask] " + e);
			e.printStackTrace();
			onMessage("Network Fail!!");
		}
		
		
	}
	
	/**
	 * Only the socket is closed; the static streams and me stay set.
	 */
	public void close() {
		try {
			Util.Log("[SocketTask.close]");
				if (client != null)
					client.close();
			Util.Log("[SocketTask.close]");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setDispatcher(RequestDispatcher reqDisp1) {
		reqDisp = reqDisp1;
	}
	
	/**
	 * Set by sendCommand1 for any command outside the echo, snapshot, portfolio-list,
	 * registered-channel and unsubscribe group; once set, each later non-echo send stamps
	 * Platform.lastCommand in seconds. Setting it again also stops the HTC Magic resend loop.
	 */
	boolean newCmdComing=false;
	/**
	 * Returns true when the frame was written, and also when the network is unavailable, in which
	 * case nothing is written and the dispatcher gets "NetworkNotAvailable!!".
	 */
	public boolean sendCommand1(String cmd , String msg) {
		boolean isSent = false;
		if(!Util.isNetworkAvailable(Platform.context)){
			onMessage("NetworkNotAvailable!!");
			isSent= true;
		}else {
			if(!cmd.equals(MessageCommands.ECHO)&&newCmdComing){
				Platform.lastCommand=System.currentTimeMillis()/1000;
			}
			if(cmd.equals(MessageCommands.UNSUBSCRIBE)){
				waitingU=true;
			}
			String sendStr = "!:" +cmd + ";M:" + msg + ";";
		    if(!cmd.equals(MessageCommands.ECHO)&&!cmd.equals(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT)&&
		    		!cmd.equals(MessageCommands.LIST_PORTFOLIO)&&!cmd.equals(MessageCommands.SUBSCRIBE_REGISTERED_CHANNELS_COMMAN)
		    		&&!cmd.equals(MessageCommands.UNSUBSCRIBE)){
			    newCmdComing=true;
				Util.Log("[SocketTask.sendCommand1] ----newCmdComing:"+newCmdComing);	
			}
			//if for HTC Magic
			if(MessageCommands.SWITCH_TO_FIXED_PORTFOLIO_COMMAND.equals(cmd)&&Build.MODEL.equals("HTC Magic")){
				newCmdComing=false;
				final String cmd1=cmd;
				final String msg1=msg;
				Runnable r =  new Runnable() {
					public void run() {	
						if(!newCmdComing&&Platform.isConnect){
							sendCommand(MessageCommands.UNSUBSCRIBE,"~S");
							sendCmd(cmd1,msg1);
							sendCmd(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT,"-");
							Util.Log("[SocketTask.sendCommand1] newCmdComing:"+newCmdComing);
							Util.Log("[SocketTask.sendCommand1] Handler:");
							// The new thread has no Looper, so the Handler constructor throws; the
							// catch prepares one and blocks in Looper.loop to keep the 20 s repeat
							// running.
							try{
								(new Handler()).postDelayed(this, 20000L);
							}catch(Exception e){
								Looper.prepare();
								 Handler h = new Handler();
			       				 h.postDelayed(this, 20000L);
								Looper.loop();
							}
						}
					}
					public void sendCmd(String cmd1, String msg1){
						String sendStr1 = "!:" +cmd1 + ";M:" + msg1 + ";";
						GeneralPacket packet = new GeneralPacket(0, sendStr1.getBytes());
						try{
							Util.Log("[SocketTask.sendCommand1] New cmd:" + sendStr1 + " send OK!!!!!!!!");
							os.write(packet.getPacket());
							os.flush();
						}catch(Exception e){
							e.printStackTrace();
						}						
					}
				};
				// Without a Looper on this thread the Handler constructor throws after the thread
				// has started; the fallback prepares one, and Looper.loop then blocks this call.
				try {
					new Thread(r).start();
					(new Handler()).postDelayed(r, 20000L);
		    	}catch (Exception e) {
		    		Util.Log("--------------------");
		    		e.printStackTrace();
		    		try{
		    			Looper.prepare();
		    			(new Handler()).postDelayed(r, 20000L);
		    			Looper.loop();
		    		}catch(Exception ex){
		    			Util.Log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		    			ex.printStackTrace();
		    		}
				}
				
			}
		    GeneralPacket packet = new GeneralPacket(0, sendStr.getBytes());
		    	try {		    		
		    		os.write(packet.getPacket());
		    		os.flush();
		    		isRun = true;
		    		isSent = true;
		    		Util.Log("[SocketTask.sendCommand1] cmd:" + sendStr + " send OK!!!!!!!!");
		    	} catch (Exception e) {
		    		isRun = false;
		    		Util.Log("[SocketTask.sendCommand1] cmd:" + sendStr + " " + e);
		    		e.printStackTrace();
		    		try{
		    			Util.Log("[SocketTaskt.sendCommand1] cmd:" + sendStr + " client alive:" + client.getKeepAlive());
		    			if (client.getKeepAlive()){
		    				os = client.getOutputStream();
		    				isSent = sendCommand(cmd,msg);		    				
		    				return isSent;
		    			}else{
		    				Util.Log("[SocketTask.sendCommand1] re-initSocket()");
		    				initSocket();
		    				Util.Log("[SocketTask.sendCommand1] " + client.getKeepAlive());
		    				if (!client.isClosed()) {
			    				os = client.getOutputStream();
		    					isSent = sendCommand(cmd,msg);
		    					return isSent;
		    				}
		    			}
		    		}catch ( Exception e1) {
		    			e1.printStackTrace();
		    		}
		    		Util.Log("[SocketTask.sendCommand1] done,");
		    	}						
		}

		return isSent;
	}	
	
	/**
	 * Same framing and stamping as sendCommand1, without the network check; on failure it calls
	 * itself again, so each repeated failure nests one more call.
	 */
	public boolean sendCommand(String cmd , String msg) {
		boolean isSent = false;
		if(!cmd.equals(MessageCommands.ECHO)&&newCmdComing){
			Platform.lastCommand=System.currentTimeMillis()/1000;
		}
		if(cmd.equals(MessageCommands.UNSUBSCRIBE)){
			waitingU=true;
		}
		String sendStr = "!:" +cmd + ";M:" + msg + ";";
	    GeneralPacket packet = new GeneralPacket(0, sendStr.getBytes());
	    	try {		    		
	    		os.write(packet.getPacket());
	    		os.flush();
	    		isRun = true;
	    		isSent = true;
	    		Util.Log("[SocketTask.sendCommand] cmd:" + sendStr + " send OK!!!!!!!!"+waitingU);
	    	} catch (Exception e) {
	    		isRun = false;
	    		Util.Log("[SocketTask.sendCommand] cmd:" + sendStr + " " + e);
	    		e.printStackTrace();
	    		try{
	    			Util.Log("[SocketTask.sendCommand] cmd:" + sendStr + " client alive:" + client.getKeepAlive());
	    			if (client.getKeepAlive()){
	    				os = client.getOutputStream();
	    				isSent = sendCommand(cmd,msg);		    				
	    				return isSent;
	    			}else{
	    				Util.Log("[SocketTask.sendCommand] re-initSocket()");
	    				initSocket();
	    				Util.Log("[SocketTask.sendCommand] " + client.getKeepAlive());
	    				if (client.getKeepAlive()) {
		    				os = client.getOutputStream();
	    					isSent = sendCommand(cmd,msg);
	    					return isSent;
	    				}
	    			}
	    		}catch ( Exception e1) {
	    			e1.printStackTrace();
	    		}
	    		Util.Log("[SocketTask.sendCommand] done,");
	    	}						
		

		return isSent;
	}	

	
	/**
	 * Reads at most one frame per call. Bytes before 0xF0 are skipped. The frame is 0xF0, a type
	 * byte, a two-byte big-endian length, the payload, then an end byte. baos is cleared at each
	 * 0xF0, so a frame whose end byte is not 0xF1 is dropped when the next frame starts.
	 */
	public static void parseResponse2() throws Exception{
		// Read from the InputStream
		if (is.available()==-1 || is.available()==0) return;	
		socketTaskTime0=System.currentTimeMillis();
		while (is != null && is.available() > 0) {		
			try {							    	
				int pilotByte;
				pilotByte = is.read();
				if (pilotByte == -1) return;
				if (pilotByte == GeneralPacket.START) {
					baos.reset();
					baos.write(pilotByte);												
											
					// Polls every 5 ms until the type byte and both length bytes are buffered.
					while (is.available() < 3) {
						Thread.sleep(5);	
					}
					
					int frameType, frameLen1, frameLen2, frameLen, readLen, endByte;
					frameType = is.read();
					frameLen1 = is.read();
					frameLen2 = is.read();
					
					baos.write(frameType);
					baos.write(frameLen1);
					baos.write(frameLen2);

					// Big-endian length: bytes 0x01 and 0x2C give 1*256+44 = 300 payload bytes;
					// the largest is 65535.
					frameLen = frameLen1*256+frameLen2;
					Util.Log("[SocketTask.parseResponse2] frameLen="+frameLen);											
					// A read may return fewer bytes than asked, so reading continues until the
					// counted length is collected.
					while (frameLen > 0) {
						
						// read blocks until bytes arrive and returns -1 once the server closes the stream.
						
						byte[] chunk = new byte[frameLen];
						readLen = is.read(chunk);
						if (readLen == -1) throw new IOException("Connection closed");
						baos.write(chunk, 0, readLen);
						chunk=null;
						frameLen -= readLen;	
					}
					endByte = is.read();
					baos.write(endByte);
					
					if (endByte == GeneralPacket.END) {
						// While an unsubscribe is pending nothing is dispatched; only a payload
						// containing "!:U" clears the flag, and that frame is dropped as well.
						if (waitingU) {
							GeneralPacket gwkPacket = new GeneralPacket(baos.toByteArray());														
							baos.reset();									
							String respMsg = new String(gwkPacket.getRawData(),"UTF-8");								
							if(respMsg.indexOf("!:U")!=-1){
								waitingU=false;
							}
							return;
						} else {				 	
							rawByte = baos.toByteArray();	
							baos.reset();	
							// Create a Bundle with the data to pass
							Bundle data = new Bundle();
							// Add the rawByte under the key "RAW"
							data.putByteArray("RAW", rawByte);
							// Send the message to the handler
							Message msg = handler.obtainMessage();					
							msg.setData(data);
							handler.sendMessage(msg);
							return;
						}
															
					}		
				}
				
			} catch (Exception e) {
				throw e;
			}
		}				
	}
	
	/**
	 * Runs execCommand on an AsyncTask background thread instead of the handler's thread; an
	 * exception is only logged.
	 */
	public class ExecCommandTask extends android.os.AsyncTask<byte[],Void,Void>{
		public ExecCommandTask() {
			Util.Log("[SocketTask][ExecuCommandTask.doInBackground] 0");
		}
		@Override
		protected Void doInBackground(byte[]... params) {
			Util.Log("[SocketTask][ExecuCommandTask.doInBackground] 1");
				try {
					Util.Log("[SocketTask][ExecuCommandTask.doInBackground]"+new String(params[0]));					
					execCommand(params[0]);					
				} catch (Exception e) {
					Util.Log("[SocketTask][ExecuCommandTask.doInBackground] 3" + e.toString());
					e.printStackTrace();
				}
				return null;			
		}		
	}
	
	/**
	 * Returns false when GeneralPacket rejects the frame and true otherwise, even with no payload.
	 * Each payload is decoded as UTF-8 and delivered on its own new thread, so consecutive
	 * responses can reach the dispatcher in either order.
	 */
	public static boolean execCommand(byte[] srcData)  throws Exception{
		boolean ret = false;	
		GeneralPacket gwkPacket = new GeneralPacket(srcData);
		if (!gwkPacket.ok)  return false; 
		byte[] rawData = gwkPacket.getRawData();
		if (rawData != null) {
				final String respMsg = new String(rawData,"UTF-8");							
				Util.Log("[SocketTask.parseResponse2]Gen RawData -3 " + respMsg);						
				
			Runnable r = new Runnable() {
				public void run() {
					onMessage(respMsg);
				}
			};
			new Thread(r).start();			
		}
		ret = true;						
		return ret;
	}
	/**
	 * Exceptions from the dispatcher, including a null dispatcher, are logged here and never reach
	 * the caller.
	 */
	public static void onMessage(String respMsg)  {
		try{
			reqDisp.onMessage(respMsg);			
		}catch (Exception e) {
			Util.Log("[SocketTask.onMessage] Exception " + e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			e.printStackTrace();
		}		
	}
	
	public class OnMessageTask extends android.os.AsyncTask<String, Void, Void>{
		@Override
		protected Void doInBackground(String... params) {
			onMessage(params[0]);				
			return null;
		}
	}	
	
	
	@Override
	protected Object doInBackground(Object... params) {
		// parseResponse2 returns at once when no bytes are waiting, so this loop spins without
		// pausing. The streams are static: a newer task (a new connection) takes over the reading.
		while(!Platform.isExit && is!=null && me == this){
			try {
				parseResponse2();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
