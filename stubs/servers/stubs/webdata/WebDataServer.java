/*
 * Local replacement of the securities part's web data services (elraZo/WebServiceDefine, called by
 * HttpRequester and UserHistory): the news list (Big5 XML), stock news by symbol and date range and one
 * story (JSON / text), the stock analysis tables (JSON items with X_* keys), US ADR and after-market
 * tables, diagnosis, financials and stock selections (XML Symbols/Symbol), the AboutMe page (Big5 HTML),
 * the basic-analysis page (HTML), the user-history upload (Base64 of zlib JSON, kept in uploads()) and the
 * portfolio sync of 同步自選股 (upload.ashx, GetFile.ashx and the stored files, in PortfolioSync), and the
 * video channel's page (VideoChannelActivity: its videos as embedded players, an iframe a line), a channel
 * video's info for VideoViewActivity (YouTubeUtility: fmt_list and url_encoded_fmt_stream_map, one stream here
 * with its sig) and the stream (videoplayback: the video's file /stubs/webdata/ID.mp4, for that signature).
 * Answers come from /stubs/webdata/webdata.json. Points the app at it with the settings wellabex.web.iwow,
 * wellabex.web.investor, wellabex.web.moneylink, wellabex.web.videochannel and wellabex.web.videoinfo.
 */
package stubs.webdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

public final class WebDataServer {
    private static final Charset BIG5 = Charset.forName("Big5");
    private static HttpServer server;
    private static JSONObject data;
    private static final List<String> uploads = new ArrayList<>();

    private WebDataServer() {
    }

