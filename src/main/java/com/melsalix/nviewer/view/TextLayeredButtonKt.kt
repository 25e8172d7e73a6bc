@file:JvmName("TextLayeredButtonKt")

package com.melsalix.nviewer.view

/**
 * Marks an unset text size; update() only overrides the XML size for other values.
 */
const val TEXT_SIZE_NOT_ASSIGNED = -1
