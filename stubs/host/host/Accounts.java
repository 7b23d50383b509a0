// Stand-in for the app's back-end (the real one can't be had here): accounts, SMS codes, sign-in
// (password, SMS, WeChat), registration, profile, passwords, pay password, certification, share.
package host;

import host.Model.Cert;
import host.Model.Fail;
import host.Model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static host.Model.day;
import static host.Model.done;
import static host.Model.o;
import static host.Model.ok;

final class Accounts {

    private final Model m;

    Accounts(Model m) { this.m = m; }

    void routes(Map<String, Backend.Endpoint> r) {
        r.put("/Api/Login/login", this::login);
        r.put("/Api/Login/msgLogin", this::msgLogin);
        r.put("/Api/Login/getPassVerifCode", q -> { m.sendCode(registered(q.p("phone")).phone, q.p("len")); return done("验证码已发送"); });
        r.put("/Api/Register/getRegVerifCode", q -> { m.sendCode(free(q.p("phone")), q.p("len")); return done("验证码已发送"); });
        r.put("/Api/Register/create", this::register);
        r.put("/Api/Login/getBindVerifCode", this::bindCode);
        r.put("/Api/Login/wxBind", this::wxBind);
        r.put("/Api/Login/wxLogin", this::wxLogin);
        r.put("/Api/Login/ResetPass", this::resetPass);
        r.put("/Api/User/CenterInfo", q -> ok("获取成功", json(m.user(q))));
        r.put("/Api/User/UserInfo", q -> ok("获取成功", json(m.user(q))));
        r.put("/Api/User/modUser", this::modUser);
        r.put("/Api/User/ChangePhoneCode", this::changePhoneCode);
        r.put("/Api/User/changePhone", this::changePhone);
        r.put("/Api/User/ModPass", this::modPass);
        r.put("/Api/User/payPassState", q -> ok("获取成功", json(m.user(q))));
        r.put("/Api/User/setPaypass", this::setPayPass);
        r.put("/Api/User/modPaypass", this::modPayPass);
        r.put("/Api/User/getPayPassCode", q -> { m.sendCode(m.user(q).phone, "6"); return done("验证码已发送"); });
        r.put("/Api/User/ResetPass", this::resetPayPass);
        r.put("/Api/User/isAuth", q -> ok("获取成功", certJson(m.user(q))));
        r.put("/Api/User/auths", q -> ok("获取成功", o("isauth", isauth(m.user(q)))));
        r.put("/Api/User/auth", this::auth);
        r.put("/Api/Index/share", q -> ok("获取成功", o("url", m.s.share.get("url"), "topic", m.s.share.get("topic"),
                "desc", m.s.share.get("desc"), "logo", m.s.share.get("logo"))));
    }

    // ---- answers ----

    /** UserBean / UserInfo / WXLoginBean: every field any of them reads. */
    Map<String, Object> json(User u) {
        return o("userid", u.userid, "id", u.userid, "uid", u.userid, "user", u.phone, "phone", u.phone,
                "nickname", u.nickname, "userface", u.userface, "sex", u.sex, "birthday", u.birthday,
                "realname", u.cert != null && u.cert.isauth == 1 ? u.cert.realname : "",
                "isauth", isauth(u), "isvip", u.isvip, "ispaypass", u.paypass.isEmpty() ? 0 : 1,
                "time", day(u.at), "weixinname", u.weixin, "aliname", u.ali,
                "openid", u.openid, "unionid", u.unionid, "isbind", u.openid.isEmpty() ? "0" : "1");
    }

    static int isauth(User u) { return u.cert == null ? 0 : u.cert.isauth; }

    private Map<String, Object> certJson(User u) {
        Cert c = u.cert == null ? new Cert() : u.cert;
        List<String> pics = new ArrayList<>();
        for (String p : c.pic.split(",")) if (!p.trim().isEmpty()) pics.add(p.trim());
        return o("isauth", c.isauth, "identity", c.identity, "realname", c.realname, "idcard", c.idcard,
                "address", c.pname + c.cname + c.rname, "detail", c.address, "idcardpic", pics,
                "pname", c.pname, "cname", c.cname, "rname", c.rname, "lat", c.lat, "lng", c.lng);
    }

