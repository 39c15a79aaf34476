// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static replacement.server.Db.i;
import static replacement.server.Db.o;
import static replacement.server.Db.s;

/** Coupons (contract 3.I): templates in the seed, the ones users hold, the coupon centre, codes. */
final class CouponActions {
    private CouponActions() {}

    /** The app's coupon states (YouHuiJuanActivity's tab codes and type0/1/2count). */
    static final int UNUSED = 0, EXPIRED = 1, USED = 2;

    static boolean expired(JSONObject tpl) {
        String end = s(tpl, "endtime");
        return !end.isEmpty() && end.compareTo(Db.day(System.currentTimeMillis())) < 0;
    }

    static int state(Db db, JSONObject uc) {
        if (i(uc, "state") == USED) return USED;
        return expired(Db.find(db.coupons, "yhqid", i(uc, "yhqid"))) ? EXPIRED : UNUSED;
    }

    static int remaining(Db db, JSONObject tpl) {
        int taken = 0;
        for (JSONObject uc : Db.list(db.usercoupons)) if (i(uc, "yhqid") == i(tpl, "yhqid")) taken++;
        return Math.max(0, i(tpl, "count_all") - taken);
    }

    static boolean fits(JSONObject tpl, int ydid, int total) {
        List<Integer> ids = Db.storeIds(tpl);
        return (ids.isEmpty() || ydid <= 0 || ids.contains(ydid)) && total >= i(tpl, "mprice");
    }

    /** YhqData, plus the coupon-centre names of the same values (Yhqlist_bky, ljCenterData). */
    static JSONObject view(Db db, JSONObject tpl, JSONObject uc) {
        JSONArray storeInfos = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (int ydid : Db.storeIds(tpl)) {
            JSONObject st = db.store(ydid);
            if (st == null) continue;
            storeInfos.add(o("id", ydid, "name", s(st, "ydname")));
            names.append(names.length() == 0 ? "" : "、").append(s(st, "ydname"));
        }
        String scope = names.length() == 0 ? "全部药店可用" : names + "可用";
        int price = i(tpl, "yhqprice"), mprice = i(tpl, "mprice");
        String img = db.url(s(tpl, "img").isEmpty() ? "/img/coupon-" + i(tpl, "yhqid") + ".png" : s(tpl, "img"));
        JSONArray imglist = new JSONArray();
        imglist.add(img);
        return o("useryhqid", uc == null ? 0 : i(uc, "useryhqid"), "yhqid", i(tpl, "yhqid"), "yhqcode", s(tpl, "code"),
                "yxq", s(tpl, "starttime") + "至" + s(tpl, "endtime"), "type", s(tpl, "type"), "typeid", i(tpl, "typeid"),
                "yhqprice", price, "price", String.valueOf(price), "mprice", mprice,
                "yhtj", mprice > 0 ? "满" + mprice / 100 + "元可用" : "无门槛", "condition", mprice > 0 ? "满" + mprice / 100 + "元可用" : "无门槛",
                "content", scope, "yhcontent", s(tpl, "title"), "yhyd", scope, "title", s(tpl, "title"), "img", img, "imglist", imglist,
                "jetext", price / 100 + "元", "zdmc", names.toString(), "storeInfos", storeInfos, "starttime", s(tpl, "starttime"),
                "endtime", s(tpl, "endtime"), "count_all", i(tpl, "count_all"), "count_dl", remaining(db, tpl));
    }

    /** The user's unused coupon for an order (by useryhqid, or by template id); fails when it does not apply. */
    static JSONObject usable(Db db, JSONObject u, int id, int ydid, int total) {
        JSONObject uc = Db.find(db.usercoupons, "useryhqid", id);
        if (uc == null || i(uc, "userid") != i(u, "userid"))
            for (JSONObject x : Db.list(db.usercoupons))
                if (i(x, "userid") == i(u, "userid") && i(x, "yhqid") == id && state(db, x) == UNUSED) uc = x;
        if (uc == null || i(uc, "userid") != i(u, "userid")) throw new Fail(Fail.COUPON, "优惠券不存在");
        if (state(db, uc) != UNUSED) throw new Fail(Fail.COUPON, state(db, uc) == USED ? "优惠券已使用" : "优惠券已过期");
        if (!fits(Db.find(db.coupons, "yhqid", i(uc, "yhqid")), ydid, total)) throw new Fail(Fail.COUPON, "该订单不满足优惠券使用条件");
        return uc;
    }

