/*
 * Collects a chronic-illness applicant's self-description, typed or recorded as audio for at most
 * about 60 seconds, and submits it with the diagnosis images, prescription images, drug selections
 * and store id passed in by the previous screen. onCreate binds the views, reads the intent extras
 * and asks for a mobile number when the signed-in user has none; neither submit nor skip sends
 * anything without one. A voice description goes first through MyAsyncOfLuYin, which uploads the
 * recording and hands the returned imgurl to uploadMbDatas; typed text goes straight there.
 * uploadMbDatas and the mobile-number dialog both run AlterMobileTask, guarded by the shared
 * isRefreshing flag, which also blocks the back key while a request is running.
 */
package com.zalrevan.ixnovio.manbing;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.dialog.CommonDialog;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.utils.FileUtils;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugListInfoData;
import com.ixnovio.data.MBZiShuInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.torteBex.iflytekYuYin.YuYinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 慢病个人信息认证Step1(登记信息)
 */
public class MBGeRenXinXiRenZhengStep1Activity extends BaseActivity02 {

    private LinearLayout llayout_selectWays, llayout_yuyin, llayout_shoudong, lay_mbgrxinxi_xieyiyuedu;
    private TextView top_left_return, top_middle_title, tv_mbgrxx_yuyin, tv_mbgrxx_shoudongshuru, tv_net_ky_know;
    private CheckBox cb_mbgrxinxi_ydxy;
    private Button bt_mbgrxinxi_tijiao, bt_mbgrxinxi_tiaoguo, btn_shiting, btn_chongxin, btn_qiehuan_yuyin;
    private EditText edtMb;
    TextView tv_manbing_yuyin_icon, tv_manbing_yuyin_time, tv_mb_yuyin_cancle, tv_mb_yuyin_start;

    private Handler handler;
    private Bundle mBundle;
    private InputMethodManager manager;
    private YuYinUtils yy;

    int storeid;

    private int tempCnt = 60;

    /**
     * Read from the intent in getTransferData; getJsonArrayForImg turns each map's "imgurl" value
     * into one JSON array entry of the submission, so both lists must be non-null by the time a
     * submission runs.
     */
    List<Map<String, Object>> zdList;
    List<Map<String, Object>> cfList;

    /**
     * Drug entries from the previous screen; only those with selected set reach the request, split
     * by getJsonArrayFromData into three parallel arrays.
     */
    List<DrugListInfoData> drugDatas;

    /**
     * MediaRecorder 用途:录音
     */
    private MediaRecorder mRecorder;
    /**
     * 录音倒计时定时器
     */
    private Timer mTimer;
    /**
     * 是否录音
     */
    private boolean isLuYin = false;
    /**
     * 录音文件的路径
     */
    private File soundFile;
    /**
     * Each dialogOfLuYin call creates a new dialog and time label; countdownHandler writes the
     * remaining seconds into dialog_tvTime and dismisses dialogLuYin when time runs out, so both
     * always refer to the most recently opened recording dialog.
     */
    private Dialog dialogLuYin;
    private TextView dialog_tvTime;
    /**
     * Set before AlterMobileTask starts and cleared in its onPostExecute, or at once when the
     * network check fails; while it is true, further submissions or mobile updates start nothing
     * and onBackPressed does nothing.
     */
    private boolean isRefreshing;
    /**
     * A single player shared by recording setup and playback; each use releases the previous
     * instance before creating a new one, and onDestroy releases the last one.
     */
    private MediaPlayer mPlayer;

    /**
     * 录音文件的存放位置
     */
    private String soundStr = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + File.separator + "ixnovio";


    private PopupWindow popWind;
    DisplayImageOptions options;

