package com.zalrevan.ixnovio.userclient.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalrevan.ixnovio.parse.AdInfoParse;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData;
import com.zalrevan.ixnovio.userclient.data.AdInfo;
import com.zalrevan.ixnovio.userclient.data.HttpStatus;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.Status;
import com.zalrevan.ixnovio.userclient.data.UpdateData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.FuJinYaoDianInfoData;
import com.ixnovio.data.SearDrugResuData;
import com.ixnovio.data.YaoDianJieShaoInfoData;
import com.ixnovio.data.YaoPinXQOtherLookData;
import com.torteBex.entityData.DrugInfoZhuYe;
import com.torteBex.md5.DES;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Client {

	// -------------------------------------------------获取升级信息
	public ResultData UPSoft(Context context) {

		ResultData resultData = new ResultData();
		JSONObject jsonObj = API.getUpSoftJson(context);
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
					
					List<Object> cursorList = new ArrayList<Object>();
					UpdateData updateData = new UpdateData();

					JSONObject jsonObject;

					try {
						jsonObject = new JSONObject(str);

						JSONObject obj = jsonObject.getJSONObject("body");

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
					
				} else if(resultData.status.code == 8888){
					
					List<Object> cursorList = new ArrayList<Object>();
					UpdateData updateData = new UpdateData();
					
					JSONObject jsonObject;

					try {
						jsonObject = new JSONObject(str);

						JSONObject obj = jsonObject.getJSONObject("body");
						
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

				e1.printStackTrace();
			}

		} else {

			resultData.status = getStatus(null, httpStatus.code, context);
		}
		return resultData;
	}

	// ---------------------------------------------------------------------
	
	
	/*
	 * 说明：将head的json数据转换成status对象
	 */
	private Status getStatus(String str, int httpCode, Context context) {
		Status status = new Status();
		status.httpCode = httpCode;

		if (TextUtils.isEmpty(str) || httpCode != 200) {
			status.code = -10001;
			status.text = context.getString(R.string.client_err_net);

		} else {
			try {

				JSONObject obj = new JSONObject(str);

				if (obj.has("head")) {
					obj = obj.getJSONObject("head");
					status.code = obj.getInt("code");
					status.text = obj.getString("text");
					
				} else {
					status.code = 0;
					status.text = "访问正常";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				status.code = -10000;
				status.text = context.getString(R.string.client_err_data);
			}
		}
		return status;
	}
	
	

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
	
	
	
		
		public ResultData getdrugInfoData(String drugname,int userId,int storeId,Context context) 
		{//获取药品信息数据
			System.out.println("3-------------------------");
			ResultData resultData = new ResultData();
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
						CommonData common = JSON.parseObject(head.toString(), CommonData.class);
						
						List<DrugInfoZhuYe> data = new ArrayList<DrugInfoZhuYe>();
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
						
						CommonData common = JSON.parseObject(head.toString(), CommonData.class);
						int num;
						if(body.isNull("shopcarcount")){
							num = 0;
						}else{
							num = body.getInt("shopcarcount");
						}
						
						resultData.obj = common;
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
}
