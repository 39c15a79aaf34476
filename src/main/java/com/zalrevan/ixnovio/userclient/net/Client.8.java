package com.zalrevan.ixnovio.userclient.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.HttpStatus;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.JKZXShareData;
import com.torteBex.entityData.DrugStoreInfo;
import com.torteBex.entityData.SeaEditData;
import com.torteBex.healthy.ArticlesData;
import com.torteBex.healthy2.S_ZIXUN_DownBody;
import com.torteBex.md5.DES;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口调用类
 */


public class Client {
	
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
			rd.status = getStatus(new JSONObject().toString(), status.code,context);
		}
		return rd;
	}
   

	/**
	 * 绑定微信
	 */
	public ResultData getBindWXData(int uid,String openId,String nickname,String headpic,String unionid,Context context){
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
		ResultData rd = new ResultData();
		JSONObject json = API.picJson(context);
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			if (list != null && list.size() > 0) {
				int length = list.size();
				for(int i=0;i<length;i++){
					File oFile = new File(list.get(i));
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
					JSONObject result = body.isNull("extinfo") ? new JSONObject()
							: body.getJSONObject("extinfo");
					Map<String, Object> object = new HashMap<String, Object>();
					List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
					object.put("realname", result.isNull("realname") ? "" : result.getString("realname") );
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
					try {
						JSONObject jsonObject = new JSONObject(content);
						JSONObject body = jsonObject.getJSONObject("body");
						JSONArray array = body.getJSONArray("articles");
						List<ArticlesData> list = new ArrayList<ArticlesData>();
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
					int iscollect = body.isNull("iscollect") ? 0 : body.getInt("iscollect");
					CommonData objHead= JSON.parseObject(head.toString(), CommonData.class);
					rd.objHead = objHead;
					rd.iscollect = iscollect;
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
			rd.status = getStatus(new JSONObject().toString(), status.code,context);
		}
		return rd;
	}
}
