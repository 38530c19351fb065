/*
 * Holds a keyword-indexed tree of symbol categories. It combines a fixed set of menu nodes built
 * at construction with category lists that arrive through OnRecoverySymCate and are served back by
 * GetSymbolCateByKeyword. Incoming lists whose keyword is in the hot-ranking set are parked in
 * m_CacheMap and handed out once. Every other list is routed by a service byte into one of five
 * per-service maps. vReinit empties one service's map when the market status it receives is 1, and
 * the bCleared flags keep lookups away from a cleared map until a new list is stored there.
 * Lookups try the fixed map before any received list, so a received list with a fixed node's
 * keyword is never returned.
 */
package com.midero.wellaBex.FGManager;

import android.text.format.Time;
import android.util.Log;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;

import java.util.HashMap;

class CategoryTree{
	/**
	 * Fixed menu nodes keyed by keyword, filled only by vInitCategoryMap; GetSymbolCateByKeyword
	 * checks it before any received list.
	 */
	protected HashMap<String,RecoverySymbolCateInfo> m_CategoryMap=new HashMap<String,RecoverySymbolCateInfo>();
	/**
	 * One-shot store for hot-ranking lists: OnRecoverySymCate keeps one entry per keyword, and
	 * GetSymbolCateByKeyword removes the entry when it returns it.
	 */
	protected HashMap<String,RecoverySymbolCateInfo> m_CacheMap=new HashMap<String,RecoverySymbolCateInfo>();
	/**
	 * Only its keys matter; every value is null. A keyword found here sends its data through
	 * m_CacheMap instead of the per-service maps.
	 */
	protected HashMap<String,Object>m_NoneStoreCategoryMap=new HashMap<String,Object>();
	/**
	 * RealMonth turns a letter into its position plus one, so F is 1, H is 3 and Z is 12.
	 */
	protected static final char[] MonthCode = {'F','G','H','J','K','M','N','Q','U','V','X','Z'};
	/**
	 * One flag per service map: index 0 Tse, 1 Fut, 2 Opt, 3 Ocs, 4 Oth. True means the map was
	 * cleared and nothing has been stored in it since; lookups skip a map whose flag is true.
	 */
	boolean bCleared[] = new boolean[5];
	/**
	 * Lists routed by vPutToMap for service 16; the next four maps likewise hold service 1, 109,
	 * 122 and every other service, in that order.
	 */
	protected HashMap<String,RecoverySymbolCateInfo> m_TseCategoryMap=new HashMap<String,RecoverySymbolCateInfo>();
	protected HashMap<String,RecoverySymbolCateInfo> m_FutCategoryMap=new HashMap<String,RecoverySymbolCateInfo>();
	protected HashMap<String,RecoverySymbolCateInfo> m_OptCategoryMap=new HashMap<String,RecoverySymbolCateInfo>();
	protected HashMap<String,RecoverySymbolCateInfo> m_OcsCategoryMap=new HashMap<String,RecoverySymbolCateInfo>();
	protected HashMap<String,RecoverySymbolCateInfo> m_OthCategoryMap=new HashMap<String,RecoverySymbolCateInfo>();

