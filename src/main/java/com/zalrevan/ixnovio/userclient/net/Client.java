/*
 * Wraps the app's remote calls. Each public method asks the API class for a request JSONObject,
 * encrypts its text with DES and posts it with Http.doPost, then turns the HTTP reply into a
 * ResultData. Route calls post a form string; uploads post a MultipartEntity. A reply is decoded
 * as UTF-8 and is expected to be a JSON object with an optional "head" holding "code" and "text"
 * and an optional "body" holding the payload. The private getStatus method turns the HTTP code and
 * head into a Status, and most methods parse the body only when that code is 0. Each method fills
 * its own choice of list, obj, objHead, objList or other ResultData fields, so callers must read
 * the field the specific method uses.
 */
package com.zalrevan.ixnovio.userclient.net;

import android.content.Context;
import com.alibaba.fastjson.JSON;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.AdInfo;
import com.zalrevan.ixnovio.userclient.data.HttpStatus;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.UpdateData;
import com.ixnovio.data.AdInfoData;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugClassifyData;
import com.ixnovio.data.DrugClassifyInfoData;
import com.ixnovio.data.TuiJianDrugStore;
import com.ixnovio.data.YanZMCodeData;
import com.torteBex.md5.DES;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.TextUtils;
import com.zalrevan.ixnovio.parse.AdInfoParse;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.GlobalData;
import com.zalrevan.ixnovio.userclient.data.Status;
import com.ixnovio.data.FuJinYaoDianInfoData;
import com.ixnovio.data.SearDrugResuData;
import com.ixnovio.data.YaoDianJieShaoInfoData;
import com.ixnovio.data.YaoPinXQOtherLookData;
import com.torteBex.entityData.DrugInfoZhuYe;
import android.util.Log;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressData;
import com.ixnovio.data.GouWuCheData;
import com.ixnovio.data.MBZiGeShenQingInfoData;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;
import com.ixnovio.javabean.OrderData;
import com.ixnovio.javabean.SubmitOrderFirst;
import com.torteBex.entityData.ChildrenInfoData;
import java.io.File;
import java.net.HttpURLConnection;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import com.zalrevan.ixnovio.activity.data.HealthMessageData;
import com.zalrevan.ixnovio.activity.data.LogisticsData;
import com.ixnovio.data.MBShenQingZiGeData;
import com.ixnovio.data.MBStep1YaoListData;
import com.ixnovio.data.MBStep2YaoDianInfoData;
import com.ixnovio.javabean.OrderDetailInfo;
import com.ixnovio.javabean.PayFirstData;
import com.ixnovio.javabean.PaySecondData;
import com.ixnovio.javabean.SubmitOrderThirdData;
import com.ixnovio.javabean.SubmitSecondofData;
import com.zalrevan.ixnovio.activity.data.AnZhengData;
import com.zalrevan.ixnovio.activity.data.SelectYhData;
import com.zalrevan.ixnovio.activity.data.YhqData;
import com.ixnovio.data.MBZiShuInfoData;
import com.ixnovio.data.ljCenterData;
import com.zalrevan.ixnovio.activity.data.PingJiaData;
import com.zalrevan.ixnovio.parse.PingJiaParse;
import com.zalrevan.ixnovio.userclient.data.SmkCzData;
import com.ixnovio.data.ForgetPswdFirstData;
import com.ixnovio.data.MiBaoData;
import com.zalrevan.ixnovio.activity.data.AreaData;
import com.zalrevan.ixnovio.activity.data.SystemMessageData;
import com.zalrevan.ixnovio.parse.AreaParse;
import com.zalrevan.ixnovio.userclient.data.RecommendData;
import com.ixnovio.data.JKZXShareData;
import com.torteBex.entityData.DrugStoreInfo;
import com.torteBex.entityData.SeaEditData;
import com.torteBex.healthy.ArticlesData;
import com.torteBex.healthy2.S_ZIXUN_DownBody;



/**
 * 网络接口
 */
public class Client  {
	/**
	 * Key of the reply section that holds code and text. Only the earlier methods use this
	 * constant; later ones spell the literal "head" out, so renaming it here would not change
	 * them.
	 */
	private final String HEAD = "head";
	/**
	 * Key of the payload section of a reply. Like HEAD, it is used by the first group of methods
	 * only, while the rest repeat the literal "body".
	 */
	private final String BODY = "body";
	/**
	 * Status code meaning that a reply arrived but could not be read as JSON. getStatus writes
	 * -10000 as a literal rather than reading this field, so changing the value here alone changes
	 * nothing.
	 */
	private final int ERRDATA = -10000;
	/**
	 * Status code meaning an empty reply or a non-200 HTTP code. getStatus assigns -10001
	 * directly, so this field and the literal must be kept in step by hand.
	 */
	private final int ERRNET = -10001;

