package com.ixnovio.javabean;

import com.zalrevan.ixnovio.userclient.data.SJRinfo;

/** A consignee being edited (same record as SJRinfo). */
public class Shr extends SJRinfo {
}
