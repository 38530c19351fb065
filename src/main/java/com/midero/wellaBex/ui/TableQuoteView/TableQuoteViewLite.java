/*
 * Shows seven price figures of one symbol (open, previous close, high, low, upward and downward
 * limit, last price), each colored by its own up/down flag. Unlike the sibling tables it inflates
 * its layout and finds its TextViews in the constructor, so the cells exist before any other call.
 * onResume stores the pair, registers it with the FGManager singleton, fetches the MemoryData
 * record and paints. updateView repaints from that record, and onPause unregisters the pair.
 * setOnClickListener also gives the listener to every value cell, so taps on a value reach it.
 */
package com.midero.wellaBex.ui.TableQuoteView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;

public class TableQuoteViewLite extends LinearLayout {

    private TextView m_tvOpen = null;
    private TextView m_tvPreClose = null;
    private TextView m_tvHigh = null;
    private TextView m_tvLow = null;
    private TextView m_tvLimitUp = null;
    private TextView m_tvLimitDown = null;
    private TextView m_tvPrice = null;

    /**
     * Holds the last listener given, kept to pass the same one to each cell.
     */
    private View.OnClickListener m_onClickListener = null;

    /**
     * Defaults to 0 and an empty symbol until onResume stores the real pair.
     */
    private byte m_serviceID = 0; // 服務台
    private String m_symbolID = ""; // 商品代號

    private MemoryData m_Data = null; // Data

    public TableQuoteViewLite(Context context) {
        super(context);

        // Inflating before initUI is what lets its lookups find the cells; both constructors keep
        // this order.
        LayoutInflater.from(context).inflate(R.layout.wellabex_stock_table_quote_lite, this, true);
        initUI();
    }

    public TableQuoteViewLite(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.wellabex_stock_table_quote_lite, this, true);
        initUI();
    }

    private void initUI() {
        m_tvOpen = (TextView) findViewById(R.id.stock_table_quote_lite_stock_open_value_textview);
        m_tvPreClose = (TextView) findViewById(R.id.stock_table_quote_lite_stock_pre_close_value_textview);
        m_tvHigh = (TextView) findViewById(R.id.stock_table_quote_lite_stock_high_value_textview);
        m_tvLow = (TextView) findViewById(R.id.stock_table_quote_lite_stock_low_value_textview);
        m_tvLimitUp = (TextView) findViewById(R.id.stock_table_quote_lite_stock_limit_up_value_textview);
        m_tvLimitDown = (TextView) findViewById(R.id.stock_table_quote_lite_stock_limit_down_value_textview);
        m_tvPrice = (TextView) findViewById(R.id.stock_table_quote_lite_stock_price_value_textview);
    }

    // 收到Activity onResume執行
    public void onResume(byte serviceID, String symbolID) {
        m_serviceID = serviceID;
        m_symbolID = symbolID;

        // Registration comes before GetData so the record is tracked before it is read.
        FGManager.getInstance().RegSymbol(m_serviceID, m_symbolID);
        m_Data = FGManager.getInstance().GetData(m_serviceID, m_symbolID);

        updateView();
    }

    // 收到Activity onPause執行
    public void onPause() {

        // Unregisters the pair stored by the latest onResume.
        FGManager.getInstance().UnRegSymbol(m_serviceID, m_symbolID);
    }

    /**
     * 畫面更新
     */
    public void updateView() {

        // Repaints from the record fetched in onResume, with no service or symbol filter, so
        // onResume must run before the first call.
        int iColorFlag = m_Data.getUpDownFlag(aBkDefine.ITEMNO_OPEN_PRICE);
        m_tvOpen.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_OPEN_PRICE));
        m_tvOpen.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));

        // Each row reads the up/down flag of its own item, maps it to a color through FGManager,
        // and sets the text and color together.
        iColorFlag = m_Data.getUpDownFlag(aBkDefine.ITEMNO_YESCLOSE_PRICE);
        m_tvPreClose.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_YESCLOSE_PRICE));
        m_tvPreClose.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));

        iColorFlag = m_Data.getUpDownFlag(aBkDefine.ITEMNO_HIGH_PRICE);
        m_tvHigh.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_HIGH_PRICE));
        m_tvHigh.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));

        iColorFlag = m_Data.getUpDownFlag(aBkDefine.ITEMNO_LOW_PRICE);
        m_tvLow.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LOW_PRICE));
        m_tvLow.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));

        iColorFlag = m_Data.getUpDownFlag(aBkDefine.ITEMNO_PRICE_UPWARDLIMIT);
        m_tvLimitUp.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_UPWARDLIMIT));
        m_tvLimitUp.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));

        iColorFlag = m_Data.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FALLDOWNLIMIT);
        m_tvLimitDown.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FALLDOWNLIMIT));
        m_tvLimitDown.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));

        iColorFlag = m_Data.getUpDownFlag(aBkDefine.ITEMNO_LAST_PRICE);
        m_tvPrice.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_LAST_PRICE));
        m_tvPrice.setTextColor(FGManager.getInstance().getUpDownColor(iColorFlag));
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Calling super keeps clicks on the container working. A child TextView with its own
        // listener handles the taps on it, so each cell gets the same listener to pass those taps
        // on.
        super.setOnClickListener(l);
        m_onClickListener = l;

        // The cells were found in the constructor, so they already exist whenever a listener is
        // set.
        m_tvOpen.setOnClickListener(m_onClickListener);
        m_tvPreClose.setOnClickListener(m_onClickListener);
        m_tvHigh.setOnClickListener(m_onClickListener);
        m_tvLow.setOnClickListener(m_onClickListener);
        m_tvLimitUp.setOnClickListener(m_onClickListener);
        m_tvLimitDown.setOnClickListener(m_onClickListener);
        m_tvPrice.setOnClickListener(m_onClickListener);
    }

}
