package com.melsalix.videoview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native OpenGL dewarp renderer behind GLRenderer, which can't be had: a
 * Robolectric shadow, listed in robolectric.properties. Rendering and resizing do nothing.
 */
@Implements(className = "com.melsalix.videoview.GLRenderer")
public class ShadowGLRenderer {
    @Implementation
    protected static void nativeRender() {
    }

    @Implementation
    protected static void nativeResize(int w, int h) {
    }
}
