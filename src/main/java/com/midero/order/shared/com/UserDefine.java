/*
 * Six-digit RGB hex color strings with no leading '#' and no alpha; comments mark green as rising,
 * red as falling and white as unchanged.
 */
package com.midero.order.shared.com;

public interface UserDefine {
		
	
	public static final String HEX_ORANGE_COLOR = "FF9201";		//明橘
	public static final String HEX_GREEN_COLOR = "58C876";			//上漲綠
	public static final String HEX_RED_COLOR = "E64C55";			//下跌紅
	public static final String HEX_WHITE_COLOR = "CCEAEE";			//平盤白
	public static final String HEX_YELLOW_COLOR = "FFD047";			//買價掛單委黃
	public static final String HEX_PINK_COLOR = "DE7896";			//粉
	/**
	 * The only value written in lowercase hex.
	 */
	public static final String HEX_BRIGHT_YELLOW_COLOR = "fae66e";
	public static final String HEX_GREY_COLOR = "B3B3B3";	   // 灰色
	public static final String HEX_CYAN_COLOR = "86F1FB";    // 淡藍色
}
