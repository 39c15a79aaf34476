/*
 * Turns the raw response text into a Root holding the parsed head and, when asked for, a body of
 * type T, then routes it to one of three abstract callbacks. The text must be a JSON object with a
 * "head" object, and the numeric code in that head picks the path. Codes 0 and 8888 go to
 * onSuccess, codes 6666, 7777 and 9999 go to the three-argument onCatchError with the body, and
 * any other code goes to the two-argument onCatchError. Empty text, a missing head or any
 * exception in dataArrival gives code 11.
 */
package com.zalrevan.ixnovio.volley_net.clien;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalrevan.ixnovio.volley_net.userbean.DownHead;
import com.zalrevan.ixnovio.volley_net.userbean.ListModel;
import com.zalrevan.ixnovio.volley_net.userbean.Root;

import java.io.File;
import java.lang.reflect.Array;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务器返回的JSON(head/body),按head中的状态码分发结果.
 */

public abstract class BeanRequest<T> extends VolleyRequest {
    /**
     * Target type of the body; String.class means the body is left unparsed and the Root carries
     * only the head.
     */
    private Class<T> mClass;
    private Root down_root;
    private Object mBody;
    private Context mContext;
    private DownHead mHead;

    /**
     * Hands String.class up rather than clazz, because the base class delivers raw text to
     * dataArrival and the typed parsing happens here.
     */
    public BeanRequest(int method, Context context, String action, Object o, Class<T> clazz, String url, List<File> filePaths, boolean cancelable) {
        super(method, context, action, o, String.class, url, filePaths, cancelable);
        this.mClass = clazz;
        this.mContext = context;
    }

    /**
     * 网络请求结果到达时的处理过程
     *
     * @param action
     * @param response 返回JSON数据
     */
    @Override
    void dataArrival(String action, String response) {
        Log.i("Volley", action + "---返回JSON---" + response);
        down_root = new Root();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject allJO = new JSONObject(response);
                // opt keeps whatever JSON type the body has: a JSONObject, a JSONArray, or null
                // when the key is absent.
                Object object2 = allJO.opt("body");//parse 到object类型
                JSONObject headJO = allJO.optJSONObject("head");
                if (headJO != null) {
                    // When both the head text and the body text contain the literal "??", the
                    // response is rejected with code 11 before the head is parsed.
                    if (headJO.toString().contains("??") && object2.toString().contains("??")) {
                        onCatchError(11, "数据获取失败,请点击重试");
                        return;
                    }
                    mHead = JSON.parseObject(headJO.toString(), DownHead.class);
                    down_root.setHead(mHead);
                    String retcode = mHead.getCode();
                    // With an empty code, no callback runs for this response.
                    if (!TextUtils.isEmpty(retcode)) {
                        // A non-numeric code makes Integer.valueOf throw, and the catch below
                        // turns that into code 11.
                        switch (Integer.valueOf(retcode)) {
                            case 0:
                            case 8888:
                                if (!mClass.equals(String.class) && object2 != null) {
                                    // A JSON array becomes a ListModel holding an array of mClass:
                                    // with mClass Foo and body [{...},{...}], the list is a Foo[]
                                    // of length 2. A JSON object is parsed into a single mClass.
                                    if (object2 instanceof JSONArray) {
                                        mBody = new ListModel();
                                        ((ListModel) mBody).setList((Object[]) JSON.parseObject(object2.toString(), Array.newInstance(mClass, 0).getClass()));
                                    } else if (object2 instanceof JSONObject) {
                                        mBody = JSON.parseObject(object2.toString(), mClass);
                                    }
                                    down_root.setBody(mBody);
                                }
                                // Reached even when no body was parsed, so success handlers may
                                // get a Root with a null body.
                                onSuccess(down_root);
                                break;
                            case 6666:
                            case 7777:
                            case 9999:
                                // 提示内容的同时带回body数据
                                if (!mClass.equals(String.class) && object2 != null) {
                                    if (object2 instanceof JSONArray) {
                                        mBody = new ListModel();
                                        ((ListModel) mBody).setList((Object[]) JSON.parseObject(object2.toString(), Array.newInstance(mClass, 0).getClass()));
                                    } else if (object2 instanceof JSONObject) {
                                        mBody = JSON.parseObject(object2.toString(), mClass);
                                    }
                                    down_root.setBody(mBody);
                                }
                                String msg = mHead.getText();
                                if (!TextUtils.isEmpty(msg)) {
                                    // The callback receives 9999 for each of 6666, 7777 and 9999,
                                    // with the head text or a fallback message when that text is
                                    // empty.
                                    onCatchError(9999, msg, down_root);
                                } else {
                                    onCatchError(9999, "数据获取失败,请稍后重试", down_root);
                                }
                                break;
                            // Any other code is reported without a body, again as 9999.
                            default://其它状态只负责向用户提示
                                String msg2 = mHead.getText();
                                if (!TextUtils.isEmpty(msg2)) {
                                    onCatchError(9999, msg2);
                                } else {
                                    onCatchError(9999, "数据获取失败,请稍后重试");
                                }
                                break;
                        }
                    }
                }
                if (headJO == null) {
                    onCatchError(11, "数据获取失败,请稍后重试");
                }
            } else {
                onCatchError(11, "数据获取失败,请稍后重试");
            }
        } catch (Exception e) {
            // Catches JSON syntax errors, fastjson mapping errors, a bad code and anything the
            // callbacks throw, and reports all of them as code 11.
            onCatchError(11, "数据获取失败,请稍后重试");
            e.printStackTrace();
        }
    }

    //请求状态码正确返回
    abstract void onSuccess(Root body);

    //服务器返回错误状态码,附带body数据
    abstract void onCatchError(int code, String message, Root root);

    //获取数据失败--body没值
    abstract void onCatchError(int code, String message);


}
