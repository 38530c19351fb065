/*
 * Shows a video channel page in a WebView and, when a loaded page embeds a player, opens
 * VideoViewActivity with that video's id so it plays natively. Every page load goes through
 * LoadURL, which posts SHOW to m_Handler before loading. The chrome client posts HIDE at full
 * progress and onPause posts DISMISS, so the single ProgressDialog is driven through messages
 * handled on the main thread. On Honeycomb and later the finished page is fetched again on a
 * background thread and scanned by GetURLContentVideoID; older versions instead react to page
 * alerts whose text contains "rtsp". The pause and video-return flags decide whether onResume
 * reloads the channel start page.
 */
package com.midero.wellaBex.ui.VideoChannel;

import elraZo.WebServiceDefine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class VideoChannelActivity extends BaseActivity {

	private ProgressDialog m_prProgressDialog = null;
	private WebView m_WebView = null;
	private Handler m_Handler = null;
	
	/**
	 * Path segment that onPageFinished collapses when it occurs more than once in a URL.
	 */
	private final String strParse = "/stock/";
	/**
	 * Link scheme put in front of embed ids by GetURLContent.
	 */
	private final String ONCLICK_TAG = "iwow://";
	/**
	 * Set in onPause once WebView.onPause has been invoked; onResume does its work only while this
	 * is true.
	 */
	private Boolean m_bIsOnPause = false;
	/**
	 * Set when a video activity is launched, so that the next onResume keeps the current page
	 * instead of reloading the channel start page.
	 */
	private Boolean m_bIsVideoBack = false;
	
	final private int SHOW = 0;
	final private int HIDE = 1;
	final private int DISMISS = 2;
	
	private Context m_context = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.wellabex_view_videochannel);
		m_context =this;
		// Requested before the WebView is looked up and configured; on versions before Honeycomb
		// it does nothing.
		HardwareAccelerate();
		m_WebView = (WebView) this.findViewById(R.id.webView1);

		m_WebView.getSettings().setJavaScriptEnabled(true);
		// The WebView loads pages from the network instead of from its cache.
		m_WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// PluginState exists from API 8 on; older versions only have the boolean
		// setPluginsEnabled.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			m_WebView.getSettings().setPluginState(WebSettings.PluginState.ON);			
		}
		else {
			m_WebView.getSettings().setPluginsEnabled(true);
		}

		m_WebView.setWebViewClient( new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load each navigated URL itself, so followed
				// links stay inside this activity.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("WellaBex", "VideoChannelActivity= " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("WellaBex", "VideoChannelActivity= " + url);
				super.onPageFinished(view, url);
				
				// From Honeycomb on, the finished page is scanned for an embedded player; older
				// versions handle video through onJsAlert instead.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            	String strNewURL = url;
	            	int nStart = url.indexOf(strParse), nEnd = url.lastIndexOf(strParse);
	            	if(nStart != -1 && nEnd != -1 && nStart != nEnd) {
	            		strNewURL = url.substring(0, nStart) + url.substring(nEnd, url.length());
	            	}
					// The page is fetched on a thread of its own, as the main thread may not read the
					// network, and the video is opened back on m_Handler. Null means no iframe was
					// found, so the page simply stays displayed.
					final String strReadURL = strNewURL;
					new Thread(new Runnable() {
						public void run() {
							final String strVideoId = GetURLContentVideoID(strReadURL);
							m_Handler.post(new Runnable() {
								public void run() {
									if(strVideoId != null) {
										Intent intent = new Intent();
										intent.setClass(VideoChannelActivity.this, VideoViewActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("VideoID", strVideoId);
										intent.putExtras(bundle);
										VideoChannelActivity.this.startActivityForResult(intent, RESULT_OK);
										m_bIsVideoBack = true;
									}
								}
							});
						}
					}).start();
	            }
				
			}
		});
		
		m_WebView.setWebChromeClient( new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only full progress hides the spinner; the dialog object is kept, so the next
				// LoadURL can show it again.
				if (progress == 100) {
					Message msg = m_Handler.obtainMessage();
					msg.what = HIDE;
		            m_Handler.sendMessage(msg);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				boolean bResult = true;
				// Before Honeycomb, an alert whose text contains "rtsp" is taken as the stream
				// address itself and passed as the VideoID extra; returning true with the result
				// cancelled means the WebView shows no dialog for that alert.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && message.contains("rtsp")) {
            		Intent intent = new Intent();
            		intent.setClass(VideoChannelActivity.this, VideoViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("VideoID", message);
					intent.putExtras(bundle);
            		VideoChannelActivity.this.startActivityForResult(intent, RESULT_OK);
            		m_bIsVideoBack = true;
            		result.cancel();
				} else {
					bResult = super.onJsAlert(view, url, message, result);
				}
				return bResult;
			}
			
		});
		
		// Builds the dialog without showing it; the SHOW message posted by LoadURL shows it.
		ShowProgressDialog();

        // Must be created before the LoadURL call below, which posts to it; the web clients post
        // to it only from page callbacks, which arrive after onCreate has returned.
        m_Handler = new Handler() {

        	@Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case SHOW:
                	ShowProgressDialog();
                	if(m_prProgressDialog != null) {
                		m_prProgressDialog.show();
                	}
                	break;
                // HIDE keeps the dialog object for reuse, while DISMISS below also clears the
                // field so the next SHOW builds a new one.
                case HIDE:
                	if(m_prProgressDialog != null) {
                		m_prProgressDialog.hide();
                	}
                	break;
                case DISMISS:
                	if(m_prProgressDialog!= null) {
                		m_prProgressDialog.dismiss();
                		m_prProgressDialog = null;
                	}
                	break;
                }
            }
        };

		LoadURL(m_WebView, WebServiceDefine.getJunan_VideoChannel());

		setExitApp(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When this runs for a request made with RESULT_OK as its code, the pause flag is cleared,
		// so the onResume that follows skips its whole block.
		if(requestCode == RESULT_OK || requestCode == RESULT_OK)
		{
			m_bIsOnPause = false;
		}
			
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void HardwareAccelerate() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}
	
	public void ShowProgressDialog() {
		// Builds the dialog once; after DISMISS has set the field to null, the next call builds a
		// fresh one.
		if(m_prProgressDialog == null) {
			m_prProgressDialog = new ProgressDialog(this);
	        m_prProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        m_prProgressDialog.setMessage("載入中,請稍後!");
	        // Neither the back key nor a touch removes the spinner; it goes away only through HIDE
	        // or DISMISS.
	        m_prProgressDialog.setCancelable(false);
	        m_prProgressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Nothing happens unless onPause ran first; the first onResume after onCreate does
			// nothing because the flag starts false.
			if(m_bIsOnPause) {
				// Coming back from anywhere but the video player reloads the channel start page.
				if(m_bIsVideoBack == false) {
					LoadURL(m_WebView, WebServiceDefine.getJunan_VideoChannel());
				}
				if(m_WebView!=null) {
				    // WebView.onResume is looked up by name at runtime and invoked reflectively; a
				    // failure is caught and printed, and then both flags stay as they were.
				    m_WebView.getClass()
				    .getMethod("onResume", (Class[]) null)
				    .invoke(m_WebView, (Object[]) null);
				}
				m_bIsOnPause = false;
				m_bIsVideoBack = false;
			} 
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 離開畫面時要清掉進度條
		Message msg = m_Handler.obtainMessage();
		msg.what = DISMISS;
        m_Handler.sendMessage(msg);
        m_WebView.stopLoading();
		try {
			if(m_WebView != null) {
				m_WebView.getClass()
				.getMethod("onPause", (Class[]) null)
				.invoke(m_WebView, (Object[]) null);
				// Set only after the reflective pause succeeds, so a failed call leaves the next
				// onResume with nothing to do.
				m_bIsOnPause = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		m_WebView.canGoBack();
		boolean bIsExit = false;
		String strUrl = m_WebView.getUrl();
		
		// Back on a page other than the channel start page, and whose URL lacks "index", reloads
		// the start page and consumes the key. Back on the start page or on an index page falls
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (!WebServiceDefine.getJunan_VideoChannel().equals(strUrl)
				&& (strUrl.contains("index")==false))) {
			LoadURL(m_WebView, WebServiceDefine.getJunan_VideoChannel());
			bIsExit = true;
		}
		else
		{
			bIsExit = super.onKeyDown(keyCode, event);
		}
		return bIsExit;
	}
	
	/**
	 * Posting SHOW queues the spinner on the main thread ahead of the load; the HIDE sent at full
	 * progress removes it again. m_Handler must already exist when this is called.
	 */
	public void LoadURL(WebView view, String strURL) {
		Message msg = m_Handler.obtainMessage();
		msg.what = SHOW;
        m_Handler.sendMessage(msg);
		view.loadUrl(strURL);
		view.requestFocus();
	}
	
	/**
	 * Returns the page with each uncommented iframe line of an embedded player (".com/embed/")
	 * replaced by a link of ONCLICK_TAG plus the embed id; other lines are kept. Lines are joined
	 * without line breaks. Returns null for URLs containing "text/html" or when no such iframe was
	 * found.
	 */
	public StringBuilder GetURLContent(String strURL) {
		URL url = null;
		StringBuilder sbHtml = new StringBuilder();
		Boolean bVideoOK = false;
		
		// A URL containing "text/html" is never opened.
		if(strURL.contains("text/html")) {
			sbHtml = null;
		} else {						
			BufferedReader br=null;
			try{
				url = new URL(strURL);
				
				URLConnection conn = url.openConnection();
				br = new BufferedReader (
						new InputStreamReader(conn.getInputStream(),"UTF-8"));
				
				String strInputLine = "";
				String strBuffer = "";
				while((strInputLine=br.readLine())!=null)
				{				
					strBuffer = "";
					// A line counts only if it has "<iframe" and ".com/embed/" and no "<!--"
					// anywhere, so a player on a line that also holds a comment is appended
					// unchanged.
					if(strInputLine.contains("<iframe")&&!strInputLine.contains("<!--")&&strInputLine.contains(".com/embed/")) {
						// replace the embedded player with a clickable image link to the video id
						int nIdx = strInputLine.indexOf(".com/embed/") + ".com/embed/".length();
						int	nEnd = strInputLine.indexOf("\"", nIdx);
						strInputLine = strInputLine.substring(nIdx, nEnd);
						strBuffer = "<a href=\"" + ONCLICK_TAG + strInputLine + "\">" + 
								"<img src=\"http://media.zenfs.com/zh_hant_tw/News/tvbs/carlito11-20130803150750.JPG\" width=\"100%\" height=\"400px\"></a>";
						sbHtml.append(strBuffer);
						bVideoOK = true;
					} else {
						sbHtml.append(strInputLine);
					}
				}  
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {                                                                
					if(br != null) {
						br.close();
					}
				} catch (IOException e) {                                              
					e.printStackTrace();                                           
				} 
			}
			// A read that fails before any player line is reached also ends here with null.
			if(!bVideoOK) {
				sbHtml = null;
			}
		}
		return sbHtml;
	}
	
	/**
	 * Returns the embed id from the first uncommented iframe line of an embedded player
	 * (".com/embed/"). Returns null if there is none or if reading fails before one is reached.
	 */
	public String GetURLContentVideoID(String strURL) {
		URL url = null;
		String strInputLine = "";
		BufferedReader br=null;
		try{
			url = new URL(strURL);
			
			URLConnection conn = url.openConnection();
			br = new BufferedReader (
					new InputStreamReader(conn.getInputStream(),"UTF-8"));
			
			String strBuffer = "";
			while((strBuffer=br.readLine())!=null)
			{				
				// Uses the same line test and id extraction as GetURLContent; the loop stops at
				// the first match, so later players are ignored and the rest of the page is not
				// read.
				if(strBuffer.contains("<iframe")&&!strBuffer.contains("<!--")&&strBuffer.contains(".com/embed/")) {
					strInputLine = strBuffer;
					int nIdx = strInputLine.indexOf(".com/embed/") + ".com/embed/".length();
					int	nEnd = strInputLine.indexOf("\"", nIdx);
					strInputLine = strInputLine.substring(nIdx, nEnd);
					break;
				} 
			}  
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {                                                                
				if(br != null) {
					br.close();
				}
			} catch (IOException e) {                                              
				e.printStackTrace();                                           
			} 
		}
		// An empty result means no iframe line of an embedded player was read.
		if(strInputLine.length() == 0) {
			strInputLine = null;
		}
		return strInputLine;
	}
	
}
