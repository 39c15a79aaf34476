package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

/** The user returned by login: session id and profile. */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    public String sessionId;
    public UserInfo.Profile profile;
}
