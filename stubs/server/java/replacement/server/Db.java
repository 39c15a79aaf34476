// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's whole state, in memory, as fastjson objects: loaded from the seed file and then
 * changed by the actions. Every action runs while holding this object's lock.
 */
final class Db {
    /** System property: path of a seed file to load instead of the class-path resource /seed.json. */
    static final String SEED_PROPERTY = "replacement.server.seed";
    /** System property: the base of the URLs the server hands out (images, pages, uploads). */
    static final String BASE_PROPERTY = "replacement.server.base";
    static final String DEFAULT_BASE = "http://api.example:10010";
    static final long SMS_LIFETIME_MS = 5 * 60 * 1000L;
    static final long PAY_DEADLINE_MS = 30 * 60 * 1000L;

    final String base;
    /** The share (percent) of an insurance-covered drug's price that the insurance account pays. */
    final int ybratio;
    final JSONObject version, areas, center, cmpinfo;
    final JSONArray users, cards, stores, classes, categories, symptoms, drugs, offers, hotwords, ads,
            promotions, recommended, coupons, usercoupons, addresses, orders, comments, favourites,
            messages, articlecats, articles, outlets, mxb, feedback;
    final JSONArray drafts = new JSONArray();
    final JSONArray smsSlots = new JSONArray();
    final Map<String, Upload> files = new ConcurrentHashMap<String, Upload>();
    private final SecureRandom random = new SecureRandom();

    static final class Upload {
        final String contentType;
        final byte[] data;

        Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    Db(JSONObject seed, String base) {
        this.base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        ybratio = seed.containsKey("ybratio") ? i(seed, "ybratio") : 70;
        version = obj(seed, "version");
        areas = obj(seed, "areas");
        center = obj(seed, "center");
        cmpinfo = obj(seed, "cmpinfo");
        users = arr(seed, "users");
        cards = arr(seed, "cards");
        stores = arr(seed, "stores");
        classes = arr(seed, "classes");
        categories = arr(seed, "categories");
        symptoms = arr(seed, "symptoms");
        drugs = arr(seed, "drugs");
        offers = arr(seed, "offers");
        hotwords = arr(seed, "hotwords");
        ads = arr(seed, "ads");
        promotions = arr(seed, "promotions");
        recommended = arr(seed, "recommended");
        coupons = arr(seed, "coupons");
        usercoupons = arr(seed, "usercoupons");
        addresses = arr(seed, "addresses");
        orders = arr(seed, "orders");
        comments = arr(seed, "comments");
        favourites = arr(seed, "favourites");
        messages = arr(seed, "messages");
        articlecats = arr(seed, "articlecats");
        articles = arr(seed, "articles");
        outlets = arr(seed, "outlets");
        mxb = arr(seed, "mxb");
        feedback = arr(seed, "feedback");
        if (!center.containsKey("longitude")) { center.put("longitude", 120.155); center.put("latitude", 30.274); }
        for (int k = 0; k < users.size(); k++) {
            JSONObject u = users.getJSONObject(k);
            if (!u.containsKey("cart")) u.put("cart", new JSONArray());
            if (s(u, "sessionid").isEmpty()) u.put("sessionid", "");
        }
        long now = System.currentTimeMillis();
        for (int k = 0; k < messages.size(); k++) {
            JSONObject m = messages.getJSONObject(k);
            if (!m.containsKey("readby")) m.put("readby", new JSONArray());
            if (!m.containsKey("hiddenby")) m.put("hiddenby", new JSONArray());
            if (s(m, "creattime").isEmpty()) m.put("creattime", time(now - 3600_000L * (k + 1)));
        }
        OrderActions.completeSeed(this);
    }

    // ------------------------------------------------------------------ seed

    static JSONObject loadSeed() {
        String path = System.getProperty(SEED_PROPERTY);
        try {
            if (path != null && !path.isEmpty()) return parse(new FileInputStream(path));
            InputStream in = Db.class.getResourceAsStream("/seed.json");
            if (in != null) return parse(in);
            File f = new File("stubs/server/seed.json");
            if (f.isFile()) return parse(new FileInputStream(f));
        } catch (IOException e) {
            throw new IllegalStateException("replacement server: cannot read the seed: " + e, e);
        }
        throw new IllegalStateException("replacement server: no seed (class path /seed.json, -D" + SEED_PROPERTY
                + "=<file> or stubs/server/seed.json)");
    }

