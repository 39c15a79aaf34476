/*
 * Shows a drug's details in three tabs. The instructions tab and the pssm tab load URLs from the
 * launching intent into a WebView, and a comments tab fetches paged comments in the background.
 * The "detailShow" extra picks the mode: "DrugDetailInfo" (tabMode 1) takes a Drug, or a DrugInfo
 * plus StoreInfo when the source is "mbSearch", while "MoreStoreSale" (tabMode 2) takes a
 * DrugInfo. The comments tab works out drugId and storeId from whichever objects were loaded, and
 * then CommentLoadTask requests a page and adds its items to the adapter. Pulling up from the end
 * of the list requests the next page through onPullEvent.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.PingJiaItemAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.CommentInfo;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.DrugInfo;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class GoodDetailInfoActivity extends BaseActivity implements PullToRefreshBase.OnPullEventListener<ListView>{

	private Button backButton, instructionButton, commentButton, pssmButton;
	private TextView titleView;
	private LinearLayout bodyLayout;
	private PullToRefreshListView pullRefreshList;
	private LinearLayout emptyCommentLayout;
	private WebView webView;
	
	/**
	 * Value of the "detailShow" extra; initViews calls equals on it directly, so the intent must
	 * carry extras with this key.
	 */
	private String showType;
	
	private String selectedColor = "#ec6941";
	private String normalColor = "#ffffff";
	
	private int drugId;
	private int tabMode = 1;	// DrugDetailInfo时是1，MoreStoreSale时是2
	private int storeId;
	/**
	 * Next comment page to request, starting at 1. showComments increments it only after a page
	 * that returned items, so a repeated request after an empty page asks for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent with every comment request.
	 */
	private int pageSize = 10;
	
	private DrugInfo drug;
	private String pssmUrl;
	private String drugDetailUrl;
	
	private List<CommentInfo> comments;
	private PingJiaItemAdapter commentAdapter;
	
	/**
	 * Value of the "xjdid" extra. In onClick it decides where the drug and store ids come from:
	 * "mbSearch", "xjdid", or any other value including null.
	 */
	private String sourceType;
	
	private Drug drugInfo; 
	private DrugInfo searchDrug;
	private StoreInfo storeInfo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail_info);
		showType = getIntent().getExtras().getString("detailShow");
		sourceType = getIntent().getStringExtra("xjdid");
		commentAdapter = new PingJiaItemAdapter(this);
		initViews();
	}
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.tv_top_title);
		backButton = (Button) findViewById(R.id.btn_left);
		instructionButton = (Button) findViewById(R.id.activity_good_info_btn_instruction);
 		commentButton = (Button) findViewById(R.id.activity_good_info_btn_comment);
		pssmButton = (Button) findViewById(R.id.activity_good_info_btn_pssm);
		webView = (WebView) findViewById(R.id.activity_drug_info_webview);
		bodyLayout = (LinearLayout) findViewById(R.id.ll_body);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
		emptyCommentLayout = (LinearLayout) findViewById(R.id.layout_on_comment);
		// Only a pull from the bottom of the list starts a load, which fits the
		// append-the-next-page behavior.
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		backButton.setVisibility(View.VISIBLE);
		titleView.setText("药品详情");
		
		pullRefreshList.setOnPullEventListener(this);
		// With a refresh listener a released pull reaches REFRESHING, where onPullEvent loads.
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		backButton.setOnClickListener(this);
		instructionButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		pssmButton.setOnClickListener(this);
		
		// If showType matches neither mode, nothing is loaded and tabMode keeps its default of 1.
		if(showType.equals("DrugDetailInfo")){
			tabMode = 1;
			webView.setVisibility(View.VISIBLE);
			bodyLayout.setVisibility(View.INVISIBLE);
			
			// For the search source, the drug arrives as a DrugInfo under "drugInfo1" together
			// with a separate StoreInfo, which the comments tab later uses for storeId.
			if(sourceType != null && sourceType.equals("mbSearch")){
				searchDrug = (DrugInfo) getIntent().getSerializableExtra("drugInfo1"); 
				storeInfo = (StoreInfo) getIntent().getSerializableExtra("storeInfo");
				if(searchDrug != null){
					pssmUrl = searchDrug.pssmUrl;
					drugDetailUrl = searchDrug.detailUrl;
					// Only an empty string counts as having no detail page here.
					if("".equals(drugDetailUrl)){
						showToast("未获取到数据");
					}else{
						if(CommonUtils.isNetworkAvailable(this)){
							webView.loadUrl(drugDetailUrl);
						}else{
							showToast(getString(R.string.client_err_net));
						}
					}
				}
			}else{
				drugInfo = (Drug) getIntent().getSerializableExtra("drugInfo");
				if(drugInfo != null){
					pssmUrl = drugInfo.pssmUrl;
					drugDetailUrl = drugInfo.detailUrl;
					//测试
					System.out.println("pssm:"+pssmUrl);
					System.out.println("ypxq:"+drugDetailUrl);
					if("".equals(drugDetailUrl)){
						showToast("未获取到数据");
					}else{
						if(CommonUtils.isNetworkAvailable(this)){
							webView.loadUrl(drugDetailUrl);
						}else{
							showToast(getString(R.string.client_err_net));
						}
					}
				}
			}
		}else if(showType.equals("MoreStoreSale")){
			tabMode = 2;
			// In the multi-store mode, the DrugInfo under "drug" supplies both URLs; the comments
			// tab later takes the first entry of its store list.
			drug = (DrugInfo) getIntent().getSerializableExtra("drug");
			webView.setVisibility(View.VISIBLE);
			bodyLayout.setVisibility(View.INVISIBLE);
			if(drug != null){
				pssmUrl = drug.pssmUrl;
				drugDetailUrl = drug.detailUrl;
				//测试
				System.out.println("pssm:"+pssmUrl);
				System.out.println("ypxq:"+drugDetailUrl);
				if("".equals(drugDetailUrl)){
					showToast("未获取到数据");
				}else{
					if(CommonUtils.isNetworkAvailable(this)){
						webView.loadUrl(drugDetailUrl);
					}else{
						showToast(getString(R.string.client_err_net));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left://返回键
			finish();
			break;
		case R.id.activity_good_info_btn_instruction://药品说明书
			// Each tab click restyles all three buttons, so only the chosen tab looks selected.
			instructionButton.setBackgroundResource(R.drawable.shape_good_sms_choosed);
			instructionButton.setTextColor(getResources().getColor(R.color.comment_normal));
			commentButton.setBackgroundColor(getResources().getColor(R.color.comment_normal));
			commentButton.setTextColor(getResources().getColor(R.color.comment_chosed));
			pssmButton.setBackgroundResource(R.drawable.shape_good_pssm_normal);
			pssmButton.setTextColor(getResources().getColor(R.color.comment_chosed));
			
			webView.setVisibility(View.VISIBLE);
			bodyLayout.setVisibility(View.GONE);
			if("".equals(drugDetailUrl)){
				showToast("未获取到数据！");
			}else{
				if(CommonUtils.isNetworkAvailable(this)){
					webView.loadUrl(drugDetailUrl);
				}else{
					showToast(getString(R.string.client_err_net));
				}
			}
			break;
		case R.id.activity_good_info_btn_comment://药品评价
			webView.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.VISIBLE);
			
			instructionButton.setBackgroundResource(R.drawable.shape_good_sms_normal);
			instructionButton.setTextColor(getResources().getColor(R.color.comment_chosed));
			commentButton.setBackgroundColor(getResources().getColor(R.color.comment_chosed));
			commentButton.setTextColor(getResources().getColor(R.color.comment_normal));
			pssmButton.setBackgroundResource(R.drawable.shape_good_pssm_normal);
			pssmButton.setTextColor(getResources().getColor(R.color.comment_chosed));
			// tabMode 1 with "xjdid" reads the StoreInfo extra again, "mbSearch" uses the saved
			// storeInfo, and any other source uses the drug's own store. tabMode 2 uses the first
			// store in drug.stores.
			if(tabMode == 1){
				if(sourceType != null && sourceType.equals("xjdid")){
					drugId = drugInfo.id;
					storeId = ((StoreInfo) getIntent().getSerializableExtra("storeInfo")).id;
				}else if(sourceType != null && sourceType.equals("mbSearch")){
					drugId = searchDrug.id;
					storeId = storeInfo.id;
				}else{
					drugId = drugInfo.id;
					storeId = drugInfo.store.id;
				}
			}else if(tabMode == 2){
				drugId = drug.id;
				storeId = drug.stores.get(0).id;
			}
			// pageIndex is not reset here, so once page 1 has loaded, a second tap on this tab
			// requests page 2.
			loadComments(pageIndex);
			break;
		case R.id.activity_good_info_btn_pssm:
			webView.setVisibility(View.VISIBLE);
			bodyLayout.setVisibility(View.GONE);
			instructionButton.setBackgroundResource(R.drawable.shape_good_sms_normal);
			instructionButton.setTextColor(getResources().getColor(R.color.comment_chosed));
			commentButton.setBackgroundColor(getResources().getColor(R.color.comment_normal));
			commentButton.setTextColor(getResources().getColor(R.color.comment_chosed));
			pssmButton.setBackgroundResource(R.drawable.shape_good_pssm_chosed);
			pssmButton.setTextColor(getResources().getColor(R.color.comment_normal));
			if("".equals(pssmUrl)){
				showToast("未获取到数据！");
			}else{
				if(CommonUtils.isNetworkAvailable(this)){
					webView.loadUrl(pssmUrl);
				}else{
					showToast(getString(R.string.client_err_net));
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	public void loadComments(int pageIndex) {
		if(CommonUtils.isNetworkAvailable(this)){
			// The params go in as page index, then page size, and requestComments reads them back
			// by position.
			new CommentLoadTask().execute(new Integer[]{Integer.valueOf(pageIndex), Integer.valueOf(pageSize)});
		}else{
			showToast(getString(R.string.client_err_net));
		}
	}
	
	class CommentLoadTask extends AsyncTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(GoodDetailInfoActivity.this);
			loadingDialog.setMessage("正在获取数据。。。");
			loadingDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestComments((Integer[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showComments((ApiResponse)result);
		}
		
		protected ApiResponse requestComments(Integer... params){
			return dataManager.getComments(drugId, storeId, params[0].intValue(), params[1].intValue(), GoodDetailInfoActivity.this);
		}
		
		protected void showComments(ApiResponse response){
			super.onPostExecute(response);
			// Ends the pull-to-refresh state whatever the outcome, since a pull may have started
			// this request.
			pullRefreshList.onRefreshComplete();
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			if(response != null){
				if(response.header.code == 0){
					//获取到数据并且显示在listview上
					List<CommentInfo> commentsList = (List<CommentInfo>) response.data;
					
					// Example: the first tap loads page 1 with 10 items and pageIndex becomes 2.
					// If a pull then returns nothing, pageIndex stays 2 and the list is kept. An
					// empty first page instead switches to the empty-comment layout.
					if(commentsList != null && commentsList.size() > 0){
						//设置显示主体内容，在两者之间切换
						webView.setVisibility(View.GONE);
						bodyLayout.setVisibility(View.VISIBLE);
						emptyCommentLayout.setVisibility(View.GONE);
						commentAdapter.addItems(commentsList);
						pageIndex++;
					}else if(pageIndex == 1){
						//设置显示主体内容，在两者之间切换
						webView.setVisibility(View.GONE);
						bodyLayout.setVisibility(View.GONE);
						emptyCommentLayout.setVisibility(View.VISIBLE);
					}
				}else{
					showToast(response.header.message);
				}
			}
		}
	}
	
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
		// Entering the refreshing state requests the page after the last non-empty one.
		if(state != PullToRefreshBase.State.REFRESHING) return;
		// Without a network the refresh is completed at once, so the list does not stay stuck in
		// its refreshing state.
		if(CommonUtils.isNetworkAvailable(this)){
			loadComments(pageIndex);
		}else{
			showToast(getString(R.string.client_err_net));
			pullRefreshList.onRefreshComplete();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true after finishing so the default key handling does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
