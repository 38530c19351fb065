/*
 * Shows a stock's financial figures (ratios, EPS, margins, income ratios, return on equity) in a
 * layout inflated into this LinearLayout. A host calls onResume with a service and symbol. That
 * rebuilds the child views, keeps a StockFinancialData keyed by those two values, and sends a
 * request through HttpRequester. When a result arrives, onStockFinancialDataRecovery accepts it
 * only if its service and symbol match that key, and updateView then copies its strings into the
 * text views. onPause drops the held data, so a recovery call must follow an onResume.
 */
package com.dorbeza.wellaBex.view.stockFinancial;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.decode.StockFinancialData;
import com.midero.wellaBex.R;

public class StockFinancial_View extends LinearLayout {

    private TextView tv_date;
    private TextView tv_priceEarningRatio;
    private TextView tv_sameTrendPriceEarningRatio;
    private TextView tv_netValue;
    private TextView tv_priceBookRatio;
    private TextView tv_eps;
    private TextView tv_quarterlyProfitMargin;
    private TextView tv_quarterlyProfitability;
    private TextView tv_quarterlyProfitMarginRatio;
    private TextView tv_quarterlyIncomeRatio;
    private TextView tv_monthIncomeRatio;
    private TextView tv_yearIncomeRatio;
    private TextView tv_returnOnEquity;

    /**
     * Service and symbol together identify which response is wanted; onResume replaces them on
     * every call.
     */
    private byte m_serviceID = 0;
    private String m_symbolID = "6214";
    private String m_symbolName = "";

    private Context m_Context = null;
    /**
     * Before a reply arrives this holds only the request key built in onResume; after a matching
     * reply it holds the reply itself.
     */
    private StockFinancialData m_data = null;

    public StockFinancial_View(Context context) {
        super(context);
        m_Context = context;
    }

    public StockFinancial_View(Context context, AttributeSet attrs){
        super(context, attrs);
        m_Context = context;
    }

    public void onResume(byte serviceid, String symbolid, String symbolname){
        m_serviceID = serviceid;
        m_symbolID = symbolid;
        m_symbolName = symbolname;

        // Views are rebuilt before the request goes out so the text view fields exist by the time
        // a reply is shown.
        initView();

        m_data = new StockFinancialData(m_serviceID, m_symbolID);
        HttpRequester.requestStockFinancialData(m_serviceID, m_symbolID);
    }

    public void onPause(){
        m_data = null;
    }

    private void initView(){
        // Clearing first keeps repeated onResume calls from stacking a second copy of the layout
        // inside this view.
        this.removeAllViews();

        LayoutInflater.from(m_Context).inflate(R.layout.wellabex_stockfinancial_view, this, true);

        tv_date = (TextView)findViewById(R.id.textView_date);

        tv_priceEarningRatio = (TextView)findViewById(R.id.textView_StockFinancial_priceEarningRatio);
        tv_sameTrendPriceEarningRatio = (TextView)findViewById(R.id.textView_StockFinancial_sameTrendPriceEarningRatio);
        tv_netValue = (TextView)findViewById(R.id.textView_StockFinancial_netValue);
        tv_priceBookRatio = (TextView)findViewById(R.id.textView_StockFinancial_priceBookRatio);
        tv_eps = (TextView)findViewById(R.id.textView_StockFinancial_eps);
        tv_quarterlyProfitMargin = (TextView)findViewById(R.id.textView_StockFinancial_quarterlyProfitMargin);
        tv_quarterlyProfitability = (TextView)findViewById(R.id.textView_StockFinancial_quarterlyProfitability);
        tv_quarterlyProfitMarginRatio = (TextView)findViewById(R.id.textView_StockFinancial_quarterlyProfitMarginRatio);
        tv_quarterlyIncomeRatio = (TextView)findViewById(R.id.textView_StockFinancial_quarterlyIncomeRatio);
        tv_monthIncomeRatio = (TextView)findViewById(R.id.textView_StockFinancial_monthIncomeRatio);
        tv_yearIncomeRatio = (TextView)findViewById(R.id.textView_StockFinancial_yearIncomeRatio);
        tv_returnOnEquity = (TextView)findViewById(R.id.textView_StockFinancial_returnOnEquity);
    }

    public void onStockFinancialDataRecovery(StockFinancialData data){
        // Replies for any other service or symbol are ignored, and TextUtils.equals also treats
        // two null symbols as equal. This check reads m_data, so it needs onResume to have set it.
        if(m_data.m_serviceid == data.m_serviceid && TextUtils.equals(m_data.m_symbolid, data.m_symbolid)) {
            m_data = data;
            updateView();
        }
    }

    private void updateView(){
        //update date as xx/xx/xx.
        String[] dateString = m_data.m_date.split("/");
        // With three or more parts, the third is cut to its first two characters and any parts
        // past the third are dropped, e.g. "a/b/cdef" becomes "a/b/cd". With fewer parts the raw
        // string is shown.
        if(dateString.length >= 3){
            tv_date.setText(dateString[0] + "/" + dateString[1] + "/" + dateString[2].substring(0,2));
        }else{
            tv_date.setText(m_data.m_date);
        }

        // Each remaining field is shown exactly as received, with no formatting.
        tv_priceEarningRatio.setText(m_data.m_priceEarningRatio);
        tv_sameTrendPriceEarningRatio.setText(m_data.m_sameTrendPriceEarningRatio);
        tv_netValue.setText(m_data.m_netValue);
        tv_priceBookRatio.setText(m_data.m_priceBookRatio);
        tv_eps.setText(m_data.m_eps);
        tv_quarterlyProfitMargin.setText(m_data.m_quarterlyProfitMargin);
        tv_quarterlyProfitability.setText(m_data.m_quarterlyProfitability);
        tv_quarterlyProfitMarginRatio.setText(m_data.m_quarterlyProfitMarginRatio);
        tv_quarterlyIncomeRatio.setText(m_data.m_quarterlyIncomeRatio);
        tv_monthIncomeRatio.setText(m_data.m_monthIncomeRatio);
        tv_yearIncomeRatio.setText(m_data.m_yearIncomeRatio);
        tv_returnOnEquity.setText(m_data.m_returnOnEquity);
    }
}
