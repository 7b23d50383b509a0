// Stand-in for the app's back-end (the real one can't be had here): categories, brands, products,
// the dealer's picks, exclusive-agency applications, featured slots, customers' orders and the
// refund/return flows.
package host;

import host.Model.Apply;
import host.Model.Brand;
import host.Model.Category;
import host.Model.Fail;
import host.Model.Order;
import host.Model.Pick;
import host.Model.Product;
import host.Model.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static host.Model.day;
import static host.Model.done;
import static host.Model.money;
import static host.Model.o;
import static host.Model.ok;
import static host.Model.page;
import static host.Model.time;

final class Shop {

    private static final BigDecimal HUNDRED = new BigDecimal(100);
    private final Model m;

    Shop(Model m) { this.m = m; }

    void routes(Map<String, Backend.Endpoint> r) {
        r.put("/Api/Product/getCategory", this::categories);
        r.put("/Api/Product/getBrand", this::brands);
        r.put("/Api/Agent/prolist", q -> products(q, false));
        r.put("/Api/Agent/myProduct", q -> products(q, true));
        r.put("/Api/Agent/addPro", this::addPro);
        r.put("/Api/Agent/myApply", this::myApply);
        r.put("/Api/Agent/proDetail", this::detail);
        r.put("/Api/Agent/delMyProduct", this::delPick);
        r.put("/Api/Agent/setRebate", this::setRebate);
        r.put("/Api/Agent/mainPushList", this::featured);
        r.put("/Api/Agent/setMainPush", this::setFeatured);
        r.put("/Api/Agent/myOrder", this::orders);
        r.put("/Api/Agent/OrderView", q -> ok("获取成功", view(m.order(m.user(q), q.p("sn")))));
        r.put("/Api/User/receiptGoods", this::receipt);
        r.put("/Api/User/refund", q -> ask(q, true));
        r.put("/Api/User/applyForReturnGoods", q -> ask(q, false));
        r.put("/Api/User/returnGoods", this::shipBack);
    }

    // ---- catalogue ----

    private Map<String, Object> categories(Req q) {
        m.user(q);
        List<Object> list = new ArrayList<>();
        list.add(o("id", "0", "topic", "全部"));
        for (Category c : m.s.categories) list.add(o("id", c.id, "topic", c.topic));
        return ok("获取成功", list);
    }

    private Map<String, Object> brands(Req q) {
        m.user(q);
        List<Object> list = new ArrayList<>();
        for (Brand b : m.s.brands) {
            List<Object> models = new ArrayList<>();
            for (Category x : b.model) models.add(o("id", x.id, "bname", b.topic, "topic", x.topic));
            list.add(o("id", b.id, "topic", b.topic, "company", b.company, "model", models));
        }
        return ok("获取成功", list);
    }

    private static boolean matches(Product p, Req q) {
        String ctag = q.p("ctag"), brand = q.p("brandid"), model = q.p("modelid"), pay = q.p("paytype");
        return (ctag.isEmpty() || ctag.equals("0") || ctag.equals(p.ctag))
                && (brand.isEmpty() || brand.equals(p.brandid))
                && (model.isEmpty() || model.equals(p.modelid))
                && (pay.isEmpty() || pay.equals("0") || p.paytype.contains(pay))
                && (!q.p("isagent").equals("1") || p.agent.equals("1"));
    }

    /** prolist: every product; myProduct: the dealer's picks. SelectProductBean either way; a page with no products has no list (data null). */
    private Map<String, Object> products(Req q, boolean mine) {
        User u = m.user(q);
        List<Object> rows = new ArrayList<>();
        if (mine) {
            for (Pick k : m.s.picks) {
                Product p = m.product(k.gid);
                if (k.userid == u.userid && matches(p, q)) rows.add(row(u, p));
            }
        } else {
            for (Product p : m.s.products) if (matches(p, q)) rows.add(row(u, p));
        }
        List<Object> page = page(rows, q);
        Map<String, Object> answer = ok("获取成功", page.isEmpty() ? null : page);
        answer.put("isdot", unread(u) > 0 ? "1" : "0");
        return answer;
    }

