// Stand-in for the ad network's ImageLoader (com.lockscreen.adnetwork), which no registry serves:
// it downloads an image off the main thread and sets it on the view on the main thread.
package com.lockscreen.adnetwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	private final Handler mainHandler;

	public ImageLoader(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView view) {
		new Thread(() -> {
			try (InputStream in = new URL(url).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				mainHandler.post(() -> view.setImageBitmap(bitmap));
			} catch (Exception e) {
				Log.e("ImageLoader", url + ": " + e);
			}
		}).start();
	}
}
