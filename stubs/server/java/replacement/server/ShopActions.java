// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static replacement.server.Db.i;
import static replacement.server.Db.o;
import static replacement.server.Db.s;

/** Home page, catalogue, search, stores, drug pages, favourites, comments, cart (contract 3.B-3.F). */
final class ShopActions {
    private ShopActions() {}

    // ------------------------------------------------------------------ 3.B home

    /** 404: version check + carousel (an ad's own adurl, else its page) + popup ad; "8888" + updateurl when the seed names a newer version. */
    static JSONObject homeAndVersion(Db db, Req r) {
        JSONArray ads = new JSONArray();
        for (JSONObject a : Db.list(db.ads)) {
            if (a.containsKey("isonline") && i(a, "isonline") != 1) continue;
            ads.add(o("id", i(a, "id"), "imgurl", db.url(s(a, "imgurl")), "adurl", s(a, "adurl").isEmpty() ? db.url("/page/ad?id=" + i(a, "id")) : s(a, "adurl"),
                    "adtype", i(a, "adtype"), "title", s(a, "title"), "addesc", s(a, "addesc"), "createtime", s(a, "createtime"),
                    "shareimg", db.url(s(a, "imgurl")), "isonline", 1, "cmpimg", ""));
        }
        JSONObject c = db.cmpinfo;
        JSONObject cmp = o("id", i(c, "id"), "cmpimg", db.url(s(c, "cmpimg")), "imgurl", db.url(s(c, "cmpimg")),
                "adurl", i(c, "id") == 0 ? "" : db.url("/page/ad?id=cmp" + i(c, "id")), "adtype", i(c, "adtype"),
                "addesc", s(c, "addesc"), "title", s(c, "title"), "shareimg", db.url(s(c, "cmpimg")));
        String latest = s(db.version, "latest"), url = s(db.version, "updateurl");
        JSONObject body = o("updateurl", "", "text", s(db.version, "text"), "tobb", latest, "isbx", i(db.version, "isbx"),
                "adverlist", ads, "cmpinfo", cmp);
        if (!url.isEmpty() && older(Db.s(r.head, "version"), latest)) {
            body.put("updateurl", db.url(url));
            throw new Fail(Fail.NEW_VERSION_OR_NO_BALANCE, "发现新版本" + latest, body);
        }
        return body;
    }

    static boolean older(String have, String latest) {
        String[] a = have.split("\\."), b = latest.split("\\.");
        for (int k = 0; k < Math.min(3, b.length); k++) {
            int x = k < a.length ? (int) Db.l(o("v", a[k]), "v") : 0, y = (int) Db.l(o("v", b[k]), "v");
            if (x != y) return x < y;
        }
        return false;
    }

