package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.midero.wellaBex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class MoreMenuTest extends SecuritiesTestBase {

    /** The More tab's 美股，ADR row opens the US ADR table of the web data service. */
    @Test
    public void usAdrTableFromTheMoreMenu() throws Exception {
        startFree("2");
        Activity more = Robolectric.buildActivity(FunctionMenuCHBActivity.class).setup().get();
        ListView menu = more.findViewById(R.id.listMenu);
        int row = -1;
        for (int i = 0; i < menu.getAdapter().getCount() && row < 0; i++) {
            List<String> texts = new ArrayList<>();
            collect(menu.getAdapter().getView(i, null, menu), texts);
            if (texts.contains("美股，ADR"))
                row = i;
        }
        menu.performItemClick(null, row, row);
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(USStockActivity.class.getName(), next.getComponent().getClassName());
        Activity adr = Robolectric.buildActivity(USStockActivity.class, next).setup().get();
        List<String> texts = waitForText(adr, "97.12");
        assertTrue(texts.toString(), texts.contains("台積電ADR"));
        assertTrue(texts.toString(), texts.contains("97.12"));
    }
}
