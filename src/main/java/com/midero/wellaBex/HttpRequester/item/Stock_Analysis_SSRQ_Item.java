/*
 * Holds one symbol's figures for a previous and a current period as strings. Fields come in four
 * groups with the prefixes last_x_, this_x_, last_ and this_, each group covering the same set of
 * measures. All fields start null, and the class does no comparison or calculation between groups.
 */
package com.midero.wellaBex.HttpRequester.item;

public class Stock_Analysis_SSRQ_Item {

	public String id;
	/**
	 * last_x_yq and this_x_yq are the only period fields in the class; the last_ and this_ groups
	 * have none of their own.
	 */
	public String last_x_yq;
	public String last_x_earning_per_share;
	public String last_x_return_on_equilty;
	public String last_x_return_on_asset;
	public String last_x_profit_ratio;
	public String last_x_asset_turnover;
	public String last_x_operation_margin;
	public String last_x_receive_turnover_ratio;
	public String last_x_iventory_turnover_ratio;
	public String last_x_barrowing_cost;
	public String last_x_revenue_per_share;
	public String last_x_revenue_growth;
	public String last_x_profit_margin;
	public String last_x_netasset_turnover;
	/**
	 * The current-period x_ group mirrors the last_x_ group field for field, so a measure added to
	 * one side needs its partner on the other.
	 */
	public String this_x_yq;
	public String this_x_earning_per_share;
	public String this_x_return_on_equilty;
	public String this_x_return_on_asset;
	public String this_x_profit_ratio;
	public String this_x_asset_turnover;
	public String this_x_operation_margin;
	public String this_x_receive_turnover_ratio;
	public String this_x_iventory_turnover_ratio;
	public String this_x_barrowing_cost;
	public String this_x_revenue_per_share;
	public String this_x_revenue_growth;
	public String this_x_profit_margin;
	public String this_x_netasset_turnover;
	/**
	 * This group repeats the measures of the last_x_ group under names without x_; the two sets
	 * are independent fields, so filling one leaves the other null.
	 */
	public String last_earning_per_share; 
	public String last_return_on_equilty;
	public String last_return_on_asset;
	public String last_profit_ratio;
	public String last_asset_turnover;
	public String last_operation_margin;
	public String last_receive_turnover_ratio;
	public String last_iventory_turnover_ratio;
	public String last_barrowing_cost;
	public String last_revenue_per_share;
	public String last_revenue_growth;
	public String last_profit_margin;
	public String last_netasset_turnover; 
	/**
	 * Current-period partner of the group above, with the same measures and the same independence
	 * from this_x_ fields.
	 */
	public String this_earning_per_share; 
	public String this_return_on_equilty;
	public String this_return_on_asset;
	public String this_profit_ratio;
	public String this_asset_turnover;
	public String this_operation_margin;
	public String this_receive_turnover_ratio;
	public String this_iventory_turnover_ratio;
	public String this_barrowing_cost;
	public String this_revenue_per_share;
	public String this_revenue_growth;
	public String this_profit_margin;
	public String this_netasset_turnover; 
	
	
	
	
}
