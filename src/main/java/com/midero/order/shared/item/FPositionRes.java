/*
 * Holds one position record as public string fields: a header, plus a first and an optional second
 * leg. Each accessor returns a two-element list of a display value and a six-digit hex string,
 * which toUIColor turns into a colour int through DataFormat. The second-leg accessors and
 * selectBgImg read m_iLegCount, so setlegCount has to be called before they are read. Otherwise
 * the count stays 0 and the record is treated as a single leg.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

public class FPositionRes {
	// < Header 部份
	public String		m_strActno						= null;							//帳號
	public String		m_strComno						= null;							//主要合約代碼
	public String		m_strComname					= null;						//主要合約名稱
	public String		m_strDqcomno					= null;						//DQ 商品代碼
	public String		m_strCompany					= null;						//權利金金額幣別
	public String		m_strSeqno						= null;							//交易序號
	public String		m_strTrddt						= null;							//成交日期
	public String		m_strQty						= null;								//口數
	public String		m_strComtype					= null;							//商品種類
	public String		m_strDtrade						= null;							//交易的日期 (日盤或夜盤)
	public String		m_strIamt						= null;							//原始保證金
	public String		m_strMamt						= null;							//原始維持保證金 maintain amount
	public String    	m_strSpread						= null;							//差價宣告使用
	public String		m_strLeg1mtype					= null;						//Leg1 S/F/O
	public String		m_strLeg1exhno					= null;						//Leg1 市場代號
	public String		m_strLeg1currency				= null;						//Leg1 幣別
	public String		m_strLeg1ordno					= null;						//Leg1 委託書號
	public String		m_strLeg1trdno					= null;						//Leg1 成交編號
	public String		m_strLeg1splitno				= null;						//Leg1 部分成交編號
	public String		m_strLeg1trddt					= null;					//Leg1 成交日期
	public String		m_strLeg1comno					= null;					//Leg1 商品代號
	public String		m_strLeg1comym					= null;						//Leg1 年月份
	public String		m_strLeg1stkprc					= null;					//Leg1 履約價
	public String		m_strLeg1callput				= null;					//Leg1 買賣權別
	public String		m_strLeg1ps						= null;							//Leg1 買賣別
	public String		m_strLeg1prtlos					= null;					//Leg1 浮動損益
	public String		m_strLeg1trdpre1				= null;					//Leg1 參考價
	public String		m_strLeg1mktpre1				= null;	//Leg1 市價差
	public String		m_strLeg1trdprc1				= null;					//Leg1 成交價
	public String    	m_strLeg1TickPrice				= null;					//合約價值
	
	public String		m_strLeg2mtype					= null;						//Leg2 S/F/O
	public String		m_strLeg2exhno					= null;						//Leg2 市場代號
	public String		m_strLeg2currency				= null;						//Leg2 幣別
	public String		m_strLeg2ordno					= null;						//Leg2 委託書號
	public String		m_strLeg2trdno					= null;						//Leg2 成交編號
	public String		m_strLeg2splitno				= null;						//Leg2 部分成交編號
	public String		m_strLeg2trddt					= null;						//Leg2 成交日期
	public String		m_strLeg2comno					= null;						//Leg2 商品代號
	public String		m_strLeg2comym					= null;						//Leg2 年月份
	public String		m_strLeg2stkprc					= null;						//Leg2 履約價
	public String		m_strLeg2callput				= null;						//Leg2 買賣權別
	public String		m_strLeg2ps						= null;							//Leg2 買賣別
	public String		m_strLeg2prtlos					= null;						//Leg2 浮動損益
	public String		m_strLeg2trdpre1				= null;						//Leg2 參考價
	public String		m_strLeg2mktpre1				= null;						//Leg2 市價差
	public String		m_strLeg2trdprc1				= null;						//Leg2 成交價
	public String    	m_strLeg2TickPrice				= null;					//合約價值
	
	/**
	 * Starts at 0. Every Leg2 accessor and selectBgImg treats any value not above 1 as a single
	 * leg, so both 0 and 1 hide the second leg.
	 */
	public int          m_iLegCount                     = 0;
	public String       m_strF1Sym                      = null;	
	  
	public void setlegCount(int iLegValue){
	  m_iLegCount = iLegValue;
	}
	 
	public int getlegCount(){
	  return m_iLegCount;
	}
	 
	
	/**
	 * Passes the first leg's side, strike, call/put, commodity code and month, together with the
	 * header name m_strComname, to DataFormat.MapStocknm and returns that list as is.
	 */
	public ArrayList<String> Leg1Stocknm() {
		return DataFormat.MapStocknm(m_strLeg1ps, m_strLeg1stkprc, m_strLeg1callput ,m_strLeg1comno, this.m_strComname, m_strLeg1comym);
	}
	
	public ArrayList<String> Leg1Ps() {
		return DataFormat.MapPs(m_strLeg1ps);
	}

	/**
	 * The list is shaped [value, colour hex] like the other accessors, so a caller can read
	 * element 0 as text and pass element 1 to toUIColor.
	 */
	public ArrayList<String> Qty() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strQty);
		aryResult.add("CCEAEE");
		return aryResult;
	}
	
	/**
	 * The colour depends on the side: exactly "B" gives "E64C55", and any other value, including
	 * "S", gives "58C876". equals is called on m_strLeg1ps, so it must be non-null.
	 */
	public ArrayList<String> Leg1Trdprc1() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strLeg1trdprc1);
		if(m_strLeg1ps.equals("B")){
			aryResult.add("E64C55");
		}else{
			aryResult.add("58C876");
		}
		return aryResult;
	}
	
	public ArrayList<String> Leg1Mktpre1() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strLeg1mktpre1);
		aryResult.add("CCEAEE");
		return aryResult;
	}
	
	public ArrayList<String> Leg1Prtlos() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strLeg1prtlos);
		aryResult.add("86F1FB");
		return aryResult;
	}
	
	/**
	 * A null trade date becomes an empty string instead of being passed to
	 * DataFormat.FormatStringDate. The colour is "CCEAEE" either way.
	 */
	public ArrayList<String> Leg1Trddt() {
		ArrayList<String> aryResult = new ArrayList<String>();
		if(m_strLeg1trddt==null) {
			aryResult.add("");
			aryResult.add("CCEAEE");
		}else {
			aryResult.add(DataFormat.FormatStringDate(m_strLeg1trddt));
			aryResult.add("CCEAEE");
		}
		return aryResult;
	}
	
	/**
	 * With one leg this returns a fresh empty list, so callers get size 0 rather than a name built
	 * from unset second-leg fields.
	 */
	public ArrayList<String> Leg2Stocknm() {
		ArrayList<String> aryResult = new ArrayList<String>();
		if(getlegCount()>1){
			aryResult = DataFormat.MapStocknm(m_strLeg2ps, m_strLeg2stkprc, m_strLeg2callput , m_strLeg2comno, this.m_strComname, m_strLeg2comym);
		}
		return aryResult;
	}
	
	/**
	 * Gated on leg count like the other Leg2 accessors: an empty list for a single leg, otherwise
	 * DataFormat.MapPs on the second leg's side.
	 */
	public ArrayList<String> Leg2Ps() {
		ArrayList<String> aryResult = new ArrayList<String>();
		if(getlegCount()>1){
			aryResult = DataFormat.MapPs(m_strLeg2ps);
		}
		
		return aryResult;
	}

	/**
	 * Same colour rule as Leg1Trdprc1, applied only when there are two legs. In that case
	 * m_strLeg2ps must be non-null.
	 */
	public ArrayList<String> Leg2Trdprc1() {
		ArrayList<String> aryResult = new ArrayList<String>();
		if(getlegCount()>1){
			aryResult.add(m_strLeg2trdprc1);
			if(m_strLeg2ps.equals("B")){
				aryResult.add("E64C55");
			}else{
				aryResult.add("58C876");
			}
		}
		return aryResult;
	}

	public ArrayList<String> Leg2Mktpre1() {
		ArrayList<String> aryResult = new ArrayList<String>();
		if(getlegCount()>1){
			aryResult.add(m_strLeg2mktpre1);
			aryResult.add("CCEAEE");
		}
		return aryResult;
	}
	
	/**
	 * Uses the fixed colour "86F1FB", the same one Leg1Prtlos uses, and returns nothing for a
	 * single leg.
	 */
	public ArrayList<String> Leg2Prtlos() {
		ArrayList<String> aryResult = new ArrayList<String>();
		if(getlegCount()>1){
			aryResult.add(m_strLeg2prtlos);
			aryResult.add("86F1FB");
		}
		return aryResult;
	}
	
	/**
	 * Two checks are nested: an empty list for a single leg, and then an empty string in place of
	 * a null second-leg date.
	 */
	public ArrayList<String> Leg2Trddt() {
		ArrayList<String> aryResult = new ArrayList<String>();
		if(getlegCount()>1){
			if(m_strLeg2trddt==null) {
				aryResult.add("");
				aryResult.add("CCEAEE");
			}else {
				aryResult.add(DataFormat.FormatStringDate(m_strLeg2trddt));
				aryResult.add("CCEAEE");
			}
		}
		return aryResult;
	}

	
	
    /**
     * With two legs the file name is built from both sides, so "B" and "S" give "FRes_BS.png".
     * With one leg, "B" picks "FRes_red.png" and any other side picks "FRes_green.png".
     */
    String selectBgImg(){
		String strImg = null;
		if(getlegCount()>1){
			strImg =  String.format("FRes_%s%s.png", m_strLeg1ps, m_strLeg2ps);
		}else{
			if(m_strLeg1ps.equals("B")){
				strImg = "FRes_red.png";
			}else{
				strImg = "FRes_green.png";
			}
		}
	   return strImg;
	}

	/**
	 * Converts a colour hex string, such as element 1 of any accessor list, into an int through
	 * DataFormat.ColorWithHexString.
	 */
	public int toUIColor(String strColor){
		return DataFormat.ColorWithHexString(strColor);
	} 
}
