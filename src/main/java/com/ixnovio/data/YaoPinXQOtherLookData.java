package com.ixnovio.data;

import java.util.List;

/** Drugs other users looked at (drug detail page). */
public class YaoPinXQOtherLookData {
    public List<CXYaoPinInfoData> druginfo;
}
