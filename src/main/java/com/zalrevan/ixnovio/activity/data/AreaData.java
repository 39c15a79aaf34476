/*
 * Extends ZoneData with a nested list of child AreaData entries.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;
import java.util.List;

public class AreaData  extends ZoneData implements Serializable{

	public List<AreaData> list;//区县
	
}
