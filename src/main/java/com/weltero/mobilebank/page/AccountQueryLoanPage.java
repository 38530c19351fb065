/*
 * Fetches the signed-in user's loan summary, parses it into lists of string maps, and renders it
 * as a scrollable page with two sections: general loans with per-currency totals, and credit-line
 * loans with one overall total. The public constructor starts the download tagged "getData".
 * onReceiveHtmlSuccess unpacks the response, fills the lists through getLoanData and
 * getGeneralTotal, joins the memo lines, and then calls buildUI. Each row's detail button passes
 * its list index to goDetailPage. That method pushes this page onto
 * Configuration.DEFAULT_PAGE_STACK and opens a dialog. restoreUI later uses the private
 * constructor to reattach the layout that was already built, without fetching again.
 */
package com.weltero.mobilebank.page;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountQueryLoanPage extends DefaultPage implements View.OnClickListener   {
	/**
	 * Root view that buildUI creates. The private constructor reads it from the saved page so the
	 * screen can be shown again without rebuilding or refetching.
	 */
	private LinearLayout mMainLinearLayout;
	private ScrollView m_scrollViewMain;
	/**
	 * One map per GeneralArray entry, using the lower-camel keys set in getLoanData. A row's
	 * position here is the tag on its detail button, so goDetailPage finds the row by that index.
	 */
	private ArrayList<HashMap<String, String>> normalLoanList = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per AmountArray entry, built the same way as normalLoanList and indexed the same way
	 * by the credit-line detail buttons.
	 */
	private ArrayList<HashMap<String, String>> codaLoanList = new ArrayList<HashMap<String, String>>();
	/**
	 * Memo text joined from the response's Memo array. It is handed to the detail dialog for both
	 * loan types.
	 */
	private String strMemo = "";
	/**
	 * Single TotalPriBal value from the response. It is shown under the credit-line section and is
	 * not split by currency.
	 */
	private String strAmountTotalPriBal = "";
	/**
	 * Account holder name from AcntName. It is trimmed before display in the header row.
	 */
	private String strAcntName = "";
	/**
	 * Per-currency general-loan totals from GeneralTotalArray, one map per entry, rendered by
	 * getNormalTotal.
	 */
	private ArrayList<HashMap<String, String>> normalTotalList = new ArrayList<HashMap<String, String>>();

	/**
	 * Restore path used by restoreUI. defaultPage must be an AccountQueryLoanPage because of the
	 * cast, and its already built layout is added back to the content area instead of being
	 * rebuilt, so no request is sent. The stack is cleared afterwards so the entry pushed by
	 * goDetailPage does not remain.
	 */
	private AccountQueryLoanPage(DefaultPage defaultPage) {
		super(defaultPage.mPage);

		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountQueryLoanPage) defaultPage).mMainLinearLayout);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * Normal entry point. It clears the menu title and starts the download; the page content
	 * appears only later, once the "getData" response has been handled.
	 */
	public AccountQueryLoanPage(MainPage mPage) {
		super(mPage);
		mPage.setMenuTitle("");

		// Element 0 is the request URL and element 1 is the tag that comes back as strTag in
		// onReceiveHtmlSuccess, where "getData" selects the parsing branch.
		String[] strToken = new String[2];
		strToken[0] = Configuration.accountLoanOwnedUrl;
		strToken[1] = "getData";
		new DownloadHtmlWithTag().execute(strToken);

		// Keeps the soft keyboard hidden on entry and lets the window resize if it does appear.
		mPage.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);   
	}

	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		try {

			JSONObject jObj = new JSONObject(strResult);

			// getString throws if "Result" is absent, which jumps to the catch block before rt is
			// read.
			JSONObject resObj = new JSONObject(jObj.getString("Result"));

			String rt = resObj.getString("rt");

			// Responses with any other tag are parsed as far as rt and then ignored.
			if (strTag.equals("getData")) {  
				// Only "0000" leads to the loan display. Any other code is handed to
				// Util.showTradErr together with the whole result object.
				if (rt.equals("0000")) {

					JSONObject msgObj = new JSONObject(resObj.getString("msg"));

					// optJSONArray yields null when a key is missing or is not an array. The
					// helper methods treat null as empty, so the related section is simply left
					// out.
					JSONArray generalArray = msgObj
							.optJSONArray("GeneralArray");
					JSONArray amountArray = msgObj.optJSONArray("AmountArray");
					JSONArray generalTotalArray = msgObj.optJSONArray("GeneralTotalArray");
					JSONArray memoArray = msgObj.optJSONArray("Memo");
					// optString returns an empty string when the key is missing, so these fields
					// are never null after a successful parse.
					strAmountTotalPriBal = msgObj.optString("TotalPriBal");
					strAcntName = msgObj.optString("AcntName");

					// Both helpers must run before buildUI, because buildUI reads only the fields
					// they fill.
					getLoanData(generalArray, amountArray);
					getGeneralTotal(generalTotalArray);

					// Lines are joined as memo1, newline, memo2, with a newline between entries.
					// For example, entries {memo1:"A",memo2:"B"} and {memo1:"C",memo2:"D"} give
					// "A\nB\nC\nD". When Memo is absent, strMemo keeps its earlier value, which is
					// "" on first load.
					if (memoArray != null) {
						strMemo = "";
						for (int i = 0; i < memoArray.length(); i++) {
							if (i > 0) {
								strMemo += "\n";
							}
							strMemo += memoArray.getJSONObject(i).optString(
									"memo1", "") + "\n";
							strMemo += memoArray.getJSONObject(i).optString(
									"memo2", "");
						}
					}

					buildUI();

				} else {
					Util.showTradErr(mPage, resObj);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts from a new list on each call so repeated responses do not pile up. A JSONException
	 * from a non-object entry ends the loop, keeping the totals parsed before it.
	 */
	private void getGeneralTotal(JSONArray totalArray) {
		try{
			normalTotalList = new ArrayList<HashMap<String, String>>();
			if (totalArray != null) {
				for (int i = 0; i < totalArray.length(); i++) {
					HashMap<String, String> hmapTemp = new HashMap<String, String>();
					// Server keys are copied under renamed keys; getNormalTotal reads only these
					// renamed keys.
					String actTotalBal = totalArray.getJSONObject(i).optString("ActTotalBal", "");
					String cur = totalArray.getJSONObject(i).optString("Cur", "");
					String interestTotalAmt = totalArray.getJSONObject(i).optString("InterestTotalAmt", "");
					
					hmapTemp.put("actTotalBal", actTotalBal);
					hmapTemp.put("cur", cur);
					hmapTemp.put("interestTotalAmt", interestTotalAmt);
					normalTotalList.add(hmapTemp);
				}
			}				
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills normalLoanList from GeneralArray and codaLoanList from AmountArray. Both are replaced
	 * rather than appended to. A JSONException in the first loop skips the second loop entirely,
	 * so codaLoanList then keeps whatever it held before the call.
	 */
	private void getLoanData(JSONArray generalArray, JSONArray amountArray) {
		try {
			normalLoanList = new ArrayList<HashMap<String, String>>();
			if (generalArray != null) {
				for (int i = 0; i < generalArray.length(); i++) {
					HashMap<String, String> hmapTemp = new HashMap<String, String>();
					// Each field defaults to "" when missing, so the maps always hold all twelve
					// keys, and getNormal and goDetailPage never read null for a parsed row.
					String acnt = generalArray.getJSONObject(i).optString("Acnt", "");
					String acntType = generalArray.getJSONObject(i).optString("AcntType", "");
					String apsDay = generalArray.getJSONObject(i).optString("ApsDay", "");
					String apeDay = generalArray.getJSONObject(i).optString("ApeDay", "");
					String cur = generalArray.getJSONObject(i).optString("Cur", "");
					String actBal = generalArray.getJSONObject(i).optString("ActBal", "");
					String interestAmt = generalArray.getJSONObject(i).optString("InterestAmt", "");
					String iDate = generalArray.getJSONObject(i).optString("IDate", "");
					// Both fitIrt and menuFitIrt are kept: the list row shows menuFitIrt, and the
					// detail dialog shows fitIrt.
					String fitIrt = generalArray.getJSONObject(i).optString("FitIrt", "");
					String apAmt = generalArray.getJSONObject(i).optString("ApAmt", "");
					String payActNo = generalArray.getJSONObject(i).optString("PayActNo", "");
					String menuFitIrt = generalArray.getJSONObject(i).optString("MenuFitIrt", "");
					hmapTemp.put("acnt", acnt);
					hmapTemp.put("acntType", acntType);
					hmapTemp.put("apsDay", apsDay);
					hmapTemp.put("apeDay", apeDay);
					hmapTemp.put("cur", cur);
					hmapTemp.put("actBal", actBal);
					hmapTemp.put("interestAmt", interestAmt);
					hmapTemp.put("iDate", iDate);
					hmapTemp.put("fitIrt", fitIrt);
					hmapTemp.put("apAmt", apAmt);
					hmapTemp.put("payActNo", payActNo);
					hmapTemp.put("menuFitIrt", menuFitIrt);
					normalLoanList.add(hmapTemp);
				}
			}
			codaLoanList = new ArrayList<HashMap<String, String>>();
			if (amountArray != null) {
				for (int i = 0; i < amountArray.length(); i++){
					HashMap<String, String> hmapTemp = new HashMap<String, String>();
					String acnt = amountArray.getJSONObject(i).optString("Acnt", "");
					String acntType = amountArray.getJSONObject(i).optString("AcntType", "");
					// The single-argument optString also returns "" for a missing key, so lLNBal
					// and psDay behave like the other fields.
					String lLNBal = amountArray.getJSONObject(i).optString("LLNBal");
					String avBal = amountArray.getJSONObject(i).optString("AvBal", "");
					String irtIxpr = amountArray.getJSONObject(i).optString("IrtIxpr", "");
					String status = amountArray.getJSONObject(i).optString("Status", "");
					String psDay = amountArray.getJSONObject(i).optString("PsDay");
					String peDay = amountArray.getJSONObject(i).optString("PeDay", "");
					hmapTemp.put("acnt", acnt);
					hmapTemp.put("acntType", acntType);
					hmapTemp.put("lLNBal", lLNBal);
					hmapTemp.put("avBal", avBal);
					hmapTemp.put("irtIxpr", irtIxpr);
					hmapTemp.put("status", status);
					hmapTemp.put("psDay", psDay);
					hmapTemp.put("peDay", peDay);
					codaLoanList.add(hmapTemp);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// head left (back) button
		case 1000003:
			backToAccountMenu();
			break;
		// head right (logout) button
		case 1000005:
			confirmLogout();
			break;

		default:
			break;
		}
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setHeadRightButton("登出");
		mPage.setHeadLeftButton("返回");
		this.setOnHeadBtnClickListener(this);
	}

	/**
	 * Builds a new view tree on each call and appends it to the content area. The tree has a fixed
	 * name header and divider, then a ScrollView holding the general-loan section (only if
	 * normalLoanList has rows) followed by the credit-line section (only if codaLoanList has
	 * rows). With both lists empty, only the header and an empty scroll area are added.
	 */
	public void buildUI() {
		mMainLinearLayout = new LinearLayout(this.mPage);
		// Every pixel size on this page goes through Util.multiplyWithDensity, so all spacing
		// scales the same way.
		mMainLinearLayout.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		mMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout Lin1 = new LinearLayout(mPage);
		Lin1.setPadding(0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(5), 0);
		Lin1.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView acntNameTitle = new TextView(mPage);
		acntNameTitle.setText("戶名：");
		acntNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		acntNameTitle.setTextColor(Color.WHITE);
		acntNameTitle.setGravity(Gravity.CENTER_VERTICAL);
		acntNameTitle.setHeight(Util.multiplyWithDensity(50));
		Lin1.addView(acntNameTitle);
		
		TextView acntNameValue = new TextView(mPage);
		acntNameValue.setText(strAcntName.trim());
		acntNameValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		acntNameValue.setTextColor(Color.WHITE);
		acntNameValue.setGravity(Gravity.CENTER_VERTICAL);
		acntNameValue.setHeight(Util.multiplyWithDensity(50));
		// Fixed width for the name value so that long names wrap inside the header row.
		acntNameValue.setWidth(Util.multiplyWithDensity(300));
		Lin1.addView(acntNameValue);
		
		
		mMainLinearLayout.addView(Lin1);
		
		// Divider drawn as a gray TextView whose height comes from multiplyWithDensity(1), wrapped
		// in a padded layout for spacing.
		LinearLayout LinLine1 = new LinearLayout(mPage);
		LinLine1.setPadding(0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(5), 0);
		LinLine1.setOrientation(LinearLayout.VERTICAL);
		TextView line1 = new TextView(mPage);
		line1.setBackgroundColor(Color.GRAY);
		line1.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		line1.setHeight(Util.multiplyWithDensity(1));

		LinLine1.addView(line1);
		mMainLinearLayout.addView(LinLine1);

		// Only the data sections are placed in the scroll view; the name header above stays in
		// place while the loans scroll.
		m_scrollViewMain = new ScrollView(this.mPage);

		LinearLayout mLinearLayout = new LinearLayout(mPage);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Normal
		LinearLayout Lin2 = new LinearLayout(mPage);
		Lin2.setPadding(0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(5), 0);
		Lin2.setOrientation(LinearLayout.VERTICAL);
		TextView loanTypeTitle1 = new TextView(mPage);
		loanTypeTitle1.setText("一般貸款");
		loanTypeTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		loanTypeTitle1.setTextColor(Color.RED);
		loanTypeTitle1.setGravity(Gravity.CENTER_VERTICAL);
		loanTypeTitle1.setHeight(Util.multiplyWithDensity(50));
		Lin2.addView(loanTypeTitle1);
		LinearLayout LinLine = new LinearLayout(mPage);
		LinLine.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
		LinLine.setOrientation(LinearLayout.VERTICAL);
		TextView line = new TextView(mPage);
		line.setBackgroundColor(Color.GRAY);
		line.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		line.setHeight(Util.multiplyWithDensity(1));

		LinLine.addView(line);
		Lin2.addView(LinLine);
		// The per-currency totals are rendered only when there is at least one loan row. A
		// response with totals but no GeneralArray rows therefore shows neither.
		if (normalLoanList.size() > 0) {
			LinearLayout lin = new LinearLayout(mPage);
			lin.setOrientation(LinearLayout.VERTICAL);
			Lin2.addView(getNormal(lin));
			
			LinearLayout LinNormalTotal = new LinearLayout(mPage);
			LinNormalTotal.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
			LinNormalTotal.setOrientation(LinearLayout.VERTICAL);
			Lin2.addView(getNormalTotal(LinNormalTotal));
			
			mLinearLayout.addView(Lin2);
		}
		
		// Coda
		if (codaLoanList.size() > 0) {
			LinearLayout Lin3 = new LinearLayout(mPage);
			Lin3.setPadding(0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(5), 0);
			Lin3.setOrientation(LinearLayout.VERTICAL);
			TextView loanTypeTitle2 = new TextView(mPage);
			loanTypeTitle2.setText("額度型貸款");
			loanTypeTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
			loanTypeTitle2.setTextColor(Color.RED);
			loanTypeTitle2.setGravity(Gravity.CENTER_VERTICAL);
			loanTypeTitle2.setHeight(Util.multiplyWithDensity(50));
			Lin3.addView(loanTypeTitle2);
			LinearLayout LinLine3 = new LinearLayout(mPage);
			LinLine3.setPadding(0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(5), 0);
			LinLine3.setOrientation(LinearLayout.VERTICAL);
			TextView line3 = new TextView(mPage);
			line3.setBackgroundColor(Color.GRAY);
			line3.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			line3.setHeight(Util.multiplyWithDensity(1));
			LinLine3.addView(line3);
			Lin3.addView(LinLine3);
			LinearLayout codaLin = new LinearLayout(mPage);
			codaLin.setOrientation(LinearLayout.VERTICAL);
			Lin3.addView(getCoda(codaLin));
			
			LinearLayout LinTotal = new LinearLayout(mPage);
			LinTotal.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
			LinTotal.setOrientation(LinearLayout.VERTICAL);
			
			TextView totalTitle = new TextView(mPage);
			totalTitle.setText("額度型貸款總計");
			totalTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			totalTitle.setTextColor(Color.BLUE);
			totalTitle.setGravity(Gravity.CENTER_VERTICAL);
			LinTotal.addView(totalTitle);
			
			TextView totalValue = new TextView(mPage);
			totalValue.setText(strAmountTotalPriBal);
			totalValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			totalValue.setTextColor(Color.BLACK);
			totalValue.setGravity(Gravity.CENTER_VERTICAL);
			LinTotal.addView(totalValue);
			
			Lin3.addView(LinTotal);
			mLinearLayout.addView(Lin3);
		}
		
		m_scrollViewMain.addView(mLinearLayout);
		mMainLinearLayout.addView(m_scrollViewMain);

		// Attaches the finished tree to the host's content container. mMainLinearLayout stays in
		// the field so the private constructor can attach it again later.
		LinearLayout temp = mPage.getContentUI();
		temp.addView(mMainLinearLayout);
	}
	
	/**
	 * Appends one block to lin for each entry in normalTotalList and returns the same lin. Each
	 * block holds a labelled row with the balance total and currency, then a labelled
	 * interest-total line, then a divider. Two currency entries give two blocks stacked in
	 * response order, and an empty list returns lin unchanged.
	 */
	private LinearLayout getNormalTotal(LinearLayout lin){
		for (int i = 0; i < normalTotalList.size(); i++) {
			LinearLayout dataLin = new LinearLayout(mPage);
			dataLin.setOrientation(LinearLayout.VERTICAL);
			// Ids are the row index, so ids 0, 1, and so on repeat across blocks, dividers and
			// sections. They are not unique within the page.
			dataLin.setId(i);

			LinearLayout LinNormal1 = new LinearLayout(mPage);
			LinNormal1.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView loanTotalAmtTitle = new TextView(mPage);
			loanTotalAmtTitle.setText("貸款餘額總計");
			loanTotalAmtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			loanTotalAmtTitle.setTextColor(Color.BLUE);
			loanTotalAmtTitle.setGravity(Gravity.CENTER_VERTICAL);
			// The 220 width matches the first column in the loan rows, so labels and values line
			// up vertically across the rows.
			loanTotalAmtTitle.setWidth(Util.multiplyWithDensity(220));
			LinNormal1.addView(loanTotalAmtTitle);
			
			TextView ccyTitle = new TextView(mPage);
			ccyTitle.setText("幣別");
			ccyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			ccyTitle.setTextColor(Color.BLUE);
			ccyTitle.setGravity(Gravity.CENTER_VERTICAL);
			LinNormal1.addView(ccyTitle);
			
			dataLin.addView(LinNormal1);
			
			LinearLayout LinNormal2 = new LinearLayout(mPage);
			LinNormal2.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView loanTotalAmtValue = new TextView(mPage);
			loanTotalAmtValue.setText(normalTotalList.get(i).get("actTotalBal"));
			loanTotalAmtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			loanTotalAmtValue.setTextColor(Color.BLACK);
			loanTotalAmtValue.setGravity(Gravity.CENTER_VERTICAL);
			loanTotalAmtValue.setWidth(Util.multiplyWithDensity(220));
			LinNormal2.addView(loanTotalAmtValue);
			
			TextView ccyValue = new TextView(mPage);
			ccyValue.setText(normalTotalList.get(i).get("cur"));
			ccyValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			ccyValue.setTextColor(Color.BLACK);
			ccyValue.setGravity(Gravity.CENTER_VERTICAL);
			LinNormal2.addView(ccyValue);
			
			dataLin.addView(LinNormal2);
			
			LinearLayout LinNormal3 = new LinearLayout(mPage);
			LinNormal3.setPadding(0, Util.multiplyWithDensity(5), 0, 0);
			LinNormal3.setOrientation(LinearLayout.VERTICAL);
			
			TextView payAmtTitle = new TextView(mPage);
			payAmtTitle.setText("應繳本息總計");
			payAmtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			payAmtTitle.setTextColor(Color.BLUE);
			payAmtTitle.setGravity(Gravity.CENTER_VERTICAL);
			LinNormal3.addView(payAmtTitle);
			
			dataLin.addView(LinNormal3);
			
			LinearLayout LinNormal4 = new LinearLayout(mPage);
			LinNormal4.setOrientation(LinearLayout.VERTICAL);
			
			TextView payAmtValue = new TextView(mPage);
			payAmtValue.setText(normalTotalList.get(i).get("interestTotalAmt"));
			payAmtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			payAmtValue.setTextColor(Color.BLACK);
			payAmtValue.setGravity(Gravity.CENTER_VERTICAL);
			LinNormal4.addView(payAmtValue);
			
			dataLin.addView(LinNormal4);
			
			// add line
			LinearLayout lineLayout = new LinearLayout(mPage);
			lineLayout.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			lineLayout.setOrientation(LinearLayout.VERTICAL);
			lineLayout.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
			lineLayout.setId(i);

			TextView line = new TextView(mPage);
			line.setBackgroundColor(Color.GRAY);
			line.setPadding(0, 0, 0, 0);
			line.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			line.setHeight(Util.multiplyWithDensity(1));
			lineLayout.addView(line);
			dataLin.addView(lineLayout);
						
			lin.addView(dataLin);
		}	
		
		return lin;
	}

	/**
	 * Appends one card to lin for each general loan and returns lin. A card has four
	 * label-over-value column groups (account and type, balance and currency, payment due and
	 * rate, then the three dates), followed by a detail button and a divider. Values are read by
	 * key from the map at the same index.
	 */
	private LinearLayout getNormal(LinearLayout lin) {
		for (int i = 0; i < normalLoanList.size(); i++) {
			LinearLayout dataLin = new LinearLayout(mPage);
			dataLin.setOrientation(LinearLayout.VERTICAL);
			dataLin.setId(i);

			LinearLayout col1 = new LinearLayout(mPage);
			// WindowManager.LayoutParams are set directly on these child layouts.
			col1.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			col1.setOrientation(LinearLayout.VERTICAL);
			col1.setId(i);
			LinearLayout col1Title = new LinearLayout(mPage);
			col1Title.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvAcntTitle = new TextView(mPage);
			tvAcntTitle.setText("帳號");
			tvAcntTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvAcntTitle.setTextColor(Color.BLUE);
			tvAcntTitle.setWidth(Util.multiplyWithDensity(220));
			col1Title.addView(tvAcntTitle);
			TextView tvAcntTypeTitle = new TextView(mPage);
			tvAcntTypeTitle.setText("帳戶別");
			tvAcntTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvAcntTypeTitle.setTextColor(Color.BLUE);
			col1Title.addView(tvAcntTypeTitle);
			col1.addView(col1Title);
			LinearLayout col1Value = new LinearLayout(mPage);
			col1Value.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvAcntValue = new TextView(mPage);
			tvAcntValue.setText(normalLoanList.get(i).get("acnt"));
			tvAcntValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvAcntValue.setTextColor(Color.BLACK);
			tvAcntValue.setWidth(Util.multiplyWithDensity(220));
			col1Value.addView(tvAcntValue);
			TextView tvAcntTypeValue = new TextView(mPage);
			tvAcntTypeValue.setText(normalLoanList.get(i).get("acntType"));
			tvAcntTypeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvAcntTypeValue.setTextColor(Color.BLACK);
			col1Value.addView(tvAcntTypeValue);
			col1.addView(col1Value);
			dataLin.addView(col1);

			LinearLayout col2 = new LinearLayout(mPage);
			col2.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			col2.setOrientation(LinearLayout.VERTICAL);
			col2.setId(i);
			LinearLayout col2Title = new LinearLayout(mPage);
			col2Title.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvLoanTitle = new TextView(mPage);
			tvLoanTitle.setText("貸款餘額");
			tvLoanTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvLoanTitle.setTextColor(Color.BLUE);
			tvLoanTitle.setWidth(Util.multiplyWithDensity(220));
			col2Title.addView(tvLoanTitle);
			TextView tvCcyTitle = new TextView(mPage);
			tvCcyTitle.setText("幣別");
			tvCcyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvCcyTitle.setTextColor(Color.BLUE);
			col2Title.addView(tvCcyTitle);
			col2.addView(col2Title);
			LinearLayout col2Value = new LinearLayout(mPage);
			col2Value.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvLoanValue = new TextView(mPage);
			tvLoanValue.setText(normalLoanList.get(i).get("actBal"));
			tvLoanValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvLoanValue.setTextColor(Color.BLACK);
			tvLoanValue.setWidth(Util.multiplyWithDensity(220));
			col2Value.addView(tvLoanValue);
			TextView tvCcyValue = new TextView(mPage);
			tvCcyValue.setText(normalLoanList.get(i).get("cur"));
			tvCcyValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvCcyValue.setTextColor(Color.BLACK);
			col2Value.addView(tvCcyValue);
			col2.addView(col2Value);

			dataLin.addView(col2);

			LinearLayout col3 = new LinearLayout(mPage);
			col3.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			col3.setOrientation(LinearLayout.VERTICAL);
			col3.setId(i);
			LinearLayout col3Title = new LinearLayout(mPage);
			col3Title.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvPriAmtTitle = new TextView(mPage);
			tvPriAmtTitle.setText("應繳本息");
			tvPriAmtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvPriAmtTitle.setTextColor(Color.BLUE);
			tvPriAmtTitle.setWidth(Util.multiplyWithDensity(220));
			col3Title.addView(tvPriAmtTitle);
			TextView tvFitIrtTitle = new TextView(mPage);
			tvFitIrtTitle.setText("利率(%)");
			tvFitIrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvFitIrtTitle.setTextColor(Color.BLUE);
			col3Title.addView(tvFitIrtTitle);

			col3.addView(col3Title);
			LinearLayout col3Value = new LinearLayout(mPage);
			col3Value.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvPriAmtValue = new TextView(mPage);
			tvPriAmtValue.setText(normalLoanList.get(i).get("interestAmt"));
			tvPriAmtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvPriAmtValue.setTextColor(Color.BLACK);
			tvPriAmtValue.setWidth(Util.multiplyWithDensity(220));
			col3Value.addView(tvPriAmtValue);
			TextView tvFitIrtValue = new TextView(mPage);
			// The list shows menuFitIrt under the rate label, while goDetailPage shows fitIrt.
			// Changing either key changes only one of the two views.
			tvFitIrtValue.setText(normalLoanList.get(i).get("menuFitIrt"));
			tvFitIrtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvFitIrtValue.setTextColor(Color.BLACK);
			col3Value.addView(tvFitIrtValue);
			col3.addView(col3Value);

			dataLin.addView(col3);

			LinearLayout col4 = new LinearLayout(mPage);
			col4.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			col4.setOrientation(LinearLayout.VERTICAL);
			col4.setId(i);
			LinearLayout col4Title = new LinearLayout(mPage);
			col4Title.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvFirstDayTitle = new TextView(mPage);
			tvFirstDayTitle.setText("初放日");
			tvFirstDayTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvFirstDayTitle.setTextColor(Color.BLUE);
			// The three date columns use a width of 110 instead of 220 so that all three fit on
			// one row.
			tvFirstDayTitle.setWidth(Util.multiplyWithDensity(110));
			col4Title.addView(tvFirstDayTitle);
			TextView tvEndDayTitle = new TextView(mPage);
			tvEndDayTitle.setText("到期日");
			tvEndDayTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvEndDayTitle.setTextColor(Color.BLUE);
			tvEndDayTitle.setWidth(Util.multiplyWithDensity(110));
			col4Title.addView(tvEndDayTitle);
			TextView tvDayTitle = new TextView(mPage);
			tvDayTitle.setText("繳款日");
			tvDayTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvDayTitle.setTextColor(Color.BLUE);
			col4Title.addView(tvDayTitle);
			col4.addView(col4Title);
			LinearLayout col4Value = new LinearLayout(mPage);
			col4Value.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvFirstDayValue = new TextView(mPage);
			tvFirstDayValue.setText(normalLoanList.get(i).get("apsDay"));
			tvFirstDayValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvFirstDayValue.setTextColor(Color.BLACK);
			tvFirstDayValue.setWidth(Util.multiplyWithDensity(110));
			col4Value.addView(tvFirstDayValue);
			TextView tvEndDayValue = new TextView(mPage);
			tvEndDayValue.setText(normalLoanList.get(i).get("apeDay"));
			tvEndDayValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvEndDayValue.setTextColor(Color.BLACK);
			tvEndDayValue.setWidth(Util.multiplyWithDensity(110));
			col4Value.addView(tvEndDayValue);
			TextView tvDayValue = new TextView(mPage);
			tvDayValue.setText(normalLoanList.get(i).get("iDate"));
			tvDayValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvDayValue.setTextColor(Color.BLACK);
			col4Value.addView(tvDayValue);
			col4.addView(col4Value);

			dataLin.addView(col4);

			LinearLayout col5 = new LinearLayout(mPage);
			col5.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			col5.setOrientation(LinearLayout.VERTICAL);
			col5.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
			col5.setId(i);
			Button detailBtn = new Button(mPage);
			detailBtn.setText("繳款明細");
			detailBtn.setTextColor(Color.WHITE);
			detailBtn.setGravity(Gravity.CENTER);
			detailBtn.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			detailBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			detailBtn.setBackground(mPage.getResources().getDrawable(
					R.drawable.account_loan_serch_btn));
			// The row index is stored as the tag and parsed back on click. The list must still
			// hold that index when the button is pressed, which holds as long as the list is not
			// replaced after buildUI.
			detailBtn.setTag(i);
			detailBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Type 0 tells goDetailPage to read from normalLoanList and build the longer
					// set of eleven fields.
					goDetailPage(0, Integer.valueOf(v.getTag().toString()));
					Util.Log("normal:" + v.getTag());
				}
			});
			col5.addView(detailBtn);
			dataLin.addView(col5);

			// add line
			LinearLayout lineLayout = new LinearLayout(mPage);
			lineLayout.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			lineLayout.setOrientation(LinearLayout.VERTICAL);
			lineLayout.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
			lineLayout.setId(i);

			TextView line = new TextView(mPage);
			line.setBackgroundColor(Color.GRAY);
			line.setPadding(0, 0, 0, 0);
			line.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			line.setHeight(Util.multiplyWithDensity(1));
			lineLayout.addView(line);
			dataLin.addView(lineLayout);
			
			lin.addView(dataLin);
		}

		return lin;
	}

	/**
	 * Same card layout as getNormal, built from codaLoanList. It has three two-line column groups:
	 * account and type, then line amount (lLNBal) and rate (irtIxpr), then amount used (avBal) and
	 * status. These are followed by a detail button that opens the dialog with type 1.
	 */
	private LinearLayout getCoda(LinearLayout lin) {
		for (int i = 0; i < codaLoanList.size(); i++) {
			LinearLayout dataLin = new LinearLayout(mPage);
			dataLin.setOrientation(LinearLayout.VERTICAL);
			dataLin.setId(i);

			LinearLayout col1 = new LinearLayout(mPage);
			col1.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			col1.setOrientation(LinearLayout.VERTICAL);
			col1.setId(i);
			LinearLayout col1Title = new LinearLayout(mPage);
			col1Title.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvAcntTitle = new TextView(mPage);
			tvAcntTitle.setText("帳號");
			tvAcntTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvAcntTitle.setTextColor(Color.BLUE);
			tvAcntTitle.setWidth(Util.multiplyWithDensity(220));
			col1Title.addView(tvAcntTitle);
			TextView tvAcntTypeTitle = new TextView(mPage);
			tvAcntTypeTitle.setText("帳戶別");
			tvAcntTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvAcntTypeTitle.setTextColor(Color.BLUE);
			col1Title.addView(tvAcntTypeTitle);
			col1.addView(col1Title);
			LinearLayout col1Value = new LinearLayout(mPage);
			col1Value.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvAcntValue = new TextView(mPage);
			tvAcntValue.setText(codaLoanList.get(i).get("acnt"));
			tvAcntValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvAcntValue.setTextColor(Color.BLACK);
			tvAcntValue.setWidth(Util.multiplyWithDensity(220));
			col1Value.addView(tvAcntValue);
			TextView tvAcntTypeValue = new TextView(mPage);
			tvAcntTypeValue.setText(codaLoanList.get(i).get("acntType"));
			tvAcntTypeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvAcntTypeValue.setTextColor(Color.BLACK);
			col1Value.addView(tvAcntTypeValue);
			col1.addView(col1Value);
			dataLin.addView(col1);

			LinearLayout col2 = new LinearLayout(mPage);
			col2.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			col2.setOrientation(LinearLayout.VERTICAL);
			col2.setId(i);
			LinearLayout col2Title = new LinearLayout(mPage);
			col2Title.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvLoanTitle = new TextView(mPage);
			tvLoanTitle.setText("額度");
			tvLoanTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvLoanTitle.setTextColor(Color.BLUE);
			tvLoanTitle.setWidth(Util.multiplyWithDensity(220));
			col2Title.addView(tvLoanTitle);
			TextView tvFitIrtTitle = new TextView(mPage);
			tvFitIrtTitle.setText("利率(%)");
			tvFitIrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvFitIrtTitle.setTextColor(Color.BLUE);
			col2Title.addView(tvFitIrtTitle);

			col2.addView(col2Title);
			LinearLayout col2Value = new LinearLayout(mPage);
			col2Value.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvLoanValue = new TextView(mPage);
			tvLoanValue.setText(codaLoanList.get(i).get("lLNBal"));
			tvLoanValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvLoanValue.setTextColor(Color.BLACK);
			tvLoanValue.setWidth(Util.multiplyWithDensity(220));
			col2Value.addView(tvLoanValue);
			TextView tvFitIrtValue = new TextView(mPage);
			// The rate shown for a credit line is irtIxpr, which is the same field goDetailPage
			// later shows under the rate label.
			tvFitIrtValue.setText(codaLoanList.get(i).get("irtIxpr"));
			tvFitIrtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvFitIrtValue.setTextColor(Color.BLACK);
			col2Value.addView(tvFitIrtValue);
			col2.addView(col2Value);

			dataLin.addView(col2);

			LinearLayout col3 = new LinearLayout(mPage);
			col3.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			col3.setOrientation(LinearLayout.VERTICAL);
			col3.setId(i);
			LinearLayout col3Title = new LinearLayout(mPage);
			col3Title.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvUsedTrancheTitle = new TextView(mPage);
			tvUsedTrancheTitle.setText("UsedTranche動用額度");
			tvUsedTrancheTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvUsedTrancheTitle.setTextColor(Color.BLUE);
			tvUsedTrancheTitle.setWidth(Util.multiplyWithDensity(220));
			col3Title.addView(tvUsedTrancheTitle);
			TextView tvResultTitle = new TextView(mPage);
			tvResultTitle.setText("結果");
			tvResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvResultTitle.setTextColor(Color.BLUE);
			col3Title.addView(tvResultTitle);
			col3.addView(col3Title);
			LinearLayout col3Value = new LinearLayout(mPage);
			col3Value.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvUsedTrancheValue = new TextView(mPage);
			tvUsedTrancheValue.setText(codaLoanList.get(i).get("avBal"));
			tvUsedTrancheValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvUsedTrancheValue.setTextColor(Color.BLACK);
			tvUsedTrancheValue.setWidth(Util.multiplyWithDensity(220));
			col3Value.addView(tvUsedTrancheValue);
			TextView tvResultValue = new TextView(mPage);
			tvResultValue.setText(codaLoanList.get(i).get("status"));
			tvResultValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			tvResultValue.setTextColor(Color.BLACK);
			col3Value.addView(tvResultValue);
			col3.addView(col3Value);

			dataLin.addView(col3);

			LinearLayout col4 = new LinearLayout(mPage);
			col4.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			col4.setOrientation(LinearLayout.VERTICAL);
			col4.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
			col4.setId(i);
			Button detailBtn = new Button(mPage);
			detailBtn.setText("繳款明細");
			detailBtn.setTextColor(Color.WHITE);
			detailBtn.setGravity(Gravity.CENTER);
			detailBtn.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			detailBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
			detailBtn.setBackground(mPage.getResources().getDrawable(
					R.drawable.account_loan_serch_btn));
			// The tag carries the index into codaLoanList, using the same scheme as the
			// general-loan buttons.
			detailBtn.setTag(i);
			detailBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Type 1 tells goDetailPage to read from codaLoanList and build the shorter
					// set of seven fields.
					goDetailPage(1, Integer.valueOf(v.getTag().toString()));
					Util.Log("coda:" + v.getTag());
				}
			});
			col4.addView(detailBtn);
			dataLin.addView(col4);

			// add line
			LinearLayout lineLayout = new LinearLayout(mPage);
			lineLayout.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.FILL_PARENT));
			lineLayout.setOrientation(LinearLayout.VERTICAL);
			lineLayout.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
			lineLayout.setId(i);

			TextView line = new TextView(mPage);
			line.setBackgroundColor(Color.GRAY);
			line.setPadding(0, 0, 0, 0);
			line.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			line.setHeight(Util.multiplyWithDensity(1));
			lineLayout.addView(line);
			dataLin.addView(lineLayout);
			
			lin.addView(dataLin);
		}

		return lin;
	}

	/**
	 * Builds parallel label and value arrays in which key[k] labels value[k], so a new field must
	 * be added at the same position in both. Type 0 gives eleven pairs from normalLoanList, and
	 * any other type gives seven pairs from codaLoanList. An index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	private void goDetailPage(int type, int index) {

		String[] arStrKey = null;
		String[] arStrValue = null;

		if (type == 0) {
			arStrKey = new String[11];
			arStrKey[0] = "帳戶別";
			arStrKey[1] = "帳號";
			arStrKey[2] = "初放日";
			arStrKey[3] = "到期日";
			arStrKey[4] = "幣別";
			arStrKey[5] = "初放金額";
			arStrKey[6] = "放款餘額";
			arStrKey[7] = "利率";
			arStrKey[8] = "當期應繳本息";
			arStrKey[9] = "繳款日";
			arStrKey[10] = "自動扣款帳號";

			arStrValue = new String[11];
			arStrValue[0] = normalLoanList.get(index).get("acntType");
			arStrValue[1] = normalLoanList.get(index).get("acnt");
			arStrValue[2] = normalLoanList.get(index).get("apsDay");
			arStrValue[3] = normalLoanList.get(index).get("apeDay");
			arStrValue[4] = normalLoanList.get(index).get("cur");
			// apAmt, fitIrt and payActNo appear only in this dialog and are never shown in the
			// list rows.
			arStrValue[5] = normalLoanList.get(index).get("apAmt");
			arStrValue[6] = normalLoanList.get(index).get("actBal");
			arStrValue[7] = normalLoanList.get(index).get("fitIrt");
			arStrValue[8] = normalLoanList.get(index).get("interestAmt");
			arStrValue[9] = normalLoanList.get(index).get("iDate");
			arStrValue[10] = normalLoanList.get(index).get("payActNo");
		} else {
			arStrKey = new String[7];
			arStrKey[0] = "帳戶別";
			arStrKey[1] = "帳號";
			arStrKey[2] = "額度";
			arStrKey[3] = "利率(%)";
			arStrKey[4] = "額度使用起日";
			arStrKey[5] = "額度使用迄日";
			arStrKey[6] = "已動用額度";

			arStrValue = new String[7];
			arStrValue[0] = codaLoanList.get(index).get("acntType");
			arStrValue[1] = codaLoanList.get(index).get("acnt");
			arStrValue[2] = codaLoanList.get(index).get("lLNBal");
			arStrValue[3] = codaLoanList.get(index).get("irtIxpr");
			// The start and end dates for a credit line appear only in the dialog, not in the row.
			arStrValue[4] = codaLoanList.get(index).get("psDay");
			arStrValue[5] = codaLoanList.get(index).get("peDay");
			arStrValue[6] = codaLoanList.get(index).get("avBal");
		}

		// This page is pushed onto the stack before the dialog opens, so the page is available
		// when restoreUI later rebuilds the screen from a DefaultPage. backToAccountMenu and the
		// private constructor are what clear the stack again.
		Configuration.DEFAULT_PAGE_STACK.add(this);
		AccountQueryLoanDetailDialog QueryDialog = new AccountQueryLoanDetailDialog(
				mPage, arStrKey, arStrValue, type, strMemo);
		QueryDialog.show();
	}

	@Override
	public void runback() {
		backToAccountMenu();
	}

	/**
	 * Clears the stack before leaving, so no page saved by goDetailPage stays on it, and then
	 * constructs AccountMenuPage on the same host without keeping a reference to it.
	 */
	private void backToAccountMenu() {
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}

	@Override
	protected void restoreUI(DefaultPage defaultPage) {
		Log.v("AccountQueryLoanPage", "restoreUI");

		if (Configuration.DEFAULT_PAGE_STACK.size() > 0 ) {
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:" + Configuration.DEFAULT_PAGE_STACK.size() );
			Log.d("Configurtion", "Class name:" + Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString() );
		}

		new AccountQueryLoanPage(defaultPage);
	}

}
