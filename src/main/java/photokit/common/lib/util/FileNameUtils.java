package photokit.common.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class FileNameUtils {

	/** The last path segment of a URL, e.g. "a.png" for "http://host/files/a.png". */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Decodes the content server's Base64 payload to text. */
	public static String decode(String data) {
		return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
