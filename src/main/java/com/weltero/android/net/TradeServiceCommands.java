/*
 * Splits the payload of a trade-service response into fields using a fixed-width layout chosen by
 * its command code. The constructor picks the layout string. parseLen turns it into widths in
 * dataLen, where a repeated group becomes one nested Vector. parseData then cuts the bytes in
 * order into data: one String per field and one Vector of Strings per group record. Codes with no
 * layout, the portfolio download code and codes whose third character is '8' keep the whole
 * payload as text in jsonStr instead. Each instance parses once, in its constructor.
 */
package com.weltero.android.net;

import com.weltero.util.Utility;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class TradeServiceCommands {
	/**
	 * The constructor compares these codes with equals; they are public, static and not final, so
	 * reassigning one changes which layout its responses get.
	 */
	public static String AccountQuery = "0021"; 		
	
	public static String Echo = "0002";
	public static String BillBoardGroup = "0030";
	public static String BillBoardTitle = "0031";
	public static String BillBoardContent = "0032";
	
	// Trading
	public static String OrderRequest = "3000";
	
    public static String RequestQuery = "3100";
	public static String RequestFeedback = "3102";
	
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
	
	//Future/Option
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
	
	public static String RequestQueryTSC= "3180";
	public static String ApproveQueryTSC = "3280";
    public static String RevCert = "0070";
	
    
	/**
	 * Built by parseLen: a String per field, holding a decimal width or "N", and a Vector of width
	 * Strings per group; parseData rewrites "N" entries in place.
	 */
	private	Vector dataLen = new Vector<>();	
	/**
	 * Parsed fields; stays null when the payload is kept as text.
	 */
	private	Vector data = null;
	private	String parseStr=null;
	/**
	 * Whole payload decoded with the platform charset; null when a layout was applied.
	 */
	private String jsonStr =null;
	
		
	/**
	 * A layout is a comma-separated list of byte widths, and every entry must end with a comma.
	 * "{" and "}" enclose a group that repeats until the data runs out. "N" takes its width from
	 * the decimal text of the field just before it, or, first, the rest of the data.
	 */
	public TradeServiceCommands(String cmd,byte[] rawData) {
		Utility.Log("[GWCommand] cmd:"+cmd+" rawData:"+rawData);
		if (cmd.equals(Echo)){
			parseStr = "1,";
		}else if(cmd.equals(AccountQuery)){
			parseStr = "10,18,1,1,4,{,1,7,7,10,1,1,1,1,1,1,20,5,18,13,32,1,},";
		}
		else if(cmd.equals(RequestQuery)){
			parseStr = "4,4,{,6,9,5,8,1,1,1,7,8,8,8,7,2,3,1,8,4,90,1,},";
		}
		else if(cmd.equals(ApproveQuery)){
			parseStr = "4,4,{,6,9,5,1,1,1,7,8,7,8,8,12,1,},";
		}
        else if(cmd.equals(WarehouseQuery)){
            parseStr = "4,4,8,{,6,9,1,8,8,8,10,8,7,1,},";
        }
        else if(cmd.equals(WeekBillQuery)){
        	parseStr = "4,4,{,8,12,1,},";
        }else if(cmd.equals(BillListQuery)){
        	parseStr = "4,4,{,8,6,9,5,2,8,7,12,1,},";
        }else if(cmd.equals(BillDetailQuery)){
        	parseStr = "8,6,9,5,2,8,7,10,10,10,10,10,10,10,10,12,1,";
        }else if(cmd.equals(TodayBillQuery)){
        	parseStr = "12,12,12,";
        }else if(cmd.equals(RevCert)){
        	parseStr = "32,4,N,";
        }else if(cmd.equals(SKCertRequest)){
        	parseStr = "32,90,1,";
        }else if(cmd.equals(OrderRequest)){
        	parseStr = "4,7,6,6,3,1,1,1,1,5,8,3,1,8,6,2,3,N,";
        } else if (cmd.equals(FutureOptionOrderRequest)) {
        	parseStr = "7,7,1,10,6,5,1,1,4,10,3,1,1,1,1,10,6,5,1,1,5,8,3,1,1,8,6,4,4,2,3,N,";
        }else if(cmd.equals(FutureOptionRequestQuery)){
            parseStr = "4,4,{,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,10,3,1,1,1,8,8,5,8,3,1,2,7,7,8,6,8,6,4,60,1,},";
        }else if(cmd.equals(FutureOptionRequestDetailQuery)){
            parseStr = "4,4,{,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,4,10,3,1,1,1,5,8,3,1,2,1,7,7,8,6,8,6,4,90,1,},";
        }else if(cmd.equals(FutureOptionApproveQuery)){
            parseStr = "4,4,{,1,20,9,6,5,1,1,1,20,9,6,5,1,1,1,10,4,8,1,5,8,8,1,},";
        }else if(cmd.equals(FutureOptionOpenInterestQuery)){
            parseStr = "4,4,{,8,5,1,20,9,6,1,1,9,9,4,8,12,9,12,3,1,},";
        }else if(cmd.equals(FutureOptionClosePositionQuery)){
            parseStr = "4,4,{,8,5,1,20,9,6,1,1,9,9,4,12,12,12,12,12,8,5,4,3,1,},";
        }else if(cmd.equals(RequestFeedback)){
        	parseStr = "4,7,6,9,5,8,1,1,1,7,8,8,2,1,8,6,90,";
        }else if(cmd.equals(ApproveFeedback)){
        	parseStr = "4,7,6,9,5,1,1,1,7,8,6,8,";
        }else if(cmd.equals(MarginBuyingPurchasingQuery)){
            parseStr = "4,4,{,6,9,6,4,6,4,1,},";
        }else if(cmd.equals(FutureOptionIOMoneyQuery)){
        	parseStr = "4,4,{,8,6,1,3,12,45,30,8,6,1,},";
        }else if(cmd.equals(FutureOptionFinanceQuery)){
        	parseStr = "4,4,{,3,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,6,12,1,1,},";
        }else if(cmd.equals(NotOneDayTreadQuert)){
        	parseStr = "4,4,{,6,9,5,1,8,7,10,10,10,10,10,10,10,10,12,1,},";
        }else if(cmd.equals(FutureOptionRequestFeedback)){
        	parseStr = "{,4,7,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,4,10,3,1,1,1,5,8,3,1,2,1,8,6,8,4,90,1,},";
        }else if(cmd.equals(FutureOptionApproveFeedback)){
        	parseStr = "{,4,7,1,20,9,6,5,1,1,1,20,9,6,5,1,1,1,10,4,1,5,8,8,6,8,1,},";
        }else if(cmd.equals(WarehouseQueryTDCC)){
        	parseStr = "4,4,8,{,6,9,8,8,8,8,8,8,8,8,8,8,10,8,7,1,},";
        }else if(cmd.equals(BillBoardGroup)){
        	parseStr = "4,4,{,10,30,4,4,1,},";
        }else if(cmd.equals(BillBoardTitle)){
        	parseStr = "4,4,{,10,10,120,8,8,18,1,},";
        }else if(cmd.equals(TodayBillBankQuery)){
        	parseStr = "6,16,16,";
        }else if(cmd.equals(TodayBillBankRequest)){
        	parseStr = "N,";
        }else if(cmd.equals(DownloadPortfolioListFromAP)||cmd.charAt(2)=='8'){
        	parseStr = "json";
        }else if(cmd.equals(BillBoardContent)){
        	parseStr = "4,N,";
        }

		Utility.Log("[GWCommand] cmd=" + cmd + " parseStr=" + parseStr + " rawData=" + rawData);			
		// A code with no layout leaves parseStr null and takes the text path too.
		if (parseStr == null || parseStr.equals("json")) {
			jsonStr = new String(rawData);
		} else {			
			data = new Vector<>();
			parseLen(parseStr);						
			parseData(rawData);											
		}
	}
	public Vector getData(){
		return data;
	}
	
	public String getJSONString() {
		return jsonStr;
	}
	
	/**
	 * Reads fields strictly in order from the start; bais.read copies only what remains, so a
	 * short payload leaves zero bytes at the end of a field.
	 */
	private void parseData(byte[] rawData){
		Utility.Log("GWCommand.parseData:" + new String(rawData));
		ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
		for(int i=0;i<dataLen.size();i++){		
			Object obj = dataLen.elementAt(i);
			Utility.Log("[GWCommand.parseData] class name:"+obj.getClass().getSimpleName()+" "+obj);
			if(obj.getClass().getSimpleName().equals("String")){				
				// "N" with no field before it (3502's "N,") takes the rest of the data
				int len = obj.equals("N") ? bais.available() : Integer.parseInt((String)obj);
				byte[] dataArr = new byte[len];
				try {
					bais.read(dataArr);
					data.add(new String(dataArr));
				}catch (Exception e) {
					e.printStackTrace();
				}
				// When the next width is "N", this field's text gives its length. With RevCert's
				// "32,4,N,", a field "0010" turns the N into "10", so the next read takes 10
				// bytes. A value outside 0 to the bytes left is clamped, so "0050" with 20 bytes
				// left becomes "20". Text that is not a plain integer makes parseInt throw out of
				// the constructor.
				if(i+1<dataLen.size()){
					Utility.Log("[GWCommand.parseData]i+1<dataLen.size():");
					Object obj1 = dataLen.elementAt(i+1);
					if(obj1.getClass().getSimpleName().equals("String")&&obj1.equals("N")){
						//in the case of the length of the string is determined dynamically
						String lenStr = new String(dataArr);
						int dynLen = Integer.parseInt(lenStr);
						if (dynLen < 0 || dynLen > bais.available()) {
							lenStr = String.valueOf(Math.max(0, Math.min(dynLen, bais.available())));
						}
						dataLen.setElementAt(lenStr, i+1);
						Utility.Log("[GWCommand.parseData] index:"+(i+1)+":"+new String(dataArr));
						
					}					
				}
			}else if(obj.getClass().getSimpleName().equals("Vector")){
				// The group repeats while bytes remain. With WeekBillQuery's "4,4,{,8,12,1,}," and
				// 50 bytes, the two leading fields take 8, and the remaining 42 give two 21-byte
				// records.
				Vector pv1 = (Vector)obj;
				while (bais.available()>0){
					Utility.Log("[GWCommand.parseData] bais.available():"+bais.available());
					Vector childV = new Vector();					
					for(int j=0;j<pv1.size();j++){
						// Group widths are parsed as plain integers, so "N" cannot appear inside a
						// group.
						int len = Integer.parseInt((String)pv1.elementAt(j));
						try {					
							byte[] dataArr = new byte[len];
							bais.read(dataArr);
							childV.add(new String(dataArr));
						} catch (Exception e) {
							e.printStackTrace();
						}			
					}					
					data.add(childV);
				}
			}						
		}
		
		Utility.Log("[GWCommand.parseData] data.size():"+data.size());
		for(int i=0;i<data.size();i++){
			Utility.Log("[GWCommand.parseData] "+i+":"+data.elementAt(i));
		}
		
	}
	
	/**
	 * Splits on commas and drops any text after the last comma. "{" opens a new nested Vector and
	 * "}" appends it to dataLen, so "4,4,{,8,12,1,}," yields "4", "4" and one Vector of "8", "12",
	 * "1". A group with no closing brace is never added.
	 */
	private void parseLen(String orgStr){
		String parseStr = orgStr;
		boolean isArray = false;
		Vector childV = null;		
		while(true){		
			int commaIndex = parseStr.indexOf(",");
			if (commaIndex==-1) break;
			String tempStr = parseStr.substring(0, commaIndex);
			if (tempStr.indexOf("{")!=-1) {
				isArray = true;
				childV = new Vector();												
			}else if(tempStr.indexOf("}")!=-1) {
				isArray = false;
				dataLen.add(childV);
			}
			if(tempStr.indexOf("{")==-1&&tempStr.indexOf("}")==-1){
				if (isArray){
					childV.add(tempStr);					
				}else{					
					dataLen.add(tempStr);
				}
			}
			parseStr = parseStr.substring(commaIndex+1);			
		}

		
		Utility.Log("[GWCommand.parseLen] data.size():"+dataLen.size());
		for(int i=0;i<dataLen.size();i++){
			Utility.Log("[GWCommand.parseLen] "+i+":"+dataLen.elementAt(i));
		}		
	}
}