    private int unread(User u) {
        int n = 0;
        for (Model.Message x : m.s.messages) if (x.userid == u.userid && !x.read) n++;
        return n;
    }

    private boolean toShip(User u) {
        for (Order x : m.s.orders) if (x.userid == u.userid && tab(x, 1)) return true;
        return false;
    }

    private String sole(User u, Product p) {
        for (Apply a : m.s.applies) if (a.userid == u.userid && a.gid.equals(p.id) && a.status.equals("1")) return "1";
        return "0";
    }

    private Map<String, Object> row(User u, Product p) {
        Pick k = m.pick(u, p.id);
        Brand b = m.brand(p.brandid);
        return o("Id", p.id, "gid", p.id, "productname", p.productname, "brandid", p.brandid, "modelid", p.modelid,
                "ctag", p.ctag, "enabled", "1", "issale", "1", "pic", p.pic, "video", p.video,
                "webprice", money(p.webprice), "marketprice", money(p.marketprice), "date", day(p.at),
                "sellcount", String.valueOf(p.sellcount), "paytype", p.paytype,
                "firstpercent", String.valueOf(p.firstpercent), "lastpercent", String.valueOf(100 - p.firstpercent),
                "agent", p.agent, "isnew", p.isnew, "pt", p.pt(), "ord", k == null ? "" : k.ord,
                "broker", k == null ? p.broker : k.broker, "rebate", k == null ? p.rebate : k.rebate,
                "freight", k == null ? p.freight : k.freight, "isadd", k == null ? "0" : "1",
                "issole", sole(u, p), "isgroup", p.isgroup, "grouptime", p.grouptime,
                "isdot", toShip(u) ? "1" : "0", "phone", u.phone, "userface", u.userface,
                "company", b == null ? "" : b.company);
    }

    // ---- picks, agency, featured slots ----

    private static String at(String[] list, int i) { return i < list.length ? list[i].trim() : ""; }

