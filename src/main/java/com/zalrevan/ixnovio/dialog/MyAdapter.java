/*
 * Backs a two-page payment RecyclerView in which position 0 is the details page, every later
 * position is the method selection page, and getItemCount is fixed at 2. The holder decides which
 * views to wire by reading mViewType, which onCreateViewHolder sets just before constructing it,
 * so holders must be created only there. Clicks on the method row, the close icon and the back
 * icon go to the OnPayListener when one was given.
 */
package com.zalrevan.ixnovio.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrevan.ixnovio.userclient.R;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

	private Context mContext;
	private boolean isSelect = false;
	private List<String> mList;
	/**
	 * Last view type requested; -1 until the first holder is created.
	 */
	private int mViewType = -1;
	private OnPayListener mListener;

	public MyAdapter(Context context, OnPayListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	public void setList(List<String> list) {
		this.mList = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Must be set before the holder is built, because the holder's constructor branches on it.
		this.mViewType = viewType;
		if (viewType == 0) {
			return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_details, parent, false));
		} else if (viewType == 1) {
			return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_select_method, parent, false));
		}
		// Any other view type yields no holder; getItemViewType here returns only 0 or 1.
		return null;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		
	}

	@Override
	public int getItemCount() {
		// Always two pages, whatever setList received.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		//第一页控件
		private LinearLayout ll_pay_method;
		private ImageView iv_close;

		//第二页控件
		private ImageView iv_back;

		public MyViewHolder(View view) {
			super(view);
			System.out.println(mViewType + "===============");
			// Type 0 wires the details page's method row and close icon; type 1 wires only the
			// back icon.
			if (mViewType == 0) {
				ll_pay_method = (LinearLayout) view.findViewById(R.id.ll_pay_method);
				ll_pay_method.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onSelectMethod();
						}
					}
				});

				iv_close = (ImageView) view.findViewById(R.id.iv_close);
				iv_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClose();
						}
					}
				});
			} else if (mViewType == 1) {
				iv_back = (ImageView) view.findViewById(R.id.iv_back);
				iv_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onBack();
						}
					}
				});
			}
		}
	}

	public interface OnPayListener {
		void onItemClick(int position, List<String> mList);
		void onClose();
		void onSelectMethod();
		void onBack();
	}
}
