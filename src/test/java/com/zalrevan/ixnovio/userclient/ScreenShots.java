/*
 * Renders an activity's whole window into an ARGB bitmap and writes it as a full-quality PNG after
 * about 100 ms of settling. A window that has not been laid out yet is first measured and laid out
 * at the display's size, so the drawing has a nonzero size.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


/** Draws an activity's window into a PNG (needs GraphicsMode NATIVE). */
final class ScreenShots {
    private ScreenShots() {
    }

    static File save(Activity activity, File png) throws IOException {
        Screens.settle(100);
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth();
        int h = root.getHeight();
        // A zero width or height would make createBitmap throw, so an unlaid decor view takes the
        // display size instead, for example 720x1280 under StartTest's w360dp-h640dp-xhdpi
        // qualifiers.
        if (w == 0 || h == 0) {
            w = activity.getResources().getDisplayMetrics().widthPixels;
            h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Missing parent directories are created before writing; a bare file name has no parent
        // and is written relative to the working directory.
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + w + "x" + h + " -> " + png.getAbsolutePath());
        return png;
    }
}
