/*
 * Local replacement of the version and push service that com.midero.utility.SysUtility calls (form POST to
 * http://<site>/wsPush/<page>.ashx, XML answers). getAppInfo.ashx compares the app's version with the one in
 * /stubs/push/apps.json and hands out the app's Authorize value; ClientInfo.ashx registers a device's push
 * token and gives it a client ID (the same device keeps its ID); QueryUserInfoEx.ashx answers a client's
 * record; QueryLast20Message.ashx the last 20 messages of the client's app with the client's read status,
 * which QueryMessageChangeStatus.ashx sets. Points the app at it with wellabex.push.site (host:port).
 */
package stubs.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushServer {
    /** A registered device. */
    public static final class Client {
        public String clientId, appId, appUid, token, uid, model, updateDate, updateTime;
        final Map<String, String> status = new HashMap<String, String>();
    }

    private static HttpServer server;
    private static final Map<String, JSONObject> apps = new LinkedHashMap<String, JSONObject>();
    private static final List<JSONObject> messages = new ArrayList<JSONObject>();
    private static final Map<String, Client> clients = new LinkedHashMap<String, Client>();

    private PushServer() {
    }

    public static synchronized int start() {
        if (server == null) {
            try (InputStream in = PushServer.class.getResourceAsStream("/stubs/push/apps.json")) {
                JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONArray a = data.getJSONArray("Apps");
                for (int i = 0; i < a.length(); i++)
                    apps.put(a.getJSONObject(i).getString("AppID"), a.getJSONObject(i));
                JSONArray m = data.getJSONArray("Messages");
                for (int i = 0; i < m.length(); i++)
                    messages.add(m.getJSONObject(i));
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/wsPush/", PushServer::serve);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("wellabex.push.site", "127.0.0.1:" + server.getAddress().getPort());
        }
        return server.getAddress().getPort();
    }

    /** The device registered with this push token, or null. */
    public static synchronized Client clientByToken(String token) {
        for (Client c : clients.values())
            if (token.equals(c.token))
                return c;
        return null;
    }

    private static synchronized void serve(HttpExchange ex) throws java.io.IOException {
        String page = ex.getRequestURI().getPath().substring("/wsPush/".length());
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int code = 200;
        String xml;
        if (page.equals("getAppInfo.ashx")) {
            JSONObject app = apps.get(p.get("appId"));
            if (app == null) {
                code = 404;
                xml = "<AppInfo/>";
            } else {
                String latest = app.optString("Version");
                xml = "<AppInfo>" + tag("AppID", app.optString("AppID")) + tag("AppName", app.optString("AppName"))
                        + tag("ReleaseNotes", app.optString("ReleaseNotes")) + tag("TradesVersion", app.optString("TradesVersion"))
                        + tag("Version", latest) + tag("NewVersion", older(p.get("version"), latest) ? "Y" : "N")
                        + tag("Authorize", app.optString("Authorize")) + "</AppInfo>";
            }
        } else if (page.equals("ClientInfo.ashx")) {
            if (!apps.containsKey(p.get("appId")) || empty(p.get("token")) || empty(p.get("appUid"))) {
                code = 400;
                xml = "<ClientInfo/>";
            } else {
                Client c = null;
                for (Client k : clients.values())
                    if (k.appUid.equals(p.get("appUid")) && k.appId.equals(p.get("appId")))
                        c = k;
                if (c == null) {
                    c = new Client();
                    c.clientId = String.valueOf(clients.size() + 1);
                    clients.put(c.clientId, c);
                }
                c.appId = p.get("appId");
                c.appUid = p.get("appUid");
                c.token = p.get("token");
                c.uid = p.get("uid");
                c.model = p.get("model");
                Date now = new Date();
                c.updateDate = new SimpleDateFormat("yyyyMMdd").format(now);
                c.updateTime = new SimpleDateFormat("HHmmss").format(now);
                xml = clientXml(c);
            }
        } else if (page.equals("QueryUserInfoEx.ashx")) {
            Client c = clients.get(p.get("clientId"));
            if (c == null) {
                code = 404;
                xml = "<ClientInfo/>";
            } else
                xml = clientXml(c);
        } else if (page.equals("QueryLast20Message.ashx")) {
            Client c = clients.get(p.get("clientId"));
            StringBuilder sb = new StringBuilder("<Messages>");
            if (c != null) {
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject m : messages)
                    if (m.optString("AppID").equals(c.appId))
                        mine.add(m);
                for (JSONObject m : mine.subList(Math.max(0, mine.size() - 20), mine.size())) {
                    String id = m.optString("Id");
                    sb.append("<Message>").append(tag("type", m.optString("type"))).append(tag("Id", id))
                            .append(tag("Text", m.optString("Text"))).append(tag("CreateDate", m.optString("CreateDate")))
                            .append(tag("CreateTime", m.optString("CreateTime"))).append(tag("SendDate", m.optString("CreateDate")))
                            .append(tag("SendTime", m.optString("CreateTime")))
                            .append(tag("Status", c.status.containsKey(id) ? c.status.get(id) : "0"))
                            .append("<ExtraId/><ExtraType/></Message>");
                }
            } else
                code = 404;
            xml = sb.append("</Messages>").toString();
        } else if (page.equals("QueryMessageChangeStatus.ashx")) {
            Client c = clients.get(p.get("clientId"));
            if (c == null || empty(p.get("messageId"))) {
                code = 404;
                xml = "<Result>fail</Result>";
            } else {
                c.status.put(p.get("messageId"), p.get("clientStatus"));
                xml = "<Result>success</Result>";
            }
        } else {
            code = 404;
            xml = "<Result>unknown page</Result>";
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String clientXml(Client c) {
        return "<ClientInfo>" + tag("clientId", c.clientId) + tag("userId", c.uid) + tag("UpdateDate", c.updateDate)
                + tag("UpdateTime", c.updateTime) + "</ClientInfo>";
    }

    /** True when version a is below b, compared number by number ("1.2.10" above "1.2.9"). */
    static boolean older(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? num(x[i]) : 0, v = i < y.length ? num(y[i]) : 0;
            if (u != v)
                return u < v;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /** Empty values are left out: the app's parser stops at an element without text. */
    private static String tag(String name, String value) {
        if (empty(value))
            return "";
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    /** The app sends its values as they are (Utility.tagString), not URL-encoded. */
    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<String, String>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                m.put(kv.substring(0, i), kv.substring(i + 1));
        }
        return m;
    }
}
