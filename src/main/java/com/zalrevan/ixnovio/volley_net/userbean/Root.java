package com.zalrevan.ixnovio.volley_net.userbean;

/** The Volley request/response envelope: head (UpHead going up, DownHead coming down) and body. */
public class Root {
    private Object head;
    private Object body;

    public Object getHead() {
        return head;
    }

    public void setHead(Object head) {
        this.head = head;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
