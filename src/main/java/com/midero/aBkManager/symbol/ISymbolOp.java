/*
 * Callbacks for ticks, minute bars and base-unit changes; MinData calls ANewMin after each minute
 * bar it builds or updates.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MinObject;

interface ISymbolOp
{
	public void ANewTick(ItemUnit item_price, ItemUnit item_time, ItemUnit item_vol, boolean bIsRecovery);
	public void ANewMin(MinObject minObj, ItemUnit Vol, boolean bIsRecovery);
	public void UpdateBaseUnit(byte byBaseUnit);
}
