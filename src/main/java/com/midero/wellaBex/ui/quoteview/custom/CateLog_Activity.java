/*
 * Lets the user drill down a category tree through up to five cascading spinners, then refills one
 * portfolio group with the chosen symbol list and returns RESULT_OK. Level 0 lists fixed groups
 * from Catelog_Define. Later picks either swap in another fixed list or send a SymbolCateSearch,
 * whose reply comes back through onCatalogListRecovery into dialogChange. Each level's list is
 * kept in m_hisRequestSymbolCateInfo so the next pick can look up a symbol ID by position.
 * m_ilevel, set on every pick, tells dialogChange which slot the reply belongs to, and the confirm
 * button appears only after a reply with a non-zero type arrives.
 */
package com.midero.wellaBex.ui.quoteview.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.wellaBex.ui.shared.Catelog_Spinner_Adapter;

import java.util.ArrayList;

public class CateLog_Activity extends BaseActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener
{
	/**
	 * One spinner per tree level, index 0 at the top; spinnerVisable shows one of them and hides
	 * those below it.
	 */
	private Spinner[] m_spinner = new Spinner[5] ;
	private Button m_b1 = null;
	private Catelog_Define m_catelog_Define = null ;
	/**
	 * Position last picked at each level; entry 0 decides at level 1 whether a pick sends a search
	 * or uses a fixed ranking list.
	 */
	private int[] m_ariStatus = new int[5];
	/**
	 * Level of the most recent pick; dialogChange stores the reply in this slot and fills spinner
	 * m_ilevel + 1.
	 */
	private int m_ilevel = 0 ;
	private ProgressDialog m_dlgProgress =null;
	private Catelog_Spinner_Adapter  m_adapter = null ;
	/**
	 * The list the spinner just set up will show, or the parent list whose item a search is about
	 * to use.
	 */
	private RequestSymbolCateInfo m_RequestSymbolCateInfo= null ;
	/**
	 * Slot n holds the list that spinner n + 1 shows, so a pick at position p on spinner n + 1
	 * searches with item p of slot n.
	 */
	private RequestSymbolCateInfo[] m_hisRequestSymbolCateInfo = new RequestSymbolCateInfo[5] ;
	/**
	 * The last final symbol list. It is set only in the branch of dialogChange that also shows the
	 * confirm button, so onClick can read it.
	 */
	private RequestSymbolCateInfo m_ChildRequestSymbolCateInfo = null ;
	private Portfolio m_portfolio = null;
	/**
	 * Portfolio group that the confirm button empties and refills.
	 */
	private final int m_iCatelogChoiceID=7;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window is sized before the layout is inflated; on a 1080 x 1920 display the height
		// becomes (int)(1920 * 0.75) = 1440 and the width 1080.
		WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 取螢幕要素
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 取對話盒設定
        p.height = (int)(d.getHeight() * 0.75);   // 該屬性設定對話盒高度為螢幕高的75%
        p.width = d.getWidth() * 1;    // 該屬性設定對話盒的寬度為螢幕寬的1
        getWindow().setAttributes(p);     // 設定生效 
        getWindow().setGravity(Gravity.BOTTOM); // 顯示在螢幕底部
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
		// The button stays hidden until a final list arrives, so onClick never runs while
		// m_ChildRequestSymbolCateInfo is still null.
		m_b1.setVisibility(View.GONE);
		
