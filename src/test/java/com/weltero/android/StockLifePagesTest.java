package com.weltero.android;

import static com.weltero.android.StockTemplatePagesTest.menu;
import static com.weltero.android.StockTemplatePagesTest.pick;
import static com.weltero.android.StockTemplatePagesTest.portfolio;
import static com.weltero.android.StockTemplatePagesTest.showsAll;
import static com.weltero.android.StockTemplatePagesTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.weltero.android.page.StockPortfolioPage;

import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The portfolio screen's 生活資訊 pages (page/life), their data from the life replacement. */
@RunWith(RobolectricTestRunner.class)
public class StockLifePagesTest {
    @BeforeClass
    public static void servers() {
        stubs.Servers.startAll();
    }

    @After
    public void leave() {
        Platform.isExit = true;
    }

    @Test
    public void highSpeedRailTimetableFromSixOClock() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000010);
        pick(page, "高鐵時刻表");
        showsAll(page, "南港", "台北");
        tap(page, "發車時間");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(6, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(page, "開始搜尋");
        StockManIITest.dialog("南港 06:30 -> 06:38 台北");
    }

    @Test
    public void taxiHoroscopeDiningCouponsAndBusFromTheServer() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000010);
        pick(page, "計程車無線電叫車服務");
        showsAll(page, "台北大車隊", "0255000001");
        menu(page, 800000010);
        pick(page, "當日星座運勢");
        pick(page, "牡羊座");
        showsAll(page, "感情穩定，適合與伴侶相處。");
        menu(page, 800000010);
        pick(page, "全省美食推薦");
        showsAll(page, "城中牛肉麵", "老字號紅燒牛肉麵。");
        menu(page, 800000010);
        pick(page, "折扣優惠網");
        pick(page, "美食");
        pick(page, "城中牛肉麵九折");
        showsAll(page, "地址:台北市中正區館前路10號");
        menu(page, 800000010);
        pick(page, "大台北公車資訊");
        StockManIITest.views(page.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("307");
        tap(page, "搜尋");
        pick(page, "大都會客運-307");
        showsAll(page, "莒光", "台北車站", "去程:");
    }

    /** A phone's main thread may not wait on the network: the tap on 搜尋 returns before the server answers. */
    @Test
    public void busSearchDoesNotHoldTheTapForTheServer() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000010);
        pick(page, "大台北公車資訊");
        String life = System.getProperty("weltero.life.server");
        com.weltero.mobilebank.page.LifePageTest.HeldServer held = new com.weltero.mobilebank.page.LifePageTest.HeldServer(life);
        System.setProperty("weltero.life.server", held.base());
        try {
            StockManIITest.views(page.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("307");
            tap(page, "搜尋");
            held.released.countDown();
            pick(page, "大都會客運-307");
        } finally {
            System.setProperty("weltero.life.server", life);
            held.close();
        }
        org.junit.Assert.assertFalse("the tap waited for the server", held.answeredHeld);
    }
}
