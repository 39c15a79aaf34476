/*
 * Builds, sends and cancels one network request for an action, then passes the raw response text
 * to a subclass through dataArrival, or the VolleyError through catchNetError. onStart drives the
 * steps in order. First, getParams wraps the body in a Root with an UpHead of client and location
 * data, serializes it with ToJSON and encrypts it into mParams. Then initApiCounter registers with
 * the shared APIRequestCounter. Finally, a GET, POST or multipart upload is built, tagged with the
 * action and added to the application RequestQueue. Every response and error path calls
 * onPostResult on the counter, and the counter's cancel listener cancels queued requests by that
 * tag.
 */
package com.zalrevan.ixnovio.volley_net.clien;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;
import com.zalrevan.ixnovio.userclient.utils.CompressPhotoUtils;
import com.zalrevan.ixnovio.userclient.utils.SPUtils;
import com.zalrevan.ixnovio.volley_net.APIRequestCounter;
import com.zalrevan.ixnovio.volley_net.IStartRequestCallBack;
import com.zalrevan.ixnovio.volley_net.clien.upload.MultipartRequest;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.zalrevan.ixnovio.volley_net.userbean.UpHead;
import com.torteBex.md5.DES;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理统计网络请求数及对返回数据初步处理.<br>
 * 1.网络请求统一管理.<br>
 * 2.请求Cancel.<br>
 * 3.请求文件\参数的封装.<br>
 */
public abstract class VolleyRequest implements IStartRequestCallBack {
    /**
     * 请求完成计数,客户端等待对话框计时器
     */
    private APIRequestCounter mApiTimer;
	private String mAction;
	private Context mContext;
	
	private Object mBody;
    /**
     * 请求模式(Get或Post)
     */
    private int mMethod;
	
    /**
     * 是否可取消
     */
    private boolean mCancelable;
    /**
     * 上传文件的路径数据
     */
    private List<File> mFilePaths;
    /**
     * 服务器接口地址
     */
    private String mUrl;

    /**
     * Encrypted JSON envelope built by getParams; it is sent as the request body, or as the
     * "params" part of an upload.
     */
    private String mParams;
    private String mResponse = "";
    /**
     * A single onStart builds only one of jsonRequest and uploadRequest, chosen from mMethod and
     * whether mFilePaths is null.
     */
    private com.android.volley.toolbox.JsonRequest<String> jsonRequest;
    private MultipartRequest uploadRequest;
    private List<File> finalFile;
    /**
     * Kept in a field so that the same listener instance can be removed from the counter after it
     * fires.
     */
    private DialogInterface.OnCancelListener mCancelListener;
    private GlobalData02 globalData = null;

    /**
     * 包含上传参数的Request构造
     *
     * @param method
     * @param context
     * @param action
     * @param object
     * @param clazz
     * @param url
     * @param cancelable
     * @param <T>
     */
    public <T> VolleyRequest(int method, Context context, String action, Object object, Class<T> clazz, String url, List<File> filePaths, boolean cancelable) {
        mContext = context;
        mMethod = method;
        mUrl = url;
        mFilePaths = filePaths;
        mAction = action;
        mBody=object;
        mCancelable = cancelable;
    }

