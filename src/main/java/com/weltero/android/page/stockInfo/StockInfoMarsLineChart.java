/*
 * Shows a chart for one product in a MarsLineChartView and reloads it from the server whenever the
 * user picks a period from a menu. The constructor looks the product up, builds the view in
 * createUI and sends the first GET_EVER_UNION_CHART_DATA request. onMessage splits the reply on
 * underscores, hands the pieces to the view and, through a worker thread and the handler, resets
 * the view's chart type. Menu picks go through showSubMenu to onClick, which resends the request
 * with the chosen index. Touches above the chart's gap line go to the view, and showKLineRSetting
 * edits sixteen indicator parameters saved with Util.setParameter.
 */
package com.weltero.android.page.stockInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.stockInfo.line.MarsLineChartView;
import com.weltero.android.page.stockInfo.line.RealTimeChartView;
import com.weltero.util.Util;

import java.util.Hashtable;

public class StockInfoMarsLineChart extends StockInfoTemplate implements
		 DialogInterface.OnClickListener {

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this page, so
	 * setType runs on that thread even though onMessage posts from a new worker thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cv.setType(RealTimeChartView.EverUnion01);
		}
	};
	
	/**
	 * Set only in createUI, so it stays null until then; onTouch checks for null before using it.
	 */
	private MarsLineChartView cv;
	/**
	 * Sent as the third field of every request. In this class it is only ever 0, because onClick
	 * resets it to 0 and nothing else assigns it, so the first-load check in onMessage applies to
	 * every reply.
	 */
	private int kLineIdx;
	private String stockType;
	/**
	 * Holds the command key of the last reply that carried data.
	 */
	private String kType = "";  //目前線型
	/**
	 * Second field of the request and the index of the picked menu item; the start value 4 matches
	 * the "|4|" the constructor sends.
	 */
	public int unionChartIndex = 4;
	/**
	 * Underscore-split pieces of the last reply that carried data; it keeps its old value when a
	 * reply is treated as empty.
	 */
	private String[] chartRawData = null;
	/**
	 * Product record from ProductsPool keyed by the symbol. It must exist, because the constructor
	 * and onClick both read its SYMBOL value.
	 */
	private Hashtable stock;
	/**
	 * Only the sub-menu's Cancel button sets this back to false; onClick just logs it.
	 */
	public boolean techSelected = false;
	

	public StockInfoMarsLineChart(ActivityTemplate actTemp, String symbol) {
		super(actTemp, "", symbol);
		// qryStr must be set before the ProductsPool lookup on the next lines, which reads it.
		cmdStr = MessageCommands.GET_STOCK_TREND_DIAGNOSIS;
		qryStr = symbol;
		Util.Log("[" + getClass().toString() + "] symbol=" + symbol);
		stock = ProductsPool.get(qryStr);
		// Builds the view before the request goes out, so cv exists by the time onMessage receives
		// the reply.
		createUI();

		actTemp.showProgressing();
		// The payload is the symbol, then 4, kLineIdx and four fixed numbers joined by '|'; for
		// symbol 2330 it reads "2330|4|0|100|30|8|8".
		actTemp.sendCommand("HTTP",
				MessageCommands.GET_EVER_UNION_CHART_DATA,
				stock.get(IStockKey.SYMBOL) + "|4|" + kLineIdx
						+ "|100|30|8|8");
	}	
	/**
	 * Only '!'-prefixed replies are parsed, and only the GET_EVER_UNION_CHART_DATA command is
	 * acted on; a null reply is ignored. Each of the first three semicolon fields loses its first
	 * two characters, so the first field yields the command key after the '!' and one more
	 * character.
	 */
	public void onMessage(String respMsg) {
		Util.Log("[" + getClass().toString() + ".onMessage] respMsg=" + respMsg);
		if (respMsg!=null && respMsg.charAt(0) == '!') {
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);

			if (cmdKey.equals(MessageCommands.GET_EVER_UNION_CHART_DATA)) {
				Util.Log( "TechLine: StockMainPage.procMessage GET_EVER_UNION_CHART_DATA");
				// The third field, minus its two-character prefix, is the chart data; for example
				// "xx1_2_3" becomes "1_2_3" and splits into {"1","2","3"}.
				String data = temp[2].substring(2);
				String tempArr[] = data.split("_");
				Util.Log("[StockMainPage.onMessage] GET_EVER_UNION_CHART_DATA"
						+ data + "--" + data.length());
				// A data string of length 0 or 1 counts as no trading data: the progress indicator
				// closes, a toast appears and the view keeps whatever it already had.
				if ((data.length() == 0 || data.length() == 1)
						&& kLineIdx == 0) {
					// 首次呼叫要確認資料是否正確，若不正確則秀訊息
					actTemp.closeProgressing();
					// The toast is shown on the UI thread, whichever thread the reply came on.
					actTemp.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Platform.context,
									"尚無交易資料", Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					kType = cmdKey;
					chartRawData = tempArr;
					
					// The view receives the new data before the type-reset message is posted.
					cv.setRawData(chartRawData);
					// The thread does nothing but post one empty message; the handler runs setType
					// on its own Looper thread.
					new Thread(){					
						public void run(){
							Util.Log(	"TechLine: StockMainPage.procMessage handler.sendMessage:"+kLineIdx);
							handler.sendMessage(handler.obtainMessage());
						}
					}.start();

					// This can run before the handler has processed the message, so the progress
					// indicator may close before the type is reset.
					actTemp.closeProgressing();
				}
			}
		}
	}

	/**
	 * Clears the content table and puts a single row in it holding the chart view. The view is
	 * built with TECHLINE and then set straight to EverUnion01, the same type the handler sets
	 * after each reply.
	 */
	public void createUI() {
		TableLayout table = actTemp.getNewContentTable();
		table.removeAllViews();
		TableRow row = new TableRow(actTemp);
		cv = new MarsLineChartView(actTemp, this, RealTimeChartView.TECHLINE, stock);
		cv.setType(RealTimeChartView.EverUnion01);
		row.addView(cv);
		table.addView(row);
	}

	/**
	 * Acts only when the view exists and its type is at least TECHLINE, and it always returns true
	 * so the touch is consumed. The cut-off is gapLine = KLineHi + 12 + subMenuHi; with KLineHi
	 * 300 and subMenuHi 40 it is 352, so a touch at y 100 (top offset 0) is forwarded and one at y
	 * 400 is ignored.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (cv != null && cv.type >= RealTimeChartView.TECHLINE) {
			int gapLine = cv.KLineHi + 12 + cv.subMenuHi;
			Util.Log("[StockMainPage.onTouch] getY:"
					+ (event.getY() + cv.getTopOffset()) + "  gapLine:"
					+ gapLine);
			if (event.getY() + cv.getTopOffset() < gapLine) {
				Util.Log("[StockMainPage.onTouch] Move or XYCoo");
				// Both view calls get the same action and coordinates, with setXYCoo first.
				cv.setXYCoo(event.getX(), event.getY(), event.getAction());
				cv.moveXCoo(event.getAction(), event.getX(), event.getY());
			}
		}
		return true;
	}

	/**
	 * Offers seven period choices under an empty title; the index picked, 0 to 6, becomes
	 * unionChartIndex in onClick.
	 */
	public void showKLineLSetting() {
		String[] subMenu = { "5分線", "15分線", "30分線", "60分線", "日線", "周線", "月線" };
		showSubMenu("", subMenu);
	}

	/**
	 * Builds the same menu as showKLineLSetting and differs only by the log line.
	 */
	public void showKLineLSetting1() {
		Util.Log("[StockMainPage.showKLineLSetting1]");
		String[] subMenu = { "5分線", "15分線", "30分線", "60分線", "日線", "周線", "月線" };
		showSubMenu("", subMenu);
	}

	/**
	 * Builds a scrolling dialog of sixteen number fields, each filled from Util.getParameter.
	 * key[i] pairs with input[i] and with the label row that holds input[i], so the two arrays
	 * must stay the same length and in the same order.
	 */
	public void showKLineRSetting() {
		Util.Log("[StockMainPage.showKLineRSetting]");
		final EditText[] input = new EditText[16];
		// Row groups by index: 0 to 2 K-line, 3 KD, 4 to 6 volume, 7 to 9 MACD, 10 and 11 RSI, 12
		// BIAS, 13 WILLIAM, 14 PSY, 15 MTM.
		String[] key = { "KShDay", "KMiDay", "KLoDay", "KDDay", "VolShDay",
				"VolMiDay", "VolLoDay", "MACDEma1", "MACDEma2", "MACDDay",
				"RSDay1", "RSDay2", "BIASDay", "WILLDay", "PSYDay", "MTMDay" };
		for (int i = 0; i < input.length; i++) {
			input[i] = new EditText(this.actTemp);
			input[i].setSingleLine();
			input[i].setText(Util.getParameter(key[i]));
			input[i].setWidth(Platform.w / 2);
			input[i].setGravity(Gravity.CENTER);
			input[i].setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			final int idx = i;
			// Runs on every focus change, gained or lost, and shows a toast whenever the field is
			// blank.
			input[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					String temp = input[idx].getText().toString();
					temp = temp.trim();
					if (temp.length() == 0) {
						Toast.makeText(Platform.context,
								"欄位請勿空白", Toast.LENGTH_SHORT)
								.show();
						input[idx].setFocusable(true);
					} else {
						try {
							int tempInt = Integer.parseInt(temp);
						} catch (Exception e) {
						}
					}
				}
			});
		}
		AlertDialog.Builder techLineSetting = new AlertDialog.Builder(
				this.actTemp);
		techLineSetting.setTitle("分析線圖設定");
		LinearLayout form = new LinearLayout(this.actTemp);
		form.setScrollContainer(true);
		form.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		form.setBackgroundColor(Color.WHITE);
		form.setOrientation(LinearLayout.VERTICAL);

		LinearLayout temp = new LinearLayout(this.actTemp);

		TextView tv = new TextView(this.actTemp);
		tv.setBackgroundColor(Color.LTGRAY);
		tv.setTextColor(Color.BLACK);
		// Section headers are full width with text 6 larger on light gray; field labels are half
		// width with text 4 larger, sitting beside a half-width input.
		tv.setTextSize(tv.getTextSize() + 6);
		tv.setText("K線圖設定");
		tv.setWidth(Platform.w);
		form.addView(tv);

		TextView tv1 = new TextView(this.actTemp);
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(tv1.getTextSize() + 4);
		tv1.setText("短天數");
		tv1.setWidth(Platform.w / 2);
		temp.addView(tv1);
		temp.addView(input[0]);
		form.addView(temp);

		LinearLayout temp1 = new LinearLayout(this.actTemp);

		TextView tv2 = new TextView(this.actTemp);
		tv2.setTextColor(Color.BLACK);
		tv2.setTextSize(tv2.getTextSize() + 4);
		tv2.setText("中天數");
		tv2.setWidth(Platform.w / 2);
		temp1.addView(tv2);
		temp1.addView(input[1]);
		form.addView(temp1);

		LinearLayout temp2 = new LinearLayout(this.actTemp);

		TextView tv3 = new TextView(this.actTemp);
		tv3.setTextColor(Color.BLACK);
		tv3.setTextSize(tv3.getTextSize() + 4);
		tv3.setText("長天數");
		tv3.setWidth(Platform.w / 2);
		temp2.addView(tv3);
		temp2.addView(input[2]);
		form.addView(temp2);

		new LinearLayout(this.actTemp);

		TextView tv13 = new TextView(this.actTemp);
		tv13.setBackgroundColor(Color.LTGRAY);
		tv13.setTextColor(Color.BLACK);
		tv13.setTextSize(tv13.getTextSize() + 6);
		tv13.setText("KD線圖設定");
		tv13.setWidth(Platform.w);
		form.addView(tv13);
		
		LinearLayout temp3 = new LinearLayout(this.actTemp);

		TextView tv4 = new TextView(this.actTemp);
		tv4.setTextColor(Color.BLACK);
		tv4.setTextSize(tv4.getTextSize() + 4);
		tv4.setText("天數");
		tv4.setWidth(Platform.w / 2);
		temp3.addView(tv4);
		temp3.addView(input[3]);
		form.addView(temp3);

		LinearLayout temp4 = new LinearLayout(this.actTemp);

		TextView tv6 = new TextView(this.actTemp);
		tv6.setBackgroundColor(Color.LTGRAY);
		tv6.setTextColor(Color.BLACK);
		tv6.setTextSize(tv6.getTextSize() + 6);
		tv6.setText("Volume線圖設定");
		tv6.setWidth(Platform.w);
		form.addView(tv6);

		TextView tv7 = new TextView(this.actTemp);
		tv7.setTextColor(Color.BLACK);
		tv7.setTextSize(tv7.getTextSize() + 4);
		tv7.setText("短天數");
		tv7.setWidth(Platform.w / 2);
		temp4.addView(tv7);
		temp4.addView(input[4]);
		form.addView(temp4);

		LinearLayout temp5 = new LinearLayout(this.actTemp);

		TextView tv8 = new TextView(this.actTemp);
		tv8.setTextColor(Color.BLACK);
		tv8.setTextSize(tv8.getTextSize() + 4);
		tv8.setText("中天數");
		tv8.setWidth(Platform.w / 2);
		temp5.addView(tv8);
		temp5.addView(input[5]);
		form.addView(temp5);

		LinearLayout temp6 = new LinearLayout(this.actTemp);

		TextView tv9 = new TextView(this.actTemp);
		tv9.setTextColor(Color.BLACK);
		tv9.setTextSize(tv9.getTextSize() + 4);
		tv9.setText("長天數");
		tv9.setWidth(Platform.w / 2);
		temp6.addView(tv9);
		temp6.addView(input[6]);
		form.addView(temp6);

		LinearLayout temp7 = new LinearLayout(this.actTemp);

		TextView tv10 = new TextView(this.actTemp);
		tv10.setBackgroundColor(Color.LTGRAY);
		tv10.setTextColor(Color.BLACK);
		tv10.setTextSize(tv10.getTextSize() + 6);
		tv10.setText("MACD線圖設定");
		tv10.setWidth(Platform.w);
		form.addView(tv10);

		TextView tv11 = new TextView(this.actTemp);
		tv11.setTextColor(Color.BLACK);
		tv11.setTextSize(tv11.getTextSize() + 4);
		tv11.setText("EMA1");
		tv11.setWidth(Platform.w / 2);
		temp7.addView(tv11);
		temp7.addView(input[7]);
		form.addView(temp7);

		LinearLayout temp8 = new LinearLayout(this.actTemp);

		TextView tv12 = new TextView(this.actTemp);
		tv12.setTextColor(Color.BLACK);
		tv12.setTextSize(tv12.getTextSize() + 4);
		tv12.setText("EMA2");
		tv12.setWidth(Platform.w / 2);
		temp8.addView(tv12);
		temp8.addView(input[8]);
		form.addView(temp8);

		LinearLayout temp9 = new LinearLayout(this.actTemp);

		TextView tv13l = new TextView(this.actTemp);
		tv13l.setTextColor(Color.BLACK);
		tv13l.setTextSize(tv13l.getTextSize() + 4);
		tv13l.setText("MACD");
		tv13l.setWidth(Platform.w / 2);
		temp9.addView(tv13l);
		temp9.addView(input[9]);
		form.addView(temp9);

		LinearLayout temp10 = new LinearLayout(this.actTemp);
		LinearLayout temp11 = new LinearLayout(this.actTemp);

		TextView tv14 = new TextView(this.actTemp);
		tv14.setBackgroundColor(Color.LTGRAY);
		tv14.setTextColor(Color.BLACK);
		tv14.setTextSize(tv14.getTextSize() + 6);
		tv14.setText("RSI線圖設定");
		tv14.setWidth(Platform.w);
		form.addView(tv14);

		TextView tv15 = new TextView(this.actTemp);
		tv15.setTextColor(Color.BLACK);
		tv15.setTextSize(tv15.getTextSize() + 4);
		tv15.setText("天數1");
		tv15.setWidth(Platform.w / 2);
		temp10.addView(tv15);
		temp10.addView(input[10]);
		form.addView(temp10);

		TextView tv16 = new TextView(this.actTemp);
		tv16.setTextColor(Color.BLACK);
		tv16.setTextSize(tv16.getTextSize() + 4);
		tv16.setText("天數2");
		tv16.setWidth(Platform.w / 2);
		temp11.addView(tv16);
		temp11.addView(input[11]);
		form.addView(temp11);

		LinearLayout temp12 = new LinearLayout(this.actTemp);

		TextView tv17 = new TextView(this.actTemp);
		tv17.setBackgroundColor(Color.LTGRAY);
		tv17.setTextColor(Color.BLACK);
		tv17.setTextSize(tv17.getTextSize() + 6);
		tv17.setText("BIAS線圖設定");
		tv17.setWidth(Platform.w);
		form.addView(tv17);

		LinearLayout temp13l = new LinearLayout(this.actTemp);

		TextView tv18 = new TextView(this.actTemp);
		tv18.setTextColor(Color.BLACK);
		tv18.setTextSize(tv18.getTextSize() + 4);
		tv18.setText("天數");
		tv18.setWidth(Platform.w / 2);
		temp13l.addView(tv18);
		temp13l.addView(input[12]);
		form.addView(temp13l);

		LinearLayout temp14 = new LinearLayout(this.actTemp);

		TextView tv19 = new TextView(this.actTemp);
		tv19.setBackgroundColor(Color.LTGRAY);
		tv19.setTextColor(Color.BLACK);
		tv19.setTextSize(tv19.getTextSize() + 6);
		tv19.setText("WILLIAM線圖設定");
		tv19.setWidth(Platform.w);
		form.addView(tv19);

		LinearLayout temp15 = new LinearLayout(this.actTemp);

		TextView tv20 = new TextView(this.actTemp);
		tv20.setTextColor(Color.BLACK);
		tv20.setTextSize(tv20.getTextSize() + 4);
		tv20.setText("天數");
		tv20.setWidth(Platform.w / 2);
		temp15.addView(tv20);
		temp15.addView(input[13]);
		form.addView(temp15);

		LinearLayout temp16 = new LinearLayout(this.actTemp);

		TextView tv21 = new TextView(this.actTemp);
		tv21.setBackgroundColor(Color.LTGRAY);
		tv21.setTextColor(Color.BLACK);
		tv21.setTextSize(tv21.getTextSize() + 6);
		tv21.setText("PSY線圖設定");
		tv21.setWidth(Platform.w);
		form.addView(tv21);

		LinearLayout temp17 = new LinearLayout(this.actTemp);

		TextView tv22 = new TextView(this.actTemp);
		tv22.setTextColor(Color.BLACK);
		tv22.setTextSize(tv22.getTextSize() + 4);
		tv22.setText("天數");
		tv22.setWidth(Platform.w / 2);
		temp17.addView(tv22);
		temp17.addView(input[14]);
		form.addView(temp17);

		LinearLayout temp18 = new LinearLayout(this.actTemp);

		TextView tv23 = new TextView(this.actTemp);
		tv23.setBackgroundColor(Color.LTGRAY);
		tv23.setTextColor(Color.BLACK);
		tv23.setTextSize(tv23.getTextSize() + 6);
		tv23.setText("MTM線圖設定");
		tv23.setWidth(Platform.w);
		form.addView(tv23);

		LinearLayout temp19 = new LinearLayout(this.actTemp);

		TextView tv24 = new TextView(this.actTemp);
		tv24.setTextColor(Color.BLACK);
		tv24.setTextSize(tv24.getTextSize() + 4);
		tv24.setText("天數");
		tv24.setWidth(Platform.w / 2);
		temp19.addView(tv24);
		temp19.addView(input[15]);
		form.addView(temp19);

		// The ScrollView lets the long form of headers and sixteen rows scroll inside the dialog.
		ScrollView sView = new ScrollView(this.actTemp);
		sView.addView(form);
		techLineSetting.setView(sView);
		// Cancel saves nothing; the AlertDialog button closes the dialog by itself.
		techLineSetting.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/* User clicked Cancel */
					}
				});
		techLineSetting.setNeutralButton("完成",
				new DialogInterface.OnClickListener() {
					// Checks every field again. A blank field stops the loop at once, while a
					// value of zero or below, or one that will not parse (such as "0", "-3" or
					// "abc"), clears pass but lets the loop go on, so several toasts can appear.
					// All sixteen values are saved only if every field passes, for example all of
					// them being "12".
					public void onClick(DialogInterface dialog, int whichButton) {
						boolean pass = true;
						// Now Check Again
						for (int i = 0; i < input.length; i++) {
							String temp = input[i].getText().toString();
							temp = temp.trim();
							if (temp.length() == 0) {
								pass = false;
								Toast.makeText(Platform.context,
										"欄位請勿空白,請重新設定",
										Toast.LENGTH_SHORT).show();
								input[i].setFocusable(true);
								break;
							} else {
								try {
									int tempInt = Integer.parseInt(temp);
									if (tempInt <= 0) {
										pass = false;
										Toast.makeText(
												Platform.context,
												"請輸入正整數,請重新設定",
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									pass = false;
									Toast.makeText(Platform.context,
											"請輸入正整數,請重新設定",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
						if (pass == true) {
							// key.length equals input.length (16), so every field is written.
							for (int i = 0; i < key.length; i++) {
								Util.setParameter(key[i], input[i].getText()
										.toString());
							}
							Toast.makeText(Platform.context,
									"設定完成", Toast.LENGTH_SHORT)
									.show();
							// After saving, the view reloads its indicator settings, then its K
							// values, and then redraws.
							cv.initTechCfg();
							cv.initKValue();
							cv.invalidate();
							cv.doDraw();
						}
					}
				});
		AlertDialog alert = techLineSetting.create();
		alert.show();
		Util.Log("[StockMainPage.showKLineRSetting] done");
	}

	/**
	 * This page is the item listener, so a pick reaches onClick(DialogInterface, int). Cancel
	 * closes the dialog and clears techSelected.
	 */
	public void showSubMenu(String title, String[] subMenu) {
		Util.Log("[ActivityTemplate.showSubMenu]");
		CharSequence[] items = subMenu;
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(this.actTemp);
		subMenubuilder.setTitle(title);
		subMenubuilder.setItems(items, this);
		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				/* User clicked Cancel */
				dialog.dismiss();
				techSelected=false;
			}
		});
		AlertDialog alert = subMenubuilder.create();
		alert.show();
	} //end showSubMenu
	
	/**
	 * SubMenuIndex is the position of the picked item. Picking the fourth entry (index 3) sends
	 * "SYM|3|0|100|30|8|8", and kLineIdx goes back to 0, so a short reply takes the no-data toast
	 * path in onMessage.
	 */
	public void onClick(DialogInterface dialog, int SubMenuIndex) {
		Util.Log( "[StockInfoTechLineChart.onClick] techSelected=" + techSelected);
		unionChartIndex=SubMenuIndex;
		kLineIdx = 0;
		actTemp.showProgressing();
		actTemp.sendCommand("HTTP", MessageCommands.GET_EVER_UNION_CHART_DATA, 
					stock.get(IStockKey.SYMBOL)+"|"+unionChartIndex+"|"+kLineIdx+"|100|30|8|8");
	}
}
