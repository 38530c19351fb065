/*
 * Hosts a stock selection view and turns the messages posted to one shared Handler into screen
 * launches. onCreate picks a layout by version, finds the view, and builds the function popup with
 * that same handler. onResume hands the view the handler plus a shared Bundle, and reloads the
 * long touch action. Most function codes first pass through IsValidFunctionID: an allowed function
 * starts its activity with the symbol's service id, id and name, while a refused one reopens the
 * popup instead. Data and memory callbacks from the base class are passed straight on to the view.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.HttpRequester.decode.DecisionSelectData;
import com.midero.wellaBex.HttpRequester.decode.FinancialSelectData;
import com.midero.wellaBex.R;
import com.midero.wellaBex.functionchangeView.FunctionChange_Manager;
import com.midero.wellaBex.functionchangeView.FunctionChange_PopupWindow;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.dorbeza.wellaBex.view.StockSelect.StockSelect_View;

import java.util.ArrayList;

public class StockSelect_Info_Activity extends BaseActivity implements
		View.OnClickListener
{
	/**
	 * Found in onCreate. Both layouts must contain stockSelectView_stockselect, because every
	 * later call uses this field without a null check.
	 */
	private StockSelect_View m_StockSelect_View;

	/**
	 * Set in onCreate and used by hideInput, which onResume calls, so it is ready before the first
	 * resume.
	 */
	private InputMethodManager inputmanager;

	/**
	 * Sent as the groupkey extra, but only to the two TA screens.
	 */
	private final int PORTFOLIO_GROUP = 9;

	// 329: long touch opens the function popup
	private int m_iLongTouchAction = 329;
	/**
	 * Built in onCreate with the view and m_Handler. The handler and IsValidFunctionID check for
	 * null before showing it.
	 */
	private FunctionChange_PopupWindow m_functionChange_PopupWindow = null;

	/**
	 * One Bundle kept for the activity's whole life. onResume hands it to the view, and
	 * StockSelect_View_Select sends this same instance as the extras for the overview screen.
	 */
	private Bundle m_Bundle = new Bundle();

	private ImageButton m_ibBack = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Only the CHB layout has a back button. On the other path m_ibBack stays null, so onClick
		// can only fire in the CHB case.
		if (AuthorizeController.getInstance().bVersionIsCHB())
		{
			setContentView(R.layout.wellabex_stockselect_info_activity_back);
			m_ibBack = (ImageButton) findViewById(R.id.imageButton_function_Menu_activity);
			m_ibBack.setOnClickListener(this);
		}
		else
		{
			setExitApp(true);
			setContentView(R.layout.wellabex_stockselect_info_activity);
		}

		m_StockSelect_View = (StockSelect_View) findViewById(R.id.stockSelectView_stockselect);
		// m_Handler is already set here even though it is declared further down, because field
		// initializers run before onCreate.
		m_functionChange_PopupWindow = new FunctionChange_PopupWindow(this,
				m_StockSelect_View, m_Handler);
		inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		hideInput();
		m_StockSelect_View.onResume(m_Handler, m_Bundle);

		// Reloaded on every resume, so a long touch action saved to the manager while another
		// screen was shown takes effect here.
		m_iLongTouchAction = FunctionChange_Manager.getInstance()
				.getLongTouchAction();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_StockSelect_View.onPause();
	}

	@Override
	protected void onDecisionSelectDataRecovery(DecisionSelectData dsdData)
	{
		m_StockSelect_View.onDecisionSelectDataRecovery(dsdData);
	}

	@Override
	protected void onFinancialSelectDataRecovery(FinancialSelectData fsdData)
	{
		m_StockSelect_View.onFinancialSelectDataRecovery(fsdData);
	}

	@Override
	protected void onNewMemory(byte byServiceID, String strSymbolID,
			ArrayList<Integer> arItemNo)
	{
		// arItemNo is dropped; the view only receives the service and symbol.
		m_StockSelect_View.onNewMemory(byServiceID, strSymbolID);
	}

	@Override
	protected void onMemoryRecovery(byte byServiceID, String strSymbolID,
			ArrayList<Integer> arItemNo)
	{
		m_StockSelect_View.onMemoryRecovery(byServiceID, strSymbolID);
	}

	private void hideInput()
	{
		inputmanager.hideSoftInputFromWindow(m_StockSelect_View.getWindowToken(), 0);
	}

	@SuppressLint("HandlerLeak")
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A new Intent is made per message. bundle stays null in cases that build none, such
			// as StockSelect_View_Select, which sends m_Bundle instead.
			Intent intent = new Intent();
			Bundle bundle = null;
			switch (msg.what)
			{
				case ViewHandlerDefine.FunctionChange_PopupWindow_TA_Select:
					// IsValidFunctionID casts msg.obj, so every guarded case needs msg.obj to be a
					// SymbolObj.
					if (IsValidFunctionID(msg))
					{
						SymbolObj symbol = (SymbolObj) msg.obj;
						bundle = new Bundle();
						// serviceid goes in as an int here, with the byte widened, so the
						// receiving screen must read it with getInt. The DeepAnalysis, BestPrice,
						// StockFinancial and Stock_BA cases use putByte instead.
						bundle.putInt("serviceid", symbol.m_byServiceID);
						bundle.putString("symbolid", symbol.m_strSymbolID);
						bundle.putString("symbolname", symbol.m_strSymbolName);
						bundle.putInt("groupkey", PORTFOLIO_GROUP);
						intent.putExtras(bundle);
						intent.setClass(StockSelect_Info_Activity.this,
								TaActivity.class);
						startActivityForResult(intent, 0);
					}
					break;
				case ViewHandlerDefine.FunctionChange_PopupWindow_DeepAnalysis_Select:
					if (IsValidFunctionID(msg))
					{
						SymbolObj symbol1 = (SymbolObj) msg.obj;
						bundle = new Bundle();
						bundle.putByte("serviceid", symbol1.m_byServiceID);
						bundle.putString("symbolid", symbol1.m_strSymbolID);
						bundle.putString("symbolname", symbol1.m_strSymbolName);

						intent.setClass(StockSelect_Info_Activity.this,
								Stock_Analysis_Stream_Activity.class);
						intent.putExtras(bundle);
						overridePendingTransition(R.anim.wellabex_activity_zoomin,
								R.anim.wellabex_activity_zoomout);
						startActivityForResult(intent, 0);
					}
					break;
				case ViewHandlerDefine.FunctionChange_PopupWindow_StockNews_Select:
					if (IsValidFunctionID(msg))
					{
						SymbolObj symbol = (SymbolObj) msg.obj;
						bundle = new Bundle();
						bundle.putInt("serviceid", symbol.m_byServiceID);
						bundle.putString("symbolid", symbol.m_strSymbolID);
						bundle.putString("symbolname", symbol.m_strSymbolName);

						intent.setClass(StockSelect_Info_Activity.this,
								Stock_News_Activity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
					break;
				case ViewHandlerDefine.FunctionChange_PopupWindow_TA_Everunion_Select:
					if (IsValidFunctionID(msg))
					{
						SymbolObj symbol = (SymbolObj) msg.obj;
						bundle = new Bundle();
						bundle.putInt("serviceid", symbol.m_byServiceID);
						bundle.putString("symbolid", symbol.m_strSymbolID);
						bundle.putString("symbolname", symbol.m_strSymbolName);
						bundle.putInt("groupkey", PORTFOLIO_GROUP);
						intent.putExtras(bundle);
						intent.setClass(StockSelect_Info_Activity.this,
								Ta_EverUnion_Activity.class);
						startActivityForResult(intent, 0);
					}
					break;
				case ViewHandlerDefine.FunctionChange_PopupWindow_Guli_Select:
					if (IsValidFunctionID(msg))
					{
						SymbolObj symbol = (SymbolObj) msg.obj;
						bundle = new Bundle();
						bundle.putInt("serviceid", symbol.m_byServiceID);
						bundle.putString("symbolid", symbol.m_strSymbolID);
						bundle.putString("symbolname", symbol.m_strSymbolName);
						intent.setClass(StockSelect_Info_Activity.this,
								Stock_Calendar_Activity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
					break;
				case ViewHandlerDefine.FunctionChange_PopupWindow_BestPrice_Select:
					if (IsValidFunctionID(msg))
					{
						SymbolObj symbol = (SymbolObj) msg.obj;
						bundle = new Bundle();
						bundle.putByte("serviceid", symbol.m_byServiceID);
						bundle.putString("symbolid", symbol.m_strSymbolID);
						bundle.putString("symbolname", symbol.m_strSymbolName);
						intent.setClass(StockSelect_Info_Activity.this,
								BidAskFull_Activity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
					break;
				case ViewHandlerDefine.FunctionChange_PopupWindow_Index_Select:
				{
					// No symbol is sent, but IsValidFunctionID still casts msg.obj, so this
					// message must carry a SymbolObj as well. Only the Menu value 1 goes in the
					// extras.
					if (IsValidFunctionID(msg))
					{
						bundle = new Bundle();
						bundle.putInt("Menu", 1);
						intent.putExtras(bundle);
						intent.setClass(StockSelect_Info_Activity.this,
								AfterMarketMenuActivity.class);
						startActivityForResult(intent, 0);
					}
					break;
				}
				case ViewHandlerDefine.FunctionChange_PopupWindow_StockFinancial_Select:
				{
					if (IsValidFunctionID(msg))
					{
						SymbolObj symbol = (SymbolObj) msg.obj;
						bundle = new Bundle();
						bundle.putByte("serviceid", symbol.m_byServiceID);
						bundle.putString("symbolid", symbol.m_strSymbolID);
						bundle.putString("symbolname", symbol.m_strSymbolName);
						intent.putExtras(bundle);
						intent.setClass(StockSelect_Info_Activity.this,
								Stock_StockFinancial_Activity.class);
						startActivityForResult(intent, 0);
					}
					break;
				}
				// Not checked by IsValidFunctionID. The extras are whatever m_Bundle holds at this
				// moment.
				case ViewHandlerDefine.StockSelect_View_Select:
				{
					intent.putExtras(m_Bundle);
					intent.setClass(StockSelect_Info_Activity.this,
							Quote_Stock_Overview_Activity.class);
					startActivityForResult(intent, 0);
					break;
				}
				case ViewHandlerDefine.Symbol_Quote_View_Long_Click_Action_Change:
				{
					// msg.obj must be an Integer. The value is stored both here and in the
					// manager, so the next onResume reads back the same value.
					m_iLongTouchAction = (Integer) msg.obj;

					FunctionChange_Manager.getInstance().setLongTouchAction(
							m_iLongTouchAction);
					break;
				}
				case ViewHandlerDefine.StockSelect_View_LongClick:
				{
					// With 329 the popup opens for the long-pressed symbol. Any other value is
					// treated as a function code and dispatched.
					if (m_iLongTouchAction == 329)
					{
						if (m_functionChange_PopupWindow != null)
						{
							SymbolObj symObj = (SymbolObj) msg.obj;
							
							m_functionChange_PopupWindow.setSymbol(
									symObj.m_byServiceID,
									symObj.m_strSymbolID,
									symObj.m_strSymbolName,
									(byte) 1);
							m_functionChange_PopupWindow
									.showAtLocation(m_StockSelect_View,
											Gravity.CENTER, 0, 0);
						}
					}
					else
					{
						// Run the configured long touch action directly
						Message msgX = new Message();
						msgX.what = m_iLongTouchAction;
						msgX.obj = msg.obj;
						// Re-entering handleMessage sends the code through its own case, including
						// the IsValidFunctionID check, so a refused function still ends in the
						// popup. A code with no case goes to default. Example: if the stored
						// action is FunctionChange_PopupWindow_StockNews_Select, a long click
						// opens Stock_News_Activity for that symbol.
						handleMessage(msgX);
					}
					break;
				}
				case ViewHandlerDefine.FunctionChange_PopupWindow_Stock_BA_Select:
				{
					if (IsValidFunctionID(msg))
					{
						bundle = new Bundle();
						// Same target as the Index case, told apart by Menu 3, and this one
						// carries the symbol too.
						bundle.putInt("Menu", 3);
						SymbolObj symbol = (SymbolObj) msg.obj;
						bundle.putByte("serviceid", symbol.m_byServiceID);
						bundle.putString("symbolid", symbol.m_strSymbolID);
						bundle.putString("symbolname", symbol.m_strSymbolName);
						intent.putExtras(bundle);
						intent.setClass(StockSelect_Info_Activity.this,
								AfterMarketMenuActivity.class);
						startActivityForResult(intent, 0);
					}
					break;
				}
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	/**
	 * Asks FunctionChange_Manager whether function code msg.what is allowed for the symbol in
	 * msg.obj. When it is not, shows the popup for that symbol centred on the view and returns
	 * false, so the caller launches nothing. msg.obj must be a SymbolObj.
	 */
	private boolean IsValidFunctionID(Message msg)
	{
		SymbolObj symbol = (SymbolObj) msg.obj;
		if (FunctionChange_Manager.getInstance().IsValidFunction(
				symbol.m_byServiceID, symbol.m_strSymbolID, msg.what))
			return true;
		else
		{
			if (m_functionChange_PopupWindow != null)
			{
				m_functionChange_PopupWindow.setSymbol(symbol.m_byServiceID,
						symbol.m_strSymbolID, symbol.m_strSymbolName,
						(byte) 1);
				m_functionChange_PopupWindow.showAtLocation(m_StockSelect_View,
						Gravity.CENTER, 0, 0);
			}

			return false;
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.imageButton_function_Menu_activity)
		{
			// Finishes with RESULT_OK and an empty Intent.
			BackTo(RESULT_OK, new Intent());
		}
	}
}
