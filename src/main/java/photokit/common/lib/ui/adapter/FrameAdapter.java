package photokit.common.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid cells showing prefix + name. Each cell is a square of 1/columns of the screen width; type 1
 * shows the whole image inside its cell, other types crop it to fill the cell.
 */
public class FrameAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> names;
	private final String urlPrefix;
	private int columns = 3;
	private int type;

	public FrameAdapter(Context context, ArrayList<String> names, String urlPrefix) {
		this.context = context;
		this.names = names;
		this.urlPrefix = urlPrefix;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			int size = context.getResources().getDisplayMetrics().widthPixels / columns;
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(type == 1 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
		}
		Picasso.get().load(urlPrefix + getItem(position)).into(view);
		return view;
	}
}
