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

/**
 * 网络接口
 */
public class Client  {
	private final String HEAD = "head";
	private final String BODY = "body";
	private final int ERRDATA = -10000;
	private final int ERRNET = -10001;

	/**
	 * 登录
	 * @return
	 */
	public ResultData getLoginData(int loginType, String userID, String password, String vCode, String VCodeID,String DeviceID,Context context) {
		ResultData result = new ResultData ();
		JSONObject loginJson = API.getLoginJson(loginType, userID, password, vCode, VCodeID,DeviceID,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(loginJson.toString()), Function.isCMWAP(context));
		if (status.code == 200) {
			try {
				JSONObject resultJsonObject;
				String str = new String(status.result, "UTF-8");
				result.status = getStatus(str, 200,context);
				resultJsonObject = new JSONObject(str);
				JSONObject body;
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
		ResultData result = new ResultData ();
		JSONObject loginJson = API.getWeiXinLoginJson(loginType, wxOpenid, name, imgUrl,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(loginJson.toString()), Function.isCMWAP(context));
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
				result.status = getStatus(new JSONObject().toString(), 200,context);
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context);
			}
		}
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
						JSONObject body = resultJsonObject.getJSONObject(BODY);
						
						LhmUserData lhmUserData = JSON.parseObject(body.toString(), LhmUserData.class);
						result.obj = lhmUserData;
						return result;
					} catch (JSONException e) {
						e.printStackTrace();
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
		ResultData result = new ResultData ();
		JSONObject findYaoJason = API.jsonToFindYao(item, needLat, needLng, curPage,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do",new DES().encrypt(findYaoJason.toString()), Function.isCMWAP(context));

		if (status.code == 200) {
			try {
				String drugInfo = new String(status.result, "UTF-8");
				result.status = getStatus(drugInfo, 200,context);
				if (result.status.code == 0) { 
					JSONObject json = new JSONObject(drugInfo);
					JSONArray bodyAry = json.getJSONObject("body").getJSONArray("druginfo");
					List <CXYaoPinInfoData> cXYaoPinInfoDatas=new ArrayList<CXYaoPinInfoData>();
					cXYaoPinInfoDatas = JSON.parseArray(bodyAry.toString(),CXYaoPinInfoData.class); 
					result.list=cXYaoPinInfoDatas;
				} else {
					result.list =null;
				}

			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context); 
			}catch (JSONException e) {
				e.printStackTrace();
				result.status = getStatus(new JSONObject().toString(), 200,context); 
			}
		} else {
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
		return null;
	}

	/**
	 * 药品目录，一级目录
	 * @return
	 */
	public ResultData getDrugClassifyJsonData(Context context) {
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
					

					JSONArray jsonPromotion = (body.isNull("promotion")?new JSONArray():body.getJSONArray("promotion"));
					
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
					String updateUrl = body.isNull("updateurl")?"":body.getString("updateurl");
					int isbx = body.isNull("isbx")?0:body.getInt("isbx");
					String text = body.isNull("text")?"":body.getString("text");
					String tobb = body.isNull("tobb")?"":body.getString("tobb");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("updateurl", updateUrl);
					map.put("text", text);
					map.put("isbx", isbx);
					map.put("tobb", tobb);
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
		ResultData result = new ResultData ();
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
					
					
					AdInfo adInfo = new AdInfo();
					JSONObject cmpInfo;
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
		ResultData result = new ResultData ();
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
    
}
