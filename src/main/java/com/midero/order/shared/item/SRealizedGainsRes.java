/*
 * Holds a realized-gains query result as strings in three levels: account totals on the outer
 * object, a list of per-stock group rows, and under each group row a list of per-trade detail
 * rows. Values are stored and read by enum key through vSetData and getData. For every key, the
 * row-level getData returns a two-element list of the value followed by a six-digit hex colour
 * string, which toUIColor turns into an int through DataFormat.ColorWithHexString. Both row types
 * are inner non-static classes, so they must be created from an enclosing SRealizedGainsRes
 * instance.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

public class SRealizedGainsRes{
	private String m_strbhno = null;
	private String m_strAccount = null;
	private String m_strQty = null;
	private String m_strIncome = null;
	private String m_strCost = null;
	private String m_strProfit = null;
	private String m_strpl_ratio = null;
	private String m_strErrorCode = null;
	/**
	 * Group rows in insertion order; the indexed getData reads straight from this list.
	 */
	private ArrayList<SRealizedGainsResData> m_Data = null;
	
	public SRealizedGainsRes(){
		m_strbhno = null;
		m_strAccount = null;
		m_strQty = null;
		m_strIncome = null;
		m_strCost = null;
		m_strProfit = null;
		m_strpl_ratio = null;
		m_strErrorCode = null;
		m_Data = new ArrayList<SRealizedGainsResData>();
		m_Data.clear();
	}
	
	/**
	 * Delegates to the group row at the given index. An index out of range gives null rather than
	 * throwing: with 3 groups, -1 or 3 both return null.
	 */
	public ArrayList<String> getData(SRealizedGainsResData_EnumType _type , int _gruopindex){
		if(m_Data != null && _gruopindex >= 0 && _gruopindex < m_Data.size()){
			return m_Data.get(_gruopindex).getData(_type);
		}
		else return null;
	}

	// Only the group list is readable through this accessor.
	public Object getData(SRealizedGainsRes_EnumType _type){
		switch(_type){
			case DetailData:{
				return m_Data;
			}
		}
		return null;
	}
	
	/**
	 * Each scalar key casts _Value to String, so a non-String value throws ClassCastException,
	 * while null is stored as null.
	 */
	public void vSetData(SRealizedGainsRes_EnumType _type ,Object _Value){
		switch(_type){
		case Bhno:{
			m_strbhno = (String) _Value;
			break;
		}
		case Account:{
			m_strAccount = (String) _Value;
			break;
		}
		case TradeVol:{
			m_strQty = (String)_Value;
			break;
		}
		case Income:{
			m_strIncome = (String)_Value;
			break;
		}
		case Cost:{
			m_strCost = (String)_Value;
			break;
		}
		case Profit:{
			m_strProfit = (String)_Value;
			break;
		}
		case pl_ratio:{
			m_strpl_ratio = (String)_Value;
			break;
		}
		case ErrorCode:{
			m_strErrorCode = (String)_Value;
			break;
		}
		// AddData appends either one group row or an ArrayList of them; any other value is
		// ignored, and a null value throws at getClass.
		case AddData:{
			if(m_Data == null){
				m_Data = new ArrayList<SRealizedGainsResData>();
			}
			// The class-name check is exact, so an instance of a subclass of the row type does not
			// match this branch.
			if(_Value.getClass().getName().equals(SRealizedGainsResData.class.getName())){
				m_Data.add((SRealizedGainsResData) _Value);
			}
			else if(_Value instanceof ArrayList){
				// Each element is cast as it is added, so a foreign element throws partway through
				// and leaves the earlier elements already appended.
				for(int i=0;i<((ArrayList)_Value).size();i++){
					m_Data.add((SRealizedGainsResData) ((ArrayList)_Value).get(i));
				}
			}
			
			break;
		}
		}
	}
	
	public int toUIColor(String strColor){
		return DataFormat.ColorWithHexString(strColor);
	}
	
	/**
	 * One stock group: display fields plus its own list of detail rows.
	 */
	public class SRealizedGainsResData{
		private String m_strStock = null;
		private String m_strStocknm = null;
		private String m_strTType = null;
		private String m_strBSType = null;
		private String m_strTradeVol = null;
		private String m_strProfit = null;
		private String m_strTradeDate = null;
		private String m_Income = null;
		private ArrayList<SRealizedGainsResDetailData> m_Data = null;
		
		public SRealizedGainsResData(){
			m_strStock = null;
			m_strStocknm = null;
			m_strTType = null;
			m_strBSType = null;
			m_strTradeVol = null;
			m_strProfit = null;
			m_strTradeDate = null;
			m_Income = null;
			m_Data = new ArrayList<SRealizedGainsResDetailData>();
			m_Data.clear();
		}
		
		public int toUIColor(String strColor){
			return DataFormat.ColorWithHexString(strColor);
		}
		
		/**
		 * TradeTypeName has no case here because getData derives it from the trade type; setting
		 * it does nothing.
		 */
		public void vSetData(SRealizedGainsResData_EnumType _type ,String _strValue){
			switch(_type){
				case Stock:{
					m_strStock = _strValue;
					break;
				}
				case Stocknm:{
					m_strStocknm = _strValue;
					break;
				}
				case BSType:{
					m_strBSType = _strValue;
					break;
				}
				case TradeType:{
					m_strTType = _strValue;
					break;
				}
				case TradeVol:{
					m_strTradeVol = _strValue;
					break;
				}
				case Profit:{
					m_strProfit = _strValue;
					break;
				}
				case TradeDate:{
					m_strTradeDate = _strValue;
					break;
				}
				case Income:{
					m_Income = _strValue;
					break;
				}
			}
		}
		
		/**
		 * Stock, Stocknm and TradeType are paired with 86F1FB, and all other keys with FF9201.
		 */
		public ArrayList<String> getData(SRealizedGainsResData_EnumType _type){
			ArrayList<String> oResult = new ArrayList<String>();
			switch(_type){
				case Stock:{
					oResult.add(m_strStock);
					oResult.add("86F1FB");
					break;
				}
				case Stocknm:{
					oResult.add(m_strStocknm);
					oResult.add("86F1FB");
					break;
				}
				case BSType:{
					oResult.add(m_strBSType);
					oResult.add("FF9201");
					break;
				}
				case TradeType:{
					oResult.add(m_strTType);
					oResult.add("86F1FB");
					break;
				}
				// "0" and "1" map to the first two labels, and any other code maps to the third. A
				// null trade type throws NullPointerException.
				case TradeTypeName:{
					if(m_strTType.equals("0")){
						oResult.add("普");
						oResult.add("FF9201");
					}
					else if(m_strTType.equals("1")){
						oResult.add("資");
						oResult.add("FF9201");
					}
					else{
						oResult.add("券");
						oResult.add("FF9201");
					}
					break;
				}
				case TradeVol:{
					oResult.add(m_strTradeVol);
					oResult.add("FF9201");
					break;
				}
				case Profit:{
					oResult.add(m_strProfit);
					oResult.add("FF9201");
					break;
				}
				case TradeDate:{
					// The date is stored raw and only formatted through
					// DataFormat.FormatStringDate when read.
					oResult.add(DataFormat.FormatStringDate(m_strTradeDate));
					oResult.add("FF9201");
					break;
				}
				case Income:{
					oResult.add(m_Income);
					oResult.add("FF9201");
					break;
				}
			}
			return oResult;
		}
		
		/**
		 * Appends one detail row and recreates the list first if it is null.
		 */
		public void vAddSRealizedGainsResDetailData_Cathay(SRealizedGainsResDetailData _data){
			if(m_Data == null){
				m_Data = new ArrayList<SRealizedGainsResDetailData>();
			}
			m_Data.add(_data);
		}
		
		/**
		 * Returns the list object itself, not a copy of its entries.
		 */
		public ArrayList<SRealizedGainsResDetailData> getSRealizedGainsResDetailData_Cathay(){
			return m_Data;
		}
		
		/**
		 * Returns a new row and leaves this row and data unchanged. All scalar fields are copied
		 * from this row, but the new row starts with an empty detail list. Volume and profit are
		 * summed only when data has the same stock and trade type as this row; otherwise the copy
		 * keeps this row's values and data's amounts are dropped.
		 */
		public SRealizedGainsResData DataAdd(SRealizedGainsResData data){
			SRealizedGainsResData res = new SRealizedGainsResData();
			res.m_strTType = m_strTType;
			res.m_strBSType = m_strBSType;
			res.m_Income = m_Income;
			res.m_strProfit = m_strProfit;
			res.m_strStock = m_strStock;
			res.m_strStocknm = m_strStocknm;
			res.m_strTradeDate = m_strTradeDate;
			res.m_strTradeVol = m_strTradeVol;
			// The stock is compared as data's value equals this row's raw field, so a null stock
			// on this row never matches. The trade types are compared through getData on both
			// rows.
			if(data.getData(SRealizedGainsResData_EnumType.Stock).get(0).equals(m_strStock) && 
					data.getData(SRealizedGainsResData_EnumType.TradeType).get(0).equals(
							getData(SRealizedGainsResData_EnumType.TradeType).get(0))){
				int iTradeVol =0;
				int iProfit = 0;
				// Each operand is truncated to int before summing, so fractions are lost per
				// value. For example, "1.5" plus "1.5" gives 1 + 1 = 2, not 3. A non-numeric
				// string throws NumberFormatException.
				iTradeVol =(int) Double.parseDouble(m_strTradeVol);
				iProfit = (int) Double.parseDouble(m_strProfit);
				iTradeVol+=(int) Double.parseDouble(data.m_strTradeVol);
				iProfit+=(int) Double.parseDouble(data.m_strProfit);
				res.m_strTradeVol =  Integer.toString( iTradeVol);
				res.m_strProfit = Integer.toString( iProfit);
			}
			return res;
		}
	}

	/**
	 * Keys for the outer object: AddData only writes and DetailData only reads. The remaining keys
	 * are write-only here.
	 */
	public enum  SRealizedGainsRes_EnumType{
		Bhno,
		Account,
		TradeVol,
		Income,
		Cost,
		Profit,
		pl_ratio,
		ErrorCode,
		AddData,
		DetailData,
	}
	
	/**
	 * Keys for group rows; TradeTypeName is readable only, as a label derived from TradeType.
	 */
	public enum SRealizedGainsResData_EnumType{
		Stock,
		Stocknm,
		BSType,
		TradeType,
		TradeTypeName,
		TradeVol,
		Profit,
		TradeDate,
		Income,
	}
	
	/**
	 * One trade under a group row; its getData and vSetData handle the same twelve keys.
	 */
	public class SRealizedGainsResDetailData{
		private String m_strBuyDate = null;
		private String m_strSellDate = null;
		private String m_strBuyPrice = null;
		private String m_strSellPrice = null;
		private String m_strBuyMoney = null;
		private String m_strSellMoney = null;
		private String m_strTradeVol= null;
		private String m_strProfit = null;
		private String m_strpl_ratio = null;
		private String m_strTradeType = null;
		private String m_strStocknm = null;
		private String m_strStockID = null;
		
		public SRealizedGainsResDetailData(){
			m_strBuyDate = null;
			m_strSellDate = null;
			m_strBuyPrice = null;
			m_strSellPrice = null;
			m_strBuyMoney = null;
			m_strSellMoney = null;
			m_strTradeVol= null;
			m_strProfit = null;
			m_strpl_ratio = null;
			m_strTradeType = null;
			m_strStocknm = null;
			m_strStockID = null;
		}
		
		public ArrayList<String> getData(SRealizedGainsResDetailData_EnumType _type){
			ArrayList<String> oResult = new ArrayList<String>();
			switch(_type){
				case BuyDate:{
					oResult.add(m_strBuyDate);
					oResult.add("FF9201");
					break;
				}
				case SellDate:{
					oResult.add(m_strSellDate);
					oResult.add("FF9201");
					break;
				}
				case BuyPrice:{
					oResult.add(m_strBuyPrice);
					oResult.add("FF9201");
					break;
				}
				case SellPrice:{
					oResult.add(m_strSellPrice);
					oResult.add("FF9201");
					break;
				}
				case BuyMoney:{
					oResult.add(m_strBuyMoney);
					oResult.add("FF9201");
					break;
				}
				case SellMoney:{
					oResult.add(m_strSellMoney);
					oResult.add("FF9201");
					break;
				}
				// The TradeQty key reads the m_strTradeVol field.
				case TradeQty:{
					oResult.add(m_strTradeVol);
					oResult.add("FF9201");
					break;
				}
				case Profit:{
					oResult.add(m_strProfit);
					oResult.add("FF9201");
					break;
				}
				case pl_ratio:{
					oResult.add(m_strpl_ratio);
					oResult.add("FF9201");
					break;
				}
				case TradeType:{
					oResult.add(m_strTradeType);
					oResult.add("FF9201");
					break;
				}
				// The Stock key reads m_strStockID and pairs it with the same colour as the group
				// row's stock fields.
				case Stock:{
					oResult.add(m_strStockID);
					oResult.add("86F1FB");
					break;
				}
				case Stocknm:{
					oResult.add(m_strStocknm);
					oResult.add("86F1FB");
					break;
				}
			}
			return oResult;
		}
		
		/**
		 * Stores each value as given, nulls included.
		 */
		public void vSetData(SRealizedGainsResDetailData_EnumType _type ,String _strValue){
			switch(_type){
				case BuyDate:{
					m_strBuyDate = _strValue;
					break;
				}
				case SellDate:{
					m_strSellDate = _strValue;
					break;
				}
				case BuyPrice:{
					m_strBuyPrice = _strValue;
					break;
				}
				case SellPrice:{
					m_strSellPrice = _strValue;
					break;
				}
				case BuyMoney:{
					m_strBuyMoney = _strValue;
					break;
				}
				case SellMoney:{
					m_strSellMoney = _strValue;
					break;
				}
				case TradeQty:{
					m_strTradeVol = _strValue;
					break;
				}
				case Profit:{
					m_strProfit = _strValue;
					break;
				}
				case pl_ratio:{
					m_strpl_ratio = _strValue;
					break;
				}
				case TradeType:{
					m_strTradeType = _strValue;
					break;
				}
				case Stock:{
					m_strStockID = _strValue;
					break;
				}
				case Stocknm:{
					m_strStocknm = _strValue;
					break;
				}
			}
		}
		
	}
	
	/**
	 * Keys for detail rows, shared by their getData and vSetData.
	 */
	public enum SRealizedGainsResDetailData_EnumType{
		BuyDate,
		SellDate,
		BuyPrice,
		SellPrice,
		BuyMoney,
		SellMoney,
		TradeQty,
		Profit,
		pl_ratio,
		TradeType,
		Stock,
		Stocknm,
	}
}
