/*
 * Lets the user attach diagnosis-proof images and prescription images in two three-column grids,
 * then uploads them and submits them with the chronic-disease details carried in from earlier
 * screens. On start it reads the intent extras and asks the server for the user's saved record,
 * whose image URL lists fill the grids. Images come from the camera or an album picker, and the
 * shared field which tells onActivityResult which grid a result belongs to. Pressing next splits
 * each grid into remote URLs and local files and runs a chain in onSuccess: diagnosis upload, then
 * prescription upload, then the update request, and the activity finishes only when that last
 * request succeeds.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.allthelucky.common.view.MyGridLayoutManager;
import com.zalrevan.ixnovio.activity.adapter.MBImagesAdapter;
import com.zalrevan.ixnovio.manbing.bean.MBSelYaoDianInfoData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXCX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXGX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_UploadIMGBody;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.zalrevan.ixnovio.volley_net.userbean.Up_ZLXX_Body;
import com.ixnovio.data.MBStep1YaoListData;
import com.ixnovio.utils.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 慢病认证 第三步 上传诊断证明和病历处方
 */
public class ManBingRenZhengStep3Activity2 extends BaseActivity02 implements IRequestCallBack {

    private Bundle mBundle;
    private int orderid;
    /**
     * Current user's data, read in onCreate; its userid goes into both the query request and the
     * final update body.
     */
    private LhmUserData ud;

    private RecyclerView rv1;
    private RecyclerView rv2;
    private MBImagesAdapter adapter1;
    private MBImagesAdapter adapter2;
    /**
     * Paths or URLs shown in the diagnosis grid; images2 plays the same role for the prescription
     * grid. Either may be replaced by the server's list when the query succeeds.
     */
    private List<String> images1 = new ArrayList<>();
    /**
     * Local diagnosis files collected on next for upload; images02 holds the prescription files
     * the same way.
     */
    private List<File> images01 = new ArrayList<>();
    /**
     * Diagnosis URLs to submit: remote entries kept from the grid plus the URLs returned by the
     * diagnosis upload. images002 is the prescription counterpart.
     */
    private List<String> images001 = new ArrayList<>();
    private List<String> images2 = new ArrayList<>();
    private List<File> images02 = new ArrayList<>();
    private List<String> images002 = new ArrayList<>();

    /**
     * URLs returned by the diagnosis upload, each copied into images001 before the prescription
     * upload starts.
     */
    private List<Down_UploadIMGBody.Imgs> zdurls;

    /**
     * Target grid for the next picked or captured image: 0 for the diagnosis grid, 1 for the
     * prescription grid, -1 before any grid has been touched.
     */
    private int which = -1;
    /**
     * The album request code is shared by both grids, and the camera request code too; which, not
     * the request code, decides the grid.
     */
    private final int CODE_PICK_IMG_ALBUM_ZD = 3;
    private final int CODE_PICK_IMG_CAM_ZD = 5;
    private final int CODE_PICK_IMG_CAM_CF = 6;

    private String mbTypeStr;
    private ArrayList<MBStep1YaoListData> drugDatas;
    private MBSelYaoDianInfoData storeData;
    private List<String> cfUrlList;
    private List<String> zdUrlList;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file path so a capture result still finds its file if the
        // activity was recreated while the camera was open.
        if (savedInstanceState != null) {
            saveName = savedInstanceState.getString("saveName");
        }
        setContentView(R.layout.activity_manbing_step3_1);

        // Intent extras are read before the views are built; the optional lists stay null when an
        // extra is absent.
        getLastData();