    /** 100101: the promotion tiles, each with the drugs it promotes. */
    static JSONObject promotions(Db db, Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject p : Db.list(db.promotions)) {
            JSONArray data = new JSONArray();
            for (int ypid : Db.ints(Db.arr(p, "ypids"))) {
                List<JSONObject> offers = db.offersOf(ypid);
                if (!offers.isEmpty()) data.add(classifyItem(db, offers.get(0)));
            }
            out.add(o("id", i(p, "id"), "imgurl", db.url(s(p, "imgurl")), "forwardurl", db.url("/page/promo?id=" + i(p, "id")),
                    "type", s(p, "type"), "webviewtitle", s(p, "title"), "druginfo", o("description", s(p, "title"), "data", data)));
        }
        return o("promotion", Db.page(out, r.i("pageindex"), r.i("pagecount")));
    }

    /** DrugClassifyInfoData: a drug of a home tab or promotion. */
    private static JSONObject classifyItem(Db db, JSONObject offer) {
        JSONObject dr = db.drug(i(offer, "ypid"));
        return o("ypid", i(dr, "ypid"), "ydid", i(offer, "ydid"), "name", s(dr, "ypname"), "ypname", s(dr, "ypname"),
                "ypalias", s(dr, "ypalias"), "spec", s(dr, "ypgg"), "imgurl", db.drugImages(dr).getString(0),
                "marketprice", i(offer, "price"), "promotionprice", Db.unit(offer), "isotc", i(dr, "isotc"), "isybyp", i(dr, "isybyp"));
    }

    /** 100102: the home drug tabs. */
    static JSONObject homeCategories(Db db, Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : Db.list(db.categories)) out.add(o("id", i(c, "id"), "name", s(c, "name")));
        return o("category", out);
    }

    /** 100103: the drugs of one home tab, each at its cheapest store. */
    static JSONObject homeCategoryDrugs(Db db, Req r) {
        JSONObject c = Db.find(db.categories, "id", r.i("id"));
        if (c == null) throw Fail.bad("分类不存在");
        JSONArray out = new JSONArray();
        for (int ypid : Db.ints(Db.arr(c, "ypids"))) {
            List<JSONObject> offers = db.offersOf(ypid);
            if (!offers.isEmpty()) out.add(classifyItem(db, offers.get(0)));
        }
        return o("data", out);
    }

    /** 100104: recommended stores. */
    static JSONObject recommendedStores(Db db, Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject x : Db.list(db.recommended)) {
            JSONObject st = db.store(i(x, "ydid"));
            if (st != null) out.add(o("ydid", i(st, "ydid"), "imgurl", db.url(s(x, "imgurl")), "ydname", s(st, "ydname")));
        }
        return o("data", out);
    }

    /** 150: the three-level classification tree. */
    static JSONObject classification(Db db, Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject top : Db.list(db.classes)) {
            JSONArray mids = new JSONArray();
            for (JSONObject mid : Db.list(Db.arr(top, "children"))) {
                JSONArray leaves = new JSONArray();
                for (JSONObject leaf : Db.list(Db.arr(mid, "children")))
                    leaves.add(o("id", i(leaf, "id"), "pid", i(mid, "id"), "name", s(leaf, "name")));
                mids.add(o("id", i(mid, "id"), "pid", i(top, "id"), "name", s(mid, "name"),
                        "image", db.url(s(mid, "image").isEmpty() ? "/img/class-" + i(mid, "id") + ".png" : s(mid, "image")), "children", leaves));
            }
            out.add(o("id", i(top, "id"), "pid", 0, "name", s(top, "name"), "children", mids));
        }
        return o("datas", out);
    }

    // ------------------------------------------------------------------ 3.C search

    /** 100105: symptoms. */
    static JSONObject symptoms(Db db, Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject x : Db.list(db.symptoms)) out.add(o("id", i(x, "id"), "name", s(x, "name")));
        return o("data", out);
    }

    /** 100106: the drugs for one symptom (its name comes as searchkey), or for a keyword (id 0). */
    static JSONObject symptomDrugs(Db db, Req r) {
        JSONObject sy = Db.find(db.symptoms, "id", r.i("id"));
        if (sy == null && r.i("id") != 0) throw Fail.bad("症状不存在");
        String key = sy != null && s(sy, "name").equals(r.s("searchkey")) ? "" : r.s("searchkey");
        List<Integer> ypids = new ArrayList<Integer>();
        if (sy != null) ypids.addAll(Db.ints(Db.arr(sy, "ypids")));
        else for (JSONObject dr : Db.list(db.drugs)) ypids.add(i(dr, "ypid"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        double[] pos = r.position(db);
        for (int ypid : ypids) {
            JSONObject dr = db.drug(ypid);
            if (dr == null || !(Db.contains(s(dr, "ypname"), key) || Db.contains(s(dr, "ypalias"), key))) continue;
            for (JSONObject f : db.offersOf(ypid)) rows.add(searchRow(db, f, pos));
        }
        return o("druginfo", Db.page(rows, r.i("pageindex"), r.i("pagecount")));
    }

    /** SearDrugData (plus the CXYaoPinInfoData fields): one drug offered by one store. */
    static JSONObject searchRow(Db db, JSONObject offer, double[] pos) {
        JSONObject row = db.offerView(offer, 1), st = db.store(i(offer, "ydid"));
        int unit = Db.unit(offer);
        row.put("scjg", unit);
        row.put("cxjg", String.valueOf(unit));
        row.put("distance", Db.juli(Db.km(st, pos)));
        return row;
    }

    /** 100108: drug search, everywhere (storeid 0) or in one store; records the keyword for the hot list. */
    static JSONObject search(Db db, Req r) {
        final String name = r.s("drugname").trim();
        int storeid = r.i("storeid"), yptype = r.i("yptype");
        final double[] pos = r.position(db);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject f : Db.list(db.offers)) {
            if (i(f, "isxj") == 1 || (storeid > 0 && i(f, "ydid") != storeid)) continue;
            JSONObject dr = db.drug(i(f, "ypid"));
            if (dr == null) continue;
            // a category search (yptype) sends the category's name as drugname
            if (yptype == 0 && !(Db.contains(s(dr, "ypname"), name) || Db.contains(s(dr, "ypalias"), name) || Db.contains(s(dr, "sccj"), name))) continue;
            if (yptype > 0 && !Db.ints(Db.arr(dr, "classids")).contains(yptype) && !inClass(db, dr, yptype)) continue;
            // the result filter sends isotc 1 for prescription, 2 for OTC; ismed 1 insured, 2 not
            if (r.i("isotc") > 0 && i(dr, "isotc") != r.i("isotc") - 1) continue;
            if (r.i("ismed") > 0 && i(dr, "isybyp") != 2 - r.i("ismed")) continue;
            found.add(f);
        }
        final String order = r.s("orderby");
        Collections.sort(found, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                if ("sales".equals(order)) return i(b, "sales") - i(a, "sales");
                if ("priceasc".equals(order)) return Db.unit(a) - Db.unit(b);
                if ("pricedes".equals(order)) return Db.unit(b) - Db.unit(a);
                return Double.compare(Db.km(db_store(a), pos), Db.km(db_store(b), pos));
            }

            private JSONObject db_store(JSONObject f) {
                return db.store(i(f, "ydid"));
            }
        });
        if (yptype == 0 && !name.isEmpty() && !found.isEmpty()) {
            JSONObject hw = Db.findS(db.hotwords, "name", name);
            if (hw == null) db.hotwords.add(o("name", name, "count", 1));
            else hw.put("count", i(hw, "count") + 1);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject f : found) rows.add(searchRow(db, f, pos));
        return o("druginfo", Db.page(rows, r.i("pageindex"), r.i("pagecount")), "total", rows.size());
    }

    private static boolean inClass(Db db, JSONObject dr, int classid) {
        List<Integer> own = Db.ints(Db.arr(dr, "classids"));
        for (JSONObject top : Db.list(db.classes))
            for (JSONObject mid : Db.list(Db.arr(top, "children")))
                if (i(top, "id") == classid || i(mid, "id") == classid)
                    for (JSONObject leaf : Db.list(Db.arr(mid, "children"))) if (own.contains(i(leaf, "id"))) return true;
        return false;
    }

    /** 100118: name suggestions for a prefix. */
    static JSONObject suggestions(Db db, Req r) {
        String key = r.s("drugname").trim();
        JSONArray out = new JSONArray();
        List<String> seen = new ArrayList<String>();
        if (!key.isEmpty())
            for (JSONObject dr : Db.list(db.drugs)) {
                String n = s(dr, "ypname");
                if ((Db.contains(n, key) || Db.contains(s(dr, "ypalias"), key)) && !seen.contains(n)) {
                    seen.add(n);
                    out.add(o("name", n, "ypname", n));
                }
            }
        return o("datas", out);
    }

    /** 100119: hot keywords, most searched first. */
    static JSONObject hotWords(Db db, Req r) {
        List<JSONObject> all = Db.list(db.hotwords);
        Collections.sort(all, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return i(b, "count") - i(a, "count");
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject h : all) out.add(o("name", s(h, "name"), "ypname", s(h, "name")));
        return o("keywords", Db.page(out, r.i("pageIndex"), r.i("pageCount")));
    }

    // ------------------------------------------------------------------ 3.D stores

    /** 105: store list / nearby / search / introduction / store home, told apart by the body's keys. */
    static JSONObject stores(Db db, Req r) {
        double[] pos = r.position(db);
        JSONArray out = new JSONArray();
        if (r.body.containsKey("drugstoreid")) {
            JSONObject st = db.store(r.i("drugstoreid"));
            if (st == null) throw Fail.bad("药店不存在");
            JSONObject v = db.storeView(st, pos);
            int stock = 0;
            for (JSONObject f : Db.list(db.offers)) if (i(f, "ydid") == i(st, "ydid")) stock += i(f, "stock");
            v.put("ypkc", stock);
            v.put("price", 0);
            v.put("cxprice", 0);
            out.add(v);
            return o("storeinfo", out);
        }
        String key = r.s("keywd").trim();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject st : db.storesByDistance(pos))
            if (Db.contains(s(st, "ydname"), key) || Db.contains(s(st, "ydaddr"), key)) rows.add(db.storeView(st, pos));
        if (r.body.containsKey("pageindex")) return o("storeinfo", Db.page(rows, r.i("pageindex"), r.i("pagecount")));
        out.addAll(rows);
        return o("storeinfo", out);
    }

    // ------------------------------------------------------------------ 3.E drugs

    /** 114: promotions (otype 1), best sellers / "others also bought" (otype 2), or a store's drugs. */
    static JSONObject drugList(Db db, Req r) {
        final int otype = r.i("otype");
        int ydid = r.i("ydid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : Db.list(db.offers)) {
            if (i(f, "isxj") == 1 || (ydid > 0 && i(f, "ydid") != ydid)) continue;
            if (otype == 1 && Db.unit(f) >= i(f, "price")) continue;
            rows.add(f);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return otype == 1 ? (i(b, "price") - Db.unit(b)) - (i(a, "price") - Db.unit(a)) : i(b, "sales") - i(a, "sales");
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject f : rows) out.add(db.offerView(f, 1));
        return o("druginfo", Db.page(out, r.i("pageindex"), r.i("pagecount")));
    }

    /** 158: a drug in a store, with its other stores and the user's favourite flag. */
    static JSONObject drugPage(Db db, Req r) {
        int ypid = r.i("ypid"), ydid = r.i("ydid");
        JSONObject dr = db.drug(ypid);
        if (dr == null) throw Fail.bad("药品不存在");
        JSONObject offer = ydid > 0 ? db.offer(ydid, ypid) : null;
        if (offer == null) {
            List<JSONObject> all = db.offersOf(ypid);
            if (all.isEmpty()) throw Fail.bad("该药品已下架");
            offer = all.get(0);
        }
        double[] pos = r.position(db);
        JSONArray others = new JSONArray();
        for (JSONObject f : db.offersOf(ypid)) others.add(storeWithOffer(db, f, pos));
        int userid = r.i("userid");
        boolean fav = false;
        for (JSONObject x : Db.list(db.favourites))
            fav |= i(x, "userid") == userid && userid > 0 && i(x, "ypid") == ypid && i(x, "ydid") == i(offer, "ydid");
        JSONArray imgs = db.drugImages(dr);
        JSONObject info = o("ypid", ypid, "ypname", s(dr, "ypname"), "ypalias", s(dr, "ypalias"), "ypgg", s(dr, "ypgg"),
                "ypcs", s(dr, "sccj"), "spjs", s(dr, "spjs"), "zzgn", s(dr, "zzgn"), "pzwh", s(dr, "pzwh"), "isotc", i(dr, "isotc"),
                "isybyp", i(dr, "isybyp"), "issc", fav ? 1 : 0, "ypimg", imgs, "ypxq", db.drugPage(ypid),
                "pssm", db.deliveryPage(i(offer, "ydid")), "storedrug", others);
        JSONArray datas = new JSONArray();
        datas.add(info);
        return o("storeinfo", storeWithOffer(db, offer, pos), "datas", datas);
    }

    private static JSONObject storeWithOffer(Db db, JSONObject offer, double[] pos) {
        JSONObject v = db.storeView(db.store(i(offer, "ydid")), pos);
        v.put("price", i(offer, "price"));
        v.put("cxprice", Db.unit(offer));
        v.put("iscx", Db.unit(offer) < i(offer, "price") ? 1 : 0);
        v.put("ypkc", i(offer, "stock"));
        v.put("ypid", i(offer, "ypid"));
        return v;
    }

    /** 115: favourite (act 1) or unfavourite (act 0, 2) a drug in a store. */
    static JSONObject favourite(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        int ydid = r.i("ydid"), ypid = r.i("ypid"), userid = i(u, "userid");
        JSONObject existing = null;
        for (JSONObject x : Db.list(db.favourites))
            if (i(x, "userid") == userid && i(x, "ydid") == ydid && i(x, "ypid") == ypid) existing = x;
        if (r.i("act") == 1) {
            if (db.offer(ydid, ypid) == null) throw Fail.bad("该药品已下架");
            if (existing == null) db.favourites.add(o("userid", userid, "ydid", ydid, "ypid", ypid));
        } else if (existing != null) {
            db.favourites.remove(existing);
        }
        return new JSONObject();
    }

    /** 116: the user's favourites. */
    static JSONObject favourites(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONArray out = new JSONArray();
        for (JSONObject x : Db.list(db.favourites)) {
            if (i(x, "userid") != i(u, "userid")) continue;
            JSONObject f = db.offer(i(x, "ydid"), i(x, "ypid"));
            if (f != null) out.add(db.offerView(f, 1));
        }
        return o("druginfo", Db.page(out, r.i("pageindex"), r.i("pagecount")));
    }

    /** 120: comments on a drug in a store (all stores when ydid is 0). */
    static JSONObject comments(Db db, Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : Db.list(db.comments)) {
            if (i(c, "ypid") != r.i("ypid") || (r.i("ydid") > 0 && i(c, "ydid") != r.i("ydid"))) continue;
            JSONObject u = db.user(i(c, "userid"));
            boolean anon = i(c, "isano") == 1;
            String name = anon ? "匿名用户" : (u == null ? "用户" : (s(u, "nicheng").isEmpty() ? Db.mask(s(u, "mobile")) : s(u, "nicheng")));
            rows.add(0, o("userid", i(c, "userid"), "name", name, "avatarurl", anon || u == null ? "" : db.url(s(u, "avatar")),
                    "createtime", s(c, "createtime"), "content", s(c, "content"), "level1", i(c, "level1"), "level2", i(c, "level2"),
                    "level3", i(c, "level3"), "count", i(c, "count"), "isano", i(c, "isano")));
        }
        return o("total", rows.size(), "commentlist", Db.page(rows, r.i("pageindex"), r.i("pagecount")));
    }

    // ------------------------------------------------------------------ 3.F cart

    /** 107: cart write: type 1 add, 2 set quantity, 0 delete. */
    static JSONObject cartWrite(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONArray cart = Db.arr(u, "cart");
        u.put("cart", cart);
        int ydid = r.i("ydid"), type = r.i("type");
        for (JSONObject item : Db.list(r.a("druglist"))) {
            int ypid = i(item, "ypid"), n = item.containsKey("count") ? i(item, "count") : i(item, "ypcount");
            JSONObject line = null;
            for (JSONObject l : Db.list(cart)) if (i(l, "ydid") == ydid && i(l, "ypid") == ypid) line = l;
            if (type == 0) {
                if (line != null) cart.remove(line);
                continue;
            }
            JSONObject offer = db.offer(ydid, ypid);
            if (offer == null || i(offer, "isxj") == 1) throw Fail.bad("该药品已下架");
            int want = type == 1 ? (line == null ? 0 : i(line, "count")) + Math.max(n, 1) : n;
            if (want <= 0) {
                if (line != null) cart.remove(line);
                continue;
            }
            if (want > i(offer, "stock")) throw new Fail(Fail.STOCK, "库存不足，当前库存" + i(offer, "stock") + "件");
            if (i(offer, "limit") > 0 && want > i(offer, "limit")) throw new Fail(Fail.STOCK, "该药品限购" + i(offer, "limit") + "件");
            if (line == null) cart.add(o("ydid", ydid, "ypid", ypid, "count", want));
            else line.put("count", want);
        }
        return o("shopcarcount", db.cartCount(u));
    }

    /** 113: the cart, grouped by store. */
    static JSONObject cartList(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        Map<Integer, JSONArray> byStore = new LinkedHashMap<Integer, JSONArray>();
        for (JSONObject l : Db.list(Db.arr(u, "cart"))) {
            JSONObject f = db.offer(i(l, "ydid"), i(l, "ypid"));
            if (f == null) continue;
            if (!byStore.containsKey(i(l, "ydid"))) byStore.put(i(l, "ydid"), new JSONArray());
            byStore.get(i(l, "ydid")).add(db.offerView(f, i(l, "count")));
        }
        List<JSONObject> groups = new ArrayList<JSONObject>();
        for (Map.Entry<Integer, JSONArray> e : byStore.entrySet()) {
            JSONObject st = db.store(e.getKey());
            groups.add(o("storeinfo", o("ydid", e.getKey(), "ydname", s(st, "ydname"), "ydaddr", s(st, "ydaddr")), "druglist", e.getValue()));
        }
        return o("shopcarcount", db.cartCount(u), "cartlist", Db.page(groups, r.i("pageindex"), r.i("pagecount")));
    }
}
