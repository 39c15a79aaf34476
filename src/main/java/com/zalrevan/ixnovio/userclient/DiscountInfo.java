package com.zalrevan.ixnovio.userclient;

import com.zalrevan.ixnovio.userclient.data.Drug;

/**
 * A drug on discount at a pharmacy: an item of the store page's discount gallery (a GalleryAdapter,
 * which holds Drugs), handed to the discount screen.
 */
public class DiscountInfo extends Drug {
    private static final long serialVersionUID = 1L;
}
