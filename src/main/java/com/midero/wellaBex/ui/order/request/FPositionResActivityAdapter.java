/*
 * Adapts a list of FPositionRes position records to an expandable list in which each record is one
 * group row with exactly one detail child. Both view builders first classify the record by leg
 * count and leg sides into a style code stored in m_iThisStyle, then use that code to show or hide
 * the second-leg widgets before filling text and colours. Each leg accessor returns a list whose
 * element 0 is the display text and element 1 is passed to toUIColor for the text colour. The
 * group row's button builds an opposite-side OrderItem from leg 1 and hands it to
 * OrderActivityCreator. Expanding a group collapses the others.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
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
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.order.shared.item.FPositionRes;
import com.midero.order.shared.item.OrderItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FPositionResActivityAdapter extends BaseExpandableListAdapter 
{
    private static final String Tag = "FPositionResActivityAdapter";
    private static final boolean DBG = true;
    private LayoutInflater m_fPositionResListInflater;
    /**
     * Holds the group row currently being bound, reassigned on every getGroupView call;
     * setGroupDisplay and setGroupStatusImg read this field rather than taking the holder as an
     * argument, so it must be set before they run.
     */
    private GroupViewHolder m_groupViewHolder;
    /**
     * Holds the child row currently being bound, reassigned on every getChildView call and read by
     * setChildDisplay, so it must be assigned before that helper is called.
     */
    private ChildViewHolder m_childViewHolder;
    /**
     * Kept as the caller's list reference; group indices map straight onto it, so the list must
     * not shrink between getGroupCount and the view calls that follow.
     */
    private ArrayList<FPositionRes> m_fPositionResItems;
    private ExpandableListView m_expandableListView;
    private Context m_Context;
    
    /**
     * Style code for the record being bound, written by setOrderStyle and read by the display
     * helpers: 0 or 1 for one leg, 6 to 9 for two legs. It is shared by the group and child paths,
     * so each builder recomputes it before use.
     */
    private int m_iThisStyle;
    
    /**
     * Only stores references; the inflater comes from the given context, which is also later
     * passed to OrderActivityCreator when a close order is started.
     */
    public FPositionResActivityAdapter (Context context, ExpandableListView expandableListView, ArrayList<FPositionRes> fPositionResItems)
    {
        this.m_fPositionResListInflater = LayoutInflater.from(context);
        this.m_Context = context;
        this.m_expandableListView = expandableListView;
        this.m_fPositionResItems = fPositionResItems;
    }
    
    /**
     * Caches the group row's widget lookups in the row's tag so recycled rows skip findViewById.
     */
    private class GroupViewHolder 
    {
        TextView m_SymbolName1TextView;
        TextView m_SymbolName2TextView;
        TextView m_Price1TextView;
        TextView m_Price2TextView;
        TextView m_QtyTextView;
        ImageView m_StatusImageView;
        ImageButton m_PositionImageBtn;
    }
    
    /**
     * Caches the child row's widget lookups; m_Qty2 exists in the layout but is only ever given
     * empty text and hidden.
     */
    private class ChildViewHolder
    {
        TextView m_Leg1Ps;
        TextView m_Leg2Ps;
        TextView m_Qty;
        TextView m_Qty2;
        TextView m_Leg1Trdprc1;
        TextView m_Leg2Trdprc1;
        TextView m_Leg1Prtlos;
        TextView m_Leg2Prtlos;
        TextView m_Leg1Trddt;
        TextView m_Leg2Trddt;
    }
    
    /**
     * Each group has a single child, so the child object is the group's own record and
     * childPosition is not used.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) 
    {
        return m_fPositionResItems.get(groupPosition);
    }

    /**
     * With one child per group this is always 0 in practice.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) 
    {
        return (long)(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
    {
        String strLeg1Stocknm = null;
        String strQty = null;
        String strLeg1Trdprc1 = null;
        String strLeg1prtloss = null;
        String strLeg1Trddt = null;
        String strLeg2Ps = null;
        String strQty2 = null;
        String strLeg2Trdprc1 = null;
        String strLeg2prtloss = null;
        String strLeg2Trddt = null;
        
        // A null convertView means nothing can be recycled, so the layout is inflated and every
        // field looked up once; otherwise the holder saved in the tag is reused.
        if (null == convertView)
        {
            m_childViewHolder = new ChildViewHolder();
        
            convertView = m_fPositionResListInflater.inflate(R.layout.wellabex_fposition_res_activity_expandable_list_view_child, null);

            m_childViewHolder.m_Leg1Ps = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Leg1Ps_value_textView);
            m_childViewHolder.m_Leg2Ps = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Leg2Ps_value_textView);
            m_childViewHolder.m_Qty = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Qty_value_textView);
            m_childViewHolder.m_Qty2 = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Qty2_value_textView);
            m_childViewHolder.m_Leg1Trdprc1 = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Leg1Trdprc1_value_textView);
            m_childViewHolder.m_Leg2Trdprc1 = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Leg2Trdprc1_value_textView);
            m_childViewHolder.m_Leg1Prtlos = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Leg1Prtlos_value_textView);
            m_childViewHolder.m_Leg2Prtlos = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Leg2Prtlos_value_textView);
            m_childViewHolder.m_Leg1Trddt = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Leg1Trddt_value_textView);
            m_childViewHolder.m_Leg2Trddt = (TextView)convertView.findViewById(R.id.fposition_res_activity_expandable_list_view_child_Leg2Trddt_value_textView);            
            
            
            // Storing the holder in the tag is what lets the else branch recover it when this view
            // is recycled.
            convertView.setTag(m_childViewHolder);
        }
        else
        {
            m_childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        
        // The style must be recomputed here because the last getGroupView or getChildView call may
        // have left m_iThisStyle set for another record.
        this.setOrderStyle(groupPosition);
        
        this.setChildDisplay(groupPosition);
        
        // Leg 1 fields and the quantity are filled for every record; element 0 is shown as text
        // and element 1 decides the colour through toUIColor.
        strLeg1Stocknm = m_fPositionResItems.get(groupPosition).Leg1Ps().get(0);
        m_childViewHolder.m_Leg1Ps.setText(strLeg1Stocknm);
        m_childViewHolder.m_Leg1Ps.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg1Ps().get(1)));
        
        strQty = m_fPositionResItems.get(groupPosition).Qty().get(0);
        m_childViewHolder.m_Qty.setText(strQty);
        m_childViewHolder.m_Qty.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Qty().get(1)));
        
        strLeg1Trdprc1 = m_fPositionResItems.get(groupPosition).Leg1Trdprc1().get(0);
        m_childViewHolder.m_Leg1Trdprc1.setText(strLeg1Trdprc1);
        m_childViewHolder.m_Leg1Trdprc1.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg1Trdprc1().get(1)));
        
        strLeg1prtloss = m_fPositionResItems.get(groupPosition).Leg1Prtlos().get(0);
        m_childViewHolder.m_Leg1Prtlos.setText(strLeg1prtloss);
        m_childViewHolder.m_Leg1Prtlos.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg1Prtlos().get(1)));
        
        strLeg1Trddt = m_fPositionResItems.get(groupPosition).Leg1Trddt().get(0);
        m_childViewHolder.m_Leg1Trddt.setText(strLeg1Trddt);
        m_childViewHolder.m_Leg1Trddt.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg1Trddt().get(1)));
        
        // Leg 2 text is written only when the record reports exactly two legs; for single-leg
        // records the leg 2 views keep whatever a recycled row held, but setChildDisplay has
        // already made them invisible.
        if (2 == m_fPositionResItems.get(groupPosition).getlegCount())
        {
            strLeg2Ps = m_fPositionResItems.get(groupPosition).Leg2Ps().get(0);
            m_childViewHolder.m_Leg2Ps.setText(strLeg2Ps);
            m_childViewHolder.m_Leg2Ps.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg2Ps().get(1)));
            
            // The second quantity cell is cleared and takes the leg 1 quantity colour;
            // setChildDisplay sets it to GONE for two-leg styles, so this text is not shown.
            strQty2 = "";
            m_childViewHolder.m_Qty2.setText(strQty2);
            m_childViewHolder.m_Qty2.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Qty().get(1)));
            
            strLeg2Trdprc1 = m_fPositionResItems.get(groupPosition).Leg2Trdprc1().get(0);
            m_childViewHolder.m_Leg2Trdprc1.setText(strLeg2Trdprc1);
            m_childViewHolder.m_Leg2Trdprc1.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg2Trdprc1().get(1)));
            
            strLeg2prtloss = m_fPositionResItems.get(groupPosition).Leg2Prtlos().get(0);
            m_childViewHolder.m_Leg2Prtlos.setText(strLeg2prtloss);
            m_childViewHolder.m_Leg2Prtlos.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg2Prtlos().get(1)));
            
            strLeg2Trddt = m_fPositionResItems.get(groupPosition).Leg2Trddt().get(0);
            m_childViewHolder.m_Leg2Trddt.setText(strLeg2Trddt);
            m_childViewHolder.m_Leg2Trddt.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg2Trddt().get(1)));
        }

        return convertView;
    }

    /**
     * Fixed at one detail row per position, matching getChild returning the group record.
     */
    @Override
    public int getChildrenCount(int groupPosition) 
    {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) 
    {
        return m_fPositionResItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() 
    {
        return m_fPositionResItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) 
    {
        return (long)groupPosition;
    }

    /**
     * groupPosition is final so the click listener created below can capture it and look up the
     * record when the button is pressed.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
    {
        String strSymbolName1 = null;
        String strSymbolName2 = null;
        String strPrice1 = null;
        String strPrice2 = null;
        String strQty = null;
        
        if (null == convertView)
        {
            m_groupViewHolder = new GroupViewHolder();
            
            convertView = m_fPositionResListInflater.inflate(R.layout.wellabex_fposition_res_activity_expandable_list_view_group, null);
            
            m_groupViewHolder.m_StatusImageView = (ImageView) convertView.findViewById(R.id.fposition_res_activity_expandableListView_group_Status_imageView);
            m_groupViewHolder.m_SymbolName1TextView = (TextView) convertView.findViewById(R.id.fposition_res_activity_expandableListView_group_SymbolName1_textView);
            m_groupViewHolder.m_SymbolName2TextView = (TextView) convertView.findViewById(R.id.fposition_res_activity_expandableListView_group_SymbolName2_textView);
            m_groupViewHolder.m_Price1TextView = (TextView) convertView.findViewById(R.id.fposition_res_activity_expandableListView_group_Price1_textView);
            m_groupViewHolder.m_Price2TextView = (TextView) convertView.findViewById(R.id.fposition_res_activity_expandableListView_group_Price2_textView);
            m_groupViewHolder.m_QtyTextView = (TextView) convertView.findViewById(R.id.fposition_res_activity_expandableListView_group_Qty_textView);
            
            // The authorization check runs only when a row is first inflated; recycled rows keep
            // the visibility chosen at that time.
            m_groupViewHolder.m_PositionImageBtn = (ImageButton) convertView.findViewById(R.id.fposition_res_activity_expandableListView_group_position_imageBtn);
            if (AuthorizeController.getInstance().bCanUseClosePositionAtFPositionView() == false)
                m_groupViewHolder.m_PositionImageBtn.setVisibility(View.GONE);
            
            convertView.setTag(m_groupViewHolder);
        }
        else 
        {
            m_groupViewHolder= (GroupViewHolder) convertView.getTag();
        }

        // Order matters: setOrderStyle must fill m_iThisStyle before setGroupDisplay and
        // setGroupStatusImg read it, and m_groupViewHolder must already point at this row's
        // holder.
        this.setOrderStyle(groupPosition);
        
        this.setGroupDisplay(groupPosition);
        
        this.setGroupStatusImg();
        
        strSymbolName1 = m_fPositionResItems.get(groupPosition).Leg1Stocknm().get(0);
        m_groupViewHolder.m_SymbolName1TextView.setText(strSymbolName1);
        m_groupViewHolder.m_SymbolName1TextView.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg1Stocknm().get(1)));

        // Pads to two decimals with no forced integer digit, so 12.5 becomes "12.50" and 0.5
        // becomes ".50".
        DecimalFormat formatter = new DecimalFormat("#######.00");        
        
        // Only prices containing a dot are parsed and reformatted; a value such as "100" is shown
        // unchanged. A dotted value that Double.parseDouble cannot read throws
        // NumberFormatException.
        if (m_fPositionResItems.get(groupPosition).Leg1Trdprc1().get(0).contains("."))            
        {
        	strPrice1 = formatter.format(Double.parseDouble(m_fPositionResItems.get(groupPosition).Leg1Trdprc1().get(0)));
        	m_groupViewHolder.m_Price1TextView.setText(strPrice1);
        }else {
        	strPrice1 = m_fPositionResItems.get(groupPosition).Leg1Trdprc1().get(0);
        	m_groupViewHolder.m_Price1TextView.setText(strPrice1);
        }
        
        m_groupViewHolder.m_Price1TextView.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg1Trdprc1().get(1)));
        
        // The second symbol and price are filled only for two-leg records, the same test the child
        // view uses; setGroupDisplay already hid these views for styles 0 and 1.
        if (2 == m_fPositionResItems.get(groupPosition).getlegCount())
        {
            strSymbolName2 = m_fPositionResItems.get(groupPosition).Leg2Stocknm().get(0);
            m_groupViewHolder.m_SymbolName2TextView.setText(strSymbolName2);
            m_groupViewHolder.m_SymbolName2TextView.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg2Stocknm().get(1)));
            
        	if (m_fPositionResItems.get(groupPosition).Leg2Trdprc1().get(0).contains("."))            
            {
            	strPrice2 = formatter.format(Double.parseDouble(m_fPositionResItems.get(groupPosition).Leg2Trdprc1().get(0)));
            	m_groupViewHolder.m_Price2TextView.setText(strPrice2);
            }
            else 
            {
            	strPrice2 = m_fPositionResItems.get(groupPosition).Leg2Trdprc1().get(0);
            	m_groupViewHolder.m_Price2TextView.setText(strPrice2);
            }
            m_groupViewHolder.m_Price2TextView.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Leg2Trdprc1().get(1)));
        }

        strQty = m_fPositionResItems.get(groupPosition).Qty().get(0);
        m_groupViewHolder.m_QtyTextView.setText(strQty);
        m_groupViewHolder.m_QtyTextView.setTextColor(m_fPositionResItems.get(groupPosition).toUIColor(m_fPositionResItems.get(groupPosition).Qty().get(1)));

        // A new listener replaces the old one on every bind, so a recycled row's button always
        // acts on the record now at groupPosition.
        m_groupViewHolder.m_PositionImageBtn.setOnClickListener(new View.OnClickListener() 
        {
                @Override
                public void onClick(View v) 
                {
                    OrderItem orderItem = new OrderItem();
                    FPositionRes FPositionResItem = m_fPositionResItems.get(groupPosition);
                    
                    // Under either version check, the record's three commodity-number fields are
                    // overwritten with m_strF1Sym before the order is built. This changes the
                    // record held in the shared list, not a copy.
                    if (AuthorizeController.getInstance().bVersionIsMasterLink() || AuthorizeController.getInstance().bVersionIsSkis())
            		{
            			FPositionResItem.m_strComno = FPositionResItem.m_strF1Sym;
            			FPositionResItem.m_strDqcomno = FPositionResItem.m_strF1Sym;
            			FPositionResItem.m_strLeg1comno = FPositionResItem.m_strF1Sym;
            		}
                    
                    // closing order takes the opposite side of leg 1
                    boolean bBuySell = (FPositionResItem.m_strLeg1ps.equals("B") ? true : false);
                    // Inverts the leg 1 side: leg 1 "B" gives m_bBuySell false, and any other
                    // value gives true.
                    bBuySell = bBuySell ? false : true;
                    orderItem.m_bBuySell = bBuySell;
                    orderItem.m_strCommodityId = FPositionResItem.m_strDqcomno;
                    orderItem.m_strCommodityName = FPositionResItem.m_strComname;
                    orderItem.m_strContractMonth = FPositionResItem.m_strLeg1comym;
                    // A commodity type of "0" selects market id 1 with no strike data; any other
                    // type selects 109 and also copies leg 1's strike price and call/put.
                    if (FPositionResItem.m_strComtype.equals("0"))
                    {
                        orderItem.m_byMarketId = 1;//期貨
                    }
                    else 
                    {
                        orderItem.m_byMarketId = 109;//選擇權
                        orderItem.m_strStrikePrice = FPositionResItem.m_strLeg1stkprc;
                        orderItem.m_strCallPut = FPositionResItem.m_strLeg1callput;
                    }
                    orderItem.m_bIsDel = true;
                    // The volume is the whole held quantity; a non-numeric m_strQty makes
                    // Integer.parseInt throw inside the click handler.
                    orderItem.m_iVol = Integer.parseInt(FPositionResItem.m_strQty);
                    // The filled OrderItem, flagged with m_bIsDel, is passed with the adapter's
                    // context to the shared OrderActivityCreator instance, which opens the order.
                    OrderActivityCreator orderActivityCreator = OrderActivityCreator.getInstance();
                    orderActivityCreator.orderSymbol(m_Context, orderItem);
                }
        });
        
        return convertView;
    }

    /**
     * Ids are plain positions, so they change when the list changes; false tells the list not to
     * rely on them across updates.
     */
    @Override
    public boolean hasStableIds() 
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) 
    {
        // Child rows only display data and do not react to taps.
        return false;
    }

    /**
     * Maps a record to a style code from its leg count and sides. Exactly one leg gives 0 when leg
     * 1 is "B" and 1 otherwise. Any other leg count compares both legs, for example leg 1 "S" with
     * leg 2 "B" gives 9.
     */
    private void setOrderStyle(int groupPosition)
    {
        if (1 == m_fPositionResItems.get(groupPosition).getlegCount())
        {
            if (m_fPositionResItems.get(groupPosition).m_strLeg1ps.equals("B"))
            {
                m_iThisStyle = 0;//Buy Single
            }
            else
            {
                m_iThisStyle = 1;//Sell Single
            }
        }
        else
        {
            // Any side other than "B" is treated as a sell, so both legs being "S" gives 7 and "B"
            // with "S" gives 8.
            if (m_fPositionResItems.get(groupPosition).m_strLeg1ps.equals("B"))
            {
                if (m_fPositionResItems.get(groupPosition).m_strLeg2ps.equals("B"))
                {
                    m_iThisStyle = 6;//Buy Buy
                }
                else
                {
                    m_iThisStyle = 8;//Buy Sell
                }
            }
            else
            {
                if (m_fPositionResItems.get(groupPosition).m_strLeg2ps.equals("B"))
                {
                    m_iThisStyle = 9;//Sell Buy
                }
                else
                {
                    m_iThisStyle = 7;//Sell Sell
                }
            }
        }
    }
    
    /**
     * Single-leg styles use GONE so the row's layout closes up the second symbol and price; every
     * other style shows them again, which matters for recycled rows.
     */
    private void setGroupDisplay(int groupPosition)
    {
        if (0 == m_iThisStyle || 1 == m_iThisStyle)
        {
            m_groupViewHolder.m_SymbolName2TextView.setVisibility(View.GONE);
            m_groupViewHolder.m_Price2TextView.setVisibility(View.GONE);
        }
        else
        {
            m_groupViewHolder.m_SymbolName2TextView.setVisibility(View.VISIBLE);
            m_groupViewHolder.m_Price2TextView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Chooses the status icon for each of the six codes setOrderStyle can produce; any other value
     * would leave the recycled image unchanged.
     */
    private void setGroupStatusImg()
    {
        if (0 == m_iThisStyle)
        {
            m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_buy);
        }
        else if (1 == m_iThisStyle)
        {
            m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_sell);
        }
        else if (6 == m_iThisStyle)
        {
            m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_buybuy);
        }
        else if (7 == m_iThisStyle)
        {
            m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_sellsell);
        }
        else if (8 == m_iThisStyle)
        {
            m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_buysell);
        }
        else if (9 == m_iThisStyle)
        {
            m_groupViewHolder.m_StatusImageView.setImageResource(R.drawable.wellabex_forder_res_sellbuy);
        }
    }

    /**
     * Single-leg styles hide leg 2 with INVISIBLE, so the views keep their space and the child
     * layout does not shift.
     */
    private void setChildDisplay(int groupPosition)
    {
        if (0 == m_iThisStyle || 1 == m_iThisStyle)
        {
            m_childViewHolder.m_Leg2Ps.setVisibility(View.INVISIBLE);
            m_childViewHolder.m_Qty2.setVisibility(View.INVISIBLE);
            m_childViewHolder.m_Leg2Trdprc1.setVisibility(View.INVISIBLE);
            m_childViewHolder.m_Leg2Prtlos.setVisibility(View.INVISIBLE);
            m_childViewHolder.m_Leg2Trddt.setVisibility(View.INVISIBLE);
        }
        else
        {
            m_childViewHolder.m_Leg2Ps.setVisibility(View.VISIBLE);
            // In two-leg styles the second quantity stays GONE while the other leg 2 cells are
            // shown.
            m_childViewHolder.m_Qty2.setVisibility(View.GONE);
            m_childViewHolder.m_Leg2Trdprc1.setVisibility(View.VISIBLE);
            m_childViewHolder.m_Leg2Prtlos.setVisibility(View.VISIBLE);
            m_childViewHolder.m_Leg2Trddt.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Keeps at most one group open by collapsing every other index after a group is expanded.
     */
    @Override  
    public void onGroupExpanded(int groupPosition) 
    {  
        super.onGroupExpanded(groupPosition);  
        for (int i = 0; i < this.getGroupCount(); i++) 
        {  
            // The expanded state checked is the newly expanded group's, not group i's, so while
            // that group reports expanded, collapseGroup is called for every other index,
            // including ones already closed.
            if (groupPosition != i && m_expandableListView.isGroupExpanded(groupPosition))// 判斷是否為開啟，並執行動作  
            {  
                m_expandableListView.collapseGroup(i);//執行關閉其他群組  
            }  
        }  
    }
}
