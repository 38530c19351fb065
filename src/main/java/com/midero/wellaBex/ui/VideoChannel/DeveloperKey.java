/*
 * Exposes a developer key string as a public constant for other code to read.
 */
package com.midero.wellaBex.ui.VideoChannel;

public class DeveloperKey {
	public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";  
	
}
