// Stands in for the Google Mobile Ads SDK's banner view: a plain view that no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends View here, while the SDK's AdView is a ViewGroup that loads and holds ad content.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
