/*
 * Shows an array of strings as a bordered, single-choice list whose rows an inline adapter builds
 * on demand from this view's fields, with every displayed string except a tab-split label parsed
 * as HTML. Setters only store configuration (texts, ids, tags, colors, text size, heights, button
 * images), so callers use refresh to redraw rows already on screen. A tab in a string splits it
 * into a left label and a right-aligned value; without a tab the whole string becomes one HTML
 * cell. Row 1 grows by half on transaction-done lists, and an arrow glyph can close each row.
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

public class ImageListViewForHtml extends ListView implements AdapterView.OnItemClickListener
{
    /**
     * Row strings; their length is the row count, and the id, tag and button arrays, when set,
     * must be at least as long because getView indexes them by position.
     */
    private String[]  itemStr          = null;
    /**
     * Only when both image arrays are set does each row get an image button, and then no heightMap
     * or default height is applied.
     */
    private int[]     m_arUpButtonResIds = null;
    private int[]     m_arDownButtonResIds = null;
    /**
     * When set, supplies each row's view id and the value from getItemId; otherwise the view id is
     * the position and getItemId returns 0.
     */
    private int[]     eventId      = null;
    private String[]  tag          = null;

    /**
     * -1 keeps the default text size.
     */
    private int       textSize     = -1;
    /**
     * -1 means unset; when set it overrides per-row heights on the text views and fixes the
     * plain-text cell's layout height.
     */
    private int       height       = -1;
    /**
     * -1 lets the plain-text cell fill the row's width.
     */
    private int		  m_iWidth     = -1;
    /**
     * Right-hand value color for row 0 only; -2 is the unset marker.
     */
    private int       firstValueColor = -2; 
    /**
     * Right-hand value color for row 1 only; -3 is the unset marker.
     */
    private int       secondValueColor = -3; 
    private int       textColor    =Color.BLACK;
    /**
     * With the -2 marker, value cells use black and the arrow uses textColor.
     */
    private int       textOtherColor  = -2;  //other text color, other the first text

    /**
     * Adds a trailing arrow to every row when true.
     */
    private boolean   signflag     = false;
    /**
     * Always subtracted from m_iWidth in the fixed-width layout, even without the arrow.
     */
    private int       singwidth    = 40;
    
    /**
     * Enlarges row 1's height by half when true.
     */
    private boolean	m_bIsTxDoneList = false;
    
    /**
     * Row heights keyed by position, written by setlineHeigh and read back through toString and
     * Integer.parseInt.
     */
    private HashMap   heightMap = new HashMap();
    
    public ImageListViewForHtml(Context context)
    {
        super(context);
        ColorDrawable divcolor = new ColorDrawable(Color.BLACK);
        this.setDivider(divcolor);
        // Black two-pixel divider between rows.
        this.setDividerHeight(2);
        this.setOnItemClickListener(this);
        this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.setBackgroundColor(Color.TRANSPARENT);
        // Keeps the transparent background visible while the list scrolls.
        this.setCacheColorHint(Color.TRANSPARENT);
        this.setFadingEdgeLength(0);
        this.setFastScrollEnabled(true);
        this.setScrollbarFadingEnabled(true);
        // The same side padding is subtracted twice from m_iWidth when sizing the plain-text cell.
        this.setPadding(Configuration.sidePad, 0,Configuration. sidePad, 0);
        this.setAdapter(new BaseAdapter()
        {
            public int getCount()
            {
                // No rows until setTexts is called.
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
                // The row container, its first text view and the button take MainPage.mPage as
                // context, while the value and arrow views below use getContext().
                LinearLayout temp = new LinearLayout(MainPage.mPage);
                temp.setLayoutParams(new ListView.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView text = new TextView(MainPage.mPage);
                if( tag!=null && tag[position]!=null )
                    temp.setTag(tag[position]);
                // Without event ids the row view's id is simply its position.
                if(eventId == null)
                    temp.setId(position);
                else
                    temp.setId(eventId[position]);
                
                
                temp.setGravity(Gravity.CENTER_VERTICAL);

                if (m_arUpButtonResIds != null && m_arDownButtonResIds != null)
                {
                    ImageButton2 btn = new ImageButton2(MainPage.mPage);
                    btn.setFocusable(false);
                    btn.setImages(m_arUpButtonResIds[position], m_arDownButtonResIds[position]);
                    
                    temp.addView(btn);
                }
                else
                {
                	// Remains -1 when setlineHeigh stored nothing for this position.
                	int h = -1;
                	if(heightMap.get(position) != null)
                	{
                		// 有設定每一行的高
                        h = Integer.parseInt(heightMap.get(position).toString()); //取得每一行的高
                   	}
                	if(h != -1)
                	{
                		// On a transaction-done list row 1 is 1.5 times taller with integer
                		// division: h=30 gives 30+15=45, then density-scaled.
                		if(1 == position) //第二行的時候要比較特別
                		{
                			if(m_bIsTxDoneList)
                			{
                				text.setHeight(Util.multiplyWithDensity(h+h/2));
                			}
                			else
                			{
                				text.setHeight(Util.multiplyWithDensity(h));
                			}
                		}
                		else
                		{
                			text.setHeight(Util.multiplyWithDensity(h));
                		}
                	}
                	else
                	{
                		//還沒有設定時
                		if(1 == position) //第二行的時候要比較特別
                		{
                			if(m_bIsTxDoneList)
                			{
                				text.setHeight(Util.multiplyWithDensity(82));
                			}
                			else
                			{
                				text.setHeight(Util.multiplyWithDensity(55));
                			}
                		}
                		else
                		{
                			text.setHeight(Util.multiplyWithDensity(55));
                		}
                	}
                }
                // Applied last, so a uniform height wins over the values above, button rows
                // included; height=50 on row 1 of a done list gives 50+25=75, not density-scaled.
                if (height != -1)
                {
                	if(1 == position) //第二行的時候要比較特別
            		{
            			if(m_bIsTxDoneList)
            			{
            				text.setHeight(height+height/2);
            			}
            			else
            			{
            				text.setHeight(height);
            			}
            		}
            		else
            		{
            			text.setHeight(height);
            		}
                }
                
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setTextColor(textColor);
                if (textSize != -1)
                    text.setTextSize(textSize);

                String textStr = itemStr[position];
                // A tab separates label from value: "Fee\t<i>5</i>" shows "Fee" as plain text on
                // the left and the rest, including the tab, as HTML on the right.
                int tabIndex = textStr.indexOf("\t");
                if (tabIndex >= 0)
                {
                    text.setText(textStr.substring(0, tabIndex));
                    temp.addView(text);

                    // Right-aligned, multi-line value cell filling the remaining space.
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

                    // Row colors come after textOtherColor so rows 0 and 1 can override it.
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
                    
                    // Without a tab the whole string is parsed as HTML, so tags in it render as
                    // formatting.
                    text.setText( Html.fromHtml(itemStr[position]));
                    
                    if (m_iWidth != -1)
                    {
                    	// Height falls back to FILL_PARENT when no uniform height is set;
                    	// m_iWidth=400 with sidePad=10 gives a cell 400-20-40=340 wide.
                    	temp.addView(text, m_iWidth - Configuration.sidePad * 2 - singwidth, height != -1 ? Util.multiplyWithDensity(height) : LayoutParams.FILL_PARENT);
                    }
                    else
                    {
                    	temp.addView(text,LayoutParams.FILL_PARENT, height != -1 ? Util.multiplyWithDensity(height) : LayoutParams.FILL_PARENT);
                    }
                }

               
                // The arrow falls back to textColor, whereas the value cell falls back to black.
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
     * Re-runs getView for the list's rows so they use the current settings.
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
     * Null entries leave that row's view without a tag.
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
     * Per-row height, density-scaled when drawn; ignored on button rows and replaced when a
     * uniform height is set.
     */
    public void setlineHeigh(int index, int h) {
    	heightMap.put(index, h);
    }
    
    /**
     * Needs setTexts first and an idx within its array; redraws immediately.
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

    /**
     * Delegates to setHeight.
     */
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

    public void setsignflag(boolean flag){
         // Also resets the reserved arrow width to 40.
         signflag = flag;
         singwidth = 40;
    }
    
    /**
	 * 交易完成頁的 ListView
	 * */
	public void setBIsTxDonePage(boolean bIsTxDonePage)
	{
		// Affects only row 1's height.
		m_bIsTxDoneList = bIsTxDonePage;
	}
}
