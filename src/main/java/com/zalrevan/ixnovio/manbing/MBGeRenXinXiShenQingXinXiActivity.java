/*
 * Shows the user's own chronic-illness application: name, sex, age, illness, review status,
 * validity, application date, pharmacy, a patient statement and a list of drugs. onCreate sends
 * one request with the session and user id, and onSuccess fills every view from the reply body.
 * The statement appears either as text that can be expanded and collapsed with a rotating arrow,
 * or, when there is no text, as a voice clip. The clip's MediaPlayer is created in onSuccess,
 * reports back through onPrepared, onCompletion and onError, and is released in onDestroy. The
 * last clip URL played is saved to preferences so that the first-play marker stays hidden for that
 * clip.
 */
package com.zalrevan.ixnovio.manbing;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allthelucky.common.view.MyLinearLayoutManager;
import com.zalrevan.ixnovio.activity.adapter.MBXX_DrugAdapter;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.zalrevan.ixnovio.volley_net.userbean.Up_ZLXX_Body;
import com.ixnovio.data.MBChuFangLieBiaoData;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;

import java.io.IOException;
import java.util.List;

/**
 * 慢病个人资料信息页面，申请慢病资料信息
 */
public class MBGeRenXinXiShenQingXinXiActivity extends BaseActivity02 implements IRequestCallBack,MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener{
    private RecyclerView rv;
    private MBXX_DrugAdapter adapter;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_bingzhong;
    private TextView tv_wenzi_status;
    private TextView tv_wenzi;
    private TextView tv_more;
    private ImageView iv_more;
    private LinearLayout ll_yuyin;
    private LinearLayout ll_yuyin_;
    private TextView tv_audio_dur;
    private ImageView iv_audio;
    private LinearLayout ll_more;
    private View v_audio_first;
    private TextView tv_audit_instructions;

    private MediaPlayer mPlayer;
    private AnimationDrawable animationDrawableLoading;

    private TextView tv_status;
    private TextView tv_start_time;
    private TextView tv_validity;
    private TextView tv_yaofang;

