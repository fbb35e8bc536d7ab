package hmas.category.quiz.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent for ads through the User Messaging Platform. One instance per
 * process.
 */
public class GoogleMobileAdsConsentManager {

    private static final String TAG = "CategoryQuiz.Consent";
    private static GoogleMobileAdsConsentManager mInstance;

    private final ConsentInformation mConsentInformation;

    /**
     * Called once consent gathering is done; the error is null when it succeeded.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private GoogleMobileAdsConsentManager(Context context) {
        mConsentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GoogleMobileAdsConsentManager(context);
        }
        return mInstance;
    }

    /**
     * Updates the consent information and shows the consent form when one is required. The
     * listener gets the error of the step that failed, or null.
     */
    public void gatherConsent(final Activity activity, final OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        mConsentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        formError -> listener.consentGatheringComplete(formError)),
                requestConsentError -> {
                    Log.w(TAG, "Consent info update failed: " + requestConsentError.getMessage());
                    listener.consentGatheringComplete(requestConsentError);
                });
    }

    public boolean canRequestAds() {
        return mConsentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return mConsentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
