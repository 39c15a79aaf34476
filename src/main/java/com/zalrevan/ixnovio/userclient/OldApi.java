package com.zalrevan.ixnovio.userclient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.DrugClassifyData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.ForgetPswdFirstData;
import com.ixnovio.data.FuJinYaoDianInfoData;
import com.ixnovio.data.GouWuCheData;
import com.ixnovio.data.MBStep1YaoListData;
import com.ixnovio.data.MiBaoData;
import com.ixnovio.data.SearDrugData;
import com.ixnovio.data.SearDrugResuData;
import com.ixnovio.data.YaoPinXQOtherLookData;
import com.ixnovio.data.YanZMCodeData;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.DrugCategory;
import com.zalrevan.ixnovio.userclient.data.DrugInfo;
import com.zalrevan.ixnovio.userclient.data.CartItem;
import com.zalrevan.ixnovio.userclient.data.CommentInfo;
import com.zalrevan.ixnovio.userclient.data.ConsigneeAddress;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.RechargeOutletInfo;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressData;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressInfo;
import com.zalrevan.ixnovio.userclient.data.SmkCzData;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.YouHuiQuanData;
import com.zalrevan.ixnovio.activity.data.SelectYhData;
import com.zalrevan.ixnovio.activity.data.YhqData;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;

import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.ResponseResult;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.net.Client;

/**
 * What the older screens call "apiClient" (also "api", "apiService", "webClient" ...): each call
 * goes to the program's Client with the closest action (notes/server-contract.md, Appendix A) and
 * the answer comes back in the older ApiResponse form.
 */
public class OldApi {

	private final Context context;
	private final Client client = new Client();

	public OldApi(Context context) {
		this.context = context;
	}

	/** The Client's answer in the older form: status code and message, and the rows. */
	static ApiResponse answer(ResultData rd) {
		return fill(new ApiResponse(), rd);
	}

	/** The rows of an answer, under every name the older screens read them by. */
	static <T extends ApiResponse> T rows(T r, List rows) {
		r.dataList = r.data = r.items = r.list = rows;
		return r;
	}

	static <T extends ApiResponse> T fill(T r, ResultData rd) {
		r.status = new ApiResponse.Header();
		if (rd != null && rd.status != null) {
			r.status.code = rd.status.code;
			r.status.message = r.status.text = rd.status.text;
		}
		r.header = r.result = r.status;
		r.resultCode = String.valueOf(r.status.code);
		if (rd != null) {
			rows(r, rd.list);
			r.extra = rd.obj;
		}
		return r;
	}
	/** Drugs of the price-inquiry list (the cart, action 113), those of one store when storeId is not 0. */
	public ApiResponse queryInquiryList(int userId, int storeId, int type, int pageIndex, int pageSize, Context ctx) {
		ResultData rd = client.getMyDrugOrderData(userId, sessionId(), pageIndex, pageSize, ctx);
		ApiResponse r = answer(rd);
		List<Drug> drugs = new ArrayList<Drug>();
		if (rd.list != null && rd.list.size() > 0 && ((GouWuCheData) rd.list.get(0)).cartlist != null) {
			for (DrugItem item : ((GouWuCheData) rd.list.get(0)).cartlist) {
				if (storeId == 0 || item.storeinfo.ydid == storeId) drugs.addAll(drugs(item.druglist));
			}
		}
		return rows(r, drugs);
	}

	/** Drugs others also bought (action 114). */
	public ApiResponse getDiscountDrugs(int userId, int id, int type, int pageIndex, int pageSize, Context ctx) {
		// 114 takes a store where the older call gives the drug: all stores
		ResultData rd = client.getOtherLookData(userId, 0, type, pageIndex, pageSize, ctx);
		ApiResponse r = answer(rd);
		List<Drug> drugs = new ArrayList<Drug>();
		if (rd.list != null && rd.list.size() > 0) drugs = drugs(((YaoPinXQOtherLookData) rd.list.get(0)).druginfo, type);
		return rows(r, drugs);
	}

	private static String sessionId() {
		return GlobalData02.getLhmUserData() == null ? "" : GlobalData02.getLhmUserData().sessionid;
	}

	/** A drug row's id, name, spec, images and price on the older Drug. */
	static Drug drug(Drug d, int id, String name, String spec, List<String> images, int price) {
		d.id = d.drugId = d.ypid = id;
		d.name = name;
		d.spec = spec;
		d.imageUrls = d.images = images;
		d.price = price;
		return d;
	}

	/** The program's drug rows as the older Drug. */
	static List<Drug> drugs(List<CXYaoPinInfoData> rows) {
		return drugs(rows, 0);
	}

	/** Of type 1 (discounts) as DiscountInfo, of type 2 (recommended) as RecommendInfo, which the store page's galleries hand on. */
	static List<Drug> drugs(List<CXYaoPinInfoData> rows, int type) {
		List<Drug> drugs = new ArrayList<Drug>();
		if (rows == null) return drugs;
		for (CXYaoPinInfoData row : rows) {
			Drug d = drug(type == 1 ? new DiscountInfo() : type == 2 ? new RecommendInfo() : new Drug(),
					row.ypid, row.ypname, row.ypgg, row.ypimg, row.ydprice);
			d.storeId = d.shopId = row.ydid;
			d.manufacturer = row.sccj;
			d.originalPrice = row.ydprice;
			d.discountPrice = row.cxprice;
			d.count = d.quantity = row.ypcount;
			d.stock = row.kucun;
			d.otcFlag = row.isotc;
			drugs.add(d);
		}
		return drugs;
	}
	// ---- sign-in and codes (102, 401, 163)

