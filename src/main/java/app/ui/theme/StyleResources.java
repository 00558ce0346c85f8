package app.ui.theme;

import com.ralnovia.marshal.R;

/** Names the app's style resources. */
public final class StyleResources {
    private StyleResources() {}

    public static final int timePickerDialogTheme = R.style.TimePickerDialogTheme;
}
