/*
 * Keeps one process-wide table of product records and stamps lastUpdateTime each time a record is
 * stored or merged. Each record is a Hashtable of fields, keyed by a symbol string. put stores a
 * new record, or hands off to update when the key already exists. update copies each field of the
 * incoming record into the stored one and flags it for repaint. get returns the stored table
 * itself, so every caller works on the same object.
 */
package com.weltero.android;

import com.weltero.IStockKey;
import com.weltero.util.Util;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProductsPool
{
	/**
	 * Maps a product key to its field table. It is static, so every caller of this class reads and
	 * writes the same map.
	 */
	private static Hashtable allProduct=new Hashtable();
	/** 最後更新資料時間 **/
	public static long lastUpdateTime=0;
	
	private static BigDecimal zero= new BigDecimal(0);
	private static BigDecimal _100=new BigDecimal(100);
	/**
	 * 在指定的位置填入商品
	 */
	public static void put(String key,Hashtable aproduct)
	{
		// Every record that arrives through put is flagged "0" first. A record that is merged by
		// update has the flag raised to "1" before its fields are copied.
		aproduct.put(IStockKey.SYSTEM_ISREPAINT,"0");
		// A null key falls back to the record's SYMBOL field. A record that has neither a key nor
		// a symbol is dropped without any notice.
		if (key==null)
		{
			if (aproduct.get(IStockKey.SYMBOL)==null)
				return;
			key=(String)aproduct.get(IStockKey.SYMBOL);
		}
		// A key that already exists is merged rather than replaced, so stored fields that the new
		// record lacks are kept.
		if (allProduct.get(key)!=null)
		{
			ProductsPool.update(key,aproduct);
			lastUpdateTime=System.currentTimeMillis();
		}
		else
		{
			allProduct.put(key,aproduct);
			lastUpdateTime=System.currentTimeMillis();
		}
	}
	
	/**
	 * 取得指定索引的商品資料
	 */
	public static Hashtable get(String key)
	{
		if (key!=null)
		{
			if (allProduct.get(key)!=null)
				return (Hashtable)allProduct.get(key);
		}
		return null;
	}
	
	/**
	 * 更新指定的索引的商品資料
	 * @param key
	 * @param newStock
	 */
	public static void update(String key,Hashtable newStock)
	{
		Util.Log("[ProductsPool.update] symbol="+key);
		// 取出該股票已有的資料
		Hashtable oldStock=ProductsPool.get(key);
		// For an unknown key, put finds no entry and stores the table directly, so put and update
		// do not call each other in a loop.
		if (oldStock==null)
		{
			ProductsPool.put(key,newStock);
		}
		else
		{
			newStock.put(IStockKey.SYSTEM_ISREPAINT,"1");
			Enumeration e=newStock.keys();
			// 取出商品種類
			String type=(String)oldStock.get(IStockKey.TYPE);
			// 更新每一筆資料
			while (e.hasMoreElements() && oldStock!=null)
			{
				String akey=(String)e.nextElement();
				oldStock.put(akey,newStock.get(akey));
				if (akey.equals(IStockKey.LAST))
				{
					try
					{
						String lastStr=(String)newStock.get(IStockKey.LAST);
						// difLen counts the dot plus the digits after it. For example, "62.90"
						// gives 5 - 2 = 3.
						int difLen=lastStr.length()-lastStr.lastIndexOf(".");
						
						if(lastStr.lastIndexOf(".") !=-1 && difLen!=5)
						{
							oldStock.put(IStockKey.LAST,lastStr);
						}
						
						// A LAST value that is not numeric throws here. The catch below prints the
						// error, and the merged value stays stored.
						BigDecimal last=new BigDecimal((String)oldStock.get(IStockKey.LAST)).stripTrailingZeros();

						if (oldStock.get(IStockKey.REFERENCY_PRICE) != null)
						{
							BigDecimal ref_price = new BigDecimal((String) oldStock.get(IStockKey.REFERENCY_PRICE)).stripTrailingZeros();
							BigDecimal diffDoub = last.subtract(ref_price);
							
							String diffStr=diffDoub.toString();
							int dotLen=diffStr.length() - diffStr.indexOf(".") - 1;

						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
				if (type!=null && !type.equals("f"))
				{
					type.equals("o");
				}
			}
			if (oldStock!=null)
			{
				allProduct.put(key,oldStock);
				lastUpdateTime=System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * The key must already be in the pool. For an unknown key, stock is null and the put below
	 * throws a NullPointerException.
	 */
	public static void setStockRepaintStatus(String key,String stauts)
	{
		Hashtable stock=(Hashtable)allProduct.get(key);
		stock.put(IStockKey.SYSTEM_ISREPAINT, stauts);
		allProduct.put(key, stock);

	}
}
