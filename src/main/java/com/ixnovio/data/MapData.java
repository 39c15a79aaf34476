package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** The nearby pharmacies handed to the map screen. */
public class MapData implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<FuJinYaoDianInfoData> list;
}
