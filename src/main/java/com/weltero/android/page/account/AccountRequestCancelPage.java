/*
 * Builds a cancel-confirmation screen inside the control panel and sends the header's left button
 * back to an order query list. The constructor sets Profile.CURRENT_PAGE, stores the panel, its
 * context and the argument Bundle, then calls initUI. initUI sets up the header, registers this
 * object as the head-button listener, and adds a detail list and a spacer to the content body
 * based on the Bundle's "PageKind" int. onClick reads the same "PageKind" value again to pick
 * which query page to open.
 */
package com.weltero.android.page.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.ControlPanelConfig;
import com.weltero.android.ControlPanelInterface;
import com.weltero.android.Profile;
import com.weltero.android.ui.ImageButton2;
import com.weltero.util.Utility;

public class AccountRequestCancelPage implements View.OnClickListener {
	private ControlPanelInterface ctrlView;
	private Context context;
	/**
	 * Both initUI and onClick read the "PageKind" key from this Bundle, and the list page receives
	 * it as is.
	 */
	private Bundle pageArgs;

	public AccountRequestCancelPage(ControlPanelInterface view, Bundle args) {
		Profile.CURRENT_PAGE = "AccountRequestCancelPage";

		ctrlView = view;
		context = view.getContext();
		pageArgs = args;
		
		initUI();
	}	
	
	public void initUI() {
		// The header is set up before the null check, so a null Bundle still gives a working
		// header with an empty body.
		ctrlView.setContentViewType(0);
		ctrlView.setMenuTitle("刪單確認頁面");
		ctrlView.setLeftButton("委託回報");
		ctrlView.setOnHeadBtnClickListener(this);
		
		// Sets a static default width for ImageButton2 as a tenth of the content height, using
		// integer division: a content height of 400 gives 40, and 405 also gives 40.
		ImageButton2.setDefaultWidth(ControlPanelConfig.CONTENT_HEIGHT/10);
		
		if(pageArgs!=null){
			// Bundle.getInt returns 0 for a missing key, so a Bundle without "PageKind" falls into
			// the stock branch. Values other than 0, 1 or 2 add no content at all.
			int pageKind= pageArgs.getInt("PageKind");
			Utility.Log("[RequestCancelPage]"+pageArgs);
			
			if (pageKind==0){//stock request
				StockRequestPage list = new StockRequestPage(ctrlView, context, pageArgs);
				list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				list.setPadding(10,0,10,10);
				
				String[] itemStr = {"委託書號","名稱","委託別","買賣","委託價格","委託數量"};
				// For this provider value the array is replaced by one with a seventh label, a
				// password row. The default six-label array is not extended in place.
				if (Profile.SERVICE_PROVIDER.equals("jihsun")){
					itemStr = new String[]{"委託書號","名稱","委託別","買賣","委託價格","委託數量","密碼"};
				}
				list.setTexts(itemStr);
				
				// The list gets 1.5 × CONTENT_HEIGHT and the empty TextView adds a 0.5 × spacer
				// below it, so a content height of 400 gives 600 and 200. The int casts truncate,
				// so 401 gives 601 and 200.
				int h = (int)(ControlPanelConfig.CONTENT_HEIGHT*1.5);
				LinearLayout mainLayout = (LinearLayout) ctrlView.getContentBody();
				mainLayout.addView(list, ControlPanelConfig.CONTENT_WIDTH, h);
				TextView aa =  new TextView(context);
				aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
				mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));
			}
			else if(pageKind==1){//futures/options request
				// Kind 2 repeats this branch line for line, so a change here has to be copied
				// there.
				FutureOptionRequestPage list = new FutureOptionRequestPage(ctrlView, context, pageArgs);
				list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				list.setPadding(10,0,10,10);
				
				String[] itemStr = {"帳號","商品名稱","買賣別","價格","條件","口數"};
				if (Profile.SERVICE_PROVIDER.equals("jihsun")){
					itemStr = new String[]{"帳號","商品名稱","買賣別","價格","條件","口數","密碼"};
				}	
				list.setTexts(itemStr);		
						
				LinearLayout mainLayout = (LinearLayout) ctrlView.getContentBody();
				int h = (int)(ControlPanelConfig.CONTENT_HEIGHT*1.5);
				mainLayout.addView(list, ControlPanelConfig.CONTENT_WIDTH, h);
				TextView aa =  new TextView(context);
				aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
				mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));
			}
			else if(pageKind==2){//futures/options request
				FutureOptionRequestPage list = new FutureOptionRequestPage(ctrlView, context, pageArgs);				
				list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				list.setPadding(10,0,10,10);
				
				String[] itemStr = {"帳號","商品名稱","買賣別","價格","條件","口數"};
				if (Profile.SERVICE_PROVIDER.equals("jihsun")){
					itemStr = new String[]{"帳號","商品名稱","買賣別","價格","條件","口數","密碼"};
				}
				list.setTexts(itemStr);				
						
					
				int h = (int)(ControlPanelConfig.CONTENT_HEIGHT*1.5);
				LinearLayout mainLayout = (LinearLayout) ctrlView.getContentBody();
				mainLayout.addView(list, ControlPanelConfig.CONTENT_WIDTH, h);
				TextView aa =  new TextView(context);
				aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
				mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));
			}
				
		}	
	}

	@Override
	public void onClick(View btn) {
		// pageKind is read from the Bundle again at click time rather than cached, so this handler
		// depends on pageArgs just as initUI does.
		int pageKind= pageArgs.getInt("PageKind");
		Utility.Log("[AccountQueryPage.OnHeadBtnClick] PageKind="+pageKind);
		
		// Header buttons are told apart by their string tags. Only "LEFT_BUTTON" is handled, and
		// an untagged button does nothing.
		String tag = (String) btn.getTag();
		if(tag != null) {	
			if (pageKind==0){//stock request
				if(tag.equals("LEFT_BUTTON")) {
					// The new page is not stored; the switch of screens relies on what its
					// constructor does.
					new StockRequestQueryPage(ctrlView);
				}	
			}
			else if(pageKind==1||pageKind==2){//futures/options request
				if(tag.equals("LEFT_BUTTON")){
					new FutureOptionRequestQueryPage(ctrlView);
				}
			}
		}
	}
}
