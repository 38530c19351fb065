/*
 * Builds the confirmation screen for changing an order's price, using the Bundle handed to the
 * constructor. The constructor records the current page name, keeps the bundle and calls initUI.
 * initUI sets up the shared header, then reads "PageKind" from the bundle. Kind 0 builds a
 * StockRequestPage, and kinds 1 and 2 build a FutureOptionRequestPage. The page view goes into the
 * content body, followed by a spacer. The same instance receives header clicks, and the left
 * button opens the request query page that matches the same pageKind.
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

public class AccountRequestModifyPricePage  implements View.OnClickListener{
	
	private ControlPanelInterface ctrlView;
	private Bundle b ;
	private Context context;
	/**
	 * Stays 0 when the bundle is null or lacks "PageKind", because Bundle.getInt returns 0 for a
	 * missing key. In that case onClick treats the page as the stock kind.
	 */
	int pageKind ;
	
	public AccountRequestModifyPricePage(ControlPanelInterface ctrlView, Bundle b){
		Profile.CURRENT_PAGE = "AccountRequestModifyPricePage";
		this.ctrlView = ctrlView;
		context = ctrlView.getContext();
		this.b = b ;
		Utility.Log("[RequestCancelPage]"+b);
		initUI();
	}
	
	public void initUI(){
		ctrlView.setContentViewType(0);
		ctrlView.setMenuTitle("改價確認頁面");
		ctrlView.setLeftButton("委託回報");
		ctrlView.setOnHeadBtnClickListener(this);
		// The default width is static, so it affects every ImageButton2 created after this point.
		// It is set to a tenth of the content height, for example 400 / 10 = 40.
		ImageButton2.setDefaultWidth(ControlPanelConfig.CONTENT_HEIGHT / 10);
		// With a null bundle only the header is configured and the body is left empty.
		if ( b != null ){
			pageKind = b.getInt("PageKind");
			Utility.Log("[RequestCancelPage]"+b);
			if ( pageKind == 0){
				StockRequestPage v =  new StockRequestPage(ctrlView, context, b);
				
				v.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				v.setPadding(10, 0, 10, 10);
				// Each label becomes one row of the request page, in array order. The provider
				// check below appends one extra row at the end.
				String itemStr[] = {"委託書號","名稱","委託別","買賣","委託價格","委託數量","減量單位"};
				if( Profile.SERVICE_PROVIDER.equals("jihsun") ){
	        		itemStr = new String[]{"委託書號","名稱","委託別","買賣","委託價格","委託數量","減量單位","密碼"};
	        	}
		        		        
		        // The page is 1.5 times the content height, and the int cast truncates, so 427 *
		        // 1.5 = 640.5 becomes 640.
		        int h = (int)(ControlPanelConfig.CONTENT_HEIGHT * 1.5);
		        v.setTexts(itemStr);
		        LinearLayout mainLayout = (LinearLayout)ctrlView.getContentBody();
		        mainLayout.addView(v,ControlPanelConfig.CONTENT_WIDTH,h);
		        // Adds a spacer below the page, sized by layout params to half the content height,
		        // for example 400 gives 200.
		        TextView aa = new TextView(context);
		        aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
		        mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));
			} else if ( pageKind == 1 ){
				FutureOptionRequestPage v =  new FutureOptionRequestPage(ctrlView, context, b);
				
				v.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				v.setPadding(10, 0, 10, 10);
				String itemStr[] = {"委託書號","商品名稱","買賣別","價格","條件","口數"};
				if( Profile.SERVICE_PROVIDER.equals("jihsun") ){
	        		itemStr = new String[]{"委託書號","商品名稱","買賣別","價格","條件","口數","密碼"};	
	        	}
				
		        
		        v.setTexts(itemStr);
		        int h = (int)(ControlPanelConfig.CONTENT_HEIGHT * 1.5);
		        LinearLayout mainLayout = (LinearLayout)ctrlView.getContentBody();
		        mainLayout.addView(v,ControlPanelConfig.CONTENT_WIDTH,h);
		        TextView aa = new TextView(context);
		        aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
		        mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));	
			} else if ( pageKind == 2 ){
				FutureOptionRequestPage v =  new FutureOptionRequestPage(ctrlView, context, b);
				
				v.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				v.setPadding(10, 0, 10, 10);
				String itemStr[] = {"委託書號","商品名稱","買賣別","價格","條件","口數"};
				if( Profile.SERVICE_PROVIDER.equals("jihsun") ){
	        		itemStr = new String[]{"委託書號","商品名稱","買賣別","價格","條件","口數","密碼"};	
	        	}
				
		        
		        v.setTexts(itemStr);
		        int h = (int)(ControlPanelConfig.CONTENT_HEIGHT * 1.5);
		        LinearLayout mainLayout = (LinearLayout)ctrlView.getContentBody();
		        mainLayout.addView(v,ControlPanelConfig.CONTENT_WIDTH,h);
		        TextView aa = new TextView(context);
		        aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
		        mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));
			}
		}    
    }        

	@Override
	public void onClick(View v) {
		Utility.Log("[AccountQueryPage.OnHeadBtnClick]");
		String tag = (String)v.getTag();
		
		// The tag may be null for views that were not tagged, so it is checked before the
		// comparison.
		if ( tag != null && tag.equals("LEFT_BUTTON")){
			// A pageKind outside 0 to 2 makes the left button do nothing.
			if ( pageKind == 0 ){
				new StockRequestQueryPage(ctrlView);
			} else if (pageKind == 1 || pageKind == 2 ){
				new FutureOptionRequestQueryPage(ctrlView);
			}
			
		}
	}
}
