/*
 * Turns raw order-record fields into display text and colors: digit strings become formatted dates
 * and times, and buy/sell sides, trade types, price conditions, order states and open/close flags
 * become labels. Every method is static and stateless, so calls need no order and share nothing.
 * The Map* methods pair a label with a six-digit hex color, which ColorWithHexString can turn into
 * an Android color int. Several methods come in variants for the same field (plain, CHB, Yucn,
 * Gfortune, Mastrlink), and the variants read the same code values differently, so callers must
 * pick the variant that matches where the record came from.
 */
package com.midero.order.shared.com;

import android.annotation.SuppressLint;
import android.graphics.Color;

import java.util.ArrayList;

// Map* methods return a two-element list: display text, then its hex color.
public class DataFormat
{	
	/**
	 * Trims the input, then picks a layout by length: eight digits split 4/2/2 ("12345678" gives
	 * "1234/56/78"), six digits split 2/2/2 ("123456" gives "12/34/56"). Any other length,
	 * including empty, comes back trimmed but otherwise unchanged.
	 */
	public static String FormatStringDate(String strDate)
	{
		String strResult=new String();
		String strTempDate=strDate.trim();
		
		if( 8 == strTempDate.length() )
		{
			strResult=String.format("%s/%s/%s",
					strTempDate.substring(0, 4),strTempDate.substring(4, 6),strTempDate.substring(6, 8));
		}
		else if( 6 == strTempDate.length() ) 
		{
			strResult=String.format("%s/%s/%s",
					strTempDate.substring(0, 2),strTempDate.substring(2, 4),strTempDate.substring(4, 6));
		}
		else
		{
			strResult = strTempDate;
		}
		
		return strResult;
	}
	
	/**
	 * Picks a layout by trimmed length. Six gives "12:34:56", four gives "12:34", and nine keeps
	 * the last three digits as a fourth field ("123456789" gives "12:34:56:789"). Fourteen is read
	 * as a date followed by a time ("12345678901234" gives "1234/56/78-90:12:34"). Other lengths
	 * come back trimmed.
	 */
	public static String FormatStringTime(String strTime)
	{
		String strResult=new String();	
		String strTempTime=strTime.trim();
		
		if( 6 == strTempTime.length() )
		{
			strResult=String.format("%s:%s:%s",
					strTempTime.substring(0, 2),strTempTime.substring(2, 4),strTempTime.substring(4, 6));
		}
		else if( 9 == strTempTime.length() ) 
		{
			strResult=String.format("%s:%s:%s:%s",
					strTempTime.substring(0, 2),strTempTime.substring(2, 4),strTempTime.substring(4, 6),strTempTime.substring(6, 9));			
		}
		else if( 4 == strTempTime.length() )
		{
			strResult=String.format("%s:%s",
					strTempTime.substring(0, 2),strTempTime.substring(2, 4)); 
		}
		else if(14 == strTempTime.length())
		{
			strResult=String.format("%s/%s/%s-%s:%s:%s",
					strTempTime.substring(0, 4),strTempTime.substring(4, 6),strTempTime.substring(6, 8),strTempTime.substring(8, 10),strTempTime.substring(10, 12), strTempTime.substring(12, 14));
		}
		else
		{
			strResult = strTempTime;
		}
		
		return strResult;
	}
	/**
	 * Like FormatStringTime, but the output never has more than three fields: for lengths six,
	 * eight and nine only the first six characters are used, so "123456789" gives "12:34:56".
	 */
	public static String FormatStringTimeGfortune(String strTime)
	{
		String strResult=new String();
		String strTempTime=strTime.trim();

		if( 6 == strTempTime.length() )
		{
			strResult=String.format("%s:%s:%s",
					strTempTime.substring(0, 2),strTempTime.substring(2, 4),strTempTime.substring(4, 6));
		}
		else if( 9 == strTempTime.length() )
		{
			strResult=String.format("%s:%s:%s",
					strTempTime.substring(0, 2),strTempTime.substring(2, 4),strTempTime.substring(4, 6));
		}
		else if( 8 == strTempTime.length() )
		{
			strResult=String.format("%s:%s:%s",
					strTempTime.substring(0, 2),strTempTime.substring(2, 4),strTempTime.substring(4, 6));
		}
		else if( 4 == strTempTime.length() )
		{
			strResult=String.format("%s:%s",
					strTempTime.substring(0, 2),strTempTime.substring(2, 4));
		}
		else if(14 == strTempTime.length())
		{
			// For fourteen characters only positions 8 to 14 are kept, dropping the leading date
			// part: "12345678901234" gives "90:12:34".
			strResult=String.format("%s:%s:%s",
					strTempTime.substring(8, 10),strTempTime.substring(10, 12),strTempTime.substring(12, 14));
		}
		else
		{
			strResult = strTempTime;
		}

		return strResult;
	}
	
