/*
 * Holds a fixed, in-code tree of symbol categories and filters category data received at runtime
 * before handing it to the base class. The constructor clears the maps, then calls
 * vInitHotCategoryMap, then vInitCategoryMap. vInitCategoryMap stores one RecoverySymbolCateInfo
 * per keyword in m_CategoryMap. Some child symbol IDs equal other entries' keywords, which links
 * the entries into a tree: "Root" lists "4", and the "4" entry lists "4_0" through "4_6". When a
 * category arrives, OnRecoverySymCate first strips the "6D_C1_STW" symbol from the "6D_C1"
 * category and only then passes the data to the base class.
 */
package com.midero.wellaBex.FGManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;

import java.util.HashMap;

/**
 * Package-private subclass that supplies its own category tree and adds one filtering step to the
 * base class's handling of received category data.
 */
class CategoryTreePAD extends CategoryTree
{
	
	/**
	 * The order matters: vClearAllMaps runs first so that both init calls fill empty maps.
	 * vInitCategoryMap runs last and replaces m_CategoryMap with a freshly built map.
	 */
	public CategoryTreePAD()
	{
		this.vClearAllMaps();
		vInitHotCategoryMap();
		vInitCategoryMap();
	}	
	
	protected void vInitCategoryMap()
	{
		// All entries are built in this local map, and the field is assigned only once at the end.
		// m_CategoryMap therefore never holds a partly filled tree.
		HashMap<String, RecoverySymbolCateInfo> tmpCategoryMap = new HashMap<String, RecoverySymbolCateInfo>();

		RecoverySymbolCateInfo RecoveryTemp = new RecoverySymbolCateInfo(10);
		// These are the top-level children, kept in the order they are added. "2", "4" and "0"
		// match keywords of entries built below. "01_S1" and "6D_C1" have no entry here, and
		// "6D_C1" is the keyword that FutureSymbolModify checks for.
		SymbolObj temp = new SymbolObj("2", "自選群組", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		SymbolObj temp1 = new SymbolObj("4", "熱門排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp1);
		SymbolObj temp2 = new SymbolObj("0", "台灣類股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp2);		
		SymbolObj temp3 = new SymbolObj("01_S1", "期貨", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp3);		
		SymbolObj temp4 = new SymbolObj("6D_C1", "選擇權", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp4);				
		// The keyword must be set before the put below, because the map key is read from
		// m_strKeyword.
		RecoveryTemp.m_strKeyword ="Root";
		RecoveryTemp.m_iType = 0;
		// HashMap.put overwrites an entry with an equal key. Every keyword in this method is
		// distinct, so each put adds a new entry.
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );			
	
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// These are the children of the "0" entry, which the Root list reaches through its "0"
		// symbol.
		SymbolObj temp5 = new SymbolObj("10_S1", "台盤上市", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp5);
		SymbolObj temp6 = new SymbolObj("10_S2", "台盤上櫃", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp6);
		SymbolObj temp7 = new SymbolObj("7A_S0", "興櫃分類", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp7);
		SymbolObj temp8 = new SymbolObj("10_S0_0", "台盤指數", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp8);		
		RecoveryTemp.m_strKeyword ="0";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );		
	
		// The "1" entry is stored with no symbols, so a lookup of "1" finds a category with an
		// empty symbol list.
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		RecoveryTemp.m_strKeyword ="1";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );			
														//自選群組---------------------------------------------------------------------------------------------
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// Reassigning temp does not touch symbols already added, because each iteration creates a
		// new SymbolObj and the list keeps the earlier references. The "2_n" IDs follow the "2"
		// keyword of this entry.
		temp = new SymbolObj("2_1", "自選群組一", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("2_2", "自選群組二", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("2_3", "自選群組三", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("2_4", "自選群組四", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("2_5", "自選群組五", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);				
		RecoveryTemp.m_strKeyword ="2";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );		
														//類股資訊-------------------------------------------------------------------------------------------------
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// This list is stored under keyword "3". Its symbol IDs share the "10_N" prefix and end in
		// 1 to 5, in the order 4, 5, 1, 2, 3.
		temp = new SymbolObj("10_N4", "台股指數", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("10_N5", "台股時事", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("10_N1", "台股產業", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("10_N2", "台股集團", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("10_N3", "台股概念", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);							
		RecoveryTemp.m_strKeyword ="3";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );				
														//熱門排行-------------------------------------------------------------------------------------------------
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// The seven IDs "4_0" to "4_6" are exactly the keywords of the seven entries built next.
		// Each child in this list can therefore be looked up as its own category.
		temp = new SymbolObj("4_0", "熱門商品類", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("4_1", "強勢商品類", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("4_2", "弱勢商品類", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("4_3", "成交量值類", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("4_4", "開盤變化類", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);										
		temp = new SymbolObj("4_5", "漲跌變化類", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("4_6", "創新高低類", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);											
		RecoveryTemp.m_strKeyword ="4";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );					
														//熱門商品類-------------------------------------------------------------------------------------------------
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// In this entry and the rankings after it, IDs ending in 1 carry 上市 labels and IDs ending
		// in 2 carry 上櫃 labels. The symbols are added in 1-then-2 pairs.
		temp = new SymbolObj("R_VOL1", "上市成交量排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_VOL2", "上櫃成交量排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_UpPer1", "上市漲幅排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_UpPer2", "上櫃漲幅排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_DownPer1", "上市跌幅排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_DownPer2", "上櫃跌幅排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_HugeVol1", "上市瞬間巨量", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_HugeVol2", "上櫃瞬間巨量", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_EVol1", "上市成交量擴增", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_EVol2", "上櫃成交量擴增", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);																																																
		temp = new SymbolObj("R_MaxBuy1", "上市最大買氣", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_MaxBuy2", "上櫃最大買氣", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_MaxSell1", "上市最大賣氣", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_MaxSell2", "上櫃最大賣氣", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);											
		// The "4_0" list ends with 14 symbols, added in the order shown above.
		RecoveryTemp.m_strKeyword ="4_0";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );				
														//強勢商品類-------------------------------------------------------------------------------------------------
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		temp = new SymbolObj("R_UpL1", "上市漲停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_UpL2", "上櫃漲停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_UpLLock1", "上市漲停鎖住股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_UpLLock2", "上櫃漲停鎖住股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_ToUpL1", "上市即將漲停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_ToUpL2", "上櫃即將漲停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_IBuy1", "上市買氣增強股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_IBuy2", "上櫃買氣增強股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);																																																
		temp = new SymbolObj("R_PBuy1", "上市買氣強大股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_PBuy2", "上櫃買氣強大股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
																										
		RecoveryTemp.m_strKeyword ="4_1";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );				
														//弱勢商品類-----------------------------------------------------------------------------------------------------
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// This list mirrors "4_1" with the opposite direction: each R_Up or R_IBuy/R_PBuy ID there
		// has an R_Down or R_ISell/R_PSell counterpart here, in the same 1/2 pairing.
		temp = new SymbolObj("R_DownL1", "上市跌停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_DownL2", "上櫃跌停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_DownLLock1", "上市跌停鎖住股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_DownLLock2", "上櫃跌停鎖住股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_ToDownL1", "上市即將跌停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_ToDownL2", "上櫃即將跌停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_ISell1", "上市賣壓增強股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_ISell2", "上櫃賣壓增強股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);																																																
		temp = new SymbolObj("R_PSell1", "上市賣壓沉重股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_PSell2", "上櫃賣壓沉重股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	

		RecoveryTemp.m_strKeyword ="4_2";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );				
														//成交量值類-----------------------------------------------------------------------------------------------------
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// R_VOL1/2 and R_EVol1/2 also appear under "4_0". Each entry holds its own SymbolObj
		// instances with the same IDs, so removing a symbol from one list leaves the other list
		// unchanged.
		temp = new SymbolObj("R_VOL1", "上市成交量排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_VOL2", "上櫃成交量排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_Amt1", "上市成交重心股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_Amt2", "上櫃成交重心股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_EVol1", "上市成交量擴增", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_EVol2", "上櫃成交量擴增", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_RVol1", "上市成交量萎縮", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_RVol2", "上櫃成交量萎縮", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);																																																											

		RecoveryTemp.m_strKeyword ="4_3";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );				
														//開盤變化類
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// These are the children of "4_4": four pairs covering strong, weak, limit-up and
		// limit-down opens, each in 1-then-2 order.
		temp = new SymbolObj("R_OpenHard1", "上市開盤強勢股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_OpenHard2", "上櫃開盤強勢股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_OpenWeak1", "上市開盤弱勢股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_OpenWeak2", "上櫃開盤弱勢股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_OUpL1", "上市開盤漲停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_OUpL2", "上櫃開盤漲停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_ODownL1", "上市開盤跌停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_ODownL2", "上櫃開盤跌停股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);																																																											
		RecoveryTemp.m_strKeyword ="4_4";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );				
														//漲跌變化類
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// "4_5" holds six 1/2 pairs, which makes 12 symbols.
		temp = new SymbolObj("R_LShock1", "上市大幅震盪股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_LShock2", "上櫃大幅震盪股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_Price1", "上市成交價排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_Price2", "上櫃成交價排行", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_UUp1", "上市急漲股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_UUp2", "上櫃急漲股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_UDown1", "上市急殺股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_UDown2", "上櫃急殺股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_URise1", "上市急拉股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_URise2", "上櫃急拉股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_UFall1", "上市急跌股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_UFall2", "上櫃急跌股", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);																																																		

		RecoveryTemp.m_strKeyword ="4_5";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );				
														//創新高低類
		RecoveryTemp = new RecoverySymbolCateInfo(10);
		// "4_6" uses two day windows, 5 and 20, each with a high and a low variant. That gives 2
		// windows × 2 directions × 2 markets = 8 symbols.
		temp = new SymbolObj("R_5HP1", "上市五日新高", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_5HP2", "上櫃五日新高", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);		
		temp = new SymbolObj("R_5LP1", "上市五日新低", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_5LP2", "上櫃五日新低", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_20HP1", "上市20日新高", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_20HP2", "上櫃20日新高", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);	
		temp = new SymbolObj("R_20LP1", "上市20日新低", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);
		temp = new SymbolObj("R_20LP2", "上櫃20日新低", (byte)0);
		RecoveryTemp.m_symbolArray.add(temp);																																																		
		RecoveryTemp.m_strKeyword ="4_6";
		RecoveryTemp.m_iType = 0;
		tmpCategoryMap.put(RecoveryTemp.m_strKeyword, RecoveryTemp );									
													
	
	
		// This single assignment publishes the whole tree and replaces whatever map the field held
		// before.
		m_CategoryMap = tmpCategoryMap;
	}
	
	
	/**
	 * The cast throws ClassCastException when info is not a RecoverySymbolCateInfo. A null info
	 * passes the cast, FutureSymbolModify returns at once for it, and null then reaches the base
	 * method.
	 */
	@Override
	public void OnRecoverySymCate(BaseInfo info)
	{
		RecoverySymbolCateInfo Rinfo = (RecoverySymbolCateInfo)info;
			
		// Filtering runs before the base call, so the base class only ever sees the list with the
		// symbol already removed.
		FutureSymbolModify(Rinfo);

		super.OnRecoverySymCate(Rinfo);
	}	
	
	/**
	 * Edits the received object in place rather than a copy, so the caller's list also loses the
	 * symbol. Only a category whose keyword is "6D_C1" is changed. Other keywords fall through
	 * untouched.
	 */
	private void FutureSymbolModify(RecoverySymbolCateInfo rinfo)
	{
		if (rinfo == null)
			return;
		
		// The comparison is called on m_strKeyword itself, so a null keyword throws
		// NullPointerException instead of being skipped.
		if (rinfo.m_strKeyword.equals("6D_C1"))
		{
			// The loop checks size() on each pass, so it tracks the list as it is now. The break
			// after the removal means indices never shift under the loop.
			for (int i = 0; i<rinfo.m_symbolArray.size(); i++)
			{
				SymbolObj symbolobjSTW = rinfo.m_symbolArray.get(i);
				// Example: for symbols ["6D_C1_A", "6D_C1_STW", "6D_C1_STW"], the match at index 1
				// is removed and the loop stops, leaving ["6D_C1_A", "6D_C1_STW"]. Only the first
				// occurrence is dropped. A symbol with a null m_strSymbolID throws here.
				if (symbolobjSTW.m_strSymbolID.equals("6D_C1_STW"))
				{
					// remove(int) deletes by position. Because i is an int, this call picks the
					// index overload and not remove(Object).
					rinfo.m_symbolArray.remove(i);
					break;
				}
			}		
		}
	}
}
