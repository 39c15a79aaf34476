/*
 * Presents the program's stored sign-in to the older screens as a UserInfo, and keeps the lists
 * and flags those screens share for the process. One instance, reached through get(), builds a
 * UserInfo from GlobalData02's LhmUserData on demand and caches it. setUserInfo writes a UserInfo
 * back the other way. The cached UserInfo is dropped whenever the stored user or session id stops
 * matching it. Other members hold plain fields, write string notes to preferences, and pass
 * network, image loading and activity tracking to the application object.
 */
package com.zalrevan.ixnovio.userclient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;

import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;
import com.zalrevan.ixnovio.userclient.data.ConsigneeAddress;
import com.zalrevan.ixnovio.userclient.data.ExtInfo;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.UserInfo;

/**
 * What the older screens call "appContext" (also "session", "app", "cache" ...): the signed-in user
 * of the program (GlobalData02, as MyAppUserInfo) seen as the older UserInfo, and the lists the
 * older screens keep for the process.
 */
public class OldAppContext {

	/**
	 * Created when the class loads, so every caller of get() shares the same fields for the whole
	 * process.
	 */
	private static final OldAppContext INSTANCE = new OldAppContext();

	public static OldAppContext get() {
		return INSTANCE;
	}

	private UserInfo userInfo;
	private List<Map<String, Object>> drugSheet = new ArrayList<Map<String, Object>>();
	/**
	 * The setters below replace these references without copying, so a list passed in is then
	 * shared with its caller.
	 */
	private List favorites = new ArrayList();
	private List inquiryDrugs = new ArrayList();
	private List inquiryList = new ArrayList();
	private List cartList = new ArrayList();
	private List sheetItems = new ArrayList();
	private String calcTime;
	private int orderId;
	private boolean statusServiceStarted;
	private boolean foreground = true;
	public Object loginOptions;

	/** The signed-in user: the one an older screen set, else the program's. */
	public UserInfo getUserInfo() {
		LhmUserData data = GlobalData02.getLhmUserData();
		// Drops the cache when the program has signed out or now holds another user or session;
		// cached id 7 with session "a" against stored id 7 with session "b" is rebuilt.
		if (data == null || (userInfo != null && !sameUser(userInfo, data))) {
			userInfo = null;
		}
		// A new UserInfo is built only when nothing is cached, so repeated calls return the same
		// object while the ids agree.
		if (userInfo == null && data != null) {
			UserInfo u = new UserInfo();
			u.userId = data.userid;
			u.mobile = data.mobile;
			u.sessionId = data.sessionid;
			u.loginPswFlag = String.valueOf(data.hasloginpwd);
			// the parts the older sign-in filled, from what the program's sign-in answers
			ExtInfo ext = data.extinfo != null ? data.extinfo : new ExtInfo();
			// When extinfo is absent, the ext-based fields take what a new ExtInfo holds, but
			// every nested object is still created.
			u.profile = new UserInfo.Profile();
			u.profile.userId = data.userid;
			u.profile.name = data.nicheng;
			u.profile.realName = ext.realname;
			// Both names get the same value, so screens reading either field see it.
			u.profile.mobile = u.profile.phone = data.mobile;
			u.profile.headImg = u.profile.avatarUrl = ext.avatar;
			// Both names point to one empty list, so an address added through one shows through
			// the other.
			u.profile.addressList = u.profile.addresses = new ArrayList<ConsigneeAddress>();
			u.account = new UserInfo.Account();
			u.account.userId = data.userid;
			u.userDetail = new UserInfo.UserDetail();
			u.userDetail.sex = ext.sex;
			u.userDetail.smkNo = ext.smkno;
			u.userDetail.headImgUrl = ext.avatar;
			u.cardInfo = new UserInfo.CardInfo();
			u.cardInfo.cardNo = ext.smkno;
			u.cardInfo.phone = data.mobile;
			u.payInfo = new UserInfo.PayInfo();
			u.payInfo.cardNo = ext.smkno;
			userInfo = u;
		}
		return userInfo;
	}

	private static boolean sameUser(UserInfo u, LhmUserData data) {
		// Compares through String.valueOf, so two nulls match as "null" and ids compare by their
		// text whatever their types.
		return String.valueOf(u.userId).equals(String.valueOf(data.userid))
				&& String.valueOf(u.sessionId).equals(String.valueOf(data.sessionid));
	}

