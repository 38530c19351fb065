/*
 * Local replacement of the messenger's JSON service (IwmApiManger: POST JSON to <base>/CustMsgService/<op>).
 * Registers phones (Reg_10 sends an OTP "SMS", kept here for the device to read; Valid_10 binds the device),
 * validates devices (Valid_15: errCode 0004 for an unknown device), signs phones up for price-alert pushes
 * (/WebService/CustMsgService/DOREGISTER sends an OTP, DOVALID checks it and gives a client ID), keeps each phone's buddies and the
 * messages between registered phones, with read receipts, unread counts per partner (GetNewMsgBuddy) and deletions. Other calls need the phone's Guid,
 * else 0004. Seed users and messages: /stubs/msg/users.json. Points the app at it with wellabex.web.iwowmsg.
 */
package stubs.msg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessengerServer {
    static final class User {
        String phone, nickname, guid, clientId;
        int sex, age;
        final Map<String, String> buddies = new LinkedHashMap<String, String>();
    }

    static final class Chat {
        int id;
        String from, to, content, time, uniqueId;
        boolean read;
        final Set<String> deletedFor = new HashSet<String>();
    }

    private static HttpServer server;
    private static final Map<String, User> users = new LinkedHashMap<String, User>();
    private static final Map<String, String> devices = new HashMap<String, String>();
    private static final Map<String, User> pending = new HashMap<String, User>();
    private static final Map<String, String> otps = new HashMap<String, String>();
    private static final Map<String, String> sms = new HashMap<String, String>();
    private static final List<Chat> chats = new ArrayList<Chat>();
    private static final SecureRandom random = new SecureRandom();

    private MessengerServer() {
    }

    public static synchronized int start() {
        if (server == null) {
            try {
                load();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/CustMsgService/", MessengerServer::serve);
                server.createContext("/WebService/CustMsgService/", MessengerServer::serve);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("wellabex.web.iwowmsg", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return server.getAddress().getPort();
    }

    /** The last text message "sent" to a phone (the OTP of Reg_10), as the phone would show it. */
    public static synchronized String lastSms(String phone) {
        return sms.get(phone);
    }

    private static void load() throws Exception {
        JSONObject data = new JSONObject(read(MessengerServer.class.getResourceAsStream("/stubs/msg/users.json")));
        JSONArray list = data.getJSONArray("Users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            User u = new User();
            u.phone = o.getString("Phone");
            u.nickname = o.getString("Nickname");
            u.sex = o.getInt("Sex");
            u.age = o.getInt("Age");
            u.guid = o.getString("Guid");
            u.clientId = "C" + u.phone;
            JSONArray b = o.getJSONArray("Buddys");
            for (int j = 0; j < b.length(); j++)
                u.buddies.put(b.getJSONObject(j).getString("Phone"), b.getJSONObject(j).getString("Nickname"));
            users.put(u.phone, u);
            devices.put(o.getString("MachineNo"), u.phone);
        }
        JSONArray seed = data.getJSONArray("Chats");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            add(o.getString("From"), o.getString("To"), o.getString("Content"), "", o.getString("DataTime"));
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        int status = 200;
        try {
            JSONObject req = new JSONObject(read(ex.getRequestBody()));
            JSONObject res;
            synchronized (MessengerServer.class) {
                res = answer(op, req);
            }
            if (res == null) {
                status = 404;
                res = new JSONObject().put("errCode", "9999").put("errMsg", "unknown call " + op);
            }
            body = res.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            body = ("{\"errCode\":\"9999\",\"errMsg\":\"" + e.getMessage().replace('"', '\'') + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JSONObject answer(String op, JSONObject q) throws JSONException {
        switch (op) {
            case "Reg_10": {
                String phone = q.optString("Phone");
                if (!phone.matches("0\\d{9,10}"))
                    return new JSONObject().put("Result", "false").put("errcode", "0001");
                User u = new User();
                u.phone = phone;
                u.nickname = q.optString("Nickname");
                u.sex = q.optInt("Sex");
                u.age = q.optInt("Age");
                pending.put(phone, u);
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(phone, otp);
                sms.put(phone, otp);
                return new JSONObject().put("Result", "true").put("errcode", "");
            }
            case "Valid_10": {
                String phone = q.optString("Phone");
                User u = pending.get(phone);
                if (u == null || !q.optString("OTP").equals(otps.get(phone)))
                    return valid(null, "0002", "驗證碼錯誤");
                pending.remove(phone);
                otps.remove(phone);
                User old = users.get(phone);
                if (old != null)
                    u.buddies.putAll(old.buddies);
                u.guid = UUID.randomUUID().toString();
                u.clientId = "C" + phone;
                users.put(phone, u);
                devices.values().remove(phone);
                devices.put(q.optString("MachineNo"), phone);
                return valid(u, "", "");
            }
            case "DOREGISTER": {
                String phone = q.optString("Phone");
                if (!phone.matches("0\\d{9}"))
                    return new JSONObject().put("errCode", "0001").put("errMsg", "手機號碼格式錯誤");
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put("push:" + phone, otp);
                sms.put(phone, otp);
                return ok();
            }
            case "DOVALID": {
                String phone = q.optString("Phone");
                if (!q.optString("OTP").equals(otps.get("push:" + phone)))
                    return new JSONObject().put("ClientID", "").put("errCode", "0002").put("errMsg", "驗證碼錯誤");
                otps.remove("push:" + phone);
                return ok().put("ClientID", "P" + phone + "-" + q.optString("DeviceId").hashCode());
            }
            case "Valid_15": {
                User u = users.get(devices.get(q.optString("MachineNo")));
                return u == null ? valid(null, "0004", "裝置尚未註冊") : valid(u, "", "");
            }
            default:
                break;
        }
        // the asking phone: GetMsg asks for what SayPhone said to ToPhone
        String phone = op.equals("GetMsg") ? q.optString("ToPhone") : q.has("CustPhone") ? q.optString("CustPhone")
                : q.has("SayPhone") ? q.optString("SayPhone") : q.optString("Phone");
        User me = users.get(phone);
        if (me == null || !me.guid.equals(q.optString("Guid")))
            return new JSONObject().put("errCode", "0004").put("errMsg", "驗證失敗").put("Result", "false");
        switch (op) {
            case "AddBuddy": {
                JSONArray in = q.getJSONArray("Buddys"), out = new JSONArray();
                for (int i = 0; i < in.length(); i++) {
                    String p = in.getJSONObject(i).getString("Phone").replace("-", "").replace(" ", "");
                    String nick = in.getJSONObject(i).getString("Nickname");
                    if (users.containsKey(p) && !p.equals(me.phone)) {
                        me.buddies.put(p, nick);
                        out.put(new JSONObject().put("Phone", p).put("Nickname", nick));
                    }
                }
                return ok().put("Buddys", out).put("CustPhone", me.phone).put("Guid", me.guid);
            }
            case "GetBuddy": {
                JSONArray out = new JSONArray();
                for (Map.Entry<String, String> b : me.buddies.entrySet())
                    out.put(new JSONObject().put("Phone", b.getKey()).put("Nickname", b.getValue()).put("State", "W").put("isBusy", "N"));
                return ok().put("CustPhone", me.phone).put("Customers", out);
            }
            case "DeleteBuddy":
                return me.buddies.remove(q.optString("BuddyPhone")) != null ? ok().put("Result", "true")
                        : new JSONObject().put("Result", "false").put("errCode", "0006");
            case "GetNewMsgBuddy": {
                Map<String, JSONObject> byPartner = new LinkedHashMap<String, JSONObject>();
                for (Chat c : chats) {
                    if (!c.to.equals(me.phone) || c.deletedFor.contains(me.phone))
                        continue; // a read chat stays, with its count of 0: the list hides its badge then
                    JSONObject b = byPartner.get(c.from);
                    int unread = (b == null ? 0 : b.getInt("UnreadCount")) + (c.read ? 0 : 1);
                    String nick = me.buddies.containsKey(c.from) ? me.buddies.get(c.from) : users.get(c.from).nickname;
                    byPartner.put(c.from, new JSONObject().put("SayPhone", c.from).put("SayNickname", nick).put("SendTime", c.time)
                            .put("LatestChatId", String.valueOf(c.id)).put("LatestMsg", c.content).put("UnreadCount", unread));
                }
                for (JSONObject b : byPartner.values())
                    b.put("UnreadCount", String.valueOf(b.getInt("UnreadCount")));
                return ok().put("CustPhone", me.phone).put("ChatBuddys", new JSONArray(byPartner.values()));
            }
            case "GetMsg": {
                String partner = q.optString("SayPhone");
                JSONArray out = new JSONArray();
                for (Chat c : chats)
                    if (c.from.equals(partner) && c.to.equals(me.phone) && c.id > q.optInt("ChatID") && !c.deletedFor.contains(me.phone)) {
                        c.read = true;
                        out.put(chat(c));
                    }
                return reply(partner, "", out);
            }
            case "SendMsg":
            case "SendMsgOnly": {
                String to = q.optString("ToPhone");
                if (!users.containsKey(to))
                    return reply(to, q.optString("UniqueId"), new JSONArray()).put("errCode", "0005").put("errMsg", "對方尚未註冊挖友訊息");
                Chat c = add(me.phone, to, q.optString("Content"), q.optString("UniqueId"), null);
                JSONObject res = reply(to, c.uniqueId, new JSONArray().put(chat(c))).put("ChatID", String.valueOf(c.id)).put("MessageId", "M" + c.id);
                return res.put("ChatSendResults", new JSONArray().put(new JSONObject().put("ChatID", String.valueOf(c.id)).put("ResultCode", "0")));
            }
            case "ChkReadMsgList": {
                JSONArray ids = q.getJSONArray("ChatIDList"), out = new JSONArray();
                String buddy = "";
                for (int i = 0; i < ids.length(); i++) {
                    int id = ids.getJSONObject(i).getInt("ChatID");
                    Chat c = find(id);
                    if (c == null || !c.from.equals(me.phone)) {
                        out.put(new JSONObject().put("ChatID", String.valueOf(id)).put("Result", "false").put("errCode", "0007"));
                        continue;
                    }
                    buddy = c.to;
                    out.put(new JSONObject().put("ChatID", String.valueOf(id)).put("Result", String.valueOf(c.read)).put("errCode", ""));
                }
                return ok().put("BuddyPhone", buddy).put("Results", out);
            }
            case "DeleteMsg":
            case "DeleteBeforeMsg": {
                String partner = q.optString("ContactPhone");
                int id = q.optInt("ChatId");
                int n = 0;
                for (Chat c : chats) {
                    boolean between = (c.from.equals(me.phone) && c.to.equals(partner)) || (c.from.equals(partner) && c.to.equals(me.phone));
                    if (between && (op.equals("DeleteMsg") ? c.id == id : c.id <= id || id == 0) && c.deletedFor.add(me.phone))
                        n++;
                }
                return n > 0 || op.equals("DeleteBeforeMsg") ? ok().put("Result", "true")
                        : new JSONObject().put("Result", "查無此訊息").put("errCode", "0007");
            }
            default:
                return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errCode", "").put("errMsg", "");
    }

    private static JSONObject valid(User u, String code, String msg) throws JSONException {
        return new JSONObject().put("ClientID", u == null ? "" : u.clientId).put("Guid", u == null ? "" : u.guid)
                .put("Nickname", u == null ? "" : u.nickname).put("Phone", u == null ? "" : u.phone)
                .put("errCode", code).put("errMsg", msg);
    }

    private static JSONObject reply(String partner, String uniqueId, JSONArray list) throws JSONException {
        return ok().put("ChatID", "").put("CustPhone", partner).put("MessageId", "").put("UniqueId", uniqueId)
                .put("Chats", list).put("ChatSendResults", new JSONArray());
    }

    private static JSONObject chat(Chat c) throws JSONException {
        return new JSONObject().put("ChatID", c.id).put("Content", c.content).put("DataTime", c.time)
                .put("MessageID", "M" + c.id).put("SayPhone", c.from).put("UniqueId", c.uniqueId).put("errCode", "");
    }

    private static Chat find(int id) {
        for (Chat c : chats)
            if (c.id == id)
                return c;
        return null;
    }

    private static Chat add(String from, String to, String content, String uniqueId, String time) {
        Chat c = new Chat();
        c.id = chats.size() + 1;
        c.from = from;
        c.to = to;
        c.content = content;
        c.uniqueId = uniqueId;
        c.time = time != null ? time : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        chats.add(c);
        return c;
    }
}
