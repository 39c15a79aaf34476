/*
 * Turns the R.array.city_list string-array resource into CityListData items, one per entry in
 * resource order, with each string stored as that item's city id.
 */
package com.zalrevan.ixnovio.userclient.utils;

import android.content.Context;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.CityListData;

import java.util.ArrayList;
import java.util.List;

public class GetCityListUtils {
    public static List<CityListData> getCityList(Context context){
        String[] city = context.getResources().getStringArray(R.array.city_list);
        // Stays null only if getStringArray returned null; an empty array gives an empty list.
        List<CityListData>  list1 = null;
        if(city!=null){
            list1=new ArrayList<CityListData>();
            for(int i=0,len=city.length;i<len;i++){
                CityListData data = new CityListData();
                data.setCityId(city[i]);
                list1.add(data);
            }
        }
        return list1;
    }
}
