/*
 * Holds three ListItem lists, each created empty with the object, so callers can add entries
 * without a null check.
 */
package com.midero.wellaBex.HttpRequester.item;

import java.util.ArrayList;

public class Stock_Analysis_RELATION_Item {
	public ArrayList<ListItem> upSupply = new ArrayList<ListItem>();
	public ArrayList<ListItem> dnSupply = new ArrayList<ListItem>();
	public ArrayList<ListItem> hCompetition = new ArrayList<ListItem>();
}
