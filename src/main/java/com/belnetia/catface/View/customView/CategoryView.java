/*
 * Inflates the category layout into itself. setData stores the index, sets the name and starts a
 * Picasso load of the icon URL. setListener makes a tap report whichever index setData stored
 * last, so a view rebound to another category reports the new one.
 */
package com.belnetia.catface.View.customView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mocolara.viewcatview.R;
import com.squareup.picasso.Picasso;

/** A sticker category's icon and name; a tap reports the category's index. */
public class CategoryView extends LinearLayout {

	public interface OnCategoryClickListener {
		void onCategoryClick(int index);
	}

	private final ImageView icon;
	private final TextView name;
	private int index;

	public CategoryView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_category, this, true);
		icon = findViewById(R.id.categoryIcon);
		name = findViewById(R.id.categoryName);
	}

	public void setData(String iconUrl, String name, int index) {
		this.index = index;
		this.name.setText(name);
		Picasso.get().load(iconUrl).into(icon);
	}

	public void setListener(final OnCategoryClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is read when the tap happens, not when the listener is set, so setData and
				// setListener can be called in either order.
				listener.onCategoryClick(index);
			}
		});
	}
}
