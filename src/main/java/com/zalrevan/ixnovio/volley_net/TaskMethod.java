/*
 * Each constant names one server call by a path, an action code and a host selector. getHost turns
 * the selector into a base URL, which UrlHelper joins with the path, and the two newRequest
 * overloads build a POST PostRequest carrying the action code, the response bean class and the
 * callback. The plain overload serves the pay and MB query calls; the overload with a file list
 * serves the three upload calls. A constant not listed in an overload's switch gets null from it.
 */
package com.zalrevan.ixnovio.volley_net;

import android.content.Context;

import com.android.volley.Request;
import com.zalrevan.ixnovio.manbing.bean.MbMatchStoreData;
import com.zalrevan.ixnovio.manbing.bean.MbSubReturnData;
import com.zalrevan.ixnovio.manbing.bean.SeleDrugResultData;
import com.zalrevan.ixnovio.volley_net.clien.BeanRequest;
import com.zalrevan.ixnovio.volley_net.clien.PostRequest;
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_One_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_Three_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_Two_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXGX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_UploadIMGBody;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;

import java.io.File;
import java.util.List;

public enum TaskMethod {

    /**
     * Both upload constants share path and action 406 and differ only by which constant is passed
     * to PostRequest.
     */
    API_V1_UPLOAD_ZHENDUAN("/upload.do", "406", 0),
    API_V1_UPLOAD_CHUFANG("/upload.do", "406", 0),
    //购药网络请求
    API_V1_APP_PAY_ONE("/route.do", "101001", 0),
    API_V1_APP_PAY_TWO("/route.do", "101002", 0),
    API_V1_APP_PAY_THREE("/route.do", "101003", 0),
    //漫病信息获取

    API_V1_APP_MB_ZLXX("/route.do", "140", 0),
    API_V1_APP_MB_SQXXCX("/route.do", "145", 0),
    API_V1_APP_MB_SQXXGX("/route.do", "146", 0),
    API_V1_APP_SUBMIT_MBDATA("/route.do", "100114", 0),

    API_GET_DRUG_DATA_TYPE("/route.do", "144", 0),

    API_SURE_DRUG_DATA_TYPE("/route.do", "100115", 0),

    /**
     * An empty path with host 2 makes the full URL the host string alone, which already holds the
     * upload path and query.
     */
    API_V1_APP_MB_UPLOAD_VO("", "407", 2),;

    public String mStrURL;
    /**
     * Sent as PostRequest's second argument, right after the HTTP method; several constants share
     * the same path and differ only by this code.
     */
    public String mAction;
    /**
     * Selects the base URL in getHost: 0 the main base, 2 a base that already names the upload
     * path.
     */
    public int which_host;

    private TaskMethod(String url, String action, int t) {
        mStrURL = url;
        mAction = action;
        which_host = t;
    }

    public String getURL() {
        return mStrURL;
    }

    public String getHost() {
        String result = "";
        // Example: selector 0 or any unlisted value gives the same default base; 1 and 2 give the
        // other two fixed bases.
        switch (which_host) {

            case 0:
                result = "http://service.example:10010/RT_V2.0/";
                break;
            case 1:
                result = "http://203.0.113.10:9090/fsisb";
                break;
            case 2:
                result = "http://service.example:10010/RT_V2.0/upload.do?type=1";
                break;
            default:
                result = "http://service.example:10010/RT_V2.0/";
                break;
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BeanRequest<?> newRequest(final Object requestVo, Context context,
                                     IRequestCallBack requestCallBack) {

        BeanRequest<?> request = null;
        // The trailing boolean differs by constant and is passed through unchanged; SQXXCX and
        // SQXXGX parse into the same Down_MXBXXGX_Body. Upload constants fall through and return
        // null here.
        switch (this) {
            //购药接口
            case API_V1_APP_PAY_ONE:
                request = new PostRequest(Request.Method.POST, mAction, requestVo,
                        Down_Confirm_One_Body.class, context, requestCallBack, this, true);
                break;
            case API_V1_APP_PAY_TWO:
                request = new PostRequest(Request.Method.POST, mAction, requestVo,
                        Down_Confirm_Two_Body.class, context, requestCallBack, this, false);
                break;
            case API_V1_APP_PAY_THREE:
                request = new PostRequest(Request.Method.POST, mAction, requestVo,
                        Down_Confirm_Three_Body.class, context, requestCallBack, this, false);
                break;
            //漫病接口
            case API_GET_DRUG_DATA_TYPE:
                request = new PostRequest(Request.Method.POST, mAction, requestVo,
                        SeleDrugResultData.class, context, requestCallBack, this, false);
                break;
            case API_V1_APP_MB_ZLXX:
                request = new PostRequest(Request.Method.POST, mAction, requestVo,
                        PayMBYaoQuanXianInfoData.class, context, requestCallBack, this, true);
                break;
            case API_SURE_DRUG_DATA_TYPE:
                request = new PostRequest(Request.Method.POST, mAction, requestVo,
                        MbMatchStoreData.class, context, requestCallBack, this, false);
                break;
            case API_V1_APP_MB_SQXXCX:
                request = new PostRequest(Request.Method.POST, mAction, requestVo,
                        Down_MXBXXGX_Body.class, context, requestCallBack, this, true);
                break;
            case API_V1_APP_MB_SQXXGX:
                request = new PostRequest(Request.Method.POST, mAction, requestVo,
                        Down_MXBXXGX_Body.class, context, requestCallBack, this, true);
                break;
            case API_V1_APP_SUBMIT_MBDATA:
                request = new PostRequest(Request.Method.POST, mAction, requestVo,
                        MbSubReturnData.class, context, requestCallBack, this, true);
                break;
        }
        return request;
    }


    /**
     * 上传图片
     *
     * @param requestVo
     * @param context
     * @param requestCallBack
     * @param list
     * @return
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BeanRequest<?> newRequest(final Object requestVo, Context context,
                                     IRequestCallBack requestCallBack, List<File> list) {
        BeanRequest<?> request = null;
        // All three uploads share Down_UploadIMGBody, flag true and the file list; any other
        // constant returns null.
        switch (this) {
            case API_V1_UPLOAD_ZHENDUAN:
            case API_V1_UPLOAD_CHUFANG:
            case API_V1_APP_MB_UPLOAD_VO:
                request = new PostRequest(Request.Method.POST, mAction, requestVo, Down_UploadIMGBody.class, context, requestCallBack, this, list, true);
                break;
        }
        return request;
    }
}
