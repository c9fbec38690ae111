/*
 * Turns each incoming Firebase data message into a high-priority system notification whose tap
 * opens a dashboard chosen by the message's role. onMessageReceived reads entries from the data
 * payload and hands them to showNotification. That method picks the target activity, attaches zone
 * and employee code as extras, wraps it in a one-shot PendingIntent and posts it. On Android O and
 * later, setupNotificationChannel first registers the channel that the builder targets.
 */
package com.zennevex.vmdepartmentapp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.zennevex.vmdepartmentapp.MainActivity;
import com.zennevex.vmdepartmentapp.NavigationAGM_ASM_Dashboard_Activity;
import com.zennevex.vmdepartmentapp.NavigationAdminDashboardActivity;
import com.zennevex.vmdepartmentapp.NavigationDashboardActivity;
import com.zennevex.vmdepartmentapp.NavigationZBMDashboardActivity;
import com.zennevex.vmdepartmentapp.R;

import java.util.Random;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    SharedPreferences sharedPreferences, newSharedPreferences;
    public static final String MyPREFERENCES = "prefs";
    public static final String Username = "employee_code";
    public static final String Password = "password";

    public static final String Zone = "zone";

    public static final String RSEName = "rse_name";

    public static final String newPrefs = "newprefs";
    /**
     * Shared by the channel registration and the builder; both must use the same id for
     * notifications on Android O and later to reach this channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "MY_NOTIFICATION_CHANNEL_ID";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        newSharedPreferences = getSharedPreferences(newPrefs, Context.MODE_PRIVATE);
        String EmployeeCode = sharedPreferences.getString(Username, "");
        String SavedPassword = sharedPreferences.getString(Password, "");
        String userType = sharedPreferences.getString(Zone, "");
        String Rse_name = sharedPreferences.getString(RSEName, "");

        // A key absent from the payload comes back as null. A null title gives a notification
        // without a title, and a null role falls through to the default activity.
        String Message = remoteMessage.getData().get("message");
        String Zone = remoteMessage.getData().get("zone");
        String Employee_Code = remoteMessage.getData().get("employee_code");
        String Password_ = remoteMessage.getData().get("password");
        String title = remoteMessage.getData().get("title");
        String role = remoteMessage.getData().get("role");
        showNotification(Message, Zone, Employee_Code, Password_, title, role);


    }


    private void showNotification(String message, String zone, String employeeCode, String password, String title, String role) {
        // a message without a role, or with one that has no dashboard below, opens the app at its start
        Intent intent = new Intent(this, MainActivity.class);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Picks an id from 0 to 2999 so that successive notifications usually stack instead of
        // replacing each other. Two messages that draw the same number, say 1742, replace each
        // other.
        int NOTIFICATION_ID = new Random().nextInt(3000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every message; registering an existing channel id again does not create a
            // second channel.
            setupNotificationChannel(mNotificationManager);
        }
        // Calling equalsIgnoreCase on the constant makes a null role compare false instead of
        // throwing, and "FILLER" matches as well as "Filler".
        if ("Filler".equalsIgnoreCase(role)) {
            intent = new Intent(this, NavigationDashboardActivity.class);
        } else if ("Viewer".equalsIgnoreCase(role)) {
            intent = new Intent(this, NavigationAGM_ASM_Dashboard_Activity.class);
        } else if ("Approvar".equalsIgnoreCase(role)) {
            intent = new Intent(this, NavigationZBMDashboardActivity.class);
        } else if ("Admin".equalsIgnoreCase(role)) {
            intent = new Intent(this, NavigationAdminDashboardActivity.class);
        }

        intent.putExtra("zone", zone);
        intent.putExtra("employee_code", employeeCode);
        // Together with SINGLE_TOP, if the chosen activity is already in the task, the activities
        // above it are cleared and the existing instance receives this intent instead of being
        // recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE states the mutability that newer Android versions require, and
        // FLAG_ONE_SHOT lets the tap fire this intent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.visibility_payout);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Below Android O the channel id is ignored, so the priority and sound set here decide how
        // the notification behaves.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.visibility_payout)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))

                .setSound(notificationSound)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        long[] v = {};
        notificationBuilder.setVibrate(v);
        mNotificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupNotificationChannel(NotificationManager notificationManager) {
        CharSequence channelName = "Some sample text";
        String channelDescription = "Channel Description here";
        // IMPORTANCE_HIGH lets the notification appear as a heads-up on Android O and later, where
        // channel importance takes the place of the builder's priority.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription(channelDescription);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        // getSystemService may return null, so the channel is created only when a manager was
        // obtained.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


}
