// Stand-in for the app's back-end (the real one can't be had here): the in-memory state, the seed
// loader and the helpers the endpoint classes share.
package host;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Model {

    static final class User {
        int userid;
        String phone, pass = "", paypass = "", nickname = "", userface = "", sex = "0", birthday = "";
        String openid = "", unionid = "", wxname = "";   // WeChat sign-in binding
        String weixin = "", ali = "";                     // payout accounts
        String parentId = "";
        BigDecimal balance = BigDecimal.ZERO;
        int isvip;
        double ago;                                       // seed only: days since sign-up
        long at;
        Cert cert;
    }

    /** Real-name / dealer certification: isauth 0 none, 1 certified, 2 pending, 3 refused. */
    static final class Cert {
        int isauth;
        String identity = "", realname = "", idcard = "", pic = "", pname = "", cname = "", rname = "";
        String lat = "", lng = "", address = "";
    }

    static final class Category { String id, topic; }

    static final class Brand {
        String id, topic, company;
        List<Category> model = new ArrayList<>();
    }

    static final class Product {
        String id, productname, ctag, brandid, modelid, pic, video = "";
        List<String> anglepic = new ArrayList<>(), paramtag = new ArrayList<>(), featuretag = new ArrayList<>();
        BigDecimal webprice, marketprice, originprice;
        String paytype = "1";                             // "1" full, "2" instalments, "1,2" both
        int firstpercent = 30;                            // deposit share of an instalment order
        String agent = "0";                               // "1": open to exclusive agency
        String isgroup = "0", grouptime = "", broker = "5", rebate = "0", freight = "0";
        int sellcount, isnew;
        double ago;
        long at;
        String pt() { return "1".equals(paytype) ? "1" : "2"; }
    }

    /** A product the dealer sells, with its own subsidy (rebate), profit % (broker) and freight. */
    static final class Pick {
        int userid;
        String gid, rebate = "0", broker = "0", freight = "0", ord = "";
        long at;
    }

    /** Exclusive-agency application: status "0" pending, "1" approved, "2" refused. */
    static final class Apply {
        String id, gid, status = "0";
        int userid;
        double ago;
        long at;
    }

    /**
     * A customer's order of one of the dealer's products. pay_state 1 unpaid, 2 deposit paid,
     * 3 paid; order_state 1 to ship, 2 shipped, 3 received; cs_statue (refund) 0 none, 1 asked,
     * 2 granted, 3 refused; th_status (return) 0 none, 1 asked, 2 granted (ship it back),
     * 3 shipped back, 4 received by the maker; isend "1" closed.
     */
    static final class Order {
        String sn, gid, buyer, buyerface = "", paytype = "1";
        int userid, count = 1;
        String pay_state = "1", order_state = "1", cs_statue = "0", th_status = "0", isend = "0";
        String reason = "", remark = "", pic = "", express = "", expresspic = "";
        double ago, shippedAgo = -1;
        long at, shippedAt;
    }

    /** A wallet record: kind "2" income, "1" expense; price signed. */
    static final class Bill {
        int userid;
        String name, kind;
        BigDecimal price;
        double ago;
        long at;
    }

    static final class Message {
        String id, topic, msg, pic = "";
        int userid;
        boolean read;
        double ago;
        long at;
    }

    /** Something to pay by Alipay/WeChat/balance other than an order: a top-up or a VIP fee. */
    static final class Payment {
        String sn, kind, channel = "";
        int userid;
        BigDecimal price;
        boolean paid;
        long at;
    }

    static final class Upload {
        final String type;
        final byte[] bytes;
        Upload(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    /** The seed file's shape; also the live state (lists are kept and changed in place). */
    static final class Seed {
        Map<String, String> share = new HashMap<>(), pages = new HashMap<>();
        String vipPrice = "99.00";
        List<User> users = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Brand> brands = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Pick> picks = new ArrayList<>();
        List<Apply> applies = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
    }

    /** A rule the request broke: answered with success 0 and this message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String msg) { this(msg, "400"); }
        Fail(String msg, String code) { super(msg); this.code = code; }
    }

    final Seed s;
    final List<Payment> payments = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();      // phone -> unspent SMS code
    final Map<String, String> lastCodes = new HashMap<>();  // phone -> last code made
    final Map<String, String> wxCodes = new HashMap<>();    // WeChat sign-in code -> WeChat user
    final Map<String, Upload> uploads = new HashMap<>();    // "images/x.png" -> bytes
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    Model(Seed seed) {
        s = seed;
        long now = System.currentTimeMillis();
        for (User u : s.users) { u.at = back(now, u.ago); nextId = Math.max(nextId, u.userid); }
        for (Product p : s.products) {
            p.at = back(now, p.ago);
            if (p.isgroup.equals("1")) p.grouptime = day(p.at) + "至" + day(p.at + 60 * 86_400_000L);
        }
        for (Apply a : s.applies) a.at = back(now, a.ago);
        for (Order o : s.orders) {
            o.at = back(now, o.ago);
            if (o.shippedAgo >= 0) o.shippedAt = back(now, o.shippedAgo);
        }
        for (Bill b : s.bills) b.at = back(now, b.ago);
        for (Message m : s.messages) m.at = back(now, m.ago);
        for (Pick p : s.picks) p.at = now;
    }

    static Model load() {
        InputStream in = Model.class.getResourceAsStream("/host/seed.json");
        if (in == null) throw new IllegalStateException("/host/seed.json is not on the class path");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Model(new Gson().fromJson(r, Seed.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long back(long now, double days) { return now - (long) (days * 86_400_000L); }

    // ---- look-ups ----

    User user(Req r) {
        String id = r.p("userid");
        for (User u : s.users) if (String.valueOf(u.userid).equals(id)) return u;
        throw new Fail("请先登录", "401");
    }

    User byPhone(String phone) {
        for (User u : s.users) if (u.phone.equals(phone)) return u;
        return null;
    }

    Product product(String id) {
        for (Product p : s.products) if (p.id.equals(id)) return p;
        throw new Fail("产品不存在");
    }

    Brand brand(String id) {
        for (Brand b : s.brands) if (b.id.equals(id)) return b;
        return null;
    }

    Pick pick(User u, String gid) {
        for (Pick p : s.picks) if (p.userid == u.userid && p.gid.equals(gid)) return p;
        return null;
    }

    Order order(User u, String sn) {
        for (Order o : s.orders) if (o.userid == u.userid && o.sn.equals(sn)) return o;
        throw new Fail("订单不存在");
    }

    synchronized String newId() { return String.valueOf(++nextId); }

    String digits(int n) {
        StringBuilder c = new StringBuilder();
        for (int i = 0; i < n; i++) c.append(random.nextInt(10));
        return c.toString();
    }

    String newSn(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (100 + random.nextInt(900));
    }

    // ---- SMS codes (the gateway's stand-in prints them) ----

    void sendCode(String phone, String len) {
        int n = 6;
        try { n = Math.max(4, Math.min(6, Integer.parseInt(len))); } catch (NumberFormatException ignored) { }
        String c = digits(n);
        codes.put(phone, c);
        lastCodes.put(phone, c);
        System.out.println("SMS to " + phone + ": " + c);
    }

    /** Spends the code if it is right; throws otherwise. */
    void useCode(String phone, String code) {
        if (code.isEmpty()) throw new Fail("请输入验证码");
        if (!code.equals(codes.get(phone))) throw new Fail("验证码错误");
        codes.remove(phone);
    }

    static boolean samePass(String stored, String sent) {
        return !stored.isEmpty() && stored.equalsIgnoreCase(sent);
    }

    // ---- wallet ----

    void bill(User u, String name, BigDecimal signed) {
        Bill b = new Bill();
        b.userid = u.userid;
        b.name = name;
        b.price = signed;
        b.kind = signed.signum() >= 0 ? "2" : "1";
        b.at = System.currentTimeMillis();
        s.bills.add(0, b);
        u.balance = u.balance.add(signed);
    }

    void message(User u, String topic, String text, String pic) {
        Message m = new Message();
        m.id = newId();
        m.userid = u.userid;
        m.topic = topic;
        m.msg = text;
        m.pic = pic;
        m.at = System.currentTimeMillis();
        s.messages.add(0, m);
    }

    // ---- formatting ----

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static BigDecimal amount(String text, String what) {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            if (v.signum() > 0 && v.scale() <= 2 && v.compareTo(new BigDecimal("1000000")) <= 0) return v;
        } catch (NumberFormatException ignored) { }
        throw new Fail("请输入正确的" + what);
    }

    /** A decimal from the app's form, empty meaning zero. */
    static String decimal(String text, String what) {
        if (text == null || text.trim().isEmpty()) return "0";
        try {
            BigDecimal v = new BigDecimal(text.trim());
            if (v.signum() >= 0) return v.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException ignored) { }
        throw new Fail("请输入正确的" + what);
    }

    static String time(long at) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(at)); }

    static String day(long at) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(at)); }

    /** Bill date filter: "1" today, "2" this week (from Monday), "3" this month, else all. */
    static boolean within(long at, String t) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("2".equals(t)) {
            int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            c.add(Calendar.DAY_OF_MONTH, -back);
        } else if ("3".equals(t)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (!"1".equals(t)) {
            return true;
        }
        return at >= c.getTimeInMillis();
    }

    /** The page the app asks for: index is a 0-based page number, limit its size (default 10). */
    static <T> List<T> page(List<T> all, Req r) {
        int index = r.num("index", 0), limit = r.num("limit", 10);
        if (limit <= 0) limit = 10;
        int from = Math.max(0, index) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The envelope: HttpResult and the beans that carry success/msg/data themselves. */
    static Map<String, Object> ok(String msg, Object data) {
        return o("success", 1, "msg", msg, "retCode", "200", "data", data);
    }

    /** For HttpResult<BaseBean> answers: data is itself a BaseBean. */
    static Map<String, Object> done(String msg) {
        return ok(msg, o("success", 1, "msg", msg));
    }
}
