/*
 * Holds the shared drawing settings for the technical-analysis chart views: fixed colors, gradient
 * color arrays, spacing values, a text size, and string keys with display names for each
 * indicator. The only logic is TA_TEXT_SIZE(), which picks one of two private sizes by asking the
 * AuthorizeController singleton on every call. Most indicators follow one pattern: an ID string
 * prefixed "TA_IDCT_", a short name, and a long name. A few also have matching _MA and _SWITCH
 * IDs, and some entries have only part of that set.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Color;

import com.midero.wellaBex.FGManager.AuthorizeController;

/**
 * Used only through its static members; every field except the two text sizes is a public
 * constant.
 */
public class TaDefine
{
	/**
	 * These single colors are plain opaque Android color ints, so they can be passed straight to a
	 * Paint.
	 */
	static public final int TEXT_COLOR = Color.WHITE;
	static public final int COLOR_FAIR = Color.WHITE;
	static public final int COLOR_XSCALE = Color.WHITE;
	static public final int COLOR_YSCALE = Color.YELLOW;
	static public final int COLOR_TRACKING_LINE_TEXT = Color.YELLOW;
	static public final int COLOR_IDCT_NAME = Color.WHITE;
	static public final int COLOR_BOUNDARY = Color.WHITE;
	static public final int COLOR_TRACKING_LINE = Color.CYAN;
	
	/**
	 * White with alpha 128 out of 255, so it draws at about half opacity over the chart.
	 */
	static public final int TA_UP_DN_TEXT = Color.argb(128, 255, 255, 255);
	
	/**
	 * The gap and rounding values carry no unit here; the caller that draws with them decides how
	 * they are scaled.
	 */
	static public final int TA_SCALE_DOT_GAP = 10;
	static public final int TA_TRACKING_LABEL_GAP = 3;
	/**
	 * The X and Y values are both 2, so corners are rounded by the same amount in both directions.
	 */
	static public final int TA_BAR_ROUND_RECT_XDEGREE = 2;
	static public final int TA_BAR_ROUND_RECT_YDEGREE = 2;
	
	/**
	 * These two sizes are private and not final, so they can be read only through TA_TEXT_SIZE().
	 */
	private static int TA_TEXT_SIZE = 24;
	private static int TA_TEXT_SIZE_CHB = 16;
	
	/**
	 * The version check runs on each call, so the size follows whatever bVersionIsCHB() returns at
	 * that moment. If it returns true the result is 16; otherwise it is 24.
	 */
	public static int TA_TEXT_SIZE()
	{
		if ( AuthorizeController.getInstance().bVersionIsCHB() )
		{
			return TA_TEXT_SIZE_CHB;
		}
		else
		{
			return TA_TEXT_SIZE;
		}
	}

	
	/**即時K棒線上漲以上色*/
	static public final int COLOR_GAIN = 0xFFFF0000;
	/**
	 * A two-stop gradient from full red (0xFF) down to dark red (0x52), to pair with the solid
	 * COLOR_GAIN.
	 */
	static public final int[] COLOR_GAIN_GRADIENT = {Color.rgb(0xFF, 0, 0), Color.rgb(0x52, 0, 0)};	
	/**即時K棒線下跌以上色*/
	static public final int COLOR_LOSS = 0xFF00FF00;
	/**
	 * The loss gradient starts slightly below full green (0xEF rather than 0xFF) and ends at the
	 * same 0x52 darkness as the gain gradient.
	 */
	static public final int[] COLOR_LOSS_GRADIENT = {Color.rgb(0, 0xEF, 0), Color.rgb(0, 0x52, 0)};
	/**即時K棒線上持平色*/
	static public final int[] COLOR_FAIR_GRADIENT = {Color.WHITE, Color.LTGRAY};
	
