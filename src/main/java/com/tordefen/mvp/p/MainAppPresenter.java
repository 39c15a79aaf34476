/*
 * Sends the updateApp request and shows a loading dialog while it runs. date() shows the dialog,
 * then subscribes the service call through the base class's addSubscription. A non-null Root goes
 * to view.success, failures go to view.error, and onCompleted hides the dialog. The dialog field
 * is shared by showLoading and hideLoading, so only the latest dialog is tracked.
 */
package com.tordefen.mvp.p;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.tordefen.base.BasePresenter;
import com.tordefen.mvp.m.Root;
import com.tordefen.mvp.v.MainAppView;
import com.tordefen.retrofit.MianServise;
import com.tordefen.retrofit.ServiceFactory;
import com.tordefen.rxjava.ApiCallback;
import com.tordefen.rxjava.SubscriberCallBack;

import okhttp3.RequestBody;

public class MainAppPresenter extends BasePresenter<MainAppView> implements DialogInterface.OnCancelListener {
    /**
     * Set by the constructor; the request callbacks report results through this reference.
     */
    private MainAppView view;
    private Context mCtx;
    /**
     * Replaced on each showLoading call and left in place after being dismissed.
     */
    Dialog dialog;

    public MainAppPresenter(MainAppView view, Context mCtx) {
        this.view = view;
        this.mCtx = mCtx;
    }

    public void date(RequestBody body) {
        showLoading();
        addSubscription(ServiceFactory.getInstance().createService(MianServise.class)
                        .updateApp(body),
                new SubscriberCallBack<>(new ApiCallback<Root>() {
                    @Override
                    public void onSuccess(Root model) {
                        Root root = model;
                        // A null model ends the callback without telling the view; the dialog is
                        // still hidden in onCompleted.
                        if (root == null) {
                            return;
                        }
                        view.success(root);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        view.error(code, msg);
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }
                }));
    }

    private void showLoading() {
        // Dismissing an earlier dialog first means repeated date() calls leave one dialog on
        // screen rather than stacking them.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = LoadProgressDialog.createDialog(mCtx);
        dialog.show();
    }

    private void hideLoading() {
        // The null check covers hideLoading being called before any showLoading.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.dialog != null) {
            if (this.dialog.isShowing())
            {

            }
        }
    }
}
