package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/** A drug's detail of the newer API, with the stores that sell it. */
public class DrugInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int drugId;
    public int flag;
    public int count;
    public String name;
    public String spec;
    public String manufacturer;
    public String approvalNumber;
    public String indication;
    public String function;
    public String pssmUrl;
    public String detailUrl;
    public List<String> imageUrls;
    public List<Spec> specs;
    public List<StoreInfo> stores;

    /** A sellable spec (package) of the drug. */
    public static class Spec implements Serializable {
        private static final long serialVersionUID = 1L;
        public int specId;
    }
}
