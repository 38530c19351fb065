/*
 * Fetches the user's fund accounts and lists them, one row per account, each row made of "key:
 * value" lines. While parsing it records "AcctNo=" plus the first value of each row in acntList,
 * and tapping a row opens AccountQueryFundListPage with that string, which becomes that page's
 * query prefix. The list is built even when the reply is missing or malformed, with a message when
 * it is empty. Header buttons return to AccountMenuPage or ask to log out.
 */
package com.weltero.mobilebank.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountQueryFundPage extends DefaultPage implements AdapterView.OnItemClickListener {

    /**
     * Parallel to the displayed rows: entry i is the query for row i.
     */
    private Vector acntList = new Vector();

    public AccountQueryFundPage(MainPage mPage) {
        super(mPage);
        new DownloadHtml().execute(Configuration.accountQueryFund);
    }

    @Override
    public void setUrlResult(String result) {
        Vector tempVec = new Vector();
        if (result != null) {
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));

                String rt = resObj.getString("rt");
                String msg = resObj.getString("msg");
                Util.Log(" === result code:" + rt);
                // A non-"0000" code shows the server message and returns before the list is built.
                if (!rt.equals("0000")) {
                    Util.showMsgConfirm(mPage, msg);
                    return;
                }

                JSONObject msgObj = new JSONObject(resObj.getString("msg"));
                JSONArray msgArray = msgObj.getJSONArray("msgArray");

                for (int i = 0; i < msgArray.length(); i++) {
                    JSONArray dataArray = msgArray.getJSONArray(i);
                    String str = "";
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject obj = dataArray.getJSONObject(j);
                        str += obj.getString("key") + ": " + obj.getString("value") + "\n";
                    }
                    tempVec.add(str);
                    // The row's first pair is its trust account, which the list page queries.
                    acntList.add("AcctNo=" + dataArray.getJSONObject(0).getString("value"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached on a null reply or a parse error too, so the page then shows an empty list
        // followed by the no-records message.
        String[] tempStr = new String[tempVec.size()];
        tempVec.copyInto(tempStr);

        ScrollView s = new ScrollView(mPage);
        LinearLayout temp0 = mPage.getContentUI();
        LinearLayout temp = new LinearLayout(mPage);
        temp.setPadding(Util.multiplyWithDensity(5), 0, 0, 0);
        ImageListView list = new ImageListView(mPage);
        int h = 414;
        list.setHeight(h);
        list.setPadding(Util.multiplyWithDensity(10), Util.multiplyWithDensity(10), Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
        list.setTextSize(Configuration.mBodySize);
        list.setTexts(tempStr);
        list.setOnItemClickListener(this);
        Util.Log("hegiht" + h * tempStr.length);
        // Height is density-scaled 414*(rows+1)-250, e.g. 2 rows give 414*3-250 = 992 before
        // scaling; width is 20 less than the page.
        temp.addView(list, mPage.width - 20, Util.multiplyWithDensity(h * (tempStr.length + 1) - 250));

        s.addView(temp);
        temp0.addView(s);

        if (tempVec.size() == 0) {
            Util.showMsgConfirm(mPage, "此帳戶無基金交易紀錄");
        }
    }

    @Override
    public void initUI() {
        super.initUI();
        mPage.setMenuTitle("基金投資損益查詢");
        mPage.setHeadLeftButton("返回");
        mPage.setHeadRightButton("登出");

        setOnHeadBtnClickListener(this);
    }

    @Override
    public void OnHeadBtnClick(View btn) {
        switch (btn.getId()) {
            case 1000003:
                new AccountMenuPage(mPage);
                break;
            case 1000005:
                confirmLogout();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes acntList, which stays aligned with the rows only if both
        // vectors were filled together.
        new AccountQueryFundListPage(mPage, (String) acntList.elementAt(position));
    }
}
