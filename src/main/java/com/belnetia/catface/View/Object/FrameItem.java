package com.belnetia.catface.View.Object;

/** A frame of a set: its thumbnail URL and its full image URL. */
public class FrameItem {

	private final String thumb;
	private final String path;

	public FrameItem(String thumb, String path) {
		this.thumb = thumb;
		this.path = path;
	}

	public String getThumb() {
		return thumb;
	}

	public String getPath() {
		return path;
	}
}
