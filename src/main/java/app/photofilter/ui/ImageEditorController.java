/*
 * Runs a single-image editor: a touch-zoomable source image, a filter overlay drawn over it and
 * one BorderBlurView behind. Choosing a filter decodes that drawable, scales it to the source
 * image size, records its width, shows it and aligns the overlay's matrix with the source's. Each
 * time a pinch ends, the matrix is aligned again, so the overlay follows the zoom. The blur view
 * is attached at once and gets its draw height from the root's first layout.
 */
package app.photofilter.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import photokit.common.lib.util.ImageUtils;

import com.mocolara.viewcatview.R;
import com.belnetia.catface.View.customView.BorderBlurView;
import com.belnetia.catface.View.customView.ScaleImageView;
import com.belnetia.catface.View.customView.TouchImageView;

public class ImageEditorController {

	private Activity activity;
	private RelativeLayout root;
	private RelativeLayout filterRoot;

	private TouchImageView imageSrc;
	ScaleImageView filterImage;
	private BorderBlurView sortView;
	FrameLayout sortWrapper;
	/**
	 * Width of the last fitted filter bitmap, stored by setPhotoResource. syncFilterMatrix divides
	 * by it.
	 */
	float filterWidth;

	private FilterPanel filterPanel;

	public ImageEditorController(Activity activity,
								 RelativeLayout root,
								 RelativeLayout filterRoot) {
		this.activity = activity;
		this.root = root;
		this.filterRoot = filterRoot;
		imageSrc = root.findViewById(R.id.imageSrc);
		filterImage = root.findViewById(R.id.filterImg);
		setupScaleListener();
		setupSortView();
		setupFilterPanel();
	}

	// Applies a copy of the source image's matrix to the filter overlay, scaled to the source width
	private void syncFilterMatrix() {
		// Works on a copy, so writing the scale leaves imageSrc's own matrix unchanged.
		// Translation is carried over to the overlay.
		Matrix fromImageSrc = new Matrix(imageSrc.getImageMatrix());
		float[] values = new float[9];
		fromImageSrc.getValues(values);
		// filterWidth is the fitted filter bitmap's width. For example, source 1080 / bitmap 540
		// gives 2.0. Before setPhotoResource it is 0, and the float division yields Infinity
		// instead of throwing.
		values[Matrix.MSCALE_X] = imageSrc.getImageWidth() / filterWidth;
		// Y takes the X scale so the overlay keeps its aspect ratio.
		values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
		fromImageSrc.setValues(values);
		filterImage.setImageMatrix(fromImageSrc);
	}

	private void setupSortView() {
		sortWrapper = root.findViewById(R.id.photoSortWrapper);
		sortView = new BorderBlurView(activity);
		// The root's height is zero before layout, so the height is read in the first layout
		// callback, which then removes itself.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				sortView.setDrawHeight(root.getHeight());
				ImageUtils.removeOnGlobalLayoutListener(root, this);
			}
		});
		// Attached right away, before its draw height is known. The listener above supplies the
		// height later.
		sortWrapper.addView(sortView);
	}

	private void setupFilterPanel() {
		filterPanel = new FilterPanel(this, sortView, filterRoot.findViewById(R.id.layoutFilter));
	}

	private void setupScaleListener() {
		imageSrc.setScaleEndListener(new TouchImageView.ScaleEndListener() {
			@Override
			public void onScaleEnd() {
				syncFilterMatrix();
			}
		});
	}

	public void showFilterPanel() {
		filterPanel.slideIn();
	}

	public void setSortBackground(Drawable drawable) {
		sortView.loadDrawable(activity, drawable);
	}

	public void setFilterAlpha(int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			filterImage.setImageAlpha(alpha);
		} else {
			filterImage.setAlpha(alpha);
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public void setPhotoResource(int id) {
		filterImage.setVisibility(View.VISIBLE);
		Bitmap loaded = BitmapFactory.decodeResource(activity.getResources(), id);
		// Targets the source image's current width and height, truncated to ints.
		Bitmap fitBitmap = ImageUtils.scaleBitmap(loaded, (int) imageSrc.getImageWidth(), (int) imageSrc.getImageHeight());
		// Stored before syncFilterMatrix runs, since that method divides the source width by this
		// value.
		filterWidth = fitBitmap.getWidth();
		filterImage.setImageBitmap(fitBitmap);
		syncFilterMatrix();
	}

	public void hideFilterPanel() {
		filterPanel.hide();
	}

	/**
	 * Returns true only when the panel was open and is now sliding out.
	 */
	public boolean closeFilterPanelIfOpen() {
		boolean handled = false;
		if (filterPanel.isVisible()) {
			filterPanel.slideOut();
			handled = true;
		}
		return handled;
	}
}
