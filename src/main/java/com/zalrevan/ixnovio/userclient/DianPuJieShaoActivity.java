/*
 * Shows the details of one record chosen by the "ydid" int extra. onCreate binds the views and
 * title bar, configures the image loader, then getdata fetches the record on a background thread
 * and posts the ResultData to a main-thread Handler. That Handler fills the text views and the
 * showcase image list from the first list element. The two title tabs switch between two panels,
 * and the map icon opens DianPuChaKanMapActivity with the first element's coordinates. list_datas
 * is written by the Handler and read by the click listeners, so the right tab and the map icon do
 * nothing until data has arrived.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.custem.view.MyListView;
import com.ixnovio.data.YaoDianJieShaoInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 药店详情页面
 *
 */
public class DianPuJieShaoActivity extends BaseActivity02 {
    TextView tvReturn;
    private List<String> ydxq_imgurl;//药店商品显示的图片

    private View dianpujieshao;
    private View xiangguanzizhi;
    private ImageView iv_dianpu_icon;
    private TextView tv_dianpu_name;
    private TextView tv_dianpu_mianyunfei;
    private TextView tv_dianpu_yaodian_mingcheng;
    private TextView tv_dianpu_yaodian_dizhi;
    private TextView tv_dianpu_yaodian_lianxiphone;
    private TextView tv_dianpu_yibaoyaodian;
    private TextView tv_dianpu_yaodianjianjie;
    private MyListView lv_yaodian_zhanshi;
    private List<YaoDianJieShaoInfoData> list_datas;
    private ListView lv_dianpu_xiangguanzizhi;
    /**
     * Read once from the intent extras in onCreate and sent to the server as a string by getdata.
     */
    private int ydid;
    private Handler handler;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private ImageLoader imageLoader;// ImageLoader.getInstance(); 用来加载从网络上获取到的图片
    private DianPuImgListViewAdapter adapter;// 药店展示图片listview的适配器
    private DianPuImgListViewAdapter adapter_xiangguanzizhi;// 相关资质图片listview的适配器

    private TextView tv_dianpu_map;

    ImageView iv_goshop;

    /**
     * 自定义标题栏控件实例化
     */
    private TextView tv_titlename, tv_left, tv_right, tv_middle;

