/*
 * Shows a list of recommended restaurants. The constructor fixes a position from a location
 * update, the last known GPS or network fix, or a built-in default, and then requests a list for
 * that position; the search button instead offers a region picker whose choice fetches a list for
 * that region. showList turns the JSON "Rest" array into table rows tagged by guid and starts one
 * background fetch per restaurant. Each fetch caches the detail JSON in hTable and sends the title
 * and info to handler, which fills in the row. Tapping a row looks up its guid in hTable and, once
 * the detail has arrived, opens showDetal's dialog.
 */
package com.weltero.android.lifeinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeEatPage extends DefaultPage implements AdapterView.OnItemClickListener {

  /**
   * Read only by onItemClick, which needs it non-null and longer than the clicked id before it
   * sets status.
   */
  private JSONArray allStars = null;

  /**
   * Region labels for the picker in qryForm; the entry at position i is sent to the server as i +
   * 1.
   */
  private String[] items = { "台北市", "台北縣", "台中市", "台中縣", "台南", "基隆/宜蘭", "桃園/新竹/苗栗",
    "彰化/南投", "嘉義/雲林", "高雄市", "高雄縣", "屏東", "花蓮/台東", "離島(金門/澎湖/綠島)" };

  /**
   * Set to 0 by initUI and to 1 by onItemClick when a click passes its checks.
   */
  private int status = 0;

  private String result = null;

  /**
   * Maps a restaurant guid to its detail JSONObject. The background fetches in showList fill it,
   * onClick reads it, and qryForm swaps in a fresh table before it shows a new list.
   */
  private Hashtable hTable = new Hashtable();

  /**
   * False from the constructor until showList has built its rows; onItemClick ignores clicks while
   * it is false.
   */
  private boolean clickflag = true;

  /**
   * Collects one detail URL for each restaurant row that showList adds.
   */
  private Queue qe = new LinkedList();

  /**
   * Set when the page is left through header id 1000003.
   */
  private boolean exitflag = false;

  /**
   * Current position in degrees; both being zero means no position yet, which is the trigger
   * getDateBasedOnGPS checks.
   */
  private double lon = 0, lat = 0;

  /**
   * Field initializers run after super(aMPage), so mPage is already available here.
   */
  final LocationManager mlocManager = (LocationManager) mPage
    .getSystemService(Context.LOCATION_SERVICE);

  private String bestProvider = LocationManager.GPS_PROVIDER;

  /**
   * The listener registered by getLocation, kept so that getDateBasedOnGPS can unregister it.
   */
  LocationListener locList = null;

  /**
   * Carries one restaurant's guid, title, info and picture URL from a background fetch to handler
   * in Message.obj.
   */
  class msg {

    String guid;

    String title;

    String info;

    String picUrl;

    public msg() {}
  }

  /**
   * Resolves a position and then downloads the list for it. lat and lon are read right after
   * getLocation returns, so the URL carries whatever getLocation's synchronous fallback set, for
   * example la=25.045433&lo=121.512988 when no fix is known at all.
   */
  public LifeEatPage(MainPage aMPage) {
    super(aMPage);
    // Blocks onItemClick until showList has run.
    clickflag = false;
    getLocation();
    Util.Log("GPS=" + Configuration.lifeEatGpsUrl + "la=" + lat + "&lo=" + lon);
    String lon1 = lon + "";
    String lat1 = lat + "";
    lon1.replace(".", "");
    lat1.replace(".", "");
    DownloadHtml df = new DownloadHtml();
    String gpsUrl = Configuration.lifeEatGpsUrl + "la=" + lat + "&lo=" + lon;
    df.execute(gpsUrl);
  }

  /**
   * Registers a GPS listener with no minimum time or distance, then calls getDateBasedOnGPS at
   * once so the fields hold a position before the caller reads them.
   */
  public void getLocation() {
    Util.Log("getLocation");
    Criteria criteria = new Criteria();
    Util.Log("bestProvider:" + bestProvider);
    mlocManager.requestLocationUpdates(bestProvider, 0, 0,
      locList = new LocationListener() {
        public void onLocationChanged(Location loc) {
          lon = loc.getLongitude();
          lat = loc.getLatitude();
          Util.Log("onLocationChanged lon:" + lon + " lat:" + lat);
          // A single fix is enough, so the listener unregisters itself before it refreshes the
          // position.
          mlocManager.removeUpdates(this);
          Toast.makeText(mPage, "已取得GPS衛星資料", Toast.LENGTH_SHORT).show();
          // For any fix other than exactly 0,0, lon and lat are now non-zero, so this call leaves
          // them untouched.
          getDateBasedOnGPS();
        }

        public void onProviderDisabled(String provider) {
          Util.Log("onProviderDisabled");
        }

        public void onProviderEnabled(String provider) {
          Util.Log("onProviderEnabled");
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
          Util.Log("onStatusChanged");
        }
      });
    getDateBasedOnGPS();
  }

  /**
   * Fills lon and lat only when both are still zero. It tries the last known GPS fix, then the
   * last known network fix, then a fixed default position, and shows a toast naming the source.
   * Once a position is chosen this way the GPS listener is removed, so no later update arrives.
   */
  public void getDateBasedOnGPS() {
    if (lon == 0 && lat == 0) {
      Location loc = mlocManager.getLastKnownLocation("gps");
      if (loc == null) {
        loc = mlocManager.getLastKnownLocation("network");
        if (loc == null) {
          lon = 121.512988;
          lat = 25.045433;
          Toast.makeText(mPage, "無法取得GPS衛星資料, 抓取預設位置",
            Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(mPage, "無法取得GPS衛星資料, 抓取網路位置",
            Toast.LENGTH_SHORT).show();
          lon = loc.getLongitude();
          lat = loc.getLatitude();
        }
      } else {
        Toast.makeText(mPage, "取得GPS衛星資料, 抓取GPS位置", Toast.LENGTH_SHORT)
          .show();
        lon = loc.getLongitude();
        lat = loc.getLatitude();
      }
      mlocManager.removeUpdates(locList);
    }
  }

  @Override
  public void setUrlResult(String result) {
    // Appends a list built from the response to the content area; a caller that needs a fresh list
    // clears the content first, as qryForm does.
    showList(result);
  }

  /**
   * Restores the region labels and status, then sets the header title and the back and search
   * buttons.
   */
  public void initUI() {
    super.initUI();
    items = new String[] { "台北市", "台北縣", "台中市", "台中縣", "台南", "基隆/宜蘭", "桃園/新竹/苗栗",
      "彰化/南投", "嘉義/雲林", "高雄市", "高雄縣", "屏東", "花蓮/台東", "離島(金門/澎湖/綠島)" };
    status = 0;
    mPage.setMenuTitle("全台美食推薦");
    mPage.setHeadLeftButton("返回");
    mPage.setHeadRightButton("搜尋");
    setOnHeadBtnClickListener(this);
  }

  /**
   * Header id 1000003 sets exitflag and moves to LifePage; 1000005 opens the region picker.
   */
  public void OnHeadBtnClick(View v) {
    Util.Log("ServerPage.OnHeadBtnClick " + v.getId());
    switch (v.getId()) {
      case 1000003:
        exitflag = true;
        Util.Log("美食按了 ");
        new LifePage(mPage);
        break;
      case 1000005:
        qryForm();
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
    long id) {
    if (clickflag == true) {
      Util.Log("ServicePhonePage.onItemClick " + view.getTag());
      // The click counts only when id lies within allStars; otherwise status stays unchanged.
      if (this.allStars != null && id < allStars.length()) {
        status = 1;
      }
    }
  }

  /**
   * Shows a single-choice region dialog with nothing preselected (-1). Picking item i closes the
   * dialog and fetches lifeEatUrl + (i + 1) on a new thread, so the first entry fetches lifeEatUrl
   * + 1.
   */
  public void qryForm() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
    builder.setTitle("請選擇區域");
    builder.setSingleChoiceItems(items, -1,
      new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, final int item) {
          dialog.cancel();
          // The network call runs off the UI thread, and its result is handed back through
          // handler.post.
          new Thread(new Runnable() {
            public void run() {
              final String result = Util.getHtml(Configuration.lifeEatUrl
                + (item + 1));
              handler.post(new Runnable() {
                public void run() {
                  // A failed fetch (null) leaves the current list and cache in place.
                  if (result != null) {
                    // A fresh cache and cleared content keep the new list from appearing below the
                    // old one.
                    hTable = new Hashtable();
                    LinearLayout temp = mPage.getContentUI();
                    temp.removeAllViews();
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
   * Builds a scrollable list in the content area. For each entry of the "Rest" array it adds a row
   * with an image button, the name and two placeholder text views, each tagged with the guid plus
   * a suffix so later updates can find them, then a separator row. The table is attached before
   * parsing, so a JSON error part-way leaves the rows built so far on screen.
   */
  public void showList(final String result) {

    final LinearLayout temp = mPage.getContentUI();
    ScrollView s = new ScrollView(mPage);
    s.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10),
      Util.multiplyWithDensity(10));

    final TableLayout table = new TableLayout(mPage);
    s.addView(table);
    temp.addView(s);
    try {
      JSONObject jObj = new JSONObject(result);

      // Getting Array of Rest
      JSONArray msgArray = jObj.getJSONArray("Rest");
      // looping through all restaurants
      for (int i = 0; i < msgArray.length(); i++) {

        JSONObject restObj = msgArray.getJSONObject(i);
        // The guid keys the row, its tagged children and the hTable entry. With duplicate guids,
        // both rows would share one cache entry and findViewWithTag would reach only the first
        // match.
        final String guid = restObj.getString("guid");

        LinearLayout ll = new LinearLayout(mPage);
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mPage);
        title.setText(restObj.getString("name"));
        title.setTextSize(Configuration.subTitSize);
        title.setTextColor(Color.BLACK);
        ll.addView(title);
        TextView t = new TextView(mPage);
        t
          .setTag(guid + "_TITLE");
        t.setText("載入中");
        t.setTextSize(Configuration.bodySize);
        t.setTextColor(Color.BLACK);
        ll.addView(t);
        TextView t1 = new TextView(mPage);
        t1.setTag(guid + "_INFO");
        t1.setText("載入中");
        // The width leaves 70 pixels of the page width for the picture column, and the text is
        // held to two lines with an ellipsis at the end.
        t1.setWidth(mPage.width - 70);
        t1.setLines(2);
        t1.setMaxLines(2);
        t1.setEllipsize(TextUtils.TruncateAt.END);
        t1.setTextSize(Configuration.bodySize);
        ll.addView(t1);

        TableRow row = new TableRow(mPage);

        // The row's tag is the bare guid, which onClick uses as the hTable key.
        row.setTag(guid);
        row.setOnClickListener(this);

        LinearLayout picLayout = new LinearLayout(mPage);
        ImageButton v = new ImageButton(mPage);
        v.setTag(guid + "_PIC");
        t1.setPadding(0, 0, 0, 0);
        v.setMaxWidth(Util.multiplyWithDensity(75));
        v.setBackgroundColor(Color.TRANSPARENT);
        v.setAdjustViewBounds(true);
        picLayout.addView(v);
        picLayout.addView(ll);
        row.addView(picLayout);
        table.addView(row);
        TableRow lineRow = new TableRow(mPage);
        LinearLayout lineLayout = new LinearLayout(mPage);
        TextView line = new TextView(mPage);
        line.setPadding(Util.multiplyWithDensity(10), 0,
          Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
        line.setWidth(mPage.width);
        line.setHeight(Util.multiplyWithDensity(2));
        line.setBackgroundColor(Color.WHITE);
        lineLayout.addView(line);
        lineRow.addView(lineLayout);
        table.addView(lineRow);
        qe.add(Configuration.lifeEatRestUrl + guid);
        // load the details of each restaurant in the background
        Runnable r = new Runnable() {
          public void run() {
            String result = Util.getHtml(Configuration.lifeEatRestUrl
              + guid);
            if (result != null) {
              try {
                JSONObject rest = new JSONObject(result);
                JSONArray msgArray1 = rest.getJSONArray("Rest");
                JSONObject restObj = msgArray1.getJSONObject(0);
                // The entry is cached before title and info are read, so a row can open its dialog
                // even if a later getString throws.
                hTable.put(guid, restObj);
                String picurl = restObj.getString("pic");
                ImageButton v = (ImageButton) temp.findViewWithTag(guid
                  + "_PIC");
                final msg tempmsg = new msg();

                Message m = new Message();
                tempmsg.guid = guid;
                tempmsg.title = restObj.getString("title");
                tempmsg.info = restObj.getString("info");
                tempmsg.picUrl = restObj.getString("pic");
                m.obj = tempmsg;
                handler.sendMessage(m);

              } catch (Exception e) {
                Util.Log("美食 URL=" + Configuration.lifeEatRestUrl
                  + guid);
                Util.Log("美食 result=" + result);
                Util.Log("美食 Error=" + e.toString());
                e.printStackTrace();
              }
            }
          }
        };
        Thread t2 = new Thread(r);
        t2.start();
      }

    } catch (Exception e) {

      e.printStackTrace();

    }
    // Set even after a parse error, so clicks are accepted from here on.
    clickflag = true;
  }

  /**
   * Downloads and decodes a picture from url. It returns null for a null url or any failure, and
   * closes the stream whenever it was opened.
   */
  public Drawable loadImage(String url) {
    Drawable d = null;
    try {
      if (url != null) {
        Util.Log("picURl=" + url);
        InputStream is = new URL(url).openStream();
        try {
          d = Drawable.createFromStream(is, url);
        } finally {
          is.close();
        }
      }
    } catch (Exception e) {
      Util.Log("Exc=" + e);
    }
    return d;
  }

  /**
   * Ignores the two header ids, untagged views and rows whose detail fetch has not yet filled
   * hTable; otherwise the row's guid tag selects the cached JSON to show.
   */
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == 1000003) {
      return;
    }
    if (v.getId() == 1000005) {
      return;
    }
    if (v.getTag() == null) {
      return;
    }
    if ((JSONObject) hTable.get(v.getTag()) == null) {
      return;
    }
    showDetal((JSONObject) hTable.get(v.getTag()));
  }

  /**
   * Builds a dialog with the picture, the name and one labelled line per detail field. The picture
   * is fetched on a new thread and set as the background of the name view through handler.post. A
   * missing field throws JSONException, which stops further lines, but the dialog is still shown
   * with the lines added so far.
   */
  public void showDetal(JSONObject obj) {
    AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
    TableLayout table = new TableLayout(mPage);
    table.setBackgroundColor(Color.WHITE);
    TableRow t = new TableRow(mPage);
    final TextView name = new TextView(mPage);

    LinearLayout ll = new LinearLayout(mPage);
    try {
      final String picUrl = obj.getString("pic");
      new Thread(new Runnable() {
        public void run() {
          final Drawable d = loadImage(picUrl);
          handler.post(new Runnable() {
            public void run() {
              name.setBackgroundDrawable(d);
            }
          });
        }
      }).start();

      ll.addView(name);
      TextView name1 = new TextView(mPage);
      name1.setText(obj.getString("name"));
      name1.setTextSize(Configuration.subTitSize);
      name1.setTextColor(Color.BLACK);
      ll.addView(name1);
      t.addView(ll);
      table.addView(t);
      TableRow lineRow = new TableRow(mPage);
      LinearLayout lineLayout = new LinearLayout(mPage);
      TextView line = new TextView(mPage);
      line.setPadding(Util.multiplyWithDensity(10), 0, Util
        .multiplyWithDensity(10), Util.multiplyWithDensity(10));
      line.setWidth(mPage.width);
      line.setHeight(Util.multiplyWithDensity(2));
      line.setBackgroundColor(Color.LTGRAY);
      lineLayout.addView(line);
      lineRow.addView(lineLayout);
      table.addView(lineRow);
      genLine(table, "特色", obj.getString("title"));
      genLine(table, "營業時間", obj.getString("time"));
      genLine(table, "地址", obj.getString("addr"));
      genLine(table, "電話", obj.getString("tel"));
      genLine(table, "價位", obj.getString("price"));
      genLine(table, "可刷卡", obj.getString("card"));
      // A null title makes genLine add the info text without a heading.
      genLine(table, null, obj.getString("info"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ScrollView s = new ScrollView(mPage);
    s.addView(table);
    loginDialog.setView(s);
    loginDialog.setPositiveButton("關閉",
      new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int whichButton) {
          dialog.cancel();
        }
      });
    loginDialog.show();
  }

  /**
   * Adds a row with an optional heading above the content text, then a light grey separator row,
   * and returns the separator. The separator sizes here are raw pixels, not density-scaled.
   */
  public TableRow genLine(TableLayout table, String title, String content) {
    TableRow t = new TableRow(mPage);
    TextView n = new TextView(mPage);
    LinearLayout ll = new LinearLayout(mPage);
    t = new TableRow(mPage);
    ll = new LinearLayout(mPage);
    ll.setOrientation(LinearLayout.VERTICAL);
    if (title != null) {
      TextView n1 = new TextView(mPage);
      n1.setText(title);
      n1.setTextSize(Configuration.subTitSize);
      n1.setTextColor(Color.BLACK);
      ll.addView(n1);
    }
    n = new TextView(mPage);
    n.setPadding(0, 0, 30, 10);
    n.setMaxWidth(mPage.width - 30);
    n.setText(content);
    n.setTextSize(Configuration.bodySize);

    ll.addView(n);
    t.addView(ll);
    table.addView(t);
    TableRow lineRow = new TableRow(mPage);
    LinearLayout lineLayout = new LinearLayout(mPage);
    TextView line = new TextView(mPage);
    line.setPadding(10, 0, 10, 10);
    line.setWidth(mPage.width - 30);
    line.setHeight(2);
    line.setBackgroundColor(Color.LTGRAY);
    lineLayout.addView(line);
    lineRow.addView(lineLayout);
    table.addView(lineRow);
    return lineRow;
  }

  /**
   * Created when the page is constructed, so it is bound to that thread's Looper; qryForm,
   * showList and showDetal use it to get back onto that thread.
   */
  Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      LinearLayout temp = mPage.getContentUI();
      msg tempmsg = (msg) msg.obj;
      // Views are looked up by tag each time. If the content has been cleared, for example by a
      // new search, the lookups return null and the update is dropped.
      TextView t = (TextView) temp.findViewWithTag(tempmsg.guid + "_TITLE");
      if (t != null) {
        t.setText(tempmsg.title);
      }
      t = (TextView) temp.findViewWithTag(tempmsg.guid + "_INFO");
      if (t != null) {
        t.setText(tempmsg.info);
      }
      ImageButton v = (ImageButton) temp
        .findViewWithTag(tempmsg.guid + "_PIC");
    }
  };
}
