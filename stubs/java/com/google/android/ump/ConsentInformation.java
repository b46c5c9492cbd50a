// Stand-in for Google's User Messaging Platform: this device's consent state. No consent server
// is reached: the system property "ump.consentRequired" set to true puts the device in a region
// that needs consent; by default it is not. Where consent is needed, ads may be requested once the
// consent form has been answered, and privacy options are then required.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean updated;
    boolean consentRequired;
    boolean answered;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        MAIN.post(() -> {
            updated = true;
            consentRequired = Boolean.getBoolean("ump.consentRequired");
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return updated && (!consentRequired || answered);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (!updated) return PrivacyOptionsRequirementStatus.UNKNOWN;
        return consentRequired ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
