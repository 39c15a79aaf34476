// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSONObject;

/** head.action -> the action; builds the {"head":{"code","text"},"body":{...}} answer. */
final class Actions {
    private Actions() {}

    /** Every action code this server answers (the 84 codes of server-contract.md section 3). */
    static final int[] CODES = {
        101, 102, 103, 151, 152, 163, 164, 171, 401, 405, 100000, 100012, 100030, 100031, 100036,
        150, 404, 100101, 100102, 100103, 100104,
        100105, 100106, 100108, 100118, 100119,
        105,
        114, 115, 116, 119, 120, 158,
        107, 113,
        100001, 100002, 100003, 100005, 100006, 100007, 100008, 100009, 100020, 100021, 101001, 101002, 101003,
        100004,
        153, 154, 159, 100015, 100016,
        225, 226, 227,
        100107, 100116, 100200, 100201, 900000,
        140, 144, 145, 146, 100109, 100110, 100111, 100112, 100113, 100114, 100115,
        203, 204, 209, 212, 214, 100032, 100033, 100034, 100035,
        406, 407,
    };

    static JSONObject answer(Db db, Req r, boolean upload) {
        JSONObject body;
        String code = "0000", text = "成功";
        try {
            synchronized (db) {
                body = upload ? ServiceActions.upload(db, r) : run(db, r);
            }
        } catch (Fail f) {
            code = f.code;
            text = f.getMessage();
            body = f.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = "1099";
            text = "服务器内部错误：" + e;
            body = new JSONObject();
        }
        JSONObject head = new JSONObject(true);
        head.put("code", code);
        head.put("text", text);
        JSONObject out = new JSONObject(true);
        out.put("head", head);
        out.put("body", body == null ? new JSONObject() : body);
        return out;
    }

    private static JSONObject run(Db db, Req r) {
        switch (r.action) {
            // 3.A account
            case 101: return AccountActions.register(db, r);
            case 102: return AccountActions.login(db, r);
            case 103: return AccountActions.changePassword(db, r);
            case 151: return AccountActions.modifyInfo(db, r);
            case 152: return AccountActions.feedback(db, r);
            case 163: return AccountActions.wechatBindPhone(db, r);
            case 164: return AccountActions.bindWechat(db, r);
            case 171: return AccountActions.referrals(db, r);
            case 401: return AccountActions.sendSms(db, r);
            case 405: return AccountActions.areas(db, r);
            case 100000: return AccountActions.bindPhone(db, r);
            case 100012: return AccountActions.realName(db, r);
            case 100030: return AccountActions.forgotCheck(db, r);
            case 100031: return AccountActions.forgotSet(db, r);
            case 100036: return AccountActions.pushSet(db, r);
            // 3.B home
            case 150: return ShopActions.classification(db, r);
            case 404: return ShopActions.homeAndVersion(db, r);
            case 100101: return ShopActions.promotions(db, r);
            case 100102: return ShopActions.homeCategories(db, r);
            case 100103: return ShopActions.homeCategoryDrugs(db, r);
            case 100104: return ShopActions.recommendedStores(db, r);
            // 3.C search
            case 100105: return ShopActions.symptoms(db, r);
            case 100106: return ShopActions.symptomDrugs(db, r);
            case 100108: return ShopActions.search(db, r);
            case 100118: return ShopActions.suggestions(db, r);
            case 100119: return ShopActions.hotWords(db, r);
            // 3.D stores, 3.E drugs, 3.F cart
            case 105: return ShopActions.stores(db, r);
            case 114: return ShopActions.drugList(db, r);
            case 115: return ShopActions.favourite(db, r);
            case 116: return ShopActions.favourites(db, r);
            case 119: return OrderActions.review(db, r);
            case 120: return ShopActions.comments(db, r);
            case 158: return ShopActions.drugPage(db, r);
            case 107: return ShopActions.cartWrite(db, r);
            case 113: return ShopActions.cartList(db, r);
            // 3.G orders
            case 100001: return OrderActions.step1(db, r);
            case 100002: return OrderActions.step2(db, r);
            case 100003: return OrderActions.step3(db, r);
            case 100005: return OrderActions.prescription(db, r);
            case 100006: return OrderActions.list(db, r);
            case 100007: return OrderActions.detail(db, r);
            case 100008: return OrderActions.logistics(db, r);
            case 100009: return OrderActions.change(db, r);
            case 100020: return OrderActions.paySummary(db, r);
            case 100021: return OrderActions.pay(db, r);
            case 101001: return OrderActions.confirm(db, r);
            case 101002: return OrderActions.place(db, r);
            case 101003: return OrderActions.payWithPassword(db, r);
            // 3.H addresses, 3.I coupons
            case 100004: return OrderActions.addresses(db, r);
            case 153: return CouponActions.mine(db, r);
            case 154: return CouponActions.ofOrder(db, r);
            case 159: return CouponActions.redeem(db, r);
            case 100015: return CouponActions.centre(db, r);
            case 100016: return CouponActions.take(db, r);
            // 3.J messages, 3.K articles
            case 225: return ServiceActions.messages(db, r);
            case 226: return ServiceActions.unread(db, r);
            case 227: return ServiceActions.markMessages(db, r);
            case 100107: return ServiceActions.collect(db, r);
            case 100116: return ServiceActions.share(db, r);
            case 100200: return ServiceActions.articles(db, r);
            case 100201: return ServiceActions.isCollected(db, r);
            case 900000: return ServiceActions.healthPage(db, r);
            // 3.L chronic disease
            case 140: return ServiceActions.eligibility(db, r);
            case 144: return ServiceActions.mbDrugs(db, r);
            case 145: return ServiceActions.loadDraft(db, r);
            case 146: return ServiceActions.saveDraft(db, r);
            case 100109: return ServiceActions.start(db, r);
            case 100110: return ServiceActions.step1(db, r);
            case 100111: return ServiceActions.step2(db, r);
            case 100112: return ServiceActions.images(db, r, "zdurl");
            case 100113: return ServiceActions.images(db, r, "cfurl");
            case 100114: return ServiceActions.submit(db, r);
            case 100115: return ServiceActions.matchStores(db, r);
            // 3.M citizen card
            case 203: return AccountActions.openCardPay(db, r);
            case 204: return AccountActions.setPayPassword(db, r);
            case 209: return AccountActions.changeQuestion(db, r);
            case 212: return AccountActions.cardPhotos(db, r);
            case 214: return AccountActions.outlets(db, r);
            case 100032: return AccountActions.changePayPassword(db, r);
            case 100033: return AccountActions.question(db, r);
            case 100034: return AccountActions.checkAnswer(db, r);
            case 100035: return AccountActions.resetPayPassword(db, r);
            // 3.N uploads that come through route.do
            case 406: return ServiceActions.uploadBase64(db, r);
            case 407: return ServiceActions.upload(db, r);
            default: throw new Fail(Fail.UNKNOWN_ACTION, "未知的请求：" + r.action);
        }
    }
}
