/*
 * Shows a stock inventory as an expandable list. SortItem first merges raw SInventoryRes rows that
 * share a trimmed symbol into one entry, putting each row's figures in that entry's plain, 融資 or
 * 融券 slot. Each merged entry becomes one group with exactly one child. getGroupView renders the
 * symbol, name and share counts, refreshes that position's quote memory from FGManager, and wires
 * an order button that builds an OrderItem from the first slot holding stock. getChildView reads
 * that refreshed memory to show the last price and, per slot, the share count times that price;
 * the merged list and the caller's quote list are both indexed by group position, so they must
 * line up one to one.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.wellaBex.ui.quoteview.standard.QuoteListViewData;
import com.midero.order.shared.item.OrderItem;
import com.midero.order.shared.item.SInventoryRes;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SInventoryResActivityAdapter extends BaseExpandableListAdapter
{
	private static final String Tag = SInventoryResActivityAdapter.class.getSimpleName();
	private static final boolean DBG = true;
	
	/**
	 * Views of one group row; getGroupView creates a new holder on every call and tags the
	 * inflated row with it.
	 */
	private class GroupViewHolder 
	{
		TextView m_StocknmTextView;
		TextView m_Shares_yTextView;		
		TextView m_Shares_nTextView;		
		TextView m_FinanceShares_yTextView;		
		TextView m_FinanceShares_nTextView;
		TextView m_FinanceBillShares_yTextView;
		TextView m_FinanceBillShares_nTextView;
		Button   m_btnOrder;
	}
	/**
	 * Holder of the group row bound most recently; resetGroupView writes through this field, so it
	 * must be assigned before that call.
	 */
	private GroupViewHolder m_groupViewHolder;
	
	/**
	 * Views of the single child row: three rows of seven figures for the plain, 融資 and 融券 slots,
	 * plus the last price and three market-value cells that follow the same slot order.
	 */
	private class ChildViewHolder 
	{
		TextView m_Status;	
		TextView m_Shares_y;		
		TextView m_Shares_n;		
		TextView m_Buyshares;		
		TextView m_Sellshares;	
		TextView m_Dealshares_b;	
		TextView m_Dealshares_s;	
		
		//融資
		TextView m_Status_1;
		TextView m_Shares_y_1;		
		TextView m_Shares_n_1;		
		TextView m_Buyshares_1;		
		TextView m_Sellshares_1;
		TextView m_Dealshares_b_1;		
		TextView m_Dealshares_s_1;		
		
		//融券
		TextView m_Status_2;	
		TextView m_Shares_y_2;		
		TextView m_Shares_n_2;		
		TextView m_Buyshares_2;		
		TextView m_Sellshares_2;	
		TextView m_Dealshares_b_2;
		TextView m_Dealshares_s_2;
		
		//市值欄位
		TextView m_tvPriceNow;
		TextView m_tvTotalValue1;
		TextView m_tvTotalValue2;
		TextView m_tvTotalValue3;
	}
	private ChildViewHolder m_childViewHolder;
	
	private LayoutInflater m_sInventoryResListInflater;
	/**
	 * Merged entries built by SortItem; group positions index this list, not the list passed to
	 * the constructor.
	 */
	private ArrayList<SInventoryRes> m_sInventoryResItems;
	/**
	 * Quote entry per group, index-aligned with m_sInventoryResItems. The constructor replaces
	 * this initial list with the caller's own list reference, so the m_memory values stored in
	 * getGroupView land in the caller's objects.
	 */
	private ArrayList<QuoteListViewData> m_alQuoteData = new ArrayList<QuoteListViewData>();
	/**
	 * List served by this adapter; onGroupExpanded queries and collapses its groups through it.
	 */
	private ExpandableListView m_expandableListView;
	
	/**-----------------------------------------------------
		建構式
	   -----------------------------------------------------*/
	
	public SInventoryResActivityAdapter(	Context context,
											ExpandableListView expandableListView,
											ArrayList<SInventoryRes> sInventoryResItems,
											ArrayList<QuoteListViewData> alQuoteData )
	{
		// Items are merged before they are stored, so getGroupCount gives the number of distinct
		// symbols, which can be less than the caller's list size; three rows for two symbols give
		// two groups.
		m_sInventoryResListInflater = LayoutInflater.from(context);
		m_expandableListView = expandableListView;
		m_sInventoryResItems = this.SortItem(sInventoryResItems);
		m_alQuoteData = alQuoteData;
		m_context = context;
	}	
	//合併相同股票代號的資料，依現股、融資、融券分別存放
	public ArrayList<SInventoryRes> SortItem(ArrayList<SInventoryRes> oldItem)
	{
		// For each input row, j walks the merged list and stops at the first entry whose trimmed
		// symbol matches; when j reaches newItem.size() a fresh entry is appended. Order of first
		// appearance is kept. Rows [A plain, A 融資, B 融券] give two entries: A with its plain and _1
		// slots filled, and B with only its _2 slots filled. Empty input returns an empty list.
		ArrayList<SInventoryRes> newItem = new ArrayList<SInventoryRes>();
		for(int i = 0; i < oldItem.size() ;i++)
		{
			// j runs one past the end on purpose: that last step is the not-found case handled by
			// the else branch below, so each row is either merged into an entry or appended.
			for(int j = 0; j <= newItem.size(); j++)
			{
				if(j < newItem.size())
				{
					// Symbols match after trim, so "A " and "A" merge; the entry keeps the
					// untrimmed symbol of the row that created it.
					String stroldsym = oldItem.get(i).m_strStocksymbol.trim();
					String strNewsym = newItem.get(j).m_strStocksymbol.trim();
					if(stroldsym.equals(strNewsym))
					{
						// m_strStatus must be non-null. A status other than 融資 or 融券 fills the
						// unsuffixed plain slot. A later row with the same symbol and status
						// overwrites the earlier row's figures.
						if(oldItem.get(i).m_strStatus.equals("融資"))
						{
							// The service ID is copied from every merged row, so the entry ends up
							// with the ID of the last row seen for that symbol.
							newItem.get(j).m_byServiceID  					= oldItem.get(i).m_byServiceID;
							newItem.get(j).m_strStatus_1 					= oldItem.get(i).m_strStatus;		
							newItem.get(j).m_strShares_y_1 					= oldItem.get(i).m_strShares_y;
							newItem.get(j).m_strShares_n_1 					= oldItem.get(i).m_strShares_n;
							newItem.get(j).m_strBuyshares_1 				= oldItem.get(i).m_strBuyshares;	
							newItem.get(j).m_strSellshares_1 				= oldItem.get(i).m_strSellshares;
							newItem.get(j).m_strDealshares_b_1 				= oldItem.get(i).m_strDealshares_b;	
							newItem.get(j).m_strDealshares_s_1 				= oldItem.get(i).m_strDealshares_s;
						}
						else if(oldItem.get(i).m_strStatus.equals("融券"))
						{
							newItem.get(j).m_byServiceID  					= oldItem.get(i).m_byServiceID;
							newItem.get(j).m_strStatus_2 					= oldItem.get(i).m_strStatus;		
							newItem.get(j).m_strShares_y_2 					= oldItem.get(i).m_strShares_y;
							newItem.get(j).m_strShares_n_2 					= oldItem.get(i).m_strShares_n;
							newItem.get(j).m_strBuyshares_2 				= oldItem.get(i).m_strBuyshares;	
							newItem.get(j).m_strSellshares_2 				= oldItem.get(i).m_strSellshares;
							newItem.get(j).m_strDealshares_b_2 				= oldItem.get(i).m_strDealshares_b;	
							newItem.get(j).m_strDealshares_s_2 				= oldItem.get(i).m_strDealshares_s;
						}
						else
						{
							newItem.get(j).m_byServiceID  					= oldItem.get(i).m_byServiceID;
							newItem.get(j).m_strStatus 						= oldItem.get(i).m_strStatus;		
							newItem.get(j).m_strShares_y 					= oldItem.get(i).m_strShares_y;
							newItem.get(j).m_strShares_n 					= oldItem.get(i).m_strShares_n;
							newItem.get(j).m_strBuyshares 					= oldItem.get(i).m_strBuyshares;	
							newItem.get(j).m_strSellshares 					= oldItem.get(i).m_strSellshares;
							newItem.get(j).m_strDealshares_b 				= oldItem.get(i).m_strDealshares_b;	
							newItem.get(j).m_strDealshares_s 				= oldItem.get(i).m_strDealshares_s;
						}
						break;
					}
				}
				else if(j >= newItem.size())
				{
					// New entry: symbol, name and service type come only from the first row for
					// that symbol; later rows never change them.
					SInventoryRes additem 								= new SInventoryRes();
					additem.m_strStocksymbol  							= oldItem.get(i).m_strStocksymbol;	
					additem.m_strStocknm		 						= oldItem.get(i).m_strStocknm;		
					additem.m_strServiceType		 					= oldItem.get(i).m_strServiceType;
					additem.m_byServiceID		 						= oldItem.get(i).m_byServiceID;		
					if(oldItem.get(i).m_strStatus.equals("融資"))
					{
						additem.m_strStatus_1 				   			= oldItem.get(i).m_strStatus;		
						additem.m_strShares_y_1				   			= oldItem.get(i).m_strShares_y;
						additem.m_strShares_n_1				   			= oldItem.get(i).m_strShares_n;
						additem.m_strBuyshares_1			   			= oldItem.get(i).m_strBuyshares;	
						additem.m_strSellshares_1			   			= oldItem.get(i).m_strSellshares;
						additem.m_strDealshares_b_1		       			= oldItem.get(i).m_strDealshares_b;	
						additem.m_strDealshares_s_1	           		 	= oldItem.get(i).m_strDealshares_s;	
					}
					else if(oldItem.get(i).m_strStatus.equals("融券"))
					{
						additem.m_strStatus_2 				   			= oldItem.get(i).m_strStatus;		
						additem.m_strShares_y_2				   			= oldItem.get(i).m_strShares_y;
						additem.m_strShares_n_2				   			= oldItem.get(i).m_strShares_n;
						additem.m_strBuyshares_2			   			= oldItem.get(i).m_strBuyshares;	
						additem.m_strSellshares_2			   			= oldItem.get(i).m_strSellshares;
						additem.m_strDealshares_b_2		       			= oldItem.get(i).m_strDealshares_b;	
						additem.m_strDealshares_s_2	           		 	= oldItem.get(i).m_strDealshares_s;	
					}
					else
					{
						additem.m_strStatus 				   			= oldItem.get(i).m_strStatus;		
						additem.m_strShares_y				   			= oldItem.get(i).m_strShares_y;
						additem.m_strShares_n				   			= oldItem.get(i).m_strShares_n;
						additem.m_strBuyshares			               	= oldItem.get(i).m_strBuyshares;	
						additem.m_strSellshares			   				= oldItem.get(i).m_strSellshares;
						additem.m_strDealshares_b		       			= oldItem.get(i).m_strDealshares_b;	
						additem.m_strDealshares_s	           			= oldItem.get(i).m_strDealshares_s;
					}
					// This break is needed. After the add, the size has grown, so j++ lands on the
					// new size again and the else branch would append the same row endlessly.
					newItem.add(additem);
					break;
				}
			}
		}
		return newItem;
	}
	
	/**----------------------------------------------------- 
			取得產品組件資料
	  -----------------------------------------------------*/
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		// Each group has one child, and that child is the group's own merged entry, so
		// childPosition is not used.
		return m_sInventoryResItems.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		// getChildrenCount returns 1, so childPosition, and with it this ID, is 0 for every child.
		return childPosition;
	}
	
	/**----------------------------------------------------- 
			取得產品組件裡項目的個數
	  -----------------------------------------------------*/
	public int getChildrenCount(int groupPosition) 
	{
		//每個產品只有一個子項目
		return 1;
	}

	/**----------------------------------------------------- 
		   自定義產品組件項目
	  -----------------------------------------------------*/
	@Override
	public View getChildView(int groupPosition, int childPosition,
							boolean isLastChild, View convertView,
							ViewGroup parent) 
	{
		// convertView is never reused. Each call inflates a fresh layout and holder, so no text or
		// colour from a row shown earlier can carry over.
		m_childViewHolder = new ChildViewHolder();
		convertView = m_sInventoryResListInflater.inflate(R.layout.wellabex_sinventory_res_activity_expandable_list_view_child, null);
		
		m_childViewHolder.m_Status = (TextView)convertView.findViewById(R.id.sinventory_res_activity_expandable_list_view_child_status_value_textView);
		m_childViewHolder.m_Shares_y = (TextView)convertView.findViewById(R.id.sinventory_res_activity_expandable_list_view_child_shares_y_value_textView);
		m_childViewHolder.m_Shares_n = (TextView)convertView.findViewById(R.id.sinventory_res_activity_expandable_list_view_child_shares_n_value_textView);
		m_childViewHolder.m_Buyshares = (TextView)convertView.findViewById(R.id.sinventory_res_activity_expandable_list_view_child_buyshares_value_textView);
		m_childViewHolder.m_Sellshares = (TextView)convertView.findViewById(R.id.sinventory_res_activity_expandable_list_view_child_sellshares_value_textView);
		m_childViewHolder.m_Dealshares_b = (TextView)convertView.findViewById(R.id.sinventory_res_activity_expandable_list_view_child_dealshares_b_value_textView);
		m_childViewHolder.m_Dealshares_s = (TextView)convertView.findViewById(R.id.sinventory_res_activity_expandable_list_view_child_dealshares_s_value_textView);
		//融資
		m_childViewHolder.m_Status_1 = (TextView)convertView.findViewById(R.id.TextView1_1);
		m_childViewHolder.m_Shares_y_1 = (TextView)convertView.findViewById(R.id.TextView1_2);
		m_childViewHolder.m_Shares_n_1 = (TextView)convertView.findViewById(R.id.TextView1_3);
		m_childViewHolder.m_Buyshares_1 = (TextView)convertView.findViewById(R.id.TextView1_4);
		m_childViewHolder.m_Sellshares_1 = (TextView)convertView.findViewById(R.id.TextView1_5);
		m_childViewHolder.m_Dealshares_b_1 = (TextView)convertView.findViewById(R.id.TextView1_6);
		m_childViewHolder.m_Dealshares_s_1 = (TextView)convertView.findViewById(R.id.TextView1_7);
		//融券
		m_childViewHolder.m_Status_2 = (TextView)convertView.findViewById(R.id.TextView2_1);
		m_childViewHolder.m_Shares_y_2 = (TextView)convertView.findViewById(R.id.TextView2_2);
		m_childViewHolder.m_Shares_n_2 = (TextView)convertView.findViewById(R.id.TextView2_3);
		m_childViewHolder.m_Buyshares_2 = (TextView)convertView.findViewById(R.id.TextView2_4);
		m_childViewHolder.m_Sellshares_2 = (TextView)convertView.findViewById(R.id.TextView2_5);
		m_childViewHolder.m_Dealshares_b_2 = (TextView)convertView.findViewById(R.id.TextView2_6);
		m_childViewHolder.m_Dealshares_s_2 = (TextView)convertView.findViewById(R.id.TextView2_7);
		
		m_childViewHolder.m_tvPriceNow = (TextView)convertView.findViewById(R.id.tvPriceNow);
		m_childViewHolder.m_tvTotalValue1 = (TextView)convertView.findViewById(R.id.tvTotalValue1);
		m_childViewHolder.m_tvTotalValue2 = (TextView)convertView.findViewById(R.id.tvTotalValue2);
		m_childViewHolder.m_tvTotalValue3 = (TextView)convertView.findViewById(R.id.tvTotalValue3);
		
		//加入標籤
		convertView.setTag(m_childViewHolder);

		//塞入資訊
		//現股
		m_childViewHolder.m_Status.setText(m_sInventoryResItems.get(groupPosition).Status(1).get(0));
		// Each accessor such as Status or Shares_Y takes a slot selector: 1 for plain, 2 for 融資
		// and 3 for 融券, as the section comments mark. Element 0 of the returned list is shown as
		// text and element 1 is passed to toUIColor for the text colour; the same pattern repeats
		// for every cell below.
		m_childViewHolder.m_Status.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Status(1).get(1)));
		m_childViewHolder.m_Shares_y.setText(m_sInventoryResItems.get(groupPosition).Shares_Y(1).get(0));
		m_childViewHolder.m_Shares_y.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_Y(1).get(1)));
		m_childViewHolder.m_Shares_n.setText(m_sInventoryResItems.get(groupPosition).Shares_N(1).get(0));
		m_childViewHolder.m_Shares_n.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_N(1).get(1)));
		m_childViewHolder.m_Buyshares.setText(m_sInventoryResItems.get(groupPosition).Buyshares(1).get(0));
		m_childViewHolder.m_Buyshares.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Buyshares(1).get(1)));
		m_childViewHolder.m_Sellshares.setText(m_sInventoryResItems.get(groupPosition).Sellshares(1).get(0));
		m_childViewHolder.m_Sellshares.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Sellshares(1).get(1)));
		m_childViewHolder.m_Dealshares_b.setText(m_sInventoryResItems.get(groupPosition).Dealshares_B(1).get(0));
		m_childViewHolder.m_Dealshares_b.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Dealshares_B(1).get(1)));
		m_childViewHolder.m_Dealshares_s.setText(m_sInventoryResItems.get(groupPosition).Dealshares_S(1).get(0));
		m_childViewHolder.m_Dealshares_s.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Dealshares_S(1).get(1)));
		//融資
		m_childViewHolder.m_Status_1.setText(m_sInventoryResItems.get(groupPosition).Status(2).get(0));
		m_childViewHolder.m_Status_1.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Status(2).get(1)));
		m_childViewHolder.m_Shares_y_1.setText(m_sInventoryResItems.get(groupPosition).Shares_Y(2).get(0));
		m_childViewHolder.m_Shares_y_1.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_Y(2).get(1)));
		m_childViewHolder.m_Shares_n_1.setText(m_sInventoryResItems.get(groupPosition).Shares_N(2).get(0));
		m_childViewHolder.m_Shares_n_1.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_N(2).get(1)));
		m_childViewHolder.m_Buyshares_1.setText(m_sInventoryResItems.get(groupPosition).Buyshares(2).get(0));
		m_childViewHolder.m_Buyshares_1.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Buyshares(2).get(1)));
		m_childViewHolder.m_Sellshares_1.setText(m_sInventoryResItems.get(groupPosition).Sellshares(2).get(0));
		m_childViewHolder.m_Sellshares_1.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Sellshares(2).get(1)));
		m_childViewHolder.m_Dealshares_b_1.setText(m_sInventoryResItems.get(groupPosition).Dealshares_B(2).get(0));
		m_childViewHolder.m_Dealshares_b_1.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Dealshares_B(2).get(1)));
		m_childViewHolder.m_Dealshares_s_1.setText(m_sInventoryResItems.get(groupPosition).Dealshares_S(2).get(0));
		m_childViewHolder.m_Dealshares_s_1.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Dealshares_S(2).get(1)));
		//融券
		m_childViewHolder.m_Status_2.setText(m_sInventoryResItems.get(groupPosition).Status(3).get(0));
		m_childViewHolder.m_Status_2.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Status(3).get(1)));
		m_childViewHolder.m_Shares_y_2.setText(m_sInventoryResItems.get(groupPosition).Shares_Y(3).get(0));
		m_childViewHolder.m_Shares_y_2.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_Y(3).get(1)));
		m_childViewHolder.m_Shares_n_2.setText(m_sInventoryResItems.get(groupPosition).Shares_N(3).get(0));
		m_childViewHolder.m_Shares_n_2.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_N(3).get(1)));
		m_childViewHolder.m_Buyshares_2.setText(m_sInventoryResItems.get(groupPosition).Buyshares(3).get(0));
		m_childViewHolder.m_Buyshares_2.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Buyshares(3).get(1)));
		m_childViewHolder.m_Sellshares_2.setText(m_sInventoryResItems.get(groupPosition).Sellshares(3).get(0));
		m_childViewHolder.m_Sellshares_2.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Sellshares(3).get(1)));
		m_childViewHolder.m_Dealshares_b_2.setText(m_sInventoryResItems.get(groupPosition).Dealshares_B(3).get(0));
		m_childViewHolder.m_Dealshares_b_2.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Dealshares_B(3).get(1)));
		m_childViewHolder.m_Dealshares_s_2.setText(m_sInventoryResItems.get(groupPosition).Dealshares_S(3).get(0));
		m_childViewHolder.m_Dealshares_s_2.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Dealshares_S(3).get(1)));
		
		// 市值欄位：現價乘上各庫存股數
		QuoteListViewData quoteData = m_alQuoteData.get(groupPosition);
		// m_memory is only read here; getGroupView stores it for this position, so this block
		// depends on the group row having been bound first. When memory or the last price is
		// missing, the whole block is skipped and the price and value cells keep their layout
		// text.
		String strValue = quoteData.m_memory == null ? null : quoteData.m_memory.getDoubleAsStringByItemNo( aBkDefine.ITEMNO_LAST_PRICE );
		if( strValue != null )
		{
			m_childViewHolder.m_tvPriceNow.setText(strValue);
			int iColorFlag = quoteData.m_memory.getUpDownFlag(aBkDefine.ITEMNO_LAST_PRICE);
			m_childViewHolder.m_tvPriceNow.setTextColor( FGManager.getInstance().getUpDownColor( iColorFlag ) );
			
			// "" and "-" both count as a price of 0, which makes every value below 0; any other
			// text must parse with Double.parseDouble.
			double dbPrice = 0;
			if (strValue != null) {
				if( strValue.equals( "" ) || strValue.equals( "-" ) )
				{
					dbPrice = 0;
				}
				else
				{
					dbPrice = Double.parseDouble( strValue );
				}
			}
			// Whole numbers with grouping; the grouping size comes from the last separator, so it
			// is three. Example: 2000 shares at 35.5 give 71000.0, shown as "71,000".
			DecimalFormat fmt = new DecimalFormat("##,###,###,###,##0");
			String str1;
			// The AuthorizeController version checks pick the share column: Shares_N of the slot
			// when both checks are false, Shares_Y otherwise. The same choice is repeated for all
			// three slots.
			if( false == AuthorizeController.getInstance().bVersionIsMasterLink() &&
				false == AuthorizeController.getInstance().bVersionIsSkis())
			{
				str1 = m_sInventoryResItems.get(groupPosition).Shares_N(1).get(0);
			}
			else
			{
				str1 = m_sInventoryResItems.get(groupPosition).Shares_Y(1).get(0);
			}
			
			double dbVol1;
			
			// An empty share count leaves the value cell untouched instead of showing 0; a
			// non-empty one must parse as a number.
			if( false == str1.equals( "" ) )
				{
					dbVol1 = Double.parseDouble( str1 );
					dbVol1 *= dbPrice;
					strValue = fmt.format(dbVol1);
					m_childViewHolder.m_tvTotalValue1.setText(strValue);
				}
			
			double dbVol2;
			String str2;
			if( false == AuthorizeController.getInstance().bVersionIsMasterLink() &&
				false == AuthorizeController.getInstance().bVersionIsSkis()) 
			{
				str2 = m_sInventoryResItems.get(groupPosition).Shares_N(2).get(0);
			}
			else
			{
				str2 = m_sInventoryResItems.get(groupPosition).Shares_Y(2).get(0);
			}
			// Same calculation for the 融資 slot, written to the second value cell.
			if( false == str2.equals( "" ) )
				{
					dbVol2 = Double.parseDouble( str2 );
					dbVol2 *= dbPrice;
					strValue = fmt.format(dbVol2);
					m_childViewHolder.m_tvTotalValue2.setText(strValue);
				}
			
			double dbVol3;
			String str3;
			if( false == AuthorizeController.getInstance().bVersionIsMasterLink() &&
				false == AuthorizeController.getInstance().bVersionIsSkis())
			{
				str3 = m_sInventoryResItems.get(groupPosition).Shares_N(3).get(0);
			}
			else
			{
				str3 = m_sInventoryResItems.get(groupPosition).Shares_Y(3).get(0);
			}
			// Same calculation for the 融券 slot, written to the third value cell.
			if( false == str3.equals( "" ) )
				{
					dbVol3 = Double.parseDouble( str3 );
					dbVol3 *= dbPrice;
					strValue = fmt.format(dbVol3);
					m_childViewHolder.m_tvTotalValue3.setText(strValue);
				}
		}
		return convertView;
	}

	/**----------------------------------------------------- 
			   取得產品的資訊
      -----------------------------------------------------*/
	public Object getGroup(int groupPosition) 
	{
		// Group data and child data are the same object for a given position.
		return m_sInventoryResItems.get(groupPosition);
	}

	public int getGroupCount() 
	{
		// Counts merged entries, one per distinct trimmed symbol.
		return m_sInventoryResItems.size();
	}

	public long getGroupId(int groupPosition) 
	{
		// The position doubles as the ID; because hasStableIds returns false, the list does not
		// rely on IDs surviving a data change.
		return groupPosition;
	}

    /**----------------------------------------------------- 
        	          自定義產品文字顯示
      ------------------------------------------------------*/
	public View getGroupView(final int groupPosition, boolean isExpanded,
							View convertView, ViewGroup parent) 
	{
		// As in getChildView, a new row is inflated on every call and the holder field is
		// replaced; resetGroupView then writes through it.
		m_groupViewHolder = new GroupViewHolder();
		convertView = m_sInventoryResListInflater.inflate(R.layout.wellabex_sinventory_res_activity_expandable_list_view_group, null);
		
		m_groupViewHolder.m_StocknmTextView = (TextView) convertView.findViewById(R.id.sinventory_res_activity_expandableListView_group_Stocknm_textView);
		m_groupViewHolder.m_Shares_yTextView = (TextView) convertView.findViewById(R.id.sinventory_res_activity_expandableListView_group_Shares_y_value_textView);
		m_groupViewHolder.m_Shares_nTextView = (TextView) convertView.findViewById(R.id.sinventory_res_activity_expandableListView_group_Shares_n_value_textView);
		m_groupViewHolder.m_FinanceShares_yTextView = (TextView) convertView.findViewById(R.id.sinventory_res_activity_expandableListView_group_FinanceShares_y_value_textView);
		m_groupViewHolder.m_FinanceShares_nTextView = (TextView) convertView.findViewById(R.id.sinventory_res_activity_expandableListView_group_FinanceShares_n_value_textView);
		m_groupViewHolder.m_FinanceBillShares_yTextView = (TextView) convertView.findViewById(R.id.sinventory_res_activity_expandableListView_group_FinanceBillShares_y_value_textView);
		m_groupViewHolder.m_FinanceBillShares_nTextView = (TextView) convertView.findViewById(R.id.sinventory_res_activity_expandableListView_group_FinanceBillShares_n_value_textView);
		m_groupViewHolder.m_btnOrder = (Button)convertView.findViewById(R.id.btnOrder);
		//加入標籤
		convertView.setTag(m_groupViewHolder);
		
		// Symbol and name are stacked on two lines; only the name's colour key is applied to the
		// whole text.
		m_groupViewHolder.m_StocknmTextView.setText(m_sInventoryResItems.get(groupPosition).m_strStocksymbol+"\n"+m_sInventoryResItems.get(groupPosition).Stocknm().get(0));
		m_groupViewHolder.m_StocknmTextView.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Stocknm().get(1)));
		
		// Sets the six share cells to "-"; the lines below then overwrite each of them with real
		// text.
		resetGroupView();
		// 拿到這支股票的行情 Memory
		//-----------------------------------------------------
		QuoteListViewData quoteData	= m_alQuoteData.get( groupPosition );
		// Fetches the current quote on every bind and stores it in the shared quote list, where
		// getChildView reads it. The lookup uses the quote entry's own ID and symbol, not the
		// merged entry's, so both lists must describe the same stocks in the same order.
		quoteData.m_memory = FGManager.getInstance().GetData((byte) quoteData.m_iServiceID, quoteData.m_strSymbolID);
		//-----------------------------------------------------
		
		m_groupViewHolder.m_Shares_yTextView.setText(m_sInventoryResItems.get(groupPosition).Shares_Y(1).get(0));
		// The group row shows the Shares_Y and Shares_N pair for all three slots, using the same
		// selectors 1, 2 and 3 as the child row.
		m_groupViewHolder.m_Shares_yTextView.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_Y(1).get(1)));
		m_groupViewHolder.m_Shares_nTextView.setText(m_sInventoryResItems.get(groupPosition).Shares_N(1).get(0));
		m_groupViewHolder.m_Shares_nTextView.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_N(1).get(1)));
		m_groupViewHolder.m_FinanceShares_yTextView.setText(m_sInventoryResItems.get(groupPosition).Shares_Y(2).get(0));
		m_groupViewHolder.m_FinanceShares_yTextView.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_Y(2).get(1)));
		m_groupViewHolder.m_FinanceShares_nTextView.setText(m_sInventoryResItems.get(groupPosition).Shares_N(2).get(0));
		m_groupViewHolder.m_FinanceShares_nTextView.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_N(2).get(1)));		
		m_groupViewHolder.m_FinanceBillShares_yTextView.setText(m_sInventoryResItems.get(groupPosition).Shares_Y(3).get(0));
		m_groupViewHolder.m_FinanceBillShares_yTextView.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_Y(3).get(1)));
		m_groupViewHolder.m_FinanceBillShares_nTextView.setText(m_sInventoryResItems.get(groupPosition).Shares_N(3).get(0));
		m_groupViewHolder.m_FinanceBillShares_nTextView.setTextColor(m_sInventoryResItems.get(groupPosition).toUIColor(m_sInventoryResItems.get(groupPosition).Shares_N(3).get(1)));
		
		//記錄按鈕所屬的群組位置
		m_groupViewHolder.m_btnOrder.setTag(null);
		// The click handler reads this tag back to find the row's position in the merged list.
		m_groupViewHolder.m_btnOrder.setTag(Integer.valueOf(groupPosition));
		
		m_groupViewHolder.m_btnOrder.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Builds an order for this row's stock and passes it to
						// OrderActivityCreator. The quote is fetched again at click time rather
						// than reused from bind time.
						Integer iTag = (Integer)v.getTag();
						
						OrderItem orderItem = new OrderItem( m_sInventoryResItems.get(iTag).m_byServiceID, m_sInventoryResItems.get(iTag).m_strStocksymbol, m_sInventoryResItems.get(iTag).m_strStocknm );
						MemoryData memory = FGManager.getInstance().GetData(m_sInventoryResItems.get(iTag).m_byServiceID, m_sInventoryResItems.get(iTag).m_strStocksymbol);
						if( null != memory ) {
							String strTradePrice = memory.getDoubleAsStringByItemNo( aBkDefine.ITEMNO_1th_BID_PRICE );
							String strUnit = memory.getDoubleAsStringByItemNo( aBkDefine.ITEMNO_TRADE_UNIT );
							// Thousands separators are removed; for the unit this lets
							// Integer.parseInt below read "1,000" as 1000. Missing values fall
							// back to "-" and "1000".
							orderItem.m_strTradePrice   = strTradePrice == null ? "-" : strTradePrice.replaceAll(",", "");//要刪除千分號
							orderItem.m_strUnit       = strUnit == null ? "1000" : strUnit.replaceAll(",", "");
						}
						else {
							orderItem.m_strTradePrice = "-";//使用預設值
							orderItem.m_strUnit         = "1000";//使用預設值
						}
						// Starts on the false side; only the 融券 branch below sets it to true.
						orderItem.m_bBuySell		= false;		

						// Share counts per slot come from the merged entry's raw Shares_N fields;
						// empty means 0, and any other text must be a plain integer for
						// Integer.parseInt.
						int iShares_n = 0;
						int iShares_n_1 = 0;
						int iShares_n_2 = 0;
						//建立委賣的基本數量
						if(!m_sInventoryResItems.get(iTag).m_strShares_n.equals("")) {
							iShares_n = Integer.parseInt(m_sInventoryResItems.get(iTag).m_strShares_n);
						}
						if(!m_sInventoryResItems.get(iTag).m_strShares_n_1.equals("")) {
							iShares_n_1 = Integer.parseInt(m_sInventoryResItems.get(iTag).m_strShares_n_1);
						}
						if(!m_sInventoryResItems.get(iTag).m_strShares_n_2.equals("")) {
							iShares_n_2 = Integer.parseInt(m_sInventoryResItems.get(iTag).m_strShares_n_2);
						}
						
						//開始判斷庫存是在哪個庫存
						orderItem.m_iVol		= iShares_n;
						// Slots are tried in the order plain, 融資, 融券, and the first with a
						// positive count sets the volume and trade type 0, 1 or 2. When none is
						// positive, the plain count stays as the volume with type 0. Example:
						// counts 0, 3000 and 500 give volume 3000 and type 1.
						orderItem.m_iTType	= 0;
						if(iShares_n > 0) {							//現股有庫存
							orderItem.m_iVol		= iShares_n;
						}
						else if(iShares_n_1 > 0)					//融資有庫存
						{
							orderItem.m_iVol	= iShares_n_1;
							orderItem.m_iTType	= 1;
						}
						else if(iShares_n_2 > 0)					//融券有庫存
						{
							orderItem.m_iVol	= iShares_n_2;
							orderItem.m_iTType	= 2;
							orderItem.m_bBuySell		= true;		
						}
						
						if( memory != null && memory.byGetServiceID() == aBkDefine.SERV_EMER ) {//服務代碼 122 一律使用零股模式
							orderItem.m_iEType = 1;
						} else {
							/*
							 * 如果賣出股數不足一張，進入零股交易模式。
							 * */
							orderItem.m_iEType = 0;
							// The volume becomes whole lots by integer division by the unit. With
							// unit 1000, 2500 shares give 2 lots with m_iEType 0, and the
							// remaining 500 is not carried. 500 shares give 0 lots, so m_iEType
							// becomes 1 and the volume stays 500. The unit must be a non-zero
							// integer string.
							final int iUnit = Integer.parseInt(orderItem.m_strUnit);
							final int iRmd = orderItem.m_iVol / iUnit;
							if( iRmd == 0 ) {//如果連一張都不到，就用零股。
								orderItem.m_iEType = 1;
							} else {
								orderItem.m_iVol = orderItem.m_iVol / iUnit;
							}
						}
						// Uses the context the constructor stored in m_context.
						OrderActivityCreator.getInstance().orderSymbol(m_context, orderItem);
					}
		});
		

		// Under this AuthorizeController version check, the order button is hidden when the row's
		// service ID is not 16 or its symbol contains "YY". Nothing sets it visible again because
		// each call inflates a fresh row, which starts from the layout's own visibility.
		if( AuthorizeController.getInstance().bVersionIsYucn() ) {
			byte serviceID = m_sInventoryResItems.get(groupPosition).m_byServiceID;
			if( 16 != serviceID ) {
				m_groupViewHolder.m_btnOrder.setVisibility(View.INVISIBLE);
			}
			if( m_sInventoryResItems.get(groupPosition).m_strStocksymbol.contains("YY") ) {
				m_groupViewHolder.m_btnOrder.setVisibility(View.INVISIBLE);
			}

		}
		
		return convertView;
	
	}
	/**
	 * Must run after getGroupView has filled m_groupViewHolder; it touches only the six share
	 * cells, not the name or the button.
	 */
	private void resetGroupView() {
		m_groupViewHolder.m_Shares_yTextView.setText("-");
		m_groupViewHolder.m_Shares_nTextView.setText("-");
		m_groupViewHolder.m_FinanceShares_yTextView.setText("-");
		m_groupViewHolder.m_FinanceShares_nTextView.setText("-");		
		m_groupViewHolder.m_FinanceBillShares_yTextView.setText("-");				
		m_groupViewHolder.m_FinanceBillShares_nTextView.setText("-");	
	}

	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		// Child rows take no selection; the click action lives on the order button in the group
		// row.
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) 
	{
		// Accordion behaviour: when the list reports the new group as expanded, every other group
		// is collapsed, so only that group stays open. The test is on the newly expanded group,
		// not on group i, so collapseGroup is called on each other group whether it was open or
		// not.
		super.onGroupExpanded(groupPosition);
		for (int i = 0; i < this.getGroupCount(); i++) 
		{
			if (groupPosition != i && m_expandableListView.isGroupExpanded(groupPosition)) 
			{
				m_expandableListView.collapseGroup(i);
			}
		}
	}

	/**-----------------------------------------------------
	           variables declaration
	  -----------------------------------------------------*/
	
	public Context m_context = null;
}
