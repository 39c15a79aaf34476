/*
 * Backs a grid of local images picked for upload. Each image has an optional delete button. Every
 * entry is a map holding the file path under "imgurl" and a delete flag under "showdelbtn", 0 for
 * hidden and 1 for shown. getView draws the image and shows the button by that flag. showdelbtn
 * and hidedelbtn switch every entry's flag together and record the mode in delBtnisShowing. Every
 * add call first leaves delete mode, so new and old entries share one state. Tapping a visible
 * delete button removes that entry through delitem.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zalrevan.ixnovio.userclient.R;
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
 * 简要说明:  上传图片的gridview adapter
 */
public class SmkAndSfzUploadAdapter extends BaseAdapter {
    Context ctx;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    ImageLoadingListener animateFirstListener ;
    /**
     * Each entry holds the path under IMGPATH and the delete flag under IMGDEL.
     */
    List<Map<String,Object>> imglist;

    private final String IMGPATH = "imgurl";
    private final String IMGDEL = "showdelbtn";
    /**
     * True after showdelbtn and false after hidedelbtn. It is only changed when the list is
     * non-empty.
     */
    private boolean delBtnisShowing = false;

    public SmkAndSfzUploadAdapter (Context ctx) {
        this.ctx = ctx;
        imglist = new ArrayList<Map<String, Object>>();
        init ();
    }

    public SmkAndSfzUploadAdapter (Context ctx, List<Map<String,Object>> imglist) {
        // The list is kept as given, not copied, so adds and removals here also change the
        // caller's list.
        this.imglist = imglist;

        this.ctx = ctx;
        init ();
    }

    private void init () {
        // The shared singleton loader is configured with defaults. The options use img_def while
        // loading, for an empty URI and on failure. They cache in memory and on disk and draw
        // corners with radius 4.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        //建立ImageLoader的显示配置
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_def)
                .showImageForEmptyUri(R.drawable.img_def)
                .showImageOnFail(R.drawable.img_def)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(4))
                .build();
    }

    public void addfile (String path) {
        if (!TextUtils.isEmpty (path)) {
            // Leaves delete mode before adding, so the new entry and the existing ones all show no
            // delete button.
            hidedelbtn();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put (IMGPATH, path);
            map.put(IMGDEL, 0);
            imglist.add (map);
            this.notifyDataSetChanged();
        }
    }

    public void addlist (List<String> list) {
        if (null != list && list.size () > 0) {
            hidedelbtn();
            for (int i = 0; i < list.size (); i ++) {
                Map map = new HashMap<String, Object>();
                map.put (IMGPATH, list.get (i));
                map.put(IMGDEL, 0);
                imglist.add(map);
            }
            this.notifyDataSetChanged();
        }
    }

    public void addlistMap (List<Map<String,Object>> list) {
        if (null != list && list.size () > 0) {
            hidedelbtn ();
            for (int i = 0; i < list.size (); i ++) {
                // Maps without a flag get 0, so getView finds an Integer there. The caller's own
                // map objects are modified and stored.
                if (!list.get (i).containsKey(IMGDEL)) {
                    list.get (i).put(IMGDEL, 0);
                }
                imglist.add (list.get (i));
            }
            this.notifyDataSetChanged();
        }
    }

    public void delitem (Map<String,Object> map) {
        // remove(Object) drops the first map equal in content. Two entries with the same path and
        // flag count as equal, so the earlier one goes.
        imglist.remove(map);
        this.notifyDataSetChanged();
    }

    public List<Map<String,Object>> getList () {
        // Only the second constructor can leave the list null. A fresh empty list is returned
        // then, and adding to it does not reach the adapter.
        if (imglist == null) {
            return new ArrayList<Map<String,Object>>();
        } else {
            return imglist;
        }
    }

    public void showdelbtn () {
        if (null != imglist && imglist.size () > 0) {
            for (int i = 0; i < imglist.size (); i ++) {
				// Each entry is replaced by a new map holding only the path and flag 1, so any
				// other keys added through addlistMap are dropped. hidedelbtn does the same with
				// flag 0.
				Map map = new HashMap<String, Object>();
				map.put (IMGPATH, imglist.get (i).get (IMGPATH));
				map.put (IMGDEL, 1);
				imglist.set(i,map);
            }
			delBtnisShowing = true;
            this.notifyDataSetChanged();
        }

    }

    public void hidedelbtn () {
        if (null != imglist && imglist.size () > 0) {
            for (int i = 0; i < imglist.size (); i ++) {
                Map map = new HashMap<String, Object>();
                map.put (IMGPATH, imglist.get(i).get(IMGPATH));
                map.put (IMGDEL, 0);
                imglist.set(i , map);
            }
			delBtnisShowing = false;
            this.notifyDataSetChanged();
        }
    }

	public boolean getDelState(){
		return delBtnisShowing;
	}

    @Override
    public int getCount () {
        if (null != imglist) {
            return imglist.size ();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem (int i) {
        return imglist.get (i) ;
    }

    @Override
    public long getItemId (int i) {
        return i;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder vHolder ;
        // A view without a ViewHolder tag is inflated anew; otherwise the held child views are
        // reused.
        if ( convertView == null || convertView.getTag () == null ){
			convertView =  LayoutInflater.from (ctx).inflate(R.layout.item_gridview, null);
			vHolder = new ViewHolder ();
			vHolder.imgv = (ImageView) convertView.findViewById (R.id.imgv);
			vHolder.del = (Button) convertView.findViewById (R.id.btn_del);
			convertView.setTag (vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag ();
		}

        Map<String, Object> map = imglist.get (position);
        String path = (String) map.get (IMGPATH);
        int delState = 0;
        // An entry with no flag is treated as 0, which hides the button.
        if (map.containsKey(IMGDEL)) {
            delState = (Integer) map.get(IMGDEL);
        }
        if (delState == 1) {
			vHolder.del.setVisibility(View.VISIBLE);
		} else {
			vHolder.del.setVisibility(View.GONE);
		}
		imageLoader.displayImage ("file://" + path, vHolder.imgv, options);
        vHolder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The entry is looked up by position when the button is clicked, not when the row
                // was bound.
                delitem (imglist.get (position));
			}
		});

        return convertView;
    }

    class ViewHolder {
        public ImageView imgv ;
        public Button del;
    }
}
