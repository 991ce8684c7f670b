/*
 * Test helpers that act for the system and the user. They build activities from intents with
 * Robolectric, answer photo requests, and follow the intent each screen started to the next one.
 * settle and waitFor let background work finish and then run what it posted, since Robolectric's
 * main looper runs queued messages only when told to idle.
 */
package com.sylatra.pip.camera.zipper.lock.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The host's part, for the start and the tests: starts screens, answers the picker, lets work finish. */
class Host {

	/** Starts the manifest's launcher activity. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, so the walk
		// always begins at whatever screen the manifest names.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible in turn, so the screen is
		// laid out before a test looks at its views.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Answers the activity's photo request with the file, as the system's picker would. */
	static void pick(Activity activity, File photo) {
		ShadowActivity shadow = shadowOf(activity);
		// Taking the request removes it from the queue, so each pick answers one request. The
		// request's own intent is passed back so the result reaches it with its request code.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
	}

	/** Starts the screen that the activity asked for. */
	static Activity next(Activity activity) throws Exception {
		// Takes and removes the next started intent. If the activity started nothing, this is null
		// and start fails on getComponent.
		return start(shadowOf(activity).getNextStartedActivity());
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
	static void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so the countdown runs only after
		// every task queued there before it. After ten seconds the wait gives up without any
		// error.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		// Runs everything already queued on the main looper, including results that the finished
		// tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's work until the condition holds, for at most ten seconds. */
	static boolean waitFor(BooleanSupplier condition) throws Exception {
		// 100 tries of 100 ms make the ten seconds. The condition is tested before each sleep, so
		// one that already holds returns at once.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}
}