	//默認指標顏色參數
	/** 指標顏色1*/
	static final public int IDCT_COLOR_PARAM1 = Color.rgb(0xff, 0xff, 0x00);
	/** 指標顏色2*/
	static final public int IDCT_COLOR_PARAM2 = Color.rgb(0xf2, 0x67, 0x00);
	/** 指標顏色3*/
	static final public int IDCT_COLOR_PARAM3 = Color.rgb(0x00, 0xff, 0xff);
	/** 指標顏色4*/
	static final public int IDCT_COLOR_PARAM4 = Color.MAGENTA;
	/** 指標顏色5*/
	static final public int IDCT_COLOR_PARAM5 = Color.rgb(0x80, 0x80, 0xff);
	
	
	/**
	 * The same RGB as the first TA_GRADIENT stop (0x00,0x64,0x96 is 0,100,150), but at alpha 0x80,
	 * which is about half transparent.
	 */
	static public final int TA_GRAIDENT_START = Color.argb(0x80, 0x00, 0x64, 0x96);
	/**
	 * Each of these three arrays steps one hue down through three darker shades. For example, the
	 * blue in TA_GRADIENT falls from 150 to 100 to 50.
	 */
	static public final int[] TA_GRADIENT = {Color.rgb(0, 100, 150), Color.rgb(0, 60, 100), Color.rgb(0, 30, 50)};
	static public final int[] TA_GRADIENT2 = {Color.rgb(255, 128, 0), Color.rgb(90, 45, 0), Color.rgb(30, 15, 0)};
	static public final int[] TA_GRADIENT_EMER = {Color.rgb(0, 150, 100), Color.rgb(0, 100, 60), Color.rgb(0, 50, 30)};
	
	/**
	 * Unlike the other three-stop arrays, this one ends in pure black rather than a dark shade of
	 * its hue.
	 */
	static public final int[] TA_GRADIENT_HK = {Color.rgb(0, 120, 150), Color.rgb(0, 80, 100), Color.rgb( 0,  0, 0)};
	
	
	
	/**
	 * These KD gradients fade from pure red or pure green to white, not to a darker shade.
	 */
	static public final int[] KD_GAIN_GRADIENT = {Color.rgb(0xFF, 0, 0), Color.rgb(0xFF, 0xFF, 0xFF)};	
	static public final int[] KD_LOSS_GRADIENT = {Color.rgb(0, 0xFF, 0), Color.rgb(0xFF, 0xFF, 0xFF)};
	
	/**
	 * The ID is the lookup key, and the two names are display text; for the K chart the short and
	 * long names are the same.
	 */
	static final public String IDCT_ID_K_CHART = "TA_IDCT_K_CHART";
	static final public String IDCT_NAME_K_CHART = "K線圖";
	static final public String IDCT_LONG_NAME_K_CHART = "K線圖";
	
	static final public String IDCT_ID_K_CHART_MA = "TA_IDCT_K_CHART_MA";
	static final public String IDCT_NAME_MA_CHART = "MA";
	static final public String IDCT_LONG_NAME_MA_CHART = "MA";
	
	/**
	 * The K-chart switch has only an ID, with no display name of its own.
	 */
	static final public String IDCT_ID_K_CHART_SWITCH = "TA_IDCT_K_CHART_SWITCH";
	
	static final public String IDCT_ID_VOL_CHART = "TA_IDCT_VOL_CHART";
	static final public String IDCT_NAME_VOL_CHART = "VOL";
	static final public String IDCT_LONG_NAME_VOL_CHART = "成交量";
	
	/**
	 * AMT has a short name only and no ID or long name, so it cannot be looked up by an ID of its
	 * own.
	 */
	static final public String IDCT_NAME_AMT_CHART = "AMT";
	
	/**
	 * The volume chart has MA and SWITCH IDs, in the same way as the K chart.
	 */
	static final public String IDCT_ID_VOL_CHART_MA = "TA_IDCT_VOL_CHART_MA";
	static final public String IDCT_ID_VOL_CHART_SWITCH = "TA_IDCT_VOL_CHART_SWITCH";
	
	/**
	 * These three entries form one group with shared ID wording. Each long name is either the same
	 * as its short name or adds a suffix to it.
	 */
	static final public String IDCT_ID_EVERUNION_KD_LONG_CHART = "TA_IDCT_EVERUNION_KD_LONG_CHART";
	static final public String IDCT_NAME_EVERUNION_KD_LONG_CHART = "長線波動";
	static final public String IDCT_LONG_NAME_EVERUNION_KD_LONG_CHART = "長線波動指標";
	
