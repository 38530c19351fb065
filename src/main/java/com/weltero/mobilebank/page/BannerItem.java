/*
 * Plain holder pairing a banner image URL with its link URL.
 */
package com.weltero.mobilebank.page;

public class BannerItem {
	public String imageurl;	
	public String linkurl;	
	
	public BannerItem(String imageurl, String linkurl){
		this.imageurl = imageurl;
		this.linkurl = linkurl;	
	}	
}
