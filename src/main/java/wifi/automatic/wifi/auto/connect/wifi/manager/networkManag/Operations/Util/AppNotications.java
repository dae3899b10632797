/*
 * Builds Android notifications for data-plan events. Both static notices, plan expiry and daily
 * limit exceeded, are posted under the same id EXEED_ID, so whichever is posted last replaces the
 * other. The instance method setNotification only builds a usage notification and returns it: a
 * custom layout shows mobile and Wi-Fi totals, with buttons that fire the refresh broadcast or
 * open the app. Private helpers build the PendingIntents used by the buttons and the tap action.
 * The daily-limit notice also records in PreferenceManager the time one hour ahead under
 * "NextNotiTime".
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.SplashActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Global.GlobalMethods;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.receiver.DataAlarmReceiver;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.receiver.SkipTodayReceiver;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.HomeActivityNetworkManager;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.NoPlanActionActivity;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.RepeatPlanActivity;

public class AppNotications {
    public static final int NOTIFICATION_ID = 1337;
    /**
     * Used as the notification id and, as the string "200", as the channel id for both static
     * notices.
     */
    public static final int EXEED_ID = 200;

    public static void NotifyPlanExpiry(Context context) {
        String contenttitle = context.getResources().getString(R.string.plan_expiry_hdr);
        String contenttext = context.getResources().getString(R.string.plan_expiry_dtl);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = null;

        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // reset the importance chosen at first creation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(EXEED_ID), context.getString(R.string.app_name), importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new Notification.Builder(context, String.valueOf(EXEED_ID));
        }

        // Below O the builder is made without a channel.
        if (mBuilder == null){
            mBuilder = new Notification.Builder(context);
        }

        Intent n = new Intent(context, SplashActivity.class);
        n.setAction(Intent.ACTION_MAIN);
        n.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TOP removes activities stacked above an existing SplashActivity instead of adding
        // a second one.
        n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mBuilder.setSmallIcon(R.drawable.icon128)
                .setContentTitle(contenttitle)
                .setContentText(contenttext)
                .setAutoCancel(true)
                .setContentIntent(
                        PendingIntent.getActivity(context, 0,
                                n, 0))
                .setOngoing(true);

        Notification notification = mBuilder.build();
        // Adds to the flags set by the builder, so FLAG_AUTO_CANCEL from setAutoCancel stays.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // The priority field affects only versions below O; from O on, the channel's
        // IMPORTANCE_HIGH applies.
        notification.priority = Notification.PRIORITY_LOW;
        mNotificationManager.notify(EXEED_ID, notification);
    }

    /**
     * Any current notice under EXEED_ID is removed before the new one is posted.
     */
    public static void NotifyExceedLimit(Context context) {
        GlobalMethods.ClearNotification(context, EXEED_ID);

        String contenttitle = context.getResources().getString(R.string.notify_dailylimit_exceed_hdr);
        String contenttext = context.getResources().getString(R.string.notify_dailylimit_exceed_dtl);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder mBuilder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(EXEED_ID), context.getString(R.string.app_name), importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new Notification.Builder(context, String.valueOf(EXEED_ID));
        }
        if (mBuilder == null) {
            mBuilder = new Notification.Builder(context);
        }

        // Adds a button whose broadcast goes to SkipTodayReceiver through getSkipTodayIntent.
        Notification.Action action = new Notification.Action.Builder
                (R.drawable.network_mange_ic_skip, context.getResources().getString(R.string.skipfortoday), getSkipTodayIntent(context)).build();


        Intent n = new Intent(context, SplashActivity.class);
        n.setAction(Intent.ACTION_MAIN);
        n.addCategory(Intent.CATEGORY_LAUNCHER);

        // Unlike the expiry notice, this does not clear the task. An existing activity is brought
        // to the front as it is.
        n.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);


        mBuilder
                .setSmallIcon(R.drawable.icon128)
                .setContentTitle(contenttitle)
                .setContentText(contenttext)
                .addAction(action)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, n, 0));
        Notification notification = mBuilder.build();
        notification.priority = Notification.PRIORITY_LOW;
        mNotificationManager.notify(EXEED_ID, notification);
        // Stores the posting time plus AlarmManager.INTERVAL_HOUR (3,600,000 ms). For example, a
        // notice posted at t stores t + 3,600,000.
        PreferenceManager.getInstance().putLong("NextNotiTime", System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR);
    }

    private static PendingIntent getSkipTodayIntent(Context context) {
        Intent intent = new Intent(context, SkipTodayReceiver.class);
        intent.setAction("FromNoti");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 22 keeps this PendingIntent apart from the code-0 broadcast built in
        // getRefreshIntent.
        return PendingIntent.getBroadcast(context, 22, intent, 0);
    }


    /**
     * Fired by the refreshme button in setNotification. It is a broadcast to DataAlarmReceiver
     * with action "FromNoti".
     */
    private static PendingIntent getRefreshIntent(Context context) {
        Intent intent = new Intent(context, DataAlarmReceiver.class);
        intent.setAction("FromNoti");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Extras are not part of PendingIntent matching. With request code 0 and flags 0, an existing
     * matching PendingIntent is returned with its original extras.
     */
    private static PendingIntent getNoPlanIntent(Context context) {
        Intent intent = new Intent(context, NoPlanActionActivity.class);
        intent.putExtra("FromNoti", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    /**
     * Opens RepeatPlanActivity with no extras.
     */
    private static PendingIntent getRepeatPlanIntent(Context context) {
        Intent intent = new Intent(context, RepeatPlanActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }


    /**
     * Opens HomeActivityNetworkManager with the FromNoti extra set to true.
     */
    private static PendingIntent getHomeIntent(Context context) {
        Intent intent = new Intent(context, HomeActivityNetworkManager.class);
        intent.putExtra("FromNoti", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }


    /**
     * Created once per instance on the first setNotification call, using that call's context, and
     * reused on every later call.
     */
    private PendingIntent notificationPendingIntent;

    /**
     * Returns the notification without posting it. The channel parameter is used only as the
     * title. mUsed and wUsed are turned into text by FileSize.getReadableFileSize.
     */
    public Notification setNotification(Context context, String channel, long mUsed, long wUsed, int ic_launcher) {
        String m = "Mobile: " + FileSize.getReadableFileSize(mUsed);
        String w = "Wifi: " + FileSize.getReadableFileSize(wUsed);

        RemoteViews contentView;
        if (notificationPendingIntent == null) {
            Intent notifyIntent = new Intent(context, SplashActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
        }


        contentView = new RemoteViews(context.getPackageName(), R.layout.network_manager_notification_custom_view);

        // refreshme sends the refresh broadcast, and openapp launches SplashActivity through the
        // cached PendingIntent.
        contentView.setOnClickPendingIntent(R.id.refreshme, getRefreshIntent(context));
        contentView.setOnClickPendingIntent(R.id.openapp, notificationPendingIntent);
        contentView.setTextViewText(R.id.m, m);
        contentView.setTextViewText(R.id.w, w);
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.network_manager_notification_custom_view);
        expandedView.setTextViewText(R.id.m, m);
        expandedView.setTextViewText(R.id.w, w);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name and its importance is low. PRIORITY_MAX below
            // therefore affects only versions before O.
            String NOTIFICATION_CHANNEL_ID = context.getPackageName();
            String channelName = "Permanent Notification";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("I would like to receive travel alerts and notifications for:");
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            Notification notification;
            // Null-checks the manager before creating the channel, but the notification is built
            // and returned even when the manager is null.
            if (mNotifyMgr != null) {
                mNotifyMgr.createNotificationChannel(notificationChannel);
            }

            // DecoratedCustomViewStyle keeps the system header and shows contentView as the
            // expanded body.
            notification = notificationBuilder.setSmallIcon(ic_launcher)
                    .setContentTitle(channel)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(contentView)
                    .setContentIntent(notificationPendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();
            return notification;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new NotificationCompat.Builder(context, "channel")
                    .setSmallIcon(ic_launcher)
                    .setContentTitle(channel)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(contentView).setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(notificationPendingIntent)
                    .build();


        } else {
            return new NotificationCompat.Builder(context, "channel")
                    .setSmallIcon(ic_launcher)
                    .setContentTitle(channel)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(contentView).setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(notificationPendingIntent)
                    .build();

        }
    }

}
