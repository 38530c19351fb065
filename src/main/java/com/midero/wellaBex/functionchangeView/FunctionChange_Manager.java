/*
 * Lists the symbol functions offered in a function-change popup, each as an id, label and icon,
 * and filters them for a given server and symbol. It also stores a long-touch action id and a
 * "done" flag in the app's SharedPreferences. The constructor builds the list in display order and
 * adds two entries only when bVersionIsDorbeza reports true. GetSymbolFunctionList keeps the
 * entries IsValidFunction accepts, in the same order.
 */
package com.midero.wellaBex.functionchangeView;

import android.content.SharedPreferences;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkApi;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.order.operate.OrderActivityCreator;
import com.midero.order.shared.conn.OrderManager;

import java.util.ArrayList;

public class FunctionChange_Manager {
	
	
	/**
	 * Created eagerly when the class loads, so the list reflects the authorization state at that
	 * moment.
	 */
	private static FunctionChange_Manager m_instance = new FunctionChange_Manager();
	
	private ArrayList<SymbolFunctionData> m_FunctionList = null;
	public final String LONG_TOUCH_ACTION_KEY = "LONG_TOUCH_ACTION";
	public final String LONG_TOUCH_BEEN = "ISTOUCH";
	
	public static FunctionChange_Manager getInstance()
	{
		return m_instance;
	}
	public int getLongTouchAction()
	{
		// Returns 329 when no action has been saved yet.
		return TheApp.getTheApp().getSharedPreferences().getInt(LONG_TOUCH_ACTION_KEY, 329);
	}
	
	public boolean getLongTouchBeen()
	{//判斷有沒有執行過動作
		return TheApp.getTheApp().getSharedPreferences().getBoolean(LONG_TOUCH_BEEN, false);
	}
	
	public void setLongTouchBeen()
	{
		SharedPreferences.Editor editor = TheApp.getTheApp().getSharedPreferences().edit();
		editor.putBoolean(LONG_TOUCH_BEEN, true);
		// commit writes synchronously; its success result is ignored.
		editor.commit();
	}
	
