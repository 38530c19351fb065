/*
 * Shows a five-row menu in a ListView and acts on a tapped row by its id. Depending on the row, it
 * starts the after-market screen, the IPO calendar or the bulletin page, or opens
 * FunctionChange_PopupWindow. onCreate fills m_FunctionList from the parallel SUBMENU and KEY
 * arrays, and the inner FunctionMenuAdapter reads that list live. The wake-lock row has a
 * ToggleButton instead of a click action; its listener switches the wake lock and stores the
 * choice through TheApp, which getView reads back. The bulletin row first checks OrderManager's
 * login status and shows a FreeLoginDialog instead when there is no login.
 */
package com.midero.wellaBex.ui.activity;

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

import com.dorbeza.wellaBex.freelogin.FreeLoginDialog;
import com.midero.order.shared.conn.OrderManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.functionchangeView.FunctionChange_PopupWindow;
import com.midero.wellaBex.ui.order.request.SBillBoardPageActivity;

import java.util.ArrayList;

public class FunctionMenuSkisActivity extends BaseActivity implements OnItemClickListener
{
    /**
     * Row ids. Each equals its index in SUBMENU and KEY, and all five rows are added, so position,
     * index and id coincide.
     */
    private static final int FUNCTION_BULLETIN = 0;
    private static final int FUNCTION_MARKET_CASH_FLOW = 1;
    private static final int FUNCTION_PUBLIC_BUY = 2;
    private static final int FUNCTION_SETTING = 3;
    private static final int FUNCTION_WAKE_LOCK = 4;

    private final static String SUBMENU[] = {
            "券商公告",
            "類股資金流向",
            "承銷公告",
    	    "報價表長按設定",
            "恆亮設定",
            
    };
    
    /**
     * Id per index; the first entry, 0, equals FUNCTION_BULLETIN.
     */
    private final static int KEY[] = {
            0,
            FUNCTION_MARKET_CASH_FLOW,
            FUNCTION_PUBLIC_BUY,
    	    FUNCTION_SETTING,
            FUNCTION_WAKE_LOCK,
            
    };
    
    private ListView m_listMenu = null;
    private FunctionMenuAdapter m_adapter = null;

    private ImageButton m_ibBack = null;
    private TextView m_tvTitle = null;
    
    /**
     * Rows in display order, shared by the adapter and onItemClick.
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
        m_adapter = new FunctionMenuAdapter(this);
        // The rows are added after setAdapter. getCount reads m_FunctionList on each call, so they
        // still appear.
        m_listMenu.setAdapter(m_adapter);
        m_listMenu.setOnItemClickListener(this);
        m_listMenu.setDividerHeight(0);   // hide dividers
        
        m_ibBack = (ImageButton)findViewById(R.id.imageButton_function_Menu_activity);
        m_ibBack.setVisibility(View.GONE);
        
        m_FunctionList = new ArrayList<FunctionContent>();
        FunctionContent data;
        
        for(int nIdx = 0; nIdx < SUBMENU.length; nIdx++)
        {
            // Compares the index with the id FUNCTION_WAKE_LOCK, which works because KEY[nIdx]
            // equals nIdx. Index 4 is the only row created with a toggle.
            if(FUNCTION_WAKE_LOCK == nIdx)
            {
                data = new FunctionContent(KEY[nIdx], true, SUBMENU[nIdx]);
            }
            else
            {
                data = new FunctionContent(KEY[nIdx], false, SUBMENU[nIdx]);
            }
            m_FunctionList.add(data);
        }
    }
    
    //實作ListView點擊事件
    @Override
    public void onItemClick (AdapterView<?> av, View v, int position, long id)
    {
        Intent intent = new Intent();
        
        // The bound check skips stray positions, and the row id picks the branch. The wake-lock id
        // has no branch, so a click on that row does nothing here.
        if(m_FunctionList != null && m_FunctionList.size() > position)
        {
            int key = m_FunctionList.get(position).m_id;
            if(key == FUNCTION_MARKET_CASH_FLOW)
            {
                Bundle bundle = new Bundle();
                // The "Menu" extra is 2, the same number FunctionMenuActivity sends for its cash
                // flow row, not this class's id of 1.
                bundle.putInt("Menu", 2);
                intent.setClass(this, AfterMarketMenuActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_SETTING)
            {
                // 開啟 報價表長按Dialog 
            	FunctionChange_PopupWindow labelPopupWindow = new FunctionChange_PopupWindow(FunctionMenuSkisActivity.this, m_listMenu, null);
                // A fixed symbol is set before the popup is shown, centred over the list.
                labelPopupWindow.setSymbol((byte)16, "6214", "", (byte) 0);
           	labelPopupWindow.showAtLocation(m_listMenu,  Gravity.CENTER, 0, 0);
            }
            else if(key == FUNCTION_PUBLIC_BUY)
            {
                intent.setClass(this, Stock_Calendar_IPO_Activity.class);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_BULLETIN)
            {
                // The bulletin asks the order service, which only a login sets (as the order tabs).
                if (!OrderManager.getInstance().LoginStatus())
                {
                    // Without a login, the dialog is shown and the return ends the method, so this
                    // tap opens no page.
                    new FreeLoginDialog(this, null).show();
                    return;
                }
                intent.setClass(this, SBillBoardPageActivity.class);
                startActivityForResult(intent, 0);
            }
       }
    }
    
    /**
     * One row: the dispatch id, whether the toggle shows, and the label.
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
     * Feeds m_FunctionList to the ListView, reusing cells through a ViewHolder kept in each view's
     * tag.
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
            // Returns the boxed position, not the row object.
            return position;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if(convertView == null)
            {
                convertView = m_Inflater.inflate(R.layout.wellabex_function_menu_cell, null);
                holder = new ViewHolder();
                holder.m_tvMenuText = (TextView)convertView.findViewById(R.id.tvMenuText);
                holder.m_tBtn = (ToggleButton)convertView.findViewById(R.id.ToggleButton);
                // The listener is attached once per inflated cell and kept when the cell is
                // recycled. So it reads the row id from the button's tag instead of capturing a
                // position.
                holder.m_tBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Integer Key = (Integer)buttonView.getTag();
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
                            // Stored so that getView can restore the checked state when the row is
                            // redrawn.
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
                // Set before setChecked below, because a state change there fires the listener,
                // which reads this tag.
                holder.m_tBtn.setTag(new Integer(m_FunctionList.get(position).m_id));
                if(m_FunctionList.get(position).m_id == FUNCTION_WAKE_LOCK)
                {
                    // Restores the stored wake-lock state. If the recycled view's state differs,
                    // the listener fires and reapplies that same value.
                    holder.m_tBtn.setChecked(TheApp.getTheApp().GetWakeLock());
                }
            }
            
            return convertView;
        }
        
    }
    /**
     * Caches the cell's label and toggle so rebinding skips findViewById.
     */
    class ViewHolder
    {
        TextView m_tvMenuText = null;
        ToggleButton m_tBtn = null;
    };
    
}
