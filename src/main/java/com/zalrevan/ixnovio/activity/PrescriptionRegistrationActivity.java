/*
 * Collects a prescription registration (phone, ID number, home address and up to six photos) and
 * hands it back to the calling activity with result code 25. initView prefills the form from
 * cached preferences and the user profile. Photos come from the camera or an album picker through
 * addImage, onClick(int) and onActivityResult. On save, onClick checks the fields in a fixed order
 * and caches each accepted one. With photos it uploads them and onSuccess adds the returned URLs
 * before finishing; without photos it finishes at once.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.activity.adapter.MBImagesAdapter;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.utils.Emojiset;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Down_UploadIMGBody;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.ixnovio.custem.view.ClearEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import torvonor.iosdialog.widget.ActionSheetDialog;
import torvonor.iosdialog.widget.AlertShowDrugsDialog;

public class PrescriptionRegistrationActivity extends BaseActivity02 implements MBImagesAdapter.MyOnClickListener, ActionSheetDialog.OnSheetItemClickListener, IRequestCallBack {
    private RecyclerView rv;
    private MBImagesAdapter adapter;
    /**
     * Working list of newly picked photo paths; addImage empties it each time the picker sheet is
     * offered, so it holds only what the following camera or album result adds before it is passed
     * to adapter.setList.
     */
    private List<String> images = new ArrayList<>();
    private TextView tv_check, btn_save;
    /**
     * Drug names from the launching intent's "drugs" extra, shown in the tv_check dialog; null
     * when that extra is absent.
     */
    private ArrayList<String> drugs;
    private ClearEditText edt_sfzh, edt_phone, ed_adress;
    /**
     * Full path the camera is asked to write to; kept across recreation through
     * onSaveInstanceState and onCreate so the camera result can still find the file.
     */
    private String saveName;
    /**
     * Request codes for the camera and album pickers; the album launch in onClick(int) passes the
     * literal 3, which matches the album code checked in onActivityResult.
     */
    private final int CODE_PICK_IMG_CAM_ZD = 5, CODE_PICK_IMG_ALBUM_ZD = 3;
    private String images1;
    private LhmUserData userData;
    /**
     * intent and bundle are filled when save is pressed and read again in onSuccess, so the upload
     * reply completes the same result the click started.
     */
    private Intent intent;
    private Bundle bundle;
    /**
     * Files sent in the upload request, rebuilt from the adapter's paths on each save.
     */
    private List<File> files = new ArrayList<>();
    private List<String> url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            saveName = savedInstanceState.getString("saveName");
        }
        userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
        setContentView(R.layout.activity_prescription_registration);
        // Comma-separated photo paths cached under "IMAGES"; initView splits them to seed the
        // adapter, and otherwise starts from the empty images list.
        images1 = share.getStringValueByKey("IMAGES");
        if (getIntent() != null) {
            drugs = getIntent().getStringArrayListExtra("drugs");
        }
        initTitle();
        initView();
    }

    private void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);

        top_middle_title.setText("处方登记信息");
        top_left_return.setVisibility(View.VISIBLE);
        top_left_return.setOnClickListener(this);

        RelativeLayout re_right = (RelativeLayout) findViewById(R.id.re_right);//右上角布局
        re_right.setVisibility(View.VISIBLE);
        TextView top_right = (TextView) this.findViewById(R.id.top_right);
        top_right.setVisibility(View.VISIBLE);
        top_right.setText("说明");
        top_right.setTextColor(Color.parseColor("#0AD0DC"));
        top_right.setOnClickListener(this);
    }

    private void initView() {
        edt_sfzh = (ClearEditText) findViewById(R.id.edt_sfzh);
        edt_phone = (ClearEditText) findViewById(R.id.edt_phone);
        ed_adress = (ClearEditText) findViewById(R.id.ed_adress);
        btn_save = (TextView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        // A cached address prefills the field; unlike the ID number and phone, the address has no
        // profile fallback.
        if (!TextUtils.isEmpty(share.getStringValueByKey("family_address"))) {
            ed_adress.setText(share.getStringValueByKey("family_address"));
        }
        // For both the ID number and the phone, a value cached by an earlier save wins over the
        // profile value, and the field is blank when neither exists; e.g. a profile mobile plus a
        // cached family_phone shows the cached number.
        if (!TextUtils.isEmpty(userData.extinfo.sfzno)) {//身份证
            if (TextUtils.isEmpty(share.getStringValueByKey("family_sfzh"))) {//没缓存
                edt_sfzh.setText(userData.extinfo.sfzno);
            } else {
                edt_sfzh.setText(share.getStringValueByKey("family_sfzh"));
            }

        } else {
            if (!TextUtils.isEmpty(share.getStringValueByKey("family_sfzh"))) {
                edt_sfzh.setText(share.getStringValueByKey("family_sfzh"));
            } else {
                edt_sfzh.setText("");
            }

        }

        if (!TextUtils.isEmpty(userData.mobile)) {//手机号
            if (TextUtils.isEmpty(share.getStringValueByKey("family_phone"))) {//没缓存
                edt_phone.setText(userData.mobile);
            } else {
                edt_phone.setText(share.getStringValueByKey("family_phone"));
            }
        } else {
            if (!TextUtils.isEmpty(share.getStringValueByKey("family_phone"))) {
                edt_phone.setText(share.getStringValueByKey("family_phone"));
            } else {
                edt_phone.setText("");
            }
        }
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.rv);
        // Photos scroll horizontally; the adapter reports add and preview taps back through
        // addImage and showImage.
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new MBImagesAdapter(this, 1);
        if (!TextUtils.isEmpty(images1)) {
            String[] split = images1.split(",");
            adapter.setList(Arrays.asList(split));
        } else {
            adapter.setList(images);
        }
        adapter.setClickListener(this);
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.top_right:
                startActivity(new Intent(PrescriptionRegistrationActivity.this, PrescriptionRegistrationExplainActivity.class));
                break;
            case R.id.tv_check:
                new AlertShowDrugsDialog(this).builder()
                        .setLists(drugs).show();
                break;
            case R.id.btn_save:
                intent = getIntent();
                bundle = new Bundle();
                // Checks run in this order: phone, ID and address must be non-empty; the address
                // must have at least five characters (four fails, five passes) and no emoji; the
                // ID must be 18 characters and the phone 11. The first failure shows a toast and
                // stops.
                if (TextUtils.isEmpty(edt_phone.getText().toString())) {
                    showToastInfo("手机号不能为空");
                } else if (TextUtils.isEmpty(edt_sfzh.getText().toString())) {
                    showToastInfo("身份证号不能为空");
                } else if (TextUtils.isEmpty(ed_adress.getText().toString())) {
                    showToastInfo("家庭地址不能为空");
                } else {
                    if (ed_adress.getText().length() < 5) {
                        showToastInfo("家庭地址不能少于五个字");
                    } else {
                        if (!Emojiset.containsEmoji(ed_adress.getText().toString())) {
                            bundle.putString("addressdj", ed_adress.getText().toString());
                            // Each accepted value is cached before the next check runs. A save
                            // that fails on the ID or phone length therefore still stores the
                            // address (and the ID), and initView prefills them next time.
                            share.saveStringValueToSharePreference("family_address", ed_adress.getText().toString());
                            if (edt_sfzh.getText().length() != 18) {
                                showToastInfo("身份证号不符合要求请修改");
                            } else {
                                bundle.putString("sfznodj", edt_sfzh.getText().toString());
                                share.saveStringValueToSharePreference("family_sfzh", edt_sfzh.getText().toString());
                                if (edt_phone.getText().length() != 11) {
                                    showToastInfo("手机号不符合要求请修改");
                                } else {
                                    bundle.putString("mobiledj", edt_phone.getText().toString());
                                    share.saveStringValueToSharePreference("family_phone", edt_phone.getText().toString());
                                    if (adapter != null && adapter.getList() != null) {
                                        List<String> list = adapter.getList();
                                        //去掉占位项
                                        list.remove("****");

                                        if (adapter.getList().size() > 0) {
                                            // The placeholder has already been removed from this
                                            // list, so only real photo paths go into the result
                                            // and into files.
                                            bundle.putStringArrayList("images", (ArrayList<String>) list);
                                            files.clear();
                                            for (String s : list) {
                                                files.add(new File(s));
                                            }
                                            // No result is sent yet; onSuccess finishes the screen
                                            // when the upload reply arrives, while onCancel and
                                            // onError do nothing here.
                                            TaskMethod.API_V1_UPLOAD_CHUFANG.newRequest(null, this, this, files).onStart();
                                        } else {
                                            // Without photos the result goes back at once,
                                            // carrying only the three text fields.
                                            intent.putExtras(bundle);
                                            setResult(25, intent);
                                            finish();
                                        }

                                    } else {
                                        intent.putExtras(bundle);
                                        setResult(25, intent);
                                        finish();
                                    }

                                }
                            }

                        } else {
                            showToastInfo("家庭地址不可输入表情符号");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded so that later reads of userData see the profile as it is now; the form fields
        // are filled only in initView.
        userData = MyAppUserInfo.getMyAppUserInfo().getUserData();//刷新用户数据
    }

    @Override
    public void addImage(List<String> params) {
        // At most six photos: a null list or one with six or more entries only shows the limit
        // toast. Otherwise the sheet offers the camera (item 1) and the album (item 2), both
        // handled by onClick(int).
        if (params == null || params.size() >= 6) {
            showToastInfo("图片数量已达上限");
        } else {
            images.clear();
            new ActionSheetDialog(this).builder()
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this)
                    .addSheetItem("手机相册", ActionSheetDialog.SheetItemColor.Blue, this)
                    .show();
        }

    }

    @Override
    public void showImage(List<String> images, int currentPosition) {
        // Removes the placeholder from the list the adapter passed in, so the preview pages only
        // through real photos; the preview answers with request code 666.
        images.remove("****");
        Intent intent = new Intent(this, CheckBigIMGActivity.class);
        intent.putExtra("position", currentPosition);
        intent.putStringArrayListExtra("list", (ArrayList<String>) images);
        startActivityForResult(intent, 666);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because this activity may be destroyed while the camera app runs; onCreate reads
        // saveName back.
        outState.putString("saveName", saveName);
    }

    /**
     * 拍照并保存
     */
    private void TakePho() {
        // Photos go to .IxnoVio/IMG on external storage, named IMG plus a 14-digit timestamp plus
        // .png. Two shots in the same second get the same name. saveName keeps the full path for
        // onActivityResult.
        File sdDir = new File(Environment.getExternalStorageDirectory() + "/.IxnoVio" + "/IMG");
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        SimpleDateFormat dateFormatC = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeS = dateFormatC.format(new Date());
        this.saveName = sdDir + "/IMG" + timeS + ".png";
        File out = new File(sdDir, "/IMG" + timeS + ".png");
        // A file Uri is passed as EXTRA_OUTPUT so the camera writes the full image to saveName
        // instead of returning it in the result intent.
        Uri uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CODE_PICK_IMG_CAM_ZD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album results use result code 16 and carry the chosen paths under "files". The combined
        // count is checked against six: 4 shown plus 3 picked is 7 and is refused, while 4 plus 2
        // is accepted.
        if (requestCode == CODE_PICK_IMG_ALBUM_ZD && resultCode == 16) {
            Bundle b = data.getExtras(); //data为B中回传的Intent
            if (b != null) {
                ArrayList<String> list = b.getStringArrayList("files");
                if (list != null) {
                    if (adapter.getList().size() + list.size() > 6) {
                        bottomToast("您选择的相片过多，请先删除部分后再添加");
                    } else {
                        images.addAll(list);
                        adapter.setList(images);
                    }
                }
            }
        } else if (requestCode == CODE_PICK_IMG_CAM_ZD && resultCode == RESULT_OK) {
            // With EXTRA_OUTPUT the camera may return no data, so a null intent is only logged.
            // The photo is added only if the file at saveName exists, which also skips a shot that
            // was cancelled or failed.
            if (data == null || data.getExtras() == null) {
                Log.v("TAKE PHO", "data is null");
            }
            File file = new File(saveName);
            if (file.exists()) {
                images.add(saveName);
                adapter.setList(images);
            }
        } else if (requestCode == 666 && resultCode == 10086) {
            // The preview returns 10086 with its remaining list. A different size resets the
            // adapter to that list; an equal size sets an empty list.
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("list");
                if (images.size() != adapter.getList().size()) {
                    adapter.clearList();
                    adapter.setList(images);
                } else {
                    adapter.setList(new ArrayList<String>());
                }
            }
        }
    }

    @Override
    public void onClick(int index) {
        // Indices follow the addSheetItem order in addImage: 1 is the camera and 2 is the album
        // picker.
        if (index == 1) {
            TakePho();//拍照
        } else if (index == 2) {
            Intent it4 = new Intent(this, ImgFileListActivity.class);
            startActivityForResult(it4, 3);
        }
    }

    @Override
    public void onCancel(TaskMethod taskMethod) {

    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Root data) {
        switch (taskMethod) {
            case API_V1_UPLOAD_CHUFANG:

                // A null body or an empty image list leaves the screen open without sending a
                // result.
                Down_UploadIMGBody upload = (Down_UploadIMGBody) data.getBody();
                if (null != upload) {
                    btn_save.setClickable(true);//放开保存按钮
                    List<Down_UploadIMGBody.Imgs> imgs = upload.getImgs();
                    if (imgs != null && imgs.size() > 0) {
                        url = new ArrayList<>();
                        for (Down_UploadIMGBody.Imgs img : imgs) {
                            url.add(img.getImgurl());
                        }
                        // The uploaded URLs are added under "URLS" to the bundle built in the save
                        // click, and the result then goes back with code 25.
                        bundle.putStringArrayList("URLS", (ArrayList<String>) url);
                        intent.putExtras(bundle);
                        setResult(25, intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod taskMethod, int error, String errMsg, Root data) {
        // Errors are not handled here: the method returns false and the screen stays open.
        return false;
    }
}
