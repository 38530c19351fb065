/*
 * Holds one news entry's content key, title and date; the fields are public and the getters just
 * return them.
 */
package com.midero.wellaBex.HttpRequester.item;

public class FDCNewItem {
	public String contentKey;
	public String title;
	public String date;
	
	public String getContentKey(){
		return contentKey;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getDate(){
		return date;
	}
}
