/*
 * Runs a gold regular-investment application screen as a chain of tagged downloads: a business-day
 * check, a risk check with kind=1, an agreement dialog, the gold account list, and then the slot
 * data for the chosen account. Each response is JSON whose "Result" field is itself a JSON string
 * carrying rt and msg. Any rt other than "0000" shows msg and returns to AccountMenuPage, and a
 * parse failure goes through showLoadFailed. The chosen account fills three amount slots and three
 * gram slots, and each slot keeps a raw value, a status and a change flag in parallel fields that
 * numeric input dialogs update. The apply button passes the account, the TAUACNO value, six
 * flag-prefixed values and six statuses to AccountGoldStatedInvestInsuranceDown.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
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

public class AccountGoldStatedInvestInsurance extends DefaultPage {

    
    /**
     * Header labels like this one only get sizing in buildUI, while the value slots further down
     * also get click listeners and take their text and colour from GetValueData.
     */
    private TextView m_textView_head_account = null;
    private TextView m_textView_infomation = null;
    private TextView m_textView_item1 = null;
    /**
     * The Item1 views hold the three money amounts, matched to keys TAMT1, TAMT2 and TAMT3. The
     * Item2 views hold the three gold quantities, matched to TQ1, TQ2 and TQ3. Each head view is
     * greyed together with its value slot when that slot is locked.
     */
    private TextView m_textView_head_Item1_PerMonthForEight = null;
    private TextView m_textView_head_Item1_PerMonthForEighteen = null;
    private TextView m_textView_head_Item1_PerMonthForTwentyeight = null;
    private TextView m_textView_Item2 = null;
    private TextView m_textView_head_Item2_PerMonthForEight = null;
    private TextView m_textView_head_Item2_PerMonthForEighteen = null;
    private TextView m_textView_head_Item2_PerMonthForTwentyeight = null;
    private TextView m_textView_account_chose = null;
    private TextView m_textView_text_Item1_PerMonthForEight = null;
    private TextView m_textView_text_Item1_PerMonthForEighteen = null;
    private TextView m_textView_text_Item1_PerMonthForTwentyeight = null;
    private TextView m_textView_text_Item2_PerMonthForEight = null;
    private TextView m_textView_text_Item2_PerMonthForEighteen = null;
    private TextView m_textView_text_Item2_PerMonthForTwentyeight = null;
    private TextView m_textView_text_Item1_PerMonthForEight_unit = null;
    private TextView m_textView_text_Item1_PerMonthForEighteen_nuit = null;
    private TextView m_textView_text_Item1_PerMonthForTwentyeight_unit = null;
    private TextView m_textView_text_Item2_PerMonthForEight_unit = null;
    private TextView m_textView_text_Item2_PerMonthForEighteen_unit = null;
    private TextView m_textView_text_Item2_PerMonthForTwentyeight_unit = null;

    /**
     * Both buttons are wired to m_OnClickListener in buildUI. Apply starts the hand-off to the
     * next page, and cancel returns to AccountMenuPage.
     */
    private Button m_button_Application = null;
    private Button m_button_cancel = null;

    /**
     * Root view of this page. It is created in buildUI, wraps the inflated layout and is the child
     * added to mPage's content area.
     */
    private ScrollView m_scrollViewMain;
    
    /**
     * A fixed row height in pixels, scaled by screen density. At a density of 2.0 it is 120 px,
     * and at 3.0 it is 180 px.
     */
    private int tv_h = (int) (60 * Configuration.SCREEN_DENSITY);

    private String[] m_arStrTitle = null;

    // 黃金帳號
    private String[] m_arOutActNo = null;

    // 黃金資訊
    private String[] m_arInsuranceInfo = null;

    // Err Msg
    private String m_strErrorMoneyMsg = "每次投資金額須為整數，且最低投資金額為新臺幣3,000元，並得按1,000元之整倍數增加。";
    /**
     * Shown through ShowErrorMsg. The money and grams messages cover a failed CheckMoney or
     * CheckGrams, and the two maximum messages cover a value that passed that check but failed
     * CheckMaxMoney or CheckMaxGrams.
     */
    private String m_strErrorGramsMsg = "每次投資數量須為整數，且最低投資數量為1公克。";
    private String m_strErrorMaxMnneyMsg = "數值不得大於999,000";
    private String m_strErrorMaxGramsMsg = "數值不得大於999,999";

    // 定期投資相關資料
    private String m_ACTNO = "ACTNO";
    /**
     * These key names are compared against the "key" field of each entry in the per-account
     * msgArray. ACTNO is the field read from each entry of the account list.
     */
    private String m_TAUACNO = "TAUACNO";
    private String m_TAMT1 = "TAMT1";
    private String m_TAMT2 = "TAMT2";
    private String m_TAMT3 = "TAMT3";
    private String m_TQ1 = "TQ1";
    private String m_TQ2 = "TQ2";
    private String m_TQ3 = "TQ3";

    /**
     * Raw "value" strings exactly as received, before CheckValue turns them into display text.
     * CheckHaveChangeValue compares input against them, and ChkValueIsChang restores them for
     * slots showing the payment-failed text.
     */
    private String m_TSMT1_Value = null;
    private String m_TAMT2_Value = null;
    private String m_TAMT3_Value = null;
    private String m_TQ1_Value = null;
    private String m_TQ2_Value = null;
    private String m_TQ3_Value = null;

    /**
     * Status strings per slot, set in GetValueData. Only "1" and "3" leave a slot editable. All
     * six are passed unchanged to the next page.
     */
    private String m_TSMT1_Status = null;
    private String m_TAMT2_Status = null;
    private String m_TAMT3_Status = null;
    private String m_TQ1_Status = null;
    private String m_TQ2_Status = null;
    private String m_TQ3_Status = null;

    // 資料有沒有變更
    private String m_TSMT1_Flag = "N";
    /**
     * A flag is "Y" only after the user enters a valid value that differs textually from the raw
     * server value. It is reset to "N" whenever an account is picked. CheckDataHaveChange blocks
     * submission while all six flags are "N".
     */
    private String m_TAMT2_Flag = "N";
    private String m_TAMT3_Flag = "N";
    private String m_TQ1_Flag = "N";
    private String m_TQ2_Flag = "N";
    private String m_TQ3_Flag = "N";

    // 0000網回來後，會看到同意 / 不同意 二個選項
    private AlertDialog m_alertDialogAgreement;
    /**
     * Taken from the second msgArray entry when its key is TAUACNO, and passed to the next page as
     * its own argument.
     */
    private String m_strTAUACNO = null;
    /**
     * Toggled by link taps inside the agreement page and reset each time the agreement dialog is
     * built. Confirm only proceeds while it is true.
     */
    private boolean m_bIsAgreementChecked = false;


    /**
     * Reattaches the scroll view that belongs to another page instance into this page's content
     * area instead of calling buildUI, then empties Configuration.DEFAULT_PAGE_STACK. The cast
     * means defaultPage must be an AccountGoldStatedInvestInsurance, or a ClassCastException is
     * thrown.
     */
    private AccountGoldStatedInvestInsurance(DefaultPage defaultPage) {
        super(defaultPage.mPage);
        LinearLayout temp = mPage.getContentUI();
        temp.addView(((AccountGoldStatedInvestInsurance) defaultPage).m_scrollViewMain);
        Configuration.DEFAULT_PAGE_STACK.clear();
    }
    
    /**
     * Only starts the business-day request. No view is built until the risk check also returns
     * "0000". The second token is the tag that onReceiveHtmlSuccess matches later.
     */
    public AccountGoldStatedInvestInsurance(MainPage mPage) {
        super(mPage);
        String[] tokens = {Configuration.URL_IS_BUSINESS_DAY, "isBusinessDay"};
        new DefaultPage.DownloadHtmlWithTag().execute( tokens );
    }
    
    /**
     * Sets the page title and the two header buttons, and routes header button presses to
     * OnHeadBtnClick on this instance.
     */
    @Override
    public void initUI() {
        super.initUI();
        mPage.setMenuTitle("黃金定期投資申請");
        mPage.setHeadLeftButton("返回");
        mPage.setHeadRightButton("登出");
        setOnHeadBtnClickListener(this);
    }

    /**
     * One header id opens AccountMenuPage and the other asks for logout confirmation. Any other id
     * is ignored.
     */
    @Override
    public void OnHeadBtnClick(View btn) {
        switch (btn.getId()) {
        case 1000003:
            new AccountMenuPage(mPage);
            break;

        case 1000005:
            // Logout
            confirmLogout();
            break;
        }
    }    
    
    /**
     * Must run before GetValueData and the click handlers, because they dereference the view
     * fields assigned here. It is called only from the successful GoldRisk branch.
     */
    private void buildUI() {

        m_scrollViewMain = new ScrollView(mPage);
        // The horizontal and bottom padding are scaled by density, but the top padding is a raw 30
        // px, so it looks thinner on denser screens.
        m_scrollViewMain.setPadding(Util.multiplyWithDensity(10), 30, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));


        View view = LayoutInflater.from(mPage).inflate(
                R.layout.accountgold_statedinvestinsurance_scrollview, null);

        m_textView_head_account = (TextView) view.findViewById( R.id.textView_head_account );
        m_textView_infomation = (TextView) view.findViewById( R.id.textView_infomation );
        m_textView_item1 = (TextView) view.findViewById( R.id.textView_item1 );
        m_textView_head_Item1_PerMonthForEight = (TextView) view.findViewById( R.id.textView_head_Item1_PerMonthForEight );
        m_textView_head_Item1_PerMonthForEighteen = (TextView) view.findViewById( R.id.textView_head_Item1_PerMonthForEighteen );
        m_textView_head_Item1_PerMonthForTwentyeight = (TextView) view.findViewById( R.id.textView_head_Item1_PerMonthForTwentyeight );
        m_textView_Item2 = (TextView) view.findViewById( R.id.textView_Item2 );
        m_textView_head_Item2_PerMonthForEight = (TextView) view.findViewById( R.id.textView_head_Item2_PerMonthForEight );
        m_textView_head_Item2_PerMonthForEighteen = (TextView) view.findViewById( R.id.textView_head_Item2_PerMonthForEighteen );
        m_textView_head_Item2_PerMonthForTwentyeight = (TextView) view.findViewById( R.id.textView_head_Item2_PerMonthForTwentyeight );
        
        m_textView_head_account.setTextSize( Configuration.subTitSize );
        m_textView_infomation.setTextSize( Configuration.subTitSize );
        m_textView_item1.setTextSize( Configuration.subTitSize );
        m_textView_head_Item1_PerMonthForEight.setTextSize( Configuration.subTitSize );
        m_textView_head_Item1_PerMonthForEighteen.setTextSize( Configuration.subTitSize );
        m_textView_head_Item1_PerMonthForTwentyeight.setTextSize( Configuration.subTitSize );
        m_textView_Item2.setTextSize( Configuration.subTitSize );
        m_textView_head_Item2_PerMonthForEight.setTextSize( Configuration.subTitSize );
        m_textView_head_Item2_PerMonthForEighteen.setTextSize( Configuration.subTitSize );
        m_textView_head_Item2_PerMonthForTwentyeight.setTextSize( Configuration.subTitSize );
        
        // Row heights are forced to tv_h after inflation so header and value rows line up,
        // whatever height the layout file gives.
        m_textView_head_account.getLayoutParams().height = tv_h;
        m_textView_infomation.getLayoutParams().height = tv_h;
        m_textView_item1.getLayoutParams().height = tv_h;
        m_textView_head_Item1_PerMonthForEight.getLayoutParams().height = tv_h;
        m_textView_head_Item1_PerMonthForEighteen.getLayoutParams().height = tv_h;
        m_textView_head_Item1_PerMonthForTwentyeight.getLayoutParams().height = tv_h;
        m_textView_Item2.getLayoutParams().height = tv_h;
        m_textView_head_Item2_PerMonthForEight.getLayoutParams().height = tv_h;
        m_textView_head_Item2_PerMonthForEighteen.getLayoutParams().height = tv_h;
        m_textView_head_Item2_PerMonthForTwentyeight.getLayoutParams().height = tv_h;
        
        m_textView_account_chose = (TextView) view.findViewById( R.id.textView_account_chose );
        m_textView_text_Item1_PerMonthForEight = (TextView) view.findViewById( R.id.textView_text_Item1_PerMonthForEight );
        m_textView_text_Item1_PerMonthForEighteen = (TextView) view.findViewById( R.id.textView_text_Item1_PerMonthForEighteen );
        m_textView_text_Item1_PerMonthForTwentyeight = (TextView) view.findViewById( R.id.textView_text_Item1_PerMonthForTwentyeight );
        m_textView_text_Item2_PerMonthForEight = (TextView) view.findViewById( R.id.textView_text_Item2_PerMonthForEight );
        m_textView_text_Item2_PerMonthForEighteen = (TextView) view.findViewById( R.id.textView_text_Item2_PerMonthForEighteen );
        m_textView_text_Item2_PerMonthForTwentyeight = (TextView) view.findViewById( R.id.textView_text_Item2_PerMonthForTwentyeight );
        
        m_textView_account_chose.setTextSize( Configuration.subTitSize );
        m_textView_text_Item1_PerMonthForEight.setTextSize( Configuration.subTitSize );
        m_textView_text_Item1_PerMonthForEighteen.setTextSize( Configuration.subTitSize );
        m_textView_text_Item1_PerMonthForTwentyeight.setTextSize( Configuration.subTitSize );
        m_textView_text_Item2_PerMonthForEight.setTextSize( Configuration.subTitSize );
        m_textView_text_Item2_PerMonthForEighteen.setTextSize( Configuration.subTitSize );
        m_textView_text_Item2_PerMonthForTwentyeight.setTextSize( Configuration.subTitSize );
        
        // The account field and all six value slots share one listener that dispatches on the view
        // id. GetValueData later removes the listener from locked slots.
        m_textView_account_chose.setOnClickListener( m_OnClickListener );
        m_textView_text_Item1_PerMonthForEight.setOnClickListener( m_OnClickListener );
        m_textView_text_Item1_PerMonthForEighteen.setOnClickListener( m_OnClickListener );
        m_textView_text_Item1_PerMonthForTwentyeight.setOnClickListener( m_OnClickListener );
        m_textView_text_Item2_PerMonthForEight.setOnClickListener( m_OnClickListener );
        m_textView_text_Item2_PerMonthForEighteen.setOnClickListener( m_OnClickListener );
        m_textView_text_Item2_PerMonthForTwentyeight.setOnClickListener( m_OnClickListener );
        
        m_textView_text_Item1_PerMonthForEight_unit = (TextView) view.findViewById( R.id.textView_text_Item1_PerMonthForEight_unit );
        m_textView_text_Item1_PerMonthForEighteen_nuit = (TextView) view.findViewById( R.id.textView_text_Item1_PerMonthForEighteen_nuit );
        m_textView_text_Item1_PerMonthForTwentyeight_unit = (TextView) view.findViewById( R.id.textView_text_Item1_PerMonthForTwentyeight_unit );
        m_textView_text_Item2_PerMonthForEight_unit = (TextView) view.findViewById( R.id.textView_text_Item2_PerMonthForEight_unit );
        m_textView_text_Item2_PerMonthForEighteen_unit = (TextView) view.findViewById( R.id.textView_text_Item2_PerMonthForEighteen_unit );
        m_textView_text_Item2_PerMonthForTwentyeight_unit = (TextView) view.findViewById( R.id.textView_text_Item2_PerMonthForTwentyeight_unit );
        
        m_textView_text_Item1_PerMonthForEight_unit.setTextSize( Configuration.subTitSize );
        m_textView_text_Item1_PerMonthForEighteen_nuit.setTextSize( Configuration.subTitSize );
        m_textView_text_Item1_PerMonthForTwentyeight_unit.setTextSize( Configuration.subTitSize );
        m_textView_text_Item2_PerMonthForEight_unit.setTextSize( Configuration.subTitSize );
        m_textView_text_Item2_PerMonthForEighteen_unit.setTextSize( Configuration.subTitSize );
        m_textView_text_Item2_PerMonthForTwentyeight_unit.setTextSize( Configuration.subTitSize );
        
        m_button_Application = (Button) view.findViewById( R.id.button_Application );
        m_button_cancel = (Button) view.findViewById( R.id.button_cancel );
        
        // Each button takes a quarter of mPage.width, for example 270 px when the width is 1080.
        m_button_Application.getLayoutParams().width = mPage.width/4;
        m_button_cancel.getLayoutParams().width = mPage.width/4;
        
        m_button_Application.setOnClickListener( m_OnClickListener );
        m_button_cancel.setOnClickListener( m_OnClickListener );
        
        m_scrollViewMain.addView(view);

        LinearLayout temp = mPage.getContentUI();
        temp.addView(m_scrollViewMain);
    }

    /**
     * One dispatcher for every tappable view in the inflated layout. Each slot tap first requires
     * a chosen account through chkfun. Money slots open InPutMoneyOnDialog and gram slots open
     * InPutGreamsOnDialog, with the slot id passed so the dialog knows which fields to update.
     */
    View.OnClickListener m_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.button_cancel:
                // 返回
                new AccountMenuPage(mPage);
                break;
            case R.id.textView_account_chose:
                //黃金存摺帳戶
                ShowAccountChose();
                break;
            case R.id.textView_text_Item1_PerMonthForEight:
                if (chkfun()) {
                    InPutMoneyOnDialog(R.id.textView_text_Item1_PerMonthForEight);
                }
                break;
            case R.id.textView_text_Item1_PerMonthForEighteen:
                if (chkfun()) {
                    InPutMoneyOnDialog(R.id.textView_text_Item1_PerMonthForEighteen);
                }
                break;
            case R.id.textView_text_Item1_PerMonthForTwentyeight:
                if (chkfun()) {
                    InPutMoneyOnDialog(R.id.textView_text_Item1_PerMonthForTwentyeight);
                }
                break;
            case R.id.textView_text_Item2_PerMonthForEight:
                if (chkfun()) {
                    InPutGreamsOnDialog(R.id.textView_text_Item2_PerMonthForEight);
                }
                break;
            case R.id.textView_text_Item2_PerMonthForEighteen:
                if (chkfun()) {
                    InPutGreamsOnDialog(R.id.textView_text_Item2_PerMonthForEighteen);
                }
                break;
            case R.id.textView_text_Item2_PerMonthForTwentyeight:
                if (chkfun()) {
                    InPutGreamsOnDialog(R.id.textView_text_Item2_PerMonthForTwentyeight);
                }
                break;
            // Submission needs two checks in order: an account must be chosen, and at least one of
            // the six flags must be "Y". Each check shows its own message when it fails.
            case R.id.button_Application:
                if (chkfun()) {
                    if (CheckDataHaveChange()) {
                        // Each value argument is the slot's flag followed by the slot's value as
                        // converted by ChkValueIsChang. A changed slot showing 5000 becomes
                        // "Y5000", and an untouched slot showing the please-enter text becomes
                        // "N0". The statuses follow in the same slot order.
                        new AccountGoldStatedInvestInsuranceDown(
                                mPage, 
                                m_textView_account_chose.getText().toString() // 帳戶選單
                                , m_strTAUACNO
                                , m_TSMT1_Flag + ChkValueIsChang( m_textView_text_Item1_PerMonthForEight.getText().toString(), R.id.textView_text_Item1_PerMonthForEight) // 投資新臺幣金額(1)
                                , m_TAMT2_Flag + ChkValueIsChang( m_textView_text_Item1_PerMonthForEighteen.getText().toString(), R.id.textView_text_Item1_PerMonthForEighteen) // 投資新臺幣金額(2)
                                , m_TAMT3_Flag + ChkValueIsChang( m_textView_text_Item1_PerMonthForTwentyeight.getText().toString(), R.id.textView_text_Item1_PerMonthForTwentyeight) // 投資新臺幣金額(3)
                                , m_TQ1_Flag   + ChkValueIsChang( m_textView_text_Item2_PerMonthForEight.getText().toString(), R.id.textView_text_Item2_PerMonthForEight) // 投資黃金數量(1)
                                , m_TQ2_Flag   + ChkValueIsChang( m_textView_text_Item2_PerMonthForEighteen.getText().toString(), R.id.textView_text_Item2_PerMonthForEighteen) // 投資黃金數量(2)
                                , m_TQ3_Flag   + ChkValueIsChang( m_textView_text_Item2_PerMonthForTwentyeight.getText().toString(), R.id.textView_text_Item2_PerMonthForTwentyeight) // 投資黃金數量(3)
                                
                                ,m_TSMT1_Status
                                ,m_TAMT2_Status
                                ,m_TAMT3_Status
                                ,m_TQ1_Status
                                ,m_TQ2_Status
                                ,m_TQ3_Status
                                );
                    }
                }
                break;
            }
        }
    };
    
    /**
     * Routes each finished download by tag. isBusinessDay leads to GoldRisk, GoldRisk leads to the
     * UI and the agreement dialog, and the two account tags feed the parsers below. Unknown tags
     * are ignored here after the superclass has handled them.
     */
    @Override
    protected void onReceiveHtmlSuccess(String strTag, String strResult) {
        super.onReceiveHtmlSuccess( strTag, strResult );
        if (strTag.equals("isBusinessDay")) {
            try {
                // The outer object carries "Result" as a string, so it is parsed a second time to
                // reach rt and msg.
                JSONObject jObj = new JSONObject(strResult);
                JSONObject resObj = new JSONObject( jObj.getString("Result") );
                if ( !resObj.getString( "rt" ).equals( "0000" ) ) {
                    String msg = resObj.getString( "msg" );
                    Util.showMsgConfirm( mPage, msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                            new AccountMenuPage( mPage );
                        }
                    } );
                }
                else {
                    // The business day is confirmed, so the risk check for kind 1 comes next and
                    // returns under the GoldRisk tag.
                    String[] tokens = {Configuration.GoldRisk + "?kind=" + "1", "GoldRisk"};
                    new DefaultPage.DownloadHtmlWithTag().execute(tokens);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showLoadFailed();
            }
        }
        else if (strTag.equals("GoldRisk")) {
            try {
                JSONObject jObj = new JSONObject(strResult);
                JSONObject resObj = new JSONObject(jObj.getString("Result"));
                if ( !resObj.getString("rt").equals("0000") ) {
                    String msg = resObj.getString( "msg" );
                    Util.showMsgConfirm( mPage, msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                            new AccountMenuPage( mPage );
                        }
                    } );
                }
                else {
                    // The views must exist before the agreement dialog, because confirming it
                    // triggers the account download whose results go into those views.
                    buildUI();
                    showAgreementDialog();
                }
            } catch ( Exception e ) {
                e.printStackTrace();
                showLoadFailed();
            }
        }
        else if (strTag.equals("GoldTAMTTQAccounts")) {
            GetGoldAccount(strResult);
        }
        else if (strTag.equals("GoldTAMTTQAccount")) {
            GetGoldAccountInfomation(strResult);
        }
    }

    /**
     * Builds a dialog with the confirm and cancel buttons above a WebView that shows the agreement
     * page. Acceptance is tracked through m_bIsAgreementChecked rather than a native checkbox.
     */
    private void showAgreementDialog() {
        m_bIsAgreementChecked = false;
        WebView wv = new WebView(mPage);
        LinearLayout linearLayoutTemp = new LinearLayout(mPage);
        linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);

        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(Configuration.URL_GOLD_AGREEMENT);


        // A single progress dialog is kept for this client. It is shown when any page load starts
        // and dismissed when it finishes.
        wv.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog = new ProgressDialog(mPage);
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.setMessage("公告訊息載入中");
                progressDialog.show();
            }

            // 點擊約定條款內的連結即切換勾選狀態
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Every link tap in the agreement page flips the flag and cancels navigation,
                // because it returns true. One tap sets it, and a second tap clears it again.
                m_bIsAgreementChecked = !m_bIsAgreementChecked;
                return true;
            }

            public void onPageFinished(WebView view, String url){
                progressDialog.dismiss();
            }
        });

        LinearLayout linearLayoutHori = new LinearLayout(mPage);
        linearLayoutHori.setGravity(Gravity.CENTER);
        linearLayoutHori.setPadding(20, 0, 20, 0);

        Button confirmBut = new Button(mPage);
        confirmBut.setPadding(20, 0, 20, 10);
        confirmBut.setText("確定");
        confirmBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag set, the dialog closes and the gold account list is requested.
                // Otherwise a prompt asks the user to tick the agreement, and the dialog stays
                // open.
                if( m_bIsAgreementChecked ){
                    if( m_alertDialogAgreement != null ){
                        m_alertDialogAgreement.dismiss();
                        m_alertDialogAgreement.hide();
                    }
                    
                    String[] strTokens = {Configuration.GoldTAMTTQAccounts, "GoldTAMTTQAccounts"};
                    new DownloadHtmlWithTag().execute(strTokens);
                }else{
                    Util.showMsgConfirm(mPage, "請勾選確認網路銀行買進黃金約定條款!");
                }
            }
        });

        Button cancelBut = new Button(mPage);
        cancelBut.setPadding(20, 0, 20, 10);
        cancelBut.setText("取消");
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the dialog and leaves for AccountMenuPage. Nothing happens if
                // the dialog reference is still null.
                if( m_alertDialogAgreement != null ){
                    m_alertDialogAgreement.dismiss();
                    m_alertDialogAgreement.hide();
                    new AccountMenuPage( mPage );
                }
            }
        } );

        linearLayoutHori.addView(confirmBut);
        linearLayoutHori.addView(cancelBut);

        linearLayoutTemp.addView(linearLayoutHori);
        linearLayoutTemp.addView(wv);

        // The dialog is stored in a field so that the button listeners, created before it exists,
        // can dismiss it later.
        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setView(linearLayoutTemp);
        m_alertDialogAgreement = builder.create();
        m_alertDialogAgreement.show();
    }
    
    /**
     * Fills m_arOutActNo with the ACTNO of each entry in msg.msgArray, in server order, and the
     * account picker shows that array. An empty msgArray gives an empty array and so an empty
     * picker. A JSON error shows the generic load failure.
     */
    private void GetGoldAccount(String strResult) {

        try {
            JSONObject jObj = new JSONObject(strResult);
            JSONObject resObj = new JSONObject(jObj.getString("Result"));
            if ( !resObj.getString("rt").equals("0000") ) {
                String msg = resObj.getString( "msg" );
                Util.showMsgConfirm( mPage, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                        new AccountMenuPage( mPage );
                    }
                } );
            }
            else {
                // The array is replaced rather than appended, so a repeated account-list response
                // leaves only the latest accounts.
                JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
                m_arOutActNo = new String[msgArray.length()];

                for (int i = 0; i < msgArray.length(); i++) {
                    m_arOutActNo[i] = msgArray.getJSONObject(i).getString( m_ACTNO );
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showLoadFailed();
        }
    }

    private void showLoadFailed() {
        Util.showMsgConfirm( mPage, "資料讀取失敗，請稍後再試", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                dialog.dismiss();
                new AccountMenuPage( mPage );
            }
        } );
    }

    /**
     * Handles the detail for one account. On rt "0000", msg.msgArray is handed to GetValueData,
     * and on other rt values msg is shown before returning to the menu.
     */
    private void GetGoldAccountInfomation(String strResult) {
        try {
            JSONObject jObj = new JSONObject(strResult);
            JSONObject resObj = new JSONObject(jObj.getString("Result"));
            if ( !resObj.getString("rt").equals("0000") ) {
                String msg = resObj.getString( "msg" );
                Util.showMsgConfirm( mPage, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                        new AccountMenuPage( mPage );
                    }
                } );
            }
            else {
                JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
                m_arInsuranceInfo = new String[msgArray.length()];
                GetValueData(msgArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showLoadFailed();
        }
    }

    /**
     * function name : GetValueData 
     * description : 取得並檢查資料填值在UI上
     */
    private void GetValueData( JSONArray m_msgArray ) {
        // The entry at index 0 is never read. The entry at index 1 is read as TAUACNO when its key
        // matches. Every later entry, or index 1 with another key, is matched against the six slot
        // keys, and keys that match none are ignored. For each matched slot the raw value and
        // status are stored, and the slot shows CheckValue's display text.
        for ( int i = 0; i < m_msgArray.length(); i++ ) {
            try {
                // key value
                String strKey = m_msgArray.getJSONObject( i ).getString( "key" );
                if( i != 0 ){
                    if( ( i == 1 ) && strKey.equals( m_TAUACNO ) ){
                        m_strTAUACNO = m_msgArray.getJSONObject( i ).getString( "value" );
                    }else{
                 // status
                    String strStatus = m_msgArray.getJSONObject(i).getString("status");
                 
                    // 取得Value資料 
                    String strValue = CheckValue( m_msgArray.getJSONObject( i ).getString("value"), strStatus);
                                        
                    if ( strKey.equals( m_TAMT1 ) ) {
                        // The raw value is stored instead of strValue, so later comparisons and
                        // ChkValueIsChang work on the server number, not on placeholder text.
                        m_TSMT1_Value = m_msgArray.getJSONObject( i ).getString( "value" );
                        m_TSMT1_Status = strStatus;
                        // Editable slots keep their listener and get light grey text. Blue marks a
                        // value the user has changed, and darker grey with a greyed head marks a
                        // locked slot.
                        if ( strStatus.equals("1") || strStatus.equals("3") ) {
                            // 狀態為1或3才可修改，其餘狀態反灰且不可點選
                            m_textView_text_Item1_PerMonthForEight.setTextColor(Color.LTGRAY);
                            m_textView_text_Item1_PerMonthForEight.setText( strValue ); // 投資新臺幣金額(1)
                        }else{
                            m_textView_text_Item1_PerMonthForEight.setTextColor(Color.GRAY);
                            m_textView_text_Item1_PerMonthForEight.setText( strValue ); // 投資新臺幣金額(1)
                            // Removing the listener locks the slot against input. The account
                            // picker reattaches it on the next pick, before the new data arrives.
                            m_textView_text_Item1_PerMonthForEight.setOnClickListener( null );
                            m_textView_head_Item1_PerMonthForEight.setTextColor(Color.GRAY);
                        }
                    } 
                    else if ( strKey.equals( m_TAMT2 ) ) {
                        m_TAMT2_Value = m_msgArray.getJSONObject( i ).getString( "value" );
                        m_TAMT2_Status = strStatus;
                        if ( strStatus.equals("1") || strStatus.equals("3") ) {
                            // 狀態為1或3才可修改，其餘狀態反灰且不可點選
                            m_textView_text_Item1_PerMonthForEighteen.setTextColor(Color.LTGRAY);
                            m_textView_text_Item1_PerMonthForEighteen.setText( strValue ); // 投資新臺幣金額(2)
                        }else{
                            m_textView_text_Item1_PerMonthForEighteen.setTextColor(Color.GRAY);
                            m_textView_text_Item1_PerMonthForEighteen.setText( strValue ); // 投資新臺幣金額(2)
                            m_textView_text_Item1_PerMonthForEighteen.setOnClickListener( null );
                            m_textView_head_Item1_PerMonthForEighteen.setTextColor(Color.GRAY);
                        }
                    } 
                    else if ( strKey.equals( m_TAMT3 ) ) {
                        m_TAMT3_Value = m_msgArray.getJSONObject( i ).getString( "value" );
                        m_TAMT3_Status = strStatus;
                        if ( strStatus.equals("1") || strStatus.equals("3") ) {
                            // 狀態為1或3才可修改，其餘狀態反灰且不可點選
                            m_textView_text_Item1_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
                            m_textView_text_Item1_PerMonthForTwentyeight.setText( strValue ); // 投資新臺幣金額(3)
                        }else{
                            m_textView_text_Item1_PerMonthForTwentyeight.setTextColor(Color.GRAY);
                            m_textView_text_Item1_PerMonthForTwentyeight.setText( strValue ); // 投資新臺幣金額(3)
                            m_textView_text_Item1_PerMonthForTwentyeight.setOnClickListener( null );
                            m_textView_head_Item1_PerMonthForTwentyeight.setTextColor(Color.GRAY);
                        }
                    } 
                    else if ( strKey.equals( m_TQ1 ) ) {
                        m_TQ1_Value = m_msgArray.getJSONObject( i ).getString( "value" );
                        m_TQ1_Status = strStatus;
                        if ( strStatus.equals("1") || strStatus.equals("3") ) {
                            // 狀態為1或3才可修改，其餘狀態反灰且不可點選
                            m_textView_text_Item2_PerMonthForEight.setTextColor(Color.LTGRAY);
                            m_textView_text_Item2_PerMonthForEight.setText( strValue ); // 投資黃金數量(1)
                        }else{
                            m_textView_text_Item2_PerMonthForEight.setTextColor(Color.GRAY);
                            m_textView_text_Item2_PerMonthForEight.setText( strValue ); // 投資黃金數量(1)
                            m_textView_text_Item2_PerMonthForEight.setOnClickListener( null );
                            m_textView_head_Item2_PerMonthForEight.setTextColor(Color.GRAY);
                        }
                    } 
                    else if ( strKey.equals( m_TQ2 ) ) {
                        m_TQ2_Value = m_msgArray.getJSONObject( i ).getString( "value" );
                        m_TQ2_Status = strStatus;
                        if ( strStatus.equals("1") || strStatus.equals("3") ) {
                            // 狀態為1或3才可修改，其餘狀態反灰且不可點選
                            m_textView_text_Item2_PerMonthForEighteen.setTextColor(Color.LTGRAY);
                            m_textView_text_Item2_PerMonthForEighteen.setText( strValue ); // 投資黃金數量(2)
                        }else{
                            m_textView_text_Item2_PerMonthForEighteen.setTextColor(Color.GRAY);
                            m_textView_text_Item2_PerMonthForEighteen.setText( strValue ); // 投資黃金數量(2)
                            m_textView_text_Item2_PerMonthForEighteen.setOnClickListener( null );
                            m_textView_head_Item2_PerMonthForEighteen.setTextColor(Color.GRAY);
                        }
                    } 
                    else if ( strKey.equals( m_TQ3 ) ) {
                        m_TQ3_Value = m_msgArray.getJSONObject( i ).getString( "value" );
                        m_TQ3_Status = strStatus;
                        if ( strStatus.equals("1") || strStatus.equals("3") ) {
                            // 狀態為1或3才可修改，其餘狀態反灰且不可點選
                            m_textView_text_Item2_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
                            m_textView_text_Item2_PerMonthForTwentyeight.setText( strValue ); // 投資黃金數量(3)
                        }else{
                            m_textView_text_Item2_PerMonthForTwentyeight.setTextColor(Color.GRAY);
                            m_textView_text_Item2_PerMonthForTwentyeight.setText( strValue ); // 投資黃金數量(3)
                            m_textView_text_Item2_PerMonthForTwentyeight.setOnClickListener( null );
                            m_textView_head_Item2_PerMonthForTwentyeight.setTextColor( Color.GRAY);
                        }
                    }
                    }
                }
            } catch ( JSONException e ) {
                // A malformed entry is only logged and skipped, and the loop carries on with the
                // next index.
                e.printStackTrace();
            }
        }
        
        // 若沒有任何欄位為(1,3)狀態，則提示客戶已申請定期投資並返回選單
        if ( !( m_TSMT1_Status.equals("1") ) &&  
                !( m_TAMT2_Status.equals("1") ) &&
                !( m_TAMT3_Status.equals("1") ) &&
                !( m_TQ1_Status.equals("1") ) &&
                !( m_TQ2_Status.equals("1") ) &&
                !( m_TQ3_Status.equals("1") ) &&
                !( m_TSMT1_Status.equals("3") ) &&
                !( m_TAMT2_Status.equals("3") ) &&
                !( m_TAMT3_Status.equals("3") ) &&
                !( m_TQ1_Status.equals("3") ) &&
                !( m_TQ2_Status.equals("3") ) &&
                !( m_TQ3_Status.equals("3") )
                ){
        // A modal notice whose only button goes to AccountMenuPage, shown when every slot is
        // locked and nothing on this page can be edited.
        AlertDialog.Builder builder = new AlertDialog.Builder( mPage );
        builder.setTitle( "注意" );

        TextView tv = new TextView( mPage );
        tv.setTextColor( Color.WHITE );
        tv.setGravity( Gravity.CENTER );
        // getTextSize is in pixels, so the value is truncated to int and passed through
        // Util.divideWithDensity before setTextSize applies it again.
        tv.setTextSize( Util.divideWithDensity( ( int )tv.getTextSize() ) );
        tv.setText( "該黃金存摺帳號已申請定期投資，若需變更定期投資約定事項請至「黃金存摺帳戶-定期投資異動/終止扣款」" );
        builder.setView( tv );
        builder.setPositiveButton( "確定", new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int which ) {
                new AccountMenuPage( mPage );
            }
        } );

        AlertDialog alert = builder.create();
        alert.show();
        }
    }
    
    /**
     * function name : CheckValue
     * description : 檢查Value資料處理
     */
    private String CheckValue( String strvalue, String strstatus ) {
        // Maps a raw value to display text by status. A "0" with status 0 or 2 becomes the
        // no-promise text, and a "0" with status 1 becomes the please-enter text. Any value with
        // status 3 becomes the payment-failed text. Everything else passes through, so
        // ("5000","1") shows 5000 and ("0","1") shows the please-enter text.
        if( strstatus.equals("0") || strstatus.equals("1") || strstatus.equals("2") ){
            if( strvalue.equals("0") && ( strstatus.equals("0") || strstatus.equals("2") ) ){
                strvalue = mPage.getResources().getString( R.string.pelase_no_promise );
            }
            
            if( strvalue.equals("0") && strstatus.equals("1") ){
                strvalue = mPage.getResources().getString( R.string.pelase_enter );
            }
        }else if( strstatus.equals("3") ){
            strvalue = mPage.getResources().getString( R.string.pelase_cut_payment_failed );
        }
        return strvalue;
    }
    
    /**
     * function name : chkfun 
     * description : 檢查是否已選擇黃金存摺帳號
     */
    private boolean chkfun(){
        // An account counts as unchosen while the field still reads exactly the
        // R.string.pelase_chose text. Once a pick writes an account number there, the check passes
        // for the rest of the page's life.
        boolean b = true;
        if( m_textView_account_chose.getText().toString().equals( mPage.getResources().getString( R.string.pelase_chose ) ) ){
            Util.showMsgConfirm(mPage, "請選擇黃金存摺帳號");
            b = false;
        }
        return b;
    }

    /**
     * function name : ShowAccountChose 
     * description : 顯示帳戶清單讓客戶來做選擇 
     */
    private void ShowAccountChose() {
        // The list entries are the account numbers from the last GetGoldAccount call. The index of
        // a tap is used against the same array in m_DialogClickListener.
        CharSequence[] items = m_arOutActNo;
       
        AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
        builder.setTitle("請選擇黃金存摺帳號");
        builder.setItems(items, m_DialogClickListener);
        builder.show();
    }
    
    /**
     * function name : m_DialogClickListener 
     * description : 從清單選擇帳號後所要做的動作
     */
    DialogInterface.OnClickListener m_DialogClickListener = new DialogInterface.OnClickListener() {
        // A pick sets the account text and colour, clears every change flag and reattaches the
        // slot listeners, then downloads that account's detail. Values the user typed for a
        // previous account stay on screen until the new response overwrites them in GetValueData.
        public void onClick(DialogInterface dialog, int item) {
            m_textView_account_chose.setText( m_arOutActNo[item] );
            m_textView_account_chose.setTextColor(Color.BLUE);
            m_textView_account_chose.setOnClickListener( m_OnClickListener );
            
            // Flags are cleared because their "Y" values referred to the previous account's raw
            // values.
            m_TSMT1_Flag = "N";
            m_TAMT2_Flag = "N";
            m_TAMT3_Flag = "N";
            m_TQ1_Flag = "N";
            m_TQ2_Flag = "N";
            m_TQ3_Flag = "N";
            
            m_textView_text_Item1_PerMonthForEight.setOnClickListener( m_OnClickListener );
            m_textView_text_Item1_PerMonthForEighteen.setOnClickListener( m_OnClickListener );
            m_textView_text_Item1_PerMonthForTwentyeight.setOnClickListener( m_OnClickListener );
            m_textView_text_Item2_PerMonthForEight.setOnClickListener( m_OnClickListener );
            m_textView_text_Item2_PerMonthForEighteen.setOnClickListener( m_OnClickListener );
            m_textView_text_Item2_PerMonthForTwentyeight.setOnClickListener( m_OnClickListener );
            
            // The account number is appended directly to the detail URL, so account "X" requests
            // Configuration.GoldTAMTTQAccount followed by "X".
            String[] tokens = {Configuration.GoldTAMTTQAccount + m_arOutActNo[item], "GoldTAMTTQAccount"};
            new DownloadHtmlWithTag().execute(tokens);
        }
    };
    
    /**
     * function name : InPutMoneyOnDialog 
     * description : 秀出輸入投資金額欄位，僅可填入數字  
     */    
    private void InPutMoneyOnDialog( final int iViewID ) {
        // Opens a numeric input for one money slot. The check order is CheckMoney, then
        // CheckMaxMoney, then CheckHaveChangeValue. The slot text is replaced only when both range
        // checks pass, and a failure shows the matching message while the slot stays unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mPage);
        builder.setTitle("輸入投資金額");

        final EditText pwd = new EditText(mPage);
        pwd.setSingleLine();
        // TYPE_CLASS_NUMBER without signed or decimal flags keeps the keyboard to plain digits.
        pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwd.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        builder.setView(pwd);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // iViewID picks the slot's view and flag field. Ids outside the three money slots
                // fall through with no effect.
                switch( iViewID ){
                case R.id.textView_text_Item1_PerMonthForEight:
                    // 檢查金額是否輸入正確
                    if( CheckMoney( pwd.getText().toString() ) ){
                        // 檢查最大金額不能超過999000
                        if( CheckMaxMoney( pwd.getText().toString() ) ){
                            // 做完各項檢查後，檢查是否有跟AP回來的值做改變
                            if( CheckHaveChangeValue( pwd.getText().toString(), iViewID ) ){
                                // Blue text and "Y" mean the new value differs from the server's.
                                // Re-entering the original value returns the slot to light grey
                                // and "N".
                                m_textView_text_Item1_PerMonthForEight.setTextColor(Color.BLUE);
                                m_TSMT1_Flag = "Y";
                            }
                            else{
                                m_textView_text_Item1_PerMonthForEight.setTextColor(Color.LTGRAY);
                                m_TSMT1_Flag = "N";
                            }
                            // The typed text is written even when the value is unchanged, so the
                            // slot shows the digits instead of the placeholder text.
                            m_textView_text_Item1_PerMonthForEight.setText( pwd.getText().toString() ); // 投資新臺幣金額(1)
                        }
                        else{
                            ShowErrorMsg( m_strErrorMaxMnneyMsg );
                        }
                    }
                    else{
                        ShowErrorMsg( m_strErrorMoneyMsg );
                    }
                    break;
                case R.id.textView_text_Item1_PerMonthForEighteen:
                    // 檢查金額是否輸入正確
                    if( CheckMoney( pwd.getText().toString() ) ){
                        // 檢查最大金額不能超過999000
                        if( CheckMaxMoney( pwd.getText().toString() ) ){
                            // 做完各項檢查後，檢查是否有跟AP回來的值做改變
                            if( CheckHaveChangeValue( pwd.getText().toString(), iViewID ) ){
                                m_textView_text_Item1_PerMonthForEighteen.setTextColor(Color.BLUE);
                                m_TAMT2_Flag = "Y";
                            }
                            else{
                                m_textView_text_Item1_PerMonthForEighteen.setTextColor(Color.LTGRAY);
                                m_TAMT2_Flag = "N";
                            }
                            m_textView_text_Item1_PerMonthForEighteen.setText( pwd.getText().toString() ); // 投資新臺幣金額(2)
                        }
                        else{
                            ShowErrorMsg( m_strErrorMaxMnneyMsg );
                        }
                    }
                    else{
                        ShowErrorMsg( m_strErrorMoneyMsg );
                    }
                    break;
                case R.id.textView_text_Item1_PerMonthForTwentyeight:
                    // 檢查金額是否輸入正確
                    if( CheckMoney( pwd.getText().toString() ) ){
                        // 檢查最大金額不能超過999000
                        if( CheckMaxMoney( pwd.getText().toString() ) ){
                            // 做完各項檢查後，檢查是否有跟AP回來的值做改變
                            if( CheckHaveChangeValue( pwd.getText().toString(), iViewID ) ){
                                m_textView_text_Item1_PerMonthForTwentyeight.setTextColor(Color.BLUE);
                                m_TAMT3_Flag = "Y";
                            }
                            else{
                                m_textView_text_Item1_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
                                m_TAMT3_Flag = "N";
                            }
                            m_textView_text_Item1_PerMonthForTwentyeight.setText( pwd.getText().toString() ); // 投資新臺幣金額(3)
                        }
                        else{
                            ShowErrorMsg( m_strErrorMaxMnneyMsg );
                        }
                    }
                    else{
                        ShowErrorMsg( m_strErrorMoneyMsg );
                    }
                    break;
                }
            }
        });
        // Cancel only closes the dialog, and the slot, colour and flag are left as they were.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
    
    /**
     * function name : CheckMoney 
     * description : 僅可填入數字，並整除1000為新臺幣3000元最小單位
     */
    private boolean CheckMoney( String str ){
        // Accepts only an int of at least 3000 that is a multiple of 1000. "3000" and "12000"
        // pass, while "2000", "3500" and "" fail. Text that overflows int, such as "99999999999",
        // fails through the caught NumberFormatException.
        boolean b = false;
        if( !( str.equals("") ) ){
            int iPwd;
            try {
                iPwd = Integer.parseInt( str );
            } catch ( NumberFormatException e ) {
                return false;
            }
            if( iPwd >= 3000 ){
                if( ( iPwd % 1000 ) == 0 ){
                    b = true;
                }
            }
        }
        return b;
    }
    
    /**
     * function name : CheckMaxMoney 
     * description : 最大金額不能超過999000
     */
    private boolean CheckMaxMoney( String str ){
        // Called only after CheckMoney has succeeded, so the string already parses as an int.
        // Combined with CheckMoney, the accepted range is 3000 to 999000 in steps of 1000, so
        // "1000000" fails here.
        boolean b = false;
        if( !( str.equals("") ) ){
            int iPwd = Integer.parseInt( str );
            if( iPwd <= 999000 ){
                b = true;
            }
        }
        return b;
    } 
    
    /**
     * function name : InPutGreamsOnDialog 
     * description : 秀出黃金數量輸入PopUp輸入視窗，僅可填入數字  
     */    
    private void InPutGreamsOnDialog( final int iViewID ) {
        // The grams counterpart of InPutMoneyOnDialog. It runs CheckGrams, then CheckMaxGrams,
        // then CheckHaveChangeValue, and updates the Item2 slot and the matching TQ flag in the
        // same way.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mPage);
        builder.setTitle("輸入投資數量");

        final EditText pwd = new EditText(mPage);
        pwd.setSingleLine();
        pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwd.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        builder.setView(pwd);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                switch( iViewID ){
                case R.id.textView_text_Item2_PerMonthForEight:
                    // 檢查黃金數量最少為1公克且須為整數
                    if( CheckGrams( pwd.getText().toString() ) ){
                        // 檢查最大數量不能超過999999
                        if( CheckMaxGrams( pwd.getText().toString() ) ){
                            // 做完各項檢查後，檢查是否有跟AP回來的值做改變
                            if( CheckHaveChangeValue( pwd.getText().toString(), iViewID ) ){
                                m_textView_text_Item2_PerMonthForEight.setTextColor(Color.BLUE);
                                m_TQ1_Flag = "Y";
                            }
                            else{
                                m_textView_text_Item2_PerMonthForEight.setTextColor(Color.LTGRAY);
                                m_TQ1_Flag = "N";
                            }
                            m_textView_text_Item2_PerMonthForEight.setText( pwd.getText().toString() ); // 投資黃金數量(1)
                        }
                        else{
                            ShowErrorMsg( m_strErrorMaxGramsMsg );
                        }
                    }
                    else{
                        ShowErrorMsg( m_strErrorGramsMsg );
                    }
                    break;
                case R.id.textView_text_Item2_PerMonthForEighteen:
                    // 檢查黃金數量最少為1公克且須為整數
                    if( CheckGrams( pwd.getText().toString() ) ){
                        // 檢查最大數量不能超過999999
                        if( CheckMaxGrams( pwd.getText().toString() ) ){
                            // 做完各項檢查後，檢查是否有跟AP回來的值做改變
                            if( CheckHaveChangeValue( pwd.getText().toString(), iViewID ) ){
                                m_textView_text_Item2_PerMonthForEighteen.setTextColor(Color.BLUE);
                                m_TQ2_Flag = "Y";
                            }
                            else{
                                m_textView_text_Item2_PerMonthForEighteen.setTextColor(Color.LTGRAY);
                                m_TQ2_Flag = "N";
                            }
                            m_textView_text_Item2_PerMonthForEighteen.setText( pwd.getText().toString() ); // 投資黃金數量(2)
                        }
                        else{
                            ShowErrorMsg( m_strErrorMaxGramsMsg );
                        }
                    }
                    else{
                        ShowErrorMsg( m_strErrorGramsMsg );
                    }
                    break;
                case R.id.textView_text_Item2_PerMonthForTwentyeight:
                 // 檢查黃金數量最少為1公克且須為整數
                    if( CheckGrams( pwd.getText().toString() ) ){
                        // 檢查最大數量不能超過999999
                        if( CheckMaxGrams( pwd.getText().toString() ) ){
                            // 做完各項檢查後，檢查是否有跟AP回來的值做改變
                            if( CheckHaveChangeValue( pwd.getText().toString(), iViewID ) ){
                                m_textView_text_Item2_PerMonthForTwentyeight.setTextColor(Color.BLUE);
                                m_TQ3_Flag = "Y";
                            }
                            else{
                                m_textView_text_Item2_PerMonthForTwentyeight.setTextColor(Color.LTGRAY);
                                m_TQ3_Flag = "N";
                            }
                            m_textView_text_Item2_PerMonthForTwentyeight.setText( pwd.getText().toString() ); // 投資黃金數量(3)
                        }
                        else{
                            ShowErrorMsg( m_strErrorMaxGramsMsg );
                        }
                    }
                    else{
                        ShowErrorMsg( m_strErrorGramsMsg );
                    }
                    break;
                }
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
    
    /**
     * function name : CheckGrams 
     * description : 檢查投資黃金數量：最小值為1.0公克，且不得為小數點  
     */
    private boolean CheckGrams( String strGrams ){
        // Accepts a whole number of at least 1, so "1" passes and "0", "1.5" and "" fail. Text
        // containing a dot is rejected before parsing, and a parse failure returns false.
        String str = strGrams;
        boolean b = false;
        if( !str.equals("") ){
            if( str.indexOf('.') == -1 ){
                int iPwd;
                try {
                    iPwd = Integer.parseInt( str );
                } catch ( NumberFormatException e ) {
                    return false;
                }
                if( iPwd >= 1 ){
                    b = true; 
                }
            }
        }
        return b;
    }
    
    /**
     * function name : CheckMaxGrams 
     * description : 最大數量不能超過999999
     */
    private boolean CheckMaxGrams( String str ){
        // As with CheckMaxMoney, it runs only after CheckGrams has parsed the string. The accepted
        // range is 1 to 999999.
        boolean b = false;
        if( !( str.equals("") ) ){
            int iPwd = Integer.parseInt( str );
            if( iPwd <= 999999 ){
                b = true;
            }
        }
        return b;
    } 
    
    /**
     * function name : CheckHaveChangeValue 
     * description : 在檢查是否有改變String物件原所代表的值  
     */
    private boolean CheckHaveChangeValue( String str, int iViewID ){
        // Returns true when the input differs from the stored raw value of the chosen slot. The
        // comparison is on text, not numbers, so "5000" against a stored "5000" gives false. An
        // empty string gives false.
        String str_p = str;
        boolean b = false;
        if( !str_p.equals("") ){
            // The parsed value is discarded. The call only throws for text that is not an int, and
            // both dialogs reach this point after the same string has already parsed.
            Integer.parseInt( str_p );
            switch( iViewID ){
            case R.id.textView_text_Item1_PerMonthForEight:
                // If the raw value was never set, equals(null) is false, so any input counts as a
                // change.
                if( !str_p.equals( m_TSMT1_Value ) ){
                    b = true;
                }
                break;
            case R.id.textView_text_Item1_PerMonthForEighteen:
                if( !str_p.equals( m_TAMT2_Value ) ){
                    b = true;
                }
                break;                
            case R.id.textView_text_Item1_PerMonthForTwentyeight:
                if( !str_p.equals( m_TAMT3_Value ) ){
                    b = true;
                }
                break;                
            case R.id.textView_text_Item2_PerMonthForEight:
                if( !str_p.equals( m_TQ1_Value ) ){
                    b = true;
                }
                break;                
            case R.id.textView_text_Item2_PerMonthForEighteen:
                if( !str_p.equals( m_TQ2_Value ) ){
                    b = true;
                }
                break;               
            case R.id.textView_text_Item2_PerMonthForTwentyeight:
                if( !str_p.equals( m_TQ3_Value ) ){
                    b = true;
                }
                break;
            }
            
        }
        return b;
    }
    
    /**
     * function name : ShowErrorMsg 
     * description : 顯示一些CheckFun內錯誤資訊  
     */
    private void ShowErrorMsg( String str_Errormsg ){
        // Shows a plain confirm box with the message. The dialog that called it has already
        // closed, so the user has to tap the slot again to retry.
        Util.showMsgConfirm(mPage, str_Errormsg);
    }
    
    /**
     * function name : ChkValueIsChang 
     * description : 將畫面上的提示文字轉回送出用的數值，其餘則回傳畫面上的值
     */
    private String ChkValueIsChang( String str, int iViewID ){
        // Reverses CheckValue for submission. The please-enter or no-promise text becomes "0", the
        // payment-failed text becomes the slot's raw server value, and any other text, such as
        // typed digits, is returned as it is.
        String str_p = str;
        if( ( str.equals( mPage.getResources().getString( R.string.pelase_enter ) ) ) ||
                ( str.equals( mPage.getResources().getString( R.string.pelase_no_promise ) ) ) ){
            str_p = "0";
        }
        else if( ( str.equals( mPage.getResources().getString( R.string.pelase_cut_payment_failed ) ) ) ){
            // Maps the slot id to its raw value, for example a TQ2 value of "3" for the middle
            // grams slot. An id outside the six slots leaves the screen text unchanged.
            switch( iViewID ){
            case R.id.textView_text_Item1_PerMonthForEight:
                str_p = m_TSMT1_Value;
                break;
            case R.id.textView_text_Item1_PerMonthForEighteen:
                str_p = m_TAMT2_Value;
                break;
            case R.id.textView_text_Item1_PerMonthForTwentyeight:
                str_p = m_TAMT3_Value;
                break;
            case R.id.textView_text_Item2_PerMonthForEight:
                str_p = m_TQ1_Value;
                break;
            case R.id.textView_text_Item2_PerMonthForEighteen:
                str_p = m_TQ2_Value;
                break;
            case R.id.textView_text_Item2_PerMonthForTwentyeight:
                str_p = m_TQ3_Value;
                break;
            }
        }
        return str_p;
    }
    
    /**
     * function name : CheckDataHaveChange 
     * description : 檢查資料有沒有改變  
     */
    private boolean CheckDataHaveChange(){
        // Returns false and shows a message only when all six flags are "N". Any single "Y" lets
        // the submission go ahead.
        boolean b = true;
        if( m_TSMT1_Flag.equals("N") &&
            m_TAMT2_Flag.equals("N") &&
            m_TAMT3_Flag.equals("N") &&
            m_TQ1_Flag.equals("N") &&
            m_TQ2_Flag.equals("N") &&
            m_TQ3_Flag.equals("N") ){
            // 若6個資料通通都沒有改變則跳出訊息
            Util.showMsgConfirm(mPage, "無交易變更請重新輸入");
            b = false;
        }
        return b;
    }
}
