package com.weltero.android.page.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.weltero.android.net.MessageCommands;
import com.weltero.util.Util;

import java.util.Hashtable;

/**
 * Builds and shows the dialogs from inside the constructor: first a category list, then that
 * category's product list. A product tap goes to the listener, which can be set after construction
 * because taps arrive later. Every step sends its HTTP request on a thread of its own, and its
 * dialog appears on the UI thread once the answer is in.
 */
public class SelectStockFutureOptionDialog{

	private Context context; 
	
	private OnProductSingleSelectedListener sSelectedListener; 
	private int type = 1;
	/** Shows each list on the UI thread once its request, sent on a thread of its own, is answered. */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Only STOCK, FUTURE and OPTION open a dialog; ALL or any other value shows nothing.
	 */
	public static int ALL = 0, STOCK = 1, FUTURE = 2, OPTION = 3;
	/**
	 * cateStr and cateId are parallel by index. The constructor uses cateId entries 0, 2 and 3.
	 */
	public static String[] cateStr = new String[]{ "上市", "上櫃", "期貨", "選擇權", "國際股匯", "興櫃" };
	public static String[] cateId = new String[]{ "TSE", "OTC", "TAIFEX", "TAIOPT", "MPX", "ESOTC" }; 
	
	
	public SelectStockFutureOptionDialog(Context context, int type){
		this.context = context;
		this.type = type;
		
		if( type == STOCK )
			showCateList(cateId[0]);
		else if( type == FUTURE )
			showCateList(cateId[2]);
		else if( type == OPTION )
			showCateList(cateId[3]);
	}
	