    /**
     * True while the statement text is expanded; each tap on the text or on the more row flips it.
     */
    private boolean isOpen = false;
    /**
     * Accumulated rotation of the expand arrow in degrees, advanced by 180 on each toggle.
     */
    private float fValue = 0;
    /**
     * First voice URL from the reply, compared with the saved "audio" value to decide whether the
     * marker shows.
     */
    private String voiceUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbgrshenqingxx);
        initTitle();
        rv = (RecyclerView) findViewById(R.id.rv);
        // Turning off change animations stops rows from cross-fading when their data changes; the
        // change and move durations below still apply to the item animator.
        RecyclerView.ItemAnimator itemAnimator = rv.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        rv.getItemAnimator().setChangeDuration(300);
        rv.getItemAnimator().setMoveDuration(300);

        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(myLinearLayoutManager);
        // The adapter is created here but attached to rv only in onSuccess, and only when the
        // reply carries a drug list.
        adapter = new MBXX_DrugAdapter(MBGeRenXinXiShenQingXinXiActivity.this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_bingzhong = (TextView) findViewById(R.id.tv_bingzhong);
        tv_wenzi_status = (TextView) findViewById(R.id.tv_wenzi_status);
        tv_wenzi = (TextView) findViewById(R.id.tv_wenzi);
        tv_wenzi.setOnClickListener(this);
        tv_more = (TextView) findViewById(R.id.tv_more);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ll_yuyin = (LinearLayout) findViewById(R.id.ll_yuyin);
        ll_yuyin_ = (LinearLayout) findViewById(R.id.ll_yuyin_);
        ll_yuyin_.setOnClickListener(this);
        tv_audio_dur = (TextView) findViewById(R.id.tv_audio_dur);
        iv_audio = (ImageView) findViewById(R.id.iv_audio);
        v_audio_first = findViewById(R.id.v_audio_first);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_validity = (TextView) findViewById(R.id.tv_validity);
        tv_yaofang = (TextView) findViewById(R.id.tv_yaofang);
        tv_audit_instructions = (TextView) findViewById(R.id.tv_audit_instructions);

        // Only the session id and user id go into the request body; the reply comes back to this
        // activity through onSuccess, onError or onCancel.
        LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
        Up_ZLXX_Body body = new Up_ZLXX_Body();
        body.setSessionid(userData.sessionid);
        body.setUserid(userData.userid);
        TaskMethod.API_V1_APP_MB_ZLXX.newRequest(body, MBGeRenXinXiShenQingXinXiActivity.this,MBGeRenXinXiShenQingXinXiActivity.this).onStart();

        // Built in onCreate so the frames are ready before the first play tap, which can come only
        // after onPrepared.
        initAnimation();//初始化语音动画
    }
    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TextView top_left_return = (TextView) this.findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        top_left_return.setOnClickListener(this);

        TextView top_middle_title = (TextView) this.findViewById(R.id.top_middle_title);
        top_middle_title.setText("申请资料信息");
    }
    /**
     * 文字展开收缩按钮 旋转动画
     * @param object 要旋转的控件
     */
    private void showPopAnimation(Object object ){
        // Taking the angle modulo 360 keeps it small while each call still starts from the arrow's
        // current angle: the first call turns 0 to 180, the second 180 to 360, and the third
        // starts again at 0 to 180.
        fValue %= 360;
        ObjectAnimator animator = ObjectAnimator.ofFloat(object, "rotation", fValue, fValue + 180);
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.play(animator);
        animatorSet.setDuration(500); //设置动画时间
        fValue += 180;
        animatorSet.start(); //启动
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_return:
                this.finish();
                break;
            case R.id.ll_more:
            case R.id.tv_wenzi:
                // Expanding removes the line limit and the ellipsis; collapsing goes back to the
                // same 3 lines with an end ellipsis that onSuccess set.
                if (!isOpen) {
                    isOpen = true;
                    //展开
                    tv_wenzi.setMaxLines(Integer.MAX_VALUE);
                    tv_wenzi.setEllipsize(null);
                    tv_more.setText("收缩");
                }else {
                    isOpen = false;
                    //收缩
                    tv_wenzi.setMaxLines(3);
                    tv_wenzi.setEllipsize(TextUtils.TruncateAt.END);
                    tv_more.setText("展开");
                }
                showPopAnimation(iv_more);
                break;
            case R.id.ll_yuyin_:
                // mPlayer stays null until the reply has a voice URL, so taps before then do
                // nothing; tapping while playing pauses the clip and freezes the animation.
                if(mPlayer!=null){
                    if(mPlayer.isPlaying()){
                        mPlayer.pause();
                        animationDrawableLoading.stop();
                    }else {
                        v_audio_first.setVisibility(View.GONE);
                        // Saving the URL here is what lets onSuccess hide the first-play marker
                        // the next time the same clip is loaded.
                        share.saveStringValueToSharePreference("audio",voiceUrl);
                        mPlayer.start();
                        iv_audio.setImageDrawable(animationDrawableLoading);
                        animationDrawableLoading.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod taskMethod, int i, String s, Root root) {
        return false;
    }

    @Override
    public void onCancel(TaskMethod taskMethod) {
    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Root root) {
        if (root == null)return;
        // The reply body is cast to PayMBYaoQuanXianInfoData; a null root or body leaves every
        // view unchanged.
        PayMBYaoQuanXianInfoData payMBYaoQuanXianInfoData = (PayMBYaoQuanXianInfoData) root.getBody();
        if (payMBYaoQuanXianInfoData == null)return;

        // The audit note is set before the status is checked, so it appears whatever the status
        // is.
        tv_audit_instructions.setText( TextUtils.isEmpty(payMBYaoQuanXianInfoData.mxbysshsm) ? "" : payMBYaoQuanXianInfoData.mxbysshsm );
        String status = payMBYaoQuanXianInfoData.mxbstatus;
        String time="";
        String isrztg = payMBYaoQuanXianInfoData.isrztg;
        // Status "1", "0", "3" and "2" each set both the status and the validity; any other
        // non-empty code falls back to isrztg, and an empty status leaves both views unchanged.
        if(!TextUtils.isEmpty(status)){
            if(status.equals("1")){
                //1-审核通过
                tv_status.setText("审核通过");
                time = TextUtils.isEmpty(payMBYaoQuanXianInfoData.yxq)?"暂无":payMBYaoQuanXianInfoData.yxq;
                tv_validity.setText(time);
            }else if(status.equals("0")){
                //0-待审核，提示注册信息待审核
                tv_status.setText("正在审核");
                tv_validity.setText("暂无");
            }else if (status.equals("3")){
                //购买次数超过6次后 视为过期
                if(!TextUtils.isEmpty(payMBYaoQuanXianInfoData.gymassage)){
                    if(!TextUtils.isEmpty(payMBYaoQuanXianInfoData.dobuycount)){
                        if(Integer.parseInt(payMBYaoQuanXianInfoData.dobuycount)>6){
                            tv_status.setText("已过期");
                        }else {
                            tv_status.setText("审核通过");
                        }
                    }else {
                        tv_status.setText("审核通过");
                    }

                }else {
                    tv_status.setText("已过期");
                }
                time = TextUtils.isEmpty(payMBYaoQuanXianInfoData.yxq)?"暂无":payMBYaoQuanXianInfoData.yxq;
                tv_validity.setText(time);
            }else if (status.equals("2")){
                //2-审核未通过
                tv_status.setText("审核未通过");
                tv_validity.setText("暂无");
            }else if (!TextUtils.isEmpty(isrztg)) {
                if(isrztg.equals("1")){
                    tv_status.setText("审核通过");
                    time = TextUtils.isEmpty(payMBYaoQuanXianInfoData.yxq) ? "暂无" : payMBYaoQuanXianInfoData.yxq;
                    tv_validity.setText(time);
                }else {
                    //审核未通过
                    tv_status.setText("审核未通过");
                    tv_validity.setText("暂无");
                }
            }

        }

        tv_name.setText(  TextUtils.isEmpty(payMBYaoQuanXianInfoData.username)?"":payMBYaoQuanXianInfoData.username);

        tv_sex.setText(TextUtils.isEmpty(payMBYaoQuanXianInfoData.sex)?"":payMBYaoQuanXianInfoData.sex);

        tv_age.setText(TextUtils.isEmpty(payMBYaoQuanXianInfoData.age)?"":payMBYaoQuanXianInfoData.age);

        tv_bingzhong.setText(TextUtils.isEmpty(payMBYaoQuanXianInfoData.mxbzdbq)?"":payMBYaoQuanXianInfoData.mxbzdbq);

        // Text wins over voice: when mxbhzzs is present, the voice row is hidden and no player is
        // created even if a URL was also sent.
        if (!TextUtils.isEmpty(payMBYaoQuanXianInfoData.mxbhzzs)) {
            tv_wenzi_status.setText("");
            tv_wenzi.setVisibility(View.VISIBLE);
            tv_wenzi.setText(payMBYaoQuanXianInfoData.mxbhzzs);
            tv_wenzi.setMaxLines(3);
            tv_wenzi.setEllipsize(TextUtils.TruncateAt.END);
            // Posted because the TextView has no Layout until it has been laid out with the new
            // text; if the last of the 3 visible lines is ellipsized, the text was cut, so the
            // expand row is shown.
            tv_wenzi.post(new Runnable() {
                @Override
                public void run() {
                    Layout l = tv_wenzi.getLayout();
                    if ( l != null){
                        int lines = l.getLineCount();
                        if ( lines > 0)
                            if ( l.getEllipsisCount(lines-1) > 0){
                                ll_more.setVisibility(View.VISIBLE);
                            }else {
                                ll_more.setVisibility(View.GONE);
                            }
                    }
                }
            });
            ll_yuyin.setVisibility(View.GONE);
        }else if(payMBYaoQuanXianInfoData.mxbhzzsvoiceurl!=null&&payMBYaoQuanXianInfoData.mxbhzzsvoiceurl.size()>0&&!TextUtils.isEmpty(payMBYaoQuanXianInfoData.mxbhzzsvoiceurl.get(0))){
            // Only the first URL in mxbhzzsvoiceurl is used, and only if it is non-empty.
            voiceUrl =  payMBYaoQuanXianInfoData.mxbhzzsvoiceurl.get(0);
            onInitPlay(voiceUrl);//初始化音频加载
            tv_wenzi_status.setText("");
            tv_wenzi.setVisibility(View.GONE);
            ll_more.setVisibility(View.GONE);
            // The first-play marker shows unless the saved "audio" value equals this clip's URL.
            if(TextUtils.isEmpty(share.getStringValueByKey("audio"))){
                v_audio_first.setVisibility(View.VISIBLE);
            }else {
                if(share.getStringValueByKey("audio").equals(voiceUrl)){
                    v_audio_first.setVisibility(View.GONE);
                }else {
                    v_audio_first.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // With neither text nor voice, only this label changes; the text, more and voice rows
            // keep their layout visibility.
            tv_wenzi_status.setText("未填写");
        }


        tv_start_time.setText( TextUtils.isEmpty(payMBYaoQuanXianInfoData.sqrq)?"":payMBYaoQuanXianInfoData.sqrq);

        tv_yaofang.setText(TextUtils.isEmpty(payMBYaoQuanXianInfoData.ydname)?"":payMBYaoQuanXianInfoData.ydname);
        List<MBChuFangLieBiaoData> list = payMBYaoQuanXianInfoData.datas;
        // A null drug list leaves rv without an adapter, so it shows nothing.
        if(list != null){
            adapter.setList(list);
            rv.setAdapter(adapter);
        }
    }

    /**
     * 初始化语音播放器
     * @param url 音频地址
     */
    public void onInitPlay(String url){
        // prepareAsync returns at once and preparation finishes in the background, ending in
        // onPrepared or onError; if setDataSource throws, the exception is printed and mPlayer is
        // left as a player without a source.
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native player and clears the field so the play tap sees null.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Replacing the drawable with the static icon takes the animated frames off screen when
        // the clip ends.
        iv_audio.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuyin0));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, which resets the icon.
        showToastInfo("音频加载失败请重试> <");
        return false;
    }

    /**
     * 初始化语音加载playAudio动画
     */
    public void initAnimation(){
        // Three frames of 500 ms each loop, giving a 1.5 s cycle, until a pause or completion.
        animationDrawableLoading = new AnimationDrawable();
        Resources resources = getResources();
        Drawable drawable1 = resources.getDrawable(R.drawable.icon_yuyin1);
        Drawable drawable2 = resources.getDrawable(R.drawable.icon_yuyin2);
        Drawable drawable3 = resources.getDrawable(R.drawable.icon_yuyin3);
        animationDrawableLoading.addFrame(drawable1, 500);
        animationDrawableLoading.addFrame(drawable2, 500);
        animationDrawableLoading.addFrame(drawable3, 500);
        animationDrawableLoading.setOneShot(false);
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The voice row becomes visible and clickable only once the clip is ready to play.
        ll_yuyin.setVisibility(View.VISIBLE);
        ll_yuyin_.setEnabled(true);
        // 时长按秒向上取整显示，最多显示60秒
        if(((mPlayer.getDuration()/1000+1)>60)){
            tv_audio_dur.setText("60\"");
        }else {
            tv_audio_dur.setText((mPlayer.getDuration()/1000+1)+"\"");
        }
    }
}
