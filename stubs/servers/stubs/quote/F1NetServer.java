/*
 * Local replacement of the F1Net quote feed ("SysWareF1NetV1") that aF1NetApi/aBkManager talk to. One
 * port serves both roles: the name server (handshake, request 6 -> reply 1011 naming this machine as
 * the price server) and the price server (handshake, 10008 -> 10009, subscribe 10004/10006, request
 * 10001 -> response 10002, broadcast 10000). Payloads it answers: login EB/0B and alive EB/0C, memory
 * of one symbol (E2/01) and of many (E2/0B, items in X1 format), market status (E2/05), keyword
 * search (F3/01), categories (F3/02), history (F1/17), the day's minute bars (F1/0E), last ticks
 * (F1/05), an item's daily series (F1/08: institutions, margin), a client's price alerts (F4/01 list,
 * F4/02 replace: kept per client id) and SQL tables (E4: calendar, IPO...). Quotes, categories and tables come from
 * /stubs/quote/quotes.json; tick() changes a last price and broadcasts it to the subscribers;
 * dropConnections() cuts every link as a lost line would. Setting chb.quote.server.
 */
package stubs.quote;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class F1NetServer {
    private static final Charset BIG5 = Charset.forName("Big5");
    private static final String HANDSHAKE = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nServer: SysWareF1NetV1\r\n\r\n";
    private static final String MULTI = "Android 00000000MULTI";

    private static ServerSocket server;
    private static final Map<String, Quote> quotes = new LinkedHashMap<>();

    /** One symbol's quote as the feed keeps it. */
    private static final class Quote {
        int svc;
        String id, name;
        double ref, open, high, low, last;
        long vol, unit; // unit: the trading unit (shares a lot), 0 where the data has none
        double[][] bid, ask; // five levels of {price, volume}, or null
    }
    private static JSONObject categories, sql, basicAN;
    private static int tradeDate;
    private static int time;
    private static final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** Price alerts of each client id: the count and the items as the app sends them (id, service, symbol, value, comparison). */
    private static final Map<Integer, byte[]> alerts = new java.util.concurrent.ConcurrentHashMap<>();

    private F1NetServer() {
    }

    public static synchronized int start() {
        if (server == null) {
            try (InputStream in = F1NetServer.class.getResourceAsStream("/stubs/quote/quotes.json")) {
                JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                tradeDate = data.getInt("tradeDate");
                categories = data.getJSONObject("categories");
                sql = data.getJSONObject("sql");
                basicAN = data.getJSONObject("basicAN");
                time = data.getInt("time");
                JSONArray arr = data.getJSONArray("symbols");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    Quote q = new Quote();
                    q.svc = o.getInt("svc");
                    q.id = o.getString("id");
                    q.name = o.getString("name");
                    q.ref = o.getDouble("ref");
                    q.open = o.getDouble("open");
                    q.high = o.getDouble("high");
                    q.low = o.getDouble("low");
                    q.last = o.getDouble("last");
                    q.vol = o.getLong("vol");
                    q.unit = o.optLong("unit");
                    q.bid = o.has("bid") ? levels(o.getJSONArray("bid")) : null;
                    q.ask = o.has("ask") ? levels(o.getJSONArray("ask")) : null;
                    quotes.put(q.svc + "|" + q.id, q);
                }
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Thread t = new Thread(F1NetServer::acceptLoop, "f1net-accept");
            t.setDaemon(true);
            t.start();
            System.setProperty("chb.quote.server", "127.0.0.1:" + server.getLocalPort());
        }
        return server.getLocalPort();
    }

    /** A new last price (and volume added) for a symbol; subscribers get the new memory at once. */
    public static void tick(int svc, String id, double last, long addVol) throws IOException {
        Quote q;
        synchronized (quotes) {
            q = quotes.get(svc + "|" + id);
            q.last = last;
            q.vol += addVol;
            q.high = Math.max(q.high, last);
            q.low = Math.min(q.low, last);
        }
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0xE0);
        p.write(svc);
        p.write(0x00);
        cstr(p, id);
        writeItems(p, svc, id, new int[]{125, 505, 404, 130, 131, 184, 185});
        for (Conn c : conns)
            if (c.subs.contains(svc + "|" + id))
                c.send(frame(10000, svc, id, p.toByteArray(), false));
    }

    /** Closes every connection, as a lost line does; the app has to connect again. */
    public static void dropConnections() {
        for (Conn c : conns) {
            try {
                c.sock.setSoLinger(true, 0); // reset, as a line that breaks mid-session
            } catch (IOException ignored) {
            }
            c.close();
        }
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c::run, "f1net-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static final class Conn {
        final Socket sock;
        final Set<String> subs = ConcurrentHashMap.newKeySet();

        Conn(Socket sock) {
            this.sock = sock;
        }

        void close() {
            try {
                sock.close();
            } catch (IOException ignored) {
            }
        }

        synchronized void send(byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x99);
            f.write(0);
            short16(f, checksum(payload));
            int32(f, payload.length);
            f.write(payload);
            OutputStream out = sock.getOutputStream();
            out.write(f.toByteArray());
            out.flush();
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(sock.getInputStream());
                int matched = 0;
                while (matched < 4) { // the request header ends with an empty line
                    int b = in.read();
                    if (b < 0)
                        return;
                    matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
                }
                sock.getOutputStream().write(HANDSHAKE.getBytes(StandardCharsets.US_ASCII));
                sock.getOutputStream().flush();
                byte[] head = new byte[8];
                while (true) {
                    in.readFully(head);
                    int len = (head[4] & 0xff) | (head[5] & 0xff) << 8 | (head[6] & 0xff) << 16 | (head[7] & 0xff) << 24;
                    byte[] body = new byte[len];
                    in.readFully(body);
                    if ((head[0] & 0xff) != 0x99 || checksum(body) != ((head[2] & 0xff) | (head[3] & 0xff) << 8))
                        return; // a broken frame ends the link, as the real feed does
                    handle(body);
                }
            } catch (IOException | org.json.JSONException e) {
                // the client went away
            } finally {
                conns.remove(this);
                close();
            }
        }

        private void handle(byte[] b) throws IOException, org.json.JSONException {
            int type = (b[0] & 0xff) | (b[1] & 0xff) << 8;
            int[] pos = {2};
            if (type == 6) { // name resolving: the price server is this machine, same port
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                short16(r, 1011);
                r.write(1);
                byte[] ip = sock.getLocalAddress().getAddress();
                r.write(ip);
                int32(r, sock.getLocalPort());
                int32(r, 0);
                r.write(0);
                send(r.toByteArray());
            } else if (type == 10008) {
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                short16(r, 10009);
                send(r.toByteArray());
            } else if (type == 10004 || type == 10006) {
                int svc = b[pos[0]++] & 0xff;
                String sym = lstr(b, pos);
                if (type == 10004)
                    subs.add(svc + "|" + sym);
                else
                    subs.remove(svc + "|" + sym);
            } else if (type == 10001 || type == 10044) {
                pos[0] += 2;
                int svc = b[pos[0]++] & 0xff;
                pos[0]++;
                String sym = lstr(b, pos);
                pos[0]++;
                int len = (b[pos[0]] & 0xff) | (b[pos[0] + 1] & 0xff) << 8 | (b[pos[0] + 2] & 0xff) << 16 | (b[pos[0] + 3] & 0xff) << 24;
                pos[0] += 4;
                byte[] data = java.util.Arrays.copyOfRange(b, pos[0], pos[0] + len);
                byte[] reply = request(data);
                if (reply != null)
                    send(frame(10002, svc, sym, reply, true));
            }
        }
    }

    /** The answer payload of one request payload, or null for requests this feed leaves unanswered. */
    private static byte[] request(byte[] d) throws IOException, org.json.JSONException {
        if (d.length < 3)
            return null; // the PS alive (one byte) only keeps the link
        int cmd = d[0] & 0xff, svc = d[1] & 0xff, sub = d[2] & 0xff;
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        if (cmd == 0xEB && sub == 0x0B) { // login: accepted, the reply code carries the 0x80 flag
            r.write(new byte[]{(byte) 0xEB, (byte) 0xE0, (byte) 0x8B, 0, (byte) 0x80, 1, 0, 0, 0});
            cstr(r, "OK");
            r.write(new byte[8]);
        } else if (cmd == 0xEB && sub == 0x0C) {
            r.write(new byte[]{(byte) 0xEB, (byte) 0xE0, (byte) 0x8C, 0, 0, d[4], d[5], 0, 0});
        } else if (cmd == 0xE2 && sub == 0x01) { // one symbol's memory, every item known
            String sym = cstrAt(d, 5 + "Android 00000000".length());
            r.write(new byte[]{(byte) 0xE2, (byte) svc, (byte) 0x81, 0, 0});
            cstr(r, sym);
            int[] items = {1057, 125, 505, 404, 413, 129, 126, 130, 131, 132, 133, 143, 184, 185, 290};
            writeItems(r, svc, sym, items);
        } else if (cmd == 0xE2 && sub == 0x0B) { // many symbols, the items that were asked
            int p = 6 + MULTI.length() + 1 + 4;
            int key = d[p++] & 0xff;
            int n = d[p++] & 0xff;
            int[] items = new int[n];
            for (int i = 0; i < n; i++, p += 2)
                items[i] = (d[p] & 0xff) | (d[p + 1] & 0xff) << 8;
            int cnt = (d[p] & 0xff) | (d[p + 1] & 0xff) << 8;
            p += 2;
            r.write(new byte[]{(byte) 0xE2, (byte) svc, (byte) 0x8B, 0});
            cstr(r, MULTI);
            r.write(new byte[]{0, 0, 0, (byte) key});
            if (key != 0xFF) { // section times and rank names: none kept here
                r.write(0);
                short16(r, 0);
                return r.toByteArray();
            }
            r.write(n);
            for (int no : items)
                short16(r, no);
            short16(r, cnt);
            for (int i = 0; i < cnt; i++) {
                String sym = cstrAt(d, p);
                p += sym.getBytes(BIG5).length + 1;
                cstr(r, sym);
                writeItems(r, svc, sym, items);
            }
        } else if (cmd == 0xE2 && sub == 0x05) { // market status: trading, today's date
            String comm = cstrAt(d, 5 + "Android 00000000".length());
            r.write(new byte[]{(byte) 0xE2, (byte) svc, (byte) 0x85, 0, 0});
            cstr(r, comm);
            r.write(new byte[]{1, 2, (byte) (tradeDate / 10000 / 256), (byte) (tradeDate / 10000 % 256),
                    (byte) (tradeDate / 100 % 100), (byte) (tradeDate % 100)});
        } else if (cmd == 0xF3 && sub == 0x02) { // a category: its sub-categories (type 0) or its symbols
            String key = cstrAt(d, 3 + "Android 00000000".length());
            JSONObject c = categories.optJSONObject(key);
            r.write(new byte[]{(byte) 0xF3, (byte) svc, (byte) 0x82, 0});
            cstr(r, key);
            JSONArray list = c == null ? new JSONArray() : c.optJSONArray("list");
            if (list != null) {
                r.write(0);
                short16(r, list.length());
                for (int i = 0; i < list.length(); i++) {
                    cstr(r, list.getJSONArray(i).getString(0));
                    cstr(r, list.getJSONArray(i).getString(1));
                }
            } else {
                JSONArray syms = c.getJSONArray("symbols");
                Map<Integer, List<Quote>> bySvc = new LinkedHashMap<>();
                synchronized (quotes) {
                    for (int i = 0; i < syms.length(); i++) {
                        Quote q = quotes.get(syms.getJSONArray(i).getInt(0) + "|" + syms.getJSONArray(i).getString(1));
                        bySvc.computeIfAbsent(q.svc, k -> new java.util.ArrayList<>()).add(q);
                    }
                }
                r.write(new byte[]{1, 0, (byte) bySvc.size()});
                for (Map.Entry<Integer, List<Quote>> e : bySvc.entrySet()) {
                    r.write(e.getKey());
                    short16(r, e.getValue().size());
                    for (Quote q : e.getValue()) {
                        cstr(r, q.id);
                        cstr(r, q.name);
                    }
                }
            }
        } else if (cmd == 0xE4 && d.length > 5 + 16 && (d[5 + 16] & 0xff) != 255) { // SQL query of a table
            int p = 5 + "Android 00000000".length();
            int type = d[p] & 0xff, ident = le32(d, p + 3);
            p += 7;
            p += cstrAt(d, p).getBytes(BIG5).length + 1; // table name
            int n = le32(d, p);
            p += 4;
            List<String> keys = new java.util.ArrayList<>();
            String from = null, to = null;
            for (int i = 0, last = -1; i < n; i++) {
                int at = le32(d, p);
                String k = cstrAt(d, p + 4);
                p += 4 + k.getBytes(BIG5).length + 1;
                if (at == last) { // a key at the same position as the one before: a date range
                    from = keys.remove(keys.size() - 1);
                    to = k;
                } else {
                    keys.add(k);
                }
                last = at;
            }
            List<JSONArray> rows = new java.util.ArrayList<>();
            JSONArray groups = sql.optJSONArray(String.valueOf(type));
            for (int g = 0; groups != null && g < groups.length(); g++) {
                JSONObject group = groups.getJSONObject(g);
                if (!group.getJSONArray("key").toString().equals(new JSONArray(keys).toString()))
                    continue;
                JSONArray all = group.getJSONArray("rows");
                for (int i = 0; i < all.length(); i++) {
                    String date = all.getJSONArray(i).getString(0).replace("-", "");
                    if (from == null || (date.compareTo(from) >= 0 && date.compareTo(to) <= 0))
                        rows.add(all.getJSONArray(i));
                }
            }
            r.write(new byte[]{(byte) 0xE4, (byte) svc, (byte) 0x83, 0, (byte) 0x81, (byte) type, 0}); // one packet, no config
            int32(r, ident);
            int32(r, 1);
            r.write(0); // no key strings
            short16(r, rows.isEmpty() ? 0 : rows.get(0).length());
            short16(r, rows.size());
            for (JSONArray row : rows)
                for (int i = 0; i < row.length(); i++)
                    cell(r, row.get(i));
        } else if (cmd == 0xF3) { // keyword search over ids and names, grouped by service
            String key = cstrAt(d, 3 + "Android 00000000".length());
            r.write(new byte[]{(byte) 0xF3, (byte) svc, (byte) 0x81, 0});
            cstr(r, key);
            Map<Integer, List<Quote>> found = new LinkedHashMap<>();
            synchronized (quotes) {
                for (Quote q : quotes.values())
                    if (!key.isEmpty() && (q.id.startsWith(key) || q.name.contains(key)))
                        found.computeIfAbsent(q.svc, k -> new java.util.ArrayList<>()).add(q);
            }
            r.write(found.size());
            for (Map.Entry<Integer, List<Quote>> e : found.entrySet()) {
                r.write(e.getKey());
                r.write(e.getValue().size());
                for (Quote q : e.getValue()) {
                    cstr(r, q.id);
                    cstr(r, q.name);
                }
                r.write(0); // the service's trading session: 09:00-13:30
                r.write(1);
                short16(r, 9 * 60);
                short16(r, 13 * 60 + 30);
            }
        } else if (cmd == 0xF4 && (sub == 0x01 || sub == 0x02)) { // a client's price alerts: list / replace
            int client = le32(d, 5 + "Android 00000000".length());
            if (sub == 0x02)
                alerts.put(client, java.util.Arrays.copyOfRange(d, 5 + "Android 00000000".length() + 4, d.length));
            r.write(new byte[]{(byte) 0xF4, (byte) svc, (byte) (0x80 | sub), 0});
            r.write(sub == 0x01 ? alerts.getOrDefault(client, new byte[]{0}) : new byte[0]);
        } else if (cmd == 0xF1 && sub == 0x08) { // one item's daily series (institutions, margin), by date
            int p = 5 + "Android 00000000".length();
            String sym = cstrAt(d, p);
            p += sym.getBytes(BIG5).length + 1;
            int item = le32(d, p);
            JSONObject bySym = basicAN.optJSONObject(sym);
            JSONArray days = bySym == null ? null : bySym.optJSONArray(String.valueOf(item));
            ByteArrayOutputStream recs = new ByteArrayOutputStream();
            for (int i = 0; days != null && i < days.length(); i++) {
                int32(recs, days.getJSONArray(i).getInt(0));
                long bits = Double.doubleToLongBits(days.getJSONArray(i).getDouble(1));
                for (int b = 0; b < 8; b++)
                    recs.write((int) (bits >>> (8 * b)));
            }
            r.write(new byte[]{(byte) 0xF1, (byte) svc, (byte) 0x88, (byte) 0x81, (byte) 0x81});
            cstr(r, sym);
            int32(r, item);
            r.write(new byte[]{d[p + 4], 0, 0}); // the period type asked
            int32(r, recs.size());
            int32(r, 0);
            r.write(recs.toByteArray());
        } else if (cmd == 0xF1 && sub == 0x17) { // history of one period type, oldest bar first
            int p = d.length;
            String sym = cstrAt(d, 5 + "Android 00000000".length());
            // after the symbol: period letter, data size (16 a item); the request ends with the
            // period type, the item count and the item numbers (shorts)
            int ds = 5 + "Android 00000000".length() + sym.getBytes(BIG5).length + 2;
            int cnt = ((d[ds] & 0xff) | (d[ds + 1] & 0xff) << 8) / 16;
            int type = d[p - 2 * cnt - 2];
            int[] items = new int[cnt];
            for (int i = 0; i < cnt; i++)
                items[i] = (d[p - 2 * cnt + 2 * i] & 0xff) | (d[p - 2 * cnt + 2 * i + 1] & 0xff) << 8;
            Quote q;
            synchronized (quotes) {
                q = quotes.get(svc + "|" + sym);
            }
            int block = cnt * 16;
            ByteArrayOutputStream recs = new ByteArrayOutputStream();
            if (q != null)
                for (int b = HISTORY_BARS - 1; b >= 0; b--)
                    recs.write(bar(q, type, b, items, block));
            r.write(new byte[]{(byte) 0xF1, (byte) svc, (byte) 0x97, 0, (byte) 0x81, 0});
            cstr(r, sym);
            r.write(new byte[]{0, (byte) (block >> 8), (byte) block, (byte) type});
            int32(r, recs.size());
            int32(r, 0);
            r.write(recs.toByteArray());
        } else if (cmd == 0xF1 && (sub == 14 || sub == 5)) { // the day's minute bars / its last ticks
            String sym = cstrAt(d, 5 + "Android 00000000".length());
            Quote q;
            synchronized (quotes) {
                q = quotes.get(svc + "|" + sym);
            }
            int n = (time / 10000) * 60 + time / 100 % 100 - 9 * 60 + 1; // minutes since 09:00, the quote's included
            r.write(new byte[]{(byte) 0xF1, (byte) svc, (byte) (0x80 | sub), 0, 0});
            cstr(r, sym);
            if (sub == 14) { // item map: time and volumes as DWORD (3), prices as DOUBLE (5); then the bars
                r.write(new byte[]{(byte) (tradeDate / 10000 - 1900), (byte) (tradeDate / 100 % 100), (byte) (tradeDate % 100), 1, 7});
                for (int[] it : new int[][]{{143, 3}, {126, 5}, {127, 5}, {130, 5}, {131, 5}, {404, 3}, {423, 3}}) {
                    short16(r, it[0]);
                    r.write(it[1]);
                }
                for (int m = 0; q != null && m < n; m++) {
                    double open = m == 0 ? q.open : path(q, m - 1, n), close = path(q, m, n);
                    long vol = q.vol * (m + 1) / n; // cumulative
                    int32(r, 9 * 60 + m);
                    for (double v : new double[]{open, close, Math.max(open, close), Math.min(open, close)}) {
                        long bits = Double.doubleToLongBits(v);
                        int32(r, (int) bits);
                        int32(r, (int) (bits >>> 32));
                    }
                    int32(r, (int) vol);
                    int32(r, (int) Math.round(vol * close / 1e6));
                }
            } else { // stock ticks: time, price, tick volume, bid, ask (16 bytes of data size an item)
                r.write(new byte[]{(byte) (tradeDate / 10000 >> 8), (byte) (tradeDate / 10000), (byte) (tradeDate / 100 % 100), (byte) (tradeDate % 100), 0});
                int cnt = q == null || q.id.startsWith("#") ? 0 : Math.min(35, n);
                double step = q == null || q.bid == null ? 0 : q.ask[0][0] - q.bid[0][0];
                short16(r, 5 * 16);
                short16(r, cnt);
                short16(r, 0);
                for (int k = n - cnt; k < n; k++) {
                    double p = path(q, k, n);
                    for (byte[] x : new byte[][]{x1(143, 57, new byte[]{(byte) (9 + k / 60), (byte) (k % 60), 0}), price(125, p),
                            integer(413, 1 + k * 7 % 20), price(101, p), price(102, p + step)})
                        r.write(x);
                    short16(r, 0);
                }
            }
        } else {
            return null;
        }
        return r.toByteArray();
    }

    /** One SQL cell: a date (yyyy-mm-dd), a Big5 text, or a number with 0 or 2 decimals. */
    private static void cell(ByteArrayOutputStream r, Object v) throws IOException {
        if (v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2}")) {
            String[] ymd = ((String) v).split("-");
            r.write(new byte[]{(byte) 0xFD, (byte) (Integer.parseInt(ymd[0]) - 1900), (byte) Integer.parseInt(ymd[1]), (byte) Integer.parseInt(ymd[2])});
        } else if (v instanceof String) {
            r.write(0xFB);
            cstr(r, (String) v);
        } else {
            double x = ((Number) v).doubleValue();
            int dec = x == Math.rint(x) ? 0 : 2;
            long raw = Math.round(Math.abs(x) * Math.pow(10, dec));
            int width = raw < 256 ? 0 : raw < 65536 ? 1 : 2;
            r.write(((dec * 2 + (x < 0 ? 1 : 0)) << 2) | width);
            for (int i = 0; i < new int[]{1, 2, 4}[width]; i++)
                r.write((int) (raw >> (8 * i)));
        }
    }

    private static int le32(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff) << 16 | (b[p + 3] & 0xff) << 24;
    }

    /** Price at minute m (0 = 09:00) of n: from the open to the last, touching the day's high and low. */
    private static double path(Quote q, int m, int n) {
        if (m == n - 1)
            return q.last;
        if (m == n / 3)
            return q.high;
        if (m == 2 * n / 3)
            return q.low;
        double p = q.open + (q.last - q.open) * m / Math.max(1, n - 1) + (q.high - q.low) * 0.3 * Math.sin(m / 9.0);
        return Math.round(Math.min(q.high, Math.max(q.low, p)) * 100) / 100.0;
    }

    private static final int HISTORY_BARS = 60;

    /**
     * Bar b periods before the last one: the last bar is today's quote; earlier closes follow a
     * wave around the reference price. Day bars step back over weekdays, weeks by 7 days, months by
     * one month; minute bars (types 3-6) step back from the time of the quote.
     */
    private static byte[] bar(Quote q, int type, int b, int[] items, int block) {
        double close = b == 0 ? q.last : Math.round(q.ref * (1 + 0.04 * Math.sin(b / 4.0) - 0.0005 * b) * 100) / 100.0;
        double open = b == 0 ? q.open : Math.round((close + q.ref * 0.01 * Math.cos(b)) * 100) / 100.0;
        double high = b == 0 ? q.high : Math.max(open, close) + Math.round(q.ref * 0.005 * 100) / 100.0;
        double low = b == 0 ? q.low : Math.min(open, close) - Math.round(q.ref * 0.005 * 100) / 100.0;
        long vol = b == 0 ? q.vol : q.vol / 2 + (b * 7919L) % Math.max(1, q.vol);
        java.time.LocalDate day = java.time.LocalDate.of(tradeDate / 10000, tradeDate / 100 % 100, tradeDate % 100);
        int minutes = (time / 10000) * 60 + time / 100 % 100;
        if (type == 0)
            for (int i = 0; i < b; i++)
                do day = day.minusDays(1); while (day.getDayOfWeek().getValue() > 5);
        else if (type == 1)
            day = day.minusWeeks(b);
        else if (type == 2)
            day = day.minusMonths(b);
        else
            minutes -= b * new int[]{60, 5, 15, 60}[type - 3];
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        for (int no : items) {
            byte[] x;
            switch (no) {
                case 144: x = x1(no, 56, new byte[]{(byte) (day.getYear() >> 8), (byte) day.getYear(), (byte) day.getMonthValue(), (byte) day.getDayOfMonth()}); break;
                case 143: x = x1(no, 57, new byte[]{(byte) ((minutes / 60 + 24) % 24), (byte) ((minutes % 60 + 60) % 60), 0}); break;
                case 126: x = price(no, open); break;
                case 127: x = price(no, close); break;
                case 130: x = price(no, high); break;
                case 131: x = price(no, low); break;
                case 404: x = integer(no, vol); break;
                case 423: x = integer(no, Math.round(vol * close / 1e6)); break;
                default: x = x1(no, 21, new byte[]{0}); break; // kept by no one here: zero
            }
            rec.write(x, 0, x.length);
        }
        byte[] out = java.util.Arrays.copyOf(rec.toByteArray(), block);
        return out;
    }

    /** Item count and the X1 items of a symbol; an unknown symbol has none. */
    private static void writeItems(ByteArrayOutputStream r, int svc, String sym, int[] items) throws IOException {
        Quote q;
        synchronized (quotes) {
            q = quotes.get(svc + "|" + sym);
        }
        ByteArrayOutputStream it = new ByteArrayOutputStream();
        int n = 0;
        for (int no : items) {
            byte[] x = q == null ? null : item(q, no);
            if (x != null) {
                it.write(x);
                n++;
            }
        }
        r.write(n);
        r.write(it.toByteArray());
    }

    /** One X1 item: head (protocol, length, item number), base unit, big-endian value; null if not kept. */
    private static byte[] item(Quote q, int no) {
        double ref = q.ref, last = q.last;
        boolean index = q.id.startsWith("#") || q.svc == 99;
        // book: 101/102 first bid/ask price, 103/104 the second ...; 113-122 their volumes
        int bid = no >= 101 && no <= 110 ? (no - 101) : (no >= 113 && no <= 122 ? no - 113 : -1);
        switch (no) {
            case 125: return index && q.svc == 16 ? null : price(no, last);
            case 505: return index ? price(no, last) : null;
            case 129: return price(no, ref);
            case 126: return price(no, q.open);
            case 130: return price(no, q.high);
            case 131: return price(no, q.low);
            case 132: return index ? null : price(no, Math.round(ref * 110) / 100.0);
            case 133: return index ? null : price(no, Math.round(ref * 90) / 100.0);
            case 184: return price(no, last - ref);
            case 185: return price(no, Math.round((last - ref) / ref * 10000) / 100.0);
            case 404: return integer(no, q.vol);
            case 290: return q.unit == 0 ? null : integer(no, q.unit);
            case 143: return x1(no, 57, new byte[]{(byte) (time / 10000), (byte) (time / 100 % 100), (byte) (time % 100)});
            case 1057: return integer(no, 25); // the prices' base unit: hundredths
            default:
                if (bid < 0 || q.bid == null)
                    return null;
                double[] level = (bid % 2 == 0 ? q.bid : q.ask)[bid / 2];
                return no <= 110 ? price(no, level[0]) : integer(no, (long) level[1]);
        }
    }

    private static double[][] levels(JSONArray a) throws org.json.JSONException {
        double[][] l = new double[a.length()][];
        for (int i = 0; i < l.length; i++)
            l[i] = new double[]{a.getJSONArray(i).getDouble(0), a.getJSONArray(i).getDouble(1)};
        return l;
    }

    private static byte[] price(int no, double v) {
        return number(no, Math.round(Math.abs(v) * 100), v < 0 ? 26 : 25);
    }

    private static byte[] integer(int no, long v) {
        return number(no, Math.abs(v), v < 0 ? 22 : 21);
    }

    private static byte[] number(int no, long raw, int unit) {
        int len = 1;
        while (len < 7 && (raw >>> (8 * len)) != 0)
            len++;
        byte[] v = new byte[len];
        for (int i = len - 1; i >= 0; i--, raw >>>= 8)
            v[i] = (byte) raw;
        return x1(no, unit, v);
    }

    private static byte[] x1(int no, int unit, byte[] v) {
        byte[] x = new byte[3 + v.length];
        x[0] = (byte) (((no >> 11) & 3) << 6 | v.length << 3 | ((no >> 8) & 7));
        x[1] = (byte) no;
        x[2] = (byte) unit;
        System.arraycopy(v, 0, x, 3, v.length);
        return x;
    }

    /** A 10000 broadcast or 10002 response around a payload. */
    private static byte[] frame(int type, int svc, String sym, byte[] payload, boolean response) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        short16(f, type);
        if (response)
            short16(f, 0);
        f.write(0);
        f.write(svc);
        lstr(f, sym);
        if (response)
            lstr(f, "PS");
        int32(f, payload.length);
        f.write(payload);
        return f.toByteArray();
    }

    private static int checksum(byte[] b) {
        long sum = 0;
        for (int i = 0; i + 1 < b.length; i += 2)
            sum += (b[i] & 0xff) + (b[i + 1] & 0xff) * 256;
        if (b.length % 2 == 1)
            sum += b[b.length - 1] & 0xff;
        sum = (sum >> 16) + (sum & 0xffff);
        sum += sum >> 16;
        return (int) (~sum & 0xffff);
    }

    private static void short16(ByteArrayOutputStream o, int v) {
        o.write(v);
        o.write(v >> 8);
    }

    private static void int32(ByteArrayOutputStream o, int v) {
        short16(o, v);
        short16(o, v >> 16);
    }

    private static void cstr(ByteArrayOutputStream o, String s) throws IOException {
        o.write(s.getBytes(BIG5));
        o.write(0);
    }

    private static void lstr(ByteArrayOutputStream o, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        o.write(b.length);
        o.write(b);
    }

    private static String lstr(byte[] b, int[] pos) {
        int n = b[pos[0]++] & 0xff;
        String s = new String(b, pos[0], n, StandardCharsets.UTF_8);
        pos[0] += n;
        return s;
    }

    private static String cstrAt(byte[] b, int p) {
        int e = p;
        while (e < b.length && b[e] != 0)
            e++;
        return new String(b, p, e - p, BIG5);
    }
}
