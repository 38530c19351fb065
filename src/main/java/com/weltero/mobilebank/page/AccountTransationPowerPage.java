/*
 * Electricity-bill payment form: the constructor shows a notice dialog, and its OK button starts a
 * download of the payer's accounts and OTP devices, which setUrlResult parses before calling
 * buildUI to draw five tappable rows. Each row opens an input or pick dialog that writes into the
 * shared TranData and the matching input_tv. Confirm first runs checkInputData's local checks
 * (lengths, a weighted check digit, expiry against the server date). It then sends a remote check
 * request on a worker thread and opens AccountTransationPowerConfirmPage with TranData if the
 * reply allows it. confirmBut exists only after buildUI, so onClick relies on that order.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranPayData;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationPowerPage extends DefaultPage implements View.OnClickListener{
	/**
	 * Sized 9, but buildUI fills only the first itemStr.length (5) slots; a row's index is also
	 * its view id and its onClick switch case.
	 */
	private TextView[] input_tv= new TextView[9];
	private TextView[] tv = new TextView[9];
	private int tv_h = Util.multiplyWithDensity(65);
	/**
	 * Holds the raw JSONObject entries of msgArray from setUrlResult; showDialog reads DISP_ACNT,
	 * ACNT_BRN_ID, ACNT and CURCD from them.
	 */
	private Vector accVec = new Vector();
	private Vector phoneVec = new Vector();//存放行動電話 中華電信  
	private Vector otherphoneVec = new Vector();//存放行動電話 非中華電信
	LinearLayout temp2;
	/**
	 * Filled field by field by the input dialogs, validated and zero-padded by checkInputData,
	 * then handed to the confirmation page.
	 */
	TranPayData TranData = new TranPayData();
	/**
	 * Row labels; the index is the row id that onClick dispatches on (0 account, 1 expiry, 2 bill
	 * number, 3 amount, 4 check code).
	 */
	private String[] itemStr = {
		"轉出帳號：",
		"代收期限：",
		"電號：",
		"應繳總\n金額(TWD)：",
		"查核碼："
	};
	/**
	 * Dialog titles parallel to itemStr, indexed by the same row id.
	 */
	private String[] itemStr1 = {
			"轉出帳號",
			"代收期限EX:(YYYMMDD)1000115",
			"電號",
			"應繳總金額(TWD)",
			"查核碼"
		};	
	/**
	 * Parallel arrays rebuilt on every showDialog call and read by its item listener, so index
	 * item refers to the same account in all four.
	 */
	String[] dispNames = null;
	String[] branchIds = null;
	String[] acnts = null ;
	String[] currencies = null;	
	private Button confirmBut;
	private Button cancelBut;	
	private String title="";
	private String msgStr="";	
	/**
	 * Server date from setUrlResult; checkInputData compares it as an integer with the expiry plus
	 * 19110000, which treats it as an eight-digit yyyymmdd number.
	 */
	private String SYS_DATE="";
	/**
	 * The form is not drawn here: it appears only after the notice is accepted and setUrlResult
	 * runs; cancelling leaves for the payment menu instead.
	 */
	public AccountTransationPowerPage(final MainPage bp) {
		super(bp);
		
		title = "繳交電費-注意事項";	
		 msgStr = "1.有關代收期限，電號，查核碼及繳款金額之輸入，請參考繳費單上網路銀行繳費之操作說明。\n" +
		 		"2.網銀不處理逾期電費繳款。";
		AlertDialog.Builder builder = new AlertDialog.Builder(bp);
	    builder.setTitle(title);
	    builder.setMessage(msgStr);
	    builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DownloadHtml().execute(Configuration.contAccountUrl);
			}
		});
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//取消 
				cancelPay();
			}
		});
	    AlertDialog alert = builder.create();
	    alert.show();	
	}
	
	public void cancelPay(){
		new AccountMenuPaymentPage(mPage);
	}
	/**
	 * Parses Result.rt and then Result.msg as a nested JSON string holding msgArray, SYS_DATE and
	 * otpArray. A non-"0000" rt shows the error but parsing still goes on. Any parse failure is
	 * only printed, and a null result skips parsing, yet buildUI runs in every case, so the form
	 * may appear with no accounts.
	 */
	@Override
	public void setUrlResult(String result) {
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");
				String msg = resObj.getString("msg");
				if(!rt.equals("0000")){
					Util.showTradErr(mPage, resObj);
				}
				// msg is a string that holds JSON, so it is parsed a second time here rather than
				// read as an object.
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				SYS_DATE = msgObj.getString("SYS_DATE");
				Util.Log("SYS_DATE="+SYS_DATE);
				for (int j = 0; j < msgArray.length(); j++) {
					JSONObject account = msgArray.getJSONObject(j);
					accVec.add(account);
				}
				JSONArray otpArr =msgObj.getJSONArray("otpArray");
				for (int i = 0; i < otpArr.length(); i++) {
					JSONObject otp = otpArr.getJSONObject(i);
					Util.Log(otp.getString("gidVer") + ":" + otp.getString("cardNumber"));
					// Devices are split on the first character of gidVer: those starting with 'C'
					// go to phoneVec, all others to otherphoneVec, each stored as
					// "gidVer+cardNumber".
					if(otp.getString("gidVer").charAt(0)=='C'){
						phoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));						
					}else{
						otherphoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]" + result);
		buildUI();
	}
	
	/**
	 * Registers this page for head-button clicks, which OnHeadBtnClick handles.
	 */
	@Override
	public void initUI() {
		super.initUI();	
		mPage.setMenuTitle("繳交電費");				
		mPage.setHeadLeftButton("返回");
		this.setOnHeadBtnClickListener(this);
	}
	
	/**
	 * Builds one row per itemStr entry, a spacer and a confirm/cancel button row inside a
	 * ScrollView, then appends it to the main page's content area.
	 */
	public void buildUI() {		
		ScrollView s = new ScrollView(mPage);
		s.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<itemStr.length;i++){			
			temp2 = new LinearLayout(mPage);
			temp2.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			temp2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			temp2.setOrientation(LinearLayout.HORIZONTAL);
			tv[i] = new TextView(mPage);
			tv[i].setPadding(0, 0, 0, 0);
			tv[i].setTextSize(Configuration.mBodySize);		
			tv[i].setText(itemStr[i]);
			tv[i].setHeight(tv_h);
			tv[i].setTextColor(Color.BLACK);
			
			input_tv[i] = new TextView(mPage);
			input_tv[i].setPadding(0, 0, 0, 0);
			input_tv[i].setGravity(Gravity.CENTER_VERTICAL);
			input_tv[i].setTextSize(Configuration.mBodySize);
			// Row 0 is picked from a list, so its hint says select; every other row says enter,
			// and row 1 then gets a more specific hint below.
			if(i>0){
				input_tv[i].setHint("請輸入");
			}else{
				input_tv[i].setHint("請選擇");
			}
			if(i==1){//單獨設定代收期限的輸入提示
				input_tv[i].setHint("請輸入代收期限EX:(YYYMMDD)1000115");
			}
			input_tv[i].setHeight(tv_h);
			input_tv[i].setWidth(mPage.width-100);
			input_tv[i].setTextColor(Color.GRAY);		
			// The id equals the row index, which is how onClick's switch chooses the dialog for a
			// tapped row.
			input_tv[i].setId(i);
			input_tv[i].setOnClickListener(this);		
			temp2.addView(tv[i]);
			temp2.addView(input_tv[i]);
			temp1.addView(temp2);
			TextView tv_e = new TextView(mPage);
			tv_e.setBackgroundColor(Color.WHITE);
			tv_e.setPadding(0, 0, 0, 0);
			tv_e.setHeight(Util.multiplyWithDensity(2));
			// A 2dp white line separates consecutive rows.
			temp1.addView(tv_e,mPage.width-50,Util.multiplyWithDensity(2));					
		}
		
		TextView tv_e = new TextView(mPage);
		tv_e.setHeight(Util.multiplyWithDensity(5));
		temp1.addView(tv_e,mPage.width-50,Util.multiplyWithDensity(5));
		
		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);
		int but_w = Util.multiplyWithDensity(60);
		confirmBut = new Button(mPage);
		confirmBut.setText("確認");
		confirmBut.setWidth(but_w);
		confirmBut.setOnClickListener(this);
		temp2.addView(confirmBut);
			
		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);
		
		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setWidth(but_w);
		cancelBut.setOnClickListener(this);
		temp2.addView(cancelBut);
		
		temp1.addView(temp2);
		
		s.addView(temp1);		
		// Appended rather than replacing, so calling buildUI twice would stack two forms.
		LinearLayout temp = mPage.getContentUI();
		temp.addView(s);
	}
	
	/**
	 * Re-enables confirm before leaving for the confirmation page, which receives the same
	 * TranData instance.
	 */
	public void showAddACNTDialog(){		
		confirmBut.setClickable(true);
		new AccountTransationPowerConfirmPage(mPage, TranData);
	}
	
	/**
	 * Handles both buttons and the rows. The switch at the end runs for every click; the buttons
	 * get no setId, so their id is View.NO_ID and matches no case.
	 */
	public void onClick(View v) {
		super.onClick(v);
		
		if(v.equals(confirmBut)){		
			TranData.m_vecPhone = new Vector();
			// The vector created on the line above is replaced by a reference to this page's own
			// vector, so TranData and this page share one list.
			TranData.m_vecPhone = this.phoneVec;
			Util.Log("this.TranData.PhoneVec="+TranData.m_vecPhone.size());
			TranData.m_vecOtherPhone = new Vector();
			TranData.m_vecOtherPhone = this.otherphoneVec;//存放行動電話 非中華電信
			if(this.checkInputData()){
				// Disabled to prevent a second submission while the check request runs. It is
				// re-enabled once the check ends, whatever its result.
				confirmBut.setClickable(false);
				// TxAmt is already zero-padded to nine digits by checkInputData at this point,
				// e.g. "000001500".
				final String sqlstr = Configuration.CheckRemit + "Kind=2"
									+ "&PayerAcctNo=" + TranData.PayerAcctNo
									+ "&TransAcctNo=" +TranData.TransAcctNo 
									+ "&TransBank="
									+ "&TxAmt=" +TranData.TxAmt
									+ "&ExpireDate=" +TranData.ExpireDate 
									;
				
				// The check is read on a thread of its own, as the UI thread may not wait on the
				// network, and its answer is handled back on m_handler.
				showLoading();
				new Thread(new Runnable() {
					public void run() {
						final String result = Util.getHtml(sqlstr);
						m_handler.post(new Runnable() {
							public void run() {
								closeLoading();
								if (result != null) {
									try {
										JSONObject jObj = new JSONObject(result);	
										JSONObject resJson = jObj.getJSONObject("Result");					
										String rt = resJson.getString("rt");
										if (rt.equals("0000")) {
											JSONObject msg = resJson.getJSONObject("msg");
											String ReturnType = msg.getString("ReturnType");
											String ReturnDesc = msg.getString("ReturnDesc");
											// ReturnType "0" (success) and "1" (warning) both go
											// on to the confirmation page, and "2" shows
											// ReturnDesc. Any other value only reaches the
											// re-enable below.
											if(ReturnType.equals("0")){//成功
												showAddACNTDialog();
											}else if(ReturnType.equals("1")){//警語
												showAddACNTDialog();
											}else if(ReturnType.equals("2")){//錯误
												confirmBut.setClickable(true);
												Util.showMsgConfirm(mPage, ReturnDesc);
											}
										} else {//表示錯误
											confirmBut.setClickable(true);
											String msg = resJson.getString("msg");
											Util.showMsgConfirm(mPage, msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
										Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
									}
								} else {
									Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
								}
								confirmBut.setClickable(true);
							}
						});
					}
				}).start();
			}		
		}else if(v.equals(cancelBut)){
			new AccountMenuPaymentPage(mPage);
		}
		Util.Log(" v.getId="+v.getId());
		// Rows 1, 2 and 4 share the text dialog, row 3 uses the amount dialog and row 0 the
		// account list.
		switch (v.getId()) {	
			case 0:		showDialog(v.getId(), v.getId());		break;
			case 1:		showInputDialog(v.getId(), v.getId());		break;		
			case 2:		showInputDialog(v.getId(), v.getId());		break;
			case 3:		showInputMoney(v.getId(), v.getId());		break;
			case 4:		showInputDialog(v.getId(), v.getId());		break;
		}	
	}
	/**
	 * Stops at the first failing check and shows its message; the order is expiry length 7, bill
	 * number length 11, check code length 3, amount 1–9 digits, then the check digit, then expiry.
	 * Passing also rewrites TranData.TxAmt in padded form.
	 */
	public boolean checkInputData(){
		boolean chk = true;		
		if(TranData.ExpireDate.length()!=7){
			Util.showMsgConfirm(mPage, "請確認代收期限(YYYMMDD)");	
			chk = false;
		}else if(TranData.TransAcctNo.length()!=11){
			Util.showMsgConfirm(mPage, "請確認電號11碼");
			chk = false;
		}else if(TranData.CheckCode.length()!=3){
			Util.showMsgConfirm(mPage, "請確認檢核碼3碼");
			chk = false;
		}else if(TranData.TxAmt.length()==0 || TranData.TxAmt.length()>9){
			Util.showMsgConfirm(mPage, "請確認金額且小於9碼");
			chk = false;
		}else{
			// Left-pads to nine digits: "1500" has length 4, so the loop runs for i = 9..5, adding
			// five zeros to give "000001500".
			String amt = TranData.TxAmt;
			for(int i=9;i>TranData.TxAmt.length();i--){
				amt = "0"+amt;
			}
			TranData.TxAmt = amt;
			// 7 + 11 + 2 + 9 = 29 digits; the check code's first digit is left out because it is
			// the value being verified.
			String s = TranData.ExpireDate+TranData.TransAcctNo+TranData.CheckCode.substring(1)+TranData.TxAmt;
			
			Util.Log(s);
			// Weights alternate 2,1 from index 0. A doubled digit adds its two digits: 7 at an
			// even index gives 14, counted as 1+4 = 5, while 3 at an odd index counts 3. The sum
			// mod 10 must equal the first check-code digit.
			int[] priority = {2,1};
			int count = 0; 
			for(int i=0;i<s.length();i++){
				int n = s.charAt(i)-'0',newN = n * priority[i%2];
				count += newN/10 + newN%10;
			}
			Util.Log("cont= "+count%10);
			Util.Log("cont 1= "+(TranData.CheckCode.charAt(0)-'0'));
			if((count%10)==(TranData.CheckCode.charAt(0)-'0')){
				chk = true;
			}else{
				chk = false;
			}
			if(!chk){
				Util.showMsgConfirm(mPage, "請確認電費帳單資料");			
				return false;
			}
			// Converts the seven-digit year-month-day: 1000115 + 19110000 = 20110115. If SYS_DATE
			// fails to parse it becomes 0, so this test then never rejects.
			int exp =parseInt(TranData.ExpireDate)+19110000;//民國年轉西元年
			int cur = parseInt(SYS_DATE);
			if(exp<cur){
				Util.showMsgConfirm(mPage, "輸入的代收期限已過期");	
				chk = false;
			}
		}
		return chk;		
	}
	/**
	 * Never throws: null is read as "0", surrounding spaces are trimmed, and text that does not
	 * parse yields 0.
	 */
	public static int parseInt(String intStr) {
		if (intStr == null)
			intStr = "0";
		intStr = intStr.trim();
		int rt = 0;
		try {
			rt = Integer.parseInt(intStr);
		} catch (NumberFormatException e) {

		}
		return rt;
	}
	/**
	 * Only head-button id 1000003 is handled; it returns to the payment menu.
	 */
	public void OnHeadBtnClick(View btn) {
		switch(btn.getId()){
		case 1000003://返回上一頁 
			new AccountMenuPaymentPage(mPage);	
			break;
		}
	}
	
	//輸入代收期限、電號、查核碼
	public void showInputDialog(final int idx, long eventId) {
		// Text dialog for rows 1, 2 and 4; OK stores the value into TranData by row index, and
		// Cancel changes nothing.
		final EditText input;			
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入"+itemStr1[idx]);	
		input = new EditText(mPage);
		builder.setView(input);//对话框上要显示的EditText				
		// The expiry is capped at 7 characters to match checkInputData; other fields allow 20, so
		// their exact lengths are enforced only on confirm.
		if(idx==1){
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });//限制輸入長度
		}else{
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		}
		input.setInputType(InputType.TYPE_CLASS_NUMBER);	
		InputMethodManager  imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(input.getId(), 0);
		builder.setPositiveButton("確定",  new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {	
				String inputStr = input.getText().toString();	
				// The text is shown before validation, so a rejected expiry is cleared again
				// below.
				input_tv[idx].setText(inputStr);
				input_tv[idx].setTextColor(Color.BLACK);			
				if(idx==1){//代收期限
					// An expiry that fails either test clears the display but does not touch
					// TranData.ExpireDate, which keeps any earlier accepted value.
					if(inputStr.length()!=7){
						Util.showMsgConfirm(mPage, "代收期限輸入錯誤!");	
						input_tv[idx].setText("");
						return;
					}else{
						if(Util.checkDateFormat(inputStr)){
							TranData.ExpireDate = inputStr;												
						}else{
							Util.showMsgConfirm(mPage, "代收期限輸入錯誤!");	
							input_tv[idx].setText("");
						}	
					}			
				}else if(idx==2){//電號
					// The bill number is stored both as the transfer target and as
					// m_strOutAccount.
					TranData.TransAcctNo = inputStr;
					TranData.m_strOutAccount = inputStr;
				}else if(idx==4){//檢核碼
					TranData.CheckCode =inputStr;//檢核碼
				}
				InputMethodManager  imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				
			}
		});		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager  imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);			
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();	
	}
	//金額--------------------------------
	public void showInputMoney(final int idx, long eventId) {
		// Amount dialog for row 3; OK stores the raw digits and shows them in the format
		// Util.addNumberPoint returns.
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入繳費金額");	
		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();	
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(pwd);	
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);	
		InputMethodManager  systemService = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = pwd.getText().toString().trim();
				// Rejects any leading zero, which also rejects "0". An empty entry passes here and
				// is stored as "", and checkInputData then refuses it.
				if(str.length()>=1 && str.substring(0,1).equals("0")){
					Util.showMsgConfirm(mPage, "金額不可為0元，且不可為0開頭的任何數字!");
				}else{
					TranData.TxAmt = pwd.getText().toString();
					TranData.m_strValue = pwd.getText().toString();
					input_tv[idx].setText(Util.addNumberPoint(pwd.getText().toString(),"1"));
					input_tv[idx].setTextColor(Color.BLACK);				
					InputMethodManager  imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
				}
			}
		});		
		builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {					
				InputMethodManager  imm = (InputMethodManager) mPage.getSystemService(mPage.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	//转出帳号
	public void showDialog(final int idx, long eventId) {	
		// Rebuilds the account arrays from accVec each time so they match the current list; only
		// row 0 calls this, and any other idx would leave items null.
		dispNames = null;
		branchIds = null;
		acnts = null ;
		currencies = null;
		CharSequence[] items =dispNames;
		if(idx==0){
			dispNames = new String[accVec.size()];//顯示用的
			branchIds= new String[accVec.size()];
			acnts= new String[accVec.size()];
			currencies= new String[accVec.size()];
			Util.Log("[AccountTransationNTTransferMenuPage.showDialog] str:"+dispNames.length);
			// An entry missing one of the keys is only printed, so its slots after the failing key
			// stay null.
			for(int i=0;i<accVec.size();i++){
				try {
					JSONObject acc = (JSONObject)accVec.elementAt(i);
					dispNames[i] = acc.getString("DISP_ACNT");//顯示的帳號
					branchIds[i] = acc.getString("ACNT_BRN_ID");//分行代號
					acnts[i] =acc.getString("ACNT");//帳號
					currencies[i] = acc.getString("CURCD");//幣別
				}catch (Exception e) {
					e.printStackTrace();
				}
			}	
			items = dispNames;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		// The substring spans the whole string, so the title is just the prompt followed by
		// itemStr1[idx].
		builder.setTitle("請選擇"+this.itemStr1[idx].substring(0,itemStr1[idx].length()));		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(idx==0){
					// ACNT, not the displayed DISP_ACNT, becomes the payer account sent in the
					// check request.
					TranData.PayerAcctNo = acnts[item];
					TranData.m_strInAccount = acnts[item];
					input_tv[idx].setText(dispNames[item]);
					input_tv[idx].setTextColor(Color.BLACK);	
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();	
	}
}
