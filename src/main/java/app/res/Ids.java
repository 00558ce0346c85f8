package app.res;

import com.ralnovia.marshal.R;

/** Names the app's id resources. */
public final class Ids {
    private Ids() {}

    public static final int loaderImage = R.id.loaderImage;
    public static final int snackbarContainer = R.id.snackbarContainer;
    public static final int swipeRefreshLayout = R.id.swipeRefresh;
}
