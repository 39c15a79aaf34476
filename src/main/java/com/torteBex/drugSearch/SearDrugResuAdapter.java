/*
 * Backs a ListView-style list of drug search results, each row showing an image, a combined name,
 * a price and two badge icons. addData stores the caller's list and clearData empties it; both
 * refresh the view, then empty the image loader's memory and disk caches and request garbage
 * collection. getView reuses rows through a ViewHolder kept in the view tag, fills the text, sets
 * badge visibility from isotc, the city id and isybyp, and loads the first image URL. Tapping a
 * row starts DrugMainActivity with the entry as a Serializable extra.
 */
package com.torteBex.drugSearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.SearDrugData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.drugInfo.DrugMainActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 展示药品查询结果的适配器
 */
public class SearDrugResuAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Null until the first non-empty addData, and after that the caller's own list rather than a
     * copy, so clearData empties that same list object.
     */
    private List<SearDrugData> mDatas;
    ImageLoadingListener animateFirstListener;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Initialises the shared ImageLoader singleton with a default configuration and builds options
     * where the loading stub, an empty URI and a failed load all show the same default drawable,
     * with corners rounded by 4.
     */
    public SearDrugResuAdapter(Context context) {
        ctx = context;

        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration conf = ImageLoaderConfiguration
                .createDefault(context);
        imageLoader.init(conf);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(R.drawable.yaodian_or_yaopin_def).cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(4)).build();
    }

    /**
     * Null or empty input keeps the current list, so rows from an earlier call stay on screen.
     */
    public void addData( List<SearDrugData> datas ) {
        if( datas != null && datas.size() > 0 ) {
            mDatas = datas;
        }
        notifyDataSetChanged();
        gc();
    }
	
	public void clearData() {
		if( mDatas != null && mDatas.size() > 0 ) {
			mDatas.clear();
		}
		notifyDataSetChanged();
		gc();
	}
	
	/**
	 * Clears images cached in memory and on disk, so after each data change the images are loaded
	 * again when rows are drawn.
	 */
	public void gc(){
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		System.gc();
	}


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get( position );
    }

    @Override
    public long getItemId(int arg0) {
        // The id is the row position itself, so it changes whenever the list changes.
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if( convertView == null ) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, which is why the InflateParams warning is suppressed;
            // the holder is stored as the tag so recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from( ctx ).inflate( R.layout.adapter_sear_drug_result02 , null );
            viewHolder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            viewHolder.ivYpIcon = (ImageView) convertView.findViewById( R.id.iv_yp_image );
            viewHolder.tvYpname = (TextView) convertView.findViewById( R.id.tv_drug_name );
            viewHolder.iv_isOTC_orcf = (ImageView) convertView.findViewById( R.id.iv_isOTC_orcf );
            viewHolder.iv_isyp = (ImageView) convertView.findViewById( R.id.iv_isyp );
            viewHolder.tvYpPrice = (TextView) convertView.findViewById( R.id.tv_drug_price );
            convertView.setTag( viewHolder );
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SearDrugData entity = mDatas.get( position );
		// Empty parts drop out: ypalias "A", ypname "B" and ypgg "C" give "A  B C", an empty
		// ypalias gives "B C", and all three empty give a single space.
		viewHolder.tvYpname.setText( (TextUtils.isEmpty(entity.ypalias)?"":(entity.ypalias+"  ")) + (TextUtils.isEmpty(entity.ypname)?"":entity.ypname) + " " + (TextUtils.isEmpty(entity.ypgg)?"":entity.ypgg) );
        // The price reaches Function.PriceFen2YuanFormat in its string form, and the result gets a
        // ¥ prefix.
        viewHolder.tvYpPrice.setText("¥"+Function.PriceFen2YuanFormat(""+entity.scjg));

        //根据isotc判断 1为OTC 0为处方
        if (entity.isotc==null) {
            viewHolder.iv_isOTC_orcf.setVisibility(View.INVISIBLE);
        }else{
            // isotc is turned into a string and parsed, so it must read as an integer; any value
            // other than 1 or 0 hides the badge, as null does.
            if (Integer.parseInt(""+entity.isotc)==1) {
                viewHolder.iv_isOTC_orcf.setVisibility(View.VISIBLE);
                viewHolder.iv_isOTC_orcf.setImageDrawable(ctx.getResources().getDrawable(R.drawable.otc));

            }else if (Integer.parseInt(""+entity.isotc)==0) {
                viewHolder.iv_isOTC_orcf.setVisibility(View.VISIBLE);
                viewHolder.iv_isOTC_orcf.setImageDrawable(ctx.getResources().getDrawable(R.drawable.chufang));

            }else{
                viewHolder.iv_isOTC_orcf.setVisibility(View.INVISIBLE);
            }
        }

        //城市区分
        int cityId = Function.getCityId(ctx);
        // City 3 hides the iv_isyp badge, city 1 shows it only when isybyp parses to 1, and for
        // any other city id its visibility is left unchanged here.
        if (cityId==3) {
            viewHolder.iv_isyp.setVisibility(View.INVISIBLE);
        }else if (cityId==1) {

            //isybyp为1时显示标识
            if (entity.isybyp==null) {
                viewHolder.iv_isyp.setVisibility(View.INVISIBLE);
            }else{
                if (Integer.parseInt(""+entity.isybyp)==1) {
                    viewHolder.iv_isyp.setVisibility(View.VISIBLE);

                }else{
                    viewHolder.iv_isyp.setVisibility(View.INVISIBLE);
                }
            }

        }

        // A new listener is attached on every bind so it captures this call's position; the entry
        // itself is read from mDatas at tap time.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, DrugMainActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires SearDrugData to be Serializable; the entry is stored under the
                // key "searDrug_drugInfo".
                bundle.putSerializable("searDrug_drugInfo", (Serializable) mDatas.get(position));
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        
		// Only the first URL is used; a null list, an empty list or an empty first URL all take
		// the empty-URI path, which shows the default drawable set in the constructor.
		if(entity.imgs!=null &&entity.imgs.size()>0 ){
			if (!TextUtils.isEmpty(entity.imgs.get(0))) {
				imageLoader.displayImage(entity.imgs.get(0), viewHolder.ivYpIcon, options);
			}else{
				imageLoader.displayImage("", viewHolder.ivYpIcon, options);
			}
		}else{
			imageLoader.displayImage("", viewHolder.ivYpIcon, options);
		}


        return convertView;
    }

    class ViewHolder {
        LinearLayout llItem;
        ImageView ivYpIcon;
        TextView tvYpname;
        ImageView iv_isOTC_orcf;
        ImageView iv_isyp;
        TextView tvYpPrice;
    }
}
