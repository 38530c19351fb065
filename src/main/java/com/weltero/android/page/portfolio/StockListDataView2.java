/*
 * Draws a scrollable quote grid for the symbols in MyPortfolioProperity.stockSeq onto a
 * SurfaceView, using a background render thread started when the surface is created. Each frame
 * paints the data columns, then a fixed name column, then a header row, then an optional overlay
 * bitmap, so later layers cover content scrolled beneath them. Touch handlers on the UI thread
 * write offsetX/offsetY and isMove, which the render thread reads to clamp, scroll and decide when
 * to redraw. A tap becomes onClick, which maps the touch position to a row and either posts a
 * message that opens a chart or gathers order details. autoDisplay shifts the first drawn row
 * every four seconds by copying the row index that doDraw found just past the visible bottom.
 */
package com.weltero.android.page.portfolio;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.page.stockInfo.StockInfoMarsLineChart;
import com.weltero.android.page.stockInfo.StockInfoRealTimeChart;
import com.weltero.util.Util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance owns one surface; doDraw needs surfaceCreated to have stored mHolder first, and the
 * render thread it starts shares the scroll and click fields below.
 */
public class StockListDataView2 extends SurfaceView implements SurfaceHolder.Callback,
      View.OnClickListener, View.OnTouchListener {
   private long lastDrawTime = 0;
   private SurfaceHolder mHolder;
   private Rect firstRect = null;
   private ActivityTemplate actTemp;
   /**
    * Scroll offsets in pixels, written by touch handlers on the UI thread and read and clamped by
    * the render thread, hence volatile.
    */
   private volatile float offsetX = 0;
   private volatile float offsetY = 0;
   private int w;
   private int h;
   /**
    * The certificate and the three order switches are read once at construction, so configuration
    * changes later are not seen by doDrawName's order-icon check.
    */
   private String cert = Platform.Cert;
   private String OptionOrder = Util.getConfig("OptionOrder");
   private String FutureOrder = Util.getConfig("FutureOrder");
   private String StockOrder = Util.getConfig("StockOrder");
   /**
    * Static, so the order icon decoded by the first instance that needs it is reused by every
    * instance afterwards.
    */
   public static Bitmap orderImg = null;
   /**
    * Optional overlay that doDraw paints at the top-left corner after everything else in each
    * frame.
    */
   Bitmap bitmap;
   
   private Vector dataVector = new Vector();
   private Vector bgColorVector = new Vector();
   private Vector txColorVector = new Vector();

   /**
    * Keeps actTemp, which realTimeChartHandler passes to the chart pages, and registers itself as
    * surface callback, click listener and touch listener.
    */
   public StockListDataView2(ActivityTemplate actTemp) {
      super(actTemp);
      this.actTemp = actTemp;
      setDrawingCacheEnabled(true);
      setTag("StockListDataView");
      getHolder().addCallback(this);
      w = Platform.w;
      h = Platform.h;
      setOnClickListener(this);
      setOnTouchListener(this);
   }
   
   /**
    * Registers the same callback and listeners as the other constructor; the measured size it ends
    * with comes from Platform.w and Platform.h.
    */
   public StockListDataView2 (StockPortfolioPage stockPortfolioPage) {
      super(stockPortfolioPage);
      setDrawingCacheEnabled(true);
      setTag("StockListDataView");
      getHolder().addCallback(this);
      w = (stockPortfolioPage.portfolioSeqKey.length - 1) * StockPortfolioPage.colWidth;
      h = stockPortfolioPage.stockSeq.length * (StockPortfolioPage.rowHeight + 1);
      w = Platform.w;
      h = Platform.h;
      stockPortfolioPage.removeSecRow();
      setOnClickListener(this);
      setOnTouchListener(this);
   }

   public void initData() {
   }
   /**
    * Returns whatever overlay was last set, or null if none.
    */
   public Bitmap getCanvasBitmap(){
	   return bitmap;
   }
   public void setCanvasBitmap(Bitmap bitmap){
	   this.bitmap =bitmap;
   } 
   public void procData() {

   }
   
   /**
    * Renders one frame on the calling thread, normally the render thread; if lockCanvas returns
    * null (surface not ready), nothing is drawn and no exception is raised.
    */
   @SuppressLint("WrongCall")
   public void doDraw() throws Exception {
      Canvas canvas = mHolder.lockCanvas();
      if (canvas != null) {
         try {
         // The first visible rectangle is captured only once and kept; bound is recomputed each
         // frame for clipping.
         if (firstRect == null) {
            firstRect = new Rect();
            getLocalVisibleRect(firstRect);
         }
         Rect bound = new Rect();
         getLocalVisibleRect(bound);

         super.onDraw(canvas);
         timestamp = System.currentTimeMillis();
         Paint paint = new Paint();
         paint.setStyle(Paint.Style.FILL);
         paint.setColor(Color.BLACK);
         // Fills the whole view black each frame, so nothing from the previous frame survives,
         // including the click highlight.
         canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

         paint.setTextAlign(Align.RIGHT);
         paint.setAntiAlias(true);
         paint.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
         paint.setColor(Color.WHITE);
         // Baseline of the first row's centre line: with rowHeight 40, bodySize 20 and offsetY 0
         // it is 20 + 22 = 42, and each row adds rowHeight + 1.
         int y = (int) ((MyPortfolioProperity.rowHeight / 2) - offsetY) + Platform.bodySize + 2;
         // Limits vertical scrolling to the content height minus the visible bottom: 10 rows at
         // height 40 with bound.bottom 300 give a maximum of 440 - 300 = 140; if the content is
         // shorter than the view the result is negative and the next check resets it to 0.
         if (offsetY > (MyPortfolioProperity.rowHeight * (MyPortfolioProperity.stockSeq.length + 1) - bound.bottom)) {
            offsetY = MyPortfolioProperity.rowHeight * (MyPortfolioProperity.stockSeq.length + 1) - bound.bottom;
         }
         if (offsetY < 0) {
            offsetY = 0;
         }
         // Starts at autoIndex, so during auto display the rows before it are skipped and the list
         // appears to advance.
         for (int j = autoIndex; j < MyPortfolioProperity.stockSeq.length; j++) {
            String symbol = MyPortfolioProperity.stockSeq[j];
            Hashtable stock = ProductsPool.get(symbol);
            // The tapped row is given a blue band between the boundaries of rows clickIndex - 1
            // and clickIndex; with rowHeight 40, bodySize 20, offsetY 0 and clickIndex 2 these are
            // 63 and 104. clickIndex is then reset, so the band appears in a single frame only.
            if (this.clickIndex != -1) {
               Util.Log("[StockListDataView2.doDraw] clickIndex=" + this.clickIndex);
               paint.setColor(Color.BLUE);
               int tempy0 = (int) ((MyPortfolioProperity.rowHeight + 1) * clickIndex - offsetY + Platform.bodySize + 2);
               int tempy1 = (int) ((MyPortfolioProperity.rowHeight + 1) * (clickIndex - 1) - offsetY + Platform.bodySize + 2);
               canvas.drawRect(0, tempy0, getWidth(), tempy1, paint);
               clickIndex = -1;
            }
            // Records the first row whose baseline lies below the visible area as the next
            // starting row, and stops drawing there; reaching the last row instead wraps the next
            // start back to 0.
            if (autoDisplay) {
               Util.Log("[StockListDataView2.doDraw] nextAutoIndex=" + nextAutoIndex + " MyPortfolioProperity.stockSeq.length="
                     + MyPortfolioProperity.stockSeq.length + "");
               if (y > bound.bottom) {
                  nextAutoIndex = j;
                  break;
               } else if (j == (MyPortfolioProperity.stockSeq.length - 1)) {
                  nextAutoIndex = 0;
               }
            }
            // Only rows whose centre line is strictly inside the visible area draw cells and
            // names; the separator line below is drawn for every row the loop reaches.
            if (y > bound.top && y < bound.bottom) {
               if(offsetX < 0){
                  offsetX = 0;
               }
               // Limits horizontal scrolling to the total column width minus the visible right
               // edge, after first clamping at 0.
               if(offsetX > MyPortfolioProperity.colWidth * MyPortfolioProperity.portfolioSeqKey.length - bound.right){
                  offsetX = MyPortfolioProperity.colWidth * MyPortfolioProperity.portfolioSeqKey.length - bound.right;
               }
               // With right-aligned text x is the right edge of the first data column, which spans
               // colWidth to 2 * colWidth; column 0 is the name column drawn by doDrawName.
               int x = (int) (MyPortfolioProperity.colWidth * 2 - offsetX);
               int color = Color.WHITE;
               String refPriceStr = null;
               double refPrice = 0;
               // refPrice stays 0 when the reference price is missing or unparsable, and 0 turns
               // off the above/below colouring for ASK, BID, HIGH, LOW and OPEN.
               if (stock != null) {
                  try {
                     if (stock.get(IStockKey.REFERENCY_PRICE) != null) {
                        refPriceStr = (String) stock.get(IStockKey.REFERENCY_PRICE);
                        refPrice = Double.parseDouble(refPriceStr);
                        refPriceStr = null;
                     }

                  } catch (Exception e) {
                     e.printStackTrace();
                     refPriceStr = null;
                  }
               }
               // Key index 0 belongs to the name column, so data keys start at 1; rows without
               // pool data draw no cells.
               for (int i = 1; stock != null && i < MyPortfolioProperity.portfolioSeqKey.length; i++) {
                  // A column is drawn when its right edge lies between the left edge and one
                  // column past the right edge, so partly visible columns still appear.
                  if (x > bound.left && x < (bound.right + MyPortfolioProperity.colWidth)) {
                     paint.setTextSize(Platform.bodySize + 2);
                     String value;
                     String key = MyPortfolioProperity.portfolioSeqKey[i];
                     value = "-";
                     // bid/ask entries are arrays that may be missing or empty
                     if (key.equals(IStockKey.ASK) || key.equals(IStockKey.BID)
                           || key.equals(IStockKey.ASK_VOLUME) || key.equals(IStockKey.BID_VOLUME)) {
                        String[] valueArr = ((String[]) stock.get(MyPortfolioProperity.portfolioSeqKey[i]));
                        if ((valueArr != null) && (valueArr.length > 0)) {
                           value = valueArr[0];
                        }
                     } else if(key.equals(IStockKey.DIFFENCE) || key.equals(IStockKey.DIFFENCE_PERSENTAGE)){
                    	value = (String) stock.get(MyPortfolioProperity.portfolioSeqKey[i]);
                    	if(value == null){
                    		
                    	} else if(value.equals("0.00") || value.equals("0.00%")){
                    		value = "-";
                    	}
                     } else {
                        value = (String) stock.get(MyPortfolioProperity.portfolioSeqKey[i]);
                     }
                     if (key.equals(IStockKey.ACC_VOLUME) || key.equals(IStockKey.ASK_VOLUME) || key.equals(IStockKey.BID_VOLUME)) {
                        paint.setColor(Color.YELLOW);
                     } else if (key.equals(IStockKey.TIME)) {
                        paint.setColor(Color.WHITE);
                     } else if (key.equals(IStockKey.LAST) || key.equals(IStockKey.DIFFENCE) || key.equals(IStockKey.DIFFENCE_PERSENTAGE)) {
                        if (color == Color.WHITE) {
                           String diffStr = (String) stock.get(IStockKey.DIFFENCE);
                           if (diffStr != null) {
                              if (!diffStr.equals("0.00")) {
                                 if (diffStr.charAt(0) == '-') {
                                    color = Color.GREEN;
                                 } else {
                                    color = Color.RED;
                                 }
                              } else {
                                 color = Color.WHITE;
                              }
                           }
                        }
                        paint.setColor(color);
                     } else if (key.equals(IStockKey.ASK) || key.equals(IStockKey.BID)) {
                        // Bid or ask above the reference price is red, below is green, equal is
                        // white; a parse failure is logged and the paint keeps its previous
                        // colour.
                        if (refPrice > 0) {
                           String[] valueStrArr = (String[]) stock.get(key);
                           if ((valueStrArr != null) && (valueStrArr.length > 0)) {
                              if (!valueStrArr[0].equals("-")) {
                                 try {
                                    double valueDou = Double.parseDouble(valueStrArr[0]);
                                    if (valueDou > refPrice) {
                                       paint.setColor(Color.RED);
                                    } else if (valueDou < refPrice) {
                                       paint.setColor(Color.GREEN);
                                    } else if (valueDou == refPrice) {
                                       paint.setColor(Color.WHITE);
                                    }
                                 } catch (Exception e) {
                                    Util.Log("[StockListView.onDraw] Exception:(ASK,BID,OPEN=" + refPriceStr + ")" + e.toString());
                                    e.printStackTrace();
                                 }
                              }
                           }
                        }
                     } else if (key.equals(IStockKey.HIGH) || key.equals(IStockKey.LOW) || key.equals(IStockKey.OPEN)) {
                        // HIGH, LOW and OPEN use the same comparison against the reference price
                        // as bid and ask.
                        if (refPrice > 0) {
                           value = (String) stock.get(key);
                           if (value != null) {
                              if (!value.equals("-")) {
                                 try {
                                    double valueDou = Double.parseDouble(value);
                                    if (valueDou > refPrice) {
                                       paint.setColor(Color.RED);
                                    } else if (valueDou < refPrice) {
                                       paint.setColor(Color.GREEN);
                                    } else if (valueDou == refPrice) {
                                       paint.setColor(Color.WHITE);
                                    }
                                 } catch (Exception e) {
                                    Util.Log("[StockListView.onDraw] Exception:(ASK,BID,OPEN=" + refPriceStr + ")" + e.toString());
                                    e.printStackTrace();
                                 }
                              }
                           }
                        }
                     } else if(key.equals(IStockKey.VOLUME)){
                    	// VOLUME colour compares LAST with the first bid and, only when no bid is
                    	// present, the first ask: LAST at or below the bid is green, above it red;
                    	// LAST equal to the ask is red. With neither side present it is white.
                    	String[] temp =  (String[]) stock.get(IStockKey.BID);
                    	String[] temp1 =  (String[]) stock.get(IStockKey.ASK);
                    	if(temp != null && temp.length >0 && !temp[0].equals("-")){
                    		if((stock.get(IStockKey.LAST) != null) && !((String)stock.get(IStockKey.LAST)).equals("-")){
                    			
                       			// These parses sit outside any try block, so a non-numeric price
                       			// throws out of doDraw; the finally block still posts the canvas
                       			// and the render loop prints the exception.
                       			float tempPrice = Float.parseFloat(temp[0]); 
                       			float lastPrice = Float.parseFloat((String) stock.get(IStockKey.LAST)); 
                       			if(lastPrice <= tempPrice){
                       				color = Color.GREEN;
                       			} else {
                       				color = Color.RED;
                       			}   		
                       		}
                    	} else if(temp1 != null && temp1.length >0 && !temp1[0].equals("-")){
                    		if((stock.get(IStockKey.LAST) != null) && !((String)stock.get(IStockKey.LAST)).equals("-")){
                    			
                    			float tempPrice = Float.parseFloat(temp1[0]); 
                    			float lastPrice = Float.parseFloat((String) stock.get(IStockKey.LAST)); 
                    			if(lastPrice == tempPrice){
                    				color = Color.RED;
                    			}
                    		} 
                    	} else {
                    		color = Color.WHITE;	
                    	}
                    	paint.setColor(color);            
                     } 
                     // For price columns, a value that equals the limit-up or limit-down string
                     // exactly gets a full red or green cell behind it, and the text is then drawn
                     // white; the match is by string, so "10.0" does not equal "10.00".
                     if (stock.get(IStockKey.UPPER_BOUND) != null && stock.get(IStockKey.LOW_BOUND) != null
                           && (key.equals(IStockKey.LAST) || key.equals(IStockKey.BID) || key.equals(IStockKey.ASK) || key
                                 .equals(IStockKey.HIGH) || key.equals(IStockKey.LOW) || key.equals(IStockKey.OPEN))) {
                        String upper = (String) stock.get(IStockKey.UPPER_BOUND);
                        String lower = (String) stock.get(IStockKey.LOW_BOUND);
                        if (value != null && value.equals(upper)) {
                           paint.setColor(Color.RED);
                           canvas.drawRect(x, (y - MyPortfolioProperity.rowHeight / 2),
                                 (x - MyPortfolioProperity.colWidth), ((MyPortfolioProperity.rowHeight / 2) + y), paint);
                           paint.setColor(Color.WHITE);
                        } else if (value != null && value.equals(lower)) {
                           paint.setColor(Color.GREEN);
                           canvas.drawRect(x, (y - MyPortfolioProperity.rowHeight / 2),
                                 (x - MyPortfolioProperity.colWidth), ((MyPortfolioProperity.rowHeight / 2) + y), paint);
                           paint.setColor(Color.WHITE);
                        }
                     }
                     if (canvas != null) {
                        // A missing value is shown as "-" so the text measurement below always has
                        // a string.
                        if(value == null) value = "-"; 
                           Rect rect = new Rect();
                           paint.getTextBounds(value, 0, value.length(), rect);
                           float meaTextSize = paint.measureText(value);
                           // Shrinks the text one unit at a time until it fits five pixels inside
                           // the column; rect was measured at the starting size and is still used
                           // for placement.
                           while(meaTextSize > MyPortfolioProperity.colWidth -5){
                              paint.setTextSize(paint.getTextSize() - 1);
                              meaTextSize = paint.measureText(value);
                           }
                           // With right alignment, shifting left by half of (colWidth - text
                           // width) centres the text in its column, and subtracting half of the
                           // negative rect.top drops the baseline so the text sits centred on y.
                           canvas.drawText(value, x - (MyPortfolioProperity.colWidth -rect.right)/2, y - rect.top/2, paint);
                     }
                  }
                  paint.setColor(Color.WHITE);
                  x += MyPortfolioProperity.colWidth;
               }
               // The name cell is drawn after the data cells, so its black background covers
               // columns scrolled underneath it.
               if (stock != null && stock.get(IStockKey.NAME) != null) {
                  doDrawName(canvas, stock, symbol, y);
               }
            }
            paint.setColor(Color.GRAY);
            canvas.drawLine(0, (MyPortfolioProperity.rowHeight / 2) + y, getWidth(), (MyPortfolioProperity.rowHeight / 2) + y, paint);
            y += MyPortfolioProperity.rowHeight + 1;
            paint.setColor(Color.WHITE);
         }
         // The header is drawn after all rows, so it covers rows scrolled up beneath it.
         doDrawTitle(canvas, MyPortfolioProperity.rowHeight);
         if(bitmap != null){
        	 Util.Log("[StockListDataView2.doDraw] move to bitmap");
        	 canvas.drawBitmap(bitmap, 0, 0, paint);
         }
         } finally {
            // Posting in finally releases the surface lock even when drawing throws, which keeps
            // the next lockCanvas from blocking.
            mHolder.unlockCanvasAndPost(canvas);
         }
         timestamp = System.currentTimeMillis();
      }
   }

   /**
    * Draws the header band: column titles follow the horizontal scroll, and the top-left cell is
    * cleared and relabelled so it stays fixed.
    */
   public void doDrawTitle(Canvas g, int y) {
      String stockTitle = "股名";
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.BLACK);
      paint.setAntiAlias(true);
      // Only the strip of height bodySize + 4 across the measured width is cleared; the
      // stock-title bounds below are measured before the bold face and text size are set.
      g.drawRect(0, 0, w, Platform.bodySize + 4, paint);
      Rect rect = new Rect();
      paint.getTextBounds(stockTitle, 0, stockTitle.length(), rect);
      paint.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
      paint.setColor(Color.WHITE);
      paint.setTextAlign(Align.CENTER);
      paint.setTextSize(Platform.bodySize + 2);

      // Titles are centre-aligned at x + colWidth / 2, with x starting at colWidth so each title
      // sits above its data column.
      int x = (int) (MyPortfolioProperity.colWidth - offsetX);

      for (int i = 1; i < MyPortfolioProperity.portfolioSeqKey.length; i++) {
         // Each displayed key is matched against Platform.portfolioSeqKey to find its title in the
         // parallel portfolioSeqTitle array; a key with no match leaves a blank header but still
         // advances x.
         for (int j = 0; j < Platform.portfolioSeqKey.length; j++) {
            if (Platform.portfolioSeqKey[j].equals(MyPortfolioProperity.portfolioSeqKey[i])) {
               Rect rect1 = new Rect();
               paint.getTextBounds(Platform.portfolioSeqTitle[j], 0, Platform.portfolioSeqTitle[j].length(), rect1);
               paint.setColor(Color.WHITE);
               g.drawText(Platform.portfolioSeqTitle[j], (MyPortfolioProperity.colWidth / 2) + x, Platform.bodySize + 2, paint);
               break;
            }
         }
         x += MyPortfolioProperity.colWidth;
      }
      // Repaints the top-left cell black so scrolled titles do not show through it.
      paint.setColor(Color.BLACK);
      g.drawRect(0, 0, MyPortfolioProperity.colWidth, Platform.bodySize + 4, paint);
      paint.setColor(Color.WHITE);
      g.drawText(stockTitle, (MyPortfolioProperity.colWidth - rect.right) / 2, Platform.bodySize + 2, paint);
   }
   
   /**
    * Draws the fixed name cell for one row centred on y: a repaint flash, an optional order icon,
    * then the name on one or two lines.
    */
   public void doDrawName(Canvas g, Hashtable stock, String symbol, int y) {
      if (firstRect == null) {
         firstRect = new Rect();
         getLocalVisibleRect(firstRect);
      }
      Rect bound = new Rect();
      getLocalVisibleRect(bound);
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.BLACK);
      paint.setAntiAlias(true);
      // Clears the name cell black so data columns scrolled left do not show under the name.
      g.drawRect(0, y - (MyPortfolioProperity.rowHeight / 2), MyPortfolioProperity.colWidth, (MyPortfolioProperity.rowHeight / 2) + y,
            paint);
      paint.setTextAlign(Align.LEFT);
      paint.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
      paint.setColor(Color.WHITE);
      // A repaint flag of "1" fills the cell blue, or red or green when a reference price exists
      // and DIFFENCE is above or below 0, then resets the flag in ProductsPool so the flash lasts
      // one frame.
      if (((String) stock.get(IStockKey.SYSTEM_ISREPAINT)).equals("1")) {
         paint.setColor(Color.BLUE);
         if (stock.get(IStockKey.REFERENCY_PRICE) != null) {
            String difStr = (String) stock.get(IStockKey.DIFFENCE);
            if (difStr != null) {
               try {
                  float dif = Float.parseFloat(difStr);
                  if (dif > 0) {
                     paint.setColor(Color.RED);
                  } else if (dif < 0) {
                     paint.setColor(Color.GREEN);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
         g.drawRect(0, y - (MyPortfolioProperity.rowHeight / 2), MyPortfolioProperity.colWidth,
               (MyPortfolioProperity.rowHeight / 2) + y, paint);
         ProductsPool.setStockRepaintStatus(symbol, "0");
         paint.setColor(Color.WHITE);
      }
      // The name text and icon are drawn only when the row centre is inside the visible area; the
      // separator line below is drawn regardless.
      if (y > bound.top && y < bound.bottom) {
         int x = MyPortfolioProperity.colWidth;
         if (stock != null && (x > bound.left && x < (bound.right + MyPortfolioProperity.colWidth))) {
            paint.setTextSize(Platform.bodySize + 2);
            String value;
            String key = IStockKey.NAME;
            String type = (String) stock.get(IStockKey.TYPE);

            String timeStamp = (String) stock.get(IStockKey.TIME);
            value = (String) stock.get(key);
            // Without a name, the symbol minus ".tw" is shown.
            if(value == null){
               value = symbol.replace(".tw", "");   
            } else if((value != null) && (value.length() > 5)){
              int temp = value.charAt(value.length()-3);
              if((temp == '買') || (temp == '賣')){
                 value = value.replace("賣", "\n賣");
                 value = value.replace("買", "\n買");
              }
            }
            if (g != null) {
               if(value == null) value = "-";
               // The order icon is drawn when the provider is not "tcc2", a certificate is set and
               // the stock's type has its order switch on: "s" also needs a current account, "e"
               // needs provider "skis", and "o" needs a futures/options account.
               if(!Platform.ServiceProvider.equals("tcc2") &&
                     cert != null){
                  boolean timeStampChk = true;
                  // The first qualifying row decodes the icon from the classpath resource into the
                  // static field; later rows reuse it. Both branches place it at the right edge of
                  // the name cell, top-aligned with the row.
                  if((orderImg == null) && timeStampChk && (
                        (Platform.currentAccount != null && type.equals("s") && StockOrder.equals("1")) || 
                        (Platform.ServiceProvider.equals("skis") && type.equals("e") && StockOrder.equals("1")) || 
                        (type.equals("f") && FutureOrder.equals("1")) || 
                        (type.equals("o") && OptionOrder.equals("1") 
                        && Platform.currentFOAccount != null))){
                     orderImg =  BitmapFactory.decodeStream(getClass().getResourceAsStream("/Res/Images/order2.png"));
                     g.drawBitmap(orderImg, MyPortfolioProperity.colWidth - orderImg.getWidth(), y - (MyPortfolioProperity.rowHeight / 2) , paint);
                  } else if((orderImg != null) && timeStampChk && (
                        (Platform.currentAccount != null && type.equals("s") && StockOrder.equals("1")) || 
                        (Platform.ServiceProvider.equals("skis") && type.equals("e") && StockOrder.equals("1")) || 
                        (type.equals("f") && FutureOrder.equals("1")) || 
                        (type.equals("o") && OptionOrder.equals("1") 
                        && Platform.currentFOAccount != null))){
                     g.drawBitmap(orderImg, MyPortfolioProperity.colWidth - orderImg.getWidth(), y - (MyPortfolioProperity.rowHeight / 2) , paint);
                  }
                  
               }
               // Shrinks the name until it fits the full column width; unlike data cells no margin
               // is kept.
               Rect rect = new Rect();
               paint.getTextBounds(value, 0, value.length(), rect);
               float meaTextSize = paint.measureText(value);
               while(meaTextSize > MyPortfolioProperity.colWidth){
                  paint.setTextSize(paint.getTextSize() - 1);
                  meaTextSize = paint.measureText(value);
               }
               // For a two-line name the first line is re-fitted from bodySize and drawn above the
               // centre (rect.top / 3 is negative), and the second line keeps that size and is
               // drawn below the centre by one text height.
               if (value.indexOf("\n") > 0) {
                  String[] valueArr = value.split("\n");
                  paint.setTextSize(Platform.bodySize);
                  paint.getTextBounds(valueArr[0], 0, valueArr[0].length(), rect);
                  meaTextSize = paint.measureText(valueArr[0]);
                  while(meaTextSize > MyPortfolioProperity.colWidth){
                     paint.setTextSize(paint.getTextSize() - 1);
                     meaTextSize = paint.measureText(valueArr[0]);
                  }
                  g.drawText(valueArr[0], (MyPortfolioProperity.colWidth - rect.right)/2, rect.top/3 + y, paint);
                  paint.getTextBounds(valueArr[1], 0, valueArr[1].length(), rect);
                  g.drawText(valueArr[1], (MyPortfolioProperity.colWidth - rect.right)/2, (y - rect.top), paint);
               } else {
                  g.drawText(value, (MyPortfolioProperity.colWidth - rect.right)/2, (y - rect.top/2), paint);
               }
            }
         } else if (stock == null) {
            // Shows the symbol part before the first "."; the symbol must contain a dot or
            // substring throws.
            Rect rect = new Rect();
            String value = symbol.substring(0, symbol.indexOf("."));
            paint.getTextBounds(value, 0, value.length(), rect);
            g.drawText(value, (MyPortfolioProperity.colWidth - rect.right)/2, (y - rect.top/2), paint);
         }
         paint.setColor(Color.WHITE);
         x += MyPortfolioProperity.colWidth;
      }
      paint.setColor(Color.GRAY);
      g.drawLine(0, (MyPortfolioProperity.rowHeight / 2) + y, MyPortfolioProperity.colWidth, (MyPortfolioProperity.rowHeight / 2) + y,
            paint);

      y += MyPortfolioProperity.rowHeight + 1;
      paint.setColor(Color.WHITE);
   }

   /**
    * Reports the fixed size chosen in the constructor, whatever the parent offers.
    */
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      setMeasuredDimension(w, h);
   }

   long timestamp = 0;
   /**
    * Created on the thread that builds the view, so chart pages are opened on that thread's looper
    * rather than on the caller's; provider "everunion01" gets the Mars line chart and every other
    * provider gets the real-time chart.
    */
   final Handler realTimeChartHandler = new Handler() {
      public void handleMessage(Message msg) {
         String symbol = msg.getData().getString("symbol");
         if (Platform.ServiceProvider.equals("everunion01")) {
            new StockInfoMarsLineChart(actTemp, symbol);
         } else {
            new StockInfoRealTimeChart(actTemp, symbol);
         }
      }
   };

   /**
    * Row index of the last tap, counting the header as 0; -1 means no highlight is pending for
    * doDraw.
    */
   private int clickIndex = -1;

   /**
    * Called by onTouch for a release close to its press point; upX and upY must be set before the
    * call.
    */
   @Override
   public void onClick(View v) {
      Util.Log("[StockListDataView2.onClick]");
      // Converts the tap into a row number: with offsetY 0, upY 100, bodySize 20 and rowHeight 40,
      // (0 + 100 + 22) / 41 = 2, which selects stockSeq[1] because index 0 is the header.
      clickIndex = (int) ((offsetY + upY + Platform.bodySize + 2) / (MyPortfolioProperity.rowHeight + 1));
      Util.Log("[StockListDataView2.onClick] clickIndex=" + clickIndex);
      // Taps on the header or below the last row fall outside this range and only leave clickIndex
      // set for the highlight.
      if (MyPortfolioProperity.stockSeq != null && clickIndex - 1 >= 0 && clickIndex - 1 < MyPortfolioProperity.stockSeq.length) {
         Hashtable stock = ProductsPool.get(MyPortfolioProperity.stockSeq[clickIndex - 1]);
         Util.Log("[StockListDataView2.onClick] stock=" + stock);
         if (stock != null) {
            String symbol = (String) stock.get(IStockKey.SYMBOL);
            // Symbols containing "mpx" after their first character, and stocks without a name,
            // ignore taps.
            if (symbol.indexOf("mpx") > 0 || stock.get(IStockKey.NAME) == null) {

            } else {
               // A tap right of the name column opens a chart for types "s", "t", "f", "o" and
               // "n", posted through the handler with a 30 ms delay.
               if (upX > MyPortfolioProperity.colWidth) {
                  String type = (String) stock.get(IStockKey.TYPE);
                  if (type != null
                        && (type.equals("s") || type.equals("t") || type.equals("f") || type.equals("o") || type
                              .equals("n"))) {
                     Message msg = realTimeChartHandler.obtainMessage();
                     Bundle data = new Bundle();
                     data.putString("symbol", symbol);
                     msg.setData(data);
                     realTimeChartHandler.sendMessageDelayed(msg, 30);

                  }
               } else if (!Platform.ServiceProvider.equals("tcc2") &&
                     Platform.Cert != null){
                  String timeStamp = (String) stock.get(IStockKey.TIME);
                  String type = (String) stock.get(IStockKey.TYPE);
                  boolean timeStampChk = true;
                  if(timeStampChk && ((Platform.currentAccount != null && 
                        type.equals("s") && Util.getConfig("StockOrder").equals("1")) ||
                        (Platform.ServiceProvider.equals("skis") && type.equals("e") && Util.getConfig("StockOrder").equals("1")) || 
                        (type.equals("f") && Util.getConfig("FutureOrder").equals("1")) || 
                        (type.equals("o") && Util.getConfig("OptionOrder").equals("1") &&
                              Platform.currentFOAccount != null))){
                     if(type.equals("s") || type.equals("e")){
                        // The order price falls back to the reference price when there is no last
                        // trade or it is "-".
                        String priceStr = (String) stock.get(IStockKey.LAST);
                        if(priceStr == null || priceStr.equals("-")){
                           priceStr = (String) stock.get(IStockKey.REFERENCY_PRICE);
                        }
                        Util.Log("[StockListDataView2.onClick]  PriceStr="+ priceStr);
                        Bundle b = new Bundle();
                        b.putInt("PageType", 0);
                        b.putInt("PageKind", 0);
                        b.putString("StockNoStr", symbol.substring(0, symbol.indexOf(".")));
                        b.putString("PriceStr", priceStr);
                        b.putString("StockNameStr", (String) stock.get(IStockKey.NAME));
                        String qtyUnitStr = (String) stock.get(IStockKey.QtyUnit);
                        Util.Log("[MainPortfolioPage.addRow] QtyUnit:" + qtyUnitStr);
                        if(qtyUnitStr != null){
                           // QtyUnit keeps the part before the first "|" and defaults to "1000"
                           // when absent; a value without "|" or not numeric makes substring or
                           // parseInt throw.
                           qtyUnitStr = qtyUnitStr.substring(0, qtyUnitStr.indexOf("|"));
                           Util.Log("[MainPortfolioPage.addRow] QtyUnit:" + (String) stock.get(IStockKey.QtyUnit));
                        }else{
                           qtyUnitStr = "1000";
                        }
                        b.putInt("QtyUnit", Integer.parseInt(qtyUnitStr));
                     } else if(type.equals("f")){
                        
                     } else if(type.equals("o")){
                           
                     }
                  }
               }
            }
         }
      }
   }
   
// 上 下 滑動   
   public boolean onTouchTopBottom(View v, MotionEvent event) {
      Util.Log("[StockListDataView2.onTouchTopBottom] x=" + event.getX() + " y=" + event.getY() + "   " + isMove);
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            Util.Log("[StockListDataView2.onTouchTopBottom] ACTION_DOWN");
            // Stores the press as a content coordinate, offset plus touch, so a move can derive
            // the offset from the finger's position alone.
            downX = offsetX + event.getX();
            downY = offsetY + event.getY();
            break;
         case MotionEvent.ACTION_UP:
            Util.Log("[StockListDataView2.onTouchTopBottom] ACTION_UP");
            isMove = false;
            break;
         case MotionEvent.ACTION_CANCEL:
            Util.Log("[StockListDataView2.onTouchTopBottom] ACTION_CANCEL");
            isMove = false;

            break;
         case MotionEvent.ACTION_MOVE:
            isMove = true;
            // Keeps the content point under the finger: offsetY 50 with a press at y 200 gives
            // downY 250; moving to 150 sets offsetY to 100.
            offsetY = downY - event.getY();

            Util.Log("[StockListDataView2.onTouchTopBottom] ACTION_MOVE offsetX=" + offsetX + " offsetY=" + offsetY);
            break;
      }
      return true;
   }
   //左 右快滑動
   public boolean onTouchLeftRight(View v, MotionEvent event) {
      Util.Log("[StockListDataView2.onTouchLeftRight] x=" + event.getX() + " y=" + event.getY());
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         Util.Log("[StockListDataView2.onTouchLeftRight] ACTION_DOWN");
         // Same anchoring as the vertical handler, but a move here changes only offsetX.
         downX = offsetX + event.getX();
         downY = offsetY + event.getY();
         break;
      case MotionEvent.ACTION_UP:
         Util.Log("[StockListDataView2.onTouchLeftRight] ACTION_UP");
         isMove = false;
         break;
      case MotionEvent.ACTION_CANCEL:
         Util.Log("[StockListDataView2.onTouchLeftRight] ACTION_CANCEL");
         isMove = false;
         break;
      case MotionEvent.ACTION_MOVE:
         isMove = true;
         offsetX = downX - event.getX();
         Util.Log("[StockListDataView2.onTouchLeftRight] ACTION_MOVE offsetX=" + offsetX + " offsetY=" + offsetY);
         break;
      }
      return true;
   }

   /**
    * downX/downY are press points in content coordinates, upX/upY the release used by onClick, and
    * pressX/pressY the raw press used for the tap-slop test.
    */
   private float downX, downY;
   private float upX, upY;
   private float pressX, pressY;
   /**
    * Read by the render thread, which redraws continuously while it is true.
    */
   private volatile boolean isMove = false;

   /**
    * The registered touch listener: a move scrolls horizontally only, and a release near the press
    * point is turned into onClick; returning true consumes every event.
    */
   @Override
   public boolean onTouch(View v, MotionEvent event) {
      Util.Log("[StockListDataView2.onTouch] x=" + event.getX() + " y=" + event.getY() + " actionDownTimestamp=" +actionDownTimestamp);
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            Util.Log("[StockListDataView2.onTouch] ACTION_DOWN");
            downX = offsetX + event.getX();
            downY = offsetY + event.getY();
            pressX = event.getX();
            pressY = event.getY();
            // A non-zero timestamp marks a press in progress; both the release and the cancel path
            // reset it to 0, so a release without a matching press is not treated as a tap.
            actionDownTimestamp = System.currentTimeMillis();
            break;
         case MotionEvent.ACTION_UP:
            Util.Log("[StockListDataView2.onTouch] ACTION_UP " + (System.currentTimeMillis() - actionDownTimestamp));
            if(actionDownTimestamp != 0){
               // A release where the finger went down counts as a tap, however long it was held.
               // The end of a drag, away from the press, is ignored.
               int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
               if(Math.abs(event.getX() - pressX) <= slop && Math.abs(event.getY() - pressY) <= slop){
                  upX = event.getX();
                  upY = event.getY();
                  onClick(v);
                  actionDownTimestamp = 0;
               }
            }
            actionDownTimestamp = 0;
            isMove = false;
            break;
         case MotionEvent.ACTION_CANCEL:
            actionDownTimestamp = 0;
            Util.Log("[StockListDataView2.onTouch] ACTION_CANCEL");
            isMove = false;

            break;
         case MotionEvent.ACTION_MOVE:
            isMove = true;
            // Only the horizontal offset follows the finger here; offsetY is left as it was.
            offsetX = downX - event.getX();


            Util.Log("[StockListDataView2.onTouch] ACTION_MOVE offsetX=" + offsetX + " offsetY=" + offsetY);
            break;
      }
      return true;
   }

   private long actionDownTimestamp = 0L;
   /**
    * Identifies the live render thread; each loop compares itself with this field and exits once
    * it is replaced or cleared.
    */
   private volatile Thread renderThread;
   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   }


   /**
    * Stores the holder before starting the thread, since doDraw locks its canvas through mHolder.
    */
   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      Util.Log("[StockListDataView2.surfaceCreated] ");
      mHolder = holder;
      // The render thread runs until the surface is destroyed or a newer thread replaces it. It
      // redraws while a drag is in progress, or when the current
      // millisecond is a multiple of 300 or 500.
      Runnable r = new Runnable() {
         @Override
         public void run() {
            // redraw while scrolling, otherwise only on periodic time ticks
            while (renderThread == Thread.currentThread()) {
               try {
                  if (isMove || System.currentTimeMillis() % 300 == 0 || System.currentTimeMillis() % 500 == 0) {
                     doDraw();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      };
      renderThread = new Thread(r);
      renderThread.start();
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      // Clearing the field makes the running loop exit at its next check, without interrupting or
      // joining the thread.
      renderThread = null;
   }
   
   /**
    * autoIndex is the first row doDraw draws; nextAutoIndex is what doDraw found as the next
    * start; autoRunnable marks the current timer chain.
    */
   boolean autoDisplay = false;
   int autoIndex = 0;
   int nextAutoIndex = 0;
   private Runnable autoRunnable;
   
   /**
    * Toggles auto display from the given button. Turning it off resets drawing to the first row;
    * turning it on starts a four-second timer chain.
    */
   public void autoDisplay(View v) {
     Button but = (Button)v;
     if(autoDisplay){
       autoDisplay = false;
       autoIndex = 0;
       but.setText("自動輪播");
     } else {
       but.setText("停止輪播");
       autoDisplay = true;
       Runnable r = new Runnable() {
         @Override
         public void run() {
            // Each tick reschedules itself only while auto display is on and it is still the
            // current chain, so switching off and on again stops the older chain at its next tick.
            if(autoDisplay && autoRunnable == this){
              new Handler().postDelayed(this, 4000);
              autoIndex = nextAutoIndex;
            }
         }
       };
       // Replacing the reference is what invalidates any earlier chain still pending.
       autoRunnable = r;
       new Handler().postDelayed(r, 4000);
     }
   
   
   }
   
   public class UpdateSymbolColor extends AsyncTask<String, Void, Void>  {

      public UpdateSymbolColor (){
         super();
         Status symbolcolo = this.getStatus();         
      }
      
      @Override
      protected Void doInBackground(String... params) {
           return null;
      }
    } 
}
