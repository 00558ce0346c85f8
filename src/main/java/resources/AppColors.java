package resources;

import com.ralnovia.marshal.R;

/** Names the app's color resources. */
public final class AppColors {
    private AppColors() {}

    public static final int notificationColor = R.color.notification_color;
}
