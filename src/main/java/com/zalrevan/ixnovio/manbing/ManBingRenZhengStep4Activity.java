/*
 * Lets the user collect prescription photos from the album picker or the camera into a two-column
 * grid, preview any one full screen, and upload them for the order passed in the launching intent.
 * Picked paths live in the grid adapter; the next button copies the non-empty paths into
 * upzdImgList and starts MyAsyncShengQingStep4 with ACT_UPLOAD_ZHENDUAN. On a zero status code the
 * task appends the returned image records to listImgInfo, adds them to the incoming extras as
 * "cfList", opens MBGeRenXinXiRenZhengStep1Activity and finishes. The camera route depends on
 * saveName, which TakePho sets before launching the capture and onActivityResult reads afterward,
 * so it is kept across instance-state saves.
 */
package com.zalrevan.ixnovio.manbing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.GridViewHasAddBtnAdapter;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.userclient.widget.MyGridView;
import com.ixnovio.data.ImgsData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManBingRenZhengStep4Activity extends BaseActivity02{

    private TextView top_left_return;
    private TextView top_middle_title;
    private ImageView iv_manbing_step4_wenhao;
    private LinearLayout layout_manbing_img_chufang;
    private MyGridView gv_manbing_chufang;
    private TextView tv_gridview_empty2;
    private Button bt_manbing_step4_next;
    //拍照选择图片的窗体
    private Button bt_manbingstep3_paizhao;
    private Button bt_manbingstep3_xiangcexuanze;
    private Button btn_manbingstep3_cancel;
    private Dialog bindDialog;
    private List<ImgsData> zdImgList = new ArrayList<ImgsData>();
    /**
     * Cleared in onCreate and otherwise only appended to after a successful diagnosis upload; it
     * is the list forwarded as cfList.
     */
    List<Map<String, Object>> listImgInfo = new ArrayList<Map<String ,Object>>(); //上传接口返回的图片信息，保存起来
    /**
     * Rebuilt on every next-button press from the adapter's current entries, then read by the
     * background upload and by onPostExecute to grow IMGISUPLOAD.
     */
    private List<String> upzdImgList = new ArrayList<String>();
    private GridViewHasAddBtnAdapter adapter;
    ImageLoadingListener animateFirstListener;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private int operate = 1;//操作业务
    /**
     * Running count of paths sent in successful diagnosis uploads; onPreExecute shows the progress
     * dialog for such an upload only while it is still 0, and onPostExecute compares it with the
     * adapter's count minus one.
     */
    private int IMGISUPLOAD = 0;
    /**
     * Selectors for MyAsyncShengQingStep4: 2 uploads upzdImgList, 3 sends the urls held in
     * listImgInfo, and 4 only changes the progress message.
     */
    private int ACT_UPLOAD_ZHENDUAN = 2, ACT_UPLOAD_CFIMG = 3, ACT_CREAT_ZIGE = 4;
    private int orderid;
    private Bundle mBundle;
    private String saveName;
    private PopupWindow popWind;
    /**
     * Upper bound on grid images: album results are refused when the total would exceed it, camera
     * shots when the grid already holds this many.
     */
    private final int MAX_IMG_CNT = 6;
    /**
     * Request codes matched in onActivityResult; the album code is paired with result code 16
     * rather than RESULT_OK.
     */
    private final int CODE_PICK_IMG_ALBUM_ZD = 3, CODE_PICK_IMG_CAM_ZD = 5;
    private final int CODE_PICK_IMG_CAM_CF = 6;
    private String drugNameList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // saveName is restored first because the camera app may run while this activity is
        // destroyed; without it onActivityResult would have no path to check.
        if (savedInstanceState != null) {
            saveName = savedInstanceState.getString("saveName");
        }
        setContentView(R.layout.activity_manbing_step4);
        // init binds gv_manbing_chufang, so it must run before the grid setup below.
        init();
        // Reads orderid and drugnameList from the extras and keeps the Bundle itself, which
        // onPostExecute later extends and forwards.
        getTransferData();
        listImgInfo.clear();
        upzdImgList.clear();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared singleton; it is initialised here with the default configuration
        // before PopuWindowShow uses it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Stub, empty-URI and failure images are all the same drawable, with memory and disk
        // caching and corners rounded by 4.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.jiapic)
                .showImageForEmptyUri(R.drawable.jiapic)
                .showImageOnFail(R.drawable.jiapic).cacheInMemory().cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(4)).build();
        operate = getIntent().getIntExtra("operate", 1);

        gv_manbing_chufang.setNumColumns(2);
        adapter = new GridViewHasAddBtnAdapter(this);
        gv_manbing_chufang.setAdapter(adapter);
        // The adapter's own add cell calls back here: xiangCe opens the album picker and paiZhao
        // starts the camera, the same two routes popupDialog offers.
        adapter.setOnGridListener(new GridViewHasAddBtnAdapter.GridListener() {
            @Override
            public void xiangCe() {
                Intent intent = new Intent(ManBingRenZhengStep4Activity.this, ImgFileListActivity.class);
                startActivityForResult(intent, CODE_PICK_IMG_ALBUM_ZD);
            }

            @Override
            public void paiZhao() {
                TakePho();
            }
        });
        gv_manbing_chufang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Entries can be null, so only a cell backed by a map opens the preview; its
                // imgurl is a local file path.
                if (adapter.getList()!=null&& adapter.getList().get(position)!=null){
                    PopuWindowShow((String)adapter.getList().get(position).get("imgurl"));
                }
            }
        });
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                //有增删改变化时会触发该方法
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path so it survives recreation.
        outState.putString("saveName", saveName);
    }

    public void init(){
        top_left_return=(TextView)findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        top_middle_title=(TextView)findViewById(R.id.top_middle_title);
        top_middle_title.setText("个人慢性病信息认证");
        iv_manbing_step4_wenhao = (ImageView)findViewById(R.id.iv_manbing_step4_wenhao);
        layout_manbing_img_chufang = (LinearLayout)findViewById(R.id.layout_manbing_img_chufang);
        gv_manbing_chufang = (MyGridView)findViewById(R.id.gv_manbing_chufang);
        tv_gridview_empty2 = (TextView)findViewById(R.id.tv_gridview_empty2);
        bt_manbing_step4_next = (Button)findViewById(R.id.bt_manbing_step4_next);
        top_left_return.setOnClickListener(this);
        iv_manbing_step4_wenhao.setOnClickListener(this);
        layout_manbing_img_chufang.setOnClickListener(this);
        bt_manbing_step4_next.setOnClickListener(this);
    }
    private void getTransferData(){
        mBundle = getIntent().getExtras();
        if(mBundle != null){
            // Without extras orderid stays 0 and drugNameList stays null.
            orderid = mBundle.getInt("orderid");
            drugNameList = mBundle.getString("drugnameList");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.iv_manbing_step4_wenhao: //弹出框，有效处方的描述
                PopwindowMsg(iv_manbing_step4_wenhao, "有效处方是指由医保定点医疗机构开局的有医生签章的当日有效处方");
                break;
            case R.id.bt_manbing_step4_next:  //上传处方图片
                List<Map<String ,Object>> list = adapter.getList();
                // A new list each press, so paths from an earlier attempt are replaced; for
                // entries {imgurl "/a.png"}, {imgurl ""} and null, only "/a.png" is collected.
                upzdImgList = new ArrayList<String>();
                String upImg = null;
                for (int i=0;i< list.size(); i++) {
                    if (list.get(i) !=null){
                        upImg = (String) list.get(i).get("imgurl");
                        if (!TextUtils.isEmpty(upImg)){
                            upzdImgList.add(upImg);
                            System.out.println("upimg is "+upImg);
                        }
                    }
                }
                // With no usable path the upload is not started and a resource message is shown
                // instead.
                if(upzdImgList != null && upzdImgList.size() >0){
                    new MyAsyncShengQingStep4(ACT_UPLOAD_ZHENDUAN).execute();
                }else{
                    showToastInfo(getResources().getString(R.string.err_img_none));
                }
                break;
        }
    }

    //显示悬浮层
    private void PopuWindowShow(String imgUrl) {
        View popView = getLayoutInflater().inflate(R.layout.scale_type_center, null);
        // The popup fills the screen and is focusable, so it takes key events such as back.
        popWind = new PopupWindow(popView,
                screenWidth,
                screenHeight, true);
        // A background drawable, even one with no bitmap, is what lets setOutsideTouchable dismiss
        // the popup on older platform versions.
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(android.R.style.Animation_Dialog); //设置POPWINDOW弹出动画
        if(popWind != null){
            // Shown centred over the layout_main view of this activity's content.
            popWind.showAtLocation((View) findViewById(R.id.layout_main),
                    Gravity.CENTER,0,0);
        }
        final GestureImageView gimgv = (GestureImageView)popView.findViewById(R.id.mGestureImageView);
        gimgv.setClickable(true);
        // Tapping the zoomable image closes the preview and drops the reference to it.
        gimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWind!=null && popWind.isShowing()){
                    popWind.dismiss();
                    popWind =null;
                }
            }
        });
        // Grid entries store bare file paths, so the file scheme is added for ImageLoader; the
        // bitmap is set when loading completes, after the popup is already visible.
        imageLoader.loadImage("file://"+imgUrl, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                gimgv.setImageBitmap(loadedImage);
            }
        });

        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popWind!=null && popWind.isShowing()){
                    popWind.dismiss();
                    popWind =null;
                }
            }
        });
    }

    //弹出框
    private void popupDialog() {
        // Builds a dialog offering camera, album or cancel, 60% of the screen wide (1080 px gives
        // 648 px); each choice dismisses it first.
        bindDialog = new Dialog(this, R.style.MyDialog);

        View layout = View.inflate(this, R.layout.select_pic_popupwindow, null);

        bt_manbingstep3_paizhao = (Button) layout.findViewById(R.id.bt_manbingstep3_paizhao);
        bt_manbingstep3_xiangcexuanze = (Button) layout.findViewById(R.id.bt_manbingstep3_xiangcexuanze);
        btn_manbingstep3_cancel = (Button) layout.findViewById(R.id.btn_manbingstep3_cancel);

        // These listeners are replaced by the ones set further down, since a view keeps only one
        // click listener.
        bt_manbingstep3_paizhao.setOnClickListener(this);
        bt_manbingstep3_xiangcexuanze.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth * 6 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        bindDialog.setContentView(layout, params);
        bindDialog.show();
        bindDialog.setCanceledOnTouchOutside(true);

        bt_manbingstep3_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindDialog.dismiss();
                TakePho();
            }
        });
        bt_manbingstep3_xiangcexuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindDialog.dismiss();
                Intent intent = new Intent(ManBingRenZhengStep4Activity.this, ImgFileListActivity.class);
                startActivityForResult(intent, CODE_PICK_IMG_ALBUM_ZD);
            }
        });

        btn_manbingstep3_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindDialog.dismiss();
            }
        });

    }

    //拍照和相册 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen paths under the files key.
        if(requestCode==CODE_PICK_IMG_ALBUM_ZD&& resultCode== 16){
            Bundle bundle=data.getExtras();
            if(bundle!=null){
                ArrayList<String> list=bundle.getStringArrayList("files");
                if (list!=null){
                    // Together the two tests mean the total is above MAX_IMG_CNT: with 4 in the
                    // grid, 2 more make 6 and are added, while 3 more make 7 and the whole
                    // selection is refused.
                    if(adapter.getCount()+list.size()>=MAX_IMG_CNT && adapter.getCount()+list.size()!=MAX_IMG_CNT){
                        bottomToast("您选择的相片过多，请先删除部分后再添加");
                    }else{
                        adapter.addlist(list);
                        adapter.showdelbtn();
                    }
                }
            }
        }else if (requestCode == CODE_PICK_IMG_CAM_ZD && resultCode == RESULT_OK){
            // Capture output goes to the EXTRA_OUTPUT file, so the returned intent may be empty;
            // only a log is written and the file at saveName is checked instead.
            if (data == null || data.getExtras() == null) Log.v("TAKE PHO", "data is null");
            System.out.println(""+saveName);
            File file = new File(saveName);
            if(file.exists()){
                // A shot is added only while the grid holds fewer than MAX_IMG_CNT entries.
                if (adapter.getCount()<MAX_IMG_CNT){
                    adapter.addfile(saveName);
                    adapter.showdelbtn();
                }else{
                    bottomToast("当前限定项目相片五张");
                }

            }
        }else if (requestCode == CODE_PICK_IMG_CAM_CF && resultCode == RESULT_OK){
            if (data == null || data.getExtras() == null) Log.v("TAKE PHO", "data is null");
            System.out.println(""+saveName);
            File file = new File(saveName);
            if(!file.exists()){
            }
        }
    }

    //拍照相关设置
    private void TakePho() {
        // Photos go to a hidden folder under external storage, created on demand.
        File saveDir = new File(Environment.getExternalStorageDirectory() + "/.IxnoVio/IMG");
        if(!saveDir.exists()) saveDir.mkdirs();
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is IMG plus a 14-digit yyyyMMddHHmmss stamp plus .png; saveName and the
        // EXTRA_OUTPUT uri name the same file, which onActivityResult later checks.
        String pho = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        saveName = saveDir + "/IMG"+pho+".png";
        File imageFolder = new File(saveDir, "/IMG"+pho+".png");
        Uri uri = Uri.fromFile(imageFolder);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        startActivityForResult(intent, CODE_PICK_IMG_CAM_ZD);
    }

    //上传处方图片信息
    private void UpImgInfo() {
        new MyAsyncShengQingStep4(ACT_UPLOAD_CFIMG).execute();
    }

    //异步任务提交图片信息
    class MyAsyncShengQingStep4 extends AsyncTask<String, Integer, ResultData>{
        private int asynACT = 0;//操作

        public MyAsyncShengQingStep4(int acts) {
            asynACT = acts;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Any earlier progress dialog is closed before a new one replaces the shared field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(ManBingRenZhengStep4Activity.this);
            // The dialog is shown for an ACT_CREAT_ZIGE task, or for a diagnosis upload before any
            // upload has succeeded; otherwise it is created but not shown.
            if (asynACT == ACT_CREAT_ZIGE || (asynACT == ACT_UPLOAD_ZHENDUAN && IMGISUPLOAD == 0)) {
                System.out.println("dialog is create? "+IMGISUPLOAD);
                if (asynACT == ACT_CREAT_ZIGE) {
                    dialog.setMessage("图片上传完，请稍候...");
                }else if (asynACT == ACT_UPLOAD_CFIMG|| asynACT == ACT_UPLOAD_ZHENDUAN){
                    dialog.setMessage("上传图片中，请稍候...");
                }
                dialog.show();
                // Cancelling the dialog cancels the task with interruption, which leads to
                // onCancelled instead of onPostExecute.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MyAsyncShengQingStep4.this.cancel(true);
                    }
                });
            }else{
                System.out.println("dialog is not create? "+IMGISUPLOAD);
            }
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // The user id comes from the app-wide user singleton at run time.
            LhmUserData user = MyAppUserInfo.getMyAppUserInfo().getUserData();
            if (asynACT == ACT_UPLOAD_ZHENDUAN){
                try {
                    // The request body holds userid and orderid; the image paths go as a separate
                    // list argument.
                    JSONObject jo = new JSONObject();
                    jo.put("userid",user.userid);
                    jo.put("orderid",orderid);
                    ResultData data = client.ImgUploadManBing(0,jo,upzdImgList,ManBingRenZhengStep4Activity.this);
                    return data;

                } catch (JSONException e) {
                    // A JSON failure falls through to return null, which onPostExecute treats as a
                    // silent stop.
                    e.printStackTrace();
                }
            }else if (asynACT == ACT_UPLOAD_CFIMG){
                // Sends only the imgurl value of each record gathered in listImgInfo.
                JSONArray jarrCf = new JSONArray();
                for (int i=0;i<listImgInfo.size();i++){
                    jarrCf.put(listImgInfo.get(i).get("imgurl"));
                }
                ResultData cfImgInfo = client.TeamCFPicMBStep4(mxid,
                        jarrCf, ManBingRenZhengStep4Activity.this);
                return cfImgInfo;
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            System.out.println("asyn cancell IMGISUPLOAD is "+IMGISUPLOAD);
            // Lets the user press next again after a cancelled upload.
            if (asynACT == ACT_UPLOAD_ZHENDUAN|| asynACT == ACT_UPLOAD_CFIMG) {
                bt_manbing_step4_next.setEnabled(true);
            }
        }
        @Override
        protected void onPostExecute(ResultData ret) {
            super.onPostExecute(ret);
            if(asynACT == ACT_UPLOAD_ZHENDUAN || asynACT == ACT_UPLOAD_CFIMG){
                if (asynACT == ACT_UPLOAD_ZHENDUAN && ret != null && ret.status.code == 0){
                    // IMGISUPLOAD only grows: each successful diagnosis upload adds the number of
                    // paths sent, and nothing in this class resets it.
                    IMGISUPLOAD += upzdImgList.size();
                }
                // The button is re-enabled only when the running total equals the adapter's count
                // minus one; with a count of 4, IMGISUPLOAD must be 3.
                if (IMGISUPLOAD == adapter.getCount()-1){
                    bt_manbing_step4_next.setEnabled(true);
                }
            }

            // The dialog is closed here under the same count match; the null and failure branches
            // below close it in their own cases.
            if (dialog != null && dialog.isShowing()&&IMGISUPLOAD == adapter.getCount()-1) {
                dialog.dismiss();
            }
            if(ret == null){
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }
            // Only a zero status code counts as success.
            if (ret.status.code == 0){
                if (asynACT == ACT_UPLOAD_ZHENDUAN){
                    List dataList = ret.list;
                    if (dataList != null && dataList.size()>0){
                        // Returned records are appended to listImgInfo rather than replacing it.
                        listImgInfo.addAll(dataList);
                    }
                    Intent intent = new Intent(ManBingRenZhengStep4Activity.this,MBGeRenXinXiRenZhengStep1Activity.class);
                    // The incoming extras, including orderid and drugnameList, are forwarded with
                    // the records under cfList, so mBundle must be non-null at this point.
                    mBundle.putSerializable("cfList", (ArrayList<Map<String ,Object>>)listImgInfo);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    // This screen is closed so that going back from the next step does not return
                    // to it.
                    finish();
                }

            }else{
                // Any non-zero code shows a toast and closes the dialog, leaving the user on this
                // screen.
                Toast.makeText(ManBingRenZhengStep4Activity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

}
