package com.zalrevan.ixnovio.userclient.data;

/** A review of a drug (no field is read). */
public class Comment {
}
