/*
 * Shows a query form for systematic fund investment contracts, with a fund type and a debit status
 * each picked from a choice dialog, and lists the matching contracts in a grid. The chosen codes
 * are kept in m_fundInvestmentData. The query button sends them as Type and Status in a request
 * tagged "FundISPList", and onReceiveHtmlSuccess turns the reply into JSON records that the
 * adapter draws as grid rows. Tapping a row pushes this page on the shared page stack and opens a
 * detail dialog. The restore constructor reattaches the scroll view that buildUI built and does
 * not build it again.
 */
package com.weltero.mobilebank.page.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundInvestmentModifyData;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFundLumpSumSystematicInvestmentQueryPage extends
		DefaultPage {
	/**
	 * Content container of the main page; buildUI empties it and then adds the scroll view as its
	 * only child.
	 */
	private LinearLayout Alltemp;
	/**
	 * Root of the built layout; the restore constructor moves this view from the earlier instance
	 * into the container.
	 */
	private ScrollView m_scrollViewMain;
	private static final int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(55);
	private View view;
	private TextView tv_title_funType;
	private TextView tv_title_CutType;

	private TextView tv_note_funType;
	private TextView tv_note_CutType;

	private Button bu_query;
	private GridView QueryGrideView;
	private TextView tv_note;

	private AccountFundLumpSumSystematicInvestmentQuery_AccountAdapter mAccountAdapter;

	// 選項顯示文字
	private String[] m_arStrValue;

	// 選項代號
	private String[] m_arStrTempData1;
	/**
	 * Current filter codes; the constructor presets fund type "3" and status "1", which the choice
	 * lists label 全部 and 正常扣款.
	 */
	private FundInvestmentModifyData m_fundInvestmentData = new FundInvestmentModifyData();
	private String Note = "注意事項"
			+ " : "
			+ "\n"
			+ "1.所查詢之定期定額 契約到期日： " + "\n"
			+ "   如顯示為150/12/31（除投資人中途辦理停扣，表該筆契約為繼續扣帳）。 "
			+ "\n"
			+ "   如顯示為9999/12/31（除投資人中途辦理停扣，表該筆契約為繼續扣帳）。 "
			+ "\n"
			+ "   如顯示為95/02/26（除投資人中途辦理停扣，表該筆契約至該日期即停止扣帳）。 "
			+ "\n"
			+ "2.定期定額契約之指定扣款日無法扣款連續達三次者，視同委託人終止該筆投資標的於該指定扣款日繼續扣款投資之意思表示，且事後不得申請恢復扣款。 "
			+ "\n" + "3.定期定額已永久停止扣款者無法恢復扣款。";

	/**
	 * Opens the detail dialog for the tapped row, passing the whole record list and the row index
	 * rather than one record.
	 */
	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,long id) {
			// Pushes this page on the shared stack before the dialog opens; the restore
			// constructor clears that stack again.
			Configuration.DEFAULT_PAGE_STACK.add(AccountFundLumpSumSystematicInvestmentQueryPage.this);
			AccountFundLumpSumSystematicInvestmentQueryDialog QueryDialog = 
					new AccountFundLumpSumSystematicInvestmentQueryDialog(mPage,m_vecFundListJsonArray,index);
			QueryDialog.show();
		}
	};
	/**
	 * Records from the last successful reply, in reply order; null until the first success, and
	 * replaced, not appended to, on each later one.
	 */
	private Vector<JSONObject> m_vecFundListJsonArray;

	/**
	 * Shared by the two choice labels and the query button; each id opens its matching dialog or
	 * starts the query, and other ids do nothing.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.investmentquery_note_FundType:
				showDialog(R.id.investmentquery_note_FundType);
				break;
			case R.id.investmentquery_note_CutType:
				showDialog(R.id.investmentquery_note_CutType);
				break;
			case R.id.investmentquery_bu_qurty:
				ShowGrideView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the layout first, then presets the filter to all fund types and normal debit, so a
	 * query sent before any choice still carries both parameters.
	 */
	public AccountFundLumpSumSystematicInvestmentQueryPage(MainPage mPage) {
		super(mPage);
		buildUI();
		m_fundInvestmentData.m_strFundType = "3";
		m_fundInvestmentData.m_strStauts = "1";
	}

	// restore version
	private AccountFundLumpSumSystematicInvestmentQueryPage(
			DefaultPage defaultPage) {
		// Skips buildUI and adds the earlier instance's scroll view, with its current contents, to
		// the content container.
		super(defaultPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountFundLumpSumSystematicInvestmentQueryPage) defaultPage).m_scrollViewMain);

		// 每次page restore後，要清空堆疊紀錄
		Configuration.DEFAULT_PAGE_STACK.clear();

	}

	/**
	 * Sets the header title and the back and logout buttons, and routes their taps to
	 * OnHeadBtnClick.
	 */
	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("基金定期定額契約查詢");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");

		setOnHeadBtnClickListener(this);
	}

	/**
	 * Logs the stack size and the first entry's class when the stack is not empty, then creates a
	 * restore-version instance from the given page.
	 */
	@Override
	protected void restoreUI(DefaultPage defaultPage) {
		Log.v("accountFundLumpSumSystematicInvestmentChangeComfirmPage", "restoreUI");
		if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
			Log.d("Configurtion","DEFAULT_PAGE_STACK size:"	+ Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion","Class name:"+ Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}
		new AccountFundLumpSumSystematicInvestmentQueryPage(defaultPage);
	}

	/**
	 * Back opens the account menu and the right button asks to log out; any other id is ignored.
	 */
	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		// 左側返回鈕
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		// 右側登出鈕
		case 1000005:
			confirmLogout();
			break;
		}
	}

	/**
	 * Inflates the query layout into a new scroll view, sizes the three title rows to
	 * TEXTVIEW_HEIGHT and applies the body text size. It then wires the click listeners, fills the
	 * notice text and adds the scroll view at page width and full parent height.
	 */
	private void buildUI() {
		Alltemp = mPage.getContentUI();
		// Removes whatever the previous page left, so this layout is the only content.
		Alltemp.removeAllViews();

		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(5), 0,
				Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		view = LayoutInflater.from(mPage).inflate(
				R.layout.accountfund_lumpsumsystematic_investmentquery, null);
		// 標題
		LinearLayout lin1 = (LinearLayout) view
				.findViewById(R.id.investmentquery_lin1);
		LinearLayout lin2 = (LinearLayout) view
				.findViewById(R.id.investmentquery_lin2);
		LinearLayout lin3 = (LinearLayout) view
				.findViewById(R.id.investmentquery_lin3);

		lin1.getLayoutParams().height = TEXTVIEW_HEIGHT;
		lin2.getLayoutParams().height = TEXTVIEW_HEIGHT;
		lin3.getLayoutParams().height = TEXTVIEW_HEIGHT;

		tv_title_funType = (TextView) view
				.findViewById(R.id.investmentquery_title_FundType);

		tv_title_CutType = (TextView) view
				.findViewById(R.id.investmentquery_title_CutType);

		tv_title_funType.setTextSize(Configuration.mBodySize);
		tv_title_CutType.setTextSize(Configuration.mBodySize);
		// 內容
		tv_note_funType = (TextView) view
				.findViewById(R.id.investmentquery_note_FundType);

		tv_note_CutType = (TextView) view
				.findViewById(R.id.investmentquery_note_CutType);

		tv_note_funType.setOnClickListener(mOnClickListener);
		tv_note_CutType.setOnClickListener(mOnClickListener);

		tv_note_funType.setTextSize(Configuration.mBodySize);
		tv_note_CutType.setTextSize(Configuration.mBodySize);
		// 查詢鈕
		bu_query = (Button) view.findViewById(R.id.investmentquery_bu_qurty);
		bu_query.setOnClickListener(mOnClickListener);
		// 基金資料
		QueryGrideView = (GridView) view
				.findViewById(R.id.investmentquery_gridView_body);
	    QueryGrideView.setOnItemClickListener(ItemClickListener);
		// 注意事項
		tv_note= (TextView) view.findViewById(R.id.investmentquery_down_linear_Note);
		tv_note.setText(Note);
		
		m_scrollViewMain.addView(view);
		Alltemp.addView(m_scrollViewMain, mPage.width, LinearLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * Handles only replies tagged "FundISPList". The "Result" field holds JSON as a string, so it
	 * is parsed a second time. With rt "0000", each msgArray entry becomes one record and a new
	 * adapter is built. Any other rt shows the msg text and, once that is confirmed, goes back to
	 * the account menu.
	 */
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		if (strTag.equals("FundISPList")) {
			// org.json:response 取得結果為JSONObject
			JSONObject jObj;
			try {
				jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				if (resObj.getString("rt").equals("0000")) {
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
					m_vecFundListJsonArray = new Vector<JSONObject>();
					for (int i = 0; i < jsonObjMsgArray.length(); i++) {
						m_vecFundListJsonArray.add(jsonObjMsgArray.getJSONObject(i));
					}
					
					mAccountAdapter = new AccountFundLumpSumSystematicInvestmentQuery_AccountAdapter(mPage,m_vecFundListJsonArray);
				} else {
					// 回傳錯誤訊息AlertDialog
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									new AccountMenuPage(mPage);
								}
							});
					// Leaves before the grid code, so the grid that ShowGrideView cleared stays
					// empty.
					return;
				}// 有無資料結果判斷
				// Makes the grid tall enough to hold every row inside the scroll view: 7 times
				// Util.multiplyWithDensity(45) plus half of it, per record, the same row height
				// the adapter sets. At 45 px, 3 records give (315 + 22) × 3 = 1011 px, and an
				// empty list gives 0.
				QueryGrideView.getLayoutParams().height = (((Util.multiplyWithDensity(45)*7))+(Util.multiplyWithDensity(45))/2)*m_vecFundListJsonArray.size()	;
				
				QueryGrideView.setAdapter(mAccountAdapter);
			} catch (Exception e) {
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "查詢失敗，請稍後再試");
			}
		}
	}

	/**
	 * Fills the label and code arrays for the tapped field, then shows a choice list titled for
	 * that field. A pick stores a code in m_fundInvestmentData and shows its label on the tapped
	 * text view. An id that matches neither field leaves both arrays null, and no dialog is shown.
	 */
	private void showDialog(final int iResid) {
		// Cleared first, so the list from the other field cannot carry over.
		m_arStrTempData1 = null;
		m_arStrValue = null;
		// 基金種類
		if (R.id.investmentquery_note_FundType == iResid) {

			m_arStrValue = new String[3];
			m_arStrTempData1 = new String[3];
			m_arStrValue[0] = "國內基金";
			m_arStrValue[1] = "國外基金";
			m_arStrValue[2] = "全部";

			// 實際存放資料
			m_arStrTempData1[0] = "1";
			m_arStrTempData1[1] = "2";
			m_arStrTempData1[2] = "3";

		} else if (R.id.investmentquery_note_CutType == iResid) {
			m_arStrValue = new String[4];
			m_arStrTempData1 = new String[4];
			m_arStrValue[0] = "正常扣款";
			m_arStrValue[1] = "暫停扣款";
			m_arStrValue[2] = "永久停止扣款";
			m_arStrValue[3] = "全部";
			// 實際存放資料
			m_arStrTempData1[0] = "1";
			m_arStrTempData1[1] = "2";
			m_arStrTempData1[2] = "3";
			m_arStrTempData1[2] = "4";

		}
		if (m_arStrValue != null) {
			final CharSequence[] items = m_arStrValue;

			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);

			if (R.id.investmentquery_note_FundType == iResid) {
				builder.setTitle("請選擇基金種類");
			} else if (R.id.investmentquery_note_CutType == iResid) {
				builder.setTitle("請選擇扣款狀態");
			}
			// The listener captures iResid, so each dialog writes only the field it was opened
			// for.
			builder.setItems(items, new DialogInterface.OnClickListener() {
				private String m_strCurrName;

				@Override
				public void onClick(DialogInterface dialog, int item) {

					if (R.id.investmentquery_note_FundType == iResid) {

						m_fundInvestmentData.m_strFundType = m_arStrTempData1[item];
						tv_note_funType.setText(m_arStrValue[item]);

					} else if (R.id.investmentquery_note_CutType == iResid) {

						// Status codes follow list position, item 0 giving "1" through item 3
						// giving "4", and are set here directly.
						if (item == 0) {
							m_fundInvestmentData.m_strStauts ="1";
						}else if (item ==1) {
							m_fundInvestmentData.m_strStauts = "2";
						}else if (item ==2) {
							m_fundInvestmentData.m_strStauts = "3";
						}else if (item ==3) {
							m_fundInvestmentData.m_strStauts = "4";
						}
						tv_note_CutType.setText(m_arStrValue[item]);

					}
				}
			});

			// Cancel only closes the dialog, and the earlier choice and label stay as they were.
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							return; // cancel function
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Builds the request from the current codes, e.g. Type=3&Status=1 with the defaults, tagged
	 * "FundISPList" so onReceiveHtmlSuccess takes the reply. The grid is emptied at once, so old
	 * rows do not stay on screen while the request runs.
	 */
	private void ShowGrideView() {

		String[] tokens = {
				Configuration.URL_FUND_ISP_LIST + "Type="
						+ m_fundInvestmentData.m_strFundType + "&Status="
						+ m_fundInvestmentData.m_strStauts, "FundISPList" };
		new DownloadHtmlWithTag().execute(tokens);
		// 清空原資料
		QueryGrideView.setAdapter(null);
	}
}