	/** By phone and password, or (no user name) by the saved session, logintype 5. */
	public ApiResponse login(String sessionId, String userName, String password, String valIndex, String valiCode, int keep, Context ctx) {
		return user(client.getLoginData(userName == null ? 5 : 0, userName == null ? sessionId : userName, password, null, null, null, ctx));
	}

	/** The signed-in user (102's LhmUserData) as the older UserInfo, made as OldAppContext makes it. */
	static ApiResponse user(ResultData rd) {
		ApiResponse r = answer(rd);
		List<UserInfo> users = new ArrayList<UserInfo>();
		if (rd.status != null && rd.status.code == 0 && rd.obj instanceof LhmUserData) {
			GlobalData02.setLhmUserData((LhmUserData) rd.obj);
			users.add(new OldAppContext().getUserInfo());
		}
		return rows(r, users);
	}

	public ApiResponse login(String sessionId, String userName, String password, String valIndex, String valiCode, String validationKey, String validationCode, int keep, Context ctx) {
		return login(sessionId, userName, password, valIndex, valiCode, keep, ctx);
	}

	public ApiResponse sessionLogin(String sessionId, String userName, String password, String valIndex, String valiCode, int keep, Context ctx) {
		return login(sessionId, userName, password, valIndex, valiCode, keep, ctx);
	}

	public ApiResponse weixinLogin(int type, String openId, String name, Context ctx) {
		return user(client.getWeiXinLoginData(type, openId, name, "", ctx));
	}

	public ApiResponse requestValiCode(String needSend, String mobile, int type, Context ctx) {
		return code(new ApiResponse(), client.Valicode(1, mobile, type, ctx));
	}

	/** The code slot (401's valindex) as the older ValiCodeInfo, whose token the screens send back with the code. */
	static <T extends ApiResponse> T code(T r, ResultData rd) {
		fill(r, rd);
		List<ValiCodeInfo> infos = new ArrayList<ValiCodeInfo>();
		if (rd.obj instanceof YanZMCodeData) {
			ValiCodeInfo info = new ValiCodeInfo();
			info.token = info.key = info.valiKey = info.sessionId = String.valueOf(((YanZMCodeData) rd.obj).valindex);
			info.message = r.status.message;
			infos.add(info);
		}
		return rows(r, infos);
	}

	public ApiResponse getValiCode(String needSend, String mobile, int type, Context ctx) { return requestValiCode(needSend, mobile, type, ctx); }
	public ApiResponse sendValiCode(String needSend, String mobile, int type, Context ctx) { return requestValiCode(needSend, mobile, type, ctx); }
	public ResponseResult sendValidCode(String needSend, String mobile, int type, Context ctx) {
		return code(new ResponseResult(), client.Valicode(1, mobile, type, ctx));
	}

	public ApiResponse getValiCode(String needSend, String mobile, String a, int type, Context ctx) {
		return requestValiCode(needSend, mobile, type, ctx);
	}

	/** valiCode: the token of the code request (its valindex); code: the typed code. */
	public ApiResponse register(String loginId, String password, String mobile, String valiCode, String code, int type, JSONObject extra, Context ctx) {
		return user(client.Regist(password, mobile, num(valiCode), code, "", ctx));
	}

	public ApiResponse getUserInfo(String sessionId, String userName, String password, String valIndex, String valiCode, int keep, Context ctx) {
		return answer(client.getLoginData(0, userName, password, null, null, null, ctx));
	}

	/** The mobile bound or changed (100000: mobile, code slot, code); answers the user as it now is (102 by the saved session). */
	public ApiResponse bindMobile(String sessionId, int userId, String password, String mobile, String loginPassword, String token, String valiCode, int keep, Context ctx) {
		ResultData rd = client.bindPhone(userId, mobile, num(token), valiCode, 0, "", ctx);
		return rd != null && rd.status.code == 0 ? user(client.getLoginData(5, sessionId(), "", null, null, null, ctx)) : answer(rd);
	}

	/** A WeChat user bound to an existing account (163; type 1: a mobile and its login password), answered as the user with the head in extra. */
	public ApiResponse bindPhone(boolean login, int userId, int type, String mobile, String password, Context ctx) {
		ResultData rd = client.getWeiXinAfterBindPhoneData(userId + "", type, mobile, password, ctx);
		ApiResponse r = user(rd);
		r.extra = rd.objHead;
		return r;
	}

	/** As bindPhone, type 0: a citizen card and its service password. */
	public ApiResponse bindCitizenCard(boolean login, int userId, int type, String cardNo, String password, Context ctx) {
		return bindPhone(login, userId, type, cardNo, password, ctx);
	}

