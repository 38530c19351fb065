/*
 * Static entry point that forwards each query to one shared aSQLBkManager. Each Get method returns
 * false, and GetRecordsetItem returns null, when the manager does not exist, that is before
 * Initialize or after UnInitialize. Replies come back through Process_SQL_Response as raw bytes
 * with a length.
 */
package com.midero.aSQLBkManager;

public class aSQLBkApi {

	private static aSQLBkManager g_SqlManager = null;

	/**
	 * Creates the manager only on the first call. Later calls keep the existing instance and its
	 * state, and the method always returns true.
	 */
	public static boolean Initialize() {
		if (g_SqlManager == null) {
			g_SqlManager = new aSQLBkManager();
		}
		return true;
	}

	/**
	 * Only drops the reference and calls nothing on the manager. A later Initialize builds a new
	 * one.
	 */
	public static void UnInitialize() {
		if (g_SqlManager != null) {
			g_SqlManager = null;
		}
	}

	public static void ResetState() {
		if (g_SqlManager != null) {
			g_SqlManager.ResetState();
		}
	}

	public static String[] GetRecordsetItem(byte byType) {
		return (g_SqlManager != null) ? g_SqlManager.GetRecordsetItem(byType) : null;
	}

	public static boolean GetCalendar(SRecordset Recordset, byte byServieID, String strSymbolID, long lBeginDate, long lEndDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetCalendar(Recordset, byServieID, strSymbolID, lBeginDate, lEndDate) : false;
	}

	public static boolean GetIPO(SRecordset Recordset, long lBeginDate, long lEndDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetIPO(Recordset, lBeginDate, lEndDate) : false;
	}

	public static boolean GetSaleMonth(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetSaleMonth(Recordset, byServieID, strSymbolID, lDate) : false;
	}

	public static boolean GetSaleMonthRange(SRecordset Recordset, byte byServieID, String strSymbolID, long lBeginDate, long lEndDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetSaleMonthRange(Recordset, byServieID, strSymbolID, lBeginDate, lEndDate) : false;
	}

	public static boolean GetCompanyMeeting(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate) {
		// Forwards to the manager method named GetCompanyMetting.
		return (g_SqlManager != null) ? g_SqlManager.GetCompanyMetting(Recordset, byServieID, strSymbolID, lDate) : false;
	}

	public static boolean GetDividend(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetDividend(Recordset, byServieID, strSymbolID, lDate) : false;
	}

	public static boolean GetInvestorConference(SRecordset Recordset, byte byServieID, String strSymbolID, byte byType, long lDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetInvestorConference(Recordset, byServieID, strSymbolID, byType, lDate) : false;
	}

	public static boolean GetStockBuyBack(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetStockBuyBack(Recordset, byServieID, strSymbolID, lDate) : false;
	}

	public static boolean GetIncreaseStock(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetIncreaseStock(Recordset, byServieID, strSymbolID, lDate) : false;
	}

	public static boolean GetPublicBuy(SRecordset Recordset, long lBeginDate, long lEndDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetPublicBuy(Recordset, lBeginDate, lEndDate) : false;
	}

	public static boolean GetDrtCmpSet(SRecordset Recordset, byte byServieID, String strSymbolID, long lDate) {
		return (g_SqlManager != null) ? g_SqlManager.GetDrtCmpSet(Recordset, byServieID, strSymbolID, lDate) : false;
	}

	public static boolean GetWACC(SRecordset Recordset, String strSymbolID) {
		return (g_SqlManager != null) ? g_SqlManager.GetWACC(Recordset, strSymbolID) : false;
	}

	/**
	 * Returns false without a manager, so replies that arrive before Initialize are not processed.
	 */
	public static boolean Process_SQL_Response(byte[] buf, int iLen) {
		return (g_SqlManager != null) ? g_SqlManager.Process_SQL_Response(buf, iLen) : false;
	}

}
