package com.belnetia.catface.View.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn through its image matrix. */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}
}
