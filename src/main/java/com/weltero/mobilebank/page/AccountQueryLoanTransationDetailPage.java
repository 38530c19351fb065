/*
 * Shows the loan transaction details handed in by the caller: a row with the query period, a gray
 * rule, and a ListView whose adapter reads the given row maps. The constructor stores the rows and
 * both dates before it calls buildUI, because buildUI reads those fields. buildUI then appends the
 * finished layout to the main page's content area. Both the head back button and runback restore
 * the top entry of the shared page stack, and the right head button asks to log out.
 */
package com.weltero.mobilebank.page;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltero.android.ui.AccountQueryLoanTransationDetailAdapter;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.ArrayList;
import java.util.HashMap;

/** 貸款交易明細查詢 */
public class AccountQueryLoanTransationDetailPage extends DefaultPage implements
		View.OnClickListener {

	/**
	 * The field holds the caller's list itself, not a copy. buildUI hands it unchanged to the
	 * adapter, one map per row.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	/**
	 * Both dates are shown exactly as given, joined by " - ", so the label reads start - end.
	 */
	private String strStartDate = "";
	private String strEndDate = "";

	private LinearLayout mMainLinearLayout;

	public AccountQueryLoanTransationDetailPage(MainPage mPage,
			ArrayList<HashMap<String, String>> dataList, String strStartDate,
			String strEndDate) {
		super(mPage);
		mPage.setMenuTitle("貸款交易明細查詢");
		// Keeps the soft keyboard hidden when the page opens, and resizes the window rather than
		// panning it if the keyboard appears.
		mPage.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// These assignments must come before buildUI. Otherwise the list and the period label
		// would be built from the empty defaults.
		this.dataList = dataList;

		this.strStartDate = strStartDate;
		this.strEndDate = strEndDate;

		buildUI();
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("貸款交易明細查詢");
		mPage.setHeadRightButton("登出");
		mPage.setHeadLeftButton("返回");
		this.setOnHeadBtnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// These are the same ids the other pages here treat as the back and right head buttons.
		switch (v.getId()) {

		// back button
		case 1000003:
			backToAccountQueryLoanTransationPage();
			break;

		// logout button
		case 1000005:
			confirmLogout();
			break;

		}
	}

	private void backToAccountQueryLoanTransationPage() {
		// Restores the most recently pushed entry of DEFAULT_PAGE_STACK. The stack must hold at
		// least one page, or get(size() - 1) throws IndexOutOfBoundsException.
		restorePage(Configuration.DEFAULT_PAGE_STACK
				.get(Configuration.DEFAULT_PAGE_STACK.size() - 1));
	}

	public void buildUI() {

		mMainLinearLayout = new LinearLayout(mPage);
		// The top padding is 0 because each row below adds its own 10 dp top padding.
		mMainLinearLayout.setPadding(Util.multiplyWithDensity(10), 0,
				Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		mMainLinearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout Lin1 = new LinearLayout(mPage);
		Lin1.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
		Lin1.setOrientation(LinearLayout.HORIZONTAL);

		TextView timeTitle = new TextView(mPage);
		timeTitle.setText("查詢期間：");
		timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		timeTitle.setTextColor(Color.BLACK);
		timeTitle.setGravity(Gravity.CENTER_VERTICAL);
		timeTitle.setHeight(Util.multiplyWithDensity(50));
		Lin1.addView(timeTitle);

		TextView timeValue = new TextView(mPage);
		timeValue.setText(strStartDate + " - " + strEndDate);
		timeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);
		timeValue.setTextColor(Color.BLACK);
		timeValue.setGravity(Gravity.CENTER_VERTICAL);
		timeValue.setHeight(Util.multiplyWithDensity(50));
		Lin1.addView(timeValue);

		mMainLinearLayout.addView(Lin1);

		LinearLayout Lin2 = new LinearLayout(mPage);
		Lin2.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
		Lin2.setOrientation(LinearLayout.VERTICAL);

		// A 1 dp tall gray TextView with no text, drawn as a horizontal rule between the period
		// row and the list.
		TextView line1 = new TextView(mPage);
		line1.setBackgroundColor(Color.GRAY);
		line1.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		line1.setHeight(Util.multiplyWithDensity(1));

		Lin2.addView(line1);

		mMainLinearLayout.addView(Lin2);

		LinearLayout Lin3 = new LinearLayout(mPage);
		Lin3.setPadding(0, Util.multiplyWithDensity(10), 0, 0);
		Lin3.setOrientation(LinearLayout.VERTICAL);

		ListView list = new ListView(mPage);
		list.setDivider(new ColorDrawable(Color.GRAY));
		// The divider height is in raw pixels, unlike the density-scaled sizes used elsewhere on
		// this page.
		list.setDividerHeight(1);
		// A transparent cache hint keeps the list from drawing a solid background while scrolling
		// over the transparent background.
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setBackgroundColor(Color.TRANSPARENT);
		list.setFadingEdgeLength(0);
		list.setFastScrollEnabled(true);

		AccountQueryLoanTransationDetailAdapter mAdapter = new AccountQueryLoanTransationDetailAdapter(
				mPage, dataList);

		list.setAdapter(mAdapter);

		Lin3.addView(list);

		mMainLinearLayout.addView(Lin3);

		// The layout is added to the existing content container, and nothing already in it is
		// removed first.
		LinearLayout temp = mPage.getContentUI();
		temp.addView(mMainLinearLayout);

	}

	@Override
	public void runback() {
		backToAccountQueryLoanTransationPage();
	}
}
