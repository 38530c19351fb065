/*
 * Shows a list of functions available for one symbol, plus one hint line, and reports the user's
 * choice to a caller's Handler. onResume stores the service ID, symbol ID and name, rebuilds the
 * list from FunctionChange_Manager, then picks one hint for that service. Tapping a list row or
 * the hint builds a Message and sends it to the handler. The message's obj is a SymbolObj for the
 * stored symbol, and its what names the chosen function. The list rows and the hint come from
 * fields set by onResume, so until it runs the list is empty and the hint carries no id.
 */
package com.midero.wellaBex.functionchangeView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own listener for list item clicks and for clicks on the hint text.
 */
public class FunctionChange_ScrollView extends LinearLayout  implements AdapterView.OnItemClickListener,View.OnClickListener{
	private Context m_Context = null;
	/**
	 * Service the current symbol belongs to; it selects which hints PrepareFunctionHint offers and
	 * goes into every SymbolObj sent out.
	 */
	private byte       m_serviceID;
	private String  m_symbolID   = "";	
	private String  m_symbolName = "";								
	private ListView m_ListView = null;    
	private FunctionChangeListAdapter m_Adapter = null;
	/**
	 * Rows drawn by the adapter, refilled in place by PrepareFunctionData; stays null until the
	 * first onResume.
	 */
	private ArrayList<FunctionChangeData> m_Data = null;
	private ArrayList<FunctionHint> m_FunctionHintArray = null;
	/**
	 * Receives every selection message; the XML constructor leaves it null, so clicks then send
	 * nothing.
	 */
	private Handler  m_ReturnHandler = null;
	private TextView m_TextHint = null;

	public FunctionChange_ScrollView(Context context , Handler Myhandler) {
		super(context);
		m_Context = context;
		m_ReturnHandler = Myhandler;
		initLayout();     
	}
	
