/*
 * Builds one exchange rate row from a JSON object, storing rates, date and names as strings and
 * turning the "Type" code into a display label.
 */
package com.weltero.mobilebank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchgListObj {
	public String sellrate ="";//賣出匯率
	public String vdate = "";//日期
	public String buyrate = "";//買入匯率
	public String zh_name = "";//幣別
	public String type ="";//小額現鈔
	public String vtime ="";//時間
	public String en_name = "";//幣別名稱
	/**
	 * The constructor never assigns history, so it stays null.
	 */
	public JSONArray history;

	public ExchgListObj(JSONObject jsonobj) {
		try {
		sellrate = jsonobj.getString("SELLRATE");
		vdate =jsonobj.getString("VDATE");
		buyrate = jsonobj.getString("BUYRATE");
		zh_name = jsonobj.getString("ZH_NAME");
		
		String Type = jsonobj.getString("Type");
		// Only an exact, case-sensitive "S" gives 小額. Any other value, including "s" or "", gives
		// 現鈔.
		if(Type.equals("S")){
			type = "小額";
		}else {
			type = "現鈔";
		}
		
		
		// If "Type" is missing, the exception skips vtime and en_name, and they stay "" while the
		// first four fields are already set.
		vtime = jsonobj.getString("VTIME");
		en_name = jsonobj.getString("EN_NAME");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	
}
