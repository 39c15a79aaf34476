/*
 * Stores and reads the last known position in the "loca" preferences file. Longitude is kept as
 * "x", latitude as "y" and the address as "add", each as a string. getLoca returns a map with
 * those three keys, holding null for any value not yet saved.
 */
package com.zalrevan.ixnovio.userclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SPUtils {
    public static void saveLoca(Context context,double longitude,double latitude,String address){
        SharedPreferences stest=context.getSharedPreferences("loca", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=stest.edit();
        // String.valueOf writes the double's text form, for example 116.404 becomes "116.404".
        editor.putString("x", String.valueOf(longitude));
        editor.putString("y", String.valueOf(latitude));
        editor.putString("add", address);
        // commit writes synchronously and returns only once the change is stored.
        editor.commit();
    }

    /**
     * 获取经度，纬度，地址
     */
    public static HashMap<String,String> getLoca(Context context){
        SharedPreferences stest=context.getSharedPreferences("loca", Context.MODE_PRIVATE);
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("x",stest.getString("x", null));
        hashMap.put("y",stest.getString("y", null));
        hashMap.put("add",stest.getString("add", null));
        return hashMap;
    }

}
