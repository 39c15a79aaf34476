package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/** A store (pharmacy) of the newer API. b, e, g and j are the id, name, introduction and logo as some screens read them. */
public class StoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int storeId;
    public int b;
    public String name;
    public String e;
    public String address;
    public String phone;
    public String distance;
    public double latitude;
    public double longitude;
    public String introduction;
    public String g;
    public String imageUrl;
    public String logoUrl;
    public String j;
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
    public int salePrice;
    public int refPrice;
    public int selectState;
    public int selected;
    public int favorite;
}
