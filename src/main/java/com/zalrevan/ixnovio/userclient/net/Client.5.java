package com.zalrevan.ixnovio.userclient.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalrevan.ixnovio.activity.data.AnZhengData;
import com.zalrevan.ixnovio.activity.data.SelectYhData;
import com.zalrevan.ixnovio.activity.data.YhqData;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.HttpStatus;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.MBZiShuInfoData;
import com.ixnovio.data.SearDrugResuData;
import com.ixnovio.data.ljCenterData;
import com.torteBex.md5.DES;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Client {

	// -----------------中药处方^药品收藏-----------------
	// 获得收藏药品表
	public ResultData setCollectDrugData(int pageindex, int pagesize, int drugid,
			int shopid, Context context) {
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
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		ResultData rd = new ResultData();
		//拼接json
		JSONObject json =API.setCollectJkzxData(userid, jkzxid, basetype, context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		ResultData rd = new ResultData();
		JSONObject json = API.getCollectDrugJsonData(pageindex, pagesize, userid, context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		ResultData rd = new ResultData();
		JSONObject json = API.getAnzhengDrugJsonData(context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		ResultData rd = new ResultData();
		JSONObject json = API.getDetailSeekJsonData(pageindex,drugname,pagesize,shopid,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		ResultData rd = new ResultData();
		JSONObject json = API.getDelOrResOrderJsonData(userid,orderid,flag,remark,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		ResultData rd = new ResultData();
		JSONObject json = API.getYhqJsonData(pageindex,pagesize,userid,flag,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",
				encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		ResultData rd = new ResultData();
		JSONObject json = API.getLJCenter(userid,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());	
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				System.out.println("-------------------"+result);
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		ResultData rd = new ResultData();
		JSONObject json = API.getLJCenterGo(userid,goodsid,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());	
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				System.out.println("-------------------"+result);
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		ResultData rd = new ResultData();
		JSONObject json = API.getYhqJsonDataOfCode(userid,code,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",	encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
		
		ResultData rd = new ResultData();
		JSONObject json = API.getYhqJsonDataOfOrder(ordercode,orderflag,userid,coupontype,context);
		DES des = new DES();
		String encrypt = des.encrypt(json.toString());
		HttpStatus ret = Http.doPost("http://api.example:10010/RT_V2.0/route.do",encrypt, Function.isCMWAP(context));
		if (ret.code == 200) {
			try {
				String result = new String(ret.result, "UTF-8").toString();
				rd.status = getStatus(((String) result), 200, context);
				if (rd.status.code == 0) {
					JSONObject r = new JSONObject((String) result);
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
}
