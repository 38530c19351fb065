/*
 * Shows a stock's header and a pop-up menu that leads to the stock-information pages. The
 * constructor looks up the product in ProductsPool, builds the title from its name plus a
 * bracketed code, and sets up the header buttons. Header clicks arrive in OnHeadBtnClick, which
 * either opens the portfolio page or calls showSubMenu. showSubMenu picks its item list from the
 * service provider, the product type and the symbol. Its click handler must decode the chosen
 * index by the same rules, because one position means a different page in each list.
 */
package com.weltero.android.page.stockInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.page.portfolio.MyPortfolioPage;
import com.weltero.util.Util;

import java.util.Hashtable;

/**
 * Base for the stock pages. Subclasses such as the trend page fill cmdStr and qryStr with the
 * request they send.
 */
public class StockInfoTemplate extends TemplatePage {
	
	public String cmdStr = "";
	public String qryStr = "";
	public Hashtable stock = null;
	/**
	 * Static, so every constructor overwrites it. OnHeadBtnClick passes the symbol of the last
	 * page built to showSubMenu, whichever instance receives the click.
	 */
	public static String symbol = "";
	
	
	public StockInfoTemplate(ActivityTemplate actTemp, String title, String symbol) {
		super(actTemp);
		this.symbol = symbol;
		Util.Log("[" + this.getClass().toString() + "] symbol="+this.symbol);
		
		// stock stays null when the pool has no entry for the symbol, and the title then stays
		// empty.
		stock = ProductsPool.get(symbol);
  	    String stockTitle = "";
  	    if (stock != null && stock.get(IStockKey.NAME)!=null){
			stockTitle = (String)stock.get(IStockKey.NAME);
		}
  	    // For every type except "o", the code is appended without its .tw suffix. For example, a
  	    // name X with symbol 2330.tw gives X[2330].
  	    if (stock != null && !stock.get(IStockKey.TYPE).equals("o")) stockTitle += "["+symbol.replace(".tw", "")+"]";
  	    
		actTemp.setMenuTitle(stockTitle);
		actTemp.setLeftButton("返回");
		actTemp.setRightButton("功能");
		actTemp.removeChannelName();
		actTemp.removeSecRow();
		this.setOnHeadBtnClickListener(this);
	}
	
	
	public void OnHeadBtnClick(View btn) {
    	switch (btn.getId()) {
		// Only these two ids do anything; clicks on any other header view are ignored.
		case 2131099663:	new MyPortfolioPage(actTemp,MyPortfolioPage.portfolioName);	break;
		case 2131099665:	showSubMenu(actTemp, symbol);	break;
		}
	}
	
