/*
 * Shows a stock's trade ticks or best-five quote rows as a ListView whose rows are horizontal
 * strips of colored text cells, one cell per shown '|'-separated field of each input string. Rows
 * live in two parallel vectors: the split fields in data, and prebuilt row views in dataView,
 * which the symbol constructor and addData fill. Each adapter shows the vectors in reverse, so the
 * last element appears at the top. addData appends ticks through a handler on the view's looper
 * thread and throttles adapter refreshes, and listSize is the row count the adapter currently
 * exposes. In tick mode a trailing "load more" row forwards its clicks to the listener set by
 * setOnLoadMoreDataListener.
 */
package com.weltero.android.page.stockInfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltero.IStockKey;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

import java.util.Hashtable;
import java.util.Vector;

public class DealInfoView
  extends ListView
  implements View.OnClickListener
{
  /**
   * Width in pixels given to every cell of every row.
   */
  private int itemWidth = -1;
  /**
   * Row height in pixels; -1 leaves tick cell height to the text view, and onMeasure adds one
   * pixel per row on top of it.
   */
  private int itemHeight = -1;
  /**
   * Split field arrays, oldest first; the gen methods rewrite formatted fields in place, so after
   * a row is built its array here holds display strings.
   */
  private Vector data = new Vector();
  private int type = -1;
  /**
   * Mode values for type: DealDatel gets dividers and the load-more row, BestFive gets neither.
   */
  public static int DealDatel = 1;
  public static int BestFive = 2;
  
  /**
   * Row views kept in step with data for the symbol constructor's adapter; the Hashtable
   * constructor leaves it empty and builds views on each getView call.
   */
  private Vector dataView = new Vector();
  private View.OnClickListener listener;
  /**
   * Self reference used as the load-more row's click listener; only the symbol constructor sets
   * it.
   */
  private DealInfoView me;
  private Hashtable stock;
  private BaseAdapter adapter;
  /**
   * Rows the adapter reports, not counting the load-more row; rows appended by insertHandler stay
   * hidden until updataHandler copies the dataView size here.
   */
  private int listSize = 0;
  
  /**
   * Last instance built by either constructor, returned by Me().
   */
  private static DealInfoView diView;
  
  public DealInfoView(Context context, int type, int w, int itemHeight, String[] dataArr, String symbol)
  {
    super(context);
    this.me = this;
    this.itemWidth = w;
    this.itemHeight = itemHeight;
    Hashtable stock = ProductsPool.get(symbol);
    this.stock = stock;
    this.type = type;
    // Ticks get a one-pixel light gray divider between rows; best-five rows get none.
    if (type == DealDatel)
    {
      ColorDrawable divcolor = new ColorDrawable(Color.LTGRAY);
      setDivider(divcolor);
      setDividerHeight(1);
    }
    else if (type == BestFive)
    {
      setDividerHeight(0);
    }
    setHorizontalScrollBarEnabled(false);
    setBackgroundColor(Color.TRANSPARENT);
    // A transparent cache color hint stops the list from painting an opaque background while it
    // scrolls over its transparent background.
    setCacheColorHint(Color.TRANSPARENT);
    setFadingEdgeLength(0);
    // Views are built in input order right after each split, so dataView index i matches data
    // index i.
    for (int i = 0; i < dataArr.length; i++)
    {
      String[] _data = dataArr[i].split("\\|");
      this.data.add(_data);
      if (type == DealDatel) {
        this.dataView.add(genDealDatelView(_data));
      } else if (type == BestFive) {
        this.dataView.add(genBestFiveView(_data));
      }
    }
    this.listSize = dataArr.length;
    
    this.adapter = new BaseAdapter()
    {
      public int getCount()
      {
        int count;
      
        // Tick mode counts one extra position for the load-more row.
        if (type == DealInfoView.DealDatel)
        {
          Util.Log("[DealInfoView] getCount=" + (DealInfoView.this.listSize + 1));
          count = DealInfoView.this.listSize + 1;
        }
        else if ((DealInfoView.this.listSize == 0) && (DealInfoView.this.dataView.size() > 0))
        {
          DealInfoView.this.listSize = DealInfoView.this.dataView.size();
          count = DealInfoView.this.listSize;
        }
        else
        {
          count = DealInfoView.this.listSize;
        }
        return count;
      }
      
      public Object getItem(int position)
      {
        return null;
      }
      
      public long getItemId(int position)
      {
        return 0L;
      }
      
      public View getView(int position, View convertView, ViewGroup parent)
      {
        View v;
      
        // Position listSize is one past the last row; with 3 rows, positions 0 to 2 show rows and
        // position 3 shows the prompt.
        if (position == DealInfoView.this.listSize)
        {
          TextView tv = new TextView(DealInfoView.this.getContext());
          v = tv;
          
          tv.setTextSize(Platform.titleSize);
          tv.setText("載入更多資料...");
          tv.setWidth(Platform.w);
          tv.setTextColor(Color.WHITE);
          tv.setOnClickListener(DealInfoView.this.me);
        }
        else
        {
          v = null;
          if (position < DealInfoView.this.dataView.size()) {
            // Reverse index: with 3 rows, position 0 shows element 2 and position 2 shows element
            // 0, so the newest appended row is on top; a position past dataView returns null.
            v = (View)DealInfoView.this.dataView.elementAt(DealInfoView.this.data.size() - 1 - position);
          }
        }
        return v;
      }
    };
    setAdapter(this.adapter);
    
    diView = this;
  }
  
  public DealInfoView(Context context, int type, int w, int itemHeight, String[] dataArr, Hashtable stock)
  {
    super(context);
    this.itemWidth = w;
    this.itemHeight = itemHeight;
    this.stock = stock;
    this.type = type;
    if (type == DealDatel)
    {
      ColorDrawable divcolor = new ColorDrawable(Color.LTGRAY);
      setDivider(divcolor);
      setDividerHeight(1);
    }
    else if (type == BestFive)
    {
      setDividerHeight(0);
    }
    setHorizontalScrollBarEnabled(false);
    setBackgroundColor(Color.TRANSPARENT);
    setCacheColorHint(Color.TRANSPARENT);
    setFadingEdgeLength(0);
    for (int i = 0; i < dataArr.length; i++)
    {
      String[] _data = dataArr[i].split("\\|");
      this.data.add(_data);
    }
    // Builds a fresh row view on each call from the stored fields, newest first, without reusing
    // convertView; the count has no load-more row.
    this.adapter = new BaseAdapter()
    {
      public int getCount()
      {
        return DealInfoView.this.data.size();
      }
      
      public Object getItem(int position)
      {
        return null;
      }
      
      public long getItemId(int position)
      {
        return 0L;
      }
      
      public View getView(int position, View convertView, ViewGroup parent)
      {
        String[] _data = (String[])DealInfoView.this.data.elementAt(DealInfoView.this.data.size() - 1 - position);
        View v;
        if (type == DealInfoView.DealDatel) {
          v = DealInfoView.this.genDealDatelView(_data);
        } else if (type == DealInfoView.BestFive) {
          v = DealInfoView.this.genBestFiveView(_data);
        } else {
          v = null;
        }
        return v;
      }
    };
    setAdapter(this.adapter);
    
    diView = this;
  }
  
  /**
   * Reports the full content height whatever the measure specs say, with width Platform.w; each
   * row counts itemHeight plus one pixel, and tick mode adds a row for the prompt. Example:
   * itemHeight 30 with 10 ticks gives 31 × 11 = 341 pixels.
   */
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (this.type == DealDatel) {
      setMeasuredDimension(Platform.w, (this.itemHeight + 1) * (this.data.size() + 1));
    } else {
      setMeasuredDimension(Platform.w, (this.itemHeight + 1) * this.data.size());
    }
  }
  
  /**
   * Builds one best-five row from fields 1, 4 and 5, with a change column after field 4; other
   * fields are only logged.
   */
  private LinearLayout genBestFiveView(String[] _data)
  {
    LinearLayout temp = new LinearLayout(getContext());
    
    // Stays NaN when the reference price is missing or unparseable. Every price then shows white,
    // and the change reads as "-".
    float refPrice = Float.NaN;
    try
    {
      refPrice = Float.parseFloat((String)this.stock.get(IStockKey.REFERENCY_PRICE));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    float tempPrice = 0.0F;
    for (int j = 0; j < _data.length; j++)
    {
      Util.Log("[StockMainPage.showBestFive] " + _data[j]);
      if ((j == 1) || (j == 4) || (j == 5))
      {
        int color = Color.WHITE;
        if (j == 1)
        {
          color = Color.WHITE;
          // Cuts field 1 at its decimal point, so "150.00" becomes "150"; a value starting with
          // "." has idx 0 and stays whole.
          int idx = _data[j].indexOf(".");
          if (idx > 0) {
            _data[j] = _data[j].substring(0, idx);
          }
        }
        else if (j == 4)
        {
          // Field 4 is the price and must parse as a float, or NumberFormatException leaves this
          // method; a leading "." gains a zero, so ".5" becomes "0.5" before Util.getPoint2
          // formats it.
          tempPrice = Float.parseFloat(_data[j]);
          if (_data[j].indexOf(".") == 0) {
            _data[j] = ("0" + _data[j]);
          }
          if (tempPrice > refPrice) {
            color = Color.RED;
          } else if (tempPrice < refPrice) {
            color = Color.GREEN;
          } else {
            color = Color.WHITE;
          }
          _data[j] = Util.getPoint2(_data[j]);
        }
        else if (j == 5)
        {
          color = Color.YELLOW;
          // Field 4 was already reformatted above, since j reaches 4 before 5. Example: field 2
          // "10.5" and price 10.5 give green, price 11 gives red.
          if (!_data[2].equals("-"))
          {
            float tempPrice1 = Float.parseFloat(_data[2]);
            float lastPrice = Float.parseFloat(_data[4]);
            if (lastPrice <= tempPrice1) {
              color = Color.GREEN;
            } else {
              color = Color.RED;
            }
          }
          else if (!_data[3].equals("-"))
          {
            float tempPrice1 = Float.parseFloat(_data[3]);
            float lastPrice = Float.parseFloat(_data[4]);
            if (lastPrice == tempPrice1) {
              color = Color.RED;
            }
          }
        }
        WMTextView tv1 = new WMTextView(getContext());
        if (j == 4)
        {
          // Only the price cell receives the stock's upper and lower bound strings.
          tv1.upper = ((String)this.stock.get(IStockKey.UPPER_BOUND));
          tv1.lower = ((String)this.stock.get(IStockKey.LOW_BOUND));
        }
        tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv1.setTextColor(color);
        tv1.setHeight(25);
        // getTextSize returns pixels while setTextSize takes scaled sp, so the grown size depends
        // on screen density.
        tv1.setTextSize(tv1.getTextSize() + 2.0F);
        tv1.setGravity(Gravity.CENTER);
        tv1.setText(_data[j]);
        tv1.setWidth(this.itemWidth);
        temp.addView(tv1);
        if (j == 4)
        {
          // Change column, colored like the price: price 101.5 against reference 100 gives 1.5,
          // formatted by Util.getPoint2.
          String diff = Float.isNaN(refPrice) ? "-" : Util.getPoint2(tempPrice - refPrice);
          WMTextView tv11 = new WMTextView(getContext());
          tv11.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
          tv11.setTextColor(color);
          tv11.setHeight(25);
          tv11.setTextSize(tv11.getTextSize() + 2.0F);
          tv11.setGravity(Gravity.CENTER);
          tv11.setText(diff);
          tv11.setWidth(this.itemWidth);
          temp.addView(tv11);
        }
      }
    }
    return temp;
  }
  
  /**
   * Skips field 0. Fields 2 to 4 are prices colored against the reference price, and field 5 is
   * colored as in genBestFiveView. Field parse failures are swallowed, and a missing reference
   * price leaves fields 2 to 4 white.
   */
  private LinearLayout genDealDatelView(String[] _data)
  {
    LinearLayout temp = new LinearLayout(getContext());
    for (int j = 0; j < _data.length; j++) {
      if (j > 0)
      {
        WMTextView tv1 = new WMTextView(getContext());
        // Cell height is forced only when a row height was given.
        if (this.itemHeight != -1) {
          tv1.setHeight(this.itemHeight);
        }
        tv1.setBackgroundColor(Color.BLACK);
        int color = Color.WHITE;
        if (j == 1)
        {
          color = Color.WHITE;
          int idx = _data[j].indexOf(".");
          if (idx > 0) {
            _data[j] = _data[j].substring(0, idx);
          }
        }
        if ((j > 1) && (j < 5))
        {
          // The reference price is parsed again for each of fields 2 to 4.
          float refPrice = Float.NaN;
          try
          {
            refPrice = Float.parseFloat((String)this.stock.get(IStockKey.REFERENCY_PRICE));
          }
          catch (Exception ex) {}
          
          tv1.lower = ((String)this.stock.get(IStockKey.LOW_BOUND));
          tv1.upper = ((String)this.stock.get(IStockKey.UPPER_BOUND));
          
          // A "-" field keeps 0 here, so against a positive reference price it shows green; with
          // reference 100, "-" is green.
          float _temp = 0.0F;
          if (!_data[j].equals("-")) {
            try
            {
              _temp = Float.parseFloat(_data[j]);
            }
            catch (Exception ex) {}
          }
          if (_temp > refPrice) {
            color = Color.RED;
          } else if (_temp < refPrice) {
            color = Color.GREEN;
          } else {
            color = Color.WHITE;
          }
          // Only real values are formatted; a formatting failure leaves the text as received.
          if (!_data[j].equals("-")) {
            try
            {
              _data[j] = Util.getPoint2(_data[j]);
            }
            catch (Exception ex) {}
          }
        }
        if (j == 5)
        {
          color = Color.YELLOW;
          // A "-" or unparseable field 4 makes the parse throw, which leaves field 5 yellow.
          if (!_data[2].equals("-")) {
            try
            {
              float tempPrice = Float.parseFloat(_data[2]);
              float lastPrice = Float.parseFloat(_data[4]);
              if (lastPrice <= tempPrice) {
                color = Color.GREEN;
              } else {
                color = Color.RED;
              }
            }
            catch (Exception ex) {}
          } else if (!_data[3].equals("-")) {
            try
            {
              float tempPrice = Float.parseFloat(_data[3]);
              float lastPrice = Float.parseFloat(_data[4]);
              if (lastPrice == tempPrice) {
                color = Color.RED;
              }
            }
            catch (Exception ex) {}
          }
        }
        tv1.setTextColor(color);
        tv1.setWidth(this.itemWidth);
        tv1.setGravity(Gravity.CENTER);
        tv1.setText(_data[j]);
        temp.addView(tv1);
      }
    }
    return temp;
  }
  
  /**
   * Appends one tick. The row is added later by insertHandler, and the refresh message goes to a
   * handler on the same looper after it, so the refresh sees the new row.
   */
  public void addData(String tempData)
  {
    Util.Log("[DealInfoView.addData] " + tempData);
    String[] _data = tempData.split("\\|");
    
    boolean isAdd = true;
    
    if (isAdd)
    {
      Message msg = this.insertHandler.obtainMessage();
      Bundle b = new Bundle();
      b.putStringArray("data", _data);
      msg.setData(b);
      this.insertHandler.sendMessage(msg);
      
      long currTime = System.currentTimeMillis();
      // Refreshes at most once per 1.5 s. Rows arriving inside that window are shown by a
      // delayed refresh.
      if (currTime - this.updateTime > 1500L)
      {
        Util.Log("[DealInfoView.addData] notifyDataSetChanged handle");
        try
        {
          this.updataHandler.sendMessage(this.updataHandler.obtainMessage());
          this.updateTime = currTime;
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      else if (!this.updataHandler.hasMessages(0))
      {
        this.updataHandler.sendEmptyMessageDelayed(0, 1500L);
      }
    }
  }
  
  /**
   * Inserts older ticks at the front on the calling thread and refreshes at once. Walking
   * backwards while inserting at 0 keeps input order: for ["a","b"] the vectors start a, b, and
   * the reversed display puts these rows below all existing ones, with "a" just above the prompt.
   * Rows are built as ticks whatever type is.
   */
  public void addData(String[] dataArr)
  {
    Util.Log("[DealInfoView.addData] dataArr=" + dataArr.length);
    for (int i = dataArr.length - 1; i >= 0; i--)
    {
      String tempData = dataArr[i];
      String[] _data = tempData.split("\\|");
      Util.Log("[DealInfoView.addData] " + tempData);
      
      this.data.insertElementAt(_data, 0);
      this.dataView.insertElementAt(genDealDatelView(_data), 0);
    }
    this.listSize = this.dataView.size();
    this.updataHandler.sendMessage(this.updataHandler.obtainMessage());
  }
  
  /**
   * Bound to the looper of the thread that created this view; appends to both vectors without
   * touching listSize, so the list shows the row only after updataHandler runs.
   */
  final Handler insertHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      String[] _data = msg.getData().getStringArray("data");
      DealInfoView.this.dataView.add(DealInfoView.this.genDealDatelView(_data));
      DealInfoView.this.data.add(_data);
    }
  };
  private long updateTime = 0L;
  /**
   * Publishes every row built so far by syncing listSize with dataView just before
   * notifyDataSetChanged, so the count the list sees changes only together with the notification.
   */
  final Handler updataHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      try
      {
        DealInfoView.this.listSize = DealInfoView.this.dataView.size();
        ((BaseAdapter)DealInfoView.this.getAdapter()).notifyDataSetChanged();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  };
  
  public void setOnLoadMoreDataListener(View.OnClickListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * Returns the most recently constructed instance, or null before any exists.
   */
  public static DealInfoView Me()
  {
    return diView;
  }
  
  /**
   * Called by the load-more row; forwards to the registered listener and does nothing when none is
   * set.
   */
  public void onClick(View v)
  {
    if (this.listener != null) {
      this.listener.onClick(v);
    }
  }
}
