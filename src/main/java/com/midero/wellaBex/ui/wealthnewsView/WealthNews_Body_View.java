/*
 * Shows one news item at a time in a two-page ViewSwitcher, reading the list that WealthNews_View
 * holds statically and paging through it with next and previous animations. Two ViewHolder
 * instances fill the two pages. Before each switch the hidden page is loaded, and the parity of
 * m_switchViewNumber tracks which page is visible. Both holders share one current service ID,
 * symbol ID and MemoryData in the outer class, so only one symbol is registered with FGManager for
 * quotes at a time. onResume must run before paging or the ID getters, and onPause drops the
 * registration.
 */
package com.midero.wellaBex.ui.wealthnewsView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import wellabex.object.TheApp;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.item.WealthItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.shared.PriceTextView;

import java.util.regex.Pattern;

public class WealthNews_Body_View extends LinearLayout implements View.OnClickListener
{
	/**
	 * Arguments for changeSize; any other value leaves the text size as it is.
	 */
	static public int SIZE_BIG = 0, SIZE_NORMAL = 1;
	/**
	 * SharedPreferences key holding the story text size in sp, either 15 or 18.
	 */
	static public String KEY_SIZE = "WEALTHNEWS_SIZE";
	private Context 			m_context = null;
	private WealthNewsViewData 	m_data = null;
	/**
	 * 1-based index of the shown news item. Row 0 of the list in WealthNews_View is its header, so
	 * a list position maps straight to this index.
	 */
	private int 				m_newsSelected = 0;
	private int 				m_totalNews = 0;
	// odd: first holder is showing, even: second holder is showing
	private int 				m_switchViewNumber = 1;
	/**
	 * Service and symbol of the item last loaded by either holder. This pair stays registered with
	 * FGManager until the next load or onPause unregisters it.
	 */
	private byte 				m_iServiceID = 16;
	private String 				m_symbolID = "";
	private MemoryData 			m_MemoryData = null;
	/**
	 * matches() needs the whole string to be letters or digits. With the length check used
	 * alongside it, "2330" qualifies while "AB" or "12-3" do not.
	 */
	Pattern 					m_pattern =	Pattern.compile("[0-9a-zA-Z]*");
    private TheApp 				thApp = TheApp.getTheApp();

    /**
     * Holds the last size read by a ViewHolder constructor; changeSize does not update it.
     */
    private int m_size = 15;
	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * ViewHolders read the saved size.
	 */
	SharedPreferences 			m_sharedPreferences = thApp.getSharedPreferences();
    private ViewSwitcher 		m_switcher;
	private ViewHolder 			m_holder1;
	private ViewHolder 			m_holder2;
	/**
	 * Builds both pages from the inflated layout; each holder looks up its own set of view IDs,
	 * suffix 1 for the first page and 2 for the second.
	 */
	public WealthNews_Body_View(Context context)
	{
		super(context);
		m_context = context;
		LayoutInflater.from(context).inflate(R.layout.wellabex_wealthnews_body_view, this, true);

		m_switcher = (ViewSwitcher)findViewById(R.id.view_switcher_news);

		m_holder1 = new ViewHolder(R.id.imageButton_newsinfostory1, R.id.text_view_news_info_story_news_title_switch1,
								 R.id.text_view_news_info_story_news_time_switch1, R.id.text_view_news_info_story_news_story_switch1,
								 R.id.textView_news_info_story_symbol1, R.id.textView_news_info_story_price1,
								 R.id.textView_news_info_story_change1, R.id.textView_news_info_story_vol1);

		m_holder2 = new ViewHolder(R.id.imageButton_newsinfostory2, R.id.text_view_news_info_story_news_title_switch2,
				 R.id.text_view_news_info_story_news_time_switch2, R.id.text_view_news_info_story_news_story_switch2,
				 R.id.textView_news_info_story_symbol2, R.id.textView_news_info_story_price2,
				 R.id.textView_news_info_story_change2, R.id.textView_news_info_story_vol2);
	}

