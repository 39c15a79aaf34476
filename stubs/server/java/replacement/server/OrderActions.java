// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static replacement.server.Db.i;
import static replacement.server.Db.l;
import static replacement.server.Db.o;
import static replacement.server.Db.s;

/** Orders and payment (contract 3.G), reviews (119), addresses (3.H), coupons (3.I). */
final class OrderActions {
    private OrderActions() {}

    static final int AWAIT_PRESCRIPTION = 1, REVIEW = 3, TO_PAY = 4, TO_DELIVER = 5, DELIVERING = 6, DONE = 7,
            USER_CANCELLED = 8, SYSTEM_CANCELLED = 9, DELIVERED = 10, USER_REFUNDED = 11, STORE_REFUNDED = 12,
            REFUND_FAILED = 13, REFUNDING = 14, REFUNDED = 15, CLOSED = 16;

    static String statusText(int st) {
        switch (st) {
            case AWAIT_PRESCRIPTION: return "待上传处方";
            case REVIEW: return "待审核";
            case TO_PAY: return "待付款";
            case TO_DELIVER: return "待配送";
            case DELIVERING: return "配送中";
            case DONE: return "已完成";
            case USER_CANCELLED: return "已取消";
            case SYSTEM_CANCELLED: return "超时已取消";
            case DELIVERED: return "配送完成";
            case USER_REFUNDED: return "已退款";
            case STORE_REFUNDED: return "药店退款完成";
            case REFUND_FAILED: return "退款失败";
            case REFUNDING: return "退款申请中";
            case REFUNDED: return "已退款";
            default: return "已关闭";
        }
    }

    static String payText(int paytype) {
        return paytype == 0 ? "医保账户+市民卡" : paytype == 1 ? "医保账户+货到付款" : "货到付款";
    }

    // ------------------------------------------------------------------ pricing

    /** Prices a selection in one store: items, yptotalprice, ybprice, zfprice, kdprice, isoct, kclist, xjlist. */
    static JSONObject quote(Db db, int ydid, int paytype, int iszt, JSONArray druglist) {
        JSONObject st = db.store(ydid);
        if (st == null) throw Fail.bad("药店不存在");
        JSONArray items = new JSONArray(), kc = new JSONArray(), xj = new JSONArray();
        int total = 0, yb = 0;
        boolean rx = false;
        for (JSONObject it : Db.list(druglist)) {
            int ypid = i(it, "ypid"), n = it.containsKey("count") ? i(it, "count") : i(it, "ypcount");
            if (n <= 0) continue;
            JSONObject f = db.offer(ydid, ypid), dr = db.drug(ypid);
            if (f == null || dr == null || i(f, "isxj") == 1) { xj.add(ypid); continue; }
            if (n > i(f, "stock")) kc.add(ypid);
            int unit = Db.unit(f);
            total += unit * n;
            if (i(dr, "isybyp") == 1 && (paytype == 0 || paytype == 1)) yb += unit * n * db.ybratio / 100;
            rx |= i(dr, "isotc") == 0;
            JSONObject v = db.offerView(f, n);
            v.put("origprice", i(f, "price"));
            v.put("sccjid", 0);
            items.add(v);
        }
        int kd = iszt == 1 || (i(st, "freeover") > 0 && total >= i(st, "freeover")) ? 0 : i(st, "kdprice");
        return o("items", items, "yptotalprice", total, "ybprice", yb, "zfprice", total - yb, "kdprice", kd,
                "isoct", rx ? 0 : 1, "kclist", kc, "xjlist", xj);
    }

    /** What the citizen card pays for an order (insurance part always; all of it when paytype is 0). */
    static int cardCharge(JSONObject order) {
        int pay = i(order, "paytype");
        if (pay == 0) return i(order, "ybprice") + Math.max(i(order, "zfprice") - i(order, "yhqprice"), 0) + i(order, "kdprice");
        if (pay == 1) return i(order, "ybprice");
        return 0;
    }

    // ------------------------------------------------------------------ order life

    static JSONObject order(Db db, int orderid, JSONObject user) {
        JSONObject ord = Db.find(db.orders, "orderid", orderid);
        if (ord == null || (user != null && i(ord, "userid") != i(user, "userid"))) throw Fail.bad("订单不存在");
        return ord;
    }

