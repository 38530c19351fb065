/*
 * Shows insufficient-balance details for either checks or securities, with two toggle buttons that
 * switch the item code and fetch again. Each request URL is the configured base, then reqMsg, then
 * duration with no separator, then "&Item=" and the item code. setUrlResult turns detArray into
 * one overview entry and msgArray into detail rows, and clears the content area before rebuilding
 * it, so each reply replaces the previous screen. Button highlights follow item, both when the
 * screen is built and when a button is tapped.
 */
package com.weltero.mobilebank.page;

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

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountQueryInsuffDetailPage extends DefaultPage {

    /**
     * Concatenated straight after reqMsg in every request, so reqMsg must end where this value
     * belongs.
     */
    private int duration = 7;
    /**
     * Only 30 (checks) or 10 (securities) are ever assigned; the highlighted button is chosen from
     * this value.
     */
    private int item = 30;
    private String reqMsg;
    private Button reType1but, reType2but;

    /**
     * If both flags are true the securities title and item 10 win; if neither is true the title is
     * left alone and item stays 30.
     */
    public AccountQueryInsuffDetailPage(MainPage mPage, String reqMsg, Boolean isDeposit, Boolean isSecurities) {
        super(mPage);
        this.reqMsg = reqMsg;
        if (isDeposit) {
            mPage.setMenuTitle("支存餘額不足明細");
        }
        if (isSecurities) {
            mPage.setMenuTitle("證券餘額不足明細");
            item = 10;
        }
        // E.g. with item 10 the URL ends in reqMsg followed by "7&Item=10".
        new DownloadHtml().execute(Configuration.accountQueryInsuffDetail + reqMsg + duration + "&Item=" + item);
    }

    @Override
    public void setUrlResult(String result) {

        Vector tempVec0 = new Vector();
        Vector tempVec = new Vector();
        boolean failed = false;
        if (result != null) {
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                String rt = resObj.getString("rt");
                String msg = resObj.getString("msg");

                // Returning here skips removeAllViews, so after a rejected refetch the previous
                // lists stay on screen.
                if (!rt.equals("0000")) {
                    Util.showMsgConfirm(mPage, msg);
                    return;
                }

                JSONObject msgObj = new JSONObject(resObj.getString("msg"));
                JSONArray msgArray = msgObj.getJSONArray("msgArray");
                // detArray is a single row of key/value pairs, combined below into one overview
                // string.
                JSONArray detArray = msgObj.getJSONArray("detArray");

                for (int i = 0; i < msgArray.length(); i++) {
                    JSONArray dataArray = msgArray.getJSONArray(i);
                    String str = "";
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject obj = dataArray.getJSONObject(j);
                        str += obj.getString("key") + ":" + obj.getString("value") + "\n";
                    }
                    Util.Log(str);
                    tempVec.add(str);
                }

                String str = "";
                for (int j = 0; j < detArray.length(); j++) {
                    JSONObject obj = detArray.getJSONObject(j);
                    str += obj.getString("key") + ":" + obj.getString("value") + "\n";
                }
                Util.Log("CardList: " + str);
                tempVec0.add(str);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                tempVec0.clear();
                tempVec.clear();
                Util.showMsgConfirm(mPage, "資料格式錯誤");
            }
        }

        ScrollView s = new ScrollView(mPage);
        s.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));

        LinearLayout temp1 = mPage.getContentUI();
        // Needed because a toggle tap calls the server again and this method rebuilds the whole
        // screen each time.
        temp1.removeAllViews();
        LinearLayout temp = new LinearLayout(mPage);
        temp.setOrientation(LinearLayout.VERTICAL);

        LinearLayout temp_retype1 = new LinearLayout(mPage);
        temp_retype1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        temp_retype1.setGravity(Gravity.CENTER);
        reType1but = new Button(mPage);
        reType1but.setBackgroundColor(Color.GRAY);
        reType1but.setText("支票");
        // The highlight is recomputed from item because the buttons are recreated on every reply.
        if (item == 30) {
            reType1but.setBackgroundColor(Color.DKGRAY);
        } else {
            reType1but.setBackgroundColor(Color.GRAY);
        }
        reType1but.setTextColor(Color.WHITE);
        reType1but.setOnClickListener(this);
        temp_retype1.addView(reType1but);
        reType2but = new Button(mPage);
        reType2but.setText("證券");
        if (item == 10) {
            reType2but.setBackgroundColor(Color.DKGRAY);
        } else {
            reType2but.setBackgroundColor(Color.GRAY);
        }
        reType2but.setTextColor(Color.WHITE);
        reType2but.setOnClickListener(this);
        temp_retype1.addView(reType2but);
        Util.Log("add button");
        temp.addView(temp_retype1);

        String[] tempStr0 = new String[tempVec0.size()];
        tempVec0.copyInto(tempStr0);

        TextView tv = new TextView(mPage);
        tv.setTextSize(Configuration.subTitSize);
        tv.setTextColor(Color.BLUE);
        tv.setText("總覽");
        temp.addView(tv);
        ImageListView list0 = new ImageListView(mPage);
        // Overview height is nine text sizes, density-scaled, e.g. bodySize 16 gives 144 before
        // scaling.
        list0.setHeight(Util.multiplyWithDensity(Configuration.bodySize * 9));
        list0.setPadding(Util.multiplyWithDensity(15), 0, Util.multiplyWithDensity(15), Util.multiplyWithDensity(10));
        list0.setTextSize(Configuration.bodySize);
        list0.setTexts(tempStr0);
        temp.addView(list0);

        TextView tv1 = new TextView(mPage);
        tv1.setTextSize(Configuration.subTitSize);
        tv1.setTextColor(Color.BLUE);
        tv1.setText("明細");
        temp.addView(tv1);
        String[] tempStr = new String[tempVec.size()];
        tempVec.copyInto(tempStr);

        ImageListView list = new ImageListView(mPage);
        list.setHeight(Util.multiplyWithDensity((Configuration.bodySize + 10) * 8));
        list.setPadding(Util.multiplyWithDensity(15), 0, Util.multiplyWithDensity(15), Util.multiplyWithDensity(10));
        list.setTextSize(Configuration.bodySize);
        list.setTexts(tempStr);
        // Height grows per row, e.g. subTitSize 20 and 3 rows give 3*22*9 = 594 before density
        // scaling.
        temp.addView(list, mPage.width - 30, Util.multiplyWithDensity(tempStr.length * (Configuration.subTitSize + 2) * 9));
        s.addView(temp);
        temp1.addView(s);
        // A null reply leaves failed false, so it also ends with the no-details message over empty
        // lists.
        if (tempVec.size() == 0 && !failed) {
            Util.showMsgConfirm(mPage, "目前尚無交易明細");
        }
    }

    @Override
    public void initUI() {
        super.initUI();
        mPage.setHeadLeftButton("返回");
        setOnHeadBtnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity; the highlight changes at once, before the new reply
        // arrives and rebuilds them.
        if (v.equals(reType1but)) {
            reType1but.setBackgroundColor(Color.DKGRAY);
            reType2but.setBackgroundColor(Color.GRAY);
            item = 30;
            new DownloadHtml().execute(Configuration.accountQueryInsuffDetail + reqMsg + duration + "&Item=" + item);
        } else if (v.equals(reType2but)) {
            reType1but.setBackgroundColor(Color.GRAY);
            reType2but.setBackgroundColor(Color.DKGRAY);
            item = 10;
            new DownloadHtml().execute(Configuration.accountQueryInsuffDetail + reqMsg + duration + "&Item=" + item);
        } else {
            // Other views with id 1000003 lead to AccountQueryDepositedPage, the same as in
            // OnHeadBtnClick.
            switch (v.getId()) {
                case 1000003:
                    new AccountQueryDepositedPage(mPage);
                    break;
            }
        }
    }


    @Override
    public void OnHeadBtnClick(View btn) {
        switch (btn.getId()) {
            case 1000003:
                new AccountQueryDepositedPage(mPage);
                break;
        }
    }
}