	/** The SMS code sent to the user's own mobile, checked as the forgotten-password step 1 (100030): mobile, code slot, code. */
	public ApiResponse checkValiCode(int userId, String sessionId, String token, String valiCode, Context ctx) {
		return answer(client.getForgetPswdFirstData(GlobalData02.getLhmUserData().mobile, token, valiCode, ctx));
	}

	// ---- passwords and security question (100032-100035, 151)

	/** The user of the checked SMS code (100030), whose login password step 2 (100031) sets. */
	private static int resetUserId;

	/** type 1: the forgotten password's code is checked (100030), then the new password set (100031); type 0: changed (103, new then old). */
	public ApiResponse modifyPassword(String mobile, String password, String oldPassword, int type, String token, String valiCode, Context ctx) {
		if (type == 0) return answer(client.pswdAlter(GlobalData02.getLhmUserData().userid, password, oldPassword, ctx));
		if (password.isEmpty()) {
			ResultData rd = client.getForgetPswdFirstData(mobile, token, valiCode, ctx);
			if (rd.obj instanceof ForgetPswdFirstData) resetUserId = ((ForgetPswdFirstData) rd.obj).userid;
			return answer(rd);
		}
		return answer(client.getForgetPswdSecondData(resetUserId + "", password, ctx));
	}

	/** The first login password (103 without an old one). */
	public ApiResponse setPassword(UserInfo.Account account, String password, String oldPassword, int type, String token, String valiCode, Context ctx) {
		return answer(client.pswdAlter(account == null ? 0 : account.userId, password, null, ctx));
	}

	/** The user's question (100033) as the screens read it: data[0].mbwtid, its place in entries_list_mQuest. */
	public ApiResponse getSecurityQuestion(int userId, String sessionId, Context ctx) {
		ResultData rd = client.getMiBaoData(userId + "", ctx);
		ApiResponse r = answer(rd);
		if (rd.obj instanceof MiBaoData) rows(r, Collections.singletonList(Collections.singletonMap("mbwtid", ((MiBaoData) rd.obj).mbwtid)));
		return r;
	}

	/** The answer checked (100034), without an SMS code. */
	public ApiResponse checkSecurityAnswer(int userId, String sessionId, String answer, Context ctx) {
		return answer(client.miBaoSecondData(userId + "", answer, null, null, ctx));
	}

	/** The pay password set with the question (its place in entries_list_mQuest) and answer (204). */
	public ApiResponse setSecurityQuestion(int userId, String token, String payPassword, String question, String answer, Context ctx) {
		return answer(client.SetZhiFuPwd(userId, payPassword, question(question, ctx), answer, ctx));
	}

	/** The question (its place in entries_list_mQuest) and answer changed (209). */
	public ApiResponse resetSecurityQuestion(int userId, String token, String question, String answer, Context ctx) {
		return answer(client.alterMbQuestionSecond(userId, question(question, ctx) + "", answer, ctx));
	}

	private static int question(String text, Context ctx) {
		return java.util.Arrays.asList(ctx.getResources().getStringArray(R.array.entries_list_mQuest)).indexOf(text);
	}

	/** Forgotten pay password: the security answer and the SMS code are checked (action 100034). */
	public ApiResponse checkForgetPayPw(int userId, String sessionId, String token, String valiCode, String answer, Context ctx) {
		return answer(client.miBaoSecondData(userId + "", answer, token, valiCode, ctx));
	}

	/** The pay password checked by verifyPayPassword, from which modifyPayPassword changes it. */
	private static String payPassword;

	/** The new pay password: from the checked one (100032), or after the security answer (100035). */
	public ApiResponse modifyPayPassword(int userId, String sessionToken, String newPassword, Context ctx) {
		String old = payPassword;
		payPassword = null;
		return answer(old == null ? client.forgetPswdDataThird(userId + "", newPassword, ctx) : client.setPswdData(userId + "", old, newPassword, ctx));
	}

	/** The pay password checked by changing it to itself (100032). */
	public ApiResponse verifyPayPassword(int userId, String token, String password, Context ctx) {
		ApiResponse r = answer(client.setPswdData(userId + "", password, password, ctx));
		payPassword = r.status.code == 0 ? password : null;
		return r;
	}

	public ApiResponse updateUserInfo(int userId, String sessionId, String email, String address, String areaId, Context ctx) {
		return answer(client.ModifPersonInfo(userId, sessionId(), email, address, areaId, ctx));
	}

	/** The two switches as the push settings (100036, acttype then isopen): notifications (2) and day-time pushes (1). */
	public ApiResponse updateNotifySettings(int userId, int notif, int notifTime, Context ctx) {
		ResultData rd = client.pushSet(userId, 2, notif, ctx);
		return answer(rd.status.code == 0 ? client.pushSet(userId, 1, notifTime, ctx) : rd);
	}

	// ---- citizen card and payment (203, 100020, 100021)

	public ApiResponse openPayment(int userId, String name, String idCard, String mobile, String valiCode, String cardNo, String password, Context ctx) {
		return answer(client.KaiTongZF(userId, name, idCard, mobile, valiCode, cardNo, ctx));
	}

