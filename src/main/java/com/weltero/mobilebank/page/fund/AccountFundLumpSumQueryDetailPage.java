/*
 * Lists the day's fund transactions of one query type. The constructor records the type and
 * requests the detail URL with ?type= appended, tagged "FundEp". onReceiveHtmlSuccess parses the
 * response: on an error it shows the message and, once that is dismissed, restores the last page
 * in DEFAULT_PAGE_STACK; on success it stores the date and msgArray and calls buildUI. buildUI
 * groups the entries of the TYPE10, TYPE30 and TYPE20 arrays into three lists, each under a blue
 * title. The page relies on the previous page having been pushed onto DEFAULT_PAGE_STACK, because
 * every way back reads its last element.
 */
package com.weltero.mobilebank.page.fund;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFundLumpSumQueryDetailPage extends DefaultPage {
    private String msgDate = "";
    /**
     * The three section titles come from the first entry of the matching typed array. If several
     * msgArray elements carry the same type, the last one processed sets the title.
     */
    private String investTitle = "";
    private String redeemTitle = "";
    private String changeTitle = "";
    private JSONArray msgArray;
    /**
     * Compared with "30" in buildUI to decide whether the red note below the lists is shown.
     */
    private String queryType = "";
    public static String msgStr = "欲查詢申購、轉換交易之銀行帳戶扣款狀況，請至帳務服務中台幣帳戶或外幣帳戶之帳戶總覽查詢。\n";

    public AccountFundLumpSumQueryDetailPage(MainPage MPage, String type) {
	super(MPage);

	queryType = type;
	// The second token is the tag that onReceiveHtmlSuccess checks before handling the response.
	String[] tokens = { Configuration.URL_FUND_QUERY_DETAIL + "?type=" + type, "FundEp" };

	new DownloadHtmlWithTag().execute(tokens);
    }

    @Override
    protected void onReceiveHtmlSuccess(String strTag, String strResult) {
	super.onReceiveHtmlSuccess(strTag, strResult);

	// Only responses tagged "FundEp" are handled. A JSONException shows a message and closing it
	// restores the last stacked page.
	final boolean equals = strTag.equals("FundEp");
	JSONObject resObj;
	try {
	    if (equals) {
		JSONObject jObj = new JSONObject(strResult);

		resObj = new JSONObject(jObj.getString("Result"));
		if (!resObj.getString("rt").equals("0000")) {

		    String errMsg = resObj.getString("msg");
		    Util.showMsgConfirm(mPage, errMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			    // Requires at least one page on DEFAULT_PAGE_STACK; the last one added is the page
			    // restored.
			    restorePage(Configuration.DEFAULT_PAGE_STACK.get(Configuration.DEFAULT_PAGE_STACK.size() - 1));
			}
		    });
		} else {
		    // msg is read once as a nested object for the date, then read again as text and
		    // reparsed to get msgArray.
		    msgDate = resObj.getJSONObject("msg").getString("msgDate");

		    JSONObject msgObj = new JSONObject(resObj.getString("msg"));
		    msgArray = msgObj.getJSONArray("msgArray");

		    buildUI();
		}
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	    Util.showMsgConfirm(mPage, "查詢失敗，請稍後再試。", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		    restorePage(Configuration.DEFAULT_PAGE_STACK.get(Configuration.DEFAULT_PAGE_STACK.size() - 1));
		}
	    });
	}
    }

    @Override
    public void initUI() {
	super.initUI();

	mPage.setMenuTitle("基金當日交易查詢");
	mPage.setHeadLeftButton("返回");
	setOnHeadBtnClickListener(this);
    }

    private void buildUI() {
	Vector tempVec1 = new Vector();
	Vector tempVec2 = new Vector();
	Vector tempVec3 = new Vector();

	JSONArray TYPE10;
	JSONArray TYPE30;
	JSONArray TYPE20;

	// Within each typed array, entry 0 gives the title, entries keyed "-" close the current block,
	// and the rest are appended as key + value + newline. For example, [{A:x}, {B:1}, {-}, {B:2}]
	// sets the title to "Ax\n" and adds "B1\n" and "B2\n". A trailing "-" or an empty array adds
	// an empty string, which still makes the section count as non-empty.
	for (int i = 0; i < msgArray.length(); i++) {

	    JSONObject datalistObject;
	    try {

		datalistObject = msgArray.getJSONObject(i);

		String str;

		if (datalistObject.has("TYPE10")) {
		    str = "";

		    TYPE10 = datalistObject.getJSONArray("TYPE10");

		    for (int j = 0; j < TYPE10.length(); j++) {
			JSONObject typeContent = TYPE10.getJSONObject(j);
			if ("-".equals(typeContent.getString("key"))) {
			    tempVec1.add(str);
			    str = "";
			} else if (j == 0) {
			    investTitle = typeContent.getString("key") + typeContent.getString("value") + "\n";
			} else {
			    str += (typeContent.getString("key") + typeContent.getString("value") + "\n");
			}
		    }
		    tempVec1.add(str);
		}

		if (datalistObject.has("TYPE30")) {
		    str = "";

		    TYPE30 = datalistObject.getJSONArray("TYPE30");

		    for (int j = 0; j < TYPE30.length(); j++) {
			JSONObject typeContent = TYPE30.getJSONObject(j);
			if ("-".equals(typeContent.getString("key"))) {
			    tempVec2.add(str);
			    str = "";
			} else if (j == 0) {
			    redeemTitle = typeContent.getString("key") + typeContent.getString("value") + "\n";
			} else {
			    str += (typeContent.getString("key") + typeContent.getString("value") + "\n");
			}
		    }
		    tempVec2.add(str);
		}

		if (datalistObject.has("TYPE20")) {
		    str = "";

		    TYPE20 = datalistObject.getJSONArray("TYPE20");

		    for (int j = 0; j < TYPE20.length(); j++) {
			JSONObject typeContent = TYPE20.getJSONObject(j);
			if ("-".equals(typeContent.getString("key"))) {
			    tempVec3.add(str);
			    str = "";
			} else if (j == 0) {
			    changeTitle = typeContent.getString("key") + typeContent.getString("value") + "\n";
			} else {
			    str += (typeContent.getString("key") + typeContent.getString("value") + "\n");
			}
		    }
		    tempVec3.add(str);
		}

	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}

	LinearLayout temp = mPage.getContentUI();

	TextView tv = new TextView(mPage);
	tv.setGravity(Gravity.CENTER);
	tv.setText("查詢日期：" + msgDate);
	tv.setTextSize(Configuration.bodySize);
	tv.setTextColor(Color.GRAY);
	temp.addView(tv);

	ScrollView s = new ScrollView(mPage);
	s.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), 0);

	LinearLayout temp1 = new LinearLayout(mPage);
	temp1.setOrientation(LinearLayout.VERTICAL);

	tv = new TextView(mPage);
	tv.setText(investTitle);
	tv.setTextSize(Configuration.subTitSize);
	tv.setTextColor(Color.BLUE);

	if (tempVec1.size() > 0) {
	    // A section's title is added only when its list has entries. The list height is the entry
	    // count times the density-scaled 135, or 160 for the other two sections.
	    temp1.addView(tv, mPage.width - 30, Util.multiplyWithDensity(30));

	    String[] tempStr1 = new String[tempVec1.size()];
	    tempVec1.copyInto(tempStr1);
	    ImageListView list1 = new ImageListView(mPage);
	    list1.setHeight(7 * Configuration.mBodySize);
	    list1.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10),
		    Util.multiplyWithDensity(10));
	    list1.setTextSize(Configuration.mBodySize);
	    list1.setTexts(tempStr1);
	    temp1.addView(list1, mPage.width - 30, tempStr1.length * Util.multiplyWithDensity(135));
	}

	tv = new TextView(mPage);
	tv.setText(redeemTitle);
	tv.setTextSize(Configuration.subTitSize);
	tv.setTextColor(Color.BLUE);

	if (tempVec2.size() > 0) {
	    temp1.addView(tv, mPage.width - 30, Util.multiplyWithDensity(30));

	    String[] tempStr2 = new String[tempVec2.size()];
	    tempVec2.copyInto(tempStr2);
	    ImageListView list2 = new ImageListView(mPage);
	    list2.setHeight(9 * Configuration.mBodySize);
	    list2.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10),
		    Util.multiplyWithDensity(10));
	    list2.setTextSize(Configuration.mBodySize);
	    list2.setTexts(tempStr2);
	    temp1.addView(list2, mPage.width - 30, tempStr2.length * Util.multiplyWithDensity(160));
	}

	tv = new TextView(mPage);
	tv.setText(changeTitle);
	tv.setTextSize(Configuration.subTitSize);
	tv.setTextColor(Color.BLUE);

	if (tempVec3.size() > 0) {
	    temp1.addView(tv, mPage.width - 30, Util.multiplyWithDensity(30));

	    String[] tempStr3 = new String[tempVec3.size()];
	    tempVec3.copyInto(tempStr3);
	    ImageListView list3 = new ImageListView(mPage);
	    list3.setHeight(49 * 3);
	    list3.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10),
		    Util.multiplyWithDensity(10));
	    list3.setTextSize(Configuration.mBodySize);
	    list3.setTexts(tempStr3);
	    temp1.addView(list3, mPage.width - 30, tempStr3.length * Util.multiplyWithDensity(160));
	}

	// The red note about checking bank-account deductions is shown for every type except "30".
	if (!"30".equals(queryType)) {
	    tv = new TextView(mPage);
	    tv.setGravity(Gravity.LEFT);
	    tv.setText(msgStr);
	    tv.setTextSize(Configuration.bodySize);
	    tv.setTextColor(Color.RED);
	    temp1.addView(tv);
	}

	s.addView(temp1);
	temp.addView(s);

	// The no-records message appears after the empty layout has been added; dismissing it restores
	// the previous page.
	if (tempVec1.size() == 0 && tempVec2.size() == 0 && tempVec3.size() == 0) {
	    Util.showMsgConfirm(mPage, "目前尚無交易明細", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		    restorePage(Configuration.DEFAULT_PAGE_STACK.get(Configuration.DEFAULT_PAGE_STACK.size() - 1));
		}
	    });

	}

    }

    @Override
    public void OnHeadBtnClick(View btn) {
	switch (btn.getId()) {
	case 1000003:
	    // The header back button behaves like the dialogs: it restores the last stacked page.
	    restorePage(Configuration.DEFAULT_PAGE_STACK.get(Configuration.DEFAULT_PAGE_STACK.size() - 1));
	    break;
	}
    }
}
