package res;

import com.ralnovia.marshal.R;

/** Names the app's drawable resources. */
public final class Drawables {
    private Drawables() {}

    public static final int alternateIcon = R.drawable.ic_notification_alt;
}
