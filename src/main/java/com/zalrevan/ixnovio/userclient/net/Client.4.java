package com.zalrevan.ixnovio.userclient.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalrevan.ixnovio.activity.data.HealthMessageData;
import com.zalrevan.ixnovio.activity.data.LogisticsData;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.HttpStatus;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.MBShenQingZiGeData;
import com.ixnovio.data.MBStep1YaoListData;
import com.ixnovio.data.MBStep2YaoDianInfoData;
import com.ixnovio.javabean.OrderDetailInfo;
import com.ixnovio.javabean.PayFirstData;
import com.ixnovio.javabean.PaySecondData;
import com.ixnovio.javabean.SubmitOrderThirdData;
import com.ixnovio.javabean.SubmitSecondofData;
import com.torteBex.md5.DES;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Client {

	/**
     * 订单的详情页
     * @return
     */
    public ResultData getOneOrderDetailData(int tag,String orderno,Context context){
    	ResultData rd = new ResultData();
    	JSONObject requestJson = API.getOneOrderDetailJsonData(tag,orderno, context);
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
    public ResultData submitOrderDataOfThird(int payType,int addressId,int shipType,int invoiceType,String invoice_title,String invoice_company,String invoice_person,String invoice_phone,int buyPrescroptionMode,int num_req, int ghFeeType,int prescriptionMode,int deliveryMode,String prescriptionDate,int isInsurance,JSONArray jsonarr,Context context){
    	ResultData rd = new ResultData();
    	JSONObject requestJson = API.submitOrderJsonDataOfThird(payType,addressId,shipType,invoiceType,invoice_title,invoice_company,invoice_person,invoice_phone,buyPrescroptionMode,num_req,ghFeeType,prescriptionMode,deliveryMode,prescriptionDate,isInsurance,jsonarr,context);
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
			int deliveryType, int buyPrescription, int haveGhFee,String memo, Context context) {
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
					
					
					JSONObject bb = jsonRes.getJSONObject("body");
					JSONArray ds =bb.isNull("datas")?new JSONArray():bb.getJSONArray("datas");
					JSONArray ds1 =bb.isNull("beforeBuy")?new JSONArray():bb.getJSONArray("beforeBuy");

                    List<MBStep1YaoListData> infos = JSON.parseArray(ds.toString(), MBStep1YaoListData.class);
                    List<MBStep1YaoListData> infos1 = JSON.parseArray(ds1.toString(), MBStep1YaoListData.class);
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
		ResultData rd = new ResultData();
		JSONObject requestJson = API.jsonToMBStep2YaoDian(lat,ok,refuse,money,pageIndex,pageSize,context);
		HttpStatus hs = Http.doPost("http://lhm.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJson.toString()), Function.isCMWAP(context));
		if(hs.code==200){
    		try {
    			String json =new String(hs.result,"UTF-8");
    			rd.status = getStatus(json,hs.code,context);
				if(rd.status.code==0||rd.status.code==8888){
					JSONObject data = new JSONObject(json);
					JSONObject result = data.getJSONObject("body");
					JSONObject error = data.getJSONObject("head");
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
		ResultData rd = new ResultData();
		JSONObject requestJson = API.getHealthJsonData(context);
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
    
    
}
