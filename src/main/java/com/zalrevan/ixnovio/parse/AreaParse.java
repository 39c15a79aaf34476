/*
 * Turns a JSON area node into an AreaData and recurses into its "children" array, so one call on
 * the root returns the whole region tree.
 */
package com.zalrevan.ixnovio.parse;

import com.zalrevan.ixnovio.activity.data.AreaData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaParse {

	/**
	 * 解析JSONObject到AreaData类型
	 */
	public AreaData Parse(final JSONObject object) {
		AreaData result = new AreaData();
		try {
			result.id = object.isNull("id")?"":object.getString("id");
			result.name = object.isNull("name")?"":object.getString("name");
			result.pid = object.isNull("pid")?"":object.getString("pid");
			// When "children" is absent or null, result.list is left unassigned; an empty array
			// yields an empty list instead.
			if (!object.isNull("children")) {
				List<AreaData> listChildren = new ArrayList<AreaData>();
				JSONArray list = object.isNull("children")?new JSONArray():object.getJSONArray("children");
				if(list!=null&&list.length()>0){
					int count = list.length();
					for(int i = 0; i<count; i++){
						// Each child goes through this same method, so the depth of the tree
						// follows the JSON nesting.
						listChildren.add(Parse(list.getJSONObject(i)));
					}
				}
				result.list = listChildren;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