	/**
	 * Returns white unless a six-digit hex value is left after optional prefix stripping. For
	 * example "0xE64C55" is uppercased to "0XE64C55", stripped to "E64C55" and becomes rgb(230,
	 * 76, 85). "#E64C55" stays seven characters long and so yields white. Non-hex digits in a
	 * six-character value make Integer.parseInt throw NumberFormatException.
	 */
	@SuppressLint("DefaultLocale")
	public static int ColorWithHexString(String strColor)
	{		
		String strTmpColor = strColor.toUpperCase();
		int iWhiteColor=Color.rgb(255, 255, 255);
		if(6 <=strTmpColor.length())
		{
			// Uppercasing first lets both "0x" and "0X" match. When either appears, the first two
			// characters are dropped.
			if(strTmpColor.contains("0X"))
				strTmpColor=strTmpColor.substring(2);
			
			// Inputs that were longer than six characters and carried no prefix fail this check
			// and fall back to white.
			if(6 == strTmpColor.length())
			{
				int iR,iG,iB;
				
				iR = Integer.parseInt(strTmpColor.substring(0,2),16);
				iG = Integer.parseInt(strTmpColor.substring(2,4),16);
				iB = Integer.parseInt(strTmpColor.substring(4,6),16);
				
				iWhiteColor = Color.rgb(iR, iG, iB);
			}
		}
		
		return iWhiteColor;
	}
	
	/**
	 * Ttype "4" and "3" each have their own image pair, and any other Ttype uses the base pair.
	 * Within a pair, Bstype "B" selects the red image and anything else the green one.
	 */
	public static String SelectBgImg(String strBstype,String strTtype)
	{
		String strResult=new String("");		
		
		if(strTtype.equals("4") )
		{  
			if(strBstype.equals("B") )
				strResult = "SORes_4_red.png";
			else
				strResult = "SORes_4_green.png";
		}
		else if(strTtype.equals("3"))
		{ 
			if(strBstype.equals("B") )
				strResult = "SORes_3_red.png";
			else
				strResult = "SORes_3_green.png";
		}
		else
		{ 
			if(strBstype.equals("B") )
				strResult = "SORes_red.png";
			else
				strResult = "SORes_green.png";		
		}
		
		return strResult; 
	}
	
	/**
	 * Buy ("B") labels use E64C55 and sell ("S") labels use 58C876. Any other Bstype returns an
	 * empty list rather than a two-element one, so callers indexing the result must allow for
	 * that.
	 */
	public static ArrayList<String> MapBstypeCHB(String strBstype,String strTtype,String strEtype)
	{ 
		ArrayList<String> aryResult= new ArrayList<String>();
		
		if(strBstype.equals("B") )
		{  
			if(strTtype.equals("3") )
			{
				aryResult.add("資買");
				aryResult.add("E64C55");
			}
			else if(strTtype.equals("4") )
			{
				aryResult.add("券買");
				aryResult.add("E64C55");
			}
			else if(strEtype.equals("1"))
			{
				aryResult.add("零買");
				aryResult.add("E64C55");
			}
			else
			{
				aryResult.add("現買");
				aryResult.add("E64C55");
			}
		}
		else if(strBstype.equals("S"))
		{
			if(strTtype.equals("3") )
			{
				aryResult.add("資賣");
				aryResult.add("58C876");
			}
			else if(strTtype.equals("4") )
			{
				aryResult.add("券賣");
				aryResult.add("58C876");
			}
			else if(strEtype.equals("1"))
			{
				aryResult.add("零賣");
				aryResult.add("58C876");
			}
			else
			{
				aryResult.add("現賣");
				aryResult.add("58C876");
			}
		}

		return aryResult;
	}

