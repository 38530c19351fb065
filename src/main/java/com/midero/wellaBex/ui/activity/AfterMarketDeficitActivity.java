/*
 * Lists margin-purchase and short-sale balances with their daily changes for the listed or OTC
 * market, chosen by the "dataType" extra. onResume requests the rows through HttpRequester; the
 * matching recovery callback stores them in m_vData and refreshes QuoteAdapter, which reads that
 * field on each bind. Tapping any row reuses the launching intent to open TaActivity with the
 * index chart for the same market, so the row tapped does not change what opens.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketDeficitData;
import com.midero.wellaBex.R;

import java.util.Vector;

/**
 * 上市、上櫃資券餘額介面
 */
public class AfterMarketDeficitActivity extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener{
	/**
	 * Values of the "dataType" extra; the menu's third and fourth rows send 0 and 1 here, and any
	 * value other than TWSE_DATA is treated as OTC.
	 */
	public final static int TWSE_DATA = 0;
	public final static int OTC_DATA = 1;
	
	private final static String TWSE_TITLE = "上市資券餘額";
	private final static String OTC_TITLE = "上櫃資券餘額";
	
	private ListView m_listQuote = null;
	private QuoteAdapter m_adapter = null;
	private ImageButton m_ibBack = null;
	private TextView m_tvTitle = null;
	
	private Vector<AfterMarketDeficitData> m_vData = null;
	
	private int m_iDataType = TWSE_DATA;	//紀錄上市櫃型別: TWSE_DATA, OTC_DATA
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_after_market_deficit);
		
		m_listQuote = (ListView)findViewById(R.id.listQuote);
		m_adapter = new QuoteAdapter(this);
		m_listQuote.setAdapter(m_adapter);
		m_listQuote.setDividerHeight(0);
		m_listQuote.setOnItemClickListener(this);
		
		m_ibBack = (ImageButton)findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// A missing key yields 0, which selects TWSE_DATA.
		m_iDataType = bundle.getInt("dataType");

		m_tvTitle = (TextView)findViewById(R.id.tvTitle);
		if(m_iDataType==TWSE_DATA)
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
	
	/**
	 * Asks once super.onResume has set this screen's handler, to which FGManager gives the reply;
	 * rows arrive later through the recovery callbacks below.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// No request flag is kept here, so each resume, including the return from TaActivity,
		// sends a new request and its reply replaces the rows.
		if(m_iDataType==TWSE_DATA)
			HttpRequester.requestAfterMarketTWSEDeficit();
		else
			HttpRequester.requestAfterMarketOTCDeficit();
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
	protected void onAfterMarketTWSEDeficitRecovery(Vector<AfterMarketDeficitData> vData)
	{
		// Both callbacks write the same field, so the list shows whichever reply arrived last.
		m_vData = vData;
		m_adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onAfterMarketOTCDeficitRecovery(Vector<AfterMarketDeficitData> vData)
	{
		m_vData = vData;
		m_adapter.notifyDataSetChanged();
	}
	

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		// getIntent() is the intent that started this screen, so its original extras, including
		// "dataType", stay in it; putExtras merges the new keys over them before the intent is
		// retargeted at TaActivity.
		Intent intent = getIntent();
		
		String symbolID = "TA_IDCT_INDEX_MARGIN_REMAIN_CHART";
		String symbolName = "";
		String strID = "";
		//上市
		if(m_iDataType==TWSE_DATA)
		{
			strID = "#001";
			symbolName = "加權指數";
		}
		//上櫃
		else
		{
			strID = "#026";
			symbolName = "櫃檯指數";
		}
		// Both markets are sent with the same service id and differ only in symbol id and name.
		// putInt widens the byte to int, so the receiver must read "serviceid" as an int.
		byte bytServiceID = aBkDefine.SERV_TWSE;
		
		Bundle bundle = new Bundle();
		bundle.putInt("serviceid", bytServiceID);
		bundle.putString("symbolid", strID);
		bundle.putString("symbolname", symbolName);
		bundle.putString("ID", symbolID);
		
		intent.putExtras(bundle);
		intent.setClass(this, TaActivity.class);
		startActivityForResult(intent, 0);
	}
	
	class QuoteAdapter extends BaseAdapter
	{
		LayoutInflater m_Inflater = null;
		
		public QuoteAdapter(Context context)
		{
			m_Inflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			// Null until the first reply, giving an empty list; getView relies on this guard
			// instead of checking m_vData itself.
			return m_vData==null?0:m_vData.size();
		}

		public Object getItem(int position) {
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
			// Unparsable input, including null, an empty string or "1,234", keeps 2. Example:
			// "250" gives 0, "-12" gives 1, "0" gives 2.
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
		 * Cells are recycled through the ViewHolder tag, so all five fields and the background are
		 * set on each call to replace the previous row's content.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			if (convertView == null)
			{   
				convertView = m_Inflater.inflate(R.layout.wellabex_after_market_deficit_cell,null);			
				holder = new ViewHolder();
				holder.m_tvDate = (TextView)convertView.findViewById(R.id.tvDate);
				holder.m_tvMarginRemain = (TextView)convertView.findViewById(R.id.tvMarginRemain);
				holder.m_tvMarginChange = (TextView)convertView.findViewById(R.id.tvMarginChange);
				holder.m_tvDeficitRemain = (TextView)convertView.findViewById(R.id.tvDeficitRemain);
				holder.m_tvDeficitChange = (TextView)convertView.findViewById(R.id.tvDeficitChange);

				convertView.setTag(holder);   
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			AfterMarketDeficitData data = m_vData.elementAt(position);
			
			//融資餘額
			holder.m_tvMarginRemain.setText(data.m_strMarginRemain);

			//融資增減
			int iColor;
			// Only the two change columns get a color from the sign of their value; the balance
			// columns keep the layout's text color.
			iColor = getDataColor(data.m_strMarginChange);
			holder.m_tvMarginChange.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
			holder.m_tvMarginChange.setText(data.m_strMarginChange);
	
			//融券餘額
			holder.m_tvDeficitRemain.setText(data.m_strDeficitRemain);

			//融券增減
			iColor = getDataColor(data.m_strDeficitChange);
			holder.m_tvDeficitChange.setTextColor(FGManager.getInstance().getUpDownColor(iColor));  
			holder.m_tvDeficitChange.setText(data.m_strDeficitChange);
			
			//日期
			holder.m_tvDate.setText(data.m_strDate);
			
			// Even positions use item1 and odd ones item2, giving alternating row backgrounds on
			// recycled cells too.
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
		TextView m_tvMarginRemain = null;
		TextView m_tvMarginChange = null;
		TextView m_tvDeficitRemain = null;
		TextView m_tvDeficitChange = null;
	}
	
}
