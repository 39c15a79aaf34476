/*
 * Builds the JSON request envelopes that the client sends to its route endpoints. Each public
 * builder fills a body object with its own fields and passes it, with a numeric action code, to
 * initData. initData wraps the body as {head, body}. The head carries per-call identity and device
 * values from the calling activity's GlobalData02 (or a fresh one), a city id from
 * LSharePreference, the stored location from SPUtils, and a des field derived from the timestamp
 * and client id. Most builders return null when org.json throws JSONException while the body is
 * being filled. With org.json on Android, putting a null value removes the key, so a null string
 * argument is left out of the body instead of appearing as null.
 */
package com.zalrevan.ixnovio.userclient.net;

import android.R;
import android.content.Context;
import android.text.TextUtils;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;
import com.zalrevan.ixnovio.userclient.utils.SPUtils;
import com.torteBex.md5.DES;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class without an instance. The int constants below
 * are written into the head's action field by the builders; several share a value.
 */
public class API {
	/**
	 * None of the builders in this class reads these public address constants; they only produce
	 * the JSON objects that go with them.
	 */
	public static final String strUrlShare = "http://app.service.example:10001/jx_activity/YHQyqhy.do";
	public static final String COMMON = "http://app.service.example:10010/RT_V2.0/route.do";
	public static final String WEB_HEALTH = "http://web.service.example:10010/RT_V2.0/webview.do";
	/**
	 * Unlike the other addresses, this one ends in a slash and names no .do page.
	 */
	public static final String COMMON_SUBMIT_ODDER = "http://app.service.example:10010/RT_V2.0/";
	public static final String UPLOAD_HEAD = "http://app.service.example:10010/RT_V2.0/upload.do";
	/**
	 * Equal to UPLOAD_HEAD with a type=1 query parameter appended.
	 */
	public static final String UPLOAD_HEAD1 = "http://app.service.example:10010/RT_V2.0/upload.do?type=1";
	public static final String weburl = "http://app.service.example:10001/lhm_wap2.0/usersmk.do?method=smkquery";

	/**
	 * Shares the value 404 with ACTION_UPDATA. As a result, gengXinJson, getHomePageLunBoJson and
	 * getUpSoftJson all put the same action into the head.
	 */
	private static final int ACTION_VERSION_INFO = 404;

	// 发送验证码
	private static final int ACT_GIVE_YZM = 401;
	// 登录
	private static final int ACTION_LOGIN = 102;
	// 注册
	private static final int ACTION_REGISTER = 101;
	// 修改登录密码
	private static final int ACT_PSWD_ALTER = 103;

	// 微信登录
	private static final int ACTION_LOGIN_COMMON = 102;

	// 广告、天降祥云
	private static final int ACTION_TUIGUANG = 100101;
	// 药品分类
	private static final int ACT_DRUG_CLASSIFY = 100102;
	// 药品分类信息
	private static final int ACT_DRUG_CLASSIFY_INFO = 100103;
	// 药房推荐
	private static final int ACT_DRUG_STORE_TUIJIAN = 100104;
	// 按症定药
	private static final int ACT_AN_ZHENG_DRUG = 100105;
	// 详细查找点击进去的
	private static final int ACT_DETAIL_SEEK_DRUG = 100106;
	// 健康资讯点击收藏
	private static final int ACT_JKZX_COLLECT = 100107;
	// 实名认证
	private static final int ACTION_REAL_NAME_AUTHENTICATION = 100012;
	// 搜索药品结果
	private static final int ACTIO_SEAR_DRUG_RESULT = 100108;
	// 慢病资格申请
	private static final int ACTION_MBZG_SHENQING = 100109;
	/**
	 * Same value, 100110, as ACTION_MANBYAO_STEP1, which is the one that jsonToMBRenZhengStep1 and
	 * jsonToMBStep1 actually send.
	 */
	private static final int ACTION_MBZG_STEP1 = 100110;
	private static final int ACTION_MBTIJIAO_YAODIAN_STEP2 = 100111;
	private static final int ACTION_MBZDZHENGMING_STEP3 = 100112;
	private static final int ACTION_MBCFZHENGMING_STEP4 = 100113;
	private static final int ACT_MANBING_ZISHU = 100114;
	/**
	 * Sent by jsonToManBingStep1YaoList; unlike most neighbouring codes it is a three-digit value.
	 */
	private static final int ACTION_MANBYAO_LIST_STEP1 = 144;
	/**
	 * Equal to ACTION_MBZG_STEP1. Both jsonToMBRenZhengStep1 (body keyed by mxid) and
	 * jsonToMBStep1 (body keyed by userid) send it.
	 */
	private static final int ACTION_MANBYAO_STEP1 = 100110;
	private static final int ACTION_MANBYAODIAN_STEP2 = 100115;
	// 详情店家点击进去的
	private static final int ACTIO_DRUG_INFO_MAIN = 158;
	/**
	 * Value 114 equals ACTION_FIND_YAO. jsonToFindYao and getOtherLookJsonData both send it; the
	 * second one also adds userid.
	 */
	private static final int ACTIO_DRUG_INFO_OTNER_LOOK = 114;
	/**
	 * Sent by getSubmitOrderJsonData. It is separate from the three ACT_SUBMIT_ORDER_* codes used
	 * by the staged order builders.
	 */
	private static final int ACTIO_DRUG_INFO_SUBMIT = 107;
	// 我的订单
	private static final int ACTIO_DRUG_ORDER = 113;
	// 详情店家点击收藏
	private static final int ACT_DRUG_COLLECT = 115;
	// 收货地址
	private static final int ACT_QUERY_ADDRESS = 100004;
	// 提交订单第一步
	private static final int ACT_SUBMIT_ORDER_FIRST = 100001;
	// 提交订单第二步
	private static final int ACT_SUBMIT_ORDER_SECOND = 100002;
	// 提交订单第三步
	private static final int ACT_SUBMIT_ORDER_THIRD = 100003;
	// 订单一级主界面
	private static final int ACT_ALL_ORDER_OF_CART = 100006;
	// 订单点击item 进去的内容
	private static final int ACT_ONE_ORDER_DETAIL = 100007;
	// 订单点击物流 查询进去的界面
	private static final int ACT_ORDER_WULIU_QUERY = 100008;
	// 健康咨询
	private static final int ACT_HEALTH_MESSAGE = 900000;
	// 我的收藏
	private static final int ACT_COLLECT_JIA = 116;
	// 订单删除和退货
	private static final int ACT_DEL_RESTORE_ORDER = 100009;
	// 订单支付接口
	private static final int ACT_PAY_FIRST = 100020;
	// 订单支付第二个接口；
	private static final int ACT_PAY_SECOND = 100021;
	// 优惠券
	private static final int ACT_YHQ = 153;
	// 输入优惠券码获得优惠券
	private static final int ACT_YHQ_OF_CODE = 159;
	// 通过订单查询可用红包：
	private static final int ACT_YHQ_OF_ORDER = 154;
	// 评价
	private static final int ACTION_PINGJIA = 119;
	// 浏览评价
	private static final int ACTION_PINGJIA_BROWSE = 120;

	// 开通市民卡支付
	private static final int ACTION_KTZF_SMK = 203;
	// 支付密码 更改或设置；
	private static final int ACTION_SET_PAYPWD = 204;
	// 刷卡充值记录
	private static final int ACTION_SMK_RCHARGE = 214;
	// 身份证和刷卡证；
	private static final int ACTION_UPLOAD_SMK_AND_SFZ = 212;
	// 上传头像或者图片的base64格式编码的字符流；
	private static final int ACTION_UPLOAD_HEADIMG = 406;
	/**
	 * Same value, 406, as ACTION_UPLOAD_HEADIMG. getUploadImgsJson sends this name and
	 * getUploadHeadImgJson the other, so the head alone cannot tell the two apart.
	 */
	private static final int ACTION_IMG_UPLOAD_BY_STREAM = 406;
	/**
	 * Sent by getUploadLuYinJson. Its body has the same uploadtype/remark shape as
	 * getUploadImgsJson, so only this code differs.
	 */
	private static final int ACTION_LUYIN = 407;

