/*
 * Turns the contract records of the query page into grid rows, one record per row. Each row comes
 * from a fixed layout with six title and six value text views. getView inflates that layout only
 * when no view is passed in for reuse, keeps its text views in a ViewHolder stored as the view's
 * tag, and then fills the six values from the record's "simple" array. The list is held by
 * reference, so the count follows the page's vector.
 */
package com.weltero.mobilebank.page.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFundLumpSumSystematicInvestmentQuery_AccountAdapter extends
		BaseAdapter {
	private MainPage mPage;
	private Vector<JSONObject> m_vecFundListJsonArray;
	private String[] m_arStrItem;
	/**
	 * Height unit for each text view and for the row, from Util.multiplyWithDensity(45).
	 */
	private int tv_h = Util.multiplyWithDensity(45);


	public AccountFundLumpSumSystematicInvestmentQuery_AccountAdapter(
			MainPage mPage, Vector<JSONObject> m_vecFundListJsonArray) {
		this.mPage = mPage;
		this.m_vecFundListJsonArray = m_vecFundListJsonArray;
	}

	/**
	 * One row per record; the vector must not be null, and the page builds this adapter only after
	 * filling it.
	 */
	@Override
	public int getCount() {
		return m_vecFundListJsonArray.size();
	}

	/**
	 * Item and id lookups are not used; the page's click handler passes the row index and the full
	 * list to the dialog instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds or reuses a row view, then writes the values for the given position into it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			try {
				convertView = LayoutInflater
						.from(mPage)
						.inflate(
								R.layout.accountfund_lumpsumsystematic_investmentquery_data,
								null);
				// Row height is seven and a half units, e.g. 630 + 45 = 675 px when tv_h is 90;
				// the page sizes its grid with the same formula, so both must change together.
				convertView
						.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, tv_h*7+(tv_h/2)));
				holder.tv_change_title_FundCode = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_title_FundCode);
				holder.tv_change_title_InvestmentTargets = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_title_InvestmentTargets);
				holder.tv_change_title_Valuation = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_title_CurrencyId);
				holder.tv_change_title_FundPayAmt = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_title_FundPayAmt);
				holder.tv_change_title_InAccount = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_title_InAccount);
				holder.tv_change_title_CutDay = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_title_CutDay);

				// Each of the twelve text views gets a height of one unit and the body text size.
				holder.tv_change_title_FundCode.setHeight(tv_h);
				holder.tv_change_title_InvestmentTargets.setHeight(tv_h);
				holder.tv_change_title_Valuation.setHeight(tv_h);
				holder.tv_change_title_FundPayAmt.setHeight(tv_h);
				holder.tv_change_title_InAccount.setHeight(tv_h);
				holder.tv_change_title_CutDay.setHeight(tv_h);

				holder.tv_change_title_FundCode.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_InvestmentTargets.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_Valuation.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_FundPayAmt.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_InAccount.setTextSize(Configuration.mBodySize);
				holder.tv_change_title_CutDay.setTextSize(Configuration.mBodySize);

				// 內容
				holder.tv_change_note_FundCode = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_note_FundCode);
				holder.tv_change_note_InvestmentTargets = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_note_InvestmentTargets);
				holder.tv_change_note_Valuation = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_note_CurrencyId);
				holder.tv_change_note_FundPayAmt = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_note_FundPayAmt);
				holder.tv_change_note_InAccount = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_note_InAccount);
				holder.tv_change_note_CutDay = (TextView) convertView
						.findViewById(R.id.exchangeperiodicinvestment_query_note_CutDay);

				holder.tv_change_note_FundCode.setHeight(tv_h);
				holder.tv_change_note_InvestmentTargets.setHeight(tv_h);
				holder.tv_change_note_Valuation.setHeight(tv_h);
				holder.tv_change_note_FundPayAmt.setHeight(tv_h);
				holder.tv_change_note_InAccount.setHeight(tv_h);
				holder.tv_change_note_CutDay.setHeight(tv_h);

				holder.tv_change_note_FundCode.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_InvestmentTargets.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_Valuation.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_FundPayAmt.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_InAccount.setTextSize(Configuration.mBodySize);
				holder.tv_change_note_CutDay.setTextSize(Configuration.mBodySize);

				// Stores the holder so a reused view skips inflation and view lookups.
				convertView.setTag(holder);
			} catch (Exception e) {
			}
		} else {
			// Reused view: its text views come from the holder, and only the values below are
			// rewritten.
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// Values are taken by position from the record's "simple" array: entries 0 to 5 go,
			// trimmed, into FundCode, InvestmentTargets, Valuation, FundPayAmt, InAccount and
			// CutDay in that order.
			JSONArray msgArray = m_vecFundListJsonArray.get(position)
					.getJSONArray("simple");
			holder.tv_change_note_FundCode.setText(msgArray.getJSONObject(0).getString( "value").trim());
			holder.tv_change_note_InvestmentTargets.setText(msgArray.getJSONObject(1).getString("value").trim());
			holder.tv_change_note_Valuation.setText(msgArray.getJSONObject(2).getString("value").trim());
			holder.tv_change_note_FundPayAmt.setText(msgArray.getJSONObject(3).getString("value").trim());
			holder.tv_change_note_InAccount.setText(msgArray.getJSONObject(4).getString("value").trim());
			holder.tv_change_note_CutDay.setText(msgArray.getJSONObject(5).getString("value").trim());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds the twelve text views of one row so each is looked up once per inflated view.
	 */
	private class ViewHolder {
		LinearLayout m_linear;

		TextView tv_change_title_FundCode;
		TextView tv_change_title_InvestmentTargets;
		TextView tv_change_title_Valuation;
		TextView tv_change_title_FundPayAmt;
		TextView tv_change_title_InAccount;
		TextView tv_change_title_CutDay;

		// 內容
		TextView tv_change_note_FundCode;
		TextView tv_change_note_InvestmentTargets;
		TextView tv_change_note_Valuation;
		TextView tv_change_note_FundPayAmt;
		TextView tv_change_note_InAccount;
		TextView tv_change_note_CutDay;

	}
}
