package app.ui.resources;

import com.ralnovia.marshal.R;

/** Names the app's color resources. */
public final class ColorResources {
    private ColorResources() {}

    public static final int dialogButtonBackground = R.color.dialog_button_background;
    public static final int dialogButtonText = R.color.dialog_button_text;
}
