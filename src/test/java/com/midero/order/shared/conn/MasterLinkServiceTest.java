package com.midero.order.shared.conn;

import static com.midero.order.shared.conn.BrokerServiceTestBase.await;
import static com.midero.order.shared.conn.CHBServiceTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.midero.order.shared.com.activity.item.NotifyItem;
import com.midero.order.shared.conn.masterLink.Profile;
import com.midero.order.shared.item.FIOMoneyListRes;
import com.midero.order.shared.item.SBillBoardPageRes;
import com.midero.order.shared.item.SBillQueryDetailRes;
import com.midero.order.shared.item.SBillQueryListRes;
import com.midero.order.shared.item.SBillQueryRes;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.trade.TradeGateway;

/** MasterLink ("1") and Skis ("5") services, and a lost connection, against the trade gateway replacement. */
@RunWith(RobolectricTestRunner.class)
public class MasterLinkServiceTest {
    private final OrderManager m = OrderManager.getInstance();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        stubs.Servers.startAll();
        com.midero.wellaBex.FGManager.FGManager.UnInit(); // the poller of an earlier test's screens takes order messages
        Profile.CURRENT_ACCOUNT = null; // a new process
        Profile.CURRENT_FOACCOUNT = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cert", Context.MODE_PRIVATE);
    }

    @After
    public void close() {
        new CHBServiceTest().close();
    }

    private void login(String owner, String id, String pwd) throws Exception {
        m.setOwner(owner, RuntimeEnvironment.getApplication());
        m.CheckMultiAcccount(id, pwd);
        await(() -> m.waitLoginServer());
        assertTrue(m.getLoginErrorStatus(), m.LoginStatus());
        m.loadCertificate(prefs, "");
    }

    private OrderMessageInfo next(int type) throws Exception {
        OrderMessageInfo[] info = new OrderMessageInfo[1];
        await(() -> (info[0] = m.getOrderMessageInfo()) != null && info[0].m_iType == type);
        return info[0];
    }

    @Test
    public void settlementOfADayListsItsTradesAndTheirDetail() throws Exception {
        login("1", "A123456789", "pass1234");
        String bill = null, day = new java.text.SimpleDateFormat("yyyyMMdd").format(
                new java.util.Date(System.currentTimeMillis() - 4 * 86400000L)); // the data's trades: 4 days ago
        for (Object r : query(l -> m.StockBillQueryResReq(l, "001"), OrderManager.Bill_RES_REQ))
            assertTrue(!((SBillQueryRes) r).m_strTradeDate.equals(day)); // the range of today leaves them out
        for (Object r : query(l -> m.StockBillQueryResReq(l, "007"), OrderManager.Bill_RES_REQ))
            if (((SBillQueryRes) r).m_strTradeDate.equals(day))
                bill = ((SBillQueryRes) r).m_strBill;
        assertEquals("+00000450347", bill); // bought 1000 at 570 (+fee 812), sold 1000 at 121 (-fee 172, tax 363)
        ArrayList<?> list = query(l -> m.StockBillQueryListResReq(l, day), OrderManager.Bill_List_RES_REQ);
        assertEquals(2, list.size());
        assertEquals("現股買進", ((SBillQueryListRes) list.get(0)).m_strType);
        ArrayList<?> detail = query(l -> m.StockBillQueryDetailResReq(l, "A0101", day),
                OrderManager.Bill_Detail_RES_REQ);
        SBillQueryDetailRes net = (SBillQueryDetailRes) detail.get(detail.size() - 1);
        assertEquals("570,812(淨付)", net.m_Data);
    }

    @Test
    public void stockOrderIsSignedAndReported() throws Exception {
        login("1", "A123456789", "pass1234");
        next(OrderMessageInfo.ORDER_MSG_INFO_CERT);
        assertTrue(m.checkCertificate("certpw12", ""));
        m.StockOrder(CHBServiceTest.stock("2412", "B", "121", 1)); // fills at 120
        java.util.List<String> reports = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            NotifyItem r = next(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY).m_notifyItem;
            reports.add(r.m_strMainTitle + "|" + r.m_strSubTitle + "|" + r.m_strContent);
        }
        assertEquals("[下單回報|代號:2412   委託成功|價:121.0 量:1, 主動回報|2412-B-121.00|委託成功, "
                + "主動回報|2412-B|成交價:120.00 成交量:1000]", reports.toString()); // reply 3000, reports 3102 and 3202
    }

    @Test
    public void futuresDepositsAndWithdrawals() throws Exception {
        login("1", "A123456789", "pass1234");
        ArrayList<?> rows = query(l -> m.FIOMoneyQueryListResReq(l), OrderManager.FUTURE_IOMONEY_RES_REQ);
        assertEquals(2, rows.size());
        assertEquals("存款", ((FIOMoneyListRes) rows.get(0)).m_strType);
        assertEquals("200000", ((FIOMoneyListRes) rows.get(1)).m_strBill);
    }

    @Test
    public void skisCertificateComesForItsPasswordAndBankBalanceIsRead() throws Exception {
        login("5", "B223456789", "abcd5678");
        next(OrderMessageInfo.ORDER_MSG_INFO_CERT); // the one pushed at login
        m.SendCertPwd("wrong999");
        NotifyItem refused = next(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY).m_notifyItem;
        assertEquals("憑證密碼錯誤", refused.m_strSubTitle);
        m.SendCertPwd("certpw34");
        assertEquals("憑證下載成功", next(OrderMessageInfo.ORDER_MSG_INFO_NOTIFY).m_notifyItem.m_strContent);
        next(OrderMessageInfo.ORDER_MSG_INFO_CERT);
        assertTrue(m.checkCertificate("certpw34", ""));
        assertEquals(0, m.getCertStatus());
        assertEquals(3, query(l -> m.StockTodayBillBankResReq(l), OrderManager.Today_Bill_Bank_RES_REQ).size());
        m.deleteCert("");
        assertEquals(2, m.getCertStatus());
    }

    @Test
    public void skisBulletinCountsWhatWasRead() throws Exception {
        login("5", "B223456789", "abcd5678");
        ArrayList<?> groups = query(l -> m.StockBillBoardPageResReq(l), OrderManager.Bill_BOARD_RES_REQ);
        assertEquals("公告(0/2)", ((SBillBoardPageRes) groups.get(0)).m_strText.trim().replace(" ", ""));
        String group = ((SBillBoardPageRes) groups.get(0)).m_strEventID;
        ArrayList<?> titles = query(l -> m.StockBillBoardPageListResReq(l, group), OrderManager.Bill_BOARD_TITLE_RES_REQ);
        assertEquals(2, titles.size());
        String event = ((SBillBoardPageRes) titles.get(0)).m_strEventID;
        ArrayList<?> content = query(l -> m.StockBillBoardPageContentResReq(l, event), OrderManager.Bill_BOARD_CONTENT_RES_REQ);
        assertEquals("12月31日交割時間延長至下午四時。", ((SBillBoardPageRes) content.get(0)).m_strText);
        groups = query(l -> m.StockBillBoardPageResReq(l), OrderManager.Bill_BOARD_RES_REQ);
        assertEquals("公告(1/2)", ((SBillBoardPageRes) groups.get(0)).m_strText.trim().replace(" ", ""));
    }

    /** The same user's CHB login (0021) from another client: the gateway ends the first connection. */
    public static void loginElsewhere(String id, String pwd, String branch) throws Exception {
        String data = String.format("%-10s%-16s%s", id,
                Base64.getEncoder().encodeToString(pwd.getBytes(StandardCharsets.UTF_8)), branch);
        try (Socket other = new Socket("127.0.0.1", TradeGateway.start())) {
            OutputStream out = other.getOutputStream();
            out.write(0x02);
            out.write(String.format("%08d00219103%s%05d%s", 1, "0000", data.length(), data).getBytes(StandardCharsets.US_ASCII));
            out.write(0x03);
            out.flush();
            other.getInputStream().read(); // the login's answer: the first connection has ended
        }
    }

    @Test
    public void loginElsewhereEndsTheConnectionAndAsksForRelogin() throws Exception {
        login("2", "A123456789", "pass1234");
        loginElsewhere("A123456789", "pass1234", "1230");
        m.StockOrderResReq(ok -> { });
        m.StockInventoryResReq(ok -> { });
        next(OrderMessageInfo.ORDER_MSG_RELOGIN);
    }
}
