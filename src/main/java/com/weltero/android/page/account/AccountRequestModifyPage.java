/*
 * Builds a quantity-reduction confirmation screen in the control panel and sends the header's left
 * button back to the matching order query list. The constructor sets Profile.CURRENT_PAGE, stores
 * the panel, context and Bundle, logs the arguments and calls initUI. initUI sets up the header
 * and registers this object as listener. When a Bundle is present, it also stores "PageKind" in a
 * field and adds a detail list plus a spacer. onClick uses that field, so the destination follows
 * the kind seen during initUI.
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

public class AccountRequestModifyPage implements View.OnClickListener {
	private ControlPanelInterface ctrlView;
	private Context context;
	private Bundle pageArgs;
	/**
	 * Package-private and assigned only in initUI. It stays 0 when pageArgs is null, so onClick
	 * then takes the stock path.
	 */
	int pageKind;
	
	public AccountRequestModifyPage(ControlPanelInterface view, Bundle args) {
		Profile.CURRENT_PAGE = "AccountRequestModifyPage";
		
		ctrlView = view;
		context = view.getContext();
		pageArgs = args;
		Utility.Log("[RequestCancelPage]"+pageArgs);
		
		initUI();
	}
	
	public void initUI() {
		ctrlView.setContentViewType(0);
		ctrlView.setMenuTitle("改量確認頁面");
		ctrlView.setLeftButton("委託回報");
		ctrlView.setOnHeadBtnClickListener(this);
		
		ImageButton2.setDefaultWidth(ControlPanelConfig.CONTENT_HEIGHT/10);
		
		if(pageArgs!=null){
			// getInt returns 0 for a missing key, so a Bundle without "PageKind" is also treated
			// as stock.
			pageKind= pageArgs.getInt("PageKind");		
			Utility.Log("[RequestCancelPage]"+pageArgs);
			if (pageKind==0){//stock request
				StockRequestPage list = new StockRequestPage(ctrlView, context, pageArgs);
				list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				list.setPadding(10,0,10,10);
				
				// Stock labels carry a seventh, reduction-related entry at index 6. The password
				// row, when added, sits after it at index 7.
				String[] itemStr = {"委託書號","名稱","委託別","買賣","委託價格","委託數量","減量單位"};
				if (Profile.SERVICE_PROVIDER.equals("jihsun")){
					itemStr = new String[]{"委託書號","名稱","委託別","買賣","委託價格","委託數量","減量單位","密碼"};
				}
				// The two provider checks are independent. The first replaces the array, and the
				// second renames index 6, which holds the same label in both the seven- and
				// eight-entry arrays. The rename therefore works whichever array is in use.
				if (Profile.SERVICE_PROVIDER.equals("skis")){
					itemStr[6] = "減後單位";
				}
				list.setTexts(itemStr);				
				// The list gets 1.5 × CONTENT_HEIGHT and the spacer 0.5 ×, so 400 gives 600 and
				// 200.
				int h = (int)(ControlPanelConfig.CONTENT_HEIGHT*1.5);
				LinearLayout mainLayout = (LinearLayout) ctrlView.getContentBody();
				mainLayout.addView(list, ControlPanelConfig.CONTENT_WIDTH, h);
				TextView aa =  new TextView(context);
				aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
				mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));				
			}
			else if(pageKind==1){//futures/options request
				// Kind 2 below is built identically, so edits here must be mirrored there.
				FutureOptionRequestPage list = new FutureOptionRequestPage(ctrlView, context, pageArgs);				
				list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				list.setPadding(10,0,10,10);
				
				String[] itemStr = {"委託書號","商品名稱","買賣別","價格","條件","口數","減量單位"};
				if (Profile.SERVICE_PROVIDER.equals("jihsun")){
					itemStr = new String[]{"委託書號","商品名稱","買賣別","價格","條件","口數","減量單位","密碼"};
				}
				// As in the stock branch, index 6 exists in both futures/options arrays, so the
				// rename is safe to apply after the password array swap.
				if (Profile.SERVICE_PROVIDER.equals("skis")){
					itemStr[6] = "減後單位";
				}
				
				list.setTexts(itemStr);
						
				int h = (int)(ControlPanelConfig.CONTENT_HEIGHT*1.5);
				LinearLayout mainLayout = (LinearLayout) ctrlView.getContentBody();
				mainLayout.addView(list, ControlPanelConfig.CONTENT_WIDTH, h);
				TextView aa =  new TextView(context);
				aa.setHeight(ControlPanelConfig.CONTENT_HEIGHT);
				mainLayout.addView(aa,ControlPanelConfig.CONTENT_WIDTH,(int)(ControlPanelConfig.CONTENT_HEIGHT*0.5));
				
			}
			else if(pageKind==2){//futures/options request
				FutureOptionRequestPage list = new FutureOptionRequestPage(ctrlView, context, pageArgs);				
				list.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				list.setPadding(10,0,10,10);
				
				String[] itemStr = {"委託書號","商品名稱","買賣別","價格","條件","口數","減量單位"};
				if (Profile.SERVICE_PROVIDER.equals("jihsun")){
					itemStr = new String[]{"委託書號","商品名稱","買賣別","價格","條件","口數","減量單位","密碼"};
				}
				if (Profile.SERVICE_PROVIDER.equals("skis")){
					itemStr[6] = "減後單位";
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
		Utility.Log("[AccountQueryPage.OnHeadBtnClick]");		
		String tag = (String) btn.getTag();
		if(tag != null) {
			// pageKind was fixed when initUI ran, and a click never rereads the Bundle. Later
			// changes to pageArgs therefore do not change the destination.
			if (pageKind==0){//stock request
				if(tag.equals("LEFT_BUTTON")){
					new StockRequestQueryPage(ctrlView);
				}
			}
			else if(pageKind==1||pageKind==2){//futures/options request
				if(tag.equals("LEFT_BUTTON")){
					// Kinds 1 and 2 both return to the futures/options query page. Any other kind
					// makes the left button do nothing.
					new FutureOptionRequestQueryPage(ctrlView);
				}
			}
		}
	}	
}
