/*
 * Builds a vertical panel for a transaction's one-time password. The first row holds two picture
 * buttons that choose chip-card mode (8 digits) or SMS mode (5 digits). The second row holds the
 * password field and a resend button shown only in SMS mode, and the third block holds a
 * server-fetched image code with its input. The panel shares a TranDataBase with the caller: SMS
 * mode reads its phone list and accounts to request a password, and stores the chosen phone's
 * prefix in m_strGidVerFormCard, which getFinalOTP puts before the typed password.
 */
package com.weltero.mobilebank.fcb.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltero.android.ui.PicButton;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranDataBase;
import com.weltero.mobilebank.page.MainPage;
import com.weltero.util.Base64;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.json.JSONObject;

public class OTP extends LinearLayout {

	/**
	 * Host page: it serves as the Context, gives the page width used for sizing, and holds the
	 * static card and SMS status flags that the buttons check.
	 */
	private MainPage mPage;
	/**
	 * Shared with the caller; the phones and accounts are read from it, and the selected phone
	 * prefix is written to it.
	 */
	private TranDataBase TranData;
	private ImageButton pic;

	private LinearLayout temp3;

	private int inputOTPErrorCount = 0;

	public static int Height = 150;

	// 112105: 晶片金融卡隨機密碼, 112106: 簡訊隨機密碼
	private int getOTPType = 112105;

	private EditText otpView;
	private EditText picotpView;

	public OTP(MainPage mPage, TranDataBase TranData) {
		super(mPage);
		setOrientation(LinearLayout.VERTICAL);
		this.mPage = mPage;
		this.TranData = TranData;
		initOBJ();
	}
	
