/*
 * Pairs a Body and a Head in one object with plain accessors; MainAppPresenter receives it from
 * the update request and passes it to the view.
 */
package com.tordefen.mvp.m;

public class Root  {

    private Body body;

    private Head head;

    public void setBody(Body body) {
        this.body = body;
    }

    public Body getBody() {
        return body;
    }


    public void setHead(Head head) {
        this.head = head;
    }

    public Head getHead() {
        return head;
    }

}
