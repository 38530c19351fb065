package com.midero.wellaBex.ui.order.request;

import static com.midero.wellaBex.ui.order.operate.BrokerLogin.await;
import static com.midero.wellaBex.ui.order.operate.BrokerLogin.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.midero.wellaBex.ui.order.operate.BrokerLogin;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account query screens of the gateway brokers (Yucn, Gfortune) show the gateway's rows. */
@RunWith(RobolectricTestRunner.class)
public class BrokerQueryScreensTest extends BrokerLogin {
    private static int rows(View v) {
        if (v instanceof ExpandableListView && ((ExpandableListView) v).getExpandableListAdapter() != null)
            return ((ExpandableListView) v).getExpandableListAdapter().getGroupCount();
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
            return ((AdapterView<?>) v).getAdapter().getCount();
        int n = 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                n += rows(((ViewGroup) v).getChildAt(i));
        return n;
    }

    /** Opens each screen, as the OrderInfo tab's menu does, and waits for rows in its list. */
    public static void showRows(List<Class<? extends Activity>> screens) throws Exception {
        for (Class<? extends Activity> screen : screens) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            await(() -> rows(a.getWindow().getDecorView()) > 0);
        }
    }

    @Test
    public void yucnStockAndFuturesQueries() throws Exception {
        login("Yucn", "A123456789", "pass1234");
        showRows(Arrays.asList(STransactionResActivity.class, SInventoryResActivity.class, FTransactionResActivity.class,
                FPositionResActivity.class, FMarginResActivity.class, FPositionIndexResActivity.class, FClosePositionMobResActivity.class));
    }

    @Test
    public void gfortuneOwnQueries() throws Exception {
        login("Gfortune", "A123456789", "pass1234");
        showRows(Arrays.asList(SBillTableResActivity.class, STodayTranscationResActivity.class, SUnrealizedGainsActivity.class,
                SRealizedGainsActivity.class, FPositionIndexResActivity.class, FClosePositionMobResActivity.class));
    }
}
