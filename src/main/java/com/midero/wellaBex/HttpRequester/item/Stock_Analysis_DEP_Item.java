/*
 * Holds four string fields for one record, each null until assigned.
 */
package com.midero.wellaBex.HttpRequester.item;

public class Stock_Analysis_DEP_Item {

	public String id;
	public String x_ymw;
	public String x_store_share;
	public String x_store_share_chg;
	
	

	
	
}
