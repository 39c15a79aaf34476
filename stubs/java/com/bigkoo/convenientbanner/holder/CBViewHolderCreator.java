/*
 * Replacement for ConvenientBanner (not served by any registry): makes one Holder per banner page.
 * The type parameter is left unbounded because callers use the raw type with Object results.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
