package com.abc.oscars.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.abc.oscars.utils.Utils;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads bitmaps off the UI thread, keeps them in a memory cache, puts each into its view and
 * reports it on the UI thread (null on failure). A newer request for the same view wins.
 */
public class ImageDownloader {

	public interface ImageDownloadListener {
		void imageDownloaded(Bitmap bitmap);
	}

	private static ImageDownloader instance;

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	// The url last asked for each view; a result for another url is dropped.
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	// Counted in entries, not bytes: a caller may recycle a bitmap it was given (Backstage does on
	// destroy), and a recycled bitmap reports 0 bytes, which breaks a byte count.
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

	private ImageDownloader() {
		executor.allowCoreThreadTimeOut(true);
	}

	public static synchronized ImageDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	/**
	 * @param url image to load; null fails
	 * @param imageView gets the bitmap when it loads, may be null
	 * @param listener told on the UI thread, may be null
	 */
	public void downloadImage(final String url, final ImageView imageView, final ImageDownloadListener listener) {
		synchronized (pending) {
			if (imageView != null) {
				pending.put(imageView, url);
			}
		}
		Bitmap cached = url == null ? null : cache.get(url);
		if (url == null || cached != null) {
			deliver(url, cached, imageView, listener);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = Utils.loadBitmap(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				deliver(url, bitmap, imageView, listener);
			}
		});
	}

	private void deliver(final String url, final Bitmap bitmap, final ImageView imageView,
			final ImageDownloadListener listener) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (imageView != null) {
					synchronized (pending) {
						String latest = pending.get(imageView);
						if (!pending.containsKey(imageView) || (latest == null ? url != null : !latest.equals(url))) {
							return;
						}
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
				if (listener != null) {
					listener.imageDownloaded(bitmap);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			uiHandler.post(task);
		}
	}

	/**
	 * Empties the memory cache.
	 */
	public void clearCache() {
		cache.evictAll();
	}

	/**
	 * Low memory: empties the cache and drops the loads not yet started and the views waiting.
	 */
	public void reset() {
		executor.getQueue().clear();
		synchronized (pending) {
			pending.clear();
		}
		cache.evictAll();
	}
}
