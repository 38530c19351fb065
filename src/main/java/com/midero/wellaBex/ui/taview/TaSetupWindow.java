/*
 * Builds a full-screen popup where the user edits the settings of two chart indicators, one main
 * and one secondary, and saves them to the app's SharedPreferences. The constructor stores the two
 * indicator IDs, then initLayout picks one main init method and at most one secondary init method.
 * Each init method inflates a sub-layout, fills its fields from stored values or built-in
 * defaults, and keeps it in m_llMainChart or m_llSecondChart. On OK, onClick runs the matching
 * Save method against those same sub-layouts. Only when the main save succeeds is TA_SETUP_OK
 * posted to the caller's Handler and the window dismissed.
 */
package com.midero.wellaBex.ui.taview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.DrawableGradient;

/**
 * Popup for one pair of indicators, chosen once at construction. It is its own click listener, and
 * only the OK button is wired to it.
 */
public class TaSetupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Value placed in Message.what when the settings were saved and the window is closing, so the
     * caller's Handler can redraw with the new values.
     */
    public static final int TA_SETUP_OK = 1;
	/**
	 * Context used for every LayoutInflater call and for loading the button animation.
	 */
	private Context m_Context = null;
    
    /**
     * Main indicator ID, compared case-insensitively in both initLayout and onClick. Both places
     * must use the same chain of branches, or a layout would be saved by the wrong Save method.
     */
    private String m_strMainID = "";
    private String m_strSecondID = "";
    /**
     * Root view inflated from wellabex_ta_setup. It holds the llTa1 and llTa2 containers and the
     * OK button.
     */
    private LinearLayout m_Body = null;
    private Button m_btnTaSetupOK;
    /**
     * Sub-layout of the main indicator. Exactly one of the three main init methods assigns it, and
     * the main Save methods read their fields back from it.
     */
    private LinearLayout m_llMainChart = null;
    /**
     * Sub-layout of the secondary indicator. It stays null when the secondary ID matches no branch
     * in initLayout, and each secondary Save method then returns without writing.
     */
    private LinearLayout m_llSecondChart = null;
    /**
     * Receives the TA_SETUP_OK message from onClick. It is sent to only on a successful save.
     */
    private Handler m_ReturnHandler = null;
    
    /**
     * Both IDs are stored before initLayout runs, because initLayout branches on them to decide
     * which sub-layouts to inflate.
     */
    public TaSetupWindow(Context context, View parent, String strMainID, String strSecondID, Handler hh) {
        super(context);
        
        m_Context = context;
        m_strMainID = strMainID;
        m_strSecondID = strSecondID;
        m_ReturnHandler = hh;

        initLayout();
    }
    
    /**
     * Main-area setup used for any main ID that is neither the K chart nor BBand. It inflates the
     * SAR layout with N, Step and Max fields, whose defaults are 6, 2 and 20 when no app instance
     * is available.
     */
    private void initSARChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = null;
        Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        // The inflated view is kept in the shared field so that SaveSarChartParameter can later
        // find editText_N, editText_Step and editText_Max in it.
        m_llMainChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_sar, null);
        int iN = 6;
        int iStep = 2;
        int iMax = 20;

        // With no TheApp instance, the hard-coded defaults above are shown. The same keys are used
        // when SaveSarChartParameter writes the values back.
        if(theApp != null)
        {
            iN = theApp.getSharedPreferences().getInt("TA_IDCT_SAR_CHART", 6);
            iStep = theApp.getSharedPreferences().getInt("TA_IDCT_SAR_CHART_STEP", 2);
            iMax = theApp.getSharedPreferences().getInt("TA_IDCT_SAR_CHART_MAX", 20);
        }
        
        EditText et1 = (EditText)m_llMainChart.findViewById(R.id.editText_N);
        // Concatenating with an empty string turns the int into its decimal text, so 6 is shown as
        // "6".
        et1.setText("" + iN);
        // Every editable field gets the select-all-on-focus behaviour, so typing replaces the
        // shown number instead of appending to it.
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llMainChart.findViewById(R.id.editText_Step);
        et2.setText("" + iStep);
        SetFocusChangeListener(et2);
        
        EditText et3 = (EditText)m_llMainChart.findViewById(R.id.editText_Max);
        et3.setText("" + iMax);
        SetFocusChangeListener(et3);
        
        TextView tv1 = (TextView)m_llMainChart.findViewById(R.id.textView1);
        // The three colour labels share one colour array but each gets its own DrawableGradient
        // instance, so no drawable object is shared between two views.
        int[] iaKChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 5, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llMainChart.findViewById(R.id.textView2);
        DrawableGradient RGradient2 = new DrawableGradient(iaKChartColor, 5, 0);
        tv2.setBackgroundDrawable(RGradient2.SetTransparency(0));
        
        TextView tv3 = (TextView)m_llMainChart.findViewById(R.id.textView3);
        DrawableGradient RGradient3 = new DrawableGradient(iaKChartColor, 5, 0);
        tv3.setBackgroundDrawable(RGradient3.SetTransparency(0));
        
        // Attaching to llTa1 is the only step that makes the sub-layout visible. The fill-parent
        // params let it take the whole container.
        llTa1.addView(m_llMainChart, Params);
    }
    
    /**
     * Main-area setup for the BBand indicator: one period field and two band fields, each label
     * drawn with its own gradient colour.
     */
    private void initBBandChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        m_llMainChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_bband, null);
        // These defaults are used only when TheApp is null. With an app instance, the getInt
        // fallbacks below apply instead: 20, 2 and 2.
        int iBBand = 20;
        int iUB = 10;
        int iLB = 20;

        if(theApp != null)
        {
        	iBBand = theApp.getSharedPreferences().getInt("TA_IDCT_BBAND_CHART", 20);
        	iUB = theApp.getSharedPreferences().getInt("TA_IDCT_BBAND_CHART_UB", 2);
        	iLB = theApp.getSharedPreferences().getInt("TA_IDCT_BBAND_CHART_LB", 2);
        }
        
        EditText et1 = (EditText)m_llMainChart.findViewById(R.id.editText_BBand);
        et1.setText("" + iBBand);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llMainChart.findViewById(R.id.editText_UB);
        et2.setText("" + iUB);
        SetFocusChangeListener(et2);
        
        EditText et3 = (EditText)m_llMainChart.findViewById(R.id.editText_LB);
        et3.setText("" + iLB);
        SetFocusChangeListener(et3);
       
        TextView tv1 = (TextView)m_llMainChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 5, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llMainChart.findViewById(R.id.textView2);
        int[] iaChartColor = new int[]{0xffaa5500, 0xff663300, 0xff442200, 0xff331900, 0xff663300, 0xffaa5500}; //橙
        DrawableGradient GGradient = new DrawableGradient(iaChartColor, 5, 0);
        tv2.setBackgroundDrawable(GGradient.SetTransparency(0));
        
        TextView tv3 = (TextView)m_llMainChart.findViewById(R.id.textView3);
        int[] iaChartColor2 = new int[]{0xff00aaaa, 0xff006666, 0xff004444, 0xff003333, 0xff006666, 0xff00aaaa}; //淺藍
        DrawableGradient RRGradient = new DrawableGradient(iaChartColor2, 5, 0);
        tv3.setBackgroundDrawable(RRGradient.SetTransparency(0));
        
        llTa1.addView(m_llMainChart, Params);
    }
    
    /**
     * Main-area setup for the K chart: five moving-average checkboxes driven by one packed switch
     * value, plus five period fields.
     */
    private void initKChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        // The switch packs one on/off flag per decimal digit, with MA1 in the ten-thousands place
        // and MA5 in the ones place. The default 11100 turns MA1 to MA3 on and MA4 and MA5 off.
        int iKChartSwitch = 11100;
        
        if(theApp != null)
        {
            iKChartSwitch = theApp.getSharedPreferences().getInt("TA_IDCT_K_CHART_SWITCH", 11100);
        }

        m_llMainChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_k, null);
        
        CheckBox ckb1 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA1);
        // The first digit is tested by integer division alone, without modulo. With 11100,
        // 11100/10000 is 1, so MA1 is checked.
        ckb1.setChecked(iKChartSwitch/10000 == 0? false: true);
        
        CheckBox ckb2 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA2);
        // Each middle flag is read by shifting its digit down and taking the remainder by 10. For
        // 11100, 11100/1000 is 11, and 11%10 is 1, so MA2 is checked; for MA4, 11100/10 is 1110,
        // and 1110%10 is 0, so MA4 is unchecked.
        ckb2.setChecked((iKChartSwitch/1000)%10 == 0? false: true);
        
        CheckBox ckb3 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA3);
        ckb3.setChecked((iKChartSwitch/100)%10 == 0? false: true);
        
        CheckBox ckb4 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA4);
        ckb4.setChecked((iKChartSwitch/10)%10 == 0? false: true);
        
        CheckBox ckb5 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA5);
        // The last digit needs no division. For 11100 the remainder is 0, so MA5 starts unchecked.
        ckb5.setChecked(iKChartSwitch%10 == 0? false: true);
        
        // Default periods of the five moving averages, replaced by the stored TA_IDCT_K_CHART_MA1
        // to MA5 values when TheApp exists.
        int iMAFlag1 = 5;
        int iMAFlag2 = 10;
        int iMAFlag3 = 20;
        int iMAFlag4 = 30;
        int iMAFlag5 = 60;
        
        if(theApp != null)
        {
            iMAFlag1 = theApp.getSharedPreferences().getInt("TA_IDCT_K_CHART_MA1", 5);
            iMAFlag2 = theApp.getSharedPreferences().getInt("TA_IDCT_K_CHART_MA2", 10);
            iMAFlag3 = theApp.getSharedPreferences().getInt("TA_IDCT_K_CHART_MA3", 20);
            iMAFlag4 = theApp.getSharedPreferences().getInt("TA_IDCT_K_CHART_MA4", 30);
            iMAFlag5 = theApp.getSharedPreferences().getInt("TA_IDCT_K_CHART_MA5", 60);
        }
        
        EditText et1 = (EditText)m_llMainChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iMAFlag1);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llMainChart.findViewById(R.id.editText_MA2);
        et2.setText("" + iMAFlag2);
        SetFocusChangeListener(et2);
        
        EditText et3 = (EditText)m_llMainChart.findViewById(R.id.editText_MA3);
        et3.setText("" + iMAFlag3);
        SetFocusChangeListener(et3);
        
        EditText et4 = (EditText)m_llMainChart.findViewById(R.id.editText_MA4);
        et4.setText("" + iMAFlag4);
        SetFocusChangeListener(et4);
        
        EditText et5 = (EditText)m_llMainChart.findViewById(R.id.editText_MA5);
        et5.setText("" + iMAFlag5);
        SetFocusChangeListener(et5);
        
        TextView tv1 = (TextView)m_llMainChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 5, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llMainChart.findViewById(R.id.textView2);
        int[] iaChartColor = new int[]{0xffaa5500, 0xff663300, 0xff442200, 0xff331900, 0xff663300, 0xffaa5500}; //橙
        DrawableGradient GGradient = new DrawableGradient(iaChartColor, 5, 0);
        tv2.setBackgroundDrawable(GGradient.SetTransparency(0));
        
        TextView tv3 = (TextView)m_llMainChart.findViewById(R.id.textView3);
        int[] iaChartColor2 = new int[]{0xff00aaaa, 0xff006666, 0xff004444, 0xff003333, 0xff006666, 0xff00aaaa}; //淺藍
        DrawableGradient RRGradient = new DrawableGradient(iaChartColor2, 5, 0);
        tv3.setBackgroundDrawable(RRGradient.SetTransparency(0));
        
        TextView tv4 = (TextView)m_llMainChart.findViewById(R.id.textView4);
        int[] iaChartColor3 = new int[]{0xffaa00aa, 0xff660066, 0xff440044, 0xff330033, 0xff660066, 0xffaa00aa}; //紫
        DrawableGradient VGradient = new DrawableGradient(iaChartColor3, 5, 0);
        tv4.setBackgroundDrawable(VGradient.SetTransparency(0));
        
        TextView tv5 = (TextView)m_llMainChart.findViewById(R.id.textView5);
        int[] iaChartColor4 = new int[]{0xff5555aa, 0xff333366, 0xff222244, 0xff191933, 0xff333366, 0xff5555aa}; //藍
        DrawableGradient SGradient = new DrawableGradient(iaChartColor4, 5, 0);
        tv5.setBackgroundDrawable(SGradient.SetTransparency(0));
        
        llTa1.addView(m_llMainChart, Params);
    }
    
    /**
     * Secondary-area setup for volume: three moving-average checkboxes packed as three decimal
     * digits, plus three period fields.
     */
    private void initVolChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        int iVolChartSwitch = 110;
        
        if(theApp != null)
        {
            iVolChartSwitch = theApp.getSharedPreferences().getInt("TA_IDCT_VOL_CHART_SWITCH", 110);
        }

        // The wellabex_ta_setup_vol layout is stored in m_llSecondChart, and SaveVolChartParameter
        // reads the same checkbox and field IDs from it.
        m_llSecondChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_vol, null);
        
        CheckBox ckb1 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA1);
        // Default 110 gives MA1 on (110/100 is 1), MA2 on (110/10 is 11, and 11%10 is 1) and MA3
        // off (110%10 is 0).
        ckb1.setChecked(iVolChartSwitch/100 == 0? false: true);
        
        CheckBox ckb2 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA2);
        ckb2.setChecked((iVolChartSwitch/10)%10 == 0? false: true);
        
        CheckBox ckb3 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA3);
        ckb3.setChecked(iVolChartSwitch%10 == 0? false: true);

        int iMAFlag1 = 5;
        int iMAFlag2 = 10;
        int iMAFlag3 = 20;
        
        if(theApp != null)
        {
            iMAFlag1 = theApp.getSharedPreferences().getInt("TA_IDCT_VOL_CHART_MA1", 5);
            iMAFlag2 = theApp.getSharedPreferences().getInt("TA_IDCT_VOL_CHART_MA2", 10);
            iMAFlag3 = theApp.getSharedPreferences().getInt("TA_IDCT_VOL_CHART_MA3", 20);
        }
        
        EditText et1 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iMAFlag1);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA2);
        et2.setText("" + iMAFlag2);
        SetFocusChangeListener(et2);
        
        EditText et3 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA3);
        et3.setText("" + iMAFlag3);
        SetFocusChangeListener(et3);

        TextView tv1 = (TextView)m_llSecondChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 5, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llSecondChart.findViewById(R.id.textView2);
        int[] iaChartColor = new int[]{0xffaa5500, 0xff663300, 0xff442200, 0xff331900, 0xff663300, 0xffaa5500}; //橙
        DrawableGradient GGradient = new DrawableGradient(iaChartColor, 5, 0);
        tv2.setBackgroundDrawable(GGradient.SetTransparency(0));
        
        TextView tv3 = (TextView)m_llSecondChart.findViewById(R.id.textView3);
        int[] iaChartColor2 = new int[]{0xff00aaaa, 0xff006666, 0xff004444, 0xff003333, 0xff006666, 0xff00aaaa}; //淺藍
        DrawableGradient RRGradient = new DrawableGradient(iaChartColor2, 5, 0);
        tv3.setBackgroundDrawable(RRGradient.SetTransparency(0));
        
        llTa1.addView(m_llSecondChart, Params);
    }
    
    /**
     * Secondary-area setup for OI. It reuses the volume layout and digit packing but reads and
     * writes TA_IDCT_OI_CHART_* keys, so its values stay separate from the volume ones.
     */
    private void initOIChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        int iVolChartSwitch = 110;
        
        if(theApp != null)
        {
            iVolChartSwitch = theApp.getSharedPreferences().getInt("TA_IDCT_OI_CHART_SWITCH", 110);
        }

        // The volume layout is inflated again here. Its title is replaced below so that the shared
        // layout reads as the OI screen.
        m_llSecondChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_vol, null);
        
        CheckBox ckb1 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA1);
        ckb1.setChecked(iVolChartSwitch/100 == 0? false: true);
        
        CheckBox ckb2 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA2);
        ckb2.setChecked((iVolChartSwitch/10)%10 == 0? false: true);
        
        CheckBox ckb3 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA3);
        ckb3.setChecked(iVolChartSwitch%10 == 0? false: true);

        int iMAFlag1 = 5;
        int iMAFlag2 = 10;
        int iMAFlag3 = 20;
        
        if(theApp != null)
        {
            iMAFlag1 = theApp.getSharedPreferences().getInt("TA_IDCT_OI_CHART_MA1", 5);
            iMAFlag2 = theApp.getSharedPreferences().getInt("TA_IDCT_OI_CHART_MA2", 10);
            iMAFlag3 = theApp.getSharedPreferences().getInt("TA_IDCT_OI_CHART_MA3", 20);
        }
        
        EditText et1 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iMAFlag1);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA2);
        et2.setText("" + iMAFlag2);
        SetFocusChangeListener(et2);
        
        EditText et3 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA3);
        et3.setText("" + iMAFlag3);
        SetFocusChangeListener(et3);
        
        // TextView01 is the heading of the shared volume layout. Setting it here changes only this
        // inflated copy, not the layout resource.
        TextView t0 = (TextView)m_llSecondChart.findViewById(R.id.TextView01);
        t0.setText("OI未平倉量均線參數設定");
        
        TextView tv1 = (TextView)m_llSecondChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 5, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llSecondChart.findViewById(R.id.textView2);
        int[] iaChartColor = new int[]{0xffaa5500, 0xff663300, 0xff442200, 0xff331900, 0xff663300, 0xffaa5500}; //橙
        DrawableGradient GGradient = new DrawableGradient(iaChartColor, 5, 0);
        tv2.setBackgroundDrawable(GGradient.SetTransparency(0));
        
        TextView tv3 = (TextView)m_llSecondChart.findViewById(R.id.textView3);
        int[] iaChartColor2 = new int[]{0xff00aaaa, 0xff006666, 0xff004444, 0xff003333, 0xff006666, 0xff00aaaa}; //淺藍
        DrawableGradient RRGradient = new DrawableGradient(iaChartColor2, 5, 0);
        tv3.setBackgroundDrawable(RRGradient.SetTransparency(0));
        
        llTa1.addView(m_llSecondChart, Params);
    }
    
    /**
     * Secondary-area setup for KD. Its three periods (defaults 9, 3 and 3) use the editText_MA1 to
     * MA3 IDs of its layout and map to keys TA_IDCT_KD_CHART1 to 3.
     */
    private void initKDSlowChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        m_llSecondChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_kdslow, null);
        
        int iP1 = 9;
        int iP2 = 3;
        int iP3 = 3;

        if(theApp != null)
        {
        	iP1 = theApp.getSharedPreferences().getInt("TA_IDCT_KD_CHART1", 9);
        	iP2 = theApp.getSharedPreferences().getInt("TA_IDCT_KD_CHART2", 3);
        	iP3 = theApp.getSharedPreferences().getInt("TA_IDCT_KD_CHART3", 3);
        }
        
        EditText et1 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iP1);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA2);
        et2.setText("" + iP2);
        SetFocusChangeListener(et2);
        
        EditText et3 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA3);
        et3.setText("" + iP3);
        SetFocusChangeListener(et3);
        
        TextView tv1 = (TextView)m_llSecondChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaaaa, 0xff666666, 0xff444444, 0xff333333, 0xff666666, 0xffaaaaaa}; //灰
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 5, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llSecondChart.findViewById(R.id.textView2);
        int[] iaChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient GGradient = new DrawableGradient(iaChartColor, 5, 0);
        tv2.setBackgroundDrawable(GGradient.SetTransparency(0));
        
        TextView tv3 = (TextView)m_llSecondChart.findViewById(R.id.textView3);
        int[] iaChartColor2 = new int[]{0xffaa5500, 0xff663300, 0xff442200, 0xff331900, 0xff663300, 0xffaa5500}; //橙
        DrawableGradient RRGradient = new DrawableGradient(iaChartColor2, 5, 0);
        tv3.setBackgroundDrawable(RRGradient.SetTransparency(0));
        
        llTa1.addView(m_llSecondChart, Params);
    }
    
    /**
     * Secondary-area setup for MACD. The display order of the fields differs from the numbering of
     * the stored keys, so the load mapping here and the save mapping in SaveMACDParameter must
     * stay mirror images.
     */
    private void initMACDChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        m_llSecondChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_macd, null);
        
        // The first field shows the value stored under CHART3 (default 9). The second and third
        // show CHART1 (12) and CHART2 (26).
        int iP1 = 9;
        int iP2 = 12;
        int iP3 = 26;

        if(theApp != null)
        {
        	iP1 = theApp.getSharedPreferences().getInt("TA_IDCT_MACD_CHART3", 9);
        	iP2 = theApp.getSharedPreferences().getInt("TA_IDCT_MACD_CHART1", 12);
        	iP3 = theApp.getSharedPreferences().getInt("TA_IDCT_MACD_CHART2", 26);
        }
        
        EditText et1 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iP1);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA2);
        et2.setText("" + iP2);
        SetFocusChangeListener(et2);
        
        EditText et3 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA3);
        et3.setText("" + iP3);
        SetFocusChangeListener(et3);
        
        TextView tv1 = (TextView)m_llSecondChart.findViewById(R.id.textView1);
        // All three MACD labels use one colour array and the value 8, rather than the 5 used by
        // the main-area layouts.
        int[] iaKChartColor = new int[]{0xffaaaabb, 0xff6666aa, 0xff444455, 0xff333344, 0xff666677, 0xffaaaabb};
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 8, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llSecondChart.findViewById(R.id.textView2);
        DrawableGradient RGradient2 = new DrawableGradient(iaKChartColor, 8, 0);
        tv2.setBackgroundDrawable(RGradient2.SetTransparency(0));
        
        TextView tv3 = (TextView)m_llSecondChart.findViewById(R.id.textView3);
        DrawableGradient RGradient3 = new DrawableGradient(iaKChartColor, 8, 0);
        tv3.setBackgroundDrawable(RGradient3.SetTransparency(0));
        
        llTa1.addView(m_llSecondChart, Params);
    }
    
    /**
     * Secondary-area setup for RSI: two periods (defaults 5 and 10) under keys TA_IDCT_RSI_CHART1
     * and 2.
     */
    private void initRSIChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        m_llSecondChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_rsi, null);
        
        int iP1 = 5;
        int iP2 = 10;
        
        if(theApp != null)
        {
        	iP1 = theApp.getSharedPreferences().getInt("TA_IDCT_RSI_CHART1", 5);
        	iP2 = theApp.getSharedPreferences().getInt("TA_IDCT_RSI_CHART2",10);
        }
        
        EditText et1 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iP1);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA2);
        et2.setText("" + iP2);
        SetFocusChangeListener(et2);
        
        TextView tv1 = (TextView)m_llSecondChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 8, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llSecondChart.findViewById(R.id.textView2);
        int[] iaChartColor = new int[]{0xffaa5500, 0xff663300, 0xff442200, 0xff331900, 0xff663300, 0xffaa5500}; //橙
        DrawableGradient GGradient = new DrawableGradient(iaChartColor, 8, 0);
        tv2.setBackgroundDrawable(GGradient.SetTransparency(0));
        
        llTa1.addView(m_llSecondChart, Params);
    }
    
    /**
     * Secondary-area setup for BIAS: two periods (defaults 5 and 10) under keys
     * TA_IDCT_BIAS_CHART1 and 2, matching the loop in SaveBIASParameter.
     */
    private void initBIASChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        m_llSecondChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_bias, null);
        
        int iP1 = 5;
        int iP2 = 10;
        
        if(theApp != null)
        {
        	iP1 = theApp.getSharedPreferences().getInt("TA_IDCT_BIAS_CHART1", 5);
        	iP2 = theApp.getSharedPreferences().getInt("TA_IDCT_BIAS_CHART2",10);
        }
        
        EditText et1 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iP1);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA2);
        et2.setText("" + iP2);
        SetFocusChangeListener(et2);
        
        TextView tv1 = (TextView)m_llSecondChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 8, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llSecondChart.findViewById(R.id.textView2);
        int[] iaChartColor = new int[]{0xffaa5500, 0xff663300, 0xff442200, 0xff331900, 0xff663300, 0xffaa5500}; //橙
        DrawableGradient GGradient = new DrawableGradient(iaChartColor, 8, 0);
        tv2.setBackgroundDrawable(GGradient.SetTransparency(0));
        
        llTa1.addView(m_llSecondChart, Params);
    }
    
    /**
     * Secondary-area setup for WMSR: a single period field, default 9, under one key with no
     * numeric suffix.
     */
    private void initWMSRChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        m_llSecondChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_wmsr, null);
        
        int iP1 = 9;
        
        if(theApp != null)
        {
        	iP1 = theApp.getSharedPreferences().getInt("TA_IDCT_WMSR_CHART", 9);
        }
        
        EditText et1 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iP1);
        SetFocusChangeListener(et1);
        
        TextView tv1 = (TextView)m_llSecondChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 8, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        llTa1.addView(m_llSecondChart, Params);
    }
    
    /**
     * Secondary-area setup for MTM: the period and its moving-average length, both defaulting to
     * 10. They are stored under the explicit keys TA_IDCT_MTM_CHART and TA_IDCT_MTM_CHART_MA, not
     * numbered ones.
     */
    private void initMTMChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        m_llSecondChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_mtm, null);
        
        int iP1 = 10;
        int iP2 = 10;
        
        if(theApp != null)
        {
        	iP1 = theApp.getSharedPreferences().getInt("TA_IDCT_MTM_CHART", 10);
        	iP2 = theApp.getSharedPreferences().getInt("TA_IDCT_MTM_CHART_MA", 10);
        }
        
        EditText et1 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iP1);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA2);
        et2.setText("" + iP2);
        SetFocusChangeListener(et2);
        
        TextView tv1 = (TextView)m_llSecondChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaaaa, 0xff666666, 0xff444444, 0xff333333, 0xff666666, 0xffaaaaaa}; //灰
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 5, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llSecondChart.findViewById(R.id.textView2);
        int[] iaChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient GGradient = new DrawableGradient(iaChartColor, 5, 0);
        tv2.setBackgroundDrawable(GGradient.SetTransparency(0));
        
        llTa1.addView(m_llSecondChart, Params);
    }
    
    /**
     * Secondary-area setup for PSY: two periods (defaults 6 and 13) under keys TA_IDCT_PSY_CHART1
     * and 2.
     */
    private void initPSYChartParameter(LinearLayout llTa1)
    {
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        TheApp theApp = TheApp.getTheApp();
        m_llSecondChart = (LinearLayout)LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup_psy, null);
        
        int iP1 = 6;
        int iP2 = 13;
        
        if(theApp != null)
        {
        	iP1 = theApp.getSharedPreferences().getInt("TA_IDCT_PSY_CHART1", 6);
        	iP2 = theApp.getSharedPreferences().getInt("TA_IDCT_PSY_CHART2", 13);
        }
        
        EditText et1 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA1);
        et1.setText("" + iP1);
        SetFocusChangeListener(et1);
        
        EditText et2 = (EditText)m_llSecondChart.findViewById(R.id.editText_MA2);
        et2.setText("" + iP2);
        SetFocusChangeListener(et2);
        
        TextView tv1 = (TextView)m_llSecondChart.findViewById(R.id.textView1);
        int[] iaKChartColor = new int[]{0xffaaaa00, 0xff666600, 0xff444400, 0xff333300, 0xff666600, 0xffaaaa00}; //黃
        DrawableGradient RGradient = new DrawableGradient(iaKChartColor, 5, 0);
        tv1.setBackgroundDrawable(RGradient.SetTransparency(0));
        
        TextView tv2 = (TextView)m_llSecondChart.findViewById(R.id.textView2);
        int[] iaChartColor2 = new int[]{0xff00aaaa, 0xff006666, 0xff004444, 0xff003333, 0xff006666, 0xff00aaaa}; //淺藍
        DrawableGradient RRGradient = new DrawableGradient(iaChartColor2, 5, 0);
        tv2.setBackgroundDrawable(RRGradient.SetTransparency(0));
        
        llTa1.addView(m_llSecondChart, Params);
    }
    
    /**
     * Sizes and configures the popup, builds the body, fills both indicator areas and wires the OK
     * button. It runs once, from the constructor.
     */
    private void initLayout() {
        setWidth(TheApp.getTheApp().getScreenWith());
        // The height is 100 pixels less than the screen height reported by TheApp. For example, a
        // 1280-pixel screen gives a 1180-pixel window.
        setHeight(TheApp.getTheApp().getScreenHigh() - 100);
        // The popup must be focusable, or its EditTexts could not receive key input. Touches
        // outside do not close it, so the OK button is the way out through this code.
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        
        // Asks for the input method to be available, so the soft keyboard can appear over the
        // popup when a number field is tapped.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // The keyboard starts hidden, and ADJUST_PAN moves the content so that the focused field
        // stays visible while typing.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setAnimationStyle(R.style.wellabex_popupwindows_anim);
        
        // Inflated without a parent, so the popup's content view set at the end of this method is
        // its only host.
        m_Body = (LinearLayout) LayoutInflater.from(m_Context).inflate(R.layout.wellabex_ta_setup, null);
        
        LinearLayout llTa1 = (LinearLayout)m_Body.findViewById(R.id.linearLayoutTa1);
        LinearLayout llTa2 = (LinearLayout)m_Body.findViewById(R.id.linearLayoutTa2);
        
        // Any main ID other than K chart or BBand, including an empty one, falls through to the
        // SAR layout, so the main area is never left empty.
        if(m_strMainID.compareToIgnoreCase("TA_IDCT_K_CHART") == 0)
        {
            initKChartParameter(llTa1);
        }
        else if(m_strMainID.compareToIgnoreCase("TA_IDCT_BBAND_CHART") == 0)
        {
            initBBandChartParameter(llTa1);
        }
        else
        {
            initSARChartParameter(llTa1);
        }
        
        // Unlike the main area, an unmatched secondary ID adds nothing. llTa2 stays empty and
        // m_llSecondChart stays null.
        if(m_strSecondID.compareToIgnoreCase("TA_IDCT_VOL_CHART") == 0)
        {
            initVolChartParameter(llTa2);
        }
        else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_KD_CHART") == 0)
        {
            initKDSlowChartParameter(llTa2);
        }
        else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_MACD_CHART") == 0)
        {
            initMACDChartParameter(llTa2);
        }
        else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_RSI_CHART") == 0)
        {
            initRSIChartParameter(llTa2);
        }
        else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_BIAS_CHART") == 0)
        {
            initBIASChartParameter(llTa2);
        }
        else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_WMSR_CHART") == 0)
        {
            initWMSRChartParameter(llTa2);
        }
        else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_MTM_CHART") == 0)
        {
            initMTMChartParameter(llTa2);
        }
        else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_PSY_CHART") == 0)
        {
            initPSYChartParameter(llTa2);
        }
        else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_OI_CHART") == 0)
        {
        	initOIChartParameter(llTa2);
        }
        
        // The button is looked up after both areas are filled. Its click is the only path into the
        // Save methods.
        m_btnTaSetupOK = (Button) m_Body.findViewById(R.id.Ta_Setup_OK);
        m_btnTaSetupOK.setOnClickListener(this);
                
        // setContentView must come before the background changes below.
        setContentView(m_Body);
        // The popup's own background is made fully transparent, while the inflated body keeps its
        // background fully opaque (255). Only the body's drawn area shows.
        Drawable d = getBackground();
        d.setAlpha(0); // 透明度 (0~255);0 为完全透明
        m_Body.getBackground().setAlpha(255); // 透明度
    }
    
    /**
     * Helper that makes a field select all its text whenever it gains focus. This also applies
     * when a failed main save moves focus to the field that could not be parsed.
     */
    private void SetFocusChangeListener(final EditText et)
    {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Only focus gain triggers the selection; losing focus leaves the text untouched.
                if(true == hasFocus)
                {
                    ((EditText)v).selectAll();
                }
            }
        });
    }
    
    /**
     * Reads the field with the given ID inside the given layout as an int. The secondary Save
     * methods use it.
     */
    private int ParseIntFromEdit(LinearLayout ll, int iID)
    {
        try
        {
            EditText et = (EditText)ll.findViewById(iID);
            String strNum = et.getText().toString();
            
            // Any failure returns 0 instead of stopping the save. An empty or non-numeric field
            // throws NumberFormatException, and a missing view throws NullPointerException, and
            // both are caught here. So "" or "abc" is stored as 0.
            if(strNum != null)
            {
                return Integer.parseInt(strNum);
            }
        }
        catch(Exception e)
        {
        }
        
        // Reached when parsing throws, or when the text is null. The caller cannot tell a typed 0
        // from a failed parse.
        return 0;
    }
    
    /**
     * Saves the two PSY periods. Unlike the main Save methods, it has no upper cap and no early
     * return on bad input: each unreadable field is stored as 0.
     */
    private void SavePSYParameter()
    {
        if(m_llSecondChart == null) return;
        TheApp theApp = TheApp.getTheApp();
        int[] iaPara = new int[2];
        iaPara[0] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA1);
        iaPara[1] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA2);
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            
            // Builds keys TA_IDCT_PSY_CHART1 and TA_IDCT_PSY_CHART2, matching those read by
            // initPSYChartParameter. Index i - 1 maps the 1-based suffix to the 0-based array.
            for(int i = 1; i <= 2; i++)
            {
            	editor.putInt("TA_IDCT_PSY_CHART"+i, iaPara[i - 1]);
            }
            
            // commit writes synchronously on the calling thread. Its boolean result is not used.
            editor.commit();
        }
    }
    
    /**
     * Saves the MTM period and its moving-average length. The field order must match
     * initMTMChartParameter: MA1 is the period and MA2 the average.
     */
    private void SaveMTMParameter()
    {
        if(m_llSecondChart == null) return;
        TheApp theApp = TheApp.getTheApp();
        int[] iaPara = new int[2];
        iaPara[0] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA1);
        iaPara[1] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA2);
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            editor.putInt("TA_IDCT_MTM_CHART", iaPara[0]);
            editor.putInt("TA_IDCT_MTM_CHART_MA", iaPara[1]);
            
            editor.commit();
        }
    }
    
    /**
     * Saves the single WMSR period. A blank field is stored as 0 through ParseIntFromEdit.
     */
    private void SaveWMSRParameter()
    {
        if(m_llSecondChart == null) return;
        TheApp theApp = TheApp.getTheApp();
        int iPara = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA1);
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            editor.putInt("TA_IDCT_WMSR_CHART", iPara);
            
            editor.commit();
        }
    }
    
    /**
     * Saves the two BIAS periods under the numbered keys read by initBIASChartParameter.
     */
    private void SaveBIASParameter()
    {
        if(m_llSecondChart == null) return;
        TheApp theApp = TheApp.getTheApp();
        int[] iaPara = new int[2];
        iaPara[0] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA1);
        iaPara[1] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA2);
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            
            for(int i = 1; i <= 2; i++)
            {
            	editor.putInt("TA_IDCT_BIAS_CHART"+i, iaPara[i - 1]);
            }
            
            editor.commit();
        }
    }
    
    /**
     * Saves the two RSI periods under keys TA_IDCT_RSI_CHART1 and 2.
     */
    private void SaveRSIParameter()
    {
        if(m_llSecondChart == null) return;
        TheApp theApp = TheApp.getTheApp();
        int[] iaPara = new int[2];
        iaPara[0] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA1);
        iaPara[1] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA2);
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            
            for(int i = 1; i <= 2; i++)
            {
            	editor.putInt("TA_IDCT_RSI_CHART"+i, iaPara[i - 1]);
            }
            
            editor.commit();
        }
    }
    
    /**
     * Saves MACD with the inverse of the load mapping. The second field goes to CHART1, the third
     * to CHART2 and the first to CHART3. For example, fields showing 9, 12 and 26 store CHART1=12,
     * CHART2=26 and CHART3=9, which loads back into the same positions.
     */
    private void SaveMACDParameter()
    {
        if(m_llSecondChart == null) return;
        TheApp theApp = TheApp.getTheApp();
        int[] iaPara = new int[3];
        iaPara[0] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA2);
        iaPara[1] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA3);
        iaPara[2] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA1);
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            
            for(int i = 1; i <= 3; i++)
            {
            	editor.putInt("TA_IDCT_MACD_CHART"+i, iaPara[i - 1]);
            }
            
            editor.commit();
        }
    }
    
    /**
     * Saves the three KD periods in field order under TA_IDCT_KD_CHART1 to 3.
     */
    private void SaveKDSlowParameter()
    {
        if(m_llSecondChart == null) return;
        TheApp theApp = TheApp.getTheApp();
        int[] iaPara = new int[3];
        iaPara[0] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA1);
        iaPara[1] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA2);
        iaPara[2] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA3);
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            
            for(int i = 1; i <= 3; i++)
            {
            	editor.putInt("TA_IDCT_KD_CHART"+i, iaPara[i - 1]);
            }
            
            editor.commit();
        }
    }
    
    /**
     * Packs the three volume checkboxes back into decimal digits and saves them with the three
     * periods. It is the inverse of initVolChartParameter.
     */
    private void SaveVolChartParameter()
    {
        if(m_llSecondChart == null) return;
        TheApp theApp = TheApp.getTheApp();
        
        // Starts from 0 and adds 100, 10 and 1 for the checked boxes. For example, MA1 and MA3
        // checked gives 101, which the loader decodes as on, off, on.
        int iVolChartSwitch = 0;
        
        CheckBox ckb1 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA1);
        boolean bC1 = ckb1.isChecked();
        
        if(bC1 == true)
        {
            iVolChartSwitch += 100;
        }
        
        CheckBox ckb2 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA2);
        
        if(ckb2.isChecked() == true)
        {
            iVolChartSwitch += 10;
        }
        
        CheckBox ckb3 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA3);
        
        if(ckb3.isChecked() == true)
        {
            iVolChartSwitch += 1;
        }
        
        int[] iaPara = new int[3];
        iaPara[0] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA1);
        iaPara[1] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA2);
        iaPara[2] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA3);
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            // The switch and the periods go into one editor, so the single commit writes them
            // together.
            editor.putInt("TA_IDCT_VOL_CHART_SWITCH", iVolChartSwitch);
            
            for(int i = 1; i <= 3; i++)
            {
            	editor.putInt("TA_IDCT_VOL_CHART_MA"+i, iaPara[i - 1]);
            }
            
            editor.commit();
        }
    }
    
    /**
     * Same packing and parsing as SaveVolChartParameter, but writes to the OI keys so the volume
     * settings are untouched.
     */
    private void SaveOIParameter() {
    	if(m_llSecondChart == null) return;
        TheApp theApp = TheApp.getTheApp();
        
        int iVolChartSwitch = 0;
        
        CheckBox ckb1 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA1);
        boolean bC1 = ckb1.isChecked();
        
        if(bC1 == true)
        {
            iVolChartSwitch += 100;
        }
        
        CheckBox ckb2 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA2);
        
        if(ckb2.isChecked() == true)
        {
            iVolChartSwitch += 10;
        }
        
        CheckBox ckb3 = (CheckBox)m_llSecondChart.findViewById(R.id.checkBox_MA3);
        
        if(ckb3.isChecked() == true)
        {
            iVolChartSwitch += 1;
        }
        
        int[] iaPara = new int[3];
        iaPara[0] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA1);
        iaPara[1] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA2);
        iaPara[2] = ParseIntFromEdit(m_llSecondChart, R.id.editText_MA3);
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            editor.putInt("TA_IDCT_OI_CHART_SWITCH", iVolChartSwitch);
            
            for(int i = 1; i <= 3; i++)
            {
            	editor.putInt("TA_IDCT_OI_CHART_MA"+i, iaPara[i - 1]);
            }
            
            editor.commit();
        }
    }

    /**
     * Validates and saves the three SAR fields. It returns false, with nothing written, when any
     * field fails to parse or TheApp is missing. onClick then keeps the window open.
     */
    private boolean SaveSarChartParameter()
    {
        if(m_llMainChart == null) return false;
        TheApp theApp = TheApp.getTheApp();
        // Holds whichever field is being parsed, so the catch block knows which one failed.
        EditText et = null;
        int[] iaPara = new int[3];
        
        try
        {
            et = (EditText)m_llMainChart.findViewById(R.id.editText_N);
            iaPara[0] = Integer.parseInt(et.getText().toString());
            
            // Values are capped at 100 from above only, and numbers below that, including
            // negatives, are kept as typed. For example, a Step of 150 is saved as 100.
            if(iaPara[0] > 100)
            {
                iaPara[0] = 100;
            }
            
            et = (EditText)m_llMainChart.findViewById(R.id.editText_Step);
            iaPara[1] = Integer.parseInt(et.getText().toString());
            
            if(iaPara[1] > 100)
            {
                iaPara[1] = 100;
            }
            
            et = (EditText)m_llMainChart.findViewById(R.id.editText_Max);
            iaPara[2] = Integer.parseInt(et.getText().toString());
            
            if(iaPara[2] > 100)
            {
                iaPara[2] = 100;
            }
        }
        catch(Exception e)
        {
            // Focus goes to the field that failed, and its focus listener selects the bad text so
            // the user can retype it. For example, N left blank focuses editText_N.
            if(et != null)
            {
                et.requestFocus();
            }
            
            return false;
        }
        
        // Writing starts only after all three fields parsed, so a failure in the Max field leaves
        // the stored N and Step values unchanged too.
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            editor.putInt("TA_IDCT_SAR_CHART", iaPara[0]);
            editor.putInt("TA_IDCT_SAR_CHART_STEP", iaPara[1]);
            editor.putInt("TA_IDCT_SAR_CHART_MAX", iaPara[2]);
            editor.commit();
        }
        else
        {
        	return false;
        }
        
        return true;
    }
    
    /**
     * Validates and saves the BBand period and its two band values. The period is capped at 288
     * and each band at 10, and any parse failure aborts before writing.
     */
    private boolean SaveBBandChartParameter()
    {
        if(m_llMainChart == null) return false;
        TheApp theApp = TheApp.getTheApp();
        EditText et = null;
        int[] iaPara = new int[3];
        
        try
        {
            et = (EditText)m_llMainChart.findViewById(R.id.editText_BBand);
            iaPara[0] = Integer.parseInt(et.getText().toString());
            
            // For example, a period of 300 is saved as 288. A band of 12 is saved as 10.
            if(iaPara[0] > 288)
            {
                iaPara[0] = 288;
            }
            
            et = (EditText)m_llMainChart.findViewById(R.id.editText_UB);
            iaPara[1] = Integer.parseInt(et.getText().toString());
            
            if(iaPara[1] > 10)
            {
                iaPara[1] = 10;
            }
            
            et = (EditText)m_llMainChart.findViewById(R.id.editText_LB);
            iaPara[2] = Integer.parseInt(et.getText().toString());
            
            if(iaPara[2] > 10)
            {
                iaPara[2] = 10;
            }
        }
        catch(Exception e)
        {
            if(et != null)
            {
                et.requestFocus();
            }
            
            return false;
        }
        
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            editor.putInt("TA_IDCT_BBAND_CHART", iaPara[0]);
            editor.putInt("TA_IDCT_BBAND_CHART_UB", iaPara[1]);
            editor.putInt("TA_IDCT_BBAND_CHART_LB", iaPara[2]);
            editor.commit();
        }
        else
        {
        	return false;
        }
        
        return true;
    }
    
    /**
     * Packs the five K-chart checkboxes into decimal digits, then validates the five periods. It
     * returns false without writing anything if any period fails to parse.
     */
    private boolean SaveKChartParameter()
    {
        if(m_llMainChart == null) return false;
        TheApp theApp = TheApp.getTheApp();
        
        // Each checked box adds its place value, from 10000 for MA1 down to 1 for MA5. For
        // example, only MA1 and MA4 checked gives 10010.
        int iKChartSwitch = 0;
        
        CheckBox ckb1 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA1);
        
        if(ckb1.isChecked() == true)
        {
            iKChartSwitch += 10000;
        }
        
        CheckBox ckb2 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA2);
        
        if(ckb2.isChecked() == true)
        {
            iKChartSwitch += 1000;
        }
        
        CheckBox ckb3 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA3);
        
        if(ckb3.isChecked() == true)
        {
            iKChartSwitch += 100;
        }
        
        CheckBox ckb4 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA4);
        
        if(ckb4.isChecked() == true)
        {
            iKChartSwitch += 10;
        }
        
        CheckBox ckb5 = (CheckBox)m_llMainChart.findViewById(R.id.checkBox_MA5);
        
        if(ckb5.isChecked() == true)
        {
            iKChartSwitch += 1;
        }

        EditText et = null;
        int[] iaPara = new int[5];
        
        // Each period is capped at 288. The first unparsable field stops the loop, and its
        // EditText is left in et for the focus request.
        try
        {
            et = (EditText)m_llMainChart.findViewById(R.id.editText_MA1);
            iaPara[0] = Integer.parseInt(et.getText().toString());
            
            if(iaPara[0] > 288)
            {
                iaPara[0] = 288;
            }
            
            et = (EditText)m_llMainChart.findViewById(R.id.editText_MA2);
            iaPara[1] = Integer.parseInt(et.getText().toString());
            
            if(iaPara[1] > 288)
            {
                iaPara[1] = 288;
            }
            
            et = (EditText)m_llMainChart.findViewById(R.id.editText_MA3);
            iaPara[2] = Integer.parseInt(et.getText().toString());
            
            if(iaPara[2] > 288)
            {
                iaPara[2] = 288;
            }
            
            et = (EditText)m_llMainChart.findViewById(R.id.editText_MA4);
            iaPara[3] = Integer.parseInt(et.getText().toString());
            
            if(iaPara[3] > 288)
            {
                iaPara[3] = 288;
            }
            
            et = (EditText)m_llMainChart.findViewById(R.id.editText_MA5);
            iaPara[4] = Integer.parseInt(et.getText().toString());
            
            if(iaPara[4] > 288)
            {
                iaPara[4] = 288;
            }
        }
        catch(Exception e)
        {
            if(et != null)
            {
                et.requestFocus();
            }
            
            return false;
        }
        
        // The switch and all five periods go into one editor and are committed together, so they
        // are never stored half-updated.
        if(theApp != null)
        {        
            SharedPreferences.Editor editor = theApp.getSharedPreferences().edit();
            editor.putInt("TA_IDCT_K_CHART_SWITCH", iKChartSwitch);
            
            for(int i = 1; i <= 5; i++)
            {
            	editor.putInt("TA_IDCT_K_CHART_MA"+i, iaPara[i - 1]);
            }
            
            editor.commit();
        }
        else
        {
        	return false;
        }
        
        return true;
    }
    
    // Called when user clicks on widget with ID
    public void onClick(View v) {
        // Only the OK button's ID is handled. The main area is saved first and acts as the gate
        // for everything that follows.
        switch (v.getId()) {
            case R.id.Ta_Setup_OK:
                boolean bOK = false;
                
                // The branches mirror initLayout, so the Save method always reads the sub-layout
                // that was actually inflated.
                if(m_strMainID.compareToIgnoreCase("TA_IDCT_K_CHART") == 0)
                {
                    bOK = SaveKChartParameter();
                }
                else if(m_strMainID.compareToIgnoreCase("TA_IDCT_BBAND_CHART") == 0)
                {
                    bOK = SaveBBandChartParameter();
                }
                else
                {
                    bOK = SaveSarChartParameter();
                }
                
                // The secondary area is saved only after the main save succeeded. A failed main
                // save leaves both areas unsaved and the window open for correction.
                if(bOK == true)
                {
                    // Secondary Save methods return nothing and turn unparsable fields into 0, so
                    // they never block closing.
                    if(m_strSecondID.compareToIgnoreCase("TA_IDCT_VOL_CHART") == 0)
                    {
                        SaveVolChartParameter();
                    }
                    else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_KD_CHART") == 0)
                    {
                        SaveKDSlowParameter();
                    }
                    else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_MACD_CHART") == 0)
                    {
                        SaveMACDParameter();
                    }
                    else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_RSI_CHART") == 0)
                    {
                        SaveRSIParameter();
                    }
                    else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_BIAS_CHART") == 0)
                    {
                        SaveBIASParameter();
                    }
                    else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_WMSR_CHART") == 0)
                    {
                    	SaveWMSRParameter();
                    }
                    else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_MTM_CHART") == 0)
                    {
                    	SaveMTMParameter();
                    }
                    else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_PSY_CHART") == 0)
                    {
                    	SavePSYParameter();
                    }
                    else if(m_strSecondID.compareToIgnoreCase("TA_IDCT_OI_CHART") == 0)
                    {
                    	SaveOIParameter();
                    }

                    // Still true from the main save, since the secondary branch does not change
                    // it. Reaching here means the stored values are in place before the caller is
                    // notified.
                    if(bOK == true)
                    {
                    	Message returnMessageObj = new Message();
                        returnMessageObj.what = TA_SETUP_OK;
                        // The message goes to the Handler given to the constructor, so the caller
                        // reacts on that Handler's thread once the preferences are committed.
                        m_ReturnHandler.sendMessage(returnMessageObj);
                        dismiss();
                    }
                }
                
                // The button animation plays on every OK press, whether the save succeeded and the
                // window was dismissed or a field failed and the window stays open.
                Animation myAnim = AnimationUtils.loadAnimation(m_Context, R.anim.wellabex_button_animation);
                m_btnTaSetupOK.startAnimation(myAnim);
            
                break;
        }
    }
}
