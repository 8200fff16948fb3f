/*
 * Builds a FrameLayout overlay holding a centered ProgressBar and a centered, padded TextView,
 * both created in code. The private show method decides which child shows: a null message shows
 * the spinner, a non-null one shows the text. The retry flag it stores decides whether a tap on
 * the text reaches the listener.
 */
package toolimage.editor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import promo.apps.R;

/**
 * Sits over the list: gone while the list shows, otherwise a spinner or a text. Only the error text
 * passes a tap to the listener set with setOnclick.
 */
public class LoadingWidget extends FrameLayout {
    private final ProgressBar progress;
    private final TextView text;
    private View.OnClickListener onclick;
    private boolean retry;

    public LoadingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // 16 dp in pixels; at density 2.0 that is 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        text.setOnClickListener(v -> {
            // Both checks are needed: plain messages keep retry false, and nothing is passed on
            // before setOnclick has been called.
            if (retry && onclick != null) {
                onclick.onClick(v);
            }
        });
    }

    public void setOnclick(View.OnClickListener onclick) {
        this.onclick = onclick;
    }

    public void showLoading() {
        setVisibility(GONE);
    }

    public void hideLoading() {
        show(null, false);
    }

    public void showError() {
        show(getContext().getString(R.string.more_load_error), true);
    }

    public void showMessage(String message) {
        show(message, false);
    }

    private void show(String message, boolean retry) {
        this.retry = retry;
        // The text stays unclickable unless it offers a retry.
        text.setClickable(retry);
        progress.setVisibility(message == null ? VISIBLE : GONE);
        text.setVisibility(message == null ? GONE : VISIBLE);
        text.setText(message);
        // The overlay itself becomes visible whichever child it shows.
        setVisibility(VISIBLE);
    }
}
