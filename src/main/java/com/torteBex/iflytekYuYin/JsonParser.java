package com.torteBex.iflytekYuYin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of iFlytek dictation results.
 */
public class JsonParser {

	/**
	 * A result is {"sn":..,"ws":[{"cw":[{"w":"word",..},..]},..]}: the first candidate word of
	 * every segment, joined. Unreadable input gives what was read so far ("" at worst).
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				if (items.length() > 0) {
					ret.append(items.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
