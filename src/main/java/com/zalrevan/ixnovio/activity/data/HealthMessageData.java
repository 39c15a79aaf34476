/*
 * Serializable holder for a single URL string.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;

public class HealthMessageData implements Serializable	{
	private static final long serialVersionUID = 1L;

	public String url;
}
