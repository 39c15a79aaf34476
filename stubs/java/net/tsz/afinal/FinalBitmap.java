/*
 * Replacement for afinal's FinalBitmap (net.tsz.afinal, not served by any registry): loads an
 * image URL (or a file path) into an ImageView off the main thread, handing the work on to
 * Universal Image Loader. The disk cache path is taken relative to external storage and used when
 * this is the first to set up the image loader.
 */
package net.tsz.afinal;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class FinalBitmap {
    private final Context context;
    private String diskCachePath;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configDiskCachePath(String path) {
        this.diskCachePath = path;
        return this;
    }

    public void display(ImageView imageView, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
            if (diskCachePath != null) {
                File dir = new File(Environment.getExternalStorageDirectory(), diskCachePath);
                if (dir.isDirectory() || dir.mkdirs()) {
                    config.discCache(new UnlimitedDiscCache(dir));
                }
            }
            loader.init(config.build());
        }
        if (uri != null && uri.startsWith("/")) {
            uri = "file://" + uri;
        }
        loader.displayImage(uri, imageView);
    }
}
