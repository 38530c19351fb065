/*
 * Shows the items of one portfolio group in a drag-reorderable list and lets the user reorder or
 * remove them. Call onResume first: it fetches the Portfolio singleton, builds an adapter that
 * loads the group's items into groupSelectedItems, and installs the drop listener. A drag or a
 * remove click changes the portfolio, saves it to the app's portfolio file at once, and refreshes
 * the adapter. onPause saves and then drops the adapter and portfolio references, and changeSelect
 * runs the pause and resume pair again to bind to another group.
 */
package com.dorbeza.wellaBex.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;

import java.util.ArrayList;

public class Edit_View extends LinearLayout implements View.OnClickListener
{
	private Context m_Context;
	private DragList m_list;
	
	private Portfolio m_portfolio;
	private DragListAdapter m_Adapter;
	
	/**
	 * Index of the group on screen, passed to every Portfolio getGroup, move and remove call.
	 */
	private int m_groupselect = 0;
	
	/**
	 * Filled by the adapter's constructor and read by every adapter method, so the adapter always
	 * shows the list fetched at its last construction.
	 */
	private ArrayList<PortfolioItem> groupSelectedItems;

	public Edit_View(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.wellabex_edit_view, this, true);
		
		m_Context = context;
		
		m_list = (DragList)findViewById(R.id.dragList_editview);
	}

	public Edit_View(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		m_Context = context;
		LayoutInflater.from(context).inflate(R.layout.wellabex_edit_view, this, true);

		m_list = (DragList)findViewById(R.id.dragList_editview);
		
	}	
	
	/**
	 * m_portfolio must be set before the adapter is built, because the adapter's constructor reads
	 * the group from it.
	 */
	public void onResume(int selectgroup)
	{
		m_groupselect = selectgroup;
		
		m_portfolio = Portfolio.getInstance();

		m_Adapter = new DragListAdapter(m_groupselect);
		
		m_list.setAdapter(m_Adapter);
		
		m_list.setDropListener(mDropListener);
	}

	/**
	 * Afterwards m_Adapter is null, so updateView does nothing until onResume runs again.
	 */
	public void onPause()
	{
		Portfolio.getInstance().saveData(TheApp.getTheApp().getPortfolioFilePath());
		
		m_Adapter = null;
		
		m_portfolio = null;
		
	}
	
	public void updateView()
	{
		if(m_Adapter != null)
		{
			m_Adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds only when the group really changes: switching from 0 to 2 saves, then binds a new
	 * adapter to group 2, while selecting 0 again does nothing.
	 */
	public void changeSelect(int select)
	{
		if(m_groupselect != select)
		{
			m_groupselect = select;
			onPause();
			onResume(m_groupselect);
		}
	}
	
	private DragList.DropListener mDropListener = new DragList.DropListener()
	{
		// from and to are row positions in the current group; saving right after the move keeps
		// the file in step with every drag.
		public void drop(int from, int to)
		{
			m_portfolio.move(m_groupselect, from, to);
			m_portfolio.saveData(TheApp.getTheApp().getPortfolioFilePath());
			m_Adapter.notifyDataSetChanged();
		}
	};
	
	public class DragListAdapter extends BaseAdapter
	{
		private LayoutInflater m_ListInflater = null;
		private EditViewHolder m_holder;
		
		public DragListAdapter(int select)
		{
			m_ListInflater = LayoutInflater.from(m_Context);
			// Rows come from the enclosing view's m_groupselect group.
			groupSelectedItems = m_portfolio.getGroup(m_groupselect);
		}

		public int getCount()
		{
			// A null group gives an empty list instead of an error.
			return ((groupSelectedItems != null) ? groupSelectedItems.size() : 0);
			
		}

		public Object getItem(int position)
		{
			return groupSelectedItems.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled: a new row is inflated once and its child views are cached in a
			// holder kept as the row's tag, and a reused row reads the holder back.
			if (convertView == null) 
			{
				m_holder = new EditViewHolder();
				
				convertView = m_ListInflater.inflate(R.layout.wellabex_list_view_edit_list_format, null);
				
				m_holder.imageButtonRemove = (ImageButton)convertView.findViewById(R.id.imageButton_edit_list_remove);
				
				m_holder.textViewSymbolName = (TextView)convertView.findViewById(R.id.textView_edit_list_symbol_name);
				
				m_holder.textViewMove = (TextView)convertView.findViewById(R.id.textView_edit_list_move);
				
				// Every row shares the outer view as its click listener, and onClick tells rows
				// apart by the position tag set below.
				m_holder.imageButtonRemove.setOnClickListener(Edit_View.this);
				convertView.setTag(m_holder);

			} 
			else 
			{
				m_holder = (EditViewHolder)convertView.getTag();
			}
			
			m_holder.textViewSymbolName.setText(groupSelectedItems.get(position).getSyName());
			
			// the remove button carries its row position for onClick
			m_holder.imageButtonRemove.setTag(null);
			m_holder.imageButtonRemove.setTag(position);
			
			return convertView;
		}
		
		private class EditViewHolder
		{
			ImageButton imageButtonRemove;
			TextView textViewSymbolName;
			TextView textViewMove;
		}
	}

	/**
	 * The button's tag is its row position, so tapping remove on the third row removes index 2 of
	 * the selected group, then saves and refreshes.
	 */
	public void onClick(View v)
	{
		int i = (Integer)v.getTag();
		
		int viewId = v.getId();
		
		if(viewId == R.id.imageButton_edit_list_remove)
		{
			m_portfolio.remove(m_groupselect, i);
			
			m_portfolio.saveData(TheApp.getTheApp().getPortfolioFilePath());
			
			m_Adapter.notifyDataSetChanged();
		}
	}
}
