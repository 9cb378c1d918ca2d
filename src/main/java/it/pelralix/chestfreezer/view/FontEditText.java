package it.pelralix.chestfreezer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText drawn with the module's custom font (as FontTextView); a bold text style takes the bold face.
 */
public class FontEditText extends AppCompatEditText {

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontTextView.applyFont(this);
	}
}
