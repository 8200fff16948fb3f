/*
 * Holds toolbar view fields that each subclass screen looks up and wires in its own setup code.
 */
package com.belnetia.catface.Core.ui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import toolimage.editor.ui.screen.BaseScreenActivity;

public class BaseToolbarActivity extends BaseScreenActivity{
	
	TextView titleView;
	ImageView leftButton;
	ImageButton rightButton;

}
