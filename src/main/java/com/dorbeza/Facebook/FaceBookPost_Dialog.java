package com.dorbeza.Facebook;

import elraZo.WebServiceDefine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.aSysUtility.aSysUtilityManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Share dialog that posts the typed text, an app link and the bitmap. Only onComplete(String,
 * Object), onFacebookError(FacebookError, Object) (which the request's other failures also reach)
 * and the login's onComplete(Bundle) act; all other callbacks do nothing.
 */
public class FaceBookPost_Dialog extends Dialog implements View.OnClickListener, Facebook.DialogListener, AsyncFacebookRunner.RequestListener
{
	private Context m_Context = null ;
	private Activity m_Activity = null ;

	private LayoutInflater inflate = null ;
	private LinearLayout m_body = null ;
	
	private TextView m_title = null ;
	
	private EditText m_message = null ;
	private ImageView m_ImageView = null ;
	private Bitmap m_bitmap = null ;
	
	private Button b_yes = null ;
	private Button b_no = null ;
	private String m_symbolName = null ;
	private ProgressDialog m_ProgressDialog = null ;
	
	/**
	 * Set on the Yes press and cleared only when the post fails, so one post thread at a time runs.
	 */
	private boolean ispost = false ;
	
	public FaceBookPost_Dialog(Context context , Bitmap bitmap, Activity activity) 
	{
		super(context);
		m_Context = context ;
		m_bitmap = bitmap ;
		m_Activity = activity ;
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflate = LayoutInflater.from(m_Context);
        m_body = (LinearLayout)inflate.inflate(R.layout.wellabex_facebook_post_dialog, null);
        setContentView(m_body);
        
        m_title = (TextView) m_body.findViewById(R.id.textView1);
        m_title.setText("分享到FaceBook");
        m_title.setTextColor(Color.WHITE);
        
        m_message = (EditText) m_body.findViewById(R.id.editText1);
        
        m_ImageView = (ImageView) m_body.findViewById(R.id.imageView1);

        b_yes = (Button) m_body.findViewById(R.id.button1);
        b_yes.setText("確定");
        b_yes.setOnClickListener(this);
        
        
        b_no  = (Button) m_body.findViewById(R.id.button2);
        b_no.setOnClickListener(this);
        b_no.setText("取消");
        
        // A null bitmap hides the preview image.
        if(m_bitmap != null)
        {
            m_ImageView.setImageBitmap(m_bitmap);
        }
        else
        {
        	m_ImageView.setVisibility(View.GONE);
        }
        
	}

	public void onClick(View v) 
	{
		int viewID = v.getId();

		if(viewID == R.id.button1)
		{
			if(ispost == false)
			{
				ispost = true ;
				m_ProgressDialog = new ProgressDialog(m_Context);
				m_ProgressDialog.show();
				PostThread thread = new PostThread();
				thread.start() ;
			}
			
		}
		else if(viewID == R.id.button2)
		{
			// Only the progress dialog is dismissed; a post thread already started keeps running.
			if(m_ProgressDialog != null)
			{
				if(m_ProgressDialog.isShowing() == true)
				{
					m_ProgressDialog.dismiss();
				}
			}
			this.cancel();
		}
	}
	
	/**
	 * Runs on every close, including after a completed post. The dialog owns the bitmap: callers
	 * must not use it afterwards.
	 */
	public void cancel()
	{
		super.cancel();
		if(m_bitmap != null)
		{
			// Recycling frees the pixel memory, and clearing the field keeps this image from being
			// reused.
			m_bitmap.recycle();
		}
		m_bitmap =null ;
	}

	public void onComplete(String response, Object state) 
	{
		if(m_ProgressDialog != null)
		{
			if(m_ProgressDialog.isShowing() == true)
			{
				m_ProgressDialog.dismiss();
			}
		}
		this.cancel();
	}

	public void onIOException(IOException e, Object state) 
	{
		onFacebookError(new FacebookError(String.valueOf(e.getMessage())), state);
	}
	
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		onFacebookError(new FacebookError(String.valueOf(e.getMessage())), state);
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		onFacebookError(new FacebookError(String.valueOf(e.getMessage())), state);
	}

	public void onFacebookError(FacebookError e, Object state) 
	{
		// The post failed: the progress dialog closes and 確定 can send it again.
		ispost = false ;
		if(m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
		}
	}

	public void onComplete(Bundle values) 
	{
		// Login asked for by the post has finished, so the post is sent now.
		new PostThread().start();
	}

	public void onFacebookError(FacebookError e) 
	{

	}

	public void onError(DialogError e) 
	{

	}

	public void onCancel() 
	{

	}
	
	/**
	 * Reads m_bitmap and m_message directly, so both must still be valid when the thread runs (a
	 * null m_bitmap sends no picture).
	 */
	class PostThread extends Thread
	{
		public void run()
		{
		    //將bitmap換成byte陣列
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality value 90. Without a bitmap no
			// picture is sent.
			byte[] picByte = null ;
			if(m_bitmap != null)
			{
				m_bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				picByte = out.toByteArray() ;
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("KEY_POST_TYPE", "POTO");
			
			String link = WebServiceDefine.getGooglePlay_AppLink(AuthorizeController.getInstance().getPackageName()) ;
			// The typed text comes first, then a newline, then the store link for this package.
			String messString = m_message.getText().toString() + "\n" + link ;
			
			bundle.putString("KEY_MESSAGE", messString);
			bundle.putByteArray("KEY_POTOS", picByte);
			
			String AppName = m_Context.getResources().getString(R.string.wellabex_app_name) ; 
			bundle.putString("APP_NAME", AppName);
			// This dialog is passed as both dialog and request listener; its onComplete(String,
			// Object) closes it.
			FacebookManager.getInstance(m_Activity).postToFB(m_Activity, FaceBookPost_Dialog.this, FaceBookPost_Dialog.this, bundle) ;
			
			aSysUtilityManager.getInstance().addHistory("013", "", "") ;
			
		}
	}
	
}
