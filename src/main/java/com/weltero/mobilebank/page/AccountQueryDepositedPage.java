/*
 * Builds an account overview screen for one account kind. The constructor sets a menu title from
 * Kind and starts a download whose JSON reply arrives in setUrlResult. setUrlResult turns each
 * account record into a display string and appends to several parallel vectors in the same order,
 * so one list position indexes all of them. It then lays out up to three ImageListViews (demand,
 * time and small time deposits) in a scroll view. Taps reach onItemClick, which opens a detail
 * page directly or calls selectQueryType to offer a dialog whose options depend on the flags
 * stored for that row.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountQueryDepositedPage extends DefaultPage implements AdapterView.OnItemClickListener {
	private ImageListView list, list1;
	/**
	 * onItemClick compares these ids with parent.getId() to tell which list was tapped.
	 */
	private int ListID0 = 1000, ListID1 = 1001, ListID2 = 1002;
	/**
	 * acntList, acntVec, curVec, acntListflag and acntListsecflag each get one entry per row of
	 * the first list, in row order; selectQueryType reads all five at the tapped position, and
	 * gMsg as well for Kind "4".
	 */
	private Vector acntList = new Vector();
	private Vector acntListflag = new Vector();
	private Vector acntListsecflag = new Vector();
	/**
	 * showFunflagVec runs parallel to acntList1 (time deposit rows); acntList2 backs the small
	 * time deposit list.
	 */
	private Vector showFunflagVec = new Vector();
	private Vector gMsg = new Vector();
	private Vector acntList1 = new Vector();
	private Vector acntList2 = new Vector();

	private String Kind = "0";
	private boolean showFunflag = true;
	private Vector acntVec = new Vector();
	private Vector curVec = new Vector();

	public AccountQueryDepositedPage(MainPage mPage) {
		super(mPage);
		// The request carries no Kind parameter, and Kind is then fixed to "0", so this
		// constructor always shows the first title.
		new DownloadHtml().execute(Configuration.accountQueryDeposited);
		Kind = "0";
		if (Kind.equals("0")) {
			mPage.setMenuTitle("台幣帳戶總覽");
		} else if (Kind.equals("2")) {
			mPage.setMenuTitle("外幣帳戶總覽");

		} else if (Kind.equals("4")) {
			mPage.setMenuTitle("黃金存摺總覽");
		}
	}

	public AccountQueryDepositedPage(MainPage mPage, String Kind) {
		super(mPage);
		this.Kind = Kind;
		if (Kind.equals("0")) {
			mPage.setMenuTitle("台幣帳戶總覽");

		} else if (Kind.equals("2")) {
			mPage.setMenuTitle("外幣帳戶總覽");

		} else if (Kind.equals("4")) {
			mPage.setMenuTitle("黃金存摺總覽");
		}

		// Kind is appended as a query parameter, e.g. Kind "2" requests the overview URL followed
		// by "?Kind=2".
		new DownloadHtml().execute(Configuration.accountQueryDeposited
				+ "?Kind=" + Kind);

	}

	/**
	 * A null result skips parsing and builds empty lists. "Result" and its "msg" are each JSON
	 * text inside a string, so each is parsed again. Any rt other than "0000" shows the error and
	 * returns before any view is built.
	 */
	public void setUrlResult(String result) {
		Vector tempVec = new Vector();
		Vector tempVec1 = new Vector();
		Vector tempVec2 = new Vector();
		if (result != null) {
			try {
				JSONObject jObj = new JSONObject(result);

				JSONObject resObj = new JSONObject(jObj.getString("Result"));

				String rt = resObj.getString("rt");
				Util.Log(" === result code:" + rt);
				if (!rt.equals("0000")) {
					Util.showTradErr(mPage, resObj);
					return;
				}
				JSONObject msgObj = new JSONObject(resObj.getString("msg"));
				JSONArray msgArray = msgObj.getJSONArray("msgArray");
				// An empty array stops here only for Kind "4"; other kinds go on and show empty
				// lists.
				if (msgArray.length() <= 0 && Kind.equals("4")) { // 查無資料
					Util.showMsgConfirm(mPage, "查無資料");
					return;
				}
				for (int i = 0; i < msgArray.length(); i++) {
					if (!Kind.equals("4")) {
						JSONObject acnt = msgArray.getJSONObject(i);
						String balAmt = acnt.getString("BalAmt");
						String Ccd = acnt.getString("CURCD");

						String tempStr = "";

						tempStr += "帳戶： " + acnt.getString("ACNT_DISP");
						tempStr += "\n幣別： " + acnt.getString("CUR_NAME");
						tempStr += "\n帳面餘額： " + balAmt;
						tempStr += "\n可用餘額：  "
								+ acnt.getString("AutoBalAmt").trim();
						tempStr += "\n自動化未登摺筆數： " + acnt.getString("NBCNT");
						tempVec.add(tempStr); // 活存帳戶資料
						// AUTHOR_ID is URL-encoded; the account number and currency code are
						// inserted as they are, and the string ends with an empty Days value.
						String reqMsg = "?AcctNo=" + acnt.getString("ACNT")
								+ "&AuthId="
								+ URLEncoder.encode(acnt.getString("AUTHOR_ID"))
								+ "&AcctKind=" + "001" + "&Kind=" + Kind
								+ "&Ccd=" + Ccd + "&Days=";
						acntList.add(reqMsg); // 台外幣活存連結帳戶

						acntVec.add(acnt.getString("ACNT"));
						curVec.add(acnt.getString("CUR_NAME"));

						String ACNT_CODE = acnt.getString("ACNT_CODE");

						// Characters 4 and 5 of the account number give the subject, e.g.
						// "0123034567" gives "03" and sets b. An account number shorter than 6
						// characters throws, which lands in the format error handler below.
						String subject = acnt.getString("ACNT").substring(4, 6);
						boolean b = false;
						if (subject.equals("03")) {
							b = true;
						}
						boolean c = false;
						// ACNT_CODE "002" sets c. selectQueryType tests b before c, so c only
						// changes the dialog when b is false.
						if (ACNT_CODE.equals("002")) {
							c = true;
						}

						acntListflag.add(b);
						acntListsecflag.add(c);
					} else {
						JSONObject acnt = msgArray.getJSONObject(i);
						String balAmt = acnt.getString("TAMBAL");
						String Ccd = acnt.getString("CURCD");
						// getString throws if CUST_ID is missing, so this line still requires the
						// key.
						acnt.getString("CUST_ID");

						String tempStr = "";

						tempStr += "帳戶： " + acnt.getString("ACNT_DISP");
						tempStr += "\n幣別： " + acnt.getString("CUR_NAME");
						tempStr += "\n帳面餘額： " + balAmt;
						tempStr += "\n未登摺筆數： " + acnt.getString("NBCNT");

						tempVec.add(tempStr); // 黃金存摺帳戶資料
						// Gold rows send an empty AuthId.
						String reqMsg = "?AcctNo=" + acnt.getString("ACNT")
								+ "&AuthId=" + "&AcctKind=" + "001" + "&Kind="
								+ Kind + "&Ccd=" + Ccd + "&Days=";
						acntList.add(reqMsg);
						// This profile text is what the dialog's second option hands to
						// AccountGoldQueryDepositedProfilePage.
						String goldMsg = "帳號： " + acnt.getString("ACNT_DISP")
								+ "\n計價幣別： " + acnt.getString("CUR_NAME")
								+ "\n結存數額： " + acnt.getString("TAMBAL")
								+ "\n開戶日期： " + acnt.getString("TOPDAY")
								+ "\n未登摺筆數： " + acnt.getString("NBCNT")
								+ "\n上次交易日： " + acnt.getString("LTXDAY")
								+ "\n約定入/扣帳帳號：\t\t" + acnt.getString("TAUACNO");
						gMsg.add(goldMsg);

						acntVec.add(acnt.getString("ACNT"));
						curVec.add(acnt.getString("CUR_NAME"));

						// These entries keep positions aligned with acntVec; for Kind "4" the
						// dialog items are chosen without looking at them.
						acntListflag.add(true);
						acntListsecflag.add(false);
					}

				}

				if (!Kind.equals("4")) {
					JSONArray msgArrayDep = msgObj.getJSONArray("msgArrayDep");
					for (int i = 0; i < msgArrayDep.length(); i++) {
						JSONObject acnt = msgArrayDep.getJSONObject(i);
						String Ccd = acnt.getString("CURCD");

						String tempStr = "";

						tempStr += "帳戶：" + acnt.getString("ACNT_DISP");
						tempStr += "\n幣別：" + acnt.getString("CUR_NAME");
						tempStr += "\n本金餘額：" + acnt.getString("BalAmt");
						// Time deposit rows use AcctKind "002", while the demand and small time
						// deposit rows use "001".
						String reqMsg = "?AcctNo=" + acnt.getString("ACNT")
								+ "&AuthId="
								+ URLEncoder.encode(acnt.getString("AUTHOR_ID"))
								+ "&&AcctKind=" + "002" + "&Kind=" + Kind
								+ "&Ccd=" + Ccd + "&Days=";

						tempVec1.add(tempStr); // 定存帳戶資料
						acntList1.add(reqMsg); // 台外幣定存連結帳戶
						String subject = acnt.getString("ACNT").substring(4, 6);

						boolean b = true;
						// Subjects 06, 56, 57, 58 and 59 clear the row's flag, which is passed to
						// the detail page when that row of list1 is tapped.
						if (subject.equals("06") || subject.equals("56")
								|| subject.equals("57") || subject.equals("58")
								|| subject.equals("59")) {
							b = false;
						}

						showFunflagVec.add(b);

					}

					// Small time deposit rows store only a display string and a query string, with
					// no flags.
					JSONArray msgArrayDep55 = msgObj
							.getJSONArray("msgArrayDep55");
					for (int i = 0; i < msgArrayDep55.length(); i++) {

						JSONObject acnt = msgArrayDep55.getJSONObject(i);
						String balAmt = acnt.getString("BalAmt");
						String Ccd = acnt.getString("CURCD");

						String tempStr = "";

						tempStr += "帳戶：" + acnt.getString("ACNT_DISP");
						tempStr += "\n幣別：" + acnt.getString("CUR_NAME");
						tempStr += "\n本金餘額：" + balAmt;

						tempVec2.add(tempStr);
						String reqMsg = "?AcctNo=" + acnt.getString("ACNT")
								+ "&AuthId="
								+ URLEncoder.encode(acnt.getString("AUTHOR_ID"))
								+ "&AcctKind=" + "001" + "&Kind=" + Kind
								+ "&Ccd=" + Ccd + "&Days=";
						acntList2.add(reqMsg); // 小額定存
					}

				}

			} catch (Exception e) {
				// Any missing key or malformed value ends here and returns before any view is
				// added.
				e.printStackTrace();
				Util.showMsgConfirm(mPage, "資料格式錯誤");
				return;
			}
		}

		ScrollView s = new ScrollView(mPage);
		s.setPadding(Util.multiplyWithDensity(10), 0,
				Util.multiplyWithDensity(10), 0);

		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);

		// Section headers appear only for non-gold kinds.
		if (!Kind.equals("4")) {
			TextView tv = new TextView(mPage);
			tv.setText("活期性存款");
			tv.setTextSize(Configuration.subTitSize);
			tv.setTextColor(Color.BLUE);
			temp1.addView(tv);
		}

		String[] tempStr = new String[tempVec.size()];
		tempVec.copyInto(tempStr);

		list = new ImageListView(mPage);
		list.setsignflag(true);
		list.setId(ListID0);
		list.setPadding(Util.multiplyWithDensity(10), 0,
				Util.multiplyWithDensity(10), 0);
		list.setTextSize(Configuration.bodySize);
		list.setHeight(120);
		list.setTexts(tempStr);
		list.setOnItemClickListener(this);
		// Height is 122 density-scaled units per row, e.g. 3 rows gives multiplyWithDensity(366).
		temp1.addView(list, mPage.width - 30,
				Util.multiplyWithDensity(2 * 61 * tempStr.length));

		if (!Kind.equals("4")) {

			TextView tv2 = new TextView(mPage);
			tv2.setText("定期性存款");
			tv2.setTextSize(Configuration.subTitSize);
			tv2.setTextColor(Color.BLUE);
			// The header appears when either time list has rows, but list1 is added even when
			// empty, with zero height.
			if (tempVec1.size() > 0 || tempVec2.size() > 0) {
				temp1.addView(tv2);
			}

			String[] tempStr1 = new String[tempVec1.size()];
			tempVec1.copyInto(tempStr1);

			list1 = new ImageListView(mPage);
			list1.setsignflag(true);
			list1.setPadding(Util.multiplyWithDensity(10), 0,
					Util.multiplyWithDensity(10), 0);
			list1.setId(ListID1);
			list1.setTextSize(Configuration.bodySize);
			list1.setHeight(87);
			list1.setTexts(tempStr1);
			list1.setOnItemClickListener(this);
			// Each row gets 89 units against an item height of 87.
			temp1.addView(list1, mPage.width - 30,
					Util.multiplyWithDensity(89 * tempStr1.length));

			if (tempVec2.size() > 0) {
				TextView tx = new TextView(mPage);
				tx.setBackgroundColor(Color.BLACK);
				tx.setHeight(2);

				tempStr = new String[tempVec2.size()];
				tempVec2.copyInto(tempStr);

				// Reusing the list field leaves the first list in the layout, since temp1 still
				// holds it.
				list = new ImageListView(mPage);
				list.setId(ListID2);
				list.setsignflag(true);
				list.setPadding(Util.multiplyWithDensity(10), 0,
						Util.multiplyWithDensity(10), 0);
				list.setTextSize(Configuration.bodySize);
				list.setHeight(85);
				list.setTexts(tempStr);
				list.setOnItemClickListener(this);
				temp1
						.addView(list, mPage.width - 30, Util
								.multiplyWithDensity(85 * tempStr.length));
			}
		}
		s.addView(temp1);

		LinearLayout temp = mPage.getContentUI();

		temp.addView(s);
	}

	/**
	 * Sets the head buttons and registers this page for their clicks.
	 */
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("帳戶總覽");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * 1000003 returns to AccountMenuPage; 1000005 asks for logout confirmation.
	 */
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		case 1000005:
			confirmLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches on Kind, then on the tapped list's id. acnt and cur stay empty except for Kind
	 * "2" first-list taps.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String acnt = "";
		String cur = "";

		if (Kind.equals("1")) {
			if (parent.getId() == ListID0) {

				selectQueryType(position);

			} else if (parent.getId() == ListID1) {
				Util.Log("position=" + position);
				// The row's flag is stored in the field, so a later ListID2 tap reuses the last
				// value, which starts as true.
				showFunflag = (Boolean) showFunflagVec.elementAt(position);
				new AccountQueryDepositedDetailPage(mPage, (String) acntList1
						.elementAt(position), Kind, showFunflag, acnt, cur,
						false);
			} else if (parent.getId() == ListID2) {
				new AccountQueryDepositedDetailPage(mPage, (String) acntList2
						.elementAt(position), Kind, showFunflag, acnt, cur,
						false);
			}
		} else if (Kind.equals("2")) {
			if (parent.getId() == ListID0) {
				acnt = (String) acntVec.elementAt(position);
				cur = (String) curVec.elementAt(position);
				// This is the only path that passes the account and currency and sets the last
				// argument to true.
				new AccountQueryDepositedDetailPage(mPage, (String) acntList
						.elementAt(position), Kind, showFunflag, acnt, cur,
						true);
			} else if (parent.getId() == ListID1) {
				// After any foreign time deposit tap the field stays false for later taps.
				showFunflag = false;
				new AccountQueryDepositedDetailPage(mPage, (String) acntList1
						.elementAt(position), Kind, showFunflag, acnt, cur,
						false);

			}
		} else if (Kind.equals("4")) {
			// Gold mode has a single list, so every tap goes to the dialog.
			selectQueryType(position);
		} else {
			if (parent.getId() == ListID0) {

				selectQueryType(position);

			} else if (parent.getId() == ListID1) {
				Util.Log("position=" + position);
				showFunflag = (Boolean) showFunflagVec.elementAt(position);
				new AccountQueryDepositedDetailPage(mPage, (String) acntList1
						.elementAt(position), Kind, showFunflag, acnt, cur,
						false);
			} else if (parent.getId() == ListID2) {
				new AccountQueryDepositedDetailPage(mPage, (String) acntList2
						.elementAt(position), Kind, showFunflag, acnt, cur,
						false);
			}
		}
	}

	/**
	 * position indexes the first list's vectors. Kind "4" offers two options; otherwise b adds a
	 * checking shortfall option, c (when b is false) a securities shortfall option, and neither
	 * leaves two.
	 */
	public void selectQueryType(int position) {

		String acnt = (String) acntVec.elementAt(position);
		String cur = (String) curVec.elementAt(position);
		Boolean b = (Boolean) acntListflag.elementAt(position);
		Boolean c = (Boolean) acntListsecflag.elementAt(position);
		Util.Log(b.toString());

		String items[];
		if (Kind.equals("4")) // 選取視窗
			items = new String[] { "交易明細查詢", "帳戶基本資料查詢" };
		else if (b)
			items = new String[] { "交易明細查詢", "託收票據查詢", "支存餘額不足明細" };
		else if (c)
			items = new String[] { "交易明細查詢", "託收票據查詢", "證券餘額不足查詢" };
		else
			items = new String[] { "交易明細查詢", "託收票據查詢" };

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇查詢項目");
		// The listener captures position, acnt, cur, b and c from this call, so each dialog acts
		// on the row it was opened for.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					new AccountQueryDepositedDetailPage(mPage,
							(String) acntList.elementAt(position), Kind,
							showFunflag, acnt, cur, false);// 交易明細查詢
					break;
				case 1:
					if (!Kind.equals("4")) {
						new AccountQueryNotesDetailPage(mPage,
								(String) acntList.elementAt(position));// 票據查詢
					} else {
						new AccountGoldQueryDepositedProfilePage(mPage,
								(String) gMsg.elementAt(position));
					}
					break;
				// Index 2 exists only when b or c is true, so the insufficient balance page always
				// gets at least one true flag.
				case 2:
					new AccountQueryInsuffDetailPage(mPage,
							(String) acntList.elementAt(position), b, c); // 餘額不足查詢
					break;
				}

			}
		});

		// Cancel only dismisses the dialog.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
