/*
 * Tests the text screen reached from the photo editor's Text button. Typing, picking a font, bold,
 * size and colour, then pressing Done writes the text as save.png, and the editor adds it as an
 * overlay when it gets the result. A second test covers refusing blank text and the lower size
 * limit.
 */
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


import photokit.common.lib.util.ImageUtils;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditTest {

	@Test
	public void textFromEditorIsSavedAndAddedAsOverlay() throws Exception {
		String photo = Env.png(ImageUtils.workDir, "photo.png", 200, 200, Color.BLUE);
		AddStickerActivity editor = Robolectric.buildActivity(AddStickerActivity.class,
				new Intent().putExtra("path", photo)).setup().get();
		Env.click(editor.getWindow().getDecorView(), "Text");
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class, request.intent).setup().get();
		EditText input = text.findViewById(R.id.textInput);
		input.setText("Hello");
		((RecyclerView) text.findViewById(R.id.recyclerFont)).findViewHolderForAdapterPosition(2).itemView.performClick();
		Env.click(text.getWindow().getDecorView(), "Bold");
		Env.click(text.getWindow().getDecorView(), "A+");
		Env.click(text.getWindow().getDecorView(), "A+");
		assertEquals("Font size: 26", ((TextView) text.findViewById(R.id.fontSizetxt)).getText().toString());
		assertEquals(Typeface.create(Typeface.SERIF, Typeface.BOLD), input.getTypeface());
		Env.click(text.getWindow().getDecorView(), "Color");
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
		// save.png has the input view's own size, which is under half its parent's width, so the
		// view wraps the text rather than filling the row.
		assertEquals(input.getWidth(), saved.getWidth());
		assertEquals(input.getHeight(), saved.getHeight());
		assertTrue(input.getWidth() < ((View) input.getParent()).getWidth() / 2);
		assertFalse(Env.box(saved, Color.RED).isEmpty());

		// Delivering RESULT_OK makes the editor show the red text from save.png over the photo.
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Env.box(ImageUtils.captureView(editor.findViewById(R.id.mainLayout)), Color.RED).isEmpty());
	}

	@Test
	public void blankTextIsRefusedAndZoomOutStopsAtOne() {
		TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class).setup().get();
		EditText input = text.findViewById(R.id.textInput);
		// Spaces alone count as blank, so Done shows a toast and keeps the screen open.
		input.setText("  ");
		text.findViewById(R.id.btnRight).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Enter your text", ShadowToast.getTextOfLatestToast());
		assertFalse(text.isFinishing());

		// Twenty-five A- clicks go past the lower limit; the size stops at 1, which in pixels
		// equals scaledDensity because 1 sp is that many pixels.
		for (int i = 0; i < 25; i++) {
			Env.click(text.getWindow().getDecorView(), "A-");
		}
		assertEquals("Font size: 1", ((TextView) text.findViewById(R.id.fontSizetxt)).getText().toString());
		assertEquals(text.getResources().getDisplayMetrics().scaledDensity, input.getTextSize(), 0.01f);
	}
}
