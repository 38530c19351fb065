/*
 * Shows a customer-service menu of three entries and opens the matching screen when one is tapped.
 * The names in m_SubMenuName drive the adapter's rows, and m_class supplies the activity for
 * positions 0 and 1, while position 2 opens the about dialog. The back button passes RESULT_OK and
 * an empty intent to BackTo.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.ChangePwdActivity;

public class ServiceAvtivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private String []m_SubMenuName=null;
	/**
	 * Indexed by list position, but it holds only two classes, so position 2 must be handled
	 * before the array is read; a new menu entry needs a class at the same index.
	 */
	private Class<?>[] m_class = null;
	private ListView m_listMenu = null;
	private AfterMarketMenuAdapter m_adapter = null;
	private ImageButton m_ibBack = null;
	private TextView m_tvTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_function_menu);

		m_tvTitle = (TextView)findViewById(R.id.tvTitle);
		m_tvTitle.setText("客戶服務");
		
		// Row labels are customer info, login password change and about; their order must match
		// m_class and the position check in onItemClick.
		m_SubMenuName=new String[]{"客戶資訊","登入密碼變更","關於"};
		m_class = new Class[] { ServiceInfoActivity.class, ChangePwdActivity.class };
		
		m_listMenu = (ListView)findViewById(R.id.listMenu);
		m_adapter = new AfterMarketMenuAdapter(this);
		m_listMenu.setAdapter(m_adapter);
		m_listMenu.setOnItemClickListener(this);
		m_listMenu.setDividerHeight(0);
		
		m_ibBack = (ImageButton)findViewById(R.id.imageButton_function_Menu_activity);
		m_ibBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final int viewID = v.getId();
		switch (viewID) {
		case R.id.imageButton_function_Menu_activity: {
			BackTo(Activity.RESULT_OK, new Intent());
		}
			break;
		}
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		// The last menu entry shows the about dialog instead of opening an activity
		if (2 == position)
			showAboutDialog();
		else
		{
			Intent intent = new Intent();
			// Position 0 opens ServiceInfoActivity and position 1 opens ChangePwdActivity, both
			// started for a result with request code 0.
			intent.setClass(this, m_class[position]);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Caches the row's text view in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView m_tvMenuText = null;

		public ViewHolder() {
		}
	}

	/**
	 * Rows come from m_SubMenuName; getItem returns the position itself rather than a menu object.
	 */
	class AfterMarketMenuAdapter extends BaseAdapter {
		LayoutInflater m_Inflater = null;

		public AfterMarketMenuAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The list has zero rows until onCreate sets the names.
			return m_SubMenuName != null ? m_SubMenuName.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only new rows inflate the cell layout; recycled ones reuse their stored holder.
			if (convertView == null) {
				convertView = m_Inflater.inflate(R.layout.wellabex_function_menu_cell, null);
				holder = new ViewHolder();

				holder.m_tvMenuText = (TextView) convertView.findViewById(R.id.tvMenuText);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(m_SubMenuName != null)
				holder.m_tvMenuText.setText(m_SubMenuName[position]);

			return convertView;
		}

	}
}
