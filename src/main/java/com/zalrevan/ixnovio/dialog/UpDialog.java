package com.zalrevan.ixnovio.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * New-version prompt. UpDialog.ctx(...) gives the update url, the version text and isbx before
 * show(): "更新" opens the url (the download), "暂不更新" closes. With isbx 1 the update is
 * required: there is no "暂不更新", back and outside touches are ignored, and after "更新" the
 * host screen closes. The callback runs once the prompt is left with "暂不更新".
 */
public class UpDialog extends DialogFragment {

	/** Static like HDDialog.ctxs: the latest ctx call sets them for the next shown dialog. */
	public static Context ctxs;
	private static String updateUrl;
	private static String versionText;
	private static int isbx;
	private static HdCalback calback;

	public UpDialog() {
		super();
	}

	public static void ctx(Context context, String url, String version, int bx) {
		ctx(context, url, version, bx, null);
	}

	public static void ctx(Context context, String url, String version, int bx, HdCalback back) {
		ctxs = context;
		updateUrl = url;
		versionText = version;
		isbx = bx;
		calback = back;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final boolean required = isbx == 1;
		final String url = updateUrl;
		final HdCalback back = calback;
		String message = TextUtils.isEmpty(versionText) ? "发现新版本" : versionText;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle("软件更新")
				.setMessage(message)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openUpdateUrl(url);
						if (required && getActivity() != null) {
							getActivity().finish();
						}
					}
				});
		if (!required) {
			builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (back != null) {
						back.setCallback();
					}
				}
			});
		}
		AlertDialog dialog = builder.create();
		setCancelable(!required);
		dialog.setCanceledOnTouchOutside(false);
		if (required) {
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// back key on an optional update counts as "暂不更新"
		if (calback != null) {
			calback.setCallback();
		}
	}

	private void openUpdateUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		FragmentActivity activity = getActivity();
		Context context = activity != null ? activity : ctxs;
		if (context == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (activity == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Called when the user leaves the prompt without updating. */
	public interface HdCalback {
		void setCallback();
	}
}
