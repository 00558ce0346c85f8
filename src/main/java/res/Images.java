package res;

import com.ralnovia.marshal.R;

/** Names the app's drawable resources. */
public final class Images {
    private Images() {}

    public static final int appIcon = R.drawable.ic_launcher;
}
