/*
 * Shows a fixed nine-row menu in a ListView and starts the matching screen when a row is tapped.
 * onCreate fills m_FunctionList from the parallel SUBMENU and KEY arrays. The inner
 * FunctionMenuAdapter reads that list live to draw each label, and onItemClick dispatches on the
 * tapped row's id. No row has a toggle, and the logout row calls ExitApp() instead of starting an
 * activity.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.functionchangeView.FunctionChange_PopupWindow;

import java.util.ArrayList;

public class FunctionMenuCHBActivity extends BaseActivity implements OnItemClickListener
{
    /**
     * Row ids. Each equals its index in SUBMENU and KEY, and since every row is added, a row's
     * position equals its id too.
     */
    private static final int FUNCTION_SERVICE = 0;
    private static final int FUNCTION_NEWSINFO = 1;
    private static final int FUNCTION_STOCKSEARCHINFO = 2;
    private static final int FUNCTION_CATEGORY = 3;
    private static final int FUNCTION_USSTOCK = 4;
    private static final int FUNCTION_AFTER_MARKET_ANALYSIS = 5;
    private static final int FUNCTION_PUBLIC_BUY = 6;
    private static final int FUNCTION_SETTING = 7;
    private static final int FUNCTION_LOGOUT = 8;

    private final static String SUBMENU[] = {
            "客戶服務",
            "財訊新聞",
            "個股搜尋",
            "熱門排行",
    	    "美股，ADR",
            "大盤盤後",
            "承銷公告",
            "報價表長按設定",
            "登出",
    };
    
    /**
     * Id per index; every entry equals its own index, and the first, 0, equals FUNCTION_SERVICE.
     */
    private final static int KEY[] = {
            0,
            FUNCTION_NEWSINFO,
            FUNCTION_STOCKSEARCHINFO,
            FUNCTION_CATEGORY,
            FUNCTION_USSTOCK,
            FUNCTION_AFTER_MARKET_ANALYSIS,
            FUNCTION_PUBLIC_BUY,
    	    FUNCTION_SETTING,
    	    FUNCTION_LOGOUT,
    };
    
    private ListView m_listMenu = null;
    private FunctionMenuAdapter m_adapter = null;

    private ImageButton m_ibBack = null;
    private TextView m_tvTitle = null;

    /**
     * Rows in display order, read directly by both the adapter and onItemClick.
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
        // The rows are added after setAdapter. This still works because getCount reads
        // m_FunctionList on each call instead of keeping a copy.
        m_listMenu.setAdapter(m_adapter);
        m_listMenu.setOnItemClickListener(this);
        m_listMenu.setDividerHeight(0);   // hide dividers
        
        m_ibBack = (ImageButton)findViewById(R.id.imageButton_function_Menu_activity);
        m_ibBack.setVisibility(View.GONE);
        
        m_FunctionList = new ArrayList<FunctionContent>();
        FunctionContent data;
        
        // Adds one row per label in array order, so KEY must be at least as long as SUBMENU.
        // Example: index 8 gives id FUNCTION_LOGOUT with the last label.
        for(int nIdx = 0; nIdx < SUBMENU.length; nIdx++)
        {
            data = new FunctionContent(KEY[nIdx], SUBMENU[nIdx]);
            m_FunctionList.add(data);
        }
    }
    
    //實作ListView點擊事件
    @Override
    public void onItemClick (AdapterView<?> av, View v, int position, long id)
    {
        Intent intent = new Intent();
        
        // The bound check skips positions past the list; the row id, not the position, chooses the
        // branch.
        if(m_FunctionList != null && m_FunctionList.size() > position)
        {
            int key = m_FunctionList.get(position).m_id;
            if(key == FUNCTION_USSTOCK)
            {
                intent.setClass(this, USStockActivity.class);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_AFTER_MARKET_ANALYSIS)
            {
                Bundle bundle = new Bundle();
                // The "Menu" extra is 1 even though this class's FUNCTION_AFTER_MARKET_ANALYSIS is
                // 5. It is the same number FunctionMenuActivity sends for its after-market row.
                bundle.putInt("Menu", 1);
                intent.setClass(this, AfterMarketMenuActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_SETTING)
            {
                // 開啟 報價表長按Dialog 
            	FunctionChange_PopupWindow labelPopupWindow = new FunctionChange_PopupWindow(FunctionMenuCHBActivity.this, m_listMenu, null);
                // A fixed symbol is set before the popup is shown, centred over the list.
                labelPopupWindow.setSymbol((byte)16, "6214", "", (byte) 0);
           	labelPopupWindow.showAtLocation(m_listMenu,  Gravity.CENTER, 0, 0);
            }
            else if(key == FUNCTION_PUBLIC_BUY)
            {
                intent.setClass(this, Stock_Calendar_IPO_Activity.class);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_SERVICE)
            {
                intent.setClass(this, ServiceAvtivity.class);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_NEWSINFO)
            {
                intent.setClass(this, News_Info_Activity.class);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_STOCKSEARCHINFO)
            {
                intent.setClass(this, Stock_Search_Info_Activity.class);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_CATEGORY)
            {
                intent.setClass(this, Category_Activity.class);
                startActivityForResult(intent, 0);
            }
            else if(key == FUNCTION_LOGOUT)
            {
                // Logout leaves through ExitApp() rather than opening a screen.
                ExitApp();
            }
        }
        
    }
    
    /**
     * One row: the id used for dispatch and the label shown.
     */
    class FunctionContent
    {
        public FunctionContent(int id, String strName)
        {
            m_id = id;
            m_NameString = strName;
        }
        
        int m_id = 0;
        String m_NameString = "";
    };
    
    /**
     * Feeds labels from m_FunctionList to the ListView, reusing inflated cells through a
     * ViewHolder kept in each view's tag.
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
                // Inflates only when no recycled view is offered, so the holder lookup happens
                // once per view.
                convertView = m_Inflater.inflate(R.layout.wellabex_function_menu_cell, null);
                holder = new ViewHolder();
                holder.m_tvMenuText = (TextView)convertView.findViewById(R.id.tvMenuText);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            
            // A recycled view still shows its old text, so every bind must replace it here.
            if(m_FunctionList != null)
            {
                holder.m_tvMenuText.setText(m_FunctionList.get(position).m_NameString);
            }
            
            return convertView;
        }
        
        /**
         * Holds the cell's text view so rebinding avoids findViewById.
         */
        class ViewHolder
        {
            TextView m_tvMenuText = null;
        };
    }
}