	static final public String IDCT_ID_EVERUNION_KD_SHORT_CHART = "TA_IDCT_EVERUNION_KD_SHORT_CHART";
	static final public String IDCT_NAME_EVERUNION_KD_SHORT_CHART = "理財";
	static final public String IDCT_LONG_NAME_EVERUNION_KD_SHORT_CHART = "理財";
	
	static final public String IDCT_ID_EVERUNION_MACD_CHART = "TA_IDCT_EVERUNION_MACD_CHART";
	static final public String IDCT_NAME_EVERUNION_MACD_CHART = "法人";
	static final public String IDCT_LONG_NAME_EVERUNION_MACD_CHART = "法人";
	
	/**
	 * For most common indicators the short name is the abbreviation alone, and the long name adds
	 * a Chinese description after it.
	 */
	static final public String IDCT_ID_RSI_CHART = "TA_IDCT_RSI_CHART";
	static final public String IDCT_NAME_RSI_CHART = "RSI";
	static final public String IDCT_LONG_NAME_RSI_CHART = "RSI 相對強弱指標";
	
	static final public String IDCT_ID_SAR_CHART = "TA_IDCT_SAR_CHART";
	static final public String IDCT_NAME_SAR_CHART = "SAR";
	static final public String IDCT_LONG_NAME_SAR_CHART = "SAR-拋物線轉向系統";
	
	static final public String IDCT_ID_WMSR_CHART = "TA_IDCT_WMSR_CHART";
	static final public String IDCT_NAME_WMSR_CHART = "WMSR";
	static final public String IDCT_LONG_NAME_WMSR_CHART = "WMSR 威廉指標";
	
	/**
	 * From here through the ratio charts, the short and long names are identical strings.
	 */
	static final public String IDCT_ID_DEALER_BUY_SELL_CHART = "TA_IDCT_DEALER_BUY_SELL_CHART";
	static final public String IDCT_NAME_DEALER_BUY_SELL_CHART = "自營商買賣";
	static final public String IDCT_LONG_NAME_DEALER_BUY_SELL_CHART = "自營商買賣";
	
	static final public String IDCT_ID_INVESTMENT_BUY_SELL_CHART = "TA_IDCT_INVESTMENT_BUY_SELL_CHART";
	static final public String IDCT_NAME_INVESTMENT_BUY_SELL_CHART = "投信買賣";
	static final public String IDCT_LONG_NAME_INVESTMENT_BUY_SELL_CHART = "投信買賣";
	
	static final public String IDCT_ID_FOREIGN_BUY_SELL_CHART = "TA_IDCT_FOREIGN_BUY_SELL_CHART";
	static final public String IDCT_NAME_FOREIGN_BUY_SELL_CHART = "外資買賣";
	static final public String IDCT_LONG_NAME_FOREIGN_BUY_SELL_CHART = "外資買賣";
	
	static final public String IDCT_ID_FINANCE_REMAIN_CHART = "TA_IDCT_FINANCE_REMAIN_CHART";
	static final public String IDCT_NAME_FINANCE_REMAIN_CHART = "融資餘額";
	static final public String IDCT_LONG_NAME_FINANCE_REMAIN_CHART = "融資餘額";
	
	static final public String IDCT_ID_FINANCE_BUY_SELL_CHART = "TA_IDCT_FINANCE_BUY_SELL_CHART";
	static final public String IDCT_NAME_FINANCE_BUY_SELL_CHART = "融資買賣";
	static final public String IDCT_LONG_NAME_FINANCE_BUY_SELL_CHART = "融資買賣";
	
	static final public String IDCT_ID_FINANCEBILL_REMAIN_CHART = "TA_IDCT_FINANCEBILL_REMAIN_CHART";
	static final public String IDCT_NAME_FINANCEBILL_REMAIN_CHART = "融券餘額";
	static final public String IDCT_LONG_NAME_FINANCEBILL_REMAIN_CHART = "融券餘額";
	
	static final public String IDCT_ID_FINANCEBILL_BUY_SELL_CHART = "TA_IDCT_FINANCEBILL_BUY_SELL_CHART";
	static final public String IDCT_NAME_FINANCEBILL_BUY_SELL_CHART = "融券買賣";
	static final public String IDCT_LONG_NAME_FINANCEBILL_BUY_SELL_CHART = "融券買賣";
	
