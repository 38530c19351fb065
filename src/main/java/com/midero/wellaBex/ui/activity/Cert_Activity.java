/*
 * Certificate screen with one menu row whose label and action depend on OrderManager's certificate
 * status. Statuses 0 and 3 count as having a certificate, which offers deletion and shows the end
 * date; any other status offers to apply. Applying opens CertPwdSendActivity. Deleting asks for
 * confirmation, removes the certificate files and refreshes the labels. When a certificate
 * arrives, onReceiveCertificate closes the progress dialog and opens CertPwdVerifyActivity.
 */
package com.midero.wellaBex.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.CertPwdVerifyActivity;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.itemFix.CertificateData;

@SuppressWarnings("deprecation")
public class Cert_Activity extends BaseActivity
                        implements View.OnClickListener{
    
    private ImageButton m_ibBack = null;
    private TextView m_tvTitle = null;
    private TextView m_tvMenuText = null;
    private TextView m_textView_cert_edate = null;
    private LinearLayout m_linearLayout1 = null;
    private ProgressDialog m_progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExitApp(true);
        setContentView(R.layout.wellabex_function_menu_cert);

        // 初始化按鈕
        m_tvTitle = (TextView)findViewById(R.id.tvTitle);
        m_tvTitle.setText("憑證作業");

        m_tvMenuText = (TextView) findViewById(R.id.tvMenuText);
        m_textView_cert_edate = (TextView) findViewById(R.id.textView_cert_edate);
        m_linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        
        m_linearLayout1.setOnClickListener(this);
        
        
        m_ibBack = (ImageButton)findViewById( R.id.imageButton_function_Menu_activity );
        m_ibBack.setVisibility(View.GONE);
        
        // 設定憑證顯示字串
        SetStatusText();        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the status on each resume makes the labels current after returning from the
        // password or verify screen.
        SetStatusText();
    }
    
    public void SetStatusText(){        
        
        OrderManager orderManager = OrderManager.getInstance();
        
        // For example, status 1 shows "apply" and "no certificate", while 0 or 3 go to the delete
        // branch.
        if( (0 != orderManager.getCertStatus() ) && ( 3 != orderManager.getCertStatus())  ){        
            m_tvMenuText.setText("申請憑證");
            m_textView_cert_edate.setText("無憑證");
        }
        else{
            m_tvMenuText.setText("刪除憑證");
            CertificateData cert = orderManager.getCertificate();                    
            // Even with status 0 or 3 the certificate can be null; then the date label keeps
            // whatever text it already had.
            if( null != cert){
                // Shows the first eight characters of m_EndDate, which must be at least that long,
                // or substring throws.
                m_textView_cert_edate.setText(cert.m_EndDate.substring(0, 8));
            }
        }        
    }
    
    /**
     * The empty override ignores results for request codes 0 and 1; label refresh relies on
     * onResume instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    @Override
    public void onClick(View v) {
            
        Intent intent = new Intent();
        
        int id = v.getId();
        
        if(id == R.id.imageButton_function_Menu_activity ){
            
            BackTo(RESULT_OK, new Intent());
        }
        else if(id == R.id.linearLayout1){
            
            OrderManager orderManager = OrderManager.getInstance();
            
            // 無憑證
            if( (0 != orderManager.getCertStatus() ) && ( 3 != orderManager.getCertStatus())  ){         
                intent.setClass(this, CertPwdSendActivity.class);
                startActivityForResult( intent, 0 );
            }
            // 有憑證
            else{                 
                // The confirm button runs alertClick; passing null for the other listener means
                // that button does nothing beyond closing.
                newAlertDialog( "刪除憑證", "", alertClick, null ).show();
            }                            
        }         
    }
    
    @Override
    protected void onReceiveCertificate() {
        Log.e("BaseAvtivity",getClass().toString());
        dismissProgressDlg();
        
        // 下載憑證後 , 手動呼叫觸發Verify畫面
        if(!getClass().toString().equals(CertPwdVerifyActivity.class.toString())){
            Intent intent = new Intent();
            intent.setClass( this , CertPwdVerifyActivity.class );
            startActivityForResult( intent , 1 );
        }
    }
    
    protected void showProgressDlg(String strMsg){
        m_progressDialog = ProgressDialog.show(this, "", strMsg);
    }
    
    protected void dismissProgressDlg(){
        // The null check lets this be called when no dialog is open, and clearing the field stops
        // the same dialog from being dismissed twice.
        if(null != m_progressDialog){
            m_progressDialog.dismiss();
            m_progressDialog = null;    
        }
    }
    
    protected DialogInterface.OnClickListener alertClick = new DialogInterface.OnClickListener() {    
        @Override
        public void onClick(DialogInterface dialog, int which) {            
            
            OrderManager orderManager = OrderManager.getInstance();
            // Deletes the certificate under the app's order files path, then refreshes the labels
            // at once, since the dialog does not trigger onResume.
            orderManager.deleteCert( TheApp.getTheApp().getOrderFilesPath() );
            
            SetStatusText();
        }
    };
}
