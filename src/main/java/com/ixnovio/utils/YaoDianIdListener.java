/*
 * Callback that hands one MBStep2YaoDianInfoData object to its implementer.
 */
package com.ixnovio.utils;

import com.ixnovio.data.MBStep2YaoDianInfoData;

public interface YaoDianIdListener {
    public void reSpone(MBStep2YaoDianInfoData data);
}
