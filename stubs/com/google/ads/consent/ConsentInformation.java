// Stand-in for the Google consent SDK (sign-in and ad services are not rebuilt). It answers as a
// device without network would: the update fails and the location stays unknown.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Fails at once on the calling thread; the SDK answers only after a network request.
        listener.onFailedToUpdateConsentInfo("No network to reach the consent server.");
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