    private Map<String, Object> addPro(Req q) {
        User u = m.user(q);
        String[] ids = q.need("gid", "请选择产品").split(","), rebates = q.p("rebate").split(","),
                brokers = q.p("broker").split(","), freights = q.p("freight").split(",");
        List<Pick> changes = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Product p = m.product(ids[i].trim());
            Pick k = new Pick();
            k.userid = u.userid;
            k.gid = p.id;
            k.rebate = at(rebates, i).isEmpty() ? p.rebate : Model.decimal(at(rebates, i), "补贴");
            k.broker = at(brokers, i).isEmpty() ? p.broker : Model.decimal(at(brokers, i), "利润");
            k.freight = at(freights, i).isEmpty() ? p.freight : Model.decimal(at(freights, i), "运费");
            if (new BigDecimal(k.broker).compareTo(HUNDRED) > 0) throw new Fail("利润不能超过100%");
            changes.add(k);
        }
        int applied = 0;
        for (Pick k : changes) {                    // all checked first: none or all are taken
            Pick old = m.pick(u, k.gid);
            if (old != null) {
                old.rebate = k.rebate;
                old.broker = k.broker;
                old.freight = k.freight;
            } else {
                k.at = System.currentTimeMillis();
                m.s.picks.add(0, k);
            }
            Product p = m.product(k.gid);
            boolean open = true;
            for (Apply a : m.s.applies)
                if (a.userid == u.userid && a.gid.equals(p.id) && !a.status.equals("2")) open = false;
            if (p.agent.equals("1") && open) {
                Apply a = new Apply();
                a.id = m.newId();
                a.userid = u.userid;
                a.gid = p.id;
                a.at = System.currentTimeMillis();
                m.s.applies.add(0, a);
                applied++;
            }
        }
        return done(applied > 0 ? "添加成功，已提交" + applied + "个独家代理申请" : "添加成功");
    }

    private Map<String, Object> myApply(Req q) {
        User u = m.user(q);
        List<Object> rows = new ArrayList<>();
        for (Apply a : m.s.applies) {
            if (a.userid != u.userid) continue;
            Product p = m.product(a.gid);
            rows.add(o("id", a.id, "gid", p.id, "pic", p.pic, "productname", p.productname,
                    "webprice", money(p.webprice), "date", day(a.at), "status", a.status, "pt", p.pt()));
        }
        return ok("获取成功", page(rows, q));
    }

    private Pick mine(User u, String gid) {
        Pick k = m.pick(u, m.product(gid).id);
        if (k == null) throw new Fail("该产品不在您的销售列表中");
        return k;
    }

    /** ProDetailBean: the product as this dealer sells it. */
    private Map<String, Object> detail(Req q) {
        User u = m.user(q);
        Product p = m.product(q.p("id"));
        Pick k = m.pick(u, p.id);
        Brand b = m.brand(p.brandid);
        String broker = k == null ? p.broker : k.broker, rebate = k == null ? p.rebate : k.rebate;
        List<String> pays = new ArrayList<>();
        if (p.paytype.contains("1")) pays.add("全款");
        if (p.paytype.contains("2")) pays.add("分期付(首付" + p.firstpercent + "%)");
        return ok("获取成功", o("id", p.id, "productname", p.productname, "webprice", money(p.webprice),
                "marketprice", money(p.marketprice), "originprice", money(p.originprice),
                "isgroup", p.isgroup, "grouptime", p.grouptime, "uri", "http://app.example/Mobile/Product/detail.html?id=" + p.id,
                "pic", p.pic, "anglepic", p.anglepic.isEmpty() ? java.util.Collections.singletonList(p.pic) : p.anglepic,
                "video", p.video, "paytype", pays, "sellcount", String.valueOf(p.sellcount),
                "paramtag", p.paramtag, "featuretag", p.featuretag, "pt", p.pt(), "company", b == null ? "" : b.company,
                "broker", broker, "brokermoney", money(p.webprice.multiply(new BigDecimal(broker)).divide(HUNDRED, 2, RoundingMode.HALF_UP)),
                "rebate", rebate, "rebatemoney", money(new BigDecimal(rebate)), "freight", k == null ? p.freight : k.freight,
                "agentbroker", p.agent.equals("1") ? "该产品开放区域独家代理，申请通过后享受独家销售权" : "",
                "isadd", k == null ? "0" : "1", "issole", sole(u, p)));
    }

    private Map<String, Object> delPick(Req q) {
        User u = m.user(q);
        m.s.picks.remove(mine(u, q.p("id")));
        return done("下架成功");
    }

    private Map<String, Object> setRebate(Req q) {
        User u = m.user(q);
        Pick k = mine(u, q.p("gid"));
        String rebate = Model.decimal(q.p("rebate"), "补贴"), broker = q.p("broker").isEmpty() ? k.broker : Model.decimal(q.p("broker"), "利润");
        if (new BigDecimal(broker).compareTo(HUNDRED) > 0) throw new Fail("利润不能超过100%");
        k.rebate = rebate;
        k.broker = broker;
        k.freight = Model.decimal(q.p("freight"), "运费");
        return done("设置成功");
    }

    private Map<String, Object> featured(Req q) {
        User u = m.user(q);
        List<Object> rows = new ArrayList<>();
        for (int slot = 1; slot <= 6; slot++) {
            for (Pick k : m.s.picks) {
                if (k.userid != u.userid || !k.ord.equals(String.valueOf(slot))) continue;
                Product p = m.product(k.gid);
                rows.add(o("ord", k.ord, "id", p.id, "gid", p.id, "pic", p.pic, "productname", p.productname,
                        "webprice", money(p.webprice)));
            }
        }
        return ok("获取成功", rows);
    }

    private Map<String, Object> setFeatured(Req q) {
        User u = m.user(q);
        int ord = q.num("ord", 0);
        if (ord < 1 || ord > 6) throw new Fail("主推位置不正确");
        Pick k = mine(u, q.p("id"));
        for (Pick x : m.s.picks) if (x.userid == u.userid && x.ord.equals(String.valueOf(ord))) x.ord = "";
        k.ord = String.valueOf(ord);
        return done("设置成功");
    }

    // ---- orders ----

    /** Tabs: 0 all, 1 to ship, 2 to receive, 3 received, 4 refunds and returns. */
    static boolean tab(Order x, int type) {
        boolean open = x.isend.equals("0") && x.th_status.equals("0") && !x.cs_statue.equals("1") && !x.cs_statue.equals("2");
        switch (type) {
            case 1: return open && x.order_state.equals("1") && !x.pay_state.equals("1");
            case 2: return open && x.order_state.equals("2");
            case 3: return x.order_state.equals("3");
            case 4: return !x.th_status.equals("0") || !x.cs_statue.equals("0");
            default: return true;
        }
    }

    static String state(Order x) {
        if (x.cs_statue.equals("2")) return "退款成功";
        if (x.th_status.equals("4")) return "退货完成";
        if (x.isend.equals("1")) return "已关闭";
        if (x.cs_statue.equals("1")) return "退款申请中";
        if (x.th_status.equals("1")) return "退货申请中";
        if (x.th_status.equals("2")) return "退货待发货";
        if (x.th_status.equals("3")) return "待厂商收货";
        if (x.pay_state.equals("1")) return "待付款";
        String s = x.order_state.equals("1") ? "待发货" : x.order_state.equals("2") ? "待收货" : "已收货";
        return x.pay_state.equals("2") ? s + "(待付余款)" : s;
    }

    BigDecimal total(Order x) { return m.product(x.gid).webprice.multiply(new BigDecimal(x.count)); }

    BigDecimal first(Order x) {
        if (x.paytype.equals("1")) return total(x);
        return total(x).multiply(new BigDecimal(m.product(x.gid).firstpercent)).divide(HUNDRED, 2, RoundingMode.HALF_UP);
    }

    /** What the next payment of this order costs (zero when paid up). */
    BigDecimal due(Order x) {
        if (x.pay_state.equals("1")) return first(x);
        if (x.pay_state.equals("2")) return total(x).subtract(first(x));
        return BigDecimal.ZERO;
    }

    /** Takes one payment: unpaid -> deposit paid (instalments) or paid; deposit paid -> paid. */
    void paid(Order x) {
        x.pay_state = x.pay_state.equals("1") && x.paytype.equals("2") ? "2" : "3";
    }

    private Map<String, Object> orders(Req q) {
        User u = m.user(q);
        int type = q.num("type", 0);
        List<Order> mine = new ArrayList<>();
        for (Order x : m.s.orders) if (x.userid == u.userid && tab(x, type)) mine.add(x);
        mine.sort((a, b) -> Long.compare(b.at, a.at));
        List<Object> rows = new ArrayList<>();
        for (Order x : page(mine, q)) {
            Product p = m.product(x.gid);
            rows.add(o("order_sn", x.sn, "sn", x.sn, "user", x.buyer, "userface", x.buyerface, "pic", p.pic,
                    "goods_name", p.productname, "goods_webprice", money(p.webprice), "goods_count", String.valueOf(x.count),
                    "paytype", x.paytype, "stateText", state(x), "order_time", time(x.at), "total", money(total(x))));
        }
        return ok("获取成功", rows);
    }

    /** OrderViewBean.data (also RefundActivity's order summary). */
    private Map<String, Object> view(Order x) {
        Product p = m.product(x.gid);
        Pick k = null;
        for (Pick y : m.s.picks) if (y.userid == x.userid && y.gid.equals(x.gid)) k = y;
        Brand b = m.brand(p.brandid);
        BigDecimal count = new BigDecimal(x.count), total = total(x), first = first(x);
        String payamount = money(x.pay_state.equals("3") ? total : first);
        return o("sn", x.sn, "order_sn", x.sn, "goods_name", p.productname, "pic", p.pic, "webprice", money(p.webprice),
                "marketprice", money(p.marketprice), "company", b == null ? "" : b.company, "paytype", x.paytype,
                "firstprice", money(first), "lastprice", money(total.subtract(first)), "payamount", payamount,
                "total", money(total), "sellcount", String.valueOf(p.sellcount), "goods_count", String.valueOf(x.count),
                "anglepic", p.anglepic.isEmpty() ? java.util.Collections.singletonList(p.pic) : p.anglepic,
                "paramtag", p.paramtag, "featuretag", p.featuretag,
                "broker", money(profit(x, k)), "rebate", money(new BigDecimal(k == null ? p.rebate : k.rebate).multiply(count)),
                "pay_state", x.pay_state, "order_state", x.order_state, "cs_statue", x.cs_statue,
                "th_status", x.th_status, "isend", x.isend, "state", state(x), "order_time", time(x.at),
                "delivery_time", x.shippedAt == 0 ? "" : time(x.shippedAt), "user", x.buyer, "userface", x.buyerface,
                "reason", x.reason, "express", x.express);
    }

    private BigDecimal profit(Order x, Pick k) {
        Product p = m.product(x.gid);
        BigDecimal rate = new BigDecimal(k == null ? p.broker : k.broker);
        return total(x).multiply(rate).divide(HUNDRED, 2, RoundingMode.HALF_UP);
    }

    private static void open(Order x) {
        if (x.isend.equals("1")) throw new Fail("订单已关闭");
        if (!x.cs_statue.equals("0") || !x.th_status.equals("0")) throw new Fail("订单售后处理中");
    }

    private Map<String, Object> receipt(Req q) {
        User u = m.user(q);
        Order x = m.order(u, q.p("sn"));
        open(x);
        if (!x.order_state.equals("2")) throw new Fail("订单未发货，无法确认收货");
        x.order_state = "3";
        Pick k = m.pick(u, x.gid);
        BigDecimal profit = profit(x, k);
        if (profit.signum() > 0) m.bill(u, "销售利润 " + x.sn, profit);
        return done("确认收货成功");
    }

    /** refund (not shipped yet) or return (shipped, not received). */
    private Map<String, Object> ask(Req q, boolean refund) {
        User u = m.user(q);
        Order x = m.order(u, q.p("sn"));
        open(x);
        x.reason = q.need("reason", refund ? "请选择退款原因" : "请选择退货原因");
        if (refund) {
            if (x.pay_state.equals("1")) throw new Fail("订单未付款，无需退款");
            if (!x.order_state.equals("1")) throw new Fail("订单已发货，请申请退货");
            x.cs_statue = "1";
        } else {
            if (!x.order_state.equals("2")) throw new Fail(x.order_state.equals("1") ? "订单未发货，请申请退款" : "订单已收货，无法退货");
            x.th_status = "1";
        }
        x.remark = q.p("order_cancel");
        x.pic = q.p("pic");
        return done("申请成功");
    }

    private Map<String, Object> shipBack(Req q) {
        User u = m.user(q);
        Order x = m.order(u, q.p("sn"));
        if (!x.th_status.equals("2")) throw new Fail("退货申请未通过，暂不能发货");
        x.express = q.need("express", "请填写快递单号");
        x.expresspic = q.p("pic");
        x.th_status = "3";
        return done("提交成功");
    }

    /** The maker's review (Backend.review): the next step of a refund or return. */
    String review(String sn, boolean approve) {
        for (Order x : m.s.orders) {
            if (!x.sn.equals(sn)) continue;
            User u = null;
            for (User y : m.s.users) if (y.userid == x.userid) u = y;
            if (x.cs_statue.equals("1")) {
                x.cs_statue = approve ? "2" : "3";
                if (approve) x.isend = "1";
            } else if (x.th_status.equals("1")) {
                x.th_status = approve ? "2" : "0";
            } else if (x.th_status.equals("3")) {
                x.th_status = "4";
                x.isend = "1";
            } else {
                return "nothing to review";
            }
            if (u != null) m.message(u, "售后进度通知", "订单" + x.sn + "：" + state(x), m.product(x.gid).pic);
            return state(x);
        }
        return "no such order";
    }
}
