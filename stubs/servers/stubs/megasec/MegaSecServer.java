/*
 * Local replacement of MegaSec's trading web services and push server (SGTPService, OrderConnect).
 * HTTP: POST .../<X>Login.aspx with X-UID/X-PWD/X-TYPE answers the accounts and a session key; every other call
 * needs X-SID/X-UID of a live session. Order.aspx takes stock orders (otype I, C, D), InsertFuturesOrder_*.aspx
 * futures orders (cmd 0 new, 2 change, 1 delete), QueryCenter.aspx the stock queries (functioncode 80, qtype 3
 * orders, 4 fills, 5 inventory), Query{Order,Fill,Position,Margin}.aspx the futures ones, AlertStock.aspx the T78
 * list. A signed call (X-CAID, X-SIGNTEXT, X-CID) must carry an SHA1withRSA signature of MD5(X-SIGNTEXT) by the
 * certificate issued here. Push (TCP, frames end with 0x0A): 0xAA login with the session key -> 0xA2 (start the
 * keepalive), 0xF2 keepalive -> 0xF2, a second login of the same ID kicks the first with 0xA1; 0x0B frames carry
 * the certificate after the login and the futures reports. Data: /stubs/megasec/megasec.xml. Settings:
 * megasec.server (scheme, host and port of the web services) and order.push.server (host:port of the push server).
 */
