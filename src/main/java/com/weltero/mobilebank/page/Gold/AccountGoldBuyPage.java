/*
 * Runs the gold-passbook purchase screen as a chain of tagged downloads whose replies all arrive
 * in onReceiveHtmlSuccess. A business-day check comes first, then a risk check, then an agreement
 * dialog that loads its terms in a WebView. Confirming the agreement downloads the list of gold
 * accounts, and buildUI then draws the form from that list. Taps on form rows open pickers that
 * fill the rows and the shared GoldBuy record. Next validates the form with chkfun, pushes this
 * page on Configuration.DEFAULT_PAGE_STACK and opens the confirm page; restoreUI rebuilds the page
 * through the private constructor by reusing the old scroll view.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranDataBase;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountGoldBuyPage extends DefaultPage implements View.OnClickListener {
	/**
	 * Row height in pixels, scaled from 55 density units and computed once when the class loads.
	 */
	private static final int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(55);
	private ScrollView m_scrollViewMain;

	/**
	 * Five labels filled in the order CURCD, ACTNO, AUACNO, SALEQ, SELL, so buildUI's loop index i
	 * matches m_arTvInput[i] and its view id.
	 */
	private String[] m_arStrTitle;

	/**
	 * The index doubles as the view id set in buildUI; onClick routes id 0 to the currency picker,
	 * 1 to the account picker and 3 to the quantity dialog, while ids 2 and 4 only display values.
	 */
	private TextView[] m_arTvInput = new TextView[5];

	private Button m_btConfirm;
	private Button m_btCancel;

	/**
	 * m_arActNo, m_arAuacNo, m_arSell and m_arActNoMsg are parallel, so index i of each comes from
	 * msgArray entry i.
	 */
	private String[] m_arActNo;
	private String[] m_arAuacNo;

	private String[] m_arSell;

	/**
	 * An entry stays null when its account has no ACTNO_MSG; showGoldInAcct uses null to mean the
	 * account may be picked.
	 */
	public String[] m_arActNoMsg;
	
	private AlertDialog m_alertDialogAgreement;

	/**
	 * Unit price of the picked account. It stays null until an account is chosen, so a quantity
	 * entered before that fails to parse in showInputMoney and changes nothing.
	 */
	private String m_Sell;
	private String m_strNotice = "注意事項:\n1. 牌告參考單價僅供參考，實際買進/回售黃金價格以本行主機交易當時之黃金牌告單價為準。\n"
			+ "2. 交易時間限本行營業日上午 9 點至下午 3 點 30 分。\n"
			+ "3. 黃金存摺之每筆及每日買進、回售金額為各該當帳戶可用餘額。\n"
			+ "4. 扣款帳戶應具有網路銀行之轉帳交易權限始得進行交易，如變更或取消扣款帳戶網路銀行轉帳權限，即無法進行黃金存摺買進交易。";

	// Agreement (同意合約)
	private boolean m_bIsAgreementChecked = false;

	/**
	 * Created only after a successful GoldRisk reply, so the pickers and chkfun use it only after
	 * the agreement step.
	 */
	private GoldBuy goldBuy;

	/**
	 * Used by restoreUI to show the earlier instance's scroll view again without downloading
	 * anything. The cast requires that defaultPage is an AccountGoldBuyPage, and clearing the
	 * shared stack removes the entry pushed in onClick.
	 */
	private AccountGoldBuyPage(DefaultPage defaultPage) {
		super(defaultPage.mPage);

		LinearLayout temp = mPage.getContentUI();

		temp.addView(((AccountGoldBuyPage) defaultPage).m_scrollViewMain);

		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	/**
	 * Only starts the chain; the form is built later when the GoldBuyAccount reply arrives.
	 */
	public AccountGoldBuyPage(MainPage mPage) {
		super(mPage);

		String[] tokens = { Configuration.URL_IS_BUSINESS_DAY,
		"isBusinessDay" };
		new DownloadHtmlWithTag().execute(tokens);
	}

	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		// Each reply starts the next request, so the tags arrive in the order isBusinessDay,
		// GoldRisk, GoldBuyAccount. Any rt other than "0000" shows msg and returns to the account
		// menu after the dialog is dismissed.
		if (strTag.equals("isBusinessDay")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (!resObj.getString("rt").equals("0000")) {
					String msg = resObj.getString("msg");

					Util.showMsgConfirm(mPage, msg,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									new AccountMenuPage(mPage);
								}
							});
				} else {
					String[] tokens = { Configuration.GoldRisk + "?kind="
							+ "1", "GoldRisk" };
					new DownloadHtmlWithTag().execute(tokens);

				}
			} catch (Exception e) {
				// A malformed reply is only logged, so the page stays at its current step with
				// nothing more requested.
				e.printStackTrace();
			}
		} else if (strTag.equals("GoldRisk")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (!resObj.getString("rt").equals("0000")) {
					String msg = resObj.getString("msg");

					Util.showMsgConfirm(mPage, msg,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									new AccountMenuPage(mPage);
								}
							});
				} else {

					// The "00" code matches the only currency offered in showCurcd and the text
					// that buildUI writes into row 0.
					showAgreementDialog();
					goldBuy = new GoldBuy();
					goldBuy.curcd = "00";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (strTag.equals("GoldBuyAccount")) {
			try
			{
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				if (resObj.getString("rt").equals("0000")) {
					JSONObject msgObject = resObj.getJSONObject("msg");

					JSONObject titleArray = msgObject
							.getJSONObject("titleArray");
					// The labels come from the server, so the form's text follows the reply while
					// the row layout stays fixed at five rows.
					m_arStrTitle = new String[] { titleArray.getString("CURCD"),
							titleArray.getString("ACTNO"),
							titleArray.getString("AUACNO"),
							titleArray.getString("SALEQ"),
							titleArray.getString("SELL") };

					JSONArray msgArray = msgObject.getJSONArray("msgArray");
					m_arActNo = new String[msgArray.length()];
					m_arAuacNo = new String[msgArray.length()];
					m_arActNoMsg = new String[msgArray.length()];
					// Each array is sized to msgArray, so an empty list gives an account picker
					// with no entries.
					m_arSell = new String[msgArray.length()];
					for (int i = 0; i < msgArray.length(); i++) {
						m_arActNo[i] = msgArray.getJSONObject(i).getString(
								"ACTNO");
						m_arAuacNo[i] = msgArray.getJSONObject(i).getString(
								"AUACNO");
						m_arSell[i] = msgArray.getJSONObject(i).getString(
								"SELL");
						// ACTNO_MSG is optional; when it is absent the slot keeps its null
						// default.
						if (msgArray.getJSONObject(i).has("ACTNO_MSG")) {
							m_arActNoMsg[i] = msgArray.getJSONObject(i)
									.getString("ACTNO_MSG");
						}
					}

					// Runs only after all arrays are filled, because the row click handlers read
					// them.
					buildUI();

				} else {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									new AccountMenuPage(mPage);
								}
							});
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void initUI() {
		super.initUI();

		// view_header_setting
		mPage.setMenuTitle("黃金買進");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);

	}

	private void buildUI() {
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0,
				Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);

		// One row per title. Rows 0 to 3 get bottom padding and a fixed height, while row 4 uses
		// smaller text.
		for (int i = 0; i < m_arStrTitle.length; i++) {
			LinearLayout linearLayoutHori = new LinearLayout(mPage);
			if (i != 4)
				linearLayoutHori.setPadding(0, 0, 0,
						Util.multiplyWithDensity(5));
			linearLayoutHori.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvTitle = new TextView(mPage);
			tvTitle.setPadding(0, 0, 0, 0);
			tvTitle.setText(m_arStrTitle[i]);
			tvTitle.setTextColor(Color.BLACK);

			if (i == 4) {
				tvTitle.setTextSize(Configuration.smallbodySize);
			} else {
				tvTitle.setTextSize(Configuration.mBodySize);
				tvTitle.setHeight(TEXTVIEW_HEIGHT);
			}

			linearLayoutHori.addView(tvTitle);
			// The TextView for i == 4 is created here but matches no branch below, so row 4 holds
			// only its title until the amount row after the loop places it.
			m_arTvInput[i] = new TextView(mPage);
			m_arTvInput[i].setPadding(0, 0, 0, 0);
			m_arTvInput[i].setGravity(Gravity.CENTER_VERTICAL);
			m_arTvInput[i].setTextSize(Configuration.mBodySize);
			m_arTvInput[i].setWidth(mPage.width - 100);
			m_arTvInput[i].setTextColor(Color.BLACK);
			m_arTvInput[i].setId(i);
			m_arTvInput[i].setOnClickListener(this);

			if (i == 0) {
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT);
				m_arTvInput[i].setText("新臺幣");
				m_arTvInput[i].setTextColor(Color.BLACK);
				linearLayoutHori.addView(m_arTvInput[i]);

			} else if (i == 1) {
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT);
				m_arTvInput[i].setHint("請輸入");
				linearLayoutHori.addView(m_arTvInput[i]);
			} else if (i == 2) {
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT);
				linearLayoutHori.addView(m_arTvInput[i]);
			} else if (i == 3) {
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT);
				m_arTvInput[i].setHint("請輸入");
				// The quantity row is narrower to leave room for the unit label that follows it.
				m_arTvInput[i].setWidth(mPage.width - 250);
				linearLayoutHori.addView(m_arTvInput[i]);
				TextView tv_unit = new TextView(mPage);
				tv_unit.setPadding(0, 0, 0, 0);
				tv_unit.setGravity(Gravity.RIGHT);
				tv_unit.setTextSize(Configuration.mBodySize);
				tv_unit.setHeight(TEXTVIEW_HEIGHT);
				tv_unit.setWidth(mPage.width - 200);
				tv_unit.setTextColor(Color.BLACK);
				tv_unit.setText("公克");
				linearLayoutHori.addView(tv_unit);
			}

			linearLayoutRoot.addView(linearLayoutHori);
		}

		// Amount row: the value from m_arTvInput[4] sits between a currency label and a unit label
		// and starts at "0".
		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.LEFT);
		TextView tv_unit = new TextView(mPage);
		tv_unit.setPadding(0, 0, 0, 0);
		tv_unit.setGravity(Gravity.LEFT);
		tv_unit.setTextSize(Configuration.smallbodySize);
		tv_unit.setTextColor(Color.BLACK);
		tv_unit.setText("新臺幣");
		linearLayoutHori.addView(tv_unit);
		m_arTvInput[4].setGravity(Gravity.RIGHT);
		m_arTvInput[4].setTextSize(Configuration.smallbodySize);
		m_arTvInput[4].setText("0");
		m_arTvInput[4].setWidth(Util.multiplyWithDensity(100));
		m_arTvInput[4].setTextColor(Color.BLACK);
		linearLayoutHori.addView(m_arTvInput[4]);
		TextView tv_unit2 = new TextView(mPage);
		tv_unit2.setPadding(0, 0, 0, Util.multiplyWithDensity(30));
		tv_unit2.setTextSize(Configuration.smallbodySize);
		tv_unit2.setTextColor(Color.BLACK);
		tv_unit2.setText("元");

		linearLayoutHori.addView(tv_unit2);
		linearLayoutRoot.addView(linearLayoutHori);

		LinearLayout linearLayoutHori1 = new LinearLayout(mPage);
		linearLayoutHori1.setGravity(Gravity.CENTER);
		m_btConfirm = new Button(mPage);
		m_btConfirm.setId(BUTTON_CONFIRM_ID);

		m_btConfirm.setText("下一步");
		m_btConfirm.setWidth(mPage.width / 4);
		// The cast picks the View.OnClickListener that this page implements, so both buttons go
		// through onClick below.
		m_btConfirm.setOnClickListener((android.view.View.OnClickListener) this);
		linearLayoutHori1.addView(m_btConfirm);

		TextView tvSpace = new TextView(mPage);
		tvSpace.setWidth(Util.multiplyWithDensity(30));
		linearLayoutHori1.addView(tvSpace);

		m_btCancel = new Button(mPage);
		m_btCancel.setId(BUTTON_CANCEL_ID);

		m_btCancel.setText("取消");
		m_btCancel.setWidth(mPage.width / 4);
		m_btCancel
				.setOnClickListener((android.view.View.OnClickListener) this);
		linearLayoutHori1.addView(m_btCancel);

		linearLayoutRoot.addView(linearLayoutHori1);

		// Static notice text drawn in red under the buttons.
		TextView tvNotice = new TextView(mPage);
		tvNotice.setTextSize(Configuration.smallbodySize);
		tvNotice.setText(m_strNotice);
		tvNotice.setTextColor(Color.RED);
		linearLayoutRoot.addView(tvNotice);

		m_scrollViewMain.addView(linearLayoutRoot);

		LinearLayout linearLayoutContent = mPage.getContentUI();
		// Attaching to the content area happens only here and in the private constructor.
		linearLayoutContent.addView(m_scrollViewMain);
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		// One header id opens the account menu and the other asks to confirm logout; other ids are
		// ignored.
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
	public void onClick(View btn) {
		// The super call runs first, so the base class sees every tap before the routing below.
		super.onClick(btn);
		int iViewId = btn.getId();
		if (BUTTON_CONFIRM_ID == iViewId) {
			if (chkfun()) {
				// The page is pushed only when validation passes, just before the confirm page
				// gets the same GoldBuy instance.
				Configuration.DEFAULT_PAGE_STACK.add(this);
				new AccountGoldBuyConfirmPage(mPage, goldBuy);

			}
		} else if (BUTTON_CANCEL_ID == iViewId) {

			new AccountMenuPage(mPage);

		} else if (0 == iViewId) {
			showCurcd();

		} else if (1 == iViewId) {

			showGoldInAcct();
		} else if (3 == iViewId) {
			showInputMoney();
		}
	}

	/**
	 * Copies row text into both the GoldBuy fields and the inherited m_str fields, then checks
	 * them in order and reports only the first empty one. Example: an account is picked but no
	 * quantity is entered, so the quantity prompt shows and false is returned.
	 */
	private Boolean chkfun() {
		Boolean b;
		goldBuy.refNo = m_arTvInput[1].getText().toString();
		goldBuy.m_strInAccount = m_arTvInput[1].getText().toString();
		goldBuy.mactNo = m_arTvInput[2].getText().toString();
		goldBuy.m_strOutAccount = m_arTvInput[2].getText().toString();
		goldBuy.sellQ = m_arTvInput[3].getText().toString();
		goldBuy.m_strValue = m_arTvInput[3].getText().toString();

		if ("".equals(goldBuy.curcd)) {
			Util.showMsgConfirm(mPage, "請選擇幣別");
			b = false;
		} else if ("".equals(goldBuy.refNo)) {
			Util.showMsgConfirm(mPage, "請選擇黃金存摺帳號");
			b = false;
		} else if ("".equals(goldBuy.mactNo)) {
			Util.showMsgConfirm(mPage, "此黃金存摺帳號沒有扣款帳號");
			b = false;
		} else if ("".equals(goldBuy.sellQ)) {
			Util.showMsgConfirm(mPage, "請輸入買進數量");
			b = false;
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Blanks rows from index to the last, which include the amount row. Example: clearInput(3)
	 * empties quantity and amount but keeps the account and debit rows.
	 */
	private void clearInput(int index) {
		for (int i = index; i < m_arTvInput.length; i++) {
			m_arTvInput[i].setText("");
		}
	}

	private void showCurcd() {
		// Labels and codes are parallel arrays, so picking item k shows m_arCurcd[k] and stores
		// ar_iCurcd[k].
		final String[] m_arCurcd = { "新臺幣" };
		final String[] ar_iCurcd = { "00" };

		final CharSequence[] items = m_arCurcd;

		final CharSequence[] items2 = ar_iCurcd;

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇幣別");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				m_arTvInput[0].setText(items[item]);
				goldBuy.curcd = (String) items2[item];
				// Changing currency clears every row below it, including the debit account, so
				// chkfun will stop until an account is picked again.
				clearInput(1);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showGoldInAcct() {
		// The dialog item index is the same as the index into the parallel account arrays.
		final CharSequence[] items = m_arActNo;

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇黃金存摺帳號");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int item) {

				// Picking an account sets its debit account and unit price and clears quantity and
				// amount. When the account carries a message, only the message is shown, and the
				// fields are left as they were.
				if (m_arActNoMsg[item] != null) {
					Util.showMsgConfirm(mPage, m_arActNoMsg[item],
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
				} else {
					// The debit account and price are set before the quantity and amount are
					// cleared, so a new account never keeps an amount worked out with the old
					// price.
					m_arTvInput[2].setText(m_arAuacNo[item]);
					m_Sell = m_arSell[item];
					clearInput(3);
					m_arTvInput[1].setText(items[item]);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showInputMoney() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入買進數量");
		// DigitsKeyListener(false, true) allows digits and a decimal point but no sign.
		InputFilter[] digitsFilters = new InputFilter[] { new DigitsKeyListener(
				false, true) };

		final EditText etMoney = new EditText(mPage);
		etMoney.setSingleLine();
		etMoney.setFilters(digitsFilters);
		etMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
		etMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edt) {
				// drop a trailing decimal point
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				// indexOf finds the first dot; the deletion happens only when that dot is the last
				// character. Example: typing "5." leaves "5", so a decimal point cannot stay at
				// the end.
				if (posDot >= 0) {
					if (temp.substring(posDot).equals(".")) {
						edt.delete(posDot, posDot + 1);
					}
				}
			}
		});
		etMoney.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(etMoney);
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						double cal_Sell;

						try {
							// Integer.valueOf rejects empty or fractional text, and Double.valueOf
							// rejects a null price. Either failure returns early, so the dialog
							// closes with the rows unchanged. Example: quantity "3" at price
							// "1500.5" gives 4501.5.
							cal_Sell = Integer.valueOf(etMoney.getText().toString()) * Double.valueOf(m_Sell);
						} catch (Exception e) {
							return;
						}
						
						// The quantity is written only after the calculation succeeds, so the
						// quantity and amount rows stay in step.
						m_arTvInput[3].setText(etMoney.getText().toString());
						
						if ("00".equals(goldBuy.curcd)) {
							// For "00" the cast drops the fraction toward zero. Example: 4501.5 is
							// shown as 4501.
							int iCal_Sell= (int) cal_Sell;
							m_arTvInput[4].setText(String.valueOf(iCal_Sell));
						}else {
							m_arTvInput[4].setText(String.valueOf(cal_Sell));
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Closing the dialog does not hide the soft keyboard by itself, so the
						// negative button hides it.
						InputMethodManager imm = (InputMethodManager) mPage
								.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showAgreementDialog() {
		m_bIsAgreementChecked = false;

		WebView wv = new WebView(mPage);
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
		// The terms come from Configuration.URL_GOLD_AGREEMENT with JavaScript enabled.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_GOLD_AGREEMENT);
		wv.setWebViewClient(new WebViewClient() {
			// One progress dialog belongs to this client and is shown when each page load starts
			// and dismissed when it finishes.
			ProgressDialog progressDialog = new ProgressDialog(mPage);

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// a link tap in the agreement page toggles the checked state; navigation is blocked
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
				// Returning true keeps the WebView on the agreement page. The flag flips on every
				// attempt, so two link taps leave it unchecked.
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}

		});

		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(20, 0, 20, 0);

		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The account list is requested only when the flag is set; otherwise a prompt asks
				// the user to accept the terms and the dialog stays open.
				if (m_bIsAgreementChecked) {
					if (m_alertDialogAgreement != null) {
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}

					String[] strTokens = {
							Configuration.GoldBuyAccount + "kind=" + "1"
									+ "&curcd=" + "00", "GoldBuyAccount" };
					new DownloadHtmlWithTag().execute(strTokens);

				} else {
					Util.showMsgConfirm(mPage, "請勾選確認網路銀行買進黃金約定條款!");
				}
			}
		});

		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_alertDialogAgreement != null) {
					m_alertDialogAgreement.dismiss();
					m_alertDialogAgreement.hide();
					// Leaves for the account menu only after the agreement dialog is closed.
					new AccountMenuPage(mPage);
				}
			}
		});
		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);

		// The buttons are added above the WebView, so they stay at the top while the terms load
		// below them.
		linearLayoutTemp.addView(linearLayoutHori);
		linearLayoutTemp.addView(wv);

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);

		// Stored in a field because the button listeners above were created before the dialog
		// exists and read it when tapped.
		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}

	@Override
	protected void restoreUI(DefaultPage defaultpage) {
		Log.v("AccountGoldBuyPage", "restoreUI");
		// Logs the shared stack's size and the class of its first entry before the page is
		// rebuilt.
		if (Configuration.DEFAULT_PAGE_STACK.size() > 0) {
			Log.d("Configurtion",
					"DEFAULT_PAGE_STACK size:"
							+ Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion",
					"Class name:"
							+ Configuration.DEFAULT_PAGE_STACK.get(0).getClass()
									.toString());
		}

		// The new instance takes its scroll view from the page passed in, not from this one.
		new AccountGoldBuyPage(defaultpage);
	}

	/**
	 * Holds the purchase that the confirm page receives: currency code, quantity, debit account
	 * and gold account. The fields start as "" so the empty checks in chkfun work before any row
	 * is filled.
	 */
	class GoldBuy extends TranDataBase {
		String curcd = "";
		String sellQ = "";
		String mactNo = "";
		String refNo = "";

	}
}
