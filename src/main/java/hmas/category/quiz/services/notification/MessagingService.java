/*
 * Turns extras on the activity's launch intent, such as those the notification handler puts there,
 * into an in-app dialog. isStartedFromMessage checks for an MSG_KEY_INFO text.
 * handleRemoteMessageIntent gathers the title, body, icon, question and an optional view intent
 * through helpers built on getText, then passes them to showDialog. The launch intent is the only
 * shared state, and its info extra is removed once the dialog has been handled.
 */
package hmas.category.quiz.services.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.util.Constants;

import java.util.Set;

public class MessagingService {
    private static final String TAG = "MessagingService";

    private BaseActivity mBaseActivity;

    public MessagingService(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    /**
     * Only the MSG_KEY_INFO extra decides the result. With just other extras present, for example
     * only MSG_KEY_WWW, getBodyText returns the empty literal and the method returns false.
     */
    public boolean isStartedFromMessage()
    {
        boolean fromMessage = false;

        // Both conditions avoid reading a key set from a missing or empty bundle.
        if (mBaseActivity.getIntent().getExtras() != null
                && mBaseActivity.getIntent().getExtras().keySet().size() > 0)
        {
            //only an intent with the appropriate msgKeys are relevant
            Set<String> keySet = mBaseActivity.getIntent().getExtras().keySet();
            Bundle bundle = mBaseActivity.getIntent().getExtras();
            String bodyText = getBodyText(keySet, bundle);
            if (bodyText != "") {
                fromMessage = true;
            }
        }

        if (fromMessage)
        {
            Log.d(TAG, "Activity is started from NotificationMessage");
        }
        else
        {
            Log.d(TAG, "Activity is NOT started from NotificationMessage");
        }

        return fromMessage;
    }

    /**
     * Shows the dialog whenever the launch intent has any extras, falling back to the app name as
     * title and the default icon. Afterwards the MSG_KEY_INFO extra is removed, so a later
     * isStartedFromMessage on the same intent returns false.
     */
    public void handleRemoteMessageIntent() {
        //if the StartActivity (app) was started from a RemoteMessage from firebase
        //then the received notification message should be displayed
        if (mBaseActivity.getIntent().getExtras() != null) {
            Set<String> keySet = mBaseActivity.getIntent().getExtras().keySet();
            Bundle bundle = mBaseActivity.getIntent().getExtras();

            //no notification specified if keySet is empty
            if (keySet == null || keySet.size() == 0) return;

            String bodyText = getBodyText(keySet, bundle);
            Log.d(TAG, "Bodytext: " + bodyText);

            String title = getTitleText(keySet, bundle);
            Log.d(TAG, "Title: " + title);

            String question = getQuestionText(keySet);

            int iconId = getIconResourceId(keySet, bundle);

            // This is null when no link key has a non-null value, and showDialog then offers a
            // single OK button.
            Intent openIntent = getIntent(keySet, bundle);

            showDialog(title, bodyText, question, iconId, openIntent);

            // remove the message text from the extras
            mBaseActivity.getIntent().removeExtra(Constants.MSG_KEY_INFO);
        }
    }

    /**
     * Any exception while inflating, looking up views or showing, for example a view missing from
     * the layout, is caught and logged. The caller sees no failure and simply gets no dialog.
     */
    private void showDialog(String title, String bodyText, String question, int iconId, final Intent openIntent)
    {
        try {
            LayoutInflater inflater = (LayoutInflater) mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.messaging_dialog,
                    mBaseActivity.findViewById(R.id.messaging_layout));

            TextView tvTitle = layout.findViewById(R.id.textViewTitle);
            tvTitle.setText(title);
            TextView tvBodyText = layout.findViewById(R.id.textViewBodyText);
            tvBodyText.setText(bodyText);
            ImageView imageIcon = layout.findViewById(R.id.imageIcon);
            // Without an icon view, the dialog is shown with no icon.
            if (imageIcon != null) {
                imageIcon.setImageResource(iconId);
            }

            TextView tvOpenQuestion = layout.findViewById(R.id.textViewOpenQuestion);
            // getQuestionText returns the empty literal when no link key matched, and that hides
            // the question row.
            if (question == "") {
                tvOpenQuestion.setVisibility(View.GONE);
            }
            else {
                tvOpenQuestion.setVisibility(View.VISIBLE);
                tvOpenQuestion.setText(question);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mBaseActivity);
            builder.setView(layout);

            // No link: a single OK button that only closes the dialog.
            if (openIntent == null) {
                builder.setPositiveButton(mBaseActivity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
            else{
                // With a link, Yes starts the view intent and No only closes the dialog, since
                // AlertDialog buttons dismiss it on click.
                builder.setPositiveButton(mBaseActivity.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //start intent (= open website / google play store information)
                        mBaseActivity.startActivity(openIntent);
                    }
                });
                builder.setNegativeButton(mBaseActivity.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }


            Dialog dialog = builder.create();
            dialog.show();
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Unable to show Notification Message Dialog, Error: " + ex.getMessage());
        }
    }

    private String getBodyText(Set<String> keySet, Bundle bundle)
    {
        return getText(keySet, bundle, Constants.MSG_KEY_INFO);
    }

    private String getTitleText(Set<String> keySet, Bundle bundle)
    {
        // getText gives an empty string for a missing title, so the app name fills in; for
        // example, a message with only MSG_KEY_INFO shows the app name as its title.
        String title = getText(keySet, bundle, Constants.MSG_KEY_TITLE);
        if (title == null || title.isEmpty()){
            title = mBaseActivity.getString(R.string.app_name);
        }

        return title;
    }

    /**
     * Treats the MSG_KEY_ICON text as a drawable name in this app's package, so a value star
     * resolves to the drawable named star. A missing, unknown or failing name falls back to
     * R.drawable.icon.
     */
    private int getIconResourceId(Set<String> keySet, Bundle bundle)
    {
        int iconId = R.drawable.icon;
        String iconName = getText(keySet, bundle, Constants.MSG_KEY_ICON);
        if (iconName != null && iconName != "")
        {
            try {
                iconId = mBaseActivity.getResources().getIdentifier(iconName, "drawable", mBaseActivity.getPackageName());
                // An unknown name gives 0 rather than an exception.
                if (iconId == 0)
                    iconId = R.drawable.icon;
            }
            catch (Exception ex)
            {
                iconId = R.drawable.icon;
            }
        }

        return iconId;
    }

    private String getQuestionText(Set<String> keySet)
    {
        String questionText = "";
        //the last matching key decides the question
        for (String msgKey: keySet)
        {
            // Keys are lower-cased before comparing, so a key matches only when the constant
            // equals that lower-case form.
            if (msgKey.toLowerCase().equals(Constants.MSG_KEY_FACEBOOK))
            {
                questionText = mBaseActivity.getString(R.string.messageDialogQuestionOpenFacebook);
            }
            else if (msgKey.toLowerCase().equals(Constants.MSG_KEY_PLAYSTORE))
            {
                questionText = mBaseActivity.getString(R.string.messageDialogQuestionOpenPlayStore);
            }
            else if (msgKey.toLowerCase().equals(Constants.MSG_KEY_WWW))
            {
                questionText = mBaseActivity.getString(R.string.messageDialogQuestionOpenWebsite);
            }
        }
        return questionText;
    }

    /**
     * Converts any stored type to text, for example an Integer extra 5 becomes "5". A missing key
     * or a null value yields the empty string, never null.
     */
    private String getText(Set<String> keySet, Bundle bundle, String key)
    {
        String text = "";

        if (keySet.contains(key))
        {
            Object value = bundle.get(key);
            if (value != null)
            {
                text= String.valueOf(value);
            }
        }

        return text;
    }

    /**
     * Builds an ACTION_VIEW intent for whichever link key it meets, and keys with null values are
     * skipped before matching.
     */
    private Intent getIntent(Set<String> keySet, Bundle bundle)
    {
        Intent openIntent = null;

        //get the proposed intent (if available), the last matching key wins
        for (String msgKey: keySet)
        {
            Object value = bundle.get(msgKey);
            String vString = "";
            if (value == null)
                continue;

            if (msgKey.toLowerCase().equals(Constants.MSG_KEY_FACEBOOK))
            {
                vString = String.valueOf(value);
                PackageManager packageManager = mBaseActivity.getPackageManager();
                //open the page in the facebook app if it is installed
                String url = vString;
                Uri uri = Uri.parse(url);
                try {
                    // getApplicationInfo throws when the package is not installed, and the catch
                    // then keeps the plain URL. If the package is installed and enabled, the URL
                    // is wrapped in that app's own scheme so it opens there.
                    if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                        String uriString = "fb://facewebmodal/f?href=" + url;
                        uri = Uri.parse(uriString);
                    }
                } catch (Exception e) {
                }
                openIntent = new Intent(Intent.ACTION_VIEW, uri);
            }
            else if (msgKey.toLowerCase().equals(Constants.MSG_KEY_PLAYSTORE))
            {
                vString = String.valueOf(value);
                PackageManager packageManager = mBaseActivity.getPackageManager();
                String url = "https://play.google.com/store/apps/details?id=" + vString;
                Uri uri = Uri.parse(url);
                try {
                    // The value is appended as the id parameter, either to the store's web details
                    // address or, when the store package is installed and enabled, to a market
                    // details URI.
                    if (packageManager.getApplicationInfo("com.android.vending", 0).enabled) {
                        String uriString = "market://details?id=" + vString;
                        uri = Uri.parse(uriString);
                    }
                } catch (Exception e) {
                }
                openIntent = new Intent(Intent.ACTION_VIEW, uri);
            }
            else if (msgKey.toLowerCase().equals(Constants.MSG_KEY_WWW))
            {
                vString = String.valueOf(value);
                // The MSG_KEY_WWW value is used unchanged as the URI.
                openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(vString));
            }
        }

        return openIntent;
    }
}
