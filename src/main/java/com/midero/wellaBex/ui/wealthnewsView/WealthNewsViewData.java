/*
 * Holds the shared list of news items read by the list adapter and the body popup; it starts
 * empty.
 */
package com.midero.wellaBex.ui.wealthnewsView;

import com.midero.wellaBex.HttpRequester.item.WealthItem;

import java.util.ArrayList;
import java.util.List;

public class WealthNewsViewData {

	public List<WealthItem> m_news_data = null;

	public WealthNewsViewData() {
		m_news_data = new ArrayList<WealthItem>();
	}

}
