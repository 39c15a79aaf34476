/*
 * Replacement for PhotoView (com.bm.library, not served by any registry): an ImageView that, after
 * enable(), can be zoomed with two fingers or a double tap (up to 4x) and panned while zoomed; a
 * single tap is then a click. A new image resets the zoom. The zooming is the one of the
 * GestureImageView replacement.
 */
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;

import com.polites.android.GestureImageView;

public class PhotoView extends GestureImageView {

    private boolean zoomEnabled;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns zooming on. */
    public void enable() {
        zoomEnabled = true;
    }

    @Override
    protected boolean zoomAllowed() {
        return zoomEnabled;
    }
}
