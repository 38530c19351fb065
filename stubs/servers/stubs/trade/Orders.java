/*
 * Trade gateway codes of the orders: stock orders 3000 and futures orders 4000 (new I, reduce C, delete D),
 * answered in their layouts and followed by the pushed order report (3103 for CHB, which logs in with its
 * branch, 3102 otherwise; 4102 for futures) and, when filled, the fill report (3202, 4202). Every order must
 * carry an RSA-PSS/SHA1 (salt 64) signature of its "UNKNOWN_..." content made with the key of the user's
 * certificate (Login.keys). An order fills at once at the reference price when its price reaches it; prices
 * must stay within 10% of the reference and a sale needs the shares held. Also 0071 (certificate sent again
 * for its password) and 7001 (trading password change).
 */
package stubs.trade;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPrivateCrtKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;

import stubs.trade.TradeGateway.Session;

final class Orders {
    static final class Order {
        String acct, sym, name, bs, etype, ttype, dseq, netseq, date, time, ptype, ym, pkind = "LMT", cond = "R";
        String strike = "", cp = ""; // an option's series
        long price; // stock: hundredths; futures: points
        int qty, unit = 1, filled, cancelled, fillPrice;
        boolean futures;

        int rem() {
            return qty - filled - cancelled;
        }
    }

    static final List<Order> orders = new ArrayList<Order>();
    static int seq;

    private Orders() {
    }

    static void register() {
        TradeGateway.register("3000", (s, data) -> stockOrder(s, data));
        TradeGateway.register("4000", (s, data) -> futuresOrder(s, data));
        TradeGateway.register("0071", Orders::certificate);
        TradeGateway.register("7001", Orders::password);
    }

    static String[] stock(String sym) {
        for (String[] r : TradeGateway.rows("stock"))
            if (r[1].equals(sym))
                return r;
        return null;
    }

    static List<String> symbols() {
        List<String> r = new ArrayList<String>();
        for (String[] st : TradeGateway.rows("stock"))
            r.add(st[1]);
        return r;
    }

    static String[] future(String code) {
        for (String[] r : TradeGateway.rows("future"))
            if (r[1].equals(code))
                return r;
        return null;
    }

    /** A futures contract ("future" row) or, with a strike, an option series ("option" row); the reference
     *  price is column 5 of both. */
    static String[] contract(String code, String ym, String strike, String cp) {
        if (strike.trim().isEmpty())
            return future(code);
        for (String[] r : TradeGateway.rows("option"))
            if (r[1].equals(code) && r[4].equals(ym) && r[6].equals(String.valueOf(Integer.parseInt(strike.trim())))
                    && r[7].equals(cp.trim()))
                return r;
        return null;
    }

    /** Money per point of a contract: 200 for the index future, 50 for its options. */
    static int points(String[] contract) {
        return contract[0].equals("option") ? 50 : 200;
    }

    static String col(String[] row, int i) {
        return i < row.length ? row[i] : "";
    }

    /** The user's account (company + account) that the data starts with; futures companies come cut to 4. */
    static String account(String[] user, String data) {
        for (String[] a : TradeGateway.rows("account"))
            if (a[1].equals(user[1]) && (data.startsWith(a[3].trim() + a[4].trim())
                    || data.startsWith(a[3].trim().substring(0, Math.min(4, a[3].trim().length())) + a[4].trim())))
                return a[3].trim() + a[4].trim();
        return null;
    }

    static String today() {
        return day(0);
    }

