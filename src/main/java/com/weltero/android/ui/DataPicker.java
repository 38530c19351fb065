/*
 * Builds and shows, in its constructor, a non-cancelable dialog with a prompt, Yes and No buttons,
 * and two identical region lists side by side. Both lists report taps to this object, whose
 * onItemClick has an empty body, so a selection has no effect here.
 */
package com.weltero.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.mobilebank.Configuration;

public class DataPicker implements AdapterView.OnItemClickListener
{
	public DataPicker( 
			Context context )
	{
		// Nothing needs to be called after construction; the dialog appears immediately.
		AlertDialog.Builder builder = 
				new AlertDialog.Builder(context);
		
		// setCancelable(false) blocks the back key and outside taps, so the buttons are the only
		// way to close it. Yes has an empty handler but still closes the dialog by the default
		// button behavior.
		builder.setMessage( "請選擇行政區域" )
		.setCancelable( false )
		.setPositiveButton("Yes", 
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
			}
		})
		.setNegativeButton("No", 
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		
		LinearLayout view = 
				new LinearLayout(context);
		// Set before the list views are created.
		ImageButton2.setDefaultWidth(60);
		
		ImageListView cityList = 
				new ImageListView(context);
		cityList.setTextSize( Configuration.subTitSize );
		
		String[] itemStr = 
			{
				"台北市", "基隆市", "台北縣" ,"宜蘭縣",
				"新竹市", "新竹縣", "桃園縣" ,"苗栗縣",
				"台中市", "台中縣", "彰化縣" ,"南投縣",
				"嘉義市", "嘉義縣", "雲林縣" ,"台南市",
				"台南縣", "高雄市", "高雄縣" ,"澎湖縣",
				"屏東縣", "台東縣", "花蓮縣" ,"金門縣",
				"連江縣", "南海諸島"
			};
		cityList.setTexts(itemStr);
		cityList.setOnItemClickListener(this);
		// LinearLayout defaults to horizontal, so the two lists sit next to each other.
		view.addView(cityList);

		cityList = new ImageListView(context);
		cityList.setTextSize( Configuration.subTitSize );
		String[] itemStr1 = 
			{
					"台北市", "基隆市", "台北縣" ,"宜蘭縣",
					"新竹市", "新竹縣", "桃園縣" ,"苗栗縣",
					"台中市", "台中縣", "彰化縣" ,"南投縣",
					"嘉義市", "嘉義縣", "雲林縣" ,"台南市",
					"台南縣", "高雄市", "高雄縣" ,"澎湖縣",
					"屏東縣", "台東縣", "花蓮縣" ,"金門縣",
					"連江縣", "南海諸島"
			};
		cityList.setTexts(itemStr1);
		cityList.setOnItemClickListener(this);
		view.addView(cityList);
		
		builder.setView(view);
		
		AlertDialog alert = builder.create();
		
		alert.show();
	}

	public void onItemClick(
			AdapterView<?> parent, 
			View view,
			int position, 
			long id){

	}
}
