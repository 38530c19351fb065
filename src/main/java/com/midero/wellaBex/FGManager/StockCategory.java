/*
 * Builds a fixed catalogue of stock-market categories in the constructor and then serves it
 * read-only through getters. Each entry is a CategoryItem holding an index code, a display name
 * and a market byte. Entries are reachable in two ways: by a sparse integer key through
 * GetCategory, and as ordered groups through the three list getters. One item instance is often
 * placed in the map and in one or two lists at once, so all of these views share the same objects.
 */
package com.midero.wellaBex.FGManager;

import java.util.ArrayList;
import java.util.HashMap;

//*****************************************************************************************************************
public class  StockCategory
//*****************************************************************************************************************
{
	//--------------------------------------------------------------------------------------------------------
	private HashMap<Integer, StockCategory.CategoryItem> m_CategoryMap;
	/**
	 * The order of this list is the order of the add calls in the constructor, so moving a block
	 * there changes the order callers iterate in.
	 */
	private ArrayList<CategoryItem> m_CateList8;
	private ArrayList<CategoryItem> m_CateList28;
	/**
	 * Holds only items built inside the block marked OTC17, all with market byte 2, beginning with
	 * "#026".
	 */
	private ArrayList<CategoryItem> m_CateList17;
	//--------------------------------------------------------------------------------------------------------
	public  StockCategory()
	//--------------------------------------------------------------------------------------------------------
	{
		// The map must exist before the blocks below run, and so must the three lists. Map keys
		// are hand-picked and sparse: 7, 13, 32 and 33, for example, have no entry, so GetCategory
		// returns null for them.
		this.m_CategoryMap  = new HashMap<Integer, StockCategory.CategoryItem>();
		this.m_CateList8  = new ArrayList<CategoryItem>();
		this.m_CateList28 = new ArrayList<CategoryItem>();
		this.m_CateList17 = new ArrayList<CategoryItem>();
		{	CategoryItem cItem = new CategoryItem( "#001", "加權"    , (byte) 1 );
			// The same instance goes into both lists, so a change to its public fields through one
			// list shows through the other and through the map.
			this.m_CateList8.add( cItem );
			this.m_CateList28.add(cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#003", "泥窯"    , (byte) 1 );
			// This item gets no map key, so it can be reached only through m_CateList8; "#001",
			// "#004" and "#005" are likewise list-only.
			this.m_CateList8.add( cItem );

		}
		{	CategoryItem cItem = new CategoryItem( "#011", "水泥"    , (byte) 1 );
			// The map key is not derived from the index code: key 1 maps to "#011", key 2 to
			// "#007", and so on.
			this.m_CategoryMap.put(1 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#007", "食品"    , (byte) 1 );
			this.m_CategoryMap.put(2 , cItem );
			this.m_CateList8.add( cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#004", "塑化"    , (byte) 1 );
			this.m_CateList8.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#012", "塑膠"    , (byte) 1 );
			this.m_CategoryMap.put(3 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#008", "紡織"    , (byte) 1 );
			this.m_CategoryMap.put(4 , cItem );
			this.m_CateList8.add( cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#005", "機電"    , (byte) 1 );
			this.m_CateList8.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#013", "電機機械", (byte) 1 );
			this.m_CategoryMap.put(5 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#014", "電器電纜", (byte) 1 );
			this.m_CategoryMap.put(6 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#015", "化生"    , (byte) 1 );
			// "#015" goes into m_CateList28 only and takes no key, which is why key 7 stays empty
			// and GetCategory(7) returns null.
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#016", "玻璃"    , (byte) 1 );
			this.m_CategoryMap.put(8 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#009", "造紙"    , (byte) 1 );
			this.m_CategoryMap.put(9 , cItem );
			this.m_CateList8.add( cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#017", "鋼鐵"    , (byte) 1 );
			this.m_CategoryMap.put(10 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#018", "橡膠"    , (byte) 1 );
			this.m_CategoryMap.put(11 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#019", "汽車"    , (byte) 1 );
			this.m_CategoryMap.put(12 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#006", "營建"    , (byte) 1 );
			this.m_CategoryMap.put(14 , cItem );
			this.m_CateList8.add( cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#021", "航運"    , (byte) 1 );
			this.m_CategoryMap.put(15 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#022", "觀光"    , (byte) 1 );
			this.m_CategoryMap.put(16 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#010", "金融"    , (byte) 1 );
			this.m_CategoryMap.put(17 , cItem );
			this.m_CateList8.add( cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#023", "百貨貿易", (byte) 1 );
			this.m_CategoryMap.put(18 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#025", "綜合"    , (byte) 1 );
			// "#025" is put in the map under key 19 but in no list, so list users never see it.
			this.m_CategoryMap.put(19 , cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#024", "其他"    , (byte) 1 );
			this.m_CategoryMap.put(20 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#068", "化學"    , (byte) 1 );
			this.m_CategoryMap.put(21 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#069", "生技醫療", (byte) 1 );
			this.m_CategoryMap.put(22 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#070", "油電燃氣", (byte) 1 );
			this.m_CategoryMap.put(23 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#071", "半導體"  , (byte) 1 );
			this.m_CategoryMap.put(24 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#072", "電腦週邊", (byte) 1 );
			this.m_CategoryMap.put(25 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#073", "光電"    , (byte) 1 );
			this.m_CategoryMap.put(26 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#074", "通訊網路", (byte) 1 );
			this.m_CategoryMap.put(27 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#075", "電零組件", (byte) 1 );
			this.m_CategoryMap.put(28 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#076", "電子通路", (byte) 1 );
			this.m_CategoryMap.put(29 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#077", "資訊服務", (byte) 1 );
			this.m_CategoryMap.put(30 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( "#078", "其他電子", (byte) 1 );
			this.m_CategoryMap.put(31 , cItem );
			this.m_CateList28.add( cItem );
		}
		{	CategoryItem cItem = new CategoryItem( null  , "市認購"  , (byte) 1 );
			this.m_CategoryMap.put(34 , cItem );
		}
		{	CategoryItem cItem = new CategoryItem( null  , "市認售"  , (byte) 1 );
			this.m_CategoryMap.put(35 , cItem );
		}
		{	CategoryItem cItem = new CategoryItem( null  , "市牛證"  , (byte) 1 );
			this.m_CategoryMap.put(36 , cItem );
		}
		{	CategoryItem cItem = new CategoryItem( null  , "市熊證"  , (byte) 1 );
			this.m_CategoryMap.put(37 , cItem );
		}
		{   // OTC17
			{	CategoryItem cItem = new CategoryItem( "#026", "櫃檯指數", (byte) 2 );
				// Items in this block carry market byte 2, as against 1 for the items above.
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( null  , "櫃食品"    , (byte) 2 );
				// Keys 42 and 43 point to items with no index code and no list entry, so only
				// GetCategory reaches them.
				this.m_CategoryMap.put(42 , cItem );	
			}
			{	CategoryItem cItem = new CategoryItem( null  , "櫃塑膠"    , (byte) 2 );
				this.m_CategoryMap.put(43 , cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#039", "櫃紡織"    , (byte) 2 );
				this.m_CategoryMap.put(44 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#040", "櫃電機"    , (byte) 2 );
				this.m_CategoryMap.put(45 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#032", "櫃電子"    , (byte) 2 );
				// "#032" is in m_CateList17 but has no map key, and keys 46 to 49 are left empty.
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#031", "櫃鋼鐵"    , (byte) 2 );
				this.m_CategoryMap.put(50 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#030", "櫃化學"    , (byte) 2 );
				this.m_CategoryMap.put(51 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#036", "櫃生技"    , (byte) 2 );
				this.m_CategoryMap.put(52 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#033", "櫃營建"    , (byte) 2 );
				this.m_CategoryMap.put(54 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#034", "櫃航運"    , (byte) 2 );
				this.m_CategoryMap.put(55 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#046", "櫃觀光"    , (byte) 2 );
				this.m_CategoryMap.put(56 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( null  , "櫃金融 "    , (byte) 2 );
				this.m_CategoryMap.put(57 , cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#102", "櫃半導體"  , (byte) 2 );
				this.m_CategoryMap.put(64 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#103", "櫃電腦"    , (byte) 2 );
				this.m_CategoryMap.put(65 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#104", "櫃光電"    , (byte) 2 );
				this.m_CategoryMap.put(66 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#045", "櫃通訊"    , (byte) 2 );
				this.m_CategoryMap.put(67 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#105", "櫃電零"    , (byte) 2 );
				this.m_CategoryMap.put(68 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#106", "櫃電通"    , (byte) 2 );
				this.m_CategoryMap.put(69 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( "#053", "櫃資訊"    , (byte) 2 );
				this.m_CategoryMap.put(70 , cItem );
				this.m_CateList17.add( cItem );
			}
			{	CategoryItem cItem = new CategoryItem( null  , "櫃認購"  , (byte) 1 );
				// Keys 74 to 77 sit inside the OTC17 block but carry market byte 1, as keys 34 to
				// 37 do, not 2 as the rest of this block.
				this.m_CategoryMap.put(74 , cItem );
			}
			{	CategoryItem cItem = new CategoryItem( null  , "櫃認售"  , (byte) 1 );
				this.m_CategoryMap.put(75 , cItem );
			}
			{	CategoryItem cItem = new CategoryItem( null  , "櫃牛證"  , (byte) 1 );
				this.m_CategoryMap.put(76 , cItem );
			}
			{	CategoryItem cItem = new CategoryItem( null  , "櫃熊證"  , (byte) 1 );
				this.m_CategoryMap.put(77 , cItem );
			}
		}
	}
	/**
	 * Returns the field itself rather than a copy, so an add or remove made by a caller changes
	 * what every later call returns; the same holds for the other two list getters.
	 */
	public ArrayList<CategoryItem> GetTWSE8Category()
	{
		return this.m_CateList8;
	}
	public ArrayList<CategoryItem> GetTWSE28Category()
	{
		return this.m_CateList28;
	}
	public ArrayList<CategoryItem> GetOTC17Category()
	{
		return this.m_CateList17;
	}
	/**
	 * Looks up one category by its map key; for example GetCategory(2) yields the "#007" item, and
	 * GetCategory(7) or any negative ID yields null.
	 */
	public CategoryItem GetCategory(int iCateID)
	{
		CategoryItem CI = null;
		Integer IdKey = new Integer(iCateID);
		// The containsKey guard leaves CI as null for absent keys, so the caller receives null
		// rather than an exception and must check for it.
		if (this.m_CategoryMap.containsKey(IdKey))
		{
			CI = this.m_CategoryMap.get(IdKey);
		}
		return CI;
	}
	//*******************************************************************
	public class  CategoryItem
	//*******************************************************************
	{
	    /**
	     * The fields are public and mutable, and each instance may be shared between the map and
	     * several lists, so writing to one changes it everywhere it appears.
	     */
	    public String m_IndexID   = null;
		public String m_IndexName = null;
		public byte m_Market;
		
		/**
		 * CategoryItem is a non-static inner class, so each instance keeps a reference to the
		 * StockCategory that built it and can only be created through an outer instance.
		 */
		public  CategoryItem(String strIndexID, String strIndexName, byte byMarket)
		{
			this.m_IndexID = strIndexID;
			this.m_IndexName = strIndexName;
			this.m_Market = byMarket;
		}
	}
}
