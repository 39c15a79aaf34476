/*
 * Displays a read-only list of strings in a popup with a cancel text. builder() inflates the
 * layout, creates the Dialog and sizes the panel to 80% of the screen width. setLists fills the
 * ListView through a platform ArrayAdapter with the single-line simple_list_item_1 row, and show()
 * attaches the cancel handler and displays the dialog. builder() must be called first, since the
 * other methods use the views and dialog it creates.
 */
package torvonor.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import torvonor.iosdialog.R;

public class AlertShowDrugsDialog {
	private Context context;
	private Dialog dialog;
	private ListView rv;//列表
	private TextView tv_cancel;//取消
	private LinearLayout lLayout_bg;
	private Display display;

	public AlertShowDrugsDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//window管理者类
		Display display = windowManager.getDefaultDisplay();//获取屏幕尺寸
		this.display = display;
	}

	public AlertShowDrugsDialog builder() {
		// 获取Dialog布局
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_alert_show_drugs_dialog, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) rootView.findViewById(R.id.lLayout_bg);
		tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
		rv = (ListView) rootView.findViewById(R.id.rv);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(rootView);

		// 调整dialog背景大小
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// For example, a 720 px wide screen gives (int)(720 × 0.8) = 576 px; the height wraps the
		// list.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}


	public AlertShowDrugsDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}


	public AlertShowDrugsDialog setLists(final List<String> mList) {
		// No item click listener is installed, so the rows are for display only.
		ArrayAdapter<String> arrayAdapter =new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1, mList);
		rv.setAdapter(arrayAdapter);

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

	public AlertShowDrugsDialog setDialogOnCancelListener(final mOnCancelListener listener) {
		// Called before builder(), this does nothing and registers no listener, while
		// setCancelable would throw instead.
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

	public AlertShowDrugsDialog setOutSideCancelable(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		if (null != tv_cancel) {
			// Cancel dismisses the dialog without firing the cancel listener, which covers only
			// back presses and enabled outside touches.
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
