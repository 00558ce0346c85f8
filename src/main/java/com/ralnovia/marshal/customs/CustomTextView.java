/*
 * Text view that, when inflated from XML, switches to the font from TypefaceLoader and keeps its
 * default font if none loads.
 */
package com.ralnovia.marshal.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf =  TypefaceLoader.loadTypeface(context);
        if (tf != null)
            setTypeface(tf);
    }

    /**
     * Draws exactly like the parent text view, because the override only delegates to it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
