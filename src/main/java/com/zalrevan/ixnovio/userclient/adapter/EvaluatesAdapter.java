/*
 * Keeps its own list of drugs, which grows only through addDrugs; that method skips drugs
 * CommonUtils.containsDrug already finds in the list. Rows reuse DrugRow, which ViewHolder
 * extends, for the common fields, and DrugRow.action for the single button. Each bind refreshes
 * the texts, the picture and the button's listener for the current drug.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.Drug;

import java.util.ArrayList;
import java.util.List;

/**
 * Drugs of the user's orders still waiting for a review (drug row item_drug2). The row's button
 * "去评价" hands the drug to the screen's handler: message what MSG_EVALUATE, obj the drug; the
 * screen opens the review page for it.
 */
public class EvaluatesAdapter extends BaseAdapter {

	/**
	 * The only message code; the screen's handler compares msg.what against it.
	 */
	public static final int MSG_EVALUATE = 1;

	private Context context;
	private Handler handler;
	private List<Drug> drugs = new ArrayList<Drug>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public EvaluatesAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		options = RowImages.options(context, R.drawable.img_def);
		imageLoader = ImageLoader.getInstance();
	}

	/** Appends the drugs not listed yet (same drug of the same store). */
	public void addDrugs(List<Drug> list) {
		// A null list still redraws, and null entries are skipped. Each drug is checked against
		// the growing list, so repeats within one batch drop too: [A, A, B] into an empty list
		// gives A, B.
		if (list != null) {
			for (Drug drug : list) {
				if (drug != null && !CommonUtils.containsDrug(drugs, drug)) {
					drugs.add(drug);
				}
			}
		}
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_drug2, parent, false);
			holder = new ViewHolder(convertView);
			// The button is made once per inflated row; DrugRow.action hides the old price and the
			// delete button in its place.
			holder.evaluateButton = DrugRow.action(convertView, "去评价");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Drug drug = drugs.get(position);
		holder.show(drug.name, drug.function, drug.spec, drug.manufacturer, drug.imageUrls, imageLoader, options);
		holder.priceText.setText("￥" + CommonUtils.formatPrice(drug.price));
		// The listener is replaced on each bind so that a recycled row sends the drug it now
		// shows.
		holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a handler the tap is ignored.
				if (handler != null) {
					handler.obtainMessage(MSG_EVALUATE, drug).sendToTarget();
				}
			}
		});
		return convertView;
	}

	static class ViewHolder extends DrugRow {
		Button evaluateButton;

		ViewHolder(View row) {
			super(row);
		}
	}
}
