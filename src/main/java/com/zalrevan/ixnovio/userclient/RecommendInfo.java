package com.zalrevan.ixnovio.userclient;

import java.io.Serializable;

/** A drug a pharmacy recommends, handed to the recommendation screen (no field is read). */
public class RecommendInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
