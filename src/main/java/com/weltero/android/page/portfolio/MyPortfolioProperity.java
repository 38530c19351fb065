/*
 * Parses quote strings of "key:value;" pairs into a Hashtable and normalizes the fields for
 * display. firstParseStock also derives the price change and percentage from REFERENCY_PRICE and
 * only prints parse errors, while parseStock does no derivation and lets a non-numeric LAST throw.
 * Both reformat TIME, LAST, OPEN, HIGH and LOW, then call parseFiveValue, which turns the
 * "_"-separated bid/ask fields into String arrays. The public static fields hold portfolio display
 * settings shared by every user of the class.
 */
package com.weltero.android.page.portfolio;

import com.weltero.IStockKey;
import com.weltero.util.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Hashtable;
import java.util.Vector;

public class MyPortfolioProperity {

    public static String[] stockSeq;
	public static String[] optionSeq;
    
    public static int updateDuration = 800;
    
    public static int rowHeight = 0;
    public static int noRow = 8;
    public static int noCol = 4;
    public static int colWidth = 0;
    public static int colTTypeWidth = 0;
    public static boolean isStop = true;
    
    public static String currStock = null;
    
    /**
     * Column titles matched by index to defaultPortfolioSeqKey: both hold 14 entries, so index 1
     * titles LAST and index 13 titles TIME. A new column must go into both arrays at the same
     * position.
     */
    public static String[] portfolioSeqTitle	= { "股名", "成交價", "漲跌", "漲跌幅", "單量", "買進", "賣出","買進量","賣出量", "最高", "最低", "開盤價", "總量", "時間", };

    public static String portfolioName = null;
    
    public static String[] portfolioSeqKey;
    
    public static String[] defaultPortfolioSeqKey = { IStockKey.NAME, IStockKey.LAST, IStockKey.DIFFENCE, IStockKey.DIFFENCE_PERSENTAGE
		  ,IStockKey.VOLUME,IStockKey.BID,IStockKey.ASK,IStockKey.BID_VOLUME,IStockKey.ASK_VOLUME
		  ,IStockKey.HIGH,IStockKey.LOW,IStockKey.OPEN,IStockKey.ACC_VOLUME,IStockKey.TIME};
	
	/**
	 * Constants for the percentage step in firstParseStock: the reference price must compare above
	 * zero, and the 4-place ratio is multiplied by 100.
	 */
	private static BigDecimal zero = new BigDecimal(0);
	private static BigDecimal _100 = new BigDecimal(100);
    
