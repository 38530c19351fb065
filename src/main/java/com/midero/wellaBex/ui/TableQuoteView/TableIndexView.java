/*
 * Shows buy/sell volume and count statistics of one symbol record in a table. onResume stores the
 * service and symbol, registers them with the FGManager singleton, fetches the MemoryData record,
 * inflates the layout on first use and paints. updateView repaints on later data changes, but only
 * for the stored service and symbol. onPause unregisters the same pair. Most figures are divided
 * by 10000 and rounded to two decimals, while the average and ratio items use the record's own
 * string formatting.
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

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TableIndexView extends LinearLayout {

    private MemoryData m_Data = null; 	        // 商品Data
    /**
     * Holds an empty string rather than null until onResume stores the real symbol.
     */
    private String m_symbolID = "";             // 商品代號
    private byte m_serviceID; 			        // 服務台

    private Context m_Context = null; 	        // Context
    /**
     * Scratch holder reused for each rounded figure in updateView; nothing reads it afterwards.
     */
    private BigDecimal m_BigDecimal = null;

    private TextView m_tbvol; 					// 主動買量
    private TextView m_tsvol; 					// 主動賣量
    private TextView m_tcvol; 					// 總量
    private TextView m_tbcount; 				// 累計主動買量
    private TextView m_tscount; 				// 累計主動賣量
    private TextView m_tccount; 				// 累計總量
    private TextView m_abvol; 					// 內盤成交量
    private TextView m_asvol; 					// 外盤成交量
    private TextView m_acvol; 					// 平盤成交量
    private TextView m_bsdiffvol; 				// 當內外盤成交量差
    private TextView m_bsdiffcount; 			// 內外盤累計總量差
    private TextView m_bsdiffaverage; 			// 內外盤成交量比率

    public TableIndexView(Context context) {
        super(context);

        m_Context = context;
    }

    public TableIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_Context = context;
    }

    // 畫面init
    void initView() {
        // Inflates the layout into this view so the lookups below find their children.
        LayoutInflater.from(m_Context).inflate(R.layout.wellabex_tableindexview, this, true);

        m_tbvol = (TextView)findViewById(R.id.textView_tableindexview_tbvol);
        m_tsvol = (TextView)findViewById(R.id.textView_tableindexview_tsvol);
        m_tcvol = (TextView)findViewById(R.id.textView_tableindexview_tcvol);
        m_tbcount = (TextView)findViewById(R.id.textView_tableindexview_tbcount);
        m_tscount = (TextView)findViewById(R.id.textView_tableindexview_tscount);
        m_tccount = (TextView)findViewById(R.id.textView_tableindexview_tccount);
        m_abvol = (TextView)findViewById(R.id.textView_tableindexview_abvol);
        m_asvol = (TextView)findViewById(R.id.textView_tableindexview_asvol);
        m_acvol = (TextView)findViewById(R.id.textView_tableindexview_acvol);
        m_bsdiffvol = (TextView)findViewById(R.id.textView_tableindexview_bsdiffvol);
        m_bsdiffcount = (TextView)findViewById(R.id.textView_tableindexview_bsdiffcount);
        m_bsdiffaverage = (TextView)findViewById(R.id.textView_tableindexview_bsdiffaverage);
    }

    // 收到Activity onResume執行
    public void onResume(byte serviceID, String symbolID) {
        m_serviceID = serviceID;
        m_symbolID = symbolID;

        // Registration comes before GetData so the record is tracked before it is read.
        FGManager.getInstance().RegSymbol(m_serviceID, m_symbolID);
        m_Data = FGManager.getInstance().GetData(m_serviceID, m_symbolID);

        // m_tbvol serves as the already-inflated marker, so the layout is inflated only on the
        // first resume.
        if (m_tbvol == null) {
            initView();
        }
        updateView(serviceID, symbolID);
    }

    // 收到Activity onPause執行
    public void onPause() {
        // Unregisters the pair stored by the latest onResume, so it only balances a prior resume.
        FGManager.getInstance().UnRegSymbol(m_serviceID, m_symbolID);
    }

    // 畫面更新
    public void updateView(byte serviceID, String symbolID) {
        // Updates for other services or symbols, or arriving before the record is fetched, are
        // skipped.
        if ((m_Data != null) && (serviceID == m_serviceID)
                && (symbolID.equals(m_symbolID))) {
            // Raw values are divided by 10000 and rounded half-up to two decimals; e.g. 1234567
            // becomes 123.4567 and shows "123.46".
            m_BigDecimal = new BigDecimal(m_Data.getDoubleValue(aBkDefine.ITEMNO_INDEX_BID_VOL)/10000.0).setScale(2, RoundingMode.HALF_UP);
            m_tbvol.setText(m_BigDecimal.toString());
            m_BigDecimal = new BigDecimal(m_Data.getDoubleValue(aBkDefine.ITEMNO_INDEX_ASK_VOL)/10000.0).setScale(2, RoundingMode.HALF_UP);
            m_tsvol.setText(m_BigDecimal.toString());
            m_BigDecimal = new BigDecimal(m_Data.getDoubleValue(aBkDefine.ITEMNO_VOLUMN)/10000.0).setScale(2, RoundingMode.HALF_UP);
            m_tcvol.setText(m_BigDecimal.toString());

            // The cumulative counts use the same scaling; e.g. 50000 shows "5.00".
            m_BigDecimal = new BigDecimal(m_Data.getDoubleValue(aBkDefine.ITEMNO_INDEX_BID_COUNT)/10000.0).setScale(2, RoundingMode.HALF_UP);
            m_tbcount.setText(m_BigDecimal.toString());
            m_BigDecimal = new BigDecimal(m_Data.getDoubleValue(aBkDefine.ITEMNO_INDEX_ASK_COUNT)/10000.0).setScale(2, RoundingMode.HALF_UP);
            m_tscount.setText(m_BigDecimal.toString());
            m_BigDecimal = new BigDecimal(m_Data.getDoubleValue(aBkDefine.ITEMNO_INDEX_TRADE_COUNT)/10000.0).setScale(2, RoundingMode.HALF_UP);
            m_tccount.setText(m_BigDecimal.toString());

            // These averages are not scaled; the record formats them itself.
            m_abvol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_BID_AVG));
            m_asvol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_ASK_AVG));
            m_acvol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_TRADE_AVG));

            // The gap figures use the same 10000 scaling and may be negative; e.g. -25000 shows
            // "-2.50".
            m_BigDecimal = new BigDecimal(m_Data.getDoubleValue(aBkDefine.ITEMNO_INDEX_ASK_BID_VOL_GAP)/10000.0).setScale(2, RoundingMode.HALF_UP);
            m_bsdiffvol.setText(m_BigDecimal.toString());
            m_BigDecimal = new BigDecimal(m_Data.getDoubleValue(aBkDefine.ITEMNO_INDEX_ASK_BID_COUNT_GAP)/10000.0).setScale(2, RoundingMode.HALF_UP);
            m_bsdiffcount.setText(m_BigDecimal.toString());

            // The ratio item is likewise left unscaled and formatted by the record.
            m_bsdiffaverage.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_ASK_BID_AVG_GAP));
        }
    }
}
