/*
 * A bold, centered, black-background TextView for data cells. It shrinks its font to fit a set
 * width, draws alert and order icons, and turns red or green when its text equals upper or lower.
 * The Handlers are created with the view, so they bind to the looper of the thread that built it.
 * The updata* and changeBGColor methods post to them, so those changes run on that thread. The
 * icon bitmaps are static: each is decoded once and shared by every instance.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.util.Util;

import java.io.InputStream;

public class WMTextView extends TextView implements View.OnTouchListener{

	public static Bitmap orderImg = null;
	public static Bitmap orderLeftImg = null;
	public static Bitmap alertImg = null;

	public static float colWidth = -1.0f;
	public static float rowHeight = -1.0f;
	/**
	 * Used by changeBGColor(int). The background color arrives in msg.arg1.
	 */
	final Handler handler = new Handler(){
	     @Override
		public void handleMessage(Message msg){
	      super.handleMessage(msg);
	      	setBGColor(msg.arg1);
	      }
	 };
	 final Handler handler0 = new Handler(){
	     @Override
		public void handleMessage(Message msg){
	      super.handleMessage(msg);
	      	setBGColor(0xff800080);
	      }
	 };
	  final Handler handler1 = new Handler(){
	     @Override
		public void handleMessage(Message msg){
	      super.handleMessage(msg);
	      setBGColor(Color.BLACK);
		  // After the reset to black, text equal to upper turns red and text equal to lower turns
		  // green. Green is applied last, so it wins when upper equals lower.
		  if(upper!=null && lower!=null){
	      	if(getText().equals(upper)){
	      		setBackgroundColor(Color.RED);
	      		setTextColor(Color.WHITE);
	      	}
	      	if(getText().equals(lower)){
	      		setBackgroundColor(Color.GREEN);
	      		setTextColor(Color.WHITE);
	      	}
		  }
	      }
	 };
	 
	final Handler updataTextHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String text = b.getString("TEXT");
			// Null or empty text becomes the "-" placeholder, which is then centered in white.
			if(text ==null || (text!=null && text.length()==0))
				text = "-";

			if(text.equals("-")){
				setGravity(Gravity.CENTER);
				setTextColor(Color.WHITE);
			}
		  	// The argument is a String, so this calls the setText(String) overload below, which
		  	// re-applies the upper/lower highlighting.
		  	setText(text);
		  	
		  	invalidate();
		}
	};
     private String type = "";
	 public WMTextView(Context context){
     	super(context);
	    setText("-");
	    setPadding(1,1,1,1);
	    setBackgroundColor(Color.BLACK);
	    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	    setGravity(Gravity.CENTER);
	    setTextColor(Color.WHITE);
	    
	    testPaint = new Paint();
	    testPaint.set(this.getPaint());
	    // The measured size is overwritten at once. refitText starts at 18 px and shrinks to no
	    // less than 8 px, and setTextSize(int) replaces that ceiling.
	    maxTextSize = getTextSize();
	    maxTextSize = 18.0f;
	    minTextSize = 8;
	    setOnTouchListener(this);
	 }

	 
	public WMTextView(Context context,String type){	    
	    super(context);
		this.type = type;
	    setText("-");
	    setPadding(0,0,0,0);
	    setBackgroundColor(Color.BLACK);
	    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	    setGravity(Gravity.CENTER);
	    setTextColor(Color.WHITE);
	    
	    testPaint = new Paint();
	    testPaint.set(this.getPaint());
	    maxTextSize = getTextSize();
	    maxTextSize = 18.0f;
	    minTextSize = 8;
	    setOnTouchListener(this);
	    
	}
	
	private boolean showOrderIcon = false;
	private boolean showLeftOrderIcon = false;
	private boolean showAlertIcon = false;
	private int alertType = 0;
	public void setOrderIcon(boolean bool) {
		showOrderIcon = bool;

		// Loaded lazily on first use and kept in the static field for all instances.
		if (bool && orderImg == null) {
			orderImg = BitmapFactory.decodeStream(getClass().getResourceAsStream(
					"/Res/Images/order2.png"));
			Util.Log("[WMTextView.setOrderIcon] orderImg " + orderImg);
		}

	}
	public void setLeftOrderIcon(boolean bool) {
		showLeftOrderIcon = bool;

		if (bool && orderLeftImg == null) {
			orderLeftImg = BitmapFactory.decodeStream(getClass().getResourceAsStream(
					"/Res/Images/orderleft.png"));
			Util.Log("[WMTextView.setOrderIcon] orderLeftImg " + orderLeftImg);
		}

	}
	/**
	 * The icon is shown for any type, 0 included, but onTouch reacts only to types above 0.
	 */
	public void setAlertType(int type) {
		showAlertIcon = true;
		alertType	= type;
		if (alertImg == null) {
			alertImg = BitmapFactory.decodeStream(getClass().getResourceAsStream(
					"/Res/Images/alert.png"));
			// The icon is scaled to a square whose side is the same rowHeight/2.5 that onTouch
			// uses as its hit width.
			alertImg = Bitmap.createScaledBitmap(alertImg, (int) (ActivityTemplate.rowHeight/2.5), (int) (ActivityTemplate.rowHeight/2.5),
					true);

		}

	}

	/**
	 * Returning false never consumes the touch. A press at a view x under rowHeight/2.5, the alert icon's
	 * width (rowHeight 50 gives 20 px), opens the alert dialog, but only for types above 0.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		try {	
			if (alertType >0 && event.getAction() == MotionEvent.ACTION_DOWN &&
				event.getX() < ActivityTemplate.rowHeight /2.5) {	
				Util.showDialogMsg(Platform.context,  (String)getText(),
						Util.getAlertStr(alertType));
			}

			if (showOrderIcon && orderBundle != null) {
				event.getRawX();
				int rowHeight = ActivityTemplate.rowHeight;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {	
		
		// The alert icon is drawn before the text, so the text paints over it at the top-left. The
		// order icons are drawn after the text, and only when Util.getParameter("Cert") is
		// non-null.
		if (showAlertIcon) {		
			Paint paint = new Paint();
			canvas.drawBitmap(alertImg, 0, 0, paint);
		}

		super.onDraw(canvas);
		
		
		if (showOrderIcon && orderImg != null && Util.getParameter("Cert") != null) {
			Paint paint2 = new Paint();
			canvas.drawBitmap(orderImg, this.getWidth() - orderImg.getWidth(), 0, paint2);
		}
		if (showLeftOrderIcon && orderLeftImg != null && Util.getParameter("Cert") != null) {
			Paint paint2 = new Paint();
			canvas.drawBitmap(orderLeftImg, 0, 0, paint2);
		}
	}
	
	public void setTextSize(int size){
		super.setTextSize(size);
		maxTextSize = size;
	}
	/**
	 * sendMessage can be called from any thread. The text is applied later, on the handler's
	 * thread.
	 */
	public void updataText(String text){
		Message msg2 = updataTextHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("TEXT", text);
		msg2.setData(b);
		updataTextHandler.sendMessage(msg2);
	}
	
	final Handler textColorHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int color = msg.arg1;
			setTextColor(color);
		}
	};

	public void updataTextColor(int color){
		Message msg2 = textColorHandler.obtainMessage();
		msg2.arg1 = color;
		textColorHandler.sendMessage(msg2);
	}
	
	public void setBGColor(int color){
		setBackgroundColor(color);
		invalidate();
	}
	
	/**
	 * Both messages are obtained on the caller's thread and sent from a new thread. Purple is
	 * applied at once, and black plus highlighting follows 300 ms later.
	 */
	public void changeBGColor(){
		final Message msg0 = handler0.obtainMessage();
	    
	    final Message msg1 = handler1.obtainMessage();
	    Runnable r = new Runnable(){
	      public void run(){
	          handler0.sendMessage(msg0);
	          handler1.sendMessageDelayed(msg1, 300);
	      }
	    };
	    Thread t = new Thread(r);
	    t.start();			
	}
	public void changeBGColor(int color){
		Message msg = handler.obtainMessage();
	 	msg.arg1=color;
	 	handler.sendMessage(msg);
	}

	private boolean initSetText = false;
	public String upper = null;
	public String lower = null;
	public float refPrice = -1.0f;
	public void setText(String tt){
		super.setText(tt);
	// Unlike handler1, this does not reset the background first, so text equal to neither keeps
	// its current colors.
	if(tt!=null && upper!=null && lower!=null){
	      	if(tt.equals(upper)){
	      		setBackgroundColor(Color.RED);
	      		setTextColor(Color.WHITE);
	      	}
	      	if(tt.equals(lower)){
	      		setBackgroundColor(Color.GREEN);
	      		setTextColor(Color.WHITE);
	      	}
		  }
	}
	public void setTextColor1(int color){
		
    // The thread does nothing but post the color to textColorHandler, where it is applied.
    Runnable r = new Runnable(){
        public void run(){
          try{
          	updataTextColor(color);
          }catch(Exception e){
			  e.printStackTrace();
          }
        }
      };
	 Thread t = new Thread(r);
	 t.start();  
		
	}

    private Paint testPaint; 
    private float minTextSize;
    private float maxTextSize;
    private int textWidth = 0;
	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		// Every text change refits the font to textWidth.
		refitText(text.toString());        
	}

	@Override
	public void setWidth(int size) {
		super.setWidth(size);
		// textWidth is recorded only here, so refitText does nothing until setWidth receives a
		// positive size.
		textWidth = size;
	}
	
	/**
	 * Only the text before the first newline is measured. If that line fits only at 14 px, the
	 * loop tries 17, 16, 15 and 14 and applies 14. Text still too wide at 8 px stops at 8.
	 */
	public void refitText(String text){
		if(textWidth>0){
			int availableWidth = textWidth-this.getPaddingLeft()-this.getPaddingRight();
			float trySize = maxTextSize;
			testPaint.setTextSize(trySize);
			if(text.indexOf("\n")>=0){
				text = text.substring(0,text.indexOf("\n"));
			}
			while((trySize>minTextSize) && (testPaint.measureText(text)>availableWidth)){
				trySize-=1;
				//reach the target
				if(trySize<=minTextSize){
					trySize = minTextSize;  
					break;
				}
				testPaint.setTextSize(trySize);				
			}
			// This calls TextView.setTextSize(int, float) in pixels, not the int overload
			// below, and maxTextSize stays unchanged.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
		}	
	}	
	
    /**
     * Shrinks the current size 1 px at a time while the text is wider than the static colWidth.
     * The default colWidth of -1 turns this off. The first width includes padding and later ones
     * do not. Re-setting the text runs onTextChanged, so with textWidth set, refitText also
     * recomputes the size.
     */
    public void autoTextSize(){    	

    	Paint p = new Paint();
		p.setTextSize(this.getTextSize());
		p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		float datWidth = p.measureText((String) this.getText())
				+ this.getPaddingLeft() + this.getPaddingRight();

		while (WMTextView.colWidth > 0 && datWidth > WMTextView.colWidth) {
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() - 1);
			p.setTextSize(this.getTextSize());
			datWidth = p.measureText((String) this.getText());

			this.setText(this.getText());

		}
    }
	  

	/**
	 * try-with-resources closes the stream. Any exception, including a missing resource, returns
	 * null.
	 */
	public Drawable loadImage(String imgName){
        Drawable d = null;
        try (InputStream is = this.getClass().getResourceAsStream(imgName)) {
            d = Drawable.createFromStream(is,imgName);
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return d;    
	}
	

	/**
	 * onTouch checks this field only for being non-null.
	 */
	private Bundle orderBundle = null;
	public void setOrderBundle(Bundle b) {
		orderBundle = b;
	}

}
