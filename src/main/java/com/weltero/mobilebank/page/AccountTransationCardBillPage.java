/*
 * Builds the screen for paying the user's own credit-card bill from one of their accounts. The
 * constructor either stops at a no-card notice or shows a notice dialog whose confirm button
 * starts a download. setUrlResult parses a JSON reply into accVec and the two phone vectors, then
 * lays out a two-row list with confirm and cancel buttons. Row clicks open chooser or number
 * dialogs that write the account and amount into the row texts, acntIdx and the shared TranData.
 * Confirm re-reads the amount from the row text, checks it with checkInputData and passes the
 * account number, amount and TranData to AccountTransationCardBillConfirmPage.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class AccountTransationCardBillPage extends DefaultPage implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	/**
	 * Static, so the notice text set by the constructor is shared by every instance and read again
	 * at the end of setUrlResult.
	 */
	public static String msgStr="";

	
	private Button confirmBut;
	private Button cancelBut;
	/**
	 * Holds one JSONObject per msgArray entry; acntIdx indexes into it, and entries are read for
	 * ACNT, DISP_ACNT and TO_ACCT_LIST.
	 */
	private Vector accVec=new Vector();
	/**
	 * Entries here and in otherphoneVec are "gidVer+cardNumber" strings, split by whether gidVer
	 * starts with 'C'.
	 */
	private Vector phoneVec=new Vector();
	private Vector otherphoneVec=new Vector();
	ImageListView list=new ImageListView(mPage);
	/**
	 * Prompts shown before anything is chosen: index 0 is the account row, index 1 the amount row,
	 * which showDialog restores from here when the account changes.
	 */
	private String[] itemStr={"轉出帳號：請選擇","繳費金額：請輸入"};
	/**
	 * Labels prefixed to chosen values; the amount is later recovered by cutting after the
	 * full-width colon, so each label must end with "：".
	 */
	private String[] itemStr1={"轉出帳號：","繳費金額："};
	/**
	 * Index into accVec of the chosen paying account; -1 means none, which checkInputData rejects.
	 */
	private int acntIdx=-1;
	private int toAcntIdx=-1;
	String delayFlag="0";
	
	private String title="";
	/**
	 * Collects account, amount and OTP data across the dialogs and is handed whole to the confirm
	 * page.
	 */
	private TranDataBase TranData=new TranDataBase();
	
	public AccountTransationCardBillPage(MainPage page){
		super(page);
		// With CARD_CODE "0" only the notice appears; no download starts, so no list or buttons
		// are ever laid out.
		if(MainPage.CARD_CODE.equals("0")){
			Util.showMsgConfirm(page, "您無本行信用卡\n若需申請或查詢本行信用卡相關優惠，請至全球官網查詢，謝謝。");
		}else{
			title="繳交本行本人信用卡費注意事項";
			msgStr="1.限繳交本人之本行信用卡費。\n2.如溢繳信用卡款，將於下期消費帳款予以抵繳。";
			AlertDialog.Builder builder = new AlertDialog.Builder(page);
	        builder.setTitle(title);
	        builder.setMessage(msgStr);
	        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					new DownloadHtml()
					.execute(new String[]{Configuration.contAccountUrl});					
				}
			});
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					cancelPay();
				}
			});
	        AlertDialog alert=builder.create();
			alert.show();
								
		}				
	}

	public void cancelPay(){
		new AccountMenuPage(mPage);
	}
	
	public void setUrlResult(String result) {
		if(result !=null){
			try {
				JSONObject jObj=new JSONObject(result);
				// The "Result" member is itself a JSON string, so it is parsed a second time; its
				// "msg" member is parsed again below.
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt=resObj.getString("rt");	
				// A code other than "0000" shows the server's msg but does not return; the parsing
				// below still runs, and any exception it throws is caught so the layout is still
				// built.
				if(!rt.equals("0000")){
					String msg=resObj.getString("msg");
					Util.showMsgConfirm(mPage,msg);
				}
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				JSONArray msgArray = msgObj.getJSONArray("msgArray");				
		        for(int j=0;j<msgArray.length();j++){		        
		            JSONObject account = msgArray.getJSONObject(j);		           		           
		            accVec.add(account);
		        }
		        
		        JSONArray otpArr = msgObj.getJSONArray("otpArray");
		        for(int i=0;i<otpArr.length();i++){
		            JSONObject otp = otpArr.getJSONObject(i);
		            String gidVer=otp.getString("gidVer");
		            // Example: gidVer "C1" with cardNumber "123" adds "C1+123" to phoneVec; any
		            // other gidVer goes to otherphoneVec and overwrites m_strGidVerFormCard, so
		            // the last non-'C' entry wins. An empty gidVer makes charAt throw and ends
		            // parsing through the catch.
		            if(gidVer.charAt(0)=='C'){
		            	phoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));
		            }else{
		            	TranData.m_strGidVerFormCard=otp.getString("gidVer");
		            	otherphoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));
		            }
		            
		        }
		        
		        // The vectors are assigned, not copied, so TranData sees the same objects this
		        // page filled.
		        TranData.m_vecPhone=phoneVec;
		        TranData.m_vecOtherPhone=otherphoneVec;
			} catch (Exception e) {
				e.printStackTrace();
			}
							
		}
		
		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]"+result);
		
		// Reached even when result is null or parsing failed; accVec is then empty and the account
		// chooser has no items.
		LinearLayout temp= mPage.getContentUI();
		// onItemClick acts only on ids 112110 and 112120; the rest are ignored.
		list.setEventId(new int[]{112110,112120,112130,112140,112150,112160});
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), Util.multiplyWithDensity(10));	   
	    list.setTextSize(Configuration.subTitSize);
	    list.setTexts(itemStr);
	    list.setOnItemClickListener(this);
	    temp.addView(list);
	    
	    LinearLayout temp2=new LinearLayout(mPage);
	    temp2.setGravity(Gravity.CENTER);
	    TextView tv_space;
	    
	    //sure
	    int but_w=Util.multiplyWithDensity(60);
	    confirmBut=new Button(mPage);
	    confirmBut.setText("確認");
	    confirmBut.setWidth(but_w);
	    confirmBut.setOnClickListener(this);
	    temp2.addView(confirmBut);
	    //space
	    tv_space=new TextView(mPage);
	    tv_space.setWidth(Util.multiplyWithDensity(30));
	    temp2.addView(tv_space);
	    //cancel
	    cancelBut=new Button(mPage);
	    cancelBut.setText("取消");
	    cancelBut.setWidth(but_w);
	    cancelBut.setOnClickListener(this);
	    temp2.addView(cancelBut);
	    
	    temp.addView(temp2);		
		
		if(delayFlag.equals("1")){
			Util.showMsgConfirm(mPage, msgStr);
		}
	}
	
	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳交本行本人信用卡費");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	
	public void onClick(View v) {
		super.onClick(v);
		// Only data[0] (ACNT) and data[1] (amount text) are filled; the other nine slots stay
		// null.
		String data[]=new String[11];
		// the head left button is handled in OnHeadBtnClick
		if(v.getId()!=1000003){
			if(v.equals(confirmBut)){
				if(checkInputData()){
					// Blocked while the data is gathered and re-enabled both before the confirm
					// page opens and in the catch, so a failure leaves the button usable.
					confirmBut.setClickable(false);
			        try {
			        	JSONObject payer = (JSONObject)accVec.elementAt(acntIdx);
				        // The result is discarded; the call throws if the payer lacks
				        // TO_ACCT_LIST, sending control to the catch so no confirm page opens.
				        payer.getJSONArray("TO_ACCT_LIST");
				        data[0]=payer.getString("ACNT");
				        // Example: row text "繳費金額：500" yields "500".
				        data[1]=list.getTextById(1).substring(list.getTextById(1).indexOf("：")+1);
				        confirmBut.setClickable(true);
						new AccountTransationCardBillConfirmPage(mPage, data,TranData);
					} catch (Exception e) {
						confirmBut.setClickable(true);
						e.printStackTrace();
					}
				}else{
					Util.showMsgConfirm(mPage,"請確認您的轉入帳號，銷帳編號及轉帳金額。");
				}
			}else if(v.equals(cancelBut)){
				new AccountMenuPage(mPage);
			}
		}
	}
	
	/**
	 * Checks that an account is chosen and that the amount row holds a positive int.
	 */
	public boolean checkInputData(){
		boolean chk=true;
		if(acntIdx==-1){
			chk=false;
		}
		try {
			// The default text "繳費金額：請輸入" gives "請輸入", and an empty input gives ""; both throw
			// NumberFormatException and return false, as do amounts beyond int range.
			String amountStr=list.getTextById(1).substring(list.getTextById(1).indexOf("：")+1);
			int amount=Integer.parseInt(amountStr);
			if(amount<=0){
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return chk;
	}

	public void OnHeadBtnClick(View btn) {
		switch(btn.getId())
		{
			case 1000003:
				new AccountMenuPage(mPage);
				break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id carries the row's event id, which this switch dispatches on.
		switch ((int)id) {
		case 112110:
			showDialog(position,id);
			break;
		case 112120:
			showInputDialog(position,id,"繳費金額");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Number-only dialog; on confirm the row text and TranData.m_strValue take the input,
	 * including an empty string.
	 */
	public void showInputDialog(final int idx,final long eventId,String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入"+title);
		final EditText input = new EditText(mPage);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);
		builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputStr = input.getText().toString();
				if(eventId==112140){
					// Only for eventId 112140 is the input capped at 10 bytes; the amount row
					// arrives with 112120 and takes the else branch.
					if(inputStr.getBytes().length<=10){
						list.setTextById(idx, itemStr1[idx]+inputStr);
						TranData.m_strValue=inputStr;
					}else{
						Util.showMsgConfirm(mPage,"您說輸入的內容長度太長");
					}
				}else{
					list.setTextById(idx, itemStr1[idx]+inputStr);
					TranData.m_strValue=inputStr;
				}
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {						
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Writes only the row text from a single-line number field; TranData is left unchanged.
	 */
	public void showToAccount(final int idx,final long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("輸入消帳編號");
		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(pwd);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				list.setTextById(idx, itemStr1[idx]+pwd.getText().toString());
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
	 * Same flow as showToAccount with a different title: the row text changes, TranData does not.
	 */
	public void showInputMoney(final int idx,final long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("輸入轉帳金額");
		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(pwd);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				list.setTextById(idx, itemStr1[idx]+pwd.getText().toString());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {						
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showDialog(final int idx,final long eventId) {
		CharSequence[] str=null;
		// Sized by accVec even in the idx 1 branch, so it must have room for every TO_ACCT_LIST
		// entry.
		final String[] acntStr=new String[accVec.size()];
		if(idx==0){
			str=new String[accVec.size()];
			Util.Log("[AccountTransationNTTransferMenuPage.showDialog] str:"+str.length);
	        for (int i = 0; i < accVec.size(); i++) {
	        	try{
	        		JSONObject acc = (JSONObject)accVec.elementAt(i);
	        		// The dialog shows DISP_ACNT while acntStr keeps the matching ACNT at the same
	        		// index; an entry that fails to parse stays null in both.
	        		str[i]=acc.getString("DISP_ACNT");
	        		acntStr[i]=acc.getString("ACNT");
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}	        	
			}
		}else if(idx==1&&accVec.size()>acntIdx){
			try {
				JSONObject payer = (JSONObject)accVec.elementAt(acntIdx);
		        JSONArray toAcctArr = payer.getJSONArray("TO_ACCT_LIST");
		        str=new String[toAcctArr.length()];
		        Util.Log("[AccountTransationNTTransferMenuPage.showDialog] toAcctArr.length():"+toAcctArr.length());
		        for (int j = 0; j < toAcctArr.length(); j++) {
					JSONObject toAcct = toAcctArr.getJSONObject(j);					
					str[j]=toAcct.getString("DISP_ACNT");
					acntStr[j]=toAcct.getString("ACNT");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final CharSequence[] items = str;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		// Strips the trailing colon from the label, e.g. "轉出帳號：" becomes "轉出帳號".
		builder.setTitle("請選擇"+itemStr1[idx].substring(0, itemStr1[idx].length()-1));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(eventId==112110){
					acntIdx=item;	
					toAcntIdx=-1;
					// The newline puts the chosen display name under the label inside the row.
					list.setTextById(idx, itemStr1[idx]+"\n"+items[item]);	
					// Changing the account resets the amount row to its prompt, but
					// TranData.m_strValue keeps any earlier amount.
					list.setTextById(idx+1, itemStr[idx+1]);	
					TranData.m_strInAccount=acntStr[item];
					// Both fields receive the same ACNT of the chosen paying account.
					TranData.m_strOutAccount=acntStr[item];
					Util.Log("[AccountTransationNTTransferMenuPage.showDialog] acntIdx:"+acntIdx);
				}else if(eventId==112120){
					toAcntIdx=item;	
					list.setTextById(idx, itemStr1[idx]+"\n"+items[item]);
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
