/*
 * Holds one detail row as a tag name and a data string, plus two parallel tables that map
 * transaction type codes to Chinese labels.
 */
package com.midero.order.shared.item;

public class SBillQueryDetailRes {	
	public String	m_strTagName					= "";
	public String	m_Data						    = "";	
	/**
	 * Must stay the same length and order as TypeText, since getTypeWording uses a matching index.
	 * Both hold 22 entries.
	 */
	public String[] Type							= { "11",  "12",  "13",  "14",  "21", "22", "23",
			"24", "25", "26", "31", "32", "33", "34", "35", "36", "41", "51", "61", "97", "98", "99" };
	
	public String[] TypeText						= { "現股買進", "現股賣出","現股沖銷", "存券不足", "融資買進", "融資賣出", "資買互抵",
			"追繳融資", "資買沖銷", "資買互抵", "融券買進", "融券賣出", "券賣互抵", "追繳保證金", "券賣沖銷", "券賣互抵",
			"增資轉入", "匯入", "送存", "上市合計", "上櫃合計", "合計" };
	
	/**
	 * Scans Type for an equal code and returns the label at the same index; for example "21" is at
	 * index 4 and gives TypeText[4]. An unknown code, or null, is returned unchanged.
	 */
	public String getTypeWording(String strType){
		String strReturn = strType;
		for(int i=0; i<Type.length; i++){
			if(Type[i].equals(strType)){
				strReturn = TypeText[i];
				break;
			}
		}
		return strReturn;
	}
	
}
