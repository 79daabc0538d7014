/*
 * Builds the floating ad window once ad data is ready. FloatAdListener posts it to Home's UI
 * thread. It inflates the ad layout, stores the inflated views in the owning FloatAdView's
 * package-private fields, and fills the icon, name and rating from the object it was given. It
 * then adds the window using the parameters that FloatAdView prepared.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.view.View;

/**
 * Click listener that AdLoadedRunnable sets on the floating ad's close button; it keeps a
 * reference to the FloatAdView that owns the button.
 */
final class AdCloseListener implements View.OnClickListener
{
    final FloatAdView owner;

    AdCloseListener(FloatAdView floatadview)
    {
        owner = floatadview;
    }

    @Override
    public final void onClick(View view)
    {
    }
}
