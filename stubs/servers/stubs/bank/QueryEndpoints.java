/*
 * Part of the bank server's stand-in: the logged-in customer's queries (deposits and their
 * transactions, cheques, insufficient-balance items, fund profit and loss, credit cards, loans), computed
 * from the customer's record in stubs/data/bank/customers.json, whose balances the transactions change.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class QueryEndpoints {
    private QueryEndpoints() {
    }

    static void register() {
        BankServer.add("Account", QueryEndpoints::accounts);
        BankServer.add("AccountList", QueryEndpoints::accountList);
        BankServer.add("NotesDetail", QueryEndpoints::notes);
        BankServer.add("InsuffDetail", QueryEndpoints::insuff);
        BankServer.add("FundAccount", QueryEndpoints::fundAccounts);
        BankServer.add("FundAccountList", QueryEndpoints::fundAccountList);
        BankServer.add("FundAccountDetail", QueryEndpoints::fundAccountDetail);
        BankServer.add("CardDetail", QueryEndpoints::cardDetail);
        BankServer.add("CardAccount", QueryEndpoints::cardStatus);
        BankServer.add("CardAccountList", QueryEndpoints::cardBill);
        BankServer.add("LoanOwned", QueryEndpoints::loans);
        BankServer.add("LoanTrnsDetailAcnt", QueryEndpoints::loanAccounts);
        BankServer.add("LoanTrnsDetail", QueryEndpoints::loanDetail);
    }

    // ---- helpers shared with the transaction endpoints

    static String money(double v) {
        return new DecimalFormat("#,##0.##").format(v);
    }

    static String day(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(cal.getTime());
    }

    static JSONObject kv(String key, Object value) throws JSONException {
        return new JSONObject().put("key", key).put("value", String.valueOf(value));
    }

    /** [["k","v"],...] of the data as [{key,value},...]. */
    static JSONArray kvs(JSONArray pairs) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < pairs.length(); i++) {
            out.put(kv(pairs.getJSONArray(i).getString(0), pairs.getJSONArray(i).getString(1)));
        }
        return out;
    }

    static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            try {
                o.put(key, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The customer's account of that number, or null. */
    static JSONObject account(JSONObject cust, String acnt) {
        JSONArray accounts = list(cust, "accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.optJSONObject(i).optString("ACNT").equals(acnt)) {
                return accounts.optJSONObject(i);
            }
        }
        return null;
    }

    // ---- deposits

    private static JSONObject accounts(BankServer.Call c) throws Exception {
        JSONObject cust = c.session().customer;
        String kind = c.param("Kind").isEmpty() ? "0" : c.param("Kind");
        JSONArray demand = new JSONArray(), time = new JSONArray(), time55 = new JSONArray();
        JSONArray accounts = list(cust, "accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (!a.optString("Kind").equals(kind)) {
                continue;
            }
            double bal = a.getDouble("bal");
            JSONObject row = new JSONObject().put("ACNT", a.getString("ACNT")).put("ACNT_DISP", a.getString("ACNT"))
                    .put("CURCD", a.getString("CURCD")).put("CUR_NAME", a.getString("CUR_NAME"))
                    .put("NBCNT", String.valueOf(list(a, "tx").length())).put("AUTHOR_ID", cust.optString("cust_id"));
            if (kind.equals("4")) {
                row.put("TAMBAL", money(bal)).put("CUST_ID", cust.getString("cust_id")).put("TOPDAY", a.optString("TOPDAY"))
                        .put("LTXDAY", lastTx(a)).put("TAUACNO", a.optString("TAUACNO"));
                demand.put(row);
                continue;
            }
            row.put("BalAmt", money(bal)).put("AutoBalAmt", money(bal - a.optDouble("hold", 0)))
                    .put("ACNT_CODE", a.optString("ACNT_CODE", "001"));
            String group = a.optString("group", "demand");
            (group.equals("time") ? time : group.equals("time55") ? time55 : demand).put(row);
        }
        JSONObject msg = new JSONObject().put("msgArray", demand);
        if (!kind.equals("4")) {
            msg.put("msgArrayDep", time).put("msgArrayDep55", time55);
        }
        return BankServer.ok(msg);
    }

    private static String lastTx(JSONObject a) {
        JSONArray tx = list(a, "tx");
        return tx.length() == 0 ? "" : day(tx.optJSONObject(tx.length() - 1).optInt("ago"));
    }

    private static int days(BankServer.Call c) {
        try {
            return Integer.parseInt(c.param("Days"));
        } catch (NumberFormatException e) {
            return 7;
        }
    }

    /** Transactions of the last Days days, newest first, with the balance after each. */
    private static JSONObject accountList(BankServer.Call c) throws Exception {
        JSONObject a = account(c.session().customer, c.param("AcctNo"));
        if (a == null) {
            return BankServer.error("E201", "查無此帳號");
        }
        boolean gold = a.optString("Kind").equals("4");
        JSONArray tx = list(a, "tx"), rows = new JSONArray();
        double bal = a.getDouble("bal");
        int days = days(c);
        for (int i = tx.length() - 1; i >= 0; i--) {
            JSONObject t = tx.getJSONObject(i);
            double amt = t.getDouble("amt");
            if (t.optInt("ago") <= days) {
                JSONArray row = new JSONArray().put(kv("交易日期", day(t.optInt("ago")))).put(kv("摘要", t.optString("memo")));
                if (!a.optString("Kind").equals("0")) {
                    row.put(kv("幣別", a.getString("CUR_NAME")));
                }
                row.put(kv(gold ? "回售(克)" : "支出金額", amt < 0 ? money(-amt) : ""))
                        .put(kv(gold ? "買進(克)" : "存入金額", amt > 0 ? money(amt) : ""))
                        .put(kv(gold ? "結存(克)" : "帳戶餘額", money(bal))).put(kv("備註", t.optString("note")));
                rows.put(row);
            }
            bal -= amt;
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** Cheques deposited for collection; Honor 1 the cleared ones, 0 those not yet cleared. */
    private static JSONObject notes(BankServer.Call c) throws Exception {
        JSONObject a = account(c.session().customer, c.param("AcctNo"));
        if (a == null) {
            return BankServer.error("E201", "查無此帳號");
        }
        JSONArray notes = list(a, "notes"), rows = new JSONArray();
        for (int i = 0; i < notes.length(); i++) {
            JSONObject n = notes.getJSONObject(i);
            if (n.optInt("ago") > days(c) || !c.param("Honor").isEmpty() && !c.param("Honor").equals(n.optString("honor"))) {
                continue;
            }
            rows.put(new JSONArray().put(kv("存入日期", day(n.optInt("ago")))).put(kv("票據號碼", n.optString("no")))
                    .put(kv("付款行", n.optString("bank"))).put(kv("金額", money(n.optDouble("amt"))))
                    .put(kv("狀態", n.optString("honor").equals("1") ? "已兌現" : "未兌現")));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** Cheques presented against too little balance, with their total. */
    private static JSONObject insuff(BankServer.Call c) throws Exception {
        JSONObject a = account(c.session().customer, c.param("AcctNo"));
        if (a == null) {
            return BankServer.error("E201", "查無此帳號");
        }
        JSONArray items = list(a, "insuff"), rows = new JSONArray();
        double total = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject n = items.getJSONObject(i);
            if (n.optInt("ago") > days(c)) {
                continue;
            }
            total += n.optDouble("amt");
            rows.put(new JSONArray().put(kv("日期", day(n.optInt("ago")))).put(kv("票據號碼", n.optString("no")))
                    .put(kv("金額", money(n.optDouble("amt")))));
        }
        JSONArray det = new JSONArray().put(kv("帳號", a.getString("ACNT"))).put(kv("帳戶餘額", money(a.getDouble("bal"))))
                .put(kv("不足筆數", rows.length())).put(kv("不足總額", money(total)))
                .put(kv("尚須存入", money(Math.max(0, total - a.getDouble("bal")))));
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("detArray", det));
    }

    // ---- funds: value = units x NAV (funds.json) x FX mid rate (rates.json), profit = value - cost (cost in TWD)

    private static double[] fundFigures(JSONObject h) throws JSONException {
        JSONObject f = FundEndpoints.fundOf(h);
        double value = h.optDouble("units") * f.getDouble("nav") * FundEndpoints.fx(f);
        double cost = h.optDouble("cost");
        return new double[] {cost, value, value - cost, cost == 0 ? 0 : (value - cost) * 100 / cost};
    }

    private static JSONObject fundAccount(BankServer.Call c) throws Exception {
        JSONArray funds = list(c.session().customer, "fundAccounts");
        for (int i = 0; i < funds.length(); i++) {
            if (funds.getJSONObject(i).getString("AcctNo").equals(c.param("AcctNo"))) {
                return funds.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject fundAccounts(BankServer.Call c) throws Exception {
        JSONArray funds = list(c.session().customer, "fundAccounts"), rows = new JSONArray();
        for (int i = 0; i < funds.length(); i++) {
            JSONObject f = funds.getJSONObject(i);
            double[] sum = new double[4];
            JSONArray h = list(f, "holdings");
            for (int j = 0; j < h.length(); j++) {
                double[] x = fundFigures(h.getJSONObject(j));
                for (int k = 0; k < 3; k++) {
                    sum[k] += x[k];
                }
            }
            rows.put(new JSONArray().put(kv("信託帳號", f.getString("AcctNo"))).put(kv("持有檔數", h.length()))
                    .put(kv("投資成本(台幣)", money(sum[0]))).put(kv("參考市值(台幣)", money(Math.round(sum[1]))))
                    .put(kv("參考損益(台幣)", money(Math.round(sum[2]))))
                    .put(kv("報酬率", money(Math.round(sum[0] == 0 ? 0 : sum[2] * 10000 / sum[0]) / 100.0) + "%")));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    private static JSONArray holdingRow(JSONObject h) throws JSONException {
        double[] x = fundFigures(h);
        return new JSONArray().put(kv("投資代號", h.getString("InvstCode"))).put(kv("基金名稱", h.getString("fund")))
                .put(kv("計價幣別", h.getString("cur"))).put(kv("持有單位數", h.optString("units")))
                .put(kv("參考淨值", String.valueOf(FundEndpoints.fundOf(h).getDouble("nav")))).put(kv("投資成本(台幣)", money(x[0])))
                .put(kv("參考市值(台幣)", money(Math.round(x[1])))).put(kv("參考損益(台幣)", money(Math.round(x[2]))))
                .put(kv("報酬率", money(Math.round(x[3] * 100) / 100.0) + "%"));
    }

    private static JSONObject fundAccountList(BankServer.Call c) throws Exception {
        JSONObject f = fundAccount(c);
        if (f == null) {
            return BankServer.error("E202", "查無此信託帳號");
        }
        JSONArray h = list(f, "holdings"), detail = new JSONArray();
        double[] sum = new double[3];
        for (int j = 0; j < h.length(); j++) {
            detail.put(holdingRow(h.getJSONObject(j)));
            double[] x = fundFigures(h.getJSONObject(j));
            for (int k = 0; k < 3; k++) {
                sum[k] += x[k];
            }
        }
        JSONArray total = new JSONArray().put(new JSONArray().put(kv("信託帳號", f.getString("AcctNo")))
                .put(kv("投資成本(台幣)", money(sum[0]))).put(kv("參考市值(台幣)", money(Math.round(sum[1]))))
                .put(kv("參考損益(台幣)", money(Math.round(sum[2])))));
        return BankServer.ok(new JSONObject().put("TotalArray", total).put("DetailArray", detail)
                .put("AuthId", c.session().customer.getString("cust_id")));
    }

    private static JSONObject fundAccountDetail(BankServer.Call c) throws Exception {
        JSONObject f = fundAccount(c);
        JSONArray h = f == null ? new JSONArray() : list(f, "holdings");
        for (int j = 0; j < h.length(); j++) {
            if (h.getJSONObject(j).getString("InvstCode").equals(c.param("InvstCode"))) {
                JSONArray row = holdingRow(h.getJSONObject(j));
                row.put(kv("申購日期", h.getJSONObject(j).optString("since")));
                return BankServer.ok(new JSONObject().put("msgArray", row));
            }
        }
        return BankServer.error("E202", "查無此投資明細");
    }

    // ---- credit cards

    static JSONObject card(BankServer.Call c) throws Exception {
        JSONObject card = c.session().customer.optJSONObject("card");
        if (card == null) {
            throw new NoCard();
        }
        return card;
    }

    /** No card: answered as the bank's "no card" error by the callers' wrapper. */
    static final class NoCard extends Exception {
    }

    private static JSONObject cardDetail(BankServer.Call c) throws Exception {
        try {
            return BankServer.ok(new JSONObject().put("msgArray", kvs(card(c).getJSONArray("detail"))));
        } catch (NoCard e) {
            return BankServer.error("E301", "您無本行信用卡");
        }
    }

    private static JSONObject cardStatus(BankServer.Call c) throws Exception {
        JSONObject card;
        try {
            card = card(c);
        } catch (NoCard e) {
            return BankServer.error("E301", "您無本行信用卡");
        }
        JSONArray cards = card.getJSONArray("cards"), rows = new JSONArray();
        for (int i = 0; i < cards.length(); i++) {
            rows.put(kvs(cards.getJSONArray(i)));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** bill_flag 2: charges not yet billed; 1 with bill_date 24/23/22: this, last and the one before. */
    private static JSONObject cardBill(BankServer.Call c) throws Exception {
        JSONObject card;
        try {
            card = card(c);
        } catch (NoCard e) {
            return BankServer.error("E301", "您無本行信用卡");
        }
        int period = c.param("bill_flag").equals("2") ? -1 : 24 - Integer.parseInt(c.param("bill_date").isEmpty() ? "24" : c.param("bill_date"));
        JSONArray charges = card.getJSONArray("charges"), rows = new JSONArray();
        double sum = 0;
        for (int i = 0; i < charges.length(); i++) {
            JSONObject ch = charges.getJSONObject(i);
            if (ch.getInt("period") == period) {
                sum += ch.getDouble("amt");
                rows.put(new JSONArray().put(kv("消費日", day(ch.optInt("ago")))).put(kv("說明", ch.getString("memo")))
                        .put(kv("金額", money(ch.getDouble("amt")))));
            }
        }
        JSONArray det = new JSONArray();
        if (period == 0) {
            double due = Math.max(0, sum - card.optDouble("paid", 0));
            det.put(kv("本期應繳總額", money(sum))).put(kv("已繳金額", money(card.optDouble("paid", 0))))
                    .put(kv("尚欠金額", money(due))).put(kv("最低應繳", money(Math.min(due, Math.ceil(sum / 10)))))
                    .put(kv("繳款截止日", card.optString("dueDate")));
        } else {
            det.put(kv(period < 0 ? "未寄帳單合計" : "帳單金額", money(sum)));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("detArray", det));
    }

    // ---- loans

    private static JSONObject loans(BankServer.Call c) throws Exception {
        JSONObject cust = c.session().customer;
        JSONObject loan = cust.optJSONObject("loan");
        if (loan == null) {
            return BankServer.error("E401", "您無貸款帳戶");
        }
        JSONArray general = loan.getJSONArray("GeneralArray"), totals = new JSONArray();
        JSONObject byCur = new JSONObject();
        double total = 0;
        for (int i = 0; i < general.length(); i++) {
            JSONObject g = general.getJSONObject(i);
            double[] t = (double[]) byCur.opt(g.getString("Cur"));
            if (t == null) {
                t = new double[2];
                byCur.put(g.getString("Cur"), t);
            }
            t[0] += Double.parseDouble(g.getString("ActBal").replace(",", ""));
            t[1] += Double.parseDouble(g.getString("InterestAmt").replace(",", ""));
        }
        // TotalPriBal is the credit lines' total (額度型貸款總計): what each has drawn
        JSONArray lines = loan.optJSONArray("AmountArray");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            total += Double.parseDouble(lines.getJSONObject(i).getString("AvBal").replace(",", ""));
        }
        for (java.util.Iterator<String> k = byCur.keys(); k.hasNext(); ) {
            String cur = k.next();
            double[] t = (double[]) byCur.get(cur);
            totals.put(new JSONObject().put("Cur", cur).put("ActTotalBal", money(t[0])).put("InterestTotalAmt", money(t[1])));
        }
        return BankServer.ok(new JSONObject().put("GeneralArray", general).put("AmountArray", loan.optJSONArray("AmountArray"))
                .put("GeneralTotalArray", totals).put("Memo", loan.optJSONArray("Memo"))
                .put("TotalPriBal", money(total)).put("AcntName", cust.optString("name")));
    }

    private static JSONObject loanAccounts(BankServer.Call c) throws Exception {
        JSONObject loan = c.session().customer.optJSONObject("loan");
        JSONArray rows = new JSONArray();
        JSONArray general = loan == null ? new JSONArray() : loan.getJSONArray("GeneralArray");
        for (int i = 0; i < general.length(); i++) {
            rows.put(new JSONObject().put("ACNT", general.getJSONObject(i).getString("Acnt"))
                    .put("ACNT_TYPE", general.getJSONObject(i).getString("AcntType")));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** Transactions of the loan between inqsday and inqeday (yyyyMMdd). */
    private static JSONObject loanDetail(BankServer.Call c) throws Exception {
        JSONObject loan = c.session().customer.optJSONObject("loan");
        JSONArray tx = loan == null ? new JSONArray() : list(loan, "tx"), rows = new JSONArray();
        String from = c.param("inqsday"), to = c.param("inqeday");
        if (from.compareTo(to) > 0) {
            return BankServer.error("E402", "查詢起日不得大於迄日");
        }
        for (int i = 0; i < tx.length(); i++) {
            JSONObject t = tx.getJSONObject(i);
            String d = day(t.optInt("ago")).replace("/", "");
            if (t.getString("Acnt").equals(c.param("acnt")) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                JSONObject row = new JSONObject(t.toString());
                row.remove("ago");
                rows.put(row.put("TxDate", d).put("AcntType", c.param("acntType")));
            }
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }
}
