/*
 * Shows a sliding panel of filter thumbnails and an alpha seek bar, and sends the choices to
 * whichever owner built it. Each constructor sets either editor or collageController and leaves
 * the other null, so every callback checks both for null. Construction builds the 38-item list,
 * binds it to a horizontal RecyclerView, hides the panel, pushes the initial alpha to the owner
 * and wires the close button. The visible flag, not the view's visibility, decides whether slideIn
 * and slideOut act.
 */
package app.photofilter.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photofilter.editor.adapter.thumb.FilterThumbAdapter;

import com.mocolara.viewcatview.R;
import com.belnetia.catface.View.Object.FilterItem;
import com.belnetia.catface.View.customView.BorderBlurView;

import java.util.ArrayList;
import java.util.List;

public class FilterPanel {

	Activity activity;
	private RecyclerView recycler;
	/**
	 * Filled once, in the constructor, with one entry per name from filter0 to filter37. The
	 * adapter shares this list.
	 */
	private List<FilterItem> items = new ArrayList<>();
	private FilterThumbAdapter adapter;
	private LinearLayoutManager layoutManager;

	View panel;
	boolean visible;
	ImageEditorController editor;
	BorderBlurView blurView;
	SeekBar alphaSeekBar;
	CollageController collageController;

	public FilterPanel(ImageEditorController editor, BorderBlurView blurView, View panel) {
		this.editor = editor;
		activity = editor.getActivity();
		this.blurView = blurView;
		this.panel = panel;
		// The list is filled before the adapter is created, so the adapter starts with all 38
		// entries.
		loadFilters();
		setupThumbnails(panel);
		panel.setVisibility(View.GONE);
		visible = false;
		setupAlphaSeekBar();
		bindCloseButton();
	}

	public FilterPanel(CollageController collageController, BorderBlurView blurView, View panel) {
		this.collageController = collageController;
		activity = collageController.getActivity();
		this.blurView = blurView;
		this.panel = panel;
		loadFilters();
		setupThumbnails(panel);
		panel.setVisibility(View.GONE);
		visible = false;
		setupAlphaSeekBar();
		bindCloseButton();
	}

	private void bindCloseButton() {
		View close = panel.findViewById(R.id.btnClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideOut();
			}
		});
	}

	private void setupAlphaSeekBar() {
		alphaSeekBar = panel.findViewById(R.id.alphaFilter);
		alphaSeekBar.setMax(255);
		// 178 of 255 is about 70% opacity. It goes to the owner right away so the overlay matches
		// the bar before any touch.
		alphaSeekBar.setProgress(178);
		if (editor != null) {
			editor.setFilterAlpha(178);
		}
		if (collageController != null) {
			collageController.setFilterAlpha(178);
		}
		alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (editor != null) {
					editor.setFilterAlpha(progress);
				}
				if (collageController != null) {
					collageController.setFilterAlpha(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	public void hide() {
		visible = false;
		panel.setVisibility(View.GONE);
	}

	public void slideOut() {
		// Does nothing when already hidden, so the close button and the owners' close methods can
		// call it at any time.
		if (!isVisible()) {
			return;
		}
		Animation slideOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out);
		panel.startAnimation(slideOut);
		visible = false;
		panel.setVisibility(View.GONE);
	}

	public boolean isVisible() {
		return visible;
	}

	public void slideIn() {
		// Does nothing when already shown, so repeated calls do not restart the animation.
		if (visible) {
			return;
		}
		Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in);
		panel.startAnimation(slideIn);
		visible = true;
		panel.setVisibility(View.VISIBLE);
	}

	// Filter drawables are named filter0 .. filter37
	public void loadFilters() {
		// Inclusive bound: i runs 0 to 37, giving 38 items. getIdentifier returns 0 for a name
		// with no drawable, and that id is still added.
		for (int i = 0; i <= 37; i++) {
			String filter = "filter" + i;
			int id = activity.getResources().getIdentifier(filter, "drawable",
					activity.getApplication().getPackageName());
			items.add(new FilterItem(id));
		}
	}

	public void setupThumbnails(View panel) {
		recycler = panel.findViewById(R.id.thumbRecycler);
		layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
		recycler.setLayoutManager(layoutManager);
		adapter = new FilterThumbAdapter(activity, items, new FilterThumbAdapter.ThumbSelectListener() {
			@Override
			public void onThumbSelected(int index) {
				// The index is a position in items. The editor decodes and fits that drawable,
				// while the collage shows it directly as the overlay.
				if (editor != null) {
					editor.setPhotoResource(items.get(index).getResId());
				}
				if (collageController != null) {
					collageController.setFilterImage(items.get(index).getResId());
				}
			}
		});
		recycler.setAdapter(adapter);
	}
}
