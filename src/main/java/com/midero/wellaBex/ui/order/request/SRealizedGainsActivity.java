/*
 * Requests realized gains for one stock account and one date, then shows the result in an
 * ExpandableListView. onCreate wires the back, refresh, account and date buttons, hides the
 * account button when there are one or fewer accounts, sets the date to today in yyyyMMdd form and
 * sends the first request. Picking a date, pressing refresh and changing account all send a new
 * request through onRealizedGainsResRequest, which clears any shown data, asks OrderManager for
 * the data with this activity as parse listener, and posts DATA_NOT_READY to m_handler.
 * onReqResParseOk later posts DATA_READY or NO_DATA. refreshExpandableListView rebuilds the
 * adapter from the order manager's stored "StockRealizedGains" result. m_Calendar holds the chosen
 * date, which feeds both the request string and the picker's starting values.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.SRealizedGainsRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SRealizedGainsActivity extends OrderResBaseActivity implements View.OnClickListener,
        OnParseOKListener
{
    private static final String Tag = "SRealizedGainsActivity";
    private static final boolean DBG = true;

    /**
     * Non-null only after refreshExpandableListView has loaded a result; both
     * refreshExpandableListView and onRealizedGainsResRequest use it to decide whether the list
     * must be cleared first.
     */
    private SRealizedGainsRes m_sRealizedGainsResItems;
    private SRealizedGainsResActivityAdapter m_expandableListViewAdapter;
    private ExpandableListView m_expandableListView;

    private Button m_ButtonDataPicker = null; // 選日期按鈕
    /**
     * Created in the constructor with the current date; later picks overwrite its fields, so the
     * picker reopens at the last chosen day.
     */
    private Calendar m_Calendar = null; // 時間物件
    /**
     * The date sent with each request, always produced from m_Calendar in yyyyMMdd form.
     */
    private String m_strDate = null; // 回補資料用的日期字串
    private TextView m_TextViewDate = null;

    public SRealizedGainsActivity()
    {
        super();

        m_Calendar = Calendar.getInstance();

    }

    DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener()
    {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            m_Calendar.set(Calendar.YEAR, year);
            // The picker's month is zero-based, like Calendar.MONTH, so it is stored without
            // adjustment.
            m_Calendar.set(Calendar.MONTH, monthOfYear);
            m_Calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String myFormat = "yyyyMMdd"; // 輸出格式
            // Gives four-digit year, two-digit month and two-digit day with no separators, the
            // same pattern onCreate uses for the initial date.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.TAIWAN);
            m_strDate = sdf.format(m_Calendar.getTime());

            // Guards the case where the picker callback runs before onCreate has found the date
            // TextView.
            if (m_TextViewDate != null)
                m_TextViewDate.setText(m_strDate); // 設定日期到文字欄

            // Choosing a date sends a new request at once, with no separate search step.
            onRealizedGainsResRequest(); // 搜尋回補資料
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wellabex_srealizedgains_res_activity);

        // -----------------------------------------------------------------------------
        // 設置back button
        // -----------------------------------------------------------------------------
        m_backButtonImgBtn = (ImageButton) findViewById(R.id.srealizedGains_res_activity_back_ImageBtn);
        // -----------------------------------------------------------------------------
        // 設置refresh button
        // -----------------------------------------------------------------------------
        m_refreshButtonImgBtn = (ImageButton) findViewById(R.id.srealizedGains_res_activity_refresh_ImageBtn);
        // -----------------------------------------------------------------------------
        // 設置change account button
        // -----------------------------------------------------------------------------
        m_changeAccountImgBtn = (ImageButton) findViewById(R.id.srealizedGains_res_activity_changeaccount_ImageBtn);

        // All three buttons share this activity's onClick, which tells them apart by view id.
        m_backButtonImgBtn.setOnClickListener(this);
        m_refreshButtonImgBtn.setOnClickListener(this);
        m_changeAccountImgBtn.setOnClickListener(this);

        m_viewFlipperRoot = (ViewFlipper) findViewById(R.id.srealizedGains_res_activity_root_viewflipper);
        m_progressBarLoading = (ProgressBar) findViewById(R.id.srealizedGains_res_activity_loading_progressbar);
        m_textViewLoading = (TextView) findViewById(R.id.srealizedGains_res_activity_loadingprompt_textview);
        m_textViewNoDataPrompt = (TextView) findViewById(R.id.srealizedGains_res_activity_nodataprompt_textview);
        m_expandableListView = (ExpandableListView) findViewById(R.id.srealizedGains_res_activity_expandableListView);
        // Removes the default expand arrow on the left of each group row.
        m_expandableListView.setGroupIndicator(null); // ExpandableListView左邊的箭頭
        // 選取時使用透明背景
        m_expandableListView.setSelector(R.drawable.wellaBexUI_color_Transparent);

        // Hidden at start; only the NO_DATA handling, outside this class, can bring it back.
        m_textViewNoDataPrompt.setVisibility(View.GONE);
        // -----------------------------------------------------------------------------
        // 設置選擇日期
        // -----------------------------------------------------------------------------

        m_ButtonDataPicker = (Button) findViewById(R.id.srealizedGains_res_activity_dateselect_button);
        m_ButtonDataPicker.setOnClickListener(this);
        m_TextViewDate = (TextView) findViewById(R.id.srealizedGains_res_activity_date_textview);

        // With zero or one stock account there is nothing to switch to, so the account button is
        // hidden.
        if (OrderManager.getInstance().getStockAccounts().size() <= 1)
        {
            m_changeAccountImgBtn.setVisibility(View.GONE);
        }

        // ----------

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
        // Starts from today's date, so the first request covers today until the user picks another
        // day.
        m_strDate = df.format(m_Calendar.getTime());
        m_TextViewDate.setText(m_strDate);
        // -----------------------------------------------------------------------------
        onRealizedGainsResRequest();
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void refreshExpandableListView()
    {
        // When data is already shown, the list is first bound to an adapter with null data, so the
        // old rows are cleared before the new result is attached.
        if (m_sRealizedGainsResItems != null)
        {
            m_sRealizedGainsResItems = null;
            m_expandableListViewAdapter = new SRealizedGainsResActivityAdapter(this,
                    m_expandableListView, m_sRealizedGainsResItems, this);

            m_expandableListView.setAdapter(m_expandableListViewAdapter);
        }

        // Reads the parsed result by key from m_orderManager, which is set only in
        // onRealizedGainsResRequest, so at least one request must have been sent before this runs.
        m_sRealizedGainsResItems = (SRealizedGainsRes) m_orderManager
                .getQueryData("StockRealizedGains");
        m_expandableListViewAdapter = new SRealizedGainsResActivityAdapter(this,
                m_expandableListView, m_sRealizedGainsResItems, this);

        m_expandableListView.setAdapter(m_expandableListViewAdapter);
    }

    // =========================================================================================
    // m_orderManager 向server需求資料
    // =========================================================================================
    public void onRealizedGainsResRequest()
    {
        // Clears the list only when a result is already shown, so stale rows do not stay visible
        // while the new request is pending.
        if (m_sRealizedGainsResItems != null)
        {
            m_sRealizedGainsResItems = null;
            m_expandableListViewAdapter = new SRealizedGainsResActivityAdapter(this,
                    m_expandableListView, m_sRealizedGainsResItems, this);

            m_expandableListView.setAdapter(m_expandableListViewAdapter);
        }

        m_orderManager = OrderManager.getInstance();

        // Passes this activity as the OnParseOKListener, so the reply arrives through
        // onReqResParseOk for the date held in m_strDate.
        m_orderManager.StockRealPrtlos(this, m_strDate); // 要求資料

        // DATA_NOT_READY is posted after the request has been issued; the handler that receives it
        // belongs to the base class.
        Message message = new Message();
        message.what = DATA_NOT_READY;
        m_handler.sendMessage(message);
    }

    // =========================================================================================
    // 實作m_orderManager回傳資料OnParseOKListener功能
    // =========================================================================================
    public void onReqResParseOk(boolean bHasData)
    {
        if (bHasData)
        {
            // The no-data prompt is hidden here before DATA_READY is posted, so a prompt left from
            // an earlier empty reply disappears.
            m_textViewNoDataPrompt.setVisibility(View.GONE);
            m_handler.obtainMessage(DATA_READY).sendToTarget();
        }
        else
        {
            // Unlike the data branch, this leaves the prompt's visibility as it is; showing it is
            // left to whatever handles NO_DATA.
            m_handler.obtainMessage(NO_DATA).sendToTarget();
        }
    }

    // =========================================================================================
    // 點擊事件處理event Handle
    // =========================================================================================

    @Override
    public void onClick(View v)
    {
        // View ids are compared instead of view references; every branch reads a field that
        // onCreate sets, so clicks are expected only after onCreate has run.
        int iViewId = v.getId();

        if (iViewId == m_backButtonImgBtn.getId()) // 處理backButtonImgBtn按下事件
        {
            // Returns to the caller with RESULT_OK and this activity's own starting intent.
            BackTo(RESULT_OK, this.getIntent());
        }
        else if (iViewId == m_refreshButtonImgBtn.getId()) // 處理refreshButtonImgBtn按下事件
        {
            onRealizedGainsResRequest();
        }
        else if (iViewId == m_changeAccountImgBtn.getId())
        {
            showAccountsPopupMenu();
        }
        else if (iViewId == m_ButtonDataPicker.getId())
        {
            // 呼叫DatePickerDialog
            DatePickerDialog dialog = new DatePickerDialog(this, datepicker,
                    m_Calendar.get(Calendar.YEAR), m_Calendar.get(Calendar.MONTH), // 月份是由0開始
                    m_Calendar.get(Calendar.DAY_OF_MONTH));

            // The dialog opens at m_Calendar's date, which is today or the last picked day, and
            // reports the choice through the datepicker listener.
            dialog.show();
        }
    }

    @Override
    public void changeAccount(int iIndex)
    {
        // Switches the shared stock account first, so the request that follows uses the new
        // account with the same date.
        OrderManager.getInstance().setStockAccount(iIndex);
        onRealizedGainsResRequest();
    }

    @Override
    protected void showAccountsPopupMenu()
    {
        ArrayList<AccountData> arAccountDatas = OrderManager.getInstance().getStockAccounts();
        // Labels follow the order of getStockAccounts, so position i names account i; each label
        // is the company and account number joined with no separator.
        String arAccounts[] = new String[arAccountDatas.size()];
        for (int i = 0; i < arAccountDatas.size(); i++)
        {
            arAccounts[i] = arAccountDatas.get(i).m_strCompany + arAccountDatas.get(i).m_strActno;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(
                R.layout.wellabex_order_res_activity_accounts_popup_window, null, false);

        OrderResAccountsPopupWindow orderResAccountsPopupWindow = new OrderResAccountsPopupWindow(
                popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true, this);
        orderResAccountsPopupWindow.setAccounts(this, arAccounts);
        orderResAccountsPopupWindow.setFocusable(true);
        orderResAccountsPopupWindow.setOutsideTouchable(true);
        // A non-null background is set so that the outside-touch setting can dismiss the popup,
        // because PopupWindow ignores outside touches without a background on older platform
        // versions.
        orderResAccountsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup drops down under the account button that opened it.
        orderResAccountsPopupWindow.showAsDropDown(m_changeAccountImgBtn); // 設定要顯示的view
    }
}
