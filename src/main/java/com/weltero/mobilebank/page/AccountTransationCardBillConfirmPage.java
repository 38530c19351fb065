/*
 * Builds the confirmation screen for paying a credit-card bill from an account, showing the payer
 * account and amount, an OTP entry widget, and confirm and cancel buttons. The constructor first
 * appends the passed values to the labels and then builds the layout at once. On confirm, the OTP
 * text must parse as a positive integer and the picture check must pass. Only then are two query
 * strings built and handed to AccountTransationCardBillDonePage, which sends them. Cancel clears
 * the default page stack and returns to the account menu.
 */
package com.weltero.mobilebank.page;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranDataBase;
import com.weltero.mobilebank.fcb.ui.OTP;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountTransationCardBillConfirmPage extends DefaultPage implements View.OnClickListener{
    
    /**
     * Created in a field initializer, which runs after the superclass constructor and before this
     * class's constructor body, so it exists when showConfirmPage runs.
     */
    ImageListView list = new ImageListView(mPage);
    
    /**
     * An instance field, so each page gets a fresh array and the constructor's appends do not pile
     * up across pages.
     */
    private String[] itemStr = new String[]{
            "轉出帳號：", "繳費金額(TWD)： "
    };
     
    /**
     * Index 0 is the payer account and index 1 the amount; both the constructor and sendMsg read
     * them, so the array needs at least two elements.
     */
    private String[] data = null;
    private TranDataBase TranData;
    
    private OTP temOTP;
    private Button confirmBut;
    private Button cancelBut;
    
    public AccountTransationCardBillConfirmPage(MainPage page, String[] data,
            TranDataBase TranData) {
        super(page);
        this.data = data;
        this.TranData = TranData;
        
        // For example, data[1] "1000" makes the second label "繳費金額(TWD)： 1000".
        itemStr[0]+=data[0];
        itemStr[1]+=data[1];
        
        // Runs after the labels are filled, because setTexts reads itemStr when the layout is
        // built.
        showConfirmPage();
    }
    
    @Override
    public void setUrlResult(String html) {
        Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]"
                + html);
        
        try {
            // The reply's "Result" field holds a JSON string, which is parsed a second time; only
            // rt "9999" shows its msg, and parse errors are just logged.
            JSONObject jObj = new JSONObject(html);
            jObj = new JSONObject(jObj.getString("Result"));    
            
            if(jObj.getString("rt").equals("9999")){
                Util.showMsgConfirm(mPage, jObj.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    
    public void showConfirmPage(){
        LinearLayout temp0 = mPage.getContentUI();
        
        LinearLayout temp = new LinearLayout(mPage);
        temp.setLayoutParams(new ViewGroup.LayoutParams(mPage.width,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        temp.setGravity(Gravity.CENTER);
        temp.setOrientation(LinearLayout.VERTICAL);
        
        ScrollView s = new ScrollView(mPage);
        
        list.setLayoutParams(new ViewGroup.LayoutParams(mPage.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setEventId(new int[] {
            112110, 
            112120,
            112130,
            112140,
            112150,
            112160});
        list.setPadding(Util.multiplyWithDensity(30), 0, Util.multiplyWithDensity(30), 0);
        list.setTextSize(Configuration.subTitSize);
        list.setTexts(itemStr);
        // Height is 60 density-scaled units per row, so the two labels take 120 units.
        temp.addView(list,mPage.width, Util.multiplyWithDensity(60 * itemStr.length));
        
        
        LinearLayout temp1 = new LinearLayout(mPage);
        temp1.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
        // This widget supplies the values read by checkInputData, the picture check and sendMsg.
        temOTP = new OTP(mPage,TranData);
        temp1.addView(temOTP);
        temp.addView(temp1);
        
        LinearLayout temp2 = new LinearLayout(mPage);
        temp2.setGravity(Gravity.CENTER);
        temp2.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
        confirmBut = new Button(mPage);
        confirmBut.setText("確認");
        confirmBut.setOnClickListener(this);
        temp2.addView(confirmBut);
        
        cancelBut = new Button(mPage);
        cancelBut.setText("取消");
        cancelBut.setOnClickListener(this);
        temp2.addView(cancelBut);
        
        temp.addView(temp2);
        
        s.addView(temp);
        
        temp0.addView(s);
    }
    
    @Override
    public void initUI() {
        super.initUI();
        
        mPage.setMenuTitle("繳交本行本人信用卡費確認");
        mPage.setHeadLeftButton("返回");
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        // The numeric check runs before the picture check; a numeric failure shows the re-enter
        // message, while a failed picture check shows nothing here.
        if (v.equals(confirmBut)) {
            if (checkInputData()) {
                // Sent only when the picture password check passes; sendMsg re-enables the button.
                if (temOTP.checkpicOTP()) {
                    // Blocks further taps while the request is being set up.
                    confirmBut.setClickable(false);
                    sendMsg();
                }
            } else
                Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
        } else if (v.equals(cancelBut)) {
            backToAccountMenu();
        }
    }
    
    /**
     * Any exception, such as empty text, non-digits or a value beyond int range, gives false, as
     * does zero or a negative value; "012345" parses to 12345 and passes.
     */
    public boolean checkInputData() {
        boolean chk = true;

        try {
            String amountStr = temOTP.getOTP();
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
    @Override
    public void OnHeadBtnClick(View btn) {
        switch (btn.getId()) {
        // The head button with this id rebuilds the card-bill input page.
        case 1000003:
            new AccountTransationCardBillPage(mPage);
            break;
       
        default:
            break;
        }
    }
    public void sendMsg(){
        
        //PayerAcctNo: 轉出帳號
        //TxAmt: 繳費金額
        //oneTimePasswd: 隨機密碼
        //gotp: 圖形驗證碼
        String reqMsg = "PayerAcctNo="+data[0]
                      + "&TxAmt="+data[1]
                      + "&oneTimePasswd="+temOTP.getFinalOTP()
                      + "&gotp="+temOTP.getpicOTP();
        
        // Sent as DelayFlag only in the second query string.
        String DelayFlag2="2";
        
        // This string is used only if the done page receives the X0700 reply and the user agrees
        // to resend.
        String reqMsg2 = "PayerAcctNo="+data[0]
                + "&TxAmt="+data[1]
                + "&TxAmt="+data[1]
                + "&DelayFlag="+DelayFlag2
                + "&oneTimePasswd="+temOTP.getFinalOTP()
                + "&gotp="+temOTP.getpicOTP();
        
        confirmBut.setClickable(true);
        // Creating the done page starts the first request with reqMsg.
        new AccountTransationCardBillDonePage(mPage, reqMsg, reqMsg2);
    }
    
    private void backToAccountMenu(){
        // Cleared before the account menu is shown, so back navigation starts over from the menu.
        Configuration.DEFAULT_PAGE_STACK.clear();
        new AccountMenuPage(mPage);
    }
    
}
