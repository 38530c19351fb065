/*
 * Lists the file names found in the app's private temp directory, and tapping one opens a dialog
 * showing that file decoded as an image. decodeFile rebuilds the same temp path from the name and
 * reads the image size first. It then picks a power-of-two sample size against the screen
 * dimensions and decodes a second time at that size.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.ui.ImageListView;
import com.weltero.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AccountHistoryPage extends TemplatePage {

	public AccountHistoryPage(ActivityTemplate actTemp) {
		super(actTemp);
		Util.Log("AccountHistoryPage");
		initUI();
	}

	@Override
	public void initUI() {
		actTemp.setMenuTitle("交易歷史紀錄查詢");
		actTemp.removeLeftButton();
		actTemp.removeRightButton();
		
		// The entries of this directory become the list rows. File.list returns null when the
		// directory does not exist, which lists no rows.
		File imgFile = new File(Platform.context.getFilesDir(),"temp");
		
		ImageButton2.setDefaultWidth(60);
		ImageListView list = new ImageListView(actTemp);
		final String[] listed = imgFile.list();
		final String[] itemStr = listed != null ? listed : new String[0];
		Util.Log("[AccountHistoryPage.initUI] itemStr.length:"+itemStr.length);
		Util.Log("[AccountHistoryPage.initUI] listFile:"+itemStr.length);
		final String[] itemNames = itemStr;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Util.Log("[AccountHistoryPage.onItemClick] position:" + position);
				// position indexes the same array passed to setTexts, so row n opens the n-th
				// directory entry.
				showConfrimDownloadDialog(itemNames[position]);
				
			}
		});
		list.setTextSize(Platform.subTitSize);
		list.setPadding(10, 0, 10, 10);
		list.setTexts(itemStr);
		
		
		TableLayout table = actTemp.getNewContentTable();
		ScrollView scroll = new ScrollView(actTemp);
		LinearLayout temp = new LinearLayout(actTemp);
		temp.setOrientation(LinearLayout.VERTICAL);
		// The list height is fixed at 60 per entry, so three files give a list 180 high, and an
		// empty directory gives height 0.
		temp.addView(list,Platform.w,itemStr.length * 60);

		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);
		
	}
	public void showConfrimDownloadDialog(String filename){
		AlertDialog.Builder confirm = new AlertDialog.Builder(actTemp);
		ImageView view = new ImageView(actTemp);
		
		// The screen width and height are the target size, and a null bitmap from decodeFile
		// leaves the image view empty.
		view.setImageBitmap(decodeFile(actTemp,filename,Platform.w,Platform.h));
		confirm.setView(view);
		confirm.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	         }
		});
		confirm.show();
	}
	/**
	 * Returns null when the file cannot be opened. The first pass with inJustDecodeBounds fills
	 * only outWidth and outHeight without allocating pixels.
	 */
	public static Bitmap decodeFile(Context context,String fileName,int w,int h){
	    Bitmap bitmap = null;
	    //decode image size
	    File f = new File(new File(context.getFilesDir(),"temp"),fileName);
	    try {
	        
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        FileInputStream in1 = new FileInputStream(f);
	        try {
	            BitmapFactory.decodeStream(in1,null,o);
	        } finally {
	            closeQuietly(in1);
	        }
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        int scale=1;
	        // Halves only while both halves still reach the target. Example: a 4000x3000 image
	        // with w=480 and h=800 halves once to 2000x1500 (scale 2), then stops because 750 <
	        // 800. A source at least as large as the target therefore never decodes smaller than
	        // it on either side.
	        while(true){
	            if(width_tmp/2<w || height_tmp/2<h) break;
	            width_tmp/=2;
	            height_tmp/=2;
	            scale*=2;
	        }
	        
	        //decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        // A second stream is opened because the first was read to find the bounds and has
	        // already been closed.
	        FileInputStream in2 = new FileInputStream(f);
	        try {
	            bitmap = BitmapFactory.decodeStream(in2,null,o2);
	        } finally {
	            closeQuietly(in2);
	        }
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    }
	    return bitmap;
	}

	/**
	 * Close failures are printed and swallowed so they never replace the decode result.
	 */
	private static void closeQuietly(FileInputStream in) {
	    try {
	        in.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}

	
}
