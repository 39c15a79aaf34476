/*
 * Mutable record for one drug entry. Each instance field is public and also has a plain getter and
 * setter that read or write it with no checks or conversions, so direct field access and the
 * accessors reach the same state interchangeably.
 */
package com.zalrevan.ixnovio.manbing.bean;

import java.util.List;

public class MbSaveDrugList {
    /**
     * Static constant, and the static getSerialVersionUID at the bottom returns it, always 1L.
     */
    private static final long serialVersionUID = 1L;
    public String ypname;
    public String qyname;
    public String yppzwh;
    public int ypid;
    public String ypgg;
    public String ypalias;
    /**
     * Null until set, and getImgs hands back this same list reference, so a caller editing that
     * list changes the stored one.
     */
    public List<String> imgs;
    /**
     * ypkc, isxj and quantity are kept as raw strings; nothing here parses them, so any numeric
     * meaning is left to the caller to check.
     */
    public String ypkc;
    public String isxj;
    public String quantity;
    public boolean selected;// 是否被选择
    public int ypdj;
    public String ismxbyp;
    /**
     * Starts at 1 rather than 0, so a freshly built entry already counts as one until setYpCount
     * overrides it. The setter accepts any int, including 0 or negatives.
     */
    public int ypCount = 1;


    public String getYpkc() {
        return ypkc;
    }

    public void setYpkc(String ypkc) {
        this.ypkc = ypkc;
    }

    public String getIsxj() {
        return isxj;
    }

    public void setIsxj(String isxj) {
        this.isxj = isxj;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public int getYpdj() {
        return ypdj;
    }

    public void setYpdj(int ypdj) {
        this.ypdj = ypdj;
    }

    public String getIsmxbyp() {
        return ismxbyp;
    }

    public void setIsmxbyp(String ismxbyp) {
        this.ismxbyp = ismxbyp;
    }

    public int getYpCount() {
        return ypCount;
    }

    public void setYpCount(int ypCount) {
        this.ypCount = ypCount;
    }

    public int getYpid() {
        return ypid;
    }

    public void setYpid(int ypid) {
        this.ypid = ypid;
    }

    public String getYpgg() {
        return ypgg;
    }

    public void setYpgg(String ypgg) {
        this.ypgg = ypgg;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getYpname() {
        return ypname;
    }

    public void setYpname(String ypname) {
        this.ypname = ypname;
    }

    public String getQyname() {
        return qyname;
    }

    public void setQyname(String qyname) {
        this.qyname = qyname;
    }

    public String getYppzwh() {
        return yppzwh;
    }

    public void setYppzwh(String yppzwh) {
        this.yppzwh = yppzwh;
    }

    public String getYpalias() {
        return ypalias;
    }

    public void setYpalias(String ypalias) {
        this.ypalias = ypalias;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
