/*
 * Runs the self-description step of a chronic-illness form, where the user answers either as text
 * or as a voice recording of up to 60 seconds, and saves the answer to the server. On start it
 * reads the drug, store and image data passed by the previous screen, clears old recordings from
 * the local folder, and asks the server for any saved answer to pick which mode to show. Recording
 * uses MP3Recorder. A one-second tick thread and a 100 ms volume thread post messages to
 * MyHandler, which drives the countdown and auto-stops at zero. Playback of the local file or the
 * server URL goes through mPlayer_web, whose progress is refreshed by a self-reposting runnable.
 * Saving uploads the recording first and submits the voice URL in the upload callback, or submits
 * the text directly.
 */
package com.zalrevan.ixnovio.manbing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.bean.MBSelYaoDianInfoData;
import com.zalrevan.ixnovio.port.NoDoubleClickListener;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.utils.FileUtils;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Datas;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXCX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXGX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_UploadIMGBody;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.zalrevan.ixnovio.volley_net.userbean.Up_ZLXX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Voice;
import com.czt.mp3recorder.MP3Recorder;
import com.ixnovio.data.MBStep1YaoListData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.widget.AlertDialog;

/**
 * Implements the text watcher for the character counter, the network callback for the three API
 * calls, and the MediaPlayer callbacks for playback of mPlayer_web.
 */
