/*
 * Displays a payment code as both a QR image and a barcode, regenerates them on a timer, and lets
 * the user enlarge either one. Handler message 1 rebuilds both codes from PLAINTEXT plus one
 * random digit and reschedules itself a minute later, while message 0 restores the status text a
 * second after each refresh; onResume starts this loop and onDestroy removes both messages.
 * Tapping the barcode or the QR view runs a pair of AnimatorSets that move and scale the chosen
 * code and fade the other controls. isOpen and witch record what is enlarged, so a second tap or a
 * tap on the root view can undo it. A screenshot listener started in onCreate shows a warning
 * dialog on each capture.
 */
package com.zalrevan.ixnovio.activity;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.utils.ScreenShotListenManager;

import java.util.Random;

import torvonor.iosdialog.widget.AlertDialog;

public class PayMentCodeActivity extends BaseActivity02 {


    private RelativeLayout actionbar;
    /**
     * ll_bg1 and the other fields ending in 1 form a second set: the codes are drawn into its
     * image views alongside the main ones, and ll_bg1 fades out with the other controls when a
     * code is enlarged.
     */
    private LinearLayout ll_bg1;
    private LinearLayout ll_tiaoxing1;
    private ImageView iv_tiaoxing1;
    private ImageView iv_tiaoxingma1;
    private ImageView iv_erwei1;
    private LinearLayout ll_root;
    private LinearLayout ll_tiaoxing;
    private ImageView iv_tiaoxing;
    private ImageView iv_erwei;
    private ImageView iv_tiaoxingma;
    private TextView tvReturn;
    private TextView tv_status;
    private TextView tv_instructions;
    /**
     * set1 moves the enlarged code, and onClick ignores taps while it runs; set2 fades the other
     * controls and is cancelled before each replacement.
     */
    private AnimatorSet set1;
    private AnimatorSet set2;
    /**
     * Latest bitmaps from creatBarcode, replaced on each refresh.
     */
    private Bitmap barcodeBitmap;
    private Bitmap codeBitmap;
    /**
     * Background animator from the last bgAnimationStart; bgAnimationReset reverses this same
     * instance.
     */
    private ValueAnimator animator;

    private ScreenShotListenManager manager;//截屏

    /**
     * True while a code is enlarged; message 0 also reads it to decide whether tv_status becomes
     * clickable again.
     */
    private boolean isOpen = false;
    /**
     * Which code is enlarged: false for the barcode, true for the QR view; the ll_root case reads
     * it to pick the matching reset.
     */
    private boolean witch = false;

