package toolimage.editor.ui.screen.owner;

import androidx.appcompat.app.AppCompatActivity;

public class UtilizeActivity extends AppCompatActivity {

	/** Set while the user is away in a link this screen opened; cleared on return. */
	protected boolean openingLink;

	public void setOpeningLink(boolean openingLink) {
		this.openingLink = openingLink;
	}

	@Override
	protected void onResume() {
		super.onResume();
		openingLink = false;
	}
}