    static void event(JSONObject order, int type, String text, String psrname, String psrtel) {
        event(order, System.currentTimeMillis(), type, text, psrname, psrtel);
    }

    static void event(JSONObject order, long when, int type, String text, String psrname, String psrtel) {
        JSONArray tl = Db.arr(order, "timeline");
        order.put("timeline", tl);
        tl.add(o("createtime", Db.time(when), "type", type, "typetext", text,
                "psrname", psrname == null ? "" : psrname, "psrtel", psrtel == null ? "" : psrtel));
    }

    static void setStatus(Db db, JSONObject order, int status, int eventType, String text) {
        order.put("orderstatus", status);
        event(order, eventType, text, null, null);
        db.message(i(order, "userid"), 2, "订单" + statusText(status), "您的订单" + i(order, "orderid") + "：" + text, "");
    }

    /** Unpaid orders past the payment deadline are closed by the system. */
    static void expire(Db db) {
        long now = System.currentTimeMillis();
        for (JSONObject ord : Db.list(db.orders))
            if (i(ord, "orderstatus") == TO_PAY && l(ord, "deadline") < now) {
                release(db, ord);
                setStatus(db, ord, SYSTEM_CANCELLED, 7, "订单超时未支付，已自动取消");
            }
    }

    /** Puts the stock back, returns the coupon and refunds what the card paid. */
    static void release(Db db, JSONObject ord) {
        for (JSONObject it : Db.list(Db.arr(ord, "items"))) {
            JSONObject f = db.offer(i(ord, "ydid"), i(it, "ypid"));
            if (f != null) { f.put("stock", i(f, "stock") + i(it, "ypcount")); f.put("sales", Math.max(0, i(f, "sales") - i(it, "ypcount"))); }
        }
        JSONObject uc = Db.find(db.usercoupons, "useryhqid", i(ord, "useryhqid"));
        if (uc != null && i(uc, "orderid") == i(ord, "orderid")) { uc.put("state", 0); uc.put("orderid", 0); }
        refund(db, ord);
    }

    static void refund(Db db, JSONObject ord) {
        int paid = i(ord, "paid");
        if (paid <= 0) return;
        JSONObject card = db.cardOf(db.user(i(ord, "userid")));
        if (card != null) card.put("yue", i(card, "yue") + paid);
        ord.put("paid", 0);
        ord.put("refunded", paid);
    }

