/*
 * Tests the frame editor, opened with a frame image, a frame type and a list of frame files
 * fetched from a local HTTP server on port 8089. A type 2 frame has two photo slots and a type 1
 * frame has one. Each slot sits in its own wrapper and, when tapped, opens the gallery with its
 * own request code. The editor field is set by open at the start of each test, and the helpers
 * read slots, pictures and started activities from it. Any server a test starts is stopped once
 * after all tests.
 */
package com.belnetia.catface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.catface.Core.ui.AddStickerFrameActivity;
import com.belnetia.catface.Core.ui.BlureActivity;
import com.belnetia.catface.Core.ui.GalleryActivity;
import com.belnetia.catface.Core.ui.ShareActivity;
import com.mocolara.viewcatview.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import photokit.common.lib.util.ImageUtils;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest {

	/**
	 * Colour the tests look for where a slot has no photo yet; in a two-slot frame its box reaches
	 * across both slots.
	 */
	private static final int ADD = 0xFFB3E5FC;
	private AddStickerFrameActivity editor;

	@AfterClass
	public static void stopServer() throws Exception {
		Env.stopServer();
	}

	/** Opens the editor as FrameDetailActivity does, on a black ring, clear inside and taller than the screen's area. */
	private void open(int type) throws Exception {
		Robolectric.setupContentProvider(PicassoProvider.class);
		// Draws a 200x400 frame with a 20-pixel black stroke on all four sides and nothing in the
		// middle.
		Bitmap ring = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(20);
		new Canvas(ring).drawRect(0, 0, 200, 400, paint);
		// Each frame name is appended to the prefixes, so thumbnail 1 is fetched as frame_rd2.png
		// from the local server.
		Intent intent = new Intent().putExtra("path", Env.save(ring, ImageUtils.stickerDir, "ring.png")).putExtra("type", type)
				.putExtra("data", new ArrayList<>(Arrays.asList("rd1.png", "rd2.png", "rd3.png")))
				.putExtra("preFix", "http://localhost:8089/files/frame_")
				.putExtra("preFixThum", "http://localhost:8089/files/thumb_");
		editor = Robolectric.buildActivity(AddStickerFrameActivity.class, intent).setup().get();
		Env.idle(100);
	}

	private Bitmap picture() {
		return ImageUtils.captureView(editor.findViewById(R.id.mainLayout));
	}

	private View slot(int wrapper) {
		return ((ViewGroup) editor.findViewById(wrapper)).getChildAt(0);
	}

	/**
	 * A drag of zero distance at the slot's centre acts as a tap; returns the next activity
	 * started for a result, or null if none was.
	 */
	private ShadowActivity.IntentForResult tap(int wrapper) throws InterruptedException {
		View slot = slot(wrapper);
		Env.drag(slot, slot.getWidth() / 2f, slot.getHeight() / 2f, 0, 0);
		return shadowOf(editor).getNextStartedActivityForResult();
	}

	@Test
	public void framePhotosFilterThenDoneSavesAndShares() throws Exception {
		// Frame thumbnails and files come from this server, so it must be up before open.
		Env.startServer();
		open(2);
		// Height of the first slot, used as the line between the two slots; the layout keeps the
		// frame's 1:2 shape.
		int half = slot(R.id.photoSortWrapper1).getHeight();
		assertEquals(2 * picture().getWidth(), picture().getHeight());
		assertTrue(Env.box(picture(), ADD).top < half);
		assertTrue(Env.box(picture(), ADD).bottom > half);

		ShadowActivity.IntentForResult pick = tap(R.id.photoSortWrapper1);
		assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Slot 1 uses request code 201; slot 2 uses 202.
		assertEquals(201, pick.requestCode);
		String photo = Env.png(ImageUtils.workDir, "photo.png", 100, 100, Color.GREEN);
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("idRes", photo));
		Env.idle(100);
		// The chosen photo stays inside the first slot.
		assertTrue(Env.box(picture(), Color.GREEN).bottom < half);

		Env.click(editor.getWindow().getDecorView(), "Frame");
		View frames = editor.findViewById(R.id.layoutFrame);
		assertEquals(View.VISIBLE, frames.getVisibility());
		RecyclerView thumbs = frames.findViewById(R.id.thumbRecycler);
		assertEquals(3, thumbs.getAdapter().getItemCount());
		thumbs.findViewHolderForAdapterPosition(1).itemView.performClick();
		// Choosing thumbnail 1 downloads frame_rd2.png into the sticker directory; the wait covers
		// the download, and the shown frame must match that file.
		Env.idle(1500);
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageSrc)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(BitmapFactory.decodeFile(ImageUtils.stickerDir + "/frame_rd2.png")));

		Env.click(editor.getWindow().getDecorView(), "Filter");
		// Opening the filter panel hides the frame panel; back then closes the filter panel
		// without finishing the activity.
		assertEquals(View.GONE, frames.getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutFilter).getVisibility());
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.layoutFilter).getVisibility());
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.btnRight).performClick();
		Env.idle(500);
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(ImageUtils.saveDir + "/" + share.getStringExtra("saveName"));
		// The saved picture keeps the photo where the layout shows it.
		assertEquals(Env.box(picture(), Color.GREEN), Env.box(saved, Color.GREEN));
	}

	@Test
	public void pickerOpensOnceUntilAPickEnds() throws Exception {
		open(2);
		ShadowActivity.IntentForResult pick = tap(R.id.photoSortWrapper2);
		assertEquals(202, pick.requestCode);
		// While the picker for slot 2 is open, a tap on slot 1 starts nothing; any result, here a
		// cancel, lets taps start the picker again.
		assertNull(tap(R.id.photoSortWrapper1));
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals(201, tap(R.id.photoSortWrapper1).requestCode);
	}

	@Test
	public void oneSlotFrameAndBlurResultReloadsMain() throws Exception {
		open(1);
		// Type 1 hides the second wrapper, and the empty-slot colour reaches below the middle
		// because one slot fills the frame.
		assertEquals(View.GONE, ((View) editor.findViewById(R.id.photoSortWrapper2)).getVisibility());
		assertTrue(Env.box(picture(), ADD).bottom > picture().getHeight() / 2);

		Env.click(editor.getWindow().getDecorView(), "Blur");
		Env.idle(500);
		Intent blur = shadowOf(editor).getNextStartedActivity();
		assertEquals(BlureActivity.class.getName(), blur.getComponent().getClassName());
		// As in the photo editor, main.png is replaced before the result, so a reloaded width of
		// 50 shows that the editor reads main.png again.
		Env.png(ImageUtils.workDir, "main.png", 50, 50, Color.YELLOW);
		shadowOf(editor).receiveResult(blur, Activity.RESULT_OK, null);
		assertEquals(50, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageSrc)).getDrawable()).getBitmap().getWidth());
	}
}
