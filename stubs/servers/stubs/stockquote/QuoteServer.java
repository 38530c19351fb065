/*
 * Local replacement of the stock-quote server of com.weltero.android (net/SocketTask, util/Util.sendHttpCommand):
 * TCP frames 0xF0 | type | length(2) | payload | 0xF1 carrying "!:<cmd>;M:<arg>;" requests, answered with
 * control replies "!:<cmd>;M:<text>;" and quote records "k:v;..." keyed by IStockKey; and the HTTP form
 * GET /s/q?!=<cmd>&M=<arg>, one frame a reply, with a session cookie. Stocks, the start portfolios,
 * subscribers, the trial length, news articles, the day's trades, categories and options, strategy and
 * international lists, diagnoses, after-market records and help texts come from /stubs/stockquote/quote.txt;
 * each user's portfolios, trials and subscriptions are kept. trade() changes a quote, adds to the day's trades
 * (chart 2b, trades 0a, volume by price 0p) and pushes it to the subscribed sessions; the union chart (1p) has no
 * data. Also the
 * operator's trial check (Get-Uid-Url, GET /s/tcc/getUid.jsp[&trialUserId=uid]): the phone line's uid,
 * whether it subscribed and its trial status (none, trialed, expired); and the phone login's user creation
 * (GET /s/chtml/createUser.jsp?sv=&sp=&username=: the device's ID starts its trial). Points the app at it with
 * weltero.quote.server (host:port), weltero.quote.http, weltero.uid.server and weltero.user.server (http://host:port).
 */
