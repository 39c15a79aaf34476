/*
 * Fills a grid with the drugs of one section by fetching every page on a background thread, then
 * hands the whole list to the UI thread in a single message. onCreate reads the intent, wires the
 * grid and its tap handler, shows the loading dialog and starts the fetch. The handler then closes
 * the dialog, appends the rows and refreshes DrugsAdapter, which reads the shared drugs list
 * directly.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovio.data.CXYaoPinInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torteBex.drugInfo.DrugInfoActivity;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * "More" of the find-drug page: the whole section "xscx" (1 the limited-time offers, 2 the hot
 * picks) of the store "ydid" (0: all stores), fetched as the find-drug page fetches its first
 * twelve (action 114), page after page until a page comes back short. A tap opens the drug page.
 */
public class MoreActivity extends BaseActivity02 {

	/**
	 * Rows asked per page. A page with exactly this many rows triggers another request, so a
	 * 24-row section costs three calls (12, 12, then 0).
	 */
	private static final int PAGE_SIZE = 12;
	/**
	 * Changed only on the UI thread. The fetch thread builds its own list and hands it over.
	 */
	private final List<CXYaoPinInfoData> drugs = new ArrayList<CXYaoPinInfoData>();
	private DrugsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// ydid 0 means all stores and is sent as an empty string. xscx defaults to 1, and any
		// value other than 2 gets the offer title.
		final int ydid = getIntent().getIntExtra("ydid", 0);
		final int xscx = getIntent().getIntExtra("xscx", 1);
		((TextView) findViewById(R.id.top_middle_title)).setText(xscx == 2 ? "热卖推荐" : "限时促销");
		findViewById(R.id.top_left_return).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gv_more);
		adapter = new DrugsAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes drugs directly, because DrugsAdapter shows drugs in list order.
				bundle.putInt("ypid", drugs.get(position).ypid);
				bundle.putInt("ydid", drugs.get(position).ydid);
				startActivity(new Intent(MoreActivity.this, DrugInfoActivity.class).putExtras(bundle));
			}
		});

		// The dialog field is inherited. The handler dismisses it once every page is in, whether
		// or not rows came back.
		dialog.setMessage("数据加载中");
		dialog.show();
		// Created in onCreate on the main thread, so handleMessage runs there and may touch the
		// adapter and show toasts.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				// msg.obj is the list built by the fetch thread. The empty toast shows only if the
				// total is still empty after adding it.
				drugs.addAll((List<CXYaoPinInfoData>) msg.obj);
				adapter.notifyDataSetChanged();
				if (drugs.isEmpty()) {
					Toast.makeText(MoreActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CXYaoPinInfoData> all = new ArrayList<CXYaoPinInfoData>();
				ResultData data;
				int page = 1;
				do {
					// page++ sends the current page and then advances, so requests go 1, 2, 3 and
					// onward.
					data = client.FindZY(ydid == 0 ? "" : String.valueOf(ydid), String.valueOf(xscx),
							String.valueOf(page++), String.valueOf(PAGE_SIZE), MoreActivity.this);
					// A null list adds nothing and also ends the loop, so a call that returns no
					// list leaves the grid empty and brings up the toast.
					if (data.list != null) {
						all.addAll((List<CXYaoPinInfoData>) data.list);
					}
				} while (data.list != null && data.list.size() == PAGE_SIZE);
				// All pages go in one message, so the grid redraws once rather than once per page.
				handler.sendMessage(handler.obtainMessage(1, all));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first; the back arrow then closes the screen.
		super.onClick(v);
		if (v.getId() == R.id.top_left_return) {
			finish();
		}
	}

	/** The drugs in the find-drug page's grid cells: image, name, spec, offer price, struck-out price. */
	class DrugsAdapter extends BaseAdapter {
		/**
		 * Uses the process-wide loader. The options give any missing, empty or failed image the
		 * default drawable and cache images in memory and on disk.
		 */
		private final ImageLoader imageLoader = ImageLoader.getInstance();
		private final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yaodian_or_yaopin_def)
				.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
				.showImageOnFail(R.drawable.yaodian_or_yaopin_def)
				.cacheInMemory().cacheOnDisc().build();

		DrugsAdapter() {
			// Initialises the global loader with the default configuration only if nothing has
			// initialised it yet.
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
			}
		}

		@Override
		public int getCount() {
			return drugs.size();
		}

		@Override
		public Object getItem(int position) {
			return drugs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so every field is set again on each call and no text or image
			// from an earlier row stays.
			if (convertView == null) {
				convertView = View.inflate(MoreActivity.this, R.layout.item_gridview_zy, null);
			}
			CXYaoPinInfoData drug = drugs.get(position);
			((TextView) convertView.findViewById(R.id.tv_yaopin_name)).setText(drug.ypname);
			((TextView) convertView.findViewById(R.id.tv_yaopin_guige)).setText(drug.ypgg);
			((TextView) convertView.findViewById(R.id.tv_xscx_price)).setText(Function.PriceFen2YuanFormat(drug.cxprice));
			// cxprice fills the offer field and ydprice the struck price, both formatted through
			// PriceFen2YuanFormat.
			TextView price = (TextView) convertView.findViewById(R.id.tv_shiji_price);
			price.setText(Function.PriceFen2YuanFormat(drug.ydprice));
			// The flag is OR-ed in, so the paint's other flags are kept and a recycled view that
			// already has it stays struck.
			price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// A drug with no images passes null, which showImageForEmptyUri maps to the default
			// drawable. Otherwise the first URL is loaded.
			imageLoader.displayImage(drug.ypimg == null || drug.ypimg.isEmpty() ? null : drug.ypimg.get(0),
					(ImageView) convertView.findViewById(R.id.iv_gridview_zy), options);
			return convertView;
		}
	}
}
