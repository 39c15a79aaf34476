// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static replacement.server.Db.i;
import static replacement.server.Db.o;
import static replacement.server.Db.s;

/** Messages (3.J), health articles (3.K), chronic-disease applications (3.L), uploads (3.N). */
final class ServiceActions {
    private ServiceActions() {}

    // ------------------------------------------------------------------ 3.J messages

    private static boolean visible(JSONObject m, int userid) {
        return (i(m, "userid") == 0 || i(m, "userid") == userid) && !Db.ints(Db.arr(m, "hiddenby")).contains(userid);
    }

    private static boolean read(JSONObject m, int userid) {
        return Db.ints(Db.arr(m, "readby")).contains(userid);
    }

    /** 225: the user's messages of one tab (mtype 2 system, 1 activity), newest first. */
    static JSONObject messages(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        int uid = i(u, "userid"), mtype = r.i("mtype");
        JSONArray out = new JSONArray();
        for (JSONObject m : Db.list(db.messages)) {
            if (!visible(m, uid) || (mtype > 0 && i(m, "mtype") != mtype)) continue;
            String url = s(m, "url");
            if ("page".equals(url)) url = db.url("/page/message?id=" + i(m, "id"));
            out.add(0, o("id", i(m, "id"), "mtype", i(m, "mtype"), "title", s(m, "title"), "content", s(m, "content"),
                    "creattime", s(m, "creattime"), "url", url, "isread", read(m, uid) ? 1 : 0));
        }
        return o("datas", out);
    }

    /** 226: unread count. */
    static JSONObject unread(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        int n = 0;
        for (JSONObject m : Db.list(db.messages)) if (visible(m, i(u, "userid")) && !read(m, i(u, "userid"))) n++;
        return o("mcount", n);
    }

    /** 227: dotype 1 marks one message read; 3 clears a tab (mid 0) or one message. */
    static JSONObject markMessages(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        int uid = i(u, "userid"), mid = r.i("mid"), mtype = r.i("mtype");
        for (JSONObject m : Db.list(db.messages)) {
            if (!visible(m, uid)) continue;
            if (r.i("dotype") == 1) {
                if (i(m, "id") == mid && !read(m, uid)) Db.arr(m, "readby").add(uid);
            } else if (mid > 0 ? i(m, "id") == mid : (mtype <= 0 || i(m, "mtype") == mtype)) {
                Db.arr(m, "hiddenby").add(uid);
            }
        }
        return new JSONObject();
    }

    // ------------------------------------------------------------------ 3.K articles

    static String articleUrl(int articleid) {
        return "http://portal.example:11003/JX_CCI_V2.0/hi/content.do?id=" + articleid;
    }

    static int articleIdOf(String url) {
        Matcher m = Pattern.compile("[?&]id=(\\d+)").matcher(url == null ? "" : url);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static boolean collected(JSONObject u, int articleid) {
        if (u == null) return false;
        for (Object url : Db.arr(u, "collected")) if (articleIdOf(String.valueOf(url)) == articleid) return true;
        return false;
    }

    private static JSONObject articleView(Db db, JSONObject a, JSONObject u) {
        String content = s(a, "content");
        return o("articleid", i(a, "articleid"), "categoryid", i(a, "categoryid"), "title", s(a, "title"),
                "img", db.url(s(a, "img").isEmpty() ? "/img/article-" + i(a, "articleid") + ".png" : s(a, "img")),
                "content", content.length() > 60 ? content.substring(0, 60) + "…" : content, "readcount", i(a, "readcount"),
                "sharecount", i(a, "sharecount"), "releasedate", s(a, "releasedate"), "iscollect", collected(u, i(a, "articleid")) ? 1 : 0,
                "islook", u != null && Db.ints(Db.arr(a, "readers")).contains(i(u, "userid")) ? 1 : 0, "url", articleUrl(i(a, "articleid")));
    }

    /** 100200: home (isview 1: banner + categories + latest), one category, or the user's collection (categoryid -1). */
    static JSONObject articles(Db db, Req r) {
        JSONObject u = db.user(r.i("userid"));
        int cat = r.i("categoryid");
        if (cat == -1 && u == null) throw new Fail(Fail.NOT_LOGGED_IN, "请先登录");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : Db.list(db.articles))
            if (cat == -1 ? collected(u, i(a, "articleid")) : (cat <= 0 || i(a, "categoryid") == cat)) rows.add(0, articleView(db, a, u));
        JSONObject body = o("articles", Db.page(rows, r.i("pageindex"), r.i("pagecount")));
        JSONArray banner = new JSONArray(), cats = new JSONArray();
        if (r.i("isview") == 1) {
            for (JSONObject a : Db.list(db.articles))
                if (i(a, "banner") == 1) banner.add(o("articleid", i(a, "articleid"), "img", articleView(db, a, u).get("img"), "title", s(a, "title")));
            for (JSONObject c : Db.list(db.articlecats)) cats.add(o("categoryid", i(c, "categoryid"), "categoryname", s(c, "categoryname")));
        }
        body.put("viewpager", banner);
        body.put("categorys", cats);
        return body;
    }

