/*
 * Shows a rail route map for one of two cities inside a WebView. The constructor stores the type
 * and calls showMRT at once. showMRT picks the map URL and menu title, replaces the content area
 * with a zoomable WebView that loads that URL, and sets up the back button. Pressing the back
 * button hands control to a new LifePage.
 */
package com.weltero.android.lifeinfo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

public class LifeMRTPage extends DefaultPage {
	/**
	 * TP and KH hold the values 0 and 1, which are the values showMRT compares type against.
	 */
	public static int TP = 0; // 台北
	public static int KH = 1; // 高雄
	private int type = -1;
	private String imgFile = "";
	private String webUrl = "";
	private int imgFiles;

	public LifeMRTPage(MainPage mPage, int type) {
		super(mPage);
		this.type = type;
		showMRT();
	}

	public void showMRT() {
		// A type other than 0 or 1 matches neither branch, so webUrl keeps its initial value and
		// the menu title is left unchanged.
		if (type == 0) {
			imgFile = "/res/images/TaipeiMRT.jpg";
			imgFiles=R.drawable.taipei_mrt;
			webUrl = Configuration.realtimeServer + "info/TaipeiRoutemap.jpg";
			mPage.setMenuTitle("台北捷運路網圖");
		} else if (type == 1) {
			imgFile = "/res/images/KaohsiungMRT.jpg";
			imgFiles=R.drawable.kaohsiung_mrt;
			webUrl = Configuration.realtimeServer + "info/KaohsiungRoutemap.png";
			mPage.setMenuTitle("高雄捷運路網圖");
		}

		LinearLayout temp = mPage.getContentUI();
		temp.removeAllViews();
		WebView webView = new WebView(mPage);
		ViewGroup.LayoutParams wlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(wlp);
		webView.setWebViewClient(new WebViewClient() { // 網頁載入畫面轉菊花
					// One dialog belongs to this client, so the same dialog is shown again for
					// every page loaded in this view, including links followed from the map.
					ProgressDialog progressDialog = new ProgressDialog(mPage);

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						progressDialog.setTitle("");
						progressDialog.setMessage("網頁載入中請稍侯。");
						progressDialog.show();
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Loading every link in this same view and returning true keeps navigation
						// inside the page instead of handing the URL to another app.
						view.loadUrl(url);
						view.requestFocus(View.FOCUS_DOWN);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						progressDialog.dismiss();

					}
				});
		webView.getSettings().setBuiltInZoomControls(true);// 可多指縮放

		webView.loadUrl(webUrl);

		temp.addView(webView);
				
		mPage.setHeadLeftButton("返回");
		super.setOnHeadBtnClickListener(this);

	}

	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());

		switch (btn.getId()) {

		case 1000003: // head left button
			this.imgFile = null;
			// Uses the one-argument LifePage constructor, which only calls super and does not call
			// initLayout or initUI itself.
			new LifePage(mPage);
			break;
		}
	}

}
