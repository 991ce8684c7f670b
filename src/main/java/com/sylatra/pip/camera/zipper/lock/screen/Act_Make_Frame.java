/*
 * Builds a framed photo. It reads the int extra "frame_position" and, for values 1 to 15, runs a
 * LoadFrame task whose onPostExecute inflates the matching frame layout into final_college_frame.
 * That step also puts a SandboxView holding Global.tmpbitmap into the frame's collageView1 and
 * sets a Global.fastblur result of the same bitmap as the frame's background. Tapping img_done
 * runs CaptureFrame, which draws final_college_frame into a bitmap, stores it in Global.bit1 and
 * replaces the task with Act_Editing_Frame. Both tasks share the progressLoading field, showing a
 * dialog in onPreExecute and dismissing it in onPostExecute. Global.tmpbitmap must hold the photo
 * before this activity starts, because the frame and its background both read it.
 */
package com.sylatra.pip.camera.zipper.lock.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Act_Make_Frame extends Activity {

	/**
	 * collageView1, blure_backgroundfree and color_frameview point into the most recently inflated
	 * frame layout. final_college_frame is the container from make_frame that receives that
	 * layout, and it is the view captured when Done is tapped.
	 */
	RelativeLayout collageView1, final_college_frame;
	FrameLayout color_frameview;
	int frame_position;
	ImageView img_done, frame_color;
	LinearLayout blure_backgroundfree;
	AdRequest adRequest1;
	/**
	 * Replaced on every frame load; the view itself stays attached as a child of collageView1.
	 */
	SandboxView localSandboxView;
	InterstitialAd interstitialAds;
	/**
	 * Shared by LoadFrame and CaptureFrame. Each onPreExecute overwrites it with a new dialog, so
	 * the dismiss calls act on the dialog created by whichever task started last.
	 */
	ProgressDialog progressLoading;
	RelativeLayout lscreenshot;

	@SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_frame);

		// The interstitial is requested right away so that it may have loaded by the time
		// onRestart or onBackPressed calls loadAds. adRequest1 is kept and reused for every later
		// load.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Global.interstitial);
		adRequest1 = new AdRequest.Builder().build();
		interstitialAds.loadAd(adRequest1);

		try {
			// The banner is built only when a connection is reported. Any exception while building
			// or attaching it is caught and ignored, so a failure only leaves out the banner and
			// onCreate carries on.
			if (Global.isNetworkConnected(getApplicationContext())) {
				AdView mAdView = new AdView(getApplicationContext());
				mAdView.setAdUnitId(Global.banner1);
				mAdView.setAdSize(AdSize.BANNER);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(mAdView, params);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
		} catch (Exception r) {
		}

		// Defaults to 1 when the extra is absent, so the first frame is shown. A value outside 1
		// to 15 starts no task: no dialog appears and final_college_frame stays empty.
		int frame_position = getIntent()
				.getIntExtra("frame_position", 1);
		// Each branch passes its own number to LoadFrame, which uses it to pick the layout; for
		// example, 7 inflates R.layout.frame7.
		if (frame_position == 1) {
			new LoadFrame(1).execute();

		} else if (frame_position == 2) {
			new LoadFrame(2).execute();
		} else if (frame_position == 3) {
			new LoadFrame(3).execute();

		} else if (frame_position == 4) {
			new LoadFrame(4).execute();

		} else if (frame_position == 5) {
			new LoadFrame(5).execute();

		} else if (frame_position == 6) {
			new LoadFrame(6).execute();

		} else if (frame_position == 7) {
			new LoadFrame(7).execute();

		} else if (frame_position == 8) {
			new LoadFrame(8).execute();

		} else if (frame_position == 9) {
			new LoadFrame(9).execute();

		} else if (frame_position == 10) {
			new LoadFrame(10).execute();

		} else if (frame_position == 11) {
			new LoadFrame(11).execute();

		} else if (frame_position == 12) {
			new LoadFrame(12).execute();

		} else if (frame_position == 13) {
			new LoadFrame(13).execute();

		} else if (frame_position == 14) {
			new LoadFrame(14).execute();

		} else if (frame_position == 15) {
			new LoadFrame(15).execute();

		}

		// These lines run after execute has returned but before the task's onPostExecute. That
		// callback is posted to the main thread, so it cannot run until onCreate has finished.
		img_done = (ImageView) findViewById(R.id.img_done);
		final_college_frame = (RelativeLayout) findViewById(R.id.final_college_frame);

		img_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only asks the runtime to collect garbage before the capture allocates a
				// full-size bitmap; the runtime may ignore the request.
				System.gc();

				new CaptureFrame(1).execute();

			}

		});

	}

	/**
	 * Draws a view into a new ARGB_8888 bitmap at the view's own size, using 4 bytes per pixel.
	 * For example, a 1080 by 1080 view takes 1080 × 1080 × 4 = 4,665,600 bytes.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b;
		// A measured height of zero or less means the view has not been laid out. It is measured
		// here and then laid out at the origin with its measured size, so that draw has bounds to
		// work with.
		if (v.getMeasuredHeight() <= 0) {
			v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so
			// the measured size must be positive.
			b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			// A view that is already laid out keeps its current size. The layout call passes its
			// existing bounds, so the view's position does not change.
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	/**
	 * Returns the shared Global.tmpbitmap field as it is; the blur in LoadFrame reads the same
	 * field directly.
	 */
	Bitmap getPhoto() {
		return Global.tmpbitmap;
	}

	/**
	 * Holds the frame number in chk_eff. All view work happens in onPostExecute on the main
	 * thread. A number with no matching branch adds nothing, but the dialog is still dismissed.
	 */
	public class LoadFrame extends AsyncTask<Void, Void, Void> {
		int chk_eff;

		public LoadFrame(int effect) {
			chk_eff = effect;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so the user cannot back out or tap Done while the
			// frame is being built.
			progressLoading = new ProgressDialog(Act_Make_Frame.this);
			progressLoading.setMessage("\tLoading Effect...");
			progressLoading.setIndeterminate(true);
			progressLoading.setCancelable(false);
			progressLoading.show();
		}

		@SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
		@Override
		protected Void doInBackground(Void... params) {

			// Only re-reads the container into the field that onPostExecute adds the frame to;
			// onCreate assigns the same view.
			final_college_frame = (RelativeLayout) findViewById(R.id.final_college_frame);

			return null;
		}

		// Inflates the chosen frame layout, puts the photo in it and sets a blurred copy as background
		@SuppressLint("ClickableViewAccessibility")
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (chk_eff == 1) {
					// Passing the container as the parent, with attach set to false, gives the
					// inflated root layout params for a RelativeLayout. addView then attaches the
					// view.
					View child = getLayoutInflater().inflate(R.layout.frame1,
							final_college_frame, false);
					final_college_frame.addView(child);

					// These lookups run after the child is added, so they find the views inside
					// the inflated frame. Every frame layout must contain blure_background,
					// color_frame and collageView1 with these view types. Otherwise the cast or
					// addView throws, and the catch below dismisses the dialog instead.
					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					// A new SandboxView is made on every load, and it receives the application
					// context rather than the activity.
					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					// Global.fastblur is called again on every load; no earlier result is reused.
					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 2) {
					// Branches 2 to 15 repeat branch 1 step for step. Only the inflated layout
					// differs, frame2 to frame15, and each of those layouts must hold the same
					// three ids with the same view types.
					View child = getLayoutInflater().inflate(R.layout.frame2,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 3) {
					View child = getLayoutInflater().inflate(R.layout.frame3,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 4) {
					View child = getLayoutInflater().inflate(R.layout.frame4,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 5) {
					View child = getLayoutInflater().inflate(R.layout.frame5,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 6) {
					View child = getLayoutInflater().inflate(R.layout.frame6,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 7) {
					View child = getLayoutInflater().inflate(R.layout.frame7,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 8) {
					View child = getLayoutInflater().inflate(R.layout.frame8,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 9) {
					View child = getLayoutInflater().inflate(R.layout.frame9,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 10) {
					View child = getLayoutInflater().inflate(R.layout.frame10,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 11) {
					View child = getLayoutInflater().inflate(R.layout.frame11,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 12) {

					View child = getLayoutInflater().inflate(R.layout.frame12,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 13) {

					View child = getLayoutInflater().inflate(R.layout.frame13,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 14) {

					View child = getLayoutInflater().inflate(R.layout.frame14,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				} else if (chk_eff == 15) {

					View child = getLayoutInflater().inflate(R.layout.frame15,
							final_college_frame, false);
					final_college_frame.addView(child);

					blure_backgroundfree = (LinearLayout) findViewById(R.id.blure_background);
					color_frameview = (FrameLayout) findViewById(R.id.color_frame);
					collageView1 = (RelativeLayout) findViewById(R.id.collageView1);

					localSandboxView = new SandboxView(getApplicationContext(),
							getPhoto());
					collageView1.addView(localSandboxView);

					BitmapDrawable blur = new BitmapDrawable(getResources(),
							Global.fastblur(Global.tmpbitmap, 18));
					blure_backgroundfree
					.setBackgroundDrawable(blur);

				}

				// Dismissing the dialog is the last step inside the try; on an exception the catch
				// dismisses it.
				if (progressLoading != null || progressLoading.isShowing()) {
					progressLoading.dismiss();
				}

			} catch (Exception u) {
				// Errors from inflation, a cast, a missing view or the blur all end up here.
				// Whatever was already added to the frame stays as it is, and the user sees no
				// message.
				progressLoading.dismiss();
			}

		}

	}

	/**
	 * Shows the interstitial that onCreate or the last call requested, if it has loaded by now,
	 * then requests the next one.
	 */
	public void loadAds() {
		// isLoaded is false while a request is still pending or has failed, and in that case
		// nothing is shown.
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}
		// A new request is made on every call, whether or not an ad was shown.
		interstitialAds.loadAd(adRequest1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the activity comes back after being stopped, for example when the
		// user returns from another app.
		loadAds();

	}

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, Act_Choose_Frame.class);
		// NEW_TASK combined with CLEAR_TASK removes every activity already in the task, so
		// Act_Choose_Frame becomes the task's root.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();

		// The interstitial, if one has loaded, is shown after the chooser has been started.
		loadAds();

	}

	public void choose_frame(View view) {

	}

	/**
	 * Renders the finished frame and passes it on to the editing screen. The dialog is shown
	 * first, and the capture runs in onPostExecute, after the tap handler has returned.
	 */
	public class CaptureFrame extends AsyncTask<Void, Void, Void> {
		int chk_eff;

		public CaptureFrame(int effect) {
			chk_eff = effect;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Replaces the dialog held from LoadFrame, which is normally dismissed by this point
			// because it blocked the Done tap while it was showing.
			progressLoading = new ProgressDialog(Act_Make_Frame.this);
			progressLoading.setMessage("\tLoading Effect...");
			progressLoading.setIndeterminate(true);
			progressLoading.setCancelable(false);
			progressLoading.show();
		}

		// Nothing here: the views may be drawn only on the main thread, so onPostExecute
		// captures the frame
		@SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@SuppressLint({ "ClickableViewAccessibility",
				"InlinedApi" })
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The capture covers everything in final_college_frame as it is currently drawn,
			// including the inflated frame, the SandboxView and the blurred background, at the
			// container's size.
			Global.bit1 = loadBitmapFromView(final_college_frame);
			Intent i = new Intent(Act_Make_Frame.this,
					Act_Editing_Frame.class);
			// Clearing the task removes this screen and the screens before it, so pressing back in
			// Act_Editing_Frame does not return here.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();

			// finish only schedules the activity's destruction, so the dialog is dismissed while
			// the activity is still closing.
			if (progressLoading != null || progressLoading.isShowing()) {
				progressLoading.dismiss();
			}

		}

	}

}
