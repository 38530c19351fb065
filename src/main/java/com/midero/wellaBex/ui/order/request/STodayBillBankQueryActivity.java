/*
 * Requests one order query through the shared OrderManager and shows the result in a plain
 * ListView through FMarginResActivityAdapter. onCreate binds the views and calls
 * onOrderResRequest, which sends the request with this activity as the listener and then posts
 * DATA_NOT_READY. onReqResParseOk later posts DATA_READY or NO_DATA to m_handler.
 * refreshExpandableListView reads the stored result and sets a new adapter.
 */
package com.midero.wellaBex.ui.order.request;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.NotifyItemViewPopup;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.item.FMarginRes;

import java.util.ArrayList;

public class STodayBillBankQueryActivity extends OrderResBaseActivity implements View.OnClickListener,OnParseOKListener {
    private static final String Tag = STodayBillBankQueryActivity.class.getSimpleName();
    private static final boolean DBG = true;
    private ArrayList<FMarginRes> m_FMarginResItems;
    private FMarginResActivityAdapter m_fMarginResActivityAdapter;

    private ListView m_ListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellabex_stoday_bill_bank_res_activity);
        m_backButtonImgBtn = (ImageButton) this.findViewById(R.id.imageButton_systemactivity_back);
        m_textViewNoDataPrompt = (TextView) this.findViewById(R.id.stransaction_res_activity_nodataprompt_textview);

        m_viewFlipperRoot = (ViewFlipper) this.findViewById(R.id.fmargin_res_activity_root_viewflipper);
        m_progressBarLoading = (ProgressBar) this.findViewById(R.id.fmargin_res_activity_loading_progressbar);
        m_textViewLoading = (TextView) this.findViewById(R.id.fmargin_res_activity_loadingprompt_textview);

        m_backButtonImgBtn.setOnClickListener(this);

        m_ListView = (ListView) this.findViewById(R.id.fmargin_res_activity_listView);
        m_ListView.setDividerHeight(0);
        // The request starts only after m_ListView is found, because refreshExpandableListView
        // sets its adapter.
        onOrderResRequest();
        
    } // onCreate

    @Override
    protected void onPause() {
        super.onPause();
    } // onPause

    @Override
    protected void refreshExpandableListView() {

        // Empties the previous result list before the field is pointed at the newly stored one.
        if(m_FMarginResItems != null && m_FMarginResItems.size() > 0){
            m_FMarginResItems.clear();
        }

        // Reads the result stored under this key and builds a new adapter each time instead of
        // updating the old one.
        m_FMarginResItems = (ArrayList<FMarginRes>) m_orderManager.getQueryData("TodayBillBankResReq");

        m_fMarginResActivityAdapter = new FMarginResActivityAdapter(STodayBillBankQueryActivity.this, m_FMarginResItems);
        m_ListView.setAdapter(m_fMarginResActivityAdapter);

    } // refreshExpandableListView

    @Override
    public void onClick(View v) {
    	int iViewId = v.getId();
    	if(iViewId == R.id.imageButton_systemactivity_back) {
        	BackTo(Activity.RESULT_OK, getIntent());
        }
    } // onClick

    @Override
    protected void onOrderResRequest() {
        m_orderManager = OrderManager.getInstance();
        // DATA_NOT_READY is posted right after the request is sent.
        m_orderManager.StockTodayBillBankResReq(this);
        Message message = new Message();
        message.what = DATA_NOT_READY;
        m_handler.sendMessage(message);
    } // onOrderResRequest

    @Override
    public void onReqResParseOk( final boolean bHasData) {
        // This method only posts a message; the views change when m_handler processes DATA_READY
        // or NO_DATA.
        if (bHasData) {
            m_handler.obtainMessage(DATA_READY).sendToTarget();
        } else {
            m_handler.obtainMessage(NO_DATA).sendToTarget();
        }

    } // onReqResParseOk

    @Override
    protected void clearNotifyPopup() {
        // Takes the next popup from the queue, dismisses it, then reports NO_DATA through the
        // handler.
        NotifyItemViewPopup tempNotifyItemViewPopup
                = m_notifyItemViewOutputQueue.GetInfo();
        tempNotifyItemViewPopup.dismiss();
        m_handler.obtainMessage(NO_DATA).sendToTarget();
    } // clearNotifyPopup

}
