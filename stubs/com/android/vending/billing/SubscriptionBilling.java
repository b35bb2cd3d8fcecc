// Stands in for the Play Store billing service. There is no store here, so a subscription
// purchase never goes through: the user stays unpaid.
package com.android.vending.billing;

import android.app.Activity;

public class SubscriptionBilling {
    /** Runs the subscription purchase from the given screen; true when it was paid. */
    public static boolean subscribe(Activity activity) {
        return false;
    }
}
