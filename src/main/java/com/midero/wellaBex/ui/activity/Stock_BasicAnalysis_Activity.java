/*
 * Shows one basic-analysis web page for a single stock symbol. onCreate reads the service id,
 * symbol id and name, page title and a numeric page type from the launching intent's extras.
 * PackPageCode maps that type to a site page code, and initLayoutComponent builds the views. The
 * WebView loads the address from WebServiceDefine.getIWow_BasicAnalysis(symbol, page) in onResume
 * and again after a configuration change. The return button hands the launching intent back with
 * RESULT_OK through BackTo.
 */
package com.midero.wellaBex.ui.activity;

import elraZo.WebServiceDefine;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;

public class Stock_BasicAnalysis_Activity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These defaults only last until onCreate, which overwrites all five fields from the extras.
	 */
	private byte		m_byServiceID = aBkDefine.SERV_TWSE;
	private String	m_strSymbolID = "6214";
	private String	m_strSymbolName = "6214";
	private String	m_strTitle = "";
	private int 		m_type;
	
	private WebView m_WebView = null ;
	private ImageButton m_ibBack = null;

	private TextView m_tvSymbol = null;
	private TextView m_tvTitle = null;
	
	/**
	 * Stays "" when the incoming type matches no case in PackPageCode, and the empty code is then
	 * passed to the URL builder.
	 */
	private String m_SitePage = "";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// setContentView inflates a fresh layout, so m_WebView now points to a new, empty WebView
		// and the page has to be loaded again right after.
		initLayoutComponent(); 
		
		if (m_WebView !=null) {
			String strURL = WebServiceDefine.getIWow_BasicAnalysis(m_strSymbolID, m_SitePage);
			m_WebView.loadUrl(strURL);	
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The activity must be started with extras. Stock_Basic_Analysis_Menu_Activity supplies
		// all five keys read here.
		Bundle bundle = getIntent().getExtras();	
		m_byServiceID = bundle.getByte("serviceid");
		m_strSymbolID = bundle.getString("symbolid");
		m_strSymbolName = bundle.getString("symbolname");
		m_strTitle = bundle.getString("title");
		m_type = bundle.getInt ("type");
		
		// This must run before the first onResume, because onResume builds the URL from
		// m_SitePage.
		PackPageCode();
		
		initLayoutComponent(); 
	}
	
	/**
	 * The type is category * 10 + item, as built by the menu activity. For example, type 52 is
	 * category 5 item 2 and gives "IRA04".
	 */
	private void PackPageCode(){
		
		
		switch( m_type )
		{
			case 0: m_SitePage = "SALM1"; // 業務營收 > 營收盈餘
						break;			
			case 1: m_SitePage = "SAL02"; // 業務營收 > 產品結構
						break;	
			
			case 10: m_SitePage = "FIC02"; // 股本股權 > 股本形成
						break;
			case 11: m_SitePage = "FIC04";	// 股本股權 > 除權除息			
						break;
						
			case 20: m_SitePage = "DRT01";		// 董監持股 > 董監持股
						break;
			case 21: m_SitePage = "DRT02"; 		// 董監持股 > 持股轉讓
						break;
			case 22: m_SitePage = "DRT03"; // 董監持股 > 質押設定	
						break;
	
			case 30: m_SitePage = "INV03"; // 投資動態 > 買回庫藏股		
						break;
			case 31: m_SitePage = "INV05"; // 投資動態 > 長期投資明細
						break;
			case 32: m_SitePage = "INV06"; // 投資動態 > 轉投資大陸
						break;			
						
			case 40: m_SitePage = "IIA01"; // 財務報表-IFRS > 會計師意見
						break;
			case 41: m_SitePage = "IIAM2"; // 財務報表-IFRS > 簡明財務報表
						break;
			case 42: m_SitePage = "IIAM6"; // 財務報表-IFRS > 營益分析表
						break;
						
			case 50: m_SitePage = "IRA01"; // 財務指標-IFRS > 簡明指標
						break;	
			case 51: m_SitePage = "IRA02"; // 財務指標-IFRS > 獲利能力
						break;
			case 52: m_SitePage = "IRA04"; // 財務指標-IFRS > 償債能力
					    break;
			case 53: m_SitePage = "IRA05"; // 財務指標-IFRS > 經營能力
						break;
			case 54: m_SitePage = "IRA06"; // 財務指標-IFRS > 財務結構
						break;

			case 60: m_SitePage = "STK05"; // 籌碼面 > 券商買賣超明細
						break;
			case 61: m_SitePage = "STK06"; // 籌碼面 > 集保庫存
						break;			
		}			
	}

	/**
	 * Called from onCreate and again on every configuration change. Each call rebinds every view
	 * field to the newly inflated layout.
	 */
	private void initLayoutComponent() {
		setContentView(R.layout.wellabex_stock_basic_analysis);
			
		//基本分析網頁
		m_WebView = (WebView)findViewById(R.id.webView_basic_analysis); 
		m_WebView.getSettings().setBuiltInZoomControls(true); //設定支援縮放
	
		//返回鍵
		m_ibBack = (ImageButton)findViewById(R.id.image_button_return);
		m_ibBack.setOnClickListener(this);
		
		//更新股票代號
		m_tvSymbol = ( TextView )findViewById(R.id.text_view_stock_overview_title);	
		// The header text comes from FGManager, built from the service id, symbol id and symbol
		// name.
		m_tvSymbol.setText( FGManager.getInstance().GetTitleName( m_byServiceID, m_strSymbolID, m_strSymbolName ) );		
		
		//更新標題
		m_tvTitle = ( TextView )findViewById(R.id.TextView01);
		m_tvTitle.setText( m_strTitle );		
	}


	@Override
	protected void onResume() {		
		super.onResume();
		
		//載入基本分析網頁
		if (m_WebView !=null) {
			String strURL = WebServiceDefine.getIWow_BasicAnalysis(m_strSymbolID, m_SitePage);
			m_WebView.loadUrl(strURL);	
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}
	
	public void onClick(View v) 
	{
		Intent intent = this.getIntent();
		
		int id = v.getId();
		
		if (id==R.id.image_button_return) {
			// Returns this activity's own launch intent with RESULT_OK.
			BackTo(RESULT_OK, intent);
			} 
		}

}
