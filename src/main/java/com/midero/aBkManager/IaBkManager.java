/*
 * Declares two operations: one accepts a single BaseInfo and the other an array of SymbolObj
 * entries.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseInfo;

public interface IaBkManager {
    public void AddInfo(BaseInfo info) ;	
	
	public void SetBrokerInfo(SymbolObj[] SymbolObjList);
}
