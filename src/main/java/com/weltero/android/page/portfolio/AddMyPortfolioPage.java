/*
 * Builds a screen for adding instruments to the portfolio named by MyPortfolioPage.portfolioName,
 * either by typing a symbol or by browsing categories. Requests go out through
 * actTemp.sendCommand, and replies arrive in onMessage, which splits out the command and payload
 * and posts them to handler. The handler then draws the category list, the instrument list, an
 * option maturity dialog or a lookup result. Tapping a category stores its id in tag, and choosing
 * an option series stores its id in OPT, so a later step can build the follow-up request. Each
 * path that picks an instrument ends in onAddBtuClick, which sends REGISTER_SUBSCRIPTION after
 * confirmation.
 */
package com.weltero.android.page.portfolio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.page.account.AccountHistoryPage;
import com.weltero.util.Util;

public class AddMyPortfolioPage extends TemplatePage{

	private EditText input;
	
	/**
	 * Id of the last category button tapped; it stays null for the initial TSE load, so rows
	 * picked from that list request instruments rather than option maturity dates.
	 */
	private String tag = null;
	/**
	 * Series id of the last row picked while tag is TAIOPT; the maturity-date dialog reads it to
	 * build the GET_OPTIONS request.
	 */
	private String OPT = null;
	
	public AddMyPortfolioPage(ActivityTemplate actTemp) {
		super(actTemp);
		actTemp.setMenuTitle("新增 ["+MyPortfolioPage.portfolioName+"]");
		actTemp.setLeftButton("返回");
		actTemp.removeRightButton();
		
		actTemp.removeChannelName();
		actTemp.showSecRow();

		setOnHeadBtnClickListener(this);
		
		showDefaultView();
	}
	
	/**
	 * Clears the table and rebuilds two rows: a symbol input with an add button, then one button
	 * per entry of Platform.cateSubMenuStr, each tagged with the matching Platform.cateSubMenuId.
	 * It ends by requesting the TSE category list so the page opens with content.
	 */
	private void showDefaultView() {
		TableLayout tl = (TableLayout)actTemp.findViewById(2131099673);
		tl.removeAllViews();
		
		LinearLayout view = new LinearLayout(actTemp);
		TableRow row = new TableRow(actTemp);
		view.setBackgroundColor(Color.BLACK);
		
		input = new EditText(actTemp);
		input.setSingleLine();
		// Integer division: with Platform.w = 480 the field gets 480 / 5 * 4 = 384 pixels and the
		// button 96, which together fill the width.
		input.setWidth( com.weltero.android.Platform.w / 5 *4 );
		input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		
		Button inBut = new Button(actTemp);
		inBut.setText("增加");
		inBut.setWidth( com.weltero.android.Platform.w / 5 );
 		inBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.Log("[AddPortfolioPage.onClick] view id:"+v.getTag());
						
				String symble = input.getText().toString(); 
				
				if( symble.equals("!@#00000000") ) {
					// hidden shortcut to the account history page
					new AccountHistoryPage(actTemp);
					return;
				}
				
				// Blank or whitespace-only input shows a toast and sends nothing.
				if( symble.trim().length() == 0 ) {
					Toast.makeText( com.weltero.android.Platform.context , "請輸入股票代號", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Sends the typed text as "symbol|0|1"; the QUERY_FINANCIAL_INSTRUMENTS reply is
				// handled in the last string branch of handler, which opens the confirm dialog.
				actTemp.showProgressing();
				// query
				actTemp.sendCommand( 
								com.weltero.android.net.MessageCommands.QUERY_FINANCIAL_INSTRUMENTS, 
								symble+"|0|1");
			}
		});
				
		view.addView(input);
		view.addView(inBut);
		
		row = new TableRow(actTemp);
		row.addView(view);
		tl.addView( row );
		
		HorizontalScrollView hlv = new HorizontalScrollView(actTemp);
		hlv.setTag("AddMyPortfolioPage");
	
