/*
 * Builds the life-information menu: one ImageListView of ten entries is placed in a new content
 * table, with this page as its click listener. Each click opens another page on the same
 * ActivityTemplate, chosen by the clicked view's id rather than its list position.
 */
package com.weltero.android.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.page.life.LifeBusPage;
import com.weltero.android.page.life.LifeCouponPage;
import com.weltero.android.page.life.LifeEatPage;
import com.weltero.android.page.life.LifeMRTPage;
import com.weltero.android.page.life.LifeStarPage;
import com.weltero.android.page.life.LifeTaxiPage;
import com.weltero.android.page.life.LifeTrainPage;
import com.weltero.android.page.life.LifeWebPage;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;

public class LifeMenuPage extends TemplatePage implements AdapterView.OnItemClickListener {
	
	public LifeMenuPage(ActivityTemplate actTemp) {
		super(actTemp);
		initUI();
	}
	@Override
	public void initUI() {
		actTemp.setMenuTitle("生活資訊");
		actTemp.removeLeftButton();	
		actTemp.removeRightButton();

		TableLayout table = actTemp.getNewContentTable();		
		LinearLayout temp = new LinearLayout(actTemp);
		
		ImageButton2.setDefaultWidth(60);
		ImageButton2.setDefaultImagePath("/Res/Images/");

		ImageListView list = new ImageListView(actTemp);
		list.setTextSize(Platform.subTitSize);
		list.setPadding(10, 0, 10, 10);
		// The event ids and the captions below list the same ten entries in the same order, so a
		// new entry needs a partner at the same index in the other array and a matching case in
		// onItemClick.
		list.setEventId(new int[]{
				Platform.lifeTaxiEventId,
				Platform.lifeSprailEventId,
				Platform.lifeTrainEventId,
				Platform.lifeInvoiceEventId,
				Platform.lifeStarEventId,
				Platform.lifeEatEventId,
				Platform.lifeCouponEventId,
				Platform.lifeTPBusEventId,
				Platform.lifeTPMrtEventId,
				Platform.lifeKSMrtEventId
				});
		
		String[] itemStr = {
				"計程車無線電叫車服務",
				"高鐵時刻表",
				"台鐵時刻表",
				"統一發票中獎號碼",
				"當日星座運勢",
				"全省美食推薦",
				"折扣優惠網",			
				"大台北公車資訊",			
				"台北捷運路網圖",			
				"高雄捷運路網圖"
				};
		list.setTexts(itemStr);
		list.setUpButton(Platform.day_LifeImages);
		list.setDownButton(Platform.day_LifeImages);
		list.setOnItemClickListener(this);		
		// Height is 60 per entry, so the ten captions take 600 pixels at full platform width.
		temp.addView(list,Platform.w, itemStr.length * 60);		
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Case labels are Platform constants, so those ids must be compile-time constants; any
		// other id matches no case and opens nothing.
		switch(view.getId()){
			// Both timetables share LifeTrainPage: mode 0 is the high-speed rail entry, mode 1 the
			// railway entry.
			case Platform.lifeSprailEventId:
				new LifeTrainPage(actTemp, 0);
			break;
			case Platform.lifeTrainEventId:
				new LifeTrainPage(actTemp, 1);
			break;
			case Platform.lifeInvoiceEventId:			
				// The invoice entry has no page of its own; it opens a fixed address in
				// LifeWebPage.
				String url = "http://lifeinfo.example/LifeInfo/uniformNumber/#home";
				new LifeWebPage(actTemp, url);
				break;
			case Platform.lifeTaxiEventId:	
				new LifeTaxiPage(actTemp);
				break;
			case Platform.lifeStarEventId:	
				new LifeStarPage(actTemp);
				break;
			case Platform.lifeEatEventId:	
				new LifeEatPage(actTemp);
				break;
			case Platform.lifeCouponEventId:	
				new LifeCouponPage(actTemp);
				break;
			case Platform.lifeTPBusEventId:	
				new LifeBusPage(actTemp);
				break;
			// LifeMRTPage mode 0 is the Taipei map, mode 1 the Kaohsiung map, matching the last
			// two captions.
			case Platform.lifeTPMrtEventId:	
				new LifeMRTPage(actTemp,0);
				break;
			case Platform.lifeKSMrtEventId:	
				new LifeMRTPage(actTemp,1);
				break;				
		}
	}

}
