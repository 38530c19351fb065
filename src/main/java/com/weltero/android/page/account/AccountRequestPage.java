/*
 * Direct order entry screen with stock, futures and options tabs. initUI configures the header and
 * makes sure a bundle exists. It resolves which kind to show, adds the tab buttons allowed by the
 * Profile flags and accounts to the content title, and calls showPage to build the form in the
 * content body. Finally it marks the active tab as pressed. A tab click builds a fresh bundle and
 * rebuilds the screen through setBundle. onMessage handles server replies. When an error reports
 * an invalid code, it posts to errorStockNameHandler, which clears the stock name and price shown
 * by the current stock page.
 */
package com.weltero.android.page.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.ControlPanelConfig;
import com.weltero.android.ControlPanelInterface;
import com.weltero.android.Profile;
import com.weltero.android.net.QuoteService;
import com.weltero.android.net.QuoteServiceCommands;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.ui.ImageButton2;
import com.weltero.util.Utility;

import java.util.Hashtable;

public class AccountRequestPage implements View.OnClickListener {

	private ControlPanelInterface ctrlView;
	private Bundle b = null;
	private LinearLayout mainLayout;
	private Context context;

	public static Hashtable T78;

	/**
	 * These hold the most recently built form for each kind. errorStockNameHandler and onMessage
	 * read stockPage to reach the live stock form.
	 */
	private StockRequestPage stockPage;
	private FutureOptionRequestPage optionPage;
	private FutureOptionRequestPage futurePage;

	public AccountRequestPage(ControlPanelInterface ctrlView) {
		Profile.CURRENT_PAGE = "AccountRequestPage";
		this.ctrlView = ctrlView;
		context = ctrlView.getContext();
		initUI();
	}

	/**
	 * Replaces the bundle and rebuilds the whole screen. Passing null makes initUI start from an
	 * empty bundle.
	 */
	public void setBundle(Bundle b) {
		this.b = b;
		initUI();
	}

