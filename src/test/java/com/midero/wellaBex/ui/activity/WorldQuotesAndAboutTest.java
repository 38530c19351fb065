package com.midero.wellaBex.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.midero.aBkManager.aBkDefine;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.shared.About_Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import elraZo.WebServiceDefine;

import java.util.Arrays;
import java.util.List;

/** Quotes of the Global tab's rows and the About dialog's text, from the replacements. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shadows.ShadowSandboxPackageManager.class)
public class WorldQuotesAndAboutTest extends SecuritiesTestBase {

    /** 摩根台指, 上海綜合 and 滬深300 show their prices, and 美元/人民幣 among the exchange rates. */
    @Test
    public void worldIndexRowsShowTheirQuotes() throws Exception {
        Activity main = startFree("1");
        List<String> texts = waitForText(main, "621.10", "2971.50", "3455.80");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("621.10", "2971.50", "3455.80")));
        Activity global = ((Main_Activity) main).getLocalActivityManager().getCurrentActivity();
        global.findViewById(R.id.image_button_global_foreign).performClick(); // 美元/人民幣
        texts = waitForText(main, "7.13");
        assertTrue(texts.toString(), texts.contains("7.13"));
    }

    /** 關於: the broker's About page that the web data service serves, not the packaged text, also when it answers before the screen that asked has resumed. */
    @Test
    public void aboutShowsTheServedPage() throws Exception {
        startFree("2");
        // as a new process has them: no page fetched yet, no screen resumed
        ReflectionHelpers.setStaticField(BaseActivity.class, "m_bIsaboutDialogUpdate", false);
        ReflectionHelpers.setStaticField(About_Dialog.class, "m_strContentHttp", null);
        ReflectionHelpers.setField(FGManager.getInstance(), "m_Handler", null);
        ActivityController<News_Info_Activity> c = Robolectric.buildActivity(News_Info_Activity.class).create();
        askAgain("AboutMeInfo_STATUS", () -> { });
        BaseActivity news = c.start().resume().get();
        askAgain("AboutMeInfo_STATUS", () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        news.showAbout();
        About_Dialog about = (About_Dialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) about.findViewById(R.id.textView_about_content)).getText().toString();
        assertTrue(text, text.contains("本服務由彰銀證券提供"));
    }

    /** 關於 of the DeLiCloud build (broker 11) asks for the generic page, not a nameless one. */
    @Test
    public void aboutOfTheDeLiCloudBuildNamesItsPage() {
        String url = WebServiceDefine.getIWow_AboutMeInfo(aBkDefine.FunctionID_DeLiCloud);
        assertTrue(url, url.endsWith("/Customization/Info/info-iPhone.htm"));
    }
}
