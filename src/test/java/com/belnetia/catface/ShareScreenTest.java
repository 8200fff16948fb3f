/*
 * Tests the share screen that follows the editor's Done: showing the saved picture, sharing it
 * through a chooser dialog, deleting it after a confirm, and setting it as a live wallpaper whose
 * engine draws it. Robolectric runs with native graphics here, so bitmaps hold real rendered
 * pixels. The wallpaper picture's path is kept under PATH in the PATH_WALL preferences, and the
 * engine then draws that picture.
 */
package com.belnetia.catface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.*;

import androidx.fragment.app.DialogFragment;

import com.belnetia.catface.Core.ui.*;
import com.belnetia.catface.liveWall.LiveWallpaper;
import com.mocolara.viewcatview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Proxy;

import photokit.common.lib.util.ImageUtils;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {

	private static ShareActivity open(String saveName) {
		// The share screen takes only the saved file's name, passed in saveName.
		return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("saveName", saveName)).setup().get();
	}

	private static void answer(int button) {
		// Presses a button of the latest alert dialog and runs pending main-thread work so its
		// handler has run before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String wallPath(Activity activity) {
		// Returns null when no path has been stored.
		return activity.getSharedPreferences("PATH_WALL", 0).getString("PATH", null);
	}

	@Test
	public void editorDoneShowsPictureSharesItAndDoneGoesHome() throws Exception {
		String photo = Env.png(ImageUtils.workDir, "photo.png", 120, 80, Color.BLUE);
		AddStickerActivity editor = Robolectric.buildActivity(AddStickerActivity.class,
				new Intent().putExtra("path", photo)).setup().get();
		editor.findViewById(R.id.btnRight).performClick();
		Env.idle(500);
		ShareActivity share = open(shadowOf(editor).getNextStartedActivity().getStringExtra("saveName"));
		Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		// The shown picture has the height of the editor's layout, which the save renders.
		assertEquals(editor.findViewById(R.id.mainLayout).getHeight(), shown.getHeight());

		ComponentName target = new ComponentName("org.example.chat", "org.example.chat.SendActivity");
		ShadowPackageManager pm = shadowOf(share.getPackageManager());
		pm.addActivityIfNotPresent(target);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		pm.addIntentFilterForActivity(target, filter);
		Env.click(share.getWindow().getDecorView(), "Share");
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) share.getSupportFragmentManager().findFragmentByTag("Share");
		ListView list = ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getListView();
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		Intent send = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(target, send.getComponent());
		// The stream is a content URI from the app's file provider covering the save directory
		// plus the file name, not a file path.
		assertEquals("content://com.mocolara.viewcatview.fileprovider/files/catface/save/"
				+ share.getIntent().getStringExtra("saveName"), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		share.findViewById(R.id.btnRight).performClick();
		Intent home = shadowOf(share).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The flags are exactly CLEAR_TOP, and the share screen finishes.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(share.isFinishing());
	}

	@Test
	public void deleteAsksAndOnlyYesOnAnExistingFileDeletes() throws Exception {
		File file = new File(Env.png(ImageUtils.saveDir, "1.png", 10, 10, Color.BLUE));
		ShareActivity share = open("1.png");
		Env.click(share.getWindow().getDecorView(), "Delete");
		// No keeps the file; the file is then deleted here, so the next Yes runs on a file that is
		// gone and must not finish the screen.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(file.delete());
		Env.click(share.getWindow().getDecorView(), "Delete");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(share.isFinishing());

		// With the file back, Yes deletes it, returns RESULT_OK with its full path in path, and
		// finishes.
		Env.png(ImageUtils.saveDir, "1.png", 10, 10, Color.BLUE);
		Env.click(share.getWindow().getDecorView(), "Delete");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertEquals(file.getPath(), shadowOf(share).getResultIntent().getStringExtra("path"));
		assertTrue(share.isFinishing());
	}

	@Test
	public void wallpaperStoresPathOpensPreviewAndEngineDrawsIt() throws Exception {
		String picture = Env.png(ImageUtils.saveDir, "small.png", 800, 600, Color.GREEN);
		ShareActivity share = open("small.png");
		Env.click(share.getWindow().getDecorView(), "Wallpaper");
		// An 800x600 picture is used as it is, so its own path is stored.
		assertEquals(picture, wallPath(share));
		Intent preview = shadowOf(share).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(share, LiveWallpaper.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
		Bitmap surface = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(surface);
		// A surface holder whose lockCanvas returns a canvas on a 400x400 bitmap; its other
		// methods return null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (p, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
		service.onCreateEngine().onSurfaceChanged(holder, PixelFormat.RGBA_8888, 400, 400);
		// The centre pixel is green and a pixel near the top is black, so the picture does not
		// cover the whole square surface.
		assertEquals(Color.GREEN, surface.getPixel(200, 200));
		assertEquals(Color.BLACK, surface.getPixel(200, 20));
	}

	@Test
	public void wallpaperOfAPictureThatDidNotLoadSaysSo() throws Exception {
		Env.click(open("missing.png").getWindow().getDecorView(), "Wallpaper");
		Env.idle(500);
		// No missing.png exists, so the wallpaper step fails with this toast.
		assertEquals("Create File Error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bigPictureIsFittedInto2048BeforeItBecomesTheWallpaper() throws Exception {
		Env.png(ImageUtils.saveDir, "big.png", 3000, 2000, Color.GREEN);
		ShareActivity share = open("big.png");
		Env.click(share.getWindow().getDecorView(), "Wallpaper");
		// The long wait covers scaling and writing the large picture.
		Env.idle(3000);
		File wall = new File(ImageUtils.workDir, "liveWall.png");
		assertEquals(wall.getPath(), wallPath(share));
		Bitmap saved = BitmapFactory.decodeFile(wall.getPath());
		// Fitted into 2048 by 2048 keeping its ratio: width 2048, height 2000*2048/3000 = 1365.3,
		// kept as 1365; the result is written to liveWall.png in the work directory, and that path
		// is stored.
		assertEquals(2048, saved.getWidth());
		assertEquals(1365, saved.getHeight());
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(share).getNextStartedActivity().getAction());

		// The same fit for a tall picture: height 2048, width 200*2048/300 = 1365.3, kept as 1365.
		Bitmap tall = ImageUtils.scaleBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), 2048, 2048);
		assertEquals(1365, tall.getWidth());
		assertEquals(2048, tall.getHeight());
	}
}
