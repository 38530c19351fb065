/*
 * Holds one row of the inventory detail query and turns its fields into display pairs of text and
 * hex color string, which toUIColor converts to an int color. Balance fields come in three
 * parallel sets: the unsuffixed set, _1 and _2. Each getter taking iType picks a set: 2 selects
 * _1, 3 selects _2, and any other value the unsuffixed set. m_strServiceType switches the color
 * tables, with "0", its default, using one palette and any other value another.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

/**
 * 庫存明細查詢 回傳下單 RES 封包結構
 */
public class SInventoryRes {
	public String m_strStocksymbol = "";// 股票代碼
	public String m_strStocknm = "";// 股票名稱

	public String m_strStatus = "";// 證券別
	public String m_strShares_y = "";// 餘額單位數
	public String m_strShares_n = "";// 餘額股數
	public String m_strBuyshares = "";// 已買進
	public String m_strSellshares = "";// 已賣出
	public String m_strDealshares_b = "";// 可買進
	public String m_strDealshares_s = "";// 可賣出
	/**
	 * Only compared with "0"; it never changes which value is shown, only which color goes with
	 * it.
	 */
	public String m_strServiceType = "0";

	public String m_strStatus_1 = "";// 證券別
	public String m_strShares_y_1 = "";// 餘額單位數
	public String m_strShares_n_1 = "";// 餘額股數
	public String m_strBuyshares_1 = "";// 已買進
	public String m_strSellshares_1 = "";// 已賣出
	public String m_strDealshares_b_1 = "";// 可買進
	public String m_strDealshares_s_1 = "";// 可賣出

	public String m_strStatus_2 = "";// 證券別
	public String m_strShares_y_2 = "";// 餘額單位數
	public String m_strShares_n_2 = "";// 餘額股數
	public String m_strBuyshares_2 = "";// 已買進
	public String m_strSellshares_2 = "";// 已賣出
	public String m_strDealshares_b_2 = "";// 可買進
	public String m_strDealshares_s_2 = "";// 可賣出

	/**
	 * Values returned by SInventoryStyle, chosen from m_strStatus of the unsuffixed set only.
	 */
	public static final int SINVENTORY_STYLE_NORMAL = 0;
	public static final int SINVENTORY_STYLE_FINANCE = 1;
	public static final int SINVENTORY_STYLE_FINANCE_BILL = 2;

	public byte m_byServiceID = 16; //委託服務類別

	/**
	 * Resets only the stock fields and the unsuffixed set to empty, the same values their
	 * initializers already give; the _1 and _2 sets and m_strServiceType keep their initializer
	 * values.
	 */
	public SInventoryRes() {
		m_strStocksymbol = "";
		m_strStocknm = "";
		m_strStatus = "";
		m_strShares_y = "";
		m_strShares_n = "";
		m_strBuyshares = "";
		m_strSellshares = "";
		m_strDealshares_b = "";
		m_strDealshares_s = "";
	}

	public int SInventoryStyle() {
		// Only 現貨 and 融資 are matched; every other status, including an empty one, falls through to
		// FINANCE_BILL.
		if (m_strStatus.equals("現貨"))
			return SINVENTORY_STYLE_NORMAL;
		else if (m_strStatus.equals("融資"))
			return SINVENTORY_STYLE_FINANCE;
		else
			return SINVENTORY_STYLE_FINANCE_BILL;
	}

	public ArrayList<String> Stocknm() {
		ArrayList<String> aryResult = new ArrayList<String>();
		// An empty name falls back to the stock symbol, so the cell is blank only when both are
		// empty.
		if (m_strStocknm.length() > 0)
			aryResult.add(m_strStocknm);
		else
			aryResult.add(m_strStocksymbol);
		aryResult.add("86F1FB");
		return aryResult;
	}

