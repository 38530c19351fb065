/*
 * Shows a multi-choice dialog listing the five portfolio groups so that one symbol can be put into
 * or taken out of each group, then saves the portfolio and notifies the caller's handler. One
 * shared instance holds the dialog, the check array and the return handler, and each addStock call
 * replaces them. After show(), a one-shot timer posts to the internal handler 300 ms later, and
 * that handler greys out the rows of groups holding 100 or more items.
 */
package com.midero.wellaBex.ui.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.Timer;
import java.util.TimerTask;

public class AddStockDialog
{	
	private static AddStockDialog mInstance = new AddStockDialog();
	private Portfolio portfolio = Portfolio.getInstance();
	private TheApp theApp = TheApp.getTheApp();
	
	private Handler m_ReturnHandler = null;
	Handler m_Handler;
	
	private AlertDialog m_dialog = null;
	public static AddStockDialog getInstance()
	{
		return mInstance;
	}
	
	private AddStockDialog()
	{
		m_isSelected = new boolean[MAX_GROUP];
		// Created while the singleton is built, so with the no-argument constructor its messages
		// run on the looper of the thread that first loads this class.
		m_Handler = new Handler()
		{
			@Override
	        public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						// disable the rows of groups that are already full
						for (int i = 0; i < MAX_GROUP; i++)
						{
							if (portfolio.getGroup(i).size() >= 100)
							{
								// Child views are indexed from the first visible row, so group i
								// maps to child i minus that position. For example, with the first
								// visible row at 0, group 3 is child 3. Rows scrolled out of view
								// give null and are skipped.
								View row = m_dialog.getListView().getChildAt(i - m_dialog.getListView().getFirstVisiblePosition());
								if (row != null)
								{
									row.setEnabled(false);
									row.setOnTouchListener(null);
									row.setOnClickListener(null);
								}
							}
						}
						break;
				}
			}
		};
	}
	
	private final int MAX_GROUP = 5;
	private String[] mItems;
	private boolean[] m_isSelected;
	
	public void addStock(final Context context,
			final Handler handler, final int srvId, final String symId, final String symName)
	{	
		m_ReturnHandler = handler;
		// Reset on each call. Index i is checked when group i already holds an item with the same
		// market id and symbol id, so the dialog opens showing the symbol's current groups.
		m_isSelected = new boolean[MAX_GROUP];
		mItems = new String[]{
				context.getResources().getString(R.string.wellabex_stock_group_name1),
				context.getResources().getString(R.string.wellabex_stock_group_name2),
				context.getResources().getString(R.string.wellabex_stock_group_name3),
				context.getResources().getString(R.string.wellabex_stock_group_name4),
				context.getResources().getString(R.string.wellabex_stock_group_name5)};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("將 " + symName + " 加入自選群組");
		for (int i = 0 ; i < MAX_GROUP; i++)
		{
			int groupsize = portfolio.getGroup(i).size();
			// A group at 100 items gets a suffix on its label, and the delayed timer message later
			// disables its row.
			if (groupsize >= 100)
				mItems[i] = mItems[i] + " 已達到上限";
			for (int j = 0; j < groupsize; j++)
			{
				if (portfolio.getGroup(i).get(j).getMarketId() == srvId &&
					portfolio.getGroup(i).get(j).getSymId().equals(symId))
				{
					m_isSelected[i] = true;
				}
			}
		}
		
		builder.setMultiChoiceItems(mItems, m_isSelected, new DialogInterface.OnMultiChoiceClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
				if (isChecked)
				{
					m_isSelected[whichButton] = true;
				}				
				else 
				{
					m_isSelected[whichButton] = false;
				}
			}
		});
		
		//setNegativeButton 看是要執行取消按鈕或是確定按鈕
		    builder.setNegativeButton(context.getResources().getString(R.string.wellabex_dialog_button_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				});

		    builder.setPositiveButton(context.getResources().getString(R.string.wellabex_dialog_button_yes),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {		
						// Applies the final check states. An unchecked group loses the symbol if
						// it holds it. Portfolio.add is called for every checked group, including
						// groups that already held the symbol, so Portfolio.add decides how an
						// existing entry is handled.
						for (int i = 0; i < MAX_GROUP; i++)
						{						
							if (!m_isSelected[i])
							{	
								int removeindex = -1;
								for (int j = 0; j < portfolio.getGroup(i).size(); j++)
								{
									if (portfolio.getGroup(i).get(j).getMarketId() == srvId &&
										portfolio.getGroup(i).get(j).getSymId().equals(symId))
									{	
										removeindex = j;
										// Pushing j past the size ends the search at the first
										// match, so at most one copy is removed per group.
										j = portfolio.getGroup(i).size() + 1;
									}	
								}
								if (removeindex != -1)
								{
									portfolio.remove(i, removeindex);	
								}
							}
							else
							{
								portfolio.add(i, srvId, symId, symName);		
							}
						}
						// Saved once after all five groups are updated. After that, the return
						// handler, if one was given, gets AddStockDialog_Select.
						portfolio.saveData(theApp.getPortfolioFilePath());
						if (m_ReturnHandler != null)
	                    {
	                        Message message = new Message();
	                        message.what = ViewHandlerDefine.AddStockDialog_Select;
	                        m_ReturnHandler.sendMessage(message);
	                    }
					}
				});
		m_dialog = builder.create();
		m_dialog.show();
		// The delayed message reads the list's child rows, which exist only after the shown dialog
		// has laid them out. The timer cancels itself after its single run.
		final Timer timer = new Timer();
		TimerTask ttTask = new TimerTask(){
            @Override
            public void run(){
                Message msg = new Message();
                msg.what = 0;
                m_Handler.sendMessage(msg);
                timer.cancel();
            }
        };
        timer.schedule(ttTask, 300);        
	}
	
	@SuppressWarnings("unused")
	private boolean bLoadAutoSetting()
	{
		return TheApp.getTheApp().getSharedPreferences().getBoolean("AutoSync", true);
	}
}