	/**
	 * Aliases for the names older screens use.
	 */
	public UserInfo getUser() { return getUserInfo(); }
	public UserInfo getLoginUser() { return getUserInfo(); }
	public UserInfo getLoginState() { return getUserInfo(); }

	public LhmUserData getUserData() {
		return GlobalData02.getLhmUserData();
	}

	/** Signs the user in for the program too (GlobalData02), or out when null. */
	public void setUserInfo(UserInfo u) {
		// Caching first lets getUserInfo return this same object, as long as the stored ids keep
		// matching it.
		userInfo = u;
		if (u == null) {
			// Clearing the program's record also makes the next getUserInfo drop the cache.
			GlobalData02.setLhmUserData(null);
			return;
		}
		LhmUserData prev = GlobalData02.getLhmUserData();
		// The previous record is reused for the same user id so fields not set here survive; a
		// different user starts from a new record.
		LhmUserData data = prev != null && String.valueOf(prev.userid).equals(String.valueOf(u.userId)) ? prev : new LhmUserData();
		data.userid = u.userId;
		data.mobile = u.mobile;
		data.sessionid = u.sessionId;
		GlobalData02.setLhmUserData(data);
	}

	public void setUser(UserInfo u) { setUserInfo(u); }
	public void saveUserInfo(UserInfo u) { setUserInfo(u); }
	public void clearUserInfo() { setUserInfo(null); }

	public boolean isLogin() {
		// Because getUserInfo builds from any stored LhmUserData, a stored record is enough to
		// count as signed in.
		return GlobalData02.isLogin() || getUserInfo() != null;
	}

	public boolean isLoggedIn() { return isLogin(); }

	public boolean checkNetwork() {
		// Checks the network with the application object as the context.
		return Function.isNetAvailable(MyAppUserInfo.getMyAppUserInfo());
	}

	public List<Map<String, Object>> getDrugSheet() { return drugSheet; }
	public void setSheetItems(List items) { sheetItems = items; }
	public void setInquiryList(List list) { inquiryList = list; }
	public void saveInquiryList(List list) { inquiryList = list; }
	public List getInquiryDrugs() { return inquiryDrugs; }
	public void setInquiryDrugs(List list) { inquiryDrugs = list; }
	public List getFavorites() { return favorites; }
	public void setFavorites(List list) { favorites = list; }
	public void removeFavorite(Object drug) { favorites.remove(drug); }
	public void setCartList(List list) { cartList = list; }
	public void setCalcTime(String time) { calcTime = time; }
	public void saveOrderId(int id) { orderId = id; }

	/** Key/value notes (favourites marks) in the program's preferences. */
	public void put(String key, String value) { prefs().saveStringValueToSharePreference(key, value); }
	public void remove(String key) { prefs().remove(key); }

	/**
	 * A new LSharePreference over the application context is made on each call; nothing is cached
	 * here.
	 */
	private LSharePreference prefs() {
		return new LSharePreference(MyAppUserInfo.getMyAppUserInfo());
	}

	public com.zalrevan.ixnovio.userclient.data.ApiResponse getCategories(Context context) {
		// A new OldApi is made for each request, with the same context passed to the constructor
		// and the call.
		return new OldApi(context).getCategories(context);
	}

	public com.zalrevan.ixnovio.userclient.data.ApiResponse getComments(int drugId, int storeId, int pageIndex, int pageSize, Context context) {
		return new OldApi(context).getComments(drugId, storeId, pageIndex, pageSize, context);
	}

	/** The image loader, set up for the application on first use. */
	public com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Set up only on the first call; later calls reuse the loader with its first
		// configuration.
		if (!loader.isInited()) {
			loader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(MyAppUserInfo.getMyAppUserInfo()));
		}
		return loader;
	}

	public boolean isStatusServiceRunning() { return statusServiceStarted; }
	/**
	 * Nothing in this class sets the flag back to false.
	 */
	public void markStatusServiceStarted() { statusServiceStarted = true; }
	public boolean isForeground() { return foreground; }
	public void markForeground() { foreground = true; }
	public void markBackground() { foreground = false; }

	public void init(Context context) {
		// Only Activity contexts are registered; any other context is ignored.
		if (context instanceof Activity) MyAppUserInfo.getMyAppUserInfo().addActivity((Activity) context);
	}

	public void unregisterActivity(Activity activity) {
		MyAppUserInfo.getMyAppUserInfo().removeActivity(activity);
	}

	public void back(Activity activity) {
		// Only finishes the activity; removing it from the application's list is left to
		// unregisterActivity.
		activity.finish();
	}
}
