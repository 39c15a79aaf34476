/*
 * Replacement for ConvenientBanner (not served by any registry): told which data item's page was
 * tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
