/*
 * Shows the detail page for one product in one store. onCreateView takes the store and product ids
 * from whichever extra the host activity's intent carries. onActivityCreated then starts the
 * detail, comment-preview and related-items requests through MyDrugInfoTask, whose action code
 * picks both the server call and the result handling. onPostExecute fills the views, switches the
 * collect icon, updates the cart badge on DrugMainActivity and loads the description URL into the
 * WebView. The quantity buttons, the stock check and the buy-now flow share submitDrugCount, kuCun
 * and drugPrice, and these fields are filled from the detail result.
 */
package com.torteBex.drugInfo.DrugFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.ConfirmAndPayActivity;
import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.fragment.BaseFragment;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.activity.data.PingJiaData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.MyGridView;
import com.ixnovio.custem.view.MyListView;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugClassifyInfoData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.SearDrugData;
import com.ixnovio.data.YaoPinXQOtherLookData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.dialog.DrugInfoPsWayDg;
import com.torteBex.drugInfo.DrugCommentAdapter;
import com.torteBex.drugInfo.DrugMainActivity;
import com.torteBex.drugInfo.MyViewPagerAdapter;
import com.torteBex.drugInfo.ViewPagerAdapter;
import com.torteBex.drugInfo.YaoPinZYOtherLookAdapter;
import com.torteBex.drugInfo.widget.PageTwoWebView;
import com.torteBex.drugInfo.widget.SlidingDetailsLayout;
import com.torteBex.entityData.DrugInfo;
import com.torteBex.entityData.DrugInfoZhuYe;
import com.torteBex.entityData.DrugStoreInfo;
import com.torteBex.widget.QueryBigPicLayout;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.AlertDialog;

public class FragmentDrugs extends BaseFragment implements View.OnClickListener{
	private int zhuantiActFlag;
	private ViewPager viewPager;
	private MyListView recyclerview_comment;//评论列表
	private RelativeLayout  layBigPic;
	private QueryBigPicLayout qbp;
	private TextView tvPos;//页数指示器
	/**
	 * Detail payload from the ACT_DRUG_INFO request; it stays null until that request succeeds
	 * with code "0000", which the store-page click and getSubmitdatas check for.
	 */
	private DrugInfoZhuYe dizy;
	private Bundle mBundle;
	private ViewPager viewPager_ypzy_icon,viewPager_other_look;//图片和说明
	private EditText edtDrugCount;//购买数量
	private View view;
	private String key = null;
	/**
	 * Collect state, where 1 shows the wujiaoxing icon; doInBackground flips it before sending the
	 * request and onPostExecute flips it back when the request fails.
	 */
	private int ZHUANG_TAI = 0;
	private String jumpToThis;
	/**
	 * Copied from storeinfo.ypkc in setDataToView, so it is 0 until the detail arrives and buy-now
	 * refuses every quantity of 1 or more before then.
	 */
	private int kuCun;//库存
	private ImageView btnJia;
	private ImageView btnJian;
	private TextView tv_pinglun, tv_lhmFlag_tips, tv_huan_yi_pi, tv_lhm_drug_price, tv_ori_drug_price, tv_ypzy_kecun, tv_ypzy_changjia, tv_ypzy_ypname;
	private ImageView iv_isotc, iv_isybyp;
	private TextView tvCollect;
	private TextView tv_ypzy_zhuzhi, tv_yaodian_name, tv_yaodian_address,tv_pei_song;
	private ImageView iv_kefu,iv_yaodian,iv_shumingshu;
	private LinearLayout lay_content,relaLayout_yadian,ll_pssm;
	private ViewPagerAdapter dAdapter;
	private Button btnJoin;
	/**
	 * Set only when the store reports a non-empty phone; callKeFu shows it and dials only if it is
	 * non-empty.
	 */
	private String ydPhone,ypxq;
	private int ydid;
	private int ypid;
	/**
	 * Quantity tracked by the plus and minus buttons; onClick writes it back into edtDrugCount
	 * after every click, and readDrugCount falls back to it when the text is not a number.
	 */
	private int submitDrugCount = 1;
	/**
	 * One ImageView per product image, or a single placeholder when there are none; the image
	 * pager adapter and setImgScale both work from this list.
	 */
	private List<ImageView> ypImgViews;
	private LinearLayout ypNavLl;
	private ImageLoader imageLoader;
	DrugInfo drugInfo;
	//加入购物车明细
	DrugInfo druginfo;
	/**
	 * Set from storeinfo.cxprice in the smallest currency unit, which is why rightBuyData divides
	 * by 100 to get the total.
	 */
	int drugPrice;//药品价格
	private DisplayImageOptions options;
	private LinearLayout druginfoActi_ll_point_group;
	/**
	 * Rebuilt for each grid page in loadOtherLookData, so after a rebuild it holds only the items
	 * of the last grid page.
	 */
	List<CXYaoPinInfoData> childList; //特价药品信息列表
	/**
	 * Page number that the "change batch" tap requests next; it goes up by one after a non-empty
	 * page and resets to 1 after an empty one. The first load asks for page 1 and leaves this at
	 * 2.
	 */
	private int currentPage = 1;//当前页
	/**
	 * Items per related-items request; loadOtherLookData splits them into grid pages of four, so a
	 * full page of 12 gives three pager pages.
	 */
	private int pageCount = 12;//翻页显示数量
	private CXYaoPinInfoData drugInfoData;
	private DrugClassifyInfoData	mainActidrugInfoData;
	private Button btnJoin_now,btn_look_comment;
	private RelativeLayout rel_pinglun;
	private boolean isActRuning = false;
	private boolean one = true;
	/**
	 * Action codes for MyDrugInfoTask; each one selects a request in doInBackground and a branch
	 * in onPostExecute.
	 */
	private final int ACT_DRUG_INFO = 10;
	private final int ACT_OTHER_LOOK = 11;
	private final int ACT_ORDER = 12;
	private final int ACT_COLLECT = 13;
	private final int ACT_DRUG_COMMENT = 14;
	/**
	 * Puts the key into the fragment arguments; onCreateView reads the ids from the host
	 * activity's intent, not from this bundle.
	 */
	public static FragmentDrugs newInstance(String key){
		FragmentDrugs pager = new FragmentDrugs();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		pager.setArguments(bundle);
		return pager;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated and the image loader set up before any ids are read, because
		// initView and setDataToView later use both.
		view = inflater.inflate(R.layout.fragment_goods_detail, container, false);
		initLoadingImg();
		//接收参数药品信息数据
		if (getActivity().getIntent().getSerializableExtra("homepagedrugInfo") instanceof DrugClassifyInfoData) {
			mainActidrugInfoData = (DrugClassifyInfoData)getActivity().getIntent().getSerializableExtra("homepagedrugInfo");
			ydid = mainActidrugInfoData.ydid;
			ypid = mainActidrugInfoData.ypid;
		}else if (getActivity().getIntent().getSerializableExtra("drugInfo") instanceof CXYaoPinInfoData) {
			drugInfoData = (CXYaoPinInfoData)getActivity().getIntent().getSerializableExtra("drugInfo");
			ydid = drugInfoData.ydid;
			ypid = drugInfoData.ypid;
		} else if(getActivity().getIntent().getExtras().containsKey("ydid")){
			ydid = getActivity().getIntent().getExtras().getInt("ydid");
			ypid = getActivity().getIntent().getExtras().getInt("ypid");
			//从专题进入
			if (getActivity().getIntent().getExtras().containsKey("actFlag")) {
				zhuantiActFlag = getActivity().getIntent().getExtras().getInt("actFlag");
			}
		}else if (getActivity().getIntent().getSerializableExtra("searDrug_drugInfo") instanceof SearDrugData) {
			SearDrugData searDrugData = (SearDrugData)getActivity().getIntent().getSerializableExtra("searDrug_drugInfo");
			// instanceof is false for null, so a null store id from search leaves ydid at 0 while
			// ypid is still parsed.
			if (searDrugData.ydid instanceof String) {
				ydid = Integer.parseInt(searDrugData.ydid);
			}
			ypid = Integer.parseInt(searDrugData.ypid);
		}else if(getActivity().getIntent().getExtras().containsKey("di")){
			jumpToThis = getActivity().getIntent().getExtras().getString("di");
			ypid = getActivity().getIntent().getExtras().getInt("ypid");
			ydid = getActivity().getIntent().getExtras().getInt("ydid");
		}
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The requests start before the views are looked up, but execute() runs only onPreExecute
		// synchronously; results are posted to the main thread after this method returns, so
		// initView has filled the view fields before any onPostExecute reads them.
		loadData();
		initView();

	}