	/**
	 * Same setup as the one-argument constructor, for inflation from XML.
	 */
	public WealthNews_Body_View(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_context = context;
		LayoutInflater.from(context).inflate(R.layout.wellabex_wealthnews_body_view, this, true);

		m_switcher = (ViewSwitcher)findViewById(R.id.view_switcher_news);

		m_holder1 = new ViewHolder(R.id.imageButton_newsinfostory1, R.id.text_view_news_info_story_news_title_switch1,
								 R.id.text_view_news_info_story_news_time_switch1, R.id.text_view_news_info_story_news_story_switch1,
								 R.id.textView_news_info_story_symbol1, R.id.textView_news_info_story_price1,
								 R.id.textView_news_info_story_change1, R.id.textView_news_info_story_vol1);

		m_holder2 = new ViewHolder(R.id.imageButton_newsinfostory2, R.id.text_view_news_info_story_news_title_switch2,
				 R.id.text_view_news_info_story_news_time_switch2, R.id.text_view_news_info_story_news_story_switch2,
				 R.id.textView_news_info_story_symbol2, R.id.textView_news_info_story_price2,
				 R.id.textView_news_info_story_change2, R.id.textView_news_info_story_vol2);
	}

	/**
	 * Views of one switcher page. findViewById resolves against the outer view, so both holders
	 * search the same inflated tree.
	 */
	private class ViewHolder
	{
		private ImageButton b_add;
		private TextView newsTitle;
		private TextView newsTime;
		private TextView newsStory;
		private TextView symbol;
		private TextView price;
		private TextView change;
		private TextView vol;

		ViewHolder(int b_addId, int newsTitleId, int newsTimeId, int newsStoryId,
						int symbolId, int priceId, int changeId, int volId)
		{
			b_add = (ImageButton) findViewById(b_addId);
			// The add buttons of both pages share the outer onClick, which acts on the shared
			// current symbol rather than on the page that was tapped.
			b_add.setOnClickListener(WealthNews_Body_View.this);

			newsTitle = (TextView)findViewById(newsTitleId);
			newsTime = (TextView)findViewById(newsTimeId);
			newsStory = (TextView)findViewById(newsStoryId);
			newsStory.setMovementMethod(ScrollingMovementMethod.getInstance());
			symbol = (TextView)findViewById(symbolId);
			price = (TextView)findViewById(priceId);
			change = (TextView)findViewById(changeId);
			vol = (TextView)findViewById(volId);

			// Restores the saved story size, falling back to 15 sp when none has been saved.
			m_size 		= m_sharedPreferences.getInt(KEY_SIZE, 15);
			newsStory.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_size);
		}

