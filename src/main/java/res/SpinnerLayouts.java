package res;

import com.ralnovia.marshal.R;

/** Names the app's layout resources. */
public final class SpinnerLayouts {
    private SpinnerLayouts() {}

    public static final int dialog = R.layout.custom_dialog;
}
