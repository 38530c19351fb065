/*
 * Runs a gold passbook sell-back form through a chain of downloads, where each response is routed
 * by its tag in onReceiveHtmlSuccess. The chain is business-day check, then GoldRisk, then an
 * agreement dialog, then the account list, which finally builds the form. The user picks a
 * passbook account and a partial or full sale, and enters whole grams. The estimated amount comes
 * from the account's balance and unit price. On "下一步" the rows are copied into a GoldBuy request,
 * and the page pushes itself onto Configuration.DEFAULT_PAGE_STACK before opening
 * AccountGoldSellConfirmPage. restoreUI later rebuilds the page from that stacked instance.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountGoldSellPage extends DefaultPage {
	/**
	 * Request handed to AccountGoldSellConfirmPage. chkfun fills these fields and the inherited
	 * m_strInAccount, m_strOutAccount and m_strValue from the same rows.
	 */
	class GoldBuy extends TranDataBase {
		String curcd = "";
		String sellQ = "";		//回售數量
		String mactNo = "";	//轉出帳號
		String refNo = "";		//轉入帳號
	}
	
	/**
	 * View ids for the two sell-mode segment buttons; they are kept apart from the row ids 0 to 5
	 * so onClick can tell them from the form rows.
	 */
	private final static int SELL_PARTIAL = 9998;
	private final static int SELL_ALL = 9999;
	
	/**
	 * Density-scaled row height, computed once when the class loads.
	 */
	private final static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(40);
	
	private String m_strNotice = "注意事項:\n" +
			"1. 牌告參考單價僅供參考，實際買進/回售黃金價格以本行主機交易當時之黃金牌告單價為準。\n" +
			"2. 交易時間限本行營業日上午 9 點至下午 3 點 30 分。\n" +
			"3. 黃金存摺之每筆及每日買進、回售金額為各該當帳戶可用餘額。\n" +
			"4. 每次回售黃金數量不得低於1公克，並應為1公克的整倍數，如全數回售不受低於1公克之限制。";
	
	// 同意視窗
	private AlertDialog m_alertDialogAgreement;	
	// 是否以同意
	private boolean m_bIsAgreementChecked = false;
	// UI
	private ScrollView m_scrollViewMain;
	private TextView tvSellType1;
	private TextView tvSellType2;
	private Button m_btConfirm;
	private Button m_btCancel;
	/**
	 * One view per form row, at the same index as m_arStrTitle and with that index as its view id.
	 * Index 3 is created and used by clearInput, but that row shows tvSellType1/tvSellType2
	 * instead.
	 */
	private TextView[] m_arTvInput = new TextView[6];
	private GoldBuy goldBuy;
	// 查詢黃金存摺帳號電文
	public String[] m_arActNoMsg;
	/**
	 * m_arActNo, m_arAuacNo, m_arAllGoldSell and m_arSell are parallel arrays indexed by position
	 * in the downloaded msgArray.
	 */
	private String[] m_arStrTitle;
	private String[] m_arActNo;
	private String[] m_arAuacNo;
	private String[] m_arAllGoldSell;
	private String[] m_arSell;
	/**
	 * Unit price (SELL) of the account picked in showGoldInAcct; it is multiplied by the quantity
	 * to fill row 5.
	 */
	private String m_Sell;
	/**
	 * AMBAL balance of the picked account; it stays null until an account is chosen, and both
	 * sell-all and quantity entry check for that.
	 */
	private String m_strAllGoldSell;	//賣出的量

	/**
	 * 以先前頁面的畫面還原
	 * 
	 * @param defaultPage
	 */
	private AccountGoldSellPage(DefaultPage defaultPage) {
		super(defaultPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		// The cast requires the stacked page to be an AccountGoldSellPage. Re-adding its scroll
		// view brings back the rows with the values they held when it was pushed.
		temp.addView(((AccountGoldSellPage) defaultPage).m_scrollViewMain);
		// The whole stack is cleared, not just this entry, so no further page can be restored
		// after this one.
		Configuration.DEFAULT_PAGE_STACK.clear();
	}
	
	public AccountGoldSellPage(MainPage dpage) {
		super(dpage);
		// check trading day
		String[] tokens = {Configuration.URL_IS_BUSINESS_DAY, "isBusinessDay"};
		// The form is not built here; it appears only after every step of the download chain has
		// succeeded.
		new DownloadHtmlWithTag().execute(tokens);
	}

	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		// Each response is a JSON object whose "Result" string holds another JSON object. There,
		// rt "0000" means success; otherwise msg is shown and its OK button returns to
		// AccountMenuPage. A parse failure is only printed, and the page stays as it is.
		super.onReceiveHtmlSuccess(strTag, strResult);
		if (strTag.equals("isBusinessDay")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (!resObj.getString("rt").equals("0000")) {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg,
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									AccountMenuPage apPage = new AccountMenuPage(mPage);
								}
							});
				} else {
					// Only reached on a business day; the risk check is asked for with kind=2.
					String[] tokens = {Configuration.GoldRisk + "?kind=" + "2", "GoldRisk"}; 
					new DownloadHtmlWithTag().execute(tokens);
				}
			} catch (Exception e) {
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
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									AccountMenuPage apPage = new AccountMenuPage(mPage);
								}
							});
				} else {
					// The agreement dialog's confirm button starts the next request. goldBuy is
					// created right after, so it exists before any form click can use it.
					showAgreementDialog();
					goldBuy = new GoldBuy();
					// Preset to the only currency code, so chkfun's currency check passes even if
					// the user never opens showCurcd.
					goldBuy.curcd = "00";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (strTag.equals("GoldBuyAccount")) {
			try {
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				if (resObj.getString("rt").equals("0000")) {
					// buildUI
					JSONObject msgObject = resObj.getJSONObject("msg");
					JSONObject titleArray = msgObject.getJSONObject("titleArray");

					// Order matters: title index i becomes form row i, and buildUI and onClick use
					// those fixed indexes.
					m_arStrTitle = new String[] {titleArray.getString("CURCD"), 
							titleArray.getString("ACTNO"),
							titleArray.getString("AUACNO"),
							titleArray.getString("SALEWAY"),
							titleArray.getString("SALEQ"),
							titleArray.getString("SELL")};
					
					JSONArray msgArray = msgObject.getJSONArray("msgArray");
					m_arActNo = new String[msgArray.length()];
					m_arAuacNo = new String[msgArray.length()];
					m_arSell = new String[msgArray.length()];
					m_arAllGoldSell = new String[msgArray.length()];
					m_arActNoMsg = new String[msgArray.length()];
					for (int i = 0; i < msgArray.length(); i++) {
						m_arActNo[i] = msgArray.getJSONObject(i).getString("ACTNO");
						m_arAuacNo[i] = msgArray.getJSONObject(i).getString("AUACNO");
						m_arSell[i] = msgArray.getJSONObject(i).getString("SELL");
						m_arAllGoldSell[i] = msgArray.getJSONObject(i).getString("AMBAL");
						// ACTNO_MSG is optional, so missing entries leave null in m_arActNoMsg.
						if (msgArray.getJSONObject(i).has("ACTNO_MSG")) {
							m_arActNoMsg[i] = msgArray.getJSONObject(i).getString("ACTNO_MSG");
						}
					}
						// Called on each successful account response, which adds another scroll
						// view to the content area.
						buildUI();
				}else {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg,
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									AccountMenuPage apPage = new AccountMenuPage(mPage);
								}
							});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void initUI() {
		super.initUI();
		
		mPage.setMenuTitle("黃金回售");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}
	
	private void buildUI() {
		// 前端
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 
				  0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		
		// init root
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
			
		for (int i = 0; i < m_arStrTitle.length; i++) {
			LinearLayout linearLayoutHori = new LinearLayout(mPage);
			// The quantity row gets no bottom padding.
			if (i!=4) {
				linearLayoutHori.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			}
			linearLayoutHori.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					  ViewGroup.LayoutParams.FILL_PARENT));
			linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
		
			TextView tvTitle = new TextView(mPage);
			tvTitle.setPadding(0, 0, 0, 0);
			tvTitle.setText(m_arStrTitle[i]);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setTextSize(Configuration.mBodySize);
			tvTitle.setHeight(TEXTVIEW_HEIGHT);			//設高度
			linearLayoutHori.addView(tvTitle);
			
			m_arTvInput[i] = new TextView(mPage);
			m_arTvInput[i].setPadding(0, 0, 0, 0);
			m_arTvInput[i].setGravity(Gravity.CENTER_VERTICAL);
			m_arTvInput[i].setTextSize(Configuration.mBodySize);
			m_arTvInput[i].setWidth(mPage.width-100);
			m_arTvInput[i].setTextColor(Color.BLACK);
			// Row index as id lets onClick send taps on rows 0, 1 and 4 to their pickers; rows 2
			// and 5 have listeners but no handling.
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
				// Segment pair starts in partial mode, with the left button drawn checked, which
				// matches the editable quantity row.
				tvSellType1 = new TextView(mPage);
				tvSellType1.setPadding(0, 0, 0, 0);
				tvSellType1.setGravity(android.view.Gravity.CENTER);
				tvSellType1.setTextSize(Configuration.mBodySize);
				tvSellType1.setText("部分回售");
				tvSellType1.setWidth(mPage.width/4);
				tvSellType1.setTextColor(Color.WHITE);
				tvSellType1.setId(SELL_PARTIAL);
				tvSellType1.setOnClickListener(this);
				tvSellType1.setBackgroundResource(R.drawable.segmemtedbuttonleftchecked);
				// Added with explicit quarter-width pixel size and the shared row height.
				linearLayoutHori.addView(tvSellType1, mPage.width/4, TEXTVIEW_HEIGHT);
				
				tvSellType2 = new TextView(mPage);
				tvSellType2.setPadding(0, 0, 0, 0);
				tvSellType2.setGravity(android.view.Gravity.CENTER);
				tvSellType2.setTextSize(Configuration.mBodySize);
				tvSellType2.setText("全部回售");
				tvSellType2.setWidth(mPage.width/4);
				tvSellType2.setTextColor(Color.BLACK);
				tvSellType2.setId(SELL_ALL);
				tvSellType2.setOnClickListener(this);
				tvSellType2.setBackgroundResource(R.drawable.segmemtedbuttonright);
				linearLayoutHori.addView(tvSellType2, mPage.width/4, TEXTVIEW_HEIGHT);
				
			} else if (i == 4) {
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT);
				m_arTvInput[i].setHint("請輸入");
				// The width set here replaces the width-100 value set above for every row.
				m_arTvInput[i].setWidth(mPage.width-250);
				linearLayoutHori.addView(m_arTvInput[i]);

				TextView tv_unit = new TextView(mPage);
				tv_unit.setPadding(0, 0, 0, 0);
				tv_unit.setGravity(Gravity.RIGHT);
				tv_unit.setTextSize(Configuration.mBodySize);
				tv_unit.setHeight(TEXTVIEW_HEIGHT);
				tv_unit.setWidth(mPage.width-200);
				tv_unit.setTextColor(Color.BLACK);
				tv_unit.setText("公克");
				linearLayoutHori.addView(tv_unit);
				
			} else if (i == 5) {
				TextView tv_unit = new TextView(mPage);
				tv_unit.setPadding(0, 0, 0, 0);
				tv_unit.setGravity(Gravity.LEFT);
				tv_unit.setTextSize(Configuration.mBodySize);
				tv_unit.setTextColor(Color.BLACK);
				tv_unit.setText("新臺幣");
				linearLayoutHori.addView(tv_unit);
				// Row 5 shows the computed amount between the "新臺幣" and "元" labels and starts at
				// "0".
				m_arTvInput[5].setGravity(Gravity.RIGHT);
				m_arTvInput[5].setTextSize(Configuration.mBodySize);
				m_arTvInput[5].setText("0");
				m_arTvInput[5].setWidth(Util.multiplyWithDensity(100));
				m_arTvInput[5].setTextColor(Color.BLACK);
				linearLayoutHori.addView(m_arTvInput[5]);
				
				TextView tv_unit2 = new TextView(mPage);
				tv_unit2.setPadding(0, 0, 0, Util.multiplyWithDensity(30));
				tv_unit2.setTextSize(Configuration.mBodySize);
				tv_unit2.setTextColor(Color.BLACK);
				tv_unit2.setText("元");
				linearLayoutHori.addView(tv_unit2);
			} 
			linearLayoutRoot.addView(linearLayoutHori);	
		}
		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(android.view.Gravity.CENTER);
		m_btConfirm = new Button(mPage);
		// Ids come from DefaultPage so onClick can match them against BUTTON_CONFIRM_ID and
		// BUTTON_CANCEL_ID.
		m_btConfirm.setId(BUTTON_CONFIRM_ID);
		m_btConfirm.setText("下一步");
		m_btConfirm.setWidth(mPage.width/4);
		m_btConfirm.setOnClickListener(this);
		linearLayoutHori.addView(m_btConfirm);
		
		TextView tvSpace = new TextView(mPage);
		tvSpace.setWidth(Util.multiplyWithDensity(30));
		linearLayoutHori.addView(tvSpace);
		
		m_btCancel = new Button(mPage);
		m_btCancel.setId(BUTTON_CANCEL_ID);
		m_btCancel.setText("取消");
		m_btCancel.setWidth(mPage.width/4);
		m_btCancel.setOnClickListener(this);
		linearLayoutHori.addView(m_btCancel);
		
		linearLayoutRoot.addView(linearLayoutHori);
		TextView tvNotice = new TextView(mPage);
		tvNotice.setTextSize(Configuration.smallbodySize);
		tvNotice.setText(m_strNotice);
		tvNotice.setTextColor(Color.RED);
		linearLayoutRoot.addView(tvNotice);

		m_scrollViewMain.addView(linearLayoutRoot);
		LinearLayout linearLayoutContent = mPage.getContentUI();
		linearLayoutContent.addView(m_scrollViewMain);
	}
	
	@Override
	public void OnHeadBtnClick(View btn) {
		// Any header id other than the two handled here is ignored.
		int id = btn.getId();
		switch (id) {	
		case 1000003:
			AccountMenuPage apPage = new AccountMenuPage(mPage);
			break;
		case 1000005:
			confirmLogout();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View btn) {
		super.onClick(btn);
		int iViewId = btn.getId();		
		// 下一步
		if (BUTTON_CONFIRM_ID == iViewId) {
			if ( chkfun() ) {
				// String comparison with the account's AMBAL text. With balance "12", an entry of
				// "12" (typed or filled by sell-all) asks for the extra full-sale confirmation,
				// while "5" goes straight on.
				if(m_strAllGoldSell.equals(goldBuy.sellQ))
					showAllSellCheck();
				else {
					// Pushed first so the confirm page can later bring this form back through
					// restoreUI.
					Configuration.DEFAULT_PAGE_STACK.add(this);
					AccountGoldSellConfirmPage agscPage = new AccountGoldSellConfirmPage(mPage, goldBuy);
				}
			}
		// 取消鈕事件
		} else if (BUTTON_CANCEL_ID == iViewId) {
			AccountMenuPage apPage = new AccountMenuPage(mPage);
		}
		else if (iViewId == 0) {
			showCurcd();
		} else if (1 == iViewId) {
			showGoldInAcct();
		} else if (4 == iViewId) {
			showInputMoney();
		} else if( SELL_PARTIAL == iViewId){
			tvSellType1.setBackgroundResource(R.drawable.segmemtedbuttonleftchecked); 
			tvSellType1.setTextColor(Color.WHITE);
			tvSellType2.setBackgroundResource(R.drawable.segmemtedbuttonright);
			tvSellType2.setTextColor(Color.BLACK);
			// Switching back to partial clears quantity and amount and makes row 4 editable again.
			m_arTvInput[4].setText("");
			m_arTvInput[4].setEnabled(true);
			m_arTvInput[5].setText("");
		}else if( SELL_ALL == iViewId){
			// m_strAllGoldSell is set only by picking an account, so full sale cannot be chosen
			// before that.
			if(m_strAllGoldSell==null || m_strAllGoldSell.equals("")){
				Util.showMsgConfirm(mPage, "請先選擇黃金存摺帳號");
			}else{
				tvSellType1.setBackgroundResource(R.drawable.segmemtedbuttonleft); 
				tvSellType1.setTextColor(Color.BLACK);
				tvSellType2.setBackgroundResource(R.drawable.segmemtedbuttonrightchecked);
				tvSellType2.setTextColor(Color.WHITE);
				m_arTvInput[4].setText(m_strAllGoldSell);
				m_arTvInput[4].setEnabled(false);				
				// Amount is balance times unit price, truncated for code "00". For example, 3.5 g
				// at 1500.7 gives 5252.45, which row 5 shows as "5252".
				double cal_Sell = Double.valueOf(m_strAllGoldSell)*Double.valueOf(m_Sell);				
				if ("00".equals(goldBuy.curcd)) {
					int iCal_Sell = (int) cal_Sell;
					m_arTvInput[5].setText(String.valueOf(iCal_Sell));
				}else{
					m_arTvInput[5].setText(String.valueOf(cal_Sell));
				}	
			}
		} 
	}
	
	private Boolean chkfun(){
		
		// refNo takes row 1, the picked passbook account, and mactNo takes row 2, that account's
		// AUACNO. Checks run in order and only the first empty field is reported.
		goldBuy.refNo = m_arTvInput[1].getText().toString();
		goldBuy.m_strInAccount = m_arTvInput[1].getText().toString();
		goldBuy.mactNo = m_arTvInput[2].getText().toString();
		goldBuy.m_strOutAccount = m_arTvInput[2].getText().toString();
		goldBuy.sellQ = m_arTvInput[4].getText().toString();
		goldBuy.m_strValue = m_arTvInput[4].getText().toString();
		
		if ("".equals(goldBuy.curcd)) {
			Util.showMsgConfirm(mPage, "請選擇幣別");
			return false;
		} else if ("".equals(goldBuy.refNo)) {
			Util.showMsgConfirm(mPage, "請選擇黃金存摺帳號");			
			return false;
		} else if ("".equals(goldBuy.mactNo)) {
			// Row 2 is empty when the picked account's AUACNO is empty.
			Util.showMsgConfirm(mPage, "此黃金存摺帳號沒有轉入帳號");			
			return false;
		} else if ("".equals(goldBuy.sellQ)) {
			Util.showMsgConfirm(mPage, "請輸入回售數量");			
			return false;
		}
		return true;
	}
	
	/**
	 * 清下面的TextView
	 */
	private void clearInput(int index) {
		// Clears rows from index to 5. Row 3 is not cleared: instead the segments go back to
		// partial and row 4 is enabled again. clearInput(3) thus resets the mode and empties rows
		// 4 and 5, while clearInput(1) also empties rows 1 and 2.
		for (int i = index; i < m_arTvInput.length; i++) {
			if (3 == i) {
				m_arTvInput[i].setHint("請選擇");		
				m_arTvInput[4].setEnabled(true);
				tvSellType1.setBackgroundResource(R.drawable.segmemtedbuttonleftchecked); 
				tvSellType1.setTextColor(Color.WHITE);
				tvSellType2.setBackgroundResource(R.drawable.segmemtedbuttonright);
				tvSellType2.setTextColor(Color.BLACK);
			} else {
				m_arTvInput[i].setText("");					
			}
		}
	}
	
	/*
	 * 選擇幣別
	 * */
	private void showCurcd() {
		// One currency only; the list position maps each label to its code in ar_iCurcd.
		final String[] m_arCurcd = new String[] {"新臺幣"};
		final String[] ar_iCurcd = new String[] {"00"};
		final CharSequence[] items = (CharSequence[]) m_arCurcd;
		final CharSequence[] items2 = (CharSequence[]) ar_iCurcd;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇幣別");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				m_arTvInput[0].setText(items[item]);
				goldBuy.curcd = (String) items2[item];
				// Changing currency wipes account, quantity and amount, since these were chosen
				// under the old code.
				clearInput(1);
			}
		});		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 選擇黃金存摺帳號
	 */
	private void showGoldInAcct() {			
		// The list shows ACTNO values; it is filled only after the account download.
		final CharSequence[] items = (CharSequence[]) m_arActNo;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇黃金存摺帳號");
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				
				// Row 2, the balance and the price change even when a message is shown. Row 1 is
				// filled only when the account has no message, and emptied otherwise.
				m_arTvInput[2].setText(m_arAuacNo[item]);
				
				m_strAllGoldSell = m_arAllGoldSell[item];
				m_Sell = m_arSell[item];
				// Quantity and amount belonged to the previous account, so they are reset along
				// with the sell mode.
				clearInput(3);
				// An account with a message still sets row 2, the balance and the price, but row 1
				// stays empty, so chkfun stops with "請選擇黃金存摺帳號".
				if (m_arActNoMsg[item] != null) {
					m_arTvInput[1].setText("");
					Util.showMsgConfirm(mPage, m_arActNoMsg[item],
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else {
					m_arTvInput[1].setText(items[item]);
				}
				
			}
		});		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 輸入回售數量
	 */
	private void showInputMoney() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入回售數量");
		
		InputFilter[] digitsFilters = new InputFilter[1];
		// Unsigned digits with an optional decimal point.
		digitsFilters[0] = new DigitsKeyListener(false, true);
		final EditText etMoney = new EditText(mPage);
		etMoney.setSingleLine();
		etMoney.setFilters(digitsFilters);	// 限制只能輸入數字和.
		etMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
		etMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				// 去掉結尾的小數點
				String temp = edt.toString();
	            int posDot = temp.indexOf(".");
	            if (posDot >= 0) {
	                if(temp.substring(posDot).equals(".")){
	                	edt.delete(posDot, posDot+1);
	                }
	            }
			}
		});
		etMoney.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(etMoney);
		
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// An empty entry, or one with a decimal point, closes the dialog and leaves the rows
				// unchanged.
				if (etMoney.getText().length() == 0 || etMoney.getText().toString().contains(".")) {
					return;
				}
				if (m_strAllGoldSell == null || m_strAllGoldSell.equals("")) {
					Util.showMsgConfirm(mPage, "請先選擇黃金存摺帳號");
					return;
				}
				// Whole grams are compared with the decimal balance. With balance "10.5", an entry
				// of 11 is refused and 10 is accepted.
				if(Integer.valueOf(etMoney.getText().toString()) > Double.valueOf(m_strAllGoldSell))
					Util.showMsgConfirm(mPage, "回售數量大於剩餘數量"+m_strAllGoldSell+"公克");
				else if (Integer.valueOf(etMoney.getText().toString()) < 1)
					Util.showMsgConfirm(mPage, "每次回售黃金數量不得低於1公克");
				else{
					// For example, 10 g at unit price 1500.7 gives 15007.0, shown as "15007" for
					// code "00".
					double cal_Sell = Integer.valueOf(etMoney.getText().toString())*Double.valueOf(m_Sell);					
					m_arTvInput[4].setText(etMoney.getText().toString());
					if ("00".equals(goldBuy.curcd)) {
						int iCal_Sell = (int) cal_Sell;
						m_arTvInput[5].setText(String.valueOf(iCal_Sell));
					}else{
						m_arTvInput[5].setText(String.valueOf(cal_Sell));
					}	
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes the soft keyboard the EditText opened, because the dialog is going away.
				InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 確認全數賣出
	 */
	private void showAllSellCheck() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("您確認全數賣出黃金嗎？");
		
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Same push-then-open order as the direct path in onClick, so restoreUI can find
				// this page; the negative button just leaves the form as it is.
				Configuration.DEFAULT_PAGE_STACK.add(AccountGoldSellPage.this);	
				AccountGoldSellConfirmPage agscPage = new AccountGoldSellConfirmPage(mPage, goldBuy);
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
	
	/*
	 * 同意書 show dialog
	 */
	private void showAgreementDialog() {
		// Each showing starts unchecked, whatever was toggled before.
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_GOLD_AGREEMENT);
		wv.setWebViewClient(new WebViewClient() {

			// One progress dialog per WebView client, shown on page start and dismissed on finish.
			ProgressDialog progressDialog = new ProgressDialog(mPage);

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 開始訊息
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
			}

			// 點選同意書內的連結即切換是否同意
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link tap flips agreement, so two taps leave it unchecked again. Returning
				// true keeps the WebView on the agreement page.
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}
		});
		
		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(android.view.Gravity.CENTER);
		int padding = 20;
		linearLayoutHori.setPadding(padding, 0, padding, 0);
		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(padding, 0, padding, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a checked agreement closes the dialog and requests the account list for
				// kind 2 and currency "00".
				if (m_bIsAgreementChecked) {
					if (m_alertDialogAgreement != null) {
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					String[] strTokens = {Configuration.GoldBuyAccount + "kind=" + "2" + "&curcd=" + "00", "GoldBuyAccount"};
					new DownloadHtmlWithTag().execute(strTokens);
				} else {
					Util.showMsgConfirm(mPage, "請勾選確認網路銀行買進黃金約定條款!");
				}
			}
		});
		
		Button cancelBut = new Button(mPage);	
		cancelBut.setPadding(padding, 0, padding, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_alertDialogAgreement != null) {
					m_alertDialogAgreement.dismiss();
					m_alertDialogAgreement.hide();
					// m_alertDialogAgreement is assigned before the dialog is shown, so this
					// branch runs on every cancel tap.
					new AccountMenuPage(mPage);
				}
			}
		});
		
		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);
		// Buttons sit above the WebView so they stay reachable however long the agreement is.
		linearLayoutTemp.addView(linearLayoutHori);
		linearLayoutTemp.addView(wv);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);
		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}
	
	/**
	 * 從換頁的Stack取出時還原畫面
	 */
	@Override
	protected void restoreUI(DefaultPage defAcctPage) {
		String TAG = "AccountGoldBuyPage";
		Log.v(TAG, "restoreUI");
		
		if(Configuration.DEFAULT_PAGE_STACK.size() > 0){
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:"+Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:"+Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}
		
		// The new instance takes over defAcctPage's scroll view and then clears the page stack.
		AccountGoldSellPage agspPage = new AccountGoldSellPage(defAcctPage);
				
	}
}
