/*
 * Lists the coupons that cannot be applied to an order, for display only. It takes the same order
 * arguments as the usable-coupon screen and sends the same Client.getYhqDataOfOrder request, but
 * reads yhqlist_bky from the reply. onCreateView binds the views and sets the unusable-coupon
 * image. onActivityCreated hides the usage-explanation block, attaches an empty adapter and starts
 * MySelectYhqTask. The task either fills the adapter or shows the empty-state layout, using the
 * shared progress dialog of the host activity, which must be a BaseActivity02.
 */
package com.zalrevan.ixnovio.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.SelectYhqAdapterOfNotUsed;
import com.zalrevan.ixnovio.activity.data.SelectYhData;
import com.zalrevan.ixnovio.activity.data.YhqData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.net.Client;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnovio.data.CommonData;

import java.util.List;

/**
 * 
 * <p>Description: 订单不可用优惠券Fragment</p>
 */
public class SelectYhqFragmentOfNotUsed extends Fragment implements AdapterView.OnItemClickListener{
	
    /*控件声名*/
    private PullToRefreshListView ptrListView; // 下拉刷新容器
    private SelectYhqAdapterOfNotUsed mAdapter; // 优惠券适配器
    private List<YhqData> mDatas; // 优惠券数据源
    private LinearLayout layout_tips;// 无数据提示线性布局
    private ImageView iv_tips;// 无数据提示图片
    private TextView tvTips;
    /**
     * Hidden in onActivityCreated, so this screen shows no usage notes.
     */
    private LinearLayout ll_used_explain;// 使用说明布局
    private TextView tv_used_explain;
    
    /*Intent数据接收参数*/
    private int mtype = 0; // 优惠券适用类型
    private int userid = 0; // 用户id
    private int ydid = 0;
    private int totalDrugPrice;// 药品总金额
    private int zfprice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mtype = bundle.getInt("mtype");
        userid = bundle.getInt("userid");
        ydid = bundle.getInt("ydid");
        totalDrugPrice = bundle.getInt("totalDrugPrice");
        zfprice = bundle.getInt("zfprice");
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout params of the root element; the container
        // attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_select_yhq, null);
        tv_used_explain = (TextView) rootView.findViewById(R.id.tv_used_explain);
        ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_listView);
        ll_used_explain = (LinearLayout) rootView.findViewById(R.id.ll_used_explain);
        layout_tips = (LinearLayout) rootView.findViewById(R.id.is_null_status);
        iv_tips = (ImageView) rootView.findViewById(R.id.iv_tips);
        // The fragment is attached to its activity by the time onCreateView runs, so the image can
        // be set here; the empty and failure branches later set the same drawable again.
        iv_tips.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.select_cannot_used));
        tvTips = (TextView) rootView.findViewById(R.id.tv_tips);
        return rootView;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden before loading starts, so the explanation block never appears on this screen.
        ll_used_explain.setVisibility(View.GONE);
        mAdapter = new SelectYhqAdapterOfNotUsed(getActivity());
        ptrListView.setAdapter(mAdapter);
        loadData();
    }
    
    

    /**不可用优惠券数据加载*/
    private void loadData() {
        // Without a connection only a toast appears; the list stays empty and the empty-state
        // layout is not shown.
        boolean isNetAvailable = Function.isNetAvailable(getActivity());
        if (isNetAvailable) {
        	 new MySelectYhqTask().execute();
        } else {
            ((BaseActivity02) getActivity()).showToastInfo(getActivity().getResources().getString(R.string.client_err_net));
        }
    }

    /**
     * Empty body, because coupons on this screen cannot be picked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**获取不可用优惠券异步任务*/
    class MySelectYhqTask extends AsyncTask<Integer, Integer, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
			if (getActivity() != null) {
				// The dialog belongs to the host activity and is shared with the usable-coupon
				// screen's task, so one that is still showing is dismissed before a new one
				// replaces it.
				if (((BaseActivity02) getActivity()).dialog != null && ((BaseActivity02) getActivity()).dialog.isShowing()) {
					((BaseActivity02) getActivity()).dialog.dismiss();
				}
			}
			if (getActivity() != null) {
				((BaseActivity02) getActivity()).dialog = LoadProgressDialog.createDialog(((BaseActivity02) getActivity()));
			}
			if (getActivity() != null) {
				((BaseActivity02) getActivity()).dialog.setMessage("加载中...");
			}
			if (getActivity() != null) {
				((BaseActivity02) getActivity()).dialog.show();
			}
			if (getActivity() != null) {
				((BaseActivity02) getActivity()).dialog.setCancelable(true);
			}

			// Backing out of the dialog cancels the task with interruption, after which
			// onPostExecute does not run and the empty onCancelled leaves the list as it was.
			if (getActivity() != null) {
				((BaseActivity02) getActivity()).dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						cancel(true);
					}
				});
			}
        }

        @Override
        protected ResultData doInBackground(Integer... params) {
            Client client = new Client();
            // When the fragment is detached the task returns null, which onPostExecute treats as
            // nothing to show.
            if (getActivity() != null) {
                return client.getYhqDataOfOrder(userid, ydid, totalDrugPrice, zfprice, getActivity());
            }
            return null;
        }

        @Override
        protected void onCancelled(ResultData resultData) {
        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            if (getActivity() != null) {
                if (((BaseActivity02) getActivity()).dialog != null && ((BaseActivity02) getActivity()).dialog.isShowing()) {
                    ((BaseActivity02) getActivity()).dialog.dismiss();
                }
            }
            // A null result only closes the dialog, and no empty-state layout is shown.
            if (resultData == null) {
                return;
            }
            // 0 表示请求成功
            boolean status = (resultData.status.code == 0);
            if (status == true) {
                CommonData commonData = (CommonData) resultData.objHead;
                // Only the not-usable list yhqlist_bky is read from the reply, and no item is
                // marked as selected because nothing can be picked here.
                SelectYhData selectYhData = (SelectYhData) resultData.objList;
                if (selectYhData != null) {
                    if (selectYhData.yhqlist_bky != null && selectYhData.yhqlist_bky.size() > 0) {
                        if (getActivity() != null) {
                            // The adapter is attached again and notified so the list redraws with
                            // the new items.
                            mAdapter.addData(selectYhData.yhqlist_bky);
                            ptrListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty or missing not-usable list hides the list and shows the
                        // empty-state layout with the unusable-coupon image.
                        if (getActivity() != null) {
                            // 不可用优惠券列表隐藏
                            ptrListView.setVisibility(View.GONE);
                            // 无数据提示显示
                            layout_tips.setVisibility(View.VISIBLE);
                            iv_tips.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.select_cannot_used));
                        }
                    }

                } else {
                    if (getActivity() != null) {
                        // 不可用优惠券列表隐藏
                        ptrListView.setVisibility(View.GONE);
                        // 无数据提示显示
                        layout_tips.setVisibility(View.VISIBLE);
                        iv_tips.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.select_cannot_used));
                    }
                }
            } else {
                // A non-zero code shows the server's status text as a toast, then the empty-state
                // layout.
                if (getActivity() != null) {
                	((BaseActivity02) getActivity()).showToastInfo(resultData.status.text);
                	// 不可用优惠券列表隐藏
                	ptrListView.setVisibility(View.GONE);
                	// 无数据提示显示
                	layout_tips.setVisibility(View.VISIBLE);
                	iv_tips.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.select_cannot_used));
                }
            }
        }
    }
}
