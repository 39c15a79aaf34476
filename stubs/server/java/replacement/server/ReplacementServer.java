// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torteBex.md5.DES;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The replacement of the app's backend, in-process: one HTTP server on 127.0.0.1 for every port the
 * app names, serving route.do / upload.do / webview.do (DES envelopes, decrypted with the app's own
 * {@link DES}), the images and pages whose URLs it hands out, and the fixed WebView pages.
 *
 * <p>Seed: the class-path resource {@code /seed.json}, or the file named by {@code -Dreplacement.server.seed},
 * or {@code stubs/server/seed.json} from the working directory. URLs it hands out start with
 * {@code -Dreplacement.server.base} (default {@code http://api.example:10010}); the app's host names
 * resolve to 127.0.0.1 through {@code -Djdk.net.hosts.file=stubs/hosts}.
 *
 * <p>Store-side steps the app never sends (delivery, refund approval, chronic-disease review) are
 * methods here and GET pages under {@code /admin/}.
 */
public final class ReplacementServer {
    /** 10010 backend, 10001 and 11003 WebView pages, 9090 and 10012 the app's fixed address. */
    public static final int[] PORTS = {10010, 10001, 11003, 9090, 10012};

    private static ReplacementServer instance;

    private volatile Db db;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final ExecutorService pool;
    private final Map<String, byte[]> pngs = new LinkedHashMap<String, byte[]>();

    private ReplacementServer() {
        db = new Db(Db.loadSeed(), System.getProperty(Db.BASE_PROPERTY, Db.DEFAULT_BASE));
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** Starts the server once per class loader (later calls return the running one). */
    public static synchronized ReplacementServer start() {
        if (instance != null) return instance;
        ReplacementServer s = new ReplacementServer();
        HttpHandler handler = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        };
        StringBuilder bound = new StringBuilder();
        for (int port : PORTS) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
                http.createContext("/", handler);
                http.setExecutor(s.pool);
                http.start();
                s.servers.add(http);
                bound.append(bound.length() == 0 ? "" : ",").append(port);
            } catch (BindException e) {
                System.out.println("Replacement server: port " + port + " already in use (another copy of this server?), skipped");
            } catch (IOException e) {
                throw new IllegalStateException("replacement server: cannot listen on " + port, e);
            }
        }
        System.out.println("Replacement server listening on 127.0.0.1:" + bound + ", URLs based at " + s.db.base);
        instance = s;
        return s;
    }

    /** The running server of this class loader, or null. */
    public static synchronized ReplacementServer get() {
        return instance;
    }

    public void stop() {
        synchronized (ReplacementServer.class) {
            for (HttpServer http : servers) http.stop(0);
            servers.clear();
            pool.shutdownNow();
            if (instance == this) instance = null;
        }
    }

    /** Throws the state away and loads the seed again. */
    public void reset() {
        Db fresh = new Db(Db.loadSeed(), db.base);
        synchronized (db) {
            db = fresh;
        }
    }

    // ------------------------------------------------------------------ state for tests and the store side

    /** The last SMS code sent to the phone (by any copy of the server in this JVM), or null. */
    public String lastSmsCode(String phone) {
        return Db.sharedSmsCode(phone);
    }

    public String base() {
        return db.base;
    }

    /** A copy of one table of the state (users, orders, cards, offers, addresses, usercoupons, favourites, comments, messages, mxb, ...). */
    public JSONArray table(String name) {
        Db d = db;
        synchronized (d) {
            try {
                Object t = Db.class.getDeclaredField(name).get(d);
                return JSON.parseArray(JSON.toJSONString(t));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no table " + name);
            }
        }
    }

    /** A copy of the user with this mobile, or null. */
    public JSONObject user(String mobile) {
        Db d = db;
        synchronized (d) {
            JSONObject u = d.userByMobile(mobile);
            return u == null ? null : JSON.parseObject(u.toJSONString());
        }
    }

    /** A copy of an order, or null. */
    public JSONObject order(int orderid) {
        Db d = db;
        synchronized (d) {
            JSONObject o = Db.find(d.orders, "orderid", orderid);
            return o == null ? null : JSON.parseObject(o.toJSONString());
        }
    }

    /** The balance (fen) of a citizen card. */
    public int cardBalance(String smkno) {
        Db d = db;
        synchronized (d) {
            return Db.i(Db.findS(d.cards, "smkno", smkno), "yue");
        }
    }

    /** The stock of a drug in a store. */
    public int stock(int ydid, int ypid) {
        Db d = db;
        synchronized (d) {
            return Db.i(d.offer(ydid, ypid), "stock");
        }
    }

    /** Store side: the next step of an order (5 to deliver -> 6 delivering -> 10 delivered -> 7 received; 14 refund -> 15 refunded). */
    public int advanceOrder(int orderid) {
        Db d = db;
        synchronized (d) {
            JSONObject ord = OrderActions.order(d, orderid, null);
            JSONObject st = d.store(Db.i(ord, "ydid"));
            switch (Db.i(ord, "orderstatus")) {
                case OrderActions.TO_DELIVER:
                    ord.put("orderstatus", OrderActions.DELIVERING);
                    OrderActions.event(ord, 4, "药店已发货，配送中", "配送员" + Db.s(st, "ydname").charAt(0), Db.s(st, "ydphone"));
                    d.message(Db.i(ord, "userid"), 2, "订单配送中", "您的订单" + orderid + "正在配送中", "");
                    break;
                case OrderActions.DELIVERING:
                    OrderActions.setStatus(d, ord, OrderActions.DELIVERED, 5, "订单已送达");
                    break;
                case OrderActions.DELIVERED:
                    OrderActions.setStatus(d, ord, OrderActions.DONE, 6, "已确认收货，交易完成");
                    break;
                case OrderActions.REFUNDING:
                    OrderActions.release(d, ord);
                    OrderActions.setStatus(d, ord, OrderActions.REFUNDED, 9, "药店已同意退款，款项已退回市民卡");
                    break;
                default:
                    throw new IllegalStateException("order " + orderid + " has no next step in state " + Db.i(ord, "orderstatus"));
            }
            return Db.i(ord, "orderstatus");
        }
    }

    /** Store side: review of the user's pending chronic-disease application. */
    public void reviewChronic(int userid, boolean approve, String note) {
        Db d = db;
        synchronized (d) {
            JSONObject app = ServiceActions.application(d, userid);
            if (app == null || !"0".equals(Db.s(app, "status"))) throw new IllegalStateException("no application in review for user " + userid);
            app.put("status", approve ? "1" : "2");
            app.put("note", note == null ? "" : note);
            if (approve) {
                app.put("yxq", Db.day(System.currentTimeMillis() + 180L * 24 * 3600 * 1000));
                JSONObject u = d.user(userid);
                u.put("ismxbhz", 1);
                u.put("canbuymxby", 1);
            }
            d.message(userid, 2, approve ? "慢病资格审核通过" : "慢病资格审核未通过", approve ? "您的慢病资格申请已审核通过" : "审核未通过：" + note, "");
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] in = readAll(ex.getRequestBody());
            if (path.endsWith("/route.do") || path.endsWith("/webview.do") || path.endsWith("/client.do")) {
                json(ex, envelope(new String(in, StandardCharsets.UTF_8), path.endsWith("/client.do") ? 404 : 0, query, null, false));
            } else if (path.endsWith("/upload.do")) {
                upload(ex, in, query);
            } else if (path.startsWith("/files/")) {
                String[] parts = path.split("/");
                Db.Upload f = parts.length > 2 ? db.files.get(parts[2]) : null;
                if (f == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.contentType == null ? "application/octet-stream" : f.contentType, f.data);
            } else if (path.matches("/img/qrcode-\\d+\\.png")) {
                byte[] qr = qrcode(Integer.parseInt(path.replaceAll("\\D", "")));
                if (qr == null) send(ex, 404, "text/plain", "no such order".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", qr);
            } else if (path.matches(".*\\.(png|jpg|jpeg|gif|bmp|webp)$") || path.startsWith("/img/")) {
                // Every image path, whatever its extension, gets a generated 96x96 PNG under
                // image/png instead of a stored picture. A .jpg path still gets PNG bytes.
                send(ex, 200, "image/png", png(path));
            } else if (path.endsWith(".apk")) {
                // Any .apk path gets a short text body under the Android package content type, so
                // a download gets that text and not an installable package.
                send(ex, 200, "application/vnd.android.package-archive", ("replacement server placeholder for " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/admin")) {
                send(ex, 200, "text/plain;charset=UTF-8", admin(path, query).getBytes(StandardCharsets.UTF_8));
            } else {
                String html = Pages.page(db, path, query);
                if (html == null) send(ex, 404, "text/html;charset=UTF-8", Pages.wrap("未找到", "<p>页面不存在：" + Pages.esc(path) + "</p>").getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject envelope(String raw, int defaultAction, Map<String, String> query, List<Req.Upload> files, boolean upload) {
        JSONObject env;
        try {
            env = JSON.parseObject(decrypt(raw));
        } catch (RuntimeException e) {
            env = null;
        }
        if (env == null && defaultAction == 0 && !upload) {
            JSONObject out = new JSONObject(true);
            out.put("head", Db.o("code", "1000", "text", "请求无法解析"));
            out.put("body", new JSONObject());
            System.out.println("[replacement server] undecodable request");
            return out;
        }
        if (env == null) env = new JSONObject();
        JSONObject head = env.getJSONObject("head") == null ? new JSONObject() : env.getJSONObject("head");
        JSONObject body = env.getJSONObject("body") == null ? new JSONObject() : env.getJSONObject("body");
        int action = Db.i(head, "action");
        if (action == 0) action = defaultAction;
        Db d = db;
        JSONObject answer = Actions.answer(d, new Req(action, head, body, query, files), upload);
        System.out.println("[replacement server] action " + action + " -> " + answer.getJSONObject("head").getString("code")
                + ("0000".equals(answer.getJSONObject("head").getString("code")) ? "" : " " + answer.getJSONObject("head").getString("text")));
        return answer;
    }

    /** The app's DES/Base64 body (line breaks every 76 characters) as text; plain JSON passes through. */
    static String decrypt(String raw) {
        String t = raw.trim();
        if (t.startsWith("params=")) t = urlDecode(t.substring(7));
        if (t.startsWith("{")) return t;
        String compact = t.replaceAll("\\s", "");
        try {
            String out = new DES().decrypt(compact);
            if (out != null && out.trim().startsWith("{")) return out;
        } catch (Throwable e) {
            // android.util.Base64 is absent on a plain JVM: decode the same bytes with java.util.Base64 below
        }
        try {
            return new String(new DES().desDecrypt(Base64.getMimeDecoder().decode(compact)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt request", e);
        }
    }

    private void upload(HttpExchange ex, byte[] in, Map<String, String> query) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int def = "1".equals(query.get("type")) ? 407 : 406;
        if (type == null || !type.toLowerCase().startsWith("multipart/")) {
            json(ex, envelope(new String(in, StandardCharsets.UTF_8), def, query, null, false));
            return;
        }
        String params = "";
        List<Req.Upload> files = new ArrayList<Req.Upload>();
        for (Req.Upload part : Multipart.parse(in, type)) {
            if (part.filename == null) {
                if ("params".equals(part.field)) params = new String(part.data, StandardCharsets.UTF_8);
            } else {
                files.add(part);
            }
        }
        json(ex, envelope(params, def, query, files, true));
    }

    private String admin(String path, Map<String, String> q) {
        try {
            if (path.startsWith("/admin/advance")) return "order " + q.get("orderid") + " -> status " + advanceOrder(Integer.parseInt(q.get("orderid")));
            if (path.startsWith("/admin/chronic")) {
                reviewChronic(Integer.parseInt(q.get("userid")), !"0".equals(q.get("approve")), q.get("note"));
                return "chronic application of user " + q.get("userid") + " reviewed";
            }
        } catch (RuntimeException e) {
            return "error: " + e.getMessage();
        }
        StringBuilder sb = new StringBuilder("Replacement server, store side:\n"
                + "  /admin/advance?orderid=N          next delivery/refund step of an order\n"
                + "  /admin/chronic?userid=N&approve=1 review a chronic-disease application\n\nOrders:\n");
        for (Object o : table("orders")) {
            JSONObject ord = (JSONObject) o;
            sb.append("  ").append(ord.getIntValue("orderid")).append(" user ").append(ord.getIntValue("userid")).append(" ")
                    .append(OrderActions.statusText(ord.getIntValue("orderstatus"))).append('\n');
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ plumbing

    private static void json(HttpExchange ex, JSONObject answer) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(urlDecode(kv.substring(0, eq)), urlDecode(kv.substring(eq + 1)));
            else if (!kv.isEmpty()) q.put(urlDecode(kv), "");
        }
        return q;
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A small PNG (96x96, a colour from the path, a frame and a diagonal), made once per path. */
    private synchronized byte[] png(String path) {
        byte[] cached = pngs.get(path);
        if (cached != null) return cached;
        int w = 96, h = 96, hash = path.hashCode();
        int colour = (80 + (hash & 0x7f)) << 16 | (80 + ((hash >> 8) & 0x7f)) << 8 | (80 + ((hash >> 16) & 0x7f));
        int[] rgb = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                rgb[y * w + x] = x < 3 || y < 3 || x >= w - 3 || y >= h - 3 || Math.abs(x - y) < 2 ? 0xffffff : colour;
        byte[] png = png(w, h, rgb);
        if (pngs.size() > 500) pngs.clear();
        pngs.put(path, png);
        return png;
    }

    /** The receipt QR code of an order (its id and store, as JSON), or null when there is no such order. */
    private byte[] qrcode(int orderid) {
        JSONObject ord = order(orderid);
        if (ord == null) return null;
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(Db.o("orderid", orderid, "ydid", ord.getIntValue("ydid")).toJSONString(), BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        int[] rgb = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) rgb[y * m.getWidth() + x] = m.get(x, y) ? 0 : 0xffffff;
        return png(m.getWidth(), m.getHeight(), rgb);
    }

    /** An RGB PNG of w x h pixels (0xRRGGBB each, row by row). */
    private static byte[] png(int w, int h, int[] rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                int c = rgb[y * w + x];
                raw[p++] = (byte) (c >> 16);
                raw[p++] = (byte) (c >> 8);
                raw[p++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[] {8, 2, 0, 0, 0}, 0, 5);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** Runs the server until the process ends (for a person trying the app by hand). */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
