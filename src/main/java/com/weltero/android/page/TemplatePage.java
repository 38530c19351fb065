/*
 * Base class of the pages: its constructor resets the shared ActivityTemplate (scroll mode, title
 * buttons, name and channel views), sends an unsubscribe, registers the page with
 * ActivityTemplate.reqDisp, scrolls back to the top and then calls initUI. Subclasses override
 * initUI, the onMessage variants, setUrlResult and OnHeadBtnClick, whose bodies here do nothing. A
 * shared ProgressDialog and the DownloadHtml task fetch HTML in the background and return it
 * through setUrlResult.
 */
package com.weltero.android.page;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.util.Util;

import java.util.Vector;

import org.json.JSONObject;

public class TemplatePage implements View.OnClickListener {
	 protected ActivityTemplate actTemp = null;
	 
	 public TemplatePage(ActivityTemplate actTemp) {
		    Util.Log("[TempLatePage] "+this.getClass().toString());
		    ActivityTemplate.ActivityName = "";
		    actTemp.setScrollView(false);
	        this.actTemp = actTemp;
	        // Sent before initUI runs, so it precedes any request the new page sends.
	        actTemp.sendCommand(MessageCommands.UNSUBSCRIBE, "~S");
	        ActivityTemplate.reqDisp.setTemplate(this);
	        actTemp.removeRightButtonDown();
	        actTemp.removeRightButtonUp();
			actTemp.removeLeftButton();	
			actTemp.removeRightButton();
			actTemp.removeNameTextView();
			actTemp.removeChannelName();
			actTemp.removeSecRow();
	        backToTop();
	        // Runs a subclass override before that subclass's field initialisers and constructor
	        // body, so an override must not depend on them.
	        initUI();
	        Util.Log("[TempLatePage] Runnable Repatint");
	 }

    public void initUI(){
    	
    };
    
    public void	onMessage	(String	respMsg){ };
    public void	onMessage	(String	token,	Vector	respMsg){ };
    public void onMessage(String token,JSONObject	obj){ };	
    
    public void setUrlResult(String result){};
    
    /**
     * Static: one reference for all pages, which closeLoading checks for null and for being shown.
     */
    public static ProgressDialog loading; // 進度條
    public void showLoading(){
    	loading = ProgressDialog.show(actTemp, "", "載入中....", true);
    }
    public void closeLoading(){
    	if( loading!=null && loading.isShowing() ){
    		loading.dismiss();
    	}
    }
    public class DownloadHtml extends AsyncTask<String, String, String> {		
		@Override
		protected void onPreExecute() {
			showLoading();
		}
		@Override
		protected String doInBackground(String... urls) {
			// Only the first URL passed to execute is fetched; onPostExecute runs on the UI thread
			// and hands the text to setUrlResult before the dialog closes.
			return Util.getHtml(urls[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			setUrlResult(result);
			closeLoading();
		}
	}    
    
    /** The template's title buttons: left, right, up and down (ActivityTemplate's ids). */
    public  void setOnHeadBtnClickListener(View.OnClickListener listener){
    	Button btn;
    	// If an id is absent from the current layout, findViewById returns null and
    	// setOnClickListener throws NullPointerException.
    	btn = (Button) actTemp.findViewById(2131099663);
		btn.setOnClickListener(listener);
		btn = (Button) actTemp.findViewById(2131099665);
		btn.setOnClickListener(listener);
		btn = (Button) actTemp.findViewById(2131099666);
		btn.setOnClickListener(listener);
		btn = (Button) actTemp.findViewById(2131099667);
		btn.setOnClickListener(listener);
    }
    
    public void OnHeadBtnClick(View btn){};
    
	@Override
	public void onClick(View btn) {
		// Passing this page to setOnHeadBtnClickListener routes title-button clicks here and on to
		// the subclass's OnHeadBtnClick.
		OnHeadBtnClick(btn);
	}
	
	private void backToTop(){
		HorizontalScrollView titleScl = (HorizontalScrollView)actTemp.findViewById(2131099671);
		// The two content scroll views are looked up only when the title view exists, and are then
		// used without a null check.
		if(titleScl != null ) {
			titleScl.scrollTo(0, 0);	
			ScrollView contentVScl = (ScrollView)actTemp.findViewById(2131099678);
			contentVScl.scrollTo(0, 0);	
			HorizontalScrollView contentHScl = (HorizontalScrollView)actTemp.findViewById(2131099679);
			contentHScl.scrollTo(0, 0);	
		}
	}
}
