/*
 * Gives every pan, tilt, zoom, iris, focus, preset and continuous-motion command an integer code.
 * PAN_LEFT, PAN_RIGHT, TILT_UP, TILT_DOWN and PTZ_STOP reuse earlier codes, so a value can match
 * more than one constant. A search of entries by value finds the earlier one first, e.g. 0x00
 * gives LEFT.
 */
package com.melsalix.nviewer.activities.util

enum class PtzCommand(val value: Int) {
    LEFT(0x00),
    RIGHT(0x01),
    UP(0x02),
    DOWN(0x03),
    ZOOM_WIDE(0x04),
    ZOOM_TELE(0x05),
    LEFT_UP(0x06),
    LEFT_DOWN(0x07),
    RIGHT_UP(0x08),
    RIGHT_DOWN(0x09),
    IRIS_OPEN(0x0A),
    IRIS_CLOSE(0x0B),
    FOCUS_NEAR(0x0C),
    FOCUS_FAR(0x0D),
    STOP(0x0E),
    // Names used by the single-step PTZ pad; same codes as LEFT, RIGHT, UP, DOWN and STOP.
    PAN_LEFT(0x00),
    PAN_RIGHT(0x01),
    TILT_UP(0x02),
    TILT_DOWN(0x03),
    PTZ_STOP(0x0E),
    SET_PRESET(0x0F),
    CLEAR_PRESET(0x10),
    GOTO_PRESET(0x11),
    /**
     * Continuous codes are not declared in numeric order (LEFT is 0x18, UP is 0x1A), so ordinal
     * and value do not line up.
     */
    CONTINUOUS_UP(0x1A),
    CONTINUOUS_DOWN(0x1B),
    CONTINUOUS_LEFT(0x18),
    CONTINUOUS_RIGHT(0x19),
    CONTINUOUS_LEFT_UP(0x1E),
    CONTINUOUS_LEFT_DOWN(0x1F),
    CONTINUOUS_ZOOM_IN(0x1D),
    CONTINUOUS_ZOOM_OUT(0x1C),
    CONTINUOUS_RIGHT_UP(0x20),
    CONTINUOUS_RIGHT_DOWN(0x21),
    CONTINUOUS_IRIS_OPEN(0x22),
    CONTINUOUS_IRIS_CLOSE(0x23),
    CONTINUOUS_FOCUS_FAR(0x25),
    CONTINUOUS_FOCUS_NEAR(0x24)
}