    public static synchronized int start() {
        if (server == null) {
            try (InputStream in = WebDataServer.class.getResourceAsStream("/stubs/webdata/webdata.json")) {
                data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", WebDataServer::serve);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("wellabex.web.iwow", base);
            System.setProperty("wellabex.web.investor", base);
            System.setProperty("wellabex.web.moneylink", base);
            System.setProperty("wellabex.web.videochannel", base);
            System.setProperty("wellabex.web.videoinfo", base);
        }
        return server.getAddress().getPort();
    }

    /** The user-history uploads received so far, as the JSON text the app compressed. */
    public static synchronized List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    private static void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String name = path.substring(path.lastIndexOf('/') + 1);
        name = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        byte[] body;
        String type;
        int status = 200;
        try {
            if (path.startsWith("/" + PortfolioSync.ROOT + "/")) { // a synced portfolio file
                body = PortfolioSync.file(ex.getRequestURI().getRawPath());
                if (body == null) {
                    status = 404;
                    body = "no such file".getBytes(StandardCharsets.UTF_8);
                }
                type = "application/octet-stream";
            } else if (name.equals("upload") || name.equals("GetFile")) { // 同步自選股 (PortfolioSync)
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] in = ex.getRequestBody().readAllBytes();
                body = name.equals("upload") ? PortfolioSync.upload(contentType, in) : PortfolioSync.fileList(contentType, in);
                type = "text/plain; charset=utf-8";
            } else if (name.startsWith("systexiphone")) {
                StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"big5\"?><root>");
                JSONArray news = data.getJSONArray("news");
                for (int i = 0; i < news.length(); i++) {
                    x.append("<item>");
                    fields(x, news.getJSONObject(i));
                    x.append("</item>");
                }
                body = x.append("</root>").toString().getBytes(BIG5);
                type = "text/xml; charset=big5";
            } else if (name.equals("GetinfoF") && "StockNewsHeadline".equals(q.get("u"))) {
                // one symbol's headlines dated p4..p5 (yyyymmdd), newest first, at most p3
                JSONArray news = data.getJSONArray("stockNews");
                List<JSONObject> found = new ArrayList<>();
                for (int i = 0; i < news.length(); i++) {
                    JSONObject n = news.getJSONObject(i);
                    String ymd = n.getString("ymd");
                    if (n.getString("symbol").equals(q.get("p1")) && ymd.compareTo(q.get("p4")) >= 0 && ymd.compareTo(q.get("p5")) <= 0)
                        found.add(n);
                }
                found.sort((a, b) -> b.optString("ymd").compareTo(a.optString("ymd")));
                JSONArray items = new JSONArray();
                for (int i = 0; i < found.size() && i < Integer.parseInt(q.get("p3")); i++)
                    items.put(new JSONObject().put("X_MAIN_SEQNO", found.get(i).getString("sn"))
                            .put("X_TITLE", found.get(i).getString("title")).put("X_YMD", found.get(i).getString("ymd")));
                body = new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (name.equals("GetinfoF") && "StockNewsContent2".equals(q.get("u"))) {
                // the f=c form of one story: its field's name and '=' (7 characters), the text, ';'
                JSONArray news = data.getJSONArray("stockNews");
                body = null;
                for (int i = 0; i < news.length(); i++)
                    if (news.getJSONObject(i).getString("sn").equals(q.get("p1")))
                        body = ("X_BODY=" + news.getJSONObject(i).getString("content") + ";").getBytes(StandardCharsets.UTF_8);
                if (body == null) {
                    status = 404;
                    body = "no such story".getBytes(StandardCharsets.UTF_8);
                }
                type = "text/plain; charset=utf-8";
            } else if (name.equals("GetInfo")) { // analysis tables: a symbol's items, none if unknown
                JSONObject table = data.getJSONObject("analysis").optJSONObject(q.get("u"));
                JSONArray items = table == null ? null : table.optJSONArray(q.get("p1"));
                if (items != null && q.containsKey("p2")) { // the p2 latest days (a table's rows are newest first)
                    JSONArray latest = new JSONArray();
                    for (int i = 0; i < items.length() && i < Integer.parseInt(q.get("p2")); i++)
                        latest.put(items.get(i));
                    items = latest;
                }
                body = new JSONObject().put("items", items == null ? new JSONArray() : items).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (data.getJSONObject("xml").has(name)) {
                body = symbols(data.getJSONObject("xml").getJSONArray(name));
                type = "text/xml; charset=utf-8";
            } else if (data.getJSONObject("byType").has(name)) {
                JSONArray rows = data.getJSONObject("byType").getJSONObject(name).optJSONArray(q.get("type"));
                body = symbols(rows == null ? new JSONArray() : rows);
                type = "text/xml; charset=utf-8";
            } else if (data.getJSONObject("bySymbol").has(name)) {
                JSONObject row = data.getJSONObject("bySymbol").getJSONObject(name).optJSONObject(q.get("symbolid"));
                StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Symbols><Symbol>");
                if (row != null)
                    fields(x, row);
                body = x.append("</Symbol></Symbols>").toString().getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=utf-8";
            } else if (path.contains("/Customization/Info/")) {
                String text = data.getJSONObject("aboutMe").optString(name, null);
                if (text == null) {
                    status = 404;
                    text = "";
                }
                body = ("<html><head><style>body{color:#000}</style></head><body>" + text + "</body></html>").getBytes(BIG5);
                type = "text/html; charset=big5";
            } else if (name.equals("FDC_financial")) { // the basic-analysis page of a symbol
                JSONObject row = data.getJSONObject("bySymbol").getJSONObject("GetStockFinancialData").optJSONObject(q.get("SymID"));
                StringBuilder h = new StringBuilder("<html><body><h3>" + q.get("SymID") + " " + q.get("PageCode") + "</h3><table>");
                for (Iterator<String> it = row == null ? new ArrayList<String>().iterator() : row.keys(); it.hasNext(); ) {
                    String k = it.next();
                    h.append("<tr><td>").append(k).append("</td><td>").append(row.getString(k)).append("</td></tr>");
                }
                body = h.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (name.equals("UserHistory") && q.containsKey("uh")) {
                Inflater inf = new Inflater();
                inf.setInput(Base64.getDecoder().decode(q.get("uh")));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (!inf.finished())
                    out.write(buf, 0, inf.inflate(buf));
                String json = out.toString(StandardCharsets.UTF_8);
                new JSONObject(json).getJSONArray("items");
                synchronized (WebDataServer.class) {
                    uploads.add(json);
                }
                body = "OK".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (path.equals("/stock/")) { // the video channel: each video's title, then its player
                StringBuilder h = new StringBuilder("<html><body>\n");
                JSONArray videos = data.getJSONArray("videoChannel");
                for (int i = 0; i < videos.length(); i++)
                    h.append("<h3>").append(videos.getJSONObject(i).getString("title")).append("</h3>\n<iframe width=\"100%\" src=\"http://www.youtube.com/embed/")
                            .append(videos.getJSONObject(i).getString("id")).append("\" frameborder=\"0\"></iframe>\n");
                body = h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (name.equals("get_video_info")) { // a channel video: its formats, its streams (url, sig)
                String id = q.get("video_id");
                body = "status=fail&reason=no+such+video".getBytes(StandardCharsets.UTF_8);
                JSONArray videos = data.getJSONArray("videoChannel");
                for (int i = 0; i < videos.length(); i++)
                    if (videos.getJSONObject(i).getString("id").equals(id))
                        body = ("fmt_list=" + URLEncoder.encode("18/64x36", StandardCharsets.UTF_8) + "&url_encoded_fmt_stream_map=" + URLEncoder.encode("url="
                                + URLEncoder.encode("http://127.0.0.1:" + server.getAddress().getPort() + "/videoplayback?id=" + id, StandardCharsets.UTF_8)
                                + "&sig=" + signature(id), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                type = "application/x-www-form-urlencoded";
            } else if (name.equals("videoplayback")) { // a stream: the video's file, with the signature its info gave
                try (InputStream in = WebDataServer.class.getResourceAsStream("/stubs/webdata/" + q.get("id") + ".mp4")) {
                    status = in != null && signature(q.get("id")).equals(q.get("signature")) ? 200 : 403;
                    body = status == 200 ? in.readAllBytes() : "no such stream".getBytes(StandardCharsets.UTF_8);
                }
                type = status == 200 ? "video/mp4" : "text/plain";
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } catch (JSONException | java.util.zip.DataFormatException | IllegalArgumentException e) {
            status = 400;
            body = ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] symbols(JSONArray rows) throws JSONException {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Symbols>");
        for (int i = 0; i < rows.length(); i++) {
            x.append("<Symbol>");
            fields(x, rows.getJSONObject(i));
            x.append("</Symbol>");
        }
        return x.append("</Symbols>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void fields(StringBuilder x, JSONObject o) throws JSONException {
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            x.append('<').append(k).append('>').append(o.getString(k).replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(k).append('>');
        }
    }

    /** The signature that a channel video's info gives its stream, and that the stream asks for. */
    private static String signature(String id) {
        return Integer.toHexString(("sig" + id).hashCode());
    }

    @SuppressWarnings("deprecation")
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int e = p.indexOf('=');
                if (e > 0)
                    m.put(p.substring(0, e), URLDecoder.decode(p.substring(e + 1).replace("+", "%2B")));
            }
        return m;
    }
}
