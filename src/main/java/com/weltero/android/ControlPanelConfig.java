/*
 * Global, mutable layout sizes, font sizes and colours held as static fields; setDensity
 * multiplies a subset of the sizes by a scale in place.
 */
package com.weltero.android;

public class ControlPanelConfig {
	
	public static int 
	FRAME_WIDTH = 0,
	FRAME_HEIGHT = 0,
	CONTENT_WIDTH = 0,
	CONTENT_HEIGHT = 0,
	CONTENT_BOTTOM1_WIDTH=0,
	CONTENT_BOTTOM1_HEIGHT=0,
	CONTENT_BOTTOM1_X=0,
	CONTENT_BOTTOM1_Y=0,
	CONTENT_BOTTOM2_WIDTH=0,
	CONTENT_BOTTOM2_HEIGHT=0,	
	CONTENT_BOTTOM2_X=0,
	CONTENT_BOTTOM2_Y=0,

	CONTENT_CLOUD_WIDTH=0,
	CONTENT_CLOUD_HEIGHT=0,	

	OPTION_BAR_WIDTH=0,
	OPTION_BAR_HEIGHT=0,
	MENU_BUTTON_WIDTH=60,
	MENU_BUTTON_HEIGHT=60,	
	REALTIME_CHART_WIDTH=0,
	REALTIME_CHART_HEIGHT=0;

	public static int
	TITLE_SIZE = 24,
	SUB_TITLE_SIZE = 20,	
	BODY_SIZE = 18,
	BUTTON_SIZE = 16,
	
	HEADER_COLOR = 0xff17375e,
	LINE_COLOR = 0xff202020;

	public static boolean		
		IS_PAD = false;
	
	public static void setDensity(float density){
	// scaling is fixed at 1.0; the given density is not applied
	float scale = 1.0F;
	// Only the frame, content, option bar and menu button sizes pass through here; the bottom,
	// cloud and realtime chart sizes are left untouched. Each call rescales the current values.
	FRAME_WIDTH = (int)(FRAME_WIDTH*scale);
	FRAME_HEIGHT = (int)(FRAME_HEIGHT*scale);
	CONTENT_WIDTH = (int)(CONTENT_WIDTH*scale);
	CONTENT_HEIGHT = (int)(CONTENT_HEIGHT*scale);
	OPTION_BAR_WIDTH=(int)(OPTION_BAR_WIDTH*scale);
	OPTION_BAR_HEIGHT=(int)(OPTION_BAR_HEIGHT*scale);	
	MENU_BUTTON_WIDTH=(int)(MENU_BUTTON_WIDTH*scale);
	MENU_BUTTON_HEIGHT=(int)(MENU_BUTTON_HEIGHT*scale);		

	
	}
}
