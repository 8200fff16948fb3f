package com.belnetia.catface.View.Object;

import java.util.ArrayList;

/** A sticker category from the content server: its icon, name, URL prefix and image names. */
public class StickerCategory {

	private String name;
	private String icon;
	private String urlPrefix;
	private final ArrayList<String> images = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	public ArrayList<String> getImages() {
		return images;
	}
}
