package it.pelralix.chestfreezer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import it.pelralix.chestfreezer.manager.ChestFreezerManager;

/**
 * TextView drawn with the module's custom font; a bold text style takes the bold face.
 */
public class FontTextView extends AppCompatTextView {

	public FontTextView(Context context) {
		super(context);
		applyFont();
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont();
	}

	private void applyFont() {
		Typeface current = getTypeface();
		boolean bold = current != null && current.isBold();
		setTypeface(ChestFreezerManager.getCustomTF(bold));
	}
}
