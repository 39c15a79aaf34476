package com.ixnovio.javabean;

import com.tordefen.mvp.m.Body;

/** The consignee list of a user's extended profile (same record as Body.Sjrlist). */
public class SJRList extends Body.Sjrlist {
}
