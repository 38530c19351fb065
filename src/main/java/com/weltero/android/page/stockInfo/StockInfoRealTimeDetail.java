/*
 * Lists the day's trades for one symbol in pages and keeps adding live quotes to the same list.
 * The constructor draws a five-column header and requests symbol|index|dataSize|1, starting from
 * index -1. Each trade reply sets index and dataSize for the next page. The first reply creates
 * the DealInfoView and later replies append to it, and the first reply also subscribes once to
 * quote pushes. Pushed quotes arrive as messages without a leading '!'; they are merged into
 * ProductsPool and passed through insertHandler into the view. onClick, registered as the view's
 * load-more listener, sends the next page request.
 */
package com.weltero.android.page.stockInfo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.util.Util;

import java.util.Hashtable;

public class StockInfoRealTimeDetail extends StockInfoTemplate implements OnClickListener {

	/**
	 * Start offset for the next page request; it becomes -2 once the server reports zero trades,
	 * which stops further loading.
	 */
	private int index = -1;
	/**
	 * Page size, lowered to the first record's number when that number is below 100.
	 */
	private int dataSize = 100;
	private DealInfoView diView;
	private boolean isFirst = true;

	/**
	 * Adds each pushed quote on the thread whose Looper was current when this page was built,
	 * prefixing the quote string with 1|.
	 */
	final Handler insertHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bb = msg.getData();
			String str = bb.getString("data");
			diView.addData("1|" + str);
		}
	};

	public StockInfoRealTimeDetail(ActivityTemplate actTemp, String symbol) {
		super(actTemp, "即時明細", symbol);

		cmdStr = MessageCommands.GET_TRADE_DATA_COMMAND; // 本日交易明細

		qryStr = symbol + "|" + index + "|" + dataSize + "|1";

		actTemp.setRightButton("功能");
		TableLayout stockInfoMainLayout = actTemp.getNewContentTable();
		actTemp.showSecRow();

		initUI();
		this.actTemp.sendCommand("HTTP", cmdStr, qryStr);
	}

	public void initUI() {
		LinearLayout temp = new LinearLayout(actTemp);
		TableLayout titLayout = (TableLayout) actTemp.findViewById(2131099673);
		titLayout.removeAllViews();

		// Five columns, each a fifth of the screen width, matching the column width DealInfoView
		// is given in onMessage.
		int itemWid = Platform.w / 5;

		TextView tv = new TextView(actTemp);
		tv.setHeight(ActivityTemplate.rowHeight);
		tv.setBackgroundColor(Color.BLUE);
		tv.setWidth(itemWid);
		tv.setTextSize(tv.getTextSize() + 4);
		tv.setGravity(Gravity.CENTER);
		tv.setText("時間");
		temp.addView(tv);

		TextView tv1 = new TextView(actTemp);
		tv1.setHeight(ActivityTemplate.rowHeight);
		tv1.setBackgroundColor(Color.BLUE);
		tv1.setWidth(itemWid);
		tv1.setTextSize(tv1.getTextSize() + 4);
		tv1.setGravity(Gravity.CENTER);
		tv1.setText("買價");
		temp.addView(tv1);

		TextView tv2 = new TextView(actTemp);
		tv2.setHeight(ActivityTemplate.rowHeight);
		tv2.setBackgroundColor(Color.BLUE);
		tv2.setWidth(itemWid);
		tv2.setTextSize(tv2.getTextSize() + 4);
		tv2.setGravity(Gravity.CENTER);
		tv2.setText("賣價");
		temp.addView(tv2);

		TextView tv3 = new TextView(actTemp);
		tv3.setHeight(ActivityTemplate.rowHeight);
		tv3.setBackgroundColor(Color.BLUE);
		tv3.setWidth(itemWid);
		tv3.setTextSize(tv3.getTextSize() + 4);
		tv3.setGravity(Gravity.CENTER);
		tv3.setText("成交價");
		temp.addView(tv3);

		TextView tv4 = new TextView(actTemp);
		tv4.setHeight(ActivityTemplate.rowHeight);
		tv4.setBackgroundColor(Color.BLUE);
		tv4.setWidth(itemWid);
		tv4.setTextSize(tv4.getTextSize() + 4);
		tv4.setGravity(Gravity.CENTER);
		tv4.setText("單量");
		temp.addView(tv4);

		TableRow aRow = new TableRow(actTemp);
		aRow.addView(temp);
		titLayout.addView(aRow);
	}

	public void onMessage(String respMsg) {
		Util.Log("[" + this.getClass().toString() + ".onMessage] respMsg=" + respMsg);
		if ( respMsg.charAt(0) == '!' ) {
			String[] magArr = respMsg.split(";");
			String cmdKey = magArr[0].substring(2);

			if( cmdKey.equals(MessageCommands.GET_TRADE_DATA_COMMAND) ) {
				// Trades sit in the third semicolon field after a three-character tag, with one
				// record per _ and fields split by |.
				String data = magArr[2].substring(3);
				String[] DATA = data.trim().split("_");

				TableLayout stockInfoMainLayout = (TableLayout) actTemp.findViewById(2131099680);
				TableRow aRow = new TableRow(actTemp);

				if ( DATA != null && DATA.length > 0 ) {
					String[] lastData = DATA[0].split("\\|");
					Util.Log("[" + this.getClass().toString() + ".onMessage] lastData=" + lastData[0]);

					if ( lastData[0].length() > 0 ) {
						// The first record's first field sets the next offset: 250 gives index
						// 150; 60 gives -40, so dataSize becomes 60 and index 0; 0 gives -2.
						index = Integer.parseInt(lastData[0]) - dataSize;
						if ( Integer.parseInt(lastData[0]) == 0 ) {
							index = -2;
						} else if ( index < 0 ) {
							dataSize = Integer.parseInt(lastData[0]);
							index = 0;
						}
					}
				}

				int itemWid = Platform.w / 5;
				// Only the first reply builds the view and adds the row; later replies append to
				// the view and leave the new row unused.
				if ( diView == null ) {
					diView = new DealInfoView(actTemp, DealInfoView.DealDatel, itemWid, ActivityTemplate.rowHeight, DATA, this.symbol);
					diView.setOnLoadMoreDataListener(this);
					aRow.addView(diView);
					stockInfoMainLayout.addView(aRow);
				} else {
					diView.addData(DATA);
				}

				// The subscription is requested once, after the first page arrives.
				if ( this.isFirst == true ) {
					this.actTemp.sendCommand(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT, symbol);
					this.isFirst = false;
				}
			}
		} else {
			Hashtable newStock = StockPortfolioPage.parseStock(respMsg);
			ProductsPool.update(this.symbol, newStock);
			Hashtable stock = ProductsPool.get(this.symbol);

			String[] askArr = (String[])stock.get(IStockKey.ASK);
			String[] bidArr = (String[])stock.get(IStockKey.BID);
			// A quote without both ask and bid arrays is dropped.
			if ( askArr == null || bidArr == null ) return;
			String str = stock.get(IStockKey.TIME) + "|" + bidArr[0] + "|" + askArr[0] + "|" + stock.get(IStockKey.LAST) + "|" + stock.get(IStockKey.VOLUME);
			String recordStr = bidArr[0] + "|" + askArr[0] + "|" + stock.get(IStockKey.LAST) + "|" + stock.get(IStockKey.VOLUME);
			Util.Log("[StockInfoRealTimeDetail.updateStock]" + str);

			boolean isAdd = true;
			// Quotes stamped with a time starting with 14: are not added to the list.
			if ( ((String)stock.get(IStockKey.TIME)).indexOf("14:") == 0 ) {
				isAdd = false;
			}
			if ( isAdd == true && diView != null ) {
				Message msg = insertHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("data", str);
				msg.setData(b);
				insertHandler.sendMessage(msg);
				Util.Log("[StockInfoRealTimeDetail.updateStock] DealInfoView.Me().addData");
			}
		}
	}

	public void onClick(View view) {
		super.onClick(view);

		// Once index is -2, a click only shows a progress notice instead of sending a request.
		if ( index == -2 ) {
			this.actTemp.showProgressing("以無其他資料", 3);
		} else if ( view.getClass().toString().indexOf("TextView") >= 0 ) {
			Util.Log("[" + this.getClass().toString() + ".onClick] View=" + view);
			qryStr = symbol + "|" + index + "|" + dataSize + "|1";
			actTemp.sendCommand("HTTP", cmdStr, qryStr);			
		}
	}

}
