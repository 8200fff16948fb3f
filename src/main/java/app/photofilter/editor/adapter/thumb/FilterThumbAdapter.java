/*
 * Fills the shared thumbnail row with filter overlays shown from their drawable ids and passes a
 * tapped position to a ThumbSelectListener. ThumbAdapter builds the cells and wires the clicks;
 * this subclass supplies only the picture, the count and the callback.
 */
package app.photofilter.editor.adapter.thumb;

import android.app.Activity;
import android.widget.ImageView;

import com.belnetia.catface.View.Object.FilterItem;

import java.util.List;

public class FilterThumbAdapter extends ThumbAdapter {

	public interface ThumbSelectListener {
		void onThumbSelected(int index);
	}

	private final List<FilterItem> items;
	private final ThumbSelectListener listener;

	public FilterThumbAdapter(Activity activity, List<FilterItem> items, ThumbSelectListener listener) {
		super(activity);
		this.items = items;
		this.listener = listener;
	}

	@Override
	void bind(ImageView view, int position) {
		view.setImageResource(items.get(position).getResId());
	}

	@Override
	void onSelected(int position) {
		// The listener is called without a null check, so the constructor must be given one.
		listener.onThumbSelected(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