	/**
	 * Unlike MapBstypeCHB, Ttype "1" is grouped with "3" and "2" with "4", and Etype is not
	 * considered. A Bstype other than "B" or "S" again yields an empty list.
	 */
	public static ArrayList<String> MapBstype(String strBstype, String strTtype)
	{
		ArrayList<String> aryResult= new ArrayList<String>();

		if(strBstype.equals("B") )
		{
			if(strTtype.equals("3") || strTtype.equals("1"))
			{
				aryResult.add("資買");//資現券
				aryResult.add("E64C55");
			}else if(strTtype.equals("4") || strTtype.equals("2"))
			{

				aryResult.add("券買");//資現券
				aryResult.add("E64C55");
			}else
			{
				aryResult.add("現買");//資現券
				aryResult.add("E64C55");
			}
		}
		else if(strBstype.equals("S"))
		{
			if(strTtype.equals("3") || strTtype.equals("1"))
			{
				aryResult.add("資賣");//資現券
				aryResult.add("58C876");
			}else if(strTtype.equals("4") || strTtype.equals("2"))
			{

				aryResult.add("券賣");//資現券
				aryResult.add("58C876");
			}else
			{
				aryResult.add("現賣");//資現券
				aryResult.add("58C876");
			}
		}

		return aryResult;
	}
	
	/**
	 * The condition code takes priority over the price: "1", "3" and "9" give fixed labels.
	 * Otherwise the price is shown only when it is longer than three characters and parses above
	 * zero. Every other case shows "-" in the default CCEAEE.
	 */
	public static ArrayList<String> MapPrice(String strPrice,String strPcond)
	{
		ArrayList<String> aryResult= new ArrayList<String>();		
		String strColor="CCEAEE";
		String strTmpPrice="-";
		String strTempPcond=strPcond.trim();		
		
		if(strTempPcond.equals("1"))  //跌停
		{
			strTmpPrice="跌停";
			strColor="58C876";
		}
		else if(strTempPcond.equals("3"))//平盤
		{
			strTmpPrice="平盤";
		}
		else if(strTempPcond.equals("9"))//漲停
		{
			strTmpPrice="漲停";
			strColor="E64C55";//#e64c55
		}		
		else if( strPrice.length()>3 && Double.parseDouble(strPrice)>0)
		{
			// Drops the last two characters, so "12.3400" becomes "12.34". "0.00" passes the
			// length check but parses to zero and keeps "-". A non-numeric price longer than three
			// characters makes Double.parseDouble throw.
			strTmpPrice = strPrice.substring(0, strPrice.length()-2);
		}				
			
		aryResult.add(strTmpPrice);
		aryResult.add(strColor);
		
		return aryResult;
	}

	/**
	 * Same flow as MapPrice(String, String), except limit-up is signalled by condition "0".
	 * Condition "9" falls through to the price check.
	 */
	public static ArrayList<String> MapPriceGFortune(String strPrice,String strPcond)
	{
		ArrayList<String> aryResult= new ArrayList<String>();
		String strColor="CCEAEE";
		String strTmpPrice="-";
		String strTempPcond=strPcond.trim();

		if(strTempPcond.equals("1"))  //跌停
		{
			strTmpPrice="跌停";
			strColor="58C876";
		}
		else if(strTempPcond.equals("3"))//平盤
		{
			strTmpPrice="平盤";
		}
		else if(strTempPcond.equals("0"))//漲停
		{
			strTmpPrice="漲停";
			strColor="E64C55";//#e64c55
		}
		else if( strPrice.length()>3 && Double.parseDouble(strPrice)>0)
		{
			strTmpPrice = strPrice.substring(0, strPrice.length()-2);
		}

		aryResult.add(strTmpPrice);
		aryResult.add(strColor);

		return aryResult;
	}

