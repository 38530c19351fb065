/*
 * Shows a menu of after-market screens whose entries depend on the "Menu" extra: 1 for market-wide
 * data, 2 for sector fund flow, 3 for a single stock. onCreate fills three parallel arrays of
 * labels, dataType values and target activity classes, which must have equal length because a
 * tapped row's position indexes all three. onItemClick starts the chosen class with that row's
 * dataType and, for the stock menu, forwards the symbol extras received here.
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

import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;

/**
 * 盤後交易介面
 */
public class AfterMarketMenuActivity extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener{
	
	/**
	 * Row labels and the adapter's item count; when Menu matches none of the three branches this
	 * stays null and the list is empty.
	 */
	private String[] m_SubMenuName = null;
	private int[] m_SubMenuID = null;  //傳給子頁面的 dataType
	private Class<?>[] m_class = null;
	
	/**
	 * Replaced from the "serviceid" extra only when Menu is 3, and forwarded only when
	 * m_strSymbolID is set.
	 */
	private byte m_byServiceID = 16;
	/**
	 * Set only in Menu 3; onItemClick forwards the symbol extras only when this is non-null.
	 */
	private String m_strSymbolID = null;
	private String m_strSymbolName = null;
	
	private ListView m_listMenu = null;
	private AfterMarketMenuAdapter m_adapter = null;
	private ImageButton m_ibBack = null;
	private TextView m_tvTitle = null;
	
	private int m_iMenu = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_function_menu);
		
		Bundle bundle = getIntent().getExtras();
		// getInt gives 0 when "Menu" is absent, which matches no branch and leaves an empty list.
		m_iMenu = bundle.getInt("Menu");
		
		int idx = bundle.getInt("Idx");
		
		m_tvTitle = (TextView)findViewById(R.id.tvTitle);
		if(m_iMenu == 1) //大盤盤後
		{
			m_tvTitle.setText("大盤盤後");
			m_SubMenuName = new String[] {"三大法人上市買賣金額","三大法人上櫃買賣金額","上市資券餘額","上櫃資券餘額",
					"外資30","投信30","自營商30"};
			// For the first four rows, 0 and 1 are the TWSE_DATA and OTC_DATA values of the data
			// and deficit screens, so each class appears twice with different types.
			m_SubMenuID = new int[] {0,1,0,1,0,1,2};
			m_class = new Class[] {AfterMarketDataActivity.class,AfterMarketDataActivity.class,
					AfterMarketDeficitActivity.class, AfterMarketDeficitActivity.class,
					AfterMarketRankActivity.class, AfterMarketRankActivity.class, AfterMarketRankActivity.class};

		}
		else if(m_iMenu==2)
		{
			m_tvTitle.setText("類股資金流向");
			m_SubMenuName = new String[] {"上市八大類股資金流向","上市28類股資金流向","上櫃17類股資金流向"};
			m_SubMenuID = new int[] {0,1,2};
			m_class = new Class[] {Market_Cashflow_Activity.class,Market_Cashflow_Activity.class,Market_Cashflow_Activity.class};
		}
		else if(m_iMenu==3)
		{
			m_byServiceID = bundle.getByte("serviceid");
			m_strSymbolID = bundle.getString("symbolid");
			m_strSymbolName = bundle.getString("symbolname");
			String strTitle = "個股盤後";
			// GetTitleName builds the title only when a non-empty symbol name was passed;
			// otherwise the generic title stays.
			if(m_strSymbolName!=null&&!m_strSymbolName.equals(""))
			{
				strTitle = FGManager.getInstance().GetTitleName(m_byServiceID, m_strSymbolID, m_strSymbolName);
			}
			m_tvTitle.setText(strTitle);
			m_SubMenuName = new String[] {"公司基本資料","近一季財務指標","外資買賣","投信買賣","自營商買賣","融資買賣","融券買賣"};
			// The first two rows both carry 0 but open different classes; the last five all open
			// Stock_Legal_Person_State_Activity and differ only by dataType 0 to 4.
			m_SubMenuID = new int[] {0,0,0,1,2,3,4};
			m_class = new Class[] {Stock_Analysis_CB_Activity.class,Stock_Analysis_SSRQ_Activity.class,
					Stock_Legal_Person_State_Activity.class, Stock_Legal_Person_State_Activity.class,
					Stock_Legal_Person_State_Activity.class, Stock_Legal_Person_State_Activity.class,
					Stock_Legal_Person_State_Activity.class};
		}
		
		m_listMenu = (ListView)findViewById(R.id.listMenu);
		
		
		m_adapter = new AfterMarketMenuAdapter(this);
		m_listMenu.setAdapter(m_adapter);
		m_listMenu.setOnItemClickListener(this);
		m_listMenu.setDividerHeight(0);
		
		m_ibBack = (ImageButton)findViewById(R.id.imageButton_function_Menu_activity);
		m_ibBack.setOnClickListener(this);

		// With Idx 1 the back button is hidden with GONE and setExitApp(true) is called; any other
		// value, including a missing key read as 0, keeps the button.
		if(1 == idx )
		{
			m_ibBack.setVisibility(View.GONE);
			setExitApp(true);
		}
	}
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id)
		{
		case R.id.imageButton_function_Menu_activity:
			BackTo(RESULT_OK, new Intent());
			break;
		}
	}

	/**
	 * position is the row position, used as the index into all three parallel arrays.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		bundle.putInt("dataType", m_SubMenuID[position]);
		
		if(m_strSymbolID!=null)
		{
			bundle.putByte("serviceid", m_byServiceID);
			bundle.putString("symbolid", m_strSymbolID);
			bundle.putString("symbolname", m_strSymbolName);
		}
		
		// Example: in Menu 1, tapping row 3 opens AfterMarketDeficitActivity with dataType 1, the
		// OTC balances.
		intent.setClass(this, m_class[position]);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	class AfterMarketMenuAdapter extends BaseAdapter
	{
		LayoutInflater m_Inflater = null;
		
		public AfterMarketMenuAdapter(Context context)
		{
			m_Inflater = LayoutInflater.from(context);
		}
		
		public int getCount()
		{
			return m_SubMenuName==null?0:m_SubMenuName.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			if (convertView == null)
			{   
				convertView = m_Inflater.inflate(R.layout.wellabex_function_menu_cell,null);			
				holder = new ViewHolder();
				holder.m_tvMenuText = (TextView)convertView.findViewById(R.id.tvMenuText);   
				
				convertView.setTag(holder);   
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// The array is null only when getCount returns 0, in which case getView is not called
			// for any row.
			if(null != m_SubMenuName)
				holder.m_tvMenuText.setText(m_SubMenuName[position]);
			
			return convertView;
		}
		
	}
	
	class ViewHolder
	{
		TextView m_tvMenuText = null;
	}

}
