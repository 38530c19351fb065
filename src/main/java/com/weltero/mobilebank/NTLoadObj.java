/*
 * Builds a loan rate row from a JSON array by position: index 0 is the date, 1 the rate and 2 the
 * rate type.
 */
package com.weltero.mobilebank;

import com.weltero.android.util.Util;

import org.json.JSONArray;
import org.json.JSONException;

public class NTLoadObj {
	public String date = ""; //日期
	public String rate = ""; //利率
	public String rateType = "";
	
	public NTLoadObj(JSONArray jsonobj) {
		try {
			date = jsonobj.getString(0);
			// The rate is stored as Util.numberFormat returns it, not as the raw array string.
			rate = Util.numberFormat(jsonobj.getString(1));
			// A two-element array throws here, which keeps date and rate but leaves rateType "".
			rateType =jsonobj.getString(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
