// Plain stand-in for Google's User Messaging Platform (consent), which is not served and, as part of
// an ad service, is not rebuilt: the consent update always completes and no form is shown.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
