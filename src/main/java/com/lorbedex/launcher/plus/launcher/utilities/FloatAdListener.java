/*
 * Receives results for FloatAdView. The overload that takes an e object hands that object to
 * AdLoadedRunnable on Home's UI thread, because the views and window have to be created there. If
 * Home is gone, the object is dropped and no window appears.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.LauncherApp;

final class FloatAdListener
    implements com.duapps.ad.c
{
    final FloatAdView owner;

    FloatAdListener(FloatAdView floatadview)
    {
        owner = floatadview;
    }

    @Override
    public final void a(com.duapps.ad.a_2 aderror)
    {
        (new StringBuilder("FloatViewAD onError : ")).append(aderror.i);
    }

    @Override
    public final void a()
    {
    }

    @Override
    public final void a(com.duapps.ad.e adnativeadinfo)
    {
        (new StringBuilder("FloatViewAD onAdLoaded : ")).append(adnativeadinfo.c());
        Home home = LauncherApp.getInstance().getHome();
        if (home != null)
        {
            home.runOnUiThread( new AdLoadedRunnable(this, adnativeadinfo) );
        }
    }
}
