/*
 * Shows a quote detail table for one symbol by inflating one of three layouts, picked from the
 * service ID and symbol, and filling its text views from a MemoryData object obtained from
 * FGManager. onResume stores the service/symbol pair, registers it with FGManager, fetches its
 * data, inflates the layout on first use and draws once. onPause unregisters that same stored
 * pair. updateView can be called again with any pair and redraws only when it matches the stored
 * one. Twelve generic text view fields are shared by every layout, so the quote item each one
 * shows depends on m_type, set in initView.
 */
package com.midero.wellaBex.ui.TableQuoteView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;

public class TableView extends LinearLayout
{
    /**
     * Layout kind chosen in initView from the TYPE_ constants; updateView branches on it to decide
     * which item goes into each generic text view.
     */
    private int m_type = 1;
    private Context m_Context = null;
    /**
     * Generic slots m_textView1 to m_textView12 are bound to different view IDs per layout. The
     * index layout fills only slots 1 to 10, so slots 11 and 12 stay null there.
     */
    private TextView m_textView1 = null;
    private TextView m_textView2 = null;
    private TextView m_textView3 = null;
    private TextView m_textView4 = null;
    private TextView m_textView5 = null;
    private TextView m_textView6 = null;
    private TextView m_textView7 = null;
    private TextView m_textView8 = null;
    private TextView m_textView9 = null;
    private TextView m_textView10 = null;
    private TextView m_textView11 = null;
    private TextView m_textView12 = null;

    private TextView m_tvPrice = null;
    private TextView m_tvOpen = null;
    private TextView m_tvChange = null;
    private TextView m_tvFluctuation = null;
    private TextView m_tvBuy = null;
    private TextView m_tvSell = null;
    private TextView m_tvHigh = null;
    private TextView m_tvLow = null;
    private TextView m_tvSingleVol = null;
    private TextView m_tvTotalVol = null;
    private TextView m_tvVolBid = null;
    private TextView m_tvVolAsk = null;
    private TextView m_tvAmount = null;
    private TextView m_tvPreClose = null;

    /**
     * Values for m_type; futures and options get separate values but share one layout and one
     * update branch.
     */
    private final static int TYPE_INDEX = 0;
    private final static int TYPE_STOCK = 1;
    private final static int TYPE_FUTURE = 2;
    private final static int TYPE_OPTION = 3;
    private final static int TYPE_ETC = 4;

    /**
     * Service and symbol of the quote being shown, set by onResume and used by onPause to
     * unregister the same pair.
     */
    private byte m_serviceID = 0;
    private String m_symbolID = "";

    /**
     * Quote data for the stored pair, fetched from FGManager in onResume; it is only reassigned
     * there, so a null result leaves the table undrawn until the next onResume.
     */
    private MemoryData m_Data = null;