    int time = 60;
    int screenWidth;
    ImageLoader imageLoader;
    ImageLoadingListener animateFirstListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbgrxinxi_step1);
        manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        init();
        getTransferData();
        //初始化为已同意协议
        cb_mbgrxinxi_ydxy.setChecked(true);
        // Reacts only while isPressed is true, that is, to the user's own touch rather than to
        // setChecked calls; the submit button reads isChecked directly.
        cb_mbgrxinxi_ydxy.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean b) {
                if (checkbox.isPressed()) {
                    if (b) {
                        cb_mbgrxinxi_ydxy.setChecked(true);
                    } else {
                        cb_mbgrxinxi_ydxy.setChecked(false);
                    }
                }
            }
        });

        // Runs after init so that screenWidth is already set when the phone dialog is sized with
        // it.
        isHavePhone();
    }

    /**
     * 接收来自上一个Activity传递过来的信息
     */
    private void getTransferData() {
        Intent intent = getIntent();
        // getExtras is used before the null check, so the starting intent must carry extras; a
        // missing "storeid" yields 0, as Bundle.getInt does for absent keys.
        mBundle = intent.getExtras();
        storeid = mBundle.getInt("storeid");
        Log.i("info张三", "药店id=" + storeid);
        if (intent != null) {
            // The three lists arrive as Serializable extras and are cast unchecked; any of them is
            // null when the caller did not send it.
            zdList = (List<Map<String, Object>>) intent.getSerializableExtra("zdList");
            cfList = (List<Map<String, Object>>) intent.getSerializableExtra("cfList");
            drugDatas = (List<DrugListInfoData>) intent.getSerializableExtra("drugDatas");

            Log.i("info张三:", "drugDatas信息=" + drugDatas);
        }

    }

    /**
     * Starts with the choice panel visible and the voice and manual panels hidden; onClick
     * switches between them, and submit refuses to proceed while the choice panel is still
     * showing.
     */
    public void init() {
        llayout_selectWays = ((LinearLayout) findViewById(R.id.llayout_selectWays));
        llayout_shoudong = ((LinearLayout) findViewById(R.id.llayout_shoudong));
        llayout_yuyin = ((LinearLayout) findViewById(R.id.llayout_yuyin));
        top_left_return = ((TextView) findViewById(R.id.top_left_return));
        top_left_return.setVisibility(View.VISIBLE);
        top_middle_title = ((TextView) findViewById(R.id.top_middle_title));
        top_middle_title.setText("个人慢性病信息认证");
        tv_mbgrxx_yuyin = ((TextView) findViewById(R.id.tv_mbgrxx_yuyin));
        tv_mbgrxx_shoudongshuru = ((TextView) findViewById(R.id.tv_mbgrxx_shoudongshuru));
        lay_mbgrxinxi_xieyiyuedu = (LinearLayout) findViewById(R.id.lay_mbgrxinxi_xieyiyuedu);
        tv_net_ky_know = ((TextView) findViewById(R.id.tv_net_ky_know));
        tv_net_ky_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(MBGeRenXinXiRenZhengStep1Activity.this, MbkyNetKnowAct.class);
                startActivity(i);
            }
        });
        cb_mbgrxinxi_ydxy = (CheckBox) findViewById(R.id.cb_mbgrxinxi_ydxy);
        bt_mbgrxinxi_tijiao = (Button) findViewById(R.id.bt_mbgrxinxi_tijiao);
        bt_mbgrxinxi_tiaoguo = (Button) findViewById(R.id.bt_mbgrxinxi_tiaoguo);
        edtMb = (EditText) findViewById(R.id.edt_hzzs);
        top_left_return.setOnClickListener(this);
        tv_mbgrxx_yuyin.setOnClickListener(this);
        tv_mbgrxx_shoudongshuru.setOnClickListener(this);
        bt_mbgrxinxi_tijiao.setOnClickListener(this);
        bt_mbgrxinxi_tiaoguo.setOnClickListener(this);
        btn_shiting = (Button) findViewById(R.id.btn_shiting);
        btn_chongxin = (Button) findViewById(R.id.btn_chongxin);
        btn_qiehuan_yuyin = (Button) findViewById(R.id.btn_qiehuan_yuyin);
        btn_shiting.setOnClickListener(this);
        btn_chongxin.setOnClickListener(this);
        btn_qiehuan_yuyin.setOnClickListener(this);
        llayout_selectWays.setVisibility(View.VISIBLE);
        llayout_yuyin.setVisibility(View.GONE);
        llayout_shoudong.setVisibility(View.GONE);
        /***************************************************************************
         * 获取屏幕宽度
         **************************************************************************/
        screenWidth = globalData.screenWidth;
    }

    /**
     * 进行录音
     */
    private void initLuYinRecord() {
        // Only one MediaPlayer is kept alive, so the previous one is released before a new one is
        // made.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        // soundFile is the soundStr path itself, created as an empty file when absent; the audio
        // goes to a separate path formed by appending "lhm.aac" directly to soundStr with no
        // separator, the same string initShiTing and obtainUpLYList use. obtainUpLYList checks
        // soundFile, not the audio file.
        soundFile = new File(soundStr.toString());
        if (!soundFile.exists()) {
            try {
                soundFile.createNewFile();//创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // MediaRecorder needs the source, then the output format, then the encoder and output
        // file, all before prepare; calling them in another order throws IllegalStateException.
        mRecorder = new MediaRecorder();
        // 将音频流输入为麦克风，这里还有其他来源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 输出格式为3GPP
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        //AAC为音频编码
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        //保存到指定文件
        mRecorder.setOutputFile(soundFile.getAbsolutePath() + "lhm.aac");
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IllegalStateException e) {
            // On failure the recorder is released and nulled, so the stop paths, which test
            // mRecorder != null, skip it, and isLuYin drops back to false.
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            isLuYin = false;
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            isLuYin = false;
        }

    }

    /**
     * 播放录音试听
     */
    private void initShiTing() {
        try {
            // Playback only starts when the recorded file exists; prepare runs synchronously on
            // the UI thread before start.
            if (!new File(soundStr + "lhm.aac").exists()) {
                showToastInfo("您还没语音录入");
            } else {
                showToastInfo("开始播放录音了...");
                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(soundStr + "lhm.aac");
                //让MediaPlayer去准备播放
                mPlayer.prepare();
                //开始播放音频
                mPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_return:
                this.finish();
                break;
            // Skip checks only for a mobile number, not the agreement box, and submits with an
            // empty recording URL and empty text.
            case R.id.bt_mbgrxinxi_tiaoguo:
                //判断当前手机号码是否有存在


                if (TextUtils.isEmpty(MyAppUserInfo.getMyAppUserInfo().getUserData().mobile)) {
                    isPhoneDialog();
                } else {
                    uploadMbDatas("", "");
                }

                break;
            // Checks run in this order: mobile number present, agreement checked, a panel chosen;
            // then empty text means the voice path, where the recording is uploaded first and the
            // submission follows from MyAsyncOfLuYin.
            case R.id.bt_mbgrxinxi_tijiao:
                if (TextUtils.isEmpty(MyAppUserInfo.getMyAppUserInfo().getUserData().mobile)) {
                    isPhoneDialog();
                } else {
                    if (cb_mbgrxinxi_ydxy.isChecked()) {
                        if (llayout_selectWays.getVisibility() == View.VISIBLE) {
                            showToastInfo("请您选择一种方式或跳过");
                        } else {
                            // The voice panel clears edtMb when it opens, so in voice mode the
                            // length is 0 and this branch uploads the recording.
                            if (edtMb.getText().toString().length() <= 0) {
                                new MyAsyncOfLuYin().execute();
                            } else {
                                System.out.println("输入文件：描述" + edtMb.getText().toString());
                                uploadMbDatas("", edtMb.getText().toString());
                            }
                        }
                    } else {
                        showToastInfo("请同意...");
                    }
                }


                break;
            case R.id.tv_mbgrxx_yuyin:
                llayout_selectWays.setVisibility(View.GONE);
                llayout_yuyin.setVisibility(View.VISIBLE);
                llayout_shoudong.setVisibility(View.GONE);
                // Clearing the text keeps a previously typed description from taking the
                // typed-text path at submit time.
                edtMb.setText("");

                //判断是否有SD卡
                if (FileUtils.isMounted()) {
                    dialogOfLuYin();
                } else {
                    showToastInfo("抱歉,您还没有安装SDCard");
                }
                break;
            case R.id.tv_mbgrxx_shoudongshuru:
                llayout_selectWays.setVisibility(View.GONE);
                llayout_yuyin.setVisibility(View.GONE);
                llayout_shoudong.setVisibility(View.VISIBLE);
                edtMb.setText("");
                break;
            // Re-recording opens a fresh dialog, and the new recording is written to the same path
            // as before.
            case R.id.btn_chongxin:
                dialogOfLuYin();
                break;
            case R.id.btn_shiting:
                System.out.println("试听录音：----------2");
                initShiTing();
                break;
            // Behaves exactly like choosing the voice option from the choice panel.
            case R.id.btn_qiehuan_yuyin:
                llayout_selectWays.setVisibility(View.GONE);
                llayout_yuyin.setVisibility(View.VISIBLE);
                llayout_shoudong.setVisibility(View.GONE);
                edtMb.setText("");
                //判断是否有SD卡
                if (FileUtils.isMounted()) {
                    dialogOfLuYin();
                } else {
                    showToastInfo("抱歉,您还没有安装SDCard");
                }
                break;


            default:
                break;

        }
    }

    /**
     * 回调显示所有数据
     */
    public void getdatas(final String bdKey, final String dwKey) {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        ResultData resultData = (ResultData) msg.obj;
                        if (resultData != null) {
                            MBZiShuInfoData mbShenQingJson = ((MBZiShuInfoData) resultData.obj);
                            CommonData common = ((CommonData) resultData.objHead);
                            if (common.code.equals("0000")) {
                                Toast.makeText(MBGeRenXinXiRenZhengStep1Activity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(MBGeRenXinXiRenZhengStep1Activity.this, MBZiGeShenQingDengDaiShenHeActivity.class));
                                finish();
                            } else {
                                Toast.makeText(MBGeRenXinXiRenZhengStep1Activity.this, "数据提交失败，请检查网络状态", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MBGeRenXinXiRenZhengStep1Activity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);

            }

        }).start();


    }

    /**
     * The dialog's start button toggles: the first press starts recording and the countdown, the
     * next press stops both and closes the dialog.
     */
    private void dialogOfLuYin() {
        dialogLuYin = new Dialog(this, R.style.MyDialog);
        View view = View.inflate(this, R.layout.dialog_mbzs_yuyin, null);
        final TextView dialog_tvYuYin = ((TextView) view.findViewById(R.id.dialog_tvYuYin));
        dialog_tvTime = ((TextView) view.findViewById(R.id.dialog_tvTime));
        final Button dialog_btn_ksly = ((Button) view.findViewById(R.id.dialog_btn_ksly));
        final Button btnCancel = ((Button) view.findViewById(R.id.dialog_btn_cancel));
        dialog_tvYuYin.setText("请开始录音");
        dialog_tvTime.setText("最长60秒");
        dialog_btn_ksly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLuYin == false) {
                    showToastInfo("开始录音了...");
                    dialog_btn_ksly.setText("停止");
                    isLuYin = true;
                    dialog_tvYuYin.setText("正在录音");
                    initLuYinRecord();
                    System.out.println("开始录音：---------2");
                    // The task's num starts at 60 and posts 60, 59, ... 0 once per second,
                    // beginning at once, then -1 about 61 seconds in, which countdownHandler
                    // treats as time up.
                    mTimer = new Timer();
                    TimerTask tt = new TimerTask() {
                        int num = 60;
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = num--;
                            countdownHandler.sendMessage(msg);
                        }
                    };
                    mTimer.schedule(tt, 0, 1000);
                } else {
                    //在控制其中调用stop方法，在资源释放的时候要判断一下这个资源是否存在，这样才能更加的安全
                    if (mRecorder != null && isLuYin == true) {
                        // The recorder's listeners are cleared before stop and release, and the
                        // recorder is stopped only while isLuYin says a recording is running.
                        mRecorder.setOnErrorListener(null);
                        mRecorder.setOnInfoListener(null);
                        mRecorder.setPreviewDisplay(null);
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                    //关闭录音定时器。
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    isLuYin = false;
                    dialogLuYin.dismiss();
                }
            }
        });

        // Cancel deletes soundFile, the file at soundStr, rather than the lhm.aac recording; since
        // obtainUpLYList tests soundFile, a cancelled session makes it return null until a new
        // recording recreates the file.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLuYin != null && dialogLuYin.isShowing()) {
                    //关闭录音定时器
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    //删除文件
                    if (soundFile != null && soundFile.exists()) {
                        soundFile.delete();
                    }
                    if (mRecorder != null && isLuYin == true) {
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                    isLuYin = false;
                    dialogLuYin.dismiss();
                }
            }
        });
        // The dialog is 80 percent of the screen width, e.g. 1080 * 8 / 10 = 864 px, with height
        // wrapping its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth * 8 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLuYin.setContentView(view, layoutParams);
        dialogLuYin.show();
    }

    /**
     * 根据文件路径转化为byte
     *
     * @param filePath
     * @return
     */
    public byte[] getPCMData(String filePath) {
        // Sizes the array to the file length and reads into it; returns null when the file cannot
        // be opened (the array is never allocated) or when reading throws, and always closes the
        // stream.
        byte[] data = null;
        File file = new File(filePath);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            data = new byte[(int) file.length()];
            fileInputStream.read(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;

    }

    /**
     * 录音倒计时
     */

    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A non-negative what is the number of seconds left; a negative one means time is up
            // and runs the same stop as the dialog's stop button.
            if (msg.what >= 0) {
                dialog_tvTime.setText("还剩" + msg.what + "秒");
            } else {
                if (mRecorder != null && isLuYin == true) {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
                //录音最长时间结束，关闭录音定时器。
                if (mTimer != null) {
                    mTimer.cancel();
                }
                isLuYin = false;
                dialogLuYin.dismiss();

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is stopped and released only while a recording is running. The player is
        // stopped while it is playing and is always released.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops countdown messages already queued, so a tick posted just before the timer was
        // cancelled never reaches a dismissed dialog after destroy.
        countdownHandler.removeCallbacksAndMessages(null);
        if (isLuYin == true) {
            mRecorder.stop();
            mRecorder.release();
        }
        mRecorder = null;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
        }
        mPlayer = null;
    }

    /***************************************************************************
     * 点击空白处隐藏键盘
     **************************************************************************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no view consumed, so a tap on empty space hides
        // the soft keyboard of whatever view holds focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
        return super.onTouchEvent(event);

    }

    /**
     * 获取上传文件的列表
     *
     * @return
     */
    private List<String> obtainUpLYList() {
        // Returns a one-element list with the recording path when soundFile exists, otherwise
        // null, which MyAsyncOfLuYin passes straight on to the upload call.
        if (soundFile != null && soundFile.exists()) {
            List<String> path = new ArrayList<String>();
            //加入到列表中
            path.add(soundStr + "lhm.aac");
            return path;
        }
        return null;
    }


    /***************************************************************************
     * 判断当前是否有手机号码
     **************************************************************************/
    private void isHavePhone() {
        //判断是否有手机号码
        if (TextUtils.isEmpty(MyAppUserInfo.getMyAppUserInfo().getUserData().mobile)) {
            isPhoneDialog();
        }

    }

    private void isPhoneDialog() {

        // Empty input only shows a prompt, and presses while a request is running are ignored;
        // when offline, isRefreshing is reset at once so the user can try again.
        new CommonDialog(MBGeRenXinXiRenZhengStep1Activity.this, screenWidth, new CommonDialog.ComCallback() {

            @Override
            public void onEnsure(String phone) {
                if (!TextUtils.isEmpty(phone)) {
                    if (!isRefreshing) {
                        isRefreshing = true;
                        if (Function.isNetAvailable(MBGeRenXinXiRenZhengStep1Activity.this)) {
                            new AlterMobileTask(1).execute(new String[]{phone});
                        } else {
                            isRefreshing = false;
                            showToastInfo(getResources().getString(R.string.client_err_net));
                        }
                    }
                } else {
                    showToastInfo("请您输入手机号码...");
                }
            }
        }).showWritePhone(getResources().getString(R.string.mb_last_ishave_mobile), getResources().getString(R.string.btn_ok_txt));
    }

    /***************************************************************************
     * 提交手机号码或资料的任务
     **************************************************************************/
    class AlterMobileTask extends AsyncTask<String, Void, ResultData> {
        /**
         * 1 updates the mobile number and 2 submits the certification data; the value picks the
         * progress message, the request and the success handling. Any other value shows no message
         * and makes doInBackground return null.
         */
        private int ask = -1;

        public AlterMobileTask(int ask) {
            this.ask = ask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any progress dialog still showing is closed before the shared dialog field is
            // replaced with a new one.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(MBGeRenXinXiRenZhengStep1Activity.this);
            switch (ask) {
                case 1:
                    dialog.setMessage("正在提交您的手机号码，请稍后...");
                    break;
                case 2:
                    dialog.setMessage("正在提交您的资料，请稍后...");
                    break;

            }
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            LhmUserData personInfo = MyAppUserInfo.getMyAppUserInfo().getUserData();
            ResultData resultData = null;
            switch (ask) {
                case 1:

                    // params[0] is the phone number typed into the dialog.
                    resultData = client.ModifPersonMobile(personInfo.userid, null, params[0], MBGeRenXinXiRenZhengStep1Activity.this);
                    return resultData;
                case 2:
                    // The three drug arrays come from the same selected filter in the same order,
                    // so index i in each refers to the same drug. params[0] is the uploaded
                    // recording URL and params[1] the typed text; the callers pass an empty string
                    // for whichever one is unused.
                    resultData = client.GetMBZiShuData(personInfo.userid, getJsonArrayFromData(drugDatas, 0), getJsonArrayFromData(drugDatas, 1), getJsonArrayFromData(drugDatas, 2), storeid, getJsonArrayForImg(zdList),
                            getJsonArrayForImg(cfList), params[0], params[1], MBGeRenXinXiRenZhengStep1Activity.this);
                    return resultData;
            }

            return null;


        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            // The flag is cleared before any result is checked, so a null or failed response still
            // allows another attempt.
            isRefreshing = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (resultData == null) {
                showToastInfo("返回数据为空。。。。");
                return;
            }
            // A status code of 0 is success; any other code shows the server's status text. After
            // a mobile update the returned user data replaces the stored one, so later mobile
            // checks see the new number.
            if (resultData.status.code == 0) {
                switch (ask) {
                    case 1:
                        LhmUserData userData = (LhmUserData) resultData.obj;
                        if (userData != null) {
                            MyAppUserInfo.getMyAppUserInfo().setUserData(userData);
                        }

                        break;
                    case 2:
                        showToastInfo("提交成功");
                        startActivity(new Intent(MBGeRenXinXiRenZhengStep1Activity.this, MBZiGeShenQingDengDaiShenHeActivity.class));
                        finish();
                        break;
                }
            } else {
                showToastInfo(resultData.status.text);
            }
        }

    }


    class MyJudgeIsHavePhone extends AsyncTask<String, Void, ResultData> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(MBGeRenXinXiRenZhengStep1Activity.this);
            dialog.setMessage("录音文件上传中，请稍候...");
            dialog.show();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                    return;
                }
            });
        }

        @Override
        protected ResultData doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);

        }
    }

    /**
     * Uploads the recording found by obtainUpLYList and, on success, starts the data submission
     * with the returned image URL.
     */
    class MyAsyncOfLuYin extends AsyncTask<String, Integer, ResultData> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(MBGeRenXinXiRenZhengStep1Activity.this);
            dialog.setMessage("录音文件上传中，请稍候...");
            dialog.show();

            // Cancelling the progress dialog cancels the task with interruption, so onPostExecute
            // is not called and no submission follows.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    System.out.println("-------------------录音文件上传陈宫：1");
                    cancel(true);
                    return;
                }
            });
        }

        @Override
        protected ResultData doInBackground(String... params) {
            //2表示录音图片
            final JSONObject objSend = new JSONObject();
            // Sends an empty JSON object together with the file list; the 2 selects the recording
            // upload type, as the existing comment says.
            ResultData result = client.LuYinFileUpload(2, objSend, obtainUpLYList(), MBGeRenXinXiRenZhengStep1Activity.this);
            return result;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result is reported as "no recording" and stops here.
            if (result == null) {
                showToastInfo("你还没录音...");
                return;
            }
            // Success needs status code 0 and a CommonData code of "0000"; then the first list
            // entry's "imgurl" must be non-empty, and it goes to uploadMbDatas with empty text.
            if (result.status.code == 0) {
                CommonData common = (CommonData) result.obj;
                if ("0000".equals(common.code)) {
                    List<?> list = result.list;
                    if (list.size() != 0) {
                        if (((String) ((Map) list.get(0)).get("imgurl")).equals("")) {
                            Toast.makeText(getBaseContext(), "文件不存在请重新上传！！", Toast.LENGTH_LONG).show();
                        } else {
                            String imgUrl = (String) ((Map) list.get(0)).get("imgurl");
                            uploadMbDatas(imgUrl, "");
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "文件不存在请重新上传！！", Toast.LENGTH_LONG).show();
                    }

                }

            } else {
                showToastInfo(result.status.text);
            }
        }
    }

    /***************************************************************************
     * 点击物理返回键
     **************************************************************************/
    @Override
    public void onBackPressed() {
        // While a request is running, the back key is ignored so the screen cannot close
        // mid-submission.
        if (!isRefreshing) {
            super.onBackPressed();
        }
    }

    /**
     * 向服务器上传数据
     */

    private void uploadMbDatas(String ImgUrl, String unusual) {
        //判断当前网络信息
        if (!Function.isNetAvailable(MBGeRenXinXiRenZhengStep1Activity.this)) {
            showToastInfo(getResources().getString(R.string.client_err_net));
        } else {
            // While a request is running, a repeated call starts nothing and instead makes the
            // showing progress dialog non-cancelable.
            if (!isRefreshing) {
                isRefreshing = true;
                new AlterMobileTask(2).execute(new String[]{ImgUrl, unusual});

            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.setCancelable(false);
                }
            }

        }
    }

    /**
     * list must be non-null. Type 0 gives ypid values, 1 quantity and 2 ismxbyp; any other type
     * gives an empty array. For example, with three drugs where only the first and third are
     * selected, each array has two entries, taken from drug 1 and then drug 3.
     */
    private JSONArray getJsonArrayFromData(List<DrugListInfoData> list, int type) {
        JSONArray json = new JSONArray();
        List<DrugListInfoData> tempData = new ArrayList<DrugListInfoData>();
        try {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).selected) {
                    tempData.add(list.get(j));
                }
            }
            for (int i = 0; i < tempData.size(); i++) {
                if (type == 0) {
                    json.put(i, tempData.get(i).ypid);
                } else if (type == 1) {
                    json.put(i, tempData.get(i).quantity);
                } else if (type == 2) {
                    json.put(i, tempData.get(i).ismxbyp);
                    Log.i("天气晴朗:", "tempData.get(i).ismxbyp==" + tempData.get(i).ismxbyp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    /**
     * One entry per map, in list order, holding that map's "imgurl" value; an empty list gives an
     * empty array, and list must be non-null.
     */
    private JSONArray getJsonArrayForImg(List<Map<String, Object>> list) {
        JSONArray json = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            json.put(list.get(i).get("imgurl"));
        }
        return json;
    }
}
