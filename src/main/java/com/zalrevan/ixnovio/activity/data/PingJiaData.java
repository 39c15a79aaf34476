/*
 * Serializable review entry with the reviewer, time, text, three integer ratings, a like count and
 * isano.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;

public class PingJiaData  implements Serializable{

	public String name;
	public String avatarurl;// 头像
	public int userid;
	public String createtime; // 评论时间
	public String content;
	public int level1;		//服务
	public int level2;		//配送
	public int level3;		//药品
	public int count;		//点赞
	public int isano;	
	
	/**
	 * Prints name, avatar, user id, time, content, the first two ratings and count, but leaves out
	 * level3 and isano.
	 */
	@Override
	public String toString() {
		return "PingJiaData [name=" + name + ", avatarurl=" + avatarurl
				+ ", userid=" + userid + ", createtime=" + createtime
				+ ", content=" + content + ", level1=" + level1 + ", level2="
				+ level2 + ", count=" + count + "]";
	}
	
	
}