	public void setLongTouchAction(int iAction)
	{
		SharedPreferences.Editor editor = TheApp.getTheApp().getSharedPreferences().edit();
		editor.putInt(LONG_TOUCH_ACTION_KEY, iAction);
		editor.commit();
	}
	
	
	/**
	 * The order of the adds is the order the functions are listed in.
	 */
	public FunctionChange_Manager()
	{
		m_FunctionList = new ArrayList<SymbolFunctionData>();
		m_FunctionList.add(new SymbolFunctionData(309,"下單", R.drawable.wellabex_icon_changefunction_popupwindow7));
		m_FunctionList.add(new SymbolFunctionData(310,"技術分析", R.drawable.wellabex_icon_changefunction_popupwindow2));
		m_FunctionList.add(new SymbolFunctionData(325,"大盤盤後", R.drawable.wellabex_icon_changefunction_popupwindow1));
		m_FunctionList.add(new SymbolFunctionData(339,"類股資金流向", R.drawable.wellabex_icon_changefunction_popupwindow11));
		
		m_FunctionList.add(new SymbolFunctionData(319,"個股行事曆", R.drawable.wellabex_icon_changefunction_popupwindow3));
		m_FunctionList.add(new SymbolFunctionData(311,"上下游競爭",R.drawable.wellabex_icon_changefunction_popupwindow4));
		m_FunctionList.add(new SymbolFunctionData(312,"個股新聞",R.drawable.wellabex_icon_changefunction_popupwindow5));
		m_FunctionList.add(new SymbolFunctionData(331,"個股盤後",R.drawable.wellabex_icon_changefunction_popupwindow9));
		m_FunctionList.add(new SymbolFunctionData(334,"財務診斷",R.drawable.wellabex_icon_changefunction_popupwindow11));
		m_FunctionList.add(new SymbolFunctionData(338,"公司基本資料",R.drawable.wellabex_icon_changefunction_popupwindow9));
		m_FunctionList.add(new SymbolFunctionData(320,"最佳量價表",R.drawable.wellabex_icon_changefunction_popupwindow6));
		m_FunctionList.add(new SymbolFunctionData(352,"到價警示",R.drawable.wellabex_icon_changefunction_popupwindow8));
		
		
		// These two entries are present only when this check passes at construction time.
		if (true == AuthorizeController.getInstance().bVersionIsDorbeza())
		{
			m_FunctionList.add(new SymbolFunctionData(343,"基本分析",R.drawable.wellabex_icon_changefunction_basican));//基本分析
			m_FunctionList.add(new SymbolFunctionData(351,"電話下單",R.drawable.wellabex_icon_changefunction_popupwindow12));//電話下單
		}
	}
	/**
	 * 根據伺服器 及 商品ＩＤ  進行篩選可以用的 功能　　
	 * @param byServID
	 * @param strSymbolID
	 * @return
	 */
	public ArrayList<SymbolFunctionData> GetSymbolFunctionList(byte byServID, String strSymbolID)
	{
		// A new list on each call; its entries are the same objects held in m_FunctionList.
		ArrayList<SymbolFunctionData> temp = new ArrayList<SymbolFunctionData>();


		
		for(int i = 0; i < m_FunctionList.size(); i++)
		{
			if(IsValidFunction(byServID,strSymbolID,m_FunctionList.get(i).m_id))
			{
				temp.add(m_FunctionList.get(i));
			}
		}
		
		return temp;
	}
	/**
	 * 商品 功能 過濾
	 * 根據 伺服器別及商品 判斷是否可以使用功能
	 * @param byServID
	 * @param strSymbolID
	 * @param iFunctionID
	 * @return
	 */
	public boolean IsValidFunction(byte byServID,String strSymbolID,int iFunctionID)
	{
		// Branches are tested by function id in order, and the first match decides. Example: 325
		// with (16, "#A") is valid, but with (122, "#A") it is not. substring(0,1) throws on an
		// empty symbol in the branches that use it.
		boolean bIsValid = false;
		
		if(iFunctionID == 309)
		{
			// 309 needs order permission, an order login, and a symbol the order module accepts.
			if(AuthorizeController.getInstance().bCanUseOrder())
			{                                                                                                           
					if( OrderManager.getInstance().LoginStatus() == true )
					{
						bIsValid = OrderActivityCreator.getInstance().bIsOrderSymbol(byServID, strSymbolID);
					}
			}
		}
		else if(iFunctionID == 310)
		{
			bIsValid = true;
		}
		else if(iFunctionID == 325)
		{
			if(byServID == 16 && strSymbolID.substring(0,1).equals("#"))
					bIsValid = true;
		}
		else if(iFunctionID == 339)
		{
			if(byServID == 16 && strSymbolID.substring(0,1).equals("#"))
				bIsValid = true;
		}
		else if(iFunctionID == 319)
		{
			// 319, 312 and 343 share one rule: server 16 or 122, and the symbol must not start
			// with "#".
			if(byServID == 16 || byServID == 122)
            {
            	if(strSymbolID.substring(0,1).equals("#") == false)
            		bIsValid = true;
            }
			
		}
		else if(iFunctionID == 312)
		{
            if(byServID == 16 || byServID == 122)
            {
            	if(strSymbolID.substring(0,1).equals("#") == false)
            		bIsValid = true;
            }
		}
		else if(iFunctionID == 343)
		{
            if(byServID == 16 || byServID == 122)
            {
            	if(strSymbolID.substring(0,1).equals("#") == false)
            		bIsValid = true;
            }
		}
		else if(iFunctionID == 352)
		{
            // On server 16 or 122 this is valid for any symbol, including "#" ones.
            if(byServID == 16 || byServID == 122)
            {
         		bIsValid = true;
            }
		}
		else if(iFunctionID == 338)
		{
			// Valid only on server 122, and only for symbols that do not start with "#".
			if(byServID == 122)
            {
		
               	if(strSymbolID.substring(0,1).equals("#") == false)
               		bIsValid = true;
            }
		}
		else if(byServID == 16)
		{
			// 其餘功能在此伺服器上僅限非指數商品
			if(aBkApi.IsIndexSymbol(byServID, strSymbolID) == false)
            	bIsValid = true;
		}
		else if(iFunctionID == 320)
		{
			// Reached only when the server is not 16, so 320 is valid there for any symbol. Ids
			// with no branch, such as 311 or 351, are false off server 16, and on server 16 they
			// depend on IsIndexSymbol.
			bIsValid = true;
		}
		
		return bIsValid;
	}
	
}
