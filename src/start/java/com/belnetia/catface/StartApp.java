/*
 * Uses the Robolectric runner so the app's activities can be created and driven on the JVM, with
 * Env handling clock idling and PNG saving.
 */
package com.belnetia.catface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photokit.common.lib.util.ImageUtils;
import testsupport.Env;

/**
 * The start command (README), not a test: launches the manifest's launcher activity, follows the
 * screens it opens, then prints the screen that shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Registers Picasso's content provider, which Robolectric does not start on its own, so
		// screens calling Picasso.get() work.
		Robolectric.setupContentProvider(PicassoProvider.class);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		// Each pass sets up the activity named by the intent and lets 7 s of clock run so timed
		// steps such as a splash delay fire. It then takes the next started activity; the loop
		// ends on a screen that starts none.
		while (intent != null) {
			activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			Env.idle(7000);
			intent = shadowOf(app).getNextStartedActivity();
		}
		System.out.println("Screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		print(root);
		Env.save(ImageUtils.captureView(root), "target", "screen.png");
		System.out.println("Picture: target/screen.png");
	}

	private static void print(View view) {
		// A hidden or gone view ends the walk for its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and other TextView subclasses print too, under their own class name.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
