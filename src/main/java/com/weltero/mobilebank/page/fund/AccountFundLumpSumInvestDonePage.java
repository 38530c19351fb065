/*
 * Shows the outcome of a lump-sum fund purchase commit. The constructor keeps the earlier
 * fee-result JSON and starts a download of the commit URL. setUrlResult turns the response text
 * into tab-separated label/value rows for an ImageListView and adds a confirm button below them.
 * On a failed commit, the stored fee-result rows are listed after the error rows. The confirm
 * button and the header back button both clear the shared DEFAULT_PAGE_STACK and open the account
 * menu page.
 */
package com.weltero.mobilebank.page.fund;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import org.json.JSONObject;

public class AccountFundLumpSumInvestDonePage extends DefaultPage {

    /**
     * Fee-result JSON passed in by the caller. It is read only on the failure branch, to repeat
     * the order's key/value rows under the error message.
     */
    private String m_strFundOdFeeResult;
    /**
     * Extra pixels added to the list height. It becomes 30 when the error message is longer than
     * 15 characters, so a wrapped message still fits; otherwise it stays 0.
     */
    private int m_iExtraHeight = 0;
    private Button confirmBut;

    public AccountFundLumpSumInvestDonePage(MainPage MPage, String reqMsg,
	    String strFundOdFeeResult) {
	super(MPage);

	m_strFundOdFeeResult = strFundOdFeeResult;

	// reqMsg is appended directly to the commit URL, so it must already carry any query separator
	// it needs.
	new DownloadHtml().execute((Configuration.URL_FUND_OD_COMMIT + reqMsg));
	Log.d("FundOdCommit Res", (Configuration.URL_FUND_OD_COMMIT + reqMsg));

    }

    /**
     * If result is null or parsing throws, the list shows only the rows added before that point, or
     * an unknown status when there are none. The confirm button is still built, so the user can
     * always leave the page.
     */
    public void setUrlResult(String result) {
	Vector<String> tempVec = new Vector<String>();

	ImageListView listView = new ImageListView(mPage);

	if (result != null) {
	    try {
		JSONObject jObj = new JSONObject(result);

		JSONObject resObj = new JSONObject(jObj.getString("Result"));
		// Any rt other than "0000" is treated as not successful.
		if (!resObj.getString("rt").equals("0000")) {
		    listView.setBIsTxDonePage(true);
		    Util.showMsgConfirm(mPage, resObj.getString("msg"));

		    // Util.bIsTxStatusUnknown picks which result label to show: status unknown or failed.
		    if (Util.bIsTxStatusUnknown(resObj.getString("rt"), resObj.getString("msg"))) {
			tempVec.add("交易結果：" + "\t" + "交易狀態不明");
		    } else {
			tempVec.add("交易結果：" + "\t" + "交易失敗");
		    }
		    tempVec.add("錯誤訊息：" + "\t" + resObj.getString("msg"));

		    if (resObj.getString("msg").length() > 15) {
			m_iExtraHeight = 30;
		    }

		    // The fee result's msg field is itself JSON text, so it is parsed in three nested
		    // steps. A parse error here keeps the error rows already added and goes to the catch
		    // block.
		    JSONObject innerJObj = new JSONObject(m_strFundOdFeeResult);
		    JSONObject innerResObj = new JSONObject(innerJObj.getString("Result"));
		    JSONObject innerMsgObj = new JSONObject(innerResObj.getString("msg"));
		    {
			JSONArray innerMsgArray = innerMsgObj.getJSONArray("msgArray");
			for (int i = 0; i < innerMsgArray.length(); i++) {
			    JSONObject dataArray = innerMsgArray.getJSONObject(i);
			    String str = dataArray.getString("key").trim() + "\t" + dataArray.getString("value").trim();
			    tempVec.add(str);
			}
		    }

		    // The first value is coloured red on failure and green on success.
		    listView.setFirstValueColor(Color.RED);

		} else {

		    // On success, msg holds JSON text containing msgArray. Keys are not trimmed here,
		    // unlike in the failure branch.
		    JSONObject msgObj = new JSONObject(resObj.getString("msg"));
		    JSONArray msgArray = msgObj.getJSONArray("msgArray");
		    for (int i = 0; i < msgArray.length(); i++) {
			JSONObject dataArray = msgArray.getJSONObject(i);
			String str = dataArray.getString("key") + "\t" + dataArray.getString("value").trim();
			tempVec.add(str);
		    }

		    listView.setFirstValueColor(Color.GREEN);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	// The list is empty when result is null, when parsing failed before any row was added, or when
	// a success response has an empty msgArray.
	if (tempVec.isEmpty()) {
	    listView.setBIsTxDonePage(true);
	    tempVec.add("交易結果：" + "\t" + "交易狀態不明");
	    listView.setFirstValueColor(Color.RED);
	}

	String[] tempStr = new String[tempVec.size()];
	tempVec.copyInto(tempStr);

	ScrollView scrollView = new ScrollView(mPage);

	LinearLayout linearLayoutRoot = new LinearLayout(mPage);
	linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);

	listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
	listView.setTextSize(Configuration.mBodySize);
	listView.setTexts(tempStr);
	// The row count plus one goes through Util.multiplyWithDensity, the result is multiplied by
	// 60, and the extra height is added. For example, 3 rows with a long error give
	// multiplyWithDensity(4) * 60 + 30.
	linearLayoutRoot.addView(listView, mPage.width, Util.multiplyWithDensity(tempStr.length + 1) * 60
		+ m_iExtraHeight);

	LinearLayout linearLayoutBtn = new LinearLayout(mPage);
	linearLayoutBtn.setGravity(Gravity.CENTER);

	confirmBut = new Button(mPage);
	confirmBut.setText("確定");
	confirmBut.setWidth(mPage.width / 4);
	confirmBut.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		backToAccountMenu();
	    }
	});

	linearLayoutBtn.addView(confirmBut);

	linearLayoutRoot.addView(linearLayoutBtn);

	scrollView.addView(linearLayoutRoot);

	mPage.getContentUI().addView(scrollView);

    }

    public void initUI() {
	super.initUI();

	mPage.setMenuTitle("基金申購結果");

	mPage.setHeadLeftButton("返回");

	setOnHeadBtnClickListener(this);
    }

    public void OnHeadBtnClick(View btn) {
	switch (btn.getId()) {
	// Only id 1000003 is handled; other header button ids do nothing.
	case 1000003:
	    backToAccountMenu();

	    break;
	}
    }

    private void backToAccountMenu() {
	// The stack is cleared first, so no earlier page can be restored after returning to the menu.
	Configuration.DEFAULT_PAGE_STACK.clear();

	new AccountMenuPage(mPage);
    }
}
