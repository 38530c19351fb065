/*
 * Shows an expandable menu of account queries, built from which accounts OrderManager holds and
 * which AuthorizeController version checks pass, and opens the matching screen when a row is
 * tapped. onCreate fills the item list through initialOrderQueryTypeAdapter, attaches the adapter,
 * expands every group and registers the activity as the child-click and group-collapse listener.
 * onChildClick maps the tapped row's id to a screen. The settlement balance row instead asks for
 * the login password, and checkPassword compares it with OrderManager's stored password before
 * opening that screen. Any group the user collapses is expanded again, so every group stays open.
 */
package com.midero.wellaBex.ui.activity;

import elraZo.WebServiceDefine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.pad.ui.order.OrderQueryTypeAdapter;
import com.midero.wellaBex.ui.order.request.FClosePositionMobResActivity;
import com.midero.wellaBex.ui.order.request.FClosePositionResActivity;
import com.midero.wellaBex.ui.order.request.FIOMoneyQueryPageActivity;
import com.midero.wellaBex.ui.order.request.FMarginResActivity;
import com.midero.wellaBex.ui.order.request.FOrderResActivity;
import com.midero.wellaBex.ui.order.request.FPositionIndexResActivity;
import com.midero.wellaBex.ui.order.request.FPositionResActivity;
import com.midero.wellaBex.ui.order.request.FTransactionResActivity;
import com.midero.wellaBex.ui.order.request.SBillListQueryActivity;
import com.midero.wellaBex.ui.order.request.SBillTableResActivity;
import com.midero.wellaBex.ui.order.request.SInventoryResActivity;
import com.midero.wellaBex.ui.order.request.SOrderResActivity;
import com.midero.wellaBex.ui.order.request.SRealizedGainsActivity;
import com.midero.wellaBex.ui.order.request.STodayBillBankQueryActivity;
import com.midero.wellaBex.ui.order.request.STodayTranscationResActivity;
import com.midero.wellaBex.ui.order.request.STransactionResActivity;
import com.midero.wellaBex.ui.order.request.SUnrealizedGainsActivity;
import com.midero.wellaBex.ui.shared.ChangePwdActivity;
import com.midero.order.shared.conn.OrderManager;

import java.util.ArrayList;

public class Order_Info_Activity extends BaseActivity implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupCollapseListener {

	private static final boolean DBG = true;

	private static final String Tag = "OrderActivity";

	/**
	 * Group codes are 100, 200 and 300 for the stock, futures and broker headers. Child codes
	 * share their group's hundred (101-109, 201-207, 301-302) and are the values onChildClick
	 * switches on, so each code must stay unique.
	 */
	private final static int FLAG_StockRes = 100;
	private final static int FLAG_SOrderRes = 101;
	private final static int FLAG_STransactionRes = 102;
	private final static int FLAG_SInventoryRes = 103;

	private final static int FLAG_SBillListQuery = 104;
	private final static int FLAG_STodayBillBankQuery = 105;
	private final static int FLAG_SUnrealizedGainsQuery = 106;
	private final static int FLAG_SRealizedGainsQuery = 107;
	private final static int FLAG_SBillTableQuery = 108;
	private final static int FLAG_STodayTranscationQuery = 109;

	private final static int FLAG_FuturesRes = 200;
	private final static int FLAG_FOrderRes = 201;
	private final static int FLAG_FTransactionRes = 202;

	private final static int FLAG_FClosePositionRes = 206;

	private final static int FLAG_FPositionRes = 203;
	private final static int FLAG_FPositionIndexRes = 204;
	private final static int FLAG_FMarginRes = 205;
	private final static int FLAG_FIOMoneyQueryPage = 207;

	/* 券商服務項目 */
	private final static int FLAG_Broker = 300;
	private final static int FLAG_BrokerAbout = 301;
	private final static int FLAG_ChangePwd = 302;

	private ExpandableListView m_expandableListView;
	private OrderQueryTypeAdapter m_orderRequestTypeAdapter;
	private ArrayList<OrderQueryTypeAdapter.AdapterItem> m_items;

	/**
	 * Set in onCreate and used by hideInput from onResume, which always runs after onCreate.
	 */
	private InputMethodManager inputmanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setExitApp(true);

		setContentView(R.layout.wellabex_order_info_activity);

