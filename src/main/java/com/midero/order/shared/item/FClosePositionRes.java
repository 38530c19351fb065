/*
 * Holds one filled futures order leg and formats its fields for display. Most accessors return a
 * two-element list of display text and a hex colour, and toUIColor converts that colour to an int.
 * The trade timestamp m_strTrdtm is split on a space into date and time parts. The open/close
 * label depends on m_strServiceType, and the background image depends on the leg's buy/sell code.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

public class FClosePositionRes {

    /**
     * Defaults to "1", so Open() uses the MapOpen_Mastrlink mapping unless this is set to "0".
     */
    public String m_strServiceType = "1";
    public String m_strMtype = null;
    public String m_strComtype = null;
    public String m_strOrdno = null;
    public String m_strSeqno = null;
    public String m_strExhno = null;
    public String m_strCompany = null;
    public String m_strActno = null;
    public String m_strAeno = null;
    public String m_strBranchno = null;
    public String m_strComno = null;
    public String m_strComname = null;
    public String m_strDqcomno = null;
    public String m_strOrdtype = null;
    public String m_strQty = null;
    public String m_strTrddt = null;
    public String m_strTrdtm = null;
    public String m_strDtrade = null;
    public String m_strOpen = null;
    public String m_strSrctype = null;
    public String m_strLeg1mtype = null;
    public String m_strLeg1exhno = null;
    public String m_strLeg1trdno = null;
    public String m_strLeg1comno = null;
    public String m_strLeg1comname = null;
    public String m_strLeg1comym = null;
    public String m_strLeg1stkprc = null;
    public String m_strLeg1callput = null;
    public String m_strLeg1ps = null;
    public String m_strLeg1trdprc1 = null;

    /**
     * These fields have no initialiser and stay null until assigned.
     */
    public String m_Earn;
    public String m_TotalEarn;
    public String m_Price;
    public String m_TradeMoney;
    public String m_CCY;
    public String m_fee;


    /**
     * Passes m_strComname, not m_strLeg1comname, as the name argument to MapStocknm.
     */
    public ArrayList<String> Leg1Stocknm() {
        return DataFormat.MapStocknm(m_strLeg1ps, m_strLeg1stkprc, m_strLeg1callput, m_strLeg1comno, m_strComname, m_strLeg1comym);

    }

    public ArrayList<String> Leg1Ps() {
        ArrayList<String> result = new ArrayList<>();
        result = DataFormat.MapPs(m_strLeg1ps);
        return result;
    }

    public ArrayList<String> Leg1Trdprc1() {
        ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(m_strLeg1trdprc1);
        aryResult.add("CCEAEE");
        return aryResult;
    }

    /**
     * Quantity uses colour "86F1FB", unlike the "CCEAEE" of the other plain fields.
     */
    public ArrayList<String> Qty() {
        ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(m_strQty);
        aryResult.add("86F1FB");
        return aryResult;
    }

    public int toUIColor(String strS) {
        return DataFormat.ColorWithHexString(strS);
    }

    /**
     * Only "0" selects MapOpen, which also takes the day-trade flag. Any other value, including
     * the default "1", selects MapOpen_Mastrlink with the open flag alone.
     */
    public ArrayList<String> Open() {
        if(m_strServiceType.equals("0"))
            return DataFormat.MapOpen(m_strOpen, m_strDtrade);
        else
            return DataFormat.MapOpen_Mastrlink(m_strOpen);
    }

    public ArrayList<String> Trdtm() {
        ArrayList<String> aryResult = new ArrayList<String>();
        aryResult.add(DataFormat.FormatStringTime(m_strTrdtm));
        aryResult.add("CCEAEE");
        return aryResult;
    }

    /**
     * Takes the text before the first space. A value without a space returns the whole string, and
     * a null value throws NullPointerException.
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
     * Takes the second space-separated part. For "X Y" it returns "Y", and for a value with no
     * space the array has one element, so index 1 throws ArrayIndexOutOfBoundsException.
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
     * Exactly "B" selects the red image. Every other code, including "S" or empty, selects green,
     * and a null code throws NullPointerException.
     */
    public String selectBgImg() {
        if (m_strLeg1ps.equals("B")) {
            return "FRes_red.png";
        } else {
            return "FRes_green.png";
        }
    }
}
