/*
 * Shows a grid of local images followed by one add tile, and lets the user remove images or ask to
 * add more. The backing list holds one map per image, with its path and a delete-button flag, and
 * one trailing null that each add method removes and re-appends so the add tile stays last.
 * getView draws a map as a file image with an optional delete button and draws the null as the add
 * icon. A tap on the last position opens a bottom dialog whose two choices go to the registered
 * GridListener. showdelbtn and hidedelbtn rebuild every image entry with the new flag.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.utils.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 九宫图适配器<br>
 * 默认包含一个添加按钮，<br>
 * 新增图片功能：通过新增的方式添加新图片，图片以"imgurl"——图片路径的Map方式添加<br>
 * 点击添加功能：添加按钮是列表中最后元素，item的tag标志即为position<br>
 * 显示删除功能：通过调用 showdelbtn() |hidedelbtn() 方法来显示和隐藏删除按钮<br>
 * 删除功能：点击删除按钮可删除指定的图片资源，通过 getList()返回当前列表<br>
 * */
public class GridViewHasAddBtnAdapter extends BaseAdapter {

	private final String IMGPATH = "imgurl";
	private final String IMGDEL = "showdelbtn";// int
	private final String IMG_ADD_TAG = "addtag";
	/**
	 * Used for inflating rows, and cast to Activity when the add dialog is shown, so it must be an
	 * Activity.
	 */
	Context ctx;
	// gridview中用来显示的数据列表,默认多加了一个null元素作为添加按钮
	List<Map<String, Object>> imglist;
	// 当前是否允许显示图片的删除按钮
	private boolean delBtnisShowing = false;
	// 选择图片方式弹出框的接口回调
	private GridListener listener;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	// 图片加载监听
	ImageLoadingListener animateFirstListener;

	/**
	 * 
	 * @param context上下文对象，用于获取资源等
	 */
	public GridViewHasAddBtnAdapter(Context context) {
		// Starts with just the null, so an empty adapter shows one add tile.
		super();
		this.ctx = context;
		imglist = new ArrayList<Map<String, Object>>();
		imglist.add(null);
		init();
	}

	/**
	 * 用资源列表初始化适配器
	 * 
	 * @param context
	 *            上下文对象，用于获取资源等
	 * */
	public GridViewHasAddBtnAdapter(Context context,
			List<Map<String, Object>> imglist) {
		super();
		// The caller's list is kept, not copied, and gets the null appended, so the caller sees
		// the extra element.
		this.imglist = imglist;
		this.imglist.add(null);
		this.ctx = context;
		init();
	}

