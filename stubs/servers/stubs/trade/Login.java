/*
 * Trade gateway codes of the sign-in: 0021 login (ID(10) + Base64(password) padded to 16 [+ branch(4)]),
 * answered with the layout 10,18,1,1,4,{1,7,7,10,1,1,1,1,1,1,20,5,18,13,32,1} (ID, name, the account
 * rows) or an error text; with a login the user's certificate is pushed as 0070 (layout 32,4,N: the
 * Base64 of "cert_id,roc_id,sn,edate,MD5(password)," and the eight RSA values, each as a 4-digit length
 * and its bytes); 0002 echo; 0074 opens the certificate for a PC download (its password checked). A new login of a user ends that user's earlier connection,
 * but for the stock-quote part's: it signs in on two links at once (StockManII's gateway link and the trading pages' trade service),
 * each signing in again when its connection ends.
 */
package stubs.trade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateCrtKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import stubs.trade.TradeGateway.Session;

public final class Login {
    /** Each user's certificate key, made on first use; the order codes check signatures with it. */
    public static final Map<String, RSAPrivateCrtKey> keys = new HashMap<String, RSAPrivateCrtKey>();
    /** The IDs whose certificate is open for a PC download (0074). */
    public static final java.util.Set<String> pcDownloads = new java.util.HashSet<String>();
    private static final Map<String, Session> online = new HashMap<String, Session>();

    private Login() {
    }

    static void register() {
        TradeGateway.register("0002", (s, data) -> s.send("0002", "0000", "1"));
        TradeGateway.register("0021", Login::login);
        TradeGateway.register("0074", Login::pcDownload);
    }

    /** 0074: account + "20" + Base64 certificate password (32): the user's certificate may then be downloaded on a PC. */
    private static void pcDownload(Session s, String data) throws IOException {
        String pwd = "";
        try {
            pwd = new String(Base64.getDecoder().decode(data.substring(Math.max(0, data.length() - 32)).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
        }
        if (!s.user[6].equals(pwd)) {
            s.send("0074", "3002", "憑證密碼錯誤");
            return;
        }
        synchronized (pcDownloads) {
            pcDownloads.add(s.user[1]);
        }
        s.send("0074", "0000", TradeGateway.field(s.user[5], 32) + TradeGateway.field("已開放PC下載憑證", 90) + "Y");
    }

    /** The user row of an ID, or null. */
    public static String[] user(String id) {
        for (String[] u : TradeGateway.rows("user"))
            if (u[1].equals(id))
                return u;
        return null;
    }

    private static void login(Session s, String data) throws IOException {
        String id = data.substring(0, Math.min(10, data.length())).trim().toUpperCase();
        String rest = data.length() > 10 ? data.substring(10) : "";
        String pwd = new String(Base64.getDecoder().decode(rest.substring(0, Math.min(16, rest.length())).trim()),
                StandardCharsets.UTF_8);
        String branch = rest.length() > 16 ? rest.substring(16).trim() : null;
        String[] u = user(id);
        if (u == null) {
            s.send("0021", "9999", "查無此帳號,請確認身分證字號");
            return;
        }
        if (!u[2].equals(pwd)) {
            s.send("0021", "9999", "密碼錯誤,請重新輸入");
            return;
        }
        if (branch != null && !branch.equals(u[3])) {
            s.send("0021", "9999", "此帳號不屬於分公司" + branch);
            return;
        }
        StringBuilder rows = new StringBuilder();
        int n = 0;
        for (String[] a : TradeGateway.rows("account")) {
            if (!a[1].equals(id))
                continue;
            n++;
            rows.append(TradeGateway.field(a[2], 1)).append(TradeGateway.field(a[3], 7)).append(TradeGateway.field(a[4], 7))
                    .append(TradeGateway.field(id, 10)).append("YYYYYY").append(TradeGateway.field(u[4], 20))
                    .append(TradeGateway.field("", 5)).append(TradeGateway.field("", 18)).append(TradeGateway.field("", 13))
                    .append(TradeGateway.field(u[5], 32)).append('0');
        }
        s.user = u;
        Session earlier = null;
        synchronized (online) {
            if (!s.stockQuote)
                earlier = online.put(id, s); // a user has one session: a new login ends the earlier one
        }
        if (earlier != null && earlier != s)
            earlier.close();
        s.branch = branch;
        // the certificate goes first, so the app holds it when the login completes
        s.send("0070", "0000", certificate(u));
        s.send("0021", "0000", TradeGateway.field(id, 10) + TradeGateway.field(u[4], 18) + "YY"
                + String.format("%04d", n) + rows);
    }

    /** The 0070 data of the user's certificate. */
    static String certificate(String[] u) throws IOException {
        RSAPrivateCrtKey k = key(u[1]);
        String end = u[7];
        if (end.startsWith("+")) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(end.substring(1)));
            end = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        }
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        blob.write((u[5] + "," + u[1] + "," + k.getModulus().toString(16).substring(0, 16).toUpperCase() + "," + end + ","
                + md5(u[6]) + ",").getBytes(StandardCharsets.UTF_8));
        for (BigInteger v : new BigInteger[] { k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(),
                k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient() }) {
            byte[] b = v.toByteArray();
            blob.write(String.format("%04d", b.length).getBytes(StandardCharsets.US_ASCII));
            blob.write(b);
        }
        String b64 = Base64.getEncoder().encodeToString(blob.toByteArray());
        return TradeGateway.field(u[5], 32) + String.format("%04d", b64.length()) + b64;
    }

    static synchronized RSAPrivateCrtKey key(String id) {
        RSAPrivateCrtKey k = keys.get(id);
        if (k == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                k = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            keys.put(id, k);
        }
        return k;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02X", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
