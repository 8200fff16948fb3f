/*
 * Adds a blurred backdrop and an adjustable border to the composed image stored as main.png in
 * ImageUtils.workDir. loadBlurImage decodes that file and draws a Blurry-blurred copy into
 * backgroundView. A BorderBlurView added to the container shows the same image with a border whose
 * width, style and color the controls change. Saving captures backgroundView's parent as a PNG,
 * writes it back as main.png and finishes with RESULT_OK, so the calling editor reloads main.png
 * under request code 195.
 */
package com.belnetia.catface.Core.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import photokit.common.lib.util.ImageUtils;

import com.mocolara.viewcatview.R;
import com.belnetia.catface.View.customView.BorderBlurView;

import jp.wasabeef.blurry.Blurry;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BlureActivity extends BaseToolbarActivity {
    private BorderBlurView blurView;
    FrameLayout blurContainer;
    ImageView backgroundView;
    /**
     * Path of the source image; loadBlurImage sets it and setupBlurView reads it, so the blur must
     * be loaded first.
     */
    String imagePath;

    private void setupTitleBar() {
        leftButton = findViewById(R.id.btnLeft);
        titleView = findViewById(R.id.titleText);
        rightButton = findViewById(R.id.btnRight);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SaveBlurTask().execute();
            }
        });
        titleView.setText("Blur Image");
        rightButton.setBackgroundResource(R.drawable.btn_finish);
        rightButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the border view from imagePath, so it shows the unblurred main.png while
     * backgroundView shows the blurred copy; its drawing height is the full screen height.
     */
    private void setupBlurView() {
        blurContainer = findViewById(R.id.photoSortWrapper);
        blurView = new BorderBlurView(this);
        blurView.setDrawHeight(ImageUtils.getScreenHeight(this));
        blurContainer.addView(blurView);
        Drawable d = Drawable.createFromPath(imagePath);
        blurView.setImage(this, d, 1);
    }

    /**
     * The slider spans 0 to 150 and starts at 10. The width is also set to 10 by hand, because the
     * listener is attached only after setProgress, so the initial value never reaches it.
     */
    private void setupBorderSeekBar() {
        SeekBar seekBar = findViewById(R.id.borderSize);
        seekBar.setMax(150);
        seekBar.setProgress(10);
        blurView.borderWidth = 10;
        blurView.invalidate();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each slider change redraws at once with the new width; progress 0 gives a
                // zero-width border.
                blurView.borderWidth = progress;
                blurView.invalidate();
            }
        });
    }


    /**
     * Captures the parent of backgroundView rather than the whole screen, so the saved PNG holds
     * only what that container draws; it overwrites the same main.png that loadBlurImage read.
     */
    private boolean saveBlurredImage() {
        Bitmap bitmap = ImageUtils.captureView((View) backgroundView.getParent());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return ImageUtils.saveMainFile(this, bos.toByteArray(), "main.png");
    }


    /**
     * The five blur buttons use radius 5, 10, 15, 20 and 25 with sampling 2. Each call decodes
     * main.png again and blurs the original, so picking a second strength replaces the first
     * instead of adding to it.
     */
    public void OnClickBlur1(View v) {
        loadBlurImage(5, 2);
    }

    public void OnClickBlur2(View v) {
        loadBlurImage(10, 2);
    }

    public void OnClickBlur3(View v) {
        loadBlurImage(15, 2);
    }

    public void OnClickBlur4(View v) {
        loadBlurImage(20, 2);
    }

    public void OnClickBlur5(View v) {
        loadBlurImage(25, 2);
    }

    /**
     * Border styles are plain numbers stored on the view (1 to 3 here, and 0 from OnClickNone);
     * the drawing itself is done by BorderBlurView.
     */
    public void OnClickBoder1(View v) {
        blurView.borderStyle = 1;
        blurView.invalidate();
    }

    public void OnClickBoder2(View v) {
        blurView.borderStyle = 2;
        blurView.invalidate();
    }

    public void OnClickBoder3(View v) {
        blurView.borderStyle = 3;
        blurView.invalidate();
    }

    public void OnClickColor(View v) {
        // The dialog starts at white and shows an alpha slider, so a translucent border color can
        // be chosen; each change also paints the color button as a preview.
        ColorPickerDialog cp = new ColorPickerDialog(this, Color.WHITE);
        cp.setAlphaSliderVisible(true);
        cp.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                BlureActivity.this.findViewById(R.id.btnColor).setBackgroundColor(newColor);
                blurView.borderColor = newColor;
                blurView.invalidate();
            }
        });
        cp.show();
    }

    public void OnClickNone(View v) {
        blurView.borderStyle = 0;
        blurView.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border);
        backgroundView = findViewById(R.id.background);
        setupTitleBar();
        // The order matters: loadBlurImage sets the imagePath that setupBlurView needs, and
        // setupBorderSeekBar writes to the blurView that setupBlurView creates.
        loadBlurImage(10, 2);
        setupBlurView();
        setupBorderSeekBar();
    }

    private void loadBlurImage(int radius, int sample) {
        String savePath = ImageUtils.workDir + File.separator + "main.png";
        imagePath = savePath;
        Bitmap bm = BitmapFactory.decodeFile(savePath);
        Blurry.Composer composer = Blurry.with(this);
        composer.radius(radius);
        // With sampling 2, Blurry blurs a copy downscaled by a factor of 2 and then draws it
        // enlarged into backgroundView.
        composer.sampling(sample);
        composer.from(bm).into(backgroundView);
    }


    class SaveBlurTask extends AsyncTask<Object, Object, Boolean> {
        ProgressDialog progressDialog;

        public SaveBlurTask() {
            progressDialog = new ProgressDialog(BlureActivity.this);
            progressDialog.setMessage("Saving. Please wait...");
            progressDialog.setCancelable(false);

        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (result) {
                // Returns no data; callers read the result back from main.png.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(BlureActivity.this, "Create File Error", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            return saveBlurredImage();
        }
    }
}