	public ArrayList<String> Status(int iType) {
		String strStatus = m_strStatus;
		if (2 == iType) {
			strStatus = m_strStatus_1;
		}
		else if (3 == iType) {
			strStatus = m_strStatus_2;
		}
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(strStatus);

		// Both palettes group 現貨, 配股 and 匯入 together and treat 融資 separately; any other status,
		// including empty, takes the last color in either palette.
		if (!m_strServiceType.equals("0")) {
			if (strStatus.equals("現貨") || strStatus.equals("配股")
					|| strStatus.equals("匯入"))
				aryResult.add("B3B3B3");
			else if (strStatus.equals("融資"))
				aryResult.add("E64C55");
			else
				aryResult.add("58C876");
		} else {
			if (strStatus.equals("現貨") || strStatus.equals("配股")
					|| strStatus.equals("匯入"))
				aryResult.add("E64C55");
			else if (strStatus.equals("融資"))
				aryResult.add("FFD047");
			else
				aryResult.add("58C876");
		}

		return aryResult;
	}

	public ArrayList<String> Shares_Y(int iType) {
		String strIn = m_strShares_y;
		if (2 == iType) {
			strIn = m_strShares_y_1;
		}
		else if (3 == iType) {
			strIn = m_strShares_y_2;
		}
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(strIn);
		// Shares_Y and Sellshares swap the same two colors between service types, while Shares_N,
		// Buyshares and Dealshares_B ignore the service type.
		if (m_strServiceType.equals("0")) {
			aryResult.add("CCEAEE");
		} else {
			aryResult.add("FFD047");
		}
		return aryResult;
	}

	public ArrayList<String> Shares_N(int iType) {
		String strIn = m_strShares_n;
		if (2 == iType) {
			strIn = m_strShares_n_1;
		}
		else if (3 == iType) {
			strIn = m_strShares_n_2;
		}
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(strIn);
		aryResult.add("CCEAEE");
		return aryResult;
	}

	public ArrayList<String> Buyshares(int iType) {
		String strIn = m_strBuyshares;
		if (2 == iType) {
			strIn = m_strBuyshares_1;
		}
		else if (3 == iType) {
			strIn = m_strBuyshares_2;
		}
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(strIn);
		aryResult.add("DE7896");
		return aryResult;
	}

	public ArrayList<String> Sellshares(int iType) {
		String strIn = m_strSellshares;
		if (2 == iType) {
			strIn = m_strSellshares_1;
		}
		else if (3 == iType) {
			strIn = m_strSellshares_2;
		}
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(strIn);
		if (m_strServiceType.equals("0")) {
			aryResult.add("FFD047");
		} else {
			aryResult.add("CCEAEE");
		}
		return aryResult;
	}

	public ArrayList<String> Dealshares_B(int iType) {
		String strIn = m_strDealshares_b;
		if (2 == iType) {
			strIn = m_strDealshares_b_1;
		}
		else if (3 == iType) {
			strIn = m_strDealshares_b_2;
		}
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(strIn);
		aryResult.add("DE7896");
		return aryResult;
	}

	public ArrayList<String> Dealshares_S(int iType) {
		String strIn = m_strDealshares_s;
		if (2 == iType) {
			strIn = m_strDealshares_s_1;
		}
		else if (3 == iType) {
			strIn = m_strDealshares_s_2;
		}
		ArrayList<String> aryResult = new ArrayList<String>();
		aryResult.add(strIn);
		
		if (m_strServiceType.equals("0")) {
			aryResult.add("FFD047");
		} else {

			// For a non-"0" service type, a positive amount keeps the normal color and zero or
			// negative switches it, so "0" and "-5" both get E64C55. The empty check comes first
			// because Double.parseDouble throws NumberFormatException on "", and an empty value
			// keeps the normal color.
			if (!strIn.equals("")) {
				if (Double.parseDouble(strIn) > 0)
					aryResult.add("FFD047");
				else
					aryResult.add("E64C55");
			} else
				aryResult.add("FFD047");
		}
		return aryResult;
	}

	/**
	 * Converts a hex color string returned by any getter into an int color via DataFormat.
	 */
	public int toUIColor(String strColor) {
		return DataFormat.ColorWithHexString(strColor);
	}
}
