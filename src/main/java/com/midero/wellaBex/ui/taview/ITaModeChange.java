package com.midero.wellaBex.ui.taview;

/**
 * Listeners are told the new mode of the main K-line chart.
 */
public interface ITaModeChange {
	/**
	 * 當TA換模式時會通知註冊者 <br>
	 * 參數為變換成的模式 <br>
	 * @param iMode 改變TA主頻K線圖的模式
	 */
	public void onTaModeChange(int iMode);
}
