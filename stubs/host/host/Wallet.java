// Stand-in for the app's back-end (the real one can't be had here): wallet balance and bills,
// top-ups, payout accounts, withdrawals, payments (balance for real; Alipay/WeChat stay unpaid
// until the billing stand-in's Backend.markPaid), VIP fee and messages.
package host;

import host.Model.Bill;
import host.Model.Fail;
import host.Model.Message;
import host.Model.Order;
import host.Model.Payment;
import host.Model.User;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static host.Model.done;
import static host.Model.money;
import static host.Model.o;
import static host.Model.ok;
import static host.Model.page;
import static host.Model.time;

/**
 * Serves the wallet endpoints from the shared Model state. Balance payments bill the user and
 * settle at once. Alipay and WeChat payments only record their sn in started and settle when
 * markPaid is called, not through any callback from those services.
 */
final class Wallet {

    private final Model m;
    private final Shop shop;
    private final Set<String> started = new HashSet<>();    // sns sent to Alipay/WeChat

    Wallet(Model m, Shop shop) { this.m = m; this.shop = shop; }

    void routes(Map<String, Backend.Endpoint> r) {
        r.put("/Api/User/Amount", this::amount);
        r.put("/Api/User/toChange", q -> payment(m.user(q), "topup", Model.amount(q.p("price"), "充值金额")));
        r.put("/Api/User/toVip", q -> {
            User u = m.user(q);
            if (u.isvip == 1) throw new Fail("您已是会员");
            return payment(u, "vip", new BigDecimal(m.s.vipPrice));
        });
        r.put("/Api/User/Account", q -> {
            User u = m.user(q);
            return ok("获取成功", o("weixin", u.weixin, "ali", u.ali, "weixinname", u.weixin, "ali_userid", u.ali));
        });
        r.put("/Api/User/bindAli", this::bindAli);
        // Alipay sign-in: the signed request for the Alipay app, then the binding of the user it answers for.
        r.put("/Api/Alipay/authInfo", q -> ok("获取成功", "apiname=com.alipay.account.auth&app_id=stand-in&target_id=" + m.user(q).userid));
        r.put("/Api/Alipay/authBind", q -> {
            User u = m.user(q);
            q.need("auth_code", "授权失败");
            u.ali = q.need("user_id", "授权失败");
            return ok("绑定成功", o("ali_userid", u.ali, "weixinname", u.weixin));
        });
        r.put("/Api/User/withdraw", this::withdraw);
        r.put("/Api/User/getMessage", this::messages);
        r.put("/Api/Alipay/proPay", q -> external(q, true));
        r.put("/Api/WxPay/wxPay", q -> external(q, false));
        r.put("/Api/User/localPayment", this::balancePay);
    }

    private Map<String, Object> amount(Req q) {
        User u = m.user(q);
        String type = q.p("type"), t = q.p("t");
        List<Object> rows = new ArrayList<>();
        for (Bill b : m.s.bills) {
            if (b.userid != u.userid || !(type.isEmpty() || type.equals(b.kind)) || !Model.within(b.at, t)) continue;
            boolean in = b.kind.equals("2");
            rows.add(o("name", b.name, "date", time(b.at), "price", (in ? "+" : "") + money(b.price),
                    "color", in ? "#FF6A00" : "#333333", "type", b.kind));
        }
        return ok("获取成功", o("amount", money(u.balance), "payRecord", page(rows, q)));
    }

    private Map<String, Object> payment(User u, String kind, BigDecimal price) {
        Payment p = new Payment();
        p.sn = m.newSn(kind.equals("topup") ? "CZ" : "VIP");
        p.kind = kind;
        p.userid = u.userid;
        p.price = price;
        p.at = System.currentTimeMillis();
        m.payments.add(p);
        return ok("下单成功", o("sn", p.sn, "price", money(price)));
    }

