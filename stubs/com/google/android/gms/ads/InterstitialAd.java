// Stand-in for Google Mobile Ads' InterstitialAd: it sends nothing anywhere. A request completes on
// the main thread's next turn with an empty ad, show() puts that up as an empty full-screen dialog,
// and a shown ad is used up.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

public class InterstitialAd {

	private final Context context;
	private final Handler mainHandler;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
		mainHandler = new Handler(context.getMainLooper());
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = false;
		mainHandler.post(() -> loaded = true);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		// Puts up an empty Dialog, where the library opens its own full-screen ad activity.
		new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();
	}
}