	/**
	 * In this variant condition "2" is limit-down, "1" is flat and "3" is limit-up. Compared with
	 * MapPrice, codes "1" and "3" therefore mean different things.
	 */
	public static ArrayList<String> MapPriceYucn(String strPrice,String strPcond)
	{
		ArrayList<String> aryResult= new ArrayList<String>();
		String strColor="CCEAEE";
		String strTmpPrice="-";
		String strTempPcond=strPcond.trim();

		if(strTempPcond.equals("2"))  //跌停
		{
			strTmpPrice="跌停";
			strColor="58C876";
		}
		else if(strTempPcond.equals("1"))//平盤
		{
			strTmpPrice="平盤";
		}
		else if(strTempPcond.equals("3"))//漲停
		{
			strTmpPrice="漲停";
			strColor="E64C55";//#e64c55
		}
		else if( strPrice.length()>3 && Double.parseDouble(strPrice)>0)
		{
			strTmpPrice = strPrice.substring(0, strPrice.length()-2);
		}

		aryResult.add(strTmpPrice);
		aryResult.add(strColor);

		return aryResult;
	}

	/**
	 * Prices arrive already scaled, and sentinel values replace a number: "-1", "-5" and "-9"
	 * become labels. An ordinary price keeps the default color fae66e and is shown as its trimmed
	 * text.
	 */
	public static ArrayList<String> MapPrice(String strPrice)
	{
		ArrayList<String> aryResult= new ArrayList<String>();				
		String strColor="fae66e";
		String strTempPrice=strPrice.trim();
		
		if(strTempPrice.equals("-1"))  //跌停
		{
			strTempPrice="跌停";
			strColor="58C876";
		}
		else if(strTempPrice.equals("-5"))//平盤
		{
			strTempPrice="平盤";
			strColor="CCEAEE";
		}
		else if(strTempPrice.equals("-9"))//漲停
		{
			strTempPrice="漲停";
			strColor="E64C55";//#e64c55
		}
		

		// Adds a leading zero to bare decimals, so ".5" becomes "0.5". The sentinel labels never
		// start with "." and are unaffected.
		if(strTempPrice.length()>1 && strTempPrice.subSequence(0, 1).equals("."))
		{
			strTempPrice="0"+strTempPrice;
		}
			
		aryResult.add(strTempPrice);
		aryResult.add(strColor);		
		
		return aryResult;
	}
	
