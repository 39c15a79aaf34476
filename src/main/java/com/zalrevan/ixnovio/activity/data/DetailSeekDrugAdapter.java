/*
 * Binds drug search results (SearDrugData) to rows of adapter_detail_seek_drug. Each row shows an
 * image, an OTC or prescription badge, a second flag icon, the name, spec, maker and price. The
 * constructor prepares the image loader and display options before any row is bound. Taps on a
 * row's cart button go to the GoShopListener given through setListener, which must be set first
 * because onClick calls it directly.
 */
package com.zalrevan.ixnovio.activity.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.SearDrugData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 搜索药品（搜索结果界面）
 * 
 */

public class DetailSeekDrugAdapter extends MyBaseAdapter<SearDrugData> {
    private GoShopListener listener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;  
    private Context mCtx;
	public DetailSeekDrugAdapter(Context context) {
		super(context);
		initLoadingImg(context);
		this.mCtx=context;
	}

    private void initLoadingImg(Context context) {
        // The loader is a process-wide singleton, so every adapter instance shares it.
        imageLoader = ImageLoader.getInstance();  
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
   
        
        // A single default drawable covers the loading, empty-URI and failed cases. Images are
        // cached in memory and on disk and drawn with 4-pixel rounded corners.
        options = new DisplayImageOptions.Builder()  
        .showStubImage(R.drawable.yaodian_or_yaopin_def)          // 设置图片在下载期间显示的图片  
        .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)  // 设置图片Uri为空或是错误的时候显示的图片  
        .showImageOnFail(R.drawable.yaodian_or_yaopin_def)       // 设置图片加载/解码过程中错误时候显示的图片  
        .cacheInMemory()                        // 设置下载的图片是否缓存在内存中  
        .cacheOnDisc()                          // 设置下载的图片是否缓存在SD卡中  
        .displayer(new RoundedBitmapDisplayer(4)) //图片圆角
        .build(); 
	}

	@Override
	public void onInitView(View convertView, int position) {
		ImageView ivImage= get(convertView, R.id.iv_yp_image);	//图标
		ImageView iv_isOTC = get(convertView, R.id.iv_isOTC_orcf); //otc
		ImageView iv_isyp = get(convertView, R.id.iv_isyp);	//限
		TextView tvName = get(convertView, R.id.tv_drug_name); //名字
		TextView tvGuige = get(convertView, R.id.tv_drug_guige);	//规格
		TextView tvFactory = get(convertView, R.id.tv_drug_factory);	//厂家
		TextView tvPrice = get(convertView, R.id.tv_drug_price);	//价格
		TextView tvJoinGoShop = get(convertView, R.id.tv_join_goshop);	//加入购物车
		
		final SearDrugData data =getItem(position);
		if (data.isotc != null) {
			iv_isOTC.setVisibility(View.VISIBLE);
			// isotc is parsed as an integer, and non-numeric text throws NumberFormatException. A
			// value of 1 shows the OTC drawable and any other number shows the prescription one. A
			// null value hides the badge with INVISIBLE, so the row keeps its space.
			if(Integer.parseInt(data.isotc)==1){
				iv_isOTC.setImageDrawable( mCtx.getResources().getDrawable(R.drawable.otc) );
			}else{
				iv_isOTC.setImageDrawable( mCtx.getResources().getDrawable(R.drawable.chufang) );
				
			}
		} else {
			iv_isOTC.setVisibility(View.INVISIBLE);// 隐藏
		}
		
		if (data.isybyp != null) {
			// The flag icon shows only when isybyp parses to 1. It stays invisible for any other
			// number or for null.
			if(Integer.parseInt(data.isybyp)==1){
				iv_isyp.setVisibility(View.VISIBLE);
			}else{
				iv_isyp.setVisibility(View.INVISIBLE);
			}
		} else {
			iv_isyp.setVisibility(View.INVISIBLE);// 隐藏
		}

		if (!TextUtils.isEmpty(data.ypname)) {
			tvName.setText(data.ypname);
		} else {
			tvName.setText("");				
		}
		
		if (!TextUtils.isEmpty(data.ypgg)) {
			tvGuige.setText(data.ypgg);			
		} else {
			tvGuige.setText("");
		}
		
		if (!TextUtils.isEmpty(data.qyname)) {
			tvFactory.setText(data.qyname);	
		} else {
			tvFactory.setText("");
		}
		if (!TextUtils.isEmpty(data.cxjg+"")) {
			// The price is passed as text to Function.PriceFen2YuanFormat, and the result is
			// prefixed with the yuan sign.
			tvPrice.setText("¥"+Function.PriceFen2YuanFormat(data.cxjg+""));
		} else {
			tvPrice.setText("");
		}
		
		// Only the first image URL is displayed. A null or empty list shows the default drawable.
		if(data.imgs!=null && data.imgs.size()>0){
			imageLoader.displayImage(data.imgs.get(0), ivImage, options);
		} else {
			imageLoader.displayImage(null, ivImage, options);
		}
		
	
		// The click captures this position's final data item, so the listener receives the tapped
		// row's drug.
		tvJoinGoShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
               listener.response(data);				
			}
		});
	}
	
	/**
	 * Callback that receives the row's drug when its cart button is tapped.
	 */
	public interface GoShopListener {
		void response(SearDrugData data);
	}

	
	public void setListener(GoShopListener listener){
		this.listener = listener;
	}

	@Override
	public int getContentView() {
		return R.layout.adapter_detail_seek_drug;
	}

}
