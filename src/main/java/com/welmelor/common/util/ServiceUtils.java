/*
 * Starts services and puts them in the foreground under one shared notification channel.
 * startService uses startForegroundService from Android O. That call requires the started service
 * to call startForeground, and startForeground creates the channel if needed before posting the
 * notification. The static hasCreated flag is shared per process and set only after a channel is
 * actually created.
 */
package com.welmelor.common.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class ServiceUtils {
    public static final String CHANNEL_ID_NOTIFY = "Notify";
    public static final String CHANNEL_NAME_NOTIFY = "Notify";
    /**
     * Every service using startForeground shares this notification id.
     */
    static final int FOREGROUND_ID = 1000;
    static boolean hasCreated;
    public static void startService(Context context, Intent service){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.startForegroundService(service);
        }else {
            context.startService(service);
        }
    }

    /**
     * The channel is named after the app label, or "Notify" when the label is empty. Below O, no
     * channel is created and nothing is started in the foreground, so hasCreated stays false.
     */
    public static void startForeground(Service service){
        if (!hasCreated){
            String appName = getAppName(service.getApplicationContext());
            notification2O(service.getApplicationContext(),TextUtils.isEmpty(appName)?CHANNEL_NAME_NOTIFY:appName);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The notification must use the same channel id that notification2O registers.
            Notification.Builder builder = new Notification.Builder(service, CHANNEL_ID_NOTIFY);
            builder.setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            service.startForeground(FOREGROUND_ID, notification);
        }
    }

    /**
     * Resolves the resource as text and uses it as the channel's visible name.
     */
    public static void notification2O(Context context,int  tipsRes){
        String tips = context.getText(tipsRes).toString();
        notification2O(context,tips);
    }

    public static void notification2O(Context context,String tips){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            createNotificationChannel(context,CHANNEL_ID_NOTIFY,tips, NotificationManager.IMPORTANCE_HIGH);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context,String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel again with the same id does not add a second channel, so repeated
        // calls are harmless.
        service.createNotificationChannel(channel);
        hasCreated = true;
    }

    private static String getAppName(Context context) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty name makes startForeground fall back to the "Notify" channel name.
            return "";
        }
    }
}
