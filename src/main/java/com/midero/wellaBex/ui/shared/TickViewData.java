package com.midero.wellaBex.ui.shared;

/**
 * Plain public holder for one tick row, with no validation. buy carries a side code as a double.
 */
public class TickViewData {
	public String	time; // 時間 / 成交時間
	public double 	price; // 最新成交價
	public double	vol; // 即時成交量
	public double   buy;// 買賣盤 1:外盤 2:內盤
}