    /** 100201: is the article in the user's collection. */
    static JSONObject isCollected(Db db, Req r) {
        return o("iscollect", collected(db.user(r.i("userid")), r.i("articleid")) ? 1 : 0);
    }

    /** 100107: collect (1) or uncollect (0) an article page by URL. */
    static JSONObject collect(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        String url = r.s("url").trim();
        int id = articleIdOf(url);
        if (url.isEmpty()) throw Fail.bad("文章地址为空");
        JSONArray list = Db.arr(u, "collected");
        u.put("collected", list);
        for (Object x : new ArrayList<Object>(list))
            if (String.valueOf(x).equals(url) || (id > 0 && articleIdOf(String.valueOf(x)) == id)) list.remove(x);
        if (r.i("iscollect") == 1) list.add(id > 0 ? articleUrl(id) : url);
        return new JSONObject();
    }

    /** 100116: sharing an article: counts the share and returns the share card. */
    static JSONObject share(Db db, Req r) {
        JSONObject a = Db.find(db.articles, "articleid", articleIdOf(r.s("url")));
        if (a == null) throw Fail.bad("文章不存在");
        a.put("sharecount", i(a, "sharecount") + 1);
        return o("url", articleUrl(i(a, "articleid")), "title", s(a, "title"), "content", articleView(db, a, null).get("content"),
                "img", articleView(db, a, null).get("img"));
    }

    /** 900000 (webview.do): the health page descriptor (the newest article). */
    static JSONObject healthPage(Db db, Req r) {
        JSONObject a = db.articles.isEmpty() ? null : db.articles.getJSONObject(db.articles.size() - 1);
        if (a == null) return o("url", db.url("/page/health"), "title", "健康资讯", "content", "", "img", "");
        return o("url", articleUrl(i(a, "articleid")), "title", s(a, "title"), "content", s(a, "content"),
                "img", articleView(db, a, null).get("img"));
    }

    // ------------------------------------------------------------------ 3.L chronic disease

    static JSONObject application(Db db, int userid) {
        JSONObject last = null;
        for (JSONObject a : Db.list(db.mxb)) if (i(a, "userid") == userid) last = a;
        return last;
    }

    static String status(JSONObject app) {
        String st = s(app, "status");
        if ("1".equals(st) && !s(app, "yxq").isEmpty() && s(app, "yxq").compareTo(Db.day(System.currentTimeMillis())) < 0) return "10086";
        if ("1".equals(st) && i(app, "dobuycount") > 6) return "3";
        return st;
    }

    private static JSONObject draft(Db db, int userid, boolean create) {
        for (JSONObject d : Db.list(db.drafts)) if (i(d, "userid") == userid) return d;
        if (!create) return null;
        JSONObject d = o("userid", userid, "mxid", Db.nextId(db.drafts, "mxid", 1), "druglist", new JSONArray(),
                "storeinfo", null, "mxbzdbq", "", "cfurl", new JSONArray(), "zdurl", new JSONArray(), "readme", "",
                "voice", null, "drugid", new JSONArray(), "mxbtype", 0);
        db.drafts.add(d);
        return d;
    }

