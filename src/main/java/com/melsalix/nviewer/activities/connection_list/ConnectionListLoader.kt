/*
 * Builds the connection list by copying the entries of ITX.serverList into a new list and
 * attaching a thumbnail to each from an on-disk image cache, keyed by the server's idx.
 */
package com.melsalix.nviewer.activities.connection_list

import android.content.Context
import android.graphics.Bitmap
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.activities.util.DiskLruImageCache

class ConnectionListLoader {
    companion object {
        // Set cache size for application
        private const val DISK_CACHE_SIZE = 1024 * 1024 * 10 // 10MB
        private const val DISK_CACHE_SUBDIRECTORY = "thumbnails"

        fun getSequrinetServerListFromMemory(context: Context) : ArrayList<ServerInfo> {
            val thumbnailDirectory = DiskLruImageCache.getDiskLruImageCache(
                context,
                DISK_CACHE_SUBDIRECTORY,
                DISK_CACHE_SIZE,
                Bitmap.CompressFormat.JPEG,
                70
            )
            val serverList = ArrayList<ServerInfo>()
            for (server in ITX.serverList) {

                // The key is "s" plus idx, so idx 3 reads "s3"; the object from ITX.serverList is
                // itself changed.
                server.previewImage = thumbnailDirectory.getBitmap("s" + server.idx)

                serverList.add(server)

            }

            return serverList
        }

    }
}