	public ResponseResult submitPayment(int userId, String name, String idCard, String mobile, String valiCode, String cardNo, String password, Context ctx) {
		return fill(new ResponseResult(), client.KaiTongZF(userId, name, idCard, mobile, valiCode, cardNo, ctx));
	}

	public ApiResponse getBalance(int userId, String token, int accountId, Context ctx) {
		return answer(client.getPayFirstData(userId, 1, ctx));
	}

	/** The citizen-card recharge outlets (action 214) as the older RechargeOutletInfo. */
	public ApiResponse getRechargeWays(int userId, Context ctx) {
		ResultData rd = client.getSmkRechargeData(userId, 0, 20, ctx);
		ApiResponse r = answer(rd);
		List<RechargeOutletInfo> outlets = new ArrayList<RechargeOutletInfo>();
		if (rd.list != null) {
			for (Object o : rd.list) {
				RechargeOutletInfo outlet = new RechargeOutletInfo();
				outlet.address = ((SmkCzData) o).placeaddr;
				outlet.content = ((SmkCzData) o).placename;
				outlets.add(outlet);
			}
		}
		return rows(r, outlets);
	}

	public ApiResponse preSettle(UserInfo.Account account, String token, int profileId, int orderId, Context ctx) {
		return answer(client.getPayFirstData(account == null ? 0 : account.userId, 1, ctx));
	}

	public ApiResponse preSettleOrder(int userId, String token, int profileId, int orderId, Context ctx) {
		return answer(client.getPayFirstData(userId, 1, ctx));
	}

	public ApiResponse settle(UserInfo.Account account, String token, int orderId, String smsToken, String valiCode, String payPassword, Context ctx) {
		return answer(client.getPaySecondData(account == null ? 0 : account.userId, 1, 1, 1, 0, "0", payPassword, ctx));
	}

	// ---- drugs, stores, favourites, cart (100108, 114, 115, 107, 113)

	/** Drug search (action 100108) by keyword or, sort being the category, by category; one DrugInfo a drug, with the stores that sell it. */
	public ApiResponse searchDrugs(String keyword, Integer sort, Integer pageIndex, Integer pageSize, Context ctx) {
		ResultData rd = client.getSearDrugResuData2(keyword, sort, pageIndex, pageSize, 0, ctx);
		ApiResponse r = answer(rd);
		List<DrugInfo> drugs = new ArrayList<DrugInfo>();
		for (SearDrugData row : searched(rd)) {
			DrugInfo d = null;
			for (DrugInfo x : drugs) if (x.id == num(row.ypid)) d = x;
			if (d == null) {
				drugs.add(d = new DrugInfo());
				d.id = d.drugId = num(row.ypid);
				d.name = row.ypname;
				d.spec = row.ypgg;
				d.manufacturer = row.qyname;
				d.imageUrls = row.imgs;
				d.stores = new ArrayList<StoreInfo>();
				d.specs = new ArrayList<DrugInfo.Spec>();
			}
			StoreInfo s = new StoreInfo();
			s.id = s.storeId = num(row.ydid);
			s.name = row.ydname;
			d.stores.add(s);
			// the search page puts specs.get(0).specId where the store goes
			DrugInfo.Spec spec = new DrugInfo.Spec();
			spec.specId = s.id;
			d.specs.add(spec);
		}
		return rows(r, drugs);
	}

	/** Drug search (action 100108) in one store (userId: the store; sort: the category) as the older Drug; in all stores (userId 0), the chronic-disease pharmacies (105) selling the drugs found, as StoreInfo. */
	public ApiResponse searchDrugs(int userId, String keyword, String mxbType, int sort, int pageIndex, int pageSize, Context ctx) {
		ResultData rd = client.getSearDrugResuData2(keyword, sort, pageIndex, pageSize, userId, ctx);
		ApiResponse r = answer(rd);
		if (userId == 0) {
			List<StoreInfo> stores = new ArrayList<StoreInfo>();
			for (Object s : stores(client.FindYaoDian("", 1, ctx)).list)
				for (SearDrugData row : searched(rd)) if (((StoreInfo) s).id == num(row.ydid) && !stores.contains(s)) stores.add((StoreInfo) s);
			return rows(r, stores);
		}
		List<Drug> drugs = new ArrayList<Drug>();
		for (SearDrugData row : searched(rd)) {
			Drug d = drug(new Drug(), num(row.ypid), row.ypname, row.ypgg, row.imgs, num(row.scjg));
			d.storeId = d.shopId = num(row.ydid);
			d.manufacturer = row.qyname;
			d.originalPrice = num(row.scjg);
			d.discountPrice = num(row.cxjg);
			d.otcFlag = num(row.isotc);
			drugs.add(d);
		}
		return rows(r, drugs);
	}

	public ApiResponse searchStoreDrugs(int storeId, String keyword, String mxbType, int sort, int pageIndex, int pageSize, Context ctx) {
		return searchDrugs(storeId, keyword, mxbType, sort, pageIndex, pageSize, ctx);
	}

	private static List<SearDrugData> searched(ResultData rd) {
		return rd.list == null || rd.list.isEmpty() || ((SearDrugResuData) rd.list.get(0)).druginfo == null
				? new ArrayList<SearDrugData>() : ((SearDrugResuData) rd.list.get(0)).druginfo;
	}

