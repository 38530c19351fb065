/*
 * Supplies the rows of a list that shows loan transaction details, each row built from one map of
 * string fields. The constructor keeps the caller's list and the context cast to MainPage.
 * getCount reports the list size. getView inflates a row layout once per new view, caches its 26
 * TextViews in a ViewHolder stored as the view's tag, and then, on every call, restyles all of
 * them and fills the value views from that row's map. Title views receive styling only, never
 * text.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.MainPage;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountQueryLoanTransationDetailAdapter extends BaseAdapter{
	/**
	 * Row data, one map per list row; getView reads a fixed set of keys from each map.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Context cast to MainPage; getView uses it to reach the layout inflater service.
	 */
	private MainPage mPage;
	
	/**
	 * The list is kept by reference, not copied, so rows reflect later changes the caller makes to
	 * it. The context must be a MainPage or the cast throws ClassCastException.
	 */
	public AccountQueryLoanTransationDetailAdapter(Context mContext, ArrayList<HashMap<String, String>> dataList){
		mPage = (MainPage) mContext;
		this.dataList = dataList;
	}
	
	/**
	 * Row count comes straight from dataList, so a null list passed to the constructor makes this
	 * throw NullPointerException.
	 */
	public int getCount() {
		return dataList.size();
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Holds the 26 TextViews of one inflated row so that a recycled row skips the findViewById
	 * lookups; it lives in the row view's tag.
	 */
	public class ViewHolder{
		public TextView tvAcntCategoryTitle;//帳號分類名稱
		public TextView tvAcntCategoryValue;//帳號分類值
		public TextView tvAcntTitle;//帳號名稱
		public TextView tvAcntValue;//帳號值
		public TextView tvTransTypeTitle;//交易類別名稱
		public TextView tvTransTypeValue;//交易類別值
		public TextView tvTransAmtTitle;//交易金額名稱
		public TextView tvTransAmtValue;//交易金額值
		public TextView tvRecordDateTitle;//記帳日期名稱
		public TextView tvRecordDateValue;//記帳日期值
		public TextView tvAmtTitle;//貸款餘額名稱
		public TextView tvAmtValue;//貸款餘額值
		public TextView tvInterestTitle;//約定還款名稱
		public TextView tvInterestValue;//約定還款值
		public TextView tvPenaltyTitle;//違約金名稱
		public TextView tvPenaltyValue;//違約金值
		public TextView tvRateTitle;//實付利率名稱
		public TextView tvRateValue;//實付利率值
		public TextView tvLateTitle;//已繳次/應繳期次名稱
		public TextView tvLateValue;//已繳次/應繳期次值
		public TextView tvMemoTitle;//備註名稱
		public TextView tvMemoValue;//備註值
		public TextView tvInterestDateTitle;//計息起日名稱
		public TextView tvInterestDateValue;//計息起日值
		public TextView tvInterestDateStopTitle;//計息迄日名稱
		public TextView tvInterestDateStopValue;//計息迄日值
	}
	
	/**
	 * Builds or reuses the row view for position, which the list passes in the range 0 to
	 * getCount() - 1 and which indexes dataList directly.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// No recycled view: inflate the row layout without a parent and look up each TextView
		// once. Every one must be found, because all 26 are used below and a null from
		// findViewById would throw there.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mPage.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.account_query_loan_transation_detail_adapter, null);
			holder.tvAcntCategoryTitle = (TextView) convertView.findViewById(R.id.tvAcntCategoryTitle);
			holder.tvAcntCategoryValue = (TextView) convertView.findViewById(R.id.tvAcntCategoryValue);
			holder.tvAcntTitle = (TextView) convertView.findViewById(R.id.tvAcntTitle);
			holder.tvAcntValue = (TextView) convertView.findViewById(R.id.tvAcntValue);
			holder.tvTransTypeTitle = (TextView) convertView.findViewById(R.id.tvTransTypeTitle);
			holder.tvTransTypeValue = (TextView) convertView.findViewById(R.id.tvTransTypeValue);
			holder.tvTransAmtTitle = (TextView) convertView.findViewById(R.id.tvTransAmtTitle);
			holder.tvTransAmtValue = (TextView) convertView.findViewById(R.id.tvTransAmtValue);
			holder.tvRecordDateTitle = (TextView) convertView.findViewById(R.id.tvRecordDateTitle);
			holder.tvRecordDateValue = (TextView) convertView.findViewById(R.id.tvRecordDateValue);
			holder.tvAmtTitle = (TextView) convertView.findViewById(R.id.tvAmtTitle);
			holder.tvAmtValue = (TextView) convertView.findViewById(R.id.tvAmtValue);
			holder.tvInterestTitle = (TextView) convertView.findViewById(R.id.tvInterestTitle);
			holder.tvInterestValue = (TextView) convertView.findViewById(R.id.tvInterestValue);
			holder.tvInterestDateTitle = (TextView) convertView.findViewById(R.id.tvInterestDateTitle);
			holder.tvInterestDateValue = (TextView) convertView.findViewById(R.id.tvInterestDateValue);
			holder.tvPenaltyTitle = (TextView) convertView.findViewById(R.id.tvPenaltyTitle);
			holder.tvPenaltyValue = (TextView) convertView.findViewById(R.id.tvPenaltyValue);
			holder.tvRateTitle = (TextView) convertView.findViewById(R.id.tvRateTitle);
			holder.tvRateValue = (TextView) convertView.findViewById(R.id.tvRateValue);
			holder.tvInterestDateStopTitle = (TextView) convertView.findViewById(R.id.tvInterestDateStopTitle);
			holder.tvInterestDateStopValue = (TextView) convertView.findViewById(R.id.tvInterestDateStopValue);
			holder.tvLateTitle = (TextView) convertView.findViewById(R.id.tvLateTitle);
			holder.tvLateValue = (TextView) convertView.findViewById(R.id.tvLateValue);
			holder.tvMemoTitle = (TextView) convertView.findViewById(R.id.tvMemoTitle);
			holder.tvMemoValue = (TextView) convertView.findViewById(R.id.tvMemoValue);
			// Store the holder on the view so later calls that receive this view back as
			// convertView can reuse it.
			convertView.setTag(holder);
		} else {
			// A recycled view can only have come from the branch above, so its tag is always a
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		// Styling is reapplied on every call, recycled or not, so each row follows the current
		// Configuration.mNewBodySize, read as a raw pixel size because of COMPLEX_UNIT_PX. Titles
		// are blue and values are black.
		holder.tvAcntCategoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvAcntCategoryTitle.setTextColor(Color.BLUE);
		// A fixed width of Util.multiplyWithDensity(130) goes on the first title and value of each
		// pair of pairs: account category, transaction type, record date, interest, rate and
		// interest start date. The views of the other column keep their layout width.
		holder.tvAcntCategoryTitle.setWidth(Util.multiplyWithDensity(130));
		holder.tvAcntTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvAcntTitle.setTextColor(Color.BLUE);
		holder.tvAcntCategoryValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvAcntCategoryValue.setTextColor(Color.BLACK);
		holder.tvAcntCategoryValue.setWidth(Util.multiplyWithDensity(130));
		// Each value comes from a fixed key in this row's map; HashMap.get returns null for a
		// missing key, and TextView shows null text as empty.
		holder.tvAcntCategoryValue.setText(dataList.get(position).get("acntType"));
		holder.tvAcntValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvAcntValue.setTextColor(Color.BLACK);
		holder.tvAcntValue.setText(dataList.get(position).get("acnt"));
		holder.tvTransTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvTransTypeTitle.setTextColor(Color.BLUE);
		holder.tvTransTypeTitle.setWidth(Util.multiplyWithDensity(130));
		holder.tvTransAmtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvTransAmtTitle.setTextColor(Color.BLUE);
		holder.tvTransTypeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvTransTypeValue.setTextColor(Color.BLACK);
		holder.tvTransTypeValue.setWidth(Util.multiplyWithDensity(130));
		holder.tvTransTypeValue.setText(dataList.get(position).get("txType"));
		holder.tvTransAmtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvTransAmtValue.setTextColor(Color.BLACK);
		holder.tvTransAmtValue.setText(dataList.get(position).get("priAmt"));
		holder.tvRecordDateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvRecordDateTitle.setTextColor(Color.BLUE);
		holder.tvRecordDateTitle.setWidth(Util.multiplyWithDensity(130));
		holder.tvAmtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvAmtTitle.setTextColor(Color.BLUE);
		holder.tvRecordDateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvRecordDateValue.setTextColor(Color.BLACK);
		holder.tvRecordDateValue.setWidth(Util.multiplyWithDensity(130));
		holder.tvRecordDateValue.setText(dataList.get(position).get("txDate"));
		holder.tvAmtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvAmtValue.setTextColor(Color.BLACK);
		holder.tvAmtValue.setText(dataList.get(position).get("bal"));
		holder.tvInterestTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvInterestTitle.setTextColor(Color.BLUE);
		holder.tvInterestTitle.setWidth(Util.multiplyWithDensity(130));
		holder.tvPenaltyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvPenaltyTitle.setTextColor(Color.BLUE);
		holder.tvInterestValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvInterestValue.setTextColor(Color.BLACK);
		holder.tvInterestValue.setWidth(Util.multiplyWithDensity(130));
		holder.tvInterestValue.setText(dataList.get(position).get("intAmt"));
		holder.tvPenaltyValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvPenaltyValue.setTextColor(Color.BLACK);
		holder.tvPenaltyValue.setText(dataList.get(position).get("dfAmt"));
		holder.tvRateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvRateTitle.setTextColor(Color.BLUE);
		holder.tvRateTitle.setWidth(Util.multiplyWithDensity(130));
		holder.tvLateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvLateTitle.setTextColor(Color.BLUE);
		holder.tvRateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvRateValue.setTextColor(Color.BLACK);
		holder.tvRateValue.setWidth(Util.multiplyWithDensity(130));
		holder.tvRateValue.setText(dataList.get(position).get("fitIrt"));
		holder.tvLateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvLateValue.setTextColor(Color.BLACK);
		holder.tvLateValue.setText(dataList.get(position).get("ardlInt"));
		holder.tvMemoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvMemoTitle.setTextColor(Color.BLUE);
		holder.tvInterestDateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvInterestDateTitle.setTextColor(Color.BLUE);
		holder.tvInterestDateTitle.setWidth(Util.multiplyWithDensity(130));
		holder.tvInterestDateStopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvInterestDateStopTitle.setTextColor(Color.BLUE);
		holder.tvInterestDateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvInterestDateValue.setTextColor(Color.BLACK);
		holder.tvInterestDateValue.setWidth(Util.multiplyWithDensity(130));
		holder.tvInterestDateValue.setText(dataList.get(position).get("isDay"));
		holder.tvInterestDateStopValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvInterestDateStopValue.setTextColor(Color.BLACK);
		holder.tvInterestDateStopValue.setText(dataList.get(position).get("ieDay"));
		holder.tvMemoValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewBodySize);
		holder.tvMemoValue.setTextColor(Color.BLACK);
		// Only the memo value gets a fixed height, Util.multiplyWithDensity(35), so the memo area
		// has the same height in every row.
		holder.tvMemoValue.setHeight(Util.multiplyWithDensity(35));
		holder.tvMemoValue.setText(dataList.get(position).get("note"));
		// The same view is returned, filled for this position, for the list to display and later
		// hand back as convertView.
		return convertView;
	}
}
