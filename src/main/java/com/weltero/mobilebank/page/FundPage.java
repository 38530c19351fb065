/*
 * Replaces the main page content with a WebView that shows the fund site. Navigation stays inside
 * the WebView while the host and scheme match that site, and other links go to outside apps. The
 * base URL is read on each initUI call and captured by the WebViewClient for the host check. The
 * handler and the head button both rebuild the main page through mPage.initUI.
 */
package com.weltero.mobilebank.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.weltero.android.page.InterFace.WebAppInterface;
import com.weltero.android.util.Util;

public class FundPage extends DefaultPage {

	protected static final int ON_CHANGE = 2449;
	/**
	 * Made with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this page; any message whose what is not ON_CHANGE is ignored.
	 */
	protected Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_CHANGE:
				mPage.initUI();
				break;
			}
		}
	};

	public FundPage(MainPage page) {
		super(page);
	}

	public void initUI() {
		super.initUI();
		String strfundURL = System.getProperty("chb.fund.server", "https://fund.example/") + "mobile/";
		final Uri fundUri = Uri.parse(strfundURL);
		mPage.setMenuTitle("");
		LinearLayout temp = mPage.getContentUI();
		LinearLayout temp1 = new LinearLayout(mPage);

		WebView wvBrowser = new WebView(mPage);
		WebSettings websettings = wvBrowser.getSettings();
		websettings.setSupportZoom(true);
		websettings.setBuiltInZoomControls(true);
		// exposes app callbacks to the page's JavaScript
		wvBrowser
				.addJavascriptInterface(new WebAppInterface(mPage), "CHBBankApp");
		
		wvBrowser.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network instead of the cache.
		wvBrowser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvBrowser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (fundUri.getHost() != null
						&& fundUri.getHost().equalsIgnoreCase(uri.getHost())
						&& fundUri.getScheme() != null
						&& fundUri.getScheme().equalsIgnoreCase(uri.getScheme())) {
					// Returning false lets the WebView load the URL itself.
					return false;
				}
				// pages outside the fund site open in an external browser
				try {
					mPage.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
				}
				// Returning true stops the WebView from loading the URL, even when no app could
				// open it and the exception was swallowed.
				return true;
			}
		});
		wvBrowser.loadUrl(strfundURL);
		temp1.addView(wvBrowser, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		temp.addView(temp1);
		mPage.setHeadLeftButton("首頁");
		setOnHeadBtnClickListener(this);

	}

	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch (btn.getId()) {
		case 1000003:
			mPage.initUI();
			break;
		}
	}

}
