/*
 * Shows a popup list of payment-method strings as radio buttons and reports the tapped row. The
 * constructor records the display and an optional selectedPosition. builder() inflates the layout,
 * sizes the panel and picks its styling, and setLists installs a new MyAdapter whose click
 * callback passes the choice to the caller and closes the dialog. builder() must come before the
 * other calls, because they use the views and dialog it creates. show() attaches the cancel
 * handler just before displaying.
 */
package torvonor.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import torvonor.iosdialog.R;

public class AlertSelectPayMethodDialog {
	private Context context;
	private Dialog dialog;
	private RecyclerView rv;//列表
	private TextView tv_cancel;//取消
	private LinearLayout ll_cancel;
	private LinearLayout lLayout_bg;
	private TextView tv_title;
	private Display display;
	/**
	 * Used only for styling in builder(): -1 keeps the cancel row and the alert_bg background, and
	 * any other value hides that row and uses pay_alsert_shape. The checked row comes from
	 * setLists instead.
	 */
	private int selectedPosition = -1;

	public AlertSelectPayMethodDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//window管理者类
		Display display = windowManager.getDefaultDisplay();//获取屏幕尺寸
		this.display = display;
	}

	public AlertSelectPayMethodDialog(Context context,int selectedPosition) {
		this.context = context;
		this.selectedPosition = selectedPosition;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//window管理者类
		Display display = windowManager.getDefaultDisplay();//获取屏幕尺寸
		this.display = display;
	}

	public AlertSelectPayMethodDialog builder() {
		// 获取Dialog布局
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_alert_select_pay_dialog, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) rootView.findViewById(R.id.lLayout_bg);
		tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		ll_cancel = (LinearLayout) rootView.findViewById(R.id.ll_cancel);
		rv = (RecyclerView) rootView.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(context));
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(rootView);

		// 调整dialog背景大小
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// 80% of the screen width, e.g. 1080 px gives 864 px.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
		if (selectedPosition != -1){
			ll_cancel.setVisibility(View.GONE);
			lLayout_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pay_alsert_shape));
		}else {
			ll_cancel.setVisibility(View.VISIBLE);
			lLayout_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alert_bg));
		}
		return this;
	}


	public AlertSelectPayMethodDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertSelectPayMethodDialog setTitle(String title) {
		// A null or empty title keeps the text from the layout.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
		return this;
	}

	/**
	 * An isSelected of -1 leaves no row checked at first. Each call replaces the adapter, so an
	 * earlier selection is lost.
	 */
	public AlertSelectPayMethodDialog setLists(int isSelected, final List<String> mList, final OnSelectListener listener) {
		final MyAdapter adapter = new MyAdapter(context);
		rv.setAdapter(adapter);
		// Each pass scrolls to the preset row. With an empty list the loop
		// never runs and isSelected is not passed to the adapter.
		for (int i = 0; i < mList.size(); i++) {
			if (isSelected != -1) {
				rv.scrollToPosition(isSelected);
				adapter.setSelectItem(isSelected);
			}
		}
		// The adapter keeps this list and reads its size on every layout pass, so it must not be
		// null.
		adapter.setList(mList);
		adapter.setOnSelectListener(new MyAdapter.OnSelectListener() {
			@Override
			public void OnSelectLisener(int positiom, List<String> mList) {
				// Selecting a row always ends the dialog: the caller gets the position and the
				// same list, then dismiss() runs.
				listener.onSelectLisener(positiom, mList);
				dialog.dismiss();
			}
		});
		return this;
	}


	public interface OnSelectListener {
		void onSelectLisener(int position, List<String> mList);
	}

	/**
	 * dialog监听
	 */

	public interface mOnCancelListener {
		void setOnCancelListener();
	}

	public AlertSelectPayMethodDialog setDialogOnCancelListener(final mOnCancelListener listener) {
		if (dialog != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					listener.setOnCancelListener();
				}
			});
		}
		return this;
	}

	public AlertSelectPayMethodDialog setOutSideCancelable(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		if (null != tv_cancel) {
			// Tapping cancel only dismisses, so the setDialogOnCancelListener callback does not
			// run. That callback fires on a back press, or on an outside touch when that is
			// enabled.
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}


}
