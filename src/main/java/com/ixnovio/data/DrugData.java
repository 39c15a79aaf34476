package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** The drugs of a promotion banner. */
public class DrugData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String description;
    public List<DrugInfoData> data;
}
