/*
 * Text editor screen where the user types text and sets its font, style, alignment, color and
 * size, then captures the input view as an image. A font pick stores currentTypeface, which the
 * style buttons reuse. The finish button shrinks the input to its text, waits for the resulting
 * layout pass, and only then captures and saves it.
 */
package com.belnetia.catface.Core.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photokit.common.lib.ui.adapter.FontAdapter;
import photokit.common.lib.util.ImageUtils;

import com.mocolara.viewcatview.R;

import appkit.core.app.ToastHelper;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import java.io.ByteArrayOutputStream;

/**
 * Edits styled text and saves it as "save.png" through ImageUtils.saveMainFile, then returns RESULT_OK
 * with no data.
 */
public class TextEditActivity extends BaseToolbarActivity{

	private RecyclerView fontRecycler;
	private LinearLayoutManager fontLayoutManager;
	private FontAdapter fontAdapter;
	
	EditText textInput;
	ImageView colorButton;
	TextView fontSizeLabel;
	
	/**
	 * Null until a font is picked. setTypeface with a null typeface and a style falls back to the
	 * default font in that style.
	 */
	Typeface currentTypeface;
	
	/**
	 * Kept so that the color dialog opens at the current color.
	 */
	int textColor = Color.WHITE;
	/**
	 * Text size in sp. OnClickZoomOut keeps it at 1 or more; OnClickZoomIn has no upper bound.
	 */
	int fontSize = 24;
	
	private void initTopBar() {
		leftButton = findViewById(R.id.btnLeft);
		
		titleView = findViewById(R.id.titleText);
		titleView.setText("Insert Text");
		titleView.setVisibility(View.VISIBLE);
		
		rightButton = findViewById(R.id.btnRight);
		rightButton.setBackgroundResource(R.drawable.btn_finish); 
		rightButton.setVisibility(View.VISIBLE);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Whitespace-only text counts as empty and only shows a toast.
				if(textInput.getText().toString().trim().isEmpty()){
					
					ToastHelper.with(TextEditActivity.this)
					.show("Enter your text");
					
					return;
				} else {
					// Wrapping the input to its content sizes the view to the text, so the capture
					// covers just the text and not the full layout width.
					textInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					// the image is saved once the input has been re-laid out at its wrapped size
					textInput.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							// Hidden first so the cursor does not appear in the captured bitmap.
							textInput.setCursorVisible(false);
							saveTextImage();
							setResult(RESULT_OK);
							finish();
						}
					});
				}
			}
		});
	}
	
	private void initFontList(){
		
		fontRecycler = findViewById(R.id.recyclerFont);
		fontRecycler.setHasFixedSize(true);
		// Fonts appear in a three-column grid, and sampleText is given to the adapter for each
		// entry.
		fontLayoutManager = new GridLayoutManager(this, 3);
		
		fontRecycler.setLayoutManager(fontLayoutManager);
		
		String sampleText = "Sample";
		
		fontAdapter = new FontAdapter(this, sampleText, new FontAdapter.OnFontSelectedListener() {
			
			@Override
			public void onFontSelected(Typeface typeface) {
				
				// Stored so the style buttons can apply bold or italic on top of this font.
				currentTypeface = typeface;
				textInput.setTypeface(currentTypeface);
			}
		});
		
		fontRecycler.setAdapter(fontAdapter);
		
		fontAdapter.loadFonts();
	}
	
	private void saveTextImage() {
		
        Bitmap b = ImageUtils.captureView(textInput);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG keeps the alpha channel, so a translucent text color chosen with the alpha slider
        // survives in the saved image.
        b.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
        byte[] bitmapdata = bos.toByteArray();
        
        ImageUtils.saveMainFile(TextEditActivity.this, bitmapdata, "save.png");
	}
	
	public void OnClickBold(View view) {
		
		// Each style button replaces the previous style rather than adding to it; for example,
		// Bold then Italic gives italic only.
		textInput.setTypeface(currentTypeface, Typeface.BOLD);
		// Re-measures the input after a change that can alter the size of its text.
		textInput.requestLayout();
	}
	
	public void OnClickBoldItalic(View view) {
		
		textInput.setTypeface(currentTypeface, Typeface.BOLD_ITALIC);
		textInput.requestLayout();
	}
	
	public void OnClickCenter(View view) {
		
		// Each alignment is combined with TOP, so the text stays at the top of the input.
		textInput.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		textInput.requestLayout();
	}
	
	public void OnClickColor(View view) {
		
		ColorPickerDialog dialog = new ColorPickerDialog(this, textColor);
		// The alpha slider lets the chosen color be translucent.
		dialog.setAlphaSliderVisible(true);
		dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
			
			@Override
			public void onColorChanged(int color) {
				
				textColor = color;
				textInput.setTextColor(textColor);
				colorButton.setBackgroundColor(textColor);
			}
		});
		dialog.show();
	}
	
	public void OnClickItalic(View view) {
		
		textInput.setTypeface(currentTypeface, Typeface.ITALIC);
		textInput.requestLayout();
	}
	
	public void OnClickLeft(View view) {
		
		textInput.setGravity(Gravity.TOP | Gravity.LEFT);
		textInput.requestLayout();
	}
	
	public void OnClickNormal(View view) {
		
		textInput.setTypeface(currentTypeface, Typeface.NORMAL);
		textInput.requestLayout();
	}
	
	public void OnClickRight(View view) {
		
		textInput.setGravity(Gravity.TOP | Gravity.RIGHT);
		textInput.requestLayout();
	}
	
	public void OnClickZoomIn(View view) {
		
		fontSize++;
		fontSizeLabel.setText("Font size: "+fontSize);
		textInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		textInput.requestLayout();
	}
	
	public void OnClickZoomOut(View view) {
		
		if(fontSize > 1){
			
			// The floor is 1 sp: at 2 a tap gives 1, and at 1 the size stays 1 and is only
			// reapplied.
			fontSize--;
		}
		
		fontSizeLabel.setText("Font size: "+fontSize);
		textInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		textInput.requestLayout();
	}
	
	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.activity_text);
		
		textInput = findViewById(R.id.textInput);
		colorButton = findViewById(R.id.btnColor);
		fontSizeLabel = findViewById(R.id.fontSizetxt);
		
		// Applies the starting 24 sp and white so the view matches fontSize and textColor before
		// any button is used.
		textInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		textInput.setTextColor(textColor);
		
		initTopBar();
		initFontList();
	}
}
