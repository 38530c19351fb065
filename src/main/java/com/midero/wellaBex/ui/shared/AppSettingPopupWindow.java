/*
 * Drop-down menu with a logout row, an about row and a keep-cipher toggle. Each one is routed to
 * an AppSettingListener, which must be set before the user touches the menu. The toggle starts
 * from the last password status stored in shared preferences.
 */
package com.midero.wellaBex.ui.shared;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.midero.order.shared.com.other.OrderSettings;

public class AppSettingPopupWindow extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{	
	private AppSettingListener					m_appSettingListener;
	private RelativeLayout						m_relativeLayoutShowAbout;
	private RelativeLayout						m_relativeLayoutLogout;
	private ToggleButton						m_toggleBtnKeepCipher;
	
	
	public AppSettingPopupWindow(View contentView, int width, int height,
			boolean focusable)
	{
		super(contentView, width, height, focusable);
		setContentView(contentView);
		
		m_relativeLayoutLogout = (RelativeLayout)contentView.findViewById(R.id.relativeLayout1);
		m_relativeLayoutShowAbout = (RelativeLayout)contentView.findViewById(R.id.relativeLayout3);
        m_toggleBtnKeepCipher = (ToggleButton)contentView.findViewById(R.id.appsetting_keeppassword_togglebutton);
        // The toggle state is set before the change listener is attached, so setting it here does
        // not fire setKeepCipher.
        if (OrderSettings.getInstance().getLastPWDStatus(TheApp.getTheApp().getSharedPreferences()))
        {
        	m_toggleBtnKeepCipher.setChecked(true);
        }
        else
        {
        	m_toggleBtnKeepCipher.setChecked(false);        	
        }
        
		m_relativeLayoutLogout.setOnClickListener(this);
		m_relativeLayoutShowAbout.setOnClickListener(this);
		m_toggleBtnKeepCipher.setOnCheckedChangeListener(this);
		
		setFocusable(true);
		setOutsideTouchable(true);
		// PopupWindow needs a non-null background to close on outside touches and the back key.
		setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void setAppSettingListener(AppSettingListener appSettingListener)
	{
		m_appSettingListener = appSettingListener;
	}
	
	public void onClick(View v) 
	{
		int iViewId = v.getId();
		if(R.id.relativeLayout1 == iViewId)
		{
			// Logout closes the popup before calling the listener, while the about row leaves the
			// popup open.
			dismiss();
			m_appSettingListener.logout();
		}
		else if(R.id.relativeLayout3 == iViewId)
		{
			m_appSettingListener.showAbout();
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// isChecked is not passed on, because setKeepCipher takes no argument.
		m_appSettingListener.setKeepCipher();
	}
}
