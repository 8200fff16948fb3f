/*
 * Drives the frame and sticker screens against a local server that Env starts, with Picasso's
 * provider registered so image loads work. The tests follow a frame from list to detail to
 * download and editor, and a sticker from picker to result. They also cover the error dialog when
 * the server is down, a failed download, and the server's token check.
 */
package com.belnetia.catface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.catface.Core.ui.AddStickerFrameActivity;
import com.belnetia.catface.Core.ui.FrameDetailActivity;
import com.belnetia.catface.Core.ui.PhotoFrameActivity;
import com.belnetia.catface.Core.ui.StickerActivity;
import com.belnetia.catface.View.Object.AppConfig;
import com.mocolara.viewcatview.R;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photokit.common.lib.util.ImageUtils;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {

	/**
	 * Download URLs are baseUrl/files/ followed by a prefix such as frame_ or thumb_ and the file
	 * name.
	 */
	static final String FILES = AppConfig.baseUrl + "/files/";

	/**
	 * Runs before each test, so each one starts with the server up.
	 */
	@Before
	public void setUp() throws Exception {
		Env.startServer();
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	@Test
	public void frameListOpensDetailThenDownloadOpensFrameEditor() throws Exception {
		PhotoFrameActivity list = Robolectric.setupActivity(PhotoFrameActivity.class);
		Env.idle(1500);
		RecyclerView recycler = list.findViewById(R.id.recyclerFrame);
		// The server lists two frame sets.
		assertEquals(2, recycler.getAdapter().getItemCount());
		RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(1);
		assertEquals("Round frames", ((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString());
		// Tapping the row at position 1 opens the detail screen with type 2.
		row.itemView.performClick();
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		assertEquals(2, toDetail.getIntExtra("type", 0));

		FrameDetailActivity detail = Robolectric.buildActivity(FrameDetailActivity.class, toDetail).setup().get();
		assertEquals("Round frames", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		GridView grid = detail.findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		int width = detail.getResources().getDisplayMetrics().widthPixels;
		// Each grid cell is half the screen width.
		assertEquals(width / 2, grid.getAdapter().getView(0, null, grid).getLayoutParams().width);
		// Picking item 1 saves the download as frame_rd2.png in stickerDir. The editor intent then
		// carries that path, the type, the set's three file names and both prefixes.
		grid.performItemClick(null, 1, 1);
		Env.idle(1500);
		Intent toEditor = shadowOf(detail).getNextStartedActivity();
		assertEquals(AddStickerFrameActivity.class.getName(), toEditor.getComponent().getClassName());
		String path = ImageUtils.stickerDir + File.separator + "frame_rd2.png";
		assertEquals(path, toEditor.getStringExtra("path"));
		assertTrue(new File(path).length() > 0);
		assertEquals(2, toEditor.getIntExtra("type", 0));
		assertEquals(Arrays.asList("rd1.png", "rd2.png", "rd3.png"), toEditor.getStringArrayListExtra("data"));
		assertEquals(FILES + "frame_", toEditor.getStringExtra("preFix"));
		assertEquals(FILES + "thumb_", toEditor.getStringExtra("preFixThum"));
	}

	@Test
	public void stickerPickerReturnsDownloadedStickerPath() throws Exception {
		StickerActivity picker = Robolectric.setupActivity(StickerActivity.class);
		Env.idle(1500);
		LinearLayout categories = picker.findViewById(R.id.caterory);
		GridView grid = picker.findViewById(R.id.gridView);
		assertEquals(2, categories.getChildCount());
		assertEquals(3, grid.getAdapter().getCount());
		// The second category switches the grid to its own list, starting with square1.png.
		categories.getChildAt(1).performClick();
		assertEquals("square1.png", grid.getAdapter().getItem(0));
		// Picking it saves sticker_square1.png in stickerDir and returns its path under idRes with
		// RESULT_OK, closing the picker.
		grid.performItemClick(null, 0, 0);
		Env.idle(1500);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		String path = shadowOf(picker).getResultIntent().getStringExtra("idRes");
		assertEquals(ImageUtils.stickerDir + File.separator + "sticker_square1.png", path);
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void serverDownShowsErrorDialogWhoseTryLoadsAndExitCloses() throws Exception {
		// With the server down, loading must end in an error dialog with no progress dialog left
		// showing.
		Env.stopServer();
		PhotoFrameActivity frames = Robolectric.setupActivity(PhotoFrameActivity.class);
		Env.idle(1500);
		AlertDialog error = errorDialog();
		Env.startServer();
		// The positive button retries after the server is back, and the list fills with both rows.
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Env.idle(1500);
		assertEquals(2, ((RecyclerView) frames.findViewById(R.id.recyclerFrame)).getAdapter().getItemCount());
		assertFalse(frames.isFinishing());

		Env.stopServer();
		StickerActivity picker = Robolectric.setupActivity(StickerActivity.class);
		Env.idle(1500);
		// On the picker the negative button closes the screen.
		errorDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Env.idle(300);
		assertTrue(picker.isFinishing());
	}

	private static AlertDialog errorDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A progress dialog still showing would mean loading never ended.
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		return error;
	}

	@Test
	public void failedDownloadToastsAndScreenStays() throws Exception {
		// Only the extras the detail screen needs, naming a file the server does not have.
		Intent intent = new Intent().putExtra("framedata", new ArrayList<>(Arrays.asList("missing.png")))
				.putExtra("preFix", FILES + "frame_").putExtra("preFixThum", FILES + "thumb_");
		FrameDetailActivity detail = Robolectric.buildActivity(FrameDetailActivity.class, intent).setup().get();
		((GridView) detail.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		Env.idle(1500);
		// The failed download shows a toast and opens nothing.
		assertEquals("Download fail...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void serverRefusesTokenNotBuiltFromPackageAndList() throws Exception {
		String pkg = "com.mocolara.viewcatview";
		// Only a token built from this package and this list is accepted; a token for another
		// list, or one sent under another package, gets 403.
		assertEquals(200, status(pkg, "list_stickers", ImageUtils.buildToken(pkg, "list_stickers")));
		assertEquals(403, status(pkg, "list_stickers", ImageUtils.buildToken(pkg, "list_photo_frames")));
		assertEquals(403, status("other.app", "list_stickers", ImageUtils.buildToken(pkg, "list_stickers")));
	}

	private static int status(String pkg, String list, String token) throws Exception {
		URL url = new URL(AppConfig.baseUrl + "/getData?package=" + pkg + "&list=" + list + "&token=" + token);
		// Reading the response code sends the request; the body is never read.
		return ((HttpURLConnection) url.openConnection()).getResponseCode();
	}
}
