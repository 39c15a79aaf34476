/*
 * Shows the entries of the MapData passed as the "MapData" serializable extra as markers on a
 * Baidu map, with a panel showing one entry's details. onCreate initializes the map SDK, sets up
 * the image loader, and binds the title bar and panel. It then turns on the location layer with a
 * periodic location client and adds one marker per list entry. The first entry centres the map,
 * gets its own icon and fills the panel first. A marker click reads the index stored on the
 * marker, refreshes the panel and records it in position, which the jump icon uses to open
 * YaoDianShouYeActivity with that entry's ydid. Lifecycle callbacks are forwarded to the MapView,
 * and the location client is stopped on destroy.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixnovio.data.FuJinYaoDianInfoData;
import com.ixnovio.data.MapData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点离用户最近的药店
 */
public class FuJinStoreMapActivity extends BaseActivity02 implements BaiduMap.OnMarkerClickListener {
    /**
     * Updated by every location callback and read by calculateDistance; both are 0.0 until the
     * first fix arrives.
     */
    private double latitude, longitude;// 存储用户所在的经度与纬度
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private boolean isFirstLoca = true;
    private TextView top_left_return;
    private TextView top_middle_title;
    private LatLng mLatLng;
    // 客户端定位
    private LocationClient mLocationClient;
    List<Marker> markerList;
    String markerTag = "marker";
    DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    ImageLoader imageLoader;
    // marker，底部所显示的相关信息
    private List<FuJinYaoDianInfoData> list_datas;
    private MapData mdData;
    /**
     * Index of the entry shown in the panel; it stays 0 until a marker is clicked, which matches
     * the initial setDataToView(0).
     */
    private int position;
    private ImageView iv_store_icon;// 药店图标
    private TextView tv_store;// 药店名称
    private TextView tv_phone;// 药店电话
    private TextView tv_address;// 药店地址
    private TextView tv_juli;// 距离用户距离最近的药店的距离
    private ImageView iv_jump_yd_act;// 跳转到药店首页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK has to be initialized before setContentView inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_fujin_map);
        initLoadingImg();
        list_datas = new ArrayList<FuJinYaoDianInfoData>();
        mdData = (MapData) this.getIntent().getExtras().getSerializable("MapData");
        // The list from the extra replaces the empty one just created; the extras must hold a
        // MapData under "MapData".
        list_datas = mdData.list;
        init();
        initView();
        // mapView is assigned in init, so init must run before this line.
        mBaiduMap = mapView.getMap();
        // 设置普通地图
        int mCurrentMapType = BaiduMap.MAP_TYPE_NORMAL;
        mBaiduMap.setMapType(mCurrentMapType);
        //开启地图定位图层
        locaMethod();
        showAddressMap();
    }

    // 加载每一个yaopin-listview图片
    private void initLoadingImg() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Stub, empty-URI and failure cases all use the same default drawable, with corners
        // rounded by 1.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(R.drawable.yaodian_or_yaopin_def).cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(1)).build();
    }

    /**
     * 初始化
     */
    public void init() {
        top_left_return = (TextView) this.findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        top_left_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top_middle_title = (TextView) this.findViewById(R.id.top_middle_title);
        top_middle_title.setText("地图");
        mapView = (MapView) findViewById(R.id.mv_fujinyaodian);
    }

    private void initView() {
        iv_store_icon = (ImageView) this.findViewById(R.id.iv_store_icon);
        tv_store = (TextView) this.findViewById(R.id.tv_store);
        iv_jump_yd_act = (ImageView) this.findViewById(R.id.iv_jump_yd_act);
        // 跳转到药店首页面
        iv_jump_yd_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FuJinStoreMapActivity.this.getApplicationContext(), YaoDianShouYeActivity.class);
                // Reads the entry at position, so the page opened is the one whose marker was
                // clicked last, or entry 0.
                int ydid = list_datas.get(position).ydid;
                Bundle bundle = new Bundle();
                bundle.putInt("ydid", ydid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        tv_phone = (TextView) this.findViewById(R.id.tv_phone);
        tv_address = (TextView) this.findViewById(R.id.tv_address);
        tv_juli = (TextView) this.findViewById(R.id.tv_juli);
    }

    /**
     * 将所获得药店地址在地图上显示
     */
    private void showAddressMap() {
        // 获取Marker覆盖物的覆盖物集合
        markerList = new ArrayList<Marker>();
        // setDataToView(0) after the loop reads index 0, so the list needs at least one entry.
        for (int i = 0; i < list_datas.size(); i++) {
            if (i == 0) {
                LatLng HeDa = new LatLng(list_datas.get(i).latitude, list_datas.get(i).longitude);
                // 将当前点设置为地图的中心点,
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(HeDa).zoom(14).build());
                mBaiduMap.setMapStatus(msu);
            }
            //定义Maker坐标点
            LatLng point = new LatLng(list_datas.get(i).latitude, list_datas.get(i).longitude);
            BitmapDescriptor bitmap = null;
            // 构建Marker图标
            if (i == 0) {
                bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.jin_juli_icon);
            } else {
                bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.yuan_juli_icon);
            }
            //  构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            // The loop index is stored on the marker so a click can be mapped back to its list
            // entry.
            bundle.putInt("i", i);
            marker.setExtraInfo(bundle);
            // 设置Marker的监听事件
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    int i = marker.getExtraInfo().getInt("i");
                    setDataToView(i);
                    position = i;
                    return true;
                }
            });
        }

        setDataToView(0);
    }

    private void setDataToView(int i) {
        // An empty ydimg skips loading, so the icon keeps whatever image it showed before.
        if (!TextUtils.isEmpty(list_datas.get(i).ydimg)) {
            imageLoader.displayImage(list_datas.get(i).ydimg,
                    iv_store_icon, options);
        }
        tv_store.setText(list_datas.get(i).ydname == null ? "" : list_datas.get(i).ydname);
        tv_address.setText("地址:" + (list_datas.get(i).ydaddr == null ? "" : list_datas.get(i).ydaddr));
        tv_phone.setText("电话:" + (list_datas.get(i).ydphone == null ? "" : list_datas.get(i).ydphone));
        // juli is appended as stored, with no unit conversion.
        tv_juli.setText("距离您" + list_datas.get(i).juli + "");
    }

    /**
     * 定位显示
     */
    private void locaMethod() {
        //显示自己的定位图标
        mBaiduMap.setMyLocationEnabled(true);//开启定位图层
        //定位蓝色图标为（大圆）
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfigeration(configuration);
        // 声明客户端
        mLocationClient = new LocationClient(getApplicationContext());
        //实现BDLocationListener接口，BDLocationListener为结果监听接口，异步获取定位结果
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.i("info", "longitude:" + location.getLongitude());
                Log.i("info", "latitude:" + location.getLatitude());
                // Both fields are overwritten on each fix, so calculateDistance always measures
                // from the latest location.
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(location.getRadius())//设置定位数据的精度信息，单位：米
                        .latitude(location.getLatitude())//设置定位数据的纬度信息
                        .longitude(location.getLongitude())//设置定位数据的经度信息
                        .direction(location.getDirection())//设置定位数据的方向
                        .satellitesNum(location.getSatelliteNumber())//设置卫星数目
                        .speed(location.getSpeed()).build();
                //设置定位数据, 只有先允许定位图层后设置数据才会生效，参见 setMyLocationEnabled(boolean)
                mBaiduMap.setMyLocationData(data);
            }
        });
        LocationClientOption option = new LocationClientOption();
        // Results come back in bd09ll coordinates, the system the map uses, from GPS in
        // high-accuracy mode.
        option.setCoorType("bd09ll");//设置返回值的坐标类型
        option.setOpenGps(true);// 打开GPS
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setIsNeedAddress(false);//设置是否需要地址信息，默认为无地址
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向，
        // A 5000 ms span makes the client repeat requests, so onReceiveLocation fires about every
        // five seconds while running.
        option.setScanSpan(5000);//设置发起定位请求的间隔，int类型，单位ms
        mLocationClient.setLocOption(option);//设置定位参数
        mLocationClient.start();//start()为开启定位SDK；
    }

    private int calculateDistance(LatLng desPoint) {
        LatLng sourcePoints = new LatLng(latitude, longitude);
        // DistanceUtil returns metres as a double; the cast truncates, e.g. 1234.9 becomes 1234.
        int distance = (int) DistanceUtil.getDistance(sourcePoints, desPoint);
        return distance;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped and the location layer disabled before the MapView is
        // destroyed, so no later fix reaches a destroyed map.
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Shows the entry at the stored position rather than one read from the clicked marker.
        setDataToView(position);
        return true;
    }
}