		// Only spinner 0 gets a list here; spinners 1 to 4 are filled as picks and replies arrive.
		this.m_adapter = new Catelog_Spinner_Adapter(this, m_catelog_Define.spinnerGroup);
		this.m_spinner[this.m_ilevel].setAdapter(m_adapter);
		spinnerVisable(this.m_ilevel);
	}
	
	/**
	 * Turns a search reply into a list stored at the level that started the search. Type 0 means
	 * the reply is another category list, so it fills the next spinner if there is one. Any other type is a final
	 * symbol list: it is kept for the confirm button, and the wait dialog closes.
	 */
	public void dialogChange(RecoverySymbolCateInfo info)
	{
		// Copies each returned SymbolObj into a SymbolCateObj. The (int) cast keeps the byte
		// service ID's sign, so the value stays within -128..127.
		RequestSymbolCateInfo m_rqInfo = new RequestSymbolCateInfo();
		m_rqInfo.m_strKeyword = info.m_strKeyword;
		int times = info.m_symbolArray.size();
		m_rqInfo.m_alSymbol.clear();
		for (int i = 0; i < times ; i++)
		{
			SymbolObj tempsymbol = info.m_symbolArray.get(i);
			SymbolCateObj tempcate = new SymbolCateObj((int)tempsymbol.m_byServiceID , tempsymbol.m_strSymbolID , tempsymbol.m_strSymbolName);
			m_rqInfo.m_alSymbol.add(tempcate);
		}
		m_rqInfo.m_byType=(byte)info.m_iType;
		// Overwrites the slot of the level that sent the search; a pick on spinner 2 stores its
		// reply in slot 2, which spinner 3 then lists.
		this.m_hisRequestSymbolCateInfo[this.m_ilevel]= m_rqInfo;			
		// At level 4 a category reply has no spinner left to fill, so only the wait dialog is
		// closed.
		if (m_rqInfo.gettype() == 0 && this.m_ilevel + 1 >= this.m_spinner.length)
		{
			this.progressDlgDismiss();
		}
		else if (m_rqInfo.gettype() == 0)
		{
			this.m_RequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel];
			m_adapter = new Catelog_Spinner_Adapter(this, m_RequestSymbolCateInfo);
			spinnerVisable(this.m_ilevel + 1);
			this.m_spinner[this.m_ilevel + 1].setAdapter(m_adapter);
		}
		else 	
		{
			// A non-zero type is a final list. The spinner that was picked stays the lowest one
			// shown, and the button lets the user confirm the list.
			this.m_ChildRequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel];
			spinnerVisable(this.m_ilevel);
			this.progressDlgDismiss();
			this.m_b1.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Opens a cancelable wait dialog only if none is showing, so picks made while waiting don't
	 * stack dialogs. It also hides the confirm button while a new reply is pending.
	 */
	protected void showRequestDialog() {
    	if (m_dlgProgress == null ||
    		!m_dlgProgress.isShowing()) {
    		m_dlgProgress = ProgressDialog.show(this, 
    				getResources().getString(R.string.wellabex_dialog_message_catelog_request),
    				getResources().getString(R.string.wellabex_dialog_message_catelog_request_message),
    				false, true);  
    		this.m_b1.setVisibility(View.GONE);
    	}
    }
	
	/**
	 * Clearing the reference lets the next showRequestDialog build a new dialog.
	 */
	private void progressDlgDismiss()
	{
		if (m_dlgProgress != null) 
		{
			m_dlgProgress.dismiss();
			m_dlgProgress = null;
		}		
	}
	
	/**
	 * Shows the spinner at level and hides every deeper one, leaving higher ones as they are; for
	 * level 2, spinner 2 is shown and spinners 3 and 4 are hidden.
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
		// The spinner that fired sets the level, and each branch first records m_ilevel and the
		// position.
		int viewId = parent.getId();
		if (viewId == R.id.spinner_catelog_0) 
		{
			this.m_ilevel=0;
			this.m_ariStatus[m_ilevel] =position;
			// Level 0 only swaps in a fixed list from Catelog_Define. Positions above 4 leave slot
			// 0 as it was, so spinner 1 gets that older list.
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
			m_adapter = new Catelog_Spinner_Adapter(this, m_RequestSymbolCateInfo);
			spinnerVisable(this.m_ilevel+1);
			this.m_spinner[this.m_ilevel+1].setAdapter(m_adapter);
		}
		else if (viewId == R.id.spinner_catelog_1) 
		{
			this.m_ilevel=1;
			this.m_ariStatus[m_ilevel] =position;
			// Level 1 looks at the level-0 choice. Groups 0 to 3 search with the picked item's ID
			// from slot 0, while group 4 picks one of six fixed ranking lists by position.
			switch (this.m_ariStatus[m_ilevel-1]) 
			{
			case 0:	//台股
			case 1:	//國際商品
			case 2:		//國際指數
			case 3:		//產業分類		
				this.m_RequestSymbolCateInfo = this.m_hisRequestSymbolCateInfo[this.m_ilevel-1];
				showRequestDialog();
				// dialogChange handles the reply later with m_ilevel still 1, unless another pick
				// changes it first.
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
				m_adapter = new Catelog_Spinner_Adapter(this, m_RequestSymbolCateInfo);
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
			// Levels 2 to 4 always search, using the item at this position in the list the spinner
			// shows, which sits in slot m_ilevel - 1.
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
			ArrayList<PortfolioItem> symbolList = new ArrayList<PortfolioItem>();
			// Empties the list getGroup returns, going from the last index down so no item shifts.
			// It then adds each symbol of the final list to group m_iCatelogChoiceID in reply
			// order.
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
			Intent intent = new Intent();
			// The intent carries no data; the choice is passed back through the portfolio group.
			BackTo(Activity.RESULT_OK,intent);
		}
	}
	
	/**
	 * Reply hook from BaseActivity; all handling is in dialogChange.
	 */
	@Override
	protected void onCatalogListRecovery(RecoverySymbolCateInfo info) {
		dialogChange(info);
	}
}
