/*
 * Shows the logged-in user's shopping cart as an expandable list that refreshes on pull-down and
 * loads the next page on pull-up. Each load goes through LoadData, which checks the network and
 * starts MyBuyDrugAsync. The task's onPostExecute fills mDatas, hands it to
 * MyExpandableListAdapter, expands every group and updates the tab badge through setIsHideGoshop.
 * The adapter reports totals back into tvTotalPrice and totalPayPrice. The submit button sends the
 * selected drugs, filtered by getSubmitdatas, together with that total to ConfirmAndPayActivity.
 * pageIndex and isRefreshing are shared by the pull listeners, onResume, the broadcast receiver
 * and the task.
 */
package com.zalrevan.ixnovio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.ConfirmAndPayActivity;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyExpandableListAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2ToRefreshExpandableListView;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.GouWuCheData;
import com.torteBex.drugInfo.DrugMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layout_tips;
    private ImageView iv_tips;

    private Button btnSubmit;
    private TextView tvTotalPrice;
    private TextView tvYunFei;

    private List<DrugItem> mDatas;

    private Pull2ToRefreshExpandableListView ptrExListView;
    private MyExpandableListAdapter mAdapter;

    private final int TOTAL_PRICE = 15;


    private String sessionid;
    private int userid;

    /**
     * pageIndex is the page requested last: 1 makes onPostExecute replace the list, and higher
     * values append to it. pageCount is the page size sent to the server.
     */
    private int pageIndex = 1;
    private int pageCount = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_go_shop02, container, false);

        initTitle(view);
        initView(view);

        // 提交订单后，刷新购物车
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tijiao.order");
        // The receiver is registered on the host activity, so every onCreateView must be paired
        // with the unregister in onDestroyView.
        mainActivity.registerReceiver(receiver, intentFilter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mDatas is recreated each time the activity is created, and onPostExecute later passes it
        // to the adapter through setData.
        mDatas = new ArrayList<DrugItem>();
        mAdapter = new MyExpandableListAdapter(mainActivity, userid, sessionid,
                screenWidth, new MyExpandableListAdapter.OnTotalPriceChangedListener() {
            @Override
            public void onTotalPrice(double totalPrice, int mPositionParent, int childPosition) {
                tvTotalPrice.setText("合计: ¥" + Function.PriceFormat(totalPrice));//显示合计的价格
                // totalPayPrice keeps the last total the adapter reported, and that value is what
                // submitting sends as totalPrice.
                totalPayPrice = totalPrice;//实际提交的总价
            }
        });

        ptrExListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrExListView.getRefreshableView().setAdapter(mAdapter);
        ptrExListView.setRefreshing(true);// 主动的出发下拉刷新事件

        ptrExListView.getRefreshableView().setGroupIndicator(null);// 将默认向下黑色箭头，去掉
        //下拉刷新和上拉加载更多的监听事件
        ptrExListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The flag keeps a second request from starting while one is in flight. It is
                // reset in onPostExecute, or in LoadData when no task starts.
                if (!isRefreshing) {
                    isRefreshing = true;

                    // A pull-down restarts at page 1, so onPostExecute clears the old rows before
                    // adding the new ones.
                    pageIndex = 1;
                    LoadData(pageIndex);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                if (!isRefreshing) {
                    isRefreshing = true;

                    // pageIndex is raised before loading, so after page 1 a pull-up requests page
                    // 2, whose rows are appended.
                    pageIndex++;
                    LoadData(pageIndex);
                }
            }
        });



        // 二级条目点击响应
        // 跳转到药品详情页
        mAdapter.setOnChildItemListener(new MyExpandableListAdapter.OnChildItemListener() {
            @Override
            public void childItemClickResponse(int ydid, int ypid) {
                // If either id is zero the click is ignored, so the detail screen opens only when
                // both ids are set.
                if (ydid == 0 || ypid == 0) {
                    return;
                }

                Intent intent = new Intent(mainActivity, DrugMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("di", "di");
                bundle.putInt("ypid", ypid);
                bundle.putInt("ydid", ydid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //删除条目后刷新购物车商品数
        setDelAfterRefresh();
    }

    /**
     * 删除条目后刷新购物车商品数，购物车为空时显示提示
     */
    private void setDelAfterRefresh() {

        mAdapter.setDelItemListener(new MyExpandableListAdapter.OnDelItemListener() {
            @Override
            public void delItem(boolean deleted) {

                // The empty-cart tips replace the list only when a deletion is reported and mDatas
                // is empty.
                if (deleted) {
                    if (mDatas != null && mDatas.size() == 0) {
                        ptrExListView.setVisibility(View.GONE);
                        layout_tips.setVisibility(View.VISIBLE);
                    }
                }
                // When the user is logged in, the badge is refreshed after every delete callback,
                // whatever the value of deleted.
                if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    setIsHideGoshop();
                }
            }
        });

    }

    private boolean isRefreshing = false;

    @Override
    public void onResume() {
        super.onResume();
        // 统计页面start
        MobclickAgent.onPageStart("购物车");
        // Each resume reloads page 1 without going through the isRefreshing guard that the pull
        // listeners use.
        pageIndex = 1;
        ptrExListView.setVisibility(View.VISIBLE);
        if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            setIsHideGoshop();
            LoadData(1);
        } else {
            // INVISIBLE hides the list but keeps its layout space, unlike the GONE used for an
            // empty cart.
            ptrExListView.setVisibility(View.INVISIBLE);
        }
    }


    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On an order-submitted broadcast, page 1 is reloaded, the shown total is reset and
            // the adapter's current item is set to null.
            pageIndex = 1;
            LoadData(1);
            tvTotalPrice.setText("合计: ¥00.00");
            mAdapter.setItem(null);

        }
    };

    public void setIsHideGoshop() {
        // shopcarcount is kept as a string. Null or empty text leaves the badge untouched, "0"
        // hides it and "3" shows "3". The casts require the host to be MainTabActivity.
        String count = (MyAppUserInfo.getMyAppUserInfo()).getUserData()
                .shopcarcount;

        if (TextUtils.isEmpty(count))
            return;

        if (Integer.parseInt(count) == 0) {
            ((MainTabActivity) getActivity()).tv_car_count.setVisibility(View.GONE);
        } else {
            ((MainTabActivity) getActivity()).tv_car_count.setVisibility(View.VISIBLE);
            ((MainTabActivity) getActivity()).tv_car_count.setText(""
                    + count);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregister matches the registration made in onCreateView on the same activity.
        mainActivity.unregisterReceiver(receiver);// 注销广播接收器

    }

    private void initTitle(View view) {
        TextView top_middle_title = (TextView) view.findViewById(R.id.top_middle_title);
        top_middle_title.setText(getResources().getString(R.string.go_shopping));
    }


    private double totalPayPrice;//实际提交价格

    private void initView(View view) {

        layout_tips = (LinearLayout) view.findViewById(R.id.is_null_status);
        iv_tips = (ImageView) view.findViewById(R.id.iv_tips);
        // The tips image is made clickable, and in onClick a tap on it switches the host to
        // fragment index 1.
        iv_tips.setClickable(true);

        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        tvTotalPrice = (TextView) view.findViewById(R.id.tv_drug_cost_total);
        tvYunFei = (TextView) view.findViewById(R.id.tv_drug_yunfei);

        ptrExListView = (Pull2ToRefreshExpandableListView) view.findViewById(R.id.ptr_listView_goshop);

        btnSubmit.setOnClickListener(this);
        iv_tips.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.btn_submit:

                MobclickAgent.onEvent(getActivity(), "Settlement");

                // Each call to getSubmitdatas builds a new filtered DrugItem, so the object put in
                // the bundle is a different one from the object tested in the condition.
                DrugItem da = mAdapter.getItem();

                if (getSubmitdatas(da) != null && getSubmitdatas(da).druglist.size() > 0) {
                    //重新创建一个 Activity,而不是 fragment
                    Intent intent = new Intent(mainActivity, ConfirmAndPayActivity.class);
                    Bundle bundle = new Bundle();
                    // putSerializable accepts DrugItem, so DrugItem implements Serializable.
                    bundle.putSerializable("submitData", getSubmitdatas(da));
                    bundle.putString("gowuche", "gowucheData");
                    bundle.putDouble("totalPrice", totalPayPrice);//合计价格
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    showToastInfo("请您选择要提交的药品");
                }

                if (mAdapter.getItem() != null) {
                    Log.i("提交订单时触发::ceshi", "" + mAdapter.getItem().toString());
                }

                break;
            case R.id.iv_tips:
                ((MainTabActivity) mainActivity).setCurrentFragment(1);
                break;
        }

    }


    /**
     * 要提交的数据,和上面列表中要显示的数据不同之处：
     * 去除 select 为 false 的数据
     *
     * @return 只要被选中加入到购物车中的数据
     */

    public DrugItem getSubmitdatas(DrugItem mItem) {
        // The assignments below need a freshly constructed DrugItem to already hold a store object
        // and a drug list.
        DrugItem mItem_subData = new DrugItem();

        // Returning null here makes the submit handler show the "please select" toast.
        if (mItem == null || mItem.druglist == null) {
            return null;
        }

        //----------药店信息，不为空的情况下选择购买
        if (mItem.getStoreinfo() == null || mItem.getStoreinfo().ydid == 0 || TextUtils.isEmpty(mItem.getStoreinfo().ydname)) {
            showToastInfo("购物车数据异常，请刷新。");
            return null;
        }

        mItem_subData.getStoreinfo().ydid = mItem.getStoreinfo().ydid;
        mItem_subData.getStoreinfo().ydname = mItem.getStoreinfo().ydname;
        //----------设置数据

        //获取药品数据
        List<CXYaoPinInfoData> _mDrugs = mItem.druglist;
        int size = _mDrugs.size();

        // 筛选出要提交的数据，哪些被选中就加入到提交数据中，
        if (_mDrugs != null && _mDrugs.size() > 0) {
            // Only entries whose isSelect() is true are added, and they are added by reference.
            // With three drugs of which only the second is selected, druglist ends with one entry.
            for (int i = 0; i < size; i++) {
                if (_mDrugs.get(i).isSelect()) {
                    //将选中的药以列表的形式传给提交页面
                    mItem_subData.druglist.add(_mDrugs.get(i));
                }
            }

        }

        return mItem_subData;
    }

    //得到购物车信息和数据
    private void LoadData(int index) {
        // Without a network, no task starts, a toast is shown and the refresh ends.
        boolean isOk = Function.isNetAvailable(mainActivity.getApplicationContext());
        if (isOk) {
            // The page number travels as a string in params[0] and is parsed back in
            // doInBackground.
            new MyBuyDrugAsync(ASK_GET_ORDER).execute("" + index);
        } else {
            isRefreshing = false;
            ptrExListView.onRefreshComplete();
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    /**
     * drug购买
     */
    private final int ASK_GET_ORDER = 11;
    /**
     * ASK_SUBMIT changes only the dialog text. doInBackground returns null for any code other than
     * ASK_GET_ORDER, and onPostExecute then stops early.
     */
    private final int ASK_SUBMIT = 12;

    class MyBuyDrugAsync extends AsyncTask<String, Void, ResultData> {
        /**
         * act_ask chooses both the dialog text and which request doInBackground sends.
         */
        private int act_ask = -1;

        public MyBuyDrugAsync(int act_ask) {
            this.act_ask = act_ask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(mainActivity);
            if (act_ask == ASK_GET_ORDER) {
                // For pages after the first, the dialog is shown without a message.
                if (pageIndex == 1) {
                    dialog.setMessage("正在查询中,请稍后...");
                }
            } else if (act_ask == ASK_SUBMIT) {
                dialog.setMessage("正在提交订单");
            }
            dialog.show();

        }


        @Override
        protected ResultData doInBackground(String... params) {
            LhmUserData re = MyAppUserInfo.getMyAppUserInfo().getUserData();
            if (act_ask == ASK_GET_ORDER) {
                // params[0] 为当前页码
                return client.getMyDrugOrderData(re.userid, re.sessionid, Integer.parseInt(params[0]), pageCount, mainActivity);
            }
            return null;
        }

        //获取购物车对象，传递（显示）
        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The guard is cleared and the pull indicator stopped before the null check, so a
            // failed load still allows the next pull.
            isRefreshing = false;
            ptrExListView.onRefreshComplete();

            if (result == null) {
                return;
            }

            if (result.status.code == 0) {
                // Here the status object comes from result.obj, not from result.objHead.
                CommonData cd = (CommonData) result.obj;
                if ("0000".equals(cd.code)) {

                    // 总数
                    MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = "" + result.commonNumber;
                    // 交互逻辑：如果成功之后，将隐藏图标与值显示
                    if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                        setIsHideGoshop();
                    }

                    List<GouWuCheData> dortlist = result.list;
                    if (dortlist != null && dortlist.size() > 0) {

                        // 准备要显示的父项数据
                        List<DrugItem> drugItems = dortlist.get(0).cartlist;


                        if (drugItems != null && drugItems.size() > 0) {
                            layout_tips.setVisibility(View.GONE);

                            // Page 1 replaces the data and later pages add to it: two stores on
                            // page 1 plus one store on page 2 leave mDatas holding three.
                            if (pageIndex == 1) {
                                // 清空前面的数据
                                mDatas.clear();
                                // 父项和子项的数据都要清空
                                mAdapter.clearDatas();
                                mAdapter.notifyDataSetChanged();
                            }
                            mDatas.addAll(drugItems);

                            // 重新给 Adapter 加数据并刷新 Adapter
                            mAdapter.setData(mDatas);

                            // 父项展开
                            int count = mDatas.size();
                            // Every group is expanded so its drugs are visible. The click listener
                            // below returns true to consume group clicks, so groups cannot be
                            // collapsed.
                            for (int i = 0; i < count; i++) {
                                ptrExListView.getRefreshableView().expandGroup(i);
                            }

                            // 让父布局失去选中效果
                            ptrExListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                                @Override
                                public boolean onGroupClick(ExpandableListView parent,
                                                            View v, int groupPosition, long id) {

                                    return true;
                                }
                            });

                        } else {
                            // 没有商品时，第一页清空列表
                            if (pageIndex == 1) {
                                mAdapter.clearDatas();
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        // 根据数据的判断，得到是否显示layout_tips 的图片和文字
                        if (mAdapter.getmDatas() != null && mAdapter.getmDatas().size() == 0) {
                            ptrExListView.setVisibility(View.GONE);
                            layout_tips.setVisibility(View.VISIBLE);
                        }
                    }


                } else {
                    // When cd.code is not "0000", the server's text is shown and the list is left
                    // unchanged.
                    showToastInfo(cd.text);
                }


            } else {
                showToastInfo(result.status.text);
            }
        }

    }

    //统计页面监听，页面退出
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购物车");
    }
}
