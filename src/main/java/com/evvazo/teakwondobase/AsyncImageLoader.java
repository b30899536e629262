/*
 * Loads web pictures on one new thread per cache miss and decodes them there. The result is posted
 * through a Handler on the main looper, which stores it in the URL-keyed map and sets it on the
 * view. Callers get the cached picture or null at once, so on null they must show something else
 * meanwhile. They must also set the view's tag to the URL before calling, or the picture is never
 * set.
 */
package com.evvazo.teakwondobase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 *异步加载网络图片，并保留已加载的图片
 */
public class AsyncImageLoader {
	// Touched on the main thread only: pictures are put in from the handler.
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private Handler handler;

	public AsyncImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Returns the picture at once when it is already loaded, else null and loads it off the main
	 * thread. The picture is set on imageView when it arrives if the view's tag still names
	 * imageUrl, as a recycled row's view may show another one by then.
	 */
	public Bitmap loadImage(final ImageView imageView, final String imageUrl) {
		Bitmap bitmap = cache.get(imageUrl);
		if (bitmap != null) {
			return bitmap;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A failed decode stores null here, so cache.get still misses and a
							// later call starts a new download.
							cache.put(imageUrl, loaded);
							if (loaded != null && imageUrl.equals(imageView.getTag())) {
								imageView.setImageBitmap(loaded);
							}
						}
					});
				} catch (IOException e) {
					// On a failed download nothing is posted, so the view keeps whatever it showed
					// before.
					e.printStackTrace();
				}
			}
		}).start();
		return null;
	}
}
