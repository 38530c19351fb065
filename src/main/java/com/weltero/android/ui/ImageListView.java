/*
 * Renders an array of strings as a bordered, single-choice list whose rows are built on demand by
 * an inline adapter that reads this view's fields each time a row is drawn. Callers configure the
 * list through the setters (texts, ids, tags, colors, sizes, button images, per-row heights),
 * which only store values, and then call refresh so rows already on screen pick up the change. A
 * string containing a tab is split into a left label and a right-aligned value parsed as HTML;
 * otherwise the whole string fills the row as plain text. Row 1 can be made taller for the
 * transaction-done layout, and an arrow glyph can close every row.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.MainPage;

import java.util.HashMap;

public class ImageListView extends ListView implements AdapterView.OnItemClickListener
{
    /**
     * Row strings; their length is the row count, and every other per-row array must have at least
     * as many entries, since getView indexes them by position.
     */
    private String[]  itemStr          = null;
    /**
     * Used only when both this and the down array are set; each row then gets an image button and
     * skips the heightMap and default height logic.
     */
    private int[]     m_arUpButtonResIds = null;
    private int[]     m_arDownButtonResIds = null;
    /**
     * Optional per-row ids returned by getItemId and set as the row view's id; when null,
     * getItemId returns 0 and the row id is its position.
     */
    private int[]     eventId      = null;
    private String[]  tag          = null;

    /**
     * -1 means unset, leaving the default text size.
     */
    private int       textSize     = -1;
    /**
     * Uniform row height applied after the per-row logic, so when set it overrides heightMap and
     * the 55/82 defaults for the text views.
     */
    private int       height       = -1;
    /**
     * Total width used to size the plain-text cell; -1 lets that cell fill the row.
     */
    private int		  m_iWidth     = -1;
    /**
     * Override color for row 0's right-hand value; -2 means unset.
     */
    private int       firstValueColor = -2; 
    /**
     * Override color for row 1's right-hand value; -3 means unset.
     */
    private int       secondValueColor = -3; 
    private int       textColor    =Color.BLACK;
    /**
     * -2 means unset: the value cell then falls back to black and the arrow to textColor.
     */
    private int       textOtherColor  = -2;  //other text color, other the first text

    private boolean   signflag     = false;
    /**
     * Width reserved for the arrow, subtracted from m_iWidth in the fixed-width plain-text layout
     * whether or not the arrow is shown.
     */
    private int       singwidth    = 40;
    
    /**
     * When true, row 1 is drawn half again as tall.
     */
    private boolean	m_bIsTxDoneList = false;
    
    /**
     * Per-row heights keyed by position, filled by setlineHeigh and read back by parsing the
     * stored value's toString.
     */
    private HashMap   heightMap = new HashMap();
    
    public ImageListView(Context context)
    {
        super(context);
        // Two-pixel black divider between rows.
        ColorDrawable divcolor = new ColorDrawable(Color.BLACK);
        this.setDivider(divcolor);
        this.setDividerHeight(2);
        this.setOnItemClickListener(this);
        this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.setBackgroundColor(Color.TRANSPARENT);
        // A transparent cache hint keeps the transparent background from being filled with a solid
        // color while scrolling.
        this.setCacheColorHint(Color.TRANSPARENT);
        this.setFadingEdgeLength(0);
        this.setFastScrollEnabled(true);
        this.setScrollbarFadingEnabled(true);
        // Side padding matches the amount subtracted twice from m_iWidth in the fixed-width layout
        // below.
        this.setPadding(Configuration.sidePad, 0,Configuration. sidePad, 0);
        this.setAdapter(new BaseAdapter()
        {
            public int getCount()
            {
                // Zero rows until setTexts supplies an array.
                return itemStr != null ? itemStr.length : 0;
            }

            public Object getItem(int position)
            {
                return null;
            }

            public long getItemId(int position)
            {
                return (eventId != null ? eventId[position] : 0);
            }

            public View getView(int position, View convertView, ViewGroup parent)
            {
                // A fresh row is built on every call, so each row reflects the field values at the
                // time it is drawn.
                LinearLayout temp = new LinearLayout(getContext());
                temp.setLayoutParams(new ListView.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView text = new TextView(getContext());
                if( tag!=null && tag[position]!=null )
                    temp.setTag(tag[position]);
                if(eventId == null)
                    temp.setId(position);
                else
                    temp.setId(eventId[position]);
                
                
                temp.setGravity(Gravity.CENTER_VERTICAL);

                if (m_arUpButtonResIds != null && m_arDownButtonResIds != null)
                {
                    ImageButton2 btn = new ImageButton2(getContext());
                    btn.setFocusable(false);
                    btn.setImages(m_arUpButtonResIds[position], m_arDownButtonResIds[position]);
                    
                    temp.addView(btn);
                }
                else
                {
                	// h stays -1 unless setlineHeigh stored a height for this position.
                	int h = -1;
                	if(heightMap.get(position) != null)
                	{
                		// 有設定每一行的高
                        h = Integer.parseInt(heightMap.get(position).toString()); //取得每一行的高
                   	}
                	if(h != -1)
                	{
                		// Row 1 on a transaction-done list is scaled by 1.5 with integer division:
                		// h=40 gives 40+20=60 before density scaling.
                		if(1 == position) //第二行的時候要比較特別
                		{
                			if(m_bIsTxDoneList)
                			{
                				text.setHeight(Util.multiplyWithDensity(h+h/2));
                			}
                			else
                				text.setHeight(Util.multiplyWithDensity(h));
                		}
                		else
                			text.setHeight(Util.multiplyWithDensity(h));
                	}
                	else
                	{
                		//還沒有設定時
                		if(1 == position) //第二行的時候要比較特別
                		{
                			// Defaults without a stored height: 82 for row 1 on a transaction-done
                			// list, 55 otherwise, both density-scaled.
                			if(m_bIsTxDoneList)
                				text.setHeight(Util.multiplyWithDensity(82));
                			else
                				text.setHeight(Util.multiplyWithDensity(55));
                		}
                		else
                			text.setHeight(Util.multiplyWithDensity(55));
                	}
                	
                	
                }
                // Runs after the branch above, including on button rows, and replaces its height
                // whenever height is set; height=60 on row 1 of a done list gives 60+30=90,
                // applied without density scaling.
                if (height != -1)
                {
                	if(1 == position) //第二行的時候要比較特別
            		{
            			if(m_bIsTxDoneList)
            				text.setHeight(height+height/2);
            			else
            				text.setHeight(height);
            		}
            		else
            			text.setHeight(height);
                	
                	
                }

                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setTextColor(textColor);
                if (textSize != -1)
                    text.setTextSize(textSize);

                // "Total\t<b>100</b>" shows "Total" on the left and the rest, starting at the tab
                // itself, on the right.
                String textStr = itemStr[position];
                int tabIndex = textStr.indexOf("\t");
                if (tabIndex >= 0)
                {
                    text.setText(textStr.substring(0, tabIndex));
                    temp.addView(text);

                    // The value cell fills the rest of the row, right aligned and allowed to wrap
                    // onto several lines.
                    TextView text2 = new TextView(getContext());
                    text2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    text2.setLayoutParams(new ListView.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                    text2.setSingleLine(false);
                    if (textOtherColor != -2)
                        text2.setTextColor(textOtherColor);
                    else
                        text2.setTextColor(Color.BLACK);

                    text2.setText(Html.fromHtml(textStr.substring(tabIndex)));

                    if (textSize != -1)
                        text2.setTextSize(textSize);

                    // Row-specific colors are applied after textOtherColor so they take precedence
                    // on rows 0 and 1.
                    if( position == 0 && firstValueColor != -2)
                        text2.setTextColor(firstValueColor);

                    if( position == 1 && secondValueColor != -3)
                        text2.setTextColor(secondValueColor);

                    if (height != -1)
                        text2.setHeight(height);

                    temp.addView(text2);
                }
                else
                {
                    int n = textStr.indexOf("\n");
                    
                    // Without a tab the whole string is shown as plain text in a single cell.
                    text.setText(itemStr[position]);
                    
                    if (m_iWidth != -1)
                    {
                    	// The cell width leaves room for padding on both sides and the arrow:
                    	// m_iWidth=480 with sidePad=10 gives 480-20-40=420.
                    	temp.addView(text, m_iWidth - Configuration.sidePad * 2 - singwidth, Util.multiplyWithDensity(height));
                    }
                    else
                    {
                    	temp.addView(text,LayoutParams.FILL_PARENT, Util.multiplyWithDensity(height));
                    }
                }

               
                // The arrow falls back to textColor, unlike the value cell, which falls back to
                // black.
                if (signflag)
                {
                    TextView text3 = new TextView(getContext());
                    text3.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    text3.setLayoutParams(new ListView.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    text3.setText("＞");
                    text3.setSingleLine(true);
                    if (textOtherColor != -2)
                        text3.setTextColor(textOtherColor);
                    else
                        text3.setTextColor(textColor);

                    if (textSize != -1)
                        text3.setTextSize(textSize);

                    temp.addView(text3);
                }

                return temp;
            }
        });
    }

    /**
     * Makes the list re-run getView for its rows with the current field values.
     */
    public void refresh()
    {
        BaseAdapter ba = ((BaseAdapter) getAdapter());
        ba.notifyDataSetChanged();
    }

    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }

    /**
     * Tags are attached to row views; null entries leave a row untagged.
     */
    public void setTag(String[] tag){
        this.tag = tag;
    }

    public void setTextOtherColor(int textOtherColor)
    {
        this.textOtherColor = textOtherColor;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public void setTexts(String[] str)
    {
        itemStr = str;
    }

    public void setHeight(int h)
    {
        height = h;
    }

    public void setUpButton(int[] upButton)
    {
        m_arUpButtonResIds = upButton;
    }

    public void setDownButton(int[] downButton)
    {
        m_arDownButtonResIds = downButton;
    }

    public void setEventId(int[] eventId)
    {
        this.eventId = eventId;
    }
    /**
     * Stores a height for one row, density-scaled when drawn; it affects only non-button rows and
     * is replaced whenever setHeight has been called.
     */
    public void setlineHeigh(int index, int h) {
    	heightMap.put(index, h);
    }
    
    /**
     * setTexts must have been called first and idx must be within its array; the list is redrawn
     * right away.
     */
    public void setTextById(int idx, String str)
    {
        itemStr[idx] = str;
        refresh();
    }

    public String getTextById(int idx)
    {
        return itemStr[idx];
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    public void setImageListHeight(int h)
    {
        setHeight(h);
    }

    public void setFirstValueColor(int color)
    {
        firstValueColor = color;
    }

    public void setSecondValueColor(int color)
    {
        secondValueColor = color;
    }

    public void setPageType(int i)
    {
    }

    public void setWidth(int iWidth){
        m_iWidth = iWidth;
    }

    /**
     * Also resets the reserved arrow width to 40.
     */
    public void setsignflag(boolean flag){
         signflag = flag;
         singwidth = 40;
    }
    
    /**
	 * 交易完成頁的 ListView
	 * */
	public void setBIsTxDonePage(boolean bIsTxDonePage)
	{
		// Only changes the height of row 1.
		m_bIsTxDoneList = bIsTxDonePage;
	}
}
