// Stand-in for com.google.android.ump.ConsentForm (User Messaging Platform SDK): only its
// dismissed listener is used; the stand-in never needs to show a form.
package com.google.android.ump;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
