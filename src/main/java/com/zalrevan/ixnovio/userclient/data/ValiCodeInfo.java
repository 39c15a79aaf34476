package com.zalrevan.ixnovio.userclient.data;

/** The answer to a verification code request: SMS token, phone, image code. */
public class ValiCodeInfo {
    public String token;
    public String phone;
    public String maskedPhone;
    public String message;
    public String key;
    public String valiKey;
    public String imageUrl;
    public String sessionId;
}
