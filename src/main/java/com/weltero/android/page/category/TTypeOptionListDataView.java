/*
 * Draws a scrollable option quote board on a SurfaceView. Each pair of entries in
 * MyPortfolioProperity.optionSeq is looked up in ProductsPool and shown as one row: call change
 * and last price on the left, the strike in the middle, and put last price and change on the
 * right, all under a fixed title row. Once the surface exists, a background thread calls doDraw
 * about every 20 ms, and doDraw scrolls by offsetY, which the touch handler sets from drags. A tap
 * ends in onClick. On the title row it opens a dialog of contract months, and the pick is stored
 * in currMonYear and sent as commands through the activity. On a data row it posts the chosen
 * symbol to a Handler that opens a real-time chart.
 */
package com.weltero.android.page.category;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.page.stockInfo.StockInfoRealTimeChart;
import com.weltero.util.Util;

import java.util.Hashtable;
import java.util.Vector;

public class TTypeOptionListDataView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener
{
	
	public static Bitmap orderImg = null;

	/**
	 * Holder received in surfaceCreated; doDraw locks and posts its canvas, so it has to be set
	 * before the draw thread starts.
	 */
	private SurfaceHolder mHolder;

	/**
	 * Redraw loop started in surfaceCreated and interrupted in surfaceDestroyed; null after the
	 * surface is destroyed.
	 */
	private Thread drawThread;
	
	/**
	 * Press point in content coordinates (screen position plus current offset), so a drag can
	 * derive the new offset as downY minus the finger's y.
	 */
	private float downX;
	private float downY;
	/**
	 * Release point in view coordinates, read by onClick to find the tapped row and column.
	 */
	private float upX;
	private float upY;
	/**
	 * Raw screen position of the press, compared against the touch slop to decide whether a
	 * gesture is still a tap.
	 */
	private float pressX;
	private float pressY;
	
	private long lastDrawTime = 0;

	private Rect firstRect = null;
		
	private float offsetX = 0.0f;
	/**
	 * Vertical scroll in pixels: set by drags, then clamped by doDraw to between 0 and the list
	 * height beyond the visible area.
	 */
	private float offsetY = 0.0f;

	private String cert = Platform.Cert;	
	private Vector dataVector = new Vector();
	private Vector bgColorVector = new Vector();
	private Vector txColorVector = new Vector();
	
	/**
	 * Contract month shown in the middle title cell; replaced when the user picks an entry from
	 * the month dialog.
	 */
	public String currMonYear = null;
	
	/**
	 * Choices listed by the month dialog that a tap on the title row opens.
	 */
	private String []monYearStrArr = null;
	
	/**
	 * First field of the switch command sent when a month is picked.
	 */
	private String cateId;
	
	/**
	 * Registers the view as its own surface callback, click listener and touch listener, and takes
	 * the platform width and height that onMeasure reports.
	 */
	public TTypeOptionListDataView(ActivityTemplate actTemp)
	{
		super(actTemp);
		this.actTemp = actTemp;
		this.setTag("StockListDataView");
		getHolder().addCallback(this);

		w = Platform.w;
		h = Platform.h;

		this.setOnClickListener(this);
		this.setOnTouchListener(this);
	}

	public void initData()
	{
	}

	public void procData()
	{
		
	}

