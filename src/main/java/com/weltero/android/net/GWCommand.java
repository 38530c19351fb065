/*
 * Splits a gateway reply into fixed-width text fields, using a layout string chosen by command
 * code. The constructor picks the layout, parseLen turns it into the width list dataLen, and
 * parseData then walks rawData front to back, cutting one field per width into data. A
 * brace-delimited group repeats as records until the bytes run out, and an N width is taken from
 * the text of the field just read. Replies routed to JSON skip all of this and are kept as one
 * string, leaving data null.
 */
package com.weltero.android.net;

import com.weltero.util.Util;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class GWCommand 
{
	/**
	 * Command codes compared against cmd in the constructor to choose a layout; the fields are not
	 * final, so reassigning one changes which replies match it.
	 */
	public static String AccountQuery 			= "0021";
	
	public static String Echo				 	= "0002";
	
	public static String BillBoardGroup			= "0030";
	public static String BillBoardTitle			= "0031";
	public static String BillBoardContent		= "0032";
	
	public static String OrderRequest 			= "3000";
	public static String RequestQuery 			= "3100";
	public static String RequestFeedback 		= "3102";
	public static String ApproveQuery 			= "3200";
	public static String ApproveFeedback 		= "3202";
	public static String WarehouseQuery 		= "3300";
	public static String WarehouseQueryTDCC		= "3320";
	public static String WeekBillQuery 			= "3400";
	public static String TodayBillQuery 		= "3500";
	public static String NotOneDayTreadQuert 	= "3600";
	public static String MarginBuyingPurchasingQuery	= "3800";
	
	public static String SKCertRequest			= "0071";
	public static String SKCertPCRequest		= "0074";
	
	public static String FutureOptionOrderRequest		= "4000";
	public static String FutureOptionRequestQuery 		= "4100";
	public static String FutureOptionRequestDetailQuery = "4101";
	public static String FutureOptionApproveQuery 		= "4200";
	public static String FutureOptionOpenInterestQuery 	= "4300";
	public static String FutureOptionClosePositionQuery = "4400";
	public static String FutureOptionIOMoneyQuery		= "4600";
	public static String FutureOptionFinanceQuery		= "4800";
	
	public static String FutureOptionRequestFeedback 	= "4102";
	public static String FutureOptionApproveFeedback 	= "4202";
	

	public static String DownloadPortfolioListFromAP	= "7002";
	
	public static String RequestQueryTSC	= "3180";
	public static String ApproveQueryTSC	= "3280";
	
	public static String RevCert			= "0070";

	
	/**
	 * Each element is either a String width or a Vector of String widths for the repeating group;
	 * parseData overwrites N entries here in place.
	 */
	private Vector dataLen = new Vector();
	/**
	 * Decoded fields in layout order, with one Vector per group record; stays null for JSON
	 * replies.
	 */
	private Vector data = null;

	private String parseStr = null;
	private String jsonStr = null;
	
	public GWCommand(String cmd, byte[] rawData)
	{
		Util.Log("[GWCommand] cmd:"+cmd+" rawData:"+rawData);

		// Layouts are comma-terminated tokens: a number is a byte width, { and } bracket a
		// repeating record, and N means the width comes from the previous field. For example
		// 4,4,{,8,12,1,}, reads two 4-byte fields and then 21-byte records. Any code not matched
		// earlier whose third character is 8, such as 3180 or 3280, is treated as JSON.
		if(cmd.equals(Echo))
			parseStr = "1,";
		else if(cmd.equals(AccountQuery))
			parseStr = "10,18,1,1,4,{,1,7,7,10,1,1,1,1,1,1,20,5,18,13,32,1,},";
		else if(cmd.equals(RequestQuery))
			parseStr = "4,4,{,6,9,5,8,1,1,1,7,8,8,8,7,2,3,1,8,4,90,1,},";
		else if(cmd.equals(ApproveQuery))
			parseStr = "4,4,{,6,9,5,1,1,1,7,8,7,8,8,12,1,},";
		else if(cmd.equals(WarehouseQuery))
			parseStr = "4,4,8,{,6,9,1,8,8,8,10,8,7,1,},";
		else if(cmd.equals(WeekBillQuery))
			parseStr = "4,4,{,8,12,1,},";		
		else if(cmd.equals(TodayBillQuery))
			parseStr = "12,12,12,";		
		else if(cmd.equals(RevCert))
			parseStr = "32,4,N,";		
		else if(cmd.equals(SKCertRequest) || cmd.equals(SKCertPCRequest))
			parseStr = "32,90,1,";
		
		else if(cmd.equals(OrderRequest))
			parseStr = "4,7,6,6,3,1,1,1,1,5,8,3,1,8,6,2,3,N,";
		else if(cmd.equals(FutureOptionOrderRequest))
			parseStr = "7,7,1,10,6,5,1,1,4,10,3,1,1,1,1,10,6,5,1,1,5,8,3,1,1,8,6,4,4,2,3,N,";
		
		else if(cmd.equals(FutureOptionRequestQuery))
			parseStr = "4,4,{,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,10,3,1,1,1,8,8,5,8,3,1,2,7,7,8,6,8,6,4,60,1,},";
		else if(cmd.equals(FutureOptionRequestDetailQuery))
			parseStr = "4,4,{,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,4,10,3,1,1,1,5,8,3,1,2,1,7,7,8,6,8,6,4,90,1,},";
		else if(cmd.equals(FutureOptionApproveQuery))
			parseStr = "4,4,{,1,20,9,6,5,1,1,1,20,9,6,5,1,1,1,10,4,8,1,5,8,8,1,},";
		else if(cmd.equals(FutureOptionOpenInterestQuery))
			parseStr = "4,4,{,8,5,1,20,9,6,1,1,9,9,4,8,12,9,12,3,1,},";
		else if(cmd.equals(FutureOptionClosePositionQuery))
			parseStr = "4,4,{,8,5,1,20,9,6,1,1,9,9,4,12,12,12,12,12,8,5,4,3,1,},";
		
		else if(cmd.equals(RequestFeedback))
			parseStr = "4,7,6,9,5,8,1,1,1,7,8,8,2,1,8,6,90,";
		else if(cmd.equals(ApproveFeedback))
			parseStr = "4,7,6,9,5,1,1,1,7,8,6,8,";
		else if(cmd.equals(MarginBuyingPurchasingQuery))
			parseStr = "4,4,{,6,9,6,4,6,4,1,},";

		else if(cmd.equals(FutureOptionIOMoneyQuery))
			parseStr = "4,4,{,8,6,1,3,12,45,30,8,6,1,},";
		else if(cmd.equals(FutureOptionFinanceQuery))
			parseStr = "4,4,{,3,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,6,12,1,1,},";
		else if(cmd.equals(NotOneDayTreadQuert))
			parseStr = "4,4,{,6,9,5,1,8,7,10,10,10,10,10,10,10,10,12,1,},";
		
		else if(cmd.equals(FutureOptionRequestFeedback))
			parseStr = "{,4,7,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,4,10,3,1,1,1,5,8,3,1,2,1,8,6,8,4,90,1,},";
		else if(cmd.equals(FutureOptionApproveFeedback))
			parseStr = "{,4,7,1,20,9,6,5,1,1,1,20,9,6,5,1,1,1,10,4,1,5,8,8,6,8,1,},";		
		else if(cmd.equals(WarehouseQueryTDCC))
			parseStr = "4,4,8,{,6,9,8,8,8,8,8,8,8,8,8,8,10,8,7,1,},";

		else if(cmd.equals(BillBoardGroup))
			parseStr = "4,4,{,10,30,4,4,1,},";
		else if(cmd.equals(BillBoardTitle))
			parseStr = "4,4,{,10,10,120,8,8,18,1,},";
		else if(cmd.equals(DownloadPortfolioListFromAP)||cmd.charAt(2)=='8') 
			parseStr = "json";
		else if(cmd.equals(BillBoardContent))
			parseStr = "4,N,";


		
		if(!parseStr.equals("json"))
		{
			data = new Vector();
			// parseLen has to run first because parseData only follows the widths already
			// collected in dataLen.
			parseLen(parseStr);
			parseData(rawData);
		}
		else
			jsonStr = new String(rawData);
	}

	public Vector getData()
	{
		return data;
	}
	
	public String getJSONString()
	{
		return jsonStr;
	}
	
	private void parseData(byte[] rawData)
	{
		int len;
		byte b[];
		
		Util.Log("GWCommand.parseData:"+new String(rawData));
		
		ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
		for(int i=0;i < dataLen.size();i++)
		{
			Object obj = dataLen.elementAt(i);
			Util.Log("[GWCommand.parseData] class name:"+obj.getClass().getSimpleName()+" "+obj);
			
			if(obj.getClass().getSimpleName().equals("String"))
			{
				len = Integer.parseInt((String)obj);
				b = new byte[len];
				try
				{
					// If fewer than len bytes remain, read fills only the front of b and the rest
					// stays zero bytes, which still become part of the field; at the end of the
					// stream the whole field is zero bytes.
					bais.read(b);
					data.add(new String(b));
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}				

				// When the next width is N it is replaced by the number this field holds, so a
				// prefix of 0012 followed by 30 more bytes makes the next field 12 bytes long.
				if(i+1 < dataLen.size())
				{
					Util.Log("[GWCommand.parseData]i+1<dataLen.size():");
					
					Object nobj = dataLen.elementAt(i+1);
					if(nobj.getClass().getSimpleName().equals("String") && nobj.equals("N"))
					{
						dataLen.setElementAt(String.valueOf(boundedLength(new String(b), bais.available())),i+1);
						
						Util.Log("[GWCommand.parseData] index:"+(i+1)+":"+new String(b));
					}
				}
			}
			else if(obj.getClass().getSimpleName().equals("Vector"))
			{
				Vector v = (Vector)obj;
				
				// The group keeps reading whole records until no bytes remain, so it consumes the
				// rest of the payload and any width after } in the layout reads only zero bytes.
				while(bais.available()>0)
				{
					Util.Log("[GWCommand.parseData] bais.available():"+bais.available());
					Vector v1 = new Vector();
					for(int j=0;j<v.size();j++)
					{
						len = Integer.parseInt((String)v.elementAt(j));
						try
						{
							b = new byte[len];
							bais.read(b);
							v1.add(new String(b));
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}				
					data.add(v1);
				}
			}
		}
		
		Util.Log("[GWCommand.parseData] data.size():"+data.size());
		for(int i=0;i<data.size();i++)
		{
			Util.Log("[GWCommand.parseData] "+i+":"+data.elementAt(i));
		}
	}	
		
	/**
	 * Text that is not an integer after trimming, or a negative number, gives 0, and a larger
	 * value is capped at the bytes left, so 50 with 12 available gives 12.
	 */
	private static int boundedLength(String value, int available)
	{
		int len;
		try
		{
			len = Integer.parseInt(value.trim());
		}
		catch(NumberFormatException ex)
		{
			return 0;
		}
		if(len < 0)
			return 0;
		return Math.min(len, available);
	}

	private void parseLen(String orgStr)
	{
		String parseStr = orgStr;
		String lenStr;
		int idx;
		Vector vArray = null;
		boolean isArray = false;
		
		// Consumes one comma-terminated token per pass; text after the last comma is ignored,
		// which is why every layout ends with a comma. For 4,4,{,8,12,1,}, the result is 4, 4 and
		// a Vector holding 8, 12 and 1.
		while((idx = parseStr.indexOf(","))!=-1)
		{
			lenStr = parseStr.substring(0,idx);

			if(lenStr.indexOf("{")!=-1)
			{
				isArray = true;
				vArray = new Vector();
			}
			else if(lenStr.indexOf("}")!=-1)
			{
				isArray = false;
				dataLen.add(vArray);
			}
				
			
			// Brace tokens only switch group mode; every other token is a width added to the open
			// group or to the top level.
			if(lenStr.indexOf("{") == -1 && lenStr.indexOf("}") == -1)
			{
				if(isArray)
					vArray.add(lenStr);
				else
					dataLen.add(lenStr);
			}
			
			parseStr = parseStr.substring(idx+1);
		}
		
		Util.Log("[GWCommand.parseLen] data.size():"+dataLen.size());
		for(int i=0;i<dataLen.size();i++)
		{
			Util.Log("[GWCommand.parseLen] "+i+":"+dataLen.elementAt(i));
		}

	}
}
