package com.melsalix.nviewer.activities;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native fisheye zoom of LiveViewActivity (nativeSetZoom), which can't be had: a
 * Robolectric shadow, listed in robolectric.properties. The zoom does nothing.
 */
@Implements(className = "com.melsalix.nviewer.activities.LiveViewActivity")
public class ShadowLiveViewActivity extends ShadowActivity {
    @Implementation
    protected void nativeSetZoom(float zoom) {
    }
}
