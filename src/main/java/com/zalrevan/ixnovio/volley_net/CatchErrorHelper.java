/*
 * Turns failed requests into user-facing text. Both entry points first hand the error to
 * IRequestCallBack.onError and show a Toast only when it returns false; catchNetError classifies a
 * Volley error by type, while catchError switches on an integer status code. getMessage and
 * handleServerError pick a string resource, or for 401 and 422 responses the body's own error
 * text.
 */
package com.zalrevan.ixnovio.volley_net;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.volley_net.userbean.Root;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;

public class CatchErrorHelper {

    /**
     * Inherits the HttpStatus constants alongside its own local codes; SC_NET_ERROR, SC_JSON_ERROR
     * and ERROR_RETURN drive the toast choice in catchError.
     */
    public static class HTTP_CODE implements HttpStatus {

        public static final int SUCCESS_RETURN = 0;
        public static final int ERROR_RETURN = 9999;
        public static final int SC_USER_CANCEL = 9; // 用户主动取消操作
        public static final int SC_NET_ERROR = 10;
        public static final int SC_JSON_ERROR = 11;
        public static final int NET_ERROR = 404;
        public static final int ERROR_HAS_CATCH = 2;// 错误已被处理
    }

    /**
     * 捕捉：: 错误提示
     *
     * @param context
     * @param error
     */
    public static void catchNetError(Context context, TaskMethod taskMethod,
                                     IRequestCallBack requestCallBack, int statusCode,
                                     VolleyError error) {
        // The message is built before the null check, so a null error still reaches onError with
        // the generic text, then returns without a toast; context must be non-null here since
        // getMessage reads its resources.
        String msg = getMessage(error, context);
        boolean bHasCatch = requestCallBack
                .onError(taskMethod, statusCode, msg, null);
        if (bHasCatch) {// 捕捉
            return;
        }
        if (error == null) {
            return;
        }
        // Timeout is tested first, in the same order as getMessage, so the toast text equals the
        // msg given to onError.
        if (error instanceof TimeoutError) {
            Toast.makeText(context, R.string.timeout_error, Toast.LENGTH_LONG).show();
        } else if (isServerProblem(error)) {
            Toast.makeText(context, handleServerError(error, context), Toast.LENGTH_LONG).show();
        } else if (isNetworkProblem(error)) {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.generic_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 捕捉：: 错误提示
     *
     * @param context
     * @param statusCode
     * @param errorMsg
     */
    public static void catchError(Context context, TaskMethod taskMethod, IRequestCallBack requestCallBack, int statusCode, String errorMsg) {
        catchError(context, taskMethod, requestCallBack, statusCode, errorMsg, null);
    }

    public static void catchError(Context context, TaskMethod taskMethod, IRequestCallBack requestCallBack, int statusCode, String errorMsg, Root root) {
        // Unlike catchNetError, a null context is allowed here: it only skips the toasts.
        boolean bHasCatch = requestCallBack.onError(taskMethod, statusCode, errorMsg, root);
        if (bHasCatch) {// 捕捉
            return;
        }
        switch (statusCode) {
            case HTTP_CODE.SC_NET_ERROR:
                if (context != null)
                    Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
                break;
            case HTTP_CODE.SC_JSON_ERROR:
                if (context != null)
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                break;
            // Here the caller's errorMsg is shown verbatim, so it must be non-null.
            case HTTP_CODE.ERROR_RETURN:
                if (context != null)
                    Toast.makeText(context, errorMsg.toString(),
                            Toast.LENGTH_SHORT).show();
                break;
            // Any other code, such as SC_USER_CANCEL or 404, shows server_error.
            default:
                if (context != null)
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Checks go timeout, server, network, then generic; a null or non-Volley object falls through
     * to generic_error.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.timeout_error);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.net_error);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    private static boolean isNetworkProblem(Object error) {
        // In Volley NoConnectionError extends NetworkError, so the first test already covers it.
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);

    }

    private static String handleServerError(Object error, Context context) {
        // The cast holds because callers reach this only after isServerProblem matched a Volley
        // error type.
        VolleyError er = (VolleyError) error;
        NetworkResponse response = er.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                    return context.getResources().getString(R.string.net_404_error);
                case 422:
                case 401:
                    String json = null;
                    try {
                        // The body is decoded with the platform default charset, then read as a
                        // flat string map; example: a 422 body {"error":"bad phone"} returns bad
                        // phone. Parse failures are printed and fall back to server_error, as does
                        // a map without an error key.
                        json = new String(response.data);

                        try {
                            Map<String, String> map = JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
                            });

                            if (map != null && map.containsKey("error")) {
                                return map.get("error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    return context.getResources().getString(R.string.server_error);
                default:
                    return context.getResources().getString(R.string.server_error);
            }
        }

        // With no response attached, the generic message is used.
        return context.getResources().getString(R.string.generic_error);
    }

}
