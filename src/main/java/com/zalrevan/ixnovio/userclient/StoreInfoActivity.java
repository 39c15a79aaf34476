/*
 * Shows one store's page: logo and name, a search box that starts a drug search, links to the
 * store's introduction, aptitude and location screens, and two galleries of discount and
 * recommended items paged from the server. onCreate takes the store from the "store" extra or,
 * failing that, loads it by the "ydid" extra, then starts one discount load and one recommend
 * load. StoreInfoLoadTask picks its request by mode in the background. Back on the UI thread it
 * fills the matching gallery, shows the category popup or rebinds the store. discountPage and
 * recommendPage are shared by onCreate, onClick and the task, and hold the next page to request.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.CategoryAdapter;
import com.zalrevan.ixnovio.userclient.adapter.GalleryAdapter;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreInfoActivity extends BaseActivity {

    // 数据
    List<Map<String, Object>> categoryData = new ArrayList<Map<String, Object>>();

    /**
     * Process-wide singleton from the image library; onCreate initialises it before bindStore
     * first uses it to load the logo.
     */
    ImageLoader imageLoader;
    com.nostra13.universalimageloader.core.assist.ImageLoadingListener memoryCache;
    DisplayImageOptions discountDisplayOptions;
    /**
     * Used by bindStore for the logo: the store icon shows while loading, for an empty URL and on
     * failure, and results are cached in memory and on disk.
     */
    DisplayImageOptions logoDisplayOptions;
    ScrollView scrollView;
    private int unusedIndex;
    private LinearLayout unusedLayout;
    int unusedCounter = 0;

    private CircularImage logoImage;
    private TextView nameText;
    EditText searchEdit;
    TextView categoryText;
    private TextView introduceText;
    private TextView aptitudeText;
    private TextView locationText;
    private Gallery discountGallery;
    private Gallery recommendGallery;
    private TextView discountMoreText;
    private TextView recommendMoreText;
    LinearLayout headView;
    private LinearLayout listViewHead;
    LinearLayout optionsLayout;

    // data
    private int storeId = -1;
    /**
     * Created in initGalleries; StoreInfoLoadTask replaces their whole content with each fetched
     * page.
     */
    GalleryAdapter discountAdapter;
    GalleryAdapter recommendAdapter;
    private CategoryAdapter categoryAdapter;
    StoreInfo store;
    Intent intent;
    Bundle extras;
    /**
     * Next page number to request for each gallery, starting at 1. A non-empty reply advances it
     * and an empty reply sets it back to 1, so tapping the more link after the last page starts
     * over.
     */
    private int discountPage;
    private int recommendPage;

    /**
     * Mode values for StoreInfoLoadTask; each one picks a request in doInBackground and a branch
     * in onPostExecute.
     */
    private final int typeDiscount = 1;
    private final int typeRecommend = 2;
    private final int typeCategory = 3;
    private final int typeStore = 4;

    // 用在分页中
    private int firstPageIndex = 0;
    /**
     * Copied into each StoreInfoLoadTask's size when the task is built, so a change here reaches
     * only tasks created later.
     */
    private int pageSize = 15;

    private PopupWindow categoryPopup;
    private View popupView;
    private ListView categoryListView;

    String drugCategory;
    /**
     * Replaced in onCreate by the display width in pixels. showCategoryPopup makes the popup half
     * of it, e.g. 1080 gives 540, or 160 when it is 0.
     */
    private int screenWidth = 180;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeinfo);

        // 1.1. 获取数据
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        // Width of the current display in pixels, read only for the category popup width.
        screenWidth = dm.widthPixels;

        // 1.1 获取Imageloader的实例，并初始化
        imageLoader = ImageLoader.getInstance();
        // Default configuration; this must run before any displayImage call on the loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // 初始化图片下载配置
        discountDisplayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_def)
                .showImageForEmptyUri(R.drawable.img_def)
                .showImageOnFail(R.drawable.img_def)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
                .build();

        logoDisplayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_yd_logo)
                .showImageForEmptyUri(R.drawable.icon_yd_logo)
                .showImageOnFail(R.drawable.icon_yd_logo)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
                .build();

        // 1.1 获取列表数据
        intent = getIntent();
        extras = intent.getExtras();
        // The opener must pass extras, because getExtras returns null for an intent without them
        // and this call would then throw. A missing "store" entry just leaves store null.
        store = (StoreInfo) extras.getSerializable("store");
        // Both galleries begin at page 1; the loads started at the end of onCreate send these
        // values.
        discountPage = 1;
        recommendPage = 1;

        // 获取大布局
        headView = (LinearLayout) findViewById(R.id.lay_head);
        listViewHead = (LinearLayout) findViewById(R.id.ll_listview_head);
        optionsLayout = (LinearLayout) findViewById(R.id.ll_yd_opt);

        // 获取TextView
        TextView introTextView = (TextView) headView.findViewById(R.id.yd_introduce);
        // The header's introduce, aptitude and location views share onClick with the counterparts
        // wired in initViews, so either one opens the same screen.
        TextView aptitudeTextView = (TextView) headView.findViewById(R.id.yd_aptitude);
        TextView locationTextView = (TextView) headView.findViewById(R.id.yd_location);
        introTextView.setOnClickListener(this);
        aptitudeTextView.setOnClickListener(this);
        locationTextView.setOnClickListener(this);

        // 2. 初始化标题
        if (store != null) {
            // storeId is set here, or from "ydid" below, before any load starts, since every
            // discount and recommend request carries it. With neither extra those requests go out
            // with -1.
            storeId = store.id;
        }
        // initViews must come after headView is found above, because logo and name are looked up
        // inside it. It must also come before bindStore, which fills them.
        initTitleBar();
        initViews();
        if (store != null) {
            bindStore();
        } else if (extras.containsKey("ydid")) {
            // Without a store object, the "ydid" extra gives the id and a store-mode task fetches
            // the store. Its onPostExecute takes the first result and calls bindStore.
            storeId = extras.getInt("ydid");
            // 2.1 从网络获取药店信息
            StoreInfoLoadTask loadTask = new StoreInfoLoadTask(typeStore);
            // The two integers reach queryStores as its last two int arguments; the other modes
            // ignore execute arguments.
            loadTask.execute(1, 10);
        }

        // 2.2.1 初始化Galleries
        initGalleries();

        // 2.2.1 开始优惠信息
        StoreInfoLoadTask loadTask = new StoreInfoLoadTask(typeDiscount);
        // The discount and recommend loads run independently and may finish in either order; each
        // touches only its own gallery, progress view and page counter. They do not wait for the
        // store task, so they use the storeId already set.
        loadTask.execute();
        // 2.2.2 开始推荐信息
        StoreInfoLoadTask loadTask2 = new StoreInfoLoadTask(typeRecommend);
        loadTask2.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The back button's click goes to onClick, which finishes the activity.
     */
    void initTitleBar() {
        Button btnLeft = (Button) findViewById(R.id.btn_left2);
        TextView tvTitle = (TextView) findViewById(R.id.tv_top2_title);
        tvTitle.setText("店铺");
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
    }

    /**
     * Looks up the remaining views and routes clicks on the introduce, aptitude and location texts
     * and both more links to onClick.
     */
    void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        logoImage = (CircularImage) headView.findViewById(R.id.img_yd_logo);
        nameText = (TextView) headView.findViewById(R.id.yd_name);
        categoryText = (TextView) findViewById(R.id.mTxt);
        searchEdit = (EditText) findViewById(R.id.edt_search);

        introduceText = (TextView) findViewById(R.id.yd_introduce0);
        aptitudeText = (TextView) findViewById(R.id.yd_aptitude0);
        locationText = (TextView) findViewById(R.id.yd_location0);
        discountMoreText = (TextView) findViewById(R.id.tv_next_discount);
        recommendMoreText = (TextView) findViewById(R.id.tv_next_recommend);

        // 点击事件
        introduceText.setOnClickListener(this);
        aptitudeText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        discountMoreText.setOnClickListener(this);
        recommendMoreText.setOnClickListener(this);
    }

    /**
     * Fills the header and sets up the search box from store. It is called from onCreate or after
     * the store task returns, so store must be non-null and initViews done. Each call sets the
     * listeners again, replacing earlier ones.
     */
    private void bindStore() {
        imageLoader.displayImage(store.logoUrl, logoImage, logoDisplayOptions);
        // Concatenating with an empty string gives text even when name is null, shown as "null".
        nameText.setText(store.name + "");//药店的名字

        // Starting label for no category filter; searches still send whatever drugCategory holds
        // at that moment.
        categoryText.setText("不限类别");
        categoryText.setClickable(true);//设置药品分类能点击
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // 搜索框左侧留出类别文字的宽度
        categoryText.measure(0, 0);
        // measure(0, 0) passes unspecified size specs, giving the label's natural width. That
        // width plus 2 px becomes the search box's left padding, so typed text starts right of the
        // label; e.g. a 120 px label gives 122 px.
        int width = categoryText.getMeasuredWidth() + 2;
        searchEdit.setPadding(width,
                searchEdit.getPaddingTop(),
                searchEdit.getPaddingRight(),
                searchEdit.getPaddingBottom());
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeActionLabel(getString(R.string.search_action_label), EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // On the keyboard's search action, opens SearchDrugActivity with the typed keyword, the
        // last chosen drugCategory (null until one is picked) and the store.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
                boolean eventHandled = false;

                if (actionCode == EditorInfo.IME_ACTION_SEARCH) {//点上键盘上的搜索按钮后执行的动作
                    Intent intent = new Intent(StoreInfoActivity.this, SearchDrugActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", searchEdit.getText().toString());
                    bundle.putString("drugcategory", drugCategory);
                    bundle.putSerializable("store", store);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                // Returning false lets the editor also run its default handling for the action.
                return eventHandled;
            }
        });

        // Any touch on the scroll view hides the soft keyboard; returning false leaves the
        // scrolling itself to the view.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * Must run before a discount or recommend load completes, since onPostExecute writes into
     * these adapters and galleries.
     */
    private void initGalleries() {
        discountGallery = (Gallery) findViewById(R.id.gallery_discount);
        recommendGallery = (Gallery) findViewById(R.id.gallery_recommend);

        discountAdapter = new GalleryAdapter(StoreInfoActivity.this, 3);
        recommendAdapter = new GalleryAdapter(StoreInfoActivity.this, 3);
        discountGallery.setAdapter(discountAdapter);
        recommendGallery.setAdapter(recommendAdapter);

        // The clicked item is cast to DiscountInfo and passed with the store, so this gallery's
        // adapter items must be of that type.
        discountGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(StoreInfoActivity.this, DiscountDetailActivity.class);
                intent.putExtra("discount", (DiscountInfo) discountAdapter.getItem(i));
                intent.putExtra("store", store);
                startActivity(intent);
            }
        });

        // Works like the discount gallery, but items must be RecommendInfo and they open the
        // recommend detail screen.
        recommendGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(StoreInfoActivity.this, RecommendDetailActivity.class);
                intent.putExtra("recommendinfo", (RecommendInfo) recommendAdapter.getItem(i));
                intent.putExtra("store", store);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Introduce and aptitude both open StoreInfo2Activity, differing only in the "show" value,
        // 1 or 2. Location opens MapActivity with the store.
        int id = view.getId();
        switch (id) {
            case R.id.btn_left2: //返回
                finish();
                break;
            case R.id.yd_introduce:
            case R.id.yd_introduce0: {
                Intent intent = new Intent(this, StoreInfo2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", store);
                bundle.putInt("show", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.yd_aptitude:
            case R.id.yd_aptitude0: {
                System.out.println("相关");
                Intent intent = new Intent(this, StoreInfo2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", store);
                bundle.putInt("show", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.yd_location:
            case R.id.yd_location0: {
                Intent intent = new Intent(this, MapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", store);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.tv_next_discount: {
                // Each tap starts a new task for the current counter. For example, after the first
                // page loads the counter is 2, so this asks for page 2; if that reply is empty,
                // the gallery keeps its items and the counter returns to 1.
                StoreInfoLoadTask loadTask = new StoreInfoLoadTask(typeDiscount);//优惠信息
                loadTask.execute();
                break;
            }
            case R.id.tv_next_recommend: {
                StoreInfoLoadTask loadTask = new StoreInfoLoadTask(typeRecommend);//药品推荐信息
                loadTask.execute();
                break;
            }
        }
    }

    /**
     * @param view        参照的view
     * @param galleryView 要调整左边距的gallery
     */
    private void alignGallery(final View view, Gallery galleryView) {
        int viewWidth = view.getWidth();
        int galleryWidth = view.getLayoutParams().width;

        int xPadding = 0;

        if (viewWidth <= galleryWidth) {
            int margin = viewWidth / 2 - galleryWidth / 2 - xPadding;
        } else {
            int margin = viewWidth - galleryWidth + xPadding;
        }

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) galleryView.getLayoutParams();
        // Only the left margin changes, set to the negative of xPadding, which is 0; the params
        // object is modified in place.
        mlp.setMargins(-xPadding, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
    }

    /**
     * Builds a new popup on every call, lists data in it and drops it below the search row;
     * categoryPopup keeps the latest one so dismissCategoryPopup can close it.
     */
    private void showCategoryPopup(List<Map<String, Object>> data) {
        LayoutInflater mInflater = getLayoutInflater();
        View loyout = mInflater.inflate(R.layout.popwindow_drug_category, null);
        // Passing true makes the popup focusable, so it takes key and touch input while shown.
        categoryPopup = new PopupWindow(loyout,
                screenWidth != 0 ? screenWidth / 2 : 160,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        categoryPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        categoryPopup.setOutsideTouchable(false);

        categoryPopup.setAnimationStyle(android.R.style.Animation_Dialog);

        View parent = findViewById(R.id.ll_edt);
        // Anchored below the ll_edt view and shifted right by that view's left padding.
        categoryPopup.showAsDropDown(parent, parent.getPaddingLeft(), 0);

        ListView categoryListView = (ListView) loyout.findViewById(R.id.mListView);
        categoryAdapter = new CategoryAdapter(this);
        categoryListView.setAdapter(categoryAdapter);
        // data is categoryData, which the category task refills just before this call.
        categoryAdapter.addItems(data);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 starts no search. Any other row stores its "name" value in drugCategory,
                // which later keyboard searches also send, and opens the search.
                if (position != 0) {//查询药品分类
                    drugCategory = (String) ((Map<String, Object>) categoryAdapter.getItem(position)).get("name");
                    Intent intent = new Intent(StoreInfoActivity.this, SearchDrugActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", searchEdit.getText().toString());
                    bundle.putString("drugcategory", drugCategory);
                    bundle.putSerializable("store", store);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Does nothing when no popup is showing; clearing the field lets the next showCategoryPopup
     * build a fresh one.
     */
    final void dismissCategoryPopup() {
        if (categoryPopup != null && categoryPopup.isShowing()) {
            categoryPopup.dismiss();
            categoryPopup = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        boolean ret = false;

        // The back key finishes this screen and reports the event as consumed; other keys go to
        // the base class.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCoder, event);
        }

        return ret;
    }

    /**
     * Opens a search for any selected position except 0. It sends the drugCategory field as it
     * stands, because this listener never sets it.
     */
    private class DrugCategorySelectListener implements android.widget.AdapterView.OnItemSelectedListener {

        public DrugCategorySelectListener() {
            super();
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (position != 0) {
                Intent intent = new Intent(StoreInfoActivity.this, SearchDrugActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyword", searchEdit.getText().toString());
                bundle.putString("drugcategory", drugCategory);
                bundle.putSerializable("store", store);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * 从网络加载优惠、推荐、药品分类或药店信息
     */
    class StoreInfoLoadTask extends AsyncTask<Object, Object, ApiResponse> {

        /**
         * mode is fixed per task; size and startPage copy the activity's pageSize and
         * firstPageIndex when the task is created.
         */
        private int mode = 0;
        int size = pageSize;
        int startPage = firstPageIndex;

        public StoreInfoLoadTask(int mode) {
            super();
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only discount and recommend loads show a progress view, and onPostExecute hides the
            // same one.
            if (mode == typeDiscount) {
                findViewById(R.id.progress_disc).setVisibility(View.VISIBLE);
            }
            if (mode == typeRecommend) {
                findViewById(R.id.progress_reco).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ApiResponse doInBackground(Object... objects) {
            // Stays null for a mode outside the four known values; onPostExecute then only hides
            // progress views.
            ApiResponse response = null;
            if (mode == typeDiscount) {// 开始优惠信息的数据请求，mode为1
                // Discount and recommend differ only in the type argument, 1 or 2, and in which
                // page counter is sent. A logged-out user is sent as user id 0.
                response = api.getDiscountDrugs(
                        appContext.isLoggedIn() ? appContext.getUser().userId : 0,
                        storeId,
                        1, // 优惠信息discount
                        discountPage,
                        size, StoreInfoActivity.this);//传进去知道第几页
            } else if (mode == typeRecommend) {//开始请求推荐信息的数据，mode为2
                response = api.getDiscountDrugs(
                        appContext.isLoggedIn() ? appContext.getUser().userId : 0,
                        storeId,
                        2, //药品推荐信息recommend
                        recommendPage,
                        size, StoreInfoActivity.this);
            } else if (mode == typeCategory) {//开始请求药品分类的数据,mode为3
                response = api.getCategories(StoreInfoActivity.this);
            } else if (mode == typeStore) {//开始请求一个药店的信息，mode为4
                // The store lookup sends the user id and token as strings, "0" for both when
                // logged out, plus the "ydname" extra. The coordinates are scaled by 1E6 and cut
                // to int, e.g. 31.2304 becomes "31230400". objects[0] and objects[1] must be
                // Integers, so this mode needs the two execute arguments.
                response = api.queryStores(
                        (appContext.isLoggedIn() ? appContext.getUser().userId : 0) + "",
                        appContext.isLoggedIn() ? appContext.getUser().token + "" : 0 + "",
                        extras.getString("ydname"),
                        (int) (latitude * 1E6) + "", (int) (longitude * 1E6) + "",
                        0,
                        (Integer) objects[0], (Integer) objects[1], StoreInfoActivity.this);
            }
            return response;
        }

        //把对应的数据加载到界面中去
        @Override
        protected void onPostExecute(ApiResponse response) {
            // Every mode dismisses a showing progressDialog, even when the response is null.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            //隐藏refresh
            if (mode == typeDiscount) {
                findViewById(R.id.progress_disc).setVisibility(View.GONE);
            }
            if (mode == typeRecommend) {
                findViewById(R.id.progress_reco).setVisibility(View.GONE);
            }

            // A null response changes nothing further and shows no message.
            if (response != null) {
                // The list is read only when response.status.code is 0. Any other value shows
                // response.status.message instead.
                if (response.status.code == 0) {
                    if (mode == typeDiscount) {//优惠的mode==1
                        List list = response.list;
                        if (list != null && list.size() > 0) {
                            // A non-empty page advances the counter, then replaces the gallery's
                            // items rather than appending to them.
                            discountPage++;
                            discountAdapter.clearDrugs();
                            discountAdapter.addDrugs(list);
                            // Selects the second item when there are two or more, else the first;
                            // e.g. 15 items select index 1.
                            discountGallery.setSelection(discountGallery.getCount() <= 1 ? 0 : 1);
                        } else {
                            // An empty page resets the counter but leaves the current items on
                            // screen.
                            discountPage = 1;
                        }
                    } else if (mode == typeRecommend) {
                        List list = response.list;
                        if (list != null && list.size() > 0) {
                            recommendPage++;
                            recommendAdapter.clearDrugs();
                            recommendAdapter.addDrugs(list);
                            recommendGallery.setSelection(recommendAdapter.getCount() <= 1 ? 0 : 1);
                        } else {
                            recommendPage = 1;
                        }
                    } else if (mode == typeCategory) {
                        // The category list must hold maps with a "name" entry, which the popup
                        // reads on click. An empty or null list shows no popup.
                        List<Map<String, Object>> categoryList = (List<Map<String, Object>>) response.list;
                        if (categoryList != null && categoryList.size() > 0) {
                            categoryData.clear();
                            categoryData.addAll(categoryList);
                            showCategoryPopup(categoryData);
                        }
                    } else if (mode == typeStore) {
                        List list = response.list;
                        if (list != null && list.size() > 0) {
                            // Only the first returned store is used; it replaces store and is
                            // bound to the header.
                            store = (StoreInfo) list.get(0);
                            bindStore();
                        }
                    }

                } else {
                    showMessage(response.status.message);
                }
            }
        }
    }
}
