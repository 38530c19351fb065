/*
 * Holds one list entry: a numeric service ID with a symbol's ID and name.
 */
package com.midero.wellaBex.HttpRequester.item;

public class ListItem {
	public int serviceId;
	public String symbolId;
	public String symbolName;
}
