package photokit.common.lib.util;

import android.app.Application;

import java.io.File;

public class AppSetup {

	/**
	 * Points ImageUtils' folders into the app's own files folder. The application creates them.
	 */
	public static void init(Application app) {
		ImageUtils.rootDir = new File(app.getFilesDir(), "catface").getPath();
		ImageUtils.stickerDir = ImageUtils.rootDir + File.separator + "sticker";
		ImageUtils.workDir = ImageUtils.rootDir + File.separator + "work";
		ImageUtils.saveDir = ImageUtils.rootDir + File.separator + "save";
	}
}
