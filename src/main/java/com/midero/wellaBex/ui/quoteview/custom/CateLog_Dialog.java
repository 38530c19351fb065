/*
 * A dialog form of the same five-level category picker. Spinners cascade from fixed groups in
 * Catelog_Define, and deeper picks send SymbolCateSearch requests. Each reply must be passed to
 * dialogChange, which stores it in the slot for m_ilevel and fills the next spinner or keeps it as
 * the final list. Adapters and the wait dialog are built from the context given to the
 * constructor. On confirm the dialog empties the list returned for portfolio group
 * m_iCatelogChoiceID, fills that group with the final symbol list and dismisses itself instead of
 * returning a result.
 */
package com.midero.wellaBex.ui.quoteview.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import wellabex.object.TheApp;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.Catelog_Spinner_Adapter;

import java.util.ArrayList;

public class CateLog_Dialog extends ProgressDialog implements AdapterView.OnItemSelectedListener,View.OnClickListener
{
	/**
	 * Adapters, string resources and the wait dialog are all built from this context, not from the
	 * dialog itself.
	 */
	private Context m_context = null;
	private Spinner[] m_spinner = new Spinner[5] ;
	private Button m_b1 = null;
	private Catelog_Define m_catelog_Define = null ;
	/**
	 * Position last picked at each level; onItemSelected reads only entry 0, to tell the search
	 * groups from the ranking group.
	 */
	private int[] m_ariStatus = new int[5];
	/**
	 * Level of the latest pick; it tells dialogChange which slot a reply fills and which spinner
	 * comes next.
	 */
	private int m_ilevel = 0 ;
	private ProgressDialog m_dlgProgress =null;
	private Catelog_Spinner_Adapter  m_adapter = null ;
	private RequestSymbolCateInfo m_RequestSymbolCateInfo= null ;
	/**
	 * Slot n holds the list that spinner n + 1 shows, and a pick on spinner n + 1 takes its search
	 * ID from slot n.
	 */
	private RequestSymbolCateInfo[] m_hisRequestSymbolCateInfo = new RequestSymbolCateInfo[5] ;
	/**
	 * Final list for the confirm button; it is set in the same step that makes the button visible,
	 * so onClick never finds it null.
	 */
	private RequestSymbolCateInfo m_ChildRequestSymbolCateInfo = null ;
	private final int m_iCatelogChoiceID=7;
	private TheApp m_app = null;
	private Portfolio m_portfolio = null;


	public CateLog_Dialog(Context context) {
		super(context);
		m_context = context;
	}

	public CateLog_Dialog(Context context, int theme) {
		super(context, theme);
		m_context = context;
	}

	/**
	 * Turns a search reply into the list for level m_ilevel. A type 0 reply fills the next spinner
	 * unless level 4 sent it, in which case only the wait dialog closes. Any other type is kept as
	 * the final list and shows the confirm button.
	 */
	public void dialogChange(RecoverySymbolCateInfo info)
	{
		RequestSymbolCateInfo m_rqInfo = new RequestSymbolCateInfo();
		m_rqInfo.m_strKeyword = info.m_strKeyword;
		int times = info.m_symbolArray.size();
		m_rqInfo.m_alSymbol.clear();
		for (int i = 0; i < times ; i++)
		{
			SymbolObj tempsymbol = info.m_symbolArray.get(i);
			// The (int) cast keeps the byte service ID's sign, so stored IDs stay within
			// -128..127.
			SymbolCateObj tempcate = new SymbolCateObj((int)tempsymbol.m_byServiceID , tempsymbol.m_strSymbolID , tempsymbol.m_strSymbolName);
			m_rqInfo.m_alSymbol.add(tempcate);
		}
		m_rqInfo.m_byType=(byte)info.m_iType;
		this.m_hisRequestSymbolCateInfo[this.m_ilevel]= m_rqInfo;			
		// Type 0 at level 4 would index spinner 5, which does not exist, so this case is caught
		// first.
		if (m_rqInfo.gettype() == 0 && this.m_ilevel + 1 >= this.m_spinner.length)
		{
			this.progressDlgDismiss();
		}
		else if (m_rqInfo.gettype() == 0)
		{
			this.m_RequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel];
			m_adapter = new Catelog_Spinner_Adapter(m_context, m_RequestSymbolCateInfo);
			spinnerVisable(this.m_ilevel + 1);
			this.m_spinner[this.m_ilevel + 1].setAdapter(m_adapter);
		}
		else 	
		{
			this.m_ChildRequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel];
			spinnerVisable(this.m_ilevel);
			this.progressDlgDismiss();
			this.m_b1.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Starts a cancelable wait dialog only when none is showing, and hides the confirm button
	 * until the next final list arrives.
	 */
	protected void showRequestDialog() {
    	if (m_dlgProgress == null ||
    		!m_dlgProgress.isShowing()) {
    		m_dlgProgress = ProgressDialog.show(m_context, 
    				m_context.getResources().getString(R.string.wellabex_dialog_message_catelog_request),
    				m_context.getResources().getString(R.string.wellabex_dialog_message_catelog_request_message),
    				false, true);  
    		this.m_b1.setVisibility(View.GONE);
    	}
    }
	
