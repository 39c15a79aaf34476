package com.ixnovio.data;

/** The answer to saving a chronic-disease self-description (no field is read). */
public class MBZiShuInfoData {
}
