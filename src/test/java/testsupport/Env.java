package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import java.net.Socket;
import java.time.Duration;

/** Runs the content server stand-in by its README command and lets the main looper catch up. */
public class Env {

	private static Process server;

	public static void startServer() throws Exception {
		if (server != null) {
			return;
		}
		server = new ProcessBuilder("java", "stubs/server/ContentServer.java").inheritIO().start();
		for (int i = 0; i < 300; i++) {
			try (Socket ignored = new Socket("localhost", 8089)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("content server did not start");
	}

	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
			server = null;
		}
	}

	/** Waits for background work (requests, downloads) and runs what it posted to the main thread. */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		} while (System.currentTimeMillis() < end);
	}


	/** Clicks the view under root whose text is the given one, as a tap on that button would. */
	public static void click(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no view with text " + text);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Writes a PNG of one colour and returns its path. */
	public static String png(String dir, String name, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return save(bitmap, dir, name);
	}

	public static String save(Bitmap bitmap, String dir, String name) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		File file = new File(dir, name);
		Files.write(file.toPath(), out.toByteArray());
		return file.getPath();
	}

	/** The box of the pixels of one colour. */
	public static Rect box(Bitmap bitmap, int color) {
		Rect box = new Rect(bitmap.getWidth(), bitmap.getHeight(), -1, -1);
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) == color) {
					box.union(x, y);
				}
			}
		}
		return box;
	}

	/** A finger put down at (x, y), moved by (dx, dy) and lifted: a tap when both are 0. */
	public static void drag(View view, float x, float y, float dx, float dy) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle(50);
	}
}
