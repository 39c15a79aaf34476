/*
 * Converts one review JSON object into a PingJiaData, giving defaults to keys that are missing or
 * null.
 */
package com.zalrevan.ixnovio.parse;

import com.zalrevan.ixnovio.activity.data.PingJiaData;

import org.json.JSONException;
import org.json.JSONObject;

public class PingJiaParse {
	
	/**
	 * 解析评价信息
	 */
	public PingJiaData Parse(JSONObject object) {
		PingJiaData result = new PingJiaData();
		
		try {
			result.name = object.isNull("name")?"":object.getString("name");
			// A missing userid becomes -1, while a missing count below becomes 0.
			result.userid = object.isNull("userid")?-1:object.getInt("userid");
			result.avatarurl = object.isNull("avatarurl")?"":object.getString("avatarurl");
			result.createtime = object.isNull("createtime")?"":object.getString("createtime");
			result.content = object.isNull("content")?"":object.getString("content");
			// Both ratings default to 6 when absent; level2 uses the inverted test but gives the
			// same result as level1.
			result.level1 = object.isNull("level1")?6:object.getInt("level1");
			result.level2 = !object.isNull("level2")?object.getInt("level2"):6;
			result.count = object.isNull("count")?0:object.getInt("count");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	

}