    private static JSONObject draftByMxid(Db db, Req r) {
        JSONObject d = Db.find(db.drafts, "mxid", r.i("mxid"));
        if (d == null && r.i("userid") > 0) d = draft(db, r.i("userid"), db.user(r.i("userid")) != null);
        if (d == null) throw Fail.bad("慢病申请不存在");
        return d;
    }

    private static JSONObject draftView(JSONObject d) {
        JSONArray imgs = new JSONArray();
        imgs.addAll(Db.arr(d, "zdurl"));
        imgs.addAll(Db.arr(d, "cfurl"));
        return o("datas", o("cfurl", Db.arr(d, "cfurl"), "zdurl", Db.arr(d, "zdurl"), "drugid", Db.arr(d, "drugid"),
                "druglist", Db.arr(d, "druglist"), "mxbzdbq", s(d, "mxbzdbq"), "readme", s(d, "readme"),
                "storeinfo", d.get("storeinfo"), "voice", d.get("voice")), "mxbtype", i(d, "mxbtype"), "imgs", imgs,
                "userid", i(d, "userid"), "mxid", i(d, "mxid"));
    }

    /** 140: the user's application and its state ("-1" none, "0" in review, "1" approved, "2" rejected, "3"/"10086" expired), its diseases by name. */
    static JSONObject eligibility(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject app = application(db, i(u, "userid"));
        String sfz = s(u, "sfzno");
        String age = "";
        if (sfz.matches("\\d{17}[\\dXx]")) age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(sfz.substring(6, 10)));
        JSONObject body = o("mxbid", 0, "mxbstatus", "-1", "isrztg", "0", "dobuycount", "0", "username", s(u, "realname"),
                "sex", i(u, "sex") == 1 ? "男" : i(u, "sex") == 2 ? "女" : "", "age", age, "sqrq", "", "yxq", "", "ydid", "0",
                "ydname", "", "ydaddr", "", "mxbzdbq", "", "mxbzdimg", new JSONArray(), "mxbcfimg", new JSONArray(), "mxbhzzs", "",
                "mxbhzzsvoiceurl", new JSONArray(), "mxbysshsm", "", "massage", "您还没有申请慢病资格", "gymassage", "",
                "mxbprice", 0, "mxbcount", 0, "orderid", "", "datas", new JSONArray());
        if (app == null) return body;
        String st = status(app), zdbq = diseases(s(app, "mxbzdbq"));
        JSONObject store = db.store(i(app, "ydid"));
        JSONArray datas = new JSONArray();
        for (JSONObject d : Db.list(Db.arr(app, "drugs"))) {
            JSONObject dr = db.drug(i(d, "ypid"));
            JSONObject f = db.offer(i(app, "ydid"), i(d, "ypid"));
            int unit = f == null ? 0 : Db.unit(f);
            datas.add(o("mxbypid", i(d, "ypid"), "mxbypname", s(dr, "ypname"), "mxbypgg", s(dr, "ypgg"), "mxbypqyname", s(dr, "sccj"),
                    "mxbprice", unit, "mxbcount", i(d, "quantity"), "mxbzdbq", zdbq, "mxbdcyl", s(d, "dcyl"),
                    "mxbtjyf", s(d, "tjyf"), "mxbbxlx", s(dr, "mxbtype"), "isselected", 0, "ypid", i(d, "ypid"), "ypname", s(dr, "ypname"),
                    "ypimg", db.drugImages(dr), "price", unit, "cxprice", unit, "ydprice", unit, "ypcount", i(d, "quantity"),
                    "ydid", i(app, "ydid")));
        }
        String[] texts = {"您的慢病资格申请正在审核中", "您的慢病资格已审核通过", "您的慢病资格申请未通过审核"};
        int k = "0".equals(st) ? 0 : "1".equals(st) ? 1 : "2".equals(st) ? 2 : -1;
        body.putAll(o("mxbid", i(app, "mxbid"), "mxbstatus", st, "isrztg", "1".equals(st) ? "1" : "0",
                "dobuycount", String.valueOf(i(app, "dobuycount")), "sqrq", s(app, "sqrq"), "yxq", s(app, "yxq"),
                "ydid", String.valueOf(i(app, "ydid")), "ydname", s(store, "ydname"), "ydaddr", s(store, "ydaddr"),
                "mxbzdbq", zdbq, "mxbzdimg", db.urls(Db.arr(app, "zdimg")), "mxbcfimg", db.urls(Db.arr(app, "cfimg")),
                "mxbhzzs", s(app, "readme"), "mxbhzzsvoiceurl", s(app, "voiceurl").isEmpty() ? new JSONArray() : JSONArray.parseArray("[\"" + s(app, "voiceurl") + "\"]"),
                "mxbysshsm", s(app, "note"), "massage", k >= 0 ? texts[k] : "您的慢病资格已过期，请重新申请", "datas", datas));
        return body;
    }

    /** The disease names for the type codes the form sends (SelectMbTypeAct: 1 糖尿病, 2 高血压), e.g. "1,2"; a written diagnosis stays. */
    private static String diseases(String zdbq) {
        String[] parts = zdbq.split(",");
        for (int k = 0; k < parts.length; k++) parts[k] = "1".equals(parts[k]) ? "糖尿病" : "2".equals(parts[k]) ? "高血压" : parts[k];
        return String.join(",", parts);
    }

    /** 144: chronic-disease drugs of a type (1 diabetes, 2 hypertension), by name; beforeBuy = the approved ones. */
    static JSONObject mbDrugs(Db db, Req r) {
        int type = r.i("mxbtype");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject dr : Db.list(db.drugs)) {
            if (i(dr, "mxbtype") <= 0 || (type > 0 && i(dr, "mxbtype") != type)) continue;
            if (!Db.contains(s(dr, "ypname"), r.s("drugname")) && !Db.contains(s(dr, "ypalias"), r.s("drugname"))) continue;
            rows.add(db.mbDrugView(dr, null, 1));
        }
        JSONArray before = new JSONArray();
        JSONObject app = application(db, r.i("userid"));
        if (app != null)
            for (JSONObject d : Db.list(Db.arr(app, "drugs"))) {
                JSONObject dr = db.drug(i(d, "ypid"));
                if (dr != null && (type <= 0 || i(dr, "mxbtype") == type)) before.add(db.mbDrugView(dr, db.offer(i(app, "ydid"), i(dr, "ypid")), i(d, "quantity")));
            }
        return o("datas", Db.page(rows, r.i("pageindex"), r.i("pagecount")), "beforeBuy", before);
    }

    /** 145: the saved draft. */
    static JSONObject loadDraft(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        return draftView(draft(db, i(u, "userid"), true));
    }

    /** 146: merge the sent draft fields (non-empty ones: fastjson sends "" and [] for unset values). */
    static JSONObject saveDraft(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject d = draft(db, i(u, "userid"), true);
        for (String k : new String[] {"druglist", "cfurl", "zdurl", "drugid"}) if (!r.a(k).isEmpty()) d.put(k, r.a(k));
        for (String k : new String[] {"mxbzdbq", "readme"}) if (r.has(k)) d.put(k, r.s(k));
        JSONObject store = r.o("storeinfo");
        if (i(store, "storeid") > 0 || !Db.arr(store, "druglist").isEmpty()) d.put("storeinfo", store);
        JSONObject voice = r.o("voice");
        if (!s(voice, "voiceurl").isEmpty()) d.put("voice", voice);
        if (r.has("mxbtype")) d.put("mxbtype", r.i("mxbtype"));
        return draftView(d);
    }

    /** 100109: start (or restart, isagain 1) an application; answers the draft id. */
    static JSONObject start(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject d = draft(db, i(u, "userid"), false);
        if (d != null && r.i("isagain") == 1) { db.drafts.remove(d); d = null; }
        if (d == null) d = draft(db, i(u, "userid"), true);
        return o("mxid", i(d, "mxid"));
    }

    /** 100110: step 1, the chosen drugs (lists may arrive as strings such as "[1, 2]"). */
    static JSONObject step1(Db db, Req r) {
        JSONObject d = draftByMxid(db, r);
        List<Integer> ids = Db.ints(r.a("drugid")), qty = Db.ints(r.a("drugquantity"));
        JSONArray list = new JSONArray();
        for (int k = 0; k < ids.size(); k++) {
            JSONObject dr = db.drug(ids.get(k));
            if (dr == null) throw Fail.bad("药品不存在");
            list.add(db.mbDrugView(dr, null, k < qty.size() ? Math.max(1, qty.get(k)) : 1));
        }
        if (list.isEmpty()) throw Fail.bad("请选择慢病药品");
        d.put("druglist", list);
        d.put("drugid", JSONArray.parseArray(ids.toString()));
        return o("mxid", i(d, "mxid"));
    }

    /** 100111: step 2, the store. */
    static JSONObject step2(Db db, Req r) {
        JSONObject d = draftByMxid(db, r);
        JSONObject st = db.store(r.i("storeid"));
        if (st == null || i(st, "ismbyd") != 1) throw Fail.bad("该药店不提供慢病药品");
        d.put("storeinfo", o("storeid", i(st, "ydid"), "storename", s(st, "ydname"), "distance", "", "count", Db.arr(d, "druglist").size(),
                "druglist", Db.arr(d, "druglist")));
        return new JSONObject();
    }

    /** 100112 / 100113: steps 3 and 4, diagnosis and prescription images. */
    static JSONObject images(Db db, Req r, String key) {
        JSONObject d = draftByMxid(db, r);
        JSONArray urls = r.a("imgurl");
        if (urls.isEmpty()) throw Fail.bad("请上传图片");
        d.put(key, urls);
        return new JSONObject();
    }

    /** 100114: submit the application (Volley MbSubmitrReData or the older Client.5 body). */
    static JSONObject submit(Db db, Req r) {
        JSONObject u = db.requireUser(r);
        JSONObject prev = application(db, i(u, "userid"));
        if (prev != null && ("0".equals(status(prev)) || "1".equals(status(prev)))) throw Fail.bad("您已有慢病资格申请，无需重复提交");
        List<Integer> ids = Db.ints(r.a("drugid")), qty = Db.ints(r.a("drugquantity"));
        if (ids.isEmpty()) throw Fail.bad("请选择慢病药品");
        JSONObject st = db.store(r.i("storeid"));
        if (st == null || i(st, "ismbyd") != 1) throw Fail.bad("请选择慢病药店");
        if (r.a("zdurl").isEmpty()) throw Fail.bad("请上传诊断证明");
        JSONArray drugs = new JSONArray();
        for (int k = 0; k < ids.size(); k++) {
            JSONObject dr = db.drug(ids.get(k));
            if (dr == null || db.offer(i(st, "ydid"), ids.get(k)) == null) throw Fail.bad("所选药店不提供该慢病药品");
            drugs.add(o("ypid", ids.get(k), "quantity", k < qty.size() ? Math.max(1, qty.get(k)) : 1, "dcyl", "", "tjyf", ""));
        }
        JSONObject d = draft(db, i(u, "userid"), false);
        int mxbid = Db.nextId(db.mxb, "mxbid", 1);
        JSONObject app = o("mxbid", mxbid, "userid", i(u, "userid"), "status", "0", "sqrq", Db.day(System.currentTimeMillis()),
                "yxq", "", "ydid", i(st, "ydid"), "mxbzdbq", d == null ? "" : s(d, "mxbzdbq"), "zdimg", r.a("zdurl"),
                "cfimg", r.a("cfurl"), "readme", r.s("readme"), "voiceurl", r.s("voiceurl"), "voicetime", r.s("voicetime"),
                "drugs", drugs, "note", "", "dobuycount", 0);
        db.mxb.add(app);
        if (d != null) db.drafts.remove(d);
        db.message(i(u, "userid"), 2, "慢病资格申请已提交", "您的慢病资格申请已提交，请耐心等待审核", "");
        JSONArray ypb = new JSONArray();
        ypb.addAll(ids);
        return o("mxid", mxbid, "storeid", i(st, "ydid"), "storename", s(st, "ydname"), "zdbq", s(app, "mxbzdbq"), "mxbypbid", ypb);
    }

    /** 100115: chronic-disease stores stocking every chosen drug (by approval number + spec) in the quantity. */
    static JSONObject matchStores(Db db, Req r) {
        List<String> pzwh = Db.strings(r.a("yppzwh")), gg = Db.strings(r.a("ypgg"));
        List<Integer> qty = Db.ints(r.a("drugquantity"));
        double[] pos = r.position(db);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject st : db.storesByDistance(pos)) {
            if (i(st, "ismbyd") != 1 || pzwh.isEmpty()) continue;
            JSONArray list = new JSONArray();
            int total = 0;
            for (int k = 0; k < pzwh.size(); k++) {
                JSONObject hit = null;
                for (JSONObject dr : Db.list(db.drugs))
                    if (s(dr, "pzwh").equals(pzwh.get(k)) && (k >= gg.size() || s(dr, "ypgg").equals(gg.get(k)))) hit = dr;
                int n = k < qty.size() ? Math.max(1, qty.get(k)) : 1;
                JSONObject f = hit == null ? null : db.offer(i(st, "ydid"), i(hit, "ypid"));
                if (f == null || i(f, "isxj") == 1 || i(f, "stock") < n) { list = null; break; }
                list.add(db.mbDrugView(hit, f, n));
                total += Db.unit(f) * n;
            }
            if (list == null) continue;
            JSONObject v = db.storeView(st, pos);
            v.putAll(o("storeid", i(st, "ydid"), "storename", s(st, "ydname"), "address", s(st, "ydaddr"), "count", list.size(),
                    "totalprice", String.valueOf(total), "druglist", list));
            rows.add(v);
        }
        return o("storelist", Db.page(rows, r.i("pageindex"), r.i("pagecount")));
    }

    // ------------------------------------------------------------------ 3.N uploads

    /** 406 / 407 on upload.do: stores each file part; ?userid= (head image) also becomes the user's avatar. */
    static JSONObject upload(Db db, Req r) {
        if (r.files.isEmpty()) throw Fail.bad("请选择要上传的文件");
        JSONArray imgs = new JSONArray();
        for (Req.Upload f : r.files) imgs.add(store(db, f.filename, f.contentType, f.data));
        String uid = r.query.get("userid");
        if (uid != null) {
            JSONObject u = db.user(i(o("v", uid), "v"));
            if (u != null) u.put("avatar", imgs.getJSONObject(0).getString("imgurl"));
        }
        return o("imgs", imgs);
    }

    /** 406 on route.do: a base64 head image (imgstr); answers avatarurl. */
    static JSONObject uploadBase64(Db db, Req r) {
        if (!r.has("imgstr")) return upload(db, r);
        JSONObject u = db.requireUser(r);
        byte[] data = Base64.getMimeDecoder().decode(r.s("imgstr"));
        String type = r.s("filetype").isEmpty() ? "png" : r.s("filetype").replace(".", "");
        JSONObject img = store(db, "head." + type, "image/" + type, data);
        u.put("avatar", img.getString("imgurl"));
        return o("avatarurl", img.getString("imgurl"), "imgs", JSONArray.parseArray("[" + img.toJSONString() + "]"));
    }

    static JSONObject store(Db db, String name, String contentType, byte[] data) {
        int id = db.files.size() + 1;
        String safe = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String ext = safe.contains(".") ? safe.substring(safe.lastIndexOf('.') + 1).toLowerCase() : "";
        if (contentType == null || contentType.isEmpty() || contentType.startsWith("application/octet-stream"))
            contentType = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                    : ext.equals("gif") ? "image/gif" : ext.equals("amr") ? "audio/amr" : ext.equals("mp3") ? "audio/mpeg"
                    : "application/octet-stream";
        db.files.put(String.valueOf(id), new Db.Upload(contentType, data));
        return o("imgid", id, "imgname", name == null ? safe : name, "imgurl", db.url("/files/" + id + "/" + safe));
    }
}
