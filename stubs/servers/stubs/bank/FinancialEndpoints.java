/*
 * Part of the bank server's stand-in: the public financial information (no login): deposit and loan
 * rates, FX deposit and spot rates, gold passbook prices of a day or a date range, fund companies,
 * fund lists and fund data (also read by the fund purchase pages); and the business-day check of the
 * trading pages (holidays from the data file). Computed from stubs/data/bank/rates.json and funds.json: FX buy/sell from
 * the mid rate and spreads, gold prices of a business day from the base price and a daily swing.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

final class FinancialEndpoints {
    private FinancialEndpoints() {
    }

    static void register() {
        BankServer.add("NtDepo", c -> table(rates().getJSONArray("ntDepo")));
        BankServer.add("NtLoad", c -> table(rates().getJSONArray("ntLoan")));
        BankServer.add("ExchgDepo", c -> exchgDepo());
        BankServer.add("ExchgList", c -> exchgList());
        BankServer.add("GoldPriceDetail", c -> goldDay(c.param("day")));
        BankServer.add("GoldPriceList", c -> goldRange(c.param("day1"), c.param("day2")));
        BankServer.add("FundDataComp", c -> companies(c.param("Type")));
        BankServer.add("FundDataList", c -> fundList(c.param("funcode")));
        BankServer.add("FundDataInfo", c -> fundInfo(c.param("funcode")));
        BankServer.add("isBusinessDay", c -> {
            c.session();
            JSONArray holidays = rates().getJSONArray("holidays");
            for (int i = 0; i < holidays.length(); i++) {
                if (holidays.getString(i).equals(now("yyyy-MM-dd")))
                    return BankServer.error("E100", "今日為非營業日，請於營業日再進行交易");
            }
            return BankServer.ok("");
        });
    }

    static JSONObject rates() {
        return BankServer.data("rates");
    }

    static JSONObject funds() {
        return BankServer.data("funds");
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** msg {VDATE, VTIME, msgArray} with the rows given. */
    private static JSONObject table(JSONArray rows) throws JSONException {
        return BankServer.ok(new JSONObject().put("VDATE", now("yyyyMMdd")).put("VTIME", now("HHmmss"))
                .put("msgArray", rows));
    }

    private static JSONObject exchgDepo() throws JSONException {
        JSONArray cur = rates().getJSONArray("currencies"), out = new JSONArray();
        for (int i = 0; i < cur.length(); i++) {
            JSONObject c = cur.getJSONObject(i);
            JSONArray res = new JSONArray();
            JSONObject dep = c.getJSONObject("deposit");
            for (Iterator<String> k = dep.keys(); k.hasNext(); ) {
                String term = k.next();
                res.put(new JSONObject().put("RATE", dep.getString(term)).put("TERM", term));
            }
            out.put(new JSONObject().put("Res", res).put("ZH_NAME", c.getString("ZH_NAME"))
                    .put("EN_NAME", c.getString("EN_NAME")).put("DateTime", now("yyyy/MM/dd HH:mm")));
        }
        return table(out);
    }

    /** A spot row (Type S) and, for currencies traded in cash, a cash row (Type C): mid rate plus/minus the spread. */
    private static JSONObject exchgList() throws JSONException {
        JSONArray cur = rates().getJSONArray("currencies"), out = new JSONArray();
        for (int i = 0; i < cur.length(); i++) {
            JSONObject c = cur.getJSONObject(i);
            for (String type : new String[] {"S", "C"}) {
                if (!c.has("spread" + type))
                    continue;
                double mid = c.getDouble("mid"), spread = c.getDouble("spread" + type);
                out.put(new JSONObject().put("SELLRATE", fmt(mid + spread)).put("VDATE", now("yyyyMMdd"))
                        .put("BUYRATE", fmt(mid - spread)).put("ZH_NAME", c.getString("ZH_NAME")).put("Type", type)
                        .put("VTIME", now("HHmmss")).put("EN_NAME", c.getString("EN_NAME")));
            }
        }
        return table(out);
    }

    static String fmt(double v) {
        return String.format(Locale.US, v < 1 ? "%.4f" : "%.3f", v);
    }

    private static Calendar day(String yyyyMMdd) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(yyyyMMdd));
            return c;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * The bank's selling price of one gram on a day at quote number n (0 = first of the day), or -1 on a
     * weekend: the base price moved by a swing that follows the day number.
     */
    static double goldSell(Calendar day, int n) throws JSONException {
        int dow = day.get(Calendar.DAY_OF_WEEK);
        if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY)
            return -1;
        JSONObject g = rates().getJSONObject("gold");
        long d = day.getTimeInMillis() / 86400000L;
        double swing = g.getDouble("swing") * Math.sin(d / 7.0 + n * 0.3);
        return Math.round(g.getDouble("basePrice") * (1 + swing));
    }

    /** The bank's buying price for a selling price. */
    static double goldBuy(double sell) throws JSONException {
        return Math.round(sell * (1 - rates().getJSONObject("gold").getDouble("spread")));
    }

    /** The current selling price of one gram (today's latest quote; the last business day's on weekends). */
    static double goldSellNow() throws JSONException {
        Calendar c = Calendar.getInstance();
        while (goldSell(c, 0) < 0 || quotesSoFar(c) == 0)
            c.add(Calendar.DATE, -1);
        return goldSell(c, quotesSoFar(c) - 1);
    }

    private static int quotesSoFar(Calendar day) throws JSONException {
        JSONArray times = rates().getJSONObject("gold").getJSONArray("times");
        Calendar today = Calendar.getInstance();
        if (day.get(Calendar.YEAR) != today.get(Calendar.YEAR) || day.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR))
            return day.before(today) ? times.length() : 0;
        String now = now("HH:mm:ss");
        int n = 0;
        while (n < times.length() && times.getString(n).compareTo(now) <= 0)
            n++;
        return n;
    }

    private static JSONObject goldDay(String date) throws JSONException {
        Calendar day = day(date);
        JSONObject g = rates().getJSONObject("gold");
        JSONArray prices = new JSONArray(), bars = new JSONArray();
        if (day != null && goldSell(day, 0) >= 0) {
            JSONArray times = g.getJSONArray("times");
            for (int n = 0; n < quotesSoFar(day); n++) {
                double sell = goldSell(day, n);
                String time = date + " " + times.getString(n);
                prices.put(new JSONObject().put("SELL", fmt0(sell)).put("BUY", fmt0(goldBuy(sell)))
                        .put("UPDATETIME", time).put("Unit", g.getString("Unit")));
                JSONObject bar = new JSONObject();
                JSONObject sizes = g.getJSONObject("bars");
                for (Iterator<String> k = sizes.keys(); k.hasNext(); ) {
                    String key = k.next();
                    bar.put(key, fmt0(sizes.getInt(key) * g.getDouble("barFeePerGram")));
                }
                bars.put(bar.put("CURCD", g.getString("CURCD")).put("UPDATETIME", time));
            }
        }
        return BankServer.ok(new JSONObject().put("VDATE", date).put("msgArray", prices)
                .put("convertmsgArray", bars));
    }

    private static String fmt0(double v) {
        return String.valueOf(Math.round(v));
    }

    /** Closing prices (last quote) of each business day from day1 to day2, newest first. */
    private static JSONObject goldRange(String day1, String day2) throws JSONException {
        Calendar from = day(day1), to = day(day2);
        JSONObject g = rates().getJSONObject("gold");
        JSONArray rows = new JSONArray();
        for (Calendar d = to; from != null && d != null && !d.before(from); d.add(Calendar.DATE, -1)) {
            int n = quotesSoFar(d);
            if (n > 0 && goldSell(d, 0) >= 0) {
                double sell = goldSell(d, n - 1);
                rows.put(new JSONObject().put("DAY", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d.getTime()))
                        .put("SELL", fmt0(sell)).put("BUY", fmt0(goldBuy(sell))));
            }
        }
        JSONObject top = new JSONObject().put("CURCD", g.getString("CURCD")).put("Unit", g.getString("Unit"))
                .put("DayPeriord", day1 + "~" + day2);
        return BankServer.ok(new JSONObject().put("VDATE", now("yyyy-MM-dd")).put("msgArray", rows)
                .put("topmsgArray", new JSONArray().put(top)));
    }

    private static JSONObject companies(String type) throws JSONException {
        JSONArray all = funds().getJSONArray("companies"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (type.isEmpty() || c.getString("Type").equals(type))
                out.put(new JSONObject().put("FUND_CODE", c.getString("FUND_CODE")).put("ZH_NAME", c.getString("ZH_NAME")));
        }
        return BankServer.ok(new JSONObject().put("msgArray", out));
    }

    static JSONObject fund(String code) throws JSONException {
        JSONArray all = funds().getJSONArray("funds");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("FUND_CODE").equalsIgnoreCase(code))
                return all.getJSONObject(i);
        }
        return null;
    }

    /** The funds of a company, or the one fund of that code. */
    private static JSONObject fundList(String code) throws JSONException {
        JSONArray all = funds().getJSONArray("funds"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (f.getString("company").equals(code) || f.getString("FUND_CODE").equalsIgnoreCase(code))
                out.put(new JSONObject().put("FUND_CODE", f.getString("FUND_CODE")).put("FUND_NAME", f.getString("FUND_NAME"))
                        .put("CURRENCYID", f.getString("CURRENCYID")).put("BUYPRICE", String.valueOf(f.getDouble("nav")))
                        .put("SELLPRICE", String.valueOf(f.getDouble("nav"))).put("UPDATEDATE", now("yyyy/MM/dd"))
                        .put("CURRENCY", new JSONArray().put(new JSONObject().put("CURID", "1")
                                .put("CURRENCYID", f.getString("CURRENCYID")).put("CURRENCYNAME", f.getString("CURRENCYID")))));
        }
        return BankServer.ok(new JSONObject().put("VDATE", now("yyyyMMdd")).put("msgArray", out));
    }

    /** Rows {value, title} of one fund. */
    private static JSONObject fundInfo(String code) throws JSONException {
        JSONObject f = fund(code);
        if (f == null)
            return BankServer.error(BankServer.RT_ERROR, "查無此基金");
        JSONArray rows = new JSONArray();
        String[][] items = {{f.getString("FUND_CODE"), "基金代碼"}, {f.getString("FUND_NAME"), "基金名稱"},
            {f.getString("CURRENCYID"), "計價幣別"}, {String.valueOf(f.getDouble("nav")), "最新淨值"},
            {now("yyyy/MM/dd"), "淨值日期"}, {f.getString("risk"), "風險等級"}};
        for (String[] it : items)
            rows.put(new JSONObject().put("VALUE", it[0]).put("TITLE", it[1]));
        return BankServer.ok(new JSONObject().put("msgArray", rows));
    }
}
