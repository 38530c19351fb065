/*
 * Shows the news list with a refresh header and a footer, fetches news through HttpRequester when
 * nothing is cached, and opens an item by sending its position to the host Handler. The list is
 * kept in a static WealthNewsViewData so WealthNews_Body_View can read it through getData. update
 * rebuilds the adapter from a new list and releases the old list's quote symbols; updatePrice then
 * refreshes a single visible row. Touches on the list stop a parent ScrollView from taking the
 * gesture.
 */
package com.midero.wellaBex.ui.wealthnewsView;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.HttpRequester.item.WealthItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WealthNews_View extends LinearLayout implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener
{
	private Context m_context = null;
	/**
	 * Static, so it outlives this view and is shared with the body view; null until the first
	 * update.
	 */
	private static WealthNewsViewData m_data = null;
	private ListView m_list = null;
	private TextView m_empty = null;
	/**
	 * Quote data by symbol ID, taken from the adapter. Its keys are the symbols unregistered when
	 * the list is replaced.
	 */
	private HashMap<String, MemoryData> m_quoteDatas;
	/**
	 * True between initQuoteData and uninitQuoteData; updatePrice does nothing otherwise.
	 */
	private boolean isDataReady = false;
	/**
	 * Keeps the end-of-list toast from repeating while the list stays at the bottom.
	 */
	boolean m_isfinalNewsToastShowing = false;
	private Handler m_handler = null;
	private Bundle m_bundle = null;
	private ProgressDialog m_ProgressDialog;
	/**
	 * First visible row, saved in onPause and restored by update.
	 */
	private int m_list_pos = 0;
	private News_List_Adapter m_Adapter = null;
	private ScrollView m_ScrollView_Parent = null;

	public WealthNews_View(Context context)
	{
		super(context);
		m_context = context;
		LayoutInflater.from(context).inflate(R.layout.wellabex_wealthnews_view,
				this, true);

		m_list = (ListView) findViewById(R.id.list_view_news);
		m_empty = (TextView) findViewById(R.id.news_list_empty);
		m_list.setEmptyView(m_empty);

		// The header is row 0 and stays clickable, which onItemClick uses to trigger a refresh; as
		// a result, news item n sits at row n.
		m_list.addHeaderView(
				LayoutInflater.from(context).inflate(
						R.layout.wellabex_list_view_news_list_header_format, null),
				null, true);

		m_list.addFooterView(
				LayoutInflater.from(context).inflate(
						R.layout.wellabex_list_view_news_list_footer_format, null),
				null, true);

		m_list.setOnScrollListener(this);
		m_list.setOnItemClickListener(this);
		m_list.setSelector(R.drawable.wellaBexUI_color_Transparent);
		m_list.setOnTouchListener(this);
	}

	public WealthNews_View(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_context = context;
		LayoutInflater.from(context).inflate(R.layout.wellabex_wealthnews_view,
				this, true);

		m_list = (ListView) findViewById(R.id.list_view_news);
		m_empty = (TextView) findViewById(R.id.news_list_empty);
		m_list.setEmptyView(m_empty);

		m_list.addHeaderView(
				LayoutInflater.from(context).inflate(
						R.layout.wellabex_list_view_news_list_header_format, null),
				null, true);

		m_list.addFooterView(
				LayoutInflater.from(context).inflate(
						R.layout.wellabex_list_view_news_list_footer_format, null),
				null, true);

		m_list.setOnScrollListener(this);
		m_list.setOnItemClickListener(this);
		m_list.setSelector(R.drawable.wellaBexUI_color_Transparent);
		m_list.setOnTouchListener(this);
	}

	/**
	 * Reuses cached data when present, so a resume after the first load makes no network request.
	 */
	public void onResume(Handler handler, Bundle bundle)
	{
		m_handler = handler;
		m_bundle = bundle;
		if (WealthNews_View.m_data == null)
			getHttpData();
		else
			update(WealthNews_View.m_data.m_news_data);
	}

	public void onPause()
	{
		// Closes any pending request dialog and remembers the scroll row for the next update.
		progressDlgDismiss();
		m_list_pos = m_list.getFirstVisiblePosition();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long positionid)
	{
		// The header row asks for fresh news; update dismisses this dialog when the list arrives.
		if (v.getId() == R.id.linear_layout_news_header)
		{
			m_ProgressDialog = ProgressDialog.show(m_context,
        			getResources().getString(R.string.wellabex_news_requesting), 
        			getResources().getString(R.string.wellabex_news_requesting_message), 
        			false, true);
			HttpRequester.requestNews();
		}
		else if (v.getId() != R.id.linear_layout_news_footer)
		{
			// The position counts the header, so it is already the 1-based index the body view
			// expects. The bundle is written before the message is sent so the handler can read
			// it.
			m_bundle.putInt("newsNumberSelected", position);
			Message message = new Message();
			message.what = ViewHandlerDefine.WealthNews_View_Select;
			m_handler.sendMessage(message);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// The list is at its end when the first visible row plus the visible count reaches the
		// total. For example, 7 + 5 = 12; header and footer count as rows.
		if (totalItemCount != 0
				&& (totalItemCount - visibleItemCount) == firstVisibleItem)
		{
			if (!m_isfinalNewsToastShowing)
			{
				Toast.makeText(view.getContext(),
						getResources().getString(R.string.wellabex_news_final),
						Toast.LENGTH_SHORT).show();
				m_isfinalNewsToastShowing = true;
			}
		}
		else
		{
			m_isfinalNewsToastShowing = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	private void getHttpData()
	{
		m_ProgressDialog = ProgressDialog.show(m_context,
    			getResources().getString(R.string.wellabex_news_requesting), 
    			getResources().getString(R.string.wellabex_news_requesting_message), 
    			false, true);
		// Empties the old list in place before the request.
		if (m_data != null)
		{
			m_data.m_news_data.clear();
		}
		HttpRequester.requestNews();
	}

	public void update(List<WealthItem> data)
	{
		// Old symbols are unregistered before m_data is replaced, while the old adapter's map
		// still holds them.
		progressDlgDismiss();
		uninitQuoteData();
		m_data = new WealthNewsViewData();
		m_data.m_news_data = data;
		TextView newsTotal = (TextView) findViewById(R.id.text_view_news_total);
		String mNewsTitle = String
				.format(
						getResources().getString(
								R.string.wellabex_news_title_numbers),
						m_data.m_news_data.size());

		newsTotal.setText(mNewsTitle);
		initQuoteData();
		m_Adapter = new News_List_Adapter(m_context, this, m_data);
		m_list.setAdapter(  m_Adapter);
		// Replaces the empty map from initQuoteData with the adapter's own map, so later lookups
		// and unregistering use what the adapter filled.
		m_quoteDatas = m_Adapter.getQuoteList();

		// A saved row beyond the new list's length falls back to 0 instead of being selected.
		if (m_list_pos < m_data.m_news_data.size())
			m_list.setSelection(m_list_pos);
		else
			m_list_pos = 0;
	}

	private void initQuoteData()
	{

		if (m_quoteDatas != null)
		{
			m_quoteDatas.clear();
		}
		else
		{
			m_quoteDatas = new HashMap<String, MemoryData>();
		}
		isDataReady = true;
	}

	private void uninitQuoteData()
	{
		if (m_quoteDatas != null)
		{
			Iterator<String> it = m_quoteDatas.keySet().iterator();
			while (it.hasNext())
			{
				String symbolID = it.next();
				FGManager.getInstance().UnRegSymbol(
						(byte) 16, symbolID);
			}
			m_quoteDatas.clear();
		}
		m_quoteDatas = null;
		isDataReady = false;
	}

	public void progressDlgDismiss()
	{
		// Clearing the reference makes a second call do nothing.
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}

	public static WealthNewsViewData getData()
	{
		return m_data;
	}

	public void updatePrice(byte serviceid, String subID)
	{
		if (isDataReady)
		{
			int itemIndex = -1;
			if (m_data != null)
			{
				// Row p holds news index p-1 because of the header, so the search starts at the
				// item in the first visible row; with first visible row 4 it starts at index 3.
				// Only the first match from there is updated.
				int start = 1;
				if (m_list.getFirstVisiblePosition() > 0)
					start = m_list.getFirstVisiblePosition();

				for (int i = start - 1; i < m_data.m_news_data.size(); i++)
				{
					if ((serviceid == 16 || serviceid == 122)
							&& m_data.m_news_data.get(i).getSymbolID().equals(subID))
					{
						itemIndex = i;
						break;
					}
				}
			}

			if (itemIndex < 0)
				return;

			// list row 0 is the header
			int iVisiblePos = m_list.getFirstVisiblePosition();
			// Converts the news index to a child of the visible rows: index 5 with first visible
			// row 4 gives child 2. Rows off screen give null and are skipped.
			View view = m_list.getChildAt(itemIndex + 1 - iVisiblePos);
			if (view != null)
			{
				MemoryData temp = m_quoteDatas.get(m_data.m_news_data
						.get(itemIndex).getSymbolID());
				if (temp != null)
				{
					TextView textView = (TextView) view
							.findViewById(R.id.textView_news_list_symbolname);

					// A missing name leaves the row's current name text.
					if (temp.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME) != null)
						textView.setText(temp
								.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));

					textView = (TextView) view
							.findViewById(R.id.textView_news_list_price);
					PriceTextView.showPrice(textView, temp, aBkDefine.ITEMNO_LAST_PRICE);
					textView = (TextView) view
							.findViewById(R.id.textView_news_list_change);
					PriceTextView
							.showPrice(textView, temp, aBkDefine.ITEMNO_PRICE_FLUCTUATION);

					textView = (TextView) view
							.findViewById(R.id.textView_news_list_vol);
					textView.setText(temp.getDoubleAsStringByVolItem());
				}
			}
		}
	}

	public void setParentScrollView(ScrollView scrollView)
	{
		m_ScrollView_Parent = scrollView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// While a finger is down, the parent may not intercept, so the list scrolls instead of the
		// page; on release the parent may intercept again. Returning false lets the list handle
		// the event as usual.
		if (event.getAction() == MotionEvent.ACTION_UP)
			setParentScrollable(true);			// UI回到原狀
		else
			setParentScrollable(false);			// 需保持 List 呆滯

		return false;
	}

	/**
	 * Does nothing until setParentScrollView has supplied a parent.
	 */
	private void setParentScrollable(boolean flag)
	{
		if (m_ScrollView_Parent != null)
			m_ScrollView_Parent.requestDisallowInterceptTouchEvent(!flag);
	}
}
