package com.zalrevan.ixnovio.userclient;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.GouWuCheData;
import com.ixnovio.data.YaoPinXQOtherLookData;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.Drug;

import com.zalrevan.ixnovio.userclient.data.ApiResponse;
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
		ApiResponse r = new ApiResponse();
		r.status = new ApiResponse.Header();
		if (rd != null && rd.status != null) {
			r.status.code = rd.status.code;
			r.status.message = r.status.text = rd.status.text;
		}
		r.header = r.result = r.status;
		r.a = new ApiResponse.ShortHeader();
		r.a.b = r.status.code;
		r.a.c = r.status.message;
		r.resultCode = String.valueOf(r.status.code);
		if (rd != null) {
			r.dataList = r.data = r.items = r.list = r.b = rd.list;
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
		r.dataList = r.data = r.items = r.list = r.b = drugs;
		return r;
	}

	/** Drugs others also bought (action 114). */
	public ApiResponse getDiscountDrugs(int userId, int id, int type, int pageIndex, int pageSize, Context ctx) {
		ResultData rd = client.getOtherLookData(userId, id, type, pageIndex, pageSize, ctx);
		ApiResponse r = answer(rd);
		List<Drug> drugs = new ArrayList<Drug>();
		if (rd.list != null && rd.list.size() > 0) drugs = drugs(((YaoPinXQOtherLookData) rd.list.get(0)).druginfo);
		r.dataList = r.data = r.items = r.list = r.b = drugs;
		return r;
	}

	private static String sessionId() {
		return GlobalData02.getLhmUserData() == null ? "" : GlobalData02.getLhmUserData().sessionid;
	}

	/** The program's drug rows as the older Drug. */
	static List<Drug> drugs(List<CXYaoPinInfoData> rows) {
		List<Drug> drugs = new ArrayList<Drug>();
		if (rows == null) return drugs;
		for (CXYaoPinInfoData row : rows) {
			Drug d = new Drug();
			d.id = d.drugId = d.ypid = row.ypid;
			d.storeId = d.shopId = row.ydid;
			d.name = row.ypname;
			d.spec = row.ypgg;
			d.manufacturer = row.sccj;
			d.imageUrls = d.images = row.ypimg;
			d.price = row.price;
			d.originalPrice = row.ydprice;
			d.discountPrice = row.cxprice;
			d.count = d.quantity = row.ypcount;
			d.stock = row.kucun;
			d.otcFlag = row.isotc;
			drugs.add(d);
		}
		return drugs;
	}
}
