/*
 * Caches one font in a static field shared by all callers; the method is synchronized, so two
 * threads can't load it at once.
 */
package com.ralnovia.marshal.customs;

import android.content.Context;
import android.graphics.Typeface;

/** Loads the app's text font from its assets, once; null when it can't be read. */
public final class TypefaceLoader {
    private static Typeface typeface;

    private TypefaceLoader() {}

    public static synchronized Typeface loadTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/app_font.ttf");
            } catch (RuntimeException e) {
                // A failure isn't cached, so the next call tries the asset again.
                return null;
            }
        }
        return typeface;
    }
}
