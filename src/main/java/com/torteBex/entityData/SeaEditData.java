/*
 * Serializable holder of two text fields, name and ypname, with no behaviour.
 */
package com.torteBex.entityData;

import java.io.Serializable;

public class SeaEditData implements Serializable {
	public String name;
	public String ypname;
}
