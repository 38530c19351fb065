/*
 * Builds request bodies: tagString makes one unescaped "name=value" pair, and combinParam joins
 * pairs with "&", so [a=1, b=2] gives "a=1&b=2".
 */
package com.midero.utility;

import java.util.ArrayList;

public class Utility {
	public static String tagString(String strTag, String strValue) {
		return String.format("%s=%s", strTag, strValue);
	}
	
	/** Joins params with '&'.
	*/
	public static String combinParam(ArrayList<String> arParam) {
		StringBuilder strParam = new StringBuilder();
		
		for(int iLoop=0; iLoop<arParam.size(); iLoop++) {
			if(strParam.length() > 0) {
				strParam.append("&");
			}
			strParam.append(arParam.get(iLoop));
		}
		
		return strParam.toString();
	}
	
}
