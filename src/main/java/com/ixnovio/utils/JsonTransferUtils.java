package com.ixnovio.utils;

import com.alibaba.fastjson.JSON;

/**
 * Turns beans into JSON text with fastjson, the library that parses them back (JSON.parseArray).
 */
public class JsonTransferUtils {

	/**
	 * A list gives a JSON array text, e.g. the order's drug list for the submit request.
	 */
	public static String serialize(Object obj) {
		return JSON.toJSONString(obj);
	}
}
