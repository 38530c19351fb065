/*
 * Reply record that reuses every field of RecoveryHistoryInfo and adds an item number.
 */
package com.midero.aBkManager.request;

public class RecoveryBasicANInfo extends RecoveryHistoryInfo {
	
	public int m_itemNO;

	public RecoveryBasicANInfo(int iType) {
		super(iType);
	}
}
