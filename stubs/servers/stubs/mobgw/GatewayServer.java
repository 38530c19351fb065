/*
 * Local replacement of the brokers' mobile gateway that com.dorbeza.mobapi.SF1GWCAPI talks to (Yucn, Sino,
 * Gfortune). It speaks the frames of SMOBClientEx (MOBPSHead, little-endian, checksum = sum of the data bytes)
 * and the layers above: subscriptions on channel 2, the MOB login on channel 1104 "_CMD_ACC" (0x21 ->
 * 0xA1 code), the service lookup on 0x401 "_DSP_00000", and the SGTP 5-byte chunk header on the user
 * channels (base 34816). Requests are XML with <fcode> or <functioncode>; replies go, Big5-encoded, to the
 * <channel>/<subject> that the client put in the request, to every connection subscribed there. Users,
 * accounts, services, stock names and query rows come from /stubs/mobgw/gateway.xml; orders are kept here
 * (stock and futures: new, change, delete) and show in the order queries. Points the app at it with
 * mobapi.gateway.server.
 */
package stubs.mobgw;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class GatewayServer {
    static final int USER_BASE = 34816, SUBSCRIBE = 2, ACC = 1104, DSP = 0x401;
    static final Charset BIG5 = Charset.forName("Big5");

    static final class Conn {
        Socket socket;
        OutputStream out;
        String uid = "", idno;
        final Set<String> subs = new HashSet<String>();
        final Map<String, ByteArrayOutputStream> parts = new HashMap<String, ByteArrayOutputStream>();
    }

    static final class Order {
        Map<String, String> m = new LinkedHashMap<String, String>();
        int qty, cancelled;
        boolean futures;
    }

    private static ServerSocket server;
    private static String group, mobAccount, mobPassword;
    private static final Map<String, String[]> services = new HashMap<String, String[]>();
    private static final Map<String, Element> users = new LinkedHashMap<String, Element>();
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, String> stocks = new HashMap<String, String>();
    private static final Set<String> dtrade = new HashSet<String>();
    private static final List<Element> tables = new ArrayList<Element>();
    private static final List<Order> orders = new ArrayList<Order>();
    private static final List<Conn> conns = new ArrayList<Conn>();
    private static int seq, sendUid;

    private GatewayServer() {
    }

    public static synchronized int start() {
        if (server == null) {
            try {
                load();
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Thread t = new Thread(GatewayServer::accept, "mobgw");
            t.setDaemon(true);
            t.start();
            System.setProperty("mobapi.gateway.server", "127.0.0.1:" + server.getLocalPort());
        }
        return server.getLocalPort();
    }

    /** Closes every client connection, as a gateway restart would. */
    public static void dropConnections() {
        synchronized (conns) {
            for (Conn c : conns)
                try {
                    c.socket.close();
                } catch (IOException ignored) {
                }
            conns.clear();
        }
    }

    private static void load() throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(GatewayServer.class.getResourceAsStream("/stubs/mobgw/gateway.xml")).getDocumentElement();
        group = root.getAttribute("group");
        mobAccount = root.getAttribute("account");
        mobPassword = root.getAttribute("password");
        for (Element e : children(root, "service"))
            services.put(e.getAttribute("name"), new String[] {e.getAttribute("channel"), e.getAttribute("link")});
        for (Element e : children(root, "user")) {
            users.put(e.getAttribute("idno"), e);
            passwords.put(e.getAttribute("idno"), e.getAttribute("password"));
        }
        for (Element e : children(root, "stock")) {
            stocks.put(e.getAttribute("id"), e.getAttribute("name"));
            if (e.getAttribute("dtrade").equals("Y"))
                dtrade.add(e.getAttribute("id"));
        }
        tables.addAll(children(root, "table"));
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
            if (nl.item(i) instanceof Element && (name == null || nl.item(i).getNodeName().equals(name)))
                list.add((Element) nl.item(i));
        return list;
    }

    private static void accept() {
        while (true) {
            try {
                final Conn c = new Conn();
                c.socket = server.accept();
                c.out = c.socket.getOutputStream();
                synchronized (conns) {
                    conns.add(c);
                }
                Thread t = new Thread(() -> serve(c), "mobgw-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] head = new byte[13];
            while (true) {
                in.readFully(head);
                int size = word(head, 0), channel = word(head, 2);
                byte[] subject = new byte[head[12] & 0xFF];
                in.readFully(subject);
                byte[] data = new byte[size];
                in.readFully(data);
                long sum = 0;
                for (byte b : data)
                    sum += b & 0xFF;
                if ((int) sum != (word(head, 8) | word(head, 10) << 16))
                    continue;  // a damaged frame is dropped
                frame(c, channel, new String(subject, BIG5), data);
            }
        } catch (IOException e) {
            synchronized (conns) {
                conns.remove(c);
            }
        }
    }

    private static void frame(Conn c, int channel, String subject, byte[] data) throws IOException {
        if (channel == SUBSCRIBE) {
            String key = word(data, 1) + "|" + subject;
            synchronized (c.subs) {
                if (data[0] == 0)
                    c.subs.add(key);
                else
                    c.subs.remove(key);
            }
            if (data[0] == 0 && word(data, 1) == USER_BASE + 590 && subject.equals("REQ." + c.idno + ".CAUPLOAD"))
                pushCertificate(c.idno, word(data, 1), subject);
        } else if (channel == ACC && data[0] == 0x21) {
            int p = 2;
            String acc = str(data, p + 1, data[p]); p += 1 + data[p];
            String pwd = str(data, p + 1, data[p]); p += 1 + data[p];
            String grp = str(data, p + 1, data[p]); p += 1 + data[p];
            c.uid = str(data, p + 1, data[p]);
            int code = !acc.equals(mobAccount) ? 0xFF : !pwd.equals(mobPassword) ? 0xFE : !grp.equals(group) ? 0xFC : 0;
            send(c, ACC, c.uid, new byte[] {(byte) 0xA1, (byte) code});
        } else if (channel == DSP && subject.equals("_DSP_00000")) {
            int aliasLen = data[0];
            String alias = str(data, 1, aliasLen);
            int p = 1 + aliasLen + 4, e = p;
            while (data[e] != 0)
                e++;
            String[] svc = services.get(str(data, p, e - p));
            if (svc == null)
                return;  // unknown service: no answer, the client times out
            byte[] link = svc[1].getBytes(BIG5);
            byte[] reply = new byte[23 + link.length];
            reply[0] = 0x02;
            reply[1] = 0x01;
            int ch = USER_BASE + Integer.parseInt(svc[0]);
            reply[3] = (byte) ch;
            reply[4] = (byte) (ch >> 8);
            byte[] name = str(data, p, e - p).getBytes(BIG5);
            System.arraycopy(name, 0, reply, 5, Math.min(17, name.length));
            reply[22] = (byte) link.length;
            System.arraycopy(link, 0, reply, 23, link.length);
            send(c, DSP, alias, reply);
        } else if (channel >= USER_BASE && data.length >= 5) {
            String key = channel + "|" + subject + "|" + word(data, 0) + "|" + word(data, 2);
            ByteArrayOutputStream part = c.parts.get(key);
            if (part == null || (data[4] & 0x7F) == 1)
                c.parts.put(key, part = new ByteArrayOutputStream());
            part.write(data, 5, data.length - 5);
            if ((data[4] & 0x80) != 0) {
                c.parts.remove(key);
                request(c, new String(part.toByteArray(), BIG5));
            }
        }
    }

    private static void request(Conn c, String xml) throws IOException {
        String fcode = tag(xml, "fcode");
        if (fcode == null)
            fcode = tag(xml, "functioncode");
        String reply;
        synchronized (GatewayServer.class) {
            reply = answer(c, fcode, xml);
        }
        String subject = tag(xml, "subject");
        if (subject.startsWith("IWOW.")) {
            // old service names: the client listens on REQ.<sub-link>.<bhno>.<cseq>.<MAC>
            String[] p = subject.split("\\.");
            subject = "REQ." + p[1] + "." + tag(xml, "bhno") + "." + tag(xml, "cseq") + "." + p[2];
        }
        if (reply != null)
            publish(USER_BASE + Integer.parseInt(tag(xml, "channel")), subject, reply);
    }

    static String answer(Conn c, String fcode, String xml) {
        switch (fcode) {
        case "38":
            return login(c, xml);
        case "39":
            return password(c, xml);
        case "1":
            return stockOrder(c, xml);
        case "8":
        case "16":
        case "9":
            return futuresOrder(c, xml, fcode);
        case "44":
            return stockInfo(c, xml);
        default:
            return query(c, fcode, xml);
        }
    }

    private static String login(Conn c, String xml) {
        String id = tag(xml, "idno"), pwd = tag(xml, "password");
        Element user = users.get(id);
        if (user == null)
            for (Element u : users.values())
                for (Element a : children(u, "account"))
                    if (a.getAttribute("cseq").equals(id))
                        user = u;
        if (user == null || !passwords.get(user.getAttribute("idno")).equals(pwd))
            return "<root><fcode>38</fcode><errorcode>0001</errorcode><errormsg>帳號或密碼錯誤</errormsg></root>";
        if (!user.getAttribute("errorcode").isEmpty())
            return "<root><fcode>38</fcode><errorcode>" + user.getAttribute("errorcode") + "</errorcode></root>";
        c.idno = user.getAttribute("idno");
        StringBuilder sb = new StringBuilder("<root><fcode>38</fcode><errorcode>0000</errorcode>");
        sb.append("<sessionkey>S").append(Long.toHexString(System.nanoTime())).append("</sessionkey>");
        sb.append("<idno>").append(c.idno).append("</idno>");
        for (Element a : children(user, "account"))
            sb.append("<account_detail><type>").append(a.getAttribute("type")).append("</type><bhno>").append(a.getAttribute("bhno"))
                    .append("</bhno><idno>").append(c.idno).append("</idno><cseq>").append(a.getAttribute("cseq"))
                    .append("</cseq><name>").append(user.getAttribute("name")).append("</name><aeno>").append(a.getAttribute("aeno"))
                    .append("</aeno><cusdtrade>").append(a.getAttribute("cusdtrade").isEmpty() ? "N" : a.getAttribute("cusdtrade"))
                    .append("</cusdtrade></account_detail>");
        return sb.append("</root>").toString();
    }

    private static String password(Conn c, String xml) {
        String id = tag(xml, "idno");
        String code = c.idno == null || !c.idno.equals(id) ? "0002" : !passwords.get(id).equals(tag(xml, "password")) ? "0001" : "0000";
        if (code.equals("0000"))
            passwords.put(id, tag(xml, "newpassword"));
        return "<root><fcode>39</fcode><errorcode>" + code + "</errorcode><errormsg>"
                + (code.equals("0000") ? "密碼變更成功" : code.equals("0001") ? "原密碼錯誤" : "尚未登入") + "</errormsg></root>";
    }

    /** The user's certificate goes to the CAUPLOAD subject as soon as the app listens there (fcode 45). */
    private static void pushCertificate(String idno, int channel, String subject) {
        List<Element> certs = children(users.get(idno), "cert");
        if (certs.isEmpty())
            return;
        Element e = certs.get(0);
        StringBuilder sb = new StringBuilder("<root><fcode>45</fcode><PFX>").append(e.getTextContent().trim()).append("</PFX>");
        for (String k : new String[] {"SN", "SDate", "EDate", "Subject", "Msg"})
            sb.append('<').append(k).append('>').append(e.getAttribute(k)).append("</").append(k).append('>');
        publish(channel, subject, sb.append("<PID>").append(idno).append("</PID></root>").toString());
    }

    /** True when the logged-in user of this connection holds the account. */
    private static boolean owns(Conn c, String cseq) {
        if (c.idno == null)
            return false;
        for (Element a : children(users.get(c.idno), "account"))
            if (a.getAttribute("cseq").equals(cseq))
                return true;
        return false;
    }

    /** A signed order (cano, plaintext, ciphertext, URL-encoded Base64) must hold the certificate key's signature of the text. */
    private static boolean badSignature(String xml) {
        String sig = tag(xml, "ciphertext");
        if (sig == null || sig.isEmpty())
            return false;  // sent without a certificate: taken unsigned
        try {
            Base64.Decoder b64 = Base64.getMimeDecoder();
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(b64.decode(URLDecoder.decode(tag(xml, "cano"), "UTF-8")))));
            s.update(b64.decode(URLDecoder.decode(tag(xml, "plaintext"), "UTF-8")));
            return !s.verify(b64.decode(URLDecoder.decode(sig, "UTF-8")));
        } catch (Exception e) {
            return true;
        }
    }

    private static String stockOrder(Conn c, String xml) {
        String otype = tag(xml, "otype"), cseq = tag(xml, "cseq"), stock = tag(xml, "stock"), err = null;
        int qty = num(tag(xml, "tqty"));
        Order o = null;
        if (!owns(c, cseq))
            err = "0003 非本人帳號";
        else if (badSignature(xml))
            err = "0007 簽章驗證失敗";
        else if (otype.equals("I")) {
            if (!stocks.containsKey(stock))
                err = "0004 股票代號錯誤";
            else if (qty <= 0)
                err = "0005 委託數量錯誤";
            else {
                o = new Order();
                for (String k : new String[] {"bhno", "cseq", "stock", "bs", "price", "pcond", "ttype", "etype"})
                    o.m.put(k, tag(xml, k));
                o.m.put("stocknm", stocks.get(stock));
                o.m.put("netseq", String.format("A%04d", ++seq));
                o.m.put("netno", tag(xml, "netno"));
                o.m.put("idate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
                o.m.put("itime", new SimpleDateFormat("HHmmss").format(new Date()));
                o.qty = qty;
                orders.add(o);
            }
        } else {
            for (Order x : orders)
                if (!x.futures && x.m.get("netseq").equals(tag(xml, "netseq")) && x.m.get("cseq").equals(cseq))
                    o = x;
            if (o == null)
                err = "0006 查無此委託";
            else if (qty <= 0 || qty > o.qty - o.cancelled)
                err = "0005 委託數量錯誤";
            else
                o.cancelled += qty;
        }
        StringBuilder sb = new StringBuilder("<root><fcode>8</fcode>");  // the gateway's own report of the order
        sb.append("<errorcode>").append(err == null ? "0000" : err.substring(0, 4)).append("</errorcode><otype>").append(otype).append("</otype>");
        for (String k : new String[] {"stock", "tqty", "price", "bs", "etype", "pcond"})
            sb.append('<').append(k).append('>').append(tag(xml, k)).append("</").append(k).append('>');
        sb.append("<stocknm>").append(stocks.containsKey(stock) ? stocks.get(stock) : "").append("</stocknm>");
        if (o != null)
            sb.append("<netseq>").append(o.m.get("netseq")).append("</netseq>");
        sb.append("<statustext>").append(err != null ? err.substring(5) : otype.equals("I") ? "委託成功" : otype.equals("C") ? "改量成功" : "刪單成功");
        return sb.append("</statustext></root>").toString();
    }

    private static String futuresOrder(Conn c, String xml, String fcode) {
        String actno = tag(xml, "actno"), err = null;
        int qty = num(tag(xml, "ordqty")), cmd = fcode.equals("8") ? 0 : fcode.equals("9") ? 1 : 2;
        Order o = null;
        if (!owns(c, actno))
            err = "0003 非本人帳號";
        else if (badSignature(xml))
            err = "0007 簽章驗證失敗";
        else if (cmd == 0) {
            if (qty <= 0)
                err = "0005 委託數量錯誤";
            else {
                o = new Order();
                o.futures = true;
                for (String k : new String[] {"firm", "actno", "ordtype", "effknd", "p1", "open", "dtrade", "client_seq", "srctype", "ae",
                        "comno", "comym", "ps", "stkprc", "callput", "currency"})
                    o.m.put(k, tag(xml, k) == null ? "" : tag(xml, k));
                Matcher t = Pattern.compile("<order type=\"([^\"]*)\"").matcher(xml);
                o.m.put("comtype", t.find() ? t.group(1) : "future");
                o.m.put("seqno", String.format("%06d", ++seq));
                o.m.put("ordno", String.format("F%04d", seq));
                o.m.put("orddt", new SimpleDateFormat("yyyyMMdd").format(new Date()));
                o.m.put("ordtm", new SimpleDateFormat("HHmmss").format(new Date()));
                o.qty = qty;
                orders.add(o);
            }
        } else {
            for (Order x : orders)
                if (x.futures && x.m.get("ordno").equals(tag(xml, "ordno")) && x.m.get("actno").equals(actno))
                    o = x;
            if (o == null)
                err = "0006 查無此委託";
            else if (qty <= 0 || qty > o.qty - o.cancelled)
                err = "0005 委託數量錯誤";
            else
                o.cancelled += cmd == 1 ? o.qty - o.cancelled : qty;
        }
        StringBuilder sb = new StringBuilder("<root><fcode>5</fcode><reply cmd=\"" + cmd + "\">");
        sb.append("<code>").append(err == null ? "0000" : err.substring(0, 4)).append("</code>");
        for (String k : new String[] {"comno", "comym", "ordtype", "ordqty", "ps", "stkprc", "callput", "p1"})
            if (tag(xml, k) != null)
                sb.append('<').append(k).append('>').append(tag(xml, k)).append("</").append(k).append('>');
        if (o != null)
            sb.append("<seqno>").append(o.m.get("seqno")).append("</seqno>");
        sb.append("<status>").append(err != null ? err.substring(5) : cmd == 0 ? "委託成功" : cmd == 1 ? "刪單成功" : "改量成功");
        return sb.append("</status></reply></root>").toString();
    }

    /** Name of a stock and whether it may be day-traded (44). */
    private static String stockInfo(Conn c, String xml) {
        String stock = tag(xml, "stock");
        if (!owns(c, tag(xml, "cseq")))
            return "<root><fcode>44</fcode><errorcode>0003</errorcode><errormsg>非本人帳號</errormsg></root>";
        if (!stocks.containsKey(stock))
            return "<root><fcode>44</fcode><errorcode>0004</errorcode><errormsg>股票代號錯誤</errormsg></root>";
        return "<root><fcode>44</fcode><errorcode>0000</errorcode><stockinfo><stock>" + stock + "</stock><stockname>" + stocks.get(stock)
                + "</stockname><stockdtrade>" + (dtrade.contains(stock) ? "Y" : "N") + "</stockdtrade></stockinfo></root>";
    }

    /** Order queries list this server's orders; every other code answers the data file's rows for the account. */
    private static String query(Conn c, String fcode, String xml) {
        String cseq = tag(xml, "cseq");
        StringBuilder sb = new StringBuilder("<root><fcode>" + fcode + "</fcode>");
        if (!owns(c, cseq))
            return sb.append("<errorcode>0003</errorcode><errormsg>非本人帳號</errormsg></root>").toString();
        sb.append("<errorcode>0000</errorcode>");
        for (Order o : orders) {
            if (fcode.equals("128") && !o.futures && o.m.get("cseq").equals(cseq)) {
                sb.append("<dealinfo>");
                for (Map.Entry<String, String> e : o.m.entrySet())
                    sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
                sb.append("<tqty>").append(o.qty).append("</tqty><mqty>0</mqty><cqty>").append(o.cancelled).append("</cqty><mtype>T</mtype><status>0000</status>");
                sb.append("<statustext>").append(o.cancelled == o.qty ? "已刪單" : "委託成功").append("</statustext></dealinfo>");
            } else if (fcode.equals("48") && o.futures && o.m.get("actno").equals(cseq)) {
                sb.append("<reply><cmd>0</cmd><code>0000</code><company>").append(o.m.get("firm")).append("</company>");
                sb.append("<status>").append(o.cancelled == o.qty ? "已刪單" : "委託成功").append("</status>");
                for (String k : new String[] {"actno", "seqno", "ordno", "comtype", "orddt", "ordtm", "ordtype", "effknd", "open", "dtrade", "srctype"})
                    sb.append('<').append(k).append('>').append(o.m.get(k)).append("</").append(k).append('>');
                sb.append("<clientseq>").append(o.m.get("client_seq")).append("</clientseq><aeno>").append(o.m.get("ae")).append("</aeno>");
                sb.append("<ordprice1>").append(o.m.get("p1")).append("</ordprice1><ordqty>").append(o.qty).append("</ordqty><trdqty>0</trdqty>");
                sb.append("<calqty>").append(o.cancelled).append("</calqty><remqty>").append(o.qty - o.cancelled).append("</remqty>");
                sb.append("<leg no=\"1\">");
                for (String k : new String[] {"comno", "comym", "ps", "stkprc", "callput", "currency"})
                    sb.append('<').append(k).append('>').append(o.m.get(k)).append("</").append(k).append('>');
                sb.append("</leg></reply>");
            }
        }
        String from = tag(xml, "bdate") != null ? tag(xml, "bdate") : tag(xml, "sdate"), to = tag(xml, "edate");
        from = from == null ? null : from.replace("/", "");  // yyyyMMdd or yyyy/MM/dd
        to = to == null ? from : to.replace("/", "");
        for (Element t : tables)
            if (t.getAttribute("fcode").equals(fcode) && t.getAttribute("cseq").equals(cseq))
                for (Element row : children(t, null)) {
                    // a request with a date range gets the rows whose date (mdate, tdate or osdt) falls in it
                    String date = null;
                    for (String k : new String[] {"mdate", "tdate", "osdt"})
                        if (date == null && row.getElementsByTagName(k).getLength() > 0)
                            date = row.getElementsByTagName(k).item(0).getTextContent().replace("today", today());
                    if (date == null || from == null || from.isEmpty() || (date.compareTo(from) >= 0 && date.compareTo(to) <= 0))
                        sb.append(xml(row));
                }
        return sb.append("</root>").toString();
    }

    /** A date written "today" in the data file is the day of the request. */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String xml(Element e) {
        StringBuilder sb = new StringBuilder("<" + e.getNodeName());
        for (int i = 0; i < e.getAttributes().getLength(); i++)
            sb.append(' ').append(e.getAttributes().item(i).getNodeName()).append("=\"").append(e.getAttributes().item(i).getNodeValue()).append('"');
        sb.append('>');
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
            sb.append(nl.item(i) instanceof Element ? xml((Element) nl.item(i)) : nl.item(i).getNodeValue().trim().replace("today", today()));
        return sb.append("</").append(e.getNodeName()).append('>').toString();
    }

    /** Sends the reply in SGTP chunks of at most 1195 bytes to every connection subscribed to the channel and subject. */
    static void publish(int channel, String subject, String xml) {
        byte[] data = xml.getBytes(BIG5);
        List<Conn> to = new ArrayList<Conn>();
        synchronized (conns) {
            for (Conn c : conns)
                synchronized (c.subs) {
                    if (c.subs.contains(channel + "|" + subject))
                        to.add(c);
                }
        }
        int uid;
        synchronized (GatewayServer.class) {
            uid = ++sendUid;
        }
        for (int pos = 0, n = 1; pos < data.length || pos == 0; n++) {
            int len = Math.min(1195, data.length - pos);
            byte[] chunk = new byte[len + 5];
            chunk[0] = 0x47;
            chunk[1] = 0x57;
            chunk[2] = (byte) uid;
            chunk[3] = (byte) (uid >> 8);
            chunk[4] = (byte) ((n % 128) | (pos + len == data.length ? 0x80 : 0));
            System.arraycopy(data, pos, chunk, 5, len);
            for (Conn c : to)
                try {
                    send(c, channel, subject, chunk);
                } catch (IOException ignored) {
                }
            pos += len;
            if (len == 0)
                break;
        }
    }

    static void send(Conn c, int channel, String subject, byte[] data) throws IOException {
        byte[] subj = subject.getBytes(BIG5);
        byte[] f = new byte[13 + subj.length + data.length];
        f[0] = (byte) data.length;
        f[1] = (byte) (data.length >> 8);
        f[2] = (byte) channel;
        f[3] = (byte) (channel >> 8);
        f[4] = 8;
        int sum = 0;
        for (byte b : data)
            sum += b & 0xFF;
        for (int i = 0; i < 4; i++)
            f[8 + i] = (byte) (sum >> (8 * i));
        f[12] = (byte) subj.length;
        System.arraycopy(subj, 0, f, 13, subj.length);
        System.arraycopy(data, 0, f, 13 + subj.length, data.length);
        synchronized (c) {
            c.out.write(f);
            c.out.flush();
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

    private static int word(byte[] b, int p) {
        return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8;
    }

    private static String str(byte[] b, int p, int len) {
        return new String(b, p, len, BIG5);
    }
}
