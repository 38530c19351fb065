/*
 * Runs the screen for changing or stopping the debit of a gold regular-investment plan. The
 * constructor asks the server whether today is a business day. Only after a success reply does it
 * build the form and request the gold account list, and both replies arrive in
 * onReceiveHtmlSuccess, routed by tag. The user picks an account from a dialog, toggles between
 * the two modes with a pair of buttons, and Enter validates the pick before opening the matching
 * query page with that account. Any error reply or parse failure shows a message and returns to
 * the account menu.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountGoldStatedInvestChangePayment extends DefaultPage
{
    private TextView m_textView_StatedInvestChangePayment_Type = null;				/*項目*/
    private TextView m_textView_StatedInvestChangePayment_Account = null;			/*轉出帳號*/
    private TextView m_textView_StatedInvestChangePayment_Account_chose = null;		/*挑選區*/

    private Button m_button_diff = null;
    private Button m_button_end  = null;
    private Button m_button_enter  = null;
    private Button m_button_cancel = null;

    /**
     * Row height in pixels: 60 density-independent units scaled by screen density and truncated by
     * the cast, e.g. density 1.5 gives 90 and density 2.0 gives 120.
     */
    private int tv_h = (int)( (60) * Configuration.SCREEN_DENSITY );				/*TextView 列高*/

    /**
     * Only ever "Different" or "End"; the default matches the mode the Enter button handles when
     * neither toggle has been tapped.
     */
    private String strChangePaymentType = "Different";

    private String[] m_arStrTitle = null;
    /**
     * Stays null until the account list reply is parsed, and ShowAccountChose hands it straight to
     * the dialog.
     */
    private String[] m_arOutActNo = null;

    public AccountGoldStatedInvestChangePayment(MainPage mPage)
    {
        super(mPage);

        // The second token is the tag echoed back to onReceiveHtmlSuccess, which routes the reply;
        // the form is not built until this check succeeds.
        String strTokens[] = { Configuration.URL_IS_BUSINESS_DAY, "isBusinessDay" };
        new DownloadHtmlWithTag().execute(strTokens);
    }

    public void initUI()
    {
        super.initUI();
        mPage.setMenuTitle("黃金定期投資異動/終止扣款");
        mPage.setHeadLeftButton("返回");
        mPage.setHeadRightButton("登出");
        setOnHeadBtnClickListener(this);

    }

    @Override
    public void OnHeadBtnClick(View btn)
    {
        // Head button ids are matched as literals: one returns to the account menu, the other asks
        // to log out, and any other id is ignored.
        switch(btn.getId())
        {
            case 1000003:
                new AccountMenuPage(mPage);
                break;
            case 1000005:
                confirmLogout();
                break;
        }
    }

    private void buildUI()
    {
        // Inflated with no parent; the child views are sized here and the whole layout is appended
        // to the page content at the end.
        View view = LayoutInflater.from(mPage).inflate(R.layout.accountgold_statedinvestchangepayment_main_linearlayout, null);

        m_textView_StatedInvestChangePayment_Type    = (TextView)view.findViewById(R.id.textView_StatedInvestChangePayment_Type);
        m_textView_StatedInvestChangePayment_Account = (TextView)view.findViewById(R.id.textView_StatedInvestChangePayment_Account);

        m_textView_StatedInvestChangePayment_Type.setTextSize(Configuration.subTitSize);
        m_textView_StatedInvestChangePayment_Account.setTextSize(Configuration.subTitSize);

        m_textView_StatedInvestChangePayment_Type.getLayoutParams().height = tv_h;
        m_textView_StatedInvestChangePayment_Account.getLayoutParams().height = tv_h;

        m_textView_StatedInvestChangePayment_Account_chose = (TextView)view.findViewById(R.id.textView_StatedInvestChangePayment_Account_chose);
        m_textView_StatedInvestChangePayment_Account_chose.setTextSize(Configuration.subTitSize);
        m_textView_StatedInvestChangePayment_Account_chose.setOnClickListener(m_OnClickListener);

        m_button_diff   = (Button)view.findViewById(R.id.button_diff);
        m_button_end    = (Button)view.findViewById(R.id.button_end);
        m_button_enter  = (Button)view.findViewById(R.id.button_enter);
        m_button_cancel = (Button)view.findViewById(R.id.button_cancel);

        // Each of the four buttons takes a quarter of the page width, e.g. 1080 px wide gives 270
        // px each.
        m_button_diff.getLayoutParams().width   = mPage.width/4;
        m_button_end.getLayoutParams().width    = mPage.width/4;
        m_button_enter.getLayoutParams().width  = mPage.width/4;
        m_button_cancel.getLayoutParams().width = mPage.width/4;

        m_button_enter.getLayoutParams().height = tv_h;
        m_button_cancel.getLayoutParams().height = tv_h;

        m_button_diff.setOnClickListener(m_OnClickListener);
        m_button_end.setOnClickListener(m_OnClickListener);
        m_button_enter.setOnClickListener(m_OnClickListener);
        m_button_cancel.setOnClickListener(m_OnClickListener);

        LinearLayout temp = mPage.getContentUI();
        temp.addView(view);
    }

    @Override
    protected void onReceiveHtmlSuccess(String strTag, String strResult) {

        super.onReceiveHtmlSuccess(strTag, strResult);

        // Tags other than these two reach only the superclass handler.
        if(strTag.equals("isBusinessDay"))
        {
            try {
                JSONObject jObj = new JSONObject(strResult);
                // The reply nests its status as a JSON string under Result, so it is parsed a
                // second time.
                JSONObject resObj = new JSONObject(jObj.getString("Result"));

                // Any code other than "0000" shows the server's msg text and leaves for the
                // account menu once it is dismissed.
                if(!resObj.getString("rt").equals("0000"))
                {
                    String msg = resObj.getString("msg");
                    Util.showMsgConfirm(mPage,msg,new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            new AccountMenuPage(mPage);
                        }
                    });
                }
                else
                {
                    // The form is built before the account request goes out, so its views exist
                    // when the account list arrives.
                    buildUI();
                    String[] strTokens = { Configuration.GoldTAMTTQAccounts, "GoldTAMTTQAccounts" };
                    new DownloadHtmlWithTag().execute(strTokens);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                showLoadFailed();
            }

        }
        else if(strTag.equals("GoldTAMTTQAccounts"))
        {
            // The account reply uses the same Result and rt layout, handled separately.
            GetGoldAccount(strResult);
        }
    }

    private void GetGoldAccount(String strResult)
    {
        try
        {
            JSONObject jObj = new JSONObject(strResult);
            JSONObject resObj = new JSONObject(jObj.getString("Result"));

            if(!resObj.getString("rt").equals("0000"))
            {
                String msg = resObj.getString("msg");
                Util.showMsgConfirm(mPage,msg,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        new AccountMenuPage(mPage);
                    }
                });
            }
            else
            {
                // On success msg is an object holding msgArray, whereas on failure it is read as
                // plain text.
                JSONObject msgobj = resObj.getJSONObject("msg");
                JSONArray msgArray = msgobj.getJSONArray("msgArray");

                // Sized to the reply's entry count; an empty array leaves a zero-length list, so
                // the chooser dialog shows no items.
                m_arOutActNo = new String[msgArray.length()];
                for(int i=0; i<msgArray.length(); i++)
                {
                    JSONObject msgStr = msgArray.getJSONObject(i);

                    //account id
                    m_arOutActNo[i] = msgStr.getString("ACTNO");
                }
            }

        }
        catch(JSONException e)
        {
            // Only JSONException is caught here; other exceptions from parsing pass up to the
            // caller.
            e.printStackTrace();
            showLoadFailed();
        }
    }

    private void showLoadFailed()
    {
        Util.showMsgConfirm(mPage,"資料讀取失敗，請稍後再試",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                new AccountMenuPage(mPage);
            }
        });
    }

    /*********************帳號挑選*****************************/
    private void ShowAccountChose()
    {
        // A String array is assignable to CharSequence[] because Java arrays are covariant, so no
        // copy is made.
        CharSequence[] items = m_arOutActNo;

        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("請選擇轉出帳號");
        builder.setItems(items, m_DialogClickListener);
        builder.show();
    }

    DialogInterface.OnClickListener m_DialogClickListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int item)
        {
            // The dialog's item index points into the same array it was built from, so the shown
            // text is the chosen account number itself.
            m_textView_StatedInvestChangePayment_Account_chose.setText(m_arOutActNo[item]);
            m_textView_StatedInvestChangePayment_Account_chose.setTextColor(Color.BLUE);		/*設定顯示文字顏色*/
        }
    };

    /*********************檢查必填欄位*****************************/
    private boolean chkfun()
    {
        /*選擇轉出帳號*/
        if(m_textView_StatedInvestChangePayment_Account_chose.getText().toString().equals(mPage.getResources().getString(R.string.pelase_chose)))
        {
            // Reached while the chooser still shows the pelase_chose placeholder string, meaning
            // no account has been picked yet.
            Util.showMsgConfirm(mPage,"請選擇黃金存摺帳號");
            return false;
        }

        return true;
    }

    /*********************按鈕事件*****************************/
    View.OnClickListener m_OnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.textView_StatedInvestChangePayment_Account_chose:
                    ShowAccountChose();
                    break;

                case R.id.button_diff:
                    // Each toggle sets the mode and swaps both backgrounds so exactly one segment
                    // appears on.
                    strChangePaymentType = "Different";

                    m_button_diff.setBackgroundResource(R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_left_on);
                    m_button_end.setBackgroundResource(R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_right_off);
                    break;

                case R.id.button_end:
                    strChangePaymentType = "End";

                    m_button_diff.setBackgroundResource(R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_left_off);
                    m_button_end.setBackgroundResource(R.drawable.accountgold_statedinvestconfiguationandsearch_money_btn_right_on);
                    break;

                case R.id.button_enter:

                    // Both branches run the same required-field check and differ only in which
                    // query page they open.
                    if(strChangePaymentType.equals("Different"))
                    {
                        if(chkfun())
                        {
                            // The account is taken from the chooser's displayed text, which after
                            // a pick holds the raw account number from m_arOutActNo.
                            new AccountGoldStatedInvestChangePaymentDiff_query(mPage,m_textView_StatedInvestChangePayment_Account_chose.getText().toString());
                        }
                    }
                    else if(strChangePaymentType.equals("End"))
                    {
                        if(chkfun())
                        {
                            new AccountGoldStatedInvestChangePaymentEnd_query(mPage,m_textView_StatedInvestChangePayment_Account_chose.getText().toString());
                        }
                    }
                    break;

                case R.id.button_cancel:
                    // Cancel leaves for the account menu without keeping any choice made on this
                    // page.
                    new AccountMenuPage(mPage);
                    break;
            }
        }
    };
}
