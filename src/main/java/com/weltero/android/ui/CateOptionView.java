/*
 * Shows an option chain as a list: one row per distinct strike taken from the symbols given to the
 * constructor, with a price and difference for one side on the left and for the other side on the
 * right of the strike label. setOptionSeq reduces the symbols to strike strings and fixes the row
 * order. addOption stores each quote in a left or right map keyed by its STRIKE_PRICE. The
 * adapter's getView then looks up both maps by the row's strike text, so a quote shows only if its
 * STRIKE_PRICE string matches that text exactly.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltero.IStock;
import com.weltero.IStockKey;
import com.weltero.util.Util;

import java.util.Hashtable;
import java.util.Vector;

public class CateOptionView extends ListView {
	
	/**
	 * Strike text to IStock, one map per side of the row; a later quote for the same strike
	 * replaces the earlier one.
	 */
	private Hashtable optionRightMap = new Hashtable();
	private Hashtable optionLeftMap = new Hashtable();
	/**
	 * Deduplicated strike strings in first-seen order; its length is the row count and its index
	 * is the row position.
	 */
	private String[] optionSeq = null;
	/**
	 * -1 means the cell keeps the TextView default size; a set value applies only to rows built
	 * after the call.
	 */
	private int itemHeight = -1;
	private int itemWidth = -1;
	/**
	 * Only stored and read back through the view width and height accessors; rendering uses
	 * itemWidth and itemHeight.
	 */
	private int width = -1;
	private int height = -1;

	public CateOptionView(final Context context, String[] tempOptionSeq) {
		super(context);
		// Runs before the adapter exists so getCount already sees the reduced strike list.
		setOptionSeq(tempOptionSeq);

		ColorDrawable divcolor = new ColorDrawable(Color.LTGRAY);
		setDivider(divcolor);
		setDividerHeight(2);
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setBackgroundColor(Color.TRANSPARENT);
		setCacheColorHint(Color.TRANSPARENT);
		setFadingEdgeLength(0);
		
		// getView ignores convertView and builds a new five-cell row each time, so every row shows
		// the current map contents when it is laid out.
		BaseAdapter adapter = new BaseAdapter() {
			// Returns 0 while optionSeq is null, so getView is never asked for a row then.
			public int getCount() {
				int temp = 0;
				if (optionSeq != null) {
					Util.Log("[CateOptionView.getCount] optionSeq.length:"+optionSeq.length);
					temp = optionSeq.length;
				}
    			return temp;
			}
			public Object getItem(int position) {
				return null;
			}
			public long getItemId(int position) {
				return 0;
			}
			public View getView(int index, View convertView,
					ViewGroup parent) {
				Util.Log("[CateOptionView.getView] index:"+index);

				View temp = null;
				
				if(optionSeq == null) {
					temp = null;
				} else {
					temp = new LinearLayout(context);

					// left-side quote: [0] last price, [1] difference
					String[] RightItem = { "-", "-" };
					// White unless both a reference price and a last price are present and usable.
					int aColor = Color.WHITE;
					if(optionLeftMap.get(optionSeq[index]) != null) {
						IStock option = (IStock)optionLeftMap.get(optionSeq[index]);
						String LAST = option.get(IStockKey.LAST);
						String DIFFENCE = option.get(IStockKey.DIFFENCE);
						String REFERENCY_PRICE = option.get(IStockKey.REFERENCY_PRICE);
						if (LAST != null)
							RightItem[0] = LAST;
						if (DIFFENCE != null)
							RightItem[1] = DIFFENCE;
						// Compares last against reference: with reference 50 and last 52 the cells
						// turn red, with last 48 green, and at 50 they stay white. A reference
						// that fails to parse keeps the -1 sentinel and skips the comparison.
						if (REFERENCY_PRICE != null) {
							float REFERENCY_PRICE_INT = -1;
							try {
								REFERENCY_PRICE_INT = Float.parseFloat(REFERENCY_PRICE);
							} catch (Exception e) {
							}
							if(REFERENCY_PRICE_INT != -1) {
								if(LAST != null && ! LAST.equals("-")) {
									float LAST_INT = Float.parseFloat(LAST);
									if(LAST_INT > REFERENCY_PRICE_INT)
										aColor = Color.RED;
									if(LAST_INT < REFERENCY_PRICE_INT)
										aColor = Color.GREEN;
								}
							}
						}
					}
					
					// Cell order is left difference, left last, strike, right last, right
					// difference; the right side mirrors the left.
					WMTextView aView = new WMTextView(context);
					aView.updataText(RightItem[ 1 ]);
					aView.setTextColor(aColor);
					if(itemHeight != -1)
						aView.setHeight(itemHeight);
					if(itemWidth != -1)
						aView.setWidth(itemWidth);
					aView.setGravity(Gravity.CENTER);
					// Each cell's tag joins a side and field prefix with the strike, so any cell
					// can be found by tag without knowing the row index.
					aView.setTag("LEFT_DIFFENCE_" + optionSeq[index]);
					((LinearLayout)temp).addView(aView);

					aView = new WMTextView(context);
					aView.updataText(RightItem[ 0 ]);
					aView.setTextColor(aColor);
					if(itemHeight != -1)
						aView.setHeight(itemHeight);
					if(itemWidth != -1)
						aView.setWidth(itemWidth);
					aView.setGravity(Gravity.CENTER);
					aView.setTag("LEFT_LAST_" + optionSeq[index]);
					((LinearLayout)temp).addView(aView);

					// Middle cell; its tag is the bare strike text, and its colors are fixed.
					aView = new WMTextView(context);
					aView.updataText(optionSeq[index]);
					aView.setTextColor(Color.WHITE);
					aView.setBackgroundColor(0xFF804000);
					if(itemWidth != -1)
						aView.setWidth(itemWidth);
					if(itemHeight != -1)
						aView.setHeight(itemHeight);
					aView.setTag(optionSeq[index]);
					aView.setGravity(Gravity.CENTER);
					((LinearLayout)temp).addView(aView);

					// right-side quote: [0] last price, [1] difference
					String[] LeftItem = { "-", "-" };
					// Reset so the left side's color cannot carry over to the right side.
					aColor = Color.WHITE;
					if(optionRightMap.get(optionSeq[index]) != null) {
						IStock option = (IStock)optionRightMap.get(optionSeq[index]);
						String LAST = option.get(IStockKey.LAST);
						String DIFFENCE = option.get(IStockKey.DIFFENCE);
						String REFERENCY_PRICE = option.get(IStockKey.REFERENCY_PRICE);
						if (LAST != null)
							LeftItem[0] = LAST;
						if (DIFFENCE != null)
							LeftItem[1] = DIFFENCE;
						if (REFERENCY_PRICE != null) {
							float REFERENCY_PRICE_INT = -1;
							try {
								REFERENCY_PRICE_INT = Float.parseFloat(REFERENCY_PRICE);
							} catch (Exception e) {
							}
							if(REFERENCY_PRICE_INT != -1) {
								if(LAST != null && ! LAST.equals("-")) {
									float LAST_INT = Float.parseFloat(LAST);
									if(LAST_INT > REFERENCY_PRICE_INT)
										aColor = Color.RED;
									if(LAST_INT < REFERENCY_PRICE_INT)
										aColor = Color.GREEN;
								}
							}
						}
					}
					
					aView = new WMTextView(context);
					aView.updataText(LeftItem[ 0 ]);
					aView.setTextColor(aColor);
					if(itemHeight != -1)
						aView.setHeight(itemHeight);
					if(itemWidth != -1)
						aView.setWidth(itemWidth);
					aView.setGravity(Gravity.CENTER);
					aView.setTag("RIGHT_LAST_" + optionSeq[index]);
					((LinearLayout)temp).addView(aView);
	
					aView = new WMTextView(context);
					aView.updataText(LeftItem[ 1 ]);
					aView.setTextColor(aColor);
					if(itemHeight != -1)
						aView.setHeight(itemHeight);
					if(itemWidth != -1)
						aView.setWidth(itemWidth);
					aView.setGravity(Gravity.CENTER);
					aView.setTag("RIGHT_DIFFENCE_" + optionSeq[index]);
					((LinearLayout)temp).addView(aView);

					Util.Log("[CateOptionView.getView] index:" + index + " " + convertView + " " + parent);
				}
				return temp;
			}
		};

		this.setAdapter(adapter);
	}
    
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	/**
	 * A null argument leaves the current sequence unchanged. Each entry of the passed array is
	 * overwritten in place with its reduced form, and every entry must be at least 8 characters
	 * long for the substring call.
	 */
	public void setOptionSeq(String[] optionSeq) {
		if(optionSeq != null) {
			Vector tempVec = new Vector();
			for(int i = 0; optionSeq != null && i < optionSeq.length; i++) {
				// keep only the strike price part of the symbol
				optionSeq[i] = optionSeq[i].substring(3, (optionSeq[i].length() - 5));
				// Strips leading zeros: "abc01234defgh" keeps "01234", which becomes "1234". If
				// the core is not an integer, it is kept as it is and the stack trace is printed.
				try {
					int temp = Integer.parseInt(optionSeq[i]);
					optionSeq[i] = ""+temp;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Util.Log("[CateOptionView.setOptionSeq] " + optionSeq[i]);
				// Linear scan against the strikes already kept, so a repeat is dropped and the
				// first occurrence fixes its row.
				boolean isHas = false;
				for(int j=0; j < tempVec.size(); j++) {
					if(optionSeq[i].equals((String)tempVec.elementAt(j))) {
						isHas = true;
						break;
					}
				}
				if(isHas == false) {
					tempVec.add(optionSeq[i]);
					Util.Log("[CateOptionView.setOptionSeq] New " + optionSeq[i]);
				}
			}
			// Replaces the whole sequence, so rows from an earlier call are gone.
			this.optionSeq = new String[tempVec.size()];
			tempVec.copyInto(this.optionSeq);
			Util.Log("[CateOptionView.setOptionSeq] optionSeq.length:" + this.optionSeq.length);
			Util.Log("[CateOptionView.setOptionSeq] tempVec.size():" + tempVec.size());
		}
	}
	
	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}
	
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
	
	public void setViewWidth(int w) {
		this.width = w;
	}
	
	public void setViewHeight(int h) {
		this.height = h;
	}
	
	public int getViewWidth() {
		return this.width ;
	}
	
	public int getViewHeight(){
		return this.height ;
	}
	
    /**
     * Files a quote under its STRIKE_PRICE in the left or right map. Without a '.' in the symbol
     * it defaults to the left. The list is not refreshed here; the row picks up the quote the next
     * time it is built.
     */
    public void addOption(IStock option) {
    	String CHANNEL = option.get(IStockKey.SYMBOL);
    	boolean isLeft = true;
    	int offset = 0;
    	if(CHANNEL.indexOf(".") >= 0) {
    		CHANNEL = CHANNEL.substring(0, CHANNEL.indexOf("."));
    		// month letter: 'A'..'L' goes left, 'M'.. goes right
    		offset = CHANNEL.charAt((CHANNEL.length() - 2)) - 'A';
    		// Example: a symbol part ending in "N5" gives 'N'-'A' = 13, so it goes right, with
    		// offset 'N'-'M' = 1.
    		if(offset >= 12) {
    			isLeft = false;
    			offset = CHANNEL.charAt((CHANNEL.length() - 2)) - 'M';
    		}
			Util.Log("[MainCatePortfolioPage.addOptionRow] offset:" + offset);
    	}
		char CALL_LETTER = (char)('A' + offset);
		char PUT_LETTER = (char)('M' + offset);
    	String STRIKE_PRICE = option.get(IStockKey.STRIKE_PRICE);
    	String LAST = option.get(IStockKey.LAST);
    	String DIFFENCE = option.get(IStockKey.DIFFENCE);
    	String REF_PRICE = option.get(IStockKey.REFERENCY_PRICE);
		// Quotes without a strike are ignored, and only quotes carrying a reference price are
		// stored.
		if (CHANNEL != null && STRIKE_PRICE != null) {
			if (REF_PRICE != null) {
				if (isLeft) {
					optionLeftMap.put(STRIKE_PRICE, option);
				} else {
					optionRightMap.put(STRIKE_PRICE, option);
				}
			} else {
				// Used only for logging; the index is -1 when the strike has no row.
				int idx = getIndex(STRIKE_PRICE);
				Util.Log("[MainCatePortfolioPage.addOptionRow] has NOT REF_PRICE " + this.getChildAt(idx));
			}
		}
    }
    
    /**
     * Returns the first row whose strike text equals sPRICE, or -1 when there is none or optionSeq
     * is null.
     */
    private int getIndex(String sPRICE) {
    	int idx = -1;
    	for (int i = 0; optionSeq != null && i < optionSeq.length; i++) {
			if (optionSeq[i].equals(sPRICE)) {
				idx = i;
				break;
			}
		}
		return idx;
    }
}
