/*
 * Drives the photo editor through Robolectric, starting each test from the main screen and going
 * through the gallery to the editor, then checks filters, stickers, text overlays, blur and back
 * handling. The setup registers a content provider under the media store authority that returns a
 * fixed cursor of two images, so the gallery lists them without a device. The editor field is set
 * once per test by the setup method. The private helpers all read that field: root and picture
 * look at its window and main layout, and result clicks a button and feeds a result back for the
 * activity that click started.
 */
package com.belnetia.catface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.catface.Core.ui.AddStickerActivity;
import com.belnetia.catface.Core.ui.BlureActivity;
import com.belnetia.catface.Core.ui.GalleryActivity;
import com.belnetia.catface.Core.ui.MainActivity;
import com.belnetia.catface.Core.ui.ShareActivity;
import com.mocolara.viewcatview.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import photo.editor.app.adapter.gallery.ImageAdapter;
import photokit.common.lib.util.ImageUtils;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

	/**
	 * Set by openEditorFromMain before each test; every helper and test reads this instance.
	 */
	private AddStickerActivity editor;

	@Before
	public void openEditorFromMain() throws Exception {
		// Registers Picasso's provider so Picasso has a context when the activities load images.
		Robolectric.setupContentProvider(PicassoProvider.class);
		String first = Env.png(ImageUtils.workDir, "a.png", 300, 200, Color.BLUE);
		String second = Env.png(ImageUtils.workDir, "b.png", 300, 200, Color.GREEN);
		// Columns are path then id; the rows get ids 1 and 2 in that order.
		Media.images = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
		Media.images.addRow(new Object[] {first, 1});
		Media.images.addRow(new Object[] {second, 2});
		// Registered under MediaStore.AUTHORITY, so the gallery's media queries reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Env.click is given the visible label; the main screen's Edit photo button is expected to
		// start the gallery.
		Env.click(main.getWindow().getDecorView(), "Edit photo");
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Gives the gallery time to fill its grid before the count is read.
		Env.idle(200);
		GridView grid = gallery.findViewById(R.id.gridGallery);
		assertEquals(2, grid.getAdapter().getCount());
		// No thread may still have a GalleryActivity frame on its stack, so the load has finished
		// rather than still running in the background.
		assertTrue(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().startsWith(GalleryActivity.class.getName())));
		// The provider ignores sortOrder and returns rows by ascending id, so the second image
		// being item 0 shows that the gallery lists them in reverse.
		assertEquals(second, ((ImageAdapter) grid.getAdapter()).getItem(0).path);
		// Clicking position 0 opens the editor for the image shown first, whose path travels in
		// the path extra.
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(second, open.getStringExtra("path"));
		editor = Robolectric.buildActivity(AddStickerActivity.class, open).setup().get();
		Env.idle(100);
	}

	/** The media store, with the images of the test in the order of their ids. */
	public static class Media extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider, not the test; setup fills it before
		 * registering, and every query returns this same cursor whatever the uri, projection or
		 * selection.
		 */
		static MatrixCursor images;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return images;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private View root() {
		return editor.getWindow().getDecorView();
	}

	private Bitmap picture() {
		// Renders the main layout, the photo with its overlays, to a bitmap so pixel colours can
		// be checked.
		return ImageUtils.captureView(editor.findViewById(R.id.mainLayout));
	}

	/**
	 * Clicks the labelled button, takes the activity it started, delivers code and data back for
	 * it, and idles so the editor can handle the result; returns the request for further checks.
	 */
	private Intent result(String button, int code, Intent data) throws InterruptedException {
		Env.click(root(), button);
		Intent request = shadowOf(editor).getNextStartedActivity();
		shadowOf(editor).receiveResult(request, code, data);
		Env.idle(100);
		return request;
	}

	@Test
	public void filterStickerTextThenDoneSavesAndShares() throws Exception {
		// The 300-pixel width is that of the image picked in the gallery, so the editor loaded it
		// at full size.
		assertEquals(300, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageSrc)).getDrawable()).getBitmap().getWidth());

		Env.click(root(), "Filter");
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutFilter).getVisibility());
		RecyclerView thumbs = editor.findViewById(R.id.thumbRecycler);
		// The strip is expected to hold 38 filter thumbnails.
		assertEquals(38, thumbs.getAdapter().getItemCount());
		// Copied so that the check after the click compares against the old value rather than the
		// live matrix.
		Matrix photo = new Matrix(((ImageView) editor.findViewById(R.id.imageSrc)).getImageMatrix());
		thumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(photo, ((ImageView) editor.findViewById(R.id.imageSrc)).getImageMatrix());
		ImageView filter = editor.findViewById(R.id.filterImg);
		assertEquals(View.VISIBLE, filter.getVisibility());
		// The overlay starts at alpha 178, and the seek bar sets alpha directly, so progress 90
		// gives alpha 90.
		assertEquals(178, filter.getImageAlpha());
		((SeekBar) editor.findViewById(R.id.alphaFilter)).setProgress(90);
		assertEquals(90, filter.getImageAlpha());
		editor.findViewById(R.id.btnClose).performClick();
		assertEquals(View.GONE, editor.findViewById(R.id.layoutFilter).getVisibility());

		String sticker = Env.png(ImageUtils.workDir, "sticker.png", 40, 40, Color.RED);
		// The sticker screen returns the sticker's file path in idRes.
		result("Sticker", Activity.RESULT_OK, new Intent().putExtra("idRes", sticker));
		// The text result carries no data, and save.png in the work directory is what shows up as
		// the magenta overlay, so it is written before the result is delivered.
		Env.png(ImageUtils.workDir, "save.png", 30, 20, Color.MAGENTA);
		result("Text", Activity.RESULT_OK, null);
		Rect red = Env.box(picture(), Color.RED);
		assertFalse(red.isEmpty());
		assertFalse(Env.box(picture(), Color.MAGENTA).isEmpty());
		// Drags the first overlay in the wrapper from a point just inside the red box by -30 and
		// +40; the red box must move by the same amounts within 2 pixels.
		Env.drag(((ViewGroup) editor.findViewById(R.id.photoSortWrapper)).getChildAt(0), red.left + 3, red.top + 3, -30, 40);
		Rect moved = Env.box(picture(), Color.RED);
		assertEquals(red.left - 30, moved.left, 2);
		assertEquals(red.top + 40, moved.top, 2);

		// Done saves the picture and starts the share screen with the saved file's name.
		editor.findViewById(R.id.btnRight).performClick();
		Env.idle(500);
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		String name = share.getStringExtra("saveName");
		assertTrue(name.matches("\\d+\\.png"));
		Bitmap saved = BitmapFactory.decodeFile(new File(ImageUtils.saveDir, name).getPath());
		assertEquals(picture().getWidth(), saved.getWidth());
		// The saved file has the layout's width and the red box in the same place, so the save
		// renders the layout as shown.
		assertEquals(moved, Env.box(saved, Color.RED));
	}

	@Test
	public void blurSavesMainAndReloadsItsResult() throws Exception {
		// Blur writes the current picture to main.png and starts the blur screen.
		Env.click(root(), "Blur");
		Env.idle(500);
		Intent blur = shadowOf(editor).getNextStartedActivity();
		assertEquals(BlureActivity.class.getName(), blur.getComponent().getClassName());
		File main = new File(ImageUtils.workDir, "main.png");
		assertEquals(picture().getWidth(), BitmapFactory.decodeFile(main.getPath()).getWidth());
		// main.png is replaced by a 50x50 image before the result arrives; on RESULT_OK the editor
		// reloads main.png, so the shown width becomes 50.
		Env.png(ImageUtils.workDir, "main.png", 50, 50, Color.YELLOW);
		shadowOf(editor).receiveResult(blur, Activity.RESULT_OK, null);
		assertEquals(50, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageSrc)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void otherResultsChangeNothing() throws Exception {
		// Cancelled sticker and text results must leave the rendered picture pixel-identical.
		Bitmap before = picture();
		result("Sticker", Activity.RESULT_CANCELED, null);
		result("Text", Activity.RESULT_CANCELED, null);
		assertTrue(before.sameAs(picture()));
	}

	@Test
	public void backClosesFilterPanelFirst() throws InterruptedException {
		Env.click(root(), "Filter");
		// The first back only closes the filter panel and keeps the activity open; the second
		// finishes it.
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.layoutFilter).getVisibility());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}
}
