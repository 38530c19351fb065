/*
 * Sends commands to a quote socket task and a trade gateway, and routes each response to the
 * current page or, if none is set, to the activity. The two services are static, so they are
 * shared by all dispatchers. The first constructor creates them, and later constructors point them
 * at the newest instance through setDispatcher. sendCommand puts {cmd, msg} pairs in a queue and
 * flushes it through run(); any pair that is not sent stays queued for the next call. Each
 * constructor also starts a watchdog thread that either keeps the links alive with echoes or
 * clears the socket state once a configured idle time has passed.
 */
package com.weltero.android.net;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.MessageCommands;
import com.weltero.android.Platform;
import com.weltero.android.page.TemplatePage;
import com.weltero.util.Util;

import java.util.Vector;

import org.json.JSONObject;

public class RequestDispatcher implements Runnable {

	/**
	 * Created only when Platform.LoginCfg is "Dialog", so it can stay null; sendCommand2GW then
	 * does nothing.
	 */
	public static SocketRequest2GW tredeService = null;
	/**
	 * The watchdog sets this to null on timeout, and run() then leaves every queued command
	 * unsent.
	 */
	public static SocketTask quotaService = null; 

	public ActivityTemplate actTemplate = null;
	private TemplatePage tPage = null;
	/**
	 * Holds String[2] pairs of {cmd, msg}; an entry is removed only after quotaService reports it
	 * as written.
	 */
	private Vector cmdVec = new Vector();
	
	public static ProgressDialog dialog = null;
	
	public Thread netThread;
	/**
	 * The dispatcher built most recently; older watchdog loops and echo chains end once this no
	 * longer refers to their own instance.
	 */
	private static RequestDispatcher newest;
	
	public RequestDispatcher(ActivityTemplate template){

		actTemplate = template;
		Util.Log("[RequestDispatcher] " + actTemplate);
		if(tredeService==null) {
			if(Platform.LoginCfg.equals("Dialog")) {
				tredeService= new SocketRequest2GW(this,Platform.TradeServer);
				Util.Log("[RequestDispatcher] Create new Socket2GW.");
			} 
		} else {
			tredeService.setDispatcher(this);
		}
		if(quotaService==null) {
			// The reading task runs for the whole session: on the pool, so that it does not hold
			// the serial executor that the app's other AsyncTasks wait on.
			quotaService= new SocketTask(this);
			quotaService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			Util.Log("[RequestDispatcher] Create new Socket.");
		} else {
			quotaService.setDispatcher(this);
		}
		// Each constructor starts another watchdog thread; it runs while Platform.isConnect is
		// true and this is the newest dispatcher.
		newest = this;
		disconnectControl();

	}
	
	/**
	 * Replaces the shared quote task with a new one on the thread pool; it does not start another
	 * watchdog thread.
	 */
	public void reConnect() {
		quotaService= new SocketTask(this);
		quotaService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	
	/**
	 * The loop sleeps 8 s, then reads "Disconnect-Delay" (default "9"). The value 9 switches to an
	 * echo loop; any other value indexes Platform.disTime as an idle limit in seconds.
	 */
	public void disconnectControl() {

		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				
				Util.Log("DdisconnectControl!!===============================================================");
					while(Platform.isConnect && newest == RequestDispatcher.this) {
						
						try {
							
							Util.Log("[RequestDispather] send ECHO wait 0");
							Thread.sleep(8000);
							Util.Log("[RequestDispather] send ECHO wait 1");
							
						} catch (Exception e) {
							
							e.printStackTrace();
						
						} 
					
						String delayStr = Util.getParameter("Disconnect-Delay");
						if(delayStr==null) delayStr = "9";
						final int delay = Integer.parseInt(delayStr);
						if(delay==9) {
							
							// No disconnect timeout: keep the connections alive with periodic echoes
							Looper.prepare(); 
							final Handler h = new Handler();
							
							Runnable r = new Runnable() {
								
								@Override
								public void run() {
									
									sendCommand(MessageCommands.ECHO, "");
									sendCommand2GW(GWCommand.Echo, "1");
									// The echo chain stops once a newer dispatcher has started or the
									// quota service or SocketTask's stream or socket has been cleared.
									if(newest == RequestDispatcher.this && quotaService != null && SocketTask.is != null && SocketTask.client != null) {
										
										h.postDelayed(this, 15000);	
									} else {
										
										h.getLooper().quit();
									}
									
								}
							};
							// The first echo is sent 5 s later and then every 15 s; Looper.loop
							// blocks this thread until the chain calls quit, and the break below
							// then ends the watchdog.
							h.postDelayed(r, 5000);
							Looper.loop();
							
							break;
							
						} else {
							
							sendCommand(MessageCommands.ECHO, "");
							// Example: delay 2 and disTime[2] = 300 with Platform.lastCommand 301
							// s ago gives now > lastCommand + 300, so the timeout branch runs; at
							// 299 s only the check is logged.
							final int disDelay = Platform.disTime[delay];
							if( System.currentTimeMillis()/1000L <= Platform.lastCommand + disDelay) {
								
								Util.Log("Disconnect checking" + getClass().toString() + "===============================================================");
								Util.Log("Disconnect checking ok!! " + (Platform.lastCommand + disDelay - System.currentTimeMillis()/1000L));
								
								
							} else {
								
								Util.Log("Disconnect checking timeout!!===============================================================");
								
								// If quotaService is already null, the loop keeps polling instead
								// of clearing state a second time.
								if(quotaService == null) {
									
									continue;
									
								}
								// Clearing these also makes the echo chain condition false and
								// leaves run() unable to send.
								SocketTask.is = null;
								SocketTask.client = null;
								quotaService = null;
								
								Platform.isConnect = false;
								// A looper is prepared so the Toast can be shown from this
								// background thread; Looper.loop then blocks here, so the break is
								// reached only if that looper quits.
								Looper.prepare();
								Toast.makeText(Platform.context, "暫停連線", Toast.LENGTH_SHORT).show();
								
								Looper.loop();
								break;
								
							}
							
						}
						

					}
				
			}
		};
	
