/*
 * Part of the bank server's stand-in: the fund services: risk checks, agreements and confirmations,
 * lump-sum buy (FundOd*), redeem (FundSl*), switch (FundCh*), today's orders (FundEpType/FundEp) and
 * regular-investment plans (FundISP* apply and list, FundISC* change), on the customer's holdings and
 * accounts (Wealth) and the fund list of funds.json. Amounts are bought at the fund's NAV plus the fee; cash
 * moves (at the FX mid rate for foreign funds) on the customer's first NT$ demand account.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class FundEndpoints {
    private FundEndpoints() {
    }

    static void register() {
        BankServer.add("FundRiskChk", FundEndpoints::risk);
        BankServer.add("FundISPRiskChk", c -> {
            JSONObject r = risk(c);
            if (!r.getJSONObject("Result").getString("rt").equals(BankServer.RT_OK))
                return r;
            return BankServer.ok(new JSONObject().put("creditArray", new JSONArray()));
        });
        BankServer.add("FundConfirm", c -> {
            Wealth.of(c.session()).put("confirm." + c.param("func") + "." + c.param("cate"), c.param("note"));
            return BankServer.ok("");
        });
        BankServer.add("FundAgreement", c -> html("基金交易約定條款", "基金投資非存款，投資人須自負盈虧。"));
        BankServer.add("FundISPAgreement", c -> html("基金定期定額約定條款", "定期定額扣款日遇假日順延。"));
        BankServer.add("FundShortTermPage", c -> html("短線交易說明", "持有未滿七日贖回或轉換者，將收取短線交易費用。"));
        BankServer.add("FundAmtChk", FundEndpoints::amountRule);
        BankServer.add("FundOdFee", FundEndpoints::buyFee);
        BankServer.add("FundOdCommit", c -> Wealth.commit(c, "fundOd"));
        BankServer.add("FundSlAccount", c -> holdings(c, false));
        BankServer.add("FundChAccount", c -> holdings(c, true));
        BankServer.add("FundShortTerm", FundEndpoints::shortTerm);
        BankServer.add("FundSlFee", FundEndpoints::redeemFee);
        BankServer.add("FundSlCommit", c -> Wealth.commit(c, "fundSl"));
        BankServer.add("FundChFee", FundEndpoints::switchFee);
        BankServer.add("FundChCommit", c -> Wealth.commit(c, "fundCh"));
        BankServer.add("FundEpType", c -> {
            c.session();
            JSONArray types = new JSONArray();
            String[][] t = {{"申購", "10"}, {"轉換", "20"}, {"贖回", "30"}};
            for (String[] x : t)
                types.put(new JSONObject().put("BIZ_NAME", x[0]).put("BIZ_TYPE", x[1]));
            return BankServer.ok(new JSONObject().put("msgArray", types));
        });
        BankServer.add("FundEp", FundEndpoints::todaysOrders);
        BankServer.add("FundISPFee", FundEndpoints::planFee);
        BankServer.add("FundISPCommit", c -> Wealth.commit(c, "fundISP"));
        BankServer.add("FundISPList", FundEndpoints::planList);
        BankServer.add("FundISCList", FundEndpoints::changeList);
        BankServer.add("FundISCFee", FundEndpoints::changeFee);
        BankServer.add("FundISCCommit", c -> Wealth.commit(c, "fundISC"));
    }

    private static BankServer.Raw html(String title, String text) {
        return new BankServer.Raw("text/html; charset=UTF-8", ("<html><body><h3>" + title + "</h3><p>" + text
                + "</p><p><a href=\"agree\">我已詳閱並同意</a></p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
    }

    /** Fund trading needs a finished risk assessment (KYC). */
    private static JSONObject risk(BankServer.Call c) throws Exception {
        if (!Wealth.of(c.session()).optBoolean("riskDone"))
            return BankServer.error("E301", "您尚未完成投資風險屬性評估或評估已逾期，請洽本行各分行辦理");
        return BankServer.ok("");
    }

    /** The minimum and the step of an amount in the currency (NT$3,000 by 1,000; others 100 by 10), and its name. */
    private static JSONObject amountRule(BankServer.Call c) throws Exception {
        c.session();
        boolean nt = "新台幣".equals(c.param("curr"));
        return BankServer.ok(new JSONObject().put("msgArray", new JSONArray().put(new JSONObject()
                .put("MINAMOUNT", nt ? "3000" : "100").put("ADDRANGEAMOUNT", nt ? "1000" : "10").put("CURRENCY", c.param("curr")))));
    }

    /** NT$ for one unit of the fund's currency (the FX mid rate). */
    static double fx(JSONObject f) throws JSONException {
        JSONObject c = Wealth.find(FinancialEndpoints.rates().getJSONArray("currencies"), "EN_NAME", f.getString("cur"));
        return c == null ? 1 : c.getDouble("mid");
    }

    /** The customer's holdings: [fund account, holding] pairs. */
    private static java.util.List<JSONObject[]> holdings(BankServer.Session s) throws JSONException {
        java.util.List<JSONObject[]> out = new java.util.ArrayList<>();
        JSONArray accts = Wealth.list(s.customer, "fundAccounts");
        for (int i = 0; i < accts.length(); i++) {
            JSONArray h = Wealth.list(accts.getJSONObject(i), "holdings");
            for (int j = 0; j < h.length(); j++)
                out.add(new JSONObject[] {accts.getJSONObject(i), h.getJSONObject(j)});
        }
        return out;
    }

    private static JSONObject[] holding(BankServer.Session s, String invstCode) throws JSONException {
        for (JSONObject[] h : holdings(s)) {
            if (h[1].getString("InvstCode").equals(invstCode))
                return h;
        }
        return null;
    }

    static JSONObject fundOf(JSONObject holding) throws JSONException {
        return Wealth.find(FinancialEndpoints.funds().getJSONArray("funds"), "FUND_NAME", holding.getString("fund"));
    }

    /** Adds units of a fund to the customer's first fund account (opened when there is none). */
    private static String addHolding(BankServer.Session s, JSONObject f, double units, double costNt) throws JSONException {
        JSONArray accts = Wealth.list(s.customer, "fundAccounts");
        if (accts.length() == 0)
            accts.put(new JSONObject().put("AcctNo", "T" + s.customer.getString("cust_id").substring(1)).put("holdings", new JSONArray()));
        JSONArray h = Wealth.list(accts.getJSONObject(0), "holdings");
        String code = "I" + new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
        h.put(new JSONObject().put("InvstCode", code).put("fund", f.getString("FUND_NAME")).put("cur", f.getString("cur"))
                .put("units", units).put("cost", Math.round(costNt))
                .put("since", today()));
        return code;
    }

    /** Takes units off a holding (dropped when none are left); returns the cost share taken. */
    private static double takeUnits(JSONObject[] h, double units) throws JSONException {
        double all = h[1].getDouble("units"), cost = h[1].getDouble("cost") * units / all;
        if (units >= all) {
            JSONArray list = h[0].getJSONArray("holdings");
            list.remove(indexOf(list, h[1]));
        } else {
            h[1].put("units", Math.round((all - units) * 10000) / 10000.0).put("cost", Math.round(h[1].getDouble("cost") - cost));
        }
        return cost;
    }

    /** A fund whose risk level is above the customer's is refused. */
    private static String riskError(JSONObject w, JSONObject f) throws JSONException {
        if (!w.optBoolean("riskDone"))
            return "您尚未完成投資風險屬性評估";
        if (f.getString("risk").compareTo(w.optString("riskLevel", "RR1")) > 0)
            return "本基金風險等級" + f.getString("risk") + "高於台端之風險承受等級" + w.optString("riskLevel");
        return null;
    }

    private static String amountError(JSONObject f, long amt) throws JSONException {
        boolean nt = "新台幣".equals(f.getString("CURRENCYID"));
        long min = nt ? 3000 : 100, step = nt ? 1000 : 10;
        if (amt < min || amt % step != 0)
            return "申購金額最低" + min + "元，並以" + step + "元為單位遞增";
        return null;
    }

    private static JSONObject order(JSONObject w, String type, JSONArray rows) throws JSONException {
        Wealth.list(w, "orders").put(new JSONObject().put("type", type).put("date", today()).put("rows", rows));
        return w;
    }

    private static JSONObject buyFee(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject w = Wealth.of(s), f = FinancialEndpoints.fund(c.param("FundId"));
        if (f == null)
            return BankServer.error("E302", "查無此基金");
        String err = riskError(w, f);
        long amt = Wealth.whole(c.param("Amt").replace(",", ""));
        if (err == null)
            err = amountError(f, amt);
        String acct = Wealth.debitAccount(s);
        double fee = Math.round(amt * f.getDouble("feeRate")), nt = (amt + fee) * fx(f);
        if (err == null && Wealth.cash(s, acct) < nt)
            err = "扣款帳號餘額不足";
        if (err != null)
            return BankServer.error("E303", err);
        JSONArray rows = new JSONArray().put(Wealth.row("基金名稱：", f.getString("FUND_CODE") + " " + f.getString("FUND_NAME")))
                .put(Wealth.row("申購金額：", Wealth.money(amt) + " " + f.getString("CURRENCYID")))
                .put(Wealth.row("手續費：", Wealth.money(fee))).put(Wealth.row("扣款帳號：", acct));
        JSONObject r = Wealth.keep(s, "fundOd", rows, () -> {
            if (Wealth.cash(s, acct) < nt)
                throw new IllegalStateException("扣款帳號餘額不足");
            Wealth.book(Wealth.account(s, acct), -Math.round(nt), "基金申購");
            double units = Math.floor(amt / f.getDouble("nav") * 10000) / 10000;
            String code = addHolding(s, f, units, amt * fx(f));
            JSONArray done = new JSONArray().put(Wealth.row("投資代號：", code)).put(rows.get(0)).put(rows.get(1))
                    .put(Wealth.row("預估單位數：", String.valueOf(units)));
            order(w, "10", done);
            return done;
        });
        r.getJSONObject("Result").getJSONObject("msg").put("Accnt", acct);
        return r;
    }

    /** The holdings for redeem (or switch: with the company) pages. */
    private static JSONObject holdings(BankServer.Call c, boolean forSwitch) throws Exception {
        BankServer.Session s = c.session();
        JSONArray list = new JSONArray();
        for (JSONObject[] hh : holdings(s)) {
            JSONObject h = hh[1], f = fundOf(h);
            if (f == null)
                continue;
            double value = h.getDouble("units") * f.getDouble("nav");
            JSONObject row = new JSONObject().put("Fund", f.getString("FUND_CODE")).put("FundName", f.getString("FUND_NAME"))
                    .put("Actno", h.getString("InvstCode")).put("Unit", String.valueOf(h.getDouble("units")))
                    .put("Amt", Wealth.money(value)).put("Rats", java.math.BigDecimal.valueOf(fx(f)).stripTrailingZeros().toPlainString())
                    .put("Accno", Wealth.debitAccount(s)).put("Cur", f.getString("CURRENCYID"));
            if (forSwitch)
                row.put("FunCompany", f.getString("company"));
            list.put(row);
        }
        if (list.length() == 0)
            return BankServer.error("E304", "查無可交易之基金");
        return BankServer.ok(new JSONObject().put("msgArray", list));
    }

    /** SRTCOD Y when the holding was bought within 7 days. */
    private static JSONObject shortTerm(BankServer.Call c) throws Exception {
        JSONObject[] h = holding(c.session(), c.param("actno"));
        if (h == null)
            return BankServer.error("E305", "查無此投資代號");
        String bought = h[1].optString("since", "");
        boolean shortTerm = bought.compareTo(new SimpleDateFormat("yyyy/MM/dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 7 * 86400000L))) > 0;
        return BankServer.ok(new JSONObject().put("msgArray", new JSONArray().put(new JSONObject().put("SRTCOD", shortTerm ? "Y" : "N"))));
    }

    private static double units(JSONObject h, String biz, String unit) throws JSONException {
        double all = h.getDouble("units");
        if ("1".equals(biz) || unit.isEmpty())
            return all;
        try {
            return Double.parseDouble(unit.replace(",", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject redeemFee(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject[] h = holding(s, c.param("actno"));
        JSONObject f = h == null ? null : fundOf(h[1]);
        if (f == null || !f.getString("FUND_CODE").equals(c.param("fund")))
            return BankServer.error("E305", "查無此投資代號");
        double u = units(h[1], c.param("biz"), c.param("unit"));
        if (u <= 0 || u > h[1].getDouble("units"))
            return BankServer.error("E306", "贖回單位數須大於0且不得超過持有單位數");
        double amount = Math.round(u * f.getDouble("nav") * 100) / 100.0;
        String acct = Wealth.debitAccount(s);
        JSONArray rows = new JSONArray().put(Wealth.row("投資代號：", h[1].getString("InvstCode")))
                .put(Wealth.row("基金名稱：", f.getString("FUND_CODE") + " " + f.getString("FUND_NAME")))
                .put(Wealth.row("贖回單位數：", String.valueOf(u))).put(Wealth.row("預估贖回金額：", amount + " " + f.getString("CURRENCYID")))
                .put(Wealth.row("入帳帳號：", acct));
        JSONObject r = Wealth.keep(s, "fundSl", rows, () -> {
            if (h[1].getDouble("units") < u)
                throw new IllegalStateException("持有單位數不足");
            takeUnits(h, u);
            Wealth.book(Wealth.account(s, acct), Math.round(amount * fx(f)), "基金贖回");
            order(Wealth.of(s), "30", rows);
            return rows;
        });
        r.getJSONObject("Result").getJSONObject("msg").put("Accnt", acct);
        return r;
    }

    private static int indexOf(JSONArray a, JSONObject o) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (a.get(i) == o)
                return i;
        }
        return -1;
    }

    /** Switch units of a holding into another fund of the same company (value at both NAVs). */
    private static JSONObject switchFee(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject w = Wealth.of(s);
        JSONObject[] h = holding(s, c.param("actno"));
        JSONObject from = h == null ? null : fundOf(h[1]), to = FinancialEndpoints.fund(c.param("ifund"));
        if (from == null || !from.getString("FUND_CODE").equals(c.param("ofund")))
            return BankServer.error("E305", "查無此投資代號");
        if (to == null || to == from || !to.getString("company").equals(from.getString("company")))
            return BankServer.error("E307", "轉入基金須為同一基金公司之其他基金");
        String err = riskError(w, to);
        if (err != null)
            return BankServer.error("E303", err);
        double u = units(h[1], c.param("biz"), c.param("unit"));
        if (u <= 0 || u > h[1].getDouble("units"))
            return BankServer.error("E306", "轉換單位數須大於0且不得超過持有單位數");
        double value = u * from.getDouble("nav"), inUnits = Math.floor(value * fx(from) / fx(to) / to.getDouble("nav") * 10000) / 10000;
        JSONArray rows = new JSONArray().put(Wealth.row("投資代號：", h[1].getString("InvstCode")))
                .put(Wealth.row("轉出基金：", from.getString("FUND_CODE") + " " + from.getString("FUND_NAME")))
                .put(Wealth.row("轉出單位數：", String.valueOf(u)))
                .put(Wealth.row("轉入基金：", to.getString("FUND_CODE") + " " + to.getString("FUND_NAME")))
                .put(Wealth.row("預估轉入單位數：", String.valueOf(inUnits)));
        JSONObject r = Wealth.keep(s, "fundCh", rows, () -> {
            if (h[1].getDouble("units") < u)
                throw new IllegalStateException("持有單位數不足");
            double cost = takeUnits(h, u);
            addHolding(s, to, inUnits, cost);
            order(w, "20", rows);
            return rows;
        });
        r.getJSONObject("Result").getJSONObject("msg").put("Accnt", Wealth.debitAccount(s));
        return r;
    }

    /** Today's orders of a type: TYPEnn [title, fields..., "-" between orders]. */
    private static JSONObject todaysOrders(BankServer.Call c) throws Exception {
        JSONObject w = Wealth.of(c.session());
        JSONArray orders = w.optJSONArray("orders"), list = new JSONArray();
        String type = c.param("type");
        String[] titles = {"10", "申購交易", "20", "轉換交易", "30", "贖回交易"};
        for (int t = 0; t < titles.length; t += 2) {
            if (!type.isEmpty() && !type.equals(titles[t]))
                continue;
            JSONArray rows = new JSONArray().put(Wealth.row(titles[t + 1], ""));
            boolean any = false;
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (o.getString("type").equals(titles[t]) && o.getString("date").equals(today())) {
                    if (any)
                        rows.put(Wealth.row("-", ""));
                    JSONArray r = o.getJSONArray("rows");
                    for (int j = 0; j < r.length(); j++)
                        rows.put(r.get(j));
                    any = true;
                }
            }
            if (any)
                list.put(new JSONObject().put("TYPE" + titles[t], rows));
        }
        return BankServer.ok(new JSONObject().put("msgDate", today()).put("msgArray", list));
    }

    private static String days(BankServer.Call c, String prefix) {
        StringBuilder d = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            String v = c.param(prefix + i);
            if (!v.isEmpty() && !v.equals("0") && !v.equals("N"))
                d.append(d.length() == 0 ? "" : ",").append(new String[] {"06", "10", "16", "20", "26"}[i - 1]);
        }
        return d.toString();
    }

    /** A new regular plan: monthly amount on the chosen days (6/10/16/20/26). The plan pages put the keys' colons. */
    private static JSONObject planFee(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject w = Wealth.of(s), f = FinancialEndpoints.fund(c.param("FundId"));
        if (f == null)
            return BankServer.error("E302", "查無此基金");
        String err = riskError(w, f), days = days(c, "day");
        long amt = Wealth.whole(c.param("Amt").replace(",", ""));
        if (err == null)
            err = amountError(f, amt);
        if (err == null && days.isEmpty())
            err = "請選擇扣款日";
        if (err != null)
            return BankServer.error("E303", err);
        String acct = Wealth.debitAccount(s);
        JSONArray rows = new JSONArray().put(Wealth.row("基金名稱", f.getString("FUND_CODE") + " " + f.getString("FUND_NAME")))
                .put(Wealth.row("每次扣款金額", Wealth.money(amt) + " " + f.getString("CURRENCYID")))
                .put(Wealth.row("扣款日", days)).put(Wealth.row("扣款帳號", acct));
        JSONObject r = Wealth.keep(s, "fundISP", rows, () -> {
            JSONArray plans = w.getJSONArray("fundPlans");
            String no = "P" + new SimpleDateFormat("yyMMdd", Locale.US).format(new Date()) + (plans.length() + 1);
            plans.put(new JSONObject().put("contractNo", no).put("code", f.getString("FUND_CODE")).put("amount", amt)
                    .put("days", days).put("AUACNO", acct).put("status", "1").put("start", today()));
            return new JSONArray().put(Wealth.row("契約編號", no)).put(rows.get(0)).put(rows.get(1)).put(rows.get(2));
        });
        r.getJSONObject("Result").getJSONObject("msg").put("Accnt", acct);
        return r;
    }

    private static JSONArray simpleRows(JSONObject p, JSONObject f) throws JSONException {
        return new JSONArray().put(Wealth.row("基金代碼", f.getString("FUND_CODE"))).put(Wealth.row("投資標的", f.getString("FUND_NAME")))
                .put(Wealth.row("計價幣別", f.getString("CURRENCYID"))).put(Wealth.row("每次扣款金額", Wealth.money(p.getLong("amount"))))
                .put(Wealth.row("扣款帳號", p.getString("AUACNO"))).put(Wealth.row("扣款日", p.getString("days")));
    }

    /** Plans of a fund type (1 domestic, 2 foreign, 3 all) and status (1 normal, 2 paused, 3 stopped, 4 all). */
    private static JSONObject planList(BankServer.Call c) throws Exception {
        JSONArray plans = Wealth.of(c.session()).getJSONArray("fundPlans"), list = new JSONArray();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.getJSONObject(i), f = FinancialEndpoints.fund(p.getString("code"));
            boolean domestic = "新台幣".equals(f.getString("CURRENCYID"));
            String type = c.param("Type"), status = c.param("Status");
            if ((type.equals("1") && !domestic) || (type.equals("2") && domestic) || (!status.equals("4") && !status.equals(p.getString("status"))))
                continue;
            JSONArray detail = simpleRows(p, f).put(Wealth.row("契約編號", p.getString("contractNo")))
                    .put(Wealth.row("首次扣款日", p.getString("start")))
                    .put(Wealth.row("扣款狀態", new String[] {"", "正常扣款", "暫停扣款", "永久停止扣款"}[Integer.parseInt(p.getString("status"))]));
            list.put(new JSONObject().put("simple", simpleRows(p, f)).put("detail", detail));
        }
        if (list.length() == 0)
            return BankServer.error("E308", "查無符合條件之定期定額契約");
        return BankServer.ok(new JSONObject().put("msgArray", list));
    }

    /** The plans that can be changed, with the fields the change page edits (status 1: paused now, 0: debited). */
    private static JSONObject changeList(BankServer.Call c) throws Exception {
        JSONArray plans = Wealth.of(c.session()).getJSONArray("fundPlans"), list = new JSONArray();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.getJSONObject(i), f = FinancialEndpoints.fund(p.getString("code"));
            if (p.getString("status").equals("3"))
                continue;
            JSONObject row = new JSONObject().put("orgFundId", f.getString("FUND_CODE")).put("orgFund", f.getString("FUND_NAME"))
                    .put("CurrencyId", f.getString("CURRENCYID")).put("Amt", String.valueOf(p.getLong("amount")))
                    .put("accno", p.getString("AUACNO")).put("actno", p.getString("contractNo")).put("status", p.getString("status").equals("2") ? "1" : "0")
                    .put("stopbegin", p.optString("stopbegin")).put("stopend", p.optString("stopend"))
                    .put("fundtype", "新台幣".equals(f.getString("CURRENCYID")) ? "1" : "2");
            String[] d = {"06", "10", "16", "20", "26"};
            for (int k = 0; k < 5; k++)
                row.put("day" + (k + 1), p.getString("days").contains(d[k]) ? d[k] : "");
            row.put("show", new JSONArray().put(Wealth.row("基金代碼", f.getString("FUND_CODE")))
                    .put(Wealth.row("基金名稱", f.getString("FUND_NAME"))).put(Wealth.row("計價幣別", f.getString("CURRENCYID")))
                    .put(Wealth.row("契約編號", p.getString("contractNo"))).put(Wealth.row("每次扣款金額", Wealth.money(p.getLong("amount"))))
                    .put(Wealth.row("幣別", f.getString("CURRENCYID"))).put(Wealth.row("扣款帳號", p.getString("AUACNO")))
                    .put(Wealth.row("分行", "總行營業部")).put(Wealth.row("扣款日", p.getString("days"))));
            list.put(row);
        }
        if (list.length() == 0)
            return BankServer.error("E308", "查無可變更之定期定額契約");
        return BankServer.ok(new JSONObject().put("msgArray", list));
    }

    /** A plan change: new fund, amount or days; a stop period; or stopping for good (stop dates 99999999). */
    private static JSONObject changeFee(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject w = Wealth.of(s), p = Wealth.find(w.getJSONArray("fundPlans"), "contractNo", c.param("actno"));
        if (p == null)
            return BankServer.error("E309", "查無此定期定額契約");
        JSONObject to = c.param("chFundId").isEmpty() ? null : FinancialEndpoints.fund(c.param("chFundId"));
        if (!c.param("chFundId").isEmpty() && to == null)
            return BankServer.error("E302", "查無此基金");
        String err = to == null ? null : riskError(w, to);
        long amt = c.param("chAmt").isEmpty() ? -2 : Wealth.whole(c.param("chAmt").replace(",", ""));
        if (err == null && amt != -2)
            err = amountError(to != null ? to : FinancialEndpoints.fund(p.getString("code")), amt);
        if (err != null)
            return BankServer.error("E303", err);
        String days = days(c, "chday"), stopBegin = c.param("chstopbegin"), stopEnd = c.param("chstopend");
        if (to == null && amt == -2 && days.isEmpty() && stopBegin.isEmpty())
            return BankServer.error("E310", "資料未變更");
        JSONArray rows = new JSONArray().put(Wealth.row("契約編號", p.getString("contractNo")));
        if (to != null)
            rows.put(Wealth.row("變更後基金", to.getString("FUND_CODE") + " " + to.getString("FUND_NAME")));
        if (amt != -2)
            rows.put(Wealth.row("變更後扣款金額", Wealth.money(amt)));
        if (!days.isEmpty())
            rows.put(Wealth.row("變更後扣款日", days));
        if (!stopBegin.isEmpty())
            rows.put(Wealth.row("停止扣款期間", stopBegin + "~" + stopEnd));
        JSONObject r = Wealth.keep(s, "fundISC", rows, () -> {
            if (to != null)
                p.put("code", to.getString("FUND_CODE"));
            if (amt != -2)
                p.put("amount", amt);
            if (!days.isEmpty())
                p.put("days", days);
            if (!stopBegin.isEmpty())
                p.put("stopbegin", stopBegin).put("stopend", stopEnd).put("status", stopEnd.startsWith("9999") ? "3" : "2");
            return rows;
        });
        r.getJSONObject("Result").getJSONObject("msg").put("Accnt", p.getString("AUACNO"));
        return r;
    }
}
