package com.selvovia.tenk.ui.httpimage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Loads images by URI: from memory or the BitmapCache at once, else over HTTP in an AsyncTask
 * that stores the bytes in the cache and then sets the bitmap on the request's ImageView.
 * Call loadImage on the UI thread only.
 */
public class HttpImageManager {

	private static final String TAG = "HttpImageManager";

	private final BitmapCache mPersistence;
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap b) {
			return b.getRowBytes() * b.getHeight();
		}
	};
	// The last request per view: list rows reuse views, so a late result for another URI is dropped.
	private final Map<ImageView, LoadRequest> mViews = new WeakHashMap<ImageView, LoadRequest>();
	private final Set<LoadRequest> mPending = new HashSet<LoadRequest>();

	public HttpImageManager(BitmapCache persistence) {
		mPersistence = persistence;
	}

	/**
	 * Returns the bitmap if it is in memory or in the cache, else null; then the placeholder (if any)
	 * shows until the download sets the bitmap on the view.
	 */
	public Bitmap loadImage(LoadRequest r) {
		mViews.put(r.mImageView, r);
		if (r.mKey == null) {
			showPlaceholder(r);
			return null;
		}
		Bitmap b = mMemory.get(r.memoryKey());
		if (b == null) {
			// null when the cache holds no such file
			b = mPersistence.loadData(r.mKey, r.mSize);
			if (b != null)
				mMemory.put(r.memoryKey(), b);
		}
		if (b != null)
			return b;
		showPlaceholder(r);
		if (mPending.add(r))
			new LoadTask(r).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return null;
	}

	private static void showPlaceholder(LoadRequest r) {
		if (r.mPlaceholder != null)
			r.mImageView.setImageResource(r.mPlaceholder);
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final LoadRequest mRequest;

		LoadTask(LoadRequest request) {
			mRequest = request;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(mRequest.mUri.toString()).openConnection();
				try {
					InputStream in = c.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;)
						out.write(buf, 0, n);
					in.close();
					mPersistence.storeData(mRequest.mKey, out.toByteArray());
				} finally {
					c.disconnect();
				}
				return mPersistence.loadData(mRequest.mKey, mRequest.mSize);
			} catch (Exception e) {
				Log.w(TAG, "Could not load " + mRequest.mUri, e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			mPending.remove(mRequest);
			if (b == null)
				return;
			mMemory.put(mRequest.memoryKey(), b);
			for (Map.Entry<ImageView, LoadRequest> e : mViews.entrySet())
				if (mRequest.equals(e.getValue()))
					e.getKey().setImageBitmap(b);
		}
	}

	/**
	 * An image URI for a view. size is the BitmapFactory inSampleSize (1 full, 2 half); placeholder a drawable id.
	 */
	public static class LoadRequest {
		private final Uri mUri;
		private final ImageView mImageView;
		private final Integer mSize;
		private final Integer mPlaceholder;
		private final String mKey; // file name in the cache; null for an empty URI

		public LoadRequest(Uri uri, ImageView imageView) {
			this(uri, imageView, null, null);
		}

		public LoadRequest(Uri uri, ImageView imageView, Integer size) {
			this(uri, imageView, size, null);
		}

		public LoadRequest(Uri uri, ImageView imageView, Integer size, Integer placeholder) {
			mUri = uri;
			mImageView = imageView;
			mSize = size;
			mPlaceholder = placeholder;
			mKey = uri == null || TextUtils.isEmpty(uri.toString()) ? null : hash(uri.toString());
		}

		private String memoryKey() {
			return mKey + "@" + mSize;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof LoadRequest && memoryKey().equals(((LoadRequest) o).memoryKey());
		}

		@Override
		public int hashCode() {
			return memoryKey().hashCode();
		}

		private static String hash(String s) {
			try {
				return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toString(16);
			} catch (Exception e) {
				return String.valueOf(s.hashCode());
			}
		}
	}

}
