/*
 * Contract for a control panel view that a screen drives: it sets the menu title and table
 * headers, adds, toggles or removes the left and right header buttons and the second row, shows or
 * closes progress and cloud views, and hands back the title, body title and body views plus its
 * Context so callers can fill them.
 */
package com.weltero.android;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public interface ControlPanelInterface {

	public int setTableHeader1(String[] title);

	public void setMenuTitle(String mTitle);

	public void setOnHeadBtnClickListener(View.OnClickListener listener);
	
	public void setRightButton(String textString);
	
	public void setLeftButton(String textString);

	public void removeRightButton();

	public void removeLeftButton();
	
	public void removeSecRow();

	public View getContentTitle();
	
	public View getContentBodyTitle();
	
	public View getContentBody();

	public Context getContext();	
	
	public void setContentViewType(int type);

	public void showSecRow();

	public void removeChannelName();
	
	public void setChannelView(boolean value);

	public void setTableHeader(String[] title);

	public void setVisibility(int visibility);

	public void removeNameTextView();
	
	public void closeCloudView();

	public void showProgressing();

	public void closeProgressing();

	public void removeRightButtonUp();

	public Button getRightButtonUp();

	public Button getRightButtonDown();

	public void setRightButtonDown(boolean b);
	
	public void setRightButtonUp(boolean b);
	
	public void setScrollView(boolean value);

	public void showProgressing(String entireResult, int height);

	public void removeRightButtonDown();
	
}
