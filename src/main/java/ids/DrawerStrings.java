package ids;

import com.ralnovia.marshal.R;

/** Names the app's string resources. */
public final class DrawerStrings {
    private DrawerStrings() {}

    public static final int drawerClose = R.string.drawer_close;
    public static final int drawerOpen = R.string.drawer_open;
}