    private Map<String, Object> bindAli(Req q) {
        User u = m.user(q);
        String account = q.need("account", "请输入支付宝账号");
        if (!account.matches("1\\d{10}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new Fail("请输入正确的支付宝账号");
        u.ali = account;
        return done("绑定成功");
    }

    private Map<String, Object> withdraw(Req q) {
        User u = m.user(q);
        String type = q.p("type"), to;
        if (type.equals("1")) to = u.weixin.isEmpty() ? null : "微信";
        else if (type.equals("2")) to = u.ali.isEmpty() ? null : "支付宝";
        else throw new Fail("请选择提现账户");
        if (to == null) throw new Fail(type.equals("1") ? "请先绑定微信账户" : "请先绑定支付宝账户");
        BigDecimal v = Model.amount(q.p("usermoney"), "提现金额");
        if (v.compareTo(u.balance) > 0) throw new Fail("可用余额不足");
        m.bill(u, "提现到" + to + "(审核中)", v.negate());
        return done("提现申请已提交，审核中");
    }

    private Map<String, Object> messages(Req q) {
        User u = m.user(q);
        List<Message> mine = new ArrayList<>();
        for (Message x : m.s.messages) if (x.userid == u.userid) mine.add(x);
        List<Object> rows = new ArrayList<>();
        for (Message x : page(mine, q)) {
            x.read = true;
            rows.add(o("id", x.id, "topic", x.topic, "msg", x.msg, "pic", x.pic, "date", time(x.at)));
        }
        return ok("获取成功", o("count", mine.size(), "msg", rows));
    }

    // ---- paying ----

    /** The order or payment behind an sn, with what it costs now. */
    private Object[] bySn(User u, String sn) {
        for (Payment p : m.payments) {
            if (p.sn.equals(sn) && p.userid == u.userid) {
                if (p.paid) throw new Fail("该订单已支付");
                return new Object[]{p, p.price};
            }
        }
        Order x = m.order(u, sn);
        if (x.isend.equals("1") || !x.cs_statue.equals("0") || !x.th_status.equals("0")) throw new Fail("订单售后处理中，无法支付");
        BigDecimal due = shop.due(x);
        if (due.signum() == 0) throw new Fail("该订单已支付");
        return new Object[]{x, due};
    }

    private Map<String, Object> external(Req q, boolean ali) {
        User u = m.user(q);
        String sn = q.need("sn", "订单号不能为空");
        BigDecimal due = (BigDecimal) bySn(u, sn)[1];
        started.add(sn);
        if (ali) {
            // Unlike a real Alipay app-payment string, this one has no sign or sign_type, and it
            // puts out_trade_no, total_amount and subject at the top level rather than inside
            // biz_content.
            return ok("获取成功", o("sn", sn, "payInfo", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + sn
                    + "&total_amount=" + money(due) + "&subject=" + sn));
        }
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random())), stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Real WeChat Pay signs an app-payment request with an MD5 over all its fields sorted by
        // name, plus the merchant key. This sign is the MD5 of sn, nonce, stamp and price alone,
        // joined directly with no key.
        return ok("获取成功", o("sn", sn, "appid", "stand-in", "partnerid", "1900000000", "prepayid", "wx" + sn,
                "packages", "Sign=WXPay", "noncestr", nonce, "timestamp", stamp,
                "sign", md5(sn + nonce + stamp + money(due)).toUpperCase()));
    }

    private Map<String, Object> balancePay(Req q) {
        User u = m.user(q);
        if (u.paypass.isEmpty()) throw new Fail("请先设置支付密码");
        if (!Model.samePass(u.paypass, q.p("paypass"))) throw new Fail("支付密码错误");
        Object[] what = bySn(u, q.need("sn", "订单号不能为空"));
        BigDecimal due = (BigDecimal) what[1];
        if (what[0] instanceof Payment && ((Payment) what[0]).kind.equals("topup")) throw new Fail("充值不能使用余额支付");
        if (due.compareTo(u.balance) > 0) throw new Fail("余额不足");
        if (what[0] instanceof Order) {
            m.bill(u, "订单支付 " + ((Order) what[0]).sn, due.negate());
            shop.paid((Order) what[0]);
        } else {
            m.bill(u, "开通会员", due.negate());
            ((Payment) what[0]).paid = true;
            u.isvip = 1;
        }
        return ok("支付成功", o("sn", q.p("sn"), "payInfo", "", "amount", money(u.balance)));
    }

    /** The billing stand-in's confirmation of an Alipay/WeChat payment (tests only). */
    void markPaid(String sn) {
        if (!started.contains(sn)) throw new IllegalStateException("no Alipay/WeChat payment was started for " + sn);
        for (Payment p : m.payments) {
            if (!p.sn.equals(sn) || p.paid) continue;
            p.paid = true;
            p.channel = "external";
            for (User u : m.s.users) {
                if (u.userid != p.userid) continue;
                if (p.kind.equals("topup")) m.bill(u, "充值", p.price);
                else u.isvip = 1;
            }
            started.remove(sn);
            return;
        }
        for (Order x : m.s.orders) {
            if (x.sn.equals(sn) && shop.due(x).signum() > 0) {
                shop.paid(x);
                started.remove(sn);
                return;
            }
        }
        throw new IllegalStateException("nothing to pay for " + sn);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
