package com.ixnovio.data;

import java.io.Serializable;

/** A home page banner: image, where it leads (web page or promotion) and the promoted drugs. */
public class AdInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String type;
    public String imgurl;
    public String forwardurl;
    public String webviewtitle;
    public DrugData druginfo;
}
