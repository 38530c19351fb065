/*
 * Shows the given URL in a WebView sized to the screen, with zoom and JavaScript turned on, and
 * adds it as one row of the content table. The header's left button returns to LifeMenuPage.
 */
package com.weltero.android.page.life;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.page.LifeMenuPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.util.Util;

public class LifeWebPage extends TemplatePage{
	public LifeWebPage(ActivityTemplate actTemp, String url) {
		super(actTemp);
		showWeb(url);
	}

	public void showWeb(String url) {
		Util.Log("showWeb" + url);
		LinearLayout temp = new LinearLayout(actTemp);
		actTemp.setMenuTitle("統一發票中獎號碼");
		WebView myBrowser = new WebView(actTemp);
		myBrowser.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.FILL_PARENT));
		myBrowser.setBackgroundColor(Color.DKGRAY);
		myBrowser.loadUrl(url);
		temp.addView(myBrowser, Platform.w, Platform.h);

		WebSettings websettings = myBrowser.getSettings();
		// 支援縮放
		websettings.setSupportZoom(true);
		// 內置縮放
		websettings.setBuiltInZoomControls(true);
		websettings.setJavaScriptEnabled(true);
		new WebViewClient();
		// With a WebViewClient set, link navigation stays inside this WebView instead of opening
		// an external browser.
		myBrowser.setWebViewClient(new WebViewClient());

		TableLayout table = actTemp.getNewContentTable();
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);

		actTemp.setLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void OnHeadBtnClick(View v) {
		switch (v.getId()) {
		case 0x7f06000f:
			new LifeMenuPage(actTemp);
			break;
		}
	}
}
