/*
 * Base for the bank app's pages, all drawn into one shared MainPage. The constructor clears the
 * host's content and head through the overridable initUI and warns when there is no connection.
 * The nested AsyncTask classes show the shared wait dialog, fetch a URL off the UI thread, and
 * then either pass the text to setUrlResult or post a message that m_handler turns into
 * onReceiveHtmlSuccess or onReceiveHtmlFailed. Head button clicks and runback both end in
 * OnHeadBtnClick, which subclasses override and switch on the view id.
 */
package com.weltero.mobilebank.page;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.face.ReturnBackInterFace;

public class DefaultPage  implements View.OnClickListener,ReturnBackInterFace {
	public MainPage mPage;
	protected static final int BUTTON_CONFIRM_ID             = 257;
	protected static final int BUTTON_CANCEL_ID              = 258;
	protected static final int ON_RECEIVE_HTML_SUCCESS_ID    = 2305;
	protected static final int ON_RECEIVE_HTML_FAILED_ID     = 2306;	
	/**
	 * Static, so it is shared by all pages. closeLoading() dismisses whichever dialog was shown
	 * last, whichever page showed it; showing a new one first dismisses the one it replaces.
	 */
	public static ProgressDialog loading;
	/**
	 * initUI is called here as a virtual method, so a subclass override runs before that
	 * subclass's field initializers and constructor body; FinancialExchgDepoRatioPage leaves it
	 * empty so the old screen stays up until data arrives.
	 */
	public DefaultPage(MainPage aPage) {
		this.mPage = aPage;
		mPage.setInterFace(this);
		initUI();		 
		if(!Util.haveInternet())
			Util.showMsgConfirm(aPage, "請檢查網路連線是否正常。");
	}
	protected void onReceiveHtmlFailed(String strTag) {
		Log.d("onReceiveHtmlFailed","Tag:"+strTag);
	}

	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		Log.d("onReceiveHtmlSuccess","Tag:"+strTag+", Result:"+strResult);
	}
	
	public void setUrlResult(String result){}
	public void initUI() {
		mPage.removeContentUI();
		mPage.removeHead();
	}
	/**
	 * Acts on the page passed in, not on this one.
	 */
	public void restorePage(DefaultPage aPage) {
		aPage.restoreUI(aPage);
	}
	protected void restoreUI(DefaultPage aPage) {}
	/**
	 * Expects MainPage to hold buttons with ids 1000003 (left) and 1000005 (right); if either is
	 * missing, findViewById returns null and the cast button throws on first use.
	 */
	public void setOnHeadBtnClickListener(View.OnClickListener aListener) {
		Button headLeftButton = (Button) mPage.findViewById(1000003);
		headLeftButton.setBackgroundResource(R.drawable.leftbutton);
		headLeftButton.setTextColor(Color.WHITE);
		headLeftButton.setOnClickListener(aListener);
		Button headRightButton = (Button) mPage.findViewById(1000005);
		headRightButton.setBackgroundResource(R.drawable.rightbutton);
		headRightButton.setTextColor(Color.WHITE);
		headRightButton.setOnClickListener(aListener);
	}	

	public void OnHeadBtnClick(View btn) {}
	/**
	 * Every view that uses this page as its listener ends up in OnHeadBtnClick, so a subclass must
	 * tell the buttons apart by id.
	 */
	public void onClick(View v) {
		OnHeadBtnClick(v);
	}
	public void showLoading(){
		Util.Log("showLoading");
		// Only this variant catches and prints failures from ProgressDialog.show;
		// showLoading(String) lets them propagate to the caller.
		try{
		closeLoading();
		loading = ProgressDialog.show(mPage, "", "請稍候....",true);
		}catch(Exception e){
			System.out.println("showLoading in 2 "+e.toString());
			e.printStackTrace();
		}
	}
	public void showLoading(String content){
		Util.Log("showLoading");
		closeLoading();
		loading = ProgressDialog.show(mPage, "", content,true);
	}
	public void closeLoading(){
		if (loading!=null&&loading.isShowing()) {
			loading.dismiss();
		}
	}
	/**
	 * Builds a detached view carrying the left head button's id, so the back action takes the same
	 * path as a tap on that button.
	 */
	public void runback() {
		View v = new View(mPage);
		v.setId(1000003);
		OnHeadBtnClick(v);
	}
	/**
	 * Created with no looper argument, so it runs on the thread that built the page. msg.obj is
	 * the String[] from DownloadHtmlWithTag: index 0 is the HTML, which is null on failure, and
	 * index 1 is the caller's tag.
	 */
	protected Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_RECEIVE_HTML_SUCCESS_ID: {
				String[] strToken = (String[]) msg.obj;
				onReceiveHtmlSuccess(strToken[1], strToken[0]);
			}
				break;
			case ON_RECEIVE_HTML_FAILED_ID: {
				String[] strToken = (String[]) msg.obj;
				onReceiveHtmlFailed(strToken[1]);
			}
				break;
			}
		}
	};
	
	/**
	 * Any message, whatever its what, shows the standard wait dialog; unlike showLoading, it does
	 * not call closeLoading first.
	 */
	Handler progresshandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	loading = ProgressDialog.show(mPage, "", "請稍候....",true);;  
        }  
    };
    
    /**
     * Only urls[0] is fetched. onPostExecute runs on the UI thread and hands the result, which may
     * be null, to setUrlResult before it closes the dialog.
     */
    public class DownloadHtml extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			System.out.println(" onPreExecute 11");
			showLoading();
		}

		@Override
		protected String doInBackground(String... urls) {
			System.out.println(" doInBackground 11"+urls[0]);
	         return Util.getHtml(urls[0]);
		}
		 protected void onPostExecute(String result) {
			 System.out.println(" onPostExecute 11");
	         setUrlResult(result);
	         closeLoading();
	     }
	} 
    /**
     * Same flow as DownloadHtml, but fetches through Util.getSSLHtml.
     */
    public class DownloadSSLHtml extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected String doInBackground(String... urls) {
	         return Util.getSSLHtml(urls[0]);
		}
		 protected void onPostExecute(String result) {
	         setUrlResult(result);
	         closeLoading();
	     }
	}
    
    /**
     * Takes token[0] as the URL and token[1] as the tag. The pair goes back through m_handler, so
     * the callbacks run on a later pass of the message loop rather than inside onPostExecute.
     */
    public class DownloadHtmlWithTag extends AsyncTask<String, String[], String[]> {

		@Override
		protected void onPreExecute() {
				 showLoading();
		}

		@Override
		protected String[] doInBackground(String... token) {
			return new String[] { Util.getHtml(token[0]), token[1] };
		}
		
		protected void onPostExecute(String[] result) {
			 closeLoading();
			 Message msg = new Message();
				msg.obj = result;

				if (result[0] == null)
					msg.what = DefaultPage.ON_RECEIVE_HTML_FAILED_ID;
				else
					msg.what = DefaultPage.ON_RECEIVE_HTML_SUCCESS_ID;
				m_handler.sendMessage(msg);
	     }
	} 
    /**
     * The negative button's listener is empty, so "No" only closes the dialog. "Yes" also clears
     * AccountMenuPage.cardStatus and the page stack, then rebuilds MainPage.
     */
    public void confirmLogout(){
    	Util.showMsgConfirm(mPage, "是否登出行動網銀？", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				// The logout request is sent on a thread of its own, as the UI thread may not wait
				// on the network; the reset then runs back on m_handler.
				showLoading();
				new Thread(new Runnable() {
					public void run() {
						Util.getSSLHtml(Configuration.accountLogoutUrl);
						m_handler.post(new Runnable() {
							public void run() {
								closeLoading();
								AccountMenuPage.cardStatus  = false;
								Configuration.DEFAULT_PAGE_STACK.clear();
								mPage.initUI();
							}
						});
					}
				}).start();
			}
    	}, new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
			}
    	});
    }
}
