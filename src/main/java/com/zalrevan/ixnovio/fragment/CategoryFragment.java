/*
 * Shows a two-level drug category browser: a list of top-level categories loaded from the client,
 * and a grid of the selected category's children. onCreateView finds the views and wires the
 * search icon. onActivityCreated sets up the image loader, both adapters and the click listeners,
 * then starts MyFeiLeiTask if the network is up. The task fills the list and may preselect the
 * first entry through selectCategory, the same method a list tap uses; a grid tap opens the search
 * result screen for that child. adapter1.selectedItem is the only selection state, and
 * LevelOneAdapter reads it when binding rows.
 */
package com.zalrevan.ixnovio.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;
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

import java.util.List;

/**
 * 分类 碎片: the category tab of MainTabActivity, the tab form of YaoPinFenLeiActivity (same layout,
 * data and clicks, no back arrow). The left list holds the top-level categories, the grid the
 * children of the selected one; a child opens the search result screen.
 */
public class CategoryFragment extends BaseFragment {

    private ListView lv_ypfenlei1;
    private GridView lv_ypfenlei2;
    private TextView tv_gvSort;
    /**
     * view_fgf is made visible by MyFeiLeiTask, together with tv_gvSort, only when the load
     * returns categories.
     */
    private View view_fgf;
    /**
     * adapter1 holds the top-level list and its selection. adapter2 holds only the children of the
     * selected entry and is refilled on each selection.
     */
    private LevelOneAdapter adapter1;
    private LevelTwoAdapter adapter2;
    /**
     * These options are shared by every grid cell and built in onActivityCreated, so cells must
     * not bind before then.
     */
    private DisplayImageOptions options;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_yaopin_fenlei, container, false);

        ((TextView) view.findViewById(R.id.top_middle_title)).setText("分类");
        view.findViewById(R.id.top_left_return).setVisibility(View.GONE);// 作为Tab页面，没有返回
        view.findViewById(R.id.re_right).setVisibility(View.VISIBLE);
        ImageView iv_top_right02 = (ImageView) view.findViewById(R.id.iv_top_right02);
        iv_top_right02.setVisibility(View.VISIBLE);
        iv_top_right02.setImageResource(R.drawable.ypfl_search);
        // The search icon needs no category data, so it works before the list has loaded.
        iv_top_right02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mainActivity, SearchEditActivity.class));
            }
        });

        tv_gvSort = (TextView) view.findViewById(R.id.tv_gvSort);
        view_fgf = view.findViewById(R.id.view_fgf);
        lv_ypfenlei1 = (ListView) view.findViewById(R.id.lv_ypfenlei1);
        lv_ypfenlei2 = (GridView) view.findViewById(R.id.lv_ypfenlei2);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before any grid row binds.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mainActivity.getApplicationContext()));
        // The stub, empty-URI and failure cases all use the same placeholder, the one the grid
        // also sets by hand for a child without an image. Every cell therefore looks the same
        // until its picture arrives. The 2 passed to RoundedBitmapDisplayer is the corner radius
        // in pixels.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(R.drawable.yaodian_or_yaopin_def)
                .cacheInMemory().cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(2)).build();

        adapter1 = new LevelOneAdapter();
        adapter2 = new LevelTwoAdapter();
        // Both adapters start empty, and the grid stays empty until a category is selected.
        lv_ypfenlei1.setAdapter(adapter1);
        lv_ypfenlei2.setAdapter(adapter2);

        // 一级分类：选中并显示它的二级分类
        lv_ypfenlei1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(position);
            }
        });
        // 二级分类：按分类搜索药品
        lv_ypfenlei2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a position outside the adapter's data is ignored.
                if (position < adapter2.getCount()) {
                    Children2InfoData data = adapter2.getItem(position);
                    Intent intent = new Intent(mainActivity, SearchDrugResultActivity.class);
                    intent.putExtra("DrugClassify", "DrugClassify");//标记区分从搜索页面还是分类页面来的
                    intent.putExtra("searchDrugPid", data.id);
                    intent.putExtra("searchDrugName", data.name);
                    startActivity(intent);
                }
            }
        });

        // Without a network the task is not started and nothing retries it. The list stays empty
        // until onActivityCreated runs again.
        if (Function.isNetAvailable(mainActivity.getApplicationContext())) {
            new MyFeiLeiTask().execute();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    /**
     * Highlights the category and fills the grid with its children; the header keeps the previous
     * name when this one is empty.
     */
    private void selectCategory(int position) {
        // position comes either from a list tap or as 0 from the task, so adapter1 must already
        // hold that row.
        ChildrenInfoData data = adapter1.getItem(position);
        adapter1.selectedItem = position;
        // Invalidating rebinds every visible row, so the old highlight is cleared and the new one
        // drawn. For example, selecting row 2 after row 0 recolours both rows.
        adapter1.notifyDataSetInvalidated();
        // The grid is cleared first, so a category with no children leaves it empty instead of
        // showing the previous category's children.
        adapter2.clearData();
        if (!TextUtils.isEmpty(data.name)) {
            tv_gvSort.setText(data.name);
        }
        if (data.children != null && data.children.size() > 0) {
            adapter2.addData(data.children);
        }
    }

    /**
     * 一级分类
     */
    class LevelOneAdapter extends MyBaseAdapter<ChildrenInfoData> {
        int selectedItem = -1;// -1: no row highlighted

        LevelOneAdapter() {
            super(mainActivity);
        }

        @Override
        public int getContentView() {
            return R.layout.item_listview_ypfl;
        }

        @Override
        public void onInitView(View convertView, int position) {
            TextView tv_yplm = get(convertView, R.id.tv_yplm);
            tv_yplm.setText(getItem(position).name);
            // All three properties (text colour, background and divider) are set in both branches
            // because rows are recycled. Setting only the selected case would leave a stale
            // highlight on a reused row.
            boolean selected = selectedItem == position;
            tv_yplm.setTextColor(getResources().getColor(selected ? torvonor.iosdialog.R.color.login_normal : R.color.black_eight));
            get(convertView, R.id.item_fl).setBackgroundColor(getResources().getColor(selected ? torvonor.iosdialog.R.color.white : R.color.whitesmoke));
            get(convertView, R.id.view_divide).setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 二级分类
     */
    class LevelTwoAdapter extends MyBaseAdapter<Children2InfoData> {

        LevelTwoAdapter() {
            super(mainActivity);
        }

        @Override
        public int getContentView() {
            return R.layout.item_gridview_ypfl;
        }

        @Override
        public void onInitView(View convertView, int position) {
            Children2InfoData data = getItem(position);
            // The else branch blanks the text on a recycled cell that still shows another child's
            // name.
            if (!TextUtils.isEmpty(data.name)) {
                ((TextView) get(convertView, R.id.tv_yplm)).setText(data.name);
            } else {
                ((TextView) get(convertView, R.id.tv_yplm)).setText("");
            }
            if (!TextUtils.isEmpty(data.image)) {
                ImageLoader.getInstance().displayImage(data.image, (ImageView) get(convertView, R.id.iv_yplm), options);
            } else {
                // Cancelling first stops a load still pending for this recycled ImageView from
                // later replacing the placeholder.
                ImageLoader.getInstance().cancelDisplayTask((ImageView) get(convertView, R.id.iv_yplm));
                ((ImageView) get(convertView, R.id.iv_yplm)).setImageResource(R.drawable.yaodian_or_yaopin_def);
            }
        }
    }

    /**
     * MyFeiLeiTask loads the category tree. Its progress dialog goes into the shared dialog field,
     * so a later task can dismiss it.
     */
    class MyFeiLeiTask extends AsyncTask<String, Void, ResultData> {
        @Override
        protected void onPreExecute() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(mainActivity);
            dialog.setMessage("加载数据中...");
            // The dialog is shown only if the activity is not finishing.
            if (!mainActivity.isFinishing()) {
                dialog.show();
            }
        }

        @Override
        protected ResultData doInBackground(String... arg0) {
            return client.YaoPinFL(mainActivity);
        }

        @Override
        protected void onPostExecute(ResultData result) {
            // The dialog is dismissed before any check, so it never stays up on a null, detached
            // or failed result.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // When isAdded() is false the fragment has left its activity during the load. The
            // result is dropped, because getResources and the views are used below.
            if (result == null || !isAdded()) {
                return;
            }
            // Only code 0 fills the list. Other codes show status.text and leave the header text
            // and divider hidden.
            if (result.status.code == 0) {
                List<ChildrenInfoData> list = result.list;
                if (list != null && list.size() > 0) {
                    adapter1.addData(list);
                    tv_gvSort.setVisibility(View.VISIBLE);
                    view_fgf.setVisibility(View.VISIBLE);
                    // The first category is preselected only when it has children.
                    if (list.get(0).children != null && list.get(0).children.size() > 0) {
                        selectCategory(0);
                    }
                } else {
                    showToastInfo("暂无数据...");
                }
            } else {
                showToastInfo(result.status.text);
            }
        }
    }
}
