// Stand-in for the ad network's native ad view: loadAds(int) shows that drawable instead of an ad.
package toolimage.editor.ui.widget.medium;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NativeAdsLayout extends FrameLayout {
    private final ImageView image;

    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadAds(int drawable) {
        image.setImageResource(drawable);
    }
}
