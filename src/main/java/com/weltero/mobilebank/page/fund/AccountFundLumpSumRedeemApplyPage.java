/*
 * Drives a lump-sum fund redemption form through a chain of tagged downloads whose replies all
 * arrive in onReceiveHtmlSuccess. Creation checks that today is a business day, then loads the
 * redeemable holdings and shows a first agreement dialog; the form is built only after that
 * agreement is ticked and confirmed. The user picks a holding, a redemption type and, for a
 * partial redemption, a unit count; each choice is stored in the shared FundRedeemData and
 * mirrored in the row views. Next validates these and runs the short-term check, which may show a
 * short-term notice, then a second agreement whose confirmation requests the sell fee and opens
 * the confirm page. Before leaving, the page pushes itself onto DEFAULT_PAGE_STACK, and restoreUI
 * later rebuilds a page around the saved form view.
 */
package com.weltero.mobilebank.page.fund;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundRedeemData;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFundLumpSumRedeemApplyPage extends DefaultPage implements View.OnClickListener
{
	/**
	 * Row labels. The array index is also the index of the row's value view and that view's id, so
	 * onClick and showDialog pick rows by these numbers (0 holding, 4 redemption type, 5 unit
	 * count). Each label ends in a full-width colon, which showDialog cuts off for dialog titles.
	 */
	private String[] m_arStrTitle = { "選擇贖回標的：", "庫存單位數：", "庫存信託金額：", "參考匯率：", "選擇贖回方式：", "欲贖回單位數：", "入戶帳號：", "交易日期：" };

	/**
	 * Holdings from the fundSellAccount reply, in server order; showDialog builds its list from
	 * this vector, so a list position maps straight back to an entry here.
	 */
	private Vector<org.json.JSONObject> m_vecFundData;
	
	/**
	 * Collects every choice made on this page and is handed whole to the confirm page; its fields
	 * also build the short-term and sell-fee query strings.
	 */
	private FundRedeemData         m_fundRedeemData = new FundRedeemData();

	/**
	 * Display texts for the picker showDialog is about to open. The TempData arrays below run
	 * parallel to it, index for index, and hold the per-item values read back when an item is
	 * picked.
	 */
	private String[]               m_arStrValue;
	private String[]               m_arStrTempData1;
	private String[]               m_arStrTempData2;
	private String[]               m_arStrTempData3;
	private String[]               m_arStrTempData4;
	private String[]               m_arStrTempData5;
	private String[]               m_arStrTempData6;
	private String[]               m_arStrTempData7;
	private ScrollView             m_scrollViewMain;
	private Button                 m_btConfirm;
	private Button                 m_btCancel;
	/**
	 * Shared by the holding and redemption-type pickers; the holding list's item listener
	 * dismisses it directly.
	 */
	private AlertDialog            m_alertDialogField;
	/**
	 * Holds whichever agreement dialog was shown last: first the one from showISCAgreementDialog,
	 * later the one from showAgreementDialog, so each dialog's buttons dismiss their own dialog.
	 */
	private AlertDialog            m_alertDialogAgreement;
	private AlertDialog            m_alertDialogShortTerm;
	/**
	 * Set by bIsDataValid to the message for the first missing field, and shown by onClick when
	 * validation fails.
	 */
	private String                 m_strAlertMsg;
	
	private SimpleDateFormat       m_simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Today's date as yyyy/MM/dd, taken once in the constructor; the date row keeps showing it
	 * even if the page stays open across midnight.
	 */
	private String                 m_strDate;
	
	/**
	 * One value view per label row; the size 8 matches the length of m_arStrTitle.
	 */
	private TextView[]             m_arTvInput = new TextView[8];

	// 高度设置
	private final static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(55);
	
	
	//是否已同意或不同意條款
	private boolean m_bIsAgreementChecked = false;

	/**
	 * Restore path: puts the earlier instance's scroll view into this new page without downloading
	 * anything, so the form reappears as the user left it. It then empties DEFAULT_PAGE_STACK,
	 * which onReceiveHtmlSuccess filled with that instance.
	 */
	private AccountFundLumpSumRedeemApplyPage(DefaultPage defaultPage)
	{
		super(defaultPage.mPage);
		
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountFundLumpSumRedeemApplyPage)defaultPage).m_scrollViewMain);

		Configuration.DEFAULT_PAGE_STACK.clear();
	}

	public AccountFundLumpSumRedeemApplyPage(MainPage mainPage)
	{
		super(mainPage);
		
		m_strDate = m_simpleDateFormat.format(new Date(System.currentTimeMillis()));
		
		// Element 0 is the URL and element 1 the tag that onReceiveHtmlSuccess switches on; every
		// request in this class uses this pair form.
		String []strUrl = { Configuration.URL_IS_BUSINESS_DAY + "ccd=fund", "isBusinessDay"};
		
		//立刻下載網頁
		new DownloadHtmlWithTag().execute(strUrl);
	}
	
	/**
	 * Only logs the saved stack, then hands off to the private constructor, which reuses the form
	 * view of defaultPage.
	 */
	@Override
	protected void restoreUI(DefaultPage defaultPage)
	{
		Log.v("AccountFundLumpSumRedeemApplyPage", "restoreUI");
		if (Configuration.DEFAULT_PAGE_STACK.size() > 0)
		{
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:" + Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:" + Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}
		
		new AccountFundLumpSumRedeemApplyPage(defaultPage);
	}
	
	/**
	 * Dispatch point for all five request tags. Each JSON reply is read as an outer object whose
	 * Result field is itself a JSON string, and rt "0000" is the only code taken as success; any
	 * other code shows the server's msg. Parse errors are caught and only printed, so the page
	 * stays where it was.
	 */
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult)
	{
		super.onReceiveHtmlSuccess(strTag, strResult);
		
		if(strTag.equals("isBusinessDay"))
		{
			try
			{
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");
				
				//發生錯誤
				if (!rt.equals("0000"))
				{
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// A failed business-day check ends the flow: after the message, the
							// user is sent to the account menu.
							new AccountMenuPage(mPage);
						}
					});
				}
				else
				{
					// Only a business day moves on to loading the redeemable holdings.
					String[] strTokens = { Configuration.URL_FUND_SELL_ACCOUNT, "fundSellAccount" };
					new DownloadHtmlWithTag().execute(strTokens);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(strTag.equals("fundSellAccount"))
		{
			//每次初始化
			m_vecFundData = new Vector<org.json.JSONObject>();
			
			// The vector was replaced just above, before parsing, so a failed parse leaves an
			// empty list instead of stale holdings.
			try
			{
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");
				
				if (rt.equals("0000"))
				{
					JSONObject jsonObjMsg = resObj.getJSONObject("msg");
					JSONArray jsonObjMsgArray = jsonObjMsg.getJSONArray("msgArray");
					
					for(int i = 0; i < jsonObjMsgArray.length(); i++)
					{
						// Entries are stored as they arrive; showDialog later reads their Fund,
						// FundName, Actno, Unit, Amt, Rats, Accno and Cur fields.
						m_vecFundData.add((org.json.JSONObject) jsonObjMsgArray.get(i));
					}
					
					//詢問同意書
					showISCAgreementDialog();
				}
				//發生錯誤
				else
				{
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(strTag.equals("fundShortTerm"))
		{
			// Re-enabled as soon as the reply arrives, whatever its outcome, which undoes the
			// disable done in onClick.
			m_btConfirm.setClickable(true);
			
			try
			{
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");
				
				if(rt.equals("0000"))
				{
					JSONObject jsonObjMsg = resObj.getJSONObject("msg");
					JSONArray jsonObjMsgArray = jsonObjMsg.getJSONArray("msgArray");

					// Each element overwrites m_strShortTerm, so the last entry's SRTCOD decides;
					// an empty array leaves the previous value in place.
					for(int i = 0; i < jsonObjMsgArray.length(); i++)
					{
						org.json.JSONObject jsonObj = (org.json.JSONObject) jsonObjMsgArray.get(i);
						m_fundRedeemData.m_strShortTerm = jsonObj.getString("SRTCOD");
					}
					
					// "N" skips the short-term notice and goes straight to the second agreement;
					// any other code first downloads the notice HTML for showShortTermDialog.
					if (m_fundRedeemData.m_strShortTerm.equals("N"))
					{
						showAgreementDialog();
					}
					else
					{
						String[] strToken = { Configuration.URL_FUND_SHORT_TERM_PAGE, "fundShortTermPage" };

						new DownloadHtmlWithTag().execute(strToken);
					}
				}
				else
				{
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(strTag.equals("fundShortTermPage"))
		{
			// The reply body for this tag is raw HTML, not JSON.
			showShortTermDialog(strResult);
		}
		else if(strTag.equals("fundSellFee"))
		{
			m_btConfirm.setClickable(true);
			
			try
			{
				JSONObject jObj = new JSONObject(strResult);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				String rt = resObj.getString("rt");

				if(!rt.equals("0000"))
				{
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg);
				}
				else
				{
					// Pushed before the confirm page opens, so the stack holds this instance and
					// its filled-in form view; the private constructor clears the stack again. The
					// whole fee reply is passed on unparsed.
					Configuration.DEFAULT_PAGE_STACK.add(this);
					new AccountFundLumpSumRedeemComfirmPage(mPage, m_fundRedeemData, strResult);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onReceiveHtmlFailed(String strTag)
	{
		super.onReceiveHtmlFailed(strTag);
		
		// Both tags also re-enable Next on success; doing it here too means a failed short-term
		// download cannot leave the button disabled.
		if (strTag.equals("fundShortTerm") || strTag.equals("fundSellFee"))
		{
			m_btConfirm.setClickable(true);
		}
	}
	
	@Override
	public void initUI()
	{
		super.initUI();
		
		mPage.setMenuTitle("基金贖回");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Builds the form after the first agreement is accepted: one horizontal row per label with a
	 * value view, a thin white divider after each row, then Next and Cancel. Only rows 0 and 4
	 * start tappable. Row 5 becomes tappable when clearSelection sees a partial redemption, and
	 * row 7 shows the fixed date.
	 */
	public void buildUI()
	{
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		
		for (int i = 0; i < m_arStrTitle.length; i++)
		{
			LinearLayout linearLayoutHori = new LinearLayout(mPage);
			linearLayoutHori.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			linearLayoutHori.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView tvTitle = new TextView(mPage);
			tvTitle.setPadding(0, 0, 0, 0);
			tvTitle.setTextSize(Configuration.mBodySize);
			tvTitle.setText(m_arStrTitle[i]);
			tvTitle.setHeight(TEXTVIEW_HEIGHT);
			tvTitle.setTextColor(Color.BLACK);
			linearLayoutHori.addView(tvTitle);

			m_arTvInput[i] = new TextView(mPage);
			m_arTvInput[i].setPadding(0, 0, 0, 0);
			m_arTvInput[i].setTextSize(Configuration.mBodySize);
			m_arTvInput[i].setWidth(mPage.width - 100);

			if (0 == i)
			{
				// Row 0 gets extra height; the text chosen into it has two lines, the fund and
				// then the account.
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT + 30);
			}
			else
			{
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT);
			}
			
			m_arTvInput[i].setGravity(android.view.Gravity.CENTER_VERTICAL);
			// The row index doubles as the view id, so the shared onClick can tell rows apart.
			m_arTvInput[i].setId(i);
			m_arTvInput[i].setOnClickListener(this);
			// Called after setOnClickListener, which makes a view clickable, so a row stays inert
			// unless it is enabled below or by clearSelection.
			m_arTvInput[i].setClickable(false);

			//可選擇
			if (0 == i || 4 == i)
			{
				m_arTvInput[i].setClickable(true);
				m_arTvInput[i].setText("請選擇");
				m_arTvInput[i].setTextColor(Color.GRAY);
			}
			//固定值
			else if (7 == i)
			{
				m_arTvInput[i].setText(m_strDate);
				m_arTvInput[i].setTextColor(Color.BLACK);
			}

			linearLayoutHori.addView(m_arTvInput[i]);
			linearLayoutRoot.addView(linearLayoutHori);

			TextView tvDivide = new TextView(mPage);
			tvDivide.setBackgroundColor(Color.WHITE);
			tvDivide.setPadding(0, 0, 0, 0);
			tvDivide.setHeight(Util.multiplyWithDensity(2));
			linearLayoutRoot.addView(tvDivide, mPage.width - 50, Util.multiplyWithDensity(2));
		}

		LinearLayout linearLayoutButton = new LinearLayout(mPage);
		linearLayoutButton.setGravity(android.view.Gravity.CENTER);
		linearLayoutButton.setPadding(0, Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20));
		
		m_btConfirm = new Button(mPage);
		m_btConfirm.setId(BUTTON_CONFIRM_ID);
		m_btConfirm.setText("下一步");
		m_btConfirm.setWidth(mPage.width / 4);
		m_btConfirm.setOnClickListener(this);
		linearLayoutButton.addView(m_btConfirm);
		linearLayoutRoot.addView(linearLayoutButton);
		
		TextView tvSpace = new TextView(mPage);
		tvSpace.setWidth(Util.multiplyWithDensity(30));
		linearLayoutButton.addView(tvSpace);
		
		m_btCancel = new Button(mPage);
		m_btCancel.setId(BUTTON_CANCEL_ID);
		m_btCancel.setText("取消");
		m_btCancel.setWidth(mPage.width / 4);
		m_btCancel.setOnClickListener(this);
		linearLayoutButton.addView(m_btCancel);
		
		m_scrollViewMain.addView(linearLayoutRoot);

		// Adds the form to the page content; the private constructor reattaches this same scroll
		// view on restore.
		mPage.getContentUI().addView(m_scrollViewMain);
	}
	
	/**
	 * 顯示同意書<br>
	 * 按「確定」且已勾選, 則建立贖回畫面; 按「取消」, 則返回選單畫面
	 */
	private void showISCAgreementDialog()
	{
		// The flag is reset each time, so a tick from an earlier dialog never carries over; link
		// taps in the page then toggle it.
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
	
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);

		wv.loadUrl(Configuration.URL_FUND_ISP_AGREEMENT);
		wv.setWebViewClient(new WebViewClient()
		{
			// One progress dialog per WebView client, shown when a page starts loading and
			// dismissed when it finishes.
			ProgressDialog progressDialog = new ProgressDialog(mPage);
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
			}
			
			// Every link tap flips the flag, not just the tick link, and returning true swallows
			// the navigation; an even number of taps therefore reads as unticked.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// 點擊頁面中的勾選連結即切換同意狀態
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
				
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				progressDialog.dismiss();
			}
		});

		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(android.view.Gravity.CENTER);
		linearLayoutHori.setPadding(20, 0, 20, 0);
		
		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirm goes ahead only with the flag set, and buildUI is reached only from
				// here, so the form does not exist until this agreement is accepted.
				if(m_bIsAgreementChecked)
				{
					if (m_alertDialogAgreement != null)
					{
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					
					buildUI();
				}
				else
				{
					Util.showMsgConfirm(mPage, "請先勾選下方我同意並了解有關風險");
				}
			}
		});
		
		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_alertDialogAgreement != null)
				{
					m_alertDialogAgreement.dismiss();
					m_alertDialogAgreement.hide();
					
					// Declining returns to the account menu, and the form is never built.
					new AccountMenuPage(mPage);
				}
			}
		});
		
		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);
		linearLayoutTemp.addView(linearLayoutHori);
		linearLayoutTemp.addView(wv);
	
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);
		
		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}

	/**
	 * One listener for Next, Cancel and the tappable rows, which are told apart by view id; for
	 * rows the id is the row index.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		int iViewId = v.getId();

		// 重新檢查必填資料
		if (BUTTON_CONFIRM_ID == iViewId)
		{
			if (bIsDataValid())
			{
				// Disabled until the fundShortTerm reply or a download failure re-enables it, so
				// repeated taps cannot queue duplicate checks.
				m_btConfirm.setClickable(false);
				// Commas are stripped from the unit count. For example, a full redemption that
				// copied a holding of 1,234.5 sends unit=1234.5. The ifund and date parameters are
				// sent empty.
				String[] strToken = { Configuration.URL_FUND_SHORT_TERM + "?actno=" + m_fundRedeemData.m_strActno + "&ofund=" + m_fundRedeemData.m_strFund + "&unit=" + m_fundRedeemData.m_strRedeemUnit.replaceAll(",", "") + "&ifund=&date=", "fundShortTerm" };
				
				new DownloadHtmlWithTag().execute(strToken);
			}
			else
			{
				m_btConfirm.setClickable(true);
				Util.showMsgConfirm(mPage, m_strAlertMsg);
			}
		}
		// 取消按钮
		else if (BUTTON_CANCEL_ID == iViewId)
		{
			backToAccountMenu();
		}
		else if (0 == iViewId || 4 == iViewId)
		{
			// iViewId is passed as both index and event id; showDialog's item listeners compare
			// the event id with 0 and 4.
			showDialog(iViewId, iViewId);
		}
		else if (5 == iViewId)
		{
			showInputUnit(iViewId, iViewId);
		}
	}

	/**
	 * 檢查必填欄位
	 * 
	 * @return 資料是否完整
	 */
	private boolean bIsDataValid()
	{
		// Checks the fields in form order and stops at the first empty one, so only that field's
		// message is kept. For example, with a fund chosen but no redemption type, the type
		// message is set and the unit is never checked.
		boolean flag = true;

		if (0 == m_fundRedeemData.m_strFund.length())
		{
			m_strAlertMsg = "請選擇贖回標的";
			flag = false;
		}
		else if (0 == m_fundRedeemData.m_strRedeemType.length())
		{
			m_strAlertMsg = "請選擇贖回方式";
			flag = false;
		}
		else if (0 == m_fundRedeemData.m_strRedeemUnit.length())
		{
			m_strAlertMsg = "請輸入贖回單位數";
			flag = false;
		}

		return flag;
	}
	
	/**
	 * Opens the picker for row 0 (a single-choice list of holdings) or row 4 (全部/部分). All temp
	 * arrays are cleared first, so nothing from the previous picker is left over; if m_arStrValue
	 * is still null afterwards, no dialog is shown.
	 */
	public void showDialog(int iIndex, long lEventId)
	{
		m_arStrTempData7 = null;
		m_arStrTempData6 = null;
		m_arStrTempData5 = null;
		m_arStrTempData4 = null;
		m_arStrTempData3 = null;
		m_arStrTempData2 = null;
		m_arStrTempData1 = null;
		m_arStrValue = null;
		
		// 贖回標的
		if (0 == iIndex)
		{
			// Seven parallel arrays are sized to the holdings, so list position i reads back the
			// values of entry i. A holding that fails to parse keeps nulls at its index, and the
			// loop moves on.
			m_arStrValue = new String[m_vecFundData.size()];

			m_arStrTempData1 = new String[m_vecFundData.size()];
			m_arStrTempData2 = new String[m_vecFundData.size()];
			m_arStrTempData3 = new String[m_vecFundData.size()];
			m_arStrTempData4 = new String[m_vecFundData.size()];
			m_arStrTempData5 = new String[m_vecFundData.size()];
			m_arStrTempData6 = new String[m_vecFundData.size()];
			m_arStrTempData7 = new String[m_vecFundData.size()];

			for (int i = 0; i < m_vecFundData.size(); i++)
			{
				try
				{
					JSONObject fundData = m_vecFundData.elementAt(i);
					
					// Display text is the fund code and name, then the account on a new line.
					m_arStrValue[i] = fundData.getString("Fund") + " " + fundData.getString("FundName") + "\n" + fundData.getString("Actno");

					m_arStrTempData1[i] = fundData.getString("Unit");
					m_arStrTempData2[i] = fundData.getString("Amt");
					m_arStrTempData3[i] = fundData.getString("Rats");
					m_arStrTempData4[i] = fundData.getString("Accno");
					m_arStrTempData5[i] = fundData.getString("Fund");
					m_arStrTempData6[i] = fundData.getString("Actno");
					m_arStrTempData7[i] = fundData.getString("Cur");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// 贖回方式
		else if (4 == iIndex)
		{
			// -1 is treated as no holding chosen yet, so the type cannot be picked before the
			// fund.
			if (-1 == m_fundRedeemData.m_iAccountIndex)
			{
				Util.showMsgConfirm(mPage, "請選擇贖回標的");
				
				return;
			}
			
			m_arStrValue = new String[] { "全部", "部分" };
			// Codes parallel to the labels: 全部 maps to "1" and 部分 to "0"; clearSelection tests for
			// "1".
			m_arStrTempData1 = new String[] { "1", "0" };
		}

		if (null != m_arStrValue)
		{
			CharSequence[] items = m_arStrValue;
			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);

			// title
			if(iIndex == 0 || 4 == iIndex)
			{
				// Cuts the label's trailing colon and prepends 請; for example, 選擇贖回方式： becomes
				// 請選擇贖回方式.
				builder.setTitle("請" + m_arStrTitle[iIndex].substring(0, m_arStrTitle[iIndex].length() - 1));
			}
			else
			{
				builder.setTitle("請選擇" + m_arStrTitle[iIndex].substring(0, m_arStrTitle[iIndex].length() - 1));				

			}
			
			//贖回標的
			if (0 == iIndex)
			{
				final ImageListView listView = new ImageListView(mPage);
				listView.setTexts(m_arStrValue);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setTextSize(Configuration.bodySize);
				listView.setWidth(mPage.width - 30);
				listView.setBackgroundColor(Color.WHITE);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						int iAdapterViewIndex = position;

						// Picking a holding fills rows 1, 2 (currency, then amount), 3 and 6 from
						// the parallel arrays. It also stores the fund, unit, account number, list
						// index and Actno in m_fundRedeemData for later requests.
						if (0L == lEventId)
						{
							m_arTvInput[iIndex].setText(m_arStrValue[iAdapterViewIndex]);
							m_arTvInput[iIndex].setTextColor(Color.BLACK);
							
							//請求基金賣出手續費欄位填入值
							m_fundRedeemData.m_strFund = m_arStrTempData5[iAdapterViewIndex];

							//庫存單位數
							m_arTvInput[1].setText(m_arStrTempData1[iAdapterViewIndex]);
							m_arTvInput[1].setTextColor(Color.BLACK);
							m_fundRedeemData.m_strUnit = m_arStrTempData1[iAdapterViewIndex];

							//庫存信託金額
							m_arTvInput[2].setText(m_arStrTempData7[iAdapterViewIndex] + " " + m_arStrTempData2[iAdapterViewIndex]);
							m_arTvInput[2].setTextColor(Color.BLACK);
							
							//參考匯率
							m_arTvInput[3].setText(m_arStrTempData3[iAdapterViewIndex]);
							m_arTvInput[3].setTextColor(Color.BLACK);
							
							//入戶帳號
							m_arTvInput[6].setText(m_arStrTempData4[iAdapterViewIndex]);
							m_arTvInput[6].setTextColor(Color.BLACK);
							
							//請求基金賣出手續費欄位填入值
							m_fundRedeemData.m_strAccno = m_arStrTempData4[iAdapterViewIndex];
							m_fundRedeemData.m_iAccountIndex = iAdapterViewIndex;
							m_fundRedeemData.m_strActno = m_arStrTempData6[iAdapterViewIndex];
						}

						// m_alertDialogField is assigned after this listener is built but before
						// the dialog is shown, so it refers to this picker by the time an item can
						// be tapped.
						m_alertDialogField.dismiss();

						// Any holding pick, even the same holding again, resets type and unit, so
						// they cannot refer to a previous holding's stock.
						clearSelection(iIndex);
					}
				});

				builder.setView(listView);
			}
			//贖回方式
			else
			{
				// setItems closes the dialog by itself after a pick, so no explicit dismiss is
				// needed here.
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// which 0, 1, 2, ...
						if (4L == lEventId)
						{
							m_arTvInput[iIndex].setText(m_arStrValue[which]);
							m_arTvInput[iIndex].setTextColor(Color.BLACK);
							
							//請求基金賣出手續費欄位填入值
							m_fundRedeemData.m_strRedeemType = m_arStrTempData1[which];
						}

						clearSelection(iIndex);
					}
				});
			}

			// The empty handler still adds a Cancel button; the dialog closes on its own and
			// nothing is changed.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});

			m_alertDialogField = builder.create();
			m_alertDialogField.show();
		}
	}
	
	/**
	 * 選完資料後某些欄位需清空
	 * 
	 * @param iIndex m_arTvInput index
	 */
	private void clearSelection(int iIndex)
	{
		// After a holding pick, type and unit go back to their empty prompts, so bIsDataValid
		// fails until both are chosen again.
		if (0 == iIndex)
		{
			m_arTvInput[4].setText("請選擇");
			m_arTvInput[4].setTextColor(Color.GRAY);
			
			m_fundRedeemData.m_strRedeemType = "";
			
			m_arTvInput[5].setText("");
			m_fundRedeemData.m_strRedeemUnit = "";
		}
		else if (4 == iIndex)
		{
			//"1" -- 全部
			if (m_fundRedeemData.m_strRedeemType.equals("1"))
			{
				// Full redemption copies the held unit count into the shown unit, m_strRedeemUnit
				// and m_strValue, and locks the row. Partial redemption clears the unit and makes
				// row 5 tappable for showInputUnit.
				m_arTvInput[5].setClickable(false);
				m_arTvInput[5].setText(m_fundRedeemData.m_strUnit);
				m_arTvInput[5].setTextColor(Color.BLACK);
				
				m_fundRedeemData.m_strRedeemUnit = m_fundRedeemData.m_strUnit;
				m_fundRedeemData.m_strValue = m_fundRedeemData.m_strUnit;
			}
			else
			{
				m_arTvInput[5].setText("請輸入");
				m_arTvInput[5].setTextColor(Color.GRAY);
				m_arTvInput[5].setClickable(true);
				
				m_fundRedeemData.m_strRedeemUnit = "";
			}
		}
	}

	/**
	 * 跳出輸入贖回單位視窗
	 */
	private void showInputUnit(final int iIndex, final long lEventId)
	{
		// The input accepts unsigned digits with one decimal point through DigitsKeyListener, and
		// the watcher below trims it to four decimals. Confirm copies the text as typed into the
		// row and both unit fields; an empty entry leaves m_strRedeemUnit empty, so bIsDataValid
		// rejects it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入贖回單位");
		
		InputFilter[] digitsFilters = new InputFilter[] { new DigitsKeyListener(false, true) };
		final EditText etUnit = new EditText(mPage);
		etUnit.setSingleLine();
		etUnit.setFilters(digitsFilters);
		etUnit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etUnit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable edt) 
			{
				String temp = edt.toString();
				
				int posDot = temp.indexOf(".");
				
				// 小數最多四位
				if(posDot > 0)
				{
					// Example: "1.234567" has its dot at 1 and six decimals, so the character at 6
					// is deleted, giving "1.23457". That edit runs this watcher again, which
					// deletes once more, giving "1.2345". Typed input grows one character at a
					// time, so there a single pass trims it.
					int iAfterDotLength = temp.length() - posDot - 1;
					
					if(iAfterDotLength > 4)
					{
						edt.delete(posDot + 5, posDot + 6);
					}
				}
			}
		});
		
		etUnit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(etUnit);

		builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				m_arTvInput[iIndex].setText(etUnit.getText().toString());
				m_arTvInput[iIndex].setTextColor(Color.BLACK);

				m_fundRedeemData.m_strRedeemUnit = etUnit.getText().toString();
				m_fundRedeemData.m_strValue = etUnit.getText().toString();
				
				InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etUnit.getWindowToken(), 0);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etUnit.getWindowToken(), 0);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shows the server's short-term notice HTML with confirm and cancel buttons above it. Confirm
	 * moves on to showAgreementDialog. Cancel only closes the dialog and leaves the form as it is,
	 * so Next can be pressed again.
	 */
	private void showShortTermDialog(String strHtmlResult)
	{
		WebView wv = new WebView(mPage);
		
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
	
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient()
		{
			ProgressDialog progressDialog = new ProgressDialog(mPage);
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				progressDialog.setMessage("短線交易訊息載入中");
				progressDialog.show();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Links inside the notice load in the same WebView instead of leaving the app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				progressDialog.dismiss();
			}
		});
		
		// The HTML string comes from the fundShortTermPage reply and is rendered with an empty
		// base URL.
		wv.loadDataWithBaseURL("", strHtmlResult, "text/html", "utf-8", null);

		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(android.view.Gravity.CENTER);
		linearLayoutHori.setPadding(20, 0, 20, 0);
		
		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_alertDialogShortTerm.dismiss();
				
				showAgreementDialog();
			}
		});
		
		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_alertDialogShortTerm.dismiss();
			}
		});
		
		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);
		linearLayoutTemp.addView(linearLayoutHori);
		linearLayoutTemp.addView(wv);
	
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);
		
		m_alertDialogShortTerm = builder.create();
		m_alertDialogShortTerm.show();
	}
	
	/**
	 * Second agreement, shown after the short-term step. Its confirmation is what sends the
	 * sell-fee request; cancel only closes the dialog and leaves the user on the form.
	 */
	private void showAgreementDialog()
	{
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
	
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);

		wv.loadUrl(Configuration.URL_FUND_AGREEMENT);
		wv.setWebViewClient(new WebViewClient()
		{
			ProgressDialog progressDialog = new ProgressDialog(mPage);
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				progressDialog.setMessage("公告訊息載入中");
				progressDialog.show();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// 點擊頁面中的勾選連結即切換同意狀態
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
				
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				progressDialog.dismiss();
			}
		});

		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(android.view.Gravity.CENTER);
		linearLayoutHori.setPadding(20, 0, 20, 0);
		
		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_bIsAgreementChecked)
				{
					if (m_alertDialogAgreement != null)
					{
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}

					//境外基金贖回訊息揭露確認書, 定型化契約書
					m_fundRedeemData.m_strContractFlag = "Y";

					//立刻下載網頁
					{
						//紀錄已確認揭露書註記及契約書註記
						new Thread()
						{
							// Both confirmation records are sent from a plain background thread
							// and their replies are ignored; the fee request below does not wait
							// for them.
							public void run()
							{
								Util.getHtml(Configuration.URL_FUND_CONFIRM + "?func=Od&cate=FOP&repl=Y");

								//紀錄已確認風險預告書註記
								Util.getHtml(Configuration.URL_FUND_CONFIRM + "?func=Od&cate=RISKPV&repl=Y");
							}
						}.start();
					}
					
					m_fundRedeemData.m_strRiskFlag = "Y";
					
					// The fee query sends m_strRedeemUnit as stored and the redemption-type code
					// as biz.
					String[] strToken = { Configuration.URL_FUND_SELL_FEE + "?actno=" + m_fundRedeemData.m_strActno + "&accno=" + m_fundRedeemData.m_strAccno + "&fund=" + m_fundRedeemData.m_strFund + "&biz=" + m_fundRedeemData.m_strRedeemType + "&unit=" + m_fundRedeemData.m_strRedeemUnit, "fundSellFee" };
					
					new DownloadHtmlWithTag().execute(strToken);
				}
				else
				{
					Util.showMsgConfirm(mPage, "請勾選確認已詳閱基金公開說明書選項!");
				}
			}
		});
		
		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_alertDialogAgreement != null)
				{
					m_alertDialogAgreement.dismiss();
					m_alertDialogAgreement.hide();
				}
			}
		});
		
		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);
		linearLayoutTemp.addView(linearLayoutHori);
		linearLayoutTemp.addView(wv);
	
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);
		
		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}
	
	/**
	 * Header button ids are matched as raw numbers: 1000003 goes back to the account menu and
	 * 1000005 asks to confirm logout; any other id is ignored.
	 */
	@Override
	public void OnHeadBtnClick(View btn)
	{
		switch (btn.getId())
		{
			case 1000003:
				backToAccountMenu();
			break;

			case 1000005:
				confirmLogout();
			break;

			default:
			break;
		}
	}
	
	/**
	 * Clears DEFAULT_PAGE_STACK first, so no saved instance of this page is left behind when the
	 * menu opens.
	 */
	private void backToAccountMenu()
	{
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
