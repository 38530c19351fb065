/*
 * Callbacks the settings popup fires for logout, the about row and the keep-cipher toggle.
 */
package com.midero.wellaBex.ui.shared;

public interface AppSettingListener
{	
	public void logout();
	public void showAbout();
	public void setKeepCipher();
}
