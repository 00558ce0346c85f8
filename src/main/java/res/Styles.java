package res;

import com.ralnovia.marshal.R;

/** Names the app's style resources. */
public final class Styles {
    private Styles() {}

    public static final int dialogTheme = R.style.DialogTheme;
}
