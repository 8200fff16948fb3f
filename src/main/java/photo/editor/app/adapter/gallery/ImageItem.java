/*
 * A gallery entry: the file path that ImageAdapter loads its thumbnail from.
 */
package photo.editor.app.adapter.gallery;

public class ImageItem {
	public String path;
}