	// 绑定手机号；
	private static final int ACT_BIND_PHONE = 100000;

	// 地区信息
	private static final int ACTION_AREA_INFO = 405;

	// 修改密保问题的第一个接口，用于查询出当前已有什么密保；
	private static final int ACTION_MI_BAO_QUESTION = 100033;
	// 修改密保问题,第二个接口。
	private static final int ACTION_MI_BAO_SECOND = 100034;
	// 忘记登录密码第三个接口；
	private static final int ACTION_FORGET_PSDW_THIRD = 100035;
	// 忘记登录密码第一个接口；
	private static final int ACTION_FORGET_PSWD = 100030;
	// 忘记登录密码第二个接口；
	private static final int ACT_FORGET_PSWD_SECOND = 100031;
	// 设置新的登录密码
	private static final int ACTION_SET_NET_PSDW = 100032;
	// 个人资料修改
	private static final int ACTION_MODIF_PERSON_INFO = 151;
	// 搜索 返回 热门搜索和关键词联想；
	private static final int ACTION_HOT_SEA_KEYWORD = 100119;
	/**
	 * Used by getLenovoSeaKerwordJsonData. The hot-keyword builder uses ACTION_HOT_SEA_KEYWORD,
	 * which is one higher.
	 */
	private static final int ACTION_LENOVO_SEA_KEYWORD = 100118;

	// 推送设置
	private static final int ACTION_PUSH_SET = 100036;
	// 健康资讯接口
	private static final int ACTION_HEALTHY = 100200;

	// 提交订单
	private static final int ACTION_COMMIT_ORDER = 100005;
	// 收藏
	private static final int ACTION_COMMIT_FAVORIT = 115;
	private static final int ACTION_GETTJLIST = 171;// 首页我的推荐
	/**
	 * The list, count and read-state message builders use the consecutive codes 225, 226 and 227.
	 */
	private static final int ACTION_SYSTEM_MESSAGE_LIST = 225;// 系统信息
	private static final int ACTION_MYMESSAGE_COUNT = 226;// 我的信息-count

	private static final int ACTION_SYSTEM_MESSAGE_ISREAD = 227;// 我的信息是否已读

	/**
	 * Sent by getWeiXinAfterBindPhoneData. BIND_WX_DATA, one higher, is used by getBindWXJsonData.
	 */
	private static final int ACTION_WEIXIN_DATA = 163;// 绑定手机号码

	/**
	 * Used by alterMbQuestionSecond. miBaoSecondJsonData uses ACTION_MI_BAO_SECOND (100034)
	 * instead.
	 */
	private static final int ACTION_ALTER_MBQ_SECOND = 209;// 修改密保问题
	/**
	 * Equal to ACTION_VERSION_INFO (404).
	 */
	private static final int ACTION_UPDATA = 404;// 更新版本
	// 慢病药购买资格
	private static final int ACTION_PAY_MANBYAO_ZIGE = 140;
	private static final int ACTION_FANKUI_INFO = 152;// 反馈信息
	/**
	 * Value 105 is shared with GET_DRUG_STORE_INFO. jsonToFuJinYaoDian, jsonToYaoDianjieshao,
	 * jsonToFindYaoDian and getDrugStoreInfoJsonData all send 105 and differ only in their body
	 * keys.
	 */
	private static final int ACTION_FUJIN_YAODIAN = 105;// 附近药店 和天降祥云里面药店分布排列
	/**
	 * Equal to ACTIO_DRUG_INFO_OTNER_LOOK (114).
	 */
	private static final int ACTION_FIND_YAO = 114;// 查找药店详情、其他人一起买；

	private static final int BIND_WX_DATA = 164;// 绑定微信

	/**
	 * Sent by jsonToYaoPinFL with an empty body. getDrugClassifyJson sends a different code,
	 * ACT_DRUG_CLASSIFY.
	 */
	private static final int ACTION_YAOPIN_FENLEI = 150;// 药品分类
	private static final int GET_DRUG_STORE_INFO = 105;// 药店信息

	/**
	 * Wraps a body into the {head, body} envelope that every builder returns. Each call creates a
	 * new DES and a new LSharePreference, reads location through the Context, and stamps a fresh
	 * tid and timestamp. Two calls with an identical body can therefore still produce different
	 * heads.
	 */
	private static JSONObject initData(JSONObject data, int action, Context context) {
		JSONObject demo = new JSONObject();
		DES des = new DES();
		GlobalData02 gData = null;

		// Only a BaseActivity02 supplies globalData. Any other Context, such as an application
		// context, falls through to a newly constructed GlobalData02.
		if (context instanceof BaseActivity02) {
			gData = ((BaseActivity02) context).globalData;
		}
		// This also covers a BaseActivity02 whose globalData field is still null, so the head
		// lines below always have a non-null gData to read.
		if (gData == null) {
			gData = new GlobalData02();
		}
		try {
			// The same timestamp string goes into head.timestamp and is also the prefix of the des
			// input, so the two agree within one envelope.
			String tamp = Function.getCurrDate("");
			JSONObject head = new JSONObject();
			// tid comes from Function.getRadomTime on every call; nothing here stores it between
			// calls.
			head.put("tid", Function.getRadomTime());
			head.put("action", action);
			head.put("timestamp", tamp);
			head.put("softname", gData.softname);
			head.put("version", gData.softver);
			head.put("clientid", gData.clientid);
			head.put("channelid", gData.channelid);
			head.put("screen", gData.screen);
			head.put("os", gData.os);
			head.put("ua", gData.ua);
			LSharePreference sharePreference = new LSharePreference(context);
			// The stored cityid is used only when the key exists and its int value is non-zero.
			// For example, a stored 0 or a missing key both fall back to the static
			// GlobalData02.cityid.
			if (sharePreference.contains("cityid")
					&& sharePreference.getIntValueByKey("cityid") != 0) {
				head.put("cityid", sharePreference.getIntValueByKey("cityid"));
			} else {
				head.put("cityid", GlobalData02.cityid);
			}
			// getLoca is called once for longitude and again for latitude. Its x entry becomes
			// longitude and its y entry becomes latitude.
			head.put("longitude", SPUtils.getLoca(context).get("x"));
			head.put("latitude", SPUtils.getLoca(context).get("y"));
			// The des input is the timestamp followed directly by clientid, so timestamp T and
			// clientid C give encrypt(T + C). If clientid is null, Java string concatenation
			// appends the text null.
			head.put("des", des.encrypt(tamp + gData.clientid));
			demo.put("head", head);
			// A null body is replaced by an empty object, so every envelope has a body key. The
			// builders that pass null for a field-less request rely on this.
			if (data == null) {
				demo.put("body", new JSONObject("{}"));
			} else {
				demo.put("body", data);
			}

		} catch (JSONException e1) {
			// A JSONException ends filling early, but the partly built demo is still returned,
			// possibly without head or body. initData itself never returns null.
			e1.printStackTrace();
		}
		// 只打印 action，请求体可能含密码和会话信息
		System.out.println("-------client action " + action);
		return demo;
	}

