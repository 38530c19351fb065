/*
 * Converts JSON response strings, each carrying an "items" array, into stock analysis item
 * objects. The CRD, FRN, DEP and CB parsers copy named string fields from every array element into
 * one shared item, so the last element's values are what remain, and an empty array yields an item
 * with only its default field values. In those four parsers and in the SSRQ parser, any exception
 * discards the item and the method returns null. The SSRQ parser first indexes ratio values by
 * quarter and code, then fills fields for a current and a prior quarter. The relation parser sorts
 * entries into three lists and never returns null.
 */
package com.midero.wellaBex.HttpRequester.decode;

import com.midero.wellaBex.HttpRequester.item.ListItem;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_CB_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_CRD_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_DEP_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_FRN_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_RELATION_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_SSRQ_Item;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stock_Analysis_Parser{
	
	/**
	 * Fills a CRD item from the X_* keys of each element. The same item is reassigned on every
	 * pass, so with two elements the second one's values win. A missing "items" key or any missing
	 * X_* key throws inside the try, and the method then returns null instead of a partly filled
	 * item.
	 */
	static public Stock_Analysis_CRD_Item parserStockAnalysisCRD(String str) {
		Stock_Analysis_CRD_Item Item = new Stock_Analysis_CRD_Item();
		try {
			 JSONObject jsontmp =  new JSONObject(str);
			 JSONArray jsonitems = jsontmp.getJSONArray("items");
			 int count = jsonitems.length();
			 for (int j = 0; j < count; j++) {
				 JSONObject jsonitem = jsonitems.getJSONObject(j);
				 Item.id 			  = jsonitem.getString("X_LIST_CODE").toString();
				 Item.ymd 			  = jsonitem.getString("X_YMD").toString();
				 Item.x_m_b_share     = jsonitem.getString("X_M_B_SHARE");
				 Item.x_m_s_share     = jsonitem.getString("X_M_S_SHARE");
				 Item.x_m_r_share     = jsonitem.getString("X_M_R_SHARE");
				 Item.x_m_bal_share   = jsonitem.getString("X_M_BAL_SHARE");
				 Item.x_m_limit_share = jsonitem.getString("X_M_LIMIT_SHARE");
				 Item.x_offset        = jsonitem.getString("X_OFFSET");
				 Item.x_s_b_share     = jsonitem.getString("X_S_B_SHARE");
				 Item.x_s_s_share     = jsonitem.getString("X_S_S_SHARE");
				 Item.x_s_r_share     = jsonitem.getString("X_S_R_SHARE");
				 Item.x_s_bal_share   = jsonitem.getString("X_S_BAL_SHARE");
				 Item.x_s_chg_share   = jsonitem.getString("X_S_CHG_SHARE");
				 Item.x_s_limit_share = jsonitem.getString("X_S_LIMIT_SHARE");
				 Item.x_o_bal_r       = jsonitem.getString("X_O_BAL_R");
				 Item.x_m_s_ratio     = jsonitem.getString("X_M_S_RATIO");
				 Item.x_m_chg_share   = jsonitem.getString("X_M_CHG_SHARE");
				 Item.x_m_u_ratio     = jsonitem.getString("X_M_U_RATIO");
				 Item.x_s_u_ratio     = jsonitem.getString("X_S_U_RATIO");
				 Item.x_offset_ratio  = jsonitem.getString("X_OFFSET_RATIO");
				 
			 }   
			 
		} catch (Exception e) {
			// Callers must check for null: a malformed string, a missing key or a non-object
			// element all end here.
			Item = null;
		}
		return Item;
	
	}
	
	/**
	 * Follows the same pattern as the CRD parser, using the X_FRN_*, X_ITH_*, X_DLR_* and X_TOT_*
	 * keys. Every element must carry each key, since one absent key aborts the whole parse with
	 * null.
	 */
	static public Stock_Analysis_FRN_Item parserStockAnalysisFRN(String str) {
		Stock_Analysis_FRN_Item Item = new Stock_Analysis_FRN_Item();
		try {
			 JSONObject jsontmp =  new JSONObject(str);
			 JSONArray jsonitems = jsontmp.getJSONArray("items");
			 int count = jsonitems.length();
			 for (int j = 0; j < count; j++) {
				 JSONObject jsonitem = jsonitems.getJSONObject(j);
				 Item.id 			   = jsonitem.getString("X_LIST_CODE").toString();
				 Item.ymd 			   = jsonitem.getString("X_YMD").toString();
				 Item.x_frn_buy        = jsonitem.getString("X_FRN_BUY");
				 Item.x_frn_sell       = jsonitem.getString("X_FRN_SELL");
				 Item.x_frn_bal_vol    = jsonitem.getString("X_FRN_BAL_VOL");
				 Item.x_frn_hold_recno = jsonitem.getString("X_FRN_HOLD_RECNO");
				 Item.x_frn_hold_ratio = jsonitem.getString("X_FRN_HOLD_RATIO");
				 Item.x_frn_avail_ratio= jsonitem.getString("X_FRN_AVAIL_RATIO");
				 Item.x_ith_buy        = jsonitem.getString("X_ITH_BUY");
				 Item.x_ith_sell       = jsonitem.getString("X_ITH_SELL");
				 Item.x_ith_bal_vol    = jsonitem.getString("X_ITH_BAL_VOL");
				 Item.x_dlr_buy        = jsonitem.getString("X_DLR_BUY");
				 Item.x_dlr_sell       = jsonitem.getString("X_DLR_SELL");
				 Item.x_dlr_bal_vol    = jsonitem.getString("X_DLR_BAL_VOL");
				 Item.x_tot_buy        = jsonitem.getString("X_TOT_BUY");
				 Item.x_tot_sell       = jsonitem.getString("X_TOT_SELL");
				 Item.x_tot_bal_vol    = jsonitem.getString("X_TOT_BAL_VOL");
			 } 
			 
		} catch (Exception e) {
			Item = null;
		}
		return Item;
	}
	
	/**
	 * Reads only four keys per element. Unlike the CRD and FRN parsers, it takes X_YMW rather than
	 * X_YMD as its period and stores it in x_ymw.
	 */
	static public Stock_Analysis_DEP_Item parserStockAnalysisDEP(String str) {
		Stock_Analysis_DEP_Item Item = new Stock_Analysis_DEP_Item();
		try {
			 JSONObject jsontmp =  new JSONObject(str);
			 JSONArray jsonitems = jsontmp.getJSONArray("items");
			 int count = jsonitems.length();
			 for (int j = 0; j < count; j++) {
				 JSONObject jsonitem = jsonitems.getJSONObject(j);
				 Item.id 			         = jsonitem.getString("X_LIST_CODE").toString();
				 Item.x_ymw  	             = jsonitem.getString("X_YMW").toString();
				 Item.x_store_share          = jsonitem.getString("X_STORE_SHARE");
				 Item.x_store_share_chg      = jsonitem.getString("X_STORE_SHARE_CHG");
			 } 
			 
		} catch (Exception e) {
			Item = null;
		}
		return Item;
	}
	// CB_Item
	static public Stock_Analysis_CB_Item parserStockAnalysisCB(String str) {
		Stock_Analysis_CB_Item Item = new Stock_Analysis_CB_Item();
		try {
			 JSONObject jsontmp =  new JSONObject(str);
			 JSONArray jsonitems = jsontmp.getJSONArray("items");
			 int count = jsonitems.length();
			 for (int j = 0; j < count; j++) {
				 JSONObject jsonitem = jsonitems.getJSONObject(j);
				 Item.id 			   = jsonitem.getString("X_Symbol").toString();
				 Item.x_full_corp      = jsonitem.getString("X_FULL_CORP").toString();
				 Item.x_nm_e_short     = jsonitem.getString("X_NM_E_SHORT");
				 Item.x_group_nm_c     = jsonitem.getString("X_GROUP_NM_C");
				 Item.x_nm_c           = jsonitem.getString("X_NM_C");
				 Item.x_market         = jsonitem.getString("X_MARKET");
				 Item.x_president_nm_c = jsonitem.getString("X_PRESIDENT_NM_C");
				 Item.x_tel            = jsonitem.getString("X_TEL");
				 Item.x_gm_nm_c        = jsonitem.getString("X_GM_NM_C");
				 Item.x_fax            = jsonitem.getString("X_FAX");
				 Item.x_spoke_nm_c     = jsonitem.getString("X_SPOKE_NM_C");
				 Item.x_spoke_title    = jsonitem.getString("X_SPOKE_TITLE");
				 Item.x_spoke_tel      = jsonitem.getString("X_SPOKE_TEL");
				 Item.x_spoke1_nm_c    = jsonitem.getString("X_SPOKE1_NM_C");
				 Item.x_spoke1_title   = jsonitem.getString("X_SPOKE1_TITLE");
				 Item.x_corp_id        = jsonitem.getString("X_CORP_ID");
				 Item.x_create_ymd     = jsonitem.getString("X_CREATE_YMD");
				 Item.x_email          = jsonitem.getString("X_EMAIL");
				 Item.x_acc_capital    = jsonitem.getString("X_ACC_CAPITAL");
				 Item.x_corp_url       = jsonitem.getString("X_CORP_URL");
				 Item.x_list_ymd       = jsonitem.getString("X_LIST_YMD");
				 Item.x_zip            = jsonitem.getString("X_ZIP");
				 Item.x_add_c_full     = jsonitem.getString("X_ADD_C_FULL");
				 Item.x_agent_name     = jsonitem.getString("X_AGENT_NAME");
				 Item.x_office_name    = jsonitem.getString("X_OFFICE_NAME");
				 Item.x_full_addr      = jsonitem.getString("X_FULL_ADDR");
				 Item.x_cpa_name       = jsonitem.getString("X_CPA_NAME");
				 Item.x_opr_rate       = jsonitem.getString("X_OPR_RATE");
					 
				
			 } 
			 
		} catch (Exception e) {
			Item = null;
		}
		return Item;
	}
	
	/**
	 * Flattens all elements into a map first, then looks up 13 ratio codes for two quarters, so
	 * the map must be complete before any field is filled. An empty array makes getJSONObject(0)
	 * throw, so the result is null.
	 */
	static public Stock_Analysis_SSRQ_Item parserStockAnalysisSSRQ(String str) {
		Stock_Analysis_SSRQ_Item Item = new Stock_Analysis_SSRQ_Item();
		try {
			 JSONObject jsontmp =  new JSONObject(str);
			 JSONArray jsonitems = jsontmp.getJSONArray("items");
			 String Key = new String();
			 // key: quarter + ratio code, value: ratio value
			 Map<String, String> hash = new HashMap<String, String>();
			 // Each element adds one entry keyed by X_YQ directly followed by X_RATIO_CODE. For
			 // example, X_YQ "A" with code "SRF008" gives "ASRF008". A repeated quarter/code pair
			 // keeps the later element's value.
			 for (int j = 0; j < jsonitems.length(); j++) {
				Key = jsonitems.getJSONObject(j).getString("X_YQ") + jsonitems.getJSONObject(j).getString("X_RATIO_CODE");
	    		hash.put(Key , jsonitems.getJSONObject(j).getString("X_RATIO_VALUE"));
			 } 
			 
			 // The quarter of element 0 is treated as the current one. Each lookup builds the same
			 // concatenated key. The null check leaves a field at its default when that code is
			 // absent for the quarter, and it avoids calling toString() on null.
			 Item.this_x_yq = jsonitems.getJSONObject(0).getString("X_YQ");
			 if (hash.get(Item.this_x_yq+"SRF008") != null)
				 Item.this_x_receive_turnover_ratio = hash.get(Item.this_x_yq+"SRF008").toString();
			 if (hash.get(Item.this_x_yq+"SRF010") != null)
				 Item.this_x_iventory_turnover_ratio = hash.get(Item.this_x_yq+"SRF010").toString();
			 if (hash.get(Item.this_x_yq+"ACT009") != null)
				 Item.this_x_asset_turnover = hash.get(Item.this_x_yq+"ACT009").toString();
			 if (hash.get(Item.this_x_yq+"ACT010") != null)
				 Item.this_x_netasset_turnover = hash.get(Item.this_x_yq+"ACT010").toString();
			 if (hash.get(Item.this_x_yq+"ACT014") != null)
				 Item.this_x_revenue_growth = hash.get(Item.this_x_yq+"ACT014").toString();
			 if (hash.get(Item.this_x_yq+"YLD001") != null)
				 Item.this_x_profit_margin = hash.get(Item.this_x_yq+"YLD001").toString();
			 
			 if (hash.get(Item.this_x_yq+"YLD002") != null)
				 Item.this_x_operation_margin = hash.get(Item.this_x_yq+"YLD002").toString();
			 if (hash.get(Item.this_x_yq+"YLD008") != null)
				 Item.this_x_barrowing_cost = hash.get(Item.this_x_yq+"YLD008").toString();
			 if (hash.get(Item.this_x_yq+"YLD011") != null)
				 Item.this_x_profit_ratio = hash.get(Item.this_x_yq+"YLD011").toString();
			 if (hash.get(Item.this_x_yq+"YLD015") != null)
				 Item.this_x_return_on_equilty = hash.get(Item.this_x_yq+"YLD015").toString();
			 if (hash.get(Item.this_x_yq+"YLD016") != null)
				 Item.this_x_return_on_asset = hash.get(Item.this_x_yq+"YLD016").toString();
			 if (hash.get(Item.this_x_yq+"MKT001") != null)
				 Item.this_x_earning_per_share = hash.get(Item.this_x_yq+"MKT001").toString();
			 if (hash.get(Item.this_x_yq+"MKT009") != null)
				 Item.this_x_revenue_per_share = hash.get(Item.this_x_yq+"MKT009").toString();
			 
			 // The prior quarter is taken from element 13, so the array needs at least 14
			 // elements. With fewer, getJSONObject throws and the catch sets Item to null, which
			 // discards the current-quarter values read above as well.
			 Item.last_x_yq  = jsonitems.getJSONObject(13).getString("X_YQ");
			 if (hash.get(Item.last_x_yq+"SRF008") != null)
				 Item.last_x_receive_turnover_ratio = hash.get(Item.last_x_yq+"SRF008").toString();
			 if (hash.get(Item.last_x_yq+"SRF010") != null)
				 Item.last_x_iventory_turnover_ratio = hash.get(Item.last_x_yq+"SRF010").toString();
			 if (hash.get(Item.last_x_yq+"ACT009") != null)
				 Item.last_x_asset_turnover = hash.get(Item.last_x_yq+"ACT009").toString();
			 if (hash.get(Item.last_x_yq+"ACT010") != null)
				 Item.last_x_netasset_turnover = hash.get(Item.last_x_yq+"ACT010").toString();
			 if (hash.get(Item.last_x_yq+"ACT014") != null)
				 Item.last_x_revenue_growth = hash.get(Item.last_x_yq+"ACT014").toString();
			 if (hash.get(Item.last_x_yq+"YLD001") != null)
				 Item.last_x_profit_margin = hash.get(Item.last_x_yq+"YLD001").toString();
			 
			 if (hash.get(Item.last_x_yq+"YLD002") != null)
				 Item.last_x_operation_margin = hash.get(Item.last_x_yq+"YLD002").toString();
			 if (hash.get(Item.last_x_yq+"YLD008") != null)
				 Item.last_x_barrowing_cost = hash.get(Item.last_x_yq+"YLD008").toString();
			 if (hash.get(Item.last_x_yq+"YLD011") != null)
				 Item.last_x_profit_ratio = hash.get(Item.last_x_yq+"YLD011").toString();
			 if (hash.get(Item.last_x_yq+"YLD015") != null)
				 Item.last_x_return_on_equilty = hash.get(Item.last_x_yq+"YLD015").toString();
			 if (hash.get(Item.last_x_yq+"YLD016") != null)
				 Item.last_x_return_on_asset = hash.get(Item.last_x_yq+"YLD016").toString();
			 if (hash.get(Item.last_x_yq+"MKT001") != null)
				 Item.last_x_earning_per_share = hash.get(Item.last_x_yq+"MKT001").toString();
			 if (hash.get(Item.last_x_yq+"MKT009") != null)
				 Item.last_x_revenue_per_share = hash.get(Item.last_x_yq+"MKT009").toString();
			 
		} catch (Exception e) {
			Item = null;
		}
		return Item;
	}
	
	/**
	 * Builds one ListItem per element and files it by X_LAYER into upSupply, dnSupply or
	 * hCompetition. Elements whose layer matches none of the three labels are built and then
	 * dropped.
	 */
	static public Stock_Analysis_RELATION_Item parserStockAnalysisRelation(String str) {
		Stock_Analysis_RELATION_Item container = new Stock_Analysis_RELATION_Item();
		try {
			 JSONObject jsontmp =  new JSONObject(str);
			 JSONArray jsonitems = jsontmp.getJSONArray("items");
			 int count = jsonitems.length();
			 String Key = new String();
			 for (int j = 0; j < count; j++) {
				 JSONObject jsonitem = jsonitems.getJSONObject(j);
				 Key = jsonitem.getString("X_LAYER");
				ListItem Item = new ListItem();
				Item.symbolName = jsonitem.getString("X_ITEM_NAME");
				Item.symbolId  = jsonitem.getString("X_ITEM_CODE");
				// serviceId is set to 16 only when X_ITEM_MARKET is "TW"; other markets keep
				// ListItem's default. get() returns an Object, so a non-string value never equals
				// "TW".
				if (jsonitem.get("X_ITEM_MARKET").equals("TW"))	
				    Item.serviceId = 16;
					
				// Labels are compared by exact string equality, so extra whitespace or a variant
				// spelling in X_LAYER leaves the item unfiled.
				if (Key.equals("上游供應商"))
					container.upSupply.add(Item);
				else if (Key.equals("下游供應商"))
					container.dnSupply.add(Item);
				else if ( Key.equals("競爭者") )
					container.hCompetition.add(Item);
			 } 
			 
		} catch (Exception e) {
		}
		// Because the catch is empty, a failure partway through the array returns the container
		// holding only the items filed before the failing element. Callers cannot tell this
		// partial result from a complete one.
		return container;
	
	}
	
}