    /**
     * Expects input such as "A:1;B:2;", where each pair ends in ';' and contains ':'. The loop
     * stops once no ';' remains past index 0, so text after the last ';' is dropped, and a
     * repeated key keeps its last value.
     */
    public static Hashtable firstParseStock( String sInfo ){
		
		Hashtable sTable = new Hashtable();
		
		String cmd, msg;
		int gapIdx;
		
		while (sInfo.indexOf(";") > 0) {

			gapIdx = sInfo.indexOf(":");
			cmd = sInfo.substring(0, gapIdx);
			msg = sInfo.substring((gapIdx + 1),
					sInfo.indexOf(";"));
			sInfo = sInfo.substring(sInfo.indexOf(";") + 1);
			
			sTable.put( cmd, msg );
		}
		
		/**
		 * TIME 資料 若有小數點 ，則去掉小數點
		 */
		if( sTable.get( IStockKey.TIME) != null ){
			String timeStr = (String) sTable.get( IStockKey.TIME);
			// Cuts TIME at its first '.', so "12.5" becomes "12"; a '.' at index 0 is left as is.
			int idx = timeStr.indexOf(".");
			if( idx > 0 ){
				timeStr = timeStr.substring( 0, idx);
				sTable.put( IStockKey.TIME, timeStr);
			}
		}
		
		/**
		 * Formats LAST and derives DIFFENCE and DIFFENCE_PERSENTAGE from REFERENCY_PRICE
		 */
		if( sTable.get( IStockKey.LAST) != null ) {
			try{
				String lastStr = (String) sTable.get( IStockKey.LAST );

				// prefix a leading zero when the value starts with "."
				if( lastStr != null && lastStr.indexOf(".") == 0 ){
					lastStr = "0" + lastStr;
					sTable.put( IStockKey.LAST, lastStr);
				}
				
				// difLen counts the '.' plus the digits after it, so "12.3456" gives 5 and is
				// kept, while "12.3" gives 2 and goes through Utility.getPoint2. A value with no
				// '.' is not reformatted.
				int difLen = lastStr.length() - lastStr.lastIndexOf(".");
				if( lastStr.lastIndexOf(".") != -1 && difLen != 5 ){
					lastStr = Utility.getPoint2( lastStr );
					sTable.put( IStockKey.LAST, lastStr);
				}
				
				Utility.Log("[MyPortfolioProperity] lastStr="+lastStr+" difLen="+difLen);
				
				// Reads LAST back from the table so the BigDecimal uses the reformatted value. A
				// non-numeric LAST or REFERENCY_PRICE throws here and is caught below, leaving
				// DIFFENCE and DIFFENCE_PERSENTAGE unset.
				BigDecimal last = new BigDecimal((String) sTable.get( IStockKey.LAST ) );
				if( sTable.get(IStockKey.REFERENCY_PRICE) != null ){
					BigDecimal ref_price = new BigDecimal( (String) sTable.get( IStockKey.REFERENCY_PRICE ) );
					BigDecimal diffDoub = last.subtract( ref_price );
					
					
					String diffStr = diffDoub.toString();
					// pointLength is 2 for one decimal digit: last 10.5 minus reference 10 gives
					// "0.5", which goes through getPoint2, while "0.25" is kept. A whole-number
					// difference such as "1" also goes through getPoint2.
					int pointLength = diffStr.length() - diffStr.indexOf(".");
					if( diffStr.indexOf(".") == -1 || pointLength <= 2 )
						diffStr = Utility.getPoint2( diffStr );
					sTable.put( IStockKey.DIFFENCE, diffStr );
					
					Utility.Log("[MyPortfolioProperity] diffDoub.toString()="+diffDoub.toString() );
					Utility.Log("[MyPortfolioProperity] ref_price.doubleValue()="+ref_price.doubleValue() );
					Utility.Log("[MyPortfolioProperity] ref_price.compareTo(zero)="+ref_price.compareTo(zero) );
					Utility.Log("[MyPortfolioProperity] diffDoub.equals(zero)="+diffDoub.equals(zero) );
					
					// The percentage is computed only for a positive reference price and a nonzero
					// difference, so the division never has a zero divisor.
					if( ref_price.compareTo( zero ) == 1 && !diffDoub.equals( zero ) ){
						// Example: a difference of 0.5 over a reference of 10 rounds to 0.0500,
						// and times 100 gives "5.0000", which getPoint2 formats before "%" is
						// appended.
						String diff_pers = "" + diffDoub
							.divide(ref_price, 4, RoundingMode.HALF_UP)
							.multiply(_100);
						Utility.Log("[MyPortfolioProperity] diff_pers=" + diff_pers + "% " +"  " + Utility.getPoint2( diff_pers ) );
						sTable.put( IStockKey.DIFFENCE_PERSENTAGE, Utility.getPoint2( diff_pers ) +"%");
					}
				}
			}
			catch( Exception e ){
				// Exceptions are only printed: the table is still returned with the keys already
				// set, and OPEN, HIGH, LOW and the bid/ask lists are still processed.
				e.printStackTrace();
			}
		}
		if( sTable.get( IStockKey.OPEN) != null ){
			String value = (String) sTable.get( IStockKey.OPEN);
			sTable.put( IStockKey.OPEN, Utility.getPoint2( value ) );
		}
		if( sTable.get( IStockKey.HIGH) != null ){
			String value = (String) sTable.get( IStockKey.HIGH);
			sTable.put( IStockKey.HIGH, Utility.getPoint2( value ) );
		}
		if( sTable.get( IStockKey.LOW) != null ){
			String value = (String) sTable.get( IStockKey.LOW);
			sTable.put( IStockKey.LOW, Utility.getPoint2( value ) );
		}
	
		
		// These four calls run last and replace each "_"-list with a String[], so callers must
		// read these keys as arrays, not Strings.
		parseFiveValue( sTable, IStockKey.BID );
		parseFiveValue( sTable, IStockKey.ASK );
		
		parseFiveValue( sTable, IStockKey.BID_VOLUME );
		parseFiveValue( sTable, IStockKey.ASK_VOLUME );

		return sTable;
	}
    
