/*
 * Runs a lump-sum fund purchase page. Construction starts a chain of server calls: a business-day
 * check, then a fund risk check, then an agreement web page whose acceptance builds the five-row
 * form. The rows are filled in order: business type and company, fund, currency, amount, and trade
 * date. Each server call goes through DownloadHtmlWithTag with a string tag, and
 * onReceiveHtmlSuccess dispatches on that tag. Choices are kept in m_fundInvestData and in fields
 * shared by the dialogs, and clearSel resets later rows when an earlier one changes. Confirm
 * validates the form, runs the agreement and channel dialogs, then asks for the fee; on success
 * the page pushes itself on DEFAULT_PAGE_STACK and opens the confirm page.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.AutoSearchListDialogBuilder;
import com.weltero.android.ui.OnAutoSearchListDialogClickListener;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundInvestData;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFundLumpSumInvestApplyPage extends DefaultPage implements View.OnClickListener 
{
	/**
	 * Row titles. Index i matches m_arTvInput[i] and that view's id, and showDialog drops the last
	 * character of a title to build a dialog title.
	 */
	private String[] m_arStrTitle = { "基金公司：", "投資標的：", "投資幣別：", "信託金額：", "交易日期：" };
	/**
	 * Holds every choice made on the form and is passed to the confirm page. bIsDataValid and
	 * showDialog call length() on its string fields without null checks.
	 */
	private FundInvestData m_fundInvestData = new FundInvestData();
	/**
	 * Value cells of the five rows. Each cell's view id equals its index, which is how onClick
	 * tells the rows apart.
	 */
	private TextView[] m_arTvInput = new TextView[5];
	private Button m_btConfirm;
	private Button m_btCancel;
	private ScrollView m_scrollViewMain;
	/**
	 * Computed once when the class loads, from a 55 density-independent height.
	 */
	private static final int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(55);
	/**
	 * This vector and m_vecFundCompnayListObject are parallel: entry i of the text list describes
	 * JSON entry i. A picked text is mapped back to its index by string equality.
	 */
	private Vector<String> m_vecFundCompnayListString;
	private Vector<JSONObject> m_vecFundCompnayListObject;
	/**
	 * Parallel to m_vecFundListObject, in the same way as the company vectors.
	 */
	private Vector<String> m_vecFundListString;
	private Vector<JSONObject> m_vecFundListObject;
	/**
	 * Currency entries of the chosen fund. It stays null until a fund is picked, and showDialog(2)
	 * reads null as "no fund chosen yet".
	 */
	private Vector<JSONObject> m_vecCurrencyObject;
	/**
	 * Trade date taken from the VDATE of the fund list response. Row 4 shows it once a fund is
	 * picked.
	 */
	private String m_strDate;
	/**
	 * Minimum amount and increment from the fundAmtCheck response. null or "" means no limit is
	 * enforced by bIsDataValid.
	 */
	private String m_strMinAmt;
	private String m_strAddAmt;
	/**
	 * Written by bIsDataValid just before it returns false, then shown by onClick.
	 */
	private String m_strAlertMsg;
	/**
	 * Per-dialog arrays that showDialog rebuilds on every call. m_arStrValue holds the shown
	 * items, m_arStrTempData1 their codes, and m_arStrTempData2 the currency names.
	 */
	private String[] m_arStrValue;
	private String m_strCurrName;
	private String[] m_arStrTempData1;
	private String[] m_arStrTempData2;
	/**
	 * Flipped by link clicks inside either agreement web page. Both dialogs reset it to false when
	 * they open.
	 */
	private boolean m_bIsAgreementChecked = false;
	/**
	 * Shared by both agreement dialogs, which are never open at the same time in this flow.
	 */
	private AlertDialog m_alertDialogAgreement;
	private AlertDialog m_alertDialogFundCompanyList;
	private AlertDialog m_alertDialogFundList;
	/**
	 * Kept so that the channel dialog can be shown again after the "no choice" warning.
	 */
	private AlertDialog m_alertPassageway;
	/**
	 * Runs when a dialog is dismissed with the back key, so the confirm button does not stay
	 * disabled.
	 */
	private DialogInterface.OnCancelListener m_cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog)
		{
			m_btConfirm.setClickable(true);
		}
	};
	
	//restore
	private AccountFundLumpSumInvestApplyPage(DefaultPage defaultPage)
	{
		// Restore path: a new instance adopts the previous page's mPage.
		super(defaultPage.mPage);		
		LinearLayout temp = mPage.getContentUI();
		// The cast requires defaultPage to be this class. The reattached views keep their
		// listeners, which belong to the earlier instance, so that instance's fields still hold
		// the form state.
		temp.addView(((AccountFundLumpSumInvestApplyPage)defaultPage).m_scrollViewMain);
		// The stack only carried this page across the confirm page, so it is emptied once the page
		// is restored.
		Configuration.DEFAULT_PAGE_STACK.clear();
	}
	
	public AccountFundLumpSumInvestApplyPage(MainPage mPage)
	{
		// A fresh page shows no form yet. buildUI runs only after the business-day check, the risk
		// check and the agreement dialog all succeed.
		super(mPage);
		// Each token pair is a URL and a tag, and the tag selects the branch in
		// onReceiveHtmlSuccess.
		String[] tokens = {(Configuration.URL_IS_BUSINESS_DAY + "ccd=fund"), "isBusinessDay"};
		new DownloadHtmlWithTag().execute(tokens);
	}

	public void initUI()
	{
		// Sets the header title and buttons and routes header clicks to OnHeadBtnClick.
		super.initUI();

		mPage.setMenuTitle("基金申購");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		this.setOnHeadBtnClickListener(this);
	}
	
	/**
	 * Builds the title/value rows with white dividers, then the confirm and cancel buttons, and
	 * attaches everything to the page content. It is called only from the risk agreement's confirm
	 * button.
	 */
	private void buildUI()
	{
		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
			
		for(int i=0; i< m_arStrTitle.length; i++)
		{
			LinearLayout linearLayoutHori = new LinearLayout(mPage);
			linearLayoutHori.setPadding(0, 0, 0, Util.multiplyWithDensity(5));
			linearLayoutHori.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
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
			m_arTvInput[i].setGravity(Gravity.CENTER_VERTICAL);
			m_arTvInput[i].setTextSize(Configuration.mBodySize);
			m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT);
			// Subtracts 100 raw pixels from the page width to leave room for the title, with no
			// density scaling.
			m_arTvInput[i].setWidth(mPage.width-100);
			m_arTvInput[i].setTextColor(Color.GRAY);
			// Ids 0 to 4. onClick checks BUTTON_CONFIRM_ID and BUTTON_CANCEL_ID before these
			// values, so a shared value would be treated as a button.
			m_arTvInput[i].setId(i);
			m_arTvInput[i].setOnClickListener(this);					
			// Rows 0, 1 and 2 show the "choose" placeholder and row 3 the "enter" placeholder, all
			// in gray. Row 4 shows m_strDate in black.
			if( i == 1)
			{
				m_arTvInput[i].setText("請選擇");
			}
			else if( i == 3 )
			{
				m_arTvInput[i].setText("請輸入");
			}
			else if( i == 4 )
			{
				m_arTvInput[i].setText(m_strDate);
				m_arTvInput[i].setTextColor(Color.BLACK);
			}
			else
			{
				m_arTvInput[i].setText("請選擇");
			}
			
			linearLayoutHori.addView(m_arTvInput[i]);
			linearLayoutRoot.addView(linearLayoutHori);		
			
			TextView tvDivide = new TextView(mPage);
			tvDivide.setBackgroundColor(Color.WHITE);
			tvDivide.setPadding(0, 0, 0, 0);
			tvDivide.setHeight(Util.multiplyWithDensity(2));
			// Divider: 2dp high, 50 pixels narrower than the page.
			linearLayoutRoot.addView(tvDivide, mPage.width-50,Util.multiplyWithDensity(2));
		}
		
		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		
		m_btConfirm = new Button(mPage);
		m_btConfirm.setId(BUTTON_CONFIRM_ID);
		m_btConfirm.setText("下一步");
		// Each button is a quarter of the page width, with a 30dp spacer between them.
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
		
		m_scrollViewMain.addView(linearLayoutRoot);
		
		LinearLayout linearLayoutContent = mPage.getContentUI();
		linearLayoutContent.addView(m_scrollViewMain);
	}
	
	/**
	 * Logs the size of DEFAULT_PAGE_STACK and the class of its first entry. The UI itself is
	 * rebuilt by the private restore constructor.
	 */
	protected void restoreUI(DefaultPage defaultPage)
	{
		Log.v("AccountFundLumpSumInvestPage", "restoreUI");
		if(Configuration.DEFAULT_PAGE_STACK.size()>0)
		{
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:"+Configuration.DEFAULT_PAGE_STACK.size());
			Log.d("Configurtion", "Class name:"+Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());
		}
		new AccountFundLumpSumInvestApplyPage(defaultPage);
	}
	
	public void OnHeadBtnClick(View btn)
	{
		// Only these two fixed header ids are handled: one returns to the account menu and the
		// other asks for logout. Any other id is ignored.
		switch(btn.getId())
		{
		case 1000003:
			backToAccountMenu();
			break;
		case 1000005:
			confirmLogout();
			break;
		}
	}
	
	public void onClick(View btn)
	{
		// super.onClick runs first for every click, including header and row clicks.
		super.onClick(btn);
		final int iViewId = btn.getId();
		
		if(BUTTON_CONFIRM_ID == iViewId)
		{			
			// On success the agreement dialog opens. On failure m_strAlertMsg names the first
			// field that is missing or wrong.
			if(bIsDataValid())
			{
				showAgreementDialog();
			}
			else
			{
				Util.showMsgConfirm(mPage, m_strAlertMsg);		
			}
			
		}
		else if(BUTTON_CANCEL_ID == iViewId)
		{
			backToAccountMenu();
		}
		else if(1 == iViewId)
		{
			// Rows 0 to 3 all go to showDialog, which branches on the row index. Row 4 is
			// display-only.
			showDialog(iViewId, iViewId);
		}
		else if(4 == iViewId)
		{
			// The trade date is not editable
		}
		else
		{
			showDialog(iViewId, iViewId);
		}
	}

	protected void onReceiveHtmlSuccess(String strTag, String strResult)
	{
		// Dispatches each response by tag. The order of a normal run is isBusinessDay,
		// fundRiskChk, then fundCompanyList, fundList, fundAmtCheck and finally fundOdFee as the
		// user acts. Parse errors are only printed, so a malformed reply changes nothing on
		// screen.
		super.onReceiveHtmlSuccess(strTag, strResult);
		//Check Business
		if(strTag.equals("isBusinessDay"))
		{
			try
			{				
				JSONObject jObj = new JSONObject(strResult);		
				// The Result field holds JSON text, not an object, so it is parsed a second time.
				JSONObject resObj = new JSONObject(jObj.getString("Result"));					
				
				// Any rt other than "0000" shows the server's msg, and dismissing it opens the
				// account menu instead of this form.
				if(false == resObj.getString("rt").equals("0000"))
				{
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {
	    	 				public void onClick(DialogInterface dialog, int item) {    	 					
	    	 					dialog.dismiss();
	    	 					new AccountMenuPage(mPage);
	    	 				}	    	 				
	    	 			});
				}
				else
				{
					// A business day passed, so the risk check comes next under its own tag.
					String[] tokens = {Configuration.URL_FUND_RISK_CHK, "fundRiskChk"};
					new DefaultPage.DownloadHtmlWithTag().execute(tokens);
				}				
			}
			catch (Exception e)
			{
				e.printStackTrace();				
			}
		}
		//Fund Risk Check
		else if(strTag.equals("fundRiskChk"))
		{
			try 
			{					
				JSONObject jObj = new JSONObject(strResult);		
				JSONObject resObj = new JSONObject(jObj.getString("Result"));			
				
				if(false == resObj.getString("rt").equals("0000"))
				{
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {
	    	 				public void onClick(DialogInterface dialog, int item) {    	 					
	    	 					dialog.dismiss();
	    	 					new AccountMenuPage(mPage);
	    	 				}	    	 				
	    	 			});
				}
				else
				{
					// Risk check passed. The agreement dialog's confirm button is what finally
					// builds the form.
					showISCAgreementDialog();				
				}				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}			
		else if(strTag.equals("fundCompanyList"))
		{			
			// Both vectors are replaced before parsing, so a failed reply leaves them empty and
			// shows no dialog.
			m_vecFundCompnayListString = new Vector<String>();
			m_vecFundCompnayListObject = new Vector<JSONObject>();
			try 
			{					
				JSONObject jObj = new JSONObject(strResult);		
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				if(resObj.getString("rt").equals("0000"))
				{						
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");				
						            
		            for(int i=0; i< jsonObjMsgArray.length(); i++)
		            {
		                // Each entry is the trimmed code, a space and the trimmed name. For
		                // example, " A1 " and "Alpha" become "A1 Alpha".
		                m_vecFundCompnayListString.add(((JSONObject) jsonObjMsgArray.get(i)).getString("FUND_CODE").trim() + " "+ ((JSONObject) jsonObjMsgArray.get(i)).getString("ZH_NAME").trim());
		                m_vecFundCompnayListObject.add((JSONObject) jsonObjMsgArray.get(i));		            	
		            }
		            
		            showFundCompanyList();
		            return;
				}								
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
			
		}
		else if(strTag.equals("fundList"))
		{	
			m_vecFundListObject = new Vector<JSONObject>();
			m_vecFundListString = new Vector<String>();
			try 
			{					
				JSONObject jObj = new JSONObject(strResult);		
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				if(resObj.getString("rt").equals("0000"))
				{						
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
					// VDATE goes through Util.parseVENDate and is later shown in row 4 when a fund
					// is picked.
					m_strDate = Util.parseVENDate(resObj.getJSONObject("msg").getString("VDATE"));
					for(int i=0; i< jsonObjMsgArray.length(); i++)
		            {
						String strOriginCurId = "";
						JSONArray jsonArrayCurr = ((JSONObject) jsonObjMsgArray.get(i)).getJSONArray("CURRENCY");
						// Finds the first currency entry whose CURID is "1" and takes its
						// CURRENCYID. If there is none, the id stays "" and the list text ends
						// with a trailing space.
						for(int j=0; j< jsonArrayCurr.length(); j++)
						{
							if(((JSONObject)jsonArrayCurr.get(j)).getString("CURID").trim().equals("1"))
							{
								strOriginCurId = ((JSONObject)jsonArrayCurr.get(j)).getString("CURRENCYID").trim();
								break;
							}
						}
						
		                m_vecFundListString.add(((JSONObject) jsonObjMsgArray.get(i)).getString("FUND_CODE").trim() + " "+ ((JSONObject) jsonObjMsgArray.get(i)).getString("FUND_NAME").trim() + " "+ strOriginCurId);
		                m_vecFundListObject.add((JSONObject) jsonObjMsgArray.get(i));		            	
		            }

		            showFundList();	
		            return;		            
				}															
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
			
		}
		else if(strTag.equals("fundAmtCheck"))
		{
			// Set to null first, so a failed or non-0000 reply leaves the amount unchecked in
			// bIsDataValid.
			m_strMinAmt = null;
			try 
			{					
				JSONObject jObj = new JSONObject(strResult);		
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				if(resObj.getString("rt").equals("0000"))
				{						
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
					m_strMinAmt = "";
					m_strAddAmt = "";
					// If there are several entries, the last one's values win. An empty array
					// leaves both fields "", which also means no limit.
					for(int i=0; i< jsonObjMsgArray.length(); i++)
		            {
						m_strMinAmt = ((JSONObject)jsonObjMsgArray.get(i)).getString("MINAMOUNT");
						m_strAddAmt = ((JSONObject)jsonObjMsgArray.get(i)).getString("ADDRANGEAMOUNT");		            
		            }
					
					Log.d("fundAmtCheck", "Min Amt:" + m_strMinAmt + ", Add Amt:" + m_strAddAmt);
		            return;		            
				}															
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
			
		}
		else if(strTag.equals("fundOdFee"))
		{
			// Re-enabled for any reply, before parsing, because showAgreementDialog disabled it.
			m_btConfirm.setClickable(true);
			try 
			{					
				JSONObject jObj = new JSONObject(strResult);		
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				if(false == resObj.getString("rt").equals("0000"))
				{
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg);							
				}
				else
				{					
					// The page is pushed so that restoreUI can reattach this form on return. The
					// raw response text is passed to the confirm page.
					Configuration.DEFAULT_PAGE_STACK.add(this);
					new AccountFundLumpSumInvestConfirmPage(mPage,m_fundInvestData, strResult);
				}															
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
			
		}
	}
	
	protected void onReceiveHtmlFailed(String strTag)
	{
		super.onReceiveHtmlFailed(strTag);
		// Only a failed fee request needs handling here, because it is the only request made while
		// the confirm button is disabled.
		if (strTag.equals("fundOdFee"))
		{
			m_btConfirm.setClickable(true);
		}
	}

	private void showISCAgreementDialog()
	{
		// Starts unchecked each time, so an even number of link clicks in the page leaves the
		// agreement unaccepted.
		m_bIsAgreementChecked = false;
		
		WebView wv = new WebView(mPage);
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_FUND_ISP_AGREEMENT);
		wv.setWebViewClient(new WebViewClient() {
			// One progress dialog per client. It is shown at each page start and dismissed at page
			// finish.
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
				// Each link click in the page toggles the agreement check
        		m_bIsAgreementChecked = !m_bIsAgreementChecked;
        		// Returning true keeps the web view on the agreement page instead of following the
        		// link.
        		return true;
            } 			
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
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
			public void onClick(View v)
			{
				if(m_bIsAgreementChecked)
				{
					if(null != m_alertDialogAgreement)
					{
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					
					// Accepting here is the only way the purchase form gets built.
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
		cancelBut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				if(null != m_alertDialogAgreement)
				{
					m_alertDialogAgreement.dismiss();			
					m_alertDialogAgreement.hide();
					// Declining the risk agreement leaves the page for the account menu.
					new AccountMenuPage(mPage);
				}					
			}
		});
		
		linearLayoutHori.addView(confirmBut);
		linearLayoutHori.addView(cancelBut);
		linearLayoutTemp.addView(linearLayoutHori);
		// The buttons sit above the web view in the dialog's vertical layout.
		linearLayoutTemp.addView(wv);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setView(linearLayoutTemp);
		
		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}
	
	private void showDialog(final int iIndex, long lEventId)
	{
		// All three arrays are cleared first, so a branch that returns early or builds no list
		// never shows a stale dialog.
		m_arStrTempData2 = null;
		m_arStrTempData1 = null;
		m_arStrValue = null;
		
		if(iIndex == 0)
		{	
			// Business type uses a fixed list: index 0 maps to code "1" and index 1 to code "2".
			m_arStrValue = new String[2];
			m_arStrTempData1 = new String[2];
	    	m_arStrValue[0] = "國內";
	    	m_arStrValue[1] = "國外";
	    	m_arStrTempData1[0] = "1";
	    	m_arStrTempData1[1] = "2";
		}
		else if (1 == iIndex)
		{
			// m_strFundCode is set only by a company pick, so the fund row requires a company
			// first.
			if(m_fundInvestData.m_strFundCode.length() == 0)
			{
				Util.showMsgConfirm(mPage, "請選擇基金公司");
				return;
			}
			
			// The fund dialog is shown asynchronously by the fundList branch of
			// onReceiveHtmlSuccess.
			String[] strToken = { Configuration.URL_FUND_DATA_LIST + "?funcode=" + m_fundInvestData.m_strFundCode, "fundList" };
			new DownloadHtmlWithTag().execute(strToken);
			return;
		}
		else if (2 == iIndex)
		{
			if(null == m_vecCurrencyObject)
			{
				Util.showMsgConfirm(mPage, "請選擇投資標的");
				return;
			}
			
			// All three arrays share one size. A currency missing a key leaves its slot null,
			// because the exception is only printed.
			m_arStrValue = new String[m_vecCurrencyObject.size()];
			m_arStrTempData1 = new String[m_vecCurrencyObject.size()];
			m_arStrTempData2 = new String[m_vecCurrencyObject.size()];
			
			for(int i=0; i< m_vecCurrencyObject.size(); i++)
	        {
	            try
	            {
	            	JSONObject curr= m_vecCurrencyObject.elementAt(i);
	            	m_arStrValue[i] = curr.getString("CURRENCYID");
	            	m_arStrTempData1[i] = curr.getString("CURRENCYID");
	            	m_arStrTempData2[i] = curr.getString("CURRENCYNAME");
	            }  
	            catch (Exception e) 
	            {  
	                e.printStackTrace();   
	            }
	        }  
		}
		else if (3 == iIndex)
		{
			// The amount row opens only after a currency id is set, either by the currency dialog
			// or by picking a single-currency fund.
			if(m_fundInvestData.m_strFundCurrencyId.length() != 0)
			{				
				showInputMoney(3, 3);				
				return;
			}
			else
			{
				Util.showMsgConfirm(mPage, "請選擇投資幣別");
				return;
			}		
		}
		
		// Set up the Dialog.
		if(null != m_arStrValue)
		{
			CharSequence[] items = m_arStrValue;

			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
			if(iIndex == 0)
			{
				builder.setTitle("請選擇基金類別");
			}
			else
			{
				// The title is the row title minus its trailing colon, appended to the "choose"
				// prefix.
				builder.setTitle("請選擇"+ m_arStrTitle[iIndex].substring(0, m_arStrTitle[iIndex].length()-1));
			}
			
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
					if(iIndex == 0)
					{
						// Row 0's text is not set here; showFundCompanyList sets it once the
						// company reply comes back and a company is picked.
						m_fundInvestData.m_strBizType = m_arStrTempData1[item];
						String[] strToken = {Configuration.URL_FUND_COMPANY_LIST+"?Type="+m_fundInvestData.m_strBizType, "fundCompanyList"};
						new DownloadHtmlWithTag().execute(strToken);
					}
					else if(2 == iIndex)
					{
						m_fundInvestData.m_strFundCurrencyId = m_arStrTempData1[item];
						m_strCurrName = m_arStrTempData2[item];
						m_arTvInput[iIndex].setText(m_arStrValue[item]);
						m_arTvInput[iIndex].setTextColor(Color.BLACK);
						// biztype is "C" when the business type code is "1" and empty otherwise.
						// The reply fills m_strMinAmt and m_strAddAmt.
						String[] strToken = {Configuration.URL_FUND_AMT_CHK+"?curr="+m_fundInvestData.m_strFundCurrencyId+"&biztype="+(m_fundInvestData.m_strBizType.equals("1")?"C":"")+"&taskid=FU03001", "fundAmtCheck"};
						new DownloadHtmlWithTag().execute(strToken);
					}
					
					// Runs after either choice. For row 0 it resets rows 1 to 4; for row 2 it
					// resets only the amount.
					clearSel(iIndex);
					
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * level is the index of the row that changed, and every row after it is reset. Level 0 also
	 * blanks the date and drops the fund's currency list, while level 1 keeps m_vecCurrencyObject
	 * so the currency dialog can still open.
	 */
	private void clearSel(long level)
	{
		if (0 == level)
		{
			m_arTvInput[1].setText("請選擇");
			m_arTvInput[1].setTextColor(Color.GRAY);
			m_fundInvestData.m_strFundCodeDetail = "";

			m_arTvInput[2].setText("請選擇");
			m_arTvInput[2].setTextColor(Color.GRAY);
			m_fundInvestData.m_strFundCurrencyId = "";
			m_vecCurrencyObject = null;
			m_strCurrName = null;
			
			m_arTvInput[3].setText("請輸入");
			m_arTvInput[3].setTextColor(Color.GRAY);
			m_fundInvestData.m_strFundPayAmt = "";
			
			m_arTvInput[4].setText("");	
		}
		else if (1 == level)
		{
			m_arTvInput[2].setText("請選擇");
			m_arTvInput[2].setTextColor(Color.GRAY);
			m_fundInvestData.m_strFundCurrencyId = "";
			m_strCurrName = null;
			
			m_arTvInput[3].setText("請輸入");
			m_arTvInput[3].setTextColor(Color.GRAY);
			m_fundInvestData.m_strFundPayAmt = "";
		}
		else if (2 == level)
		{
			m_arTvInput[3].setText("請輸入");
			m_arTvInput[3].setTextColor(Color.GRAY);
			m_fundInvestData.m_strFundPayAmt = "";
		}
	}
	
	private void showFundCompanyList()
	{
		// The auto-search dialog receives a copy of the list, and the picked text is matched back
		// to the first equal entry.
		ArrayList<String> arStrTemp = new ArrayList<String>(m_vecFundCompnayListString);
		m_alertDialogFundCompanyList = new AutoSearchListDialogBuilder(mPage, "請選擇基金公司", arStrTemp, new OnAutoSearchListDialogClickListener() {
		    @Override
		    public void onListViewItemClick(String strChooseItem) {
		    	int iIndex = -1;
		    	for(int i=0; i < m_vecFundCompnayListString.size(); i++)
		    	{
		    		if(strChooseItem.equals(m_vecFundCompnayListString.get(i)))
		    		{
		    			iIndex = i;
		    			break;
		    		}
		    	}
				
				try {
					// Stores the raw FUND_CODE, while the row shows the trimmed "code name" text.
					m_fundInvestData.m_strFundCode = m_vecFundCompnayListObject.get(iIndex).getString("FUND_CODE");
					m_arTvInput[0].setText(m_vecFundCompnayListString.get(iIndex));
			    	m_arTvInput[0].setTextColor(Color.BLACK);
				} catch (JSONException e) {					
					e.printStackTrace();
				}
		    	
		    	// dismiss is called before hide, the same order the other dialogs here use.
		    	if(null != m_alertDialogFundCompanyList)
		    	{
		    		m_alertDialogFundCompanyList.dismiss();
		    		m_alertDialogFundCompanyList.hide();
		    	}		    	
		    }

			@Override
			public void onCancelClick()
			{
				
			}
		}).create();
		m_alertDialogFundCompanyList.show();
	}
	
	private void showFundList()
	{
		ArrayList<String> arStrTemp = new ArrayList<String>(m_vecFundListString);
		m_alertDialogFundList = new AutoSearchListDialogBuilder(mPage, "請選擇投資標的", arStrTemp, new OnAutoSearchListDialogClickListener() {
		    @Override
		    public void onListViewItemClick(String strChooseItem) {	
		    	int iIndex = -1;
		    	for(int i=0; i < m_vecFundListString.size(); i++)
		    	{
		    		if(strChooseItem.equals(m_vecFundListString.get(i)))
		    		{
		    			iIndex = i;
		    			break;
		    		}
		    	}
				
				try {
					// The fund's own code becomes m_strFundCodeDetail, which the fee query sends
					// as FundId.
					m_fundInvestData.m_strFundCodeDetail = m_vecFundListObject.get(iIndex).getString("FUND_CODE");
					JSONArray jsonArrayCurr = m_vecFundListObject.get(iIndex).getJSONArray("CURRENCY");
					
					m_vecCurrencyObject = new Vector<JSONObject>();
					for(int j=0; j< jsonArrayCurr.length(); j++)
					{
						m_vecCurrencyObject.add((JSONObject)jsonArrayCurr.get(j));
					}
					
					// A single currency is chosen automatically: row 2 stops reacting to clicks
					// and the amount limits are fetched right away. Zero or several currencies
					// take the else branch and reset the currency and amount rows.
					if(1 == m_vecCurrencyObject.size())
					{
						m_fundInvestData.m_strFundCurrencyId = m_vecCurrencyObject.get(0).getString("CURRENCYID");
						m_arTvInput[2].setText(m_vecCurrencyObject.get(0).getString("CURRENCYID"));
				    	m_arTvInput[2].setTextColor(Color.BLACK);
				    	m_arTvInput[2].setClickable(false);				    	
				    	
				    	m_strCurrName = m_vecCurrencyObject.get(0).getString("CURRENCYNAME");				    	
				    	
				    	String[] strToken = {Configuration.URL_FUND_AMT_CHK+"?curr="+m_fundInvestData.m_strFundCurrencyId+"&biztype="+(m_fundInvestData.m_strBizType.equals("1")?"C":"")+"&taskid=FU03001", "fundAmtCheck"};
						new DownloadHtmlWithTag().execute(strToken);	
					}
					else
					{
						m_arTvInput[2].setClickable(true);
						clearSel(1);
					}

			    	m_arTvInput[1].setText(strChooseItem);		    	
			    	m_arTvInput[1].setTextColor(Color.BLACK);
			    	// The date from the last fund list reply is shown once a fund is chosen.
			    	m_arTvInput[4].setText(m_strDate);	
					m_arTvInput[4].setTextColor(Color.BLACK);
			    	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(null != m_alertDialogFundList)
				{
					m_alertDialogFundList.dismiss();
					m_alertDialogFundList.hide();
				}
				
		    }

			@Override
			public void onCancelClick()
			{			
				
			}
		}).create();
		m_alertDialogFundList.show();
	}
	
	private void showInputMoney(final int iIndex, long lEventId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		
		builder.setTitle("請輸入信託金額");
		// DigitsKeyListener(false, true) allows unsigned digits and a decimal point.
		InputFilter[] digitsFilters = new InputFilter[] { new DigitsKeyListener(false, true) };
		final EditText etMoney = new EditText(mPage);
		etMoney.setSingleLine();
		etMoney.setFilters(digitsFilters);		//Only allow digits and a decimal point
		
		// Currency id "16" gets whole-number input, while every other currency gets up to two
		// decimals.
		if("16".equals(m_fundInvestData.m_strFundCurrencyId))	//This currency only allows integers
		{
			etMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
			etMoney.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable edt)
				{
					String temp = edt.toString();
					int posDot = temp.indexOf(".");
					
					// Removes a dot only when it is the last character, so "100." becomes "100".
					if (posDot >= 0 && temp.substring(posDot).equals("."))
					{
						edt.delete(posDot, posDot + 1);
					}					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after)
				{
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count)
				{
					
				}				
			});			
		}
		else
		{
			etMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etMoney.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable edt)
				{
					String temp = edt.toString();
					int posDot = temp.indexOf(".");
					
					// Keep at most two decimal places
					if (posDot > 0)
					{
						if (temp.length() - posDot - 1 > 2)
						{
							edt.delete(posDot + 3, posDot + 4);
						}
					}					
				}				

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after)
				{
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count)
				{
					
				}				
			});			
		}
		
		etMoney.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		builder.setView(etMoney);
		
		 builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
				
					// The row shows the text formatted by Util.addNumberPoint, while the raw text
					// is stored in two fields. No check happens here; bIsDataValid checks the
					// amount on confirm.
					m_arTvInput[iIndex].setText(Util.addNumberPoint(etMoney.getText().toString(), "1"));
					m_arTvInput[iIndex].setTextColor(Color.BLACK);	
					m_fundInvestData.m_strFundPayAmt = etMoney.getText().toString();
					m_fundInvestData.m_strValue = etMoney.getText().toString();
					
					// The keyboard is hidden on both buttons, because it can stay up after the
					// dialog closes.
					InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
				}
			});

			 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					InputMethodManager imm = (InputMethodManager) mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
				}
			});

			final AlertDialog alert = builder.create();
			alert.show();
	}
	
	private boolean bIsDataValid()
	{
		// Checks run in row order, and the first failure sets m_strAlertMsg and stops.
		if(m_fundInvestData.m_strFundCode.length() == 0)
		{
			m_strAlertMsg = "請選擇基金公司";
			return false;
		}
		else if(m_fundInvestData.m_strFundCodeDetail.length() == 0)
		{
			m_strAlertMsg = "請選擇投資標的";
			return false;
		}
		else if(m_fundInvestData.m_strFundCurrencyId.length() == 0)
		{
			m_strAlertMsg = "請選擇投資幣別";
			return false;
		}
		else if(m_fundInvestData.m_strFundPayAmt.length() == 0 || m_fundInvestData.m_strFundPayAmt.equals("."))
		{
			m_strAlertMsg = "請輸入信託金額";
			return false;
		}
		else
		{
			int iMinAmt = 0;
			int iAddAmt = 0;
			
			// "" or "-" from the amount check, or no readable answer (null), means no limits apply.
			// Both stay 0, so the minimum test always passes and the increment test is skipped.
			if(null != m_strMinAmt && !"".equals(m_strMinAmt) && !m_strMinAmt.equals("-"))
			{
				iMinAmt = Integer.parseInt(m_strMinAmt);
				iAddAmt = Integer.parseInt(m_strAddAmt);
			}
			
			// Example: with a minimum of 3000 and an increment of 1000, "2500" fails the minimum.
			// "3500" passes it but gives 3500 % 1000 = 500, so it fails the increment. "4000"
			// passes both.
			if(iMinAmt>Double.parseDouble(m_fundInvestData.m_strFundPayAmt))
			{
				// Business type "1" gets the domestic wording. Every other type gets the foreign
				// wording, which states the amount as an equivalent in m_strCurrName.
				if(m_fundInvestData.m_strBizType.equals("1"))
				{
					m_strAlertMsg = "單筆申購國內基金最低金額不得少於"+m_strCurrName+Util.addNumberPoint(""+iMinAmt, "1")+"\n"+"累增金額"+Util.addNumberPoint(""+iAddAmt, "1");
				}
				else
				{
					m_strAlertMsg = "單筆申購國外基金最低金額不得少於等值"+m_strCurrName+Util.addNumberPoint(""+iMinAmt, "1")+"\n"+"累增金額"+Util.addNumberPoint(""+iAddAmt, "1");
				}				
				return false;
			}
			else if (iAddAmt != 0 && (Double.parseDouble(m_fundInvestData.m_strFundPayAmt))%iAddAmt != 0)
			{
				if(m_fundInvestData.m_strBizType.equals("1"))
				{
					m_strAlertMsg = "單筆申購國內基金累增金額"+Util.addNumberPoint(""+iAddAmt, "1");
				}
				else
				{
					m_strAlertMsg = "單筆申購國外基金累增金額"+Util.addNumberPoint(""+iAddAmt, "1");
				}				
				return false;
			}
		}

		return true;
	}
	
	private void showAgreementDialog()
	{
		// The confirm button stays disabled while the agreement and channel dialogs run. It is
		// re-enabled by the agreement cancel, the "否" answer, the channel cancel, the back key on
		// these dialogs, or any fundOdFee response or failure.
		m_btConfirm.setClickable(false);
		// Acceptance has to be given again each time the dialog opens.
		m_bIsAgreementChecked = false;
		
		WebView wv = new WebView(mPage);
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_FUND_AGREEMENT);
		wv.setWebViewClient(new WebViewClient() {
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
				// Each link click in the page toggles the agreement check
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
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(20, 0, 20, 0);		
		
		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				if(m_bIsAgreementChecked)
				{
					if(null != m_alertDialogAgreement)
					{
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					// Both flags travel to the confirm page inside m_fundInvestData.
					m_fundInvestData.m_strContractFlag = "Y";	
					m_fundInvestData.m_strRiskFlag = "Y";
	                // The two notices are sent on a background thread and their replies are
	                // ignored. The next dialog opens without waiting for them.
	                new Thread()
	                {
	                    @Override
	                    public void run()
	                    {
	                    	Util.getHtml(Configuration.URL_FUND_CONFIRM + "?func=Od&cate=FOP&repl=Y");
	                    	Util.getHtml(Configuration.URL_FUND_CONFIRM + "?func=Od&cate=RISKPV&repl=Y");
	                    }
	                }.start();
					// Moves on to the channel-fee question, which leads to the fee request.
					sendMsg();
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
		cancelBut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				if(null != m_alertDialogAgreement)
				{
					m_btConfirm.setClickable(true);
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
		// The back key goes through m_cancelListener, which re-enables the confirm button.
		m_alertDialogAgreement.setOnCancelListener(m_cancelListener);
		m_alertDialogAgreement.show();	
	}
	
	private void showPassagewayDialog()
	{
		Vector<String> vecTempString = new Vector<String>();
		vecTempString.add("分行臨櫃");
		vecTempString.add("本行網站");
		vecTempString.add("其他");
		
        String[] arStringTemp = new String[vecTempString.size()];
        vecTempString.copyInto(arStringTemp);
		
		CharSequence[] items = arStringTemp;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		
		builder.setTitle("請確認台端取得基金通路報酬內容之管道");
		// No item is preselected, so the checked position is -1 until the user picks one.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				final int iIndex = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
				Log.e("index",""+iIndex);
				// The dialog closes on any button click, so after the warning the stored dialog is
				// shown again to ask once more.
				if(-1 == iIndex)
				{
					Util.showMsgConfirm(mPage, "請選擇台端取得基金通路報酬內容之管道", new DialogInterface.OnClickListener() {
	    	 				public void onClick(DialogInterface dialog, int item) {	  
		    	 				if(null != m_alertPassageway)
		    	 				{
		    	 					m_alertPassageway.show();    	 					
		    	 				}    	 				    	 					    	 				
	    	 				}	    	 				
	    	 			});
				}
				else
				{
					// The note is the 1-based position of the chosen item: the first item sends
					// "1" and the third sends "3".
					final String strNote = (iIndex + 1) + "";
	                new Thread()
	                {
	                    @Override
	                    public void run()
	                    {
	                    	Util.getHtml(Configuration.URL_FUND_CONFIRM + "?func=Od&cate=FCR&repl=Y&note="+strNote);
	                    }
	                }.start();
					dialog.dismiss();
					
					// The fee query sends the fund code, the raw amount and the currency id. The
					// fundOdFee branch opens the confirm page or shows the error.
					String[] strToken = {Configuration.URL_FUND_OD_FEE+"?FundId="+m_fundInvestData.m_strFundCodeDetail+"&Amt="+m_fundInvestData.m_strFundPayAmt+"&CurrencyId="+m_fundInvestData.m_strFundCurrencyId, "fundOdFee"};
					new DownloadHtmlWithTag().execute(strToken);
				}
				
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				m_btConfirm.setClickable(true);
			}
		});

		final AlertDialog alert = builder.create();
		alert.setOnCancelListener(m_cancelListener);
		m_alertPassageway = alert;
		alert.show();		
	}
	
	private void showPassagewayAgreementDialog()
	{
		// Asks whether the fee items are known. Yes leads to the channel choice, while no
		// re-enables the confirm button and shows a notice.
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("");
		builder.setMessage("台端是否已知悉基金通路報酬費率項目內容？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				showPassagewayDialog();
		    	
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				m_btConfirm.setClickable(true);
        	 					
				Util.showMsgConfirm(mPage, "請洽本行營業單位或網路銀行等管道了解基金通路報酬內容後，再進行交易！");
				
			}
		});
		final AlertDialog alert = builder.create();
		alert.setOnCancelListener(m_cancelListener);
		alert.show();	
	}
	
	private void sendMsg()
	{
		// Starting point of the channel-fee questions that come after the agreement is accepted.
		showPassagewayAgreementDialog();	
	}
	
	private void backToAccountMenu()
	{
		// Clearing the stack means no saved form is restored after leaving for the menu.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
