/*
 * Shows the confirmation step of a gold purchase. The constructor asks the server to check the
 * trade. onReceiveHtmlSuccess turns a successful reply into display rows and OTP phone lists, then
 * buildUI lays out the rows, an OTP widget and two buttons. The GoldBuy object is shared state:
 * this page writes the phone lists, the OTP card version and the final OTP into it, and the OTP
 * widget receives it. Confirming needs valid OTP input and a confirmed warning dialog; sendMsg
 * then hands the OTP query and the saved check reply to AccountGoldBuyDonePage.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.fcb.ui.OTP;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountGoldBuyConfirmPage extends DefaultPage {
	private Button m_btnConfirm = null;
	private Button m_btnCancel = null;

	private ScrollView m_scrollViewMain = null;

	private String m_strGidVer;
	private OTP m_OTP;
	/**
	 * Row height in pixels: 60 scaled by screen density once, at class load; buildUI sizes the
	 * list from it.
	 */
	private static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(60);
	/**
	 * Raw check reply, kept so the done page can show the confirmation rows again if the commit
	 * fails.
	 */
	private String m_strGoldBuyResult;

	private AccountGoldBuyPage.GoldBuy goldBuy;

	private String[] m_arStrItem;

	private ImageListView m_listView = new ImageListView(mPage);

	/**
	 * Entries are "gidVer+cardNumber"; m_vecPhoneVec gets those whose gidVer starts with 'C',
	 * m_vecOtherPhoneVec all the rest.
	 */
	private Vector<String> m_vecPhoneVec = new Vector<String>();
	private Vector<String> m_vecOtherPhoneVec = new Vector<String>();

	public AccountGoldBuyConfirmPage(MainPage mPage, AccountGoldBuyPage.GoldBuy goldBuy2) {
		super(mPage);
		this.goldBuy = goldBuy2;

		String[] strTokens = new String[2];
		// The check request carries the GoldBuy fields with kind=1; the tag routes the
		// asynchronous reply to onReceiveHtmlSuccess.
		strTokens[0] = Configuration.GoldTransCheck + "saleq=" + goldBuy.sellQ
				+ "&mactno=" + goldBuy.mactNo
				+ "&refno=" + goldBuy.refNo
				+ "&curcd=" + goldBuy.curcd
				+ "&kind=1";
		strTokens[1] = "GoldTransCheck";
		DownloadHtmlWithTag downLoadHtmlWithTag = new DownloadHtmlWithTag();
		downLoadHtmlWithTag.execute(strTokens);
	}

	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		// Replies with any other tag are passed to the superclass only.
		boolean bIsGoldBuyCommit = strTag.equals("GoldTransCheck");

		JSONObject jObj;
		try {
			if (bIsGoldBuyCommit) {
				jObj = new JSONObject(strResult);

				// Result is read as a string and parsed again; rt "0000" means the check passed,
				// and any other code carries a message in msg.
				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				if (resObj.getString("rt").equals("0000")) {
					m_strGoldBuyResult = strResult;
					JSONArray msgArray = resObj.getJSONObject("msg")
							.getJSONArray("msgArray");
					JSONArray otpArray = resObj.getJSONObject("msg")
							.getJSONArray("otpArray");

					m_arStrItem = new String[msgArray.length()];

					for (int i = 0; i < msgArray.length(); ++i) {
						JSONObject dataArray = msgArray.getJSONObject(i);

						// Each row is "key<TAB>value" with both sides trimmed, the same tab-joined
						// form the done page builds.
						m_arStrItem[i] = dataArray.getString("key").trim()
								+ '\t' + dataArray.getString("value").trim();
					}

					for (int i = 0; i < otpArray.length(); i++) {
						JSONObject otp = otpArray.getJSONObject(i);
						// Entries not starting with 'C' each overwrite m_strGidVerFormCard, so
						// when there are several, the last one in otpArray wins.
						if (otp.getString("gidVer").charAt(0) == 'C') {
							m_vecPhoneVec.add(otp.getString("gidVer") + "+"
									+ otp.getString("cardNumber"));
						} else {
							goldBuy.m_strGidVerFormCard = otp
									.getString("gidVer");
							m_vecOtherPhoneVec.add(otp.getString("gidVer")
									+ "+" + otp.getString("cardNumber"));
						}
					}

					// The lists go into GoldBuy before buildUI, which passes GoldBuy to the OTP
					// widget.
					goldBuy.m_vecPhone = m_vecPhoneVec;
					goldBuy.m_vecOtherPhone = m_vecOtherPhoneVec;

					// Runs only after a successful check, so m_arStrItem is filled by the time
					// buildUI reads it.
					buildUI();
				} else {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Dismissing the server's message opens a fresh account menu
									// rather than restoring the stacked page.
									new AccountMenuPage(mPage);

								}
							});

				}
			}
		} catch (JSONException e1) {
			// Only JSON errors land here; the user sees a generic "read failed, try later"
			// message.
			e1.printStackTrace();
			Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
		}
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("黃金買進");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	private void buildUI() {

		LinearLayout temp0 = mPage.getContentUI();

		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);

		m_scrollViewMain = new ScrollView(mPage);

		m_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		m_listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		m_listView.setTextSize(Configuration.mBodySize);
		m_listView.setTexts(m_arStrItem);
		m_listView.setHeight(TEXTVIEW_HEIGHT);

		// The height allows one row more than the item count: with 5 rows and TEXTVIEW_HEIGHT at
		// 120, (5 + 1) × 120 = 720 pixels.
		linearLayoutRoot.addView(m_listView, mPage.width, (m_arStrItem.length + 1)
				* TEXTVIEW_HEIGHT);

		LinearLayout linearLayoutOTP = new LinearLayout(mPage);
		linearLayoutOTP.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		// The OTP widget gets the same GoldBuy whose phone lists were just filled.
		m_OTP = new OTP(mPage, goldBuy);

		linearLayoutOTP.addView(m_OTP);

		linearLayoutRoot.addView(linearLayoutOTP);

		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);

		m_btnConfirm = new Button(mPage);
		m_btnConfirm.setText("確定送出");
		m_btnConfirm.setWidth(mPage.width / 4);
		m_btnConfirm.setOnClickListener(this);
		linearLayoutHori.addView(m_btnConfirm);

		TextView tvSpace = new TextView(mPage);
		tvSpace.setWidth(Util.multiplyWithDensity(30));
		linearLayoutHori.addView(tvSpace);

		m_btnCancel = new Button(mPage);
		m_btnCancel.setText("取消");
		m_btnCancel.setWidth(mPage.width / 4);
		m_btnCancel.setOnClickListener(this);
		linearLayoutHori.addView(m_btnCancel);

		linearLayoutRoot.addView(linearLayoutHori);

		m_scrollViewMain.addView(linearLayoutRoot);

		temp0.addView(m_scrollViewMain);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(m_btnConfirm)) {
			// checkInputData runs first and also stores the final OTP in GoldBuy; if checkpicOTP
			// then returns false, this method shows nothing itself.
			if (checkInputData()) {
				if (m_OTP.checkpicOTP() == true) {
					m_OTP.closeKeyboard();
					// Blocks a second tap while the dialog is open. sendMsg and a dismissed dialog
					// click it back on; the cancel path leaves the page instead.
					m_btnConfirm.setClickable(false);
					AlertDialog.Builder MesageDialog = new AlertDialog.Builder(mPage);
					MesageDialog.setTitle("!!注意!!");
					MesageDialog
							.setMessage("牌告參考單價僅供參考，實際回售黃金價格以本行主機交易當時之黃金牌告單價為準。要繼續執行本交易請按確定鍵；否則請按取消鍵離開!(黃金回售)");
					MesageDialog.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									sendMsg();
								}
							});
					MesageDialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									backToAccountMenu();
								}
							});
					MesageDialog.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									m_btnConfirm.setClickable(true);
								}
							});
					// The positive button sends the commit through sendMsg; the negative one
					// returns to the last stacked page.
					MesageDialog.show();
				}
			} else {
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		} else if (v.equals(m_btnCancel)) {
			backToAccountMenu();
		}
	}

	/**
	 * Passes only when getOTP parses as an int above zero. "123456" passes; "000000" gives 0 and
	 * fails; empty, non-digit or out-of-int-range text throws and fails. GoldBuy's final OTP is
	 * written before the check, whatever the outcome.
	 */
	public boolean checkInputData() {
		boolean chk = true;
		try {
			String amountStr = m_OTP.getOTP();

			goldBuy.m_strOneTimePassw = m_OTP.getFinalOTP();

			int amount = Integer.parseInt(amountStr);
			if (amount <= 0) {
				chk = false;
			}
		} catch (Exception e) {
			chk = false;
			e.printStackTrace();
		}
		return chk;
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		// 1000003 returns to the last stacked page and 1000005 asks to confirm logout; other ids
		// are ignored.
		case 1000003:
			backToAccountMenu();
			break;
		case 1000005:
			confirmLogout();
			break;
		}
	}

	public void sendMsg() {
		// The done page appends this query to Configuration.GoldBuyCommit and also receives the
		// saved check reply.
		String strMsg = "?oneTimePasswd=" + m_OTP.getFinalOTP() + "&gotp="
				+ m_OTP.getpicOTP();
		m_btnConfirm.setClickable(true);
		new AccountGoldBuyDonePage(mPage, strMsg, m_strGoldBuyResult);
	}

	/**
	 * Offers only the 'C' entries. A pick keeps the gidVer before the first '+' as the card
	 * version, in both this page and GoldBuy, then requests an SMS OTP for it with a blocking
	 * Util.getHtml call. A failing rt shows the server message, success shows nothing, and
	 * exceptions are only printed.
	 */
	public void selectPhoneNumber() {

		final Vector temp = goldBuy.m_vecPhone;
		final String[] _otpArr = new String[temp.size()];
		temp.copyInto(_otpArr);
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇手機號碼");
		builder.setItems(_otpArr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String tempStr = _otpArr[item];
				// 取號碼處理
				try {
					m_strGidVer = tempStr.substring(0, tempStr.indexOf("+"));
					goldBuy.m_strGidVerFormCard = m_strGidVer;
					String result = Util.getHtml(Configuration.getSMSOTP
							+ m_strGidVer);
					JSONObject jObj = new JSONObject(result);
					JSONObject resObj = new JSONObject(jObj
							.getString("Result"));

					if (!resObj.getString("rt").equals("0000")) {
						String msg = resObj.getString("msg");
						Util.showMsgConfirm(mPage, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Restores the top entry of DEFAULT_PAGE_STACK, so the stack needs at least one entry.
	 */
	private void backToAccountMenu() {
		int defaultPageStackSize = Configuration.DEFAULT_PAGE_STACK.size();
		restorePage(Configuration.DEFAULT_PAGE_STACK
				.get(defaultPageStackSize - 1));
	}
}
