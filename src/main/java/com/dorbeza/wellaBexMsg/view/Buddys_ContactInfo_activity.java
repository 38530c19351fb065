/*
 * Hosts a Buddys_ContactList_View inside the main layout and ends itself when that view posts to
 * m_handler. BACK_TO finishes with RESULT_CANCELED and an empty Intent, while BACK_TO_PARAMETER
 * copies the message's Bundle into the result Intent and finishes with RESULT_OK.
 */
package com.dorbeza.wellaBexMsg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.midero.wellaBex.R;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;

public class Buddys_ContactInfo_activity extends Activity {
	
	private LinearLayout m_Mainlayout = null;
	private Buddys_ContactList_View m_FriendContactlayout = null;
	public Context m_Context = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wellabex_msg_mainlayout);
		
		m_Mainlayout = (LinearLayout) findViewById(R.id.main_activity_layout);
		
		// The view gets m_handler so its messages come back here, and it uses FRIEND_VIEW_TYPE_1
		// where the main activity uses FRIEND_VIEW_TYPE_0.
		m_FriendContactlayout = new Buddys_ContactList_View(this, m_handler, IwmDefine.VIEW_TYPE_NORMAL, IwmDefine.FRIEND_VIEW_TYPE_1);
		m_Mainlayout.addView(m_FriendContactlayout);
		
		m_Context = this;
		
		// Called only here, so the list shows what was read at creation, and onResume does not
		// reload it.
		m_FriendContactlayout.ReadData();
		m_FriendContactlayout.UpdateListView();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	  
	}
	
	@Override
	protected void onPause() 
	{
	   super.onPause();
	}
	
	/**
	 * The result is set before finish() so the caller's onActivityResult receives nResult and
	 * data.
	 */
	protected void BackTo(final int nResult, final Intent data)
	{
		super.setResult(nResult, data);
		finish();
	}
	
	public Handler m_handler = new Handler() 
	{
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
            case IwmDefine.BACK_TO:
            	BackTo(RESULT_CANCELED, new Intent());
                 break;
            case IwmDefine.BACK_TO_PARAMETER:			
    			{				
    				// The Bundle goes through unchanged, so any keys the view put in it reach the
    				// caller as Intent extras.
    				Bundle bundle = msg.getData();				
    				Intent data = new Intent();
    				data.putExtras(bundle);
    				BackTo(RESULT_OK, data);
    			}
    			break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    };
}
