/*
 * Lists the device's images from MediaStore in a grid, highest _id first, and acts on a tap in one
 * of two ways chosen by the "fromMain" extra. When fromMain equals 1, the tapped photo's path is
 * sent to AddStickerActivity after an ad. Otherwise the path is returned to the caller in "idRes"
 * with RESULT_OK and the screen closes. queryImages builds the list and hands it to ImageAdapter,
 * whose items list the click listener indexes by grid position.
 */
package com.belnetia.catface.Core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mocolara.viewcatview.R;

import app.ads.core.AdHelper;

import photo.editor.app.adapter.gallery.ImageAdapter;
import photo.editor.app.adapter.gallery.ImageItem;

import java.util.ArrayList;
import java.util.Collections;

public class GalleryActivity extends BaseToolbarActivity {
    Handler uiHandler;
    boolean fromMain;
    GridView gridView;
    ImageAdapter imageAdapter;
    LinearLayout containerLayout;
    ProgressDialog progressDialog;
    HorizontalScrollView scrollerView;

    /**
     * The query sorts by _id ascending, so reversing puts the highest _id first: ids 3, 7 and 9
     * end up as 9, 7 and 3.
     */
    private ArrayList<ImageItem> loadImageList() {
        ArrayList<ImageItem> list = new ArrayList<>();
        queryImages(list);
        Collections.reverse(list);
        return list;
    }

    private void initViews() {
        uiHandler = new Handler();

        containerLayout = findViewById(R.id.containerImage);
        scrollerView = findViewById(R.id.scroller);
        scrollerView.setVisibility(View.GONE);

        initTitleBar();
        gridView = findViewById(R.id.gridGallery);
        gridView.setFastScrollEnabled(true);
        imageAdapter = new ImageAdapter(GalleryActivity.this);
        gridView.setOnItemClickListener(itemClickListener);
        imageAdapter.setSelectable(true);
        gridView.setAdapter(imageAdapter);
        // The new thread only posts a Runnable, so loadImageList and the MediaStore query run
        // inside that Runnable on the thread that created uiHandler, which is the UI thread
        // running onCreate.
        new Thread() {

            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageAdapter.setItems(loadImageList());
                    }
                });
            }
        }.start();
        initProgressDialog();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(GalleryActivity.this);
        progressDialog.setMessage("Create photo for video");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
    }


    /**
     * Reads imageAdapter.items at the tapped position, which is the list given to setItems.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position,
                                long id) {
            if(fromMain) {
                adHelper.show(new AdHelper.AdCallback() {
                    @Override
                    public void onResult(boolean ads) {
                        // The path is read when the ad callback fires, not at the moment of the
                        // tap.
                        startActivity(new Intent(GalleryActivity.this, AddStickerActivity.class)
                                .putExtra("path", imageAdapter.items.get(position).path));
                    }
                });

            }else{
                // This branch is the only place the caller gets RESULT_OK; the chosen file path
                // travels under "idRes".
                Intent intent = new Intent();
                intent.putExtra("idRes", (imageAdapter.items.get(position)).path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };


    private void initTitleBar(){
        leftButton = findViewById(R.id.btnLeft);
        titleView = findViewById(R.id.titleText);
        titleView.setText("Pick photo");
        titleView.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Any value other than 1, including a missing extra (default 0), selects return-to-caller
        // mode.
        fromMain = getIntent().getIntExtra("fromMain",0) ==1;
        initViews();

    }

    /**
     * A null or empty cursor adds nothing. Exceptions are printed and swallowed, which can leave
     * the list partly filled. The cursor is closed either way.
     */
    private void queryImages(ArrayList<ImageItem> imagePathList) {
        Cursor c = null;
        try {

            String[] projection = { MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID };
            String orderBy ="_id";
            c = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,orderBy);
            // Rows are read in cursor order, and each becomes an ImageItem with only its path set
            // from the DATA column.
            if ((c != null) && (c.getCount() > 0)) {
                while (c.moveToNext()) {
                    ImageItem imgItem = new ImageItem();
                    String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                    imgItem.path=path;
                    imagePathList.add(imgItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }
}
