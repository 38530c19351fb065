/*
 * Shows a given URL in a `WebView` added to the main page's content area, under a fixed menu
 * title. It enables zoom controls and JavaScript and wires the header back button to `LifePage`.
 */
package com.weltero.android.lifeinfo;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

public class LifeWebPage extends DefaultPage{

	
	public LifeWebPage(MainPage mPage,String url) {
		super(mPage);
		showWeb(url);
	}

	/**
	 * The `WebView` is appended to the existing content container; nothing here removes views
	 * already in it.
	 */
	public void showWeb(String url){
		Util.Log("showWeb"+url);
		LinearLayout temp = mPage.getContentUI();
		mPage.setMenuTitle("統一發票中獎號碼");
		
		
		WebView myBrowser = new WebView(mPage);
		myBrowser.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		myBrowser.setBackgroundColor(Color.DKGRAY);
		// Loading starts before the settings below are applied; the settings still affect later
		// page loads.
		myBrowser.loadUrl(url);
		temp.addView(myBrowser);
		WebSettings websettings = myBrowser.getSettings();
		websettings.setSupportZoom(true);
		websettings.setBuiltInZoomControls(true);//加入縮放
		websettings.setJavaScriptEnabled(true);//啟動JavaScript語法
		WebViewClient wvClient= new WebViewClient();
	      myBrowser.setWebViewClient(new WebViewClient());//直接在WebView畫面上顯示網頁
		mPage.setHeadLeftButton("返回");

		this.setOnHeadBtnClickListener(this);
	}
	
	/** 標頭左鍵（返回）點擊 */
	@Override
	public void OnHeadBtnClick(View view) {
		Util.Log("ServerPage.OnHeadBtnClick " + view.getId());
		switch (view.getId()) {
		case 1000003:
			// Back uses the single-argument `LifePage` constructor, unlike the train page, which
			// passes 0.
			new LifePage(mPage);
			break;
		}
	}

}
