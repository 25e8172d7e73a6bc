package com.melsalix.videoview

/**
 * Result of a snapshot: on success, savePath holds the saved file name.
 */
interface OnImageSaveListener {
    fun onImageSaveProc(isSuccess: Boolean, savePath: Any?)
}
