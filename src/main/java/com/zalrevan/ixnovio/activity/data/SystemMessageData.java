/*
 * Serializable system message: title, content, creation time, link, id and an integer read flag.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;

public class SystemMessageData implements Serializable	{
	private static final long serialVersionUID = 1L;
	
	
	public String content;
	public String creattime;
	public int id;
	public int isread;
	public String title;
	public String url;
}
