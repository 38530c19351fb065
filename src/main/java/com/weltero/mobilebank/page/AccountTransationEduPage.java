/*
 * Runs a tuition-payment screen: the constructor shows a notice dialog, and its confirm button
 * starts a download of Configuration.contAccountUrl. setUrlResult parses a JSON result into payer
 * accounts and card entries, then builds a three-row item list with confirm and cancel buttons.
 * Row clicks open pick or input dialogs that write "label + value" into the rows. Confirm runs
 * checkInputData, reads the row values back from the row texts, and checks the transfer through
 * Configuration.CheckRemit. If that check passes, it opens AccountTransationEduConfirmPage with
 * the collected data and the shared TranDataBase.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranDataBase;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationEduPage extends DefaultPage implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Button confirmBut, cancelBut;
	private String[] strAccnt;
	/**
	 * Holds the account JSONObjects from msgArray in result order, so an account's position here
	 * matches its item in the account dialog and the value stored in acntIdx.
	 */
	private Vector accVec = new Vector();
	/**
	 * Entries are "gidVer+cardNumber" for cards whose gidVer starts with 'C'; otherphoneVec takes
	 * all other cards in the same format.
	 */
	private Vector phoneVec = new Vector();
	private Vector otherphoneVec = new Vector();
	/**
	 * Row 0 holds the payer account, row 1 the virtual account and row 2 the amount; each row's
	 * value is recovered as the text after its first full-width colon.
	 */
	ImageListView list = new ImageListView(mPage);
	/**
	 * Initial prompt texts, one per row; itemStr1 below holds the bare labels that are prefixed to
	 * a value once it is filled in.
	 */
	private final String itemStr[] = {
			"轉出帳號：請選擇",
			"萬用帳號：請輸入",
			"學費金額(TWD)：請輸入 ",
	};

	private final String itemStr1[] = {
			"轉出帳號：",
			"萬用帳號：",
			"學費金額(TWD)：",

	};
	
	private String[] email = null;
	private String[] absArr = null;
	private String payerAcctKind = "";

	/**
	 * Stays -1 until an account is picked in showDialog; checkInputData rejects -1.
	 */
	private int acntIdx = -1;
	private int toAcntIdx = -1;
	
	/**
	 * Only read in this class, so it stays "0": it is sent as data[3] and gates the extra message
	 * at the end of setUrlResult.
	 */
	String delayFlag = "0";
	
	public static String msgStr = "";
	
	private String title = "";

	private TranDataBase TranData = new TranDataBase();
	
	/**
	 * Positive button starts the download; negative button returns to the payment menu through
	 * cancelPay without building any UI.
	 */
	public AccountTransationEduPage(MainPage page) {
		super(page);
		
		title = "繳交本行代收學費-注意事項";
		
		msgStr = "1.本項服務功能限繳納委託本行代收學費之學校費用。\n2.請依學校開立之繳費單上萬用帳號的資訊，輸入「萬用帳號」欄位。";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(page);   
		builder.setTitle(title);   
		builder.setMessage(msgStr);   

		builder.setPositiveButton("確定",    
		        new DialogInterface.OnClickListener() {    
	               public void onClick(DialogInterface dialog, int whichButton) {
	              new DownloadHtml().execute(Configuration.contAccountUrl);  
	                }   
	               });   
	      builder.setNegativeButton("取消",    
	         new DialogInterface.OnClickListener() {    
	           public void onClick(DialogInterface dialog, int whichButton) {   
	        	   cancelPay(); 
	         }   
	        });   		
	      AlertDialog alert = builder.create();   
	      alert.show();
	      
		
	}
	
	public void cancelPay(){
		
		new AccountMenuPaymentPage(mPage);
		
	}

	@Override
	public void setUrlResult(String result) {

		
		// A null result skips parsing, but the list and buttons below are still built, just with
		// no accounts loaded.
		if (result != null) {
			try {
								
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				String rt = resObj.getString("rt");
				resObj.getString("msg");
							
				// A non-"0000" rt shows the error, yet parsing still goes on; if any later step
				// throws, the catch only logs it and the UI is built anyway.
				if (!rt.equals("0000")) {
					Util.showTradErr(mPage, resObj);
				}
				
				 JSONObject msgObj = new JSONObject(resObj.getString("msg"));

				JSONArray msgArray = msgObj.getJSONArray("msgArray");

				 for(int j=0; j<msgArray.length(); j++){

					 JSONObject account = msgArray.getJSONObject(j);
					 accVec.add(account);
				 }

				 JSONArray otpArr = msgObj.getJSONArray("otpArray");
				 for(int i=0; i<otpArr.length(); i++){

					 JSONObject otp = otpArr.getJSONObject(i);

					 String gidVer = otp.getString("gidVer");
					 // An empty gidVer throws here, which ends parsing of the remaining cards
					 // through the catch.
					 if (gidVer.charAt(0)=='C'){

						 phoneVec.add(otp.getString("gidVer")+"+"+ otp.getString("cardNumber"));
						 
					 }else{

						 // Each non-'C' card overwrites this field, so after the loop it holds the
						 // gidVer of the last such card.
						 TranData.m_strGidVerFormCard = otp.getString("gidVer");
						 otherphoneVec.add(otp.getString("gidVer")+"+"+ otp.getString("cardNumber"));
						 
					 }

				 }

				// TranData gets these same Vector instances, not copies.
				TranData.m_vecPhone=phoneVec;
				TranData.m_vecOtherPhone=otherphoneVec;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

					
		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]" + result);

		LinearLayout temp = mPage.getContentUI();



		
		// Only the first three ids are mapped to rows by onItemClick: 112110 for row 0, 112120 for
		// row 1 and 112130 for row 2.
		list.setEventId(new int[] { 112110, 112120, 112130, 112140, 112150, 112160 });
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), Util.multiplyWithDensity(10));
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(itemStr);
		list.setHeight(65);
		list.setOnItemClickListener(this);
		temp.addView(list);
		
		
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

		temp.addView(temp2);
		
		if(delayFlag.equals("1"))
		{
			Util.showMsgConfirm(mPage, msgStr);
		}
		
	}
	
	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳交本行代收學費");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Only slots 0 to 3 are filled: payer ACNT, virtual account, amount and delayFlag.
		String[] data = new String[11];
		
		// the head "back" button is handled in OnHeadBtnClick
		if(v.getId()==1000003)
		{
		}else
		if (v.equals(confirmBut)) {
						
			if (checkInputData()) {								
				// The button stays unclickable while the remit check runs and is made clickable
				// again once the check ends, whatever its result.
				confirmBut.setClickable(false);
				try {  
						
					// acntIdx was set by the account dialog, and that dialog lists accVec in the
					// same order, so this gets the chosen account.
					JSONObject payer = (JSONObject)accVec.elementAt(acntIdx);
					payer.getJSONArray("TO_ACCT_LIST");
				
					data[0] = payer.getString("ACNT");
					// Text after the first "：", e.g. "萬用帳號：12345678901234" gives "12345678901234";
					// checkInputData has already required a length of 14 or 16 here.
					data[1] = (list.getTextById(1).substring(list.getTextById(1).indexOf("：")+1));
					data[2] = (list.getTextById(2).substring(list.getTextById(2).indexOf("：")+1));
					
					data[3] = delayFlag;
					
					Util.Log("[AccountTransationNT]"+data);
					
					
					// Kind is fixed at 4, TransBank and ExpireDate are sent empty, and the values
					// are appended without URL encoding.
					String sqlstr = Configuration.CheckRemit + 
											"Kind=" + "4" +
										    "&PayerAcctNo=" + data[0] +
										    "&TransAcctNo=" +  data[1] +
										    "&TransBank=" +
										    "&TxAmt=" + data[2] +
										    "&ExpireDate=" ;  	
					
					String result;
					
					result = Util.getHtml(sqlstr);
	 
					JSONObject resJson;
	 				if (result != null) {
	 					 try {
		 
	 						String rt;
	 						String msg;
	 						String ReturnType;
	 						String ReturnDesc;
		 
	 						resJson = new JSONObject(result);
		  
			 
	 						resJson = resJson.getJSONObject("Result");			 
	 						rt = resJson.getString("rt");
		 	
	 						// ReturnType "0" and "1" both open the confirm page, "2" shows
	 						// ReturnDesc, and any other value shows nothing.
	 						if (rt.equals("0000")) {
	 							JSONObject msgJson = resJson.getJSONObject("msg");
		          
	 							ReturnType = msgJson.getString("ReturnType");
	 							ReturnDesc = msgJson.getString("ReturnDesc");

	 							if (ReturnType.equals("0")) {
	 								confirmBut.setClickable(true);
	 								new AccountTransationEduConfirmPage(mPage, data, TranData);					
	 							}
	 							else if (ReturnType.equals("1")) {
	 								confirmBut.setClickable(true);
	 								new AccountTransationEduConfirmPage(mPage, data, TranData);
	 							}
	 							else if (ReturnType.equals("2")) {
	 								confirmBut.setClickable(true);
	 								Util.showMsgConfirm(mPage, ReturnDesc);
	 							}

	 						} else {
	 							confirmBut.setClickable(true);
	 							msg = resJson.getString("msg");
	 							Util.showMsgConfirm(mPage, msg);
	 						}
	 					} catch (Exception e) {
	 						e.printStackTrace();
	 						Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
	 					}
	 				} else {
	 					Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
	 				}
                
		  
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after both try blocks, so the button is clickable again whatever path the
				// check took.
				confirmBut.setClickable(true);
								
									
			}
		} else if(v.equals(cancelBut)){
					
			new AccountMenuPaymentPage(mPage);
			
			
		}		
	}

	/**
	 * Returns false when no account is picked, when the virtual account is not 14 or 16
	 * characters, or when the amount is not a positive int. For example, a 16-digit account with
	 * "500" passes, "0" fails, and "2147483648" fails because parseInt throws. If no account was
	 * picked but the other rows are valid, chk is already false and the combined message is shown.
	 * A wrong length shows the length message instead.
	 */
	public boolean checkInputData() {
		boolean chk = true;
		
		if (acntIdx == -1)
			chk = false;
		
		// With the row still at its prompt "萬用帳號：請輸入", this yields "請輸入", whose 3 characters fail
		// the length test.
		String toAccountStr = list.getTextById(1).substring(list.getTextById(1).indexOf("：")+1);
		
		if(toAccountStr.length()>0){
			
			if( toAccountStr.length() == 14 || toAccountStr.length() == 16  ){
				
					try
					{
				
					String amountStr = list.getTextById(2).substring(list.getTextById(2).indexOf("：")+1);

				// An amount row still at its prompt, such as "請輸入 ", is not numeric, so parseInt
				// throws and the catch marks the input invalid.
				int amount = Integer.parseInt(amountStr);
				
				if (amount<=0)
					chk = false;
				
		 		}catch(Exception e){
		 			chk = false;
		 		}
				
				if (!chk) {
						
					Util.showMsgConfirm(mPage,"請確認您的轉入帳號，萬用帳號及轉帳金額。");
					
				}
				
		   }else{
		   	
		    Util.showMsgConfirm(mPage,"請確認您的萬用帳號必須為14或16碼!");
		   	
		   	chk = false;
		   	
		   }
		   		   
		}else{
			Util.showMsgConfirm(mPage,"請確認您的萬用帳號必須為14或16碼!");
			chk = false;	
		}
		
		return chk;
	}
	
	
	
	/**
	 * Id 1000003 is the header's left button, set up as "返回" in initUI, and it leads back to the
	 * payment menu.
	 */
	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPaymentPage(mPage);
			
			
			break;
		default:
			break;
		}
	}

	/**
	 * The id comes from the event ids set on the list, and position is passed on as the row index
	 * that the dialogs write to.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch ((int) id) {
		case 112110:
			showDialog(position, id);
			break;
		case 112120:
			showInputDialog(position, id, "萬用帳號");
			break;
		case 112130:
			showInputMoney(position, id);
			break;			
		default:
			break;
		}
	}

	/**
	 * Builds a pick list of "無" and "自行輸入" followed by absArr (event 112140) or email (event
	 * 112150). Item 0 writes "無" into the row and item 1 opens showInputDialog. Picking a listed
	 * entry changes nothing, since the handler has no branch for items above 1.
	 */
	public void showAbstractEmail(final int idx, final long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("選擇"
				+ itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		Util.Log("[AccountTransationNTTransferMenuPage.showAbstract] eventId:"
				+ eventId);
		String[] temp = null;
		int len = 0;
		String tempTitle = "";

		if (eventId == 112140) {
			tempTitle = "存摺摘要";
			temp = absArr;
		} else if (eventId == 112150) {
			tempTitle = "E-Mail";
			temp = email;
		}

		if (temp != null && temp.length > 0)
			len = temp.length;
		final String title = tempTitle;
		// When the source array is null or empty, len is 0, so the copy loop is skipped and only
		// the two fixed items remain.
		String[] str = new String[len + 2];
		Util.Log("[AccountTransationNTTransferMenuPage.showAbstract] str:"
				+ str.length);
		for (int i = 2; i < str.length; i++) {
			str[i] = temp[i - 2];
		}
		str[0] = "無";
		str[1] = "自行輸入";

		final CharSequence[] items = str;
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					list.setTextById(idx, itemStr1[idx] + "無");
				} else if (item == 1) {
					showInputDialog(idx, eventId, title);
					dialog.dismiss();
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

	/**
	 * Uses a numeric-only EditText, and the OK button writes the label plus the typed text into
	 * row idx.
	 */
	public void showInputDialog(final int idx, final long eventId, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入" + title);
		final EditText input = new EditText(mPage);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);
		InputMethodManager imm = (InputMethodManager) mPage
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(input.getId(), 0);

		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String inputStr = input.getText().toString();
						if (eventId == 112140) {

							// The limit counts bytes in the platform default charset, not
							// characters, and only applies to event 112140.
							if (inputStr.getBytes().length <= 10) {
								list
										.setTextById(idx, itemStr1[idx]
												+ inputStr);
							} else {
								Util.showMsgConfirm(mPage, "您說輸入的內容長度太長");
							}

						} else {
							list.setTextById(idx, itemStr1[idx] + inputStr);
						}

						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) mPage
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

				dialog.dismiss();

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The value is not trimmed when stored.
	 */
	public void showInputMoney(final int idx, final long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("輸入繳費金額");
		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pwd.setLayoutParams(lp);

		InputMethodManager imm = (InputMethodManager) mPage
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(pwd.getId(), 0);
		builder.setView(pwd);
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String str = pwd.getText().toString().trim();
						// Rejects any value starting with "0", such as "0" or "0500". An empty
						// entry passes and leaves the row with an empty value, which
						// checkInputData later rejects.
						if (str.length() >= 1
								&& str.substring(0, 1).equals("0")) {							
							Util.showMsgConfirm(mPage, "金額不可為0元，且不可為0開頭的任何數字!");														
						} else {
						list.setTextById(idx, itemStr1[idx]+ pwd.getText().toString());
						// TranData keeps its own copy of the amount, besides the row text.
						TranData.m_strValue = pwd.getText().toString();
						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
						}
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) mPage
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				
				imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Row 0 lists every account's DISP_ACNT and rebuilds strAccnt with the matching ACNT, in
	 * accVec order. The idx 1 branch lists the chosen account's TO_ACCT_LIST entries instead.
	 * strAccnt is reallocated on every call.
	 */
	public void showDialog(final int idx, final long eventId) {
		String[] str = null;
		strAccnt = new String[accVec.size()];		
		if (idx == 0) {
			str = new String[accVec.size()];
			Util.Log("[AccountTransationNTTransferMenuPage.showDialog] str:"
					+ str.length);
			for (int i = 0; i < accVec.size(); i++) {
				try {
					
					JSONObject acc = (JSONObject) accVec.elementAt(i);			
					str[i] = acc.getString("DISP_ACNT");
					strAccnt[i] = acc.getString("ACNT");
															
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		    } else if (idx == 1) { 
			                       
			// Guards against an acntIdx at or past the end of accVec.
			if (accVec.size() > acntIdx) {
				try {
					JSONObject acc = (JSONObject) accVec.elementAt(acntIdx);
					JSONArray toAcctArr = acc.getJSONArray("TO_ACCT_LIST");
					str = new String[toAcctArr.length()];
					Util
							.Log("[AccountTransationNTTransferMenuPage.showDialog] toAcctArr.length():"
									+ toAcctArr.length());
					for (int j = 0; j < toAcctArr.length(); j++) {
						JSONObject toacc = toAcctArr.getJSONObject(j);
						str[j] = toacc.getString("DISP_ACNT");						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
		
		final CharSequence[] items = str;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇"
				+ itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
						
				if (eventId == 112110) {

					// Picking a new account clears toAcntIdx and resets row 1 to its prompt, so
					// the virtual account has to be entered again.
					acntIdx = item;
					toAcntIdx = -1;

					// The display account goes on a second line under the label; onClick later
					// reads data[0] from accVec rather than from this text.
					list.setTextById(idx, itemStr1[idx] + "\n" + items[item]);
					list.setTextById(idx + 1, itemStr[idx + 1]);
					
					// The chosen ACNT is stored as both the in-account and the out-account.
					TranData.m_strInAccount = strAccnt[item];  
					TranData.m_strOutAccount = strAccnt[item];
					
					Util
							.Log("[AccountTransationNTTransferMenuPage.showDialog] acntIdx:"
									+ acntIdx);
				} else if (eventId == 112120) {
					toAcntIdx = item;
					list.setTextById(idx, itemStr1[idx] + "\n" + items[item]);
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
