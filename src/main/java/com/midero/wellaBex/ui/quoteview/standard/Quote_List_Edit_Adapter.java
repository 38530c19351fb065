/*
 * Backs an editing list for one portfolio group, chosen by the ID passed at construction, with
 * remove, move-up and move-down buttons on each row. The group's item list is fetched from the
 * Portfolio singleton once, in the constructor, and the adapter only reads it afterwards. The
 * adapter is the click listener for all three buttons. Each click applies the change through
 * Portfolio, saves the portfolio to the app's file path, and then calls notifyDataSetChanged so
 * the rows redraw from groupSelectedItems.
 */
package com.midero.wellaBex.ui.quoteview.standard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;

import java.util.ArrayList;

public class Quote_List_Edit_Adapter extends BaseAdapter implements View.OnClickListener {

	ViewHolder holder;
	TheApp app = TheApp.getTheApp();
	Portfolio portfolio;
	/**
	 * Group ID used in every Portfolio call this adapter makes.
	 */
	int mSingleChoiceID;
	/**
	 * Items of the selected group, fetched once; this may be null, which getCount treats as an
	 * empty list.
	 */
	private ArrayList<PortfolioItem> groupSelectedItems;

	public Quote_List_Edit_Adapter(Context context, int selectID) {
		this.context = context;
		mSingleChoiceID = selectID;
		this.quoteListInflater = LayoutInflater.from(context);
		portfolio = Portfolio.getInstance();
		groupSelectedItems = 
		Portfolio.getInstance().getGroup(mSingleChoiceID);
	}
	
	public int getCount() {
		// A null group shows as zero rows.
		return groupSelectedItems == null ? 0 : groupSelectedItems.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds the item name and stores the position as the tag of all three buttons, which is how
	 * onClick finds the row. Backgrounds alternate by position: (position + 1) % 2 is 1 for
	 * positions 0, 2 and 4, which get item1, while positions 1, 3 and 5 get item2.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = quoteListInflater.inflate(R.layout.wellabex_list_view_quote_edit_list_format, null);
			holder.imageButtonRemove = (ImageButton) convertView.findViewById(R.id.image_button_quote_edit_list_stock_remove);
			holder.textViewSymbolName = (TextView) convertView.findViewById(R.id.text_view_quote_edit_list_symbol_name);
			holder.imageButtonMoveDown = (ImageButton) convertView.findViewById(R.id.image_button_quote_edit_list_stock_movedown);
			holder.imageButtonMoveUp = (ImageButton) convertView.findViewById(R.id.image_button_quote_edit_list_stock_moveup);
			// All three buttons share this adapter as their listener, and onClick tells them apart
			// by view ID.
			holder.imageButtonRemove.setOnClickListener(this);
			holder.imageButtonMoveDown.setOnClickListener(this);
			holder.imageButtonMoveUp.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
			
		// Since getCount bounds the position, the list is non-null whenever this line runs.
		String symbolName = groupSelectedItems.get(position).getSyName();
		holder.textViewSymbolName.setText(symbolName);
		
		holder.imageButtonRemove.setTag(null);
		holder.imageButtonRemove.setTag(position);
		holder.imageButtonMoveDown.setTag(null);
		holder.imageButtonMoveDown.setTag(position);
		holder.imageButtonMoveUp.setTag(null);
		holder.imageButtonMoveUp.setTag(position);
		
		// set list item background color
		if((position + 1) % 2 == 1)
			convertView.setBackgroundResource(R.drawable.wellabex_tag_quote_edit_item1);
		else
			convertView.setBackgroundResource(R.drawable.wellabex_tag_quote_edit_item2);
		
		return convertView;
	}

	/**
	 * Reads the row position from the tag and the action from the button's ID. Each action changes
	 * the portfolio first, then saves it, then redraws, in that order.
	 */
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		int buttonID = v.getId();
		
		if(buttonID == R.id.image_button_quote_edit_list_stock_moveup)	// Move up button
		{
			portfolio.moveUp(mSingleChoiceID, position);
			portfolio.saveData(app.getPortfolioFilePath());
			notifyDataSetChanged();	// tell the list view to fresh
			
		} else {
			
			if(buttonID == R.id.image_button_quote_edit_list_stock_movedown)	// Move down button
			{
				portfolio.moveDown(mSingleChoiceID, position);
				portfolio.saveData(app.getPortfolioFilePath());
				notifyDataSetChanged();	// tell the list view to fresh
				
			} else
			if(buttonID == R.id.image_button_quote_edit_list_stock_remove)	
			{ 
				portfolio.remove(mSingleChoiceID, position);
				portfolio.saveData(app.getPortfolioFilePath());
				notifyDataSetChanged();	// tell the list view to fresh
			}
		}
	}
	
	private class ViewHolder {
		// List view data
		TextView textViewSymbolName;
		ImageButton imageButtonMoveUp;
		ImageButton imageButtonMoveDown;
		ImageButton imageButtonRemove;
	}
	
	private LayoutInflater quoteListInflater;
	Context context;
	
}
