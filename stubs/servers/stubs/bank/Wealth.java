/*
 * Part of the bank server's stand-in: the customer's gold passbooks (accounts of Kind 4, bal in grams,
 * TAUACNO the linked account), fund holdings (fundAccounts) and the cash of their accounts, all in the
 * live customer record of customers.json, booked and checked as the transfers do (TransferEndpoints.post,
 * available); the per-customer extras of wealth.json (risk assessment, gold plans and agreed transfer
 * accounts, fund plans, today's fund orders). Also the two-step order rule of the gold and fund services:
 * a *Check/*Fee call prices and keeps the session's order; the commit, which carries only the passwords
 * (checked by the OTP step's rule, OtpEndpoints.check), executes that kept order once.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

final class Wealth {
    /** An order kept by a check call: done() runs it at commit and gives the receipt rows. */
    interface Order {
        JSONArray done() throws Exception;
    }

    static final String[] SLOTS = {"TAMT1", "TAMT2", "TAMT3", "TQ1", "TQ2", "TQ3"};
    private static final String ORDER = "wealth.order";

    private Wealth() {
    }

    /** The customer's extras in wealth.json (created empty for one the data file lacks). */
    static JSONObject of(BankServer.Session s) throws JSONException {
        JSONObject all = BankServer.data("wealth").getJSONObject("customers");
        String id = s.customer.getString("cust_id");
        if (!all.has(id))
            all.put(id, new JSONObject().put("riskDone", false).put("gold", new JSONObject())
                    .put("fundPlans", new JSONArray()).put("orders", new JSONArray()));
        return all.getJSONObject(id);
    }

    static JSONArray list(JSONObject o, String key) {
        return QueryEndpoints.list(o, key);
    }

    /** The customer's account of that number, or null. */
    static JSONObject account(BankServer.Session s, String acnt) {
        return QueryEndpoints.account(s.customer, acnt);
    }

    /** The gold passbooks (Kind 4). */
    static JSONArray gold(BankServer.Session s) throws JSONException {
        JSONArray all = list(s.customer, "accounts"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if ("4".equals(all.getJSONObject(i).optString("Kind")))
                out.put(all.getJSONObject(i));
        }
        return out;
    }

    /** A passbook's plan (six slots: value and status 1 open / 2 active / 3 debit failed), agreed accounts and debits. */
    static JSONObject goldExtra(BankServer.Session s, String acnt) throws JSONException {
        JSONObject g = of(s).getJSONObject("gold");
        if (!g.has(acnt)) {
            JSONObject plan = new JSONObject();
            for (String slot : SLOTS)
                plan.put(slot, new JSONObject().put("value", "0").put("status", "1"));
            g.put(acnt, new JSONObject().put("plan", plan).put("agreedIn", new JSONArray()).put("history", new JSONArray()));
        }
        return g.getJSONObject(acnt);
    }

    /** The available balance of a NT$ account of the customer, or -1. */
    static double cash(BankServer.Session s, String acnt) {
        JSONObject a = account(s, acnt);
        return a == null || !"0".equals(a.optString("Kind")) ? -1 : TransferEndpoints.available(a);
    }

    /** Moves an account's balance (cash or grams) and records the entry as today's. */
    static void book(JSONObject account, double delta, String memo) throws JSONException {
        TransferEndpoints.post(account, delta, memo, "");
    }

    /** The customer's first NT$ demand account (debit account of fund orders), or "". */
    static String debitAccount(BankServer.Session s) throws JSONException {
        JSONArray all = list(s.customer, "accounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if ("0".equals(a.optString("Kind")) && "demand".equals(a.optString("group")))
                return a.getString("ACNT");
        }
        return "";
    }

    /** Keeps the order for the next commit of this session and answers msg {msgArray, otpArray}. */
    static JSONObject keep(BankServer.Session s, String kind, JSONArray rows, Order order) throws JSONException {
        s.state.put(ORDER, new Object[] {kind, order});
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("otpArray", OtpEndpoints.otpArray(s)));
    }

    /** Runs the session's kept order of that kind after the passwords check; answers msg {msgArray} (a receipt). */
    static JSONObject commit(BankServer.Call c, String kind) throws Exception {
        BankServer.Session s = c.session();
        Object[] kept = (Object[]) s.state.get(ORDER);
        if (kept == null || !kept[0].equals(kind))
            return BankServer.error("E101", "查無待確認之交易，請重新操作");
        String bad = OtpEndpoints.check(s, c.param("oneTimePasswd"), c.param("gotp"), true);
        if (bad != null)
            return BankServer.error("E102", bad);
        s.state.remove(ORDER);
        JSONArray rows = new JSONArray().put(row("交易結果：", "交易成功"));
        JSONArray done;
        try {
            done = ((Order) kept[1]).done();
        } catch (IllegalStateException e) {
            return BankServer.error("E103", e.getMessage());
        }
        for (int i = 0; i < done.length(); i++)
            rows.put(done.get(i));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    static JSONObject row(String key, Object value) throws JSONException {
        return new JSONObject().put("key", key).put("value", String.valueOf(value));
    }

    static String money(double v) {
        return String.format(Locale.US, "%,.0f", v);
    }

    /** A positive whole number, or -1. */
    static long whole(String s) {
        try {
            long v = Long.parseLong(s.trim());
            return v > 0 ? v : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JSONObject find(JSONArray list, String field, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(field).equals(value))
                return list.getJSONObject(i);
        }
        return null;
    }
}
