/*
 * Builds a white list of help topics and, when a topic is tapped, asks the server for that topic's
 * help text and shows it in a dialog. initUI copies the menu labels into cateStr and hands them to
 * an ImageListView that reports taps to this page. onItemClick shows a progress indicator and
 * sends GET_URL with the resource path at the same position in urlArr. onMessage passes the
 * returned text through handler, whose handleMessage shows the dialog and closes the indicator, so
 * the menu labels and urlArr must stay the same length and order.
 */
package com.weltero.android.page.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TableLayout;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.ui.ImageListView;
import com.weltero.util.Util;

public class SettingUserGuidePage extends SettingTemplatePage implements
		OnItemClickListener {
	public int index = 0;

	public SettingUserGuidePage(ActivityTemplate actTemp, String title) {
		super(actTemp, title);
	}

	// Shows the received guide text on the UI thread and hides the progress indicator.
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String msgStr = msg.getData().getString("msg");

			actTemp.showMsgDialog(msgStr);
			actTemp.closeProgressing();

		}

	};

	public void onMessage(String respMsg) {
		Util.Log("[" + getClass().toString() + ".onMessage] " + "respMsg="
				+ respMsg);
		// Replies marked with '!' are split on ';', and substring(2) drops a two-character prefix
		// from each field: for "!Acmd;BCtext", field 0 yields "cmd" as the command key and field 1
		// yields "text" as the text to show.
		if (respMsg.charAt(0) == '!') {
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);
			// Only GET_URL replies are forwarded; the text is put in a Bundle under the key "msg",
			// the same key handleMessage reads back.
			if (cmdKey.equals(MessageCommands.GET_URL)) {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("msg", msgKey);
				msg.setData(b);
				handler.sendMessage(msg);

			}

		}
	}

	private String[] newsStr = null;

	private String[] dtStr = null;

	private String[] id = null;

	/**
	 * The labels here line up one-to-one with the paths in onItemClick's urlArr, so entry i of
	 * this array opens urlArr[i].
	 */
	public void initUI() {
		String[] menu = { "自選股報價首頁", "詳細資訊/最佳五檔", "詳細資訊/個股走勢",
				"詳細資訊/個股新聞", "詳細資訊/技術分析", "快速撥號", "自選設定/新增自選/輸入號碼",
				"自選設定/新增自選/類股或期權選單", "自選設定/刪除自選", "自選設定/移動自選", "產經資訊/產業新聞",
				"設定說明/快速撥號設定", "設定說明/自選欄位設定", "離開程式" };

		TableLayout infoTable = actTemp.getNewContentTable();
		infoTable.setBackgroundColor(Color.WHITE);

		infoTable.removeAllViews();
		infoTable.setStretchAllColumns(true);

		ImageListView listView = new ImageListView(actTemp);
		// eventId and cateCount are only sized to match the menu here; only cateStr is filled, and
		// it becomes the list's text.
		eventId = new int[menu.length];
		cateStr = new String[menu.length];
		cateCount = new int[menu.length];
		for (int i = 0; i < menu.length; i++) {
			cateStr[i] = menu[i];
		}

		listView.setOnItemClickListener(this);
		listView.setTextSize(Platform.subTitSize);
		listView.setTexts(cateStr);
		// The list spans the full platform width and gets 56 pixels of height per entry, so the 14
		// entries take 14 × 56 = 784.
		infoTable.addView(listView, Platform.w, menu.length * 56);
	}

	int[] eventId = null;

	String[] cateStr = null;

	int[] cateCount = null;

	/**
	 * SubMenuIndex is the tapped position and indexes urlArr directly, so a label added to
	 * initUI's menu needs a path added here at the same position.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int SubMenuIndex,
			long id) {

		String[] urlArr = { "clsloader:help/android2/list.txt",
				"clsloader:help/android2/details.txt",
				"clsloader:help/android2/chart.txt",
				"clsloader:help/android2/news.txt",
				"clsloader:help/android2/ohlc.txt",
				"clsloader:help/android2/dial.txt",
				"clsloader:help/android2/add_numbers.txt",
				"clsloader:help/android2/add_stock_future.txt",
				"clsloader:help/android2/delete.txt",
				"clsloader:help/android2/move.txt",
				"clsloader:help/android2/ind.txt",
				"clsloader:help/android2/dialsetting.txt",
				"clsloader:help/android2/columns.txt",
				"clsloader:help/android2/exit.txt", };

		// The progress indicator shown here is closed only by handleMessage, once a GET_URL reply
		// arrives through onMessage.
		actTemp.showProgressing();
		actTemp.sendCommand(MessageCommands.GET_URL, urlArr[SubMenuIndex]);

	}

}
