/*
 * Builds a scrolling order-entry form for a futures or options order and sends the finished order
 * to the trade service. The constructor copies the optional Bundle of page arguments into order
 * fields and installs an adapter whose getView rebuilds every row from those fields, with the
 * layout chosen by pageType and pageKind. Taps and dialog choices change the fields, copy typed
 * values back into the shared pageArgs Bundle, and call notifyDataSetChanged so the rows are
 * rebuilt from the new state. Picking a product subscribes to a quote snapshot; the reply comes
 * into onMessage and is posted to a Handler, which fills price, strike and contract month.
 * sendRequest pads the fields into fixed widths, signs the body and sends it, then opens the query
 * page.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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

import org.json.JSONObject;

/**
 * A ListView that builds its own rows through an anonymous adapter. It also serves as the
 * product-selection callback and as listener for both the quote and trade services. It registers
 * itself with the quote service in the constructor and with the trade service just before sending.
 */
public class FutureOptionRequestPage extends ListView implements OnProductSingleSelectedListener, 
	QuoteServiceOnMessageListener, TradeServiceOnMessageListener { 
	/**
	 * Row labels supplied through setTexts. The adapter reports one more row than this array
	 * holds. That extra last row gets no label, only the widget that the switch in getView adds
	 * for its position.
	 */
	private String[] itemStr = null;      
    /**
     * Per-row image names passed to ImageButton2. A row gets the image button when both arrays and
     * both entries for that position are non-null. Otherwise the row label is given a fixed height
     * instead.
     */
    private String[] upButton = null;     
    private String[] downButton = null;
    /**
     * Per-row ids. When this is null, getView uses the row position as the view id and getItemId
     * returns 0.
     */
    private int[] eventId = null;
    private String[] tag = null;
     
    /**
     * A value of -1 means no size was set, and the adapter then leaves the row label at its
     * default size. The widget builders pass this field straight to setTextSize without that
     * check.
     */
    private int textSize = -1;

    // Profile 
    private Vector account = Profile.CURRENT_FOACCOUNT;
    /**
     * Fields ending in 1 describe the first leg of the order and those ending in 2 a second leg.
     * No code here assigns the second-leg fields from input; sendRequest pads them and sends them
     * as they are.
     */
    private String productType1 = "" ;
    private String stockNoStr1 = "";
    private String stockNameStr1 = "";
    private String stockYearMon1 = "";
    private String dioPrice1Str1 = "";
    private String buySellToken1 = "";
    /**
     * "B" or "S". This value selects the page background, which of the two side buttons is
     * darkened, and the side sent in the order.
     */
    private String buySellCode1 = "B";
    /**
     * Kept as text. The constructor normalises it through Integer.parseInt, and sendRequest
     * right-pads it to four characters.
     */
    private String qtyStr = "1";
    private String priceStr = "";  // 委託價格
    /**
     * "LMT" or "MKT". With MKT the price box shows the market-price label and is disabled, and
     * sendRequest replaces the price with ten zeros.
     */
    private String priceKind = "LMT";   // 市價/限價
    /**
     * Choices shown by the condition dialog. Only the first letter of the chosen entry is stored,
     * so "IOC" becomes "I".
     */
    private String[] condStr = {"ROD", "IOC", "FOK"};
    /**
     * Note that getConditionView and the dialog work with one-letter codes. When no Bundle is
     * passed, this multi-letter default stays until sendRequest keeps only its first character.
     */
    private String condition = "ROD";  // ROD/IOC/FOK
    
    /**
     * Labels for the order-class dialog, in the index order that showOrderClassSelection maps to
     * N, O, A and U. The constructor shortens the list for options.
     */
    private String[] orderClassStr = {"新倉","平倉","自動","當沖"} ;
    /**
     * One of N, O, A or U, mapped to the labels by getOrderClassView.
     */
    private String orderClass = "A";  // N/O/A/U
    
    /**
     * A single space. It is padded to one character, and then removed along with all other spaces
     * when contentBody is built.
     */
    private String dioStrategy = " ";
    private String productType2 = "";
    private String stockNoStr2 = "";
    private String stockNameStr2 = "";
    private String stockYearMon2 = "";
    private String dioPrice1Str2 = "";
    
    private String buySellToken2 = "";
    private String buySellCode2 = "";
    
    /**
     * Identifiers of an existing order, used by the delete and modify pages. For new orders
     * (transType "I"), sendRequest left-pads them to 5 and 8 characters.
     */
    private String ordNo = "";
    private String ordsNo = "";
    private String serverId = "";  // server
    private String srcId = "";
    /**
     * "I" for a new order. sendRequest switches it to "D", "C" or "P" for pageType 2, 3 and 4.
     */
    String transType = "I";      // I/D/C/P
		
    private ControlPanelInterface ctrlView;
    private TradeService tradeService;
    private QuoteService quoteService;
    /**
     * Reference to this page, passed as the selection callback from anonymous listeners.
     */
    private FutureOptionRequestPage me ;
    private Context context;
    
    /**
     * Each Bundle key is applied only when present, so a missing key keeps the field default. The
     * Bundle itself is kept as pageArgs and later written to by input handlers. The caller's
     * object therefore changes while the page is in use.
     */
    public FutureOptionRequestPage(ControlPanelInterface ctrlView, Context context, Bundle b){
    	super(context);
    	Profile.CURRENT_PAGE = "FutureOptionRequestPage";
    	this.ctrlView =ctrlView;
    	
    	tradeService = TradeService.getTradeService();
		quoteService = QuoteService.getQuoteService();
		// Registering here lets snapshot replies from a later product pick reach
		// onMessage(String).
		quoteService.setQuoteServiceOnMessageListener(this);
		me = this;
		this.pageArgs = b ;
		
		this.context = context;
		
		ColorDrawable divcolor = new ColorDrawable(Color.GRAY);   
	    this.setDivider(divcolor);   
	    this.setDividerHeight(1);   
	    
	    // Single-choice mode lets list clicks be tracked by row, using the ids that getView
	    // assigns.
	    this.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    			
    	if (b != null) {
    		// pageType: 0_新單 1_確定送單 2_刪單 3_改量 4_改價  
	    	if (b.get("PageType") != null) pageType = b.getInt("PageType");		
			// Profile
	    	if (b.get("Account") != null) account = (Vector) b.getSerializable("Account");
	    	// PageKind sets the product type. For options it also replaces the order-class list
	    	// and default. One provider value keeps the "auto" choice and default "A"; every other
	    	// provider gets only new or close and default "N".
	    	if (b.get("PageKind") != null) {
	    		pageKind = b.getInt("PageKind");
	    		if ( pageKind == AccountRequestPage.FUTURE ) productType1 = "F";
	    		else if ( pageKind == AccountRequestPage.OPTION ) productType1 = "O";
	    		if ( pageKind == AccountRequestPage.OPTION){
	    			orderClassStr = new String[] {"新倉","平倉"} ;
	    			orderClass = "N";
	    			if ( Profile.SERVICE_PROVIDER.equals("wls")){
	    				orderClassStr = new String[] {"新倉","平倉","自動"} ;
	    				orderClass = "A";
	    			}
	    		}
	    	}
	    	// Applied after PageKind, so an explicit ProductType overrides the type that PageKind
	    	// implied.
	    	if (b.get("ProductType") != null) productType1 = b.getString("ProductType");
	    	if (b.get("StockNoStr") != null) {
	    		stockNoStr1 = b.getString("StockNoStr");
	    		stockNoStr1 = stockNoStr1.trim();
	    		// Only a ".tw" found after the first character is cut. For example, "TXO12345.tw"
	    		// becomes "TXO12345".
	    		if ( stockNoStr1.indexOf(".tw") > 0 ){
	    			stockNoStr1 = stockNoStr1.substring(0, stockNoStr1.indexOf(".tw"));
	    		}
	    	}
	    	if (b.get("StockNameStr") != null){ 
	    		stockNameStr1 = b.getString("StockNameStr");
	    		// For option pages, a product name forces the type back to "O", even over a
	    		// ProductType key.
	    		if ( pageKind == AccountRequestPage.OPTION ) productType1 = "O";
	    		
	    	}
	    	if (b.get("StockYearMon") != null) stockYearMon1 = b.getString("StockYearMon"); 
	    	if (b.get("DioPrice1Str") != null) {
	    		dioPrice1Str1 = b.getString("DioPrice1Str"); 
	    		Utility.Log("[FutureOptionRequestPage ] 1 DioPrice1Str=" + dioPrice1Str1);
	    	}
	    	if (b.get("BuySellToken") != null) buySellToken1 = b.getString("BuySellToken"); 
	    	
	    	if (b.get("BuySellCode") != null) buySellCode1 = b.getString("BuySellCode"); 
	    	if (b.get("QtyStr") != null) {
	    		qtyStr = b.getString("QtyStr");
	    		// For example, " 003 " becomes "3". Non-numeric or empty text throws
	    		// NumberFormatException out of the constructor.
	    		qtyStr = Integer.parseInt(qtyStr.trim()) + "";
	    		Utility.Log("[AccountStockRequestPage] qtyStr:" + qtyStr);
	    	}
	    	if (b.get("PriceStr") != null) {
	    		priceStr = b.getString("PriceStr");
	    		priceStr = priceStr.trim();
	    		Utility.Log("[AccountStockRequestPage] priceStr:" + priceStr);
	    	}
	    	if (b.get("PriceKind") != null) priceKind = b.getString("PriceKind");	  	
	    	if (b.get("Condition") != null) condition = b.getString("Condition"); 
	    	else{
	    		// The default "R" is also written into the Bundle, so later pages built from the
	    		// same Bundle see a condition.
	    		b.putString("Condition", "R");
	    		condition = "R";
	    	}
	    	if (b.get("OrderClass") != null) orderClass = b.getString("OrderClass"); 
	    	if (b.get("OrdNo") != null) ordNo = b.getString("OrdNo");  
	    	if (b.get("OrdsNo") != null) {
	    		ordsNo = b.getString("OrdsNo"); 
	    		// Trimmed here. sendRequest pads it again to the width each transaction type
	    		// needs.
	    		ordsNo = ordsNo.trim();
	    	}
	    		    	
	    	if (b.get("ServerId") != null) serverId = b.getString("ServerId"); 
	    	if (b.get("SrcId") != null) srcId = b.getString("SrcId"); 
    	}
    	// A new order is tinted by side, with one color for buy and another when the Bundle says
    	// "S". The buy and sell buttons repaint it later. All other page types use white.
    	if ( pageType == 0) {
    		this.setBackgroundColor(0xfff5758a);
    		if ( buySellCode1 != null && buySellCode1.equals("S"))this.setBackgroundColor(0xff6699e8);
    	}
    	else {
	    	this.setBackgroundColor(Color.WHITE);
	    	Utility.Log ("[AccountStockRequestPage]" + account);
    	}
    	
    	// A transparent cache hint keeps the background tint visible while the list scrolls.
    	this.setCacheColorHint(Color.TRANSPARENT);
    	this.setFadingEdgeLength(0);
    	this.setFastScrollEnabled(true);
    		
    	this.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					// One row beyond the label count, so the last row carries only its widget.
					// With no labels set, the list is empty.
					return (itemStr != null) ? itemStr.length+1 : 0 ;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return (eventId!=null) ? eventId[position] : 0 ;
				}
								
				// Builds a new row on every call and ignores convertView. Each
				// notifyDataSetChanged therefore recreates every widget from the fields. Text
				// typed into an EditText but not yet copied into a field is lost on rebuild, which
				// is why handlers call keepQtyAndPrice or keepQty first.
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					Utility.Log("[AccountStockRequetpage.getView]");
					
					LinearLayout temp = new LinearLayout(context);
										
					TextView text = new TextView(context);
					// The label column takes a quarter of the content width. On a pad the cloud
					// width is used, for example 480 / 4 = 120 pixels.
					int titleWidth = ControlPanelConfig.CONTENT_WIDTH / 4;
					if ( ControlPanelConfig.IS_PAD ) titleWidth = ControlPanelConfig.CONTENT_CLOUD_WIDTH / 4;
					text.setWidth(titleWidth);
					
					if ( tag != null && tag[position] != null) {
						temp.setTag(tag[position]);
					}
					// The row's view id comes from the position or from eventId, so click handling
					// can tell rows apart.
					if ( eventId == null) temp.setId(position);	// for onListItemClick	
					else temp.setId(eventId[position]);
					
					temp.setGravity(Gravity.CENTER_VERTICAL);
					// image
					if ( upButton != null && downButton != null
							&& upButton[position] != null && downButton[position] != null){
				        ImageButton2 btn = new ImageButton2(context);  
				        btn.setFocusable(false); 
				        
				        btn.setImages(upButton[position], downButton[position]);
				        temp.addView(btn);
					}
					else text.setHeight(ControlPanelConfig.CONTENT_HEIGHT / 14);
					
					text.setGravity(Gravity.CENTER_VERTICAL);
					
					// New orders use black labels on the tinted page. Other page types use
					// yellow-on-gray header labels.
					if ( pageType == 0){
						text.setTextColor(Color.BLACK);
					}
					else {
						text.setTextColor(Color.YELLOW);
						text.setBackgroundColor(Color.DKGRAY);	
					}
					
					if ( textSize != -1) text.setTextSize(textSize);
					// Positions at or past the label count, such as the extra last row, get no
					// label.
					if ( position < itemStr.length){
						text.setText(itemStr[position]);						
						temp.addView(text);
					}
					
					// Rows by position: 0 is the account or order number, 1 the product, 2 the
					// side and contract month, 3 the price, 4 the condition and order class, and 5
					// the quantity. Rows 6 to 8 hold the action rows, whose content depends on
					// pageType and the provider check.
					switch(position){
					case 0:
						// New and confirm pages show the account. Delete and modify pages show the
						// existing order number instead.
						if ( pageType == 0 || pageType == 1)
							temp.addView(getAcctountView());
						else if ( pageType == 2 || pageType == 3 || pageType == 4)
							temp.addView(getOrdNoView());
						break;
					case 1:
						// Delete and modify pages show the order's code and name through getRow3
						// instead of the selectable product row.
						if ( pageType == 0 || pageType == 1)
							temp.addView(getRow1());
						else if ( pageType == 2 || pageType == 3 || pageType == 4)
							temp.addView(getRow3());
						break;
					case 2:
						LinearLayout temp1_1 = new LinearLayout(context);
						temp1_1.addView(getBuySellView());
						temp1_1.addView(getYearMon1View());
						temp.addView(temp1_1);
						break;
					case 3: // 委託價格
						temp.addView(getPrice());
						break;
					case 4:
						LinearLayout temp1_2 = new LinearLayout(context);
						temp1_2.addView(getConditionView());
						temp1_2.addView(getOrderClassView());
						temp.addView(temp1_2);
						break;
					case 5:
						temp.addView(getRow6());
						break;
					case 6:
						// For a quantity change, row 6 holds the new-quantity box, so the password
						// or buttons move to row 7.
						if ( pageType == 3 ) temp.addView(getModifyView());
						if ( pageType == 0 || pageType == 4) {	
							// For one provider value, a password box takes this row, and the
							// buttons then come from the extra rows that follow.
							if ( Profile.SERVICE_PROVIDER.equals("jihsun")) {
								temp.addView(getPasswdView());
							}
							else temp.addView(getButtonView());
						}
						else if ( pageType == 1) temp.addView(getButtonView());
						else if ( pageType == 2) {
							if ( Profile.SERVICE_PROVIDER.equals("jihsun")){
								temp.addView(getPasswdView());
							}
							else temp.addView(getButtonView());
						}
						break;
					case 7:
						// Row 7 carries the buttons for most types. For a quantity change with the
						// password provider, it carries the password box instead.
						if ( pageType == 3 ) {
							if ( Profile.SERVICE_PROVIDER.equals("jihsun")) {
								temp.addView(getPasswdView());
							}
							else temp.addView(getButtonView());
						}
						else temp.addView(getButtonView());
						break;
					case 8:
						// The last action row, reached when both a password row and a button row
						// are needed.
						temp.addView(getButtonView());
						break;
					}
					return temp;
				}
    		});
    } 
	
    /**
     * The tag "Password" lets the confirm handler find this box with findViewWithTag. The box is
     * pre-filled from the stored parameter under SUB_ID plus "-OrderPwd" when that parameter
     * exists.
     */
    private View getPasswdView() {
    	EditText pwd = new EditText(context);
		pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwd.setTag("Password");
		int w = ControlPanelConfig.CONTENT_WIDTH/3;
		if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/3 ; 
		
		pwd.setLayoutParams(new AbsListView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
		if ( Utility.getParameter(this.context,  Profile.SUB_ID + "-OrderPwd")!= null ){
			String pwdStr = Utility.getParameter(this.context,  Profile.SUB_ID + "-OrderPwd");
			pwd.setText(pwdStr);
		}
			
		
		return pwd;
	}
	/**
	 * Shows the existing order number. Used on delete and modify pages in place of the account.
	 */
	private View getOrdNoView() {
    	TextView tv = new TextView(context);
    	tv.setTextSize(this.textSize);
    	tv.setTextColor(Color.BLACK);
    	
    	tv.setText(ordNo);
    	return tv;
    }
	/**
	 * Shows the futures/options account. When the current account's type (element 0) is not "F",
	 * it scans Profile.ACCOUNT_LIST for the first "F" account and makes that account current. It
	 * then shows elements 10 and 2, or the no-account text if none is found. A null current
	 * account returns a TextView with no text.
	 */
	private View getAcctountView() {
		// This local shadows the field, so the row follows Profile.CURRENT_FOACCOUNT, which the
		// selection dialog updates.
		Vector account = Profile.CURRENT_FOACCOUNT;
    	LinearLayout temp = new LinearLayout(context);
    	TextView view = new TextView(context);
        String str = "無期權帳戶";
        Utility.Log ("[AccountStockRequestPage.getRow0] " + account );
		if ( account != null){
			
	        if ( !((String) account.elementAt(0)).equals("F")){				
	        	for(int i=0; i<Profile.ACCOUNT_LIST.size(); i++){
	        		Vector tempAcc = (Vector) Profile.ACCOUNT_LIST.elementAt(i);
	        		if ( ((String) tempAcc.elementAt(0)).equals("F") ){
	        			str = ((String) tempAcc.elementAt(10)).trim();
	        			str += " " + ((String) tempAcc.elementAt(2)).trim();
	        			Profile.CURRENT_FOACCOUNT = tempAcc;
	        			account = Profile.CURRENT_FOACCOUNT;
	        			break;
	        		}
	        	}
	        }
	        else{
	        	str = ((String) account.elementAt(10)).trim();
	            str += " " + ((String) account.elementAt(2)).trim();	            
	        }
	        view.setTextSize(this.textSize);
	    	view.setText(str);
	    	view.setTag("AccountId");
	    	
	    	// Only a new order allows the account to be changed. Both the text and the arrow
	    	// button open the same dialog.
	    	if ( pageType == 0) {
	    		view.setTextColor(Color.WHITE);
	    		view.setOnClickListener(new OnClickListener(){			
		    		@Override
					public void onClick(View v) {
		    			showAccountSelection();
		    		}
		    	});
	    		
				ImageButton botBut = new ImageButton(context);
				botBut.setOnClickListener(new OnClickListener(){		
					@Override
					public void onClick(View v) {
		    			showAccountSelection();
		    		}
		    	});
				botBut.setPadding(0, 0, 0, 0);
	    		botBut.setBackgroundColor(Color.TRANSPARENT);
	    		botBut.setImageDrawable(loadImage("/com/weltero/res/images/bottom.png"));
				temp.addView(botBut);
	    	}
	    	else view.setTextColor(Color.BLACK);
	    	temp.addView(view);
	        return temp;
		}
        return view;
    }
    /**
     * Product row. On a new order, tapping the text or the arrow opens the product picker for
     * futures or options and registers this page as its callback. The picker then calls
     * onProductSingleSelected. A product type other than F or O opens nothing.
     */
    private View getRow1() {
		LinearLayout temp = new LinearLayout(context);
		TextView tv = new TextView(context);
		TextView dioPrice = new TextView(context);
		if ( pageType == 0 ){
			tv.setTextColor(Color.WHITE);
			dioPrice.setTextColor(Color.WHITE);
			tv.setOnClickListener(new OnClickListener(){			
	    		@Override
				public void onClick(View v) {
    				SelectStockFutureOptionDialog selectDialog = null;
    				if ( productType1.equals("F")){
    					selectDialog = new SelectStockFutureOptionDialog(context, SelectStockFutureOptionDialog.FUTURE);
    				}
    				else if ( productType1.equals("O")){
    					selectDialog = new SelectStockFutureOptionDialog(context, SelectStockFutureOptionDialog.OPTION);
    				}
    				if ( selectDialog != null) 
    					selectDialog.setOnProductSingleSelected(me);
	    		}
	    	});
			ImageButton botBut = new ImageButton(context);
    		botBut.setPadding(0, 0, 0, 0);
    		botBut.setBackgroundColor(Color.TRANSPARENT);
    		botBut.setImageDrawable(loadImage("/com/weltero/res/images/bottom.png"));
    		botBut.setOnClickListener(new OnClickListener(){			
	    		@Override
				public void onClick(View v) {
    				SelectStockFutureOptionDialog selectDialog = null;
    				if ( productType1.equals("F")){
    					selectDialog = new SelectStockFutureOptionDialog(context, SelectStockFutureOptionDialog.FUTURE);
    				}
    				else if ( productType1.equals("O")){
    					selectDialog = new SelectStockFutureOptionDialog(context, SelectStockFutureOptionDialog.OPTION);
    				}
    				if ( selectDialog != null) 
    					selectDialog.setOnProductSingleSelected(me);
	    		}
	    	});
    		temp.addView(botBut);
    	}
		else {
			tv.setTextColor(Color.BLACK);
			dioPrice.setTextColor(Color.BLACK);			
		}
		tv.setTextSize(this.textSize);
		tv.setMaxLines(2);
		// Text is set only when both name and code are known. Options put the code on a second
		// line, which is why two lines are allowed.
		if ( stockNameStr1.length() > 0 && stockNoStr1.length() > 0){
			if ( productType1.equals("O") ){
				tv.setText(stockNameStr1 + " \n" + "(" + stockNoStr1.replace(".tw", "") + ")");
			}
			else {
				tv.setText(stockNameStr1 + "(" + stockNoStr1.replace(".tw", "") + ")");
			}
		}
		tv.setTag("Stock");
		temp.addView(tv);
		return temp;
    }
    
    /**
     * Order-class row: a label, plus the current class as text. On a new order, tapping the text
     * or its arrow saves the typed quantity and price, then opens the futures or the options
     * dialog according to pageKind.
     */
    private View getOrderClassView(){
    	LinearLayout temp = new LinearLayout(context);
    	temp.setGravity(Gravity.LEFT);
    	
    	TextView name = new TextView(context);
    	name.setGravity(Gravity.LEFT);
    	name.setTextSize(this.textSize);
    	name.setTextColor(Color.BLACK);
    	name.setText("倉別");
    	
    	// On the confirm page, the label uses the header style to match the other confirm rows.
    	if ( pageType == 1) {
    		name.setTextColor(Color.YELLOW);
        	name.setBackgroundColor(Color.DKGRAY);
    	}
    	
    	temp.addView(name);
    	
    	LinearLayout temp2 = new LinearLayout(context);
    	
    	TextView tv = new TextView(context);
		tv.setTextSize(this.textSize); 
		int w = ControlPanelConfig.CONTENT_WIDTH/4;
		if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/4 ; 
		tv.setWidth(w); 
		if ( pageType == 0) {
			tv.setTextColor(Color.WHITE);
			tv.setOnClickListener(new OnClickListener(){			
				@Override
				public void onClick(View v) {
					keepQtyAndPrice();
		    		if ( pageKind == AccountRequestPage.FUTURE ) showOrderClassSelection();
		    		if ( pageKind == AccountRequestPage.OPTION ) showOrderClassSelectionForOption();
		    	}
		    });
			ImageButton botBut = new ImageButton(context);
			botBut.setOnClickListener(new OnClickListener(){	
				@Override
				public void onClick(View v) {
					keepQtyAndPrice();
		    		if ( pageKind == AccountRequestPage.FUTURE ) showOrderClassSelection();
		    		if ( pageKind == AccountRequestPage.OPTION ) showOrderClassSelectionForOption();
		    	}
	    	});
    		botBut.setPadding(0, 0, 0, 0);
    		botBut.setBackgroundColor(Color.TRANSPARENT);
    		botBut.setImageDrawable(loadImage("/com/weltero/res/images/bottom.png"));
    		temp.addView(botBut);
		}
		else tv.setTextColor(Color.BLACK);
		// Codes map back to the same labels used by the dialogs. An unknown code shows empty text.
		String str = "";
		if ( orderClass.equals("N")) str = "新倉";
		else if ( orderClass.equals("O")) str = "平倉";
		else if ( orderClass.equals("A")) str = "自動";
		else if ( orderClass.equals("U")) str = "當沖";
		Utility.Log("[AccountFutureOptionRequestPage.showOrdererClassSelection] orderClass:" + orderClass);
		tv.setText(str);
		
		temp.addView(tv);
		
    	return temp;
    }
    
    
    /**
     * Condition row. New orders and price changes get an arrow that opens the condition dialog. On
     * the price-change page the text stays black because that page's background is white.
     */
    private View getConditionView() {
    	LinearLayout temp = new LinearLayout(context);
    	temp.setGravity(Gravity.CENTER);
    	
		TextView tv = new TextView(context);
		tv.setTextSize(this.textSize);
		if ( pageType == 0 || pageType == 4 ) {
			tv.setTextColor(Color.WHITE);
			ImageButton botBut = new ImageButton(context);
			botBut.setOnClickListener(new OnClickListener(){	
				@Override
				public void onClick(View v) {
					showConditionSelection();
		    	}
		    });
    		botBut.setPadding(0, 0, 0, 0);
    		botBut.setBackgroundColor(Color.TRANSPARENT);
    		botBut.setImageDrawable(loadImage("/com/weltero/res/images/bottom.png"));
    		temp.addView(botBut);
    		
    		if ( pageType == 4 ) tv.setTextColor(Color.BLACK);
		}
		else tv.setTextColor(Color.BLACK);
		// Only one-letter codes are mapped, so any longer or unknown value shows empty text.
		String conStr = "";
		if ( condition.equals("R")) conStr = "ROD";
		else if ( condition.equals("I")) conStr = "IOC";
		else if ( condition.equals("F")) conStr = "FOK";
	
		tv.setText(conStr);
		int w = ControlPanelConfig.CONTENT_WIDTH/4;
		if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/4 ; 
		tv.setWidth(w); 
		
		temp.addView(tv);
	    return temp;
    }
    /**
     * Contract-month title and value. Both are hidden on a new order and shown on every other page
     * type. The "YearMon" tag is what showStockNamePrice checks before storing a maturity month
     * from a quote.
     */
    private View getYearMon1View() {
    	LinearLayout temp = new LinearLayout(context);
    	TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
		title.setVisibility(View.GONE);
		title.setText("合約年月");
		title.setBackgroundColor(Color.DKGRAY);
		title.setTextColor(Color.YELLOW);
		
		int w = ControlPanelConfig.CONTENT_WIDTH/4;
		if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/4 ; 
		title.setWidth(w);
    	TextView stockNo = new TextView(context);
    	stockNo.setGravity(Gravity.CENTER);
    	stockNo.setTextColor(Color.BLACK);
    	stockNo.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
    		
		stockNo.setTag("YearMon");
		stockNo.setVisibility(View.GONE);
		stockNo.setWidth(w);
		stockNo.setSingleLine(true);
    
		// The slash in the month is kept for display; sendRequest strips it.
		if ( stockYearMon1 != null)
			stockNo.setText(stockYearMon1);
		
		if ( pageType != 0){
			stockNo.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
		}		
		temp.addView(title);
		temp.addView(stockNo);
    	return temp;
    }
    
    /**
     * On a new order, shows buy and sell buttons, with the current side darkened by a color
     * filter. A tap sets the side, saves typed input, rebuilds the rows and repaints the page
     * tint. Other page types show the side as text.
     */
    private View getBuySellView() {
    	View view; 
        if ( pageType == 0 ) {
        	
        	LinearLayout temp = new LinearLayout(context);
        	view = temp;
        	temp.setGravity(Gravity.CENTER);
        	Button buy = new Button(context);
        	buy.setPadding(0, 0, 0, 0);
    		buy.setText("買");     		
    		buy.setTextSize(this.textSize);
        	buy.setTextColor(Color.WHITE);
        	int w = ControlPanelConfig.CONTENT_WIDTH/4;
        	if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH / 4 ; 
        	buy.setWidth(w);
            
        	buy.setOnClickListener(new OnClickListener(){			
        		@Override
				public void onClick(View v) {			
        			buySellCode1 = "B";
        			keepQtyAndPrice();
        			((BaseAdapter)FutureOptionRequestPage.this.getAdapter()).notifyDataSetChanged();
        	    	FutureOptionRequestPage.this.setBackgroundColor(0xfff5758a);
        		}
        	});
        	
        	Button sell = new Button(context);
        	sell.setPadding(0, 0, 0, 0);
    		sell.setText("賣");
    		sell.setTextSize(this.textSize);
        	sell.setTextColor(Color.WHITE);
        	sell.setWidth(w);
        	sell.setOnClickListener(new OnClickListener(){			
        		@Override
				public void onClick(View v) {			
        			buySellCode1 = "S";
        			keepQtyAndPrice();
        			((BaseAdapter)FutureOptionRequestPage.this.getAdapter()).notifyDataSetChanged();
        	    	FutureOptionRequestPage.this.setBackgroundColor(0xff6699e8);
        		}
        	});
        	// The chosen side gets the darker filter. A code other than B or S leaves both buttons
        	// unfiltered.
        	if ( buySellCode1.equals("B")){    		
        		buy.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP); 
        		sell.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP); 
        	}
        	else if ( buySellCode1.equals("S")){    		
        		sell.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
        		buy.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP); 
        	}
        	// Buttons are given a fixed height of one fourteenth of the content height, matching
        	// plain label rows.
        	buy.setLayoutParams(new AbsListView.LayoutParams(
        			ViewGroup.LayoutParams.WRAP_CONTENT, ControlPanelConfig.CONTENT_HEIGHT / 14));
        	sell.setLayoutParams(new AbsListView.LayoutParams(
        			ViewGroup.LayoutParams.WRAP_CONTENT, ControlPanelConfig.CONTENT_HEIGHT / 14));
        	temp.addView(buy);
        	temp.addView(sell);
        	
        }
        else {
        	TextView tv = new TextView(context);
        	tv.setTextSize(this.textSize);
        	tv.setTextColor(Color.BLACK);
        	int w = ControlPanelConfig.CONTENT_WIDTH/5;
        	if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/5 ; 
        	tv.setWidth(w); 
        	if ( buySellCode1.equals("B")) tv.setText("買");
	    	else if ( buySellCode1.equals("S")) tv.setText("賣");     	
	    	view = tv;
        }
        return view;
    }
    /**
     * Shows the order's product code and name for delete and modify pages. For pageType 0, a
     * numeric code box is used instead, limited to six digits.
     */
    private View getRow3() {
    	LinearLayout temp = new LinearLayout(context);
	   	temp.setOrientation(LinearLayout.VERTICAL);
	   	LinearLayout temp1 = new LinearLayout(context);
    	if ( pageType == 0 ){
    		EditText stockNo = new EditText(context);
    		stockNo.setEllipsize(TextUtils.TruncateAt.END);
    		stockNo.setHint("股票代號");    	
    		stockNo.setGravity(Gravity.CENTER);
    		stockNo.setHintTextColor(Color.GRAY);
    		stockNo.setTag("StockNo");
    		int w = ControlPanelConfig.CONTENT_WIDTH/3 ;
        	if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/3  ; 
        	stockNo.setLayoutParams(new AbsListView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
    		stockNo.setInputType(InputType.TYPE_CLASS_NUMBER);
    		stockNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
    		stockNo.setSingleLine(true);
    		
    		if ( stockNoStr1 != null)
	    		stockNo.setText(stockNoStr1);
    		temp1.addView(stockNo); 
    	}
    	else{
    		TextView tv = new TextView(context);
    		tv.setTextColor(Color.BLACK);
    		tv.setText(stockNoStr1);
    		tv.setTextSize(this.textSize);
    		temp1.addView(tv); 
    	}
    	TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setText(stockNameStr1);
		tv.setTextSize(this.textSize);
		temp1.addView(tv);
		temp.addView(temp1);
		
		// For one provider value, option orders on delete and modify pages also show the strike
		// price, plus Call or Put read from buySellToken1.
		if ( Profile.SERVICE_PROVIDER.equals("masterlink") && productType1.equals("O") && 
				(pageType == 2 || pageType == 3 || pageType ==4 ) ){
			String callPutStr = "";
			
			TextView dioPrice = new TextView(context);
	    	dioPrice.setTextSize(this.textSize);
	    	dioPrice.setTextColor(Color.BLACK);
	    	if ( buySellToken1.equals("C"))callPutStr = "Call"; 
	    	else if(buySellToken1.equals("P"))callPutStr = "Put"; 
	    	dioPrice.setText("履約價格：" + dioPrice1Str1 + " " + callPutStr);
	    	temp.addView(dioPrice);
		}
		
        return temp;
    }
    /**
     * Price row. It first reloads priceStr from pageArgs, so a price saved by a handler survives
     * the row rebuild. pageArgs must be non-null here, which means the page was built with a
     * Bundle.
     */
    private View getPrice() {
    	if (pageArgs.getString("PriceStr") != null) priceStr = pageArgs.getString("PriceStr"); 
		View view;
    	Utility.Log ("[AccountStockRequestPage.getRow5] pageType:" + pageType);
    	Utility.Log ("[AccountStockRequestPage.getRow5] priceStr:" + priceStr + "--");
    	Utility.Log ("[AccountStockRequestPage.getRow5] priceKind:" + priceKind);
		// New orders and price changes get the editable box with step buttons and the limit/market
		// switch. Confirm and delete pages show text. A quantity change shows plain text.
		if ( pageType == 0 || pageType == 1 || pageType == 2 || pageType == 4  ) {
			if ( pageType == 0 || pageType == 4  ) {
				LinearLayout mainTemp = new LinearLayout(context);
				mainTemp.setOrientation(LinearLayout.VERTICAL);
				LinearLayout temp = new LinearLayout(context);
				final EditText price = new EditText(context);
				temp.setPadding(0, 0, 0, 0);
				temp.setTag("PriceLayout");
				temp.setGravity(Gravity.CENTER);
		    	ImageButton negBut = new ImageButton(context);
		    	negBut.setPadding(0, 0, 0, 0);
	    		negBut.setBackgroundColor(Color.TRANSPARENT);    	
	    		negBut.setImageDrawable(loadImage("/com/weltero/res/images/subIcon.png"));
	    			
		    	// Skipped while the box holds the market-price label. Otherwise it saves the typed
		    	// input, steps the price down one tick, and stores the result so it survives the
		    	// next rebuild.
		    	negBut.setOnClickListener(new OnClickListener(){			
					@Override
					public void onClick(View v) {
						priceStr = price.getText().toString();	
						if (!priceStr.equals("市價")){
							keepQtyAndPrice();
							priceChange(0);
							priceStr = price.getText().toString();
							pageArgs.putString("PriceStr", priceStr);
							Utility.Log ("[AccountStockRequestPage.getRow5] changed negBut priceStr:" + priceStr + "--");
						}
			    	}
			    });
		    	temp.addView(negBut);
			    	 	
		    	price.setEllipsize(TextUtils.TruncateAt.END);
		    	price.setHint("交易價格");    	
		    	price.setHintTextColor(Color.GRAY);
		    	price.setGravity(Gravity.CENTER);
		    	price.setTag("Price");
		    	// The box width is half of what remains after a 20-pixel margin and the
		    	// quarter-width label. For example, with a width of 480: (480 - 20 - 120) / 2 =
		    	// 170.
		    	int w = (ControlPanelConfig.CONTENT_WIDTH-20-ControlPanelConfig.CONTENT_WIDTH/4)/2 ;   
		    	price.setLayoutParams(new AbsListView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
		    	// Stores the edited price when the keyboard action fires. Returning false lets the
		    	// default action still run.
		    	price.setOnEditorActionListener(new TextView.OnEditorActionListener(){
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						priceStr = price.getText().toString();			    		
			    		pageArgs.putString("PriceStr", priceStr);
			    		Utility.Log ("[AccountStockRequestPage.getRow5] changed editor priceStr:" + priceStr + "--");
						return false;
					}
		    		
		    	});
		    	price.setSingleLine(true);
		    
				if (priceStr != null){ 
					price.setText(priceStr);
					// Writing the shown text back keeps pageArgs and priceStr equal to what the
					// box displays.
					pageArgs.putString("PriceStr", price.getText().toString());
					priceStr = price.getText().toString();
				}
				temp.addView(price);
					
				ImageButton addBut = new ImageButton(context);
				addBut.setPadding(0, 0, 0, 0);
				addBut.setBackgroundColor(Color.TRANSPARENT);    	
				addBut.setImageDrawable(loadImage("/com/weltero/res/images/addIcon.png"));
				addBut.setOnClickListener(new OnClickListener(){			
		    		@Override
					public void onClick(View v) {
		    			priceStr = price.getText().toString();
		    			if (!priceStr.equals("市價")){
		    				keepQtyAndPrice();
		    				priceChange(1);
		    				priceStr = price.getText().toString();
		    				pageArgs.putString("PriceStr", priceStr);
			    			Utility.Log ("[AccountStockRequestPage.getRow5] changed negBut priceStr:" + priceStr + "--");
		    			}		    			
		    		}
		    	});
				temp.addView(addBut);
				
				mainTemp.addView(temp);
				
				// Market orders show the market-price label in a disabled box. Both step buttons
				// check for that label before parsing.
				if ( priceKind != null && priceKind.equals("MKT")) {
					price.setText("市價");
					price.setEnabled(false);
				}
				
				LinearLayout temp1 = new LinearLayout(context);
				Button limitPrice = new Button(context);
				Button currentPrice = new Button(context);
				
				limitPrice.setPadding(0, 0, 0, 0);
				limitPrice.setText("限價");     	
				limitPrice.setTextSize(ControlPanelConfig.BODY_SIZE);
				limitPrice.setTextColor(Color.WHITE);
			    	
				// Each switch button takes a third of the remaining width. For example, with 480:
				// (460 - 120) / 3 = 113.
				int w1 = ((ControlPanelConfig.CONTENT_WIDTH-20)-ControlPanelConfig.CONTENT_WIDTH/4) / 3 ;
				if ( ControlPanelConfig.IS_PAD ) w1 = ((ControlPanelConfig.CONTENT_CLOUD_WIDTH-20)-ControlPanelConfig.CONTENT_CLOUD_WIDTH/4) / 3 ; 
				limitPrice.setWidth(w1);
				limitPrice.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ControlPanelConfig.CONTENT_HEIGHT / 14));
				limitPrice.setOnClickListener(new OnClickListener(){			
					@Override
					public void onClick(View v) {
						// Only the quantity is kept, because the price box may still show the
						// market-price label. Switching to limit also resets the condition to "R".
						keepQty();
						priceKind = "LMT"; 
						condition = "R";
						((BaseAdapter)FutureOptionRequestPage.this.getAdapter()).notifyDataSetChanged();
					}
				});
				temp1.addView(limitPrice);
		    	
				currentPrice.setPadding(0, 0, 0, 0);
				currentPrice.setText("市價");     	
				currentPrice.setTextSize(ControlPanelConfig.BODY_SIZE);
				currentPrice.setTextColor(Color.WHITE);
				currentPrice.setWidth(w1);
				currentPrice.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ControlPanelConfig.CONTENT_HEIGHT / 14));
				currentPrice.setOnClickListener(new OnClickListener(){			
					@Override
					public void onClick(View v) {
						// Market orders get condition "I". The rebuild then shows the disabled box
						// and the IOC text.
						keepQty();
						priceKind = "MKT"; 
			    		condition = "I";			    		
			    		((BaseAdapter)FutureOptionRequestPage.this.getAdapter()).notifyDataSetChanged();
			    	}
				});
				temp1.addView(currentPrice);
				mainTemp.addView(temp1);
				// The active price kind gets the darker background. Any other kind leaves both
				// buttons at their default look.
				if ( priceKind != null && priceKind.equals("MKT")) {					
					limitPrice.setBackgroundColor(Color.GRAY); 
					currentPrice.setBackgroundColor(Color.DKGRAY); 
				}
				else if (priceKind != null && priceKind.equals("LMT")){
					currentPrice.setBackgroundColor(Color.GRAY); 
					limitPrice.setBackgroundColor(Color.DKGRAY); 
				}
				
				view = mainTemp;
			}
			else{
				TextView tv = new TextView(context);
				tv.setTextColor(Color.BLACK);
				view = tv;
				// On confirm and delete pages, a market order shows the label, and any other kind
				// shows the stored price text.
				if ( priceKind.equals("MKT")) tv.setText("市價");
				else tv.setText(priceStr);
				tv.setTextSize(this.textSize);
			}
		}
		else {
			view = new TextView(context);
			((TextView) view).setTextColor(Color.BLACK);
			((TextView) view).setText(priceStr);
			((TextView) view).setTextSize(this.textSize);
			
		}
    	return view;
    }

    /**
     * Quantity row. On a new order it is an editable box with step buttons, limited to six digits;
     * the other page types show text.
     */
    private View getRow6() {
    	View view;
    	if ( pageType == 0 ){
        	LinearLayout temp = new LinearLayout(context);
        	view = temp;
        	ImageButton negBut = new ImageButton(context);
        	negBut.setOnClickListener(new OnClickListener(){			
				@Override
				public void onClick(View v) {
					EditText et = (EditText) findViewWithTag("Qty");
					String qtyStr = et.getText().toString();
					// Empty text counts as 1. The minus button stops at 1, so "1" stays "1".
					int qty = qtyStr.length() > 0 ? Integer.parseInt(qtyStr) : 1;
					if ( qty > 1) qty--;
					et.setText(qty+"");
		    	}
		    });
        	negBut.setPadding(0, 0, 0, 0);
        	negBut.setBackgroundColor(Color.TRANSPARENT);    	
        	negBut.setImageDrawable(loadImage("/com/weltero/res/images/subIcon.png"));
			temp.addView(negBut);
			EditText qty = new EditText(context);
			qty.setGravity(Gravity.CENTER);
			qty.setTag("Qty");
			int w = ControlPanelConfig.CONTENT_WIDTH/3;
        	if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/3 ; 
			qty.setLayoutParams(new AbsListView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
			qty.setInputType(InputType.TYPE_CLASS_NUMBER);
			qty.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
			qty.setSingleLine(true);
	    		
			if ( qtyStr != null)
				qty.setText(qtyStr);
			temp.addView(qty);
					
			ImageButton addBut = new ImageButton(context);
			addBut.setOnClickListener(new OnClickListener(){			
	    		@Override
				public void onClick(View v) {
	    			EditText et = (EditText) findViewWithTag("Qty");
					String qtyStr = et.getText().toString();
					int qty = qtyStr.length() > 0 ? Integer.parseInt(qtyStr) : 1;
					// The plus button stops at 499. For example, "499" stays "499", and an empty
					// box becomes "2".
					if (qty < 499) qty++;
					et.setText(qty+"");
	    		}
	    	});
			addBut.setPadding(0, 0, 0, 0);
	       	addBut.setBackgroundColor(Color.TRANSPARENT);   	
	       	addBut.setImageDrawable(loadImage("/com/weltero/res/images/addIcon.png"));
			temp.addView(addBut);
    	}
    	else{
    		TextView tv = new TextView(context);
    		tv.setTextColor(Color.BLACK);
    		tv.setText(qtyStr);
    		tv.setTextSize(this.textSize);
    		view = tv;
    	}
        return view;
    }
    
    
    /**
     * The new-quantity box for a quantity change. sendRequest finds it by the "newQty" tag and
     * parses it.
     */
    private View getModifyView() {
    	EditText qty = new EditText(context);
		qty.setGravity(Gravity.CENTER);
		qty.setTag("newQty");
		int w  = ControlPanelConfig.CONTENT_WIDTH/3;
		if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/3 ; 
		qty.setLayoutParams(new AbsListView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
		qty.setInputType(InputType.TYPE_CLASS_NUMBER);
		qty.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
		qty.setSingleLine(true);
		return qty;
	}
    
    /**
     * Action row: a quarter-width spacer, then confirm, then cancel. The cancel button is added
     * only on new and confirm pages.
     */
    private View getButtonView(){
    	LinearLayout temp = new LinearLayout(context);
    	TextView tv = new TextView(context);
    	int w = ControlPanelConfig.CONTENT_WIDTH/4 ;
    	if ( ControlPanelConfig.IS_PAD ) w = ControlPanelConfig.CONTENT_CLOUD_WIDTH/4 ; 
    	tv.setWidth(w);
    	temp.addView(tv);
    	
    	Button confireBtton = new Button(context);
    	confireBtton.setPadding(0, 0, 0, 0);
    	// Each button takes a third of the width less a 20-pixel margin. For example, (480 - 20) /
    	// 3 = 153.
    	int w1 = (ControlPanelConfig.CONTENT_WIDTH-20)/3 ;
    	if ( ControlPanelConfig.IS_PAD ) w1 = (ControlPanelConfig.CONTENT_CLOUD_WIDTH-20)/3 ; 
    	confireBtton.setWidth(w1);
    	confireBtton.setText("確定送出");     	
    	confireBtton.setTextSize(ControlPanelConfig.BODY_SIZE);
		// Except at that one content height, both buttons get a fixed height of 45 pixels.
		if (ControlPanelConfig.CONTENT_HEIGHT != 427){
			confireBtton.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 45));
		}
		confireBtton.setOnClickListener(new OnClickListener(){			
    		@Override
			public void onClick(View v) {
    			// New order: checks the password for one provider, then copies every field into a
    			// new Bundle with PageType 1 for the confirm page. Quantity and price are read
    			// straight from their boxes, so typed text is used even if it was never saved.
    			if ( pageType  == 0 ){
    				if ( Profile.SERVICE_PROVIDER.equals("jihsun")) {
    					String pwd = ((EditText) findViewWithTag("Password")).getText().toString();
    					
    					if (pwd.length() == 0){
    						Utility.showDebugTitle(context, "密碼不可為空白");  
    						return;
    					}
    					pageArgs.putString("Password",pwd);    					
    				}
    				
    				Bundle b = new Bundle();
    				b.putInt("PageType", 1);
    				b.putInt("PageKind", pageKind);
    				b.putString("ProductType", productType1);
    				b.putString("StockNoStr", stockNoStr1);
    				b.putString("StockNameStr", stockNameStr1);
    				b.putString("StockYearMon", stockYearMon1);
    				b.putString("DioPrice1Str", dioPrice1Str1);
    				Utility.Log("[FutureOptionRequestPage ] 2 DioPrice1Str="  + dioPrice1Str1);
    				
    				b.putString("BuySellToken", buySellToken1);
    				b.putString("BuySellCode", buySellCode1);
    				b.putString("ProductType2", productType2);
    				b.putString("StockNoStr2", stockNoStr2);
    				b.putString("StockNameStr2", stockNameStr2);
    				b.putString("StockYearMon2", stockYearMon2);
    				b.putString("DioPrice1Str2", dioPrice1Str2);
    				b.putString("BuySellToken2", buySellToken2);
    				b.putString("BuySellCode2", buySellCode2);
    				b.putString("QtyStr", ((EditText) findViewWithTag("Qty")).getText().toString());
    				b.putString("PriceStr", ((EditText) findViewWithTag("Price")).getText().toString());
    				b.putString("PriceKind", priceKind);
    				b.putString("Condition", condition);
    				b.putString("OrderClass", orderClass);
    				b.putString("DioStrategy", dioStrategy);
    				b.putString("OrdNo", ordNo);
    				b.putString("OrdsNo", ordsNo);
    				b.putString("ServerId", serverId);
    				b.putString("SrcId", srcId);
    				b.putString("TransType", transType);    				
    				Utility.Log ("[AccountFutureOptionRequestPage] " + b);
    				Utility.Log ("[AccountFutureOptionRequest.sendRequest] stockYearMon1:" + stockYearMon1 + "--" );
    				// A product code shorter than four characters, or an empty price, shows a
    				// message and opens nothing.
    				if (stockNoStr1.length() < 4 ) {
    					Utility.showDebugTitle(context, "請確認股票代號是否正確");    					
    				}
    				else if (b.getString("PriceStr").length() <= 0) {
    					Utility.showDebugTitle(context, "價格欄位不可為空白");    					
    				}
    				else {
    					if ( Profile.SERVICE_PROVIDER.equals("jihsun")) {
	    					String pwd = ((EditText) findViewWithTag("Password")).getText().toString();
	    					
	    					if (pwd.length() == 0){
	    						Utility.showDebugTitle(context, "密碼不可為空白");  
	    						return;
	    					}
	    					// The password travels in the new Bundle, because the confirm page's
	    					// sendRequest reads it from its own pageArgs.
	    					b.putString("Password",pwd);    					
	    				}
	    				   				
	    				new AccountRequestConfirmPage(ctrlView,b);
    				}
    				
    			}
    			else if ( pageType == 1 ){
    				Utility.Log ("[AccountFutureOptionRequest.getButtonView] stockYearMon1:" + stockYearMon1 + "--" );    
    				ctrlView.showProgressing();
    				sendRequest();
    			}
    			else if ( pageType == 2 ){
    				if ( Profile.SERVICE_PROVIDER.equals("jihsun")) {
    					String pwd = ((EditText) findViewWithTag("Password")).getText().toString();
    					
    					if (pwd.length() == 0){
    						Utility.showDebugTitle(context, "密碼不可為空白");  
    						return;
    					}
    					pageArgs.putString("Password",pwd);    					
    				}
    				ctrlView.showProgressing();
    				sendRequest();
    			}
    			else if (pageType == 3){
    				if ( Profile.SERVICE_PROVIDER.equals("jihsun")) {
    					String pwd = ((EditText) findViewWithTag("Password")).getText().toString();
    					
    					if (pwd.length() == 0){
    						Utility.showDebugTitle(context, "密碼不可為空白");  
    						return;
    					}
    					pageArgs.putString("Password",pwd);    					
    				}
    				ctrlView.showProgressing();
    				sendRequest();
    			}
    			else if (pageType == 4){
    				if ( Profile.SERVICE_PROVIDER.equals("jihsun")) {
    					String pwd = ((EditText) findViewWithTag("Password")).getText().toString();
    					
    					if (pwd.length() == 0){
    						Utility.showDebugTitle(context, "密碼不可為空白");  
    						return;
    					}
    					pageArgs.putString("Password",pwd);    					
    				}
    				ctrlView.showProgressing();
    				sendRequest();
    			}
    		}
    	});
    	temp.addView(confireBtton);
    	
    	Button clearnBtton = new Button(context);
    	clearnBtton.setPadding(0, 0, 0, 0);
    	clearnBtton.setWidth(w1);
    	clearnBtton.setTextSize(ControlPanelConfig.BODY_SIZE);
    	clearnBtton.setText("取消");     	
    	
    	if (ControlPanelConfig.CONTENT_HEIGHT != 427){
    		clearnBtton.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 45));
    	}
		// On the confirm page, this button goes back instead of cancelling.
		if ( pageType == 1) clearnBtton.setText("返回");     	
		clearnBtton.setOnClickListener(new OnClickListener(){			
    		@Override
			public void onClick(View v) {
    			// On a new order this button does nothing. From the confirm page it reopens the
    			// request page with the same Bundle set back to PageType 0, so the entered values
    			// reappear.
    			if (pageType != 0){
        			if ( pageType == 1){
        				pageArgs.putInt("PageType", 0);
        				AccountRequestPage arPage = new AccountRequestPage(ctrlView);
        				arPage.setBundle(pageArgs);
        			}
        			else if ( pageType == 2 || pageType == 3 || pageType == 4){
        				FutureOptionRequestQueryPage queryPage = new FutureOptionRequestQueryPage(ctrlView);
        			}
    			}
    		}
    	});
		// Modify and delete pages get only the confirm button.
		if ( pageType == 1 || pageType == 0) temp.addView(clearnBtton);
    	return temp;
    }
    
    /**
     * Lists every account whose type (element 0) is "F", labelled by elements 10 and 2. The entry
     * whose element 2 matches the current account is marked with "* ". Choosing one sets
     * Profile.CURRENT_FOACCOUNT and rebuilds the rows, and getAcctountView then shows it.
     */
    public void showAccountSelection(){
    	// 只列出期權帳戶
    	final Vector temp = new Vector();
    	String[] subMenu;
        for(int i=0; i<Profile.ACCOUNT_LIST.size(); i++){
        	if ( ((String) ((Vector)(Profile.ACCOUNT_LIST).elementAt(i)).elementAt(0)).equals("F") ){
        		temp.add(Profile.ACCOUNT_LIST.elementAt(i));
        	}        		       	
        }
		
		subMenu = new String[temp.size()];	
        for(int i=0; i<temp.size(); i++){	        	
			subMenu[i] = ((String)((Vector)temp.elementAt(i)).elementAt(10)) + "  " +  
								 ((String)((Vector)temp.elementAt(i)).elementAt(2));
			if ( ((String)((Vector)temp.elementAt(i)).elementAt(2)).equals(
					(String)Profile.CURRENT_FOACCOUNT.elementAt(2)))
				subMenu[i] = "* " + subMenu[i] ; 
		}

    	final CharSequence[] items = subMenu;
    	
    	AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
    	subMenubuilder.setTitle("請選擇帳號");
    	subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {	    	    	
    	    	Profile.CURRENT_FOACCOUNT = (Vector)temp.elementAt(which) ;
    	    	((BaseAdapter)FutureOptionRequestPage.this.getAdapter()).notifyDataSetChanged();
    	    }
    	});  
    	
    	subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override 
    		public void onClick(DialogInterface dialog, int which) {	  
            	dialog.dismiss();
    		}	
        });
    	AlertDialog alert = subMenubuilder.create();
    	alert.show();	
    }
    
    /**
     * Typed quantity and price are saved before the condition changes, because the rebuild
     * recreates those boxes.
     */
    public void showConditionSelection(){
    	final CharSequence[] items = condStr;
    	AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
    	subMenubuilder.setTitle("請選擇委託條件");
    	subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    	    	keepQtyAndPrice();
    	    	String temp = condStr[which];
    	    	temp = temp.charAt(0) + "";
    	    	condition = temp;
    	    	((BaseAdapter)FutureOptionRequestPage.this.getAdapter()).notifyDataSetChanged();
    	    }
    	});  
    	
    	subMenubuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
    	
    	AlertDialog alert = subMenubuilder.create();
    	alert.show();	
    }
    
    /**
     * The options dialog always offers two choices, mapped to "N" and "O". It ignores
     * orderClassStr, so the longer list set in the constructor for one provider appears only in
     * the row text.
     */
    public void showOrderClassSelectionForOption(){
    	final CharSequence[] items = {"新倉","平倉"}; 
    	AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
    	subMenubuilder.setTitle("請選擇倉別");
    	subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    	    	    	if ( which == 0 ) orderClass = "N";
    	    	else if ( which == 1) orderClass = "O";
    	    	Utility.Log("[AccountFutureOptionRequestPage.showOrdererClassSelection] orderClass:" + orderClass);
    	    	((BaseAdapter)FutureOptionRequestPage.this.getAdapter()).notifyDataSetChanged();
    	    }
    	});  
    	
    	subMenubuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
    	
    	AlertDialog alert = subMenubuilder.create();
    	alert.show();	
    }
    
    /**
     * The index of the chosen label maps to N, O, A or U. This relies on orderClassStr keeping
     * that order.
     */
    public void showOrderClassSelection(){
    	final CharSequence[] items = orderClassStr; 
    	AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
    	subMenubuilder.setTitle("請選擇倉別");
    	subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    	    	    	if ( which == 0 ) orderClass = "N";
    	    	else if ( which == 1) orderClass = "O";
    	    	else if ( which == 2) orderClass = "A";
    	    	else if ( which == 3) orderClass = "U";
    	    	Utility.Log("[AccountFutureOptionRequestPage.showOrdererClassSelection] orderClass:" + orderClass);
    	    	((BaseAdapter)FutureOptionRequestPage.this.getAdapter()).notifyDataSetChanged();
    	    }
    	});  
    	
    	subMenubuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
    	
    	AlertDialog alert = subMenubuilder.create();
    	alert.show();	
    }
    
    
    /**
     * Builds and sends the order. Delete and modify pages first pick up their changes, then every
     * field is padded to a fixed width. One underscore-joined message is built for signing, and a
     * second copy with underscores removed is sent as plain text. The pieces are concatenated with
     * zero-padded lengths and sent, and the page then moves to the query page.
     */
    public void sendRequest() {
    	String caIdNo = Profile.SUB_ID;
    	// The subscriber id is left-padded with spaces to ten characters.
    	caIdNo = padding1(caIdNo, 10);
    	// The broker id is trimmed and left-padded to seven characters. The account number is used
    	// as stored.
    	String brokerId = ((String) account.elementAt(1)).trim();
    	String ivacNo = (String) account.elementAt(2);
    	brokerId = padding(brokerId, 7);
    	
    	stockNoStr1 = stockNoStr1.trim();
    	Utility.Log ("[AccountFutureOptionRequest.sendRequest] stockNoStr1:" + stockNoStr1 + "--" );
    	if ( stockNoStr1.indexOf(".tw") > 0 ) 
    		stockNoStr1 = stockNoStr1.substring(0, stockNoStr1.length()-5);
    	// An option code of exactly eleven characters loses its last two. For example, an
    	// 11-character code becomes 9 characters before padding.
    	if ( productType1.equals("O") && stockNoStr1.length() == 11)
    		stockNoStr1 = stockNoStr1.substring(0, stockNoStr1.length()-2);
    	// For example, "YYYY/MM" becomes "YYYYMM", six characters, which fits the padding to 6
    	// below.
    	stockYearMon1 = stockYearMon1.replace("/", "");
    	stockYearMon2 = stockYearMon2.replace("/", "");
    	Utility.Log ("[AccountFutureOptionRequest.sendRequest] stockYearMon1:" + stockYearMon1 + "--" );
    	// The price is right-padded to ten. For example, "105.5" becomes "105.5" followed by five
    	// spaces. The spaces remain in the plain body but are removed from the signed body.
    	priceStr = padding2(priceStr,10);  
    	Utility.Log ("[AccountFutureOptionRequest.sendRequest] priceStr:" + priceStr + "--" );
    	// Keeps one letter even if a multi-letter label such as "ROD" was stored, so it becomes
    	// "R".
    	condition = condition.charAt(0) + "";
    	
    	if ( pageType == 2) {
    		priceKind = priceKind.trim();
    		transType = "D";
    		// Delete pages use a five-character sub-number instead of the eight used for new
    		// orders.
    		ordsNo = padding(ordsNo, 5);
    	}
    	if ( pageType == 3) {
    		// A non-integer new quantity shows a message and returns before anything is signed or
    		// sent.
    		String tempQtyStr = ((EditText) findViewWithTag("newQty")).getText().toString();
    		transType = "C";
    		try{ 
    			int newQty = Integer.parseInt(tempQtyStr); 
    			qtyStr = tempQtyStr ;
    		} 
    		catch(Exception e){
    			Utility.showDebugTitle(context, "輸入格式錯誤");
    			return;
    		}
    	}
    	if ( pageType == 4) {
    		// The market-price label skips parsing and keeps the stored price. Any other text must
    		// parse as a double before it replaces the price.
    		String tempQtyStr = ((EditText) findViewWithTag("Price")).getText().toString();
    		transType = "P";
    		if ( tempQtyStr != null && !tempQtyStr.equals("市價"))
    			try{ 
    				double newPrice = Double.parseDouble(tempQtyStr); 
    				priceStr = tempQtyStr ;
    				priceStr = padding2(priceStr,10);
    			} 
    			catch(Exception e){
    				Utility.showDebugTitle(context, "輸入格式錯誤");
    				return;
    			}
    	}
    	
    	// Futures left-pad the strike to five characters with padding. Options right-pad it with
    	// padding2, and their call/put token is set further down instead of padded here.
    	if ( productType1.equals("F")){
    		productType1 = "F";
    		dioPrice1Str1 = padding(dioPrice1Str1,5) ;
    		buySellToken1 = padding(buySellToken1,1) ; 	
        	dioStrategy  = padding(dioStrategy,1) ;			
        	stockYearMon1 = padding(stockYearMon1,6) ;
        	productType2 = padding(productType2,1) ; 			
        	stockNoStr2 = padding(stockNoStr2,10) ;
        	stockYearMon2 = padding(stockYearMon2,6) ;
        	dioPrice1Str2 = padding(dioPrice1Str2,5) ;
        	buySellToken2 = padding(buySellToken2,1) ; 
        	buySellCode2 = padding(buySellCode2,1) ; 
    	}
    	else if ( productType1.equals("O")){
    		productType1 = "O";
    		
	    	dioPrice1Str1 = padding2(dioPrice1Str1,5) ;	  
	    	Utility.Log("[FutureOptionRequestPage ] 3 DioPrice1Str="  + dioPrice1Str1);
	    	dioStrategy  = padding(dioStrategy,1) ;			
	    	stockYearMon1 = padding(stockYearMon1,6) ;
	    	productType2 = padding(productType2,1) ; 	
	    	stockNoStr2 = padding(stockNoStr2,10) ;
	    	stockYearMon2 = padding(stockYearMon2,6) ;
	    	dioPrice1Str2 = padding(dioPrice1Str2,5) ;
	    	buySellToken2 = padding(buySellToken2,1) ; 
	    	buySellCode2 = padding(buySellCode2,1) ;     	
    	}
    	
    	// Market orders send ten zeros as the price, whatever was typed.
    	if ( this.priceKind.equals("MKT")){    		
    		priceStr = "0000000000";
    	}
    	// New orders pad the order-reference fields, which are normally empty here, to their fixed
    	// widths.
    	if (transType.equals("I")){
    		ordNo = padding(ordNo, 5);
    		ordsNo = padding(ordsNo,8) ;
    		serverId = padding(serverId,3) ;
    		srcId = padding(srcId,1);
    	}
    	
    	// Codes are right-padded to ten and quantity to four. For example, "3" becomes "3"
    	// followed by three spaces.
    	stockNoStr1 = padding2(stockNoStr1, 10);
    	stockNoStr2 = padding2(stockNoStr2, 10);
    	qtyStr = padding2(qtyStr,4);
    	
    	// For options, the call/put token comes from the product name: a name containing the buy
    	// character gives "C", and one containing the sell character gives "P".
    	if ( pageKind == AccountRequestPage.OPTION ){
    		if ( this.stockNameStr1.indexOf("買") >= 0) buySellToken1 =  "C";
    		else if ( stockNameStr1.indexOf("賣") >= 0) buySellToken1 =  "P";
    	}
    	Utility.Log("[FutureOptionRequestPage ] 4 DioPrice1Str="  + dioPrice1Str1);
    	// The signed message carries only the first three characters of the product code. The
    	// padding to ten above ensures substring(0, 3) has enough characters.
    	String msg = brokerId + "_" + ivacNo + "_" + productType1 + "_" + stockNoStr1.substring(0,3) + "_" +
						stockYearMon1 + "_" + dioPrice1Str1 + "_" + buySellToken1 + "_" + buySellCode1 + "_" +
						qtyStr + "_" + priceStr + "_" + priceKind + "_" + condition + "_" + orderClass+ "_" +
						dioStrategy + "_" + productType2 + "_" + stockNoStr2 + "_" + stockYearMon2 + "_" +
						dioPrice1Str2 + "_" + buySellToken2 + "_" + buySellCode2 + "_" + 
						ordNo + "_" + ordsNo + "_" + serverId + "_" + srcId + "_" + transType + "_" + caIdNo;
    	// This plain copy carries the full code. After the underscores are removed, the padded
    	// widths are what keep each field in its position.
    	String unEncodeConentBody = brokerId + "_" + ivacNo + "_" + productType1 + "_" + stockNoStr1 + "_" +
    									stockYearMon1 + "_" + dioPrice1Str1 + "_" + buySellToken1 + "_" + buySellCode1 + "_" +
    									qtyStr + "_" + priceStr + "_" + priceKind + "_" + condition + "_" + orderClass+ "_" +
    									dioStrategy + "_" + productType2 + "_" + stockNoStr2 + "_" + stockYearMon2 + "_" +
    									dioPrice1Str2 + "_" + buySellToken2 + "_" + buySellCode2 + "_" + 
    									ordNo + "_" + ordsNo + "_" + serverId + "_" + srcId + "_" + transType + "_" + caIdNo;
    	unEncodeConentBody = unEncodeConentBody.replace("_", "");
    	// For one provider, the message gets an underscore plus the Base64 of the password, padded
    	// with spaces to at least sixteen characters, and then a fixed suffix. The padding spaces
    	// are removed with all others when contentBody is built.
    	if (Profile.SERVICE_PROVIDER.equals("jihsun")){
    		Utility.Log("Password:" + pageArgs.getString("Password").getBytes() + "--");	
    		String pwEn = "_" + Base64.encodeBytes(pageArgs.getString("Password").getBytes());
        	int i = pwEn.length();  
        	while (pwEn.length()<16){
        		pwEn = pwEn + " " ;
        		i++;
        	}
        	msg += pwEn;
    	}
    	
    	if (Profile.SERVICE_PROVIDER.equals("jihsun"))
    		msg += "_WMCS";
    	
    	// All spaces are removed here, so the signed body holds the field values without their
    	// padding.
    	String contentBody = "UNKNOWN_" + msg;
    	contentBody = contentBody.replace(" ", "");
    	
    	// The body length is written as four zero-padded digits. For example, 87 becomes "0087".
    	String contentLen = paddingZero(contentBody.length() + "", 4);
    	// The signing key is the stored parameter under SUB_ID. If signing throws, the page moves
    	// to the query page and nothing is sent.
    	String signatureBody = Utility.getParameter(context, Profile.SUB_ID);
    	Utility.Log("Platform.SubId=" + Profile.SUB_ID);
    	try {
    		signatureBody = com.midero.order.shared.conn.masterLink.DigestSig.enginePureSign_RSAwithSHA1_Base64(signatureBody.getBytes(), contentBody);
    	} catch (Exception e) {
    		new FutureOptionRequestQueryPage(ctrlView);
    		return;
    	}
    	String signatureLen = paddingZero(signatureBody.length() + "", 4);
    	// Registering just before sending routes the trade service's reply callbacks to this
    	// page's empty handlers.
    	tradeService.setTradeServiceOnMessageListener(this);
    	tradeService.sendCommand(TradeServiceCommands.FutureOptionOrderRequest, 
    			unEncodeConentBody + contentLen + contentBody + signatureLen + signatureBody);  
    	
    	// Moves to the query page right after sending, without waiting for a reply.
    	new FutureOptionRequestQueryPage(ctrlView);
    }
               
    /**
     * Left-pads with spaces to len. For example, ("AB", 5) gives three spaces then "AB". A string
     * already len or longer is returned unchanged, not cut.
     */
    public String padding1(String str, int len){
    	int i = 0;
        while (str.length()<len){
        	str = " " + str ;
        	i++;
        }    
        return str;
    }
    
    /**
     * Right-pads with spaces to len. For example, ("AB", 5) gives "AB" then three spaces. Longer
     * strings are not cut.
     */
    public String padding2(String str, int len){
    	int i = 0;
        while (str.length()<len){
        	str = str + " " ;
        	i++;
        }        
        return str;
    }
    
    /**
     * Same left-padding as padding1. Used for the order fields.
     */
    public String padding(String str, int len){
    	int i = 0;
        while (str.length()<len){
        	str = " " + str ;
        	i++;
        }    
        return str;
    }    
       
    /**
     * Removes dots, then left-pads with zeros. For example, ("12.5", 5) becomes "125" and then
     * "00125".
     */
    public String paddingZero(String str, int len){
    	// remove the decimal point before padding
    	str = str.replace(".", "");
    	int i = 0;
        while (str.length()<len){
        	str = "0" + str ;
        	i++;
        }
        return str;
    	
    }

	// for adapter
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	/**
	 * Per-row tags set on each row layout by getView.
	 */
	public void setTag(String[] tag) {
		this.tag = tag;
	}
	
	/**
	 * Sets the labels and, through getCount, the number of rows. Call notifyDataSetChanged
	 * afterwards if the list is already shown.
	 */
	public void setTexts(String[] str) {
		itemStr = str;
	}
	
	public void setUpButton(String[] upButton) {
		this.upButton = upButton;
	}
	
	public void setDownButton(String[] downButton) {
		this.downButton = downButton;
	}
	
	public void setEventId(int[] eventId) {
		this.eventId = eventId;
	}
	
	/**
	 * Stays -1 until a Bundle supplies PageKind. Code that compares it with
	 * AccountRequestPage.FUTURE or OPTION then matches neither.
	 */
	private int pageKind = -1 ;   // 1_期貨, 2_選擇權
	private Bundle pageArgs = null;
	

	// pageType: 0_新單 1_確定送單 2_刪單 3_改量 4_改價  
	private int pageType = 0 ;
	
	/**
	 * Loads an image from a classpath resource path. The stream is closed by try-with-resources.
	 * On any exception it returns null, and the button then shows no image.
	 */
	public Drawable loadImage(String ImgName) {
		Drawable drawable;
		try (InputStream is = getClass().getResourceAsStream(ImgName)) {
			drawable  = Drawable.createFromStream(is, ImgName);
		} catch (Exception e) {
			e.printStackTrace();
			drawable = null;
		}
		return drawable;
	}
		
	/**
	 * Steps the price box by one tick: 1 moves it up, any other value moves it down. The tick
	 * comes from getPriceInteval. When that returns 0, a price-band table is used instead: for
	 * example, 45 gives 0.05, so stepping up gives 45.05. Parse errors are printed and the box is
	 * left unchanged.
	 */
	private void priceChange(int type) {
		EditText priceView = (EditText) findViewWithTag("Price");
		String priceStr = priceView.getText().toString();
		if ( priceStr.length() > 0 ){
			try {
				double  price = Double.parseDouble(priceStr);
				double inteval = getPriceInteval();
				Utility.Log("[AccountFutureOptionPage.priceChange] inteval=" + inteval);
				if ( inteval == 0 ){
					if ( price < 10 ) inteval = 0.01;
					else if ( price >= 10 && price < 50 ) inteval = 0.05;
					else if ( price >= 50 && price < 100 ) inteval = 0.1;
					else if ( price >= 100 && price < 500 ) inteval = 0.5;
					else if ( price >= 500 && price < 1000 ) inteval = 1;
					else if ( price >= 1000) inteval = 5;
				}		
		
				// BigDecimal holds the addition, and the result is turned back into a double for
				// formatting.
				BigDecimal price_d = new BigDecimal(price);
				if (type ==1) price_d = price_d.add(new BigDecimal(inteval)) ;
				else price_d = price_d.add(new BigDecimal(-1.0*inteval)) ;				
			
				price = price_d.doubleValue();
				
				// A 0.005 tick uses getPoint3; every other tick uses getPoint2.
				if ( inteval == 0.005 ) priceView.setText(com.weltero.util.Utility.getPoint3(price + ""));
				else priceView.setText(Utility.getPoint2(price) + "");
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Returns the price tick for the current product, or 0 when the price box or product code is
	 * empty or no rule matches. Futures are matched by code prefix alone. Options are matched by
	 * prefix and then by the typed price. For example, "TXO" at 45 gives 0.5.
	 */
	private double getPriceInteval() {
		double inteval = 0;
		
		EditText priceView = (EditText) findViewWithTag("Price");
		String priceStr = priceView.getText().toString();
		if ( priceStr.length() > 0 ){
			if ( stockNoStr1 != null && stockNoStr1.length() > 0 ){
				// 商品代碼
				if ( pageKind == AccountRequestPage.FUTURE){
					// The code must have at least three characters. A shorter code throws here,
					// which priceChange catches, leaving the price unchanged.
					String stockNo2 = stockNoStr1.substring(0, 2);
					String stockNo3 = stockNoStr1.substring(0, 3);
					
					// The two-letter "TX" test comes first, so any code starting with TX gets a
					// tick of 1.
					if ( stockNo2.equals("TX") || stockNo3.equals("MTX") || stockNo3.equals("T5F")  ||
							stockNo3.equals("XIF") || stockNo3.equals("MTF")  || stockNo3.equals("MXF") ){
						inteval = 1;
					}
					else if ( stockNo2.equals("TE") || stockNo3.equals("GTF") || stockNo3.equals("EXF") ){
						inteval = 0.05;
					}	
					else if ( stockNo3.equals("MSF") || stockNo3.equals("GDF") ){
						inteval = 0.1;
					}
					else if ( stockNo2.equals("TF") || stockNo3.equals("FXF") ){
						inteval = 0.2;
					}	
					else if ( stockNo3.equals("TGF") ){
						inteval = 0.5;
					}
					else if ( stockNo3.equals("GBF") || stockNo3.equals("CPF")   ){
						inteval = 0.005;
					}				
				}
				else if ( pageKind == AccountRequestPage.OPTION){
					String stockNo3 = stockNoStr1.substring(0, 3);
					
					double  priceDou = 0;					
					// A price that does not parse leaves priceDou at 0, which falls into each
					// table's lowest band.
					try {
						priceDou = Double.parseDouble(priceStr);
					} catch (Exception e) {						
						e.printStackTrace();
					}
					
					if ( stockNo3.equals("TXO") ){
						if ( priceDou < 10 ) inteval = 0.1;
						else if ( priceDou >= 10 && priceDou < 50 ) inteval = 0.5;
						else if ( priceDou >= 50 && priceDou < 500 ) inteval = 1;
						else if ( priceDou >= 500 && priceDou < 1000 ) inteval = 5;
						else if ( priceDou >= 1000 ) inteval = 10;
					}
					else if ( stockNo3.equals("TEO")  ){
						if ( priceDou < 0.5 ) inteval = 0.005;
						else if ( priceDou >= 0.5 && priceDou < 2.5 ) inteval = 0.025;
						else if ( priceDou >= 2.5 && priceDou < 25 ) inteval = 0.05;
						else if ( priceDou >= 25 && priceDou < 50 ) inteval = 0.25;
						else if ( priceDou >= 50 ) inteval = 0.5;
					}
					else if ( stockNo3.equals("TFO") ){
						if ( priceDou < 2 ) inteval = 0.02;
						else if ( priceDou >= 2 && priceDou < 10 ) inteval = 0.1;
						else if ( priceDou >= 10 && priceDou < 100 ) inteval = 0.2;
						else if ( priceDou >= 100 && priceDou < 200 ) inteval = 1;
						else if ( priceDou >= 200 ) inteval = 2;
					}
					else if ( stockNo3.equals("MSO") ){
						if ( priceDou < 0.5 ) inteval = 0.005;
						else if ( priceDou >= 0.5 && priceDou < 2.5 ) inteval = 0.025;
						else if ( priceDou >= 2.5 && priceDou < 25 ) inteval = 0.05;
						else if ( priceDou >= 25 && priceDou < 50 ) inteval = 0.25;
						else if ( priceDou >= 50  ) inteval = 0.5;
					}
					else if ( stockNo3.equals("XIO") ){
						if ( priceDou < 20 ) inteval = 0.2;
						else if ( priceDou >= 20 && priceDou < 100 ) inteval = 1;
						else if ( priceDou >= 100 && priceDou < 1000 ) inteval = 2;
						else if ( priceDou >= 1000 && priceDou < 2000 ) inteval = 10;
						else if ( priceDou >= 2000 ) inteval = 20;
					}
					else if ( stockNo3.equals("GTO") ){
						if ( priceDou < 0.5 ) inteval = 0.005;
						else if ( priceDou >= 0.5 && priceDou < 2.5 ) inteval = 0.025;
						else if ( priceDou >= 2.5 && priceDou < 25 ) inteval = 0.05;
						else if ( priceDou >= 25 && priceDou < 50 ) inteval = 0.25;
						else if ( priceDou >= 50 ) inteval = 0.5;
					}
					else if ( stockNo3.equals("TGO") ){
						inteval = 0.5;
					}
					else {						
						// Prices from 2 up to 10 match no band in this table and return 0. For
						// example, 5 returns 0, and priceChange then falls back to 0.01.
						if ( priceDou < 2 ) inteval = 1;
						else if ( priceDou >= 10 && priceDou < 50 ) inteval = 2;
						else if ( priceDou >= 50 && priceDou < 100 ) inteval = 5;
						else if ( priceDou >= 100 && priceDou < 200 ) inteval = 10;
						else if ( priceDou >= 200 && priceDou < 500 ) inteval = 20;
						else if ( priceDou >= 500 && priceDou < 1000 ) inteval = 50;
						else if ( priceDou >= 1000 ) inteval = 100;
					}
					
				}				
			}			
		}	
		
		return inteval;
	}
	
	/**
	 * Stores the picked name and code in the fields and in pageArgs, so getRow1 shows them after
	 * the rebuild. It then subscribes to a quote snapshot; the reply fills price, strike and month
	 * through onMessage.
	 */
	@Override
	public void onProductSingleSelected(String name, String channel) {
		Utility.Log ("[AccountFutureOptionRequest.onProductSingleSelected] name:" + name + " channel:" + channel);
		stockNameStr1 = name;
		stockNoStr1 = channel;
		pageArgs.putString("StockNameStr", name);
		pageArgs.putString("StockNoStr", channel);
		sendQeryStock(channel);	
		((BaseAdapter)this.getAdapter()).notifyDataSetChanged();
	}
	
	
	private void sendQeryStock(String stock) {	
		// Appends ".tw" when missing. For example, "TXO" becomes "TXO.tw". onMessage matches
		// replies with indexOf, so the stored code without the suffix still matches.
		if (stock.indexOf(".tw") == -1) stock += ".tw";
		quoteService.sendCommand(QuoteServiceCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT , stock);
	}
	
    /**
     * Writes to both the field and pageArgs, because getPrice reloads priceStr from pageArgs on
     * every rebuild.
     */
    public void setPrice(String price){
    	priceStr = price;
    	pageArgs.putString("PriceStr", price);
    }
    /**
     * The strike is stored in pageArgs too, so it is passed to the confirm page along with the
     * Bundle.
     */
    public void setStrikePrice(String price){
    	dioPrice1Str1 = price;
    	pageArgs.putString("DioPrice1Str", price);
    	Utility.Log("[FutureOptionRequestPage ] 2 DioPrice1Str="  + dioPrice1Str1);
    }
    
    public void setMaturityMontyh(String yearMonStr){
    	stockYearMon1 = yearMonStr;
    	pageArgs.putString("StockYearMon", yearMonStr);
    	Utility.Log("[AccountFutureOptionRequest.setMaturityMontyh] stockYearMon1:" + stockYearMon1 + "--" );
    }
    
    /**
     * Copies the typed price and quantity into the fields and pageArgs before a rebuild. The price
     * lookup has no null check, so this must be called only while the price row is an EditText, as
     * on pageType 0 or 4.
     */
    public void keepQtyAndPrice(){
		EditText etView = (EditText) findViewWithTag("Price");
		setPrice(etView.getText().toString());
		
		etView = (EditText) findViewWithTag("Qty");
		if ( etView != null){
			qtyStr = etView.getText().toString();
			pageArgs.putString("QtyStr", qtyStr);
		}
	}
	
	public void keepQty(){
		EditText etView = (EditText) findViewWithTag("Qty");
		if ( etView != null){
			qtyStr = etView.getText().toString();
			pageArgs.putString("QtyStr", qtyStr);
		}
	}
	
	/**
	 * Handles an invalid-code reply by clearing the stored name and price and blanking the views
	 * that carry those tags. The Handler is created with the no-argument constructor, so it uses
	 * the looper of the thread that builds the page.
	 */
	final Handler errorStockNameHandler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String respMsg = b.getString("RespMsg");
			Utility.Log ("[errorStockNameHandler] ");
			pageArgs.putString("StockNameStr", "");
			pageArgs.putString("PriceStr", "");
			priceStr = "";
			TextView name = (TextView) findViewWithTag("StockName");
			if ( name != null){
				name.setText("");
				name.invalidate();				
			}
			EditText price = (EditText) findViewWithTag("Price");
			if ( price != null){
				price.setText("");
				price.invalidate();
			}
		}
	};
	
	/**
	 * Moves a quote reply from the service callback onto the Handler's thread before touching
	 * views.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String respMsg = b.getString("RespMsg");
			Utility.Log ("[FutureOptionRequestpage] handler RespMsg=" + respMsg);
			
			showStockNamePrice(respMsg);
		}
	};
	
	// 處理股票名稱以及股票價格的欄位, run on UI thread, use with handler
	public void showStockNamePrice(final String respMsg) { 
		// Fills the form from one quote reply. The price comes from the last price, or the
		// reference price when there is none. Options also take the strike price, and a maturity
		// month is stored when the "YearMon" view exists. Each value goes through a setter so it
		// survives the next rebuild.
		Utility.Log ("[AccountRequestPage.showStockNamePrice] respMsg=" + respMsg);
		
		Hashtable stockInfo = MyPortfolioProperity.firstParseStock(respMsg);
		
		EditText stockNoView = (EditText) findViewWithTag("StockNo");
		if ( stockNoView != null){		
			String tempStockNoStr = stockNoView.getText().toString();
			
			// 代碼大於四碼才觸發
			if ( tempStockNoStr != null && tempStockNoStr.length() >= 4){
				Utility.Log ("[AccountRequestPage.showStockNamePrice] tempStockNoStr=" + tempStockNoStr);
				String returnStock = (String) stockInfo.get(IStockKey.SYMBOL);
				returnStock.indexOf(tempStockNoStr);		
			}
		}			
		
		TextView name = (TextView) findViewWithTag("StockName");		
		if ( name != null){	
			if ( stockInfo!= null && stockInfo.get(IStockKey.NAME) != null ){
				try {
					StringBuffer temp = new StringBuffer();
					temp.append((String) stockInfo.get(IStockKey.NAME));
					name.setText(temp.toString());
					
					String stockNoStr = (String) stockInfo.get(IStockKey.SYMBOL);
					stockNoStr = stockNoStr.replace(".tw", "");
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
			name.invalidate();			
		}
		
		// The price box exists only on pageType 0 and 4, so other pages skip the price and strike
		// update.
		EditText price = (EditText) findViewWithTag("Price");
		if ( price != null){
			Utility.Log ("[AccountRequestPage.showStockNamePrice] Price:" + stockInfo.get( IStockKey.LAST));
			String tempPriceStr ;
			// With no last trade, the reference price is used.
			if ( stockInfo.get( IStockKey.LAST) != null) tempPriceStr = (String) stockInfo.get( IStockKey.LAST);
			else tempPriceStr = (String) stockInfo.get( IStockKey.REFERENCY_PRICE);
			
			if ( stockInfo!= null && tempPriceStr != null){
				try {
					price.setText(tempPriceStr);
					
					Utility.Log ("[AccountRequestPage.showStockNamePrice] LAST:" + (String) stockInfo.get( IStockKey.LAST));
					if ( pageKind == AccountRequestPage.FUTURE ){ 					
						setPrice(tempPriceStr);
					}
					else if ( pageKind == AccountRequestPage.OPTION ){
						setPrice(tempPriceStr);
						if ( stockInfo.get(IStockKey.STRIKE_PRICE) != null){
							setStrikePrice( (String) stockInfo.get(IStockKey.STRIKE_PRICE));
						}
					}
					
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
			price.invalidate();			
		}
		
		TextView YearMon = (TextView) findViewWithTag("YearMon");
		// The month is stored through setMaturityMontyh for both futures and options, and
		// sendRequest strips its slash later.
		if ( YearMon != null && stockInfo.get(IStockKey.MATURITY_MONTH) != null ){
			String yearMonStr = (String) stockInfo.get(IStockKey.MATURITY_MONTH);
			if ( pageKind == AccountRequestPage.FUTURE){
				setMaturityMontyh(yearMonStr);
			}
			else if ( pageKind == AccountRequestPage.OPTION){
				setMaturityMontyh(yearMonStr);
			}
		}
		
		if ( findViewWithTag("StockNo") != null ){
			String stockNoStr  = ((EditText)findViewWithTag("StockNo")).getText().toString();
			String reStockNo = (String) stockInfo.get(IStockKey.SYMBOL);
			if ( reStockNo != null){
				reStockNo = reStockNo.replace(".tw", "");			
				Utility.Log ("[AccountQueryPage.showStockNamePrice] stockNoStr=" + stockNoStr + " return=" + stockInfo.get(IStockKey.SYMBOL) );
				if ( stockNoStr != null) stockNoStr.equals(reStockNo);
			}
		}
	}
	/**
	 * A reply that does not start with '!' is forwarded only when it contains the current product
	 * code. A reply starting with '!' that contains the invalid-code text goes to the error
	 * handler. Other '!' replies are dropped.
	 */
	@Override
	public void onMessage(String respMsg) {
		if ( respMsg != null ){
			if ( respMsg.charAt(0) != '!'){
				if (respMsg.indexOf(this.stockNoStr1) >= 0){
					Message msg = handler.obtainMessage();
		    		Bundle b = msg.getData();
		    		b.putString("RespMsg", respMsg);
		    		msg.setData(b);
		    		handler.sendMessage(msg);
				}
			}
			else if ( respMsg.indexOf("錯誤的代碼") >= 0 ){
				Utility.Log ("[AccountRequestPage.onMessage] Error " + respMsg);
				Bundle b = new Bundle();
				Message msg = this.errorStockNameHandler.obtainMessage();
				msg.setData(b);
				errorStockNameHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * The remaining listener callbacks are accepted and ignored.
	 */
	@Override
	public void onMessage(String username, Vector notify) {
		
	}
	@Override
	public void onMessage(String cmd, JSONObject object) {
		
	}
	@Override
	public void onLogin(String cmd, Vector notify) {
		
	}
}
