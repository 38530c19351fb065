/*
 * Part of the web data server's stand-in: the portfolio sync service of the securities part's 同步自選股
 * (SynPrtfolio_Activity; WebServiceDefine's getIWowPrtfolio_UpLoad, _FilePath and _DownLoad). upload.ashx
 * takes a multipart/form-data POST with the fields packetID (the build's package) and deviceID (the user's
 * login ID) and a part per portfolio file (fileN, filename "N.syt"); the files replace that user's stored
 * ones (kept in memory) and it answers "ok". GetFile.ashx takes the same two fields and answers the user's
 * stored files as a comma-separated list of paths, portfolio/<packetID>/<deviceID>/<file> (each segment
 * percent-encoded), which a GET of that path serves. A request without the fields, or a body that is not
 * multipart, is a 400 with the reason; an unknown file a 404.
 */
package stubs.webdata;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PortfolioSync {
    /** The first segment of a stored file's path. */
    static final String ROOT = "portfolio";
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    /** packetID, then deviceID: that user's files by name. */
    private static final Map<String, Map<String, Map<String, byte[]>>> stored = new HashMap<>();

    private PortfolioSync() {
    }

    /** The files stored for that build's user, by file name (none: empty). */
    public static synchronized Map<String, byte[]> files(String packetID, String deviceID) {
        Map<String, byte[]> f = stored.getOrDefault(packetID, new HashMap<>()).get(deviceID);
        return f == null ? new TreeMap<>() : new TreeMap<>(f);
    }

    /** upload.ashx: the user's files become the body's file parts; answers ok. */
    static byte[] upload(String contentType, byte[] body) {
        List<Part> parts = parts(contentType, body);
        String packetID = field(parts, "packetID"), deviceID = field(parts, "deviceID");
        Map<String, byte[]> files = new TreeMap<>();
        for (Part p : parts)
            if (p.filename != null) {
                String name = p.filename.substring(Math.max(p.filename.lastIndexOf('/'), p.filename.lastIndexOf('\\')) + 1);
                if (name.isEmpty() || name.equals("..") || name.equals("."))
                    throw new IllegalArgumentException("bad file name in part " + p.name + ": " + p.filename);
                files.put(name, p.content);
            }
        synchronized (PortfolioSync.class) {
            stored.computeIfAbsent(packetID, k -> new HashMap<>()).put(deviceID, files);
        }
        return "ok".getBytes(StandardCharsets.UTF_8);
    }

    /** GetFile.ashx: the paths of the user's stored files, comma-separated (none stored: empty). */
    static byte[] fileList(String contentType, byte[] body) {
        List<Part> parts = parts(contentType, body);
        String packetID = field(parts, "packetID"), deviceID = field(parts, "deviceID");
        List<String> paths = new ArrayList<>();
        for (String name : files(packetID, deviceID).keySet())
            paths.add(ROOT + "/" + encode(packetID) + "/" + encode(deviceID) + "/" + encode(name));
        return String.join(",", paths).getBytes(StandardCharsets.UTF_8);
    }

    /** A stored file's bytes by its raw path (/portfolio/packetID/deviceID/name), or null when there is none. */
    @SuppressWarnings("deprecation")
    static byte[] file(String rawPath) {
        String[] s = rawPath.split("/");
        if (s.length != 5 || !s[0].isEmpty() || !s[1].equals(ROOT))
            return null;
        return files(URLDecoder.decode(s[2]), URLDecoder.decode(s[3])).get(URLDecoder.decode(s[4]));
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String field(List<Part> parts, String name) {
        for (Part p : parts)
            if (p.name.equals(name) && p.filename == null) {
                String v = new String(p.content, StandardCharsets.UTF_8).trim();
                if (v.isEmpty())
                    throw new IllegalArgumentException("empty field " + name);
                return v;
            }
        throw new IllegalArgumentException("no field " + name);
    }

    private static final class Part {
        final String name, filename;
        final byte[] content;

        Part(String name, String filename, byte[] content) {
            this.name = name;
            this.filename = filename;
            this.content = content;
        }
    }

    /** The parts of a multipart/form-data body: each "--boundary" line, headers, a blank line, the content,
     *  then CRLF before the next delimiter; "--boundary--" ends it. */
    private static List<Part> parts(String contentType, byte[] body) {
        Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data") || !b.find())
            throw new IllegalArgumentException("not multipart/form-data with a boundary: " + contentType);
        byte[] dash = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(body, dash, 0);
        if (at < 0)
            throw new IllegalArgumentException("no boundary in the body");
        at += dash.length;
        while (true) {
            if (startsWith(body, at, "--"))
                return parts;
            if (!startsWith(body, at, "\r\n"))
                throw new IllegalArgumentException("a boundary line not ended by CRLF at byte " + at);
            int start = at + 2;
            int end = indexOf(body, delimiter, start);
            if (end < 0)
                throw new IllegalArgumentException("a part without the closing boundary");
            int contentAt;
            Map<String, String> headers = new LinkedHashMap<>();
            if (startsWith(body, start, "\r\n")) { // no headers
                contentAt = start + 2;
            } else {
                int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (blank < 0 || blank + 4 > end)
                    throw new IllegalArgumentException("a part without its blank line");
                for (String h : new String(body, start, blank - start, StandardCharsets.UTF_8).split("\r\n")) {
                    int c = h.indexOf(':');
                    if (c > 0)
                        headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
                contentAt = blank + 4;
            }
            String disposition = headers.getOrDefault("content-disposition", "");
            Matcher n = NAME.matcher(disposition), f = FILENAME.matcher(disposition);
            if (!n.find())
                throw new IllegalArgumentException("a part without a name: " + disposition);
            parts.add(new Part(n.group(1), f.find() ? f.group(1) : null, Arrays.copyOfRange(body, contentAt, end)));
            at = end + delimiter.length;
        }
    }

    private static boolean startsWith(byte[] body, int at, String s) {
        if (at + s.length() > body.length)
            return false;
        for (int i = 0; i < s.length(); i++)
            if (body[at + i] != s.charAt(i))
                return false;
        return true;
    }

    private static int indexOf(byte[] body, byte[] what, int from) {
        outer:
        for (int i = from; i <= body.length - what.length; i++) {
            for (int j = 0; j < what.length; j++)
                if (body[i + j] != what[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
