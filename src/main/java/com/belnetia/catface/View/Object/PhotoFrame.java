/*
 * Mutable holder for one frame set, filled through its setters. images is created empty and handed
 * out by reference, so callers add names to that list directly. A name appended to urlPrefix or
 * thumbPrefix gives a full image or thumbnail address.
 */
package com.belnetia.catface.View.Object;

import java.util.ArrayList;

/** A frame set from the content server: its image names and the URL prefixes of frames and thumbnails. */
public class PhotoFrame {

	private String name;
	private String icon;
	private String cover;
	private String thumbPrefix;
	private String urlPrefix;
	private int type;
	/**
	 * Final and never replaced; getImages returns this same list, not a copy.
	 */
	private final ArrayList<String> images = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getThumbPrefix() {
		return thumbPrefix;
	}

	public void setThumbPrefix(String thumbPrefix) {
		this.thumbPrefix = thumbPrefix;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<String> getImages() {
		return images;
	}
}