	private static int num(String s) {
		return s != null && s.matches("\\d+") ? Integer.parseInt(s) : 0;
	}

	/** The stores by keyword (user id, region id, keyword, page, size; action 105). */
	public ApiResponse searchStores(String userId, String regionId, String keyword, Integer pageIndex, Integer pageSize, Context ctx) {
		return stores(client.FindYaoDianToFindYao(keyword, pageIndex, pageSize, ctx));
	}

	public ApiResponse queryStores(String userId, String token, String storeName, String latitude, String longitude, int chronicOnly, Integer pageIndex, Integer pageSize, Context ctx) {
		return stores(client.FindYaoDianToFindYao(storeName, pageIndex, pageSize, ctx));
	}

	/** The program's store rows as the older StoreInfo. */
	static ApiResponse stores(ResultData rd) {
		ApiResponse r = answer(rd);
		List<StoreInfo> stores = new ArrayList<StoreInfo>();
		if (rd.list != null) {
			for (Object o : rd.list) {
				FuJinYaoDianInfoData row = (FuJinYaoDianInfoData) o;
				StoreInfo s = new StoreInfo();
				s.id = s.storeId = row.ydid;
				s.name = row.ydname;
				s.address = row.ydaddr;
				s.phone = row.ydphone;
				s.distance = row.juli;
				s.latitude = row.latitude;
				s.longitude = row.longitude;
				s.imageUrl = s.logoUrl = row.ydimg;
				s.medicalInsurance = s.medicare = s.insuranceFlag = s.ddyyFlag = String.valueOf(row.isyb);
				s.freeShipping = s.freeShippingFlag = s.freeDelivery = s.myfFlag = String.valueOf(row.ismcyf);
				s.couponFlag = row.ishasyhq;
				stores.add(s);
			}
		}
		return rows(r, stores);
	}

	/** A store's drugs (action 114; type 1 discounts, 2 hot) as the older Drug. */
	public ApiResponse getStoreDrugs(int userId, int storeId, int type, int pageIndex, int pageSize, Context ctx) {
		ResultData rd = client.getOtherLookData(userId, storeId, type, pageIndex, pageSize, ctx);
		ApiResponse r = answer(rd);
		return rows(r, drugs(rd.list != null && rd.list.size() > 0 ? ((YaoPinXQOtherLookData) rd.list.get(0)).druginfo : null, type));
	}

	public ApiResponse queryDrugList(int userId, int storeId, int type, int pageIndex, int pageSize, Context ctx) {
		return getStoreDrugs(userId, storeId, type, pageIndex, pageSize, ctx);
	}

	/** Drugs of a chronic disease (action 144). */
	public ApiResponse getCfDrugs(int userId, String token, int pageIndex, int pageSize, int type, Context ctx) {
		ResultData rd = client.GetYaoListToServicer(userId + "", pageIndex, pageSize, type, "", ctx);
		ApiResponse r = answer(rd);
		List<Drug> drugs = new ArrayList<Drug>();
		if (rd.list != null) {
			for (Object o : rd.list) {
				MBStep1YaoListData row = (MBStep1YaoListData) o;
				Drug d = drug(new Drug(), row.ypid, row.ypname, row.ypgg, row.imgs, row.ypdj);
				d.manufacturer = row.qyname;
				d.approvalNumber = row.yppzwh;
				drugs.add(d);
			}
		}
		return rows(r, drugs);
	}

	/** The favourites (action 116) as the older Drug; the favourites screen reads id as the store. */
	public ApiResponse getFavorites(int userId, String sessionId, int pageIndex, int pageSize, Context ctx) {
		ResultData rd = client.getCollectDrugData(userId, pageIndex, pageSize, ctx);
		ApiResponse r = answer(rd);
		List<Drug> drugs = drugs(rd.list);
		for (Drug d : drugs) d.id = d.storeId;
		return rows(r, drugs);
	}

	public ApiResponse favoriteDrug(int userId, String sessionId, int storeId, int drugId, int type, Context ctx) {
		return answer(client.CommitFavorite(userId, sessionId(), storeId, drugId, type, ctx));
	}

	public ApiResponse addFavorite(int userId, String sessionId, int storeId, int drugId, int type, Context ctx) { return favoriteDrug(userId, sessionId, storeId, drugId, type, ctx); }
	public ApiResponse collectDrug(int userId, String sessionId, int storeId, int drugId, int type, Context ctx) { return favoriteDrug(userId, sessionId, storeId, drugId, type, ctx); }
	public ApiResponse deleteFavorite(int userId, String sessionId, int storeId, int drugId, int type, Context ctx) { return favoriteDrug(userId, sessionId, storeId, drugId, type, ctx); }

