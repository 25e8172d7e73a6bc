package com.melsalix.util;

/**
 * The RTSP/RTP stack's name for the same byte helpers as com.melsalix.utils.ByteUtils.
 */
public class ByteUtils extends com.melsalix.utils.ByteUtils {
}
