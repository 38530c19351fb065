/*
 * Runs a staged server check before listing the systematic investment plans the user can change.
 * The stages are a business-day request, then a risk check, then an agreement dialog, then the
 * list request; each is started by a tagged DownloadHtmlWithTag and answered in
 * onReceiveHtmlSuccess by its tag. Any reply whose rt is not "0000" shows the server message and
 * returns to AccountMenuPage once confirmed. The list fills a vector of JSON entries that backs
 * the grid adapter. Tapping a row pushes this page onto Configuration.DEFAULT_PAGE_STACK and opens
 * the modify page for that entry; restoreUI later rebuilds the page from its saved scroll view.
 */
package com.weltero.mobilebank.page.fund;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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



public class AccountFundLumpSumSystematicInvestmentChangePage extends DefaultPage  {
	
	private View    					view;
	private GridView 	QueryGrideView;
	private LinearLayout    			Alltemp;
	private ScrollView                  m_scrollViewMain;
    private AlertDialog                 m_alertDialogAgreement;
    /**
     * Each link navigation inside the agreement WebView flips this flag, and the confirm button
     * only proceeds while it is true; it is reset to false whenever the dialog is rebuilt.
     */
    private boolean                     m_bIsAgreementChecked;
	
	/**
	 * One shared instance, passed to every modify page opened from a row tap.
	 */
	private FundInvestmentModifyData m_fundInvestmentData = new FundInvestmentModifyData();
	
