/*
 * Shows a popup of up to six cascading category spinners for choosing a quote category, and
 * reports the choice back through a Handler. The first spinner lists fixed groups from
 * Catelog_Define; picking one fills the next spinner either from another fixed list or, for
 * server-backed groups, by calling FGManager.SymbolCateSearch and waiting for dialogChange to
 * deliver the result. m_ilevel, m_ariStatus and m_hisRequestSymbolCateInfo are shared by these
 * paths, so a selection at one level can look up its entry in the list stored one level up. Once a
 * leaf list arrives, the confirm button appears, and onClick fills a portfolio group, posts a
 * message and closes the popup.
 */
package com.midero.wellaBex.ui.quoteview.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;

import wellabex.object.TheApp;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.Catelog_Spinner_Adapter;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;

public class CateLog_PopupWindow extends PopupWindow implements AdapterView.OnItemSelectedListener,View.OnClickListener
{

	/**
	 * Sizes the spinner, status and history arrays; the constructor wires exactly this many
	 * spinner IDs.
	 */
	private final	int LEVEL = 6;
	private 		LinearLayout		m_body = null;
	private 		LayoutInflater 		inflate = null;
	private 		Context 			m_Context = null;
	private			Handler				m_returnhandler = null;
	/**
	 * Portfolio group whose contents onClick replaces with the leaf symbols.
	 */
	private final 	int 				m_iCatelogChoiceID = 7;
	private Spinner m_spinner[] = new Spinner[LEVEL];
	private Button 	confirmButton = null;
	private Catelog_Define				m_catelog_Define = null;
	/**
	 * Selected position per level; index 0 decides how level 1 and onClick behave.
	 */
	private 		int 				m_ariStatus[] = new int[LEVEL];
	/**
	 * Level of the spinner selected most recently; dialogChange stores its result at this index
	 * and fills the spinner one below it.
	 */
	private 		int 				m_ilevel = 0;
	private ProgressDialog 				m_dlgProgress = null;
	private Catelog_Spinner_Adapter 	m_adapter = null;
	private RequestSymbolCateInfo		m_RequestSymbolCateInfo = null;
	/**
	 * List loaded for each level; a selection at level n reads its entry from index n-1.
	 */
	private RequestSymbolCateInfo		m_hisRequestSymbolCateInfo[]= new RequestSymbolCateInfo [LEVEL];
	/**
	 * Last leaf list received by dialogChange; onClick copies its symbols into the portfolio.
	 */
	private RequestSymbolCateInfo		m_ChildRequestSymbolCateInfo = null;
	private TheApp m_app = null;
	private Portfolio m_portfolio = null;
	private String m_selectString = "分類報價";

	public CateLog_PopupWindow(Context context, int width,Handler handler)
	{
		super(context);
		m_Context = context;
		m_returnhandler = handler;
		
		inflate = LayoutInflater.from(m_Context);
		m_body = (LinearLayout)inflate.inflate(R.layout.wellabex_catelog_list, null);
    	setContentView(m_body);

		setWidth(width);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    	setFocusable(true);
		setOutsideTouchable(false);
		setAnimationStyle(R.style.wellabex_popupwindows_anim);
		Drawable bk = m_Context.getResources().getDrawable(R.drawable.wellaBexUI_color_Transparent);
		setBackgroundDrawable(bk);

		m_catelog_Define = Catelog_Define.getCatelog_Define();
		m_portfolio = Portfolio.getInstance();
		m_spinner[0] = (Spinner) m_body.findViewById(R.id.spinner_catelog_0);
		m_spinner[0].setOnItemSelectedListener(this);
		m_spinner[1] = (Spinner) m_body.findViewById(R.id.spinner_catelog_1);
		m_spinner[1].setOnItemSelectedListener(this);
		m_spinner[2] = (Spinner) m_body.findViewById(R.id.spinner_catelog_2);
		m_spinner[2].setOnItemSelectedListener(this);
		m_spinner[3] = (Spinner) m_body.findViewById(R.id.spinner_catelog_3);
		m_spinner[3].setOnItemSelectedListener(this);
		m_spinner[4] = (Spinner) m_body.findViewById(R.id.spinner_catelog_4);
		m_spinner[4].setOnItemSelectedListener(this);
		m_spinner[5] = (Spinner) m_body.findViewById(R.id.spinner_catelog_5);
		m_spinner[5].setOnItemSelectedListener(this);
		confirmButton = (Button) m_body.findViewById(R.id.button_catelog);
		confirmButton.setOnClickListener(this);
		// Kept hidden until either a leaf list arrives or the spinner_Self_Select branch is
		// reached at level 1.
		confirmButton.setVisibility(View.GONE);
		// Only spinner 0 gets an adapter here; deeper spinners get theirs as selections cascade,
		// and spinnerVisable(0) hides them until then.
		m_adapter = new Catelog_Spinner_Adapter(m_Context,m_catelog_Define.spinnerGroup);
		m_spinner[m_ilevel].setAdapter(m_adapter);

		spinnerVisable(m_ilevel);
	}

