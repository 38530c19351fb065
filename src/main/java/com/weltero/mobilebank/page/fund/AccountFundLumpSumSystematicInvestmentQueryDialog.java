/*
 * Shows the detail lines of one fund entry, picked by index from a vector of JSON entries, in a
 * dialog that can't be cancelled. onCreate loads the layout and buttons, then iniData turns each
 * item of the entry's "detail" array into a key-and-value string. It hands those strings to an
 * ImageListChangeLineView, which is added to the list body. Only the cancel button closes the
 * dialog; the other button is hidden.
 */
package com.weltero.mobilebank.page.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.ui.ImageListChangeLineView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFundLumpSumSystematicInvestmentQueryDialog extends
		AlertDialog {
	
	private String TAG = "AccountFundLumpSumSystematicInvestmentQueryDialog";

	private String[] 	m_arStrItem;
	
	private ImageListChangeLineView 	m_listView;
	
	private Button 		bu_empty;
	private Button 		bu_cancel;

	private TextView 	tv_title;
	private int 		tv_h 		= Util.multiplyWithDensity(50);

	private LinearLayout listBody;

	private MainPage mPage;
	
	/**
	 * Shared with the caller; the dialog only reads the entry at index.
	 */
	private Vector<JSONObject> 	m_vecFundListJsonArray; 
	
	/**
	 * Must be a valid position in the vector by the time onCreate runs.
	 */
	private int index = 0;
	
	
	protected AccountFundLumpSumSystematicInvestmentQueryDialog(MainPage mPage, Vector<JSONObject> m_vecList, int _index) {
		super(mPage);

		m_vecFundListJsonArray = m_vecList;
		this.mPage = mPage;
		this.index = _index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key doesn't close the dialog, so the cancel button is the way out.
		setCancelable(false);
		setContentView(R.layout.accountfund_lumpsumsystematic_investment_query_dialog);
		tv_title = (TextView) findViewById(R.id.investment_query_title);
		tv_title.setTextSize(Configuration.subTitSize);
		bu_empty = (Button) findViewById(R.id.investment_query_bu1);
		bu_cancel = (Button) findViewById(R.id.investment_query_cancel);
		// INVISIBLE keeps the button's space in the layout while hiding it.
		bu_empty.setVisibility(View.INVISIBLE);
		bu_cancel.setOnClickListener(mOnClickListener);
		listBody = (LinearLayout) findViewById(R.id.investment_query_list_detail);
		iniData();
	}

	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.investment_query_cancel:
				AccountFundLumpSumSystematicInvestmentQueryDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	
	private void iniData() {
		Log.v(TAG, "Initial FundListJsonArray");
		
		try {
			
			// One slot per detail item, so every index the loop writes is in range.
			m_arStrItem = new String[ m_vecFundListJsonArray.get(index).getJSONArray("detail").length()];
			
			JSONArray msgArray = m_vecFundListJsonArray.get(index).getJSONArray("detail");
			
			for(int i=0; i<m_vecFundListJsonArray.get(index).getJSONArray("detail").length(); i++) {
				JSONObject dataArray = msgArray.getJSONObject(i);
				
				
				// Items at positions 1, 6 and 7 put the value on a new line after the key; all
				// others separate them with a tab. For example, key " A " and value " B " at
				// position 1 become "A:\nB" after trimming.
				if(i == 1 || i == 6 || i == 7) {
					m_arStrItem[i] = dataArray.getString("key").trim() + ":" +  "\n" + dataArray.getString("value").trim() ;
				} else 
					m_arStrItem[i] = dataArray.getString("key").trim() + ":" + "\t" + dataArray.getString("value").trim();
		}
		
		// The view is built only after every item parses. A JSONException on any item skips it
		// entirely and leaves the body empty.
		m_listView = new ImageListChangeLineView(mPage);
		m_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_listView.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), 0);
		m_listView.setTextSize(Configuration.mBodySize);
		m_listView.setFocusable(false);
		m_listView.setTexts(m_arStrItem);
		listBody.addView(m_listView);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} // end of iniData()
		
	
	/**
	 * Only delegates, so key handling matches the base dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


}
