/*
 * Starts the app and signs the user in. onCreate resets shared Platform state and chooses a login
 * path from configuration: an HTTP account check (tccChckAccount), a typed ID and password dialog
 * (showLoginDialog), or a device-identifier account (loginWithIMEI) that logs in after a delay.
 * The dialog path sends command 0021 through a RequestDispatcher. onMessage then handles the
 * reply: on result 0000 it stores accounts and the certificate and calls login(); otherwise it
 * counts the failure and reopens the dialog. A LOGIN message with an empty message key in
 * procMessage opens StockPortfolioPage and finishes this activity.
 */
package com.weltero.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.net.RequestDispatcher;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.mobilebank.page.MainPage;
import com.weltero.util.Base64;
import com.weltero.util.Util;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Vector;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StockManII extends ActivityTemplate{
	/**
	 * Remember-password flag. It is set when a saved password pre-fills the dialog or the checkbox
	 * is ticked, and onMessage saves TempPwd only while it is true.
	 */
	private boolean isIdRem = false;
	/**
	 * Failed logins counted for the life of this activity; the count is appended to each failure
	 * message and nothing shown resets it.
	 */
	int pwdFailCount = 0;
	/**
	 * Time in milliseconds at which showProgressing last created its progress dialog.
	 */
	long msgOpenStamp=0;
	/**
	 * The login dialog currently shown; the login button and the success handler dismiss it, so it
	 * must be assigned before either can run.
	 */
	AlertDialog lDialog;
	/**
	 * Static handle set in onCreate so anonymous listeners can pass the activity to new
	 * RequestDispatcher instances.
	 */
	public static StockManII _this;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// Clears static login state so a restart of this activity never inherits the previous
    	// session's services or login flag.
    	Platform.isExit = false;
		Platform.isLogin = false;
		RequestDispatcher.tredeService= null;
		RequestDispatcher.quotaService= null;
		// Integer.parseInt throws NumberFormatException if the Refresh-Period setting is missing
		// text or not a whole number, aborting onCreate.
		Platform.RefreshPeriod =Integer.parseInt(Util.getConfig("Refresh-Period"));
		isSyncScreen = false;
		Util.Log("LoginCfg:"+Platform.LoginCfg);
	    Util.Log("Cert="+Util.getParameter("Cert"));

		// Only when SupportPad is "1" may the screen rotate, and a thread policy then logs every
		// StrictMode violation; otherwise the activity is locked to portrait.
		if (Platform.SupportPad.equals("1"))
 		{
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
		      StrictMode.setThreadPolicy(policy);		
		}
		else
 		{
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
 
	    Util.Log("Build.MODEL="+Build.MODEL);
	    Util.Log("Build.VERSION.CODENAME="+Build.VERSION.CODENAME);
	    Util.Log("Build.VERSION.RELEASE="+Build.VERSION.RELEASE);
	    Util.Log("Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
	    Util.Log("Build.VERSION.SDK="+Build.VERSION.SDK);
		
		
		//設定檔搬移
		Util.moveParameterFile();
		//取得技術型交易的預設設定檔
		Util.initTechCfg() ;
		
		// The main content area is emptied and given the logout background before any login path
		// runs; loginWithIMEI later adds its account label here.
		LinearLayout ll = (LinearLayout) findViewById(R.id.main_content);
		if (ll !=null)
		{
			ll.removeAllViews();
			ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.wellabex_appsetting_logout));
		}

		// Runs before _this is set, because it only fills Platform.SubId and the label and needs
		// no dispatcher.
		if (Platform.LoginCfg.equals("Phone"))
		{
			loginWithIMEI(ll);
	    }
		
		_this = this;
		
		// The provider check comes first, so with that provider neither the Dialog nor the Phone
		// configuration is used.
		if (Platform.ServiceProvider.equals("tcc2"))
		{
			tccChckAccount();
		}
		else if (Platform.LoginCfg.equals("Dialog"))
		{
			showLoginDialog();
		}
		else if (Platform.LoginCfg.equals("Phone"))
		{
		    // Phone login needs no user input: the dispatcher is created now and login() is posted
		    // to run 3000 ms later on this thread's looper.
		    reqDisp = new RequestDispatcher(_this);
			Runnable r = new Runnable() {
				public void run() {
					login();
				}
			};
			Handler h = new Handler();
			h.postDelayed(r, 3000);
		}

		// A trade server name starting with "ot" makes the app show a test-host notice on top of
		// whatever login path started.
		if (Platform.TradeServer != null && Platform.TradeServer.indexOf("ot") == 0)
		{
			Util.showDialogMsg(this, "目前使用測試主機", "測試主機:" + Platform.TradeServer);
		}
    }


    
	public void initWidget()
	{
		
    }

	public void loginWithIMEI(LinearLayout ll)
	{
		// read the system serial number through the hidden SystemProperties API
		try
		{
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			String serial = (String) get.invoke(c, "ro.serialno");
		}
		catch (Exception e)
		{
		}

         // Chooses Platform.SubId, the account ID. A non-empty Wi-Fi MAC address other than
         // 02:00:00:00:00:00 wins. Otherwise SDK 9 and later use Build.SERIAL, and older releases
         // use the telephony device ID, falling back to ANDROID_ID when that is null.
         TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
 		WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
 		WifiInfo wifiInf = wifiMan.getConnectionInfo();
 		if (wifiInf != null) {
 			
 			 // That fixed address is treated the same as a missing or empty MAC, so the fallback
 			 // identifiers are used.
 			 if (wifiInf.getMacAddress() == null || wifiInf.getMacAddress().equals("") || wifiInf.getMacAddress().equals("02:00:00:00:00:00"))
 		      {
 				  if (android.os.Build.VERSION.SDK_INT >= 9)
 				  {
 					  String serialNumber = android.os.Build.SERIAL;
 					  Platform.SubId = serialNumber;
 				  }
 				  else 
 				  {
 					  Platform.SubId = mTelephonyMgr.getDeviceId();

 					  if(mTelephonyMgr.getDeviceId() == null){
				            Platform.SubId = android.provider.Settings.Secure.getString(
			                    this.getBaseContext().getContentResolver(), 
			                    android.provider.Settings.Secure.ANDROID_ID);
				      }					      
 				  }
 		      }
 			 else
 			 {
 				 // Colons are removed, so AA:BB:CC:DD:EE:FF becomes the ID AABBCCDDEEFF.
 				 Platform.SubId = wifiInf.getMacAddress().replaceAll(":", "");
 			 }
	      }
 		else
 		{
 			  if (android.os.Build.VERSION.SDK_INT >= 9)
			  {
				  String serialNumber = android.os.Build.SERIAL;
				  Platform.SubId = serialNumber;
			  }
			  else 
			  {
				  Platform.SubId = mTelephonyMgr.getDeviceId();

				  if(mTelephonyMgr.getDeviceId() == null){
			            Platform.SubId = android.provider.Settings.Secure.getString(
		                    this.getBaseContext().getContentResolver(), 
		                    android.provider.Settings.Secure.ANDROID_ID);
			      }					      
			  }
 			
 		}
		
		TextView phoneView = new TextView(this);
		phoneView.setTextSize(Platform.subTitSize);
		phoneView.setText("登入帳號："+Platform.SubId);
		phoneView.setTextColor(Color.BLACK);
		ll.addView(phoneView);
		ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				
		// For the slimquote service, an HTTP request registers the SubId with the user server. The
		// base URL comes from the weltero.user.server system property, with a default when it is
		// unset. The request is posted to run later on this thread rather than inline.
		if (Platform.Service.equals("slimquote")){
			Runnable r = new Runnable() {
			    public void run() {
					Util.getHtml((System.getProperty("weltero.user.server", "http://users.example") + "/s/chtml/createUser.jsp?sv=" + 
				    		Platform.Service + "&sp=" + Platform.ServiceProvider + "&username=" + Platform.SubId));   	
		        }
			};
			
			Handler h = new Handler();
			h.post(r);			
		}

        
    }


	/**
	 * Builds the ID and password dialog, pre-filled from the saved TempID and TempPwd parameters.
	 */
	public void showLoginDialog(){

		final String tempID = Util.getParameter("TempID");
		final String tempPwd = Util.getParameter("TempPwd");
		
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(this);
		loginDialog.setTitle("請先登入");
		
		LinearLayout ll0 = new LinearLayout(this);
		ll0.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout ll1 = new LinearLayout(this);
		
		TextView tv = new TextView(this);
		tv.setText("身分證號");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize() + 4f);
		
		final EditText id = new EditText(this);
		
		if (tempID != null) 
		{
			String tmp= tempID.trim()	;
			id.setText(tmp);
		} 
		
		id.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		id.setSingleLine();
		
		ll1.addView(tv);
		ll1.addView(id);
		
		ll0.addView(ll1);
		
		LinearLayout ll11 = new LinearLayout(this);
		
		TextView tv1 = new TextView(this);
		tv1.setText("登入密碼");
		tv1.setTextColor(Color.WHITE);
		tv1.setTextSize(tv1.getTextSize() + 4f);	
		
		final EditText pwd = new EditText(this);
		pwd.setSingleLine();
		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		 // A non-empty saved password means it was remembered, so the checkbox starts ticked.
		 if (tempPwd != null && tempPwd.length() > 0) 
		 {

			 pwd.setText(tempPwd);
			 isIdRem = true;
		 }
		
		pwd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		ll11.addView(tv1);
		ll11.addView(pwd);
		
		ll0.addView(ll11);
		
		
		final CheckBox idRemBox = new CheckBox(this);
		idRemBox.setTextColor(Color.BLACK);
		idRemBox.setText("記錄密碼");
		idRemBox.setTextSize(Platform.bodySize);	
		
		idRemBox.setTextColor(Color.WHITE);
		idRemBox.setChecked(isIdRem);
		idRemBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			// Unticking deletes the saved password at once; ticking saves nothing until a later
			// successful login in onMessage.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			  isIdRem = isChecked;
			
			  if (!isIdRem )
			  {
				  Util.setParameter("TempPwd", "");
			  }
			}
			
		});			
		
		// The remember-password checkbox appears only for one configured provider; for others
		// isIdRem still follows whether a saved password was pre-filled.
		if (Util.getConfig("ServiceProvider").equals("masterlink"))
			ll0.addView(idRemBox);
		
		LinearLayout ll12 = new LinearLayout(this);
		ll12.setGravity(Gravity.CENTER);
		
		Button loginBtn = new Button(this);		
		loginBtn.setText("登入");
		// Each button is a quarter of the Platform.w screen width wide.
		loginBtn.setLayoutParams(new LayoutParams(Platform.w/4, LayoutParams.WRAP_CONTENT));
		Button cancelBtn = new Button(this);		
		cancelBtn.setText("取消");
		cancelBtn.setLayoutParams(new LayoutParams(Platform.w/4, LayoutParams.WRAP_CONTENT));
		
		ll12.addView(loginBtn);
		ll12.addView(cancelBtn);		
		
		ll0.addView(ll12);
		
		loginBtn.setOnClickListener(new Button.OnClickListener()
		{
			 @Override
      		public void onClick(View v)
			    {
				
				    // Clears the static services and builds a fresh dispatcher so this attempt
				    // starts a new connection state.
				    RequestDispatcher.tredeService= null;
			        RequestDispatcher.quotaService= null;
					showProgressing();
				    reqDisp= new RequestDispatcher(_this);
                  	// The ID is upper-cased and trimmed, so " a123 " is sent as "A123".
                  	String idStr = id.getText().toString().toUpperCase();
                  	idStr = idStr.trim();
                  	String pwdStr = pwd.getText().toString();

                	InputMethodManager imm = (InputMethodManager)getSystemService(
                  		      INPUT_METHOD_SERVICE);
                  	imm.hideSoftInputFromWindow(
                  			  id.getApplicationWindowToken(), 0);
                  	imm.hideSoftInputFromWindow(pwd.getApplicationWindowToken(), 0);

					
					lDialog.dismiss();
					
					// Passwords of up to 12 characters put the encoded password in a 16-character
					// field. Longer ones send 16 spaces first and then the encoded password padded
					// to 32 characters.
					if (pwdStr.length() <= 12 )
					{
						String pwEn = Base64.encodeBytes(pwdStr.getBytes());
						Util.Log("[StockManII.loginDialog] short password ID:"+idStr);

						int i =pwEn.length();
						
				 		  // Spaces pad the encoded password to at least 16 characters; a longer
				 		  // encoding is left as it is.
				 		  while (pwEn.length() <16)
			 			   {
			 				  pwEn= pwEn +" ";
			 			      i++;
			 			   }
							
						// SubId and SubPwd keep the unpadded values; onMessage later saves them as
						// TempID and TempPwd.
						Platform.SubId = idStr;
						Platform.SubPwd = pwdStr;
						
						i =idStr.length();
				 		  // The ID is padded with spaces to 10 characters, for example "A123" gets
				 		  // six spaces, giving the fixed-width ID field of the 0021 message.
				 		  while (i <10)
			 			   {
			 				  idStr= idStr +" ";
			 			      i++;
			 			   }

				 		  //0021
				 		sendCommand2GW("0021", (idStr+""+pwEn+""));  
						Platform.SubPwdEn = pwEn;
					}
					else
					{
						String pwEn = Base64.encodeBytes(pwdStr.getBytes());
						Util.Log("[StockManII.loginDialog] long password ID:"+idStr);
						
						int i =pwEn.length();
						
				 		  while (pwEn.length() < 32)
			 			   {
			 				  pwEn= pwEn +" ";
			 			      i++;
			 			   }						
							
						Platform.SubId = idStr;
						Platform.SubPwd = pwdStr;
						
						i =idStr.length();
				 		  while (i <10)
			 			   {
			 				  idStr= idStr +" ";
			 			      i++;
			 			   }

				 		  //0021
				 		sendCommand2GW("0021", (idStr+""+"                "+pwEn));  
						Platform.SubPwdEn = pwEn;
					}

		    }
		});
		
		cancelBtn.setOnClickListener(new Button.OnClickListener()
		{
	       @Override
		    public void onClick(View v)
		    {
	    	   exitApp();
			 }
		});
		
		
		// For one configured provider, an extra button signs in with the fixed trial account
		// through the short-password message layout.
		if (Platform.ServiceProvider.equals("skis"))
		{
			Button testAccount = new Button(this);
	 		testAccount.setText("立即試用");
	 		ll12.addView(testAccount,new LayoutParams(Platform.w/4, LayoutParams.WRAP_CONTENT));
	
		 		testAccount.setOnClickListener(new Button.OnClickListener()
				{
		             	 public void onClick(View v)
		             	{

		             		reqDisp =new RequestDispatcher(_this);
		             		LinearLayout ll = (LinearLayout) findViewById(R.id.main_content);
		             		
		             		String idStr ="A000000001";
		             		String pwdStr = "TRIAL_PWD";
		             		
		             		String pwEn = Base64.encodeBytes(pwdStr.getBytes());
		             		Util.Log("[StockManII.loginDialog] short password ID:"+idStr);

		             				 		 
							int i =pwEn.length();
							
					 		  while (pwEn.length() <16)
				 			   {
				 				  pwEn= pwEn +" ";
				 			      i++;
				 			   }
								
							// The fixed trial ID matters later: onMessage does not save it as
							// TempID, and after success it replaces SubId through loginWithIMEI
							// before login().
							Platform.SubId = idStr;
							Platform.SubPwd = pwdStr;
							
					 		i =idStr.length();
					 		while (i <10)
				 			   {
				 				  idStr= idStr +" ";
				 			      i++;
				 			   }

		                 	//0021
		                 	sendCommand2GW("0021", idStr+""+pwEn+"");
		            	 }
		         });

			}
		          
		
		loginDialog.setView(ll0);

		// The created dialog is kept in lDialog so the button handlers and onMessage can dismiss
		// it.
		lDialog=loginDialog.create();
		
	    lDialog.show();	
	}
	
	/**
	 * Takes the text after the first colon in each of the first two semicolon-separated parts. For
	 * "c:X;m:" that gives cmdKey "X" and an empty msgKey. A part with no colon is kept whole,
	 * because indexOf returns -1 and the substring starts at 0.
	 */
	public void procMessage( String respMsg )
	{
       	String cmdKey="";
      	String msgKey="";
      	String[] msgArr = respMsg.split(";");
		
		if (msgArr.length >=2)
		{
			cmdKey =msgArr[0];
			msgKey =msgArr[1];
			
           	cmdKey=cmdKey.substring(cmdKey.indexOf(":")+1);
			msgKey=msgKey.substring(msgKey.indexOf(":")+1);
            Util.Log("[StockMan.onMessage] "+"cmdKey:"+cmdKey+" msgKey:"+msgKey+"-");
				
			// A LOGIN command with an empty message counts as success: the portfolio page opens on
			// the first watchlist, the progress dialog closes and this activity finishes.
			if (cmdKey.equals(MessageCommands.LOGIN) && msgKey.length() ==0 )
			{
				//login success
			   	Intent pPage =new Intent(Platform.context, StockPortfolioPage.class);
			   	
			   	mainPortfolioBundle = new Bundle();
			    mainPortfolioBundle.putString("portfolioName", "自選一");
			    pPage.putExtras(mainPortfolioBundle);
			   	
	             startActivity(pPage);

               closeProgressing();
            	finish();
			}
		}
	}
	
   /**
    * Handles the reply to command 0021. Result "0000" means success. Element 0 of the data carries
    * the failure text and element 1 the customer name, and each element from index 5 on is an
    * account vector of type then ID.
    */
   public void onMessage(String result, Vector data)
    {
    	super.onMessage(result, data);

        closeProgressing();

    	if (result.equals("0000"))
    	{
    	    Platform.isLogin = true;

    		// The fixed trial ID is never saved, so the dialog keeps pre-filling the user's own
    		// ID.
    		if (!Platform.SubId.equals("A000000001"))
    	    Util.setParameter("TempID", Platform.SubId);
    		
    		if (isIdRem) 
		     Util.setParameter("TempPwd", Platform.SubPwd);
    		
      	    //掃描所有的帳號資訊並予以儲存,若類別是 "S" 或 "F" 找出最優先的預設帳號
    	   for(int i =5; i <data.size(); i++)
    	   {
    		   //證券帳號
    		   String secId = (String) ((Vector)data.elementAt(i)).elementAt(1);
    		   // For type "S" accounts the ID is cut to its first four characters and written back
    		   // into the vector, so "98765432" is stored as "9876". The first such account
    		   // becomes currentAccount if none is set.
    		   if ( ((String) ((Vector)data.elementAt(i)).elementAt(0)).equals("S"))
         	   {
    			  Util.Log("[StockManII.onMessage]"+((Vector) data.elementAt(i)).elementAt(1));
    	          //如果是證券戶把第二個元素的內容只取前四碼
    	          if (secId.length()>4)
    	        	  secId =secId.substring(0,4);
    	          ((Vector)data.elementAt(i)).setElementAt(secId,1);
    			  
    			  if (Platform.currentAccount == null)
      		            Platform.currentAccount = (Vector) data.elementAt(i);
      	     }
    		   // The first type "F" account becomes currentFOAccount unless one is already set;
    		   // every account from index 5 on is added to AccountList whatever its type.
    		   if (Platform.currentFOAccount == null && (((String) ((Vector)data.elementAt(i)).elementAt(0)).equals("F")))
        	   {
      	        Util.Log("[StockManII.onMessage]"+((Vector) data.elementAt(i)).elementAt(1));
      	        Platform.currentFOAccount = (Vector) data.elementAt(i);
        	  }
    		   
    		   Platform.AccountList.add(data.elementAt(i));
        	 
        	}
    		   
    	   String chName =(String) data.elementAt(1);
    	   chName =chName.trim();
			 
			String welcomeMsg = "歡迎使用本看盤系統"; 
		    // A blank name leaves the plain welcome text; otherwise the name and a comma come
		    // first.
		    if (chName.length() > 0)
		     welcomeMsg = chName +", " + welcomeMsg; 
		    
		    
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(this);    		
			msgDialog.setTitle("登入成功");
			msgDialog.setMessage(welcomeMsg);
			msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	lDialog.dismiss();		
			    	

 					// On confirmation, a certificate saved under the user's ID replaces the
 					// current Cert parameter and Platform.Cert before login() runs.
 					String oldCert = Util.getParameter("Cert");

					if (oldCert == null || oldCert.length() ==0)
					{}
					else
					{
					}
					 
					Util.Log("Reload Cert for "+Platform.SubId);
					if (Util.getParameter(Platform.SubId) != null)
					{
						Util.setParameter("Cert",Util.getParameter(Platform.SubId));
						Platform.Cert = Util.getParameter(Platform.SubId);
					}
					
				    Util.Log("Cert="+Platform.Cert);
				    
				    // After a trial login, SubId is reset from the device identifiers so the later
				    // login() uses the device account rather than the trial ID.
				    if (Platform.SubId.equals("A000000001"))
				    {
						LinearLayout ll = (LinearLayout) findViewById(R.id.main_content);
				    	loginWithIMEI(ll);
				    }
				    
				    login();
			    }
			});
			msgDialog.show();
			// Runs as soon as the dialog is shown, before the user confirms, so Platform.Cert
			// first holds the previously saved Cert.
			Platform.Cert = Util.getParameter("Cert");
			String x = Platform.Cert;
    	}
    	 else
    	  {
    	    	 pwdFailCount++;
         		AlertDialog.Builder msgDialog = new AlertDialog.Builder(this);      		
         		msgDialog.setTitle("登入失敗");
         		String msg = "";
         		if (data != null && data.size()> 0)
         			msg = (String) data.elementAt(0);
         		// The attempt count is appended unless the server text contains the word for
         		// locked; for example, a third failure gives "<text>(3)".
         		if (msg.indexOf("鎖定") == -1)
         		  msg += "("+pwdFailCount+")";
         		msgDialog.setMessage(msg);
         		
         		msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
         		    public void onClick(DialogInterface dialog, int whichButton) {
         		    	// Confirming a failure builds a new login dialog and assigns it to
         		    	// lDialog.
         		    	showLoginDialog();	
         		    }
         		});
         		msgDialog.show();
	      }
   }
   
   /** Get-Uid-Url; the setting weltero.uid.server replaces its scheme, host and port. */
   private static String getUidUrl() {
	   String url = Util.getConfig("Get-Uid-Url");
	   String server = System.getProperty("weltero.uid.server");
	   return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
   }

   /**
    * Asks the uid server who the user is and acts on the reply. Operator "tcc" with a subscription
    * or a used trial logs in; a trial status of "none" offers a trial; any other status shows a
    * subscribe prompt. Any other operator gets an exit dialog, and any exception calls
    * networkError().
    */
   public void tccChckAccount ()   
   { 
	   DefaultHttpClient client= new DefaultHttpClient();
	   try {
		  // Wi-Fi is turned off if it is on before the request is made, so the request cannot go
		  // over Wi-Fi.
		  WifiManager wifiManager= (WifiManager)getSystemService(Context.WIFI_SERVICE);
		  if(wifiManager.isWifiEnabled())
		  {
			wifiManager.setWifiEnabled(false);
		  }	
		  
		  URI uri= new URI(getUidUrl());; 
		  HttpGet method = new HttpGet(uri);  		  
		  org.apache.http.HttpResponse res= client.execute(method);
		  InputStream stream= res.getEntity().getContent();
		  // Only one read of at most 1024 bytes is taken, so the fields must appear in that first
		  // chunk.
		  byte[] data=new byte[1024];
		  stream.read(data);
		  String result =new String (data);
		  stream.close();
		  Util.Log(result);
		  
		  // Each value starts two characters after the end of its key name (op +4, uid +5,
		  // subscribed +12, trialStatus +13) and ends before the next "<". A missing key throws
		  // and leads to networkError().
		  String op =result.substring(result.indexOf("op")+4, result.indexOf("<",result.indexOf("op")+2));
		  String uid =result.substring(result.indexOf("uid")+5, result.indexOf("<",result.indexOf("uid")+2));
		  String subscribed =result.substring(result.indexOf("subscribed")+12, result.indexOf("<",result.indexOf("subscribed")+2));
		  String trialStatus ="";
		 
		  Util.Log("Check Account OP:"+op);
		  Util.Log("Check Account uid:"+uid);
		  Util.Log("Check Account subscribed:"+subscribed);
		  Util.Log("Check Account trialStatus:"+trialStatus);
		  
		  // The uid from the server becomes the account ID for every branch below.
		  Platform.SubId =uid;
		  
		  if (op.equals("tcc"))
		  {
			  trialStatus =result.substring(result.indexOf("trialStatus")+13, result.indexOf("<",result.indexOf("trialStatus")+2));
			  //有開通 
			  if (subscribed.equals("true"))
			  {
				Platform.isLogin = true;
				reqDisp = new RequestDispatcher(this);
					
				// The calling thread pauses for two seconds before the progress dialog closes and
				// login() runs.
				Thread.sleep(2000);	
		      	closeProgressing();     	
				login(); 
			  }
			  else 
			  {
				if (trialStatus.equals("trialed"))
				{
					Platform.isLogin = true;
					reqDisp = new RequestDispatcher(this);
						
					Thread.sleep(2000);	
			      	closeProgressing();     	
					login(); 
				}
				else if (trialStatus.equals("none"))
				{
					AlertDialog.Builder trialDialog = new AlertDialog.Builder(this);    		
					trialDialog.setTitle("免費試用股市達人");
			
					LinearLayout ll = new LinearLayout(this);
					
					TextView tv = new TextView(this);
					String info ="歡迎體驗股市達人Android版！本程式提供證券、期貨及選擇權即時報價、走勢圖、技術分析、新聞等資訊。\n\n" +
							"您可使用本服務完整功能15天，僅需負擔網路數據傳輸費，無需另付月租費。當您試用期滿，登入時系統會詢問您是否續訂本服務。\n\n" +
							"貼心提醒：免費試用15天計算方式為自第一次開啟程式當日起算，至第15天當日晚上24時為止。\n";

					tv.setText(info);
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(tv.getTextSize() + 4f);
					
					trialDialog.setPositiveButton("同 意 試 用", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {

					        try {
					        	 // The trial is registered by repeating the uid request with the
					        	 // user's uid appended; the client created above is reused, and
					        	 // any failure is only printed, with no login.
					        	 URI uri= new URI(getUidUrl()+"&trialUserId="+uid);; 
								  HttpGet method = new HttpGet(uri);  		  
								  org.apache.http.HttpResponse res= client.execute(method);
								  InputStream stream= res.getEntity().getContent();
								  byte[] data=new byte[1024];
								  stream.read(data);
								  String result =new String (data);
								  Util.Log(result);
								  
								  Platform.isLogin = true;
								  trialLogin();							
								  
							} catch (Exception e) {
								e.printStackTrace();
							}
					    }
					});			
					
					trialDialog.setNegativeButton("離開", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) { 
					    	exitAppWOAsk();
					    }

				     
					});
		
					//設定scrollview
					ScrollView sView = new ScrollView(this);
					ll.addView(tv);
					sView.addView(ll);
					trialDialog.setView(sView);
					trialDialog.show();
				}
				else 
				{
					AlertDialog.Builder trialDialog = new AlertDialog.Builder(this);   		
					trialDialog.setTitle("未訂閱/已取消訂閱/試用到期");

			
					LinearLayout ll = new LinearLayout(this);
					
					TextView tv = new TextView(this);
					String info ="您可能尚未訂閱或已經取消訂閱「股市達人」或者試用到期。若想要繼續使用，" +
							"請選取下方「正式版」訂閱本服務(不需重新下載本程式)。";

					tv.setText(info);
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(tv.getTextSize() + 4f);
				 	

					
					trialDialog.setPositiveButton("正式版", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
							try {		        
								// Opens the intro URL in a browser and finishes this activity so
								// the user can subscribe.
								Intent j = new Intent( );
								j.setAction( "android.intent.action.VIEW" );
				                j.addCategory(Intent.CATEGORY_BROWSABLE);
								j.setData(Uri.parse(Util.getConfig("Wap-Intro-Url")));      
								startActivity(j);
								finish();
							 }catch( Exception e ){       	
								e.printStackTrace();
							 }	
					    }
					});			
					
					trialDialog.setNegativeButton("離開", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) { 
					    	exitAppWOAsk();
					    }
				     
					});
		
					//設定scrollview
					ScrollView sView = new ScrollView(this);
					ll.addView(tv);
					sView.addView(ll);
					trialDialog.setView(sView);
					trialDialog.show();
				}	
			  }
		  }	  
		  else
		  {
			  // The operator check failed, so the user is told this provider's subscribers only
			  // and the app is closed through exitDialog.
			  exitDialog(this,"使用者認證失敗,您必須為台灣大哥大用戶");
			  closeProgressing();
		  }
		  
	     }catch (Exception e)
	     {
	    	 e.printStackTrace();
	    	 networkError();
	     }
	    
	}
    
   /**
    * Starts a trial session: marks the user logged in and builds a new dispatcher before login(),
    * the same steps as the subscribed path.
    */
   public void trialLogin()
   {
	 Platform.isLogin = true;
	 reqDisp = new RequestDispatcher(this);
	 login();  	
   }

   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
   {
 	  Util.Log("[ActivityTempalte.onKeyDown] keyCode:"+keyCode);
 	  // Back and Home both ask to exit. With no parent activity the key is consumed by returning
 	  // false; inside a parent the event also goes on to the superclass.
 	  if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
 	  {
 		    if ( getParent() == null  )
 		    {
			    exitApp();
			    return false;
 		    }
 		    else
        {
		     exitApp();
        }
 	  }

 	  return super.onKeyDown(keyCode, event);
	}
   /**
    * The dialog is created inside a Runnable posted to a Handler on the calling thread, and only
    * when none exists yet. A dialog that was not closed through closeProgressing therefore blocks
    * new ones.
    */
   public void showProgressing(final String msg)
	{
		Runnable r = new Runnable() {
		    public void run() {
				try
		    	 {
		    		 Util.Log("[MsgDialog.showProgressing] ");
		    		 if (dialog == null)
		    		 {
		    		   dialog = ProgressDialog.show(Platform.context,
							          "", 
							           msg, 
							           true);
		    		   msgOpenStamp = System.currentTimeMillis();
		    		 }

		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        	
		        	try
		        	{
		        	  // If showing failed, a looper is prepared for this thread and the dialog is
		        	  // tried once more; a second failure is ignored.
		        	  Looper.prepare();
					  dialog = ProgressDialog.show(Platform.context,
									     "", 
								         msg, 
								         true);
					  msgOpenStamp = System.currentTimeMillis();
		        	 }catch (Exception ee)
		        	 {
		        		 
		        	 }
		        }
			  }
		};
		
		Util.Log("[ActivityTempalte.showProgressng] "+System.currentTimeMillis());					
		try
		{
		  // new Handler() throws on a thread without a looper; the fallback prepares one, posts
		  // the Runnable and runs Looper.loop(), which blocks that thread while the loop runs.
		  Handler h = new Handler();
		  h.post(r);			
		}catch (Exception e)
   	    {
   		  e.printStackTrace();
   		  try
   		  {
            Looper.prepare();
            Handler h = new Handler();
	        h.post(r);	
	        Looper.loop();
   		  }catch (Exception ee)
   		  {
   			  ee.printStackTrace();
   		  }
   	    }
	}
		
    public void closeProgressing()
	{
		Util.Log("[MsgDialog.closeProgressing]");
	  
		try { 
		  // Only a dialog that is showing is cancelled and released; a hidden one keeps the field
		  // set, so showProgressing will not create another.
		  if (dialog !=null && dialog.isShowing())
		  {
			 Util.Log("[MsgDialog.closeProgressing]1");
		     dialog.cancel();
	         // Setting dialog to null lets the next showProgressing call create a new progress
	         // dialog.
	         dialog = null;
	     	 Util.Log("[MsgDialog.closeProgressing]2");
		  }
		 }catch (Exception e)
		 {
	       e.printStackTrace();
		 }
	}
}
