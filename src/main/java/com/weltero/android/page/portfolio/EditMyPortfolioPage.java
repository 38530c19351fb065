/*
 * Shows the current portfolio's symbols as an editable list in which each row can be moved up,
 * moved down or removed. The symbol array comes either from MyPortfolioProperity.stockSeq or from
 * a LIST_PORTFOLIO reply. mappingName then fills listName with display names from ProductsPool
 * before showListHandler draws the rows. Moves and deletions change list in place, send
 * MOVE_SUBSCRIPTION_COMMAND or UNREGISTER_SUBSCRIPTION, and redraw; deleted entries become null
 * instead of being removed, so row tags stay valid indexes into list.
 */
package com.weltero.android.page.portfolio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.TemplatePage;
import com.weltero.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class EditMyPortfolioPage extends TemplatePage {

	private String[] list = null;
	/**
	 * Shared by all instances and loaded on first use; a failed load leaves null, so the next page
	 * tries again.
	 */
	private static Drawable upImg = null;
	private static Drawable downImg = null;
	private static Drawable delImg = null;
	
	private Vector delTable = new Vector();
	/**
	 * Maps a symbol to its display name, filled by mappingName; symbols not found in ProductsPool
	 * have no entry.
	 */
	private Hashtable listName = new Hashtable();
	
	public EditMyPortfolioPage(ActivityTemplate actTemp) {
		super(actTemp);
		
		if( upImg == null )
			upImg = loadImage("/res/images/arrow-up.png");
		if( downImg == null )
			downImg = loadImage("/res/images/arrow-down.png");
		if( delImg == null )
			delImg = loadImage("/res/images/error.png");
 		
		actTemp.setMenuTitle("編輯["+MyPortfolioPage.portfolioName+"]");
		actTemp.setLeftButton("返回");
		actTemp.setRightButton("新增");
		actTemp.removeChannelName();
		actTemp.removeSecRow();

		setOnHeadBtnClickListener(this);
		
		// The cached array is assigned by reference, so the swaps and deletions made here also
		// change MyPortfolioProperity.stockSeq.
		if( com.weltero.android.page.portfolio.MyPortfolioProperity.stockSeq != null) {
			list = com.weltero.android.page.portfolio.MyPortfolioProperity.stockSeq;
			mappingName();
			showListHandler.sendEmptyMessage(0);
		
		} else
			actTemp.sendCommand(com.weltero.android.net.MessageCommands.LIST_PORTFOLIO, MyPortfolioPage.portfolioName);
	}
	
	/**
	 * Handles only LIST_PORTFOLIO replies, whose payload is the '|'-separated symbol list; as on
	 * the add page, a reply not starting with '!' triggers UNSUBSCRIBE "~S".
	 */
	@Override
	public void onMessage(String respMsg){
		if(respMsg != null){
			if(respMsg.charAt(0) == '!') {
				String[] temp = respMsg.split(";");
				String cmdKey = temp[0].substring(2);
				String msgKey = temp[1].substring(2);
			
				if( cmdKey.equals( MessageCommands.LIST_PORTFOLIO ) ) {
					Util.Log("[EditMyPortfolioPage.onMessage] msgKey="+msgKey);
					list = msgKey.split("\\|");
					mappingName();
					showListHandler.sendEmptyMessage(1);
				}
			} else
				actTemp.sendCommand(MessageCommands.UNSUBSCRIBE,"~S");
		}
	}

	/**
	 * Redraws through this handler so that showList runs on the looper of the thread that created
	 * the page; the message contents are ignored.
	 */
	final Handler showListHandler = new Handler(){
		public void handleMessage(Message msg) {
    		super.handleMessage(msg);

    		Bundle data	= msg.getData();
    		
    		showList();
    	}
    };
	    
    private void mappingName() { 	
    	for(int i=0;i<list.length;i++) {
			Hashtable stock = com.weltero.android.ProductsPool.get(list[i]);
			
			if( stock != null )
				listName.put(list[i], stock.get(IStockKey.NAME));
    	}
    }
    
    /**
     * Builds a fresh content table with one row per non-null symbol: up, down and delete buttons,
     * then the name, or the symbol when no name is known. Buttons are tagged with the array index,
     * not the visible position, so after deletions the tags still match list. The progress
     * indicator is closed even when the list is empty.
     */
    private void showList() {
    	if( list != null && list.length>0 ) {
    		TableLayout table = actTemp.getNewContentTable();
    		table.setBackgroundColor(Color.WHITE);
    		
	    	for(int i=0;list!=null&&i<list.length;i++) {
	    		if( list[i] != null ) {
	    		
	    			TableRow row = new TableRow(actTemp);
	    			
	    			TextView text = new TextView(actTemp);
					text.setText(list[i]);
			
					String name = (String)listName.get(list[i]);
					
					if( name != null ) 
						text.setText(name);
						
					text.setTextSize(com.weltero.android.Platform.subTitSize);
					text.setTextColor(Color.BLACK);
					text.setHeight(actTemp.rowHeight);
					text.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					
					LinearLayout ll = new LinearLayout(actTemp);
					ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					
					ImageButton up = new ImageButton(actTemp);
					up.setImageDrawable(upImg);
					up.setTag(new Integer(i));
					up.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onSorting(v, -1);
						}
					});
										
					ImageButton down = new ImageButton(actTemp);
					down.setImageDrawable(downImg);
					down.setTag(new Integer(i));
					down.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onSorting(v, 1);
						}
					});
					
					ImageButton del = new ImageButton(actTemp);
					del.setTag(new Integer(i));
					del.setImageDrawable(delImg);
					del.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onDelBtuClick(v);
						}
					});
					
					ll.addView(up);
					ll.addView(down);
					ll.addView(del);
					
					row.addView(ll);
					// -1 is MATCH_PARENT for both width and height.
					row.addView(text, -1,-1);
					table.addView(row, com.weltero.android.Platform.w, actTemp.rowHeight);
							
					TableRow trGap = new TableRow(actTemp);
					trGap.setMinimumHeight(1);
					trGap.setBackgroundColor(Color.DKGRAY);
					table.addView(trGap, com.weltero.android.Platform.w, 1);
					
	    		}
	    	}
    	}
    	
    	actTemp.closeProgressing();
	}
 
    @Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("[MyPortfolioPage.OnHeadBtnClick]");
		switch (btn.getId()) {
		case 2131099663:
			new MyPortfolioPage(actTemp, MyPortfolioPage.portfolioName);
			break;
		case 2131099665:
			new AddMyPortfolioPage(actTemp);
			break;
		}
	}
    		    	
    /**
     * Reads a classpath resource into a Drawable. Any exception is printed and null is returned,
     * and the stream is closed in either case.
     */
    public Drawable loadImage(String ImgName){
        Drawable drawable = null;
        InputStream is = null;
        try {
        	is = getClass().getResourceAsStream( ImgName );
        	drawable = Drawable.createFromStream( is, ImgName );
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if( is != null ) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
        return drawable;
    }    

    /**
     * type -1 moves up and +1 moves down, by swapping with the neighbour; moving past either end
     * swaps with the other end. For 3 items, up on index 0 swaps 0 and 2 and sends "0|2|", and
     * down on the last item sends "2|0|". Deleted slots are skipped and the positions sent count
     * only the remaining entries.
     */
    private void onSorting(View view, int type) {
    	int idx = ((Integer)view.getTag()).intValue();
    	int tarInd = idx;
    	String movedStock = list[idx];
	    	
    	// moving past either end wraps around to the other end
    	do {
    		// Adding list.length keeps the remainder non-negative when type is -1: with 3 entries,
    		// (0 - 1 + 3) % 3 = 2. If every other slot is null, the loop returns to idx, the item
    		// swaps with itself, and equal positions are sent.
    		tarInd = (tarInd + type + list.length) % list.length;
    	} while( list[tarInd] == null );
    	list[idx] = list[tarInd];
    	list[tarInd] = movedStock;
    	
    	actTemp.sendCommand(
    			com.weltero.android.net.MessageCommands.MOVE_SUBSCRIPTION_COMMAND, 
    			position(idx)+"|"+position(tarInd)+"|");
    	
    	showList();
    }
    
    /**
     * Counts the non-null slots before index, giving the position among the remaining entries; for
     * [A, null, C], position(2) is 1.
     */
    private int position(int index) {
    	int pos = 0;
    	for( int i = 0; i < index; i++ )
    		if( list[i] != null )
    			pos++;
    	return pos;
    }
    
    /**
     * Confirms removal of the tapped symbol, and the title leaves out the name when listName has
     * none. On confirm, the unsubscribe request is sent, the symbol is added to delTable, and its
     * slot is set to null so the other rows keep their indexes; the list is then redrawn.
     */
    private void onDelBtuClick(View view) {
    	Util.Log("[EditPortfolioPage.onDelBtuClick] "+view.getTag());
    	
    	final int idx = ((Integer)view.getTag()).intValue();
    	final String symble = list[idx];
    	final String name = (String)listName.get(symble);
    	
    	String title = "請確認是否移除\""+name+"("+symble+")"+"\" ?";
    	
    	if( name == null )
    		title = "請確認是否移除("+symble+") ?";
    	
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(actTemp);
		loginDialog.setTitle(title);
		loginDialog.setPositiveButton("刪除",
										  new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												Util.Log("[EditPortfolioPage.onDelBtuClick] Del: )");
												
												actTemp.sendCommand(
														com.weltero.android.net.MessageCommands.UNREGISTER_SUBSCRIPTION, 
														symble);
												
												delTable.add(list[idx]);
												list[idx] = null;
												
												showList();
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
