/*
 * Holds static state shared by every screen in the process: the feed and ad settings, the two
 * bitmaps that carry the picked photo and the finished capture from one activity to the next, a
 * connectivity check, and a box blur. Each new pick or capture replaces the bitmap held before,
 * since each kind has only one field. The blur runs as two passes of one line routine over a
 * single int pixel array, first along rows and then along columns.
 */
package com.sylatra.pip.camera.zipper.lock.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Global {

	// The more-apps feed; stubs/feedserver serves it on this machine
	public static String feedUrl = "http://localhost:8780/feed.xml";

	// Google's published test ad units
	public static String interstitial = "ca-app-pub-3940256099942544/1033173712";
	public static String banner1 = "ca-app-pub-3940256099942544/6300978111";

	// The feed entry whose Applink is appspackage is shown with this app's own link and icon
	public static String appspackage = "com.example.frames.pro";
	public static String appslink = "market://details?id=com.example.frames.pro";
	public static String appsicon = "http://localhost:8780/appsicon.png";

	// The picked photo, and the captured frame for the editing screen
	public static Bitmap tmpbitmap;
	public static Bitmap bit1;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that case counts as
		// offline.
		return info != null && info.isConnected();
	}

	/**
	 * Returns a new bitmap of the source's size, box-blurred over the given radius: each pixel
	 * becomes the mean of the (2 * radius + 1) pixels around it, first along the rows, then along
	 * the columns, with the edge pixels repeated past the border. The source stays unchanged.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth();
		int h = sentBitmap.getHeight();
		int[] pix = new int[w * h];
		sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// The first pass takes h rows of w pixels, with neighbours 1 apart and rows w apart. The
		// second pass works on the already blurred rows and takes w columns of h pixels, with
		// neighbours w apart and columns 1 apart, so together they average a square of (2r+1) by
		// (2r+1) pixels.
		boxBlur(pix, w, h, 1, w, radius);
		boxBlur(pix, h, w, w, 1, radius);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pix, 0, w, 0, 0, w, h);
		return blurred;
	}

	// Blurs `lines` lines of `length` pixels each; step joins neighbours, stride joins lines
	private static void boxBlur(int[] pix, int length, int lines, int step, int stride, int radius) {
		int[] line = new int[length];
		// Window width, for example 7 for radius 3. With radius 0 the window holds one pixel and
		// the bitmap is copied unchanged.
		int size = 2 * radius + 1;
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < length; i++) {
				line[i] = pix[l * stride + i * step];
			}
			int[] sum = new int[4];
			// Primes the window for pixel 0 with clamped indices. With radius 3, indices -3 to 0
			// all read pixel 0, so it is counted four times, and pixels 1 to 3 once each.
			for (int k = -radius; k <= radius; k++) {
				add(sum, line[Math.min(Math.max(k, 0), length - 1)], 1);
			}
			for (int i = 0; i < length; i++) {
				// Integer division truncates each channel's mean, and each channel goes back to
				// its own byte: alpha, red, green, blue.
				pix[l * stride + i * step] = (sum[0] / size) << 24 | (sum[1] / size) << 16
						| (sum[2] / size) << 8 | sum[3] / size;
				// Slides the window one step: the pixel entering at i+radius+1 is added and the
				// one leaving at i-radius is removed, both clamped to the line's ends, so the sum
				// always holds exactly size samples.
				add(sum, line[Math.min(i + radius + 1, length - 1)], 1);
				add(sum, line[Math.max(i - radius, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int color, int sign) {
		for (int c = 0; c < 4; c++) {
			// c=0 takes bits 24 to 31 (alpha) and c=3 takes bits 0 to 7 (blue). The unsigned shift
			// keeps an opaque alpha from turning negative.
			sum[c] += sign * (color >>> (24 - 8 * c) & 0xff);
		}
	}
}
