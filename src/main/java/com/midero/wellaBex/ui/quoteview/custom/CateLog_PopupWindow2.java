/*
 * Shows up to six cascading spinners in a popup so the user can drill down through a category
 * tree. A selection at a shallow level fills the next spinner from a predefined list in the
 * singleton Catelog_Define. A selection at a deeper level shows a progress dialog and starts a
 * FGManager symbol search keyed by the picked item's symbol ID. dialogChange takes the search
 * result, stores it under the current level, and either opens the next spinner or keeps it as a
 * leaf list and reveals the confirm button. m_ilevel, m_ariStatus and m_hisRequestSymbolCateInfo
 * are shared by all of these paths, so m_ilevel must still name the searching level when
 * dialogChange runs.
 */
package com.midero.wellaBex.ui.quoteview.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import java.util.ArrayList;

public class CateLog_PopupWindow2 extends PopupWindow implements OnItemSelectedListener,OnClickListener  {

	/**
	 * Sizes the spinner, status and history arrays; levels are indexed 0 to 5.
	 */
	private final int LEVEL = 6; 
	/**
	 * Portfolio group that onClick clears and refills with the leaf symbols.
	 */
	private final int m_iCatelogChoiceID = 7;
	private LinearLayout m_body = null;
	private LayoutInflater inflate = null;
	private Context m_Context = null;
	private Handler m_returnhandler = null;
	private Spinner [] m_spinner = new Spinner[LEVEL];
	private Button m_b1 =null;
	private Catelog_Define m_catelog_Define = null;
	/**
	 * Selected position per level: a level's parent entry chooses its sub-list, and entry 0
	 * chooses the onClick branch.
	 */
	private int [] m_ariStatus = new int[LEVEL];
	/**
	 * Level of the spinner changed last; dialogChange uses it to file the result and to pick the
	 * spinner to fill next.
	 */
	private int m_ilevel = 0 ;
	private ProgressDialog m_dlgProgress = null;
	private Catelog_Spinner_Adapter m_adapter = null;

	private RequestSymbolCateInfo m_RequestSymbolCateInfo = null; 
	/**
	 * Entry n holds the list that spinner n+1 shows, so a selection at level n reads entry n-1 to
	 * find the picked item.
	 */
	private RequestSymbolCateInfo [] m_hisRequestSymbolCateInfo = new RequestSymbolCateInfo[LEVEL];
	/**
	 * Leaf list from the last result whose type was not 0; onClick copies its symbols into the
	 * portfolio.
	 */
	private RequestSymbolCateInfo m_ChildRequestSymbolCateInfo = null;
	
	private TheApp m_app = null;
	private Portfolio m_portfolio = null;
	/**
	 * Caption sent to the handler; onClick overwrites it with the selected item's name before
	 * sending it.
	 */
	private String m_selectString = "\u5206\u985e\u5831\u50f9";
	public CateLog_PopupWindow2(Context m_Context, int width,
			Handler returnhandler) {
		super(m_Context);
		this.m_Context = m_Context;
		this.m_returnhandler = returnhandler;
		this.inflate = LayoutInflater.from(m_Context);
		this.m_body = (LinearLayout)inflate.inflate(R.layout.wellabex_catelog_list, null);
		this.setContentView(m_body);
		this.setWidth(width);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setAnimationStyle(R.style.wellabex_popupwindows_anim);
		Drawable bk = m_Context.getResources().getDrawable(R.drawable.wellaBexUI_color_Transparent);
		this.setBackgroundDrawable(bk); 
		 
		this.m_catelog_Define = Catelog_Define.getCatelog_Define();
		this.m_portfolio = Portfolio.getInstance();
		 
		m_spinner[0] = (Spinner)m_body.findViewById(R.id.spinner_catelog_0);	
		m_spinner[0].setOnItemSelectedListener(this);
		m_spinner[1] = (Spinner)m_body.findViewById(R.id.spinner_catelog_1);	
		m_spinner[1].setOnItemSelectedListener(this);
		m_spinner[2] = (Spinner)m_body.findViewById(R.id.spinner_catelog_2);	
		m_spinner[2].setOnItemSelectedListener(this);
		m_spinner[3] = (Spinner)m_body.findViewById(R.id.spinner_catelog_3);	
		m_spinner[3].setOnItemSelectedListener(this);
		m_spinner[4] = (Spinner)m_body.findViewById(R.id.spinner_catelog_4);	
		m_spinner[4].setOnItemSelectedListener(this); 
		m_spinner[5] = (Spinner)m_body.findViewById(R.id.spinner_catelog_5);	
		m_spinner[5].setOnItemSelectedListener(this);
		
		m_b1 = (Button) m_body.findViewById(R.id.button_catelog);
		m_b1.setOnClickListener(this);
		// Stays hidden until dialogChange receives a leaf list.
		m_b1.setVisibility(View.GONE);
		
		// Starts at level 0 with the root list, and only spinner 0 is shown.
		m_RequestSymbolCateInfo = m_catelog_Define.spinnerRoot;
		m_adapter = new Catelog_Spinner_Adapter(m_Context,m_RequestSymbolCateInfo );
		m_spinner[m_ilevel].setAdapter(m_adapter);
		spinnerVisable(m_ilevel);
	}	
	
