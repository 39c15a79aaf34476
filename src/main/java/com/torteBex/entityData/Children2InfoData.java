/*
 * Serializable node with id, parent id, name and image, whose children are YaoPinDataInfo entries.
 */
package com.torteBex.entityData;

import java.io.Serializable;
import java.util.List;

public class Children2InfoData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id;
	public int pid;
	public String name;
	public String image;
	public List<YaoPinDataInfo> children;

}
