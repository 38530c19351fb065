/*
 * Local replacement of the ad service that AdManager reads: GET /Advertisement.<ext>?pi=<product>&style=...
 * answers the <Ad> list of /stubs/ads/ads.json as XML, with image addresses on this server; GET
 * /image/<Adsn>_<w>x<h>.gif draws the ad's banner (one solid colour, the size asked). Points the app at
 * it with chb.ad.server.
 */
package stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdServer {
    private static HttpServer server;
    private static JSONArray ads;

    private AdServer() {
    }

    public static synchronized int start() {
        if (server == null) {
            try (InputStream in = AdServer.class.getResourceAsStream("/stubs/ads/ads.json")) {
                ads = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("Ads");
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", AdServer::serve);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("chb.ad.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return server.getAddress().getPort();
    }

    private static void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        byte[] body = null;
        String type = "text/xml; charset=utf-8";
        try {
            if (path.startsWith("/Advertisement.") && query != null && query.matches("(.*&)?pi=[^&]+(&.*)?")) {
                String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/image/";
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Ads>");
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject a = ads.getJSONObject(i);
                    String sn = a.getString("Adsn");
                    xml.append("<Ad><ImageUrl32050>").append(base).append(sn).append("_320x50.gif</ImageUrl32050>")
                            .append("<ImageUrl48032>").append(base).append(sn).append("_480x32.gif</ImageUrl48032>")
                            .append("<ImageUrl76866>").append(base).append(sn).append("_768x66.gif</ImageUrl76866>")
                            .append("<ImageUrl102466>").append(base).append(sn).append("_1024x66.gif</ImageUrl102466>")
                            .append("<LinkUrl>").append(a.getString("LinkUrl")).append("</LinkUrl>")
                            .append("<AlternateText>").append(a.getString("AlternateText")).append("</AlternateText>")
                            .append("<second>").append(a.getInt("second")).append("</second>")
                            .append("<style>").append(a.getInt("style")).append("</style>")
                            .append("<Adsn>").append(sn).append("</Adsn></Ad>");
                }
                body = xml.append("</Ads>").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/image/\\w+_\\d+x\\d+\\.gif")) {
                String[] p = path.substring(7, path.length() - 4).split("[_x]");
                for (int i = 0; i < ads.length(); i++)
                    if (ads.getJSONObject(i).getString("Adsn").equals(p[0])) {
                        BufferedImage img = new BufferedImage(Integer.parseInt(p[1]), Integer.parseInt(p[2]), BufferedImage.TYPE_INT_RGB);
                        java.awt.Graphics g = img.getGraphics();
                        g.setColor(Color.decode(ads.getJSONObject(i).getString("Color")));
                        g.fillRect(0, 0, img.getWidth(), img.getHeight());
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        ImageIO.write(img, "gif", out);
                        body = out.toByteArray();
                        type = "image/gif";
                    }
            }
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