    /**
     * Only keeps the context; no layout is inflated here because the layout depends on the service
     * ID, which is not known until onResume.
     */
    public TableView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_Context = context;
    }

    /**
     * Same as the XML constructor: the context is kept so that initView can inflate later.
     */
    public TableView(Context context)
    {
        super(context);
        m_Context = context;
    }

    /**
     * Inflates the layout for the current m_serviceID and m_symbolID, attaching it to this
     * LinearLayout, and binds the generic text view fields to that layout's IDs. It must run after
     * m_serviceID and m_symbolID are set, and onResume calls it only while m_textView1 is null, so
     * the layout is fixed by the first resume.
     */
    void initView()
    {
        // This test must come before the stock branch, because service 16 also matches there:
        // service 16 with symbol "#001" gives TYPE_INDEX, while service 16 with any other symbol,
        // such as "#002", falls through to TYPE_STOCK.
        if(m_serviceID == 16 &&  m_symbolID.equals("#001"))
        {
            m_type = TYPE_INDEX;

            // attachToRoot is true, so the inflated children are added to this view and
            // findViewById below can find them.
            LayoutInflater.from(m_Context).inflate(R.layout.wellabex_table_view_index, this, true);

            m_textView1 = (TextView)findViewById(R.id.textView_tableview_index_open);
            m_textView2 = (TextView)findViewById(R.id.textView_tableview_index_fluctuation);
            m_textView3 = (TextView)findViewById(R.id.textView_tableview_index_high);
            m_textView4 = (TextView)findViewById(R.id.textView_tableview_index_low);
            // The six count slots are bound in pairs: up (5, 6), mid (7, 8) and down (9, 10).
            m_textView5 = (TextView)findViewById(R.id.textView_tableview_index_totalup1);
            m_textView6 = (TextView)findViewById(R.id.textView_tableview_index_totalup2);
            m_textView7 = (TextView)findViewById(R.id.textView_tableview_index_totalmid1);
            m_textView8 = (TextView)findViewById(R.id.textView_tableview_index_totalmid2);
            m_textView9 = (TextView)findViewById(R.id.textView_tableview_index_totaldown1);
            m_textView10 = (TextView)findViewById(R.id.textView_tableview_index_totaldown2);

        }
        else if(m_serviceID == 16 || m_serviceID == 122 || m_serviceID == 22)
        {
            m_type = TYPE_STOCK;

            LayoutInflater.from(m_Context).inflate(R.layout.wellabex_table_view_stock, this, true);

            m_textView1 = (TextView)findViewById(R.id.textView_tableview_stock_open);
            m_textView2 = (TextView)findViewById(R.id.textView_tableview_stock_fluctuation);
            m_textView3 = (TextView)findViewById(R.id.textView_tableview_stock_high);
            m_textView4 = (TextView)findViewById(R.id.textView_tableview_stock_low);
            m_textView5 = (TextView)findViewById(R.id.textView_tableview_stock_buyprice);
            m_textView6 = (TextView)findViewById(R.id.textView_tableview_stock_sellprice);
            m_textView7 = (TextView)findViewById(R.id.textView_tableview_stock_buyvol);
            m_textView8 = (TextView)findViewById(R.id.textView_tableview_stock_sellvol);
            m_textView9 = (TextView)findViewById(R.id.textView_tableview_stock_buydealprice);
            m_textView10 = (TextView)findViewById(R.id.textView_tableview_stock_askdealprice);
            m_textView11 = (TextView)findViewById(R.id.textView_tableview_stock_amount);
            m_textView12 = (TextView)findViewById(R.id.textView_tableview_stock_yesterdayclose);
        }
        else if( m_serviceID == 1)
        {
            // Futures and options inflate the same layout and bind the same IDs; only m_type
            // differs.
            m_type = TYPE_FUTURE;

            LayoutInflater.from(m_Context).inflate(R.layout.wellabex_table_view_feature, this, true);

            m_textView1 = (TextView)findViewById(R.id.textView_tableview_feature_open);
            m_textView2 = (TextView)findViewById(R.id.textView_tableview_feature_fluctuation);
            m_textView3 = (TextView)findViewById(R.id.textView_tableview_feature_high);
            m_textView4 = (TextView)findViewById(R.id.textView_tableview_feature_low);
            m_textView5 = (TextView)findViewById(R.id.textView_tableview_feature_buyprice);
            m_textView6 = (TextView)findViewById(R.id.textView_tableview_feature_sellprice);
            m_textView7 = (TextView)findViewById(R.id.textView_tableview_feature_buyvol);
            m_textView8 = (TextView)findViewById(R.id.textView_tableview_feature_sellvol);
            m_textView9 = (TextView)findViewById(R.id.textView_tableview_feature_buydealprice);
            m_textView10 = (TextView)findViewById(R.id.textView_tableview_feature_askdealprice);
            // Slot 11 is open interest in this layout, not the stock layout's amount.
            m_textView11 = (TextView)findViewById(R.id.textView_tableview_feature_oi);
            m_textView12 = (TextView)findViewById(R.id.textView_tableview_feature_yesterdayclose);
        }
        else if( m_serviceID == 109)
        {
            m_type = TYPE_OPTION;

            LayoutInflater.from(m_Context).inflate(R.layout.wellabex_table_view_feature, this, true);

            m_textView1 = (TextView)findViewById(R.id.textView_tableview_feature_open);
            m_textView2 = (TextView)findViewById(R.id.textView_tableview_feature_fluctuation);
            m_textView3 = (TextView)findViewById(R.id.textView_tableview_feature_high);
            m_textView4 = (TextView)findViewById(R.id.textView_tableview_feature_low);
            m_textView5 = (TextView)findViewById(R.id.textView_tableview_feature_buyprice);
            m_textView6 = (TextView)findViewById(R.id.textView_tableview_feature_sellprice);
            m_textView7 = (TextView)findViewById(R.id.textView_tableview_feature_buyvol);
            m_textView8 = (TextView)findViewById(R.id.textView_tableview_feature_sellvol);
            m_textView9 = (TextView)findViewById(R.id.textView_tableview_feature_buydealprice);
            m_textView10 = (TextView)findViewById(R.id.textView_tableview_feature_askdealprice);
            m_textView11 = (TextView)findViewById(R.id.textView_tableview_feature_oi);
            m_textView12 = (TextView)findViewById(R.id.textView_tableview_feature_yesterdayclose);
        }
    }

    /**
     * Entry point when the table becomes visible. The pair is stored first because RegSymbol,
     * GetData, initView and the equality check in updateView all read the stored fields, and the
     * closing updateView call passes the same pair so the first draw always passes that check.
     */
    public void onResume(byte serviceID, String symbolID)
    {
        m_serviceID = serviceID;
        m_symbolID = symbolID;
        // The symbol is registered before its data is fetched; each onResume should be matched by
        // an onPause, which unregisters this same pair.
        FGManager.getInstance().RegSymbol(m_serviceID, m_symbolID);
        m_Data = FGManager.getInstance().GetData(m_serviceID, m_symbolID);

        if(m_textView1 == null)
            initView();
        updateView(serviceID, symbolID);
    }

    /**
     * Unregisters whatever pair the last onResume stored, so it has to follow a call to onResume.
     */
    public void onPause()
    {
        FGManager.getInstance().UnRegSymbol(m_serviceID, m_symbolID);
    }

    /**
     * Redraws from m_Data when the given pair equals the stored one. For example, with service 1
     * stored, a call for service 109 and the same symbol is ignored. Values are read from m_Data
     * on each call, not from the arguments.
     */
    public void updateView(byte serviceID, String symbolID )
    {
        // Without data nothing is drawn, even if the pair matches.
        if(m_Data == null)
            return;

        if(serviceID == m_serviceID && symbolID.equals( m_symbolID))
        {
            if(m_type == TYPE_ETC)
            {
                int iColor;

                PriceTextView.showPrice(m_tvPrice, m_Data, aBkDefine.ITEMNO_LAST_PRICE);

                iColor = m_Data.getUpDownFlag(aBkDefine.ITEMNO_PRICE_FLUCTUATION);
                m_tvChange.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_PRICE_FLUCTUATION));
                m_tvChange.setTextColor(FGManager.getInstance().getUpDownColor(iColor));

                iColor = m_Data.getUpDownFlag(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);
                m_tvFluctuation.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE));
                m_tvFluctuation.setTextColor(FGManager.getInstance().getUpDownColor(iColor));

                PriceTextView.showPrice(m_tvOpen, m_Data, aBkDefine.ITEMNO_OPEN_PRICE);
                PriceTextView.showPrice(m_tvBuy, m_Data, aBkDefine.ITEMNO_1th_BID_PRICE);
                PriceTextView.showPrice(m_tvSell, m_Data, aBkDefine.ITEMNO_1th_ASK_PRICE);

                PriceTextView.showPrice(m_tvHigh, m_Data, aBkDefine.ITEMNO_HIGH_PRICE);
                PriceTextView.showPrice(m_tvLow, m_Data, aBkDefine.ITEMNO_LOW_PRICE);

                m_tvSingleVol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_SINGLE_TRADE_VOLUM));
                // Colour the single volume by the deal type item
                int iType = (int)m_Data.getDoubleValue(aBkDefine.ITEMNO_BIDASK_STYLE);
                if(iType == 0)
                    m_tvSingleVol.setTextColor(FGDefine.QuoteYellowColor);
                else if(iType == 1)
                    m_tvSingleVol.setTextColor(FGDefine.QuoteRedColor);
                else if(iType == 2)
                    m_tvSingleVol.setTextColor(FGDefine.QuoteCyanColor);

                m_tvTotalVol.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_VOLUMN));

                m_tvVolBid.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_BUYDEALPRICE));
                m_tvVolAsk.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_ASKDEALPRICE));

                m_tvAmount.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_AMOUNT));

                iColor = m_Data.getUpDownFlag(aBkDefine.ITEMNO_YESCLOSE_PRICE);
                m_tvPreClose.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_YESCLOSE_PRICE));
                m_tvPreClose.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
            }
            else if(m_type == TYPE_INDEX)
            {
                // Index layout: open, amplitude in the slot bound to the fluctuation ID, high and
                // low, then six symbol counts.
                PriceTextView.showPrice(m_textView1, m_Data, aBkDefine.ITEMNO_OPEN_PRICE);
                m_textView2.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_AMPLITUDE));
                PriceTextView.showPrice(m_textView3, m_Data, aBkDefine.ITEMNO_HIGH_PRICE);
                PriceTextView.showPrice(m_textView4, m_Data, aBkDefine.ITEMNO_LOW_PRICE);

                m_textView5.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_UP_SYMBOL_COUNT));
                m_textView6.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_UP_LIMIT_SYMBOL_COUNT));
                // The mid1 slot shows the untraded count and mid2 shows the even count.
                m_textView7.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_UNTRADED_COUNT));
                m_textView8.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_EVEN_SYMBOL_COUNT));
                m_textView9.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_DOWN_SYMBOL_COUNT));
                m_textView10.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_INDEX_DOWN_LIMIT_SYMBOL_COUNT));
            }
            else if(m_type == TYPE_STOCK)
            {
                // Stock layout: open, amplitude, high and low, best bid and ask price and volume,
                // bid and ask deal values, amount, and previous close.
                PriceTextView.showPrice(m_textView1, m_Data, aBkDefine.ITEMNO_OPEN_PRICE);
                m_textView2.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_AMPLITUDE));
                PriceTextView.showPrice(m_textView3, m_Data, aBkDefine.ITEMNO_HIGH_PRICE);
                PriceTextView.showPrice(m_textView4, m_Data, aBkDefine.ITEMNO_LOW_PRICE);

                PriceTextView.showPrice(m_textView5, m_Data, aBkDefine.ITEMNO_1th_BID_PRICE);
                PriceTextView.showPrice(m_textView6, m_Data, aBkDefine.ITEMNO_1th_ASK_PRICE);
                m_textView7.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_VOLUME));
                m_textView8.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_ASK_VOLUME));
                m_textView9.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_BUYDEALPRICE));
                m_textView10.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_ASKDEALPRICE));

                // The amount text uses different arguments per service: service 122 passes 1000
                // with "K", and services 16 and 22 pass 1 with "M".
                if(m_serviceID == 122)
                    m_textView11.setText( m_Data.getDoubleAsStringByAmtItem(1000, "K"));
                else
                    m_textView11.setText( m_Data.getDoubleAsStringByAmtItem(1, "M"));
                // The previous close is coloured by the up/down flag of that same item, mapped to
                // a colour by FGManager.
                int iColor = m_Data.getUpDownFlag(aBkDefine.ITEMNO_YESCLOSE_PRICE);
                m_textView12.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
                m_textView12.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_YESCLOSE_PRICE));
            }
            else if(m_type == TYPE_FUTURE || m_type == TYPE_OPTION)
            {
                // Futures and options fill the same slots as stocks except slot 11, which shows
                // open interest as a plain item string.
                PriceTextView.showPrice(m_textView1, m_Data, aBkDefine.ITEMNO_OPEN_PRICE);
                m_textView2.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_AMPLITUDE));
                PriceTextView.showPrice(m_textView3, m_Data, aBkDefine.ITEMNO_HIGH_PRICE);
                PriceTextView.showPrice(m_textView4, m_Data, aBkDefine.ITEMNO_LOW_PRICE);

                PriceTextView.showPrice(m_textView5, m_Data, aBkDefine.ITEMNO_1th_BID_PRICE);
                PriceTextView.showPrice(m_textView6, m_Data, aBkDefine.ITEMNO_1th_ASK_PRICE);
                m_textView7.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_BID_VOLUME));
                m_textView8.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_1th_ASK_VOLUME));
                m_textView9.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_BUYDEALPRICE));
                m_textView10.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_ASKDEALPRICE));

                m_textView11.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_OI));
                int iColor = m_Data.getUpDownFlag(aBkDefine.ITEMNO_YESCLOSE_PRICE);
                m_textView12.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
                m_textView12.setText(m_Data.getDoubleAsStringByItemNo(aBkDefine.ITEMNO_YESCLOSE_PRICE));
            }
        }
    }
}
