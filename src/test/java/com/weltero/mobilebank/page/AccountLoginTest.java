package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Login, the idle timer and logout against the bank server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void loginOpensTheAccountMenuAndTheHeadButtonLogsOut() {
        MainPage page = BankPages.start();
        AccountPages.login(page, AccountPages.ID, AccountPages.USER, AccountPages.PWD);
        assertTrue(AccountPages.message(), AccountPages.message().contains("登入成功"));
        AccountPages.ok();
        assertNotNull(AccountPages.expandable(page.getContentUI()));
        assertEquals("1", MainPage.OTP_NUMBER);
        BankPages.waitFor(() -> AccountMenuPage.checkCardResponded && "1".equals(MainPage.CARD_CODE));

        BankPages.tap(page, Res.headRightButton);
        assertEquals("是否登出行動網銀？", AccountPages.message());
        AccountPages.ok();
        BankPages.settle();
        assertTrue(page.findViewById(Res.accountEventId).isShown());
        // the server ended the session: a query now answers "log in again"
        assertTrue(Util.getHtml(com.weltero.mobilebank.Configuration.AliveSession).contains("9990"));
    }

    /** The logout (mobileLogout) is sent once, and not by the main thread, which stays free. */
    @Test
    public void logoutIsSentOffTheMainThread() throws Exception {
        MainPage page = AccountPages.loggedIn();
        BankPages.tap(page, Res.headRightButton);
        assertEquals(java.util.Arrays.asList(false), BankPages.mainThreadWaits("mobileLogout", () -> {
            AccountPages.ok();
            BankPages.settle();
        }));
        assertTrue(page.findViewById(Res.accountEventId).isShown());
    }

    @Test
    public void rememberedIdFillsTheNextLogin() {
        MainPage page = BankPages.start();
        BankPages.tap(page, Res.accountEventId);
        BankPages.tapText(page, "記錄身分證字號");
        AccountPages.field(page, "身分證字號").setText(AccountPages.ID);
        AccountPages.field(page, "登入代號").setText(AccountPages.USER);
        AccountPages.field(page, "登入密碼").setText(AccountPages.PWD);
        BankPages.tap(page, Res.accountLoginEventId);
        BankPages.waitFor(() -> AccountPages.dialog() != null);
        AccountPages.ok();
        BankPages.tap(page, Res.headRightButton);
        AccountPages.ok();
        BankPages.settle();
        BankPages.tap(page, Res.accountEventId);
        assertEquals(AccountPages.ID, AccountPages.field(page, "身分證字號").getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        MainPage page = BankPages.start();
        AccountPages.login(page, AccountPages.ID, AccountPages.USER, "wrong");
        assertEquals("身分證字號、登入代號或密碼錯誤，請重新輸入", AccountPages.message());
        AccountPages.ok();
        assertEquals("登入", AccountPages.title(page));
    }

    @Test
    public void loginSendsThePasswordOutsideTheUrl() {
        MainPage page = BankPages.start();
        com.weltero.mobilebank.Configuration.Debug = true;
        try {
            AccountPages.login(page, AccountPages.ID, AccountPages.USER, AccountPages.PWD);
        } finally {
            com.weltero.mobilebank.Configuration.Debug = false;
        }
        assertTrue(AccountPages.message(), AccountPages.message().contains("登入成功"));
        // the app's debug log names each URL it requests
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.contains("mobileLogin.jsp")) {
                logged = true;
                assertFalse(item.msg, item.msg.contains(AccountPages.PWD));
            }
        assertTrue(logged);
    }

    /**
     * Sets the idle count (seconds) to from and lets the app's timer tick on until a dialog with that text shows;
     * a request of the app's background polling zeroes the count, so it is set back while waiting.
     */
    private static void idleFrom(int from, String text) {
        BankPages.waitFor(() -> {
            if (Util.LoingTimeCount < from)
                Util.LoingTimeCount = from;
            return AccountPages.dialog() != null && AccountPages.message().contains(text);
        });
    }

    @Test
    public void idleTimerWarnsKeepsAliveAndLogsOut() {
        MainPage page = AccountPages.loggedIn();
        idleFrom(238, "自動登出");
        assertEquals("您再1分鐘將自動登出，是否繼續使用網銀", AccountPages.message());
        AccountPages.ok();
        assertTrue(Util.LoingTimeCount < 5);

        idleFrom(298, "您已登出");
        AccountPages.ok();
        assertEquals("登入", AccountPages.title(page));
    }

    @Test
    public void expiredSessionSendsTheUserBackToLogin() throws Exception {
        MainPage page = AccountPages.loggedIn();
        org.json.JSONObject app = stubs.bank.BankServer.data("app");
        app.put("sessionIdleSeconds", 0);
        try {
            Thread.sleep(5);
            AccountPages.menu(page, "台幣帳戶", "帳戶總覽");
            BankPages.waitFor(() -> AccountPages.dialog() != null);
        } finally {
            app.put("sessionIdleSeconds", 600);
        }
        assertTrue(AccountPages.message().contains("請重新登入"));
        AccountPages.ok();
        assertEquals("登入", AccountPages.title(page));
    }

    /** The idle logout (mobileLogout) is sent once, and not by the main thread. */
    @Test
    public void idleLogoutIsSentOffTheMainThread() throws Exception {
        MainPage page = AccountPages.loggedIn();
        idleFrom(238, "自動登出");
        AccountPages.ok();
        assertEquals(java.util.Arrays.asList(false), BankPages.mainThreadWaits("mobileLogout", () -> idleFrom(298, "您已登出")));
        AccountPages.ok();
        assertEquals("登入", AccountPages.title(page));
    }

    /** The warning's keep-alive (AliveSession) is sent once, and not by the main thread. */
    @Test
    public void keepAliveIsSentOffTheMainThread() throws Exception {
        AccountPages.loggedIn();
        idleFrom(238, "自動登出");
        assertEquals(java.util.Arrays.asList(false), BankPages.mainThreadWaits("AliveSession", () -> {
            AccountPages.ok();
            idleFrom(238, "自動登出"); // the next warning: the keep-alive has been answered long before
        }));
    }

    /** The idle count started again while its timer runs (a GetCertificate reply starts it) counts each second once. */
    @Test
    public void idleCountStartedAgainCountsEachSecondOnce() throws Exception {
        AccountPages.loggedIn();
        Util.startCount();
        Thread.sleep(2500);
        assertTrue(String.valueOf(Util.LoingTimeCount), Util.LoingTimeCount <= 3);
    }

    /** An HTTPS reply that comes in two reads, cut inside a character, is read whole. */
    @Test
    public void sslReplyCutInsideACharacterIsReadWhole() throws Exception {
        BankPages.start();
        java.io.File store = new java.io.File(System.getProperty("java.io.tmpdir"), "sq1-tls-" + System.nanoTime() + ".p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-storepass", "secret", "-keystore", store.getPath()).start().waitFor();
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        keys.load(new java.io.FileInputStream(store), "secret".toCharArray());
        store.delete();
        javax.net.ssl.KeyManagerFactory km = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
        km.init(keys, "secret".toCharArray());
        javax.net.ssl.TrustManagerFactory tm = javax.net.ssl.TrustManagerFactory.getInstance("PKIX");
        tm.init(keys);
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        com.sun.net.httpserver.HttpsServer server = com.sun.net.httpserver.HttpsServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
        byte[] reply = "{\"msg\":\"台北\"}".getBytes("UTF-8"); // 台 is bytes 8 to 10
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply, 0, 9);
            x.getResponseBody().flush();
            x.getResponseBody().write(reply, 9, reply.length - 9);
            x.close();
        });
        server.start();
        javax.net.ssl.SSLSocketFactory old = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            assertEquals("{\"msg\":\"台北\"}", Util.getSSLHtml("https://127.0.0.1:" + server.getAddress().getPort() + "/"));
        } finally {
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(old);
            server.stop(0);
        }
    }

    /** The phone number that the login sends (phone_no) is the one the device reports. */
    @Test
    public void phoneNumberIsTheDevicesLine() {
        MainPage page = BankPages.start();
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) page.getSystemService(
                android.content.Context.TELEPHONY_SERVICE)).setLine1Number("0912345678");
        assertEquals("0912345678", Util.getPhoneInfo("PhoneNumber"));
    }
}
