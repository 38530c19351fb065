/*
 * Stores the context, an anchor view, a handler and a symbol's service id, code and name. During
 * construction it also inflates a list layout into m_body.
 */
package com.dorbeza.wellaBex.PriceAlert;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.midero.wellaBex.R;

public class PriceAlert_PopupWindow extends PopupWindow {

	private Context m_Context = null;
	private View m_View = null;
	private Handler m_ReturnHandler = null;
	/**
	 * Starts at 16, but the constructor always overwrites it with the caller's serviceID.
	 */
	private byte m_serviceId = 16;
	private String m_symbolId = "";
	private String m_symbolName = "";

	private android.view.LayoutInflater inflate = null;

	public PriceAlert_PopupWindow(Context the_Context, View the_View, Handler the_ReturnHandler, byte serviceID, String symbolid, String symbolname) {
		super(the_Context);

		m_Context = the_Context;
		m_View = the_View;
		m_ReturnHandler = the_ReturnHandler;
		m_serviceId = serviceID;
		m_symbolId = symbolid;
		m_symbolName = symbolname;

		initLayout();
	}

	private LinearLayout m_body = null;

	private void initLayout() {
		// 設定主版面配置
		inflate = LayoutInflater.from(m_Context);
		// The layout is inflated with a null parent, so the layout parameters on its root are not
		// applied here.
		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_catelog_list, null);

	}

}