	private void init() {
		// 初始化图片加载器
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton each time an adapter is built. The options
		// use one placeholder for loading, empty and failed images, with corners rounded by 4 px.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.upload_chufang_img_def) // 加载中
				.showImageForEmptyUri(R.drawable.upload_chufang_img_def) // 为空
				.showImageOnFail(R.drawable.upload_chufang_img_def) // 失败
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(4)).build();
	}

	/**
	 * 添加一个路径
	 * */
	public void addfile(String path) {
		if (!TextUtils.isEmpty(path)) {
			// Removes the add-tile null so the new image goes before it. Adding null back
			// afterwards restores the invariant, e.g. [a, null] becomes [a, b, null].
			imglist.remove(null);
			// Hiding first also rebuilds the existing entries with flag 0, so no delete button
			// stays visible after an add.
			hidedelbtn();//  为了方便将删除按钮先隐藏
			Map<String, Object> m = new HashMap<String, Object>();
			m.put(IMGPATH, path);
			m.put(IMGDEL, 0);// 删除按钮默认不显示
			imglist.add(m);
			imglist.add(null);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加一个图片地址列表
	 * 
	 * @param list
	 *            图片路径列表
	 */
	public void addlist(List<String> list) {
		if (list != null && list.size() > 0) {
			// Same steps as addfile for each path, with the null moved only once for the whole
			// batch.
			imglist.remove(null);
			hidedelbtn();// 先隐藏删除按钮
			Map<String, Object> m = null;
			for (int i = 0; i < list.size(); i++) {
				m = new HashMap<String, Object>();
				m.put(IMGPATH, list.get(i));
				m.put(IMGDEL, 0);// 删除按钮默认不显示
				imglist.add(m);
			}
			imglist.add(null);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加一个 Map<String, Object> 的列表，以 key为 imgurl 的值为图片的真实地址
	 */
	public void addlistMap(List<Map<String, Object>> list) {
		if (list != null && list.size() > 0) {
			imglist.remove(null);
			hidedelbtn();
			for (int i = 0; i < list.size(); i++) {
				// The caller's maps are stored as they are and gain a flag key if they lack one.
				// Keys other than path and flag survive only until the next show/hide rebuild.
				boolean containsKey = list.get(i).containsKey(IMGDEL);
				if(!containsKey){
					list.get(i).put(IMGDEL, 0);// 删除按钮默认不显示
				}
				imglist.add(list.get(i));
			}
			imglist.add(null);
		}
		// Runs even when nothing was added.
		notifyDataSetChanged();
	}

	// 删除指定的图片
	public void delitem(Map<String, Object> item) {
		// Removes the first entry equal by content (HashMap equality), so of two entries with the
		// same path and flag only the earlier one goes.
		imglist.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * 获取当前的列表
	 * */
	public List<Map<String, Object>> getList() {
		return imglist == null ? new ArrayList<Map<String, Object>>() : imglist;
	}

	// 显示item删除按钮
	public void showdelbtn() {
		if (imglist != null && imglist.size() > 0) {
			for (int i = 0; i < imglist.size(); i++) {
				// 逐个处理不为null的item,以新的Map替换，原有Map对象不会被修改
				if (imglist.get(i) != null) {
					Map<String, Object> m = new HashMap<String, Object>();
					m.put(IMGPATH, imglist.get(i).get(IMGPATH));
					m.put(IMGDEL, 1);
					imglist.set(i, m);
				}
			}
			delBtnisShowing = true;
			notifyDataSetChanged();
		}
	}

	// 隐藏item删除按钮
	public void hidedelbtn() {
		if (imglist != null && imglist.size() > 0) {
			for (int i = 0; i < imglist.size(); i++) {
				if (imglist.get(i) != null) {
					Map<String, Object> m = new HashMap<String, Object>();
					m.put(IMGPATH, imglist.get(i).get(IMGPATH));
					m.put(IMGDEL, 0);
					imglist.set(i, m);// 删除按钮不显示
				}
			}
			delBtnisShowing = false;
			notifyDataSetChanged();
		}
	}

	public boolean getDelState() {
		return delBtnisShowing;
	}

	public int getCount() {
		if (imglist != null) {
			return imglist.size();
		} else {
			return 0;
		}
	}

	public Map<String, Object> getItem(int position) {
		return imglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView imgv;
		public Button del;
	}

	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view != null && view.getTag() != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(ctx).inflate(R.layout.item_gridview,
					null);
			viewHolder.imgv = (ImageView) view.findViewById(R.id.imgv);
			viewHolder.imgv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			viewHolder.del = (Button) view.findViewById(R.id.btn_del);
			//粘贴到每一个布局,方便重用
			view.setTag(viewHolder);
		}
        // 显示当前的每一项
		if(imglist!=null)System.out.println("imglist size is "+imglist.size());
		// The null add tile fails instanceof, so only image entries take this branch.
		if (imglist.get(position) instanceof Map<?, ?>) {
			Map<String, Object> m = imglist.get(position);
			// 显示路径对应的图片
			String path = (String) m.get(IMGPATH);
			int showDelState = 0;
			if (m.containsKey(IMGDEL)) {
				// The flag is stored as an Integer and unboxed here; a missing key counts as
				// hidden.
				showDelState = (int) m.get(IMGDEL);
			}
			if (showDelState == 1) {
				viewHolder.del.setVisibility(View.VISIBLE);
			} else {
				viewHolder.del.setVisibility(View.GONE);
			}
			// 利用图片加载引擎加载图片
			imageLoader.displayImage("file://" + path, viewHolder.imgv, options);
			viewHolder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looks the entry up by the captured position when the button is clicked.
					delitem(imglist.get(position));
				}
			});
		} else {
			// 我们添加了一个null元素！默认的+图标的显示
			viewHolder.del.setVisibility(View.GONE);
			imageLoader.displayImage("drawable://" + R.mipmap.icon_add_pic,
					viewHolder.imgv, options);
		}
		// 设置相应的索引位置，以便响应点击事件
		viewHolder.imgv.setTag(position);
		viewHolder.imgv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View v_ = parent.findViewWithTag(position);
				int currentpos = (Integer) v_.getTag();
				// Only the last position opens the dialog. For example, with two images the size
				// is 3, so only position 2, the add tile, responds.
				if(currentpos == imglist.size()-1){// 只响应当前按钮
					showbottomdialog();
				}
			}
		});
		return view;
	}

	/**
	 * 底部弹出对话框，以便选择 相机或相册
	 */
	private void showbottomdialog() {
		// setOnGridListener must have been called before the user picks an option, since both
		// callbacks call listener directly.
		DialogUtils.showBottomDialog((Activity) ctx,
				new com.ixnovio.utils.DialogUtils.DialogListerner() {
					@Override
					public void responseCam() {
						listener.paiZhao();
					}

					@Override
					public void responseAilum() {
						listener.xiangCe();
					}
				});
	}

	/**
	 * 用于设置不同对话框的监听器,使用时 注意 implements 相关的 接口
	 * */
	public void setOnGridListener(GridListener listener) {
		this.listener = listener;
	}

	public interface GridListener {
		void paiZhao();

		void xiangCe();
	}

}
