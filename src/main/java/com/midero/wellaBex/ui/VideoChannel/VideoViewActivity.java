/*
 * Plays one video in a VideoView, given the "VideoID" extra. On Honeycomb and later a background
 * thread asks YouTubeUtility for a stream URL and sends START_VIDEO or VIDEO_ERROR to m_handler;
 * on older versions the extra is already a playable address and is sent at once. A cancelable
 * spinner covers the wait until onPrepared. When playback fails, onError steps through the
 * remaining streams YouTubeUtility listed, and only when they run out does it show an error whose
 * button calls BackTo with RESULT_OK, as the back key and cancelling the spinner also do.
 */
package com.midero.wellaBex.ui.VideoChannel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

public class VideoViewActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	/**
	 * Message code for m_handler; the message carries the stream address under "VideoUrl".
	 */
	private static final int START_VIDEO = 100;
	/** The stream lookup failed: the spinner goes and the error shows. */
	private static final int VIDEO_ERROR = 101;
	private ProgressDialog m_prProgressDialog = null;
	private VideoView m_videoView = null;
	private MediaController m_mediaController = null;
	/**
	 * Position in YouTubeUtility's stream list of the stream being tried; onError advances it.
	 */
	private int m_nStart = 0;
	/**
	 * Static, so every instance of this activity shares one utility and, through it, the stream
	 * lists of the latest lookup.
	 */
	private static YouTubeUtility m_YouTubeUtility = new YouTubeUtility();
	/**
	 * Format number requested from YouTubeUtility; if no listed format matches it, the first
	 * stream is used.
	 */
	private int m_nVideoQuality = 44;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final String strVideoID;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wellabex_videoview);
		m_videoView = (VideoView) this.findViewById(R.id.videoView1);
		
        m_mediaController = new MediaController(this);
        m_mediaController.setAnchorView(m_videoView);
		m_videoView.setMediaController(m_mediaController);
		
		m_videoView.setOnPreparedListener(this);
		m_videoView.setOnErrorListener(this);
		
		strVideoID = this.getIntent().getExtras().getString("VideoID");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new Thread() {
				public void run() {
					try {
						String strVideoURL = m_YouTubeUtility.calculateYouTubeUrl(m_nVideoQuality, true, strVideoID);
				    	// Position of the requested format among the listed formats; -1, meaning
				    	// not found, becomes 0, the first stream.
				    	m_nStart = m_YouTubeUtility.GetVideoFormat().indexOf(m_nVideoQuality);
				    	if(m_nStart < 0) {
				    		m_nStart = 0;
				    	}

						// m_handler is a field set at construction, so it exists before this
						// thread runs, and its messages are handled on the main thread.
						Message msg = m_handler.obtainMessage();
						msg.what = START_VIDEO;
			        	Bundle data = new Bundle();
			        	data.putString("VideoUrl", strVideoURL);
			        	msg.setData(data);
			        	m_handler.sendMessage(msg);
			        	
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// Each of the three checked failures of the lookup ends in VIDEO_ERROR.
						m_handler.sendEmptyMessage(VIDEO_ERROR);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						m_handler.sendEmptyMessage(VIDEO_ERROR);
					} catch (IOException e) {
						e.printStackTrace();
						m_handler.sendEmptyMessage(VIDEO_ERROR);
					}
				}
	        }.start();
		} else {
			Message msg = m_handler.obtainMessage();
			msg.what = START_VIDEO;
        	Bundle data = new Bundle();
        	// Before Honeycomb the extra holds the "rtsp" address passed on from the channel
        	// page's alert, so it is played as it is.
        	data.putString("VideoUrl", strVideoID);
        	msg.setData(data);
        	m_handler.sendMessage(msg);
		}
        
        // The dialog is created after the message is sent, yet messages are handled only after
        // onCreate returns on the main thread, so the handler finds it already set.
        m_prProgressDialog = new ProgressDialog(this);
        m_prProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_prProgressDialog.setMessage("載入中,請稍後!");
        // Back while the spinner shows cancels it, which leaves through BackTo.
        m_prProgressDialog.setCancelable(true);
        m_prProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BackTo(RESULT_OK, new Intent());
			}
		});
        m_prProgressDialog.setCanceledOnTouchOutside(false);
        m_prProgressDialog.show();
	}
	
	public Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what)
	        {
	        case START_VIDEO:
	        	Bundle data = msg.getData();  
	        	String strUrl = data.getString("VideoUrl");
	        	StartVideo(strUrl);
	           break;
	        case VIDEO_ERROR:
	        	m_prProgressDialog.dismiss();
	        	newAlertDialog("ERROR", "無法播放此影片!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BackTo(RESULT_OK, new Intent());
					}
				}).show();
	           break;
	        default:
	            super.handleMessage(msg);
	            break;
	        }
		}
	};
	
	public void StartVideo(String strVideoURL) {
    	Uri video = Uri.parse(strVideoURL);
    	m_videoView.setVideoURI(video);
		m_videoView.requestFocus();
		// onPrepared then dismisses the spinner and calls start on the prepared player.
		m_videoView.start();
		Log.d("WellabexVideo", "WellabexVideo-URL=" + strVideoURL);
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		m_prProgressDialog.dismiss();
		mp.start();
	} 		

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bIsExit = false;
		// Back is consumed and handed to BackTo; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			BackTo(RESULT_OK, new Intent());
			bIsExit = true;
		}
		else
		{
			bIsExit = super.onKeyDown(keyCode, event);
		}
		return bIsExit;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("WellabexVideo", "WellabexVideo-onError=" + String.valueOf(extra));
		// try the next available stream before giving up
		m_nStart++;
		
		String strurl = m_YouTubeUtility.GetYouTubeURL(m_nStart);
		
		if(strurl != null) {
		    StartVideo(strurl);
		} else {
			m_prProgressDialog.dismiss();
			AlertDialog alert = newAlertDialog("ERROR", "無法播放此影片!", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					BackTo(RESULT_OK, new Intent());
				}
			});
			
			alert.show();
		}
		// Returning true marks the error as handled, so the VideoView does not go on to report
		// completion.
		return true;
	}
}
