/*
 * Fills a four-column list of name, close, change and date from US stock data. A new request is
 * sent on every resume, the callback swaps in the returned vector, and the adapter redraws from
 * it, colouring each row by the sign of its net change.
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

import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.decode.USStockData;
import com.midero.wellaBex.R;

import java.util.Vector;

/**
 * Lists US stocks and ADRs. Data is requested in onResume, and the list redraws when
 * onUSStockDataRecovery delivers it.
 */
public class USStockActivity extends BaseActivity implements View.OnClickListener{
	private ListView m_listQuote = null;
	private QuoteAdapter m_adapter = null;
	private ImageButton m_ibBack = null;
	
	private TextView m_tvTitle = null;
	
	private Vector<USStockData> m_vQuoteData = null;
	
	private TextView m_tv1 = null;
	private TextView m_tv2 = null;
	private TextView m_tv3 = null;
	private TextView m_tv4 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.wellabex_us_stock);
		
		m_tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		m_tvTitle.setText("美股，ADR");
		
		m_tv1 = (TextView) this.findViewById(R.id.tv1);
		m_tv2 = (TextView) this.findViewById(R.id.tv2);
		m_tv3 = (TextView) this.findViewById(R.id.tv3);
		m_tv4 = (TextView) this.findViewById(R.id.tv4);
		m_tv1.setText("名稱");
		m_tv2.setText("收盤");
		m_tv3.setText("漲跌");
		m_tv4.setText("日期");
		
		m_listQuote = (ListView) this.findViewById(R.id.listQuote);
		m_adapter = new QuoteAdapter(this);
		m_listQuote.setAdapter(m_adapter);
		m_listQuote.setDividerHeight(0);
		
		

		m_ibBack = (ImageButton) findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);
		
		Bundle bundle = this.getIntent().getExtras();
		// When "Idx" is 1 there is no back button, and setExitApp(true) is set on the base
		// activity; any other value keeps the back button.
		if (null != bundle)
		{
			int iIdx = bundle.getInt("Idx");
			if (1 == iIdx)
			{
				m_ibBack.setVisibility(View.GONE);
				this.setExitApp(true);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent again on every resume, so returning to the screen refreshes the
		// list.
		HttpRequester.requestUSStock();
	}
	
	@Override
	public void onClick(View v) {
		int iID = v.getId();
		
		if (iID == R.id.image_button_return_quote_info_activity)
		{
			Intent it = new Intent();
			this.BackTo(USStockActivity.RESULT_OK, it);
		}
	}

	@Override
	protected void onUSStockDataRecovery( Vector<USStockData> vData ) {
		// The vector is replaced rather than merged, and the redraw must follow so the list reads
		// the new size.
		m_vQuoteData = vData;
		m_adapter.notifyDataSetChanged();
	}

	class ViewHolder{
		TextView m_tvText1 = null;
		TextView m_tvText2 = null;
		TextView m_tvText3 = null;
		TextView m_tvText4 = null;
	}

	class QuoteAdapter extends BaseAdapter{
		LayoutInflater m_Inflater = null;
		
		public QuoteAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The list shows no rows until the first data arrives.
			return m_vQuoteData == null ? 0 : m_vQuoteData.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the data item.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are reused by the ListView, and the holder keeps their four text views so
			// they are looked up only once.
			if(convertView == null){
				convertView = m_Inflater.inflate(R.layout.wellabex_us_stock_cell, null);
				holder = new ViewHolder();
				
				holder.m_tvText1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.m_tvText2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.m_tvText3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.m_tvText4 = (TextView) convertView.findViewById(R.id.tv4);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			
			USStockData data = m_vQuoteData.elementAt(position);
			
			double dNetChange = 0;
			String strNetChange = "-";
			try{
				// An unparsable change stays 0, so the row is drawn in white with "-" as its
				// change text.
				dNetChange = Double.parseDouble(data.m_strNetChange);
			}catch (Exception e){
				e.printStackTrace();
			}
			
			if (dNetChange > 0)
			{
				holder.m_tvText2.setTextColor(FGDefine.QuoteRedColor);
				holder.m_tvText3.setTextColor(FGDefine.QuoteRedColor);
				// Example: "0.5" shows as "▲0.5" in red, while "-1.25" shows as "▼1.25" in green.
				strNetChange = "▲" + data.m_strNetChange;
			}else
			if (dNetChange < 0)
			{
				holder.m_tvText2.setTextColor(FGDefine.QuoteGreenColor);
				holder.m_tvText3.setTextColor(FGDefine.QuoteGreenColor);
				strNetChange = data.m_strNetChange.replace("-", "▼");
			}else
			{
				holder.m_tvText2.setTextColor(FGDefine.QuoteWhiteColor);
				holder.m_tvText3.setTextColor(FGDefine.QuoteWhiteColor);
			}
			
			holder.m_tvText1.setText(data.m_strSymbolName);
			holder.m_tvText2.setText(data.m_strClose);
			holder.m_tvText3.setText(strNetChange);
			holder.m_tvText4.setText(data.m_strDate);
			
			// Even and odd rows alternate between two backgrounds.
			if(position % 2 == 0){
				convertView.setBackgroundResource(R.drawable.wellabex_tag_global_info_item1);
			}else{
				convertView.setBackgroundResource(R.drawable.wellabex_tag_global_info_item2);
			}
			return convertView;
		}
		
	}
}
