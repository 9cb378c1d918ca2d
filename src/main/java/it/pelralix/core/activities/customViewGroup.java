/*
 * RelativeLayout, built with a single Context-only constructor, that intercepts all touch events
 * so they go to its own onTouchEvent and never to its children.
 */
package it.pelralix.core.activities;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class customViewGroup extends RelativeLayout {

	    public customViewGroup(Context context) {
	        super(context);
	    }

	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	        // consume every touch before it reaches the children
	        return true;
	    }
	}
