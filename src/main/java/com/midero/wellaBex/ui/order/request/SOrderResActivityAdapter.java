/*
 * Binds a list of SOrderRes order results to an ExpandableListView, with one group per order and
 * exactly one child holding that order's detail fields. Each group row shows name, price, status
 * and quantities, an icon chosen from the buy/sell side and trade type, and delete and modify
 * buttons whose state comes from canChangeAndDelete and canChange. getGroupView calls
 * setOrderStyle, setGroupDisplay and setGroupStatusImg in that order, and they pass state through
 * the shared fields m_iThisStyle and m_groupViewHolder. An enabled button first checks a
 * certificate through the CheckCertListener and, on success, starts the delete or modify activity
 * with the order parcelled into the intent.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.wellaBex.ui.order.operate.StockOrderDeleteActivity;
import com.midero.wellaBex.ui.order.operate.StockOrderModifyActivity;
import com.midero.wellaBex.ui.shared.CheckCertListener;
import com.midero.order.shared.item.SOrderRes;

import java.util.ArrayList;

public class SOrderResActivityAdapter extends
		BaseExpandableListAdapter {
	private final static String Tag ="SOrderResActivityAdapter";
	private final static boolean DBG = true;
	/**
	 * Style codes that setOrderStyle stores in m_iThisStyle and setGroupStatusImg reads to pick
	 * the group icon; -1 is used when no code matches.
	 */
	private static final int STOCK_BUY_ORDER_STYLE = 0; //股票買入
	private static final int STOCK_SELL_ORDER_STYLE = 1; //股票賣出
	private static final int FINANCE_BUY_ORDER_STYLE = 2; //融資買入
	private static final int FINANCE_SELL_ORDER_STYLE = 3; //融資賣出
	private static final int FINANCE_BILL_BUY_ORDER_STYLE = 4; //證券借券買入
	private static final int FINANCE_BILL_SELL_ORDER_STYLE = 5; //證券借券賣出
	/**
	 * Style of the group being bound right now, rewritten on each getGroupView call, so it only
	 * holds a meaningful value between setOrderStyle and setGroupStatusImg.
	 */
	private int m_iThisStyle;
	private LayoutInflater m_sOrderResListInflater;
	/**
	 * Holds the caller's list by reference, not a copy, so groups follow its current size and
	 * order; a null list gives zero groups.
	 */
	private ArrayList<SOrderRes> m_sOrderResItems;
	private Context m_Context;
	private CheckCertListener m_checkCertListener;
	private ExpandableListView m_expandableListView;
	/**
	 * Holder of the group row being bound; getGroupView sets it first, and setGroupDisplay and
	 * setGroupStatusImg read it, so they must not run before it is filled.
	 */
	private GroupViewHolder m_groupViewHolder;
	private ChildViewHolder m_childViewHolder;

	/**
	 * The context must be a BaseActivity, because the button click handlers cast it to one to call
	 * startActivityForResult.
	 */
	public SOrderResActivityAdapter(Context context,ExpandableListView expandable_list_view,
			ArrayList<SOrderRes> stockOrderItems,
			CheckCertListener checkCertListener) {
		m_sOrderResListInflater = LayoutInflater.from(context);
		m_Context = context;
		m_checkCertListener = checkCertListener;
		m_expandableListView = expandable_list_view;
		m_sOrderResItems = stockOrderItems;
	}

	/**
	 * 當Group隱藏時再show出來的時候，會觸動此事件來作排版
	 */
	public void onGroupExpanded(int groupPosition)
	{
		// Lets the base adapter do its own expand handling before the other groups are changed.
		super.onGroupExpanded(groupPosition);
		
		for(int i=0;i<this.getGroupCount();i++)
		{
			if(groupPosition != i)
			{
				// This tests the group just expanded, not i, so when that group reports as
				// expanded every other index is collapsed and at most that one stays open.
				if(m_expandableListView.isGroupExpanded(groupPosition))
				{
					m_expandableListView.collapseGroup(i);	
				}				
			}
		}
	}

	/**
	 * 取得當前所選定的 Group Item
	 * <li> 感覺從 m_sOrderResItems.get(groupPosition).get?? 更加方便
	 * @param  groupPosition: 此 Group 所顯示 Item 的順序
	 * @return 回傳該 Group 的 SOrderRes
	 */
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because getChildrenCount always returns 1, so the child and its
		// group map to the same SOrderRes.
		return m_sOrderResItems.get(groupPosition);
	}

	/**
	 * 取得當前所選定的 Child Item 的值
	 * <li> 因為沒用到， ChildId 不用特別計算
	 * @param  groupPosition: 此 Child 所屬 Group Item 的順序
	 * @param  childPosition: 此 Child 所顯示 Item 的順序
	 * @return 回傳當前 Child Item 的 id
	 */
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group this is always 0, and hasStableIds returns false, so nothing
		// relies on these ids staying fixed.
		return childPosition;
	}

	/**
	 * 取的當前所選定的 Child Item 對應顯示的 View
	 * @param  groupPosition: 此 Child 所屬 Group Item 的順序
	 * @param  childPosition: 此 Child 所顯示 Item 的順序
	 * @param 	isLastChild: 是否為目前最後一個Child
	 * @return 回傳此 child item 的 View
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		m_childViewHolder = new ChildViewHolder();
		// A new row is inflated on every call and convertView is not reused, so each bind starts
		// from a clean layout; inflating with a null parent means layout params on the XML root
		// are not applied.
		convertView = m_sOrderResListInflater.inflate(R.layout.wellabex_sorder_res_activity_expandable_list_view_child, null);

		m_childViewHolder.m_Bstype = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_bstype_value_textView);
		m_childViewHolder.m_Price = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_price_value_textView);
		m_childViewHolder.m_Oqty = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_oqty_value_textView);
		m_childViewHolder.m_Qty = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_qty_value_textView);
		m_childViewHolder.m_Cqty = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_cqty_value_textView);
		m_childViewHolder.m_Idate = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_idate_value_textView);
		m_childViewHolder.m_Itime = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_itime_value_textView);
		m_childViewHolder.m_Tdate = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_tdate_value_textView);
		m_childViewHolder.m_Ttime = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_ttime_value_textView);
		m_childViewHolder.m_Netseq = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_netseq_value_textView);
		m_childViewHolder.m_Dseq = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_dseq_value_textView);
		m_childViewHolder.m_Etype = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_etype_value_textView);
		m_childViewHolder.m_Status = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_status_value_textView);
		m_childViewHolder.m_OPrice = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListview_child_oprice_textview);

		convertView.setTag(m_childViewHolder);

		// Each SOrderRes getter returns a list where element 0 is the display text and element 1
		// is a color key that toUIColor turns into a text color; the same pattern repeats for
		// every field below.
		m_childViewHolder.m_Bstype.setText(m_sOrderResItems.get(groupPosition).Bstype().get(0));
		m_childViewHolder.m_Bstype.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Bstype().get(1)));
		
		m_childViewHolder.m_Price.setText(m_sOrderResItems.get(groupPosition).Price().get(0));
		m_childViewHolder.m_Price.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Price().get(1)));
		
		m_childViewHolder.m_Oqty.setText(m_sOrderResItems.get(groupPosition).Oqty().get(0));
		m_childViewHolder.m_Oqty.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Oqty().get(1)));
		
		m_childViewHolder.m_Qty.setText(m_sOrderResItems.get(groupPosition).Qty().get(0));
		m_childViewHolder.m_Qty.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Qty().get(1)));
		
		m_childViewHolder.m_Cqty.setText(m_sOrderResItems.get(groupPosition).Cqty().get(0));
		m_childViewHolder.m_Cqty.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Cqty().get(1)));
		
		m_childViewHolder.m_Idate.setText(m_sOrderResItems.get(groupPosition).Idate().get(0));
		m_childViewHolder.m_Idate.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Idate().get(1)));
		
		m_childViewHolder.m_Itime.setText(m_sOrderResItems.get(groupPosition).Itime().get(0));
		m_childViewHolder.m_Itime.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Itime().get(1)));
		
		m_childViewHolder.m_Tdate.setText(m_sOrderResItems.get(groupPosition).Tdate().get(0));
		m_childViewHolder.m_Tdate.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Tdate().get(1)));
		
		m_childViewHolder.m_Ttime.setText(m_sOrderResItems.get(groupPosition).Ttime().get(0));
		m_childViewHolder.m_Ttime.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Ttime().get(1)));
		
		m_childViewHolder.m_Netseq.setText(m_sOrderResItems.get(groupPosition).Netseq().get(0));
		m_childViewHolder.m_Netseq.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Netseq().get(1)));
		
		m_childViewHolder.m_Dseq.setText(m_sOrderResItems.get(groupPosition).Dseq().get(0));
		m_childViewHolder.m_Dseq.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Dseq().get(1)));
		
		m_childViewHolder.m_Etype.setText(m_sOrderResItems.get(groupPosition).Etype().get(0));
		m_childViewHolder.m_Etype.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Etype().get(1)));

		// Starts from the Status text, and StatusText is merged in only when the status is not the
		// success text and StatusText is non-empty.
		String statusText = m_sOrderResItems.get(groupPosition).Status().get(0);
		// Example: Status 委託失敗 with StatusText X shows 委託失敗X, but in the Yucn version it shows
		// only X; a success status never gets StatusText appended.
		if((!statusText.equals("委託成功"))
				&& (!(m_sOrderResItems.get(groupPosition).StatusText().get(0).equals(""))))
		{
			//如果是元寶版本，則只顯示StatusText中失敗原因，不要在前面加上"委託失敗"
			if (AuthorizeController.getInstance().bVersionIsYucn()
					&& (statusText.equals("委託失敗"))) {
				statusText = m_sOrderResItems.get(groupPosition).StatusText().get(0);
			} else {
				statusText += m_sOrderResItems.get(groupPosition).StatusText().get(0);
			}
		}
		m_childViewHolder.m_Status.setText(statusText);

		// The color still comes from Status element 1, even when the text shown was replaced by
		// StatusText.
		m_childViewHolder.m_Status.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Status().get(1)));

		m_childViewHolder.m_OPrice.setText(m_sOrderResItems.get(groupPosition).OPrice().get(0));
		m_childViewHolder.m_OPrice.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).OPrice().get(1)));


		return convertView;
	}

	private class ChildViewHolder
	{
		TextView m_Bstype,
		m_Price,
		m_Oqty,
		m_Qty,
		m_Cqty,
		m_Idate,
		m_Itime,
		m_Tdate,
		m_Ttime,
		m_Netseq,
		m_Dseq,
		m_Etype,
		m_Status,
		m_OPrice;
	}

	/**
	 * 取的當前所選定的 Group Item 目前有幾個 Child Item
	 * <li> 每個 Group Item 底下有一個 Child
	 * @param  groupPosition: 此 Group Item 的順序
	 * @return 回傳有幾個 Child
	 */
	public int getChildrenCount(int groupPosition) {
		// Each order has exactly one child, the detail row built in getChildView.
		return 1;
	}

	/**
	 * 取得該位置的 group 的値
	 * @param  groupPosition: 此 Group Item 的順序
	 * @return 回傳 group 目前的値
	 */
	public Object getGroup(int groupPosition) {
		// Returns null for a null list instead of throwing; for a non-null list an out-of-range
		// position throws.
		return (m_sOrderResItems == null) ? null : m_sOrderResItems.get(groupPosition);
	}

	/**
	 * 取得共有幾個 Group Item
	 * @return 回傳個數
	 */
	public int getGroupCount() {
		// A null list reports zero groups, so the list view never asks for group or child views in
		// that case.
		return (m_sOrderResItems == null) ? 0 : m_sOrderResItems.size();
	}
	

	/**
	 * 取得目前指定 Group Item 的 id 値，基本上沒用到就直接寫 return groupPosition
	 * @param  groupPosition: 此 Child 所在的順序
	 * @return 回傳目前 Group Item 的 id
	 */
	public long getGroupId(int groupPosition) {
		// Ids are simply the positions, which fits hasStableIds returning false.
		return groupPosition;
	}

	/**
	 * 取的當前所選定的 Group Item 對應顯示的 View
	 * @param  groupPosition: 此 Group Item 的順序
	 * @param  isExpanded: 是否已展開
	 * @return 回傳此 group item 的 View
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		m_groupViewHolder = new GroupViewHolder();
		// As in getChildView, a fresh row is inflated each time, so no listener or image from
		// another order carries over into this one.
		convertView = m_sOrderResListInflater.inflate(R.layout.wellabex_sorder_res_activity_expandable_list_view_group, null);

		m_groupViewHolder.m_StatusImageView = (ImageView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Status_imageView);
		m_groupViewHolder.m_StocknmTextView = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Stocknm_textView);
		m_groupViewHolder.m_PriceTextView = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Price_textView);
		m_groupViewHolder.m_StatusTextView = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Status_textView);
		m_groupViewHolder.m_OqtyTextView = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Oqty_value_textView);
		m_groupViewHolder.m_TrdqtyTextView = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Qty_value_textView);
		m_groupViewHolder.m_CalqtyTextView = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Cqty_value_textView);

		m_groupViewHolder.m_DeleteImageBtn = (ImageButton)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_imageBtn);
		m_groupViewHolder.m_SubImageBtn = (ImageButton)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_sub_imageBtn);


		convertView.setTag(m_groupViewHolder);

		//設定委託單種類、按鈕狀態與圖示
		setOrderStyle(groupPosition);
		// setOrderStyle must run before setGroupStatusImg, which reads the m_iThisStyle it writes,
		// and all three helpers need m_groupViewHolder filled above.
		setGroupDisplay(groupPosition);
		setGroupStatusImg();

		m_groupViewHolder.m_StocknmTextView.setText(m_sOrderResItems.get(groupPosition).Stocknm().get(0));
		m_groupViewHolder.m_StocknmTextView.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Stocknm().get(1)));
		
		m_groupViewHolder.m_PriceTextView.setText(m_sOrderResItems.get(groupPosition).Price().get(0));
		m_groupViewHolder.m_PriceTextView.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Price().get(1)));
		
		// The group row shows the raw Status text; the StatusText merging appears only in the
		// child row.
		m_groupViewHolder.m_StatusTextView.setText(m_sOrderResItems.get(groupPosition).Status().get(0));
		m_groupViewHolder.m_StatusTextView.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Status().get(1)));
		
		m_groupViewHolder.m_OqtyTextView.setText(m_sOrderResItems.get(groupPosition).Oqty().get(0));
		m_groupViewHolder.m_OqtyTextView.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Oqty().get(1)));
		
		m_groupViewHolder.m_TrdqtyTextView.setText(m_sOrderResItems.get(groupPosition).Qty().get(0));
		m_groupViewHolder.m_TrdqtyTextView.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Qty().get(1)));
		
		m_groupViewHolder.m_CalqtyTextView.setText(m_sOrderResItems.get(groupPosition).Cqty().get(0));
		m_groupViewHolder.m_CalqtyTextView.setTextColor(m_sOrderResItems.get(groupPosition).toUIColor(m_sOrderResItems.get(groupPosition).Cqty().get(1)));

		return convertView;
	}

	private class GroupViewHolder
	{
		ImageView m_StatusImageView;
		TextView m_StocknmTextView,
		m_PriceTextView,
		m_StatusTextView,
		m_OqtyTextView,
		m_TrdqtyTextView,
		m_CalqtyTextView;
		ImageButton m_DeleteImageBtn;
		ImageButton m_SubImageBtn;
	}

	public boolean hasStableIds() {
		// False because ids are positions, which change whenever the list changes.
		return false;
	}

	/**
	 * 當前的Child Item是否被點選，有需要實作的話覆寫掉 return true
	 * @param  groupPosition: 此 Child 所在的順序
	 * @param  childPosition: 此 Child 所顯示 Item 的順序
	 * @return 當前 Child Item 是否允許點選
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only display details, so they never take a selection.
		return false;
	}

	/**
	 * 設定目前的委託單種類 ex. 股票買單/股票賣單.. 融資買單/融資賣單 證券借券買/證券借券賣 .. 等
	 * @param  groupPosition: 此 Child 所在的順序
	 */
	private void setOrderStyle(int groupPosition)
	{
		// Reset first so a Ttype other than 0, 3 or 4 leaves -1 rather than the previous group's
		// style. Any Bstype other than "B" goes to the sell branch; for example Bstype "S" with
		// Ttype "3" gives FINANCE_SELL_ORDER_STYLE (3).
		m_iThisStyle = -1;
		//如果該張委託單是股票買單
		if(m_sOrderResItems.get(groupPosition).m_strBstype.equals("B"))
		{
			//現股
			if(m_sOrderResItems.get(groupPosition).m_strTtype.equals("0"))
			{
				m_iThisStyle = STOCK_BUY_ORDER_STYLE;
			}
			//融資
			else if(m_sOrderResItems.get(groupPosition).m_strTtype.equals("3"))
			{
				m_iThisStyle =FINANCE_BUY_ORDER_STYLE;
			}
			//證券借券
			else if(m_sOrderResItems.get(groupPosition).m_strTtype.equals("4"))
			{
				m_iThisStyle = FINANCE_BILL_BUY_ORDER_STYLE;
			}

		}else
		{
			//現股
			if(m_sOrderResItems.get(groupPosition).m_strTtype.equals("0"))
			{
				m_iThisStyle = STOCK_SELL_ORDER_STYLE;
			}
			//融資
			else if(m_sOrderResItems.get(groupPosition).m_strTtype.equals("3"))
			{
				m_iThisStyle = FINANCE_SELL_ORDER_STYLE;
			}
			//證券借券
			else if(m_sOrderResItems.get(groupPosition).m_strTtype.equals("4"))
			{
				m_iThisStyle = FINANCE_BILL_SELL_ORDER_STYLE;
			}
		}
	}

	/**
	 * 設定修改/刪除等 Btn 的各種 Display 和 Click Method
	 * @param  groupPosition: 此 Child 所在的順序
	 */
	private void setGroupDisplay(final int groupPosition)
	{
		// Both flags are read once per bind. The modify button can only be enabled inside the
		// canChangeAndDelete branch, so canChange alone enables nothing.
		final boolean bCanChangeAndDelete = m_sOrderResItems.get(groupPosition).canChangeAndDelete();
		final boolean bCanChange = m_sOrderResItems.get(groupPosition).canChange();
		if(bCanChangeAndDelete)
		{
			m_groupViewHolder.m_DeleteImageBtn.setImageResource(R.drawable.wellabex_sorder_res_activity_expandable_list_view_group_delete_button_selector);
			m_groupViewHolder.m_DeleteImageBtn.setClickable(true);
			m_groupViewHolder.m_DeleteImageBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// The order is looked up at click time using the captured groupPosition, so
					// the click acts on whatever item sits at that position when the button is
					// pressed.
					SOrderRes sOrderRes = m_sOrderResItems.get(groupPosition);
					//委託單刪除（讓使用者有機會取得憑證）
					if(m_checkCertListener.checkCertificate(m_Context,sOrderRes, true))
					{
						Intent intent = new Intent();
						Bundle data = new Bundle();
						// Throws ClassCastException if the adapter was built with a context that
						// is not a BaseActivity.
						BaseActivity baseActivity = (BaseActivity)m_Context;
						intent.setClass(baseActivity, StockOrderDeleteActivity.class);
						data.putParcelable("SORDER_RES", sOrderRes);
						intent.putExtras(data);
						// Delete and modify both use request code 0, so the result handler cannot
						// tell them apart by code alone.
						baseActivity.startActivityForResult(intent, 0);
					}
				}
			});

			if(bCanChange)
			{
				m_groupViewHolder.m_SubImageBtn.setImageResource(R.drawable.wellabex_sorder_res_activity_expandable_list_view_group_sub_button_selector);
				m_groupViewHolder.m_SubImageBtn.setClickable(true);
				m_groupViewHolder.m_SubImageBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// Same flow as delete, but checkCertificate gets false instead of true and
						// StockOrderModifyActivity is opened.
						SOrderRes sOrderRes = m_sOrderResItems.get(groupPosition);
						//委託單修改（讓使用者有機會取得憑證）
						if(m_checkCertListener.checkCertificate(m_Context,sOrderRes, false))
						{
							Intent intent = new Intent();
							Bundle data = new Bundle();
							BaseActivity baseActivity = (BaseActivity)m_Context;
							intent.setClass(baseActivity, StockOrderModifyActivity.class);
							data.putParcelable("SORDER_RES", sOrderRes);
							intent.putExtras(data);
							baseActivity.startActivityForResult(intent, 0);
						}
					}
				});
			}else
			{
				m_groupViewHolder.m_SubImageBtn.setImageResource(R.drawable.wellabex_sorder_res_activity_expandable_list_view_group_sub_button_bg);
				// No listener is set here; the freshly inflated button has none, and setting
				// clickable to false keeps it from reacting.
				m_groupViewHolder.m_SubImageBtn.setClickable(false);
			}

		}else
		{
			//如果是中華銀/元寶版本，刪除按鈕改用 sub_button_bg 圖示
			if(AuthorizeController.getInstance().bVersionIsCHB() || AuthorizeController.getInstance().bVersionIsYucn())
			{
				// For the CHB or Yucn version, the disabled delete button uses the same background
				// image as the disabled modify button.
				m_groupViewHolder.m_DeleteImageBtn.setImageResource(R.drawable.wellabex_sorder_res_activity_expandable_list_view_group_sub_button_bg);
			}
			else
			{
				m_groupViewHolder.m_DeleteImageBtn.setImageResource(R.drawable.wellabex_sorder_res_activity_expandable_list_view_group_delete_button_bg);
			}
			// Both buttons are made unclickable and no listeners are attached when the order
			// cannot be changed or deleted.
			m_groupViewHolder.m_DeleteImageBtn.setClickable(false);
			m_groupViewHolder.m_SubImageBtn.setImageResource(R.drawable.wellabex_sorder_res_activity_expandable_list_view_group_sub_button_bg);
			m_groupViewHolder.m_SubImageBtn.setClickable(false);
		}
	}

	/**
	 * 讓使用者可以根據目前代表的委託單類別設定此 group 的 Image
	 */
	private void setGroupStatusImg()
	{
		//股票買單
		if(m_iThisStyle == STOCK_BUY_ORDER_STYLE)
		{
			// When m_iThisStyle is -1, no branch matches and the image view keeps whatever the
			// group layout gives it.
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_buy);
		}
		//股票賣單
		else if(m_iThisStyle == STOCK_SELL_ORDER_STYLE)
		{
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_sell);
		}
		//融資買單
		else if(m_iThisStyle == FINANCE_BUY_ORDER_STYLE)
		{
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_financebuy);
		}
		//融資賣單
		else if(m_iThisStyle == FINANCE_SELL_ORDER_STYLE)
		{
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_financesell);
		}
		//證券借券買單
		else if(m_iThisStyle == FINANCE_BILL_BUY_ORDER_STYLE)
		{
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_financebillbuy);
		}
		//證券借券賣單
		else if(m_iThisStyle == FINANCE_BILL_SELL_ORDER_STYLE)
		{
			// Borrowed-stock sell, style 5, is the last case checked; no other code reaches an
			// icon here.
			m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_sorder_res_financebillsell);
		}
	}
}
