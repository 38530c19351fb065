/*
 * Shows one symbol's quarterly figures, with this quarter beside last quarter. onCreate reads the
 * symbol from the launching intent, binds one TextView per figure and shows a progress dialog.
 * onResume then sends the request, and onStockAnalysisSSRQRecovery closes the dialog and copies
 * each received string into its view. The gesture callbacks do nothing and report nothing handled.
 * The symbol fields are written once in initLayoutComponent and read later by onResume.
 */
package com.midero.wellaBex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_SSRQ_Item;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.FixScrollView;

/**
* 個股收益質量
*/


public class Stock_Analysis_SSRQ_Activity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	
	/**
	 * Created in initLayoutComponent and set back to null by progressDlgDismiss, so null means no
	 * dialog is pending.
	 */
	private ProgressDialog m_ProgressDialog;
	/**
	 * The SERV_TWSE start value is always replaced in initLayoutComponent; Bundle.getByte yields 0
	 * when "serviceid" is absent. Here it is used only to build the title.
	 */
	private byte m_byServiceID = aBkDefine.SERV_TWSE;
	/**
	 * Passed as the only argument of the request sent in onResume.
	 */
	private String m_strSymbolID = "";
	private String m_strSymbolName = "";
	
	private ImageButton m_ibBack = null;
	private GestureDetector m_gesturedetector = null;
	
	private FixScrollView m_scrollViewSSRQ;
	
	// this Q
	TextView this_yq;
	/**
	 * Current-quarter views, together with this_yq above for the quarter label. Each is filled in
	 * onStockAnalysisSSRQRecovery from the item field whose name matches after the this_x_ prefix.
	 */
	TextView this_revenue_per_share;
	TextView this_revenue_growth;
	TextView this_returnOnAsset;
	TextView this_return_on_equilty;
	TextView this_asset_turnover;
	TextView this_netasset_turnover;
	TextView this_receive_turnover_ratio;
	TextView this_operationMargin;
	TextView this_profitMargin;
	TextView this_profitRatio;
	TextView this_iventory_turnover_ratio;
	TextView this_barrowingCost;
	TextView this_earning_per_share;

	// last Q
	TextView last_yq;
	/**
	 * Last-quarter views, together with last_yq above for the quarter label. Each is filled from
	 * the matching last_x_ field of the same item.
	 */
	TextView last_revenue_per_share;
	TextView last_revenue_growth;
	TextView last_returnOnAsset;
	TextView last_return_on_equilty;
	TextView last_asset_turnover;
	TextView last_netasset_turnover;
	TextView last_receive_turnover_ratio;
	TextView last_operationMargin;
	TextView last_profitMargin;
	TextView last_profitRatio;
	TextView last_iventory_turnover_ratio;
	TextView last_barrowingCost;
	TextView last_earning_per_share;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);   
	}
	
	/**
	 * Builds the screen only; the data request waits for onResume, which runs after onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		
		initLayoutComponent();
	}

	/**
	 * Requires the launching intent to carry extras, because getExtras() is used without a null
	 * check. A missing "symbolid" or "symbolname" comes back as null.
	 */
	private void initLayoutComponent()
	{
		// The layout must be set before the findViewById calls below, or each lookup returns null.
		setContentView(R.layout.wellabex_view_flipper_stock_analysis_ssrq);
	
		Bundle bundle = this.getIntent().getExtras();
		m_byServiceID = bundle.getByte("serviceid");
		m_strSymbolID = bundle.getString("symbolid");
		m_strSymbolName = bundle.getString("symbolname");
		
		m_ibBack = (ImageButton)findViewById(R.id.imageButton_analysis_ssrq_return);
		m_ibBack.setOnClickListener(this);
		// The activity is both context and listener, so every gesture the detector recognises
		// lands in the empty callbacks further down.
		m_gesturedetector = new GestureDetector(this, this);
		
		
		m_scrollViewSSRQ = (FixScrollView)findViewById(R.id.fixScrollView_ssrq);
		m_scrollViewSSRQ.setGestureDetector(m_gesturedetector);
		
		
		TextView tvTitle = (TextView)findViewById(R.id.textview_ssrq_name);
		tvTitle.setText(FGManager.getInstance().GetTitleName(m_byServiceID, m_strSymbolID, m_strSymbolName));
		
		
		// Each ID must exist in this layout. A null view here would throw later, when
		// onStockAnalysisSSRQRecovery calls setText on it.
		this_yq = (TextView)findViewById(R.id.textView_ssrq_thisyq);
		this_asset_turnover = (TextView)findViewById(R.id.textView_ssrq_this_a_t);
		this_barrowingCost = (TextView)findViewById(R.id.textView_ssrq_this_bc);
		this_earning_per_share = (TextView)findViewById(R.id.textView_ssrq_this_e_p_s);
		this_iventory_turnover_ratio = (TextView)findViewById(R.id.textView_ssrq_this_i_t_r);
		this_netasset_turnover = (TextView)findViewById(R.id.textView_ssrq_this_na_t);
		this_operationMargin = (TextView)findViewById(R.id.textView_ssrq_this_om);
		this_profitMargin = (TextView)findViewById(R.id.textView_ssrq_this_pm);
		this_profitRatio = (TextView)findViewById(R.id.textView_ssrq_this_pr);
		this_receive_turnover_ratio = (TextView)findViewById(R.id.textView_ssrq_this_r_t_r);
		this_return_on_equilty = (TextView)findViewById(R.id.textView_ssrq_this_r_o_e);
		this_returnOnAsset = (TextView)findViewById(R.id.textView_ssrq_this_r_o_a);
		this_revenue_growth = (TextView)findViewById(R.id.textView_ssrq_this_r_g);
		this_revenue_per_share = (TextView)findViewById(R.id.textView_ssrq_this_r_p_s);
		
		last_yq = (TextView)findViewById(R.id.textView_ssrq_lastyq);
		last_asset_turnover = (TextView)findViewById(R.id.textView_ssrq_last_a_t);
		last_barrowingCost = (TextView)findViewById(R.id.textView_ssrq_last_bc);
		last_earning_per_share = (TextView)findViewById(R.id.textView_ssrq_last_e_p_s);
		last_iventory_turnover_ratio = (TextView)findViewById(R.id.textView_ssrq_last_i_t_r);
		last_netasset_turnover = (TextView)findViewById(R.id.textView_ssrq_last_na_t);
		last_operationMargin = (TextView)findViewById(R.id.textView_ssrq_last_om);
		last_profitMargin = (TextView)findViewById(R.id.textView_ssrq_last_pm);
		last_profitRatio = (TextView)findViewById(R.id.textView_ssrq_last_pr);
		last_receive_turnover_ratio = (TextView)findViewById(R.id.textView_ssrq_last_r_t_r);
		last_return_on_equilty = (TextView)findViewById(R.id.textView_ssrq_last_r_o_e);
		last_returnOnAsset = (TextView)findViewById(R.id.textView_ssrq_last_r_o_a);
		last_revenue_growth = (TextView)findViewById(R.id.textView_ssrq_last_r_g);
		last_revenue_per_share = (TextView)findViewById(R.id.textView_ssrq_last_r_p_s);	

		// The reply to onResume's request arrives through onStockAnalysisSSRQRecovery, which
		// closes the dialog.
		// The last argument makes the dialog cancelable, so the user can close it before any data
		// arrives.
		m_ProgressDialog = ProgressDialog.show(
				Stock_Analysis_SSRQ_Activity.this,
				getResources().getString(R.string.wellabex_stock_analysis_requesting),
				getResources().getString(R.string.wellabex_stock_analysis_requesting),
				false, true);
	}

	/**
	 * Only the back button is handled: it hands RESULT_OK and the activity's own launching intent
	 * to BackTo.
	 */
	public void onClick(View v) {
		Intent intent = getIntent();
		
		switch(v.getId()) 
		{
			case R.id.imageButton_analysis_ssrq_return:
				BackTo(RESULT_OK, intent);
				break;
		}
	}
	
	
	/**
	 * Runs on every return to the foreground, so each resume sends a new request. The progress
	 * dialog, though, is shown only once, in initLayoutComponent, so replies after a later resume
	 * refill the views without it.
	 */
	protected void onResume()
	{
		super.onResume();
		// Asks once super.onResume has set this screen's handler, to which FGManager gives the reply.
		HttpRequester.requestStockAnalysisSSRQ(m_strSymbolID);
	}
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Receives only the touches no child view consumed, and returns whatever the detector reports
	 * for them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return m_gesturedetector.onTouchEvent(event);
	}
	/**
	 * Every event goes to the detector before normal dispatch, so it sees touches even when a
	 * child consumes them. The return value is still the default dispatch result, unaffected by
	 * the detector.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		m_gesturedetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * The gesture callbacks are empty and return false. They exist only to satisfy
	 * OnGestureListener.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}
	public boolean onFling(MotionEvent e1, MotionEvent e, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	// 關閉提示訊息視窗
	private void progressDlgDismiss()
	{
		// Nulling the field makes a second call a no-op. The null check in
		// onStockAnalysisSSRQRecovery then skips it for any later reply.
		if(m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	
	
	//個股損益表觀察指標
	protected void onStockAnalysisSSRQRecovery(Stock_Analysis_SSRQ_Item ssrqItem)
	{

		// 關閉提示訊息視窗
		if(m_ProgressDialog != null && m_ProgressDialog.isShowing())
		{
			progressDlgDismiss();
		}
		
		//	This Quarter
		if( ssrqItem.this_x_yq != null)
		{
			// Builds a short label from the year-quarter string: characters 2-3, then "Q", then
			// character 4. So "20123" becomes "12Q3". A string shorter than five characters throws
			// inside the try, the label stays empty, and the view is cleared.
			String str_this_q = "";
			try
			{
				str_this_q = ssrqItem.this_x_yq.subSequence(2, 4)+"Q"+ssrqItem.this_x_yq.subSequence(4, 5);
			}
			catch(Exception e)
			{
				
			}
			
			this_yq.setText(str_this_q);
		}
		
		// Each figure is copied verbatim. A null field leaves the view as it was, so a partial
		// reply keeps the layout text or an earlier reply's value.
		if( ssrqItem.this_x_asset_turnover != null )
			this_asset_turnover.setText(ssrqItem.this_x_asset_turnover);
		
		if( ssrqItem.this_x_barrowing_cost != null )
			this_barrowingCost.setText(ssrqItem.this_x_barrowing_cost);
		
		if( ssrqItem.this_x_earning_per_share != null )
			this_earning_per_share.setText(ssrqItem.this_x_earning_per_share);
		
		if( ssrqItem.this_x_iventory_turnover_ratio != null )
			this_iventory_turnover_ratio.setText(ssrqItem.this_x_iventory_turnover_ratio);
		
		if( ssrqItem.this_x_netasset_turnover != null )
			this_netasset_turnover.setText(ssrqItem.this_x_netasset_turnover);
		
		if( ssrqItem.this_x_operation_margin != null )
			this_operationMargin.setText(ssrqItem.this_x_operation_margin);
		
		if( ssrqItem.this_x_profit_margin != null )
			this_profitMargin.setText(ssrqItem.this_x_profit_margin);
		
		if( ssrqItem.this_x_profit_ratio != null )
			this_profitRatio.setText(ssrqItem.this_x_profit_ratio);
		
		if( ssrqItem.this_x_receive_turnover_ratio != null )
			this_receive_turnover_ratio.setText(ssrqItem.this_x_receive_turnover_ratio);
		
		if( ssrqItem.this_x_return_on_equilty != null )
			this_return_on_equilty.setText(ssrqItem.this_x_return_on_equilty);
		
		if( ssrqItem.this_x_return_on_asset != null )
			this_returnOnAsset.setText(ssrqItem.this_x_return_on_asset);
		
		if( ssrqItem.this_x_revenue_growth != null )
			this_revenue_growth.setText(ssrqItem.this_x_revenue_growth);
		
		if( ssrqItem.this_x_revenue_per_share != null )
			this_revenue_per_share.setText(ssrqItem.this_x_revenue_per_share);
		
		
		//	Last Quarter
		if( ssrqItem.last_x_yq != null)
		{
			// Same label rule as the current quarter; for example, "20122" gives "12Q2", and short
			// input clears last_yq.
			String str_last_q = "";
			try
			{
				str_last_q = ssrqItem.last_x_yq.subSequence(2, 4)+"Q"+ssrqItem.last_x_yq.subSequence(4, 5);
			}
			catch(Exception e)
			{
				
			}
			
			last_yq.setText(str_last_q);
		}
		
		// Last-quarter figures follow the same rule: copied as-is, and skipped when null.
		if( ssrqItem.last_x_asset_turnover != null )
			last_asset_turnover.setText(ssrqItem.last_x_asset_turnover);
		
		if( ssrqItem.last_x_barrowing_cost != null )
			last_barrowingCost.setText(ssrqItem.last_x_barrowing_cost);
		
		if( ssrqItem.last_x_earning_per_share != null )
			last_earning_per_share.setText(ssrqItem.last_x_earning_per_share);
		
		if( ssrqItem.last_x_iventory_turnover_ratio != null )
			last_iventory_turnover_ratio.setText(ssrqItem.last_x_iventory_turnover_ratio);
		
		if( ssrqItem.last_x_netasset_turnover != null )
			last_netasset_turnover.setText(ssrqItem.last_x_netasset_turnover);
		
		if( ssrqItem.last_x_operation_margin != null )
			last_operationMargin.setText(ssrqItem.last_x_operation_margin);
		
		if( ssrqItem.last_x_profit_margin != null )
			last_profitMargin.setText(ssrqItem.last_x_profit_margin);
		
		if( ssrqItem.last_x_profit_ratio != null )
			last_profitRatio.setText(ssrqItem.last_x_profit_ratio);
		
		if( ssrqItem.last_x_receive_turnover_ratio != null )
			last_receive_turnover_ratio.setText(ssrqItem.last_x_receive_turnover_ratio);
		
		if( ssrqItem.last_x_return_on_equilty != null )
			last_return_on_equilty.setText(ssrqItem.last_x_return_on_equilty);
		
		if( ssrqItem.last_x_return_on_asset != null )
			last_returnOnAsset.setText(ssrqItem.last_x_return_on_asset);
		
		if( ssrqItem.last_x_revenue_growth != null )
			last_revenue_growth.setText(ssrqItem.last_x_revenue_growth);
		
		if( ssrqItem.last_x_revenue_per_share != null )
			last_revenue_per_share.setText(ssrqItem.last_x_revenue_per_share);
		
	}
	
	
}
