/*
 * Part of the bank server's stand-in: buying and selling foreign currency against NT dollars
 * (Exchg{Buy,Sell}{Account,Chk,Exc}, ExchgCurrency, ExchgRemitType, ExchgRate, ExchgPrefel). Rates are
 * the mid rates and spot spreads of stubs/data/bank/rates.json (the bank sells at mid + spread and buys at
 * mid - spread); the accounts are those of customers.json.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ExchangeEndpoints {
    private ExchangeEndpoints() {
    }

    static void register() {
        BankServer.add("ExchgBuyAccount", c -> accounts(c, "0", "2"));
        BankServer.add("ExchgSellAccount", c -> accounts(c, "2", "0"));
        BankServer.add("ExchgCurrency", ExchangeEndpoints::currencies);
        BankServer.add("ExchgRemitType", c -> {
            c.session();
            JSONArray types = new JSONArray();
            for (String[] t : new String[][] {{"19A", "個人結購/結售外匯"}, {"19D", "投資國外有價證券"}, {"19E", "旅遊支出"}, {"19G", "外幣存款"}}) {
                types.put(new JSONObject().put("TYPE_CODE", t[0]).put("TYPE_ITEM", t[1]));
            }
            return BankServer.ok(new JSONObject().put("msgArray", types));
        });
        BankServer.add("ExchgRate", ExchangeEndpoints::rates);
        BankServer.add("ExchgPrefel", ExchangeEndpoints::prefel);
        BankServer.add("ExchgBuyChk", c -> trade(c, true, false));
        BankServer.add("ExchgBuyExc", c -> trade(c, true, true));
        BankServer.add("ExchgSellChk", c -> trade(c, false, false));
        BankServer.add("ExchgSellExc", c -> trade(c, false, true));
    }

    /** The currency of rates.json with that code (CURCD, e.g. 01 for US dollars), or null. */
    static JSONObject currency(String code) throws JSONException {
        JSONArray cur = BankServer.data("rates").getJSONArray("currencies");
        for (int i = 0; i < cur.length(); i++) {
            if (cur.getJSONObject(i).getString("CURCD").equals(code)) {
                return cur.getJSONObject(i);
            }
        }
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String rate(double v) {
        return String.format(Locale.US, "%.4f", v);
    }

    /** Payer accounts of one kind, each with the customer's accounts of the other kind as payees. */
    private static JSONObject accounts(BankServer.Call c, String from, String to) throws Exception {
        BankServer.Session s = c.session();
        JSONArray accounts = QueryEndpoints.list(s.customer, "accounts"), rows = new JSONArray(), payees = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.optString("Kind").equals(to) && a.optString("group", "demand").equals("demand")) {
                payees.put(row(a));
            }
        }
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.optString("Kind").equals(from) && a.optString("group", "demand").equals("demand")) {
                rows.put(row(a).put("TO_ACCT_LIST", payees));
            }
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("DELAY_CODE", TransferEndpoints.afterHours() ? "2" : "0")
                .put("EMAIL", s.customer.optString("EMAIL")).put("otpArray", OtpEndpoints.otpArray(s)));
    }

    private static JSONObject row(JSONObject a) throws JSONException {
        return new JSONObject().put("ACNT", a.getString("ACNT")).put("DISP_ACNT", a.getString("ACNT"))
                .put("ACNT_BRN_ID", TransferEndpoints.OWN_BANK).put("CURCD", a.getString("CURCD")).put("CUR_NAME", a.getString("CUR_NAME"));
    }

    private static JSONObject currencies(BankServer.Call c) throws Exception {
        c.session();
        JSONArray cur = BankServer.data("rates").getJSONArray("currencies"), rows = new JSONArray();
        for (int i = 0; i < cur.length(); i++) {
            JSONObject x = cur.getJSONObject(i);
            rows.put(new JSONObject().put("CURR_ID", x.getString("CURCD")).put("CURR_ENAME", x.getString("EN_NAME"))
                    .put("CURR_CNAME", x.getString("ZH_NAME")));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    private static JSONObject rates(BankServer.Call c) throws Exception {
        JSONArray cur = BankServer.data("rates").getJSONArray("currencies"), rows = new JSONArray();
        for (int i = 0; i < cur.length(); i++) {
            JSONObject x = cur.getJSONObject(i);
            double mid = x.getDouble("mid"), spread = x.optDouble("spreadS", 0);
            rows.put(new JSONObject().put("CURCD", x.getString("CURCD")).put("CUR_NAME", x.getString("ZH_NAME"))
                    .put("SRATS", rate(mid + spread)).put("BRATS", rate(mid - spread)).put("EQUS", rate(mid)).put("OMDFLG", "N"));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("VDATE", now("yyyyMMdd")).put("VTIME", now("HHmmss")));
    }

    /** Preferential spreads by amount band (in the foreign currency): no discount, 10% off, 20% off. */
    private static JSONObject prefel(BankServer.Call c) throws Exception {
        JSONObject x = currency(c.param("ccd"));
        if (x == null) {
            return BankServer.error("E801", "查無此幣別");
        }
        double spread = x.optDouble("spreadS", 0);
        JSONObject band = new JSONObject();
        String[][] bands = {{"0", "10000"}, {"10000", "50000"}, {"50000", "99999999"}};
        for (int i = 1; i <= 3; i++) {
            String off = rate(spread * (i - 1) / 10);
            band.put("BCDSTA" + i, bands[i - 1][0]).put("BCDEND" + i, bands[i - 1][1]).put("BCDRATE" + i, off)
                    .put("SCDSTA" + i, bands[i - 1][0]).put("SCDEND" + i, bands[i - 1][1]).put("SCDRATE" + i, off);
        }
        return BankServer.ok(new JSONObject().put("msgArray", new JSONArray().put(band)).put("CUR_NAME", x.getString("ZH_NAME"))
                .put("CUR_ENAME", x.getString("EN_NAME")).put("VDATE", now("yyyyMMdd")).put("VTIME", now("HHmmss")));
    }

    /**
     * Buying: txAmt of the foreign currency bought from the NT payer account at the bank's selling rate
     * (less the preferential discount); selling: the other way at its buying rate (plus the discount).
     */
    private static JSONObject trade(BankServer.Call c, boolean buy, boolean execute) throws Exception {
        BankServer.Session s = c.session();
        JSONObject payer = QueryEndpoints.account(s.customer, c.param("payerAcctNo"));
        JSONObject payee = QueryEndpoints.account(s.customer, c.param("payeeAcctNo"));
        JSONObject fx = buy ? payee : payer;
        double amt = TransferEndpoints.amount(c.param("txAmt"));
        JSONObject x = fx == null ? null : currency(fx.getString("CURCD"));
        if (payer == null || payee == null || x == null || amt <= 0) {
            return BankServer.error("E501", "帳號、幣別或金額錯誤");
        }
        double spread = x.optDouble("spreadS", 0), off = amt >= 50000 ? spread * 0.2 : amt >= 10000 ? spread * 0.1 : 0;
        double r = buy ? x.getDouble("mid") + spread - off : x.getDouble("mid") - spread + off;
        double twd = Math.round(amt * r);
        double debit = buy ? twd : amt, credit = buy ? amt : twd;
        if (debit > TransferEndpoints.available(payer)) {
            return BankServer.error("E502", "扣帳帳號可用餘額不足");
        }
        JSONArray rows = new JSONArray().put(QueryEndpoints.kv("扣帳帳號", payer.getString("ACNT")))
                .put(QueryEndpoints.kv("轉入帳號", payee.getString("ACNT"))).put(QueryEndpoints.kv("幣別", x.getString("ZH_NAME")))
                .put(QueryEndpoints.kv("外幣金額", QueryEndpoints.money(amt))).put(QueryEndpoints.kv("成交匯率", rate(r)))
                .put(QueryEndpoints.kv("折合台幣", QueryEndpoints.money(twd)));
        if (!execute) {
            return BankServer.ok(new JSONObject().put("msgArray", rows));
        }
        String bad = OtpEndpoints.check(s, c.param("oneTimePasswd"), c.param("gotp"), true);
        if (bad != null) {
            return BankServer.error("E602", bad);
        }
        TransferEndpoints.post(payer, -debit, buy ? "結購外幣" : "結售外幣", x.getString("EN_NAME"));
        TransferEndpoints.post(payee, credit, buy ? "結購外幣" : "結售外幣", x.getString("EN_NAME"));
        JSONArray done = new JSONArray().put(QueryEndpoints.kv("交易結果", "交易成功")).put(QueryEndpoints.kv("交易序號", TransferEndpoints.serial()));
        for (int i = 0; i < rows.length(); i++) {
            done.put(rows.get(i));
        }
        return BankServer.ok(new JSONObject().put("msgArray", done));
    }
}
