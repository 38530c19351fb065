package com.dorbeza.wellaBex.view.edit;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.midero.wellaBex.R;

/**
 * The portfolio edit list: a row pressed on its move handle (textView_edit_list_move) and released
 * over another row is dropped there, and the DropListener is told both positions.
 */
public class DragList extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener m_dropListener;
	private int m_dragFrom = INVALID_POSITION;

	public DragList(Context context) {
		super(context);
	}

	public DragList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		m_dropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			m_dragFrom = INVALID_POSITION;
			int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
			View row = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			View handle = row == null ? null : row.findViewById(R.id.textView_edit_list_move);
			if (handle != null) {
				Rect r = new Rect();
				handle.getHitRect(r);
				r.offset(row.getLeft(), row.getTop());
				if (r.contains((int) ev.getX(), (int) ev.getY())) {
					m_dragFrom = pos;
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (m_dragFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			int from = m_dragFrom;
			m_dragFrom = INVALID_POSITION;
			if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from && m_dropListener != null)
				m_dropListener.drop(from, to);
		}
		return true;
	}
}
