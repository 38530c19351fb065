/*
 * Shows the confirmation step of a fund lump-sum change and collects the one-time passwords needed
 * to submit it. The constructor parses the fee-query JSON result, loads the OTP device entries and
 * the account into the shared FundChangeData, and turns msgArray into display rows. Only then does
 * showConfirmPage build the screen: the rows, a red notice, the OTP widget and confirm/cancel
 * buttons. Confirm validates the OTP input and passes the OTP query string, with the same fee
 * result, to AccountFundLumpSumChangeDonePage. If parsing fails, an error dialog appears and no UI
 * is built.
 */
package com.weltero.mobilebank.page.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.weltero.mobilebank.FundChangeData;
import com.weltero.mobilebank.fcb.ui.OTP;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFundLumpSumChangeComfirmPage extends DefaultPage implements View.OnClickListener {

    private static final String NOTICE = "定期定額辦理現有基金單位數轉換至其他基金後，該筆定期定額契約後續仍會按原有基金標的繼續扣帳；如欲更換基金扣款標的者，請臨櫃或至本行網路銀行辦理定期定額契約異動變更。";
    
    private Button m_btnConfirm,
                   m_btnCancel;
    private ScrollView m_scrollViewMain;
    private FundChangeData m_fundChangeData;
    /**
     * Display rows, one per msgArray entry, as "key<TAB>value" strings set in the constructor.
     */
    private ImageListView m_listView = new ImageListView(mPage);
    private String[] m_arStrItem;
    /**
     * Entries shaped "gidVer+cardNumber"; this one holds devices whose gidVer starts with 'C', the
     * other holds the rest.
     */
    private Vector<String> m_vecPhoneVec = new Vector<String>();
    private Vector<String> m_vecOtherPhoneVec = new Vector<String>();
    /**
     * Written only when a phone is picked in selectPhoneNumber.
     */
    private String m_strGidVer;
    private String m_strFundChangeFeeResult;
    private OTP m_OTP;
    /**
     * Row height for the list; the list area is sized from it as a multiple of the row count.
     */
    private static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(60);
    
    public AccountFundLumpSumChangeComfirmPage(MainPage main,FundChangeData data,String strFundChangeFeeResult) {
        super(main);
        m_fundChangeData = data;
        m_strFundChangeFeeResult = strFundChangeFeeResult;
        try {
            JSONObject jObj = new JSONObject(m_strFundChangeFeeResult);
            JSONObject resObj = new JSONObject(jObj.getString("Result"));
            
            // otpArray, msgArray and Accnt all sit under Result.msg, and Result is itself a JSON
            // string that is parsed a second time.
            JSONArray otpArray = resObj.getJSONObject("msg").getJSONArray("otpArray");
            JSONObject otp = null;
                for(int i=0;i<otpArray.length();i++) {
                    otp = otpArray.getJSONObject(i);
                    // For example, gidVer "C1" with cardNumber "0912" becomes "C1+0912" in the
                    // first list. An empty gidVer makes charAt throw, which ends in the
                    // read-failure dialog.
                    if(otp.getString("gidVer").charAt(0)=='C') {
                        m_vecPhoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));
                    }else {
                        // Overwritten on each non-'C' entry, so the last such entry in otpArray
                        // wins.
                        m_fundChangeData.m_strGidVerFormCard = otp.getString("gidVer");
                        m_vecOtherPhoneVec.add(otp.getString("gidVer")+"+"+otp.getString("cardNumber"));
                    }
                }
            // The vectors are shared by reference with the data object, so the OTP widget built
            // later reads these same lists.
            m_fundChangeData.m_vecPhone = m_vecPhoneVec;
            m_fundChangeData.m_vecOtherPhone = m_vecOtherPhoneVec;
            JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
            m_arStrItem = new String[msgArray.length()];
            JSONObject dataArray = null;
            for(int i=0;i<msgArray.length();i++) {
                dataArray = msgArray.getJSONObject(i);
                m_arStrItem[i] = dataArray.getString("key").trim()+"\t"+dataArray.getString("value").trim();
            }
            m_fundChangeData.m_strInAccount = resObj.getJSONObject("msg").getString("Accnt");
            // Both the in and out account take the same Accnt value.
            m_fundChangeData.m_strOutAccount = resObj.getJSONObject("msg").getString("Accnt");
        } catch (Exception e) {
            e.printStackTrace();
            Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
            // Returning here skips showConfirmPage, so the page keeps whatever content was already
            // there.
            return;
        }
        showConfirmPage();
    }
    
    public void showConfirmPage() {
        LinearLayout contentLayout = mPage.getContentUI();
        LinearLayout linearLayoutRoot = new LinearLayout(mPage);
        linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
        m_scrollViewMain = new ScrollView(mPage);
        m_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0); 
        m_listView.setTextSize(Configuration.mBodySize);
        m_listView.setHeight(TEXTVIEW_HEIGHT);
        m_listView.setTexts(m_arStrItem);
        // The height allows one extra row beyond the item count; three items reserve four row
        // heights.
        linearLayoutRoot.addView(m_listView,mPage.width,(TEXTVIEW_HEIGHT)*(m_arStrItem.length + 1));

        TextView tvMsg = new TextView(mPage);
        tvMsg.setPadding(Util.multiplyWithDensity(10), Util.multiplyWithDensity(10),Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
        tvMsg.setText(NOTICE);
        tvMsg.setTextColor(Color.RED);
        linearLayoutRoot.addView(tvMsg);
        
        LinearLayout linearLayoutOTP = new LinearLayout(mPage);
        linearLayoutOTP.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0); 
        // The OTP widget is built from m_fundChangeData, so the phone lists must already be
        // filled, which the constructor order guarantees.
        m_OTP = new OTP(mPage,m_fundChangeData);
        linearLayoutOTP.addView(m_OTP);
        linearLayoutRoot.addView(linearLayoutOTP);
        
        LinearLayout linearLayoutHori = new LinearLayout(mPage);
        linearLayoutHori.setGravity(Gravity.CENTER);
        linearLayoutHori.setPadding(Util.multiplyWithDensity(20), Util.multiplyWithDensity(20),Util.multiplyWithDensity(20), Util.multiplyWithDensity(20));
        m_btnConfirm = new Button(mPage);
        m_btnConfirm.setText("確定送出");
        // Each button gets a quarter of the page width, so a width of 720 gives 180 per button.
        m_btnConfirm.setWidth(mPage.width/4);
        m_btnConfirm.setOnClickListener(this);
        linearLayoutHori.addView(m_btnConfirm);
        
        TextView tvSpace = new TextView(mPage);
        tvSpace.setWidth(Util.multiplyWithDensity(30));
        linearLayoutHori.addView(tvSpace);
        
        m_btnCancel = new Button(mPage);
        m_btnCancel.setText("取消");
        m_btnCancel.setWidth(mPage.width/4);
        m_btnCancel.setOnClickListener(this);
        linearLayoutHori.addView(m_btnCancel);
        linearLayoutRoot.addView(linearLayoutHori);
        m_scrollViewMain.addView(linearLayoutRoot);
        
        contentLayout.addView(m_scrollViewMain);
    }
    
    public void initUI() {
        super.initUI();
        mPage.setMenuTitle("基金轉換確認");
        mPage.setHeadLeftButton("返回");
        setOnHeadBtnClickListener(this);
    }
   
    public void onClick(View v) {
        super.onClick(v);
        if(v.equals(m_btnConfirm)) {
            if(checkInputData()) {
                // If the picture OTP check fails, this method shows nothing and the button stays
                // enabled.
                if(m_OTP.checkpicOTP() ) {
                    m_OTP.closeKeyboard();
                    // Blocks repeated taps while the request is built; sendMsg re-enables the
                    // button.
                    m_btnConfirm.setClickable(false);
                    sendMsg();
                }
                
            }else {
                // Shown when the OTP text is empty, not an integer, or not above zero.
                Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
            }
        }else if(v.equals(m_btnCancel)) {
            backToAccountMenu();
        }
    }
    
    /**
     * Returns true only when the OTP text parses as a positive int. As a side effect, it stores
     * the final OTP in the shared data object before validating, even if the check then fails.
     */
    public boolean checkInputData() {
        boolean chk = true;
        try {
            String amountStr = m_OTP.getOTP();
            m_fundChangeData.m_strOneTimePassw = m_OTP.getFinalOTP();
            int amount = Integer.parseInt(amountStr);
            if (amount <= 0) {
                chk = false;
            }
        } catch (Exception e) {
            chk = false;
            e.printStackTrace();
        }
        return chk;
    }
   
    public void OnHeadBtnClick(View btn) {
        switch(btn.getId()) {
            // head "back" button
            case 1000003:
                // Restores the first saved page when the stack has any entries; otherwise it
                // clears the stack and returns to the account menu.
                if(Configuration.DEFAULT_PAGE_STACK.size() >0 ) {
                    restorePage(Configuration.DEFAULT_PAGE_STACK.get(0));
                }else {
                    backToAccountMenu();
                }
        }
    }
    
    public void sendMsg() {
        // The query string has the form "?oneTimePasswd=<final OTP>&gotp=<picture OTP>". The done
        // page receives it with the original fee result.
        String strMsg = "?oneTimePasswd="+m_OTP.getFinalOTP() +"&gotp="+m_OTP.getpicOTP();
        m_btnConfirm.setClickable(true);
        new AccountFundLumpSumChangeDonePage(mPage,strMsg,m_strFundChangeFeeResult);
    }
    
    /**
     * Lists the 'C' device entries in a dialog and requests an SMS OTP for the chosen one.
     */
    public void selectPhoneNumber() {
        final Vector _otp = m_fundChangeData.m_vecPhone;
        final String[] _otpArr = new String[_otp.size()];
        _otp.copyInto(_otpArr);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("請選擇手機號碼");
        builder.setItems(_otpArr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                String _tempStr = _otpArr[item];
                try {
                    // Takes the text before the first "+": "C1+0912" gives "C1". This replaces the
                    // gidVer chosen in the constructor.
                    m_strGidVer = _tempStr.substring(0,_tempStr.indexOf("+"));
                    m_fundChangeData.m_strGidVerFormCard = m_strGidVer;
                    String strParam = null;
                    strParam = Configuration.getSMSOTP + m_strGidVer;
                    String result =  Util.getHtml(strParam);
                    
                    JSONObject jObj = new JSONObject(result);
                    JSONObject resObj = new JSONObject(jObj.getString("Result"));
                    
                    String rt = resObj.getString("rt");
                    // Any rt other than "0000" shows the server's msg; a network or JSON error
                    // shows the generic send-failure message instead.
                    if(!rt.equals("0000")) {
                        String msg = resObj.getString("msg");
                        Util.showMsgConfirm(mPage, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showMsgConfirm(mPage, "簡訊密碼發送失敗，請稍後再試。");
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

    private void backToAccountMenu() {
        // Clearing the stack first ensures a later back press cannot restore a page from this
        // flow.
        Configuration.DEFAULT_PAGE_STACK.clear();
        new AccountMenuPage(mPage);
    }
}
