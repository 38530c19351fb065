/*
 * Confirmation step for a different-currency transfer. It parses the earlier check-result JSON
 * into "key\tvalue" lines and shows them above an OTP input and confirm/cancel buttons, all inside
 * a ScrollView. Confirm needs the OTP text to parse as a positive int and the picture check to
 * pass. It then passes the final OTP and the picture code as a query string, with the untouched
 * check result, to the done page. Cancel clears the page stack and opens the account menu. The
 * head back button restores the first stack entry, or does the same as cancel when the stack is
 * empty.
 */
package com.weltero.mobilebank.page;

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
import com.weltero.mobilebank.DataModel.TransactionNTToForeignData;
import com.weltero.mobilebank.fcb.ui.OTP;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/** 不同幣別轉帳 確認頁*/
public class AccountTransactionForeignToForeignTransferConfirmPage extends
		DefaultPage implements View.OnClickListener {

	private String[] itemStr;
	private Button confirmBut;
	private Button cancelBut;
	private OTP temOTP;
	private String gidVer;

	/**
	 * Field initializers run after the superclass constructor, so this uses mPage as it stands
	 * once super(mPage) returns.
	 */
	ImageListView list = new ImageListView(mPage);
	/**
	 * The raw JSON is kept and passed unchanged to the done page.
	 */
	private String m_strSellChkResult;
	private TransactionNTToForeignData m_transactionNTToForeignData;

	public AccountTransactionForeignToForeignTransferConfirmPage(
			MainPage mPage, TransactionNTToForeignData tranData,String strSellChkResult) {
		super(mPage);

		m_transactionNTToForeignData = tranData;
		m_strSellChkResult = strSellChkResult;

		try {
			String result = strSellChkResult;

			JSONObject jObj = new JSONObject(result);
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			// Unlike "Result", "msg" is read here as a nested object, not as JSON text.
			JSONObject msgObj = resObj.getJSONObject("msg");

			JSONArray msgArray = msgObj.getJSONArray("msgArray");
			itemStr = new String[msgArray.length()];
			for (int i = 0; i < msgArray.length(); i++) {
				JSONObject dataArray = msgArray.getJSONObject(i);

				// Each line is the trimmed key, a tab, then the trimmed value.
				if (i == 0 || 2 == i || 4 == i) {
					itemStr[i] = dataArray.getString("key").trim() + "\t" + dataArray.getString("value").trim();
				} else {
					itemStr[i] = dataArray.getString("key").trim() + "\t" + dataArray.getString("value").trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure an empty array is used, so showConfirmPage still builds the buttons and
			// the OTP input with no rows.
			itemStr = new String[0];
			Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
		}
		showConfirmPage();
	}

	public void showConfirmPage() {

		LinearLayout temp0 = mPage.getContentUI();

		LinearLayout temp = new LinearLayout(mPage);
		temp.setOrientation(LinearLayout.VERTICAL);
		ScrollView s = new ScrollView(mPage);

		list.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(itemStr);
		// The list height is 60 dp per row. For example, 5 rows give multiplyWithDensity(300).
		temp.addView(list, mPage.width, Util.multiplyWithDensity(itemStr.length * 60));

		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(10),
				0);
		temOTP = new OTP(mPage, m_transactionNTToForeignData);
		temp1.addView(temOTP);
		temp.addView(temp1);

		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setGravity(Gravity.CENTER);
		temp2.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20),
				0);
		confirmBut = new Button(mPage);
		confirmBut.setText("確定送出");
		confirmBut.setWidth(mPage.width / 4);
		confirmBut.setOnClickListener(this);
		temp2.addView(confirmBut);

		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);

		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setWidth(mPage.width / 4);
		cancelBut.setOnClickListener(this);
		temp2.addView(cancelBut);

		temp.addView(temp2);

		s.addView(temp);
		temp0.addView(s);
	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("不同幣別轉帳");
		mPage.setHeadLeftButton("返回");
		this.setOnHeadBtnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.equals(confirmBut)) {

			// 確認驗證碼
			if (checkInputData()) {

				// Confirm is disabled before sendMsg so a second tap can't send twice, and sendMsg
				// enables it again.
				if (temOTP.checkpicOTP()) {
					temOTP.closeKeyboard();
					confirmBut.setClickable(false);
					sendMsg();
				}

			} else {
				Util.showMsgConfirm(mPage,
						"請確認您的隨機密碼輸入是否正確。");
			}
		} else if (v.equals(cancelBut)) {
			backToAccountMenu();
		}
	}

	// 檢查密碼格式
	public boolean checkInputData() {

		boolean chk = true;

		try {
			String amountStr = temOTP.getOTP();
			// The final OTP is written into the transfer data before the number check, so it is
			// stored even when the check fails.
			m_transactionNTToForeignData.m_strOneTimePassw = temOTP.getFinalOTP();
			// The text must parse as an int greater than 0. "0000" parses to 0 and fails.
			// Non-digits or values beyond int range throw, so the result is false.
			int amount = Integer.parseInt(amountStr);

			if (amount <= 0)
				return false;
		} catch (Exception e) {
			chk = false;
			e.printStackTrace();
		}

		return chk;
	}

	public void OnHeadBtnClick(View btn) {

		switch (btn.getId()) {

		// back button
		case 1000003:

			// Restores the first (oldest) stack entry, unlike cancel, which empties the stack.
			if (Configuration.DEFAULT_PAGE_STACK.size() > 0)
				restorePage(Configuration.DEFAULT_PAGE_STACK.get(0));
			else
				backToAccountMenu();
			break;

		}
	}

	public void sendMsg() {

		// Builds "?oneTimePasswd=<final OTP>&gotp=<picture code>" for the done page.
		String msg = "?oneTimePasswd=" + temOTP.getFinalOTP() + "&gotp=" + temOTP.getpicOTP();
		confirmBut.setClickable(true);
		new AccountTransactionForeignToForeignTransferDonePage(mPage,  msg ,m_strSellChkResult);


	}

	public void selectPhoneNumber() {
		final String _otpArr[];

		Util.Log("this.TranData.PhoneVec="
				+ m_transactionNTToForeignData.m_vecPhone.size());

		// Each phone entry's text before its first "+" becomes gidVer. With no "+", indexOf
		// returns -1, substring throws, and the catch shows the send-failure alert.
		Vector temp = m_transactionNTToForeignData.m_vecPhone;
		_otpArr = new String[temp.size()];
		temp.copyInto(_otpArr);
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇手機號碼");
		builder.setItems(_otpArr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String tempStr = _otpArr[item];
				try {
					gidVer = tempStr.substring(0, tempStr.indexOf("+"));
					m_transactionNTToForeignData.m_strGidVerFormCard = gidVer;
					String result = Util.getHtml(Configuration.getSMSOTP + gidVer);
					JSONObject jObj = new JSONObject(result);
					JSONObject resObj = new JSONObject(jObj.getString("Result"));

					String rt = resObj.getString("rt");
					// A non-"0000" rt shows the message from the reply instead of the generic
					// alert.
					if (!rt.equals("0000")) {
						String msg = resObj.getString("msg");
						Util.showMsgConfirm(mPage, msg);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Util.showMsgConfirm(mPage, "簡訊驗證碼發送失敗，請稍後再試。");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void backToAccountMenu() {
		// The whole page stack is cleared, so a later back can't return into this transfer flow.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
