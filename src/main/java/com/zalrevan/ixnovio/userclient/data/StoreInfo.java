/*
 * Serializable data holder of a store. Flags such as freeShipping and insuranceFlag are kept as
 * text, while couponFlag, selected and favorite are ints.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/** A store (pharmacy) of the newer API. */
public class StoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int storeId;
    public String name;
    public String address;
    public String phone;
    public String distance;
    /**
     * Coordinates are kept as doubles as received, and nothing here checks their range.
     */
    public double latitude;
    public double longitude;
    public String introduction;
    public String imageUrl;
    public String logoUrl;
    public List<String> aptitudeImages;
    public List<String> showImages;
    public String medicalInsurance;
    public String medicare;
    public String insuranceFlag;
    public String freeShipping;
    public String freeShippingFlag;
    public String freeDelivery;
    public String ddyyFlag;
    public String myfFlag;
    public int couponFlag;
    /**
     * salePrice and refPrice are plain ints with no conversion done here.
     */
    public int salePrice;
    public int refPrice;
    public int selectState;
    public int selected;
    public int favorite;
}
