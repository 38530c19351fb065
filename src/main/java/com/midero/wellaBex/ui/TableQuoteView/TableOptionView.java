/*
 * Shows option figures of one symbol: implied, historical and prior implied volatility, their
 * ratio, last and theoretical price, and the greeks. onResume stores the service and symbol,
 * registers them with the FGManager singleton, fetches the MemoryData record, makes sure the
 * layout exists and paints. updateView repaints on later data changes, for the stored pair only.
 * onPause unregisters that pair. Every value uses the record's own string formatting except the
 * last price, which goes through PriceTextView.
 */
package com.midero.wellaBex.ui.TableQuoteView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;

public class TableOptionView extends LinearLayout {

    private MemoryData m_Data = null; 	        // 商品Data
    private String m_symbolID;                  // 商品代號
    private byte m_serviceID; 			        // 服務台

    private Context m_Context = null; 	        // Context

    private TextView m_impvol; 					// 隱含波動率
    private TextView m_imphisvol; 				// 歷史波動率
    private TextView m_impyesvol; 				// 隱含波動率 - 昨日
    private TextView m_impratio; 				// 隱含波動率比率(%)
    private TextView m_price; 					// 成交價
    private TextView m_theoryprice; 			// 理論價
    private TextView m_delta; 					// 個股所影響理論值
    private TextView m_gamma; 					// 個股Delta所受到的影響
    private TextView m_vega; 					// 對隱波波動率的影響代
    private TextView m_theta; 					// 選擇權權利金的變化
    private TextView m_rho; 					// 利率的變動對於權利金的影響

    public TableOptionView(Context context) {
        super(context);

        m_Context = context;
    }

    public TableOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_Context = context;
    }

    // 畫面init
    void initView() {
        // The once-only check sits inside initView itself, so onResume can call it on every resume
        // without inflating the layout twice.
        if (m_impvol != null) {
            return;
        }
        // Inflates into this view so the lookups below find the children.
        LayoutInflater.from(m_Context).inflate(R.layout.wellabex_tableoptionview, this, true);

        m_impvol = (TextView)findViewById(R.id.textView_tableoptionview_impvol);
        m_imphisvol = (TextView)findViewById(R.id.textView_tableoptionview_imphisvol);
        m_impyesvol = (TextView)findViewById(R.id.textView_tableoptionview_impyesvol);
        m_impratio = (TextView)findViewById(R.id.textView_tableoptionview_impratio);
        m_price = (TextView)findViewById(R.id.textView_tableoptionview_price);
        m_theoryprice = (TextView)findViewById(R.id.textView_tableoptionview_theoryprice);
        m_delta = (TextView)findViewById(R.id.textView_tableoptionview_delta);
        m_gamma = (TextView)findViewById(R.id.textView_tableoptionview_gamma);
        m_vega = (TextView)findViewById(R.id.textView_tableoptionview_vega);
        m_theta = (TextView)findViewById(R.id.textView_tableoptionview_theta);
        m_rho = (TextView)findViewById(R.id.textView_tableoptionview_rho);
    }

    // 收到Activity onResume執行
    public void onResume(byte serviceID, String symbolID) {
        m_serviceID = serviceID;
        m_symbolID = symbolID;

        // Registration comes before GetData so the record is tracked before it is read.
        FGManager.getInstance().RegSymbol(m_serviceID, m_symbolID);
        m_Data = FGManager.getInstance().GetData(m_serviceID, m_symbolID);

        // Called on every resume; after the first call initView returns at once.
        initView();
        updateView(serviceID, symbolID);
    }

    // 收到Activity onPause執行
    public void onPause() {
        // Uses the pair stored by the latest onResume, so it only balances a prior resume.
        FGManager.getInstance().UnRegSymbol(m_serviceID, m_symbolID);
    }

    // 畫面更新
    public void updateView(byte serviceID, String symbolID) {
        // Any other service or symbol, or a missing record, leaves the table unchanged.
        if ((m_Data != null)
                && (serviceID == m_serviceID)
                && (symbolID.equals(m_symbolID))) {
            m_impvol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_IMPLIED_VOL));
            m_imphisvol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_HISTORY_VOL));
            m_impyesvol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRIOR_IMPLIED_VOL));
            m_impratio.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_VOL_RATIO));

            // The last price goes through the shared PriceTextView helper instead of plain setText
            // like the other cells.
            PriceTextView.showPrice(m_price, m_Data, aBkDefine.ITEMNO_LAST_PRICE);
            m_theoryprice.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_THEORY_PRICE));
            m_delta.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_DELTA));
            m_gamma.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_GAMMA));
            m_vega.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_VEGA));
            m_theta.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_THETA));
            m_rho.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_RHO));
        }
    }
}
