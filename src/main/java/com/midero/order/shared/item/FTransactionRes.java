/*
 * Holds one fill record as public string fields: common trade fields, then the first and second
 * legs. Accessors return [display value, hex colour] lists for a caller that turns element 1 into
 * a colour with toUIColor. m_iLegCount decides whether getLeg1Ps, Leg1Ps, Leg2Stocknm and
 * selectBgImg treat the trade as a combination. m_strServiceType picks which DataFormat mapper
 * builds the Open column.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

public class FTransactionRes {
    /**
     * Defaults to "0". Open compares against exactly "0", so any other value switches to the other
     * mapper.
     */
    public String       m_strServiceType                = "0";                                //Service Type 0 : DynaQuote 1：Mastrlink
	public String		m_strMtype						= null;					//日盤	S/F/O
	public String		m_strComtype					= null;					//日盤	OSF
	public String		m_strOrdno						= null;						//日盤	委託書號
	public String		m_strSeqno						= null;						//日盤	交易序號
	public String		m_strExhno						= null;						//日盤	市場代號
	public String		m_strCompany					= null;					//日盤	幣別
	public String		m_strActno						= null;						//日盤	帳號
	public String		m_strAeno						= null;						//日盤	營業員
	public String		m_strBranchno					= null;					//日盤	分公司代號
	public String		m_strComno						= null;					//日盤	商品代號
	public String		m_strComname					= null;					//日盤	商品名稱
	public String		m_strDqcomno					= null;					//日盤	DQ_商品代號
	public String		m_strOrdtype					= null;					//日盤	委託種類  N:新倉 C:平倉 D:當沖
	public String		m_strQty						= null;						//日盤	口數
	public String		m_strTrddt						= null;						//日盤	成交日期
	public String		m_strTrdtm						= null;						//日盤	成交時間
	public String		m_strDtrade						= null;						//日盤	交易日期
	public String		m_strOpen						= null;
	public String		m_strSrctype					= null;					//日盤	原始來源別
	
	public String		m_strLeg1mtype					= null;					//Leg1	S/F/O
	public String		m_strLeg1exhno					= null;					//Leg1	市場代號
	public String		m_strLeg1trdno					= null;					//Leg1	成交編號
	public String		m_strLeg1comno					= null;					//Leg1	商品代號
	public String		m_strLeg1comname				= null;					//Leg1	商品名稱
	public String		m_strLeg1comym					= null;					//Leg1	年月份
	public String		m_strLeg1stkprc					= null;					//Leg1	履約價
	public String		m_strLeg1callput				= null;					//Leg1	買賣權別
	public String		m_strLeg1ps						= null;						//Leg1	買賣別
	public String		m_strLeg1trdprc1				= null;					//Leg1	成交價
	
	public String		m_strLeg2mtype					= null;					//Leg2	S/F/O
	public String		m_strLeg2exhno					= null;					//Leg2	市場代號
	public String		m_strLeg2trdno					= null;					//Leg2	成交編號
	public String		m_strLeg2comno					= null;					//Leg2	商品代號
	public String		m_strLeg2comname				= null;					//Leg2	商品名稱
	public String		m_strLeg2comym					= null;					//Leg2	年月份
	public String		m_strLeg2stkprc					= null;					//Leg2	履約價
	public String		m_strLeg2callput				= null;					//Leg2	買賣權別
	public String		m_strLeg2ps						= null;						//Leg2	買賣別
	public String		m_strLeg2trdprc1				= null;					//Leg2	成交價
	  /**
	   * Defaults to 0; anything not above 1 counts as a single leg.
	   */
	  public int        m_iLegCount                     = 0;
	  public void setlegCount(int iLegValue){
	    m_iLegCount = iLegValue;
	  }
	  
	  public int getlegCount(){
	    return m_iLegCount;
	  }
	
	/**
	 * The name passed is the header m_strComname, not m_strLeg1comname.
	 */
	public ArrayList<String> Leg1Stocknm() {
		return DataFormat.MapStocknm(m_strLeg1ps, m_strLeg1stkprc, m_strLeg1callput,m_strLeg1comno, this.m_strComname, m_strLeg1comym);
	}
	
	/**
	 * Any side other than "B" counts as sell. For example, with two legs, leg 1 "S" and leg 2 "B"
	 * fall to the else branch and give 9. In the two-leg case both side strings must be non-null.
	 */
	public int getLeg1Ps() {
	  // single leg: 0 = buy, 1 = sell
	  // two legs: 6 = B/B, 8 = B/S, 9 = S/B, 7 = S/S
	  int iLegPs = 1;
	  if (getlegCount() <= 1){
	    iLegPs = m_strLeg1ps.equals("B")?0:1;  
	  }else{	   
	    if(m_strLeg1ps.equals("B")){
	      iLegPs = (m_strLeg2ps.equals("B")) ?6:8;
	    }else{
	      iLegPs = (m_strLeg2ps.equals("B")) ?9:7;  
	    }
	  }
		return iLegPs;
	}
	
	/**
	 * For a combination, one label replaces the side text. Call/put exactly "F" gives 價差交易, and
	 * any other value or null gives 組合單; both use colour "FFD047". A single leg goes through
	 * DataFormat.MapPs.
	 */
	public ArrayList<String> Leg1Ps() {
		ArrayList<String> aryResult = new ArrayList<String>();
		if(getlegCount()>1){
			if (m_strLeg1callput != null && m_strLeg1callput.equals("F") )
			{
				aryResult.add("價差交易");
			}else{
				aryResult.add("組合單");
			}
			aryResult.add("FFD047");
		}else{
			aryResult = DataFormat.MapPs(m_strLeg1ps);	
		}
		return aryResult;
	}
	
	/**
	 * Unlike the position record, the colour here is fixed and does not depend on the side.
	 */
	public ArrayList<String> Leg1Trdprc1() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strLeg1trdprc1);
		aryResult.add("CCEAEE");
		return aryResult;
	}
	
	public ArrayList<String> Qty() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strQty);
		aryResult.add("86F1FB");
		return aryResult;
	}
	
    /**
     * Any service type other than "0" uses DataFormat.MapOpen_Mastrlink with only m_strOpen. "0"
     * uses DataFormat.MapOpen, which also receives m_strDtrade.
     */
    public ArrayList<String> Open() {
    	if(!m_strServiceType.equals("0")){
    		return DataFormat.MapOpen_Mastrlink(m_strOpen); 
    	}else{
    		return DataFormat.MapOpen(m_strOpen,m_strDtrade); 
    	}
    }

	/**
	 * Formats the whole m_strTrdtm string through DataFormat.FormatStringTime. Trddate and Trdtime
	 * instead split it on its space.
	 */
	public ArrayList<String> Trdtm() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(DataFormat.FormatStringTime(m_strTrdtm));
		aryResult.add("CCEAEE");
		return aryResult;
	}
	
	/**
	 * Returns the text before the first space, so "D T" gives "D". A value with no space is
	 * returned whole.
	 */
	String trddate() {
		return m_strTrdtm.split(" ")[0];
	}
	public ArrayList<String> Trddate() {
		
        ArrayList<String> aryResult = new ArrayList<String>();
        
        aryResult.add(trddate());                
        aryResult.add("CCEAEE");
        
        return aryResult; 
	}
	
	/**
	 * Returns the piece after the first space, so "D T" gives "T". m_strTrdtm must contain a
	 * space, or indexing [1] throws ArrayIndexOutOfBoundsException.
	 */
	String trdtime() {
      return m_strTrdtm.split(" ")[1];
    }
	
	public ArrayList<String> Trdtime() {
      ArrayList<String> aryResult = new ArrayList<String>();
      aryResult.add(trdtime());
      aryResult.add("CCEAEE");
      
      return aryResult; 
    }
	
	public ArrayList<String> Ordno() {
	  ArrayList<String> aryResult = new ArrayList<String>();
      aryResult.add(m_strOrdno);
      aryResult.add("CCEAEE");
      
      return aryResult;
    }

	
	/**
	 * Empty for a single leg. Otherwise it is built like Leg1Stocknm from the second leg's fields
	 * and the header name.
	 */
	public ArrayList<String> Leg2Stocknm() {
		ArrayList<String> aryResult = new ArrayList<String>();
		if(getlegCount()>1){
			aryResult = DataFormat.MapStocknm(m_strLeg2ps, m_strLeg2stkprc, m_strLeg2callput ,m_strLeg2comno, this.m_strComname, m_strLeg2comym);
		}
		return aryResult;
	}
	
	/**
	 * Not gated on leg count, so it always returns [m_strLeg2trdprc1, "CCEAEE"], even when the
	 * second-leg price was never set.
	 */
	ArrayList<String> Leg2Trdprc1() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strLeg2trdprc1);
		aryResult.add("CCEAEE");
		return aryResult;
	}

     /**
      * Same rule as the position record: both sides form the file name for two legs, and "B"
      * selects red otherwise green for one leg.
      */
     String selectBgImg(){
      String strImg = null;
      if(getlegCount() > 1){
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
	 * Converts a hex string such as element 1 of an accessor list through
	 * DataFormat.ColorWithHexString.
	 */
	public int toUIColor(String strColor){
		return DataFormat.ColorWithHexString(strColor);
	}
}