	/**
	 * Status "9998" is in progress, "9997" is a reservation or amendment, "0000" is accepted or
	 * filled, and "2001" is a signature failure. Every other status shows 委託失敗 in red. The three
	 * counts are quantities used to tell full, partial and cancelled outcomes apart.
	 */
	public static ArrayList<String> MapStatusYucn(String strStatus,String strStatusText,int iEntrust,int iSuccess,int iDelete)
	{
		ArrayList<String> aryResult= new ArrayList<String>();
		String strTempStatusText=strStatusText.trim();
		
		if(strStatus.equals("9998")) //9998 委託處理中
		{
			aryResult.add("委託處理中");
			aryResult.add("CCEAEE");
		}
		else if(strStatus.equals("9997"))
		{
			// A text of at most one character is treated as a flag: "U" for a quantity change, "C"
			// for a deletion, otherwise counts decide.
			if(strTempStatusText.length()<=1)
			{
				if(strTempStatusText.equals("U") )	//"改量成功"
				{
					aryResult.add("改量成功");	
					aryResult.add("FF9201");					
				}
				else if(strTempStatusText.equals("C")) //"刪單成功"
				{
					aryResult.add("刪單成功");
					aryResult.add("FF9201");	
				}
				else if(iDelete>0 && iEntrust==iDelete)
				{
					// Reached when the whole entrusted quantity was deleted, e.g. entrust 5 and
					// delete 5. A zero delete count never counts as cancelled.
					aryResult.add("委託已取消");
					aryResult.add("CCEAEE");	
				}
				else//9997 預約委託
				{
					aryResult.add("預約委託");	
					aryResult.add("DE7896");				
				}						
			}
			else
			{
				// Longer status text is treated as a message and shown as it is, in red.
				aryResult.add(strTempStatusText);
				aryResult.add("E64C55");					
			}
		}
		else if(strStatus.equals("0000"))
		{
			// Only the fill flag "F" or an empty text lets the counts decide. Any other text is
			// reported as 委託成功.
			if(strTempStatusText.equals("F") || strTempStatusText.equals(""))
			{							
				if(iSuccess>0)
				{
					
					// A fill is complete if it matches either the original quantity or the
					// quantity left after deletions. With entrust 10 and delete 4, success 6 gives
					// 完全成交 and success 3 gives 部份成交.
					if(iSuccess==iEntrust || iSuccess == iEntrust-iDelete)
					{
						aryResult.add("完全成交");
					}
					else
					{
						aryResult.add("部份成交");
					}
					aryResult.add("FFD047");
				}
				else
				{
					if(iDelete>0 && iEntrust==iDelete)
					{
						aryResult.add("委託已取消");
						aryResult.add("CCEAEE");	
					}
					else
					{
						aryResult.add("委託成功");
						aryResult.add("CCEAEE");						
					}
				}
			}
			else
			{								
				aryResult.add("委託成功");
				aryResult.add("CCEAEE");			
			}
		}
		else if(strStatus.equals("2001")) //2001 驗簽失敗
		{
			aryResult.add("驗簽失敗");
			aryResult.add("E64C55");		
		}
		else
		{
			aryResult.add("委託失敗");//其它 紅
			aryResult.add("E64C55");		
		}

		return aryResult;
	}
	/**
	 * Matches MapStatusYucn except under "0000": there a text other than "F" or empty is still
	 * checked for "U" and "C" before falling back to 委託成功.
	 */
	public static ArrayList<String> MapStatusGfortune(String strStatus,String strStatusText,int iEntrust,int iSuccess,int iDelete)
	{
		ArrayList<String> aryResult= new ArrayList<String>();
		String strTempStatusText=strStatusText.trim();

		if(strStatus.equals("9998")) //9998 委託處理中
		{
			aryResult.add("委託處理中");
			aryResult.add("CCEAEE");
		}
		else if(strStatus.equals("9997"))
		{
			if(strTempStatusText.length()<=1)
			{
				if(strTempStatusText.equals("U") )	//"改量成功"
				{
					aryResult.add("改量成功");
					aryResult.add("FF9201");
				}
				else if(strTempStatusText.equals("C")) //"刪單成功"
				{
					aryResult.add("刪單成功");
					aryResult.add("FF9201");
				}
				else if(iDelete>0 && iEntrust==iDelete)
				{
					aryResult.add("委託已取消");
					aryResult.add("CCEAEE");
				}
				else//9997 預約委託
				{
					aryResult.add("預約委託");
					aryResult.add("DE7896");
				}
			}
			else
			{
				aryResult.add(strTempStatusText);
				aryResult.add("E64C55");
			}
		}
		else if(strStatus.equals("0000"))
		{
			if(strTempStatusText.equals("F") || strTempStatusText.equals(""))
			{
				if(iSuccess>0)
				{

					if(iSuccess==iEntrust || iSuccess == iEntrust-iDelete)
					{
						aryResult.add("完全成交");
					}
					else
					{
						aryResult.add("部份成交");
					}
					aryResult.add("FFD047");
				}
				else
				{
					if(iDelete>0 && iEntrust==iDelete)
					{
						aryResult.add("委託已取消");
						aryResult.add("CCEAEE");
					}
					else
					{
						aryResult.add("委託成功");
						aryResult.add("CCEAEE");
					}
				}
			}
			else
			{
				if(strTempStatusText.equals("U") )	//"改量成功"
				{
					aryResult.add("改量成功");
					aryResult.add("FF9201");
				}
				else if(strTempStatusText.equals("C")) //"刪單成功"
				{
					aryResult.add("刪單成功");
					aryResult.add("FF9201");
				}
				else{
					aryResult.add("委託成功");
					aryResult.add("CCEAEE");
				}
			}
		}
		else if(strStatus.equals("2001")) //2001 驗簽失敗
		{
			aryResult.add("驗簽失敗");
			aryResult.add("E64C55");
		}
		else
		{
			aryResult.add("委託失敗");//其它 紅
			aryResult.add("E64C55");
		}

		return aryResult;
	}

