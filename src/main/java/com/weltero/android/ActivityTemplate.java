/*
 * Base Android activity that the app's screens extend: it builds the shared layout of title bar,
 * header row, name column, content table and bottom menu, sizes grid cells from the screen, routes
 * menu and submenu clicks to pages, keeps the scroll panes in step, and relays commands and
 * replies through one static RequestDispatcher. onCreate must run initConfig before initPhoneView,
 * because initButtonEvent reads the menu flags it sets and every findViewById call checks
 * SupportPad. Most state is static or in Platform, so it is shared by every live instance.
 * Subclasses override onTitleButtonClick, procMessage and the onMessage overloads to react to
 * their own buttons and server replies.
 */
package com.weltero.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.android.net.MessageCommands;
import com.weltero.android.net.RequestDispatcher;
import com.weltero.android.net.QuoteService;
import com.weltero.android.net.SocketTask;
import com.weltero.android.net.TradeService;
import com.weltero.android.page.account.AccountQueryPage;
import com.weltero.android.page.account.AccountRequestPage;
import com.weltero.android.page.LifeMenuPage;
import com.weltero.android.page.SKCertInstallPage;
import com.weltero.android.page.USStockADRPage;
import com.weltero.android.page.WinnerPage;
import com.weltero.android.page.aftermarket.AfterMarketView;
import com.weltero.android.page.category.CategoryMenuPage;
import com.weltero.android.page.category.TTypeOptionListDataView;
import com.weltero.android.page.news.NewsListPage;
import com.weltero.android.page.news.NewsMenuPage;
import com.weltero.android.page.portfolio.MyPortfolioPage;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.page.portfolio.StockListDataView2;
import com.weltero.android.page.setting.SettingMenuPage;
import com.weltero.android.page.stockInfo.line.MarsLineChartView;
import com.weltero.android.page.stockInfo.line.RealTimeChartView;
import com.weltero.android.page.stockInfo.line.TechLineChartView;
import com.weltero.android.ui.WMTextView;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.MainPage;
import com.weltero.util.Util;

import java.util.Vector;

import org.json.JSONObject;

/**
 * The activity is its own touch listener for the four scroll panes, its own click listener for the
 * menu and title buttons, its own listener for submenu dialogs, and the ControlPanelInterface the
 * trading pages draw into.
 */
public class  ActivityTemplate extends Activity   implements View.OnTouchListener, View.OnClickListener , DialogInterface.OnClickListener, ControlPanelInterface {

	/**
	 * Last scroll offsets syncScreen acted on; being static, they are shared by all instances, so
	 * syncScreen mirrors a pane only when its offset differs from the last one seen anywhere.
	 */
	static int lastX;		
	static int lastY;
	 
	/**
	 * Shared connection for all activities. Null means there is no session: the exit paths set it
	 * to null, while onCreate, onResume, turnOnNetwork and showProgressing build a new one
	 * whenever the quote service is gone but the user is still logged in.
	 */
	public static RequestDispatcher reqDisp;	
	private AlertDialog.Builder logoutDialog;

	public static  String ActivityName = "";
	
	/**
	 * Id of the last pressed main-menu button (88800 plus its position). The submenu listener
	 * reads it to tell a portfolio choice from a news choice.
	 */
	public static int MainMenuIndex = 0;		// MainMenu Index

	public static ScrollView titScl;
	public static HorizontalScrollView chlScl;
	public static ScrollView contentVScl;
	public static HorizontalScrollView contentHScl;
	
	public static android.app.AlertDialog.Builder subMenubuilder;
	/**
	 * Grid cell size in pixels, derived from the screen size divided by noColForRow and
	 * noRowForCol; initPhoneView recomputes both, and setTableHeader may overwrite colWidth for
	 * later pages.
	 */
	public static  int colWidth;
	public static  int rowHeight;
	public static  int noColForRow = 4;								// 每行放幾個button
	public static   int noRowForCol = 10;
	public static boolean isShowMenuAlert = true;
	/**
	 * Last scroll pane the user touched; the polling loop in startSyncScroll keeps mirroring its
	 * offset onto its partner pane.
	 */
	public static View touchedView;

	/**
	 * Used only when SupportPad is "1": findViewById then searches mainPadView alone, so
	 * mainPadView must be set before any lookup in that mode.
	 */
	public static Dialog padContentDialog = null;
	public static Dialog padMenuDialog = null;
	public static  LinearLayout mainPadView = null;
	public static  LinearLayout menuPadView = null;
	/**
	 * Starts at the portfolio button id, so the first portfolio press finds lastMainMenIndex equal
	 * to 88801 and shows the portfolio submenu instead of opening a page.
	 */
	public static int lastMainMenIndex = 88801;
	public static MyPortfolioPage myPortfolioPage = null;
	public static Bundle mainPortfolioBundle = null;

	
	/**
	 * Checked by the polling loop on each tick; false makes the loop stop rescheduling itself.
	 */
	public static boolean isSyncScreen = true;

	public boolean isOnMsg = true;
	private int	  actionID = -1;
	public ProgressDialog dialog;
	/**
	 * Time in milliseconds when the progress dialog was last opened; the timed close in
	 * showProgressing(msg, sec) measures from it.
	 */
	private long	  msgOpenStamp;
	/**
	 * Wall-clock milliseconds of the last sendCommand call.
	 */
	public long lastCmdTime = 0l;
	
	/**
	 * Set to false before the account query and certificate pages are opened, and to true before
	 * the order page is opened.
	 */
	public boolean isRun = true; 
	

	
	
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity;
	 * worker threads post here to show dialogs on that thread.
	 */
	final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// process incoming messages here
        	super.handleMessage(msg);
        	Bundle b = msg.getData();
			int id = b.getInt("ID");
     
			
			// Only ID 0 is handled: its MSG string, sent by the GET_URL reply in onMessage, is
			// shown in a scrollable dialog.
			Util.Log("[ActionTemplate.] id:"+id );
        	if(id == 0 ){
				String msgStr = b.getString("MSG");

				showMsgDialog(msgStr);
        	}
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Set first because the Toasts and progress dialogs created below all use
	    // Platform.context.
	    Platform.context = this;
	    Platform.lastCommand =  System.currentTimeMillis()/1000 ;
	    
	    // Must run before initPhoneView: initButtonEvent reads MenuKey and mainMenuIni, and the
	    // overridden findViewById reads SupportPad.
	    initConfig();
	    Platform.w = this.getWindowManager().getDefaultDisplay().getWidth();
	    Platform.h = this.getWindowManager().getDefaultDisplay().getHeight();		    
	    com.weltero.mobilebank.Configuration.SCREEN_DENSITY = getResources().getDisplayMetrics().density;
	    // A first pass using whatever noColForRow holds now (4, or a value left by an earlier
	    // activity); initPhoneView recomputes it. WMTextView divides by noColForRow + 0.1, e.g.
	    // 480 / 4.1 gives 117 against 480 / 4 = 120, so its cells are slightly narrower.
	    colWidth = Platform.w/noColForRow;
	    rowHeight = Platform.h/noRowForCol;
	    WMTextView.colWidth = (int)(Platform.w /(noColForRow + 0.1));
	    WMTextView.rowHeight = Platform.h /noRowForCol;
	    initPhoneView();
	   
	    // An activity started while an exit is in progress tears the app down at once.
	    if(Platform.isExit ){
	    	exitAppWOAsk();
	    }
	   
	    // Reconnect case: the dispatcher survives but the quote service is gone while still logged
	    // in, so a new dispatcher is built, login is sent and the current portfolio page is
	    // reopened.
	    if(reqDisp!=null && RequestDispatcher.quotaService == null && Platform.isLogin ){
	 	     
	    	Platform.isConnect = true;
			reqDisp = new RequestDispatcher(this);	
			login();
			Toast.makeText(Platform.context, "恢復連線中",Toast.LENGTH_SHORT).show();				
			reqDisp.setActiviry(this);
			new MyPortfolioPage(this,MyPortfolioPage.portfolioName);
	    }
	   	       
	    // No session at all: both service references are cleared; a logged-in user gets a fresh
	    // connection, otherwise the app exits unless the class name contains StockManII.
	    if( reqDisp==null ){	    	
	    	Platform.isExit = false;
	    	RequestDispatcher.tredeService  = null; 
	    	RequestDispatcher.quotaService  = null;
	    	Util.Log("[ActivityTemplate.onResume] isLogin:"+Platform.isLogin );
	    	if(Platform.isLogin ){
	    		Util.Log("[ActivityTemplate.onResume] reqDisp:"+reqDisp );
	    		reqDisp = new RequestDispatcher(this);	 	
	    		Util.Log("[ActivityTemplate.onResume] reqDisp:"+reqDisp );
	    		Toast.makeText(this, "連線中", Toast.LENGTH_SHORT).show();	  
	    		login();
	    	}else{
	    		Util.Log("[ActivityTemplate.onResume] 0:"+ getClass().toString() +"--");
	    		if( getClass().toString().indexOf("StockManII")== -1 ){
	    			Util.Log("[ActivityTemplate.onResume] 1:"+ getClass().toString() );
	    			exitAppWOAsk();
	    		}
	    	}	    		    	
	    }	    
	  