    /** Creates an order from a selection; stock, coupon and address are checked and taken. */
    static JSONObject create(Db db, JSONObject u, Req r, JSONArray druglist, JSONArray cfimgs, boolean prescriptionDone) {
        int ydid = r.i("ydid"), paytype = r.i("paytype"), iszt = r.i("iszt");
        if (paytype < 0 || paytype > 2) throw Fail.bad("请选择支付方式");
        JSONObject q = quote(db, ydid, paytype, iszt, druglist);
        if (Db.arr(q, "items").isEmpty() && Db.arr(q, "xjlist").isEmpty()) throw Fail.bad("请选择要购买的药品");
        if (!Db.arr(q, "kclist").isEmpty() || !Db.arr(q, "xjlist").isEmpty())
            throw new Fail(Fail.STOCK, "部分药品库存不足或已下架", o("orderid", 0, "isotc", -1, "yue", 0,
                    "kclist", q.get("kclist"), "xjlist", q.get("xjlist")));
        String name = r.s("sjrname"), tel = r.s("sjrtel"), addr = r.s("sjraddr");
        JSONObject a = Db.find(db.addresses, "sjrid", r.i("sjrid"));
        if (a != null && i(a, "userid") == i(u, "userid")) { name = s(a, "sjrname"); tel = s(a, "sjrtel"); addr = s(a, "sjraddr"); }
        if (iszt == 0 && addr.trim().isEmpty()) throw Fail.bad("请选择收货地址");
        int mxbid = r.i("mxbid");
        if (mxbid > 0) {
            JSONObject app = Db.find(db.mxb, "mxbid", mxbid);
            if (app == null || i(app, "userid") != i(u, "userid") || !"1".equals(s(app, "status")))
                throw Fail.bad("慢病资格未通过审核，不能按慢病购药");
            app.put("dobuycount", i(app, "dobuycount") + 1);
        }
        JSONObject uc = null;
        int yhq = 0, want = r.i("yhqid");
        if (want > 0) {
            uc = CouponActions.usable(db, u, want, ydid, i(q, "yptotalprice"));
            yhq = Math.min(i(Db.find(db.coupons, "yhqid", i(uc, "yhqid")), "yhqprice"), i(q, "zfprice"));
        }
        int orderid = Db.nextId(db.orders, "orderid", 10001);
        boolean rx = i(q, "isoct") == 0;
        JSONArray items = new JSONArray();
        for (JSONObject v : Db.list(Db.arr(q, "items"))) {
            JSONObject f = db.offer(ydid, i(v, "ypid"));
            f.put("stock", i(f, "stock") - i(v, "ypcount"));
            f.put("sales", i(f, "sales") + i(v, "ypcount"));
            items.add(o("ypid", i(v, "ypid"), "ypname", s(v, "ypname"), "ypgg", s(v, "ypgg"), "ypimg", v.get("ypimg"),
                    "price", i(v, "price"), "ypcount", i(v, "ypcount"), "isotc", i(v, "isotc")));
        }
        if (uc != null) { uc.put("state", CouponActions.USED); uc.put("orderid", orderid); }
        JSONArray cart = Db.arr(u, "cart");
        for (JSONObject v : Db.list(items))
            for (JSONObject line : Db.list(cart)) if (i(line, "ydid") == ydid && i(line, "ypid") == i(v, "ypid")) cart.remove(line);
        int status = rx && cfimgs.isEmpty() && mxbid <= 0 && !prescriptionDone ? AWAIT_PRESCRIPTION : paytype == 2 ? TO_DELIVER : TO_PAY;
        JSONObject ord = o("orderid", orderid, "userid", i(u, "userid"), "ydid", ydid, "items", items, "paytype", paytype,
                "iszt", iszt, "sjrname", name, "sjrtel", tel, "sjraddr", addr, "useryhqid", uc == null ? 0 : i(uc, "useryhqid"),
                "yhqprice", yhq, "yptotalprice", i(q, "yptotalprice"), "ybprice", i(q, "ybprice"), "zfprice", i(q, "zfprice"),
                "kdprice", i(q, "kdprice"), "fptttype", r.i("fptttype"), "fptt", r.s("fptt"), "usermessage", r.s("usermessage"),
                "cfimgs", cfimgs, "mobiledj", r.s("mobiledj"), "addressdj", r.s("addressdj"), "sfznodj", r.s("sfznodj"),
                "mxbid", mxbid, "orderstatus", status, "deleted", 0, "commentstatus", 0, "tfsm", "", "applylist", new JSONArray(),
                "timeline", new JSONArray(), "created", System.currentTimeMillis(),
                "deadline", System.currentTimeMillis() + Db.PAY_DEADLINE_MS, "paid", 0, "isoct", i(q, "isoct"));
        db.orders.add(ord);
        event(ord, 1, "订单已提交", null, null);
        db.message(i(u, "userid"), 2, "订单已提交", "您的订单" + orderid + "已提交，" + statusText(status), "");
        return ord;
    }

