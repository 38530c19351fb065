/*
 * Adapts a Vector of fund JSON objects to list rows for a fund-switch screen. Each row inflates
 * one layout holding nine title TextViews and nine note TextViews. A ViewHolder stored in the
 * view's tag caches those views, so a recycled row skips the findViewById lookups. getView reads
 * the object's "show" array and writes entries 0 through 8, trimmed, into the nine note views in a
 * fixed order, so the array order must match the layout. getCount follows the Vector's current
 * size, and the Vector is shared with whoever passed it in.
 */
package com.weltero.mobilebank.page.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFundLumpSumChange_AccountAdapter extends BaseAdapter {

	private MainPage mPage;
	/**
	 * The caller's Vector is kept by reference, not copied, so its current size is always the row
	 * count.
	 */
	private Vector<JSONObject> m_vecFundListJsonArray;
	/**
	 * Unit height of a row, multiplyWithDensity(40). Each title gets one unit, and a whole row is
	 * ten units.
	 */
	private int tv_h = Util.multiplyWithDensity(40);
	
	public AccountFundLumpSumChange_AccountAdapter(MainPage mPage,
			Vector<JSONObject> m_vecFundListJsonArray) {
		this.mPage = mPage;
		this.m_vecFundListJsonArray = m_vecFundListJsonArray;
	}

	@Override
	public int getCount() {
		return m_vecFundListJsonArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are never looked up by item or id; getView reads the Vector directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are located once.
		if(convertView==null){
			//分配空間 不重複利用
			holder = new ViewHolder();
			try {
			//載入畫面
				convertView = LayoutInflater.from(mPage).inflate(
						R.layout.accountfund_lumpsumsystematic_investmentchange_data, null);
				// The row gets a fixed height of ten tv_h units whatever its content; the nine
				// titles alone take nine of those units.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,10*tv_h));
				
			//定位
				//Title
				holder.tv_change_title_FundCode = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_title_FundCode);
				holder.tv_change_title_FundCodeDetail = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_title_FundCodeDetail);
				holder.tv_change_title_Valuation = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_title_Valuation);
				holder.tv_change_title_Contract = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_title_Contract);
				holder.tv_change_title_FundPayAmt = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_title_FundPayAmt);
				holder.tv_change_title_CurrencyId = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_title_CurrencyId);
				holder.tv_change_title_InAccount = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_title_InAccount);
				holder.tv_change_title_BranchName = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_title_BranchName);
				holder.tv_change_title_CutDay = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_title_CutDay);
				
				// Only the title views get a fixed height; the note views keep the height the
				// layout gives them.
				holder.tv_change_title_FundCode.setHeight(tv_h);
				holder.tv_change_title_FundCodeDetail.setHeight(tv_h);
				holder.tv_change_title_Valuation.setHeight(tv_h);
				holder.tv_change_title_Contract.setHeight(tv_h);
				holder.tv_change_title_FundPayAmt.setHeight(tv_h);
				holder.tv_change_title_CurrencyId.setHeight(tv_h);
				holder.tv_change_title_InAccount.setHeight(tv_h);
				holder.tv_change_title_BranchName.setHeight(tv_h);
				holder.tv_change_title_CutDay.setHeight(tv_h);
								
				holder.tv_change_title_FundCode.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_FundCodeDetail.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_Valuation.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_Contract.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_FundPayAmt.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_CurrencyId.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_InAccount.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_BranchName.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_CutDay.setTextSize(Configuration.mBodySize);
				
				//Note
				holder.tv_change_note_FundCode = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_note_FundCode);
				holder.tv_change_note_FundCodeDetail = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_note_FundCodeDetail);
				holder.tv_change_note_Valuation = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_note_Valuation);
				holder.tv_change_note_Contract = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_note_Contract);
				holder.tv_change_note_FundPayAmt = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_note_FundPayAmt);
				holder.tv_change_note_CurrencyId = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_note_CurrencyId);
				holder.tv_change_note_InAccount = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_note_InAccount);
				holder.tv_change_note_BranchName = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_note_BranchName);
				holder.tv_change_note_CutDay = (TextView) convertView.findViewById(R.id.exchangeperiodicinvestment_change_note_CutDay);
								
				holder.tv_change_note_FundCode.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_FundCodeDetail.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_Valuation.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_Contract.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_FundPayAmt.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_CurrencyId.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_InAccount.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_BranchName.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_CutDay.setTextSize(Configuration.mBodySize);

				// Storing the holder in the tag lets the else branch below recover these views
				// when the row is recycled.
				convertView.setTag(holder);
			
			}catch (Exception e) {
			}
		}else{
			// A recycled row reuses the holder from its first inflation. The fill step must
			// therefore overwrite every note view, or the previous row's text would remain.
			holder = (ViewHolder)convertView.getTag();
		}
		try {
		//塞值
			JSONArray msgArray = m_vecFundListJsonArray.get(position).getJSONArray("show");
		
			// Indexes 0 to 8 map in order to the nine note views, and only each entry's trimmed
			// value is used; keys are ignored. If the array has fewer than nine entries, the first
			// missing index throws. The notes from that index on then keep the text this view
			// showed last.
			holder.tv_change_note_FundCode.setText(msgArray.getJSONObject(0).getString("value").trim());
			holder.tv_change_note_FundCodeDetail.setText(msgArray.getJSONObject(1).getString("value").trim());
			holder.tv_change_note_Valuation.setText(msgArray.getJSONObject(2).getString("value").trim());
			holder.tv_change_note_Contract.setText(msgArray.getJSONObject(3).getString("value").trim());
			holder.tv_change_note_FundPayAmt.setText(msgArray.getJSONObject(4).getString("value").trim());
			holder.tv_change_note_CurrencyId.setText(msgArray.getJSONObject(5).getString("value").trim());
			holder.tv_change_note_InAccount.setText(msgArray.getJSONObject(6).getString("value").trim());
			holder.tv_change_note_BranchName.setText(msgArray.getJSONObject(7).getString("value").trim());
			holder.tv_change_note_CutDay.setText(msgArray.getJSONObject(8).getString("value").trim());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// After a JSON failure the row is still returned, partly filled.
		return convertView;
	}
	/**
	 * Holds a row's eighteen TextViews, nine titles and nine notes, which pair up by field suffix.
	 */
	private class ViewHolder{
		
		//Title
		private TextView tv_change_title_FundCode;
		private TextView tv_change_title_FundCodeDetail;
		private TextView tv_change_title_Valuation;
		private TextView tv_change_title_Contract;
		private TextView tv_change_title_FundPayAmt;
		private TextView tv_change_title_CurrencyId;
		private TextView tv_change_title_InAccount;
		private TextView tv_change_title_BranchName;
		private TextView tv_change_title_CutDay;
		
		//Note
		private TextView tv_change_note_FundCode;
		private TextView tv_change_note_FundCodeDetail;
		private TextView tv_change_note_Valuation;
		private TextView tv_change_note_Contract;
		private TextView tv_change_note_FundPayAmt;
		private TextView tv_change_note_CurrencyId;
		private TextView tv_change_note_InAccount;
		private TextView tv_change_note_BranchName;
		private TextView tv_change_note_CutDay;
		
	}

}
