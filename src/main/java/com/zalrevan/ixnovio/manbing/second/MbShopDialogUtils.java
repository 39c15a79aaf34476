/*
 * Shows a bottom popup holding a RecyclerView of the given drug list. It keeps one PopupWindow
 * field per show and one adapter for the lifetime of the object. Each call to PopuWindowShow
 * inflates a new popup, feeds the list to the shared adapter and shows it at the bottom left of
 * the parent view. On dismiss, the field is cleared.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalrevan.ixnovio.activity.adapter.MbShopSecDrugAdapter;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.data.MBStep1YaoListData;

import java.util.List;

public class MbShopDialogUtils {

    private PopupWindow popWind;
    private MbShopSecDrugAdapter mAdapter;

    /////底部弹窗///////////////////////////////
    public void PopuWindowShow(Activity currentAct, List<MBStep1YaoListData> currStep1Datas, View parentView, final MbShopFileListerner listerner) {

        View menuView = null;
        menuView = currentAct.getLayoutInflater().inflate(R.layout.dialog_mb_shop, null);
        // The last argument makes the popup focusable, so it takes key and touch input while
        // showing.
        popWind = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true );
        // A background drawable, even one built from a null bitmap, combined with
        // setOutsideTouchable lets a touch outside the popup close it.
        popWind.setBackgroundDrawable(new BitmapDrawable(currentAct.getResources(), (Bitmap) null));

        // The adapter is created on the first call only, so later calls add their list to the same
        // adapter.
        if (mAdapter == null) {
            mAdapter = new MbShopSecDrugAdapter(currentAct);
        }

        int height = currentAct.getResources().getDisplayMetrics().heightPixels;

        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(R.style.anim_popupwindow_bottombar);
        RecyclerView mRecyclerVIew = (RecyclerView) menuView.findViewById(R.id.recyclerview_mb_shop);
        mAdapter.addDatas(currStep1Datas);
        mRecyclerVIew.setAdapter(mAdapter);


        ////在左下角显示
        popWind.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popuWindDismiss();
            }
        });

    }
    /**
     *
     * popuWindDismiss() 窗口消失
     */
    private void popuWindDismiss() {
        // The popup is dismissed and the field cleared only while it still reports itself as
        // showing.
        if (popWind != null && popWind.isShowing()) {
            popWind.dismiss();
            popWind = null;
        }
    }
    // 声明一个接口
    public interface MbShopFileListerner {
        void responseDatas(int price, double totalNUm, List<?> ydDatas);

    }
}
