/*
 * Shows a deposit account's transaction details. The constructor requests a 7-day period, and
 * setUrlResult parses the JSON reply into one text row per record, then rebuilds the page with a
 * scrolling ImageListView. Optional account, currency and period lines appear above the list, and
 * a no-data notice appears below it when there are no rows. The head buttons either reopen the
 * deposit query page or open a period picker. The picker stores the chosen day count in duration
 * and requests again, always reusing reqMsg as the URL prefix.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountQueryDepositedDetailPage extends DefaultPage {

    private String reqMsg;
    /**
     * Starts at 7 to match the constructor's first request; the period labels drawn in
     * setUrlResult are derived from this field.
     */
    private int duration = 7;
    /**
     * "2" and "4" select taller list rows and a Kind-specific return page; any other value uses
     * the default layout.
     */
    private String Kind = "0";
    private boolean showFunflag = true;
    private String acnt = "";
    private String currency = "";
    private boolean extraTitleFlag = false;

    public AccountQueryDepositedDetailPage(MainPage mPage, String reqMsg,
            String Kind, boolean showFunflag, String acnt, String currency,
            Boolean extraTitleFlag) {
        super(mPage);
        this.Kind = Kind;
        this.reqMsg = reqMsg;
        this.showFunflag = showFunflag;
        this.acnt = acnt;
        this.currency = currency;
        this.extraTitleFlag = extraTitleFlag;
        // The request URL is the base, then reqMsg, then the day count, e.g. reqMsg "abc" gives
        // base + "abc7".
        new DefaultPage.DownloadHtml().execute(new String[] { Configuration.accountQueryDepositedDetal + reqMsg + duration });
    }

    public void setUrlResult(String result) {
        Vector<String> tempVec = new Vector<String>();
        // A null result skips parsing, so the page is still drawn with an empty list and the
        // no-data notice.
        if (result != null) {
            try {
                JSONObject jObj = new JSONObject(result);
                // "Result" holds JSON encoded as a string, so it is parsed a second time, as "msg"
                // is below.
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                String rt = resObj.getString("rt");
                // A missing "msg" throws here even for error codes, so such a reply goes to the
                // catch and is reported as an error.
                resObj.getString("msg");
                Util.Log(" === result code:" + rt);
                // Only "0000" counts as success; any other code shows the trade error and returns
                // before initUI, leaving the current screen as it was.
                if (rt.equals("0000")) {
                    JSONObject msgObj = new JSONObject(resObj.getString("msg"));
                    JSONArray msgArray = msgObj.getJSONArray("msgArray");
                    // msgArray holds records, each an array of key/value objects; a record with
                    // fields A=1 and B=2 becomes the row "A:1\nB:2\n".
                    for (int i = 0; i < msgArray.length(); i++) {
                        JSONArray dataArrayList = msgArray.getJSONArray(i);

                        // One list row per record: "key:value" lines
                        String rowText = "";
                        for (int j = 0; j < dataArrayList.length(); j++) {
                            JSONObject dataArray = dataArrayList.getJSONObject(j);
                            rowText += dataArray.getString("key")
                                    + ":" + dataArray.getString("value")
                                    + "\n";

                        }
                        tempVec.add(rowText);
                    }

                } else {
                    Util.showTradErr(mPage, resObj);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Util.showMsgConfirm(mPage, "查詢資料格式錯誤");
                return;
            }

        }
        String[] tempStr = new String[tempVec.size()];
        tempVec.copyInto(tempStr);

        LinearLayout temp;
        TextView t1;
        TextView t2;
        int h;
        // Rebuilds the page header and content area; it runs only after a successful parse or a
        // null result, so error paths keep the previous content.
        this.initUI();
        temp = mPage.getContentUI();
        temp.setPadding(Util.multiplyWithDensity(5), 0, Util.multiplyWithDensity(5), 0);

        if (extraTitleFlag) {
            t1 = new TextView(mPage);
            t1.setText("帳號:" + acnt);
            t1.setTextSize(Configuration.mBodySize);
            t1.setTextColor(Color.BLACK);
            temp.addView(t1);
            t2 = new TextView(mPage);
            t2.setText("幣別:" + currency);
            t2.setTextSize(Configuration.mBodySize);
            t2.setTextColor(Color.BLACK);
            temp.addView(t2);
            String strMsg = "";
            // Labels exist only for the day counts offered by the picker; any other value leaves
            // the label empty.
            if (duration == 0) {
                strMsg = "當天";
            } else if (duration == 7) {
                strMsg = "最近7天";
            } else if (duration == 14) {
                strMsg = "最近14天";
            } else if (duration == 21) {
                strMsg = "最近21天";
            } else if (duration == 31) {
                strMsg = "最近一個月";
            }
            t2 = new TextView(mPage);
            t2.setText("查詢區間:" + strMsg);
            t2.setTextSize(Configuration.mBodySize);
            t2.setTextColor(Color.BLACK);
            temp.addView(t2);
        }

        final ImageListView list = new ImageListView(mPage);
        ScrollView scrollView = new ScrollView(mPage);
        // Row height is mBodySize × 1.2 per text line × the expected line count + 5, e.g.
        // mBodySize 16 with Kind "2" gives 16 × 1.2 × 10 + 5 = 197.
        if(Kind.equals("2")){
        	h = (int) (Configuration.mBodySize * 1.2 * 10 + 5);
        }else if(Kind.equals("4")){
        	h = (int) (Configuration.mBodySize * 1.2 * 12 + 5);
        }else{
        	h = (int) (Configuration.mBodySize * 1.2 * 9 + 5);
        }
        LinearLayout temp2 = new LinearLayout(mPage);
        temp2.setOrientation(LinearLayout.VERTICAL);
        list.setHeight(h);
        list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20),
                Util.multiplyWithDensity(10));

        list.setTextSize(Configuration.mBodySize);
        list.setTexts(tempStr);
        // The container gets room for one more row than there are records, scaled by density, so
        // the ScrollView can scroll through the whole list.
        temp2.addView(list, mPage.width, Util.multiplyWithDensity((tempStr.length + 1) * h));
        scrollView.addView(temp2);
        temp.addView(scrollView);

        if (tempVec.size() == 0) {
            String strMsg = "";
            if (duration == 0) {
                strMsg = "當天";
            } else if (duration == 7) {
                strMsg = "最近7天";
            } else if (duration == 14) {
                strMsg = "最近14天";
            } else if (duration == 21) {
                strMsg = "最近21天";
            } else if (duration == 31) {
                strMsg = "最近一個月";
            }
            t1 = new TextView(mPage);
            t1.setText("查詢" + strMsg + "尚無交易資料");
            t1.setTextSize(Configuration.subTitSize);
            t1.setTextColor(Color.BLACK);
            temp.addView(t1);
        }

    }

    public void initUI() {
        super.initUI();

        mPage.setMenuTitle("帳戶交易明細");
        mPage.setHeadLeftButton("返回");
        // The period picker is reachable only when showFunflag is set.
        if (showFunflag) {
            mPage.setHeadRightButton("區間");
        }

        // Registers this page so that head-button taps reach OnHeadBtnClick.
        this.setOnHeadBtnClickListener(this);
    }

    @Override
    public void OnHeadBtnClick(View btn) {
        switch (btn.getId()) {

            // Opens the deposit query page, passing Kind only for "2" and "4".
            case 1000003:
                if(Kind.equals("2")){
                	new AccountQueryDepositedPage(mPage, Kind);
                }else if(Kind.equals("4")){
                		new AccountQueryDepositedPage(mPage, Kind);
                }else{
                new AccountQueryDepositedPage(mPage);
                }
                break;
            case 1000005:
                selectFunType_data();
                break;
        }
    }

    public void selectFunType_data() {
        final CharSequence[] items = { "查詢當天 ", "最近7天", "最近14天", "最近21天", "最近一個月" };
        // Query period in days for each item above
        final int durationArray[] = { 0, 7, 14, 21, 31 };
        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("選擇查詢週期");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // duration is set before the request, so the period labels drawn for the reply
                // match the chosen item.
                duration = durationArray[item];
                new DownloadSSLHtml().execute(new String[] { Configuration.accountQueryDepositedDetal + reqMsg + durationArray[item] });
            }
        });
        // Cancel leaves duration and the shown data unchanged.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
