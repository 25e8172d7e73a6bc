/*
 * Gets a color int through Resources.getColor with a null theme, so callers need not pass one.
 */
package com.melsalix.nviewer.activities.util

import android.content.res.Resources

class VersionRegulator {

    companion object {
        fun getColor(resources: Resources, colorId: Int): Int {
            return resources.getColor(colorId, null)
        }
    }
}
