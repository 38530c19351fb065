/*
 * Shows a menu in a ListView. The rows come from m_FunctionList, which onCreate fills from the
 * parallel SUBMENU and KEY arrays and which the inner FunctionMenuAdapter reads live. Tapping a
 * row looks up the row's id, not its position. It then either starts another activity for a result
 * or opens a popup or dialog. The one row carrying a ToggleButton switches the wake lock on or off
 * and stores the choice through TheApp, and getView reads that choice back so the toggle shows the
 * saved state. Two rows are left out when AuthorizeController reports bVersionIsYucn(), so
 * positions and ids need not match.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;
import com.midero.wellaBex.functionchangeView.FunctionChange_PopupWindow;
import com.dorbeza.wellaBex.TelOrder.TelOrder_Setting_Dialog;

import java.util.ArrayList;

public class FunctionMenuActivity extends BaseActivity implements OnItemClickListener
{
    /**
     * Row ids. Each value equals its index in SUBMENU and KEY, so SUBMENU[FUNCTION_X] is the label
     * for id FUNCTION_X. FUNCTION_BASIC_MESSAGE has a label, but onCreate never adds a row for it.
     */
    private static final int FUNCTION_USSTOCK = 0;
    private static final int FUNCTION_AFTER_MARKET_ANALYSIS = 1;
    private static final int FUNCTION_MARKET_CASH_FLOW = 2;
    private static final int FUNCTION_PUBLIC_BUY = 3;
    private static final int FUNCTION_SETTING = 4;
    private static final int FUNCTION_BASIC_MESSAGE = 5;
    private static final int FUNCTION_WAKE_LOCK = 6;
    private static final int FUNCTION_TELORDER = 7;
    private static final int FUNCTION_SYNPRTFOLIO = 8;

    /**
     * Labels indexed by the id constants above; the order must stay aligned with KEY and with the
     * constants.
     */
    private final static String SUBMENU[] = {
            "美股，ADR",
            "大盤盤後",
            "類股資金流向",
            "承銷公告",
    	    "報價表長按設定",
            "基本資訊",
            "恆亮設定",
            "電話下單設定",
            "同步自選股",
    };

    /**
     * Maps an index to the id stored in each row. Every entry equals its own index; the first is
     * written as 0, which equals FUNCTION_USSTOCK.
     */
    private final static int KEY[] = {
            0,
            FUNCTION_AFTER_MARKET_ANALYSIS,
            FUNCTION_MARKET_CASH_FLOW,
            FUNCTION_PUBLIC_BUY,
    	    FUNCTION_SETTING,
            FUNCTION_BASIC_MESSAGE,
            FUNCTION_WAKE_LOCK,
            FUNCTION_TELORDER,
            FUNCTION_SYNPRTFOLIO,
    };
    
    private ListView m_listMenu = null;
    private FunctionMenuAdapter m_adapter = null;

    private ImageButton m_ibBack = null;
    private TextView m_tvTitle = null;
    
    /**
     * Rows in display order. Both the adapter and onItemClick read this field directly, so it
     * alone decides what the menu shows and what a tap does.
     */
    private ArrayList<FunctionContent> m_FunctionList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setExitApp(true);
        
        setContentView(R.layout.wellabex_function_menu);
        
        m_tvTitle = (TextView)findViewById(R.id.tvTitle);
        m_tvTitle.setText("更多");
        
        m_listMenu = (ListView)findViewById(R.id.listMenu);
        // The adapter keeps no copy of the rows. getCount reads m_FunctionList on each call, so
        // filling the list below, after setAdapter, still yields the rows when the list is first
        // laid out.
        m_adapter = new FunctionMenuAdapter(this);
        m_listMenu.setAdapter(m_adapter);
        m_listMenu.setOnItemClickListener(this);
        m_listMenu.setDividerHeight(0);   // hide dividers
        
        m_ibBack = (ImageButton)findViewById(R.id.imageButton_function_Menu_activity);
        m_ibBack.setVisibility(View.GONE);
        
        m_FunctionList = new ArrayList<FunctionContent>();
        // Only the wake-lock row is created with a toggle (true); every other row passes false.
        FunctionContent data = new FunctionContent(KEY[FUNCTION_USSTOCK], false, SUBMENU[FUNCTION_USSTOCK]);
        m_FunctionList.add(data);
        
        data = new FunctionContent(KEY[FUNCTION_AFTER_MARKET_ANALYSIS], false, SUBMENU[FUNCTION_AFTER_MARKET_ANALYSIS]);
        m_FunctionList.add(data);

        // When bVersionIsYucn() is true, the cash flow row and, further down, the phone order row
        // are skipped. Example: the rows are then US stocks, after-market, IPO, setting, wake lock
        // and sync, so the IPO row sits at position 2 while its id is 3.
        if(AuthorizeController.getInstance().bVersionIsYucn() == false)
        {
        	data = new FunctionContent(KEY[FUNCTION_MARKET_CASH_FLOW], false, SUBMENU[FUNCTION_MARKET_CASH_FLOW]);
        	m_FunctionList.add(data);
        }
        data = new FunctionContent(KEY[FUNCTION_PUBLIC_BUY], false, SUBMENU[FUNCTION_PUBLIC_BUY]);
        m_FunctionList.add(data);
        
        data = new FunctionContent(KEY[FUNCTION_SETTING], false, SUBMENU[FUNCTION_SETTING]);
        m_FunctionList.add(data);

        // The wake-lock row is the only one with m_bHaveToggleButton true; its state is driven by
        // the toggle, not by a row click.
        data = new FunctionContent(KEY[FUNCTION_WAKE_LOCK], true, SUBMENU[FUNCTION_WAKE_LOCK]);
        m_FunctionList.add(data);
        
        if(AuthorizeController.getInstance().bVersionIsYucn() == false)
        {
	        data = new FunctionContent(KEY[FUNCTION_TELORDER], false, SUBMENU[FUNCTION_TELORDER]);
	        m_FunctionList.add(data);
        }
        
        data = new FunctionContent(KEY[FUNCTION_SYNPRTFOLIO], false, SUBMENU[FUNCTION_SYNPRTFOLIO]);
        m_FunctionList.add(data);
    }
    
    //實作ListView點擊事件
    @Override
    public void onItemClick (AdapterView<?> av, View v, int position, long id)
    {
        Intent intent = new Intent();
        
        // Skips positions beyond the list. The id, not the position, picks the action, because
        // rows may have been left out in onCreate.
        if(m_FunctionList != null && m_FunctionList.size() > position)
        {
            int key = m_FunctionList.get(position).m_id;
            // Ids with no branch here, such as the wake-lock row's, do nothing on a row click.
            if(key == FUNCTION_USSTOCK)
            {
                intent.setClass(this, USStockActivity.class);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_AFTER_MARKET_ANALYSIS)
            {
                Bundle bundle = new Bundle();
                // The "Menu" extra selects what AfterMarketMenuActivity shows: 1 in this branch, 2
                // in the cash flow branch below.
                bundle.putInt("Menu", FUNCTION_AFTER_MARKET_ANALYSIS);
                intent.setClass(this, AfterMarketMenuActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_MARKET_CASH_FLOW)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("Menu", FUNCTION_MARKET_CASH_FLOW);
                intent.setClass(this, AfterMarketMenuActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_SETTING)
            {
                // 開啟 報價表長按Dialog 
            	FunctionChange_PopupWindow labelPopupWindow = new FunctionChange_PopupWindow(FunctionMenuActivity.this, m_listMenu, null);
                // The popup is given a fixed symbol before it is shown, centred over the list.
                labelPopupWindow.setSymbol((byte)16, "6214", "", (byte) 0);
            	labelPopupWindow.showAtLocation(m_listMenu,  Gravity.CENTER, 0, 0);
            }
            else if(key == FUNCTION_PUBLIC_BUY)
            {
                intent.setClass(this, Stock_Calendar_IPO_Activity.class);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_TELORDER)
            {
               	// Phone order settings open as a dialog over this activity, not as a new activity.
               	// This branch is reachable only when bVersionIsYucn() was false and the row was
               	// added.
               	TelOrder_Setting_Dialog m_TelOrderSetDlg = new TelOrder_Setting_Dialog(FunctionMenuActivity.this);
               	m_TelOrderSetDlg.show();
            }
            else if(key == FUNCTION_SYNPRTFOLIO)
            {
                intent.setClass(this, SynPrtfolio_Activity.class);
                startActivityForResult(intent, 0);
            }
       }
    }
    
    /**
     * One menu row: the id that onItemClick dispatches on, whether getView shows the toggle, and
     * the label.
     */
    class FunctionContent
    {
        public FunctionContent(int id, boolean bHaveToggleButton, String strName)
        {
            m_id = id;
            m_bHaveToggleButton = bHaveToggleButton;
            m_NameString = strName;
        }
        
        int m_id = 0;
        boolean m_bHaveToggleButton = false; 
        String m_NameString = "";
    };
    
    /**
     * Connects m_FunctionList to the ListView, recycling cell views through a ViewHolder kept in
     * each view's tag.
     */
    class FunctionMenuAdapter extends BaseAdapter
    {
        LayoutInflater m_Inflater = null;
        public FunctionMenuAdapter(Context c)
        {
            m_Inflater = LayoutInflater.from(c);
        }
        
        @Override
        public int getCount()
        {
            return (m_FunctionList  != null) ? m_FunctionList.size() : 0;
        }
        
        @Override
        public Object getItem(int position)
        {
            // Returns the boxed position itself, not the FunctionContent.
            return position;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @SuppressLint({ "InflateParams", "UseValueOf" })
		@Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if(convertView == null)
            {
                // A null parent is passed, which the SuppressLint covers; the root's layout_*
                // attributes from the XML are then not applied.
                convertView = m_Inflater.inflate(R.layout.wellabex_function_menu_cell, null);
                holder = new ViewHolder();
                holder.m_tvMenuText = (TextView)convertView.findViewById(R.id.tvMenuText);
                holder.m_tBtn = (ToggleButton)convertView.findViewById(R.id.ToggleButton);
                // The listener is attached once per inflated view and stays with it as the view is
                // recycled, so it cannot capture a row. Instead it reads the row id from the
                // button's tag, which each bind refreshes.
                holder.m_tBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Integer Key = (Integer)buttonView.getTag();
                        // Only the wake-lock id acts; on every other row the toggle is hidden.
                        if(Key == FUNCTION_WAKE_LOCK)
                        {
                            if(isChecked)
                            {
                                WakeLockTurnOn();
                            }
                            else
                            {
                                WakeLockTurnOff();
                            }
                            // Storing the choice lets getView restore the checked state when the
                            // row is bound again.
                            TheApp.getTheApp().SetWakeLock(isChecked);
                        }
                    }
                });
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            
            if(m_FunctionList != null)
            {
                holder.m_tvMenuText.setText(m_FunctionList.get(position).m_NameString);
                holder.m_tBtn.setVisibility(m_FunctionList.get(position).m_bHaveToggleButton ? View.VISIBLE : View.GONE);
                // The tag must be set before setChecked below, because setChecked can fire the
                // listener, which reads this tag to decide whether to act.
                holder.m_tBtn.setTag(new Integer(m_FunctionList.get(position).m_id));
                if(m_FunctionList.get(position).m_id == FUNCTION_WAKE_LOCK)
                {
                    // Restores the stored wake-lock state. If it differs from the recycled view's
                    // state, the listener runs and reapplies that same stored value.
                    holder.m_tBtn.setChecked(TheApp.getTheApp().GetWakeLock());
                }
            }
            
            return convertView;
        }
        
    }
    /**
     * Caches a cell's views so findViewById runs only when the view is first inflated.
     */
    class ViewHolder
    {
        TextView m_tvMenuText = null;
        ToggleButton m_tBtn = null;
    };

}
