/*
 * Shows and hides one shared progress dialog and shows an error dialog that offers only an exit
 * and can block its caller. The progress dialog lives in a static field, so every caller shares
 * it, and each show first closes any dialog still showing.
 */
package com.weltero.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.util.Util;

public class MsgDialog {
	/**
	 * Held until closeProgressing cancels it while showing; only then is it reset to null.
	 */
	private static ProgressDialog dialog;
	private static AlertDialog.Builder logoutDialog;
	public static void showProgressing(){
		// Closing first usually clears the field, so the check below creates a new dialog on the
		// calling thread.
		closeProgressing();
		if(dialog == null){
			try{
				// Indeterminate dialog with an empty title and a fixed loading message; a failure
				// is logged and leaves the field null.
				dialog = ProgressDialog.show(Platform.context, "", "正在載入", true);
			}
			catch (Exception e) {
				Util.Log("[MsgDialog.showProgressing] Exception e" + e + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Creates or updates the dialog on the main thread, so it may not be visible yet when this
	 * returns.
	 */
	public static void showProgressing(final String msg){
		
		closeProgressing();
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				try{
					Util.Log("[MsgDialog.showProgressing] " + msg);
					// Runs later on the main thread; if a dialog is still referenced then, only
					// its message changes.
					if(dialog == null){
						dialog = ProgressDialog.show(Platform.context, "", msg, true);
					}
					else{
						dialog.setMessage(msg);
					}	
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		
		try{
			new Handler(Looper.getMainLooper()).post(r);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void closeProgressing(){
		Util.Log("[MsgDialog.closeProgressing]");
		try{
			// A dialog that exists but is not showing is neither cancelled nor cleared.
			if(dialog != null && dialog.isShowing())
			{
				dialog.cancel();
				dialog = null;
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void exitDialog(final ActivityTemplate act, String errMsg) {
		closeProgressing();
		Util.Log("[MsgDialog.exitDialog]");
		// On a thread without a Looper the loop below keeps this method from returning until the
		// dialog is cancelled.
		logoutDialog = new AlertDialog.Builder(act);
		Util.Log("[MsgDialog.exitDialog]  1");
		final TextView textSubErrcode = new TextView(act);
		Util.Log("[MsgDialog.exitDialog]  2");
		
	    Util.Log("[MsgDialog.exitDialog]  3");
	    logoutDialog.setTitle(errMsg);
	    Util.Log("[MsgDialog.exitDialog]  4");
        logoutDialog.setPositiveButton("離開", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Cancelling fires the cancel listener, which quits this thread's Looper before
            	// the app exits.
            	dialog.cancel();
				act.exitAppWOAsk();
            }
        });
        logoutDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	Looper l = Looper.myLooper();
            	if(l != null && l != Looper.getMainLooper()){
            		l.quit();
            	}
            }
        });
        Util.Log("[MsgDialog.exitDialog]  5");
		try {
			// Looper.prepare throws on a thread that already has a Looper, such as the main
			// thread; the catch then shows the dialog without blocking.
			Looper.prepare();
			logoutDialog.show();
			Looper.loop();
			Util.Log("[MsgDialog.exitDialog]  7");
		}
		catch(Exception e){
			Util.Log("Exception :" + e);
			try{
				logoutDialog.show();
			}
			catch (Exception e1) {
			}
		}
		Util.Log("[MsgDialog.exitDialog]  6");
	}
	
	
}
