/*
 * Serves one 8-by-8 PNG from a local JDK HttpServer that counts its requests, then loads it
 * through the application's HttpImageManager. It checks that the bitmap reaches the ImageView and
 * a file on disk. A second manager reading the same directory must then get the image without
 * another request. AsyncTask work goes to a paused executor, so background loading happens only
 * when the test calls runAll.
 */
package com.selvovia.tenk.ui.httpimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.selvovia.tenk.TenkApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HttpImageManagerTest {
	@Test
	public void servedImageReachesViewAndCacheThenLoadsFromCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		final AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system choose a free port; the URI below reads the chosen port back from
		// the server.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		try {
			PausedExecutorService executor = new PausedExecutorService();
			ShadowPausedAsyncTask.overrideExecutor(executor);
			TenkApplication app = TenkApplication.instance();
			Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
			ImageView view = new ImageView(app);

			// The first load returns null because nothing is cached yet; the image arrives only
			// after the executor runs and the main looper is idled.
			assertNull(app.getHttpImageManager().loadImage(new HttpImageManager.LoadRequest(uri, view)));
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
			// Exactly one file is expected in BASEDIR, so the directory must hold nothing else
			// when the test starts.
			assertEquals(1, new File(TenkApplication.BASEDIR).listFiles().length);

			HttpImageManager fresh = new HttpImageManager(new FileSystemPersistence(TenkApplication.BASEDIR));
			assertNotNull(fresh.loadImage(new HttpImageManager.LoadRequest(uri, new ImageView(app))));
			// The count is still one, so the second load came from the persisted file, not from
			// the server.
			assertEquals(1, requests.get());
		} finally {
			server.stop(0);
		}
	}
}
