package resources;

import com.ralnovia.marshal.R;

/** Names the app's string resources. */
public final class AppStrings {
    private AppStrings() {}

    public static final int defaultNotificationTitle = R.string.default_notification_title;
}
