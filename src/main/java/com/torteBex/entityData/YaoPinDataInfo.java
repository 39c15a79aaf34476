/*
 * Serializable leaf entry holding an id, a parent id and a name.
 */
package com.torteBex.entityData;

import java.io.Serializable;

public class YaoPinDataInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int pid;
	public String name;

}
