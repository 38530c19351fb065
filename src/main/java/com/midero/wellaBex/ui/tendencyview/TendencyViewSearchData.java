/*
 * One lookup result: display strings for time, close and volume, plus drawing positions.
 */
package com.midero.wellaBex.ui.tendencyview;

public class TendencyViewSearchData {
	public String timeString;
	public float timeDegree;
	public String closePrice;
	public float closeDegree;
	public String volString;

}
