/*
 * Shows an order's receipt QR code and lets the user share it so that someone else can take the
 * delivery. onCreate sets up the image loader, reads the image address from the
 * "orderQRCodeImgUrl" extra, then builds the title and view. initView sets the two tip texts and
 * loads the image with rounded corners. The send button logs an analytics event and shares the
 * image address with a fixed title, text and logo through ShareUtils.
 */
package com.zalrevan.ixnovio.activity.second;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.umengParty.ShareUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 扫码收货Activity
 */
public class ScanQRCodeAcitvity extends  BaseActivity02{

    private TextView tv_tips;
    private TextView tv_import_tips;
    private ImageView iv_qrcode;
    private Button btn_send;
    /**
     * Image address from the extras; it stays null when the extra is missing, in which case
     * nothing is loaded and shared() passes null along.
     */
    private String qrcodeUrl;//二维码路径
    DisplayImageOptions options;
    ImageLoader imageLoader;
    ImageLoadingListener animateFirstListener;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        // The loader and its options must exist before initView, because initView displays the QR
        // image with them.
        initImageLoader();
        Bundle bd = this.getIntent().getExtras();
        if(bd != null){
            if(bd.containsKey("orderQRCodeImgUrl")){
                qrcodeUrl = bd.getString("orderQRCodeImgUrl");
            }
        }
        initTitle();
        initView();
    }


    private void initImageLoader() {
        // ImageLoader is a process-wide singleton; here it is initialised with the default
        // configuration for this activity's context each time the screen is created.
        imageLoader = ImageLoader.getInstance();
        // 创建配置ImageLoader(可忽略)
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(ScanQRCodeAcitvity.this);
        // Initialize ImageLoader with configuration.
        imageLoader.init(config);
        // img_def is shown while loading, for an empty address and on failure. Images are cached
        // in memory and on disc, and corners are rounded with a radius of 4.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_def)  //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_def)   //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_def)    //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory()    //设置下载的图片是否缓存在内存中
                .cacheOnDisc()  //设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(4))//圆角
                .build();

    }

	private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.top_left_return);
        tvBack.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.top_middle_title);
        tvTitle.setText("收货二维码");
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_import_tips = (TextView) findViewById(R.id.tv_import_tips);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        btn_send = (Button) findViewById(R.id.btn_send);

        tv_tips.setText("药品为特殊商品，确认收货后，将不能退货。二维码只在您本机生成，请放心使用。");
        tv_import_tips.setText("重要提示: 您可通过分享二维码发送至微信或QQ等平台，让他人代收。");
        // An empty or null address skips loading, so the image view keeps whatever its layout
        // shows.
        if(!TextUtils.isEmpty(qrcodeUrl)){
            imageLoader.displayImage(qrcodeUrl, iv_qrcode, options);
        }
        btn_send.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.btn_send:
			shared();
			break;
		default:
			break;
		}
	}

	private void shared() {
        // The analytics event is sent before sharing, so it is counted on every tap whatever the
        // share outcome.
        MobclickAgent.onEvent(this, "Share_PayQRCode_toPerson");
        ShareUtils shareUtils=new ShareUtils(this);
        // The shared link is the QR image address itself; the title, message and logo address are
        // fixed.
        shareUtils.share(qrcodeUrl, "代收货二维码", "亲，您的朋友请您待收货请确认！", "http://shop.example:10010/storeadmin/upload/logobj.png");
	}

    class MyTeask extends AsyncTask<String, Void, ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(getApplicationContext());
            dialog.setMessage("查询中...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result == null) {
                return;
            }
            if (result.status.code != 0) {
                showToastInfo(result.status.text);
            }
        }
    }
}
