/*
 * Lets the user reorder, remove and add portfolio columns whose keys are kept as a comma-separated
 * list in the "PortfolioSeqKey" parameter. onCreate sets up the title bar and calls initList,
 * which reads or seeds that list, maps each key to its title from Platform and hands both arrays
 * to showList for drawing. A long press on one row and then on another calls sort, which moves the
 * first entry in front of the second, saves the list and redraws. The title buttons either delete
 * the checked rows through delButton or open a dialog that appends keys not yet listed; both paths
 * save the parameter and finish the page.
 */
package com.weltero.android.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.util.Util;

import java.util.Vector;

public class EditPortfolioSeqPage extends ActivityTemplate {
	/**
	 * State of the two-step long-press move: isSelected is true between the first and second long
	 * press, seleStock holds the key picked first and tarStock the key picked second, and sort
	 * reads both.
	 */
	private String      seleStock   = "";
	private String      tarStock    = "";
	private boolean     isSelected  = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMenuTitle("自選欄位設定");
		setLeftButton("確認刪除");
		setRightButton("新增欄位");

        removeSecRow();
        initList();		
	}
	
	public void initList() {
    	String[] seqKey = Platform.portfolioSeqKey;
    	String[] seqTitle = new String[seqKey.length];
		// A stored list is split on commas, which drops the empty piece after the trailing comma.
		// Each key's title is found by its position in Platform.portfolioSeqKey; a key not found
		// there leaves its title null, so showList skips it.
		if( Util.getParameter("PortfolioSeqKey") != null ){
			String temp = Util.getParameter("PortfolioSeqKey");
			Util.Log("[EditPortfolioPage.initList]"+temp);
			seqKey = temp.split(",");
			for (int i = 0; i < seqKey.length; i++) {
				for (int j = 0; j < Platform.portfolioSeqKey.length; j++) {
					if (seqKey[i].equals(Platform.portfolioSeqKey[j])) {
						seqTitle[i] = Platform.portfolioSeqTitle[j];
						break;
					}
				}			
			}
		} else {
			// With nothing stored, the full default key list is saved with a comma after every
			// key, so keys A and B give "A,B,", the same format that sort and delButton write.
			String temp = "";
			for (int j = 0; j < Platform.portfolioSeqKey.length; j++) {
				temp += Platform.portfolioSeqKey[j] + ",";					
			}			
			Util.setParameter("PortfolioSeqKey", temp);
			seqTitle = Platform.portfolioSeqTitle;
		}
		
		Util.Log("[EditPortfolioPage.initList] seqKey len:" + seqKey.length);
		Util.Log("[EditPortfolioPage.initList] seqTitle len:" + seqTitle.length);
		showList(seqKey, seqTitle);
	}
	
	public void showList(final String[] stockSeq, final String[] stockSeqName) {
		Util.Log("[EditPortfolioPage.showList]");
		
		TableLayout infoTable = (TableLayout) findViewById(2131099680);
		infoTable.removeAllViews();
		infoTable.setBackgroundColor(Color.WHITE);
		infoTable.setStretchAllColumns(true);				
		
		// Starts at 1, so entry 0 is never listed and cannot be moved, checked or deleted here.
		// Each entry adds a checkbox row tagged with its key, then a 1-pixel grey separator row,
		// and delButton tells the two apart by child count.
		for(int i=1; stockSeq!=null && i < stockSeq.length; i++){
			if( stockSeq[i]==null || stockSeqName[i]==null ){
				continue;
			}
			CheckBox info = new CheckBox(this);
			info.setWidth(Platform.w);			
			// The listener captures the arrays passed in, so sort reorders and redraws those same
			// arrays. Returning false leaves the long click unconsumed.
			info.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Util.Log("[EditPortfolioPage.onTouch] ActionDown:" + v + " isSelected:" + isSelected);
					String onTou = (String)v.getTag();
					ScrollView view = (ScrollView) findViewById(2131099678);
					if ( !isSelected) {
						isSelected = true;
						v.setBackgroundColor(Color.BLUE);
						seleStock = (String)v.getTag();						
						Util.Log("[EditPortfolioPage.onTouch] seleStock:" + seleStock);
					} else if( onTou.equals(seleStock) ) {
						v.setBackgroundColor(Color.WHITE);
						isSelected = false;
					} else {
						isSelected = false;
						tarStock = (String)v.getTag();						
						Util.Log("[EditPortfolioPage.onTouch] seleStock:" + seleStock + "tarStock:" + tarStock);
						sort(stockSeq, stockSeqName);
					}
					return false;
				}
			});
			info.setTag(stockSeq[i]);
			info.setBackgroundColor(Color.WHITE);
			info.setTextColor(Color.BLACK);
			info.setHeight(rowHeight);
			info.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getTextSize() + 4);
			info.setText(stockSeqName[i]);
			TableRow tr = new TableRow(this);			
			tr.addView(info);
			tr.setBackgroundColor(Color.WHITE);
			infoTable.addView(tr);

			TableRow row = new TableRow(this);
			row.setBackgroundColor(0xFF808080);
			row.setMinimumHeight(1);
			infoTable.addView(row,new TableLayout.LayoutParams());
		}
	}
	
	/**
	 * Removes seleStock from its slot and reinserts it directly before tarStock, in either
	 * direction. For example, with A,B,C,D, B selected and D as target, the forward pass gives
	 * A,C,D,null and the backward pass shifts D right and writes B over D's old slot, giving
	 * A,C,B,D. With D selected and B as target, the result is A,D,B,C.
	 */
	public void sort(String stockSeq[], String stockSeqName[]) {
		boolean move    = false;
		String  seleStockName = null;
		
		// move the elements after selected stock
		for (int i = 0; i < stockSeq.length; i++) {
			if (stockSeq[i] != null) {
				if( stockSeq[i].equals(seleStock) ){
					seleStockName = stockSeqName[i];					
					stockSeq[i] = null;	            	
					move = true;
				}
			}
			// Shifts later entries left over the removed one. The last slot is then cleared so
			// the backward pass cannot match a duplicate there.
			if (move && i < stockSeq.length-1) {
				stockSeq[i]     = stockSeq[i+1];
				stockSeqName[i] = stockSeqName[i+1];
			} else if (move) {
				stockSeq[i]     = null;
				stockSeqName[i] = null;
			}
		}
		
		// move the elements before target stock
		for (int i = stockSeq.length-1; i >= 0; i--) {
			
			Util.Log("[EditPortfolio.sort] i="+i+" stockSeq[i]:"+stockSeq[i] + " " + tarStock);
			
			// Walking back from the end, every slot after the target is shifted right into the
			// space freed at the end. When the target is reached, its copy already sits one place
			// later, so its old slot takes the selected key.
			if (stockSeq[i]!=null && stockSeq[i].equals(tarStock)) {
				stockSeq[i] = seleStock;
				stockSeqName[i] = seleStockName;
				break;
			}
			if (move && i>0) {
				stockSeq[i] = stockSeq[i-1];
				stockSeqName[i] = stockSeqName[i-1];
			}
		}
		
        // Writes the reordered list back in the same trailing-comma format before redrawing.
        String PortfolioSeqKey = "";
    	for (int i = 0; i < stockSeq.length; i++) {
    		PortfolioSeqKey += stockSeq[i] + ",";
    	}			
    	Util.setParameter("PortfolioSeqKey", PortfolioSeqKey);
		
		Util.Log("[EditPortfolio.sort] " + PortfolioSeqKey);
		showList(stockSeq ,stockSeqName);
	}	

	@Override
	public void onTitleButtonClick(int key) {
		Util.Log("[EditPortfolioSeqPage.onTitleButtonClick] key=" + key);
		
        // The first id deletes the checked rows; the second offers the columns that are not yet
        // listed.
        if (key == 2131099663) {
			delButton();
		} else if (key == 2131099665) {
			String[] seqKey = Util.getParameter("PortfolioSeqKey").split(",");
	    	final String[] allSeqKey = Platform.portfolioSeqKey;
			// Equal lengths are taken to mean every column is already listed, so only a toast is
			// shown.
			if( seqKey.length != allSeqKey.length ){
				AlertDialog.Builder addDialog = new AlertDialog.Builder(this);
				addDialog.setTitle("新增自選欄位");
				final LinearLayout form = new LinearLayout(this);
				form.setBackgroundColor(Color.WHITE);
				form.setOrientation(LinearLayout.VERTICAL);
				// Only keys absent from the stored list get a checkbox, tagged with the key and
				// labelled with the title at the same position.
				for (int i = 0; i < allSeqKey.length; i++) {
					boolean chk = true;
					for (int j = 0; j < seqKey.length; j++) {
						if( seqKey[j].equals(allSeqKey[i])){
							chk = false;
							break;
						}
					}
					if( chk ){
						CheckBox cb= new CheckBox(this);
						cb.setTag(allSeqKey[i]);
						cb.setTextColor(Color.BLACK);
						cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, cb.getTextSize()+4);
						cb.setText(Platform.portfolioSeqTitle[i]);
				        form.addView(cb);
					}
				}
				ScrollView sView = new ScrollView(this); 
				sView.addView(form);

				addDialog.setView(sView);
				// Cancel does nothing beyond closing the dialog.
				addDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {				
				}});
				addDialog.setNeutralButton("完成", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { 
						String temp = "";
						for(int i=0; i<form.getChildCount(); i++){
							CheckBox cb= (CheckBox) form.getChildAt(i);
							Util.Log("[EditPortfolioSeqPage.RightButton] "+form.getChildAt(i).getClass().toString());
							if( cb.isChecked() && cb.getTag()!=null){
								temp += cb.getTag() + ",";
								Util.Log("[EditPortfolioSeqPage.RightButton] "+temp);
							}
						}
						// Checked keys are appended after the stored list, so new columns go to
						// the end. Because that string ends in a comma, "A,B," plus "C," gives
						// "A,B,C,".
						temp = Util.getParameter("PortfolioSeqKey") + temp;
						Util.setParameter("PortfolioSeqKey", temp);
						Toast.makeText(Platform.context, "新增欄位成功 !!", Toast.LENGTH_SHORT).show();
						finish();
				}});
				addDialog.show();
			}else{
				Toast.makeText(Platform.context, "所有欄位皆已增加!!",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Maps each checked row back to its position in the stored list, nulls those positions and
	 * saves the rest. For example, with "A,B,C,D," stored and C checked, B is found at 1, C at 2
	 * and nulled, and D at 3, so "A,B,D," is saved; entry 0 is always kept.
	 */
	public void delButton() {
		TableLayout infoTable = (TableLayout) findViewById(2131099680);
 	    
 	    // Starts at 1 because entry 0 has no row. Each row's key is searched from idx, so list
 	    // entries that showList skipped are passed over.
 	    // Separator rows have no children and do not advance idx.
 	    int idx = 1;
 	    Vector stockSeq = new Vector();
	    if( Util.getParameter("PortfolioSeqKey") != null ){
	    	String temp = Util.getParameter("PortfolioSeqKey");
			Util.Log("[EditPortfolioSeqPage.onTitleButton] " + temp);
			String[] seqKey = temp.split(",");
			Util.Log("[EditPortfolioSeqPage.onTitleButton] seqKey size:" + seqKey.length);
			
			for (int i = 0; i < seqKey.length; i++) {
				stockSeq.add(seqKey[i]);
			}
			
			Util.Log("[EditPortfolioSeqPage.onTitleButton] stockSeq size:" + stockSeq.size());
			
			for (int i = 0; i < infoTable.getChildCount(); i++) {
				TableRow tr = (TableRow)infoTable.getChildAt(i);
				if( tr.getChildCount()==1 ){
					CheckBox cb = (CheckBox) tr.getChildAt(0);
					idx = stockSeq.indexOf(cb.getTag(), idx);
					Util.Log("[EditPortfolioSeqPage.onTitleButton] Tab:" + cb.getTag() + " chk:" + cb.isChecked());				
					if( cb.isChecked() ){
						stockSeq.setElementAt(null, idx);
					}
					idx++;
				}
			}
			
		 	// Nulled entries are dropped when the list is rebuilt.
		 	String PortfolioSeqKey = "";
			for (int i = 0; i < stockSeq.size(); i++) {
				if( stockSeq.elementAt(i) != null ){
					PortfolioSeqKey += stockSeq.elementAt(i) + ",";
				}
			}			
			Util.setParameter("PortfolioSeqKey", PortfolioSeqKey);
			// The page closes right after saving rather than redrawing the table.
			finish();
			Toast.makeText(Platform.context, "欄位設定成功 !!", Toast.LENGTH_SHORT).show();			
	    }
	}
}