	// 与 initData 相同，action 以字符串传入，不打印请求
	private static JSONObject initData2(JSONObject data, String action,
			Context context) {
		// Builds the envelope the same way as initData; the only difference is the type of the
		// action value.
		JSONObject demo = new JSONObject();
		DES des = new DES();
		GlobalData02 gData = null;

		if (context instanceof BaseActivity02) {
			gData = ((BaseActivity02) context).globalData;
		}
		if (gData == null) {
			gData = new GlobalData02();
		}
		try {
			String tamp = Function.getCurrDate("");
			JSONObject head = new JSONObject();
			head.put("tid", Function.getRadomTime());
			// A String action serialises quoted. For example, "100200" is written here, where
			// initData would write the number 100200; iSscyzJson04 is the only caller in this
			// class.
			head.put("action", action);
			head.put("timestamp", tamp);
			head.put("softname", gData.softname);
			head.put("version", gData.softver);
			head.put("clientid", gData.clientid);
			head.put("channelid", gData.channelid);
			head.put("screen", gData.screen);
			head.put("os", gData.os);
			head.put("ua", gData.ua);
			LSharePreference sharePreference = new LSharePreference(context);
			if (sharePreference.contains("cityid")
					&& sharePreference.getIntValueByKey("cityid") != 0) {
				head.put("cityid", sharePreference.getIntValueByKey("cityid"));
			} else {
				head.put("cityid", GlobalData02.cityid);
			}
			head.put("longitude", SPUtils.getLoca(context).get("x"));
			head.put("latitude", SPUtils.getLoca(context).get("y"));
			head.put("des", des.encrypt(tamp + gData.clientid));
			demo.put("head", head);
			if (data == null) {
				demo.put("body", new JSONObject("{}"));
			} else {
				demo.put("body", data);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return demo;
	}

	/**
	 * The body is empty and the action is 404. null comes back only if initData throws an
	 * unchecked exception, because initData catches its own JSONException.
	 */
	public static JSONObject gengXinJson(Context context) {
		JSONObject body = new JSONObject();
		try {
			return initData(body, ACTION_VERSION_INFO, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 注册
	public static JSONObject RegistJson(String userPwd, String mobile,
			int valIndex, String valicode, String yqcode,
			Context context) {
		try {
			JSONObject body = new JSONObject();

			// An empty or null userPwd is sent as an empty string. Otherwise the result of
			// Function.md5 over its bytes, in the platform default charset, replaces the plain
			// text.
			body.put("password",
					TextUtils.isEmpty(userPwd) ? "" : Function.md5(userPwd.getBytes()));
			body.put("mobile", mobile);
			body.put("valindex", valIndex);
			body.put("valicode", valicode);
			body.put("yqcode", yqcode);

			return initData(body, ACTION_REGISTER, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * logintype selects the body shape. Value 1 adds nicheng and unionid, value 4 sends userPwd
	 * untouched, and any other value sends it through Function.md5. For example, logintype 4 with
	 * "abc" sends "abc", while logintype 2 with "abc" sends the md5 result. The action is
	 * ACTION_LOGIN_COMMON (102), the same number LoginJson sends.
	 */
	public static JSONObject getLoginJson(int logintype, String username,
			String userPwd, String avatarurl, String nicheng, String unionid,
			Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("logintype", logintype);
			body.put("username", username);
			body.put("avatarurl", avatarurl);
			if (logintype == 1) {
				body.put("nicheng", nicheng);
				body.put("unionid", unionid);
			}
			// logintype 1 still takes the md5 branch below, because only 4 is excluded.
			if (logintype == 4) {
				body.put("password", userPwd);
			} else {
				body.put("password", TextUtils.isEmpty(userPwd) ? ""
						: Function.md5(userPwd.getBytes()));
			}
			return initData(body, ACTION_LOGIN_COMMON, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends nicheng for every logintype and never adds a password key, unlike getLoginJson. The
	 * action is still 102.
	 */
	public static JSONObject getWeiXinLoginJson(int logintype, String username,
			String avatarurl, String nicheng, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("logintype", logintype);
			body.put("username", username);
			body.put("avatarurl", avatarurl);
			body.put("nicheng", nicheng);

			return initData(body, ACTION_LOGIN_COMMON, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 更新
	public static JSONObject getHomePageLunBoJson(Context context) {
		try {
			JSONObject body = new JSONObject();
			// Sends ACTION_UPDATA (404) with an empty body. The envelope has the same action and
			// body as getUpSoftJson and gengXinJson.
			return initData(body, ACTION_UPDATA, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	// 广告
	public static JSONObject getAdInfoJson(int pageindex, int pagecount,
			Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			return initData(body, ACTION_TUIGUANG, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	// 药品分类
	public static JSONObject getDrugClassifyJson(Context context) {
		// No try is needed, because nothing here throws JSONException and initData substitutes an
		// empty body for null.
		return initData(null, ACT_DRUG_CLASSIFY, context);

	}

	/**
	 * typeid goes out under the generic key id.
	 */
	public static JSONObject getDrugClassifyInfoJson(int typeid, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("id", typeid);

			return initData(body, ACT_DRUG_CLASSIFY_INFO, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getHomePageDrugStoreJsonData(Context context) {
		return initData(null, ACT_DRUG_STORE_TUIJIAN, context);
	}

	// 验证码的Json
	public static JSONObject ValicodeJson(int needsend, String mobile,
			int chkusertype, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("needsend", needsend);
			body.put("mobile", mobile);
			body.put("chkusertype", chkusertype);
			// Same action as ValicodeJson02, which also sends isivr; this builder omits that key.
			return initData(body, ACT_GIVE_YZM, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the password under the key userpwd with action ACTION_LOGIN. That code is also 102,
	 * the same as getLoginJson, so only the body keys tell the two requests apart.
	 */
	public static JSONObject LoginJson(String sessionid, String username,
			String userPwd, String valIndex, String valicode, int iskeep,
			Context context) {
		try {
			DES des = new DES();
			LSharePreference sharePreference = new LSharePreference(context);
			JSONObject body = new JSONObject();

			body.put("sessionid", sessionid);
			body.put("username", username);
			body.put("userpwd",
					TextUtils.isEmpty(userPwd) ? "" : Function.md5(userPwd.getBytes()));
			body.put("valindex", valIndex);
			body.put("valicode", valicode);
			body.put("iskeep", iskeep);
			// bduserid and bdchannelid are read from LSharePreference at call time. A null result
			// removes the corresponding key from the body.
			body.put("baiduuserid",
					sharePreference.getStringValueByKey("bduserid"));
			body.put("baiduchannel",
					sharePreference.getStringValueByKey("bdchannelid"));

			return initData(body, ACTION_LOGIN, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getUpSoftJson(Context context) {

		return initData(null, ACTION_UPDATA, context);
	}

	// 附近药店，keywd 固定传空格，ismbyd：是否选药点
	public static JSONObject jsonToFuJinYaoDian(String keywd, int ismbyd,
			Context context) {
		JSONObject body = new JSONObject();

		try {
			body.put("keywd", " ");
			body.put("ismbyd", ismbyd);
			// Of the four builders that send action 105, this body is the only one to carry
			// ismbyd.
			return initData(body, ACTION_FUJIN_YAODIAN, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The keywd argument is sent under drugstoreid, not under keywd. The action is the same 105
	 * used by the nearby-store list.
	 */
	public static JSONObject jsonToYaoDianjieshao(String keywd, Context context) {
		JSONObject body = new JSONObject();

		try {
			body.put("drugstoreid", keywd);
			return initData(body, ACTION_FUJIN_YAODIAN, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 药店内查找药品
	public static JSONObject jsonToFindYao(String ydid, String otype,
			String pageindex, String pagecount, Context context) {
		// pageindex and pagecount are Strings here and serialise quoted. getOtherLookJsonData
		// shares action 114 but sends them as ints.
		JSONObject body = new JSONObject();

		try {
			body.put("otype", otype);
			body.put("ydid", ydid);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			return initData(body, ACTIO_DRUG_INFO_OTNER_LOOK, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 查询店家药品
	public static JSONObject getdrugInfoJsonData(String userId, int ypid,
			int ydid, Context context) {
		try {
			JSONObject body = new JSONObject();

			// userId is a String here, so its JSON value is quoted, while most builders send
			// userid as an int.
			body.put("userid", userId);
			body.put("ypid", ypid);
			body.put("ydid", ydid);
			return initData(body, ACTIO_DRUG_INFO_MAIN, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 查询其它人也喜欢点
	public static JSONObject getOtherLookJsonData(int userid, int ydid,
			int otype, int pageindex, int pagecount, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("ydid", ydid);
			body.put("otype", otype);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			return initData(body, ACTIO_DRUG_INFO_OTNER_LOOK, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param otype
	 *            类型
	 * @param userid
	 *            用户id
	 * @param sessionid
	 *            会话id
	 * @param ydid
	 *            :药点id
	 * @param jsondruglist
	 *            药品列表
	 * */
	public static JSONObject getSubmitOrderJsonData(int otype, int userid,
			String sessionid, int ydid, JSONArray jsondruglist, Context context) {

		// otype is sent under the key type, and jsondruglist is placed under druglist as given.
		try {
			JSONObject body = new JSONObject();
			body.put("type", otype);
			body.put("userid", userid);
			body.put("sessionid", sessionid);
			body.put("ydid", ydid);
			body.put("druglist", jsondruglist);
			return initData(body, ACTIO_DRUG_INFO_SUBMIT, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 附近药店 keywd是：要搜索的值 同附近药店
	public static JSONObject jsonToFindYaoDian(String keywd, int pageindex,
			int pagecount, Context context) {
		JSONObject body = new JSONObject();

		try {
			// The caller's keywd is sent as given, together with paging.
			body.put("keywd", keywd);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			return initData(body, ACTION_FUJIN_YAODIAN, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 搜索结果
	public static JSONObject getSearDrugResuJsonData(String drugname,
			int yptype, int ydid, int isotc, int ismed, String orderby,
			int pageindex, int pagecount, Context context) {
		// The getSearDrugResuJsonData overloads are chosen by the compiler from the argument
		// types. This nine-argument form is the only search builder that sends both yptype and
		// orderby.
		try {
			JSONObject body = new JSONObject();

			body.put("drugname", drugname);
			body.put("yptype", yptype);
			// ydid goes out under storeid.
			body.put("storeid", ydid);
			body.put("isotc", isotc);
			body.put("ismed", ismed);
			body.put("orderby", orderby);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			return initData(body, ACTIO_SEAR_DRUG_RESULT, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getSearDrugResuJsonData(String drugname, int ydid,
			int isotc, int ismed, String orderby, int pageindex, int pagecount,
			Context context) {
		// Same keys as the nine-argument overload, except that yptype is not sent.
		try {
			JSONObject body = new JSONObject();

			body.put("drugname", drugname);
			body.put("storeid", ydid);
			body.put("isotc", isotc);
			body.put("ismed", ismed);
			body.put("orderby", orderby);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			return initData(body, ACTIO_SEAR_DRUG_RESULT, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 搜索药品
	public static JSONObject getSearDrugResuJsonData2(String drugname,
			int yptype, int pageindex, int pagecount, int storeid,
			Context context) {
		// Sends no isotc, ismed or orderby keys; storeid is the last field added.
		try {
			JSONObject body = new JSONObject();

			body.put("drugname", drugname);
			body.put("yptype", yptype);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			body.put("storeid", storeid);

			return initData(body, ACTIO_SEAR_DRUG_RESULT, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 药店内搜索药品,drugname：关键字，id：药店id
	public static JSONObject getSeaDrugResuJsonData(String drugname, int id,
			int pageindex, int pagecount, Context context) {
		// Store-scoped search: drugname, storeid and paging only, with the same action 100108 as
		// the other searches.
		try {
			JSONObject body = new JSONObject();

			body.put("drugname", drugname);
			body.put("storeid", id);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);

			return initData(body, ACTIO_SEAR_DRUG_RESULT, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 搜索药品分类
	public static JSONObject jsonToYaoPinFL(Context context) {
		// Passes an explicit empty object; passing null would give the same body through initData.
		return initData(new JSONObject(), ACTION_YAOPIN_FENLEI, context);
	}

	// 我的订单
	public static JSONObject getSearDrugResuJsonData(int userid,
			String sessionid, int pageindex, int pagecount, Context context) {
		// Although it shares the getSearDrugResuJsonData name, this overload sends
		// ACTIO_DRUG_ORDER (113), not the search action. For example, a call (5, s, 1, 10, ctx)
		// lands here because its first argument is an int.
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("sessionid", sessionid);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);

			return initData(body, ACTIO_DRUG_ORDER, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 开通市民卡支付
	public static JSONObject jsonToktSMK(int userid, String sfzno,
			String smkpwd, String valindex, String valicode, String istest,
			Context context) {
		// initData is called after the try, not inside it, so this builder always returns an
		// envelope. After a JSONException it holds whatever fields were put before the failure.
		// smkpwd is put as given.
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("sfzno", sfzno);
			body.put("smkpwd", smkpwd);
			body.put("valindex", valindex);
			body.put("valicode", valicode);
			body.put("istest", istest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return initData(body, ACTION_KTZF_SMK, context);
	}

	// 设置支付密码
	public static JSONObject jsonToPaypwd(int userid, String paypwd,
			int mbwtid, String mbwtda, Context context) {
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			// paypwd passes through Function.md5, with an empty or null value sent as "". As in
			// jsonToktSMK, initData runs outside the try, so the result is never null.
			body.put("paypwd",
					TextUtils.isEmpty(paypwd) ? "" : Function.md5(paypwd.getBytes()));
			body.put("mbwtid", mbwtid);
			body.put("mbwtda", mbwtda);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return initData(body, ACTION_SET_PAYPWD, context);
	}

	/**
	 * addressid is sent under sjrid. otype, isdefault and both paging values are sent on every
	 * call, whichever otype is chosen.
	 */
	public static JSONObject getShouHuoAddressJsonData(int userid, int addressid, String sjraddr,
			String sjrname, String sjrtel, int otype, int isdefault,
			int pageindex, int pagecount, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("sjrid", addressid);
			body.put("sjraddr", sjraddr);
			body.put("sjrname", sjrname);

			body.put("sjrtel", sjrtel);
			body.put("isdefault", isdefault);
			body.put("otype", otype);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);

			return initData(body, ACT_QUERY_ADDRESS, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * object is nested under remark as a JSON object; uploadtype and remark are the only two keys.
	 */
	public static JSONObject getUploadImgsJson(int uploadtype, JSONObject object,
			Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("uploadtype", uploadtype);
			body.put("remark", object);
			return initData(body, ACTION_IMG_UPLOAD_BY_STREAM, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static JSONObject CommitOrderJson(int orderid, JSONArray imgs,
			Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("orderid", orderid);
			// cfimgs is left out for a null or empty array. For example, an array of length 0
			// gives a body holding only orderid.
			if (imgs != null && imgs.length() > 0) {
				body.put("cfimgs", imgs);
			}
			return initData(body, ACTION_COMMIT_ORDER, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * druglist here is a JSONObject, while the second and third order steps take a JSONArray.
	 * totalprice is sent as a String.
	 */
	public static JSONObject submitOrderDataOfJsonFirst(int userid, int ydid,
			String totalprice, JSONObject druglist, Context context) {
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("ydid", ydid);
			body.put("totalprice", totalprice);
			body.put("druglist", druglist);
			return initData(body, ACT_SUBMIT_ORDER_FIRST, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * tType is sent under isagain, and userId is a String.
	 */
	public static JSONObject jsonToManBingZiGeShenQing(String userId, int tType,
			Context context) {
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userId);
			body.put("isagain", tType);
			return initData(body, ACTION_MBZG_SHENQING, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 支付时，查询用户是否能购买慢病指定药：
	public static JSONObject jsonToPayManBingYaoQuanXian(int userid,
			String sessionid, Context context) {
		JSONObject body = new JSONObject();

		try {
			body.put("userid", userid);
			body.put("sessionid", sessionid);
			return initData(body, ACTION_PAY_MANBYAO_ZIGE, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 慢病认证第一步，提交药品；
	public static JSONObject jsonToMBRenZhengStep1(int mxid,
			List<R.integer> ypids, List<R.integer> quantitys,
			List<R.integer> payDayss, Context context) {
		// Copies each list element by element into its own JSONArray, in index order. The lists
		// are not compared, so a drug's quantity and type line up by index only when all three
		// lists have the same length. A null list throws NullPointerException, which the
		// JSONException catch does not handle.
		JSONObject body = new JSONObject();

		JSONArray ypid = new JSONArray();
		JSONArray quantity = new JSONArray();
		JSONArray payDays = new JSONArray();
		try {
			body.put("mxid", mxid);
			for (int i = 0; i < ypids.size(); i++) {
				ypid.put(ypids.get(i));
			}
			for (int i = 0; i < quantitys.size(); i++) {
				quantity.put(quantitys.get(i));
			}
			for (int i = 0; i < payDayss.size(); i++) {
				payDays.put(payDayss.get(i));
			}
			// The arrays go out as drugid, drugquantity and drugtype under mxid. jsonToMBStep1
			// uses the same three keys under userid.
			body.put("drugid", ypid);
			body.put("drugquantity", quantity);
			body.put("drugtype", payDays);
			return initData(body, ACTION_MANBYAO_STEP1, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getAllOrderJsonData(int userid, String sessionid,
			int otype, int orderid, int pageindex, int pagecount,
			Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("sessionid", sessionid);
			body.put("otype", otype);
			body.put("orderid", orderid);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);

			return initData(body, ACT_ALL_ORDER_OF_CART, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * orderid is a String here and serialises quoted, while getWuLiuJsonData takes it as an int.
	 */
	public static JSONObject getOneOrderDetailJsonData(int userid,
			String orderid, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("orderid", orderid);

			return initData(body, ACT_ONE_ORDER_DETAIL, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// iszt：是否自提；sjrid：收货地址id；paytype：支付方式
	public static JSONObject submitOrderJsonDataOfSecond(int userid, int ydid,
			int paytype, int iszt, String sjrid, JSONArray druglist,
			Context context) {

		// sjrid is a String, and druglist is placed as given; this step has no price fields.
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("ydid", ydid);
			body.put("paytype", paytype);
			body.put("iszt", iszt);
			body.put("sjrid", sjrid);
			body.put("druglist", druglist);
			return initData(body, ACT_SUBMIT_ORDER_SECOND, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	

	/**
	 * Sends every field in one flat body. The int price arguments are passed through unchanged,
	 * and no arithmetic here ties yhprice, ybprice, zfprice and kdprice together. A null sjrname,
	 * sjraddr, sjrtel or fptt drops that key.
	 */
	public static JSONObject submitOrderJsonDataOfThird(int userid, int ydid,
			int paytype, int iszt, String sjrid, String sjrname, String sjraddr,
			String sjrtel, int yhqid, int yhprice, int ybprice, int zfprice,
			int kdprice, int fptttype, String fptt, int mxbid,
			JSONArray druglist, Context context) {
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userid);
			body.put("ydid", ydid);
			body.put("paytype", paytype);
			body.put("iszt", iszt);
			body.put("sjrid", sjrid);
			body.put("sjrname", sjrname);
			body.put("sjraddr", sjraddr);
			body.put("sjrtel", sjrtel);
			body.put("yhqid", yhqid);
			body.put("yhprice", yhprice);
			body.put("ybprice", ybprice);
			body.put("zfprice", zfprice);
			body.put("kdprice", kdprice);
			body.put("fptttype", fptttype);
			body.put("fptt", fptt);
			body.put("mxbid", mxbid);
			body.put("druglist", druglist);
			return initData(body, ACT_SUBMIT_ORDER_THIRD, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	public static JSONObject getPayFirstJsonData(int paytype, int orderid,
			Context context) {
		JSONObject body = new JSONObject();
		try {

			// Only paytype and orderid are sent; the second pay builder repeats both and adds the
			// amounts.
			body.put("paytype", paytype);
			body.put("orderid", orderid);
			return initData(body, ACT_PAY_FIRST, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	public static JSONObject getPaySecondJsonData(int paytype, int orderid,
			int userid, int ybprice, int zfprice, String sfzno, String zfpwd,
			Context context) {
		JSONObject body = new JSONObject();
		try {

			body.put("paytype", paytype);
			body.put("orderid", orderid);
			body.put("userid", userid);
			body.put("ybprice", ybprice);
			body.put("zfprice", zfprice);
			body.put("sfzno", sfzno);
			// zfpwd goes through Function.md5 like the other password fields, with empty or null
			// sent as "". sfzno is sent as given.
			body.put("zfpwd",
					TextUtils.isEmpty(zfpwd) ? "" : Function.md5(zfpwd.getBytes()));
			return initData(body, ACT_PAY_SECOND, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	// 查看一级类表 搜索
	public static JSONObject jsonToManBingStep1YaoList(String userId,
			int pageindex, int pagecount, int mxbtype, String drugname,
			Context context) {

		// userId is a String, and a null drugname removes that key from the body.
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userId);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			body.put("mxbtype", mxbtype);
			body.put("drugname", drugname);
			return initData(body, ACTION_MANBYAO_LIST_STEP1, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject jsonToMBStep1(int userId, List<Integer> ypids,
			List<Integer> counts, List<Integer> types, Context context) {

		// Builds three arrays, drugid, drugquantity and drugtype, from ypids, counts and types in
		// order. The lists must be non-null, and index i describes one drug only if their lengths
		// match. For example, ypids [7, 9] with counts [2] leaves drug 9 without a quantity.
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userId);

			JSONArray drugid = new JSONArray();
			for (int i = 0; i < ypids.size(); i++) {
				drugid.put(ypids.get(i));
			}
			body.put("drugid", drugid);
			JSONArray drugquantity = new JSONArray();
			for (int i = 0; i < counts.size(); i++) {
				drugquantity.put(counts.get(i));
			}
			body.put("drugquantity", drugquantity);
			JSONArray drugtype = new JSONArray();
			for (int i = 0; i < types.size(); i++) {
				drugtype.put(types.get(i));
			}
			body.put("drugtype", drugtype);
			// Same action 100110 as jsonToMBRenZhengStep1, but this body carries userid where that
			// one carries mxid.
			return initData(body, ACTION_MANBYAO_STEP1, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 慢病第二步，查询药店
	public static JSONObject jsonToMBStep2YaoDian(String userId, JSONArray yppzwh,
			JSONArray ypgg, JSONArray drugquantity, int pageindex, int pagecount,
			Context context) {
		// The three arrays are passed through as given, and nothing checks that yppzwh, ypgg and
		// drugquantity have matching lengths.
		JSONObject body = new JSONObject();
		try {
			body.put("userid", userId);
			body.put("yppzwh", yppzwh);
			body.put("ypgg", ypgg);
			body.put("drugquantity", drugquantity);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			return initData(body, ACTION_MANBYAODIAN_STEP2, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * ydid is sent as storeid, under the same mxid key that jsonToMBRenZhengStep1 uses.
	 */
	public static JSONObject jsonToMBStep2(int mxid, int ydid, Context context) {
		JSONObject body = new JSONObject();
		try {
			body.put("mxid", mxid);
			body.put("storeid", ydid);
			return initData(body, ACTION_MBTIJIAO_YAODIAN_STEP2, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 慢病诊断证明
	public static JSONObject jsonToMBZDZhenMingStep3(int mxbid,
			JSONArray zdimgurl, Context context) {
		// Steps 3 and 4 share the body shape mxid plus imgurl, so only their action codes differ.
		JSONObject body = new JSONObject();
		try {
			body.put("mxid", mxbid);
			body.put("imgurl", zdimgurl);
			return initData(body, ACTION_MBZDZHENGMING_STEP3, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 慢病处方证明
	public static JSONObject jsonToMBCFZhenMingStep4(int mxbid,
			JSONArray cfimgurl, Context context) {
		// Same keys as step 3, with mxbid sent under mxid.
		JSONObject body = new JSONObject();
		try {
			body.put("mxid", mxbid);
			body.put("imgurl", cfimgurl);
			return initData(body, ACTION_MBCFZHENGMING_STEP4, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 订单物流查询
	public static JSONObject getWuLiuJsonData(int orderid, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("orderid", orderid);
			return initData(body, ACT_ORDER_WULIU_QUERY, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 健康咨询url 二级界面；
	public static JSONObject getHealthJsonData(Context context) {
		try {
			return initData(null, ACT_HEALTH_MESSAGE, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	// 设置 健康咨询收藏接口；
	public static JSONObject setCollectJkzxData(int userid, String url,
			int iscollect, Context context) {
		// Catches Exception rather than only JSONException, so any exception raised while building
		// also yields null.
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("url", url);
			body.put("iscollect", iscollect);
			return initData(body, ACT_JKZX_COLLECT, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 设置 详情收藏药品接口；
	public static JSONObject setCollectDrugData(int userid, int ydid,
			int ypid, int act, Context context) {
		// act carries the collect flag. The body matches FavoriteJson without sessionid, and
		// ACT_DRUG_COLLECT equals ACTION_COMMIT_FAVORIT (115).
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("ydid", ydid);
			body.put("ypid", ypid);
			body.put("act", act);
			return initData(body, ACT_DRUG_COLLECT, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 我的收藏；
	public static JSONObject getCollectDrugJsonData(int userid, int pageindex,
			int pagecount, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);

			return initData(body, ACT_COLLECT_JIA, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 按症定药
	public static JSONObject getAnzhengDrugJsonData(Context context) {

		try {

			return initData(null, ACT_AN_ZHENG_DRUG, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 详情查找
	public static JSONObject getDetailSeekJsonData(int inputid, String inputname,
			int pageindex, int pagecount, Context context) {
		try {

			// inputid goes out as id and inputname as searchkey.
			JSONObject body = new JSONObject();
			body.put("id", inputid);
			body.put("searchkey", inputname);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			return initData(body, ACT_DETAIL_SEEK_DRUG, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 慢病资格审核 提交服务订单接口
	 * 
	 * @param intuserid
	 *            选择的用户id
	 * @param ypids
	 *            慢病药品id
	 * @param counts
	 *            慢病药品个数
	 * @param drugTypes
	 *            用药类型
	 * @param drugstoreid
	 *            药点
	 * @param zdurl
	 *            证明url
	 * @param cfurl
	 *            处方url
	 * @param voiceurl
	 *            语音留言
	 * @param readme
	 *            留言备注
	 * */
	public static JSONObject jsonToMBZiShu(int intuserid, JSONArray ypids,
			JSONArray counts, JSONArray drugTypes, int drugstoreid,
			JSONArray zdurl, JSONArray cfurl, String voiceurl, String readme,
			Context context) {
		// Puts the three drug arrays under the same keys as jsonToMBStep1, together with storeid
		// and the zdurl and cfurl image arrays. A null voiceurl or readme drops that key.
		JSONObject body = new JSONObject();
		try {
			body.put("userid", intuserid);
			body.put("drugid", ypids);
			body.put("drugquantity", counts);
			body.put("drugtype", drugTypes);
			body.put("storeid", drugstoreid);
			body.put("zdurl", zdurl);
			body.put("cfurl", cfurl);
			body.put("voiceurl", voiceurl);
			body.put("readme", readme);
			return initData(body, ACT_MANBING_ZISHU, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 订单删除和退货
	 * 
	 * @param orderid
	 *            所需要删除和取消的订单
	 * @param userid
	 *            :用户id
	 * @param dotype
	 *            :删除订单和退货标识
	 * @param refusetext
	 *            :拒接描述
	 */
	public static JSONObject getDelOrResOrderJsonData(String orderid,
			int userid, int dotype, String refusetext, Context context) {
		try {

			// dotype is sent under type, and orderid is a String.
			JSONObject body = new JSONObject();
			body.put("orderid", orderid);
			body.put("userid", userid);
			body.put("type", dotype);
			body.put("refusetext", refusetext);

			return initData(body, ACT_DEL_RESTORE_ORDER, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getYhqJsonData(int userid, int yhqType,
			int pageindex, int pagecount, Context context) {
		try {

			// yhqType is sent under type.
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("type", yhqType);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);

			return initData(body, ACT_YHQ, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getYhqJsonDataOfCode(int userid, String yhqcode,
			Context context) {
		try {

			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("yhqcode", yhqcode);

			return initData(body, ACT_YHQ_OF_CODE, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 领取优惠券的接口；
	
	public static JSONObject getLJCenter(int userid,Context context) {
		try {

			JSONObject body = new JSONObject();
			body.put("userid", userid);

			// The action is the literal 100015, not a named constant; getLJCenterGo uses the
			// literal 100016.
			return initData(body, 100015, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static JSONObject getLJCenterGo(int userid,int yhqid,Context context) {
		try {

			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("yhqid", yhqid);

			// Adds yhqid to the same userid body, with the literal action 100016.
			return initData(body, 100016, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 通过订单-我们可以显示出可能用的红包：

	public static JSONObject getYhqJsonDataOfOrder(int userid, int ydid,
			int totalpitch, int resprice, Context context) {
		try {

			// totalpitch is sent as totalprice and resprice as zfprice.
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("ydid", ydid);
			body.put("totalprice", totalpitch);
			body.put("zfprice", resprice);
			return initData(body, ACT_YHQ_OF_ORDER, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 上传录音；
	public static JSONObject getUploadLuYinJson(int uploadtype, JSONObject remark,
			Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("uploadtype", uploadtype);
			body.put("remark", remark);
			return initData(body, ACTION_LUYIN, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 给药店评价，上传内容；
	public static JSONObject getPingJiaJson(int userid, int ydid, int orderid,
			JSONArray array, JSONArray levels, JSONArray contents,
			int pitchlevel, int servicelevel, int ispapyhq, Context context) {
		// array, levels and contents go out as ypids, level1s and contents. pitchlevel and
		// servicelevel become level2 and level3, and ispapyhq becomes isano.
		try {
			JSONObject body = new JSONObject();

			body.put("userid", userid);
			body.put("ydid", ydid);
			body.put("orderid", orderid);
			body.put("ypids", array);
			body.put("level1s", levels);
			body.put("contents", contents);
			body.put("level2", pitchlevel);
			body.put("level3", servicelevel);
			body.put("isano", ispapyhq);

			return initData(body, ACTION_PINGJIA, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static JSONObject getPingJiaMSGJson(int ypid, int ydid,
			int index, int count, Context context) {
		// index and count become pageindex and pagecount.
		try {
			JSONObject body = new JSONObject();
			body.put("ypid", ypid);
			body.put("ydid", ydid);
			body.put("pageindex", index);
			body.put("pagecount", count);

			return initData(body, ACTION_PINGJIA_BROWSE, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 首页推荐列表
	public static JSONObject getTuiJianListJson(int userid, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);

			return initData(body, ACTION_GETTJLIST, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Both passwords pass through Function.md5, and empty ones become "". The keys are oldpwd and
	 * newpwd, and the action is ACTION_SET_NET_PSDW (100032), not the ACT_PSWD_ALTER code used by
	 * pswdAlterJson.
	 */
	public static JSONObject setPswdJsonData(String userid, String jioudlpwd,
			String newpwd, Context context) {
		try {

			JSONObject body = new JSONObject();

			// 设置 修改登录密码接口；
			body.put("userid", userid);
			body.put("oldpwd",
					TextUtils.isEmpty(jioudlpwd) ? "" : Function.md5(jioudlpwd
							.getBytes()));
			body.put("newpwd",
					TextUtils.isEmpty(newpwd) ? "" : Function.md5(newpwd.getBytes()));
			return initData(body, ACTION_SET_NET_PSDW, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getMiBaoJsonData(String userid, Context context) {
		try {

			JSONObject body = new JSONObject();

			// 设置 修改密保问题第一步接口；
			body.put("userid", userid);
			return initData(body, ACTION_MI_BAO_QUESTION, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * all is sent as mbwtda and code as valicode; valindex keeps its own name.
	 */
	public static JSONObject miBaoSecondJsonData(String userid, String all,
			String valindex, String code, Context context) {
		try {

			JSONObject body = new JSONObject();
			// 设置 修改密保问题第二步接口；
			body.put("userid", userid);
			body.put("mbwtda", all);
			body.put("valindex", valindex);
			body.put("valicode", code);
			return initData(body, ACTION_MI_BAO_SECOND, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 刷卡充值记录查询：
	public static JSONObject getSmkRechargeJsonData(int userid, int pageindex,
			int pagecount, Context context) {
		try {

			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);

			return initData(body, ACTION_SMK_RCHARGE, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * code is sent as valindex and yzcode as valicode, and phone goes out as mobile.
	 */
	public static JSONObject getForgetPswdFirstJsonData(String phone,
			String code, String yzcode, Context context) {
		try {

			JSONObject body = new JSONObject();
			// 忘记登录密码第一步；
			body.put("mobile", phone);
			body.put("valindex", code);
			body.put("valicode", yzcode);
			return initData(body, ACTION_FORGET_PSWD, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getForgetPswdSecondJsonData(String userid,
			String userpwd, Context context) {
		try {

			JSONObject body = new JSONObject();

			// 忘记登录密码第二步；
			body.put("userid", userid);
			// userpwd passes through Function.md5, with empty or null sent as "".
			body.put("userpwd",
					TextUtils.isEmpty(userpwd) ? "" : Function.md5(userpwd.getBytes()));
			return initData(body, ACT_FORGET_PSWD_SECOND, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 修改头像；
	// 上传头像或者图片的base64格式编码的字符流；
	// otype、宽高和坐标点一并上传；
	public static JSONObject getUploadHeadImgJson(int userid,
			String filetype, String headImgBase64str, int otype, int wh,
			int hh, int wx, int wy, Context context) {
		// wh, hh, wx and wy are sent under the short keys w, h, x and y. The base64 string goes
		// under imgstr.
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("imgstr", headImgBase64str);
			body.put("filetype", filetype);
			body.put("otype", otype);
			body.put("w", wh);
			body.put("h", hh);
			body.put("x", wx);
			body.put("y", wy);

			return initData(body, ACTION_UPLOAD_HEADIMG, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 头像；
	public static JSONObject HeadImgJson(Context context) {

		try {

			// Produces the same envelope as picJson: action 406 with an empty body.
			return initData(null, ACTION_UPLOAD_HEADIMG, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getCheckMBInfoJson(int userid,
			String sfzimgstr, String smkimgstr, Context context) {
		// The two image strings go under sfzimgstr and smkimgstr, with action 212.
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("sfzimgstr", sfzimgstr);
			body.put("smkimgstr", smkimgstr);
			return initData(body, ACTION_UPLOAD_SMK_AND_SFZ, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject alterMbQuestionSecond(int userid, String mbwtid,
			String mbwtda, Context context) {
		// mbwtid is a String here and serialises quoted, while jsonToPaypwd sends mbwtid as an
		// int.
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("mbwtid", mbwtid);
			body.put("mbwtda", mbwtda);
			return initData(body, ACTION_ALTER_MBQ_SECOND, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static JSONObject forgetPswdDataThird(String userid, String newpwd,
			Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			// newpwd is the only field hashed here; userid is sent as a String.
			body.put("newpwd",
					TextUtils.isEmpty(newpwd) ? "" : Function.md5(newpwd.getBytes()));
			return initData(body, ACTION_FORGET_PSDW_THIRD, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 微信绑定手机并登录
	/**
	 * userid 用户id；type 为1时 password 加密后传入，否则原样传入
	 */
	public static JSONObject getWeiXinAfterBindPhoneData(String userid,
			int type, String username, String password, Context context) {

		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("type", type);
			body.put("username", username);
			// With type 1, a null or empty password is sent as "". Any other type sends password
			// as given, and a null password then drops the key.
			if (type == 1) {
				body.put("password",TextUtils.isEmpty(password) ? "" : Function.md5(password.getBytes()));
			}else {
				body.put("password",password);
			}
			return initData(body, ACTION_WEIXIN_DATA, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 发送验证码
	public static JSONObject ValicodeJson02(int needsend, String mobile,
			int chkusertype, int isivr, Context context) {

		try {
			JSONObject body = new JSONObject();
			body.put("needsend", needsend);
			body.put("mobile", mobile);
			body.put("chkusertype", chkusertype);
			// isivr is the only key this builder adds over ValicodeJson.
			body.put("isivr", isivr);

			return initData(body, ACT_GIVE_YZM, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 绑定手机
	public static JSONObject bindPhoneJson(int userid, String mobile,
			int valindex, String valicode, int code, String yqcode,
			Context context) {
		// valindex is an int here, while LoginJson and getForgetPswdFirstJsonData send it as a
		// String, so its JSON type differs between them.
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("mobile", mobile);
			body.put("valindex", valindex);
			body.put("valicode", valicode);
			body.put("code", code);
			body.put("yqcode", yqcode);
			return initData(body, ACT_BIND_PHONE, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 修改密码 修改登录密码接口；
	public static JSONObject pswdAlterJson(int userid, String userpwd,
			String origpwd, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			// Both userpwd and origpwd are hashed. An empty value is sent as "", not left out.
			body.put("userpwd",
					TextUtils.isEmpty(userpwd) ? "" : Function.md5(userpwd.getBytes()));
			body.put("origpwd",
					TextUtils.isEmpty(origpwd) ? "" : Function.md5(origpwd.getBytes()));
			return initData(body, ACT_PSWD_ALTER, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 第一个选项修改
	 * 
	 * @param email
	 *            邮箱
	 * @param lxaddr
	 *            详细地址
	 * @param areaid
	 *            地址生成的id
	 */
	public static JSONObject getModifPersonInfoJson(int userid,
			String sessionid, String email, String lxaddr, String areaid,
			Context context) {
		// Empty or null email, lxaddr and areaid are left out, so only the fields the caller
		// filled are sent. For example, an email alone gives a body of userid, sessionid and
		// email.
		try {
			JSONObject body = new JSONObject();

			body.put("userid", userid);
			body.put("sessionid", sessionid);
			if (!TextUtils.isEmpty(email)) {
				body.put("email", email);
			}
			if (!TextUtils.isEmpty(lxaddr)) {
				body.put("lxaddr", lxaddr);
			}
			if (!TextUtils.isEmpty(areaid)) {
				body.put("areaid", areaid);
			}

			return initData(body, ACTION_MODIF_PERSON_INFO, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getModifPersonMobileJson(int userid,
			String sessionid, String mobile, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("sessionid", sessionid);
			// Same action 151 as the other profile builders; mobile is added only when it is
			// non-empty.
			if (!TextUtils.isEmpty(mobile)) {
				body.put("mobile", mobile);
			}
			return initData(body, ACTION_MODIF_PERSON_INFO, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getSfInfoJson(int userid, String sessionid,
			String email, String lxaddr, String areaid, String userpwd,
			String realname, String sex, String sfzno, Context context) {
		// Unlike getModifPersonInfoJson, every optional key is always present, with "" standing
		// for an empty or null argument. userpwd is put as given, without Function.md5.
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("sessionid", sessionid);
			if (!TextUtils.isEmpty(email)) {
				body.put("email", email);
			} else {
				body.put("email", "");
			}
			if (!TextUtils.isEmpty(lxaddr)) {
				body.put("lxaddr", lxaddr);
			} else {
				body.put("lxaddr", "");
			}
			if (!TextUtils.isEmpty(areaid)) {
				body.put("areaid", areaid);
			} else {
				body.put("areaid", "");
			}
			if (!TextUtils.isEmpty(userpwd)) {
				body.put("userpwd", userpwd);
			} else {
				body.put("userpwd", "");
			}
			if (!TextUtils.isEmpty(realname)) {
				body.put("realname", realname);
			} else {
				body.put("realname", "");
			}
			if (!TextUtils.isEmpty(sex)) {
				body.put("sex", sex);
			} else {
				body.put("sex", "");
			}
			if (!TextUtils.isEmpty(sfzno)) {
				body.put("sfzno", sfzno);
			} else {
				body.put("sfzno", "");
			}

			return initData(body, ACTION_MODIF_PERSON_INFO, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 地区信息
	public static JSONObject getAreaInfoJson(Context context) {
		try {
			JSONObject body = new JSONObject();

			return initData(body, ACTION_AREA_INFO, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getFanKuiInfoJson(int userid, int questiontypes,
			String email, String content, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);

			body.put("questiontypes", questiontypes);
			// email and content are left out when empty, while userid and questiontypes are always
			// sent.
			if (!TextUtils.isEmpty(email)) {
				body.put("email", email);
			}
			if (!TextUtils.isEmpty(content)) {
				body.put("content", content);
			}

			return initData(body, ACTION_FANKUI_INFO, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getMyMessageCountJson(int userid, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			return initData(body, ACTION_MYMESSAGE_COUNT, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getSystemMessageListJson(int userid, int mtype,
			Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("mtype", mtype);
			return initData(body, ACTION_SYSTEM_MESSAGE_LIST, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getSystemMessageIsReadJson(int userid, int mid,
			int dotype, int mtype, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("mid", mid);
			body.put("dotype", dotype);
			body.put("mtype", mtype);
			return initData(body, ACTION_SYSTEM_MESSAGE_ISREAD, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject FavoriteJson(int userid, String sessionid,
			int ydid, int ypid, int iscollect, Context context) {
		try {
			// iscollect is sent under act, as setCollectDrugData does; this version also adds
			// sessionid.
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("sessionid", sessionid);
			body.put("ydid", ydid);
			body.put("ypid", ypid);
			body.put("act", iscollect);

			return initData(body, ACTION_COMMIT_FAVORIT, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 推送设置接口；
	public static JSONObject pushSetJsonData(final int userid, int acttype,
			int isopen, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("acttype", acttype);
			body.put("isopen", isopen);
			return initData(body, ACTION_PUSH_SET, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 药店信息
	public static JSONObject getDrugStoreInfoJsonData(int userid, int drugstoreid,
			String keywd, Context context) {
		try {
			// Action 105, with drugstoreid as an int, together with keywd. jsonToYaoDianjieshao
			// sends the same key as a String.
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("drugstoreid", drugstoreid);
			body.put("keywd", keywd);
			return initData(body, GET_DRUG_STORE_INFO, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 健康资讯分享接口；
	public static JSONObject setCollectJkzxShareData(String url, Context context) {
		try {
			JSONObject body = new JSONObject();

			body.put("url", url);
			// The action is the literal 100116, and url is the only body field.
			return initData(body, 100116, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 图片上传
	public static JSONObject picJson(Context context) {
		try {
			return initData(null, ACTION_UPLOAD_HEADIMG, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 绑定微信
	public static JSONObject getBindWXJsonData(int userid, String uid,
			String strnicheng, String avatarurl, String unionid,
			Context context) {
		try {
			JSONObject json = new JSONObject();

			json.put("userid", userid);
			json.put("uid", uid);
			json.put("nicheng", strnicheng);
			json.put("avatarurl", avatarurl);
			json.put("unionid", unionid);

			return initData(json, BIND_WX_DATA, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 实名认证
	public static JSONObject ComparisonAsyncJson(int userid, String sfzno,
			String imgurl, Context context) {
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("sfzno", sfzno);
			json.put("imgurl", imgurl);
			return initData(json, ACTION_REAL_NAME_AUTHENTICATION, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 搜索联想词
	public static JSONObject getLenovoSeaKerwordJsonData(String drugname,
			Context context) {
		try {
			JSONObject body = new JSONObject();

			body.put("drugname", drugname);
			return initData(body, ACTION_LENOVO_SEA_KEYWORD, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getHotSeaKerwordJsonData(int pageindex,
			int pagecount, Context context) {
		try {
			JSONObject body = new JSONObject();
			// The keys are pageIndex and pageCount in camel case, unlike the lowercase pageindex
			// and pagecount of every other builder. JSON keys are case-sensitive.
			body.put("pageIndex", pageindex);
			body.put("pageCount", pagecount);
			return initData(body, ACTION_HOT_SEA_KEYWORD, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getHealthyJsonData(int userid, int isview,
			int categoryid, int pageindex, int pagecount, Context context) {
		try {
			// Sends action 100200 as a number. iSscyzJson04 sends the same code as text through
			// initData2, with the same five keys.
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			body.put("isview", isview);
			body.put("categoryid", categoryid);
			body.put("pageindex", pageindex);
			body.put("pagecount", pagecount);
			return initData(body, ACTION_HEALTHY, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 健康资讯
	public static JSONObject iSscyzJson04(int categoryid, int isview,
			int pageindex, int pagecount, int userid, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("categoryid", categoryid);
			body.put("isview", isview);
			body.put("pagecount", pagecount);
			body.put("pageindex", pageindex);
			body.put("userid", userid);
			// Goes through initData2, so head.action is the string "100200". The rest of the
			// envelope is built the same way as getHealthyJsonData's.
			return initData2(body, "100200", context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 健康资讯收藏统计
	public static JSONObject setisCollectJkzxShareData(int userid,
			String articleid, Context context) {
		try {
			JSONObject body = new JSONObject();

			body.put("articleid", articleid);
			body.put("userid", userid);
			// The literal 100201 is one above ACTION_HEALTHY, and articleid is sent as a String.
			return initData(body, 100201, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
