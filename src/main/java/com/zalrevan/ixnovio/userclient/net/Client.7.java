package com.zalrevan.ixnovio.userclient.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalrevan.ixnovio.activity.data.AreaData;
import com.zalrevan.ixnovio.activity.data.SystemMessageData;
import com.zalrevan.ixnovio.parse.AreaParse;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.HttpStatus;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.RecommendData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.YanZMCodeData;
import com.torteBex.md5.DES;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Client {

	//修改密保问题 第二步
	public ResultData alterMbQuestionSecond(int userId,String mbSendNumber,String mbQuestionid,Context context){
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
		
		ResultData result = new ResultData();
		JSONObject requestJsonObj = API.bindPhoneJson(from, openID,type ,mobile,isLogon,authCode,context);
		HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(requestJsonObj.toString()), Function.isCMWAP(context));
		
		if (status.code == 200){
			try {
				String resultString = new String(status.result,"UTF-8");
				result.status = getStatus(resultString, status.code, context);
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
					JSONObject resultBodyDatasJsonObject = resultBodyJsonObject.isNull("datas")?new JSONObject():resultBodyJsonObject.getJSONObject("datas");
					
					List<AreaData> list = null;
					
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
					
					if(resultBodyDatasJsonArray != null&&resultBodyDatasJsonArray.length()>0){
						list = new ArrayList<SystemMessageData>();
						for(int i = 0 , length = resultBodyDatasJsonArray.length(); i < length ; i++){
							JSONObject resultBodyDatasObject = resultBodyDatasJsonArray.getJSONObject(i);
							SystemMessageData systemMessageData =  new SystemMessageData();
							systemMessageData.content = resultBodyDatasObject.getString("content")==null?"":resultBodyDatasObject.getString("content");
							systemMessageData.creattime = resultBodyDatasObject.getString("creattime")==null?"":resultBodyDatasObject.getString("creattime");
							systemMessageData.title = resultBodyDatasObject.getString("title")==null?"":resultBodyDatasObject.getString("title");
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
	
	
	
}
