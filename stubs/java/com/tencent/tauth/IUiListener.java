/*
 * Stand-in for the Tencent QQ SDK (not served by any registry): the app only declares a field of
 * this type.
 */
package com.tencent.tauth;

public interface IUiListener {
}