	/**
	 * Renders one frame when the surface yields a canvas; if lockCanvas fails, canvas stays null
	 * and the frame is skipped. Rows are drawn first and the title last, so the title bar covers
	 * any row scrolled under it. Every path that locked the canvas also unlocks it, including the
	 * exception path, which then rethrows to the draw loop.
	 */
	public void doDraw() throws Exception
	{
		Canvas canvas = null;
		try { canvas = mHolder.lockCanvas(); }catch (Exception e) { e.printStackTrace(); }
		if (canvas != null) 
		{
			if (MyPortfolioProperity.optionSeq != null)
			{
				try {
				if (firstRect == null)
				{
					firstRect = new Rect();
					this.getLocalVisibleRect(firstRect);
				}
				
				Rect bound = new Rect();

				this.getLocalVisibleRect(bound);
				
				timestamp = System.currentTimeMillis();
				
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(Platform.bodySize+2);
				paint.setColor(Color.BLACK);
				canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				paint.setAntiAlias(true);
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				paint.setColor(Color.WHITE);
				
				// y is the bottom edge of the current row; row 0 is the title, so the first data
				// row ends at twice rowHeight, shifted up by the scroll offset.
				int y = (int)(MyPortfolioProperity.rowHeight*2-offsetY);
				
				// keep the scroll offset within the rows of the list
				if (offsetY > MyPortfolioProperity.rowHeight*(MyPortfolioProperity.optionSeq.length/2+1)-bound.bottom)
						offsetY = MyPortfolioProperity.rowHeight*(MyPortfolioProperity.optionSeq.length/2+1)-bound.bottom;
				// Applied after the upper bound, so a list shorter than the view ends at 0 rather
				// than at a negative offset. Example: rowHeight 40 and 20 entries give 11 rows, or
				// 440 px; with bound.bottom 400 the offset stays between 0 and 40.
				if (offsetY < 0) offsetY = 0;
				
				for (int i  = 0; i < MyPortfolioProperity.optionSeq.length; i++)
				{
					Hashtable option = ProductsPool.get(MyPortfolioProperity.optionSeq[i]);
					
					// even entries are calls (left side), odd entries are puts (right side)
					int isRight = i%2;
					
					// Draws only rows whose bottom edge is below the view top and no more than one
					// row past its bottom, so a partly visible last row still appears. A missing
					// pool entry leaves its half of the row blank but still advances y.
					if (y > bound.top && y < bound.bottom+MyPortfolioProperity.rowHeight && option != null)
					{
						int rowIndex = i/2+2;
						String STRIKE_PRICE = (String)option.get(IStockKey.STRIKE_PRICE);
						String LAST = (String)option.get(IStockKey.LAST);
						String REFERENCE = (String)option.get(IStockKey.REFERENCY_PRICE);
						
						String DIFF = "-";
						
						if (STRIKE_PRICE == null)
						{
							Util.Log("[TTypeOptionListDataView.doDraw] option="+option);
							STRIKE_PRICE = "-";
						}
						
						// Brown band behind the strike, which is the middle of five columns, each
						// colTTypeWidth wide.
						paint.setColor(0xff804000);
						canvas.drawRect(MyPortfolioProperity.colTTypeWidth*2, y-MyPortfolioProperity.rowHeight, MyPortfolioProperity.colTTypeWidth*3, y, paint);
						
						Rect rect = new Rect();
						paint.setColor(Color.WHITE);
						paint.getTextBounds(STRIKE_PRICE, 0, STRIKE_PRICE.length(), rect);
						// With right-aligned text, x = column start + (column width + text
						// width)/2 centres the text: a column 100 wide and text 40 wide place it
						// from 30 to 70. Subtracting (rowHeight + rect.top)/2, where rect.top is
						// negative, centres the baseline vertically in the row.
						canvas.drawText(STRIKE_PRICE, MyPortfolioProperity.colTTypeWidth*2+(MyPortfolioProperity.colTTypeWidth+rect.right)/2, y-(MyPortfolioProperity.rowHeight+rect.top)/2, paint);
						
						if (LAST == null) 
							LAST = "-";	
						else
						{
							if (REFERENCE != null)
							{
								try
								{
									// The colour follows the change: white for no change, green
									// when the formatted change starts with a minus, red
									// otherwise. Without both last and reference, or when parsing
									// fails, DIFF stays "-" and the paint stays white.
									double lastDou = Double.parseDouble(LAST);
									double refDou = Double.parseDouble(REFERENCE);
									DIFF = Util.getPoint2(lastDou-refDou);
									
									if (DIFF.equals("-") || DIFF.equals("0.00"))
										paint.setColor(Color.WHITE);
									else
									{
										if (DIFF.length() > 1 && DIFF.charAt(0) == '-')
											paint.setColor(Color.GREEN);
										else
											paint.setColor(Color.RED);
									}
									
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
						// Calls show change then last in columns 0 and 1; puts mirror this with
						// last then change in columns 3 and 4, so both change columns sit at the
						// outer edges.
						if (isRight == 0)
						{
							paint.getTextBounds(DIFF, 0, DIFF.length(), rect);
							canvas.drawText(DIFF, (MyPortfolioProperity.colTTypeWidth+rect.right)/2, y-(MyPortfolioProperity.rowHeight+rect.top)/2, paint);
							
							paint.getTextBounds(LAST, 0, LAST.length(), rect);
							canvas.drawText(LAST, MyPortfolioProperity.colTTypeWidth*1+(MyPortfolioProperity.colTTypeWidth+rect.right)/2, y-(MyPortfolioProperity.rowHeight+rect.top)/2, paint);
					
						}
						else
						{
							paint.getTextBounds(LAST, 0, LAST.length(), rect);
							canvas.drawText(LAST, MyPortfolioProperity.colTTypeWidth*3+(MyPortfolioProperity.colTTypeWidth+rect.right)/2, y-(MyPortfolioProperity.rowHeight+rect.top)/2, paint);

							paint.getTextBounds(DIFF, 0, DIFF.length(), rect);
							canvas.drawText(DIFF, MyPortfolioProperity.colTTypeWidth*4+(MyPortfolioProperity.colTTypeWidth+rect.right)/2, y-(MyPortfolioProperity.rowHeight+rect.top)/2, paint);
						}
					}
					
					// y moves down only after the put, so each call and put pair share one row.
					if (isRight == 1)
					{
						y += MyPortfolioProperity.rowHeight;
					}
				}// end of for
				
				doDrawTitle(canvas, MyPortfolioProperity.colTTypeWidth);
				}
				catch (Exception e)
				{
					mHolder.unlockCanvasAndPost(canvas);
					throw e;
				}
				
				mHolder.unlockCanvasAndPost(canvas);
				// timestamp is set at both the start and the end of each drawn frame.
				timestamp = System.currentTimeMillis();
			}
			else
				mHolder.unlockCanvasAndPost(canvas);
		}
	}
	/**
	 * Paints the fixed title bar over the top row: a blue strip across the view width, with a
	 * white rounded cell over the strike column. Labels are centre-aligned, and (rowHeight +
	 * bodySize)/2 puts the baseline about half a text height below the row's middle.
	 */
	public void doDrawTitle(Canvas canvas, int width)
	{
		String[] titleArrStr = {"漲跌call", "成交call","", "成交put", "漲跌put"};
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		canvas.drawRect(0, 0, w, MyPortfolioProperity.rowHeight, paint);
		
		paint.setColor(Color.WHITE);
		RectF rect = new RectF(MyPortfolioProperity.colTTypeWidth*2, 0, MyPortfolioProperity.colTTypeWidth*3, MyPortfolioProperity.rowHeight);
		canvas.drawRoundRect(rect, 10f, 10f, paint);
		
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    	paint.setTextAlign(Paint.Align.CENTER);
    	
    	paint.setTextSize(Platform.bodySize);
		
		for (int j = 0; j < titleArrStr.length; j++)
		{
			paint.setColor(Color.WHITE);
			// the middle column shows the selected contract month
			if (j == 2 && currMonYear != null)
			{
				// Black text because this cell has the white rounded background; when currMonYear
				// is null, the empty label is drawn in white instead.
				paint.setColor(Color.BLACK);
				canvas.drawText(currMonYear, MyPortfolioProperity.colTTypeWidth*j+MyPortfolioProperity.colTTypeWidth/2, (MyPortfolioProperity.rowHeight+Platform.bodySize)/2, paint);
			}
			else
			{
				paint.setColor(Color.WHITE);
				canvas.drawText(titleArrStr[j], MyPortfolioProperity.colTTypeWidth*j+MyPortfolioProperity.colTTypeWidth/2, (MyPortfolioProperity.rowHeight+Platform.bodySize)/2, paint);
			}
		}
	}

	/**
	 * Ignores the parent's measure specs and always requests the platform size captured in the
	 * constructor.
	 */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(w, h);
	}

	/**
	 * Called from onTouch on a release that did not move past the touch slop. The title test uses
	 * upY without the offset because the title bar never scrolls, while the row index adds
	 * offsetY.
	 */
	public void onClick(View v)
	{
		// Row index counting the title as row 0. With offsetY 0, upY 90 and rowHeight 40,
		// 90/40 = 2, so data row 1, entries 2 and 3.
		clickIndex = (int)((offsetY+upY)/MyPortfolioProperity.rowHeight);

		Util.Log("[TTypeOptionListDataView.onClick] upY="+upY);
		
		if (upY < MyPortfolioProperity.rowHeight)
		{
			showSubMenu("請選擇履約年月",monYearStrArr);
		}
		else if (MyPortfolioProperity.optionSeq != null && clickIndex-1 >= 0 && clickIndex-1 < MyPortfolioProperity.optionSeq.length/2)
		{
			// Reached only for clickIndex from 1, the first data row, up to optionSeq.length/2.
			Hashtable stock = null;
			
			// Left of the strike column picks the row's call and right of it picks the put: with
			// colTTypeWidth 100, x 150 picks entry (clickIndex-1)*2 and x 320 picks the entry
			// after it. A tap at exactly x 200 picks neither.
			if (upX < MyPortfolioProperity.colTTypeWidth*2) 
				stock = ProductsPool.get(MyPortfolioProperity.optionSeq[(clickIndex-1)*2]);
			else if (upX > MyPortfolioProperity.colTTypeWidth*2) 
				stock = ProductsPool.get(MyPortfolioProperity.optionSeq[(clickIndex-1)*2+1]);
			
			if (stock != null)
			{
				String symbol = (String)stock.get(IStockKey.SYMBOL);
				
				// The test is indexOf > 0, so a symbol containing "mpx" anywhere after its first
				// character opens nothing.
				if (symbol.indexOf("mpx") > 0)
					;
				else
				{
					if (stock.get(IStockKey.NAME) != null)
					{
						Util.Log("[TTypeOptionListDataView.onClick] clickIndex="+clickIndex);
						// The chart opens only for named entries whose type is one of the listed
						// one-letter codes.
						String type = (String)stock.get(IStockKey.TYPE);
						if (type != null && 
								(type.equals("s") || type.equals("t") || type.equals("f") || type.equals("o") || type.equals("n")))
						{
						// The chart is opened through the Handler after 30 ms, not directly from
						// this touch callback.
						Message msg = realTimeChartHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("symbol",symbol);
						msg.setData(data);
						realTimeChartHandler.sendMessageDelayed(msg,30);	
						}
					}	
				}
			} 
		}
	}

	/* **************************************************************************** */
	/* * Touch */
	/* **************************************************************************** */

	public boolean onTouchTopBottom(View v, MotionEvent event)
	{
		Util.Log("[StockListDataView.onTouchTopBottom]"+" x=" + event.getX() + " y=" + event.getY()+"   "+isMove);

		// Same drag tracking as onTouch, but it records no press or release point and never calls
		// onClick, so a gesture here only scrolls.
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				Util.Log("[StockListDataView.onTouchTopBottom] ACTION_DOWN");
				downX = offsetX + event.getX();
				downY = offsetY + event.getY();
				break;
			
			case MotionEvent.ACTION_MOVE:
				isMove = true;
				offsetY = downY - event.getY();
				Util.Log("[StockListDataView.onTouchTopBottom] ACTION_MOVE" + " offsetX=" + offsetX + " offsetY=" + offsetY);
				break;
			
			case MotionEvent.ACTION_UP:
				Util.Log("[StockListDataView.onTouchTopBottom] ACTION_UP");
				isMove=false;
				
				break;
				
			case MotionEvent.ACTION_CANCEL:
				Util.Log("[StockListDataView.onTouchTopBottom] ACTION_CANCEL");
				isMove=false;
				break;
		}
		
		return true;// returns true to indicate that the listener has consumed
		// the event.
	}

	public boolean onTouchLeftRight(View v, MotionEvent event)
	{
		Util.Log("[StockListDataView.onTouchLeftRight]" + " x=" + event.getX() + " y=" + event.getY());

		// Horizontal counterpart: a drag sets offsetX, and doDraw lays out columns without it.
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				Util.Log("[StockListDataView.onTouchLeftRight] ACTION_DOWN");
				downX = offsetX + event.getX();
				downY = offsetY + event.getY();
				break;
			
			case MotionEvent.ACTION_MOVE:
				isMove = true;
				offsetX = downX - event.getX();
				Util.Log("[StockListDataView.onTouchLeftRight] ACTION_MOVE" + " offsetX=" + offsetX + " offsetY=" + offsetY);
				break;
			
			case MotionEvent.ACTION_UP:
				Util.Log("[StockListDataView.onTouchLeftRight] ACTION_UP");
				isMove = false;
				break;
				
			case MotionEvent.ACTION_CANCEL:
				Util.Log("[StockListDataView.onTouchLeftRight] ACTION_CANCEL");
				isMove = false;
				break;
		}
		return true;// returns true to indicate that the listener has consumed
		// the event.
	}

