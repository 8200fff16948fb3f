/*
 * Base of the thumbnail rows. It creates each cell as a plain square ImageView and leaves filling
 * it (bind) and counting to the subclass. It turns a click into onSelected with the cell's
 * position at the moment of the tap.
 */
package app.photofilter.editor.adapter.thumb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of square thumbnails; a tap reports the tapped position.
 */
abstract class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected final Activity activity;

	ThumbAdapter(Activity activity) {
		this.activity = activity;
	}

	abstract void bind(ImageView view, int position);

	abstract void onSelected(int position);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 64 dp converted to pixels: a density of 2.0 gives 128-pixel squares. The padding below
		// is in raw pixels, not dp.
		int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
		ImageView view = new ImageView(activity);
		view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setPadding(4, 4, 4, 4);
		// The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		bind((ImageView) holder.itemView, position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the click happens rather than captured at bind time,
				// so it stays right after items above have been inserted or removed.
				onSelected(holder.getAdapterPosition());
			}
		});
	}
}
