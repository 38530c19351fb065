/*
 * Shows the categories for the day's fund transaction query and opens a detail page for the one
 * tapped. The constructor requests URL_FUND_QUERY tagged "FundEpType", and each msgArray object in
 * the response is collected into titleVec. buildUI then maps BIZ_NAME to list labels and BIZ_TYPE
 * to itemType by the same index. A tap pushes this page onto DEFAULT_PAGE_STACK and opens
 * AccountFundLumpSumQueryDetailPage with that type. restoreUI rebuilds the page through the
 * private constructor, which reuses the saved scroll view. The header back button clears the stack
 * and opens the account menu page.
 */
package com.weltero.mobilebank.page.fund;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFundLumpSumQueryPage extends DefaultPage implements
	AdapterView.OnItemClickListener {
    /**
     * Parallel arrays indexed by list position: the displayed name and the query type sent to the
     * detail page.
     */
    String[] itemStr = null;
    String[] itemType = null;
    private ScrollView m_scrollViewMain;
    private JSONObject title;
    private Vector titleVec = new Vector();

    public AccountFundLumpSumQueryPage(MainPage MPage) {
	super(MPage);

	String[] tokens = { Configuration.URL_FUND_QUERY, "FundEpType" };

	new DownloadHtmlWithTag().execute(tokens);
    }

    @Override
    protected void onReceiveHtmlSuccess(String strTag, String strResult) {
	super.onReceiveHtmlSuccess(strTag, strResult);

	if (strTag.equals("FundEpType")) {
	    JSONObject resObj;

	    String rt = null;
	    String msg = null;

	    try {
		JSONObject jObj = new JSONObject(strResult);

		resObj = new JSONObject(jObj.getString("Result"));
		rt = resObj.getString("rt");
		msg = resObj.getString("msg");

		// A non-"0000" rt shows the message, but parsing continues. If msg is not JSON text, the
		// JSONException is swallowed and buildUI still runs with whatever titles were collected,
		// possibly none.
		if (!rt.equals("0000")) {

		    Util.showMsgConfirm(mPage, msg);

		}

		JSONObject msgObj = new JSONObject(resObj.getString("msg"));
		JSONArray msgArray = msgObj.getJSONArray("msgArray");
		for (int i = 0; i < msgArray.length(); i++) {

		    JSONObject titleObject = msgArray.getJSONObject(i);
		    titleVec.add(titleObject);
		}

	    } catch (JSONException e) {
	    }
	    buildUI();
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

	m_scrollViewMain = new ScrollView(mPage);
	m_scrollViewMain = new ScrollView(mPage);
	m_scrollViewMain.setPadding(0, 0, 0, 0);
	LinearLayout temp = new LinearLayout(mPage);
	temp.setOrientation(LinearLayout.VERTICAL);
	itemStr = new String[titleVec.size()];
	itemType = new String[titleVec.size()];

	for (int i = 0; i < titleVec.size(); i++) {
	    try {
		// An entry missing BIZ_NAME or BIZ_TYPE leaves null at that index and the loop moves on.
		title = (JSONObject) titleVec.elementAt(i);
		itemStr[i] = title.getString("BIZ_NAME");
		itemType[i] = title.getString("BIZ_TYPE");

	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}

	ImageListView list = new ImageListView(mPage);
	list.setTextSize(Configuration.subTitSize);
	// onItemClick acts only when the item id is 500302.
	list.setEventId(new int[] { 500302, 500302, 500302, 500302 });
	list.setTexts(itemStr);
	list.setHeight(60);
	list.setOnItemClickListener(this);

	// The list height is multiplyWithDensity(count * 60). Here the count is multiplied before
	// scaling, unlike on the result page.
	temp.addView(list, mPage.width - 30,
		Util.multiplyWithDensity(itemStr.length * 60));

	m_scrollViewMain.addView(temp);

	LinearLayout temp2 = mPage.getContentUI();
	temp2.addView(m_scrollViewMain);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	switch ((int) id) {
	case 500302:
	    String type = itemType[position];

	    // This page is pushed before the detail page is built, so the detail page's restorePage
	    // finds it as the last element.
	    Configuration.DEFAULT_PAGE_STACK.add(this);

	    new AccountFundLumpSumQueryDetailPage(mPage, type);
	    break;
	}
    }

    public void OnHeadBtnClick(View btn) {
	switch (btn.getId()) {
	case 1000003:
	    Configuration.DEFAULT_PAGE_STACK.clear();
	    new AccountMenuPage(mPage);
	    break;
	}
    }

    /**
     * Builds a new page from dft through the private constructor instead of fetching the
     * categories again.
     */
    protected void restoreUI(DefaultPage dft) {
	new AccountFundLumpSumQueryPage(dft);
    }

    private AccountFundLumpSumQueryPage(DefaultPage dft) {
	super(dft.mPage);

	LinearLayout temp = mPage.getContentUI();

	// The cast requires dft to be an AccountFundLumpSumQueryPage; its existing scroll view, with
	// the list already built, is reattached as is.
	temp.addView(((AccountFundLumpSumQueryPage) dft).m_scrollViewMain);

	// The stack is cleared once the earlier list is back on screen.
	Configuration.DEFAULT_PAGE_STACK.clear();

    }
}
