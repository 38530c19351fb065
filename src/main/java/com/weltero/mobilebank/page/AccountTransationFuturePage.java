/*
 * Builds the futures-margin payment form. The constructor only starts a download of
 * Configuration.futureAccountUrl; setUrlResult takes a JSON response string and parses it into
 * payer accounts, an after-hours flag, e-mail addresses and memo texts, then adds a five-row
 * ImageListView and a confirm button to the content area. Tapping a row opens a picker or input
 * dialog that writes "label + value" back into that row, while acntIdx and toAcntIdx record the
 * chosen payer and futures ID. The confirm button runs checkInputData and passes an eleven-field
 * array to AccountTransationFutureConfirmPage.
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

public class AccountTransationFuturePage extends DefaultPage implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * JSON account objects from msgArray, kept in reply order; acntIdx indexes into this vector.
	 */
	private Vector accVec = new Vector();
	ImageListView list = new ImageListView(mPage);
	/**
	 * Row texts shown in the list; setUrlResult appends the first e-mail address to index 4, so
	 * this array changes at runtime.
	 */
	private String[] itemStr = { "轉出帳號：", "代收款項：期貨保證金", "期貨識別戶號：", "轉帳金額：",
			"E-Mail：" };
	/**
	 * Unchanged copy of the labels; dialogs rebuild a row as itemStr1[idx] + value, and the value
	 * is later read back as the text after the full-width colon.
	 */
	private String[] itemStr1 = { "轉出帳號：", "代收款項：期貨保證金", "期貨識別戶號：", "轉帳金額：",
			"E-Mail：" };
	private String[] email = null;
	private String[] absArr = null;
	private Button confirmBut;
	private String payerAcctKind = "";
	/**
	 * -1 means no payer has been chosen yet; it is set by the account picker in showDialog.
	 */
	private int acntIdx = -1;
	/**
	 * Index into the chosen payer's TO_ACCT_LIST; it is reset to -1 whenever the payer changes.
	 */
	private int toAcntIdx = -1;
	/**
	 * DELAY_CODE from the reply; "1" shows msgStr once the form is built, and the value is passed
	 * on as data[7].
	 */
	String delayFlag = "0";
	private int pageType = 0;
	private String title = "";

	public static String msgStr = "※目前已逾銀行營業時間，為保障您的權益，再此特別提醒您：\n"
			+ " 本行結帳分割時間(銀行營業日：週一至週五下午3:30)以後轉入之款項，除可利用自動櫃員機辦理提款、轉帳及語音轉帳、電子轉帳及網路轉帳外，該筆款項須俟次營業日使可動用。因此，為使交易順利進行，尤其轉帳存入支票存款帳戶、交割款帳戶之款項，係為兌付當日應付票據、證券交割款者，請盡量提前辦理，以維護您的信用。";

	public AccountTransationFuturePage(MainPage mp) {
		super(mp);
		// The list and button are not built here or in initUI; they are added in setUrlResult.
		new DownloadHtml().execute(new String[] { Configuration.futureAccountUrl });
	}

	public void setUrlResult(String result) {
		if (result != null) {
			try {
				// The reply is nested: Result and then msg are JSON strings that are each parsed
				// again before msgArray, DELAY_CODE, EMAIL and USR_ABSTRC are read.
				JSONObject jObj = new JSONObject(result);
				jObj = new JSONObject(jObj.getString("Result"));
				jObj = new JSONObject(jObj.getString("msg"));
				JSONArray jArr = jObj.getJSONArray("msgArray");
				delayFlag = jObj.getString("DELAY_CODE");
				for (int j = 0; j < jArr.length(); j++) {
					JSONObject jobj = jArr.getJSONObject(j);
					Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult] account:"
							+ jobj);
					accVec.add(jobj);
				}

				String emailStr = jObj.getString("EMAIL");
				// Splits only when ';' appears after the first character, so "a@x;b@y" gives two
				// entries, while a string without ';' or starting with it stays one entry.
				if (emailStr.indexOf(";") > 0) {
					email = emailStr.split(";");
				} else {
					email = new String[1];
					email[0] = emailStr;
				}
				// Puts the first address into row 4 as the default value.
				itemStr[4] += email[0];
				Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult] emailStr:"
						+ emailStr);
				Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult] itemStr[4]:"
						+ itemStr[4]);

				JSONArray abs = jObj.getJSONArray("USR_ABSTRC");
				absArr = new String[abs.length()];
				Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult] absArray:"
						+ abs.length());
				for (int i = 0; i < abs.length(); i++) {
					absArr[i] = abs.getString(i);
					Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult] absArray:"
							+ absArr[i]);
				}
			} catch (Exception e) {
				// A missing key or bad JSON ends parsing here, but the form below is still built
				// from whatever was read before the failure.
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
			}
		}

		Util.Log("[AccountTransationNTTransferMenuPage.setUrlResult]" + result);
		// Also runs when result is null, which gives a form with no accounts to pick.
		LinearLayout temp = mPage.getContentUI();

		// onItemClick switches on 112110, 112130, 112140 and 112150 for the account, futures-ID,
		// amount and e-mail rows.
		list.setEventId(new int[] { 112110, 112120, 112130, 112140, 112150,
				112160 });
		list.setPadding(20, 0, 20, 10);
		list.setTextSize(Configuration.subTitSize);
		list.setTexts(itemStr);
		list.setOnItemClickListener(this);
		temp.addView(list);
		confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確認送出");
		confirmBut.setOnClickListener(this);
		temp.addView(confirmBut);

		if (delayFlag.equals("1"))
			Util.showMsgConfirm(mPage, msgStr);
		
	}

	@Override
	public void initUI() {
		super.initUI();
		
		mPage.setMenuTitle("繳期貨保證金");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);

	}

	@Override
	public void onClick(View but) {
		super.onClick(but);
		// Fields for the confirm page: 0-2 payer branch, account and kind, 3 futures ID, 5 amount,
		// 6 payment item text, 7 delayFlag, 9 e-mail; 4, 8 and 10 stay empty.
		String[] data = new String[11];
		switch (but.getId()) {
		// the head's left button is handled in OnHeadBtnClick
		case 1000003:
			break;
		default:
			if (checkInputData()) {
				try {
					// checkInputData only checks that acntIdx is not -1. If toAcntIdx is still -1,
					// getJSONObject throws, the catch only prints the trace, and no confirm page
					// opens.
					JSONObject payerObj = (JSONObject) accVec.elementAt(acntIdx);
					JSONArray toAcctArr = payerObj.getJSONArray("TO_ACCT_LIST");
					JSONObject payeeObj = toAcctArr.getJSONObject(toAcntIdx);
					data[0] = payerObj.getString("ACNT_BRN_ID");
					data[1] = payerObj.getString("ACNT");
					data[2] = payerObj.getString("ACNT_KIND");
					// Each value is the row text after the first '：'. If there were no colon,
					// indexOf would give -1 and the whole text would be taken.
					data[3] = list.getTextById(2).substring(
							list.getTextById(2).indexOf("：") + 1);
					data[4] = "";
					data[5] = list.getTextById(3).substring(
							list.getTextById(3).indexOf("：") + 1);
					data[6] = list.getTextById(1).substring(
							list.getTextById(1).indexOf("：") + 1);
					data[7] = delayFlag;
					data[8] = "";
					data[9] = list.getTextById(4).substring(
							list.getTextById(4).indexOf("：") + 1);
					data[10] = "";
					Util.Log("[AccountTransationNT]" + data);

					new AccountTransationFutureConfirmPage(mPage, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Util.showMsgConfirm(mPage, "請確認您的轉入帳號，期貨識別戶號及轉帳金額。");
			}
			break;
		}
	}

	public boolean checkInputData() {
		// Passes only when a payer is chosen, the futures-ID row has text after '：', and the
		// amount parses as a positive int. For example, "轉帳金額：1500" passes, "轉帳金額：" throws
		// NumberFormatException, "轉帳金額：0" fails, and a value beyond int range also throws.
		boolean chk = true;
		if (acntIdx == -1)
			chk = false;
		String toAccountStr = list.getTextById(2).substring(
				list.getTextById(2).indexOf("：") + 1);
		if (toAccountStr.length() <= 0)
			chk = false;
		try {
			String amountStr = list.getTextById(3).substring(
					list.getTextById(3).indexOf("：") + 1);
			int amount = Integer.parseInt(amountStr);
			if (amount <= 0)
				chk = false;
		} catch (Exception e) {
			chk = false;
		}

		return chk;
	}

	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			// The head's left button returns to the account menu.
			new AccountMenuPage(mPage);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ids with no case here, such as 112120, are ignored.
		switch ((int) id) {
		case 112110:
			showDialog(position, id);
			break;
		case 112130:
			showDialog(position, id);
			break;

		case 112140:
			showInputMoney(position, id);
			break;

		case 112150:
			showAbstractEmail(position, id);
			break;
		}
	}

	public void showAbstractEmail(final int idx, final long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		// The title uses the row label without its trailing colon.
		builder.setTitle("選擇"
				+ itemStr1[idx].substring(0, itemStr1[idx].length() - 1));
		Util.Log("[AccountTransationNTTransferMenuPage.showAbstract] eventId:"
				+ eventId);
		String[] temp = null;
		int len = 0;
		final String title;
		String tempTitle = "";
		// eventId picks the option source: absArr for 112140 and email for 112150. Any other id
		// leaves temp null, and only the two fixed options are offered.
		if (eventId == 112140) {
			tempTitle = "存摺摘要";
			temp = absArr;
		} else if (eventId == 112150) {
			tempTitle = "E-Mail";
			temp = email;
		}
		if (temp != null && temp.length > 0)
			len = temp.length;
		title = tempTitle;
		// The two fixed options come first and the source entries follow; two addresses, for
		// example, give a four-item list with the addresses at 2 and 3.
		String[] str = new String[len + 2];
		Util.Log("[AccountTransationNTTransferMenuPage.showAbstract] str:"
				+ str.length);
		for (int i = 2; i < str.length; i++) {
			str[i] = temp[i - 2];
		}
		str[0] = "無";
		str[1] = "自行輸入";
		final CharSequence[] items = str;
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					list.setTextById(idx, itemStr1[idx] + "無");
				} else if (item == 1) {
					// Opens a free-text dialog titled from tempTitle and closes this list.
					showInputDialog(idx, eventId, title);
					dialog.dismiss();
				} else {
					list.setTextById(idx, itemStr1[idx] + items[item]);
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showInputDialog(final int idx, final long eventId, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入" + title);

		final EditText input = new EditText(mPage);
		builder.setView(input);
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String inputStr = input.getText().toString();
						if (eventId == 112140) {
							// Memo text is capped at 10 bytes in the platform default charset. On
							// Android that is UTF-8, so three CJK characters (9 bytes) pass and
							// four (12 bytes) are rejected.
							if (inputStr.getBytes().length <= 10)
								list.setTextById(idx, itemStr1[idx] + inputStr);
							else
								Util.showMsgConfirm(mPage, "您說輸入的內容長度太長");
						} else {
							list.setTextById(idx, itemStr1[idx] + inputStr);
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Canceled.
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showToAccount(final int idx, long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("輸入期貨識別戶號");

		// Single-line numeric field; the typed value is written into row idx without further
		// checks.
		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(pwd);
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						list.setTextById(idx,
								itemStr1[idx] + pwd.getText().toString());
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Canceled.
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showInputMoney(final int idx, long eventId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("輸入轉帳金額");

		final EditText pwd = new EditText(mPage);
		pwd.setSingleLine();
		// TYPE_CLASS_NUMBER without the signed or decimal flags lets only digits be typed.
		// checkInputData still parses the value and rejects empty or zero.
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(pwd);
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						list.setTextById(idx,
								itemStr1[idx] + pwd.getText().toString());
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Canceled.
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showDialog(final int idx, final long eventId) {
		String[] str = null;
		// Row 0 lists every payer's DISP_ACNT; row 2 lists the DISP_ACNT entries of the chosen
		// payer's TO_ACCT_LIST.
		if (idx == 0) {
			str = new String[accVec.size()];
			Util.Log("[AccountTransationNTTransferMenuPage.showDialog] str:"
					+ str.length);
			for (int i = 0; i < accVec.size(); i++) {
				try {
					JSONObject acntObj = (JSONObject) accVec.elementAt(i);
					str[i] = acntObj.getString("DISP_ACNT");
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		} else if (idx == 2) {
			// With acntIdx still -1 this test passes, elementAt(-1) throws, the catch leaves str
			// null, and the message below is shown instead.
			if (accVec.size() > acntIdx) {
				try {
					JSONObject acntObj = (JSONObject) accVec.elementAt(acntIdx);
					JSONArray toAcctArr = acntObj.getJSONArray("TO_ACCT_LIST");
					str = new String[toAcctArr.length()];
					Util.Log("[AccountTransationNTTransferMenuPage.showDialog] toAcctArr.length():"
							+ toAcctArr.length());
					for (int j = 0; j < toAcctArr.length(); j++) {
						JSONObject toAcctObj = toAcctArr.getJSONObject(j);
						str[j] = toAcctObj.getString("DISP_ACNT");
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
		if (str == null || str.length == 0) {
			String bbb = "此帳號尚無期貨識別戶號或尚未選擇轉出帳戶";
			Util.showMsgConfirm(mPage, bbb);
			return;
		}
		final CharSequence[] items = str;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇"
				+ itemStr1[idx].substring(0, itemStr1[idx].length() - 1));

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (eventId == 112110) {
					// A new payer makes the old futures ID invalid, so toAcntIdx resets and row
					// idx+2 goes back to its bare label; checkInputData then fails until a new ID
					// is picked.
					acntIdx = item;
					toAcntIdx = -1;
					// A newline separates the label from the value, so the text after '：' begins
					// with that newline.
					list.setTextById(idx, itemStr1[idx] + "\n" + items[item]);
					list.setTextById(idx + 2, itemStr1[idx + 2]);
					Util.Log("[AccountTransationNTTransferMenuPage.showDialog] acntIdx:"
							+ acntIdx);
				} else if (eventId == 112130) {
					toAcntIdx = item;
					list.setTextById(idx, itemStr1[idx] + "\n" + items[item]);
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Canceled.
					}
				});
		AlertDialog alert = builder.create();

		alert.show();
	}
}
