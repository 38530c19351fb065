/*
 * Holds shared constants: view type codes, service and status numbers, product identifiers and the
 * RGB colors used to draw quotes and news text.
 */
package com.midero.wellaBex.FGManager;

import android.graphics.Color;

public class FGDefine {
	public static final int ChartView = 100;
	public static final int TAView = 101;
	
	/**
	 * This service ID is a String, while the other service IDs here are ints.
	 */
	public static final String TWSE_CQSSrvId = "10";
	public static final int FDCDB_SrvId = 160;
	public static final int SERV_FAIL = 0;
	public static final int DORBEZA_SrvId = 161;
	public static final int NEWS_SrvId = 162;
	public static final int STATUS_UNKNOWN = 153;
	
	public static final String PRODUCT_ID = "AWA";
	public static final String PRODUCT_KEY = "M999M4";
	
	/**
	 * Color.rgb packs each channel into an opaque ARGB int, so these can be passed straight to
	 * Android drawing calls.
	 */
	public static final int QuoteYellowColor = Color.rgb( 220,220,  0);
	public static final int QuoteRedColor 	 = Color.rgb( 240, 44, 44);
	public static final int QuoteWhiteColor  = Color.rgb( 242,242,242);
	public static final int QuoteGreenColor  = Color.rgb(  80,239, 48);
	public static final int QuoteCyanColor   = Color.rgb(  57,222,228);
	public static final int QuoteWhiteTileColor   = Color.rgb(  176,176,176);
	
	public static final int NewsTextColor  = Color.rgb(  120, 181,  212);
	
	public static final int QuoteSymbolColor = Color.rgb(255,255,150);
	public static final int QuoteSymbolColor_Close = Color.rgb(180,180,180);
}