	/**
	 * Time in milliseconds of the latest frame start or end.
	 */
	long timestamp = 0;
	/**
	 * Row under the last tap, counting the title as row 0; -1 until the first tap.
	 */
	private int clickIndex = -1;
	/**
	 * True once a drag leaves the touch slop; reset on every release or cancel, so each gesture
	 * starts as a tap.
	 */
	private boolean isMove = false;
	
	public boolean onTouch(View v, MotionEvent event)
	{
		Util.Log("[StockListDataView.onTouch]"+" x=" + event.getX() + " y=" + event.getY());

		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				Util.Log("[StockListDataView.onTouch] ACTION_DOWN");
				// Storing offset plus y lets a move recompute the offset directly: offset 40 and a
				// press at 200 give downY 240, and moving to 150 makes offsetY 90, so the content
				// follows the finger.
				downX = offsetX + event.getX();
				downY = offsetY + event.getY();
				pressX = event.getX();
				pressY = event.getY();
				break;
			
			case MotionEvent.ACTION_MOVE:
				// A finger that stays within the touch slop of the press is still a tap.
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - pressX) > slop || Math.abs(event.getY() - pressY) > slop)
					isMove = true;
				// This handler changes offsetY, the offset doDraw scrolls by.
				offsetY = downY - event.getY();
				Util.Log("[StockListDataView.onTouch] ACTION_MOVE" + " offsetX=" + offsetX + " offsetY=" + offsetY);
				break;
			
			case MotionEvent.ACTION_UP:
				Util.Log("[StockListDataView.onTouch] ACTION_UP");
				upX = event.getX();
				upY = event.getY();
				// Only a release without a drag counts as a tap.
				if (!isMove)
					this.onClick(v);
				
				isMove=false;
				break;
				
			case MotionEvent.ACTION_CANCEL:
				Util.Log("[StockListDataView.onTouch] ACTION_CANCEL");
				isMove=false;
				break;
		}
		
		return true;// returns true to indicate that the listener has consumed
		// the event.
	}

	/**
	 * View size from Platform, used by onMeasure and for the title bar width.
	 */
	private int w;

	private int h;

	private ActivityTemplate actTemp;

	public void setMonYearArray(String []vStr)
	{
		// Keeps the given array as is; the month dialog lists it in this order.
		monYearStrArr = vStr;
	}
	
	public void setCurrentMonYear(String vStr)
	{
		currMonYear = vStr;
	}
	public String getCurrentMonYear()
	{
		return currMonYear;
	}
	
	public void setCateId(String v)
	{
		cateId = v;
	}

	/* ****************************************************************************** */
	/* * SurfaceHolder.Callback Implementation Methods */
	/* ****************************************************************************** */

	public void surfaceChanged(SurfaceHolder h, int f, int w, int ht)
	{
	}

	/**
	 * Keeps the holder before starting the thread, because doDraw uses it from the first pass. A
	 * new thread is started each time a surface is created.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		Util.Log("[StockListDataView.surfaceCreated] ");

		this.mHolder = holder;
		Runnable r = new Runnable() 
		{
			public void run()
			{
				// Redraws about every 20 ms until the thread is interrupted. An exception is
				// logged, and the loop continues after the sleep.
				for(; ;)
				{
					try
					{
						doDraw();	
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					try
					{
						// An interrupt that arrives during doDraw leaves the flag set, so this
						// sleep throws at once and the loop still ends.
						Thread.sleep(20);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		};
		drawThread = new Thread(r);
		drawThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Interrupting ends the loop at its next sleep; the field then stays null until the next
		// surfaceCreated.
		if (drawThread != null)
		{
			drawThread.interrupt();
			drawThread = null;
		}
	}
	
	/**
	 * Shows subMenu as a list dialog with a cancel button. Picking an item sets the current month,
	 * so the title shows it from the next frame. It then shows the progress indicator and sends
	 * three commands in order: unsubscribe with "~S", the switch command with cateId, the month, 0
	 * and 100 joined by "|", and the portfolio list request.
	 */
	public void showSubMenu(String title, String[] subMenu)
	{
		final CharSequence[] items;
		items = subMenu;

		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(actTemp);
		subMenubuilder.setTitle(title);

		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				setCurrentMonYear((String)items[which]);
				
				actTemp.showProgressing();
				actTemp.sendCommand(MessageCommands.UNSUBSCRIBE, "~S");
				actTemp.sendCommand(MessageCommands.SWITCH_TO_OPTIONS_PORTFOLIO_COMMAND, cateId+"|"+items[which]+"|0|100");
				actTemp.sendCommand(MessageCommands.LIST_PORTFOLIO,"");
			}
		});

		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = subMenubuilder.create();
		alert.show();
	}

	/**
	 * Created while the view is constructed, so it runs on that thread's Looper; each message
	 * carries one symbol under "symbol" and builds a StockInfoRealTimeChart for it.
	 */
	final Handler realTimeChartHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			Bundle b = msg.getData();
			String symbol = b.getString("symbol");
			new StockInfoRealTimeChart(actTemp, symbol);
		}
	};
}
