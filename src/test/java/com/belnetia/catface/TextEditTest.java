package com.belnetia.catface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.catface.Core.ui.AddStickerActivity;
import com.belnetia.catface.Core.ui.TextEditActivity;
import com.mocolara.viewcatview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.ArrayList;
import java.util.stream.IntStream;

import photokit.common.lib.util.ImageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditTest {

	static File png(String dir, String name, int w, int h, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static void click(Activity activity, String word) {
		ArrayList<View> views = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
		views.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
	}

	static boolean hasColor(Bitmap bitmap, int color) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return IntStream.of(pixels).anyMatch(pixel -> pixel == color);
	}

	@Test
	public void textFromEditorIsSavedAndAddedAsOverlay() throws Exception {
		File photo = png(ImageUtils.workDir, "photo.png", 200, 200, Color.BLUE);
		AddStickerActivity editor = Robolectric.buildActivity(AddStickerActivity.class,
				new Intent().putExtra("path", photo.getPath())).setup().get();
		click(editor, "Text");
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class, request.intent).setup().get();
		EditText input = text.findViewById(R.id.textInput);
		input.setText("Hello");
		((RecyclerView) text.findViewById(R.id.recyclerFont)).findViewHolderForAdapterPosition(2).itemView.performClick();
		click(text, "Bold");
		click(text, "A+");
		click(text, "A+");
		assertEquals("Font size: 26", ((TextView) text.findViewById(R.id.fontSizetxt)).getText().toString());
		assertEquals(Typeface.create(Typeface.SERIF, Typeface.BOLD), input.getTypeface());
		click(text, "Color");
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(3).performClick();
		assertEquals(Color.RED, input.getCurrentTextColor());
		assertEquals(Color.RED, ((ColorDrawable) text.findViewById(R.id.btnColor).getBackground()).getColor());

		text.findViewById(R.id.btnRight).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
		assertTrue(text.isFinishing());
		assertFalse(input.isCursorVisible());
		Bitmap saved = BitmapFactory.decodeFile(ImageUtils.workDir + "/save.png");
		assertEquals(input.getWidth(), saved.getWidth());
		assertEquals(input.getHeight(), saved.getHeight());
		assertTrue(input.getWidth() < ((View) input.getParent()).getWidth() / 2);
		assertTrue(hasColor(saved, Color.RED));

		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(hasColor(ImageUtils.captureView(editor.findViewById(R.id.mainLayout)), Color.RED));
	}

	@Test
	public void blankTextIsRefusedAndZoomOutStopsAtOne() {
		TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class).setup().get();
		EditText input = text.findViewById(R.id.textInput);
		input.setText("  ");
		text.findViewById(R.id.btnRight).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Enter your text", ShadowToast.getTextOfLatestToast());
		assertFalse(text.isFinishing());

		for (int i = 0; i < 25; i++) {
			click(text, "A-");
		}
		assertEquals("Font size: 1", ((TextView) text.findViewById(R.id.fontSizetxt)).getText().toString());
		assertEquals(text.getResources().getDisplayMetrics().scaledDensity, input.getTextSize(), 0.01f);
	}
}
