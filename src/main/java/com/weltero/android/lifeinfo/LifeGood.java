/*
 * Shows an offers page in a WebView. The constructor starts a download of Configuration.bouns, and
 * setUrlResult clears the content area and places a WebView that loads a fixed page with
 * JavaScript and zoom enabled. buildUI is a separate path: it reads a page line by line and loads
 * the collected HTML into a WebView.
 */
package com.weltero.android.lifeinfo;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.weltero.android.util.Util;
import com.weltero.io.BufferedReader;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class LifeGood extends DefaultPage {

	private Vector listVec;

	private Vector areaKey = new Vector();

	private String city = null;

	public LifeGood(MainPage aMPage) {
		super(aMPage);

		DownloadHtml df = new DownloadHtml();
		df.execute(Configuration.bouns);
	}

	/**
	 * Reads the page as BIG5 text, rewrites relative '/wps links to absolute ones and the charset
	 * declaration to utf-8, and joins the kept lines without line breaks. A connection or read
	 * failure is only logged, so the WebView is still created with whatever was collected.
	 */
	private void buildUI() {
		String aURL = "https://www.bank.example/wps/wcm/connect/web/common/news/bonus/";
		String Msg = "";
		String tmp = "";
		String ls_sOut = "";
		StringBuffer ls_O = new StringBuffer();

		try{
			// get context html
			URL myURL = new URL(aURL);
			URLConnection myURLConn = myURL.openConnection();
			myURLConn.setDoInput(true);
			myURLConn.setDoOutput(true);
			myURLConn.setUseCaches(false);
			//	get data
			BufferedReader brFromRA = new BufferedReader(new InputStreamReader(
					myURLConn.getInputStream(), "BIG5"));
			/**************************************/
			/*   分析網頁                         */
			/**************************************/
			int index = -1;
			boolean show = true;
			while ((tmp = brFromRA.readLine()) != null)
			{
				index++;
				// Lines are kept while show is true; the line containing <body is itself kept
				// before show turns off.
				if(show)
				{
					Msg = new String(tmp.getBytes("BIG5"), "UTF-8");
					Msg = Msg.replace("'/wps", "'https://www.bank.example/wps/");
					Msg = Msg.replace("charset=big5", "charset=utf-8");
					System.out.println(Msg);
					ls_sOut = ls_sOut + Msg;
				}
				// skip lines from <body> until the content marker
				if (Msg.indexOf("<body") >= 0)
				{
					show = false;
				}
				if(Msg.indexOf("<span class=\"contentBrown\"></span>") >= 0)
				{
					show = true;
				}
			}
		}catch (Exception e){
			Util.Log(e.toString());
		}

		LinearLayout temp=mPage.getContentUI();
		temp.removeAllViews();
		WebView wv = new WebView(mPage);
       wv.loadData	(ls_sOut, "text/html", "big5" );
       temp.addView(wv);
         
	}

	/**
	 * Cuts the response to start at the table marker when it is found. The WebView placed below
	 * loads its page from the fixed address passed to loadUrl, not from this string.
	 */
	@Override
	public void setUrlResult(String result) {
		// The result is cut to start at this table marker when it is present.
		int fromIndex = result.indexOf("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"1\">");
		Util.Log("i="+fromIndex);
		if (fromIndex >= 0) {
			result = result.substring(fromIndex);
		}
		
		LinearLayout temp = mPage.getContentUI();
		temp.removeAllViews();
		
		LinearLayout temp1 = new LinearLayout(mPage);
		WebView wv = new WebView(mPage);
		wv.loadUrl("https://i.vendor.example/page/dd.htm");
		// JavaScript and zoom are turned on and a WebChromeClient is attached, so the loaded page
		// can run its scripts.
		wv.getSettings().setJavaScriptEnabled(true); 
		wv.getSettings().setSupportZoom(true);	
		wv.setWebChromeClient(new WebChromeClient());
		temp1.addView(wv);
		temp.addView(temp1);
	}
	
	public void initUI() {
		super.initUI();

		mPage.setMenuTitle("優惠資訊");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	/**
	 * Header id 1000003 opens LifePage.
	 */
	public void OnHeadBtnClick(View v) {
		Util.Log("ServerPage.OnHeadBtnClick " + v.getId());
		switch (v.getId()) {
			case 1000003:
				new LifePage(mPage);
				break;
	  }
	}
	
}