	/**
	 * Adds three rows in order: mode buttons, then the password field with the resend button, then
	 * the image code block. The touch listeners use otpView, which is assigned later in this
	 * method but before any touch can arrive.
	 */
	private void initOBJ() {
    	
    	PicButton.setDefaultWidth(mPage.width/2-Util.multiplyWithDensity(20));
    	PicButton.setDefaultHeight(Util.multiplyWithDensity(70));
    	final PicButton cardOTP = new PicButton(mPage);
    	final PicButton smsOTP = new PicButton(mPage);
    	final Button getPhone = new Button(mPage);
    	
    	LinearLayout temp1 = new LinearLayout(mPage);
    	temp1.setOrientation(LinearLayout.HORIZONTAL);
    	temp1.setGravity(Gravity.CENTER);
    	
    	cardOTP.setImages(Configuration.OTPButtonImage[0], 
				Configuration.OTPButtonImage[1]);
    	
    	// Starts in card mode with the resend button hidden; INVISIBLE keeps its space until card
    	// mode sets it to GONE.
    	getPhone.setVisibility(View.INVISIBLE);
    	cardOTP.ChangePic("DOWN");
    	
    	cardOTP.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				
				// Switches to card mode only when MainPage.CARD_NUMBER is not "0" and CARD_LOCKED
				// is not "1". Otherwise the matching message is shown, and the not-applied message
				// wins when both apply. Returning false lets the button still handle the touch
				// itself.
				if(event.getAction()==MotionEvent.ACTION_UP && !"0".equals(MainPage.CARD_NUMBER) && !"1".equals(MainPage.CARD_LOCKED)){
					
					getOTPType = 112105;
					cardOTP.ChangePic("DOWN");
					smsOTP.ChangePic("UP");
					getPhone.setVisibility(View.GONE);
					otpView.setHint("請輸入晶片金融卡隨機密碼");
					// Clearing the text keeps a code typed for the other mode from carrying over;
					// the length cap then becomes 8.
					otpView.setText("");
					otpView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
					
				} else if (event.getAction()==MotionEvent.ACTION_UP && "0".equals(MainPage.CARD_NUMBER)) {
					
						Util.showMsgConfirm(mPage,"您尚未申請晶片金融卡隨機密碼，請洽營業單位辦理或上網至本行全球資訊網「網路e櫃檯」使用您的晶片金融卡申請隨機密碼。");
					
				} else if (event.getAction()==MotionEvent.ACTION_UP && "1".equals(MainPage.CARD_LOCKED)) {
					
					Util.showMsgConfirm(mPage,"您的晶片金融卡隨機密碼已鎖住，請洽營業單位辦理。");
				}
				
				return false;
			}
    	});
    	temp1.addView(cardOTP);
    	
    	smsOTP.setImages(Configuration.OTPButtonImage[2], 
				Configuration.OTPButtonImage[3]);
    	smsOTP.setFocusableInTouchMode(true);
    	smsOTP.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				// Same rule as the card button, checked against OTP_NUMBER and OTP_LOCKED;
				// entering SMS mode opens the phone picker at once.
				if(event.getAction()==MotionEvent.ACTION_UP && !"0".equals(MainPage.OTP_NUMBER) && !"1".equals(MainPage.OTP_LOCKED)){
					
					getOTPType = 112106;
					cardOTP.ChangePic("UP");
					smsOTP.ChangePic("DOWN");
					getPhone.setVisibility(View.VISIBLE);
					otpView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
					otpView.setHint("請輸入簡訊隨機密碼");
					otpView.setText("");
					selectPhoneNumber();
					
				} else if (event.getAction()==MotionEvent.ACTION_UP && "0".equals(MainPage.OTP_NUMBER)) {
					
						Util.showMsgConfirm(mPage,"您尚未申請簡訊隨機密碼，請洽營業單位辦理或上網至本行全球資訊網「網路e櫃檯」使用您的晶片金融卡申請隨機密碼。");
						
				} else if (event.getAction()==MotionEvent.ACTION_UP && "1".equals(MainPage.OTP_LOCKED)) {
					
					Util.showMsgConfirm(mPage,"您的簡訊隨機密碼已鎖住，請洽營業單位辦理。");
				}
				return false;
			}
		});
    	temp1.addView(smsOTP);
    	
    	addView(temp1);
    	
    	LinearLayout temp2 = new LinearLayout(mPage);
    	temp2.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	temp2.setOrientation(LinearLayout.HORIZONTAL);
    	
    	otpView = new EditText(mPage);
    	// Takes two thirds of the page width less 30 px; the resend button takes the other third.
    	otpView.setLayoutParams(new LinearLayout.LayoutParams((mPage.width-30)*2/3,
    			LayoutParams.WRAP_CONTENT));
    	otpView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    	otpView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
    	otpView.setHint("請輸入晶片金融卡隨機密碼");
    	otpView.setHorizontallyScrolling(false);
    	otpView.setOnFocusChangeListener(new OnFocusChangeListener(){
    		public void onFocusChange(View v, boolean hasFocus){
    			
    			Util.Log("onFocusChange="+hasFocus);
    			// Hides the soft keyboard once the field loses focus.
    			if(!hasFocus)
    			{
    				InputMethodManager imm =(InputMethodManager)mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(otpView.getWindowToken(), 0);
    			}
    		}
    	});
    	otpView.setOnFocusChangeListener(new OnFocusChangeListener(){
    		public void onFocusChange(View v, boolean hasFocus){
    			
    			Util.Log("onFocusChange="+hasFocus);
    			if(!hasFocus)
    			{
    				InputMethodManager imm =(InputMethodManager)mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(otpView.getWindowToken(), 0);
    			}
    		}
    	});

    	temp2.addView(otpView);
    	getPhone.setTextColor(Color.BLACK);
    	getPhone.setText("重取密碼");
    	getPhone.setWidth((mPage.width-30)/3);
    	
    	// Lets the user pick a phone again, which sends a new SMS request.
    	getPhone.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			
				selectPhoneNumber();
			}
		});
    	temp2.addView(getPhone);
    	
    	addView(temp2);
    	
    	
    	temp3 = new LinearLayout(mPage);
    	temp3.setOrientation(LinearLayout.VERTICAL);    	
    	// Made here so picotpView is non-null even if loadOTPImage fails before creating its own
    	// field.
    	picotpView = new EditText(mPage);
    	loadOTPImage(temp3);
    	addView(temp3);
	}
	
	/**
	 * Fetches the image code from Configuration.getpicOTP. The reply is JSON whose "Result" string
	 * holds more JSON with rt and msg. When rt is "0000", msg is the Base64 image; any other rt
	 * shows msg and returns without an input field. A null reply skips the image but still adds
	 * the field, and any exception is logged and ends the method.
	 */
	public void loadOTPImage(LinearLayout temp3) {
		try{
			
			inputOTPErrorCount=0;
			// Clearing first means a reload replaces the old image and field instead of stacking
			// them.
			temp3.removeAllViews();
			String url = Configuration.getpicOTP;
			String result = Util.getHtml(url);
			if(result!=null){
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				String rt = resObj.getString("rt");	
				String msg = resObj.getString("msg");
				if(!rt.equals("0000")){
					Util.showMsgConfirm(mPage,msg);
					return;
				}
				
				byte[] myByteArray = Base64.decode(msg);
				Util.Log("myByteArray)="+myByteArray.length);
				
				// createFromStream gives null for bytes it cannot decode, and that case only
				// writes a log below.
				Drawable d = Drawable.createFromStream(new ByteArrayInputStream(Base64.decode(msg)), "src");
				
				pic  = new ImageButton(mPage);
				pic.setPadding(0, 0, 0, 0);
	            pic.setBackgroundColor(Color.TRANSPARENT);
				pic.setLayoutParams(new LinearLayout.LayoutParams(mPage.width-80,
						Util.multiplyWithDensity(100)));
				Util.Log("width="+mPage.width);
				pic.setAdjustViewBounds(true);
				pic.setMaxWidth(Util.multiplyWithDensity(100));
				pic.setMaxHeight(Util.multiplyWithDensity(80));
				
				if(d!=null&&pic!=null){
					pic.setImageDrawable(d);
					temp3.addView(pic);
				}
				else
					Util.Log("pic Drawable = null");
				
			}
			picotpView = new EditText(mPage);
			picotpView.setLayoutParams(new LinearLayout.LayoutParams(mPage.width-80,
					LayoutParams.WRAP_CONTENT));
			picotpView.setHint("請輸入圖形驗證碼");
			picotpView.setText("");
			temp3.addView(picotpView);		
			picotpView.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus){
					
					Util.Log("onFocusChange="+hasFocus);
					if(!hasFocus)
					{
						InputMethodManager imm =(InputMethodManager)mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(picotpView.getWindowToken(), 0);
					}
				}
			});
			
		}catch (Exception e) {
			Util.Log(e.toString());
		}
	}

	/**
	 * Each m_vecPhone entry is read as a prefix, a "+", then a number: the list shows the number
	 * part, and a pick stores the prefix. For "P+N", "N" is shown and "P" is stored. With no
	 * entries, the dialog offers only Cancel.
	 */
	public void selectPhoneNumber(){
		
		Util.Log("this.TranData.PhoneVec="+TranData.m_vecPhone.size());
		Vector temp = TranData.m_vecPhone;
		final String[] _otpArr = new String[temp.size()];
		temp.copyInto(_otpArr);
		// A second, untouched copy keeps the full entries; both arrays share the same order, so
		// the tapped index fits both.
		final String[] _reotpArr = new String[temp.size()];
		temp.copyInto(_reotpArr);
		
		// 顯示用：去掉 "+" 之前的前綴
		for(int i=0;i<_otpArr.length;i++){
			
			// Without a "+", indexOf gives -1, so substring(0) keeps the whole entry.
			_otpArr[i] = _otpArr[i].substring(_otpArr[i].indexOf("+")+1);
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇手機號碼");
		builder.setItems(_otpArr, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int item) {
				
				String tempStr = _reotpArr[item];
				
				try{
					// With no "+", substring(0, -1) throws. The catch shows an error message, and
					// no SMS is requested.
					String gidVer = tempStr.substring(0, tempStr.indexOf("+"));
					TranData.m_strGidVerFormCard = gidVer;
					Util.Log("TranData.gidVerFormPhone="+TranData.m_strGidVerFormCard);
					// The SMS password is asked for on a thread of its own, as the UI thread may not
					// wait on the network, and the answer is read back on the UI thread.
					final String smsUrl = Configuration.getSMSOTP+gidVer+"&d1="+TranData.m_strInAccount+"&d2="+TranData.m_strOutAccount+
							"&d3="+TranData.m_strValue;
					// The request URL carries the prefix, then both accounts and m_strValue as d1
					// to d3.
					new Thread(new Runnable() {
						public void run() {
							final String result = Util.getHtml(smsUrl);
							mPage.runOnUiThread(new Runnable() {
								public void run() {
									try {
										// A malformed reply throws here and ends in the failure
										// message.
										JSONObject jObj = new JSONObject(result);
										JSONObject resObj = new JSONObject(jObj.getString("Result"));
					
										String rt = resObj.getString("rt");	
					
										// An rt other than "0000" shows the server's msg; the
										// toast below follows in either case.
										if(!rt.equals("0000")){
											String msg = resObj.getString("msg");	
											Util.showMsgConfirm(mPage,msg);
										}
									    Toast.makeText(mPage, "將交易資料傳至伺服器取得隨機密碼中，請在收到簡訊隨機密碼後輸入密碼以進行交易", Toast.LENGTH_LONG).show();
					
									}catch (Exception e) {
										e.printStackTrace();
										Util.showMsgConfirm(mPage,"取得簡訊隨機密碼失敗，請稍後再試。");
									}
								}
							});
						}
					}).start();
				}catch (Exception e) {
					e.printStackTrace();
					Util.showMsgConfirm(mPage,"取得簡訊隨機密碼失敗，請稍後再試。");
				}

			}
		});
		// Cancel closes the dialog with nothing stored or sent.
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Returns 112105 for card mode or 112106 for SMS mode, according to the last accepted button
	 * tap.
	 */
	public int getOTPType() {
		return getOTPType;
	}

	public String getOTP() {
		return otpView.getText().toString().trim();
	}
	
	/**
	 * Puts the current m_strGidVerFormCard before the trimmed password; until a phone is picked,
	 * that value is the base class default.
	 */
	public String getFinalOTP() {
		return (getOTPType==112105)?
				TranData.m_strGidVerFormCard + otpView.getText().toString().trim():
				TranData.m_strGidVerFormCard + otpView.getText().toString().trim();
	}
	
	public String getpicOTP() {
		return picotpView.getText().toString().trim();
	}

	/**
	 * Returns true when the trimmed image code is non-empty; otherwise it prompts the user and
	 * returns false.
	 */
	public boolean checkpicOTP() {
		
		boolean flag = false;
		String otp = picotpView.getText().toString().trim();
		
		if(otp.length()<=0)	{
	
			Util.showMsgConfirm(mPage,"請輸入圖形");
			return flag;
		}
		return !flag;
	}


	/**
	 * picotpView is created in initOBJ and replaced each time loadOTPImage adds its input box.
	 */
	public void closeKeyboard() {
		// Asks for both fields so the keyboard closes whichever one had focus.
		InputMethodManager imm =(InputMethodManager)mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(picotpView.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(otpView.getWindowToken(), 0);
	}
}
