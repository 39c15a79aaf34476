/*
 * Application subclass that holds app-wide state: a list of open activities that exit() finishes,
 * device and client fields filled by ParamsInit, a preferences wrapper, and the last known
 * latitude and longitude. onCreate creates the wrapper, initializes the Baidu map SDK and JPush,
 * and publishes the instance for getInstance. Location work runs between startLocationManager and
 * stopLocationManager. initLocationManager uses the Baidu LocationClient when the system GPS
 * provider is off and the system LocationManager otherwise, and every listener writes the same
 * latitude and longitude fields. The last methods forward login and status-service queries to
 * OldAppContext and AppStatusService.
 */
package com.zalrevan.ixnovio.userclient.common;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.zalrevan.ixnovio.userclient.R;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GlobalData extends FrontiaApplication {
    /**
     * Read and written through getPopAd and setPopAd; onCreate sets it back to true each time the
     * process starts.
     */
    private boolean popAd = true;

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * Finishes each registered non-null activity in insertion order and prints it with the running
     * count. The list is not cleared here, so entries leave it only through removeActivity. An
     * exception prints its trace and ends the loop, so the remaining activities are not finished.
     */
    public void exit() {
        try {
            for (Activity activity : mActivityList) {
                if (activity != null) {
                    count++;
                    System.out.println("" + activity + count);
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in registration order; an activity added twice appears twice, and removeActivity drops
     * only its first occurrence.
     */
    private List<Activity> mActivityList = new LinkedList<Activity>();

    public boolean getPopAd() {
        return popAd;
    }

    public void setPopAd(boolean popAd) {
        this.popAd = popAd;
    }

    /**
     * Counts finished activities across all exit calls and is used only in the printed line.
     */
    private int count = 0;
    /**
     * Created in onCreate, so getShare returns null until the application object has been created.
     */
    private LSharePreference share;

    public LSharePreference getShare() {
        return share;
    }

    public String sessionid;

    public int cityid;

    public String softver;

    public int sdk_int;

    public String os;
    public String ua;
    public String screen;
    public int screenWidth;
    public int screenHeight;
    public String softname = "lehmuser";
    public String clientid = "01";
    public String channelid = "test";

    /**
     * Fills the public device fields from the given context; until it runs they keep their
     * defaults, such as clientid "01" and channelid "test".
     */
    public void ParamsInit(Context context) {

        channelid = context.getString(R.string.channelid);

        // The version is the software version from Function, then ".", then the ver_time resource;
        // for example "2.1" and "20" give "2.1.20".
        softver = Function.getSoftwareVersion(context) + "." + context.getString(R.string.ver_time);
        sdk_int = android.os.Build.VERSION.SDK_INT;
        // Build.VERSION.SDK is the API level as text, so API 19 gives "android_19".
        os = "android_" + android.os.Build.VERSION.SDK;

        // Manufacturer and model are joined with "_" and URL-encoded as UTF-8, so a space becomes
        // "+". If encoding throws, the plain value "android" is used.
        try {
            ua = URLEncoder.encode(android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL, "utf-8");
        } catch (Exception e1) {
            ua = "android";
            e1.printStackTrace();
        }

        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Width and height in pixels joined by "_", so 1080 by 1920 gives "1080_1920".
        screen = String.valueOf(screenWidth) + "_" + String.valueOf(screenHeight);

        // The client id is the first non-empty value among getIMEI, getIMSI and getLocalMacAddress
        // from Function. If all three are empty, the previous value stays, which is "01" on a
        // fresh instance.
        if (TextUtils.isEmpty(Function.getIMEI(context))) {
            if (TextUtils.isEmpty(Function.getIMSI(context))) {
                if (!TextUtils.isEmpty(Function.getLocalMacAddress(context))) {
                    clientid = Function.getLocalMacAddress(context);
                }
            } else {
                clientid = Function.getIMSI(context);
            }
        } else {
            clientid = Function.getIMEI(context);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // popAd is reset and the preferences wrapper is created before the SDKs start. mInstance
        // is set last, so getInstance returns null until onCreate has run to the end.
        popAd = true;
        share = new LSharePreference(this);
        // 在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        mInstance = this;
    }

    private static GlobalData mInstance;

    public static GlobalData getInstance() {
        return mInstance;
    }

    /**
     * Non-null only between startLocationManager and stopLocationManager, which
     * getLocationManagerUsable relies on.
     */
    private LocationClient mLocationClient = null;
    public BDLocationListener myListener;

    /**
     * -1 means no fix has arrived yet. Each listener overwrites both values, and a null location
     * leaves the previous pair in place.
     */
    public double latitude = -1;
    public double longitude = -1;

    /**
     * Receives Baidu fixes; a null location is printed and ignored, so the previous coordinates
     * stay.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                System.out.println("dblocation is null");
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.i("as", latitude + "``````````````````````22");
        }

    }

    /**
     * True only after startLocationManager and before stopLocationManager, because
     * initLocationManager sets lm in both branches and stopLocationManager nulls both fields.
     */
    public boolean getLocationManagerUsable() {
        if (lm != null && mLocationClient != null)
            return true;
        return false;
    }

    public void startLocationManager() {
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        myListener = new MyLocationListener();
        System.out.println("mylistener:" + myListener);
        initLocationManager();

    }

    /**
     * Undoes both sources: it removes the system updates and the GPS status listener, then
     * unregisters and stops the Baidu client, and nulls each reference. Each part has its own null
     * guard, so it does nothing for a source that is not running.
     */
    public void stopLocationManager() {
        if (lm != null) {
            lm.removeUpdates(locationListener);
            lm.removeGpsStatusListener(listener);
            lm = null;
        }

        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * Package-private; set by initLocationManager and read by the listeners below.
     */
    LocationManager lm;

    /**
     * Needs mLocationClient and myListener from startLocationManager. With GPS off, only the Baidu
     * client runs, asking every 1000 ms for gcj02 coordinates with GPS allowed. With GPS on, the
     * best enabled provider under getCriteria is used: its last known fix is applied at once, then
     * updates are requested every 1000 ms with no minimum distance.
     */
    private void initLocationManager() {
        // 获取系统的定位服务
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSProviderEnable = lm
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSProviderEnable) {
            Log.i("location", "hahhahha");
            mLocationClient.registerLocationListener(myListener); // 注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setNeedDeviceDirect(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度模式
            option.setCoorType("gcj02"); // 设置返回的坐标类型
            option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
            option.setIsNeedAddress(false); // 不返回地址
            mLocationClient.setLocOption(option);
            mLocationClient.start(); // 调用此方法开始定位
            mLocationClient.requestLocation(); // 调用此方法发起一次定位
        } else {

            // 得到当前最好的provider
            String provider = lm.getBestProvider(getCriteria(), true);
            Location la = lm.getLastKnownLocation(provider);
            updateView(la);
            // 增加GPS状态监听器
            lm.addGpsStatusListener(listener);
            // 绑定监听
            lm.requestLocationUpdates(provider, 1000, 0, locationListener);
            // Without a cached fix the Baidu client also starts, here with "bd09ll" coordinates.
            // Both sources then write the same fields, so the latest callback wins.
            if (la == null) {
                LocationClientOption option = new LocationClientOption();
                option.setNeedDeviceDirect(true);
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度模式
                option.setCoorType("bd09ll"); // 设置返回的坐标类型
                option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
                option.setIsNeedAddress(false); // 不返回地址
                mLocationClient.setLocOption(option);
                mLocationClient.registerLocationListener(myListener); // 注册监听函数
                mLocationClient.start(); // 调用此方法开始定位
                mLocationClient.requestLocation(); // 调用此方法发起一次定位
            }
        }
    }

    /**
     * getBestProvider uses these criteria, and passes true, so it chooses only among enabled
     * providers.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(true);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * System listener for the GPS branch. Location changes and provider events go to updateView,
     * and status changes are only logged.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // 更新视图的显示
            updateView(location);

            Log.i("GPS", "时间：" + location.getTime());
            Log.i("GPS", "经度：" + location.getLongitude());
            Log.i("GPS", "纬度：" + location.getLatitude());
            Log.i("GPS", "海拔：" + location.getAltitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                // GPS状态为可见时
                case LocationProvider.AVAILABLE:
                    Log.i("GPS", "当前GPS状态为可见状态");
                    break;
                // GPS状态为服务区外时
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i("GPS", "当前GPS状态为服务区外状态");
                    break;
                // GPS状态为暂停服务时
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i("GPS", "当前GPS状态为暂停服务状态");
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            // When a provider comes back, its cached fix is applied at once; if there is no cached
            // fix, updateView only prints a message.
            Location la = lm.getLastKnownLocation(provider);
            if (la != null) {
                Log.i("as", la.getLatitude() + "``````````````````````33333333333");
            }
            updateView(la);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Passing null keeps the last coordinates rather than resetting them to -1.
            updateView(null);
        }

    };

    private final String TAG = "GPS";

    // 更新视图
    private void updateView(Location location) {
        // Both coordinates are written together, so latitude and longitude always come from the
        // same fix.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            System.out.println("没有获取到数据!");
        }
    }

    // GPS状态监听器的实现
    GpsStatus.Listener listener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            // Runs only while it is added in the GPS branch of initLocationManager;
            // stopLocationManager removes it.
            switch (event) {
                // 第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i(TAG, "第一次定位");
                    break;
                // 卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                    // 获取当前状态
                    GpsStatus gpsStatus = lm.getGpsStatus(null);
                    // 获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 创建一个迭代器遍历所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
                            .iterator();
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }

                    break;
                // 定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
            }
        }
    };

    // The older screens' calls on their application: the user they signed in and the status service.
    public com.zalrevan.ixnovio.userclient.data.UserInfo getUserInfo() {
        // Delegates to OldAppContext.get(), so the result reflects the user state kept there, not
        // anything stored in this class.
        return com.zalrevan.ixnovio.userclient.OldAppContext.get().getUserInfo();
    }

    public boolean isLogin() {
        return com.zalrevan.ixnovio.userclient.OldAppContext.get().isLogin();
    }

    public boolean isStatusServiceRunning() {
        // Reads the service's static isRunning method rather than asking the system.
        return com.zalrevan.ixnovio.userclient.service.AppStatusService.isRunning();
    }

    public void stopStatusService() {
        // Stops AppStatusService through an explicit intent for that class.
        stopService(new android.content.Intent(this, com.zalrevan.ixnovio.userclient.service.AppStatusService.class));
    }
}
