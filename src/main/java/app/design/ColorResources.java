package app.design;

import com.ralnovia.marshal.R;

/** Names the app's color resources. */
public final class ColorResources {
    private ColorResources() {}

    public static final int inputText = R.color.input_text;
    public static final int refreshFirstColor = R.color.refresh_first;
    public static final int refreshFourthColor = R.color.refresh_fourth;
    public static final int refreshSecondColor = R.color.refresh_second;
    public static final int refreshThirdColor = R.color.refresh_third;
    public static final int snackbarBackground = R.color.snackbar_background;
}
