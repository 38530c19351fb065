/*
 * Popup that renders one NotifyItem as a coloured card with a main title, subtitle and content.
 * The background colour follows m_iItemStatus. The card is made clickable only when the item's
 * m_iReceiveStatus is not 300. A click forwards the item to the supplied handler as a
 * StockorderSymbol message, but only for items whose main title equals one of two fixed report
 * titles.
 */
package com.midero.wellaBex.ui.shared;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.order.shared.com.activity.item.NotifyItem;

public class NotifyItemViewPopup extends PopupWindow implements View.OnClickListener
{
	private NotifyItem m_notifyItem = null;
	private Handler m_handler = null;

	private LinearLayout m_linearLayoutRoot = null;
	private TextView m_textViewMainTitle = null;
	private TextView m_textViewSubTitle = null;
	private TextView m_textViewContent = null;

	public NotifyItemViewPopup(View contentView, int width, int height,
			boolean focusable, NotifyItem notifyItem, Handler handler)
	{
		// The content view must contain the four ids looked up below.
		super(contentView, width, height, focusable);

		m_notifyItem = notifyItem;

		setContentView(contentView);

		/* init UI */
		m_linearLayoutRoot = (LinearLayout) contentView
				.findViewById(R.id.notify_item_view_root_linearlayout);
		m_textViewMainTitle = (TextView) contentView
				.findViewById(R.id.notify_item_view_maintitle_textview);
		m_textViewSubTitle = (TextView) contentView
				.findViewById(R.id.notify_item_view_subtitle_textview);
		m_textViewContent = (TextView) contentView
				.findViewById(R.id.notify_item_view_content_textview);

		/* set UI */
		updateView();

		/* register */
		if( m_notifyItem.m_iReceiveStatus != 300 )
		{
			m_linearLayoutRoot.setOnClickListener(this);
		}

		/* init handler */
		m_handler = handler;
	}

	private void updateView()
	{
		if (m_notifyItem != null)
		{
			/* set root layout */
			if( m_notifyItem.m_iItemStatus == 0)
			{
				/* red */
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_report_red_bg);
			}
			else if( 1 == m_notifyItem.m_iItemStatus )
			{
				/* blue */
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_report_blue_bg);
			}
			else
			{
				/* green */
				m_linearLayoutRoot.setBackgroundResource(R.drawable.wellabex_order_report_green_bg);
			}

			/* set UI */
			m_textViewMainTitle.setText(m_notifyItem.m_strMainTitle);
			m_textViewSubTitle.setText(m_notifyItem.m_strSubTitle);
			m_textViewContent.setText(m_notifyItem.m_strContent);
		}
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();

		/* pass order report items back to the handler */
		if (viewId == R.id.notify_item_view_root_linearlayout && null != m_handler)
		{
			Message message = new Message();
			message.what = ViewHandlerDefine.StockorderSymbol;

			// For any other title, the prepared message is not sent.
			if(	   m_notifyItem.m_strMainTitle.equals("下單回報")
				|| m_notifyItem.m_strMainTitle.equals("主動回報") )
			{
				message.obj = m_notifyItem;
				m_handler.sendMessage(message);
			}
		}
	}
}
