package com.tordefen.mvp.m;

/**
 * Reply head of Root: the same bean as the Volley replies' userbean.Head.
 */
public class Head extends com.zalrevan.ixnovio.volley_net.userbean.Head {
    private static final long serialVersionUID = 1L;
}
