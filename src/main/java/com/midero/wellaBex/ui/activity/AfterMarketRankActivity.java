/*
 * Reads the list type from the launching intent to set the title, and onResume sends the matching
 * request. The reply arrives through one of three recovery callbacks, each of which swaps m_vData
 * and tells QuoteAdapter to redraw. QuoteAdapter reads m_vData directly, so the activity and
 * adapter share that one field as the row source. Rows show the buy side in red and the sell side
 * in green, on alternating backgrounds.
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
import com.midero.wellaBex.HttpRequester.decode.AfterMarketBuySellRank;
import com.midero.wellaBex.R;

import java.util.Vector;

/**
 * Shows one of three after-market buy/sell rank lists, chosen by the "dataType" extra. The rows
 * arrive later through the data recovery callbacks, in answer to the request of onResume.
 */
public class AfterMarketRankActivity extends BaseActivity  implements View.OnClickListener {

	/**
	 * onCreate and onResume compare the "dataType" extra against these codes; any value other than
	 * 0 or 1 falls through to the PRIVATE branch in both places.
	 */
	public static final int FOREIGN_DATA = 0;
	public static final int TRUST_DATA = 1;
	public static final int PRIVATE_DATA = 2;
	private static final String FOREIGN_TITLE = "外資30";
	private static final String TRUST_TITLE = "投信30";
	private static final String PRIVATE_TITLE = "自營商30";
	
	private ListView m_listQuote = null;
	private QuoteAdapter m_adapter = null;
	private ImageButton m_ibBack = null;
	private TextView m_tvTitle = null;
	/**
	 * Null until the first recovery callback arrives; until then getCount reports zero rows, so
	 * getView never reads it.
	 */
	private Vector<AfterMarketBuySellRank> m_vData = null;
	private int m_iDataType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wellabex_after_market_rank);

		((TextView)findViewById(R.id.tv1)).setText("買超股票");
		((TextView)findViewById(R.id.tv2)).setText("買超張數");
		((TextView)findViewById(R.id.tv3)).setText("賣超股票");
		((TextView)findViewById(R.id.tv4)).setText("賣超張數");
		
		// 初始化listView
		m_listQuote = (ListView) findViewById(R.id.listQuote);
		m_adapter = new QuoteAdapter(this);
		m_listQuote.setAdapter(m_adapter);
		m_listQuote.setDividerHeight(0);
		
		// 取得按鈕
		m_ibBack = (ImageButton) findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);
		
		// The launching intent must carry extras, or getExtras() is null; a missing "dataType" key
		// reads as 0 and so selects FOREIGN_DATA.
		int iDataType = m_iDataType = getIntent().getExtras().getInt("dataType");
		m_tvTitle = (TextView)findViewById(R.id.tvTitle);
		// For example, dataType 1 shows TRUST_TITLE, while 2, 7 or -1 all show PRIVATE_TITLE.
		if (iDataType == FOREIGN_DATA) {
			m_tvTitle.setText(FOREIGN_TITLE);
		} else if (iDataType == TRUST_DATA) {			
			m_tvTitle.setText(TRUST_TITLE);
		} else {
			m_tvTitle.setText(PRIVATE_TITLE);
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks once super.onResume has set this screen's handler, to which FGManager gives the reply.
		if (m_iDataType == FOREIGN_DATA)
			HttpRequester.requestAfterMarketForeignBuyerData();
		else if (m_iDataType == TRUST_DATA)
			HttpRequester.requestAfterMarketTrustBuyerData();
		else
			HttpRequester.requestAfterMarketPrivateBuyerData();
	}

	
	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		switch (id) {
			case R.id.image_button_return_quote_info_activity:
				intent = new Intent();
				// The result intent is empty, so the caller gets RESULT_OK with no data.
				BackTo(RESULT_OK, intent);
				break;
		}
	}

	@Override
	protected void onAfterMarketForeignDataRecovery(Vector<AfterMarketBuySellRank> vData) {
		// The list reference is stored as given, without copying. All three callbacks do the same,
		// so whichever reply arrives replaces the rows regardless of m_iDataType.
		m_vData = vData;
		m_adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onAfterMarketTrustDataRecovery(Vector<AfterMarketBuySellRank> vData) {
		m_vData = vData;
		m_adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onAfterMarketPrivateDataRecovery(Vector<AfterMarketBuySellRank> vData) {
		m_vData = vData;
		m_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Caches a cell's four text views in its tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView m_tvBuySymbolName = null;
		TextView m_tvBuyVol = null;
		TextView m_tvSellSymbolName = null;
		TextView m_tvSellVol = null;
	}

	class QuoteAdapter extends BaseAdapter {
		LayoutInflater m_Inflater = null;

		public QuoteAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// A null list counts as empty, which keeps getView from being called before data
			// arrives.
			return m_vData == null ? 0 : m_vData.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the row object, so callers of getItem get an
			// Integer.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The colours are set only here at inflation, because they are the same for every
				// row and survive recycling.
				convertView = m_Inflater.inflate(R.layout.wellabex_after_market_rank_cell, null);
				holder = new ViewHolder();

				holder.m_tvBuySymbolName = (TextView)convertView.findViewById(R.id.tv1);
				holder.m_tvBuyVol = (TextView)convertView.findViewById(R.id.tv2);
				holder.m_tvBuyVol.setTextColor(FGDefine.QuoteRedColor);
				holder.m_tvSellSymbolName = (TextView)convertView.findViewById(R.id.tv3);				
				holder.m_tvSellVol = (TextView)convertView.findViewById(R.id.tv4);
				holder.m_tvSellVol.setTextColor(FGDefine.QuoteGreenColor);

				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// position is below getCount(), so it stays within m_vData.
			AfterMarketBuySellRank data = m_vData.elementAt(position);
			
			holder.m_tvBuySymbolName.setText(data.m_strBuySymbolName);
			holder.m_tvBuyVol.setText(data.m_strBuyVol);
			holder.m_tvSellSymbolName.setText(data.m_strSellSymbolName);
			holder.m_tvSellVol.setText(data.m_strSellVol);
			
			// Even rows (0, 2, 4) use item1 and odd rows use item2. The background is set on every
			// call because a recycled view may carry the other one.
			if (position % 2 == 0)
				convertView.setBackgroundResource(R.drawable.wellabex_tag_global_info_item1);
			else
				convertView.setBackgroundResource(R.drawable.wellabex_tag_global_info_item2);
			
			return convertView;
		}
	}
}
