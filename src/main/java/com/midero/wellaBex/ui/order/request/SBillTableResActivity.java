/*
 * Shows one stock account's bill table query for a chosen day as an expandable list. onCreate sets
 * up the views, formats today's date as yyyyMMdd and sends the first request. Refresh, the date
 * picker and account switching each call onBillTableResRequest, which sends the query through
 * OrderManager with m_strDate and posts DATA_NOT_READY to the inherited handler. Once parsing
 * finishes, onReqResParseOk posts DATA_READY or NO_DATA. refreshExpandableListView reads the
 * parsed rows back under the "StockQueryBillTable" key and rebuilds the adapter.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.SBillTableRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SBillTableResActivity extends OrderResBaseActivity implements
		View.OnClickListener, OnParseOKListener {
	private static final String Tag = "SBillTableResActivity";
	private static final boolean DBG = true;

	private ExpandableListView m_expandableListView;
	private SBillTableResActivityAdapter m_expandableListViewAdapter;
	/**
	 * Row list last read from the order manager. It is emptied before each new request and each
	 * refresh, so stale rows vanish while the next query loads.
	 */
	private ArrayList<SBillTableRes> m_sBillTableResItems;
	/**
	 * Selected day. It seeds the date picker and is overwritten when a date is chosen.
	 */
	private Calendar m_Calendar = Calendar.getInstance();
	/**
	 * Eight-digit yyyyMMdd form of m_Calendar. It is both sent with each query and shown in
	 * m_TextViewDate.
	 */
	private String m_strDate = null;
	private TextView m_TextViewDate = null;
	private Button m_ButtonDataPicker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_sbilltable_res_activity);
		m_backButtonImgBtn = (ImageButton) findViewById(R.id.sbilltable_res_activity_back_ImageBtn);
		m_refreshButtonImgBtn = (ImageButton) findViewById(R.id.sbilltable_res_activity_refresh_ImageBtn);
		m_changeAccountImgBtn = (ImageButton) findViewById(R.id.sbilltable_res_activity_changeaccount_ImageBtn);
		m_backButtonImgBtn.setOnClickListener(this);
		m_refreshButtonImgBtn.setOnClickListener(this);
		m_changeAccountImgBtn.setOnClickListener(this);

		m_viewFlipperRoot = (ViewFlipper) findViewById(R.id.sbilltable_res_activity_root_viewflipper);
		m_progressBarLoading = (ProgressBar) findViewById(R.id.sbilltable_res_activity_loading_progressbar);

		m_textViewLoading = (TextView) findViewById(R.id.sbilltable_res_activity_loadingprompt_textview);
		m_textViewNoDataPrompt = (TextView) findViewById(R.id.sbilltable_res_activity_nodataprompt_textview);

		m_expandableListView = (ExpandableListView) findViewById(R.id.sbilltable_res_activity_expandableListView);
		// Removing the default group arrow leaves the group layout as the only visual for each
		// row.
		m_expandableListView.setGroupIndicator(null);
		m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);
		m_textViewNoDataPrompt.setVisibility(View.GONE);

		m_ButtonDataPicker = (Button) findViewById(R.id.sbilltable_res_activity_dateselect_button);
		m_ButtonDataPicker.setOnClickListener(this);
		m_TextViewDate = (TextView)findViewById(R.id.sbilltable_res_activity_date_textview);
		// With one or no accounts there is nothing to switch to, so the account button is hidden.
		if (OrderManager.getInstance().getStockAccounts().size() <= 1)
			m_changeAccountImgBtn.setVisibility(View.GONE);
		// Month and day are zero-padded, so the string is always eight digits.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd",Locale.TAIWAN);
		m_strDate = df.format(m_Calendar.getTime());
		m_TextViewDate.setText(m_strDate);
		onBillTableResRequest();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * First detaches the old rows by binding an adapter over the emptied list. Then it fetches the
	 * new list and binds a fresh adapter, which regroups it. m_orderManager must already be set by
	 * onBillTableResRequest.
	 */
	protected void refreshExpandableListView() {
		if (m_sBillTableResItems != null && m_sBillTableResItems.size() > 0) {
			m_sBillTableResItems.clear();
			m_expandableListViewAdapter = new SBillTableResActivityAdapter(
					this, m_expandableListView, m_sBillTableResItems, this);
			m_expandableListView.setAdapter(m_expandableListViewAdapter);
		}
		m_sBillTableResItems = (ArrayList<SBillTableRes>) m_orderManager
				.getQueryData("StockQueryBillTable");
		m_expandableListViewAdapter = new SBillTableResActivityAdapter(this,
				m_expandableListView, m_sBillTableResItems, this);
		m_expandableListView.setAdapter(m_expandableListViewAdapter);
	}

	/**
	 * Entry point for every reload. Results do not come back here: they arrive later through
	 * onReqResParseOk.
	 */
	public void onBillTableResRequest() {
		if (m_sBillTableResItems != null && m_sBillTableResItems.size() > 0) {
			m_sBillTableResItems.clear();
			m_expandableListViewAdapter = new SBillTableResActivityAdapter(
					this, m_expandableListView, m_sBillTableResItems, this);
			m_expandableListView.setAdapter(m_expandableListViewAdapter);
		}
		// m_orderManager is assigned here, and refreshExpandableListView reads from this same
		// field, so a request has to come before any refresh.
		m_orderManager = OrderManager.getInstance();
		m_orderManager.StockBillTableQueryResReq(this,m_strDate);
		Message message = new Message();
		message.what = DATA_NOT_READY;
		m_handler.sendMessage(message);
	}

	/**
	 * Parse callback. The no-data prompt is hidden only when rows exist; in the empty case its
	 * visibility is left to whatever handles NO_DATA.
	 */
	public void onReqResParseOk(boolean bHasData) {
		if (bHasData) {
			m_textViewNoDataPrompt.setVisibility(View.GONE);
			m_handler.obtainMessage(DATA_READY).sendToTarget();
		} else {
			m_handler.obtainMessage(NO_DATA).sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		int iViewId = v.getId();

		if (iViewId == m_backButtonImgBtn.getId()) {
			// BackTo is inherited; it returns RESULT_OK together with the intent this activity was
			// started with.
			this.BackTo(Activity.RESULT_OK, getIntent());
		} else if (iViewId == m_refreshButtonImgBtn.getId()) {
			onBillTableResRequest();
		} else if (iViewId == m_changeAccountImgBtn.getId()) {
			showAccountsPopupMenu();
		}else if (iViewId == m_ButtonDataPicker.getId()){
			// The picker opens on the last chosen day. Calendar.MONTH and DatePickerDialog both
			// count months from zero, so no adjustment is needed.
			DatePickerDialog dialog = new DatePickerDialog(this, datepicker, 
                    m_Calendar.get(Calendar.YEAR), 
                    m_Calendar.get(Calendar.MONTH), 
                    m_Calendar.get(Calendar.DATE)); 
			dialog.show();
		}
	}

	/**
	 * Stores the picked day in m_Calendar, reformats it, updates the label and re-queries.
	 * monthOfYear is zero-based, like Calendar.MONTH.
	 */
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth ) {
			m_Calendar.set(Calendar.YEAR, year);
			m_Calendar.set(Calendar.MONTH, monthOfYear);
			m_Calendar.set(Calendar.DATE, dayOfMonth);
			final String myFormat = "yyyyMMdd";
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.TAIWAN);
			m_strDate = sdf.format(m_Calendar.getTime()); 
			if (m_TextViewDate != null)
				m_TextViewDate.setText(m_strDate);
			onBillTableResRequest();
		}
	};
	/**
	 * iIndex is a position in getStockAccounts(). After switching, the list is re-queried for the
	 * new account.
	 */
	public void changeAccount(int iIndex) {
		OrderManager.getInstance().setStockAccount(iIndex);
		onBillTableResRequest();
	}

	/**
	 * Builds one label per account by joining company and account number with no separator, then
	 * drops the popup below the account button.
	 */
	protected void showAccountsPopupMenu() {
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance()
				.getStockAccounts();

		// Labels keep the order of getStockAccounts(), so label i stands for account i.
		String[] arAccounts = new String[arAccountDatas.size()];
		for (int i = 0; i < arAccountDatas.size(); i++) {
			arAccounts[i] = arAccountDatas.get(i).m_strCompany
					+ arAccountDatas.get(i).m_strActno;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(
				R.layout.wellabex_order_res_activity_accounts_popup_window, null,
				false);
		OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow(
				popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true, this);
		orderResAccountsPopupWindow.setAccounts(this, arAccounts);
		orderResAccountsPopupWindow.setFocusable(true);
		orderResAccountsPopupWindow.setOutsideTouchable(true);
		// On PopupWindow, touches outside the popup dismiss it only when a background drawable is
		// set.
		orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
	}
}
