/*
 * Collects shared constants as interface fields, which Java makes public, static and final. They
 * cover storage folder and database names, keys, broadcast action strings, request codes, tab
 * names with their indexes, countdown lengths and flow codes. Nested classes group related values.
 */
package com.zalrevan.ixnovio.userclient.common;

import android.os.Environment;

public interface Constants {
	String DIR=".IxnoVio";
	String DIRIMG = ".IxnoVio/IMG";
    String DIRDB="IxnoVio/DB";
	String DBNAME = "lhm.db";

	/**
	 * This is evaluated once, when the interface is first initialized, so it does not follow later
	 * mounting or removal of external storage.
	 */
	boolean hasSD = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );

    /** The backend's fixed address that some screens name; the setting ixnovio.fixed.host points it elsewhere. */
    String FIXED_HOST = System.getProperty("ixnovio.fixed.host", "203.0.113.10");

    //返回键点击失效时间
    int DOUBLE_CLICK_SPEED = 1000;

    String BDUSERID="bduserid";
    String BDCHANNELID="bdchannelid";

    //DB表名
    String TABLE_IMGS ="imgs";
    String TABLE_FAV_DRUG = "fav_drug";
    //全局key
    String KEY_MAIL = "email";
    String KEY_SESSION = "sessionid";
    String KEY_AREA_prov = "_area_prov";
    String KEY_AREA_city = "_area_city";
    String KEY_AREA_zone = "_area_zone";
    String KEY_LOGINMSG = "logmsg";
    String KEY_ORDER_CHANGE = "_order_change";
    String KEY_TEMP_CARTLIST = "_tmp_cartlist";
    String KEY_FM_SHOWING = "fmshowing";
    String KEY_JST_UPIMG = "_up_img";
    
    String KEY_LIANXI_ADDR = "lianxi_addr";

    /**
     * Matches an underscore, any run of digits and a dot, e.g. the "_120." in "img_120.jpg".
     */
    String REGEX_SRC_IMG = "_\\d*\\.";

    //用户名登陆
    String LOGIN_SMK = "login_smk";      //市民卡用户登录
    String LOGIN_PHONE = "login_phone"; //普通用户 手机号登录
    
    //通知（修改登陆密码）
    String CHANGE_LOGIN_PSWD="com.change.loginpswd";
	//通知（支付结果）
	String TIJIAO_ORDER="com.tijiao.order";
	//通知（提醒输入用户密码）
	String WJMM="com.order.wjmm";
	//通知（订单操作）
	String ORDER_OPERATE="com.order.operete";
    //通知购物车进入订单结算
    String GO_SHOP_LIST="go_shop";
    //通知完成流程 跳回首页
    String smkFinishActivity = "com.lhmsmk.finish";

    class SmkMbFinish {}

    class Broadcast{
        public static final String BROADCAST_COMMAND_MAIN_ACTIVITY = "_broadcast_COMMAND_main_activity";
        public static final String BROADCAST_ZHAOYAO_ACTIVITY = "_broadcast_zhaoyao_activity";
    }
    class ReCode{
        /**
         * The five request codes 15 to 19 are distinct from each other and from the flow codes 10
         * to 13 below, so results can be told apart by code.
         */
        public static final int CODE_PICK_IMG_ALBUM  =  15;//从相册获取
        public static final int CODE_PICK_IMG_CAM    =  16;//从相机获取
        public static final int CODE_LOAD_IMG        =  17;//调整图片
        public static final int CODE_LOAD_IMG_RST_SUCCESS = 18;//调用返回成功code
        public static final int CODE_LOAD_IMG_RST_ERR = 19;//调用返回失败code
    }
    class BitMapFormat{
        /**
         * The two formats use separate bits, 1 and 2.
         */
        public static final int PNG = 0x01;//图片格式PNG
        public static final int JPG = 0x02;//图片格式JPG
    }
    int TITLE_HEIGHT = 100;//title高度  提交控件上去flag

    class Search{
        public static final String  SEARCH_WHAT="_search";       //搜索内容key类别key
        public static final int SEARCH_STORE=1;//搜索店铺
        public static final int SEARCH_DRUG=2;//搜索药品
        public static final String KEY_WORD = "_keyword";       //搜索关键词key
        //意图跳转中part调用zhaoyao里面为上部发送广播传过来的词
        public static final String ZHAOYAO_KEY_WORD="_zy_key_word";
        public static final String ZHAOYAO_KEY_ACT="_zy_key_act";
    }




    class CardTab{
        /**
         * The indexes 0, 1 and 2 follow the same order as SMK, SB and YB above.
         */
        public static final String DEFTAB="_tab_default";
        public static final String SMK="_tab_smk";
        public static final String SB="_tab_sb";
        public static final String YB="_tab_yb";
        public static final int IndexSMK=0;
        public static final int IndexSB=1;
        public static final int IndexYB=2;
    }

    //首页tab页名称，用于点击查找相应，跳转
    class MainTab{
        /**
         * This holds the same string as CardTab.DEFTAB.
         */
        public static final String DEFTAB="_tab_default";
        //默认第一次启动加载mytab_index指定tab,再次执行从FINISH进来，忽略掉
        public static final String FINISH_TAB="_tab_finish";
        public static final String HOME="_tab_home";//hometab名
        public static final String ZHAOYAO="_tab_zhaoyao";
        public static final String XUNJIADAN="_tab_xunjiadan";
        public static final String SHIMINKA="_tab_shiminka";
        public static final String MINE="_tab_mine";
        /**
         * The default tab index 1 is the same as IndexZHAOYAO.
         */
        public static final int DEFIndexTAB=1;
        //首页tab页索引，同上
        public static final int IndexHOME=0;//首页
        public static final int IndexZHAOYAO=1;//找药
        public static final int IndexSHIMINKA=2;//市民卡
        /**
         * The index order differs from the string order above: SHIMINKA is 2 and XUNJIADAN is 3.
         */
        public static final int IndexXUNJIADAN=3;//询价单
        public static final int IndexMINE=4;//更多
    }

    /**
     * -1 lies below every countdown length here, so it can mark a timer that has not been set.
     */
    int TIME_REFR_INITIAL_VALUE=-1;//初始值
    int TIME_REFR_PHONE_VALICODE_MAX=30;
    int TIME_REFR_PHONE_VALICODE_MIN=15;
    int TIME_REFR_VALICODE_MAX=30;
    int TIME_REFR_VALICODE_LMAX=60;

    /**
     * These four codes run 10 to 13, just below the ReCode values.
     */
    int CODE_REGIST = 10;//注册
    int CODE_LOGIN = 11;//登陆
    int CODE_CHECK = 12 ;//登录检查
    int CODE_SKIP = 13 ; //跳转首页
}
