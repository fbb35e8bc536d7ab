package hmas.category.quiz.services.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.StartActivity;
import hmas.category.quiz.util.Constants;

import java.util.Map;

/**
 * Shows FCM messages that carry both a notification and data as a tray notification. Tapping it
 * opens StartActivity with the known data keys as extras.
 */
public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called if the token is updated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.e(TAG, "Refreshed token received");
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Only messages with a notification payload are shown. A data-only message is just
            // logged. While the app is in the background, the system displays notification
            // messages itself and this method is not called for them.
            String messageBody = remoteMessage.getNotification().getBody();
            String messageTitle = remoteMessage.getNotification().getTitle();
            Map<String, String> data = remoteMessage.getData();

            Log.d(TAG, "Message Notification Body: " + messageBody);

            sendNotification(messageTitle, messageBody, data);
        }
    }

    /**
     * Create and show a notification containing the received FCM message.
     * Nothing is shown if the message has no data.
     */
    private void sendNotification(String messageTitle, String messageBody, Map<String, String> data) {
        // Without data there are no extras for the started activity to show, so the notification
        // is dropped.
        if (data == null || data.size() == 0) return;
        Intent intent = new Intent(this, StartActivity.class);
        // If StartActivity already exists in the task, it is reused and the activities above it
        // are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addExtrasToIntent(intent, data);

        // PendingIntents are matched by request code and intent, not by extras: the update flag
        // puts this message's extras into an existing one. A mutability flag is mandatory on
        // API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Falls back to the app name when the message has no title.
        if (messageTitle == null || messageTitle.isEmpty()){
            messageTitle = getString(R.string.app_name);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, TAG)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        Bitmap appIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        notificationBuilder.setLargeIcon(appIcon);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on a notification is only shown in a channel; creating it again changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

        //a notification with the same id replaces the previous one
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Only these six keys are copied. Any other data entry never reaches the activity.
     */
    private void addExtrasToIntent(Intent intent, Map<String, String> data) {
        addExtraToIntent(intent, data, Constants.MSG_KEY_INFO);
        addExtraToIntent(intent, data, Constants.MSG_KEY_FACEBOOK);
        addExtraToIntent(intent, data, Constants.MSG_KEY_ICON);
        addExtraToIntent(intent, data, Constants.MSG_KEY_PLAYSTORE);
        addExtraToIntent(intent, data, Constants.MSG_KEY_TITLE);
        addExtraToIntent(intent, data, Constants.MSG_KEY_WWW);
    }

    /**
     * An absent key adds no extra, so the receiving side can tell a missing key apart from an
     * empty value.
     */
    private void addExtraToIntent(Intent intent, Map<String, String> data, String key) {
        if (data.containsKey(key)) {
            intent.putExtra(key, data.get(key));
        }
    }
}
