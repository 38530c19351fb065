/*
 * Part of the bank server's stand-in: the app's own calls (version check, banners, login, logout,
 * keep-alive, card status) and the pages it opens in the browser (offers, Q&A), from
 * stubs/data/bank/app.json and customers.json.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register() {
        BankServer.add("OpenApp", AppEndpoints::openApp);
        BankServer.add("ActImages", AppEndpoints::actImages);
        BankServer.add("img/*", AppEndpoints::picture);
        BankServer.add("act/*", AppEndpoints::actPage);
        BankServer.add("bankbot", AppEndpoints::offers);
        BankServer.add("qa/index.htm", AppEndpoints::questions);
        BankServer.add("mobileLogin", AppEndpoints::login);
        BankServer.add("mobileLogout", c -> {
            c.logout();
            return BankServer.ok("");
        });
        BankServer.add("AliveSession", c -> {
            c.session();
            return BankServer.ok("");
        });
        BankServer.add("CheckCard", c -> BankServer.ok(new JSONObject().put("CARD_CODE",
                c.session().customer.optString("CARD_CODE", "1"))));
    }

    /** True when the dotted version is below the data's minimum (each part compared as a number). */
    static boolean belowMinimum(String version) {
        String[] v = version.split("\\."), min = BankServer.data("app").optString("minVersion", "0").split("\\.");
        for (int i = 0; i < Math.max(v.length, min.length); i++) {
            int a = i < v.length ? number(v[i]) : 0, b = i < min.length ? number(min[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object openApp(BankServer.Call c) throws Exception {
        JSONObject app = BankServer.data("app");
        if (belowMinimum(c.param("mb_ver"))) {
            return BankServer.envelope("1111", app.optString("updateMessage"));
        }
        return BankServer.ok(app.optString("notice"));
    }

    /** msg is a JSON string of the banner list; the pictures and pages are served here too. */
    private static Object actImages(BankServer.Call c) throws Exception {
        JSONArray banners = BankServer.data("app").getJSONArray("banners");
        JSONArray list = new JSONArray();
        for (int i = 0; i < banners.length(); i++) {
            String name = banners.getJSONObject(i).getString("name");
            list.put(new JSONObject().put("ListPicUrl", c.base() + "img/" + name + ".png")
                    .put("ContentUrl", c.base() + "act/" + name + ".htm"));
        }
        return BankServer.ok(new JSONObject().put("msgArray", list).toString());
    }

    private static JSONObject banner(String file) throws Exception {
        String name = file.substring(file.indexOf('/') + 1, file.lastIndexOf('.') < 0 ? file.length() : file.lastIndexOf('.'));
        JSONArray banners = BankServer.data("app").getJSONArray("banners");
        for (int i = 0; i < banners.length(); i++) {
            if (banners.getJSONObject(i).getString("name").equals(name)) {
                return banners.getJSONObject(i);
            }
        }
        return null;
    }

    private static Object picture(BankServer.Call c) throws Exception {
        JSONObject b = banner(c.name);
        if (b == null) {
            return BankServer.error(BankServer.RT_ERROR, "查無圖片");
        }
        return new BankServer.Raw("image/png", Png.solid(64, 24, Integer.parseInt(b.getString("color"), 16)));
    }

    private static Object actPage(BankServer.Call c) throws Exception {
        JSONObject b = banner(c.name);
        String title = b == null ? "查無活動" : b.optString("title");
        return new BankServer.Raw("text/html; charset=UTF-8",
                ("<html><body><h3>" + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The bank's offers: the banners' activities, each a link to its page. */
    private static Object offers(BankServer.Call c) throws Exception {
        JSONArray banners = BankServer.data("app").getJSONArray("banners");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < banners.length(); i++) {
            JSONObject b = banners.getJSONObject(i);
            sb.append("<p><a href=\"act/").append(b.getString("name")).append(".htm\">").append(b.getString("title")).append("</a></p>");
        }
        return html("優惠活動", sb);
    }

    /** The Q&A page: each question of the data with its answer. */
    private static Object questions(BankServer.Call c) throws Exception {
        JSONArray qa = BankServer.data("app").getJSONArray("qa");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < qa.length(); i++) {
            sb.append("<h4>").append(qa.getJSONObject(i).getString("q")).append("</h4><p>").append(qa.getJSONObject(i).getString("a")).append("</p>");
        }
        return html("常見問題", sb);
    }

    private static BankServer.Raw html(String title, CharSequence body) {
        return new BankServer.Raw("text/html; charset=UTF-8",
                ("<html><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Checks ID, user code and password; answers the customer's card and OTP flags with a new session. */
    private static Object login(BankServer.Call c) throws Exception {
        if (belowMinimum(c.param("mb_ver"))) {
            return BankServer.envelope("1111", BankServer.data("app").optString("updateMessage"));
        }
        JSONObject cust = BankServer.customer(c.param("cust_id"));
        if (cust == null || !cust.optString("usr_id").equals(c.param("usr_id"))
                || !cust.optString("pwd").equals(c.param("pwd"))) {
            c.newCookie();
            return BankServer.error("E101", "身分證字號、登入代號或密碼錯誤，請重新輸入");
        }
        BankServer.Session s = c.login(cust);
        JSONObject msg = new JSONObject();
        for (String k : new String[] {"CARD_LOCKED", "CARD_NUMBER", "OTP_LOCKED", "OTP_NUMBER", "COMP_CODE"}) {
            msg.put(k, cust.optString(k));
        }
        msg.put("MSG", BankServer.data("app").optString("loginNotice"));
        JSONObject reply = BankServer.ok(msg);
        reply.getJSONObject("Result").put("session", s.id);
        return reply;
    }
}
