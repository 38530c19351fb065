/*
 * A text cell for one stock field that is bold, has a black background, and shows "-" until data
 * arrives. Its key sets the alignment and the text colour. The three Handlers are created as the
 * view is built, so they belong to the constructing thread's looper. Text updates and background
 * flashes are posted to them and applied later on that thread. A non-null key must be set before
 * an update is handled, because the handler calls equals on it.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.weltero.IStockKey;

public class StockItemView extends TextView {
	private String key= null;
	
	public StockItemView(Context context) {
		super(context);		
		initView();		
	}
	
	public StockItemView(Context context, int width) {		
		super(context);
		initView();
		setWidth(width);
	}

	public StockItemView(Context context, int width, int height) {	
		super(context);
		initView();
		setWidth(width);
		setHeight(height);
	}
	
	public StockItemView(Context context, String key, int width, int height) {	
		super(context);
		initView();
		setKey(key);
		setWidth(width);
		setHeight(height);
	}

	/**
	 * The text is only queued here, and it is applied after the constructor returns, by which time
	 * the key has already been set.
	 */
	public StockItemView(Context context, String key, String tag, int width, int height, String text) {	
		super(context);
		initView();
		setKey(key);
		setTag(tag);
		setWidth(width);
		setHeight(height);
		updateText(text);
	}
	
	public void initView() {
        this.setText("-");
        this.setPadding(1, 1, 1, 1);
        this.setBackgroundColor(Color.BLACK);
        this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // getTextSize returns pixels, so the size grows by 4 px over the default.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() + 4.0f);
	}
	
	public void updateText(String text) {
		// The text travels in a Bundle under "TEXT", so setText happens when the handler runs, not
		// when this method returns.
		Message msg = updataTextHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("TEXT", text);
		msg.setData(bundle);		
		updataTextHandler.sendMessage(msg);		
	}
	
	public void setKey(String key) {
		// A name cell is left-aligned and every other key is right-aligned. A null key throws
		// NullPointerException.
		if (key.equals(IStockKey.NAME)) {
			this.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		}
		else {
			this.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		}
		this.key= key;
	}
	
	public String getKey() {
		return key;
	}
	
	/**
	 * Both handlers belong to the thread that built the view, so the purple flash is applied
	 * first and the black reset follows 300 ms later.
	 */
	public void chBgColor() {
		Message msg = chBgColorHandler.obtainMessage();		
		chBgColorHandler.sendMessage(msg);
		msg = chBgColorBlockHandler.obtainMessage();
		chBgColorBlockHandler.sendMessageDelayed(msg, 300);
	}
	
    private Handler chBgColorHandler= new Handler() {
        public void handleMessage(Message msg) {
        	StockItemView.this.setBackgroundColor(0xFF800080);
        	StockItemView.this.invalidate();
        }
    };
    
    private Handler chBgColorBlockHandler= new Handler() {
        public void handleMessage(Message msg) {
        	StockItemView.this.setBackgroundColor(Color.BLACK);
        	StockItemView.this.invalidate();
        }
    };    
	
	private Handler updataTextHandler= new Handler() {
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
			Bundle bundle = msg.getData();
        	String text = bundle.getString("TEXT");
        	// Name and time cells turn white and the three volume keys turn yellow. Any other key
        	// keeps its current colour.
        	if (StockItemView.this.getKey().equals(IStockKey.NAME)
        		|| StockItemView.this.getKey().equals(IStockKey.TIME)) {
        		StockItemView.this.setTextColor(Color.WHITE);
        	}
        	else if (StockItemView.this.getKey().equals(IStockKey.BID_VOLUME)
        		|| StockItemView.this.getKey().equals(IStockKey.ASK_VOLUME)
        		|| StockItemView.this.getKey().equals(IStockKey.ACC_VOLUME)) {
        		StockItemView.this.setTextColor(Color.YELLOW);
        	}
        	// The "-" placeholder is centred and white, overriding the key colour. Other text
        	// reapplies the key's alignment through setKey. For example, a volume cell given "-"
        	// shows white and centred, and a later "1200" is right-aligned and yellow.
        	if (text.equals("-")) {
        		StockItemView.this.setGravity(Gravity.CENTER);
				StockItemView.this.setTextColor(Color.WHITE);
        	}
        	else {
        		StockItemView.this.setKey(StockItemView.this.getKey());
        	}
        	StockItemView.this.setText(text);
        	StockItemView.this.invalidate();
        }
    };	

}