	/**
	 * Converts a search result into a RequestSymbolCateInfo and records it at the current level.
	 * Type 0 means another category list: it fills the next spinner, or, when the current spinner
	 * is the last one (m_ilevel 5, since 5 + 1 >= 6), only closes the progress dialog. Any other
	 * type is a leaf list: deeper spinners are hidden and the confirm button is shown.
	 */
	public void dialogChange (RecoverySymbolCateInfo info)
	{
		RequestSymbolCateInfo m_rqInfo = new RequestSymbolCateInfo();
		m_rqInfo.m_strKeyword = info.m_strKeyword;
		int times = info.m_symbolArray.size();
		m_rqInfo.m_alSymbol.clear();
		for (int i=0;i<times;i++)
		{
			SymbolObj tempsymbol = info.m_symbolArray.get(i);
			SymbolCateObj tempcate = new SymbolCateObj(tempsymbol.m_byServiceID,tempsymbol.m_strSymbolID,tempsymbol.m_strSymbolName);
			m_rqInfo.m_alSymbol.add(tempcate);
		}
		m_rqInfo.m_byType = (byte) info.m_iType;
		m_hisRequestSymbolCateInfo[m_ilevel] = m_rqInfo;

		if (m_rqInfo.gettype() == 0 && m_ilevel + 1 >= m_spinner.length)
		{
			progressDlgDismiss();
		}
		else if (m_rqInfo.gettype() == 0)
		{
			// The progress dialog stays open here; showRequestDialog reuses it while it is showing
			// rather than stacking a second one.
			m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel];
			m_adapter = new Catelog_Spinner_Adapter(m_Context,m_RequestSymbolCateInfo);
			spinnerVisable(m_ilevel+1);
			m_spinner[m_ilevel+1].setAdapter(m_adapter);
		}else
		{
			m_ChildRequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel];
			spinnerVisable(m_ilevel);
			progressDlgDismiss();
			confirmButton.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Opens a cancelable progress dialog unless one is already showing, and hides the confirm
     * button so an earlier leaf list cannot be confirmed while a new search is running.
     */
    protected void showRequestDialog()
	{
		if(m_dlgProgress == null || !m_dlgProgress.isShowing())
		{
			// Show Waiting progress
			m_dlgProgress = ProgressDialog.show(m_Context,  m_Context.getResources().getString(R.string.wellabex_dialog_message_catelog_request),m_Context.getResources().getString(R.string.wellabex_dialog_message_catelog_request_message), false,true);
			confirmButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Clearing the reference lets the next showRequestDialog create a fresh dialog.
	 */
	private void progressDlgDismiss()
	{
		if(m_dlgProgress != null)
		{
			m_dlgProgress.dismiss();
			m_dlgProgress = null;
		}
	}

	// Shows the spinner at the given level and hides all deeper ones
	private void spinnerVisable (int level){
		for (int i =level;i<LEVEL;i++)
		{
			if(i == level)
				m_spinner[i].setVisibility(View.VISIBLE);
			else
				m_spinner[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the level from the spinner's view ID, records the position in m_ariStatus, then either
	 * fills the next spinner from a fixed list or starts a search whose result comes back through
	 * dialogChange.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		int viewId = parent.getId();
		if (viewId == R.id.spinner_catelog_0)
		{
				m_ilevel = 0;
				m_ariStatus[m_ilevel] = position;
				// Positions 0 to 6 map to fixed lists; any other position leaves the previous
				// entry at index 0 in place and reloads it.
				switch (position)
				{
					case 0:
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Self_Select;
						break;
					case 1:
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_TW_Stock;
						break;
					case 2:
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Future;
						break;
					case 3:
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Option;
						break;
					case 4:
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_OCS;
						break;
					case 5:
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_industry;
						break;
					case 6:
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group;
						break;
				}

		        m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel];
				m_adapter = new Catelog_Spinner_Adapter(m_Context,m_RequestSymbolCateInfo);
				spinnerVisable(m_ilevel+1);
				m_spinner[m_ilevel+1].setAdapter(m_adapter);
		}
		else if (viewId == R.id.spinner_catelog_1)
		{
				m_ilevel = 1;
				m_ariStatus[m_ilevel] = position;
				// Branches on the level-0 choice, not on this spinner's position.
				switch (m_ariStatus[m_ilevel-1])
				{
					// The spinner_Self_Select branch has no deeper level, so confirming is allowed
					// right away.
					case 0:
						confirmButton.setVisibility(View.VISIBLE);
						break;
					// For example, a level-0 choice of 6 with position 2 stores
					// spinner_Hot_Rank_Group_Weak_Symbol at index 1 and shows it in spinner 2.
					case 6:
						switch (position)
						{
							case 0:
								m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Hot_Symbol;
								break;
							case 1:
								m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Strong_Symbol;
								break;
							case 2:
								m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Weak_Symbol;
								break;
							case 3:
								m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Vol_Symbol;
								break;
							case 4:
								m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Open_Change_Symbol;
								break;
							case 5:
								m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Change_Symbol;
								break;
							case 6:
								m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_HighLow_Symbol;
								break;
						}
						m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel];
						m_adapter = new Catelog_Spinner_Adapter(m_Context,m_RequestSymbolCateInfo);
						spinnerVisable(m_ilevel+1);
						m_spinner[m_ilevel+1].setAdapter(m_adapter);
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						// This spinner was filled from the previous level's list, so position indexes
						// that list to find the symbol ID to search.
						m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel-1];
						showRequestDialog();
						FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(position).m_strSymbolID);
						break;
				}
		}
		else if (viewId == R.id.spinner_catelog_2)
		{
				// Levels 2 to 5 always search, using the entry chosen from the list stored one
				// level up.
				m_ilevel = 2;
				m_ariStatus[m_ilevel] = position;
				m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel-1];
				showRequestDialog();
				FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(position).m_strSymbolID);
		}
		else if (viewId == R.id.spinner_catelog_3)
		{
				m_ilevel = 3;
				m_ariStatus[m_ilevel] = position;
				m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel-1];
				showRequestDialog();
				FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(position).m_strSymbolID);
		}
		else if (viewId == R.id.spinner_catelog_4)
		{
				m_ilevel = 4;
				m_ariStatus[m_ilevel] = position;
				m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel-1];
				showRequestDialog();
				FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(position).m_strSymbolID);
		}
		else if (viewId == R.id.spinner_catelog_5)
		{
				m_ilevel = 5;
				m_ariStatus[m_ilevel] = position;
				m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel-1];
				showRequestDialog();
				FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(position).m_strSymbolID);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void onClick(View v)
	{
		// Two outcomes, chosen by the level-0 selection; both end by dismissing the popup.
		if(v.getId() == R.id.button_catelog)
		{
			// A nonzero level-0 choice means a leaf list was loaded, so its symbols are copied
			// into the portfolio group.
			if (m_ariStatus[0] != 0)
			{
				m_app = TheApp.getTheApp();
				ArrayList<PortfolioItem> alSymbol = new ArrayList<PortfolioItem>();
				// getGroup can return null, so the returned list is cleared only when present
				// before the add calls run.
				alSymbol = m_portfolio.getGroup(m_iCatelogChoiceID);
				if (alSymbol != null) {
					alSymbol.clear();
				}
				// Reads m_ChildRequestSymbolCateInfo, which only dialogChange sets, so it must
				// have delivered a leaf list first.
				int times = m_ChildRequestSymbolCateInfo.getSymbols().size();
				for (int i =0;i<times;i++)
				{
					m_portfolio.add(m_iCatelogChoiceID,m_ChildRequestSymbolCateInfo.getSymbols().get(i).m_iServiceID
							,m_ChildRequestSymbolCateInfo.getSymbols().get(i).m_strSymbolID
							,m_ChildRequestSymbolCateInfo.getSymbols().get(i).m_strSymbolName);
				}
				// Takes the display name of the entry chosen at the current level from the list
				// one level up; this needs m_ilevel to be at least 1.
				m_selectString = m_hisRequestSymbolCateInfo[m_ilevel-1].m_alSymbol.get(m_spinner[m_ilevel].getSelectedItemPosition()).m_strSymbolName;
				Message message = new Message();
				message.obj = m_selectString;
				message.what = ViewHandlerDefine.CATELOG_POPUPWINDOW_Select;
				m_returnhandler.sendMessage(message);
			}else {
				// For the spinner_Self_Select branch the message carries only the level-1 position
				// as text; for example position 5 sends "5" with StockInventorySymbol, and any
				// other position sends CATELOG_POPUPWINDOW_Select.
				Message message = new Message();
				message.obj = m_ariStatus[1]+"";
				if (5 == m_ariStatus[1])
				{
					message.what = ViewHandlerDefine.StockInventorySymbol;
				}else {
					message.what = ViewHandlerDefine.CATELOG_POPUPWINDOW_Select;
				}
				m_returnhandler.sendMessage(message);
			}
			// Closes the popup once either message has been sent.
			dismiss();
		}
	}

}
