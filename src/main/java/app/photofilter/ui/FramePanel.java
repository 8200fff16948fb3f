/*
 * Shows a sliding panel of frame thumbnails, which stays empty until loadFrames appends names
 * combined with their prefixes. Picking a thumbnail downloads that frame's path with DownloadTask.
 * On success, the local file path is built in ImageUtils.stickerDir and passed to the
 * PathCallback; on failure, a toast is shown. The constructor uses its CollageController only to
 * get the activity. As with the filter panel, a visible flag controls slideIn and slideOut.
 */
package app.photofilter.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photofilter.editor.adapter.thumb.FrameThumbAdapter;
import photokit.common.lib.util.FileNameUtils;
import photokit.common.lib.util.ImageUtils;

import com.mocolara.viewcatview.R;
import com.belnetia.catface.Core.network.DownloadTask;
import com.belnetia.catface.View.Object.FrameItem;
import com.belnetia.catface.View.customView.BorderBlurView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FramePanel {

	Activity activity;
	private RecyclerView recycler;
	/**
	 * Starts empty. The adapter holds this same list, so appended items appear after
	 * notifyDataSetChanged.
	 */
	private List<FrameItem> frames = new ArrayList<>();
	private FrameThumbAdapter adapter;
	private LinearLayoutManager layoutManager;

	LinearLayout panel;
	boolean visible;
	BorderBlurView blurView;
	/**
	 * Null until setListener is called. onSuccess calls it without a check, so it must be set
	 * before any download finishes.
	 */
	PathCallback listener;

	public FramePanel(CollageController collageController, BorderBlurView blurView, LinearLayout panel) {
		this.activity = collageController.getActivity();
		this.blurView = blurView;
		this.panel = panel;
		setupThumbnails(panel);
		panel.setVisibility(View.GONE);
		visible = false;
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

	public void slideOut() {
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
		if (visible) {
			return;
		}
		Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in);
		panel.startAnimation(slideIn);
		visible = true;
		panel.setVisibility(View.VISIBLE);
	}

	public void setListener(PathCallback listener) {
		this.listener = listener;
	}

	/**
	 * Appends each name with both prefixes, e.g. thumbPrefix + name and prefix + name, and refreshes
	 * the list. Calling it again adds the entries again. A null list throws.
	 */
	public void loadFrames(ArrayList<String> list, String thumbPrefix, String prefix) {
		for (int i = 0; i < list.size(); i++) {
			frames.add(new FrameItem(thumbPrefix + list.get(i), prefix + list.get(i)));
		}
		// Refreshes the whole list even when nothing was appended.
		adapter.notifyDataSetChanged();
	}

	public void setupThumbnails(View panel) {
		recycler = panel.findViewById(R.id.thumbRecycler);
		layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
		recycler.setLayoutManager(layoutManager);
		adapter = new FrameThumbAdapter(activity, frames, new FrameThumbAdapter.FrameSelectListener() {
			@Override
			public void onFrameSelected(int index) {
				downloadFrame(index);
			}
		});
		recycler.setAdapter(adapter);
	}

	// Downloads the selected frame and hands the saved file path to the listener
	private void downloadFrame(int index) {
		// The item's path is both the download source and, through its file name, the name the
		// file is saved under.
		final String path = frames.get(index).getPath();
		DownloadTask downloadTask = new DownloadTask(activity, new DownloadTask.DownloadCallback() {
			@Override
			public void onFailure() {
				Toast.makeText(activity, "Download fail. Try agian!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess() {
				// Rebuilds the local location from stickerDir and the same file name given to the
				// task, so the listener receives the path of the downloaded file.
				String pathSave = ImageUtils.stickerDir + File.separator + FileNameUtils.getFileName(path);
				listener.onPathSelected(pathSave);
			}
		}, FileNameUtils.getFileName(path));
		// Starts the download with the remote path as its argument. The callbacks above report
		// success or failure.
		downloadTask.execute(path);
	}

	/**
	 * Unlike slideOut, hides at once, with no animation and no visibility check.
	 */
	public void hide() {
		visible = false;
		panel.setVisibility(View.GONE);
	}

	public interface PathCallback {
		void onPathSelected(String path);
	}
}
