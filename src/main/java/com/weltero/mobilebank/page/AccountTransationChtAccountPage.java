/*
 * Drives a phone-bill payment screen. The constructor sends the area code, phone number and ID to
 * a remote service, and setUrlResult parses the JSON reply into payer accounts, OTP device entries
 * and unpaid bills. The first parse (showSele true) collects accounts and opens a single-choice
 * bill dialog. Confirming that dialog stores the choice in bill and calls reShow, which parses the
 * kept result again with showSele false to fill TranData's phone vectors and rebuild the screen
 * around the chosen bill. After the user picks a payer account, Confirm runs sendMsg, which checks
 * the payment remotely, asks about a receipt and hands a 21-slot array to
 * AccountTransationChtConfirmPage.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class AccountTransationChtAccountPage extends DefaultPage implements android.widget.AdapterView.OnItemClickListener, View.OnClickListener {
	public static String msgStr = "※目前已逾銀行營業時間，為保障您的權益，再此特別提醒您："
			 +"\n 本行結帳分割時間(銀行營業日：週一至週五下午3:30)以後轉入之款項，除可利用自動櫃員機辦理提款、轉帳及語音轉帳、電子轉帳及網路轉帳外，該筆款項須俟次營業日使可動用。"
			 +"因此，為使交易順利進行，尤其轉帳存入支票存款帳戶、交割款帳戶之款項，係為兌付當日應付票據、證券交割款者，請盡量提前辦理，以維護您的信用。";
	
	private Button confirmBut,cancelBut;
	/**
	 * Account JSONObjects from the reply's msgArray, filled only on the first parse; acntIdx
	 * indexes into this vector.
	 */
	private Vector accVec = new Vector();
	/**
	 * Entries shaped "gidVer+cardNumber" whose gidVer starts with 'C'; the rest go to
	 * otherphoneVec. Both are handed to TranData.
	 */
	private Vector phoneVec = new Vector();
	private Vector otherphoneVec = new Vector();
	ImageListView list = new ImageListView(mPage);
	/**
	 * Labels for the main list rows; index 1 gets the caller's data[0] appended in the
	 * constructor.
	 */
	private String[] itemStr = {"轉出帳號：請選擇", "電話號碼：" };
	/**
	 * Bare row labels used as prefixes whenever a dialog rewrites a row's text.
	 */
	private String[] itemStr1 = { "轉出帳號：", "電話號碼：" };
	private String[] email = null, absArr = null,strAccnt;
	private String payerAcctKind = "";
	/**
	 * -1 means nothing chosen yet, and checkInputData treats acntIdx == -1 as incomplete input.
	 */
	private int acntIdx = -1, toAcntIdx = -1;
	String delayFlag = "0";
	private JSONArray chtArray = null;
	private JSONObject billingObj = null;
	/**
	 * Selection flags parallel to chtArray, set by the bill dialog; null until the user confirms a
	 * bill.
	 */
	private boolean[] bill = null;
	private int pageType = 0;
	private String title = "";
	/**
	 * Raw reply kept so that reShow can parse it again after a bill is chosen.
	 */
	private String result = null;
	private TranDataBase TranData = new TranDataBase();
	
	/**
	 * Receipt choice copied into data[19]: "TD" when the user wants a receipt, empty otherwise.
	 */
	private String OP ="";
	
	private String areaNo="";
	private String phoneNo="";
	private String idNo="";
	


    public AccountTransationChtAccountPage(MainPage mPage, String[] data)
    {
        super(mPage);

        // Appends data[0] to this instance's row-1 label, so the phone row reads its label
        // followed by that value.
        itemStr[1] = (new StringBuilder(String.valueOf(itemStr[1]))).append(data[0]).toString();
        this.areaNo = data[1];
        this.phoneNo = data[2];
        this.idNo = data[3];
        
        // The request sends data[1..3] as the AreaNo, PhoneNo and IdNo query parameters; the same
        // three values are kept in fields for later CheckRemit and setData use.
        DownloadHtml down = new DefaultPage.DownloadHtml();
        down.execute(new String[] {
        		new StringBuilder(String.valueOf(Configuration.chtAccountUrl)).append("AreaNo=")
        		.append(data[1]).append("&PhoneNo=").append(data[2]).append("&IdNo=").append(data[3]).toString()
        		});
    }

    /**
     * Parses the stored result again with showSele false, so accounts are not re-added and the
     * bill dialog does not reopen, while the screen is rebuilt with the bills marked in bill.
     */
    private void reShow(){
    	setUrlResult(result, false);
    }
    
    public void setUrlResult(String result)
    {
    	setUrlResult(result, true);
    }

    /**
     * The reply's "Result" value is itself a JSON string, and its "msg" is another JSON string, so
     * each level is parsed separately. A non-"0000" rt shows the message and returns to
     * AccountTransationChtPage without building this screen.
     */
    public void setUrlResult(String result, boolean showSele)
    {
        if(result != null)
        {
        	this.result = result;
            try
            {
                JSONObject jObj = new JSONObject(result);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                if(resObj.has("rt"))
                {
                    String rt = resObj.getString("rt");
                    String msg = resObj.getString("msg");
                    Util.Log((new StringBuilder(" === result code:")).append(rt).toString());
                    if(!rt.equals("0000"))
                    {
                        Util.showMsgConfirm(mPage, msg);
                        new AccountTransationChtPage(mPage,false);
                        return;
                    }
                }
                JSONObject msgObj = new JSONObject(resObj.getString("msg"));
                JSONArray msgArray = msgObj.getJSONArray("msgArray");
                for(int j = 0; j < msgArray.length(); j++)
                {
                    JSONObject account = msgArray.getJSONObject(j);
                    Util.Log((new StringBuilder("[AccountTransationNTTransferMenuPage.setUrlResult] account:")).append(account).toString());
                    // Accounts are only collected on the first pass; the reShow pass skips them,
                    // which keeps accVec free of repeats.
                    if(showSele)
                    {
                    	accVec.add(account);
                    }
                }

                // OTP entries are read only on the reShow pass, after the user has confirmed a
                // bill.
                if(!showSele){
                    JSONArray otpArr = msgObj.getJSONArray("otpArray");
                    for(int i1 = 0; i1 < otpArr.length(); i1++)
                    {
                        JSONObject otp = otpArr.getJSONObject(i1);
                        Util.Log((new StringBuilder(String.valueOf(otp.getString("gidVer")))).append(":").append(otp.getString("cardNumber")).toString());
                        String gidVer = otp.getString("gidVer");
                        Util.Log("ver=" + gidVer);
                        // Entries are split by the first character of gidVer. For example, gidVer
                        // "C1" with card "123" becomes "C1+123" in phoneVec, and any other prefix
                        // goes to otherphoneVec.
                        if(gidVer.charAt(0) == 'C')
                        {
                            Util.Log((new StringBuilder("gidVer.charAt(0)= ")).append(gidVer.charAt(0)).toString());
                            phoneVec.add((new StringBuilder(String.valueOf(otp.getString("gidVer")))).append("+").append(otp.getString("cardNumber")).toString());
                        } else
                        {
                            otherphoneVec.add((new StringBuilder(String.valueOf(otp.getString("gidVer")))).append("+").append(otp.getString("cardNumber")).toString());
                        }
                    }

                    TranData.m_vecPhone = new Vector();
                    TranData.m_vecPhone = phoneVec;
                    Util.Log((new StringBuilder("this.TranData.PhoneVec=")).append(TranData.m_vecPhone.size()).toString());
                    TranData.m_vecOtherPhone = new Vector();
                    TranData.m_vecOtherPhone = otherphoneVec;
                }
                chtArray = msgObj.getJSONArray("chtArray");
                if(showSele)
                {
                	selectBillingMon(chtArray);
                }	
            }
            catch(Exception e)
            {
                Util.Log((new StringBuilder("setUrlResult=")).append(e.toString()).toString());
                e.printStackTrace();
            }
        }
        Util.Log((new StringBuilder("[AccountTransationNTTransferMenuPage.setUrlResult]")).append(result).toString());
        // Everything from here runs on every call, even when result is null or parsing failed, so
        // the screen is always rebuilt.
        LinearLayout temp;
        temp = mPage.getContentUI();
        temp.removeAllViews();
        list = new ImageListView(mPage);
        // The list row ids come from this array, and onItemClick switches on them; ids with no
        // case there, such as 112120, do nothing when clicked.
        list.setEventId(new int[] { 112110, 112120, 112130, 112140, 112150, 112160 });
        list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
        list.setTextSize(Configuration.mBodySize);
        list.setTexts(itemStr);
        list.setOnItemClickListener(this);
        temp.addView(list);
        Vector billVec = new Vector();
        try
        {
            int i = 0; 
            // With bill still null on the first pass, no bill rows are added. Because the dialog
            // allows a single choice, billingObj ends up holding the one selected bill. If
            // chtArray was never set, the exception here is caught and the bill list stays empty.
            for(; i < chtArray.length(); i++)
                if(bill != null && bill[i]) {
                    JSONObject billObj = chtArray.getJSONObject(i);
                    billingObj = billObj;
                    String str = (new StringBuilder("列帳年月 ：")).append(billObj.getString("PrintYm")).append("\n").
                            append("繳費金額：").append(Util.addNumberPoint(billObj.getString("TotalAmt"), "1")).
                            append("\n").append("繳費期限：").append(Util.parseVENDate(billObj.getString("PayDuration"))).toString();
                    billVec.add(str);
                }

        }
        catch(Exception e)
        {
            Util.Log(e.toString());
            e.printStackTrace();
        }
        String billStr[] = new String[billVec.size()];
        billVec.copyInto(billStr);
        ImageListView list1 = new ImageListView(mPage);
        list1.setHeight((Configuration.subTitSize + 5) * 3);
        list1.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
        list1.setTextSize(Configuration.mBodySize);
        list1.setTexts(billStr);
        temp.addView(list1);
        LinearLayout temp2 = new LinearLayout(mPage);
        temp2.setGravity(Gravity.CENTER);
        TextView tv_space;
        int but_w = Util.multiplyWithDensity(60);
        confirmBut = new Button(mPage);
        confirmBut.setText("確認");
        confirmBut.setWidth(but_w);
        confirmBut.setOnClickListener(this);
        temp2.addView(confirmBut);
        tv_space = new TextView(mPage);
        tv_space.setWidth(Util.multiplyWithDensity(30));
        temp2.addView(tv_space);
        cancelBut = new Button(mPage);
        cancelBut.setText("取消");
        cancelBut.setWidth(but_w);
        cancelBut.setOnClickListener(this);
        temp2.addView(cancelBut);
        temp.addView(temp2);
    }

    public void initUI()
    {
        super.initUI();
        mPage.setMenuTitle("繳中華電信電話費");
        mPage.setHeadLeftButton("返回");
        setOnHeadBtnClickListener(this);
    }
    
    /**
     * Needs both an account and a bill. The confirm button is disabled during the check and
     * re-enabled on each early return that shows a message.
     */
    private void sendMsg(){
    	if(!checkInputData()){
    		Util.showMsgConfirm(mPage, "請確認您的轉出帳號及帳單月份是否選擇。");
    		return;
    	}
    	String[] data = null;
    	
        try
        {
        	confirmBut.setClickable(false);
        	data = new String[21];
        	// This fill happens before the receipt choice is made, so data[19] still holds the
        	// previous OP here; sendTo fills the array again after the choice.
        	setData(data);
            // Checks the transfer with payer account data[1], phone number data[14], area code
            // data[20], amount data[12] and bill month data[18].
            String sqlstr = (new StringBuilder(String.valueOf(Configuration.CheckRemit))).append("Kind=3&PayerAcctNo=").append(data[1]).append("&TransAcctNo=").append(data[14]).append("&TransBank=").append(data[20]).append("&TxAmt=").append(data[12]).append("&ExpireDate=").append(data[18]).toString();
            (new StringBuilder(String.valueOf(Configuration.CheckRemit))).append(sqlstr).toString();
            String result = Util.getHtml(sqlstr);
            if(result != null)
            {
                JSONObject resJson = new JSONObject(result);
                resJson = resJson.getJSONObject("Result");
                if(!resJson.getString("rt").equals("0000"))
                {
                	confirmBut.setClickable(true);
                    String msg = resJson.getString("msg");
                    Util.showMsgConfirm(mPage, msg);
                    return;
                }
                resJson = resJson.getJSONObject("msg");
                String ReturnType = resJson.getString("ReturnType");
                String ReturnDesc = resJson.getString("ReturnDesc");
                // Only ReturnType "2" stops here with its description. "0", "1", any other value,
                // a null reply or a caught exception all go on to the receipt dialog.
                if(!ReturnType.equals("0") && !ReturnType.equals("1"))
                	if(ReturnType.equals("2")){
	                	confirmBut.setClickable(true);
	                	Util.showMsgConfirm(mPage, ReturnDesc);
	                    return;
                	}
            }
        }
        catch(Exception e){
        	e.printStackTrace();
        }
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(mPage);
		builder.setTitle(title);
		builder.setMessage("是否要寄發繳費收據" );
		// Both buttons set OP and then call sendTo, so the confirm page always receives the
		// receipt choice.
		builder.setPositiveButton("要", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OP = "TD";
				sendTo();
			}
		});
		
		builder.setNegativeButton("不要", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OP = "";
				sendTo();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    private void setData(String[] data){
    	try{
    		// Payer comes from accVec at acntIdx, and the bill comes from billingObj set by
    		// setUrlResult. If a key is missing, the exception is printed and the remaining slots
    		// stay null.
    		JSONObject payer = (JSONObject)accVec.elementAt(acntIdx);
			String payee = billingObj.getString("RgnCd").trim();
			// Takes the row-1 text after the full-width colon and removes hyphens. For example,
			// "…：02-1234-5678" gives "0212345678".
			String phone = list.getTextById(1).substring(list.getTextById(1).indexOf("：")+1).replace("-", "");
			// pad the region code so that region code and phone number fill 16 characters
			while(payee.length() + phone.length() < 16)
				payee += " ";
			payee += phone;
			
			data[0] = payer.getString("ACNT_BRN_ID");
			data[1] = payer.getString("ACNT");
			data[2] = payer.getString("ACNT_KIND");
			data[3] = "007";
			data[4] = payee;
			data[5] = billingObj.getString("TotalAmt");
			data[6] = "中華電信";
			data[7] = delayFlag;
			data[8] = "";
			data[9] = "";
			data[10] = "中華電信";
			JSONObject submit = billingObj.getJSONObject("SubmitDetail");
			data[11] = submit.getString("CHKDGT");
			data[12] = billingObj.getString("TotalAmt");
			data[13] = billingObj.getString("PayDuration");
			data[14] = phoneNo;
			data[15] = submit.getString("LASTDATE");
			data[16] = submit.getString("OFFICE");
			data[17] = submit.getString("BILLID");
			data[18] = submit.getString("BILLYM");
			data[19] = OP;
			data[20] = areaNo;
			
			Util.Log("[AccountTransationNT]"+data);
    	}
    	catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    
    /**
     * Rebuilds data so that slot 19 carries the OP just chosen in the receipt dialog, then
     * re-enables Confirm before opening the confirmation page with the shared TranData.
     */
    public void sendTo(){
    	String[] data = new String[21];
    	if(checkInputData())
    	try{
			setData(data);
		
			confirmBut.setClickable(true);
			new AccountTransationChtConfirmPage(mPage, data,TranData);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    	else
    	{
    		confirmBut.setClickable(true);
    		Util.showMsgConfirm(mPage, "請確認您的轉出帳號及單帳單月份是否選擇。");
    	}
    }

    public void onClick(View v)
    {
        super.onClick(v);
        // Views with this id are left to OnHeadBtnClick, which handles the same id, so only the
        // two footer buttons are handled here.
        if(v.getId() != 0xf4243)
        {
            if(v.equals(confirmBut))
            {
                sendMsg();
            } else
            if(v.equals(cancelBut))
                new AccountTransationChtPage(mPage,false);
        }
    }
    
    /**
     * True only when an account has been picked and a bill has been confirmed; the transfer-to
     * index is not checked.
     */
    public boolean checkInputData(){
    	boolean chk = true;
    	if(acntIdx == -1)
    		chk = false;
    	else if(billingObj == null)
    		chk = false;

    	return chk;
    }

    public void OnHeadBtnClick(View btn)
    {
        switch(btn.getId())
        {
        case 0xf4243: 
            new AccountTransationChtPage(mPage,false);
            break;
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // id carries the event id set with setEventId, not the row position; idx for the dialogs
        // is position.
        switch((int)id)
        {
        case 112110:
        	showDialog(position, id);
            break;

        case 112130:
        case 112150:
        	showAbstractEmail(position, id);
            break;
        case 112140:
        	showInputMoney(position, id);
            break;
        }
    }
    
    /**
     * Reached for ids 112130 and 112150. For 112150, temp stays null and the title stays empty.
     * When temp is null, len is 0, so the copy loop runs zero times and sze is never read.
     */
    public void showAbstractEmail(final int idx, final long eventId){
    	final AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		// The title drops the trailing full-width colon from the row label.
		builder.setTitle("選擇" + itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		final String title;
		CharSequence[] str = null;
		
		String[] temp = null;
		
		Util.Log("[AccountTransationNTTransferMenuPage.showAbstract] eventId:"+eventId);

		int len = 0;
		String tempTitle = "";
		if(eventId == 112140){
			tempTitle = "存摺摘要";
			temp = absArr;
		}
		else if(eventId == 112130){
			tempTitle = "E-Mail";
			temp = email;
		}
		if(temp != null && temp.length > 0)
			len = temp.length;
		// Two fixed choices come first, "none" and "enter manually", followed by any stored
		// entries, which is why the copy starts at index 2.
		str = new CharSequence[len + 2];
		
		final String[] sze = temp;
		title = tempTitle;
		
		Util.Log("[AccountTransationNTTransferMenuPage.showAbstract] str:"+str.length);

		
		for(int i = 2; i < str.length; i++){
			str[i] = sze[i - 2];
		}
		str[0] = "無";
		str[1] = "自行輸入";
		
		builder.setItems(str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(item == 0)
				{
					list.setTextById(idx, (new StringBuilder(String.valueOf(itemStr1[idx]))).append("無").toString());
				}else if(item == 1)
				{
					showInputDialog(idx, eventId, title);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
    }
    
    public void showInputDialog(final int idx, final long eventId, String title){
    	final AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入" + title);
		final EditText input = new EditText(mPage);
		builder.setView(input);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputStr = input.getText().toString();
				// Under id 112140 the input is limited to 10 bytes in the platform default
				// charset. Longer input shows a message and leaves the row unchanged; other ids
				// accept any text.
				if(eventId == 112140){
					if(inputStr.getBytes().length <= 10)
					list.setTextById(idx, (new StringBuilder(String.valueOf(itemStr1[idx]))).append(inputStr).toString());
					else
					Util.showMsgConfirm(mPage, "您所輸入的內容長度太長");
				}
				else
					list.setTextById(idx, (new StringBuilder(String.valueOf(itemStr1[idx]))).append(inputStr).toString());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * Numeric, single-line input whose text is appended to the row label at idx; the dialog's
     * Cancel leaves the row as it was.
     */
    public void showToAccount(final int idx, final long eventId){
        AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(mPage);
			builder.setTitle("輸入期貨識別戶號");
			final EditText pwd = new EditText(mPage);
			pwd.setSingleLine();
			pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
			pwd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			builder.setView(pwd);
			builder.setPositiveButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							list.setTextById(idx, (new StringBuilder(String.valueOf(itemStr1[idx]))).append(pwd.getText().toString()).toString());
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
    }
    
    /**
     * Opened for id 112140. Digits entered here replace the row text as label plus amount, and
     * nothing is validated beyond the numeric input type.
     */
    public void showInputMoney(final int idx, final long eventId){
        AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(mPage);
			builder.setTitle("輸入轉帳金額");
			final EditText pwd = new EditText(mPage);
			pwd.setSingleLine();
			pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
			pwd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			builder.setView(pwd);
			builder.setPositiveButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							list.setTextById(idx, (new StringBuilder(String.valueOf(itemStr1[idx]))).append(pwd.getText().toString()).toString());
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
    }
    
    public void showDialog(final int idx, final long eventId)
    {
        CharSequence str[] = null;
        // strAccnt is rebuilt on every call and is parallel to the display list built for idx 0,
        // so the pick handler can map a row to its raw ACNT.
        strAccnt = new String[accVec.size()];
        if(idx == 0)
        {
            str = new CharSequence[accVec.size()];
            Util.Log((new StringBuilder("[AccountTransationNTTransferMenuPage.showDialog] str:")).append(str.length).toString());
            for(int i = 0; i < accVec.size(); i++)
                try
                {
                    JSONObject acc = (JSONObject)accVec.elementAt(i);
                    str[i] = acc.getString("DISP_ACNT");
                    strAccnt[i] = acc.getString("ACNT");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        } else
        if(idx == 2 && accVec.size() > acntIdx)
            try
            {
                JSONArray toAcctArr = ((JSONObject)accVec.elementAt(acntIdx)).getJSONArray("TO_ACCT_LIST");
                str = new CharSequence[toAcctArr.length()];
                Util.Log((new StringBuilder("[AccountTransationNTTransferMenuPage.showDialog] toAcctArr.length():")).append(toAcctArr.length()).toString());
                for(int j = 0; j < toAcctArr.length(); j++)
                {
                    str[j] = toAcctArr.getJSONObject(j).getString("DISP_ACNT");
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        // Any idx other than 0 or 2, an empty list or a failed lookup all end here with a message
        // instead of a dialog.
        if(str == null || str.length == 0)
        {
            Util.showMsgConfirm(mPage, "此帳號尚無期貨識別戶號或尚未選擇轉出帳戶");
        } else
        {
            final CharSequence items[] = str;
            AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
            builder.setTitle((new StringBuilder("請選擇")).append(itemStr1[idx].substring(0, itemStr1[idx].length() - 1)).toString());
            builder.setItems(items, new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int item)
                {
                    // Picking an account resets toAcntIdx and writes the same raw account number
                    // into both TranData account fields.
                    if(eventId == 112110)
                    {
                        acntIdx = item;
                        toAcntIdx = -1;
                        list.setTextById(idx, (new StringBuilder(String.valueOf(itemStr1[idx]))).append("\n").append(items[item]).toString());
                        TranData.m_strInAccount = strAccnt[item];
                        TranData.m_strOutAccount = strAccnt[item];
                        Util.Log((new StringBuilder("[AccountTransationNTTransferMenuPage.showDialog] acntIdx:")).
                        		append(acntIdx).toString());
                    } else
                    if(eventId == 112130)
                    {
                        toAcntIdx = item;
                        list.setTextById(idx, (new StringBuilder(String.valueOf(itemStr1[idx]))).append("\n").append(items[item]).toString());
                    }
                }
                
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which)
                {
                }

            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    
    /**
     * Builds one text per unpaid bill and opens a single-choice dialog. If an entry fails to
     * parse, the loop stops, and only the bills read before it are offered.
     */
    public void selectBillingMon(JSONArray billing)
    {
        Util.Log((new StringBuilder("selectBillingMon strat ..")).toString());
        Vector billVec = new Vector();
        int i = 0; 
        try
        {
            for(; i < billing.length(); i++)
            {
                JSONObject billObj = billing.getJSONObject(i);
                String str = (new StringBuilder("列帳年月 ：")).append(billObj.getString("PrintYm")).append("\n").
                		append("繳費金額：\n").append(Util.addNumberPoint(billObj.getString("TotalAmt"), "1")).
                		append("\n").append("繳費期限：").append(Util.parseVENDate(billObj.getString("PayDuration"))).toString();
                // Overwritten on each pass, so TranData.m_strValue ends up holding the last bill's
                // amount, formatted with the "0" option.
                TranData.m_strValue = Util.addNumberPoint(billObj.getString("TotalAmt"), "0");
                billVec.add(str);
            }

        }
        catch(Exception e)
        {
            Util.Log((new StringBuilder("selectBillingMon=")).append(e.toString()).toString());
            e.printStackTrace();
        }
        final boolean billSele[] = new boolean[billVec.size()];
        final String billStrs[] = new String[billVec.size()];
        billVec.copyInto(billStrs);
        if(billing.length() == 0 || billStrs.length == 0)
        {
        	Util.showMsgConfirm(mPage, "目前尚無未繳費帳單");
        }
        else
        {
        	Util.Log((new StringBuilder("Billing Selection:")).append(billSele[0]).toString());
            final CharSequence items[] = billStrs;
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mPage);
            builder.setTitle("請選擇帳單月份");
            // Row 0 is preselected in the dialog, so its flag is set to match; confirming without
            // tapping selects the first bill.
            billSele[0] = true;
            builder.setSingleChoiceItems(items, 0, new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which)
                {
                    // Clears every flag before setting the tapped one, which keeps at most one
                    // bill marked.
                    for(int l = 0; l < billSele.length; l++)
                        billSele[l] = false;

                    billSele[which] = true;
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            builder.setPositiveButton("確定", new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id)
                {
                    // Hands the flags to setUrlResult through reShow, which marks the chosen bill
                    // and sets billingObj. Cancel leaves bill unchanged, so checkInputData keeps
                    // failing until a bill is confirmed.
                    bill = billSele;
                    reShow();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
   
}
