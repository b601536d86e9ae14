// Plain stand-in for Google's User Messaging Platform (consent), which is not served and, as part of
// an ad service, is not rebuilt: the consent update always completes and no form is shown.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
