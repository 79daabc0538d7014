package com.lorbedex.launcher.plus.launcher.utilities;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorbedex.launcher.plus.launcher.LauncherApp;

/**
 * Holds the shared state of a floating ad window: the window parameters, the WindowManager, a
 * listener, and the views that AdLoadedRunnable inflates and adds later. Construction needs Home
 * to exist, because it creates Home's imageLoader when it is missing.
 */
public final class FloatAdView
{
    private final int placementType      = 2;
    private final int placementId        = 10645;
    private boolean   loaded             = false;

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    WindowManager windowManager             = null;
    ImageView closeButton                   = null;
    View adLayout                           = null;
    View adView                             = null;
    /**
     * Created with this instance so that AdLoadedRunnable can reach back into these
     * package-private fields.
     */
    com.duapps.ad.c adListener              = new FloatAdListener(this);
    com.duapps.ad.e adData;
    public FloatAdView(Context context)
    {
        windowManager = ( WindowManager )context.getSystemService(Context.WINDOW_SERVICE);
        // A TYPE_TOAST window, translucent RGBA, as wide as the screen and pinned to the
        // bottom-left.
        layoutParams.type   = WindowManager.LayoutParams.TYPE_TOAST;

        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.width  = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        // Not focusable, so key input stays with the window underneath. Not touch-modal, so
        // touches outside the ad reach the windows behind it. Layout-in-screen places it relative
        // to the full screen.
        layoutParams.flags  |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags  |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags  |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // Throws a NullPointerException if Home does not exist yet.
        if (LauncherApp.getInstance().getHome().imageLoader == null)
        {
            LauncherApp.getInstance().getHome().imageLoader = LauncherApp.getImageLoader( context );
        }
    }
}