		LinearLayout view0 = new LinearLayout(actTemp);
		TableRow row0 = new TableRow(actTemp);
		int w = Platform.w / Platform.cateSubMenuStr.length;
		int h = actTemp.findViewById(2131099661).getHeight();
		for(int i=0;i<Platform.cateSubMenuStr.length;i++) {
			Button but = new Button(actTemp);
			but.setPadding(0, 0, 0, 0);
			but.setText(Platform.cateSubMenuStr[i]);
			but.setHeight(actTemp.rowHeight);
			but.setWidth(actTemp.colWidth);
			but.setTag(Platform.cateSubMenuId[i]);
			but.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					actTemp.showProgressing();		
					// Remembered so that showList can tell whether the next picked row is an
					// option series.
					tag = (String)v.getTag();
					actTemp.sendCommand(
								MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES, (String)v.getTag());
				}
			});
			but.setGravity(Gravity.CENTER);
			view0.addView(but);
    	}
		
		row0.addView(view0);
		tl.addView(row0);
				
		// The progress indicator is shown after the request is sent; handler closes it whenever it
		// processes a message.
		actTemp.sendCommand(MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES, "TSE");	
		actTemp.showProgressing();
	}
	
	/**
	 * Runs for each server reply. The reply is split at ';', and the first two characters of the
	 * first two fields are dropped to give the command key and the payload, so a reply needs at
	 * least two fields. Replies starting with '!' are dispatched by command, and any other reply
	 * triggers an UNSUBSCRIBE "~S" request. Drawing is not done here but posted to handler.
	 */
	@Override
	public void onMessage(String respMsg){
		Util.Log("[AddMyPortfolioPage.onMessage] respMsg="+respMsg);

		if(respMsg != null){
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);

		if(respMsg.charAt(0) == '!') {	
			if( cmdKey.equals( MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES )) {
				// An empty payload yields an empty array instead of one empty string, so showList
				// draws no rows.
				String[] dataArr = msgKey.length()>0?msgKey.split("_"):new String[0];

				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("CMD", MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES);
				data.putStringArray("cateList", dataArr);
				msg.setData(data);
				handler.sendMessage(msg);
		
			} else if( cmdKey.equals( MessageCommands.GET_FINANCIAL_INSTRUMENTS )) {
				String[] dataArr = msgKey.split("_");

				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("CMD", MessageCommands.GET_FINANCIAL_INSTRUMENTS);
				data.putStringArray("stockList", dataArr);
				msg.setData(data);
				handler.sendMessage(msg);
			
			} else if( cmdKey.equals( MessageCommands.GET_OPTIONS )) {
				String[] dataArr = msgKey.split("_");

				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("CMD", MessageCommands.GET_OPTIONS);
				data.putStringArray("stockList", dataArr);
				msg.setData(data);
				handler.sendMessage(msg);
			
			} else if( cmdKey.equals( MessageCommands.REGISTER_SUBSCRIPTION )) {
				// An empty payload means success; otherwise the payload text itself is shown as
				// the status.
				if( msgKey.length() == 0 )
					actTemp.showProgressing("增加成功", 2);
				else
					actTemp.showProgressing(msgKey, 2);
			
			} else if( cmdKey.equals( MessageCommands.QUERY_FINANCIAL_INSTRUMENTS )) {
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("CMD", MessageCommands.QUERY_FINANCIAL_INSTRUMENTS);
				data.putString("MSG", msgKey);
				msg.setData(data);
				handler.sendMessage(msg);
			
			} else if( cmdKey.equals( MessageCommands.GET_OPTIONS_MATURITY_DATES_COMMAND )) {
				Util.Log("[AddPortfolioPage.procMessage] GET_OPTIONS_MATURITY_DATES_COMMAND 0");
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("CMD", MessageCommands.GET_OPTIONS_MATURITY_DATES_COMMAND);
				data.putString("MSG", msgKey);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
		else
				actTemp.sendCommand(MessageCommands.UNSUBSCRIBE,"~S");
		}
	}
	
	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the page, and onMessage posts here for all view changes. Each message carries the command
	 * under "CMD" and either a string under "MSG" or an array.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
    		super.handleMessage(msg);

    		Bundle data	= msg.getData();

    		Util.Log("[AddPortfolioPage.handleMessage]");
    		
    		if(data.getString("CMD")!=null){                   
    			actTemp.closeProgressing();
		
    			if( data.getString("CMD").equals(MessageCommands.GET_OPTIONS_MATURITY_DATES_COMMAND) ) {
    				// The payload is a '|'-separated list of maturity choices; picking one sends
    				// GET_OPTIONS as OPT, the choice and "0|100", for example "X|Y|0|100".
    				String[] dataArr = data.getString("MSG").split("\\|");
   					
    				final CharSequence[] items = dataArr;
 
    				AlertDialog.Builder subMenubuilder1 = new AlertDialog.Builder(com.weltero.android.Platform.context);
    				subMenubuilder1.setTitle("請選擇履約年月");
    				subMenubuilder1.setItems(items, 
    					new DialogInterface.OnClickListener() {
					    	public void onClick(DialogInterface dialog, int which) {
					    		Util.Log("[AddPortfolioPage.procMessage] GET_OPTIONS_MATURITY_DATES_COMMAND 2");
					    	
					    		actTemp.sendCommand(MessageCommands.GET_OPTIONS, 
					    									OPT+"|"+items[which]+"|0|100");
    							           	
					       	}
						 });
	
    				AlertDialog alert = subMenubuilder1.create();
    				alert.show();
    			
    			} else if( data.getString("CMD").equals(MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES) ) {
					if( data.getStringArray("cateList") != null )
						showList(data.getStringArray("cateList"));
				
				} else if( !data.getString("CMD").equals(MessageCommands.GET_FINANCIAL_INSTRUMENTS) && 
							!data.getString("CMD").equals(MessageCommands.GET_OPTIONS) ) {
    				
    				// Reached only for QUERY_FINANCIAL_INSTRUMENTS. The payload is "symbol|name",
    				// so "A|B" opens the confirm dialog for name B and symbol A; a payload without
    				// '|' gives one field and the not-found toast.
    				final String[] temp = data.getString("MSG").split("\\|");
    				
    				Util.Log("[AddPortfolioPage.handleMessage] MSG:"+data.getString("MSG"));
    				
    				if( temp.length > 1 )
    					onAddBtuClick(temp[1], temp[0]);
    				else {
    					Toast.makeText( com.weltero.android.Platform.context , "查無此檔資訊", Toast.LENGTH_SHORT).show();
    				}
    							
				} else { 
					// Instrument replies and option replies are both drawn by showStock.
					if( data.getStringArray("stockList") != null )
						showStock(data.getStringArray("stockList"));
				}
			}
	
			// Runs even for messages without CMD, so the indicator is closed once any message is
			// handled.
			actTemp.closeProgressing();
		}
     };
	
	/**
	 * Replaces the rows of the info table with one tappable row per entry, each entry being
	 * "symbol|name" split at '|'. The label drops everything from the first '.' in the symbol, so
	 * "A.B|N" shows "N (A)", while the row tag and the add request keep the full "A.B". Null
	 * entries are skipped, and each row is followed by a gray divider row with minimum height 1.
	 */
	public void showStock(String[] cateList) {	
		Util.Log("[AddPortfolioPage.showStock]");		
		
    	TableLayout infoTable = (TableLayout)actTemp.findViewById(2131099680);
    	infoTable.setBackgroundColor(Color.WHITE);
    	infoTable.removeAllViews();
    	
    	infoTable.setStretchAllColumns(true);
   
		for (int i=0;cateList!=null && i<cateList.length ; i++)
			if( cateList[i] != null) {
				
				final String[] temp = cateList[i].split("\\|");

				Util.Log("[AddPortfolioPage.showStock] "+cateList[i]);
				
				LinearLayout infoRow = new LinearLayout(actTemp);	
				infoRow.setBackgroundColor(Color.WHITE);
				
   				TextView info = new TextView(actTemp);
   				info.setBackgroundColor(Color.WHITE);
   				info.setTextColor(Color.BLACK);
				
				info.setWidth(com.weltero.android.Platform.w);
				info.setHeight(actTemp.rowHeight);
				// Makes the text 4 pixels larger than its default size.
				info.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getTextSize()+4);
				info.setPadding(3, 3, 3, 3);
				info.setGravity(Gravity.CENTER);
				
				
				String _temp = temp[0];
				
				int ii = _temp.indexOf(".");
				if( ii>=0 )
					_temp = _temp.substring(0, _temp.indexOf("."));
								
				info.setText(""+temp[1]+" ("+_temp+")");
				infoRow.addView(info);
				
				TableRow tr = new TableRow(actTemp);
				tr.setTag(temp[0]);
				tr.addView(infoRow);

				tr.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Util.Log("[AddPortfolioPage.onClick] view id:"+v.getTag());
						onAddBtuClick(temp[1], temp[0]);
					}
				});
				infoTable.addView(tr, new TableLayout.LayoutParams());
				
				TableRow trGap = new TableRow(actTemp);
				trGap.setBackgroundColor(Color.GRAY);
				trGap.setMinimumHeight(1);
				infoTable.addView(trGap, new TableLayout.LayoutParams());
			}				
	}	
	
	/**
	 * Draws category entries like showStock, but each entry is "id|label|extra" and shows "label
	 * (extra)". When tag is TAIOPT, tapping a row asks for the maturity dates of that id and
	 * stores the id in OPT; otherwise it asks for instruments with "id|0|extra".
	 */
	public void showList(String[] cateList) {	
		Util.Log("[AddPortfolioPage.showList]");		
		
    	TableLayout infoTable = (TableLayout)actTemp.findViewById(2131099680);
    	infoTable.setBackgroundColor(Color.WHITE);
    	infoTable.removeAllViews();
    	
    	infoTable.setStretchAllColumns(true);
   
		for (int i=0;cateList!=null && i<cateList.length ; i++)
			if( cateList[i] != null) {
				
				final String[] temp = cateList[i].split("\\|");
				LinearLayout infoRow = new LinearLayout(actTemp);	
				infoRow.setBackgroundColor(Color.WHITE);
				
   				TextView info = new TextView(actTemp);
   				info.setBackgroundColor(Color.WHITE);
   				info.setTextColor(Color.BLACK);
				
				info.setWidth(com.weltero.android.Platform.w);
				info.setHeight(actTemp.rowHeight);
				info.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getTextSize()+4);
				info.setPadding(3, 3, 3, 3);
				info.setGravity(Gravity.CENTER);
				
				info.setText(""+temp[1]+" ("+temp[2]+")");
				infoRow.addView(info);
				
				TableRow tr = new TableRow(actTemp);
				tr.setTag(temp[0]);
				tr.addView(infoRow);

				tr.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						actTemp.showProgressing();

						Util.Log("[AddPortfolioPage.onClick] view id:"+v.getTag());
						
						if( tag != null && tag.equals("TAIOPT") ) {
							actTemp.sendCommand(
									MessageCommands.GET_OPTIONS_MATURITY_DATES_COMMAND, 
									v.getTag()+"");
							
							// OPT is read only when a maturity date is picked from the dialog,
							// which happens after this assignment.
							OPT = v.getTag()+"";
						
						} else
							actTemp.sendCommand(
										MessageCommands.GET_FINANCIAL_INSTRUMENTS, 
										v.getTag()+"|0"+"|"+temp[2]);
					}
				});
				infoTable.addView(tr, new TableLayout.LayoutParams());
				
				TableRow trGap = new TableRow(actTemp);
				trGap.setBackgroundColor(Color.GRAY);
				trGap.setMinimumHeight(1);
				infoTable.addView(trGap, new TableLayout.LayoutParams());
			}				
	}

	/**
	 * Only this one header id is handled; it reopens MyPortfolioPage for the current portfolio
	 * name, and other ids are ignored.
	 */
	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("[MyPortfolioPage.OnHeadBtnClick]");
		switch (btn.getId()) {
		case 2131099663:
			new MyPortfolioPage(actTemp, MyPortfolioPage.portfolioName);
			break;
		}
	}
	
	/**
	 * Asks for confirmation before subscribing. The positive button sends REGISTER_SUBSCRIPTION
	 * with the symbol and clears the input field, and onMessage later shows the status from the
	 * reply. Cancel sends nothing.
	 */
	private void onAddBtuClick(String name, final String symble) {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(actTemp);
		loginDialog.setTitle("請確認是否新增\""+name+"("+symble+")"+"\" ?");
		loginDialog.setPositiveButton("增加",
										  new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												Util.Log("[EditPortfolioPage.onAddBtuClick] Add: "+symble);
												
												actTemp.sendCommand(
														MessageCommands.REGISTER_SUBSCRIPTION, 
														symble);
												
												input.setText("");
											}
								});

		loginDialog.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}
		);
		
		loginDialog.show();
	}
}
