/*
 * Shows one drug's details, a swipeable strip of its images and a list of stores selling it, with
 * each store's favourite mark taken from saved preferences. onCreate reads the DrugInfo passed as
 * the "drugInfo" extra, sets up the FinalBitmap image cache and calls initViews. initViews fills
 * the text fields and sets the favourite flags from keys shaped "storeId_drugId". It also builds
 * one ImageView and one indicator dot per image URL. The list adapter receives a
 * MoreStoreSaleHandler; favourite requests reach toggleFavorite through the static
 * requestToggleFavorite, which starts FavoriteTask only when the network is available. The tasks
 * share the base activity's loadingDialog, each closing the previous one first.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.DrugListAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.DrugInfo;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreStoreSaleActivity extends BaseActivity {

    private Button leftButton;
    private TextView titleView;
    private Button rightButton;

    // 图片轮播
    private ViewPager viewPager;
    /**
     * Holds one indicator dot per image; only the dot whose index matches the current page is
     * enabled.
     */
    LinearLayout pointGroup;
    // 下载图片
    private FinalBitmap imageLoader;

    private boolean isLoading = false;

    private List<ImageView> imageViews;

    private TextView nameView;
    private TextView functionView;
    private TextView specView;
    private TextView manufacturerView;
    private TextView approvalView;
    private LinearLayout detailButton;

    private ListView listView;

    private DrugListAdapter adapter;
    /**
     * Must arrive non-null with non-null stores and imageUrls lists, since initViews dereferences
     * all three without checks.
     */
    DrugInfo drugInfo;

    /**
     * Its id is sent as the store id in favourite requests and forms the first half of the saved
     * favourite key.
     */
    StoreInfo loginInfo;

    /**
     * Its id is sent as the target inquiry list by AddInquiryTask.
     */
    StoreInfo inquiryInfo;
    private MyListView refreshListView;
    private ScrollView scrollView;

    public static final String IMAGE_BASE_PATH = "/.citieshome/Images/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_store_sale);

        drugInfo = (DrugInfo) getIntent().getSerializableExtra("drugInfo");

        // The loader must exist before initViews, which immediately asks it to display each image.
        imageLoader = FinalBitmap.create(this);
        imageLoader.configDiskCachePath(IMAGE_BASE_PATH);

        initViews();
    }

    private void initViews() {
        leftButton = (Button)findViewById(R.id.btn_left);
        titleView = (TextView)findViewById(R.id.tv_top_title);
        rightButton = (Button)findViewById(R.id.btn_right);
        titleView.setText("药品");

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        rightButton.setBackgroundResource(R.drawable.bg_drug_info_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // 图片轮播
        viewPager = (ViewPager) findViewById(R.id.activity_more_store_viewpager);
        pointGroup = (LinearLayout) findViewById(R.id.activity_more_ll_point_group);

        nameView = (TextView) findViewById(R.id.activity_more_store_tv_name);
        functionView = (TextView) findViewById(R.id.activity_more_store_tv_zzgn);
        specView = (TextView) findViewById(R.id.activity_more_store_tv_guige);
        manufacturerView = (TextView) findViewById(R.id.activity_more_store_tv_changjia);
        approvalView = (TextView) findViewById(R.id.activity_more_store_tv_pzwh);
        detailButton = (LinearLayout) findViewById(R.id.activity_more_store_ll_btn_detail);

        // 其他商家
        refreshListView = (MyListView) findViewById(R.id.pull_refr_list);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        // The handler field is initialised when the activity is constructed, before onCreate, so
        // it is already non-null here.
        adapter = new DrugListAdapter(MoreStoreSaleActivity.this, handler);
        detailButton.setOnClickListener(this);

        adapter.setData(drugInfo.stores);
        refreshListView.setAdapter(adapter);
        scrollView.smoothScrollTo(0, 0);

        // Flags are set on the same store objects the adapter was just given, so they apply from
        // the first draw. Example: store 12 and drug 7 give the key "12_7"; if it is saved, that
        // store gets favorite 1, otherwise 0.
        for (int i = 0; i < drugInfo.stores.size(); i++)
        {
            if (favoritePrefs.contains(drugInfo.stores.get(i).id + "_" + drugInfo.id))
            {
                drugInfo.stores.get(i).favorite = 1;
            }
            else
            {
                drugInfo.stores.get(i).favorite = 0;
            }
        }

        bindDrugInfo();

        List<String> imageUrls = drugInfo.imageUrls;
        System.out.println("ypimg:" + imageUrls);
        // With no image URLs, no pager adapter or dots are created and imageViews stays null.
        if (imageUrls.size() > 0)
        {
            System.out.println("ypimg:" + imageUrls.size());
            imageViews = new ArrayList<ImageView>();

            for (int i = 0; i < imageUrls.size(); i++) {
                ImageView iv = new ImageView(this);
                System.out.println("diyigeurl" + imageUrls.get(i));
                // FinalBitmap fills the ImageView when the download or cache read completes, so
                // the views can be added to the pager before their images arrive.
                imageLoader.display(iv, imageUrls.get(i));

                imageViews.add(iv);
            }

            for (int i = 0; i < imageUrls.size(); i++) {
                View pointView = new View(this);
                pointView.setBackgroundResource(R.drawable.point_background);

                // Sizes are raw pixels: each dot is 15 by 15 with a 15 pixel gap on its left.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        15, 15);
                layoutParams.leftMargin = 15;
                pointView.setLayoutParams(layoutParams);
                pointView.setEnabled(false);

                pointGroup.addView(pointView);
            }

            viewPager.setAdapter(new ImagePagerAdapter(imageViews));

            // Page 0 is shown first, so its dot starts enabled.
            pointGroup.getChildAt(0).setEnabled(true);
        }

        // 当viewPager发生改变时调用
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Keeps the index inside the image count, e.g. with 3 images position 4 maps to
                // dot 1.
                position = position % imageViews.size();

                for (int i = 0; i < pointGroup.getChildCount(); i++) {
                    View v = pointGroup.getChildAt(i);
                    // 先将所有的点设置为未选中，然后选中索引为index的点
                    v.setEnabled(i == position);
                }

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Built with a reference to this activity; the adapter posts favourite requests through it.
     */
    Handler handler = new MoreStoreSaleHandler(this);

    /**
     * Expands the list to its full content height. Each row is built through the adapter and
     * measured with unspecified size (measure(0, 0)). The row heights are added together, plus one
     * divider per row, minus 1. Example: 3 rows of 100 px with 2 px dividers give 300 + 6 - 1 =
     * 305. The list's adapter must be a DrugListAdapter, or the cast throws.
     */
    private void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        DrugListAdapter listAdapter = (DrugListAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // 统计所有子项的总高度
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int itemHeight = listView.getDividerHeight();
        // params.height设置为ListView完全显示需要的高度
        params.height = totalHeight + (itemHeight * listAdapter.getCount()) - 1;
        listView.setLayoutParams(params);
    }

    private void bindDrugInfo()
    {
        nameView.setText(drugInfo.name);
        functionView.setText(drugInfo.function);
        specView.setText(drugInfo.spec);
        manufacturerView.setText(drugInfo.manufacturer);
        approvalView.setText(drugInfo.approvalNumber);
    }

    class FavoriteTask extends AsyncTask<Void, Void, ApiResponse>
    {
        /**
         * 1 requests adding a favourite; only that value changes local preferences after a
         * successful reply.
         */
        private int favFlag;

        public FavoriteTask(int fav)
        {
            favFlag = fav;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show dialog
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.createDialog(MoreStoreSaleActivity.this);
            loadingDialog.show();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {

            return requestFavorite();
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleFavoriteResult(result);
        }

        protected ApiResponse requestFavorite()
        {
            // Sends the user id and token from the stored UserInfo, with loginInfo's id as the
            // store and the drug's id.
            return apiClient.collectDrug(dataManager.getUserInfo().userId, dataManager.getUserInfo().token, loginInfo.id, drugInfo.id, favFlag, MoreStoreSaleActivity.this);
        }

        protected void handleFavoriteResult(ApiResponse result)
        {
            super.onPostExecute(result);

            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }

            // A null result only closes the dialog; no toast is shown.
            if (result != null)
            {
                if (result.status.code == 0)
                {
                    // A successful reply with any flag other than 1 changes nothing locally and
                    // shows no message.
                    if (favFlag == 1)
                    {
                        // The saved key is "loginInfo id_drug id". The loop below rebuilds every
                        // store's flag by checking each store's own id against the same key
                        // format.
                        favoritePrefs.save(loginInfo.id + "_" + drugInfo.id, "fav");
                        showToast("收藏成功！");
                        for (int i = 0; i < drugInfo.stores.size(); i++)
                        {
                            if (favoritePrefs.contains(drugInfo.stores.get(i).id + "_" + drugInfo.id))
                            {
                                drugInfo.stores.get(i).favorite = 1;
                            }
                            else
                            {
                                drugInfo.stores.get(i).favorite = 0;
                            }
                        }
                        // Redraws the rows so the updated favourite flags appear.
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // Any non-zero status shows the server's text to the user.
                    showToast(result.status.text);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                Intent intent = new Intent(MoreStoreSaleActivity.this, MainFMActivity.class);
                Bundle b = new Bundle();
                // MainFMActivity receives the CarFragment class name in the "fmshow" extra.
                b.putString("fmshow", CarFragment.class.getName());
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.activity_more_store_ll_btn_detail:
                Intent intent2 = new Intent(this, GoodDetailInfoActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the tag "MoreStoreSale" as "detailShow" and the full
                // DrugInfo serialized under "drug".
                intent2.putExtra("detailShow", "MoreStoreSale");
                bundle.putSerializable("drug", drugInfo);
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
        }
    }

    // Lets the list handler start a favorite request on the activity.
    static void requestToggleFavorite(MoreStoreSaleActivity activity, int flag)
    {
        activity.toggleFavorite(flag);
    }

    private void toggleFavorite(int flag)
    {
        // Offline, only the client_err_net message is shown and no task starts.
        if (CommonUtils.isNetworkAvailable(this))
        {
            FavoriteTask favoriteTask = new FavoriteTask(flag);
            favoriteTask.execute();
        }
        else
        {
            showToast(getString(R.string.client_err_net));
        }
    }

    /**
     * Each page is one of the ImageViews built in initViews. They are added to and removed from
     * viewPager directly, which is the same view the pager passes in as container.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<ImageView> images;
        public ImagePagerAdapter(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity comparison is enough to
            // match a page to its key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            viewPager.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            viewPager.addView(images.get(position));
            return images.get(position);
        }
    }

    class AddInquiryTask extends AsyncTask<Integer, Void, ApiResponse>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.createDialog(MoreStoreSaleActivity.this);
            loadingDialog.setMessage("正在加入询价单...");
            loadingDialog.show();
            // Cancelling the dialog, e.g. with the back key, cancels the task with interruption.
            // AsyncTask then skips onPostExecute, so handleInquiryResult does not run.
            loadingDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    AddInquiryTask.this.cancel(true);
                }
            });
        }

        @Override
        protected ApiResponse doInBackground(
                Integer... params) {
            return requestAddInquiry(params);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleInquiryResult(result);
        }

        protected ApiResponse requestAddInquiry(Integer... params)
        {
            UserInfo userInfo = dataManager.getUserInfo();
            // Builds {"druginfo":[{"ypid":drugId,"count":1}],"total":1}: a single drug with
            // quantity 1.
            JSONObject inquiryObj = new JSONObject();
            try {
                JSONArray drugInfoArray = new JSONArray();
                JSONObject drugObj = new JSONObject();
                drugObj.put("ypid", drugInfo.id);

                drugObj.put("count", 1);
                drugInfoArray.put(drugObj);
                inquiryObj.put("druginfo", drugInfoArray);
                // total mirrors the array length, which is always 1 here.
                inquiryObj.put("total", drugInfoArray.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If a JSONException was caught, whatever part of inquiryObj was built is still sent.
            return apiClient.addToInquiry(userInfo.userId, userInfo.token, inquiryInfo.id, inquiryObj, MoreStoreSaleActivity.this);
        }

        protected void handleInquiryResult(ApiResponse result)
        {
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }

            if (result != null)
            {
                if (result.status.code == 0)
                {
                    // Raw list from the response. It is saved and the success toast shown only
                    // when it is non-empty; an empty list gives no feedback.
                    List inquiryInfos = result.data;
                    if (inquiryInfos != null && inquiryInfos.size() > 0)
                    {
                        for (int i = 0; i < inquiryInfos.size(); i++)
                        {
                        }
                        dataManager.saveInquiryList(inquiryInfos);

                        showToast("加入询价单成功！");
                    }

                }
                else
                {
                    System.out.println("result.status.text:" + result.status.text);
                    showToast(result.status.text);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back finishes the activity and consumes the event; every other key goes to the base
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 对返回键进行监听
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
