/*
 * Serializable article record: id, image, title, content, release date, share and read counts, and
 * int flags.
 */
package com.torteBex.healthy;

import java.io.Serializable;

public class ArticlesData implements Serializable //添加的文章
{ 
	public int articleid;
	public String img;
	public String title;
	public String content;
	public int islook;
	public String releasedate;
	public int sharecount;
	public int readcount;
	public int iscollect;
}
