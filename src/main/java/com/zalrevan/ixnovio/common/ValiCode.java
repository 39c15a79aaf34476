/*
 * Renders a character string as a bitmap for a verification-code image. Each character is drawn in
 * its own column with a random light colour, typeface, bold, skew, underline or strike-through,
 * and a jittered position. Afterwards mLines random lines and mPoints random dots are painted over
 * the text as noise. Both counts default to 0, so the setters must be called before CreateImage
 * for any noise to appear. The screen density is read once, in the constructor, and scales the
 * text size.
 */
package com.zalrevan.ixnovio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.Random;

public class ValiCode {
	private int mLines = 0;
	private int mPoints = 0;

	private Context mContext;

	private float density;// 屏幕密度

	public ValiCode(Context context) {
		mContext = context;
		DisplayMetrics metrics = new DisplayMetrics();
		density = mContext.getResources().getDisplayMetrics().density; // 设备密度
	}

	/**
	 * 画的线
	 * 
	 * @param mLines
	 */
	public void setmLines(int mLines) {
		this.mLines = mLines;
	}

	/**
	 * 干扰点
	 * 
	 * @param mPoints
	 */
	public void setmPoints(int mPoints) {
		this.mPoints = mPoints;
	}

	public Bitmap CreateImage(String codeChar, int width, int height) {
		return CreateImage(codeChar.toCharArray(), width, height);
	}

	/**
	 * 
	 * @param codeChar
	 *            随机数
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @return
	 */
	public Bitmap CreateImage(char[] codeChar, int width, int height) {
		// With density 2 this gives 42px text.
		float textSize = 21 * density; // 文字大小，按屏幕密度缩放
		// The bitmap grows past the requested size only when the text cannot fit: with 4
		// characters of 42px, a width of 200 is kept because 168 < 200, while a width of 150
		// becomes (42+10)*4 = 208.
		int bmpWidth = (int) (textSize * codeChar.length < width ? width
				: (textSize + 10) * codeChar.length);// bitmap的宽高
		int bmpHeight = (int) (textSize < height ? height : textSize + 6);
		Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.RGB_565);// 创建bitmap
		Canvas cas = new Canvas(bmp);
		Paint paint = new Paint();
		Random random = new Random();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true); // 置抗锯齿

		cas.drawARGB(0, 0, 0, 0);
		// Each character gets an equal column; the guard avoids dividing by zero for an empty
		// array, which then draws no text.
		int col = bmpWidth / (codeChar.length > 0 ? codeChar.length : 1);

		Typeface typeface = null;
		for (int i = 0; i < codeChar.length; i++) {
			// 设置字体的颜色
			paint.setColor(getRandColor(160, 215)); // 设置字体颜色
			// 随机选择字体
			int num1 = random.nextInt(4);
			// num1 is 0..3, so exactly one branch runs and the typeface is replaced for every
			// character.
			if (num1 == 0)
				typeface = Typeface.MONOSPACE;
			else if (num1 == 1)
				typeface = Typeface.SANS_SERIF;
			else if (num1 == 2)
				typeface = Typeface.SERIF;
			else if (num1 == 3)
				typeface = Typeface.DEFAULT_BOLD;

			paint.setTypeface(typeface);

			// 加粗
			paint.setFakeBoldText(random.nextBoolean());
			// 设置偏移 斜体
			float skewX = random.nextInt(11) / 10f;
			if (!random.nextBoolean())
				skewX = -1 * skewX;
			paint.setTextSkewX(skewX);
			// 下划线或删除线
			if (random.nextBoolean()) {
				paint.setUnderlineText(random.nextBoolean());
			} else {
				paint.setStrikeThruText(random.nextBoolean());
			}

			// Horizontal jitter is half the slack between the column and the text width: col 50
			// and text 42 give 4, so x = i*50 + 0..3; the floor of 2 keeps nextInt's bound
			// positive.
			int eachWidth = (int) ((col - textSize) / 2);
			if (eachWidth <= 0)
				eachWidth = 2;
			int x = i * col + random.nextInt(eachWidth);// 起始x坐标
			// y is the text baseline, so it starts at textSize to keep glyphs below the top edge.
			// Free vertical space, kept at least 1 because nextInt needs a positive bound.
			int eachHeight = (int) (bmpHeight - textSize - 2);
			if (eachHeight <= 0)
				eachHeight = 1;
			// With height 60 and text 42, eachHeight is 16 and the baseline falls between 42 and
			// 57.
			int y = (int) (random.nextInt(eachHeight) + textSize);
			// 如在指定的位置画指定的文本内容
			// 第二个参数：显示的文字
			// 第三个参数：text文字的起始坐标x
			// 第四个参数：text文字的起始坐标y
			// 第五个参数：即paint
			cas.drawText(codeChar[i] + "", x, y, paint);
		}
		// 画几条线
		for (int i = 0; i < mLines; i++) {
			// Line endpoints are anywhere in the bitmap, so lines can cross the text; the Paint
			// still carries the last character's skew and text flags.
			paint.setColor(getRandColor(180, 255));// 设置线条颜色
			int startX = random.nextInt(bmpWidth); // 起始x坐标
			int startY = random.nextInt(bmpHeight);
			int stopX = random.nextInt(bmpWidth);
			int stopY = random.nextInt(bmpHeight);
			paint.setStrokeWidth(1);
			cas.drawLine(startX, startY, stopX, stopY, paint);
		}
		// 画干扰点
		for (int i = 0; i < mPoints; i++) {
			paint.setColor(getRandColor(220, 255));
			int x = random.nextInt(bmpWidth);
			int y = random.nextInt(bmpHeight);
			cas.drawPoint(x, y, paint); // 绘制干扰点
		}
		return bmp;
	}

	// 给定范围获得随机颜色
	private int getRandColor(int inputStart, int inputEnd) {
		Random random = new Random();
		int start = inputStart, end = inputEnd;
		if (inputEnd > 255)
			end = 255;
		if (end < 1)
			end = 1;
		if (start < 1)
			start = 1;
		if (start > 255)
			start = 255;

		int range = end - start;
		int r = start + random.nextInt(range);
		int g = start + random.nextInt(range);
		int b = start + random.nextInt(range);
		return Color.rgb(r, g, b);
	}

}
