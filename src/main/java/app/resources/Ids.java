package app.resources;

import com.ralnovia.marshal.R;

/** Names the app's id resources. */
public final class Ids {
    private Ids() {}

    public static final int menu_navigation = R.id.fragmentContainer;
    public static final int swipe_refresh_layout = R.id.nestedScroll;
}
