/*
 * Backs a grid of images. setItems swaps in a new list and tells the grid to rebuild. getView
 * reuses a recycled cell or makes a square one a third of the screen wide, then Picasso decodes
 * the file at that size and centre-crops it. isEnabled returns the selectable flag for every
 * position, which decides whether taps register.
 */
package photo.editor.app.adapter.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Square thumbnails of the gallery's images. Items can be tapped only while selectable.
 */
public class ImageAdapter extends BaseAdapter {

	public ArrayList<ImageItem> items = new ArrayList<>();
	private final Context context;
	private boolean selectable;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setItems(ArrayList<ImageItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		return selectable;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		// A third of the screen width: a 1080 px screen gives 360 px cells. It is also the decode
		// size, so large photos are not loaded at full resolution.
		int size = context.getResources().getDisplayMetrics().widthPixels / 3;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// Loaded on every bind, recycled cells included, so a reused cell shows its new image once
		// Picasso delivers it.
		Picasso.get().load(new File(items.get(position).path)).resize(size, size).centerCrop().into(view);
		return view;
	}
}
