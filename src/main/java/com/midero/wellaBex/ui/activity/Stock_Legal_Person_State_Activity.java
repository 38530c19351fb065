/*
 * Shows, for one symbol, the daily buy and sell figures of one category as a list, with three rows
 * of 20, 120 and 240 day totals at the top. The categories are foreign investors, investment
 * trusts and dealers, or margin buy and short sell. The launching extras pick the symbol and the
 * first category. Each tab click sets m_Type, ChangeType picks the matching pair of item numbers,
 * and GetData reads FGManager's BasicANData cache, requesting items it lacks. CompareData merges
 * the buy and sell series by date, SumData fills the totals and a new ListAdapter draws them. The
 * recovery callbacks repeat merge, sum and rebind when data arrives.
 */
package com.midero.wellaBex.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_FRN_Item;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.shared.PriceTextView;

import java.util.ArrayList;

public class Stock_Legal_Person_State_Activity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Text colours passed to the PriceTextView gradient helpers, for the selected tab and for the
	 * others.
	 */
	public static final int HighLightColor = Color.rgb(255, 255, 255);
	public static final int NormalColor = Color.rgb(140, 140, 100);
	
	private ImageButton m_ibBack = null;
	private ImageButton m_ibAddStock = null;
	/**
	 * Replaced in initLayoutComponent by the "serviceid" extra before it is used.
	 */
	private byte m_byServiceID = 16;
	private String m_strSymbolID = "";
	private String m_strSymbolName = "";

	/**
	 * 0 to 2 select the three institutional tabs and 3 to 4 the two margin tabs; this decides both
	 * the tab labels and the item numbers.
	 */
	private int m_Type = 0;//三大法人
	private ImageView m_TA = null;
	private TextView m_Tab1 = null;
	private TextView m_Tab2 = null;
	private TextView m_Tab3 = null;


	private ListView m_listView = null;
	private ListAdapter m_listAdapter = null;
	private BasicANData m_BasicANData = null;
	/**
	 * Caps the number of daily rows getCount reports; the three total rows come on top of it.
	 */
	private int m_MaxCount = 100;
	private ProgressDialog m_ProgressDialog = null;

	/**
	 * BasicANData item numbers for the current category, set only by ChangeType and read by
	 * GetData, CompareData and onBasicANRecovery.
	 */
	private int m_StockBuyItemNO;
	private int m_StockSellItemNO;

	/**
	 * Null while the current items are not ready; otherwise holds the merged rows, newest date
	 * first.
	 */
	private ArrayList<StockBuySellItem> m_arrayList_StockBuySellItem;
	
	/**
	 * Totals from SumData, shown only in the three header rows.
	 */
	private int m_20D_Buy;
	private int m_20D_Sell;
	private int m_120D_Buy;
	private int m_120D_Sell;
	private int m_240D_Buy;
	private int m_240D_Sell;
	

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initLayoutComponent();
	}
	
	/**
	 * Labels the tabs once from the initial m_Type and stores each tab's type in its tag, which
	 * onClick reads back, so a screen stays on either the institutional set or the margin set.
	 */
	private void InitType()
	{
		if(m_Type <= 2)//法人
		{
			m_Tab1.setText("外資");
			m_Tab1.setTag(0);
			
			m_Tab2.setText("投信");
			m_Tab2.setTag(1);
			
			m_Tab3.setText("自營商");
			m_Tab3.setTag(2);
		}
		else//融資
		{
			m_Tab1.setText("融資買賣");
			m_Tab1.setTag(3);
			
			m_Tab2.setText("融券買賣");
			m_Tab2.setTag(4);
			
			m_Tab3.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Highlights the tab for m_Type and picks the buy and sell item numbers; any value outside 0
	 * to 3 falls to the last branch (type 4). It must run before GetData, which requests these
	 * numbers.
	 */
	private void ChangeType()
	{
		if (m_Type == 0)
		{
			PriceTextView.showGradient_HighLight(m_Tab1, HighLightColor);
			PriceTextView.showGradient_Normal(m_Tab2, NormalColor);
			PriceTextView.showGradient_Normal(m_Tab3, NormalColor);
			
			m_StockBuyItemNO = 1769;//外資買(張)
			m_StockSellItemNO = 1770;//外資賣(張)
		}
		else if(m_Type == 1)
		{
			PriceTextView.showGradient_Normal(m_Tab1, NormalColor);
			PriceTextView.showGradient_HighLight(m_Tab2, HighLightColor);		
			PriceTextView.showGradient_Normal(m_Tab3, NormalColor);
			
			m_StockBuyItemNO = 1784;//投信買(張)
			m_StockSellItemNO = 1785;//投信賣(張)
		}
		else if(m_Type == 2)
		{
			PriceTextView.showGradient_Normal(m_Tab1, NormalColor);
			PriceTextView.showGradient_Normal(m_Tab2, NormalColor);
			PriceTextView.showGradient_HighLight(m_Tab3, HighLightColor);
			
			m_StockBuyItemNO = 1780;//自營商買(張)
			m_StockSellItemNO = 1781;//自營商賣(張)
		}
		else if(m_Type == 3)
		{
			PriceTextView.showGradient_HighLight(m_Tab1, HighLightColor);
			PriceTextView.showGradient_Normal(m_Tab2, NormalColor);

			m_StockBuyItemNO = 1728;//融資買
			m_StockSellItemNO = 1729;//融資賣
		}
		else
		{
			PriceTextView.showGradient_Normal(m_Tab1, NormalColor);
			PriceTextView.showGradient_HighLight(m_Tab2, HighLightColor);
			
			m_StockBuyItemNO = 1733;//融券買
			m_StockSellItemNO = 1734;//融券賣
		}
	}

	/**
	 * Data is not loaded here; onResume calls GetData after the views and item numbers are set.
	 */
	private void initLayoutComponent()
	{
		setContentView(R.layout.wellabex_legal_person_state);
		Bundle bundle = getIntent().getExtras();
		m_byServiceID = bundle.getByte("serviceid");
		m_strSymbolID = bundle.getString("symbolid");
		m_strSymbolName = bundle.getString("symbolname");
		m_Type = bundle.getInt("dataType");

		m_Tab1 = (TextView)findViewById(R.id.TextView_Tab1);
		m_Tab2 = (TextView)findViewById(R.id.TextView_Tab2);
		m_Tab3 = (TextView)findViewById(R.id.TextView_Tab3);
		m_TA = (ImageView)findViewById(R.id.imageView_TA);
		
		m_Tab1.setOnClickListener(this);
		m_Tab2.setOnClickListener(this);
		m_Tab3.setOnClickListener(this);
		m_TA.setOnClickListener(this);
		
		InitType();
		ChangeType();
		
		m_listView = (ListView) findViewById(R.id.Legal_Person_List);
		
		m_ibBack = (ImageButton) findViewById(R.id.image_button_return_quote_info_activity);
		m_ibBack.setOnClickListener(this);
		m_ibAddStock = (ImageButton) findViewById(R.id.image_button_stock_overview_add_stock);
		m_ibAddStock.setOnClickListener(this);
		
		TextView tvTitle = (TextView) findViewById(R.id.text_view_stock_overview_title);
		tvTitle.setText(FGManager.getInstance().GetTitleName(m_byServiceID, m_strSymbolID , m_strSymbolName));
	}

	/**
	 * Keeps a cell's four text views in its tag, so recycled cells skip findViewById.
	 */
	private class ViewHolder
	{
		TextView textView_Date;
		TextView textView_Buy;
		TextView textView_Sell;
		TextView textView_Net;
	}
	class ListAdapter extends BaseAdapter
	{
		private LayoutInflater m_Inflater = null;
		private int m_selectedPos = -1;

		public ListAdapter(Context context)
		{
			m_Inflater = LayoutInflater.from(context);
		}

		/**
		 * Returns 0 while the merged list is null, so even the header rows are hidden; otherwise
		 * min(size, m_MaxCount) + 3, so 250 days give 103 rows and 0 days give just the 3 header
		 * rows.
		 */
		public int getCount()
		{
			int i = 0;
			
			if(m_arrayList_StockBuySellItem != null)
			{
				int Count = m_arrayList_StockBuySellItem.size();
				if(Count > m_MaxCount)
					Count = m_MaxCount;
				i = Count + 3;
			}
			
			return i;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public void setSelectedPosition(int pos)
		{
			this.m_selectedPos = pos;
		}

		public int getSelectedPosition()
		{
			return m_selectedPos;
		}

		/**
		 * Positions 0 to 2 are the total rows in white; later positions map to daily row position
		 * - 3 in yellow, so position 3 is the newest day.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			boolean bHead = true;
			if(position < 3)
				bHead = true;
			else
				bHead = false;

			if (convertView == null)
			{
				convertView = m_Inflater.inflate(R.layout.wellabex_legal_person_cell, null);
				
				holder = new ViewHolder();
				holder.textView_Date = (TextView) convertView.findViewById(R.id.textView_Date);
				holder.textView_Buy = (TextView) convertView.findViewById(R.id.textView_Buy);
				holder.textView_Sell = (TextView) convertView.findViewById(R.id.textView_Sell);
				holder.textView_Net = (TextView) convertView.findViewById(R.id.textView_Net);

				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();
				
			if(bHead)
			{
				holder.textView_Date.setTextColor(Color.WHITE);
				
				switch(position)
				{
				case 0:
					holder.textView_Date.setText("近20日");
					holder.textView_Buy.setText("" + m_20D_Buy);
					holder.textView_Sell.setText("" + m_20D_Sell);
					CheckNet(m_20D_Buy - m_20D_Sell, holder.textView_Net);
					break;
				case 1:
					holder.textView_Date.setText("近120日");
					holder.textView_Buy.setText("" + m_120D_Buy);
					holder.textView_Sell.setText("" + m_120D_Sell);
					CheckNet(m_120D_Buy - m_120D_Sell, holder.textView_Net);
					break;
				case 2:
					holder.textView_Date.setText("近240日");
					holder.textView_Buy.setText("" + m_240D_Buy);
					holder.textView_Sell.setText("" + m_240D_Sell);
					CheckNet(m_240D_Buy - m_240D_Sell, holder.textView_Net);
					break;
					
				}
			}
			else
			{
				holder.textView_Date.setTextColor(Color.YELLOW);
				if(position >= 0)
				{
					// position - 3 stays in range because getCount never reports more than size +
					// 3 rows.
					StockBuySellItem stockBuySellItem = m_arrayList_StockBuySellItem.get(position - 3);

					holder.textView_Date.setText(GetDate(stockBuySellItem.m_iDate));
					holder.textView_Buy.setText(GetData((int)stockBuySellItem.m_dBuy));
					holder.textView_Sell.setText(GetData((int)stockBuySellItem.m_dSell));
					CheckNet((int)(stockBuySellItem.m_dBuy - stockBuySellItem.m_dSell), holder.textView_Net);
				}
			}
			return convertView;
		}
	}	
	
	/**
	 * Sums the first min(size, Day) rows, which are the newest ones because CompareData builds the
	 * list newest first. With 15 rows and Day 20, all 15 are summed. Each value is cut to int
	 * before it is added.
	 */
	private int SumData(int Day, boolean bInc)
	{
		int iSum = 0;
		int iSize = m_arrayList_StockBuySellItem.size();
		int iCount;

		if(iSize >= Day)
			iSize = Day;
		
		for(int m = 0; m < iSize; m ++)
		{
			iCount = m;
			StockBuySellItem stockBuySellItem = m_arrayList_StockBuySellItem.get(iCount);
			if(bInc)
				iSum += (int)stockBuySellItem.m_dBuy;
			else
				iSum += (int)stockBuySellItem.m_dSell;
		}
		
		return iSum;
	}
	
	/**
	 * With a null list the old totals remain, but getCount then returns 0, so they are not shown.
	 */
	private void SumData()
	{		
		if(m_arrayList_StockBuySellItem != null)
		{
			m_20D_Buy = SumData(20, true);
			m_20D_Sell = SumData(20, false);

			m_120D_Buy = SumData(120, true);
			m_120D_Sell = SumData(120, false);
			
			m_240D_Buy = SumData(240, true);
			m_240D_Sell = SumData(240, false);
		}
	}
	
	/**
	 * When either item is not ready this does nothing and leaves the list as it was.
	 */
	private void CompareData()
	{
		if(m_BasicANData.IsDataReady(m_StockBuyItemNO) && m_BasicANData.IsDataReady(m_StockSellItemNO))
		{
			ArrayList<BasicANData.BasicANDataUnit> arrayList_StockBuy = m_BasicANData.Clone(m_StockBuyItemNO);
			ArrayList<BasicANData.BasicANDataUnit> arrayList_StockSell = m_BasicANData.Clone(m_StockSellItemNO);

			// Starts both walks at the last index; the loop treats the end of each list as the
			// newest date.
			int iBuyCount = arrayList_StockBuy.size() - 1;
			int iSellCount = arrayList_StockSell.size() - 1;

			m_arrayList_StockBuySellItem = new ArrayList<StockBuySellItem>();

			// Walk both lists from the newest entry and pair up buy/sell values of the same date
			while(iBuyCount >= 0 && iSellCount >= 0)
			{
				BasicANData.BasicANDataUnit basicANDataUnit_Buy = arrayList_StockBuy.get(iBuyCount);
				BasicANData.BasicANDataUnit basicANDataUnit_Sell = arrayList_StockSell.get(iSellCount);

				// A newer sell date has no buy value, so that sell entry is skipped. For example,
				// buy dates ending 101,103 and sell dates ending 102,103 pair 103, then skip sell
				// 102, then stop or go on at 101. Only dates found in both series are kept.
				if(basicANDataUnit_Buy.m_Date < basicANDataUnit_Sell.m_Date)
					iSellCount --;
				else if(basicANDataUnit_Buy.m_Date > basicANDataUnit_Sell.m_Date)
					iBuyCount --;
				else
				{
					m_arrayList_StockBuySellItem.add(new StockBuySellItem(
							basicANDataUnit_Buy.m_Date,
							basicANDataUnit_Buy.m_DataUnit.m_dValue,
							basicANDataUnit_Sell.m_DataUnit.m_dValue
							));
					iBuyCount --;
					iSellCount --;
				}
			}
		}
	}
	
	
	/**
	 * Loads the current category: it returns early without a symbol or cache entry, shows the
	 * merged data if it is ready, and otherwise clears the list and waits for onBasicANRecovery.
	 */
	private void GetData()
	{
		if (m_strSymbolID == null)
			return;

		m_BasicANData = FGManager.getInstance().GetBasicAN(m_byServiceID, m_strSymbolID, 0);
		if (m_BasicANData == null)
			return;

		// The reply to this request comes back through onStockAnalysisFRNRecovery, which stores it
		// and redraws the list.
		if(!m_BasicANData.IsLastLegalPersonData())
		{
			HttpRequester.requestStockAnalysisFRN(m_strSymbolID);
		}
		
		if (m_BasicANData.IsDataReady(m_StockBuyItemNO) && m_BasicANData.IsDataReady(m_StockSellItemNO))
		{
			CompareData();
		}
		else
		{
			// Data not ready: request both items and show a cancelable progress dialog. The list
			// below is shown empty until then. onBasicANRecovery refreshes it
			// later.
			m_arrayList_StockBuySellItem = null;
			m_BasicANData.RequestBasicANByItem(m_StockBuyItemNO);
			m_BasicANData.RequestBasicANByItem(m_StockSellItemNO);
			// Drops any earlier dialog first, so fast tab clicks do not stack dialogs.
			progressDlgDismiss();
			// The last two arguments make the dialog not indeterminate and cancelable by the user.
			m_ProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.wellabex_stock_analysis_requesting), 
					getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
		}
		
		// A new adapter is built on every load, so the list always reads the current rows and
		// totals.
		m_listView.setSelection(0);
		SumData();
		m_listAdapter = new ListAdapter(this);
		m_listView.setAdapter(m_listAdapter);
		m_listAdapter.notifyDataSetChanged();	
	}

	private void progressDlgDismiss()
	{
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	
	@Override
	protected void onStockAnalysisFRNRecovery(Stock_Analysis_FRN_Item frnItem)
	{
		// Packs the reply as a date followed by three buy/sell pairs, in this fixed slot order,
		// all with zero decimals. Double.valueOf throws NumberFormatException if a field is not
		// numeric.
		ItemUnit ioUnit[] = new ItemUnit[7];
		ioUnit[0] = new ItemUnit();
		ioUnit[0].m_bIsValid = true;
		ioUnit[0].m_dValue = Double.valueOf(frnItem.ymd);
		ioUnit[0].m_byDecimal = 0;
		
		ioUnit[1] = new ItemUnit();
		ioUnit[1].m_bIsValid = true;
		ioUnit[1].m_dValue = Double.valueOf(frnItem.x_frn_buy);
		ioUnit[1].m_byDecimal = 0;
		
		ioUnit[2] = new ItemUnit();
		ioUnit[2].m_bIsValid = true;
		ioUnit[2].m_dValue = Double.valueOf(frnItem.x_frn_sell);
		ioUnit[2].m_byDecimal = 0;
		
		ioUnit[3] = new ItemUnit();
		ioUnit[3].m_bIsValid = true;
		ioUnit[3].m_dValue = Double.valueOf(frnItem.x_ith_buy);
		ioUnit[3].m_byDecimal = 0;
		
		ioUnit[4] = new ItemUnit();
		ioUnit[4].m_bIsValid = true;
		ioUnit[4].m_dValue = Double.valueOf(frnItem.x_ith_sell);
		ioUnit[4].m_byDecimal = 0;
		
		ioUnit[5] = new ItemUnit();
		ioUnit[5].m_bIsValid = true;
		ioUnit[5].m_dValue = Double.valueOf(frnItem.x_dlr_buy);
		ioUnit[5].m_byDecimal = 0;
		
		ioUnit[6] = new ItemUnit();
		ioUnit[6].m_bIsValid = true;
		ioUnit[6].m_dValue = Double.valueOf(frnItem.x_dlr_sell);
		ioUnit[6].m_byDecimal = 0;
		
		// CompareData runs here without its own ready check; if the items are still missing the
		// list is left as it was.
		if (m_BasicANData != null)
		{
			m_BasicANData.StoreLastLegalPersonData(ioUnit);
			CompareData();
			m_listView.setSelection(0);
			SumData();
			m_listAdapter = new ListAdapter(this);
			m_listView.setAdapter(m_listAdapter);
			m_listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onBasicANRecovery(RecoveryBasicANInfo recovery)
	{
		// Ignores recoveries for any other service or symbol.
		if (recovery.m_byServiceID != m_byServiceID
				|| !recovery.m_strSymbolID.equals(m_strSymbolID))
			return;

		// If only one of the two items has arrived, nothing happens and the dialog stays until a
		// later recovery finds both.
		if (m_BasicANData.IsDataReady(m_StockBuyItemNO) && m_BasicANData.IsDataReady(m_StockSellItemNO))
		{
			CompareData();
			progressDlgDismiss();		
			SumData();
			m_listAdapter = new ListAdapter(this);
			m_listView.setAdapter(m_listAdapter);
			m_listAdapter.notifyDataSetChanged();	
			
		}
	}

	/**
	 * Paired with UnRegSym in onResume and onPause, so the symbol is registered only while the
	 * screen is in front.
	 */
	private void RegSym()
	{
		if (m_strSymbolID != null)
			FGManager.getInstance().RegSymbol(m_byServiceID, m_strSymbolID);
	}

	private void UnRegSym()
	{
		if (m_strSymbolID != null)
			FGManager.getInstance().UnRegSymbol(m_byServiceID, m_strSymbolID);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		RegSym();
		// Registers the symbol first, then loads, so the data is fetched again on every resume.
		GetData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
						
		UnRegSym();	
		progressDlgDismiss();
	}

	@Override
	public void onClick(View v)
	{
		// The launching intent is returned on back, and reused as the intent for the chart screen.
		Intent intent = getIntent();
		switch (v.getId())
		{
		case R.id.image_button_return_quote_info_activity:
			BackTo(Activity.RESULT_OK, intent);
			break;
		case R.id.image_button_stock_overview_add_stock:
			AddStockDialog.getInstance().addStock(this,
					null,
					m_byServiceID,
					m_strSymbolID,
					m_strSymbolName);
			break;
		case R.id.TextView_Tab1:
			// The tag set by InitType becomes the new type; ChangeType must come before GetData so
			// the new item numbers are requested.
			m_Type = (Integer) m_Tab1.getTag();
			ChangeType();
			GetData();
			break;
		case R.id.TextView_Tab2:
			m_Type = (Integer) m_Tab2.getTag();
			ChangeType();
			GetData();
			break;
		case R.id.TextView_Tab3:
			m_Type = (Integer) m_Tab3.getTag();
			ChangeType();
			GetData();
			break;
		case R.id.imageView_TA:
		{
			String strID = null;
			// Maps the current type to a chart ID passed to TaActivity; a type outside 0 to 4
			// would send a null "ID".
			switch (m_Type)
			{
			case 0:
				strID = "TA_IDCT_FOREIGN_BUY_SELL_CHART";
				break;
			case 1:
				strID = "TA_IDCT_INVESTMENT_BUY_SELL_CHART";
				break;
			case 2:
				strID = "TA_IDCT_DEALER_BUY_SELL_CHART";
				break;
			case 3:
				strID = "TA_IDCT_FINANCE_BUY_SELL_CHART";
				break;
			case 4:
				strID = "TA_IDCT_FINANCEBILL_BUY_SELL_CHART";
				break;
			}

			Bundle bundle = new Bundle();
			bundle.putInt("serviceid", m_byServiceID);
			bundle.putString("symbolid", m_strSymbolID);
			bundle.putString("symbolname", m_strSymbolName);
			bundle.putString("ID", strID);
			intent.putExtras(bundle);
			intent.setClass(Stock_Legal_Person_State_Activity.this, TaActivity.class);
			startActivityForResult(intent, 0);
			break;
			}
		}
	}

	/**
	 * Positive values show red, negative green and zero white as "-"; for example -5 shows a green
	 * "-5".
	 */
	private void CheckNet(int iValue, TextView textView)
	{
		if (iValue > 0)
			textView.setTextColor(Color.RED);
		else if (iValue < 0)
			textView.setTextColor(Color.GREEN);
		else
			textView.setTextColor(Color.WHITE);

		if (iValue == 0)
			textView.setText("-");
		else
			textView.setText("" + iValue);
	}
	
	/**
	 * Splits a yyyymmdd-style integer into its last six digits as xx-xx-xx, so 1234567 becomes
	 * "23-45-67"; 0 gives an empty string.
	 */
	private String GetDate(int iDate)
	{
		String strTemp = "";
		
		if (iDate == 0)
			strTemp = "";
		else
			strTemp = String.format("%d-%02d-%02d",iDate/10000%100,iDate/100%100,iDate%100);
		
		return strTemp;
	}
	
	/**
	 * Same zero-as-dash rule as CheckNet, without colouring; not to be confused with the
	 * no-argument GetData loader.
	 */
	private String GetData(int iValue)
	{
		String strTemp = null;

		if (iValue == 0)
			strTemp = "-";
		else
			strTemp = String.format("%d",iValue);
		
		return strTemp;
	}	
	/**
	 * One date found in both series, with the buy and sell values of that date.
	 */
	private class StockBuySellItem
	{
		public int m_iDate;
		public double m_dBuy;
		public double m_dSell;

		public StockBuySellItem(int iDate, double dBuy, double dSell)
		{
			m_iDate = iDate;
			m_dBuy = dBuy;
			m_dSell = dSell;
		}
	}
}