	/**
	 * Clearing runs first, then the two init methods replace m_NoneStoreCategoryMap and
	 * m_CategoryMap with freshly built maps. All bCleared flags start true, so only fixed nodes
	 * can be found until data arrives.
	 */
	public CategoryTree(){
		vClearAllMaps();
		vInitHotCategoryMap();
		vInitCategoryMap();
	}
	/**
	 * Empties every map and marks all five service maps as cleared; each map is cleared only if it
	 * is not null.
	 */
	protected void vClearAllMaps(){
		if(null!=m_CategoryMap)
			m_CategoryMap.clear();
		if(null!=m_CacheMap)
			m_CacheMap.clear();
		if(null!=m_NoneStoreCategoryMap)
			m_NoneStoreCategoryMap.clear();
		if(null!=m_TseCategoryMap)
			m_TseCategoryMap.clear();
		if(null!=m_FutCategoryMap)
			m_FutCategoryMap.clear();
		if(null!=m_OptCategoryMap)
			m_OptCategoryMap.clear();
		if(null!=m_OcsCategoryMap)
			m_OcsCategoryMap.clear();
		if(null!=m_OthCategoryMap)
			m_OthCategoryMap.clear();
		for(int i=0 ; i<bCleared.length ; i++)
			bCleared[i]=true;
	}
	/**
	 * Clears only the map for the given service, and any ID other than 16, 1, 109 or 122 clears
	 * the Oth map. The routing matches vPutToMap, so a service's lists are dropped from the same
	 * map they were stored in.
	 */
	protected void vClearMap(byte _byService){
		Log.d("CateTest",String.format("[CT][vClearMap]YA service=%X",_byService));
		if(16==_byService && null!=m_TseCategoryMap){
			m_TseCategoryMap.clear();
			bCleared[0]=true;
		}else if(1==_byService && null!=m_FutCategoryMap){
			m_FutCategoryMap.clear();
			bCleared[1]=true;
		}else if(109==_byService && null!=m_OptCategoryMap){
			m_OptCategoryMap.clear();
			bCleared[2]=true;
		}else if(122==_byService && null!=m_OcsCategoryMap){
			m_OcsCategoryMap.clear();
			bCleared[3]=true;
		}else if(null!=m_OthCategoryMap){
			m_OthCategoryMap.clear();
			bCleared[4]=true;
		}
	}
	//初始化HotCategory
	protected void vInitHotCategoryMap()
	{
		// Builds the set in a local map and assigns it at the end, so the field is swapped in one
		// step rather than filled in place. The fourteen keys are the same IDs that node 4_0 lists
		// as its children.
		HashMap<String, Object> tmpNoneStoreCategoryMap=new HashMap<String,Object>();
		tmpNoneStoreCategoryMap.put("R_VOL1", null);
		tmpNoneStoreCategoryMap.put("R_VOL2", null);
		tmpNoneStoreCategoryMap.put("R_UpPer1", null);
		tmpNoneStoreCategoryMap.put("R_UpPer2", null);
		tmpNoneStoreCategoryMap.put("R_DownPer1", null);
		tmpNoneStoreCategoryMap.put("R_DownPer2", null);
		tmpNoneStoreCategoryMap.put("R_HugeVol1", null);
		tmpNoneStoreCategoryMap.put("R_HugeVol2", null);
		tmpNoneStoreCategoryMap.put("R_EVol1", null);
		tmpNoneStoreCategoryMap.put("R_EVol2", null);
		tmpNoneStoreCategoryMap.put("R_MaxBuy1", null);
		tmpNoneStoreCategoryMap.put("R_MaxBuy2", null);
		tmpNoneStoreCategoryMap.put("R_MaxSell1", null);
		tmpNoneStoreCategoryMap.put("R_MaxSell2", null);

		m_NoneStoreCategoryMap=tmpNoneStoreCategoryMap;
	}
	/**
	 * Builds the fixed menu tree. Each block creates one node, adds its children as SymbolObj
	 * entries whose IDs are the keywords to look up next, and stores the node under m_strKeyword.
	 * Root points to 0, 1, 6D_C1, 7A_S0, 3 and 4, and node 4 points to 4_0 through 4_6, which are
	 * all defined here. The other child IDs, such as 10_S1 or 01_C2, have no fixed node and are
	 * only found after OnRecoverySymCate stores them.
	 */
	private void vInitCategoryMap() {
		HashMap<String, RecoverySymbolCateInfo>tmpCategoryMap = new HashMap<String,RecoverySymbolCateInfo>();
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("0","台灣類股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("1","期貨",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("6D_C1","選擇權",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("7A_S0","興櫃分類",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("3","產業類股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("4","熱門排行",(byte)0);
				info.m_symbolArray.add(temp);
			}
			// Root is the entry point of the tree; m_iType is set to 0 on every fixed node.
			info.m_strKeyword="Root";	
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	
		}//0	
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("10_S1","台盤上市",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("10_S2","台盤上櫃",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("10_S0_0","台盤指數",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("7A_S0","興櫃分類",(byte)0);
				info.m_symbolArray.add(temp);
			}									
			// Node 0's children all carry a hex service prefix: when OnRecoverySymCate receives
			// them, the 10_ ones route to service 16 and 7A_S0 routes to 122.
			info.m_strKeyword="0";	
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	
		}//1
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("01_S1","台灣期貨分類",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("01_C2","台灣期貨全部",(byte)0);
				info.m_symbolArray.add(temp);
			}											
			// The 01_ prefixes parse to service 1, so these children's lists land in
			// m_FutCategoryMap.
			info.m_strKeyword="1";	
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	
		}//2
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("10_N4","台股指數",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("10_N5","台股時事",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("10_N1","台股產業",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("10_N2","台股集團",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("10_N3","台股概念",(byte)0);
				info.m_symbolArray.add(temp);
			}
			info.m_strKeyword="3";
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	

		}//3
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo (10);
			{
				SymbolObj temp = new SymbolObj("4_0","熱門商品類",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("4_1","強勢商品類",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("4_2","弱勢商品類",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("4_3","成交量值類",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("4_4","開盤變化類",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("4_5","漲跌變化類",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("4_6","創新高低類",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			// Its seven children, 4_0 to 4_6, are fixed nodes defined below, so the whole ranking
			// branch resolves from m_CategoryMap.
			info.m_strKeyword="4";
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);			
		}//4

		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("R_UpL1","上市漲停股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_UpL2","上櫃漲停股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_UpLLock1","上市漲停鎖住股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_UpLLock2","上櫃漲停鎖住股",(byte)0);
				info.m_symbolArray.add(temp);
			}					
			{
				SymbolObj temp = new SymbolObj("R_ToUpL1","上市即將漲停股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_ToUpL2","上櫃即將漲停股",(byte)0);
				info.m_symbolArray.add(temp);
			}			
			{
				SymbolObj temp = new SymbolObj("R_IBuy1","上市買氣增強股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_IBuy2","上櫃買氣增強股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_PBuy1","上市買氣強大股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_PBuy2","上櫃買氣強大股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			// In R_ keywords the underscore sits at index 1. Unless the received list has m_iType
			// 1, these keywords keep the default service 16 and go to m_TseCategoryMap.
			info.m_strKeyword="4_1";
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	
		}//4.1
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("R_DownL1","上市跌停股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_DownL2","上櫃跌停股",(byte)0);
				info.m_symbolArray.add(temp);
			}	

			{
				SymbolObj temp = new SymbolObj("R_DownLLock1","上市跌停鎖住股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_DownLLock2","上櫃跌停鎖住股",(byte)0);
				info.m_symbolArray.add(temp);
			}										
			
			{
				SymbolObj temp = new SymbolObj("R_ToDownL1","上市即將跌停股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_ToDownL2","上櫃即將跌停股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_ISell1","上市賣壓增強股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_ISell2","上櫃賣壓增強股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_PSell1","上市賣壓沉重股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_PSell2","上櫃賣壓沉重股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			info.m_strKeyword="4_2";
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	
		}//4.2
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("R_VOL1","上市成交量排行",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_VOL2","上櫃成交量排行",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_Amt1","上市成交重心股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_Amt2","上櫃成交重心股",(byte)0);
				info.m_symbolArray.add(temp);
			}					
			{
				SymbolObj temp = new SymbolObj("R_EVol1","上市成交量擴增",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_EVol2","上櫃成交量擴增",(byte)0);
				info.m_symbolArray.add(temp);
			}			
			{
				SymbolObj temp = new SymbolObj("R_RVol1","上市成交量萎縮",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_RVol2","上櫃成交量萎縮",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			// R_VOL1, R_VOL2, R_EVol1 and R_EVol2 are also hot keys, so they are served once from
			// m_CacheMap. The R_Amt and R_RVol entries go to a service map instead.
			info.m_strKeyword="4_3";
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	
		}//4.3
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("R_OpenHard1","上市開盤強勢股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_OpenHard2","上櫃開盤強勢股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_OpenWeak1","上市開盤弱勢股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_OpenWeak2","上櫃開盤弱勢股",(byte)0);
				info.m_symbolArray.add(temp);
			}								
			{
				SymbolObj temp = new SymbolObj("R_OUpL1","上市開盤漲停股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_OUpL2","上櫃開盤漲停股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_ODownL1","上市開盤跌停股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_ODownL2","上櫃開盤跌停股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			info.m_strKeyword="4_4";
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);
		}//4.4
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("R_LShock1","上市大幅震盪股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_LShock2","上櫃大幅震盪股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_Price1","上市成交價排行",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_Price2","上櫃成交價排行",(byte)0);
				info.m_symbolArray.add(temp);
			}					
			{
				SymbolObj temp = new SymbolObj("R_UUp1","上市急漲股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_UUp2","上櫃急漲股",(byte)0);
				info.m_symbolArray.add(temp);
			}			
			{
				SymbolObj temp = new SymbolObj("R_UDown1","上市急殺股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_UDown2","上櫃急殺股",(byte)0);
				info.m_symbolArray.add(temp);
			}										
			{
				SymbolObj temp = new SymbolObj("R_URise1","上市急拉股",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_URise2","上櫃急拉股",(byte)0);
				info.m_symbolArray.add(temp);
			}			
			{
				SymbolObj temp = new SymbolObj("R_UFall1","上市急跌股",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_UFall2","上櫃急跌股",(byte)0);
				info.m_symbolArray.add(temp);
			}										
			info.m_strKeyword="4_5";
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	
		}//4.5
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);

			{
				SymbolObj temp = new SymbolObj("R_5HP1","上市五日新高",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_5HP2","上櫃五日新高",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_5LP1","上市五日新低",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_5LP2","上櫃五日新低",(byte)0);
				info.m_symbolArray.add(temp);
			}					
			{
				SymbolObj temp = new SymbolObj("R_20HP1","上市20日新高",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_20HP2","上櫃20日新高",(byte)0);
				info.m_symbolArray.add(temp);
			}			
			{
				SymbolObj temp = new SymbolObj("R_20LP1","上市20日新低",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_20LP2","上櫃20日新低",(byte)0);
				info.m_symbolArray.add(temp);
			}										
			
			info.m_strKeyword="4_6";
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	
		}//4.6
		{
			RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(10);
			{
				SymbolObj temp = new SymbolObj("R_VOL1","上市成交量排行",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_VOL2","上櫃成交量排行",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_UpPer1","上市漲幅排行",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_UpPer2","上櫃漲幅排行",(byte)0);
				info.m_symbolArray.add(temp);
			}					
			{
				SymbolObj temp = new SymbolObj("R_DownPer1","上市跌幅排行",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_DownPer2","上櫃跌幅排行",(byte)0);
				info.m_symbolArray.add(temp);
			}			
			{
				SymbolObj temp = new SymbolObj("R_HugeVol1","上市瞬間巨量",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_HugeVol2","上櫃瞬間巨量",(byte)0);
				info.m_symbolArray.add(temp);
			}										
			{
				SymbolObj temp = new SymbolObj("R_EVol1","上市成交量擴增",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_EVol2","上櫃成交量擴增",(byte)0);
				info.m_symbolArray.add(temp);
			}			
			{
				SymbolObj temp = new SymbolObj("R_MaxBuy1","上市最大買氣",(byte)0);
				info.m_symbolArray.add(temp);
			}	
			{
				SymbolObj temp = new SymbolObj("R_MaxBuy2","上櫃最大買氣",(byte)0);
				info.m_symbolArray.add(temp);
			}										
			{
				SymbolObj temp = new SymbolObj("R_MaxSell1","上市最大賣氣",(byte)0);
				info.m_symbolArray.add(temp);
			}
			{
				SymbolObj temp = new SymbolObj("R_MaxSell2","上櫃最大賣氣",(byte)0);
				info.m_symbolArray.add(temp);
			}			
			
			// All fourteen children of this node are hot keys from vInitHotCategoryMap.
			info.m_strKeyword="4_0";
			info.m_iType=0;
			tmpCategoryMap.put(info.m_strKeyword, info);	
		}//4.0
		// The finished map replaces the field in one assignment.
		this.m_CategoryMap=tmpCategoryMap;
	}
	/**
	 * Only a status of 1 clears anything; any other status leaves all maps and flags unchanged.
	 * The service ID is passed straight to vClearMap, so an ID not handled there clears the Oth
	 * map.
	 */
	public void vReinit(MarketStatusInfo info)
	{
		if(1==info.m_StatusObj.m_byMarketStatus ){
			Log.d("CateTest",String.format("[CT][vReinit]service=%X, symbol=%s tradeday=%d",info.m_byServiceID,info.m_strSymbolID,info.m_StatusObj.m_iTradeDate));
			vClearMap(info.m_byServiceID);
		}
	}
	/**
	 * Linear search of MonthCode: returns the index plus one for a known letter, or -1, which
	 * makes parser6DSymbolName leave the name unchanged.
	 */
	private int RealMonth(char ch)
	{
		for(int i=0; i<MonthCode.length ; i++ ){
			if(ch==MonthCode[i])
				return (i+1) ;
		}

		return -1;
	}

	/**
	 * Rewrites names in place, only for keywords starting with 6D and only for names longer than
	 * two characters. The last character is taken as a year character and the one before it as a
	 * month letter. Both are cut off and replaced by the current year divided by ten, the year
	 * character, 年, the month number and 月. For example, a name ending in H and a digit d keeps
	 * its stem, then gains the current year without its last digit, then d, 年, 3 and 月.
	 */
	protected void parser6DSymbolName( RecoverySymbolCateInfo Rinfo)
	{
		if(Rinfo.m_strKeyword.startsWith("6D") ){
			for(int i=0 ;i<Rinfo.m_symbolArray.size() ;i++ ){
				if(Rinfo.m_symbolArray.get(i).m_strSymbolName.length()>2){
					char Year = Rinfo.m_symbolArray.get(i).m_strSymbolName.charAt(Rinfo.m_symbolArray.get(i).m_strSymbolName.length()-1);						
					char Month = Rinfo.m_symbolArray.get(i).m_strSymbolName.charAt(Rinfo.m_symbolArray.get(i).m_strSymbolName.length()-2);
					Time now = new Time();
					now.setToNow();
					int iRealMonth = RealMonth(Month);
					// With no match, the month letter and year character stay as received.
					if(iRealMonth!=-1){
						Rinfo.m_symbolArray.get(i).m_strSymbolName=Rinfo.m_symbolArray.get(i).m_strSymbolName.substring(0, Rinfo.m_symbolArray.get(i).m_strSymbolName.length()-2)+(now.year/10)+Year+"年"+iRealMonth+"月";
					}
				}
			}
		}
	}

	/**
	 * Expects a RecoverySymbolCateInfo; the cast throws ClassCastException for any other BaseInfo.
	 */
	public void OnRecoverySymCate(BaseInfo info){
		RecoverySymbolCateInfo Rinfo = (RecoverySymbolCateInfo)info;
		//6D symbol names: replace the month code and year digit with the real year and month
		parser6DSymbolName(Rinfo);
		// Hot keywords are cached, not routed, and a later list with the same keyword replaces one
		// that has not yet been read.
		if(m_NoneStoreCategoryMap.containsKey(Rinfo.m_strKeyword)){
			m_CacheMap.put(Rinfo.m_strKeyword,Rinfo);
		}
		else{
			// 16 is the fallback when neither rule below yields a service.
			byte byService=16;
			if(1==Rinfo.m_iType){//service of the first symbol
				// A type 1 list with no symbols keeps the default 16.
				if(Rinfo.getSymbolArray().length>0){
					byService=Rinfo.getSymbolArray()[0].m_byServiceID;	
					Log.d("CateTest",String.format("[CT][OnRecoverySymCate](%X, %s)",byService,Rinfo.getSymbolArray()[0].m_strSymbolID));	
				}
			}else{//service from the hex prefix of the keyword
				// Requires at least two characters before the first underscore; a shorter or
				// missing prefix keeps 16.
				int iIdxUL=Rinfo.m_strKeyword.indexOf('_');
				if(iIdxUL>=2){
					// The prefix is read as hex and narrowed to a byte: 10 gives 16, 01 gives 1,
					// 6D gives 109 and 7A gives 122. A prefix that is not hex makes parseInt throw
					// NumberFormatException, and values above FF keep only their low eight bits.
					byService=(byte) Integer.parseInt(Rinfo.m_strKeyword.substring(0, iIdxUL), 16);
					Log.d("CateTest",String.format("[CT][OnRecoverySymCate](%X)",byService));	
				}
			}
			vPutToMap(byService,Rinfo);
		}
	}
	/**
	 * Stores the list under its keyword in the service's map, replacing any earlier list with that
	 * keyword. It also clears that map's bCleared flag so lookups can reach it again. The routing
	 * matches vClearMap.
	 */
	protected void vPutToMap(byte _byService,RecoverySymbolCateInfo _Rinfo){
		Log.d("CateTest",String.format("[CT][vPutToMap]YA service=%X, cid=%s, kw=%s",_byService,_Rinfo.m_strSymbolID,_Rinfo.m_strKeyword));
		if(16==_byService && null!=m_TseCategoryMap){
			m_TseCategoryMap.put(_Rinfo.m_strKeyword,_Rinfo);
			bCleared[0]=false;
		}else if(1==_byService && null!=m_FutCategoryMap){
			m_FutCategoryMap.put(_Rinfo.m_strKeyword,_Rinfo);
			bCleared[1]=false;
		}else if(109==_byService && null!=m_OptCategoryMap){
			m_OptCategoryMap.put(_Rinfo.m_strKeyword,_Rinfo);	
			bCleared[2]=false;
		}else if(122==_byService && null!=m_OcsCategoryMap){
			m_OcsCategoryMap.put(_Rinfo.m_strKeyword,_Rinfo);
			bCleared[3]=false;
		}else if(null!=m_OthCategoryMap){
			m_OthCategoryMap.put(_Rinfo.m_strKeyword,_Rinfo);	
			bCleared[4]=false;
		}	
	}

	/**
	 * Returns null when nothing matches.
	 */
	public RecoverySymbolCateInfo GetSymbolCateByKeyword(String strKeyword){
		// A hot keyword is returned at most once per arrival. It is removed from m_CacheMap on
		// read, so a second call returns null until OnRecoverySymCate delivers it again, and hot
		// keywords never reach the other maps.
		if(m_NoneStoreCategoryMap.containsKey(strKeyword)){
			if(m_CacheMap.containsKey(strKeyword)){
				RecoverySymbolCateInfo temp =m_CacheMap.get(strKeyword);
				m_CacheMap.remove(strKeyword);			
				return temp;
			}
		}else{
			Log.d("CateTest",String.format("[CT][GetSymbolCateByKeyword] strKeyword=%s",strKeyword));
			// Fixed nodes take precedence over received lists.
			if(m_CategoryMap.containsKey(strKeyword)){
				return m_CategoryMap.get(strKeyword);
			}
			// Maps are tried in the order Tse, Fut, Opt, Ocs, Oth, so a keyword stored under two
			// services returns the first match.
			if(false==bCleared[0]&&m_TseCategoryMap.containsKey(strKeyword)){
				return m_TseCategoryMap.get(strKeyword);
			}
			if(false==bCleared[1]&&m_FutCategoryMap.containsKey(strKeyword)){
				return m_FutCategoryMap.get(strKeyword);
			}
			if(false==bCleared[2]&&m_OptCategoryMap.containsKey(strKeyword)){
				return m_OptCategoryMap.get(strKeyword);	
			}
			if(false==bCleared[3]&&m_OcsCategoryMap.containsKey(strKeyword)){
				return m_OcsCategoryMap.get(strKeyword);	
			}
			if(false==bCleared[4]&&m_OthCategoryMap.containsKey(strKeyword)){
				return m_OthCategoryMap.get(strKeyword);
			}
			Log.d("CateTest",String.format("[CT][GetSymbolCateByKeyword] strKeyword=%s NULL",strKeyword));
		}

		return null;
	}
}
