/*
 * Holds the opcode constants and decodes a reply body into fields using a layout chosen per
 * opcode. The constructor picks a layout string, parseLen turns it into widths and groups, and
 * parseData cuts the bytes into getData(). Opcodes with no layout, or marked JSON, keep the body
 * as text in getJSONString() and leave getData() null. Each instance decodes exactly one body.
 */
package com.midero.order.shared.conn.masterLink;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class TradeServiceCommands {
	/**
	 * Four-character codes matched against the opcode field of each frame.
	 */
	public static String AccountQuery = "0021";
	public static String Echo = "0002";
	public static String BillBoardGroup = "0030";
	public static String BillBoardTitle = "0031";
	public static String BillBoardContent = "0032";
	public static String OrderRequest = "3000";
	public static String RequestQuery = "3100";
	public static String RequestQueryCHB = "3190";
	public static String RequestFeedback = "3102";
	public static String RequestFeedbackCHB = "3103";
	public static String ApproveQuery = "3200";
	public static String ApproveFeedback = "3202";
	public static String WarehouseQuery = "3300";
	public static String WarehouseQueryTDCC = "3320";
	public static String WeekBillQuery = "3400";
	public static String BillListQuery = "3401";
	public static String BillDetailQuery = "3402";
	public static String TodayBillQuery = "3500";
	public static String TodayBillBankQuery = "3501";
	public static String TodayBillBankRequest = "3502";
	public static String NotOneDayTreadQuert = "3600";
	public static String MarginBuyingPurchasingQuery = "3800";

	public static String SKCertRequest = "0071";
	public static String SKCertPCRequest = "0074";
	
	public static String FutureOptionOrderRequest = "4000";
	public static String FutureOptionRequestQuery = "4100";
	public static String FutureOptionRequestDetailQuery = "4101";
	public static String FutureOptionApproveQuery = "4200";
	public static String FutureOptionOpenInterestQuery = "4300";
	public static String FutureOptionClosePositionQuery = "4400";
	public static String FutureOptionIOMoneyQuery = "4600";
	
	public static String FutureOptionFinanceQuery = "4800";
	
	public static String FutureOptionRequestFeedback = "4102";
	public static String FutureOptionApproveFeedback = "4202";
	
	public static String DownloadPortfolioListFromAP = "7002";
	public static String SetPassword = "7001";

	public static String RequestQueryTSC = "3180";
	public static String ApproveQueryTSC = "3280";
 
 	public static String RevCert = "0070";

	/**
	 * Layout: comma-terminated byte widths. "{" to "}" encloses a record repeated until the input
	 * ends. "N" is a field whose width is the text of the field before it.
	 */
	private String parseStr = null;
	/**
	 * Built by parseLen: width strings at top level, plus a Vector of widths for a repeated group.
	 * parseData overwrites "N" entries, so the list is used once.
	 */
	private Vector dataLen = new Vector();
	/**
	 * Stays null for JSON or unknown opcodes. processResponse relies on that to fall back to the
	 * text.
	 */
	private Vector data = null;
	private String jsonStr = null;

	public TradeServiceCommands(String cmd, byte[] rawData) {
		if (cmd.equals(Echo)) {
			parseStr = new String("1,");
		} else if (cmd.equals(AccountQuery)) {
			parseStr = new String("10,18,1,1,4,{,1,7,7,10,1,1,1,1,1,1,20,5,18,13,32,1,},");
		} else if (cmd.equals(RequestQuery)) {
			parseStr = new String("4,4,{,6,9,5,8,1,1,1,7,8,8,8,7,2,3,1,8,4,90,1,},");
		} else if (cmd.equals(RequestQueryCHB)) {
			parseStr = new String("4,4,{,6,9,5,8,1,1,1,7,8,8,8,7,2,3,1,8,14,8,90,1,},");
		} else if (cmd.equals(ApproveQuery)) {
			parseStr = new String("4,4,{,6,9,5,1,1,1,7,8,7,8,8,12,1,},");
		} else if (cmd.equals(WarehouseQuery)) {
			parseStr = new String("4,4,8,{,6,9,1,8,8,8,10,8,7,1,},");
		} else if (cmd.equals(WeekBillQuery)) {
			parseStr = new String("4,4,{,8,12,1,},");
		} else if (cmd.equals(BillListQuery)) {
			parseStr = new String("4,4,{,8,6,9,5,2,8,7,12,1,},");
		} else if (cmd.equals(BillDetailQuery)) {
			parseStr = new String("8,6,9,5,2,8,7,10,10,10,10,10,10,10,10,12,1,");
		} else if (cmd.equals(TodayBillQuery)) {
			parseStr = new String("12,12,12,");
		} else if (cmd.equals(RevCert)) {
			parseStr = new String("32,4,N,");
		} else if (cmd.equals(SKCertRequest)) {
			parseStr = new String("32,90,1,");
		} else if (cmd.equals(OrderRequest)) {
			parseStr = new String("4,7,6,6,3,1,1,1,1,5,8,3,1,8,6,2,3,N,");
		} else if (cmd.equals(FutureOptionOrderRequest)) {
			parseStr = new String("7,7,1,10,6,5,1,1,4,10,3,1,1,1,1,10,6,5,1,1,5,8,3,1,1,8,6,4,4,2,3,N,");
		} else if (cmd.equals(FutureOptionRequestQuery)) {
			parseStr = new String("4,4,{,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,10,3,1,1,1,8,8,5,8,3,1,2,7,7,8,6,8,6,4,60,1,},");
		} else if (cmd.equals(FutureOptionRequestDetailQuery)) {
			parseStr = new String("4,4,{,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,4,10,3,1,1,1,5,8,3,1,2,1,7,7,8,6,8,6,4,90,1,},");
		} else if (cmd.equals(FutureOptionApproveQuery)) {
			parseStr = new String("4,4,{,1,20,9,6,5,1,1,1,20,9,6,5,1,1,1,10,4,8,1,5,8,8,1,},");
		} else if (cmd.equals(FutureOptionOpenInterestQuery)) {
			parseStr = new String("4,4,{,8,5,1,20,9,6,1,1,9,9,4,8,12,9,12,3,1,},");
		} else if (cmd.equals(FutureOptionClosePositionQuery)) {
			parseStr = new String("4,4,{,8,5,1,20,9,6,1,1,9,9,4,12,12,12,12,12,8,5,4,3,1,},");
		} else if (cmd.equals(RequestFeedback)) {
			parseStr = new String("4,7,6,9,5,8,1,1,1,7,8,8,2,1,8,6,90,");
		} else if (cmd.equals(RequestFeedbackCHB)) {
			parseStr = new String("4,7,6,9,5,8,1,1,1,7,8,8,2,1,8,6,90,");
		} else if (cmd.equals(ApproveFeedback)) {
			parseStr = new String("4,7,6,9,5,1,1,1,7,8,6,8,");
		} else if (cmd.equals(MarginBuyingPurchasingQuery)) {
			parseStr = new String("4,4,{,6,9,6,4,6,4,1,},");
		} else if (cmd.equals(FutureOptionIOMoneyQuery)) {
			parseStr = new String("4,4,{,8,6,1,3,12,45,30,8,6,1,},");
		} else if (cmd.equals(FutureOptionFinanceQuery)) {
			parseStr = new String("4,4,{,3,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,6,12,1,1,},");
		} else if (cmd.equals(NotOneDayTreadQuert)) {
			parseStr = new String("4,4,{,6,9,5,1,8,7,10,10,10,10,10,10,10,10,12,1,},");
		} else if (cmd.equals(FutureOptionRequestFeedback)) {
			parseStr = new String("{,4,7,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,4,10,3,1,1,1,5,8,3,1,2,1,8,6,8,4,90,1,},");
		} else if (cmd.equals(FutureOptionApproveFeedback)) {
			parseStr = new String("{,4,7,1,20,9,6,5,1,1,1,20,9,6,5,1,1,1,10,4,1,5,8,8,6,8,1,},");
		} else if (cmd.equals(WarehouseQueryTDCC)) {
			parseStr = new String("4,4,8,{,6,9,8,8,8,8,8,8,8,8,8,8,10,8,7,1,},");
		} else if (cmd.equals(BillBoardGroup)) {
			parseStr = new String("4,4,{,10,30,4,4,1,},");
		} else if (cmd.equals(BillBoardTitle)) {
			parseStr = new String("4,4,{,10,10,120,8,8,18,1,},");
		} else if (cmd.equals(TodayBillBankQuery)) {
			parseStr = new String("6,16,16,");
		} else if (cmd.equals(TodayBillBankRequest)) {
			parseStr = new String("N,");
		} else if (cmd.equals(DownloadPortfolioListFromAP) || 
				   cmd.charAt(2) == '8') {
			// Any opcode not matched earlier whose third character is '8' is JSON, e.g. "3180" and
			// "3280". "3800" and "4800" match fixed layouts first.
			parseStr = new String("json");
		} else if(cmd.equals(BillBoardContent)) { 
			parseStr = new String("4,N,"); 
		}

		// An unknown opcode leaves parseStr null and is kept as text like JSON.
		if (parseStr == null || parseStr.equals("json")) {
			jsonStr = new String(rawData);
		} else {
			data = new Vector();
			parseLen(parseStr);
			parseData(rawData);
		}
	}
	
	public Vector getData() {
		return data;
	}
	
	public String getJSONString() {
		return jsonStr;
	}

	/**
	 * Reads entries in dataLen order. A width yields one String. A group yields one Vector per
	 * record until no bytes remain. Layout "4,4,{,8,12,1,}" reads two 4-byte fields, then 21-byte
	 * records.
	 */
	private void parseData(byte[] rawData) {
		ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
		int i;

		for (i = 0; i < dataLen.size(); ++i) {
			Object item = dataLen.elementAt(i);
			if (item.getClass().getSimpleName().equals("String")) {
				try {
					// An "N" with no field before it takes the rest of the input.
					int len = item.equals("N") ? bais.available() : Integer.parseInt((String) item);
					byte[] dataArr = new byte[len];
					bais.read(dataArr);
					data.add(new String(dataArr));
					// [N] length string
					if ((i + 1) < dataLen.size()) {
						// If the next entry is "N", it is replaced by the text just read, which
						// becomes the next width. For "32,4,N", a 4-byte field "0128" makes the
						// last field 128 bytes.
						Object nextItem = dataLen.elementAt(i + 1);
						if ((nextItem.getClass().getSimpleName()).equals("String") && nextItem.equals("N")) {
							dataLen.setElementAt(new String(dataArr), i + 1);
						}
					}
				} catch (Exception e) {
					// A failed field is logged and adds nothing, and parsing goes on with the next
					// entry.
					e.printStackTrace();
				}
			} else if (item.getClass().getSimpleName().equals("Vector")) {
				Vector v = (Vector) item;
				while (bais.available() > 0) {
					Vector child = new Vector();
					for (int j = 0; j < v.size(); ++j) {
						// Widths inside a group must be numeric, because "N" is resolved only at
						// top level.
						int len = Integer.parseInt((String) v.elementAt(j));
						try {
							byte[] dataArr = new byte[len];
							bais.read(dataArr);
							child.add(new String(dataArr));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					data.add(child);
				}
			}
		}
		for (i = 0; i < data.size(); ++i) {
		}
	}

	/**
	 * Splits the layout at commas. "{" opens a new group and "}" appends it to dataLen. Other
	 * tokens go to the open group or to dataLen. Text after the last comma is never read, so a
	 * layout must end with a comma.
	 */
	private void parseLen(String orgStr) {
		String parseStr = orgStr;
		String lenStr;
		int idx;
		boolean isArray = false;
		Vector child = null;

		while ((idx = parseStr.indexOf(",")) != -1) {
			lenStr = parseStr.substring(0, idx);
			if (lenStr.indexOf("{") != -1) {
				isArray = true;
				child = new Vector();
			} else if (lenStr.indexOf("}") != -1) {
				isArray = false;
				dataLen.add(child);
			}

			if (lenStr.indexOf("{") == -1 && lenStr.indexOf("}") == -1) {
				if (isArray) {
					child.add(lenStr);
				} else {
					dataLen.add(lenStr);
				}
			}

			parseStr = parseStr.substring(idx + 1);
		}

		for (int i = 0; i < dataLen.size(); ++i) {
		}
	}
}
