package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

/**
 * Stand-in for the colour picker dialog of the ColorPicker preference library, which no registry
 * serves: a dialog of colour swatches. The first swatch is the initial colour; setAlphaSliderVisible(true) adds it at
 * lower opacities. A tap reports the swatch's colour and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private static final int[] PALETTE = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
			Color.YELLOW, Color.MAGENTA};

	private final int initialColor;
	private final GridLayout grid;
	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		this.initialColor = initialColor;
		grid = new GridLayout(context);
		grid.setColumnCount(4);
		// Grey behind the swatches keeps white and black ones visible.
		grid.setBackgroundColor(Color.GRAY);
		addSwatch(initialColor);
		for (int color : PALETTE) {
			addSwatch(color);
		}
		setContentView(grid);
	}

	/** With true, adds the initial colour at 75, 50 and 25 percent opacity. */
	public void setAlphaSliderVisible(boolean alphaSlider) {
		if (alphaSlider) {
			for (int alpha : new int[] {0xC0, 0x80, 0x40}) {
				addSwatch((alpha << 24) | (initialColor & 0xFFFFFF));
			}
		}
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	private void addSwatch(final int color) {
		View swatch = new View(getContext());
		swatch.setBackgroundColor(color);
		swatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onColorChanged(color);
				}
				dismiss();
			}
		});
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = size;
		params.height = size;
		params.setMargins(size / 8, size / 8, size / 8, size / 8);
		grid.addView(swatch, params);
	}
}
