/*
 * Part of the bank server's stand-in: the one-time-password step. gotp/index draws a new picture captcha
 * (kept per session); OtpSmsSender "sends" a 5-digit SMS password to the phone of that gidVer (kept per
 * session, and put in SMS_OUTBOX, which stands in for the phone); a chip card's password is the card's
 * current code in customers.json (cardOtp), the card reader being a device. check() is the rule the
 * transaction endpoints apply: OneTimePasswd = gidVer + password, gotp = the captcha's digits.
 */
package stubs.bank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OtpEndpoints {
    /** The last SMS text each phone number received. */
    public static final Map<String, String> SMS_OUTBOX = new ConcurrentHashMap<String, String>();
    /** The digits of the last captcha picture drawn (what its viewer reads). */
    public static volatile String lastCaptcha;

    private OtpEndpoints() {
    }

    static void register() {
        BankServer.add("gotp/index", OtpEndpoints::captcha);
        BankServer.add("OtpSmsSender", OtpEndpoints::sms);
    }

    /** The captcha digits of the session (what the picture shows), or null. */
    public static String captchaOf(BankServer.Session s) {
        return (String) s.state.get("captcha");
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(BankServer.RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static JSONObject captcha(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        String code = digits(4);
        s.state.put("captcha", code);
        lastCaptcha = code;
        return BankServer.ok(net.iharder.Base64.encodeBytes(Png.digits(code, BankServer.RANDOM.nextLong())));
    }

    private static JSONObject sms(BankServer.Call c) throws Exception {
        BankServer.Session s = c.session();
        JSONObject phone = null;
        JSONArray phones = QueryEndpoints.list(s.customer, "phones");
        for (int i = 0; i < phones.length(); i++) {
            if (phones.getJSONObject(i).getString("gidVer").equals(c.param("gidVer"))) {
                phone = phones.getJSONObject(i);
            }
        }
        if (phone == null || "0".equals(s.customer.optString("OTP_NUMBER")) || "1".equals(s.customer.optString("OTP_LOCKED"))) {
            return BankServer.error("E601", "查無此簡訊隨機密碼手機號碼");
        }
        String code = digits(5);
        s.state.put("sms:" + c.param("gidVer"), code);
        SMS_OUTBOX.put(phone.getString("cardNumber"), "範例銀行簡訊隨機密碼：" + code + "，轉出" + c.param("d1")
                + "，轉入" + c.param("d2") + "，金額" + c.param("d3"));
        return BankServer.ok("");
    }

    /** The customer's OTP devices as the transaction forms read them: the card (gidVer not starting with C), the phones (C...). */
    static JSONArray otpArray(BankServer.Session s) throws JSONException {
        JSONArray a = new JSONArray();
        if (!"0".equals(s.customer.optString("CARD_NUMBER", "0"))) {
            a.put(new JSONObject().put("gidVer", s.customer.optString("cardGidVer", "AA")).put("cardNumber", s.customer.optString("CARD_NUMBER")));
        }
        if (!"0".equals(s.customer.optString("OTP_NUMBER", "0"))) {
            JSONArray phones = QueryEndpoints.list(s.customer, "phones");
            for (int i = 0; i < phones.length(); i++) {
                a.put(phones.getJSONObject(i));
            }
        }
        return a;
    }

    /** Why the passwords are refused, or null; a good SMS password is used up only when consume is set. */
    static String check(BankServer.Session s, String oneTimePasswd, String gotp, boolean consume) {
        String captcha = captchaOf(s);
        if (captcha == null || !captcha.equals(gotp)) {
            return "圖形驗證碼錯誤，請重新輸入";
        }
        if (oneTimePasswd.length() < 3) {
            return "隨機密碼錯誤";
        }
        String gid = oneTimePasswd.substring(0, 2), code = oneTimePasswd.substring(2);
        String sms = (String) s.state.get("sms:" + gid);
        if (sms != null && sms.equals(code)) {
            if (consume) {
                s.state.remove("sms:" + gid);
            }
            return null;
        }
        if (gid.equals(s.customer.optString("cardGidVer", "AA")) && code.equals(s.customer.optString("cardOtp"))
                && !"1".equals(s.customer.optString("CARD_LOCKED"))) {
            return null;
        }
        return "隨機密碼錯誤，請重新輸入";
    }
}
