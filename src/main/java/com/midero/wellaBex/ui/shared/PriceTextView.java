/*
 * Shows price values in TextViews, taking the text color from FGManager and choosing a background
 * from the up/down flag. The showPrice overloads read a flag and a formatted string from
 * MemoryData or TickData and write both to the view. When the flag marks an up or down limit, they
 * call SetBKHighlight if the view is a PriceTextView; for any other view the cast throws and a
 * brighter fallback gradient is built directly. The showGradient_ helpers apply fixed gradients
 * with a text color chosen by the caller.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.TickObject;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.TickData;
import com.midero.wellaBex.FGManager.FGManager;

public class PriceTextView extends TextView {

	/**
	 * These are the selectors for SetBKHighlight. Any other byte leaves the current background
	 * unchanged.
	 */
	public final static byte LIMIT_UP = 0;
	public final static byte LIMIT_DOWN = 1;
	
	public PriceTextView(Context context) {
		super(context);
	}
	public PriceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PriceTextView(Context context, AttributeSet attrs, int defStyID) {
		super(context, attrs, defStyID);
	}
	
	/**
	 * Builds a dark red gradient for LIMIT_UP or a dark green one for LIMIT_DOWN, passing iConrner
	 * to DrawableGradient as its second argument.
	 */
	public void SetBKHighlight(byte UpDown, int iConrner){
		if(UpDown == LIMIT_UP)
			this.setBackgroundDrawable( new DrawableGradient(
					new int[]{0xFF881111, 0xFF661111, 0xFF441111, 0xFF331111, 0xFF551111, 0xFF661111},
					iConrner,0).SetTransparency(0));
		else if(UpDown == LIMIT_DOWN)
			this.setBackgroundDrawable( new DrawableGradient(
					new int[]{0xFF008811, 0xFF006611, 0xFF004411, 0xFF003311, 0xFF005511, 0xFF006611},
					iConrner,0).SetTransparency(0));
	}
	
	public static void showPrice(TextView y_tv, MemoryData mem, int itemno, int iRound)
	{
		// The flag is read before the null check, so mem must be non-null even when y_tv is null.
		int iColor = mem.getUpDownFlag(itemno);
		if( y_tv != null) {
			// Limit highlighting depends only on the item's m_iAttr mask 8. Without that bit,
			// items 6 and 7 keep whatever background they already have, and every other item gets
			// a transparent one.
			if ((mem.getItemByItemNo(itemno).m_iAttr & 8) != 0) {
				y_tv.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
				y_tv.setText(mem.getDoubleAsStringByItemNo(itemno));

				// Background choice: the up-limit flag gives red and the down-limit flag gives
				// green. Any other flag sets the background to transparent, so a highlight left
				// from an earlier limit update is removed.
				if(iColor == aBkDefine.NETCHANGE_FLAG_UPLIMIT){
					// For a plain TextView the cast throws ClassCastException, and the catch
					// applies the fallback gradient with the same corner value.
					try{
						((PriceTextView) y_tv).SetBKHighlight(LIMIT_UP, iRound);
					}catch(Exception e) {
						y_tv.setBackgroundDrawable( new DrawableGradient(
								new int[]{0xFFAA0000, 0xFF660000, 0xFF440000, 0xFF330000, 0xFF660000, 0xFFAA0000},
								iRound,0).SetTransparency(0));
					}
				}
				else if(iColor == aBkDefine.NETCHANGE_FLAG_DOWNLIMIT){
					try{
						((PriceTextView) y_tv).SetBKHighlight(LIMIT_DOWN, iRound);
					}catch(Exception e) {
						y_tv.setBackgroundDrawable( new DrawableGradient(
								new int[]{0xFF00AA00, 0xFF006600, 0xFF004400, 0xFF003300, 0xFF006600, 0xFF00AA00},
								iRound,0).SetTransparency(0));
					}
				}
				else
					y_tv.setBackgroundColor(Color.TRANSPARENT); 
			} 
			else if (itemno == 6 || itemno == 7)
			{
				y_tv.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
				y_tv.setText(mem.getDoubleAsStringByItemNo(itemno));
			} else {
				y_tv.setBackgroundColor(Color.TRANSPARENT); 
				y_tv.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
				y_tv.setText(mem.getDoubleAsStringByItemNo(itemno));
			}
		} 
	}
	
	/**
	 * Only item 0 gets limit highlighting here. When it is off the limit, its background becomes
	 * the drawable resource nonfinefocus_bk instead of transparent. Item 6 gets only the color and
	 * text, and other items get only the text, so they keep their previous color and background.
	 */
	public static void showPrice(TextView y_tv, MemoryData mem, int itemno, int iRound, int nonfinefocus_bk)
	{
		int iColor = mem.getUpDownFlag(itemno);
		if( y_tv != null) {
			if (itemno == 0){
				y_tv.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
				y_tv.setText(mem.getDoubleAsStringByItemNo(itemno));

				if(iColor == aBkDefine.NETCHANGE_FLAG_UPLIMIT){
					try{
						((PriceTextView) y_tv).SetBKHighlight(LIMIT_UP, iRound);
					}catch(Exception e) {
						y_tv.setBackgroundDrawable( new DrawableGradient(
								new int[]{0xFFAA0000, 0xFF660000, 0xFF440000, 0xFF330000, 0xFF660000, 0xFFAA0000},
								iRound,0).SetTransparency(0));
					}
				}
				else if(iColor == aBkDefine.NETCHANGE_FLAG_DOWNLIMIT){
					try{
						((PriceTextView) y_tv).SetBKHighlight(LIMIT_DOWN, iRound);
					}catch(Exception e) {
						y_tv.setBackgroundDrawable( new DrawableGradient(
								new int[]{0xFF00AA00, 0xFF006600, 0xFF004400, 0xFF003300, 0xFF006600, 0xFF00AA00},
								iRound,0).SetTransparency(0));
					}
				}
				else
					y_tv.setBackgroundResource(nonfinefocus_bk);

			}
			else if (itemno == 6)
			{
				y_tv.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
				y_tv.setText(mem.getDoubleAsStringByItemNo(itemno));
			}
			else {
				y_tv.setText(mem.getDoubleAsStringByItemNo(itemno));
			}
		} 
	}
	
	/**
	 * Highlighting applies to every item from a tick record, and the corner value is always fixed
	 * at 5.
	 */
	public static void showPrice(TextView y_tv, TickData tick, TickObject obj, int itemno)
	{
		int iColor = tick.getUpDownFlag(obj, itemno);
		if( y_tv != null) {
				y_tv.setTextColor(FGManager.getInstance().getUpDownColor(iColor));
				y_tv.setText(tick.getDoubleAsString(obj, itemno));

				//如果沒有變化，應該要要清掉背景
				if(iColor == aBkDefine.NETCHANGE_FLAG_UPLIMIT){
					try{
						((PriceTextView) y_tv).SetBKHighlight(LIMIT_UP, 5);
					}catch(Exception e) {
						y_tv.setBackgroundDrawable( new DrawableGradient(
								new int[]{0xFFAA0000, 0xFF660000, 0xFF440000, 0xFF330000, 0xFF660000, 0xFFAA0000},
								5,0).SetTransparency(0));
					}
				}
				else if(iColor == aBkDefine.NETCHANGE_FLAG_DOWNLIMIT){
					try{
						((PriceTextView) y_tv).SetBKHighlight(LIMIT_DOWN, 5);
					}catch(Exception e) {
						y_tv.setBackgroundDrawable( new DrawableGradient(
								new int[]{0xFF00AA00, 0xFF006600, 0xFF004400, 0xFF003300, 0xFF006600, 0xFF00AA00},
								5,0).SetTransparency(0));
					}
				}
				else
					y_tv.setBackgroundColor(Color.TRANSPARENT);
		} 
	}

	/**
	 * The gradient helpers swallow any exception from building the drawable; the text color is
	 * already set by then.
	 */
	public static void showGradient_HotNews(TextView y_tv, int iColor)
	{
		if( y_tv != null) {
				y_tv.setTextColor(iColor);
				try{
					y_tv.setBackgroundDrawable( new DrawableGradient(
							new int[]{0xFFAA2200, 0xFF662200, 0xFF442200, 0xFF332200, 0xFF662200, 0xFFAA2200},
							5, 0).SetTransparency(0));
					
				} catch (Exception e) {
					
				}
		} 
	}
	
	public static void showGradient_HighLight(TextView y_tv, int iColor)
	{
		if( y_tv != null) {
				y_tv.setTextColor(iColor);
				try{
					y_tv.setBackgroundDrawable( new DrawableGradient(
							new int[]{0xFF40AAAA, 0xFF206666, 0xFF104444, 0xFF083333, 0xFF206666, 0xFF40AAAA},
							3,0).SetTransparency(0));
				} catch (Exception e) {
					
				}
		} 
	}
	
	public static void showGradient_Normal(TextView y_tv, int iColor)
	{
		if( y_tv != null) {
				y_tv.setTextColor(iColor);
				try{
					y_tv.setBackgroundDrawable( new DrawableGradient(
							new int[]{0xFFAAAAAA, 0xFF666666, 0xFF444444, 0xFF333333, 0xFF666666, 0xFFAAAAAA},
							3, 0).SetTransparency(0));
				} catch (Exception e) {
					
				}
		} 
	}
	
	/**
	 * Delegates to the four-argument overload, passing aBkDefine.ITEMNO_PRICE_FALLDOWNLIMIT as the
	 * iRound value.
	 */
	public static void showPrice(TextView y_tv, MemoryData mem, int itemno)
	{
		showPrice(y_tv, mem, itemno, aBkDefine.ITEMNO_PRICE_FALLDOWNLIMIT);
	}
}