    /** The date (yyyyMMdd) n days after today (n < 0: before). */
    static String day(long n) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + n * 86400000L));
    }

    static String now() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    static String z(long v, int w) {
        return String.format("%0" + w + "d", v);
    }

    /** Values in the widths of a layout; Integer and Long values zero-padded, Strings left-aligned, null blank. */
    static String fmt(String layout, Object... vals) {
        String[] w = layout.split(",");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < w.length; i++) {
            int width = Integer.parseInt(w[i]);
            Object v = i < vals.length ? vals[i] : null;
            b.append(v instanceof Integer || v instanceof Long ? z(((Number) v).longValue(), width)
                    : TradeGateway.field(v == null ? "" : String.valueOf(v), width));
        }
        return b.toString();
    }

    /** The content fields of a signed order, or null when the signature does not check with the user's key. */
    static String[] signedContent(String[] user, String data) {
        int i = data.indexOf("UNKNOWN_");
        RSAPrivateCrtKey key = Login.keys.get(user[1]);
        if (i < 4 || key == null)
            return null;
        try {
            int clen = Integer.parseInt(data.substring(i - 4, i));
            String content = data.substring(i, i + clen);
            int slen = Integer.parseInt(data.substring(i + clen, i + clen + 4));
            byte[] sd = Base64.getDecoder().decode(data.substring(i + clen + 4, i + clen + 4 + slen));
            int sl = Integer.parseInt(new String(sd, 0, 4, StandardCharsets.US_ASCII));
            byte[] sig = Arrays.copyOfRange(sd, 4, 4 + sl);
            int il = Integer.parseInt(new String(sd, 4 + sl, 4, StandardCharsets.US_ASCII));
            String certId = new String(sd, 8 + sl, il, StandardCharsets.US_ASCII);
            PSSSigner v = new PSSSigner(new RSAEngine(), new SHA1Digest(), 64);
            v.init(false, new RSAKeyParameters(false, key.getModulus(), key.getPublicExponent()));
            byte[] m = content.getBytes(StandardCharsets.UTF_8);
            v.update(m, 0, m.length);
            if (!certId.equals(user[5]) || !v.verifySignature(sig))
                return null;
            return content.split("_", -1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 0071: account + "1" + Base64 certificate password (32); answered "32,90,1", then the certificate 0070. */
    private static void certificate(Session s, String data) throws IOException {
        String pwd = "";
        try {
            pwd = new String(Base64.getDecoder().decode(data.substring(Math.max(0, data.length() - 32)).trim()),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
        }
        if (!s.user[6].equals(pwd)) {
            s.send("0071", "3002", "憑證密碼錯誤");
        } else {
            s.send("0071", "0000", fmt("32,90,1", s.user[5], "憑證下載成功", "Y"));
            s.send("0070", "0000", Login.certificate(s.user));
        }
    }

    /** 7001: ID, then the old and the new Base64 passwords, each padded to the same width (16 or 32). */
    private static void password(Session s, String data) throws IOException {
        String rest = data.startsWith(s.user[1]) ? data.substring(s.user[1].length()) : "";
        int half = rest.length() / 2;
        String oldPwd = "", newPwd = "";
        try {
            oldPwd = new String(Base64.getDecoder().decode(rest.substring(0, half).trim()), StandardCharsets.UTF_8);
            newPwd = new String(Base64.getDecoder().decode(rest.substring(half).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
        }
        if (!s.user[2].equals(oldPwd)) {
            s.send("7001", "7002", "原密碼錯誤,密碼未變更");
        } else if (newPwd.length() < 6 || newPwd.length() > 12) {
            s.send("7001", "7003", "新密碼長度須為6至12碼");
        } else {
            s.user[2] = newPwd;
            s.send("7001", "0000", "OK");
        }
    }

    static List<Order> orders(String acct, boolean fut) {
        List<Order> r = new ArrayList<Order>();
        for (Order o : orders)
            if (o.acct.equals(acct) && o.futures == fut)
                r.add(o);
        return r;
    }

    /** Stock order status of the query rows and reports: 04 accepted, 06 filled, 07 cancelled. */
    static String status(Order o) {
        return o.filled == o.qty ? "06" : o.rem() == 0 ? "07" : "04";
    }

    static int held(String acct, String sym) {
        int n = 0;
        for (String[] h : TradeGateway.rows("holding"))
            if (h[1].equals(acct) && h[2].equals(sym))
                n += Integer.parseInt(h[3]);
        return n;
    }

    static int traded(String acct, String sym, String bs) {
        int n = 0;
        for (Order o : orders(acct, false))
            if (o.sym.equals(sym) && o.bs.equals(bs))
                n += o.filled * o.unit;
        return n;
    }

    /** Shares still to be sold by open sell orders. */
    static int selling(String acct, String sym) {
        int n = 0;
        for (Order o : orders(acct, false))
            if (o.sym.equals(sym) && o.bs.equals("S"))
                n += o.rem() * o.unit;
        return n;
    }

    /** Settled trades of the data file and today's fills, as trade rows. */
    static List<String[]> trades(String acct) {
        List<String[]> r = new ArrayList<String[]>();
        for (String[] t : TradeGateway.rows("trade"))
            if (t[1].equals(acct))
                r.add(t);
        for (Order o : orders(acct, false))
            if (o.filled > 0)
                r.add(new String[] { "trade", acct, o.date, o.sym, o.bs, String.valueOf(o.filled * o.unit),
                        String.format("%.2f", o.fillPrice / 100.0), o.dseq });
        return r;
    }

    static List<String> billDates(String acct) {
        List<String> r = new ArrayList<String>();
        for (String[] t : trades(acct))
            if (!r.contains(t[2]))
                r.add(t[2]);
        return r;
    }

    static long fee(long amount) {
        return Math.max(20, amount * 1425 / 1000000);
    }

    /** Net settlement of a date (or one order of it): sales less fee and tax, less purchases and fee. */
    static long billOf(String acct, String date, String ordId) {
        long net = 0;
        for (String[] t : trades(acct))
            if (t[2].equals(date) && (ordId == null || t[7].equals(ordId))) {
                long amount = Math.round(Double.parseDouble(t[6]) * Integer.parseInt(t[5]));
                net += t[4].equals("S") ? amount - fee(amount) - amount * 3 / 1000 : -(amount + fee(amount));
            }
        return net;
    }

    /** Positions of the data file with today's futures fills added, a fill first closing the opposite positions
     *  of its contract; each closing adds a row to closed (as the data's "closed" rows) when closed is given. */
    static List<String[]> positions(String acct, List<String[]> closed) {
        List<String[]> r = new ArrayList<String[]>();
        for (String[] p : TradeGateway.rows("position"))
            if (p[1].equals(acct))
                r.add(p.clone());
        for (Order o : orders(acct, true)) {
            int left = o.filled;
            for (String[] p : r)
                if (left > 0 && p[2].equals(o.sym) && p[3].equals(o.ym) && col(p, 9).equals(o.strike)
                        && col(p, 10).equals(o.cp) && !p[4].equals(o.bs) && !p[5].equals("0")) {
                    int n = Math.min(left, Integer.parseInt(p[5]));
                    p[5] = String.valueOf(Integer.parseInt(p[5]) - n);
                    left -= n;
                    if (closed != null)
                        closed.add(new String[] { "closed", acct, o.date, o.dseq, o.sym, o.ym, p[4], String.valueOf(n), p[6],
                                String.valueOf(o.fillPrice), p[7], p[8], o.strike, o.cp });
                }
            if (left > 0)
                r.add(new String[] { "position", acct, o.sym, o.ym, o.bs, String.valueOf(left),
                        String.valueOf(o.fillPrice), o.date, o.dseq, o.strike, o.cp });
        }
        r.removeIf(p -> p[5].equals("0"));
        return r;
    }

    static List<String[]> positions(String acct) {
        return positions(acct, null);
    }

    /** 3000: the fixed fields, then the signed content "UNKNOWN_broker_account_stock_priceKind_price_qty_bs_
     *  orderType_orderClass_transType_oriOrdNo_oriOrdsNo_oriWebId_oriSrcId_oriDate_ID", then the order unit. */
    private static synchronized void stockOrder(Session session, String data) throws IOException {
        String[] v = signedContent(session.user, data);
        if (v == null || v.length < 17) {
            session.send("3000", "2001", "憑證簽章驗證失敗,委託未送出");
            return;
        }
        String acct = account(session.user, v[1] + v[2]);
        if (acct == null) {
            session.send("3000", "1101", "查無此帳號");
            return;
        }
        int unit = Integer.parseInt(data.substring(data.length() - 5));
        int lots = Integer.parseInt(v[6]);
        String trans = v[10];
        Order o;
        if (trans.equals("I")) {
            String[] st = stock(v[3]);
            if (st == null) {
                session.send("3000", "1201", "查無此股票代號");
                return;
            }
            long ref = Math.round(Double.parseDouble(st[3]) * 100);
            long price = v[4].equals("1") ? ref * 9 / 10 : v[4].equals("9") ? ref * 11 / 10 : v[4].equals("5") ? ref
                    : Long.parseLong(v[5]);
            if (v[8].equals("2"))
                price = v[7].equals("B") ? ref * 11 / 10 : ref * 9 / 10; // market order
            if (price < ref * 9 / 10 || price > ref * 11 / 10) {
                session.send("3000", "1202", "委託價格超過漲跌幅限制");
                return;
            }
            if (lots <= 0) {
                session.send("3000", "1203", "委託數量錯誤");
                return;
            }
            if (v[7].equals("S") && held(acct, v[3]) + traded(acct, v[3], "B")
                    - traded(acct, v[3], "S") - selling(acct, v[3]) < lots * unit) {
                session.send("3000", "1204", "庫存不足,無法賣出");
                return;
            }
            o = new Order();
            o.acct = acct;
            o.sym = v[3];
            o.name = st[2];
            o.bs = v[7];
            o.etype = v[8];
            o.ttype = v[9];
            o.price = price;
            o.qty = lots;
            o.unit = unit;
            int n = ++seq;
            o.dseq = "W" + z(n, 4);
            o.netseq = z(n, 8);
            o.date = today();
            o.time = now();
            orders.add(o);
            if (o.bs.equals("B") ? price >= ref : price <= ref) {
                o.filled = o.qty;
                o.fillPrice = (int) ref;
            }
        } else {
            o = null;
            for (Order x : orders(acct, false))
                if (x.dseq.equals(v[11]))
                    o = x;
            if (o == null) {
                session.send("3000", "1301", "查無原委託");
                return;
            }
            if (o.rem() == 0) {
                session.send("3000", "1302", "委託已全部成交或已取消");
                return;
            }
            int cut = trans.equals("D") ? o.rem() : lots;
            if (cut <= 0 || cut > o.rem()) {
                session.send("3000", "1303", "減量數量錯誤");
                return;
            }
            o.cancelled += cut;
        }
        String msg = trans.equals("I") ? "委託成功" : trans.equals("C") ? "減量成功" : "刪單成功";
        session.send("3000", "0000", fmt("4,7,6,6,3,1,1,1,1,5,8,3,1,8,6,2,3", v[1], v[2], o.sym, o.price,
                trans.equals("I") ? o.qty : o.rem(), o.bs, o.etype, o.ttype, trans, o.dseq, o.netseq, "WEB", " ", o.date,
                o.time, "04", msg.getBytes(StandardCharsets.UTF_8).length) + msg);
        // order report: CHB reads 3103 (its status codes), MasterLink and Skis 3102
        String chbStatus = trans.equals("I") ? "3" : trans.equals("C") ? "10" : "8";
        session.send(session.branch != null ? "3103" : "3102", "0000", fmt("4,7,6,9,5,8,1,1,1,7,8,8,2,1,8,6,90", v[1], v[2], o.sym, o.name,
                o.dseq, o.netseq, o.etype, o.ttype, o.bs, String.format("%.2f", o.price / 100.0), o.qty * o.unit,
                o.rem() * o.unit,
                session.branch != null ? chbStatus : "04", trans, o.date, o.time, msg));
        if (trans.equals("I") && o.filled > 0)
            session.send("3202", "0000", fmt("4,7,6,9,5,1,1,1,7,8,6,8", v[1], v[2], o.sym, o.name, o.dseq, o.etype, o.ttype,
                    o.bs, String.format("%.2f", o.fillPrice / 100.0), "" + o.filled * o.unit, o.time, o.date));
    }

    /** 4000: fixed fields, then "UNKNOWN_broker_account_F|O_commodity_month_strike_callPut_bs_qty_price_
     *  priceKind_cond_class_strategy_leg2..._oriOrdNo_oriOrdsNo_oriWebId_oriSrcId_transType_ID" signed. */
    private static synchronized void futuresOrder(Session session, String data) throws IOException {
        String[] v = signedContent(session.user, data);
        if (v == null || v.length < 27) {
            session.send("4000", "2001", "憑證簽章驗證失敗,委託未送出");
            return;
        }
        String acct = account(session.user, v[1] + v[2]);
        if (acct == null) {
            session.send("4000", "1101", "查無此帳號");
            return;
        }
        String trans = v[25];
        Order o;
        if (trans.equals("I")) {
            String[] fu = contract(v[4], v[5], v[6], v[7]);
            if (fu == null || !fu[4].equals(v[5])) {
                session.send("4000", "1201", "查無此商品");
                return;
            }
            int ref = Integer.parseInt(fu[5]);
            int qty = Integer.parseInt(v[9]);
            int price = v[11].equals("MKT") ? ref : (int) Double.parseDouble(v[10]);
            if (qty <= 0 || price < ref * 9 / 10 || price > ref * 11 / 10) {
                session.send("4000", "1202", "委託價格或數量錯誤");
                return;
            }
            o = new Order();
            o.futures = true;
            o.acct = acct;
            o.sym = v[4];
            o.name = fu[3];
            o.ptype = v[3];
            o.ym = v[5];
            o.strike = v[6].trim().isEmpty() ? "" : String.valueOf(Integer.parseInt(v[6].trim()));
            o.cp = v[7].trim();
            o.bs = v[8];
            o.qty = qty;
            o.price = price;
            o.pkind = v[11];
            o.cond = v[12];
            int n = ++seq;
            o.dseq = "F" + z(n, 4);
            o.netseq = z(n, 8);
            o.date = today();
            o.time = now();
            orders.add(o);
            if (o.bs.equals("B") ? price >= ref : price <= ref) {
                o.filled = qty;
                o.fillPrice = ref;
            }
        } else {
            o = null;
            for (Order x : orders(acct, true))
                if (x.dseq.equals(v[21]))
                    o = x;
            if (o == null || o.rem() == 0) {
                session.send("4000", "1301", o == null ? "查無原委託" : "委託已全部成交或已取消");
                return;
            }
            int cut = trans.equals("D") ? o.rem() : Integer.parseInt(v[9]);
            if (cut <= 0 || cut > o.rem()) {
                session.send("4000", "1303", "減量數量錯誤");
                return;
            }
            o.cancelled += cut;
        }
        String msg = trans.equals("I") ? "委託成功" : trans.equals("C") ? "減量成功" : "刪單成功";
        String acctNo = v[2];
        session.send("4000", "0000", fmt("7,7,1,10,6,5,1,1,4,10,3,1,1,1,1,10,6,5,1,1,5,8,3,1,1,8,6,4,4,2,3", v[1], acctNo,
                o.ptype, o.sym, o.ym, o.strike, o.cp, o.bs, o.rem() + o.filled, String.valueOf(o.price), o.pkind, o.cond, "N",
                "", "", "", "", "", "", "", o.dseq, o.netseq, "WEB", " ", trans, o.date, o.time, "", "", "04",
                msg.getBytes(StandardCharsets.UTF_8).length) + msg);
        session.send("4102", "0000", fmt("4,7,1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,4,10,3,1,1,1,5,8,3,1,2,1,8,6,8,4,90,1",
                v[1], acctNo, o.ptype, o.sym, o.name, o.ym, o.strike, o.cp, o.bs, "", "", "", "", "", "", "", o.qty, o.rem(),
                String.valueOf(o.price), o.pkind, o.cond, "N", "", o.dseq, o.netseq, "WEB", " ", "04", trans, o.date,
                o.time, "", "0000", msg));
        if (trans.equals("I") && o.filled > 0)
            session.send("4202", "0000", fmt("4,7,1,20,9,6,5,1,1,1,20,9,6,5,1,1,1,10,4,1,5,8,8,6,8,1", v[1], acctNo,
                    o.ptype, o.sym, o.name, o.ym, o.strike, o.cp, o.bs, "", "", "", "", "", "", "", "",
                    String.valueOf(o.fillPrice), o.filled, "", o.dseq, o.netseq, "", o.time, o.date));
    }
}