	public static void showSubMenu(final ActivityTemplate actTemp, final String symbol) {
		final Hashtable stock = ProductsPool.get(symbol);
		String[] ss_t = { "個股走勢", "最佳五檔", "技術分析", "即時明細", "分量價表", "個股盤後", "趨勢診斷", "財務診斷", "個股新聞" };
		String[] ss = { "個股走勢", "最佳五檔", "技術分析", "即時明細", "分量價表", "個股盤後", "趨勢診斷", "財務診斷", "個股新聞" };
		
		// everunion01 inserts an extra item at position 3, which moves every later item down by
		// one. The click handler undoes that shift.
		if(Platform.ServiceProvider.equals("everunion01")){
			ss = new String[]{ "個股走勢", "最佳五檔", "技術分析", "博宇指標", "即時明細", "分量價表", "個股盤後", "趨勢診斷", "財務診斷", "個股新聞" };
		}
		String tempType = "";
		if(stock != null && stock.get(IStockKey.TYPE)!=null){
			tempType = (String)stock.get(IStockKey.TYPE);
			// Futures and options keep only the first five items. This replaces the everunion01
			// list as well.
			if (tempType.equals("f") || tempType.equals("o")) {//期貨 選擇權
				ss = new String[] { "個股走勢", "最佳五檔", "技術分析", "即時明細", "分量價表", };
			}
		}
		// Checked last, so the three-item list for t00.tw overrides any list chosen from the type.
		if(symbol.equals("t00.tw")){//加權指數
			ss = new String[] { "個股走勢", "技術分析", "即時明細" };
		}
		
		final String type = tempType;
		
		final CharSequence[] items = ss;
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(actTemp);
		subMenubuilder.setTitle("詳細資料");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Util.Log("[StockInfoTemplate] symbol="+symbol+" which="+which);
				// Every choice first sends UNSUBSCRIBE with ~S, before the next page is built.
				actTemp.sendCommand(MessageCommands.UNSUBSCRIBE, "~S");
				// t00.tw is tested before the type here. That matches the list it was shown,
				// because the t00.tw list overrode the type-based one when the menu was built.
				if(symbol.equals("t00.tw")){//加權指數
					switch (which) {
						case 0: new StockInfoRealTimeChart(actTemp, symbol); break;
						case 1: new StockInfoTechLineChart(actTemp, symbol); break;
						case 2: new StockInfoRealTimeDetail(actTemp, symbol); break;
					}
				}else if(type.equals("f") || type.equals("o")){//期貨 選擇權
					switch (which) {
						case 0: new StockInfoRealTimeChart(actTemp, symbol); break;
						case 1: new StockInfoBestFive(actTemp, symbol); break;
						case 2: new StockInfoTechLineChart(actTemp, symbol); break;
						case 3: new StockInfoRealTimeDetail(actTemp, symbol); break;
						case 4: new StockInfoPriceValumeData(actTemp, symbol); break;
					}
				}else{
					if(Platform.ServiceProvider.equals("everunion01")){
						// Index 3 is the item that only everunion01 inserts.
						if (which==3) { //博宇指標
	  	    		  		new StockInfoMarsLineChart(actTemp, symbol); 
							
						}else{
							// Items after the inserted one are shifted back so the plain list's
							// switch can be reused. For example, which 4 becomes 3 and opens
							// StockInfoRealTimeDetail.
							if(which>3) which--;
							switch (which) {
							case 0: new StockInfoRealTimeChart(actTemp, symbol); break;
							case 1: new StockInfoBestFive(actTemp, symbol); break;
							case 2: new StockInfoTechLineChart(actTemp, symbol); break;
							case 3: new StockInfoRealTimeDetail(actTemp, symbol); break;
							case 4: new StockInfoPriceValumeData(actTemp, symbol); break;
							// The after-market choice opens another menu rather than a page.
							case 5: AfterMarketStockTemplate.showSubMenu(actTemp, symbol); break;
							case 6: new StockInfoTrendDiagnosis(actTemp, symbol); break; 
							case 7: new StockInfoFinanceDiagnosis(actTemp, symbol); break;
							case 8: new StockInfoNewsList(actTemp, symbol, 0); break;
							
							//快速查詢
				  	    	case 9: {
			  					AlertDialog.Builder search = new AlertDialog.Builder(actTemp);
			  					search.setTitle("請輸入股票代號");
			  					LinearLayout ll0 = new LinearLayout(actTemp);
			  					ll0.setOrientation(LinearLayout.VERTICAL);
			  					LinearLayout ll1 = new LinearLayout(actTemp);
			  					final EditText id = new EditText(actTemp);
			  					id.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			  					ll1.addView(id);
			  					ll0.addView(ll1);
			  					search.setView(ll0);
			  					search.setPositiveButton("確定",
			  						new DialogInterface.OnClickListener() {
			  							public void onClick(DialogInterface dialog, int whichButton) {
			  								String sNo = id.getText().toString();
			  								Util.Log("[StockMainPage.switchPage] "+sNo);
			  								// A code typed without .tw gets it appended, so 2330
			  								// becomes 2330.tw. The result is sent as a quick-view
			  								// subscription with snapshot.
			  								if(sNo.indexOf(".tw")==-1) sNo += ".tw";
			  								Util.Log("[StockMainPage.switchPage] "+sNo);
			  								actTemp.sendCommand(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT, sNo);
			  							}
			  						});
			  					search.show();
				    	 	}
				    	 	break;
							}
						}
					}else{
						switch (which) {
							case 0: new StockInfoRealTimeChart(actTemp, symbol); break;
							case 1: new StockInfoBestFive(actTemp, symbol); break;
							case 2: new StockInfoTechLineChart(actTemp, symbol); break;
							case 3: new StockInfoRealTimeDetail(actTemp, symbol); break;
							case 4: new StockInfoPriceValumeData(actTemp, symbol); break;
							case 5: AfterMarketStockTemplate.showSubMenu(actTemp, symbol); break;
							case 6: new StockInfoTrendDiagnosis(actTemp, symbol); break; 
							case 7: new StockInfoFinanceDiagnosis(actTemp, symbol); break;
							case 8: new StockInfoNewsList(actTemp, symbol, 0); break;
							
							//快速查詢
				  	    	case 9:
			  					AlertDialog.Builder search = new AlertDialog.Builder(actTemp);
			  					search.setTitle("請輸入股票代號");
			  					LinearLayout ll0 = new LinearLayout(actTemp);
			  					ll0.setOrientation(LinearLayout.VERTICAL);
			  					LinearLayout ll1 = new LinearLayout(actTemp);
			  					final EditText id = new EditText(actTemp);
			  					id.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			  					ll1.addView(id);
			  					ll0.addView(ll1);
			  					search.setView(ll0);
			  					search.setPositiveButton("確定",
			  						new DialogInterface.OnClickListener() {
			  							public void onClick(DialogInterface dialog, int whichButton) {
			  								String sNo = id.getText().toString();
			  								Util.Log("[StockMainPage.switchPage] "+sNo);
			  								if(sNo.indexOf(".tw")==-1) sNo += ".tw";
			  								Util.Log("[StockMainPage.switchPage] "+sNo);
			  								actTemp.sendCommand(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT, sNo);
			  							}
			  						});
			  					search.show();
				    	 	break;
						}
					}
				}
			}
		});
		subMenubuilder.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		AlertDialog alert = subMenubuilder.create();
		alert.show();
	}
	
}
