/*
 * Shows the outcome of committing a gold stated-investment "cancel" request. The constructor
 * stores a status and a flag for each of six amount rows, builds a scrolling result form, then
 * sends an asynchronous commit request tagged GoldTAMTTQCommit. When the reply arrives,
 * onReceiveHtmlSuccess passes it to GetGoldTAMTTQCommitCancel, which unwraps the JSON and gives
 * each recognised key/value pair to GetValue to write into the matching text view. The statuses
 * and flags captured at construction are the state shared with GetValue, and they decide what each
 * amount row says. A bad response code or an unparsable reply shows a dialog instead of filling
 * the form.
 */
package com.weltero.mobilebank.page.Gold;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

/**
 * One instance drives one result screen. Its views are created in buildUI and filled only after
 * the asynchronous reply comes back.
 */
public class AccountGoldStatedInvestChangePaymentEnd_success extends DefaultPage {

    /**
     * Root container for the inflated form. buildUI adds it to the page content, and the private
     * constructor re-adds another instance's copy of it.
     */
    private ScrollView m_scrollViewMain;
    
    /**
     * Header labels. buildUI gives each one subTitSize text and a fixed height of tv_h, and their
     * text comes from the layout.
     */
    private TextView m_textView_head_end_success_result = null;
    private TextView m_textView_head_end_success_account = null;
    private TextView m_textView_head_end_success_PromiseAccount = null;
    private TextView m_textView_head_end_success_infomation = null;
    private TextView m_textView_head_end_success_item1 = null;
    private TextView m_textView_head_end_success_Item1_PerMonthForEight = null;
    private TextView m_textView_head_end_success_Item1_PerMonthForEighteen = null;
    private TextView m_textView_head_end_success_Item1_PerMonthForTwentyeight = null;
    private TextView m_textView_head_end_success_Item2 = null;
    private TextView m_textView_head_end_success_Item2_PerMonthForEight = null;
    private TextView m_textView_head_end_success_Item2_PerMonthForEighteen = null;
    private TextView m_textView_head_end_success_Item2_PerMonthForTwentyeight = null;
    
    /**
     * Value cells that GetValue fills. The Item1 cells take the TAMT1..3 keys and the Item2 cells
     * take the TQ1..3 keys, in that order.
     */
    private TextView m_textView_text_end_success_result = null;
    private TextView m_textView_text_end_success_account_chose = null;
    private TextView m_textView_text_end_success_no_promise = null;
    private TextView m_textView_text_end_success_Item1_PerMonthForEight = null;
    private TextView m_textView_text_end_success_Item1_PerMonthForEighteen = null;
    private TextView m_textView_text_end_success_Item1_PerMonthForTwentyeight = null;
    private TextView m_textView_text_end_success_Item2_PerMonthForEight = null;
    private TextView m_textView_text_end_success_Item2_PerMonthForEighteen = null;
    private TextView m_textView_text_end_success_Item2_PerMonthForTwentyeight = null;
    
    /**
     * Unit labels next to each amount cell. They are only sized here. The "nuit" spelling matches
     * the layout id it is looked up by.
     */
    private TextView m_textView_text_end_success_Item1_PerMonthForEight_unit = null;
    private TextView m_textView_text_end_success_Item1_PerMonthForEighteen_nuit = null;
    private TextView m_textView_text_end_success_Item1_PerMonthForTwentyeight_unit = null;
    private TextView m_textView_text_end_success_Item2_PerMonthForEight_unit = null;
    private TextView m_textView_text_end_success_Item2_PerMonthForEighteen_unit = null;
    private TextView m_textView_text_end_success_Item2_PerMonthForTwentyeight_unit = null;
    
    /**
     * Appended directly after Configuration.GoldTAMTTQCommit with no separator, so the request URL
     * becomes that prefix, then "cancel", then the password query parameters.
     */
    private String m_strKindType = "cancel";
    private Button m_button_end_success_left = null;
    
