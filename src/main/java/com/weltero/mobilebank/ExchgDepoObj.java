/*
 * Builds a foreign deposit rate record from one JSON object: a rate array plus three strings.
 */
package com.weltero.mobilebank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchgDepoObj {
	public  JSONArray res = null;
	public String zh_name ="";//幣別
	public String en_name ="";//幣別名稱
	public String vDateTime ="";//更新時間
	public ExchgDepoObj(JSONObject jsonobj) {
		try {
			// "Res" is read first, so if it is missing or not an array, res stays null and the
			// three strings stay "" as well.
			res = jsonobj.getJSONArray("Res");
			zh_name =jsonobj.getString("ZH_NAME");
			en_name =jsonobj.getString("EN_NAME");
			vDateTime =jsonobj.getString("DateTime");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	
}