		m_expandableListView = (ExpandableListView) findViewById(R.id.order_info_activity_expandableListView);
		// No expand arrow is drawn, which fits groups that cannot stay collapsed.
		m_expandableListView.setGroupIndicator(null);
		m_expandableListView.setDividerHeight(0);
		m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);

		// Must run before setAdapter, because it is what creates m_orderRequestTypeAdapter.
		initialOrderQueryTypeAdapter();

		m_expandableListView.setAdapter(m_orderRequestTypeAdapter);
		// Opens every group at start; onGroupCollapse reopens any group collapsed later.
		for (int i = 0; i < m_orderRequestTypeAdapter.getGroupCount(); i++)
			m_expandableListView.expandGroup(i);
		m_expandableListView.setOnChildClickListener(this);
		m_expandableListView.setOnGroupCollapseListener(this);

		inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	// 證券、期貨集合入單查詢
	private void initialOrderQueryTypeAdapter() {
		OrderManager oManager = OrderManager.getInstance();

		m_items = new ArrayList<OrderQueryTypeAdapter.AdapterItem>();

		// The adapter is created before any item because AdapterItem is an inner class, and each
		// item needs an adapter instance for its qualified new.
		m_orderRequestTypeAdapter = new OrderQueryTypeAdapter(this, m_items);

		// Groups are added in the order stock, futures, broker, each only when its condition
		// holds, so with no account the list stays empty. For example, with only a stock account
		// and bVersionIsGfortune true, the stock group holds the three basic rows plus the four
		// Gfortune rows, and no bill list row.
		if (oManager.getStockAccount() != null) {

			OrderQueryTypeAdapter.AdapterItem stockItems = m_orderRequestTypeAdapter.new AdapterItem(
					FLAG_StockRes, "證券帳務");

			stockItems.vAdd(FLAG_SOrderRes, "   委託回報");
			stockItems.vAdd(FLAG_STransactionRes, "   成交回報");
			stockItems.vAdd(FLAG_SInventoryRes, "   庫存查詢");
			// The bill list row is left out when any one of these four version checks is true.
			if (!AuthorizeController.getInstance().bVersionIsYucn()
					&& !AuthorizeController.getInstance().bVersionIsMega()
					&& !AuthorizeController.getInstance().bVersionIsDorbeza()
					&& !AuthorizeController.getInstance().bVersionIsGfortune())
				stockItems.vAdd(FLAG_SBillListQuery, "   對帳單查詢");
			if (AuthorizeController.getInstance().bVersionIsSkis()) {
				stockItems.vAdd(FLAG_STodayBillBankQuery, "   交割戶餘額查詢");
			}
			if (AuthorizeController.getInstance().bVersionIsGfortune()) {
				stockItems.vAdd(FLAG_STodayTranscationQuery, "   當日成交試算");
				stockItems.vAdd(FLAG_SRealizedGainsQuery, "   已實現損益查詢");
				stockItems.vAdd(FLAG_SUnrealizedGainsQuery, "   未實現損益查詢");
				stockItems.vAdd(FLAG_SBillTableQuery, "   對帳表");
			}

			m_items.add(stockItems);
		}

		if (oManager.getFuturesAccount() != null) {

			OrderQueryTypeAdapter.AdapterItem futuresItems = m_orderRequestTypeAdapter.new AdapterItem(
					FLAG_FuturesRes, "期權帳務");

			futuresItems.vAdd(FLAG_FOrderRes, "   委託回報");
			futuresItems.vAdd(FLAG_FTransactionRes, "   成交回報");
			// The close-position row is added only for MasterLink or Yucn, with a different label
			// for each. onChildClick repeats the same two checks to choose its screen.
			if (AuthorizeController.getInstance().bVersionIsMasterLink()) {
				futuresItems.vAdd(FLAG_FClosePositionRes, "   平倉損益");
			}
			else if (AuthorizeController.getInstance().bVersionIsYucn()) {
				futuresItems.vAdd(FLAG_FClosePositionRes, "   平倉查詢");
			}
			futuresItems.vAdd(FLAG_FPositionRes, "   未平倉查詢");
			if (AuthorizeController.getInstance().bVersionIsYucn()) {
				futuresItems.vAdd(FLAG_FPositionIndexRes, "   部位查詢");
			}
			// The margin row is always added to the futures group, and only its label changes.
			// Dorbeza is checked first, so it wins if both checks are true.
			if (AuthorizeController.getInstance().bVersionIsDorbeza()) {
				futuresItems.vAdd(FLAG_FMarginRes, "   權益數查詢");
			} else if (AuthorizeController.getInstance().bVersionIsYucn()) {
				futuresItems.vAdd(FLAG_FMarginRes, "   財務查詢");
			} else
				futuresItems.vAdd(FLAG_FMarginRes, "   保證金查詢");

			if (AuthorizeController.getInstance().bVersionIsMasterLink()) {
				futuresItems.vAdd(FLAG_FIOMoneyQueryPage, "   出入金查詢");
			}

			m_items.add(futuresItems);
		}

		// Broker services need at least one account and the Dorbeza version.
		if (oManager.getStockAccount() != null
				|| oManager.getFuturesAccount() != null) {
			if (AuthorizeController.getInstance().bVersionIsDorbeza()) {

				OrderQueryTypeAdapter.AdapterItem FreeItems = m_orderRequestTypeAdapter.new AdapterItem(
						FLAG_Broker, "券商服務");
				FreeItems.vAdd(FLAG_BrokerAbout, "   服務據點");
				FreeItems.vAdd(FLAG_ChangePwd, "   修改密碼");

				m_items.add(FreeItems);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Hides the soft keyboard each time the screen resumes, including after returning from a
		// screen it launched.
		hideInput();
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		Intent intent = new Intent();
		// The switch compares the row id, narrowed to int, against the FLAG codes passed to vAdd.
		int iChildId = (int) id;

		switch (iChildId) {
		case FLAG_SOrderRes:
			intent.setClass(this, SOrderResActivity.class);
			break;

		case FLAG_STransactionRes:
			intent.setClass(this, STransactionResActivity.class);
			break;

		case FLAG_SInventoryRes:
			intent.setClass(this, SInventoryResActivity.class);
			break;

		case FLAG_FOrderRes:
			intent.setClass(this, FOrderResActivity.class);
			break;

		case FLAG_FTransactionRes:
			intent.setClass(this, FTransactionResActivity.class);
			break;

		case FLAG_FClosePositionRes:

			// If neither version check passes, the intent is left with no target class.
			if (AuthorizeController.getInstance().bVersionIsMasterLink()) {
				intent.setClass(this, FClosePositionResActivity.class);
			} else if (AuthorizeController.getInstance().bVersionIsYucn()) {
				intent.setClass(this, FClosePositionMobResActivity.class);
			}

			break;

		case FLAG_FPositionRes:
			intent.setClass(this, FPositionResActivity.class);
			break;

		case FLAG_FPositionIndexRes:
			intent.setClass(this, FPositionIndexResActivity.class);
			break;

		case FLAG_FMarginRes:
			intent.setClass(this, FMarginResActivity.class);
			break;

		case FLAG_SBillListQuery:
			intent.setClass(this, SBillListQueryActivity.class);
			break;

		case FLAG_STodayBillBankQuery:

			// Ask for the login password before opening the balance query
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(this);
			msgDialog.setTitle("請輸入登入密碼!");
			final EditText pwd = new EditText(this);
			pwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ViewGroup.LayoutParams paramEditText = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pwd.setLayoutParams(paramEditText);
			msgDialog.setView(pwd);
			msgDialog.setPositiveButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Only the confirm button goes on to the check; closing the dialog any
							// other way opens nothing.
							checkPassword(pwd.getText().toString());
							dialog.dismiss();
						}
					});
			msgDialog.show();
			return false;

		case FLAG_BrokerAbout:
			// Opens the URL from WebServiceDefine.getSino_About() in an outside viewer with a
			// plain startActivity and returns, skipping the shared launch below.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebServiceDefine
					.getSino_About()));
			startActivity(intent);
			return false;

		case FLAG_ChangePwd:
			intent.setClass(this, ChangePwdActivity.class);
			break;

		case FLAG_SUnrealizedGainsQuery:
			intent.setClass(this, SUnrealizedGainsActivity.class);
			break;

		case FLAG_SRealizedGainsQuery:
			intent.setClass(this, SRealizedGainsActivity.class);
			break;

		case FLAG_SBillTableQuery:
			intent.setClass(this, SBillTableResActivity.class);
			break;

		case FLAG_STodayTranscationQuery:
			intent.setClass(this, STodayTranscationResActivity.class);
			break;

		case FLAG_FIOMoneyQueryPage:
			intent.setClass(this, FIOMoneyQueryPageActivity.class);
			break;

		default:
			return false;

		}
		// Every screen reached through break shares request code 0. Every path returns false, so
		// the click is reported as not consumed by this listener.
		startActivityForResult(intent, 0);
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// Groups always stay expanded
	@Override
	public void onGroupCollapse(int groupPosition) {
		// Expanding the group again inside its own collapse callback keeps every group open.
		m_expandableListView.expandGroup(groupPosition);
	}

	private void hideInput() {
		// The list's window token identifies the window whose keyboard is hidden. Flag 0 adds no
		// condition on how the keyboard was shown.
		inputmanager.hideSoftInputFromWindow(
				m_expandableListView.getWindowToken(), 0);

	}

	private void checkPassword(String pwd) {

		String strpwd = OrderManager.getInstance().getLoginPWD();

		// The comparison is exact and case-sensitive. If the stored password is null, equals
		// returns false, so the error dialog is shown.
		if (!pwd.equals(strpwd)) {

			AlertDialog.Builder msgDialog = new AlertDialog.Builder(
					Order_Info_Activity.this);
			msgDialog.setTitle("");
			msgDialog.setMessage("密碼錯誤!");
			msgDialog.setPositiveButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			msgDialog.show();

		} else {
			Intent intent = new Intent();
			// Launched with the same request code 0 that onChildClick uses for its other screens.
			intent.setClass(this, STodayBillBankQueryActivity.class);
			startActivityForResult(intent, 0);
		}

	}
};