	/**
	 * Inflation constructor: no handler is set here, so with this constructor onItemClick and
	 * onClick never send a message.
	 */
	public FunctionChange_ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
		initLayout();
	}
	    
	/**
	 * Must be called with the symbol to show; it refills the list and hint, replacing whatever a
	 * previous call built.
	 */
	public void onResume(byte serviceID, String symbolID, String symbolName)
	{	  
		m_serviceID = serviceID;
		m_symbolID   = symbolID;
		m_symbolName = symbolName;
		initSymbol();
	}
	
	public void onPause()
	{
				
	}
				
	private void initLayout() {

		// Attaches the layout to this view (attachToRoot true), so the findViewById calls below
		// search the inflated children.
		LayoutInflater.from(m_Context).inflate(R.layout.wellabex_function_change_scrollview, this, true);
		m_ListView = (ListView)findViewById(R.id.listView_functionchange_popupwindow);
		m_ListView.setOnItemClickListener(this);
		m_TextHint = (TextView)findViewById(R.id.textView_Hint);
		m_TextHint.setOnClickListener(this);
		
		// The adapter reads the outer m_Data on every call, so later changes need only
		// notifyDataSetChanged.
		m_Adapter = new FunctionChangeListAdapter(m_Context);
		m_ListView.setAdapter(m_Adapter);
				
	}
	
    private class FunctionChangeListAdapter extends BaseAdapter
    {
        private LayoutInflater m_Inflater = null;
        /**
         * Position drawn highlighted; -1 matches no row, so all rows start grey.
         */
        private int m_iSelect = -1;

        public FunctionChangeListAdapter(Context context) 
        {
            m_Inflater = LayoutInflater.from(context);
        }
        
		@Override
		public int getCount() {
                // A null list counts as empty, so nothing is drawn before the first onResume.
                return m_Data != null ? m_Data.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
   
		public void setSelectedPosition(int pos){
			m_iSelect = pos;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				
            ViewHolder holder; 
            // A recycled row reuses its stored ViewHolder instead of repeating findViewById; only
            // new rows get left gravity and text size 20, set once.
            if(convertView == null)          
            {                    
                convertView = m_Inflater.inflate(R.layout.wellabex_listview_functionchange_format, null);
                holder = new ViewHolder();                   
                holder.m_image = (ImageView)convertView.findViewById(R.id.imageView);                                                    
                holder.m_name = (TextView)convertView.findViewById(R.id.textView_functionchange_listformat_name);                                                                                                    
                holder.m_name.setGravity(Gravity.LEFT);
                holder.m_name.setTextSize(20);               
                convertView.setTag(holder);                    
            }    
            else
            {                    
                holder = (ViewHolder)convertView.getTag();
            }                    
            holder.m_image.setImageResource(m_Data.get(position).m_imageRes);                     
            
            int iColor;
            // The tapped row turns yellow and every other row light grey.
            if(m_iSelect == position)
                iColor= Color.rgb(255, 255, 0);
			else
			    iColor=Color.rgb(230,230,230);
            holder.m_name.setTextColor(iColor);
                
			holder.m_name.setText(m_Data.get(position).m_FunctionName);                                                                                                                                 
			return convertView;
		}
		
    }
    
    private class ViewHolder
    {
        public ImageView m_image = null;
        public TextView m_name = null;
    }
    
    private class FunctionChangeData
    {
            public int m_imageRes;
            public String m_FunctionName;     
            /**
             * Copied into Message.what when this row is tapped.
             */
            public int    m_HandlerMessage;
            public FunctionChangeData(int imageRes, String name, int handlermessage)
            {
                    m_imageRes = imageRes;
                    m_FunctionName = name;           
                    m_HandlerMessage = handlermessage;
            }
    }
	
	@Override
	public void onClick(View v) {
		// The hint's tag holds the FunctionHint id set by PrepareFunctionHint; if no hint has been
		// shown yet, the tag is null and nothing is sent.
		if(v.getId() == R.id.textView_Hint){
			if(m_ReturnHandler == null || v.getTag() == null)
				return;
			int id = (Integer) v.getTag();
			Message message = new Message();
			// Each send carries a new SymbolObj built from the current symbol fields.
			SymbolObj symbolObj = new SymbolObj(m_symbolID, m_symbolName, m_serviceID);
			message.obj = symbolObj;
			// map the hint id to the handler message that opens the matching function
			switch(id)
			{
				// An id with no case here builds a message but never sends it.
				case 0:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_TA_MarketFinace;
					m_ReturnHandler.sendMessage(message);
					break;
				case 1:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_Market_Cashflow;
					m_ReturnHandler.sendMessage(message);
					break;
				case 2:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_TA_Foreign;
					m_ReturnHandler.sendMessage(message);
					break;
				case 3:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_TA_Investment;
					m_ReturnHandler.sendMessage(message);
					break;
				case 4:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_TA_Dealer;
					m_ReturnHandler.sendMessage(message);
					break;
				case 5:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_Guli_Select;
					m_ReturnHandler.sendMessage(message);
					break;
				case 6:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_DeepAnalysis_Select;
					m_ReturnHandler.sendMessage(message);
					break;
				case 7:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_TA_OI;
					m_ReturnHandler.sendMessage(message);
					break;
				case 8:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_OptionGreek;
					m_ReturnHandler.sendMessage(message);
					break;
				case 9:
					message.what = ViewHandlerDefine.FunctionChange_PopupWindow_StockBasicAnalysis;
					m_ReturnHandler.sendMessage(message);
					break;
			}
		}
		
	}
		
	/**
	 * Refills m_Data for the current service and symbol, reusing the list object the adapter
	 * already reads; each entry's m_id becomes that row's handler message code.
	 */
	private void PrepareFunctionData()
	{
		if(m_Data == null)
			m_Data = new ArrayList<FunctionChange_ScrollView.FunctionChangeData>();
		else
			m_Data.clear();
		
        ArrayList<SymbolFunctionData> SymbolFunction_Data_List;
        // The manager decides which functions apply; the loop copies them in order, so row order
        // follows the manager's list.
        SymbolFunction_Data_List = FunctionChange_Manager.getInstance().GetSymbolFunctionList(m_serviceID, m_symbolID);
        for(int i=0; i<SymbolFunction_Data_List.size(); i++)
		{
        	m_Data.add(new FunctionChangeData(SymbolFunction_Data_List.get(i).m_imageRes, 
            									SymbolFunction_Data_List.get(i).m_name,
            									SymbolFunction_Data_List.get(i).m_id));
		}
        
		// Without this the ListView keeps drawing the previous symbol's rows.
		m_Adapter.notifyDataSetChanged();
	}
	
	/**
	 * Fills the hint candidates for the current service, then shows one. Service 16 splits on
	 * whether the symbol is an index, services 1, 109 and 122 have fixed sets, and any other
	 * service gets no hints.
	 */
	private void PrepareFunctionHint()
	{
		if(m_FunctionHintArray == null)
			m_FunctionHintArray = new ArrayList<FunctionHint>();
		else
			m_FunctionHintArray.clear();
		
		// Hint strings are HTML; this opening tag colors the highlighted phrase, and Html.fromHtml
		// renders it below.
		String strColorString = "<font color = '#6FD8FA'>"; 
		if(m_serviceID == 16)
		{
			if(FGManager.getInstance().IsIndexSymbol(m_serviceID, m_symbolID))
			{
				m_FunctionHintArray.add(new FunctionHint(0, "「技術分析」提供加權指數" + strColorString + "[大盤融資餘額]</FONT>指標,充分掌握散戶動態!"));
				m_FunctionHintArray.add(new FunctionHint(1, strColorString + "「類股資金流向」</FONT>讓您分析資金在各類股的分配比例,掌握資金流動脈絡!"));	
			}
			else
			{
				m_FunctionHintArray.add(new FunctionHint(2, "「技術分析」提供個股" + strColorString + "外資買賣</FONT>線圖,熟悉外資操作由此開始!"));
				m_FunctionHintArray.add(new FunctionHint(3, "「技術分析」提供個股" + strColorString + "投信買賣</FONT>線圖,熟悉投信操作由此開始!"));
				m_FunctionHintArray.add(new FunctionHint(4, "「技術分析」提供個股" + strColorString + "自營商買賣</FONT>線圖,熟悉自營商操作由此開始!"));
				m_FunctionHintArray.add(new FunctionHint(5, strColorString + "「個股行事曆」</FONT>給您 月報,除權息,股東會,法說會,庫藏股,董監事質押,增資股上市 等訊息!"));
				m_FunctionHintArray.add(new FunctionHint(6, strColorString + "「上下游競爭」</FONT>給您個股同業,上下游競爭公司列表,並同時揭示股價,快速分析產業狀況!"));		
				m_FunctionHintArray.add(new FunctionHint(9, strColorString + "「基本分析」</FONT>提供完整的財務數字,評估公司價值,做好趨勢掌握!"));
			}	
		}
		else if(m_serviceID == 1)
		{
			m_FunctionHintArray.add(new FunctionHint(7, "期貨選擇權 技術分析提供" + strColorString + "[未平倉量]</FONT>指標,留倉動態一覽無遺"));
			
		}
		else if(m_serviceID == 109)
		{
			m_FunctionHintArray.add(new FunctionHint(7, "期貨選擇權 技術分析提供" + strColorString + "[未平倉量]</FONT>指標,留倉動態一覽無遺"));
			m_FunctionHintArray.add(new FunctionHint(8, "選擇權的" + strColorString + "波動率,理論價,Delta,Gamma,Theta</FONT>等風險指標,往右滑到底就能看到了!"));
		}
		else if(m_serviceID == 122)
		{
			m_FunctionHintArray.add(new FunctionHint(5, strColorString + "「個股行事曆」</FONT>給您 月報,除權息,股東會,法說會,庫藏股,董監事質押,增資股上市 等訊息!"));
			m_FunctionHintArray.add(new FunctionHint(9, strColorString + "「基本分析」</FONT>提供完整的財務數字,評估公司價值,做好趨勢掌握!"));
		}
		
		// pick one of the hints based on the current time
		Date current = new Date();
		long dValue = current.getTime();
		int  iValue = m_FunctionHintArray.size();
		long index = 0;
		
		// Only when at least one hint exists are the hint text and tag replaced.
		if(iValue > 0)
		{
			// Milliseconds modulo the hint count picks the hint. For example, time 1000003 with
			// six hints gives index 1, the entry with id 3. The result is always below iValue, so
			// the int cast stays in range.
			index = dValue%iValue;
			Spanned hintText = Html.fromHtml(m_FunctionHintArray.get((int) index).m_FunctionHint);
			m_TextHint.setText(hintText);
			// The id stored as the tag is the value onClick switches on.
			m_TextHint.setTag(m_FunctionHintArray.get((int) index).m_id);		
		}		
		
	}
	
	
	/**
	 * The list is built before the hint; both read the fields onResume has just set.
	 */
	private void initSymbol()
	{
		PrepareFunctionData();
		PrepareFunctionHint();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
					
		if(m_ReturnHandler != null)
		{	
	        // Highlights the tapped row, then sends that row's stored handler code with the
	        // current symbol.
	        m_Adapter.setSelectedPosition(position);
	        Message message = new Message();
	        SymbolObj symbolObj = new SymbolObj(m_symbolID, m_symbolName, m_serviceID);
	        message.obj = symbolObj;                        
		    message.what = m_Data.get(position).m_HandlerMessage;
		    m_ReturnHandler.sendMessage(message);       		
		}
		
	}
	
    /**
     * Pairs a hint's HTML text with the id that onClick maps to a handler message.
     */
    private class FunctionHint
    {
        public int m_id;
        public String m_FunctionHint;     

        public FunctionHint(int id, String strFunctionHint)
        {
                m_id = id;
                m_FunctionHint = strFunctionHint;          
        }
    }

}
