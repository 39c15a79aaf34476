/*
 * Builds the sheet's views in code and wraps them in a Dialog. The constructor only stores the
 * context; builder() must run next, because it creates every view and the Dialog that setTitle,
 * setCancelable and setCanceledOnTouchOutside use directly. addSheetItem only records items;
 * show() decides whether the title is visible, rebuilds the item rows from sheetItemList through
 * setSheetItems, shows the dialog and plays the slide-in animation.
 */
package torvonor.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.R;

/**
 * iOS-style action sheet at the bottom of the screen: an optional title, the items in the order
 * added, and a separate "取消" row. Tapping an item calls its listener with the item's 1-based
 * index and closes the sheet.
 */
public class ActionSheetDialog {
	/**
	 * Colour of the 1 px dividers between rows.
	 */
	private static final int LINE_COLOR = Color.parseColor("#C6C6C6");

	private final Context context;
	private Dialog dialog;
	private LinearLayout root;
	private TextView txtTitle;
	private LinearLayout lLayoutContent;
	private ScrollView sLayoutContent;
	private boolean showTitle = false;
	private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
	/**
	 * Read in builder; setSheetItems uses half of it as the height of a long item list.
	 */
	private int screenHeight;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;

		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// 8 dp side and bottom padding keeps the sheet and the cancel row off the screen edges.
		root.setPadding(dp(8), 0, dp(8), dp(8));

		LinearLayout sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		sheet.setBackgroundResource(R.drawable.alert_bg);
		txtTitle = new TextView(context);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextColor(Color.parseColor("#8F8F8F"));
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		txtTitle.setMinHeight(dp(45));
		txtTitle.setPadding(dp(15), dp(10), dp(15), dp(10));
		// Hidden until show() finds a non-empty title.
		txtTitle.setVisibility(View.GONE);
		sheet.addView(txtTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The items sit in a scroll view so a long list can be capped in height.
		sLayoutContent = new ScrollView(context);
		sLayoutContent.setVerticalScrollBarEnabled(false);
		lLayoutContent = new LinearLayout(context);
		lLayoutContent.setOrientation(LinearLayout.VERTICAL);
		sLayoutContent.addView(lLayoutContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// These are LinearLayout.LayoutParams, which setSheetItems casts back to when it caps the
		// height.
		sheet.addView(sLayoutContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The cancel row is built once here, outside the scrolling list, and only dismisses the
		// dialog; it calls no item listener.
		TextView txtCancel = newRow("取消", Color.parseColor("#037BFF"));
		txtCancel.setBackgroundResource(R.drawable.alert_bg);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 45 dp high, 8 dp below the item block.
		LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
		cancelLp.topMargin = dp(8);
		root.addView(txtCancel, cancelLp);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The content spans the full screen width measured when builder runs.
		dialog.setContentView(root, new ViewGroup.LayoutParams(metrics.widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		if (window != null) {
			// Bottom gravity with MATCH_PARENT width and zero offsets pins the sheet to the bottom
			// edge.
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			lp.y = 0;
			window.setAttributes(lp);
		}
		return this;
	}

	private TextView newRow(String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(color);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		row.setClickable(true);
		return row;
	}

	/**
	 * Rounds dp to pixels: at density 3.0, dp(45) = (int)(135 + 0.5) = 135; at 1.5, dp(8) =
	 * (int)(12 + 0.5) = 12.
	 */
	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Needs builder() first; an empty title is stored but stays hidden at show().
	 */
	public ActionSheetDialog setTitle(String title) {
		showTitle = true;
		txtTitle.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		// Acts on the Dialog made in builder(), so builder() must run first; the same holds for
		// setCanceledOnTouchOutside.
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param color null means blue
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		// No row is built here; show() turns the list into rows in insertion order.
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems(boolean titleShown) {
		// Clearing first means a second show() does not duplicate the rows.
		lLayoutContent.removeAllViews();
		int size = sheetItemList.size();
		if (size == 0) {
			return;
		}
		// More than 7 items scroll within half the screen height.
		if (size >= 7) {
			// With seven or more items the scroll area gets a fixed height, e.g. 960 px on a 1920
			// px tall screen.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayoutContent.getLayoutParams();
			params.height = screenHeight / 2;
			sLayoutContent.setLayoutParams(params);
		}
		for (int i = 1; i <= size; i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);
			// An item added with a null colour is drawn blue.
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			TextView textView = newRow(sheetItem.name, Color.parseColor(color.getName()));
			// Light grey while pressed, transparent otherwise.
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#EAEAEA")));
			bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
			textView.setBackgroundDrawable(bg);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener the tap still closes the sheet.
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			// A divider goes above every row but the first, and above the first too when the title
			// shows: three items give two dividers without a title, three with one.
			if (i > 1 || titleShown) {
				View line = new View(context);
				line.setBackgroundColor(LINE_COLOR);
				lLayoutContent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			lLayoutContent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
		}
	}

	public void show() {
		// The title shows only if setTitle was called with non-empty text.
		boolean titleShown = showTitle && !TextUtils.isEmpty(txtTitle.getText());
		txtTitle.setVisibility(titleShown ? View.VISIBLE : View.GONE);
		setSheetItems(titleShown);
		dialog.show();
		// The animation starts on the root view after the dialog is shown.
		root.startAnimation(AnimationUtils.loadAnimation(context, R.anim.actionsheet_dialog_in));
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		final String name;
		final OnSheetItemClickListener itemClickListener;
		final SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private final String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
