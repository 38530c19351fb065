/*
 * Stand-in for the bank's web service (replacement of a server the app can't reach): serves
 * GET or form POST /bankp/<X>.jsp on 127.0.0.1 with the envelope {"Result":{"rt":..,"msg":..}}, keeps the login
 * session by cookie and computes its answers from the data files in stubs/data/bank/ (state is kept in
 * memory: a transfer lowers a balance). Endpoints live in one class per group, each adding its own
 * names in register(); start() calls every group's register().
 */
package stubs.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BankServer {
    /** The app's setting (mobilebank/Configuration.accountServer). */
    public static final String PROPERTY = "chb.bank.server";
    public static final String RT_OK = "0000";
    public static final String RT_SESSION = "9990";
    public static final String RT_ERROR = "9999";

    /** One endpoint: answers a JSONObject envelope (see ok/error) or a Raw body. */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** A reply that is not the JSON envelope (pictures, HTML). */
    public static final class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** Thrown by Call.session() when the request has no live session: answered as rt 9990. */
    public static final class SessionExpired extends Exception {
        SessionExpired() {
            super("您已逾時或尚未登入，請重新登入");
        }
    }

    /** A login session: the customer's record (live data, changed by transactions) and per-session state. */
    public static final class Session {
        public final String id;
        public final JSONObject customer;
        public final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
        volatile long lastSeen = System.currentTimeMillis();

        Session(String id, JSONObject customer) {
            this.id = id;
            this.customer = customer;
        }
    }

    /** One request. */
    public static final class Call {
        public final String name;
        public final Map<String, String> params;
        final String cookieSession;
        String setCookie;

        Call(String name, Map<String, String> params, String cookieSession) {
            this.name = name;
            this.params = params;
            this.cookieSession = cookieSession;
        }

        /** The parameter, "" when absent. */
        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The live session of the request's cookie; expired or missing throws SessionExpired. */
        public Session session() throws SessionExpired {
            Session s = cookieSession == null ? null : SESSIONS.get(cookieSession);
            long idle = data("app").optLong("sessionIdleSeconds", 600) * 1000L;
            if (s == null || System.currentTimeMillis() - s.lastSeen > idle) {
                if (s != null) {
                    SESSIONS.remove(s.id);
                }
                throw new SessionExpired();
            }
            s.lastSeen = System.currentTimeMillis();
            return s;
        }

        /** Opens a new session for the customer and sets its cookie on the reply. */
        public Session login(JSONObject customer) {
            Session s = new Session(newCookie(), customer);
            SESSIONS.put(s.id, s);
            return s;
        }

        /** Sets a new session cookie on the reply (as the web container does for any new visitor). */
        public String newCookie() {
            byte[] b = new byte[16];
            RANDOM.nextBytes(b);
            StringBuilder id = new StringBuilder();
            for (byte x : b) {
                id.append(String.format("%02X", x & 0xff));
            }
            setCookie = "JSESSIONID=" + id + "; Path=/" + BANK_ID + "; HttpOnly";
            return id.toString();
        }

        public void logout() {
            if (cookieSession != null) {
                SESSIONS.remove(cookieSession);
            }
        }

        /** The server's own address, e.g. http://127.0.0.1:PORT/bankp/ . */
        public String base() {
            return "http://127.0.0.1:" + port + "/" + BANK_ID + "/";
        }
    }

    static final String BANK_ID = "bankp";
    static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<String, Endpoint>();
    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<String, Session>();
    static final Map<String, JSONObject> DATA = new HashMap<String, JSONObject>();
    static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    static int port;

    private BankServer() {
    }

    /** Starts the server once and points the app at it; returns its port. */
    public static synchronized int start() {
        if (server != null) {
            return port;
        }
        try {
            AppEndpoints.register();
            FinancialEndpoints.register();
            GoldEndpoints.register();
            FundEndpoints.register();
            QueryEndpoints.register();
            OtpEndpoints.register();
            TransferEndpoints.register();
            ExchangeEndpoints.register();
            ForeignEndpoints.register();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/" + BANK_ID + "/", BankServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "bank-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            port = server.getAddress().getPort();
            System.setProperty(PROPERTY, "http://127.0.0.1:" + port + "/");
            return port;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds an endpoint: name is the path below /bankp/ without ".jsp" (e.g. "OpenApp", "gotp/index"). */
    public static void add(String name, Endpoint endpoint) {
        ENDPOINTS.put(name, endpoint);
    }

    /** The data file /stubs/bank/<name>.json, read once; its objects are the live state. */
    public static synchronized JSONObject data(String name) {
        JSONObject d = DATA.get(name);
        if (d == null) {
            try (InputStream in = BankServer.class.getResourceAsStream("/stubs/bank/" + name + ".json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                d = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException | NullPointerException e) {
                throw new IllegalStateException("bank data " + name, e);
            }
            DATA.put(name, d);
        }
        return d;
    }

    /** The customer record of the ID (case as typed is ignored), or null. */
    public static JSONObject customer(String custId) {
        JSONArray list = data("customers").optJSONArray("customers");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            if (c.optString("cust_id").equalsIgnoreCase(custId)) {
                return c;
            }
        }
        return null;
    }

    public static JSONObject ok(Object msg) throws JSONException {
        return envelope(RT_OK, msg);
    }

    public static JSONObject error(String rt, String msg) throws JSONException {
        return envelope(rt, msg);
    }

    public static JSONObject envelope(String rt, Object msg) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("rt", rt);
        result.put("msg", msg);
        return new JSONObject().put("Result", result);
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BANK_ID.length() + 2);
        String name = path.endsWith(".jsp") ? path.substring(0, path.length() - 4) : path;
        Call call = new Call(name, query(ex.getRequestURI().getRawQuery()), cookie(ex));
        if ("POST".equals(ex.getRequestMethod())) {
            call.params.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            Endpoint e = ENDPOINTS.get(name);
            if (e == null && name.contains("/")) {
                e = ENDPOINTS.get(name.substring(0, name.indexOf('/')) + "/*");
            }
            Object reply;
            if (e == null) {
                status = 404;
                reply = error(RT_ERROR, "查無此服務");
            } else {
                try {
                    reply = e.handle(call);
                } catch (SessionExpired se) {
                    reply = error(RT_SESSION, se.getMessage());
                }
            }
            if (reply instanceof Raw) {
                type = ((Raw) reply).type;
                body = ((Raw) reply).body;
            } else {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception err) {
            status = 500;
            body = ("{\"Result\":{\"rt\":\"9999\",\"msg\":\"系統錯誤 " + err + "\"}}").getBytes(StandardCharsets.UTF_8);
        }
        if (call.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", call.setCookie);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookie(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith("JSESSIONID=")) {
                    return p.substring("JSESSIONID=".length());
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IllegalArgumentException | IOException e) {
                    params.put(k, v);
                }
            }
        }
        return params;
    }
}
