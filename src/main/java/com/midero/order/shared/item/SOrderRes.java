/*
 * Holds one order report as string fields, carries it between Android components through Parcel,
 * and turns the fields into display cells. Each cell accessor returns a list of display values;
 * the lists built here hold the text first and a hex color string second, which toUIColor can turn
 * into an int through DataFormat. m_strIsMasterLink selects which DataFormat mapping or formatter
 * each accessor and canChangeAndDelete use. writeToParcel and CREATOR share one fixed field order.
 * Several methods parse the quantity fields with Integer.parseInt, so those fields must hold
 * integer text before those methods run.
 */
package com.midero.order.shared.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

public class SOrderRes implements Parcelable{
	/**
	 * Service type bytes; within this class servType returns only SERV_EMER or SERV_TWSE.
	 */
	public static final byte SERV_FUSA = 0x01;
    public static final byte SERV_SPFU = 0x06;
    public static final byte SERV_MLFU = 0x09;
    public static final byte SERV_FORX2 = 'A';
    public static final byte SERV_HKSE = 0x16;
    public static final byte SERV_TWSE = 0x10;
    public static final byte SERV_SZSE = 0x1A;
    public static final byte SERV_SHSE = 0x1B;
    public static final byte SERV_NCMDM = 0x1E;
    public static final byte SERV_IDXM = 0x63;
    public static final byte SERV_TLME = 0x64;
    public static final byte SERV_OPTN = 0x6A;
    public static final byte SERV_FJAN = 0x6B;
    public static final byte SERV_TWOP = 0x6D;
    public static final byte SERV_EMER = 0x7A;
    public String m_strWebId;
    /**
     * The default "0" matches none of the link codes tested below, so every branching accessor
     * takes its final else path for it.
     */
    public String m_strIsMasterLink = "0";             //是否快速通道
    public String m_strAccount = null;    // 020
	public String m_strCkno = null;	      // 003 欲刪除單號
	public String m_strStock = null;	  // 回報商品代號
	public String m_strStocknm = null;	  // 回報商品名稱
	public String m_strNetseq = null;	  // netseq	
	public String m_strDseq = null;       // dseq
	public String m_strStatus = null;     // 狀況碼
	public String m_strMtype = null;   	  // 市場別
	public String m_strTtype = null;      // 委託方式
	public String m_strEtype = null;      // 委託類別
	public String m_strBstype = null;	  // 交易方式
	public String m_strOqty = null;       // 委託量
	public String m_strPrice= null;       // 前端要顯示的委託價(使用者輸入)
	public String m_strCqty = null;       // 成交量
	public String m_strQty= null;		  // 刪單量或取消量	
	public String m_strIdate = null;		//委託日期
	public String m_strItime =null;		//委託時間
	public String m_strTdate = null;		//刪改日期
	public String m_strTtime =null;		//刪改時間
	public String m_strBhno =null;		//市埸
	public String m_strPcond=null;		//價格條件
	public String m_strStatustext = "";	//狀態名稱
	public String m_strOPrice = "0";	//歸零前的下單價格
	public String m_strqerrmsg = "";
	/**
	 * Kept as text despite its prefix; it is parcelled last and read by no other method here.
	 */
	public String m_iUnit = "1000";
	
	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * Writes all 27 fields in a fixed order that is not declaration order (m_strWebId follows
	 * m_strStatustext); createFromParcel must read in exactly this order, or every later field
	 * receives its neighbour's value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_strAccount);
		dest.writeString(m_strCkno);
		dest.writeString(m_strStock);
		dest.writeString(m_strStocknm);
		dest.writeString(m_strNetseq);
		dest.writeString(m_strDseq);
		dest.writeString(m_strStatus);
		dest.writeString(m_strMtype);
		dest.writeString(m_strTtype);
		dest.writeString(m_strEtype);
		dest.writeString(m_strBstype);
		dest.writeString(m_strOqty);
		dest.writeString(m_strPrice);
		dest.writeString(m_strCqty);
		dest.writeString(m_strQty);
		dest.writeString(m_strIdate);
		dest.writeString(m_strItime);
		dest.writeString(m_strTdate);
		dest.writeString(m_strTtime);
		dest.writeString(m_strBhno);
		dest.writeString(m_strPcond);
		dest.writeString(m_strStatustext);
		dest.writeString(m_strWebId);
		dest.writeString(m_strIsMasterLink);
		dest.writeString(m_strOPrice);
		dest.writeString(m_strqerrmsg);
		dest.writeString(m_iUnit);
	}
	public static final Parcelable.Creator<SOrderRes> CREATOR
			= new Parcelable.Creator<SOrderRes>() {
		// Starts from the default constructor and then overwrites every field, so initial values
		// such as "0" or "1000" are replaced by whatever was parcelled, including null.
		public SOrderRes createFromParcel(Parcel p) {
			SOrderRes mSOrderRes = new SOrderRes();
			mSOrderRes.m_strAccount = p.readString();
			mSOrderRes.m_strCkno = p.readString();
			mSOrderRes.m_strStock = p.readString();
			mSOrderRes.m_strStocknm = p.readString();
			mSOrderRes.m_strNetseq = p.readString();
			mSOrderRes.m_strDseq = p.readString();
			mSOrderRes.m_strStatus = p.readString();
			mSOrderRes.m_strMtype = p.readString();
			mSOrderRes.m_strTtype = p.readString();
			mSOrderRes.m_strEtype = p.readString();
			mSOrderRes.m_strBstype = p.readString();
			mSOrderRes.m_strOqty = p.readString();
			mSOrderRes.m_strPrice = p.readString();
			mSOrderRes.m_strCqty = p.readString();
			mSOrderRes.m_strQty = p.readString();
			mSOrderRes.m_strIdate = p.readString();
			mSOrderRes.m_strItime = p.readString();
			mSOrderRes.m_strTdate = p.readString();
			mSOrderRes.m_strTtime = p.readString();
			mSOrderRes.m_strBhno = p.readString();
			mSOrderRes.m_strPcond = p.readString();
			mSOrderRes.m_strStatustext = p.readString();
			mSOrderRes.m_strWebId = p.readString();
			mSOrderRes.m_strIsMasterLink = p.readString();
			mSOrderRes.m_strOPrice = p.readString();
			mSOrderRes.m_strqerrmsg = p.readString();
			mSOrderRes.m_iUnit = p.readString();
			return mSOrderRes;
		}
		public SOrderRes[] newArray(int size) {
			return new SOrderRes[size];
		}
	};
	public ArrayList<String> Stocknm()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
		// A null or empty name falls back to the stock code so the cell is never blank unless both
		// are missing.
		if(m_strStocknm != null && m_strStocknm.length() > 0)
			aryResult.add(m_strStocknm);
		else
			aryResult.add(m_strStock);
		aryResult.add("86F1FB");
		return aryResult;
	}
	public ArrayList<String> Bstype()
	{
		ArrayList<String> aryResult;
		// Links "1" and "2" use the mapping that also takes m_strEtype; every other link maps from
		// side and order type only.
		if(m_strIsMasterLink.equals("1")||m_strIsMasterLink.equals("2"))
			aryResult = DataFormat.MapBstypeCHB(m_strBstype,m_strTtype,m_strEtype);
		else
			aryResult = DataFormat.MapBstype(m_strBstype,m_strTtype);
		return aryResult;
	}
	public ArrayList<String> Price()
	{
		ArrayList<String> aryResult;
		// An m_strEtype of "3" short-circuits every link choice and shows the fixed label with its
		// own color; m_strEtype must be non-null, since equals is called on it.
		if(m_strEtype.equals("3")) {
			aryResult = new ArrayList<String>();
			aryResult.add("定盤價");
			aryResult.add("E64C55");
			return aryResult;
		}
		if(m_strIsMasterLink.equals("2")||m_strIsMasterLink.equals("1"))
			aryResult = DataFormat.MapPrice(m_strPrice);
		else if(m_strIsMasterLink.equals("3"))
			aryResult = DataFormat.MapPriceYucn(m_strPrice,m_strPcond);
		else if(m_strIsMasterLink.equals("6"))
			aryResult = DataFormat.MapPriceGFortune(m_strPrice,m_strPcond);
		else
			aryResult = DataFormat.MapPrice(m_strPrice,m_strPcond);
		return aryResult;
	}
	public ArrayList<String> OPrice()
	{
		ArrayList<String> aryResult;
		// Links "1", "2", "3" and "6" format the price before zeroing without the price condition;
		// other links pass m_strPcond too.
		if(m_strIsMasterLink.equals("2")||m_strIsMasterLink.equals("6")||m_strIsMasterLink.equals("1")||m_strIsMasterLink.equals("3"))
			aryResult = DataFormat.MapPrice(m_strOPrice);
		else
			aryResult = DataFormat.MapPrice(m_strOPrice,m_strPcond);
		return aryResult;
	}
	public ArrayList<String> Oqty()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strOqty);
    	aryResult.add("86F1FB");
    	return aryResult;
	}
	public ArrayList<String> Cqty()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strCqty);
    	aryResult.add("86F1FB");
    	return aryResult;
	}
	public ArrayList<String> Qty()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strQty);
    	aryResult.add("86F1FB");
    	return aryResult;
	}
	public ArrayList<String> Status()
	{
		ArrayList<String> aryResult ;
		// Links "1" and "2" map the status code alone and parse no quantities; links "3" and "6"
		// pass the three quantities separately.
		if(m_strIsMasterLink.equals("1"))
			aryResult = DataFormat.MapStatus(m_strStatus);
		else if(m_strIsMasterLink.equals("2"))
			aryResult = DataFormat.MapStatusCHB(m_strStatus);
		else if(m_strIsMasterLink.equals("3"))    //狀況把之前的收的值再丟回去
			aryResult = DataFormat.MapStatusYucn(m_strStatus,m_strStatustext,Integer.parseInt(m_strOqty),Integer.parseInt(m_strQty),Integer.parseInt(m_strCqty));
	    else if(m_strIsMasterLink.equals("6"))
	    	aryResult = DataFormat.MapStatusGfortune(m_strStatus,m_strStatustext,Integer.parseInt(m_strOqty),Integer.parseInt(m_strQty),Integer.parseInt(m_strCqty));
		else
			aryResult = DataFormat.MapStatus(m_strStatus,m_strStatustext,Integer.parseInt(m_strOqty)-Integer.parseInt(m_strQty)+Integer.parseInt(m_strCqty));
		return aryResult;
	}
	public ArrayList<String> StatusText()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
		// Links "3" and "6" show m_strqerrmsg in place of the status text; every other link shows
		// m_strStatustext.
		if(m_strIsMasterLink.equals("3"))
			aryResult.add(m_strqerrmsg);
		else if(m_strIsMasterLink.equals("6"))
			aryResult.add(m_strqerrmsg);
		else
			aryResult.add(m_strStatustext);
		aryResult.add("CCEAEE");
		return aryResult;
	}
	public ArrayList<String> Idate()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(DataFormat.FormatStringDate(m_strIdate));
        aryResult.add("CCEAEE");
        return aryResult;
	}
	public ArrayList<String> Itime()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
		// Link "6" has its own time formatter; every other link shares FormatStringTime, while the
		// date accessors never branch.
		if(m_strIsMasterLink.equals("6"))
			aryResult.add(DataFormat.FormatStringTimeGfortune(m_strItime));
		else
			aryResult.add(DataFormat.FormatStringTime(m_strItime));
        aryResult.add("CCEAEE");
        return aryResult;
	}
	public ArrayList<String> Tdate()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(DataFormat.FormatStringDate(m_strTdate));
        aryResult.add("CCEAEE");
        return aryResult;
	}
	public ArrayList<String> Ttime()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
		if(m_strIsMasterLink.equals("6"))
			aryResult.add(DataFormat.FormatStringTimeGfortune(m_strTtime));
		else
			aryResult.add(DataFormat.FormatStringTime(m_strTtime));
        aryResult.add("CCEAEE");
        return aryResult;
	}
	public ArrayList<String> Netseq()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(m_strNetseq);
        aryResult.add("CCEAEE");
        return aryResult;
	}
	public ArrayList<String> Dseq()
	{
		ArrayList<String> aryResult = new ArrayList<String>();
		// A sequence containing a newline is shown as an empty cell; m_strDseq must be non-null.
		if(m_strDseq.contains("\n"))
        	aryResult.add("");
		else
			aryResult.add(m_strDseq);
        aryResult.add("CCEAEE");
        return aryResult;
	}
	public ArrayList<String> Etype()
	{
		return DataFormat.MapEType(m_strEtype);
	}
	public boolean canChangeAndDelete()
	{
		// Starts visible and only ever turns false, so a quantity block set first cannot be undone
		// by any status check.
		boolean bBtnVisible = true;
		String strTempStatustext = m_strStatustext.trim();
		// Blocks when nothing is left open, e.g. Oqty 10 with Qty 4 and Cqty 6 gives 10 <= 10.
		if(Integer.parseInt(m_strOqty) <= Integer.parseInt(m_strQty)+Integer.parseInt(m_strCqty)) bBtnVisible = false;
		if(m_strIsMasterLink.equals("1"))
		{
			// Link "1" uses a blacklist: statuses 05, 06, 07 and 09 block, anything else keeps the
			// quantity result.
			if(m_strStatus.equals("05")||m_strStatus.equals("06")||m_strStatus.equals("07")||m_strStatus.equals("09")) bBtnVisible = false;
		}
		else if(m_strIsMasterLink.equals("2"))
		{
			// Link "2" uses a whitelist: only 00, 04, 08 and 21 keep the buttons.
			if(!(m_strStatus.equals("00")||m_strStatus.equals("04")||m_strStatus.equals("08")||m_strStatus.equals("21"))) {
				bBtnVisible = false;
			}
		}
		else
		{
			// Other links check status only if still visible: it must be "0000" or "9997", and the
			// trimmed status text must be at most one character long.
			if(bBtnVisible)
			{
				if(m_strStatus.equals("0000")||m_strStatus.equals("9997")) {
					if(strTempStatustext.length() > 1) //StatusText有值表示有待處理不能下刪單
						bBtnVisible = false;
				}
				else 
					bBtnVisible = false;
			}
		}
		return bBtnVisible;
	}
	public boolean canChange()
	{
		// m_strMtype must be non-null here; mType is the null-tolerant reader.
		return ! m_strMtype.equals("S");
	}

    String selectBgImg()
    {
        return DataFormat.SelectBgImg(m_strBstype,m_strTtype);
    }

    public int toUIColor(String strColor)
    {
        return DataFormat.ColorWithHexString(strColor);
    }

    public byte servType()
    {
        // Uses the same "S" test as canChange, so an "S" order both refuses changes and maps to
        // SERV_EMER.
        return this.m_strMtype.equals("S") ? SERV_EMER : SERV_TWSE;
    }

    boolean canWrongMessage()
    {
        // An error message is offered only when change and delete are blocked and the status text
        // has at least five characters.
        boolean ret = ! canChangeAndDelete();
        if (ret)
        {
            if (this.m_strStatustext.length() < 5) {ret = false;}
        }
        return ret;
    }

	String WrongMessage()
    {
        return this.m_strStatustext;
    }

	String getOrderSockMsg()
    {
        ArrayList<String> arEType= Etype();
        ArrayList<String> arBSype = Bstype();
        // Takes the first item of the Etype and Bstype lists, giving "stock-name [etype/bstype]".
        return String.format("%s-%s [%s/%s]",this.m_strStock,this.m_strStocknm,arEType.get(0),arBSype.get(0));
    }

    String getOrderTypeMsg()
    {
        ArrayList<String> arData = Price();
        // Uses Price, so an m_strEtype of "3" yields the fixed label rather than a number.
        return String.format("%s",arData.get(0));
    }

    String getOrderDeleteVol()
    {
        // Remaining volume is Oqty - Qty - Cqty; for example 10, 2 and 3 give "(5)".
        return String.format("(%d)",Integer.parseInt(this.m_strOqty)-Integer.parseInt(this.m_strQty)-Integer.parseInt(this.m_strCqty));
    }

    /**
     * Returns "" for a null market type instead of throwing.
     */
    public String mType() {return this.m_strMtype==null?"":this.m_strMtype;}
}
