/*
 * Holds one row of the trade-plus-order query response and turns its fields into display pairs.
 * Each display method returns a two-element list of the text followed by a hex color string, which
 * toUIColor converts to an int color through DataFormat. writeToParcel and CREATOR's
 * createFromParcel move the fields across an Android Parcel in one shared order. add merges two
 * rows into a new row for totals.
 */
package com.midero.order.shared.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

/**
 * 成交單+委託單查詢 回傳下單 RES 封包結構
 */
public class SBillTableRes implements Parcelable {
	/**
	 * Selects the buy/sell label mapping in BSTypeName: "1" or "2" uses the DataFormat mapping
	 * that also takes m_strEtype, while the default "0" and any other value use the two-argument
	 * mapping.
	 */
	public String m_strIsMasterLink = "0";
	public String m_strAccount = null;// 帳號
	public String m_strCkno = null;// 訊息代碼
	public String m_strStock = null;// 股票代碼
	public String m_strStocknm = null;// 股票名稱
	public String m_strNetseq = null;// 網路單號
	public String m_strDseq = null;
	public String m_strTradeDay = null;// 交易日
	public String m_strBStype = null;// 買賣別
	public String m_strTtype = null;// 交易別
	public String m_strEtype = null;// 委託種類
	public String m_strQty = null;// 委託股數或單位數
	public String m_strPrice = null;// 成交均價
	public String m_strTotalMoney = null;// 市值
	public String m_strTradeMoney = null;// 淨收付金額

	public ArrayList<String> BSTypeName() {
		if (m_strIsMasterLink.equals("1") || m_strIsMasterLink.equals("2")) {
			return DataFormat.MapBstypeCHB(m_strBStype, m_strTtype, m_strEtype);
		} else
			return DataFormat.MapBstype(m_strBStype, m_strTtype);
	}

	/**
	 * Pairs the stock name with its display color; Stock, TradeMoney, TotalMoney, Qty and
	 * TradePrice follow the same text-then-color pattern with their own fields.
	 */
	public ArrayList<String> Stocknm() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strStocknm);
		aryResult.add("86F1FB");
		return aryResult;
	}

	public ArrayList<String> Stock() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strStock);
		aryResult.add("86F1FB");
		return aryResult;
	}

	public ArrayList<String> TradeMoney() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strTradeMoney);
		aryResult.add("FF9201");
		return aryResult;
	}

	/**
	 * Maps trade type codes 0, 1 and 2 to a one-character label; for any other code no label is
	 * added, so the list holds only the color and has one element instead of two.
	 */
	public ArrayList<String> TradeTypeName() {
		ArrayList<String> aryResult = new ArrayList<String>();

		if (m_strTtype.equals("0"))
			aryResult.add("普");
		else if (m_strTtype.equals("1"))
			aryResult.add("資");
		else if (m_strTtype.equals("2"))
			aryResult.add("券");
		aryResult.add("FF9201");
		return aryResult;
	}

	public ArrayList<String> TotalMoney() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strTotalMoney);
		aryResult.add("FF9201");
		return aryResult;
	}

	public ArrayList<String> Qty() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strQty);
		aryResult.add("FF9201");
		return aryResult;
	}

	public ArrayList<String> TradePrice() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(m_strPrice);
		aryResult.add("CCEAEE");
		return aryResult;
	}

	public int toUIColor(String strColor) {
		return DataFormat.ColorWithHexString(strColor);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match createFromParcel exactly. m_strIsMasterLink is written last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(m_strAccount);
		dest.writeString(m_strCkno);
		dest.writeString(m_strStock);
		dest.writeString(m_strStocknm);
		dest.writeString(m_strNetseq);
		dest.writeString(m_strDseq);
		dest.writeString(m_strTradeDay);
		dest.writeString(m_strBStype);
		dest.writeString(m_strTtype);
		dest.writeString(m_strEtype);
		dest.writeString(m_strQty);
		dest.writeString(m_strPrice);
		dest.writeString(m_strTotalMoney);
		dest.writeString(m_strTradeMoney);
		dest.writeString(m_strIsMasterLink);
	}

	/**
	 * Unlike the other getters, the raw trade day is reformatted through
	 * DataFormat.FormatStringDate before it is shown.
	 */
	public ArrayList<String> TradeDay() {
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(DataFormat.FormatStringDate(m_strTradeDay));
		aryResult.add("CCEAEE");
		return aryResult;
	}

	/**
	 * Builds a new row rather than changing either input; only type, stock, name, quantity,
	 * amounts and order and buy/sell codes are copied from this row, so account, price, trade day
	 * and the remaining fields stay null in the result.
	 */
	public SBillTableRes add(SBillTableRes res) {
		SBillTableRes retBillRes = new SBillTableRes();
		retBillRes.m_strTtype = m_strTtype;
		retBillRes.m_strStock = m_strStock;
		retBillRes.m_strStocknm = m_strStocknm;
		retBillRes.m_strQty = m_strQty;
		retBillRes.m_strTradeMoney = m_strTradeMoney;
		retBillRes.m_strTotalMoney = m_strTotalMoney;
		retBillRes.m_strEtype = m_strEtype;
		retBillRes.m_strBStype = m_strBStype;
		// Rows with different trade types are not summed, and the result then carries this row's
		// copied values unchanged.
		if (m_strTtype.equals(res.m_strTtype)) {

			// Each operand is parsed as a double and truncated to int before adding, so "100.7"
			// plus "50.2" gives "150".
			retBillRes.m_strQty = Integer
					.toString((int) Double.parseDouble(m_strQty)
							+ (int) Double.parseDouble(res.m_strQty));

			// The money sums are taken as long, but each side is still truncated to int first; for
			// example "1200.9" plus "300.5" gives 1200 + 300 = "1500".
			retBillRes.m_strTradeMoney = Long.toString((long) (int) Double
					.parseDouble(m_strTradeMoney)
					+ (int) Double.parseDouble(res.m_strTradeMoney));

			retBillRes.m_strTotalMoney = Long.toString((long) (int) Double
					.parseDouble(m_strTotalMoney)
					+ (int) Double.parseDouble(res.m_strTotalMoney));

		}
		return retBillRes;
	}

	public static final Parcelable.Creator<SBillTableRes> CREATOR = new Parcelable.Creator<SBillTableRes>() {

		@Override
		public SBillTableRes createFromParcel(Parcel source) {
			// Reads the fields in the exact order writeToParcel writes them; adding or moving a
			// field on one side without the other shifts every later value into the wrong field.
			SBillTableRes mSBillTableRes = new SBillTableRes();
			mSBillTableRes.m_strAccount = source.readString();
			mSBillTableRes.m_strCkno = source.readString();
			mSBillTableRes.m_strStock = source.readString();
			mSBillTableRes.m_strStocknm = source.readString();
			mSBillTableRes.m_strNetseq = source.readString();
			mSBillTableRes.m_strDseq = source.readString();
			mSBillTableRes.m_strTradeDay = source.readString();
			mSBillTableRes.m_strBStype = source.readString();
			mSBillTableRes.m_strTtype = source.readString();
			mSBillTableRes.m_strEtype = source.readString();
			mSBillTableRes.m_strQty = source.readString();
			mSBillTableRes.m_strPrice = source.readString();
			mSBillTableRes.m_strTotalMoney = source.readString();
			mSBillTableRes.m_strTradeMoney = source.readString();
			mSBillTableRes.m_strIsMasterLink = source.readString();
			return mSBillTableRes;
		}

		@Override
		public SBillTableRes[] newArray(int size) {
			return new SBillTableRes[size];
		}
	};
}
