package com.ixnovio.data;

/** The first step of a password reset: the user it is for. */
public class ForgetPswdFirstData {
    public int userid;
}
