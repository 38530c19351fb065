/*
 * Holds one futures or options order report as public string fields, copies them through an
 * Android Parcel and back, and turns them into two-element lists of display text plus a hex color
 * code. The leg count picks between single-leg and two-leg handling in the side, product-name and
 * background-image methods. StatusText falls back to Status, and both take their color from
 * getStatusColor. canWrongMessage and canChangeAndDelete decide which of the two applies. Several
 * methods run Integer.parseInt on the quantity fields, so those fields must hold integer text
 * before they are called.
 */
package com.midero.order.shared.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

/**
 * Fields are public and set directly. The only copy logic is the Parcelable pair, which moves
 * every string field and then the leg count.
 */
public class FOrderRes implements Parcelable {
	//服務類型

    public String m_strServiceType = "0";

    //交易資訊
    public String m_strCompany = null;//區別期貨/選擇權
    public String m_strActno = null;//帳號
    public String m_strSeqno = null;//長度10
    public String m_strOrdno = null;//長度6
    public String m_strMtype = null;//市場別期貨(F1)/選擇權(O1)/複式單(OM)
    public String m_strExhno = null;//區別期貨/選擇權交易所
    public String m_strComno = null;//商品代號(期貨)
    public String m_strComname = null;//商品名稱
    public String m_strDqcomno = null;//行情查詢用代碼(國內期)
    public String m_strCurrency = null;//幣別
    public String m_strAbdealer = null;//委託來源代碼
    public String m_strSolution = null;//委託程式代號
    public String m_strOrddt = null;//委託日期
    public String m_strOrdtm = null;//委託時間
    public String m_strLogdt = null;//FIX LOG日期
    public String m_strAeno = null;//操作員代號
    public String m_strCmd = null;//指令代號(New/Change/Delete)
    public String m_strSrctype = null;//委託來源別
    public String m_strComtype = null;//商品別
    public String m_strRectime = null;//打碼時間
    public String m_strCnt = null;//電文序號

	/* 回報項目 */
    public String m_strClientseq = null;  //  國內期：委託序號
    /**
     * Compared by equals in canChangeAndDelete, Status, getStatusColor and canWrongMessage, so it
     * must be non-null before any of them runs.
     */
    public String m_strCode = null;  //  國內期： 錯誤代碼
    public String m_strClosetrd = null;  //  國內期：終端委託單值別
    public String m_strStatus = null;  //  國內期：委託狀態
    public String m_strStatusText = null;  //  國內期：R8. 狀態代碼説明
    public String m_strExhordsn = null;  //  國內期：交易所委託書號
    /**
     * Ordprice1 checks this against "MKT" by equals, so it must be non-null there.
     */
    public String m_strOrdtype = null;  //  國內期：委託價格類別
    public String m_strEffknd = null;  //  國內期：委託效期
    public String m_strOrdqty = null;  //  國內期：委託數量
    public String m_strTrdqty = null;  //  國內期：已成交數量
    public String m_strCalqty = null;  //  國內期：刪單數量
    /**
     * Parsed with Integer.parseInt by canChangeAndDelete and getStatusColor. A null or non-integer
     * value makes them throw.
     */
    public String m_strRemqty = null;  //  國內期：剩餘數量 (未生效單=新單, 已生效部份成交=刪單)
    public String m_strDtrade = null;  //  國內期：當沖沖銷
    public String m_strOrdprice1 = null;  //  國內期：委託價格
    public String m_strOpen = null;  //  國內期：新平倉
    public String m_strLmargin = null;  //  預留欄位
    public String m_strLeg1mtype = null;  //  LEG1 市場別 國內期 ：FO 國內選 ：OC
    public String m_strLeg1exhno = null;  //   LEG1 區別期貨∕選擇權交易所
    public String m_strLeg1comno = null;  //   LEG1 商品代號(國內期、 選)
    public String m_strLeg1currency = null;  //   幣別(國內期)
    public String m_strLeg1comym = null;  //   LEG1 委託年月(國內期)
    public String m_strLeg1stkprc = null;  //   LEG1 履約價
    public String m_strLeg1callput = null;  //   LEG1 選擇權類別&組合單別 (國內期)
    /**
     * Single-leg code tests only for "B". getLeg1Ps maps null or any other value to the sell code
     * 1, and selectBgImg maps any other value to the other image.
     */
    public String m_strLeg1ps = null;  //   LEG1 買賣別 B/S

