/*
 * Collects a utility-bill payment (water or Taiwan Power, by page type) and passes it to a
 * confirmation page. The constructor shows a notice dialog: accepting starts the account download,
 * and cancelling returns to the payment menu. setUrlResult stores the returned account objects in
 * accVec and builds a five-row form with a submit button. Clicking a row, identified by its event
 * id, opens a picker or input dialog that writes the label plus the value back into that row.
 * onClick then strips the labels, checks the account and billing number, and builds the
 * thirteen-field array for AccountTransationPublicConfirmPage.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountTransationPublicPage extends DefaultPage implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Holds the payer's account JSONObjects in server order; acntIdx indexes into it.
	 */
	private Vector accVec = new Vector();
	ImageListView list = new ImageListView(mPage);
	/**
	 * Row labels for rows 0 to 4. Each row's text is its label followed by the entered value, and
	 * later code recovers the value by cutting after the first full-width colon.
	 */
	private String itemStr[] = { "轉出帳號：", "代收期限：", "銷帳編號：", "應繳總金額(TWD)：",
			"檢核碼：" };
	/**
	 * Bare labels used when rewriting a row, so a new value replaces the old one instead of being
	 * appended to it.
	 */
	private String itemStr1[] = { "轉出帳號：", "代收期限：", "銷帳編號：", "應繳總金額(TWD)：",
			"檢核碼：" };
	private String[] email = null;
	private String[] absArr = null;
	private Button confirmBut;
	private String payerAcctKind = "";
	/**
	 * Index into accVec of the chosen payer account. It stays -1 until an account is picked in
	 * showDialog, and checkInputData rejects -1.
	 */
	private int acntIdx = -1;
	private int toAcntIdx = -1;
	/**
	 * Holds DELAY_CODE from the server response, passed on as field 7. It stays "0" if parsing
	 * fails before that key is read.
	 */
	String delayFlag = "0";
	/**
	 * Static, so the notice text is shared by every instance and overwritten by each constructor.
	 */
	public static String msgStr = "";
	private int pageType = 0;
	private String title = "";

	public AccountTransationPublicPage(MainPage mPage) {
		super(mPage);
		// pageType is still 0 here, because its initializer runs after super(mPage) and
		// setPageType can only be called once construction is done, so the water-bill notice is
		// shown.
		if (pageType == 0) {
			title = "繳交水費-注意事項";
			msgStr = "1.有關代收期限、水號、繳款金額、查核碼之輸入、請參考繳費單上網路銀行繳費鍵入說明。\n2.網銀不處理逾期水費繳款。";
		} else if (pageType == 1) {
			title = "台電電費";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);

		// 設定Dialog 的標題
		builder.setTitle(title);
		// 設定Dialog 的內容
		builder.setMessage(msgStr);
		// 設定Positive按鈕資料
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The account download starts only after the user accepts the notice.
				DownloadHtml task = new DownloadHtml();
				task.execute(new String[] { Configuration.contAccountUrl });
			}
		});

		// 設定Negative按鈕資料
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelPay();
			}
		});
		// 利用Builder 建立AlertDialog
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void cancelPay() {
		new AccountMenuPaymentPage(mPage);
	}

	/**
	 * Sets the header title by type. initUI also sets a fixed menu title, so whichever of the two
	 * runs last is the one shown.
	 */
	public void setPageType(int pageType) {/*
											 * 0=水費1=台電
											 */
		this.pageType = pageType;
		if (pageType == 0)
			title = "繳交台灣省自來水水費";
		else if (pageType == 1)
			title = "台電電費";
		mPage.setMenuTitle(title);
	}

	@Override
	public void setUrlResult(String result) {
		if (result != null) {
			try {
				// The response nests JSON inside strings: Result is a string holding an object
				// whose msg is another string holding msgArray and DELAY_CODE. That is why each
				// level is parsed again.
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));

				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				delayFlag = msgObj.getString("DELAY_CODE");
				for (int j = 0; j < msgArray.length(); j++) {

					JSONObject account = msgArray.getJSONObject(j);
					Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult] account:"
							+ account);
					accVec.add(account);
				}

			} catch (Exception e) {
				// A parse failure is only logged. Accounts added before it stay, and the form
				// below is still built.
				e.printStackTrace();
			}
		}

		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]" + result);
		LinearLayout temp = mPage.getContentUI();
		list.setHeight(40);
		// Row i gets event id 112110 + 10*i, and onItemClick dispatches on these ids.
		list.setEventId(new int[] { 112110, 112120, 112130, 112140, 112150 });
		list.setPadding(20, 0, 20, 10);
		list.setTextSize(Configuration.mBodySize);
		list.setTexts(itemStr);
		list.setOnItemClickListener(this);
		temp.addView(list);

		confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);

		confirmBut.setText("確認送出");
		confirmBut.setOnClickListener(this);
		temp.addView(confirmBut);

	}

	@Override
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳學雜費");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String data[] = new String[13];

		// 返回按鈕不在此處理
		if (v.getId() != 1000003) {
			if (checkInputData()) {
				// 點選submit按鈕後的動作
				try {

					// acntIdx is not -1 here because checkInputData passed.
					JSONObject payer = (JSONObject) accVec.elementAt(acntIdx);
					// The result is unused, but getJSONArray throws when TO_ACCT_LIST is missing.
					// That ends in the catch, and no confirmation page opens.
					payer.getJSONArray("TO_ACCT_LIST");

					data[0] = payer.getString("ACNT_BRN_ID");
					data[1] = payer.getString("ACNT");
					data[2] = payer.getString("ACNT_KIND");
					// The value is the text after the first full-width colon. For "銷帳編號：12345",
					// indexOf gives 4, so substring(5) yields "12345".
					data[3] = list.getTextById(2).substring(
							list.getTextById(2).indexOf("：") + 1); // 銷帳編號
					data[4] = "";
					data[5] = list.getTextById(3).substring(
							list.getTextById(3).indexOf("：") + 1); // 交易金額
					data[6] = "";
					data[7] = delayFlag;
					data[8] = "";
					// The form has no e-mail or memo rows; 11 and 12 are the deadline and check code.
					data[9] = "";
					data[10] = "";
					data[11] = list.getTextById(1).substring(
							list.getTextById(1).indexOf("：") + 1);
					data[12] = list.getTextById(4).substring(
							list.getTextById(4).indexOf("：") + 1);
					Util.Log("[AccountTransationNT]" + data);

					// 進確認頁面
					AccountTransationPublicConfirmPage atpc = new AccountTransationPublicConfirmPage(
							mPage, data);
					// The confirmation page gets the data array first and the page type
					// afterwards, so it shows the same kind of bill.
					atpc.setPageType(pageType);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Util.showMsgConfirm(mPage, "請確認您的轉入帳號，銷帳編號及轉帳金額。");
			}
		}
	}

	/**
	 * Only the payer account and the billing number are required. An empty billing row holds just
	 * its label, so the cut after the colon gives an empty string and the check fails.
	 */
	public boolean checkInputData() {
		boolean chk = true;
		if (acntIdx == -1) {
			chk = false;
		}

		String toAccountStr = list.getTextById(2).substring(
				list.getTextById(2).indexOf("：") + 1);
		Util.Log("[AccountTransationPublicPage.checkInputData]" + toAccountStr
				+ " check:" + chk);

		if (toAccountStr.length() <= 0) {
			chk = false;
		}
		return chk;
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// id carries the row id set through setEventId, not the position. The position position is
		// passed on as the row index to update.
		switch ((int) id) {
		case 112110:
			showDialog(position, id);
			break;
		case 112120:
			showInputDialog(position, id, "繳款期限");
			break;
		case 112130:
			showToAccount(position, id);
			break;
		case 112140:
			showInputMoney(position, id);
			break;
		case 112150:

			showInputDialog(position, id, "檢核碼");
			break;
		}

	}

	// 選擇摘要
	public void showAbstractEmail(final int idx, final long eventId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		// The title drops the label's trailing colon, so "轉出帳號：" becomes "轉出帳號".
		builder.setTitle("選擇"
				+ itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		Util.Log("[AccountTransationNTTransferMenuPage.showAbstract] eventId:"
				+ eventId);

		String[] temp = null;
		int len = 0;
		String tempTitle = "";
		if (eventId == 112140) {
			tempTitle = "存摺摘要";
			temp = absArr;
		} else if (eventId == 112180) {
			tempTitle = "E-Mail";
			temp = email;
		}
		if (temp != null && temp.length > 0) {
			len = temp.length;
		}
		// The two fixed options come first, followed by the stored entries shifted by two. With a
		// null or empty source, only the two fixed options are listed.
		String[] str = new String[len + 2];
		Util.Log("[AccountTransationNTTransferMenuPage.showAbstract] str:"
				+ str.length);

		for (int i = 2; i < str.length; i++) {
			str[i] = temp[i - 2];
		}
		str[0] = "無";
		str[1] = "自行輸入";
		final String title = tempTitle;
		final CharSequence[] items = str;
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {

					// Choosing 無 writes that word as the value without asking for input.
					list.setTextById(idx, itemStr1[idx] + "無");

				} else if (item == 1) {

					showInputDialog(idx, eventId, title);
					dialog.dismiss();
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	// 自行輸入摘要
	public void showInputDialog(final int idx, final long eventId,
			final String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入" + title);
		final EditText input = new EditText(mPage);
		builder.setView(input);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {

				String inputStr = input.getText().toString();

				if (eventId == 112140) {

					// For event 112140 the text is limited to 10 bytes in the platform default
					// charset, so a multibyte character counts more than once. Longer input is
					// rejected with a message and the row is left unchanged.
					if (inputStr.getBytes().length <= 10) {
						list.setTextById(idx, itemStr1[idx] + inputStr);
					} else {
						Util.showMsgConfirm(mPage, "您說輸入的內容長度太長");
					}

				} else
					list.setTextById(idx, itemStr1[idx] + inputStr);

			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	// 自行輸入銷帳編號
	public void showToAccount(final int idx, final long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("輸入銷帳編號");
		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();
		// The number input type gives a digit keyboard. The value is written without checks, and
		// an empty entry leaves only the label, which checkInputData treats as missing.
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(pwd);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				list.setTextById(idx, itemStr1[idx] + pwd.getText().toString());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	// 自行輸入轉帳金額
	public void showInputMoney(final int idx, final long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("輸入轉帳金額");

		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();
		// Digits only, so no decimal point. The amount is stored as typed and is not checked
		// before submit.
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(pwd);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				list.setTextById(idx, itemStr1[idx] + pwd.getText().toString());
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showDialog(final int idx, final long eventId) {
		String[] str = null;

		// Only row 0, the payer-account row, gets a list, built from each account's DISP_ACNT.
		if (idx == 0) {
			str = new String[accVec.size()];
			Util.Log("[AccountTransationNTTransferMenuPage.showDialog] str:"
					+ str.length);
			for (int i = 0; i < accVec.size(); i++) {
				try {
					str[i] = ((JSONObject) accVec.elementAt(i))
							.getString("DISP_ACNT");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		final CharSequence[] items = str;

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇"
				+ itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// 選擇轉出帳號
				if (eventId == 112110) {
					// Picking an account records its index, resets toAcntIdx to -1 and clears the
					// next row, the deadline, back to its bare label.
					acntIdx = item;
					toAcntIdx = -1;
					list.setTextById(idx, itemStr1[idx] + "\n" + items[item]);
					list.setTextById(idx + 1, itemStr1[idx + 1]);
					Util.Log("[AccountTransationNTTransferMenuPage.showDialog] acntIdx:"
							+ acntIdx);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
