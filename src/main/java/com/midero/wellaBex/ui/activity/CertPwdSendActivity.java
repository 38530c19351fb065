/*
 * Collects a certificate password in a dialog-like window that dims the screen behind it. Confirm
 * rejects an empty entry with an alert. Otherwise it passes the text to OrderManager.SendCertPwd
 * and closes with RESULT_OK. Cancel closes with RESULT_CANCELED.
 */
package com.midero.wellaBex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;

public class CertPwdSendActivity extends BaseActivity
                    implements View.OnClickListener{
    
    private EditText m_editTextPassword;
    private Button m_imgBtnConfirm;
    private Button m_imgBtnCancel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // dimAmount ranges from 0 (no dimming) to 1 (fully dark); it only takes effect together
        // with FLAG_DIM_BEHIND.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        setContentView(R.layout.wellabex_cert_pwd_verify_activity);
        
        m_editTextPassword = (EditText) findViewById(R.id.cert_pwd_verify_activity_password_edittext);
        
        m_imgBtnConfirm = (Button)findViewById(R.id.cert_pwd_verify_activity_confirm_imgbutton);    
        m_imgBtnCancel = (Button)findViewById(R.id.cert_pwd_verify_activity_cancel_imgbutton);
        m_imgBtnConfirm.setOnClickListener(this);
        m_imgBtnCancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume, so typing goes straight to the password field.
        m_editTextPassword.requestFocus();
    }

    @Override
    public void onClick(View v) {        
        // Both buttons return the launching intent itself as the result data.
        Intent intent = getIntent();
        int iViewId = v.getId();
        
        if( iViewId == R.id.cert_pwd_verify_activity_confirm_imgbutton ) {       
            
            OrderManager orderManager = OrderManager.getInstance();
        
            // 判斷密碼是否為空
            if( m_editTextPassword.getText().toString().equals("") ) {
                newAlertDialog( "", "密碼不得為空!" ).show();
            }
            else{                
                // The password is handed over before closing, and RESULT_OK is returned without
                // waiting for any reply.
                orderManager.SendCertPwd(m_editTextPassword.getText().toString());
                
                BackTo(RESULT_OK, intent);
            }                        
        }
        else if( iViewId == R.id.cert_pwd_verify_activity_cancel_imgbutton ) {
            BackTo(RESULT_CANCELED, intent);
        }                            
    }
}
