/*
 * Runs a collage screen: a source image, a filter overlay above it, one main BorderBlurView and
 * one or two slot BorderBlurViews, plus a filter panel and a frame panel that slide in and out.
 * The constructor finds the views, creates the slot views with a one-shot layout listener, builds
 * the panels and then allows picking. After the first layout pass, the source image is scaled to
 * the view width, and the resulting height sets the draw heights and view sizes before the slot
 * views are attached. Tapping a slot opens GalleryActivity with request code 201 or 202, and
 * onActivityResult loads the returned file into that slot. The pickerReady flag blocks a second
 * gallery launch until a result arrives or allowPick is called.
 */
package app.photofilter.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photokit.common.lib.util.ImageUtils;
import app.photofilter.editor.util.ScreenUtils;

import com.mocolara.viewcatview.R;
import com.belnetia.catface.Core.ui.GalleryActivity;
import com.belnetia.catface.View.customView.BorderBlurView;

public class CollageController {

	private Activity activity;
	private RelativeLayout root;
	private RelativeLayout panelRoot;

	private ImageView imageSrc;
	ImageView filterImage;
	FrameLayout wrapper;
	FrameLayout wrapperLeft;
	FrameLayout wrapperRight;
	private BorderBlurView sortView;
	private BorderBlurView sortViewLeft;
	private BorderBlurView sortViewRight;

	private FilterPanel filterPanel;
	private FramePanel framePanel;
	int photoCount;
	/**
	 * True when a slot tap may open the gallery. A tap clears it, and only onActivityResult,
	 * allowPick or the constructor set it again.
	 */
	boolean pickerReady;

	public CollageController(Activity activity,
							 RelativeLayout root,
							 RelativeLayout panelRoot,
							 int photoCount) {
		this.activity = activity;
		this.root = root;
		this.panelRoot = panelRoot;
		imageSrc = root.findViewById(R.id.imageSrc);
		filterImage = root.findViewById(R.id.filterImg);
		this.photoCount = photoCount;
		// Must run before setupPanels, which passes the sortView field to both panels; in the
		// other order the panels would receive null.
		setupSortViews(photoCount);
		setupPanels();
		pickerReady = true;
	}

	// Scales the source image to the view width and returns the resulting height
	private int fitImageHeight() {
		int imageWidth = imageSrc.getDrawable().getIntrinsicWidth();
		Matrix matrix = imageSrc.getImageMatrix();
		float[] values = new float[9];
		matrix.getValues(values);
		// The float cast keeps the fraction: a 1080-wide view over a 720-wide image gives 1.5,
		// where integer division would give 1.
		float newScale = (float) imageSrc.getWidth() / imageWidth;
		values[Matrix.MSCALE_X] = newScale;
		values[Matrix.MSCALE_Y] = newScale;
		// The other entries read from the current matrix, such as translation, are kept, and only
		// the two scale entries change.
		matrix.setValues(values);
		imageSrc.setImageMatrix(matrix);
		// Uses the image's own height. For example, 800 * 2.0 gives 1600.
		int h = (int) (imageSrc.getDrawable().getIntrinsicHeight() * newScale);
		// Setting the layout params height makes the view's box match the scaled image height.
		imageSrc.getLayoutParams().height = h;
		return h;
	}

	private void setupPanels() {
		filterPanel = new FilterPanel(this, sortView, panelRoot.findViewById(R.id.layoutFilter));
		framePanel = new FramePanel(this, sortView, panelRoot.findViewById(R.id.layoutFrame));
		// When a downloaded frame's saved path comes back, that file is decoded and replaces the
		// source image's bitmap.
		framePanel.setListener(new FramePanel.PathCallback() {
			@Override
			public void onPathSelected(String path) {
				imageSrc.setImageBitmap(BitmapFactory.decodeFile(path));
			}
		});
	}

