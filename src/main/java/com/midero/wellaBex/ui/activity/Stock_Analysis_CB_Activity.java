/*
 * Reads the symbol's service id, id and name from the launching Intent's extras in onCreate, sets
 * the screen title, and opens a progress dialog. Each onResume sends the request by symbol id.
 * onStockAnalysisCBRecovery then closes the dialog and copies the reply's fields into their text
 * views. A GestureDetector sees every touch, but each of its callbacks here does nothing and
 * returns false.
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
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_CB_Item;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.FixScrollView;

/**
 * Shows company profile fields for one symbol. The data is requested in onResume, and the text
 * views are filled when onStockAnalysisCBRecovery delivers the reply.
 */
public class Stock_Analysis_CB_Activity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener
{
	/**
	 * Overwritten from the extras in initLayoutComponent. A missing serviceid key reads as 0, and
	 * a missing symbolid or symbolname reads as null.
	 */
	private byte m_byServiceID = aBkDefine.SERV_TWSE;
	private String m_strSymbolID = "";
	private String m_strSymbolName = "";

	private FixScrollView m_scrollViewCB;
	private ImageButton m_ibBack = null;

	private GestureDetector m_gesturedetector = null;
	/**
	 * Created only in initLayoutComponent and set to null by progressDlgDismiss, so it is shown at
	 * most once per activity instance.
	 */
	private ProgressDialog m_ProgressDialog;

	private TextView textViewStockAnalysisCBTitle;
	private TextView textViewXNMEShort;
	private TextView textViewXNMC;
	private TextView textViewXPresidentNMC;
	private TextView textViewXGMNMC;
	private TextView textViewXSpokeNMC;
	private TextView textViewXSpoke1NMC;
	private TextView tetxViewXAccCapital;
	private TextView textViewXCreateYMD;
	private TextView textViewXListYMD;
	private TextView textViewXGroupNMC;
	private TextView tectViewXMArket;
	private TextView textViewXTel;
	private TextView textViewXFax;
	private TextView textViewXSpokeTel;
	private TextView textViewXCorpID;
	private TextView textViewXCorpUrl;
	private TextView textViewXEmail;
	private TextView txtViewXZip;
	private TextView textViewXAddCFull;
	private TextView textViewXAgentName;
	private TextView textViewXOfficeName;
	private TextView textViewXOprRaTextView;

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

	private void initLayoutComponent()
	{
		// The layout must be set before any findViewById below, or each lookup returns null.
		setContentView(R.layout.wellabex_view_flipper_stock_analysis_cb);

		// The launching Intent must carry extras; with none, getExtras returns null and the next
		// line throws.
		Bundle bundle = getIntent().getExtras();
		m_byServiceID = bundle.getByte("serviceid");
		m_strSymbolID = bundle.getString("symbolid");
		m_strSymbolName = bundle.getString("symbolname");

		m_ibBack = (ImageButton) findViewById(R.id.imageButton_analysis_cb_return);
		m_ibBack.setOnClickListener(this);

		// The activity is its own listener, so the detector reports to the no-op callbacks further
		// down.
		m_gesturedetector = new GestureDetector(this, this);
		m_scrollViewCB = (FixScrollView) findViewById(R.id.FixScrollView_cb);
		m_scrollViewCB.setGestureDetector(m_gesturedetector);

		TextView tvTitle = (TextView) findViewById(R.id.textView_cb_symbolname);
		// The title combines service id, symbol id and name as FGManager formats them, so it is
		// set once here and never changes on reply.
		tvTitle.setText(FGManager.getInstance().GetTitleName(m_byServiceID,
				m_strSymbolID, m_strSymbolName));
		textViewStockAnalysisCBTitle = (TextView) findViewById(R.id.text_view_cb_title);
		textViewXNMEShort = (TextView) findViewById(R.id.text_view_x_nm_e_short);
		textViewXNMC = (TextView) findViewById(R.id.text_view_x_nm_c);
		textViewXPresidentNMC = (TextView) findViewById(R.id.text_view_x_president_nm_c);
		textViewXGMNMC = (TextView) findViewById(R.id.text_view_x_gm_nm_c);
		textViewXSpokeNMC = (TextView) findViewById(R.id.text_view_x_spoke_nm_c);
		textViewXSpoke1NMC = (TextView) findViewById(R.id.text_view_x_spoke1_nm_c);
		tetxViewXAccCapital = (TextView) findViewById(R.id.text_view_x_acc_capital);
		textViewXCreateYMD = (TextView) findViewById(R.id.text_view_x_create_ymd);
		textViewXListYMD = (TextView) findViewById(R.id.text_view_x_list_ymd);
		textViewXGroupNMC = (TextView) findViewById(R.id.text_view_x_group_nm_c);
		tectViewXMArket = (TextView) findViewById(R.id.text_view_x_market);
		textViewXTel = (TextView) findViewById(R.id.text_view_x_tel);
		textViewXFax = (TextView) findViewById(R.id.text_view_x_fax);
		textViewXSpokeTel = (TextView) findViewById(R.id.text_view_x_spoke_tel);
		textViewXCorpID = (TextView) findViewById(R.id.text_view_x_corp_id);
		textViewXCorpUrl = (TextView) findViewById(R.id.text_view_x_corp_url);
		textViewXEmail = (TextView) findViewById(R.id.text_view_x_email);
		txtViewXZip = (TextView) findViewById(R.id.text_view_x_zip);
		textViewXAddCFull = (TextView) findViewById(R.id.text_view_x_add_c_full);
		textViewXAgentName = (TextView) findViewById(R.id.text_view_x_agent_name);
		textViewXOfficeName = (TextView) findViewById(R.id.text_view_x_office_name);
		textViewXOprRaTextView = (TextView) findViewById(R.id.text_view_x_opr_name);

		// The dialog is cancelable, so back can close it while the reply is still pending. Its
		// title and message are the same string.
		m_ProgressDialog = ProgressDialog
				.show(this, getResources().getString(
						R.string.wellabex_stock_analysis_requesting), getResources()
						.getString(
								R.string.wellabex_stock_analysis_requesting),
						false, true);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = getIntent();
		int id = v.getId();
		if (id == R.id.imageButton_analysis_cb_return)
		{
			// Hands the launching Intent back as result data, extras included.
			BackTo(RESULT_OK, intent);
		}
	}