	/**
	 * Trimmed codes are used as positions in the 22-entry label table, so "08" parses to 8 and
	 * gives 部份成交. Code 22 or higher gives 未定義狀態. A code that is not an integer makes
	 * Integer.parseInt throw.
	 */
	public static ArrayList<String> MapStatusCHB(String strStatus)
	{
		String[] statusStr = {"預約單","委託單處理中","委託單已送後台","待回報","委託成功","委託失敗",
				"全部成交","刪單成功","部份成交","刪單成功","取消失敗","已撮合未成交",
				"超過委託時間", "委託作廢", "後台無法接單","後台錯誤","風控錯誤",
				"下單逾時", "前台委託失敗", "刪單中","減單中","減量成功"};
		
		int iStatus=Integer.parseInt(strStatus.trim());
		ArrayList<String> aryResult= new ArrayList<String>();
		
		// status codes index statusStr directly
		if(iStatus>=statusStr.length)
		{
			aryResult.add("未定義狀態");
			aryResult.add("E64C55");
		}
		else
		{
			aryResult.add(statusStr[iStatus]);
			// Codes 0 to 4 use CCEAEE, 6 and 11 use FFD047, 8 and 21 use FF9201, and every other
			// listed code, such as 5 or 7, uses red E64C55.
			if(0 == iStatus || 1 == iStatus || 2 == iStatus || 3==iStatus || 4==iStatus)
				aryResult.add("CCEAEE");
			else if(6 == iStatus || 11 == iStatus)
				aryResult.add("FFD047");
			else if(8 == iStatus || 21 == iStatus)
				aryResult.add("FF9201");		
			else
				aryResult.add("E64C55");
		}
		
		return aryResult;
	}	
	
	/**
	 * Codes must match exactly, as two-digit text from "00" to "10". The input is not trimmed, so
	 * "4" or " 04" falls to 未定義狀態.
	 */
	public static ArrayList<String> MapStatus(String strStatus)
	{
		ArrayList<String> aryResult= new ArrayList<String>();
		
		if(strStatus.equals("00"))
		{
			aryResult.add("待傳送");
			aryResult.add("CCEAEE");		//讓Label有顏色
		}
		else if(strStatus.equals("01"))
		{
			aryResult.add("委託收到");
			aryResult.add("CCEAEE");
		}
		else if(strStatus.equals("02"))
		{
			aryResult.add("傳送中");
			aryResult.add("CCEAEE");
		}
		else if(strStatus.equals("03"))
		{
			aryResult.add("待回報");
			aryResult.add("CCEAEE");	
		}
		else if(strStatus.equals("04"))
		{
			aryResult.add("委託成功");	
			aryResult.add("CCEAEE");		
			
		}
		else if(strStatus.equals("05"))
		{
			aryResult.add("委託失敗");
			aryResult.add("E64C55");
		}
		else if(strStatus.equals("06"))
		{
			aryResult.add("全部成交");	
			aryResult.add("FFD047");				
		}
		else if(strStatus.equals("07"))
		{
			aryResult.add("全部取消");
			aryResult.add("E64C55");
		}
		else if(strStatus.equals("08"))
		{
			aryResult.add("部份成交剩餘可取消");
			aryResult.add("E64C55");
		}
		else if(strStatus.equals("09"))
		{
			aryResult.add("部份成交剩餘已取消");
			aryResult.add("E64C55");
		}		
		else if(strStatus.equals("10"))
		{
			aryResult.add("取消失敗");
			aryResult.add("E64C55");
		}
		else
		{
			aryResult.add("未定義狀態");
			aryResult.add("E64C55");
		}
		
		return aryResult;
	}
	