    // ---- checks ----

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        return phone;
    }

    private User registered(String phone) {
        User u = m.byPhone(phone(phone));
        if (u == null) throw new Fail("该手机号未注册");
        return u;
    }

    private String free(String phone) {
        if (m.byPhone(phone(phone)) != null) throw new Fail("该手机号已注册");
        return phone;
    }

    private static String pass(String pass) {
        if (pass.isEmpty()) throw new Fail("请输入密码");
        return pass;
    }

    private User create(String phone, String pass, String parent) {
        User u = new User();
        u.userid = Integer.parseInt(m.newId());
        u.phone = phone;
        u.pass = pass;
        u.nickname = "用户" + phone.substring(7);
        u.parentId = parent;
        u.at = System.currentTimeMillis();
        m.s.users.add(u);
        return u;
    }

    // ---- sign-in and registration ----

    private Map<String, Object> login(Req q) {
        User u = m.byPhone(q.need("user", "请输入手机号码"));
        if (u == null) throw new Fail("该手机号未注册");
        if (!Model.samePass(u.pass, q.p("pass"))) throw new Fail("密码错误");
        return ok("登录成功", json(u));
    }

    private Map<String, Object> msgLogin(Req q) {
        User u = registered(q.p("user"));
        m.useCode(u.phone, q.p("code"));
        return ok("登录成功", json(u));
    }

    private Map<String, Object> register(Req q) {
        String phone = free(q.p("phone")), pass = pass(q.p("pass"));
        m.useCode(phone, q.p("code"));
        create(phone, pass, q.p("parent_id"));
        return done("注册成功");
    }

    /** VerifCodeBean for the bind screen (data.exists) and BaseBean for Retrofit (data.success). */
    private Map<String, Object> bindCode(Req q) {
        String phone = phone(q.p("phone"));
        m.sendCode(phone, q.p("len"));
        return ok("验证码已发送", o("success", 1, "msg", "验证码已发送", "code", "",
                "exists", m.byPhone(phone) == null ? 0 : 1));
    }

    /** The WeChat user behind a sign-in code made by Backend.wxCode; each code works once. */
    private String who(String code) {
        String who = m.wxCodes.remove(code);
        if (who == null) throw new Fail("微信授权失败，请重新授权");
        return who;
    }

    private Map<String, Object> wxLogin(Req q) {
        String who = who(q.p("code")), openid = "o" + who;
        User payee = null;
        for (User u : m.s.users) if (String.valueOf(u.userid).equals(q.p("userid"))) payee = u;
        if (payee != null) {                       // logged in: bind WeChat as a payout account
            User owner = null;
            for (User u : m.s.users) if (u.openid.equals(openid)) owner = u;
            payee.weixin = owner != null && !owner.wxname.isEmpty() ? owner.wxname : "微信用户" + who;
            return ok("添加成功", json(payee));
        }
        for (User u : m.s.users) if (u.openid.equals(openid)) return ok("登录成功", json(u));
        return ok("请绑定手机号", o("isbind", "0", "userid", 0, "openid", openid, "unionid", "u" + who,
                "nickname", "微信用户" + who, "userface", "wx_" + who + ".png", "sex", "0", "phone", "",
                "realname", "", "user", "", "isvip", 0, "isauth", 0, "time", "", "weixinname", "", "aliname", ""));
    }

    private Map<String, Object> wxBind(Req q) {
        String phone = phone(q.p("phone")), openid = q.need("openid", "微信授权失败");
        m.useCode(phone, q.p("code"));
        for (User u : m.s.users)
            if (u.openid.equals(openid) && !u.phone.equals(phone)) throw new Fail("该微信已绑定其他手机号");
        User u = m.byPhone(phone);
        if (u == null) {
            // This screen sends the password as typed; it is kept as the hash that the password login sends.
            u = create(phone, Wallet.md5(pass(q.p("pass"))), q.p("parent_id"));
        } else if (!u.openid.isEmpty() && !u.openid.equals(openid)) {
            throw new Fail("该手机号已绑定其他微信");
        }
        u.openid = openid;
        u.unionid = q.p("unionid");
        u.wxname = q.p("nickname");
        if (u.nickname.startsWith("用户") && !u.wxname.isEmpty()) u.nickname = u.wxname;
        if (u.userface.isEmpty()) u.userface = q.p("userface");
        if (!q.p("sex").isEmpty() && "0".equals(u.sex)) u.sex = q.p("sex");
        return ok("绑定成功", json(u));
    }

    private Map<String, Object> resetPass(Req q) {
        User u = registered(q.p("phone"));
        String pass = pass(q.p("pass"));
        m.useCode(u.phone, q.p("code"));
        u.pass = pass;
        return done("密码重置成功");
    }

    // ---- profile ----

    private Map<String, Object> modUser(Req q) {
        User u = m.user(q);
        String val = q.p("modVal");
        switch (q.p("modField")) {
            case "sex":
                if (!Arrays.asList("0", "1", "2").contains(val)) throw new Fail("请选择性别");
                u.sex = val;
                break;
            case "birthday":
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    f.setLenient(false);
                    if (f.parse(val).getTime() > System.currentTimeMillis()) throw new Fail("生日不能晚于今天");
                } catch (ParseException e) {
                    throw new Fail("请选择正确的生日");
                }
                u.birthday = val;
                break;
            case "nickname":
                if (val.isEmpty() || val.length() > 20) throw new Fail("昵称为1-20个字");
                u.nickname = val;
                break;
            case "userface":
                if (val.isEmpty()) throw new Fail("请上传头像");
                u.userface = val;
                break;
            default:
                throw new Fail("不支持修改该项");
        }
        return ok("修改成功", o("success", 1, "msg", "修改成功", "pic", u.userface));
    }

    private Map<String, Object> changePhoneCode(Req q) {
        User u = m.user(q);
        String phone = phone(q.p("phone"));
        if (phone.equals(u.phone)) throw new Fail("新手机号与原手机号相同");
        m.sendCode(free(phone), "4");
        return done("验证码已发送");
    }

    /** The app sends the typed code under "len" (and "randname" empty); "code" is taken too. */
    private Map<String, Object> changePhone(Req q) {
        User u = m.user(q);
        String phone = phone(q.p("phone"));
        if (phone.equals(u.phone)) throw new Fail("新手机号与原手机号相同");
        free(phone);
        m.useCode(phone, q.p("code").isEmpty() ? q.p("len") : q.p("code"));
        u.phone = phone;
        return done("修改成功");
    }

    // ---- passwords ----

    private Map<String, Object> modPass(Req q) {
        User u = m.user(q);
        if (!Model.samePass(u.pass, q.p("oldpass"))) throw new Fail("原密码错误");
        u.pass = pass(q.p("newpass"));
        return done("修改成功");
    }

    private Map<String, Object> setPayPass(Req q) {
        User u = m.user(q);
        if (!u.paypass.isEmpty()) throw new Fail("支付密码已设置");
        u.paypass = pass(q.p("pass"));
        return done("保存成功");
    }

    private Map<String, Object> modPayPass(Req q) {
        User u = m.user(q);
        if (u.paypass.isEmpty()) throw new Fail("请先设置支付密码");
        if (!Model.samePass(u.paypass, q.p("oldpass"))) throw new Fail("原支付密码错误");
        u.paypass = pass(q.p("newpass"));
        return done("修改成功");
    }

    private Map<String, Object> resetPayPass(Req q) {
        User u = m.user(q);
        String pass = pass(q.p("pass"));
        m.useCode(u.phone, q.p("code"));
        u.paypass = pass;
        return done("修改成功");
    }

    // ---- certification ----

    private Map<String, Object> auth(Req q) {
        User u = m.user(q);
        int state = isauth(u);
        if (state == 1) throw new Fail("已认证，无需重复提交");
        if (state == 2) throw new Fail("认证审核中，请耐心等待");
        Cert c = new Cert();
        c.realname = q.need("realname", "请输入真实姓名");
        c.idcard = q.p("idcard").toUpperCase();
        if (!c.idcard.matches("\\d{17}[\\dX]|\\d{15}")) throw new Fail("请输入正确的身份证号");
        c.pic = q.need("pic", "请上传证件照片");
        c.identity = q.p("identity");
        c.pname = q.p("pname");
        c.cname = q.p("cname");
        c.rname = q.p("rname");
        c.lat = q.p("lat");
        c.lng = q.p("lng");
        c.address = q.p("address");
        c.isauth = 2;
        u.cert = c;
        m.message(u, "认证资料已提交", "您的认证资料已提交，平台将在1-3个工作日内完成审核。", "");
        return done("提交成功");
    }
}