	@Override
	protected void onResume()
	{	
		super.onResume();		
		// Asks once super.onResume has set this screen's handler, to which FGManager gives the reply.
		HttpRequester.requestStockAnalysisCB(m_strSymbolID);
	}

	@Override
	protected void onPause()
	{		
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returns whatever the detector reports for this event.
		return m_gesturedetector.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every event reaches the detector first, even those a child view then consumes. An event
		// no child takes also reaches onTouchEvent and is fed a second time. The detector's return
		// value is ignored here.
		m_gesturedetector.onTouchEvent(ev);    
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Each listener callback returns false or does nothing, so gestures never consume a touch on
	 * this screen.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Nulling the field after dismiss makes repeat calls do nothing.
	 */
	private void progressDlgDismiss()
	{
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	
	/**
	 * If back has already cancelled the dialog, isShowing is false, so it is not dismissed again
	 * here and the reference stays set.
	 */
	@Override
	protected void onStockAnalysisCBRecovery( Stock_Analysis_CB_Item cbItem)
	{
		// 防錯保護
		if (m_ProgressDialog != null && m_ProgressDialog.isShowing())
		{
			progressDlgDismiss();
		}

		// The section title is only set once a reply arrives, so until then the view shows
		// whatever the layout gives it.
		textViewStockAnalysisCBTitle.setText(R.string.wellabex_stock_analysis_cb_title);
		textViewXNMEShort.setText(cbItem.x_nm_e_short);
		textViewXNMC.setText(cbItem.x_nm_c);
		textViewXPresidentNMC.setText(cbItem.x_president_nm_c);
		textViewXGMNMC.setText(cbItem.x_gm_nm_c);
		textViewXSpokeNMC.setText(cbItem.x_spoke_nm_c);
		textViewXSpoke1NMC.setText(cbItem.x_spoke1_nm_c);
		tetxViewXAccCapital.setText(cbItem.x_acc_capital);
		textViewXCreateYMD.setText(cbItem.x_create_ymd);
		textViewXListYMD.setText(cbItem.x_list_ymd);
		textViewXGroupNMC.setText(cbItem.x_group_nm_c);
		tectViewXMArket.setText(cbItem.x_market);
		textViewXTel.setText(cbItem.x_tel);
		textViewXFax.setText(cbItem.x_fax);
		textViewXSpokeTel.setText(cbItem.x_spoke_tel);
		textViewXCorpID.setText(cbItem.x_corp_id);
		textViewXCorpUrl.setText(cbItem.x_corp_url);
		textViewXEmail.setText(cbItem.x_email);
		txtViewXZip.setText(cbItem.x_zip);
		textViewXAddCFull.setText(cbItem.x_add_c_full);
		textViewXAgentName.setText(cbItem.x_agent_name);
		textViewXOfficeName.setText(cbItem.x_office_name);
		textViewXOprRaTextView.setText(cbItem.x_opr_rate);

	}
}