	/**
	 * 登录
	 * @return
	 */
	public ResultData getLoginData(int loginType, String userID, String password, String vCode, String VCodeID,String DeviceID,Context context) {
		// Logs a user in. Unlike most methods here, it parses head into objHead and body into obj
		// without first checking that the head code is 0. A refused login still returns an
		// LhmUserData built from whatever body came back, so callers must judge success from
		// result.status.code alone. A non-200 HTTP reply leaves obj and objHead unset and gives
		// status -10001.
		ResultData result = new ResultData ();
		JSONObject loginJson = API.getLoginJson(loginType, userID, password, vCode, VCodeID,DeviceID,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(loginJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				// getStatus runs before the parse below. If the text is not JSON it first yields
				// -10000; then the JSONObject constructor throws, and the catch overwrites that
				// with getStatus("", 200), which reports -10001.
				result.status = getStatus(str, 200,context);
				resultJsonObject = new JSONObject(str);
				JSONObject body;
				// A missing or JSON-null body becomes an empty object, so fastjson builds an
				// LhmUserData with default fields instead of the call throwing on getJSONObject.
				if(resultJsonObject.isNull(BODY))
				{
					body = new JSONObject();
				}
				else body = resultJsonObject.getJSONObject(BODY);

				JSONObject jsonHead;
				if(resultJsonObject.isNull(HEAD))
				{
					jsonHead = new JSONObject();
				}
				else jsonHead = resultJsonObject.getJSONObject(HEAD);
				
				// The head is read twice: getStatus already copied code and text into
				// result.status, and this parse also hands callers the whole head as a typed
				// CommonData in objHead.
				CommonData commonData = JSON.parseObject(jsonHead.toString(), CommonData.class);
				LhmUserData lhmUserData = JSON.parseObject(body.toString(), LhmUserData.class);
				result.objHead = commonData;
				result.obj = lhmUserData;
				return result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",200,context);

				return result;
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",200,context);
				return result;
			}
		} else {
			result.status = getStatus(null, status.code,context);
		}
		return result;
	}
	/**
	 * 微信登录返回数据
	 * @param loginType
	 * @param wxOpenid
	 * @param name
	 * @param imgUrl
	 * @param context
	 * @return
	 */
	public ResultData getWeiXinLoginData(int loginType, String wxOpenid, String name, String imgUrl,Context context) {
		// Log-in through a third-party open id, name and image URL. The body is parsed into
		// LhmUserData in obj only when the head code is 0. For any other code the method falls
		// through to the final return with just status set. A non-200 reply gives -10001.
		ResultData result = new ResultData ();
		JSONObject loginJson = API.getWeiXinLoginJson(loginType, wxOpenid, name, imgUrl,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(loginJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				// There is no else branch here, so a non-zero code returns the result with obj
				// left unset rather than setting list to null as the neighbouring calls do.
				if (result.status.code == 0) {
					resultJsonObject = new JSONObject(str);
					JSONObject body;
					if(resultJsonObject.isNull(BODY))
					{
						body = new JSONObject();
					}
					else body = resultJsonObject.getJSONObject(BODY);

					LhmUserData lhmUserData = JSON.parseObject(body.toString(), LhmUserData.class);
					result.obj = lhmUserData;
					return result;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",200,context);

				return result;
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",200,context);
				return result;
			}
		} else {
			result.status = getStatus(null, status.code,context);
		}
		return result;
	}
	/**
	 * 获取验证码
	 * @param vCodeType
	 * @param mobile
	 * @param vCodePurpose
	 * @return
	 */
	public ResultData Valicode(int vCodeType,String mobile,int vCodePurpose,Context context)
	{
		// Requests a verification code for a mobile number. Only a code-0 reply returns a result,
		// with YanZMCodeData in obj. A non-zero code, a parse failure and a non-200 HTTP reply all
		// reach the final return null, so callers must check for null before touching status.
		ResultData result = new ResultData ();

		JSONObject vCodeJson = API.ValicodeJson(vCodeType, mobile, vCodePurpose, context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(vCodeJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				if (result.status.code == 0) {
					resultJsonObject = new JSONObject(str);
					JSONObject body;
					if(resultJsonObject.isNull(BODY))
					{
						body = new JSONObject();
					}
					else body = resultJsonObject.getJSONObject(BODY);
					
					YanZMCodeData yanZMCodeData = JSON.parseObject(body.toString(), YanZMCodeData.class);
					result.obj = yanZMCodeData;
					return result;
				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// The status assigned in either catch is never seen by callers, because control
				// continues to the closing return null.
				result.status = getStatus(new JSONObject().toString(), 200,context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			}
		}
		// Reached on every path except the code-0 return above, including a non-200 HTTP reply,
		// for which no status is ever built.
		return null;
	}
	/**
	 * 注册用户
	 * @param loginId
	 * @param pwd
	 * @param vCodeType
	 * @param mobile
	 * @param vCode
	 * @param context
	 * @return
	 */
	public ResultData Regist(String loginId, String pwd,int vCodeType,String mobile,String vCode,Context context) 
	{
		// Registers a user with login id, password, code type, mobile and code. On code 0 the body
		// is mandatory, and the parsed LhmUserData goes into obj. A non-zero head code returns the
		// result with status set and list null. A non-200 reply gives -10001.
		ResultData result = new ResultData ();

		JSONObject registJson = API.RegistJson(loginId, pwd, vCodeType, mobile, vCode, context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(registJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				if (result.status.code == 0) {
					try {
						resultJsonObject = new JSONObject(str);
						// getJSONObject throws when body is absent. The inner catch reports that
						// as -10001 through getStatus("") and returns at once, so obj stays unset.
						JSONObject body = resultJsonObject.getJSONObject(BODY);
						
						LhmUserData lhmUserData = JSON.parseObject(body.toString(), LhmUserData.class);
						result.obj = lhmUserData;
						return result;
					} catch (JSONException e) {
						e.printStackTrace();
						result.status = getStatus("",200,context);
						return result;
					}
				} 
				else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",200,context);
				return result;
			} 
		} else {
			result.status = getStatus(null, status.code,context);
		}
		return result;
	}
	/**
	 * 找药
	 * @param item
	 * @param needLat
	 * @param needLng
	 * @param curPage
	 * @return
	 */
	public ResultData FindZY(  String item,String needLat,String needLng,String curPage,Context context) {
		// Searches drugs by item near a latitude and longitude, one page at a time. The path body
		// then druginfo is read with getJSONObject and getJSONArray, so a reply lacking either key
		// throws and ends as status -10001. On success the array is parsed as CXYaoPinInfoData
		// into list.
		ResultData result = new ResultData ();
		JSONObject findYaoJason = API.jsonToFindYao(item, needLat, needLng, curPage,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(findYaoJason.toString()), Function.isCMWAP(context));

		if (status.code == 200) {
			try {
				String drugInfo = new String(status.result, "UTF-8");
				result.status = getStatus(drugInfo, 200,context);
				if (result.status.code == 0) { 
					JSONObject json = new JSONObject(drugInfo);
					// Both keys are required here, unlike the isNull fallbacks used by most later
					// methods, so an empty search result must still arrive as an empty druginfo
					// array.
					JSONArray bodyAry = json.getJSONObject("body").getJSONArray("druginfo");
					List <CXYaoPinInfoData> cXYaoPinInfoDatas=new ArrayList<CXYaoPinInfoData>();
					cXYaoPinInfoDatas = JSON.parseArray(bodyAry.toString(),CXYaoPinInfoData.class); 
					result.list=cXYaoPinInfoDatas;
				} else {
					result.list =null;
				}

			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Passing new JSONObject().toString(), which is "{}", with 200 makes getStatus
				// report code 0. The JSONException branch below passes "" and reports -10001, so
				// the two failures look different to callers.
				result.status = getStatus(new JSONObject().toString(), 200,context); 
			}catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("", 200,context); 
			}
		} else {
			// For any non-200 code getStatus ignores the text and reports -10001, so the "{}"
			// argument has no effect on this branch.
			result.status = getStatus(new JSONObject().toString(), status.code,context);
		}
		return result;
	}

	/**
	 * 药品详细目录，二级目录
	 * @param categoryId
	 * @return
	 */
	public ResultData getDrugClassifyInfoJsonData(int categoryId,Context context) {
		// Loads the second-level drug categories under categoryId from body.data into list as
		// DrugClassifyInfoData. Only the code-0 path returns the result. A non-zero code, a parse
		// error and a non-200 reply all return null.
		ResultData result = new ResultData ();
		JSONObject drugClassifyInfoJson = API.getDrugClassifyInfoJson(categoryId,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(drugClassifyInfoJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				if (result.status.code == 0) {
					resultJsonObject = new JSONObject(str);
					JSONObject body;
					if(resultJsonObject.isNull(BODY))
					{
						body = new JSONObject();
					}
					else body = resultJsonObject.getJSONObject(BODY);
					
					// A missing data key becomes an empty array, so an empty category yields an
					// empty list rather than a JSONException and a null return.
					JSONArray jsonCategory = (body.isNull("data")?new JSONArray():body.getJSONArray("data"));
					List<DrugClassifyInfoData> lstDrugClassifyInfoData = JSON.parseArray(jsonCategory.toString(), DrugClassifyInfoData.class);
					result.list = lstDrugClassifyInfoData;
					return result;
				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			}
		}
		// The list null set in the else branch above and the statuses set in the catches are all
		// discarded here, because the caller receives null.
		return null;
	}

	/**
	 * 药品目录，一级目录
	 * @return
	 */
	public ResultData getDrugClassifyJsonData(Context context) {
		// Loads the top-level drug categories from body.category. It has the same null-on-failure
		// contract as the second-level call, so callers must null-check before reading status.
		ResultData result = new ResultData ();
		JSONObject drugClassifyJson = API.getDrugClassifyJson(context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(drugClassifyJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				if (result.status.code == 0) {
					resultJsonObject = new JSONObject(str);
					JSONObject body;
					if(resultJsonObject.isNull(BODY))
					{
						body = new JSONObject();
					}
					else body = resultJsonObject.getJSONObject(BODY);

					// Absent categories are treated as an empty array, letting fastjson return an
					// empty list instead of throwing.
					JSONArray jsonCategory = (body.isNull("category")?new JSONArray():body.getJSONArray("category"));
					List<DrugClassifyData> lstDrugClassifyData = JSON.parseArray(jsonCategory.toString(), DrugClassifyData.class);
					result.list = lstDrugClassifyData;
					return result;
				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			}
		}
		return null;
	}
	/**
	 * 获取广告列表请求
	 * @param lastPromotionId
	 * @param pageSize
	 * @return
	 */
	public ResultData getAdInfoJsonData(int lastPromotionId, int pageSize,Context context) {
		// Loads a page of promotions after lastPromotionId with pageSize entries. The head goes
		// into obj here, not objHead, and the promotion array goes into list as AdInfoData.
		// Anything other than a readable code-0 reply returns null.
		ResultData result = new ResultData ();
		JSONObject adInfoJson = API.getAdInfoJson(lastPromotionId, pageSize,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(adInfoJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				if (result.status.code == 0) {
					resultJsonObject = new JSONObject(str);
					JSONObject body;
					JSONObject jsonHead;
					// Head and body each fall back to an empty object, so a code-0 reply with
					// neither still returns an empty CommonData and an empty list.
					if(resultJsonObject.isNull(HEAD))
					{
						jsonHead = new JSONObject();
					}
					else jsonHead = resultJsonObject.getJSONObject(HEAD);
					
					if(resultJsonObject.isNull(BODY))
					{
						body = new JSONObject();
					}
					else body = resultJsonObject.getJSONObject(BODY);
					

					// Promotions missing from the body become an empty array, so the list is empty
					// rather than the call failing.
					JSONArray jsonPromotion = (body.isNull("promotion")?new JSONArray():body.getJSONArray("promotion"));
					
					// The head is parsed here into obj, so code that reads objHead after this call
					// finds nothing.
					CommonData commonData = JSON.parseObject(jsonHead.toString(), CommonData.class);
					List<AdInfoData> lstAdList = JSON.parseArray(jsonPromotion.toString(), AdInfoData.class);
					result.obj = commonData;
					result.list = lstAdList;
					return result;

				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			}
		}
		return null;
	}
	/**
	 * 首页药房 请求
	 * @param context
	 * @return
	 */
	public ResultData getHomePageDrugStoreData(Context context) {
		// Recommended stores for the home page, read from body.data as TuiJianDrugStore into list.
		// The result is returned only on code 0; every other outcome returns null.
		ResultData result = new ResultData ();
		JSONObject drugStoreJson = API.getHomePageDrugStoreJsonData(context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(drugStoreJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				if (result.status.code == 0) {
					resultJsonObject = new JSONObject(str);
					JSONObject body;
					if(resultJsonObject.isNull(BODY))
					{
						body = new JSONObject();
					}
					else body = resultJsonObject.getJSONObject(BODY);
					
					// An absent data key yields an empty store list instead of an exception.
					JSONArray jsonData = (body.isNull("data")?new JSONArray():body.getJSONArray("data"));
					List<TuiJianDrugStore> lstTuiJianDrugStores = JSON.parseArray(jsonData.toString(), TuiJianDrugStore.class);
					result.list = lstTuiJianDrugStores;
					return result;
				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			}
		}
		return null;
	}

	/**
	 * 获取版本更新信息
	 * @param context
	 * @return
	 */
	public ResultData gengXinJson(Context context) 
	{
		// Version check that flattens four body fields into one map, placed as the only element of
		// list. Unlike the category and ad calls above, it returns a result on every path, with
		// list null on a non-zero code.
		ResultData result = new ResultData ();
		JSONObject json = API.gengXinJson(context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(json.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				if (result.status.code == 0) {
					JSONObject resultJsonObject = new JSONObject(str);
					JSONObject body;
					if(resultJsonObject.isNull(BODY))
					{
						body = new JSONObject();
					}
					else body = resultJsonObject.getJSONObject(BODY);
					
					List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
					// Each field defaults when absent. For example, a body of {"isbx":1} yields a
					// map with updateurl "", text "", isbx 1 and tobb "".
					String updateUrl = body.isNull("updateurl")?"":body.getString("updateurl");
					// isbx is stored as a boxed Integer while the other three entries are Strings,
					// so callers must cast each map value to the matching type.
					int isbx = body.isNull("isbx")?0:body.getInt("isbx");
					String text = body.isNull("text")?"":body.getString("text");
					String tobb = body.isNull("tobb")?"":body.getString("tobb");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("updateurl", updateUrl);
					map.put("text", text);
					map.put("isbx", isbx);
					map.put("tobb", tobb);
					// The list always holds exactly one map on code 0, so callers read index 0.
					maps.add(map);
					result.list = maps;
				} else {
					  result.list=null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			}
		} else {
			result.status = getStatus(new JSONObject().toString(), status.code,context);
		}
		return result;
	}
	
	
	
	/**
	 * 获取首页最新广告和版本更新信息请求
	 * @param context
	 * @return
	 */
	public ResultData getHomePageLunBoJsonData(Context context) {
		// Home-page start-up call that accepts code 0 and code 8888 alike and fills three fields
		// at once. object holds the AdInfo built from body.cmpinfo, obj holds the head as
		// CommonData, and objList holds the whole body as UpdateData. Any other code, a parse
		// error or a non-200 reply returns null.
		ResultData result = new ResultData ();
		JSONObject homePageLunBoInfoJson = API.getHomePageLunBoJson(context);

		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(homePageLunBoInfoJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				// Because 8888 passes this test too, callers must inspect status.code to tell the
				// two accepted outcomes apart.
				if (result.status.code == 0||result.status.code == 8888) {
					resultJsonObject = new JSONObject(str);
					JSONObject body;
					JSONObject jsonHead;
					if(resultJsonObject.isNull(HEAD))
					{
						jsonHead = new JSONObject();
					}
					else jsonHead = resultJsonObject.getJSONObject(HEAD);
					
					if(resultJsonObject.isNull(BODY))
					{
						body = new JSONObject();
					}
					else body = resultJsonObject.getJSONObject(BODY);
					
					CommonData commonData = JSON.parseObject(jsonHead.toString(), CommonData.class);
					UpdateData updateData = JSON.parseObject(body.toString(), UpdateData.class);
					
					
					// The AdInfo is filled field by field instead of through fastjson, so a new
					// field in cmpinfo is ignored until a line is added here.
					AdInfo adInfo = new AdInfo();
					JSONObject cmpInfo;
					// cmpinfo is optional. Each AdInfo field falls back to "" or 0, so a body
					// without cmpinfo still yields an AdInfo with id 0 and adtype 0.
					if(body.isNull("cmpinfo"))
					{
						cmpInfo = new JSONObject();
					}
					else cmpInfo = body.getJSONObject("cmpinfo");
					
					adInfo.cmpimg = cmpInfo.isNull("cmpimg")?"":cmpInfo.getString("cmpimg");
					adInfo.id = cmpInfo.isNull("id")?0:cmpInfo.getInt("id");
					adInfo.adurl = cmpInfo.isNull("adurl")?"":cmpInfo.getString("adurl");
					adInfo.adtype = cmpInfo.isNull("adtype")?0:cmpInfo.getInt("adtype");
					adInfo.addesc = cmpInfo.isNull("addesc")?"":cmpInfo.getString("addesc");
					adInfo.title = cmpInfo.isNull("title")?"":cmpInfo.getString("title");
					adInfo.shareimg = cmpInfo.isNull("shareimg")?"":cmpInfo.getString("shareimg");
					adInfo.imgurl = cmpInfo.isNull("imgurl")?"":cmpInfo.getString("imgurl");
					
					// The three results sit in three different fields: object for the ad, obj for
					// the head and objList for the update data.
					result.object = adInfo;
					result.obj = commonData;
					result.objList= updateData;
					return result;
				} else {
					result.list=null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			}
		}
		return null;
	}
	/**
	 * 获取版本更新信息请求
	 * @param context
	 * @return
	 */
	public ResultData getIsUpdateJsonData(Context context) {
		// Sends the same request as the start-up call above but keeps only the head in obj and the
		// UpdateData in objList, leaving the ad out. It has the same 0/8888 acceptance and returns
		// null on every other outcome.
		ResultData result = new ResultData ();
		// The request is built by getHomePageLunBoJson, the same builder as the start-up call, so
		// both methods change together if that builder changes.
		JSONObject homePageLunBoInfoJson = API.getHomePageLunBoJson(context);

		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(homePageLunBoInfoJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				if (result.status.code == 0||result.status.code == 8888) {
					resultJsonObject = new JSONObject(str);
					JSONObject body;
					JSONObject jsonHead;
					if(resultJsonObject.isNull(HEAD))
					{
						jsonHead = new JSONObject();
					}
					else jsonHead = resultJsonObject.getJSONObject(HEAD);
					
					if(resultJsonObject.isNull(BODY))
					{
						body = new JSONObject();
					}
					else body = resultJsonObject.getJSONObject(BODY);
					
					CommonData commonData = JSON.parseObject(jsonHead.toString(), CommonData.class);
					UpdateData updateData = JSON.parseObject(body.toString(), UpdateData.class);
					result.obj = commonData;
					result.objList= updateData;
					return result;
				} else {
					result.list=null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			}
		} 
		return null;
	}
    

	// -------------------------------------------------获取升级信息
	public ResultData UPSoft(Context context) {

		// Upgrade check that returns a one-element list holding an UpdateData. On code 0 only the
		// ad list is filled. On code 8888 the version fields tobb, updateurl, isbx and text are
		// read as well. Any other code sets list null, and a non-200 reply gives -10001.
		ResultData resultData = new ResultData();
		JSONObject jsonObj = API.getUpSoftJson(context);
		DES des = new DES();
		String reqStr = des.encrypt(jsonObj.toString());
		// This call posts to a different host string than the methods above it, so the two groups
		// can be pointed at different servers.
		String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
		HttpStatus httpStatus = Http.doPost(url, reqStr,
				Function.isCMWAP(context));

		if (httpStatus.code == 200) {
			try {
				String str = new String(httpStatus.result, "UTF-8");
				resultData.status = getStatus(str, 200, context);
					
				// On code 0 the version fields are not read, so tobb, updateurl, isbx and text
				// keep whatever UpdateData's constructor gives them.
				if (resultData.status.code == 0) {
					
					List<Object> cursorList = new ArrayList<Object>();
					UpdateData updateData = new UpdateData();

					JSONObject jsonObject;

					try {
						// A JSONException inside this inner block is only logged. The list still
						// receives an UpdateData, possibly with adverlist unset, and the status
						// stays as getStatus reported it.
						jsonObject = new JSONObject(str);

						JSONObject obj = jsonObject.getJSONObject("body");

						JSONArray ja = null;
						if (obj.isNull("adverlist")) {
							ja = new JSONArray();
						}else{
							ja =  obj.getJSONArray("adverlist");
						}
						List<AdInfo> list = new ArrayList<AdInfo>();
						// A non-empty ad array is first stored as raw text in shared preferences
						// under adverlist, then each element is parsed with AdInfoParse. An empty
						// array leaves both the stored value and updateData.adverlist untouched.
						if(ja!=null && ja.length()>0){
							// The application object must be a GlobalData. Otherwise this cast
							// throws ClassCastException, which none of the catches here handle.
							GlobalData app = (GlobalData) context
									.getApplicationContext();
							app.getShare().saveStringValueToSharePreference(
									"adverlist", ja.toString());
							
							System.out.println("adverlist");
							System.out.println("adverlist   "+
							app.getShare().getStringValueByKey("adverlist"));
							
							AdInfoParse adp = new AdInfoParse();
							int count =  ja.length();
							// Elements are parsed in array order, so the list order matches the
							// server's order.
							for (int i = 0;i<count;i++) {
								list.add(adp.Parse(ja.getJSONObject(i)));
							}
							updateData.adverlist = list;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The UpdateData is added even when parsing failed part-way, so list is
					// non-null on every code-0 path.
					cursorList.add(updateData);
					
					resultData.list = cursorList;
					
				} else if(resultData.status.code == 8888){
					
					// The 8888 branch repeats the ad handling of the code-0 branch and
					// additionally copies the four version fields with "" or 0 defaults.
					List<Object> cursorList = new ArrayList<Object>();
					UpdateData updateData = new UpdateData();
					
					JSONObject jsonObject;

					try {
						jsonObject = new JSONObject(str);

						JSONObject obj = jsonObject.getJSONObject("body");
						
						// Example: a body with tobb "2.1" and isbx 1 but no updateurl or text
						// yields tobb "2.1", updateurl "", isbx 1 and text "".
						updateData.tobb = obj.isNull("tobb")?"":obj.getString("tobb");
						updateData.updateurl = obj.isNull("updateurl")?"":obj.getString("updateurl");
						updateData.isbx = obj.isNull("isbx")?0:obj.getInt("isbx");
						updateData.text = obj.isNull("text")?"":obj.getString("text");
						// 广告数据

						JSONArray ja = null;
						if (obj.isNull("adverlist")) {
							ja = new JSONArray();
						}else{
							ja =  obj.getJSONArray("adverlist");
						}
						List<AdInfo> list = new ArrayList<AdInfo>();
						if(ja!=null && ja.length()>0){
							GlobalData app = (GlobalData) context
									.getApplicationContext();
							app.getShare().saveStringValueToSharePreference(
									"adverlist", ja.toString());
							
							System.out.println("adverlist");
							System.out.println("adverlist   "+
							app.getShare().getStringValueByKey("adverlist"));
							
							AdInfoParse adp = new AdInfoParse();
							int count =  ja.length();
							for (int i = 0;i<count;i++) {
								list.add(adp.Parse(ja.getJSONObject(i)));
							}
							updateData.adverlist = list;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					cursorList.add(updateData);
				
					resultData.list = cursorList;
					
				}else {
					resultData.list = null;
				}

			} catch (UnsupportedEncodingException e1) {

				// Only the decoding step can throw here, and that happens before getStatus is
				// called, so this branch leaves status as the new ResultData had it.
				e1.printStackTrace();
			}

		} else {

			// Passing null with a non-200 code makes getStatus report -10001 with the
			// network-error string.
			resultData.status = getStatus(null, httpStatus.code, context);
		}
		return resultData;
	}

	// ---------------------------------------------------------------------
	
	
	/*
	 * 说明：将head的json数据转换成status对象
	 */
	private Status getStatus(String str, int httpCode, Context context) {
		// Turns an HTTP reply into a Status. An empty or null text, or any HTTP code other than
		// 200, gives -10001 with the client_err_net string. JSON with a head gives head.code and
		// head.text; for example {"head":{"code":3,"text":"x"}} gives 3 and "x". JSON without a
		// head gives 0 and 访问正常. Text that is not JSON, or a head lacking code or text, gives
		// -10000 with client_err_data.
		Status status = new Status();
		status.httpCode = httpCode;

		// "{}" is neither empty nor does it have a head. Callers that pass new
		// JSONObject().toString() with 200 after a failure therefore get code 0, while callers
		// that pass "" get -10001.
		if (TextUtils.isEmpty(str) || httpCode != 200) {
			status.code = -10001;
			status.text = context.getString(R.string.client_err_net);

		} else {
			try {

				// This parse runs again in every caller that later builds its own JSONObject, so a
				// reply is parsed at least twice on the success path.
				JSONObject obj = new JSONObject(str);

				// has is true even for a JSON-null head, and getJSONObject then throws, which
				// sends such a reply to the -10000 branch.
				if (obj.has("head")) {
					obj = obj.getJSONObject("head");
					// getInt and getString throw when either key is missing, so a head with only a
					// code still ends as -10000.
					status.code = obj.getInt("code");
					status.text = obj.getString("text");
					
				} else {
					// A reply without a head counts as success, so a bare body is treated the same
					// as a head with code 0.
					status.code = 0;
					status.text = "访问正常";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// The text comes from the app's string resources, so the context must be able to
				// resolve R.string.client_err_data.
				status.code = -10000;
				status.text = context.getString(R.string.client_err_data);
			}
		}
		return status;
	}
	
	

		/**
		 * Finds stores by name and page number. body.storeinfo must be present or the
		 * JSONException branch runs, which reports code 0 because it passes "{}". On code 0 the
		 * stores are parsed into list as FuJinYaoDianInfoData; a non-zero code sets list null.
		 */
		public ResultData FindYaoDian(String storename,int page,Context context) {
			ResultData resultData = new ResultData();
			JSONObject jsonObj = API.jsonToFuJinYaoDian( storename,page,context);
			DES des = new DES();
			String reqStr = des.encrypt(jsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,
					Function.isCMWAP(context));

			if (httpStatus.code == 200) {
				try {
					String str = new String(httpStatus.result, "UTF-8");
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) {
						// Body and storeinfo are both required through chained getters, with no
						// empty fallback.
						JSONArray jsonarray = new JSONObject(str).getJSONObject("body").getJSONArray("storeinfo");
						List<FuJinYaoDianInfoData> data = new ArrayList<FuJinYaoDianInfoData>();

						data = JSON.parseArray(jsonarray.toString(), FuJinYaoDianInfoData.class);

						resultData.list = data;
					} else {
						resultData.list = null;
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				} catch (JSONException e) {
					
					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				}

			} else {

				resultData.status = getStatus(new JSONObject().toString(),
						httpStatus.code, context);
			}
			return resultData;
		}
	
	
	
		
		/**
		 * Loads one drug's detail page for a user and store. The head goes to obj, and the body
		 * becomes a one-element list of DrugInfoZhuYe. A non-zero code leaves list and obj unset.
		 * A decoding or parse failure reports -10001 because "" is passed to getStatus.
		 */
		public ResultData getdrugInfoData(String drugname,int userId,int storeId,Context context) 
		{//获取药品信息数据
			System.out.println("3-------------------------");
			ResultData resultData = new ResultData();
			// The request carries the drug name together with the user and store ids; the reply is
			// tied to that store.
			JSONObject drugInfoJsonObj = API.getdrugInfoJsonData(drugname,userId,storeId,context);
			DES des = new DES();
			String reqStr = des.encrypt(drugInfoJsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,Function.isCMWAP(context));
			if (httpStatus.code == 200) 
			{
				try 
				{
					String str = new String(httpStatus.result, "UTF-8");
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) 
					{
						 System.out.println("4-------------------------");
						// The reply is parsed a second time here after getStatus, this time to
						// extract head and body.
						JSONObject Obj = new JSONObject(str);

						JSONObject head;
						if (Obj.isNull("head")) 
						{
							head = new JSONObject();
						} else 
						{
							head = Obj.getJSONObject("head");
						}
						JSONObject body;
						if (Obj.isNull("body")) 
						{
							body = new JSONObject();
						} else 
						{
							body = Obj.getJSONObject("body");
						}
						// The head parsed here is placed in obj, not objHead, matching the search
						// calls below.
						CommonData common = JSON.parseObject(head.toString(), CommonData.class);
						
						List<DrugInfoZhuYe> data = new ArrayList<DrugInfoZhuYe>();
						// The list wraps a single object, so callers read index 0 rather than
						// iterate.
						data.add(JSON.parseObject(body.toString(),DrugInfoZhuYe.class));
						resultData.list = data;
						resultData.obj = common;
					}

				} catch (UnsupportedEncodingException e) 
				{

					e.printStackTrace();
					resultData.status = getStatus("", 200, context);
				} catch (JSONException e) 
				{
					
					e.printStackTrace();
					resultData.status = getStatus("", 200, context);
				}
			} else 
			{
				resultData.status = getStatus(null,httpStatus.code, context);
			}
			return resultData;
		}
		
		
		/**
		 * Fetches YaoPinXQOtherLookData for the given page size, text id, page and begin and end
		 * times. The body is wrapped as the single element of list, and the head is placed in obj.
		 * Failures after decoding report -10001.
		 */
		public ResultData getOtherLookData(int pageSize,int text,int page,int beginTime,int endTime,Context context) {
			ResultData resultData = new ResultData();
			JSONObject otherLookJsonObj = API.getOtherLookJsonData(pageSize,text,page,beginTime,endTime, context);
			DES des = new DES();
			String reqStr = des.encrypt(otherLookJsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,
					Function.isCMWAP(context));

			if (httpStatus.code == 200) {
				try {
					String str = new String(httpStatus.result, "UTF-8");
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) {
						JSONObject Obj = new JSONObject(str);

						JSONObject head;
						if (Obj.isNull("head")) {
							head = new JSONObject();
						} else {
							head = Obj.getJSONObject("head");
						}
						JSONObject body;
						if (Obj.isNull("body")) {
							body = new JSONObject();
						} else {
							body = Obj.getJSONObject("body");
						}
						List<YaoPinXQOtherLookData> data = new ArrayList<YaoPinXQOtherLookData>();
						CommonData common = JSON.parseObject(head.toString(), CommonData.class);
						
						// Missing body falls back to an empty object, so fastjson yields a default
						// YaoPinXQOtherLookData rather than null.
						data.add(JSON.parseObject(body.toString(), YaoPinXQOtherLookData.class));
						resultData.list = data;
						resultData.obj = common;
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					resultData.status = getStatus("", 200, context);
				} catch (JSONException e) {
					
					e.printStackTrace();
					resultData.status = getStatus("", 200, context);
				}

			} else {

				resultData.status = getStatus(null, httpStatus.code, context);
			}
			return resultData;
		}
		
		/**
		 * Posts a store, user, chemist name, count and item array. The reply carries no payload
		 * object: only the head goes to obj and body.shopcarcount goes to commonNumber, with 0
		 * when the count is absent.
		 */
		public ResultData getSubmitOrderData(int storeid,int userid,String chemistname,int number,JSONArray items,Context context) {//提交订单界面数据获取
			ResultData resultData = new ResultData();
			JSONObject submitOrderJsonObj = API.getSubmitOrderJsonData(storeid,userid,chemistname,number,items, context);
			DES des = new DES();
			String reqStr = des.encrypt(submitOrderJsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,
					Function.isCMWAP(context));

			if (httpStatus.code == 200) {
				try {
					String str = new String(httpStatus.result, "UTF-8");
					System.out.println("-------client"+str);
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) {
						JSONObject Obj = new JSONObject(str);

						JSONObject head;
						if (Obj.isNull("head")) {
							head = new JSONObject();
						} else {
							head = Obj.getJSONObject("head");
						}
						JSONObject body;
						if (Obj.isNull("body")) {
							body = new JSONObject();
						} else {
							body = Obj.getJSONObject("body");
						}
						
						// The head becomes CommonData in obj, since there is no other object to
						// return.
						CommonData common = JSON.parseObject(head.toString(), CommonData.class);
						int num;
						// A missing shopcarcount gives 0. For example, a body of {} leaves
						// commonNumber at 0 while status still reports success.
						if(body.isNull("shopcarcount")){
							num = 0;
						}else{
							num = body.getInt("shopcarcount");
						}
						
						resultData.obj = common;
						// commonNumber is the only place this count is returned, so callers
						// showing a cart badge read it from here.
						resultData.commonNumber = num;
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					resultData.status = getStatus("", 200, context);
				} catch (JSONException e) {
					
					e.printStackTrace();
					resultData.status = getStatus("", 200, context);
				}

			} else {

				resultData.status = getStatus(null, httpStatus.code, context);
			}
			return resultData;
		}
		

		/**
		 * Same reply handling as FindYaoDian, including the required storeinfo key, but the
		 * request is built by jsonToFindYaoDian from a keyword with an explicit page size and
		 * page.
		 */
		public ResultData  FindYaoDianToFindYao(String keyword,int pageSize, int page, Context context) {//附近药店查找模板
			ResultData resultData = new ResultData();
			JSONObject jsonObj = API.jsonToFindYaoDian(keyword,pageSize,page, context);
			DES des = new DES();
			String reqStr = des.encrypt(jsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,Function.isCMWAP(context));

			if (httpStatus.code == 200) {
				try {
					String str = new String(httpStatus.result, "UTF-8");
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) {
						JSONArray jsonarray = new JSONObject(str).getJSONObject("body").getJSONArray("storeinfo");
						List<FuJinYaoDianInfoData> data = new ArrayList<FuJinYaoDianInfoData>();

						data = JSON.parseArray(jsonarray.toString(), FuJinYaoDianInfoData.class);

						resultData.list = data;
					} else {
						resultData.list = null;
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				} catch (JSONException e) {
					
					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				}

			} else {

				resultData.status = getStatus(new JSONObject().toString(),
						httpStatus.code, context);
			}
			return resultData;
		}
	
		/**
		 * Reads body.storeinfo as YaoDianJieShaoInfoData for one keyword into list. A missing body
		 * or storeinfo goes through the JSONException branch, which reports code 0 with list
		 * unset.
		 */
		public ResultData YaoDianJieShao(String keyword, Context context) {//药店介绍模板
			ResultData resultData = new ResultData();
			JSONObject jsonObj = API.jsonToYaoDianjieshao(keyword, context);
			DES des = new DES();
			String reqStr = des.encrypt(jsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,
					Function.isCMWAP(context));

			if (httpStatus.code == 200) {
				try {
					String str = new String(httpStatus.result, "UTF-8");
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) {
						JSONArray jsonarray = new JSONObject(str).getJSONObject("body").getJSONArray("storeinfo");
						List<YaoDianJieShaoInfoData> data = new ArrayList<YaoDianJieShaoInfoData>();

						data = JSON.parseArray(jsonarray.toString(), YaoDianJieShaoInfoData.class);

						resultData.list = data;
					} else {
						resultData.list = null;
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				} catch (JSONException e) {
					
					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				}

			} else {

				resultData.status = getStatus(new JSONObject().toString(),
						httpStatus.code, context);
			}
			return resultData;
		}
		 
		
		/**
		 * Drug search with low and high price bounds, price sort type, a words value, province,
		 * user and select type. The whole body becomes one SearDrugResuData inside list, with the
		 * head in obj. The raw reply is printed to standard output before parsing.
		 */
		public ResultData getSearDrugResuData(String searKey, int jsxLowPrice, int jsxHigPrice, int priceSortType, int words, String provinceName, int userId, int selectType, Context context) {
			ResultData resultData = new ResultData();
			JSONObject SearDrugResuJsonObj = API.getSearDrugResuJsonData(searKey,jsxLowPrice,jsxHigPrice,priceSortType,words, provinceName, userId,selectType,context);
			DES des = new DES();
			String reqStr = des.encrypt(SearDrugResuJsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,
					Function.isCMWAP(context));

			if (httpStatus.code == 200) {
				try {
					String str = new String(httpStatus.result, "UTF-8");
					System.out.println("------------------药品搜索结果"+str);
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) {
						JSONObject Obj = new JSONObject(str);

						JSONObject head;
						if (Obj.isNull("head")) {
							head = new JSONObject();
						} else {
							head = Obj.getJSONObject("head");
						}
						JSONObject body;
						if (Obj.isNull("body")) {
							body = new JSONObject();
						} else {
							body = Obj.getJSONObject("body");
						}
						List<SearDrugResuData> data = new ArrayList<SearDrugResuData>();
						CommonData common = JSON.parseObject(head.toString(), CommonData.class);
						
						// The search result is wrapped as a single element, so paging and item
						// lists live inside SearDrugResuData rather than in list itself.
						data.add(JSON.parseObject(body.toString(), SearDrugResuData.class));
						resultData.list = data;
						resultData.obj = common;
					} else {
						resultData.list = null;
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				} catch (JSONException e) {
					
					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				}

			} else {

				resultData.status = getStatus(new JSONObject().toString(),
						httpStatus.code, context);
			}
			return resultData;
		}
		
		/**
		 * Overload without the words argument. It calls the API overload of the same shape and
		 * handles the reply exactly as the version above, so both must change together if the
		 * reply format changes.
		 */
		public ResultData getSearDrugResuData(String searKey, int jsxLowPrice, int jsxHigPrice, int priceSortType, String provinceName, int userId, int selectType, Context context) {
			ResultData resultData = new ResultData();
			JSONObject SearDrugResuJsonObj = API.getSearDrugResuJsonData(searKey,jsxLowPrice,jsxHigPrice,priceSortType, provinceName, userId,selectType,context);
			DES des = new DES();
			String reqStr = des.encrypt(SearDrugResuJsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,
					Function.isCMWAP(context));

			if (httpStatus.code == 200) {
				try {
					String str = new String(httpStatus.result, "UTF-8");
					System.out.println("------------------药品搜索结果"+str);
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) {
						JSONObject Obj = new JSONObject(str);

						JSONObject head;
						if (Obj.isNull("head")) {
							head = new JSONObject();
						} else {
							head = Obj.getJSONObject("head");
						}
						JSONObject body;
						if (Obj.isNull("body")) {
							body = new JSONObject();
						} else {
							body = Obj.getJSONObject("body");
						}
						List<SearDrugResuData> data = new ArrayList<SearDrugResuData>();
						CommonData common = JSON.parseObject(head.toString(), CommonData.class);
						
						data.add(JSON.parseObject(body.toString(), SearDrugResuData.class));
						resultData.list = data;
						resultData.obj = common;
					} else {
						resultData.list = null;
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				} catch (JSONException e) {
					
					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				}

			} else {

				resultData.status = getStatus(new JSONObject().toString(),
						httpStatus.code, context);
			}
			return resultData;
		}
		
		/**
		 * Variant without province and select type, built by getSearDrugResuJsonData2. Reply
		 * handling is the same as the two overloads above.
		 */
		public ResultData getSearDrugResuData2(String searKey, int jsxLowPrice, int jsxHigPrice, int priceSortType, int userId,Context context) {
			ResultData resultData = new ResultData();
			JSONObject SearDrugResuJsonObj = API.getSearDrugResuJsonData2(searKey,jsxLowPrice,jsxHigPrice,priceSortType, userId,context);
			DES des = new DES();
			String reqStr = des.encrypt(SearDrugResuJsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,
					Function.isCMWAP(context));

			if (httpStatus.code == 200) {
				try {
					String str = new String(httpStatus.result, "UTF-8");
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) {
						JSONObject Obj = new JSONObject(str);

						JSONObject head;
						if (Obj.isNull("head")) {
							head = new JSONObject();
						} else {
							head = Obj.getJSONObject("head");
						}
						JSONObject body;
						if (Obj.isNull("body")) {
							body = new JSONObject();
						} else {
							body = Obj.getJSONObject("body");
						}
						List<SearDrugResuData> data = new ArrayList<SearDrugResuData>();
						CommonData common = JSON.parseObject(head.toString(), CommonData.class);
						
						data.add(JSON.parseObject(body.toString(), SearDrugResuData.class));
						resultData.list = data;
						resultData.obj = common;
					} else {
						resultData.list = null;
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				} catch (JSONException e) {
					
					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				}

			} else {

				resultData.status = getStatus(new JSONObject().toString(),
						httpStatus.code, context);
			}
			return resultData;
		}
		
		/**
		 * Store-scoped search by key, store, type and page number. Unlike the search calls above,
		 * it returns the SearDrugResuData directly in objList and the head in objHead, not wrapped
		 * in list or stored in obj.
		 */
		public ResultData getSeaDrugResuData(String searchkey, int store,
				int type, int pagenum,Context context) {
			ResultData resultData = new ResultData();
			JSONObject SearDrugResuJsonObj = API.getSeaDrugResuJsonData(
					searchkey, store, type, pagenum, context);
			DES des = new DES();
			String reqStr = des.encrypt(SearDrugResuJsonObj.toString());
			String url = "http://lhm.service.example:10010/RT_V2.0/route.do";
			HttpStatus httpStatus = Http.doPost(url, reqStr,
					Function.isCMWAP(context));

			if (httpStatus.code == 200) {
				try {
					String str = new String(httpStatus.result, "UTF-8");
					resultData.status = getStatus(str, 200, context);
					if (resultData.status.code == 0) {
						JSONObject Obj = new JSONObject(str);

						JSONObject head;
						if (Obj.isNull("head")) {
							head = new JSONObject();
						} else {
							head = Obj.getJSONObject("head");
						}
						JSONObject body;
						if (Obj.isNull("body")) {
							body = new JSONObject();
						} else {
							body = Obj.getJSONObject("body");
						}
						CommonData common = JSON.parseObject(head.toString(),
								CommonData.class);
						// objList holds a single object here, not a collection, so callers cast it
						// to SearDrugResuData.
						SearDrugResuData data = JSON.parseObject(
								body.toString(), SearDrugResuData.class);
						resultData.objList = data;
						resultData.objHead = common;
					} else {
						resultData.list = null;
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				} catch (JSONException e) {

					e.printStackTrace();
					resultData.status = getStatus(new JSONObject().toString(),
							200, context);
				}

			} else {

				resultData.status = getStatus(new JSONObject().toString(),
						httpStatus.code, context);
			}
			return resultData;
		}
	/**
	 * 商城获取药品分类数据
	 * @param context 上下文环境
	 * @return 封装结果数据
	 */
	public ResultData YaoPinFL(Context context) {
		// Mall drug categories. On code 0 body.datas is required and parsed as ChildrenInfoData
		// into list. A missing key throws and reports code 0 through the "{}" status, leaving list
		// unset.
		ResultData result = new ResultData();
		//创建json数据
		JSONObject data = API.jsonToYaoPinFL(context);
		//加密
		DES des = new DES();
		String params = des.encrypt(data.toString());
		//发送数据
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params,
				Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				String json = new String(status.result, "UTF-8");
				result.status = getStatus(json, 200, context);
				if (result.status.code == 0) {
					JSONObject object = new JSONObject(json);
					// Both body and datas are read with throwing getters, so an empty category set
					// must still arrive as an empty array.
					JSONArray datas=object.getJSONObject("body").getJSONArray("datas");
					List<ChildrenInfoData> lists = new ArrayList<ChildrenInfoData>();
					lists=JSON.parseArray(datas.toString(), ChildrenInfoData.class);
					result.list=lists;
				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200, context);
			}
		} else {
			result.status = getStatus(new JSONObject().toString(), status.code,context);
		}
		return result;
	}
	

	/**
	 * 搜索药品
	 */
	public ResultData getMyDrugOrderData(int userid, String drugname,
			int sorttype, int page, Context ctx) {
		// Builds its request with the getSearDrugResuJsonData overload that takes user, drug name,
		// sort type and page, but reads the reply as a cart. The body becomes one GouWuCheData in
		// list, the head goes to obj, and body.shopcarcount goes to commonNumber, with 0 when
		// absent.
		ResultData result = new ResultData();
		// This overload differs from the search overloads above only by argument types and order,
		// so a call with the wrong order may compile against a different builder.
		JSONObject data = API.getSearDrugResuJsonData(userid, drugname,
				sorttype, page, ctx);
		DES des = new DES(); // 加密对象
		String params = des.encrypt(data.toString()); // 加密 要传递的数据
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx)); // 连接服务器数据

		if (status.code == HttpURLConnection.HTTP_OK) { // 如果连接成功
			try {
				String json = new String(status.result, "UTF-8"); // json数据
				result.status = getStatus(json, HttpURLConnection.HTTP_OK,ctx);
				if (result.status.code == 0) {
					JSONObject object = new JSONObject(json); // json数据对象
					JSONObject _head = object.isNull("head") ? new JSONObject(): object.getJSONObject("head");
					JSONObject _body = object.isNull("body") ? new JSONObject(): object.getJSONObject("body");
					ArrayList<GouWuCheData> _list = new ArrayList<GouWuCheData>(); // list
																					// 数组
					CommonData _commonData = JSON.parseObject(_head.toString(), CommonData.class); // head
																									// 组成对象
					int shopcarcount = _body.isNull("shopcarcount") ? 0 :_body.getInt("shopcarcount");
					// The same body supplies both the count above and the whole GouWuCheData, so
					// shopcarcount is available in two places.
					GouWuCheData _gouWuCheData = JSON.parseObject(_body.toString(), GouWuCheData.class); // body
																										// 组成对象
					_list.add(_gouWuCheData);
					result.list = _list;
					result.obj = _commonData;
					result.commonNumber = shopcarcount;
				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), HttpURLConnection.HTTP_OK,ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), HttpURLConnection.HTTP_OK,ctx);
			}
		} else { // 连接失败
			result.status = getStatus(new JSONObject().toString(),status.code, ctx);
		}
		return result; // 返回集合
	}
	

	/**
	 * 类型:　开通账号 参数： userid 用户id ,username 用户名, userIdCard 用户身份证, usertel 用户手机号
	 * 
	 * @param userid
	 *            用户id
	 * @param username
	 *            用户名
	 * @param userIdCard
	 *            用户身份证
	 * @param usertel
	 *            用户手机号
	 * @param phoneValidationCode
	 *            短信验证码
	 * @param yhkNamber
	 *            银行卡号
	 * @param ctx
	 *            上下文
	 */
	public ResultData KaiTongZF(int userid, java.lang.String username,
			java.lang.String userIdCard, java.lang.String usertel,
			java.lang.String phoneValidationCode,java.lang.String yhkNamber, Context ctx) {
		// Opens a payment account with user id, name, ID card, phone, SMS code and card number. On
		// code 0 the body is returned as LhmUserData in obj and nothing else is filled. Non-200
		// replies and read failures report -10001.
		ResultData result = new ResultData();
		JSONObject data = API.jsonToktSMK(userid, username, userIdCard, usertel,
				phoneValidationCode,yhkNamber, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String(status.result, "UTF-8"); // 联网后的json
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) { // 判断状态
					JSONObject object = new JSONObject(json);// json对象
					// A missing body still produces an LhmUserData with defaults, so a non-null
					// obj does not by itself mean the server returned user data.
					JSONObject _body = object.isNull("body") ? new JSONObject()
							: object.getJSONObject("body");
					LhmUserData _lhm = JSON.parseObject(_body.toString(),LhmUserData.class);
					result.obj = _lhm;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			}
		} else {
			result.status = getStatus(null, status.code, ctx);
		}
		return result;
	}

	/**
	 * 类型: 设置支付密码
	 * 
	 * @param userid
	 *            用户id
	 * @param username
	 *            用户名
	 * @param oprtype
	 *            操作类型
	 * @param paypwd
	 *            操作密码
	 * @param ctx
	 *            上下文
	 */
	public ResultData SetZhiFuPwd(int userid, java.lang.String username,
			int oprtype, java.lang.String paypwd, Context ctx) {
		// Sets or changes the payment password, with oprtype choosing the operation. On code 0 the
		// reply body comes back as LhmUserData in obj. Failures map to -10001 exactly as in the
		// account-opening call.
		ResultData result = new ResultData();
		JSONObject data = API.jsonToPaypwd(userid, username, oprtype, paypwd,
				ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));

		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String(status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) {
					JSONObject object = new JSONObject(json);
					JSONObject _body = object.isNull("body") ? new JSONObject()
							: object.getJSONObject("body");
					LhmUserData _lhm = JSON.parseObject(_body.toString(),
							LhmUserData.class);
					result.obj = _lhm;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			}
		} else {
			result.status = getStatus(null, status.code, ctx);
		}
		return result;
	}

	/**
	 * 功能:我的 收货地址列表
	 *
	 * 参数:userid 用户id, opttype 0 新增 1 更新 2删除 ,receiver 收货人 ,telphone 手机号, addressdetail 详细地址,
	 * provinceid 省份ID ,cityid 城市ID , districtid 地区ID ,addressid 当是更新和删除时
	 */
	public ResultData getShouHuoAddressData(int userid, int opttype, java.lang.String receiver,
			java.lang.String telphone, java.lang.String addressdetail,
			int provinceid, int cityid, int districtid, int addressid,Context ctx) {
		// One call covers add, update and delete of delivery addresses, chosen by opttype.
		// addressid matters for the latter two. The body becomes one ShouHuoAddressData in list
		// and the head goes to obj.
		ResultData result = new ResultData(); // 封装数据
		JSONObject data = API.getShouHuoAddressJsonData(userid, opttype, receiver,   //创建json对象
				telphone, addressdetail, provinceid, cityid, districtid,addressid,ctx);
		DES des = new DES(); // 对象
		String params = des.encrypt(data.toString()); // 加密
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx)); // 联网
		if (status.code == HttpURLConnection.HTTP_OK) { // 判断连接
			try {
				String json = new String(status.result, "UTF-8"); // 转换
																			// 连接返回的json
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) { // 判断状态
					JSONObject object = new JSONObject(json); // json处理
					JSONObject _head = object.isNull("head") ? new JSONObject(): object.getJSONObject("head");
					JSONObject _body = object.isNull("body") ? new JSONObject(): object.getJSONObject("body");
					ArrayList<ShouHuoAddressData> _list = new ArrayList<ShouHuoAddressData>();
					CommonData _commonData = JSON.parseObject(_head.toString(),  //先转成抽象类型
							CommonData.class);
					// The body is parsed as a single ShouHuoAddressData even for a list-style
					// reply, so any address collection lives inside that object.
					ShouHuoAddressData _shouHuoAddress = JSON.parseObject( //再转换成收货类型
							_body.toString(), ShouHuoAddressData.class);
					_list.add(_shouHuoAddress);
					result.list = _list;
					result.obj = _commonData;
				} else { // 否则操作不成功
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),HttpURLConnection.HTTP_OK, ctx);
			}
		} else {
			result.status = getStatus(new JSONObject().toString(), status.code,ctx);
		}
		return result; // 返回封装后的结果
	}
	
	/**
	 * 功能:上传图片
	 * @param userid 用户id
	 * @param obj json对象
	 * @param paths 存储图片的路径
	 * @param ctx 上下文
	 */
	public ResultData ImgUpload(int userid,JSONObject obj,List<String> paths,Context ctx) {
		// Uploads image files plus an encrypted params field as a multipart request to the upload
		// endpoint rather than the route endpoint. The reply's body.imgs becomes a list of maps
		// with imgid (an Integer, default 0) and imgname and imgurl (default "").
		ResultData result = new ResultData();     //封装结果数据
		JSONObject data = API.getUploadImgsJson(userid,obj,ctx);//创建json数据
		MultipartEntity entity = new MultipartEntity(); //对象
		try { 
			// A null or empty path list sends only the params part, which the server still
			// answers.
			if(paths!=null&&paths.size()>0){
				int i = 0;
				for(String path:paths){
					i++;
					File file=new File(path);
					// Parts are named file1, file2 and so on, starting at 1 in list order; for
					// example, two paths give file1 and file2.
					entity.addPart("file"+i,new FileBody(file));
					
				}
			}
			DES des = new DES();
			String params = des.encrypt(data.toString());  //加密
			// params carries the same encrypted request text that route calls send as their body,
			// so the server reads both kinds of call the same way.
			entity.addPart("params", new StringBody(params)); //添加数据
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged, and the request is still posted with whatever
			// parts were added before it.
			e.printStackTrace();
		}
		//发送数据
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/upload.do", entity, Function.isCMWAP(ctx));
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				//获得并转换json
				String json = new String(status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) {
					//处理json
					JSONObject object = new JSONObject(json);
					JSONObject _body = object.isNull("body") ? new JSONObject()
							: object.getJSONObject("body");
					// A missing imgs key becomes an empty array, so a code-0 reply without images
					// yields an empty list, not null.
					JSONArray imgs = _body.isNull("imgs") ?new JSONArray():_body.getJSONArray("imgs");
					//集合用来存放添加的数据
					ArrayList<Map<String, Object>> _list = new ArrayList<Map<String,Object>>();
					// The null test is redundant after the fallback above, but the length test is
					// what skips the loop for an empty array.
					if(imgs!=null&&imgs.length()>0){
						int length = imgs.length();
						for(int i =0;i<length;i++){
							JSONObject obj1 = imgs.getJSONObject(i);
							Map<String,Object> map =new HashMap<String,Object>();
							// Each map holds imgid as a boxed Integer. LuYinFileUpload below
							// stores it as a String, so code reading both kinds of list must
							// handle both types.
							int imgid = obj1.isNull("imgid")?0:obj1.getInt("imgid");
							String imgname = obj1.isNull("imgname")?"":obj1.getString("imgname");
							String imgurl = obj1.isNull("imgurl")?"":obj1.getString("imgurl");
							map.put("imgid",imgid);
							map.put("imgname",imgname );
							map.put("imgurl", imgurl);
							_list.add(map);
							Log.i("info", " client  _list:"+_list);
						}
					}
				result.list = _list;
			}else {
				result.list = null;
			}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			}

		} else {
			result.status = getStatus(null, status.code, ctx);
		}
		return result;   //返回结果
	}
	
	/**
	 * 功能:慢病管理上传病历图片
	 * @param userid 用户id
	 * @param obj json对象
	 * @param paths 存储图片的路径
	 * @param ctx 上下文
	 */
	public ResultData ImgUploadManBing(int userid,JSONObject obj,List<String> paths,Context ctx) {
		// Same multipart upload as ImgUpload, used for case-record images. The only difference is
		// below: body is read with getJSONObject instead of a fallback.
		ResultData result = new ResultData();     //封装结果数据
		JSONObject data = API.getUploadImgsJson(userid,obj,ctx);//创建json数据
		MultipartEntity entity = new MultipartEntity(); //对象
		try { 
			if(paths!=null&&paths.size()>0){
				int i = 0;
				for(String path:paths){
					i++;
					File file=new File(path);
					entity.addPart("file"+i,new FileBody(file));
					
				}
			}
			DES des = new DES();
			String params = des.encrypt(data.toString());  //加密
			entity.addPart("params", new StringBody(params)); //添加数据
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/upload.do", entity, Function.isCMWAP(ctx));
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				//获得并转换json  
				String json = new String(status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) {
					//处理json
					JSONObject object = new JSONObject(json);
					// A code-0 reply without a body throws here and reaches the JSONException
					// branch, which reports -10001 through getStatus("").
					JSONObject _body = object.getJSONObject("body");
					JSONArray imgs = _body.isNull("imgs") ?new JSONArray():_body.getJSONArray("imgs");
					//集合用来存放添加的数据
					ArrayList<Map<String, Object>> _list = new ArrayList<Map<String,Object>>();
					if(imgs!=null&&imgs.length()>0){
						int length = imgs.length();
						for(int i =0;i<length;i++){
							JSONObject obj1 = imgs.getJSONObject(i);
							Map<String,Object> map =new HashMap<String,Object>();
							int imgid = obj1.isNull("imgid")?0:obj1.getInt("imgid");
							String imgname = obj1.isNull("imgname")?"":obj1.getString("imgname");
							String imgurl = obj1.isNull("imgurl")?"":obj1.getString("imgurl");
							map.put("imgid",imgid);
							map.put("imgname",imgname );
							map.put("imgurl", imgurl);//图片路径
							_list.add(map);
							Log.i("info", " client  _list:"+_list);
						}
					}
				result.list = _list;
			}else {
				result.list = null;
			}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			}

		} else {
			result.status = getStatus(null, status.code, ctx);
		}
		return result;   //返回结果
	}
	
	

	/**
	 * 功能: 提交订单 (其中有2次状态)
	 * 
	 * @param userid
	 * 用户编号 
	 * @param array
	 *	pmid	套餐编号		int
		drugpackage	药品套餐名称		string
		drugname	药品名		string
		drugid	药品编号		int
		imgurl	药品图片地址		string
		properties	药品属性：0处方/1非处方		int
		cnt	药品数量		int
		needpres	是否需要处方		boolean
	 * @param ctx
	 *            上下文
	 */
	public ResultData ComminOrder(int userid, JSONArray array, Context ctx) {
		// Submits a user's item array; the fields of each element are listed in the doc above.
		// Codes 0 and 108001 are both read, and only the head is kept, in objHead. Any other code
		// sets list null and leaves objHead unset.
		ResultData result = new ResultData(); // 封装数据
		JSONObject data = API.CommitOrderJson(userid, array, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		if (status.code == HttpURLConnection.HTTP_OK) { // 判断状态码
			try {
				String json = new String(status.result, "UTF-8"); // 连接后的json
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx); // 根据状态码获得状态
				// Callers must compare status.code against 108001 themselves to tell that outcome
				// from a plain success, since both fill objHead the same way.
				if (result.status.code == 0 || result.status.code == 108001) {
					JSONObject object = new JSONObject(json); //上层json
					JSONObject _head = object.isNull("head") ? new JSONObject()
							: object.getJSONObject("head");
					CommonData _commonData = new CommonData(); // head
					_commonData = JSON.parseObject(_head.toString(),
							CommonData.class); // 将提取的json数据转换为对象
					// Only the head is returned, so any order identifiers the server sends must
					// come through CommonData.
					result.objHead = _commonData;
				} else { // 状态码为不是 0 , 108001 时 只需要状态码即可
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("", HttpURLConnection.HTTP_OK, ctx);
			}
		} else { // 状态码不等于200
			result.status = getStatus(null, status.code, ctx);
		}
		return result; // 返回封装的ResultData
	}
	
	/**
	 * 功能:首次提交订单
	 */
	public ResultData submitOrderDataOfFirst(int userid, int addressId,
			String sendTime, JSONObject pack, Context ctx) {
		// First order-submission step with an address id, send time and a package object. The body
		// becomes one SubmitOrderFirst in list and the head goes to obj. Read failures report code
		// 0 because "{}" is passed to getStatus.
		ResultData result = new ResultData();
		JSONObject data = API.submitOrderDataOfJsonFirst(userid, addressId,
				sendTime, pack, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String(status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) {
					JSONObject object = new JSONObject(json);
					JSONObject _head = object.isNull("head") ? new JSONObject()
							: object.getJSONObject("head");
					JSONObject _body = object.isNull("body") ? new JSONObject()
							: object.getJSONObject("body");
					ArrayList<SubmitOrderFirst> _list = new ArrayList<SubmitOrderFirst>();
					CommonData _commonData = JSON.parseObject(_head.toString(),
							CommonData.class);
					SubmitOrderFirst _submitOrderFirst = JSON.parseObject(
							_body.toString(), SubmitOrderFirst.class);
					_list.add(_submitOrderFirst);
					result.list = _list;
					result.obj = _commonData;
				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),
						HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),
						HttpURLConnection.HTTP_OK, ctx);
			}
		} else {
			result.status = getStatus(new JSONObject().toString(), status.code,
					ctx);
		}
		return result;
	}
	
	/**
	 * 类型: 用户资格申请查询
	 */
	public ResultData GetManBingZiGe(String unm, int uid, Context ctx) {
		// Eligibility query by user name and id. Body goes to obj as MBZiGeShenQingInfoData and
		// head to objHead. Both sections are mandatory: a code-0 reply missing either throws, and
		// the catch reports code 0 through "{}" with obj unset. A code-0 status alone therefore
		// does not guarantee obj is set.
		ResultData result = new ResultData();
		JSONObject data = API.jsonToManBingZiGeShenQing(unm, uid, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String(status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) {
					JSONObject object = new JSONObject(json);
					// getJSONObject is used for both head and body, with no empty-object fallback,
					// unlike most calls in this class.
					JSONObject head = object.getJSONObject("head");
					JSONObject _body = object.getJSONObject("body");
					MBZiGeShenQingInfoData eobj = JSON.parseObject(
							_body.toString(), MBZiGeShenQingInfoData.class);
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					result.objHead = cd;
					result.obj = eobj;
					Log.i("info", "nnn"+(MBZiGeShenQingInfoData)result.obj);
				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),
						HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),
						HttpURLConnection.HTTP_OK, ctx);
			}
		} else {
			result.status = getStatus(new JSONObject().toString(), status.code,
					ctx);
		}
		return result;
	}
	
	

	/**
	 * 类型: 药券查询
	 * 参数： uid 用户id, unm 用户名
	 */
	public ResultData ChaPayMBYaoQuanXian(int uid, String unm, Context ctx) {
		// Voucher query that accepts codes 0 and 9999. Head and body are both required, and they
		// land in objHead and obj (PayMBYaoQuanXianInfoData). Callers check status.code to tell
		// the two accepted codes apart.
		ResultData result = new ResultData();
		JSONObject data = API.jsonToPayManBingYaoQuanXian(uid, unm, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String(status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				// Any code other than these two sets list null and leaves obj and objHead unset.
				if (result.status.code == 0 || result.status.code == 9999) {
					JSONObject object = new JSONObject(json);
					JSONObject head = object.getJSONObject("head");
					JSONObject _body = object.getJSONObject("body");
					PayMBYaoQuanXianInfoData of = new PayMBYaoQuanXianInfoData();
					of = JSON.parseObject(_body.toString(),
							PayMBYaoQuanXianInfoData.class);
					CommonData cd = JSON.parseObject(head.toString(),
							CommonData.class);
					result.obj = of;
					result.objHead = cd;
				} else {
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),
						HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),
						HttpURLConnection.HTTP_OK, ctx);
			}
		} else {
			result.status = getStatus(new JSONObject().toString(), status.code,
					ctx);
		}
		return result;
	}

	
	/**
	 * 功能: 获取我的订单
	 * orderStatus	1未付款 2 待发货 3待收货 5全部
	 * keyword	搜索内容	string
       reorderType	房间或者后台订单　1房间订单	int
       pageIndex	页码 ，起始0	int
       pageSize	每页数据条数	int
	 */
	public ResultData getAllOrderData(int userid, String ordername,
			int pagesizes, int pageindex, int orderType, int orderStatus,
			Context ctx) {
		// A user's orders filtered by name, order type and status, paged by page size and index.
		// body.datas is an object here, not an array, and it is parsed into a single OrderData
		// placed in list, with the head in obj.
		ResultData result = new ResultData();
		JSONObject data = API.getAllOrderJsonData(userid, ordername, pagesizes,
				pageindex, orderType, orderStatus, ctx); // 创建json
		DES des = new DES(); // 加密对象
		String params = des.encrypt(data.toString()); // 加密
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String(status.result, "UTF-8"); // 连接后的json
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) { // 服务器返回的状态码
					JSONObject object = new JSONObject(json); // 解析json
					JSONObject _head = object.isNull("head") ? new JSONObject()
							: object.getJSONObject("head");
					JSONObject _body = object.isNull("body") ? new JSONObject()
							: object.getJSONObject("body");
					// datas is read as an object. If the server sent an array here, getJSONObject
					// would throw and the call would end in the catch with code 0 and list unset.
					JSONObject _datas = _body.isNull("datas") ? new JSONObject()
							: _body.getJSONObject("datas");
					ArrayList<OrderData> _list = new ArrayList<OrderData>(); // list
																				// 数组
					CommonData _commonData = JSON.parseObject(_head.toString(),
							CommonData.class); // head
												// 有封装成CommonData类的字符串
					OrderData order = JSON.parseObject(_datas.toString(),
							OrderData.class); // 将json对象转换成对应数据的对象
					// The single OrderData wraps the page of orders, so callers take index 0 and
					// read the orders from it.
					_list.add(order);
					result.list = _list;
					result.obj = _commonData;
				} else { // 状态码不对
					result.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),
						HttpURLConnection.HTTP_OK, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(),
						HttpURLConnection.HTTP_OK, ctx);
			}
		} else {
			result.status = getStatus(new JSONObject().toString(), status.code,
					ctx);
		}
		return result;
	}

	/**
     * 订单的详情页
     * @return
     */
    public ResultData getOneOrderDetailData(int tag,String orderno,Context context){
    	// Order detail by tag and order number. The body becomes one OrderDetailInfo in list and
    	// the head goes to obj.
    	ResultData rd = new ResultData();
    	JSONObject requestJson = API.getOneOrderDetailJsonData(tag,orderno, context);
    	// This group of order and payment calls posts to another host string and passes hs.code to
    	// getStatus; inside the 200 check that value is always 200.
    	HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
    	if(hs.code==200){
    		try {
				String json =new String(hs.result,"UTF-8");
				rd.status = getStatus(json,hs.code,context);
				if(rd.status.code==0){
					JSONObject data = new JSONObject(json);
					JSONObject errorcode = data.isNull("head")?new JSONObject():data.getJSONObject("head");
					JSONObject result = data.isNull("body")?new JSONObject():data.getJSONObject("body");
					List<OrderDetailInfo> orderlist = new ArrayList<OrderDetailInfo>();
					CommonData commonData = JSON.parseObject(errorcode.toString(), CommonData.class);
                    OrderDetailInfo groupData = JSON.parseObject(result.toString(), OrderDetailInfo.class);
                    orderlist.add(groupData);
                    rd.list = orderlist;
                    rd.obj = commonData;
				}else{
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			}
    	}else{
    		rd.status = getStatus(new JSONObject().toString(),hs.code,context);
    	}
		return rd;    	
    }
    
    /**
     * 第二次提交订单   ——传入所有的参数
     * @return
     */
    public ResultData submitOrderDataOfSecond(int payType,int addressId,int shipType,int couponId,String invoice,JSONArray jsonarr,Context context){
    	// Second order-submission step carrying pay type, address, shipping type, coupon, invoice
    	// text and the item array. The reply body becomes one SubmitSecondofData in list, and the
    	// head goes to obj.
    	ResultData rd = new ResultData();
    	JSONObject requestJson = API.submitOrderJsonDataOfSecond(payType,addressId,shipType,couponId,invoice,jsonarr,context);
    	HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
    	if(hs.code==200){
    		try {
    			String json =new String(hs.result,"UTF-8");
    			rd.status = getStatus(json,hs.code,context);
				if(rd.status.code==0){
					JSONObject data = new JSONObject(json);
					JSONObject errorcode = data.isNull("head")?new JSONObject():data.getJSONObject("head");
					JSONObject result = data.isNull("body")?new JSONObject():data.getJSONObject("body");
					List<SubmitSecondofData> orderlist = new ArrayList<SubmitSecondofData>();
					CommonData commonData = JSON.parseObject(errorcode.toString(), CommonData.class);
                    SubmitSecondofData groupData = JSON.parseObject(result.toString(), SubmitSecondofData.class);
                    orderlist.add(groupData);
                    rd.list = orderlist;
                    rd.obj = commonData;
				}else{
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			}
    	}else{
    		rd.status = getStatus(new JSONObject().toString(),hs.code,context);
    	}
		return rd;    	
    }
    
    /**
     * 第三次提交订单   ——传入所有的参数
     * @return
     */
    public ResultData submitOrderDataOfThird(int payType,int addressId,int shipType,int invoiceType,String invoice_title,String invoice_company,String invoice_person,String invoice_phone,int buyPrescroptionMode,int num_req, int ghFeeType,int prescriptionMode,int deliveryMode,int fptttype,String prescriptionDate,int isInsurance,JSONArray jsonarr,Context context){
    	// Third order-submission step. The reply body becomes one SubmitOrderThirdData in list,
    	// and the head goes to obj. Failures report through getStatus with "{}" and the HTTP code.
    	ResultData rd = new ResultData();
    	// Every argument is forwarded unchanged and in the same order to the API builder. Adding
    	// or reordering a field means changing both signatures and every caller together.
    	JSONObject requestJson = API.submitOrderJsonDataOfThird(payType,addressId,shipType,invoiceType,invoice_title,invoice_company,invoice_person,invoice_phone,buyPrescroptionMode,num_req,ghFeeType,prescriptionMode,deliveryMode,fptttype,prescriptionDate,isInsurance,jsonarr,context);
    	HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
    	if(hs.code==200){
    		try {
    			String json =new String(hs.result,"UTF-8");
    			rd.status = getStatus(json,hs.code,context);
				if(rd.status.code==0){
					JSONObject data = new JSONObject(json);
					JSONObject errorcode = data.isNull("head")?new JSONObject():data.getJSONObject("head");
					JSONObject result = data.isNull("body")?new JSONObject():data.getJSONObject("body");
					List<SubmitOrderThirdData> orderlist = new ArrayList<SubmitOrderThirdData>();
					CommonData commonData = JSON.parseObject(errorcode.toString(), CommonData.class);
                    SubmitOrderThirdData groupData = JSON.parseObject(result.toString(), SubmitOrderThirdData.class);
                    orderlist.add(groupData);
                    rd.list = orderlist;
                    rd.obj = commonData;
				}else{
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			}
    	}else{
    		rd.status = getStatus(new JSONObject().toString(),hs.code,context);
    	}
		return rd; 
    }

	/**
	 * 获取提交订单第一次所需要的数据
	 * 
	 * @return
	 */
	public ResultData getPayFirstData(int userId, int os, Context context) {
		// Data for the first payment screen for a user and os value. PayFirstData goes into list
		// and the head into obj. A non-zero code sets list null.
		ResultData rd = new ResultData();
		JSONObject requestJson = API.getPayFirstJsonData(userId, os, context);
		HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do",
				new DES().encrypt(requestJson.toString()),
				Function.isCMWAP(context));
		if (hs.code == 200) {
			try {
				String json =new String(hs.result, "UTF-8");
				rd.status = getStatus(json,hs.code,context);
				if (rd.status.code == 0) {
					JSONObject data = new JSONObject(json);
					JSONObject errorcode = data.isNull("head") ? new JSONObject(
							) : data.getJSONObject("head");
					JSONObject result = data.isNull("body") ? new JSONObject(
							) : data.getJSONObject("body");
					List<PayFirstData> orderlist = new ArrayList<PayFirstData>();
					CommonData commonData = JSON.parseObject(
							errorcode.toString(), CommonData.class);
					PayFirstData groupData = JSON.parseObject(
							result.toString(), PayFirstData.class);
					orderlist.add(groupData);
					rd.list = orderlist;
					rd.obj = commonData;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), hs.code,
						context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), hs.code,
						context);
			}
		} else {
			rd.status = getStatus(new JSONObject().toString(), hs.code, context);
		}
		return rd;
	}

	/**
	 * 获取提交订单第二步数据
	 * 
	 * @return
	 */
	public ResultData getPaySecondData(int userId, int os, int payType,
			int deliveryType, int buyPrescription, String haveGhFee,String memo, Context context) {
		// Second payment step with pay type, delivery type, prescription choice, a fee flag as
		// text and a memo. The body becomes one PaySecondData in list, and the head goes to obj.
		ResultData rd = new ResultData();
	  JSONObject requestJson = API.getPaySecondJsonData(userId, os, payType,deliveryType, buyPrescription, haveGhFee,memo, context);
	  HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do",
                new DES().encrypt(requestJson.toString()),
                Function.isCMWAP(context));
		if (hs.code == 200) {
			try {
				String json =new String(hs.result, "UTF-8");
				rd.status = getStatus(json,hs.code,context);
				int code = rd.status.code;
				// 8888 is accepted alongside 0, so a non-null list does not mean code 0; callers
				// inspect status.code to tell the two apart.
				if (rd.status.code == 0 || code ==8888) {
		                    JSONObject data = new JSONObject(json);
				    JSONObject errorcode = data.isNull("head") ? new JSONObject(
		                            ) : data.getJSONObject("head");
		                    JSONObject result = data.isNull("body") ? new JSONObject(
		                            ) : data.getJSONObject("body");
		                    List<PaySecondData> orderlist = new ArrayList<PaySecondData>();
		                    CommonData commonData = JSON.parseObject(
		                            errorcode.toString(), CommonData.class);
		                    PaySecondData groupData = JSON.parseObject(
		                            result.toString(), PaySecondData.class);
		                    orderlist.add(groupData);
		                    rd.list = orderlist;
		                    rd.obj = commonData;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), hs.code,
						context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), hs.code,
						context);
			}
		} else {
			rd.status = getStatus(new JSONObject().toString(), hs.code, context);
		}
		return rd;
	}

	/**
	 * 慢病申请第一步：获取药品列表（datas）及已购药品列表（beforeBuy）
	 * @param context
	 * @return
	 */
	public ResultData GetYaoListToServicer(String socialSId,int yunyingzigeId,int pageIndex,int pageSize,String serialno,Context context){
		// First step of the chronic-illness flow, paged by index and size with a serial number.
		// The body is required. Its datas and beforeBuy arrays are parsed as MBStep1YaoListData
		// into list and listSecond respectively, each empty when absent. The raw reply is printed
		// before parsing.
		ResultData rd = new ResultData();
		JSONObject requestJson = API.jsonToManBingStep1YaoList(socialSId,yunyingzigeId,pageIndex,pageSize,serialno,context);
		HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
    	if(hs.code==200){
    		try {
				String json =new String(hs.result,"UTF-8");
			    System.out.println(json+"-----------------------------");
			    rd.status = getStatus(json,hs.code,context);
				if(rd.status.code==0){
					JSONObject jsonRes = new JSONObject(json);
					
					
					// body is read without a fallback, so a code-0 reply lacking it ends in the
					// catch with code 0 and both lists unset.
					JSONObject bb = jsonRes.getJSONObject("body");
					JSONArray ds =bb.isNull("datas")?new JSONArray():bb.getJSONArray("datas");
					JSONArray ds1 =bb.isNull("beforeBuy")?new JSONArray():bb.getJSONArray("beforeBuy");

                    List<MBStep1YaoListData> infos = JSON.parseArray(ds.toString(), MBStep1YaoListData.class);
                    List<MBStep1YaoListData> infos1 = JSON.parseArray(ds1.toString(), MBStep1YaoListData.class);
					// Two separate lists come back: list for datas and listSecond for beforeBuy.
					rd.list = infos;
					rd.listSecond = infos1;
				}else{
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			}
    	}else{
    		rd.status = getStatus(new JSONObject().toString(),hs.code,context);
    	}
		return rd;
	}
	
	public ResultData TiJiaoYaoForMBStep1(int socialSId,List<Integer> ok,List<Integer> refuse,List<Integer> money,Context context){
		 // Posts the ok, refuse and money lists for step one. Both body and head are required. The
		 // reply gives MBShenQingZiGeData in obj and the head in objHead.
		 ResultData rd = new ResultData();
		 JSONObject requestJson = API.jsonToMBStep1(socialSId,ok,refuse,money,context);
		 HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
		 if(hs.code==200){
	    		try {
	    			String json =new String(hs.result,"UTF-8");
	    			rd.status = getStatus(json,hs.code,context);
					if(rd.status.code==0){
						JSONObject data = new JSONObject(json);
						JSONObject result = data.getJSONObject("body");
						JSONObject error = data.getJSONObject("head");
						MBShenQingZiGeData groupData = JSON.parseObject(result.toString(), MBShenQingZiGeData.class);
						CommonData com = JSON.parseObject(error.toString(), CommonData.class);
						rd.obj = groupData;
						rd.objHead= com;
					}else{
						rd.list = null;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					rd.status = getStatus(new JSONObject().toString(),hs.code,context);
				} catch (JSONException e) {
					e.printStackTrace();
					rd.status = getStatus(new JSONObject().toString(),hs.code,context);
				}
	    	}else{
	    		rd.status = getStatus(new JSONObject().toString(),hs.code,context);
	    	}
			return rd;
	}
	
	public ResultData GetYaoDianForMBStep2(String lat,JSONArray ok,JSONArray refuse,JSONArray money,int pageIndex,int pageSize, Context context){
		// Step-two store list from body.storelist as MBStep2YaoDianInfoData in list, with the head
		// in objHead. Codes 0 and 8888 are accepted; both body and head are required.
		ResultData rd = new ResultData();
		JSONObject requestJson = API.jsonToMBStep2YaoDian(lat,ok,refuse,money,pageIndex,pageSize,context);
		HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
		if(hs.code==200){
    		try {
    			String json =new String(hs.result,"UTF-8");
    			rd.status = getStatus(json,hs.code,context);
				// Any other code sets list null, and the status still carries the server's code
				// and text.
				if(rd.status.code==0||rd.status.code==8888){
					JSONObject data = new JSONObject(json);
					JSONObject result = data.getJSONObject("body");
					JSONObject error = data.getJSONObject("head");
					// An absent storelist becomes an empty array, so an empty page yields an empty
					// list while body itself stays mandatory.
					JSONArray ja = result.isNull("storelist")?new JSONArray():result.getJSONArray("storelist");
					List<MBStep2YaoDianInfoData> groupData = JSON.parseArray(ja.toString(), MBStep2YaoDianInfoData.class);
					CommonData com = JSON.parseObject(error.toString(), CommonData.class);
					rd.list = groupData;
					rd.objHead= com;
				}else{
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(),hs.code,context);
			}
    	}else{
    		rd.status = getStatus(new JSONObject().toString(),hs.code,context);
    	}
		return rd;
	}
	
	public ResultData TiJiaoYaoDianForMBStep2(int otype,int yaoDianId,Context context){
		// Posts the chosen store id with otype. Only the head comes back, in objHead, so success
		// is read from status and that head.
		ResultData rd = new ResultData();
		JSONObject requestJson = API.jsonToMBStep2(otype,yaoDianId,context);
		 HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
		 if(hs.code==200){
	    		try {
	    			String json =new String(hs.result,"UTF-8");
	    			rd.status = getStatus(json,hs.code,context);
					if(rd.status.code==0){
						JSONObject data = new JSONObject(json);
						JSONObject error = data.getJSONObject("head");
						
						CommonData com = JSON.parseObject(error.toString(), CommonData.class);
						
						rd.objHead= com;
					}else{
						rd.list = null;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					rd.status = getStatus(new JSONObject().toString(),hs.code,context);
				} catch (JSONException e) {
					e.printStackTrace();
					rd.status = getStatus(new JSONObject().toString(),hs.code,context);
				}
	    	}else{
	    		rd.status = getStatus(new JSONObject().toString(),hs.code,context);
	    	}
			return rd;
	}
	
	public ResultData TeamZDPicMBStep3(int otype,JSONArray arr,Context context){
		// Step three posts an array built by jsonToMBZDZhenMingStep3 with otype. Like the step-two
		// submit, only the head is parsed, and it must be present.
		ResultData rd = new ResultData();
		JSONObject requestJson = API.jsonToMBZDZhenMingStep3(otype,arr,context);
		 HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
		 if(hs.code==200){
	    		try {
	    			String json =new String(hs.result,"UTF-8");
	    			rd.status = getStatus(json,hs.code,context);
					if(rd.status.code==0){
						JSONObject data = new JSONObject(json);
						JSONObject error = data.getJSONObject("head");
						
						CommonData com = JSON.parseObject(error.toString(), CommonData.class);
						
						rd.objHead= com;
					}else{
						rd.list = null;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					rd.status = getStatus(new JSONObject().toString(),hs.code,context);
				} catch (JSONException e) {
					e.printStackTrace();
					rd.status = getStatus(new JSONObject().toString(),hs.code,context);
				}
	    	}else{
	    		rd.status = getStatus(new JSONObject().toString(),hs.code,context);
	    	}
			return rd;
		
	}
	
	public ResultData TeamCFPicMBStep4(int otype,JSONArray arr,Context context){
		// Step four has the same shape as step three, with the request built by
		// jsonToMBCFZhenMingStep4.
		ResultData rd = new ResultData();
		JSONObject requestJson = API.jsonToMBCFZhenMingStep4(otype,arr,context);
		 HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
		 if(hs.code==200){
	    		try {
	    			String json =new String(hs.result,"UTF-8");
	    			rd.status = getStatus(json,hs.code,context);
					if(rd.status.code==0){
						JSONObject data = new JSONObject(json);
						JSONObject error = data.getJSONObject("head");
						
						CommonData com = JSON.parseObject(error.toString(), CommonData.class);
						
						rd.objHead= com;
					}else{
						rd.list = null;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					rd.status = getStatus(new JSONObject().toString(),hs.code,context);
				} catch (JSONException e) {
					e.printStackTrace();
					rd.status = getStatus(new JSONObject().toString(),hs.code,context);
				}
	    	}else{
	    		rd.status = getStatus(new JSONObject().toString(),hs.code,context);
	    	}
			return rd;
		
		
	}
    
	/**
	 * 获取物流信息
	 * 
	 * @return
	 */
	public ResultData getWuLiuData(int socialSId, Context context) {
		// Logistics entries read from body.datas as LogisticsData into list, with the head in
		// objHead. An absent datas gives an empty list on code 0.
		ResultData rd = new ResultData();
		JSONObject requestJson = API.getWuLiuJsonData(socialSId, context);
		HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do",
				new DES().encrypt(requestJson.toString()),
				Function.isCMWAP(context));
		if (hs.code == 200) {
			try {
				String json =new String(hs.result, "UTF-8");
				rd.status = getStatus(json,hs.code,context);
				if (rd.status.code == 0) {
					JSONObject data = new JSONObject(json);
					JSONObject errorcode = data.isNull("head") ? new JSONObject(
							) : data.getJSONObject("head");
					JSONObject result = data.isNull("body") ? new JSONObject(
							) : data.getJSONObject("body");
					// The fallback keeps a shipment with no tracking entries from being reported
					// as a failure.
					JSONArray datas = result.isNull("datas") ? new JSONArray(
							) : result.getJSONArray("datas");
					CommonData commonData = JSON.parseObject(
							errorcode.toString(), CommonData.class);
					List<LogisticsData> groupData = JSON.parseArray(
							datas.toString(), LogisticsData.class);
					rd.list = groupData;
					rd.objHead = commonData;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), hs.code,
						context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), hs.code,
						context);
			}
		} else {
			rd.status = getStatus(new JSONObject().toString(), hs.code, context);
		}
		return rd;
	}
	/**
	 * 健康资讯的接口
	 * 
	 * @return
	 */
	public ResultData getHealthData(Context context) {
		// Health news. It posts to the webview endpoint instead of the route endpoint and returns
		// the body as HealthMessageData in obj, with the head in objHead.
		ResultData rd = new ResultData();
		JSONObject requestJson = API.getHealthJsonData(context);
		// The request is encrypted with DES the same way as route calls, so the server expects the
		// same envelope.
		HttpStatus hs = Http.doPost("http://online.route.lhm.example:10010/RT_V2.0/webview.do",
				new DES().encrypt(requestJson.toString()),
				Function.isCMWAP(context));
		
		if (hs.code == 200) {
			try {
				String json =new String(hs.result, "UTF-8");
				rd.status = getStatus(json,hs.code,context);
				if (rd.status.code == 0) {
					JSONObject data = new JSONObject(json);
					JSONObject errorcode = data.isNull("head") ? new JSONObject(
							) : data.getJSONObject("head");
					JSONObject result = data.isNull("body") ? new JSONObject(
							) : data.getJSONObject("body");
					CommonData commonData = JSON.parseObject(
							errorcode.toString(), CommonData.class);
					HealthMessageData groupData = JSON.parseObject(
							result.toString(), HealthMessageData.class);
					rd.obj = groupData;
					rd.objHead = commonData;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), hs.code,
						context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), hs.code,
						context);
			}
		} else {
			rd.status = getStatus(new JSONObject().toString(), hs.code, context);
		}
		return rd;
	}
    
    

	// -----------------中药处方^药品收藏-----------------
	// 获得收藏药品表
	public ResultData setCollectDrugData(int pageindex, int pagesize, int drugid,
			int shopid, Context context) {
		// Saves a favourite drug by page index, page size, drug id and shop id. Callers learn the
		// outcome from rd.status only; no other field is filled on any path.
		ResultData rd = new ResultData();
		// 拼接json
		JSONObject json =API.setCollectDrugData(
				 pageindex,  pagesize,  drugid,
				 shopid,  context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					//获取返回包头部信息
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					//获取返回包主体信息
					JSONObject body = new  JSONObject();
					if (r.isNull("body")) {
						body = new JSONObject();
					}else{
						body = r.getJSONObject("body");	
					}
					
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		
		return rd;
	}
	
	// -----------------健康资讯^资讯收藏-----------------
	// 获得收藏表
	public ResultData setCollectJkzxData(int userid, String jkzxid, int basetype, Context context) {
		// Saves a favourite health article for a user with a base type. As with the drug favourite
		// above, only rd.status reports the outcome.
		ResultData rd = new ResultData();
		//拼接json
		JSONObject json =API.setCollectJkzxData(userid, jkzxid, basetype, context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					//获取返回包头部信息
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					//获取返回包主体信息
					JSONObject body = new  JSONObject();
					if (r.isNull("body")) {
						body = new JSONObject();
					}else{
						body = r.getJSONObject("body");	
					}
					
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		
		return rd;
	}
	
	
	//**********************中药处方*********************
	//*****************模板信息/我的子术*****************
	public ResultData GetMBZiShuData( int tid,
			 JSONArray sChecked,
			 JSONArray doseuseids,
			 JSONArray doseusevalues,
			 int userid,
			 JSONArray kong,
			 JSONArray hasbeenused,
			 String title,
			 String remark, Context context) {
		// Saves a template with the checked, dose-use id and value, empty and already-used arrays
		// plus a title and remark. Head and body are both required; the reply gives
		// MBZiShuInfoData in obj and the head in objHead.
		ResultData rd = new ResultData();
		//拼接json
        JSONObject json =API.jsonToMBZiShu( tid,  sChecked,
	 doseuseids,
	  doseusevalues,
	  userid,
	  kong,
	  hasbeenused,
	  title,
	  remark, context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());		
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",encrypt, 
		Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					//获取返回包头部信息
					JSONObject head = r.getJSONObject("head");
					//获取返回包主体信息
					JSONObject body = r.getJSONObject("body");
					
					//返回结果解析
					MBZiShuInfoData czsd = JSON.parseObject(body.toString(), MBZiShuInfoData.class);
					CommonData cd = JSON.parseObject(head.toString(), CommonData.class);
					rd.obj = czsd;
					rd.objHead = cd;
					
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}
	
	// 获得收藏药品列表
	public ResultData getCollectDrugData(int pageindex, int pagesize, int userid, Context context) {
		// A user's favourite drugs, paged. body.druginfo is parsed as CXYaoPinInfoData into list,
		// empty when missing, and the head goes to obj.
		ResultData rd = new ResultData();
		JSONObject json = API.getCollectDrugJsonData(pageindex, pagesize, userid, context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					JSONObject body = new  JSONObject();
					if (r.isNull("body")) {
						body = new JSONObject();
					}else{
						body = r.getJSONObject("body");	
					}
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					JSONArray z_lists = new JSONArray();
					// An absent druginfo is treated as no favourites rather than an error.
					if (body.isNull("druginfo")) {
						z_lists = new JSONArray();
					}else{
						z_lists = body.getJSONArray("druginfo");	
					}
					List<CXYaoPinInfoData> list = JSON.parseArray(z_lists.toString(),CXYaoPinInfoData.class);
					rd.list = list;
					rd.obj = cd;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}
	
	// 暗证/---------------暗证药品信息接口(JSON)---------------
	public ResultData getAnzhengDrugData(Context context) {
		// Reads body.data as AnZhengData into list, with the head in objHead. An empty or absent
		// data array gives an empty list on code 0.
		ResultData rd = new ResultData();
		JSONObject json = API.getAnzhengDrugJsonData(context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					JSONObject body = new  JSONObject();
					if (r.isNull("body")) {
						body = new JSONObject();
					}else{
						body = r.getJSONObject("body");	
					}
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					JSONArray z_lists = new JSONArray();
					if (body.isNull("data")) {
						z_lists = new JSONArray();
					}else{
						z_lists = body.getJSONArray("data");	
					}
					List<AnZhengData> list = JSON.parseArray(z_lists.toString(),AnZhengData.class);
					//设置返回数据列表
					rd.objHead = cd;
					rd.list = list;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}

	
	//**********************福惠***********************
	//*****************搜索药品信息*******************
	public ResultData getDetailSeekData(int pageindex, String drugname, int pagesize, int shopid, Context context) {
		// Search inside one shop by drug name, paged. The whole body becomes SearDrugResuData in
		// objList, and the head goes to obj.
		ResultData rd = new ResultData();
		JSONObject json = API.getDetailSeekJsonData(pageindex,drugname,pagesize,shopid,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					JSONObject body = new  JSONObject();
					if (r.isNull("body")) {
						body = new JSONObject();
					}else{
						body = r.getJSONObject("body");	
					}
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					SearDrugResuData sd = JSON.parseObject(body.toString(),SearDrugResuData.class);
					// The head goes to obj here, whereas the store-scoped getSeaDrugResuData puts
					// it in objHead, so callers of the two must read different fields.
					rd.objList = sd;
					rd.obj = cd;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}
	
	//***************取消订单或者再次下单*****************
	public ResultData getDelOrResOrderData(String userid,int orderid,int flag,String remark,Context context) {
		// Sends user id, order id, flag and remark; only the head is kept, in obj. The user id
		// travels as a String here, unlike the int ids used elsewhere.
		ResultData rd = new ResultData();
		JSONObject json = API.getDelOrResOrderJsonData(userid,orderid,flag,remark,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					rd.obj = cd;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}
	
	//*****************我的优惠券*******************
	public ResultData getYhqData(int pageindex, int pagesize, int userid,int flag,Context context) {
		// Coupon page for a user, filtered by flag. body.datas becomes YhqData in list, and the
		// three counters type0count, type1count and type2count are copied to ResultData.
		ResultData rd = new ResultData();
		JSONObject json = API.getYhqJsonData(pageindex,pagesize,userid,flag,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					JSONObject body = new  JSONObject();
					if (r.isNull("body")) {
						body = new JSONObject();
					}else{
						body = r.getJSONObject("body");	
					}
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					JSONArray z_lists = new JSONArray();
					if (body.isNull("datas")) {
						z_lists = new JSONArray();
					}else{
						z_lists = body.getJSONArray("datas");	
					}
					List<YhqData> list = JSON.parseArray(z_lists.toString(),YhqData.class);
					// Each counter defaults to 0 when absent. For example, a body with only
					// type1count 4 yields 0, 4 and 0.
					int type0count = 0;
					if (body.isNull("type0count")) {
						type0count = 0;
					}else{
						type0count = body.getInt("type0count");	
					}
					int type1count = 0;
					if (body.isNull("type1count")) {
						type1count = 0;
					}else{
						type1count = body.getInt("type1count");	
					}
					int type2count = 0;
					if (body.isNull("type2count")) {
						type2count = 0;
					}else{
						type2count = body.getInt("type2count");	
					}
					rd.objHead = cd;
					rd.list = list;
					rd.type0count = type0count;
					rd.type1count = type1count;
					rd.type2count = type2count;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}
	
	//******************领惠币中心**********************
	public ResultData getLJCenterJson(int userid,Context context) {
		// Maps each element of body.data by hand into ljCenterData, defaulting every missing field
		// to "" or 0. Unlike the fastjson-based calls, an empty or absent array gives list null
		// rather than an empty list.
		ResultData rd = new ResultData();
		JSONObject json = API.getLJCenter(userid,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());	
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				System.out.println("-------------------"+result);
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					JSONObject body = new  JSONObject();
					if (r.isNull("body")) {
						body = new JSONObject();
					}else{
						body = r.getJSONObject("body");	
					}
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					JSONArray jsonArr = new JSONArray();
					if (body.isNull("data")) {
						jsonArr = new JSONArray();
					}else{
						jsonArr = body.getJSONArray("data");	
					}
					
					//返回结果解析
					List<ljCenterData> listData=new ArrayList<ljCenterData>();
					// The null check never fails after the fallback above; the length test decides
					// between a filled list and null.
					if(jsonArr!=null && jsonArr.length()>0){
						int length=jsonArr.length();
						ljCenterData ljData=null;
						JSONObject jObject=null;
						for(int i=0;i<length;i++){
							ljData=new ljCenterData();
							jObject=jsonArr.getJSONObject(i);
							ljData.title=jObject.isNull("title") ? "" :  jObject.getString("title");
							ljData.count_all=jObject.isNull("count_all") ? 0 : (jObject.getInt("count_all"));
							ljData.count_dl=jObject.isNull("count_dl") ? 0 : (jObject.getInt("count_dl"));
							ljData.endtime=jObject.isNull("endtime") ?  "" : (jObject.getString("endtime"));
							ljData.starttime=jObject.isNull("starttime") ? "" : (jObject.getString("starttime"));
							// price and mprice are read with getInt, so a fractional value such as
							// 9.5 is truncated to 9.
							ljData.price=jObject.isNull("price") ? 0 : (jObject.getInt("price"));
							ljData.type=jObject.isNull("type") ? 0 : (jObject.getInt("type"));
							ljData.yhcontent=jObject.isNull("yhcontent") ? "" : (jObject.getString("yhcontent"));
							ljData.yhyd=jObject.isNull("yhyd") ? "" : (jObject.getString("yhyd"));
							ljData.yhqid=jObject.isNull("yhqid") ? 0 : (jObject.getInt("yhqid"));
							ljData.isuse=jObject.isNull("isuse") ? 0 : (jObject.getInt("isuse"));
							ljData.mprice=jObject.isNull("mprice") ? 0 : (jObject.getInt("mprice"));
							listData.add(ljData);
						}
						rd.list = listData;
					}else{
						rd.list = null;
					}
				
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}
	//******************领惠币中心跳转**********************
	public ResultData getLJCenterGoJson(int userid,int goodsid,Context context) {
		// Posts a user and goods id and reports through status. list is set null when body.data is
		// absent or empty, and is not assigned otherwise.
		ResultData rd = new ResultData();
		JSONObject json = API.getLJCenterGo(userid,goodsid,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());	
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				System.out.println("-------------------"+result);
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					JSONObject body = new  JSONObject();
					if (r.isNull("body")) {
						body = new JSONObject();
					}else{
						body = r.getJSONObject("body");	
					}
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					
					JSONArray jsonArr = new JSONArray();
					if (body.isNull("data")) {
						jsonArr = new JSONArray();
					}else{
						jsonArr = body.getJSONArray("data");	
					}
					
					// A non-empty array leaves rd.list untouched, so callers rely on status alone
					// for that case.
					if(jsonArr!=null && jsonArr.length()>0){
						List<ljCenterData> listData=new ArrayList<ljCenterData>();
						
					}else{
						rd.list = null;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}
	
	//******************确认订单时，可用优惠券**********************
	public ResultData getYhqDataOfCode(int userid,String code,Context context){
		// Checks a coupon code for a user. Only the head comes back, in objHead, so the server's
		// verdict is in status and that head.
		ResultData rd = new ResultData();
		JSONObject json = API.getYhqJsonDataOfCode(userid,code,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",	encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					rd.objHead = cd;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}
	
	//******************确认订单时，可用优惠券列表*****************
	public ResultData getYhqDataOfOrder(int ordercode,int orderflag,int userid,int coupontype,Context context){
		
		// Coupons usable for an order, given order code, order flag, user and coupon type. The
		// body becomes SelectYhData in objList, and the head goes to objHead.
		ResultData rd = new ResultData();
		JSONObject json = API.getYhqJsonDataOfOrder(ordercode,orderflag,userid,coupontype,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(result, 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject(result);
					JSONObject head = new JSONObject();
					if (r.isNull("head")) {
						head = new JSONObject();
					}else{
						head = r.getJSONObject("head");	
					}
					JSONObject body = new  JSONObject();
					if (r.isNull("body")) {
						body = new JSONObject();
					}else{
						body = r.getJSONObject("body");	
					}
					CommonData cd = JSON.parseObject(head.toString(),CommonData.class);
					SelectYhData yd=JSON.parseObject(body.toString(), SelectYhData.class);
					rd.objHead = cd;
					rd.objList=yd;
				} else {
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), 200, context);
			}
		}else{
			//解析错误状态
			rd.status = getStatus(new JSONObject().toString(), ret.code, context);
		}
		return rd;
	}

    public ResultData PingJia(int grabtype,int minid,int maxid,JSONArray essayclassify,JSONArray service,
    		JSONArray LTags,int userid,int qty,int direction,Context context) 
    {
    	
        // Comment list query with min and max ids, classification, service and tag arrays,
        // quantity and direction. Each element of body.commentlist is parsed by PingJiaParse into
        // list, which is null when there are no comments.
        ResultData result = new ResultData();
        
        JSONObject om = API.getPingJiaJson(grabtype,minid,maxid,essayclassify,service,LTags,userid,qty,direction,context);
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(om.toString()), Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objBody = jsonResult.isNull("body") == true ? new JSONObject() : jsonResult.getJSONObject("body");
                    List<Object> list = new ArrayList<Object>();
                    // An absent commentlist becomes an empty array, which then takes the null-list
                    // branch below.
                    JSONArray datas = objBody.isNull("commentlist") ? new JSONArray() : objBody.getJSONArray("commentlist");
                    if(datas!=null && datas.length() > 0)
                    {
                    	int size = datas.length();
                        PingJiaParse pp = new PingJiaParse();
                        for(int i = 0; i < size; i++)
                        {
                        	// Elements are parsed in array order, so the min and max ids the
                        	// caller sends next can be taken from the ends of this list.
                        	list.add(pp.Parse(datas.getJSONObject(i)));
                        }
                    	result.list = list;
                    }
                    else
                    	result.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;
    }
    
    public ResultData PingJiaBrowse(int grabtype,int minid,int maxid,int qty,Context context) 
    {
    	
        // Shorter comment query by grab type, id range and quantity. It adds body.total to
        // commonNumber, 0 when absent, and otherwise fills list like PingJia.
        ResultData result = new ResultData();
        
        JSONObject om = API.getPingJiaMSGJson(grabtype,minid,maxid,qty,context);
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(om.toString()), Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objBody = jsonResult.isNull("body") == true ? new JSONObject() : jsonResult.getJSONObject("body");
                    List<Object> list = new ArrayList<Object>();
                    JSONArray datas = objBody.isNull("commentlist") ? new JSONArray() : objBody.getJSONArray("commentlist");
                    // total is set even when the comment list is empty, so commonNumber can be
                    // non-zero while list is null.
                    result.commonNumber = objBody.isNull("total") ? 0 : objBody.getInt("total");
                    PingJiaData obj = new PingJiaData();
                    if(datas!=null && datas.length() > 0)
                    {
                    	int size = datas.length();
                        PingJiaParse pp = new PingJiaParse();
                        for(int i = 0; i < size; i++)
                        {
                        	list.add(pp.Parse(datas.getJSONObject(i)));
                        }
                    	result.list = list;
                    }
                    else
                    	result.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;
    	
    }
    
    public ResultData LuYinFileUpload(int userid, JSONObject params,List<String> pathlist,Context context)
    {
    	// Uploads files to the upload endpoint with type=1 in the query string. Parts are named
    	// file1, file2 and so on, numbered from 1. imgs come back as maps in list, and the head is
    	// returned in obj.
    	ResultData result = new ResultData();
        JSONObject om = API.getUploadLuYinJson(userid,params,context);
    	MultipartEntity mpEntity = new MultipartEntity();
    	try 
    	{
    		if (pathlist != null && pathlist.size() > 0) 
    		{
    			int size = pathlist.size();
    			for(int i=0;i<size;i++)
    			{
    				String imagePath = pathlist.get(i);
        			File file= new File(imagePath);
        			// Numbering uses i+1 so the first part is file1, matching ImgUpload's naming.
        			mpEntity.addPart("file"+(i+1), new FileBody(file));
    			}
    			
    		}

            // The params part is added even when no paths are given, so a call with an empty list
            // still sends the encrypted request.
            mpEntity.addPart("params",new StringBody(new DES().encrypt(om.toString())));
        }
    	catch (UnsupportedEncodingException e1)
    	{
                e1.printStackTrace();
        }
    	
        // The type query value is part of the URL itself, not of the encrypted params.
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/upload.do?type=1", mpEntity, Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                	List<Object> _list = new ArrayList<Object>();
                	JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") == true ? new JSONObject() : jsonResult.getJSONObject("head");
                    JSONObject objBody = jsonResult.isNull("body") == true ? new JSONObject() : jsonResult.getJSONObject("body");
                    JSONArray datas = objBody.isNull("imgs") ? new JSONArray() : objBody.getJSONArray("imgs");
                    CommonData _obj = new CommonData();
                    // The head is copied by hand with optString, so code and text are strings and
                    // default to "" instead of throwing when missing.
                    _obj.code = objHead.optString("code");
                    _obj.text = objHead.optString("text");
                    result.obj = _obj;
                    if(objBody != null && datas.length() > 0)
                    {
                        int size = datas.length();
                        for(int i = 0; i < size; i++)
                        {
                            JSONObject imgobj = datas.getJSONObject(i);
                            Map<String,Object> imgmap = new HashMap<String, Object>();
                            // imgid is stored as a String here; for example, 42 becomes "42" and a
                            // missing id becomes "". The other uploads store an Integer.
                            imgmap.put("imgid", imgobj.isNull("imgid") == true ? "" :""+imgobj.getInt("imgid"));
                            imgmap.put("imgname", imgobj.isNull("imgname") == true ? "" :imgobj.getString("imgname"));
                            imgmap.put("imgurl", imgobj.isNull("imgurl") == true ? "" :imgobj.getString("imgurl"));
                            _list.add(imgmap);
                            Log.i("info"," client  _list:"+_list);
                        }
                    }

                    result.list = _list;
                }
                else
                {
                	result.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;

    }
    
    public ResultData setPswdData(String newpwd,String oldpwd, String affirmnewpwd,Context context)
    {
    	// Changes the login password from the old, new and confirmation values. Only the head
    	// returns, in objHead. The raw reply is printed before parsing.
    	ResultData result = new ResultData();
    	JSONObject object = API.setPswdJsonData(newpwd,oldpwd,affirmnewpwd,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    CommonData obj = JSON.parseObject(objHead.toString(), CommonData.class);
                    result.objHead = obj;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData getMiBaoData(String mobile,Context context)
    {
    	// Security questions for a mobile number. The head goes to objHead and the body to obj as
    	// MiBaoData. Absent sections become empty objects, so both are filled on code 0.
    	ResultData result = new ResultData();
    	JSONObject object = API.getMiBaoJsonData(mobile,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    JSONObject objBody = jsonResult.isNull("body") ? new JSONObject() : jsonResult.getJSONObject("body");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    MiBaoData objb = JSON.parseObject(objBody.toString(), MiBaoData.class);
                    result.objHead = objh;
                    result.obj = objb;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData miBaoSecondData(String question1,String answer1,String question2,String answer2,Context context)
    {
    	// Submits two question-answer pairs. Only the head returns, in objHead.
    	ResultData result = new ResultData();
    	JSONObject object = API.miBaoSecondJsonData(question1,answer1,question2,answer2,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    result.objHead = objh;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData getSmkRechargeData(int userid,int minrechargeid,int qty,Context context)
    {
    	// Recharge records paged by minrechargeid and qty. body.datas is parsed as SmkCzData into
    	// a raw list, and the head goes to objHead.
    	ResultData result = new ResultData();
    	JSONObject object = API.getSmkRechargeJsonData(userid,minrechargeid,qty,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    JSONObject objBody = jsonResult.isNull("body") ? new JSONObject() : jsonResult.getJSONObject("body");
                    JSONArray datas = objBody.isNull("datas") ? new JSONArray() : objBody.getJSONArray("datas");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    // The list is unparameterized, so callers cast each element to SmkCzData.
                    List list = JSON.parseArray(datas.toString(), SmkCzData.class);
                    result.objHead = objh;
                    result.list = list;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData getForgetPswdFirstData(String username,String mobile,String verifycode,Context context)
    {
    	// First step of password recovery with username, mobile and verify code. The reply gives
    	// ForgetPswdFirstData in obj and the head in objHead.
    	ResultData result = new ResultData();
    	JSONObject object = API.getForgetPswdFirstJsonData(username,mobile,verifycode,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    JSONObject objBody = jsonResult.isNull("body") ? new JSONObject() : jsonResult.getJSONObject("body");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    ForgetPswdFirstData objb = JSON.parseObject(objBody.toString(), ForgetPswdFirstData.class);
                    result.objHead = objh;
                    result.obj = objb;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData getForgetPswdSecondData(String userports,String spotspot,Context context)
    {
    	// Second recovery step with two string values. Only the head returns, in objHead.
    	ResultData result = new ResultData();
    	JSONObject object = API.getForgetPswdSecondJsonData(userports,spotspot,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    result.objHead = objh;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
   public ResultData HeadImgUpload(int userid,String value,String spotspot,int x,int y,int w,int h,int qty,Context context){
    	
        // Posts JSON to the route endpoint, not a multipart upload, carrying the user, a value,
        // crop rectangle x, y, w, h and a quantity. The body is required, and its avatarurl is
        // returned in a single map inside list.
        ResultData result = new ResultData();   
    	
        JSONObject om = API.getUploadHeadImgJson(userid,value,spotspot,x,y,w,h,qty,context);
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(om.toString()), Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) 
                {
                	List<Object> _list = new ArrayList<Object>();
                    // body is read without a fallback, so a code-0 reply lacking it ends in the
                    // catch with -10001.
                    JSONObject objBody = new JSONObject(content).getJSONObject("body");
                    Map<String,Object> imgmap = new HashMap<String, Object>();

                    // avatarurl defaults to "" when absent, so callers test for an empty string
                    // rather than null.
                    imgmap.put("avatarurl", objBody.isNull("avatarurl") == true ? "" :objBody.getString("avatarurl"));
                    _list.add(imgmap);
                    result.list = _list;
                }
                else
                {
                	result.list = null;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;
    
    }
    
    public ResultData headUpload(int userid,int userlevel,JSONObject params,List<String> pathlist,Context context)
    {
    	// Multipart avatar upload. The params part comes from HeadImgJson, which takes only the
    	// context, and the user id travels in the query string. imgs are mapped as in ImgUpload,
    	// with imgid as an Integer.
    	ResultData result = new ResultData();
        JSONObject om = API.HeadImgJson(context);
    	MultipartEntity mpEntity = new MultipartEntity();
    	try 
    	{
    		if (pathlist != null && pathlist.size() > 0) 
    		{
    			int size = pathlist.size();
    			for(int i=0;i<size;i++)
    			{
					String imagePath = pathlist.get(i);
        			File file= new File(imagePath);
        			// Every file goes under the same part name file, unlike the numbered names in
        			// ImgUpload and LuYinFileUpload.
        			mpEntity.addPart("file", new FileBody(file));
    			}
    			
    		}

            mpEntity.addPart("params",new StringBody(new DES().encrypt(om.toString())));
        }
    	catch (UnsupportedEncodingException e1)
    	{
                e1.printStackTrace();
        }
    	
    	// The user id is appended as text to the URL, so it reaches the server outside the
    	// encrypted params.
    	String url = "http://api.example:10010/RT_V2.0/upload.do?userid=" + userid;
        HttpStatus status = Http.doPost(url, mpEntity, Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objBody = jsonResult.isNull("body") == true ? new JSONObject() : jsonResult.getJSONObject("body");
                    List<Object> list = new ArrayList<Object>();
                    JSONArray datas = objBody.isNull("imgs") ? new JSONArray() : objBody.getJSONArray("imgs");
                    if(datas!=null && datas.length() > 0)
                    {
                    	int size = datas.length();
                        for(int i = 0; i < size; i++)
                        {
                            JSONObject imgobj = datas.getJSONObject(i);
                            Map<String,Object> imgmap = new HashMap<String, Object>();
                            // A missing imgid becomes the Integer 0 here.
                            imgmap.put("imgid", imgobj.isNull("imgid") == true ? 0 :imgobj.getInt("imgid"));
                            imgmap.put("imgname", imgobj.isNull("imgname") == true ? "" :imgobj.getString("imgname"));
                            imgmap.put("imgurl", imgobj.isNull("imgurl") == true ? "" :imgobj.getString("imgurl"));
                            list.add(imgmap);
                            Log.i("info"," client  _list:"+list);
                        }
                    }
                    result.list = list;
                }
                else
                	result.list = null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;
    }
    
    public ResultData CheckMBInfo(int userid,String spotspot,String userports, Context context) {

        // Checks security-question data for a user. Only the head returns, in objHead, so the
        // verdict is read from status.
        ResultData result = new ResultData();
        JSONObject om = API.getCheckMBInfoJson(userid,spotspot,userports,context);
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(om.toString()), Function.isCMWAP(context));
        if (status.code == 200) {
            try {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    CommonData _obj = JSON.parseObject(objHead.toString(), CommonData.class);
                    result.objHead = _obj;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
        
        return result;
    }
    

	//修改密保问题 第二步
	public ResultData alterMbQuestionSecond(int userId,String mbSendNumber,String mbQuestionid,Context context){
		// Second step of changing security questions. Only the head returns, in objHead.
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.alterMbQuestionSecond(userId , mbSendNumber, mbQuestionid, context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try {
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
				if(result.status.code == 0){
					
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject resultHeadJsonObject = jsonObject.isNull("head")?new JSONObject():jsonObject.getJSONObject("head");
					CommonData resultHeadData = JSON.parseObject(resultHeadJsonObject.toString(), CommonData.class);
					result.objHead = resultHeadData;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
		}else{
			result.status = getStatus(null, status.code, context);
		}
		return result;
	}
	
	//忘记密码 第三步
		public ResultData forgetPswdDataThird(String mbSendNumber,String pswdInputd,Context context) {
			// Third recovery step with the target number and the new password. Only the head
			// returns, in objHead.
			ResultData result = new ResultData();
			JSONObject requestJsonObj = API.forgetPswdDataThird(mbSendNumber,pswdInputd,context);
			HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
			if (status.code == 200){
				try {
					String resultString = new String(status.result,"UTF-8");
					System.out.println("content:"+resultString);
					result.status = getStatus(resultString, status.code, context);
					if(result.status.code == 0){
						JSONObject jsonObject = new JSONObject(resultString);
						JSONObject resultHeadJsonObject = jsonObject.isNull("head")?new JSONObject():jsonObject.getJSONObject("head");
						
						CommonData resultHeadData = JSON.parseObject(resultHeadJsonObject.toString(), CommonData.class);
						result.objHead = resultHeadData;
						
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					result.status = getStatus("",status.code, context);
				} catch (JSONException e) {
					e.printStackTrace();
					result.status = getStatus("",status.code, context);
				}
			}else{
				result.status = getStatus(null, status.code, context);
			}
			
			return result;
		}
		
		//微信第三方登陆后,通过绑定手机号获取乐惠密账号
		public ResultData getWeiXinAfterBindPhoneData(String openid,int from,String mobile,String adviser,Context context
				){
			
			// Binds a mobile after third-party login and returns the account. The body becomes
			// LhmUserData in obj, and the head goes to objHead.
			ResultData result = new ResultData();
			JSONObject requestJsonObj = API.getWeiXinAfterBindPhoneData(openid, from, mobile, adviser, context);
			HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
			if (status.code == 200){
				try {
					String resultString = new String(status.result,"UTF-8");
					System.out.println("content:"+resultString);
					result.status = getStatus(resultString, status.code, context);
					if(result.status.code == 0){
						JSONObject jsonObject = new JSONObject(resultString);
						JSONObject resultHeadJsonObject = jsonObject.isNull("head")?new JSONObject():jsonObject.getJSONObject("head");
						JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
						// The head is parsed into a CommonData from a different package than the
						// one imported, so callers must cast objHead to that type, not to the
						// usual CommonData.
						com.umeng.thirdparty.CommonData resultHeadData = JSON.parseObject(resultHeadJsonObject.toString(), com.umeng.thirdparty.CommonData.class);
						LhmUserData resultBodyData = JSON.parseObject(resultBodyJsonObject.toString(), LhmUserData.class);
						
						result.objHead = resultHeadData;
						result.obj = resultBodyData;
						
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					result.status = getStatus("",status.code, context);
				} catch (JSONException e) {
					e.printStackTrace();
					result.status = getStatus("",status.code, context);
				}
			}else{
				result.status = getStatus(null, status.code, context);
			}
			
			return result;
			
		}
	
	//获取验证码
		public ResultData Valicode02(int from,String mbSendNumber,int chooseIndicateNum,
				int mbAdviser,Context context) {
			// Second form of the verification-code request. On code 0 it returns head and
			// YanZMCodeData in objHead and obj. In every other case, including non-200 replies, it
			// returns null.
			ResultData result = new ResultData();
			JSONObject requestJsonObj = API.ValicodeJson02(from, mbSendNumber , chooseIndicateNum ,mbAdviser,context);
			HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
			if (status.code == 200){
				try {
					String resultString = new String(status.result,"UTF-8");
					result.status = getStatus(resultString, status.code, context);
					if(result.status.code == 0){
						JSONObject jsonObject = new JSONObject(resultString);
						JSONObject resultHeadJsonObject = jsonObject.isNull("head")?new JSONObject():jsonObject.getJSONObject("head");
						JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
						CommonData resultHeadData = JSON.parseObject(resultHeadJsonObject.toString(), CommonData.class);
						YanZMCodeData resultBodyData = JSON.parseObject(resultBodyJsonObject.toString(), YanZMCodeData.class);
						result.objHead = resultHeadData;
						result.obj = resultBodyData;
						
						// This early return is the only way a non-null result leaves the method.
						return result;
					}else{
						result.list = null;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					result.status = getStatus(new JSONObject().toString(), status.code, context);
				} catch (JSONException e) {
					e.printStackTrace();
					result.status = getStatus(new JSONObject().toString(), status.code, context);
				}
			}
			return null;
		}	
	
	public ResultData bindPhone(int from,String openID,int type,String mobile,int isLogon,String authCode,Context context) {
		
		// Binds a mobile for a third-party account. The head is parsed without checking the status
		// code, so objHead is filled for any readable reply. The method returns null on non-200 or
		// on an exception, and the status set in the catch is discarded.
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.bindPhoneJson(from, openID,type ,mobile,isLogon,authCode,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		
		if (status.code == 200){
			try {
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
				// This parse runs even when getStatus found an error code, so a refused bind still
				// returns its head.
				JSONObject jsonObject = new JSONObject(resultString);
				JSONObject resultHeadJsonObject = jsonObject.isNull("head")?new JSONObject():jsonObject.getJSONObject("head");
				
				CommonData resultHeadData = JSON.parseObject(resultHeadJsonObject.toString(), CommonData.class);
				
				result.objHead = resultHeadData;
				
				return result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), status.code, context);
			}
		}
		
		return null;
	}
	
	//密码修改
	public ResultData pswdAlter(int from,String mbOldPassword,String mbNewPassword,Context context) {
		// Changes the password from old to new. It has the same shape as bindPhone, but the head
		// is placed in obj instead of objHead.
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.pswdAlterJson(from, mbOldPassword , mbNewPassword ,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try {
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
				JSONObject jsonObject = new JSONObject(resultString);
				JSONObject resultHeadJsonObject = jsonObject.isNull("head")?new JSONObject():jsonObject.getJSONObject("head");
				CommonData resultHeadData = JSON.parseObject(resultHeadJsonObject.toString(), CommonData.class);
				// Callers must read obj, not objHead, for this call's head.
				result.obj = resultHeadData;
				
				return result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), status.code, context);
			}
		}
		
		return null;
	}
	
//	地区信息请求
	public ResultData AreaInfo(Context context){
		// Loads the area tree. body.datas is an object parsed by AreaParse into one AreaData.
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.getAreaInfoJson(context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try{
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);

				if(result.status.code == 0){
					
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
					// A missing datas becomes an empty object, never null, so AreaParse receives
					// an empty object rather than the call failing.
					JSONObject resultBodyDatasJsonObject = resultBodyJsonObject.isNull("datas")?new JSONObject():resultBodyJsonObject.getJSONObject("datas");
					
					List<AreaData> list = null;
					
					// This check always passes, so list holds exactly one AreaData on every code-0
					// path.
					if(resultBodyDatasJsonObject != null){
						AreaData datas = new AreaParse().Parse(resultBodyDatasJsonObject);
						list = new ArrayList<AreaData>();
						list.add(datas);
					}
					result.list = list;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
			
		}else{
			result.status = getStatus(null, status.code, context);
		}
		return result;
	}
	
//	用户信息修改
	public ResultData ModifPersonInfo(int id,String nickName,String sexN,String dateN,String locationN,Context context){
		// Updates nickname, sex, date and location for a user. The outcome is reported through
		// status only.
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.getModifPersonInfoJson(id, nickName , sexN ,dateN , locationN,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try{
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);

				if(result.status.code == 0){
					
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
			
		}else{
			result.status = getStatus(null, status.code, context);
		}
		return result;
	}
	//手机号码修改
	public ResultData ModifPersonMobile(int id,String mobile,String authCode,Context context){
		// Changes the mobile with an auth code. On code 0 the body is returned as LhmUserData in
		// obj.
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.getModifPersonMobileJson(id, mobile, authCode, context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try{
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);

				if(result.status.code == 0){
					
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject resultheadJsonObject = jsonObject.isNull("head")?new JSONObject():jsonObject.getJSONObject("head");
					JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
					
					LhmUserData resultBodyData = JSON.parseObject(resultBodyJsonObject.toString(), LhmUserData.class);
					result.obj = resultBodyData;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
			
		}else{
			result.status = getStatus(null, status.code, context);
		}
		return result;
	}

//	添加收件人信息
	public ResultData  saveUserSfInfo(int id,String name,String phone,String mobile,String address,String listID_0,String listID_1,String listID_2,String code,Context context){
		// Saves a recipient with name, phone, mobile, address, three region ids as strings and a
		// code. The outcome is reported through status only.
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.getSfInfoJson(id, name, phone, mobile, address, listID_0, listID_1, listID_2, code, context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try{
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
				if(result.status.code == 0){
					
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
		}else{
			result.status = getStatus(null, status.code, context);
		}
		return result;
	}
	
	
//	反馈
	public ResultData FanKui(int id,int type,String content,String phone,Context context){
		// Sends feedback of a type with content and phone. The outcome is reported through status
		// only.
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.getFanKuiInfoJson(id,type,content,phone,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try{
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
				if(result.status.code == 0){
					
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
		}else{
			result.status = getStatus(null, status.code, context);
		}
		return result;
	}

	
	public ResultData getMyMessageCountData(int from,Context context){
		// Message count from body.mcount, placed in obj as a boxed Integer. Callers cast obj to
		// Integer.
		ResultData result = new ResultData();

		JSONObject requestJsonObj = API.getMyMessageCountJson(from,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try{
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
				if(result.status.code == 0){
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
					
					// The value is 0 when mcount is absent or null, because of the isNull test in
					// front of optInt.
					result.obj =resultBodyJsonObject.isNull("mcount")?0:resultBodyJsonObject.optInt("mcount");
					Log.i("info", "client :: mcount:"+resultBodyJsonObject.optInt("mcount"));
				}
			} 
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
		}else{
			result.status = getStatus(null, status.code, context);
		}
		return result;
	}
	
	
	public ResultData getSystemMessageList(int from,int page,Context context){
		// Builds SystemMessageData objects by hand from body.datas, defaulting strings to "" and
		// ints to 0.
		ResultData result = new ResultData();

		JSONObject requestJsonObj = API.getSystemMessageListJson(from, page,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try{
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
				
				if(result.status.code == 0){
					
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
					JSONArray resultBodyDatasJsonArray = resultBodyJsonObject.isNull("datas")?new JSONArray():resultBodyJsonObject.getJSONArray("datas");
					
					List<SystemMessageData> list = null;
					
					// list is assigned only when the array has elements, so an empty page leaves
					// list as the new ResultData had it.
					if(resultBodyDatasJsonArray != null&&resultBodyDatasJsonArray.length()>0){
						list = new ArrayList<SystemMessageData>();
						for(int i = 0 , length = resultBodyDatasJsonArray.length(); i < length ; i++){
							JSONObject resultBodyDatasObject = resultBodyDatasJsonArray.getJSONObject(i);
							SystemMessageData systemMessageData =  new SystemMessageData();
							systemMessageData.content = resultBodyDatasObject.isNull("content")?"":resultBodyDatasObject.getString("content");
							systemMessageData.creattime = resultBodyDatasObject.isNull("creattime")?"":resultBodyDatasObject.getString("creattime");
							systemMessageData.title = resultBodyDatasObject.isNull("title")?"":resultBodyDatasObject.getString("title");
							systemMessageData.url = resultBodyDatasObject.isNull("url")?"":resultBodyDatasObject.getString("url");
							systemMessageData.id = resultBodyDatasObject.isNull("id")?0:resultBodyDatasObject.getInt("id");
							systemMessageData.isread = resultBodyDatasObject.isNull("isread")?0:resultBodyDatasObject.getInt("isread");
							list.add(systemMessageData);
						}
						result.list = list;
					}
				}
			} 
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
		}else{
			result.status = getStatus(null, status.code, context);
		}
		
		return result;
	}
	
	
	public ResultData getMyMessageIsReadData(int from,int mid,int page,int todo,Context context){
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.getSystemMessageIsReadJson(from,mid, page ,todo,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try{
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
				if(result.status.code == 0){
					
					JSONObject jsonObject = new JSONObject(resultString);
					
					JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");
					
					JSONObject resultHeadJsonObject = jsonObject.isNull("head")?new JSONObject():jsonObject.getJSONObject("head");
					// The code is returned as text, so callers compare against strings, not ints.
					result.obj = resultHeadJsonObject.optString("code");
				}
			} 
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
		}else{
			result.status = getStatus(null, status.code, context);
		}
		
		return result;
	}
	
	
	public ResultData getTuiJianList(int from,Context context){
		// Recommendation records mapped by hand into RecommendData; date, mobile, ismsrz and smkno
		// are all strings with "" defaults.
		ResultData result = new ResultData();
		List<RecommendData> list = new ArrayList<RecommendData>();
		JSONObject requestJsonObj = API.getTuiJianListJson(from,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		if (status.code == 200){
			try {
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
				if(result.status.code == 0){
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject resultBodyJsonObject = jsonObject.isNull("body")?new JSONObject():jsonObject.getJSONObject("body");

					JSONArray resultBodyDatasJsonArray = resultBodyJsonObject.isNull("datas")?new JSONArray():resultBodyJsonObject.getJSONArray("datas");
					// The list object is created before the request, but it is assigned to
					// result.list only when the array is non-empty.
					if(resultBodyDatasJsonArray != null&&resultBodyDatasJsonArray.length()>0){
						for(int i = 0 , length = resultBodyDatasJsonArray.length(); i < length ; i++){
							JSONObject resultBodyDatasObject =  resultBodyDatasJsonArray.getJSONObject(i);
							RecommendData recommendData = new RecommendData();
							recommendData.date = resultBodyDatasObject.isNull("date")?"":resultBodyDatasObject.getString("date");
							recommendData.mobile = resultBodyDatasObject.isNull("mobile")?"":resultBodyDatasObject.getString("mobile");
							recommendData.ismsrz = resultBodyDatasObject.isNull("ismsrz")?"":resultBodyDatasObject.getString("ismsrz");
							recommendData.smkno = resultBodyDatasObject.isNull("smkno")?"":resultBodyDatasObject.getString("smkno");
							list.add(recommendData);
						}
						result.list = list;
					}
					
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus("",status.code, context);
			}
		}else{
			result.status = getStatus(null, status.code, context);
		}
		
		return result;
	}
	
	
	
	
	/**
	 * 标记，添加收藏
	 * @param uid
	 * @param targetid
	 * @param targettype
	 * @param targettitle
	 * @param sourcetype
	 * @return
	 */
	public ResultData CommitFavorite(int uid,String targetid,int targettype,int targettitle,int sourcetype,Context context) {
		// Adds a favourite target with type, title and source type. On code 0 the head is returned
		// in obj; the body is not used.
		ResultData rd = new ResultData();
		JSONObject json = API.FavoriteJson(uid,targetid,targettype,targettitle,sourcetype,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", des.encrypt(json.toString()),Function.isCMWAP(context));
		String content=null;
		if (status.code == 200) {
			try {
				 content = new String(status.result,"UTF-8");
				rd.status = getStatus(content, status.code,context);
				if (rd.status.code == 0) {
					JSONObject jsonObject = new JSONObject(content);
					JSONObject head = jsonObject.isNull("head") ? new JSONObject()
							: jsonObject.getJSONObject("head");
					JSONObject body = jsonObject.isNull("body") ? new JSONObject()
							: jsonObject.getJSONObject("body");
					CommonData obj = JSON.parseObject(head.toString(), CommonData.class);
					// Only the head is returned, in obj and not objHead.
					rd.obj  = obj;//head对象
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
	
	/**
	 * 提交用户push开关设置
	 * @param uid
	 * @param MessagePush
	 * @param JobPush
	 * @return
	 */
	public ResultData pushSet(int uid,int MessagePush,int JobPush,Context context){
		// Saves the two push switches for a user. On code 0 the head is returned in obj.
		ResultData rd = new ResultData();
		JSONObject json = API.pushSetJsonData(uid,MessagePush,JobPush,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", des.encrypt(json.toString()),Function.isCMWAP(context));
		String content=null;
		if (status.code == 200) {
			try {
				 content = new String(status.result,"UTF-8");
				rd.status = getStatus(content, status.code,context);
				if (rd.status.code == 0) {
					JSONObject jsonObject = new JSONObject(content);
					JSONObject head = jsonObject.isNull("head") ? new JSONObject()
							: jsonObject.getJSONObject("head");
					CommonData obj = JSON.parseObject(head.toString(), CommonData.class);
					rd.obj  = obj;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
	
	/**
	 * 获取通过地理位置检索后的药店信息数据
	 * @param pageindex
	 * @param pagesize 
	 * @param keyword
	 * @return
	 */
	public ResultData getDrugStoreInfoData(int pageindex,int pagesize, String keyword,Context context){		
		// Stores matching a keyword, paged. body.storeinfo is parsed as DrugStoreInfo into list,
		// empty when absent.
		ResultData rd = new ResultData();
		JSONObject json = API.getDrugStoreInfoJsonData(pageindex,pagesize, keyword,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", des.encrypt(json.toString()),Function.isCMWAP(context));
		String content=null;
		if (status.code == 200) {
			try {
				 content = new String(status.result,"UTF-8");
				rd.status = getStatus(content, status.code,context);
				if (rd.status.code == 0) {
					JSONObject jsonObject = new JSONObject(content);
					JSONObject body = jsonObject.isNull("body") ? new JSONObject()
							: jsonObject.getJSONObject("body");
					JSONArray storeinfo = body.isNull("storeinfo") ? new JSONArray()
							: body.getJSONArray("storeinfo");
					List<DrugStoreInfo> infos = JSON.parseArray(storeinfo.toString(), DrugStoreInfo.class);	

					rd.list = infos;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
	
	/**
	 * 收藏健康资讯
	 * @param shareId
	 * @return
	 */
	public ResultData setCollectJkzxShareData(String shareId,Context context){
		// Collects a health article share by id. The reply gives JKZXShareData in obj and the head
		// in objHead, and obj is set null on a non-zero code.
		ResultData rd = new ResultData();
		JSONObject json =API.setCollectJkzxShareData(shareId,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do",des.encrypt(json.toString()),Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				String content = new String(status.result,"UTF-8");
				System.out.println(content+"----------------------123");
				rd.status = getStatus(content, status.code,context);
				if(rd.status.code==0){
					JSONObject jsonObject = new JSONObject(content);
					JSONObject head = jsonObject.isNull("head") ? new JSONObject()
							: jsonObject.getJSONObject("head");
					JSONObject body = jsonObject.isNull("body") ? new JSONObject()
							: jsonObject.getJSONObject("body");
					JKZXShareData objBody = JSON.parseObject(body.toString(), JKZXShareData.class);
					CommonData objHead= JSON.parseObject(head.toString(), CommonData.class);
					rd.objHead = objHead;
					rd.obj  = objBody;
				}else{
					rd.obj = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), status.code,context);
			}
		} else {
			// The non-200 branch passes "{}" but still reports -10001 because of the HTTP code
			// check. The two catch branches above it pass "{}" with 200 and so report code 0.
			rd.status = getStatus(new JSONObject().toString(), status.code,context);
		}
		return rd;
	}
   

	/**
	 * 绑定微信
	 */
	public ResultData getBindWXData(int uid,String openId,String nickname,String headpic,String unionid,Context context){
		// Binds a third-party account to a user id. The body is required and is returned as
		// LhmUserData in obj.
		ResultData rd = new ResultData();
		JSONObject json = API.getBindWXJsonData(uid,openId, nickname, headpic,unionid,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", des.encrypt(json.toString()),Function.isCMWAP(context));
		String content=null;
		if (status.code == 200) {
			try {
				 content = new String(status.result,"UTF-8");
				rd.status = getStatus(content, status.code,context);
				if (rd.status.code == 0) {
					JSONObject jsonObject = new JSONObject(content);
					// No fallback here, so a code-0 reply without a body ends in the catch with
					// -10001.
					JSONObject result = jsonObject.getJSONObject("body");
					LhmUserData user = JSON.parseObject(result.toString(), LhmUserData.class);
					rd.obj = user;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
	
	
	/**
	 * 图片上传，list 集合里存放需要上传的文件绝对路径
	 * @param list
	 * @return
	 */
	public ResultData picUpload(List<String> list,Context context){
		// Multipart upload of the listed absolute paths, with params from picJson. Reply imgs are
		// mapped as in ImgUpload; list is empty, not null, when imgs is absent on code 0.
		ResultData rd = new ResultData();
		JSONObject json = API.picJson(context);
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			if (list != null && list.size() > 0) {
				int length = list.size();
				for(int i=0;i<length;i++){
					File oFile = new File(list.get(i));
					// All files share the part name file, as in headUpload.
					multipartEntity.addPart("file", new FileBody(oFile));
				}
			}
			multipartEntity.addPart("params",
					new StringBody(new DES().encrypt(json.toString())));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/upload.do", multipartEntity,Function.isCMWAP(context));

		String content=null;
		if (status.code == 200) {
			try {
				content = new String(status.result,"UTF-8");
				rd.status = getStatus(content, status.code,context);
				if(rd.status.code==0){
					JSONObject jsonObject = new JSONObject(content);
					JSONObject body = jsonObject.isNull("body") ? new JSONObject()
							: jsonObject.getJSONObject("body");
					JSONArray result = body.isNull("imgs") ? new JSONArray()
							: body.getJSONArray("imgs");
					List<Map<String,Object>> _list = new ArrayList<Map<String,Object>>();
					// With an empty array the loop is skipped and an empty list is still returned.
					if(result!= null && result.length()>0){
						int iLength =  result.length();
						for (int i = 0;  i < iLength; i++) {
							JSONObject json1 = result.getJSONObject(i);
							Map<String, Object> object = new HashMap<String, Object>();
							object.put("imgid", json1.isNull("imgid") ? 0  :  json1.getInt("imgid"));
							object.put("imgname", json1.isNull("imgname") ? "" : json1.getString("imgname") );
							object.put("imgurl", json1.isNull("imgurl") ? "" : json1.getString("imgurl") );
							_list.add(object);
							Log.i("info", " client  _list:" + _list );
						}
					}
					rd.list = _list;
				}else{
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
	
	/**
	 * 个人信息比对
	 * @param username
	 * @param sfzno
	 * @return
	 */
	public ResultData ComparisonAsync(int uid,String username,String sfzno,Context context){
		// Identity comparison for a user by name and ID number. body.extinfo becomes one map in
		// list with realname, sex and sfzno.
		ResultData rd = new ResultData();
		JSONObject json = API.ComparisonAsyncJson(uid,username,sfzno,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", des.encrypt(json.toString()),Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject jsonObject = null;
				String content = new String(status.result,"UTF-8");
				System.out.println("================"+content);
				rd.status = getStatus(content, status.code,context);
				if(rd.status.code==0){
					jsonObject = new JSONObject(content);
					JSONObject body = jsonObject.isNull("body") ? new JSONObject()
							: jsonObject.getJSONObject("body");
					// A missing extinfo becomes an empty object, so the map still holds "" and 0
					// defaults.
					JSONObject result = body.isNull("extinfo") ? new JSONObject()
							: body.getJSONObject("extinfo");
					Map<String, Object> object = new HashMap<String, Object>();
					List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
					object.put("realname", result.isNull("realname") ? "" : result.getString("realname") );
					// sex is stored as an Integer with default 0, while the other two entries are
					// Strings.
					object.put("sex", result.isNull("sex") ? 0 : result.getInt("sex"));
					object.put("sfzno", result.isNull("sfzno") ? "" : result.getString("sfzno"));
					list.add(object);
					rd.list = list;
				}else{
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
	
	/**
	 * 获取热搜关键字数据
	 * @param pageindex
	 * @param pagesize
	 * @return
	 */
	public ResultData getHotSeaKerwordData(int pageindex,int pagesize,Context context){
		// Hot search keywords, paged. body.keywords is parsed as SeaEditData into list, empty when
		// absent.
		ResultData rd = new ResultData();
		JSONObject json = API.getHotSeaKerwordJsonData(pageindex,pagesize,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", des.encrypt(json.toString()),Function.isCMWAP(context));
		String content=null;
		if (status.code == 200) {
			try {
				 content = new String(status.result,"UTF-8");
				rd.status = getStatus(content, status.code,context);
				if (rd.status.code == 0) {
					JSONObject jsonObject = new JSONObject(content);
					JSONObject body = jsonObject.isNull("body") ? new JSONObject()
							: jsonObject.getJSONObject("body");
					JSONObject head = jsonObject.isNull("head") ? new JSONObject()
							: jsonObject.getJSONObject("head");
					JSONArray keywords = body.isNull("keywords") ? new JSONArray()
							: body.getJSONArray("keywords");
					List<SeaEditData> infos = JSON.parseArray(keywords.toString(), SeaEditData.class);	

					rd.list = infos;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
	
	/**
	 * 获取联想关键字数据
	 * @param keyword
	 * @return
	 */
	public ResultData getLenovoSeaKerwordData(String keyword,Context context){
		// Suggestions for a partial keyword. body.datas is parsed as SeaEditData into list, empty
		// when absent.
		ResultData rd = new ResultData();
		JSONObject json = API.getLenovoSeaKerwordJsonData(keyword,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", des.encrypt(json.toString()),Function.isCMWAP(context));
		String content=null;
		if (status.code == 200) {
			try {
				 content = new String(status.result,"UTF-8");
				rd.status = getStatus(content, status.code,context);
				if (rd.status.code == 0) {
					JSONObject jsonObject = new JSONObject(content);
					JSONObject body = jsonObject.isNull("body") ? new JSONObject()
							: jsonObject.getJSONObject("body");
					JSONArray datas = body.isNull("datas") ? new JSONArray()
							: body.getJSONArray("datas");
					List<SeaEditData> infos = JSON.parseArray(datas.toString(), SeaEditData.class);	

					rd.list = infos;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
	
	/**
	 * 获取健康资讯
	 */
	public ResultData getHealthyData(int uid,int type,int pageindex,int pagesize,int sqkbaid,Context context){
		// Health articles for user, type, page and sqkbaid. The whole body is parsed as
		// S_ZIXUN_DownBody into objList.
		ResultData rd = new ResultData();
		JSONObject json = API.getHealthyJsonData(uid, type, pageindex, pagesize, sqkbaid,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", des.encrypt(json.toString()),Function.isCMWAP(context));
		String content=null;
		if (status.code == 200) {
			try {
				 content = new String(status.result,"UTF-8");
				rd.status = getStatus(content, status.code,context);
				if(rd.status.code==0){
					JSONObject jsonObject = new JSONObject(content);
					JSONObject body = jsonObject.isNull("body") ? new JSONObject()
							: jsonObject.getJSONObject("body");
					// Missing body falls back to an empty object, so objList holds a default
					// S_ZIXUN_DownBody rather than null on code 0.
					S_ZIXUN_DownBody  obj= JSON.parseObject(body.toString(), S_ZIXUN_DownBody.class);
					rd.objList = obj;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
	 
	/*****************************************************************************************************
	 * 
	 * 健康社区04收藏列表接口
	 * 
	 *****************************************************************************************************/
	
	/**
	 *  客户端查询微健康社区收藏列表的接口
	 * @param uid 用户id
	 * @param type  类型
	 * @param pageindex  当前页
	 * @param pagesize     每页显示数
	 * @param sqkbaid     社区id
	 * @return  
	 */
	public ResultData iSscyz04(int uid,int type,int pageindex,int pagesize,int sqkbaid,Context context){
		// Community favourites list, paged for a user, type and sqkbaid. On code 0 body and
		// body.articles are required, and each ArticlesData is built by hand with "" or 0
		// defaults.
		ResultData rd = new ResultData();
		JSONObject json = API.iSscyzJson04(uid, type, pageindex, pagesize, sqkbaid,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", des.encrypt(json.toString()),Function.isCMWAP(context));
		String content=null;
		if (status.code == 200) {
			try {
				content = new String(status.result,"UTF-8");
				rd.status = getStatus(content, status.code,context);
				if(rd.status.code==0){
					// The inner try handles parse errors and reports -10001. The outer try catches
					// only the decoding exception.
					try {
						JSONObject jsonObject = new JSONObject(content);
						JSONObject body = jsonObject.getJSONObject("body");
						JSONArray array = body.getJSONArray("articles");
						List<ArticlesData> list = new ArrayList<ArticlesData>();
						// The array is walked in order, so the list keeps the server's article
						// order.
						for (int i = 0; i < array.length(); i++) {
							JSONObject _json = array.getJSONObject(i);
							ArticlesData data = new ArticlesData();
							data.articleid = _json.isNull("articleid") ? 0 : _json.getInt("articleid");
							data.content = _json.isNull("content") ? "" : _json.getString("content");
							data.img = _json.isNull("img") ? "" : _json.getString("img");
							data.iscollect = _json.isNull("iscollect") ? 0 : _json.getInt("iscollect");
							data.islook = _json.isNull("islook") ? 0 : _json.getInt("islook");
							data.readcount = _json.isNull("readcount") ? 0 : _json.getInt("readcount");
							data.releasedate = _json.isNull("releasedate") ? "" : _json.getString("releasedate");
							data.sharecount = _json.isNull("sharecount") ? 0 : _json.getInt("sharecount");
							data.title = _json.isNull("title") ? "" : _json.getString("title");
							list.add(data);
						}
						rd.list = list;
					} catch (JSONException e) {
						e.printStackTrace();
						// On a parse error rd.list is not assigned, and status carries -10001.
						rd.status = getStatus("", status.code,context);
					}
				}else{
					rd.list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus("", status.code,context);
			}
		} else {
			rd.status = getStatus(null, status.code,context);
		}
		return rd;
	}
    
	/**
	 * 健康资讯收藏
	 */
	public ResultData setisCollectJkzxShareData(int uid,String shareId,Context context){
		// Posts a user id and share id. body.iscollect is copied to rd.iscollect, 0 when absent,
		// and the head to objHead.
		ResultData rd = new ResultData();
		JSONObject json =API.setisCollectJkzxShareData(uid,shareId,context);
		DES des = new DES();
		HttpStatus status = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do",des.encrypt(json.toString()),Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				String content = new String(status.result,"UTF-8");
				System.out.println(content+"----------------------123");
				rd.status = getStatus(content, status.code,context);
				if(rd.status.code==0){
					JSONObject jsonObject = new JSONObject(content);
					JSONObject head = jsonObject.isNull("head") ? new JSONObject()
							: jsonObject.getJSONObject("head");
					JSONObject body = jsonObject.isNull("body") ? new JSONObject()
							: jsonObject.getJSONObject("body");
					// iscollect has its own ResultData field, not obj, so callers read
					// rd.iscollect directly.
					int iscollect = body.isNull("iscollect") ? 0 : body.getInt("iscollect");
					CommonData objHead= JSON.parseObject(head.toString(), CommonData.class);
					rd.objHead = objHead;
					rd.iscollect = iscollect;
				}else{
					// On a non-zero code only obj is cleared; iscollect and objHead stay as the
					// new ResultData had them.
					rd.obj = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), status.code,context);
			} catch (JSONException e) {
				e.printStackTrace();
				rd.status = getStatus(new JSONObject().toString(), status.code,context);
			}
		} else {
			rd.status = getStatus(new JSONObject().toString(), status.code,context);
		}
		return rd;
	}
}
