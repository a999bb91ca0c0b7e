// Stand-in for the older Consent SDK's ConsentForm: shows no form; load() reports it loaded, or an
// error when the activity it would show in is closing, and show() reports it closed with UNKNOWN
// and no ad-free wish, all on the main thread.
package com.google.ads.consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public final class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (listener == null) return;
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                listener.onConsentFormError("The activity for the form is closed.");
            } else {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        main.post(() -> {
            if (listener != null) listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false);
        });
    }

    public static final class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(context, listener);
        }
    }
}
