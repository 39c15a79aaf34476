/*
 * A serializable type with no fields; its constructor only calls super().
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import java.io.Serializable;

/**
 * 类描述：数据头<br>
 */
public class Head implements Serializable {

    public Head() {
        super();
    }

}
