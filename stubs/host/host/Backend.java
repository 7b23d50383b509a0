// Stand-in for the app's back-end (the real one can't be had here): a small in-memory server on
// the JDK's com.sun.net.httpserver. Every host name the app uses (api.example, app.example,
// tv.service.example, media.example, ...) is this one server; it routes on the path only.
//
// How to log in with the seed (stubs/host/host/seed.json):
//   dealer phone 13800000001, password "nongji123". The app hashes passwords before sending them
//   (EncryptUtil.encrypt / PasswordCrypto.encrypt / Md5Utils.md5: MD5, 32 hex digits; LoginUtils
//   hashes anything shorter than 32 chars), so the account stores what the app sends:
//   md5("nongji123") = 5abceff1045d5bc51a964ac3ccad2c80 (compared ignoring case).
//   Pay password "135790" -> d3786ec2413a8cd9413bfcb24be95a73.
//   SMS login: ask a code for the phone, read it from stdout ("SMS to <phone>: <code>") or
//   Backend.lastCode(phone). WeChat sign-in: the code WeChat hands the app comes from
//   Backend.wxCode(who) (one use each); the dealer is bound to WeChat user "dealer".
//   Phone 13900000002 is not registered: free for registering.
// Payments: balance payment (User/localPayment with the right pay password) pays for real;
// Alipay/WeChat payments stay unpaid until a test calls markPaid(sn).
package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Backend {

    interface Endpoint {
        Map<String, Object> handle(Req r);
    }

    private static Backend instance;

    private final Model model;
    private final Wallet wallet;
    private final Shop shop;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final boolean log = Boolean.getBoolean("host.log");
    private ExecutorService pool;
    private HttpServer http;
    private HttpsServer https;

    private Backend(Model model) {
        this.model = model;
        shop = new Shop(model);
        wallet = new Wallet(model, shop);
        new Accounts(model).routes(routes);
        shop.routes(routes);
        wallet.routes(routes);
        routes.put("/Api/Upload/uploadFormPic", r -> upload(r, "images"));
        routes.put("/Api/Upload/uploadFile", r -> upload(r, "files"));
    }

    /** Loads the seed and binds 127.0.0.1:80 (and :443 when host.keystore is set); once. */
    public static synchronized Backend start() {
        if (instance != null) return instance;
        Backend b = new Backend(Model.load());
        try {
            b.bind();
        } catch (Exception e) {
            b.stop();
            throw new IllegalStateException("host: cannot start the back-end stand-in: " + e, e);
        }
        instance = b;
        return b;
    }

    /** The last SMS code made for that phone (spent or not), or null. */
    public String lastCode(String phone) {
        synchronized (model) { return model.lastCodes.get(phone); }
    }

    /** WeChat's side: a one-off sign-in code for WeChat user `who` (e.g. "dealer"), as WeChat hands it to the app. */
    public String wxCode(String who) {
        if (!who.matches("\\w+")) throw new IllegalArgumentException("WeChat user names are letters, digits, _");
        synchronized (model) {
            String code = who + "." + model.digits(8);
            model.wxCodes.put(code, who);
            return code;
        }
    }

    /** Billing stand-in: the Alipay/WeChat payment started for this order or top-up went through. */
    public void markPaid(String sn) {
        synchronized (model) { wallet.markPaid(sn); }
    }

    /** The maker's side: approve or refuse the pending refund/return step of an order. */
    public String review(String sn, boolean approve) {
        synchronized (model) { return shop.review(sn, approve); }
    }

    /** The platform's side: approve or refuse the pending certification of the account with that phone. */
    public void reviewCert(String phone, boolean approve) {
        synchronized (model) {
            Model.User u = model.byPhone(phone);
            if (u != null && u.cert != null && u.cert.isauth == 2) u.cert.isauth = approve ? 1 : 3;
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        synchronized (Backend.class) {
            if (instance == this) instance = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("host: back-end stand-in listening on 127.0.0.1:80"
                + (System.getProperty("host.keystore") == null ? "" : " and :443"));
        Thread.currentThread().join();
    }

    private void bind() throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "host-backend");
            t.setDaemon(true);
            return t;
        });
        InetSocketAddress local = new InetSocketAddress("127.0.0.1", 80);
        http = HttpServer.create(local, 50);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        String store = System.getProperty("host.keystore");
        if (store == null || store.isEmpty()) return;
        char[] pass = System.getProperty("host.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::serve);
        https.setExecutor(pool);
        https.start();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
            if (log) System.out.println("host: " + r.method + " " + path + " " + r.params.keySet());
            if (path.startsWith("/Api/")) {
                api(ex, r);
            } else {
                file(ex, r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(Model.o("success", 0, "msg", "服务器错误",
                    "retCode", "500", "data", null)));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Req r) throws IOException {
        Endpoint e = routes.get(r.path);
        Map<String, Object> answer;
        int status = 200;
        if (e == null) {
            status = 404;
            answer = Model.o("success", 0, "msg", "接口不存在", "retCode", "404", "data", null);
        } else {
            try {
                synchronized (model) { answer = e.handle(r); }
            } catch (Model.Fail f) {
                answer = Model.o("success", 0, "msg", f.getMessage(), "retCode", f.code, "data", null);
            }
        }
        send(ex, status, "application/json; charset=utf-8", json(answer));
    }

    private byte[] json(Object o) { return gson.toJson(urls(o, null)).getBytes(StandardCharsets.UTF_8); }

    /** Pictures are stored by name; the app shows what it gets, so answers carry the full address. */
    static final String IMAGES = "http://media.example/uploads/images/";
    private static final java.util.Set<String> PICTURES = new java.util.HashSet<>(java.util.Arrays.asList(
            "pic", "userface", "anglepic", "idcardpic", "logo"));

    @SuppressWarnings("unchecked")
    private static Object urls(Object o, String key) {
        if (o instanceof Map) {
            Map<String, Object> copy = new java.util.LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> copy.put(k, urls(v, k)));
            return copy;
        }
        if (o instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object v : (List<Object>) o) copy.add(urls(v, key));
            return copy;
        }
        if (o instanceof String && PICTURES.contains(key) && !((String) o).isEmpty() && !((String) o).contains("://")) {
            StringBuilder s = new StringBuilder();
            for (String name : ((String) o).split(",")) s.append(s.length() == 0 ? "" : ",").append(IMAGES).append(name.trim());
            return s.toString();
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    /** Multipart upload: stores the first file; answers the name it is served under. */
    private Map<String, Object> upload(Req r, String dir) {
        if (r.files.isEmpty()) throw new Model.Fail("请选择要上传的文件");
        Req.Part f = r.files.get(0);
        String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')).toLowerCase() : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = dir.equals("images") ? ".jpg" : ".bin";
        String name = model.newSn("") + ext;
        model.uploads.put(dir + "/" + name, new Model.Upload(f.type, f.bytes));
        String url = (dir.equals("images") ? "http://media.example/uploads/images/" : "http://tv.service.example/uploads/files/") + name;
        return Model.ok("上传成功", Model.o("pic", name, "file", name, "url", url));
    }

    // ---- pages and files ----

    private void file(HttpExchange ex, Req r) throws IOException {
        String path = r.path;
        Model.Upload up;
        synchronized (model) { up = path.startsWith("/uploads/") ? model.uploads.get(path.substring(9)) : null; }
        if (up != null) {
            send(ex, 200, up.type, up.bytes);
        } else if (path.equals("/down/app.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (path.startsWith("/Mobile/")) {
            String html;
            synchronized (model) { html = page(path, r); }
            if (html == null) send(ex, 404, "text/html; charset=utf-8", "<h3>404</h3>".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)") && !path.startsWith("/uploads/files/")) {
            send(ex, 200, "image/png", png(path));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The pages the app opens in a WebView: /Mobile/Index/<name>.html from the seed, product pages. */
    private String page(String path, Req r) {
        if (path.equals("/Mobile/Product/detail.html")) {
            Model.Product p;
            try { p = model.product(r.p("id")); } catch (Model.Fail f) { return null; }
            StringBuilder b = new StringBuilder("<h3>").append(esc(p.productname)).append("</h3><img src=\"http://media.example/uploads/images/")
                    .append(esc(p.pic)).append("\" width=\"100%\"><p>厂家指导价：￥").append(Model.money(p.webprice)).append("</p><ul>");
            for (String t : p.paramtag) b.append("<li>").append(esc(t)).append("</li>");
            for (String t : p.featuretag) b.append("<li>").append(esc(t)).append("</li>");
            return html(p.productname, b.append("</ul>").toString());
        }
        if (!path.startsWith("/Mobile/Index/") || !path.endsWith(".html")) return null;
        String name = path.substring(14, path.length() - 5), body = model.s.pages.get(name);
        if (body == null) return null;
        if (name.equals("share") && !r.p("parentid").isEmpty()) {
            String id;
            try { id = new String(Base64.getDecoder().decode(r.p("parentid")), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { id = ""; }
            for (Model.User u : model.s.users)
                if (String.valueOf(u.userid).equals(id.trim())) body = "<p>" + esc(u.nickname) + " 邀请您加入</p>" + body;
        }
        return html(model.s.share.getOrDefault("topic", ""), body);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 64x64 PNG of one colour picked from the name: any picture that was never uploaded. */
    private synchronized byte[] png(String name) throws IOException {
        byte[] done = pngs.get(name);
        if (done != null) return done;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        pngs.put(name, out.toByteArray());
        return out.toByteArray();
    }

    /** A few bytes in APK (zip) form: what the update download fetches. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("stand-in".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
