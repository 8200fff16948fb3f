/*
 * Each engine repaints the whole frame when it becomes visible or its surface changes. draw reads
 * the stored path again each time, so a changed preference shows on the next repaint. The locked
 * canvas is posted in finally, even if loading or scaling throws.
 */
package com.belnetia.catface.liveWall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import photokit.common.lib.util.ImageUtils;

/**
 * Draws the picture at "PATH" in the "PATH_WALL" preferences, fitted inside the surface and
 * centred on black.
 */
public class LiveWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		// A new engine for each running instance of the wallpaper, such as a preview and the home
		// screen at the same time.
		return new PictureEngine();
	}

	class PictureEngine extends Engine {

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				draw(getSurfaceHolder());
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			draw(holder);
		}

		private void draw(SurfaceHolder holder) {
			Canvas canvas = holder.lockCanvas();
			// lockCanvas returns null when the surface is not ready. Nothing is locked then, so
			// the method returns without posting.
			if (canvas == null) {
				return;
			}
			try {
				// Black first, so any area the picture leaves uncovered stays black, and the whole
				// screen is black when there is no picture.
				canvas.drawColor(Color.BLACK);
				Bitmap picture = ImageUtils.loadBitmap(getSharedPreferences("PATH_WALL", MODE_PRIVATE).getString("PATH", ""));
				if (picture != null) {
					Bitmap fitted = ImageUtils.scaleBitmap(picture, canvas.getWidth(), canvas.getHeight());
					// Half the leftover space on each axis centres the picture: on a 1080×1920
					// canvas a 1080×600 bitmap gets its top at 660.
					canvas.drawBitmap(fitted, (canvas.getWidth() - fitted.getWidth()) / 2f,
							(canvas.getHeight() - fitted.getHeight()) / 2f, null);
				}
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