    /** Seed orders name only store, items, paytype, status and age: the rest is worked out here (a seeded unpaid order may be paid for 24 hours). */
    static void completeSeed(Db db) {
        long now = System.currentTimeMillis();
        for (JSONObject ord : Db.list(db.orders)) {
            if (ord.containsKey("yptotalprice")) continue;
            JSONObject q = quote(db, i(ord, "ydid"), i(ord, "paytype"), i(ord, "iszt"), Db.arr(ord, "items"));
            JSONArray items = new JSONArray();
            for (JSONObject v : Db.list(Db.arr(q, "items")))
                items.add(o("ypid", i(v, "ypid"), "ypname", s(v, "ypname"), "ypgg", s(v, "ypgg"), "ypimg", v.get("ypimg"),
                        "price", i(v, "price"), "ypcount", i(v, "ypcount"), "isotc", i(v, "isotc")));
            JSONObject a = db.defaultAddress(i(ord, "userid"));
            long created = now - Db.l(ord, "minutesago") * 60000L;
            int st = i(ord, "orderstatus");
            ord.putAll(o("items", items, "sjrname", s(a, "sjrname"), "sjrtel", s(a, "sjrtel"), "sjraddr", s(a, "sjraddr"),
                    "useryhqid", 0, "yhqprice", 0, "yptotalprice", i(q, "yptotalprice"), "ybprice", i(q, "ybprice"),
                    "zfprice", i(q, "zfprice"), "kdprice", i(q, "kdprice"), "fptttype", 0, "fptt", "", "usermessage", "",
                    "cfimgs", new JSONArray(), "mobiledj", "", "addressdj", "", "sfznodj", "", "mxbid", 0,
                    "deleted", i(ord, "deleted"), "commentstatus", i(ord, "commentstatus"), "tfsm", "", "applylist", new JSONArray(),
                    "timeline", new JSONArray(), "created", created, "deadline", now + 24 * 3600 * 1000L, "paid", 0,
                    "isoct", i(q, "isoct")));
            event(ord, created, 1, "订单已提交", null, null);
            JSONObject store = db.store(i(ord, "ydid"));
            if (st == TO_DELIVER || st == DELIVERING || st == DELIVERED || st == DONE) {
                if (i(ord, "paytype") != 2) ord.put("paid", cardCharge(ord));
                event(ord, created + 60000L, 2, i(ord, "paytype") == 2 ? "货到付款订单已确认" : "订单已支付", null, null);
            }
            if (st == DELIVERING || st == DELIVERED || st == DONE)
                event(ord, created + 1800000L, 4, "药店已发货，配送中", "配送员" + s(store, "ydname").charAt(0), s(store, "ydphone"));
            if (st == DELIVERED || st == DONE) event(ord, created + 3600000L, 5, "订单已送达", null, null);
            if (st == DONE) event(ord, created + 3660000L, 6, "已确认收货，交易完成", null, null);
            if (st == USER_CANCELLED) event(ord, created + 600000L, 7, "订单已取消：不想要了", null, null);
        }
    }

    /** Pays an order from the citizen card with the payment password. */
    static JSONObject pay(Db db, JSONObject ord, String zfpwd) {
        JSONObject u = db.user(i(ord, "userid"));
        if (i(ord, "orderstatus") != TO_PAY) throw Fail.bad("订单当前不能支付（" + statusText(i(ord, "orderstatus")) + "）");
        JSONObject card = db.cardOf(u);
        if (i(u, "isktzf") != 1 || card == null) throw new Fail(Fail.PAY_REFUSED, "您还未开通市民卡支付");
        if (s(u, "paypwd").isEmpty()) throw new Fail(Fail.PAY_REFUSED, "请先设置支付密码");
        if (!Db.samePassword(s(u, "paypwd"), zfpwd)) throw new Fail(Fail.PAY_REFUSED, "支付密码错误");
        int charge = cardCharge(ord);
        JSONObject body = o("orderid", i(ord, "orderid"), "yue", i(card, "yue"), "kclist", new JSONArray(), "xjlist", new JSONArray());
        if (charge > i(card, "yue")) throw new Fail(Fail.NEW_VERSION_OR_NO_BALANCE, "市民卡余额不足", body);
        card.put("yue", i(card, "yue") - charge);
        ord.put("paid", charge);
        setStatus(db, ord, TO_DELIVER, 2, "订单已支付" + charge / 100.0 + "元，等待药店配送");
        body.put("yue", i(card, "yue"));
        return body;
    }

    // ------------------------------------------------------------------ views

