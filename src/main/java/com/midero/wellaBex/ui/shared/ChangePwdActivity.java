/*
 * Dimmed dialog-style screen for changing the trading password. Confirm first has OrderManager
 * check the old password, the new one and its repeat. If that check returns a message, it is shown
 * as a toast and the screen stays open. When the entries pass, the old and new passwords are sent,
 * the user is told to log in again, and the screen closes.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.order.shared.conn.OrderManager;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText m_editTextoldPassword;
    private EditText m_editTextnewPassword;
    private EditText m_editTextnew2Password;
    private ImageButton m_imgBtnConfirm;
    private ImageButton m_imgBtnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(R.layout.wellabex_service_change_password_activity);

        m_editTextoldPassword = (EditText) findViewById(R.id.change_pwd_old_password_edittext);
        m_editTextnewPassword = (EditText) findViewById(R.id.change_pwd_new_password_edittext);
        m_editTextnew2Password = (EditText) findViewById(R.id.chaange_pwd_new2_password_edittext);
        m_imgBtnConfirm = (ImageButton) findViewById(R.id.order_operate_delete_activity_confirm_btn);
        m_imgBtnCancel = (ImageButton) findViewById(R.id.order_operate_delete_activity_cancel_btn);
        m_imgBtnConfirm.setOnClickListener(this);
        m_imgBtnCancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus goes to the old-password field on every resume.
        m_editTextoldPassword.requestFocus();
    }

    @Override
    public void onClick(View v) {
        Intent intent = getIntent();
        int iViewId = v.getId();
        if (iViewId == R.id.order_operate_delete_activity_confirm_btn) {
            OrderManager orderManager = OrderManager.getInstance();
            // checkPWDFormat validates the values as typed, the same values that are sent below.
            if (checkPWDFormat()) {
                String oldPassStr = m_editTextoldPassword.getText().toString();
                String newPassStr0 = m_editTextnewPassword.getText().toString();
                // Only the old password and the first new entry are sent; the repeated entry
                // serves only the format check. No result of ChangePassword is read before
                // closing.
                orderManager.ChangePassword(oldPassStr, newPassStr0);
                Toast.makeText(ChangePwdActivity.this, "修改密碼後,請重新登入!", Toast.LENGTH_LONG).show();
                BackTo(RESULT_OK, intent);
            }
        } else if (iViewId == R.id.order_operate_delete_activity_cancel_btn) {
            // Cancel closes with the same RESULT_OK code and sends nothing.
            BackTo(RESULT_OK, intent);
        }
    }

    /**
     * CheckNewChangePasswordFormat returns null when all three entries pass and an error text
     * otherwise. That text is shown as a long toast and false is returned.
     */
    public boolean checkPWDFormat() {
        boolean bPass = true;
        String oldPassStr = m_editTextoldPassword.getText().toString();
        String newPassStr0 = m_editTextnewPassword.getText().toString();
        String newPassStr1 = m_editTextnew2Password.getText().toString();
        String strTempString = OrderManager.getInstance().CheckNewChangePasswordFormat(oldPassStr,
                newPassStr0, newPassStr1);
        if (strTempString != null) {
            Toast.makeText(ChangePwdActivity.this, strTempString, Toast.LENGTH_LONG).show();
            bPass = false;
        }
        return bPass;
    }
}
