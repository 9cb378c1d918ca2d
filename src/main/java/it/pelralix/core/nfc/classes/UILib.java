/*
 * Static helpers that find a child view by id under a parent and cast it, attach a click listener,
 * or set up a CandyButtonWithIcon in one call.
 */
package it.pelralix.core.nfc.classes;

import android.view.View;
import android.widget.TextView;

import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class UILib {

    public static TextView getTex(int resID, View parent) {
        return (TextView)parent.findViewById(resID);
    }
    public static View setOnClickListener (int resID, View parent, View.OnClickListener l) {
        // If the id is not found, findViewById returns null and the next call throws
        // NullPointerException.
        View v = parent.findViewById(resID);
        v.setOnClickListener(l);
        return v;
    }

    public static CandyButtonWithIcon getButtonWithIcon(int resID, View parent, int resType, String label, CandyButtonWithIcon.CandyButtonDelegate delegate) {
        CandyButtonWithIcon v = (CandyButtonWithIcon)parent.findViewById(resID);
        v.init(resType, label, delegate);
        return v;
    }

    /**
     * Unlike the five-argument overload, this one does not call init, so the button keeps its
     * current state.
     */
    public static CandyButtonWithIcon getButtonWithIcon(int resID, View parent) {
        return (CandyButtonWithIcon)parent.findViewById(resID);
    }

}
