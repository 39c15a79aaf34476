/*
 * The single checked row is kept as an index, and every row is rebound whenever it changes, so
 * each RadioButton's checked state comes from that index. A tap goes through the holder's click
 * listener, which updates the index, refreshes the list and passes the position and the current
 * list to the listener.
 */
package com.zalrevan.ixnovio.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.R;

/**
 * Payment methods as radio rows (the iosdialog item_select_pay row). One row is checked at a
 * time; a tap checks it and reports it to the listener given to the constructor.
 */
public class SelectMethodAdapter2 extends RecyclerView.Adapter<SelectMethodAdapter2.MethodHolder> {

	private Context mContext;
	/**
	 * Starts empty, so getItemCount works before setList is called.
	 */
	private List<String> mList = new ArrayList<String>();
	/**
	 * -1 matches no position, so no row is checked at first.
	 */
	private int selectedPosition = -1;
	private OnPaySelectMethodListener mListener;

	public SelectMethodAdapter2(Context context, OnPaySelectMethodListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	public void setList(List<String> list) {
		// Keeps the given list by reference. The selection is not reset, so an index from a
		// previous list can check a row of the new one.
		mList = list == null ? new ArrayList<String>() : list;
		notifyDataSetChanged();
	}

	/** The checked row; -1 checks none. */
	public void setSelectItem(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public MethodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MethodHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_pay, parent, false));
	}

	@Override
	public void onBindViewHolder(MethodHolder holder, int position) {
		holder.radio.setText(mList.get(position));
		// Setting the checked state on every bind overwrites whatever state a recycled row still
		// had.
		holder.radio.setChecked(position == selectedPosition);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class MethodHolder extends RecyclerView.ViewHolder {
		RadioButton radio;

		MethodHolder(View itemView) {
			super(itemView);
			radio = (RadioButton) itemView.findViewById(R.id.radio_pay_method);
			radio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// NO_POSITION while the holder is being removed or the data has changed but
					// not yet been laid out; such a tap is ignored.
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION) {
						return;
					}
					selectedPosition = position;
					// The rows are not in one RadioGroup, so this full refresh is what unchecks
					// the previously checked row.
					notifyDataSetChanged();
					if (mListener != null) {
						mListener.onItemClick(position, mList);
					}
				}
			});
		}
	}

	public interface OnPaySelectMethodListener {
		void onItemClick(int position, List<String> dataList);
	}
}
