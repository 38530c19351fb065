/*
 * A ListView that acts as a stock order form, serving as entry form, confirmation, delete or
 * modify screen depending on pageType. The constructor reads starting values from a Bundle, and
 * the adapter builds every row afresh from fields such as stockNoStr, priceStr, qtyStr, orderClass
 * and priceKind. Edits are copied back into those fields and into the shared Bundle b, so a page
 * built later from b starts with the same values. Typing or picking a stock subscribes to a quote;
 * the reply comes back through onMessage and a Handler, which fills name, price and lot size into
 * views found by tag. On confirmation, sendRequest builds a fixed-width order string, signs it and
 * sends it through TradeService.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltero.IStockKey;
import com.weltero.android.ControlPanelConfig;
import com.weltero.android.ControlPanelInterface;
import com.weltero.android.ProductsPool;
import com.weltero.android.Profile;
import com.weltero.android.net.QuoteService;
import com.weltero.android.net.QuoteServiceCommands;
import com.weltero.android.net.QuoteServiceOnMessageListener;
import com.weltero.android.net.TradeService;
import com.weltero.android.net.TradeServiceCommands;
import com.weltero.android.net.TradeServiceOnMessageListener;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.view.OnProductSingleSelectedListener;
import com.weltero.android.view.SelectStockFutureOptionDialog;
import com.weltero.util.Base64;
import com.weltero.util.Utility;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the product picker, QuoteService and TradeService, so picker selections
 * and service replies all come back to this same instance.
 */
public class StockRequestPage extends ListView implements OnProductSingleSelectedListener , QuoteServiceOnMessageListener , TradeServiceOnMessageListener{

	/**
	 * Holds this page so anonymous listeners can pass it to the stock picker dialog, where a bare
	 * this would mean the listener object.
	 */
	private StockRequestPage me ;	
	private Context context ;
	private ControlPanelInterface ctrlView ;
	/**
	 * The Bundle given at construction; every edit is written back into it, and its values seed
	 * the confirmation and back-navigation pages.
	 */
	public Bundle b ;
	/**
	 * Row labels set through setTexts; the adapter shows one row more than this array has entries,
	 * and the extra row gets no label.
	 */
	private String[] itemStr = null ;
	/**
	 * Per-row image names; a row shows an ImageButton2 only when both upButton and downButton hold
	 * a non-null entry at its position.
	 */
	private String[] upButton = null ;
	private String[] downButton = null ;
	/**
	 * Optional per-row ids; when null, getView uses the row position as the view id.
	 */
	private int[] eventId = null ; 
	private String[] tag = null ;
	/**
	 * -1 means no size was set, and getView then leaves the label's default text size.
	 */
	private int textSize = -1 ;
	/**
	 * Account record vector: element 0 is the type ("S" accounts are the ones offered here), 1 the
	 * broker id, 2 the account number and 10 the label text.
	 */
	private	Vector account = Profile.CURRENT_ACCOUNT ;
	/**
	 * Index into orderClassStr: 3 to 5 make orderType "P", 6 makes orderType "2", and -1 shows a
	 * placeholder label in row 1.
	 */
	private int orderClass = 0 ; 
	private	String[] orderClassStr = new String[] { "現股","融 資","融劵","盤後交易-現股","盤後交易-融 資","盤後交易-融劵","零股"} ;
	/**
	 * "B" or "S"; it chooses the background colour, which side button is highlighted and the side
	 * field of the order.
	 */
	private String buySellCode = "B" ;
	/**
	 * Kept without the ".tw" suffix; sendRequest sets it to null after reading it.
	 */
	private String stockNoStr = "" ;
	public String stockNameStr = "" ;
	private String qtyStr = "1" ;
	/**
	 * Price text; "-1", "-5" and "-9" stand for price kinds instead of a number, and "000000" is
	 * the placeholder used for after-hours classes.
	 */
	public String priceStr = "" ;
	/**
	 * Order type code, per the comments in sendRequest: "0" regular, "2" odd lot, "P" after hours.
	 */
	private String orderType = "0" ;
	/**
	 * Price kind code, per the comments in sendRequest: 0 limit, 1 limit-down, 5 flat, 9 limit-up.
	 */
	private int priceKind = 0 ;
	
	/**
	 * 0 builds the editable entry form, 1 the read-only confirmation, 2 a delete request
	 * (transType "D") and 3 a modify request (transType "C").
	 */
	private int pageType = 0 ; 
	public boolean isDirect = true ; 
	/**
	 * webId, srcId, tranDate, ordNo and ordsNo identify an existing order; sendRequest copies them
	 * into the message only for pageType 2 and 3.
	 */
	private String webId = null ;
	private String srcId =null ;
	private String tranDate =null ;
	private String ordNo = null ;
	private String ordsNo = null ;
	/**
	 * Shares per trading unit. It defaults to 1000 and is replaced by the quote reply's QtyUnit
	 * value.
	 */
	private int qtyUnit = 1000 ;
	
	/**
	 * Refers to the same object as b; the back button of the confirmation page reuses it.
	 */
	private Bundle bundle = null ;
	
	public StockRequestPage(ControlPanelInterface ctrlView, Context context ,Bundle b) {
		super(context);
		// Records this page in the global Profile.CURRENT_PAGE.
		Profile.CURRENT_PAGE = "StockRequestPage";
		this.ctrlView = ctrlView ;
		me = this ;
		this.context = context;
		this.b = b ;
		ColorDrawable divcolor = new ColorDrawable(android.graphics.Color.GRAY);  
		setDivider(divcolor);  
		setDividerHeight(1);
		
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		bundle = b ;
		
		// Every key is optional. A missing key keeps the field default, and a null Bundle keeps
		// all defaults.
		if( b!= null ) 
		{
			if( b.get("PageType") != null )
			{
				pageType = b.getInt("PageType") ;
			}
			
			if( b.get("Account") != null )
			{
				account = (Vector) b.getSerializable("Account")  ;
			}
			
			if( b.get("BuySellCode") != null )
			{
				buySellCode = b.getString("BuySellCode") ;
			}
			if( b.get("OrderClass") != null )
			{
				orderClass = b.getInt("OrderClass") ;
			}
			// A supplied stock number turns isDirect off. The number gets ".tw" for the T78 and
			// ProductsPool lookups, which may show warnings, and loses it again afterwards: "2330"
			// becomes "2330.tw" for the lookups and is stored as "2330".
			if( b.get("StockNoStr") != null )
			{
				isDirect  = false ;
				stockNoStr = b.getString("StockNoStr") ;
				if( stockNoStr.indexOf(".tw")==-1)
				{
					stockNoStr = stockNoStr+".tw" ;
				}
				checkT78(stockNoStr);
				Hashtable stock = ProductsPool.get(stockNoStr);
				if( stock!= null )
				{
					checkAlert(stock);
				}
				stockNoStr = stockNoStr.replace(".tw", "");
			}
			if( b.get("StockNameStr") != null )
			{
				stockNameStr = b.getString("StockNameStr") ;
			}
			if( b.get("QtyStr") != null )
			{
				qtyStr = b.getString("QtyStr") ;
				// Round-tripping through parseInt normalises the text, so "005" becomes "5";
				// non-numeric text makes the constructor throw NumberFormatException.
				qtyStr = Integer.parseInt(qtyStr)+"";
				Utility.Log("[AccountStockRequestPage] qtyStr:"+ qtyStr);
			}
			if( b.get("QtyUnit") != null )
			{
				qtyUnit = b.getInt("QtyUnit");
				Utility.Log("[AccountStockRequestPage] qtyUnit:"+ qtyUnit);
			}
			if( b.get("PriceStr") != null )
			{
				priceStr = b.getString("PriceStr") ;
				priceStr = priceStr.trim();
				Utility.Log("[AccountStockRequestPage] priceStr:"+ priceStr);
			}
			else 
			{
				// Without a supplied price, a quote subscription is made, and its reply later
				// fills the price. With no stock number, sendQeryStock receives "" and sends
				// nothing.
				sendQeryStock(stockNoStr);
			}
			
			if( b.get("PriceKind") != null )
			{
				this.priceKind = b.getInt("PriceKind");
			}
			if( b.get("OrderType") != null )
			{
				this.orderType = b.getString("OrderType");
			}
			
			if( b.get("WebId") != null )
			{
				this.webId = b.getString("WebId");
			}
			
			if( b.get("SrcId") != null )
			{
				this.srcId = b.getString("SrcId");
			}
			
			if( b.get("TranDate") != null )
			{
				this.tranDate = b.getString("TranDate");
			}
			
			if( b.get("OrdNo") != null )
			{
				this.ordNo = b.getString("OrdNo");
			}
			
			if( b.get("OrdsNo") != null )
			{
				this.ordsNo = b.getString("OrdsNo");
			}
		}
		
		Utility.Log("[AccountStockRequestPage] pageType: 1,"+ pageType);		
		// Only the entry form changes background with the side (one colour for "B", another for
		// "S"); the other page types are white.
		if( pageType == 0 ) 
		{
			setBackgroundColor(0xFFF5758A) ; 					
			if( buySellCode != null && buySellCode.equals("S")  )
			{
				setBackgroundColor(0xFF6699E8) ; 
			}
		}
		else 
		{
			setBackgroundColor(Color.WHITE);
			Utility.Log("[AccountStockRequestPage]"+ account);		
		}
		setCacheColorHint(android.graphics.Color.TRANSPARENT);
		setFadingEdgeLength(0);
		setFastScrollEnabled(true);
		
		setAdapter(new BaseAdapter() {
			public int getCount() 
			{
				// One more row than there are labels. With 8 labels, positions 0 to 8 exist, and
				// position 8 only gets content for one provider value.
				return (itemStr != null) ? itemStr.length + 1  : 0 ;
			}
			public Object getItem(int position) 
			{
				return null ;
			}
			public long getItemId(int position) 
			{
				return (eventId != null ) ? eventId[position]  : 0 ;
			}
			public View getView(int position, View convertView,	ViewGroup parent) 
			{	
				// A new row is built on every call and convertView is ignored, so text typed into
				// EditTexts survives a refresh only if it was copied into fields first, which is
				// what keepQtyAndPrice does.
				LinearLayout temp = new LinearLayout(context);
				temp.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				TextView text = new TextView(context);
				// The label column is a quarter of the content width; pad layouts measure against
				// CONTENT_CLOUD_WIDTH instead.
				int titleWidth = ControlPanelConfig.CONTENT_WIDTH/4 ;
				if( ControlPanelConfig.IS_PAD )
				{
					titleWidth = ControlPanelConfig.CONTENT_CLOUD_WIDTH/4 ;
				}
				text.setWidth(titleWidth);	
				if( tag != null && tag[position] != null)
				{
					temp.setTag(tag[position]);
				}
				if( eventId == null )
				{
					temp.setId(position);
				}
				else 
				{
					temp.setId(eventId[position]);	
				}
				
				temp.setGravity(Gravity.CENTER_VERTICAL);			
				
				// An image button replaces the fixed label height. Otherwise the label is 1/14 of
				// CONTENT_HEIGHT tall.
				if( upButton != null && downButton != null  && upButton[position] != null && downButton[position] != null ) 
				{
					ImageButton2 btn = new ImageButton2(context);
					btn.setFocusable(false);
					btn.setImages(upButton[position], downButton[position]);
					temp.addView(btn);
				}
				else 
				{
					text.setHeight(ControlPanelConfig.CONTENT_HEIGHT/14);
					Utility.Log("AccountStockRequestPage:"+ ControlPanelConfig.CONTENT_HEIGHT/14);
				}				
				text.setGravity(Gravity.CENTER_VERTICAL);
				if( pageType == 0 )
				{
					text.setTextColor(Color.BLACK);
				}
				else 
				{
					text.setTextColor(Color.YELLOW);					
					text.setBackgroundColor(Color.DKGRAY);
				}
					
				if( textSize != -1 )
				{
					text.setTextSize(textSize);
				}				
				// The last position equals itemStr.length and so gets no label, only its content
				// view.
				if( position < itemStr.length )
				{
					text.setText(itemStr[position]);	
					temp.addView(text);
				}		
				
				// Maps row position to content. The entry and confirm pages order rows as account,
				// class, side, stock, price buttons (entry only), price, quantity and buttons. The
				// delete and modify pages start with the order number, then stock, class and side.
				switch( position )
				{
				case 0 : 
					if( pageType == 0 || pageType == 1 )
					{
						temp.addView(getRow0());
					}
					else if( pageType == 2 || pageType == 3)
					{
						temp.addView(getOrdNoView());						
					}
				break ;
				case 1 : 
					if( pageType == 0 || pageType == 1 )
					{
						temp.addView(getRow1());
					}
					else if( pageType == 2 || pageType == 3 )
					{
						temp.addView(getRow3());
					}
				break ;
				case 2 : 
					if( pageType == 0 || pageType == 1 )
					{
						temp.addView(getRow2());
					}else if( pageType == 2 || pageType == 3 )
					{
						temp.addView(getRow1());
					}
				break ;
				case 3: 
					if( pageType == 0 || pageType == 1  )
					{
						temp.addView(getRow3());
					}else if( pageType == 2 || pageType == 3 )
					{
						temp.addView(getRow2());
					}
				break ;
					
				case 4 : 
					if( pageType == 0  )
					{
						temp.addView(getRow4());						
					}
					else 
					if( pageType == 1 || pageType == 2 || pageType == 3 )
					{
						temp.addView(getRow5());
					}					
				break ;
				case 5 :
					if( pageType == 0  )
					{
						temp.addView(getRow5());						
					}
					else 
					if( pageType == 1 || pageType == 2 || pageType == 3 )
					{
						temp.addView(getRow6());
					}
				break ;					 
			
				case 6 :								
					if( pageType == 0 )
					{
						temp.addView(getRow6());
					} 
					else if( pageType == 2 )
					{
						// For one provider value a password field is inserted before the buttons,
						// which pushes the button row one position down.
						if( Profile.SERVICE_PROVIDER.equals("jihsun") ) {
							temp.addView(getPasswdView());
						}
						else {
							temp.addView(getRow7());
						}
					}
					else if( pageType == 1 )
					{
						temp.addView(getRow7());						
					}
					else if( pageType == 3 )
					{
						temp.addView(getModifyView());
					}
				break ;
					
				case 7 :								
					if( pageType == 0)
					{
						if( Profile.SERVICE_PROVIDER.equals("jihsun") ) {
							temp.addView(getPasswdView());
						}
						else {
							temp.addView(getRow7());
						}
					}
					else if( pageType == 1 || pageType == 2 )
					{
						temp.addView(getRow7());						
					}
					if( pageType == 3 )
					{
						if( Profile.SERVICE_PROVIDER.equals("jihsun") ) {
							temp.addView(getPasswdView());
						}
						else {
							temp.addView(getRow7());
						}
					}
				break ; 
				case 8 :								
					// Position 8 only exists in use when the password row took position 7.
					if( Profile.SERVICE_PROVIDER.equals("jihsun") )
					temp.addView(getRow7());
					break ;
				}
				return temp;
			}
		});	
		
		if (Profile.SERVICE_PROVIDER.equals("skis")) {
			changeBackgroundColor();
		}
	}	
	
