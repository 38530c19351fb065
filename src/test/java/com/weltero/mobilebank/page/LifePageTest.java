package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.weltero.android.lifeinfo.LifeTrainPage;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.Res;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home 400000, life information: taxis, airlines, coupons, horoscopes, rail timetables, buses. */
@RunWith(RobolectricTestRunner.class)
public class LifePageTest {

    @Test
    public void taxisAirlinesAndCoupons() {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeTaxiEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("台北大車隊"));
        assertTrue(BankPages.content(page).contains("高雄快捷車隊"));

        new com.weltero.android.lifeinfo.LifePage(page);
        BankPages.tapRow(page, Res.lifeAirlineEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("示範航空"));

        new com.weltero.android.lifeinfo.LifePage(page);
        BankPages.tapRow(page, Res.lifeCouponEventId);
        BankPages.tapRow(page, "美食");
        assertTrue(BankPages.content(page).contains("台中茶館買一送一"));
        assertFalse(BankPages.content(page).contains("書店"));
        BankPages.tapRow(page, "城中牛肉麵九折");
        assertTrue(BankPages.content(page).contains("地址:台北市中正區館前路10號"));
    }

    @Test
    public void horoscopeOfASign() {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeStarEventId);
        BankPages.waitFor(() -> BankPages.lists(page).size() > 0);
        BankPages.tapRow(page, "金牛座");
        assertTrue(BankPages.content(page).contains("工作:\n工作順利"));
    }

    @Test
    public void highSpeedRailTrainsAfterTheChosenTime() {
        MainPage page = BankPages.start();
        LifeTrainPage train = new LifeTrainPage(page, 0);
        train.onTimeSet(null, 9, 0);
        BankPages.tapText(page, "確定送出");
        String shown = BankPages.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(shown.contains("南港 10:00 -> 10:08 台北"));
        assertFalse(shown.contains("08:00"));
    }

    @Test
    public void busRoutesOfBothCitiesAndAnEmptySearch() {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeTPBusEventId);
        EditText query = (EditText) BankPages.withText(page.getContentUI(), "");
        query.setText("307");
        BankPages.tapText(page, "搜尋");
        BankPages.waitFor(() -> BankPages.content(page).contains("台北市-大都會客運-307"));
        assertTrue(BankPages.content(page).contains("新北市-首都客運-307區"));
        BankPages.tapRow(page, 10417);
        BankPages.waitFor(() -> BankPages.content(page).contains("去程:"));
        assertTrue(BankPages.content(page).contains("台北車站"));

        new com.weltero.android.lifeinfo.LifePage(page);
        BankPages.tapRow(page, Res.lifeTPBusEventId);
        ((EditText) BankPages.withText(page.getContentUI(), "")).setText("999");
        BankPages.tapText(page, "搜尋");
        BankPages.waitFor(() -> "查無資料".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A phone's main thread may not wait on the network: the tap on 搜尋 returns before the server answers. */
    @Test
    public void busSearchDoesNotHoldTheTapForTheServer() throws Exception {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeTPBusEventId);
        String url = Configuration.lifeBusUrl1;
        HeldServer held = new HeldServer(Configuration.realtimeServer);
        Configuration.lifeBusUrl1 = url.replace(Configuration.realtimeServer, held.base());
        try {
            ((EditText) BankPages.withText(page.getContentUI(), "")).setText("307");
            BankPages.tapText(page, "搜尋");
            held.released.countDown();
            BankPages.waitFor(() -> BankPages.content(page).contains("台北市-大都會客運-307"));
            assertFalse("the tap waited for the server", held.answeredHeld);
        } finally {
            Configuration.lifeBusUrl1 = url;
            held.close();
        }
    }

    /** Answers each request as the server at base does, once released (or after 5 s, then answeredHeld). */
    public static final class HeldServer extends Thread {
        public final java.util.concurrent.CountDownLatch released = new java.util.concurrent.CountDownLatch(1);
        public volatile boolean answeredHeld;
        private final java.net.ServerSocket socket = new java.net.ServerSocket(0);
        private final String base;

        public HeldServer(String base) throws java.io.IOException {
            this.base = base;
            setDaemon(true);
            start();
        }

        public String base() {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }

        public void close() throws java.io.IOException {
            socket.close();
        }

        @Override
        public void run() {
            while (!socket.isClosed())
                try (java.net.Socket c = socket.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream()));
                    String path = in.readLine().split(" ")[1];
                    for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine())
                        ;
                    if (!released.await(5, java.util.concurrent.TimeUnit.SECONDS))
                        answeredHeld = true;
                    java.net.URLConnection from = new java.net.URL(base + path.substring(1)).openConnection();
                    byte[] body = from.getInputStream().readAllBytes();
                    c.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: " + from.getContentType() + "\r\nContent-Length: "
                            + body.length + "\r\n\r\n").getBytes());
                    c.getOutputStream().write(body);
                } catch (Exception e) {
                    // closed
                }
        }
    }

    @Test
    public void taxiServiceDownShowsAnEmptyList() {
        MainPage page = BankPages.start();
        String url = Configuration.lifeTaxiUrl;
        Configuration.lifeTaxiUrl = "http://127.0.0.1:1/LifeInfo/other/index.php?api=taxi";
        try {
            BankPages.tap(page, Res.lifeEventId);
            BankPages.tapRow(page, Res.lifeTaxiEventId);
            BankPages.waitFor(() -> BankPages.lists(page).size() > 0);
            assertFalse(BankPages.content(page).contains("車隊"));
        } finally {
            Configuration.lifeTaxiUrl = url;
        }
    }

    @Test
    public void railTimetableToAChosenStationThenBackToTheList() {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeTrainEventId);
        ((LifeTrainPage) page.backFace).onTimeSet(null, 9, 0);
        BankPages.tapText(page, "台北市-松山");
        BankPages.pick("台中市");
        BankPages.pick("台中");
        BankPages.tapText(page, "確定送出");
        String shown = BankPages.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(shown.contains("台北 10:06 -> 12:30 台中"));
        assertFalse(shown.contains("08:06"));

        BankPages.tap(page, Res.headLeftButton);
        BankPages.tapRow(page, Res.lifeBankNoEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("中華郵政"));
    }

    @Test
    public void restaurantsNearestFirstAndOfAnArea() {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeEatEventId);
        BankPages.waitFor(() -> BankPages.content(page).contains("台中茶館"));
        String shown = BankPages.content(page);
        assertTrue(shown.indexOf("城中牛肉麵") < shown.indexOf("板橋湯包") && shown.indexOf("板橋湯包") < shown.indexOf("台中茶館"));

        BankPages.tap(page, Res.headRightButton);
        BankPages.pick("台中市");
        BankPages.waitFor(() -> !BankPages.content(page).contains("城中牛肉麵"));
        assertTrue(BankPages.content(page).contains("台中茶館"));
        assertFalse(BankPages.content(page).contains("城中牛肉麵"));
    }

    @Test
    public void invoiceNumbersAndMrtMapsOpenTheirPages() {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeInvoiceEventId);
        assertTrue(loaded(page).endsWith("/uniformNumber/#home"));
        new com.weltero.android.lifeinfo.LifePage(page);
        BankPages.tapRow(page, Res.lifeKSMrtEventId);
        assertTrue(loaded(page).endsWith("KaohsiungRoutemap.png"));
    }

    private static String loaded(MainPage page) {
        WebView web = BankPages.find(page.getWindow().getDecorView(), WebView.class);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void cardStoresNearTheUserAndBankOffersOpenInTheBrowser() {
        MainPage page = BankPages.open(Res.lifeEventId, Res.lifeFirstGoodEventId);
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().endsWith("/bankp/bankbot.jsp"));
        BankPages.tapRow(page, Res.lifeCardEventId);
        // no GPS fix: the page takes its fixed position after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("https://card.cardbank.example/MWS/marker.jsp?lat=25.045433&lng=121.512988",
                shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(BankPages.content(page).contains("信用卡優惠商店"));
    }
}
