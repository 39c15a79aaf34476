package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;

/**
 * 省份城市山区zoneData 基类
 */
public class ZoneData implements Serializable{
	/**
	 * Base for province, city and county records. AreaData extends it.
	 */
	public String id; //省份id,城市id，县id
	public String name; //省份名字，城市名字，县名字
	public String pid; //省份id，城市id
}
