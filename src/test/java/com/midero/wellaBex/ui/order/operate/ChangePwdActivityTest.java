package com.midero.wellaBex.ui.order.operate;

import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.login;
import static com.midero.wellaBex.ui.order.operate.StockOrderActivityCHBTest.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.ChangePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The trading password change of the More tab (7001) and the notice of its result. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest extends OrderScreensTestBase {
    /** Types the old password and the new one twice, and confirms. */
    public static void change(ChangePwdActivity a, String old, String new1, String new2) {
        ((EditText) a.findViewById(R.id.change_pwd_old_password_edittext)).setText(old);
        ((EditText) a.findViewById(R.id.change_pwd_new_password_edittext)).setText(new1);
        ((EditText) a.findViewById(R.id.chaange_pwd_new2_password_edittext)).setText(new2);
        a.findViewById(R.id.order_operate_delete_activity_confirm_btn).performClick();
    }

    @Test
    public void changedPasswordIsConfirmedAndCanBeChangedBack() throws Exception {
        login("A123456789", "pass1234");
        ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        change(a, "pass1234", "newpass9", "newpass8");
        assertEquals("新密碼兩次輸入不同", ShadowToast.getTextOfLatestToast());
        change(a, "pass1234", "newpass9", "newpass9");
        assertEquals("修改密碼後,請重新登入!", ShadowToast.getTextOfLatestToast());
        assertTrue(report(a, "修改密碼").endsWith("修改密碼成功"));

        ChangePwdActivity back = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        change(back, "pass1234", "pass5678", "pass5678"); // the old one no longer holds
        assertTrue(report(back, "發生錯誤").contains("原密碼錯誤"));
        change(back, "newpass9", "pass1234", "pass1234");
        assertTrue(report(back, "修改密碼成功").length() > 0);
    }
}
