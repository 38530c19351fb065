/*
 * Shows the same chart screen with a fixed set of indicator panels instead of the default TaView
 * configuration. Only chart construction is replaced; the base class still handles the symbol, the
 * title gestures and the chart's task lifecycle.
 */
package com.midero.wellaBex.ui.activity;

import android.widget.LinearLayout;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.taview.TaIdctLayout;
import com.midero.wellaBex.ui.taview.TaView;

import java.util.Vector;

public class Ta_EverUnion_Activity extends TaActivity {

	@Override
	protected void initTaView()
	{
		m_llParent.removeAllViews();
		m_llParent.setBackgroundResource(R.drawable.wellabex_ta_bk);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		// Each TaIdctLayout pairs an indicator ID with a number passed alongside it; the K chart
		// gets 2 and the other two get 1.
		Vector<TaIdctLayout> vEverUnionLayout = new Vector<TaIdctLayout>(); 
		vEverUnionLayout.add(new TaIdctLayout("TA_IDCT_K_CHART", 2));
		vEverUnionLayout.add(new TaIdctLayout("TA_IDCT_EVERUNION_MACD_CHART", 1));
		vEverUnionLayout.add(new TaIdctLayout("TA_IDCT_EVERUNION_KD_SHORT_CHART", 1));
		
		// The ID and name arrays have the same length and are passed together to TaView; unlike
		// the base version, this chart ignores the "ID" extra.
		String[] arstrIdctSeqID = {
				"TA_IDCT_EVERUNION_MACD_CHART",
				"TA_IDCT_EVERUNION_KD_SHORT_CHART",
				"TA_IDCT_EVERUNION_KD_LONG_CHART"
		};
		
		String[] arstrIdctSeqName = {"法人", "理財", "長線波動"};
		
		m_taView = new TaView(this, vEverUnionLayout, arstrIdctSeqID, arstrIdctSeqName);
		
        m_taView.initLayout();
        m_taView.setSymbolData(m_byServiceID, m_strSymbolID);
        
        m_llParent.addView(m_taView, lp);
        
        m_taView.startTask();
	}
}
