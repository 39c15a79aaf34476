// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static replacement.server.Db.i;
import static replacement.server.Db.s;

/** The plain HTML pages the app opens in WebViews, made from the state. */
final class Pages {
    private Pages() {}

    static String page(Db db, String path, Map<String, String> q) {
        synchronized (db) {
            if (path.equals("/page/drug")) return drug(db, num(q, "ypid"));
            if (path.equals("/page/delivery")) return delivery(db, num(q, "ydid"));
            if (path.equals("/page/promo")) return promo(db, num(q, "id"));
            if (path.equals("/page/ad")) return ad(db, q.get("id"));
            if (path.equals("/page/message")) return message(db, num(q, "id"));
            if (path.equals("/page/health")) return health(db);
            if (path.endsWith("/hi/content.do")) return article(db, num(q, "id"), num(q, "userid"));
            if (path.endsWith("/usersmk.do")) return card(db, q);
            if (path.endsWith("/YHQyqhy.do")) return wrap("邀请好友", "<p>邀请好友注册乐惠民，双方各得优惠券。</p>");
            if (path.equals("/") || path.isEmpty()) return wrap("乐惠民", "<p>replacement server</p>");
            return null;
        }
    }

    private static int num(Map<String, String> q, String k) {
        return i(Db.o("v", q.get(k)), "v");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String wrap(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String drug(Db db, int ypid) {
        JSONObject d = db.drug(ypid);
        if (d == null) return null;
        return wrap(s(d, "ypname") + " 说明书", "<p>通用名：" + esc(s(d, "ypalias")) + "</p><p>规格：" + esc(s(d, "ypgg"))
                + "</p><p>生产企业：" + esc(s(d, "sccj")) + "</p><p>批准文号：" + esc(s(d, "pzwh")) + "</p><p>功能主治："
                + esc(s(d, "zzgn")) + "</p><p>" + esc(s(d, "spjs")) + "</p><p>" + (i(d, "isotc") == 1 ? "非处方药" : "处方药，请凭处方购买") + "</p>");
    }

    private static String delivery(Db db, int ydid) {
        JSONObject st = db.store(ydid);
        if (st == null) return null;
        StringBuilder sb = new StringBuilder("<ul>");
        for (Object line : Db.arr(st, "pssm")) sb.append("<li>").append(esc(String.valueOf(line))).append("</li>");
        return wrap(s(st, "ydname") + " 配送说明", sb.append("</ul><p>配送费：").append(i(st, "kdprice") / 100.0).append("元</p>").toString());
    }

    private static String promo(Db db, int id) {
        JSONObject p = Db.find(db.promotions, "id", id);
        if (p == null) return null;
        StringBuilder sb = new StringBuilder("<ul>");
        for (int ypid : Db.ints(Db.arr(p, "ypids"))) {
            JSONObject d = db.drug(ypid);
            java.util.List<JSONObject> offers = db.offersOf(ypid);
            if (d == null || offers.isEmpty()) continue;
            JSONObject f = offers.get(0);
            String call = "{\"android\":{\"activity\":\"DrugMainActivity\",\"ydid\":" + i(f, "ydid") + ",\"ypid\":" + ypid + "}}";
            sb.append("<li><a href=\"javascript:void(0)\" onclick='window.obj && window.obj.funFromApp(").append(esc(JSON_quote(call)))
                    .append(")'>").append(esc(s(d, "ypname"))).append(" ¥").append(Db.unit(f) / 100.0).append("</a></li>");
        }
        return wrap(s(p, "title"), sb.append("</ul>").toString());
    }

    private static String JSON_quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String ad(Db db, String id) {
        JSONObject a = id != null && id.startsWith("cmp") ? db.cmpinfo : Db.find(db.ads, "id", i(Db.o("v", id), "v"));
        if (a == null) return null;
        return wrap(s(a, "title"), "<p>" + esc(s(a, "addesc")) + "</p>");
    }

    private static String message(Db db, int id) {
        JSONObject m = Db.find(db.messages, "id", id);
        if (m == null) return null;
        return wrap(s(m, "title"), "<p>" + esc(s(m, "content")) + "</p><p>" + esc(s(m, "creattime")) + "</p>");
    }

    private static String health(Db db) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JSONObject a : Db.list(db.articles))
            sb.append("<li><a href=\"").append(ServiceActions.articleUrl(i(a, "articleid"))).append("\">").append(esc(s(a, "title"))).append("</a></li>");
        return wrap("健康资讯", sb.append("</ul>").toString());
    }

    private static String article(Db db, int id, int userid) {
        JSONObject a = Db.find(db.articles, "articleid", id);
        if (a == null) return null;
        a.put("readcount", i(a, "readcount") + 1);
        if (userid > 0 && !Db.ints(Db.arr(a, "readers")).contains(userid)) {
            com.alibaba.fastjson.JSONArray readers = Db.arr(a, "readers");
            readers.add(userid);
            a.put("readers", readers);
        }
        return wrap(s(a, "title"), "<p>" + esc(s(a, "releasedate")) + " 阅读 " + i(a, "readcount") + "</p><p>" + esc(s(a, "content")) + "</p>");
    }

