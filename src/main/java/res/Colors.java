package res;

import com.ralnovia.marshal.R;

/** Names the app's color resources. */
public final class Colors {
    private Colors() {}

    public static final int notificationColor = R.color.notification_color;
}
