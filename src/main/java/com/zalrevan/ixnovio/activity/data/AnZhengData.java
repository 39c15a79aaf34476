/*
 * Serializable record pairing an integer id with a display name.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;

public class AnZhengData implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;

}
