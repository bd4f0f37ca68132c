/*
 * Locates and maintains on-disk caches through static methods: a video directory under the
 * external cache dir, a Volley DiskBasedCache capped at 30 MB under the internal cache dir, and
 * one NoodleImageCache shared by all callers once created.
 */
package com.obvilor.noodlenews.common;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

public class CacheManager
{
	public final static String VIDEO_CACHE_NAME = "__nnews_video";
	public final static String VOLLEY_CACHE_NAME = "noodlenews_volley_cache";
	public final static int VOLLEY_CACHE_MAX_SIZE = 1024 * 1024 * 30; // 30 MB
	private static NoodleImageCache _imageCache = null;

	public CacheManager()
	{
	}

	/**
	 * Creates the directory on first use and throws RuntimeException when it neither exists nor
	 * can be made.
	 */
	public static Uri getVideoCacheDirectoryUri(Activity activity)
	{
		File videoCacheFile = new File(activity.getExternalCacheDir() + File.separator + VIDEO_CACHE_NAME);
		boolean success = videoCacheFile.exists() || videoCacheFile.mkdir();
		if (!success) throw new RuntimeException("Couldn't load video cache directory!");

		return Uri.fromFile(videoCacheFile);
	}


	/**
	 * Each file name must end in an underscore followed by an expiry time in milliseconds since
	 * the epoch; for example a_5000 expired five seconds after the epoch and is removed. A last
	 * part that is not a number makes parseLong throw NumberFormatException and stops the cleanup.
	 */
	public static void cleanVideoCache(Activity activity)
	{
		File videoCacheFile = new File(getVideoCacheDirectoryUri(activity).getPath());

		//Build a list of invalid files we can delete
		LinkedList<File> invalidFiles = new LinkedList<File>();
		for (File cacheFile : videoCacheFile.listFiles()) {
			String fileName = cacheFile.getName();
			String[] items = fileName.split("_");
			long expiration = Long.parseLong(items[items.length - 1]);
			Date expirationDate = new Date(expiration);
			Date now = new Date();
			if (now.after(expirationDate)) {
				invalidFiles.add(cacheFile);
			}
		}

		//Actually delete them
		for (File file : invalidFiles) {
			// Files that cannot be deleted now are scheduled for deletion when the VM exits.
			if (!file.delete()) {
				file.deleteOnExit();
			}
		}
	}

	public static DiskBasedCache getVolleyDiskCache(Activity activity)
	{
		File volleyCacheFile = new File(activity.getCacheDir().getPath(), VOLLEY_CACHE_NAME);
		return new DiskBasedCache(volleyCacheFile, VOLLEY_CACHE_MAX_SIZE);
	}



	/**
	 * Created on the first call from that activity's cache dir; later calls return the same
	 * instance whatever activity is passed.
	 */
	public static NoodleImageCache getNoodleImageMemoryCache(Activity activity)
	{
		if (_imageCache == null) {
			_imageCache = new NoodleImageCache(activity.getCacheDir().getPath());
		}
		return _imageCache;
	}

}
