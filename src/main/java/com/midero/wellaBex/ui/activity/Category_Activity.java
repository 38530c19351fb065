/*
 * Presents a drill-down list of symbol categories loaded by keyword from FGManager, together with
 * a keyword symbol search whose recent results are kept in a SQLite table and offered through
 * autocomplete. Navigation state is m_iLevel plus m_CategoryMap, which holds one Category_Level
 * per depth with its keyword, title and saved scroll position. getData loads the current level. If
 * the data is not yet available it shows a progress dialog and waits for onCatalogListRecovery to
 * run getData again. A leaf result fills portfolio group 8 and opens a quote screen, while list
 * levels for two category IDs register index symbols so onNewMemory and onMemoryRecovery can paint
 * live prices into the visible rows.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.FGManager.PortfolioItem;
import com.midero.wellaBex.FGManager.SQLLiteDBHelper;
import com.midero.wellaBex.FGManager.StockCategory;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.AddStockDialog;
import com.midero.wellaBex.ui.shared.Auto_Complete_Text_View_Adapter;
import com.midero.wellaBex.ui.shared.PriceTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Category Activity
 */
public class Category_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnKeyListener {
    /**
     * Hides the soft keyboard after the search button is pressed and toggles it when Enter
     * triggers a search.
     */
    private InputMethodManager m_InputManager;
    private TextView m_tvTttle;

    private ListView m_listView = null;
    private ListAdapter m_listAdapter = null;
    private ImageButton m_ibBack = null;
    /**
     * Current depth in the category tree and the key into m_CategoryMap. onItemClick raises it,
     * and getbackData and onResume lower it.
     */
    private int m_iLevel = 0;

    /**
     * Maps each depth to its Category_Level. Deeper entries can stay behind after going back, but
     * onItemClick overwrites them when that depth is entered again.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Category_Level> m_CategoryMap = new HashMap<Integer, Category_Level>();

    /**
     * Category data last returned for the current level, or null while it has not arrived.
     * ListAdapter reads it directly rather than keeping a copy.
     */
    RecoverySymbolCateInfo m_info = null;
    /**
     * At the top level of a normal entry, getView indexes this array by row position, so it holds
     * one drawable per row there.
     */
    private int m_icon[] = new int[6];

    /** Check Category and SymbolInfoID */
    private HashMap<String, Integer> m_CateIDMap = new HashMap<String, Integer>();
    private ArrayList<String> m_CateIDArray = new ArrayList<String>();
    
    /** AutoSearchString */
    private SQLLiteDBHelper m_DBhelper;
    private AutoCompleteTextView m_AutoCompleteTextView = null;
    private Auto_Complete_Text_View_Adapter<String> m_autoAdapter;
    private ImageButton b_search = null;
    private Cursor m_cursor = null;
    /**
     * First-column values of every stock_search row, fed to the autocomplete adapter.
     */
    private String[] m_StockSearchList = null;
    /**
     * Latest search result. In search mode onItemClick indexes it by row position.
     */
    private ArrayList<SymbolObj> m_symbolResult = null;
    private StockResultListAdapter m_StockResultListAdapter = null;
    /**
     * True while the list shows search results instead of categories. It changes how item clicks,
     * back presses and onResume behave.
     */
    private boolean m_isSearch = false;
    /**
     * Taken from the "Entry" extra, 0 when there are no extras. With 1, the root level comes from
     * the symbolid and symbolname extras and the search bar is hidden.
     */
    private int m_iEntry = 0;

    /**
     * Shown while waiting for category data or a search reply. onSymbolKeywordRecovery accepts
     * results only while it is showing.
     */
    private ProgressDialog myProgressDialog;
    private RelativeLayout relativeLayout_search = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_InputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        m_icon[0] = R.drawable.wellabex_icon_category_stock;
        m_icon[1] = R.drawable.wellabex_icon_category_feature;
        m_icon[2] = R.drawable.wellabex_icon_category_option;
        m_icon[3] = R.drawable.wellabex_icon_category_ocs;
        m_icon[4] = R.drawable.wellabex_icon_category_industry;
        m_icon[5] = R.drawable.wellabex_icon_category_hotlist;

