/*
 * Builds a framed collage around a downloaded frame image. The photo from the "path" extra is
 * decoded into photoView, and CollageController, given the frame type and the launch intent,
 * arranges frames and filters inside mainLayout. Stickers (192), text (194) and blur (195) come
 * back through onActivityResult as in the single-photo editor, while codes 201 and 202 are passed
 * on to the controller. SaveFrameTask captures mainLayout to PNG, either as a timestamped file for
 * ShareActivity or as main.png for BlureActivity. Each save or child screen first hides the
 * controller's panels.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import photokit.common.lib.util.ImageUtils;

import com.mocolara.viewcatview.R;

import app.photofilter.ui.CollageController;

import app.ads.core.AdHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AddStickerFrameActivity extends BaseToolbarActivity {

    CollageController frameController;
    ImageView  photoView;
    RelativeLayout mainLayout;
    String savedFileName;
    /**
     * Holds the frame variant read from the "type" extra, which defaults to 1 and is passed
     * unchanged to CollageController.
     */
    int frameType;
    ImageView  filterView;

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
                frameController.hideAll();
                new SaveFrameTask(true).execute();
            }
        });
        titleView.setText("Edit photo frame");
        rightButton.setBackgroundResource(R.drawable.btn_finish);
        rightButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }


    /**
     * Unlike the single-photo editor, this compresses the captured bitmap directly, without an
     * intermediate copy; the resulting main.png is the input BlureActivity loads.
     */
    private boolean saveMainImage() {
        Bitmap bitmap = ImageUtils.captureView(mainLayout);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return ImageUtils.saveMainFile(this, bos.toByteArray(), "main.png");
    }

    /**
     * Sets savedFileName on the worker thread; onPostExecute reads it to tell ShareActivity which
     * file to show.
     */
    private boolean saveTimestampedImage() {
        Bitmap bitmap = ImageUtils.captureView(mainLayout);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        savedFileName = System.currentTimeMillis() + ".png";
        return ImageUtils.saveImageFile(this, bos.toByteArray(), savedFileName);
    }


    public void OnClickAds(View v) {
    }

    /**
     * main.png must be written before BlureActivity opens, so the blur screen is launched only
     * from SaveFrameTask.onPostExecute.
     */
    public void OnClickBlur(View v) {
        frameController.hideAll();
        new SaveFrameTask(false).execute();
    }

    public void OnClickFilter(View v) {
        frameController.showFilters();
    }

    public void OnClickFrame(View v) {
        frameController.showFrames();
    }

    public void OnClickShare(View v) {
        frameController.hideAll();
        new SaveFrameTask(true).execute();
    }

    public void OnClickSticker(View v) {
        frameController.hideAll();
        Intent in = new Intent(AddStickerFrameActivity.this, StickerActivity.class);
        startActivityForResult(in, 192);
    }

    public void OnClickText(View v) {
        frameController.hideAll();
        Intent in = new Intent(AddStickerFrameActivity.this, TextEditActivity.class);
        startActivityForResult(in, 194);
    }


    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        // Any result other than RESULT_OK, for every request code, calls allowPick, so the
        // controller can accept a new pick after a cancelled child screen.
        super.onActivityResult(requestCode, result, data);
        if (result == RESULT_OK) {
            switch (requestCode){
                case 192:
                    String idRes = data.getStringExtra("idRes");
                    frameController.setSortBackground(Drawable.createFromPath(idRes));
                    break;
                case 194:
                    // The text screen's output is read from save.png in ImageUtils.workDir, not
                    // from the returned intent.
                    String path = ImageUtils.workDir + File.separator + "save.png";
                    Drawable draw = Drawable.createFromPath(path);
                    frameController.setSortBackground(draw);
                    break;
                case 195:
                    //blur
                    String pathBlur = ImageUtils.workDir + File.separator + "main.png";
                    // The blurred output replaces the photo under the frame; it is the same
                    // main.png that BlureActivity reads and saves.
                    photoView.setImageBitmap(BitmapFactory.decodeFile(pathBlur));
                    break;
                case 201:
                // Case 201 falls through to 202, so both reach the controller together with the
                // intent; request codes not listed here are ignored.
                case 202:
                    frameController.onActivityResult(requestCode,data);
                    break;
            }

        }else{
            frameController.allowPick();
        }
    }


    /**
     * Follows the same contract as the single-photo save task: one save per instance, a
     * non-cancelable dialog while the worker runs, and closeOpenPanels called in the constructor
     * on the UI thread before the capture starts.
     */
    class SaveFrameTask extends AsyncTask<Object, Object, Boolean> {
        ProgressDialog progressDialog;
        boolean share;
        public SaveFrameTask(boolean share) {
            this.share = share;
            progressDialog = new ProgressDialog(AddStickerFrameActivity.this);
            progressDialog.setMessage("Saving. Please wait...");
            progressDialog.setCancelable(false);
            frameController.closeOpenPanels();
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (result) {
                if (share) {
                    // ShareActivity opens only after the ad helper calls back, whether or not an
                    // ad was shown, and it receives just the file name.
                    adHelper.show(new AdHelper.AdCallback() {
                        @Override
                        public void onResult(boolean ads) {
                            startActivity(new Intent(AddStickerFrameActivity.this, ShareActivity.class)
                                    .putExtra("saveName", savedFileName));
                        }
                    });


                } else {
                    startActivityForResult(new Intent(AddStickerFrameActivity.this, BlureActivity.class), 195);
                }
            } else {
                Toast.makeText(AddStickerFrameActivity.this, "Create File Error", Toast.LENGTH_SHORT).show();
            }
            // Dismissed after either branch, including the error toast.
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
        // closeOpenPanels returning true means a panel was closed, and the back press stops there.
        if (!frameController.closeOpenPanels()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_frame);
        photoView = findViewById(R.id.imageSrc);
        filterView = findViewById(R.id.filterImg);
        String path = getIntent().getStringExtra("path");
        frameType = getIntent().getIntExtra("type",1);
        photoView.setImageBitmap(BitmapFactory.decodeFile(path));
        mainLayout = findViewById(R.id.mainLayout);
        frameController = new CollageController(this, mainLayout,
                findViewById(R.id.parentFilter),frameType);
        // The controller reads its frame data from the launch intent, which FrameDetailActivity
        // fills with the "data", "preFix" and "preFixThum" extras.
        frameController.onFramesPicked(getIntent());

        setupTitleBar();
    }

}
