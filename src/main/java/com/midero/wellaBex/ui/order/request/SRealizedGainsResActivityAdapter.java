/*
 * Turns one realized-gains query result into a two-level expandable list: one group per stock ID,
 * and one child per trade type name within that stock. The constructor runs vConstructData once,
 * which merges the detail rows into m_Datas and records its keys in m_StockID. Every getter then
 * maps a group position to a stock ID through that list. Group rows show profit and volume summed
 * over the stock's trade types, and child rows show each merged trade type. The detail button on
 * either row opens a dialog listing that stock's original, unmerged rows.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.CheckCertListener;
import com.midero.order.shared.com.DataFormat;
import com.midero.order.shared.item.SRealizedGainsRes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SRealizedGainsResActivityAdapter extends BaseExpandableListAdapter {

    private static final String Tag = "SRrealizedGainsResActivityAdapter";
    private static final boolean DBG = true;
    private LayoutInflater m_sOrderResListInflater;
    private Context m_Context;
    private SRealizedGainsRes m_sOrderResItems;
    private GroupViewHolder m_groupViewHolder;
    private ChildViewHolder m_childViewHolder;
    /**
     * Maps stock ID to a second map of trade type name to merged row. The inner LinkedHashMap
     * keeps trade types in the order each was first seen for that stock.
     */
    private HashMap<String , LinkedHashMap<String, SRealizedGainsRes.SRealizedGainsResData>> m_Datas ;
    /**
     * Holds the keys of m_Datas in the map's iteration order, so index i is group position i; it
     * is only valid as long as m_Datas is not changed.
     */
    private ArrayList<String> m_StockID;
    /**
     * Kept so onGroupExpanded can collapse groups on the list view that uses this adapter.
     */
    private ExpandableListView m_expandableListView;

    public SRealizedGainsResActivityAdapter(Context context,
            ExpandableListView expandableListView, SRealizedGainsRes sOrderResItems,
            CheckCertListener checkCertListener) {
        m_sOrderResListInflater = LayoutInflater.from(context);
        m_Context = context;
        m_expandableListView = expandableListView;
        m_sOrderResItems = sOrderResItems;
        m_Datas = new HashMap();
        m_StockID = new ArrayList<String>();
        // Groups and children are computed once here; nothing else in this class rebuilds m_Datas
        // or m_StockID.
        vConstructData();
    } // SRealizedGainsResActivityAdapter

    private void vConstructData(){
        // With a null result both collections stay empty, so getGroupCount is 0 and the list shows
        // no groups.
        if(m_sOrderResItems != null)
        {
            // Each row is keyed by the first value of its Stock field and the first value of its
            // TradeTypeName field.
            ArrayList<SRealizedGainsRes.SRealizedGainsResData> data = (ArrayList<SRealizedGainsRes.SRealizedGainsResData>)m_sOrderResItems.getData(SRealizedGainsRes.SRealizedGainsRes_EnumType.DetailData);
            for(int i = 0 ; i<data.size() ; i++)
            {
                SRealizedGainsRes.SRealizedGainsResData sData = data.get(i);
                String strID = sData.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Stock).get(0);
                String strType = sData.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeTypeName).get(0);
    
                // The first row seen for a stock starts a new inner map holding just that row.
                if(m_Datas.get(strID) == null){
                    LinkedHashMap<String ,SRealizedGainsRes.SRealizedGainsResData> type_key_and_data = new LinkedHashMap<>();
                    type_key_and_data.put(strType ,sData);
                    m_Datas.put(strID ,type_key_and_data);
                }else{
                    HashMap<String ,SRealizedGainsRes.SRealizedGainsResData> type_key_and_data = m_Datas.get(strID);
                    if(type_key_and_data.get(strType) == null){
                        type_key_and_data.put(strType, sData);
                    }else{
                        // A later row with the same stock and trade type is folded into the stored
                        // one through DataAdd, and the returned object replaces it. Rows (A, 普),
                        // (A, 資), (A, 普) give one group A with two children, and the first child
                        // holds the two 普 rows combined.
                        SRealizedGainsRes.SRealizedGainsResData sNewData = type_key_and_data.get(strType).DataAdd(sData);
                        type_key_and_data.put(strType, sNewData);
                    }
                }
            }
            // This list is filled only after every row is grouped, so it has exactly one entry per
            // key of m_Datas, in HashMap iteration order rather than input order.
            for(Map.Entry<String, LinkedHashMap<String, SRealizedGainsRes.SRealizedGainsResData>> entry : m_Datas.entrySet())
            {
                m_StockID.add(entry.getKey());
            }
        }
        
    }
    
    @Override
    public Object getChild(final int groupPosition, final int childPosition) {

        // Children are read in the inner map's first-seen order, which can differ from the
        // TradeType-sorted order that getChildView displays.
        return new ArrayList<SRealizedGainsRes.SRealizedGainsResData>(m_Datas.get(m_StockID.get(groupPosition)).values()).get(childPosition);

    } // getChild

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Ids are plain positions, in line with hasStableIds returning false.
        return childPosition;

    } // getChildId

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        // Views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in their tag. The shared field m_childViewHolder is overwritten on each call.
        if (convertView == null) {
            m_childViewHolder = new ChildViewHolder();
            LayoutInflater listInflater = m_sOrderResListInflater;
            convertView = listInflater.inflate(
                    R.layout.wellabex_srealizedgains_res_activity_expandable_list_view_child, null);

            m_childViewHolder.m_DetailBtn = (ImageView) convertView.
                    findViewById(R.id.srealizedGains_res_activity_expandableListView_child_detailbutton);
            m_childViewHolder.m_MoneyLabelTextView = (TextView) convertView
                    .findViewById(R.id.srealizedGains_res_activity_expandableListView_child_money_text_textView);
            m_childViewHolder.m_MoneyTextView = (TextView) convertView
                    .findViewById(R.id.srealizedGains_res_activity_expandableListView_child_money_textView);
            m_childViewHolder.m_OqtyLabelTextView = (TextView) convertView.findViewById(R.id.srealizedGains_res_activity_expandableListView_child_keepvol_text_textview);
            m_childViewHolder.m_OqtyTextView = (TextView) convertView.findViewById(R.id.srealizedGains_res_activity_expandableListView_child_tradevol_textview);
            m_childViewHolder.m_ttypeImageView = (ImageView) convertView.findViewById(R.id.srealizedGains_res_activity_expandableListView_child_ttype_textview);

            convertView.setTag(m_childViewHolder);
        } else {
            m_childViewHolder = (ChildViewHolder) convertView.getTag();
        }


        // 將更新資料顯示至UI上
        final ArrayList<SRealizedGainsRes.SRealizedGainsResData> tdata = new ArrayList<SRealizedGainsRes.SRealizedGainsResData>(
                new ArrayList<LinkedHashMap<String, SRealizedGainsRes.SRealizedGainsResData>>(m_Datas.values()).get(groupPosition).values());

        // A fresh copy is sorted on every call, ascending by the numeric TradeType field. The
        // double difference is truncated to int, so TradeType 1 against 3 gives -2, while 1.2
        // against 1.7 gives 0, and Collections.sort, being stable, keeps those two in their map
        // order. The group itself is picked from m_Datas.values() by position, which iterates in
        // the same order as m_StockID.
        Collections.sort(tdata, new Comparator<SRealizedGainsRes.SRealizedGainsResData>() {
            @Override
            public int compare(SRealizedGainsRes.SRealizedGainsResData o1, SRealizedGainsRes.SRealizedGainsResData o2) {
                return  (int)( Double.parseDouble(o1.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeType).get(0)) -
                               Double.parseDouble(o2.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeType).get(0)));
            }
        });

        // childPosition indexes the sorted copy, so the row shown is the N-th one by TradeType.
        SRealizedGainsRes.SRealizedGainsResData res = tdata.get(childPosition);
        // For each field, the first value is the displayed text and the second value goes to
        // toUIColor to pick its color.
        m_childViewHolder.m_MoneyTextView.setTextColor(res.toUIColor(
                res.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Profit).get(1)));
        m_childViewHolder.m_MoneyTextView.setText(res.getData(SRealizedGainsRes.
                SRealizedGainsResData_EnumType.Profit).get(0));
        m_childViewHolder.m_OqtyTextView.setTextColor(res.toUIColor(
                res.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeVol).get(1)));
        m_childViewHolder.m_OqtyTextView.setText(res.getData(SRealizedGainsRes.
                SRealizedGainsResData_EnumType.TradeVol).get(0));
        // Trade type names other than these three show no image.
        String tradeType = res.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeTypeName).get(0);
        if(tradeType.equals("普")){
            m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_sunrealizedgains_normaltrade);
        }else if(tradeType.equals("資")){
            m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_sunrealizedgains_finance);
        }else if(tradeType.equals("券")){
            m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_sunrealizedgains_bearish);
        }else{
            m_childViewHolder.m_ttypeImageView.setImageDrawable(null);
        }
        m_childViewHolder.m_OqtyLabelTextView.setTextColor(DataFormat
                        .ColorWithHexString("86F1FB"));
        m_childViewHolder.m_MoneyLabelTextView.setTextColor(DataFormat
                .ColorWithHexString("86F1FB"));

        // A new listener is attached on every bind, so a recycled row opens the detail for the
        // stock it now shows, not the one it showed before.
        m_childViewHolder.m_DetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vShowStockDetail(m_StockID.get(groupPosition));
            }
        });


        return convertView;

    } // getChildView

    @Override
    public int getChildrenCount(final int groupPosition) {

        // Returns the number of distinct trade type names recorded for this stock; the list copy
        // is only used for its size.
        return new ArrayList<SRealizedGainsRes.SRealizedGainsResData>(m_Datas.get(m_StockID.get(groupPosition))
                .values()).size();

    } // getChildrenCount

    @Override
    public Object getGroup(final int groupPosition) {

        // Returns the inner trade-type map itself, not a copy.
        return m_Datas.get(m_StockID.get(groupPosition));

    } // getGroup

    @Override
    public int getGroupCount() {

        // This equals m_StockID.size(), since both come from the same map in vConstructData.
        return m_Datas.size();

    } // getGroupCount

    @Override
    public long getGroupId(final int groupPosition) {

        return groupPosition;

    } // getGroupId

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
            View convertView, final ViewGroup parent) {

        // Uses the same holder caching as getChildView, with the shared m_groupViewHolder field.
        if (convertView == null) {
            m_groupViewHolder = new GroupViewHolder();
            LayoutInflater listInflater = m_sOrderResListInflater;
            convertView = listInflater.inflate(
                    R.layout.wellabex_srealizedgains_res_activity_expandable_list_view_group,
                    null);

            m_groupViewHolder.m_DetailBtn = (ImageView) convertView.findViewById(R.id.srealizedGains_res_activity_expandableListView_group_detailbutton);
            m_groupViewHolder.m_MoneyLabelTextView = (TextView) convertView
                    .findViewById(R.id.srealizedGains_res_activity_expandableListView_group_money_text_textView);
            m_groupViewHolder.m_MoneyTextView = (TextView) convertView
                    .findViewById(R.id.srealizedGains_res_activity_expandableListView_group_money_textView);
            m_groupViewHolder.m_OqtyLabelTextView = (TextView) convertView.findViewById(R .id.srealizedGains_res_activity_expandableListView_group_keepvol_text_textview);
            m_groupViewHolder.m_OqtyTextView = (TextView) convertView.findViewById(R.id.srealizedGains_res_activity_expandableListView_group_keepvol_textview);
            m_groupViewHolder.m_ttypeLabelTextView = (TextView) convertView.findViewById(R.id.srealizedGains_res_activity_expandableListView_group_ttype_text_textview);
            m_groupViewHolder.m_ttypeTextView = (TextView) convertView.findViewById(R.id.srealizedGains_res_activity_expandableListView_group_ttype_textview);
            m_groupViewHolder.m_StocknmTextView = (TextView) convertView.findViewById(R.id.srealizedGains_res_activity_expandableListView_group_stockid);
            m_groupViewHolder.m_StockTextView = (TextView) convertView.findViewById(R.id.srealizedGains_res_activity_expandableListView_group_stockname_textView);

            convertView.setTag(m_groupViewHolder);
        } else {
            m_groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Uses the same position-to-group lookup as getChildView; by construction every entry in
        // this map has the same stock ID.
        LinkedHashMap<String ,SRealizedGainsRes.SRealizedGainsResData> tdata =  new ArrayList<LinkedHashMap<String, SRealizedGainsRes.SRealizedGainsResData>>(m_Datas.values()).get(groupPosition);

        // Each value is added as a decimal. Profits "10.9" and "5.9" display as 16.8.
        BigDecimal iProfit = BigDecimal.ZERO , iTradeQty = BigDecimal.ZERO;
        // Text is set inside the loop, so after the last entry the money and volume fields show
        // the full sums. The name, the ID and all colors come from the last trade type in
        // insertion order. vConstructData never stores an empty inner map, so the loop always runs
        // at least once.
        for( Map.Entry<String, SRealizedGainsRes.SRealizedGainsResData> entry : tdata.entrySet() ){

            SRealizedGainsRes.SRealizedGainsResData mapsecondvalue = entry.getValue();

            // BigDecimal.valueOf turns the parsed double into its shortest decimal form before
            // adding. A value that is not a number throws NumberFormatException.
            iProfit = iProfit.add(BigDecimal.valueOf(Double.parseDouble(mapsecondvalue.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Profit).get(0))));
            iTradeQty = iTradeQty.add(BigDecimal.valueOf(Double.parseDouble(mapsecondvalue.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeVol).get(0))));

            m_groupViewHolder.m_StocknmTextView.setText(mapsecondvalue.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Stocknm).get(0));
            m_groupViewHolder.m_StocknmTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Stocknm).get(1)));
            m_groupViewHolder.m_StockTextView.setText(mapsecondvalue.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Stock).get(0));
            m_groupViewHolder.m_StockTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Stock).get(1)));
            m_groupViewHolder.m_MoneyTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Profit).get(1)));
            // stripTrailingZeros with toPlainString drops a trailing ".0": volumes "100" and "50"
            // sum to 150.0, which shows as 150 rather than 150.0 or 1.5E+2.
            m_groupViewHolder.m_MoneyTextView.setText(iProfit.stripTrailingZeros().toPlainString());
            m_groupViewHolder.m_OqtyTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.TradeVol).get(1)));
            m_groupViewHolder.m_OqtyTextView.setText(iTradeQty.stripTrailingZeros().toPlainString());
        }
        m_groupViewHolder.m_ttypeLabelTextView.setTextColor(DataFormat
                .ColorWithHexString("86F1FB"));
        m_groupViewHolder.m_OqtyLabelTextView.setTextColor(DataFormat
                .ColorWithHexString("86F1FB"));
        m_groupViewHolder.m_MoneyLabelTextView.setTextColor(DataFormat
                .ColorWithHexString("86F1FB"));
        m_groupViewHolder.m_ttypeTextView.setTextColor(DataFormat.ColorWithHexString("FF9201"));

        // As on child rows, the button opens the dialog for this group's stock.
        m_groupViewHolder.m_DetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vShowStockDetail(m_StockID.get(groupPosition));
            }
        });

        return convertView;

    } // getGroupView

    @Override
    public boolean hasStableIds() {

        // Returning false tells the list view that position-based ids cannot identify rows across
        // data changes.
        return false;

    } // hasStableIds

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Children take no selection; the only interaction on a row is its detail button.
        return false;

    } // isChildSelectable

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Walks every group position other than the one just expanded and collapses it through the
        // bound list view. This happens only when that list view reports groupPosition itself as
        // expanded.
        super.onGroupExpanded(groupPosition);
      

        // 先collapse其他的cell

        for (int i = 0; i < getGroupCount(); i++) {
            if (groupPosition != i && m_expandableListView.isGroupExpanded(groupPosition)) {
                m_expandableListView.collapseGroup(i);
                
            }
            
        }


    }

    /**
     * Rescans the raw DetailData instead of m_Datas, so the dialog gets every original row for the
     * stock, unmerged and in input order. For example, three rows for stock A give three dialog
     * items even when two of them share a trade type.
     */
    private void vShowStockDetail(String _strID){
        ArrayList<Object> showResItems = new ArrayList<Object>();
        ArrayList<SRealizedGainsRes.SRealizedGainsResData> arraydata = (ArrayList<SRealizedGainsRes.SRealizedGainsResData>)m_sOrderResItems.getData(SRealizedGainsRes.SRealizedGainsRes_EnumType.DetailData);

        for(int i = 0 ;i<arraydata.size() ;i++){
            SRealizedGainsRes.SRealizedGainsResData data = arraydata.get(i);
            String strID = data.getData(SRealizedGainsRes.SRealizedGainsResData_EnumType.Stock).get(0);
            if(strID.equals(_strID)){
                showResItems.add(data);
            }
        }

        SOrderResultDialog dialog = new SOrderResultDialog(m_Context ,showResItems,
                SOrderResultDialog.Type.SRealizedGains);
        dialog.show();
    }

    /**
     * Caches the child row's views, found once when the row is inflated.
     */
    private class ChildViewHolder {

        ImageView m_ttypeImageView, m_DetailBtn;
        TextView    m_MoneyLabelTextView
                ,m_MoneyTextView
                ,m_OqtyTextView
                ,m_OqtyLabelTextView;
    } // ChildViewHolder

    /**
     * Caches the group row's views, found once when the row is inflated.
     */
    private class GroupViewHolder {

        ImageView  m_DetailBtn;
        TextView
                m_StocknmTextView
                ,m_StockTextView
                ,m_MoneyTextView
                ,m_MoneyLabelTextView
                ,m_OqtyLabelTextView
                ,m_OqtyTextView
                ,m_ttypeLabelTextView
                ,m_ttypeTextView;
    } // GroupViewHolder

}
