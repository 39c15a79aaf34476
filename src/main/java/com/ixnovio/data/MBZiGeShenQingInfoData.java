package com.ixnovio.data;

/** The answer to a chronic-disease qualification query (no field is read). */
public class MBZiGeShenQingInfoData {
}
