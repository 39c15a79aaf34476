/*
 * Feeds RecyclerView rows of strings shown as radio buttons. mPosition, set through setSelectItem,
 * marks the row checked at first. After the first tap, isSelect makes binding follow
 * selectedPosition, and the click handler reports the row through OnSelectListener and rebinds
 * every row so the check moves. setList must be called before layout, since getItemCount reads
 * mList.
 */
package torvonor.iosdialog.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.List;

import torvonor.iosdialog.R;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
	private Context mContext;
	private List<String> mList;
	private boolean isSelect = false;
	private OnSelectListener mListener;
	private int selectedPosition;
	private int mPosition = -1;

	public MyAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<String> list) {
		mList = list;
	}

	public void setSelectItem(int Position) {
		mPosition = Position;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_pay, parent, false));
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		holder.radio_pay_method.setText(mList.get(position));
		// Each bind sets the checked state, so a recycled holder never keeps an old check. For
		// example, with a preset of 2 and a tap on 0, row 0 ends checked and row 2 is cleared by
		// the override below.
		holder.radio_pay_method.setChecked(mPosition == position);
		if (isSelect) {
			holder.radio_pay_method.setChecked(selectedPosition == position);
		}

	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		private RadioButton radio_pay_method;

		public MyViewHolder(View itemView) {
			super(itemView);
			radio_pay_method = (RadioButton) itemView.findViewById(R.id.radio_pay_method);
			radio_pay_method.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// With no listener set, taps change no state here, and binding still
						// follows the preset.
						isSelect = true;
						mListener.OnSelectLisener(getAdapterPosition(), mList);
						selectedPosition = getAdapterPosition();
						// Rebinding the full range clears the old check and sets the new one.
						notifyItemRangeChanged(0, mList.size());
					}
				}
			});
		}
	}

	interface OnSelectListener {
		void OnSelectLisener(int position, List<String> mList);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}


}
