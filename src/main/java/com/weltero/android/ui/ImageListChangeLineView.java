/*
 * List of rows, each optionally led by an image button, then the row text, optionally split at a
 * tab into a left part and a right-aligned value, and optionally ending with an arrow sign.
 * Callers set parallel arrays and display options through setters; the adapter from the
 * constructor reads them whenever rows are built, and refresh or setTextById asks it to rebuild.
 * Row widths come from Configuration.sidePad, MainPage.mPage.width and the sign width, and heights
 * from Util.multiplyWithDensity.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.MainPage;

import java.util.HashMap;

public class ImageListChangeLineView extends ListView implements AdapterView.OnItemClickListener {

	private String[] itemStr;

	private int[] m_arUpButtonResIds = null;
	private int[] m_arDownButtonResIds = null;

	private int eventId[] = null;

	private String[] tag = null;

	private int textSize = -1;
	private int height = -1;
	private int m_iWidth = -1;
	/**
	 * -2 and -3 act as "not set" markers for the value colors of rows 0 and 1.
	 */
	private int firstValueColor = -2;
	private int secondValueColor = -3;

	private int textColor = Color.BLACK;
	private int textOtherColor = -2;

	/**
	 * When set, each row ends with an arrow sign and the text width is reduced by singwidth.
	 */
	private boolean signflag = false;
	private int singwidth = 0;
	
	private boolean m_bIsTxDoneList = false;
	
	/**
	 * Per-row text heights in unscaled units, keyed by row position and filled by setlineHeigh.
	 */
	private HashMap heightMap;

	public ImageListChangeLineView(final Context context) {
		super(context);
		
		this.itemStr = null;
		this.m_arUpButtonResIds = null;
		this.m_arDownButtonResIds = null;
		this.eventId = null;
		this.tag = null;
		this.textSize = -1;

		this.height = -1;
		this.m_iWidth = -1;
		this.firstValueColor = -2;
		this.secondValueColor = -3;

		this.textColor = Color.BLACK;
		this.textOtherColor = -2;

		this.signflag = false;
		this.singwidth = 0;

		m_bIsTxDoneList = false;

		heightMap = new HashMap();
		ColorDrawable divcolor = new ColorDrawable(Color.BLACK);

		this.setDivider(divcolor);
		this.setDividerHeight(2);
		this.setOnItemClickListener(this);
		this.setChoiceMode(CHOICE_MODE_SINGLE);

		this.setBackgroundColor(Color.TRANSPARENT);

		this.setCacheColorHint(Color.TRANSPARENT);
		this.setFadingEdgeLength(0);
		this.setFastScrollEnabled(true);
		
		this.setScrollbarFadingEnabled(true);
		this.setPadding(
				Configuration.sidePad, 
				0,
				Configuration.sidePad, 
				0);

		BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return ((itemStr == null) ? 0 : itemStr.length);
			}

			public Object getItem(int Position) {
				return null;
			}

			public long getItemId(int position) {
				return (eventId != null) ? eventId[position] : 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Builds a fresh row on every call, ignoring convertView; its views are created
				// with MainPage.mPage as context.
				LinearLayout temp = new LinearLayout(MainPage.mPage);
				temp.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				TextView text = new TextView(MainPage.mPage);
				
				if (tag != null && tag[position] != null) {
					temp.setTag(tag[position]);
				}
				
				// The row view's id is the row's event id when given, else its position.
				if(eventId == null) {
					temp.setId(position);
				} else { 
					temp.setId(eventId[position]);
				}
				
				temp.setGravity(Gravity.CENTER_VERTICAL);

				// Heights from heightMap or the defaults apply only to rows without a button.
				if (m_arUpButtonResIds != null && m_arDownButtonResIds != null) {
					ImageButton2 btn = new ImageButton2(MainPage.mPage);
					btn.setFocusable(false);
					btn.setImages(m_arUpButtonResIds[position],
							m_arDownButtonResIds[position]);
					temp.addView(btn);
				} else {
					int h = -1;
					if (heightMap.get(position) != null) {
						h = Integer.parseInt(heightMap.get(position)
								.toString());
					}
					
					// With no map entry for the row the text is 55 units high, or 82 for row 1 of
					// a transaction-done list; both these and map heights go through
					// Util.multiplyWithDensity.
					if (-1 == h) {
						if (1 == position) {
							if(m_bIsTxDoneList){
								text.setHeight(Util.multiplyWithDensity(82));
							} else {
							    text.setHeight(Util.multiplyWithDensity(55));
							}
						} else {
							text.setHeight(Util.multiplyWithDensity(55));
						}
					} else {
						// Row 1 of a transaction-done list gets half again the stored height: h =
						// 40 gives 40 + 20 = 60 before scaling.
						if (1 == position) {
							if(m_bIsTxDoneList){
								text.setHeight(Util.multiplyWithDensity(h+h/2));
							}else {
							    text.setHeight(Util.multiplyWithDensity(h));
							}
						} else {
							text.setHeight(Util.multiplyWithDensity(h));
						}
					}
				}

				// A height set through setHeight overrides the per-row heights and is used as
				// given, without density scaling; row 1 of a transaction-done list again gets 1.5
				// times it.
				if (height != -1) {
					if (1 == position) {
						if(m_bIsTxDoneList){
							text.setHeight(height+height/2);
						} else {
							text.setHeight(height);
						}
					} else {
						text.setHeight(height);
					}
				}
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setTextColor(textColor);

				if (textSize != -1) {
					text.setTextSize(textSize);
				}
				String textStr = itemStr[position].toString();
				
				// Example: "Balance\t100.00" shows "Balance" on the left and the tab plus "100.00"
				// right-aligned, because substring(i) keeps the tab.
				int i = textStr.indexOf("\t");
				if (i >= 0) {// text after a tab is shown right-aligned
					text.setText(textStr.substring(0, i));
					temp.addView(text);
					TextView text2 = new TextView(getContext());
					text2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					text2.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));

					text2.setText(textStr.substring(i));
					text2.setSingleLine(false);
					if (textOtherColor != -2){
						text2.setTextColor(textOtherColor);
					} else {
					    text2.setTextColor(Color.BLACK);
					}
					if (textSize != -1){
						text2.setTextSize(textSize);
					}
					// The row 0 and row 1 value colors override textOtherColor once their markers
					// have been replaced.
					if (position == 0 && firstValueColor != -2){
						text2.setTextColor(firstValueColor);
					}
					if (position == 1 && secondValueColor != -3){
						text2.setTextColor(secondValueColor);
					}
					if (height != -1)   {
						text2.setHeight(height);
					}
					
					temp.addView(text2);
				} else {
					text.setText(itemStr[position].toString());
					if (m_iWidth != -1){
						// The text width is the list width minus both side paddings and the sign
						// width; with m_iWidth 480, sidePad 10 and the sign on, it is 480 - 20 -
						// 40 = 420.
						temp.addView(text, m_iWidth - Configuration.sidePad*2 - singwidth,
							Util.multiplyWithDensity(height));
					} else {
						temp.addView(text, MainPage.mPage.width - Configuration.sidePad*2 - singwidth
								,
								Util.multiplyWithDensity(height));
					}
				}

				if (signflag) {
					TextView text2 = new TextView(getContext());
					text2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					text2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
					text2.setText("\uff1e");
					text2.setSingleLine(true);
					if (textOtherColor != -2){
						text2.setTextColor(textOtherColor);
					} else {
					    text2.setTextColor(textColor);
					}
					if (textSize != -1) {
						text2.setTextSize(textSize);
					}
					temp.addView(text2);
				}

				return temp;
			}
		};
		this.setAdapter(adapter);
	}
	
	/**
	 * Relies on the constructor having installed a BaseAdapter; rows are rebuilt from the current
	 * field values.
	 */
	public void refresh() {
		BaseAdapter ba = (BaseAdapter) this.getAdapter();
		ba.notifyDataSetChanged();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTag(String[] tag) {
		this.tag = tag;
	}

	public void setTextOtherColor(int textOtherColor) {
		this.textOtherColor = textOtherColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTexts(String[] str) {
		this.itemStr = str;
	}

	public void setHeight(int h) {
		height = h;
	}
	
	public void setUpButton(int[] upButton) {
		this.m_arUpButtonResIds = upButton;
	}

	public void setDownButton(int[] downButton) {
		this.m_arDownButtonResIds = downButton;
	}

	public void setEventId(int eventId[]) {
		this.eventId = eventId;
	}
	
	public void setlineHeigh(int index, int h) {
		heightMap.put(index, h);
	}
	
	/**
	 * Changes one entry of the array passed to setTexts in place and redraws; the index must lie
	 * within that array.
	 */
	public void setTextById(int idx, String str) {
		itemStr[idx] = str;
		refresh();
	}
	
	public String getTextById(int idx) {
		return itemStr[idx];
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Sets the row height the adapter uses, not the height of the list view itself.
	 */
	public void setImageListHeight(int h) {
		this.setHeight(h);
	}

	public void setFirstValueColor(int color) {
		firstValueColor = color;
	}

	public void setSecondValueColor(int color) {
		secondValueColor = color;
	}

	public void setPageType(int i) {
	}

	public void setWidth(int iWidth) {
		m_iWidth = iWidth;
	}

	public void setsignflag(boolean flag) {
		signflag = flag;
		// Any call reserves 40 pixels for the sign, whichever flag value is passed.
		singwidth = 20 * 2;
	}

	public void setBIsTxDonePage(boolean bIsTxDonePage) {
		m_bIsTxDoneList = bIsTxDonePage;
	}

}
