/*
 * Holds one coupon's details as public fields with plain accessors and flattens them into an
 * Android Parcel for passing between components. writeToParcel fixes the byte order, and
 * rebuilding an object from a Parcel is handed to the YouHuiQuanCreator held in CREATOR, which has
 * to read the fields back in that same order.
 */
package com.zalrevan.ixnovio.userclient.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YouHuiQuanData implements Parcelable {
    public String couponId;//优惠券ID
    public String couponName;//优惠券名称
    public String startTime;//优惠券总时
    public int type;//优惠券类型
    public int amount;//优惠券金额
    public String rules;//使用规则
    public String validDate;//有效期
    public String remark;//提示信息
    public int discount;//折扣
    public List<String> productIds;//商品Ids
    public List<StoreInfo> products;//商品列表

    /**
     * Both lists start empty rather than null, so callers can add to them straight away and
     * writeToParcel always has a list to write.
     */
    public YouHuiQuanData() {
        productIds = new ArrayList<>();
        products = new ArrayList<>();
    }



    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through this
     * object, and a null passed here is what writeList writes.
     */
    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    public List<StoreInfo> getProducts() {
        return products;
    }

    public void setProducts(List<StoreInfo> products) {
        this.products = products;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that the Parcel would need to flag.
        return 0;
    }

    /**
     * Write order is the wire order, and the reading side must consume fields in exactly this
     * sequence. Note that productIds is written before remark, and discount last, not in field order.
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        // Strings and ints go in one after another with no tags, so a single field out of place in
        // the reader shifts every value after it.
        dest.writeString(couponId);
        dest.writeString(couponName);
        dest.writeString(startTime);
        dest.writeInt(type);
        dest.writeInt(amount);
        dest.writeString(rules);
        dest.writeString(validDate);
        dest.writeList(productIds);
        dest.writeString(remark);
        dest.writeList(products);
        dest.writeInt(discount);

    }

    /**
     * Android looks up this static CREATOR by name to rebuild the object, so it must stay public,
     * static and final under this name.
     */
    public static final Creator<YouHuiQuanData> CREATOR = new YouHuiQuanCreator();
}
