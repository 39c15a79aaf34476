/*
 * Stand-in for the WeChat login helper com.umeng.thirdparty (a copied module, not served by any
 * registry): the head of a server answer, a result code and its text (filled by fastjson).
 */
package com.umeng.thirdparty;

public class CommonData {
    public String code;
    public String text;
}
