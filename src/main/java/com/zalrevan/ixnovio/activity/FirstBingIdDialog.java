/*
 * Shows a dialog asking whether the user already has an account and hands each button tap to the
 * matching callback. showDialog builds a new Dialog on every call, sizes it to nine tenths of the
 * width given to the constructor, and finishes the hosting activity when the dialog is dismissed.
 */
package com.zalrevan.ixnovio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalrevan.ixnovio.userclient.R;

/**
 * 询问用户是否已有账号的对话框，有两个按钮：“有”和“没有”，
 * 分别回调 HaveListener 和 NotHaveListener。
 */
public class FirstBingIdDialog {

	/**
	 * Width the dialog content is sized against, as given by the caller.
	 */
	private int screenWidth;// 屏幕宽
	/**
	 * Must be an Activity, because dismissing the dialog casts it to Activity to finish it.
	 */
	private Context ctx; // 上下文

	/**
	 * 构造方法
	 * 
	 * @param ctx
	 *            上下文
	 * @param screenWidth
	 *            屏宽
	 */
	public FirstBingIdDialog(Context ctx, int screenWidth) {
		this.ctx = ctx;
		this.screenWidth = screenWidth;
	}

	/**
	 * 显示dialog，并设置 有主账号的按钮 和 无主账号 的按钮 的监听器
	 * 
	 * @param listenHave
	 *            有主账号
	 * @param listenerNotHave
	 *            没有主账号
	 * 
	 */
	public void showDialog(final HaveListener listenHave,
			final NotHaveListener listenerNotHave) {

		// 得到对话框
		final Dialog firstDialog = new Dialog(ctx, R.style.MyDialog);
		// 得到布局文件
		View contentView = View.inflate(ctx,
				R.layout.dialog_first_bind_other_id, null);
		// 得到布局文件中的两个按钮
		Button btn_ale_hava_id = (Button) contentView
				.findViewById(R.id.btn_ale_hava_id);
		Button btn_not_have_id = (Button) contentView
				.findViewById(R.id.btn_not_have_id);
		// The button handlers only call the listeners and do not dismiss the dialog; closing it is
		// left to the listeners or the user.
		btn_ale_hava_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listenHave.response();

			}
		});
		btn_not_have_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listenerNotHave.response();
			}
		});
		// 将dialog与 布局结合在一起
		firstDialog.setContentView(contentView, new LinearLayout.LayoutParams(
				screenWidth * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Content width is screenWidth * 9 / 10 in integer arithmetic, so a width of 1080 gives
		// 972.
		firstDialog.show();
		// dialog关闭时，结束所在的Activity
		firstDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// However the dialog is dismissed, the hosting activity is finished as well.
				if (firstDialog != null) {
					firstDialog.dismiss();
					((Activity) ctx).finish();
				}
			}
		});
	}

	/**
	 * 有主账号的响应接口
	 * 
	 */
	public interface HaveListener {
		void response();
	}

	/**
	 * 无主账号的响应接口
	 * 
	 */
	public interface NotHaveListener {
		void response();
	}
}
