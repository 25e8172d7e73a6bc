package com.melsalix.nviewer.activities;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native fisheye zoom of PlaybackActivity (nativeSetZoomPlayback), which can't be
 * had: a Robolectric shadow, listed in robolectric.properties. The zoom does nothing.
 */
@Implements(className = "com.melsalix.nviewer.activities.PlaybackActivity")
public class ShadowPlaybackActivity extends ShadowActivity {
    @Implementation
    protected void nativeSetZoomPlayback(float factorish) {
    }
}
