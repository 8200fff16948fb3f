/*
 * Fills the shared thumbnail row with frames and reports a tapped position to a
 * FrameSelectListener. ThumbAdapter makes the square cells and their clicks.
 */
package app.photofilter.editor.adapter.thumb;

import android.app.Activity;
import android.widget.ImageView;

import com.belnetia.catface.View.Object.FrameItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FrameThumbAdapter extends ThumbAdapter {

	public interface FrameSelectListener {
		void onFrameSelected(int index);
	}

	private final List<FrameItem> items;
	private final FrameSelectListener listener;

	public FrameThumbAdapter(Activity activity, List<FrameItem> items, FrameSelectListener listener) {
		super(activity);
		this.items = items;
		this.listener = listener;
	}

	@Override
	void bind(ImageView view, int position) {
		// Picasso fetches each FrameItem's thumb URL in the background. Its into() on a recycled
		// cell replaces that cell's earlier request, so a quick scroll cannot leave a stale
		// thumbnail.
		Picasso.get().load(items.get(position).getThumb()).into(view);
	}

	@Override
	void onSelected(int position) {
		listener.onFrameSelected(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