        // Read before initLayoutComponent because that method picks the root level and search bar
        // visibility from m_iEntry.
        if (getIntent().getExtras() != null)
            m_iEntry = getIntent().getExtras().getInt("Entry");
        else
            m_iEntry = 0;

        initLayoutComponent();

    }

    /**
     * Initial all UI Component
     */
    private void initLayoutComponent() {
        setContentView(R.layout.wellabex_category);
        relativeLayout_search = (RelativeLayout) findViewById(R.id.relativeLayout1);
        Category_Level aLevel = null;
        if (m_iEntry == 1) {
            setExitApp(false);
            relativeLayout_search.setVisibility(View.GONE);

            aLevel = new Category_Level(
                    getIntent().getExtras().getString("symbolid"),
                    getIntent().getExtras().getString("symbolname"), 0, 0);
                    
        } else {
            setExitApp(true);
            relativeLayout_search.setVisibility(View.VISIBLE);
            
            // "Root" is the keyword passed to GetSymbolCateByKeyword for the top level of a normal
            // entry.
            aLevel = new Category_Level("Root", "\u71b1\u9580\u6392\u884c\u53ca\u5206\u985e", 0, 0);
           
        }

        m_listView = (ListView) findViewById(R.id.Category_List);
        m_ibBack = (ImageButton) findViewById(R.id.image_button_return_quote_info_activity);
        m_ibBack.setOnClickListener(this);
        m_listView.setOnItemClickListener(this);
        m_tvTttle = (TextView) findViewById(R.id.tvTitle);

        // Seeds level 0 (m_iLevel is still 0 here) so the getData run from onResume finds an entry
        // for the current level.
        m_CategoryMap.put(m_iLevel, aLevel);
        // Add Search Feature
        m_AutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_search);
        m_AutoCompleteTextView.setOnClickListener(this);
        m_AutoCompleteTextView.setOnKeyListener(this);
        b_search = (ImageButton) findViewById(R.id.imageButton_search);
        b_search.setOnClickListener(this);
    }

    /** View Class */
    private class ViewHolder {
        TextView textView_img;
        TextView textview_indexname;
        TextView text_view_cate_price;
        TextView text_view_cate_change;
        TextView text_view_cate_changeP;
    }

    /**
     * Lists the rows of m_info for the current level. In quote mode it also blanks and then fills
     * the price, change and change-percent columns from FGManager data.
     */
    class ListAdapter extends BaseAdapter {
        private LayoutInflater m_Inflater = null;
        private int m_selectedPos = -1;
        private boolean m_isQuote = false;

        public ListAdapter(Context context) {
            m_Inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A non-zero m_iType marks a leaf that getData opens in another activity, so no rows
            // are listed for it.
            if (m_info != null && m_info.m_iType == 0)
                return m_info.m_symbolArray.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the SymbolObj. Callers that need the symbol read
            // m_info or the view tag instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int pos) {
            m_selectedPos = pos;
        }

        public int getSelectedPosition() {
            return m_selectedPos;
        }

        public void setQuoteType(boolean isQuote) {
            m_isQuote = isQuote;
        }

        @Override
        @SuppressLint("InflateParams") 
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = m_Inflater.inflate(
                        R.layout.wellabex_category_cell, null);

                holder = new ViewHolder();

                holder.textView_img = (TextView) convertView
                        .findViewById(R.id.textView_CateImg);
                holder.textview_indexname = (TextView) convertView
                        .findViewById(R.id.textView_CateName);

                holder.text_view_cate_price = (TextView) convertView
                        .findViewById(R.id.TextView_Cate_Price);
                holder.text_view_cate_change = (TextView) convertView
                        .findViewById(R.id.TextView_Cate_Change);
                holder.text_view_cate_changeP = (TextView) convertView
                        .findViewById(R.id.TextView_Cate_ChangeP);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Below the top level, or when entered with a given root, the row image becomes an
            // add-to-portfolio button. At the normal top level it shows a category icon and the
            // listener is cleared, because a recycled row may still carry one.
            if (m_iLevel != 0 || m_iEntry != 0)
            {
                holder.textView_img.setVisibility(View.VISIBLE);
                holder.textView_img.setBackgroundResource(R.drawable.wellabex_icon_stock_overview_add);
                holder.textView_img.setOnClickListener(new addPrtfolioListener());
                }
            else
            {
                holder.textView_img.setVisibility(View.VISIBLE);
                holder.textView_img.setBackgroundResource(m_icon[position]);
                holder.textView_img.setOnClickListener(null);
            }
            holder.textview_indexname
                    .setText(m_info.m_symbolArray.get(position).m_strSymbolName);

            SymbolObj tempSymObj = m_info.m_symbolArray.get(position);
            // The tag hands the row's SymbolObj to addPrtfolioListener when the image is tapped.
            holder.textView_img.setTag(null);
            holder.textView_img.setTag(tempSymObj);
            

            // Quote mode gives the name column weight 4.2 with width 0, so LinearLayout splits the
            // row by weight with the price columns. The texts are blanked first so a recycled row
            // does not show another row's quote before updateView fills it.
            if (m_isQuote) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.textview_indexname
                        .getLayoutParams();
                lp.weight = (float) 4.2;
                lp.width = 0;

                holder.text_view_cate_price.setText("");
                holder.text_view_cate_change.setText("");
                holder.text_view_cate_changeP.setText("");

                // Rows without a parsed entry keep blank quote columns.
                if (m_CateIDArray.size() > position) {
                    updateView(convertView, m_CateIDArray.get(position));
                }
            } else {
                // Without quotes the three price columns collapse, so the name takes the row.
                holder.text_view_cate_price.setVisibility(View.GONE);
                holder.text_view_cate_change.setVisibility(View.GONE);
                holder.text_view_cate_changeP.setVisibility(View.GONE);
            }
            return convertView;
        }
        
        /**
         * Passes the fixed service byte -15 with the row's symbol ID and name, not the symbol's
         * own m_byServiceID as the search result adapter does.
         */
        class addPrtfolioListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                  SymbolObj templistdata = (SymbolObj)v.getTag();
                  AddStockDialog.getInstance().addStock(Category_Activity.this, null, (byte) -15, templistdata.m_strSymbolID, templistdata.m_strSymbolName);
            }
        }
    }

    /** Unregister Quote Symbol ID */
    private void UnRegSymbol() {
        if (m_CateIDArray.size() > 0) {
            for (String aCateId : m_CateIDArray)
            {
                if (aCateId != null && !aCateId.equals(""))
                    FGManager.getInstance().UnRegSymbol(
                    									(byte) 16,
                            aCateId);
            }
        }
    }

    /**
     * Fills a row's quote columns from FGManager memory data for the symbol. It returns without
     * change when the view is null, the ID is empty, or the data is missing or not ready, so
     * callers can pass off-screen or unparsed rows.
     */
    private synchronized void updateView(View v, String symbolid) {
        if (v == null)
        	return;
        ViewHolder holder = (ViewHolder) v.getTag();
        
        if (symbolid == null || symbolid.equals(""))
        	return;
        
        // Service byte 16 matches the one used by RegSymbol, so this reads the data those
        // registrations keep current.
        MemoryData md = FGManager.getInstance().GetData((byte) 16, symbolid);
        
        if (md == null || !md.IsDataReady())
        	return;
        
        if (holder != null) {
            PriceTextView.showPrice(holder.text_view_cate_price, md,
                    aBkDefine.ITEMNO_LAST_PRICE);
            PriceTextView.showPrice(holder.text_view_cate_change, md,
                    aBkDefine.ITEMNO_PRICE_FLUCTUATION);
            PriceTextView.showPrice(holder.text_view_cate_changeP, md,
                    aBkDefine.ITEMNO_NET_CHANGE_PERCENTAGE);

        }
    }

    /** Register Quote Symbol ID */
    private void RegSymbol() {
        if (m_CateIDArray.size() > 0) {
            for (String aCateID : m_CateIDArray)
            {
                if (aCateID != null && !aCateID.equals(""))
                    FGManager.getInstance().RegSymbol(
                    									(byte) 16, 
                            aCateID);
            }
        }
    }

    /****************************/
    /** New Memory Callback */
    /****************************/
    @Override
    protected void onNewMemory(
    							byte byServiceID,
    							String strSymbolID,
                                ArrayList<Integer> arItemNo) {
        // The absolute row is converted to a child index by subtracting the first visible
        // position. For example, row 7 with row 5 at the top is child 2. An off-screen row gives a
        // null child, which updateView ignores. Any exception is swallowed so a late callback
        // cannot crash the screen.
        try {
            if (m_CateIDMap.containsKey(strSymbolID)) {
                int postion = m_CateIDMap.get(strSymbolID);
                View convertView = m_listView.getChildAt(postion
                        - m_listView.getFirstVisiblePosition());

                updateView(convertView, strSymbolID);
            }
        } catch (Exception e) {
        }
    }

    /*************/
    /** Recovery */
    /*************/
    @Override
    protected void onMemoryRecovery(
    								byte byServiceID,
    								String strSymbolID,
                                    ArrayList<Integer> arItemNo) {
        // Same row lookup and repaint as onNewMemory, run when a symbol's data has been recovered.
        try {
            if (m_CateIDMap.containsKey(strSymbolID)) {
                int postion = m_CateIDMap.get(strSymbolID);
                View convertView = m_listView.getChildAt(postion
                        - m_listView.getFirstVisiblePosition());

                updateView(convertView, strSymbolID);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSymbolKeywordRecovery(RecoverySymbolKeywordInfo info) {
        // A reply arriving after the dialog was cancelled or dismissed is dropped.
        if (myProgressDialog != null && myProgressDialog.isShowing()) {
        	m_symbolResult = info.m_symbolArray;
            int iSymbolCount = m_symbolResult.size();
            // keep at most 10 results in the search history
            if (iSymbolCount > 10){
                iSymbolCount = 10;
            }
            for(int i=0; i<iSymbolCount; i++){
                // Each history row is an ID and name pair. It is deleted before being inserted, so
                // a symbol found again does not appear twice.
                String temp[] = {m_symbolResult.get(i).m_strSymbolID, m_symbolResult.get(i).m_strSymbolName};
                m_DBhelper.delete("stock_search", temp);
                m_DBhelper.insert("stock_search",
                        SQLLiteDBHelper.ITEM_NAME_STOCK_SEARCH, temp);
            }
            try {
                // Reloads the whole history so the autocomplete includes the entries just written.
                m_cursor = m_DBhelper.select("stock_search", null, null, null, null, null, null);
                int count = m_cursor.getCount();
                m_StockSearchList = new String[count];
                m_cursor.moveToFirst();   
                for(int i=0;i<count; i++){
                    m_StockSearchList[i] = m_cursor.getString(0);
                    m_cursor.moveToNext();
                }
                m_cursor.close();
            } catch (Exception e) {
            }    
            m_autoAdapter = new Auto_Complete_Text_View_Adapter<String>(this, 
                    android.R.layout.simple_spinner_item, m_StockSearchList);
            m_AutoCompleteTextView.setAdapter(m_autoAdapter);
            progressDlgDismiss();
            // The cap of 10 applies only to the history. The result adapter gets the whole info
            // and lists every result. With zero results, the list and mode stay as they were.
            if (iSymbolCount > 0){
                m_isSearch = true;
                m_StockResultListAdapter = new StockResultListAdapter(this, info);
                m_listView.setAdapter(m_StockResultListAdapter);
                m_tvTttle.setText("\u641c\u5c0b\u7d50\u679c");
                m_ibBack.setVisibility(View.VISIBLE);
            }
        }
    }

    // Parser Cate ID
    private void ParserCateID() {
        // For each row, the characters after the first six of the symbol ID must be decimal digits
        // and are parsed as a category number for GetCategory. IDs of six characters or fewer, and
        // unknown categories, add a null placeholder so array positions still match rows.
        if (m_info != null) {
            int iSize = m_info.m_symbolArray.size();
            for (int i = 0; i < iSize; i++) {
                String xml = m_info.m_symbolArray.get(i).m_strSymbolID;
                if (xml.length() > 6) {
                    String categoryID = xml.substring(6, xml.length());
                    int id = Integer.valueOf(categoryID);
                    StockCategory.CategoryItem item = FGManager.getInstance()
                            .GetCategory(id);

                    if (item != null) {
                        // Keyed by the index ID, because quote callbacks arrive with that ID
                        // rather than the row's own symbol ID.
                        m_CateIDMap.put(item.m_IndexID, i);
                        m_CateIDArray.add(item.m_IndexID);
                    } else {
                        m_CateIDArray.add(null);
                    }
                } else {
                    m_CateIDArray.add(null);
                }
            }
        }
    }

    // Release Connect
    private void ClearData() {
        // Unregistration must come before clearing, because UnRegSymbol reads the array that the
        // next line empties.
        UnRegSymbol();
        m_CateIDArray.clear();
        m_CateIDMap.clear();
    }

    // Run getData on the UI thread
    private void PostgetData() {
        // Callbacks such as onCatalogListRecovery may arrive off the UI thread. runOnUiThread runs
        // getData at once when already on the UI thread and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    // Get StockList
    private void getData() {
        // Drops the previous level's quote registrations and row mapping before loading the new
        // level.
        ClearData();
        checkStatus();
        Integer iLevel = m_iLevel;
        if (m_CategoryMap.containsKey(iLevel)) {
            // A null result means the data is not available yet. The else branch then waits for
            // onCatalogListRecovery.
            m_info = FGManager.getInstance().GetSymbolCateByKeyword(
                                                m_CategoryMap.get(iLevel).m_strID);

            if (m_info != null) {
                progressDlgDismiss();
                if (m_info.m_iType != 0) {
                    // update Portfolio
                    Portfolio aPortfolio = Portfolio.getInstance();
                    // Group 8 is emptied and then refilled in order with this leaf's symbols
                    // before the quote screen starts.
                    ArrayList<PortfolioItem> grp = aPortfolio.getGroup(8);
                    if (grp != null)
                    	grp.clear();
                    
                    int iSize = m_info.m_symbolArray.size();
                    for (int i = 0; i < iSize; i++) {
                        aPortfolio.add(8, m_info.m_symbolArray.get(i).m_byServiceID,
                        								m_info.m_symbolArray.get(i).m_strSymbolID, m_info.m_symbolArray.get(i).m_strSymbolName);
                    }
                    String title = m_CategoryMap.get(iLevel).m_strName;
                    String cateKD = m_info.m_strKeyword;

                    Intent anIntent = new Intent();
                    Bundle aBundle = new Bundle();
                    aBundle.putInt("Entry", 1);
                    aBundle.putString("CateName", title);
                    aBundle.putString("CommodityID", cateKD);
                    
                    // A keyword starting with "6D" opens OptionT_Activity, and any other keyword
                    // opens Quote_Info_Activity. The keyword must have at least two characters for
                    // substring.
                    if (cateKD.substring(0, 2).equals("6D"))
                    	anIntent.setClass(Category_Activity.this, OptionT_Activity.class);
                    else
                    	anIntent.setClass(Category_Activity.this, Quote_Info_Activity.class);

                    anIntent.putExtras(aBundle);
                    // m_iLevel is left pointing at the leaf. Request code 0 brings the result back
                    // to onActivityResult.
                    startActivityForResult(anIntent, 0);
                } else {
                    // update view
                    m_tvTttle.setText(m_CategoryMap.get(iLevel).m_strName);
                    m_listAdapter = new ListAdapter(this);

                    // Only categories accepted by IsTWSECate get live quote columns and
                    // registrations.
                    if (IsTWSECate(m_CategoryMap.get(iLevel).m_strID)) {
                        m_listAdapter.setQuoteType(true);
                        // ParserCateID must run before RegSymbol and before the adapter is set,
                        // because both read m_CateIDArray.
                        ParserCateID();
                        RegSymbol();
                    } else
                        m_listAdapter.setQuoteType(false);

                    m_listView.setAdapter(m_listAdapter);
                    
                    Category_Level aLevel = m_CategoryMap.get(iLevel);
                    // Restores the scroll saved by onItemClick. A newly entered level was created
                    // with 0, 0, so it opens at the top.
                    m_listView.setSelectionFromTop(aLevel.m_iVisiblePos, aLevel.m_iVisiblePosTop);
                }
            } else {
                // The list is emptied so rows from the previous level do not stay visible while
                // the data is being fetched. The dialog can be cancelled with the back key.
                m_listView.setAdapter(null);
                myProgressDialog = ProgressDialog
                        .show(Category_Activity.this, "", "\u56de\u88dc\u8cc7\u6599\u4e2d......", true, true);
            }
        }
    }
    
    /** is Taiwan Category ID */
    private boolean IsTWSECate(String categoryID){
        
        // True only for the exact IDs "10_S1" and "10_S2". Null and any other value give false.
        if (categoryID != null && categoryID.length() == 5) {
            if (categoryID.equals("10_S1") || categoryID.equals("10_S2")) {
                return true;
            }
        }
        return false;
    }

    private void progressDlgDismiss() {
        if (null != myProgressDialog) {
        	myProgressDialog.dismiss();
        	// The field is cleared so later isShowing checks see no dialog.
        	myProgressDialog = null;
        }
    }

    @Override
    protected void onCatalogListRecovery(RecoverySymbolCateInfo aInfo) {
        Integer iLevel = m_iLevel;
        // Only recovered data for the level currently shown triggers a reload. Replies for a level
        // the user has already left are ignored.
        if (m_CategoryMap.containsKey(iLevel)
                && m_CategoryMap.get(iLevel).m_strID.equals(aInfo.m_strKeyword)) {
            PostgetData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume(); // Need to call the superclass to reregister
        // History is read again on every resume, so the autocomplete reflects rows written
        // elsewhere.
        m_DBhelper = new SQLLiteDBHelper(this);
        // initialize the local arraylist
        try {
            m_cursor = m_DBhelper.select("stock_search", null, null, null, null, null, null);
            int count = m_cursor.getCount();
            m_StockSearchList = new String[count];
            m_cursor.moveToFirst();   
            for(int i=0;i<count; i++){
                m_StockSearchList[i] = m_cursor.getString(0);
                m_cursor.moveToNext();
            }
            m_cursor.close();
        } catch (Exception e) {
        }
        m_autoAdapter = new Auto_Complete_Text_View_Adapter<String>(this, 
                android.R.layout.simple_spinner_item, m_StockSearchList);
        m_AutoCompleteTextView.setAdapter(m_autoAdapter);
        // Search mode puts the result adapter back and leaves the category level untouched.
        if (m_isSearch){
            m_listView.setAdapter(m_StockResultListAdapter);
        }
        else{
            // The level is stepped back one before reloading only when a leaf category started a
            // quote activity from getData, as m_iLevel still points at that leaf, so this returns
            // to the list it was picked from.
            if (m_iLevel > 0 && m_info != null && m_info.m_iType != 0) {
                m_iLevel--;
                PostgetData();
            } else
                PostgetData();

            // getData ran synchronously above on the UI thread, so this registers the IDs it just
            // parsed.
            RegSymbol();
        }
    }

    /**
     * At level 0 a CHB build always shows the back button. Otherwise m_iEntry decides: 0 lets back
     * exit the app and hides the button, and any other value shows it. Deeper levels always show
     * it and do not exit.
     */
    private void checkStatus() {
        if (m_iLevel == 0) {
            if (AuthorizeController.getInstance().bVersionIsCHB()) {
                setExitApp(false);
                m_ibBack.setVisibility(View.VISIBLE);
            } else {
                if (m_iEntry == 0) {
                    setExitApp(true);
                    m_ibBack.setVisibility(View.GONE);
                } else {
                    setExitApp(false);
                    m_ibBack.setVisibility(View.VISIBLE);
                }
            }
        } else {
            setExitApp(false);
            m_ibBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // The flag is set before super.onPause.
        setNextActivityFlag(true);
        super.onPause(); // Need to call the superclass for housekeeping

        // Stop receiving update callbacks
        ClearData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (m_isSearch){
            // Search results are opened in the stock overview screen with their service ID, symbol
            // ID and name.
            SymbolObj temp = m_symbolResult.get(position);
            Intent i = new Intent();
            Bundle b = new Bundle();

            b.putInt("serviceid", temp.m_byServiceID);
            b.putString("symbolid", temp.m_strSymbolID);
            b.putString("symbolname", temp.m_strSymbolName);
            i.putExtras(b);
            i.setClass(this, Quote_Stock_Overview_Activity.class);              
            startActivityForResult(i, 0);
        }
        else if (m_info != null) {
            // The current level's scroll is saved before moving down, so getbackData can restore
            // it. For example, tapping row 3 at level 1 creates or overwrites the level 2 entry
            // with row 3's ID and name.
            Category_Level aLevel = m_CategoryMap.get(m_iLevel);
            aLevel.m_iVisiblePos = m_listView.getFirstVisiblePosition();
            // The first child's top gives the pixel offset of a partly scrolled row, which
            // setSelectionFromTop takes back.
            aLevel.m_iVisiblePosTop = m_listView.getChildAt(0).getTop();

            m_iLevel++;

            Category_Level level = new Category_Level(m_info.m_symbolArray
                    .get(position).m_strSymbolID,
                    m_info.m_symbolArray.get(position).m_strSymbolName, 0, 0);

            m_CategoryMap.put(m_iLevel, level);

            PostgetData();
        }
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        if (viewid == R.id.image_button_return_quote_info_activity) {
            // Leaving search reloads the category list and restores its title.
            if (m_isSearch){
                m_isSearch = false;
                getData();
                m_tvTttle.setText(m_CategoryMap.get(m_iLevel).m_strName);
                checkStatus();
            }
            else{
                getbackData();
            }
        } 
        else if (viewid == R.id.imageButton_search) {
            String searchString = m_AutoCompleteTextView.getText().toString().trim();
            // An empty query sends nothing, but the keyboard is still hidden below.
            if (!searchString.equals("")) {
                // Any earlier dialog is dismissed first, so only one dialog is referenced by the
                // field.
                progressDlgDismiss();
                FGManager.getInstance().SymbolKeywordSearch(searchString); 
                
                myProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.wellabex_stock_search_request),
                        getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
            }
            m_InputManager.hideSoftInputFromWindow(b_search.getWindowToken(), 0);
        }
    }

    /**
     * Above the root this steps up one level and reloads it. At the root it leaves the activity
     * through BackTo with RESULT_OK.
     */
    private void getbackData() {
        if (m_iLevel > 0) {
            m_iLevel--;
            PostgetData();
        } else
            BackTo(RESULT_OK, new Intent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the on-screen back button while searching or below the root.
        // Only at the root in category mode is it passed to the superclass.
        boolean bReturn = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (m_isSearch){
                    m_isSearch = false;
                    getData();
                    m_tvTttle.setText(m_CategoryMap.get(m_iLevel).m_strName);
                    checkStatus();
                }
                else if (m_iLevel != 0){
                    getbackData();
                }
                else
                    bReturn = super.onKeyDown(keyCode, event);
                break;
            default:
                bReturn = super.onKeyDown(keyCode, event);
                break;
        }
        return bReturn;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A search starts only on key release with a non-empty query. The method returns false in
        // every case, so the key event still reaches the text view.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                String searchString = m_AutoCompleteTextView.getText().toString().trim();
                if (searchString.equals(""))
                	return false;

                m_InputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
                FGManager.getInstance().SymbolKeywordSearch(searchString);
                
                myProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.wellabex_stock_search_request),
                        getResources().getString(R.string.wellabex_stock_search_request_message), false, true);
            }
        }
        return false;
    }
    
    
    /** Category level with its list scroll position */
    public class Category_Level {
        public String m_strID = null;
        public String m_strName = null;
        public int m_iVisiblePos = 0;
        public int m_iVisiblePosTop = 0;

        public Category_Level(String strID, String strName, int VisiblePos, int VisiblePosTop) {
            m_strID = strID;
            m_strName = strName;
            m_iVisiblePos = VisiblePos;
            m_iVisiblePosTop = VisiblePosTop;
        }
    }
    
    /** StockResultList UI component*/
    private class StockResultListAdapter extends BaseAdapter implements View.OnClickListener{
        private LayoutInflater m_Inflater = null;
        private RecoverySymbolKeywordInfo m_symbolinfo = null;
        
        public StockResultListAdapter(Context context, RecoverySymbolKeywordInfo info) {
            m_Inflater = LayoutInflater.from(context);
            m_symbolinfo = info;
        }

        @Override
        public int getCount() {
            // The count depends on m_symbolinfo, the search result held by this adapter.
            if (m_symbolinfo != null )
                return m_symbolinfo.m_symbolArray.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
           final ResultViewHolder holder;
            if (convertView == null) {
                convertView = m_Inflater.inflate(R.layout.wellabex_list_view_stock_search_format, null);

                holder = new ResultViewHolder();
                holder.textView_id = (TextView) convertView.findViewById(R.id.text_view_stock_search_symbolid);
                holder.textview_name = (TextView) convertView .findViewById(R.id.text_view_stock_search_symbol_name);
                holder.b_add = (ImageButton) convertView.findViewById(R.id.image_button_stock_search_add);
                holder.b_add.setOnClickListener(this);
                
                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }

            holder.textView_id.setText(m_symbolinfo.m_symbolArray.get(position).m_strSymbolID);
            holder.textview_name.setText(m_symbolinfo.m_symbolArray.get(position).m_strSymbolName);
                        
            holder.b_add.setTag(null);
            // The tag is replaced on each bind, because recycled rows reuse the same button.
            holder.b_add.setTag(m_symbolinfo.m_symbolArray.get(position));

            return convertView;
        }

        private class ResultViewHolder {
            TextView textView_id;
            TextView textview_name;
            ImageButton b_add;
        }
        
        @Override
        public void onClick(View v) {
            int viewid = v.getId();
            if (viewid == R.id.image_button_stock_search_add) {
                SymbolObj templistdata = (SymbolObj)v.getTag();
                AddStockDialog.getInstance().addStock(Category_Activity.this, null, templistdata.m_byServiceID, templistdata.m_strSymbolID, templistdata.m_strSymbolName);
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// onActivityResult runs before onResume. If a leaf opened at level 0 of a given-root
    	// entry, for example a root symbol that is itself a leaf, returning from the quote screen
    	// closes this activity instead of reloading.
    	if (m_iLevel == 0 && m_iEntry != 0)
    		finish();
    }
}