public class MBGeRenXinXiRenZhengStep1Activity2 extends BaseActivity02 implements TextWatcher, IRequestCallBack,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    private CheckBox tv_wenzi;
    private CheckBox tv_yuyin;
    private LinearLayout ll_xuanxiang;
    private LinearLayout ll_wenzi;
    private LinearLayout ll_yuyin;
    private MediaPlayer mediaPlayer;
    private MP3Recorder mp3Recorder;
    private LhmUserData ud;
    private TextView tv_daojishi;
    private ProgressBar pb;
    private AlertDialog alertDialog;
    private TextView tv_shiting;
    private TextView tv_start;
    private MediaPlayer mPlayer_web;
    private EditText edt_zishu;
    private TextView tv_zifu;
    private TextView tv_save;
    /**
     * Reused for every voice upload and cleared first, so each upload request carries only the
     * current recording.
     */
    private List<File> finalFiles = new ArrayList<>();
    /**
     * Duration in whole seconds of the recording being uploaded, measured on save; -1 means it
     * could not be measured, and the upload callback then derives the duration from the countdown
     * text instead.
     */
    private int up_time = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbgrxinxi_step1_1);

        //获取上一个页面传递过来的值
        getLastData();
        initTitle();
        // initDir must run before RecursionDeleteFile because it sets myRecAudioDir; when no SD
        // card is mounted the folder stays null and the delete returns at once.
        initDir();
        RecursionDeleteFile(myRecAudioDir);
        init();
    }
    private String mbTypeStr;
    private ArrayList<MBStep1YaoListData> drugDatas ;
    private MBSelYaoDianInfoData storeData;
    private List<String> cfUrlList;
    private List<String> zdUrlList;
    //获取上一个页面传递过来的值
    private void getLastData() {
        // Each extra is optional; a missing one leaves its field null, and the text submit later
        // copies only the non-null ones into the request body.
        Intent intent = getIntent();
        if (intent != null){
            mbTypeStr = intent.getStringExtra("mbTypeStr");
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
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        top_left_return.setOnClickListener(this);
        TextView top_middle_title= (TextView) findViewById(R.id.top_middle_title);
        top_middle_title.setText("病情自述");
    }

    private void init() {
        ll_xuanxiang = (LinearLayout) findViewById(R.id.ll_xuanxiang);
        tv_wenzi = (CheckBox) findViewById(R.id.tv_wenzi);
        tv_wenzi.setOnClickListener(this);
        ll_wenzi = (LinearLayout) findViewById(R.id.ll_wenzi);
        edt_zishu = (EditText) findViewById(R.id.edt_zishu);
        edt_zishu.addTextChangedListener(this);
        tv_zifu = (TextView) findViewById(R.id.tv_zifu);

        tv_yuyin = (CheckBox) findViewById(R.id.tv_yuyin);
        tv_yuyin.setOnClickListener(this);
        ll_yuyin = (LinearLayout) findViewById(R.id.ll_yuyin);
        tv_daojishi = (TextView) findViewById(R.id.tv_daojishi);
        pb = (ProgressBar) findViewById(R.id.pb);
        tv_shiting = (TextView) findViewById(R.id.tv_shiting);
        tv_shiting.setOnClickListener(this);
        tv_shiting.setEnabled(false);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_start.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onStartClick();
            }
        });
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        // The tick thread lives for the whole activity, sleeping a second per loop and counting
        // down only while mRecordState is RECORDING; onDestroy interrupts it to end the loop.
        t = new Thread(new HandlerInvocation());
        t.start();
        ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
        // Asks the server for the user's saved answer; the reply in onSuccess decides whether text
        // or voice mode is shown and makes the mode selector visible.
        Up_ZLXX_Body body = new Up_ZLXX_Body();
        body.setUserid(ud.userid);
        TaskMethod.API_V1_APP_MB_SQXXCX.newRequest(body, this, this).onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting STOPPED first makes the volume thread send its final 0 message and exit on its
        // next 100 ms check.
        mRecordState = MediaRecorderState.STOPPED;
        t.interrupt();
        if (mp3Recorder != null) {
            mp3Recorder.stop();
        }

        if (mPlayer_web != null) {

            mPlayer_web.release();
            mPlayer_web = null;
        }

        handler.removeCallbacks(runnable);
        mHandler.removeMessages(-1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two checkboxes act as a pair of radio buttons: each click checks one and unchecks
        // the other, and a click that would uncheck the active one checks it again.
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.tv_wenzi://文字
                /**
                 * 复选框有两个功能：
                 * 1，切换页面
                 * 2，停止录音，如果录音则停止，重置录音UI视图。
                 */
                if (tv_wenzi.isChecked()) {
                    tv_yuyin.setChecked(false);
                    // Switching to text while recording stops the recorder and drops the file, so
                    // a later save in voice mode has no recording to upload.
                    if (mRecordState == MediaRecorderState.RECORDING) {
                        stopRecording2();
                        file = null;
                        tv_start.setText("录音");
                        tv_daojishi.setText("60\"");
                        pb.setProgress(0);
                        tv_shiting.setEnabled(false);
                        tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector_gray);
                    }
                    // 暂停播放
                    if (mPlayer_web != null && mPlayer_web.isPlaying()) {
                        mPlayer_web.pause();
                        tv_shiting.setText("继续");
                        handler.removeCallbacks(runnable);
                    }

                    // Only the visible panel changes; the typed text and any prepared player are
                    // kept for when the user switches back.
                    ll_yuyin.setVisibility(View.GONE);
                    ll_wenzi.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking by a second click is undone so exactly one mode stays selected.
                    tv_wenzi.setChecked(true);
                }

                break;
            case R.id.tv_yuyin://录音
                // The dialog is built here but shown only by MyHandler when a recording stays
                // empty; its button calls Function.gotoPermissionSettings.
                alertDialog = new AlertDialog(this).builder()
                        .setMsg("录制失败，可能是乐惠民的录音权限被禁用，请在手机的授权管理中打开乐惠民的录音权限")
                        .setTitle("提示")
                        .setOutSideCancelable(false)
                        .setCancelable(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Function.gotoPermissionSettings(MBGeRenXinXiRenZhengStep1Activity2.this)) {

                                }
                            }
                        });

                if (tv_yuyin.isChecked()) {
                    // A missing SD card only raises a toast; the voice panel is still shown, and
                    // onStartClick checks again before recording.
                    if (!FileUtils.isMounted()) {
                        showToastInfo("请插入SDCard");
                    }
                    //切换到录音页面
                    tv_wenzi.setChecked(false);
                    ll_yuyin.setVisibility(View.VISIBLE);
                    ll_wenzi.setVisibility(View.GONE);

                } else {
                    tv_yuyin.setChecked(true);
                }
                break;
            case R.id.tv_shiting://试听

                // Play and record buttons swap styles so play looks active; the padding is set
                // again after each background change.
                tv_shiting.setBackgroundResource(R.drawable.yuyin_bg_selector);
                tv_start.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector);

                tv_start.setPadding(Function.dp2px(this, 14), Function.dp2px(this, 18), Function.dp2px(this, 14), Function.dp2px(this, 18));
                tv_shiting.setPadding(Function.dp2px(this, 14), Function.dp2px(this, 18), Function.dp2px(this, 14), Function.dp2px(this, 18));


                tv_shiting.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
                tv_start.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.black));


                // Nothing happens while no player exists, which is the case until a recording or
                // server URL has been loaded by shitingURL.
                if (mPlayer_web != null) {
                    if (mPlayer_web.isPlaying()) {
                        mPlayer_web.pause();
                        handler.removeCallbacks(runnable);
                        tv_shiting.setText("继续");
                    } else {

                        mPlayer_web.start();

                        // Restarts the 100 ms progress runnable that pause removed, so the
                        // countdown text follows the play position again.
                        handler.postDelayed(runnable, 100);

                        tv_shiting.setText("暂停");
                    }
                }
                break;
            case R.id.tv_save:
                // Voice mode: saving is refused during recording, uploads a new local file when
                // there is one, and otherwise just closes if a server recording already exists.
                if (tv_yuyin.isChecked()) {
                    if (mRecordState != MediaRecorderState.RECORDING) {
                        if (file != null) {
                            // Storing the path under "my_audio" makes RecursionDeleteFile keep
                            // this file when the screen is opened again.
                            share.saveStringValueToSharePreference("my_audio", file.getPath());
                            finalFiles.clear();
                            finalFiles.add(file);
                            // The upload result arrives in onSuccess under
                            // API_V1_APP_MB_UPLOAD_VO, which then submits the answer with the
                            // returned URL.
                            TaskMethod.API_V1_APP_MB_UPLOAD_VO.newRequest(null, this, this, finalFiles).onStart();
                            // This player is only used to read the duration into up_time. It is
                            // released right after measuring.
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(file.getPath());
                                mediaPlayer.prepare();
                                // Integer division truncates, so a 23,700 ms recording gives
                                // up_time 23; if prepare throws, up_time keeps its old value.
                                up_time = mediaPlayer.getDuration() / 1000;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        } else {
                            // With no new file, an existing server recording counts as already
                            // saved, so the screen just closes.
                            if(!TextUtils.isEmpty(voiceurl)) {
                                finish();
                            } else {
                                showToastInfo("请录入语音自述> <");
                                return;
                            }
                        }
                    } else {
                        showToastInfo("请结束录音后再保存> <");
                    }
                } else {
                    // Text mode: the trimmed text is sent with an empty voice entry and the
                    // optional data from the previous screen; an empty or all-space entry only
                    // shows a toast.
                    if (!TextUtils.isEmpty(edt_zishu.getText().toString().trim())) {
                        //提交文字
                        //保存社区患者信息
                        Down_MXBXXCX_Body body = new Down_MXBXXCX_Body();
                        Voice voice = new Voice();
                        voice.setVoiceurl("");
                        voice.setVoicetime("");
                        body.setReadme(edt_zishu.getText().toString().trim());//文字自述
                        body.setVoice(voice);
                        body.setUserid(ud.userid);//用户标识userid
                        if(mbTypeStr != null) {body.setMxbzdbq(mbTypeStr); }
                        if(drugDatas != null) { body.setDruglist(drugDatas); }//药品信息
                        if(cfUrlList != null) {body.setCfurl(cfUrlList);}//处方图片
                        if(zdUrlList != null) {body.setZdurl(zdUrlList);}//诊断图片

                        // The API_V1_APP_MB_SQXXGX success callback closes the screen.
                        TaskMethod.API_V1_APP_MB_SQXXGX.newRequest(body, this, this).onStart();
                    } else {
                        showToastInfo("请输入文字自述> <");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onStartClick() {
        // Any playback is halted first: a playing track is paused, a stopped one is rewound to 0
        // and the button reset; the progress runnable is removed in both cases.
        if (mPlayer_web != null) {
            if (mPlayer_web.isPlaying()) {
                mPlayer_web.pause();
            } else {
                mPlayer_web.seekTo(0);
                tv_shiting.setText("试听");
            }
            handler.removeCallbacks(runnable);
        }


        tv_start.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuyin_bg_selector));
        tv_start.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
        tv_shiting.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.black));

        tv_start.setPadding(Function.dp2px(this, 14), Function.dp2px(this, 18), Function.dp2px(this, 14), Function.dp2px(this, 18));

        //1，如果SD卡不可用，则提示请插入SD卡
        //2，如果SD卡可用，查看录音文件夹是否存在，如果不存在则创建
        //开始|结束
        if (!FileUtils.isMounted()) {
            // Without an SD card nothing is recorded; only the styles are reset and the method
            // returns.
            showToastInfo("请插入SDCard");
            tv_shiting.setText("继续");

            tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector);
            tv_shiting.setPadding(Function.dp2px(this, 14), Function.dp2px(this, 18), Function.dp2px(this, 14), Function.dp2px(this, 18));


            return;
        }
        tv_shiting.setText("试听");
        // Called again so the folder exists even if the card was mounted after onCreate.
        initDir();

        if (mRecordState == MediaRecorderState.RECORDING) {//正在录音
            stopRecording2();
            // timeCount counts down from 60, so 56 or below means at least four ticks passed;
            // shorter recordings are dropped by setting file to null.
            if (timeCount <= 56) {
                tv_shiting.setEnabled(true);
                tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector);
            } else {
                file = null;
                showToastInfo("录制时间太短,请重新录制- -!");
                tv_shiting.setEnabled(false);
                tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector_gray);

            }
            // shitingURL plays the local file whenever file is set, so voiceurl here is used only
            // as the fallback source and for deciding whether to show the loading dialog.
            if (file != null) {
                tv_start.setText("重录");
                //先去做试听，是否上传都要看录音质量
                shitingURL(voiceurl);
            } else {
                tv_start.setText("录音");
            }
        } else if (mRecordState == MediaRecorderState.STOPPED) {
            // Resets the countdown for a new take; at 0 the handler has already reset it to 60.
            if (timeCount > 0) {
                timeCount = 60;
            }
            pb.setMax(60);
            pb.setProgress(0);

            tv_daojishi.setText("60\"");

            if (!TextUtils.isEmpty(voiceurl)) {//重录之前，先去掉url，以免误触
                // Clearing the URL and releasing the player makes a save after a failed take fall
                // into the "please record" branch, not the close branch.
                voiceurl = "";
                if (mPlayer_web != null) {
                    mPlayer_web.release();
                    mPlayer_web = null;
                }
            }

            // From Android 6.0 the microphone permission is checked at run time; when it is
            // missing the result continues in onRequestPermissionsResult, which starts the
            // recording itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 检查权限
                int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                // 权限被拒绝
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    // 申请获取权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_RECORD_AUDIO);
                    return;
                } else {
                    startRecording2();
                    tv_start.setText("结束");
                    tv_shiting.setEnabled(false);
                    tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector_gray);
                }
            } else {
                startRecording2();
                tv_start.setText("结束");
                tv_shiting.setEnabled(false);
                tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector_gray);
            }
        }

        tv_shiting.setPadding(Function.dp2px(this, 14), Function.dp2px(this, 18), Function.dp2px(this, 14), Function.dp2px(this, 18));
    }

    // api请求成功的通过tag来判断是哪个接口
    @Override
    public void onSuccess(TaskMethod tag, Root bean) {
        // The tag tells which of the three requests finished; the bodies are cast to the type each
        // request returns.
        switch (tag) {
            case API_V1_APP_MB_SQXXCX://展示社区患者信息

                if (bean != null) {
                    // Nested null checks leave the default UI in place when any level of the reply
                    // is missing.
                    Down_MXBXXGX_Body body = (Down_MXBXXGX_Body) bean.getBody();
                    if (body != null) {
                        Datas datas = body.getDatas();
                        if (datas != null) {
                            if (datas.getVoice() != null) {
                                // The saved URL is kept in voiceurl for playback and for the save
                                // button's close branch.
                                voiceurl = datas.getVoice().getVoiceurl();
                            }
                            String readme = datas.getReadme();
                            // Saved text takes priority: if both text and voice exist, text mode
                            // is shown and the voice is not loaded.
                            if (!TextUtils.isEmpty(readme)) {
                                tv_daojishi.setText("60\"");
                                edt_zishu.setText(readme);
                                tv_wenzi.setChecked(true);
                                tv_yuyin.setChecked(false);
                                ll_yuyin.setVisibility(View.GONE);
                                ll_wenzi.setVisibility(View.VISIBLE);
                            } else {
                                // With only a voice answer, voice mode is shown and the server URL
                                // is loaded asynchronously behind the loading dialog created here.
                                if (!TextUtils.isEmpty(voiceurl)) {
                                    alertDialog = new AlertDialog(this).builder()
                                            .setMsg("录制失败，可能是乐惠民的录音权限被禁用，请在手机的授权管理中打开乐惠民的录音权限")
                                            .setTitle("提示")
                                            .setOutSideCancelable(false)
                                            .setCancelable(false)
                                            .setPositiveButton("知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (Function.gotoPermissionSettings(MBGeRenXinXiRenZhengStep1Activity2.this)) {

                                                    }
                                                }
                                            });
                                    if (!FileUtils.isMounted()) {
                                        showToastInfo("请插入SDCard");
                                    }
                                    //切换到录音页面
                                    tv_wenzi.setChecked(false);
                                    tv_yuyin.setChecked(true);
                                    ll_yuyin.setVisibility(View.VISIBLE);
                                    ll_wenzi.setVisibility(View.GONE);
                                    // The dialog must exist before shitingURL, which shows it for
                                    // a non-empty URL; onPrepared or onError dismisses it.
                                    dialog = LoadProgressDialog.createDialog(this);
                                    shitingURL(voiceurl);
                                } else {//都为空，显示文字输入
                                    tv_wenzi.setChecked(true);
                                    tv_yuyin.setChecked(false);
                                    ll_yuyin.setVisibility(View.GONE);
                                    ll_wenzi.setVisibility(View.VISIBLE);
                                }
                            }
                            // The mode selector stays hidden until the server reply is parsed, so
                            // the user cannot switch modes before the initial mode is set.
                            ll_xuanxiang.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case API_V1_APP_MB_SQXXGX:
                // Both text and voice submits end here, closing the screen on success.
                finish();//提交成功关闭当前页面
                break;
            case API_V1_APP_MB_UPLOAD_VO:
                // Clears the measuring player in case it is still set.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (bean != null) {
                    Down_UploadIMGBody body = (Down_UploadIMGBody) bean.getBody();
                    if (body != null) {
                        // Only the first returned entry is used; its imgurl field holds the URL of
                        // the uploaded audio.
                        Down_UploadIMGBody.Imgs imgs = body.getImgs().get(0);
                        String imgurl = imgs.getImgurl();//上传后的语音url
                        if (!TextUtils.isEmpty(imgurl)) {
                            Down_MXBXXCX_Body body1 = new Down_MXBXXCX_Body();
                            Voice voice = new Voice();
                            voice.setVoiceurl(imgurl);
                            // Fallback duration from the countdown text, for example sec "42"
                            // gives 60 - 42 = 18 seconds.
                            if (up_time == -1) {
                                voice.setVoicetime(60 - Integer.parseInt(sec) + "");
                            } else {
                                voice.setVoicetime(up_time + "");
                            }
                            body1.setVoice(voice);
                            body1.setUserid(ud.userid);//用户标识userid
                            body1.setReadme("");
                            // This submit sends only the voice, an empty readme and the user id.
                            TaskMethod.API_V1_APP_MB_SQXXGX.newRequest(body1, this, this).onStart();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the play button label at the end of the track and stops the progress runnable.
        tv_shiting.setText("试听");
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning false makes MediaPlayer call onCompletion as well, which resets the play
        // button.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showToastInfo("音频加载失败,请稍后重试> <");
        handler.removeCallbacks(runnable);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Runs once a source is ready; the record button becomes "re-record" and playback is
        // enabled.
        tv_start.setText("重录");
        tv_shiting.setEnabled(true);
        if (!TextUtils.isEmpty(voiceurl)) {
            tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector);
            tv_shiting.setPadding(Function.dp2px(this, 14), Function.dp2px(this, 18), Function.dp2px(this, 14), Function.dp2px(this, 18));
            tv_shiting.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.black));
        }
        // Duration is rounded up to the next whole second and capped at 60: 23,400 ms shows 24"
        // with a bar max of 24, while 61,000 ms gives 62 and shows 60".
        if (mPlayer_web.getDuration() / 1000 + 1 > 60) {
            tv_daojishi.setText("60\"");
            pb.setMax(60);
        } else {
            tv_daojishi.setText(mPlayer_web.getDuration() / 1000 + 1 + "\"");
            pb.setMax(mPlayer_web.getDuration() / 1000 + 1);
        }
        pb.setProgress(0);
    }

    @Override
    public void onCancel(TaskMethod tag) {

    }

    @Override
    public boolean onError(TaskMethod tag, int errornum, String errormsg, Root bean) {
        return false;
    }

    /**
     * Request code matched in onRequestPermissionsResult to continue after the microphone prompt.
     */
    private static final int REQUEST_CODE_ASK_RECORD_AUDIO = 10086;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_RECORD_AUDIO:
                // An empty result array, which happens when the prompt is cancelled, is treated as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording2();
                    tv_start.setText("结束");
                    tv_shiting.setEnabled(false);
                    tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector_gray);
                } else {
                    showToastInfo("权限被拒绝,录制失败> <");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * One-second ticker for the recording countdown; each tick while recording posts message -1 to
     * MyHandler and lowers timeCount.
     */
    class HandlerInvocation implements Runnable {

        @Override
        public void run() {
            // Loops until interrupted; the InterruptedException from sleep is the only exit.
            while (true) {
                if (mRecordState == MediaRecorderState.RECORDING) {//正在录音
                    Message message = new Message();
                    message.what = -1;
                    mHandler.sendMessage(message);
                    timeCount--;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Seconds left in the current recording, from 60 down to 0; written by the tick thread and
     * MyHandler, and reset to 60 for a new take.
     */
    private int timeCount = 60;

    /**
     * Main-thread handler for both background threads: what -1 is a countdown tick, what 0 checks
     * for an empty recording, and other values (volume levels) are ignored.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {

                // Pads to two digits, for example 7 becomes "07"; the text also feeds the fallback
                // duration on upload.
                sec = (timeCount >= 10 ? (timeCount + "") : ("0" + timeCount));
                pb.setProgress(60 - timeCount);

                // At zero the recording is stopped and loaded for playback, and the countdown is
                // reset for the next take.
                if (timeCount == 0) {//结束
                    stopRecording2();
                    shitingURL(voiceurl);
                    tv_start.setText("重录");
                    tv_shiting.setText("试听");

                    timeCount = 60;
                    tv_shiting.setEnabled(true);

                    tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector);
                    tv_shiting.setPadding(Function.dp2px(MBGeRenXinXiRenZhengStep1Activity2.this, 14), Function.dp2px(MBGeRenXinXiRenZhengStep1Activity2.this, 18),
                            Function.dp2px(MBGeRenXinXiRenZhengStep1Activity2.this, 14), Function.dp2px(MBGeRenXinXiRenZhengStep1Activity2.this, 18));
                    // Drops ticks still queued so they don't run the countdown again after it
                    // reached zero.
                    removeMessages(-1);
                }
                tv_daojishi.setText(sec + "\"");
            } else if (msg.what == 0) {
                // Two ticks in (timeCount below 59) with a zero-length file is taken as a blocked
                // microphone: the permission dialog is shown and recording stops.
                if (timeCount < 59 && file != null && file.length() == 0) {
                    //录音文件仍为空，提示录音权限可能被禁用
                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                    stopRecording2();
                    tv_start.setText("录音");
                    tv_daojishi.setText("60\"");
                    pb.setProgress(0);
                }
            }
        }
    }

    /**
     * Playback progress timer: rounds the position up to whole seconds, for example 4,500 ms shows
     * 5", and reposts itself every 100 ms until removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //handler 定时器
            tv_daojishi.setText(mPlayer_web.getCurrentPosition() / 1000 + 1 + "\"");
            pb.setProgress(mPlayer_web.getCurrentPosition() / 1000 + 1);
            handler.postDelayed(this, 100);
        }
    };
    /**
     * Created on the main thread with the activity, so the runnable updates views on the UI
     * thread.
     */
    Handler handler = new Handler();
    private Thread t;

    private MyHandler mHandler = new MyHandler();
    /**
     * Last countdown text as two digits, starting at "60".
     */
    private String sec = "60";

    private File file;
    private Thread t2;

    /**
     * 停止、正在录音
     */
    enum MediaRecorderState {
        /**
         * Recording state read by the tick and volume threads to know whether to keep running or
         * counting.
         */
        STOPPED, RECORDING;
    }

    private MediaRecorderState mRecordState = MediaRecorderState.STOPPED;

    /**
     * 开始录音
     */
    private void startRecording2() {
        try {
            // A new file per take, named by current milliseconds, in the folder set by initDir.
            file = new File(myRecAudioDir, System.currentTimeMillis()+"_" + ".mp3");
            mp3Recorder = new MP3Recorder(file);
            // The state is set before the volume thread starts, because that thread ends with a 0
            // message as soon as it sees STOPPED.
            mRecordState = MediaRecorderState.RECORDING;

            t2 = new Thread(new DbThread());
            t2.start();
            mp3Recorder.start();
        } catch (Exception e) {
            // Any failure restores the idle UI and clears file so nothing partial is played or
            // uploaded.
            mRecordState = MediaRecorderState.STOPPED;
            tv_start.setText("录音");
            tv_shiting.setEnabled(false);
            tv_shiting.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.black));
            tv_shiting.setBackgroundResource(R.drawable.yuyin__kuang_bg_selector_gray);
            tv_shiting.setPadding(Function.dp2px(MBGeRenXinXiRenZhengStep1Activity2.this, 14), Function.dp2px(MBGeRenXinXiRenZhengStep1Activity2.this, 18),
                    Function.dp2px(MBGeRenXinXiRenZhengStep1Activity2.this, 14), Function.dp2px(MBGeRenXinXiRenZhengStep1Activity2.this, 18));
            file = null;
            e.printStackTrace();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording2() {
        // Clearing the state first stops both background threads from counting or sampling even if
        // stopping the recorder throws.
        mRecordState = MediaRecorderState.STOPPED;
        //正在录音
        if (mp3Recorder!=null&&mp3Recorder.isRecording()) {
            // Errors from stopping are only logged, so the UI flow after a stop still runs.
            try {
                mp3Recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 录音时检测音量的线程，录音结束后发送一次0
     */
    class DbThread implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // While recording it samples the volume every 100 ms; once recording stops it
                // sends a single 0 and ends.
                if (mp3Recorder != null && mRecordState == MediaRecorderState.RECORDING) {
                    int v = 0;
                    try {
                        System.out.println("" + mp3Recorder.getRealVolume());
                        System.out.println("" + mp3Recorder.getVolume());
                        // Converts volume to decibels and doubles it: a real volume of 1000 gives
                        // 30 dB and level 60; readings below 1 give a negative log and map to 0.
                        double db = Math.log10(mp3Recorder.getRealVolume()) * 10;
                        v = db < 0 ? 0 : (int) (db * 2);
                        Message message = new Message();
                        message.what = v;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // This final 0 makes MyHandler check whether the finished recording is empty.
                    Message message = new Message();
                    message.what = 0;
                    mHandler.sendMessage(message);
                    return;
                }
            }
        }
    }

    /**
     * 试听URL
     *
     * @param voiceUrl
     */
    private void shitingURL(String voiceUrl) {
        // Always replaces the player: the old one is released and a new one built each call.
        try {
            if (mPlayer_web != null) {
                mPlayer_web.release();
            }
            mPlayer_web = new MediaPlayer();
            mPlayer_web.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A local recording is prepared synchronously; the server URL is prepared
                // asynchronously so the UI thread is not blocked while it loads.
                if (file != null) {
                    mPlayer_web.setDataSource("file://" + file.getPath());
                    mPlayer_web.prepare();
                } else {
                    mPlayer_web.setDataSource(voiceUrl);
                    mPlayer_web.prepareAsync();
                }
            mPlayer_web.setOnPreparedListener(this);
            mPlayer_web.setOnCompletionListener(this);
            mPlayer_web.setOnErrorListener(this);
            // The loading dialog is shown only for a non-empty URL; it is dismissed by onPrepared,
            // onError or the catch blocks.
            if (!TextUtils.isEmpty(voiceUrl)) {
                dialog.show();
            }
        } catch (IllegalStateException e1) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            e1.printStackTrace();
        } catch (IOException e1) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            e1.printStackTrace();
        }
    }

    /**
     * URL of the voice answer saved on the server; it is emptied when a new take starts.
     */
    private String voiceurl;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counts every character, including spaces that the save step trims.
        tv_zifu.setText(editable.length() + "");
    }

    private File myRecAudioDir;

    /**
     * 初始化目录
     */
    private void initDir() {
        // 1，获取SD卡的状态，是否已经准备好。
        boolean sdCardExist = FileUtils.isMounted();
        // 表示可读又可写
        if (sdCardExist) {
            // Recordings go to a hidden ".ixnovio" folder at the external storage root; when the
            // card is not mounted the field keeps its previous value.
            String BasePath = Environment.getExternalStorageDirectory()
                    .getPath() + "/.ixnovio";
            myRecAudioDir = new File(BasePath);
            // 如果该目录不存在，则创建
            if (!myRecAudioDir.exists()) {
                myRecAudioDir.mkdirs();
            }
        }
    }

    /**
     * 删除File，保留已保存的录音文件
     *
     * @param file1
     */
    public void RecursionDeleteFile(File file1) {
        // Deletes every file below the folder except the path saved under "my_audio"; folders
        // themselves are kept, and a null or empty folder ends at once.
        if (file1 == null) {
            return;
        }
        if (file1.isFile()) {
            file1.delete();
            return;
        }

        if (file1.isDirectory()) {
            File[] childFile = file1.listFiles();
            if (childFile == null || childFile.length == 0) {
                return;
            }
            for (File f : childFile) {
                System.out.println(share.getStringValueByKey("my_audio") + "-------" + f.getPath());
                // Only an exact path match is skipped, so a file saved under another folder path
                // would still be deleted.
                if (!f.getPath().equals(share.getStringValueByKey("my_audio"))) {
                    RecursionDeleteFile(f);
                }
            }
        }
    }


}