	/**
	 * Clearing the reference lets the next showRequestDialog create a new dialog.
	 */
	private void progressDlgDismiss()
	{
		if (m_dlgProgress != null) 
		{
			m_dlgProgress.dismiss();
			m_dlgProgress = null;
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only spinner 0 gets a list here; deeper spinners are filled as picks and replies arrive,
		// and the button stays hidden until a final list comes.
		setContentView(R.layout.wellabex_catelog_list);

		this.m_catelog_Define = Catelog_Define.getCatelog_Define();
		this.m_portfolio = Portfolio.getInstance();

		this.m_spinner[0] = (Spinner)findViewById(R.id.spinner_catelog_0);
		this.m_spinner[0].setOnItemSelectedListener(this);
		this.m_spinner[1] = (Spinner)findViewById(R.id.spinner_catelog_1);
		this.m_spinner[1].setOnItemSelectedListener(this);
		this.m_spinner[2] = (Spinner)findViewById(R.id.spinner_catelog_2);
		this.m_spinner[2].setOnItemSelectedListener(this);
		this.m_spinner[3] = (Spinner)findViewById(R.id.spinner_catelog_3);
		this.m_spinner[3].setOnItemSelectedListener(this);
		this.m_spinner[4] = (Spinner)findViewById(R.id.spinner_catelog_4);
		this.m_spinner[4].setOnItemSelectedListener(this);

		m_b1 = (Button)findViewById(R.id.button_catelog);
		m_b1.setOnClickListener(this);
		m_b1.setVisibility(View.GONE);
		
		this.m_adapter = new Catelog_Spinner_Adapter(m_context, m_catelog_Define.spinnerGroup);
		this.m_spinner[this.m_ilevel].setAdapter(m_adapter);
		spinnerVisable(this.m_ilevel);
	}
	
	/**
	 * Shows the spinner at level and hides each deeper one, leaving higher ones untouched; for
	 * level 3, spinner 3 is shown and spinner 4 hidden.
	 */
	private void spinnerVisable(int level)
	{
		for(int i = level ; i < 5 ; i++ )	
		{ 
			if (i == level )	
				m_spinner[i].setVisibility(View.VISIBLE);
			else 			
				m_spinner[i].setVisibility(View.GONE);
		}
		
		
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int viewId = parent.getId();
		if (viewId == R.id.spinner_catelog_0) 
		{
			this.m_ilevel=0;
			this.m_ariStatus[m_ilevel] =position;
			// Level 0 swaps in a fixed list. Positions above 4 leave slot 0 unchanged, so spinner
			// 1 shows whatever it already held.
			switch (position) 
			{
			case 0:	//台股
				this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_TW_Stock ;
				break;

			case 1:	//國際商品
				this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_Future ;
				break;

			case 2:		//國際指數
				this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_Option ;
				break;

			case 3:		//產業分類
				this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_industry ;
				break;

			case 4:		//熱門排行
				this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group ;
				break;

			default:
				break;
			}
			this.m_RequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel];
			m_adapter = new Catelog_Spinner_Adapter(m_context, m_RequestSymbolCateInfo);
			spinnerVisable(this.m_ilevel+1);
			this.m_spinner[this.m_ilevel+1].setAdapter(m_adapter);
		}
		else if (viewId == R.id.spinner_catelog_1) 
		{
			this.m_ilevel=1;
			this.m_ariStatus[m_ilevel] =position;
			// Level 1 depends on the level-0 pick. Groups 0 to 3 search with item position of slot
			// 0, and group 4 chooses one of six fixed ranking lists with no search.
			switch (this.m_ariStatus[m_ilevel-1]) 
			{
			case 0:	//台股
			case 1:	//國際商品
			case 2:		//國際指數
			case 3:		//產業分類		
				this.m_RequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel-1];
				showRequestDialog();
				// dialogChange must later receive the reply while m_ilevel is still 1, so that the
				// reply lands in slot 1.
				FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(position).m_strSymbolID);
				break;

			case 4:		//熱門排行
				switch (position) {
				case 0:
					this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Hot_Symbol;
					break;
					
				case 1:
					this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Strong_Symbol;
					break;
					
				case 2:
					this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Weak_Symbol;
					break;
					
				case 3:
					this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Vol_Symbol;	
					break;
					
				case 4:
					this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Open_Change_Symbol;
					break;
					
				case 5:
					this.m_hisRequestSymbolCateInfo[this.m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Change_Symbol;
					break;
					
				default:
					break;
				}
				this.m_RequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel];				
				m_adapter = new Catelog_Spinner_Adapter(m_context, m_RequestSymbolCateInfo);
				spinnerVisable(this.m_ilevel+1);
				this.m_spinner[this.m_ilevel+1].setAdapter(m_adapter);
				break;

			default:
				break;
			}
		}
		else if (viewId == R.id.spinner_catelog_2) 
		{
			this.m_ilevel=2;
			this.m_ariStatus[m_ilevel] =position;
			// Deeper levels always search, taking the ID from slot m_ilevel - 1; a pick at
			// position 2 on spinner 3 uses item 2 of slot 2.
			this.m_RequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel-1];
			showRequestDialog();
			FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(position).m_strSymbolID);
		}
		else if (viewId == R.id.spinner_catelog_3) 
		{
			this.m_ilevel=3;
			this.m_ariStatus[m_ilevel] =position;
			this.m_RequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel-1];
			showRequestDialog();
			FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(position).m_strSymbolID);
		}
		else if (viewId == R.id.spinner_catelog_4) 
		{
			this.m_ilevel=4;
			this.m_ariStatus[m_ilevel] =position;
			this.m_RequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel-1];
			showRequestDialog();
			FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(position).m_strSymbolID);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}


	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.button_catelog) 
		{
			this.m_app = TheApp.getTheApp();
			ArrayList<PortfolioItem> symbolList = new ArrayList<PortfolioItem>();
			// Removing from the last index down avoids shifting the items still in the list. Each
			// symbol of the final list is then added in reply order.
			symbolList = this.m_portfolio.getGroup(m_iCatelogChoiceID);
			if (symbolList != null && (symbolList.size() > 0))
			{
				int times = symbolList.size();
				for (int i = times-1; i >= 0  ; i--)
				{
					symbolList.remove(i);
				}
			}

			int times = m_ChildRequestSymbolCateInfo.getSymbols().size();
			for (int i = 0; i < times  ; i++)
			{
				this.m_portfolio.add(m_iCatelogChoiceID,m_ChildRequestSymbolCateInfo.getSymbols().get(i).m_iServiceID,
						m_ChildRequestSymbolCateInfo.getSymbols().get(i).m_strSymbolID,
						m_ChildRequestSymbolCateInfo.getSymbols().get(i).m_strSymbolName );
			}

			// Closing the dialog is the only signal of success; the result is the refilled
			// portfolio group.
			CateLog_Dialog.this.dismiss();
		}
	}
}
