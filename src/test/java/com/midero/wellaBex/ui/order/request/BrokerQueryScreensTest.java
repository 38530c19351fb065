package com.midero.wellaBex.ui.order.request;

import static com.midero.wellaBex.ui.order.operate.BrokerLogin.await;
import static com.midero.wellaBex.ui.order.operate.BrokerLogin.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.midero.order.shared.item.OrderItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.SecuritiesTestBase;

import com.midero.wellaBex.ui.order.operate.BrokerLogin;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    /** The TXF long of the gateway's positions (fcode 67) shows its lot, and its close button opens the closing order. */
    @Test
    public void yucnPositionCloses() throws Exception {
        login("Yucn", "A123456789", "pass1234");
        FPositionIndexResActivity a = Robolectric.buildActivity(FPositionIndexResActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.fposition_index_res_activity_expandableListView);
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        while (shadowOf(a).getNextStartedActivity() != null);  // the login's starts
        list.getExpandableListAdapter().getGroupView(0, false, null, list)
                .findViewById(R.id.fposition_index_res_activity_expandable_list_view_group_imageButton_Position).performClick();
        android.content.Intent order = shadowOf(a).getNextStartedActivity();
        OrderItem item = order == null ? null : order.getParcelableExtra("ORDER_ITEM");
        assertEquals("TXF 1 true", item == null ? null : item.m_strCommodityId + " " + item.m_iVol + " " + item.m_bIsDel);
    }

    @Test
    public void gfortuneOwnQueries() throws Exception {
        login("Gfortune", "A123456789", "pass1234");
        showRows(Arrays.asList(SBillTableResActivity.class, STodayTranscationResActivity.class, SUnrealizedGainsActivity.class,
                SRealizedGainsActivity.class, FPositionIndexResActivity.class, FClosePositionMobResActivity.class));
    }

    /** 未實現損益: a finger on a stock's 明細 image opens the dialog of that stock's rows. */
    @Test
    public void gfortuneUnrealizedGainsDetail() throws Exception {
        login("Gfortune", "A123456789", "pass1234");
        SUnrealizedGainsActivity a = Robolectric.buildActivity(SUnrealizedGainsActivity.class).setup().get();
        await(() -> rows(a.getWindow().getDecorView()) > 0);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        SecuritiesTestBase.tap(a, a.findViewById(R.id.sunrealizedgains_res_activity_expandableListView_group_detailbutton));
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SOrderResultDialog && d.isShowing()));
    }
}
