/*
 * Stand-in for the location and life-information services that the bank app calls (replacement of
 * servers it can't reach): realtime.example (locationService.php branches/ATMs, taxi, rail stations and
 * timetables, Taipei bus), dining.example (restaurants, coupons, horoscopes) and the bus information
 * service (BusInformation/*.ashx), the invoice numbers page and the MRT maps (placeholder pictures, PNG, the
 * Taipei one under its .jpg name), and the fund portal page (fund.example/mobile/, which calls the app's
 * CHBBankApp JavaScript object). One HTTP server on 127.0.0.1 answers all four; each host has its setting
 * (chb.realtime.server, chb.dining.server, chb.businfo.server, chb.fund.server). Answers are computed
 * from /stubs/life/life.json: filtered by the request, sorted by distance or time.
 */
package stubs.life;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.bank.Png;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LifeServer {
    private static HttpServer server;
    private static JSONObject data;

    private LifeServer() {
    }

    /** Starts the server once and points the three settings at it; returns its port. */
    public static synchronized int start() {
        if (server != null) {
            return server.getAddress().getPort();
        }
        try (InputStream in = LifeServer.class.getResourceAsStream("/stubs/life/life.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", LifeServer::serve);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("chb.realtime.server", base);
        System.setProperty("chb.dining.server", base);
        System.setProperty("chb.businfo.server", base);
        System.setProperty("chb.fund.server", base);
        System.setProperty("weltero.life.server", base); // the stock-quote part's life pages (page/life)
        return server.getAddress().getPort();
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int status = 200;
        String body, type = "application/json; charset=UTF-8";
        byte[] b = null;
        try {
            Object reply = path.equals("/mobile/") ? portal() : path.equals("/LifeInfo/uniformNumber/") ? invoiceNumbers()
                    : answer(path.substring(path.lastIndexOf('/') + 1), q);
            if (reply == null) {
                status = 404;
                body = "not found";
            } else {
                body = reply.toString();
                if (reply instanceof byte[]) {
                    b = (byte[]) reply;
                    type = "image/png";
                } else if (body.startsWith("<html>"))
                    type = "text/html; charset=UTF-8";
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString();
        }
        if (b == null)
            b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** The fund portal: the funds of the data file, and links that call the app (toast, login). */
    private static String portal() throws JSONException {
        StringBuilder sb = new StringBuilder("<html><body><h3>基金理財網</h3><ul>");
        JSONArray funds = data.getJSONArray("portalFunds");
        for (int i = 0; i < funds.length(); i++)
            sb.append("<li><a href=\"javascript:CHBBankApp.showToast('").append(funds.getString(i))
                    .append("')\">").append(funds.getString(i)).append("</a></li>");
        return sb.append("</ul><a href=\"javascript:CHBBankApp.callMyApp()\">登入網路銀行申購</a></body></html>").toString();
    }

    /** The invoice lottery's winning numbers of the data file (the uniformNumber page). */
    private static String invoiceNumbers() throws JSONException {
        StringBuilder sb = new StringBuilder("<html><body><h3>統一發票中獎號碼</h3>");
        JSONArray rows = data.getJSONArray("uniformNumbers");
        for (int i = 0; i < rows.length(); i++)
            sb.append("<p>").append(rows.getJSONArray(i).getString(0)).append("：").append(rows.getJSONArray(i).getString(1)).append("</p>");
        return sb.append("</body></html>").toString();
    }

    private static Object answer(String page, Map<String, String> q) throws JSONException {
        switch (page) {
        case "locationService.php":
            if ("Branch".equals(q.get("api")))
                return data.getJSONArray("branches");
            if ("FcbCallCenter".equals(q.get("api")))
                return data.getJSONArray("atms");
            return null;
        case "index.php":
            if ("taxi".equals(q.get("api")))
                return new JSONObject().put("REST", data.getJSONArray("taxi"));
            if ("airline".equals(q.get("api")))
                return new JSONObject().put("REST", data.getJSONArray("airline"));
            if ("Route".equals(q.get("queryType")))
                return routes("taipei", q.get("bus"));
            if ("Stop".equals(q.get("queryType")))
                return stops(q.get("routeId"));
            if ("EstimateTime".equals(q.get("api")))
                return estimates(q.get("Column").substring(q.get("Column").indexOf(',') + 1));
            return null;
        case "QueryRoute.ashx":
            return routes("newtaipei", q.get("BusNo"));
        case "QueryStop.ashx":
            return stops(q.get("routeId"));
        case "QueryStopTime.ashx":
            return estimates(q.get("routeId"));
        case "thsrcStationCategory.php":
            return new JSONObject().put("Rest", data.getJSONArray("thsrcStations"));
        case "railStationCategory.php":
            return new JSONObject().put("Rest", data.getJSONArray("railStations"));
        case "railTimeQuery.php":
            return trains(q);
        case "arearest.asp":
            return page(select(data.getJSONArray("restaurants"), "area", q.get("key")), q);
        case "lolarest.asp":
            return page(nearest(data.getJSONArray("restaurants"), Double.parseDouble(q.get("la")),
                    Double.parseDouble(q.get("lo"))), q);
        case "rest.asp":
            return new JSONObject().put("Rest", select(data.getJSONArray("restaurants"), "guid", q.get("key")));
        case "copkind.asp":
            return new JSONObject().put("CopKind", data.getJSONArray("couponKinds"));
        case "coplist.asp":
            return new JSONObject().put("CopList", pageOf(select(data.getJSONArray("coupons"), "kind", q.get("kind")), q));
        case "cop.asp":
            return new JSONObject().put("Cop", select(data.getJSONArray("coupons"), "id", q.get("id")));
        case "fates.asp":
            return new JSONObject().put("Fate", data.getJSONArray("fates"));
        case "TaipeiRoutemap.jpg": // the MRT maps: a plain picture in the line's colour
            return Png.solid(320, 240, 0x0070BD);
        case "KaohsiungRoutemap.png":
            return Png.solid(320, 240, 0xE2007A);
        default:
            return null;
        }
    }

    /** The rows whose field equals the value. */
    private static JSONArray select(JSONArray rows, String field, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value))
                out.put(rows.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject page(JSONArray rows, Map<String, String> q) throws JSONException {
        return new JSONObject().put("Rest", pageOf(rows, q));
    }

    /** Rows start .. start+count-1 of the list. */
    private static JSONArray pageOf(JSONArray rows, Map<String, String> q) throws JSONException {
        int start = Integer.parseInt(q.getOrDefault("start", "0"));
        int count = Integer.parseInt(q.getOrDefault("count", "20"));
        JSONArray out = new JSONArray();
        for (int i = start; i < rows.length() && i < start + count; i++)
            out.put(rows.get(i));
        return out;
    }

    private static JSONArray nearest(JSONArray rows, double la, double lo) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++)
            list.add(rows.getJSONObject(i));
        list.sort((a, b) -> Double.compare(dist(a, la, lo), dist(b, la, lo)));
        return new JSONArray(list);
    }

    private static double dist(JSONObject o, double la, double lo) {
        double x = o.optDouble("la") - la, y = o.optDouble("lo") - lo;
        return x * x + y * y;
    }

    /** Routes of one source whose name holds the typed number; "" when none (the app's "no data"). */
    private static Object routes(String source, String bus) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("busRoutes");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("source").equals(source) && bus != null && !bus.isEmpty() && r.getString("nameZh").contains(bus)) {
                JSONObject row = new JSONObject(r.toString());
                row.remove("stops");
                row.remove("source");
                row.remove("headway");
                out.put(row);
            }
        }
        return out.length() == 0 && source.equals("taipei") ? "" : out;
    }

    private static JSONObject route(String id) throws JSONException {
        JSONArray all = data.getJSONArray("busRoutes");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("Id").equals(id))
                return all.getJSONObject(i);
        }
        return null;
    }

    private static Object stops(String routeId) throws JSONException {
        JSONObject r = route(routeId);
        if (r == null)
            return "";
        JSONArray out = new JSONArray();
        JSONArray stops = r.getJSONArray("stops");
        for (int i = 0; i < stops.length(); i++) {
            JSONObject s = stops.getJSONObject(i);
            out.put(new JSONObject().put("Id", s.getString("Id")).put("nameZh", s.getString("nameZh"))
                    .put("latitude", s.getDouble("latitude")).put("longitude", s.getDouble("longitude")));
        }
        return out;
    }

    /**
     * Estimated seconds until the next bus reaches each stop, both directions: buses leave the ends every
     * headway seconds and take the stop's minutes from the start.
     */
    private static Object estimates(String routeId) throws JSONException {
        JSONObject r = route(routeId);
        if (r == null)
            return "";
        int headway = r.getInt("headway");
        int now = (int) (System.currentTimeMillis() / 1000 % headway);
        JSONArray est = new JSONArray();
        JSONArray stops = r.getJSONArray("stops");
        int last = stops.getJSONObject(stops.length() - 1).getInt("minute");
        for (int back = 0; back < 2; back++) {
            for (int i = 0; i < stops.length(); i++) {
                JSONObject s = stops.getJSONObject(i);
                int at = (back == 0 ? s.getInt("minute") : last - s.getInt("minute")) * 60;
                int wait = ((at - now) % headway + headway) % headway;
                est.put(new JSONObject().put("@stopid", s.getString("Id")).put("@goback", back)
                        .put("@estimatetime", String.valueOf(wait)));
            }
        }
        return new JSONObject().put("busdyninfo", new JSONObject().put("businfo", new JSONObject().put("estimate", est)));
    }

    /** Trains of the type that stop at start and later at end, leaving start at or after time (HHmm, or H:m). */
    private static JSONObject trains(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("trains");
        String[] hm = q.getOrDefault("time", "0000").split(":");
        String time = hm.length == 2 ? String.format("%02d%02d", Integer.parseInt(hm[0]), Integer.parseInt(hm[1])) : hm[0];
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!t.getString("type").equals(q.get("type")))
                continue;
            String dep = null, arr = null;
            JSONArray stops = t.getJSONArray("stops");
            for (int j = 0; j < stops.length(); j++) {
                JSONArray s = stops.getJSONArray(j);
                if (s.getString(0).equals(q.get("start")))
                    dep = s.getString(1);
                else if (dep != null && s.getString(0).equals(q.get("end")))
                    arr = s.getString(1);
            }
            if (dep != null && arr != null && dep.replace(":", "").compareTo(time) >= 0)
                out.put(new JSONObject().put("DEPTime", dep).put("ARRTime", arr).put("Train", t.getString("Train"))
                        .put("Note", t.getString("Note")).put("CarClass", t.getString("CarClass")));
        }
        return new JSONObject().put("Rest", out);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    params.put(pair, "");
                }
            }
        }
        return params;
    }
}
