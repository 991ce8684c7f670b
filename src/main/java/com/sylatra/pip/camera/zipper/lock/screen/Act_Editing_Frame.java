/*
 * Puts Global.bit1 in a single ImageView as the whole content, drawn at its own size and centred,
 * so a capture larger than the screen is cropped at its edges.
 */
package com.sylatra.pip.camera.zipper.lock.screen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the frame that Done captured into Global.bit1. */
public class Act_Editing_Frame extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView result = new ImageView(this);
		result.setScaleType(ImageView.ScaleType.CENTER);
		result.setImageBitmap(Global.bit1);
		setContentView(result);
	}
}