	/*显示 默认的图片*/
	private void initLoadingImg() {
		//显示默认图片
		 imageLoader = ImageLoader.getInstance();
		 imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// Options used for the store image in setDataToView: one default drawable for loading,
		// empty URI and failure, caching in memory and on disk, and corners rounded with radius 4.
		options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.yaodian_or_yaopin_def)
        .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
        .showImageOnFail(R.drawable.yaodian_or_yaopin_def)
        .cacheInMemory()
        .cacheOnDisc()
        .displayer(new RoundedBitmapDisplayer(4))
        .build();
	}
	private SlidingDetailsLayout slidingDetailsLayout;
	private TextView tishi;
	private ScrollView scrool_view;
	private PageTwoWebView webview;
	private void initView() {
		slidingDetailsLayout = view.findViewById(R.id.slidingDetailsLayout);
		tishi = view.findViewById(R.id.tishi);
		// Called after tishi and slidingDetailsLayout are found, because the listener it installs
		// writes to tishi.
		scrolls();
		tv_pei_song = view.findViewById(R.id.tv_pei_song);
		ll_pssm = view.findViewById(R.id.ll_pssm);
		lay_content = view.findViewById(R.id.lay_content);
		viewPager_ypzy_icon = view.findViewById(R.id.viewPager_ypzy_icon);
		viewPager= view.findViewById(R.id.view_pager_nav_bottom);
		layBigPic = view.findViewById(R.id.bottom_layout);
		tvPos = view.findViewById(R.id.viewpager_indicator);
		FrameLayout faLayout = view.findViewById(R.id.frame_layout);
		LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) faLayout.getLayoutParams();
		// Setting the height to the inherited screenWidth makes the image frame square, matching
		// the screenWidth-by-screenWidth image views built in setDataToView.
		laParams.height = screenWidth;
		faLayout.setLayoutParams(laParams);
		ypNavLl = view.findViewById(R.id.navLinLayout);
		tv_ypzy_ypname = view.findViewById(R.id.tv_ypzy_ypname);
		tv_ypzy_zhuzhi = view.findViewById(R.id.tv_ypzy_zhuzhi);
		tv_ypzy_changjia=view.findViewById(R.id.tv_ypzy_changjia);
		iv_yaodian = view.findViewById(R.id.iv_yaodian);
		tv_yaodian_name = view.findViewById(R.id.tv_yaodian_name);
		tv_yaodian_address = view.findViewById(R.id.tv_yaodian_address);
		iv_kefu = view.findViewById(R.id.iv_kefu);
		tvCollect = view.findViewById(R.id.activity_drug_info_tv_save);
		btnJian = view.findViewById(R.id.activity_drug_info_btn_down);
		btnJia = view.findViewById(R.id.activity_drug_info_btn_up);
		edtDrugCount = view.findViewById(R.id.activity_drug_info_edit_num);
		edtDrugCount.setText("" + submitDrugCount);
		btnJoin = view.findViewById(R.id.btn_buy);
		viewPager_other_look = view.findViewById(R.id.viewPager_other_look);
		druginfoActi_ll_point_group = view.findViewById(R.id.druginfoActi_ll_point_group);
		iv_isotc = view.findViewById(R.id.iv_isotc);
		tv_lhmFlag_tips = view.findViewById(R.id.tv_lhmFlag_tips);
		tv_lhm_drug_price = view.findViewById(R.id.tv_lhm_drug_price);
		tv_ori_drug_price = view.findViewById(R.id.tv_ori_drug_price);
        tv_ypzy_kecun = view.findViewById(R.id.tv_ypzy_kecun);
        iv_isybyp = view.findViewById(R.id.iv_isybyp);
        relaLayout_yadian = view.findViewById(R.id.relaLayout_yadian);
		tv_huan_yi_pi = view.findViewById(R.id.tv_huan_yi_pi);
		recyclerview_comment = view.findViewById(R.id.recyclerview_comment);
		btnJoin_now = view.findViewById(R.id.btn_right_buy);
		btn_look_comment = view.findViewById(R.id.btn_look_comment);
		rel_pinglun = view.findViewById(R.id.rel_pinglun);
		tv_pinglun = view.findViewById(R.id.tv_pinglun);

		btnJoin_now.setOnClickListener(this);
		//商品评论
		btn_look_comment.setOnClickListener(this);
		rel_pinglun.setOnClickListener(this);


		btnJia.setOnClickListener(this);
		btnJian.setOnClickListener(this);
		tvCollect.setOnClickListener(this);
		relaLayout_yadian.setOnClickListener(this);
		iv_kefu.setOnClickListener(this);
		tv_huan_yi_pi.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		ll_pssm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch falls through to the final setText, so after any click, including ones
		// unrelated to quantity, the box shows submitDrugCount and hand-typed text is replaced.
		switch (v.getId()) {
			case R.id.activity_drug_info_btn_down://减
				btnJia.setClickable(true);
				// The typed value is the base, not submitDrugCount; typed 4 becomes 3, while a
				// value of 1 or less leaves submitDrugCount as it was, so typed 0 with a count of
				// 3 is shown as 3 again.
				int shownCount = readDrugCount();
				if (shownCount > 1) {
					btnJian.setClickable(true);
					submitDrugCount = shownCount - 1;

				}
				break;
			case R.id.activity_drug_info_btn_up://加 5 10
				btnJian.setClickable(true);
				int currentCount = readDrugCount();
				int cityId = Function.getCityId(getActivity());
				// The quantity cap depends on the city id: 5 for city 1, 10 for city 3 and 0
				// otherwise. At or above the cap the plus button stops taking clicks until minus
				// re-enables it. In city 1 a count of 4 becomes 5, and a count of 5 stays 5.
				int Max = 0 ;
				if (cityId == 1){
					Max = 5;
				}else if (cityId == 3){
					Max = 10;
				}
				if(currentCount >= Max){
					btnJia.setClickable(false);
				}else{
					btnJia.setClickable(true);
					submitDrugCount = currentCount + 1;
				}
				break;
			case R.id.activity_drug_info_tv_save://收藏
				// The collect action needs the network and a logged-in user; without a login it
				// opens the login screen and sends no request.
				if(Function.isNetAvailable(getActivity())){
					if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
						new MyDrugInfoTask(ACT_COLLECT).execute();
					} else {
						Intent toLoginIntent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(toLoginIntent);
					}
				}else{
					showToastInfo(getResources().getString(R.string.client_err_net));
				}
				break;
			case R.id.btn_buy://加入我的购物车
				if(Function.isNetAvailable(getActivity())){
					if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
						// The trimmed text goes to doInBackground as params[0], where it is parsed
						// as the count sent with the cart request.
						new MyDrugInfoTask(ACT_ORDER).execute(edtDrugCount.getText().toString().trim());
					} else {
						Intent toLoginIntent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(toLoginIntent);
					}
				}else{
					showToastInfo(getResources().getString(R.string.client_err_net));
				}
				break;
			case R.id.tv_huan_yi_pi:
				// Requests page currentPage; onPostExecute advances the page or wraps it to 1, so
				// repeated taps cycle through the pages.
				otherLook(currentPage);
				break;

			case R.id.ll_pssm://配送说明
				showPsExplain();
				break;

			case R.id.relaLayout_yadian://跳转到药店首页
				if (dizy!=null) {
					Intent intent = new Intent(getActivity(),YaoDianShouYeActivity.class);
					Bundle bundle = new Bundle();
					// The store page receives the store id, two flags parsed from strings, the
					// coupon flag, and the name and image with null replaced by an empty string.
					bundle.putInt("ydid", dizy.storeinfo.ydid);
					bundle.putInt("isyb",Integer.parseInt(dizy.storeinfo.isyb==null?"":dizy.storeinfo.isyb));
					bundle.putInt("ismcyf",Integer.parseInt(dizy.storeinfo.ismcyf==null?"":dizy.storeinfo.ismcyf));
					bundle.putInt("ishasyhq", dizy.storeinfo.ishasyhq);
					bundle.putString("ydname", dizy.storeinfo.ydname==null?"":dizy.storeinfo.ydname);
					//--保存图片地址
					bundle.putString("ydimg", dizy.storeinfo.ydimg==null?"":dizy.storeinfo.ydimg);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					showToastInfo("数据有误,请重新加载...");
				}
				break;
			case R.id.iv_kefu://导向客服
				callKeFu(ydPhone);
				break;
			case R.id.btn_right_buy://立即购买

				rightBuyData();
				break;
			case R.id.btn_look_comment:// 查看更多评论
				jumpToDrugInfo(2);

			break;
			case R.id.rel_pinglun:// 查看更多评论
				jumpToDrugInfo(2);

				break;
			default:
				break;
		}
		edtDrugCount.setText("" + submitDrugCount);
	}

	/**
	 * Parses the trimmed box text; empty or non-numeric text returns submitDrugCount, so "" with a
	 * count of 3 gives 3, while "-2" parses as -2.
	 */
	private int readDrugCount() {
		try {
			return Integer.parseInt(edtDrugCount.getText().toString().trim());
		} catch (NumberFormatException e) {
			return submitDrugCount;
		}
	}

	private void showPsExplain(){
		// Reads dizy.storeinfo directly, so it relies on the detail having loaded.
		DrugStoreInfo storeinfo = dizy.storeinfo;
		StringBuffer sb = new StringBuffer();
		// Each psfwsm entry becomes a bullet line that starts with "* " and ends with a blank
		// line, and the dialog gets the result as its third text.
		if (storeinfo.psfwsm != null && storeinfo.psfwsm.size() > 0 ){
			int size = storeinfo.psfwsm.size();
			for (int i = 0; i < storeinfo.psfwsm.size(); i++) {
				if (i < size){
					sb.append("* ");
					sb.append(storeinfo.psfwsm.get(i));
					sb.append("\n\n");
				}
			}
		}

		String final_text_1 = null;
		String final_text_2 = null;
		// The first two pssm entries are passed as separate texts, and an entry that is missing or
		// empty is passed as null; for ["A", ""] the dialog gets "A" and null.
		if (storeinfo.pssm != null && storeinfo.pssm.size() > 0){
			if(!TextUtils.isEmpty(storeinfo.pssm.get(0))){
				final_text_1 = storeinfo.pssm.get(0);
			}

			if (storeinfo.pssm.size() > 1){
				if (!TextUtils.isEmpty(storeinfo.pssm.get(1))){
					final_text_2 = storeinfo.pssm.get(1);
				}
			}
		}

		DrugInfoPsWayDg.showDrugPsPay(getActivity(), final_text_1,final_text_2,sb.toString());

	}
	/*查看大图*/
	private void queryBigPic(ArrayList<String> imgUrls, int currentItem) {
		// One QueryBigPicLayout is created on first use and reused after that; the cast requires
		// the fragment to be hosted in DrugMainActivity.
		if(qbp==null){
			qbp = new QueryBigPicLayout((DrugMainActivity) getActivity());
		}
			qbp.initData(imgUrls, currentItem);

	}

	/*先 加载界面的数据*/
	private void loadData() {
		// The three loads check the network on their own, so going offline can show the network
		// toast up to three times. They also share the inherited dialog field: each task's
		// onPreExecute dismisses the dialog that is showing, and the first task to finish
		// dismisses the dialog of the last one started.
		if (Function.isNetAvailable(getActivity())) {
			new MyDrugInfoTask(ACT_DRUG_INFO).execute();
		}else{
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
		// Asks for page 1 with three comments as the preview; the full list opens through
		// jumpToDrugInfo.
		loadCommentData(1,3);
		otherLook(1);
	}
/*Fragmengts 数据设置*/
	private void setDataToView(DrugInfoZhuYe dizy) {
		// druginfo is replaced only when datas has items, and the collect state comes from issc;
		// only state 1 changes the icon, otherwise the layout default stays.
		if (dizy != null && dizy.datas != null && dizy.datas.size() > 0) {
			druginfo = dizy.datas.get(0);
			ZHUANG_TAI = druginfo.issc;
			if(ZHUANG_TAI == 1){
				Drawable top = getResources().getDrawable(R.drawable.wujiaoxing);
				top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
				tvCollect.setCompoundDrawables(null,top,null,null);//设置顶部图标


			}

		}

		// Both the item and its store are required; without either, nothing below runs and the
		// views keep their layout defaults.
		if (druginfo != null && dizy.storeinfo != null) {
			final DrugInfo drugInfo = druginfo;
			final DrugStoreInfo storeinfo = dizy.storeinfo;
			ypImgViews = new ArrayList<ImageView>();
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.width = screenWidth;
			params.height = screenWidth;

			// Each dot indicator is 10 by 10 pixels with a 2-pixel right margin; the first dot
			// starts dark and the page listener below repaints the dots on each swipe.
			LinearLayout.LayoutParams navPramas = new LinearLayout.LayoutParams(10, 10);
			navPramas.rightMargin = 2;
			if (drugInfo.ypimg != null && drugInfo.ypimg.size() > 0) {
				int numAccresories = drugInfo.ypimg.size();
				for (int i = 0; i < numAccresories; i++) {
					final ImageView goodsImageView = new ImageView(getActivity());
					goodsImageView.setLayoutParams(params);
					ImageView navImageView = new ImageView(getActivity());
					navImageView.setLayoutParams(navPramas);
					if (i==0) {
						navImageView.setBackgroundResource(R.drawable.hei_dian);
					}else {
						navImageView.setBackgroundResource(R.drawable.dan_dian);
					}
					if (drugInfo.ypimg != null && drugInfo.ypimg.size() > 0) {
						if(!TextUtils.isEmpty(drugInfo.ypimg.get(i))){	
							Picasso.with(getActivity())
							.load(drugInfo.ypimg.get(i))
							.placeholder(R.drawable.not_img_url_druginfo)
							.error(R.drawable.not_img_url_druginfo)
							.into(goodsImageView);
						}else{
							goodsImageView.setImageResource(R.drawable.not_img_url_druginfo);
						}
					} else {
						goodsImageView.setImageResource(R.drawable.not_img_url_druginfo);
					}
					ypImgViews.add(goodsImageView);
					ypNavLl.addView(navImageView);
				}
				//下面药品图片放大
				setImgScale(drugInfo);
			} else {
				// With no images there is one centred placeholder and no dots, so the page
				// listener finds no children to repaint.
				final ImageView goodsImageView = new ImageView(getActivity());
				goodsImageView.setLayoutParams(params);
				goodsImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				goodsImageView.setImageResource(R.drawable.not_img_url_druginfo);
				ypImgViews.add(goodsImageView);
			}
			MyViewPagerAdapter adapter = new MyViewPagerAdapter(ypImgViews);
			viewPager_ypzy_icon.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			//按城市显示药品名称及标识图标
            if (Function.getCityId(getActivity())==1) {
				if (drugInfo.isybyp == 1) {
					if (drugInfo.isotc == 1) {
						iv_isotc.setVisibility(View.INVISIBLE);
						tv_ypzy_ypname.setText(Html
								.fromHtml(
										("<img src='2131165741'/>&#160<img src='2131165928'style='vertical-align:middle;'width='18' height='18'/>&#160" + drugInfo.ypalias
												+ " " + drugInfo.ypname + "&#160;" + drugInfo.ypgg),
										getImageGetterInstance(), null));
					} else {
						iv_isotc.setVisibility(View.VISIBLE);
						tv_ypzy_ypname.setText(Html
								.fromHtml(
										("<img src='2131165353'/>&#160<img src='2131165928'style='vertical-align:middle;'width='18' height='18'/>&#160" + drugInfo.ypalias
												+ " " + drugInfo.ypname + "&#160;" + drugInfo.ypgg),
										getImageGetterInstance(), null));
					}
				} else {
					if (drugInfo.isotc == 1) {
						iv_isotc.setVisibility(View.INVISIBLE);
						tv_ypzy_ypname.setText(Html
								.fromHtml(("<img src='2131165741'/>&#160"+drugInfo.ypalias+" " +
												drugInfo.ypname +"&#160;" +drugInfo.ypgg),
										getImageGetterInstance(), null));
					} else {
						if (drugInfo.isotc == 0) {
							iv_isotc.setVisibility(View.VISIBLE);
							tv_ypzy_ypname.setText(Html
									.fromHtml(("<img src='2131165353'/>&#160"+drugInfo.ypalias+" "
													+ drugInfo.ypname +"&#160;" +drugInfo.ypgg),
											getImageGetterInstance(), null));
						} else {
							tv_ypzy_ypname.setText((drugInfo.ypalias + " "
									+ drugInfo.ypname +drugInfo.ypgg));
						}
					}
				}

            }else if(Function.getCityId(getActivity()) ==3){
            	iv_isybyp.setVisibility(View.GONE);
            	if (drugInfo.isotc == 1) {
					iv_isotc.setVisibility(View.INVISIBLE);
					tv_ypzy_ypname.setText(Html
							.fromHtml(
									("<img src='2131165741'/>&#160"+drugInfo.ypalias+" " +
											drugInfo.ypname +"&#160;" +drugInfo.ypgg),
									getImageGetterInstance(), null));
				} else {
					iv_isotc.setVisibility(View.VISIBLE);
					tv_ypzy_ypname.setText(Html
							.fromHtml(
									("<img src='2131165353'/>&#160"+drugInfo.ypalias+" " +
											drugInfo.ypname +"&#160;" +drugInfo.ypgg),
									getImageGetterInstance(), null));
				}
            }
			// Paints the dot at the selected index dark and all other dots light.
			viewPager_ypzy_icon.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					int childCount = ypNavLl.getChildCount();
						for (int i = 0; i < childCount; i++) {
							if (i == position) {
								ypNavLl.getChildAt(i).setBackgroundResource(R.drawable.hei_dian);
							} else {
								ypNavLl.getChildAt(i).setBackgroundResource(R.drawable.dan_dian);
							}

						}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			tv_ypzy_zhuzhi.setText(druginfo.spjs);
			tv_ypzy_changjia.setText(druginfo.ypcs);
			if (dizy != null && dizy.storeinfo != null) {
				
				// The displayed price is always cxprice converted to yuan; the original price is
				// shown, struck through, only when iscx is 1.
				tv_lhm_drug_price.setText("¥"+ (Function.PriceFen2YuanFormat(dizy.storeinfo.cxprice)));
				int yuanjia = dizy.storeinfo.price;
				if (dizy.storeinfo.iscx == 1) {
					Drawable top = getResources().getDrawable(R.drawable.zhuanti_act_flag);
					top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
					tv_lhmFlag_tips.setCompoundDrawables(top,null,null,null);//设置左图标
					tv_ori_drug_price.setVisibility(View.VISIBLE);
					tv_ori_drug_price.setText("¥"+(Function.PriceFen2YuanFormat(yuanjia)));
					// OR-ing the flag adds the strike-through and keeps the paint flags that are
					// already set.
					tv_ori_drug_price.getPaint().setFlags(tv_ori_drug_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
				} else {
					tv_ori_drug_price.setVisibility(View.GONE);
				}
				// Buy-now totals use cxprice whether or not a promotion is running, matching the
				// price shown.
				drugPrice = dizy.storeinfo.cxprice;
				
				tv_ypzy_kecun.setText("" + dizy.storeinfo.ypkc);
				kuCun = dizy.storeinfo.ypkc;
			} else {
				tv_lhm_drug_price.setText("");
				tv_ypzy_kecun.setText("");
			}
			// The store image goes through the universal image loader with the rounded-corner
			// options; an empty URL shows the default drawable directly.
			if(!TextUtils.isEmpty(dizy.storeinfo.ydimg)){	
				imageLoader.displayImage( dizy.storeinfo.ydimg, iv_yaodian  , options); 
			}else{
				iv_yaodian.setImageResource(R.drawable.yaodian_or_yaopin_def);
			}

			tv_yaodian_name.setText(dizy.storeinfo.ydname);
			// Only a non-empty first pssm entry replaces the delivery text; otherwise the layout
			// text stays.
			if (dizy.storeinfo.pssm!=null&&dizy.storeinfo.pssm.size()>0&&!TextUtils.isEmpty(dizy.storeinfo.pssm.get(0))) {
				tv_pei_song.setText(dizy.storeinfo.pssm.get(0));
			}
			
			if(!TextUtils.isEmpty(dizy.storeinfo.ydaddr)){
				tv_yaodian_address.setText(dizy.storeinfo.ydaddr);
			}
			if(dizy.storeinfo!=null && !TextUtils.isEmpty(dizy.storeinfo.ydphone)){
				ydPhone = dizy.storeinfo.ydphone;
			}
				
				
			
			
		}
	}

	/*猜你喜欢 翻页Data*/
	private void otherLook(int pageNo) {
		// The page number travels as a string because the task takes String parameters;
		// doInBackground parses it back.
		if (Function.isNetAvailable(getActivity())) {
			new MyDrugInfoTask(ACT_OTHER_LOOK).execute(""+pageNo);
		}else{
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	private void callKeFu(final  String ydPhone){
		// The dialog shows the number even when it is empty. The dial button uses ACTION_CALL,
		// which places the call directly and on Android needs the CALL_PHONE permission.
		new AlertDialog(getActivity()).builder().setMsg("药店咨询电话:"+ydPhone)
				.setPositiveButton("拨打", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(ydPhone)){
							Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ydPhone));
							startActivity(intent);
						}else{
							showToastInfo("暂无该药店的电话");
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
			// The cancel listener does nothing itself.
			@Override
			public void onClick(View v) {

			}
		}).show();
	}
	
	//跳转到评价页面
	private void jumpToDrugInfo(int i) {
		// The host DrugMainActivity handles the switch to the review view through pingjiaJump;
		// offline, only the network toast is shown.
		if(Function.isNetAvailable(getActivity())){	
			((DrugMainActivity)getActivity()).pingjiaJump();
		}else{
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
		
	}
	/*立即购买的 操作*/
	private void rightBuyData() {
//		查询这个商品的 库存是否足够
		if(kuCun < Integer.parseInt(edtDrugCount.getText().toString().trim())){
			// The stock check runs before the network and login checks; typed 3 against a stock of
			// 2 stops here with a toast.
			showToastInfo("亲，库存不足了... kuCun"+kuCun+"购买的数量="+edtDrugCount.getText().toString().trim());
			return;
		}
		//有网络的条件下-----提交数据到 确认支付 的界面
		if (Function.isNetAvailable(getActivity())) {
			if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
				// The total in yuan is drugPrice times the count divided by 100; 1250 × 3 = 3750
				// gives 37.5. With a price of 0 the total stays 0.00 after the toast and the flow
				// goes on.
				double allCarMoney = 0.00;
				int drugCount = Integer.parseInt(edtDrugCount
						.getText().toString().trim());
				if(drugPrice!=0){
					allCarMoney = (Double.valueOf(drugPrice)* drugCount) / 100;	
				}else{
					showToastInfo("药品价格出错了");
				}
				Intent toCofirmPayIntent = new Intent(getActivity(),
						ConfirmAndPayActivity.class);
				Bundle cofirmData  = new Bundle();
				cofirmData.putString("drugInfoData", "drugInfoData");
						cofirmData.putInt("ypid", ypid);
						cofirmData.putInt("ydid", ydid);
						cofirmData.putInt("count", drugCount);
				// getSubmitdatas builds a new DrugItem on every call, so the object checked here
				// and the one put into the bundle are separate.
				if(getSubmitdatas(dizy)==null){
					showToastInfo("药品主页数据有问题，请重新进入");
					return;
				}
						cofirmData.putSerializable("submitData",
								getSubmitdatas(dizy));
						cofirmData.putString("gowuche", "gowucheData");
						cofirmData.putDouble("totalPrice",allCarMoney);
						toCofirmPayIntent.putExtras(cofirmData);
						startActivity(toCofirmPayIntent);
			} else {
				Intent toLoginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(toLoginIntent);
			}
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	private DrugItem getSubmitdatas(DrugInfoZhuYe dizy) {
		// Returns null when the detail or its item list is missing, and rightBuyData stops on
		// that.
		if (dizy==null||dizy.datas == null || dizy.datas.size() == 0) return null;
		DrugInfo drugInfo = dizy.datas.get(0);
		DrugStoreInfo storeinfo = dizy.storeinfo;
		// One store group holding one line item; price, cxprice and ydprice all take
		// storeinfo.cxprice, and the count is parsed from the quantity box.
		DrugItem ydGrp = new DrugItem();
		ydGrp.getStoreinfo().ydid = Integer.parseInt(""+storeinfo.ydid);
		ydGrp.getStoreinfo().ydname = storeinfo.ydname;
		ydGrp.getStoreinfo().ydname= storeinfo.ydname;
		List<CXYaoPinInfoData> drugList = new ArrayList<CXYaoPinInfoData>();
		CXYaoPinInfoData drugInfoData = new CXYaoPinInfoData();
		drugInfoData.ypid = Integer.parseInt(""+drugInfo.ypid);
		drugInfoData.ypcount = Integer.parseInt(edtDrugCount.getText().toString().trim());
		drugInfoData.price = storeinfo.cxprice;
		drugInfoData.ypgg = drugInfo.ypgg;
		drugInfoData.cxprice = storeinfo.cxprice;
		drugInfoData.ydprice = storeinfo.cxprice;

		//store_id
		drugInfoData.ydid =  storeinfo.ydid ;

		//生产厂家-----数量-----价格;规格 (发消息到支付界面)
		drugInfoData.sccj = druginfo.ypcs ;
		drugInfoData.isSelect = true;
		drugInfoData.kucun = storeinfo.ypkc;
		
		// The name is copied only when it is non-empty.
		if (!TextUtils.isEmpty(druginfo.ypname)) {
			drugInfoData.ypname = druginfo.ypname;
		}
		drugList.add(drugInfoData);
		ydGrp.druglist = drugList;
		return ydGrp;
	}
	/*药品图片 点击放大查看*/
	private void setImgScale(final DrugInfo drugInfo) {
		// Each listener keeps its own index, so tapping the third image opens the large view at
		// position 2.
		if (ypImgViews != null && ypImgViews.size() > 0) {
			int size = ypImgViews.size();
				for (int i = 0; i < size; i++) {
					final int position = i;
					ypImgViews.get(i).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									queryBigPic(drugInfo.ypimg, position);
								}
							});
				}
		}
	}

	/*获取评论那边全部数据*/
	private void loadCommentData(int pageIndex,int pageCount) {
		// Both numbers are sent as strings and doInBackground parses them as the page index and
		// the page size.
		if (Function.isNetAvailable(getActivity())) {
			new MyDrugInfoTask(ACT_DRUG_COMMENT).execute(String.valueOf(pageIndex),String.valueOf(pageCount));
		}else{
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	/*猜你喜欢 数据*/
	private void loadOtherLookData(List<CXYaoPinInfoData> drugInfo) {

		// Earlier pager pages and dots are removed first, so a new batch replaces the old one
		// instead of adding to it.
		if (childList != null && childList.size() > 0) {
			childList.clear();
		}
		viewPager_other_look.removeAllViews();
		druginfoActi_ll_point_group.removeAllViews();


		List<View> views = new ArrayList<View>();
		int size = drugInfo.size();
		//计算小圆点
		int orginPointCount = size / 4;
		int leavePointCount = size % 4;
		int needPointCount = orginPointCount
				+ (leavePointCount > 0 ? 1 : 0);
		for (int i = 0; i < needPointCount; i++) {
			View pointView = new View(getActivity());
			pointView.setBackgroundResource(R.drawable.point_background);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			layoutParams.leftMargin = 10;
			pointView.setLayoutParams(layoutParams);
			pointView.setEnabled(false);
			druginfoActi_ll_point_group.addView(pointView);
		}
		// Needs at least one dot; onPostExecute calls this method only with a non-empty list.
		druginfoActi_ll_point_group.getChildAt(0).setEnabled(true);
		for (int i = 0; i < needPointCount; i++) {
			View vpView = LayoutInflater.from(getActivity()).inflate(R.layout.drug_info_gridview, null);
			MyGridView gridview = vpView.findViewById(R.id.drug_info_gridView);
			childList = new ArrayList<CXYaoPinInfoData>();
			// Page i takes items 4i to 4i+3 and stops at the end of the list, so with 10 items the
			// third page holds items 8 and 9.
			for (int j = i * 4; j < (i * 4) + 4; j++) {
				if(j>=drugInfo.size()){
					break;
				} else {
					childList.add(drugInfo.get(j));
				}
			}
			YaoPinZYOtherLookAdapter adapter = new YaoPinZYOtherLookAdapter(getActivity(), childList,imageLoader);
			gridview.setAdapter(adapter);
			views.add(vpView);
			// Each page's click listener keeps that page's adapter, so a position resolves within
			// its own four items.
			final YaoPinZYOtherLookAdapter finalAdapter = adapter;
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					/* 将被点击的商品信息传递到药品主页重新定向 */
					Intent intent = new Intent(getActivity(),DrugMainActivity.class);
					// Reopens DrugMainActivity with the clicked item under "drugInfo", the key
					// that onCreateView checks second.
					Bundle bundle = new Bundle();
					bundle.putSerializable("drugInfo", finalAdapter.getItem(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

		dAdapter = new ViewPagerAdapter(views);
		viewPager_other_look.setAdapter(dAdapter);
		dAdapter.notifyDataSetChanged();
		viewPager_other_look.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Enables only the dot whose index equals the selected page; point_background
				// presumably draws the enabled and disabled states differently.
				int childCount = druginfoActi_ll_point_group.getChildCount();
				for (int i = 0; i < childCount; i++) {
					if (i == arg0) {
						druginfoActi_ll_point_group.getChildAt(i)
								.setEnabled(true);
					} else {
						druginfoActi_ll_point_group.getChildAt(i).setEnabled(
								false);
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	//根据购物车数量显示或隐藏数量角标
	public void setIsHideGoshop() {
		// An empty count leaves the badge unchanged, "0" hides it and any other value is shown as
		// text; the host must be DrugMainActivity for the tv_order_number field.
		String shopcarcount = MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount;
		if(!TextUtils.isEmpty(shopcarcount)){
			if (Integer.parseInt(shopcarcount) == 0) {
				((DrugMainActivity)getActivity()).tv_order_number.setVisibility(View.GONE);
			} else {
				((DrugMainActivity)getActivity()).tv_order_number.setVisibility(View.VISIBLE);
				((DrugMainActivity)getActivity()).tv_order_number.setText("" + shopcarcount);
			}
		}


	}

	/**
	 * One task type serves five actions; the code passed to the constructor selects the request,
	 * the dialog message and the result branch.
	 */
	class MyDrugInfoTask extends AsyncTask<String, Void, ResultData> {
		private int act_ask = -1;

		public MyDrugInfoTask(int act_ask) {
			super();
			this.act_ask = act_ask;
		}

		@Override
		protected void onPreExecute() {
			// Any dialog already showing is dismissed before a new one is created; the
			// related-items action gets no message, and the dialog is shown only while the
			// fragment is attached.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(getActivity());
			if (act_ask == ACT_DRUG_INFO) {
				dialog.setMessage("数据加载中...");
			}else if(act_ask == ACT_OTHER_LOOK){
			}else if (act_ask == ACT_ORDER) {
				dialog.setMessage("正在加入购物车...");
			}else if(act_ask==ACT_COLLECT){
				dialog.setMessage("...");
			}else if(act_ask==ACT_DRUG_COMMENT){
				dialog.setMessage("...评论获取中");

			}
			if (getActivity() != null) {
				dialog.show();
			}
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// Runs off the main thread and reads ypid, ydid and ZHUANG_TAI; the empty ResultData
			// is returned when the detail request cannot be made, which counts as a failure unless
			// its status code is 0.
			ResultData tempRD = new ResultData();
			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			//情况1.
			if(act_ask == ACT_DRUG_INFO){
				if(MyAppUserInfo.getMyAppUserInfo().isLogin()){
					// A logged-in user is identified by user id; a guest sends an empty id, and
					// only if client is non-null.
					tempRD = client.getdrugInfoData(""+userData.userid, ypid, ydid,mainActivity) ;
				}else
				if(client!=null){
					tempRD = client.getdrugInfoData("",ypid, ydid, getActivity()) ;
				}
				return tempRD;
		}else
		if (act_ask==ACT_OTHER_LOOK) {
//			根据某一种药品种类获取其相类似的药品
				tempRD = client.getOtherLookData(0, 0, 2, Integer.parseInt(params[0]),pageCount,mainActivity);
				return tempRD;
		}
		//情况3.
		else if(act_ask == ACT_ORDER){
				// 加入购物车开始
				JSONArray array = new JSONArray();

				// The cart request carries a JSON array with one object holding ypid and the count
				// parsed from params[0].
				JSONObject obj = new JSONObject();

				try {
					obj.put("ypid", ypid);
					obj.put("count", Integer.parseInt(params[0]));
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tempRD = client.getSubmitOrderData(
						1, userData.userid,userData.sessionid, ydid,
						array, getActivity());
			
			return tempRD;
			}
		//情况4
		else if(act_ask == ACT_COLLECT){
			// The state is flipped before the request, and the new value is sent: from state 1 it
			// sends 0 and becomes 0. onPostExecute shows the icon for this new state.
			if(ZHUANG_TAI==1){
				ZHUANG_TAI=0;
				tempRD= client.setCollectDrugData(userData.userid,ydid, ypid, 0, getActivity());
			}else{
				ZHUANG_TAI=1;
				tempRD= client.setCollectDrugData(userData.userid,ydid, ypid, 1, getActivity());
			}	
			return tempRD;
		}else
		if(act_ask==ACT_DRUG_COMMENT){
			// Comments are requested only while the fragment is attached; otherwise the method
			// falls through to return null, which onPostExecute treats as a failure.
			if (getActivity()!=null) {
				tempRD=client.PingJiaBrowse(ypid, ydid, Integer.parseInt(params[0]),Integer.parseInt(params[1]), getActivity());
				return tempRD;
			}
		}
		return null;
	}
		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A failed collect undoes the flip made in doInBackground, so ZHUANG_TAI matches the
			// last state the server accepted.
			if (act_ask == ACT_COLLECT && (result == null || result.status.code != 0)) {
				ZHUANG_TAI = ZHUANG_TAI == 1 ? 0 : 1;
			}
			if (result == null)
				return;

			// Success has two levels: status code 0 on the response, then code "0000" in the
			// CommonData taken from result.obj.
			if (result.status.code == 0) {
				CommonData cd = (CommonData) result.obj;

				if (act_ask == ACT_DRUG_INFO) {

					if ("0000".equals(cd.code)) {

						List<Object> list = result.list;
						if (list != null && list.size() > 0) {
							dizy = (DrugInfoZhuYe) list.get(0);
							// Returns before touching any view if the fragment has been detached.
							if(getActivity()==null) return;
							((DrugMainActivity)getActivity()).Instructions(dizy);
							setDataToView(dizy);//商品主页数据	
							initWebView();
						}
					} else {
						showToastInfo(cd.text);
					}
			}else if(act_ask == ACT_OTHER_LOOK ){

					if ("0000".equals(cd.code)) {	
						List<Object> list = result.list;
						if (list != null && list.size() > 0) {
							// A non-empty page is drawn and currentPage advances. An empty page or
							// an empty list resets currentPage to 1 and keeps the current grid.
							YaoPinXQOtherLookData ypxqotherlook=(YaoPinXQOtherLookData) result.list.get(0);
							List<CXYaoPinInfoData> drugInfo = ypxqotherlook.druginfo;
							if (drugInfo != null && drugInfo.size() > 0) {
								if (getActivity() != null) {
									loadOtherLookData(drugInfo);
								}
								currentPage = currentPage + 1;
							}else{
								currentPage=1;//到底了
							}
						}else{
							currentPage=1;
						}
					} else {
						showToastInfo(cd.text);
					}
			}
			 else if (act_ask == ACT_ORDER) {
					if ("0000".equals(cd.code)) {						
						showToastInfo("添加购物车成功");
						//保存购物车数量到主页
						MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = "" + result.commonNumber;
						setIsHideGoshop();
					}else{
						showToastInfo(cd.text);
					}
			}
			else if (act_ask == ACT_COLLECT) {
				// The icon and toast follow the state that doInBackground has already flipped.
				if (ZHUANG_TAI == 1) {
					Drawable two = getResources().getDrawable(R.drawable.wujiaoxing);
					two.setBounds(0, 0, two.getMinimumWidth(), two.getMinimumHeight());
					tvCollect.setCompoundDrawables(null, two, null, null);//设置顶部图标
					showToastInfo("收藏成功");
				} else {
					Drawable one = getResources().getDrawable(R.drawable.shoucang);
					one.setBounds(0, 0, one.getMinimumWidth(), one.getMinimumHeight());
					tvCollect.setCompoundDrawables(null, one, null, null);//设置顶部图标
					showToastInfo("取消收藏");
				}
			}else 
			if (act_ask==ACT_DRUG_COMMENT) {
				if (result!=null) {
					List<PingJiaData> list = result.list;
					// The header shows commonNumber as the total. An empty list hides both the
					// preview list and the more-comments button; otherwise the preview page
					// requested in loadData is shown.
					int commonNumber = result.commonNumber;
					tv_pinglun.setText(" 评价"+"("+commonNumber+")");
					if(list==null||list.size()==0) {
						recyclerview_comment.setVisibility(View.GONE);
						btn_look_comment.setVisibility(View.GONE);
					}else {
						recyclerview_comment.setVisibility(View.VISIBLE);
						DrugCommentAdapter adapter = new DrugCommentAdapter(getActivity(), list);
						recyclerview_comment.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						btn_look_comment.setVisibility(View.VISIBLE);

					}
				}
			}
		}else{
			// Failed comment loads stay silent; every other failed action toasts the status text.
			if(act_ask==ACT_DRUG_COMMENT) return;
				showToastInfo(result.status.text);
			}
		}
	}


	private void initWebView() {
		webview = view.findViewById(R.id.webview);
		// Returning true consumes long presses, so the WebView's default long-press handling does
		// not start.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		if (dizy!=null) {
			if(dizy.datas!=null&&dizy.datas.size()>0){
				// ypxq changes only when the new value is non-empty, so an earlier URL stays if a
				// reload brings none.
				if (!TextUtils.isEmpty(dizy.datas.get(0).ypxq)) {
					ypxq = dizy.datas.get(0).ypxq;
				}
			}
			if (!TextUtils.isEmpty(ypxq)) {

				WebSettings settings = webview.getSettings();
				settings.setJavaScriptEnabled(true);// 设置支持Javascript网页
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存
				webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				settings.setDomStorageEnabled(true);
				webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				webview.loadUrl(ypxq);
				//触屏事件处理
				webview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						//禁止父布局拦截触摸事件，解决滑动嵌套冲突
						v.getParent().requestDisallowInterceptTouchEvent(true);
						// Returning false leaves the touch to the WebView after the parent has
						// been told not to intercept it.
						return false;
					}
				});
				webview.setWebViewClient(new WebViewClient() {
					@Override
					public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
						return super.shouldInterceptRequest(view, request);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {						
						// Only links whose first four characters, trimmed and lowercased, contain
						// "http" are loaded, and in this same WebView; returning true means no
						// other link is opened by the system.
						if (url.substring(0,4).trim().toLowerCase().contains("https") || (url.substring(0,4).trim().toLowerCase().contains("http"))) {
							view.loadUrl(url);
						}
						return true;
					}


					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						

						// After loading, the WebView is measured with UNSPECIFIED width and
						// height, so its measured size is computed without any limit from the
						// parent.
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						webview.measure(w, h);
					}
				});
			}else{
				// Reached when the detail has no description URL.
				showToastInfo("没有获得数据");
			}
		}
	}

	private void scrolls() {
		// The hint follows the sliding layout: at offset 0 it asks to pull up for details,
		// elsewhere to pull down. Crossing the bottom or top edge also tells the host, through
		// shuoMSJump(1) or shuoMSJump(0).
		tishi.setText("上拉查看商品详情");
		slidingDetailsLayout.setPositionChangListener(new SlidingDetailsLayout.PositionChangListener() {
			@Override
			public void position(int currentY) {
				if(currentY == 0){
					tishi.setText("上拉查看商品详情");
				}else{
					tishi.setText("下拉返回商品简介");

				}
			}

			@Override
			public void onBottom() {
				((DrugMainActivity)getActivity()).shuoMSJump(1);
				tishi.setText("松开，马上加载商品详情");
			}

			@Override
			public void backBottom() {
				tishi.setText("上拉查看商品详情");
			}

			@Override
			public void onTop() {
				((DrugMainActivity)getActivity()).shuoMSJump(0);
				tishi.setText("松开，返回商品简介");
			}

			@Override
			public void backTop() {
				tishi.setText("下拉返回商品简介");
			}

		});

	}

	/**
	 * Each inline img source is parsed as an integer and used as a drawable id, so a non-numeric
	 * source throws NumberFormatException.
	 */
	public Html.ImageGetter getImageGetterInstance(){
		return new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				// The height is the dimen_15dp dimension times 1.3. The width ratio is truncated
				// to an int: a 40×20 drawable has ratio 2 and gets twice the height as width,
				// while a 20×40 drawable has ratio 0 and keeps its own width.
				int imageHeight = (int) (getResources().getDimension(
						R.dimen.dimen_15dp) * 1.3);
				int id = Integer.parseInt(source);

				Drawable d = getResources().getDrawable(id);
				int width = (int) ((float) d.getIntrinsicWidth() / d
						.getIntrinsicHeight());// 按照宽高比求出宽
				d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : imageHeight * width,
						imageHeight);
				return d;
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start and end calls are paired with onResume and onPause under the
		// same page name, so each visible period is counted once.
		MobclickAgent.onPageStart("药品详情");

		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("药品详情");
		MobclickAgent.onPause(getActivity());
	}


}
