/*
 * Fetches one fund account's holdings and shows them as a totals list and a clickable details
 * list. The constructor keeps the query string handed over by the previous page and starts a
 * DownloadHtml request; setUrlResult parses the JSON reply and builds the views. While parsing
 * details it also builds one detail query per row in reqMsg, and onItemClick passes the entry at
 * the tapped position to AccountQueryFundDetailPage. Header button clicks lead back to
 * AccountQueryFundPage.
 */
package com.weltero.mobilebank.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountQueryFundListPage extends DefaultPage implements AdapterView.OnItemClickListener {

    /**
     * One detail query per DetailArray row, in row order, so an index into the details list is
     * also an index here.
     */
    Vector reqMsg = new Vector<>();
    /**
     * Query prefix from the previous page, reused at the start of every detail query built in
     * setUrlResult.
     */
    String preReqMsg = null;

    public AccountQueryFundListPage(MainPage mPage, String reqMsg) {
        super(mPage);
        preReqMsg = reqMsg;
        // The request URL is the configured base with the incoming query appended as is.
        new DownloadHtml().execute(Configuration.accountQueryFundList + reqMsg);
    }

    @Override
    public void setUrlResult(String result) {
        Vector tempVec = new Vector<>();
        Vector tempVec1 = new Vector<>();
        if (result != null) {
            try {
                JSONObject jObj = new JSONObject(result);
                // Result carries a JSON string, not an object, so it is parsed a second time.
                JSONObject resObj = new JSONObject(jObj.getString("Result"));

                String rt = resObj.getString("rt");
                String msg = resObj.getString("msg");
                Util.Log(" === result code:" + rt);
                // Any code other than "0000" shows the server message and returns before any view
                // is built, so the content area is left unchanged.
                if (!rt.equals("0000")) {
                    Util.showMsgConfirm(mPage, msg);
                    return;
                }

                // On success msg is itself a JSON string holding TotalArray, DetailArray and
                // AuthId.
                JSONObject msgObj = new JSONObject(resObj.getString("msg"));
                JSONArray msgArray = msgObj.getJSONArray("TotalArray");
                String AuthId = msgObj.getString("AuthId");
                JSONArray detailArray = null;
                String str = "";
                // Each row is an array of key/value objects flattened into lines, e.g.
                // [{key:"A",value:"1"},{key:"B",value:"2"}] becomes "A:1\nB:2\n".
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONArray dataArrayList = msgArray.getJSONArray(i);
                    str = "";
                    for (int j = 0; j < dataArrayList.length(); j++) {
                        JSONObject dataArray = dataArrayList.getJSONObject(j);
                        str += dataArray.getString("key") + ":" + dataArray.getString("value") + "\n";
                    }
                    tempVec.add(str);
                }

                detailArray = msgObj.getJSONArray("DetailArray");
                for (int i = 0; i < detailArray.length(); i++) {
                    JSONArray dataArrayList = detailArray.getJSONArray(i);
                    str = "";
                    for (int j = 0; j < dataArrayList.length(); j++) {
                        JSONObject dataArray = dataArrayList.getJSONObject(j);
                        str += dataArray.getString("key") + ":" + dataArray.getString("value") + "\n";
                        // Only the first pair of each row supplies InvstCode; AuthId is
                        // URL-encoded but the InvstCode value is not.
                        if (j == 0) {
                            reqMsg.add(preReqMsg + "&InvstCode=" + dataArray.getString("value") + "&AuthId=" + URLEncoder.encode(AuthId));
                        }
                    }
                    tempVec1.add(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the totals decide whether anything is shown; an empty details list still gets its
        // heading and an empty list.
        if (tempVec.size() == 0) {
            Util.showMsgConfirm(mPage, "目前尚無基金列表");
        } else {
            String[] tempStr = new String[tempVec.size()];
            tempVec.copyInto(tempStr);

            String[] tempStr1 = new String[tempVec1.size()];
            tempVec1.copyInto(tempStr1);

            LinearLayout temp = mPage.getContentUI();
            temp.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
            temp.setOrientation(LinearLayout.VERTICAL);

            ScrollView s = new ScrollView(mPage);
            LinearLayout temp1 = new LinearLayout(mPage);
            temp1.setOrientation(LinearLayout.VERTICAL);
            TextView tv = new TextView(mPage);
            tv.setText("合計數");
            tv.setTextSize(Configuration.subTitSize);
            temp1.addView(tv);

            ImageListView list = new ImageListView(mPage);
            // Fixed height for eight rows of 1.2 times the text size, e.g. mBodySize 20 gives
            // 1.2*20*8+5 = 197.
            list.setHeight((int) (1.2 * Configuration.mBodySize * 8 + 5));
            list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
            list.setTextSize(Configuration.mBodySize);
            list.setTexts(tempStr);
            temp1.addView(list);

            TextView tv1 = new TextView(mPage);
            tv1.setText("明細");
            tv1.setTextSize(Configuration.subTitSize);
            temp1.addView(tv1);

            ImageListView list1 = new ImageListView(mPage);
            list1.setHeight((int) (1.2 * Configuration.mBodySize * 10 + 5));
            list1.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
            list1.setTextSize(Configuration.mBodySize);
            list1.setTexts(tempStr1);
            // Only the details list is clickable, since only its rows have queries in reqMsg.
            list1.setOnItemClickListener(this);
            // Height grows with the row count, e.g. mBodySize 20 and 3 rows give (1.2*20*10+5)*3 =
            // 735.
            temp1.addView(list1, mPage.width, (int) ((1.2 * Configuration.mBodySize * 10 + 5) * tempStr1.length));

            s.addView(temp1);
            temp.addView(s);
        }
    }

    @Override
    public void initUI() {
        super.initUI();
        mPage.setMenuTitle("基金帳務列表");
        mPage.setHeadLeftButton("返回");

        setOnHeadBtnClickListener(this);
    }

    @Override
    public void OnHeadBtnClick(View btn) {
        switch (btn.getId()) {
            case 1000003:
                new AccountQueryFundPage(mPage);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on reqMsg holding exactly one entry per details row in the same order as
        // tempStr1.
        new AccountQueryFundDetailPage(mPage, (String) reqMsg.elementAt(position));
    }
}