    /**
     * Fixed row height in pixels, computed once when the object is built, so
     * Configuration.SCREEN_DENSITY must already be set. For example, density 2.0 gives 120 and
     * density 1.33 gives 79.8, which the int cast truncates to 79.
     */
    private int tv_h = (int) (60 * Configuration.SCREEN_DENSITY);
    /**
     * Keys compared with String.equals against each "key" in the server's msgArray, so a server
     * key must match exactly, including this one's trailing full-width colon.
     */
    private String m_Result = "交易結果：";
    private String m_ACTNO = "ACTNO";
    private String m_TAUACNO = "TAUACNO";
    private String m_TAMT1 = "TAMT1";
    private String m_TAMT2 = "TAMT2";
    private String m_TAMT3 = "TAMT3";
    private String m_TQ1 = "TQ1";
    private String m_TQ2 = "TQ2";
    private String m_TQ3 = "TQ3";
    
    /**
     * Per-row status strings supplied by the constructor. GetValue calls equals on them, so each
     * must be non-null by the time its key arrives, or a NullPointerException is thrown on the UI
     * callback.
     */
    private String m_TAMT1_Status = null;
    private String m_TAMT2_Status = null;
    private String m_TAMT3_Status = null;
    private String m_TQ1_Status = null;
    private String m_TQ2_Status = null;
    private String m_TQ3_Status = null;
    /**
     * The "N" defaults are always overwritten by the public constructor, so a null argument
     * replaces them, and the same non-null requirement applies when GetValue reads them.
     */
    private String m_TAMT1_Flag = "N";
    private String m_TAMT2_Flag = "N";
    private String m_TAMT3_Flag = "N";
    private String m_TQ1_Flag = "N";
    private String m_TQ2_Flag = "N";
    private String m_TQ3_Flag = "N";

