package com.zalrevan.ixnovio.userclient.common;

/**
 * Price formatting: format is CommonUtils.formatPrice (fen shown in yuan).
 */
public class PriceUtil extends CommonUtils {

	public static String format(double fen) {
		return formatPrice(fen);
	}
}