	private void showCateList(final String cateStr){
		// The categories are asked for on a thread of its own, as the UI thread may not wait on the
		// network, and shown back on the UI thread.
		new Thread(new Runnable() {
			public void run() {
		
				final String result = Util.sendHttpCommand(MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES, cateStr);
				// No answer (the server could not be reached) shows no list.
				if (result == null) return;
				handler.post(new Runnable() {
					public void run() {
						// The reply needs at least two ';' fields. Data starts at the third character of the
						// second field, as '_'-separated "id|name|count" entries.
						String[] resultList = result.split(";");
				        Util.Log("[SelectStockFutureOptionDialog] resultList.length:" + resultList.length + " " + resultList[1] );
                
						String[] cateDataArr = resultList[1].substring(2).split("_");
						int size = cateDataArr.length;
						// The arrays hold one slot fewer for each "未分類" entry, which is skipped.
						for(int i=0; i<cateDataArr.length; i++)
							if( cateDataArr[i].split("\\|")[1].equals("未分類") ) size--;
						final String[] cateId = new String[size];
						final String[] cateName = new String[size];
						final int[] cateSize = new int[size];
						// entries after the uncategorized one shift down by one slot
						boolean nonCate = false;
						// Example: entries A, 未分類, B fill slot 0 with A and slot 1 with B.
						for(int i=0; i<cateDataArr.length; i++){
							String temp[] = cateDataArr[i].split("\\|");
							if( !temp[1].equals("未分類") ){
								Util.Log("[SelectStockFutureOptionDialog] cateDataArr[i]="+cateDataArr[i] );
								int tempI = i;
								if( nonCate ) tempI = i-1;
				
								cateId[tempI] = temp[0]; 
								cateName[tempI] = temp[1]+"("+temp[2]+")";
								// The count must parse as an int or this throws; it is later sent as the size of
								// the product request.
								cateSize[tempI] = Integer.parseInt(temp[2]);
				
								Util.Log("[SelectStockFutureOptionDialog] cateName[tempI]="+cateName[tempI] );
							}
							else nonCate = true;
						}

				        AlertDialog.Builder builder = new AlertDialog.Builder(context);
				        builder.setTitle("請選擇分類");
				        builder.setItems(cateName, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								Util.Log("[SelectStockFutureOptionDialog] onClick");
								// Only options have their names parsed into price, side and month; every other
								// type goes to the plain list.
								if( type == OPTION )
									showOptionList(cateName[item], cateId[item], cateSize[item]);
								else
									showList(cateName[item], cateId[item], cateSize[item]);
							}
						});
				        builder.setNegativeButton("取消",
				        		new DialogInterface.OnClickListener() {
				        	@Override
				        	public void onClick(DialogInterface dialog, int id) {
				        		dialog.cancel();
				        	}
				        });
				        AlertDialog alert = builder.create();
				        alert.show(); 
					}
				});
			}
		}).start();
	}
	
	private void showOptionList(final String cateName, final String cateId, final int cateSize){
		// The category's options are asked for on a thread of its own, as the UI thread may not wait
		// on the network, and shown back on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				// The argument is the category id, 0 and the category's count, joined by '|'.
				final String result = Util.sendHttpCommand(MessageCommands.GET_FINANCIAL_INSTRUMENTS, cateId+"|0|"+cateSize);
				// No answer (the server could not be reached) shows no list.
				if (result == null) return;
				handler.post(new Runnable() {
					public void run() {
						String data = result.split(";")[1].substring(2);
						String[] dataArr = data.split("_");
        
						final String[] productId = new String[dataArr.length]; 
						final String[] productName = new String[dataArr.length];
						Hashtable<String, String> priceTable = new Hashtable<String, String>(); 
						for(int i=0; i<dataArr.length; i++){
							String[] temp = dataArr[i].split("\\|");
							productId[i] = temp[0];
							productName[i] = temp[1];
			
							// The name is sliced from its end: the last two characters are the month, the one
							// before them is buySellStr, and characters from index 2 up to that form the price.
							// For a 9-character name that means price 2–5, side 6, month 7–8. Names under 5
							// characters throw.
							String priceStr = productName[i].substring(2, productName[i].length()-3);
							String buySellStr = productName[i].substring(productName[i].length()-3, productName[i].length()-2);
							String monthStr = productName[i].substring(productName[i].length()-2, productName[i].length());
			
							Util.Log("[SelectStockFutureOptionDialog] priceStr="+priceStr+" buySellStr="+buySellStr+" monthStr="+monthStr );
							priceTable.put(priceStr, "");
						}

				        AlertDialog.Builder builder = new AlertDialog.Builder(context);
				        builder.setTitle("分類："+cateName);
				        builder.setItems(productName, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								Util.Log("[SelectStockFutureOptionDialog] onClick"+ productId[item] +":"+ productName[item]);
								onProductSingleSelected(productName[item], productId[item]);
							}
						});
				        builder.setNegativeButton("取消",
				        		new DialogInterface.OnClickListener() {
				        	@Override
				        	public void onClick(DialogInterface dialog, int id) {
				        		dialog.cancel();
				        	}
				        });
				        AlertDialog alert = builder.create();
				        alert.show(); 
					}
				});
			}
		}).start();
	}
	
	private void showList(final String cateName, final String cateId, final int cateSize){
		// The category's products are asked for on a thread of its own, as the UI thread may not wait
		// on the network, and shown back on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				
				String tempCsp = cateId + "|0|" + cateSize;

				final String result = Util.sendHttpCommand(MessageCommands.GET_FINANCIAL_INSTRUMENTS, tempCsp);
				// No answer (the server could not be reached) shows no list.
				if (result == null) return;
				handler.post(new Runnable() {
					public void run() {
						String[] resultList = result.split(";");
				        Util.Log("[SelectStockFutureOptionDialog] resultList.length:" + resultList.length + " " + resultList[1] );
                
						// Same reply layout as the category request, but entries are "id|name".
						String[] dataArr = resultList[1].substring(2).split("_");
						final String[] productId = new String[dataArr.length]; 
						final String[] productName = new String[dataArr.length];
        
						for(int i=0; i<dataArr.length; i++){
							String[] temp = dataArr[i].split("\\|");
							productId[i] = temp[0];
							productName[i] = temp[1];
						}

				        AlertDialog.Builder builder = new AlertDialog.Builder(context);
				        builder.setTitle("分類："+cateName);
				        builder.setItems(productName, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								Util.Log("[SelectStockFutureOptionDialog] onClick"+ productId[item] +":"+ productName[item]);
								onProductSingleSelected(productName[item], productId[item]);
							}
						});
				        builder.setNegativeButton("取消",
				        		new DialogInterface.OnClickListener() {
				        	@Override
				        	public void onClick(DialogInterface dialog, int id) {
				        		dialog.cancel();
				        	}
				        });
				        AlertDialog alert = builder.create();
				        alert.show(); 
					}
				});
			}
		}).start();
	}
	
	public void setOnProductSingleSelected(OnProductSingleSelectedListener l) {
		sSelectedListener = l;
	}
	
	/**
	 * channel carries the product id from the lists. Nothing happens if no listener is set.
	 */
	public void onProductSingleSelected(String name, String channel) {		
		if (sSelectedListener != null)
			sSelectedListener.onProductSingleSelected(name, channel);
	}
}
