package com.melsalix.android;

/**
 * Player statistics from the drawers (what 0, obj the per-channel drawn frame counts) and the
 * decoder (what 1, obj the decode rate in frames per second).
 */
public interface PlayerListener {
    void playerCallback(int what, int arg1, int arg2, Object obj);
}
