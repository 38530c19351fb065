package com.weltero.android;

import static com.weltero.android.StockAccountPagesTest.answer;
import static com.weltero.android.StockManIITest.await;
import static com.weltero.android.StockTemplatePagesTest.menu;
import static com.weltero.android.StockTemplatePagesTest.pick;

import com.weltero.android.page.StockPortfolioPage;
import com.weltero.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.trade.Login;

/** 憑證作業 (SKCertInstallPage) from the portfolio screen's menu: the PC download (0074) and the delete. */
@RunWith(RobolectricTestRunner.class)
public class CertificatePagesTest {
    @org.junit.BeforeClass
    public static void servers() {
        StockTemplatePagesTest.servers();
    }

    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    @Test
    public void pcDownloadChecksThePasswordAndDeleteDropsTheCertificate() throws Exception {
        StockPortfolioPage page = StockTemplatePagesTest.portfolio();
        menu(page, 800000004);
        pick(page, "申請憑證");
        answer("申請憑證 ，請輸入憑證密碼", "certpw12");
        // the gateway's answer shows, then the certificate that it sends is kept with its password
        StockManIITest.dialog("憑證下載成功");
        answer("請輸入密碼!", "certpw12");
        await(() -> Util.getParameter(Platform.SubId) != null);
        // 開放PC下載憑證: the gateway checks the certificate's password
        menu(page, 800000004);
        pick(page, "開放PC下載憑證");
        answer("請輸入憑證密碼", "wrongpw");
        StockManIITest.dialog("憑證密碼錯誤");
        org.junit.Assert.assertFalse(Login.pcDownloads.contains("A123456789"));
        pick(page, "開放PC下載憑證");
        answer("請輸入憑證密碼", "certpw12");
        StockManIITest.dialog("已開放PC下載憑證");
        await(() -> Login.pcDownloads.contains("A123456789"));
        // 刪除憑證: confirmed, the certificate is gone and the page offers 申請憑證 again
        pick(page, "刪除憑證");
        StockManIITest.button(StockManIITest.dialog("是否確認刪除憑證?"), "確定").performClick();
        await(() -> Util.getParameter(Platform.SubId) == null && StockTemplatePagesTest.listed(page).contains("申請憑證"));
    }
}
