/*
 * Wraps a list of Imgs, each a pair of strings, behind plain getters and setters.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import java.io.Serializable;
import java.util.List;

/**
 * 图片上传结果数据结构的Down_UploadIMGBody 描述：
 */
public class Down_UploadIMGBody implements Serializable
{

	private List<Imgs> imgs;

	public void setImgs(List<Imgs> imgs)
	{
		this.imgs = imgs;
	}

	public List<Imgs> getImgs()
	{
		return imgs;
	}

	/**
	 * A static nested class, unlike the inner classes in the other files, so new
	 * Down_UploadIMGBody.Imgs() works without an enclosing instance.
	 */
	public static class Imgs implements Serializable
	{
		private String imgname;
		private String imgurl;

		public void setImgname(String imgname)
		{
			this.imgname = imgname;
		}

		public String getImgname()
		{
			return imgname;
		}

		public void setImgurl(String imgurl)
		{
			this.imgurl = imgurl;
		}

		public String getImgurl()
		{
			return imgurl;
		}
	}

}