		// newsIndex is 1-based
		public void setData(int newsIndex)
		{
			// Anything below 1, such as 0, loads the first item; the caller's counter is not
			// changed.
			if (newsIndex < 1)
				newsIndex = 1;

			WealthItem newsItem = m_data.m_news_data.get(newsIndex-1);
			newsTitle.setText(newsItem.getTitle());
			// Shows only the first five characters of the date, so the date string must hold at
			// least five.
			newsTime.setText(newsItem.getDate().substring(0, 5).toString() );
			newsStory.setText(newsItem.getContent());

			// Quote fields are cleared first so that an item without quote data shows no values
			// left from the page's previous item.
			b_add.setVisibility(View.GONE);
			symbol.setText("");
			price.setText("");
			price.setBackgroundColor(Color.TRANSPARENT);
			change.setText("");
			vol.setText("");

			// The previous symbol is unregistered before the IDs are overwritten; otherwise its
			// registration could no longer be released.
			if ( m_symbolID.length() >= 4 && m_pattern.matcher(m_symbolID).matches() )
			{
				FGManager.getInstance().UnRegSymbol(m_iServiceID, m_symbolID );
			}
			m_iServiceID 	= newsItem.getServiceID();
			m_symbolID 		= newsItem.getSymbolID();
			// Only symbols of at least four letters or digits are registered and get an add
			// button; others still go to GetData below.
			if ( m_symbolID.length() >= 4 && m_pattern.matcher(m_symbolID).matches() )
			{
				FGManager.getInstance().RegSymbol(m_iServiceID, m_symbolID );
				b_add.setVisibility(View.VISIBLE);
			}

			// A null result leaves the cleared quote fields empty.
			m_MemoryData = FGManager.getInstance().GetData(m_iServiceID, m_symbolID);
			if ( m_MemoryData != null )
			{
				symbol.setText(m_MemoryData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
				PriceTextView.showPrice(price, m_MemoryData, aBkDefine.ITEMNO_LAST_PRICE);
				PriceTextView.showPrice(change, m_MemoryData, aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				vol.setText(m_MemoryData.getDoubleAsStringByVolItem());
			}
		}

		/**
		 * Same loading steps as setData, but for an item passed in rather than one picked by index
		 * from the list.
		 */
		public void setContentData(WealthItem item)
		{
			newsTitle.setText(item.getTitle());
			newsTime.setText(item.getDate().substring(0, 5).toString() );
			newsStory.setText(item.getContent());

			b_add.setVisibility(View.GONE);
			symbol.setText("");
			price.setText("");
			price.setBackgroundColor(Color.TRANSPARENT);
			change.setText("");
			vol.setText("");

			if ( m_symbolID.length() >= 4 && m_pattern.matcher(m_symbolID).matches() )
			{
				FGManager.getInstance().UnRegSymbol(m_iServiceID, m_symbolID );
			}
			m_iServiceID 	= item.getServiceID();
			m_symbolID 		= item.getSymbolID();
			if ( m_symbolID.length() >= 4 && m_pattern.matcher(m_symbolID).matches() )
			{
				FGManager.getInstance().RegSymbol(m_iServiceID, m_symbolID );
				b_add.setVisibility(View.VISIBLE);
			}

			m_MemoryData = FGManager.getInstance().GetData(m_iServiceID, m_symbolID);
			if ( m_MemoryData != null )
			{
				symbol.setText(m_MemoryData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
				PriceTextView.showPrice(price, m_MemoryData, aBkDefine.ITEMNO_LAST_PRICE);
				PriceTextView.showPrice(change, m_MemoryData, aBkDefine.ITEMNO_PRICE_FLUCTUATION);
				vol.setText(m_MemoryData.getDoubleAsStringByVolItem());
			}
		}
	}

	/**
	 * Requires WealthNews_View to have built its list already. Both holders load the same item:
	 * the second call unregisters and re-registers the same symbol, leaving one registration.
	 */
	public void onResume(int newsIndex)
	{
		m_data = WealthNews_View.getData();
		m_totalNews = m_data.m_news_data.size();
		m_newsSelected = newsIndex;
		m_holder1.setData(m_newsSelected);
		m_holder2.setData(m_newsSelected);
	}

	/**
	 * Clearing m_symbolID makes the next load skip its unregister step, because the symbol is
	 * released here. Resetting m_switchViewNumber to 1 marks the first page as showing.
	 */
	public void onPause()
	{
		m_totalNews = 0;
		m_switchViewNumber = 1;
		if ( m_symbolID.length() >= 4 && m_pattern.matcher(m_symbolID).matches() )
		{
			FGManager.getInstance().UnRegSymbol(m_iServiceID, m_symbolID );
		}
		m_symbolID = "";
	}

	public void nextView()
    {
	    m_switcher.setInAnimation(m_context, R.anim.wellabex_news_next_in_animation);
	    m_switcher.setOutAnimation(m_context, R.anim.wellabex_news_next_out_animation);
	    // At the last item the index stays put, so the same item is reloaded into the hidden page
	    // and still slides in. With 5 items and item 5 selected, it stays 5.
	    if ( m_newsSelected < m_totalNews )
			m_newsSelected++;
	    else
	    	m_newsSelected = m_totalNews;

	    // Fills whichever page is hidden: an even count means the second page shows, so the first
	    // is filled, and the reverse. The story is scrolled back to the top so the new item starts
	    // at its beginning.
	    if ( (m_switchViewNumber%2) == 0 )
	    {
	    	m_holder1.setData(m_newsSelected);
	    	m_holder1.newsStory.scrollTo(0, 0);
	    }
	    else
	    {
	    	m_holder2.setData(m_newsSelected);
	    	m_holder2.newsStory.scrollTo(0, 0);
	    }

		// Only parity matters; from 1 this gives 0, and from 0 it gives 1.
		m_switchViewNumber++;
		m_switchViewNumber = m_switchViewNumber%2;
	    m_switcher.showNext();
    }

    public void previousView()
    {
	    m_switcher.setInAnimation(m_context, R.anim.wellabex_news_previous_in_animation);
	    m_switcher.setOutAnimation(m_context, R.anim.wellabex_news_previous_out_animation);
	    if ( m_newsSelected > 1 )
			m_newsSelected--;
	    else
	    	m_newsSelected = 1;

	    // Same hidden-page choice as nextView.
	    if ( (m_switchViewNumber%2) == 0 )
	    {
	    	m_holder1.setData(m_newsSelected);
	    	m_holder1.newsStory.scrollTo(0, 0);
	    }
	    else
	    {
	    	m_holder2.setData(m_newsSelected);
	    	m_holder2.newsStory.scrollTo(0, 0);
	    }

		// Java's remainder keeps the sign, so from 0 this gives -1. The parity tests only compare
		// with zero, so -1 still counts as odd, meaning the first page shows.
		m_switchViewNumber--;
		m_switchViewNumber = m_switchViewNumber%2;
	    m_switcher.showPrevious();

    }

    /**
     * Sets both pages so the size holds after switching. commit writes the choice synchronously,
     * so later ViewHolders read it.
     */
    public void changeSize(int type)
    {
    	SharedPreferences.Editor editor = m_sharedPreferences.edit();
		if ( type == SIZE_BIG)
		{
			m_holder1.newsStory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			m_holder2.newsStory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			editor.putInt(KEY_SIZE, 18);
	    }
		else if ( type == SIZE_NORMAL )
		{
			m_holder1.newsStory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			m_holder2.newsStory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			editor.putInt(KEY_SIZE, 15);
	    }
		editor.commit();
    }

    /**
     * Reads the list at m_newsSelected, which must be at least 1, because the clamp in setData
     * does not change the field. An item shown through updata is not reflected here.
     */
    public byte getServiceID()
    {
    	return m_data.m_news_data.get(m_newsSelected-1).getServiceID();
    }

    public String getSymbolID()
    {
    	return m_data.m_news_data.get(m_newsSelected-1).getSymbolID();
    }

    /**
     * Only quotes for service 16 or 122 that match the current symbol are shown. Values are read
     * again from the MemoryData kept by the last load and go to the page that m_switchViewNumber
     * marks as showing.
     */
    public void updatePrice(byte serviceID, String SymbolID)
    {
    	if (m_data != null && (serviceID == 16
			|| serviceID == 122) && SymbolID.equals(m_symbolID))
		{
    		if ( m_MemoryData != null )
    		{
	    		if ( (m_switchViewNumber%2) != 0)
	    		{
	    			m_holder1.symbol.setText(m_MemoryData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
	    			PriceTextView.showPrice(m_holder1.price, m_MemoryData, aBkDefine.ITEMNO_LAST_PRICE);
	    			PriceTextView.showPrice(m_holder1.change, m_MemoryData, aBkDefine.ITEMNO_PRICE_FLUCTUATION);
	    			m_holder1.vol.setText(m_MemoryData.getDoubleAsStringByVolItem());
	    		}
	    		else
	    		{
	    			m_holder2.symbol.setText(m_MemoryData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
	    			PriceTextView.showPrice(m_holder2.price, m_MemoryData, aBkDefine.ITEMNO_LAST_PRICE);
	    			PriceTextView.showPrice(m_holder2.change, m_MemoryData, aBkDefine.ITEMNO_PRICE_FLUCTUATION);
	    			m_holder2.vol.setText(m_MemoryData.getDoubleAsStringByVolItem());
	    		}
    		}
		}
    }

    @Override
    public void onClick(View v)
    {
		// Adds the current symbol only when it passes the same format check as registration and
		// has a symbol name that is neither null nor "-".
		if ( m_symbolID.length() >= 4 && m_pattern.matcher(m_symbolID).matches() )
		{
			if ( m_MemoryData != null && m_MemoryData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME) != null &&
					!m_MemoryData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME).equals("-")  )
				AddStockDialog.getInstance().addStock(m_context, null, m_iServiceID, m_symbolID, m_MemoryData.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));
		}
    }
    /**
     * Optional listener, called after updata has filled both pages.
     */
    OnNewsStoreInfo m_NewsStoreInfo = null;
    /**
     * Puts one given item on both pages without moving m_newsSelected, then passes the same item
     * to RecoveryFinish.
     */
    public void updata(WealthItem item)
    {
    	m_holder1.setContentData(item);
		m_holder2.setContentData(item);
		if(m_NewsStoreInfo != null)
		{
			m_NewsStoreInfo.RecoveryFinish(item);
		}
    }

    public void setNewsStoreInfo(OnNewsStoreInfo m_OnNewsStoreInfo)
    {
    	m_NewsStoreInfo  = m_OnNewsStoreInfo;
    }
    public interface OnNewsStoreInfo
    {
    	public void RecoveryFinish(WealthItem item);
    }
}