    /**
     * Handles only the bottom button registered in buildUI. Any other id falls through to default
     * and does nothing.
     */
    View.OnClickListener m_OnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch ( v.getId() )
            {
                case R.id.button_end_success_left :
                {
                    // Leaves the result screen by constructing a fresh AccountMenuPage on the
                    // shared MainPage.
                    new AccountMenuPage(mPage);
                    break;
                }
                default :
                    break;
            }
        }
    };
    
    /**
     * Builds a page that reuses an existing instance's already built scroll view instead of
     * inflating the layout again, and it sends no request.
     */
    private AccountGoldStatedInvestChangePaymentEnd_success(DefaultPage defaultPage)
    {
        super(defaultPage.mPage);
        LinearLayout temp = mPage.getContentUI();
        // The cast throws ClassCastException unless defaultPage is this class. Android's addView
        // throws IllegalStateException if the scroll view still has a parent.
        temp.addView(((AccountGoldStatedInvestChangePaymentEnd_success)defaultPage).m_scrollViewMain);
        // Empties the shared DEFAULT_PAGE_STACK once the reused view has been attached.
        Configuration.DEFAULT_PAGE_STACK.clear();
    }
    
    /**
     * The two password arguments are used only to build the request URL and are not stored. The
     * twelve status and flag arguments are kept for GetValue.
     */
    public AccountGoldStatedInvestChangePaymentEnd_success(MainPage mPage, String m_strOneTimePassword, String strOTP,
            String TAMT1_Status, String TAMT2_Status, String TAMT3_Status, String TQ1_Status,
            String TQ2_Status, String TQ3_Status, String TAMT1_Flag, String TAMT2_Flag,
            String TAMT3_Flag, String TQ1_Flag, String TQ2_Flag, String TQ3_Flag) {
        super(mPage);

        this.m_TAMT1_Status = TAMT1_Status;
        this.m_TAMT2_Status = TAMT2_Status;
        this.m_TAMT3_Status = TAMT3_Status;
        this.m_TQ1_Status = TQ1_Status;
        this.m_TQ2_Status = TQ2_Status;
        this.m_TQ3_Status = TQ3_Status;
        
        this.m_TAMT1_Flag = TAMT1_Flag;
        this.m_TAMT2_Flag = TAMT2_Flag;
        this.m_TAMT3_Flag = TAMT3_Flag;
        this.m_TQ1_Flag = TQ1_Flag;
        this.m_TQ2_Flag = TQ2_Flag;
        this.m_TQ3_Flag = TQ3_Flag;
       
        // The form must exist before the request is sent, because the reply handler writes
        // straight into these text views.
        buildUI();
        
        // Element 0 is the URL and element 1 is the tag. The tag string must equal the one checked
        // in onReceiveHtmlSuccess, or the reply is never parsed here.
        String[] tmp = {Configuration.GoldTAMTTQCommit + m_strKindType + "&oneTimePasswd=" + m_strOneTimePassword + "&gotp="+strOTP, "GoldTAMTTQCommit"};
        // Runs asynchronously, so the constructor returns with an empty form and the values appear
        // only when the reply arrives.
        new DownloadHtmlWithTag().execute(tmp);
        
    }
    /**
     * Left empty: this page's reply is handled through onReceiveHtmlSuccess using the tag.
     */
    @Override
    public void setUrlResult(String s)
    {
        
    }
    
    /**
     * Runs the base setup first, then sets the menu title and both header button captions, and
     * registers this page to receive header clicks.
     */
    @Override
    public void initUI()
    {
        super.initUI();
        
        mPage.setMenuTitle("黃金終止結果");
        mPage.setHeadLeftButton("返回");
        mPage.setHeadRightButton("登出");
        setOnHeadBtnClickListener(this);
    }
    
    /**
     * Id 1000005 asks for logout confirmation, and id 1000003 opens AccountMenuPage. Any other id
     * is ignored.
     */
    @Override
    public void OnHeadBtnClick(View btn)
    {
        switch (btn.getId())
        {
            case 1000005:
            {
                confirmLogout();
                break;
            }
            case 1000003:
            {
                new AccountMenuPage(mPage);
                break;
            }
            default :
                break;
        }
    }
    
    /**
     * Inflates the result layout and looks up every header, value and unit view into the fields.
     * It sizes them, wires the bottom button, and attaches the finished tree to the page content.
     */
    private void buildUI()
    {
        m_scrollViewMain = new ScrollView(mPage);
        // Left, right and bottom padding scale with density, but the top padding is a raw 30
        // pixels. At density 2.0 this gives 20, 30, 20, 20.
        m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 30, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
        
        // Inflated with a null root, so the top view has no layout params of its own. The views
        // below sit inside that tree, so their getLayoutParams() is set, and the height and width
        // assignments rely on it.
        View view = LayoutInflater.from(mPage).inflate(R.layout.accountgold_statedinvestchangepaymentend_success_scrollview, null);
        m_textView_head_end_success_result = (TextView)view.findViewById(R.id.textView_head_end_success_result);
        m_textView_head_end_success_account = (TextView)view.findViewById(R.id.textView_head_end_success_account);
        m_textView_head_end_success_PromiseAccount = (TextView)view.findViewById(R.id.textView_head_end_success_PromiseAccount);
        m_textView_head_end_success_infomation = (TextView)view.findViewById(R.id.textView_head_end_success_infomation);
        m_textView_head_end_success_item1 = (TextView)view.findViewById(R.id.textView_head_end_success_item1);
        m_textView_head_end_success_Item1_PerMonthForEight = (TextView)view.findViewById(R.id.textView_head_end_success_Item1_PerMonthForEight);
        m_textView_head_end_success_Item1_PerMonthForEighteen = (TextView)view.findViewById(R.id.textView_head_end_success_Item1_PerMonthForEighteen);
        m_textView_head_end_success_Item1_PerMonthForTwentyeight = (TextView)view.findViewById(R.id.textView_head_end_success_Item1_PerMonthForTwentyeight);
        m_textView_head_end_success_Item2 = (TextView)view.findViewById(R.id.textView_head_end_success_Item2);
        m_textView_head_end_success_Item2_PerMonthForEight = (TextView)view.findViewById(R.id.textView_head_end_success_Item2_PerMonthForEight);
        m_textView_head_end_success_Item2_PerMonthForEighteen = (TextView)view.findViewById(R.id.textView_head_end_success_Item2_PerMonthForEighteen);
        m_textView_head_end_success_Item2_PerMonthForTwentyeight = (TextView)view.findViewById(R.id.textView_head_end_success_Item2_PerMonthForTwentyeight);
        
        // Header labels and value cells use the same subTitSize, so each label lines up with its
        // value.
        m_textView_head_end_success_result.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_account.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_PromiseAccount.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_infomation.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_item1.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_Item2.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
        m_textView_head_end_success_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
        
        // Setting height on the params object before the tree is attached takes effect at the
        // first layout, so no requestLayout call is needed.
        m_textView_head_end_success_result.getLayoutParams().height = tv_h;
        m_textView_head_end_success_account.getLayoutParams().height = tv_h;
        m_textView_head_end_success_PromiseAccount.getLayoutParams().height = tv_h;
        m_textView_head_end_success_infomation.getLayoutParams().height = tv_h;
        m_textView_head_end_success_item1.getLayoutParams().height = tv_h;
        m_textView_head_end_success_Item1_PerMonthForEight.getLayoutParams().height = tv_h;
        m_textView_head_end_success_Item1_PerMonthForEighteen.getLayoutParams().height = tv_h;
        m_textView_head_end_success_Item1_PerMonthForTwentyeight.getLayoutParams().height = tv_h;
        m_textView_head_end_success_Item2.getLayoutParams().height = tv_h;
        m_textView_head_end_success_Item2_PerMonthForEight.getLayoutParams().height = tv_h;
        m_textView_head_end_success_Item2_PerMonthForEighteen.getLayoutParams().height = tv_h;
        m_textView_head_end_success_Item2_PerMonthForTwentyeight.getLayoutParams().height = tv_h;
        
        // Value cells start with whatever text the layout gives them. Any key missing from the
        // reply leaves that text in place.
        m_textView_text_end_success_result = (TextView)view.findViewById(R.id.textView_text_end_success_result);
        m_textView_text_end_success_account_chose = (TextView)view.findViewById(R.id.textView_text_end_success_account_chose);
        m_textView_text_end_success_no_promise = (TextView)view.findViewById(R.id.textView_text_end_success_no_promise);
        m_textView_text_end_success_Item1_PerMonthForEight = (TextView)view.findViewById(R.id.textView_text_end_success_Item1_PerMonthForEight);
        m_textView_text_end_success_Item1_PerMonthForEighteen = (TextView)view.findViewById(R.id.textView_text_end_success_Item1_PerMonthForEighteen);
        m_textView_text_end_success_Item1_PerMonthForTwentyeight = (TextView)view.findViewById(R.id.textView_text_end_success_Item1_PerMonthForTwentyeight);
        m_textView_text_end_success_Item2_PerMonthForEight = (TextView)view.findViewById(R.id.textView_text_end_success_Item2_PerMonthForEight);
        m_textView_text_end_success_Item2_PerMonthForEighteen = (TextView)view.findViewById(R.id.textView_text_end_success_Item2_PerMonthForEighteen);
        m_textView_text_end_success_Item2_PerMonthForTwentyeight = (TextView)view.findViewById(R.id.textView_text_end_success_Item2_PerMonthForTwentyeight);
        
        m_textView_text_end_success_result.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_account_chose.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_no_promise.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item1_PerMonthForEight.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item1_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item1_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item2_PerMonthForEight.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item2_PerMonthForEighteen.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item2_PerMonthForTwentyeight.setTextSize(Configuration.subTitSize);
        
        // Unit labels are looked up separately from the value cells. Their text comes from the
        // layout and is never changed.
        m_textView_text_end_success_Item1_PerMonthForEight_unit = (TextView)view.findViewById(R.id.textView_text_end_success_Item1_PerMonthForEight_unit);
        m_textView_text_end_success_Item1_PerMonthForEighteen_nuit = (TextView)view.findViewById(R.id.textView_text_end_success_Item1_PerMonthForEighteen_nuit);
        m_textView_text_end_success_Item1_PerMonthForTwentyeight_unit = (TextView)view.findViewById(R.id.textView_text_end_success_Item1_PerMonthForTwentyeight_unit);
        m_textView_text_end_success_Item2_PerMonthForEight_unit = (TextView)view.findViewById(R.id.textView_text_end_success_Item2_PerMonthForEight_unit);
        m_textView_text_end_success_Item2_PerMonthForEighteen_unit = (TextView)view.findViewById(R.id.textView_text_end_success_Item2_PerMonthForEighteen_unit);
        m_textView_text_end_success_Item2_PerMonthForTwentyeight_unit = (TextView)view.findViewById(R.id.textView_text_end_success_Item2_PerMonthForTwentyeight_unit);
        
        m_textView_text_end_success_Item1_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item1_PerMonthForEighteen_nuit.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item1_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item2_PerMonthForEight_unit.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item2_PerMonthForEighteen_unit.setTextSize(Configuration.subTitSize);
        m_textView_text_end_success_Item2_PerMonthForTwentyeight_unit.setTextSize(Configuration.subTitSize);
        
        m_button_end_success_left = (Button)view.findViewById(R.id.button_end_success_left);
        // Integer division, so a page width of 1080 gives 270, and a width of 1081 also gives 270.
        m_button_end_success_left.getLayoutParams().width = (mPage.width/4);
        m_button_end_success_left.setOnClickListener(m_OnClickListener);
        
        // The inflated tree goes into the scroll view before the scroll view goes into the
        // content, so the whole form scrolls as one piece.
        m_scrollViewMain.addView(view);
        LinearLayout temp = mPage.getContentUI();

        temp.addView(m_scrollViewMain);
    }
    
    /**
     * Callback for a completed download. The base handler runs first, then only the
     * GoldTAMTTQCommit tag is parsed here, and other tags are left to the base class.
     */
    @Override
    protected void onReceiveHtmlSuccess(String strTag, String strResult)
    {
        super.onReceiveHtmlSuccess(strTag, strResult);

        // equals is called on strTag, so this relies on a non-null tag, which the request in the
        // constructor always sets.
        if (strTag.equals("GoldTAMTTQCommit"))
        {
            GetGoldTAMTTQCommitCancel(strResult);
        }
    }

    /**
     * Parses the commit reply. A success code fills the form entry by entry, any other code shows
     * the server's message and returns to the menu, and a parse failure shows a fixed notice.
     */
    private void GetGoldTAMTTQCommitCancel(String strResult)
    {
        try
        {
            JSONObject jObj = new JSONObject(strResult);
            // "Result" holds JSON text rather than a nested object, so it is parsed a second time.
            // For example, {"Result":"{\"rt\":\"0000\",\"msg\":{...}}"} yields the inner object.
            jObj = new JSONObject(jObj.getString("Result"));
            
            // Any rt other than "0000", including an empty string, is treated as failure.
            if (!jObj.getString("rt").equals("0000"))
            {
                String msg = jObj.getString("msg");
                // The form stays half empty behind the dialog, and confirming it dismisses the
                // dialog and navigates to AccountMenuPage.
                Util.showMsgConfirm(mPage, msg, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        new AccountMenuPage(mPage);
                    }
                });
            }
            else
            {
                // On success "msg" is an object holding msgArray, while on failure the same field
                // is a plain string. Reading it as an object here would throw JSONException on a
                // failure-shaped reply.
                jObj = jObj.getJSONObject("msg");
                JSONArray msgArray = jObj.getJSONArray("msgArray");

                // Entries are handled in server order. Unknown keys are skipped, and a repeated
                // key writes its cell again, so the last value wins.
                for (int i = 0; i < msgArray.length(); i++)
                {
                    // getJSONObject(i) is looked up again for "value" inside each branch. An entry
                    // without "value" throws partway through the loop, so earlier cells keep their
                    // new text.
                    String strkey = msgArray.getJSONObject(i).getString("key");

                    if (strkey.equals(m_Result))
                    {
                        GetValue(m_Result, msgArray.getJSONObject(i).getString("value"));
                    }
                    else if (strkey.equals(m_ACTNO))
                    {
                        GetValue(m_ACTNO, msgArray.getJSONObject(i).getString("value"));
                    }
                    else if (strkey.equals(m_TAUACNO))
                    {
                        GetValue(m_TAUACNO, msgArray.getJSONObject(i).getString("value"));
                    }
                    else if (strkey.equals(m_TAMT1))
                    {
                        GetValue(m_TAMT1, msgArray.getJSONObject(i).getString("value"));
                    }
                    else if (strkey.equals(m_TAMT2))
                    {
                        GetValue(m_TAMT2, msgArray.getJSONObject(i).getString("value"));
                    }
                    else if (strkey.equals(m_TAMT3))
                    {
                        GetValue(m_TAMT3, msgArray.getJSONObject(i).getString("value"));
                    }
                    else if (strkey.equals(m_TQ1))
                    {
                        GetValue(m_TQ1, msgArray.getJSONObject(i).getString("value"));
                    }
                    else if (strkey.equals(m_TQ2))
                    {
                        GetValue(m_TQ2, msgArray.getJSONObject(i).getString("value"));
                    }
                    else if (strkey.equals(m_TQ3))
                    {
                        GetValue(m_TQ3, msgArray.getJSONObject(i).getString("value"));
                    }

                }
            }
        }
        catch (JSONException e)
        {
            // Reached for malformed JSON or any missing field at either level. Cells already
            // filled stay as they are, and the user is told to check the account instead.
            e.printStackTrace();
            Util.showMsgConfirm(mPage, "無法確認交易結果，請查詢帳戶後再確認");
        }
    }

    
    /**
     * Maps one reply entry onto its view. The three informational keys are copied as text, and
     * each of the six amount keys is turned into one of four outcome texts using that row's stored
     * status and flag.
     */
    private void GetValue(String strKey, String strValue)
    {
        // A value of "0" is swapped for the no-promise resource text before any key is checked.
        // That swapped text is what the amount rows later compare against.
        if (strValue.equals("0")){
            strValue = mPage.getResources().getString(R.string.pelase_no_promise);
        }
        // This chain covers only the three informational keys, which the amount chain below never
        // matches, so one call writes at most one cell.
        if (strKey.equals(m_Result))
        {
            m_textView_text_end_success_result.setText(strValue);
        }
        else if (strKey.equals(m_ACTNO))
        {
            m_textView_text_end_success_account_chose.setText(strValue);
        }
        else if (strKey.equals(m_TAUACNO))
        {
            m_textView_text_end_success_no_promise.setText(strValue);
        }

        // Each amount row applies the same four rules in order: status "3" with flag "N" shows the
        // payment-failed text; otherwise flag "Y" shows the stop text in blue; otherwise a value
        // of "0" shows the no-promise text; and anything else shows the no-modify text.
        if (strKey.equals(m_TAMT1))
        {
            // Example: status "3" with flag "N" shows the failure text whatever the value is, but
            // status "3" with flag "Y" falls to the next branch and shows the blue stop text.
            if (m_TAMT1_Status.equals("3") && m_TAMT1_Flag.equals("N")){
                m_textView_text_end_success_Item1_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
            }else if (m_TAMT1_Flag.equals("Y")){
                // The blue color is set only in this branch and never reset, so a later repeated
                // key for the same row keeps blue text even when it writes different words.
                m_textView_text_end_success_Item1_PerMonthForEight.setTextColor(Color.BLUE);
                m_textView_text_end_success_Item1_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_stop));
            }else if (strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
                m_textView_text_end_success_Item1_PerMonthForEight.setText(strValue);
            }else {
                m_textView_text_end_success_Item1_PerMonthForEight.setText(mPage.getResources().getString(R.string.no_modify));
            }
            
        }
        else if (strKey.equals(m_TAMT2))
        {
            // The second Item1 row follows the same four rules, reading the TAMT2 status and flag.
            if (m_TAMT2_Status.equals("3") && m_TAMT2_Flag.equals("N")){
                m_textView_text_end_success_Item1_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
            }else if (m_TAMT2_Flag.equals("Y")){
                m_textView_text_end_success_Item1_PerMonthForEighteen.setTextColor(Color.BLUE);
                m_textView_text_end_success_Item1_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_stop));
            }else if (strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
                m_textView_text_end_success_Item1_PerMonthForEighteen.setText(strValue);
            }else {
                m_textView_text_end_success_Item1_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.no_modify));
            }

        }
        else if (strKey.equals(m_TAMT3))
        {
            // The third Item1 row follows the same rules, reading the TAMT3 status and flag.
            if (m_TAMT3_Status.equals("3") && m_TAMT3_Flag.equals("N")){
                m_textView_text_end_success_Item1_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
            }else if (m_TAMT3_Flag.equals("Y")){
                m_textView_text_end_success_Item1_PerMonthForTwentyeight.setTextColor(Color.BLUE);
                m_textView_text_end_success_Item1_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_stop));
            }else if (strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
                m_textView_text_end_success_Item1_PerMonthForTwentyeight.setText(strValue);
            }else {
                m_textView_text_end_success_Item1_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.no_modify));
            }
            
        }
        else if (strKey.equals(m_TQ1))
        {
            // The first Item2 row follows the same rules, reading the TQ1 status and flag, so the
            // TQ keys fill the second group of cells.
            if (m_TQ1_Status.equals("3") && m_TQ1_Flag.equals("N")){
                m_textView_text_end_success_Item2_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
            }else if (m_TQ1_Flag.equals("Y")){
                m_textView_text_end_success_Item2_PerMonthForEight.setTextColor(Color.BLUE);
                m_textView_text_end_success_Item2_PerMonthForEight.setText(mPage.getResources().getString(R.string.pelase_stop));
            }else if (strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
                m_textView_text_end_success_Item2_PerMonthForEight.setText(strValue);
            }else {
                m_textView_text_end_success_Item2_PerMonthForEight.setText(mPage.getResources().getString(R.string.no_modify));
            }
            
        }
        else if (strKey.equals(m_TQ2))
        {
            // The second Item2 row follows the same rules, reading the TQ2 status and flag.
            if (m_TQ2_Status.equals("3") && m_TQ2_Flag.equals("N")){
                m_textView_text_end_success_Item2_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
            }else if (m_TQ2_Flag.equals("Y")){
                m_textView_text_end_success_Item2_PerMonthForEighteen.setTextColor(Color.BLUE);
                m_textView_text_end_success_Item2_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.pelase_stop));
            }else if (strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
                m_textView_text_end_success_Item2_PerMonthForEighteen.setText(strValue);
            }else {
                m_textView_text_end_success_Item2_PerMonthForEighteen.setText(mPage.getResources().getString(R.string.no_modify));
            }
            
        }
        else if (strKey.equals(m_TQ3))
        {
            // The last Item2 row follows the same rules, reading the TQ3 status and flag. Any key
            // not named in either chain changes nothing.
            if (m_TQ3_Status.equals("3") && m_TQ3_Flag.equals("N")){
                m_textView_text_end_success_Item2_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_cut_payment_failed));
            }else if (m_TQ3_Flag.equals("Y")){
                m_textView_text_end_success_Item2_PerMonthForTwentyeight.setTextColor(Color.BLUE);
                m_textView_text_end_success_Item2_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.pelase_stop));
            }else if (strValue.equals(mPage.getResources().getString(R.string.pelase_no_promise))){
                m_textView_text_end_success_Item2_PerMonthForTwentyeight.setText(strValue);
            }else {
                m_textView_text_end_success_Item2_PerMonthForTwentyeight.setText(mPage.getResources().getString(R.string.no_modify));
            } 
        }
    }
}
