/*
 * Lists the drugs of an order so that each one can be rated and described. The user's input is
 * written straight back into the OrderDrugList items that getListDatas returns. Each row's
 * EditText carries its current position as a tag, which MyTextWatcher reads to store the text as
 * ypMiaoSu and to update the remaining-character count. The rating bar listener stores the rating
 * doubled as ypRating. index records the position of the last touched text field so that getView
 * can give that row focus again after rows are rebound.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.javabean.OrderDrugList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示多种药品 评价的信息
 * 注意ViewHolder的使用
 */
public class PingJiaMoreDrugAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * A live list: addDatas appends to it and edits are written into its items, so getListDatas
	 * returns the edited data rather than a copy.
	 */
	private List<OrderDrugList> mDatas = new ArrayList<OrderDrugList>();
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
											
	private ImageLoader         imageLoader;
	/**
	 * -1 means no text field has been touched yet; otherwise it holds the position of the last one
	 * touched.
	 */
	private Integer				index = -1;
	
	public List<OrderDrugList> getListDatas(){
		return mDatas;
	}

	
	public PingJiaMoreDrugAdapter(Context ctx) {
		this.ctx = ctx;
		initLoadingImg(ctx);
	}

	// 加载图片
	private void initLoadingImg(Context context) {
		// 1、获得图片加载类
		imageLoader = ImageLoader.getInstance();
		// 2、把配置信息设置到图片加载工具类中
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yaodian_or_yaopin_def) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.yaodian_or_yaopin_def) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(3)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
	}

	public void addDatas(List<OrderDrugList> data) {
		// Items are appended to what is already held; null or empty input only refreshes the view.
		if (data != null && data.size() > 0) {
			mDatas.addAll(data);
		}
		this.notifyDataSetChanged(); // 自动刷新
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private ImageView drugIcon;
		private RatingBar ratingBar_yp;
		private EditText edt_yuanyin;
		private TextView tv_word_limit;
	}

	// 文本变化时保存描述并更新剩余字数，位置取自holder中EditText的tag
	class MyTextWatcher implements TextWatcher {
		/**
		 * The holder stays with one recycled row, so the position has to come from the EditText
		 * tag at call time, not from anything fixed in the constructor.
		 */
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is written back too, so clearing the field clears the item's description.
			if (s != null) {
				// getView sets the tag before calling setText, so the watcher fired by that
				// setText writes the item's own text back to the same position.
				int position = (Integer) mHolder.edt_yuanyin.getTag();
		    	mDatas.get(position).ypMiaoSu = s.toString();
			}
			// Counts down from 200: 50 typed characters show 还可输入150字, and an empty field shows
			// 200.
			mHolder.tv_word_limit.setText("还可输入" + (TextUtils.isEmpty(s) ? 200 : 200 - s.length()) + "字");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder	holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx) .inflate(R.layout.adapter_pj_drug_list, null);
			holder.drugIcon 		= (ImageView) convertView.findViewById(R.id.drugIcon);
			holder.ratingBar_yp = (RatingBar) convertView.findViewById(R.id.ratingBar_yp);
			holder.edt_yuanyin = (EditText) convertView.findViewById(R.id.edt_yuanyin);
			holder.tv_word_limit = (TextView) convertView.findViewById(R.id.tv_word_limit);
			convertView.setTag(holder);
			
			// The touch and text listeners are added only once per inflated row; later binds only
			// update this tag.
			holder.edt_yuanyin.setTag(position);
			holder.edt_yuanyin.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
	                case MotionEvent.ACTION_UP:
	                	// Records the row when the finger lifts; returning false lets the EditText
	                	// still handle the touch and take focus.
	                	index = (Integer) v.getTag();
	                    break;
					}
					return false;
				}
			});
			holder.edt_yuanyin.addTextChangedListener(new MyTextWatcher(holder));
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.edt_yuanyin.setTag(position);
		}
		
		OrderDrugList orderDrug = mDatas.get(position);
		//显示评分
		holder.ratingBar_yp.setRating(orderDrug.ypRating/2);
		//显示图片
		if(orderDrug.ypimg != null && orderDrug.ypimg.size()>0){  //图片
			// Only the first image URL is used; a missing or empty one sets the default drug image
			// directly instead of going through the loader.
			String imgUrl = orderDrug.ypimg.get(0);
			if(!TextUtils.isEmpty(imgUrl))
				imageLoader.displayImage(imgUrl, holder.drugIcon,options);
			else
				holder.drugIcon.setImageResource(R.drawable.yaodian_or_yaopin_def);
		}else{
			holder.drugIcon.setImageResource(R.drawable.yaodian_or_yaopin_def);
		}
		
		//评分改变时保存
		holder.ratingBar_yp.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			// The listener is replaced on every bind. The fromUser check keeps rating changes made
			// in code from being written back, including the setRating above, which runs while the
			// previous item's listener is still attached.
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if(fromUser){
					// Stored doubled, so 3.5 stars is saved as 7, matching the halving applied
					// when the rating is displayed.
					orderDrug.ypRating = (int) (rating * 2);  //设置评分
				}
			}
		});
		//解决 EditText存在的问题
		holder.edt_yuanyin.setText(orderDrug.ypMiaoSu);
		// Focus is cleared on every bind and given back only to the last touched row, so a
		// recycled EditText does not keep focus that belongs to another position.
		holder.edt_yuanyin.clearFocus();
		if((index != -1)&&(index==position)){ //判断位置和本次触摸位置相等
			holder.edt_yuanyin.requestFocus();
		}
		return convertView;
	}
}
