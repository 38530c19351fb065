/*
 * Dialog showing a loan's key/value details as a two-column list, titled by loan type, with a memo
 * shown only for type 0. The constructor only stores the arrays, type and memo; onCreate sizes the
 * window, inflates the layout, looks up the views and then calls iniData to fill them. The cancel
 * button dismisses the dialog.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.ui.TwoRowListview;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;

public class AccountQueryLoanDetailDialog extends AlertDialog {

    private MainPage mPage;
    /**
     * Paired with m_arStrValue by index; the value array must be at least as long as this one or
     * iniData throws.
     */
    private String[] m_arStrKey;
    private String[] m_arStrValue;
    private String[] m_arStrItem;
    private LinearLayout listBody;
    private int tv_h = Util.multiplyWithDensity(50);
    private int type = 0;//0:一般型  1:額度型
    private String strMemo = "";
    private Button bu_cancel;
    private TextView tv_title, tv_memo;

    protected AccountQueryLoanDetailDialog(MainPage mPage, String[] arStrKey, String[] arStrValue, int type, String strMemo) {
        super(mPage);
        this.mPage = mPage;
        m_arStrKey = arStrKey;
        m_arStrValue = arStrValue;
        this.type = type;
        this.strMemo = strMemo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is 350 by 570 density-scaled units.
        getWindow().setLayout(Util.multiplyWithDensity(350),
                Util.multiplyWithDensity(570));
        setContentView(R.layout.account_query_loan_detail_dialog);

        tv_title = (TextView) findViewById(R.id.loan_query_title);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewsubTitSize);

        tv_memo = (TextView) findViewById(R.id.tv_loan_query_memo);
        tv_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.mNewbodySize);
        // Hidden by default; iniData makes it visible only for type 0.
        tv_memo.setVisibility(View.GONE);

        bu_cancel = (Button) findViewById(R.id.loan_query_cancel);
        bu_cancel.setOnClickListener(mOnClickListener);
        listBody = (LinearLayout) findViewById(R.id.loan_query_list_detail);
        // Must run after the findViewById calls, because iniData writes to tv_title, tv_memo and
        // listBody.
        iniData();
    }

    private void iniData() {
        // Any type other than 0 is treated as the quota type and gets no memo.
        if (type == 0) {
            tv_title.setText("一般型貸款明細");
            tv_memo.setText("注意事項" + "\n" + strMemo);
            tv_memo.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("額度型貸款明細");
        }

        m_arStrItem = new String[m_arStrKey.length];
        for (int i = 0; i < m_arStrKey.length; i++) {
            // Each key and value is trimmed and joined by a tab, e.g. " Rate " and " 2% " become
            // "Rate\t2%".
            m_arStrItem[i] = m_arStrKey[i].trim() + "\t" + m_arStrValue[i].trim();
        }

        TwoRowListview mTwoRowListview = new TwoRowListview(mPage);
        mTwoRowListview.setTextSize(Configuration.mNewBodySize);
        mTwoRowListview.setFirstWidth(Util.multiplyWithDensity(110));
        mTwoRowListview.setFirstValueColor(Color.BLUE);
        mTwoRowListview.setSecondColor(Color.BLACK);
        mTwoRowListview.setTexts(m_arStrItem);
        // Height is the value returned by setListViewHeightBasedOnChildren plus three body text
        // sizes of extra room.
        listBody.addView(mTwoRowListview, LinearLayout.LayoutParams.FILL_PARENT,
                (mTwoRowListview.setListViewHeightBasedOnChildren(mTwoRowListview) + Configuration.mBodySize * 3));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the cancel button's id is handled; other clicks are ignored.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loan_query_cancel:
                    AccountQueryLoanDetailDialog.this.dismiss();
                    break;
            }
        }
    };
}
