/*
 * Loads a list of store entries through client.FindYaoDian on a background thread and shows them
 * in a pull-to-refresh list. The worker thread posts the result as a message with what = 1 to a
 * Handler created on the main thread, which builds the adapter, ends the refresh indicator and
 * wires row clicks to YaoDianShouYeActivity with the row's ydid. list_datas is shared with
 * onClick: the map button forwards it in a MapData bundle to FuJinStoreMapActivity only when it is
 * non-null and non-empty. Each getDatas call resets it to empty until the next load finishes, and
 * a failed load leaves it null or empty.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.FuJinYaoDianInfoData;
import com.ixnovio.data.MapData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近药店
 */
public class FuJinYaoDianActivity extends BaseActivity02 {
    private Pull2RefreshListView lv_fujinyaodian;
    private FJYDListViewAdapter adapter;
    private Handler handler;
    private List<FuJinYaoDianInfoData> list_datas;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Called from onCreate and from pull-to-refresh, both on the main thread, so the Handler built
     * here is bound to the main looper. Resetting list_datas first means the map button shows its
     * wait toast until this load's message arrives. Each call replaces the handler field, and the
     * worker sends its message through that field when it finishes.
     */
    public void getDatas() {

        list_datas = new ArrayList<FuJinYaoDianInfoData>();

        // Any dialog left over from a previous, still-running load is dismissed before a new one
        // is created, so only one loading dialog is on screen.
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
        dialog = LoadProgressDialog.createDialog(FuJinYaoDianActivity.this);
        dialog.setMessage("数据加载中");
        dialog.show();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The cast relies on the worker always putting a ResultData in msg.obj for
                        // what = 1.
                        ResultData resultData = (ResultData) msg.obj;
                        list_datas = (List<FuJinYaoDianInfoData>) resultData.list;
                        // Null and empty results are handled the same way: toast, close the dialog
                        // and stop the refresh spinner, without replacing the adapter already on
                        // screen.
                        if (list_datas == null) {// 加载失败或者暂无数据
                            Log.i("list_datas", "list为空");
                            Toast.makeText(FuJinYaoDianActivity.this,
                                    "数据加载失败", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            lv_fujinyaodian.onRefreshComplete();
                            break;
                        }
                        if (list_datas.size() == 0) {
                            Log.i("list_datas", "list无数据");
                            Toast.makeText(FuJinYaoDianActivity.this,
                                    "数据加载失败", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            lv_fujinyaodian.onRefreshComplete();
                            break;
                        }
                        // A fresh adapter is made on every successful load rather than updating
                        // the old one's list; its constructor also reruns initImageLoader.
                        adapter = new FJYDListViewAdapter(list_datas,
                                FuJinYaoDianActivity.this);
                        lv_fujinyaodian.setAdapter(adapter);
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                        adapter.notifyDataSetChanged();
                        lv_fujinyaodian.onRefreshComplete();

                        // shown keeps the list that this adapter displays. A later refresh
                        // reassigns list_datas to a new empty list, but clicks on the rows still
                        // on screen keep resolving against the data they were drawn from.
                        final List<FuJinYaoDianInfoData> shown = list_datas;
                        lv_fujinyaodian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent it = new Intent(getApplicationContext(), YaoDianShouYeActivity.class);
                                // The list's positions count one row ahead of the data, so
                                // position-1 is the data index. For example, position 1 is
                                // shown.get(0).
                                int ydid = shown.get(position-1).ydid;
                                Bundle bundle = new Bundle();
                                bundle.putInt("ydid", ydid);
                                it.putExtras(bundle);
                                startActivity(it);
                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        };

        // The network call blocks, so it runs off the main thread; the only thing this thread does
        // with the result is hand it to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultData re;

                re = client.FindYaoDian("",1,FuJinYaoDianActivity.this);

                Message message = Message.obtain();
                message.obj = re;
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fujin_yaodian);
        init();
        // On a fresh creation list_datas is still null, so the first load starts here.
        if (null == list_datas || list_datas.size() == 0) {
            getDatas();
        }

        // With PULL_FROM_START only a downward pull fires onRefresh, which reruns the whole
        // getDatas cycle, dialog included.
        lv_fujinyaodian.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_fujinyaodian.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                //下拉刷新
                getDatas();
            }
        });

    }

    /**
     * Must run before anything touches lv_fujinyaodian, because onCreate configures the list right
     * after init and getDatas's handler uses it later. The back text and the map icon route their
     * clicks to this activity's onClick.
     */
    public void init() {
        TextView tv_back = (TextView) findViewById(R.id.top_left_return);
        TextView tv_title_middle = (TextView) findViewById(R.id.top_middle_title);
        tv_title_middle.setText("附近药店");

        findViewById(R.id.top_actionbar_ll_right).setVisibility(View.VISIBLE);
        findViewById(R.id.rela_goshop).setVisibility(View.VISIBLE);
        ImageView iv_goshop = (ImageView)findViewById(R.id.iv_goshop);
        iv_goshop.setVisibility(View.VISIBLE);
        iv_goshop.setImageResource(R.drawable.fjyd_map_btn_icon);
        tv_back.setVisibility(View.VISIBLE);

        iv_goshop.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        lv_fujinyaodian = (Pull2RefreshListView) findViewById(R.id.lv_fujinyaodian);
      
    }

    /**
     * The base class gets the click first. The map branch builds its Intent up front, but starts
     * it only when loaded data exists.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.iv_goshop:
                Intent intent = new Intent(FuJinYaoDianActivity.this ,FuJinStoreMapActivity.class);
                if(null == list_datas || list_datas.size() == 0){
                    Toast.makeText(getApplicationContext(), "数据加载中，请稍后", Toast.LENGTH_SHORT).show();;
                }else{
                    MapData data = new MapData();
                    data.list = list_datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MapData", data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Holds the list it was given. getItemId returns the position, so ids carry no meaning beyond
     * row order.
     */
    class FJYDListViewAdapter extends BaseAdapter {
        List<FuJinYaoDianInfoData> list = new ArrayList<FuJinYaoDianInfoData>();
        private Context context;

        public FJYDListViewAdapter(List<FuJinYaoDianInfoData> list,
                                   Context context) {
            this.list = list;
            this.context = context;
            initImageLoader();
        }

        /**
         * Sets the activity's imageLoader and options fields. The default drawable is used while
         * loading, for an empty URI and on failure, with corners rounded by 4 and caching in
         * memory and on disc.
         */
        public void initImageLoader() {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration
                    .createDefault(FuJinYaoDianActivity.this));
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.yaodian_or_yaopin_def)
                    .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.yaodian_or_yaopin_def)// 设置图片加载/解码过程中错误时候显示的图片
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(4)).build();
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
         * Rows are recycled. A new row is inflated once and its child views are cached in a holder
         * kept in the view's tag; a reused row gets the holder back from the tag. Because a
         * recycled row still shows the previous item's state, each branch below sets visibility
         * explicitly.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FJYDViewHolder holder = null;
            if (null == convertView) {
                holder = new FJYDViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_listview_fujinyaodian, null);
                holder.iv_fujinyaodian_icon = (ImageView) convertView
                        .findViewById(R.id.iv_fujinyaodian_icon);
                holder.tv_fujinyaodian_ydname = (TextView) convertView
                        .findViewById(R.id.tv_fujinyaodian_ydname);
                holder.tv_fujinyaodian_dizhi = (TextView) convertView
                        .findViewById(R.id.tv_fujinyaodian_dizhi);
                holder.tv_fujinyaodian_juli = (TextView) convertView
                        .findViewById(R.id.tv_fujinyaodian_juli);

                holder.iv_fujinyaodian_yi = (ImageView) convertView
                        .findViewById(R.id.iv_fujinyaodian_yi);
                holder.iv_fujinyaodian_juan = (ImageView) convertView
                        .findViewById(R.id.iv_fujinyaodian_juan);
                holder.iv_fujinyaodian_mian = (ImageView) convertView
                        .findViewById(R.id.iv_fujinyaodian_mian);
                holder.tv_fujinyaodian_mian = (TextView) convertView
                        .findViewById(R.id.tv_fujinyaodian_mian);

                convertView.setTag(holder);
            } else {
                holder = (FJYDViewHolder) convertView.getTag();
            }

            // 各种属性
            holder.tv_fujinyaodian_ydname.setText(list.get(position).ydname);
            holder.tv_fujinyaodian_dizhi.setText(list.get(position).ydaddr);
            holder.tv_fujinyaodian_juli.setText(list.get(position).juli);

            // 医保标志按城市显示
            int cityId = Function.getCityId(context);
            if(cityId == 3){
                holder.iv_fujinyaodian_yi.setVisibility(View.GONE);
            }else if (cityId == 1) {
                if (list.get(position).isyb == 1) {
                    holder.iv_fujinyaodian_yi.setVisibility(View.VISIBLE);
                } else
                    holder.iv_fujinyaodian_yi.setVisibility(View.GONE);
            }


            // Only the value 1 shows the icon; 0 or any other value hides it.
            if (list.get(position).ishasyhq == 1)
                holder.iv_fujinyaodian_juan.setVisibility(View.VISIBLE);
            else
                holder.iv_fujinyaodian_juan.setVisibility(View.GONE);

            String info_mian = list.get(position).ismcyf_name;
            // Only the exact text "免除运费" shows the icon. Any other value shows the text view,
            // whose text is cleared when pssm has no entries, with null mapped to "".
            if (TextUtils.equals(info_mian, "免除运费")) {
                holder.iv_fujinyaodian_mian.setVisibility(View.VISIBLE);
                holder.tv_fujinyaodian_mian.setVisibility(View.GONE);
            } else {
                holder.iv_fujinyaodian_mian.setVisibility(View.GONE);
                holder.tv_fujinyaodian_mian.setVisibility(View.VISIBLE);
                if (list.get(position).pssm != null && list.get(position).pssm.size() > 0) {
                    holder.tv_fujinyaodian_mian.setText(TextUtils.isEmpty(info_mian) ? "" : info_mian);
                } else {
                    holder.tv_fujinyaodian_mian.setText("");
                }
            }


            // 加载图片
            if (null != list && list.get(position).ydimg != null) {

                // fit() sizes the decoded image to the ImageView's measured bounds, and the same
                // default drawable serves as placeholder and error image.
                Picasso.with(context).load(list.get(position).ydimg)
                        .fit()
                        .placeholder(R.drawable.yaodian_or_yaopin_def) // 设置占位符
                        .error(R.drawable.yaodian_or_yaopin_def) //设置错误图片

                .into(holder.iv_fujinyaodian_icon);
            } else {
                Picasso.with(context).cancelRequest(holder.iv_fujinyaodian_icon);
                holder.iv_fujinyaodian_icon.setImageResource(R.drawable.yaodian_or_yaopin_def);
            }

            return convertView;
        }

        /**
         * Caches the eight child views of one row so that getView does not repeat findViewById
         * each time it binds a row.
         */
        class FJYDViewHolder {
            ImageView iv_fujinyaodian_icon;
            TextView tv_fujinyaodian_ydname;
            TextView tv_fujinyaodian_dizhi;
            TextView tv_fujinyaodian_juli;
            ImageView iv_fujinyaodian_yi;
            ImageView iv_fujinyaodian_juan;
            ImageView iv_fujinyaodian_mian;
            TextView tv_fujinyaodian_mian;
        }

    }
}