    /**
     * Created with no looper argument while the activity is constructed, so it runs on the main
     * thread and its messages can touch views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // A new digit from 0 to 9 is drawn each time, so two refreshes in a row can
                // produce the same code.
                i = new Random().nextInt(10);
                iv_erwei.setImageBitmap(Function.createQRImage((PLAINTEXT + i), Function.dp2px(PayMentCodeActivity.this, 240), Function.dp2px(PayMentCodeActivity.this, 240)));//创建二维码
                iv_erwei1.setImageBitmap(Function.createQRImage((PLAINTEXT + i), Function.dp2px(PayMentCodeActivity.this, 240), Function.dp2px(PayMentCodeActivity.this, 240)));//创建二维码

                // The barcode is 450dp by 100dp, and true also redraws the text strip under it.
                creatBarcode((PLAINTEXT+i), Function.dp2px(PayMentCodeActivity.this, 450), Function.dp2px(PayMentCodeActivity.this, 100), true);
                // Dropping queued 1 messages before posting the next keeps a single 60-second
                // chain, even when a tap or onResume forces an early refresh.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 60000);
                tv_status.setText("已更新");
                // One second later, message 0 replaces the updated notice with the usual prompt;
                // tv_status stays unclickable until then.
                handler.sendEmptyMessageDelayed(0, 1000);
                tv_status.setClickable(false);
            } else if (msg.what == 0) {
                // Clickable only when no code is enlarged, which matches what onClick sets while
                // isOpen is true.
                tv_status.setClickable(!isOpen);
                tv_status.setText("每分钟自动更新或点击刷新扫二维码用医保支付");
                handler.removeMessages(0);
            }

        }
    };
    /**
     * Fixed start of every generated code; the digit in i is appended to it.
     */
    private static final String PLAINTEXT = "00000019700101000";
    /**
     * Last random digit used in the codes.
     */
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the codes are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_zxing);


        // 创建实例并开始监听
        manager = ScreenShotListenManager.newInstance(this);
        // onShot receives the captured image path but does not use it; each capture shows a dialog
        // that taps outside it do not dismiss.
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        new AlertDialog(PayMentCodeActivity.this).builder()
                                .setMsg("该功能仅用于向药店付款，请不要将付款码及数字发送给他人，以保障资金安全！")
                                .setOutSideCancelable(false)
                                .setPositiveButton("知啦", null).show();
                    }
                }
        );
        // Stopped again in onDestroy.
        manager.startListen();

        initTitle();
        ll_bg1 = (LinearLayout) findViewById(R.id.ll_bg1);
        ll_tiaoxing1 = (LinearLayout) findViewById(R.id.ll_tiaoxing1);
        iv_tiaoxing1 = (ImageView) findViewById(R.id.iv_tiaoxing1);
        iv_tiaoxingma1 = (ImageView) findViewById(R.id.iv_tiaoxingma1);

        iv_erwei1 = (ImageView) findViewById(R.id.iv_erwei1);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        // The root, the barcode container, the QR view and both text views all route to onClick
        // below.
        ll_root.setOnClickListener(this);
        ll_tiaoxing = (LinearLayout) findViewById(R.id.ll_tiaoxing);
        ll_tiaoxing.setOnClickListener(this);
        iv_tiaoxing = (ImageView) findViewById(R.id.iv_tiaoxing);
        iv_erwei = (ImageView) findViewById(R.id.iv_erwei);
        iv_erwei.setOnClickListener(this);
        iv_tiaoxingma = (ImageView) findViewById(R.id.iv_tiaoxingma);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setOnClickListener(this);
        tv_instructions = (TextView) findViewById(R.id.tv_instructions);
        tv_instructions.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume forces an immediate refresh and drops any queued one, so the chain restarts
        // with a full minute.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);


    }

    public void initTitle() {
        actionbar = (RelativeLayout) this.findViewById(R.id.actionbar);
        tvReturn = (TextView) this.findViewById(R.id.top_left_return);
        tvReturn.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) this.findViewById(R.id.top_middle_title);
        tvTitle.setText("确认订单");
        tvReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click before the cases below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_tiaoxing:

                // Taps are ignored while set1 is moving a code, so opening and closing never
                // overlap.
                if (set1 != null && set1.isRunning()) {
                    return;
                }
                // Enlarging the barcode locks the QR view, both texts and the return view, so only
                // another tap on the barcode or on ll_root can close it.
                witch = false;
                if (!isOpen) {
                    isOpen = true;
                    iv_erwei.setClickable(false);
                    tv_status.setClickable(false);
                    tv_instructions.setClickable(false);
                    tvReturn.setClickable(false);
                    tiaoxingAnimationStart();
                    bgAnimationStart();
                } else {
                    isOpen = false;
                    iv_erwei.setClickable(true);
                    tv_status.setClickable(true);
                    tv_instructions.setClickable(true);
                    tvReturn.setClickable(true);
                    tiaoxingAnimationReset();
                    bgAnimationReset();
                }


                break;
            case R.id.iv_erwei:
                if (set1 != null && set1.isRunning()) {
                    return;
                }
                // Mirror of the barcode case for the QR view, locking ll_tiaoxing instead.
                witch = true;
                if (!isOpen) {
                    isOpen = true;
                    ll_tiaoxing.setClickable(false);
                    tv_status.setClickable(false);
                    tv_instructions.setClickable(false);
                    tvReturn.setClickable(false);
                    erweimaAnimationStart();
                    bgAnimationStart();
                } else {
                    isOpen = false;
                    ll_tiaoxing.setClickable(true);
                    tv_status.setClickable(true);
                    tv_instructions.setClickable(true);
                    tvReturn.setClickable(true);
                    erweimaAnimationReset();
                    bgAnimationReset();
                }
                break;
            case R.id.ll_root:
                if (set1 != null && set1.isRunning()) {
                    return;
                }
                // A root tap does nothing unless a code is enlarged; if one is, it restores the
                // background and shared controls, and witch picks which code to shrink and which
                // view to unlock.
                if (isOpen) {
                    bgAnimationReset();
                    isOpen = false;
                    tv_status.setClickable(true);
                    tv_instructions.setClickable(true);
                    tvReturn.setClickable(true);
                } else {
                    return;
                }

                if (!witch) {
                    iv_erwei.setClickable(true);
                    tiaoxingAnimationReset();

                } else {
                    ll_tiaoxing.setClickable(true);
                    erweimaAnimationReset();

                }
                break;
            case R.id.top_left_return:
                this.finish();
                break;
            case R.id.tv_status:
                // Tapping the status text refreshes the codes at once and also opens
                // PayMentDetailsActivity with the dialog slide animations.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
                Intent intent = new Intent(PayMentCodeActivity.this, PayMentDetailsActivity.class);
                startActivity(intent);
                overridePendingTransition(torvonor.iosdialog.R.anim.actionsheet_dialog_in, torvonor.iosdialog.R.anim.actionsheet_dialog_out);
                break;
            case R.id.tv_instructions:
                Intent intent2 = new Intent(PayMentCodeActivity.this, PaymentCodeNotOpenActivity.class);
                // The ENTER extra is set to "1" for PaymentCodeNotOpenActivity.
                intent2.putExtra("ENTER", "1");
                startActivity(intent2);
                break;
        }
    }


    // 生成相应的条形码
    public void creatBarcode(String codeStr, int desiredWidth, int desiredHeight, boolean isWithCode) {
        // With isWithCode true, both bitmaps go to the main and second views, and the text strip
        // is a quarter of desiredHeight by integer division, e.g. 300 px gives 75 px. With false,
        // only iv_tiaoxing gets a new barcode and the other views keep their old images.
        if (isWithCode) {
            barcodeBitmap = Function.encodeAsBitmap(codeStr, desiredWidth, desiredHeight);
            codeBitmap = Function.creatCodeBitmap(codeStr, desiredWidth, desiredHeight / 4, PayMentCodeActivity.this);
            iv_tiaoxing.setImageBitmap(barcodeBitmap);
            iv_tiaoxing1.setImageBitmap(barcodeBitmap);
            iv_tiaoxingma.setImageBitmap(codeBitmap);
            iv_tiaoxingma1.setImageBitmap(codeBitmap);
        } else {
            barcodeBitmap = Function.encodeAsBitmap(codeStr, desiredWidth, desiredHeight);
            iv_tiaoxing.setImageBitmap(barcodeBitmap);
        }
    }


    public void bgAnimationStart() {
        // ofInt on its own would interpolate the packed colour as a single number; ArgbEvaluator
        // blends each channel, taking ll_root from 0xffabeff2 to 0xffffffff in 400 ms. Each call
        // replaces animator, so a reset reverses only the latest one.
        animator = ObjectAnimator.ofInt(ll_root, "backgroundColor", 0xffabeff2, 0xffffffff);
        animator.setDuration(400);
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();

    }

    public void bgAnimationReset() {

        if (animator != null) {
            // Plays the last background animation backwards, returning ll_root to its starting
            // colour; does nothing if no animation has started yet.
            animator.reverse();
        }
    }

    /**
     * Rotates the barcode container 90 degrees, scales it 1.8 wide and 1.4 high, and shifts it
     * 20dp right and down toward the middle. The downward shift is half the window height minus
     * both barcode image heights and 40dp; e.g. a 1920 px window, 300 px and 75 px images, and
     * 40dp as 120 px give 960 − 300 − 75 − 120 = 465 px.
     */
    public void tiaoxingAnimationStart() {
        set1 = new AnimatorSet();
        set1.playTogether(
                ObjectAnimator.ofFloat(ll_tiaoxing, "rotation", 0, 90),
                ObjectAnimator.ofFloat(ll_tiaoxing, "translationY", 0, (this.getWindow().getDecorView().getHeight() / 2 - iv_tiaoxing.getHeight() - iv_tiaoxingma.getHeight() - Function.dp2px(PayMentCodeActivity.this, 40))),
                ObjectAnimator.ofFloat(ll_tiaoxing, "translationX", 0, Function.dp2px(PayMentCodeActivity.this, 20)),
                ObjectAnimator.ofFloat(ll_tiaoxing, "scaleX", 1.0f, 1.8f),
                ObjectAnimator.ofFloat(ll_tiaoxing, "scaleY", 1.0f, 1.4f));
        set1.setDuration(400).start();

        // Any fade still running is cancelled so it cannot overwrite the alpha values the new fade
        // sets.
        if (set2 != null)
            set2.cancel();
        set2 = new AnimatorSet();
        set2.playTogether(
                ObjectAnimator.ofFloat(iv_erwei, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(tv_status, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(tv_instructions, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(actionbar, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(ll_bg1, "alpha", 1.0f, 0.0f));
        set2.setDuration(200).start();

    }

    /**
     * Undoes tiaoxingAnimationStart using sizes measured again at this moment, and fades the other
     * controls back in over 800 ms, four times as long as the fade-out.
     */
    public void tiaoxingAnimationReset() {
        set1 = new AnimatorSet();
        set1.playTogether(
                ObjectAnimator.ofFloat(ll_tiaoxing, "rotation", 90, 0),
                ObjectAnimator.ofFloat(ll_tiaoxing, "translationY",  (this.getWindow().getDecorView().getHeight() / 2 - iv_tiaoxing.getHeight() - iv_tiaoxingma.getHeight() - Function.dp2px(PayMentCodeActivity.this, 40)),0),
                ObjectAnimator.ofFloat(ll_tiaoxing, "translationX", Function.dp2px(PayMentCodeActivity.this, 20), 0),
                ObjectAnimator.ofFloat(ll_tiaoxing, "scaleX", 1.8f, 1.0f),
                ObjectAnimator.ofFloat(ll_tiaoxing, "scaleY", 1.4f, 1.0f));
        set1.setDuration(400).start();

        if (set2 != null)
            set2.cancel();

        set2 = new AnimatorSet();
        set2.playTogether(
                ObjectAnimator.ofFloat(iv_erwei, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(tv_status, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(tv_instructions, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(actionbar, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(ll_bg1, "alpha", 0.0f, 1.0f)
        );
        set2.setDuration(800).start();

    }

    /**
     * Moves the QR view so its centre, top plus pivotY, lines up with half the window height, and
     * scales it by 1.4. The offset is negated after abs, so the view always moves up: e.g. a 1920
     * px window, top 1100 px and pivotY 360 px give −|960 − 1460| = −500 px.
     */
    public void erweimaAnimationStart() {

        set1 = new AnimatorSet();
        set1.playTogether(
                ObjectAnimator.ofFloat(iv_erwei, "translationY", 0, -Math.abs(this.getWindow().getDecorView().getHeight() / 2 - (iv_erwei.getTop() + iv_erwei.getPivotY()))),
                ObjectAnimator.ofFloat(iv_erwei, "scaleX", 1.0f, 1.4f),
                ObjectAnimator.ofFloat(iv_erwei, "scaleY", 1.0f, 1.4f));
        set1.setDuration(400).start();

        if (set2 != null)
            set2.cancel();
        set2 = new AnimatorSet();
        set2.playTogether(
                ObjectAnimator.ofFloat(ll_tiaoxing, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(tv_status, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(tv_instructions, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(actionbar, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(ll_bg1, "alpha", 1.0f, 0.0f));
        set2.setDuration(200).start();

    }

    /**
     * Undoes erweimaAnimationStart using the offset measured again now, then fades ll_tiaoxing and
     * the other controls back in.
     */
    public void erweimaAnimationReset() {
        set1 = new AnimatorSet();
        set1.playTogether(
                ObjectAnimator.ofFloat(iv_erwei, "scaleX", 1.4f, 1.0f),
                ObjectAnimator.ofFloat(iv_erwei, "translationY", -Math.abs(this.getWindow().getDecorView().getHeight() / 2 - (iv_erwei.getTop() + iv_erwei.getPivotY())), 0),
                ObjectAnimator.ofFloat(iv_erwei, "scaleY", 1.4f, 1.0f));
        set1.setDuration(400).start();

        if (set2 != null)
            set2.cancel();

        set2 = new AnimatorSet();
        set2.playTogether(
                ObjectAnimator.ofFloat(ll_tiaoxing, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(tv_status, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(tv_instructions, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(actionbar, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(ll_bg1, "alpha", 0.0f, 1.0f)
        );
        set2.setDuration(800).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止监听
        manager.stopListen();
        // Both handler messages are removed so that no refresh or status reset fires after the
        // activity is destroyed.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }
}
