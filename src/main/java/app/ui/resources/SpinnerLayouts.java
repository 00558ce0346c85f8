package app.ui.resources;

import com.ralnovia.marshal.R;

/** Names the app's layout resources. */
public final class SpinnerLayouts {
    private SpinnerLayouts() {}

    public static final int spinnerDropdownItem = R.layout.spinner_dropdown_item;
    public static final int spinnerItem = R.layout.spinner_item;
}