	/**
	 * Copies each SymbolObj's service ID, symbol ID and name into a new RequestSymbolCateInfo and
	 * stores it at history[m_ilevel]. With type 0 the result is another category list, which fills
	 * spinner m_ilevel+1; at level 5 there is no next spinner, so only the progress dialog is
	 * dismissed. Any other type is a leaf list kept for onClick. Example: a type 0 result for
	 * level 2 fills spinner 3.
	 */
	public void dialogChange(RecoverySymbolCateInfo m_recoverySymbolCateInfo){
		
		RequestSymbolCateInfo m_rqInfo = new RequestSymbolCateInfo();
		m_rqInfo.m_strKeyword = m_recoverySymbolCateInfo.m_strKeyword;
		SymbolObj tempsymbol; 
		SymbolCateObj tempcate;
		int times = m_recoverySymbolCateInfo.m_symbolArray.size();
		m_rqInfo.m_alSymbol.clear();
		for(int i = 0 ; i < times ; i++){
			tempsymbol = m_recoverySymbolCateInfo.m_symbolArray.get(i);
			tempcate = new SymbolCateObj(tempsymbol.m_byServiceID,tempsymbol.m_strSymbolID,tempsymbol.m_strSymbolName);
			m_rqInfo.m_alSymbol.add(tempcate);
		}
		// The int type is narrowed to a byte before the type test below.
		m_rqInfo.m_byType = (byte) m_recoverySymbolCateInfo.m_iType;
		m_hisRequestSymbolCateInfo[m_ilevel] = m_rqInfo;
		if(m_rqInfo.gettype() == 0 && m_ilevel + 1 >= m_spinner.length){
			progressDlgDismiss();
		}
		else if(m_rqInfo.gettype() == 0 ){
			m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel];
			m_adapter = new Catelog_Spinner_Adapter(m_Context,m_RequestSymbolCateInfo);	
			// Showing the next spinner also hides every deeper one, so lists left over from an
			// earlier path disappear.
			spinnerVisable(m_ilevel + 1);
			m_spinner[m_ilevel + 1].setAdapter(m_adapter);
		}
		else{
			m_ChildRequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel];
			// Keeps the current spinner visible and hides all deeper spinners, because a leaf list
			// has no next level.
			spinnerVisable(m_ilevel);
			progressDlgDismiss();
			m_b1.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	/**
	 * Creates a dialog only when none is showing, so repeated selections do not stack dialogs. The
	 * dialog is cancelable. Hides the confirm button because the leaf list is about to be
	 * replaced.
	 */
	protected void showRequestDialog() {

		if (m_dlgProgress == null || !m_dlgProgress.isShowing()) {
			m_dlgProgress = ProgressDialog
					.show(
							m_Context,
							m_Context
									.getResources()
									.getString(
											R.string.wellabex_dialog_message_catelog_request),
							m_Context
									.getResources()
									.getString(
											R.string.wellabex_dialog_message_catelog_request_message),
							false, true);
			m_b1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Nulling the field lets showRequestDialog create a fresh dialog next time.
	 */
	private void progressDlgDismiss() {
		if (m_dlgProgress != null) {
			m_dlgProgress.dismiss();
			m_dlgProgress = null;
		}
	}
	
	/**
	 * Shows spinner `level`, sets every later spinner GONE, and leaves earlier spinners as they
	 * are; for example, level 2 shows spinner 2 and hides 3 to 5.
	 */
	private void spinnerVisable(int level){
		for(int i = level ; i < LEVEL ; i++){
			if(i == level){
				m_spinner[i].setVisibility(Spinner.VISIBLE);
			}else{
				m_spinner[i].setVisibility(Spinner.GONE);
			}
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> paraAdapterView, View paraView,
			int paraInt, long paraLong) {
		
		// Dispatches on the spinner's view ID; each branch records its level and position before
		// using them.
		int viewId = paraAdapterView.getId();
		if (viewId == R.id.spinner_catelog_0)
		{ 
			m_ilevel = 0 ;
			m_ariStatus[m_ilevel] = paraInt ;   
			switch(paraInt){
			case 0://	"全部商品"
				 m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinnerGroup;
				break ;
			case 1://	"自選商品"
				m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Self_Select;
				break ;
			}    
				// Positions other than 0 and 1 leave history[0] unchanged, so the list already
				// stored there is shown again.
				m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel];
				m_adapter = new Catelog_Spinner_Adapter(m_Context,m_RequestSymbolCateInfo); 
				spinnerVisable(m_ilevel + 1);
				m_spinner[m_ilevel + 1].setAdapter(m_adapter);
		}
		else if (viewId == R.id.spinner_catelog_1)
			{  
				m_ilevel = 1 ;
				m_ariStatus[m_ilevel] = paraInt ;
				// The branch depends on the level-0 choice; under choice 1 a level-1 pick does
				// nothing more here.
				switch(m_ariStatus[m_ilevel -1]){
				case 0 ://全部商品
					switch(paraInt){
					case 0://"台灣股票"
						 m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_TW_Stock;
						break ;
					case 1://"期貨"
						 m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Future;
						break ;
					case 2://"選擇權" 
						 m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Option;
						break ;
					case 3://"類股"
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_industry;
						break ;
					case 4://"股市強弱"
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group;
						break ;
					}
					m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel];
					m_adapter = new Catelog_Spinner_Adapter(m_Context,m_RequestSymbolCateInfo); 
					spinnerVisable(m_ilevel + 1);
					m_spinner[m_ilevel + 1].setAdapter(m_adapter); 
					break ;
				case 1: //自選商品 
					break;
				}
			}
			else if (viewId == R.id.spinner_catelog_2)
			{
				m_ilevel = 2 ;
				m_ariStatus[m_ilevel] = paraInt ;				
				// Branches on the level-1 position: 0 to 3 start a search with the item picked
				// from the level-1 list, and 4 picks a ranking sub-list locally.
				switch(m_ariStatus[m_ilevel -1]){
				case 0 ://"台灣股票"
				case 1 ://"期貨"
				case 2 ://"選擇權"
				case 3 ://"類股"
					// history[1] holds the list that spinner 2 shows, so paraInt indexes into it.
					m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel -1]; 
					showRequestDialog();
					// dialogChange files the result of this search under m_ilevel, which is 2
					// here.
					FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(paraInt).m_strSymbolID); 
					break ;
				case 4 ://全部商品>股市強弱
					switch(paraInt){
					case 0://"熱門商品"
						 m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Hot_Symbol; 
						break ;
					case 1://"強 勢 股"
						 m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Strong_Symbol;
						break ;
					case 2://"弱 勢 股"
						 m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Weak_Symbol;
						break ;
					case 3:
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Vol_Symbol;
						break ;
					case 4://"開盤急升"
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Open_Change_Symbol;
						break ;
					case 5:
						m_hisRequestSymbolCateInfo[m_ilevel] = m_catelog_Define.spinner_Hot_Rank_Group_Change_Symbol;
						break ;
					}
					m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel];
					m_adapter = new Catelog_Spinner_Adapter(m_Context,m_RequestSymbolCateInfo); 
					spinnerVisable(m_ilevel + 1);
					m_spinner[m_ilevel + 1].setAdapter(m_adapter);
					break ; 
				}
			}
			else if (viewId == R.id.spinner_catelog_3)
			{
				m_ilevel = 3 ;
				m_ariStatus[m_ilevel] = paraInt ; 
				// Levels 3 to 5 always search, using the item picked from the list held in the
				// previous level's history entry.
				m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel -1]; 
				showRequestDialog(); 
				FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(paraInt).m_strSymbolID); 
			}
			else if (viewId == R.id.spinner_catelog_4)
			{
				m_ilevel = 4 ;
				m_ariStatus[m_ilevel] = paraInt ; 
				m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel -1]; 
				showRequestDialog();					
				FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(paraInt).m_strSymbolID); 
			}
			else if (viewId == R.id.spinner_catelog_5)
			{
				m_ilevel = 5 ;
				m_ariStatus[m_ilevel] = paraInt; 
				m_RequestSymbolCateInfo = m_hisRequestSymbolCateInfo[m_ilevel -1]; 
				showRequestDialog();					
				FGManager.getInstance().SymbolCateSearch(m_RequestSymbolCateInfo.getSymbols().get(paraInt).m_strSymbolID);
			}
	
	}
	

	@Override
	public void onNothingSelected(AdapterView<?> paraAdapterView) {
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.button_catelog) {
			// Choice 0 refills portfolio group 7 and sends the selected item's name; choice 1
			// sends the level-1 position. Both messages use what 0x139.
			if(m_ariStatus[0] == 0 ){ 
				m_app = TheApp.getTheApp();
				ArrayList<PortfolioItem> symbolList = new ArrayList<PortfolioItem>();
				symbolList = m_portfolio.getGroup(m_iCatelogChoiceID); 
				// A null group skips the clear; any list returned is cleared before the leaf
				// symbols are added.
				if(symbolList !=null)
					symbolList.clear();
				
				int times = m_ChildRequestSymbolCateInfo.getSymbols().size();
				for(int i = 0 ; i < times ; i++){
					m_portfolio.add(m_iCatelogChoiceID,m_ChildRequestSymbolCateInfo.getSymbols().get(i).m_iServiceID, 
							m_ChildRequestSymbolCateInfo.getSymbols().get(i).m_strSymbolID, 
							m_ChildRequestSymbolCateInfo.getSymbols().get(i).m_strSymbolName);
				}

				// Reads history[m_ilevel-1], the list the current spinner shows, at that spinner's
				// selected position; for example, level 3 reads history[2] at spinner 3's
				// position.
				m_selectString =  m_hisRequestSymbolCateInfo[m_ilevel -1].m_alSymbol.get(m_spinner[m_ilevel].getSelectedItemPosition()).m_strSymbolName;
				Message m = new Message();
				m.obj = m_selectString;
				m.what = 0x139;
				m_returnhandler.sendMessage(m);

			}else if( m_ariStatus[0] == 1 ){				
				Message m = new Message();
				// String concatenation turns the position into text, so position 2 is sent as "2".
				m.obj = "" + m_ariStatus[1] ;
				m.what = 0x139;
				m_returnhandler.sendMessage(m);
			}
			// The popup closes after every click on the button, whichever branch ran.
			this.dismiss();
		}

	}

}
