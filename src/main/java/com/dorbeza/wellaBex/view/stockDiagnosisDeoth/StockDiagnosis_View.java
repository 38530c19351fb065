/*
 * Shows a stock diagnosis for one symbol: short, middle and long trends with strengths, a status,
 * price levels, effect percentages and a date. onResume records the service and symbol, inflates
 * the layout and binds its text views, creates an empty StockDiagnosisDeothData keyed by the same
 * ids, and sends a request through HttpRequester. Data passed to onStockDiagnosisDeothDataRecovery
 * is kept only when its ids match, and updateView then colours and fills every field from it.
 * onPause clears the stored data.
 */
package com.dorbeza.wellaBex.view.stockDiagnosisDeoth;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.wellaBex.FGManager.FGDefine;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.decode.StockDiagnosisDeothData;
import com.midero.wellaBex.R;

public class StockDiagnosis_View extends LinearLayout
{
	private Context m_Context;
	
	/**
	 * Starting values that onResume overwrites with the caller's service and symbol.
	 */
	private byte m_serviceID = 16;
	private String m_symbolID = "6214";
	@SuppressWarnings("unused")
	private String m_symbolName = "";
	
	private StockDiagnosisDeothData m_data = null;
	
	private TextView m_textView_trendShort;
	private TextView m_textView_StrengthShort;
	private TextView m_textView_trendMiddle;
	private TextView m_textView_strengthMiddle;
	private TextView m_textView_trendLong;
	private TextView m_textView_strengthLong;
	private TextView m_textView_status;
	private TextView m_textView_days;
	private TextView m_textView_turn;
	private TextView m_textView_buyCost;
	private TextView m_textView_pressure;
	private TextView m_textView_support;
	private TextView m_textView_nowInEffect;
	private TextView m_textView_nowOutEffect;
	private TextView m_textView_least200DaysEffect;
	private TextView m_textView_date;
	
	/**
	 * Negative or falling values are shown in green and positive or rising values in red.
	 */
	private int color_red = FGDefine.QuoteRedColor;
	private int color_green = FGDefine.QuoteGreenColor;
	
	public StockDiagnosis_View(Context context)
	{
		super(context);
		
		m_Context = context;
	}

	public StockDiagnosis_View(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		m_Context = context;

	}
	
	public void onResume(byte serviceid, String symbolid, String symbolname)
	{
		m_serviceID = serviceid;
		
		m_symbolID = symbolid;
		
		m_symbolName = symbolname;
		
		initView();
		
		// This empty object carries the requested ids so the recovery callback can match the
		// reply; it has to exist before the request goes out.
		m_data = new StockDiagnosisDeothData(m_serviceID, m_symbolID);
		
		HttpRequester.requestStockDiagnosisDeothData(m_serviceID, m_symbolID);
	}
	
	public void onPause()
	{		
		m_data = null;
	}
	
