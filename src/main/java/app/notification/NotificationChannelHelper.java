/*
 * Registers one notification channel group and one high-importance channel inside it with the
 * system NotificationManager when constructed. Any exception thrown during setup is caught in the
 * constructor, so construction itself does not throw.
 */
package app.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class NotificationChannelHelper {
    private NotificationManager notificationManager;

    public NotificationChannelHelper(Activity activity) {
        try {
            notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelGroup = "com.ralnovia.marshal.group.one";
            String channelId = "com.ralnovia.marshal.one.channel.one";
            String channelName = "In-App";
            String channelDescription = "In-App notification notify you about your activities in app.";
            // The group is created before the channel because the channel's setGroup refers to it
            // by id; both use the same literal group id.
            createChannelGroup();
            createChannel(channelGroup, channelId, channelName, channelDescription);
        } catch (Exception e) {

        }
    }

    private void createChannelGroup() {

        List<NotificationChannelGroup> notificationChannelGroupList = new ArrayList<>();
        notificationChannelGroupList.add(new NotificationChannelGroup("com.ralnovia.marshal.group.one", "In-App"));
        notificationManager.createNotificationChannelGroups(notificationChannelGroupList);
    }

    private void createChannel(String channelGroup, String channelId, String channelName, String channelDescription) {

        NotificationChannel importantChannel;

        // For an id that already exists the system keeps most of the existing channel's settings,
        // so changes to importance, lights or vibration here only reach devices where the channel
        // is first created.
        importantChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        importantChannel.setDescription(channelDescription);
        importantChannel.enableLights(true);
        importantChannel.setGroup(channelGroup);
        importantChannel.setShowBadge(true);
        importantChannel.setLightColor(Color.MAGENTA);
        importantChannel.enableVibration(true);
        importantChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Alternating delay and vibrate durations in milliseconds, starting with a 100 ms pause;
        // the nine values total 2800 ms.
        importantChannel.setVibrationPattern(new long[]{
                100, 200, 300, 400, 500, 400, 300, 200, 400
        });


        notificationManager.createNotificationChannel(importantChannel);
    }
}
