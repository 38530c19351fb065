/*
 * Part of the bank server's stand-in: the gold passbook services (risk check, agreement, buy/sell,
 * transfer, regular-investment plan apply/change/cancel and its record), on the customer's passbooks
 * (Wealth). Prices come from FinancialEndpoints (the day's latest quote); buying debits and selling credits
 * the passbook's linked account.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class GoldEndpoints {
    private static final String[] SLOTS = Wealth.SLOTS;

    private GoldEndpoints() {
    }

    static void register() {
        BankServer.add("GoldRisk", GoldEndpoints::risk);
        BankServer.add("GoldAgreement", c -> new BankServer.Raw("text/html; charset=UTF-8",
                ("<html><body><h3>網路銀行黃金存摺約定條款</h3><p>黃金價格有漲跌，投資人應自負盈虧。</p>"
                        + "<p><a href=\"agree\">我已閱讀並同意</a></p></body></html>").getBytes(StandardCharsets.UTF_8)));
        BankServer.add("GoldBuyAccount", GoldEndpoints::accounts);
        BankServer.add("GoldTransCheck", GoldEndpoints::tradeCheck);
        BankServer.add("GoldBuyCommit", c -> Wealth.commit(c, "gold"));
        BankServer.add("GoldExAccount", GoldEndpoints::exAccounts);
        BankServer.add("GoldExCheck", GoldEndpoints::exCheck);
        BankServer.add("GoldExCommit", c -> Wealth.commit(c, "goldEx"));
        BankServer.add("GoldTAMTTQAccounts", GoldEndpoints::planAccounts);
        BankServer.add("GoldTAMTTQAccount", GoldEndpoints::plan);
        BankServer.add("GoldTAMTTQCheck", GoldEndpoints::planCheck);
        BankServer.add("GoldTAMTTQCommit", c -> Wealth.commit(c, "goldPlan:" + c.param("kind")));
        BankServer.add("GoldTAMTTQDataList", GoldEndpoints::planRecord);
    }

    private static JSONArray gold(BankServer.Call c) throws Exception {
        return Wealth.gold(c.session());
    }

    /** Trading gold needs a finished risk assessment. */
    private static JSONObject risk(BankServer.Call c) throws Exception {
        if (!Wealth.of(c.session()).optBoolean("riskDone"))
            return BankServer.error("E201", "您尚未完成投資風險屬性評估，請洽本行各分行辦理後再進行黃金交易");
        return BankServer.ok("");
    }

    /** Bank's selling price (kind 1, the customer buys) or buying price (kind 2). */
    private static double price(String kind) throws JSONException {
        double sell = FinancialEndpoints.goldSellNow();
        return "2".equals(kind) ? FinancialEndpoints.goldBuy(sell) : sell;
    }

    private static JSONObject accounts(BankServer.Call c) throws Exception {
        JSONArray gold = gold(c), list = new JSONArray();
        String kind = c.param("kind");
        for (int i = 0; i < gold.length(); i++) {
            JSONObject g = gold.getJSONObject(i);
            list.put(new JSONObject().put("ACTNO", g.getString("ACNT")).put("AUACNO", g.getString("TAUACNO"))
                    .put("SELL", String.valueOf(Math.round(price(kind)))).put("AMBAL", String.valueOf(g.getLong("bal"))));
        }
        if (list.length() == 0)
            return BankServer.error("E202", "您尚無黃金存摺帳戶");
        JSONObject titles = new JSONObject().put("CURCD", "幣別").put("ACTNO", "黃金存摺帳號")
                .put("AUACNO", "1".equals(kind) ? "扣款帳號" : "入帳帳號").put("SALEWAY", "賣出方式")
                .put("SALEQ", "1".equals(kind) ? "買進數量" : "賣出數量").put("SELL", "參考金額");
        return BankServer.ok(new JSONObject().put("titleArray", titles).put("msgArray", list));
    }

    /** Buy (kind 1) or sell (kind 2) whole grams at the current price between the passbook and its linked account. */
    private static JSONObject tradeCheck(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject g = Wealth.find(Wealth.gold(s), "ACNT", c.param("refno"));
        boolean buy = !"2".equals(c.param("kind"));
        if (g == null)
            return BankServer.error("E203", "查無此黃金存摺帳號");
        JSONObject linked = Wealth.account(s, g.getString("TAUACNO"));
        if (linked == null || !g.getString("TAUACNO").equals(c.param("mactno")))
            return BankServer.error("E204", "扣款帳號須為黃金存摺之約定帳號");
        long q = Wealth.whole(c.param("saleq"));
        if (q < 0)
            return BankServer.error("E205", "交易數量須為整數，且最低為1公克");
        double unit = price(c.param("kind")), amount = q * unit;
        String err = buy ? (TransferEndpoints.available(linked) < amount ? "扣款帳號餘額不足" : null)
                : (g.getDouble("bal") < q ? "黃金存摺餘額不足" : null);
        if (err != null)
            return BankServer.error("E206", err);
        JSONArray rows = new JSONArray().put(Wealth.row("交易類別：", buy ? "黃金買進" : "黃金賣出"))
                .put(Wealth.row("黃金存摺帳號：", g.getString("ACNT")))
                .put(Wealth.row(buy ? "扣款帳號：" : "入帳帳號：", linked.getString("ACNT")))
                .put(Wealth.row("數量：", q + "公克")).put(Wealth.row("單價：", Wealth.money(unit) + "元"))
                .put(Wealth.row("金額：", Wealth.money(amount) + "元"));
        return Wealth.keep(s, "gold", rows, () -> {
            if (buy ? TransferEndpoints.available(linked) < amount : g.getDouble("bal") < q)
                throw new IllegalStateException(buy ? "扣款帳號餘額不足" : "黃金存摺餘額不足");
            Wealth.book(g, buy ? q : -q, buy ? "買進" : "回售");
            Wealth.book(linked, buy ? -amount : amount, buy ? "黃金買進" : "黃金回售");
            return new JSONArray().put(Wealth.row("黃金存摺帳號：", g.getString("ACNT")))
                    .put(Wealth.row("數量：", q + "公克")).put(Wealth.row("金額：", Wealth.money(amount) + "元"))
                    .put(Wealth.row("黃金存摺餘額：", g.getLong("bal") + "公克"));
        });
    }

    private static JSONObject exAccounts(BankServer.Call c) throws Exception {
        JSONArray gold = gold(c), list = new JSONArray();
        for (int i = 0; i < gold.length(); i++) {
            JSONObject g = gold.getJSONObject(i);
            JSONArray in = new JSONArray();
            JSONArray agreed = Wealth.goldExtra(c.session(), g.getString("ACNT")).getJSONArray("agreedIn");
            for (int j = 0; j < agreed.length(); j++)
                in.put(new JSONObject().put("ACNTNO", agreed.getString(j)));
            JSONObject row = new JSONObject().put("OACTNO", g.getString("ACNT")).put("CACTNO", in);
            if (agreed.length() == 0)
                row.put("ACTNO_MSG", "此帳號無約定轉入帳號");
            list.put(row);
        }
        if (list.length() == 0)
            return BankServer.error("E202", "您尚無黃金存摺帳戶");
        JSONObject titles = new JSONObject().put("OACTNO", "轉出帳號").put("CACTNO", "約定轉入帳號")
                .put("NCACTNO", "轉入帳號").put("SELLQ", "轉出數量")
                .put("NOTICE", "黃金存摺轉帳僅限轉入已約定之黃金存摺帳號，數量以公克為單位。");
        return BankServer.ok(new JSONObject().put("titleArray", titles).put("msgArray", list));
    }

    /** Moves whole grams to an agreed passbook (the customer's own or another's). */
    private static JSONObject exCheck(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject from = Wealth.find(Wealth.gold(s), "ACNT", c.param("oactno"));
        if (from == null)
            return BankServer.error("E203", "查無此黃金存摺帳號");
        String to = c.param("iactno");
        JSONArray agreed = Wealth.goldExtra(s, from.getString("ACNT")).getJSONArray("agreedIn");
        boolean ok = false;
        for (int i = 0; i < agreed.length(); i++)
            ok |= agreed.getString(i).equals(to);
        if (!ok)
            return BankServer.error("E207", "轉入帳號非約定帳號");
        long q = Wealth.whole(c.param("saleq"));
        if (q < 0)
            return BankServer.error("E205", "交易數量須為整數，且最低為1公克");
        if (from.getDouble("bal") < q)
            return BankServer.error("E206", "黃金存摺餘額不足");
        JSONArray rows = new JSONArray().put(Wealth.row("轉出帳號：", from.getString("ACNT")))
                .put(Wealth.row("轉入帳號：", to)).put(Wealth.row("轉出數量：", q + "公克"));
        return Wealth.keep(s, "goldEx", rows, () -> {
            if (from.getDouble("bal") < q)
                throw new IllegalStateException("黃金存摺餘額不足");
            Wealth.book(from, -q, "轉出");
            JSONObject target = Wealth.find(Wealth.gold(s), "ACNT", to);
            if (target != null)
                Wealth.book(target, q, "轉入");
            return new JSONArray().put(Wealth.row("轉出帳號：", from.getString("ACNT"))).put(Wealth.row("轉入帳號：", to))
                    .put(Wealth.row("轉出數量：", q + "公克")).put(Wealth.row("轉出帳號餘額：", from.getLong("bal") + "公克"));
        });
    }

    private static JSONObject planAccounts(BankServer.Call c) throws Exception {
        JSONArray gold = gold(c), list = new JSONArray();
        for (int i = 0; i < gold.length(); i++)
            list.put(new JSONObject().put("ACTNO", gold.getJSONObject(i).getString("ACNT")));
        if (list.length() == 0)
            return BankServer.error("E202", "您尚無黃金存摺帳戶");
        return BankServer.ok(new JSONObject().put("msgArray", list));
    }

    private static JSONObject account(BankServer.Call c, String actno) throws Exception {
        return Wealth.find(gold(c), "ACNT", actno);
    }

    /** The plan's six slots (8th/18th/28th: amount and grams) with their status: 1 open, 2 active, 3 debit failed. */
    private static JSONObject plan(BankServer.Call c) throws Exception {
        JSONObject g = account(c, c.param("actno"));
        if (g == null)
            return BankServer.error("E203", "查無此黃金存摺帳號");
        JSONArray rows = new JSONArray().put(Wealth.row("ACTNO", g.getString("ACNT")))
                .put(Wealth.row("TAUACNO", g.getString("TAUACNO")));
        JSONObject plan = Wealth.goldExtra(c.session(), g.getString("ACNT")).getJSONObject("plan");
        for (String slot : SLOTS)
            rows.put(Wealth.row(slot, plan.getJSONObject(slot).getString("value"))
                    .put("status", plan.getJSONObject(slot).getString("status")));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /**
     * Checks a plan change: each slot comes as "Y<value>" (changed) or "N<value>". apply fills open slots,
     * change sets active ones, cancel stops active ones. Amounts are NT$3,000 and up in thousands, grams 1 and up.
     */
    private static JSONObject planCheck(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        String kind = c.param("kind");
        JSONObject g = account(c, c.param("actno"));
        if (g == null)
            return BankServer.error("E203", "查無此黃金存摺帳號");
        if (!g.getString("TAUACNO").equals(c.param("tauacno")))
            return BankServer.error("E204", "扣款帳號須為黃金存摺之約定帳號");
        JSONObject extra = Wealth.goldExtra(s, g.getString("ACNT")), plan = extra.getJSONObject("plan"), next = new JSONObject();
        for (String slot : SLOTS) {
            String p = c.param(slot), status = plan.getJSONObject(slot).getString("status");
            if (!p.startsWith("Y"))
                continue;
            boolean active = status.equals("2") || status.equals("3");
            if (kind.equals("apply") ? !status.equals("1") : !active)
                return BankServer.error("E208", slot + (kind.equals("apply") ? " 已約定，請改用變更功能" : " 未約定，無法變更或終止"));
            long v = kind.equals("cancel") ? 0 : Wealth.whole(p.substring(1));
            if (!kind.equals("cancel") && (slot.startsWith("TAMT") ? v < 3000 || v % 1000 != 0 || v > 999000 : v < 1 || v > 999999))
                return BankServer.error("E209", slot.startsWith("TAMT")
                        ? "每次投資金額須為整數，且最低投資金額為新臺幣3,000元，並得按1,000元之整倍數增加。"
                        : "每次投資數量須為整數，且最低投資數量為1公克。");
            next.put(slot, v);
        }
        if (next.length() == 0)
            return BankServer.error("E210", "資料未變更");
        JSONArray rows = new JSONArray().put(Wealth.row("ACTNO", g.getString("ACNT"))).put(Wealth.row("TAUACNO", g.getString("TAUACNO")));
        for (String slot : SLOTS)
            rows.put(Wealth.row(slot, next.has(slot) ? String.valueOf(next.getLong(slot)) : plan.getJSONObject(slot).getString("value")));
        return Wealth.keep(s, "goldPlan:" + kind, rows, () -> {
            JSONObject record = new JSONObject().put("date", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()))
                    .put("time", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
            for (String slot : SLOTS) {
                record.put(slot, next.has(slot) ? String.valueOf(next.getLong(slot)) : "-");
                if (next.has(slot))
                    plan.put(slot, new JSONObject().put("value", String.valueOf(next.getLong(slot)))
                            .put("status", next.getLong(slot) == 0 ? "1" : "2"));
            }
            extra.getJSONArray("history").put(record);
            JSONArray done = new JSONArray().put(Wealth.row("ACTNO", g.getString("ACNT"))).put(Wealth.row("TAUACNO", g.getString("TAUACNO")));
            for (String slot : SLOTS)
                done.put(Wealth.row(slot, plan.getJSONObject(slot).getString("value")));
            return done;
        });
    }

    /** The plan's settings with each day's count of consecutive failed debits, and the record of its settings and changes ("-" unchanged, 0 stopped). */
    private static JSONObject planRecord(BankServer.Call c) throws Exception {
        JSONObject g = account(c, c.param("actno"));
        if (g == null)
            return BankServer.error("E203", "查無此黃金存摺帳號");
        JSONArray rows = new JSONArray().put(Wealth.row("TAUACNO", g.getString("TAUACNO")));
        JSONObject extra = Wealth.goldExtra(c.session(), g.getString("ACNT"));
        JSONObject failures = extra.optJSONObject("failures");
        for (String slot : SLOTS) {
            rows.put(Wealth.row(slot, extra.getJSONObject("plan").getJSONObject(slot).getString("value")));
            rows.put(Wealth.row(slot.replaceAll("([0-9])", "CNT$1"), failures == null ? 0 : failures.optInt(slot)));
        }
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("detailArray", extra.getJSONArray("history")));
    }
}
