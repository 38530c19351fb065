/*
 * Part of the bank server's stand-in: NT transfers (ContAccount, GetBanks, CheckRemit, ContRemit), the
 * bill payments that debit an account (water, power, fuel, tuition, phone, own card bill) and the list of
 * what was paid (PaymentList). Money moves between the accounts of customers.json; a transfer to another
 * bank after business hours (app.json businessHours) is answered X0700 until it is resent with DelayFlag=2.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class TransferEndpoints {
    static final String OWN_BANK = "009";

    private TransferEndpoints() {
    }

    static void register() {
        BankServer.add("ContAccount", TransferEndpoints::contAccount);
        BankServer.add("GetBanks", c -> BankServer.ok(new JSONObject().put("BANKS", BankServer.data("app").getJSONArray("banks"))));
        BankServer.add("CheckRemit", TransferEndpoints::checkRemit);
        BankServer.add("ContRemit", TransferEndpoints::contRemit);
        BankServer.add("PaymentList", TransferEndpoints::paymentList);
        BankServer.add("ExchgAccount", TransferEndpoints::exchgAccount);
        BankServer.add("ChtAccount", TransferEndpoints::chtAccount);
        BankServer.add("ChtRemit", TransferEndpoints::chtRemit);
        BankServer.add("DelayCode", c -> {
            c.session();
            return BankServer.ok(new JSONObject().put("DELAY_CODE", afterHours() ? "2" : "0"));
        });
        BankServer.add("FexAccount", c -> payAccounts(c, "futures"));
        BankServer.add("PayAccount", c -> payAccounts(c, "publicPayees"));
        BankServer.add("FexRemit", c -> marginOrPublic(c, "期貨保證金"));
        BankServer.add("PublicRemit", c -> marginOrPublic(c, "公用事業費用"));
        BankServer.add("ExchgRemit", TransferEndpoints::exchgRemit);
        for (String[] bill : new String[][] {{"WaterRemit", "臺灣自來水水費"}, {"PowerRemit", "電費"}, {"FuelRemit", "汽機車燃料使用費"},
                {"EduRemit", "學費"}, {"TuitRemit", "學費"}, {"CardRemit", "本行信用卡費"}}) {
            BankServer.add(bill[0], c -> payBill(c, bill[1]));
        }
    }

    private static JSONObject payee(String acnt, String bank, String desc) throws JSONException {
        return new JSONObject().put("ACNT", acnt).put("DISP_ACNT", acnt).put("ACNT_BRN_ID", bank).put("ACNT_DESC", desc)
                .put("EMAIL", "").put("NICKNAME", desc.isEmpty() ? "" : "(" + desc + ")");
    }

    /** The customer's NT demand accounts, each with its agreed (own accounts and payees) and common payees. */
    private static JSONObject contAccount(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONArray accounts = QueryEndpoints.list(s.customer, "accounts"), rows = new JSONArray();
        JSONArray payees = QueryEndpoints.list(s.customer, "payees");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (!a.optString("Kind").equals("0") || !a.optString("group", "demand").equals("demand")) {
                continue;
            }
            JSONArray agreed = new JSONArray(), common = new JSONArray(), none = new JSONArray();
            for (int j = 0; j < accounts.length(); j++) {
                JSONObject b = accounts.getJSONObject(j);
                if (j != i && b.optString("Kind").equals("0") && b.optString("group", "demand").equals("demand")) {
                    agreed.put(payee(b.getString("ACNT"), OWN_BANK, "本人帳戶"));
                }
            }
            for (int j = 0; j < payees.length(); j++) {
                JSONObject p = payees.getJSONObject(j);
                JSONObject row = payee(p.getString("ACNT"), p.getString("bank"), p.optString("desc"));
                (p.optBoolean("agreed") ? agreed : none).put(row);
                if (p.optBoolean("common")) {
                    common.put(row);
                }
            }
            rows.put(new JSONObject().put("ACNT", a.getString("ACNT")).put("DISP_ACNT", a.getString("ACNT"))
                    .put("ACNT_BRN_ID", OWN_BANK).put("ACNT_KIND", "0").put("TO_ACCT_LIST", agreed).put("TO_COMM_LIST", common).put("TO_NONE_COMM_LIST", none));
        }
        JSONObject msg = new JSONObject().put("msgArray", rows).put("commArray", new JSONArray()).put("DELAY_CODE", afterHours() ? "2" : "0")
                .put("EMAIL", s.customer.optString("EMAIL")).put("USR_ABSTRC", QueryEndpoints.list(s.customer, "abstracts"))
                .put("otpArray", OtpEndpoints.otpArray(s)).put("SYS_DATE", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        return BankServer.ok(msg);
    }

    /** The payer's account, or null when it is not one of the session customer's. */
    static JSONObject payer(BankServer.Session s, String acnt) {
        return QueryEndpoints.account(s.customer, acnt);
    }

    static double available(JSONObject a) {
        return a.optDouble("bal") - a.optDouble("hold", 0);
    }

    static double amount(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static double fee(String bank) {
        return bank.isEmpty() || bank.equals(OWN_BANK) ? 0 : 15;
    }

    /** ReturnType 0: go on; 1: ask the user (the same transfer was made today); 2: refused with ReturnDesc. */
    private static JSONObject checkRemit(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject a = payer(s, c.param("PayerAcctNo"));
        double amt = amount(c.param("TxAmt"));
        String type = "0", desc = "";
        if (a == null) {
            type = "2";
            desc = "轉出帳號錯誤";
        } else if (amt <= 0) {
            type = "2";
            desc = "轉帳金額錯誤";
        } else if (amt + fee(c.param("TransBank")) > available(a)) {
            type = "2";
            desc = "轉出帳號可用餘額不足";
        } else {
            JSONArray paid = QueryEndpoints.list(s.customer, "payments");
            for (int i = 0; i < paid.length(); i++) {
                JSONObject p = paid.getJSONObject(i);
                if (p.optInt("ago") == 0 && p.optString("to").equals(c.param("TransAcctNo")) && p.optDouble("amt") == amt) {
                    type = "1";
                    desc = "今日已有相同轉入帳號及金額之交易，是否繼續？";
                }
            }
        }
        return BankServer.ok(new JSONObject().put("ReturnType", type).put("ReturnDesc", desc));
    }

    /** True outside app.json's businessHours ("HH:mm-HH:mm"). */
    static boolean afterHours() {
        String[] h = BankServer.data("app").optString("businessHours", "00:00-24:00").split("-");
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        return now.compareTo(h[0]) < 0 || now.compareTo(h[1]) >= 0;
    }

    /** The account of any customer with that number (a payee in this bank), or null. */
    static JSONObject anyAccount(String acnt) {
        JSONArray list = BankServer.data("customers").optJSONArray("customers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = QueryEndpoints.account(list.optJSONObject(i), acnt);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    static void post(JSONObject a, double amt, String memo, String note) throws JSONException {
        a.put("bal", a.optDouble("bal") + amt);
        QueryEndpoints.list(a, "tx").put(new JSONObject().put("ago", 0).put("memo", memo).put("amt", amt).put("note", note));
    }

    static String serial() {
        return new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date()) + BankServer.RANDOM.nextInt(10);
    }

    /** The passwords' check; a resend with DelayFlag=2 after an X0700 answer of this session needs none. */
    static String passwords(BankServer.Call c, BankServer.Session s) {
        if (c.param("DelayFlag").equals("2") && s.state.remove("delayed") != null) {
            return null;
        }
        return OtpEndpoints.check(s, otp(c), c.param("gotp"), false);
    }

    /** The one-time password, which some forms send as oneTimePasswd. */
    static String otp(BankServer.Call c) {
        return c.param("OneTimePasswd").isEmpty() ? c.param("oneTimePasswd") : c.param("OneTimePasswd");
    }

    /** The X0700 answer; the passwords just checked hold for the resend. */
    static JSONObject delayed(BankServer.Session s, String msg) throws JSONException {
        s.state.put("delayed", Boolean.TRUE);
        return BankServer.error("X0700", msg);
    }

    private static JSONObject contRemit(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject a = payer(s, c.param("PayerAcctNo"));
        double amt = amount(c.param("TxAmt"));
        String bank = c.param("PayeeBank");
        String bad = passwords(c, s);
        if (bad != null) {
            return BankServer.error("E602", bad);
        }
        if (a == null || amt <= 0) {
            return BankServer.error("E501", "轉出帳號或轉帳金額錯誤");
        }
        if (amt + fee(bank) > available(a)) {
            return BankServer.error("E502", "轉出帳號可用餘額不足");
        }
        if (!bank.equals(OWN_BANK) && afterHours() && !c.param("DelayFlag").equals("2")) {
            return delayed(s, "X0700 已逾跨行轉帳營業時間");
        }
        OtpEndpoints.check(s, otp(c), c.param("gotp"), true);
        String memo = c.param("Memo");
        post(a, -amt, "轉帳支出", memo);
        if (fee(bank) > 0) {
            post(a, -fee(bank), "跨行手續費", "");
        }
        JSONObject to = bank.equals(OWN_BANK) ? anyAccount(c.param("PayeeAcctNo")) : null;
        if (to != null) {
            post(to, amt, "轉帳存入", memo);
        }
        QueryEndpoints.list(s.customer, "payments").put(new JSONObject().put("ago", 0).put("type", "台幣轉帳")
                .put("payer", a.getString("ACNT")).put("to", c.param("PayeeAcctNo")).put("amt", amt));
        JSONArray rows = new JSONArray().put(QueryEndpoints.kv("交易結果", "交易成功")).put(QueryEndpoints.kv("交易序號", serial()))
                .put(QueryEndpoints.kv("轉出帳號", a.getString("ACNT"))).put(QueryEndpoints.kv("轉入銀行", bank))
                .put(QueryEndpoints.kv("轉入帳號", c.param("PayeeAcctNo"))).put(QueryEndpoints.kv("轉帳金額", QueryEndpoints.money(amt)))
                .put(QueryEndpoints.kv("手續費", QueryEndpoints.money(fee(bank))))
                .put(QueryEndpoints.kv("可用餘額", QueryEndpoints.money(available(a))));
        if (c.param("DelayFlag").equals("2")) {
            rows.put(QueryEndpoints.kv("備註", "本交易已逾營業時間，轉入款項依轉入行規定入帳"));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** A bill paid from the payer's account: the passwords, the balance, then the debit and a receipt. */
    private static JSONObject payBill(BankServer.Call c, String what) throws Exception {
        BankServer.Session s = c.session();
        JSONObject a = payer(s, c.param("PayerAcctNo"));
        double amt = amount(c.param("TxAmt"));
        String bad = passwords(c, s);
        if (bad != null) {
            return BankServer.error("E602", bad);
        }
        if (a == null || amt <= 0) {
            return BankServer.error("E501", "扣款帳號或繳費金額錯誤");
        }
        if (amt > available(a)) {
            return BankServer.error("E502", "扣款帳號可用餘額不足");
        }
        if (afterHours() && !c.param("DelayFlag").equals("2")) {
            return delayed(s, "X0700 已逾營業時間");
        }
        OtpEndpoints.check(s, otp(c), c.param("gotp"), true);
        post(a, -amt, "繳" + what, c.param("TransAcctNo"));
        if (c.name.equals("CardRemit")) {
            JSONObject card = s.customer.optJSONObject("card");
            if (card != null) {
                card.put("paid", card.optDouble("paid") + amt);
            }
        }
        QueryEndpoints.list(s.customer, "payments").put(new JSONObject().put("ago", 0).put("type", what)
                .put("payer", a.getString("ACNT")).put("to", c.param("TransAcctNo")).put("amt", amt));
        JSONArray rows = new JSONArray().put(QueryEndpoints.kv("交易結果", "繳費成功")).put(QueryEndpoints.kv("交易序號", serial()))
                .put(QueryEndpoints.kv("繳費項目", what)).put(QueryEndpoints.kv("扣款帳號", a.getString("ACNT")))
                .put(QueryEndpoints.kv("銷帳編號", c.param("TransAcctNo"))).put(QueryEndpoints.kv("繳費金額", QueryEndpoints.money(amt)))
                .put(QueryEndpoints.kv("可用餘額", QueryEndpoints.money(available(a))));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** The customer's foreign-currency demand accounts, each with the same-currency accounts it may pay. */
    private static JSONObject exchgAccount(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONArray accounts = QueryEndpoints.list(s.customer, "accounts"), rows = new JSONArray();
        JSONArray payees = QueryEndpoints.list(s.customer, "payees");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (!a.optString("Kind").equals("2") || !a.optString("group", "demand").equals("demand")) {
                continue;
            }
            JSONArray to = new JSONArray();
            for (int j = 0; j < accounts.length(); j++) {
                JSONObject b = accounts.getJSONObject(j);
                if (j != i && b.optString("Kind").equals("2") && b.optString("CURCD").equals(a.getString("CURCD"))
                        && b.optString("group", "demand").equals("demand")) {
                    to.put(payee(b.getString("ACNT"), OWN_BANK, "本人帳戶").put("CURCD", b.getString("CURCD")));
                }
            }
            for (int j = 0; j < payees.length(); j++) {
                JSONObject p = payees.getJSONObject(j);
                if (a.getString("CURCD").equals(p.optString("CURCD"))) {
                    to.put(payee(p.getString("ACNT"), p.getString("bank"), p.optString("desc")).put("CURCD", p.getString("CURCD")));
                }
            }
            rows.put(new JSONObject().put("ACNT", a.getString("ACNT")).put("DISP_ACNT", a.getString("ACNT")).put("ACNT_BRN_ID", OWN_BANK)
                    .put("CURCD", a.getString("CURCD")).put("CUR_NAME", a.getString("CUR_NAME")).put("TO_ACCT_LIST", to));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("EMAIL", s.customer.optString("EMAIL"))
                .put("USR_ABSTRC", QueryEndpoints.list(s.customer, "abstracts")).put("otpArray", OtpEndpoints.otpArray(s)));
    }

    /** Same-currency transfer between foreign-currency accounts of this bank. */
    private static JSONObject exchgRemit(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject a = payer(s, c.param("PayerAcctNo"));
        JSONObject to = anyAccount(c.param("PayeeAcctNo"));
        double amt = amount(c.param("TxAmt"));
        String bad = passwords(c, s);
        if (bad != null) {
            return BankServer.error("E602", bad);
        }
        if (a == null || to == null || amt <= 0 || !a.getString("CURCD").equals(to.getString("CURCD"))) {
            return BankServer.error("E501", "轉出、轉入帳號幣別不同或金額錯誤");
        }
        if (amt > available(a)) {
            return BankServer.error("E502", "轉出帳號可用餘額不足");
        }
        if (afterHours() && !c.param("DelayFlag").equals("2")) {
            return delayed(s, "X0700 已逾外幣轉帳營業時間");
        }
        OtpEndpoints.check(s, otp(c), c.param("gotp"), true);
        post(a, -amt, "外幣轉帳支出", "");
        post(to, amt, "外幣轉帳存入", "");
        QueryEndpoints.list(s.customer, "payments").put(new JSONObject().put("ago", 0).put("type", "外幣轉帳")
                .put("payer", a.getString("ACNT")).put("to", to.getString("ACNT")).put("amt", amt));
        JSONArray rows = new JSONArray().put(QueryEndpoints.kv("交易結果", "交易成功")).put(QueryEndpoints.kv("交易序號", serial()))
                .put(QueryEndpoints.kv("轉出帳號", a.getString("ACNT"))).put(QueryEndpoints.kv("轉入帳號", to.getString("ACNT")))
                .put(QueryEndpoints.kv("幣別", a.getString("CUR_NAME"))).put(QueryEndpoints.kv("轉帳金額", QueryEndpoints.money(amt)))
                .put(QueryEndpoints.kv("可用餘額", QueryEndpoints.money(available(a))));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** The unpaid phone bills of that number, if the ID is the subscriber's (customers.json chtBills). */
    private static JSONObject chtBills(BankServer.Call c) {
        JSONArray all = BankServer.data("customers").optJSONArray("chtBills");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject b = all.optJSONObject(i);
            if (b.optString("phone").equals(c.param("AreaNo") + c.param("PhoneNo")) && b.optString("IdNo").equalsIgnoreCase(c.param("IdNo"))) {
                return b;
            }
        }
        return null;
    }

    private static JSONArray ntPayers(BankServer.Session s) throws JSONException {
        JSONArray accounts = QueryEndpoints.list(s.customer, "accounts"), rows = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.optString("Kind").equals("0") && a.optString("group", "demand").equals("demand")) {
                rows.put(new JSONObject().put("ACNT", a.getString("ACNT")).put("DISP_ACNT", a.getString("ACNT"))
                        .put("ACNT_BRN_ID", OWN_BANK).put("ACNT_KIND", "0"));
            }
        }
        return rows;
    }

    private static JSONObject chtAccount(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject bills = chtBills(c);
        if (bills == null) {
            return BankServer.error("E701", "查無此電話號碼之帳單資料，請確認電話號碼及身分證字號/統一編號");
        }
        JSONArray unpaid = new JSONArray(), list = bills.getJSONArray("bills");
        for (int i = 0; i < list.length(); i++) {
            if (!list.getJSONObject(i).optBoolean("paid")) {
                unpaid.put(list.getJSONObject(i));
            }
        }
        return BankServer.ok(new JSONObject().put("msgArray", ntPayers(s)).put("chtArray", unpaid).put("otpArray", OtpEndpoints.otpArray(s)));
    }

    private static JSONObject chtRemit(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject a = payer(s, c.param("PayerAcctNo"));
        double amt = amount(c.param("BILLAMT"));
        String bad = c.param("DelayFlag").equals("2") && s.state.remove("delayed") != null ? null
                : OtpEndpoints.check(s, c.param("oneTimePasswd"), c.param("gotp"), false);
        if (bad != null) {
            return BankServer.error("E602", bad);
        }
        JSONObject bill = null;
        JSONArray all = BankServer.data("customers").optJSONArray("chtBills");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONArray list = all.getJSONObject(i).getJSONArray("bills");
            for (int j = 0; j < list.length(); j++) {
                if (list.getJSONObject(j).getJSONObject("SubmitDetail").optString("BILLID").equals(c.param("BILLID"))) {
                    bill = list.getJSONObject(j);
                }
            }
        }
        if (a == null || bill == null || bill.optBoolean("paid") || amt != amount(bill.getString("TotalAmt"))) {
            return BankServer.error("E702", "帳單資料錯誤或已繳納");
        }
        if (amt > available(a)) {
            return BankServer.error("E502", "扣款帳號可用餘額不足");
        }
        if (afterHours() && !c.param("DelayFlag").equals("2")) {
            return delayed(s, "X0700 已逾營業時間");
        }
        OtpEndpoints.check(s, c.param("oneTimePasswd"), c.param("gotp"), true);
        post(a, -amt, "繳中華電信電話費", c.param("TELNO"));
        bill.put("paid", true);
        QueryEndpoints.list(s.customer, "payments").put(new JSONObject().put("ago", 0).put("type", "中華電信電話費")
                .put("payer", a.getString("ACNT")).put("to", c.param("AreaNo") + c.param("TELNO")).put("amt", amt));
        JSONArray rows = new JSONArray().put(QueryEndpoints.kv("交易結果", "繳費成功")).put(QueryEndpoints.kv("交易序號", serial()))
                .put(QueryEndpoints.kv("扣款帳號", a.getString("ACNT"))).put(QueryEndpoints.kv("帳單年月", c.param("BILLYM")))
                .put(QueryEndpoints.kv("繳費金額", QueryEndpoints.money(amt))).put(QueryEndpoints.kv("可用餘額", QueryEndpoints.money(available(a))));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** Payer accounts with the payees of the customer's list (futures margin accounts, public utilities). */
    private static JSONObject payAccounts(BankServer.Call c, String payeeList) throws Exception {
        BankServer.Session s = c.session();
        JSONArray rows = ntPayers(s), payees = QueryEndpoints.list(s.customer, payeeList), to = new JSONArray();
        for (int j = 0; j < payees.length(); j++) {
            JSONObject p = payees.getJSONObject(j);
            to.put(payee(p.getString("ACNT"), p.optString("bank", "007"), p.optString("desc")));
        }
        for (int i = 0; i < rows.length(); i++) {
            rows.getJSONObject(i).put("TO_ACCT_LIST", to);
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("DELAY_CODE", afterHours() ? "2" : "0")
                .put("EMAIL", s.customer.optString("EMAIL")).put("USR_ABSTRC", QueryEndpoints.list(s.customer, "abstracts"))
                .put("otpArray", OtpEndpoints.otpArray(s)).put("SYS_DATE", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())));
    }

    /**
     * Futures margin or public-utility payment: these older forms send the chip card's password alone (no captcha),
     * and their pages read a refusal as rt 9999.
     */
    private static JSONObject marginOrPublic(BankServer.Call c, String what) throws Exception {
        BankServer.Session s = c.session();
        JSONObject a = payer(s, c.param("PayerAcctNo"));
        double amt = amount(c.param("TxAmt"));
        String otp = c.param("OneTimePasswd");
        if (!otp.endsWith(s.customer.optString("cardOtp", "-")) || otp.length() > s.customer.optString("cardOtp").length() + 2) {
            return BankServer.error(BankServer.RT_ERROR, "隨機密碼錯誤，請重新輸入");
        }
        if (a == null || amt <= 0) {
            return BankServer.error(BankServer.RT_ERROR, "扣款帳號或金額錯誤");
        }
        if (amt > available(a)) {
            return BankServer.error(BankServer.RT_ERROR, "扣款帳號可用餘額不足");
        }
        post(a, -amt, what, c.param("PayeeAcctNo"));
        QueryEndpoints.list(s.customer, "payments").put(new JSONObject().put("ago", 0).put("type", what)
                .put("payer", a.getString("ACNT")).put("to", c.param("PayeeAcctNo")).put("amt", amt));
        JSONArray rows = new JSONArray().put(QueryEndpoints.kv("交易結果", "交易成功")).put(QueryEndpoints.kv("交易序號", serial()))
                .put(QueryEndpoints.kv("轉出帳號", a.getString("ACNT"))).put(QueryEndpoints.kv("轉入帳號", c.param("PayeeAcctNo")))
                .put(QueryEndpoints.kv("金額", QueryEndpoints.money(amt))).put(QueryEndpoints.kv("可用餘額", QueryEndpoints.money(available(a))));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** What was transferred or paid in the last Days days. */
    private static JSONObject paymentList(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        int days;
        try {
            days = Integer.parseInt(c.param("Days"));
        } catch (NumberFormatException e) {
            days = 7;
        }
        JSONArray paid = QueryEndpoints.list(s.customer, "payments"), rows = new JSONArray();
        for (int i = paid.length() - 1; i >= 0; i--) {
            JSONObject p = paid.getJSONObject(i);
            if (p.optInt("ago") <= days) {
                rows.put(new JSONArray().put(QueryEndpoints.kv("交易日期", QueryEndpoints.day(p.optInt("ago"))))
                        .put(QueryEndpoints.kv("交易項目", p.getString("type"))).put(QueryEndpoints.kv("扣款帳號", p.getString("payer")))
                        .put(QueryEndpoints.kv("轉入/銷帳編號", p.getString("to"))).put(QueryEndpoints.kv("金額", QueryEndpoints.money(p.getDouble("amt"))))
                        .put(QueryEndpoints.kv("狀態", "成功")));
            }
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }
}
