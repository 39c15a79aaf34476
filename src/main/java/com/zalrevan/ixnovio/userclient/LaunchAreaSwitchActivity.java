/*
 * Shows a titled city list whose adapter is filled once on creation from
 * GetCityListUtils.getCityList. The GPS text view is looked up here but not updated.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.LaunchAreaCitySwhAdapter;
import com.zalrevan.ixnovio.userclient.data.CityListData;
import com.zalrevan.ixnovio.userclient.utils.GetCityListUtils;

import java.util.List;

public class LaunchAreaSwitchActivity extends BaseActivity02 {
	private TextView tvGps;
	private ListView mListView;

	private LaunchAreaCitySwhAdapter mAdapter;

	private List<CityListData> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_area_switch);
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView tv_title_middle = (TextView) findViewById(R.id.top_middle_title);
		tv_title_middle.setText("请选择地区");
	}

	private void initView() {
		tvGps = (TextView) findViewById(R.id.tv_gps);
		mListView = (ListView) findViewById(R.id.lv_city_list);

		mAdapter = new LaunchAreaCitySwhAdapter(this);
		mListView.setAdapter(mAdapter);

		addDatas();
	}

	/**
	 * A null or empty city list leaves the adapter's data as it was, but notifyDataSetChanged
	 * still runs in both cases.
	 */
	private void addDatas() {
		mDatas = GetCityListUtils.getCityList(this);
		if (mDatas != null && mDatas.size() > 0) {
			mAdapter.setDatas(mDatas);
		}
		mAdapter.notifyDataSetChanged();
	}

}