	private AccountFundLumpSumChange_AccountAdapter mAccountAdapter;
	/**
	 * Rows of the last successful list reply, in server order; grid positions index straight into
	 * it.
	 */
	private Vector<JSONObject> m_vecFundListJsonArray; 	
	
	
	/**
	 * 是否為回上一頁
	 * @param page DefaultPage
	 */
	private AccountFundLumpSumSystematicInvestmentChangePage(DefaultPage page) {
		// Restore path: this reuses the scroll view built by the earlier instance instead of
		// rebuilding, so no request is repeated. The page must be an instance of this class or the
		// cast throws ClassCastException. The page stack is emptied once the view is back.
		super(page.mPage);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountFundLumpSumSystematicInvestmentChangePage)page).m_scrollViewMain);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}
	public AccountFundLumpSumSystematicInvestmentChangePage(MainPage page) {
		super(page);
		buildUI();
		// The tag is how onReceiveHtmlSuccess tells this reply apart from the later stages.
		String[] tokens = {Configuration.URL_IS_BUSINESS_DAY + "ccd=fund", "isBusinessDay"};
		new DownloadHtmlWithTag().execute(tokens);
	}
	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("基金定期定額異動清單");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}
	
	protected void restoreUI(DefaultPage page) {
		Log.v("accountFundLumpSumSystematicInvestmentChangeComfirmPage", "restoreUI");
		
		if(Configuration.DEFAULT_PAGE_STACK.size() > 0) {
			Log.d("Configurtion", "DEFAULT_PAGE_STACK size:" + Configuration.DEFAULT_PAGE_STACK.size());	
			Log.d("Configurtion", "Class name:" + Configuration.DEFAULT_PAGE_STACK.get(0).getClass().toString());	
		}
		// Building through the private constructor is the whole restore; the log lines above only
		// report the stack contents.
		new AccountFundLumpSumSystematicInvestmentChangePage(page);
	}
	
	
	private void buildUI() {
		Alltemp = mPage.getContentUI();
		// Clears whatever the previous page left in the shared content area before this page's
		// scroll view is added.
		Alltemp.removeAllViews();

		m_scrollViewMain = new ScrollView(mPage);
		m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		view = LayoutInflater.from(mPage).inflate(R.layout.accountfund_lumpsumsystematic_investmentchange, null);
		QueryGrideView = (GridView) view.findViewById(R.id.accountfund_lumpsum_change_GridView);
		
		QueryGrideView.setOnItemClickListener(ItemClickListener);
		

		m_scrollViewMain.addView(view);
		
		Alltemp.addView(m_scrollViewMain);
	}
	
	public void OnHeadBtnClick(View v) {
		switch (v.getId()) {
		// The first id returns to the account menu and the second asks to log out.
		case 1000003:
			new AccountMenuPage(mPage);
			break;
		case 1000005:
			confirmLogout();
			break;
		}
	}
	
	
	protected void onReceiveHtmlSuccess(String tag, String result) {
		// Each branch parses the reply as a JSON object whose "Result" field is itself a JSON
		// string, hence the second parse.
		super.onReceiveHtmlSuccess(tag, result);
		if(tag.equals("isBusinessDay")) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				
				// Only "0000" moves on to the next stage; any other code ends the flow at the
				// account menu after the message is confirmed.
				if(!resObj.getString("rt").equals("0000")) {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
				} else {
					String[] tokens = {Configuration.URL_FUND_ISP_RISK_CHK, "fundISPRiskChk"};
					new DownloadHtmlWithTag().execute(tokens);
				}
				
			} catch(Exception ex) {
				// A parse failure is only printed, which leaves the user on this page with no
				// further request sent.
				ex.printStackTrace();
			}
		} 
		else if(tag.equals("fundISPRiskChk")) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				if(!resObj.getString("rt").equals("0000")) {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
				} else {
					// Passing the risk check opens the agreement; the list is requested only from
					// that dialog's confirm button.
					showISCAgreementDialog();
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		} 
		
		/* fundISCList */
		else if(tag.equals("fundISCList")) {
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject resObj = new JSONObject(jObj.getString("Result"));
				
				if(resObj.getString("rt").equals("0000")) {
					JSONArray jsonObjMsgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");

					// A fresh vector replaces any previous list, so repeated replies don't append
					// duplicates.
					m_vecFundListJsonArray = new Vector<JSONObject>(); 
					for(int i=0; i<jsonObjMsgArray.length(); i++) {
						m_vecFundListJsonArray.add(jsonObjMsgArray.getJSONObject(i));
					}
					mAccountAdapter = new AccountFundLumpSumChange_AccountAdapter(mPage, m_vecFundListJsonArray);
				} 
				else {
					String msg = resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AccountMenuPage(mPage);
						}
					});
				}

				// This is skipped when no list has ever been received. If a failed reply follows
				// an earlier success, the older list and adapter are set again.
				if(m_vecFundListJsonArray != null) {
					// The grid gets a fixed height of (10m + m/4) per fund, where m =
					// Util.multiplyWithDensity(40) and m/4 rounds down. For example, m = 40 and 3
					// funds gives (400 + 10) * 3 = 1230 pixels.
					QueryGrideView.getLayoutParams().height = (Util.multiplyWithDensity(40) * 10 + Util.multiplyWithDensity(40) / 4) * m_vecFundListJsonArray.size();				
					QueryGrideView.setAdapter(mAccountAdapter);
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}  
	} // end of onReceiveHtmlSuccess
	
	
	private void showISCAgreementDialog() {
		// Starting unchecked means every fresh dialog needs a new agreement click.
		m_bIsAgreementChecked = false;
		WebView wv = new WebView(mPage);
		LinearLayout linearLayoutTemp = new LinearLayout(mPage);
		linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Configuration.URL_FUND_ISP_AGREEMENT);
		wv.setWebViewClient(new WebViewClient() {
			// One progress dialog per WebView client: it is shown at each page start and dismissed
			// at each finish.
			ProgressDialog progressDialog = new ProgressDialog(mPage); 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.setMessage("公告訊息載入中"); 
				progressDialog.show();
			}
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any link the agreement page tries to open flips the flag instead of navigating,
				// so a second tap unchecks it. Returning true keeps the WebView on the agreement
				// page.
				m_bIsAgreementChecked = !m_bIsAgreementChecked;
				return true;
			}
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}
		});
		
		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(20, 0, 20, 0);
		//確定button on click listeners
		Button confirmBut = new Button(mPage);
		confirmBut.setPadding(20, 0, 20, 10);
		confirmBut.setText("確定");
		confirmBut.setOnClickListener(new View.OnClickListener() {						
			public void onClick(View v) {
				// Without the flag, the dialog stays open and a hint is shown in place of the list
				// request.
				if(m_bIsAgreementChecked) {
					if(m_alertDialogAgreement != null)  {
						m_alertDialogAgreement.dismiss();
						m_alertDialogAgreement.hide();
					}
					String[] tokens = {Configuration.URL_FUND_ISC_LIST, "fundISCList"};
					new DownloadHtmlWithTag().execute(tokens);
				}
				else {
					Util.showMsgConfirm(mPage, "請先勾選下方我同意並了解有關風險");
				}
			}
		});
		//取消button on click listeners
		Button cancelBut = new Button(mPage);
		cancelBut.setPadding(20, 0, 20, 10);
		cancelBut.setText("取消");
		cancelBut.setOnClickListener(new View.OnClickListener() {						
			public void onClick(View v) {	
				// It returns to the account menu only when the dialog reference is set, which
				// happens once the dialog is created below.
				if(m_alertDialogAgreement != null)  {
					m_alertDialogAgreement.dismiss();
					m_alertDialogAgreement.hide();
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
		// Kept in a field so the button listeners, created before the dialog exists, can close it
		// later.
		m_alertDialogAgreement = builder.create();
		m_alertDialogAgreement.show();
	}

	/**
	 * onItemClickListener 的事件
	 */
	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
			// Pushed before the modify page opens, so the stack holds this instance and the
			// private constructor can reattach its scroll view.
			Configuration.DEFAULT_PAGE_STACK.add(AccountFundLumpSumSystematicInvestmentChangePage.this);
			
			// position indexes m_vecFundListJsonArray directly, which matches the grid because the
			// adapter was built from the same vector.
			new AccountFundLumpSumSystematicInvestmentChangeModifyPage(mPage, m_fundInvestmentData, m_vecFundListJsonArray.get(position));
						
		}
	};
	
		
}