    public String m_strLeg2mtype = null;  //   LEG2 市場別 國內期 ：FO 國內選 ：OC
    public String m_strLeg2exhno = null;  //    LEG2 區別期貨∕選擇權交易所
    public String m_strLeg2comno = null;  //    LEG2 商品代號(國內期、 選)
    public String m_strLeg2currency = null;  //   幣別(國內期)
    public String m_strLeg2comym = null;  //   LEG2 委託年月(國內期)
    public String m_strLeg2stkprc = null;  //    LEG2 履約價
    public String m_strLeg2callput = null;  //   LEG2 選擇權類別&組合單別 (國內期)
    public String m_strLeg2ps = null;  //   LEG2 買賣別 B/S
    public String m_strErrormsg = null;  //  格式檢核錯誤欄位
    /**
     * Status shows this text in place of the status when it is longer than one character.
     */
    public String m_strMsgtext = null;  //  中文訊息

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: createFromParcel reads the same fields in the
        // same sequence. Adding or moving a field means changing both places. Parcel.writeString
        // accepts null, so unset fields survive the round trip as null.
        dest.writeString(m_strServiceType);
        dest.writeString(m_strCompany);
        dest.writeString(m_strActno);
        dest.writeString(m_strSeqno);
        dest.writeString(m_strOrdno);
        dest.writeString(m_strMtype);  //市場別期貨(F1)/選擇權(O1)/複式單(OM)
        dest.writeString(m_strExhno);  //區別期貨/選擇權交易所
        dest.writeString(m_strComno);  //商品代號(期貨)
        dest.writeString(m_strComname);  //商品名稱
        dest.writeString(m_strDqcomno);  //行情查詢用代碼(國內期)
        dest.writeString(m_strCurrency);
        dest.writeString(m_strAbdealer);
        dest.writeString(m_strSolution);
        dest.writeString(m_strOrddt);  // 委託日期
        dest.writeString(m_strOrdtm);  // 委託時間
        dest.writeString(m_strLogdt);
        dest.writeString(m_strAeno);
        dest.writeString(m_strCmd);
        dest.writeString(m_strSrctype);
        dest.writeString(m_strComtype);
        dest.writeString(m_strRectime);
        dest.writeString(m_strCnt);
        dest.writeString(m_strClientseq);  //   國內期：委託序號
        dest.writeString(m_strCode);  //   國內期： 錯誤代碼
        dest.writeString(m_strClosetrd);  //   國內期：終端委託單值別
        dest.writeString(m_strStatus);  //   國內期：委託狀態
        dest.writeString(m_strStatusText);  //   國內期：R8. 狀態代碼説明
        dest.writeString(m_strExhordsn);  //   國內期：交易所委託書號
        dest.writeString(m_strOrdtype);  //   國內期：委託價格類別
        dest.writeString(m_strEffknd);  //   國內期：委託效期
        dest.writeString(m_strOrdqty);  //   國內期：委託數量
        dest.writeString(m_strTrdqty);  //   國內期：已成交數量
        dest.writeString(m_strCalqty);  //   國內期：刪單數量
        dest.writeString(m_strRemqty);  //   國內期：剩餘數量 (未生效單=新單, 已生效部份成交=刪單)
        dest.writeString(m_strDtrade);  //   國內期：當沖沖銷
        dest.writeString(m_strOrdprice1);  //   國內期：委託價格
        dest.writeString(m_strOpen);
        dest.writeString(m_strLmargin);  //   預留欄
        dest.writeString(m_strLeg1mtype);  //   LEG1 市場別 國內期 ：FO
        dest.writeString(m_strLeg1exhno);  //    LEG1 區別期貨∕選擇權交易所
        dest.writeString(m_strLeg1comno);  //    LEG1 商品代號(國內期、 選)
        dest.writeString(m_strLeg1currency);  //   幣別(國內期)
        dest.writeString(m_strLeg1comym);  //   LEG1 委託年月(國內期)
        dest.writeString(m_strLeg1stkprc);  //    LEG1 履約價
        dest.writeString(m_strLeg1callput);  //   LEG1 選擇權類別&組合單別 (國內期)
        dest.writeString(m_strLeg1ps);  //   LEG1 買賣別 B/S
        dest.writeString(m_strLeg2mtype);  //   LEG2 市場別 國內期 ：FO
        dest.writeString(m_strLeg2exhno);  //   LEG2 區別期貨∕選擇權交易所
        dest.writeString(m_strLeg2comno);  //   LEG2 商品代號(國內期、 選)
        dest.writeString(m_strLeg2currency);  //   幣別(國內期)
        dest.writeString(m_strLeg2comym);  //   LEG2 委託年月(國內期)
        dest.writeString(m_strLeg2stkprc);  //   LEG2 履約價
        dest.writeString(m_strLeg2callput);  //   LEG2 選擇權類別&組合單別 (國內期)
        dest.writeString(m_strLeg2ps);  //   LEG2 買賣別 B/S
        dest.writeString(m_strErrormsg);  //   格式檢核錯誤欄位
        dest.writeString(m_strMsgtext);  //  中文訊息
        // The leg count goes last and as an int, matching the final readInt in createFromParcel.
        dest.writeInt(m_iLegCount);
    }
    public void setlegCount(int iLegValue) {
        m_iLegCount = iLegValue;
    }
    public int getlegCount() {
        return m_iLegCount;
    }

    public boolean canChangeAndDelete() {
        // True only when the remaining quantity parses above zero and the code is "0000" or
        // "8023". For example, remqty "3" with code "8023" gives true, and remqty "0" gives false
        // whatever the code. The parse runs before the code check, so a non-numeric remqty throws
        // even for other codes.
        return Integer.parseInt(m_strRemqty) > 0 && (m_strCode.equals("0000") || m_strCode.equals("8023"));
    }
    /**
     * Defaults to 0. getLeg1Ps, Leg1Ps, Leg2Stocknm and selectBgImg treat anything not above 1 as
     * single-leg.
     */
    public int m_iLegCount = 0;

    public static final Parcelable.Creator<FOrderRes> CREATOR = new Parcelable.Creator<FOrderRes>() {
        // A fresh instance starts with the field defaults. Every field is then overwritten from
        // the parcel, including the service type.
        @Override
        public FOrderRes createFromParcel(Parcel source) {
            // Reads must follow the same order as writeToParcel.
            FOrderRes mFOrderRes = new FOrderRes();

            mFOrderRes.m_strServiceType = source.readString();//服務類型
            mFOrderRes.m_strCompany = source.readString();//區別期貨/選擇權
            mFOrderRes.m_strActno = source.readString();//帳號
            mFOrderRes.m_strSeqno = source.readString();//長度10
            mFOrderRes.m_strOrdno = source.readString();//長度6
            mFOrderRes.m_strMtype = source.readString();//市場別期貨(F1)/選擇權(O1)/複式單(OM)
            mFOrderRes.m_strExhno = source.readString();//區別期貨/選擇權交易所
            mFOrderRes.m_strComno = source.readString();//商品代號(期貨)
            mFOrderRes.m_strComname = source.readString();//商品名稱
            mFOrderRes.m_strDqcomno = source.readString();//行情查詢用代碼(國內期)

            mFOrderRes.m_strCurrency = source.readString();//幣別
            mFOrderRes.m_strAbdealer = source.readString();//委託來源代碼
            mFOrderRes.m_strSolution = source.readString();//委託程式代號
            mFOrderRes.m_strOrddt = source.readString();//委託日期
            mFOrderRes.m_strOrdtm = source.readString();//委託時間
            mFOrderRes.m_strLogdt = source.readString();//FIX LOG日期
            mFOrderRes.m_strAeno = source.readString();//操作員代號
            mFOrderRes.m_strCmd = source.readString();//指令代號(New/Change/Delete)
            mFOrderRes.m_strSrctype = source.readString();//委託來源別
            mFOrderRes.m_strComtype = source.readString();//商品別
            mFOrderRes.m_strRectime = source.readString();//打碼時間
            mFOrderRes.m_strCnt = source.readString();//電文序號

            mFOrderRes.m_strClientseq = source.readString();  //   國內期：委託序號
            mFOrderRes.m_strCode = source.readString();  //   國內期：錯誤代碼
            mFOrderRes.m_strClosetrd = source.readString();  //   國內期：終端委託單值別
            mFOrderRes.m_strStatus = source.readString();  //   國內期：委託狀態
            mFOrderRes.m_strStatusText = source.readString();  //   國內期：委託狀態說明
            mFOrderRes.m_strExhordsn = source.readString();  // 國內期：交易所委託書號
            mFOrderRes.m_strOrdtype = source.readString();  //   國內期：委託價格類別
            mFOrderRes.m_strEffknd = source.readString();  //   國內期：委託效期
            mFOrderRes.m_strOrdqty = source.readString();  //   國內期：委託數量
            mFOrderRes.m_strTrdqty = source.readString();  //   國內期：已成交數量
            mFOrderRes.m_strCalqty = source.readString();  //   國內期：刪單數量
            mFOrderRes.m_strRemqty = source.readString();  //   國內期：剩餘數量 (未生效單=新單, 已生效部份成交=刪單)

            mFOrderRes.m_strDtrade = source.readString();  //   國內期：當沖沖銷
            mFOrderRes.m_strOrdprice1 = source.readString();  //   國內期：委託價
            mFOrderRes.m_strOpen = source.readString();  //   國內期：新平倉
            mFOrderRes.m_strLmargin = source.readString();  //   預留欄
            mFOrderRes.m_strLeg1mtype = source.readString();  //   LEG1 市場別 國內期 ：FO
            mFOrderRes.m_strLeg1exhno = source.readString();  //   LEG1 區別期貨∕選擇權交易所
            mFOrderRes.m_strLeg1comno = source.readString();  //   LEG1 商品代號(國內期、 選)
            mFOrderRes.m_strLeg1currency = source.readString();  //   幣別(國內期)
            mFOrderRes.m_strLeg1comym = source.readString();  //   LEG1 委託年月(國內期)
            mFOrderRes.m_strLeg1stkprc = source.readString();  //   LEG1 履約價
            mFOrderRes.m_strLeg1callput = source.readString();  //   LEG1 選擇權類別&組合單別 (國內期)
            mFOrderRes.m_strLeg1ps = source.readString();  //   LEG1 買賣別 B/S
            mFOrderRes.m_strLeg2mtype = source.readString();  //   LEG2 市場別 國內期 ：FO
            mFOrderRes.m_strLeg2exhno = source.readString();  //   LEG2 區別期貨∕選擇權交易所
            mFOrderRes.m_strLeg2comno = source.readString();  //   LEG2 商品代號(國內期、 選)
            mFOrderRes.m_strLeg2currency = source.readString();  //   幣別(國內期)
            mFOrderRes.m_strLeg2comym = source.readString();  //   LEG2 委託年月(國內期)
            mFOrderRes.m_strLeg2stkprc = source.readString();  //   LEG2 履約價
            mFOrderRes.m_strLeg2callput = source.readString();  //   LEG2 選擇權類別&組合單別 (國內期)
            mFOrderRes.m_strLeg2ps = source.readString();  //   LEG2 買賣別 B/S
            mFOrderRes.m_strErrormsg = source.readString();  //   格式檢核錯誤欄位
            mFOrderRes.m_strMsgtext = source.readString();//   中文訊息
            mFOrderRes.m_iLegCount = source.readInt();//    LEG_COUNT
            return mFOrderRes;
        }

        @Override
        public FOrderRes[] newArray(int size) {
            return new FOrderRes[size];
        }
    };
    public ArrayList<String> Leg1Stocknm() {
        // Passes leg 1's side, strike, call/put type, product code and year-month, plus the shared
        // product name, to DataFormat.MapStocknm, and returns its list unchanged.
        return DataFormat.MapStocknm(m_strLeg1ps, m_strLeg1stkprc, m_strLeg1callput, m_strLeg1comno, m_strComname, m_strLeg1comym);
    }
    //單式: 買=0 賣=1；複式: 依兩腳買賣別組合為 6/7/8/9
    public int getLeg1Ps() {
        // Worked trace: with leg count 2, leg 1 "B" and leg 2 "S" give 8, and "S" with "S" gives
        // 7. With one leg, "S" gives 1 and null gives 0. The two-leg branch calls equals on both
        // sides, so both must be non-null.
        int i;
        if (getlegCount() <= 1) {
            i = m_strLeg1ps != null && !m_strLeg1ps.equals("B") ? 1 : 0;
        } else {
            if (m_strLeg1ps.equals("B")) {
                i = m_strLeg2ps.equals("B") ? 6: 8;
            } else {
                i = (m_strLeg2ps.equals("B") ? 9:7);
            }
        }
        return i;
    }
    public ArrayList<String> Leg1Ps() {
        ArrayList<String> aryResult = new ArrayList<>();
        // With two or more legs, the label depends only on leg 1's call/put field: "F" gives one
        // fixed label, and null or anything else gives the other. Either way, one fixed hex color
        // is added.
        if (getlegCount() > 1) {
            if(m_strLeg1callput == null) {
                aryResult.add("組合單");
            } else {
                if (m_strLeg1callput.equals("F")) {
                    aryResult.add("價差交易");
                } else {
                    aryResult.add("組合單");
                }
            }

            aryResult.add("FFD047");
        } else {
            // Single-leg side text and color come entirely from DataFormat.MapPs.
            aryResult = DataFormat.MapPs(m_strLeg1ps);
        }
        return aryResult;
    }
    public ArrayList<String> Ordprice1() {
        ArrayList<String> aryResult = new ArrayList<>();
        // A market order shows a fixed label in place of m_strOrdprice1, so the stored price is
        // not displayed for it.
        if (m_strOrdtype.equals("MKT")) {
            aryResult.add("市價");
            aryResult.add("E64C55");
        } else {
            aryResult.add(m_strOrdprice1);
            aryResult.add("CCEAEE");
        }
        return aryResult;
    }
    public ArrayList<String> Ordqty() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strOrdqty);
        aryResult.add("86F1FB");
        return aryResult;
    }
    public ArrayList<String> Trdqty() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strTrdqty);
        aryResult.add("FFD047");
        return aryResult;
    }
    public ArrayList<String> Calqty() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strCalqty);
        aryResult.add("86F1FB");
        return aryResult;
    }
    public ArrayList<String> Remqty() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strRemqty);
        aryResult.add("86F1FB");
        return aryResult;
    }

    public ArrayList<String> Status() {
        ArrayList<String> aryResult = new ArrayList<>();
        // Precedence: a message text of two or more characters wins. Otherwise code "2001" gets a
        // fixed label, and anything else shows m_strStatus. The color is computed separately from
        // the code and quantities in every case.
        if(m_strMsgtext!=null && m_strMsgtext.length()>1){
            aryResult.add(m_strMsgtext);
        }else {
            if (m_strCode.equals("2001")) {
                aryResult.add("驗簽失敗");
            } else {
                aryResult.add(m_strStatus);
            }
        }
        aryResult.add(getStatusColor());
        return aryResult;
    }
    public ArrayList<String> StatusText() {
        ArrayList<String> list;
        // The error-text path is skipped for service type "1" and whenever canWrongMessage is
        // false. In that case the result is the same as Status().
        if (!m_strServiceType.equals("1") && canWrongMessage()) {
            list = new ArrayList<>();
            list.add(m_strStatusText);
            list.add(getStatusColor());
        } else {
            list = Status();
        }
        return list;
    }

    private String getStatusColor() {
        // Trace: code not "0000" gives E64C55. With "0000" and remqty 0, the result is FFD047.
        // With remqty 2 and trdqty 0, it is CCEAEE. With remqty 2 and trdqty 1, service type "0"
        // gives FF9201 and any other type gives FFD047. trdqty is parsed only in that last branch.
        return m_strCode.equals("0000") ?
                (Integer.parseInt(m_strRemqty) > 0?
                        (Integer.parseInt(m_strTrdqty) > 0 ?
                                (!m_strServiceType.equals("0")?"FFD047":"FF9201"):
                                "CCEAEE"):
                        "FFD047"):
                "E64C55";
    }
    public ArrayList<String> Ordno() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strOrdno);
        aryResult.add("CCEAEE");
        return aryResult;
    }
    public ArrayList<String> Open() {
        // Any service type other than "0" maps only m_strOpen. Type "0" also passes the day-trade
        // field to DataFormat.MapOpen.
        return
                (!m_strServiceType.equals("0")?
                        DataFormat.MapOpen_Mastrlink(m_strOpen):
                        DataFormat.MapOpen(m_strOpen, m_strDtrade));
    }
    ArrayList<String> Orddt() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strOrddt);
        aryResult.add("CCEAEE");
        return aryResult;
    }
    ArrayList<String> Rectime() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strRectime);
        aryResult.add("CCEAEE");
        return aryResult;
    }
    public ArrayList<String> Ordtm() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strOrdtm);
        aryResult.add("CCEAEE");
        return aryResult;
    }
    String orddate() {
        // Expects m_strOrdtm as two parts split by a space and returns the part before it.
        return m_strOrdtm.split(" ")[0];
    }
    public ArrayList<String> Orddate() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(orddate());
        aryResult.add("CCEAEE");
        return aryResult;
    }
    String ordtime() {
        // Returns the part after the first space. A value with no space throws
        // ArrayIndexOutOfBoundsException here.
        return m_strOrdtm.split(" ")[1];
    }
    public ArrayList<String> Ordtime() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(ordtime());
        aryResult.add("CCEAEE");
        return aryResult;
    }
    public ArrayList<String> Effknd() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strEffknd);
        aryResult.add("CCEAEE");
        return aryResult;
    }
    public ArrayList<String> Clientseq() {
        ArrayList<String> aryResult = new ArrayList<>();
        aryResult.add(m_strClientseq);
        aryResult.add("CCEAEE");
        return aryResult;
    }
    public ArrayList<String> Leg2Stocknm() {
        ArrayList<String> aryResult = new ArrayList<>();
        // A single-leg order returns an empty list, so callers must check the size before reading
        // elements.
        if (getlegCount() > 1) {
            aryResult = DataFormat.MapStocknm(m_strLeg2ps, m_strLeg2stkprc,
                    m_strLeg2callput, m_strLeg2comno, m_strComname, m_strLeg2comym);
        }
        return aryResult;
    }
    String selectBgImg() {
        String strImg;
        if (getlegCount() > 1) {
            // The two-leg image name joins both sides. For example, "B" and "S" give
            // "FRes_BS.png", and a null side becomes the text "null" in the name.
            strImg = String.format("FRes_%s%s.png", m_strLeg1ps, m_strLeg2ps);
        } else {
            strImg = m_strLeg1ps.equals("B") ? "FRes_red.png" : "FRes_green.png";
        }
        return strImg;
    }
    public int toUIColor(String strColor) {
        // Converts one of the hex strings returned above into an int color through DataFormat.
        return DataFormat.ColorWithHexString(strColor);
    }

    boolean canWrongMessage() {
        // canChangeAndDelete runs first, so m_strRemqty is parsed even when the code alone settles
        // the answer.
        boolean bRet = canChangeAndDelete();

        // True only when the code is none of "0000", "8023", "0999" or "2001", and the order is
        // not changeable.
        if ((!m_strCode.equals("0000")
                && !m_strCode.equals("8023")
                && !m_strCode.equals("0999")
                && !m_strCode.equals("2001"))
                && !bRet) {

            return true;
        }
        return false;
    }
    String WrongMessage() {
        return m_strMsgtext;
    }
    String getOrderFuturesMsg() {
        ArrayList<String> arSocketNm = Leg1Stocknm();
        // Produces the product code, a dash, and the first element of Leg1Stocknm.
        return String.format("%s-%s", this.m_strComno, arSocketNm.get(0));
    }

    String getOrderTypeMsg() {
        ArrayList<String> arPSype = Leg1Ps();
        ArrayList<String> arOpen = Open();
        // Combines the first element of Leg1Ps and of Open into "[side/open] price", using the raw
        // price even for market orders.
        return String.format("[%s/%s] %s", arPSype.get(0), arOpen.get(0), this.m_strOrdprice1);
    }
    String getOrderDeleteVol() {
        // Subtracts the traded quantity from the ordered quantity: ordqty "5" and trdqty "2" give
        // "(3)". Both fields must parse as integers.
        return String.format("(%d)", Integer.parseInt(m_strOrdqty) - Integer.parseInt(m_strTrdqty));
    }
}
