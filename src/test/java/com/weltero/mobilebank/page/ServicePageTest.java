package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.weltero.mobilebank.BranchObj;
import com.weltero.mobilebank.Res;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home 300000, customer service: branches and ATMs by distance, the city search, the map page, hotlines. */
@RunWith(RobolectricTestRunner.class)
public class ServicePageTest {

    private static void waitForLocation() {
        // no GPS fix: the page falls back to its fixed position after 5 s and sorts by distance
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void branchesNearestFirstAndTheMapOfOne() {
        MainPage page = BankPages.open(Res.serviceEventId, Res.serviceBankEventId);
        waitForLocation();
        String shown = BankPages.content(page);
        assertTrue(shown.indexOf("總行營業部[001]") < shown.indexOf("信義分行[012]"));
        assertTrue(shown.indexOf("台中分行[210]") < shown.indexOf("高雄分行[301]"));

        BankPages.tapRow(page, 1);
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals("Branch", map.getStringExtra("TYPE"));
        assertEquals("總行營業部", ((BranchObj) map.getSerializableExtra("DATA")).name);
        ServiceGoogleMapPage mapPage = Robolectric.buildActivity(ServiceGoogleMapPage.class, map).setup().get();
        String text = BankPages.texts(mapPage.findViewById(android.R.id.content));
        assertTrue(text.contains("您的位置: 25.045433,121.512988"));
        assertTrue(text.contains("center 25.0448,121.5135"));
    }

    @Test
    public void backBeforeTheFixKeepsTheServiceMenu() {
        MainPage page = BankPages.open(Res.serviceEventId, Res.serviceBankEventId);
        BankPages.tap(page, Res.headLeftButton);
        // neither a fix that comes after back nor the 5 s fallback draws the branch list over the menu
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0448);
        fix.setLongitude(121.5135);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitForLocation();
        String shown = BankPages.content(page);
        assertTrue(shown.contains("客戶服務專線"));
        assertFalse(shown.contains("總行營業部"));
    }

    @Test
    public void citySearchAndAnEmptyOne() {
        MainPage page = BankPages.open(Res.serviceEventId, Res.serviceBankEventId);
        waitForLocation();
        BankPages.tap(page, Res.headRightButton);
        BankPages.pick("台北市");
        String shown = BankPages.content(page);
        assertTrue(shown.contains("信義分行") && shown.contains("士林分行"));
        assertFalse(shown.contains("板橋分行"));

        new ServicePage(page);
        BankPages.tapRow(page, Res.serviceATMEventId);
        waitForLocation();
        BankPages.tap(page, Res.headRightButton);
        BankPages.pick("台中市");
        assertFalse(BankPages.content(page).contains("所在地"));
    }

    @Test
    public void hotlineAsksThenDialsAndQuestionsOpenInTheBrowser() {
        MainPage page = BankPages.open(Res.serviceEventId, Res.servicePhonekEventId);
        BankPages.tapRow(page, Res.servicePhonekBankEventId);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BankPages.idle();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+886200000001", call.getDataString());
        BankPages.tapRow(page, Res.servicePhonekOperationEventId);
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().endsWith("/bankp/qa/index.htm"));
        // back to the service list, then home
        BankPages.tap(page, Res.headLeftButton);
        BankPages.tap(page, Res.headLeftButton);
        assertTrue(page.findViewById(Res.serviceEventId) != null);
    }
}