package stubs.megasec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MegaSecServer {
    static final class Order {
        final Map<String, String> m = new LinkedHashMap<String, String>();
        int qty, cancelled;
        boolean futures;
    }

    private static HttpServer http;
    private static ServerSocket push;
    private static final Map<String, Element> users = new LinkedHashMap<String, Element>();
    private static final Map<String, String> sessions = new HashMap<String, String>();  // key -> idno
    private static final Map<String, Socket> pushed = new HashMap<String, Socket>();    // idno -> push socket
    private static final Map<String, String> stocks = new HashMap<String, String>();
    private static final List<Element> rows = new ArrayList<Element>();
    private static final List<Order> orders = new ArrayList<Order>();
    private static int seq;

    private MegaSecServer() {
    }

    public static synchronized int start() {
        if (http == null) {
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(MegaSecServer.class.getResourceAsStream("/stubs/megasec/megasec.xml")).getDocumentElement();
                for (Element e : children(root, "user"))
                    users.put(e.getAttribute("idno"), e);
                for (Element e : children(root, "stock"))
                    stocks.put(e.getAttribute("id"), e.getAttribute("name"));
                rows.addAll(children(root, "rows"));
                http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                http.createContext("/", MegaSecServer::handle);
                http.start();
                push = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Thread t = new Thread(MegaSecServer::acceptPush, "megasec-push");
            t.setDaemon(true);
            t.start();
            System.setProperty("megasec.server", "http://127.0.0.1:" + http.getAddress().getPort());
            System.setProperty("order.push.server", "127.0.0.1:" + push.getLocalPort());
        }
        return http.getAddress().getPort();
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
            if (nl.item(i) instanceof Element && (name == null || nl.item(i).getNodeName().equals(name)))
                list.add((Element) nl.item(i));
        return list;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String reply;
        synchronized (MegaSecServer.class) {
            reply = answer(ex, path, body);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String answer(HttpExchange ex, String path, String body) {
        String uid = ex.getRequestHeaders().getFirst("X-UID");
        if (path.endsWith("Login.aspx"))
            return login(uid, ex.getRequestHeaders().getFirst("X-PWD"), ex.getRequestHeaders().getFirst("X-TYPE"));
        String sid = ex.getRequestHeaders().getFirst("X-SID");
        if (sid == null || uid == null || !uid.equals(sessions.get(sid)))
            return "<root><code>9001</code><sub_code>9001</sub_code><text>連線逾時，請重新登入</text></root>";
        if (path.endsWith("AlertStock.aspx"))
            return "<root></root>";
        String cid = ex.getRequestHeaders().getFirst("X-CID");
        if (cid != null && !signed(users.get(uid), ex.getRequestHeaders().getFirst("X-CAID"), ex.getRequestHeaders().getFirst("X-SIGNTEXT"), cid))
            return "<root><status>1040</status><text>驗簽失敗</text></root>";
        if (path.endsWith("/Order.aspx"))
            return stockOrder(uid, body, cid != null);
        if (path.contains("InsertFuturesOrder_"))
            return futuresOrder(uid, body, cid != null);
        if (path.endsWith("QueryCenter.aspx"))
            return stockQuery(uid, body);
        return futuresQuery(uid, path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')), body);
    }

    private static String login(String uid, String pwd, String type) {
        Element u = uid == null ? null : users.get(uid);
        if (u == null || !u.getAttribute("password").equals(pwd) || !"IPH".equals(type))
            return "<root><code>0001</code><text>身分證字號或密碼錯誤</text></root>";
        String key = Long.toHexString(System.nanoTime()) + Integer.toHexString(uid.hashCode());
        sessions.put(key, uid);
        StringBuilder sb = new StringBuilder("<root>");
        for (Element a : children(u, "account"))
            sb.append("<fbmcus><usertype>").append(a.getAttribute("usertype")).append("</usertype><actno>").append(a.getAttribute("actno"))
                    .append("</actno><idno>").append(uid).append("</idno><company>").append(a.getAttribute("company"))
                    .append("</company><actname>").append(u.getAttribute("name")).append("</actname><aeno>").append(a.getAttribute("aeno"))
                    .append("</aeno></fbmcus>");
        sb.append("<code>0000</code><text>登入成功</text><session_key>").append(key).append("</session_key><subscribe_list>")
                .append(u.getAttribute("subscribe")).append("</subscribe_list></root>");
        return sb.toString();
    }

    /** The signature is checked against the public key of the certificate that this server issued to the user. */
    private static boolean signed(Element user, String caid, String text, String cid) {
        try {
            Element cert = children(user, "cert").get(0);
            if (!cert.getAttribute("SN").equalsIgnoreCase(caid))
                return false;
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(cert.getTextContent().trim())), cert.getAttribute("SECRET").toCharArray());
            X509Certificate x = (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(x.getPublicKey());
            s.update(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
            return s.verify(Base64.getDecoder().decode(URLDecoder.decode(cid, "UTF-8")));
        } catch (Exception e) {
            return false;
        }
    }

    /** The account number may come with or without its last (check) digit. */
    private static boolean owns(String uid, String actno) {
        for (Element a : children(users.get(uid), "account"))
            if (a.getAttribute("actno").startsWith(actno) && actno.length() >= a.getAttribute("actno").length() - 1)
                return true;
        return false;
    }

    private static String error(String code, String text) {
        return "<root><code>" + code + "</code><sub_code>" + code + "</sub_code><text>" + text + "</text></root>";
    }

    private static String stockOrder(String uid, String xml, boolean signed) {
        String otype = tag(xml, "otype"), stock = tag(xml, "stock"), account = tag(xml, "cseq");
        if (account == null)
            account = tag(xml, "account");
        if (!signed)
            return error("16", "未傳送加密簽文");
        if (account == null || !owns(uid, account))
            return refused(otype, stock, "0003");
        Order o = null;
        int qty;
        if (otype.equals("I")) {
            qty = num(tag(xml, "tqty"));
            if (!stocks.containsKey(stock))
                return refused(otype, stock, "0004");
            if (qty <= 0)
                return refused(otype, stock, "0005");
            o = new Order();
            o.m.put("account", account);
            o.m.put("ckno", tag(xml, "ckno"));
            o.m.put("bhno", tag(xml, "bhno"));
            o.m.put("stock", stock);
            o.m.put("stocknm", stocks.get(stock));
            o.m.put("dseq", String.format("M%04d", ++seq));
            o.m.put("netseq", String.format("%08d", seq));
            o.m.put("mtype", "T");
            for (String k : new String[] {"ttype", "etype", "price", "pcond"})
                o.m.put(k, tag(xml, k));
            o.m.put("bstype", tag(xml, "bs"));
            o.m.put("idate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            o.m.put("itime", new SimpleDateFormat("HHmmss").format(new Date()));
            o.qty = qty;
            orders.add(o);
        } else {
            for (Order x : orders)
                if (!x.futures && x.m.get("dseq").equals(tag(xml, "dseq")))
                    o = x;
            if (o == null)
                return refused(otype, stock, "0006");
            qty = otype.equals("D") ? o.qty - o.cancelled : num(tag(xml, "cqty"));
            if (qty <= 0 || qty > o.qty - o.cancelled)
                return refused(otype, o.m.get("stock"), "0005");
            o.cancelled += qty;
        }
        return "<root><functioncode>1</functioncode><otype>" + otype + "</otype><netno>" + o.m.get("dseq") + "</netno><stock>" + o.m.get("stock")
                + "</stock><stocknm>" + o.m.get("stocknm") + "</stocknm><tqty>" + qty + "</tqty><afqty>" + (o.qty - o.cancelled) + "</afqty><price>"
                + o.m.get("price") + "</price><bstype>" + o.m.get("bstype") + "</bstype><status>0000</status><etype>" + o.m.get("etype")
                + "</etype><pcond>" + o.m.get("pcond") + "</pcond></root>";
    }

    /** A stock order the server turns down: status is the reason's code (0003 not the user's account, 0004 unknown stock,
     *  0005 bad quantity, 0006 no such order). */
    private static String refused(String otype, String stock, String status) {
        return "<root><functioncode>1</functioncode><otype>" + otype + "</otype><stock>" + stock + "</stock><stocknm></stocknm><tqty>0</tqty>"
                + "<price>0</price><bstype></bstype><status>" + status + "</status><etype>0</etype><pcond>0</pcond></root>";
    }

    private static String futuresOrder(String uid, String xml, boolean signed) {
        String actno = tag(xml, "actno");
        Matcher cm = Pattern.compile("<order type=\"([^\"]*)\"[^>]*cmd=\"(\\d)\"").matcher(xml);
        if (!cm.find())
            return error("0007", "委託格式錯誤");
        int cmd = Integer.parseInt(cm.group(2)), qty = num(tag(xml, "ordqty"));
        if (!signed)
            return error("16", "未傳送加密簽文");
        if (actno == null || !owns(uid, actno))
            return error("0003", "非本人帳號");
        Order o = null;
        if (cmd == 0) {
            if (qty <= 0)
                return error("0005", "委託數量錯誤");
            o = new Order();
            o.futures = true;
            for (String k : new String[] {"firm", "actno", "ordtype", "open", "effknd", "p1", "client_seq", "srctype", "ae", "dqcomno", "comym", "ps", "stkprc", "callput", "currency"})
                o.m.put(k, tag(xml, k) == null ? "" : tag(xml, k));
            o.m.put("comtype", cm.group(1));
            o.m.put("seqno", String.format("%06d", ++seq));
            o.m.put("ordno", String.format("G%04d", seq));
            o.m.put("orddt", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            o.m.put("ordtm", new SimpleDateFormat("HHmmss").format(new Date()));
            o.qty = qty;
            orders.add(o);
        } else {
            for (Order x : orders)
                if (x.futures && x.m.get("ordno").equals(tag(xml, "ordno")))
                    o = x;
            if (o == null)
                return error("0006", "查無此委託");
            if (qty <= 0 || qty > o.qty - o.cancelled)
                return error("0005", "委託數量錯誤");
            o.cancelled += cmd == 1 ? o.qty - o.cancelled : qty;
        }
        final Order order = o;
        String report = "<root><reply cmd=\"" + cmd + "\"><mtype>I</mtype><code>0000</code><seqno>" + o.m.get("seqno") + "</seqno><dqcomno>"
                + o.m.get("dqcomno") + "</dqcomno><comname>" + o.m.get("dqcomno") + "</comname><comym>" + o.m.get("comym") + "</comym><ordtype>"
                + (cmd == 0 ? o.m.get("ordtype") : cmd == 1 ? "CXL" : "UPD") + "</ordtype><ordqty>" + qty + "</ordqty><ps>" + o.m.get("ps") + "</ps><status>"
                + (cmd == 0 ? "委託成功" : cmd == 1 ? "刪單成功" : "改量成功") + "</status><p1>" + order.m.get("p1") + "</p1></reply></root>";
        pushTo(uid, report);
        return "<root><code>0000</code><seqno>" + o.m.get("seqno") + "</seqno></root>";
    }

    private static String stockQuery(String uid, String xml) {
        String cseq = tag(xml, "cseq"), qtype = tag(xml, "qtype");
        if (cseq == null || !owns(uid, cseq))
            return error("0003", "非本人帳號");
        StringBuilder sb = new StringBuilder("<root><code>0000</code>");
        if ("3".equals(qtype))
            for (Order o : orders)
                if (!o.futures && cseq.startsWith(o.m.get("account"))) {
                    sb.append("<dealinfo>");
                    for (Map.Entry<String, String> e : o.m.entrySet())
                        sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
                    sb.append("<oqty>").append(o.qty).append("</oqty><qty>").append(o.cancelled).append("</qty><cqty>0</cqty><status>")
                            .append(o.cancelled == o.qty ? "2" : "1").append("</status><statustext>").append(o.cancelled == o.qty ? "已刪單" : "委託成功")
                            .append("</statustext></dealinfo>");
                }
        return sb.append(dataRows(qtype, cseq)).append("</root>").toString();
    }

    private static String futuresQuery(String uid, String query, String xml) {
        String actno = tag(xml, "actno");
        if (actno == null || !owns(uid, actno))
            return error("0003", "非本人帳號");
        StringBuilder sb = new StringBuilder("<root><code>0000</code>");
        if (query.equals("QueryOrder"))
            for (Order o : orders)
                if (o.futures && o.m.get("actno").equals(actno)) {
                    sb.append("<reply><cmd>0</cmd><code>0000</code><company>").append(o.m.get("firm")).append("</company>");
                    for (String k : new String[] {"actno", "seqno", "ordno", "comtype", "orddt", "ordtm", "ordtype", "effknd", "open", "srctype", "dqcomno"})
                        sb.append('<').append(k).append('>').append(o.m.get(k)).append("</").append(k).append('>');
                    sb.append("<clientseq>").append(o.m.get("client_seq")).append("</clientseq><aeno>").append(o.m.get("ae")).append("</aeno><dtrade>N</dtrade>");
                    sb.append("<ordprice1>").append(o.m.get("p1")).append("</ordprice1><ordqty>").append(o.qty).append("</ordqty><trdqty>0</trdqty><calqty>")
                            .append(o.cancelled).append("</calqty><remqty>").append(o.qty - o.cancelled).append("</remqty><status>")
                            .append(o.cancelled == o.qty ? "已刪單" : "委託成功").append("</status><leg no=\"1\"><comno>").append(o.m.get("dqcomno"))
                            .append("</comno><comym>").append(o.m.get("comym")).append("</comym><ps>").append(o.m.get("ps")).append("</ps><stkprc>")
                            .append(o.m.get("stkprc")).append("</stkprc><callput>").append(o.m.get("callput")).append("</callput><currency>")
                            .append(o.m.get("currency")).append("</currency></leg></reply>");
                }
        return sb.append(dataRows(query, actno)).append("</root>").toString();
    }

    private static String dataRows(String query, String account) {
        StringBuilder sb = new StringBuilder();
        for (Element r : rows)
            if (r.getAttribute("query").equals(query) && account.startsWith(r.getAttribute("actno")))
                for (Element row : children(r, null))
                    sb.append(xml(row));
        return sb.toString();
    }

    private static String xml(Element e) {
        StringBuilder sb = new StringBuilder("<" + e.getNodeName() + ">");
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
            sb.append(nl.item(i) instanceof Element ? xml((Element) nl.item(i)) : nl.item(i).getNodeValue().trim());
        return sb.append("</").append(e.getNodeName()).append('>').toString();
    }

    // ---- push server ----

    private static void acceptPush() {
        while (true) {
            try {
                final Socket s = push.accept();
                Thread t = new Thread(() -> servePush(s), "megasec-push-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void servePush(Socket s) {
        try {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b != 0x0A) {
                    frame.write(b);
                    continue;
                }
                byte[] f = frame.toByteArray();
                frame.reset();
                if (f.length > 0 && (f[0] & 0xFF) == 0xAA)
                    pushLogin(s, new String(f, 2 + f[1] + 0, f.length - 2 - f[1], StandardCharsets.UTF_8));
                else if (f.length > 0 && (f[0] & 0xFF) == 0xF2)
                    write(s, new byte[] {(byte) 0xF2, 0x0A});
            }
        } catch (IOException ignored) {
        }
    }

    private static void pushLogin(Socket s, String xml) throws IOException {
        String id = tag(xml, "loginid"), key = tag(xml, "key");
        Socket old;
        synchronized (MegaSecServer.class) {
            if (id == null || key == null || !id.equals(sessions.get(key))) {
                s.close();
                return;
            }
            old = pushed.put(id, s);
        }
        if (old != null && old != s)
            try {
                write(old, new byte[] {(byte) 0xA1, 0x0A});  // the same ID logged in elsewhere
            } catch (IOException gone) {
                // that connection had already closed
            }
        write(s, new byte[] {(byte) 0xA2, 0x0A});
        List<Element> certs = children(users.get(id), "cert");
        if (!certs.isEmpty()) {
            Element c = certs.get(0);
            StringBuilder sb = new StringBuilder("<root><PFX>").append(c.getTextContent().trim()).append("</PFX>");
            for (String k : new String[] {"SN", "SDate", "EDate", "Subject", "SECRET"})
                sb.append('<').append(k).append('>').append(c.getAttribute(k)).append("</").append(k).append('>');
            write(s, frame0B(sb.append("<PID>").append(id).append("</PID><Msg>憑證已下載</Msg></root>").toString()));
        }
    }

    private static void pushTo(String idno, String xml) {
        Socket s;
        synchronized (MegaSecServer.class) {
            s = pushed.get(idno);
        }
        if (s != null)
            try {
                write(s, frame0B(xml));
            } catch (IOException ignored) {
            }
    }

    private static byte[] frame0B(String xml) {
        byte[] data = xml.getBytes(StandardCharsets.UTF_8);
        String len = String.valueOf(data.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x0B);
        out.write(len.length());
        out.write(len.getBytes(StandardCharsets.US_ASCII), 0, len.length());
        out.write(data, 0, data.length);
        out.write(0x0A);
        return out.toByteArray();
    }

    /** One frame a write, spaced so that the app's reader, which ends a message on a read ending in 0x0A, sees each alone. */
    private static void write(Socket s, byte[] frame) throws IOException {
        synchronized (s) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }
            s.getOutputStream().write(frame);
            s.getOutputStream().flush();
        }
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