    private static JSONObject parse(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------------ tolerant field readers

    static int i(JSONObject o, String k) {
        return (int) l(o, k);
    }

    static long l(JSONObject o, String k) {
        if (o == null) return 0;
        Object v = o.get(k);
        if (v == null) return 0;
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        String t = String.valueOf(v).trim();
        if (t.isEmpty() || "null".equals(t)) return 0;
        try {
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(t);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    static double d(JSONObject o, String k) {
        if (o == null) return 0;
        Object v = o.get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String s(JSONObject o, String k) {
        if (o == null) return "";
        Object v = o.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    /** An array value; also a string such as "[1, 2]" or "1,2" (Appendix B 5) or an absent key. */
    static JSONArray arr(JSONObject o, String k) {
        Object v = o == null ? null : o.get(k);
        if (v instanceof JSONArray) return (JSONArray) v;
        if (v instanceof List) return new JSONArray(new ArrayList<Object>((List<?>) v));
        JSONArray out = new JSONArray();
        if (v == null) return out;
        String t = String.valueOf(v).trim();
        if (t.startsWith("[")) {
            try {
                return JSON.parseArray(t);
            } catch (RuntimeException e) {
                t = t.substring(1, t.endsWith("]") ? t.length() - 1 : t.length());
            }
        }
        for (String part : t.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    static JSONObject obj(JSONObject o, String k) {
        JSONObject v = o.getJSONObject(k);
        return v == null ? new JSONObject() : v;
    }

    static List<Integer> ints(JSONArray a) {
        List<Integer> out = new ArrayList<Integer>();
        for (Object v : a) {
            JSONObject box = new JSONObject();
            box.put("v", v);
            out.add(i(box, "v"));
        }
        return out;
    }

    static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<String>();
        for (Object v : a) if (v != null && !String.valueOf(v).trim().isEmpty()) out.add(String.valueOf(v).trim());
        return out;
    }

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int k = 0; k + 1 < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
        return o;
    }

    static JSONObject find(JSONArray a, String key, long id) {
        for (int k = 0; k < a.size(); k++) {
            JSONObject o = a.getJSONObject(k);
            if (l(o, key) == id) return o;
        }
        return null;
    }

    static JSONObject findS(JSONArray a, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (int k = 0; k < a.size(); k++) {
            JSONObject o = a.getJSONObject(k);
            if (value.equals(s(o, key))) return o;
        }
        return null;
    }

    static int nextId(JSONArray a, String key, int first) {
        int max = first - 1;
        for (int k = 0; k < a.size(); k++) max = Math.max(max, i(a.getJSONObject(k), key));
        return max + 1;
    }

    static JSONArray page(List<?> all, int pageindex, int pagecount) {
        JSONArray out = new JSONArray();
        if (pagecount <= 0) { out.addAll(all); return out; }
        int from = (Math.max(pageindex, 1) - 1) * pagecount;
        for (int k = from; k < all.size() && k < from + pagecount; k++) out.add(all.get(k));
        return out;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int k = 0; k < a.size(); k++) out.add(a.getJSONObject(k));
        return out;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static boolean contains(String hay, String needle) {
        return needle == null || needle.trim().isEmpty() || (hay != null && hay.toLowerCase().contains(needle.trim().toLowerCase()));
    }

    // ------------------------------------------------------------------ URLs

    String url(String rel) {
        if (rel == null || rel.isEmpty()) return "";
        if (rel.startsWith("http://") || rel.startsWith("https://")) return rel;
        return base + (rel.startsWith("/") ? rel : "/" + rel);
    }

    JSONArray urls(JSONArray rels) {
        JSONArray out = new JSONArray();
        for (Object r : rels) out.add(url(String.valueOf(r)));
        return out;
    }

    String drugPage(int ypid) {
        return url("/page/drug?ypid=" + ypid);
    }

    String deliveryPage(int ydid) {
        return url("/page/delivery?ydid=" + ydid);
    }

    // ------------------------------------------------------------------ users, sessions, SMS

    JSONObject user(int userid) {
        return userid <= 0 ? null : find(users, "userid", userid);
    }

    JSONObject userByMobile(String mobile) {
        return findS(users, "mobile", mobile == null ? null : mobile.trim());
    }

    /** The user named by body.userid; checks body.sessionid when the call sends one. */
    JSONObject requireUser(Req r) {
        JSONObject u = user(r.i("userid"));
        if (u == null) throw new Fail(Fail.NOT_LOGGED_IN, "请先登录");
        String sid = r.s("sessionid");
        if (!sid.isEmpty() && !"null".equals(sid) && !sid.equals(s(u, "sessionid")))
            throw new Fail(Fail.NOT_LOGGED_IN, "登录已过期，请重新登录");
        return u;
    }

    String newSession(JSONObject u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        u.put("sessionid", sid);
        return sid;
    }

    JSONObject newUser(String mobile) {
        JSONObject u = o("userid", nextId(users, "userid", 1), "mobile", mobile == null ? "" : mobile, "password", "",
                "nicheng", "", "realname", "", "sex", 0, "sfzno", "", "smkno", "", "email", "", "lxaddr", "",
                "areaid", "", "avatar", "", "isktzf", 0, "paypwd", "", "mbwtid", 0, "mbwtda", "", "ismxbhz", 0,
                "canbuymxby", 0, "wxopenid", "", "nickname_wx", "", "pushinday", 1, "needpush", 1, "needpushzx", 1,
                "referrer", 0, "cityid", "1", "cart", new JSONArray(), "sessionid", "", "createtime", time(System.currentTimeMillis()));
        users.add(u);
        return u;
    }

    static boolean samePassword(String stored, String sent) {
        return stored != null && !stored.isEmpty() && stored.equalsIgnoreCase(sent == null ? "" : sent.trim());
    }

    /** A new SMS code for the mobile: kept in a slot, printed for the person running the server. */
    int issueSms(String mobile, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        int valindex = nextId(smsSlots, "valindex", 1);
        smsSlots.add(o("valindex", valindex, "mobile", mobile, "code", code, "type", type,
                "expires", System.currentTimeMillis() + SMS_LIFETIME_MS, "used", false));
        shareSmsCode(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return valindex;
    }

    /** Checks and uses up a code sent to the mobile; valindex 0 or absent means the latest slot of that mobile. */
    void checkSms(String mobile, int valindex, String code) {
        JSONObject slot = null;
        for (int k = smsSlots.size() - 1; k >= 0; k--) {
            JSONObject c = smsSlots.getJSONObject(k);
            if (valindex > 0 ? i(c, "valindex") == valindex : s(c, "mobile").equals(mobile)) { slot = c; break; }
        }
        if (slot == null || (mobile != null && !mobile.isEmpty() && !s(slot, "mobile").equals(mobile)))
            throw new Fail(Fail.BAD_SMS_CODE, "请先获取验证码");
        if (slot.getBooleanValue("used") || l(slot, "expires") < System.currentTimeMillis())
            throw new Fail(Fail.BAD_SMS_CODE, "验证码已过期，请重新获取");
        if (!s(slot, "code").equals(code == null ? "" : code.trim())) throw new Fail(Fail.BAD_SMS_CODE, "验证码错误");
        slot.put("used", true);
    }

    /** The last SMS code per phone is also kept as a system property, so any class loader's copy of the server sees it. */
    static void shareSmsCode(String mobile, String code) {
        System.setProperty("replacement.server.sms." + mobile, code);
    }

    static String sharedSmsCode(String mobile) {
        return System.getProperty("replacement.server.sms." + mobile);
    }

    /** A short-lived permission set by a verification step (SMS or security answer) for a later step. */
    void grant(JSONObject u, String what) {
        u.put("granted_" + what, System.currentTimeMillis() + 10 * 60 * 1000L);
    }

    boolean granted(JSONObject u, String what) {
        return l(u, "granted_" + what) >= System.currentTimeMillis();
    }

    JSONObject cardOf(JSONObject u) {
        return findS(cards, "smkno", s(u, "smkno"));
    }

    /** The card with this card number, or with this ID number (its final X typed in either case). */
    JSONObject cardByNumber(String number) {
        JSONObject card = findS(cards, "smkno", number);
        return card != null ? card : findS(cards, "sfzno", number.toUpperCase());
    }

    JSONArray addressesOf(int userid) {
        JSONArray out = new JSONArray();
        for (JSONObject a : list(addresses)) if (i(a, "userid") == userid) out.add(addressView(a));
        return out;
    }

    static JSONObject addressView(JSONObject a) {
        return o("sjrid", i(a, "sjrid"), "sjrname", s(a, "sjrname"), "sjrtel", s(a, "sjrtel"), "sjraddr", s(a, "sjraddr"),
                "isdefault", i(a, "isdefault"));
    }

    JSONObject defaultAddress(int userid) {
        JSONObject first = null;
        for (JSONObject a : list(addresses)) {
            if (i(a, "userid") != userid) continue;
            if (i(a, "isdefault") == 1) return a;
            if (first == null) first = a;
        }
        return first;
    }

    int cartCount(JSONObject u) {
        int n = 0;
        for (Object line : arr(u, "cart")) n += i((JSONObject) line, "count");
        return n;
    }

    /** LhmUserData as the app reads it (server-contract.md 1.6). */
    JSONObject userView(JSONObject u) {
        JSONObject card = cardOf(u);
        JSONArray sjr = addressesOf(i(u, "userid"));
        String mobile = s(u, "mobile");
        JSONObject ext = o("regphone", card != null ? s(card, "regphone") : "",
                "realname", s(u, "realname"), "nickname", s(u, "nicheng"), "nickname_wx", s(u, "nickname_wx"),
                "avatar", url(s(u, "avatar")), "sex", i(u, "sex"), "sfzno", s(u, "sfzno"), "smkno", s(u, "smkno").isEmpty() ? "0" : s(u, "smkno"),
                "icinfo", card == null ? "" : s(card, "smkno"), "cityid", s(u, "cityid"), "pushinday", i(u, "pushinday"),
                "needpush", i(u, "needpush"), "needpushzx", i(u, "needpushzx"), "ismxbhz", i(u, "ismxbhz"),
                "canbuymxby", i(u, "canbuymxby"), "isktzf", i(u, "isktzf"), "servpwd", s(u, "paypwd").isEmpty() ? "" : "1",
                "email", s(u, "email"), "lxaddr", s(u, "lxaddr"), "areaid", s(u, "areaid"),
                "sjrlist", o("total", sjr.size(), "sjrinfo", sjr));
        return o("userid", i(u, "userid"), "sessionid", s(u, "sessionid"), "mobile", mobile,
                "isfirst", mobile.isEmpty() ? 1 : 0, "showbinding", mobile.isEmpty() ? 1 : 0,
                "hasloginpwd", s(u, "password").isEmpty() ? 0 : 1, "nicheng", s(u, "nicheng").isEmpty() ? mask(mobile) : s(u, "nicheng"),
                "shopcarcount", String.valueOf(cartCount(u)), "extinfo", ext);
    }

    static String mask(String mobile) {
        return mobile != null && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : (mobile == null ? "" : mobile);
    }

    /** Adds a message to a user's message centre (mtype 2 = system, 1 = activity). */
    void message(int userid, int mtype, String title, String content, String url) {
        int id = nextId(messages, "id", 1);
        messages.add(o("id", id, "userid", userid, "mtype", mtype, "title", title, "content", content,
                "creattime", time(System.currentTimeMillis()), "url", url == null ? "" : url,
                "readby", new JSONArray(), "hiddenby", new JSONArray()));
    }

    // ------------------------------------------------------------------ catalogue

    JSONObject store(int ydid) {
        return find(stores, "ydid", ydid);
    }

    JSONObject drug(int ypid) {
        return find(drugs, "ypid", ypid);
    }

    JSONObject offer(int ydid, int ypid) {
        for (JSONObject f : list(offers)) if (i(f, "ydid") == ydid && i(f, "ypid") == ypid) return f;
        return null;
    }

    /** Offers of a drug, cheapest first; ydid 0 when the caller names no store. */
    List<JSONObject> offersOf(int ypid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject f : list(offers)) if (i(f, "ypid") == ypid && i(f, "isxj") == 0) out.add(f);
        Collections.sort(out, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return unit(a) - unit(b);
            }
        });
        return out;
    }

    /** The selling price of an offer (cxprice; the list price when no promotion price is set). */
    static int unit(JSONObject offer) {
        int cx = i(offer, "cxprice");
        return cx > 0 ? cx : i(offer, "price");
    }

    static double km(JSONObject store, double[] pos) {
        double lat1 = Math.toRadians(pos[1]), lat2 = Math.toRadians(d(store, "latitude"));
        double dlat = lat2 - lat1, dlon = Math.toRadians(d(store, "longitude") - pos[0]);
        double h = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String juli(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }

    /** Stores sorted by distance from the device. */
    List<JSONObject> storesByDistance(final double[] pos) {
        List<JSONObject> out = list(stores);
        Collections.sort(out, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(km(a, pos), km(b, pos));
            }
        });
        return out;
    }

    /** One store with every field any of its readers uses (FuJinYaoDian, YaoDianJieShao, DrugStoreInfo). */
    JSONObject storeView(JSONObject st, double[] pos) {
        double km = pos == null ? 0 : km(st, pos);
        int couponCount = 0;
        for (JSONObject c : list(coupons)) if (i(c, "typeid") == 2 && storeIds(c).contains(i(st, "ydid"))) couponCount++;
        return o("ydid", i(st, "ydid"), "ydname", s(st, "ydname"), "ydaddr", s(st, "ydaddr"), "ydphone", s(st, "ydphone"),
                "ydtel", s(st, "ydphone"), "ydimg", url(s(st, "ydimg")), "yddesc", s(st, "yddesc"), "juli", juli(km),
                "juli_comp", (int) Math.round(km * 1000), "distance", juli(km),
                "latitude", d(st, "latitude"), "longitude", d(st, "longitude"), "isyb", i(st, "isyb"),
                "ismcyf", i(st, "ismcyf"), "ismcyf_name", s(st, "ismcyf_name"), "ishasyhq", couponCount > 0 ? 1 : 0,
                "psfs", s(st, "psfs"), "pssm", arr(st, "pssm"), "psfwsm", arr(st, "psfwsm"),
                "ydzsimg", urls(arr(st, "ydzsimg")), "ydzzxyimg", urls(arr(st, "ydzzxyimg")), "ismbyd", i(st, "ismbyd"),
                "kdprice", i(st, "kdprice"));
    }

    static List<Integer> storeIds(JSONObject coupon) {
        return ints(arr(coupon, "ydids"));
    }

    JSONArray drugImages(JSONObject drug) {
        JSONArray imgs = urls(arr(drug, "imgs"));
        if (imgs.isEmpty()) imgs.add(url("/img/drug-" + i(drug, "ypid") + ".png"));
        return imgs;
    }

    /** CXYaoPinInfoData: a drug in a store (cart, lists, favourites). */
    JSONObject offerView(JSONObject offer, int count) {
        JSONObject dr = drug(i(offer, "ypid")), st = store(i(offer, "ydid"));
        int unit = unit(offer);
        return o("id", i(offer, "ypid"), "ypid", i(offer, "ypid"), "ypname", s(dr, "ypname"), "ypalias", s(dr, "ypalias"),
                "ypgg", s(dr, "ypgg"), "ypimg", drugImages(dr), "imgs", drugImages(dr), "sccj", s(dr, "sccj"),
                "qyname", s(dr, "sccj"), "pzwh", s(dr, "pzwh"), "price", unit, "cxprice", unit, "ydprice", i(offer, "price"),
                "iscx", unit < i(offer, "price") ? 1 : 0, "ypcount", count, "kucun", i(offer, "stock"), "ypkc", i(offer, "stock"),
                "isxj", i(offer, "isxj"), "isotc", i(dr, "isotc"), "isybyp", i(dr, "isybyp"), "ydid", i(offer, "ydid"),
                "ydname", s(st, "ydname"), "ydaddr", s(st, "ydaddr"), "ypxq", drugPage(i(offer, "ypid")),
                "pssm", deliveryPage(i(offer, "ydid")), "spjs", s(dr, "spjs"), "zzgn", s(dr, "zzgn"),
                "mxbprice", unit, "mxbcount", count, "sales", i(offer, "sales"));
    }

    /** MBStep1YaoListData: a chronic-disease drug (with its stock over all stores or in one store). */
    JSONObject mbDrugView(JSONObject dr, JSONObject offer, int quantity) {
        int stock = 0, price = 0;
        if (offer != null) { stock = i(offer, "stock"); price = unit(offer); }
        else for (JSONObject f : offersOf(i(dr, "ypid"))) { stock += i(f, "stock"); if (price == 0) price = unit(f); }
        return o("ypid", i(dr, "ypid"), "ypname", s(dr, "ypname"), "ypalias", s(dr, "ypalias"), "ypgg", s(dr, "ypgg"),
                "yppzwh", s(dr, "pzwh"), "qyname", s(dr, "sccj"), "imgs", drugImages(dr), "ypkc", String.valueOf(stock),
                "isxj", offer == null ? "0" : String.valueOf(i(offer, "isxj")), "quantity", String.valueOf(quantity),
                "ypCount", quantity, "ypdj", price, "ismxbyp", String.valueOf(i(dr, "mxbtype")));
    }
}
