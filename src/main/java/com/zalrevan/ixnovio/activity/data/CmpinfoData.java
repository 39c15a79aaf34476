/*
 * Serializable holder for one ad or campaign entry: a description, type, link URL, images, id and
 * title, all held as strings. Each field is public and also has a getter and setter, and both
 * routes read and write the same value.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;

public class CmpinfoData  implements Serializable{

	public String addesc;
    public String adtype;
    public String adurl;
    public String cmpimg;
    public String id;
    public String imgurl;
    public String shareimg;
    public String title;
    @Override
    public String toString() {
        // Defers to Object's toString, so it prints the class name and hash, not field values.
        return super.toString();
    }
  
    public void setAddesc(String addesc){
        this.addesc = addesc;
    }
    public String getAddesc(){
        return this.addesc;
    }
    public void setAdtype(String adtype){
        this.adtype = adtype;
    }
    public String getAdtype(){
        return this.adtype;
    }
    public void setAdurl(String adurl){
        this.adurl = adurl;
    }
    public String getAdurl(){
        return this.adurl;
    }
    public void setCmpimg(String cmpimg){
        this.cmpimg = cmpimg;
    }
    public String getCmpimg(){
        return this.cmpimg;
    }
    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }
    public void setImgurl(String imgurl){
        this.imgurl = imgurl;
    }
    public String getImgurl(){
        return this.imgurl;
    }
    public void setShareimg(String shareimg){
        this.shareimg = shareimg;
    }
    public String getShareimg(){
        return this.shareimg;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }
}
