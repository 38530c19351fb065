/*
 * Shows twelve star-sign entries in a list and, when one is tapped, a detail view of ratings and
 * texts from a downloaded JSON response. The constructor starts a DownloadHtml task, and
 * setUrlResult stores the response string and calls showList. showList draws the list and then
 * parses the "Fate" array into allStars. onItemClick reads the entry at the tapped position and
 * passes it to showStarDetail. The status field records which view is up, so the left head button
 * either leaves for LifeMenuPage or rebuilds the list.
 */
package com.weltero.android.page.life;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.page.LifeMenuPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.mobilebank.chb.R;
import com.weltero.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeStarPage extends TemplatePage implements AdapterView.OnItemClickListener{

	/**
	 * Stays null until showList parses a response with a "Fate" array; onItemClick ignores taps
	 * while it is null.
	 */
	private JSONArray allStars =null;
	
	/**
	 * Serves as the row labels for the list and as the detail view titles, indexed by list
	 * position; the twelve entries line up with the twelve sign drawables in showList.
	 */
	private String[] title = {"水瓶座01/20~02/18", 
			"雙魚座02/19~03/20",
			"牡羊座03/21~04/19", 
			"金牛座04/20~05/20", 
			"雙子座05/21~06/21",
			"巨蟹座06/22~07/22",
			"獅子座07/23~08/22",
			"處女座08/23~09/22", 
			"天秤座09/23~10/23", 
			"天蠍座10/24~11/22",
			"射手座11/23~12/21",
			"摩羯座12/22~01/19",};
	
	// 0 = sign list shown, 1 = sign detail shown
	private int status = 0;
	/**
	 * Raw response text, kept so that returning from a detail view can rebuild the list and parse
	 * it again.
	 */
	private String result = null;
	
	public LifeStarPage(ActivityTemplate mPage) {
		super(mPage);
		new DownloadHtml().execute(System.getProperty("weltero.life.server", "http://fates.example/") + "API/app/fates.asp");
	}

	@Override
	public void setUrlResult(String result){
		this.result = result;
		showList();
	}
	
	@Override
	public void initUI() {
		status = 0;
		actTemp.setLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}
	
	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		switch(btn.getId()){
		// From the list this opens LifeMenuPage; from a detail view it resets status through
		// initUI and redraws the list from the stored result.
		case 2131099663:
			if(status == 0){
				new LifeMenuPage(actTemp);
			}else if(status == 1){
				initUI();
				showList();
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored until allStars holds data, and when id falls past its end. status is
		// set to 1 before the detail is built, and an exception from the build, such as a
		// NumberFormatException from iconCount, is caught here and sets it back to 0.
		if ( allStars != null && id < allStars.length() )
		{
			status = 1;
			try {
				JSONObject star1 = allStars.getJSONObject(position);
					showStarDetail(position, star1);
			} catch (Exception e) {
				e.printStackTrace();
				status = 0;
			}
		}
	}
	
	public void showList() {
		int [] imgs = {R.drawable.sign0,R.drawable.sign1,R.drawable.sign2,R.drawable.sign3,
					  R.drawable.sign4,R.drawable.sign5,R.drawable.sign6,R.drawable.sign7,
					  R.drawable.sign8,R.drawable.sign9,R.drawable.sign10,R.drawable.sign11};
		LinearLayout temp = new LinearLayout(actTemp);
		// Each list image is 60 wide, and each row is given 60 of the list height, so twelve signs
		// give a list 720 high.
		ImageButton2.setDefaultWidth(60);
		ImageListView list = new ImageListView(actTemp);
		list.setPadding(10, 0, 10, 10);
		list.setTextSize(Platform.subTitSize);
		list.setTexts(title);
		list.setUpButton(imgs);
		list.setDownButton(imgs);
		list.setOnItemClickListener(this);
		temp.addView(list, Platform.w, imgs.length*60);
		TableLayout table = actTemp.getNewContentTable();
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);
		
		// The list is drawn before parsing, so a bad or missing response still shows all twelve
		// rows; allStars then keeps its old value, and taps do nothing while it is null.
		if ( result != null ){
			JSONObject jsonObj = null;
			
			try {
				jsonObj = new JSONObject(result);
				allStars = jsonObj.getJSONArray("Fate");
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	// icons sit in one row, so no more than fit across the screen are added
	private int iconCount(String value) {
		// Caps the count at how many 45-wide icons fit across the screen: with Platform.w at 480
		// the cap is 480 / 45 = 10, so "12" gives 10 and "3" gives 3. A negative value gives no
		// icons, and a non-number throws NumberFormatException to the caller.
		int count = Integer.parseInt(value);
		return Math.min(count, Platform.w / 45);
	}
	
	public void showStarDetail(int position, JSONObject info){
		// The title is set only once all JSON reads have succeeded.
		try {
			LinearLayout temp = new LinearLayout(actTemp);
			temp.setBackgroundColor(Color.WHITE);
			LinearLayout from = new LinearLayout(actTemp);
			from.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout ll = new LinearLayout(actTemp);
			TextView tv = new TextView(actTemp);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(Platform.subTitSize);
			tv.setGravity(Gravity.CENTER);
			tv.setText("整體運勢");
			ll.addView(tv);
			int count = iconCount(info.getString("star_total"));
			// Each rating row is a label followed by iconCount copies of one image; this width
			// matches the 45 used for the cap in iconCount.
			ImageButton2.setDefaultWidth(45);
			for(int i=0;i<count;i++){
				ImageButton2 ib = new ImageButton2(actTemp);
				ib.setImages("start.png", "start.png");
				ll.addView(ib);
			}
			from.addView(ll);
			
			ll = new LinearLayout(actTemp);
			tv = new TextView(actTemp);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(Platform.subTitSize);
			tv.setText("愛情運勢:");
			ll.addView(tv);
			count = iconCount(info.getString("star_love"));
			for(int i=0;i<count;i++){
				ImageButton2 ib = new ImageButton2(actTemp);
				ib.setImages("heart.png", "heart.png");
				ll.addView(ib);
			}
			from.addView(ll);
			
			ll = new LinearLayout(actTemp);
			tv = new TextView(actTemp);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(Platform.subTitSize);
			tv.setText("工作運勢:");
			ll.addView(tv);
			count = iconCount(info.getString("star_work"));
			for(int i=0;i<count;i++){
				ImageButton2 ib = new ImageButton2(actTemp);
				ib.setImages("note.png", "note.png");
				ll.addView(ib);
			}
			from.addView(ll);
			
			ll = new LinearLayout(actTemp);
			tv = new TextView(actTemp);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(Platform.subTitSize);
			tv.setText("金錢運勢:");
			ll.addView(tv);
			count = iconCount(info.getString("star_money"));
			for(int i=0;i<count;i++){
				ImageButton2 ib = new ImageButton2(actTemp);
				ib.setImages("money.png", "money.png");
				ll.addView(ib);
			}
			from.addView(ll);
			
			ll = new LinearLayout(actTemp);
			tv = new TextView(actTemp);
			tv.setWidth(Platform.w-20);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(Platform.subTitSize);
			tv.setText("愛情:\n"+info.getString("info_love"));
			ll.addView(tv);
			from.addView(ll);
			
			ll = new LinearLayout(actTemp);
			tv = new TextView(actTemp);
			tv.setWidth(Platform.w-20);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(Platform.subTitSize);
			tv.setText("工作:\n"+info.getString("info_work"));
			ll.addView(tv);
			from.addView(ll);
			
			ll = new LinearLayout(actTemp);
			tv = new TextView(actTemp);
			tv.setWidth(Platform.w-20);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(Platform.subTitSize);
			tv.setText("金錢:\n"+info.getString("info_money"));
			ll.addView(tv);
			from.addView(ll);
			
			ScrollView s = new ScrollView(actTemp);
			s.addView(from);
			s.setPadding(10, 0, 10, 10);
			temp.addView(s);
			actTemp.setMenuTitle(title[position]);
			TableLayout table = actTemp.getNewContentTable();
			TableRow row = new TableRow(actTemp);
			row.addView(temp);
			table.addView(row);
			
		} catch (JSONException e) {
			e.printStackTrace();
			status = 0;
		}
		
	}
	
}
