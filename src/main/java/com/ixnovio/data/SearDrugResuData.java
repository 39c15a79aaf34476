package com.ixnovio.data;

import java.util.List;

/** The body of a drug search answer. */
public class SearDrugResuData {
    public List<SearDrugData> druginfo;
}