	static final public String IDCT_ID_INDEX_MARGIN_REMAIN_CHART = "TA_IDCT_INDEX_MARGIN_REMAIN_CHART";
	static final public String IDCT_NAME_INDEX_MARGIN_REMAIN_CHART = "大盤融資餘額";
	static final public String IDCT_LONG_NAME_INDEX_MARGIN_REMAIN_CHART = "大盤融資餘額";
	
	static final public String IDCT_ID_TRUST_RATIO_CHART = "TA_IDCT_TRUST_RATIO_CHART";
	static final public String IDCT_NAME_TRUST_RATIO_CHART = "券資比";
	static final public String IDCT_LONG_NAME_TRUST_RATIO_CHART = "券資比";
	
	static final public String IDCT_ID_OFS_CHART = "TA_IDCT_OFS_CHART";
	static final public String IDCT_NAME_OFS_CHART = "當沖張數";
	static final public String IDCT_LONG_NAME_OFS_CHART = "當沖張數";
	
	static final public String IDCT_ID_OFS_RATIO_CHART = "TA_IDCT_OFS_RATIO_CHART";
	static final public String IDCT_NAME_OFS_RATIO_CHART = "當沖比";
	static final public String IDCT_LONG_NAME_OFS_RATIO_CHART = "當沖比";
	
	static final public String IDCT_ID_BIAS_CHART = "TA_IDCT_BIAS_CHART";
	static final public String IDCT_NAME_BIAS_CHART = "BIAS";
	static final public String IDCT_LONG_NAME_BIAS_CHART = "BIAS 乖離率";
	
	static final public String IDCT_ID_PSY_CHART = "TA_IDCT_PSY_CHART";
	static final public String IDCT_NAME_PSY_CHART = "PSY";
	static final public String IDCT_LONG_NAME_PSY_CHART = "PSY 心理線";
	
	/**
	 * The spelling PARANOMA is used the same way in the ID and in both names.
	 */
	static final public String IDCT_ID_PARANOMA = "TA_IDCT_PARANOMA";
	static final public String IDCT_NAME_PARANOMA = "Paranoma";
	static final public String IDCT_LONG_NAME_PARANOMA = "Paranoma";
	
	static final public String IDCT_ID_MACD_CHART = "TA_IDCT_MACD_CHART";
	static final public String IDCT_NAME_MACD_CHART = "MACD";
	static final public String IDCT_LONG_NAME_MACD_CHART = "MACD 平滑異同移動平均";
	
	/**
	 * OI is the other indicator with both MA and SWITCH IDs.
	 */
	static final public String IDCT_ID_OI_CHART = "TA_IDCT_OI_CHART";
	static final public String IDCT_ID_OI_CHART_MA = "TA_IDCT_OI_CHART_MA";
	static final public String IDCT_ID_OI_CHART_SWITCH = "TA_IDCT_OI_CHART_SWITCH";
	static final public String IDCT_NAME_OI_CHART = "OI";
	static final public String IDCT_LONG_NAME_OI_CHART = "OI 未平倉量";
	
	/**
	 * MTM has an MA ID but no SWITCH ID.
	 */
	static final public String IDCT_ID_MTM_CHART = "TA_IDCT_MTM_CHART";
	static final public String IDCT_ID_MTM_CHART_MA = "TA_IDCT_MTM_CHART_MA";
	static final public String IDCT_NAME_MTM_CHART = "MTM";
	static final public String IDCT_LONG_NAME_MTM_CHART = "MTM 動量指標";
	
	static final public String IDCT_ID_KD_CHART = "TA_IDCT_KD_CHART";
	/**
	 * The short name contains a comma, so any code that splits names on commas would break it into
	 * two parts.
	 */
	static final public String IDCT_NAME_KD_CHART = "KD,J";
	static final public String IDCT_LONG_NAME_KD_CHART = "KD,J 隨機KD";
	
	/**
	 * The Bollinger band entry uses the same Chinese text for both names.
	 */
	static final public String IDCT_ID_BBAND_CHART = "TA_IDCT_BBAND_CHART";
	static final public String IDCT_NAME_BBAND_CHART = "布林通道";
	static final public String IDCT_LONG_NAME_BBAND_CHART = "布林通道";
}
