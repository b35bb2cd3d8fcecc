package com.dortazo.recordaudiohighqualitynew.viewer.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.vending.billing.SubscriptionBilling;
import com.dortazo.recordaudiohighqualitynew.R;

public class Utils {
    /**
     * Offers the subscription. Subscribe goes to the store's purchase flow; when that does not go
     * through the user is told so and stays unpaid.
     */
    public static void openSub(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sub_offer)
                .setPositiveButton(R.string.sub_subscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // false is taken to mean the purchase did not go through. The dialog
                        // closes either way.
                        if (!SubscriptionBilling.subscribe(activity)) {
                            Toast.makeText(activity, R.string.sub_not_paid, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