    private TextView iv_goback;
    /* 自定义标题栏控件实例化 END */
    private final int gxytype = 2;
    private final int tnbtype = 1;
    /**
     * Tracks which tab is selected; it starts as gxytype to match the left tab styled in
     * initTitle.
     */
    private int mbType = gxytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianpu_jieshao);
        // Order matters: initTitle and init bind the fields that click and the data Handler use,
        // and initImageLoader must set imageLoader and options before any fetched result is
        // displayed.
        initTitle();
        init();
        initImageLoader();
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing extra requests id "0".
        ydid = bundle.getInt("ydid");
        list_datas = new ArrayList<YaoDianJieShaoInfoData>();
        ydxq_imgurl = new ArrayList<String>();
        getdata();
        click();
    }

    // 初始化ImageLoader 图片的设置
    public void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Stub, empty-URI and failure cases all show the same default drawable, and bitmaps are
        // cached in memory and on disc and drawn with corners rounded by 4.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(R.drawable.yaodian_or_yaopin_def)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory().cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(4)).build();
    }

    @SuppressLint("HandlerLeak")
    public void getdata() {
        // The Handler is created on the thread calling getdata, which is the main thread here, so
        // handleMessage may touch views; each call replaces the field with a new Handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages with what == 1 are handled, which is the code the worker thread
                // sends.
                if (msg.what == 1) {
                    ResultData rd = (ResultData) msg.obj;
                    if (rd != null) {
                        // Replaces the list created in onCreate; if rd.list is null the field
                        // becomes null, which the right-tab and map listeners check before use.
                        list_datas = (List<YaoDianJieShaoInfoData>) rd.list;
                        // With a null or empty result the method returns early and every view
                        // keeps its previous text.
                        if (list_datas == null || list_datas.size() <= 0) {
                            return;
                        }
                        // Only the first pssm entry is shown; a null or empty entry clears the
                        // text.
                        if (list_datas.get(0).pssm != null && list_datas.get(0).pssm.size() > 0) {
                            tv_dianpu_mianyunfei.setText(TextUtils.isEmpty(list_datas.get(0).pssm.get(0)) ? "" : list_datas.get(0).pssm.get(0));
                        }
                        tv_dianpu_yaodian_mingcheng.setText(list_datas.get(0).ydname);
                        tv_dianpu_yaodian_dizhi.setText(list_datas.get(0).ydaddr);
                        tv_dianpu_yaodian_lianxiphone.setText(list_datas.get(0).ydphone);
                        // Only the exact string "1" shows the yes text; any other value, including
                        // null, shows the no text.
                        if ("1".equals(list_datas.get(0).isyb)) {
                            tv_dianpu_yibaoyaodian.setText("是");
                        } else {
                            tv_dianpu_yibaoyaodian.setText("否");
                        }
                        // 显示药店的图片
                        if (list_datas != null) {
                            imageLoader.displayImage(list_datas.get(0).ydimg,
                                    iv_dianpu_icon, options);
                        }
                        tv_dianpu_name.setText(list_datas.get(0).ydname);
                        tv_dianpu_yaodianjianjie.setText(list_datas.get(0).yddesc);
                        // The first element's ydzsimg replaces the URL list; a null list gives an
                        // adapter with zero rows.
                        ydxq_imgurl = list_datas.get(0).ydzsimg;
                        // 药店详情中显示详情
                        adapter = new DianPuImgListViewAdapter(ydxq_imgurl);
                        lv_yaodian_zhanshi.setAdapter(adapter);
                    }

                }
            }
        };
        // The network call runs off the main thread, and its result, possibly null, is passed back
        // through the Handler in a Message with what = 1.
        new Thread(new Runnable() {
            public void run() {
                // The int id becomes a string by concatenation, e.g. 42 becomes "42".
                ResultData rd = client.YaoDianJieShao("" + ydid, DianPuJieShaoActivity.this);
                Message msg = Message.obtain();
                msg.obj = rd;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 自定义标题栏
     */
    private void initTitle() {
        //返回
        tvReturn = (TextView) findViewById(R.id.top_left_return);
        // This container holds both tabs; making it visible and hiding tv_middle leaves only the
        // two-tab selector in the title.
        LinearLayout left = (LinearLayout) findViewById(R.id.top_actionbar_ll_middle);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setText("店铺介绍");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("相关资质");
        tv_middle = (TextView) findViewById(R.id.tv_middle);
        tv_middle.setVisibility(View.GONE);
        left.setVisibility(View.VISIBLE);
        selectMBType(gxytype);
        iv_goshop = (ImageView) findViewById(R.id.iv_goshop);
        iv_goshop.setImageDrawable(getResources().getDrawable(
                R.drawable.mapzhuye));
    }

    /**
     * 切换标题栏左右两个选项的选中样式
     *
     * @param type gxytype选中左侧（店铺介绍），tnbtype选中右侧（相关资质）
     */
    private void selectMBType(int type) {
        // Any value other than gxytype or tnbtype leaves both tab styles unchanged.
        if (type == gxytype) {
            tv_left.setBackgroundResource(R.drawable.mb_drug_left_seleted);
            tv_left.setTextColor(getResources().getColor(R.color.white));
            tv_right.setBackgroundResource(R.drawable.mb_drug_right_normal);
            tv_right.setTextColor(getResources().getColor(R.color.login_normal));
        } else if (type == tnbtype) {
            tv_left.setBackgroundResource(R.drawable.mb_drug_left_normal);
            tv_left.setTextColor(getResources().getColor(R.color.login_normal));
            tv_right.setBackgroundResource(R.drawable.mb_drug_right_seleted);
            tv_right.setTextColor(getResources().getColor(R.color.white));
        }
    }

    // 初始化每个对象
    public void init() {
        iv_dianpu_icon = (ImageView) this.findViewById(R.id.iv_dianpu_icon);
        tv_dianpu_name = (TextView) this.findViewById(R.id.tv_dianpu_name);
        tv_dianpu_mianyunfei = (TextView) this.findViewById(R.id.tv_dianpu_mianyunfei);
        tv_dianpu_yaodian_mingcheng = (TextView) this.findViewById(R.id.tv_dianpu_yaodian_mingcheng);
        tv_dianpu_yaodian_dizhi = (TextView) this.findViewById(R.id.tv_dianpu_yaodian_dizhi);
        tv_dianpu_yaodian_lianxiphone = (TextView) this.findViewById(R.id.tv_dianpu_yaodian_lianxiphone);
        tv_dianpu_yibaoyaodian = (TextView) this.findViewById(R.id.tv_dianpu_yibaoyaodian);
        tv_dianpu_yaodianjianjie = (TextView) this
                .findViewById(R.id.tv_dianpu_yaodianjianjie);
        lv_yaodian_zhanshi = (MyListView) this.findViewById(R.id.lv_yaodian_zhanshi);
        dianpujieshao = this.findViewById(R.id.dianpujieshao);
        xiangguanzizhi = this.findViewById(R.id.xiangguanzizhi);
        lv_dianpu_xiangguanzizhi = (ListView) this
                .findViewById(R.id.lv_dianpu_xiangguanzizhi);
    }

    /**
     * Must run after initTitle and init, because every listener registered here uses fields those
     * methods assign.
     */
    public void click() {

        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMBType(gxytype);
                mbType = gxytype;
                dianpujieshao.setVisibility(View.VISIBLE);
                xiangguanzizhi.setVisibility(View.GONE);
                // Each click on the left tab starts a new fetch thread and replaces the Handler.
                getdata();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMBType(tnbtype);
                mbType = tnbtype;
                dianpujieshao.setVisibility(View.GONE);
                xiangguanzizhi.setVisibility(View.VISIBLE);
                // 相关资质
                List<String> ydzzxyimg = null;
                // Before data arrives the qualifications panel is shown but no adapter is set, so
                // it stays empty.
                if (list_datas != null && list_datas.size() > 0) {
                    ydzzxyimg = list_datas.get(0).ydzzxyimg;
                    adapter_xiangguanzizhi = new DianPuImgListViewAdapter(ydzzxyimg);
                    lv_dianpu_xiangguanzizhi.setAdapter(adapter_xiangguanzizhi);
                    adapter_xiangguanzizhi.notifyDataSetChanged();
                }
            }
        });

        iv_goshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until at least one record has loaded; the coordinates are
                // sent as double extras.
                if (list_datas != null && list_datas.size() > 0) {
                    double latitude = list_datas.get(0).latitude;
                    double longitude = list_datas.get(0).longitude;
                    Intent intet = new Intent(DianPuJieShaoActivity.this, DianPuChaKanMapActivity.class);
                    intet.putExtra("latitude", latitude);
                    intet.putExtra("longitude", longitude);
                    startActivity(intet);
                }
            }
        });
    }

    /**
     * 药店商品显示的图片(药店介绍)
     *
     */
    class DianPuImgListViewAdapter extends BaseAdapter {
        /**
         * Holds image URL strings and may be null, in which case getCount reports zero rows.
         */
        List<String> list;

        public DianPuImgListViewAdapter(List<String> list) {
            this.list = list;
        }

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag, which avoids a findViewById
            // on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                // The row is inflated without a parent.
                convertView = getLayoutInflater().inflate(
                        R.layout.item_dianpujieshao_listview, null);
                holder.iv_dianpu_xiangqing = (ImageView) convertView.findViewById(R.id.iv_dianpu_xiangqing);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list != null) {
                // Null URL entries show the default image for an empty URI.
                if (list.get(position) != null) {
                    imageLoader.displayImage(list.get(position),
                            holder.iv_dianpu_xiangqing, options);
                } else {
                    imageLoader.displayImage(null, holder.iv_dianpu_xiangqing, options);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_dianpu_xiangqing;
        }
    }
}
