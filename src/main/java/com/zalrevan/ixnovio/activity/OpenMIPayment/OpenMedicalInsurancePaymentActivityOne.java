/*
 * Lets the user confirm their ID number and a face photo, upload the photo, and have the server
 * compare the two. Tapping the photo opens a bottom menu: the camera (request 16, which writes to
 * saveName) or the album (request 15). Either route ends in onActivityResult, which starts
 * UploadHeadAsync. A successful upload stores the server image URL in strAsync. The compare button
 * runs ComparisonAsync only once strAsync is set. On success, the returned name, ID number and sex
 * are copied into the global user data, and the "shimingrz" flag decides whether the screen just
 * closes or opens OpenMedicalInsurancePaymentActivityTwo.
 */
package com.zalrevan.ixnovio.activity.OpenMIPayment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.utils.DialogUtilsTwo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 个人提交资料
 */
public class OpenMedicalInsurancePaymentActivityOne extends BaseActivity02{
    private ImageView per_face_img;
    private EditText set_open_payment_sfzh;
    private Button btn_comparison_face;
    /**
     * User data read in initView; only used to prefill and lock the ID number field.
     */
    LhmUserData data;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private PopupWindow popWind;
    /**
     * Refreshed in onResume and at the start of each background task; ComparisonAsync writes the
     * returned identity fields into it.
     */
    private LhmUserData ud;
    /**
     * Absolute path the camera is told to write to; set in takePho before the camera starts and
     * read back when request 16 returns.
     */
    private String saveName;
    //异步字符串
    String strAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path, so a result that arrives after the activity was
        // recreated can still find the photo file.
        if (savedInstanceState != null) {
            saveName = savedInstanceState.getString("saveName");
        }
        MyAppUserInfo.getMyAppUserInfo().addActivity(this);
        setContentView(R.layout.activity_open_medical_insurance_payment_one);
        // Must run before showExitDialog, because it sets screenWidth, which the tip dialog uses
        // for its width.
        initLoadingImg();
        initTitle();
        // The tip dialog is shown on every creation, including after the activity is recreated.
        showExitDialog();
        initView();
    }
    //加载图片
    private void initLoadingImg() {
        DisplayMetrics dm = new DisplayMetrics();
        // Full display width in pixels; it sizes both the tip dialog and the full-screen preview
        // popup.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The placeholder head image is used while loading, for an empty URI and on failure;
        // loaded images are cached in memory and on disk and drawn with a corner radius of 4.
        options = new DisplayImageOptions.Builder()

                .showStubImage(R.drawable.nologin_head)
                .showImageForEmptyUri(R.drawable.nologin_head)
                .showImageOnFail(R.drawable.nologin_head)

                .cacheInMemory().cacheOnDisc()//图片缓存策略
                .displayer(new RoundedBitmapDisplayer(4))
                .build();
    }
    private void initTitle() {
        TextView tvleft = (TextView)findViewById(R.id.top_left_return);
        tvleft.setBackgroundColor(getResources().getColor(R.color.none));
        tvleft.setTextColor(getResources().getColorStateList(torvonor.iosdialog.R.color.black));
        TextView tvtitle = (TextView)findViewById(R.id.top_middle_title);
        tvtitle.setText("开通医保网上支付");
        tvleft.setVisibility(View.VISIBLE);
        tvleft.setOnClickListener(this);
    }
    private void initView() {
        data = MyAppUserInfo.getMyAppUserInfo().getUserData();
        set_open_payment_sfzh = (EditText) findViewById(R.id.set_open_payment_sfzh);
        per_face_img = (ImageView) findViewById(R.id.per_face_img);
        btn_comparison_face = (Button) findViewById(R.id.btn_comparison_face);
        per_face_img.setOnClickListener(this);
        btn_comparison_face.setOnClickListener(this);
        // The comparison reads this field's text, so a stored ID number is shown here and cannot
        // be edited.
        if(!TextUtils.isEmpty(data.extinfo.sfzno)){
            set_open_payment_sfzh.setText(data.extinfo.sfzno);
            //已有身份证号时不可修改
            set_open_payment_sfzh.setEnabled(false);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_return:
                // Removing the flag before closing means a later visit to this screen does not see
                // it.
                share.removeSharePreferencesValueByKey("shimingrz");
                finish();
                break;
            case R.id.per_face_img:
            //选择上传图片
                popupBottomDialog();
                break;
        //比对图片
            case R.id.btn_comparison_face:
                // strAsync is only set after an upload succeeds with an "imgurl", so an empty
                // value means there is no image on the server to compare.
                if(!TextUtils.isEmpty(strAsync)){
                new ComparisonAsync().execute();
            }else{
                showToastInfo("不存在比对图片请重新上传");
            }
                break;
            default:
                break;
        }
    }
    // The back key leaves the check as 返回 does, without the flag.
    @Override
    public void onBackPressed() {
        share.removeSharePreferencesValueByKey("shimingrz");
        super.onBackPressed();
    }
    private void showExitDialog() {
        final Dialog exitDialog = new Dialog(this, R.style.MyDialog);
        View dialogView = View.inflate(this, R.layout.dialog_opening_tips, null);
        TextView tv_tips = (TextView) dialogView.findViewById(R.id.tv_tips);
        Button btn_ale_hava_id = (Button)dialogView.findViewById(R.id.btn_ale_hava_id);
        btn_ale_hava_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        // The tip dialog is 80% of the screen width, for example 864 px on a 1080 px wide screen,
        // cast down to an int.
        exitDialog.setContentView(dialogView,new LinearLayout.LayoutParams((int) (screenWidth * 8.0 / 10), LinearLayout.LayoutParams.WRAP_CONTENT));
        exitDialog.show();
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(exitDialog!=null&&exitDialog.isShowing()){
                    exitDialog.dismiss();
                }
            }
        });
    }
    //个人账户上传认证
    //下拉选择图片上传
    private void popupBottomDialog() {
        // The bottom menu has three callbacks: take a photo, pick from the album, or enlarge the
        // image already uploaded.
        DialogUtilsTwo.showBottomDialog(this, new DialogUtilsTwo.DialogListerner() {

            @Override
            public void responseCam() {
                // 调用外部相机
                takePho();
            }

            @Override
            public void responseAilum() {
                // 进入本地图册
                Intent intent = new Intent(OpenMedicalInsurancePaymentActivityOne.this , ImgFileListActivity.class);
                // The album screen must answer request 15 with result code 16 and a "files" string
                // list, which is what onActivityResult checks for.
                startActivityForResult(intent, 15);
            }

            @Override
            public void resLargeCam() {
                // The preview loads the uploaded server URL held in strAsync, not the local file
                // shown in the thumbnail.
                if(!TextUtils.isEmpty(strAsync)){
                    //弹出显示大图
                    PopuWindowShow(strAsync);
                }else{
                    showToastInfo("您还没上传比对图片...");
                }
            }

        });

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation, because the camera app can run while this activity is destroyed.
        outState.putString("saveName", saveName);
    }

    @SuppressLint("SimpleDateFormat")
    private void takePho()
    {
        // The folder is under external storage and is created, with any parent folders, if it does
        // not exist.
        File tempdir = new File(Environment.getExternalStorageDirectory() + "/.IxnoVio/IMG");
        //如果路径不存在
        if (!tempdir.exists()) {
            tempdir.mkdirs();
        }
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The pattern gives 14 digits, so each shot taken in a different second gets its own file
        // name.
        String filename = timeStampFormat.format(new Date());
        saveName=tempdir + "/IMG"+""+filename+".png";

        // This resolves to the same path as saveName, so the camera writes the full-size image
        // where onActivityResult will look for it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(tempdir, "/IMG"+""+filename+".png")));
        startActivityForResult(intent, 16);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An album pick is only accepted as request 15 returning result code 16; any other result
        // code for request 15 is ignored.
        if(requestCode==15&&resultCode==16){
            Bundle bd = data.getExtras();
            if(bd != null){
                ArrayList<String> returnImgFile = bd.getStringArrayList("files");
                if(returnImgFile != null){
                    // Only a single-image pick is uploaded; a list of two or more shows a toast
                    // and nothing is uploaded.
                    if(returnImgFile.size() < 2){//表示传来的只有一组图片
                        //执行后台上传操作一次只能单选一张进行上传
                        String imgUrl = returnImgFile.get(0);
                        new UploadHeadAsync().execute(imgUrl);
                        // The local file is shown at once while the upload runs; strAsync only
                        // changes if the upload succeeds.
                        imageLoader.displayImage("file://"+imgUrl, per_face_img, options);
                    }else{
                        showToastInfo("您只能选择一张图片来上传头像图片...");
                    }
                }
            }
        }
        else if(requestCode==16){
            if(resultCode==RESULT_OK)
            {
                if (data==null||data.getExtras()==null) {
                    Log.v("TAKE PHO", "data is null");
                }
                System.out.println(""+saveName);
                File file=new File(saveName);
                // If the camera left no file, for example after a failed capture, the method
                // returns without uploading or changing the thumbnail.
                if(!file.exists()){
                    return;
                }
                //后台上传
                if(!TextUtils.isEmpty(saveName)){
                    new UploadHeadAsync().execute(saveName);
                    //显示拍摄的图片
                    imageLoader.displayImage("file://"+saveName, per_face_img, options);
                 }

            }
        }

    }
    /**
     * Uploads one local image path through client.picUpload. A code 0 reply with at least one row
     * stores that row's "imgurl" in strAsync, or "" if the key is missing. It shares the inherited
     * dialog field with ComparisonAsync, so any dialog still open is dismissed before a new one is
     * made.
     */
    class UploadHeadAsync extends AsyncTask<String, Object, ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog!=null&&dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = LoadProgressDialog.createDialog(OpenMedicalInsurancePaymentActivityOne.this);
            dialog.setMessage("正在上传比对图片...");
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, so onPostExecute does not run and
                    // strAsync keeps its earlier value.
                    UploadHeadAsync.this.cancel(true);
                }
            });
        }

        @Override
        protected ResultData doInBackground(String... params) {
            ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
            List<String> list = new ArrayList<String>();
            JSONObject json = new JSONObject();
            // An empty path leaves the list empty, and the empty list is still passed to
            // picUpload.
            if (!TextUtils.isEmpty(params[0])) {
                list.add(params[0]);
            }
            try {

                json.put("userid", ud.userid);
                json.put("orderid", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("========================usrid");
            return client.picUpload(list,
                    OpenMedicalInsurancePaymentActivityOne.this);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            if (dialog!=null&&dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result closes the dialog and changes nothing else.
            if (resultData == null) {
                return;
            }
            if (resultData.status.code == 0) {

                List<Map<String, Object>> list = resultData.list;
                // A code 0 reply with no rows shows no toast and leaves strAsync unchanged.
                if (list != null && list.size() > 0) {
                    showToastInfo(resultData.status.text);
                    Map<String, Object> map = list.get(0);
                    strAsync = map.containsKey("imgurl") ? (String) map
                            .get("imgurl") : "";
                }

            } else {
                // Any non-zero code only shows the server's message text.
                showToastInfo(resultData.status.text);

            }

        }
    }
    //认证比对
    class ComparisonAsync extends AsyncTask<String, Object, ResultData> {
        /**
         * Replaces any open progress dialog and lets the user cancel the comparison by cancelling
         * the dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog!=null&&dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = LoadProgressDialog.createDialog(OpenMedicalInsurancePaymentActivityOne.this);
            dialog.setMessage("正在比对图像请稍后...");
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
        @Override
        protected ResultData doInBackground(String... params) {
            ud = MyAppUserInfo.getMyAppUserInfo().getUserData();

            // Sends the user id, the trimmed ID number text and the uploaded image URL.
            return client.ComparisonAsync(ud.userid, set_open_payment_sfzh.getText().toString().trim(), strAsync, OpenMedicalInsurancePaymentActivityOne.this);
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            if (dialog!=null&&dialog.isShowing()) {
                dialog.dismiss();
            }
            if (resultData == null) {
                return;
            }
            if (resultData.status.code == 0) {
                List<Map<String, Object>> list = resultData.list;
                if (list != null && list.size() > 0) {
                    showToastInfo(resultData.status.text);
                    Map<String, Object> map = list.get(0);
                    // Each field goes into both ud and the global user data; a missing key gives
                    // "" for text and 0 for sex.
                    ud.extinfo.realname = map.containsKey("realname") ? (String) map.get("realname") : "";
                    MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.realname = ud.extinfo.realname;
                    ud.extinfo.sfzno = map.containsKey("sfzno") ? (String) map.get("sfzno") : "";
                    MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno = ud.extinfo.sfzno;
                    ud.extinfo.sex = map.containsKey("sex") ? (Integer) map.get("sex") : 0;
                    MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sex = ud.extinfo.sex;
                    // When the "shimingrz" flag is "1" (the 社保查询 check) this screen clears it and
                    // closes. Otherwise the user goes on to set a payment password.
                    if(share.contains("shimingrz")&&!TextUtils.isEmpty(share.getStringValueByKey("shimingrz"))&&share.getStringValueByKey("shimingrz").equals("1")){
                        share.removeSharePreferencesValueByKey("shimingrz");
                        finish();
                    }else{
                      //进入设置支付密码
                        Intent  intent = new Intent(OpenMedicalInsurancePaymentActivityOne.this ,OpenMedicalInsurancePaymentActivityTwo.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
            else{
                showToastInfo(resultData.status.text);

            }
        }

     }
    //弹出放大图像
    private void PopuWindowShow(String msg) {
        View layout = getLayoutInflater().inflate(R.layout.scale_type_center,null);
        popWind = new PopupWindow(layout,screenWidth,screenHeight, true);
        // A background drawable, even one built from a null bitmap, is set so that
        // setOutsideTouchable can dismiss the popup on a touch outside it.
        popWind.setBackgroundDrawable(new BitmapDrawable(this.getResources(),(Bitmap)null));
        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
        // The popup is centred over the layout_main view of this screen's layout.
        popWind.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
        final GestureImageView gimgv = (GestureImageView) layout.findViewById(R.id.mGestureImageView);
        gimgv.setClickable(true);
        gimgv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popWind!=null&&popWind.isShowing()) {
                    popWind.dismiss();
                    popWind = null;
                }
            }
        });

        imageLoader.loadImage(msg, options, new SimpleImageLoadingListener(){

            @Override
            public void onLoadingComplete(String imageUri, View view,

                                          Bitmap loadedImage) {
                gimgv.setImageBitmap(loadedImage);
            }


        });
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popWind!=null&&popWind.isShowing()) {
                    popWind.dismiss();
                    popWind = null;
                }
            }
        });
    }
    // 从服务器端下载图片
    public static Bitmap getHttpBitmap(String url)
    {
        // Downloads a bitmap on the calling thread, so it must not run on the main thread. It uses
        // a 6-second connect timeout and no cache. Any exception, or a stream that cannot be
        // decoded, gives null.
        Bitmap bitmap = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }
    @Override
    protected void onResume() {
        // The global user data is read again on every resume, so ud does not keep a stale object.
        super.onResume();
        //获取全局变量
        ud = MyAppUserInfo.getMyAppUserInfo().getUserData();

    }
}
