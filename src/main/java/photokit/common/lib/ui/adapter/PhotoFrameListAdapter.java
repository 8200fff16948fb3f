/*
 * Binds a list of PhotoFrame items to RecyclerView rows, each showing the frame's name and its
 * cover image, which Picasso loads. The list given to setData backs both getItemCount and binding.
 * A row tap goes to the OnFrameClickListener passed to the constructor.
 */
package photokit.common.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.catface.View.Object.PhotoFrame;
import com.mocolara.viewcatview.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** A row per frame set with its cover and name; a tap reports the row's position. */
public class PhotoFrameListAdapter extends RecyclerView.Adapter<PhotoFrameListAdapter.Holder> {

	/**
	 * The position is read when the tap happens, so it matches the row's place in the data at that
	 * moment, not when the row was bound.
	 */
	public interface OnFrameClickListener {
		void onFrameClick(int position);
	}

	private final Context context;
	private final OnFrameClickListener listener;
	private ArrayList<PhotoFrame> frames = new ArrayList<PhotoFrame>();

	public PhotoFrameListAdapter(Context context, OnFrameClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public void setData(ArrayList<PhotoFrame> frames) {
		this.frames = frames;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_frame, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		PhotoFrame frame = frames.get(position);
		holder.name.setText(frame.getName());
		Picasso.get().load(frame.getCover()).into(holder.cover);
		// Each bind sets a fresh listener on the recycled row view, so a reused row never reports
		// its previous item.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFrameClick(holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return frames.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView cover;
		final TextView name;

		Holder(View view) {
			super(view);
			cover = view.findViewById(R.id.imgCover);
			name = view.findViewById(R.id.txtName);
		}
	}
}
