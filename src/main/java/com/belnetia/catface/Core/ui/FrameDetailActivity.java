/*
 * Shows a two-column grid of frame thumbnails for one category and, on a tap, downloads the full
 * frame before opening the frame editor. The names list, the thumbnail and file URL prefixes, the
 * title and the frame type all come from the launching intent. Each tap builds a URL by appending
 * the name to filePrefix and downloads it with DownloadTask under that file name. On success it
 * passes the local file, plus the whole category data, to AddStickerFrameActivity after an ad.
 */
package com.belnetia.catface.Core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import photokit.common.lib.ui.adapter.FrameAdapter;

import photokit.common.lib.util.FileNameUtils;
import photokit.common.lib.util.ImageUtils;

import com.mocolara.viewcatview.R;

import com.belnetia.catface.Core.network.DownloadTask;

import app.ads.core.AdHelper;

import java.io.File;
import java.util.ArrayList;

public class FrameDetailActivity extends BaseToolbarActivity {
    GridView gridView;
    /**
     * Shared by the adapter for thumbnails and by the click handler for downloads, so a grid
     * position indexes it directly.
     */
    ArrayList<String> frameNames;
    String thumbPrefix;
    String filePrefix;
    String title;
    int frameType;

    private void setupGrid() {
        FrameAdapter adapter = new FrameAdapter(this, frameNames, thumbPrefix);
        adapter.setColumns(2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is plain concatenation with no separator: prefix "p/" and name "f1.png"
                // give "p/f1.png", so the prefix must carry its own trailing slash.
                final String fileUrl = filePrefix + frameNames.get(position);
                new DownloadTask (
                        FrameDetailActivity.this,
                        new DownloadTask.DownloadCallback() {

                            @Override
                            public void onSuccess() {
                                // The local path is built from stickerDir and the same file name
                                // that is handed to DownloadTask below, so both must stay in step.
                                String filepath = ImageUtils.stickerDir + File.separator + FileNameUtils.getFileName(fileUrl);
                                final Intent intent = new Intent(FrameDetailActivity.this, AddStickerFrameActivity.class);
                                intent.putExtra("path", filepath);
                                intent.putExtra("type",frameType);
                                // The list is passed on under "data", although this screen reads
                                // it from "framedata"; the editor hands its launch intent to
                                // CollageController.onFramesPicked.
                                intent.putExtra("data",frameNames);
                                intent.putExtra("preFix",filePrefix);
                                intent.putExtra("preFixThum", thumbPrefix);
                                adHelper.show(new AdHelper.AdCallback() {
                                    @Override
                                    public void onResult(boolean ads) {
                                        startActivity(intent);
                                    }
                                });

                            }

                            @Override
                            public void onFailure() {
                                // A failed download only shows a toast; the grid stays open so the
                                // user can tap again.
                                Toast.makeText(FrameDetailActivity.this, "Download fail...", Toast.LENGTH_SHORT).show();
                            }
                        },FileNameUtils.getFileName(fileUrl)).execute(fileUrl);
            }
        });
    }

    private void setupTitleBar(){
        leftButton = findViewById(R.id.btnLeft);
        titleView = findViewById(R.id.titleText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_list);
        gridView = findViewById(R.id.gridView);
        frameNames = getIntent().getStringArrayListExtra("framedata");
        thumbPrefix = getIntent().getStringExtra("preFixThum");
        filePrefix = getIntent().getStringExtra("preFix");
        title = getIntent().getStringExtra("name");
        // The default type 1 matches the default AddStickerFrameActivity uses for the same extra.
        frameType = getIntent().getIntExtra("type",1);
        setupTitleBar();
        setupGrid();
    }
}