		netThread = new Thread(r); 
		netThread.start();
	}
	
	public void setTemplate(TemplatePage t) {
		Util.Log("[RequestDispatcher.setTemplate]this:" + this + " tPage:" + t);
		this.tPage = t;
	}
	
	public TemplatePage getTemplate(){
		return tPage;
	}
	
	@SuppressWarnings("static-access")
	public void setActiviry(ActivityTemplate template) {
		
		tPage = null;
		this.actTemplate = template;
		if(tredeService!=null) tredeService.setDispatcher(this);
		
	}
	
	/**
	 * Each pair goes through quotaService.sendCommand1. After a successful send, i is stepped back
	 * so the entry that shifts into slot i is not skipped. Example: with [A, B], A is sent and
	 * removed, i goes to -1 and then 0, and B is tried next.
	 */
	public synchronized void run() {
		
		for(int i = 0; i< cmdVec.size(); i++) {
			
			// run() is synchronized, so only one thread at a time reads and removes queued
			// entries; the size check before elementAt is kept.
			if(cmdVec == null || i >= cmdVec.size()) continue;
			String[] cmdArr = (String[]) cmdVec.elementAt(i);
			
			Util.Log("[RequestDispatcher.run] cmdArr:" + cmdArr[0] + " " + cmdArr[1]);
			if(quotaService != null) { 

				boolean isSent = quotaService.sendCommand1(cmdArr[0], cmdArr[1]);
				if(isSent) {
					
					if(cmdVec != null && i < cmdVec.size()) {
						cmdVec.remove(i);
						i--;
					}
				}

				Util.Log("RequestDispatcher.run2 isSent:" + isSent);
				
			}
		
		}

	}
	
	public void onMessage(String respMsg) {
		
		// Null responses and those containing the marker "!:8;M:;" are dropped without reaching
		// any page.
		if(respMsg == null || respMsg.indexOf("!:8;M:;") != -1) return;
		if(tPage != null) { 
			
			tPage.onMessage(respMsg);
		
		} else {
			
			actTemplate.onMessage(respMsg);
		
		}

	}

	/**
	 * Runs run() on the caller's thread, so the socket write happens there, and any pairs left
	 * over from earlier calls are retried as well.
	 */
	public void sendCommand(String cmd, String msg) {
		
		String[] cmdArr = new String[2];
		cmdArr[0] = cmd;
		cmdArr[1] = msg;
		cmdVec.add(cmdArr);
		this.run();
		
	}
	
	/**
	 * Each call starts a new thread and returns at once; the caller gets no result, and the order
	 * between calls is not fixed.
	 */
	public void sendCommand2GW(final String cmdStr, final String data) {

		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				
				if(tredeService!=null) tredeService.sendCommand(cmdStr, data);
			}
		};
		
		Thread t = new Thread(r);
		t.start();
	}
	
	/**
	 * Uses the same routing rule as the other onMessage overloads: the page first, then the
	 * activity.
	 */
	public void onMessage(String cmd, Vector packetVec) {

		if(tPage!=null) {
			tPage.onMessage(cmd, packetVec);
		} else {
			actTemplate.onMessage(cmd, packetVec);
		}
		
	}

	public void onMessage(String cmdStr, JSONObject dataObj) {
		
		if(tPage != null) {
			
			tPage.onMessage(cmdStr, dataObj);
		
		} else {
			
			actTemplate.onMessage(cmdStr, dataObj);
		}
		
	}

	public void sendHTTPCommand(String cmdStr, String qryStr) {
		
		Util.Log("[ActivityTemplate.sendCommand] via Http: Request:" + cmdStr + " Query:" + qryStr);
        // Uses AsyncTask's default executor; onPostExecute runs on the UI thread and routes the
        // reply like onMessage(String), but without the marker filter.
        new SendHTTPCommandTask().execute(new String[] { cmdStr, qryStr });

	}
	
	public class SendHTTPCommandTask extends AsyncTask<String, Void, Void> {

        String data = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            // A null reply means onPostExecute delivers nothing.
            data = Util.sendHttpCommand(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void a) {

            if(data != null) {
            	
            	if(tPage != null) {
            			
            		tPage.onMessage(data);
            	
            	} else {
            			
            		actTemplate.onMessage(data);
            	
            	} 

            }

        }
    }
	
}
