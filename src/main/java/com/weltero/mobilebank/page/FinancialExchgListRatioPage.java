/*
 * Downloads foreign-currency spot rates from a configured URL when the page is constructed, then
 * builds the page once the reply arrives in setUrlResult. setUrlResult parses the nested JSON into
 * ExchgListObj entries held in allList, and records query and update time stamps in four string
 * fields. showList turns those entries into parallel arrays for a ThreeInOneListView and places it
 * under a four-column header row. A footer below the list prints the stored time stamps. Head
 * button presses can return to FinancialRatioPage, and showDialog builds a scrollable table of one
 * entry's history inside an alert.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ThreeInOneListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.ExchgListObj;
import com.weltero.mobilebank.chb.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialExchgListRatioPage extends DefaultPage implements
        AdapterView.OnItemClickListener {

    /**
     * Entries parsed from the latest reply, kept in server order; a new Vector replaces it on each
     * setUrlResult call.
     */
    private Vector allList;
    /**
     * Query time stamp, read from the top-level msg object and printed on the first footer line.
     */
    private String vTime = "", vDate = "";
    /**
     * Update time stamp, taken from the array entries; only empty values are filled, so once set
     * they keep their value across later results.
     */
    private String vTime2 = "", vDate2 = "";

    public FinancialExchgListRatioPage(MainPage mPage) {
        super(mPage);
        // Content is built only when the result comes back through setUrlResult, not here.
        new DownloadHtml().execute(Configuration.finExchgListRatio);
    }

    @Override
    public void setUrlResult(String result) {
        allList = new Vector();
        try {
            // Header setup repeats initUI so the title and back button are in place before the
            // list is added to the content area.
            super.initUI();
            mPage.setMenuTitle("外幣即期匯率查詢");
            mPage.setHeadLeftButton("返回");
            setOnHeadBtnClickListener(this);

            // On a null result the list stays empty, yet showList still draws the header row and
            // footer.
            if (result != null) {
                JSONObject jObj = new JSONObject(result);
                // "Result" and "msg" hold JSON as strings, so each is read with getString and
                // parsed again rather than fetched as an object.
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                JSONObject msgObj = new JSONObject(resObj.getString("msg"));
                JSONArray msgArray = msgObj.getJSONArray("msgArray");
                vDate = msgObj.getString("VDATE");
                vTime = msgObj.getString("VTIME");

                // Each entry may carry its own VDATE and VTIME; the first non-empty ones become
                // the update time.
                for (int j = 0; j < msgArray.length(); j++) {
                    JSONObject aBranch = msgArray.getJSONObject(j);
                    if (vDate2.length() == 0) {
                        vDate2 = aBranch.getString("VDATE");
                    }
                    if (vTime2.length() == 0) {
                        vTime2 = aBranch.getString("VTIME");
                    }
                    allList.add(new ExchgListObj(aBranch));
                }
            }

        } catch (JSONException e) {
            // A parse error ends the loop but keeps the entries already added, so showList renders
            // a partial list.
            e.printStackTrace();
        }

        showList(allList);
    }

    @Override
    public void initUI() {
        super.initUI();
        mPage.setMenuTitle("外幣即期匯率查詢");
        mPage.setHeadLeftButton("返回");
        setOnHeadBtnClickListener(this);
    }

    @Override
    public void OnHeadBtnClick(View btn) {
        Util.Log("FinancialExchgListRatioPage.OnHeadBtnClick " + btn.getId());
        switch (btn.getId()) {
            case 1000003:
                new FinancialRatioPage(mPage);
                break;
            case 1000005:
                Util.Log("headRightButton");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Util.Log("ServicePhonePage.onItemClick " + view.getTag());
    }

    /**
     * Builds one slot per entry in each array, which the list view reads by position; every row
     * gets event id -1.
     */
    public void showList(Vector allFundComp) {
        try {
            int[] eventId = new int[allFundComp.size()];
            String[] name = new String[allFundComp.size()];
            String[] text1 = new String[allFundComp.size()];
            String[] text2 = new String[allFundComp.size()];
            String[] text3 = new String[allFundComp.size()];

            // Fixed table of 19 drawables, passed to the list as both up and down buttons; its
            // length does not follow the size of the downloaded list.
            int[] imgs = {R.drawable.usd, R.drawable.usd, R.drawable.gbp,
                    R.drawable.aud, R.drawable.hkd, R.drawable.hkd,
                    R.drawable.sgd, R.drawable.cad, R.drawable.chf,
                    R.drawable.zar, R.drawable.sek, R.drawable.jpy,
                    R.drawable.jpy, R.drawable.thb, R.drawable.eur,
                    R.drawable.eur, R.drawable.nzd, R.drawable.cny,
                    R.drawable.cny};

            for (int i = 0; i < allFundComp.size(); i++) {
                ExchgListObj aRate = (ExchgListObj) allFundComp.elementAt(i);
                eventId[i] = -1;
                name[i] = aRate.zh_name;
                text1[i] = aRate.type;
                text2[i] = "";
                // Parsing and re-printing normalizes the rate text, e.g. "31.2500" becomes
                // "31.25"; an empty rate shows as blank. A non-numeric rate throws
                // NumberFormatException, caught at the end of the method, and nothing after that
                // point is drawn.
                if (aRate.buyrate.length() > 0) {
                    text2[i] = "" + Double.parseDouble(aRate.buyrate);
                }
                // Sell rate starts as the raw text and is replaced by its parsed form only when
                // non-empty.
                text3[i] = aRate.sellrate;
                if (aRate.sellrate.length() > 0) {
                    text3[i] = "" + Double.parseDouble(aRate.sellrate);
                }

            }
            LinearLayout temp = mPage.getContentUI();

            LinearLayout title = new LinearLayout(mPage);
            title.setPadding(Util.multiplyWithDensity(5), 0,
                    Util.multiplyWithDensity(5), 0);
            {
                TextView t1 = new TextView(mPage);
                t1.setText("     幣別");
                t1.setTextColor(Color.BLACK);
                t1.setTextSize(18);
                // Currency column width is two fifths of the screen width less 40, with the
                // division done first; width 480 gives (440/5)*2 = 176.
                t1.setWidth((mPage.width - 40) / 5 * 2);
                title.addView(t1);
                // The other three columns share the width divided by 4.2, truncated; width 480
                // gives 114.
                int titile_h = (int) (mPage.width / 4.2);

                TextView t2 = new TextView(mPage);
                t2.setText("  類別");
                t2.setTextColor(Color.BLACK);
                t2.setTextSize(18);
                t2.setWidth(titile_h);
                title.addView(t2);

                TextView t3 = new TextView(mPage);
                t3.setTextColor(Color.BLACK);
                t3.setWidth(titile_h);
                t3.setText("買進");
                t3.setTextSize(18);
                title.addView(t3);

                TextView t4 = new TextView(mPage);
                t4.setTextColor(Color.BLACK);
                t4.setWidth(titile_h);
                t4.setText("賣出 ");
                t4.setTextSize(18);
                title.addView(t4);
            }
            temp.addView(title);

            ThreeInOneListView list = new ThreeInOneListView(mPage);
            list.setWidth(mPage.width / 5);
            ImageButton2.setDefaultWidth(Util.multiplyWithDensity(60));
            list.setEventId(eventId);
            list.setTextsize(Configuration.bodySize);
            list.setTexts(name);
            list.setTexts1(text1);
            list.setTexts2(text2);
            list.setTexts3(text3);
            list.setUpButton(imgs);
            list.setDownButton(imgs);
            list.setOnItemClickListener(this);
            // List gets the width less 10 and the height less 200 density-scaled units, leaving
            // room for the header row and footer.
            temp.addView(list, mPage.width - 10, mPage.height
                    - Util.multiplyWithDensity(200));

            {
                LinearLayout ll = new LinearLayout(mPage);
                ll.setGravity(Gravity.CENTER);
                TextView tv = new TextView(mPage);
                tv.setTextSize((float) Configuration.smallbodySize);
                tv.setPadding(0, 0, 0, 0);
                tv.setTextColor(Color.GRAY);
                tv.setGravity(Gravity.CENTER);
                // Footer prints the query time from the top-level fields and the update time from
                // the entries, then a note that the rates are for reference only.
                tv.setText("查詢時間 : " + Util.parseVDate(vDate) + " "
                        + Util.parseVTime(vTime) + "\n更新時間: "
                        + Util.parseVDate(vDate2) + " " + Util.parseVTime(vTime2)
                        + " \n資料僅供參考實際匯率以本行主機交易當時之匯率為準");
                ll.addView(tv);
                temp.addView(ll);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog content is a title row naming the entry, a header row of date, buy and sell, then one
     * row per history record.
     */
    public void showDialog(ExchgListObj exListObj) {
        AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
        TableLayout table = new TableLayout(mPage);

        {
            TableRow row = new TableRow(mPage);
            row.setGravity(Gravity.CENTER);
            TextView tv = new TextView(mPage);
            tv.setTextColor(Color.WHITE);
            tv.setText(exListObj.zh_name + exListObj.type + "淨值");
            // Size is read in pixels and 4 px are added, so the increase is the same pixel amount
            // at any density.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() + 4);
            row.addView(tv);
            table.addView(row);
        }

        {
            TableRow row = new TableRow(mPage);
            LinearLayout ll = new LinearLayout(mPage);
            ll.setGravity(Gravity.CENTER);

            {
                TextView tv = new TextView(mPage);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setWidth(mPage.width / 4);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() + 4);
                tv.setText("日期");
                ll.addView(tv);
            }
            {
                TextView tv = new TextView(mPage);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setWidth(mPage.width / 4);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() + 4);
                tv.setText("買進");
                ll.addView(tv);
            }
            {
                TextView tv = new TextView(mPage);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setWidth(mPage.width / 4);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() + 4);
                tv.setText("賣出");
                ll.addView(tv);
            }

            row.addView(ll);
            table.addView(row);
        }

        {
            TableRow row = new TableRow(mPage);
            {
                LinearLayout ll = new LinearLayout(mPage);
                ll.setGravity(Gravity.CENTER);

                try {
                    // A record missing VDATE, BUYRATE or SELLRATE, or a date shorter than eight
                    // characters, throws; the catch ends the loop and rows added before it stay in
                    // the table.
                    JSONArray arr = exListObj.history;
                    arr.length();
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject obj = arr.getJSONObject(j);

                        TableRow row2 = new TableRow(mPage);
                        LinearLayout ll2 = new LinearLayout(mPage);

                        {
                            TextView tv = new TextView(mPage);
                            tv.setTextColor(Color.WHITE);
                            tv.setGravity(Gravity.CENTER);
                            tv.setWidth(mPage.width / 4);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() + 4);

                            // VDATE is yyyyMMdd; show it as MM/dd
                            String dateStr = obj.getString("VDATE");
                            dateStr = dateStr.substring(4, 6) + "/"
                                    + dateStr.substring(6, 8);
                            tv.setText(dateStr);
                            ll2.addView(tv);
                        }
                        {
                            TextView tv = new TextView(mPage);
                            tv.setTextColor(Color.WHITE);
                            tv.setGravity(Gravity.CENTER);
                            tv.setWidth(mPage.width / 4);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() + 4);
                            tv.setText(obj.getString("BUYRATE"));
                            ll2.addView(tv);
                        }
                        {
                            TextView tv = new TextView(mPage);
                            tv.setTextColor(Color.WHITE);
                            tv.setGravity(Gravity.CENTER);
                            tv.setWidth(mPage.width / 4);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() + 4);
                            tv.setText(obj.getString("SELLRATE"));
                            ll2.addView(tv);
                        }
                        row2.addView(ll2);
                        table.addView(row2);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }

        // ScrollView wrapper keeps a long history reachable inside the dialog.
        ScrollView s = new ScrollView(mPage);
        s.addView(table);

        loginDialog.setView(s);
        // The confirm listener is empty; pressing the button only closes the dialog.
        loginDialog.setPositiveButton("確定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        loginDialog.show();
    }
}