	    // Starts the loop that keeps the header and content panes scrolled together.
	    startSyncScroll();	
	}	
	
	
	/**
	 * 判斷layout，並判斷手機規格，調整顯示
	 * 
	 * **/
	private void initPhoneView(){
		
		//Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView or the platform throws;
		// setTaggedIds must follow at once, because every later lookup uses the numeric ids it
		// assigns.
		setContentView(R.layout.main);
		setTaggedIds(getWindow().getDecorView());
		
		
		// The bottom menu row shows in portrait only.
		if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
			//隱藏最下方選單
			TableRow row = (TableRow) findViewById(2131099681);
			if(row != null)
				row.setVisibility(View.GONE);
		
		}else{
			//顯示最下方選單
			TableRow row = (TableRow) findViewById(2131099681);
			if(row != null)
				row.setVisibility(View.VISIBLE);
		}
			
		initButtonEvent();
	    // 手機螢幕的長、寬、螢幕解析度的設定；回傳colWidth、rowHeight

		noColForRow = 4;
		// Defaults are 4 columns by 10 rows. Any width of 400 or more takes the first branch, so
		// the two else-if branches are reached only below 400, where only the model-name test can
		// match. Later checks override in order; for example, 480x800 gives 6 columns, height
		// under 900 keeps 10 rows, and colWidth and rowHeight both come out at 80.
		noRowForCol = 10;
	    if (Platform.w >= 400) {
	       
			noColForRow = 6;
		} else if ((Platform.w >= 600) || Build.MODEL.equals("GT-P1000")) {
			noColForRow = 6;
			noRowForCol = 15; //三星 GT-P1000 解析度
			
		} else if (Platform.w >= 1000) {
			noColForRow = 8;
			noRowForCol = 15;
		}
		
		// Rules that follow overwrite earlier ones, so their order decides the result; for
		// example, a 1280-wide screen ends with 14 columns whatever earlier rules chose.
		if (Platform.h >= 900 || Build.MODEL.equals("GT-P1000")) {
			noRowForCol = 15;
		}

		if (Build.MODEL.equals("Liquid")) { // Acer
			noColForRow = 4;
		}

		if (Platform.w == 800 || Platform.h == 1280) {
			noColForRow = 8;
			noRowForCol = 15;
		}
		
		if(Platform.w == 533){
			noColForRow = 7;
		}
		
		if (Platform.w >= 1280) {
			noColForRow = 14;
		}
		
		// Final cell sizes are also copied into the portfolio properties, whose T-type column is
		// always a fifth of the width.
		colWidth = Platform.w / noColForRow;
		rowHeight = Platform.h/noRowForCol ;
		WMTextView.colWidth = (int)(Platform.w /(noColForRow + 0.1));
		WMTextView.rowHeight = Platform.h /noRowForCol;
		MyPortfolioProperity.rowHeight = rowHeight;
		MyPortfolioProperity.colWidth = colWidth;
		MyPortfolioProperity.colTTypeWidth = Platform.w/5;
		Util.Log("W=" + Platform.w + " H="+Platform.h + " Density=" + getResources().getDisplayMetrics().density +" DPI=" + getResources().getDisplayMetrics().heightPixels);
	  
		// These locals shadow the static fields of the same names, which stay untouched;
		// registering this activity on each pane lets onTouch mirror offsets between them.
		HorizontalScrollView titScl = (HorizontalScrollView) findViewById(2131099671);
		titScl.setOnTouchListener(this);
		ScrollView chlScl = (ScrollView) findViewById(2131099676);		
		chlScl.setOnTouchListener(this);
		ScrollView contentVScl = (ScrollView) findViewById(2131099678);		
		contentVScl.setOnTouchListener(this);
		HorizontalScrollView contentHScl = (HorizontalScrollView) findViewById(2131099679);		
		contentHScl.setOnTouchListener(this);
		
		LinearLayout linear = (LinearLayout)findViewById(2131099662);
		linear.setBackgroundColor(Color.LTGRAY);
		
		// Paging buttons start hidden; pages show them through setRightButtonUp and
		// setRightButtonDown.
		removeRightButtonUp();
		removeRightButtonDown();
		
		
	    Util.Log("[ActivityTemplate.onCreate]  getResources().getConfiguration().orientation="+getResources().getConfiguration().orientation);
	    Util.Log("[ActivityTemplate.onCreate]  SCREEN_ORIENTATION_PORTRAIT=1");
	    Util.Log("[ActivityTemplate.onCreate]  SCREEN_ORIENTATION_LANDSCAPE=0");	    
	    Util.Log("[ActivityTemplate.onCreate] rowHeight=" +rowHeight + " noRowForCol="+noRowForCol + " WMTextView.colWidth="+WMTextView.colWidth + " WMTextView.rowHeight="+ WMTextView.rowHeight);
	}

	
	
	/** The template's views are looked up by numeric ids, which layout main carries in android:tag. */
	private static void setTaggedIds(View v) {
		// Walks the whole tree recursively. A tag such as "0x1a" becomes id 26. Long.parseLong
		// accepts hex values above 0x7fffffff that Integer.parseInt would reject, and the int cast
		// keeps their low 32 bits. It must be rerun after each setContentView.
		Object tag = v.getTag();
		if (tag instanceof String && ((String) tag).startsWith("0x"))
			v.setId((int) Long.parseLong(((String) tag).substring(2), 16));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				setTaggedIds(((ViewGroup) v).getChildAt(i));
	}

	public void removeSyncScroll(){
		
	}
	

	/**
	 * Sends six "|"-separated fields ending in the literal "internet"; the reply is handled by the
	 * LOGIN branch of onMessage, which sets Platform.isLogin when the message part is empty.
	 */
	public void login(){
		showProgressing();
		Platform.lastCommand =  System.currentTimeMillis( )/1000;
		sendCommand( MessageCommands.LOGIN	,
						 Platform.SubId + "|" + Platform.ServiceProvider + "|" + Platform.Version + "|" + 
						 Platform.Service + "|" + Platform.Device +"|internet");
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	      return super.onKeyDown(keyCode, event);    
	}
	
	
	public void onResume(){
		super.onResume();		
		Util.Log("[ActivityTemplate.onResume] Current Activity 0:"+this.getClass().toString() );
		// Same reconnect test as onCreate, repeated so that a screen returning to the foreground
		// after the quote service dropped reconnects.
		if(reqDisp!=null  ){
			Util.Log("[ActivityTemplate.onResume] Current Activity 0-2:"+RequestDispatcher.quotaService );
	    	if( RequestDispatcher.quotaService == null && Platform.isLogin ){
	    		Util.Log("[ActivityTemplate.onCreate] reqDisp222:"+reqDisp );
		    	Platform.isConnect = true;
		    	
		    	reqDisp = new RequestDispatcher(this);	
		    	login();
	      		Toast.makeText(Platform.context, "恢復連線中",Toast.LENGTH_SHORT).show();	
	      		
	      		
	       	}
			
		}
		// Platform.context is moved to this activity only while no exit is under way.
		if(!Platform.isExit){
			Util.Log("[ActivityTemplate.onResume] Current Activity 1:"+this.getClass().toString() );
			Platform.context = this;
		}
	}
	
	
	
	public String getMenuTitle(){
		TextView tView  = (TextView)findViewById(2131099664);
		return 	(String)tView.getText();
	}
	
	
	public void  setTitleView(boolean bool){
		HorizontalScrollView titScl = (HorizontalScrollView) findViewById(2131099671);
		
		if(bool){
			titScl.setVisibility(View.VISIBLE);
		}else{
			titScl.setVisibility(View.GONE);
		}
			
	}
	
	public void	 setChannelView(boolean bool){
		ScrollView chlScl = (ScrollView) findViewById(2131099676);
		if(bool){
			chlScl.setVisibility(View.VISIBLE);
		}else{
			chlScl.setVisibility(View.GONE);
		}
	}
	public void removeNameTextView(){
		findViewById(2131099670).setVisibility(android.view.View.GONE);
	}

	public void  setMenuTitle( String title  ){
		// In phone mode ("0") the title row is shown and filled. In pad mode ("1") the title goes
		// onto the content dialog and the in-layout title row is hidden. In pad mode with no
		// dialog, or for any other value, nothing changes.
		if( Platform.SupportPad.equals("0")){
			TableRow titleRow = (TableRow) findViewById(2131099661);
			titleRow.setVisibility(android.view.View.VISIBLE);
			TextView 	tView  = (TextView)findViewById(2131099664);
			tView.setWidth(Platform.w / 3);
			tView.setText(title);
			tView.setTextSize (Platform.bodySize);
			tView.setTextColor(Color.BLACK);
		}else if(Platform.SupportPad.equals("1") && padContentDialog != null ){
			padContentDialog.setTitle(title);
			
			TextView 	tView  = (TextView)mainPadView.findViewById(2131099664);
			if(tView!=null){
				tView.setWidth(Platform.w / 3);
				tView.setText("");
			}
			TableRow titleRow = (TableRow)mainPadView.findViewById(2131099661);
			if(titleRow !=null)
				titleRow.setVisibility(android.view.View.GONE);
		}
		
	}
	
	
	public void	 setRightButton( String btnName ){
		Button btn = (Button) findViewById(2131099665);
		btn.setText(btnName);
		btn.setTextColor(Color.BLACK);
		btn.setVisibility(View.VISIBLE);
		// Shows the titled right button; setRightButtonUp hides it again, because the paging
		// buttons use that space.
		btn.setMaxHeight(35);
	}
	
	
	public void	 showRightButton(){		
		Button btn = (Button) findViewById(2131099665);	
		btn.setVisibility(View.VISIBLE);	
	}
	
	
	/**
	 * A disabled button is drawn gray and ignores taps but stays visible.
	 */
	public void	 setRightButtonUp(boolean clickable){
		Button  btu = (Button)findViewById(2131099666);
		btu.setClickable(clickable);
		if(clickable)
			btu.setTextColor(Color.BLACK);
		else
			btu.setTextColor(Color.GRAY);
		
		btu.setVisibility(android.view.View.VISIBLE);
		
		btu.setText("上頁");
		
		
		Button btn = (Button)findViewById(2131099665);
		btn.setVisibility(View.GONE);
	}
	
	
	public void  setRightButtonDown(boolean clickable){
		Button btu = (Button)findViewById(2131099667);
		btu.setClickable(clickable);
		if(clickable)
			btu.setTextColor(Color.BLACK);
		else
			btu.setTextColor(Color.GRAY);
			
		btu.setVisibility(android.view.View.VISIBLE);
		
		btu.setText("下頁");		
	}
	
	
	public void  showLeftButton( ){
		Button  btu = (Button)findViewById(2131099663);
		btu.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * A null or empty name hides the button with INVISIBLE, which keeps its space so the title
	 * does not shift.
	 */
	public void  setLeftButton(String btnName){
		Button  btu = (Button)findViewById(2131099663);
		try{
			if(btnName!= null && btnName.length() > 0){			
				btu.setText(btnName);
				btu.setVisibility(View.VISIBLE);
			}
			else{
				removeLeftButton();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public void  setTableHeader( String[] header  ){	
		// header[0] fills the name column cell and the remaining entries form one row of the
		// header table. With w = 480 and noColForRow = 6, a 4-entry header gives colWidth 120.
		// With 8 entries, the cells keep the colWidth held on entry, colWidth is reset to 80 for
		// later callers, and the row scrolls horizontally. An empty array reaches Platform.w / 0
		// and throws ArithmeticException.
		int colSize = header.length;
		HorizontalScrollView titScl = (HorizontalScrollView) findViewById(2131099671);
		int tempColWidth = colWidth;
		if( header.length < noColForRow ){
			tempColWidth = Platform.w/header.length;
			colWidth = tempColWidth;
		}
		else
			colWidth = Platform.w/noColForRow;
		
		Util.Log("[ActivityTemplate.setTableHeader] titScl:"+titScl.getVisibility() + " "+View.VISIBLE);
		Util.Log("[ActivityTemplate.setTableHeader] colWidth:"+colWidth );
		
		TextView fHeader = new TextView(this);
		fHeader = (TextView)findViewById(2131099670);
		fHeader.setText(header[0]);
		fHeader.setVisibility(View.VISIBLE);
		fHeader.setTextSize(Platform.bodySize);
		fHeader.setWidth(tempColWidth);	
		fHeader.setTextColor(Color.WHITE);
		fHeader.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
		fHeader.setPadding(3, 3, 3, 3);

		TableLayout table = (TableLayout) findViewById(2131099673);
		Util.Log("[ActivityTemplate.setTableHeader] table:"+table.getVisibility() + " "+View.VISIBLE);
		// Clears the previous header so that repeated calls do not stack rows.
		table.removeAllViews();
		
		showTitleBar();
		showSecRow();
		
		TableRow row = new TableRow(this);
		for( int j=1; j < colSize; j++ ){			
			TextView c = new TextView(this);
			c.setTextSize(Platform.bodySize);
			c.setTextColor(Color.WHITE);
			c.setWidth( tempColWidth);
			c.setText(header[j]);
			c.setGravity( Gravity.CENTER_HORIZONTAL|Gravity.CENTER  );
			c.setPadding( 3, 3, 3, 3);
			row.addView(c);
		}
		table.addView(row, new TableLayout.LayoutParams());//將row加到table上
	}
	
	
	public void onClick(View view) {
		Util.Log("[ActivityTemplate.onClick()] Current Activity: View ID:"+view.getId() + " MainMenuIndex:"+MainMenuIndex);
		Util.Log("[ActivityTemplate.onClick()] Current Activity:" + this.getClass().toString()  );
		this.getClass().toString();
		// When turnOnNetwork had to rebuild the connection, every view other than the two title
		// buttons gets its id overwritten with -1, so the check below returns before any menu
		// action runs.
		if( turnOnNetwork()){
			if( view.getId() != 2131099665 && view.getId() != 2131099663)
				view.setId( -1 );
		}
		// The title and paging buttons skip the menu logic; only the left and right title buttons
		// reach the subclass hook.
		if(view.getId() == 2131099665 	|| 
			view.getId() == 2131099663 	||
			view.getId() == 2131099667 	|| 
			view.getId() == 2131099666 
			){	// 標題列按鈕及上下頁按鈕
			if(view.getId() == 2131099665 || view.getId() == 2131099663)
				onTitleButtonClick( view.getId() );
		}else{
			Util.Log("[ActivityTemplate.onClick()]view.getId()%888="+view.getId() % 888 +" Platform.mainMenuTitle.length="+Platform.mainMenuTitle.length);			
			if(view.getId() == -1){
				return;
			}
			// Button ids are 88800 plus the position and 88800 is 100 times 888, so id % 888 gives
			// the position; for example, 88805 % 888 = 5.
			String title = Platform.mainMenuTitle[view.getId() % 888];
			
			String[] subMenu = null;
			// Remembers the previous menu, so that pressing the portfolio button twice in a row
			// can be detected.
			if( MainMenuIndex != 0 )
				lastMainMenIndex = MainMenuIndex;
			Util.Log("[ActivityTemplate.onClick()] Current Activity: lastMainMenIndex:"+lastMainMenIndex);
			MainMenuIndex = view.getId();
			
			Util.Log("[ActivityTemplate.onClick()] Current Activity: MainMenuIndex:"+MainMenuIndex);
			switch( view.getId() ){
				case 88800:		// 快速撥號
					
					// A missing or empty saved number shows a hint; otherwise the number is dialed
					// directly with ACTION_CALL.
					String SpeedDial = Util.getParameter( "Speed-Dial");	
	
					if(SpeedDial == null){
						Toast.makeText(this, "請至設定說明->快速撥號設定", Toast.LENGTH_SHORT).show();
					}else{
						if(SpeedDial.length()>0){
							Intent  intent= new Intent(Intent.ACTION_CALL); 
							intent.setData(Uri.parse("tel:"+SpeedDial));
							startActivity(intent);
						}else{
							Toast.makeText(this, "請至設定說明->快速撥號設定", Toast.LENGTH_SHORT).show();
						}
					}	
					break;
				case 88801:		// 自選
					// 再次點選時顯示自選Menu
					if( lastMainMenIndex == 88801 ){ 
						Util.Log("[ActivityTemplate.onClick()] 1");	
						String[] temp2 = {"自選一" ,"自選二", "自選三", "自選四", "自選五"};
						if(Platform.ServiceProvider.equals("Tcc2") || Platform.ServiceProvider.equals("everunion01") || Platform.currentAccount == null )
							temp2 = new String[]{"自選一" ,"自選二", "自選三", "自選四", "自選五" };
						else
							temp2 = new String[]{"自選一" ,"自選二", "自選三", "自選四", "自選五" , "庫存報價"};
						subMenu = temp2;
					}else{// 直接開啟目前的自選
						myPortfolioPage = new MyPortfolioPage(this,MyPortfolioPage.portfolioName);
					}
					break;
				// Opens the account query page; the trade and quote services are created inside
				// showAccountPage if they are missing.
				case 88802:
					isRun = false;
					showAccountPage(false);
					break;
				case 88806:			// 財經資訊	
					new NewsMenuPage(this);				
					break;			
				case 88810:
					new LifeMenuPage(this);		
					break;		
				case 88805:
					new CategoryMenuPage(this);		
					break;
				case 88807:
					AfterMarketView.showSubMenu(this);					
					break;
				case 88804:
					isRun = false;
					new SKCertInstallPage(  this);		
					break;
				case 88811:
					new SettingMenuPage(this);
					break;
				case 88809:
					new USStockADRPage(this);		
					break;
				case 88808:
					new  WinnerPage(this);
					break;
				case 88813:
					exitApp();
					break;
				case 88803:
					// The order page needs a certificate stored under the user's SubId; without
					// one, only a notice dialog is shown.
					String skCert = Util.getParameter(Platform.SubId);
					if(skCert !=null){
						isRun = true;
						showAccountPage(true);
					}else{
						AlertDialog.Builder msgDialog = new AlertDialog.Builder(Platform.context);
				    	msgDialog.setTitle("尚未安裝憑證");
					    msgDialog.setPositiveButton("確定", 
				    		new DialogInterface.OnClickListener()
							{
								public void onClick(	DialogInterface dialog,	int whichButton	)
								{	
									dialog.dismiss();
								}
							});
				    	msgDialog.show();
					}					
					break;
			}
			// Only the repeated portfolio press sets subMenu here; the other pages draw their own
			// screens.
			if( title!= null )
				if( subMenu != null )
					showSubMenu(title ,subMenu );
			
		}
		// Platform.lastCommand is kept in seconds, unlike lastCmdTime, which is kept in
		// milliseconds.
		Platform.lastCommand =  System.currentTimeMillis()/1000;
	}
	
	// Will be override by other activity
	public void onTitleButtonClick(int key) {
    }

	/**
	 * 直接下單 (order) and 帳務查詢: the trading pages (page/account) draw into this template through
	 * ControlPanelInterface and trade over the trade service, which signs in as the quote login did.
	 * They read the signed-in user and accounts under Profile's names, and this panel's size from ControlPanelConfig.
	 */
	public void showAccountPage(boolean order) {
		// Copies the Platform session into Profile and ControlPanelConfig before any trading page
		// is built, since those pages read only these values.
		ControlPanelConfig.CONTENT_WIDTH = Platform.w;
		ControlPanelConfig.CONTENT_HEIGHT = Platform.h;
		Profile.SERVICE_PROVIDER = Platform.ServiceProvider;
		Profile.SUB_ID = Platform.SubId;
		Profile.ACCOUNT_LIST = Platform.AccountList;
		Profile.STOCK_ORDER = "1".equals(Util.getConfig("StockOrder"));
		Profile.FUTURE_ORDER = "1".equals(Util.getConfig("FutureOrder"));
		Profile.OPTION_ORDER = "1".equals(Util.getConfig("OptionOrder"));
		// Each entry is a Vector whose first element is the account type: the first "S" entry
		// becomes the stock account and the first "F" entry the futures account. Accounts already
		// set are kept, so a later call does not switch them.
		for (Object a : Platform.AccountList) {
			if (Profile.CURRENT_ACCOUNT == null && "S".equals(((Vector) a).elementAt(0)))
				Profile.CURRENT_ACCOUNT = (Vector) a;
			if (Profile.CURRENT_FOACCOUNT == null && "F".equals(((Vector) a).elementAt(0)))
				Profile.CURRENT_FOACCOUNT = (Vector) a;
		}
		// Both services are created only once. The login id is left-justified to ten characters,
		// so "A123" is sent as "A123" followed by six spaces.
		if (QuoteService.getQuoteService() == null)
			new QuoteService(this, Platform.PriceServer);
		if (TradeService.getTradeService() == null)
			new TradeService(this, Platform.TradeServer).login(String.format("%-10s", Platform.SubId), Platform.SubPwdEn);
		if (order)
			new AccountRequestPage(this);
		else
			new AccountQueryPage(this);
	}

	// ControlPanelInterface: the column titles, the name column and the content table take the
	// trading pages' views.
	public int setTableHeader1(String[] title) {
		// Returns the column count the trading pages expect, header[0] included.
		setTableHeader(title);
		return title.length;
	}
	public void setOnHeadBtnClickListener(View.OnClickListener listener) {
		// One listener serves the left, right, up and down title buttons.
		for (int id : new int[] { 2131099663, 2131099665, 2131099666, 2131099667 })
			findViewById(id).setOnClickListener(listener);
	}
	public View getContentTitle() {
		return findViewById(2131099673);
	}
	public View getContentBodyTitle() {
		return findViewById(2131099677);
	}
	public View getContentBody() {
		return findViewById(2131099680);
	}
	public Context getContext() {
		return this;
	}
	/** 1: one view over the whole width; 0 and 2: rows beside the name column. */
	public void setContentViewType(int type) {
		((ViewGroup) getContentTitle()).removeAllViews();
		((ViewGroup) getContentBodyTitle()).removeAllViews();
		((ViewGroup) getContentBody()).removeAllViews();
		// The three content areas are emptied first so that each trading page starts blank; type 1
		// also hides the name column.
		showSecRow();
		setChannelView(type != 1);
	}
	public void setVisibility(int visibility) {
		// Shows or hides the template's root view as a whole.
		findViewById(2131099659).setVisibility(visibility);
	}
	public void closeCloudView() {
	}
	public Button getRightButtonUp() {
		return (Button) findViewById(2131099666);
	}
	public Button getRightButtonDown() {
		return (Button) findViewById(2131099667);
	}
	
	
	@Override
	public void onClick(DialogInterface dialog ,int  SubMenuIndex) {
		turnOnNetwork();
		Util.Log("[ActivityTemplate.onClick() for SubMenu] MainMenuIndex:" +MainMenuIndex+ " SubMenuIndex:"+SubMenuIndex);
		// 自選Menu 
		if( MainMenuIndex == 88801 ){
			// The current portfolio's subscription is dropped before another one is opened.
			// Positions 0 to 5 map to the six names, and any other position keeps the first
			// portfolio.
			sendCommand( MessageCommands.UNSUBSCRIBE	, "~S");
			String portfolioName="自選一";
			if( SubMenuIndex == 0 )
				portfolioName ="自選一";
			else if( SubMenuIndex == 1 )
				portfolioName ="自選二";
			else if( SubMenuIndex == 2 )
				portfolioName ="自選三";
			else if( SubMenuIndex == 3 )
				portfolioName ="自選四";	 
			else if( SubMenuIndex == 4 )
				portfolioName ="自選五";
			else if( SubMenuIndex == 5 )
				portfolioName ="庫存報價";
			new MyPortfolioPage(this,portfolioName);
		}else if(MainMenuIndex == 88806){
			// The news submenu's position indexes the parallel arrays of section titles and
			// section ids.
			new NewsListPage(this ,Platform.finSubMenu[SubMenuIndex] , Platform.finSubMenuId[ SubMenuIndex ]);
		}
		
		Platform.lastCommand =  System.currentTimeMillis()/1000;
	}
	
	
	// AlertDialog[Submenu] 顯示SubMenu
	
	public void showSubMenu(String title ,String[] subMenu ){
		Util.Log("[ActivityTemplate.showSubMenu]");
		final CharSequence[] items = subMenu;
			
			// The activity itself receives the chosen item, and MainMenuIndex routes it.
			subMenubuilder = new AlertDialog.Builder(this);
			subMenubuilder.setTitle(title);
			subMenubuilder.setItems(items, this);		
			subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					// Cancelling restores the previous menu index, so the next portfolio press is
					// compared with the page actually shown.
					MainMenuIndex = lastMainMenIndex ;
					dialog.dismiss(); 
				} 
			}); 
			
			AlertDialog alert = subMenubuilder.create();
			alert.show();
		
	}
	
	
	// 按下Touch時，同步
	public boolean onTouch(View ctrlView, MotionEvent event) {
		// Touching may reconnect a dropped session before anything else runs.
		turnOnNetwork();
		// Recorded so that the polling loop keeps this pane's partner in step after the finger
		// lifts.
		touchedView = ctrlView;
		Util.Log("[ActivityTemplate.onTouch] Action:"+event.getAction() +" touchedView="+touchedView +  " Tag="+ ctrlView.getTag() +" MyPort="+String.valueOf(ctrlView.findViewWithTag( "AddMyPortfolioPage")));

		int x = ctrlView.getScrollX() ;
		int y = ctrlView.getScrollY();

		Util.Log("[ActivityTemplate.onTouch] x="+x +	" y="+y);
		
		// A chart inside the horizontal content pane takes every event, and the event is consumed,
		// so no pane syncing happens while a chart is shown.
		if( findViewById(2131099679) != null ){
			HorizontalScrollView chlScl = (HorizontalScrollView) findViewById(2131099679);
			if(  chlScl.findViewWithTag("TechLineChartView") !=null ){
				TechLineChartView techLineView =  (TechLineChartView)chlScl.findViewWithTag("TechLineChartView");				
				techLineView.onTouch(techLineView, event);
				return true;
			}else if(  chlScl.findViewWithTag("MarsLineChartView") !=null ){
				MarsLineChartView techLineView =  (MarsLineChartView)chlScl.findViewWithTag("MarsLineChartView");				
				techLineView.onTouch(techLineView, event);
				return true;
			}else if(  chlScl.findViewWithTag("RealTimeChartView") !=null ){
				RealTimeChartView  realtimeLineView = (RealTimeChartView)chlScl.findViewWithTag("RealTimeChartView");				
				realtimeLineView.onTouch(realtimeLineView, event);
				return true;
			}
		}
		// On ACTION_DOWN the name column follows the vertical content pane. Stock and option lists
		// found under the "StockListDataView" tag are told of the touch, with the class picked by
		// name. Vertical forwarding consumes the event; horizontal forwarding does not.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {			
			Util.Log("[ActivityTemplate.onTouch] Action=ACTION_DOWN touchedView="+touchedView );
			switch(ctrlView.getId()){
				case 2131099678:	// contentVScl
					ScrollView titScl = (ScrollView) findViewById(2131099676);
					titScl.smoothScrollTo(x, y);
					ScrollView contentVScl = (ScrollView) findViewById(2131099678);
					if( contentVScl.findViewWithTag("StockListDataView") !=null && contentVScl.findViewWithTag("StockListDataView").getClass().toString().indexOf("StockListDataView2") >=0  	){
						StockListDataView2 dataView = (StockListDataView2)contentVScl.findViewWithTag("StockListDataView");
						dataView.onTouchTopBottom(dataView,event);
						return true;
					}else if( contentVScl.findViewWithTag("StockListDataView") !=null && contentVScl.findViewWithTag("StockListDataView").getClass().toString().indexOf("TTypeOptionListDataView") >=0  ){
						TTypeOptionListDataView dataView = (TTypeOptionListDataView)contentVScl.findViewWithTag("StockListDataView");
						dataView.onTouchTopBottom(dataView,event);
						return true;
					}					
					break;
				case 2131099679:	// contentHScl
					ScrollView contentVScl1 = (ScrollView) findViewById(2131099678);
					if( contentVScl1.findViewWithTag("StockListDataView") != null  && contentVScl1.findViewWithTag("StockListDataView").getClass().toString().indexOf("StockListDataView2") >=0 ){
						StockListDataView2 dataView = (StockListDataView2)contentVScl1.findViewWithTag("StockListDataView");
						dataView.onTouchLeftRight(dataView,event);
					}	
					break;
			}
			
						
		}
		// Up and cancel repeat the down handling so that the lists see the end of the gesture.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {			
			Util.Log("[ActivityTemplate.onTouch] Action=ACTION_UP||ACTION_CANCEL touchedView="+touchedView + " ctrlView.getId()=" +ctrlView.getId());
			
			switch(ctrlView.getId()){
				case 2131099678:	// contentVScl
					ScrollView titScl = (ScrollView) findViewById(2131099676);
					titScl.smoothScrollTo(x, y);
					ScrollView contentVScl = (ScrollView) findViewById(2131099678);
					if( contentVScl.findViewWithTag("StockListDataView") !=null && contentVScl.findViewWithTag("StockListDataView").getClass().toString().indexOf("StockListDataView2") >=0  	){
						StockListDataView2 dataView = (StockListDataView2)contentVScl.findViewWithTag("StockListDataView");
						dataView.onTouchTopBottom(dataView,event);
						return true;
					}else if( contentVScl.findViewWithTag("StockListDataView") !=null && contentVScl.findViewWithTag("StockListDataView").getClass().toString().indexOf("TTypeOptionListDataView") >=0  ){
						TTypeOptionListDataView dataView = (TTypeOptionListDataView)contentVScl.findViewWithTag("StockListDataView");
						dataView.onTouchTopBottom(dataView,event);
						return true;
					}					
					break;
				case 2131099679:	// contentHScl
					ScrollView contentVScl1 = (ScrollView) findViewById(2131099678);
					if( contentVScl1.findViewWithTag("StockListDataView") != null  && contentVScl1.findViewWithTag("StockListDataView").getClass().toString().indexOf("StockListDataView2") >=0 ){
						StockListDataView2 dataView = (StockListDataView2)contentVScl1.findViewWithTag("StockListDataView");
						dataView.onTouchLeftRight(dataView,event);
					}	
					break;
			}
			
		}
		// While moving, the panes are mirrored in pairs: titScl with contentHScl horizontally, and
		// chlScl with contentVScl vertically.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {			
			Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE touchedView="+touchedView + " ctrlView.getId()=" +ctrlView.getId()  );

			switch( ctrlView.getId() ){
				case 2131099671:	// titScl
					Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE Res.id.titScl");
					HorizontalScrollView contentHScl = (HorizontalScrollView) findViewById(2131099679);							
					contentHScl.smoothScrollTo(x, y);
					// A portfolio editing pane tagged "AddMyPortfolioPage" inside the header also
					// receives the move, so it scrolls along.
					if(ctrlView.findViewWithTag("AddMyPortfolioPage")!=null){
						HorizontalScrollView myPortHScl = (HorizontalScrollView)ctrlView.findViewWithTag("AddMyPortfolioPage");
						myPortHScl.onTouchEvent(event);
					}
					break;
				case 2131099676:	// chlScl
					Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE Res.id.chlScl");
					ScrollView contentVScl = (ScrollView) findViewById(2131099678);							
					contentVScl.smoothScrollTo(x, y);
					break;				
				case 2131099678:	// contentVScl
					Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE Res.id.contentVScl");
					ScrollView titScl1 = (ScrollView) findViewById(2131099676);						
					titScl1.smoothScrollTo(x, y);
					
					ScrollView contentVScl2 = (ScrollView) findViewById(2131099678);
					if( contentVScl2.findViewWithTag("StockListDataView") !=null && contentVScl2.findViewWithTag("StockListDataView").getClass().toString().indexOf("StockListDataView2") >=0  ){
						StockListDataView2 dataView = (StockListDataView2)contentVScl2.findViewWithTag("StockListDataView");
						dataView.onTouchTopBottom(dataView,event);
						return true;
					}else if( contentVScl2.findViewWithTag("StockListDataView") !=null && contentVScl2.findViewWithTag("StockListDataView").getClass().toString().indexOf("TTypeOptionListDataView") >=0 ){
						TTypeOptionListDataView dataView = (TTypeOptionListDataView)contentVScl2.findViewWithTag("StockListDataView");
						dataView.onTouchTopBottom(dataView,event);
						return true;
					}
					break;
				case 2131099679:	// contentHScl
					Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE touchedView=contentHScl");
					HorizontalScrollView chlScl1 = (HorizontalScrollView) findViewById(2131099671);
					if( chlScl1 != null ){
						Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE touchedView=contentHScl 0");
						chlScl1.smoothScrollTo(x, y);
					}					
					ScrollView contentVScl3 = (ScrollView) findViewById(2131099678);
					if( contentVScl3.findViewWithTag("StockListDataView") != null && contentVScl3.findViewWithTag("StockListDataView").getClass().toString().indexOf("StockListDataView2") >=0 ){
						Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE touchedView=contentHScl 1");
						StockListDataView2 dataView = (StockListDataView2)contentVScl3.findViewWithTag("StockListDataView");
						dataView.onTouchLeftRight(dataView,event);
						return true;
					}	
					Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE touchedView=contentHScl 2");
					break;
			}
			
		}

		// Any touch counts as user activity for Platform.lastCommand.
		Platform.lastCommand =  System.currentTimeMillis()/1000;
		
		ScrollView contentVScl3 =  (ScrollView) findViewById(2131099678);
		HorizontalScrollView contentHScl3 = (HorizontalScrollView) findViewById(2131099679);
		Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE Tail 0");
		// Whenever a list view is present in either content pane the event is consumed, so the
		// list handles scrolling. Otherwise false lets the pane scroll natively.
		if( contentVScl3.findViewWithTag("StockListDataView") !=null  		){
			Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE Tail 1");
			return true;
		}else if( contentHScl3.findViewWithTag("StockListDataView") !=null   ){
			Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE Tail 2");
			return true;
		}
		Util.Log("[ActivityTemplate.onTouch] Action=ACTION_MOVE Tail 3");
		return false;
	}
	
	
	public void removeChannelName(){		
		findViewById(2131099676).setVisibility(android.view.View.GONE);
	}
	public void removeSecRow(){
		TableRow	titleRow = (TableRow) findViewById(2131099668);
		titleRow.setVisibility(android.view.View.GONE);
	}
	public void showSecRow(){
		TableRow	titleRow = (TableRow) findViewById(2131099668);
		titleRow.setVisibility(android.view.View.VISIBLE);
	}
	
	/**
	 * The title buttons are hidden with INVISIBLE to keep the title's place, while the paging
	 * buttons use GONE.
	 */
	public void	 removeRightButton(){
		Button btu = (Button)findViewById(2131099665);
		btu.setVisibility(android.view.View.INVISIBLE);
	}
	
	
	public void removeRightButtonUp(){
		Button  btu = (Button)findViewById(2131099666);
		btu.setVisibility(android.view.View.GONE);
	}
	
	
	public void removeRightButtonDown(){
		Button  btu = (Button)findViewById(2131099667);
		btu.setVisibility(android.view.View.GONE);
	}
	

	public void removeTitleBar(){		
		TableRow	titleRow = (TableRow)findViewById(2131099661);
		titleRow.setVisibility(android.view.View.GONE);
	}
	
	
	public void showTitleBar(){		
		TableRow	titleRow = (TableRow) findViewById(2131099661);
		titleRow.setVisibility(android.view.View.VISIBLE);
	}
	
	
	public void removeLeftButton(){
		Button  btu = (Button)findViewById(2131099663);
		btu.setVisibility(android.view.View.INVISIBLE);
	}
	
	
	/**
	 * Replays the last pair recorded by sendCommand.
	 */
	public void  reSendCommand( ){
		sendCommand( cmdStr, qryStr);
	}	
	public String cmdStr = "";
	public String qryStr = "";
	public Intent mainPortfolioPage = null;
	public Intent stockMainPage = null;
	int netIdelTime = 0;
	
	
	/**
	 * The pair is stored first so that reSendCommand can repeat it. With no dispatcher,
	 * closeProgressing runs instead, and because reqDisp is null it shows the network failure
	 * dialog.
	 */
	public void  sendCommand(String cmdStr ,String qryStr ){	
		this.cmdStr = cmdStr;
		this.qryStr  = qryStr  ;
		lastCmdTime = System.currentTimeMillis() ;
		if(reqDisp!=null)
			reqDisp.sendCommand( cmdStr	,qryStr	);	
		else{
			closeProgressing();
		}
	}
	
	
	
	public void sendCommand(String type ,String cmdStr, String qryStr) {
		Util.Log("[Util.sendCommand] reqDisp="+reqDisp );
		// Only the "HTTP" type is sent; any other type, or a missing dispatcher, sends nothing.
		if(type.equals("HTTP") && reqDisp!=null)
			reqDisp.sendHTTPCommand(cmdStr	,qryStr	);	
		
	}
	
	
		
	
	/**
	 * Precondition: reqDisp is non-null.
	 */
	public void sendCommand2GW(String cmdStr, String data) {
		reqDisp.sendCommand2GW(cmdStr ,data);
    }
	
	
	/**
	 * Hooks for subclasses; the base versions ignore the data.
	 */
	public void onMessage(String result ,Vector data) {
	}
	public void onMessage(String result ,JSONObject data) {

	}
	public void onMessage(String respMsg) {		
		
		if(respMsg!=null){
			// Two literal strings mark transport failures; each offers only an exit dialog.
			if( respMsg.equals("NetworkNotAvailable!!") ){
				exitDialog(this, "無線區域網路或電信網路不存在");	
				closeProgressing();  
			}else if( respMsg.equals("Network Fail!!")){
				Util.Log("Network Fail!!");
				exitDialog(this, "網路連線發生錯誤");	
				closeProgressing();  
			}else{
				// A reply "ppCMD;qqTEXT" gives cmdKey "CMD" and msgKey "TEXT", because the first
				// two characters of each field are dropped. With fewer than two fields both stay
				// empty, the type tests below are skipped, and the reply ends in the GET_URL test
				// or in procMessage.
				String[] respArr = respMsg.split(";") ;
				String cmdKey = "";
				String msgKey = "";
				int    length = 0;
				if( respArr.length >= 2 ){
					cmdKey = respArr[0].substring( 2) ;
					msgKey = respArr[1].substring( 2) ;
					if(respArr!=null){
						length = respArr.length;
					}
				}
				
				if( cmdKey.equals( MessageCommands.LOGIN )){	
					Util.Log("[ActivityTempalte.onMessage] Platform.isLogin:" + Platform.isLogin );
					// An empty message part means login succeeded. Otherwise the exit confirmation
					// is shown with the server's text, and the method returns without any further
					// handling.
					if(	msgKey.length() == 0 ){
						Platform.isLogin  = true; 
						
					}
					else{
						try {
							exitApp(); 
							Util.showDialogMsg(this, "注意", msgKey);							
							return;
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	}
					}								
				}
				
				if( respArr!=null && respArr.length>1 && respArr[1].charAt(0) == 'I' ){	// Infomation
					// The text after the first ':' is shown with '|' turned into line breaks, and
					// its last line is opened as a URI on OK before the activity finishes. For
					// example, "I:one|two|X" shows three lines and opens X.
					msgKey = respArr[1].substring(  respArr[1].indexOf(":")+1 ).replace("|" , "\n");
					Util.Log(msgKey);
					final String[] temp = msgKey.split("\n");
					AlertDialog.Builder exitDialog;
					exitDialog = new AlertDialog.Builder(this);
				    TextView tv = new TextView(this);
				    tv.setText(msgKey);
				    exitDialog.setView(tv);
				    exitDialog.setPositiveButton("確定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							 Intent j = new Intent();
						     j.setAction("android.intent.action.VIEW");
						     j.addCategory("android.intent.category.BROWSABLE");
						     j.setData(Uri.parse(temp[temp.length-1]));
						     startActivity(j);
						     finish();
						}
					}
				    );
				    // Looper.prepare and loop give the calling thread a message queue so that the
				    // dialog can be built there; loop then keeps that thread processing messages
				    // instead of returning.
				    Looper.prepare();
				    exitDialog.show();
				    Looper.loop();  
				}else if( respArr!=null && respArr.length>1 && respArr[1].charAt(0) == 'F' ){	// Fail Message
					msgKey = respArr[1].substring(  respArr[1].indexOf(":")+1);
					
					Looper.prepare();
			    	Toast.makeText(this, msgKey,Toast.LENGTH_SHORT).show();
			    	Looper.loop();  
					
				}else if( respArr!=null && respArr.length>1 && respArr[1].charAt(0) == 'E' ){	// Error Message
					procMessage(respMsg);	
				}else if( cmdKey.equals( MessageCommands.GET_URL )){	// URL 回應
					final String msgStr = msgKey;
					new Thread()	{
						public void run()	{
							Message msg = handler.obtainMessage();
			 	            Bundle b = new Bundle();
			 	            b.putInt("ID", 0);
			 	            b.putString("MSG",msgStr);
			 	            msg.setData(b);
			 	            handler.sendMessage(msg);
						}
					}.start();
						
				}else{
					// Every other reply goes to the subclass's procMessage.
					procMessage(respMsg);
				}
			}
		}
	}	
	
	
	
	 // 當橫、直切換時
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
    	// Only logs: the layout and grid sizes computed in onCreate are kept after rotation.
    	Util.Log("[ActivityTempalte.onConfigurationChanged] getRequestedOrientation="+getRequestedOrientation() );
        super.onConfigurationChanged(newConfig);  
       
    } 
	
	public void  procMessage(String respMsg){
		Util.Log("[ActivityTemplate.procMessage]");
	}
	
	
	private void initButtonEvent(){
	    LinearLayout menuRow ;
		String mainMenuIni = Platform.mainMenuIni;
		// With MenuKey "1" no menu buttons are built, and the bottom row is shown for only one
		// provider.
		if(Platform.MenuKey.equals("1")  ){
			// 菜單,標題配置
			TableRow row = (TableRow) findViewById(2131099681);
			Util.Log("[ActivityTempalte.initButtonEvent] Platform.ServiceProvider="+Platform.ServiceProvider+" row.getVisibility()="+row.getVisibility());
			if( Platform.ServiceProvider.equals("wm") ){
					row.setVisibility(View.VISIBLE);
			}else{
					row.setVisibility(View.GONE);	
					Util.Log("[ActivityTempalte.initButtonEvent] TableRow.GONE");	
			}					
			Util.Log("[ActivityTempalte.initButtonEvent] Platform.ServiceProvider="+Platform.ServiceProvider+"--- row.getVisibility()="+row.getVisibility());	
		}else{	// 建立主選單按鈕列
			// The menu row is built from 1-pixel black separators and 60x60 buttons.
			menuRow = (LinearLayout) findViewById(2131099683);		 	
			menuRow.setBackgroundColor(Color.DKGRAY);
			
			TextView v = new TextView(this);
			v.setWidth(1);
			v.setHeight(60);
			v.setGravity(Gravity.BOTTOM);
			v.setBackgroundColor(Color.BLACK);
			menuRow.addView(v);
			String[] menuTitle = Platform.mainMenuTitle;
			// One provider gets its own label array, while onClick still takes the dialog title
			// from mainMenuTitle.
			if( Platform.ServiceProvider.equals("jihsun") ){
				menuTitle = Platform.mainMenuTitleJihSun;
			}
			for(int i = 0 ; i < menuTitle.length; i++){
				// Character i of mainMenuIni enables button i, whose id becomes 88800 + i; "0110"
				// yields buttons 88801 and 88802. mainMenuIni must be at least as long as the
				// title array, or charAt throws.
				if( mainMenuIni.charAt(i) == '1'  ){
					Button menuBtu = new Button(this);
					menuBtu.setPadding(0, 0, 0, 0);
					menuBtu.setBackgroundColor(Color.LTGRAY);
					menuBtu.setCompoundDrawablePadding(-8);
					menuBtu.setTextColor(Color.BLACK);
					menuBtu.setText(menuTitle[i]);	
					try{
						// A missing icon is logged and the button is kept without an image.
						Drawable image1 = getResources().getDrawable( Platform.mainMenuIcon[i] );
						menuBtu.setCompoundDrawablesWithIntrinsicBounds(null,image1,null,null);
					} catch(Exception e){
						Util.Log("activity="+e.toString());
						e.printStackTrace();
					}
					menuBtu.setGravity(Gravity.CENTER);
					menuBtu.setOnClickListener(this);
					menuBtu.setId(88800 + i);
					menuRow.addView(menuBtu, 60,60);
					TextView v1 = new TextView(this);
					v1.setWidth(1);
					v1.setHeight(60);
					v1.setGravity(Gravity.BOTTOM);
					v1.setBackgroundColor(Color.BLACK);
					menuRow.addView(v1);	
				}
			}
		}
		
		// Set the Button listener action
		Button menu = (Button)findViewById(2131099663);
		menu.setHeight((int)(menu.getHeight() * 0.8));
		// Both title buttons route to onClick, which passes them to onTitleButtonClick.
		menu.setOnClickListener(this);
		
		Button menu1 = (Button)findViewById(2131099665);
		menu1.setOnClickListener(this);
	}
	
	
	/**
	 * Precondition: the quote service exists; only the trade service is checked for null.
	 */
	public void  closeNetwork(){
			RequestDispatcher.quotaService.close();
			if( RequestDispatcher.tredeService != null )
				RequestDispatcher.tredeService.close();
	}
	
	public void  exitAppWOAsk( ){
		Util.Log("[ActivityTempalte.exitAppWOAsk] " );
		// Setting isExit first makes any activity created during the teardown exit in its own
		// onCreate.
		Platform.isExit = true;
		if(RequestDispatcher.quotaService != null)
			RequestDispatcher.quotaService.close();
		if( RequestDispatcher.tredeService != null )
			RequestDispatcher.tredeService.close();
		reqDisp = null;
		try {
			// Returns to MainPage with flag true, finishes, and then kills the whole process, so
			// no other activity survives.
			Intent pPage =new Intent(MainPage.mPage ,MainPage.class );
			Bundle b = new Bundle();
  			b.putBoolean("flag", true);		
  			pPage.putExtras(b);
			startActivity(pPage);
			finish();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			Util.Log("[ActivityTempalte.exitApp] onClick5:");				
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Util.Log("[ActivityTempalte.onStop] Activity:" + this);
	}
	
	public void  exitApp(){	
		
		AlertDialog.Builder exitDialog;
		exitDialog = new AlertDialog.Builder(this);
		// One provider gets the message without the app's name.
		String msg = "請確認是否離開"+getString(R.string.app_name)+" ?";
		if(Platform.ServiceProvider.equals("chb"))
			msg = "請確認是否離開 ?";
	    exitDialog.setTitle(msg);
	    exitDialog.setPositiveButton("確定", 
	    		new DialogInterface.OnClickListener()
				{
					public void onClick(	DialogInterface dialog,	int whichButton	)
					{	
						Util.Log("[ActivityTempalte.exitApp] onClick1:");
						Toast.makeText(Platform.context, "離開程式中",Toast.LENGTH_SHORT).show();		
						Util.Log("[ActivityTempalte.exitApp] onClick2:");
						// Confirming clears the connected and logged-in flags before the same
						// teardown as exitAppWOAsk, so nothing reconnects on the way out.
						Platform.isConnect = false;
						Platform.isLogin = false;
						Platform.isExit = true ;
						Platform.finflag = true;
					    Util.Log("[ActivityTempalte.exitApp] onClick3:");
					    if(RequestDispatcher.quotaService != null)
					    	RequestDispatcher.quotaService.close();
					    if( RequestDispatcher.tredeService != null )
					    	RequestDispatcher.tredeService.close();
					    reqDisp = null;	
					    Util.Log("[ActivityTempalte.exitApp] onClick4:");
					    try {
							Intent pPage = new Intent(MainPage.mPage ,MainPage.class );
							Bundle b = new Bundle();
				  			b.putBoolean("flag", true);		
				  			pPage.putExtras(b);
							startActivity(pPage);
							finish();
							int pid = android.os.Process.myPid();
							android.os.Process.killProcess(pid);
							Util.Log("[ActivityTempalte.exitApp] onClick5:");				
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	}
					}
				});
	    exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	       });
	    exitDialog.show();
	    
	}
		
	
	public void exit()	{
		Util.Log("[ActivityTemplate.exitd]");
		
		// Finishes only this activity; activities started afterwards tear down in onCreate because
		// isExit is set. If reqDisp is already null, closeProgressing also opens the failure
		// dialog.
		Platform.isExit = true ;
		closeProgressing();
		finish(); 
	}
	
	
	
	public void  showProgressing(){ 
		Util.Log("[ActivityTemplate.showProgressing] 1:" );
		// Same reconnect test as onCreate. The login call reenters this method with the session
		// rebuilt, so that call skips this branch.
		if( RequestDispatcher.quotaService == null && Platform.isLogin ){
			Platform.lastCommand =  System.currentTimeMillis()/1000;
    		Util.Log("[ActivityTemplate.onCreate] reqDisp222:"+reqDisp );
    		Platform.isConnect = true;
	    	reqDisp = new RequestDispatcher(this);	   
	    	reqDisp.setActiviry(this);
	    	login();
      		Toast.makeText(Platform.context, "恢復連線中",Toast.LENGTH_SHORT).show();	
       	}
		showProgressing("正在載入" );
	}
	

	public void showProgressing(String  msg){
		Util.Log("[ActivityTemplate.showProgressing] 2:");
		Bundle b = new Bundle();
		b.putString("msgStr", msg);		
		// Posting to showProgressHandler builds the dialog on the activity's thread, even when the
		// caller is a worker thread.
		Message m = showProgressHandler.obtainMessage();
		m.setData(b);
		Util.Log("[ActivityTemplate.showProgressing] 2-0:");
		showProgressHandler.sendMessage(m);
		Util.Log("[ActivityTemplate.showProgressing] 2-1:");
	}
	final   Handler showProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
    
        	Util.Log("[ActivityTemplate.showProgressing] 3:" + dialog );
        	// An open dialog is closed first, so at most one is showing.
        	closeProgressing();
        	
            String  msgStr = msg.getData().getString("msgStr");
            Util.Log("[ActivityTemplate.showProgressing] 3-1:" + dialog );
            if(  dialog == null ){
                dialog = ProgressDialog.show(Platform.context, 
	                    		"" , msgStr, true);	
                msgOpenStamp = System.currentTimeMillis();
            }
            
         // 避免有關不掉的情況.....15秒後關閉
           	Message m1 = showProgressHandler.obtainMessage();
    		// Each show schedules a close 15000 ms later on closeProgressHandler. The delayed
    		// close is not tied to this dialog, so it closes whichever dialog is showing at that
    		// time.
    		closeProgressHandler.sendMessageDelayed(m1, 15000);   
        }
    };
	/**
	 * Shows msg and closes it after about sec seconds, running both steps on a Looper prepared on
	 * the calling thread.
	 */
	public void  showProgressing(final String  msg , final  int sec ){
		closeProgressing();
		Runnable r = new Runnable() {
	         public void run() {
	        	 try{
	        		 Util.Log("[MsgDialog.showProgressing] "+msg );
	         		if( dialog == null){
	                    dialog = ProgressDialog.show(Platform.context, 
	 	                       		"" , msg, true);	
	                    msgOpenStamp = System.currentTimeMillis();
	                }
	        	 }catch(Exception e){
	        		 e.printStackTrace();
	        		 try {
		        		 Looper.prepare(); 
		        		 dialog =  ProgressDialog.show(Platform.context, 
		                    		"" , msg, true);
		        		 msgOpenStamp = System.currentTimeMillis();
	        		 }
			         catch (Exception ex) {					        	 	        	 		         				
			         }
	        	 }		
	         }
		};
		Runnable r1 = new Runnable() {
	         public void run() {
	        	 
	        	 Util.Log("[ActivityTempalte.showProgressng] "+ System.currentTimeMillis() +"-"+msgOpenStamp+"="+(System.currentTimeMillis()-msgOpenStamp));
	        	 // Closes only if no newer dialog opened within the last sec - 2 seconds. With sec
	        	 // = 10 the check runs at 10000 ms against a limit of 8000; if a new dialog opened
	        	 // 5 s earlier, 5000 < 8000 and it stays.
	        	 if( System.currentTimeMillis() - msgOpenStamp >= (sec - 2) * 1000 )
	        		 closeProgressing(); 
	         }
		};
               
        Util.Log("[ActivityTempalte.showProgressng] "+ System.currentTimeMillis() );
        
        try {						
			Looper.prepare(); 									
			Handler h = new Handler();
			h.post(r);				
			Handler h1 = new Handler();				
			h1.postDelayed(r1, (long)(sec*1000) );									
			Looper.loop(); 
		}
		catch (Exception e) {	
			e.printStackTrace();
			try{
				Handler h = new Handler();				
				h.post(r);
				Handler h1 = new Handler();				
				h1.postDelayed(r1, (long)(sec*1000) );	
			}catch(Exception ex){
				ex.printStackTrace();
			} 
		}
	}


	/**
	 * Receives the delayed 15-second close scheduled by showProgressHandler.
	 */
	final Handler closeProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
        	closeProgressing();    
        }
    };
    
    public void  closeProgressing(){		
		Util.Log("[MsgDialog.closeProgressing]");	
		try{
			// cancel runs only when the dialog is showing, and only then is the field set to null.
			if( dialog !=null && dialog.isShowing())	{
				Util.Log("[MsgDialog.closeProgressing]1");
				dialog.cancel();    
				dialog = null;
				Util.Log("[MsgDialog.closeProgressing]2");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Every close also checks the connection: with no dispatcher or no quote service it opens
		// the failure dialog, so calling this before connecting or after exit shows that dialog. A
		// closed socket is only logged.
		if(reqDisp==null ){
			 Util.Log("[ActivityTempalte.closeProgressing] check network 1");
			 networkError();
		}else{
			Util.Log("[ActivityTempalte.closeProgressing] check network 2");
			if(RequestDispatcher.quotaService==null ){
				 Util.Log("[ActivityTempalte.closeProgressing] check network 3");
				 networkError();
			}else if(RequestDispatcher.quotaService!=null) {
				 Util.Log("[ActivityTempalte.closeProgressing] check network 4");
				if(SocketTask.client!=null) {
					 if( SocketTask.client.isClosed()){
							 Util.Log("[ActivityTempalte.closeProgressing] check network 5");
					 }
				}			
			}
		}
		
	} 
    
    
    public void  networkError(){
    	Util.Log("[networkError]0 "+dialog);
    	// The progress dialog is removed so that the failure dialog is not hidden behind it.
    	if( dialog !=null && dialog.isShowing()){
    		Util.Log("[networkError]1");
    		dialog.cancel();  
    		dialog = null;
    		Util.Log("[networkError]2");
		}
    	logoutDialog = new AlertDialog.Builder(this);
	    TextView tv = new TextView(this);
	    logoutDialog.setTitle("網路連線失敗,請重新開啟"+getString(R.string.app_name)+"!!!");
	    Util.Log("[MsgDialog.exitDialog]  4");
	    // The only button leaves the app without asking.
	    logoutDialog.setPositiveButton("離開", 
	    		new DialogInterface.OnClickListener()
				{
					public void onClick(	DialogInterface dialog,	int whichButton	)
					{
						dialog.cancel();
						exitAppWOAsk();
					}
				});
	    if( dialog !=null && dialog.isShowing()){
    		Util.Log("[networkError]1");
    		dialog.cancel();  
    		dialog = null;
    		Util.Log("[networkError]2");
		}
	    logoutDialog.show();
    }
    
    
    public void exitDialog(ActivityTemplate act ,String  errMsg ){		
    	Util.Log("[MsgDialog.exitDialog]");
    	Util.Log("[MsgDialog.exitDialog]  5");
    	// If closing the progress dialog throws, it is retried on a Looper prepared on the calling
    	// thread.
    	try{
			closeProgressing();
			Util.Log("[MsgDialog.exitDialog]  7");
    	}catch(Exception e){
    		Util.Log("Exception :"+e );
    		try {
    			Looper.prepare(); 
    			closeProgressing();
    			Looper.loop();  
    		} catch (Exception ex) {					        	 	        	 		         				
    		}
    	}
		
		logoutDialog = new AlertDialog.Builder(act);
		Util.Log("[MsgDialog.exitDialog]  1");
	    TextView tv = new TextView(act);
	    Util.Log("[MsgDialog.exitDialog]  2");
	    Util.Log("[MsgDialog.exitDialog]  3");
	    logoutDialog.setTitle(errMsg);
	    Util.Log("[MsgDialog.exitDialog]  4");
	    logoutDialog.setPositiveButton("離開", 
	    		new DialogInterface.OnClickListener()
				{
					public void onClick(	DialogInterface dialog,	int whichButton	)
					{
						dialog.cancel();
						// Leaving tears down through the activity passed in, not necessarily this
						// one.
						act.exitAppWOAsk();
					}
				});
	    // Showing the dialog gets the same Looper retry when it fails.
	    try{
	    	logoutDialog.show();
    	}catch(Exception e){
			Util.Log("Exception :"+e );
			try {
				Looper.prepare(); 
				logoutDialog.show();
				Looper.loop();  
			} catch (Exception ex) {					        	 	        	 		         				
			}
		}
	    Util.Log("[MsgDialog.exitDialog]  6");
	}
    
    
    public void chkNetwork(){
    	Util.Log("[ActivityTemplate.chkNetwork] reqDisp:"+reqDisp );
    	// The progress dialog is closed right after login is sent; the login reply arrives later
    	// through onMessage.
    	showProgressing("網路連線測試中...");
    	reqDisp = new RequestDispatcher(this);	
    	Util.Log("[ActivityTemplate.chkNetwork] reqDisp:"+reqDisp );
    	login();
    	closeProgressing();
    }

  
    
    
    public void showMsgDialog(String  msg){
    	AlertDialog.Builder about = new AlertDialog.Builder(this );
		about.setNegativeButton("關閉", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
    
		
		LinearLayout ll = new LinearLayout(this);
		TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setText(msg);
		tv.setBackgroundColor(Color.WHITE);
		// getTextSize returns pixels while setTextSize(float) takes scaled points, so on screens
		// with a density above 1 the text grows by more than 6 pixels.
		tv.setTextSize(tv.getTextSize() + 6);
		ll.addView(tv);
		ScrollView sView = new ScrollView(this);
		sView.addView(ll);
		about.setView(sView);
		about.show();
    }
    
    
    /**
     * Returns true only when it rebuilt the connection; onClick uses that result to drop the press
     * that caused it.
     */
    public boolean turnOnNetwork(){
    	boolean status = false;
    	if(reqDisp!= null  && RequestDispatcher.quotaService == null &&  Platform.isLogin ){
    		status = true;
			Platform.isConnect = true;
			reqDisp = new RequestDispatcher(this);	
			login();
		
			Toast.makeText(Platform.context, "恢復連線中", Toast.LENGTH_SHORT).show();	
			reqDisp.setActiviry(this);
    	}
    		
    	return status;	     	    	    
    }


	public void closePadDialog() {
		
		// Pad mode only, and padContentDialog must exist.
		if(Platform.SupportPad.equals("1")){			
			padContentDialog.dismiss();
		}
	}
	
	public TableLayout  getNewContentTable(){
		Util.Log("[ActivityTemplate.getNewContentTable] Thread.currentThread="+Thread.currentThread().getClass());
		TableLayout newsTable ;
		// In phone mode the name column and content tables are both emptied, and the content fades
		// in over 500 ms.
		if( Platform.SupportPad.equals("0")){
			TableLayout nameTable = (TableLayout) findViewById(2131099677);
			nameTable.removeAllViews();
			newsTable = (TableLayout) findViewById(2131099680);
			newsTable.removeAllViews();
			
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);  
			anim.setDuration(500);// 设置动画显示时间 
			newsTable.startAnimation(anim);
			Util.Log("[ActivityTemplate.getNewContentTable] Phone X:"+newsTable.getScrollX()+" Y:"+newsTable.getScrollY());
		}else{
			// In pad mode the pad content table is emptied and the dialog shown again, sized (w +
			// 120) by (2h - 50) at x = -w and y = 200; for example, 800x600 gives 920x1150 at x =
			// -800.
			newsTable = (TableLayout) mainPadView.findViewById(2131099680);
			newsTable.removeAllViews();
			padContentDialog.cancel();
			padContentDialog.show();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.width = Platform.w + 120 ;
			lp.height = Platform.h * 2 -50 ;
			lp.x = 0-Platform.w;
			lp.y = 200;
			padContentDialog.getWindow().setAttributes(lp);
		}
		Util.Log("[ActivityTemplate.getNewContentTable] newsTable="+newsTable);
		return newsTable;
	}	

	public TableLayout  getPadMenuTable(){
		Util.Log("[ActivityTemplate.getPadMenuTable]");
		TableLayout newsTable ;
		// In phone mode the content table is reused and cleared. In pad mode the menu dialog, 400
		// pixels wide at x = w, is shown and the content dialog hidden.
		if( Platform.SupportPad.equals("0")){
			newsTable = getNewContentTable();			
		}else{
			newsTable = (TableLayout) menuPadView.findViewWithTag("MenuPadView");
			newsTable.removeAllViews();
			padMenuDialog.cancel();
			padContentDialog.cancel();
			padMenuDialog.show();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.width = 400 ;	// set this dialog at right side
			lp.height = Platform.h * 2 -50 ;
			lp.x = Platform.w;
			lp.y = 80;
			padMenuDialog.getWindow().setAttributes(lp);
		}
		return newsTable;
	}

	public TableLayout getNewSecTitleTable(){
		// The second header row is hidden before the name column is emptied and faded in over 500
		// ms.
		removeSecRow();
		TableLayout nameTable = (TableLayout) findViewById(2131099677);		
		nameTable.removeAllViews();
		
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);  
		anim.setDuration(500);// 设置动画显示时间 
		nameTable.startAnimation(anim);
		return nameTable;
	}
	public void setScrollView(boolean enable){
		if(enable){
			isSyncScreen = true;
			// Enabling starts a new polling loop; disabling stops loops at their next tick.
			startSyncScroll();
		}else{
			isSyncScreen = false;
		}
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent e) {
		 // Every trackball event is consumed, so none reaches a view.
		 return true;
	}	
	 
	public void syncScreen( View ctrlView ){
		int x = ctrlView.getScrollX() ;
		int y = ctrlView.getScrollY() ;
		// Acts only when the offset moved since the last call. The pairs match the move handling
		// in onTouch; for example, contentVScl at y = 240 scrolls chlScl to the same (x, 240).
		if( lastX != x || lastY != y  ){
			switch(ctrlView.getId()){
				case 2131099671:	// titScl
					HorizontalScrollView contentHScl = (HorizontalScrollView) findViewById(2131099679);							
					if( contentHScl != null )contentHScl.smoothScrollTo(x, y);
					break;
				case 2131099676:	// chlScl
					ScrollView contentVScl = (ScrollView) findViewById(2131099678);
					if( contentVScl != null )contentVScl.smoothScrollTo(x, y);
					break;				
				case 2131099678:	// contentVScl
					ScrollView titScl = (ScrollView) findViewById(2131099676);	
					if( titScl != null )titScl.smoothScrollTo(x, y);
					break;
				case 2131099679:	// contentHScl
					HorizontalScrollView chlScl = (HorizontalScrollView) findViewById(2131099671);
					if( chlScl != null )chlScl.smoothScrollTo(x, y);
					break;
			}
			lastX	=	x ;
			lastY	=	y ;		
		}
		
	}
	
	public void createdPortfolioView(){
		
		Util.Log("[ActivityTemplate.createdPortfolioView]");
		// Inflates the main layout again and reapplies the tag ids, since every lookup depends on
		// them.
		setContentView(R.layout.main);
		setTaggedIds(getWindow().getDecorView());
	}
	
	public void startSyncScroll(){
		// Bound to the calling thread's Looper; the task reposts itself every 1 ms until
		// isSyncScreen is false or isExit is set.
		final Handler h = new Handler();				
		Runnable  r1 = new Runnable() {
			public void run() {				
				// touchedView is static, so the loop mirrors whichever pane was touched last in
				// any instance.
				if( touchedView != null )
					syncScreen( touchedView );	
				if(  isSyncScreen && !Platform.isExit )
					h.postDelayed(this, 1);	
			}
		};				
		h.post(r1);		
	}
	
	
	public void initConfig(){	
	
		
		// Values are read from the app's configuration through Util.getConfig.
		Platform.ServiceProvider  =	Util.getConfig( "ServiceProvider" ) ;
		Platform.Service	 =	Util.getConfig( "Service"  ) ;
		Platform.PriceServer	=		Util.getConfig( "PriceServer"  ) ;
		Platform.Device =	Util.getConfig( "Device"  ) ;
		Platform.Version	=	Util.getConfig( "Version"  ) ;
		Platform.TradeServer	=	Util.getConfig( "TradeServer" ) ;	
		Platform.MenuKey	=	Util.getConfig( "MenuKey" ) ;	
		Platform.SupportPad  = 	Util.getConfig( "SupportPad" )   ;
		// 如果不是Honeycomb...重新設定為NO
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			Platform.SupportPad = "0" ;
		
		
		// Per provider, mainMenuIni enables main-menu buttons by position as initButtonEvent reads
		// it, settingMenuIni does the same for the setting menu, and LoginCfg selects the login
		// style. An unmatched provider keeps whatever values were set before.
		if(Platform.ServiceProvider.equals("wm")){  	
		 
			Platform.mainMenuIni = 			"11000111111111" ;
			Platform.settingMenuIni = 		"10001111" ;
			Platform.LoginCfg = "Phone";
		
		}else if(Platform.ServiceProvider.equals("concord")){
		
		 	Platform.mainMenuIni = 			"011101111111101" ;
			Platform.settingMenuIni = 		"01001111" ;
			Platform.LoginCfg = "Dialog";
		
		}else if(Platform.ServiceProvider.equals("everunion01")){ 
			  
			Platform.mainMenuIni = 			"01000111111101" ;
			Platform.settingMenuIni = 		"01001111" ;
			Platform.LoginCfg = "Phone";
		
		}else if(Platform.ServiceProvider.equals("everunion02")){  
			 
		 
			Platform.mainMenuIni = 			"01000111111101" ;
			Platform.settingMenuIni = 		"01001111" ;
			Platform.LoginCfg = "Phone";
		
		}else if(Platform.ServiceProvider.equals("jihsun")){
	
			Platform.mainMenuIni = 			"01110111111101" ;
			Platform.settingMenuIni = 		"01111111" ;
			Platform.LoginCfg = "Dialog";
		
		}else if(Platform.ServiceProvider.equals("skis")){
			Platform.mainMenuIni = 			"01111111111101" ;
			Platform.settingMenuIni = 		"01001111" ;
			Platform.LoginCfg = "Dialog";
			// In pad mode this provider uses a different menu mask.
			if(Platform.SupportPad.equals("1"))
				Platform.mainMenuIni = 			"00111011111101" ;
	
		}else if(Platform.ServiceProvider.equals("masterlink")){
			Platform.mainMenuIni = 			"01110111111101" ;
			Platform.settingMenuIni = 		"01001111" ;
			Platform.LoginCfg = "Dialog";
			
		}else if(Platform.ServiceProvider.equals("tcc2")){ 
			
			Platform.mainMenuIni = 			"11000111111101" ;
			Platform.settingMenuIni = 		"10001111" ;
			Platform.LoginCfg = "Tcc";
		}else if(Platform.ServiceProvider.equals("tcsc")){ 
			
			Platform.mainMenuIni = 			"01110111111101" ;
			Platform.settingMenuIni = 		"01001111" ;
			Platform.LoginCfg = "Dialog"; 
		}else if(Platform.ServiceProvider.equals("wls") ){ 
			
			Platform.mainMenuIni = 			"01110111111101" ;
			Platform.settingMenuIni = 		"01001111" ;
			Platform.LoginCfg = "Dialog"; 
		}else if(Platform.ServiceProvider.equals("tsc")){ 
			
			Platform.mainMenuIni = 			"01110111111101" ;
			Platform.settingMenuIni = 		"01001111" ;			 
			Platform.LoginCfg = "Dialog"; 
		}else if(Platform.ServiceProvider.equals("chb") ){  
			Platform.mainMenuIni = 			"01000000110101" ;
			Platform.settingMenuIni = 		"01001111" ;
			Platform.LoginCfg = "Tcc"; 
			// This provider also sets Platform.forBank.
			Platform.forBank = true;
		}
	}
	
	
	@Override
	public  View findViewById(int id){	
	    // Every lookup in this class goes through here, so in pad mode the ids are resolved inside
	    // mainPadView only and never in the activity's own window.
	    if(Platform.SupportPad.equals("1"))
	    	return mainPadView.findViewById(id) ;
	    else
	    	return super.findViewById(id);
	}
}
