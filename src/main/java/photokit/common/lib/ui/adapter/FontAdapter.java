/*
 * The list stays empty until loadFonts fills it with four platform typefaces. Each row is a
 * centred, full-width TextView showing the same sample in that row's typeface. Its click listener
 * hands the typeface captured at bind time to the listener.
 */
package photokit.common.lib.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the sample text once in each font; a tap hands that font to the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {

	public interface OnFontSelectedListener {
		void onFontSelected(Typeface typeface);
	}

	private final Context context;
	private final String sample;
	private final OnFontSelectedListener listener;
	private final List<Typeface> fonts = new ArrayList<>();

	public FontAdapter(Context context, String sample, OnFontSelectedListener listener) {
		this.context = context;
		this.sample = sample;
		this.listener = listener;
	}

	/** Fills the list with the platform's typeface families. */
	public void loadFonts() {
		// Cleared first so that calling loadFonts again does not duplicate the four entries.
		fonts.clear();
		Collections.addAll(fonts, Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE);
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView text = new TextView(context);
		text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		text.setGravity(Gravity.CENTER);
		// The padding is in raw pixels. The one-argument setTextSize takes sp.
		text.setPadding(0, 24, 0, 24);
		text.setTextSize(18);
		return new Holder(text);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		final Typeface typeface = fonts.get(position);
		holder.text.setText(sample);
		holder.text.setTypeface(typeface);
		// A new listener replaces the one from the cell's previous row on each bind, so a recycled
		// cell reports its current font.
		holder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFontSelected(typeface);
			}
		});
	}

	@Override
	public int getItemCount() {
		return fonts.size();
	}

	/**
	 * Keeps the TextView so binding needs no cast or view lookup.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		final TextView text;

		Holder(TextView text) {
			super(text);
			this.text = text;
		}
	}
}