	/**
	 * Adds inventory ("1111") and price ("1030") errors to the usual "9998", "9997" and "0000"
	 * cases. Under "0000" the remaining quantity, not entrust and fill counts, separates partial
	 * from complete fills.
	 */
	public static ArrayList<String> MapStatus(String strStatus,String strStatusText,int iRemainCount)
	{
		ArrayList<String> aryResult= new ArrayList<String>();
		String strTempStatusText=strStatusText.trim();
		
		if(strStatus.equals("9998")) //9998 委託處理中
		{
			aryResult.add("委託處理中");
			aryResult.add("CCEAEE");
		}
		else if(strStatus.equals("9997"))
		{
			if(strTempStatusText.length()<=1)
			{
				if(strTempStatusText.equals("U") )	//"改量成功"
				{
					aryResult.add("改量成功");
					aryResult.add("FF9201");					
				}
				else if(strTempStatusText.equals("C")) //"刪單成功"
				{
					aryResult.add("刪單成功");
					aryResult.add("FF9201");		
				}
				else
				{
					aryResult.add("預約委託");//9997 預約委託	
					aryResult.add("DE7896");					
				}						
			}
			else
			{
				aryResult.add(strTempStatusText);
				aryResult.add("E64C55");					
			}
		}
		else if(strStatus.equals("1111")) //庫存不足
		{
			aryResult.add("庫存不足");
			aryResult.add("E64C55");			
		}
		else if(strStatus.equals("1030"))//委託價錯誤 
		{
			aryResult.add("委託價錯誤");
			aryResult.add("E64C55");				
		}
		else if(strStatus.equals("0000"))
		{
			if(strTempStatusText.length()>0)
			{		
				if(strTempStatusText.equals("F") )
				{
					// Any remaining quantity above zero means the fill was partial; zero or below
					// is shown as complete.
					if(iRemainCount>0)
					{
						aryResult.add("部份成交");
					}
					else
					{
						aryResult.add("完全成交");
					}
					aryResult.add("FFD047");					
				}
				else if(strTempStatusText.equals("U") )	//"改量成功"
				{
					aryResult.add("改量成功");
					aryResult.add("FF9201");					
				}
				else if(strTempStatusText.equals("C")) //"刪單成功"
				{
					aryResult.add("刪單成功");
					aryResult.add("FF9201");		
				}
				else
				{
					aryResult.add("委託成功");
					aryResult.add("CCEAEE");					
				}
			}
			else
			{
				aryResult.add("委託成功");
				aryResult.add("CCEAEE");							
			}				
		}
		else
		{
			// Unknown status codes show the untrimmed status text itself in red, so an empty text
			// yields an empty label.
			aryResult.add(strStatusText);
			aryResult.add("E64C55");								
		}
		
		return aryResult;
	}

	/**
	 * An unrecognised Etype still returns two elements, with an empty label and color CCEAEE.
	 */
	public static ArrayList<String> MapEType(String strEtype)
	{
		ArrayList<String> aryResult= new ArrayList<String>();
		if(strEtype.equals("0"))  //整股
		{
			aryResult.add("整股");
			aryResult.add("CCEAEE");
		}
		else if(strEtype.equals("1"))//零股
		{
			aryResult.add("零股");
			aryResult.add("CCEAEE");
		}
		else if(strEtype.equals("3"))//定盤
		{
			aryResult.add("定盤");
			aryResult.add("CCEAEE");
		}
		else
		{
			aryResult.add("");
			aryResult.add("CCEAEE");
		}
		return aryResult;
	}
	
