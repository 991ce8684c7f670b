/*
 * Robolectric tests that walk the app from launch through the pick, the chooser, the frame screen
 * and the capture, using Host to start each screen from the intent the one before it fired and to
 * wait for background work. Native graphics mode makes bitmaps decode, draw and read back for
 * real, so the checks can compare pixels. Global's static bitmaps and feedUrl carry state between
 * screens and between tests, so a test that changes feedUrl puts it back. The last tests call
 * fastblur and SandboxView directly, with hand-built bitmaps and touch events.
 */
package com.sylatra.pip.camera.zipper.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a 40x30 all-red bitmap in the given format to a new temp file. chooser() uses PNG,
	 * which is lossless, so the capture test can expect exact red.
	 */
	private File photo(Bitmap.CompressFormat format) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	/**
	 * Launches, answers the photo request, and starts the chooser that the launcher asked for.
	 */
	private Activity chooser() throws Exception {
		Activity launcher = Host.launch();
		Host.pick(launcher, photo(Bitmap.CompressFormat.PNG));
		return Host.next(launcher);
	}

	/**
	 * Taps the thumbnail with the given id on a new chooser and starts the frame screen that the
	 * tap asks for.
	 */
	private Activity frame(int thumbnail) throws Exception {
		Activity chooser = chooser();
		chooser.findViewById(thumbnail).performClick();
		return Host.next(chooser);
	}

	/**
	 * Casts the most recent dialog; the callers expect the screens' loading dialog to be a
	 * ProgressDialog.
	 */
	private static ProgressDialog dialog() {
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void pickedPhotoOpensChooser() throws Exception {
		Activity launcher = Host.launch();
		// The peek leaves the request queued, so Host.pick can still take it and answer it.
		Intent request = shadowOf(launcher).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());

		Host.pick(launcher, photo(Bitmap.CompressFormat.JPEG));
		// A size of 40x30 shows that the JPEG file was decoded into Global.tmpbitmap.
		assertEquals(40, Global.tmpbitmap.getWidth());
		assertEquals(30, Global.tmpbitmap.getHeight());
		assertEquals(Act_Choose_Frame.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void cancelledPickEndsAndNonImageAsksAgain() throws Exception {
		Activity cancelled = Host.launch();
		// A cancelled result with no data takes the first branch, so the launcher finishes without
		// starting anything.
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());

		Activity launcher = Host.launch();
		File text = folder.newFile();
		// Text bytes decode to null, so the launcher shows the toast and sends a second
		// GET_CONTENT request instead of finishing.
		Files.write(text.toPath(), "no image".getBytes());
		Host.pick(launcher, text);
		assertEquals("Opps.. Something Wrong..!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_GET_CONTENT,
				shadowOf(launcher).getNextStartedActivityForResult().intent.getAction());
		assertTrue(!launcher.isFinishing());
	}

	@Test
	public void chooserOpensTappedFrameAndBackOpensPhotoScreen() throws Exception {
		Activity chooser = chooser();
		View thumbnail = chooser.findViewById(R.id.pipphoto7);
		// Each thumbnail is expected to be a square whose side is a quarter of the screen height.
		int quarter = chooser.getResources().getDisplayMetrics().heightPixels / 4;
		assertEquals(quarter, thumbnail.getLayoutParams().width);
		assertEquals(quarter, thumbnail.getLayoutParams().height);
		ViewGroup main = chooser.findViewById(R.id.mainLayout1);
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);

		// Keeps the chooser's loading dialog so the check after the tap can tell that a new
		// dialog, the interstitial, went up.
		Dialog loading = ShadowDialog.getLatestDialog();
		thumbnail.performClick();
		// the interstitial requested at the start has loaded by the tap, and is shown
		assertNotSame(loading, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Act_Make_Frame.class.getName(), next.getComponent().getClassName());
		// frame_position carries the tapped thumbnail's number; the default of 0 would show up if
		// the extra were missing.
		assertEquals(7, next.getIntExtra("frame_position", 0));
		assertTrue(chooser.isFinishing());

		// A second chooser is needed because the first is finishing. Back is expected to start the
		// launcher again rather than only close the chooser.
		Activity again = chooser();
		again.onBackPressed();
		assertEquals(Act_Set_PIPCamera_Photo.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreAppsRowShowsOneIconPerFeedItem() throws Exception {
		// Serves the feed on the port named in feedUrl; further start calls in the same JVM do
		// nothing, so tests may run in any order.
		FeedServer.start(new URL(Global.feedUrl).getPort());
		Activity chooser = chooser();
		assertEquals("Loading...", shadowOf(dialog()).getMessage());
		// The loading dialog is expected to be gone once the feed has been read.
		assertTrue(!dialog().isShowing());
		LinearLayout row = chooser.findViewById(R.id.adView);
		assertEquals(3, row.getChildCount());
		// Icons arrive from background downloads, so the test runs the main looper until the first
		// and third icons are set.
		assertTrue(Host.waitFor(() -> ((ImageView) row.getChildAt(0)).getDrawable() != null
				&& ((ImageView) row.getChildAt(2)).getDrawable() != null));
		assertEquals("market://details?id=com.example.notes", row.getChildAt(0).getTag());
		assertEquals(Global.appslink, row.getChildAt(2).getTag());
		// the appspackage entry shows appsicon, the round icon, not the square icon3 of the feed
		Bitmap icon = ((BitmapDrawable) ((ImageView) row.getChildAt(2)).getDrawable()).getBitmap();
		// A transparent top-left pixel is what tells the round icon from the square one.
		assertEquals(Color.TRANSPARENT, icon.getPixel(0, 0));

		// Tapping an icon is expected to open its tag, the Applink, with ACTION_VIEW.
		row.getChildAt(1).performClick();
		Intent view = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.example.weather", view.getDataString());
	}

	@Test
	public void unreachableFeedLeavesRowEmptyAndIncompleteItemsKeepTheirIcon() throws Exception {
		String feed = Global.feedUrl;
		// Nothing is expected to listen on localhost port 1, so the feed fails, the row stays
		// empty and the dialog is still dismissed. The finally block restores feedUrl for the
		// tests that run later.
		Global.feedUrl = "http://localhost:1/feed.xml";
		try {
			Activity chooser = chooser();
			assertEquals(0, ((ViewGroup) chooser.findViewById(R.id.adView)).getChildCount());
			assertTrue(!dialog().isShowing());

			File incomplete = folder.newFile();
			// One item has no iconlink and the other has an empty Applink. Two children are
			// expected, so neither item is dropped, and the first keeps its Applink as its tag.
			Files.write(incomplete.toPath(), ("<apps><item><id>1</id><Applink>market://details?id=com.example.notes</Applink>"
					+ "</item><item><id>2</id><Applink></Applink><iconlink>http://localhost:1/i.png</iconlink></item></apps>").getBytes());
			// A file URI works as the feed address too, so this feed needs no server.
			Global.feedUrl = incomplete.toURI().toString();
			LinearLayout row = chooser().findViewById(R.id.adView);
			assertEquals(2, row.getChildCount());
			assertEquals("market://details?id=com.example.notes", row.getChildAt(0).getTag());
			assertTrue(!dialog().isShowing());
		} finally {
			Global.feedUrl = feed;
		}
	}

	@Test
	public void makeFrameShowsFrameWithPhotoOverBlur() throws Exception {
		// Thumbnail 15 is expected to colour color_frame with R.color.frame15 and to give a
		// blurred copy of the photo as the background.
		Activity make = frame(R.id.pipphoto15);
		// The expected message starts with a tab and must match exactly.
		assertEquals("\tLoading Effect...", shadowOf(dialog()).getMessage());
		assertTrue(!dialog().isShowing());
		ViewGroup main = make.findViewById(R.id.mainLayout1);
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
		assertEquals(1, ((ViewGroup) make.findViewById(R.id.final_college_frame)).getChildCount());
		assertEquals(make.getColor(R.color.frame15),
				((ColorDrawable) make.findViewById(R.id.color_frame).getBackground()).getColor());
		assertTrue(((ViewGroup) make.findViewById(R.id.collageView1)).getChildAt(0) instanceof SandboxView);
		Bitmap blur = ((BitmapDrawable) make.findViewById(R.id.blure_background).getBackground()).getBitmap();
		// The same width shows that the blurred background keeps the photo's size, as fastblur
		// does.
		assertEquals(Global.tmpbitmap.getWidth(), blur.getWidth());

		Dialog loading = dialog();
		make.onBackPressed();
		// Back on the frame screen is expected to put up a new dialog, the interstitial, and to
		// return to the chooser.
		assertNotSame(loading, ShadowDialog.getLatestDialog());
		assertEquals(Act_Choose_Frame.class.getName(),
				shadowOf(make).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doneOpensEditingScreenWithCapture() throws Exception {
		Activity make = frame(R.id.pipphoto3);
		View frame = make.findViewById(R.id.final_college_frame);
		make.findViewById(R.id.img_done).performClick();
		// The capture finishes in background work, so settle drains the executor and the main
		// looper before bit1 is read.
		Host.settle();
		assertEquals(frame.getWidth(), Global.bit1.getWidth());
		assertEquals(frame.getHeight(), Global.bit1.getHeight());
		View photoArea = make.findViewById(R.id.collageView1);
		int[] at = new int[2], origin = new int[2];
		photoArea.getLocationInWindow(at);
		frame.getLocationInWindow(origin);
		// Subtracting the frame's window position turns the photo area's window position into
		// frame coordinates. The pixel two to the left of that area is expected to be the frame's
		// border colour.
		assertEquals(make.getColor(R.color.frame3), Global.bit1.getPixel(at[0] - origin[0] - 2, at[1] - origin[1]));
		// The centre of the capture is expected to show the all-red photo.
		assertEquals(Color.RED, Global.bit1.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
		assertTrue(make.isFinishing());

		Activity editing = Host.next(make);
		ImageView shown = (ImageView) ((ViewGroup) editing.findViewById(android.R.id.content)).getChildAt(0);
		// assertSame requires the editing screen to show the very Bitmap object held in
		// Global.bit1.
		assertSame(Global.bit1, ((BitmapDrawable) shown.getDrawable()).getBitmap());
	}

	@Test
	public void fastblurSpreadsEdgesKeepsFlatAreasAndSource() {
		Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLACK);
		// Black 40x40 with a white square from 20 to 39 in both directions. With radius 3, (5,5)
		// and (35,35) see only one colour in their 7x7 window and keep it. At (19,30) the row
		// window 16..22 holds three white pixels, so red is 3*255/7 = 109. (30,19) reaches the
		// same value through the column pass.
		square(source, 20, 40, Color.WHITE);
		Bitmap blurred = Global.fastblur(source, 3);
		assertEquals(40, blurred.getWidth());
		assertEquals(40, blurred.getHeight());
		assertEquals(Color.BLACK, blurred.getPixel(5, 5));
		assertEquals(Color.WHITE, blurred.getPixel(35, 35));
		for (int edge : new int[] {blurred.getPixel(19, 30), blurred.getPixel(30, 19)}) {
			assertTrue(Color.red(edge) > 0 && Color.red(edge) < 255);
		}
		// The source still has black at (19,30), so the blur wrote only to the new bitmap.
		assertEquals(Color.BLACK, source.getPixel(19, 30));
	}

	@Test
	public void sandboxViewDragsAndPinchZoomsPhoto() {
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The view is 100x100 and so is the photo, so the fit is scale 1 with no offset. The blue
		// square spans 40 to 59.
		square(photo, 40, 60, Color.BLUE);
		SandboxView dragged = sandbox(photo);
		assertEquals(Color.RED, pixel(dragged, 70, 50));
		touch(dragged, MotionEvent.ACTION_DOWN, 50, 50);
		touch(dragged, MotionEvent.ACTION_MOVE, 70, 50);
		// A drag of 20 to the right puts bitmap column 50, inside the blue square, at screen x 70.
		assertEquals(Color.BLUE, pixel(dragged, 70, 50));

		SandboxView zoomed = sandbox(photo);
		assertEquals(Color.RED, pixel(zoomed, 35, 50));
		touch(zoomed, MotionEvent.ACTION_DOWN, 40, 50);
		// This is the action with pointer index 1 in its index bits, as sent when a second finger
		// lands, so lastSpan becomes 20.
		touch(zoomed, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 50, 60, 50);
		touch(zoomed, MotionEvent.ACTION_MOVE, 30, 50, 70, 50);
		// The span goes from 20 to 40, which doubles the zoom about x 50, so screen x = 50 + 2(bx
		// - 50). Screen 35 then shows bitmap 42.5, which is blue, and screen 25 shows bitmap 37.5,
		// which is red.
		assertEquals(Color.BLUE, pixel(zoomed, 35, 50));
		assertNotEquals(Color.BLUE, pixel(zoomed, 25, 50));
	}

	private static void square(Bitmap bitmap, int from, int to, int color) {
		for (int x = from; x < to; x++) {
			for (int y = from; y < to; y++) {
				bitmap.setPixel(x, y, color);
			}
		}
	}

	/**
	 * Laying the view out at 100x100 calls onSizeChanged, which sets up the fit before anything is
	 * drawn.
	 */
	private static SandboxView sandbox(Bitmap photo) {
		SandboxView view = new SandboxView(RuntimeEnvironment.getApplication(), photo);
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);
		return view;
	}

	/**
	 * Draws the whole view into a new 100x100 bitmap and reads back one pixel.
	 */
	private static int pixel(View view, int x, int y) {
		Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot.getPixel(x, y);
	}

	/**
	 * Builds one pointer per (x, y) pair with ids 0, 1 and so on, and sends the event to the view.
	 * The other obtain arguments are left at neutral values.
	 */
	private static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}
}
