/*
 * Shows the drugs of one promotion, read from the AdInfoData in the intent extra "promotionData",
 * as a vertical list fed by CuXiaoAdapter. When the promotion or its drug list is missing or
 * empty, an empty-state image replaces the list. Tapping a row opens DrugMainActivity with that
 * row's ydid, ypid and an actFlag taken from its marketprice. The title bar's back button finishes
 * the activity.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.CuXiaoAdapter;
import com.ixnovio.data.AdInfoData;
import com.ixnovio.data.DrugData;
import com.torteBex.drugInfo.DrugMainActivity;

/**
 * 描  述：专题活动
 */
public class ZhuanTiHuoDongActivity extends BaseActivity02{

	private RecyclerView recyclerView;
	private ImageView iv_datas_empty;
	private CuXiaoAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_zhuanti_huodong);
		
		// initTitle and initView must run before the data checks below, because setEmpty uses the
		// views that initView looks up.
		initTitle();
		
		initView();
		
		AdInfoData adInfoData = (AdInfoData) getIntent().getSerializableExtra("promotionData");
		final  DrugData druginfo = adInfoData == null || adInfoData.druginfo == null ? null : adInfoData.druginfo;
		String drugInfoDataJson = druginfo == null ? null : druginfo.description;
		
		// A null extra, a null druginfo and an empty data list all end in the same empty state;
		// only a non-empty list creates the adapter.
		if (adInfoData == null || adInfoData.druginfo== null) {
			setEmpty();
		}else {
			if (adInfoData.druginfo.data == null || adInfoData.druginfo.data.size() == 0) {
				setEmpty();
			}else {
				
				mAdapter = new CuXiaoAdapter(this);
				mAdapter.addDatas(druginfo.data == null ? null : druginfo.data );
				recyclerView.setAdapter(mAdapter);
				mAdapter.setOnItemClickListener(new CuXiaoAdapter.onItemClickListener() {
					
					@Override
					public void onItemClick(View view, int position) {
						Intent intent2 = new Intent(ZhuanTiHuoDongActivity.this , DrugMainActivity.class);
						Bundle b = new Bundle();
						if (druginfo.data == null) {
							
						}else{
							// The bundle is filled only when position indexes an existing row;
							// otherwise DrugMainActivity still starts, with an empty bundle.
							if (druginfo.data.size() - 1 >= position) {
								b.putInt("ydid", druginfo.data.get(position).ydid);
								b.putInt("ypid", druginfo.data.get(position).ypid);
								// actFlag comes from marketprice through Integer.parseInt, so
								// marketprice must hold a plain integer string such as "1"; a null
								// or non-integer value throws NumberFormatException here.
								b.putInt("actFlag", Integer.parseInt(druginfo.data.get(position).marketprice));
							}
						}
						intent2.putExtras(b);
						startActivity(intent2);
					}
				});
				
			}
		}
		
	}
	
	private void setEmpty() {
		recyclerView.setVisibility(View.GONE);
		iv_datas_empty.setVisibility(View.VISIBLE);
	}

	private void initTitle() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("药品促销");
		
		top_left_return.setVisibility(View.VISIBLE);
		// The activity itself is the click listener, and onClick below routes the back button by
		// view id.
		top_left_return.setOnClickListener(this);
	}
	
	public void initView(){
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		iv_datas_empty = (ImageView) findViewById(R.id.iv_datas_empty);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_left_return:
			finish();
			break;

		default:
			break;
		}
	}
}
