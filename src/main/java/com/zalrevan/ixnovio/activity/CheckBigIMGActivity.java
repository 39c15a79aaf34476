/*
 * Full-screen viewer for image paths passed in "list", opened at "position", where the user can
 * delete the shown photo. The files are compressed, each result is decoded to a Bitmap, and the
 * non-looping banner and title bar are built only inside the compression callback. Page scrolls
 * keep the current index in delete, which drives both the "n/total" title and removal from
 * imagesPath and images at the same index. Leaving by the title button or the back key returns the
 * remaining paths with result code 10086. Tapping an image slides the title bar out of view or
 * back in.
 */
package com.zalrevan.ixnovio.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.utils.CompressPhotoUtils;
import com.squareup.picasso.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.widget.AlertDialog;

/**
 * 查看大图并可以删除图片
 */
public class CheckBigIMGActivity extends BaseActivity02
        implements ViewPager.OnPageChangeListener, OnItemClickListener {

    /**
     * Stays null until the compression callback runs initViews, as do the title views set in
     * initTitle.
     */
    private ConvenientBanner vp;
    // 用于存放图片文件
    private ArrayList<File> files = new ArrayList<>();
    // 用于存放Bitmap
    private ArrayList<Bitmap> images = new ArrayList<>();
    // 标识当前选中的图片
    private int position, delete;
    // 父界面传递的图片路径
    private ArrayList<String> imagesPath = new ArrayList<>();
    /**
     * images is the banner's data list. Deletion removes the same index from imagesPath, so the
     * two lists must stay the same length and order.
     */
    private TextView tvTitle, tvReturn;
    private RelativeLayout include_titlebar;
    private ImageView iv_shared;
    private AnimatorSet set;
    /**
     * Starts true because the title bar is visible when the layout opens.
     */
    private boolean isShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏系统状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_check_bigimag);
        Intent intent = getIntent();
        if (intent != null) {
            // 获取当前选中图片的位置
            position = intent.getIntExtra("position", 0);
            // 获取父界面传递的图片路径
            imagesPath = intent.getStringArrayListExtra("list");
            // files is rebuilt from the passed paths before compression, so each file lines up
            // with its path.
            files.clear();
            for (String path : imagesPath) {
                files.add(new File(path));
            }
            //图片压缩
            CompressPhotoUtils photoUtils = new CompressPhotoUtils();
            // Views are set up only after success. decodeFile yields null for a file it cannot
            // read, and the holder then shows the default image.
            photoUtils.CompressPhoto(CheckBigIMGActivity.this, files, new CompressPhotoUtils.CompressCallBack() {
                @Override
                public void success(List<File> newFiles) {
                    for (File file : newFiles) {
                        images.add(BitmapFactory.decodeFile(file.getPath()));
                    }
                    initViews();
                    initTitle();
                }
            });
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        vp = (ConvenientBanner) findViewById(R.id.vp);
        // Looping is off, so the pager index matches the list index used by delete and the title.
        vp.setOnPageChangeListener(this)
                .setOnItemClickListener(this)
                .setCanLoop(false);
        upDate();
    }

    /**
     * 更新界面
     */
    public void upDate() {
        // Rebuilds every page from images; it is called again after a deletion so the removed
        // bitmap disappears.
        vp.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder<Bitmap> createHolder() {
                        return new Holder<Bitmap>() {
                            private ProgressBar pb;
                            private ImageView imag_def;
                            private ImageView imag_success;
                            @Override
                            public View createView(Context context) {
                                View parentView = LayoutInflater.from(context).inflate(R.layout.view_check_bigmag,null);
                                pb = (ProgressBar) parentView.findViewById(R.id.pb);
                                imag_def = (ImageView) parentView.findViewById(R.id.iv_def);
                                imag_success = (ImageView) parentView.findViewById(R.id.iv_success);
                                return parentView;
                            }
                            @Override
                            public void UpdateUI(Context context, int position, Bitmap data) {
                                // A null bitmap shows the fallback image instead of the progress
                                // bar or a blank view.
                                if (data == null){
                                    pb.setVisibility(View.INVISIBLE);
                                    imag_def.setVisibility(View.VISIBLE);
                                    imag_success.setVisibility(View.INVISIBLE);
                                }else {
                                    pb.setVisibility(View.INVISIBLE);
                                    imag_def.setVisibility(View.INVISIBLE);
                                    imag_success.setVisibility(View.VISIBLE);
                                    imag_success.setImageBitmap(data);
                                }
                            }
                        };
                    }
                }, images);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        include_titlebar = (RelativeLayout) findViewById(R.id.include_titlebar);
        tvReturn = (TextView) findViewById(R.id.top_left_return);
        tvTitle = (TextView) findViewById(R.id.top_middle_title);
        // Shown index is one-based, for example position 2 of 5 images gives "3/5".
        tvTitle.setText((position + 1) + "/" + images.size());
        vp.getViewPager().setCurrentItem(position, true);
        tvReturn.setVisibility(View.VISIBLE);
        tvReturn.setOnClickListener(this);
        RelativeLayout re_right = (RelativeLayout) findViewById(R.id.re_right);
        re_right.setVisibility(View.VISIBLE);
        iv_shared = (ImageView) findViewById(R.id.iv_shared);
        iv_shared.setVisibility(View.VISIBLE);
        // The share icon slot is reused as the delete button.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_delete);
        iv_shared.setImageDrawable(drawable);
        iv_shared.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_left_return://返回
                Intent intent = new Intent();
                intent.putStringArrayListExtra("list", imagesPath);
                // 10086 is the result code used on every exit that returns the path list.
                setResult(10086, intent);
                finish();
                break;
            case R.id.iv_shared://删除
                new AlertDialog(this)
                        .builder()
                        .setMsg("是否删除该处方照片?")
                        .setPositiveButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes at the current page index from both lists. For example,
                                // deleting index 2 of 4 leaves 3 images, moves to index 1 and
                                // titles it "2/3"; deleting index 0 stays on index 0 as "1/3".
                                imagesPath.remove(delete);
                                images.remove(delete);
                                // When the last photo is removed, the empty path list is returned
                                // at once and the screen closes.
                                if (images.size() == 0) {
                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("list", imagesPath);
                                    setResult(10086, intent);
                                    finish();
                                } else {
                                    upDate();
                                    if (delete == 0) {
                                        vp.getViewPager().setCurrentItem(0, true);
                                        tvTitle.setText((delete + 1) + "/" + images.size());
                                    } else {
                                        vp.getViewPager().setCurrentItem(delete - 1, true);
                                        tvTitle.setText((delete) + "/" + images.size());
                                    }
                                }
                            }
                        }).setNegativeButton("", null).show();
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前选中的图片位置
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // While the pager is idle, i is the shown page, so delete holds the page a deletion will
        // remove.
        delete = i;
    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * 滑动停止时更新标题
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        // State 0 is the idle scroll state, so the title changes only after a swipe has settled.
        if (i == 0) {
            tvTitle.setText((delete + 1) + "/" + images.size());
        }
    }

    /**
     * Picasso load callback: success hides the progress bar and imageView1 and shows imageView2,
     * while an error shows imageView1 instead.
     */
    public class MyCallback implements Callback {
        private ProgressBar pb;
        private ImageView imageView1;
        private ImageView imageView2;

        public MyCallback(ProgressBar pb, ImageView imageView1, ImageView imageView2) {
            this.imageView1 = imageView1;
            this.pb = pb;
            this.imageView2 = imageView2;
        }

        @Override
        public void onSuccess() {
            pb.setVisibility(View.INVISIBLE);
            imageView1.setVisibility(View.INVISIBLE);
            imageView2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {
            pb.setVisibility(View.INVISIBLE);
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the current paths before finishing; super.onKeyDown still runs afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("list", imagesPath);
            setResult(10086, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Slides the bar from one bar-height above its place down to 0 and makes its buttons clickable
     * again.
     */
    public void showTitlebar() {
        isShow = true;
        tvReturn.setClickable(true);
        iv_shared.setClickable(true);
        set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(include_titlebar,
                "translationY", -include_titlebar.getHeight(), 0));
        set.setDuration(400).start();
    }

    /**
     * Moves the bar up by its own height and disables its buttons, so the off-screen buttons
     * ignore taps.
     */
    public void hideTitlebar() {
        isShow = false;
        tvReturn.setClickable(false);
        iv_shared.setClickable(false);
        set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(include_titlebar,
                "translationY", 0, -include_titlebar.getHeight()));
        set.setDuration(400).start();
    }

    @Override
    public void onItemClick(int position) {
        // Taps during a running slide are ignored, so isShow always matches the last animation
        // started.
        if (set != null && set.isRunning()) return;
        if (isShow) {
            hideTitlebar();
        } else {
            showTitlebar();
        }
    }
}