    static JSONObject infoView(Db db, JSONObject ord) {
        JSONObject st = db.store(i(ord, "ydid"));
        int status = i(ord, "orderstatus");
        return o("orderid", i(ord, "orderid"), "orderstatus", status, "orderstatustext", statusText(status),
                "paytype", i(ord, "paytype"), "paytype_text", payText(i(ord, "paytype")), "ydid", i(ord, "ydid"),
                "ydname", s(st, "ydname"), "ydimg", db.url(s(st, "ydimg")), "ydaddr", s(st, "ydaddr"), "ydtel", s(st, "ydphone"),
                "totalprice", i(ord, "yptotalprice"), "zfprice", i(ord, "zfprice"), "ybprice", i(ord, "ybprice"),
                "kdprice", i(ord, "kdprice"), "yhqprice", i(ord, "yhqprice"), "ismxb", i(ord, "mxbid") > 0 ? 1 : 0,
                "commentstatus", i(ord, "commentstatus"), "createtime", Db.time(l(ord, "created")),
                "qrcodeimgs", status == DELIVERING || status == DELIVERED ? db.url("/img/qrcode-" + i(ord, "orderid") + ".png") : "",
                "druglist", ord.get("items"));
    }

    static JSONObject detailView(Db db, JSONObject ord) {
        JSONObject v = infoView(db, ord);
        long left = Math.max(0, l(ord, "deadline") - System.currentTimeMillis()) / 1000;
        if (i(ord, "orderstatus") != TO_PAY) left = 0;
        v.putAll(o("iszt", i(ord, "iszt"), "sjrname", s(ord, "sjrname"), "sjrtel", s(ord, "sjrtel"), "sjraddr", s(ord, "sjraddr"),
                "fptt", s(ord, "fptt"), "fptttype", i(ord, "fptttype"), "usermessage", s(ord, "usermessage"), "tfsm", s(ord, "tfsm"),
                "totalybprice", i(ord, "ybprice"), "totalzfprice", i(ord, "zfprice"), "totalkdprice", i(ord, "kdprice"),
                "totalyhqprice", i(ord, "yhqprice"), "remaininghour", (int) (left / 3600), "remainingmin", (int) (left % 3600 / 60),
                "remainingsecond", (int) (left % 60), "applylist", Db.arr(ord, "applylist"), "cfimgs", Db.arr(ord, "cfimgs")));
        return v;
    }

    // ------------------------------------------------------------------ actions

    /** 100001: older flow step 1: delivery fee and default address. */
    static JSONObject step1(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject st = db.store(r.i("ydid"));
        if (st == null) throw Fail.bad("药店不存在");
        int total = r.i("totalprice");
        JSONObject a = db.defaultAddress(i(u, "userid"));
        int detailid = i(u, "drafts") + 1;
        u.put("drafts", detailid);
        return o("detailid", detailid, "kdprice", i(st, "freeover") > 0 && total >= i(st, "freeover") ? 0 : i(st, "kdprice"),
                "sjr", a == null ? o("sjrid", 0, "sjrname", "", "sjrtel", "", "sjraddr", "", "isdefault", 0) : Db.addressView(a));
    }

    /** 100002: price calculation. */
    static JSONObject step2(Db db, Req r) {
        db.requireUser(r);
        JSONObject q = quote(db, r.i("ydid"), r.i("paytype"), r.i("iszt"), r.a("druglist"));
        q.remove("items");
        return q;
    }

    /** 100003: create the order. */
    static JSONObject step3(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject ord = create(db, u, r, r.a("druglist"), new JSONArray(), false);
        return o("orderid", i(ord, "orderid"), "isoct", i(ord, "isoct"));
    }

    /** 100005: prescription images for an order waiting for them. */
    static JSONObject prescription(Db db, Req r) {
        JSONObject ord = order(db, r.i("orderid"), null);
        JSONArray imgs = r.a("cfimgs");
        if (imgs.isEmpty()) throw Fail.bad("请上传处方图片");
        ord.put("cfimgs", imgs);
        if (i(ord, "orderstatus") == AWAIT_PRESCRIPTION)
            setStatus(db, ord, i(ord, "paytype") == 2 ? TO_DELIVER : TO_PAY, 3, "处方已上传");
        return new JSONObject();
    }

