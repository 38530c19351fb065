/*
 * Shows institutional investors' after-market buy and sell amounts for one market, listed (TWSE)
 * or OTC, chosen by the "dataType" extra. onCreate builds the list and title, onResume sends one
 * HTTP request through HttpRequester, and the matching recovery callback stores the returned rows
 * in m_vData and refreshes QuoteAdapter. The adapter reads m_vData directly, so that field is the
 * state shared between the callbacks and the list; until a reply arrives it is null and the list
 * is empty.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketBuySellData;
import com.midero.wellaBex.R;

import java.util.Vector;

/**
 * 盤後交易資訊介面，用於顯示三大法人上市、上櫃買賣金額
 */
public class AfterMarketDataActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Values of the "dataType" extra; AfterMarketMenuActivity sends 0 or 1 for this screen. Any
	 * value other than TWSE_DATA is treated as OTC, both for the title and for the request.
	 */
	public final static int TWSE_DATA = 0;
	public final static int OTC_DATA = 1;
	
	private final static String TWSE_TITLE = "三大法人上市買賣金額";
	private final static String OTC_TITLE = "三大法人上櫃買賣金額";
	
	private ListView m_listQuote = null;
	private QuoteAdapter m_adapter = null;
	private ImageButton m_ibBack = null;
	private TextView m_tvTitle = null;
	
	private Vector<AfterMarketBuySellData> m_vData = null;
	
	private int m_iDataType = TWSE_DATA;
	/**
	 * Set on the first onResume, so later resumes, such as after a pause, do not send the request
	 * again.
	 */
	private boolean m_bRequested = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_after_market_buysell);
		
		TextView tv = (TextView)findViewById(R.id.tvForeign);
		tv.setText("外資");
		
		tv = (TextView)findViewById(R.id.tvTrust);
		tv.setText("投信");

		tv = (TextView)findViewById(R.id.tvPrivate);
		tv.setText("自營商");
		
		tv = (TextView)findViewById(R.id.tvTotal);
		tv.setText("合計(億)");
		
		m_listQuote = (ListView)findViewById(R.id.listQuote);
		m_adapter = new QuoteAdapter(this);
		m_listQuote.setAdapter(m_adapter);
		m_listQuote.setDividerHeight(0);
		
		m_ibBack = (ImageButton)findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, which selects TWSE_DATA.
		int iDataType = bundle.getInt("dataType");

		m_iDataType = iDataType;

		m_tvTitle = (TextView)findViewById(R.id.tvTitle);
		// The request is sent in onResume. Rows arrive later through the recovery callbacks below.
		if(iDataType==TWSE_DATA)
		{
			m_tvTitle.setText(TWSE_TITLE);
		}
		else
		{
			m_tvTitle.setText(OTC_TITLE);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(!m_bRequested)
		{
			m_bRequested = true;
			if(m_iDataType==TWSE_DATA)
				HttpRequester.requestAfterMarketTWSEBuySellData();
			else
				HttpRequester.requestAfterMarketOTCBuySellData();
		}
	}

	public void onClick(View v)
	{
		int id = v.getId();
		switch(id)
		{
		case R.id.image_button_return_quote_info_activity:
			BackTo(RESULT_OK, new Intent());
			break;
		}
	}

	
	@Override
	protected void onAfterMarketTWSEBuySellRecovery(Vector<AfterMarketBuySellData> vData)
	{
		// Both callbacks write the same field, so the list shows whichever reply arrived last.
		m_vData = vData;
		m_adapter.notifyDataSetChanged();
	}

	
	@Override
	protected void onAfterMarketOTCBuySellRecovery(Vector<AfterMarketBuySellData> vData)
	{
		m_vData = vData;
		m_adapter.notifyDataSetChanged();
	}
	
	class QuoteAdapter extends BaseAdapter
	{
		LayoutInflater m_Inflater = null;
		
		public QuoteAdapter(Context context)
		{
			m_Inflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			// Null before the first reply gives an empty list; this guard is why getView can index
			// m_vData without its own null check.
			return m_vData==null?0:m_vData.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the row object; a caller that needs the row must read
			// m_vData.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * 取得變化值顏色: 0-上漲, 1-下跌, 2-一般
		 * str_value -> 變化值
		 */
		private int getDataColor(String str_value)
		{
			// Anything Double.parseDouble rejects, such as null, an empty string or "1,234" with a
			// separator, keeps 2. Example: "3.5" gives 0, "-0.8" gives 1, "0" gives 2.
			int iDataColor = 2;
			try
			{
				double dValue = Double.parseDouble(str_value);
				if(dValue > 0)
					iDataColor = 0;
				else if(dValue < 0)
					iDataColor = 1;
				else
					iDataColor = 2;
			}
			catch(Exception e)
			{}
			
			return iDataColor;
		}

		
		/**
		 * A cell is inflated only when convertView is null, with its TextViews cached in a
		 * ViewHolder tag; otherwise the cached holder is reused, so every field must be set again
		 * here to overwrite the previous row.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			if (convertView == null)
			{   
				convertView = m_Inflater.inflate(R.layout.wellabex_after_market_buysell_cell,null);			
				holder = new ViewHolder();
				holder.m_tvDate = (TextView)convertView.findViewById(R.id.tvDate);
				holder.m_tvForeign = (TextView)convertView.findViewById(R.id.tvForeign);
				holder.m_tvTrust = (TextView)convertView.findViewById(R.id.tvTrust);
				holder.m_tvPrivate = (TextView)convertView.findViewById(R.id.tvPrivate);
				holder.m_tvTotal = (TextView)convertView.findViewById(R.id.tvTotal);

				convertView.setTag(holder);   
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			AfterMarketBuySellData data = m_vData.elementAt(position);
			
			int iColor;
			//外資
			iColor = getDataColor(data.m_strForeignBuy);
			// FGManager maps the 0/1/2 index to a display color; a value that fails to parse still
			// shows as text, in the neutral color.
			holder.m_tvForeign.setTextColor(FGManager.getInstance().getUpDownColor(iColor));  
			holder.m_tvForeign.setText(data.m_strForeignBuy);
	
			//投信
			iColor = getDataColor(data.m_strTrustBuy);
			holder.m_tvTrust.setTextColor(FGManager.getInstance().getUpDownColor(iColor));  
			holder.m_tvTrust.setText(data.m_strTrustBuy);
			
			//自營商
			iColor = getDataColor(data.m_strPrivateBuy);
			holder.m_tvPrivate.setTextColor(FGManager.getInstance().getUpDownColor(iColor));  
			holder.m_tvPrivate.setText(data.m_strPrivateBuy);
			
			//合計
			iColor = getDataColor(data.m_strTotalBuy);
			holder.m_tvTotal.setTextColor(FGManager.getInstance().getUpDownColor(iColor));  
			holder.m_tvTotal.setText(data.m_strTotalBuy);
			
			//日期
			holder.m_tvDate.setText(data.m_strDate);
			
			// Row 0, 2, 4 use item1 and 1, 3, 5 use item2; both branches set it because a recycled
			// view may carry the other one.
			if (position % 2 == 0)
				convertView.setBackgroundResource(R.drawable.wellabex_tag_global_info_item1);
			else
				convertView.setBackgroundResource(R.drawable.wellabex_tag_global_info_item2);
		
			return convertView;   
		}
		
	}
	
	class ViewHolder
	{
		TextView m_tvDate = null;
		TextView m_tvForeign = null;
		TextView m_tvTrust = null;
		TextView m_tvPrivate= null;
		TextView m_tvTotal = null;
	}
	
}
