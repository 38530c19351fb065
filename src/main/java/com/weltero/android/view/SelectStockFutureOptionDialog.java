/*
 * Walks the user through chained AlertDialogs to pick one product. The constructor opens a
 * category list for the chosen type, a category tap fetches that category's products, and a
 * product tap hands its name and id to the registered listener. Options take an extra step: a list
 * of months drawn from product names, whose choice filters the products by a month letter in their
 * ids. Each request runs on a new thread, and parsing and dialog building are posted through the
 * main-looper handler. Responses are ';'-separated; only the second field is used, minus its first
 * two characters, as '_'-separated records of '|'-separated fields.
 */
package com.weltero.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.weltero.android.net.QuoteServiceCommands;
import com.weltero.util.Utility;

import java.util.Arrays;
import java.util.Vector;

public class SelectStockFutureOptionDialog{
	/**
	 * Read at each product tap, so it may be set any time before then; while it is null, picks are
	 * dropped.
	 */
	private OnProductSingleSelectedListener sSelectedListener;
	
	private Context context;
	/**
	 * Chooses the first category list, and whether a category tap leads to months (OPTION) or
	 * straight to products.
	 */
	private int type = 1;
	/** Shows each list on the UI thread once its request, sent on a thread of its own, is answered. */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Compared against type in the constructor; ALL, and any value other than STOCK, FUTURE or
	 * OPTION, opens no dialog.
	 */
	public static  int ALL = 0; //股, 期,權, 股期權,複式 
	public static  int STOCK = 1; //股票
	public static  int FUTURE = 2; //期貨
	public static  int OPTION = 3; //選擇權
	/**
	 * cateStr and cateId run in parallel, so the display name at index i belongs to the category
	 * id at the same index; the constructor uses indexes 0, 2 and 3.
	 */
	public static String [] cateStr={"上市","上櫃","期貨" ,"選擇權","國際股匯","興櫃"};
	public static String [] cateId={"TSE","OTC","TAIFEX","TAIOPT","MPX","ESOTC"};
	
	public SelectStockFutureOptionDialog(Context context, int type){
		this.context = context;
		this.type = type;
		
		if(type==STOCK){
			showCateList(cateId[0]); //上市
		} else if(type==FUTURE){
			showCateList(cateId[2]); //期貨
		}else if(type==OPTION){
			showCateList(cateId[3]); //選擇權
		}
	}
	
