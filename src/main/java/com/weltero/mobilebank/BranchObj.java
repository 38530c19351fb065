/*
 * Builds a serializable branch record from one JSON object, reading eight keys into public fields.
 * It writes a "----" marker through Util.Log only after every read succeeds.
 */
package com.weltero.mobilebank;

import com.weltero.android.util.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchObj  implements Serializable{
	public BranchObj(JSONObject jsonobj) {
		// A single try block covers all eight reads. A missing "lon" keeps tel and name but leaves
		// addr, city, section, lat and code at their defaults.
		try {
			tel = jsonobj.getString("BRN_TEL");// 電話
			name = jsonobj.getString("BRN_NAME");//名稱
			lon = jsonobj.getDouble("lon");
			addr =jsonobj.getString("BRN_ADDR");//地址
			city = jsonobj.getString("CITY"); //市名
			section = jsonobj.getString("section");//所屬區段
			lat =jsonobj.getDouble("lat"); //緯度
			// The value is read with getInt, so code stays -1 if "BRN_CODE" is absent or is not a
			// number.
			code = jsonobj.getInt("BRN_CODE");//分行碼
			Util.Log("----");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String tel = ""; //分行電話
	public String name = "";//分行名稱
	public double lon = -1;//經度
	public String addr = "";//地址
	public String city = "";//市名
	public String section = "";//所屬區段
	public double lat =-1;//緯度
	public int code = -1;//分行碼
	/**
	 * The constructor never assigns dist, so it stays 3.0 on every instance.
	 */
	public double dist = 3.0;//距離

}
