/*
 * Dimmed dialog-style screen that checks the certificate password before an order action goes on.
 * onCreate takes at most one pending object from the launching intent: a stock order response, a
 * futures order response or a new order item, checked in that order. Confirm checks the password
 * through OrderManager and saves the check-once preference. It then either posts the pending
 * object to FGManager's handler and closes, or shows a success dialog whose OK handler does the
 * posting. The IsDelete extra picks delete or modify for response objects.
 */
package com.midero.wellaBex.ui.shared;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.order.shared.com.other.OrderSettings;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.OrderItem;
import com.midero.order.shared.item.SOrderRes;

public class CertPwdVerifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText m_editTextPassword;
    private Button m_imgBtnConfirm;
    private Button m_imgBtnCancel;
    private ToggleButton m_toggleButton_CheckOnce;
    private LinearLayout m_linearLayout_CheckOnce;
    public OrderItem m_symbolobj = null;
    public SOrderRes m_sOrderRes = null;
    public FOrderRes m_fOrderRes = null;
    private LinearLayout m_LinearLayout1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A dim amount of 0.6 together with FLAG_DIM_BEHIND darkens the screen behind this window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(R.layout.wellabex_cert_pwd_verify_activity);

        m_LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
        m_linearLayout_CheckOnce = (LinearLayout) findViewById(R.id.linearLayout_CheckOnce);
        m_editTextPassword = (EditText) findViewById(R.id.cert_pwd_verify_activity_password_edittext);
        m_toggleButton_CheckOnce = (ToggleButton) findViewById(R.id.toggleButton_CheckOnce);
        m_imgBtnConfirm = (Button) findViewById(R.id.cert_pwd_verify_activity_confirm_imgbutton);
        m_imgBtnConfirm.setOnClickListener(this);
        m_imgBtnCancel = (Button) findViewById(R.id.cert_pwd_verify_activity_cancel_imgbutton);
        m_imgBtnCancel.setOnClickListener(this);

        // The check-once row is hidden with INVISIBLE, which keeps its layout space. Its toggle is
        // unchecked, so false is what gets saved after a successful check.
        if (!AuthorizeController.getInstance().bCanUseCertPasswordVerifyWhenFirstTimeOrder()) {
            m_linearLayout_CheckOnce.setVisibility(View.INVISIBLE);
            m_toggleButton_CheckOnce.setChecked(false);
        } else {
            m_linearLayout_CheckOnce.setVisibility(View.VISIBLE);
            m_toggleButton_CheckOnce.setChecked(true);
        }

        // Only the first non-null extra in the order SORDER_RES, FORDER_RES, ORDER_ITEM is kept,
        // so at most one pending object is set. With no extras, none is set.
        Bundle b = getIntent().getExtras();
        m_symbolobj = null;
        if (b != null) {
            m_sOrderRes = getIntent().getParcelableExtra("SORDER_RES");
            if (m_sOrderRes == null) {
                m_fOrderRes = getIntent().getParcelableExtra("FORDER_RES");
                if (m_fOrderRes == null) {
                    m_symbolobj = getIntent().getParcelableExtra("ORDER_ITEM");
                }
            }
        }
    }

    /**
     * Builds, without showing, a one-button alert whose confirm button runs alertClickOK; callers
     * must call show() themselves.
     */
    public AlertDialog newAlertDialogCertOK(String titleStr, String msgStr) {
        return new AlertDialog.Builder(CertPwdVerifyActivity.this).setIcon(
                android.R.drawable.ic_dialog_alert).setTitle(titleStr).setMessage(msgStr)
                .setPositiveButton("確定", alertClickOK).create();
    }

    /**
     * OK handler for the success dialog. The pending order object is forwarded from here, as
     * message 353 (new order), 354/355 (stock modify/delete) or 356/357 (futures modify/delete),
     * before closing with RESULT_OK.
     */
    protected DialogInterface.OnClickListener alertClickOK = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            Message message = new Message();
            // IsDelete defaults to false, so a missing extra means modify. At most one branch
            // below matches. With no pending object, obj stays null and nothing is posted, but the
            // screen still closes.
            boolean bIsdelete = getIntent().getBooleanExtra("IsDelete", false);
            if (m_symbolobj != null) {
                message.what = ViewHandlerDefine.OrderSymbolCert;
                message.obj = m_symbolobj;
            } else if (m_sOrderRes != null) {
                message.what = bIsdelete ? 355 : 354;
                message.obj = m_sOrderRes;
            } else if (m_fOrderRes != null) {
                message.what = bIsdelete ? 357 : 356;
                message.obj = m_fOrderRes;
            }
            if (message.obj != null) {
                FGManager.getInstance().getHandler().sendMessage(message);
            }
            CertPwdVerifyActivity.this.BackTo(RESULT_OK, getIntent());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the password field each time the screen resumes.
        m_editTextPassword.requestFocus();
    }

    @Override
    public void onClick(View v) {
        Intent intent = getIntent();
        int iViewId = v.getId();
        if (iViewId == R.id.cert_pwd_verify_activity_confirm_imgbutton) {
            final OrderManager orderManager = OrderManager.getInstance();
            // The typed password is checked against the certificate files under the app's order
            // files path, and the result decides every branch below.
            boolean result = orderManager.checkCertificate(m_editTextPassword.getText().toString(),
                    TheApp.getTheApp().getOrderFilesPath());
            if (result) {
                // The toggle's state is stored only after a successful check.
                OrderSettings.getInstance().setCertCheckOnce(
                        TheApp.getTheApp().getSharedPreferences(),
                        m_toggleButton_CheckOnce.isChecked());
                // The stock account's name goes in the message; the futures account is used when
                // no stock account exists.
                AccountData pUserData = orderManager.getStockAccount();
                if (pUserData == null) {
                    pUserData = orderManager.getFuturesAccount();
                }
                String msg = pUserData.m_strActname + "憑證匯入成功";
                // The input panel is hidden once the check succeeds, whether a dialog follows or
                // the screen closes.
                m_LinearLayout1.setVisibility(View.INVISIBLE);
                // When bVersionIsCHB is true, the success dialog is shown for every pending object
                // and posting is left to alertClickOK. Otherwise the dialog appears only when
                // there is no pending object.
                if (AuthorizeController.getInstance().bVersionIsCHB()) {
                    newAlertDialogCertOK("憑證匯入回報", msg).show();
                } else if (m_symbolobj == null) {
                    if (m_sOrderRes == null) {
                        if (m_fOrderRes == null) {
                            newAlertDialogCertOK("憑證匯入回報", msg).show();
                        } else {
                            // For a futures response, IsDelete picks the message type and the
                            // response rides in obj. The screen then closes without a dialog.
                            Message message = new Message();
                            // getExtras is non-null here, because a response object can only have
                            // come from extras; a missing IsDelete reads as false, meaning modify.
                            boolean bIsdelete = getIntent().getExtras().getBoolean("IsDelete");
                            if (bIsdelete) {
                                message.what = ViewHandlerDefine.OrderSymbolCertFDelete;
                            } else {
                                message.what = ViewHandlerDefine.OrderSymbolCertFModify;
                            }

                            message.obj = m_fOrderRes;
                            FGManager.getInstance().getHandler()
                                    .sendMessage(message);

                            BackTo(RESULT_OK, getIntent());
                        }
                    } else {
                        // A stock response follows the same steps as the futures branch, using the
                        // stock delete and modify message types.
                        Message message = new Message();
                        boolean bIsdelete = getIntent().getExtras().getBoolean("IsDelete");
                        if (bIsdelete) {
                            message.what = ViewHandlerDefine.OrderSymbolCertDelete;
                        } else {
                            message.what = ViewHandlerDefine.OrderSymbolCertModify;
                        }

                        message.obj = m_sOrderRes;
                        FGManager.getInstance().getHandler()
                                .sendMessage(message);

                        BackTo(RESULT_OK, getIntent());
                    }
                } else {
                    // This branch is reached only with m_symbolobj non-null, so the inner check
                    // always passes.
                    if (m_symbolobj != null) {
                        Message message = new Message();
                        message.what = ViewHandlerDefine.OrderSymbolCert;
                        message.obj = m_symbolobj;
                        FGManager.getInstance().getHandler().sendMessage(message);
                    }
                    BackTo(RESULT_OK, getIntent());
                }
            } else {
                // After a failed check the screen stays open with its fields unchanged, so the
                // user can try again.
                newAlertDialog("憑證帳密檢查", "帳號/密碼錯誤, 請修正!!").show();
            }
        } else if (iViewId == R.id.cert_pwd_verify_activity_cancel_imgbutton) {
            // Cancel closes with the same RESULT_OK code as success and posts nothing.
            BackTo(RESULT_OK, intent);
        }
    }
}
