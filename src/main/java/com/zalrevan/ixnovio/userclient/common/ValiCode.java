/*
 * Draws a given string into a bitmap at least as large as the requested size. Each character gets
 * a random color, typeface, bold flag, skew and line decoration and sits in its own equal-width
 * slot, then mLines random lines and mPoints random dots are added. The constructor reads the
 * screen density, which scales the 21-unit font. Both counts start at 0, so setmLines and
 * setmPoints must be called before CreateImage for lines or dots to appear. The String overload
 * only converts to a char array, so msg must not be null.
 */
package com.zalrevan.ixnovio.userclient.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.Random;

public class ValiCode {

    private Context mContext;
    private int mLines = 0;
    private int mPoints = 0;
    private float density;

    public ValiCode(Context context) {
        mContext = context;
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        density = dm.density;
    }

    public void setmLines(int lines) {
        mLines = lines;
    }

    public void setmPoints(int points) {
        mPoints = points;
    }

    /**
     * @param msg 需要显示到图片上的信息
     * @param cWidth 指定图片的宽
     * @param cHeight 指定图片的高
     * @功能 生成指定大小的图片
     */
    public Bitmap CreateImage(String msg, int cWidth, int cHeight) {
        char[] mChars = msg.toCharArray();
        return CreateImage(mChars, cWidth, cHeight);
    }

    /**
     * @param mChars 需要显示到图片上的信息
     * @param cWidth 指定图片的宽
     * @param cHeight 指定图片的高
     * @功能 生成指定大小的图片
     */
    public Bitmap CreateImage(char[] mChars, int cWidth, int cHeight) {
        // The font scales with density: at density 2 it is 42 px, so four characters need 168 px.
        // A requested width of 200 is kept, while 100 is replaced by 4 * (42 + 10) = 208.
        float font = 21 * density;
        int tWidth = (int) (font * mChars.length);
        // 数字个数乘以字体大小小于指定值
        // 则使用指定值,否则使用数字个数乘以(字体大小加一个偏移量)
        cWidth = tWidth < cWidth ? cWidth : (int) (mChars.length * (font + 10));

        // 字体大小不小于指定高度时
        // 则使用字体大小加一个偏移量
        cHeight = font < cHeight ? cHeight : (int) (font + 3 * 2);
        // Height example: with a 42 px font, a requested 60 is kept, while a requested 40 becomes
        // 42 + 6 = 48.
        Bitmap vBitmap;
        Canvas vCanvas;
        vBitmap = Bitmap.createBitmap(cWidth, cHeight, Bitmap.Config.RGB_565);
        vCanvas = new Canvas(vBitmap);
        Paint mPaint = new Paint();
        Random mRandom = new Random();
        mPaint.setTextSize(font);
        mPaint.setAntiAlias(true);
        vCanvas.drawARGB(0, 0, 0, 0);
        Typeface typeFaceTemp = null;

        // Each character gets a slot of cWidth / count pixels, for example 200 / 4 = 50. The
        // ternary keeps an empty string from dividing by zero, and the loop then draws nothing.
        int startX = cWidth / (mChars.length > 0 ? mChars.length : 1);
        for (int i = 0; i < mChars.length; i++) {
            mPaint.setColor(getRandColor(160, 215));
            typeFaceTemp = null;
            int textStyle = mRandom.nextInt(4);
            switch (textStyle) {
                case 0:// 宽体类似
                    typeFaceTemp = Typeface.MONOSPACE;
                    break;
                case 1:
                    typeFaceTemp = Typeface.SANS_SERIF;
                    break;
                case 2:// 衬线类似方块字符显示
                    typeFaceTemp = Typeface.SERIF;
                    break;
                case 3:// 笔划显示粗体方块
                    typeFaceTemp = Typeface.DEFAULT_BOLD;
                    break;
                default:
                    break;
            }
            mPaint.setTypeface(typeFaceTemp);
            // 表示十分加粗
            mPaint.setFakeBoldText(mRandom.nextBoolean());
            // Skew runs from 0.0 to 1.0 in steps of 0.1, with a random sign.
            float skewX = mRandom.nextInt(11) / 10f;
            skewX = mRandom.nextBoolean() ? skewX : -skewX;
            mPaint.setTextSkewX(skewX);
            // Only one of underline or strikethrough is set per character; the other keeps its
            // value from earlier characters because the same Paint is reused.
            if (mRandom.nextBoolean()) {
                // 下划线
                mPaint.setUnderlineText(mRandom.nextBoolean());
            } else {
                // 删除线
                mPaint.setStrikeThruText(mRandom.nextBoolean());
            }

            // x is the slot start plus a random offset within half the slot's spare space. Slot 50
            // and font 42 give (50 - 42) / 2 = 4, so the third character (i = 2) starts at
            // 100..103. When the slot is no wider than the font, the spare space becomes 2 so
            // nextInt gets a positive bound.
            int x = (int) ((startX - font) / 2);
            if (x <= 0)
                x = 2;
            x = mRandom.nextInt(x) + i * startX;
            // Baseline lies between font and cHeight - 3; the free space is kept at least 1 so
            // nextInt gets a positive bound. Example: height 60 and font 42 give y in 42..57.
            int y = (int) (cHeight - font - 2);
            if (y <= 0)
                y = 1;
            y = (int) (font + mRandom.nextInt(y));
            vCanvas.drawText("" + mChars[i], x, y, mPaint);
        }
        // Noise lines run 1 px wide between two random points anywhere in the image; the dots
        // below use paler colors, 220..254.
        for (int j = 0; j < mLines; j++) {
            mPaint.setColor(getRandColor(180, 255));
            int startX1 = mRandom.nextInt(cWidth);
            int startY = mRandom.nextInt(cHeight);
            int stopX = mRandom.nextInt(cWidth);
            int stopY = mRandom.nextInt(cHeight);
            mPaint.setStrokeWidth(1);
            vCanvas.drawLine(startX1, startY, stopX, stopY, mPaint);
        }
        for (int j = 0; j < mPoints; j++) {
            mPaint.setColor(getRandColor(220, 255));
            vCanvas.drawPoint(mRandom.nextInt(cWidth), mRandom.nextInt(cHeight), mPaint);
        }
        return vBitmap;
    }

    /**
     * After both bounds are clamped to 1..255, each channel falls in fc..bc-1, so (160, 215) gives
     * 160..214. bc must exceed fc, or Random.nextInt throws.
     */
    private int getRandColor(int fc, int bc) {// 给定范围获得随机颜色
        Random random = new Random();
        if (fc > 255)
            fc = 255;
        if (fc < 1)
            fc = 1;
        if (bc < 1)
            bc = 1;
        if (bc > 255)
            bc = 255;
        int r = fc + random.nextInt(bc - fc);
        int g = fc + random.nextInt(bc - fc);
        int b = fc + random.nextInt(bc - fc);
        return Color.rgb(r, g, b);
    }

}
