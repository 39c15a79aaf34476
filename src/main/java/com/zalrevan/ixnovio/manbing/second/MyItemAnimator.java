package com.zalrevan.ixnovio.manbing.second;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animations of the disease-type list: items fade in and out and slide to their new places,
 * but a changed item is redrawn in place (no cross-fade flicker when a type is selected).
 */
public class MyItemAnimator extends DefaultItemAnimator {

    public MyItemAnimator() {
        setSupportsChangeAnimations(false);
        setAddDuration(200);
        setRemoveDuration(200);
        setMoveDuration(250);
    }
}