	/** Puts a drug into the price-inquiry list (the cart, action 107); answers the list's rows (113) as CartItem. */
	public ApiResponse addToInquiry(int userId, String sessionId, int storeId, JSONObject drug, Context ctx) {
		ApiResponse r = answer(client.getSubmitOrderData(1, userId, sessionId(), storeId, drug.optJSONArray("druginfo"), ctx));
		ResultData cart = r.status.code == 0 ? client.getMyDrugOrderData(userId, sessionId(), 1, 100, ctx) : new ResultData();
		List<CartItem> items = new ArrayList<CartItem>();
		if (cart.list != null && cart.list.size() > 0 && ((GouWuCheData) cart.list.get(0)).cartlist != null) {
			for (DrugItem store : ((GouWuCheData) cart.list.get(0)).cartlist) {
				for (CXYaoPinInfoData row : store.druglist) {
					CartItem item = new CartItem();
					item.storeId = store.storeinfo.ydid;
					item.specId = row.ypid;
					items.add(item);
				}
			}
		}
		return rows(r, items);
	}

	public ApiResponse addInquiry(int userId, String sessionId, int storeId, JSONObject drug, Context ctx) { return addToInquiry(userId, sessionId, storeId, drug, ctx); }
	public ApiResponse addToSheet(int userId, String sessionId, int storeId, JSONObject drug, Context ctx) { return addToInquiry(userId, sessionId, storeId, drug, ctx); }

	public ApiResponse getRecommendRecords(int userId, Context ctx) {
		return answer(client.getTuiJianList(userId, ctx));
	}

	public ApiResponse readMessage(int userId, int messageId, int page, Context ctx) {
		return answer(client.getMyMessageIsReadData(userId, messageId, page, 1, ctx));
	}

	// ---- comments (119, 120)

	public ApiResponse submitComment(int userId, int drugId, int storeId, int orderId, String text, int score, int serviceScore, Context ctx) {
		// the drug's stars go with the drug (level1s), the service's as level3; no delivery stars, not anonymous
		return answer(client.PingJia(userId, storeId, orderId, new JSONArray().put(drugId), new JSONArray().put(score),
				new JSONArray().put(text), 0, serviceScore, 0, ctx));
	}

	public ApiResponse getCommentList(int drugId, int skuId, Integer pageIndex, Integer pageSize, Context ctx) {
		return comments(client.PingJiaBrowse(drugId, skuId, pageIndex, pageSize, ctx));
	}

	/** The comments (120) as the older CommentInfo the comment lists show: level3 rates the drug, level2 the delivery. */
	static ApiResponse comments(ResultData rd) {
		ApiResponse r = answer(rd);
		List<CommentInfo> comments = new ArrayList<CommentInfo>();
		for (Object o : rd.list == null ? new ArrayList() : rd.list) {
			com.zalrevan.ixnovio.activity.data.PingJiaData row = (com.zalrevan.ixnovio.activity.data.PingJiaData) o;
			CommentInfo c = new CommentInfo();
			c.name = row.name;
			c.headUrl = row.avatarurl;
			c.createTime = row.createtime;
			c.content = row.content;
			c.drugCount = row.count;
			c.drugScore = row.level3;
			c.deliveryScore = row.level2;
			comments.add(c);
		}
		return rows(r, comments);
	}

	/** The drugs of the user's orders of a kind (1: to evaluate, action 100006), of one order when orderId is not 0. */
	public ApiResponse getEvaluates(int userId, String sessionId, int type, int orderId, String a, String b, int pageIndex, int pageSize, Context ctx) {
		ResultData rd = client.getAllOrderData(userId, sessionId(), type, orderId, pageIndex, pageSize, ctx);
		ApiResponse r = answer(rd);
		List<Drug> drugs = new ArrayList<Drug>();
		if (rd.list != null) {
			for (Object page : rd.list) {
				if (((com.ixnovio.javabean.OrderData) page).orderlist == null) continue;
				for (com.ixnovio.javabean.OrderInfo o : ((com.ixnovio.javabean.OrderData) page).orderlist) {
					if (o.druglist == null) continue;
					for (com.ixnovio.javabean.OrderDrugList row : o.druglist) {
						Drug d = drug(new Drug(), row.ypid, row.ypname, row.ypgg, row.ypimg, row.price);
						d.storeId = d.shopId = o.ydid;
						d.orderId = o.orderid;
						d.count = d.quantity = row.ypcount;
						d.otcFlag = row.isotc;
						drugs.add(d);
					}
				}
			}
		}
		return rows(r, drugs);
	}

	// ---- addresses (100004, 405)

	/** Adds (type 3) or deletes (type 1) a delivery address (action 100004). */
	public ApiResponse editAddress(int addressId, int userId, String token, int type, String area, String name, String phone, int isDefault, Context ctx) {
		ResultData rd = client.getShouHuoAddressData(userId, addressId, area, name, phone, type, isDefault, 1, 100, ctx);
		ApiResponse r = answer(rd);
		List<ConsigneeAddress> addresses = new ArrayList<ConsigneeAddress>();
		if (rd.list != null && rd.list.size() > 0 && ((ShouHuoAddressData) rd.list.get(0)).sjrinfo != null) {
			for (ShouHuoAddressInfo row : ((ShouHuoAddressData) rd.list.get(0)).sjrinfo) {
				ConsigneeAddress a = new ConsigneeAddress();
				a.id = row.sjrid;
				a.name = row.sjrname;
				a.phone = a.tel = row.sjrtel;
				a.address = row.sjraddr;
				a.isDefault = row.isdefault;
				addresses.add(a);
			}
		}
		return rows(r, addresses);
	}