    /** 100006: order list by tab (0 all, 1 to evaluate, 2 to pay, 3 to receive, 4 deleted). */
    static JSONObject list(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        expire(db);
        int tab = r.i("otype");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject ord : Db.list(db.orders)) {
            if (i(ord, "userid") != i(u, "userid")) continue;
            int st = i(ord, "orderstatus");
            boolean del = i(ord, "deleted") == 1;
            boolean in = tab == 4 ? del : !del && (tab == 0
                    || (tab == 1 && st == DONE && i(ord, "commentstatus") == 0)
                    || (tab == 2 && (st == TO_PAY || st == AWAIT_PRESCRIPTION || st == REVIEW))
                    || (tab == 3 && (st == TO_DELIVER || st == DELIVERING || st == DELIVERED || st == REFUNDING)));
            if (in) rows.add(infoView(db, ord));
        }
        Collections.reverse(rows);
        return o("datas", o("orderlist", Db.page(rows, r.i("pageindex"), r.i("pagecount")), "total", rows.size()));
    }

    /** 100007: order detail. */
    static JSONObject detail(Db db, Req r) {
        expire(db);
        return detailView(db, order(db, r.i("orderid"), db.user(r.i("userid"))));
    }

    /** 100008: the order's timeline. */
    static JSONObject logistics(Db db, Req r) {
        JSONObject ord = order(db, r.i("orderid"), null);
        JSONArray out = new JSONArray();
        for (JSONObject e : Db.list(Db.arr(ord, "timeline"))) out.add(0, e);
        return o("datas", out);
    }

    /** 100009: 0 delete, 1 restore, 2 close (cancel) with a reason, 3 apply for a refund with a reason. */
    static JSONObject change(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject ord = order(db, r.i("orderid"), u);
        int st = i(ord, "orderstatus"), type = r.i("type");
        String reason = r.s("refusetext").trim();
        switch (type) {
            case 0:
                if (st != DONE && st != USER_CANCELLED && st != SYSTEM_CANCELLED && st != CLOSED && st != USER_REFUNDED
                        && st != STORE_REFUNDED && st != REFUND_FAILED && st != REFUNDED) throw Fail.bad("订单进行中，不能删除");
                ord.put("deleted", 1);
                break;
            case 1:
                if (i(ord, "deleted") != 1) throw Fail.bad("订单未删除");
                ord.put("deleted", 0);
                break;
            case 2:
                if (reason.isEmpty()) throw Fail.bad("请填写原因");
                if (st == AWAIT_PRESCRIPTION || st == REVIEW || st == TO_PAY || st == TO_DELIVER || st == DELIVERED || st == REFUNDING) {
                    boolean paid = i(ord, "paid") > 0;
                    release(db, ord);
                    ord.put("tfsm", reason);
                    setStatus(db, ord, paid ? USER_REFUNDED : USER_CANCELLED, 7, paid ? "订单已关闭，款项已退回市民卡：" + reason : "订单已取消：" + reason);
                } else throw Fail.bad("当前订单不能关闭");
                break;
            case 3:
                if (reason.isEmpty()) throw Fail.bad("请填写退款原因");
                if (i(ord, "paid") <= 0) throw Fail.bad("该订单未在线支付，无需退款");
                if (st != TO_DELIVER && st != DELIVERING && st != DELIVERED && st != REFUND_FAILED) throw Fail.bad("当前订单不能申请退款");
                ord.put("tfsm", reason);
                Db.arr(ord, "applylist").add(o("text", reason, "createtime", Db.time(System.currentTimeMillis())));
                setStatus(db, ord, REFUNDING, 8, "已申请退款：" + reason);
                break;
            default:
                throw Fail.bad("未知操作");
        }
        return new JSONObject();
    }

    /** 100020: payment summary (the chosen paytype is kept). */
    static JSONObject paySummary(Db db, Req r) {
        JSONObject ord = order(db, r.i("orderid"), null);
        if (r.has("paytype") && i(ord, "orderstatus") == TO_PAY && r.i("paytype") != i(ord, "paytype")) {
            ord.put("paytype", r.i("paytype"));
            JSONObject q = quote(db, i(ord, "ydid"), r.i("paytype"), i(ord, "iszt"), Db.arr(ord, "items"));
            ord.put("ybprice", i(q, "ybprice"));
            ord.put("zfprice", i(ord, "yptotalprice") - i(q, "ybprice"));
            ord.put("yhqprice", Math.min(i(ord, "yhqprice"), i(ord, "zfprice")));
        }
        return o("orderid", i(ord, "orderid"), "paytype", i(ord, "paytype"), "ydname", s(db.store(i(ord, "ydid")), "ydname"),
                "createtime", Db.time(l(ord, "created")), "yptotalprice", i(ord, "yptotalprice"), "ybprice", i(ord, "ybprice"),
                "zfprice", i(ord, "zfprice"), "kdprice", i(ord, "kdprice"), "yhprice", i(ord, "yhqprice"));
    }

    /** 100021: pay (card) or confirm cash on delivery (paytype 2). */
    static JSONObject pay(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject ord = order(db, r.i("orderid"), u);
        if (i(ord, "paytype") == 2 || r.i("paytype") == 2) {
            if (i(ord, "orderstatus") != TO_PAY) throw Fail.bad("订单当前不能提交");
            ord.put("paytype", 2);
            setStatus(db, ord, TO_DELIVER, 2, "货到付款订单已确认，等待药店配送");
            JSONObject card = db.cardOf(u);
            return o("yue", card == null ? 0 : i(card, "yue"));
        }
        return o("yue", i(pay(db, ord, r.s("zfpwd")), "yue"));
    }

    /** 101001 (Volley): the confirm page for a cart selection. */
    static JSONObject confirm(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        int ydid = r.i("ydid");
        JSONObject q = quote(db, ydid, r.i("paytype"), r.i("iszt"), r.a("druginfo"));
        JSONObject st = db.store(ydid);
        JSONObject a = db.defaultAddress(i(u, "userid"));
        JSONObject coupons = CouponActions.forOrder(db, u, ydid, i(q, "yptotalprice"));
        return o("userid", i(u, "userid"), "yptotalprice", i(q, "yptotalprice"), "ybprice", i(q, "ybprice"),
                "zfprice", i(q, "zfprice"), "kdprice", i(q, "kdprice"), "isoct", i(q, "isoct"), "isupload", i(st, "isupload"),
                "sjr", a == null ? null : Db.addressView(a),
                "ydinfo", o("ydname", s(st, "ydname"), "ydaddr", s(st, "ydaddr"), "ydtel", s(st, "ydphone"), "psfs", deliveryCodes(s(st, "psfs"))),
                "druginfo", q.get("items"), "yhqlist_ky", coupons.get("yhqlist_ky"), "yhqlist_bky", coupons.get("yhqlist_bky"),
                "kclist", q.get("kclist"), "xjlist", q.get("xjlist"));
    }

    /** The confirm page reads the store's ways as codes: "0" delivery to the door, "1" pickup at the store. */
    static String deliveryCodes(String psfs) {
        String codes = (psfs.contains("送货上门") ? "0," : "") + (psfs.contains("自提") ? "1," : "");
        return codes.isEmpty() ? "" : codes.substring(0, codes.length() - 1);
    }

    /** 101002 (Volley): place the order from the confirm page. */
    static JSONObject place(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        int paytype = r.i("paytype");
        if ((paytype == 0 || paytype == 1) && (i(u, "isktzf") != 1 || db.cardOf(u) == null))
            throw new Fail(Fail.PAY_REFUSED, "您还未开通市民卡支付，请选择货到付款", o("orderid", 0, "isotc", -1, "yue", 0,
                    "kclist", new JSONArray(), "xjlist", new JSONArray()));
        JSONObject q = quote(db, r.i("ydid"), paytype, r.i("iszt"), r.a("druginfo"));
        if (i(q, "isoct") == 0 && r.i("mxbid") <= 0 && i(db.store(r.i("ydid")), "isupload") == 0
                && (r.s("mobiledj").isEmpty() || r.s("sfznodj").isEmpty()))
            throw Fail.bad("请填写处方药登记信息");
        boolean registered = i(q, "isoct") == 0 && i(db.store(r.i("ydid")), "isupload") == 0;
        JSONObject ord = create(db, u, r, r.a("druginfo"), r.a("cfimgs"), registered);
        JSONObject card = db.cardOf(u);
        JSONObject body = o("orderid", i(ord, "orderid"), "isotc", i(ord, "isoct"), "yue", card == null ? 0 : i(card, "yue"),
                "kclist", new JSONArray(), "xjlist", new JSONArray());
        if (card != null && paytype != 2 && cardCharge(ord) > i(card, "yue"))
            throw new Fail(Fail.NEW_VERSION_OR_NO_BALANCE, "市民卡余额不足", body);
        return body;
    }

    /** 101003 (Volley): pay an order with the payment password. */
    static JSONObject payWithPassword(Db db, Req r) {
        expire(db);
        JSONObject ord = order(db, r.i("orderid"), null);
        return pay(db, ord, r.s("zfpwd"));
    }

    /** 119: review a completed order. */
    static JSONObject review(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject ord = order(db, r.i("orderid"), u);
        if (i(ord, "orderstatus") != DONE) throw Fail.bad("订单完成后才能评价");
        if (i(ord, "commentstatus") == 1) throw Fail.bad("该订单已评价");
        List<Integer> ypids = Db.ints(r.a("ypids")), levels = Db.ints(r.a("level1s"));
        List<String> texts = new ArrayList<String>();
        for (Object t : r.a("contents")) texts.add(t == null ? "" : String.valueOf(t));
        JSONArray out = new JSONArray();
        for (int k = 0; k < ypids.size(); k++) {
            int count = 0;
            for (JSONObject it : Db.list(Db.arr(ord, "items"))) if (i(it, "ypid") == ypids.get(k)) count = i(it, "ypcount");
            JSONObject c = o("ydid", i(ord, "ydid"), "ypid", ypids.get(k), "userid", i(u, "userid"), "orderid", i(ord, "orderid"),
                    "content", k < texts.size() ? texts.get(k) : "", "level1", k < levels.size() ? levels.get(k) : 5,
                    "level2", r.i("level2"), "level3", r.i("level3"), "isano", r.i("isano"), "count", count,
                    "createtime", Db.time(System.currentTimeMillis()));
            db.comments.add(c);
            out.add(c);
        }
        ord.put("commentstatus", 1);
        return o("commentlist", out);
    }

    // ------------------------------------------------------------------ 3.H addresses

    /** 100004: otype 4 list, 3 add, 2 update (isdefault 1 = make default), 1 delete. */
    static JSONObject addresses(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        int userid = i(u, "userid"), otype = r.i("otype");
        JSONObject a = Db.find(db.addresses, "sjrid", r.i("sjrid"));
        if (a != null && i(a, "userid") != userid) a = null;
        if (otype == 3) {
            if (!r.has("sjrname") || !r.has("sjrtel") || !r.has("sjraddr")) throw Fail.bad("请填写完整的收货信息");
            if (!r.s("sjrtel").trim().matches("[\\d-]{7,13}")) throw Fail.bad("请输入正确的联系电话");
            boolean first = db.defaultAddress(userid) == null;
            a = o("sjrid", Db.nextId(db.addresses, "sjrid", 1), "userid", userid, "sjrname", r.s("sjrname").trim(),
                    "sjrtel", r.s("sjrtel").trim(), "sjraddr", r.s("sjraddr").trim(), "isdefault", 0);
            db.addresses.add(a);
            if (first || r.i("isdefault") == 1) makeDefault(db, userid, a);
        } else if (otype == 2) {
            if (a == null) throw Fail.bad("地址不存在");
            for (String k : new String[] {"sjrname", "sjrtel", "sjraddr"}) if (r.has(k)) a.put(k, r.s(k).trim());
            if (r.i("isdefault") == 1) makeDefault(db, userid, a);
        } else if (otype == 1) {
            if (a == null) throw Fail.bad("地址不存在");
            db.addresses.remove(a);
            if (i(a, "isdefault") == 1 && db.defaultAddress(userid) != null) makeDefault(db, userid, db.defaultAddress(userid));
        }
        JSONArray all = db.addressesOf(userid);
        return o("total", all.size(), "sjrinfo", Db.page(Db.list(all), r.i("pageindex"), r.i("pagecount")));
    }

    private static void makeDefault(Db db, int userid, JSONObject a) {
        for (JSONObject x : Db.list(db.addresses)) if (i(x, "userid") == userid) x.put("isdefault", x == a ? 1 : 0);
    }
}
