// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static replacement.server.Db.i;
import static replacement.server.Db.o;
import static replacement.server.Db.s;

/** Accounts, SMS codes, profile (contract 3.A) and citizen card, payment password, security question (3.M). */
final class AccountActions {
    private AccountActions() {}

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw Fail.bad("请输入正确的手机号");
    }

    /** 401: a new SMS code for the mobile. */
    static JSONObject sendSms(Db db, Req r) {
        String mobile = r.s("mobile").trim();
        checkMobile(mobile);
        return o("valindex", db.issueSms(mobile, r.i("chkusertype")));
    }

    /** 101: registration with mobile + SMS code (+ invite code). */
    static JSONObject register(Db db, Req r) {
        String mobile = r.s("mobile").trim();
        checkMobile(mobile);
        if (db.userByMobile(mobile) != null) throw new Fail(Fail.MOBILE_TAKEN, "该手机号已注册，请直接登录");
        db.checkSms(mobile, r.i("valindex"), r.s("valicode"));
        JSONObject u = db.newUser(mobile);
        u.put("password", r.s("password"));
        JSONObject ref = referrer(db, r.s("yqcode"));
        if (ref != null) u.put("referrer", i(ref, "userid"));
        db.newSession(u);
        db.message(i(u, "userid"), 2, "注册成功", "欢迎使用乐惠民，祝您健康！", "");
        return db.userView(u);
    }

    private static JSONObject referrer(Db db, String code) {
        code = code == null ? "" : code.trim();
        if (code.isEmpty()) return null;
        JSONObject ref = db.userByMobile(code);
        return ref != null ? ref : db.user(i(o("v", code), "v"));
    }

    /** 102: phone login (0), WeChat (1), citizen card (4), saved session (5). */
    static JSONObject login(Db db, Req r) {
        int type = r.i("logintype");
        String username = r.s("username").trim();
        if (type == 5) {
            JSONObject u = Db.findS(db.users, "sessionid", username);
            if (u == null) throw new Fail(Fail.NOT_LOGGED_IN, "登录已过期，请重新登录");
            return db.userView(u);
        }
        if (type == 4) return cardLogin(db, username, r.s("password"));
        if (type == 0) {
            JSONObject u = db.userByMobile(username);
            if (u == null) throw new Fail(Fail.WRONG_PASSWORD, "该手机号尚未注册");
            if (s(u, "password").isEmpty()) throw new Fail(Fail.WRONG_PASSWORD, "您还没有设置登录密码，请使用找回密码设置");
            if (!Db.samePassword(s(u, "password"), r.s("password"))) throw new Fail(Fail.WRONG_PASSWORD, "用户名或密码错误");
            db.newSession(u);
            return db.userView(u);
        }
        // Third-party login: the callers shift (openId, nickname, headimgurl) into (username, avatarurl, nicheng).
        if (username.isEmpty()) throw Fail.bad("授权失败，请重试");
        JSONObject u = Db.findS(db.users, "wxopenid", username);
        if (u == null) {
            u = db.newUser("");
            u.put("wxopenid", username);
            String a = r.s("avatarurl"), b = r.s("nicheng");
            boolean aIsUrl = a.startsWith("http");
            u.put("avatar", aIsUrl ? a : (b.startsWith("http") ? b : ""));
            u.put("nickname_wx", aIsUrl ? b : a);
            u.put("nicheng", aIsUrl ? b : a);
        }
        db.newSession(u);
        return db.userView(u);
    }

    /** 102 logintype 4: card number or ID number + card password; "1111"/"2222"/"3333" tell the binding state. */
    private static JSONObject cardLogin(Db db, String username, String password) {
        JSONObject card = db.cardByNumber(username);
        if (card == null) throw new Fail(Fail.WRONG_PASSWORD, "市民卡号不存在");
        if (!s(card, "smkpwd").equals(password)) throw new Fail(Fail.WRONG_PASSWORD, "市民卡密码错误");
        JSONObject u = db.user(i(card, "userid"));
        if (u == null) {
            u = db.newUser("");
            u.put("smkno", s(card, "smkno"));
            u.put("sfzno", s(card, "sfzno"));
            u.put("realname", s(card, "name"));
            card.put("userid", i(u, "userid"));
        }
        db.newSession(u);
        JSONObject view = db.userView(u);
        String regphone = s(card, "regphone"), mobile = s(u, "mobile");
        if (mobile.isEmpty() && regphone.isEmpty()) throw new Fail("1111", "该市民卡还未绑定手机号", view);
        if (mobile.isEmpty()) throw new Fail("3333", "该市民卡已登记手机号" + Db.mask(regphone) + "，请确认绑定", view);
        if (!regphone.isEmpty() && !regphone.equals(mobile)) throw new Fail("2222", "该市民卡登记的手机号为" + Db.mask(regphone), view);
        return view;
    }

    /** 103: change (or first set) the login password. */
    static JSONObject changePassword(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        if (r.s("userpwd").isEmpty()) throw Fail.bad("请输入新密码");
        if (!s(u, "password").isEmpty() && !Db.samePassword(s(u, "password"), r.s("origpwd")))
            throw new Fail(Fail.WRONG_PASSWORD, "原密码错误");
        u.put("password", r.s("userpwd"));
        return new JSONObject();
    }

    /** 151: e-mail / contact address / area, or mobile, or real name + sex + ID number. */
    static JSONObject modifyInfo(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        for (String k : new String[] {"email", "lxaddr", "areaid", "realname", "sfzno"}) if (r.has(k)) u.put(k, r.s(k).trim());
        if (r.has("sex")) u.put("sex", r.i("sex"));
        if (r.has("mobile")) {
            String mobile = r.s("mobile").trim();
            checkMobile(mobile);
            JSONObject other = db.userByMobile(mobile);
            if (other != null && other != u) throw new Fail(Fail.MOBILE_TAKEN, "该手机号已被其他账号使用");
            u.put("mobile", mobile);
        }
        if (r.has("userpwd")) u.put("password", r.s("userpwd"));
        return db.userView(u);
    }

    /** 152: feedback. */
    static JSONObject feedback(Db db, Req r) {
        if (!r.has("content")) throw Fail.bad("请填写反馈内容");
        db.feedback.add(o("userid", r.i("userid"), "questiontypes", r.i("questiontypes"), "email", r.s("email"),
                "content", r.s("content"), "createtime", Db.time(System.currentTimeMillis())));
        return new JSONObject();
    }

    /** 163: a WeChat or card user binds an existing account: type 1 phone + md5 password, type 0 citizen card + card password. */
    static JSONObject wechatBindPhone(Db db, Req r) {
        JSONObject wx = db.requireUser(r);
        String name = r.s("username").trim();
        JSONObject target;
        if (r.i("type") == 0) {
            JSONObject card = db.cardByNumber(name);
            if (card == null) throw Fail.bad("市民卡号不存在");
            if (!s(card, "smkpwd").equals(r.s("password"))) throw new Fail(Fail.WRONG_PASSWORD, "市民卡密码错误");
            target = db.user(i(card, "userid"));
            if (target == null) {
                target = wx;
                card.put("userid", i(wx, "userid"));
                wx.put("smkno", s(card, "smkno"));
                wx.put("sfzno", s(card, "sfzno"));
                wx.put("realname", s(card, "name"));
            }
        } else {
            checkMobile(name);
            target = db.userByMobile(name);
            if (target == null) throw new Fail(Fail.WRONG_PASSWORD, "该手机号尚未注册");
            if (!Db.samePassword(s(target, "password"), r.s("password"))) throw new Fail(Fail.WRONG_PASSWORD, "密码错误");
        }
        if (target != wx) {
            if (!s(wx, "wxopenid").isEmpty()) {
                target.put("wxopenid", s(wx, "wxopenid"));
                target.put("nickname_wx", s(wx, "nickname_wx"));
                wx.put("wxopenid", "");
            }
            if (s(target, "avatar").isEmpty()) target.put("avatar", s(wx, "avatar"));
            JSONObject card = db.cardOf(wx);
            if (card != null && s(target, "smkno").isEmpty()) {
                card.put("userid", i(target, "userid"));
                for (String k : new String[] {"smkno", "sfzno", "realname"}) {
                    target.put(k, s(wx, k));
                    wx.put(k, "");
                }
            }
        }
        db.newSession(target);
        return db.userView(target);
    }

    /** 164: bind WeChat to the current account. */
    static JSONObject bindWechat(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        String openid = r.s("uid").trim();
        if (openid.isEmpty()) throw Fail.bad("微信授权失败");
        JSONObject other = Db.findS(db.users, "wxopenid", openid);
        if (other != null && other != u) throw Fail.bad("该微信已绑定其他账号");
        u.put("wxopenid", openid);
        u.put("nickname_wx", r.s("nicheng"));
        if (s(u, "avatar").isEmpty() && r.s("avatarurl").startsWith("http")) u.put("avatar", r.s("avatarurl"));
        return db.userView(u);
    }

    /** 171: the users this user referred. */
    static JSONObject referrals(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONArray out = new JSONArray();
        for (JSONObject x : Db.list(db.users))
            if (i(x, "referrer") == i(u, "userid"))
                out.add(o("date", s(x, "createtime"), "mobile", Db.mask(s(x, "mobile")),
                        "ismsrz", s(x, "realname").isEmpty() ? 0 : 1, "smkno", s(x, "smkno")));
        return o("datas", out);
    }

    /** 405: the area tree. */
    static JSONObject areas(Db db, Req r) {
        return o("datas", db.areas);
    }

    /** 100000: bind or change the mobile (code 3333: confirm the phone registered with the card). */
    static JSONObject bindPhone(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        String mobile = r.s("mobile").trim();
        if (r.i("code") == 3333) {
            JSONObject card = db.cardOf(u);
            if (card == null || s(card, "regphone").isEmpty()) throw Fail.bad("没有可确认的手机号");
            mobile = s(card, "regphone");
        } else {
            checkMobile(mobile);
            db.checkSms(mobile, r.i("valindex"), r.s("valicode"));
        }
        JSONObject other = db.userByMobile(mobile);
        if (other != null && other != u) throw new Fail(Fail.MOBILE_TAKEN, "该手机号已绑定其他账号");
        u.put("mobile", mobile);
        JSONObject card = db.cardOf(u);
        if (card != null) card.put("regphone", mobile);
        JSONObject ref = referrer(db, r.s("yqcode"));
        if (ref != null && ref != u && i(u, "referrer") == 0) u.put("referrer", i(ref, "userid"));
        return new JSONObject();
    }

    /** 100012: real-name check of an ID number against the card registry, with an uploaded photo; links a free card. */
    static JSONObject realName(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        String sfzno = r.s("sfzno").trim().toUpperCase();
        if (!sfzno.matches("\\d{17}[\\dX]")) throw Fail.bad("身份证号格式不正确");
        if (!r.has("imgurl")) throw Fail.bad("请先上传本人照片");
        JSONObject card = Db.findS(db.cards, "sfzno", sfzno);
        if (card == null) throw Fail.bad("未查询到该身份证号的参保信息");
        u.put("sfzno", sfzno);
        u.put("realname", s(card, "name"));
        u.put("sex", (sfzno.charAt(16) - '0') % 2 == 1 ? 1 : 2);
        u.put("realnameimg", r.s("imgurl"));
        if (i(card, "userid") == 0 || i(card, "userid") == i(u, "userid")) {
            card.put("userid", i(u, "userid"));
            u.put("smkno", s(card, "smkno"));
        }
        return o("extinfo", o("realname", s(u, "realname"), "sex", i(u, "sex"), "sfzno", sfzno));
    }

    /** 100030: forgotten password, step 1: mobile + SMS code. */
    static JSONObject forgotCheck(Db db, Req r) {
        String mobile = r.s("mobile").trim();
        JSONObject u = db.userByMobile(mobile);
        if (u == null) throw new Fail(Fail.WRONG_PASSWORD, "该手机号尚未注册");
        db.checkSms(mobile, r.i("valindex"), r.s("valicode"));
        db.grant(u, "reset");
        return o("userid", i(u, "userid"));
    }

    /** 100031: forgotten password, step 2: the new password (after step 1). */
    static JSONObject forgotSet(Db db, Req r) {
        JSONObject u = db.user(r.i("userid"));
        if (u == null || !db.granted(u, "reset")) throw new Fail(Fail.BAD_SMS_CODE, "请先验证手机号");
        if (r.s("userpwd").isEmpty()) throw Fail.bad("请输入新密码");
        u.put("password", r.s("userpwd"));
        u.remove("granted_reset");
        return new JSONObject();
    }

    /** 100036: push settings (acttype 1 daily, 2 orders, 3 news). */
    static JSONObject pushSet(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        String key = r.i("acttype") == 1 ? "pushinday" : r.i("acttype") == 2 ? "needpush" : r.i("acttype") == 3 ? "needpushzx" : null;
        if (key == null) throw Fail.bad("未知的推送类型");
        u.put(key, r.i("isopen") == 1 ? 1 : 0);
        return new JSONObject();
    }

    // ------------------------------------------------------------------ 3.M citizen card

    /** 203: bind a citizen card (istest "1") or open citizen-card online payment (istest "0", SMS code to the card's phone). */
    static JSONObject openCardPay(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        String id = r.s("sfzno").trim();
        JSONObject card = db.cardByNumber(id);
        if (card == null) throw Fail.bad("未查询到该市民卡信息");
        if (!s(card, "smkpwd").equals(r.s("smkpwd"))) throw new Fail(Fail.WRONG_PASSWORD, "市民卡密码错误");
        int owner = i(card, "userid");
        if (owner != 0 && owner != i(u, "userid")) throw Fail.bad("该市民卡已被其他账号绑定");
        if (!"1".equals(r.s("istest").trim())) {
            if (s(u, "mobile").isEmpty()) throw Fail.bad("请先绑定手机号");
            String regphone = s(card, "regphone");
            db.checkSms(!regphone.isEmpty() ? regphone : r.i("valindex") > 0 ? "" : s(u, "mobile"), r.i("valindex"), r.s("valicode"));
            u.put("isktzf", 1);
        }
        card.put("userid", i(u, "userid"));
        u.put("smkno", s(card, "smkno"));
        u.put("sfzno", s(card, "sfzno"));
        if (s(u, "realname").isEmpty()) u.put("realname", s(card, "name"));
        return db.userView(u);
    }

    /** 204: set the payment password and the security question; online payment is then open. */
    static JSONObject setPayPassword(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        if (r.s("paypwd").isEmpty()) throw Fail.bad("请输入支付密码");
        if (r.i("mbwtid") < 0 || r.s("mbwtda").trim().isEmpty()) throw Fail.bad("请设置密保问题");
        u.put("paypwd", r.s("paypwd"));
        u.put("isktzf", 1);
        u.put("mbwtid", r.i("mbwtid"));
        u.put("mbwtda", r.s("mbwtda").trim());
        return db.userView(u);
    }

    /** 209: change the security question (after 100034 or an SMS check). */
    static JSONObject changeQuestion(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        if (!db.granted(u, "mibao") && !db.granted(u, "reset")) throw Fail.bad("请先验证原密保问题");
        if (r.i("mbwtid") < 0 || r.s("mbwtda").trim().isEmpty()) throw Fail.bad("请设置密保问题");
        u.put("mbwtid", r.i("mbwtid"));
        u.put("mbwtda", r.s("mbwtda").trim());
        return new JSONObject();
    }

    /** 212: ID-card and citizen-card photos (uploaded before) sent for review. */
    static JSONObject cardPhotos(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        if (!r.has("sfzimgstr") || !r.has("smkimgstr")) throw Fail.bad("请上传身份证和市民卡照片");
        u.put("photoreview", o("sfzimg", r.s("sfzimgstr"), "smkimg", r.s("smkimgstr"), "status", 0,
                "createtime", Db.time(System.currentTimeMillis())));
        db.grant(u, "mibao");
        return new JSONObject();
    }

    /** 214: recharge outlets, nearest first. */
    static JSONObject outlets(Db db, Req r) {
        final double[] pos = r.position(db);
        List<JSONObject> all = Db.list(db.outlets);
        java.util.Collections.sort(all, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(Db.km(a, pos), Db.km(b, pos));
            }
        });
        return o("datas", Db.page(all, r.i("pageindex"), r.i("pagecount")));
    }

    /** 100032: change the payment password. */
    static JSONObject changePayPassword(Db db, Req r) {
        JSONObject u = db.user(r.i("userid"));
        if (u == null) throw new Fail(Fail.NOT_LOGGED_IN, "请先登录");
        if (!Db.samePassword(s(u, "paypwd"), r.s("oldpwd"))) throw new Fail(Fail.WRONG_PASSWORD, "原支付密码错误");
        if (r.s("newpwd").isEmpty()) throw Fail.bad("请输入新支付密码");
        u.put("paypwd", r.s("newpwd"));
        return new JSONObject();
    }

    /** 100033: the user's security question id (0-based index into the app's question list). */
    static JSONObject question(Db db, Req r) {
        JSONObject u = db.user(r.i("userid"));
        if (u == null) throw new Fail(Fail.NOT_LOGGED_IN, "请先登录");
        if (s(u, "mbwtda").isEmpty()) throw Fail.bad("您还没有设置密保问题");
        return o("mbwtid", i(u, "mbwtid"));
    }

    /** 100034: check the security answer (and an SMS code when one is sent). */
    static JSONObject checkAnswer(Db db, Req r) {
        JSONObject u = db.user(r.i("userid"));
        if (u == null) throw new Fail(Fail.NOT_LOGGED_IN, "请先登录");
        if (s(u, "mbwtda").isEmpty() || !s(u, "mbwtda").equals(r.s("mbwtda").trim()))
            throw new Fail(Fail.WRONG_PASSWORD, "密保答案错误");
        if (r.has("valicode")) db.checkSms(r.i("valindex") > 0 ? "" : s(u, "mobile"), r.i("valindex"), r.s("valicode"));
        db.grant(u, "mibao");
        return new JSONObject();
    }

    /** 100035: reset the payment password after 100034. */
    static JSONObject resetPayPassword(Db db, Req r) {
        JSONObject u = db.user(r.i("userid"));
        if (u == null) throw new Fail(Fail.NOT_LOGGED_IN, "请先登录");
        if (!db.granted(u, "mibao")) throw Fail.bad("请先验证密保问题");
        if (r.s("newpwd").isEmpty()) throw Fail.bad("请输入新支付密码");
        u.put("paypwd", r.s("newpwd"));
        u.remove("granted_mibao");
        return new JSONObject();
    }
}