	private void initView()
	{
		// Clearing first keeps repeated onResume calls from stacking a second copy of the layout,
		// and the lookups below then bind to the fresh copy.
		removeAllViews();
		
		LayoutInflater.from(m_Context).inflate(R.layout.wellabex_stockdiagnosisdeoth_view, this, true);
		
		m_textView_trendShort = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_trendShort);
		m_textView_StrengthShort = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_strengthShort);
		
		m_textView_trendMiddle = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_trendMiddle);
		m_textView_strengthMiddle = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_strengthMiddle);
		
		m_textView_trendLong = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_trendLong);
		m_textView_strengthLong = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_strengthLong);
		
		m_textView_status = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_status);
		m_textView_days = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_days);
		
		m_textView_turn = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_turn);
		m_textView_buyCost = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_buyCost);
		
		m_textView_pressure = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_pressure);
		m_textView_support = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_support);
		
		m_textView_nowInEffect = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_nowInEffect);
		m_textView_nowOutEffect = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_nowOutEffect);
		m_textView_least200DaysEffect = (TextView)findViewById(R.id.textView_StockDiagnosisDeoth_least200DaysEffect);
		
		m_textView_date = (TextView)findViewById(R.id.textView_date);
	}
	
	/**
	 * Replies for any other symbol are dropped, so a late reply for an earlier symbol cannot
	 * overwrite the screen after a switch; TextUtils.equals also counts two null ids as equal.
	 */
	public void onStockDiagnosisDeothDataRecovery(StockDiagnosisDeothData data)
	{
		if(m_data.m_serviceid == data.m_serviceid && TextUtils.equals(m_data.m_symbolid, data.m_symbolid))
		{
			m_data = data;
			
			updateView();
		}
	}
	
	private void updateView()
	{
		// "空" turns the trend green and "多" turns it red; any other text keeps whatever colour the
		// view already had.
		if(m_data.m_trendShort.equals("空"))
		{
			m_textView_trendShort.setTextColor(color_green);
		}
		else if(m_data.m_trendShort.equals("多"))
		{
			m_textView_trendShort.setTextColor(color_red);
		}
		m_textView_trendShort.setText(m_data.m_trendShort);		
	
		int temp;
		
		try
		{
			// A strength that does not parse falls back to 0, which shows no stars in red.
			temp = Integer.parseInt(m_data.m_strengthShort);
		}
		catch(Exception e)
		{
			temp = 0;
		}
		
		String strLevel = "";
		
		// The sign picks the colour and the size gives the star count: "-3" becomes green " ★ ★
		// ★", "2" red " ★ ★".
		if(temp < 0) 
		{
			m_textView_StrengthShort.setTextColor(color_green);
		}
		else 
		{
			m_textView_StrengthShort.setTextColor(color_red);
		}
		
		// strength is shown as one star per level
		temp = Math.abs(temp);

		for(int i = 0; i < temp; i++)
		{
			strLevel += " ★";
		}
		
		m_textView_StrengthShort.setText(strLevel);
		
		if(m_data.m_trendMiddle.equals("空"))
		{
			m_textView_trendMiddle.setTextColor(color_green);
		}
		else if(m_data.m_trendMiddle.equals("多"))
		{
			m_textView_trendMiddle.setTextColor(color_red);
		}
		m_textView_trendMiddle.setText(m_data.m_trendMiddle);
		try
		{
			temp = Integer.parseInt(m_data.m_strengthMiddle);
		}
		catch(Exception e)
		{
			temp = 0;
		}
		strLevel = "";
		if(temp < 0) 
		{
			m_textView_strengthMiddle.setTextColor(color_green);
		}
		else 
		{
			m_textView_strengthMiddle.setTextColor(color_red);
		}
		
		temp = Math.abs(temp);

		for(int i = 0; i < temp; i++)
		{
			strLevel += " ★";
		}
		m_textView_strengthMiddle.setText(strLevel);
		
		if(m_data.m_trendLong.equals("空"))
		{
			m_textView_trendLong.setTextColor(color_green);
		}
		else if(m_data.m_trendLong.equals("多"))
		{
			m_textView_trendLong.setTextColor(color_red);
		}
		
		m_textView_trendLong.setText(m_data.m_trendLong);
		
		try
		{
			temp = Integer.parseInt(m_data.m_strengthLong);
		}
		catch(Exception e)
		{
			temp = 0;
		}
		
		strLevel = "";
		
		if(temp < 0) 
		{
			m_textView_strengthLong.setTextColor(color_green);
		}
		else 
		{
			m_textView_strengthLong.setTextColor(color_red);
		}
		
		temp = Math.abs(temp);

		for(int i = 0; i < temp; i++)
		{
			strLevel += " ★";
		}
		m_textView_strengthLong.setText(strLevel);
		
		// The length check protects substring; the colour depends on whether the first two
		// characters are "賣出" (green) or "買進" (red).
		if(m_data.m_status.length() >= 2)
		{
			if(m_data.m_status.substring(0, 2).equals("賣出"))
			{
				m_textView_status.setTextColor(color_green);
			}
			else if(m_data.m_status.substring(0, 2).equals("買進"))
			{
				m_textView_status.setTextColor(color_red);
			}
		}		
		m_textView_status.setText(m_data.m_status);
		
		m_textView_days.setText(m_data.m_days);
		
		m_textView_turn.setText(m_data.m_turn);
		
		m_textView_buyCost.setText(m_data.m_buyCost);
		
		m_textView_pressure.setText(m_data.m_pressure);
		
		m_textView_support.setText(m_data.m_support);
		
		double dtemp;
		try
		{
			// The percent sign is removed before parsing, so "-1.25%" becomes -1.25 and turns
			// green; zero or text that does not parse keeps the previous colour.
			dtemp = Double.parseDouble(m_data.m_nowInEffect.replaceAll("%", ""));
		}
		catch(Exception e)
		{
			dtemp = 0.0;
		}
		if(dtemp < 0.0)
		{
			m_textView_nowInEffect.setTextColor(color_green);
		}
		else if(dtemp > 0.0)
		{
			m_textView_nowInEffect.setTextColor(color_red);
		}
		m_textView_nowInEffect.setText(m_data.m_nowInEffect);	
		
		try
		{
			dtemp = Double.parseDouble(m_data.m_nowOutEffect.replaceAll("%", ""));
		}
		catch(Exception e)
		{
			dtemp = 0.0;
		}
		if(dtemp < 0.0)
		{
			m_textView_nowOutEffect.setTextColor(color_green);
		}
		else if(dtemp > 0.0)
		{
			m_textView_nowOutEffect.setTextColor(color_red);
		}
		m_textView_nowOutEffect.setText(m_data.m_nowOutEffect);
		
		try
		{
			dtemp = Double.parseDouble(m_data.m_least200DaysEffect.replaceAll("%", ""));
		}
		catch(Exception e)
		{
			dtemp = 0.0;
		}
		if(dtemp < 0.0)
		{
			m_textView_least200DaysEffect.setTextColor(color_green);
		}
		else if(dtemp > 0.0)
		{
			m_textView_least200DaysEffect.setTextColor(color_red);
		}
		m_textView_least200DaysEffect.setText(m_data.m_least200DaysEffect);
		
		// keep only the first two characters of the third date part
		String dateString[] = m_data.m_date.split("/");
		// With fewer than three parts the raw string is shown; with more than three, any parts
		// after the third are dropped.
		if(dateString.length >= 3)
			m_textView_date.setText(dateString[0] + "/" + dateString[1] + "/" + dateString[2].substring(0, 2));
		else
			m_textView_date.setText(m_data.m_date);
	}
}
