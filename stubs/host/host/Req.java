// Stand-in for the app's back-end (the real one can't be had here): one request as the endpoints
// see it (query string, urlencoded and multipart bodies parsed alike).
package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {

    static final class Part {
        final String filename, type;
        final byte[] bytes;
        Part(String filename, String type, byte[] bytes) { this.filename = filename; this.type = type; this.bytes = bytes; }
    }

    final String method, path;
    final Map<String, String> params = new HashMap<>();
    final List<Part> files = new ArrayList<>();

    Req(String method, String path, String query, String contentType, InputStream body) throws IOException {
        this.method = method;
        this.path = path;
        form(query);
        byte[] b = readAll(body);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/form-data")) {
            multipart(b, contentType.substring(contentType.toLowerCase().indexOf("boundary=") + 9).replace("\"", "").trim());
        } else if (b.length > 0 && (ct.isEmpty() || ct.startsWith("application/x-www-form-urlencoded"))) {
            form(new String(b, StandardCharsets.UTF_8));
        }
    }

    /** The trimmed parameter, "" when absent. */
    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim().replace(Backend.IMAGES, "");
    }

    String need(String key, String msg) {
        String v = p(key);
        if (v.isEmpty()) throw new Model.Fail(msg);
        return v;
    }

    int num(String key, int def) {
        try { return Integer.parseInt(p(key)); } catch (NumberFormatException e) { return def; }
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                params.put(k, v);
            }
        }
    }

    private void multipart(byte[] b, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, sep, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2;                                   // drop the CRLF before the boundary
            byte[] content = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                String type = "application/octet-stream";
                for (String line : head.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                files.add(new Part(filename, type, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = head.indexOf('"', i) + 1;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
