/*
 * Declares an empty class with no fields or methods.
 */
package com.zalrevan.ixnovio.manbing.bean;

public class MbReDatas {
}
