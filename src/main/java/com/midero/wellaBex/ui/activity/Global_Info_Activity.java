/*
 * Shows a global quote screen where three image buttons pick a category (0, 1 or 2) for the
 * embedded GlobalQuote_View, with the selected button drawn with its "do" image and the other two
 * with their "undo" images. The chosen index is kept in m_type and handed to the view on every
 * resume and whenever the selection changes. Market-data callbacks inherited from BaseActivity are
 * forwarded unchanged to the same view. The view's pause and resume follow the activity's own, and
 * resuming also hides the soft keyboard.
 */
package com.midero.wellaBex.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.midero.wellaBex.R;
import com.dorbeza.wellaBex.view.quote.global.GlobalQuote_View;

import java.util.ArrayList;

public class Global_Info_Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * Category index matching the buttons (0, 1, 2); it starts at 0, so the first category is
	 * active before any click without calling changeType.
	 */
	private int m_type = 0;
	private GlobalQuote_View m_GlobalQuoteView = null;
	private ImageButton m_ibIndex = null;// 國際指數
	private ImageButton m_ibForeign = null;// 外匯
	private ImageButton m_ibMaterial = null;// 原物料
	private InputMethodManager inputmanager; 

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExitApp(true);
		
		setContentView(R.layout.wellabex_global_info);
		m_GlobalQuoteView = (GlobalQuote_View) findViewById(R.id.globalQuoteView1);
		m_ibIndex = (ImageButton) findViewById(R.id.image_button_global_world);
		m_ibIndex.setOnClickListener(this);
		m_ibForeign = (ImageButton) findViewById(R.id.image_button_global_foreign);
		m_ibForeign.setOnClickListener(this);
		m_ibMaterial = (ImageButton) findViewById(R.id.image_button_global_material);
		m_ibMaterial.setOnClickListener(this);
		inputmanager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

		// Highlights button 0 to match the initial m_type; the view itself only receives the type
		// later, in onResume.
		changeGroupImage(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the current type so that, after returning to the screen, the view reloads the
		// category last chosen rather than the default.
		m_GlobalQuoteView.onResume(m_type);
		hideInput();
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_GlobalQuoteView.onPause();
	}

	@Override
	protected void onNewMemory(byte byServiceID, String strSymbolID,
			ArrayList<Integer> arItemNo) {
		m_GlobalQuoteView.onNewMemory(byServiceID, strSymbolID, arItemNo);
	}

	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID,
			ArrayList<Integer> arItemNo) {
		m_GlobalQuoteView.onMemoryRecovery(byServiceID, strSymbolID, arItemNo);
	}

	@Override
	protected void onNewMarketstatus(byte serviceid, String symbolid,
			int tradedate, byte marketstatus) {
		m_GlobalQuoteView.onNewMarketstatus(serviceid, symbolid, tradedate,
				marketstatus);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Each branch redraws the buttons first, then switches the group; tapping the button
		// already selected only redraws, because changeGroup ignores an unchanged type.
		if (viewId == R.id.image_button_global_world) {
			changeGroupImage(0);
			changeGroup(0);
		} 
		else if (viewId == R.id.image_button_global_foreign) {
			changeGroupImage(1);
			changeGroup(1);
		} 
		else if (viewId == R.id.image_button_global_material) {
			changeGroupImage(2);
			changeGroup(2);
		}
	}
	
	// 換類別
	private void changeGroup(int type) {
		// Avoids reloading the view when the same category is tapped again, e.g. with m_type 1, a
		// tap on the foreign button sends nothing to the view.
		if (m_type != type) {
			m_type = type;
			m_GlobalQuoteView.changeType(m_type);
		}
	}
	// 改 類別 鈕 圖
	private void changeGroupImage(int type) {
		// 改圖
		m_ibIndex.setImageResource(R.drawable.wellabex_icon_global_info_world_undo);
		// All three are reset to "undo" before one is set to "do", so exactly one stays
		// highlighted; a type outside 0 to 2 leaves all three unhighlighted.
		m_ibForeign.setImageResource(R.drawable.wellabex_icon_global_info_foreign_undo);
		m_ibMaterial.setImageResource(R.drawable.wellabex_icon_global_info_material_undo);
		switch (type) {
		case 0:
			m_ibIndex.setImageResource(R.drawable.wellabex_icon_global_info_world_do);
			break;
		case 1:
			m_ibForeign.setImageResource(R.drawable.wellabex_icon_global_info_foreign_do);
			break;
		case 2:
			m_ibMaterial.setImageResource(R.drawable.wellabex_icon_global_info_material_do);
			break;
		default:
			break;
		}
	}
	
	// 隱藏軟體鍵盤
	private void hideInput() {
		// Uses the quote view's window token to identify the window; flag 0 means no extra hide
		// conditions.
		inputmanager.hideSoftInputFromWindow(m_GlobalQuoteView.getWindowToken(), 0);
	}
}
