// Replacement server for the app's backend: a stand-in written from the app's calls
// (see ../shared/notes/server-contract.md). Not part of the app.
package replacement.server;

import com.alibaba.fastjson.JSONObject;

/** An answer with a non-"0000" head code; thrown by an action, turned into the envelope by Actions. */
final class Fail extends RuntimeException {
    final String code;
    final JSONObject body;

    Fail(String code, String text) {
        this(code, text, new JSONObject());
    }

    Fail(String code, String text, JSONObject body) {
        super(text, null, false, false);
        this.code = code;
        this.body = body;
    }

    // Codes the app tells apart (server-contract.md 1.6); the rest only show head.text.
    static final String WRONG_PASSWORD = "1001";
    static final String NOT_LOGGED_IN = "1002";
    static final String BAD_SMS_CODE = "1003";
    static final String MOBILE_TAKEN = "1004";
    static final String BAD_REQUEST = "1005";
    static final String COUPON = "1006";
    static final String UNKNOWN_ACTION = "1000";
    static final String NEW_VERSION_OR_NO_BALANCE = "8888";
    static final String PAY_REFUSED = "6666";
    static final String STOCK = "7777";

    static Fail bad(String text) {
        return new Fail(BAD_REQUEST, text);
    }
}
