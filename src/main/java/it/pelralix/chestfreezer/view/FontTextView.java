package it.pelralix.chestfreezer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import it.pelralix.chestfreezer.manager.ChestFreezerManager;

/**
 * TextView drawn with the module's custom font; a bold text style takes the bold face.
 */
public class FontTextView extends AppCompatTextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(this);
	}

	/** The module's custom font on any text view (FontEditText too), bold when its style is. */
	static void applyFont(TextView view) {
		Typeface current = view.getTypeface();
		boolean bold = current != null && current.isBold();
		view.setTypeface(ChestFreezerManager.getCustomTF(bold));
	}
}