    /**
     * Uses the same pair parsing as firstParseStock, but derives no difference or percentage.
     */
    public static Hashtable parseStock(String sInfo) {

		Hashtable sTable = new Hashtable();

		String cmd, msg;
		int gapIdx;

		while (sInfo.indexOf(";") > 0) {

			gapIdx = sInfo.indexOf(":");
			cmd = sInfo.substring(0, gapIdx);
			int index = sInfo.indexOf(";");
			if( index <= 0 || index >= sInfo.length() ) break;
			msg = sInfo.substring((gapIdx + 1),
					sInfo.indexOf(";"));
			sInfo = sInfo.substring(sInfo.indexOf(";") + 1);
			
			sTable.put( cmd, msg );
		}
		/**
		 * TIME 資料 若有小數點 ，則去掉小數點
		 */
		if( sTable.get( IStockKey.TIME) != null ){
			String timeStr = (String) sTable.get( IStockKey.TIME);
			int idx = timeStr.indexOf(".");
			if( idx > 0 ){
				timeStr = timeStr.substring( 0, idx);
				sTable.put( IStockKey.TIME, timeStr);
			}
		}
		
		// A non-numeric LAST makes this method throw to the caller, because nothing here catches
		// the exception.
		if( sTable.get( IStockKey.LAST) != null ) {
			// throws if LAST is not a number
			Double.parseDouble((String) sTable.get( IStockKey.LAST ) );
			String lastStr = (String) sTable.get( IStockKey.LAST );
			
			// prefix a leading zero when the value starts with "."
			if( lastStr != null && lastStr.indexOf(".") == 0 ){
				lastStr = "0" + lastStr;
			}

			int difLen = lastStr.length() - lastStr.lastIndexOf(".");
			if( lastStr.lastIndexOf(".") != -1 && difLen != 5 ){
				lastStr = Utility.getPoint2( lastStr );
				sTable.put( IStockKey.LAST, lastStr);
			}
			
			// Stores lastStr in every case, so a value given a leading "0" is saved even when
			// getPoint2 was skipped; for example ".1234" is stored as "0.1234".
			sTable.put( IStockKey.LAST, lastStr);
				
		}
		if( sTable.get( IStockKey.OPEN) != null ){
			String value = (String) sTable.get( IStockKey.OPEN);
			sTable.put( IStockKey.OPEN, Utility.getPoint2( value ) );
		}
		if( sTable.get( IStockKey.HIGH) != null ){
			String value = (String) sTable.get( IStockKey.HIGH);
			sTable.put( IStockKey.HIGH, Utility.getPoint2( value ) );
		}
		if( sTable.get( IStockKey.LOW) != null ){
			String value = (String) sTable.get( IStockKey.LOW);
			sTable.put( IStockKey.LOW, Utility.getPoint2( value ) );
		}
	
		
		parseFiveValue( sTable, IStockKey.BID );
		parseFiveValue( sTable, IStockKey.ASK );
		
		parseFiveValue( sTable, IStockKey.BID_VOLUME );
		parseFiveValue( sTable, IStockKey.ASK_VOLUME );

		return sTable;
	}
    
    /**
     * Splits a "_"-separated value into a String array; BID and ASK entries are formatted with getPoint2.
     */
    public static void parseFiveValue(Hashtable sTable, String key) {

		// An absent key is left unset rather than mapped to an empty array.
		if (sTable.get(key) == null)
			return;

		int i;
		Vector v = new Vector();
		String msg = (String) sTable.get(key);

		// With no '_' after index 0, the whole value becomes a one-element array without
		// getPoint2, even for BID or ASK. An empty value gives an empty array.
		if (msg.indexOf("_") <= 0) {
			if (msg.length() > 0)
				v.add(msg);
		} else {
			// Only text followed by '_' is collected: "10_11_12_" gives three entries, and
			// anything after the last '_' is not added. The loop also stops at a '_' found at
			// index 0.
			while (msg.indexOf("_") > 0) {
				String temp;
				i = msg.indexOf("_");
				if( key.equals( IStockKey.BID) || key.equals( IStockKey.ASK) ){
					temp = Utility.getPoint2( msg.substring(0, i) );
				}
				else{
					temp = msg.substring(0, i);   
				}
				v.add( temp );
				msg = msg.substring(i + 1);
			}
		}

		String[] tempArr = new String[v.size()];
		v.copyInto(tempArr);
		
		// Replaces the String with a String[], so this must run only once per key for a given
		// table.
		sTable.put(key, tempArr);
	}
}
