/*
 * Shows the current day's closed futures positions in an expandable list. Each closed record is
 * one group, and each group has a single child row with the closing and opening sides.
 * onOrderResRequest empties the shown rows, asks OrderManager for today's records with a parse
 * listener, and posts DATA_NOT_READY to the inherited handler; the listener then posts DATA_READY
 * or NO_DATA. refreshExpandableListView takes the parsed list stored under the mobile
 * close-position key into mArrayList_Res. The inner adapter reads that field directly for every
 * count and row. Refresh and account change both re-run the same request.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FClosePositionMobRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The button, flipper and loading-view fields, m_orderManager, m_handler and the DATA_NOT_READY,
 * DATA_READY and NO_DATA codes used below come from OrderResBaseActivity.
 */
public class FClosePositionMobResActivity extends OrderResBaseActivity {
	
	/**
	 * Records from the latest query, one per list group. It is null until the first result is
	 * stored, and it is emptied in place before each new request. The adapter reads it directly,
	 * so any change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<FClosePositionMobRes> mArrayList_Res;
	/**
	 * A single adapter is created in onCreate and kept for the activity's life; later updates only
	 * notify it instead of replacing it.
	 */
	private FClosePositionMobResActivityAdapter mFTransactionResActivityAdapter;
	private ExpandableListView mExpandableListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_fcloseposition_mob_res_activity);
		
		m_backButtonImgBtn = (ImageButton)findViewById(R.id.imageButton_Back);
		m_backButtonImgBtn.setOnClickListener(m_onClickListener);
		m_refreshButtonImgBtn = (ImageButton)findViewById(R.id.imageButton_Refresh);
		m_refreshButtonImgBtn.setOnClickListener(m_onClickListener);
		m_changeAccountImgBtn = (ImageButton)findViewById(R.id.imageButton_ChangeAccount);
		m_changeAccountImgBtn.setOnClickListener(m_onClickListener);
		
		// With zero or one futures account there is nothing to switch to, so the account button is
		// hidden; a size of 1 hides it, a size of 2 keeps it.
		if (OrderManager.getInstance().getFuturesAccounts().size() <= 1) {
			m_changeAccountImgBtn.setVisibility(View.GONE);
		}
		
		m_viewFlipperRoot = (ViewFlipper)findViewById(R.id.viewFlipper);
		m_progressBarLoading = (ProgressBar)findViewById(R.id.progressBar);
		m_textViewLoading = (TextView)findViewById(R.id.textView_Loading);
		m_textViewNoDataPrompt = (TextView)findViewById(R.id.textView_NoData);
		m_textViewNoDataPrompt.setVisibility(View.GONE);
		
		mExpandableListView = (ExpandableListView)findViewById(R.id.expandableListView);
		mFTransactionResActivityAdapter = new FClosePositionMobResActivityAdapter(this);
		mExpandableListView.setAdapter(mFTransactionResActivityAdapter);
		// Removes the default expand arrow and uses a transparent selector, so tapped rows show no
		// highlight.
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);
		
		// The first query starts once every view exists and the adapter is attached, so results
		// can be drawn whenever they arrive.
		onOrderResRequest();
	}

	/**
	 * Routes the three header buttons by view id; clicks from any other id are ignored.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int iViewId = v.getId();
			if (iViewId == R.id.imageButton_Back) {
				// Returns to the caller with RESULT_OK and the intent this activity was started
				// with.
				BackTo(Activity.RESULT_OK, getIntent());
			} else if (iViewId == R.id.imageButton_Refresh) {
				onOrderResRequest();
			} else if (iViewId == R.id.imageButton_ChangeAccount) {
				showAccountsPopupMenu();
			}
		}
		
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Fetches the list stored under the mobile close-position key. When nothing is stored, the old
	 * rows are emptied so stale records do not stay on screen. Otherwise the field is pointed at
	 * the new list and the adapter redraws.
	 */
	protected void refreshExpandableListView() {
		
		Object  m_orderObject = m_orderManager.getQueryData("FutureClosePositionMobResReq");
		
		if (m_orderObject == null) {
			clearOldQueryData();
		} else {
			// Unchecked cast: a stored object that is not an ArrayList throws ClassCastException
			// here, while elements of the wrong type only fail later at the casts in the adapter's
			// view methods.
			mArrayList_Res = (ArrayList<FClosePositionMobRes>) m_orderObject;
			mFTransactionResActivityAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Empties the current list in place and redraws. It does nothing before the first result,
	 * while the field is still null.
	 */
	private void clearOldQueryData() {
		if (mArrayList_Res != null) {
			mArrayList_Res.clear();
			mFTransactionResActivityAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The start and end of the query range are both today's date, so only the current day's closed
	 * positions are requested. Old rows are cleared first so they never mix with the new account's
	 * or the new day's data.
	 */
	protected void onOrderResRequest() {
		
		clearOldQueryData();
		
		// The pattern gives a four-digit year, then a two-digit month and day, joined by slashes.
		// The formatter uses the device's default locale and time zone to decide which day "today"
		// is.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");  
		String strDate = sDateFormat.format(new Date());
		// Re-fetches the singleton into the inherited field, which refreshExpandableListView reads
		// later.
		m_orderManager = OrderManager.getInstance();
		m_orderManager.FClosePositionResReq(m_onParseOKListener, strDate, strDate);
		
		// Order request view handler
    	Message message = new Message(); 
		 message.what = DATA_NOT_READY;  
		 m_handler.sendMessage(message);
		
	}

	/**
	 * Turns the parse result into a handler message, so screen changes run on the thread that owns
	 * m_handler, not on the thread that finished parsing.
	 */
	private OnParseOKListener m_onParseOKListener = new OnParseOKListener() {

		@Override
		public void onReqResParseOk(boolean bSuccess) {
			if (bSuccess == true) {
				// Query returned data
				m_handler.obtainMessage(DATA_READY).sendToTarget();
			} else {
				// Query returned no data
				m_handler.obtainMessage(NO_DATA).sendToTarget();
			}
		}
		
	};
	
	/**
	 * Builds one label per futures account by joining company and account number with no
	 * separator; for example, three accounts give a three-entry array. Labels keep the order of
	 * getFuturesAccounts, so a position in this array is the index that changeAccount passes to
	 * setFuturesAccount. The popup is anchored below the change-account button.
	 */
	protected void showAccountsPopupMenu() {
		
		ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getFuturesAccounts();
		String[] arAccounts = new String[arAccountDatas.size()];
		for(int i=0; i<arAccountDatas.size(); i++) {
			StringBuilder accountSB = new StringBuilder();
			accountSB.append(arAccountDatas.get(i).m_strCompany);
			accountSB.append(arAccountDatas.get(i).m_strActno);
			arAccounts[i] = accountSB.toString();
		}
		
		LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow(
				inflater.inflate(R.layout.wellabex_order_res_activity_accounts_popup_window, null, false),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true,
				this);
		orderResAccountsPopupWindow.setAccounts(this, arAccounts);
		orderResAccountsPopupWindow.setFocusable(true);
		orderResAccountsPopupWindow.setOutsideTouchable(true);
		// An empty BitmapDrawable background is set together with outside-touchable, which lets a
		// touch outside the popup dismiss it.
		orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn);
		
	}
	
	/**
	 * Selects the futures account at iIndex in OrderManager, then reloads; onOrderResRequest
	 * clears the previous account's rows first.
	 */
	public void changeAccount(int iIndex) {
		OrderManager.getInstance().setFuturesAccount(iIndex);
		onOrderResRequest();
	}
	
	/**
	 * As an inner class it reads mArrayList_Res and mExpandableListView of the enclosing activity
	 * directly and keeps no copy of the data.
	 */
	public class FClosePositionMobResActivityAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mLayoutInflater;
		/**
		 * The holders are reused as scratch fields: each getGroupView or getChildView call
		 * reassigns them before use, so they carry no state from one call to the next.
		 */
		private GroupViewHolder mGroupViewHolder;
		private ChildViewHolder mChildViewHolder;
		
		public FClosePositionMobResActivityAdapter(Context context) {
			
			this.mLayoutInflater = LayoutInflater.from(context);
			
		}
		
		/**
		 * Every group has exactly one child, which is the group's own record, so childPosition is
		 * ignored. Returns null when no list is loaded or groupPosition is past its end.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			
			Object object = null;
			
			if ((mArrayList_Res != null) && (groupPosition < mArrayList_Res.size())) {
				object = mArrayList_Res.get(groupPosition);
			}
			
			return object;
			
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			
			return childPosition;
			
		}
		
		private class ChildViewHolder {
			
			protected TextView
			m_textView_BuySellType, m_textView_TransactionPrice, m_textView_TransactionDate, m_textView_EntrustSequence,
			m_textView_BuySellType2, m_textView_TransactionPrice2, m_textView_TransactionDate2, m_textView_EntrustSequence2;
			
		}
		
		/**
		 * Inflates the child layout only when no recycled view is offered, and caches its eight
		 * text views in the view's tag; recycled views get the holder back instead of calling
		 * findViewById again. Each record getter returns a list whose index 0 is the display text
		 * and index 1 a colour value converted by toUIColor.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				
				mChildViewHolder = new ChildViewHolder();
				
				convertView = mLayoutInflater.inflate(R.layout.wellabex_fcloseposition_mob_res_activity_list_child, null);
				
				mChildViewHolder.m_textView_BuySellType = (TextView)convertView.findViewById(R.id.textView_BuySellType);
				mChildViewHolder.m_textView_TransactionPrice = (TextView)convertView.findViewById(R.id.textView_TransactionPrice);
				mChildViewHolder.m_textView_TransactionDate = (TextView)convertView.findViewById(R.id.textView_TransactionDate);
				mChildViewHolder.m_textView_EntrustSequence = (TextView)convertView.findViewById(R.id.textView_EntrustSequence);
				mChildViewHolder.m_textView_BuySellType2 = (TextView)convertView.findViewById(R.id.textView_BuySellType2);
				mChildViewHolder.m_textView_TransactionPrice2 = (TextView)convertView.findViewById(R.id.textView_TransactionPrice2);
				mChildViewHolder.m_textView_TransactionDate2 = (TextView)convertView.findViewById(R.id.textView_TransactionDate2);
				mChildViewHolder.m_textView_EntrustSequence2 = (TextView)convertView.findViewById(R.id.textView_EntrustSequence2);
				
				convertView.setTag(mChildViewHolder);
				
			} else {
				
				mChildViewHolder = (ChildViewHolder)convertView.getTag();
				
			}
			
			//------------------------------------------------
			
			FClosePositionMobRes tempRes = (FClosePositionMobRes)getChild(groupPosition, childPosition);
			// The first four text views take the closing side of the record, and the views
			// suffixed 2 take the opening side, each pair filled the same way.
			ArrayList<String> arrayList = null;
			
			// Close position
			
			arrayList = tempRes.getBuySellType_Close();
			mChildViewHolder.m_textView_BuySellType.setText(arrayList.get(0));
			mChildViewHolder.m_textView_BuySellType.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			arrayList = tempRes.getTransactionPrice_Close();
			mChildViewHolder.m_textView_TransactionPrice.setText(arrayList.get(0));
			mChildViewHolder.m_textView_TransactionPrice.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			arrayList = tempRes.getTransactionDate_Close();
			mChildViewHolder.m_textView_TransactionDate.setText(arrayList.get(0));
			mChildViewHolder.m_textView_TransactionDate.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			arrayList = tempRes.getEntrustSequence_Close();
			mChildViewHolder.m_textView_EntrustSequence.setText(arrayList.get(0));
			mChildViewHolder.m_textView_EntrustSequence.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			// Open position
			
			arrayList = tempRes.getBuySellType_Open();
			mChildViewHolder.m_textView_BuySellType2.setText(arrayList.get(0));
			mChildViewHolder.m_textView_BuySellType2.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			arrayList = tempRes.getTransactionPrice_Open();
			mChildViewHolder.m_textView_TransactionPrice2.setText(arrayList.get(0));
			mChildViewHolder.m_textView_TransactionPrice2.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			arrayList = tempRes.getTransactionDate_Open();
			mChildViewHolder.m_textView_TransactionDate2.setText(arrayList.get(0));
			mChildViewHolder.m_textView_TransactionDate2.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			arrayList = tempRes.getEntrustSequence_Open();
			mChildViewHolder.m_textView_EntrustSequence2.setText(arrayList.get(0));
			mChildViewHolder.m_textView_EntrustSequence2.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			return convertView;
			
		}

		/**
		 * Always one, because each closed record expands into a single detail row.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			
			return 1;
			
		}

		@Override
		public Object getGroup(int groupPosition) {
			
			Object object = null;
			
			if ((mArrayList_Res != null) && (groupPosition < mArrayList_Res.size())) {
				object = mArrayList_Res.get(groupPosition);
			}
			
			return object;
			
		}

		/**
		 * The group count follows the list size and is zero while no list is loaded; for example,
		 * five records give five collapsed rows.
		 */
		@Override
		public int getGroupCount() {
			
			return mArrayList_Res != null ? mArrayList_Res.size() : 0;
			
		}

		@Override
		public long getGroupId(int groupPosition) {
			
			return groupPosition;
			
		}
		
		private class GroupViewHolder {
			
			protected ImageView m_imageView_BuySellStatus;
			protected TextView
			m_textView_StockName, m_textView_ClosePositionQuantity, m_textView_ClosePositionProfitAndLoss;
			
		}
		
		/**
		 * Uses the same holder pattern as the child views. The icon is the buy or sell drawable
		 * chosen by bIsBuySell_Close, and the three text fields show stock name, closed quantity
		 * and profit or loss, coloured through toUIColor.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			
			if (convertView == null) {
				
				mGroupViewHolder = new GroupViewHolder();
				
				convertView = mLayoutInflater.inflate(R.layout.wellabex_fcloseposition_mob_res_activity_list_group, null);
				
				mGroupViewHolder.m_imageView_BuySellStatus = (ImageView)convertView.findViewById(R.id.imageView_BuySellStatus);
				mGroupViewHolder.m_textView_StockName = (TextView)convertView.findViewById(R.id.textView_StockName);
				mGroupViewHolder.m_textView_ClosePositionQuantity = (TextView)convertView.findViewById(R.id.textView_ClosePositionQuantity);
				mGroupViewHolder.m_textView_ClosePositionProfitAndLoss = (TextView)convertView.findViewById(R.id.textView_ClosePositionProfitAndLoss);
				
				convertView.setTag(mGroupViewHolder);
				
			} else {
				
				mGroupViewHolder = (GroupViewHolder)convertView.getTag();
				
			}
			
			//------------------------------------------------
			
			FClosePositionMobRes tempRes = (FClosePositionMobRes)getGroup(groupPosition);
			ArrayList<String> arrayList = null;
			
			if (tempRes.bIsBuySell_Close()) {
				mGroupViewHolder.m_imageView_BuySellStatus.setImageResource(R.drawable.wellabex_forder_res_buy);
			} else {
				mGroupViewHolder.m_imageView_BuySellStatus.setImageResource(R.drawable.wellabex_forder_res_sell);
			}
			
			arrayList = tempRes.getStockName();
			mGroupViewHolder.m_textView_StockName.setText(arrayList.get(0));
			mGroupViewHolder.m_textView_StockName.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			arrayList = tempRes.getPositionQuantity_Close();
			mGroupViewHolder.m_textView_ClosePositionQuantity.setText(arrayList.get(0));
			mGroupViewHolder.m_textView_ClosePositionQuantity.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			arrayList = tempRes.getPositionProfitAndLoss_Close();
			mGroupViewHolder.m_textView_ClosePositionProfitAndLoss.setText(arrayList.get(0));
			mGroupViewHolder.m_textView_ClosePositionProfitAndLoss.setTextColor(tempRes.toUIColor(arrayList.get(1)));
			
			return convertView;
			
		}

		/**
		 * 
		 * @return true if group and child ids are stable
		 */
		@Override
		public boolean hasStableIds() {
			
			// Ids are only positions, which change whenever the list is replaced, so they are
			// reported as unstable.
			return false;
			
		}

		/**
		 * specify which childView is selectable
		 * true for selectable
		 * false for not selectable
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			
			// No child row can be selected; together with the transparent selector, taps on detail
			// rows have no visible effect.
			return false;
			
		}

		/**
		 * control if only one group can be expanded at the same time
		 * 
		 */
		@Override
		public void onGroupExpanded(int groupPosition) {
			
			// Runs after the base handling, then walks all groups and collapses every index other
			// than groupPosition while groupPosition reports expanded. For example, opening group
			// 2 while group 0 is open collapses group 0, and already-closed groups receive
			// collapse calls too.
			super.onGroupExpanded(groupPosition);
			
			for(int i = 0; i < getGroupCount(); i++) {
				
				if(groupPosition != i && mExpandableListView.isGroupExpanded(groupPosition)) {
					
	                mExpandableListView.collapseGroup(i);
	                
	            }
				
	        }
			
		}
		
	}
	
}