    /** The user's unused coupons split into usable (ky) and not usable (bky) for an order. */
    static JSONObject forOrder(Db db, JSONObject u, int ydid, int total) {
        JSONArray ky = new JSONArray(), bky = new JSONArray();
        for (JSONObject uc : Db.list(db.usercoupons)) {
            if (i(uc, "userid") != i(u, "userid") || state(db, uc) != UNUSED) continue;
            JSONObject tpl = Db.find(db.coupons, "yhqid", i(uc, "yhqid"));
            (fits(tpl, ydid, total) ? ky : bky).add(view(db, tpl, uc));
        }
        return o("yhqlist_ky", ky, "yhqlist_bky", bky);
    }

    private static JSONObject claim(Db db, JSONObject u, JSONObject tpl) {
        for (JSONObject uc : Db.list(db.usercoupons))
            if (i(uc, "userid") == i(u, "userid") && i(uc, "yhqid") == i(tpl, "yhqid")) throw new Fail(Fail.COUPON, "您已领取过该优惠券");
        if (expired(tpl)) throw new Fail(Fail.COUPON, "优惠券已过期");
        if (remaining(db, tpl) <= 0) throw new Fail(Fail.COUPON, "优惠券已领完");
        JSONObject uc = o("useryhqid", Db.nextId(db.usercoupons, "useryhqid", 1), "yhqid", i(tpl, "yhqid"),
                "userid", i(u, "userid"), "state", UNUSED, "orderid", 0);
        db.usercoupons.add(uc);
        return uc;
    }

    /** 153: the user's coupons of one tab (0 unused, 1 expired, 2 used) and the three counts. */
    static JSONObject mine(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        int[] counts = new int[3];
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject uc : Db.list(db.usercoupons)) {
            if (i(uc, "userid") != i(u, "userid")) continue;
            int st = state(db, uc);
            counts[st]++;
            if (st == r.i("type")) rows.add(0, view(db, Db.find(db.coupons, "yhqid", i(uc, "yhqid")), uc));
        }
        return o("type0count", counts[0], "type1count", counts[1], "type2count", counts[2],
                "datas", Db.page(rows, r.i("pageindex"), r.i("pagecount")));
    }

    /** 154: coupons for an order. */
    static JSONObject ofOrder(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        return forOrder(db, u, r.i("ydid"), r.i("totalprice"));
    }

    /** 159: redeem a code. */
    static JSONObject redeem(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        String code = r.s("yhqcode").trim();
        JSONObject tpl = null;
        for (JSONObject t : Db.list(db.coupons)) if (!s(t, "code").isEmpty() && s(t, "code").equalsIgnoreCase(code)) tpl = t;
        if (tpl == null) throw new Fail(Fail.COUPON, "兑换码无效");
        claim(db, u, tpl);
        return new JSONObject();
    }

    /** 100015: the coupon centre; isuse 1 = the user already holds it. */
    static JSONObject centre(Db db, Req r) {
        JSONObject u = db.user(r.i("userid"));
        JSONArray out = new JSONArray();
        for (JSONObject t : Db.list(db.coupons)) {
            if (i(t, "incentre") != 1 || expired(t)) continue;
            boolean held = false;
            for (JSONObject uc : Db.list(db.usercoupons)) held |= u != null && i(uc, "userid") == i(u, "userid") && i(uc, "yhqid") == i(t, "yhqid");
            JSONObject v = view(db, t, null);
            v.put("isuse", held ? 1 : 0);
            v.put("endtime", String.valueOf(java.time.LocalDate.parse(s(t, "endtime")).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
            out.add(v);
        }
        return o("data", out);
    }

    /** 100016: claim a coupon from the centre. */
    static JSONObject take(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject tpl = Db.find(db.coupons, "yhqid", r.i("yhqid"));
        if (tpl == null || i(tpl, "incentre") != 1) throw new Fail(Fail.COUPON, "优惠券不存在");
        JSONObject uc = claim(db, u, tpl);
        JSONArray data = new JSONArray();
        data.add(view(db, tpl, uc));
        return o("data", data);
    }
}
