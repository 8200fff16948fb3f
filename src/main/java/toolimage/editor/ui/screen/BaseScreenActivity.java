package toolimage.editor.ui.screen;

import android.os.Bundle;

import app.ads.core.AdHelper;
import toolimage.editor.ui.screen.owner.UtilizeActivity;

public class BaseScreenActivity extends UtilizeActivity {

	/** Interstitials shown between this screen and the next. */
	protected AdHelper adHelper;
	/** The application, which shows the start-up ad. */
	protected appkit.core.app.AdHelper adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adHelper = new AdHelper(this);
		adManager = (appkit.core.app.AdHelper) getApplication();
	}
}
