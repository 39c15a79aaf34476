package com.zalrevan.ixnovio.volley_net.userbean;

import java.io.Serializable;

/** A recorded voice note of a chronic-disease application: its URL and length. */
public class Voice implements Serializable {
    private static final long serialVersionUID = 1L;
    private String voiceurl;
    private String voicetime;

    public String getVoiceurl() {
        return voiceurl;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public String getVoicetime() {
        return voicetime;
    }

    public void setVoicetime(String voicetime) {
        this.voicetime = voicetime;
    }
}
