/*
 * Shows a two-level drug category screen: a background task fetches the categories, the top level
 * fills a list, the children of the selected entry fill an image grid, and tapping a child opens
 * search results for it. HandleData wires both click handlers only after the first successful
 * load. The list and the grid stay in step through list1 and list2, which mirror the adapters' own
 * lists. A search icon opens the search edit screen, and the back label finishes the activity.
 */
package com.torteBex.drugClassify;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.drugSearch.SearchDrugResultActivity;
import com.torteBex.drugSearch.SearchEditActivity;
import com.torteBex.entityData.Children2InfoData;
import com.torteBex.entityData.ChildrenInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handlers read list1 and list2 by position, so each must stay in the same order as the list
 * held by its adapter.
 */
public class YaoPinFenLeiActivity extends BaseActivity02 {
    private TextView top_left_return, top_middle_title;
    private ImageView iv_top_right02;
    private ListView lv_ypfenlei1;
    private GridView lv_ypfenlei2;
    private List<ChildrenInfoData> list1;
    private MyListView1Adapter adapter1;
    private TextView tv_gvSort;
    private View view_fgf;
    /**
     * Holds the children of the currently selected top-level category; it is cleared and refilled
     * on each selection.
     */
    private List<Children2InfoData> list2;
    private MyListView2Adapter adapter2;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaopin_fenlei);
        // The steps run in this order because click needs the views that init finds, HandleData
        // needs the lists and adapters from initAdapter, and the image loader must be ready before
        // the grid adapter draws.
        initLoadingImg();
        init();
        click();
        initAdapter();
        initLoadData();
    }

    private void initLoadData() {
        // Without a network only a toast appears; nothing loads, the lists stay empty and no item
        // click handlers are set.
        if (Function.isNetAvailable(getApplicationContext())) {
            new MyFeiLeiTask().execute();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    private void initAdapter() {
        // Each adapter starts with an empty list of its own, and HandleData copies items into it,
        // so these lists and the adapters' lists hold the same items separately.
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        adapter1 = new MyListView1Adapter();
        adapter2 = new MyListView2Adapter(this);
        lv_ypfenlei1.setAdapter(adapter1);
        lv_ypfenlei2.setAdapter(adapter2);
    }

    /**
     * Fills the top-level list, preselects the first category, shows its children with its name as
     * the grid heading, and then sets both click handlers; it is called only after a successful
     * load with at least one category.
     */
    private void HandleData(List<ChildrenInfoData> list) {
        list1.addAll(list);
        adapter1.addDatas(list1);
        tv_gvSort.setVisibility(View.VISIBLE);
        view_fgf.setVisibility(View.VISIBLE);
        // Preselection happens only when the first category has children; otherwise the heading
        // and divider still appear, the heading keeps its previous text and no row is highlighted.
        if (list1.size() > 0 && list1.get(0).children != null && list1.get(0).children.size() > 0) {
            list2.addAll(list1.get(0).children);
            adapter2.addDatas(list2);
            if (!TextUtils.isEmpty(list1.get(0).name)) {
                tv_gvSort.setText(list1.get(0).name);
            }
            adapter1.setSelectedItem(0);
            // notifyDataSetInvalidated makes the list rebuild its rows, so the highlight moves to
            // the selected row.
            adapter1.notifyDataSetInvalidated();
            adapter2.notifyDataSetChanged();
        }
        lv_ypfenlei1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter1.setSelectedItem(position);
                adapter1.notifyDataSetInvalidated();
                // Both the adapter's copy and list2 are cleared before refilling, so the grid
                // shows only the tapped category's children, and a category without children
                // leaves the grid empty.
                adapter2.clearDatas();
                list2.clear();
                adapter2.notifyDataSetChanged();
                // An empty name leaves the heading showing the previous category's name.
                if (!TextUtils.isEmpty(list1.get(position).name)) {
                    tv_gvSort.setText(list1.get(position).name);
                }
                if (list1.get(position).children != null && list1.get(position).children.size() > 0) {
                    list2.addAll(list1.get(position).children);
                    adapter2.addDatas(list2);
                }

            }
        });
        lv_ypfenlei2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (list2 != null) {
                    // size >= position + 1 is the same test as position < size, so a tap on a
                    // position past the end of list2 is ignored.
                    if (list2.size() >= position + 1) {
                        String search_content = list2.get(position).name;
                        int sort = list2.get(position).id;
                        Intent intent = new Intent(getApplicationContext(),
                                SearchDrugResultActivity.class);
                        intent.putExtra("DrugClassify", "DrugClassify");//标记区分从搜索页面还是分类页面来的
                        // The child's id goes out as searchDrugPid and its name as searchDrugName
                        // for the results screen.
                        intent.putExtra("searchDrugPid", sort);
                        intent.putExtra("searchDrugName", search_content);
                        startActivity(intent);
                    }
                }

            }
        });

    }

    public void init() {
        top_left_return = (TextView) findViewById(R.id.top_left_return);
        top_middle_title = (TextView) findViewById(R.id.top_middle_title);
        top_middle_title.setText("分类");
        top_left_return.setVisibility(View.VISIBLE);
        findViewById(R.id.re_right).setVisibility(View.VISIBLE);
        iv_top_right02 = (ImageView) findViewById(R.id.iv_top_right02);
        iv_top_right02.setVisibility(View.VISIBLE);
        iv_top_right02.setImageResource(R.drawable.ypfl_search);
        tv_gvSort = (TextView) findViewById(R.id.tv_gvSort);
        view_fgf = findViewById(R.id.view_fgf);

        lv_ypfenlei1 = (ListView) findViewById(R.id.lv_ypfenlei1);
        lv_ypfenlei2 = (GridView) findViewById(R.id.lv_ypfenlei2);


    }

    public void click() {
        top_left_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_top_right02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(YaoPinFenLeiActivity.this, SearchEditActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initLoadingImg() {

        // ImageLoader is a shared singleton, and it is initialised here with the library's default
        // configuration before any image is shown.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // One default drawable covers loading, an empty URI and failure, so the grid's null-URL
        // call shows it; images are cached in memory and on disk and drawn with corners rounded by
        // 2 pixels.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(R.drawable.yaodian_or_yaopin_def)
                .cacheInMemory().cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(2)).build();
    }

    /**
     * Adapter for the top-level list; it keeps its own list of categories and highlights the one
     * row chosen through setSelectedItem.
     */
    class MyListView1Adapter extends BaseAdapter {
        List<ChildrenInfoData> list = new ArrayList<>();

        public MyListView1Adapter() {

        }

        public MyListView1Adapter(List<ChildrenInfoData> list) {

            this.list = list;
        }

        /**
         * Appends rather than replaces, and ignores null or empty input without notifying the
         * list.
         */
        public void addDatas(List<ChildrenInfoData> list) {

            if (list != null && list.size() > 0) {

                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * 清空数据
         **/
        public void clearDatas() {
            if (list != null && list.size() > 0) {
                this.list.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * -1 means no row is highlighted; any index outside the list also highlights nothing.
         */
        int selecteditem = -1;

        public void setSelectedItem(int position) {
            selecteditem = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            // Rows are inflated once and reused through the ViewHolder tag, so both branches below
            // set every styled property to undo the look of the row's previous item.
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.item_listview_ypfl, null);
                holder.item_fl = (LinearLayout) rowView.findViewById(R.id.item_fl);
                holder.tv_ypflm = (TextView) rowView.findViewById(R.id.tv_yplm);
                holder.view_divide = rowView.findViewById(R.id.view_divide);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            holder.tv_ypflm.setText(list.get(position).name);
            // The selected row gets a white background, login_normal text and a hidden divider,
            // and INVISIBLE keeps the divider's space so row height does not change between
            // states.
            if (selecteditem == position) {
                holder.tv_ypflm.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                holder.item_fl.setBackgroundColor(getResources().getColor(torvonor.iosdialog.R.color.white));
                holder.view_divide.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_ypflm.setTextColor(getResources().getColor(R.color.black_eight));
                holder.item_fl.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
                holder.view_divide.setVisibility(View.VISIBLE);
            }
            return rowView;
        }

        class ViewHolder {
            LinearLayout item_fl;
            TextView tv_ypflm;
            View view_divide;
        }
    }

    /**
     * Grid adapter for the children of the selected category, showing one name and one image per
     * cell.
     */
    class MyListView2Adapter extends BaseAdapter {
        private List<Children2InfoData> list = new ArrayList<>();
        private Context ctx;

        public MyListView2Adapter(Context ctx) {
            this.ctx = ctx;
        }

        public MyListView2Adapter(List<Children2InfoData> list) {
            this.list = list;
        }

        public void addDatas(List<Children2InfoData> list) {
            if (list != null && list.size() > 0) {
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * 清空数据
         **/
        public void clearDatas() {
            if (list != null && list.size() > 0) {
                this.list.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.item_gridview_ypfl, null);
                holder.iv_yplm = (ImageView) rowView.findViewById(R.id.iv_yplm);
                holder.tv_ypflm = (TextView) rowView.findViewById(R.id.tv_yplm);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            Children2InfoData data = list.get(position);
            // An empty name clears the label and an empty image URL shows the default image, so a
            // recycled row keeps none of the previous item's content.
            if (!TextUtils.isEmpty(data.name)) {
                holder.tv_ypflm.setText(data.name);
            } else {
                holder.tv_ypflm.setText("");
            }
            if (!TextUtils.isEmpty(data.image)) {
                imageLoader.displayImage(data.image, holder.iv_yplm, options);
            } else {
                imageLoader.displayImage(null, holder.iv_yplm, options);
            }
            return rowView;
        }

        class ViewHolder {
            ImageView iv_yplm;
            TextView tv_ypflm;
        }
    }

    /**
     * Loads the category tree off the main thread, with a progress dialog shown from before the
     * request until the result arrives.
     */
    class MyFeiLeiTask extends AsyncTask<String, Void, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog that is still showing is dismissed before a new one replaces the shared
            // field, so no open dialog loses its last reference.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(YaoPinFenLeiActivity.this);
            dialog.setMessage("加载数据中...");
            // The dialog is shown only while the activity is not finishing, because showing a
            // window for a finishing activity can throw.
            if (YaoPinFenLeiActivity.this == null || YaoPinFenLeiActivity.this.isFinishing()) {
            } else {
                dialog.show();
            }
        }

        @Override
        protected ResultData doInBackground(String... arg0) {
            // Runs on a background thread; its result, which may be null, is passed to
            // onPostExecute on the main thread.
            return client.YaoPinFL(YaoPinFenLeiActivity.this);
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // The dialog is dismissed first so it closes on every outcome, including a null
            // result, which ends the task without any message.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result == null) {

                return;
            }
            // Status code 0 counts as success, and any other code shows the status text as a
            // toast; a null or empty category list shows a no-data toast instead of calling
            // HandleData.
            if (result.status.code == 0) {
                List<ChildrenInfoData> list = result.list;
                if (list != null && list.size() > 0) {
                    HandleData(list);

                } else {
                    showToastInfo("暂无数据...");
                }

            } else {
                showToastInfo(result.status.text);
            }

        }

    }
}
