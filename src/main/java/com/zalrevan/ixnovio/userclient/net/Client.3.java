package com.zalrevan.ixnovio.userclient.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.HttpStatus;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.GouWuCheData;
import com.ixnovio.data.MBZiGeShenQingInfoData;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;
import com.ixnovio.javabean.OrderData;
import com.ixnovio.javabean.SubmitOrderFirst;
import com.torteBex.entityData.ChildrenInfoData;
import com.torteBex.md5.DES;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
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

public class Client {
	/**
	 * 商城获取药品分类数据
	 * @param context 上下文环境
	 * @return 封装结果数据
	 */
	public ResultData YaoPinFL(Context context) {
		ResultData result = new ResultData();
		//创建json数据
		JSONObject data = API.jsonToYaoPinFL(context);
		//加密
		DES des = new DES();
		String params = des.encrypt(data.toString());
		//发送数据
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params,
				Function.isCMWAP(context));
		HttpStatus status = (HttpStatus) hs;
		if (status.code == 200) {
			try {
				String json = new String((byte[]) status.result, "UTF-8");
				result.status = getStatus(json, 200, context);
				if (result.status.code == 0) {
					JSONObject object = new JSONObject(json);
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
		ResultData result = new ResultData();
		JSONObject data = API.getSearDrugResuJsonData(userid, drugname,
				sorttype, page, ctx);
		DES des = new DES(); // 加密对象
		String params = des.encrypt(data.toString()); // 加密 要传递的数据
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx)); // 连接服务器数据
		HttpStatus status = (HttpStatus) hs;

		if (status.code == HttpURLConnection.HTTP_OK) { // 如果连接成功
			try {
				String json = new String((byte[]) status.result, "UTF-8"); // json数据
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
		ResultData result = new ResultData();
		JSONObject data = API.jsonToktSMK(userid, username, userIdCard, usertel,
				phoneValidationCode,yhkNamber, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		HttpStatus status = (HttpStatus) hs;
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String((byte[]) status.result, "UTF-8"); // 联网后的json
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) { // 判断状态
					JSONObject object = new JSONObject(json);// json对象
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
		ResultData result = new ResultData();
		JSONObject data = API.jsonToPaypwd(userid, username, oprtype, paypwd,
				ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		HttpStatus status = (HttpStatus) hs;

		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String((byte[]) status.result, "UTF-8");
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
		ResultData result = new ResultData(); // 封装数据
		JSONObject data = API.getShouHuoAddressJsonData(userid, opttype, receiver,   //创建json对象
				telphone, addressdetail, provinceid, cityid, districtid,addressid,ctx);
		DES des = new DES(); // 对象
		String params = des.encrypt(data.toString()); // 加密
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx)); // 联网
		HttpStatus status = (HttpStatus) hs; // 转换类型
		if (status.code == HttpURLConnection.HTTP_OK) { // 判断连接
			try {
				String json = new String((byte[]) status.result, "UTF-8"); // 转换
																			// 连接返回的json
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) { // 判断状态
					JSONObject object = new JSONObject(json); // json处理
					JSONObject _head = object.isNull("head") ? new JSONObject(): object.getJSONObject("head");
					JSONObject _body = object.isNull("body") ? new JSONObject(): object.getJSONObject("body");
					ArrayList<ShouHuoAddressData> _list = new ArrayList<ShouHuoAddressData>();
					CommonData _commonData = JSON.parseObject(_head.toString(),  //先转成抽象类型
							CommonData.class);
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
		//发送数据
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/upload.do", entity, Function.isCMWAP(ctx));
		//返回状态
		HttpStatus status =(HttpStatus)hs;
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				//获得并转换json
				String json = new String((byte[]) status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) {
					//处理json
					JSONObject object = new JSONObject(json);
					JSONObject _body = object.isNull("body") ? new JSONObject()
							: object.getJSONObject("body");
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
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/upload.do", entity, Function.isCMWAP(ctx));
		HttpStatus status =(HttpStatus)hs;
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				//获得并转换json  
				String json = new String((byte[]) status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) {
					//处理json
					JSONObject object = new JSONObject(json);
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
		ResultData result = new ResultData(); // 封装数据
		JSONObject data = API.CommitOrderJson(userid, array, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		HttpStatus status = (HttpStatus) hs;
		if (status.code == HttpURLConnection.HTTP_OK) { // 判断状态码
			try {
				String json = new String((byte[]) status.result, "UTF-8"); // 连接后的json
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx); // 根据状态码获得状态
				if (result.status.code == 0 || result.status.code == 108001) {
					JSONObject object = new JSONObject(json); //上层json
					JSONObject _head = object.isNull("head") ? new JSONObject()
							: object.getJSONObject("head");
					CommonData _commonData = new CommonData(); // head
					_commonData = JSON.parseObject(_head.toString(),
							CommonData.class); // 将提取的json数据转换为对象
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
		ResultData result = new ResultData();
		JSONObject data = API.submitOrderDataOfJsonFirst(userid, addressId,
				sendTime, pack, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		HttpStatus status = (HttpStatus) hs;
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String((byte[]) status.result, "UTF-8");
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
		ResultData result = new ResultData();
		JSONObject data = API.jsonToManBingZiGeShenQing(unm, uid, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		HttpStatus status = (HttpStatus) hs;
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String((byte[]) status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) {
					JSONObject object = new JSONObject(json);
					JSONObject head = object.getJSONObject("head");
					JSONObject _body = object.getJSONObject("body");
					MBZiGeShenQingInfoData eobj = (MBZiGeShenQingInfoData) JSON.parseObject(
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
		ResultData result = new ResultData();
		JSONObject data = API.jsonToPayManBingYaoQuanXian(uid, unm, ctx);
		DES des = new DES();
		String params = des.encrypt(data.toString());
		
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		HttpStatus status = (HttpStatus) hs;
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String((byte[]) status.result, "UTF-8");
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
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
		ResultData result = new ResultData();
		JSONObject data = API.getAllOrderJsonData(userid, ordername, pagesizes,
				pageindex, orderType, orderStatus, ctx); // 创建json
		DES des = new DES(); // 加密对象
		String params = des.encrypt(data.toString()); // 加密
		HttpStatus hs = Http.doPost("http://api.example:10010/RT_V2.0/route.do", params, Function.isCMWAP(ctx));
		HttpStatus status = (HttpStatus) hs;
		if (status.code == HttpURLConnection.HTTP_OK) {
			try {
				String json = new String((byte[]) status.result, "UTF-8"); // 连接后的json
				result.status = getStatus(json, HttpURLConnection.HTTP_OK, ctx);
				if (result.status.code == 0) { // 服务器返回的状态码
					JSONObject object = new JSONObject(json); // 解析json
					JSONObject _head = object.isNull("head") ? new JSONObject()
							: object.getJSONObject("head");
					JSONObject _body = object.isNull("body") ? new JSONObject()
							: object.getJSONObject("body");
					JSONObject _datas = _body.isNull("datas") ? new JSONObject()
							: _body.getJSONObject("datas");
					ArrayList<OrderData> _list = new ArrayList<OrderData>(); // list
																				// 数组
					CommonData _commonData = JSON.parseObject(_head.toString(),
							CommonData.class); // head
												// 有封装成CommonData类的字符串
					OrderData order = JSON.parseObject(_datas.toString(),
							OrderData.class); // 将json对象转换成对应数据的对象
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
}
