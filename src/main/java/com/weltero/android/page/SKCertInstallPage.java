/*
 * Shows the certificate menu and turns its choices into gateway requests. Item 1 of the first list
 * applies for a certificate, or deletes the stored one when a SubId parameter exists; item 2 asks
 * the gateway to open the certificate for PC download. A click posts a message to a Handler, whose
 * handleMessage builds a password dialog; confirming sends the account fields, a request code and
 * the padded Base64 password with sendCommand2GW, and onMessage shows the gateway's reply text.
 * Both lists appear only while Platform.currentAccount is set, which the dialogs read.
 */
package com.weltero.android.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.net.GWCommand;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.util.Base64;
import com.weltero.util.Util;

import java.util.Vector;

public class SKCertInstallPage extends TemplatePage {

	public ImageListView list;
	
	public SKCertInstallPage(ActivityTemplate actTemp) {
		super(actTemp);
		Util.Log("SKCertInstallPage");
		initUI();
	}

	@Override
	public void initUI() {
		actTemp.setMenuTitle("憑證作業");
		actTemp.removeLeftButton();	
		actTemp.removeRightButton();

		ImageButton2.setDefaultWidth(60);
		 list = new ImageListView(actTemp);
		 list.setTag("SKCertInstallPage");
		list.setPageType(0);
		// Index 0 is the section caption; only indexes 1 and 2 act, through position-1 in the
		// click listener.
		final String[] itemStr = {
				"憑證作業",
				"申請憑證",
				"開放PC下載憑證"
				};
		
		// With a stored SubId the apply entry becomes the delete entry, and the listener makes the
		// same check at click time, so caption and action agree.
		if(Util.getParameter(Platform.SubId)!=null)
			itemStr[1] ="刪除憑證";
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	            Util.Log("[AccountQueryPage.onItemClick] position:" + position);
				// Position 0, the caption row, maps to -1 and matches no case.
				switch(position-1)
				{
					case 0:
						if(Util.getParameter(Platform.SubId)!=null){
							deleteCert();
						}else{
							// The message carries no data; it only triggers onCertHandler, which
							// builds the dialog.
							Message msg = onCertHandler.obtainMessage();			
							onCertHandler.sendMessage(msg);
						}
					break;
					case 1:		
						// PC download needs an imported certificate; without SubId only the notice
						// 尚未匯入憑證 is shown and nothing is sent.
						if(Util.getParameter(Platform.SubId)==null){
							actTemp.showProgressing("尚未匯入憑證",5);
						}else{
							Message msg = onPCCertHandler.obtainMessage();			
							onPCCertHandler.sendMessage(msg);
						}
					break;
				}
			}
			
		});
		list.setTextSize(Platform.subTitSize);
		list.setPadding(10, 0, 10, 10);
		list.setTexts(itemStr);
		
		ImageListView list1 = new ImageListView(actTemp);
		list1.setPageType(0);
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	            Util.Log("[AccountQueryPage.onItemClick] position:" + position);
				switch(position-1)
				{
					case 0:	
					break;
					case 1:	
					break;
				}
			}
			
		});
		
		list1.setTextSize(Platform.subTitSize);
		list1.setPadding(10, 0, 10, 10);
		final String[] itemStr1 = {
				"憑證資訊",
				"沒有憑證"
				};
		list1.setTexts(itemStr1);
		
		Util.Log("[SKCertInstallPage]" + Util.getParameter(Platform.SubId));
		if(Util.getParameter(Platform.SubId)!=null)
		{
			String certInfo = Util.getParameter(Platform.SubId);
		}
		
		TableLayout table = actTemp.getNewContentTable();
		LinearLayout temp = new LinearLayout(actTemp);
		temp.setOrientation(LinearLayout.VERTICAL);
		
		
		// Without a current account neither list is added, so the dialogs, which read account
		// elements 1 and 2, cannot be reached. Heights are 60 per item: 180 and 120 pixels.
		if(Platform.currentAccount!=null){
			temp.addView(list,			Platform.w, itemStr.length*60);
			temp.addView(list1,			Platform.w, itemStr1.length*60);
		}
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);
	}
	
	private void showCertDialog()
	{
		Util.Log("[SKCertInstallPage.onCertHandler] ");
	    	AlertDialog.Builder msgDialog = new AlertDialog.Builder(actTemp);
	    	msgDialog.setTitle("申請憑證 ，請輸入憑證密碼"); 
	    	final EditText pwd = new EditText(actTemp);
	    	pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    	pwd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    	msgDialog.setView(pwd);

	    	// The request body is account element 1 and element 2, each trimmed, then request code
	    	// "1", then the password field from padding.
	    	final String message = ((String)Platform.currentAccount.elementAt(1)).trim()+
	    			((String)Platform.currentAccount.elementAt(2)).trim()+
	    			"1";
			Util.Log("[SKCertInstallPage.onCertHandler] 1");	    	
	    	msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					Util.Log("[SKCertInstallPage.onCertHandler] 1-1");	
		    		dialog.dismiss();
					Util.Log("[SKCertInstallPage.onCertHandler] 1-2");	
		    		String pwStr = pwd.getText().toString();
					Util.Log("[SKCertInstallPage.onCertHandler] 1-3");	
		    		// Example: the password "abc" encodes to "YWJj", which padding extends with 28
		    		// spaces to 32 characters; an encoding longer than 32 is sent at full length.
		    		String pwEn = Base64.encodeBytes(pwStr.getBytes());
					Util.Log("[SKCertInstallPage.onCertHandler] 1-4");	
		    		pwEn = padding(pwEn, 32);
					Util.Log("[SKCertInstallPage.onCertHandler] 2");	
		    		actTemp.sendCommand2GW(GWCommand.SKCertRequest, message+pwEn);
				}
			});
	    	msgDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
		    		dialog.dismiss();
				}
			});
			Util.Log("[SKCertInstallPage.onCertHandler] 3");
	    	msgDialog.show();
	}
	
	/**
	 * Created during field initialisation, so it handles messages on the thread that constructed
	 * the page, and exists only after TemplatePage's constructor returns; clicks reach it later.
	 */
	final Handler onCertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			showCertDialog();
		}
	};
	
	final Handler onPCCertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
		    	AlertDialog.Builder msgDialog = new AlertDialog.Builder(Platform.context);
		    	msgDialog.setTitle("請輸入憑證密碼"); 
		    	final EditText pwd = new EditText(Platform.context);
		    	pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    	pwd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		    	msgDialog.setView(pwd);

		    	// Same layout as the apply request but with code "20"; this dialog is built on
		    	// Platform.context instead of actTemp.
		    	final String message = ((String)Platform.currentAccount.elementAt(1)).trim()+
		    			((String)Platform.currentAccount.elementAt(2)).trim()+
		    			"20";
		    	
		    	msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						actTemp.sendCommand2GW(GWCommand.SKCertPCRequest, message + padding(Base64.encodeBytes(pwd.getText().toString().getBytes()), 32));
					}
				});
		    	msgDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
			    		dialog.dismiss();
					}
				});	    	
		    	msgDialog.show();
		}
	};
	
	/** The gateway's answer to 申請憑證 (0071) and 開放PC下載憑證 (0074): certificate ID(32), message(90), status(1). */
	@Override
	public void onMessage(String result, Vector data) {
		// Only element 1, the text message, is used; it is trimmed and shown through
		// showProgressing with 2.
		actTemp.showProgressing(((String) data.elementAt(1)).trim(), 2);
	}

	/**
	 * Asks for confirmation first; on 確定 both the SubId and Cert parameters are removed and initUI
	 * rebuilds the page on a new content table, so item 1 reads 申請憑證 again.
	 */
	public void deleteCert()
	{
	    	AlertDialog.Builder msgDialog = new AlertDialog.Builder(Platform.context);
	    	msgDialog.setTitle("刪除憑證"); 
	    	msgDialog.setMessage("是否確認刪除憑證?");
	    	msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
		    		dialog.dismiss();
		    		Util.removeParameter(Platform.SubId);
		    		Util.removeParameter("Cert");
		    		initUI();
				}
			});
	    	msgDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
		    		dialog.dismiss();
				}
			});	    	
	    	msgDialog.show();		
	}
	
	/**
	 * Removes every '.' and then right-pads with spaces up to len; a string of len or more is
	 * returned untruncated, so the result can exceed len.
	 */
	public String padding(String str, int len){
		str = str.replace(".","");
		int i=0;
		while(str.length()<len){
			str += " ";
			i++;
		}
		return str;
	}
}
