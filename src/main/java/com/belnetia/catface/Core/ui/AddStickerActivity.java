/*
 * Lets the user decorate one photo, loaded from the "path" extra, by layering a filter, stickers
 * and text over it, and then either share or blur the composed result. Each save captures
 * mainLayout as a PNG inside SaveStickerTask. The share path writes a file named from the current
 * time and opens ShareActivity after an ad. The blur path overwrites main.png and opens
 * BlureActivity. Sticker, text and blur screens report back through onActivityResult with request
 * codes 192, 194 and 195, and ImageEditorController owns the filter panel that every save or child
 * screen hides first.
 */
package com.belnetia.catface.Core.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import photokit.common.lib.util.ImageUtils;

import com.mocolara.viewcatview.R;
import com.belnetia.catface.View.customView.ScaleImageView;
import com.belnetia.catface.View.customView.TouchImageView;

import app.photofilter.ui.ImageEditorController;

import app.ads.core.AdHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AddStickerActivity extends BaseToolbarActivity {
    TouchImageView touchImage;
    ImageEditorController filterController;
    ScaleImageView filterImage;
    RelativeLayout mainLayout;
    String savedFileName;

    /**
     * Wires the inherited toolbar buttons: left closes the screen, and right runs the same
     * save-and-share as OnClickShare.
     */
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
                filterController.hideFilterPanel();
                new SaveStickerTask(true).execute();
            }
        });
        titleView.setText("Edit photo");
        rightButton.setBackgroundResource(R.drawable.btn_finish);
        rightButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }


    /**
     * Renders mainLayout, so whatever that layout draws (photo, filter, stickers, text) ends up in
     * main.png, the file BlureActivity later reads; it runs on SaveStickerTask's worker thread.
     */
    private boolean saveMainImage() {
        Bitmap bitmap = ImageUtils.captureView(mainLayout);
        bitmap = ImageUtils.copyBitmap(bitmap);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return ImageUtils.saveMainFile(this, bos.toByteArray(), "main.png");
    }

    /**
     * Does the same capture as saveMainImage but into a new name. savedFileName is set here on the
     * worker thread and read in onPostExecute, which AsyncTask runs after this returns. A clock
     * reading of 1234567890123 ms gives "1234567890123.png".
     */
    private boolean saveTimestampedImage() {
        Bitmap bitmap = ImageUtils.captureView(mainLayout);
        bitmap = ImageUtils.copyBitmap(bitmap);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        savedFileName = System.currentTimeMillis() + ".png";
        return ImageUtils.saveImageFile(this, bos.toByteArray(), savedFileName);
    }



    /**
     * Saves main.png before anything else because BlureActivity loads its input from that file.
     */
    public void OnClickBlur(View v) {
        filterController.hideFilterPanel();
        new SaveStickerTask(false).execute();
    }

    public void OnClickAds(View v) {
    }

    public void OnClickFilter(View v) {
        filterController.showFilterPanel();
    }

    public void OnClickShare(View v) {
        filterController.hideFilterPanel();
        new SaveStickerTask(true).execute();
    }

    public void OnClickSticker(View v) {
        filterController.hideFilterPanel();
        Intent in = new Intent(AddStickerActivity.this, StickerActivity.class);
        startActivityForResult(in, 192);
    }

    public void OnClickText(View v) {
        filterController.hideFilterPanel();
        Intent in = new Intent(AddStickerActivity.this, TextEditActivity.class);
        startActivityForResult(in, 194);
    }


    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        // Only RESULT_OK is handled, so a cancelled sticker, text or blur screen leaves the image
        // as it was.
        super.onActivityResult(requestCode, result, data);
        if (result == RESULT_OK) {
            if (requestCode == 192) {
                // For 192 the sticker screen returns a file path in "idRes", which is turned into
                // a drawable for the controller.
                String idRes = data.getStringExtra("idRes");
                filterController.setSortBackground(Drawable.createFromPath(idRes));
            } else if (requestCode == 194) {
                // For 194 the text rendering is read from save.png in ImageUtils.workDir, not from
                // the returned intent.
                String path = ImageUtils.workDir + File.separator + "save.png";
                Drawable draw = Drawable.createFromPath(path);
                filterController.setSortBackground(draw);
            } else if (requestCode==195){
                //blur
                String path = ImageUtils.workDir + File.separator + "main.png";
                // For 195 the blurred result replaces the base photo; it is read from main.png in
                // ImageUtils.workDir, the same path BlureActivity loads from.
                touchImage.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
    }


    /**
     * Runs one save off the UI thread while a non-cancelable progress dialog blocks input. When
     * share is true it writes the timestamped file and goes to ShareActivity; otherwise it writes
     * main.png and goes to BlureActivity.
     */
    class SaveStickerTask extends AsyncTask<Object, Object, Boolean> {
        ProgressDialog progressDialog;
        boolean share;
        public SaveStickerTask(boolean share) {
            this.share = share;
            progressDialog = new ProgressDialog(AddStickerActivity.this);
            progressDialog.setMessage("Saving. Please wait...");
            progressDialog.setCancelable(false);
            filterController.closeFilterPanelIfOpen();
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (result) {
                if (share) {
                    // Opening ShareActivity waits for the ad callback, whatever its boolean says,
                    // and passes only the file name, not a full path.
                    adHelper.show(new AdHelper.AdCallback() {
                        @Override
                        public void onResult(boolean ads) {
                            startActivity(new Intent(AddStickerActivity.this, ShareActivity.class)
                                    .putExtra("saveName", savedFileName));
                        }
                    });
                } else {
                    startActivityForResult(new Intent(AddStickerActivity.this, BlureActivity.class), 195);
                }
            } else {
                Toast.makeText(AddStickerActivity.this, "Create File Error", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed after both outcomes, so it does not stay up after a failed
            // write.
            progressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            if (share) {
                return saveTimestampedImage();
            } else {
                return saveMainImage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A true return means an open filter panel was just closed, and that consumes the back
        // press.
        if (!filterController.closeFilterPanelIfOpen()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        touchImage = findViewById(R.id.imageSrc);
        filterImage = findViewById(R.id.filterImg);
        String path = getIntent().getStringExtra("path");
        touchImage.setImageBitmap(ImageUtils.loadBitmap(path));

        mainLayout = findViewById(R.id.mainLayout);

        // The layout must be inflated first, because the controller is given mainLayout and the
        // filter parent view.
        filterController = new ImageEditorController(this, mainLayout,
                findViewById(R.id.parentFilter));

        setupTitleBar();
    }

}
