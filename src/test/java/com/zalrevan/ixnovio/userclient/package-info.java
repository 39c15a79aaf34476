/**
 * The tests run in the start's graphics mode (AppLauncher's): photos and pictures are decoded and
 * drawn for real. One mode for all also keeps them in one Robolectric sandbox, where the
 * replacement server they start in-process is one server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.zalrevan.ixnovio.userclient;

import org.robolectric.annotation.GraphicsMode;
