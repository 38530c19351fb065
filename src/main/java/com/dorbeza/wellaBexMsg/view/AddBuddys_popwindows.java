/*
 * Popup menu with two entries: one opens AddBuddys_Info_Activity in add mode with an empty name
 * and phone, and the other uploads the phone's contacts through IwmApiManger.Upload_ContactInfo
 * behind a progress dialog that cannot be cancelled. The constructor inflates the layout, sizes
 * the window from the screen height, and styles both labels with size and color spans. The upload
 * dialog stays open until the owner calls StopProgressDlg, since nothing in this class dismisses
 * it on completion.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;

public class AddBuddys_popwindows extends PopupWindow implements View.OnClickListener
{
	private LayoutInflater         m_inflate  = null;
	private Context                m_Context  = null;
	private static final String    ALERT_TITLE     = "手機通訊錄";
	private static final String    ALERT_PROGRESS  = "上傳中，請稍後...!";
	private ProgressDialog         ProgressDlg  = null;
	private TextView     m_textView_add       = null;
	private TextView     m_textview_Upload    = null;
	private Handler      m_handler            = null;
	//=====================================================================	
	public AddBuddys_popwindows(){}
	//=====================================================================
	public AddBuddys_popwindows(Context context,int width,Handler handler)
	{
		super(context);
		//---------------------
		m_Context = context;
		m_handler = handler;
		m_inflate = LayoutInflater.from(m_Context);
		//-------------------------------------
		final LinearLayout  body = (LinearLayout)m_inflate.inflate(R.layout.wellabex_msg_popwindows, null);
		//-------------------------------------------------------------------------------------------
		this.setContentView(body);
		this.setWidth(width);        //設置彈出window的width
		// Height is the screen height divided by 2.5, with a floor of 400: a 1920 screen gives
		// 768, while an 800 screen gives 320, which is raised to 400.
		int iHeight=(int)(TheApp.getTheApp().getScreenHigh()/2.5f); //計算height
		if(iHeight < 400)iHeight=400;
		this.setHeight(iHeight);     //設置彈出window的height
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setAnimationStyle(R.style.wellabex_popupwindows_anim);   //設置彈出window動畫
		final Drawable bk = context.getResources().getDrawable(R.drawable.wellaBexUI_color_Transparent);
		this.setBackgroundDrawable(bk);
		//------------------------------------
		m_textView_add = (TextView)body.findViewById(R.id.textView_addfriends);
		m_textView_add.setOnClickListener(this);
		// TAG_1 and TAG_2 are instance fields with initializers, which run right after
		// super(context), so they are already set here even though they are declared below.
		SpannableString setting = new SpannableString(TAG_1);
		setting.setSpan(new AbsoluteSizeSpan(21,true),0,TAG_1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setting.setSpan(new ForegroundColorSpan(Color.WHITE), 0,TAG_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_textView_add.setText(setting);
		//------------------------------------------------------------      
		m_textview_Upload = (TextView)body.findViewById(R.id.textView_upload_contactinfo);
		m_textview_Upload.setOnClickListener(this);
		//------------------
		SpannableString msp = new SpannableString(TAG_2);
		int nStart=0;
		// The first "訊" in TAG_2 ends the first line (index 7), so nEnd is 8, the index of the
		// newline; the large white span covers 0 to 8, and the small gray span starts at 9,
		// skipping the newline.
		int nEnd=TAG_2.indexOf("訊")+1;
		//------------
		msp.setSpan(new AbsoluteSizeSpan(21,true), nStart, nEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(14,true), nEnd+1,TAG_2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//------------------
		msp.setSpan(new ForegroundColorSpan(Color.WHITE), nStart,nEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.GRAY), nEnd+1, TAG_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_textview_Upload.setText(msp);
		
	}
	//=====================================================================
	//=====================================================================
	private final String TAG_1 = "新增單一挖友聯絡資訊";
	private final String TAG_2 = "上傳手機連絡資訊\n"+
	                      "手機聯絡資訊若有已經註冊為挖友\n者，將自動加入挖友聯絡資訊";
	//=====================================================================
	@Override
	public void onClick(View v) 
	{
		int nVid = v.getId();
		if(nVid == m_textView_add.getId())
		{
		   //------------轉向新增挖友--------------------------------------
			final Intent intent         = new Intent();
			final Bundle contactinfo    = new Bundle();
			// These are the extras AddBuddys_Info_Activity reads; the empty phone keeps its phone
			// field editable.
			contactinfo.putBoolean("IsAdd",true);
			contactinfo.putString("name", "");
			contactinfo.putString("phone", "");
			intent.putExtras(contactinfo);
			intent.setClass(m_Context,com.dorbeza.wellaBexMsg.view.AddBuddys_Info_Activity.class);
			m_Context.startActivity(intent);
			// The popup closes once the form is started.
			this.dismiss();
		}
		else if(nVid == m_textview_Upload.getId())
		{
		   //------------開始上傳------------------------------------------
			ProgressDlg = ProgressDialog.show(m_Context,ALERT_TITLE,ALERT_PROGRESS, false, false); 
			ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{}
			});
			IwmApiManger.GetApi().Upload_ContactInfo(m_Context);
		}
	}
	//=====================================================================
	public void StopProgressDlg()
	{
		// Clearing the field makes a second call do nothing.
		if(ProgressDlg != null)
		{
			ProgressDlg.dismiss();
			ProgressDlg = null;
		}
	}
	//=====================================================================
}
