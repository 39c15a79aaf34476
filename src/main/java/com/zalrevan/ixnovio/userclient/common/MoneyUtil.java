package com.zalrevan.ixnovio.userclient.common;

/**
 * Money formatting: CommonUtils.formatMoney (fen shown in yuan).
 */
public class MoneyUtil extends CommonUtils {
}
