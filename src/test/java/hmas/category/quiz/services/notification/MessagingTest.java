/*
 * Feeds Firebase messages to CustomFirebaseMessagingService and reads back what it posts through
 * the shadowed NotificationManager. It then starts StartActivity with intents like the
 * notification's tap intent and checks the message dialog that appears. The data keys info, title
 * and icon fill the dialog, and a store, fb or www key adds a question plus a positive button that
 * opens the matching link. The last test shows that messages lacking either part post nothing.
 */
package hmas.category.quiz.services.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.StartActivity;

/**
 * A Firebase message becomes a notification whose tap shows the message on the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Taken from the Robolectric application, so this manager's shadow sees the notifications the
     * service posts.
     */
    private final NotificationManager mNotificationManager =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    private void receive(Map<String, String> data, String title, String body) {
        // setupService creates the service through its lifecycle before the message arrives; the
        // message carries a sender, the data map and a notification title and body.
        Robolectric.setupService(CustomFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", data, title, body));
    }

    private static StartActivity start(Intent intent) {
        // Idling the main looper lets the message dialog be shown before the test reads it.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void messageNotificationOpensTheStartScreenWithTheMessageAndItsLink() {
        Map<String, String> data = new HashMap<>();
        data.put("info", "Old news");
        data.put("www", "https://example.com/old");
        receive(data, "Category Quiz", "Something old");
        // the second message replaces the first, and a tap carries its extras
        data = new HashMap<>();
        data.put("info", "New questions are in");
        data.put("title", "Update");
        data.put("icon", "icon");
        data.put("store", "hmas.other.game");
        data.put("campaign", "7");
        receive(data, "Category Quiz", "Something new");

        // After two messages, index 0 holds the newer body.
        Notification notification = shadowOf(mNotificationManager).getAllNotifications().get(0);
        assertEquals("Something new", notification.extras.getString(Notification.EXTRA_TEXT));
        // Android 8 and later show a notification only in a channel that exists
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT,
                mNotificationManager.getNotificationChannel(notification.getChannelId()).getImportance());
        // The shadow gives back the intent the PendingIntent was made from, which is the intent a
        // tap would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        // store is carried from the message data into the tap intent, while campaign is left out.
        assertEquals("hmas.other.game", tap.getStringExtra("store"));
        assertFalse(tap.hasExtra("campaign"));

        StartActivity activity = start(tap);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title and body come from the title and info keys, the store key picks the Play Store
        // question, and the icon key names the drawable shown, here R.drawable.icon.
        assertEquals("Update", text(dialog, R.id.textViewTitle));
        assertEquals("New questions are in", text(dialog, R.id.textViewBodyText));
        assertEquals(activity.getString(R.string.messageDialogQuestionOpenPlayStore),
                text(dialog, R.id.textViewOpenQuestion));
        ImageView icon = (ImageView) dialog.findViewById(R.id.imageIcon);
        assertEquals(R.drawable.icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=hmas.other.game", open.getDataString());
    }

    @Test
    public void facebookAndWebsiteKeysAskTheirQuestionAndOpenTheirLink() {
        String[] keys = {"fb", "www"};
        String[] links = {"https://www.facebook.com/categoryquiz", "https://example.com/news"};
        int[] questions = {R.string.messageDialogQuestionOpenFacebook, R.string.messageDialogQuestionOpenWebsite};
        // keys, links and questions are parallel arrays. Each pass starts a new activity whose
        // extras carry info plus one link key, then checks both the question asked and the link
        // opened.
        for (int i = 0; i < keys.length; i++) {
            StartActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                    .putExtra("info", "Look").putExtra(keys[i], links[i]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(questions[i]), text(dialog, R.id.textViewOpenQuestion));

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(links[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void messageWithoutLinkOffersOnlyOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("info", "Hello").putExtra("icon", "");
        StartActivity activity = start(intent);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no title extra, the dialog title falls back to the app name.
        assertEquals(activity.getString(R.string.app_name), text(dialog, R.id.textViewTitle));
        // With no link key, the question is hidden, the positive button reads OK and the negative
        // button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.textViewOpenQuestion).getVisibility());
        assertEquals(activity.getString(R.string.dialog_ok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void noMessageWithoutNotificationDataOrInfo() {
        Map<String, String> data = new HashMap<>();
        data.put("www", "https://example.com");
        receive(data, null, null);
        receive(new HashMap<String, String>(), "Title", "Body");
        // Neither message posts anything: the first has a link but no info, title or body, and the
        // second has a title and body but an empty data map.
        assertEquals(0, shadowOf(mNotificationManager).size());

        // a link without a message text is no message
        start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("www", "https://example.com"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This passes when no dialog was shown or when the last one is not the message dialog.
        assertNull(dialog == null ? null : dialog.findViewById(R.id.messaging_layout));
    }
}
