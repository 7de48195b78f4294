/* Stand-in for the billing helper: every purchase flow hands its listener a failure (unpaid). */
package com.renbetix.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

    public static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context) {
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Not purchased"), null);
    }
}