	private void setupSortViews(final int count) {
		wrapper = root.findViewById(R.id.photoSortWrapper);
		wrapperLeft = root.findViewById(R.id.photoSortWrapper1);
		wrapperRight = root.findViewById(R.id.photoSortWrapper2);
		sortView = new BorderBlurView(activity);
		sortViewLeft = new BorderBlurView(activity);
		sortViewRight = new BorderBlurView(activity);
		// The two side slots are set to background only and get an add-button drawable once layout
		// is done.
		sortViewLeft.setBackgroundOnly(true);
		sortViewRight.setBackgroundOnly(true);
		// Request code 201 picks the first slot's image, 202 the second's
		sortViewLeft.setAddBackgroundListener(new BorderBlurView.AddBackgroundListener() {
			@Override
			public void onAddBackground() {
				// A second tap while a pick is pending is ignored, so only one gallery request is
				// open at a time.
				if (pickerReady) {
					pickerReady = false;
					Intent intent = new Intent(activity, GalleryActivity.class).putExtra("fromMain", 0);
					activity.startActivityForResult(intent, 201);
				}
			}
		});
		sortViewRight.setAddBackgroundListener(new BorderBlurView.AddBackgroundListener() {
			@Override
			public void onAddBackground() {
				if (pickerReady) {
					pickerReady = false;
					Intent intent = new Intent(activity, GalleryActivity.class).putExtra("fromMain", 0);
					activity.startActivityForResult(intent, 202);
				}
			}
		});
		// With one photo, the right wrapper leaves the layout, but its slot view is still created,
		// sized and attached below.
		if (count == 1) {
			wrapperRight.setVisibility(View.GONE);
		}
		// Widths are zero before the first layout, so the sizing waits for this callback. The
		// listener removes itself at the end; otherwise a later pass would call addView again on
		// views that already have a parent, which throws.
		imageSrc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int h = fitImageHeight();
				sortView.setDrawHeight(h);
				// One photo gives the left slot the full height. Two split it: h 1600 gives 800
				// each, and an odd 1601 truncates to 800.
				if (count == 1) {
					sortViewLeft.setDrawHeight(h);
				} else {
					sortViewLeft.setDrawHeight(h / 2);
					sortViewRight.setDrawHeight(h / 2);
				}
				layoutSortViews(h);
				wrapper.addView(sortView);
				wrapperLeft.addView(sortViewLeft);
				wrapperRight.addView(sortViewRight);
				sortViewLeft.loadDrawable(activity, ImageUtils.getDrawable(activity, R.drawable.btn_add));
				// The right slot shows the add button only for two photos; with one it stays empty
				// inside its hidden wrapper.
				if (count == 2) {
					sortViewRight.loadDrawable(activity, ImageUtils.getDrawable(activity, R.drawable.btn_add));
				}
				ImageUtils.removeOnGlobalLayoutListener(imageSrc, this);
			}
		});
	}

	public void setRightSortBackground(Drawable drawable) {
		sortViewRight.loadDrawable(activity, drawable);
	}

	public Activity getActivity() {
		return activity;
	}

	public void showFilters() {
		framePanel.slideOut();
		filterPanel.slideIn();
	}

	public void showFrames() {
		filterPanel.slideOut();
		framePanel.slideIn();
	}

	/**
	 * The source image and overlay take the screen width and height h. The slot wrappers' parents
	 * take the full height for one photo or half for two.
	 */
	private void layoutSortViews(int h) {
		int metricsWidth = ScreenUtils.getDisplayMetrics(activity).widthPixels;
		sizeView(imageSrc, metricsWidth, h);
		sizeView(filterImage, metricsWidth, h);
		sizeView((View) wrapperLeft.getParent(), metricsWidth, h);
		if (photoCount == 1) {
			sizeView((View) wrapperLeft.getParent(), metricsWidth, h);
		} else {
			sizeView((View) wrapperLeft.getParent(), metricsWidth, h / 2);
			sizeView((View) wrapperRight.getParent(), metricsWidth, h / 2);
		}
	}

	/**
	 * Reads the list extra "data" and the two prefix extras, then passes them to loadFrames, which
	 * appends to any frames already loaded.
	 */
	public void onFramesPicked(Intent data) {
		framePanel.loadFrames(data.getStringArrayListExtra("data"),
				data.getStringExtra("preFixThum"),
				data.getStringExtra("preFix"));
	}

	public void setFilterAlpha(int alpha) {
		// setImageAlpha exists from API 16. Older devices fall back to the deprecated
		// setAlpha(int), and both take 0 to 255.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			filterImage.setImageAlpha(alpha);
		} else {
			filterImage.setAlpha(alpha);
		}
	}

	/**
	 * Re-enables slot taps without a result arriving. onActivityResult also does this.
	 */
	public void allowPick() {
		pickerReady = true;
	}

	public void setLeftSortBackground(Drawable drawable) {
		sortViewLeft.loadDrawable(activity, drawable);
	}

	public void setFilterImage(int id) {
		filterImage.setVisibility(View.VISIBLE);
		filterImage.setImageResource(id);
	}

	/**
	 * Checks both panels rather than stopping at the first, so both close if both were open.
	 * Returns false when neither was visible.
	 */
	public boolean closeOpenPanels() {
		boolean handled = false;
		if (filterPanel.isVisible()) {
			filterPanel.slideOut();
			handled = true;
		}
		if (framePanel.isVisible()) {
			framePanel.slideOut();
			handled = true;
		}
		return handled;
	}

	/**
	 * Changes the existing layout params in place, so the target must already have params.
	 */
	private void sizeView(View target, int width, int height) {
		target.getLayoutParams().width = width;
		target.getLayoutParams().height = height;
	}

	public void setSortBackground(Drawable drawable) {
		sortView.loadDrawable(activity, drawable);
	}

	public void hideAll() {
		filterPanel.hide();
		framePanel.hide();
	}

	public void onActivityResult(int requestCode, Intent data) {
		// The flag is reset first for any request code. Codes other than 201 and 202 change
		// nothing else.
		pickerReady = true;
		if (requestCode == 201) {
			// The slot is reset and marked as added before its new background, decoded from the
			// "idRes" file path, is loaded.
			sortViewLeft.reset();
			sortViewLeft.setAdded(true);
			setLeftSortBackground(Drawable.createFromPath(data.getStringExtra("idRes")));
		} else if (requestCode == 202) {
			sortViewRight.reset();
			sortViewRight.setAdded(true);
			setRightSortBackground(Drawable.createFromPath(data.getStringExtra("idRes")));
		}
	}
}
