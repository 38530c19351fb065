/*
 * Shows news for the symbol given in the launching extras, handing all list and story display to
 * the StockNews_View. The activity passes the view its lifecycle and callbacks: onResume gives it
 * the service and symbol, onPause stops it, and the news, content and error callbacks hand their
 * data straight on. Market status changes are forwarded only for this screen's service and symbol,
 * matched ignoring case.
 */
package com.midero.wellaBex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.item.FDCNewItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.stocknewsView.StockNews_View;

import java.util.List;

public class Stock_News_Activity extends BaseActivity implements View.OnClickListener
{
	private ImageButton b_return = null;
	private TextView m_title = null;
	private int m_serviceid;
	private String m_symbolid;
	private String m_symbolname;
	private StockNews_View m_stockView;
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_stock_news);
		
		Bundle bundle = getIntent().getExtras();
		// Read as int here, and cast to byte wherever FGManager or the view needs it.
		m_serviceid = bundle.getInt("serviceid");
		m_symbolid =  bundle.getString("symbolid");
		m_symbolname= bundle.getString("symbolname");
		
		m_title = (TextView) findViewById(R.id.text_view_stock_news_title);
		m_title.setText(FGManager.getInstance().GetTitleName((byte)m_serviceid,m_symbolid,m_symbolname));
		m_stockView = (StockNews_View)findViewById(R.id.stockNewsView1);
		b_return = (ImageButton)findViewById(R.id.imageButton_stocknews_return);
		b_return.setOnClickListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		m_stockView.onResume((byte)m_serviceid,m_symbolid,m_symbolname);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_stockView.onPause();
	}
	@Override
	protected void onNewMarketstatus(final byte byServiceID,
			final String strSymbolID, final int iTradeDate,
			final byte byMarketStatus)
	{
		// The byte argument is widened to int for the comparison with the stored service id.
		if ((byServiceID == m_serviceid && strSymbolID.equalsIgnoreCase(m_symbolid)))
		{
			m_stockView.onNewMarketstatus(iTradeDate, byMarketStatus);
		}
	}
	@Override
	protected void onStockNewsRecovery(List<FDCNewItem> item)
	{
		// News lists and story text are passed on without checking which symbol they belong to.
		m_stockView.updateView(item);
	}
	@Override
	protected void onNewsContentRecovery(String strNewsContent)
	{
		m_stockView.updateStory(strNewsContent);
	}
	@Override
	protected void onError()
	{
		m_stockView.onError();
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch(v.getId())
		{
		case R.id.imageButton_stocknews_return:
			// Back returns an empty intent with RESULT_OK.
			intent = new Intent();
			BackTo(Activity.RESULT_OK,intent);
			break;
		default:
			break;
		}
	}

}
