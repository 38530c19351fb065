/*
 * Compound view holding a settings image button. Each tap inflates a new popup from its own
 * layout, hands it the listener stored here and shows it as a drop-down under the button. The
 * listener is read at tap time, so it must be set before the user taps. A later
 * setAppSettingListener call does not reach a popup that is already shown.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midero.wellaBex.R;

public class AppSetting extends LinearLayout implements View.OnClickListener
{
	private Context								m_context;
	private AppSettingPopupWindow				m_appSettingPopupWindow;
	private ImageButton							m_imgBtnSetting;
	private AppSettingListener					m_appSettingListener;
	
	public AppSetting(Context context)
	{
		this(context, null);
	}

	public AppSetting(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		m_context = context;
		LayoutInflater layoutInflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the inflated layout to this view makes the button a child of it, which lets
		// the findViewById below find it.
		layoutInflater.inflate(R.layout.wellabex_appsetting, this, true);
		
		m_imgBtnSetting = (ImageButton)findViewById(R.id.appsetting_imagebtn);

		m_imgBtnSetting.setOnClickListener(this);
	}
	
	public void onClick(View v) 
	{
		LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_appSettingPopupWindow = new AppSettingPopupWindow(inflater.inflate(R.layout.wellabex_appsetting_popupwindow, null, false), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    	m_appSettingPopupWindow.setAppSettingListener(m_appSettingListener);
    	m_appSettingPopupWindow.showAsDropDown(m_imgBtnSetting);
	}
	
	public void setAppSettingListener(AppSettingListener appSettingListener)
	{
		m_appSettingListener = appSettingListener;
	}
}
