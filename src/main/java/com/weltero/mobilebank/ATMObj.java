/*
 * Builds an ATM record from one JSON object by copying five text fields and a longitude/latitude
 * pair into public fields, and it implements Serializable. Text fields and coordinates are read in
 * two separate try blocks, so a failure in one block does not undo or block the other.
 */
package com.weltero.mobilebank;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ATMObj implements Serializable{
	public String addressdetail = "";// 地址
	public double lon = -1;//經度
	public String bank_name = "";//銀行名稱
	public String address = "";//縣市
	public double lat = -1;//緯度
	public String work_time ="";
	public String machine_style = "";//分類
	/**
	 * The constructor never sets this, so every instance starts at 3.0.
	 */
	public double dist = 3.0;
	
	public ATMObj(JSONObject jsonobj){
		try {
			
			// The keys are read in order, so the first missing key stops the rest. For example, a
			// missing "bank_name" keeps addressdetail but leaves the four later strings as "".
			addressdetail = jsonobj.getString("addressdetail");
			bank_name = jsonobj.getString("bank_name");
			address = jsonobj.getString("address");
			work_time =jsonobj.getString("work_time");
			machine_style = jsonobj.getString("machine_style");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// If "lon" is missing, the exception fires before lat is read, so both stay -1.
		try{
		    lon = jsonobj.getDouble("lon");
		    lat =jsonobj.getDouble("lat");
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	

}
