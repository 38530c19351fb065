/*
 * Builds one table row: it inflates a four-cell layout into this LinearLayout, gives each cell the
 * same small text size and a width derived from the page width, then fills the cells in order from
 * a string array. The MainPage passed in serves both as the inflation context and as the source of
 * the width.
 */
package com.weltero.mobilebank.page.Gold;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.MainPage;

public class AccountGoldStatedInvestConfiguationAndSearch_list_linear extends LinearLayout
{
    private MainPage m_linear_mPage                                   = null ;
    private TextView m_textView_date                                   = null ;
    private TextView m_textView_eight_context                 = null ;
    private TextView m_textView_eighteen_context                 = null ;
    private TextView m_textView_twentyeight_context                 = null ;
    /**
     * strContext needs at least four elements, because iniLayout reads indexes 0 to 3.
     */
    public AccountGoldStatedInvestConfiguationAndSearch_list_linear(MainPage m_mPage,String[] strContext)
    {
        super(m_mPage) ;
        m_linear_mPage = m_mPage ;
        iniLayout(strContext) ;
    }
    private void iniLayout(String[] m_strContext)
    {
        // Passing this as the root attaches the inflated children to this row and returns the row
        // itself, so the lookups below find the four cells.
        View view = LayoutInflater.from(m_linear_mPage).inflate( R.layout.accountgold_statedinvestconfiguationandsearch_linearlayout, this ) ;

        m_textView_date                 =  (TextView) view.findViewById(R.id.textView_date) ;
        m_textView_eight_context        =  (TextView) view.findViewById(R.id.textView_eight_context) ;
        m_textView_eighteen_context     =  (TextView) view.findViewById(R.id.textView_eighteen_context) ;
        m_textView_twentyeight_context  =  (TextView) view.findViewById(R.id.textView_twentyeight_context) ;
        // The size comes from the shared Configuration value, in setTextSize's default unit of
        // scaled pixels.
        m_textView_date                 .setTextSize(Configuration.smallbodySize);
        m_textView_eight_context        .setTextSize(Configuration.smallbodySize);
        m_textView_eighteen_context     .setTextSize(Configuration.smallbodySize);
        m_textView_twentyeight_context  .setTextSize(Configuration.smallbodySize);
        // Integer division truncates. For a width of 720 the date cell gets 180 + 48 = 228 and
        // each other cell gets 180.
        m_textView_date.getLayoutParams().width                = m_linear_mPage.width/4 + (m_linear_mPage.width/15);
        m_textView_eight_context.getLayoutParams().width       = m_linear_mPage.width/4;
        m_textView_eighteen_context.getLayoutParams().width    = m_linear_mPage.width/4 ;
        m_textView_twentyeight_context.getLayoutParams().width = m_linear_mPage.width/4 ;

        // Array order maps to the cells: index 0 is the date, and 1 to 3 fill the other cells from
        // left to right.
        m_textView_date.setText(m_strContext[0]) ;
        m_textView_eight_context.setText(m_strContext[1]) ;
        m_textView_eighteen_context.setText(m_strContext[2]) ;
        m_textView_twentyeight_context.setText(m_strContext[3]) ;
    }
}
