package com.zalrevan.ixnovio.userclient.common;

/**
 * Price formatting: CommonUtils.formatPrice (fen shown in yuan).
 */
public class FormatUtil extends CommonUtils {
}
