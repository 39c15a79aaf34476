/*
 * Sets up its helpers in onAttach, so they are null until the fragment is attached. A
 * BaseActivity02 host shares its GlobalData02; for any other host a new one is initialised from
 * the context. The toast and login methods forward to the host and do nothing when it is not a
 * BaseActivity02.
 */
package com.zalrevan.ixnovio.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;
import com.zalrevan.ixnovio.userclient.net.Client;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

/**
 * Fragment counterpart of BaseActivity02: its host screen, settings, client, loading dialog and
 * toasts, taken from the host.
 */
public class BaseFragment extends Fragment {

    public Activity mainActivity;
    public LoadProgressDialog dialog;
    public Client client;
    public LSharePreference share;
    public GlobalData02 globalData;
    public int screenWidth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching requires an Activity; any other context fails this cast.
        mainActivity = (Activity) context;
        // A new Client and a new preference wrapper are made on each attach.
        client = new Client();
        share = new LSharePreference(context);
        // Taken once per attach from the current display metrics.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (context instanceof BaseActivity02) {
            globalData = ((BaseActivity02) context).globalData;
        }
        // Also covers a BaseActivity02 host whose globalData is still null.
        if (globalData == null) {
            globalData = new GlobalData02();
            globalData.ParamsInit(context);
        }
        // Created on each attach, bound to the host context.
        dialog = LoadProgressDialog.createDialog(context);
    }

    public void showToastInfo(String msg) {
        if (mainActivity instanceof BaseActivity02) {
            ((BaseActivity02) mainActivity).showToastInfo(msg);
        }
    }

    public void logining(Context context, Bundle bundle) {
        if (mainActivity instanceof BaseActivity02) {
            ((BaseActivity02) mainActivity).logining(context, bundle);
        }
    }
}
