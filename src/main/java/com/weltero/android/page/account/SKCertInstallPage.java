/*
 * Builds a certificate menu into the control panel's content body and runs the certificate actions
 * chosen from it. The constructor registers the page as the trade-service listener and then calls
 * initUI, which builds two lists. The first row of the first list reads either apply or delete,
 * depending on whether a SUB_ID parameter is stored. Applying opens a password dialog whose result
 * is encoded, padded and sent as SKCertRequest. Deleting clears the stored parameters and
 * Profile.CERT and then rebuilds the UI; the listener callbacks do nothing.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltero.android.ControlPanelConfig;
import com.weltero.android.ControlPanelInterface;
import com.weltero.android.Profile;
import com.weltero.android.net.TradeService;
import com.weltero.android.net.TradeServiceCommands;
import com.weltero.android.net.TradeServiceOnMessageListener;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.util.Base64;
import com.weltero.util.Utility;

import java.util.Vector;

import org.json.JSONObject;

public class SKCertInstallPage implements TradeServiceOnMessageListener {

	/**
	 * Built on the constructing thread, so a posted message runs showCertDialog later on that
	 * thread's looper instead of inside the list's click callback.
	 */
	final Handler onCertHandler = new Handler() {
		public void handleMessage(Message msg) {
			showCertDialog();
		}
	};
	
	/**
	 * Reached from the second menu row only when SUB_ID is stored; it shows a password dialog like
	 * showCertDialog, but with the suffix "20" instead of "1".
	 */
	final Handler onPCCertHandler = new Handler() {
		public void handleMessage(Message msg) {
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
			msgDialog.setTitle("請輸入憑證密碼");
			
			final EditText pwd = new EditText(context);  
			pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			msgDialog.setView(pwd);
			// Requires Profile.CURRENT_ACCOUNT to hold strings at indexes 1 and 2; elementAt
			// throws otherwise.
			String idData = ((String) Profile.CURRENT_ACCOUNT.elementAt(1)).trim()+((String) Profile.CURRENT_ACCOUNT.elementAt(2)).trim();
			final String message = idData + "20";		
						
			msgDialog.setPositiveButton("確定",	new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			msgDialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			msgDialog.show();
		}
	};
	
	/**
	 * Shows the apply dialog; the request goes out only from the confirm button, after the user
	 * has typed a password.
	 */
	private void showCertDialog(){
		Utility.Log("[SKCertInstallPage.onCertHandler] ");			
		AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
		msgDialog.setTitle("申請憑證 ，請輸入憑證密碼");
		final EditText pwd = new EditText(context);  
		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		msgDialog.setView(pwd);
		// The request prefix is trimmed account fields 1 and 2 followed by "1"; it is final so the
		// click listener can read it.
		String idData = ((String) Profile.CURRENT_ACCOUNT.elementAt(1)).trim()+((String) Profile.CURRENT_ACCOUNT.elementAt(2)).trim();
		final String message = idData + "1";		
		Utility.Log("[SKCertInstallPage.onCertHandler] 1");					
		msgDialog.setPositiveButton("確定",	new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Utility.Log("[SKCertInstallPage.onCertHandler] 1-1");	
				dialog.dismiss();
				Utility.Log("[SKCertInstallPage.onCertHandler] 1-2");		
				String pwStr= pwd.getText().toString();
				Utility.Log("[SKCertInstallPage.onCertHandler] 1-3");		
				// The password bytes use the platform default charset before Base64 encoding.
				String pwEn = Base64.encodeBytes(pwStr.getBytes());
				Utility.Log("[SKCertInstallPage.onCertHandler] 1-4");
				// Fixes the encoded password at 32 characters; for example "abc" encodes to
				// "YWJj", which gets 28 trailing spaces.
				pwEn = padding(pwEn, 32);
				Utility.Log("[SKCertInstallPage.onCertHandler] 2");	
				// The payload is the prefix with the 32-character password field directly after
				// it.
				tradeService.sendCommand(TradeServiceCommands.SKCertRequest, message + pwEn);
			}
		});
		msgDialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});			
		Utility.Log("[SKCertInstallPage.onCertHandler] 3");	
		msgDialog.show();
	}
	
	public Context context;
	public TradeService tradeService;
	public ControlPanelInterface ctrlView;
	public ImageListView list;
	
	/**
	 * The order matters: the listener is registered before initUI, and initUI needs context and
	 * ctrlView already set.
	 */
	public SKCertInstallPage(ControlPanelInterface view) {				
		Profile.CURRENT_PAGE = "SKCertInstallPage";
		ctrlView = view;
		context = view.getContext();
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);
		initUI();
	}

	public void initUI() {
		ctrlView.setContentViewType(0);
		// Menu Title
		String title = "憑證作業";
		ctrlView.setMenuTitle(title);
		
		ImageButton2.setDefaultWidth(60);
		
		list = new ImageListView(context);
		list.setTag("SKCertInstallPage");
		list.setPageType(0);
		String[] itemStr = { "憑證作業", "申請憑證", "開放PC下載憑證"};
		// A stored SUB_ID turns the first action from apply into delete; the click handler checks
		// the same parameter again at tap time.
		if(Utility.getParameter(context, Profile.SUB_ID)!=null) itemStr[1] = "刪除憑證"; 
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				Utility.Log("[AccountQueryPage.onItemClick] position:" + position);	// position = 0 is title.
				// Position 0 is the title row, so rows 1 and 2 map to cases 0 and 1; a tap on the
				// title gives -1 and matches no case.
				switch(position-1){
				case 0:	//申請憑證刪除
					if(Utility.getParameter(context, Profile.SUB_ID)!=null) deleteCert();
					else{
						Message msg = onCertHandler.obtainMessage();
						onCertHandler.sendMessage(msg);
					}					
					break;
				case 1:
					// Opening PC download needs a stored SUB_ID; without one a notice is shown
					// through showProgressing with the argument 5.
					if(Utility.getParameter(context, Profile.SUB_ID)==null) ctrlView.showProgressing("尚未匯入憑證", 5);
					else{
						Message msg = onPCCertHandler.obtainMessage();
						onPCCertHandler.sendMessage(msg);
					}					
					break;
				}
			}
		});
		list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
		list.setPadding(10, 0, 10, 10);
		list.setTexts(itemStr);
		
		// The second list shows the fixed rows in itemStr1.
		ImageListView list1 = new ImageListView(context);
		list1.setPageType(0);
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				Utility.Log("[AccountQueryPage.onItemClick] position:" + position);	// position = 0 is title.
				switch(position-1){
				case 0:	//憑證資訊
					
					break;
				}
			}
		});
		list1.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
		list1.setPadding(10, 0, 10, 10);
		String[] itemStr1 = { "憑證資訊", "沒有憑證"};			
		list1.setTexts(itemStr1);
		
		Utility.Log("[SKCertInstallPage]"+Utility.getParameter(context, Profile.SUB_ID));
		Utility.getParameter(context, Profile.SUB_ID);
			
		LinearLayout nameTable = (LinearLayout) ctrlView.getContentBody();
		nameTable.setBackgroundColor(Color.WHITE);				
		LinearLayout temp = new LinearLayout(context);
		temp.setOrientation(LinearLayout.VERTICAL);		
		
		int w;
		// The lists are added only when there is a current account; each gets 56 pixels of height
		// per text, so three items give 168.
		if(Profile.CURRENT_ACCOUNT!=null){  	
			w =  ControlPanelConfig.CONTENT_WIDTH;
			// On a pad, the width comes from the cloud width less 20.
			if(ControlPanelConfig.IS_PAD) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH - 20;

			temp.addView(list, w, 56 * itemStr.length);
			temp.addView(list1, w, 56 * itemStr1.length);
		}
		nameTable.addView(temp);
	}

	/**
	 * Asks for confirmation first; cancelling only dismisses the dialog.
	 */
	public void deleteCert(){
		AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
		msgDialog.setTitle("刪除憑證");					
		msgDialog.setMessage("是否確認刪除憑證?");			
		msgDialog.setPositiveButton("確定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();  
				// Both stored parameters and the in-memory certificate are cleared before initUI,
				// so the rebuilt menu shows the apply action.
				Utility.removeParameter(context, Profile.SUB_ID);
				Utility.removeParameter(context, "Cert");
				Profile.CERT = null;
				initUI();
			}
		});
		msgDialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		msgDialog.show();	
	}
	
	/**
	 * Strips every "." and then appends spaces until the length reaches len; longer input is
	 * returned without truncation.
	 */
	public String padding(String source, int len) {
		source = source.replace(".", "");
		for (int i = 0; source.length() < len; i++) {
			source += " ";
		}
		return source;
	}
	
	/**
	 * All three callbacks are empty, so replies to SKCertRequest do not update this page.
	 */
	public void onLogin(String cmd, Vector data) {

	}

	public void onMessage(String cmd, JSONObject data) {

	}
	
	@Override
	public void onMessage(String cmd, Vector data) {
		
	}
}
