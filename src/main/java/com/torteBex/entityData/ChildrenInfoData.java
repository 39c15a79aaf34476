/*
 * Serializable upper-level node: id, parent id, name and a list of Children2InfoData nodes.
 */
package com.torteBex.entityData;

import java.io.Serializable;
import java.util.List;

public class ChildrenInfoData implements Serializable {
	
	public int id;
	public int pid;
	public String name;
	public List<Children2InfoData> children;

}