    /**
     * 发送文件到服务器,并处理返回值
     *
     * @param url
     * @param path
     * @param params
     */
    private void uploadRequest(String url, List<File> path, String params) {
        // Always a multipart POST. Files are attached later in onStart, after optional
        // compression, so only the encrypted params part is added here.
        uploadRequest = new MultipartRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The counter is told first, then the subclass parses the text, and mResponse
                // records the raw text afterwards.
                mApiTimer.onPostResult();
                dataArrival(mAction, response);
                mResponse = response;
            }
        }, new strErrListener()) {
        };
        uploadRequest.addPartParames("params", params);
    }

    /**
     * 请求网络并处理返回值
     *
     * @param url
     * @param params
     */
    public void postRequest(final String url, final String params) {
        jsonRequest = new com.android.volley.toolbox.JsonRequest<String>(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mApiTimer.onPostResult();
                dataArrival(mAction, response);
                mResponse = response;
            }
        }, new strErrListener()) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body with the charset from the Content-Type header, falling back to
                // utf-8. An unsupported charset becomes a ParseError and goes to strErrListener
                // instead of the listener.
                String parsed = null;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
    }

    public void getRequest(final String url, final String params) {
        // Uses the JsonRequest constructor without a method argument, which Volley treats as
        // DEPRECATED_GET_OR_POST: with a non-null params body, the request goes out as a POST.
        jsonRequest = new com.android.volley.toolbox.JsonRequest<String>(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mApiTimer.onPostResult();
                dataArrival(mAction, response);
                mResponse = response;
            }
        }, new strErrListener()) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
    }

    /**
     * 请求后的结果返回到子类处理
     *
     * @param action
     * @param response
     */
    abstract void dataArrival(String action, String response);



    /**
     * 处理网络请求失败
     *
     * @param volleyError
     */
    abstract void catchNetError(VolleyError volleyError);

    /**
     * 请求cancel后的回调
     *
     * @param action
     */
    abstract void cancel(String action);

    /**
     * 初始化等待对话框
     *
     * @param context
     */
    private void initApiCounter(Context context) {
        System.out.println("initApiCounter");
        // With a null context, no counter or cancel listener is set up.
        if (context != null) {
            mApiTimer = APIRequestCounter.getInstance(context);
            mApiTimer.onPreExcute();
            mCancelListener = new DialogInterface.OnCancelListener() {
                // Cancels every queued request tagged with this action, including ones from other
                // instances with the same action, and calls cancel(mAction) once per match. The
                // counter is then released once and the listener removed.
                public void onCancel(DialogInterface di) {
                    RequestQueue mQueue = MyAppUserInfo.getRequestQueue();
                    mQueue.cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            Object action = request.getTag();
                            if (mAction.equals(action)) {
                                cancel(mAction);
                                return true;
                            }
                            return false;
                        }
                    });
                    mApiTimer.onPostResult();
                    mApiTimer.removeCancelListener(mCancelListener);//点击请求取消后remove下这个对话框事件
                }
            };
            mApiTimer.addCancelListener(mCancelListener);
            mApiTimer.setCancelable(mCancelable);
        }
    }

    @Override
    public void onStart() {
        // getParams must run first because each request builder reads mParams. initApiCounter must
        // run before queuing because the response listeners call mApiTimer.
        getParams();
		
        initApiCounter(mContext);
        // Methods other than GET and POST build no request, so nothing is queued.
        switch (mMethod) {
            case Request.Method.GET:
                getRequest(mUrl, mParams);
                break;
            case Request.Method.POST:
                // A non-null file list, even an empty one, selects the multipart upload.
                if (mFilePaths == null) {
                    postRequest(mUrl, mParams);
                } else {
                    uploadRequest(mUrl, mFilePaths, mParams);
                }
                break;
        }
        if (uploadRequest!=null) {
            // The tag is the action string that the cancel filter in initApiCounter compares
            // against.
            uploadRequest.setTag(mAction);
            uploadRequest.setShouldCache(true);
	 	    // For action "406", the files are compressed asynchronously, and the upload is queued
	 	    // only inside the success callback, with the compressed files in place of the
	 	    // originals.
	 	    if (mAction.equals("406")) {//拍照图片上传需要压缩
                finalFile = new ArrayList<File>();
                finalFile.clear();
                CompressPhotoUtils mCompressPhotoUtils = new CompressPhotoUtils();
                mCompressPhotoUtils.CompressPhoto(mContext, mFilePaths,
                        new CompressPhotoUtils.CompressCallBack() {

                            @Override
                            public void success(List<File> mfiles) {
                                finalFile = mfiles;//压缩后的文件
                                uploadRequest.addPartFiles(finalFile);
                                MyAppUserInfo.getRequestQueue().add(uploadRequest);
                            }
                        }
                );

            } else {
                // Other uploads attach the given files unchanged and are queued at once.
                uploadRequest.addPartFiles(mFilePaths);
                MyAppUserInfo.getRequestQueue().add(uploadRequest);
            }
        }
        // A plain request gets the same tag but is not marked cacheable here, unlike the upload.
        if (jsonRequest != null) {
            jsonRequest.setTag(mAction);
            MyAppUserInfo.getRequestQueue().add(jsonRequest);
        }
    }

    /**
     * 错误监听
     */
    private class strErrListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // The subclass sees the error before the counter is released.
            catchNetError(error);
            mApiTimer.onPostResult();
        }

    }

    @SuppressWarnings("unchecked")
	private void getParams() {
        // globalData is set only when the context is a BaseActivity02; its fields supply the
        // client identity in the head.
        if(mContext instanceof BaseActivity02){
            globalData=((BaseActivity02)mContext).globalData;
        }
        // nowtime feeds the des check value, while the head timestamp comes from a separate
        // getCurrDate call.
        String nowtime = Function.getCurrDate("");// 获取时间
        String tid = Function.getRadomTime();
        DES des = new DES();// DES加密

        Root root = new Root();
        UpHead head = new UpHead();
        head.setAction(mAction);
        head.setTid(tid);
        head.setTimestamp(Function.getCurrDate(""));
        head.setSoftname(globalData.softname);
        head.setVersion(globalData.softver);
        head.setClientid(globalData.clientid);
        head.setChannelid(globalData.channelid);
        head.setScreen(globalData.screen);
        head.setOs(globalData.os);
        head.setUa(globalData.ua);
        LSharePreference ls = new LSharePreference(mContext);// 获取cityid
        // The saved cityid is used only when the key exists and its value is non-zero; otherwise
        // the static GlobalData02.cityid is sent.
        if (ls.contains("cityid")&& ls.getIntValueByKey("cityid") != 0) {
            head.setCityid(ls.getIntValueByKey("cityid"));
        } else {
            int cityid=GlobalData02.cityid;
            head.setCityid(cityid);
        }
        // Latitude and longitude come from the "x" and "y" entries of the stored location map.
        head.setLatitude(SPUtils.getLoca(mContext).get("x"));
        head.setLongitude(SPUtils.getLoca(mContext).get("y"));
        // The check value is nowtime followed by the client id, encrypted with the same DES
        // instance that encrypts the whole envelope.
        head.setDes(des.encrypt(nowtime + globalData.clientid));// 验证码

        root.setHead(head);
        root.setBody(mBody);

        // The whole Root, head and body, is serialized by ToJSON and then encrypted, so the server
        // receives one encrypted string.
        mParams = des.encrypt(ToJSON(root));//JSON加密
        Log.i("Volley", "上行参数--" + mParams);
    }

    /**
     * FastJson toJsonString,head或body为null时输出空JSON对象
     *
     * @param object 待转换对象
     * @return 返回JSON串,object为null时返回空串
     */
    public static String ToJSON(Object object) {
        // A null object returns this empty string rather than "null".
        String jsonStr = "";
        if (object != null) {
            if (object instanceof Root) {
                final Root root = (Root) object;
                // While the Root's head is null, a property named "head" is replaced by an empty
                // Object. A property named "body" is replaced only when the head is present and
                // the body is null.
                jsonStr = JSON.toJSONString(object, new ValueFilter() {
                    @Override
                    public Object process(Object object, String name, Object value) {
                        // head或body为null时替换为空对象
                        Object value2 = value;
                        if (root.getHead() == null) {
                            if (name.equals("head")) {
                                value2 = new Object();
                            }
                        } else {
                            if (root.getBody() == null) {
                                if (name.equals("body")) {
                                    value2 = new Object();
                                }
                            }
                        }
                        return value2;
                    }
                }, SerializerFeature.WriteNullListAsEmpty, SerializerFeature.WriteNullStringAsEmpty, SerializerFeature.DisableCircularReferenceDetect);
            } else {
                // Other objects use the same null-as-empty features, but without the head and body
                // filter.
                jsonStr = JSON.toJSONString(object, SerializerFeature.WriteNullListAsEmpty, SerializerFeature.WriteNullStringAsEmpty, SerializerFeature.DisableCircularReferenceDetect);
            }

        }
        return jsonStr;
    }
}
