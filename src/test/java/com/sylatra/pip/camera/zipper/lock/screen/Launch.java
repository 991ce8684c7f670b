/*
 * A manual driver rather than a check. It starts the feed server, launches the app, answers the
 * photo request, and then handles each entry of the tap list: a click on the view with that id
 * name, or back. After each step it waits for background work and starts the screen that was asked
 * for. It stops early, printing the toast, if the photo is refused.
 */
package com.sylatra.pip.camera.zipper.lock.screen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import feedserver.FeedServer;

/**
 * The app's start under Robolectric, its host: mvn -q test -Dtest=Launch -Dphoto=FILE [-Dtap=ID,...]
 * Starts the launcher, answers its photo request with FILE, then taps each view id of -Dtap in turn
 * (or presses back for "back"), and writes each screen it reaches to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		FeedServer.start(new URL(Global.feedUrl).getPort());
		Activity screen = Host.launch();
		Host.pick(screen, new File(System.getProperty("photo")));
		// A refused photo leaves the launcher open with its toast, so there is no next screen to
		// follow.
		if (!screen.isFinishing()) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		screen = Host.next(screen);
		show(screen, 0);
		int n = 0;
		for (String tap : System.getProperty("tap", "").split(",")) {
			// Skips blank entries, such as those left by two commas in a row.
			if (tap.isEmpty()) {
				continue;
			}
			if (tap.equals("back")) {
				screen.onBackPressed();
			} else {
				// getIdentifier finds the id from its name in the app's package at run time and
				// gives 0 for a name it does not know.
				screen.findViewById(screen.getResources().getIdentifier(tap, "id",
						screen.getPackageName())).performClick();
			}
			Host.settle();
			// Each step is expected to start a new screen, which Host.next then starts so the loop
			// can go on from it.
			screen = Host.next(screen);
			show(screen, ++n);
		}
	}

	private static void show(Activity screen, int n) throws Exception {
		View root = screen.getWindow().getDecorView();
		// Waits up to ten seconds for every ImageView to have a drawable, so downloaded icons
		// appear in the shot. The result is ignored, so a slow image is left blank and the PNG is
		// written anyway.
		Host.waitFor(() -> imagesLoaded(root));
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target folder must already exist
		// for the stream to open.
		File png = new File("target/screen-" + n + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screen.getClass().getSimpleName() + " " + png);
	}

	/**
	 * True only when every ImageView in the tree has a drawable; views that are neither ImageViews
	 * nor groups count as loaded.
	 */
	private static boolean imagesLoaded(View view) {
		if (view instanceof ImageView) {
			return ((ImageView) view).getDrawable() != null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (!imagesLoaded(group.getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
