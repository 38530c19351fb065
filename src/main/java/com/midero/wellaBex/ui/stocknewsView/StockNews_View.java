/*
 * Shows the news for one stock symbol as an expandable list: each group is a dated headline, and
 * each group has one child that holds the story text. onResume registers the symbol, shows a
 * progress dialog and starts an HTTP request for the headline list. updateView rebuilds the data
 * and adapter from that result. Clicking a headline records it and requests its body, which
 * updateStory then writes into that group's child. The nested adapter wraps occurrences of the
 * symbol name and ID in colored font tags and renders them through Html.fromHtml.
 */
package com.midero.wellaBex.ui.stocknewsView;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.aBkManager.dataobj.MarketStatusObj;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.item.FDCNewItem;
import com.midero.wellaBex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockNews_View extends LinearLayout implements ExpandableListView.OnGroupClickListener
{
	private Context 		m_context = null;
	private ExpandableListView	m_expandList = null;
	private TextView		m_empty = null;
	/**
	 * Parallel lists: index i in the groups and in the children refers to the same headline, and
	 * updateView rebuilds both together.
	 */
	private List<Map<String,FDCNewItem>> m_GroupData;   //內容
	private List<List<Map<String,String>>> m_Childdata;	//內容
	
	private Stock_News_Expandable_list_Adapter_Ex m_adapter = null;	
	/**
	 * Holds one flag per headline, toggled on click and read by the adapter to choose the title
	 * background; it stays null until updateView runs.
	 */
	private boolean[] m_selectRecord;
	/**
	 * The group whose child the next updateStory fills; set in onGroupClick.
	 */
	private int m_selectedNews;
	private byte		m_serviceid;
	private String 		m_symbolID = "";
	private String		m_symbolName = "";

	private ProgressDialog  m_ProgressDialog = null;
	
	/**
	 * The trade date as formatted by TransTradeDate, compared with each headline's date to pick
	 * its color; it stays empty until a market status is known.
	 */
	private String 		m_strTradeDate = "";
	public StockNews_View(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		m_context = context;
		
		m_GroupData = new ArrayList<Map<String,FDCNewItem>>();
		m_Childdata = new  ArrayList<List<Map<String,String>>>();
		
		LayoutInflater.from(context).inflate(R.layout.wellabex_stocknews_view, this, true);
		m_expandList = (ExpandableListView)findViewById(R.id.expandable_list_view_stock_news);
		m_empty = (TextView)findViewById(R.id.stock_news_list_empty);
		// The empty view is shown while the list has no groups, which includes the time before
		// updateView first sets an adapter.
		m_expandList.setEmptyView(m_empty);
		m_expandList.setOnGroupClickListener(this);
		// Removes the default expand arrow; the title background shows selection instead.
		m_expandList.setGroupIndicator(null);
	}	
	
	public void onResume(byte byServiceID, String SymbolID, String SymbolName)
	{
		
        m_serviceid = byServiceID;
        m_symbolID = SymbolID;
        m_symbolName = SymbolName;
        
        // The last argument lets the user cancel the dialog; otherwise updateView, onError or
        // onPause closes it.
        m_ProgressDialog = ProgressDialog.show(m_context, getResources().getString(R.string.wellabex_news_requesting),
                getResources().getString(R.string.wellabex_news_requesting), false, true);                
 
        // Paired with UnRegSymbol in onPause, which uses the service and symbol IDs stored just
        // above.
        FGManager.getInstance().RegSymbol(byServiceID, SymbolID);
        
        // Stays 0 when no market status is available yet, and the news request is then sent with
        // 0.
        int iTradeDate = 0;
        MarketStatusObj marketStatus = FGManager.getInstance().GetMarketStatus(m_serviceid, m_symbolID);
        if(marketStatus!=null)
        {
        	iTradeDate = marketStatus.m_iTradeDate;
        	m_strTradeDate =  TransTradeDate(marketStatus.m_iTradeDate);
        }
        
        HttpRequester.requestStockNews(m_symbolID, iTradeDate);
	}
	
	/**
	 * Inserts slashes into an eight-digit number, e.g. 12345678 becomes 1234/56/78; any other
	 * length, including a single 0, yields an empty string.
	 */
	private String TransTradeDate(int date)
	{
		String temp = "" + date;
		
		if (temp.length() == 8)
			return temp.substring(0, 4) + "/" + temp.substring(4, 6) +  "/" + temp.substring(6, 8);
		
		return "";
	}
	
	/**
	 * Keeps the highlighted trade date current; byMarketStatus is not used.
	 */
	public void onNewMarketstatus(int iTradeDate, byte byMarketStatus)
	{
		m_strTradeDate =  TransTradeDate(iTradeDate);		
	}
	
	public void onPause()
	{

		progressDlgDismiss();
		
		if (m_symbolID != null)
			FGManager.getInstance().UnRegSymbol(m_serviceid, m_symbolID);
	}
	
	/**
	 * Must run before any headline click, because it allocates m_selectRecord with one flag per
	 * item; an empty list gives an empty adapter and shows the empty view.
	 */
	public void updateView(List<FDCNewItem> data )
	{	
        m_GroupData.clear();
        m_Childdata.clear();
        
        progressDlgDismiss();
        
		for (int i = 0; i < data.size(); i++) {
		    Map<String, FDCNewItem> groupMap = new HashMap<String, FDCNewItem>();
		    groupMap.put("newstitle", data.get(i));
		    m_GroupData.add(groupMap);
		    
		    List<Map<String,String>> childListMap = new ArrayList<Map<String, String>> ();
			Map<String,String> childMap = new HashMap<String, String>();
			// Each headline starts with a single placeholder child until its story arrives.
			childMap.put("newscontent", "載入中,請稍候....");
			childListMap.add(childMap);
			m_Childdata.add(childListMap);
        }
		
		
		m_selectRecord = new boolean[data.size()];
		// A new adapter is created for every result, paired with the freshly sized flags array.
		m_adapter =  new Stock_News_Expandable_list_Adapter_Ex(m_context, this, m_GroupData, m_Childdata);
		m_expandList.setAdapter(m_adapter);
	}
	
	/**
	 * Writes the body text into the child of m_selectedNews; null or strings of seven characters
	 * or fewer are ignored.
	 */
	public void updateStory(String story)
	{
		Map<String,String> temp = new HashMap<String, String>();
		
		if (story != null && story.length() > 7)
		{
			// Drops a fixed seven-character prefix, removes the line breaks, then drops the last
			// character. For example, a 20-character reply with two single newlines yields 20 - 7
			// - 2 - 1 = 10 characters.
			String s = story.substring(7);
			String newsStory =  s.replaceAll("(\r\n|\n\r|\r|\n)", ""); // remove \r\n
			temp.put("newscontent", newsStory.substring(0, Math.max(0, newsStory.length() - 1)));
			m_Childdata.get(m_selectedNews).set(0, temp);
			// The child entry is replaced inside the list the adapter already holds, so notifying
			// that adapter is enough to redraw the story.
			m_adapter.notifyDataSetChanged();
			m_adapter.notifyDataSetInvalidated();
		}	
		
		
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		
		if(parent.getId()==R.id.expandable_list_view_stock_news)
		{
			// Flips this headline's flag, so a second click switches its background back.
			if(!m_selectRecord[groupPosition])
				m_selectRecord[groupPosition] = true;
			else
				m_selectRecord[groupPosition] = false;
			
			m_selectedNews = groupPosition;
			String newsKey = m_GroupData.get(groupPosition).get("newstitle").getContentKey();
			// Content is requested on every click, whether the group expands or collapses; the
			// reply goes to updateStory, which fills whichever group was clicked last.
			HttpRequester.requestStockNewContent(newsKey);
		}
		
		
		// Returning false lets the list perform its normal expand or collapse.
		return false;
	}	    

	
	/**
	 * Reads the outer view's lists directly rather than copies, so changes from updateStory appear
	 * after a notify. It also reads m_symbolName, m_symbolID and m_strTradeDate from the enclosing
	 * view.
	 */
	public class Stock_News_Expandable_list_Adapter_Ex extends BaseExpandableListAdapter{

		   
	    private LayoutInflater expandableListInflater;
	    private List<Map<String,FDCNewItem>> groups; //列表顯示內容
	    private List<List<Map<String,String>>> childs;		   	    
	    private StockNews_View m_stockNews_View = null;	    

	    private class ChildViewHolder{
	    	TextView text_view_news_story;
	    }
	    
	    private class GroupViewHolder{
	    	TextView text_view_news_title;	    	
	    }
	    
	    public Stock_News_Expandable_list_Adapter_Ex(Context context,StockNews_View stocknewsview, List<Map<String,FDCNewItem>> groups,List<List<Map<String,String>>> childs){
	    	
	        this.groups = groups;
	        this.childs = childs;
	        expandableListInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        m_stockNews_View = stocknewsview;
	    }	    
	    

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childs.get(groupPosition).get(childPosition);
		}
	
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
	
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			ChildViewHolder holder;
			if(convertView==null){
				holder=new ChildViewHolder();
				convertView=expandableListInflater.inflate(R.layout.wellabex_extanable_list_view_stock_news_child_format, null);
				holder.text_view_news_story = (TextView) convertView.findViewById(R.id.text_view_extanable_list_format_news_content);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ChildViewHolder)convertView.getTag();
			}
			
			Map<String,String> data = (Map<String,String>)getChild( groupPosition, childPosition);;

			// 關鍵字標色
			
			String text = data.get("newscontent");
			HtmlString hString = new HtmlString();
			hString.m_str = text;
			hString.m_iIndex = 0;
			
			
			// 關鍵字1
			String s = m_symbolName;
			// Marks the symbol name at each match; ParserString returns null at the first miss,
			// which ends the loop with hString holding the marked-up text.
			while(true)
			{				
				HtmlString temp = ParserString(m_symbolName, hString);
				if(temp == null)
				{
					break;
				}
				else
				{
					hString = temp;
				}					
			}			
			
			// 關鍵字2
			s = m_symbolID;
			// Resets the start position so the symbol ID is searched from the beginning of the
			// already marked-up string.
			hString.m_iIndex = 0;
			while(true)
			{				
				HtmlString temp = ParserString(m_symbolID, hString);
				if(temp == null)
				{
					break;
				}
				else
				{
					hString = temp;
				}					
			}				
			
			Spanned xx = Html.fromHtml(hString.m_str);		
			holder.text_view_news_story.setText(xx);
			
			return convertView;

		}	
		

		@Override
		public int getChildrenCount(int groupPosition) {
			return childs.get(groupPosition).size();
		}	
	
		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}
	
		@Override
		public int getGroupCount() {
			return groups.size();
		}
	
		@Override
		public long getGroupId(int groupPosition) {
	
			return groupPosition;
		}
	
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
	
			GroupViewHolder holder;
			if(convertView==null){
				holder = new  GroupViewHolder();
				convertView=expandableListInflater.inflate(R.layout.wellabex_extanable_list_view_stock_news_group_format, null);
				holder.text_view_news_title = (TextView) convertView.findViewById(R.id.text_view_extanable_list_format_news_title);
				convertView.setTag(holder);
			}
			else
			{
				holder=(GroupViewHolder)convertView.getTag();
			}
			
			// Indexes the flags by position, so the array must come from the same updateView call
			// that supplied these groups.
			if(m_stockNews_View.getSelectRecord()[groupPosition])
				holder.text_view_news_title.setBackgroundResource(R.drawable.wellabex_tag_stocknews_selected);
			else
			    holder.text_view_news_title.setBackgroundResource(R.drawable.wellabex_tag_stocknews_unselected);

			// 關鍵字標色

			String newstitlestring = groups.get(groupPosition).get("newstitle").getTitle();
			// getDate() is turned into text with toString, and the trade-date check below matches
			// only when that text equals TransTradeDate's output exactly.
			String str_date = groups.get(groupPosition).get("newstitle").getDate().toString();
			
			HtmlString hString = new HtmlString();
			hString.m_str = newstitlestring;
			hString.m_iIndex = 0;
			
			
			// 關鍵字1
			String s = m_symbolName;
			while(true)
			{
				HtmlString temp = ParserString(m_symbolName, hString);
				
				if(temp == null)
				{
					break;
				}
				else
				{
					hString = temp;
				}					
			}			
			
			// 關鍵字2
			s = m_symbolID;
			hString.m_iIndex = 0;
			while(true)
			{				
				HtmlString temp = ParserString(m_symbolID, hString);
				if(temp == null)
				{
					break;
				}
				else
				{
					hString = temp;
				}					
			}
			
			// 交易日當天的新聞日期以不同顏色顯示
			if(m_strTradeDate.equals(str_date))
			{
				str_date = "<font color = '#FFAAAA'>" + str_date + "</FONT>";
			}
			else
			{
				str_date = "<font color = '#99FFFF'>" + str_date + "</FONT>";
			}
			
			// The date gets one color when it equals m_strTradeDate and another otherwise, and is
			// placed before the highlighted title; while no trade date is known, m_strTradeDate is
			// empty and matches only an empty date.
			Spanned xx = Html.fromHtml(str_date + "  " + hString.m_str);		
			
			
			
			
			holder.text_view_news_title.setText(xx);
	        return convertView;
		}			
	
		@Override
		public boolean hasStableIds() {
			// IDs are plain positions, which change whenever updateView rebuilds the data.
			return false;
		}
	
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Story rows can't be selected; only headline rows react to clicks.
			return false;
		}
		
		/**
		 * Finds strKey at or after orgString.m_iIndex, wraps that match in a font tag, updates the
		 * same object and returns it; it returns null when the key is empty or absent. The new
		 * index points just past the closing tag, so the inserted markup is not searched again for
		 * this key. Example: key AB in xABy from index 0 gives x, the tagged AB, then y, with
		 * m_iIndex set to the new length minus 1, right after </FONT>.
		 */
		private HtmlString ParserString(String strKey, HtmlString orgString)
		{
			if (strKey.length() == 0)
				return null;
			// 加入搜尋符號	字串
			int iPos = orgString.m_str.indexOf(strKey, orgString.m_iIndex);	
			
			if(iPos>=0)
			{
				String s1 = "";
				if(iPos>0)
					s1 = orgString.m_str.substring(0, iPos);
				
				String s;
				if((strKey.length() +  iPos) >= orgString.m_str.length())
					s = "";
				else
					s = orgString.m_str.substring(strKey.length() +  iPos, orgString.m_str.length());
				
				
				// Length of the text after the match; subtracting it from the new total length
				// gives the position just after the inserted closing tag.
				int iNewPos = s.length();
				
				orgString.m_str = s1 + "<font color = '#FFCC44'>"+strKey+"</FONT>" + s;
				iNewPos = orgString.m_str.length()-iNewPos;
				orgString.m_iIndex = iNewPos;
				
				
			}
			else
			{
				orgString = null;
			}
			
			return orgString;
		}	
		
		/**
		 * The text being marked up, together with the position where the next search starts.
		 */
		public class HtmlString
		{
			String m_str = "";
			int m_iIndex = 0;
		}
	}	
	
	
	/**
	 * Called when a request fails: it closes the progress dialog and shows a short error toast.
	 */
	public void onError()
	{
		progressDlgDismiss();
		
		Toast.makeText(m_context, getResources().getString(R.string.wellabex_news_request_error), Toast.LENGTH_SHORT).show();      
	}
	
	public boolean[] getSelectRecord()
	{
		return m_selectRecord;
	}
	
	/**
	 * Clearing the reference after dismissing makes repeated calls from updateView, onError or
	 * onPause do nothing.
	 */
	private void progressDlgDismiss()
	{
		if (m_ProgressDialog != null)
        {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
        }		
	}

}
