package com.zalrevan.ixnovio.userclient.common;

/**
 * Text and network checks: CommonUtils.isEmail and CommonUtils.isNetworkAvailable.
 */
public class StringUtils extends CommonUtils {
}
