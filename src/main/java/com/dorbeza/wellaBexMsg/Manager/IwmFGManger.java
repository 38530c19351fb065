/*
 * Provides one eagerly created singleton that carries an exit flag, together with helpers that
 * build alert and confirm dialogs and read a whole stream into a string. The flag starts true and
 * changes only through SetIsExitApp.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IwmFGManger {
    private static IwmFGManger m_instance = new IwmFGManger();
    private boolean m_bIsExitApp = true;

	public static IwmFGManger getInstance(){
        return m_instance;
    }
	
	public void SetIsExitApp(boolean bIsExit){
		m_bIsExitApp = bIsExit;
	}
	
	public boolean GetIsExitApp(){
		return m_bIsExitApp;
	}
	
	/**
	 * The dialog is created but not shown, and its positive button's label is fixed rather than
	 * taken from the caller.
	 */
	public AlertDialog newAlertDialog(Context context, String titleStr, String msgStr, android.content.DialogInterface.OnClickListener myClick ) {

		return new AlertDialog.Builder(context)
			   .setIcon(android.R.drawable.ic_dialog_alert)
			   .setTitle(titleStr)
			   .setMessage(msgStr)
			   .setPositiveButton("確定", myClick)
			   .create();
	}
	
	public AlertDialog newConfirmDialog(Context context,String titleStr, String msgStr, String strSend,String strCancel, android.content.DialogInterface.OnClickListener Click, android.content.DialogInterface.OnClickListener cancel ) {

		return new AlertDialog.Builder(context)
			  .setIcon(android.R.drawable.ic_dialog_info)
			  .setTitle(titleStr)
			  .setMessage(msgStr)
			  .setPositiveButton(strSend, Click)
			  .setNegativeButton(strCancel, cancel)
			  .create();
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
	 * platform default charset. On an IOException it prints the trace and returns whatever was
	 * read before the failure. The input stream is closed only when the loop finishes.
	 */
	public String readTextFile( InputStream inputStream) { 
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
		byte buf[] = new byte[1024]; 
		int len; 

		try { 
			while ((len = inputStream.read(buf)) != -1) { 
				outputStream.write(buf, 0, len); 
			} 

			outputStream.close(); 
			inputStream.close(); 
		} catch (IOException e) { 
			e.printStackTrace();
		} 

		return outputStream.toString(); 
	}

}
