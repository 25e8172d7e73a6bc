package com.melsalix.videoview;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the native fisheye dewarping renderer behind DewarpGlSurfaceView, which can't be
 * had: a Robolectric shadow, listed in robolectric.properties. Pictures and touches are taken and
 * dropped; the camera orientation is kept.
 */
@Implements(className = "com.melsalix.videoview.DewarpGlSurfaceView")
public class ShadowDewarpGlSurfaceView extends ShadowGLSurfaceView {
    private static int cameraOrientation = 0;

    @Implementation
    protected static void nativeLoadPicture(Bitmap b, int width, int height) {
    }

    @Implementation
    protected static void nativeActionDown(float x, float y) {
    }

    @Implementation
    protected static void nativeActionMove(float x, float y) {
    }

    @Implementation
    protected static void nativeActionUp() {
    }

    @Implementation
    protected static void nativePause() {
    }

    @Implementation
    protected static void nativeDone() {
    }

    @Implementation
    protected static void nativeSetCameraOrientation(int nOrientation) {
        cameraOrientation = nOrientation;
    }

    @Implementation
    protected static int nativeGetCameraOrientation() {
        return cameraOrientation;
    }
}