    /** usersmk.do?method=smkquery&userid=&sfzno=&type=yue|xiaofei|canbao|jiaofei|yibaoxf|yibao|yanglao */
    private static String card(Db db, Map<String, String> q) {
        JSONObject u = db.user(num(q, "userid"));
        JSONObject card = u != null ? db.cardOf(u) : null;
        if (card == null) card = Db.findS(db.cards, "sfzno", q.get("sfzno"));
        if (card == null) return wrap("市民卡查询", "<p>未查询到市民卡信息，请先绑定市民卡。</p>");
        String type = q.get("type") == null ? "yue" : q.get("type");
        StringBuilder sb = new StringBuilder("<p>卡号：" + esc(s(card, "smkno")) + "　持卡人：" + esc(s(card, "name")) + "</p>");
        JSONObject ins = card.getJSONObject("insurance");
        if ("yue".equals(type)) {
            sb.append("<p>联机账户余额：¥").append(i(card, "yue") / 100.0).append("</p>");
        } else if ("xiaofei".equals(type) || "yibaoxf".equals(type)) {
            boolean yb = "yibaoxf".equals(type);
            sb.append("<table border=\"1\"><tr><th>时间</th><th>订单</th><th>药店</th><th>").append(yb ? "医保支付" : "金额").append("</th></tr>");
            int sum = 0;
            for (JSONObject o : Db.list(db.orders)) {
                int amount = yb ? (i(o, "paid") > 0 ? i(o, "ybprice") : 0) : (i(o, "paid") > 0 ? i(o, "paid") : -i(o, "refunded"));
                if (i(o, "userid") != i(card, "userid") || amount == 0) continue;
                sum += amount;
                sb.append("<tr><td>").append(Db.time(Db.l(o, "created"))).append("</td><td>").append(i(o, "orderid")).append("</td><td>")
                        .append(esc(s(db.store(i(o, "ydid")), "ydname"))).append("</td><td>").append(amount / 100.0).append("</td></tr>");
            }
            sb.append("</table><p>").append(yb ? "医保支付合计" : "消费合计").append("：¥").append(sum / 100.0).append("</p>");
        } else if (ins == null) {
            sb.append("<p>未查询到参保信息</p>");
        } else if ("canbao".equals(type)) {
            sb.append("<p>参保状态：").append(esc(s(ins, "status"))).append("</p><p>参保日期：").append(esc(s(ins, "since")))
                    .append("</p><p>参保单位：").append(esc(s(ins, "employer"))).append("</p><p>参保险种：")
                    .append(esc(String.join("、", Db.strings(Db.arr(ins, "kinds"))))).append("</p>");
        } else if ("jiaofei".equals(type)) {
            sb.append("<table border=\"1\"><tr><th>月份</th><th>险种</th><th>金额</th></tr>");
            int sum = 0;
            for (JSONObject p : Db.list(Db.arr(ins, "paid"))) {
                sum += i(p, "amount");
                sb.append("<tr><td>").append(esc(s(p, "month"))).append("</td><td>").append(esc(s(p, "kind"))).append("</td><td>")
                        .append(i(p, "amount") / 100.0).append("</td></tr>");
            }
            sb.append("</table><p>缴费合计：¥").append(sum / 100.0).append("</p>");
        } else if ("yibao".equals(type)) {
            int spent = 0;
            for (JSONObject o : Db.list(db.orders)) if (i(o, "userid") == i(card, "userid") && i(o, "paid") > 0) spent += i(o, "ybprice");
            sb.append("<p>医保账户划入：¥").append(i(ins, "medical") / 100.0).append("</p><p>医保支付：¥").append(spent / 100.0)
                    .append("</p><p>医保账户余额：¥").append((i(ins, "medical") - spent) / 100.0).append("</p>");
        } else if ("yanglao".equals(type)) {
            int n = 0, sum = 0;
            for (JSONObject p : Db.list(Db.arr(ins, "paid"))) if (s(p, "kind").contains("养老")) { n++; sum += i(p, "amount"); }
            sb.append("<p>养老账户储存额：¥").append(i(ins, "pension") / 100.0).append("</p><p>养老保险缴费 ").append(n)
                    .append(" 笔，合计 ¥").append(sum / 100.0).append("</p>");
        }
        String[][] titles = {{"yue", "余额查询"}, {"xiaofei", "消费记录"}, {"canbao", "参保信息"}, {"jiaofei", "缴费信息"},
                {"yibaoxf", "消费信息"}, {"yibao", "医保账户信息"}, {"yanglao", "养老账户信息"}};
        String title = "市民卡查询";
        for (String[] t : titles) if (t[0].equals(type)) title = t[1];
        return wrap(title, sb.toString());
    }
}
