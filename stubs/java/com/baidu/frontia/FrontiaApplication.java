/*
 * Stand-in for Baidu Frontia (not served by any registry): the application base class that the
 * app's GlobalData extends. The cloud services it set up are not rebuilt; it is a plain Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
