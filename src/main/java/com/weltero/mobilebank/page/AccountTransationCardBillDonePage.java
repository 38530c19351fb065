/*
 * Sends a credit-card bill payment and shows its outcome. The constructor starts a DownloadHtml
 * request to Configuration.accountCardRemit plus reqMsg, and setUrlResult renders the reply. On rt
 * "0000" the reply's key/value rows are listed with the first value in green. A msg starting with
 * X0700 opens a dialog that can resend using reqMsg2. Any other code lists a failed or unknown
 * status, the reason, and the account and amount taken back from reqMsg, with the first value in
 * red. The confirm button and the head button both lead to the account menu.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationCardBillDonePage extends DefaultPage {

    private Button confirmBut;
    /**
     * Kept because the failure rows read the payer account and amount back out of this query
     * string.
     */
    private String reqMsg = null;
    /**
     * Used only by sendX0700.
     */
    private String reqMsg2 = null;
    
    public AccountTransationCardBillDonePage(MainPage mPage, String reqMsg, String reqMsg2) {
        super(mPage);   
        this.reqMsg=reqMsg;
        this.reqMsg2=reqMsg2;
        new DownloadHtml().execute(new String[] {Configuration.accountCardRemit + reqMsg });
        
    }

    
    @Override
    public void setUrlResult(String html) {

        // A fresh list is built on each call; when html is null no rows are added, but the empty
        // list and the confirm button are still shown.
        ImageListView list = new ImageListView(mPage);
        Vector<String> tempVec = new Vector<String>();

        if (html != null) {
            try {
                JSONObject jObj = new JSONObject(html);
                // "Result" is itself a JSON string and is parsed a second time.
                jObj = new JSONObject(jObj.getString("Result"));

                if (jObj.getString("rt").equals("0000")) {

                    // On success msg is another JSON string whose msgArray holds key/value
                    // objects; each becomes one "key：\tvalue\n" row.
                    jObj = new JSONObject(jObj.getString("msg"));
                    JSONArray jObjAry = jObj.getJSONArray("msgArray");


                    for (int i = 0; i < jObjAry.length(); i++) {
                        JSONObject jObjTop = jObjAry.getJSONObject(i);
                        
                        tempVec.add(jObjTop.getString("key") + "：\t"
                                + jObjTop.getString("value") + "\n");
                    }

                    list.setFirstValueColor(Color.GREEN);
                } else {
                    String remsg = jObj.getString("msg").trim();
                    // Only the first five characters are compared, so "X0700 …" matches, while a
                    // shorter msg is compared whole.
                    if(remsg.length()>5){
                        remsg = remsg.substring(0, 5);
                    }
                    
                    if(remsg.equals("X0700")){
                        showAddACNTDialog();
                        // Returns without building the result screen, so the dialog's choice
                        // decides what happens next.
                        return;
                    }else{
                        
                        Util.showMsgConfirm(mPage, jObj.getString("msg"));
                    }
                        
                        // Util.bIsTxStatusUnknown uses rt and msg to choose between the
                        // unknown-status row and the failed row.
                        if (Util.bIsTxStatusUnknown(jObj.getString("rt"),
                                jObj.getString("msg"))) {

                            tempVec.add("交易結果：\t交易狀態不明");

                        } else {

                            tempVec.add("交易結果：\t交易失敗");

                        }

                    tempVec.add("失敗原因：\t" + jObj.getString("msg"));
                    // These values come from the sent query string, not from the server reply.
                    tempVec.add("轉出帳號：\t" + Util.getValue(reqMsg, "PayerAcctNo")
                            + "");
                    tempVec.add("繳費金額：\t"
                            + Util.addNumberPoint(Util.getValue(reqMsg, "TxAmt"),
                                    "1") + "");


                    list.setFirstValueColor(Color.RED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.showMsgConfirm(mPage, "網路訊號中斷，請查詢交易明細確認交易是否完成?");
            }

        }
        String[] tempStr = new String[tempVec.size()];

        tempVec.copyInto(tempStr);

        ScrollView s = new ScrollView(mPage);

        LinearLayout temp0 = mPage.getContentUI();
        temp0.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout temp = new LinearLayout(mPage);
        temp.setOrientation(LinearLayout.VERTICAL);
        
        
        list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), Util
                .multiplyWithDensity(10));
        list.setTextSize(Configuration.mBodySize);
        list.setTexts(tempStr);
        list.setHeight(Util.multiplyWithDensity(65));
        // Height is 70 unscaled pixels per row, so 4 rows take 280.
        temp.addView(list, mPage.width, tempStr.length * 70);

        LinearLayout temp1 = new LinearLayout(mPage);
        temp1.setGravity(Gravity.CENTER);
        confirmBut = new Button(mPage);
        confirmBut.setText("確　定 ");
        confirmBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AccountMenuPage(mPage);
                
            }
        });
        temp1.addView(confirmBut);
        
        temp.addView(temp1);
        s.addView(temp);

        temp0.addView(s);
    }
    
    public void showAddACNTDialog(){
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("注意");
        builder.setMessage(Configuration.msgStr);
        builder.setPositiveButton("確定",
              new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                      // Resends with reqMsg2, and that reply is rendered by setUrlResult the same
                      // way.
                      sendX0700();
                      
                  }
              });
        builder.setNegativeButton("取消",
              new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                      return;
                  }
              });
        AlertDialog alert = builder.create();
        alert.show();
    }    
    public void sendX0700(){
 
        
        new DownloadHtml().execute(new String[] {Configuration.accountCardRemit + reqMsg2 });
        Util.Log("AccountTransationNTTransferDonePage:sendX0700");
       
    }
    @Override
    public void initUI() {
        super.initUI();
        
        mPage.setMenuTitle("繳交本行信用卡費結果");
        mPage.setHeadLeftButton("返回");

        // Registers this page for head-button callbacks, which reach OnHeadBtnClick.
        setOnHeadBtnClickListener(this);
    }


    @Override
    public void OnHeadBtnClick(View btn) {
        switch (btn.getId()) {
        // The head button with this id goes to the account menu without clearing the page stack.
        case 1000003:
            new AccountMenuPage(mPage);
            break;
        default:
            break;
        }
    }
    
}
