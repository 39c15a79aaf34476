// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One decoded request: the envelope's head and body, the URL query and any uploaded files. */
final class Req {
    final int action;
    final JSONObject head;
    final JSONObject body;
    final Map<String, String> query;
    final List<Upload> files;

    Req(int action, JSONObject head, JSONObject body, Map<String, String> query, List<Upload> files) {
        this.action = action;
        this.head = head;
        this.body = body;
        this.query = query;
        this.files = files == null ? new ArrayList<Upload>() : files;
    }

    boolean has(String key) {
        Object v = body.get(key);
        return v != null && !"".equals(String.valueOf(v).trim());
    }

    int i(String key) {
        return Db.i(body, key);
    }

    String s(String key) {
        return Db.s(body, key);
    }

    JSONArray a(String key) {
        return Db.arr(body, key);
    }

    JSONObject o(String key) {
        Object v = body.get(key);
        if (v instanceof JSONObject) return (JSONObject) v;
        if (v instanceof String && ((String) v).trim().startsWith("{")) return JSONObject.parseObject((String) v);
        return new JSONObject();
    }

    /** The device position sent in the head (T1: longitude = x; Volley swaps the two keys). */
    double[] position(Db db) {
        double lon = Db.d(head, "longitude"), lat = Db.d(head, "latitude");
        if (lon == 0 || lat == 0) return new double[] {db.center.getDoubleValue("longitude"), db.center.getDoubleValue("latitude")};
        if (Math.abs(lat) > 90) { double t = lon; lon = lat; lat = t; }
        return new double[] {lon, lat};
    }

    /** One file part of an upload. */
    static final class Upload {
        final String field;
        final String filename;
        final String contentType;
        final byte[] data;

        Upload(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }
}
