/*
 * Shows the coupons that can be applied to an order and returns the one the user picks to the
 * calling activity. Order details arrive as fragment arguments in onCreate. onActivityCreated
 * attaches an empty adapter, starts MySelectYhqTask and installs the adapter's selection callback.
 * The task shows the host activity's shared progress dialog and fetches the order's coupon data
 * through Client. It then either fills the adapter with the usable list or replaces the list with
 * an empty-state layout. A valid pick sets result code 50 with the coupon id and amount and
 * finishes the host activity, which must be a BaseActivity02.
 */
package com.zalrevan.ixnovio.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.zalrevan.ixnovio.activity.SubmitOrderActivity;
import com.zalrevan.ixnovio.activity.adapter.SelectYhqAdapter;
import com.zalrevan.ixnovio.activity.data.SelectYhData;
import com.zalrevan.ixnovio.activity.data.YhqData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.net.Client;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 
 * <p>Description: 订单可用优惠券Fragment</p>
 */
public class SelectYhqFragment extends Fragment implements AdapterView.OnItemClickListener{
    public GlobalData02 globalData;
    /*控件声名*/
    private PullToRefreshListView ptrListView; // 下拉刷新容器
    private SelectYhqAdapter mAdapter; // 优惠券适配器
    private LinearLayout layout_tips;// 无数据提示线性布局
    private ImageView iv_tips;// 无数据提示图片
    private TextView tvTips;
    private List<YhqData> mDatas; 
    /**
     * Filled only by the selection callback, and both must be non-zero before a result is sent
     * back.
     */
    private int selectYhqPrice;// 选择优惠券优惠金额
    private int selectYhqid;// 选择优惠券id
    /*Intent数据接收参数*/
    private int mtype = 0; // 优惠券适用类型
    private int userid = 0; // 用户id
    private int ydid = 0;
    private int totalDrugPrice;// 药品总金额
    private int zfprice;
    /**
     * Coupon already chosen for this order, read as 0 when the argument is absent; list items with
     * the same useryhqid are marked as selected when the data arrives.
     */
    private int yhqId;// 已选择使用的优惠券id
    private TextView tv_used_explain;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mtype = bundle.getInt("mtype");
        userid = bundle.getInt("userid");
        ydid = bundle.getInt("ydid");
        totalDrugPrice = bundle.getInt("totalDrugPrice");
        zfprice = bundle.getInt("zfprice");
        yhqId = bundle.getInt("yhqId");
    }

    /**
     * Inflating with a null parent drops the layout params of the root element; the container
     * attaches the returned view itself.
     */
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_yhq, null);
        ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_listView);
        layout_tips = (LinearLayout) rootView.findViewById(R.id.is_null_status);
        iv_tips = (ImageView) rootView.findViewById(R.id.iv_tips);
       
        tvTips = (TextView) rootView.findViewById(R.id.tv_tips);
        return rootView;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views exist only after onCreateView, so the empty-state image and the adapter are set up
        // here; the adapter starts empty and is filled by the task.
        iv_tips.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.select_yhq_null));
        mAdapter = new SelectYhqAdapter(getActivity());
        ptrListView.setAdapter(mAdapter);
        // onPostExecute runs on the main thread after this method returns, so the callback is
        // installed before any coupon reaches the list.
        loadData();
        // 获取选择返回的数据
        returnData();
    }

    /**获取选择返回的数据*/
    private void returnData(){
    	// The adapter reports a pick as a coupon id and its amount, and both are copied into
    	// fields before being checked.
    	mAdapter.setSelectYhqListener(new SelectYhqAdapter.SelectYhqListener() {
			
			@Override
			public void response(int selectYhqId, int yhqPrice) {
				selectYhqid = selectYhqId;
				selectYhqPrice  =yhqPrice;
				Intent intent =new Intent(getActivity(),SubmitOrderActivity.class);
				// A 0 in either value counts as no selection: response(12, 0) shows the prompt and
				// keeps the screen open, while response(12, 500) returns yhqid 12 and yhjprice
				// 500.
				if(selectYhqid==0 || selectYhqPrice==0){
					((BaseActivity02) getActivity()).showToastInfo("请您先选择一个优惠券");
				}else{
					intent.putExtra("yhqid", selectYhqid);
					intent.putExtra("yhjprice", selectYhqPrice);
					// The opener must check for result code 50 and read the keys "yhqid" and
					// "yhjprice".
					getActivity().setResult(50, intent);
					getActivity().finish();
				}
				
			}
		});
    }
    
    /**可用优惠券数据加载*/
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
     * Empty body, because a pick is reported through the adapter's SelectYhqListener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**获取可用优惠券异步任务*/
    class MySelectYhqTask extends AsyncTask<Integer, Integer, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
			// The dialog belongs to the host activity and is shared, so one that is still showing
			// is dismissed before a new one replaces it.
			if (getActivity() != null) {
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
                // objList is cast to SelectYhData, and the usable coupons are in yhqlist_ky.
                SelectYhData selectYhData = (SelectYhData) resultData.objList;
                if (selectYhData != null) {
                    if (selectYhData.yhqlist_ky != null && selectYhData.yhqlist_ky.size() > 0) {
                        if (getActivity() != null) {
                            if (selectYhData.yhqlist_ky != null && selectYhData.yhqlist_ky.size() > 0) {
                                // If yhqId is 12 and the list holds coupons with useryhqid 7 and
                                // 12, only the second is marked, so the adapter can show it as
                                // already chosen.
                                for(YhqData ygd:selectYhData.yhqlist_ky){
                                	if(ygd.useryhqid==yhqId){
                                		ygd.select = true;
                                	}
                                }
                                // The adapter is attached again and notified so the list redraws
                                // with the new items.
                                mAdapter.addData(selectYhData.yhqlist_ky);
                                ptrListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // An empty or missing usable list hides the list and shows the empty-state
                        // image set in onActivityCreated.
                        if (getActivity() != null) {
                            // 可使用优惠券列表隐藏
                            ptrListView.setVisibility(View.GONE);
                            // 无数据提示显示
                            layout_tips.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (getActivity() != null) {
                        // 可使用优惠券列表隐藏
                        ptrListView.setVisibility(View.GONE);
                        // 无数据提示显示
                        layout_tips.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A non-zero code shows the server's status text as a toast, then the empty-state
                // layout.
                if (getActivity() != null) {
                	((BaseActivity02) getActivity()).showToastInfo(resultData.status.text);
                	// 可使用优惠券列表隐藏
                	ptrListView.setVisibility(View.GONE);
                	// 无数据提示显示
                	layout_tips.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
