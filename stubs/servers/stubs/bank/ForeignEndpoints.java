/*
 * Part of the bank server's stand-in: transfers between foreign-currency accounts of different
 * currencies (ExchgForeAccount, ExchgForeChange, ExchgForeChk, ExchgForeExc, ExchgForeRate). One side
 * must be a US-dollar account (code 01); the bank buys the debited currency and sells the credited one
 * at the NT-dollar rates of stubs/data/bank/rates.json (mid -/+ spread), so the cross rate is
 * buy(debit) / sell(credit). The checked order is kept per session: the commit sends only the passwords.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

final class ForeignEndpoints {
    static final String USD = "01";
    /** Quoted as US dollars a unit; the others as units a US dollar. */
    private static final java.util.List<String> INDIRECT = Arrays.asList("GBP", "EUR", "AUD", "NZD");

    private ForeignEndpoints() {
    }

    static void register() {
        BankServer.add("ExchgForeAccount", ForeignEndpoints::accounts);
        BankServer.add("ExchgForeChange", ForeignEndpoints::change);
        BankServer.add("ExchgForeChk", ForeignEndpoints::check);
        BankServer.add("ExchgForeExc", ForeignEndpoints::execute);
        BankServer.add("ExchgForeRate", ForeignEndpoints::rates);
    }

    private static double buy(JSONObject x) {
        return x.optDouble("mid") - x.optDouble("spreadS", 0);
    }

    private static double sell(JSONObject x) {
        return x.optDouble("mid") + x.optDouble("spreadS", 0);
    }

    /** Rounded to the currency's unit: code 16 trades in whole amounts, the others in cents. */
    private static double round(double v, String code) {
        double unit = "16".equals(code) ? 1 : 100;
        return Math.floor(v * unit + 0.5) / unit;
    }

    private static boolean demandFx(JSONObject a) {
        return a.optString("Kind").equals("2") && a.optString("group", "demand").equals("demand");
    }

    private static JSONObject row(JSONObject a) throws JSONException {
        return new JSONObject().put("ACNT", a.getString("ACNT")).put("DISP_ACNT", a.getString("ACNT"))
                .put("CURCD", a.getString("CURCD")).put("CUR_NAME", a.getString("CUR_NAME"));
    }

    /** The customer's foreign-currency demand accounts, each with its own accounts of other currencies. */
    private static JSONObject accounts(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONArray accounts = QueryEndpoints.list(s.customer, "accounts"), rows = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (!demandFx(a)) {
                continue;
            }
            JSONArray to = new JSONArray();
            for (int j = 0; j < accounts.length(); j++) {
                JSONObject b = accounts.getJSONObject(j);
                if (demandFx(b) && !b.getString("CURCD").equals(a.getString("CURCD"))) {
                    to.put(row(b));
                }
            }
            rows.put(row(a).put("TO_ACCT_LIST", to));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("DELAY_CODE", TransferEndpoints.afterHours() ? "2" : "0")
                .put("otpArray", OtpEndpoints.otpArray(s)));
    }

    /** amt of curid_1 converted to curid_2; curid_0 is the debited currency (which the bank buys). */
    private static JSONObject change(BankServer.Call c) throws Exception {
        c.session();
        JSONObject from = ExchangeEndpoints.currency(c.param("curid_1")), to = ExchangeEndpoints.currency(c.param("curid_2"));
        double amt = TransferEndpoints.amount(c.param("amt"));
        if (from == null || to == null || amt <= 0) {
            return BankServer.error("E801", "幣別或金額錯誤");
        }
        boolean debitTyped = c.param("curid_1").equals(c.param("curid_0"));
        double v = debitTyped ? amt * buy(from) / sell(to) : amt * sell(from) / buy(to);
        String amount = QueryEndpoints.money(round(v, c.param("curid_2")));
        return BankServer.ok(new JSONObject().put("msgArray", new JSONArray().put(new JSONObject().put("Amt", amount))));
    }

    /** Checks the order (accounts, the US-dollar side and its limits, the balance), keeps it and shows it. */
    private static JSONObject check(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject payer = QueryEndpoints.account(s.customer, c.param("payerAcctNo"));
        JSONObject payee = QueryEndpoints.account(s.customer, c.param("payeeAcctNo"));
        double amt = TransferEndpoints.amount(c.param("txAmt"));
        if (payer == null || payee == null || amt <= 0 || payer.getString("CURCD").equals(payee.getString("CURCD"))) {
            return BankServer.error("E501", "扣帳、入帳帳號或金額錯誤");
        }
        String from = payer.getString("CURCD"), to = payee.getString("CURCD");
        if (!from.equals(USD) && !to.equals(USD)) {
            return BankServer.error("E503", "扣帳與入帳帳號其中之一需為美金帳號");
        }
        JSONObject x = ExchangeEndpoints.currency(from), y = ExchangeEndpoints.currency(to);
        double rate = buy(x) / sell(y);
        boolean debitTyped = c.param("curcd").equals(from);
        double debit = debitTyped ? amt : round(amt / rate, from), credit = debitTyped ? round(amt * rate, to) : amt;
        double usd = from.equals(USD) ? debit : credit;
        if (usd < 100 || usd > 300000) {
            return BankServer.error("E504", "每筆交易金額需為等值美金100元至30萬元");
        }
        if (debit > TransferEndpoints.available(payer)) {
            return BankServer.error("E502", "扣帳帳號可用餘額不足");
        }
        JSONObject order = new JSONObject().put("payer", payer.getString("ACNT")).put("payee", payee.getString("ACNT"))
                .put("debit", debit).put("credit", credit);
        s.state.put("foreOrder", order);
        JSONArray rows = new JSONArray().put(QueryEndpoints.kv("扣帳帳號", payer.getString("ACNT")))
                .put(QueryEndpoints.kv("入帳帳號", payee.getString("ACNT")))
                .put(QueryEndpoints.kv("扣帳金額", x.getString("ZH_NAME") + " " + QueryEndpoints.money(debit)))
                .put(QueryEndpoints.kv("入帳金額", y.getString("ZH_NAME") + " " + QueryEndpoints.money(credit)))
                .put(QueryEndpoints.kv("成交匯率", String.format(Locale.US, "%.6f", rate)));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** Moves the money of the session's checked order once the passwords pass. */
    private static JSONObject execute(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject order = (JSONObject) s.state.get("foreOrder");
        if (order == null) {
            return BankServer.error("E505", "查無待確認之交易，請重新輸入");
        }
        String bad = OtpEndpoints.check(s, c.param("oneTimePasswd"), c.param("gotp"), true);
        if (bad != null) {
            return BankServer.error("E602", bad);
        }
        s.state.remove("foreOrder");
        JSONObject payer = QueryEndpoints.account(s.customer, order.getString("payer"));
        JSONObject payee = QueryEndpoints.account(s.customer, order.getString("payee"));
        if (order.getDouble("debit") > TransferEndpoints.available(payer)) {
            return BankServer.error("E502", "扣帳帳號可用餘額不足");
        }
        TransferEndpoints.post(payer, -order.getDouble("debit"), "外幣互轉支出", payee.getString("ACNT"));
        TransferEndpoints.post(payee, order.getDouble("credit"), "外幣互轉存入", payer.getString("ACNT"));
        JSONArray rows = new JSONArray().put(QueryEndpoints.kv("交易結果", "交易成功")).put(QueryEndpoints.kv("交易序號", TransferEndpoints.serial()))
                .put(QueryEndpoints.kv("扣帳帳號", payer.getString("ACNT"))).put(QueryEndpoints.kv("扣帳金額", QueryEndpoints.money(order.getDouble("debit"))))
                .put(QueryEndpoints.kv("入帳帳號", payee.getString("ACNT"))).put(QueryEndpoints.kv("入帳金額", QueryEndpoints.money(order.getDouble("credit"))));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** Reference cross rates against the US dollar (the bank buys at BRATS, sells at SRATS). */
    private static JSONObject rates(BankServer.Call c) throws Exception {
        JSONArray cur = BankServer.data("rates").getJSONArray("currencies"), rows = new JSONArray();
        JSONObject usd = ExchangeEndpoints.currency(USD);
        for (int i = 0; i < cur.length(); i++) {
            JSONObject x = cur.getJSONObject(i);
            if (x.getString("CURCD").equals(USD)) {
                continue;
            }
            boolean indirect = INDIRECT.contains(x.getString("EN_NAME"));
            double b = indirect ? buy(x) / sell(usd) : buy(usd) / sell(x), sl = indirect ? sell(x) / buy(usd) : sell(usd) / buy(x);
            rows.put(new JSONObject().put("CUR_ENAME", indirect ? x.getString("EN_NAME") + "/USD" : "USD/" + x.getString("EN_NAME"))
                    .put("BRATS", String.format(Locale.US, "%.4f", b)).put("SRATS", String.format(Locale.US, "%.4f", sl)));
        }
        String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("UPDTIME", now));
    }
}
