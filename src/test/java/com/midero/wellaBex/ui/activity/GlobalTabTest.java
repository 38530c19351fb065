package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.wellaBex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class GlobalTabTest extends SecuritiesTestBase {

    /** The free Global tab (FreeType 1) shows the world indexes from the feed, each price with room on a phone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the runner's phone, as waitForText lays it out
    public void freeGlobalTabShowsTheWorldIndexes() throws Exception {
        Main_Activity main = (Main_Activity) startFree("1");
        List<String> texts = waitForText(main, "16950.66");
        assertTrue(texts.toString(), texts.contains("16950.66"));
        ListView rows = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listview_data);
        TextView price = null;
        for (int i = 0; i < rows.getChildCount() && price == null; i++) {
            TextView p = rows.getChildAt(i).findViewById(R.id.textView1);
            if (p.getText().toString().equals("16950.66"))
                price = p;
        }
        assertTrue("the price has room", price.getWidth() > 0 && price.getHeight() > 0);
    }
}
