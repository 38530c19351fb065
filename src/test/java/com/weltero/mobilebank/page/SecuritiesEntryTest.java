package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.midero.wellaBex.ui.activity.LoginCHBActivity;
import com.midero.wellaBex.ui.activity.Main_Activity;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;
import com.weltero.mobilebank.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The bank's ways into the securities part: the Securities button to the broker login, FinancialPage rows to the free tabs. */
@RunWith(RobolectricTestRunner.class)
public class SecuritiesEntryTest {

    /** Runs the start screen that the bank started and answers the screen it goes on to. */
    private static Intent throughStartScreen(Intent start) {
        assertEquals(StartAnimActivity_CHB.class.getName(), start.getComponent().getClassName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(StartAnimActivity_CHB.class, start).setup();
        Intent[] next = new Intent[1];
        BankPages.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void securitiesButtonLeadsToTheBrokerLoginAndFinancialRowsToFreeTabs() {
        MainPage page = BankPages.start();
        BankPages.tap(page, Res.SecurityEventId);
        assertEquals(LoginCHBActivity.class.getName(), throughStartScreen(shadowOf(page).getNextStartedActivity()).getComponent().getClassName());

        BankPages.tap(page, Res.financialEventId);
        BankPages.tapRow(page, Res.financialNewsEventId);
        Intent free = throughStartScreen(shadowOf(page).getNextStartedActivity());
        assertEquals(Main_Activity.class.getName(), free.getComponent().getClassName());
        assertEquals(3, free.getIntExtra("FreeType", 0));
    }
}