	/*---------show category list-------*/
	private void showCateList(final String cateStr){
		// The categories are asked for on a thread of its own, as the UI thread may not wait on the
		// network, and shown back on the UI thread.
		new Thread(new Runnable() {
			// Here the parameter cateStr is a category id such as TAIFEX, not an entry of the
			// static name array it shadows.
			public void run() {
				//"TSE" or "OTC" ,or "TAIFEX" ,or "TAIOPT"
				final String sResult = Utility.sendHttpCommand(QuoteServiceCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES, cateStr);
				// No answer (the server could not be reached) shows no list.
				if (sResult == null) return;
				handler.post(new Runnable() {
					public void run() {
						String[] resultList = sResult.split(";");
		
						Utility.Log("[SelectStockFutureOptionDialog] resultList.length:"+resultList.length+" "+resultList[1]);
						// Category records have the form id|name|count; e.g. a second field of
						// xx01|A|12_02|未分類|3 gives the records 01|A|12 and 02|未分類|3.
						String[] cateDataArr = resultList[1].substring(2).split("_");

						int size = cateDataArr.length;
						// The arrays are one slot shorter for each 未分類 entry, which is dropped.
						for(int i=0; i<cateDataArr.length; i++)
							if(cateDataArr[i].split("\\|")[1].equals("未分類")) size--;
		
						final String[] cateId = new String[size];
						final String[] cateName = new String[size];
						final int[] cateSize = new int[size];
						boolean nonCate = false;
						for(int i=0; i<cateDataArr.length; i++){
							String[] temp = cateDataArr[i].split("\\|");
							if(temp[1].equals("未分類")){
								nonCate = true;
							} else {
								Utility.Log("[SelectStockFutureOptionDialog] cateDataArr[i]="+cateDataArr[i]);
					
								// Entries after an 未分類 record move back one slot so the arrays
								// stay dense: records A, 未分類, B fill slots 0 and 1.
								int tempI =  i;
								if(nonCate) tempI=i-1; //如果有未分類，要少一筆改動
								cateId[tempI] = temp[0];
								cateName[tempI] = temp[1]+"("+temp[2]+")";
								// The count is sent back as the request size when this category is
								// picked, and it must be a decimal integer for parseInt.
								cateSize[tempI] = Integer.parseInt(temp[2]);
				
								Utility.Log("[SelectStockFutureOptionDialog] cateName[tempI]="+cateName[tempI])	;
							}
						}
		
					 	AlertDialog.Builder builder = new AlertDialog.Builder(context);
					    builder.setTitle("請選擇分類");
					    builder.setItems(cateName, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int item) {
					        	Utility.Log("[SelectStockFutureOptionDialog] onClick");
					        	// The three arrays share indexes, so item picks the id and count
					        	// of the tapped label.
					        	if(SelectStockFutureOptionDialog.this.type==SelectStockFutureOptionDialog.OPTION)
					        		showOptionList(cateName[item], cateId[item], cateSize[item]);
					        	else 
					        		showList(cateName[item], cateId[item],cateSize[item]);
					        }
					    });
					    // Cancel only closes the dialog; the listener hears nothing.
					    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
	
	
	/*------- show month list------this only use in option -------*/
	private void productMonthShowList (final String cateName, final int monInt, final String[] productId, final String[] productName){
		// Keeps only the ids whose month letter matches the chosen month, collecting id and name
		// pairs in parallel Vectors so their order follows productId.
		Vector pIdVec = new Vector();
		Vector pNameVec = new Vector();

		 char monChar;
		 // Month m maps to two letters, 'A'+m-1 and 'M'+m-1; e.g. month 3 gives C or O, and month
		 // 12 gives L or X.
		 char buyMonChar = (char) ('A'+monInt-1);
		 char sellMonChar = (char) ('M'+monInt-1);

		 for (int i = 0; i < productId.length; i++) {
			 // The month letter is the fifth character from the end of the id, so each id needs at
			 // least five characters.
			 monChar = productId[i].charAt(productId[i].length()-5);

			 Utility.Log("[SelectStockFutureOptionDialog] productId="+productId[i]+" monChar="+monChar+"  buyMonChar="+buyMonChar+" sellMonChar="+sellMonChar);
			 if(monChar==buyMonChar || monChar==sellMonChar){
				 pIdVec.add(productId[i]);
				 pNameVec.add(productName[i]);
			}
		 }
		 // Copied into arrays for setItems; if no id matches, the dialog lists no items.
		 final String[] newProductId = new String[pIdVec.size()];
		 final String[] newProductName = new String[pNameVec.size()];
		 pIdVec.copyInto(newProductId);
		 pNameVec.copyInto(newProductName);
		 
		 
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 builder.setTitle("分類："+cateName+"  "+ monInt+" 月");
		 builder.setItems(newProductName, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	// The name and id of the tapped entry reach the listener through
	        	// onProductSingleSelected.
	        	onProductSingleSelected(newProductName[item], newProductId[item]);
	        }
		 });
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
		 });
		 AlertDialog alert = builder.create();
    	 alert.show();
	}
	
	private void showOptionList(final String cateName, final String cateId, final int cateSize){
		// The category's options are asked for on a thread of its own, as the UI thread may not wait
		// on the network, and shown back on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				// Asks for the category's products as id|0|count, e.g. 01|0|25 for category 01
				// with 25 entries.
				final String result = Utility.sendHttpCommand(QuoteServiceCommands.GET_FINANCIAL_INSTRUMENTS,  cateId+"|0|"+cateSize);
				// No answer (the server could not be reached) shows no list.
				if (result == null) return;
				handler.post(new Runnable() {
					public void run() {
						// Product records have the form id|name, after the same two-character skip
						// of the second field as the category response.
						String resultStr = result.split(";")[1].substring(2);
						String[] dataArr = resultStr.split("_");

						final String[] productId = new String[dataArr.length];
						final String[] productName = new String[dataArr.length];
		
						Vector monthTable = new Vector();
						for(int i=0; i<dataArr.length; i++){
							String [] temp = dataArr[i].split("\\|");
							productId[i] = temp[0];
							productName[i] = temp[1];
			
							// The last two characters of each name are its month and must be
							// digits, because parseInt reads them below.
							String monthStr = productName[i].substring(productName[i].length()-2, productName[i].length());
							boolean inTable = false;
							// A linear scan keeps each month string once, in first-seen order.
							for(int j=0; j<monthTable.size(); j++){
								String vecMonStr = (String)monthTable.elementAt(j);
								if(vecMonStr.equals(monthStr)){
									inTable = true;
								}
							}
			
							if(!inTable)
								monthTable.add(monthStr);
						}
		
						final int[]monthIntArr = new int[monthTable.size()];
						for(int i=0; i<monthIntArr.length; i++){
							monthIntArr[i] = Integer.parseInt((String)monthTable.elementAt(i));
						}
						// Sorting numerically orders the months for display; e.g. names ending 12,
						// 03 and 12 give 3 then 12, shown as 3 月 and 12 月.
						Arrays.sort(monthIntArr);
		
						String[] monthStrArr = new String[monthTable.size()];
						for(int i=0; i<monthIntArr.length; i++){
							monthStrArr[i] = monthIntArr[i]+ " 月";
						}
		
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("分類：" + cateName);
						builder.setItems(monthStrArr, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int item) {
					        	// monthIntArr is in the same sorted order as the labels, so item
					        	// selects the tapped month; the full unfiltered product arrays go
					        	// along for filtering.
					        	productMonthShowList(cateName, monthIntArr[item], productId, productName);
					        }
					    });
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
				// Same request as showOptionList, but every returned product is listed, with no
				// month step.
				final String sResult = Utility.sendHttpCommand(QuoteServiceCommands.GET_FINANCIAL_INSTRUMENTS,  cateId+"|0|"+cateSize);
				// No answer (the server could not be reached) shows no list.
				if (sResult == null) return;
				handler.post(new Runnable() {
					public void run() {
		
						String[] resultList = sResult.split(";");
						Utility.Log("[SelectStockFutureOptionDialog] resultList.length:"+resultList.length+" "+resultList[1]);
						String[] dataArr = resultList[1].substring(2).split("_");
						final String[] productId = new String[dataArr.length];
						final String[] productName = new String[dataArr.length];
		
						// The first field of each record is the id and the second is the name; any
						// further fields are ignored.
						for(int i=0; i<dataArr.length; i++){
							String[] temp = dataArr[i].split("\\|");
							productId[i] = temp[0];
							productName[i] = temp[1];
						}
		
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("分類：" + cateName);
						builder.setItems(productName, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int item) {
					        	Utility.Log("[SelectStockFutureOptionDialog] onClick"+productId[item]+":"+productName[item]);
					        	onProductSingleSelected(productName[item], productId[item]);
					        }
					    });
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
	
	
	/*-----on product identifier selected ---------*/
	public void setOnProductSingleSelected(OnProductSingleSelectedListener sSelectedListener){
		// Replaces any earlier listener; passing null stops forwarding.
		this.sSelectedListener = sSelectedListener;
	}
	
	/**
	 * Forwards a pick to the listener if one is set; every list tap in this class that selects a
	 * product comes through here.
	 */
	public void onProductSingleSelected(String name, String channel){
		if(sSelectedListener!=null){
			sSelectedListener.onProductSingleSelected(name, channel);
		}
	}
}
