/*
 * Builds the confirmation screen for the NT-to-foreign purchase. The constructor parses the
 * check-step JSON into one row per msgArray entry, then showConfirmPage lays out those rows, an
 * OTP widget bound to the TransactionNTToForeignData, and confirm and cancel buttons. On confirm,
 * checkInputData and temOTP.checkpicOTP must both pass. sendMsg then builds a query string from
 * the data fields and hands it, along with the unchanged check result, to
 * AccountTransactionNTToForeignTransferDonePage. selectPhoneNumber is a separate dialog that
 * requests an SMS OTP for a chosen phone entry.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TransactionNTToForeignData;
import com.weltero.mobilebank.fcb.ui.OTP;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransactionNTToForeignTransferConfirmPage  extends DefaultPage implements View.OnClickListener{
	private OTP temOTP;		
	private String gidVer ;
	private String m_strBuyChkResult;
	private TransactionNTToForeignData m_transactionNTToForeignData;
	/**
	 * Field initializers run after super(mPage) returns, so this uses the inherited mPage as the
	 * superclass constructor left it.
	 */
	ImageListView list = new ImageListView(mPage);
	private String[] itemStr;
	
	private Button cancelBut;
	private Button confirmBut;
	public AccountTransactionNTToForeignTransferConfirmPage(MainPage mPage, TransactionNTToForeignData TranData,String strBuyChkResult){
		super(mPage);
		m_transactionNTToForeignData=TranData;
		m_strBuyChkResult=strBuyChkResult;
		JSONObject JObj = null;	
		try 
        {   
			JObj = new JSONObject(m_strBuyChkResult);
			JSONObject resObj = new JSONObject(JObj.getString("Result"));		
			
			// Here msg may arrive as a nested JSON object or, as the done page expects, as a
			// string.
			Object msgVal = resObj.get("msg");
			// Both forms end in the same JSONObject, and a string is parsed as JSON text.
			JSONObject msgObj = (msgVal instanceof JSONObject) ? (JSONObject)msgVal : new JSONObject(msgVal.toString());
			JSONArray  msgArray = msgObj.getJSONArray("msgArray");
			// The array is sized from msgArray, so row i shows entry i.
			itemStr = new String[msgArray.length()];
			
	        for (int i=0; i<msgArray.length(); i++) 
	        {
	        	String str="";
	        	
	            JSONObject dataArray = msgArray.getJSONObject(i);
	            // Both branches produce key and value, each trimmed and joined by a tab.
	            if(0==i||2==i||4==i){
		            str = dataArray.getString("key").trim()
		                  + "	" + dataArray.getString("value").trim();
	            }else{
		            str = dataArray.getString("key").trim()
				          + "	" + dataArray.getString("value").trim();        		
	            }
	            itemStr[i] = str;
	        }
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails before the array exists, an empty array lets showConfirmPage read
            // its length without failing. If it fails partway, the slots after the failing entry
            // stay null.
            if (itemStr == null) {
            	itemStr = new String[0];
            }
        }		
		showConfirmPage();
	}
   
	public void showConfirmPage(){
		LinearLayout temp0 = mPage.getContentUI();
		LinearLayout temp = new LinearLayout(mPage);
		temp.setOrientation(LinearLayout.VERTICAL);
	    ScrollView s=new ScrollView(mPage);
		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
        list.setTextSize(Configuration.mBodySize);
        list.setTexts(itemStr);
        // The height is 60 density-scaled units per row, so 3 rows give multiplyWithDensity(180).
        temp.addView(list, mPage.width, Util.multiplyWithDensity(itemStr.length*60));
       
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(10), 0);
		// The OTP widget receives the transaction data, and checkInputData later writes the final
		// OTP back into that same object.
		temOTP = new OTP(mPage, m_transactionNTToForeignData);
		temp1.addView(temOTP);
		temp.addView(temp1);
		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);
		temp2.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		confirmBut = new Button(mPage);
		confirmBut.setText("確定送出");
		confirmBut.setWidth(mPage.width/4);
		confirmBut.setOnClickListener(this);
		temp2.addView(confirmBut);
		// blank space
		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);
		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setWidth(mPage.width/4);
		cancelBut.setOnClickListener(this);
		temp2.addView(cancelBut);
		temp.addView(temp2);
		s.addView(temp);
		temp0.addView(s);
	}				
	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("結購外幣(台幣轉外幣)");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The confirm button is disabled only after both checks pass. A failed checkpicOTP shows
		// no message here, while a failed checkInputData shows the re-enter prompt.
		if (v.equals(confirmBut)){
			if(checkInputData()){
				if(temOTP.checkpicOTP()){
					temOTP.closeKeyboard();
					confirmBut.setClickable(false);
					sendMsg();				
				}
			}else{
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		}else if (v.equals(cancelBut)){
			backToAccountMenu();
		}
	}
	/**
	 * This returns false when the OTP text is not a parseable int or is zero or negative. For
	 * example, "000000" parses to 0 and fails, and a digit string above 2147483647 throws and
	 * fails.
	 */
	public boolean checkInputData(){
		boolean chk=true;
		try{
			String amountStr=temOTP.getOTP();
			
			// The final OTP is stored before validation, so m_strOneTimePassw is set even when the
			// check fails.
			m_transactionNTToForeignData.m_strOneTimePassw=temOTP.getFinalOTP();
			int amount=Integer.parseInt(amountStr);
			if(amount<=0){
				chk=false;
			}
		}catch(Exception e){
			chk=false;
			e.printStackTrace();
		}
		return chk;
	}
	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()){
		case 1000003:// back
			// Back restores the first entry of the shared stack when there is one; otherwise it
			// opens the account menu.
			if(Configuration.DEFAULT_PAGE_STACK.size()>0){
				restorePage(Configuration.DEFAULT_PAGE_STACK.get(0));
			}else{
				backToAccountMenu();
			}
			break;
		default:
			break;
		}
	}
    public void sendMsg(){
        // Values are joined as they are, and custMail is always sent empty. The done page appends
        // this string directly to its base URL.
        String msg = "?payerAcctNo="+m_transactionNTToForeignData.m_strPayerAcctNo
                      +"&payeeAcctNo="+m_transactionNTToForeignData.m_strPayeeAcctNo
                      +"&txAmt="+m_transactionNTToForeignData.m_strTxAmt                         
                      +"&curcd="+m_transactionNTToForeignData.m_strCurcd
                      +"&rate="+m_transactionNTToForeignData.m_strRate
                      +"&equs="+m_transactionNTToForeignData.m_strEqus
                      +"&omdflg="+m_transactionNTToForeignData.m_strOmdflg
                      +"&cdrate="+m_transactionNTToForeignData.m_strCdrate                      
                      +"&oneTimePasswd="+temOTP.getFinalOTP()
                      +"&gotp="+temOTP.getpicOTP()
                      +"&remitType="+m_transactionNTToForeignData.m_strRemitType
                      +"&custMail="
                      ;
        // The button is re-enabled before the done page is built, undoing the setClickable(false)
        // done in onClick.
        confirmBut.setClickable(true);
        new AccountTransactionNTToForeignTransferDonePage(mPage, msg,m_strBuyChkResult);
    }
    public void selectPhoneNumber() {
    	// Each element of m_vecPhone is copied into a String array that becomes the dialog's
    	// items.
    	Util.Log("this.TranData.PhoneVec="+this.m_transactionNTToForeignData.m_vecPhone.size());
    	Vector temp= this.m_transactionNTToForeignData.m_vecPhone;
    	final String[]_otpArr = new String[temp.size()];
    	temp.copyInto(_otpArr);

        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("請選擇手機號碼");
            
            builder.setItems(_otpArr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    String tempStr=_otpArr[item];
                	
                	try 
 		            {
 		            	// gidVer is the text before the first "+", so "abc+123" gives "abc". An
 		            	// item with no "+" makes substring(0, -1) throw, which the catch absorbs,
 		            	// and no request is made.
 		            	gidVer = tempStr.substring(0, tempStr.indexOf("+"));
 		            	m_transactionNTToForeignData.m_strGidVerFormCard=gidVer;
 		            	// The SMS OTP request runs with Util.getHtml inside the click handler.
 		            	// Only a non-"0000" rt produces visible output: a dialog showing msg.
 		            	String result = Util.getHtml(Configuration.getSMSOTP+gidVer);
 		            	JSONObject JObj = new JSONObject(result);
 		            	JSONObject resObj = new JSONObject(JObj.getString("Result"));
 		            	if(!resObj.getString("rt").equals("0000")){
 		            		String msg = resObj.getString("msg");
 		            		Util.showMsgConfirm(mPage, msg);
 		            	}
 		            }
 		            catch (Exception e)
 		            {
 		                e.printStackTrace();
 		            } 
                	
                }
            });
        
            // The cancel listener does nothing itself, so choosing it only closes the dialog.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            
        
        AlertDialog alert = builder.create();
        alert.show();
    }
	private void backToAccountMenu(){
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}		
}
