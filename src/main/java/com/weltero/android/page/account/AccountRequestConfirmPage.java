/*
 * Shows an order confirmation screen in the control panel for a stock, futures or options order.
 * The kind is chosen by comparing the Bundle's "PageKind" value with the STOCK, FUTURE and OPTION
 * constants of AccountRequestPage. The constructor sets Profile.CURRENT_PAGE, keeps the panel,
 * context and Bundle, and builds the UI at once through initUI. Pressing the header's left button
 * opens a new AccountRequestPage and hands it the same Bundle with "PageType" set to 0.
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

public class AccountRequestConfirmPage implements View.OnClickListener{
	private ControlPanelInterface ctrlView;
	private Context context;
	/**
	 * The Bundle is shared: initUI reads it, the list pages receive it, and onClick writes into it
	 * before passing it on.
	 */
	private Bundle pageArgs;
	
	public AccountRequestConfirmPage(ControlPanelInterface ctrlView, Bundle args) {
		Profile.CURRENT_PAGE = "AccountRequestConfirmPage";

		this.ctrlView = ctrlView;
		context = ctrlView.getContext();
		pageArgs = args;
		
		initUI();
	}
	
	public void initUI() {
		ctrlView.setContentViewType(0);
		ctrlView.setMenuTitle("確認頁面");
		ctrlView.setLeftButton("委託下單");
		ctrlView.setOnHeadBtnClickListener(this);
		
		// Uses integer division, so a content height of 400 gives a default button width of 40.
		ImageButton2.setDefaultWidth(ControlPanelConfig.CONTENT_HEIGHT/10);		
		
		if(pageArgs!=null){
			int pageKind= pageArgs.getInt("PageKind");
			Utility.Log("[AccountRequestConfirmPage]"+pageArgs);
			
			// This page adds no provider-specific password row. Each branch uses a fixed six-label
			// array.
			if (pageKind==AccountRequestPage.STOCK){//stock request
				StockRequestPage list = new StockRequestPage(ctrlView, context, pageArgs);
				list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				list.setPadding(10,0,10,10);
				
				String[] itemStr = {"帳號","委託別","買賣別","股名","價格","數量"};
				list.setTexts(itemStr);		
						
				// The list gets 1.5 × CONTENT_HEIGHT and the trailing empty TextView 0.5 ×, so 300
				// gives 450 and 150. The casts truncate, so 301 gives 451 and 150.
				int h = (int)(ControlPanelConfig.CONTENT_HEIGHT*1.5);
				LinearLayout mainLayout = (LinearLayout) ctrlView.getContentBody();
				mainLayout.addView(list, ControlPanelConfig.CONTENT_WIDTH, h);
				TextView aa =  new TextView(context);
				aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
				mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));
				
			}
			else if(pageKind==AccountRequestPage.FUTURE){//futures/options request
				FutureOptionRequestPage list = new FutureOptionRequestPage(ctrlView, context, pageArgs);
				list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				list.setPadding(10,0,10,10);
				
				String[] itemStr = {"帳號","商品名稱","買賣別","價格","條件","口數"};
				list.setTexts(itemStr);					
				
				int h = (int)(ControlPanelConfig.CONTENT_HEIGHT*1.5);
				LinearLayout mainLayout = (LinearLayout) ctrlView.getContentBody();
				mainLayout.addView(list, ControlPanelConfig.CONTENT_WIDTH, h);
				TextView aa =  new TextView(context);
				aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
				mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));
				
			}
			else if(pageKind==AccountRequestPage.OPTION){//futures/options request
				// OPTION builds the same list with the same labels as FUTURE; only the PageKind
				// value differs.
				FutureOptionRequestPage list = new FutureOptionRequestPage(ctrlView, context, pageArgs);
				list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				list.setPadding(10,0,10,10);
				
				String[] itemStr = {"帳號","商品名稱","買賣別","價格","條件","口數"};
				list.setTexts(itemStr);
						
				LinearLayout mainLayout = (LinearLayout) ctrlView.getContentBody();
				
				int h = (int)(ControlPanelConfig.CONTENT_HEIGHT*1.5);
				mainLayout.addView(list, ControlPanelConfig.CONTENT_WIDTH, h);
				TextView aa =  new TextView(context);
				aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
				mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));
			}		
		}	
	}

	public void OnHeadBtnClick(View btn) {
		
	}
	
	@Override
	public void onClick(View btn) {
		// Only the "LEFT_BUTTON" tag triggers navigation. A null tag or any other tag is ignored.
		String tag = (String) btn.getTag();
		if(tag != null) {			
			if(tag.equals("LEFT_BUTTON")) {
				// AccountRequestPage is built from the panel alone and only gets the order
				// arguments afterwards through setBundle.
				AccountRequestPage arp = new AccountRequestPage(ctrlView);				
				// This writes into the Bundle this page was given, not a copy. All other keys,
				// such as PageKind, go along with it to the order page.
				pageArgs.putInt("PageType",0);//委託下單
				arp.setBundle(pageArgs);
			}
		}		
	}
}
