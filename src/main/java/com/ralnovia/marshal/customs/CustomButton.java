/*
 * Button that, when inflated from XML, switches to the font from TypefaceLoader and keeps its
 * default font if none loads.
 */
package com.ralnovia.marshal.customs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends AppCompatButton {

    /**
     * Only the XML constructor is defined, so an AttributeSet is needed.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf =  TypefaceLoader.loadTypeface(context);
        if (tf != null)
            setTypeface(tf);
    }
}