package stubs.stockquote;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QuoteServer {
    static final String[] PORTFOLIOS = { "自選一", "自選二", "自選三", "自選四", "自選五" };
    static final String[] KEYS = { "@", "n", "t", "y", "o", "h", "l", "z", "v", "s", "%", "^", "b", "a", "g", "f" };

    /** One client: the logged-in ID, the current list and what it subscribed to. */
    static final class Session {
        String user;
        String portfolio = PORTFOLIOS[0];
        final Set<String> quick = new LinkedHashSet<String>();
        boolean subscribed;
        /** A category's page (0x) in place of the portfolio, until the next switch (0). */
        List<String> fixed;
        OutputStream out;
    }

    private static ServerSocket tcp;
    /** HTTP on a plain socket: the app sends '|' unescaped in its query, which the JDK's HttpServer refuses. */
    private static ServerSocket http;
    static final Map<String, Map<String, String>> stocks = new LinkedHashMap<String, Map<String, String>>();
    static final Map<String, List<String>> startLists = new HashMap<String, List<String>>();
    static final Set<String> subscribers = new LinkedHashSet<String>();
    /** news|id|date|symbols|title|text, newest first. */
    static final List<String[]> news = new ArrayList<String[]>();
    /** Categories per menu (TSE, OTC...): id -> name and members; strategy lists; documents. */
    static final Map<String, Map<String, String[]>> categories = new LinkedHashMap<String, Map<String, String[]>>();
    static final Map<String, List<String>> strategies = new LinkedHashMap<String, List<String>>();
    static final Map<String, List<String>> markets = new LinkedHashMap<String, List<String>>();
    static final Map<String, String> docs = new HashMap<String, String>();
    /** Diagnoses (1q trend, 1r finance) of each stock: "command|symbol" -> the '|' fields. */
    static final Map<String, String> diagnoses = new HashMap<String, String>();
    /** A stock's after-market records: "command|symbol[|kind]" -> rows, newest first. */
    /** Options: "category|maturity" -> call and put symbols, pairs by strike. */
    static final Map<String, List<String>> options = new LinkedHashMap<String, List<String>>();
    static final Map<String, List<String>> afterMarket = new HashMap<String, List<String>>();
    static final Map<String, String> subscribedSince = new HashMap<String, String>();
    /** The day's trades of each stock: time (HHmmss), price, volume; trade() adds to them. */
    static final Map<String, List<String[]>> ticks = new HashMap<String, List<String[]>>();
    static int trialDays;
    static int logins;
    static int subscriptions;
    static String phoneUid;
    static boolean phoneSubscribed;
    /** First login day (epoch day) of each trial ID. */
    static final Map<String, Long> trials = new HashMap<String, Long>();
    static final Map<String, Map<String, List<String>>> lists = new HashMap<String, Map<String, List<String>>>();
    static final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    static final Map<String, Session> cookies = new HashMap<String, Session>();

    private QuoteServer() {
    }

    public static synchronized int start() {
        if (tcp == null) {
            try (InputStream in = QuoteServer.class.getResourceAsStream("/stubs/stockquote/quote.txt")) {
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#"))
                        continue;
                    String[] f = line.split("\\|", -1);
                    if (f[0].equals("stock")) {
                        Map<String, String> q = new LinkedHashMap<String, String>();
                        for (int i = 0; i < KEYS.length; i++)
                            q.put(KEYS[i], f[i + 1]);
                        if (f.length > KEYS.length + 1)
                            q.put("0r", f[KEYS.length + 1]); // a future's contract month
                        stocks.put(f[1], q);
                    } else if (f[0].equals("portfolio"))
                        startLists.put(f[1], new ArrayList<String>(List.of(f[2].split(","))));
                    else if (f[0].equals("subscriber")) {
                        subscribers.add(f[1]);
                        subscribedSince.put(f[1], f[2]);
                    } else if (f[0].equals("category"))
                        categories.computeIfAbsent(f[1], k -> new LinkedHashMap<String, String[]>()).put(f[2],
                                new String[] { f[3], f[4] });
                    else if (f[0].equals("strategy"))
                        strategies.computeIfAbsent(f[1], k -> new ArrayList<String>()).add(line.substring(f[1].length() + 10));
                    else if (f[0].equals("market"))
                        markets.computeIfAbsent(f[1], k -> new ArrayList<String>()).add(line.substring(f[1].length() + 8));
                    else if (f[0].equals("tick"))
                        ticks.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(new String[] { f[2], f[3], f[4] });
                    else if (f[0].equals("diagnosis"))
                        diagnoses.put(f[1] + "|" + f[2], line.substring(f[1].length() + f[2].length() + 12));
                    else if (f[0].equals("option"))
                        options.put(f[1] + "|" + f[2], List.of(f[3].split(",")));
                    else if (f[0].equals("aftermarket")) {
                        int n = f[1].equals("1t") ? 4 : 3; // the fields that make the key
                        afterMarket.computeIfAbsent(String.join("|", java.util.Arrays.copyOfRange(f, 1, n)),
                                k -> new ArrayList<String>()).add(String.join("|", java.util.Arrays.copyOfRange(f, n, f.length)));
                    }
                    else if (f[0].equals("doc"))
                        docs.put(f[1], f[2]);
                    else if (f[0].equals("news"))
                        news.add(f);
                    else if (f[0].equals("trial"))
                        trialDays = Integer.parseInt(f[1]);
                    else if (f[0].equals("phone")) {
                        phoneUid = f[1];
                        phoneSubscribed = Boolean.parseBoolean(f[2]);
                    }
                }
                // an option's strike (the symbol less its commodity and month/year code, as CatePortfolioPage reads it) and month
                for (Map.Entry<String, List<String>> e : options.entrySet())
                    for (String sym : e.getValue()) {
                        stocks.get(sym).put("0r", e.getKey().split("\\|")[1]);
                        stocks.get(sym).put("0s", sym.substring(3, sym.length() - 5));
                    }
                tcp = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                http = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread h = new Thread(QuoteServer::acceptHttp, "quote-http");
            h.setDaemon(true);
            h.start();
            Thread t = new Thread(QuoteServer::accept, "quote-server");
            t.setDaemon(true);
            t.start();
        }
        System.setProperty("weltero.quote.server", "127.0.0.1:" + tcp.getLocalPort());
        System.setProperty("weltero.quote.http", "http://127.0.0.1:" + http.getLocalPort());
        System.setProperty("weltero.uid.server", "http://127.0.0.1:" + http.getLocalPort());
        System.setProperty("weltero.user.server", "http://127.0.0.1:" + http.getLocalPort());
        return tcp.getLocalPort();
    }

    /** Ends every open quote connection (the network drops); the server keeps listening. */
    public static void dropConnections() {
        for (Session s : sessions) {
            try {
                s.out.close();
            } catch (IOException e) {
                // already gone
            }
        }
    }

    /** How many subscriptions (b) were made (tests: a list has all its first quotes). */
    public static synchronized int subscriptions() {
        return subscriptions;
    }

    /** How many quote logins were accepted (tests). */
    public static synchronized int logins() {
        return logins;
    }

    /** Whether the ID logged in on a trial (tests). */
    public static synchronized boolean onTrial(String id) {
        return trials.containsKey(id) && !subscribers.contains(id);
    }

    /** Forgets the ID's trial, as of a line that never started one (tests). */
    public static synchronized void forgetTrial(String id) {
        trials.remove(id);
    }

    /** Moves the ID's trial start the given days back (tests: time passing). */
    public static synchronized void trialStartedDaysAgo(String id, int days) {
        trials.put(id, System.currentTimeMillis() / 86400000L - days);
    }

    /** A trade at price and volume: the quote changes and goes to every session that subscribed to it. */
    public static void trade(String symbol, String price, int volume) throws IOException {
        Map<String, String> q;
        synchronized (QuoteServer.class) {
            q = stocks.get(symbol);
            double p = Double.parseDouble(price);
            q.put("z", price);
            q.put("s", String.valueOf(volume));
            q.put("v", String.valueOf(Long.parseLong(q.get("v")) + volume));
            if (p > Double.parseDouble(q.get("h")))
                q.put("h", price);
            if (p < Double.parseDouble(q.get("l")))
                q.put("l", price);
            ticks.computeIfAbsent(symbol, k -> new ArrayList<String[]>()).add(new String[] {
                    java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HHmmss")), price, String.valueOf(volume) });
        }
        for (Session s : sessions)
            if (s.quick.contains(symbol) || s.subscribed && list(s).contains(symbol))
                send(s, record(symbol));
    }

    static synchronized String record(String symbol) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : stocks.get(symbol).entrySet())
            sb.append(e.getKey()).append(':').append(e.getValue()).append(';');
        return sb.toString();
    }

    static synchronized List<String> list(Session s) {
        if (s.fixed != null)
            return s.fixed;
        Map<String, List<String>> m = lists.computeIfAbsent(s.user, u -> {
            Map<String, List<String>> n = new HashMap<String, List<String>>();
            for (String p : PORTFOLIOS)
                n.put(p, new ArrayList<String>(startLists.getOrDefault(p, new ArrayList<String>())));
            return n;
        });
        return m.computeIfAbsent(s.portfolio, p -> new ArrayList<String>());
    }

    /** The replies to one request, in order. */
    static List<String> handle(Session s, String cmd, String arg) {
        List<String> r = new ArrayList<String>();
        if (cmd.equals("L")) {
            String id = arg.split("\\|", -1)[0];
            String refused = login(id);
            if (refused == null) {
                s.user = id;
                synchronized (QuoteServer.class) {
                    logins++;
                }
            }
            r.add("!:L;M:" + (refused == null ? "" : refused) + ";");
            return r;
        }
        if (cmd.equals("8")) {
            r.add("!:8;M:;");
            return r;
        }
        if (s.user == null) {
            r.add("!:" + cmd + ";E:請先登入;");
            return r;
        }
        synchronized (QuoteServer.class) {
            List<String> l = list(s);
            switch (cmd) {
            case "0":
                s.fixed = null;
                s.portfolio = arg;
                s.subscribed = false;
                r.add("!:0;M:" + list(s).size() + ";");
                break;
            case "4":
                StringBuilder sb = new StringBuilder();
                for (String sym : l)
                    sb.append(sym).append('|');
                r.add("!:4;M:" + sb + ";");
                break;
            case "c":
                for (String sym : l)
                    r.add(record(sym));
                break;
            case "b":
                s.subscribed = true;
                subscriptions++;
                r.add("!:b;M:;");
                break;
            case "0i":
                if (!stocks.containsKey(arg)) {
                    r.add("!:0i;M:查無此商品;");
                    break;
                }
                s.quick.add(arg);
                r.add(record(arg));
                break;
            case "0j":
                s.quick.clear();
                r.add("!:0j;M:;");
                break;
            case "U":
                s.subscribed = false;
                s.quick.clear();
                r.add("!:U;M:;");
                break;
            case "r":
                String err = !stocks.containsKey(arg) ? "查無此商品" : l.contains(arg) ? "商品已存在" : null;
                if (err == null)
                    l.add(arg);
                r.add("!:r;M:" + (err == null ? "" : err) + ";");
                break;
            case "t":
                r.add("!:t;M:" + (l.remove(arg) ? "" : "商品不存在") + ";");
                break;
            case "m":
                String[] ft = arg.split("\\|");
                int from = Integer.parseInt(ft[0]), to = Integer.parseInt(ft[1]);
                if (from < 0 || to < 0 || from >= l.size() || to >= l.size()) {
                    r.add("!:m;M:位置錯誤;");
                    break;
                }
                l.add(to, l.remove(from));
                r.add("!:m;M:;");
                break;
            case "w":
                // the articles of one instrument, "symbol|from|to": items "id|date|title|" each ended by '_'
                String[] w = arg.split("\\|");
                StringBuilder items = new StringBuilder();
                int n = 0;
                for (String[] a : news)
                    if (List.of(a[3].split(",")).contains(w[0]) && n++ >= Integer.parseInt(w[1]) && n <= Integer.parseInt(w[2]))
                        items.append(a[1]).append('|').append(a[2]).append('|').append(a[4]).append("|_");
                r.add("!:w;M:" + items + ";");
                break;
            case "f":
                String text = null;
                for (String[] a : news)
                    if (a[1].equals(arg))
                        text = a[5];
                r.add(text == null ? "!:f;E:查無此新聞;" : "!:f;M:" + text + ";");
                break;
            case "i":
                StringBuilder cs = new StringBuilder();
                for (Map.Entry<String, String[]> e : categories.getOrDefault(arg, new LinkedHashMap<String, String[]>()).entrySet())
                    cs.append(e.getKey()).append('|').append(e.getValue()[0]).append('|')
                            .append(e.getValue()[1].split(",").length).append('_');
                r.add("!:i;M:" + cs + ";");
                break;
            case "0f":
                // prices of "symbol_symbol_": symbol|name|last_ ("-" for an unknown symbol)
                StringBuilder ps = new StringBuilder();
                for (String sym : arg.split("_"))
                    if (!sym.isEmpty())
                        ps.append(sym).append('|').append(stocks.containsKey(sym) ? stocks.get(sym).get("n") + "|" + stocks.get(sym).get("z") : "|-").append('_');
                r.add("!:0f;M:" + ps + ";");
                break;
            case "j":
                // a category's members (id|from|count): symbol|name_
                StringBuilder js = new StringBuilder();
                for (Map<String, String[]> market : categories.values())
                    if (market.containsKey(arg.split("\\|")[0]))
                        for (String sym : market.get(arg.split("\\|")[0])[1].split(","))
                            js.append(sym).append('|').append(stocks.get(sym).get("n")).append('_');
                r.add("!:j;M:" + js + ";");
                break;
            case "0x":
                String[] pg = arg.split("\\|");
                List<String> members = null;
                for (Map<String, String[]> m : categories.values())
                    if (m.containsKey(pg[0]))
                        members = List.of(m.get(pg[0])[1].split(","));
                if (members == null) {
                    r.add("!:0x;E:查無此分類;");
                    break;
                }
                int from0 = Math.min(Integer.parseInt(pg[1]), members.size());
                s.fixed = new ArrayList<String>(members.subList(from0, Math.min(members.size(), from0 + Integer.parseInt(pg[2]))));
                s.subscribed = false;
                r.add("!:0x;M:" + s.fixed.size() + ";");
                break;
            case "a":
                // a news category's articles, "category|offset|count": items "id|date|title|" each ended by '_'
                String[] q = arg.split("\\|");
                StringBuilder ns = new StringBuilder();
                int seen = 0, off = Integer.parseInt(q[1]), max = Integer.parseInt(q[2]);
                for (String[] a : news)
                    if (a.length > 6 && a[6].equals(q[0]) && seen++ >= off && seen <= off + max)
                        ns.append(a[1]).append('|').append(a[2]).append('|').append(a[4]).append("|_");
                r.add("!:a;M:" + ns + ";");
                break;
            case "1s":
            case "1y":
                // list type | offset | count: "type|row_row_" (rows: symbol|name|values)
                String[] sel = arg.split("\\|");
                List<String> rows = strategies.getOrDefault(sel[0], new ArrayList<String>());
                int o = Math.min(Integer.parseInt(sel[1]), rows.size());
                r.add("!:" + cmd + ";M:" + sel[0] + "|"
                        + String.join("_", rows.subList(o, Math.min(rows.size(), o + Integer.parseInt(sel[2])))) + "_;");
                break;
            case "2b":
                // "symbol|1|from|to" (hh:mm:ss): the trades as chart points "minute|volume (hex)|price", '_' between
                String[] rg = arg.split("\\|");
                int start = Integer.parseInt(rg[2].substring(0, 2)) * 60 + Integer.parseInt(rg[2].substring(3, 5));
                List<String> pts = new ArrayList<String>();
                for (String[] t : ticks.getOrDefault(rg[0], new ArrayList<String[]>()))
                    pts.add((Integer.parseInt(t[0].substring(0, 2)) * 60 + Integer.parseInt(t[0].substring(2, 4)) - start) + "|"
                            + Integer.toHexString(Integer.parseInt(t[2])) + "|" + t[1]);
                r.add("!:2b;@:" + rg[0] + ";M:" + String.join("_", pts) + ";");
                break;
            case "1p":
                // the union chart (the everunion01 build's 博宇指標), "symbol|period|from|count|...": the data holds none
                r.add("!:1p;@:" + arg.split("\\|")[0] + ";M:;");
                break;
            case "0a":
                // "symbol|first (-1: the last ones)|count|1": trades "seq|time|bid|ask|price|volume", oldest first
                String[] td = arg.split("\\|");
                List<String[]> all = ticks.getOrDefault(td[0], new ArrayList<String[]>());
                int cnt = Integer.parseInt(td[2]), first = Integer.parseInt(td[1]) < 0 ? Math.max(0, all.size() - cnt)
                        : Math.min(Integer.parseInt(td[1]), all.size());
                Map<String, String> st = stocks.get(td[0]);
                StringBuilder trades = new StringBuilder();
                for (int i = first; i < Math.min(all.size(), first + cnt); i++)
                    trades.append('_').append(i).append('|').append(all.get(i)[0]).append('|').append(st.get("b").split("_")[0])
                            .append('|').append(st.get("a").split("_")[0]).append('|').append(all.get(i)[1]).append('|')
                            .append(all.get(i)[2]);
                r.add("!:0a;@:" + td[0] + ";M:" + trades + ";");
                break;
            case "0p":
                // volume traded at each price today: "price|volume" by price, '_' between
                java.util.TreeMap<Double, Integer> byPrice = new java.util.TreeMap<Double, Integer>();
                for (String[] t : ticks.getOrDefault(arg, new ArrayList<String[]>()))
                    byPrice.merge(Double.valueOf(t[1]), Integer.valueOf(t[2]), Integer::sum);
                StringBuilder pv = new StringBuilder();
                for (Map.Entry<Double, Integer> e : byPrice.entrySet())
                    pv.append(pv.length() == 0 ? "" : "_").append(e.getKey().toString().replaceAll("\\.0$", "")).append('|')
                            .append(e.getValue());
                r.add("!:0p;M:" + pv + ";");
                break;
            case "1q":
            case "1r":
                String d = diagnoses.get(cmd + "|" + arg);
                // a stock without a diagnosis: the record with no fields (the pages show the titles with blanks)
                r.add("!:" + cmd + ";@:" + arg + ";M:" + (d == null ? "" : d) + ";");
                break;
            case "v":
                // an option category's maturities
                StringBuilder mats = new StringBuilder();
                for (String k : options.keySet())
                    if (k.startsWith(arg + "|"))
                        mats.append(k.substring(arg.length() + 1)).append('|');
                r.add("!:v;M:" + mats + ";");
                break;
            case "0g":
                // "category|maturity|from|count": that maturity's calls and puts become the list
                String[] og = arg.split("\\|");
                List<String> opts = options.getOrDefault(og[0] + "|" + og[1], new ArrayList<String>());
                int from2 = Math.min(Integer.parseInt(og[2]), opts.size());
                s.fixed = new ArrayList<String>(opts.subList(from2, Math.min(opts.size(), from2 + Integer.parseInt(og[3]))));
                s.subscribed = false;
                r.add("!:0g;M:" + s.fixed.size() + ";");
                break;
            case "1a":
            case "0q":
            case "1b":
            case "1c":
            case "1t":
            case "1i":
            case "1j":
            case "1k":
            case "1l":
            case "1m":
            case "1n":
            case "1g":
            case "1u":
            case "1v":
            case "1w":
                // corporate info (1a: symbol), trades of the institutions (0q: symbol|-|from|count), month
                // earnings and dividends (1b, 1c: symbol|from|count), margin (1t: symbol|1 or 2|from|count),
                // K-line bars, newest first (symbol|from|count; "yy/MM/dd[ HH:mm]|open|high|low|close|volume"):
                // daily (1i), weekly and monthly (1j, 1k) from the daily ones, 5/15/30/60 minutes from the day's trades;
                // the market's after-market tables (market|from|count): institutions' net trades (1u), margin (1v),
                // the top thirty net bought and sold by institution (1w)
                String[] am = arg.split("\\|");
                String key = cmd + "|" + am[0] + (cmd.equals("1t") ? "|" + am[1] : "");
                List<String> recs = cmd.matches("1[gj-n]") ? bars(cmd, am[0]) : afterMarket.getOrDefault(key, new ArrayList<String>());
                int from1 = am.length < 3 ? 0 : Math.min(Integer.parseInt(am[am.length - 2]), recs.size());
                String page1 = String.join("_", recs.subList(from1, am.length < 3 ? recs.size()
                        : Math.min(recs.size(), from1 + Integer.parseInt(am[am.length - 1]))));
                // 1t: its first record starts with the query's symbol, kind and offset
                // 1u-1w: the market, then the records
                r.add(cmd.equals("1t") ? "!:1t;M:" + am[0] + "|" + am[1] + "|" + am[2] + "|" + page1 + ";"
                        : cmd.matches("1[uvw]") ? "!:" + cmd + ";M:" + am[0] + "|" + page1 + ";" : "!:" + cmd + ";@:" + am[0] + ";M:" + page1 + ";");
                break;
            case "n":
                r.add("!:n;M:_" + String.join("_", markets.getOrDefault(arg, new ArrayList<String>())) + ";");
                break;
            case "h":
                r.add(docs.containsKey(arg) ? "!:h;M:" + docs.get(arg) + ";" : "!:h;E:查無此文件;");
                break;
            case "0u":
                r.add("!:0u;M:" + subscribedSince.getOrDefault(s.user, "試用") + ";");
                break;
            default:
                r.add("!:" + cmd + ";E:不支援的命令;");
            }
        }
        return r;
    }

    /** Weekly or monthly bars from the daily ones, or minute bars from the day's trades; newest first. */
    static List<String> bars(String cmd, String symbol) {
        Map<String, String[]> by = new LinkedHashMap<String, String[]>();
        if (cmd.equals("1j") || cmd.equals("1k"))
            for (String d : afterMarket.getOrDefault("1i|" + symbol, new ArrayList<String>())) {
                String[] f = d.split("\\|");
                java.time.LocalDate day = java.time.LocalDate.parse("20" + f[0].replace('/', '-'));
                String k = cmd.equals("1k") ? f[0].substring(0, 5) : day.with(java.time.DayOfWeek.MONDAY).toString();
                String[] b = by.get(k);
                // newest first: the first day seen gives the date and close, the last one the open
                by.put(k, b == null ? f : new String[] { b[0], f[1], max(b[2], f[2], 1), max(b[3], f[3], -1), b[4],
                        String.valueOf(Long.parseLong(b[5]) + Long.parseLong(f[5])) });
            }
        else {
            int n = cmd.equals("1l") ? 5 : cmd.equals("1m") ? 15 : cmd.equals("1n") ? 30 : 60;
            String d = stocks.containsKey(symbol) ? stocks.get(symbol).get("^") : "";
            String date = d.isEmpty() ? "" : d.substring(2, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6);
            java.util.TreeMap<String, String[]> minutes = new java.util.TreeMap<String, String[]>();
            for (String[] t : ticks.getOrDefault(symbol, new ArrayList<String[]>())) {
                int m = (Integer.parseInt(t[0].substring(0, 2)) * 60 + Integer.parseInt(t[0].substring(2, 4))) / n * n;
                String k = String.format("%s %02d:%02d", date, m / 60, m % 60);
                String[] b = minutes.get(k);
                minutes.put(k, b == null ? new String[] { k, t[1], t[1], t[1], t[1], t[2] } : new String[] { k, b[1], max(b[2], t[1], 1),
                        max(b[3], t[1], -1), t[1], String.valueOf(Long.parseLong(b[5]) + Long.parseLong(t[2])) });
            }
            by = minutes.descendingMap();
        }
        List<String> r = new ArrayList<String>();
        for (String[] b : by.values())
            r.add(String.join("|", b));
        return r;
    }

    /** The higher (sign 1) or lower (-1) of two prices. */
    private static String max(String a, String b, int sign) {
        return Double.compare(Double.parseDouble(a), Double.parseDouble(b)) * sign >= 0 ? a : b;
    }

    /** null when the ID may log in, else the refusal text. */
    static synchronized String login(String id) {
        if (id.isEmpty())
            return "帳號錯誤";
        if (subscribers.contains(id))
            return null;
        long today = System.currentTimeMillis() / 86400000L;
        long first = trials.computeIfAbsent(id, k -> today);
        return today - first < trialDays ? null : "試用期已滿，請訂閱本服務";
    }

    /** A phone login's user (the device's ID): a new one starts its trial, as its first quote login would. */
    private static synchronized byte[] createUser(String q) {
        String user = "";
        for (String kv : q == null ? new String[0] : q.split("&"))
            if (kv.startsWith("username="))
                user = URLDecoder.decode(kv.substring(9), StandardCharsets.UTF_8);
        if (user.isEmpty())
            return "error: username".getBytes(StandardCharsets.UTF_8);
        boolean subscriber = subscribers.contains(user);
        if (!subscriber)
            trials.putIfAbsent(user, System.currentTimeMillis() / 86400000L);
        return ("username: " + user + "<br>status: " + (subscriber ? "subscribed" : "trial") + "<br>").getBytes(StandardCharsets.UTF_8);
    }

    /** The trial check: trialUserId starts the line's trial; the status is computed from its first day. */
    private static byte[] serveUid(String q) {
        String status;
        synchronized (QuoteServer.class) {
            long today = System.currentTimeMillis() / 86400000L;
            if (q != null && q.contains("trialUserId=" + phoneUid))
                trials.putIfAbsent(phoneUid, today);
            Long first = trials.get(phoneUid);
            status = first == null ? "none" : today - first < trialDays ? "trialed" : "expired";
        }
        byte[] body = ("op: tcc<br>uid: " + phoneUid + "<br>subscribed: " + phoneSubscribed + "<br>trialStatus: " + status
                + "<br>").getBytes(StandardCharsets.UTF_8);
        return body;
    }

    static byte[] frame(String text) {
        byte[] p = text.getBytes(StandardCharsets.UTF_8);
        byte[] f = new byte[p.length + 5];
        f[0] = (byte) 0xF0;
        f[2] = (byte) (p.length >> 8);
        f[3] = (byte) p.length;
        System.arraycopy(p, 0, f, 4, p.length);
        f[f.length - 1] = (byte) 0xF1;
        return f;
    }

    static void send(Session s, String text) throws IOException {
        synchronized (s) {
            s.out.write(frame(text));
            s.out.flush();
        }
    }

    private static void accept() {
        while (true) {
            try {
                final Socket c = tcp.accept();
                Thread t = new Thread(() -> serve(c), "quote-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket c) {
        Session s = new Session();
        try (Socket socket = c) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            s.out = socket.getOutputStream();
            sessions.add(s);
            while (true) {
                int b = in.read();
                if (b < 0)
                    return;
                if (b != 0xF0)
                    continue;
                in.readUnsignedByte();
                byte[] p = new byte[in.readUnsignedShort()];
                in.readFully(p);
                if (in.read() != 0xF1)
                    continue;
                String req = new String(p, StandardCharsets.UTF_8);
                String[] f = req.split(";", -1);
                if (f.length < 2 || !f[0].startsWith("!:") || !f[1].startsWith("M:"))
                    continue;
                for (String reply : handle(s, f[0].substring(2), f[1].substring(2)))
                    send(s, reply);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or the connection was dropped
        } finally {
            sessions.remove(s);
        }
    }

    private static void acceptHttp() {
        while (true) {
            try (Socket c = http.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                String[] request = in.readLine().split(" ");
                String cookie = null;
                for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine())
                    if (h.regionMatches(true, 0, "Cookie:", 0, 7))
                        cookie = h.substring(7).trim();
                int qi = request[1].indexOf('?');
                String path = qi < 0 ? request[1] : request[1].substring(0, qi), q = qi < 0 ? null : request[1].substring(qi + 1);
                String[] setCookie = new String[1];
                byte[] body = path.equals("/s/q") ? serveHttp(q, cookie, setCookie)
                        : path.equals("/s/tcc/getUid.jsp") ? serveUid(q)
                        : path.equals("/s/chtml/createUser.jsp") ? createUser(q) : null;
                OutputStream o = c.getOutputStream();
                o.write(((body == null ? "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n" : "HTTP/1.0 200 OK\r\nContent-Length: "
                        + body.length + "\r\n") + (setCookie[0] == null ? "" : "Set-Cookie: " + setCookie[0] + "; Path=/\r\n")
                        + "\r\n").getBytes(StandardCharsets.UTF_8));
                if (body != null)
                    o.write(body);
                o.flush();
            } catch (IOException | RuntimeException e) {
                if (http.isClosed())
                    return;
            }
        }
    }

    private static byte[] serveHttp(String q, String cookie, String[] setCookie) {
        String cmd = "", arg = "";
        for (String kv : q == null ? new String[0] : q.split("&")) {
            int i = kv.indexOf('=');
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            if (kv.startsWith("!="))
                cmd = v;
            else if (kv.startsWith("M="))
                arg = v;
        }
        Session s;
        synchronized (cookies) {
            s = cookie == null ? null : cookies.get(cookie);
            if (s == null) {
                s = new Session();
                // the HTTP form answers without a login (market data, not a subscriber's lists)
                s.user = "";
                cookie = "QSID=" + Long.toHexString(System.nanoTime());
                cookies.put(cookie, s);
                setCookie[0] = cookie;
            }
        }
        return frame(String.join("\n", handle(s, cmd, arg)));
    }
}
