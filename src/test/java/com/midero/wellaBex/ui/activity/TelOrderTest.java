package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbeza.wellaBex.TelOrder.TelOrder_Dialog;
import com.dorbeza.wellaBex.TelOrder.TelOrder_Setting_Dialog;
import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class TelOrderTest extends SecuritiesTestBase {

    /** Without the order licence, an order asked for on the quote tab becomes a phone order: set the number once, then it is dialled. */
    @Test
    public void orderByPhoneDialsTheSavedNumber() throws Exception {
        Main_Activity main = (Main_Activity) startFree("2");
        waitForText(main, "18.55");
        Activity quote = main.getLocalActivityManager().getCurrentActivity();
        // the version service licenses this app without Order
        AuthorizeController.getInstance().setAuthorizeBySysUtility("ADArea,WellaBexMsg,Facebook");
        // a tap on a symbol asks for an order (309)
        ListView symbols = quote.findViewById(R.id.listView_quoteview_symbol);
        try {
            symbols.performItemClick(symbols.getChildAt(2), 2, 2);
            TelOrder_Dialog ask = PriceAlertSignUpTest.waitForDialog(TelOrder_Dialog.class);
            assertEquals(View.GONE, ask.findViewById(R.id.button1).getVisibility());
            ask.findViewById(R.id.button2).performClick();

            TelOrder_Setting_Dialog setting = PriceAlertSignUpTest.waitForDialog(TelOrder_Setting_Dialog.class);
            ((EditText) setting.findViewById(R.id.editText1)).setText(" 0223456789 ");
            setting.findViewById(R.id.button1).performClick();

            symbols.performItemClick(symbols.getChildAt(2), 2, 2);
            TelOrder_Dialog dial = PriceAlertSignUpTest.waitForDialog(TelOrder_Dialog.class);
            dial.findViewById(R.id.button1).performClick();
            Intent call = shadowOf(quote).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            assertEquals("tel:0223456789", call.getDataString());
        } finally {
            AuthorizeController.getInstance().setAuthorizeBySysUtility(null);
        }
    }
}
