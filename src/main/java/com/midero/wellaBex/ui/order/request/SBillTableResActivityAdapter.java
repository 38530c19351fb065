/*
 * Adapter that groups bill table rows by stock, and within each stock by trade type. Rows that
 * share both keys are merged through SBillTableRes.add. Each group row shows stock name and id
 * plus money and quantity summed across its trade types. Each child shows one trade type's merged
 * figures and an icon. Detail buttons on both open a dialog with every unmerged row for that
 * stock. Expanding a group collapses the others.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.util.Log;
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
import com.midero.order.shared.item.SBillTableRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SBillTableResActivityAdapter extends BaseExpandableListAdapter {

	private static final String Tag = "SBillTableResActivityAdapter";
	private static final boolean DBG = true;

	private Context m_Context;
	/**
	 * Maps stock id to (trade type to merged row). The inner LinkedHashMap keeps trade types in
	 * first-seen order.
	 */
	private HashMap<String, LinkedHashMap<String, SBillTableRes>> m_Datas;
	
	private LayoutInflater m_sOrderResListInflater;
	private GroupViewHolder m_groupViewHolder;
	private ChildViewHolder m_childViewHolder;
	private int m_iThisStyle;
	private ExpandableListView m_expandableListView;
	/**
	 * Raw, unmerged rows. vShowStockDetail reads them at click time, not at construction.
	 */
	private ArrayList<SBillTableRes> m_sOrderResItems;
	private CheckCertListener m_checkCertListener;
	/**
	 * Maps group position to stock id, in m_Datas iteration order.
	 */
	private ArrayList<String> m_StockID;
	public SBillTableResActivityAdapter(Context context,
			ExpandableListView expandableListView,
			ArrayList<SBillTableRes> sOrderResItems,
			CheckCertListener checkCertListener) {
		m_sOrderResListInflater = LayoutInflater.from(context);
		m_Context = context;
		m_checkCertListener = checkCertListener;
		m_expandableListView = expandableListView;
		m_sOrderResItems = sOrderResItems;
		m_StockID = new ArrayList<String>();
		m_Datas = new HashMap<String, LinkedHashMap<String, SBillTableRes>>();
		// Groups are computed once here, so later changes to the list do not change group or child
		// counts.
		vConstructData();
	}
	/**
	 * Example: rows (A, "0"), (A, "0"), (A, "3"), (B, "0") give {A: {"0": merged, "3": row}, B:
	 * {"0": row}}. That makes two groups, and A has two children.
	 */
	private void vConstructData(){
		for (int i=0;i<m_sOrderResItems.size();i++){
			SBillTableRes sData = m_sOrderResItems.get(i);
			String strID = sData.m_strStock;
			String strType = sData.m_strTtype;
			if (m_Datas.get(strID) == null){
				LinkedHashMap<String, SBillTableRes> type_key_and_data = 
						new LinkedHashMap<String, SBillTableRes>();
				type_key_and_data.put(strType, sData);
				m_Datas.put(strID, type_key_and_data);
			}else{
				LinkedHashMap<String, SBillTableRes> type_key_and_data = 
						m_Datas.get(strID);
				if (type_key_and_data.get(strType) == null){
					type_key_and_data.put(strType, sData);
					
				}else{
					// The value returned by add replaces the stored entry for this stock and trade
					// type.
					SBillTableRes sNewData = type_key_and_data.get(strType).add(sData);
					type_key_and_data.put(strType, sNewData);
				}
			}
		}
		// Group order is HashMap iteration order, which is neither sorted nor input order.
		// getGroupView walks m_Datas.values() in the same order, so positions match as long as the
		// map is unchanged.
		for (Map.Entry<String, LinkedHashMap<String, SBillTableRes>> entry : m_Datas
				.entrySet()) { 
			m_StockID.add(entry.getKey());
		  }
	}
	public Object getChild(int groupPosition, int childPosition) {
		// Children are counted in the inner map's insertion order.
		return new ArrayList<SBillTableRes>(m_Datas.get(m_StockID.get(groupPosition)).values()).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			m_childViewHolder = new ChildViewHolder();

			convertView = m_sOrderResListInflater
					.inflate(
							R.layout.wellabex_sbilltable_res_activity_expandable_list_view_child,
							null);

			m_childViewHolder.m_DetailBtn = (ImageView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_child_detailbutton);
			
			m_childViewHolder.m_MoneyLabelTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_child_money_text_textView);
			m_childViewHolder.m_MoneyTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_child_money_textView);
			m_childViewHolder.m_OqtyLabelTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_child_tradevol_text_textview);
			
			m_childViewHolder.m_OqtyTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_child_tradevol_textview);
			m_childViewHolder.m_ttypeImageView = (ImageView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_child_ttype_imageview);
			convertView.setTag(m_childViewHolder);
		} else {
			m_childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Re-reads the group's children by position and then sorts them by numeric trade type.
		// Rows are therefore shown in sorted order, whatever their insertion order.
		ArrayList<SBillTableRes> tdata =  new ArrayList<SBillTableRes>(new ArrayList<HashMap<String, SBillTableRes>>(m_Datas.values()).get(groupPosition).values());
		Collections.sort(tdata, new Comparator<SBillTableRes>() {
			public int compare(SBillTableRes o1, SBillTableRes o2) {
				// The parsed difference is truncated to int. For "1" vs "3" it gives -2, so "1"
				// comes first. Types less than 1 apart compare equal, and a non-numeric type
				// throws NumberFormatException.
				return (int) (Double.parseDouble(o1.m_strTtype)-Double.parseDouble(o2.m_strTtype));
			}
		});
		SBillTableRes res = tdata.get(childPosition);
		// TotalMoney(), Qty() and similar return a list holding the display text at index 0 and a
		// color code at index 1, which toUIColor turns into a color.
		m_childViewHolder.m_MoneyTextView.setTextColor(res.toUIColor(res.TotalMoney().get(1)));
		m_childViewHolder.m_MoneyTextView.setText((CharSequence) res.TotalMoney().get(0));
		m_childViewHolder.m_OqtyTextView.setTextColor(res.toUIColor(res.Qty().get(1)));
		m_childViewHolder.m_OqtyTextView.setText((CharSequence) res.Qty().get(0));
		String tradeType = res.TradeTypeName().get(0);
		// The icon is chosen from the trade type's display name. Any other name shows no icon.
		m_childViewHolder.m_ttypeImageView.setImageDrawable(null);
		if (tradeType.equals("普"))
			m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_sbilltable_normaltrade);
		else if (tradeType.equals("資"))
			m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_sbilltable_finance);
		else if (tradeType.equals("卷"))
			m_childViewHolder.m_ttypeImageView.setImageResource(R.drawable.wellabex_icon_sbilltable_bearish);
		
		// Label colors are fixed hex values; they are not taken from the data.
		m_childViewHolder.m_OqtyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_childViewHolder.m_MoneyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_childViewHolder.m_DetailBtn.setImageResource(R.drawable.wellabex_icon_sbilltable_detailbutton);
		// The listener is set again on every bind because recycled views keep the previous group's
		// listener.
		m_childViewHolder.m_DetailBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vShowStockDetail(m_StockID.get(groupPosition));
			}
		});
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Number of distinct trade types for this stock.
		return new ArrayList<SBillTableRes>(m_Datas.get(m_StockID.get(groupPosition)).values()).size();
	}

	public Object getGroup(int groupPosition) {
		return m_Datas.get(m_StockID.get(groupPosition));
	}

	public int getGroupCount() {
		// One group per distinct stock id.
		return m_Datas.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			m_groupViewHolder = new GroupViewHolder();

			convertView = m_sOrderResListInflater
					.inflate(
							R.layout.wellabex_sbilltable_res_activity_expandable_list_view_group,
							null);

			m_groupViewHolder.m_DetailBtn = (ImageView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_group_detailbutton);
			
			m_groupViewHolder.m_MoneyLabelTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_group_money_text_textView);
			m_groupViewHolder.m_MoneyTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_group_money_textView);
			m_groupViewHolder.m_OqtyLabelTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_group_tradevol_text_textview);
			m_groupViewHolder.m_OqtyTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_group_tradevol_textview);
			m_groupViewHolder.m_ttypeLabelTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_group_ttype_text_textview);
			m_groupViewHolder.m_ttypeTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_group_ttype_textview);
			m_groupViewHolder.m_StocknmTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_group_stockname_textView);
			m_groupViewHolder.m_StockTextView = 
					(TextView) convertView
					.findViewById(R.id.sbilltable_res_activity_expandableListView_group_stockid);
			convertView.setTag(m_groupViewHolder);
		} else {
			m_groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Looked up by position in values() order, which matches m_StockID.
		LinkedHashMap<String, SBillTableRes> tdata = new ArrayList<LinkedHashMap<String, SBillTableRes>>(m_Datas.values()).get(groupPosition);
		// Each value is truncated to int before it is added. For example, "12.7" and "3.9" total
		// 15, not 16.
		int iTotalMoney = 0;
		int iTradeVol = 0;
		for (Map.Entry<String, SBillTableRes> entry : tdata.entrySet()){
			SBillTableRes mapsecondvalue = entry.getValue();
			iTotalMoney+=(int)Double.parseDouble(mapsecondvalue.TotalMoney().get(0));
			iTradeVol+=(int)Double.parseDouble(mapsecondvalue.Qty().get(0));
			// Name, id and colors are rewritten for every entry, so the last entry's colors are
			// kept. The totals are also written each pass; the last pass leaves the full sums.
			m_groupViewHolder.m_StocknmTextView.setText((CharSequence) mapsecondvalue.Stocknm().get(0));
			m_groupViewHolder.m_StocknmTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.Stocknm().get(1)));
			m_groupViewHolder.m_StockTextView.setText((CharSequence) mapsecondvalue.Stock().get(0));
			m_groupViewHolder.m_StockTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.Stock().get(1)));
			
			m_groupViewHolder.m_MoneyTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.TotalMoney().get(1)));
			m_groupViewHolder.m_MoneyTextView.setText(Integer.toString(iTotalMoney));
			m_groupViewHolder.m_OqtyTextView.setTextColor(mapsecondvalue.toUIColor(mapsecondvalue.Qty().get(1)));
			m_groupViewHolder.m_OqtyTextView.setText(Integer.toString(iTradeVol));
		}
		m_groupViewHolder.m_ttypeLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_groupViewHolder.m_OqtyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_groupViewHolder.m_MoneyLabelTextView.setTextColor(DataFormat.ColorWithHexString("86F1FB"));
		m_groupViewHolder.m_ttypeTextView.setTextColor(DataFormat.ColorWithHexString("FF9201"));
		m_groupViewHolder.m_DetailBtn.setImageResource(R.drawable.wellabex_icon_sbilltable_detailbutton);
		m_groupViewHolder.m_DetailBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vShowStockDetail(m_StockID.get(groupPosition));
			}
		});
		return convertView;
	}

	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever group order changes.
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows do not respond to selection; only the detail buttons react to taps.
		return false;
	}
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		for (int i = 0; i < getGroupCount(); i++) {
			if (groupPosition != i) {
				if (m_expandableListView.isGroupExpanded(groupPosition)) {
					m_expandableListView.collapseGroup(i);
				}
			}
		}
	}
	/**
	 * Holders are stored with setTag, so findViewById runs only when a row is first inflated.
	 */
	private class ChildViewHolder {
		ImageView m_DetailBtn;
		TextView m_MoneyLabelTextView;
		TextView m_MoneyTextView;
		TextView m_OqtyLabelTextView;
		TextView m_OqtyTextView;
		ImageView m_ttypeImageView;
	}

	private class GroupViewHolder {
		ImageView m_DetailBtn;
		TextView m_MoneyLabelTextView;
		TextView m_MoneyTextView;
		TextView m_OqtyLabelTextView;
		TextView m_OqtyTextView;
		TextView m_ttypeLabelTextView;
		TextView m_ttypeTextView;
		TextView m_StocknmTextView;
		TextView m_StockTextView;
	}
	/**
	 * Picks raw rows whose Stock() text equals the group key, which came from m_strStock. The
	 * dialog lists them in their original order.
	 */
	private void vShowStockDetail(String _strID){
		if (DBG){
			Log.i(Tag, "StockID="+_strID);
		}
		ArrayList<Object> showResItems = new ArrayList<Object>();
		for (int i=0;i<m_sOrderResItems.size();i++){
			if (m_sOrderResItems.get(i).Stock().get(0).equals(_strID))
				showResItems.add(m_sOrderResItems.get(i));
		}
		SOrderResultDialog dialog = new SOrderResultDialog(m_Context, showResItems,SOrderResultDialog.Type.SBillTable);
		dialog.show();
	}
}
