package it.pelralix.chestfreezer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import it.pelralix.chestfreezer.manager.ChestFreezerManager;

/**
 * EditText drawn with the module's custom font; a bold text style takes the bold face.
 */
public class FontEditText extends AppCompatEditText {

	public FontEditText(Context context) {
		super(context);
		applyFont();
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont();
	}

	private void applyFont() {
		Typeface current = getTypeface();
		boolean bold = current != null && current.isBold();
		setTypeface(ChestFreezerManager.getCustomTF(bold));
	}
}