	public void initUI() {

		ctrlView.setMenuTitle("直接下單");
		ctrlView.setContentViewType(1);
		ctrlView.setOnHeadBtnClickListener(this);
		ImageButton2.setDefaultWidth(MyPortfolioProperity.rowHeight);
		
		// Created here so that the puts below and the bundle handed to the page views never hit a
		// null.
		if ( b == null ){
			b = new Bundle();
		} 
		b.putInt("pageType", 0);
		// The check uses get() rather than getInt() because a missing key would read as 0, which
		// is indistinguishable from STOCK. Without a key the default is stock, unless there is no
		// current stock account. In that case it becomes FUTURE, and that value is also written
		// back into the bundle.
		if ( b.get("PageKind") != null ) {
			pageKind = b.getInt("PageKind");
		} else {
			pageKind = STOCK;
			if ( Profile.CURRENT_ACCOUNT == null ) {
				b.putInt("PageKind", FUTURE);
				pageKind = FUTURE;
			}
		}

		mainLayout = (LinearLayout) ctrlView.getContentBody();
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout temp1 = (LinearLayout) ctrlView.getContentTitle();

		 
		// Each tab takes a third of the width. On a pad the cloud width minus 20 is used instead,
		// for example (620 - 20) / 3 = 200.
		int butWid = ControlPanelConfig.CONTENT_WIDTH / 3;
		if ( ControlPanelConfig.IS_PAD ){
			butWid = (ControlPanelConfig.CONTENT_CLOUD_WIDTH -20)/ 3;
		}
		Button stockButton = new Button(context);
		stockButton.setText("證劵");
		stockButton.setWidth(butWid);      	 		         
		
		// The stock tab gets a listener only when stock ordering is enabled, and it is shown only
		// when a current stock account exists.
		if (Profile.STOCK_ORDER)
		{
			stockButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
		                // A new bundle discards everything from the previous form, such as
		                // StockNoStr, so switching tabs starts from a clean state.
		                Bundle newBund = new Bundle() ;
		                newBund.putInt("PageKind", STOCK);
		                setBundle(newBund) ;
		                initUI();		
				}
			});
			if (Profile.CURRENT_ACCOUNT!=null) temp1.addView(stockButton, butWid, 35);			
		}

		Button futureButton = new Button(context);
		futureButton.setText("期貨");
		futureButton.setWidth(butWid);

		if (Profile.FUTURE_ORDER && Profile.CURRENT_FOACCOUNT !=null) 
		{
			futureButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Bundle newBund = new Bundle() ;
					newBund.putInt("PageKind", FUTURE);
					// The order class travels in the bundle to the FutureOptionRequestPage: "A"
					// for the futures tab, "N" for options.
					newBund.putString("OrderClass", "A") ;
					setBundle(newBund) ;
					initUI();
				}
			});
			temp1.addView(futureButton, butWid, 35);
		}

		Button optionButton = new Button(context);
		optionButton.setText("選擇權");
		optionButton.setWidth(butWid);		
		if(Profile.OPTION_ORDER && Profile.CURRENT_FOACCOUNT !=null) {
			optionButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Bundle newBund = new Bundle() ;
					newBund.putInt("PageKind", OPTION);
					newBund.putString("OrderClass", "N") ;
					setBundle(newBund) ;
					initUI();
				}
			});
			temp1.addView(optionButton, butWid, 35);
		}		
		
		// The form is built before the active tab is marked pressed. A tab that was not added to
		// the title is still flagged pressed but is not shown.
		showPage(pageKind);
		Utility.Log("[AccountRequestPage.initUI] pageKind:"+pageKind+" STOCK="+STOCK);
		if ( pageKind == STOCK ){
			stockButton.setPressed(true);
		} else if ( pageKind == FUTURE ){
			futureButton.setPressed(true);
		} else if ( pageKind == OPTION ){
			optionButton.setPressed(true);
		}
	}

	// Clears the stock name and price after the server rejects a stock code
	final Handler errorStockNameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String respMsg = b.getString("RespMsg");
			// Nothing happens unless a stock form exists. Both the form's bundle and its fields
			// are blanked, so later reads see empty values as well as the screen. Views are found
			// by their tags and skipped if absent.
			if (stockPage != null) {
				Utility.Log("[errorStockNameHandler] ");
				stockPage.b.putString("StockNameStr", "");
				stockPage.b.putString("PriceStr", "");
				stockPage.stockNameStr = "";
				stockPage.priceStr = "";
				TextView nameView = (TextView) mainLayout.findViewWithTag("StockName");
				if (nameView != null) {
					nameView.setText("");
					nameView.invalidate();
				}
				EditText priceView = (EditText) mainLayout.findViewWithTag("Price");
				if (priceView != null) {
					priceView.setText("");
					priceView.invalidate();
				}
			}
		}
	};

	/**
	 * respMsg must be non-empty, because charAt(0) is read first. A leading '!' marks an error,
	 * and only errors containing the invalid-code text are acted on. Those are posted to the
	 * handler so the view changes run on the handler's thread. Other replies close the progress
	 * indicator only when the stock form is in direct mode.
	 */
	public void onMessage(String respMsg) {

		if (respMsg.charAt(0) == '!') {
			if (respMsg.indexOf("錯誤的代碼") >= 0) {
				Utility.Log("[AccountRequestPage.onMessage] Error " + respMsg);
				Bundle b = new Bundle();
				Message msg = errorStockNameHandler.obtainMessage();
				msg.setData(b);
				errorStockNameHandler.sendMessage(msg);
			}
		} else if (stockPage != null && stockPage.isDirect) {
			ctrlView.closeProgressing();
			Utility.Log("[AccountRequestPage.onMessage] " + respMsg);
			Bundle b = new Bundle();
			b.putString("RespMsg", respMsg);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this STOCK default is in place before
	 * initUI runs.
	 */
	private int pageKind = STOCK;

	/**
	 * These values match the "PageKind" bundle entries that the tab buttons write.
	 */
	public static final int STOCK = 0;
	public static final int FUTURE = 1;
	public static final int OPTION = 2;

	public void showPage(int pageKind) {

		// The lowercase "pageKind" key is separate from "PageKind" and is the one handed to the
		// form views.
		b.putInt("pageKind", pageKind);

		// A kind of -1 is also shown as the stock form.
		if (pageKind == STOCK || pageKind == -1) {
			stockPage = new StockRequestPage(ctrlView, context, b);
			stockPage.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
			stockPage.setPadding(10, 0, 10, 10);

			String[] itemStr = { "帳號", "委託別", "買賣別", "股票代號", "價格別", "價格", "數量" };
			int rowH = (ControlPanelConfig.CONTENT_HEIGHT / 11 + 5) * (itemStr.length + 1);
			if (Profile.SERVICE_PROVIDER.equals("jihsun")) {
				itemStr = new String[] { "帳號", "委託別", "買賣別", "股票代號", "價格別", "價格","數量", "密碼" };
				rowH = (ControlPanelConfig.CONTENT_HEIGHT / 12 + 6) * (itemStr.length + 1);
				if (ControlPanelConfig.CONTENT_HEIGHT == 427 ){
					rowH = (ControlPanelConfig.CONTENT_HEIGHT/10+6)*(itemStr.length+1);
				}
			} else if (ControlPanelConfig.CONTENT_HEIGHT == 427) {
				rowH = (ControlPanelConfig.CONTENT_HEIGHT / 10 + 6) * (itemStr.length + 1);
			}

			stockPage.setTexts(itemStr);
			stockPage.setScrollContainer(false);

			// The same width and height rules apply to all three kinds. On a pad the cloud width
			// minus 20 is used, and 1.5 times the cloud height.
			int w = ControlPanelConfig.CONTENT_WIDTH;
			if ( ControlPanelConfig.IS_PAD ){
				w = ControlPanelConfig.CONTENT_CLOUD_WIDTH -20;
			
			}
			// The int cast truncates, for example a content height of 427 gives 640.
			int h = (int) (ControlPanelConfig.CONTENT_HEIGHT * 1.5);
			if ( ControlPanelConfig.IS_PAD ){
				h = (int)( ControlPanelConfig.CONTENT_CLOUD_HEIGHT * 1.5);
			}
			mainLayout.addView(stockPage, w, h);
			// The spacer below the form is laid out at half the content height.
			TextView aa = new TextView(context);
			aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
			mainLayout.addView(aa, w, (int) (ControlPanelConfig.CONTENT_HEIGHT * 0.5));

		} else if (pageKind == FUTURE ) {
			futurePage = new FutureOptionRequestPage(ctrlView, context, b);
			futurePage.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
			futurePage.setPadding(10, 0, 10, 10);

			String[] itemStr = { "帳號", "商品名稱", "買賣別", "價格", "條件", "口數" };
			int rowH = (ControlPanelConfig.CONTENT_HEIGHT / 11 + 6) * (itemStr.length + 1);
			if (Profile.SERVICE_PROVIDER.equals("jihsun")) {
				itemStr = new String[] { "帳號", "商品名稱", "買賣別","價格","條件", "口數","密碼" };
				rowH = (ControlPanelConfig.CONTENT_HEIGHT / 12 + 6) * (itemStr.length + 1);
				if (ControlPanelConfig.CONTENT_HEIGHT == 427 ){
					rowH = (ControlPanelConfig.CONTENT_HEIGHT/10+5)*(itemStr.length+1);
				}
			}
			
			futurePage.setTexts(itemStr);

			int w = ControlPanelConfig.CONTENT_WIDTH;
			if ( ControlPanelConfig.IS_PAD ){
				w = ControlPanelConfig.CONTENT_CLOUD_WIDTH - 20;
			
			}
			int h = (int) (ControlPanelConfig.CONTENT_HEIGHT * 1.5);
			if ( ControlPanelConfig.IS_PAD ){
				h = (int)( ControlPanelConfig.CONTENT_CLOUD_HEIGHT * 1.5);
			}

			mainLayout.addView(futurePage, w, h);
			TextView aa = new TextView(context);
			aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
			mainLayout.addView(aa, w, (int) (ControlPanelConfig.CONTENT_HEIGHT * 0.5));
			
			// When the bundle carries a stock number, an options list is requested from the quote
			// service. The arguments are pipe-separated: the number, a fixed period literal, then
			// 0 and 10.
			if ( b.get("StockNoStr") != null )
			{
				String stockNoStr = b.getString("StockNoStr");
				QuoteService quoteService = QuoteService.getQuoteService();
				quoteService.sendCommand(QuoteServiceCommands.GET_OPTIONS, stockNoStr+"|"+"2011/01"+"|0|10");
			}
		} else if (pageKind == OPTION ) {
			// Options use the same view class as futures. The order class placed in the bundle by
			// the tab button is what tells them apart.
			optionPage = new FutureOptionRequestPage(ctrlView, context, b);
			optionPage.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
			optionPage.setPadding(10, 0, 10, 10);

			String[] itemStr = { "帳號", "商品名稱", "買賣別", "價格", "條件", "口數" };
			int rowH = (ControlPanelConfig.CONTENT_HEIGHT / 12 + 5) * (itemStr.length + 2);
			if (Profile.SERVICE_PROVIDER.equals("jihsun")) {
				itemStr = new String[] { "帳號", "商品名稱", "買賣別","價格","條件", "口數","密碼" };
				rowH = (ControlPanelConfig.CONTENT_HEIGHT / 13 + 5) * (itemStr.length + 2);
				if (ControlPanelConfig.CONTENT_HEIGHT == 427 ){
					rowH = (ControlPanelConfig.CONTENT_HEIGHT/10+5)*(itemStr.length+1);
				}
			}
			
			optionPage.setTexts(itemStr);

			int w = ControlPanelConfig.CONTENT_WIDTH;
			if ( ControlPanelConfig.IS_PAD ){
				w = ControlPanelConfig.CONTENT_CLOUD_WIDTH -20;
			
			}
			int h = (int) (ControlPanelConfig.CONTENT_HEIGHT * 1.5);
			if ( ControlPanelConfig.IS_PAD ){
				h = (int)( ControlPanelConfig.CONTENT_CLOUD_HEIGHT * 1.5);
			}

			mainLayout.addView(optionPage, w, h);
			TextView aa = new TextView(context);
			aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
			mainLayout.addView(aa, ControlPanelConfig.CONTENT_WIDTH, (int) (ControlPanelConfig.CONTENT_HEIGHT * 0.5));
		}
	}

	/**
	 * Only logs a message. Header clicks registered with setOnHeadBtnClickListener(this) go to the
	 * empty onClick below instead, so they have no effect on this page.
	 */
	public void OnHeadBtnClick(View v) {
		Utility.Log("[AccountQueryPage.OnHeadBtnClick]");
	}

	@Override
	public void onClick(View v) {		

	}
}
