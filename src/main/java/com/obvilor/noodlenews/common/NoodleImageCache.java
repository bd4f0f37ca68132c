package com.obvilor.noodlenews.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Volley image cache: bitmaps are kept in memory and as PNG files in the given directory, so an
 * image loaded once is there again after a restart.
 */
public class NoodleImageCache implements ImageLoader.ImageCache
{
	private static final int MEMORY_CACHE_SIZE = 1024 * 1024 * 8; // 8 MB

	private final File directory;
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE)
	{
		@Override
		protected int sizeOf(String key, Bitmap bitmap)
		{
			return bitmap.getByteCount();
		}
	};

	public NoodleImageCache(String cacheDirectoryPath)
	{
		this.directory = new File(cacheDirectoryPath, "noodlenews_images");
		this.directory.mkdirs();
	}

	@Override
	public Bitmap getBitmap(String url)
	{
		Bitmap bitmap = this.memory.get(url);
		File file = this.fileFor(url);
		if (bitmap == null && file.exists())
		{
			try (FileInputStream in = new FileInputStream(file))
			{
				bitmap = BitmapFactory.decodeStream(in);
			}
			catch (IOException e)
			{
				// Not cached after all; Volley loads it again.
			}
			if (bitmap != null)
			{
				this.memory.put(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap)
	{
		this.memory.put(url, bitmap);
		try (FileOutputStream out = new FileOutputStream(this.fileFor(url)))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (IOException e)
		{
			// The image stays in memory only.
		}
	}

	private File fileFor(String url)
	{
		return new File(this.directory, "nnimg_" + url.hashCode() + ".png");
	}
}
