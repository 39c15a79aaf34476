package com.zalrevan.ixnovio.userclient.data;

/** A city of the city switcher. */
public class CityListData {
    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
