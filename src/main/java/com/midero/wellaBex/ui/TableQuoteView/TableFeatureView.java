/*
 * Shows a quote table for one traded symbol next to a second, fixed record (service 16, "#001"),
 * and derives two extra figures from them: the spread between the two last prices and the gap
 * between first-level bid and ask volume. The host screen drives it. onResume registers both
 * symbols with the FGManager singleton, fetches their MemoryData records, inflates the layout once
 * and paints. updateView is then called on data changes and repaints only when the pair passed in
 * matches the pair stored at resume. onPause unregisters both symbols.
 */
package com.midero.wellaBex.ui.TableQuoteView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TableFeatureView extends LinearLayout {

    private MemoryData m_DataFeature = null; 	// Data
    private MemoryData m_DataIndex = null; 	// Data
    private Context m_Context = null;		    // Context
    /**
     * Scratch holder for the latest rounded figure; it is rebuilt on every updateView and only
     * used to produce display text.
     */
    private BigDecimal m_BigDecimal = null;

    private byte m_serviceID; 				    // 服務台
    private String m_symbolID; 				    // 商品代號

    private TextView m_price; 				    // 成交價
    private TextView m_oi; 				        // 未平倉量
    private TextView m_change; 				    // 漲跌
    private TextView m_vol; 				    // 成交量

    private TextView m_diffprice; 				// 成交價與大盤指數之間的價差
    private TextView m_diffvol; 				// 內盤與外盤之間的量差

    public TableFeatureView(Context context) {
        super(context);
        m_Context = context;
    }

    public TableFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Context = context;
    }

    // 畫面init
    void initView() {
        // Attaches the inflated layout to this view, so the findViewById lookups below search its
        // children.
        LayoutInflater.from(m_Context).inflate(R.layout.wellabex_tablefeatureview, this, true);

        m_price = (TextView) findViewById(R.id.textView_tablefeatureview_price);
        m_oi = (TextView) findViewById(R.id.textView_tablefeatureview_oi);
        m_change = (TextView) findViewById(R.id.textView_tablefeatureview_change);
        m_vol = (TextView) findViewById(R.id.textView_tablefeatureview_vol);
        m_diffprice = (TextView) findViewById(R.id.textView_tablefeatureview_diffprice);
        m_diffvol = (TextView) findViewById(R.id.textView_tablefeatureview_diffvol);
    }

    // 收到Activity onResume執行
    public void onResume(byte serviceID, String symbolID) {
        m_serviceID = serviceID;
        m_symbolID = symbolID;

        // 大盤指數
        FGManager.getInstance().RegSymbol((byte) 16, "#001");
        // Registration comes before GetData so the record is tracked before it is read; the main
        // symbol below follows the same order.
        m_DataIndex = FGManager.getInstance().GetData((byte) 16, "#001");
        FGManager.getInstance().RegSymbol(m_serviceID, m_symbolID);
        m_DataFeature = FGManager.getInstance().GetData(m_serviceID, m_symbolID);

        // m_price doubles as the marker that the layout already exists, so repeated resumes do not
        // inflate a second copy.
        if (m_price == null) {
            initView();
        }
        updateView(serviceID, symbolID);
    }

    // 收到Activity onPause執行
    public void onPause() {
        // Mirrors both registrations in onResume using the service and symbol stored there, so a
        // resume must come before a pause.
        FGManager.getInstance().UnRegSymbol((byte) 16, "#001");
        FGManager.getInstance().UnRegSymbol(m_serviceID, m_symbolID);
    }

    // 畫面更新
    public void updateView(byte serviceID, String symbolID) {
        // Calls for any other service or symbol, or made before both records are fetched, change
        // nothing, so callers may pass every update notification here.
        if ((m_DataFeature != null) && (m_DataIndex != null) && (serviceID == m_serviceID)
                && (symbolID.equals(m_symbolID))) {
            PriceTextView.showPrice(m_price, m_DataFeature, aBkDefine.ITEMNO_LAST_PRICE);
            m_oi.setText(m_DataFeature.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_OI));
            int iColorFlag = m_DataFeature.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
            m_change.setText(m_DataFeature.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
            m_change.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
            m_vol.setText(m_DataFeature.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_VOLUMN));
            // 成交價與大盤指數之間的價差
            double ddiff = m_DataFeature.getDoubleValue(aBkDefine.ITEMNO_LAST_PRICE) - m_DataIndex.getDoubleValue(aBkDefine.ITEMNO_LAST_PRICE);
            // The price difference is rounded half-up to two decimals; e.g. last price 17250 minus
            // index 17200.5 gives 49.5, shown as "49.50" in the up color, while -3 would show
            // "-3.00" in the down color.
            m_BigDecimal = new BigDecimal(ddiff).setScale(2, RoundingMode.HALF_UP);
            if (ddiff > 0) {
                m_diffprice.setTextColor(FGManager.getInstance().getUpDownColor(aBkDefine.NETCHANGE_FLAG_UP));
            } else if (ddiff < 0){
                m_diffprice.setTextColor(FGManager.getInstance().getUpDownColor(aBkDefine.NETCHANGE_FLAG_DOWN));
            } else {
                // An exact zero spread gets a fixed grey instead of an up/down color.
                m_diffprice.setTextColor(Color.rgb(0xbb,0xbb,0xbb));
            }
            m_diffprice.setText(m_BigDecimal.toString());
            // 內盤與外盤之間的量差
            m_BigDecimal = new BigDecimal(m_DataFeature.getDoubleValue(aBkDefine.ITEMNO_1th_BID_VOLUME) -
                    m_DataFeature.getDoubleValue(aBkDefine.ITEMNO_1th_ASK_VOLUME)).setScale(0, RoundingMode.HALF_UP);
            // Bid volume minus ask volume, rounded to a whole number; e.g. 120 bid and 95 ask show
            // "25", and more ask than bid gives negative text.
            m_diffvol.setText(m_BigDecimal.toString());
        }
    }
}