	public ApiResponse getAreaList(Context ctx) {
		return answer(client.AreaInfo(ctx));
	}

	// ---- orders and coupons (100001-100009, 153, 154, 159)

	/** The orders as the older order list reads them (data.OrderInfo). */
	public ApiResponse queryOrders(int userId, String sessionId, int type, int state, String a, String b, int pageIndex, int pageSize, Context ctx) {
		ResultData rd = client.getAllOrderData(userId, sessionId(), type, state, pageIndex, pageSize, ctx);
		ApiResponse r = answer(rd);
		List<com.zalrevan.ixnovio.userclient.data.OrderInfo> orders = new ArrayList<com.zalrevan.ixnovio.userclient.data.OrderInfo>();
		if (rd.list != null) {
			for (Object page : rd.list) {
				if (((com.ixnovio.javabean.OrderData) page).orderlist == null) continue;
				for (com.ixnovio.javabean.OrderInfo o : ((com.ixnovio.javabean.OrderData) page).orderlist) {
					com.zalrevan.ixnovio.userclient.data.OrderInfo order = new com.zalrevan.ixnovio.userclient.data.OrderInfo();
					order.orderId = o.orderid;
					order.status = o.orderstatus;
					order.statusText = o.orderstatustext;
					order.pharmacyName = o.ydname;
					order.price = o.totalprice;
					order.qrCodeUrl = o.qrcodeimgs;
					order.drugs = new ArrayList<com.zalrevan.ixnovio.userclient.data.DrugInfo>();
					if (o.druglist != null) {
						for (com.ixnovio.javabean.OrderDrugList d : o.druglist) {
							com.zalrevan.ixnovio.userclient.data.DrugInfo drug = new com.zalrevan.ixnovio.userclient.data.DrugInfo();
							drug.id = drug.drugId = d.ypid;
							drug.name = d.ypname;
							drug.spec = d.ypgg;
							drug.count = d.ypcount;
							order.drugs.add(drug);
						}
					}
					orders.add(order);
				}
			}
		}
		return rows(r, orders);
	}

	public ApiResponse deleteOrder(int userId, String sessionId, int orderId, Context ctx) {
		return answer(client.getDelOrResOrderData(String.valueOf(userId), orderId, 1, "", ctx));
	}

	public ApiResponse closeOrder(int userId, String sessionId, int orderId, int flag, String remark, Context ctx) {
		return answer(client.getDelOrResOrderData(String.valueOf(userId), orderId, flag, remark, ctx));
	}

	/** The user's coupons of a tab (action 153), asked user, tab, page, size as the Client takes them. */
	public ApiResponse queryCoupons(int userId, String sessionId, int flag, int pageIndex, int pageSize, Context ctx) {
		ResultData rd = client.getYhqData(userId, flag, pageIndex, pageSize, ctx);
		return coupons(answer(rd), rd.list);
	}

	/** Coupons (YhqData) as the older YouHuiQuanData, whose rules and name the coupon lists show. */
	static ApiResponse coupons(ApiResponse r, List<YhqData> rows) {
		List<YouHuiQuanData> coupons = new ArrayList<YouHuiQuanData>();
		for (YhqData row : rows == null ? new ArrayList<YhqData>() : rows) {
			YouHuiQuanData c = new YouHuiQuanData();
			c.couponId = String.valueOf(row.useryhqid);
			c.couponName = row.title;
			c.rules = row.condition;
			c.amount = row.yhqprice;
			c.validDate = row.yxq;
			c.type = row.typeid;
			coupons.add(c);
		}
		return rows(r, coupons);
	}

	public ApiResponse claimCoupon(int userId, String code, Context ctx) {
		return answer(client.getYhqDataOfCode(userId, code, ctx));
	}

	public ApiResponse receiveCoupon(int userId, String code, Context ctx) { return claimCoupon(userId, code, ctx); }

	/** The coupons usable for an order (action 154): orderId is the store, flag the order's price, also the price to pay before a coupon. */
	public ApiResponse getUsableCoupons(int userId, String sessionId, int orderId, int flag, int type, Context ctx) {
		ResultData rd = client.getYhqDataOfOrder(userId, orderId, flag, flag, ctx);
		return coupons(answer(rd), rd.objList instanceof SelectYhData ? ((SelectYhData) rd.objList).yhqlist_ky : null);
	}

	public ApiResponse loadCoupons(int userId, String sessionId, int orderId, int flag, int type, Context ctx) {
		return getUsableCoupons(userId, sessionId, orderId, flag, type, ctx);
	}

	public ApiResponse requestSettlement(int userId, String sessionId, int storeId, int addressId, JSONObject drugs, int type, Context ctx) {
		return answer(client.submitOrderDataOfFirst(userId, addressId, "", drugs, ctx));
	}

	public ApiResponse submitOrderSimple(int userId, String sessionId, int storeId, int addressId, JSONObject drugs, int type, Context ctx) {
		return requestSettlement(userId, sessionId, storeId, addressId, drugs, type, ctx);
	}

