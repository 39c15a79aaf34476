/*
 * Keeps one counter per Context in a static map to track outstanding requests behind a shared
 * loading dialog. Callers fetch it with getInstance, call onExcute or an onPreExcute variant as
 * each request starts and onPostResult as each ends; the dialog is dismissed and the map entry
 * dropped when the count returns to zero. With a non-Activity or finishing context no dialog
 * exists and only counting happens.
 */
package com.zalrevan.ixnovio.volley_net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class APIRequestCounter {
    /**
     * An entry stays here until its count drops to zero, so the next getInstance after that builds
     * a fresh counter.
     */
    private static HashMap<Context, APIRequestCounter> sMap = new HashMap<Context, APIRequestCounter>();
    private LoadProgressDialog mDialogLoading;
    private int mnRequestCount = 0;
    private Context mContext;

    private Vector<OnCancelListener> mCancelListeners = new Vector<OnCancelListener>();

    private APIRequestCounter(final Context context) {
        mContext = context;
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a.isFinishing())
                return;
            mContext = a;
            mDialogLoading = LoadProgressDialog.createDialog(context);
            mDialogLoading.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Each listener is called once and then dropped, so callers must add it again
                    // for a later cancel.
                    while (mCancelListeners.size() > 0) {
                        OnCancelListener listener = mCancelListeners.elementAt(0);
                        listener.onCancel(dialog);
                        mCancelListeners.remove(listener);
                    }
                }
            });
        }
    }

    public static APIRequestCounter getInstance(Context context) {
        if (context == null) throw new NullPointerException();
        APIRequestCounter request = sMap.get(context);
        if (request == null) {
            request = new APIRequestCounter(context);
            sMap.put(context, request);
        }
        return request;
    }

    public void onPreExcute() {
        mnRequestCount++;
        if (mDialogLoading == null) {
            return;
        }
        // The dialog is only shown when the running top activity has the same class as this
        // context, so requests started from a background screen stay silent.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
        ComponentName cn = appTask.get(0).topActivity;
        if (cn.getClassName().equals(mContext.getClass().getName())) {
            mDialogLoading.show();
        }
    }

    public void onPreExcute(boolean bForce) {
        mnRequestCount++;
        if (mDialogLoading == null) {
            return;
        }
        
        // Unlike the plain variant, an already showing dialog returns early, and bForce skips the
        // top-activity check.
        if (mDialogLoading.isShowing()) {
            return;
        }
        
        if (bForce) {
            mDialogLoading.show();
        
        } else {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
            ComponentName cn = appTask.get(0).topActivity;
            if (cn.getClassName().equals(mContext.getClass().getName())) {
                mDialogLoading.show();
            }
        }
    }

    public void onExcute() {
        mnRequestCount++;
        if (mDialogLoading != null)
            mDialogLoading.show();
    }

    public void onPostResult() {
        mnRequestCount--;
        // The count is clamped at zero, so an extra onPostResult at 0 just removes the entry
        // again. Example: two starts then two results go 1, 2, 1, 0 and dismiss on the last.
        mnRequestCount = mnRequestCount < 0 ? 0 : mnRequestCount;
        if (mnRequestCount == 0) {
            if (mDialogLoading != null && mDialogLoading.isShowing()) {
                mDialogLoading.dismiss();
            }
            sMap.remove(mContext);
        }
    }

    public void addCancelListener(OnCancelListener listener) {
        mCancelListeners.add(listener);
    }

    public void removeCancelListener(OnCancelListener listener) {
        mCancelListeners.remove(listener);
    }

    public void setCancelable(boolean flag) {
        if (mDialogLoading != null)
            mDialogLoading.setCancelable(flag);
    }
}
