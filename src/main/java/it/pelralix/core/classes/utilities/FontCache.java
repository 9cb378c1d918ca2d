/*
 * Loads typefaces from the app's assets fonts folder by file name and keeps each loaded one in a
 * static map for reuse.
 */
package it.pelralix.core.classes.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {


    private static HashMap<String, Typeface> fontCache = new HashMap<>();


    public static Typeface getTypeface(String fontname, Context context) {

        Typeface typeface = fontCache.get(fontname);
        if(typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontname);
            } catch (Exception e) {
                // A failed load returns null and is not cached, so the next call retries.
                return null;
            }

            fontCache.put(fontname, typeface);
        }

        return typeface;
    }



}
