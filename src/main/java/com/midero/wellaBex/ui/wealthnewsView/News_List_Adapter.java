/*
 * Binds each news item to a list row showing the first five characters of its date and its title.
 * When the item's symbol ID is four or more letters or digits, the row also shows a live quote.
 * The symbol is registered with FGManager the first time it is seen, its MemoryData is cached in
 * m_quoteDatas, and name, last price, change and volume fill a second area. Without a quote the
 * title takes the whole row and may wrap. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.midero.wellaBex.ui.wealthnewsView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.HttpRequester.item.WealthItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.PriceTextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class News_List_Adapter extends BaseAdapter {

	/**
	 * Used with matches(), so the whole symbol ID must be letters or digits: '2330' passes, '#001'
	 * does not.
	 */
	private Pattern m_pattern = Pattern.compile("[0-9a-zA-Z]*");

	private LayoutInflater newsListInflater;
	private WealthNewsViewData newsData;
	/**
	 * Keyed by symbol ID alone, so items with the same symbol under different services share one
	 * entry.
	 */
	private HashMap<String, MemoryData> m_quoteDatas;

	/** SymbolID Key對照到FGManager的MemoryData */
	public HashMap<String, MemoryData> getQuoteList() {
		return m_quoteDatas;
	}

	private class ViewHolder {
		TextView text_view_news_title;
		TextView text_view_news_time;
		TextView text_view_news_symbol;
		TextView text_view_news_price;
		TextView text_view_news_change;
		TextView text_view_news_vol;
	}

	public News_List_Adapter(Context context, WealthNews_View newsView,
			WealthNewsViewData newsData) {
		newsListInflater = LayoutInflater.from(context);
		this.newsData = newsData;
		m_quoteDatas = new HashMap<String, MemoryData>();
	}

	@Override
	public int getCount() {
		return newsData.m_news_data.size();
	}

	@Override
	public Object getItem(int position) {
		return newsData.m_news_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an item's ID changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first use of a row inflates the layout and stores its text views in the tag;
		// recycled rows reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = newsListInflater.inflate(
					R.layout.wellabex_list_view_news_list_format, null);
			holder.text_view_news_title = (TextView) convertView
					.findViewById(R.id.text_view_news_title);
			holder.text_view_news_time = (TextView) convertView
					.findViewById(R.id.text_view_news_list_time);
			holder.text_view_news_symbol = (TextView) convertView
					.findViewById(R.id.textView_news_list_symbolname);
			holder.text_view_news_price = (TextView) convertView
					.findViewById(R.id.textView_news_list_price);
			holder.text_view_news_change = (TextView) convertView
					.findViewById(R.id.textView_news_list_change);
			holder.text_view_news_vol = (TextView) convertView
					.findViewById(R.id.textView_news_list_vol);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WealthItem templistdata = newsData.m_news_data.get(position);
		holder.text_view_news_time.setText(templistdata.getDate().substring(0,
				5).toString());

		holder.text_view_news_title
				.setText(templistdata.getTitle().toString());

		// Quote fields are blanked first because a recycled row may still hold another item's
		// quote.
		holder.text_view_news_symbol.setText("");
		holder.text_view_news_price.setText("");
		holder.text_view_news_price.setBackgroundColor(Color.TRANSPARENT);
		holder.text_view_news_change.setText("");
		holder.text_view_news_vol.setText("");

		byte serviceId = templistdata.getServiceID();
		String symbolId = templistdata.getSymbolID();
		MemoryData temp;
		LinearLayout layout2;
		LayoutParams lp2;
		LayoutParams lp1;
		boolean showQuote = false;

		// 判斷SymbolID是否為空或是不合理的字首字尾
		if (symbolId.length() >= 4) {

			Matcher matcher = m_pattern.matcher(symbolId);
			if (matcher.matches()) {

				// A null from GetData is stored too, so such a symbol is registered and fetched
				// again on each bind.
				temp = m_quoteDatas.get(symbolId);
				if (temp == null) {
					FGManager.getInstance().RegSymbol(serviceId, symbolId);
					temp = FGManager.getInstance().GetData(serviceId, symbolId);
					m_quoteDatas.put(symbolId, temp);
				}

				if (temp != null) {
					showQuote = true;
					layout2 = (LinearLayout) convertView
							.findViewById(R.id.linearLayout2);
					lp1 = (LayoutParams) holder.text_view_news_title
							.getLayoutParams();
					// With height 0, the weights 7 and 8 split the row between title and quote
					// area, and the title is then kept to one ellipsized line.
					lp1.weight = 7f;
					lp1.height = 0;
					holder.text_view_news_title.setLayoutParams(lp1);

					lp2 = (LayoutParams) layout2.getLayoutParams();
					lp2.weight = 8f;
					layout2.setLayoutParams(lp2);

					holder.text_view_news_title.setSingleLine(true);
					holder.text_view_news_title
							.setEllipsize(TruncateAt.END);

					holder.text_view_news_symbol.setText(temp
							.getStringValue(aBkDefine.ITEMNO_SYMBOL_NAME));

					PriceTextView.showPrice(holder.text_view_news_price, temp,
							aBkDefine.ITEMNO_LAST_PRICE);

					PriceTextView.showPrice(holder.text_view_news_change, temp,
							aBkDefine.ITEMNO_PRICE_FLUCTUATION);

					holder.text_view_news_vol.setText(temp
							.getDoubleAsStringByVolItem());

				}
			}
		}
		// Without a quote the title gets weight 15 and the quote area 0, and wrapping is turned
		// back on, undoing whatever a recycled row had.
		if (!showQuote) {
			layout2 = (LinearLayout) convertView
					.findViewById(R.id.linearLayout2);
			lp1 = (LayoutParams) holder.text_view_news_title
					.getLayoutParams();
			lp1.weight = 15f;
			lp1.height = 0;
			holder.text_view_news_title.setLayoutParams(lp1);

			lp2 = (LayoutParams) layout2.getLayoutParams();
			lp2.weight = 0f;
			layout2.setLayoutParams(lp2);

			holder.text_view_news_title.setSingleLine(false);
			holder.text_view_news_title
					.setEllipsize(null);
		}
		return convertView;
	}

}
