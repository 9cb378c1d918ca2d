/*
 * Hob view that hands construction straight to the single-hob view and keeps the context.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.util.AttributeSet;

public class CandyHobCombiView extends CandyHobSingleView{

	Context ctx;

	public CandyHobCombiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

}
