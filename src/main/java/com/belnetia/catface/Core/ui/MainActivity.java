/*
 * Main screen. Its two click handlers start the gallery (with extra fromMain = 1) or the photo
 * frame screen, and onCreate places the more-apps fragment in moreContainer.
 */
package com.belnetia.catface.Core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mocolara.viewcatview.R;

import toolimage.editor.ui.widget.more.MoreFragment;

/**
 * The main screen: edit a photo, pick a photo frame, and the list of more apps.
 */
public class MainActivity extends BaseToolbarActivity {

	/**
	 * Public with a single View parameter, the shape android:onClick requires.
	 */
	public void OnClickEdit(View v) {
		startActivity(new Intent(this, GalleryActivity.class).putExtra("fromMain", 1));
	}

	public void OnClickFrame(View v) {
		startActivity(new Intent(this, PhotoFrameActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Added only on first creation. After recreation the fragment manager restores the
		// fragment itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.moreContainer, new MoreFragment.Builder().setDefaultIcon(R.drawable.ic_placeholding).build())
					.commit();
		}
	}
}
