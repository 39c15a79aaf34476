/*
 * Connects the outcomes of BeanRequest to an IRequestCallBack tied to one TaskMethod, whose URL is
 * resolved through UrlHelper at construction. Successes go straight to the callback. Each error
 * path first checks Function.isNetAvailable, replaces the code with 10 when offline, and then
 * hands off to CatchErrorHelper with the context, API, callback, code and message. Without a
 * callback, every result is dropped.
 */
package com.zalrevan.ixnovio.volley_net.clien;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.volley_net.CatchErrorHelper;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.UrlHelper;
import com.zalrevan.ixnovio.volley_net.userbean.Root;

import java.io.File;
import java.util.List;

public class PostRequest<T> extends BeanRequest<T> {
    private TaskMethod mAPI;
    private IRequestCallBack mCallBack;
    private Context mContext;
	private String mAction;

    /**
     * Passes null file paths, so onStart in the base class builds a plain request rather than a
     * multipart upload.
     */
    public PostRequest(int method, String action, Object object, Class<T> clazz, Context context, IRequestCallBack callBack, TaskMethod api, boolean cancelable) {
        this(method, action, object, clazz, context, callBack, api, null, cancelable);
    }

    public PostRequest(int method, String action, Object object, Class<T> clazz, Context context, IRequestCallBack callBack, TaskMethod api, List<File> filePaths, boolean cancelable) {
        super(method,context, action, object, clazz, UrlHelper.getURL(api), filePaths, cancelable);
        mCallBack = callBack;
        mAPI = api;
        mContext = context;
		mAction = action;
    }

    /**
     * 请求成功，将数据传递给回调
     *
     * @param object
     */
    @Override
    void onSuccess(Root object) {
        if (mCallBack != null) {
            // Exceptions thrown by the callback are caught here; otherwise they would reach the
            // catch in dataArrival, which would report a second outcome as error 11.
            try {
                mCallBack.onSuccess(mAPI, object);
                Log.d("Volley","请求成功--ACTION::" + mAPI.mAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求成功，服务器返回不正确状态码
     *
     * @param errorText
     */
    @Override
    public void onCatchError(int erroCode, String errorText) {
        if (mCallBack != null) {
            Log.d("Volley", errorText);
            // When offline, the original code is replaced with 10 before CatchErrorHelper sees it.
            if (Function.isNetAvailable(mContext)) {
                CatchErrorHelper.catchError(mContext, mAPI, mCallBack, erroCode, errorText);
            }else{
                CatchErrorHelper.catchError(mContext, mAPI, mCallBack, 10, errorText);
            }
        }
    }

    /**
     * 请求成功，服务器返回不正确状态码,提示内容，并返回body体数据
     *
     * @param errorText
     */
    @Override
    void onCatchError(int erroCode, String errorText, Root body) {
        if (mCallBack != null) {
            Log.d("Volley", errorText);
            if (Function.isNetAvailable(mContext)) {
                CatchErrorHelper.catchError(mContext, mAPI, mCallBack, erroCode, errorText, body);
            } else {
                // When offline, the body is dropped and the two-argument helper is called with
                // code 10.
                CatchErrorHelper.catchError(mContext, mAPI, mCallBack, 10, errorText);
            }
        }
    }

    /**
     * 网络请求失败
     *
     * @param exception
     */
    @Override
    void catchNetError(VolleyError exception) {
        if (mCallBack != null) {
            Log.d("Volley", TextUtils.isEmpty(exception.getMessage()) ? "" : exception.getMessage());
            if (Function.isNetAvailable(mContext)) {
                // When online, a transport failure is reported as 404 with the VolleyError
                // attached; when offline, it becomes code 10 with a fixed message.
                CatchErrorHelper.catchNetError(mContext, mAPI, mCallBack, 404, exception);
            } else {
                CatchErrorHelper.catchError(mContext, mAPI, mCallBack, 10,"联网失败，请检查您的网络设置");
            }
        }
    }

    @Override
    void cancel(String action) {
        // Notifies the callback with mAPI; the log shows the action captured at construction.
        if (mCallBack != null) {
            mCallBack.onCancel(mAPI);
            Log.d("Volley", "请求被cancel::"+mAction);
        }
    }
}
