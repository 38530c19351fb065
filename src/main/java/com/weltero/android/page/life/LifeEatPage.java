/*
 * Lists restaurants from a web service, first those near the device's last known location and
 * later those in a region the user picks, and shows one restaurant's details in a dialog when its
 * row is tapped. Each network call runs on its own thread and hands UI work back through a
 * main-looper Handler or View.post. showList builds rows with "載入中" placeholders tagged by guid,
 * then one thread per restaurant fetches its details, stores the JSON in hTable under that guid
 * and fills the placeholders. onClick reads hTable by the tapped row's tag and passes the entry to
 * showDetal, which lays out the fields with genLine.
 */
package com.weltero.android.page.life;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.page.LifeMenuPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeEatPage extends TemplatePage implements AdapterView.OnItemClickListener, View.OnClickListener {
	private JSONArray allStars = null;

	public LifeEatPage(ActivityTemplate mPage) {
		super(mPage);
		
		// The loading view opened here is closed by the runnable posted from the fetch thread,
		// whether or not a result arrived.
		showLoading();
		
		// GPS is asked first; the network provider is asked only when GPS has no last fix, and the
		// defaults below remain when both return null.
		LocationManager mlocManager = (LocationManager)mPage.getSystemService(Context.LOCATION_SERVICE);
		Location lastLoc =mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// fallback position used when no provider has a last known location
		double lon = 121.512988, lat = 25.045433;
		if(lastLoc==null){
			lastLoc =mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(lastLoc != null){
				lon = lastLoc.getLongitude();
				lat = lastLoc.getLatitude();
			}
		}else{
			lon = lastLoc.getLongitude();
			lat = lastLoc.getLatitude();
		}
		    
	        
		String lonStr = new StringBuilder().append(lon).toString();
		String latStr = new StringBuilder().append(lat).toString();
		        
		lonStr.replace(".", "");
		latStr.replace(".", "");
	        
		// Final copies let the anonymous Runnable capture the chosen coordinates.
		final double fLat = lat, fLon = lon;
		// The Handler is bound to the main looper so showList and closeLoading, which touch views,
		// run on the UI thread rather than on the network thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// Requests the first 20 restaurants near the position; for the default location
				// the query ends with la=25.045433&lo=121.512988, since doubles are appended in
				// their standard string form.
				final String result = Util.getHtml(System.getProperty("weltero.life.server", "http://api.dining.example/") + "API/partner/lolarest.asp?start=0&count=" + 20 + "&la=" + fLat + "&lo=" + fLon);
		
				handler.post(new Runnable() {
					public void run() {
						// With a null result no list is drawn, but the loading view is still
						// closed below.
						if (result != null)
							showList(result);
		
						closeLoading();
					}
				});
			}
		}).start();
	}

	@Override
	public void initUI() {
		items = new String[]{"台北市","台北縣","台中市","台中縣","台南","基隆/宜蘭","桃園/新竹/苗栗","彰化/南投","嘉義/雲林","高雄市","高雄縣","屏東","花蓮/台東","離島(金門/澎湖/綠島)"};
		status = 0;

		// ---set head button---
		actTemp.setMenuTitle("全省美食推薦");
		actTemp.setLeftButton("返回");
		actTemp.setRightButton("搜尋");

		setOnHeadBtnClickListener(this);
	}

	private int status = 0;
	private String[] items = {"台北市","台北縣","台中市","台中縣","台南","基隆/宜蘭","桃園/新竹/苗栗","彰化/南投","嘉義/雲林","高雄市","高雄縣","屏東","花蓮/台東","離島(金門/澎湖/綠島)"};

	// ---event handler---
	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		// Id 2131099663 opens LifeMenuPage, id 2131099665 opens the region dialog, and any other
		// id is ignored.
		switch (btn.getId()) {
		case 2131099663:
			new LifeMenuPage(actTemp);
			break;
		case 2131099665:
			qryForm();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int id, long nativeID) {
		Util.Log("ServicePhonePage.onItemClick " + view.getTag());

		// Clicks are ignored while allStars is null or when nativeID lies past its last index.
		if (allStars == null || (nativeID >= allStars.length())) {
			return;
		}

		status = 1;
		
		
	}

	
	private String result=null;
	/**
	 * Shows a single-choice region dialog with nothing preselected; picking an entry closes it and
	 * fetches that region's list on a background thread.
	 */
	public void qryForm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(actTemp);
		builder.setTitle("請選擇區域");
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        dialog.cancel();
		        
		        // Region keys are 1-based: the first entry, 台北市 at index 0, sends key=1, and 台中市
		        // at index 2 sends key=3.
		        final int key = item + 1;
		        final Handler handler = new Handler(Looper.getMainLooper());
		        new Thread(new Runnable() {
		        	public void run() {
		        		final String result = Util.getHtml(System.getProperty("weltero.life.server", "http://api.dining.example/") + "API/partner/arearest.asp?start=0&count=" + 20 + "&key=" + key);
		        		handler.post(new Runnable() {
		        			public void run() {
								if (result != null){
									// A fresh table replaces hTable only when the new list
									// arrived, so details cached for the previous list can no
									// longer be opened from the new rows.
									hTable = new Hashtable();
									showList(result);
								}
		        			}
		        		});
		        	}
		        }).start();
		    }
		});
		
		AlertDialog alert = builder.create();
		
		alert.show();
		
	}
	
	

	/**
	 * Wraps a TableLayout in a ScrollView inside temp, places temp in a row of a new content
	 * table, then adds one row plus a grey separator per entry of the "Rest" array. Rows appear
	 * with placeholder text at once; the detail threads started for each entry fill them in later.
	 */
	public void showList(String result) {
		final LinearLayout temp = new LinearLayout(actTemp);
		temp.setBackgroundColor(Color.WHITE);
		ScrollView s = new ScrollView(actTemp);
		s.setPadding(10, 0, 10, 10);
		
		TableLayout table = new TableLayout(actTemp);
		
		
		s.addView(table);
		
		temp.addView(s);
		
		TableLayout table1 = actTemp.getNewContentTable();
		
		TableRow row1 = new TableRow(actTemp);
		
		row1.addView(temp);
		table1.addView(row1);

		JSONObject jObj = null;
		try {
			jObj = new JSONObject(result);
			JSONArray msgArray = jObj.getJSONArray("Rest");
			for (int i = 0; i < msgArray.length(); i++) {
				final JSONObject restObj = msgArray.getJSONObject(i);
				
				
				
				// The guid is the key that links the list row, its tagged views and the hTable
				// entry used by onClick.
				final String guid = restObj.getString("guid");
				
				
				final LinearLayout ll = new LinearLayout(actTemp);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				final TextView tv = new TextView(actTemp);
				tv.setText(restObj.getString("name"));
				tv.setTextSize(Platform.subTitSize);
				tv.setTextColor(Color.BLACK);
				ll.addView(tv);
				
				final TextView tv1 = new TextView(actTemp);
				// Tags are guid plus "_TITLE", "_INFO" or "_PIC"; the detail thread finds these
				// views again with findViewWithTag on temp, so they must stay unique within temp.
				tv1.setTag(guid + "_TITLE");
				tv1.setText("載入中");
				tv1.setTextSize(Platform.bodySize);
				tv1.setTextColor(Color.BLACK);
				ll.addView(tv1);
				
				final TextView tv2 = new TextView(actTemp);
				tv2.setTag(guid + "_INFO");
				tv2.setText("載入中");
				
				tv2.setWidth(Platform.w-70);
				tv2.setLines(2);
				tv2.setMaxLines(2);
				tv2.setEllipsize(TextUtils.TruncateAt.END);
				tv2.setTextSize(Platform.bodySize);
				ll.addView(tv2);
				
				TableRow row = new TableRow(actTemp);
				row.setTag(guid);
				// The row carries the bare guid as its tag, which onClick uses as the hTable key.
				row.setOnClickListener(this);
				
				LinearLayout ll0 = new LinearLayout(actTemp);
				
				ImageButton img = new ImageButton(actTemp);
				img.setTag(guid + "_PIC");
				tv2.setPadding(0, 0, 0, 0);
				
				img.setMaxWidth(75);
				img.setBackgroundColor(Color.TRANSPARENT);
				img.setAdjustViewBounds(true);
				
				ll0.addView(img);
				
				ll0.addView(ll);
				
				row.addView(ll0);
				
				table.addView(row);
				
				TableRow row2 = new TableRow(actTemp);
				
				LinearLayout ll1 = new LinearLayout(actTemp);
				TextView tv3 = new TextView(actTemp);
				tv3.setPadding(10, 0, 10, 10);
				tv3.setWidth(Platform.w);
				tv3.setHeight(2);
				tv3.setBackgroundColor(Color.GRAY);
				ll1.addView(tv3);
				row2.addView(ll1);
				table.addView(row2);
				
				// load the restaurant details in the background and fill in the placeholders
				Runnable r = new Runnable() {
					public void run() {
						String result = Util.getHtml(System.getProperty("weltero.life.server", "http://api.dining.example/") + "API/partner/rest.asp?key=" + guid);
						if (result != null) {
							JSONObject jObj = null;
							try {
								jObj = new JSONObject(result);
								JSONArray msgArray = jObj.getJSONArray("Rest");
								final JSONObject restObj = msgArray.getJSONObject(0);
								
								// The entry is stored before title, info and pic are read, so the
								// row opens its dialog even if one of those later getString calls
								// throws.
								hTable.put(guid, restObj);
								
								// Views are looked up with the guid from the detail response; when
								// no view has that tag findViewWithTag returns null and the checks
								// below skip the update.
								final String guid1 = restObj.getString("guid");
								
								final String title = restObj.getString("title");
								final String info = restObj.getString("info");
								temp.post(new Runnable(){
								    public void run() {
								    	TextView tv1 = (TextView)temp.findViewWithTag(guid1 + "_TITLE");
								    	if (tv1 != null)
								    		tv1.setText(title);
								    	
								    	TextView tv2 = (TextView)temp.findViewWithTag(guid1 + "_INFO");
								    	if (tv2 != null)
								    		tv2.setText(info);
								    }
								});
								
								final String picUrl = restObj.getString("pic");
								
								// The image is loaded here in the background and set through
								// temp.post, so the ImageButton changes on temp's UI thread.
								final Drawable drawable = loadImage(picUrl);
								Runnable r = new Runnable(){
								    public void run() {
								    	ImageButton pic = (ImageButton)temp.findViewWithTag(guid1 + "_PIC");
								    	if(pic != null)
								    		pic.setImageDrawable(drawable);
								    }
								};
								temp.post(r);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				// One thread is started per restaurant, so a list of 20 entries starts 20
				// concurrent detail requests.
				new Thread(r).start();
			}
			return;
		} catch (Exception e) {
			// A JSON error stops the loop, but rows already added stay on screen and their detail
			// threads keep running.
			e.printStackTrace();
		}		
	}

	/**
	 * Blocks on the network while reading, so callers run it off the UI thread. Any failure while
	 * opening or decoding returns null, which callers pass straight to the view; the stream is
	 * closed in finally and a failing close is ignored.
	 */
	public Drawable loadImage(String url) {
	    Drawable drawable = null;
	    InputStream is = null;
	    try {
	        is = new URL(url).openStream();
	        drawable = Drawable.createFromStream(
	                is,  url);
	    } catch (Exception e) {
	        return null;
	    } finally {
	        if (is != null) {
	            try {
	                is.close();
	            } catch (IOException e) {
	            }
	        }
	    }
	    return drawable;
	}
	
	
	private Hashtable hTable = new Hashtable();
	@Override
	public void onClick(View v) {
		// The parent handler runs first; the tag lookup then acts only on rows whose details are
		// already in hTable.
		super.onClick(v);
		
		// The null check matters because Hashtable.get throws on a null key.
		if(v.getTag() != null){
			if(hTable.get(v.getTag()) != null)
				showDetal((JSONObject)hTable.get(v.getTag()));
		}
	}

	/**
	 * Builds a table with the picture and name, a separator, then titled rows for feature, hours,
	 * address, phone, price and card, plus an untitled info row, and shows it in a scrollable
	 * dialog with a close button.
	 */
	public void showDetal(final JSONObject obj){
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(actTemp);

		TableLayout table = new TableLayout(actTemp);
		
		table.setBackgroundColor(Color.WHITE);

		TableRow row = new TableRow(actTemp);
		
		
		final TextView tv = new TextView(actTemp);
		
		LinearLayout ll = new LinearLayout(actTemp);
		
		try {
			final String picUrl = obj.getString("pic");
			// The picture is fetched on its own thread and set as tv's background through tv.post,
			// so the dialog can open before the image arrives.
			new Thread(new Runnable() {
				public void run() {
					final Drawable drawable = loadImage(picUrl);
					tv.post(new Runnable() {
						public void run() {
							tv.setBackgroundDrawable(drawable);
						}
					});
				}
			}).start();
			
			ll.addView(tv);
			
			TextView tv1 = new TextView(actTemp);
			tv1.setText(obj.getString("name"));
			tv1.setTextSize(Platform.subTitSize);
			tv1.setTextColor(Color.BLACK);
			ll.addView(tv1);
			
			row.addView(ll);
			
			table.addView(row);
			
			TableRow row1 = new TableRow(actTemp);
			
			LinearLayout ll1 = new LinearLayout(actTemp);
			TextView tv2 = new TextView(actTemp);
			tv2.setPadding(10, 0, 10, 10);
			tv2.setWidth(Platform.w);
			tv2.setHeight(2);
			tv2.setBackgroundColor(Color.LTGRAY);
			ll1.addView(tv2);
			row1.addView(ll1);
			table.addView(row1);
			
			genLine(table, "特色", obj.getString("title"));
			genLine(table, "營業時間", obj.getString("time"));
			genLine(table, "地址", obj.getString("addr"));
			genLine(table, "電話", obj.getString("tel"));
			genLine(table, "價位", obj.getString("price"));
			genLine(table, "可刷卡", obj.getString("card"));
			genLine(table, null, obj.getString("info"));
			
		} catch (JSONException e1) {
			// A missing field ends the block at that getString, so the dialog still opens but
			// shows only the rows added before it.
			e1.printStackTrace();
		}
		
		ScrollView s = new ScrollView(actTemp);
		
		s.addView(table);
		
		loginDialog.setView(s);

		loginDialog.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		loginDialog.show();
	}
	
	/**
	 * Adds a content row, with a title line above the text when title is non-null, followed by a
	 * light-grey separator row; the separator row is what gets returned, and showDetal ignores it.
	 */
	public TableRow genLine(TableLayout table, String title, String content){
		TableRow row = new TableRow(actTemp);

		TextView tv = new TextView(actTemp);
		
		LinearLayout ll = new LinearLayout(actTemp);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		if(title != null){
			TextView tv1 = new TextView(actTemp);
			tv1.setText(title);
			tv1.setTextSize(Platform.subTitSize);
			tv1.setTextColor(Color.BLACK);
			ll.addView(tv1);
		}
		
		TextView tv2 = new TextView(actTemp);
		tv2.setPadding(0, 0, 30, 10);
		tv2.setMaxWidth(Platform.w-30);
		tv2.setText(content);
		tv2.setTextSize(Platform.bodySize);
		ll.addView(tv2);
		
		row.addView(ll);
		
		table.addView(row);
		
		TableRow row1 = new TableRow(actTemp);
		
		LinearLayout ll1 = new LinearLayout(actTemp);
		TextView tv3 = new TextView(actTemp);
		tv3.setPadding(10, 0, 10, 10);
		tv3.setWidth(Platform.w-30);
		tv3.setHeight(2);
		tv3.setBackgroundColor(Color.LTGRAY);
		ll1.addView(tv3);
		row1.addView(ll1);
		table.addView(row1);
		
		return row1;
	}
}