	/**
	 * Shows a warning dialog for stocks whose ALERT value is present and not "0". Text that does
	 * not parse as an integer becomes 0 before Utility.getAlertStr picks the message.
	 */
	private void checkAlert(Hashtable stock) 
	{
		if( stock!= null && stock.get(IStockKey.ALERT) != null )
		{
			String alertType = (String)stock.get(IStockKey.ALERT);
			if( alertType.equals("0") )
			{
				
			}
			else 
			{
				int alertTypeInt = 0 ;
				try 
				{
					alertTypeInt = Integer.parseInt(alertType);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				String msg = Utility.getAlertStr(alertTypeInt);
				Utility.showDialogMsg(context, "注意", msg);
			}
		}
	}


	/**
	 * Read-only order number for the delete and modify pages.
	 */
	private View getOrdNoView() 
	{
		TextView tv = new TextView(context); 
		tv.setTextSize(textSize);
		tv.setTextColor(Color.BLACK);
		tv.setText(ordNo);
		return tv ;
	}

	/**
	 * Account row: shows the label text and account number of an "S" account.
	 */
	private View getRow0() 
	{				
		// This local reads the global current account and hides the field of the same name.
		Vector account = Profile.CURRENT_ACCOUNT ;
		LinearLayout temp = new LinearLayout(context);
		TextView tv = new TextView(context); 
		String str = "";
		
		Utility.Log("[AccountStockRequestPage.getRow0] "+account);
		if( ((String)account.elementAt(0)).equals("S")	)
		{
			str = ((String)account.elementAt(10)).trim();
			str = str +" "+((String)account.elementAt(2)).trim();
		}
		else 
		{
			// If the current account is not an "S" account, the first "S" account in ACCOUNT_LIST
			// becomes the global current account. With none, the row stays empty.
			for(int i=0;i<Profile.ACCOUNT_LIST.size();i++)
			{
				Vector tempAcc = (Vector)Profile.ACCOUNT_LIST.elementAt(i);
				if( ((String)tempAcc.elementAt(0)).equals("S") )
				{
					str = ((String)tempAcc.elementAt(10)).trim();
					str = str +" "+((String)tempAcc.elementAt(2)).trim();							
					Profile.CURRENT_ACCOUNT = tempAcc;
					this.account = Profile.CURRENT_ACCOUNT;
					break ;
				}
			}			
		}
		
		tv.setTextSize(textSize);
		tv.setText(str);
		tv.setTag("AccountId");
		// Only the entry form makes the account clickable; both the text and the arrow button open
		// showAccountSelection.
		if( pageType == 0 )
		{
			tv.setTextColor(Color.WHITE);						
			tv.setOnClickListener(new View.OnClickListener() 
			{				
				public void onClick(View v) 
				{
					showAccountSelection();
				}
			});	
			ImageButton botBut = new ImageButton(context);		
			botBut.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					showAccountSelection();	
				}
			});  						
			botBut.setPadding(0, 0, 0, 0);
			botBut.setBackgroundColor(Color.TRANSPARENT);
			botBut.setImageDrawable(loadImage("/com/weltero/res/images/bottom.png"));				
			temp.addView(botBut);							
		} else 
		{
			tv.setTextColor(Color.BLACK);			
		}
		temp.addView(tv); 
		return temp ;
	}

	/**
	 * Order class row; on the entry form it opens showOrderClassSelection when tapped.
	 */
	private View getRow1() 
	{	
		LinearLayout temp = new LinearLayout(context);
		TextView tv = new TextView(context); 
		if( pageType == 0 )
		{
			tv.setTextColor(Color.WHITE);
			tv.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					showOrderClassSelection();
				}
			});  
			ImageButton botBut = new ImageButton(context);	
			botBut.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					showOrderClassSelection();
				}
			});  	
						
			botBut.setPadding(0, 0, 0, 0);
			botBut.setBackgroundColor(Color.TRANSPARENT);
			botBut.setImageDrawable(loadImage("/com/weltero/res/images/bottom.png"));				
			temp.addView(botBut);			
		} 
		else 
		{			
			tv.setTextColor(Color.BLACK);
		}
		tv.setTextSize(textSize);
		if( orderClass == -1 )
		{
			tv.setText("請選擇");
		}
		else{
			tv.setText(orderClassStr[orderClass]);
		}
		// For class 0, orderType overrides the label, so a bundle carrying OrderClass 0 and
		// OrderType "2" is shown with the odd-lot label.
		if( orderType != null )
		{
			if( orderClass == 0 && orderType.equals("2") )
			{
				tv.setText("零股");
			}
			else 
			if( orderClass == 0 && orderType.equals("0") )
			{
				tv.setText("現股");
			}
		}
		temp.addView(tv); 
		return temp ; 
	}

	/**
	 * Side row. The entry form shows buy and sell buttons plus a margin query button; other pages
	 * show the side as text.
	 */
	private View getRow2() 
	{		
		View view ;
		if( pageType == 0 )
		{
			LinearLayout layout = new LinearLayout(context );
			view = layout ;
			layout.setGravity(Gravity.CENTER);
			Button buy = new Button(context);
			buy.setPadding(0, 0, 0, 0);
			buy.setText("買");
			buy.setTextSize(ControlPanelConfig.BODY_SIZE);
			buy.setTextColor(Color.WHITE);
			// Each button gets a quarter of the space left after the label column and 20 pixels; a
			// 480-wide content gives (480-20-120)/4 = 85.
			int w = (ControlPanelConfig.CONTENT_WIDTH-20-(ControlPanelConfig.CONTENT_WIDTH/4))/4 ;
			if( ControlPanelConfig.IS_PAD )
			{
				w = (ControlPanelConfig.CONTENT_CLOUD_WIDTH-20-(ControlPanelConfig.CONTENT_CLOUD_WIDTH/4))/4 ;
			}
			buy.setWidth(w) ;
			buy.setHeight(ControlPanelConfig.CONTENT_HEIGHT/14);
			
			buy.setOnClickListener(new View.OnClickListener() 
			{				
				public void onClick(View v) {
					buySellCode = "B" ;
					// The side goes into b as well, so it survives page rebuilds, and
					// keepQtyAndPrice saves typed values before the refresh rebuilds the rows.
					b.putString("BuySellCode", buySellCode);			
					
					keepQtyAndPrice(); 					
					
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
					setBackgroundColor(0xFFF5758A);	
					if (Profile.SERVICE_PROVIDER.equals("skis")) {
						changeBackgroundColor();
					}
				}
			});
			
			Button sell = new Button(context);
			sell.setPadding(0, 0, 0, 0);
			sell.setText("賣");	
			sell.setTextSize(ControlPanelConfig.BODY_SIZE);
			sell.setTextColor(Color.WHITE);
			sell.setWidth(w);
			sell.setHeight(ControlPanelConfig.CONTENT_HEIGHT/14);
			sell.setOnClickListener(new View.OnClickListener() 
			{				
				public void onClick(View v) {
					buySellCode = "S" ;
					b.putString("BuySellCode", buySellCode);											
					 
					keepQtyAndPrice();
					
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
					setBackgroundColor(0xFF6699E8);	
					if (Profile.SERVICE_PROVIDER.equals("skis")) {
						changeBackgroundColor();
					}
				}
			});			
			// The selected side gets the darker colour filter and the other side the lighter one.
			if( buySellCode.equals("B") )
			{
				buy.getBackground().setColorFilter(Color.DKGRAY, Mode.SRC_ATOP);		
				sell.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);				
			}
			else if( buySellCode.equals("S") )
			{
				sell.getBackground().setColorFilter(Color.DKGRAY, Mode.SRC_ATOP);			
				buy.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);	
			}
			layout.addView(buy);
			layout.addView(sell);
			Button stockQuery = new Button(context);
			stockQuery.setText("資劵查詢");
			stockQuery.setHeight(ControlPanelConfig.CONTENT_HEIGHT/14);
			layout.addView(stockQuery);
			// Needs at least 4 characters, then passes the code right-padded with spaces to 6
			// ("2330" becomes "2330  ") to the margin query page along with b.
			stockQuery.setOnClickListener(new View.OnClickListener() 
			{				
				public void onClick(View v) 
				{
					EditText stockNo = ((EditText)findViewWithTag("StockNo")) ;
					stockNoStr = stockNo.getText().toString() ;
					
					b.putString("StockNoStr", stockNoStr);
					keepQtyAndPrice();
				
					if( stockNoStr.length() < 4 )
					{
						Utility.showDebugTitle(context, "請確認股票代號是否正確");
					}
					else 
					{
						StockMarginBuyingPurchasingQueryPage  smbp = new StockMarginBuyingPurchasingQueryPage(ctrlView,padding1(stockNoStr,6),b);
					}
				}
			});
		}
		else 
		{
			TextView tv = new TextView(context); 
			tv.setTextSize(textSize);
			tv.setTextColor(Color.BLACK);
			
			if( buySellCode != null && buySellCode.equals("B") ){
				tv.setText("買");
			}
			else if( buySellCode != null && buySellCode.equals("S") )
			{
				tv.setText("賣");
			}
			view = tv ;
		}		
		return view ;
	}
	
	
	/**
	 * Stock row: the entry form has a picker button and an editable code field, other pages show
	 * the code as text; both end with the name view tagged "StockName".
	 */
	private View getRow3() 
	{			
		LinearLayout temp = new LinearLayout(context);
		temp.setGravity(Gravity.CENTER_VERTICAL);
		TextView stockNameView = new TextView(context);
		if( pageType == 0 )
		{			
			ImageButton botBut = new ImageButton(context);
			botBut.setPadding(0, 0, 0, 0);
			botBut.setBackgroundColor(Color.TRANSPARENT);
			botBut.setImageDrawable(loadImage("/com/weltero/res/images/bottom.png"));								
			
			// The picker reports its choice back through onProductSingleSelected on this page.
			botBut.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {				
					SelectStockFutureOptionDialog selectDialog = new SelectStockFutureOptionDialog(context,SelectStockFutureOptionDialog.STOCK);
					if( selectDialog != null )
					{
						selectDialog.setOnProductSingleSelected((OnProductSingleSelectedListener) me);							
					}	
				}
			});
			temp.addView(botBut);

			EditText stockNo = new EditText(context);
			stockNo.setEllipsize(TruncateAt.END);
			stockNo.setHint("股票代號");
			stockNo.setGravity(Gravity.CENTER);
			stockNo.setHintTextColor(Color.GRAY);	
			stockNo.setTag("StockNo");
			
			int w = ControlPanelConfig.CONTENT_WIDTH/3 ;
			if( ControlPanelConfig.IS_PAD )
			{
				w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/3 ;
			}						
			stockNo.setLayoutParams(new AbsListView.LayoutParams(w, LayoutParams.WRAP_CONTENT));
			stockNo.setSingleLine() ;		
			if( stockNoStr!= null )
			{
				stockNo.setText(stockNoStr);
			}
			// EditText Listener
			stockNo.addTextChangedListener(new TextWatcher() {				
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) 
				{
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) 
				{
				}
				
				// Starts a quote lookup once 4 or more characters differ from stockNoStr.
				// stockNoStr changes only after a reply or a selection, so each such keystroke can
				// start another task.
				@Override
				public void afterTextChanged(Editable s) {
					String stockNo = s.toString() ;					
					if( stockNo.length() >= 4 ) 
					{	
						if( !stockNo.equals(stockNoStr) )
						{
							Utility.Log("[AccountStockRequestPage] afterTextChanged");
							checkStockNoView = new CheckStockNoView();
							checkStockNoView.execute(new String[]{""});						
						}
					}
				}
			});		
			// Returning false leaves normal touch handling and editing in place.
			stockNo.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					event.getAction();
					return false;
				}
			});
			temp.addView(stockNo);
		}
		else 
		{
			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setText(stockNoStr);
			tv.setTextSize(textSize);
			temp.addView(tv);
		}		
	
		stockNameView.setSingleLine();
		stockNameView.setTextColor(Color.BLACK);
		stockNameView.setText(stockNameStr);
		stockNameView.setTag("StockName");
		stockNameView.setTextSize(textSize);
		stockNameView.setTag("StockName");
		temp.addView(stockNameView);
		return temp ;
	}

	
	/**
	 * Price-kind buttons: limit, flat, limit-down and limit-up, with the current priceKind
	 * highlighted.
	 */
	private View getRow4() 
	{					
		// After-hours classes 3 to 5 force a limit order. Their flat, limit-down and limit-up
		// buttons get no listeners, so they do nothing.
		if( orderClass == 3 || orderClass == 4 || orderClass == 5 )
		{
			priceKind = 0 ;
		}
		
		LinearLayout temp = new LinearLayout(context);
		Button p = new Button(context);
		p.setText("限價");
		p.setPadding(0, 0, 0, 0);
		p.setTextSize(ControlPanelConfig.BODY_SIZE);
		p.setTextColor(Color.WHITE);
		int w = (ControlPanelConfig.CONTENT_WIDTH-20-(ControlPanelConfig.CONTENT_WIDTH/4))/4 ;
		if( ControlPanelConfig.IS_PAD )
		{
			w = (ControlPanelConfig.CONTENT_CLOUD_WIDTH-20-(ControlPanelConfig.CONTENT_CLOUD_WIDTH/4))/4 ;
		}
		p.setWidth(w);
		p.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{
				keepQtyAndPrice();
				// Choosing limit saves typed values, records the kind in b, and requests a fresh
				// quote when the price is missing or still the "000000" placeholder.
				priceKind = 0 ;
				b.putInt("PriceKind", priceKind);
				((BaseAdapter) getAdapter()).notifyDataSetChanged();			
				
				EditText stockNoView = ((EditText)findViewWithTag("StockNo"));		
				if( stockNoView != null )
				{
					Utility.Log("[AccountStockRequestPage][CheckStockNoView] isFocused text="+stockNoView.getText());
					if( stockNoView.getText().toString().length() >= 4 )
					{
						String stockNo = stockNoView.getText().toString() ;
						Utility.Log("[AccountStockRequestPage][CheckStockNoView] length()>=4 stockNo= "+stockNo);
						Utility.Log("[AccountStockRequestPage][CheckStockNoView] sendQeryStock = "+stockNo);
						if( priceStr == null || priceStr.equals("000000")){
							sendQeryStock(stockNo);
						}	
					}					
				}
			}
		});
		Button m = new Button(context);
		m.setPadding(0, 0, 0, 0);
		m.setText("平盤");		
		m.setTextSize(ControlPanelConfig.BODY_SIZE);
		m.setTextColor(Color.WHITE);
		m.setWidth(w);
		if( orderClass != 3 && orderClass != 4 && orderClass != 5 )
		{
			m.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					keepQtyAndPrice() ;
					// The flat, limit-down and limit-up buttons only store the kind and refresh.
					// Row 5 then shows the kind's label instead of a price field.
					priceKind = 5 ;
					b.putInt("PriceKind", priceKind);
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
					
					EditText stockNoView = ((EditText)findViewWithTag("StockNo"));
					if( stockNoView != null )
					{
						Utility.Log("[AccountStockRequestPage][CheckStockNoView] isFocused text="+stockNoView.getText());
						if( stockNoView.getText().toString().length() >= 4 )
						{
							String stockNo = stockNoView.getText().toString() ;
							Utility.Log("[AccountStockRequestPage][CheckStockNoView] length()>=4 stockNo= "+stockNo);
							Utility.Log("[AccountStockRequestPage][CheckStockNoView] sendQeryStock = "+stockNo);
						}					
					}
				}
			});
		}
		
		Button l = new Button(context);
		l.setPadding(0, 0, 0, 0);
		l.setText("跌停");				
		l.setTextSize(ControlPanelConfig.BODY_SIZE);
		l.setTextColor(Color.WHITE);
		l.setWidth(w);
		if( orderClass != 3 && orderClass != 4 && orderClass != 5)
		{
			l.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) 
				{

					keepQtyAndPrice();
					
					priceKind = 1 ;
					b.putInt("PriceKind", priceKind);
					
					((BaseAdapter) getAdapter()).notifyDataSetChanged();					
										
					EditText stockNoView = ((EditText)findViewWithTag("StockNo"));
					if( stockNoView != null )
					{
						Utility.Log("[AccountStockRequestPage][CheckStockNoView] isFocused text="+stockNoView.getText());
						if( stockNoView.getText().toString().length() >= 4 )
						{
							String stockNo = stockNoView.getText().toString() ;
							Utility.Log("[AccountStockRequestPage][CheckStockNoView] length()>=4 stockNo= "+stockNo);
							Utility.Log("[AccountStockRequestPage][CheckStockNoView] sendQeryStock = "+stockNo);
						}					
					}
				}
			});
		}
		
		Button h = new Button(context);
		h.setPadding(0, 0, 0, 0 );
		h.setText("漲停");				
		h.setTextSize(ControlPanelConfig.BODY_SIZE);
		h.setTextColor(Color.WHITE);
		h.setWidth(w);
		if( orderClass != 3 && orderClass != 4 && orderClass != 5 )
		{
			h.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					keepQtyAndPrice();										
					priceKind = 9 ;					
					b.putInt("PriceKind", priceKind);					
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
					
					EditText stockNoView = ((EditText)findViewWithTag("StockNo"));
					if( stockNoView != null )
					{
						Utility.Log("[AccountStockRequestPage][CheckStockNoView] isFocused text="+stockNoView.getText());
						if( stockNoView.getText().toString().length() >= 4 )
						{
							String stockNo = stockNoView.getText().toString() ;
							Utility.Log("[AccountStockRequestPage][CheckStockNoView] length()>=4 stockNo= "+stockNo);
							Utility.Log("[AccountStockRequestPage][CheckStockNoView] sendQeryStock = "+stockNo);
						}					
					}
				}
			});
		}		
		
		// Exactly one button gets the darker filter; a priceKind outside 0, 1, 5 and 9 leaves all
		// buttons unfiltered.
		if( priceKind == 0 )
		{
			p.getBackground().setColorFilter(Color.DKGRAY, Mode.SRC_ATOP);			
			l.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);			
			h.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);			
			m.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);			

		}	
		else 
		if( priceKind == 1 )
		{
			l.getBackground().setColorFilter(Color.DKGRAY, Mode.SRC_ATOP);
			p.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);
			h.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);
			m.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);
		}
		else 
		if( priceKind == 5 )
		{
			m.getBackground().setColorFilter(Color.DKGRAY, Mode.SRC_ATOP);
			l.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);
			p.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);
			h.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);
		}
		else 
		if( priceKind == 9 )
		{
			h.getBackground().setColorFilter(Color.DKGRAY, Mode.SRC_ATOP);			
			p.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);
			l.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);
			m.getBackground().setColorFilter(Color.GRAY, Mode.SRC_ATOP);
		}
		
		temp.addView(p);	
		// For one provider value the flat button is left out of the row.
		if ( !Profile.SERVICE_PROVIDER.equals("masterlink") )
			temp.addView(m);	
		temp.addView(l);
		temp.addView(h);		

		return temp ; 
	}

	/**
	 * Price row. Price kind, or a sentinel priceStr, takes precedence, so a kind of 1 shows the
	 * limit-down label even when a number is stored.
	 */
	private View getRow5() 
	{				
			Utility.Log("[AccountStockRequestPage.getRow5] pageType:"+pageType);
			Utility.Log("[AccountStockRequestPage.getRow5] priceStr:"+priceStr +"--");
			Utility.Log("[AccountStockRequestPage.getRow5] priceKind:"+priceKind);
			Utility.Log("[AccountStockRequestPage.getRow5] orderClass:"+orderClass);			
		
		View view ; 
		if( pageType == 0 || pageType == 1 || pageType == 2 || pageType == 3 )
		{
			if( priceKind == 1 || priceStr.equals("-1") )
			{
				Utility.Log("[AccountStockRequestPage.getRow5] priceStr:"+priceStr);
				Utility.Log("[AccountStockRequestPage.getRow5] priceKind:"+priceKind);
				TextView tv = new TextView(context); 
				view = tv ;
				tv.setTextSize(textSize);
				tv.setTextColor(Color.BLACK);
				tv.setText("跌停");
			}
			else 
			if( priceKind == 9 || priceStr.equals("-9") )
			{
				TextView tv = new TextView(context); 
				view = tv ;
				tv.setTextSize(textSize);
				tv.setTextColor(Color.BLACK);
				tv.setText("漲停");
			}
			else 
			if( priceStr.equals("-5") || priceKind == 5 )
				{
					TextView tv = new TextView(context); 
					view = tv ;
					tv.setTextSize(textSize);
					tv.setTextColor(Color.BLACK);
					tv.setText("平盤");				
				}
				else 
				{
					// After-hours classes show the limit label instead of an editable price.
					if( orderClass == 3 || orderClass == 4 || orderClass == 5 )
					{
						TextView tv = new TextView(context); 
						view = tv ;
						tv.setTextSize(textSize);
						tv.setTextColor(Color.BLACK);
						tv.setText("限價");						
					}	
					else 
					{					
						// Only the entry form gets the editable price with minus and plus
						// steppers; other pages show priceStr as text.
						if( pageType == 0 ) 
						{							
							LinearLayout temp = new LinearLayout(context);						
							
							EditText price = new EditText(context);							
							
							ImageButton negBut = new ImageButton(context);
							negBut.setPadding(0, 0, 0, 0);
							negBut.setBackgroundColor(Color.TRANSPARENT);
							negBut.setImageDrawable(loadImage("/com/weltero/res/images/subIcon.png"));
							negBut.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v)
								{								
									// The steppers do nothing while the flat kind is selected.
									// Each step writes the new text into priceStr and b.
									if( priceKind != 5 )
									{
										keepQtyAndPrice();
										priceChange(0);
										b.putString("PriceStr", price.getText().toString());
										priceStr = price.getText().toString() ;
									}
								}
							});
							temp.addView(negBut);
							price.setEllipsize(TruncateAt.END);
							price.setHint("交易價格");
							price.setHintTextColor(Color.GRAY);
							price.setGravity(Gravity.CENTER);
							price.setTag("Price");
							int w = ControlPanelConfig.CONTENT_WIDTH/3 ;
							if( ControlPanelConfig.IS_PAD )
							{
								w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/3 ;
							}						
							price.setLayoutParams(new AbsListView.LayoutParams(w, LayoutParams.WRAP_CONTENT));					
							// Numeric input with a decimal point, capped at 6 characters by the
							// length filter.
							price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							price.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
							price.setSingleLine(true);
							if( priceStr!= null )
							{
								price.setText(priceStr);
							}
							temp.addView(price);
							ImageButton addBut = new ImageButton(context);
							addBut.setPadding(0, 0, 0, 0);
							addBut.setBackgroundColor(Color.TRANSPARENT);
							addBut.setImageDrawable(loadImage("/com/weltero/res/images/addIcon.png"));
							addBut.setOnClickListener(new OnClickListener() {			
								@Override
								public void onClick(View v) {			
																
									if( priceKind != 5 )
									{
										priceChange(1);
										b.putString("PriceStr", price.getText().toString());
										priceStr = price.getText().toString() ;
									}
								}
							});
							temp.addView(addBut);
							view = temp ;
						}
						else 
						{
							TextView tv = new TextView(context); 
							view = tv ;						
							tv.setTextColor(Color.BLACK);					
							tv.setText(priceStr);
							tv.setTextSize(textSize);
						}
					}
				}
			}
			else 
			{
				TextView tv = new TextView(context); 
				view = tv ;						
				tv.setTextColor(Color.BLACK);					
				tv.setText(priceStr);
				tv.setTextSize(textSize);
			}
		return view ;
	}

	/**
	 * Steps the "Price" field by one tick, down for type 0 and up for type 1. Empty text is left
	 * alone, and unparsable text is logged and left unchanged.
	 */
	private void priceChange(int type) {
		EditText priceView = (EditText)findViewWithTag("Price");
		String priceStr = priceView.getText().toString();
		Utility.Log("[AccountStockRequest.priceChange] priceStr="+priceStr);
		int length = priceStr.length();
		try 
		{
			if( length > 0 )
			{
				double price = Double.parseDouble(priceStr);
				Utility.Log("[AccountStockRequest.priceChange] priceDouble="+price);
				double inteval = 0 ;
				// Upward tick depends on the band holding the current price, lower bound
				// inclusive: up to 10 it is 0.01, then 0.05, then 0.1 from 50, 0.5 from 100, 1
				// from 500 and 5 from 1000.
				if( type == 1 ) 
				{
					if( price <=5 ) 
					{
						inteval = 0.01 ;
					}
					else 
					if( price >=5 && price <10 ) 
					{
						inteval = 0.01 ;
					}
					else 
					if( price >=10 && price <50 )
					{
						inteval = 0.05 ;
					}
					else 
					if( price >=50 && price <100 ) 
					{
						inteval = 0.1 ;
					}
					else 
					if( price >=100 && price <150 ) 
					{
						inteval = 0.5 ;
					}
					else 
					if( price >=150 && price <500 ) 
					{
						inteval = 0.5 ;
					}		
					else 
					if( price >=500 && price <1000 ) 
					{
						inteval = 1 ;
					}
					else 
					if( price >=1000 ) 
					{
						inteval = 5 ;
					}
				}
				else 
				{
					// Downward bands include their upper bound, so a price on a boundary steps
					// down by the smaller tick: 50 goes up to 50.1 but down to 49.95.
					if( price <=5 ) 
					{
						inteval = 0.01 ;
					}
					else 
					if( price >5 && price <=10 ) 
					{
						inteval = 0.01 ;
					}
					else 
					if( price >10 && price <=50 )
					{
						inteval = 0.05 ;
					}
					else 
					if( price >50 && price <=100 ) 
					{
						inteval = 0.1 ;
					}
					else 
					if( price >100 && price <=150 ) 
					{
						inteval = 0.5 ;
					}
					else 
					if( price >150 && price <=500 ) 
					{
						inteval = 0.5 ;
					}
					else 
					if( price >500 && price <=1000 ) 
					{
						inteval = 1 ;
					}
					else 
					if( price >=1000 ) 
					{
						inteval = 5 ;
					}
				}							
				if( type==1 )
				{		
					// new BigDecimal(double) keeps the exact binary value of both the price and
					// the tick, and the sum is turned back into a double before formatting.
					BigDecimal priceBd = new BigDecimal(price);					
					Utility.Log("[AccountStocketRequest.priceChange] 1-1 "+priceBd.toString());					
					priceBd = priceBd.add(new BigDecimal(inteval));
					Utility.Log("[AccountStocketRequest.priceChange] 1-2 "+priceBd.toString());
					price = priceBd.doubleValue();
					Utility.Log("[AccountStocketRequest.priceChange] 1-13 "+price);
				}
				else 
				{
					BigDecimal priceBd = new BigDecimal(price);
					Utility.Log("[AccountStocketRequest.priceChange] 2-1 "+priceBd.toString());					
					priceBd = priceBd.add(new BigDecimal(-1*inteval));
					Utility.Log("[AccountStocketRequest.priceChange] 2-2 "+priceBd.toString());
					price = priceBd.doubleValue();
					Utility.Log("[AccountStocketRequest.priceChange] 2-3 "+price);
				}
				// Above 1000, the whole-number remainder modulo 5 is removed: 1007 becomes 1005,
				// while 1005 stays.
				if( price > 1000 )
				{
					// above 1000 the price is cut down by the whole-number remainder of 5
					int mod = (int) (price % 5);
					if( mod > 0 )
					{
						price = price-mod ;
					}
				}
				priceView.setText(Utility.getPoint2(price)+"");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Quantity row. The entry form has minus and plus buttons, the "Qty" field and a unit label;
	 * other pages show qtyStr as text.
	 */
	private View getRow6() 
	{					
		View view ;
		if( pageType == 0 )
		{
			LinearLayout layout = new LinearLayout(context);
			view = layout ;
			ImageButton negBut = new ImageButton(context);
			negBut.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) 
				{					
					EditText et = (EditText)findViewWithTag("Qty");					
					String qtyStr = et.getText().toString() ;
					int qty ;
					try 
					{
						qty = Integer.parseInt(qtyStr,10);
					}
					catch (NumberFormatException e) 
					{
						return ;
					}
					// Minus never goes below 1. Unparsable text is left untouched.
					if( qty > 1 ) 
					{
						qty -= 1 ;
					}
					et.setText(qty+"");
				}
			});	
			negBut.setPadding(0, 0, 0, 0);
			negBut.setBackgroundColor(Color.TRANSPARENT);
			negBut.setImageDrawable(loadImage("/com/weltero/res/images/subIcon.png"));			
			layout.addView(negBut);	
			
			EditText qty = new EditText(context);
			qty.setGravity(Gravity.CENTER);
			qty.setTag("Qty");
			int w = ControlPanelConfig.CONTENT_WIDTH/3 ;
			if( ControlPanelConfig.IS_PAD )
			{
				w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/3 ;
			}						
			qty.setLayoutParams(new AbsListView.LayoutParams(w, LayoutParams.WRAP_CONTENT));					

			qty.setInputType(InputType.TYPE_CLASS_NUMBER);
			qty.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			qty.setSingleLine(true);
			
			if( qtyStr!= null )
			{
				qty.setText(qtyStr);
			}
			layout.addView(qty);
			ImageButton addBut = new ImageButton(context);
			addBut.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) 
				{
					EditText et = (EditText)findViewWithTag("Qty");					
					String qtyStr = et.getText().toString() ;
					int qty ;
					try 
					{
						qty = Integer.parseInt(qtyStr,10);
					}
					catch (NumberFormatException e) 
					{
						return ;
					}
					// Plus stops at 499. Larger values can still be typed, and submit validation
					// catches them.
					if( qty < 499 ) 
					{
						qty += 1 ;
					}
					et.setText(qty+"");
				}
			});			
			addBut.setPadding(0, 0, 0, 0);
			addBut.setBackgroundColor(Color.TRANSPARENT);
			addBut.setImageDrawable(loadImage("/com/weltero/res/images/addIcon.png"));
			layout.addView(addBut);			
			
			TextView tv = new TextView(context); 
			tv.setPadding(0, 0, 0, 0);
			tv.setTag("QtyUnit");
			tv.setTextColor(Color.BLACK);		
			// The odd-lot class shows an upper limit one below the unit, so a unit of 1000 shows
			// 999; other classes show the unit itself.
			if( orderClass == 6)
			{
				tv.setText("上限:\n"+(qtyUnit-1)+"股");				
			}
			else 
			{				
				tv.setText("單位:\n"+qtyUnit+"股");				
			}			
			tv.setTextSize(ControlPanelConfig.BODY_SIZE-2);
			layout.addView(tv);
		}
		else 
		{
			TextView tv = new TextView(context); 
			view = tv ;						
			tv.setTextColor(Color.BLACK);
			tv.setText(qtyStr);				
			tv.setTextSize(textSize);
		}
		return view ;
	}
	/**
	 * New-quantity field for the modify page; sendRequest reads it by its "newQty" tag.
	 */
	private View getModifyView() 
	{
		EditText qty = new EditText(context);
		qty.setGravity(Gravity.CENTER);
		qty.setTag("newQty");
		int w = ControlPanelConfig.CONTENT_WIDTH/3 ;
		if( ControlPanelConfig.IS_PAD )
		{
			w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/3 ;
		}		
		qty.setLayoutParams(new AbsListView.LayoutParams(w, LayoutParams.WRAP_CONTENT));
		qty.setInputType(InputType.TYPE_CLASS_NUMBER);
		qty.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		qty.setSingleLine(true);
		return qty ;
	}
	/**
	 * Password field, prefilled from the stored parameter named SUB_ID plus "-OrderPwd" when one
	 * exists.
	 */
	private View getPasswdView() {
		EditText pwd = new EditText(context);
		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwd.setTag("Password");
		int w = ControlPanelConfig.CONTENT_WIDTH/3 ;
		if( ControlPanelConfig.IS_PAD )
		{
			w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/3 ;
		}		
		pwd.setLayoutParams(new AbsListView.LayoutParams(w, LayoutParams.WRAP_CONTENT));
		
		if (Utility.getParameter(context, Profile.SUB_ID+"-OrderPwd") != null) {
			String pwdStr = Utility.getParameter(context, Profile.SUB_ID+"-OrderPwd");
			pwd.setText(pwdStr);
		}
		
		return pwd ;
	}
	/**
	 * Button row: a spacer the width of the label column, then the confirm button and, on the
	 * entry and confirm pages, a cancel or back button.
	 */
	private View getRow7() 
	{
		LinearLayout temp = new LinearLayout(context);
		TextView tv = new TextView(context); 
		
		int w = ControlPanelConfig.CONTENT_WIDTH/4 ;
		if( ControlPanelConfig.IS_PAD )
		{
			w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/4 ;
		}
		
		tv.setWidth(w);
		temp.addView(tv); 
		
		Button confireBtton = new Button(context);
		confireBtton.setTag("ConfireBtton");
		w = (ControlPanelConfig.CONTENT_WIDTH-20)/3 ;
		if( ControlPanelConfig.IS_PAD )
		{
			w = (ControlPanelConfig.CONTENT_CLOUD_WIDTH-20)/3 ;
		}
		confireBtton.setWidth(w);
		
		confireBtton.setText("確定送出");
		confireBtton.setTextSize(ControlPanelConfig.BODY_SIZE);
		if( pageType == 2 )
		{
			confireBtton.setText("確定刪除");	
		}	
		else if( pageType == 3 )
		{
			confireBtton.setText("確定變更");	
		}
		// A fixed height of 45 is set on both buttons whenever CONTENT_HEIGHT is not 427.
		if( ControlPanelConfig.CONTENT_HEIGHT != 427 )
		{
			w = (ControlPanelConfig.CONTENT_WIDTH-20)/3 ;
			if( ControlPanelConfig.IS_PAD )
			{
				w = (ControlPanelConfig.CONTENT_CLOUD_WIDTH-20)/3 ;
			}
			confireBtton.setLayoutParams(new AbsListView.LayoutParams(w, 45)); 
		}
		confireBtton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				// On the entry form, confirm validates and gathers everything into a new Bundle
				// with PageType 1 for the confirmation page instead of sending anything.
				if( pageType == 0 )
				{					
					Bundle b = new Bundle();
					b.putInt("PageType", 1);
					b.putSerializable("Account", account);
					b.putString("OrderType", orderType);
					b.putInt("OrderClass", orderClass);
					b.putString("BuySellCode", buySellCode);					
					// The stock number is read before the length check, so stockNoStr and the
					// bundle get it even when the check fails.
					stockNoStr = ((EditText)findViewWithTag("StockNo")).getText().toString() ;
					b.putString("StockNoStr", stockNoStr);
					if( stockNoStr.length() < 4 )
					{
						Utility.showDebugTitle(context, "請確認股票代號是否正確");
					}
					else 
					{
						if( Profile.SERVICE_PROVIDER.equals("jihsun") )
						{
							String pwd = ((EditText)findViewWithTag("Password")).getText().toString() ;
							if( pwd.length() == 0 )
							{
								Utility.showDebugTitle(context, "密碼不可為空白");
								return ;
							}
							else 
							{
								b.putString("Password", pwd);
							}
						}
						String stockName = ((TextView)findViewWithTag("StockName")).getText().toString() ;
						b.putString("StockNameStr", stockName);

						qtyStr = ((EditText)findViewWithTag("Qty")).getText().toString();
						b.putString("QtyStr", qtyStr);

						// Checks run in this order: quantity not "0", integer parse, orderType "0"
						// above 999, orderType "2" at or above qtyUnit. The first failure shows a
						// message and stops.
						if( qtyStr != null && qtyStr.equals("0") )
						{
							Utility.showDebugTitle(context, "量不可以為0");
						}
						else 
						{
							try 
							{
								int tempQty = Integer.parseInt(qtyStr);
								if( orderType.equals("0") && tempQty > 999 )
								{
									Utility.showDebugTitle(context, "單量不可以超過1000");
									return ;
								}
								// With a unit of 1000, an odd-lot quantity of 1000 is refused and
								// 999 passes.
								if( orderType.equals("2") && tempQty >= qtyUnit )
								{
									Utility.showDebugTitle(context, "單量不可以超過"+qtyUnit);
									return ;
								}
							} catch (Exception e)
							{
								e.printStackTrace();
								Utility.showDebugTitle(context, "輸入格式錯誤");
								return ;
							}
							b.putInt("PriceKind", priceKind);
							// A typed price is required only for limit orders in classes 0 to 2 or
							// 6. After-hours classes keep the "000000" placeholder in priceStr.
							if( priceKind == 0 && ( orderClass < 3 || orderClass == 6 )  )
							{
								Utility.Log("[AccountStockRequestPage.getModifyView]"+findViewWithTag("Price"));
								priceStr = ((EditText)findViewWithTag("Price")).getText().toString() ;
								if( priceStr.length() <= 0 )
								{
									Utility.showDebugTitle(context, "價格欄位不可為空白");
									return ;
								}
							}
							b.putString("PriceStr", priceStr);
							// The unit travels with the bundle so the confirmation page's odd-lot
							// label and orderUnit match the quote reply.
							b.putInt("QtyUnit", qtyUnit);
							AccountRequestConfirmPage arConfirmPage = new AccountRequestConfirmPage(ctrlView,b);
						}
					}
				}
				else if( pageType == 1 )
				{
					// Confirm, delete and modify send right away: progress is shown, the request
					// is sent, the button is disabled against a second tap and the order status
					// page is opened.
					ctrlView.showProgressing();
					sendRequest() ;
					confireBtton.setClickable(false);
					StockRequestQueryPage sqPage = new StockRequestQueryPage(ctrlView ,"委託回報");
				}
				else if( pageType == 2 )
				{
					if( Profile.SERVICE_PROVIDER.equals("jihsun") )
					{
						String pwd = ((EditText)findViewWithTag("Password")).getText().toString() ;
						if( pwd.length() == 0 )
						{
							Utility.showDebugTitle(context, "密碼不可為空白");
							return ;
						}
						else 
						{
							b.putString("Password", pwd);
						}
					}
					ctrlView.showProgressing();
					sendRequest() ;
					confireBtton.setClickable(false);
					StockRequestQueryPage sqPage = new StockRequestQueryPage(ctrlView ,"委託回報");
				}
				else if( pageType == 3 )
				{
					// The modify page refuses when the new quantity text equals the current
					// qtyStr.
					String qtyStr1 = ((EditText)findViewWithTag("newQty")).getText().toString();
					if( qtyStr1 != null &&  qtyStr.equals(qtyStr1))
					{
						Utility.showDebugTitle(context, "改量後不可以為0");
					}
					else 
					{
						if( Profile.SERVICE_PROVIDER.equals("jihsun") )
						{
							String pwd = ((EditText)findViewWithTag("Password")).getText().toString() ;
							if( pwd.length() == 0 )
							{
								Utility.showDebugTitle(context, "密碼不可為空白");
								return ;
							}
							else 
							{
								b.putString("Password", pwd);
							}
						}
						ctrlView.showProgressing();
						sendRequest() ;
						confireBtton.setClickable(false);
						StockRequestQueryPage sqPage = new StockRequestQueryPage(ctrlView ,"委託回報");
					}
				}
			}
		});
		temp.addView(confireBtton);
								
		Button clearnBtton = new Button(context);
		w = (ControlPanelConfig.CONTENT_WIDTH-20)/3 ;
		if( ControlPanelConfig.IS_PAD )
		{
			w = (ControlPanelConfig.CONTENT_CLOUD_WIDTH-20)/3 ;
		}
		clearnBtton.setWidth(w);
		clearnBtton.setText("取消");
		clearnBtton.setTextSize(ControlPanelConfig.BODY_SIZE);
		if( ControlPanelConfig.CONTENT_HEIGHT != 427 )
		{
			clearnBtton.setLayoutParams(new AbsListView.LayoutParams(w, 45)); 
		}
		
		// Back sets PageType 0 in the original bundle and hands it to AccountRequestPage, so the
		// form reopens with the values it had.
		if( pageType == 1 ) {
			clearnBtton.setText("返回");
			clearnBtton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				bundle.putInt("PageType", 0);				
				AccountRequestPage arPage = new AccountRequestPage(ctrlView);	
				arPage.setBundle(bundle);
			}
			});
		}
		
		if( pageType == 0 )
		{				
			clearnBtton.setText("取消");
			clearnBtton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
			}
			});						
		}
		if( pageType == 2 || pageType == 3)
		{
			clearnBtton.setText("取消");
			clearnBtton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{					
					StockRequestQueryPage sqPage = new StockRequestQueryPage(ctrlView ,"委託回報");					
				}
			});			
		}
		
		// The second button is added only on the entry and confirm pages.
		if( pageType == 1 || pageType == 0 )
		{
			temp.addView(clearnBtton);
		}			
		return temp ;
	}
	
	/**
	 * Lists only "S" accounts, each as its label text and account number, and marks the one whose
	 * number matches the current account with "* ".
	 */
	public void showAccountSelection() 
	{							
		Vector temp = new Vector<Vector>(); 		
		for(int i=0;i<Profile.ACCOUNT_LIST.size();i++)
		{
			if( ((String)((Vector)Profile.ACCOUNT_LIST.elementAt(i)).elementAt(0)).equals("S") )
			{
				temp.add(Profile.ACCOUNT_LIST.elementAt(i));
			}
		}
		
		String[] subMenu = new String[temp.size()];
		for(int i=0;i<temp.size();i++)
		{
			subMenu[i] = ((String)((Vector)temp.elementAt(i)).elementAt(10))+"  "+
								((String)((Vector)temp.elementAt(i)).elementAt(2));			
			
			if( ((String)((Vector)temp.elementAt(i)).elementAt(2)).equals( (String)Profile.CURRENT_ACCOUNT.elementAt(2)) ) 
			{
				subMenu[i] = "* "+subMenu[i];
			}
		}		
		{	
			CharSequence[] items = subMenu;
			AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);			
			subMenubuilder.setTitle("請選擇帳號");			
			subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {					
					// The choice replaces the global Profile.CURRENT_ACCOUNT as well as this
					// page's field, then the rows are rebuilt.
					Profile.CURRENT_ACCOUNT = ((Vector)temp.elementAt(which));
					account = Profile.CURRENT_ACCOUNT ;
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
				}
			});
			
			subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alert = subMenubuilder.create();
			alert.show();			
		} 
	}	
	
	/**
	 * Class picker over orderClassStr; the chosen index becomes orderClass and decides orderType.
	 */
	public void showOrderClassSelection( ) 
	{		
		{	
			CharSequence[] items = orderClassStr;
			AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);			
			subMenubuilder.setTitle("請選擇委託別");
			subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					orderClass = which ;
					// Index 6 gives odd lot "2", 3 to 5 give "P" with the "000000" price
					// placeholder, and 0 gives "0". Indexes 1 and 2 keep whatever orderType was
					// set before.
					if( which == 6 )
					{
						orderType = "2"; //零股
					}
					else if( which == 3 )
					{
						orderType = "P"; //盤後
						priceStr = "000000";
					}
					else if( which == 4 )
					{
						orderType = "P"; //盤後
						priceStr = "000000";
					}
					else if( which == 5 )
					{
						orderType = "P"; //盤後
						priceStr = "000000";
					}
					else if( which == 0 )
					{
						orderType = "0" ;	//現股
					}
					b.putInt("OrderClass", orderClass);
					b.putString("OrderType", orderType);
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
					
					if (Profile.SERVICE_PROVIDER.equals("skis")) {
						changeBackgroundColor();
					}
				}
				});
			subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alert = subMenubuilder.create();
			alert.show();			
			}
	}
	
	/**
	 * Builds and sends the order string for pageType 1, 2 or 3 from the fields and the account
	 * vector.
	 */
	public synchronized void sendRequest() 
	{		

		// The fields are cleared after a send, so a repeated call returns here until the page is
		// rebuilt.
		if( stockNoStr == null ) 
		{
			return ;
		}
		if( buySellCode == null ) 
		{
			return ;
		}		
		if( stockNoStr == null ) 
		{
			return ;
		}

		// These locals hide the fields of the same names, keeping the values after the fields are
		// set to null below.
		String priceKind = this.priceKind+""; // 9 漲停 ; 1 跌停 ; 0 限價  ; 5 平盤 
		String buySellCode = this.buySellCode;		// 買賣別 B  買 ; S 賣 
		String orderType = this.orderType ;		// 交易別 0 現股 ; 2 零股 ; P 盤後
		String transType = "I"	;  // I 新單 ; D 刪單 ; C 改單
		// A new order carries blank original-order fields of widths 5, 8, 3, 1 and 8.
		String oriOrdNo = padding1("",5); //委託書號
		String oriOrdsNo = padding1("",8);
		String oriWebId = padding1("",3);
		String oriSrcId = padding1("",1);
		String oriTranDate = padding1("",8);
		String caIdNo = Profile.SUB_ID ; // 憑證身分證字號
		caIdNo = padding1(caIdNo,10);
		String brokerId = (String)account.elementAt(1);
		
		
		String ivacNo = (String)account.elementAt(2) ;
		ivacNo = ivacNo.trim();
		String stockNo = stockNoStr;
		
		 
		// On confirm, after-hours classes 3, 4 and 5 become 0, 1 and 2, because orderType "P"
		// already marks after hours; any non-limit kind sends the "000000" price.
		if( pageType == 1 )
		{
			if( orderClass == 3 )
			{												
				orderClass = 0 ;
			}
			if( orderClass == 4 )
			{
				orderClass = 1 ;
			}
			if( orderClass == 5 )
			{
				orderClass = 2 ;
			}
			
			if( !priceKind.equals("0")  )
			{
				priceStr = "000000";
			}
		}
		
		// Delete copies in the identifiers of the original order.
		if( pageType == 2 )// 刪單
		{
			//付上原單資訊
			priceKind = priceKind.trim() ;
			stockNo = stockNoStr.trim();
			transType = "D";
			
			oriOrdNo = ordNo ;
			oriOrdsNo = ordsNo;
			oriWebId = webId ;
			oriSrcId = srcId ;
			oriTranDate = tranDate ;
			
		}
		// Modify copies in the original identifiers, replaces a sentinel price with "000000", and
		// takes the new quantity only if it parses as an integer; otherwise it shows a message and
		// sends nothing.
		if( pageType == 3 )// 修改價格或數量
		{
			String tempQtyStr = ((EditText)findViewWithTag("newQty")).getText().toString();
			priceKind = priceKind.trim() ;
			//付上原單資訊
			priceStr = priceStr.trim();
			transType = "C";
			oriOrdNo = ordNo ;
			oriOrdsNo = ordsNo;
			oriWebId = webId ;
			oriSrcId = srcId ;
			oriTranDate = tranDate ;
			if( priceStr!= null&& ( priceStr.equals("-1")||priceStr.equals("-5")||priceStr.equals("-9")) )
			{
				priceStr = "000000" ;
			}
			try
			{				
				Integer.parseInt(tempQtyStr) ;
				qtyStr = tempQtyStr ;
			} 
			catch (Exception e) 
			{				
				Utility.showDebugTitle(context, "輸入格式錯誤");				
				return ;
			} 
		}
		
		
		this.buySellCode = null ; 
		this.orderType = null ; 
		stockNoStr = null ; 
		// The unit is zero-padded to 5 digits, so 1000 gives "01000". Odd-lot orders always send
		// "00001" with class 0.
		String orderUnit = qtyUnit+"";
		orderUnit = paddingZero(orderUnit,5);
		if( orderType.equals("2") )
		{
			orderUnit = "00001" ;
			orderClass = 0 ;
		}
		
		
		
		stockNo = padding1(stockNo,6);			
		Utility.Log("GWCommand1: "+priceStr);
		String price = priceStr ;
		Utility.Log("GWCommand2: "+price);
		// padding1 removes the decimal point, then the text is trimmed and zero-padded to 6: a
		// formatted "12.50" becomes "1250" and then "001250".
		price = padding1( Utility.getPoint2(price),6).trim();
		Utility.Log("GWCommand3: "+price);
		price = paddingZero(price,6);
		Utility.Log("GWCommand2: "+price);
		String qty = qtyStr ;
		// Quantity is right-padded with spaces to 3 characters, so "5" becomes "5  ".
		qty = padding1(qty,3);		
		if( priceStr!=null && ( priceStr.equals("-1") || priceStr.equals("-5") || priceStr.equals("-9")) )
		{
			price = "000000" ;
		}
		
		// Fields joined with underscores; message is the same text without them, which keeps every
		// fixed-width field intact.
		String msg = brokerId+"_"+
						 ivacNo +"_"+
						 stockNo+"_"+
						 priceKind+"_"+
						 price+"_"+
						 qty+"_"+
						 buySellCode+"_"+
						 orderType+"_"+
						 orderClass+"_"+
						 transType+"_"+						 
						 oriOrdNo+"_"+
						 oriOrdsNo+"_"+
						 oriWebId+"_"+
						 oriSrcId+"_"+
						 oriTranDate+"_"+						 
						 caIdNo;	        
		Utility.Log("GWCommand:"+msg+"--");		
		String message = msg.replace("_", "");
		
		// For one provider value, the Base64 of the "Password" bundle entry is appended after an
		// underscore and space-padded to at least 16 characters, followed by a fixed suffix.
		if (Profile.SERVICE_PROVIDER.equals("jihsun")) 
		{
			String pwEn = "_"+Base64.encodeBytes(b.getString("Password").getBytes());	//密碼後補 ; Base64 編碼
	        int i=pwEn.length();
	        while(pwEn.length() < 16) {
	        	pwEn += " ";
	        	i++;
	        }
	        msg += pwEn;        
		}
        
        if (Profile.SERVICE_PROVIDER.equals("jihsun")) {
        	msg += "_WMCS";
        }
        msg = "UNKNOWN_"+msg;	//contentBody
		// Removes every space, including the field padding and the password padding, so msg is no
		// longer fixed-width while message still is.
		msg = msg.replace(" ", "");
		// Length of the signed text as 4 zero-padded digits: 87 characters gives "0087".
		String contentLen = paddingZero(msg.length()+"",4);
		// The signing key text is the stored parameter named Profile.SUB_ID. If signing throws,
		// the method returns without sending.
		String rsakey=Utility.getParameter(context, Profile.SUB_ID);
		Utility.Log("GWCommand: 13");
		
		String signatureBody = "" ;
		try {
			signatureBody = com.midero.order.shared.conn.masterLink.DigestSig.enginePureSign_RSAwithSHA1_Base64(rsakey.getBytes(), msg);
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		Utility.Log("GWCommand: 14");
		String signatureLen = paddingZero(signatureBody.length()+"",4);		
		Utility.Log("[AccountStockRequest] orderUnit:"+ qtyUnit );
		TradeService tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);
		// Payload order: unsigned fixed-width text, content length, signed text, signature length,
		// signature, then unit.
		tradeService.sendCommand(TradeServiceCommands.OrderRequest , message+contentLen+msg+signatureLen+signatureBody+orderUnit);							
	}

	/**
	 * Removes every "." and right-pads with spaces; text already at or beyond len is returned
	 * unshortened, for example ("12.5", 6) gives "125   ".
	 */
	public String padding1(String str, int len)
	{
		String s = str.replace(".", "");
		int i =0 ; 
		while( s.length() < len )
		{
	          s = s+" ";
	          i++;
		}
		return s;
	}
	
	/**
	 * Removes every "." and left-pads with spaces to len, without shortening longer text.
	 */
	public String padding2(String str, int len)
	{
		String s = str.replace(".", "");
		int i =0 ; 
		while( s.length() < len )
		{
	          s = " "+s;
	          i++;
		}
		return s;
	}
	
	/**
	 * Removes every "." and left-pads with zeros, so ("1000", 5) gives "01000"; longer text is
	 * kept as it is.
	 */
	public String paddingZero(String str, int len)
	{
		String s = str.replace(".", "");
		int i =0 ; 
		while( s.length() < len )
		{
	          s = "0"+s;
	          i++;
		}
		return s;
	}
	
	public void setTextSize(int textSize) 
	{
		this.textSize = textSize ;
	}
	
	public void setTag(String[] tag) 
	{
		this.tag = tag ;
	}
	
	public void setTexts(String[] str) 
	{
		itemStr = str ;
	}

	public void setUpButton(String[] upButton) 
	{
		this.upButton = upButton;
	}
	
	public void setDownButton(String[] downButton) 
	{
		this.downButton = downButton;
	}
	public void setEventId(int[] eventId) 
	{
		this.eventId = eventId;
	}
	
	/** Image Source **/
	public Drawable loadImage(String ImgName) 
	{
		Drawable drawable  ;
		// Reads an image from the classpath; the stream is closed by try-with-resources, and any
		// exception yields a null drawable.
		try (InputStream is = getClass().getResourceAsStream(ImgName)) {
			drawable = Drawable.createFromStream(is,ImgName);
		} catch (Exception e) {
			e.printStackTrace();
			drawable = null ;
		}
		return drawable ;
	}
	/**
	 * Subscribes to a quick-view snapshot for the code after upper-casing it and adding ".tw" if
	 * the upper-cased text lacks it. Only results longer than 6 characters are sent: "2330" gives
	 * "2330.tw" (7) and is sent, while "" gives ".tw" and is not.
	 */
	private void sendQeryStock(String stock) {
		String s = stock.toUpperCase();
		if( s.indexOf(".tw")==-1)
		{
			s = s+".tw" ;
		}
		Utility.Log("[AccountStockRequest.sendQeryStock] stock:"+s);
		if( s.length() > 6 ) {
			QuoteService quotaService = QuoteService.getQuoteService();
			quotaService.sendCommand(QuoteServiceCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT, s);					
			quotaService.setQuoteServiceOnMessageListener(this);
		}
	}

	/**
	 * The picker supplies the channel symbol. The page stores the name, starts a quote request for
	 * the channel and keeps the code without ".tw" before rebuilding the rows.
	 */
	@Override
	public void onProductSingleSelected(String name, String channel) 
	{
		Utility.Log("[AccountFutureOptionRequest.onProductSingleSelected] name:"+name + " channel:"+channel);
		
		stockNameStr = name ;
		stockNoStr = channel ;
		b.putString("StockNameStr", name);
		
		sendQeryStock(channel);
		String s = channel.replace(".tw", "");
		b.putString("StockNoStr", s);
		stockNoStr = s;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * For one provider value, the background follows both side and class. Classes 0 to 2 use the
	 * standard buy and sell colours; otherwise orderType "P", "0" and "2" each choose their own
	 * buy and sell pair.
	 */
	private void changeBackgroundColor() {
		//現股、融資、融劵
		if (orderClass == 0 || orderClass == 1 || orderClass == 2) {
			if( buySellCode.equals("B") )
			{
				setBackgroundColor(0xFFF5758A);
			}
			else if( buySellCode.equals("S") )
			{
				setBackgroundColor(0xFF6699E8);
			}
		}
		//盤後
		else if (orderType.equals("P")) {
			if( buySellCode.equals("B") )
			{
				setBackgroundColor(0xFFFF80FF);
			}
			else if( buySellCode.equals("S") )
			{
				setBackgroundColor(0xFF80FFFF);
			}
		}
		//現股
		else if (orderType.equals("0")) {
			if( buySellCode.equals("B") )
			{
				setBackgroundColor(0xFFF5758A);
			}
			else if( buySellCode.equals("S") )
			{
				setBackgroundColor(0xFF6699E8);
			}
		}
		//零股
		else if (orderType.equals("2")) {
			if( buySellCode.equals("B") )
			{
				setBackgroundColor(0xFFFF8041);
			}
			else if( buySellCode.equals("S") )
			{
				setBackgroundColor(0xFF80FF80);
			}
		}
	}

	/**
	 * Copies the price and quantity fields into priceStr, qtyStr and b before a refresh rebuilds
	 * the rows. The price field is optional because some price kinds show a label instead; the
	 * "Qty" field is read without a null check.
	 */
	public void keepQtyAndPrice() 
	{
		EditText text = ((EditText)findViewWithTag("Price"));
		if( text != null )
		{
			priceStr = text.getText().toString();
			b.putString("PriceStr", priceStr);
		}
		
		EditText etView = ((EditText)findViewWithTag("Qty"));		
		qtyStr = etView.getText().toString(); 		
		b.putString("QtyStr", qtyStr);
		
	}
	
	@Override
	public void onLogin(String result, Vector data) {
		
	}
	/**
	 * The most recently started lookup task; each qualifying keystroke replaces it with a new one.
	 */
	private CheckStockNoView checkStockNoView = null ;
	/**
	 * Runs the quote lookup for the typed stock code off the UI thread.
	 */
	public class CheckStockNoView extends AsyncTask<String, Void, Void> {
		private String stockNoText = null ;
		private String stockNameText = null ;
		private boolean stockNoShown = false ;
		/**
		 * Views are read here, on the UI thread, and doInBackground works only with these copies.
		 */
		@Override
		protected void onPreExecute() {
			EditText stockNoView = ((EditText)findViewWithTag("StockNo"));
			if( stockNoView != null )
			{
				stockNoText = stockNoView.getText().toString();
				stockNoShown = stockNoView.isShown();
			}
			TextView stockNameView = (TextView)findViewWithTag("StockName") ;
			if( stockNameView != null )
			{
				stockNameText = stockNameView.getText().toString();
			}

		}

		@Override
		protected Void doInBackground(String... str) {
			String s = str[0];
			try {
				String stockNo = "";
				Utility.Log("[AccountStockRequestPage][CheckStockNoView]");
				Utility.Log("[AccountStockRequestPage][CheckStockNoView] stockNoView"+stockNoText);
				if( stockNoText != null )
				{
					if( !stockNoShown ) {
						Utility.Log("[AccountStockRequestPage][CheckStockNoView] isShown break");
					}
					if ( stockNoText.length() < 4 ) {
						Utility.Log("[AccountStockRequestPage][CheckStockNoView] isFocused break");
						return null ;
					}
				 	Utility.Log("[AccountStockRequestPage][CheckStockNoView] isFocused text="+stockNoText);
					// stockNo is still empty at this point, so any text of 4 or more characters
					// takes the first branch and calls sendQeryStock.
					if( stockNoText.length() >= 4 )
					{
						Utility.Log("[AccountStockRequestPage][CheckStockNoView] length()>=4 stockNo= "+stockNo+"--");
						if( !stockNo.equals(stockNoText ) )
						{
							stockNo = stockNoText.toUpperCase() ;
							Utility.Log("[AccountStockRequestPage][CheckStockNoView] 0 sendQeryStock = "+stockNo);
							sendQeryStock(stockNoText);
						}
						else 
						{
							if( stockNameText != null && stockNameText.length() == 0)
							{
								Utility.Log("[AccountStockRequestPage][CheckStockNoView] 1 stockNameView=null sendQeryStock = "+stockNo);
								stockNo = stockNoText.toUpperCase() ;
								sendQeryStock(stockNoText);
							}
						}
					} else {
							Utility.Log("[AccountStockRequestPage][CheckStockNoView] 1 length()<4 stockNo= "+stockNo+"--");
							sendQeryStock(stockNoText);
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute() {

		}
	}
	
	/**
	 * Runs when an error reply names an unknown code: the name and price are cleared in the
	 * fields, in b and in any visible views.
	 */
	final Handler errorStockNameHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String RespMsg = data.getString("RespMsg");
			Utility.Log("[errorStockNameHandler] ");							
			b.putString("StockNameStr", "");
			b.putString("PriceStr", "");
			stockNameStr = "" ;
			priceStr = "" ;
			TextView name = (TextView)findViewWithTag("StockName") ;
			if( name != null )
			{
				name.setText("");
				name.invalidate();
			}
			EditText price = (EditText)findViewWithTag("Price");
			if( price != null )
			{
				price.setText("");
				price.invalidate();
			}			
		}
	};
	
	/**
	 * Moves quote replies onto the looper of the thread that built this page before the views are
	 * touched.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String RespMsg = b.getString("RespMsg");
			showStockNamePrice(RespMsg);
		}
	};
	
	@Override
	public void onMessage(String result, Vector data) {
		
	}

	/**
	 * Replies not starting with '!' are parsed as quote data. Replies starting with '!' that
	 * contain the error-code text clear the name and price; others are only logged.
	 */
	@Override
	public void onMessage(String respMsg) {
		Utility.Log("[StockRequestPage.onMessage] respMsg="+respMsg);
		if( respMsg != null && respMsg.charAt(0) != '!' ) {
			Message msg = handler.obtainMessage();
			Bundle data = msg.getData();
			data.putString("RespMsg", respMsg);
			msg.setData(data);
			handler.sendMessage(msg);			
		} else 
		if( respMsg != null && respMsg.indexOf("錯誤的代碼") >=0 )
		{
			Utility.Log("[AccountRequestPage.onMessage] Error "+respMsg);
			Bundle b =  new Bundle();
			Message msg = errorStockNameHandler.obtainMessage();
			msg.setData(b);
			errorStockNameHandler.sendMessage(msg);						
		}
	}

	@Override
	public void onMessage(String result, JSONObject data) {
		
	}
	
	/**
	 * Fills the name, code, price and unit from a parsed quote reply, then runs checkAlert on the
	 * stock.
	 */
	public void showStockNamePrice(String respMsg) 
	{		
		Utility.Log("[AccountRequestPage.showStockNamePrice] respMsg="+respMsg);
		Hashtable stockInfo = MyPortfolioProperity.firstParseStock(respMsg);
		EditText stockNoView = ((EditText)findViewWithTag("StockNo")) ;		
		if( stockNoView != null )
		{
			String tempStockNoStr = stockNoView.getText().toString() ;
			if( tempStockNoStr!= null && tempStockNoStr.length() >= 4  ) 
			{
				Utility.Log("[AccountRequestPage.showStockNamePrice] tempStockNoStr="+tempStockNoStr);
				((String)stockInfo.get(IStockKey.SYMBOL)).indexOf(tempStockNoStr); 
			}
		}	
		
		TextView  name = (TextView)findViewWithTag("StockName") ;

		if( name != null )
		{
			if( stockInfo != null && stockInfo.get(IStockKey.NAME) != null )
			{				
				try 
				{									
					name.setText((String)stockInfo.get(IStockKey.NAME)) ;
					// The returned symbol without ".tw" becomes stockNoStr through setStockNo,
					// which also runs the T78 check.
					String stockNo = ((String)stockInfo.get(IStockKey.SYMBOL)).replace(".tw", "");
					setStockName((String)stockInfo.get(IStockKey.NAME));
					setStockNo(stockNo);
					if( stockInfo!= null )
					{
						checkAlert(stockInfo);
					}
				}catch(Exception e ) 
				{
					e.printStackTrace();
				}
			}
			name.invalidate();
		}
		
		EditText price = (EditText)findViewWithTag("Price") ;
		
		// The last price is stored whenever the reply has one, even when no price field is on
		// screen.
		if( stockInfo != null && stockInfo.get(IStockKey.LAST) != null )
		{
			setPrice((String)stockInfo.get(IStockKey.LAST));
		}
		
		if( price != null ) 
		{
			Utility.Log("[AccountRequestPage.showStockNamePrice] Price:");			
			String tempPriceStr ;
			// With no last price, the reference price is used. The field is first given LAST and
			// then overwritten by setPrice, so it ends up showing tempPriceStr.
			if( stockInfo.get(IStockKey.LAST) != null )
			{
				tempPriceStr =(String)stockInfo.get(IStockKey.LAST) ;
			}
			else 
			{
				tempPriceStr = (String)stockInfo.get(IStockKey.REFERENCY_PRICE);
			}
			if( stockInfo != null && tempPriceStr != null )
			{				
				try 
				{
					price.setText((String)stockInfo.get(IStockKey.LAST));
					Utility.Log("[AccountRequestPage.showStockNamePrice] LAST:"+(String)stockInfo.get(IStockKey.LAST));
					setPrice(tempPriceStr);				}catch(Exception e ) 
				{
					e.printStackTrace();
				}
			}
			// Takes the text before the first "|", so "1000|..." gives 1000; a missing value falls
			// back to 1000.
			String qtyUnitStr = ((String)stockInfo.get(IStockKey.QtyUnit));
			Utility.Log("[AccountRequestPage.showStockNamePrice] QtyUnit:"+qtyUnitStr);
			if( qtyUnitStr != null ) {
				qtyUnitStr = qtyUnitStr.substring(0,qtyUnitStr.indexOf("|"));
				Utility.Log("[AccountRequestPage.showStockNamePrice] QtyUnit:"+qtyUnitStr);
			}
			else
			qtyUnitStr = "1000";
			if( qtyUnitStr!= null )
			{
				int qtyUnit = Integer.parseInt(qtyUnitStr);
				setQtyUnit(qtyUnit);
			}
			price.invalidate();
		}

		EditText stockNoView2 = ((EditText)findViewWithTag("StockNo")) ;		
		if( stockNoView2 != null )
		{
			String reStockNo = ((String)stockInfo.get(IStockKey.SYMBOL));
			if( reStockNo != null )
			{
				reStockNo= reStockNo.replace(".tw", "");
				Utility.Log("[AccountQueryPage.showStockNamePrice] stockNoStr="+stockNoStr +" return="+stockInfo.get(IStockKey.SYMBOL));
				if( stockNoStr != null )
				{
					stockNoStr.equals(reStockNo);
				}
			}
		}
	}

	/**
	 * Updates priceStr, b and the price field together so they stay in step.
	 */
	private void setPrice(String price) 
	{
		priceStr = price ; 
		b.putString("PriceStr",price);
		EditText priceView = (EditText)findViewWithTag("Price") ;
		if( priceView != null )
		{
			priceView.setText(price);
			priceView.invalidate();
		}
	}

	/**
	 * Updates stockNameStr, b and the "StockName" view together.
	 */
	private void setStockName(String stockName) {
		Utility.Log("[AccountStockRequestPage.setStockName] stockName="+stockName);
		stockNameStr = stockName ;
		b.putString("StockNameStr",stockName);
		TextView stockNameView = (TextView)findViewWithTag("StockName") ;
		if( stockNameView != null )
		{
			stockNameView.setText(stockName);
			stockNameView.invalidate();
		}		
	}
	
	/**
	 * Stores the code, shows any T78 warnings for it and records it in b; the visible code field
	 * is not rewritten.
	 */
	public void setStockNo(String stockNo) 
	{
		stockNoStr = stockNo ;
		checkT78(stockNo);
		b.putString("StockNoStr",stockNo);
		EditText text = (EditText)findViewWithTag("StockNo") ;
	}
	
	/**
	 * Stores the unit in the field and in b, and refreshes the unit label using the same odd-lot
	 * rule as getRow6.
	 */
	public void setQtyUnit(int qtyUnit) 
	{
		this.qtyUnit = qtyUnit ;
		b.putInt("QtyUnit", qtyUnit );
		TextView qtyUnitView = ((TextView)findViewWithTag("QtyUnit"));
		if( qtyUnitView!= null )
		{												
			qtyUnitView.setText("單位:\n"+qtyUnit+"股");
			if( orderClass == 6)
			{
				qtyUnitView.setText("上限:\n"+(qtyUnit-1)+"股");				
			}
			else 
			{				
				qtyUnitView.setText("單位:\n"+qtyUnit+"股");				
			}	
			qtyUnitView.invalidate();
		}
	}


	/**
	 * Looks up the symbol, with ".tw" added if missing, in AccountRequestPage.T78 and shows the
	 * same warning for MARK-T or MARK-U equal to "1", twice when both are set.
	 */
	public void checkT78(String symbol) {
		if( AccountRequestPage.T78!= null ){
			if( symbol.indexOf(".tw")==-1)
			{
				symbol = symbol+".tw" ;
			}
			if( AccountRequestPage.T78.get(symbol) != null ) {
				JSONObject item = ((JSONObject)AccountRequestPage.T78.get(symbol));
				try {
					// JSONObject.get throws JSONException for a missing key, so an entry without
					// MARK-T goes straight to the catch and its MARK-U is never checked.
					if( item.get("MARK-T") != null &&  item.getString("MARK-T").equals("1") ) {
						Utility.showDialogMsg(ctrlView.getContext(),"商品異常","此證券為有線電視理財節目異常推介個股請注意交易風險");
					}
					if( item.get("MARK-U") != null &&  item.getString("MARK-U").equals("1") ) {
						Utility.showDialogMsg(ctrlView.getContext(),"商品異常","此證券為有線電視理財節目異常推介個股請注意交易風險");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
