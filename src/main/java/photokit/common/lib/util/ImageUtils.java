package photokit.common.lib.util;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's folders and its bitmap, file and request helpers. AppSetup points the folders into
 * the app's files folder at start.
 */
public class ImageUtils {

	public static String rootDir;
	/** Downloaded frames and stickers. */
	public static String stickerDir;
	/** Work files shared between screens: main.png, save.png, liveWall.png. */
	public static String workDir;
	/** Finished pictures. */
	public static String saveDir;

	public static void createDir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * Draws the view as it shows now into a bitmap of its size.
	 */
	public static Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap copyBitmap(Bitmap bitmap) {
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Writes workDir/name. */
	public static boolean saveMainFile(Context context, byte[] data, String name) {
		return writeFile(new File(workDir, name), data);
	}

	/** Writes saveDir/name. */
	public static boolean saveImageFile(Context context, byte[] data, String name) {
		return writeFile(new File(saveDir, name), data);
	}

	private static boolean writeFile(File file, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fits the bitmap inside newWidth x newHeight while keeping its aspect ratio. For 4000x3000
	 * into 2048x2048, the ratio is 1.333, so the width is 2048 and the height is 2048/1.333 =
	 * 1536. Smaller images are enlarged too. Non-positive targets return the input unchanged.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
		if (newHeight > 0 && newWidth > 0) {
			float ratioBitmap = (float) bitmapToScale.getWidth() / bitmapToScale.getHeight();
			float ratioMax = (float) newWidth / newHeight;
			int finalWidth = newWidth;
			int finalHeight = newHeight;
			if (ratioMax > ratioBitmap) {
				finalWidth = (int) (newHeight * ratioBitmap);
			} else {
				finalHeight = (int) (newWidth / ratioBitmap);
			}
			return Bitmap.createScaledBitmap(bitmapToScale, finalWidth, finalHeight, true);
		}
		return bitmapToScale;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static Drawable getDrawable(Context context, int id) {
		return ContextCompat.getDrawable(context, id);
	}

	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Opens the system's preview of the given live wallpaper service.
	 */
	public static void setLiveWallpaper(Context context, Class<?> service) {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, service));
		context.startActivity(intent);
	}

	/**
	 * The content server's token for a list: the hex MD5 of the package name followed by the list
	 * name.
	 */
	public static String buildToken(String packageName, String list) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((packageName + list).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The "data" field of the content server's answer. */
	public static String parseResponse(String json) throws JSONException {
		return new JSONObject(json).getString("data");
	}
}
