// Stand-in for the app store's billing service, which can't be had here: no purchase is ever paid.
package com.android.billing;

import android.app.Activity;

public final class BillingStandIn {
    /** Asks the store to sell the product; answers whether it was paid. */
    public static boolean purchase(Activity activity, String product) {
        return false;
    }
}
