/*
 * Keeps one shared map of symbol lists keyed by group id, and stores each list as JSON array text
 * in a file named after its id with the .syt extension. loadData fills the map from a directory,
 * or puts a demo list in group 0 when group 0 has no file. saveData writes the map back, and
 * getGroup, add, remove and the move methods edit the same map in between. Only ids 0 to 10 are
 * read or written, while the editing methods accept any id. changePortfolioFilePath moves those
 * files to another directory.
 */
package com.midero.wellaBex.FGManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Portfolio {
	
	private static Portfolio mInst = new Portfolio();
	

	private final static String EXT = ".syt";
	/**
	 * Group files are numbered 0 to MAX_GROUP - 1, that is 0 to 10; lists under other ids live
	 * only in memory.
	 */
	private final static int MAX_GROUP = 11;
	
	/**
	 * The named ids count back from MAX_GROUP: Widget 6, Category 7, QuoteGroup 8, Strategy 9 and
	 * Inventory 10, so each is saved and loaded like any other id below 11.
	 */
	public final static int Group_Category = MAX_GROUP -4;
	
	public final static int Group_QuoteGroup = MAX_GROUP -3;
	
	public final static int Group_Strategy = MAX_GROUP -2;
	
	public final static int Group_Inventory = MAX_GROUP -1;

	public final static int Group_Widget = MAX_GROUP -5;
	
	/**
	 * A value can be null, because loadData stores null for a file holding an empty array;
	 * getGroup then replaces it with an empty list.
	 */
	HashMap<Integer, ArrayList<PortfolioItem>>  mGroups;
	
	public static Portfolio getInstance() 
	{
		return mInst;
	} 
	
	private Portfolio () 
	{
		mGroups = new HashMap<Integer, ArrayList<PortfolioItem>>(MAX_GROUP);
	}

	
	/**
	 * The map is not cleared first, so a group with no file keeps whatever the map already held
	 * for it.
	 */
	public void loadData (String path)
	{
		ArrayList<PortfolioItem> group ;
		InputStream in;
		StringBuilder sb;
		byte data[];
		int len;
		int size;
		String oldFile;
		File fOldFile;
		
		// 確認第0組檔案是否存在
		oldFile = path + File.separator + 0 + EXT;
		fOldFile = new File(oldFile);
		if (fOldFile.exists() == true)
		{
			// One try spans the loop, so a read or parse failure stops at that file, and groups
			// stored before it stay in the map.
			try 
			{
				data = new byte[10 * 1024];
				sb = new StringBuilder();
				for (int i = 0; i < MAX_GROUP; i++)
				{
					// 讀檔
					oldFile = path + File.separator + i + EXT;
					fOldFile = new File(oldFile);
					if (fOldFile.exists() == true)
					{
						in = new FileInputStream(oldFile);
						try
						{
							sb.delete(0, sb.length());
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							len = in.read(data);
							while (len > 0)
							{
								bytes.write(data, 0, len);
								len = in.read(data);
							}
							// Bytes are decoded with the platform default charset, the same one
							// saveData's getBytes uses to write them.
							sb.append(new String(bytes.toByteArray()));
						}
						finally
						{
							in.close();
						}
					
						//轉json
						JSONArray jArr = new JSONArray(sb.toString());
						// An empty array leaves group null, so null is stored for this id.
						group = null;
						size = jArr.length();
						if (size > 0)
						{
							group = new ArrayList<PortfolioItem>(size);
						}
						for (int index = 0; index < size; index++)
						{
							group.add(
								new PortfolioItem(jArr.optJSONObject(index)));
						}					
						mGroups.put(new Integer(i), group);
					}
				}
				
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
			catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// 載入DEMO檔
			group = getDemo();
			mGroups.put(new Integer(0), group);
		}
		
	}

	/**
	 * Each non-null group overwrites its file, and an empty list is written as []. A null group is
	 * skipped, which leaves its old file on disk. The first write failure returns, so later groups
	 * are not saved.
	 */
	public void saveData (String path)
	{
		OutputStream out = null;
		byte byBegin[];
		byte byEnd[];
		byte bySplit[];
		int i, index;
		
		File dir = new File(path);
		dir.mkdirs();	
		
		byBegin = "[".getBytes();
		byEnd = "]".getBytes();
		bySplit = ",".getBytes();
		for (i = 0; i < MAX_GROUP; i++) 
		{
			ArrayList<PortfolioItem> group = mGroups.get(new Integer(i));
			if(group == null)
			{
				continue;
			}
			try
			{
				out = new BufferedOutputStream(
					new FileOutputStream(path + File.separator + i+ EXT));
				out.write(byBegin);	
				
				index = 0;
				for(PortfolioItem item : group)
				{
					// A comma goes before every item but the first, so items x, y, z give [x,y,z].
					if(index > 0)
					{
						out.write(bySplit);
					}
					out.write(item.toString().getBytes());
					index ++;
				}
				out.write(byEnd);
				
				out.flush();
				out.close();
				// Clearing out after a successful close keeps the finally block from closing it a
				// second time.
				out = null;
			}
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				return;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				return;
			}
			finally
			{
				// 寫入失敗時關閉尚未關閉的檔案
				if(out != null)
				{
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns the list held in the map, not a copy, so a caller's edits change what saveData
	 * writes. A missing or null entry is first replaced by a new empty list.
	 */
	public ArrayList<PortfolioItem> getGroup (int groupId)
	{
		if (mGroups.get(groupId) == null)
		{
			ArrayList<PortfolioItem> temp = new ArrayList<PortfolioItem>();

			mGroups.put(groupId, temp);
		}
		return mGroups.get(groupId);
	}
	
	/**
	 * An item equal to one already present, by market id and case-insensitive symId, is not added
	 * again; the icon is always 0.
	 */
	public void add (int groupId, int srvId, String symId, String symName)
	{
		ArrayList<PortfolioItem> group = mGroups.get(groupId);
		if (group == null)
		{
			group = new ArrayList<PortfolioItem>();
			mGroups.put(groupId, group);
		}
		PortfolioItem item = new PortfolioItem(srvId, symId, symName, 0);
		if (!group.contains(item))
		{
			group.add(item);
		}
	}
	
	/**
	 * symId is used as a list position here; a position outside the list is ignored.
	 */
	public void remove (int groupId, int symId)
	{
		ArrayList<PortfolioItem> group = mGroups.get(groupId);
		if (group != null)
		{
			if (0 <= symId && symId < group.size())
			{
				group.remove(symId);
			}
		}		
	}
	
	public void removeAll (int groupId)
	{
		ArrayList<PortfolioItem> group = mGroups.get(groupId);
		if (group != null)
		{
			group.clear();
		}		
	}
	
	/**
	 * Swaps the item with the one before it; position 0 or an out-of-range position does nothing.
	 */
	public void moveUp (int groupId, int symId)
	{
		PortfolioItem tempPortfolioItem;
		
		ArrayList<PortfolioItem> group = mGroups.get(groupId);
		if (group != null)
		{
			if (1 <= symId && symId < group.size())
			{
				tempPortfolioItem = group.get(symId);
				group.set(symId, group.get(symId - 1));
				group.set(symId - 1, tempPortfolioItem);
			}
		}	
	}
	
	/**
	 * Swaps the item with the one after it; the last position or an out-of-range one does nothing.
	 */
	public void moveDown (int groupId, int symId)
	{
		PortfolioItem tempPortfolioItem;
		
		ArrayList<PortfolioItem> group = mGroups.get(groupId);
		if (group != null)
		{
			if (0 <= symId && symId < group.size() - 1)
			{
				tempPortfolioItem = group.get(symId);
				group.set(symId, group.get(symId + 1));
				group.set(symId + 1, tempPortfolioItem);
			}
		}	
	}
	
	/**
	 * to is read as a position in the list before removal, and the item lands before whatever was
	 * at to. In [A,B,C,D], move 0 to 2 removes A and inserts it at 1, giving [B,A,C,D], and move 3
	 * to 1 gives [A,D,B,C]. A to of 4 or more appends. When from equals to, the method returns
	 * before the group is looked up.
	 */
	public void move (int groupId, int from, int to)
	{
		PortfolioItem tempPortfolioItem;
		
		ArrayList<PortfolioItem> group = mGroups.get(groupId);
		if (from == to)
			return;
		if (group != null)
		{
			if (0 <= from && 0 <= to && from < group.size())
			{
				tempPortfolioItem = group.get(from);
				group.remove(from);
				if (to >= group.size() + 1)
					group.add(tempPortfolioItem);
				else
				{					
					if (from < to)
						group.add(to - 1, tempPortfolioItem);
					else
						group.add(to, tempPortfolioItem);
				}
			}
		}	
	}

	/**
	 * The first authorization check that passes picks the list. The three arrays are read by the
	 * same index, so each must be as long as symIds.
	 */
	public ArrayList<PortfolioItem> getDemo()
	{
		int srvIds[];
		String symIds[];
		String symNames[];
		
		
		if(AuthorizeController.getInstance().bCanGetDemoPortfolio_Dorbeza())
		{
			srvIds = new int[] {16, 16, 16, 16, 16,-15};
			symIds = new String[] {"#001", "2330", "2317", "2412", "6214","R_VOL1"};
			symNames = new String[] {"加權指數", "台積電", "鴻海", "中華電", "精誠","上市成交量排行"};
		}
		else if(AuthorizeController.getInstance().bCanGetDemoPortfolio_CHB())
		{
			srvIds = new int[] {16, 1, 16};
			symIds = new String[] {"#001", "WTX00", "2801"};
			symNames = new String[] {"加權指數", "台指期現貨", "彰銀"};
		}
		else if(AuthorizeController.getInstance().bCanGetDemoPortfolio_DeLiCloud())
		{
			srvIds = new int[] {16, 16};
			symIds = new String[] {"#001", "4904"};
			symNames = new String[] {"加權指數", "遠傳"};
		}
		else
		{
			srvIds = new int[] {16, 16, 16, 16, 16};
			symIds = new String[] {"#001", "2330", "2317", "2412", "6214"};
			symNames = new String[] {"加權指數", "台積電", "鴻海", "中華電", "精誠"};
		}
		
		
		ArrayList<PortfolioItem> group;
		int len = symIds.length;
		group = new ArrayList<PortfolioItem>(len);
		for (int i = 0; i < len; i++) 
		{
			group.add(new PortfolioItem(srvIds[i], symIds[i], symNames[i], 0));
		}
		
		return group;
	}
	/**
	 * Returns false only when the old directory is missing, and otherwise returns true even if
	 * some copies failed. Each existing group file is copied over any file of the same name. The
	 * old file is deleted only when the copy and both closes succeed.
	 */
	public boolean changePortfolioFilePath(String strOldPath, String strNewPath)
	{
		
		File  folder = new File(strOldPath);
        if(folder.exists()) {
        		
        		File dir = new File(strNewPath);
    			dir.mkdirs();	
        	
	    		BufferedInputStream bisOld = null;
	    		BufferedOutputStream bosNew = null;
	    		for (int i = 0; i < MAX_GROUP; i++) {
	    			String strOldFileName = strOldPath + File.separator +  i + EXT;
	    			String strNewFileName = strNewPath + File.separator +  i + EXT;
	    			File fileOld = new File(strOldFileName);
	    			File fileNew = new File(strNewFileName);
	    			if(fileOld.exists() == false)
	    				continue;
	    			boolean bDelete = true;
	    			byte[] arr = new byte[1024]; // 每1K进行一次读写
	    			
	    			try {
	    				bisOld = new BufferedInputStream(new FileInputStream(fileOld));
	    				bosNew = new BufferedOutputStream(new FileOutputStream(fileNew,false));
	    				
	    				int len = bisOld.read(arr);
	    				while (len != -1)
	    				{
							bosNew.write(arr, 0, len); // 只寫入實際讀到的位元組
							len = bisOld.read(arr);
	    				}
	    				

	    			} catch (IOException e) {
	    				bDelete = false;
	    			} finally {
	    				try {
	    					if (bisOld != null) bisOld.close();
	    					if (bosNew != null) bosNew.close();
	    				} catch (IOException e) {
	    					bDelete = false;
	    				}
	    			}
	    			if(bDelete)
	    				fileOld.delete();
	    		}
        }
		else
			return false;
		
		return true;
	}
}
