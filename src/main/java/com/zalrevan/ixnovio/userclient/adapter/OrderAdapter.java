/*
 * Backs a list of order rows. Callers fill or refresh the adapter's in-memory list through clear,
 * replaceOrders, addOrders and updateOrder, and these call notifyDataSetChanged so the attached
 * list view asks getView again. getView binds one OrderInfo to a recycled row whose child views
 * are cached in an OrderViewHolder stored as the row's tag. It then picks the status text, colours
 * and which buttons show from the numeric order status. Each bind attaches new click listeners
 * carrying this adapter and the current order or position, so a recycled row's buttons act on the
 * order it now shows.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.FormatUtil;
import com.zalrevan.ixnovio.userclient.data.DrugInfo;
import com.zalrevan.ixnovio.userclient.data.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	Context context;
	List<OrderInfo> orders;
	/**
	 * Optional handler; it stays null unless the two-argument constructor supplies it.
	 */
	Handler handler=null;
	
	/**
	 * Returns the same object as getOrder; a position outside 0..getCount()-1 throws
	 * IndexOutOfBoundsException from the backing list.
	 */
	@Override
	public Object getItem(int position) {
		return this.getOrder(position);
	}
	
	/**
	 * Starts with an empty list and no handler; rows arrive later through addOrders or
	 * replaceOrders.
	 */
	public OrderAdapter(Context context){
		this.context=context;
		orders =new ArrayList<>();
	}
	
	public OrderAdapter(Context context, Handler handler){
		this.context=context;
		this.handler=handler;
		orders =new ArrayList<>();
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	public OrderInfo getOrder(int position){
		return orders.get(position);
	}

	/**
	 * Row ids are just positions, so an id names a slot in the list rather than a particular
	 * order, and it changes when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}


	//清空列表
	public void clear(){
		if(orders != null){
			orders.clear();
		}
		notifyDataSetChanged();
	}

	//清空后重新添加，并刷新列表
	public void replaceOrders(List<OrderInfo> list){
		orders.clear();
		addOrders(list);
		notifyDataSetChanged();
	}

	public void showOrders(List<OrderInfo> list) {
	}

	/**
	 * Appends in the given order without checking for orders already present, so the same orderId
	 * can appear twice. The list must be non-null because its size is read first.
	 */
	public void addOrders(List<OrderInfo> list){
		int size = list.size();
		for(int i = 0; i < size; i++){
			orders.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Scans the whole list without stopping at the first hit and compares ids with ==. The result
	 * is true if any entry matches.
	 */
	private boolean containsOrder(OrderInfo order){
		boolean res = false;
		for(int i = 0; i < orders.size(); i++){
			if(orders.get(i).orderId == order.orderId){
				res = true;
			}
		}
		return res;
	}

	/**
	 * Replaces in place every entry whose orderId matches, keeping its row position. An id not in
	 * the list leaves the list as it was but still notifies. A null order does nothing at all.
	 */
	public void updateOrder(OrderInfo order){
		if(order != null){
			int size = orders.size();
			for(int i = 0; i < size; i++){
				if(orders.get(i).orderId == order.orderId){
					// Removing and then adding at the same index keeps the size unchanged, so the
					// loop bound captured above stays valid and later indices do not shift.
					orders.remove(i);
					this.orders.add(i, order);
					System.out.println("adapter is up?");
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * NewApi is suppressed because setBackground, an API 16 method, is only reached behind the
	 * SDK_INT checks below.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;

		// Reuses a recycled row only if it carries a holder. Otherwise it inflates the layout,
		// looks up each child view once and caches them in the tag.
		if(convertView != null && convertView.getTag() != null){
			holder = (OrderViewHolder)convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			holder = new OrderViewHolder();
			holder.ydNameView = (TextView)convertView.findViewById(R.id.tv_ydname);
			holder.createTimeView = (TextView)convertView.findViewById(R.id.tv_creat_time);
			holder.drugsView = (TextView)convertView.findViewById(R.id.item_drugs);
			holder.drugsCountView = (TextView)convertView.findViewById(R.id.tv_drugs_cnt);
			holder.statusView = (TextView)convertView.findViewById(R.id.item_orderstatus);
			holder.priceView = (TextView)convertView.findViewById(R.id.item_price);
			holder.orderNumView = (TextView)convertView.findViewById(R.id.item_order_num);
			holder.actionButton = (Button)convertView.findViewById(R.id.item_button);
			holder.confirmImgButton = (Button)convertView.findViewById(R.id.item_btn_cfimg);
			holder.deleteButton = (Button)convertView.findViewById(R.id.item_btn_del);
			convertView.setTag(holder);
		}
		OrderInfo order = this.orders.get(position);
		// Starts from the order's statusText, or empty text when it is missing; branches 1, 2 and
		// 15 overwrite it with fixed text.
		holder.statusView.setText( TextUtils.isEmpty(order.statusText) ? "" :order.statusText);
        // Resets both buttons before branching, because a recycled row keeps the visibility from
        // the order it last showed. INVISIBLE still reserves the action button's space, so status
        // 8, which never sets it, leaves a blank gap there.
        holder.actionButton.setVisibility(View.INVISIBLE);
		holder.confirmImgButton.setVisibility(View.GONE);
		// Each status branch sets the status colour and the action button's look and label. For
		// example, statuses 1–4, 9 and 10 use the selector_two background with turquo text, while
		// 5–7 use selector_three with palegreen.
		if (order.status== 1) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.bule_state));
            holder.statusView.setText("上传处方");
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            Drawable my_background = context.getResources().getDrawable(R.drawable.btn_white_none_radius_selector_two);
			// setBackground only exists from API 16, so older devices take the resource-id path;
			// both paths end with the same drawable.
			if(android.os.Build.VERSION.SDK_INT < 16){
				holder.actionButton.setBackgroundResource(R.drawable.btn_white_none_radius_selector_two);
			}else{
				holder.actionButton.setBackground(my_background);
			}
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.turquo));
            holder.actionButton.setText("上传处方");
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 2) {
            holder.statusView.setText("正在审核");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.bule_state));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            Drawable my_background = context.getResources().getDrawable(R.drawable.btn_white_none_radius_selector_two);
			if(android.os.Build.VERSION.SDK_INT < 16){
				holder.actionButton.setBackgroundResource(R.drawable.btn_white_none_radius_selector_two);
			}else{
				holder.actionButton.setBackground(my_background);
			}
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.turquo));
            holder.actionButton.setText("查看审核");
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 3) {
            holder.statusView.setText("审核通过");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.bule_state));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            Drawable my_background = context.getResources().getDrawable(R.drawable.btn_white_none_radius_selector_two);
			if(android.os.Build.VERSION.SDK_INT < 16){
				holder.actionButton.setBackgroundResource(R.drawable.btn_white_none_radius_selector_two);
			}else{
				holder.actionButton.setBackground(my_background);
			}
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.turquo));
            holder.actionButton.setText("去支付");
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 4) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.bule_state));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            Drawable my_background = context.getResources().getDrawable(R.drawable.btn_white_none_radius_selector_two);
			if(android.os.Build.VERSION.SDK_INT < 16){
				holder.actionButton.setBackgroundResource(R.drawable.btn_white_none_radius_selector_two);
			}else{
				holder.actionButton.setBackground(my_background);
			}
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.turquo));
            holder.actionButton.setText("去支付");
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 5) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.bule_state));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
			if(android.os.Build.VERSION.SDK_INT < 16){
				holder.actionButton.setBackgroundResource(R.drawable.btn_white_none_radius_selector_three);
			}else{
				Drawable my_background = context.getResources().getDrawable(R.drawable.btn_white_none_radius_selector_three);
				holder.actionButton.setBackground(my_background);
			}
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.palegreen));
            holder.actionButton.setText("二维码");
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 6) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            Drawable my_background = context.getResources().getDrawable(R.drawable.btn_white_none_radius_selector_three);
			if(android.os.Build.VERSION.SDK_INT < 16){
				holder.actionButton.setBackgroundResource(R.drawable.btn_white_none_radius_selector_three);
			}else{
				holder.actionButton.setBackground(my_background);
			}
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.palegreen));
            holder.actionButton.setText("二维码");
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 7) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.bule_state));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            Drawable my_background = context.getResources().getDrawable(R.drawable.btn_white_none_radius_selector_three);
			if(android.os.Build.VERSION.SDK_INT < 16){
				holder.actionButton.setBackgroundResource(R.drawable.btn_white_none_radius_selector_three);
			}else{
				holder.actionButton.setBackground(my_background);
			}
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.palegreen));
            holder.actionButton.setText("去评价");
            // The later GONE call wins, so the delete button ends hidden for status 7.
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setFocusable(true);
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 8) {
            // Status 8 keeps statusText and leaves the action button INVISIBLE from the reset
            // above.
            holder.statusView.setTextColor(context.getResources().getColor(R.color.tomat));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 9) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.bule_state));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            Drawable my_background = context.getResources().getDrawable(R.drawable.btn_white_none_radius_selector_two);
			if(android.os.Build.VERSION.SDK_INT < 16){
				holder.actionButton.setBackgroundResource(R.drawable.btn_white_none_radius_selector_two);
			}else{
				holder.actionButton.setBackground(my_background);
			}
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.turquo));
            holder.actionButton.setText("查看审核");
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setFocusable(true);
        } else if (order.status== 10) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.tomat));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            Drawable my_background = context.getResources().getDrawable(R.drawable.btn_white_none_radius_selector_two);
			if(android.os.Build.VERSION.SDK_INT < 16){
				holder.actionButton.setBackgroundResource(R.drawable.btn_white_none_radius_selector_two);
			}else{
				holder.actionButton.setBackground(my_background);
			}
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.turquo));
            holder.actionButton.setText("去支付");
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 11) {
            // Statuses 11, 12 and 14 hide every button; 13 and 15 show only the delete button.
            holder.statusView.setTextColor(context.getResources().getColor(R.color.tomat));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 12) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.tomat));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 13) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.tomat));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setFocusable(true);
        } else if (order.status== 14) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.tomat));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        } else if (order.status== 15) {
            holder.statusView.setText("用户取消订单");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.tomat));
            holder.confirmImgButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setFocusable(true);
        }
		// The row details from here on do not depend on status.
		holder.ydNameView.setText(order.pharmacyName);
		// Concatenating with an empty string turns createTime into text whatever its type, and a
		// null object shows as "null".
		holder.createTimeView.setText(order.createTime+"");
	    List<DrugInfo> drugs = order.drugs;
        // A null drug list is shown as a count of zero.
        holder.drugsCountView.setText(drugs == null? "全部商品(0)" : "全部商品(" + drugs.size()+")");
        StringBuffer buffer = new StringBuffer();
		// The summary puts one "name*count" per line. Up to four drugs are listed in full; five or
		// more show only the first three followed by "...". For example, 5 drugs give three lines
		// plus "...", and 4 drugs give four lines. A null or empty list leaves the text empty.
		if (drugs != null && drugs.size() > 0) {
			if (drugs.size() > 4) {
				for (int i = 0; i < 3; i++) {
					buffer = buffer.append(drugs.get(i).name + "*"+drugs.get(i).count + "\n");
				}
				buffer.append("...");
			} else {
				int size = drugs.size();
				for (int i = 0; i < size; i++) {
					buffer = buffer.append(drugs.get(i).name+ "*" +drugs.get(i).count + "\n");
				}
				// Only reached after at least one drug has been appended, so the last character is
				// always a newline and removing it trims the final line break.
				buffer.deleteCharAt(buffer.length() - 1);
			}
		}
		holder.drugsView.setText(buffer.toString());
		// The price is formatted by FormatUtil and prefixed with the yuan sign.
		holder.priceView.setText("￥"+ FormatUtil.formatPrice(order.price));
		holder.orderNumView.setText("订单编号:" + order.orderId);

		// Listeners are re-created on every bind so the buttons of a recycled row act on the order
		// now at this position. The delete listener gets the position rather than the order.
		holder.confirmImgButton.setOnClickListener(new OrderImageClickListener(this, order));
		holder.actionButton.setOnClickListener(new OrderActionClickListener(this, order));
		holder.deleteButton.setOnClickListener(new OrderDeleteClickListener(this, position));

		return convertView;
	}

    
	/**
	 * Caches the row's child views after the first findViewById lookups, so rebinding a recycled
	 * row skips those lookups.
	 */
	class OrderViewHolder {
		public TextView ydNameView;
		public TextView statusView;
		public TextView drugsView;
		public TextView createTimeView;
		public TextView priceView;
		public TextView orderNumView;
		public TextView drugsCountView; //订单中的药品个数
		public Button actionButton; //状态按钮
		public Button confirmImgButton;
		public Button deleteButton; //删除订单按钮
	}
	
}
