// Plain stand-in for Google's User Messaging Platform (consent), which is not served and, as part of
// an ad service, is not rebuilt: the consent update always completes and no form is shown.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
