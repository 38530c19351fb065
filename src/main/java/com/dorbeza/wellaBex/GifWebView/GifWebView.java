package com.dorbeza.wellaBex.GifWebView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midero.wellaBex.viewShare.ViewHandlerDefine;

/**
 * WebView that shows one ad image and sends clicks to a handler instead of navigating.
 */
public class GifWebView extends WebView
{

	private Context m_Context = null;//儲存原始Context物件參考

	private final String MIMETYPE = "text/html";
	private final String ENCODING = "UTF-8";
	
	private String m_baseUrl = "file:///android_asset/";

	/*** 加入<img> 裡面的程式碼字串，為<a><img src='filepath/filename' width='100%' height='100%'></a>*/
	private String m_data = null;

	private String m_url = "";//廣告的連結網址
	private Handler m_ReturnHandler = null; //產生事件回來的 handler
	
	public GifWebView(Context context)
	{
		super(context);
		m_Context = context;
		initView();
	}
	public GifWebView(Context context, AttributeSet attrs)
	{//@param context The Context object for the current view. //@param attrs The attributes of the XML tag that is inflating the view.
		super(context, attrs);
		m_Context = context;
		initView();
	}
	
	public void initView()
	{
		this.setBackgroundColor(Color.TRANSPARENT);// 背景透明
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setLoadWithOverviewMode(true);// 依寬度縮放內容
		this.getSettings().setUseWideViewPort(true);// 使用 viewport
		this.getSettings().setBuiltInZoomControls(false); // 內置縮放
		this.getSettings().setSupportZoom(false); // 不支援縮放網頁
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 攔截雙擊事件
		this.setOnTouchListener(new webTouchListener());

		// 攔截廣告點擊，改送訊息給 handler
		this.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{// url: URL of the page into which a link or JavaScript was trying to navigate_
				// The message is sent only when a link URL was set, so clicks on the placeholder
				// are not reported. Returning true keeps the view from loading the clicked URL,
				// including 'webclick'.
				if((m_ReturnHandler != null) && (m_url != null) && (!m_url.equals("")))
				{
					Message message = new Message();
					message.what = ViewHandlerDefine.GifWeb_Click;
					m_ReturnHandler.sendMessage(message);
				}
				return true;// do not navigate.
			};
		});		
	}
	
	public void setData(String path, String filename,String urlString, Handler handler)
	{
		m_ReturnHandler = handler; //transmit return handler	
		
		/**
		 * 以<a><img></a>包住圖片，讓點擊能由 shouldOverrideUrlLoading 攔截。
		 * setData(null, ...)顯示assets目錄內的ad.gif
		 * setData(path, filename, ...)，其中path表示圖檔儲存的資料夾，filename為檔名
		 * */
		if(path==null)
		{
			// The placeholder has no <a> and an empty m_url, so clicks on it are not reported.
			m_baseUrl = "file:///android_asset/";
			m_data = "<img src='./ad.gif' height='100%' width='100%'>";
			m_url = "";
		}
		else
		{
			m_baseUrl = "file://"+path+"/";
			m_data = "<a href='webclick'><img src='./" + filename +"' height='100%' width='100%'></a>";
			m_url = urlString;
		}
		localHtmlImage();		
	}
	
	
	private void localHtmlImage()
	{
		try
		{
			loadDataWithBaseURL(m_baseUrl, m_data, MIMETYPE, ENCODING, null);// 加載局部数據與圖片

		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the ad link, not the URL of the loaded page.
	 */
	@Override
	public String getUrl()
	{
		return m_url;
	}

	final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Consuming double taps here keeps them from the WebView, so they do not zoom. Other
			// touches return false and reach the WebView.
			return true;
		}

	});

	private class webTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return GifWebView.this.gestureDetector.onTouchEvent(event);
		}
	}

}
