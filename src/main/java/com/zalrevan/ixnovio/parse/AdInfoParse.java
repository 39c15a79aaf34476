/*
 * Maps one advertisement JSON object onto a new AdInfo, filling missing or null keys with 0 for
 * numbers and an empty string for text.
 */
package com.zalrevan.ixnovio.parse;

import com.zalrevan.ixnovio.userclient.data.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoParse {
	/**
	 * 解析广告信息
	 */
	public AdInfo Parse(JSONObject object) {
		AdInfo result = new AdInfo();
		
		// One try covers every field, so a value getInt cannot read stops the remaining
		// assignments, and the partly filled AdInfo is still returned.
		try {
			result.id = object.isNull("id")?0:object.getInt("id");
			result.isonline = object.isNull("isonline")?0:object.getInt("isonline");
			result.imgurl = object.isNull("imgurl")?"":object.getString("imgurl");
			result.title = object.isNull("title")?"":object.getString("title");
			result.createtime = object.isNull("createtime")?"":object.getString("createtime");
			result.addesc = object.isNull("addesc")?"":object.getString("addesc");
			result.adurl = object.isNull("adurl")?"":object.getString("adurl");
			result.adtype= !object.isNull("adtype")?object.getInt("adtype"):0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}


}