	public ApiResponse calculateOrder(int userId, String sessionId, int payType, int addressId, int shipType, int couponId, int couponType,
			JSONArray drugs, JSONObject invoice, int citizenCardFee, JSONObject drugInfo, int payOnDelivery, Context ctx) {
		return answer(client.submitOrderDataOfSecond(payType, addressId, shipType, couponId, invoice == null ? "" : invoice.toString(), drugs, ctx));
	}

	public ApiResponse submitOrder(int userId, String sessionId, int payType, int addressId, int shipType, int couponId, int couponType,
			JSONArray drugs, JSONObject invoice, int citizenCardFee, JSONObject drugInfo, int payOnDelivery, Context ctx) {
		return calculateOrder(userId, sessionId, payType, addressId, shipType, couponId, couponType, drugs, invoice, citizenCardFee, drugInfo, payOnDelivery, ctx);
	}

	/** The prescription images of an order (100005), by the addresses of the images uploaded with these ids. */
	public ApiResponse updateOrder(int userId, String userName, int orderId, int type, int shipType, int couponId, int couponType,
			JSONArray imageIds, JSONObject invoice, int citizenCardFee, JSONObject drugInfo, int payOnDelivery, Context ctx) {
		JSONArray urls = new JSONArray();
		for (int i = 0; i < imageIds.length(); i++) urls.put(uploaded.get(imageIds.opt(i)));
		return answer(client.ComminOrder(orderId, urls, ctx));
	}

	// ---- images (406, 212) and the chronic-disease application (100110-100114)

	public ApiResponse uploadImages(int userId, JSONObject params, List<String> paths, Context ctx) {
		return answer(client.ImgUpload(userId, params, paths, ctx));
	}

	/** The address of each uploaded prescription image by its id, which updateOrder is handed. */
	private static final java.util.Map<Object, Object> uploaded = new java.util.HashMap<Object, Object>();

	public ApiResponse uploadPrescriptionImages(int userId, JSONObject params, List<String> paths, Context ctx) {
		ApiResponse r = uploadImages(userId, params, paths, ctx);
		for (Object o : r.list == null ? new ArrayList() : r.list) uploaded.put(((java.util.Map) o).get("imgid"), ((java.util.Map) o).get("imgurl"));
		return r;
	}

	/** The head image (406: user, file type, base64 image, kind, size and offset in the builder's order). */
	public ApiResponse uploadHeadImg(int userId, String fileType, String image, int x, int y, int w, int h, int qty, Context ctx) {
		return answer(client.HeadImgUpload(userId, fileType, image, x, y, w, h, qty, ctx));
	}

	/** The ID-card and citizen-card photos for review (212); idCardFileType and citizenCardFileType are their file types, idCardImage and citizenCardImage the images. */
	public ApiResponse submitCheckPhotos(int userId, String sessionId, String idCardFileType, String idCardImage, String citizenCardFileType, String citizenCardImage, Context ctx) {
		return answer(client.CheckMBInfo(userId, idCardImage, citizenCardImage, ctx));
	}

	public ApiResponse submitApplication(int userId, String sessionId, String selfDescription, JSONArray ok, JSONArray refuse, JSONArray money, Context ctx) {
		ResultData rd = client.TiJiaoYaoForMBStep1(userId, ints(ok), ints(refuse), ints(money), ctx);
		ApiResponse r = answer(rd);
		// The application's id as the older screens read it: data[0].mxbid.
		if (rd.obj instanceof com.ixnovio.data.MBShenQingZiGeData) {
			java.util.Map<String, Object> m = new java.util.HashMap<String, Object>();
			m.put("mxbid", ((com.ixnovio.data.MBShenQingZiGeData) rd.obj).mxid);
			List<java.util.Map<String, Object>> rows = new ArrayList<java.util.Map<String, Object>>();
			rows.add(m);
			rows(r, rows);
		}
		return r;
	}

	/** The pharmacy of application mxbid (the older call: user id, organ id, application id, store id). */
	public ApiResponse submitStore(int userId, String organId, int mxbid, int storeId, Context ctx) {
		return answer(client.TiJiaoYaoDianForMBStep2(mxbid, storeId, ctx));
	}

	private static List<Integer> ints(JSONArray array) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; array != null && i < array.length(); i++) out.add(array.optInt(i));
		return out;
	}
	/** The drug categories as the older DrugCategory. */
	public ApiResponse getCategories(Context ctx) {
		ResultData rd = client.getDrugClassifyJsonData(ctx);
		ApiResponse r = answer(rd);
		List<DrugCategory> categories = new ArrayList<DrugCategory>();
		for (Object o : rd.list == null ? new ArrayList() : rd.list) {
			DrugCategory c = new DrugCategory();
			c.id = ((DrugClassifyData) o).id;
			c.name = ((DrugClassifyData) o).name;
			categories.add(c);
		}
		return rows(r, categories);
	}

	public ApiResponse getComments(int drugId, int storeId, int pageIndex, int pageSize, Context ctx) {
		return comments(client.PingJiaBrowse(drugId, storeId, pageIndex, pageSize, ctx));
	}
}
