/*
 * Asks the system for any image as soon as it is created, then handles the answer in one of three
 * ways: a cancel or an empty answer finishes the screen, an answer that does not decode shows a
 * toast and asks again, and a decoded bitmap is stored in the static Global.tmpbitmap before the
 * chooser starts.
 */
package com.sylatra.pip.camera.zipper.lock.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import java.io.InputStream;

/** The launcher: asks for a photo, keeps it in Global.tmpbitmap and opens the frame chooser. */
public class Act_Set_PIPCamera_Photo extends Activity {

	static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pickPhoto();
	}

	void pickPhoto() {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_PHOTO);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			finish();
			return;
		}
		Bitmap photo = null;
		// Both an unreadable stream and bytes that BitmapFactory cannot decode leave photo null,
		// so a text file ends in the toast and a new pick rather than a crash.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			photo = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
		}
		if (photo == null) {
			Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!",
					Toast.LENGTH_LONG).show();
			pickPhoto();
			return;
		}
		Global.tmpbitmap = photo;
		Intent next = new Intent(this, Act_Choose_Frame.class);
		// NEW_TASK with CLEAR_TASK starts the chooser in a cleared task, so this launcher is not
		// left behind it on the back stack.
		next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(next);
		finish();
	}
}
