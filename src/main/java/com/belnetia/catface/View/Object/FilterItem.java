package com.belnetia.catface.View.Object;

/** A filter overlay, by its drawable id. */
public class FilterItem {

	private final int resId;

	public FilterItem(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
