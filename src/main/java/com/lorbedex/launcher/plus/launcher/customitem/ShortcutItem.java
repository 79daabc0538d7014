/*
 * Drawn like a plain icon, and placing it on Home starts its intent at once.
 */
package com.lorbedex.launcher.plus.launcher.customitem;

import android.content.ActivityNotFoundException;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.CellBounds;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.IconDrawableProvider;
import com.lorbedex.launcher.plus.launcher.LauncherItem;
import com.lorbedex.launcher.plus.launcher.R;

/**
 * A shortcut that another app installed (ShortcutCreatedReceiver): its own name and icon, and a tap
 * starts its intent.
 */
public final class ShortcutItem extends LauncherItem {

    /**
     * Drawing goes unchanged to drawBareIcon with every argument.
     */
    @Override
    public final void drawIcon(CellBounds bounds, IconDrawableProvider iconProvider, Canvas canvas, int x, int y, Paint paint, Paint titlePaint, int state, boolean drawTitle) {
        drawBareIcon(bounds, iconProvider, canvas, x, y, paint, titlePaint, state, drawTitle);
    }

    @Override
    public final void placeOnHome(Home home, int index, boolean fromDock) {
        try {
            // When no installed activity answers the intent, the ActivityNotFoundException is
            // caught and a short toast appears instead.
            home.startActivity(this.intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(home, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
