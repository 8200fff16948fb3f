/*
 * Drives the blur screen under Robolectric with native graphics so real pixels can be compared.
 * Test pictures go into ImageUtils.workDir through Env.save. The tests cover the round trip from
 * the sticker editor, blur strength, a failed write, and border style, width and colour.
 */
package com.belnetia.catface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.*;

import com.belnetia.catface.Core.ui.AddStickerActivity;
import com.belnetia.catface.Core.ui.BlureActivity;
import com.mocolara.viewcatview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.util.*;

import photokit.common.lib.util.ImageUtils;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurScreenTest {

	/**
	 * Makes a 200x120 picture with the left half (x 0 to 100) in one colour and the right half in
	 * the other, saves it in workDir and returns its path.
	 */
	private static String png(String name, int left, int right) throws Exception {
		Bitmap b = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		b.eraseColor(right);
		Paint p = new Paint();
		p.setColor(left);
		new Canvas(b).drawRect(0, 0, 100, 120, p);
		return Env.save(b, ImageUtils.workDir, name);
	}

	/**
	 * Clicks the view showing this text, then lets 300 ms of clock run so the screen can react.
	 */
	private static void click(Activity a, String text) throws Exception {
		Env.click(a.getWindow().getDecorView(), text);
		Env.idle(300);
	}

	private static BlureActivity blurScreen(Intent intent) throws Exception {
		BlureActivity a = Robolectric.buildActivity(BlureActivity.class, intent).setup().get();
		Env.idle(100);
		return a;
	}

	private static Bitmap bitmap(View v) {
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
	}

	@Test
	public void blurFromEditorWritesBackWhatTheScreenShows() throws Exception {
		AddStickerActivity editor = Robolectric.buildActivity(AddStickerActivity.class,
				new Intent().putExtra("path", png("photo.png", Color.RED, Color.GREEN))).setup().get();
		Env.idle(100);
		click(editor, "Blur");
		// The editor starts the blur screen for a result with request code 195.
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(195, started.requestCode);
		assertEquals(BlureActivity.class.getName(), started.intent.getComponent().getClassName());

		String main = ImageUtils.workDir + "/main.png";
		// main.png is read before the blur screen opens; its blurred background must keep the
		// width but differ in pixels.
		Bitmap before = BitmapFactory.decodeFile(main);
		BlureActivity blur = blurScreen(started.intent);
		View background = blur.findViewById(R.id.background);
		assertEquals(before.getWidth(), bitmap(background).getWidth());
		assertFalse(bitmap(background).sameAs(before));

		// Captures the background's parent as displayed; pressing btnRight must write exactly this
		// to main.png and finish with RESULT_OK.
		Bitmap shown = ImageUtils.captureView((View) background.getParent());
		blur.findViewById(R.id.btnRight).performClick();
		Env.idle(500);
		assertEquals(Activity.RESULT_OK, shadowOf(blur).getResultCode());
		assertTrue(blur.isFinishing());
		Bitmap after = BitmapFactory.decodeFile(main);
		assertTrue(after.sameAs(shown));

		// Feeding the result back makes the editor show the new main.png in imageSrc.
		shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(bitmap(editor.findViewById(R.id.imageSrc)).sameAs(after));
	}

	/**
	 * Counts mid-row pixels whose red lies strictly between 30 and 225. On the black and white
	 * test picture these are the blended greys around the edge at x 100, so a wider blur gives a
	 * larger count and a sharp edge gives 0.
	 */
	private static int greys(BlureActivity a) {
		Bitmap b = bitmap(a.findViewById(R.id.background));
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			int r = Color.red(b.getPixel(x, b.getHeight() / 2));
			if (r > 30 && r < 225) n++;
		}
		return n;
	}

	@Test
	public void strongerPresetBlursWiderAndFailedWriteShowsError() throws Exception {
		png("main.png", Color.BLACK, Color.WHITE);
		BlureActivity blur = blurScreen(new Intent());
		click(blur, "Blur 1");
		int weak = greys(blur);
		click(blur, "Blur 5");
		// Blur 5 must spread more than twice as many greys as Blur 1.
		assertTrue(weak > 0 && greys(blur) > 2 * weak);

		String workDir = ImageUtils.workDir;
		// A folder that does not exist makes the write fail; finally restores the shared static
		// field so later tests see the real folder.
		ImageUtils.workDir = workDir + "/missing";
		try {
			blur.findViewById(R.id.btnRight).performClick();
			Env.idle(500);
		} finally {
			ImageUtils.workDir = workDir;
		}
		// The failure shows a toast and keeps the screen open.
		assertEquals("Create File Error", ShadowToast.getTextOfLatestToast());
		assertFalse(blur.isFinishing());
	}

	// B where the border colour is: the corner, along the top edge, 20 px inside the left edge
	private static String border(View view, int color) {
		// Finds where the drawing starts: the first non-transparent column on the middle row and
		// row on the middle column. From there it samples 2,2 in, ten points along the top from 15
		// to 60 in steps of 5, and 20 px in at mid-height, giving 12 characters.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		int left = 0, top = 0;
		while (Color.alpha(b.getPixel(left, b.getHeight() / 2)) == 0) left++;
		while (Color.alpha(b.getPixel(b.getWidth() / 2, top)) == 0) top++;
		StringBuilder s = new StringBuilder();
		s.append(b.getPixel(left + 2, top + 2) == color ? 'B' : '.');
		for (int x = left + 15; x < left + 65; x += 5) s.append(b.getPixel(x, top + 2) == color ? 'B' : '.');
		return s.append(b.getPixel(left + 20, b.getHeight() / 2) == color ? 'B' : '.').toString();
	}

	@Test
	public void bordersFollowStyleWidthAndColour() throws Exception {
		png("main.png", Color.BLUE, Color.BLUE);
		BlureActivity blur = blurScreen(new Intent());
		View view = ((ViewGroup) blur.findViewById(R.id.photoSortWrapper)).getChildAt(0);
		// Default style: corner and top edge in white, but the border does not reach 20 px in.
		String solid = "BBBBBBBBBBB.";
		assertEquals(solid, border(view, Color.WHITE));
		click(blur, "Border 2");
		String rounded = border(view, Color.WHITE);
		click(blur, "Border 3");
		String dashed = border(view, Color.WHITE);
		click(blur, "None");
		assertEquals("............", border(view, Color.WHITE));
		assertTrue(rounded.contains("B") && dashed.contains("B") && dashed.contains("."));
		// Solid, rounded and dashed must give three different patterns.
		assertEquals(3, new HashSet<>(Arrays.asList(solid, rounded, dashed)).size());

		click(blur, "Border 1");
		((SeekBar) blur.findViewById(R.id.borderSize)).setProgress(30);
		// Width 30 makes the border reach the point 20 px inside the left edge.
		assertTrue(border(view, Color.WHITE).endsWith("B"));
		click(blur, "Color");
		// The colour dialog's swatches are the first child of its content view; the fourth is
		// picked.
		ViewGroup swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		swatches.getChildAt(3).performClick();
		int picked = ((ColorDrawable) blur.findViewById(R.id.btnColor).getBackground()).getColor();
		assertNotEquals(Color.WHITE, picked);
		// With width 30 still set, every sample takes the picked colour.
		assertEquals("BBBBBBBBBBBB", border(view, picked));
	}
}