        //初始化ImageLoader
        imageLoader = ImageLoader.getInstance();
        // The image loader must be initialised before the popup viewer calls loadImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_admize_da) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_admize_da) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_admize_da) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory()// 设置下载的图片是否缓存在内存中
                .cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(4))// 设置成圆角图片
                .build();// 构建完成

        initTitle();
        getTransferData();
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        rv1 = (RecyclerView) findViewById(R.id.rv1);
        rv2 = (RecyclerView) findViewById(R.id.rv2);

        // Three columns per row; together with the six-image limit in addImage, each grid shows at
        // most two rows.
        rv1.setLayoutManager(new MyGridLayoutManager(this, 3));
        adapter1 = new MBImagesAdapter(this);
        adapter1.setClickListener(new MBImagesAdapter.MyOnClickListener() {
            @Override
            public void addImage(final List<String> list) {
                // Adding is allowed only while the grid holds fewer than six entries, so at five
                // entries one more can still be added.
                if (null != list && list.size() < 6) {
                    which = 0;
                    images1.clear();
                    DialogUtils.showBottomDialog(ManBingRenZhengStep3Activity2.this,
                            new DialogUtils.DialogListerner() {
                                @Override
                                public void responseCam() {
                                    TakePho();
                                }

                                @Override
                                public void responseAilum() {
                                    Intent request = new Intent(ManBingRenZhengStep3Activity2.this,
                                            ImgFileListActivity.class);
                                    // An "IMAGE" count is passed to the album picker only when the
                                    // grid already has entries.
                                    if (list.size() > 0) {
                                        request.putExtra("IMAGE", list.size());
                                    }
                                    startActivityForResult(request,
                                            CODE_PICK_IMG_ALBUM_ZD);
                                }
                            });
                } else {
                    showToastInfo("图片数量已达上限");
                }
            }

            @Override
            public void showImage(List<String> list, int position) {
                // Only records which grid was touched; no viewer is opened from here.
                which = 0;
            }

        });

        adapter2 = new MBImagesAdapter(this);
        adapter2.setClickListener(new MBImagesAdapter.MyOnClickListener() {
            @Override
            public void addImage(final List<String> list) {
                if (null != list && list.size() < 6) {
                    which = 1;
                    images2.clear();
                    DialogUtils.showBottomDialog(ManBingRenZhengStep3Activity2.this,
                            new DialogUtils.DialogListerner() {
                                @Override
                                public void responseCam() {
                                    TakePho();
                                }

                                @Override
                                public void responseAilum() {
                                    Intent request = new Intent(ManBingRenZhengStep3Activity2.this,
                                            ImgFileListActivity.class);
                                    if (list.size() > 0) {
                                        request.putExtra("IMAGE", list.size());
                                    }
                                    startActivityForResult(request,
                                            CODE_PICK_IMG_ALBUM_ZD);
                                }
                            });
                } else {
                    showToastInfo("图片数量已达上限");
                }
            }

            @Override
            public void showImage(List<String> list, int position) {
                which = 1;
            }

        });

        // Each adapter starts from this activity's list, which later results append to before
        // setList is called again.
        adapter1.setList(images1);
        rv1.setAdapter(adapter1);
        rv2.setLayoutManager(new MyGridLayoutManager(this, 3));
        adapter2.setList(images2);
        rv2.setAdapter(adapter2);

        ud = (MyAppUserInfo.getMyAppUserInfo()).getUserData();

        // Queries the user's saved record; the answer arrives in onSuccess under
        // API_V1_APP_MB_SQXXCX and fills both grids.
        Up_ZLXX_Body body = new Up_ZLXX_Body();
        body.setUserid(ud.userid);
        TaskMethod.API_V1_APP_MB_SQXXCX.newRequest(body, this, this).onStart();
    }


    private void getLastData() {
        Intent i = getIntent();
        if (i != null) {
            mbTypeStr = i.getStringExtra("mbTypeStr");

            // Each extra is read and cast only when present, so a missing one leaves the field
            // null and the final body skips it.
            if (getIntent().getSerializableExtra("drugList") != null) {
                drugDatas = (ArrayList<MBStep1YaoListData>) getIntent().getSerializableExtra("drugList");
            }

            if (getIntent().getSerializableExtra("storeList") != null) {
                storeData = (MBSelYaoDianInfoData) getIntent().getSerializableExtra("storeList");
            }
            if (getIntent().getSerializableExtra("cfUrlList") != null) {
                cfUrlList = (List<String>) getIntent().getSerializableExtra("cfUrlList");
            }
            if (getIntent().getSerializableExtra("zdUrlList") != null) {
                zdUrlList = (List<String>) getIntent().getSerializableExtra("zdUrlList");
            }
        }
    }

    private void initTitle() {
        TextView tv = (TextView) findViewById(R.id.top_left_return);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);
        tv = (TextView) findViewById(R.id.top_middle_title);
        tv.setText("个人慢性病信息认证");
    }

    /**
     * 接收Intent携带的参数
     */
    private void getTransferData() {
        // orderid falls back to the Bundle default of 0 when the extra is absent.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            orderid = mBundle.getInt("orderid");
        }
    }

    private TextView tv_next;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.tv_next:
                // A grid with one entry or none is rejected, so at least two entries are needed in
                // each grid before anything is sent.
                if (adapter1.getList() == null || adapter1.getList().size() <= 1) {
                    showToastInfo("请选择证明图片");
                    return;
                }
                if (adapter2.getList() == null || adapter2.getList().size() <= 1) {
                    showToastInfo("请选择处方图片");
                    return;
                }

                // Clearing first stops a second press of next from sending files or URLs gathered
                // by an earlier press.
                images01.clear();
                images001.clear();
                images02.clear();
                images002.clear();

                // Each entry is routed by form: an http or https URL is kept as-is for submission,
                // the literal "****" is dropped, and anything else is taken as a local path to
                // upload.
                for (String url : adapter1.getList()) {
                    if (url.equals("****") || url.startsWith("http://") || url.startsWith("https://")) {
                        if (url.startsWith("http://") || url.startsWith("https://"))
                            images001.add(url);
                    } else {
                        images01.add(new File(url));
                    }
                }
                // Starts the chain; the next step, the prescription upload, is only started from
                // onSuccess for this request.
                TaskMethod.API_V1_UPLOAD_ZHENDUAN.newRequest(null, this, this, images01).onStart();

                // Fills images02, which the prescription upload started in onSuccess reads.
                for (String url : adapter2.getList()) {
                    if (url.equals("****") || url.startsWith("http://") || url.startsWith("https://")) {
                        if (url.startsWith("http://") || url.startsWith("https://"))
                            images002.add(url);
                    } else {
                        images02.add(new File(url));
                    }
                }
                break;
        }
    }

    /**
     * Returns the decode sample factor from the bounds already in options. Example: height 2400
     * and width 1600 against 800 by 480 give ratios round(3.0)=3 and round(3.33)=3, so the factor
     * is 3; an image within both limits keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee a final image with both dimensions larger than or equal
            // to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes: a bounds-only pass fills outWidth and outHeight without allocating
     * pixels, then a real decode uses the sample factor for a 480 by 800 target.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Width limit 480 and height limit 800, matching the parameter order of
        // calculateInSampleSize.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);

    }

    /**
     * Downsamples the source image and writes it as JPEG at quality 30 into name under pathStr.
     */
    public static File compressImage(final Context context, final String srcPath, String name)
            throws FileNotFoundException {
        Bitmap sourceBitmap = getSmallBitmap(srcPath);
        File file = new File(pathStr, name);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Write and flush failures are only logged, so the file is still returned when writing
            // fails.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.flush();
        } catch (IOException e) {
            Log.e("compressImage", "write failed", e);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                Log.e("compressImage", "close failed", e);
            }
        }
        return file;
    }


    /**
     * Computed once when the class loads, from the external storage root.
     */
    static String pathStr = Environment.getExternalStorageDirectory().getPath() + "/.ixnovio";

    /**
     * Full path of the file the camera was asked to write; set by TakePho and read when the
     * capture result arrives.
     */
    private String saveName;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending capture path across recreation; onCreate reads it back.
        outState.putString("saveName", saveName);
    }

    /**
     * Starts the camera with a target file in a hidden folder under external storage, creating the
     * folder if it is missing.
     */
    private void TakePho() {
        final File dir = new File(Environment.getExternalStorageDirectory() + "/.IxnoVio/IMG");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Intent intent = new Intent();
        /** 指定intent的action */
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        // A second-resolution timestamp names the file "IMG" plus fourteen digits plus ".png", so
        // two captures in the same second would share a name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(new Date());
        saveName = dir + "/IMG" + date + ".png";
        // Builds the same path that saveName holds, so the result handler can check that exact
        // file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "/IMG" + date + ".png")));
        startActivityForResult(intent, CODE_PICK_IMG_CAM_ZD);
    }

    private PopupWindow popWind;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the album picker answers with result code 16
        if (requestCode == CODE_PICK_IMG_ALBUM_ZD && resultCode == 16) {
            // The picker returns the chosen paths under "files"; a missing bundle or list means
            // nothing is added.
            Bundle bundles = data.getExtras();
            if (bundles != null) {
                ArrayList<String> files = bundles.getStringArrayList("files");
                if (files != null) {
                    if (which == 0) {
                        // The limit is checked against the whole selection. Example: four entries
                        // plus three picked gives 7, which is over 6, so none of the three are
                        // added.
                        if (adapter1.getList().size() + files.size() > 6) {
                            bottomToast("您选择的相片过多，请先删除部分后再添加");
                            return;
                        }
                        images1.addAll(files);
                        adapter1.setList(images1);
                    } else if (which == 1) {
                        if (adapter2.getList().size() + files.size() > 6) {
                            bottomToast("您选择的相片过多，请先删除部分后再添加");
                            return;
                        }
                        images2.addAll(files);
                        adapter2.setList(images2);
                    }

                }
            }
        } else if (requestCode == CODE_PICK_IMG_CAM_ZD && resultCode == RESULT_OK) {
            // With an output file requested, the camera may return no data, so this only logs and
            // goes on to check the file.
            if (data == null || data.getExtras() == null) {
                Log.v("TAKE PHO","data is null");
            }

            // A missing file, as after a failed capture, adds nothing to either grid.
            File file = new File(saveName);
            if (!file.exists()) {
                return;

            }
            // which chooses the grid; with -1 the captured file is left out of both.
            if (which == 0){
                images1.add(saveName);
                adapter1.setList(images1);
            }
            else if(which == 1)
            {
                images2.add(saveName);
                adapter2.setList(images2);
            }
        }
    }

    /**
     * Shows an image full screen in a popup; a tap on the image closes it.
     */
    private void PopuWindowShow(String url) {
        final View v = getLayoutInflater().inflate(
                R.layout.scale_type_center, null);
        popWind = new PopupWindow(v, screenWidth, screenHeight, true);
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        popWind.setOutsideTouchable(true);

        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
        if (popWind != null)
            popWind.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
        final GestureImageView gimgv = (GestureImageView) v.findViewById(R.id.mGestureImageView);
        gimgv.setClickable(true);
        gimgv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popWind != null && popWind.isShowing()) {
                    popWind.dismiss();
                    popWind = null;
                }
            }
        });


        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "file://" + url;
        }

        // The bitmap arrives in the callback and is only then put into the gesture view, so the
        // popup first opens without the image.
        imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {  //启动新线程加载图片

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        gimgv.setImageBitmap(loadedImage);    //新任务结束时通知主线程更新View
                    }

                });

        // Clears popWind on dismissal, but only when the window still reports itself as showing.
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (popWind != null && popWind.isShowing()) {
                    popWind.dismiss();
                    popWind = null;
                }
            }
        });

    }

    /**
     * Drives the submission chain: each upload's reply starts the next request, and the update
     * reply finishes the activity.
     */
    @Override
    public void onSuccess(TaskMethod taskMethod, Root root) {
        switch (taskMethod) {
            // A null body stops the chain here, so the prescription upload and the update are
            // never sent.
            case API_V1_UPLOAD_ZHENDUAN:
                Down_UploadIMGBody body = (Down_UploadIMGBody) root.getBody();
                if (body == null) return;
                zdurls = body.getImgs();
                if (zdurls != null)
                    for (Down_UploadIMGBody.Imgs img : zdurls) {
                        images001.add(img.getImgurl());
                    }
                // The prescription upload begins only after the diagnosis URLs have been merged
                // into images001.
                TaskMethod.API_V1_UPLOAD_CHUFANG.newRequest(null, this, this, images02).onStart();
                break;
            // Merges the returned prescription URLs into images002; as above, a null body ends the
            // chain.
            case API_V1_UPLOAD_CHUFANG:
                Down_UploadIMGBody download3 = (Down_UploadIMGBody) root.getBody();
                if (download3 == null) return;
                List<Down_UploadIMGBody.Imgs> cfurls = download3.getImgs();
                if (cfurls != null)
                    for (Down_UploadIMGBody.Imgs img : cfurls) {
                        images002.add(img.getImgurl());
                    }
                // Assembles the update: user id, then the disease type and drug list when they
                // came in through the intent.
                Down_MXBXXCX_Body down = new Down_MXBXXCX_Body();
                down.setUserid(ud.userid);
                if (mbTypeStr != null)
                    down.setMxbzdbq(mbTypeStr);
                if (drugDatas != null)
                    down.setDruglist(drugDatas);
                // The URL lists passed in through the intent are set first, so the lists built
                // from the grids and the uploads replace them.
                if (cfUrlList != null)
                    down.setCfurl(cfUrlList);
                if (zdUrlList != null)
                    down.setZdurl(zdUrlList);
                down.setZdurl(images001);
                down.setCfurl(images002);
                // The final request; only its success closes the screen.
                TaskMethod.API_V1_APP_MB_SQXXGX.newRequest(down, this, this).onStart();
                break;
            case API_V1_APP_MB_SQXXGX:
                finish();
                break;
            // Replaces each grid's list with the saved server list when that list is not null; a
            // null list leaves the grid as it was.
            case API_V1_APP_MB_SQXXCX:
                Down_MXBXXGX_Body cx_body = (Down_MXBXXGX_Body) root.getBody();
                // getDatas is read without a null check, so this expects the query body and its
                // data to be present.
                if (cx_body.getDatas().getCfurl() != null)
                    images2 = cx_body.getDatas().getCfurl();
                if (cx_body.getDatas().getZdurl() != null)
                    images1 = cx_body.getDatas().getZdurl();
                adapter1.setList(images1);
                adapter2.setList(images2);
                break;
        }
    }

    @Override
    public void onCancel(TaskMethod taskMethod) {

    }

    /**
     * Any failure is ignored here, so the chain stops at the failing step and the activity stays
     * open.
     */
    @Override
    public boolean onError(TaskMethod taskMethod, int i, String s, Root root) {
        return false;
    }

}