	/**
	 * Builds a contract label from name, month and strike price, colored by side. A null contract
	 * number yields the placeholder "0000" in red, and otherwise a null or empty name falls back
	 * to the contract number.
	 */
	public static ArrayList<String> MapStocknm(String strPs,String strStkprc,String strCallput,String strComno,String strComname,String strComym)
	{
		ArrayList<String> aryResult= new ArrayList<String>();
		String strSComym;
		// Drops the first two characters of the month value, so a six-character value keeps its
		// last four. An empty value adds nothing to the label.
		if(strComym.length()==0)
			strSComym="";
		else
			strSComym=strComym.substring(2);
		if(strComname==null)
			strComname = strComno;
 			
		if(strComno==null)
		{
			aryResult.add("0000");
			aryResult.add("E64C55");
		}
		else	
		{
			if(strComname.length()==0)
				strComname = strComno;		
			
			// With a strike price, "C" or "P" produces a two-line label: the name, then
			// month;priceC or month;priceP. Any other Callput value, or no strike price, gives
			// name and month joined on one line.
			if(strStkprc!=null && strStkprc.length()>0)
			{
				if(strCallput.equals("C"))
				{
					aryResult.add(String.format("%s\n%s;%sC", strComname,strSComym,strStkprc));
				}
				else if(strCallput.equals("P"))
				{
					aryResult.add(String.format("%s\n%s;%sP", strComname,strSComym,strStkprc));
				}
				else
				{
					aryResult.add(String.format("%s%s", strComname,strSComym));		
				}
			}
			else
			{
				aryResult.add(String.format("%s%s", strComname,strSComym));		
			}
			
			// Side "B" is red, and any other side, including empty, is green.
			if(strPs.equals("B") )
			{
				aryResult.add("E64C55");
			}
			else
			{
				aryResult.add("58C876");
			}
		}

		return aryResult;
	}
	
	/**
	 * Only "B" maps to buy; any other value, including "S" or an empty string, maps to sell.
	 */
	public static ArrayList<String> MapPs(String strPs)
	{
		ArrayList<String> aryResult= new ArrayList<String>();
		
		if(strPs.equals("B") )
		{
			aryResult.add("買進");
			aryResult.add("E64C55");
		}
		else
		{
			aryResult.add("賣出");
			aryResult.add("58C876");
		}
		
		return aryResult;
	}

	/**
	 * Every branch uses the same color FF9201, so only the label varies. A null flag, or an Open
	 * value other than "Y" or "N", gives 自動.
	 */
	public static ArrayList<String> MapOpen(String strOpen,String strDtrade)
	{
		ArrayList<String> aryResult= new ArrayList<String>();

		// The day-trade flag wins over the open flag: Dtrade "Y" shows 當沖 whatever strOpen holds.
		if(strDtrade != null && strDtrade.equals("Y") ){
			aryResult.add("當沖");
			aryResult.add("FF9201");//#ff9201
		}else {
			if (strOpen != null) {
				if (strOpen.equals("Y")) {
					aryResult.add("新倉");
					aryResult.add("FF9201");//#ff9201
				} else if (strOpen.equals("N")) {
					aryResult.add("平倉");
					aryResult.add("FF9201");//#ff9201
				} else {
					aryResult.add("自動");
					aryResult.add("FF9201");//#ff9201
				}
			} else {
				aryResult.add("自動");
				aryResult.add("FF9201");//#ff9201
			}
		}
		
		return aryResult;
	}

	/**
	 * Uses different letters from MapOpen: here "N" means 新倉 and "O" means 平倉, and day trade comes
	 * from "U" instead of a separate flag. Null or unknown values give 自動, all in color fae66e.
	 */
	public static ArrayList<String> MapOpen_Mastrlink(String strOpen)
	{
		ArrayList<String> aryResult= new ArrayList<String>();

		if(strOpen != null){
			if(strOpen.equals("N")){
				aryResult.add("新倉");
				aryResult.add("fae66e");
			}else if(strOpen.equals("O")){
				aryResult.add("平倉");
				aryResult.add("fae66e");
			}else if(strOpen.equals("U")){
				aryResult.add("當沖");
				aryResult.add("fae66e");
			}else{
				aryResult.add("自動");
				aryResult.add("fae66e");
			}
		}else{
			aryResult.add("自動");
			aryResult.add("fae66e");
		}
		return aryResult;
	}
}
