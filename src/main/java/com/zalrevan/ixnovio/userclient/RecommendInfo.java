package com.zalrevan.ixnovio.userclient;

import com.zalrevan.ixnovio.userclient.data.Drug;

/**
 * A drug a pharmacy recommends: an item of the store page's recommend gallery (a GalleryAdapter,
 * which holds Drugs), handed to the recommendation screen.
 */
public class RecommendInfo extends Drug {
    private static final long serialVersionUID = 1L;
}
