/*
 * Stores and reads bitmaps on disk for Volley's ImageLoader through two caches over one folder.
 * putBitmap and getBitmap go through Volley's DiskBasedCache, storing JPEG bytes that count as
 * expired five hours after they are written. containsKey, clearCache and getCacheFolder go through
 * a DiskLruCache opened on the same folder. getDiskLruImageCache keeps one shared instance built
 * from the arguments of its first call.
 */
package com.melsalix.nviewer.activities.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.android.volley.Cache.Entry;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class DiskLruImageCache implements ImageCache {
	private static final int APP_VERSION = 1;
	private static final int VALUE_COUNT = 1;
	private static int IO_BUFFER_SIZE = 8 * 1024;
	private DiskLruCache mDiskCache;
	private CompressFormat mCompressFormat = CompressFormat.JPEG;
	private int mCompressQuality = 70;
	DiskBasedCache mDskcache;
	/**
	 * The shared instance; once it is set, the arguments of later getDiskLruImageCache calls have
	 * no effect.
	 */
	private static DiskLruImageCache mDiskLruImageCache;

	 public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize, CompressFormat compressFormat, int quality)
	 {
		 File dir = getDiskCacheDir(context, uniqueName);
		 mDskcache = new DiskBasedCache(dir, diskCacheSize);
         // Loads the entries already in the folder so getBitmap can find images stored in earlier
         // runs.
         mDskcache.initialize();
		 openDiskCache(dir, diskCacheSize);
	 }

	public DiskLruImageCache(String path, String uniqueName, int diskCacheSize, CompressFormat compressFormat, int quality)
	{
		File dir = getDiskCacheDir(path, uniqueName);
		mDskcache = new DiskBasedCache(dir, diskCacheSize);
		mDskcache.initialize();
		openDiskCache(dir, diskCacheSize);
	}

	/**
	 * Opens the DiskLruCache that containsKey, clearCache and getCacheFolder use, over the same
	 * folder.
	 */
	private void openDiskCache(File dir, int diskCacheSize) {
		try {
			mDiskCache = DiskLruCache.open(dir, APP_VERSION, VALUE_COUNT, diskCacheSize);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static DiskLruImageCache getDiskLruImageCache(Context context, String uniqueName, int diskCacheSize, CompressFormat compressFormat, int quality)
	{
		if(mDiskLruImageCache == null)
		{
			mDiskLruImageCache = new DiskLruImageCache(context, uniqueName, diskCacheSize, compressFormat, quality);
		}

		return mDiskLruImageCache;
	}

	/**
	 * Writes to value index 0, the only value per entry because VALUE_COUNT is 1; the stream is
	 * closed even when compress fails, and the result is compress's success flag.
	 */
	private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException, FileNotFoundException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
			return bitmap.compress(mCompressFormat, mCompressQuality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private File getDiskCacheDir(Context context, String uniqueName) {
		// The folder sits under the app's private cache directory, e.g. uniqueName "thumbs" gives
		// <cacheDir>/thumbs.
		final String cachePath = context.getCacheDir().getPath();
		return new File(cachePath + File.separator + uniqueName);
	}

	private File getDiskCacheDir(String path, String uniqueName) {

		return new File(path + File.separator + uniqueName);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		Entry entry = new Entry();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 70, baos);
		byte[] b = baos.toByteArray();

		entry.data = b;
		// Five hours in milliseconds, 18,000,000; getBitmap reads it as an age limit measured from
		// serverDate.
		entry.ttl = 5 * 60 * 60 * 1000;
		entry.serverDate = System.currentTimeMillis();
		mDskcache.put(url, entry);
	}

	@Override
	public Bitmap getBitmap(String url) {
		Entry entry = mDskcache.get(url);
		Bitmap bitmap = null;
		if(entry!=null){
			long now = System.currentTimeMillis();
			// An entry older than ttl is treated as a miss but stays on disk until the
			// DiskBasedCache evicts it for space.
			if(now - entry.serverDate >entry.ttl){
				entry = null;
			}

		}
		if(entry != null){
			bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
		}
		return bitmap;


	}

	public boolean containsKey(String key) {

		boolean contained = false;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(key);
			contained = snapshot != null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A snapshot holds open streams on the entry's files, so it is closed whether or not
			// the lookup succeeded.
			if (snapshot != null) {
				snapshot.close();
			}
		}

		return contained;

	}

	public void clearCache() {

		try {
			// delete closes the DiskLruCache and removes the folder's contents, which also takes
			// the files written through mDskcache since both caches share the folder.
			mDiskCache.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public File getCacheFolder() {

		return mDiskCache.getDirectory();

	}
}
