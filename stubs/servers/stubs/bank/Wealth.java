/*
 * Part of the bank server's stand-in: the customer's gold passbooks, funds, regular plans and the cash of
 * their debit accounts (stubs/data/bank/wealth.json, live state), and the two-step order rule of the gold
 * and fund services: a *Check/*Fee call prices and keeps the session's order; the commit, which carries
 * only the passwords, executes that kept order once.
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

    private static final String ORDER = "wealth.order";

    private Wealth() {
    }

    /** The customer's wealth record (created empty for one the data file lacks). */
    static JSONObject of(BankServer.Session s) throws JSONException {
        JSONObject all = BankServer.data("wealth").getJSONObject("customers");
        String id = s.customer.getString("cust_id");
        if (!all.has(id))
            all.put(id, new JSONObject().put("riskDone", false).put("cash", new JSONObject()).put("gold", new JSONArray())
                    .put("funds", new JSONArray()).put("fundPlans", new JSONArray()));
        return all.getJSONObject(id);
    }

    static double cash(JSONObject w, String acct) throws JSONException {
        return w.getJSONObject("cash").optDouble(acct, -1);
    }

    static void addCash(JSONObject w, String acct, double delta) throws JSONException {
        w.getJSONObject("cash").put(acct, cash(w, acct) + delta);
    }

    /** Keeps the order for the next commit of this session and answers msg {msgArray, otpArray}. */
    static JSONObject keep(BankServer.Session s, String kind, JSONArray rows, Order order) throws JSONException {
        s.state.put(ORDER, new Object[] {kind, order});
        return BankServer.ok(new JSONObject().put("msgArray", rows).put("otpArray", otpArray(s)));
    }

    /** Runs the session's kept order of that kind after the passwords check; answers msg {msgArray} (a receipt). */
    static JSONObject commit(BankServer.Call c, String kind) throws Exception {
        BankServer.Session s = c.session();
        Object[] kept = (Object[]) s.state.get(ORDER);
        if (kept == null || !kept[0].equals(kind))
            return BankServer.error("E101", "查無待確認之交易，請重新操作");
        String bad = otpError(c, s);
        if (bad != null)
            return BankServer.error("E102", bad);
        s.state.remove(ORDER);
        JSONArray rows = new JSONArray().put(row("交易結果：", "交易成功"));
        JSONArray done = ((Order) kept[1]).done();
        for (int i = 0; i < done.length(); i++)
            rows.put(done.get(i));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }

    /** The customer's OTP devices: the card's and the phone's, as the confirm pages list them. */
    static JSONArray otpArray(BankServer.Session s) throws JSONException {
        JSONArray a = new JSONArray();
        if (!"0".equals(s.customer.optString("CARD_NUMBER", "0")))
            a.put(new JSONObject().put("gidVer", "CA").put("cardNumber", s.customer.optString("CARD_NUMBER")));
        if (!"0".equals(s.customer.optString("OTP_NUMBER", "0")))
            a.put(new JSONObject().put("gidVer", "MA").put("cardNumber", s.customer.optString("OTP_NUMBER")));
        return a;
    }

    /** Why the commit's passwords are refused, or null: a one-time password (device code + 6 digits) is needed. */
    static String otpError(BankServer.Call c, BankServer.Session s) {
        if (!c.param("oneTimePasswd").matches("[A-Z]{2}[0-9]{6}"))
            return "動態密碼錯誤";
        return null;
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
